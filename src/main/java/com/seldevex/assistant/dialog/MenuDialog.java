/*
 * Presents a list of text menu items in a full-width dialog, along with an optional image, a
 * header and a cancel label. setMenus fills the list from an array of strings.
 * setOnMenuItemClickListener turns a row tap into a callback with the row's position, followed by
 * dismissal. Tapping the header also dismisses the dialog, while the cancel label does nothing
 * until a listener is set. By default the back key and outside taps both close the dialog, and
 * setCanceledOnTouchOutside switches the two together.
 */
package com.seldevex.assistant.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvobex.teacher.assistant.R;

import java.util.Arrays;
import java.util.List;

public class MenuDialog {
    private ListView listView;
    private Context context;
    private OnMenuItemClickListener listener;
    private RelativeLayout relativeLayout;
    private Dialog mDialog;

    private TextView gift_cancel;
    private final ImageView imageView;

    public MenuDialog(Context context) {
        this.context = context;
        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_menu, null);
        imageView = (ImageView) mView.findViewById(R.id.bbzx_ta_iv);
        listView = (ListView) mView.findViewById(R.id.gift_dialog_list);
        // A fully transparent selector, so pressed rows show no highlight.
        listView.setSelector(new ColorDrawable(0x00000000));
        gift_cancel = (TextView) mView.findViewById(R.id.gift_cancel);
        relativeLayout = (RelativeLayout) mView.findViewById(R.id.gift_dialog_head);

        mDialog = new Dialog(context, R.style.themeDialog);
        mDialog.setContentView(mView);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        Window _window = mDialog.getWindow();
        _window.setWindowAnimations(R.style.dialog_recommend_bottom_in_out);
        _window.setGravity(Gravity.CENTER_VERTICAL);
        WindowManager.LayoutParams windowParams = _window.getAttributes();
        Point _outSize = new Point();
        ((Activity)context).getWindowManager().getDefaultDisplay().getSize(_outSize);
        // The attributes object is the window's own, so these edits take effect when the dialog is
        // shown. Here y is set to the display height just measured and the width fills the screen,
        // alongside the bottom slide animation set above.
        windowParams.x = 0;
        windowParams.y = _outSize.y;
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mDialog.onWindowAttributesChanged(windowParams);
        // Tapping the header area closes the dialog without notifying the item listener.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Each string becomes one row, bound to the text1 view of the row layout. Calling this again
     * replaces the whole list, and calling it with no arguments leaves the list empty.
     */
    public MenuDialog setMenus(String... menus){
        List<String> list = Arrays.asList(menus);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,R.layout.dialog_menu_item,R.id.text1,list);
        listView.setAdapter(adapter);
        return this;
    }

    /**
     * One flag controls both outside taps and the back key. For example, false makes the dialog
     * closable only through code.
     */
    public void setCanceledOnTouchOutside(boolean cancle) {
        mDialog.setCanceledOnTouchOutside(cancle);
        mDialog.setCancelable(cancle);
    }

    /**
     * A null listener is ignored, so a listener set earlier cannot be cleared this way.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener){
        if(listener!=null){
            mDialog.setOnDismissListener(listener);
        }
    }

    /**
     * The listener must be non-null. A row tap calls it with the zero-based position (for example,
     * 2 for the third row) and only then dismisses the dialog.
     */
    public void setOnMenuItemClickListener(OnMenuItemClickListener listener){
        this.listener = listener;
        listView.setOnItemClickListener(new OnBBItemClickListener() {
            @Override
            public void onBBItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuDialog.this.listener.onClick(position);
                dismiss();
            }
        });
    }
    
    /**
     * The cancel label has no default action, so this listener must call dismiss() itself to close
     * the dialog.
     */
    public void setCancelOnclickListener(View.OnClickListener OnclickListener) {
        gift_cancel.setOnClickListener(OnclickListener);
    }

    public Dialog create(){
        return mDialog;
    }

    public ListView getListView(){
        return listView;
    }

    public ImageView getImgView(){
        return imageView;
    }
    public void setImageViewVisibility(int visibility) {
        imageView.setVisibility(visibility);
    }


    /**
     * A null bitmap is ignored and leaves the image's visibility unchanged. Otherwise the image is
     * made visible and shows the bitmap.
     */
    public void setImageViewBitmap(Bitmap bitmap){
        if(bitmap!=null){
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(bitmap);
        }
    }


    public void show() {
        mDialog.show();
    }
    public void dismiss() {
        mDialog.dismiss();
    }

    public interface OnMenuItemClickListener{
        void onClick(int item);
    }

    /**
     * An inner class rather than a static one, so each instance needs an enclosing MenuDialog. The
     * final onItemClick forwards every item click unchanged to onBBItemClick.
     */
    public abstract class OnBBItemClickListener implements AdapterView.OnItemClickListener {
        public abstract void onBBItemClick(AdapterView<?> parent, View view, int position, long id);
        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onBBItemClick(parent, view, position, id);
        }
    }
}
