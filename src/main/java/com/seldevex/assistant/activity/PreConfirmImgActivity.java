/*
 * Full-screen viewer for one image, with an optional delete. The "filetype" extra, 0 when absent,
 * chooses the mode. With 0, Glide loads "filepath" and the delete button is hidden. Any other
 * value decodes "filepath" as a local file and shows delete. Tapping the image toggles the title
 * bar. Confirming delete removes the file if it exists, posts an ImgEventbus with an empty string
 * and the same filetype, then finishes.
 */
package com.seldevex.assistant.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galvobex.teacher.assistant.R;
import com.bumptech.glide.Glide;
import com.seldevex.assistant.dialog.NewTipDialog;
import com.seldevex.assistant.eventbus.ImgEventbus;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * 确认图片
 */
public class PreConfirmImgActivity extends Activity {

    /**
     * Kept as a field because the image's click listener toggles its visibility on each tap.
     */
    private RelativeLayout title_rl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_pre_confirm);
        final ImageView img_iv = (ImageView) findViewById(R.id.img_iv);
        title_rl = (RelativeLayout) findViewById(R.id.title_rl_lll);
        final int filetype = getIntent().getIntExtra("filetype", 0);
         final String filepath = getIntent().getStringExtra("filepath");
        // Mode 0 goes through Glide, so the path there is not limited to a local file; other modes
        // read it with BitmapFactory.decodeFile.
        if(filetype == 0){
            findViewById(R.id.delete_iv).setVisibility(View.GONE);
            Glide.with(this).load(filepath).into(img_iv);
        }else{
            findViewById(R.id.delete_iv).setVisibility(View.VISIBLE);
            img_iv.setImageBitmap(BitmapFactory.decodeFile(filepath));
        }

        findViewById(R.id.bbzx_ta_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        img_iv.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(title_rl.getVisibility() == View.VISIBLE){
                    title_rl.setVisibility(View.GONE);
                }else{
                    title_rl.setVisibility(View.VISIBLE);
                }
            }
        });
        findViewById(R.id.delete_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's left button only dismisses; all side effects happen on the right
                // button.
                final NewTipDialog dialog = new NewTipDialog(PreConfirmImgActivity.this);
                dialog.setContentText("是否删除这张照片？");
                dialog.setLeftText("取消").setRightText("确定")
                        .setLeftListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        }).setRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A file already missing is skipped, but the event is still posted and the
                        // screen still closes.
                        File file = new File(filepath);
                        if(file.exists()){
                            file.delete();
                        }
                         // The event carries filetype so a receiver can tell which kind of image
                         // was removed; the empty string is what is sent.
                         ImgEventbus imgEventbus = new ImgEventbus("",filetype);
                         EventBus.getDefault().post(imgEventbus);
                        finish();
                    }
                }).show();
            }
        });

    }

}
