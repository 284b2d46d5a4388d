/*
 * Shows device images in a grid so the user can pick some, then hands the picked paths to other
 * screens through EventBus. onCreate reads how many images the caller already holds, clears the
 * shared ImagePicker selection, builds the adapter and starts ImageDataSource loading behind a
 * progress dialog. onImagesLoaded later fills the grid with the first folder's images. The adapter
 * writes picks into the ImagePicker singleton's selected list, and onClick reads that same list
 * when the save button is tapped.
 */
package com.galvobex.teacher.assistant.pickimg;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;
import com.lzy.imagepicker.ImageDataSource;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageFolder;
import com.lzy.imagepicker.bean.ImageItem;
import com.seldevex.assistant.domain.FileInfo;
import com.seldevex.assistant.eventbus.FileInfoEvent;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;
import java.util.List;

/**
 * 图片网格展示界面
 */
public class ImageGridActivity extends FragmentActivity implements ImageDataSource.OnImagesLoadedListener, ImageGridAdapter.OnImageItemClickListener, ImagePicker.OnImageSelectedListener, View.OnClickListener {

    private ImagePicker imagePicker;

    private TextView mBtnOk;


    private ProgressDialog mProgressDialog;
    private ImageGridAdapter mImageGridAdapter;


    private GridView mGridView;
    private List<ImageFolder> mImageFolders;
    private int imageNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题
        // Defaults to 0 when the extra is absent; the adapter adds it to the selection size to cap
        // the total at 9.
        imageNum = getIntent().getIntExtra("imageNum", 0);
        setContentView(R.layout.activity_image_grid);
        imagePicker = ImagePicker.getInstance();
        // The picker is a process-wide singleton, so this drops selections left over from any
        // earlier use before this screen starts collecting new ones.
        imagePicker.clear();
        // Paired with the removal in onDestroy, so the singleton does not keep calling back into a
        // finished activity.
        imagePicker.addOnImageSelectedListener(this);
        findViewById(R.id.bbzx_ta_back).setOnClickListener(this);
        mBtnOk = (TextView) findViewById(R.id.save_img);
        mBtnOk.setOnClickListener(this);
        mGridView = (GridView) findViewById(R.id.gridview);

        // Starts empty (a null list becomes an empty one) and is attached to the grid only once
        // onImagesLoaded runs.
        mImageGridAdapter = new ImageGridAdapter(this, null, imageNum);
        onImageSelected(0, null, false);
        // Reports its result back through onImagesLoaded on this activity, which also dismisses
        // the dialog shown next.
        new ImageDataSource(this, null, this);
        mProgressDialog = ProgressDialog.show(this, null, "正在加载...");
    }

    @Override
    protected void onDestroy() {
        imagePicker.removeOnImageSelectedListener(this);
        // The dialog may already be gone after loading finished, or still showing if the screen
        // closes before loading ends.
        if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.save_img) {
            // Each selected image's path is used as both FileInfo arguments; when nothing is
            // picked an empty list is still posted before the screen closes.
            List<FileInfo> selectImage = new LinkedList<>();
            for (int i = 0; i < imagePicker.getSelectedImages().size(); i++) {
                String imagePath = imagePicker.getSelectedImages().get(i).path;
                FileInfo fileInfo = new FileInfo(imagePath, imagePath);
                selectImage.add(fileInfo);
            }
            EventBus.getDefault().post(new FileInfoEvent(selectImage));
            finish();

        } else if (id == R.id.bbzx_ta_back) {
            finish();
        }
    }

    @Override
    public void onImagesLoaded(List<ImageFolder> imageFolders) {
        mProgressDialog.dismiss();
        this.mImageFolders = imageFolders;
        imagePicker.setImageFolders(imageFolders);

        // With no folders the grid is emptied; otherwise only the first folder's images are shown.
        if (imageFolders.size() == 0) mImageGridAdapter.refreshData(null);
        else mImageGridAdapter.refreshData(imageFolders.get(0).images);
        mImageGridAdapter.setOnImageItemClickListener(this);
        mGridView.setAdapter(mImageGridAdapter);
    }


    @Override
    public void onImageItemClick(View view, ImageItem imageItem, int position) {

    }

    @Override//选择图片事件监听
    public void onImageSelected(int position, ImageItem item, boolean isAdd) {
        if (imagePicker.getSelectImageCount() > 0) {
        }

    }


}
