/*
 * Hosts a formatting toolbar for a RichEditText that is supplied later through setResouse, and
 * sends every toolbar tap through the single onClick switch. Color and size buttons first restyle
 * the current selection when there is one, then set the editor's style for what follows, then
 * close their panel. Bold and underline pass the checkbox state instead. The font color and font
 * size panels close each other, so the toggle buttons leave at most one open. The video button
 * collects a link in a dialog, checks it with the server, and inserts a placeholder drawable bound
 * to the returned video. setResouse must run before any tap, because onClick uses the editor and
 * the menu dialog without a null check.
 */
package com.seldevex.assistant.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.ConstantUrl;
import com.seldevex.assistant.dialog.InputDialog;
import com.seldevex.assistant.dialog.MenuDialog;
import com.seldevex.assistant.domain.ValidVideoBean;
import com.seldevex.assistant.richtext.ClickableMovementMethod;
import com.seldevex.assistant.richtext.RichEditText;
import com.seldevex.assistant.util.GsonUtils;
import com.seldevex.assistant.util.HttpUtil;
import com.seldevex.assistant.util.SimpleHUD;
import com.seldevex.assistant.util.StringUtil;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Builds its children by inflating the toolbar layout into itself and acts as the click listener
 * for every button, so all behavior branches on the clicked view id.
 */
public class RichEditLinearLayout extends LinearLayout implements View.OnClickListener {
    private Context mContext;

    /**
     * Editor that every style action targets; it is set only by setResouse, never by the
     * constructor or by inflation.
     */
    private RichEditText richEditText;
    private View styleLl;

    /**
     * Photo source menu shown by the photo button, also injected through setResouse.
     */
    private MenuDialog menuDialog;

    /**style toolbar**/
    private CheckBox boldChb;
    /**
     * These checkboxes toggle themselves before the click listener runs, so onClick reads
     * isChecked after the tap and passes the new state to the editor.
     */
    private CheckBox underlineChb;
    private CheckBox fontColorChb;
    private ImageView fontSizeIv;

    /**
     * The toggle buttons leave at most one of these two panels visible; picking a color or a size,
     * or finishing, hides them.
     */
    private View fontColorLl;       //font color panel
    private View fontSizeLl;        //font size panel

    /**
     * The two-argument constructor is the one the framework calls when this view is declared in
     * XML; the toolbar is inflated immediately.
     */
    public RichEditLinearLayout(Context context , AttributeSet attrs) {
        super(context, attrs);

        innitView(context);
    }

    private void innitView(Context context) {
        mContext = context;

        // Inflating with this as root attaches the layout's views as children of this layout and
        // returns this, so view.findViewById searches the inflated toolbar.
        View view = LayoutInflater.from(mContext).inflate(R.layout.richedittext_linearlayout , this);

        styleLl = view.findViewById(R.id.bbzx_ta_style_ll);
        fontColorLl = view.findViewById(R.id.bbzx_ta_font_color_ll);

        /**font color click listeners**/
        view.findViewById(R.id.bbzx_font_color_c2000_view).setOnClickListener(this);
        view.findViewById(R.id.bbzx_font_color_fe4c40_view).setOnClickListener(this);
        view.findViewById(R.id.bbzx_font_color_920884_view).setOnClickListener(this);
        view.findViewById(R.id.bbzx_font_color_ff9c01_view).setOnClickListener(this);
        view.findViewById(R.id.bbzx_font_color_427500_view).setOnClickListener(this);
        view.findViewById(R.id.bbzx_font_color_427f82_view).setOnClickListener(this);
        view.findViewById(R.id.bbzx_font_color_0071c1_view).setOnClickListener(this);
        view.findViewById(R.id.bbzx_font_color_004080_view).setOnClickListener(this);
        view.findViewById(R.id.bbzx_font_color_808080_view).setOnClickListener(this);
        view.findViewById(R.id.bbzx_font_color_010101_view).setOnClickListener(this);

        // The finish button hides the keyboard and the whole toolbar row, as handled in the last
        // case of onClick.
        view.findViewById(R.id.bbzx_ta_finish_tv).setOnClickListener(this);

        fontSizeLl = view.findViewById(R.id.bbzx_ta_font_size_ll);
        // The size options are kept local because only their clicks matter; their ids select the
        // size constant in onClick.
        TextView fontBigTv = (TextView)view.findViewById(R.id.bbzx_font_size_big_tv);
        TextView fontMiddleTv = (TextView)view.findViewById(R.id.bbzx_font_size_middle_tv);
        TextView fontSmallTv = (TextView)view.findViewById(R.id.bbzx_font_size_small_tv);
        /**font size click listeners**/
        fontBigTv.setOnClickListener(this);
        fontMiddleTv.setOnClickListener(this);
        fontSmallTv.setOnClickListener(this);

        ImageView photoIv = (ImageView)view.findViewById(R.id.bbzx_ta_select_photo_iv);
        boldChb = (CheckBox)view.findViewById(R.id.bbzx_ta_select_bold_iv);
        underlineChb = (CheckBox)view.findViewById(R.id.bbzx_ta_select_underline_iv);
        fontSizeIv = (ImageView)view.findViewById(R.id.bbzx_ta_select_font_size_iv);
        fontColorChb = (CheckBox)view.findViewById(R.id.bbzx_ta_select_font_color_iv);

        //insert video button
        view.findViewById(R.id.insert_video_iv).setOnClickListener(this);
        photoIv.setOnClickListener(this);
        boldChb.setOnClickListener(this);
        underlineChb.setOnClickListener(this);
        fontColorChb.setOnClickListener(this);
        fontSizeIv.setOnClickListener(this);

        // The toolbar row is forced visible at creation even if the layout declares it gone;
        // finish hides it again and setStyleLl reopens it.
        if (styleLl.getVisibility() == View.GONE) {
            styleLl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each color and size case follows the same order. It restyles the selection first, and
        // only when getSelection is non-null. It then sets the editor's current color or size for
        // later typing. Finally it hides the panel. The two editor calls are separate, so both are
        // needed to cover the selected text and the text that follows.
        switch (v.getId()) {
            case R.id.bbzx_font_color_c2000_view://c20000
                if(richEditText.getSelection() != null){
                    richEditText.applySelectionStyle(SelectionStyle.FONT_COLOR_C20000);
                }
                fontColorLl.setVisibility(View.GONE);
                richEditText.setColor(SelectionStyle.FONT_COLOR_C20000);
                break;
            case R.id.bbzx_font_color_fe4c40_view://fe4c40
                if(richEditText.getSelection() != null){
                    richEditText.applySelectionStyle(SelectionStyle.FONT_COLOR_FE4C40);
                }

                richEditText.setColor(SelectionStyle.FONT_COLOR_FE4C40);
                fontColorLl.setVisibility(View.GONE);

                break;
            case R.id.bbzx_font_color_920884_view://920884

                if(richEditText.getSelection() != null){
                    richEditText.applySelectionStyle(SelectionStyle.FONT_COLOR_920884);
                }

                richEditText.setColor(SelectionStyle.FONT_COLOR_920884);
                fontColorLl.setVisibility(View.GONE);

                break;
            case R.id.bbzx_font_color_ff9c01_view://ff9c01
                if(richEditText.getSelection() != null){
                    richEditText.applySelectionStyle(SelectionStyle.FONT_COLOR_FF9C01);
                }
                fontColorLl.setVisibility(View.GONE);
                richEditText.setColor(SelectionStyle.FONT_COLOR_FF9C01);
                break;
            case R.id.bbzx_font_color_427500_view://427500
                if(richEditText.getSelection() != null){
                    richEditText.applySelectionStyle(SelectionStyle.FONT_COLOR_427500);
                }
                richEditText.setColor(SelectionStyle.FONT_COLOR_427500);
                fontColorLl.setVisibility(View.GONE);
                break;
            case R.id.bbzx_font_color_427f82_view://427f82
                if(richEditText.getSelection() != null){
                    richEditText.applySelectionStyle(SelectionStyle.FONT_COLOR_427F82);
                }
                richEditText.setColor(SelectionStyle.FONT_COLOR_427F82);
                fontColorLl.setVisibility(View.GONE);
                break;
            case R.id.bbzx_font_color_0071c1_view://0071c1
                if(richEditText.getSelection() != null){
                    richEditText.applySelectionStyle(SelectionStyle.FONT_COLOR_0071C1);
                }
                richEditText.setColor(SelectionStyle.FONT_COLOR_0071C1);
                fontColorLl.setVisibility(View.GONE);
                break;
            case R.id.bbzx_font_color_004080_view://004080
                if(richEditText.getSelection() != null){
                    richEditText.applySelectionStyle(SelectionStyle.FONT_COLOR_004080);
                }
                richEditText.setColor(SelectionStyle.FONT_COLOR_004080);
                fontColorLl.setVisibility(View.GONE);
                break;
            case R.id.bbzx_font_color_808080_view://808080

                if(richEditText.getSelection() != null){
                    richEditText.applySelectionStyle(SelectionStyle.FONT_COLOR_808080);
                }

                richEditText.setColor(SelectionStyle.FONT_COLOR_808080);
                fontColorLl.setVisibility(View.GONE);
                break;
            case R.id.bbzx_font_color_010101_view://010101
                if(richEditText.getSelection() != null){
                    richEditText.applySelectionStyle(SelectionStyle.FONT_COLOR_010101);
                }

                richEditText.setColor(SelectionStyle.FONT_COLOR_010101);
                fontColorLl.setVisibility(View.GONE);
                break;
            // The size cases mirror the color cases, but they close fontSizeLl and call
            // setFontSize instead of setColor.
            case R.id.bbzx_font_size_big_tv://font size - big
                if(richEditText.getSelection() != null){
                    richEditText.applySelectionStyle(SelectionStyle.FONT_BIG);
                }

                fontSizeLl.setVisibility(View.GONE);
                richEditText.setFontSize(SelectionStyle.FONT_BIG);
                break;
            case R.id.bbzx_font_size_middle_tv://font size - middle
                if(richEditText.getSelection() != null){
                    richEditText.applySelectionStyle(SelectionStyle.FONT_MIDDLE);
                }

                fontSizeLl.setVisibility(View.GONE);
                richEditText.setFontSize(SelectionStyle.FONT_MIDDLE);
                break;
            case R.id.bbzx_font_size_small_tv://font size - small
                if(richEditText.getSelection() != null){
                    richEditText.applySelectionStyle(SelectionStyle.FONT_SMALL);
                }

                fontSizeLl.setVisibility(View.GONE);
                richEditText.setFontSize(SelectionStyle.FONT_SMALL);
                break;
            case R.id.insert_video_iv://insert video
                // The dialog is final so the anonymous listeners below can read its input and
                // dismiss it.
                final InputDialog tipInputDialog = new InputDialog(mContext);
                tipInputDialog.setWaitingListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        tipInputDialog.dismiss();
                    }
                }).setSureListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String content = tipInputDialog.getInputContent();
                        // An empty link only produces a short toast; the dialog is not dismissed,
                        // so the user can try again.
                        if (TextUtils.isEmpty(content)) {
                            Toast.makeText(mContext, "\u8bf7\u63d2\u5165\u89c6\u9891\u5730\u5740", Toast.LENGTH_SHORT).show();
                        } else {
                            // The body is form encoded: each pair becomes key=URL-encoded value,
                            // joined by &. With the single videoUrl key, an input of a b/c becomes
                            // videoUrl=a+b%2Fc.
                            HashMap<String, String> map = new HashMap<>();
                            StringBuilder sb = new StringBuilder();
                            map.put("videoUrl", content);
                            int i = 0;
                            // build form-encoded request body
                            for (String key : map.keySet()) {
                                // The counter puts & only between pairs, never before the first.
                                if (i > 0) {
                                    sb.append("&");
                                }
                                sb.append(String.format("%s=%s", key, URLEncoder.encode(map.get(key))));
                                i++;
                            }
                            String datas = sb.toString();
                            // The dialog closes before the request is sent. The loading indicator
                            // stays up until the response or failure callback dismisses it.
                            tipInputDialog.dismiss();
                            SimpleHUD.showLoadingMessage(mContext, "\u6b63\u5728\u52a0\u8f7d\u6570\u636e...", true);
                            HttpUtil.getInstance().post_(ConstantUrl.valid_video_url, datas, new HttpUtil.UICallback() {
                                @Override
                                public void onResponse(String data) {

                                    ValidVideoBean bean = GsonUtils.jsonToBean(data, ValidVideoBean.class);
                                    // Only state 0 with a non-empty video value counts as valid;
                                    // the default video drawable is then inserted and tied to the
                                    // returned video string. Every other response shows the same
                                    // toast as a failed request.
                                    if (bean.getState() == 0 && !StringUtil.isEmpty(bean.getVideo())) {
                                        SimpleHUD.dismiss();
                                        richEditText.addImageVideo(getResources().getDrawable(R.mipmap.insert_video_default), bean.getVideo());
                                    } else {
                                        SimpleHUD.dismiss();
                                        Toast.makeText(mContext, "\u89c6\u9891\u94fe\u63a5\u4e0d\u5b58\u5728", Toast.LENGTH_SHORT).show();
                                    }

                                }

                                @Override
                                public void onFailure(Exception error) {
                                    SimpleHUD.dismiss();
                                    Toast.makeText(mContext, "\u89c6\u9891\u94fe\u63a5\u4e0d\u5b58\u5728", Toast.LENGTH_SHORT).show();
                                }
                            });
                            // This runs right after the request is posted, not inside a callback,
                            // so the editor switches to ClickableMovementMethod whatever the
                            // outcome of the check.
                            richEditText.setMovementMethod(ClickableMovementMethod.getInstance());


                        }
                    }
                });
                tipInputDialog.setTitle("\u63d0\u793a")
                        .setContentHint("\u76ee\u524d\u4ec5\u652f\u6301\u817e\u8baf\u89c6\u9891\u548c\u4f18\u9177\u89c6\u9891")
                        .show();
                break;
            case R.id.bbzx_ta_select_photo_iv://file selcet photo
                // The keyboard hide is requested first, and the menu is posted on the editor to
                // show 100 ms later, so the two do not happen in the same click pass.
                hideSystemKeyBoard(richEditText);
                richEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The menu gets exactly two entries, in this order.
                        menuDialog.setMenus("\u62cd\u7167", "\u4ece\u624b\u673a\u76f8\u518c\u9009\u62e9");
                        menuDialog.show();
                    }
                }, 100L);
                break;
            case R.id.bbzx_ta_select_bold_iv://bold
                // The selection is passed BOLD whatever the checkbox shows; only setBolding
                // receives the checked state, and underline works the same way.
                if(richEditText.getSelection() != null){
                    richEditText.applySelectionStyle(SelectionStyle.BOLD);
                }

                richEditText.setBolding(boldChb.isChecked());
                break;
            case R.id.bbzx_ta_select_underline_iv://underline
                if(richEditText.getSelection() != null){
                    richEditText.applySelectionStyle(SelectionStyle.UNDERLINE);
                }

                richEditText.setUnderlining(underlineChb.isChecked());
                break;
            case R.id.bbzx_ta_select_font_size_iv://font size
                // This toggles the size panel and then always closes the color panel, so the two
                // are never open together.
                if (fontSizeLl.getVisibility() == View.GONE) {
                    fontSizeLl.setVisibility(View.VISIBLE);
                } else {
                    fontSizeLl.setVisibility(View.GONE);
                }

                fontColorLl.setVisibility(View.GONE);
                break;
            case R.id.bbzx_ta_select_font_color_iv://font color
                // This is the same toggle as for size, with the roles of the two panels swapped.
                if (fontColorLl.getVisibility() == View.GONE) {
                    fontColorLl.setVisibility(View.VISIBLE);
                } else {
                    fontColorLl.setVisibility(View.GONE);
                }

                fontSizeLl.setVisibility(View.GONE);
                break;
            case R.id.bbzx_ta_finish_tv://finish editing
                // Finish hides the keyboard, the toolbar row and both panels; only setStyleLl
                // brings the row back.
                hideSystemKeyBoard(richEditText);
                styleLl.setVisibility(View.GONE);
                fontSizeLl.setVisibility(View.GONE);
                fontColorLl.setVisibility(View.GONE);

                break;
        }
    }

    //hide the soft keyboard
    public void hideSystemKeyBoard(View v){
        // Hides the soft keyboard for the window that holds the given view; the flags value 0
        // requests no special hide conditions.
        InputMethodManager inputManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Must be called before any toolbar tap, since onClick dereferences both fields.
     */
    public void setResouse(RichEditText editext , MenuDialog menuDialog) {
        this.menuDialog = menuDialog;
        richEditText = editext;
    }

    /**
     * Reopens the toolbar row hidden by finish; both panels stay closed until they are toggled.
     */
    public void setStyleLl() {
        if (styleLl.getVisibility() == View.GONE) {
            styleLl.setVisibility(View.VISIBLE);
        }
    }
}
