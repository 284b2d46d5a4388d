/*
 * Shows a dialog with a number input, a content text, and confirm and cancel views, and keeps the
 * typed number at 20 or below. The constructor inflates the layout, sets up the window, then
 * registers this object as the input's TextWatcher. From then on every edit runs afterTextChanged,
 * which resets an over-limit or unparsable entry to 1 and shows a toast. Callers read the entry
 * through inputStr and must call dismiss themselves.
 */
package com.seldevex.assistant.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.teacher.assistant.R;
import com.seldevex.assistant.util.StringUtil;

/**
 * 二维码数输入框
 */
public class TipInputDialog implements TextWatcher {

    private Context context;
    private View _view;
    private Dialog signUpDialog;
    private TextView openingTv,waitingTv;
    /** 内容*/
    private TextView contentTv;
    /** 输入的二维码数*/
    private EditText numInputEdt;


    public TipInputDialog(Context context) {
        this(context, R.layout.bbzx_ta_dialog_tip_input);
    }

    /**
     * A custom layout must contain the input, content, confirm and cancel ids, or the matching
     * field is null and later calls throw NullPointerException.
     */
    public TipInputDialog(Context context, int viewId) {
        this.context = context;

        _view = LayoutInflater.from(context).inflate(viewId, null);
        signUpDialog = new Dialog(context, R.style.dialog_background_transparent);

        numInputEdt = (EditText) _view.findViewById(R.id.bbzx_ta_dialog_input_edt);
        contentTv = (TextView) _view.findViewById(R.id.bbzx_ta_dialog_content_tv);
        waitingTv = (TextView) _view.findViewById(R.id.bbzx_ta_waiting_tv);
        openingTv = (TextView) _view.findViewById(R.id.bbzx_ta_opening_tv);

        signUpDialog.setContentView(_view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = signUpDialog.getWindow();
        window.setGravity(Gravity.CENTER_VERTICAL);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        Point size = new Point();
        ((Activity) context).getWindowManager().getDefaultDisplay().getSize(size);
        windowParams.x = 22;
        windowParams.y = -100;
        window.setAttributes(windowParams);
        // Unlike SignUpSuccessDialog, SimpleTipDialog and TipDialog, a tap outside cancels this
        // one.
        signUpDialog.setCanceledOnTouchOutside(true);
        // From here on every text change, including one made by setInputStr, passes through
        // afterTextChanged.
        numInputEdt.addTextChangedListener(this);
        // Puts the cursor after any text the layout starts with, so typing appends to it.
        numInputEdt.setSelection(numInputEdt.getText().length());
    }

    public TipInputDialog setSureListener(View.OnClickListener listener) {
        openingTv.setOnClickListener(listener);
        return this;
    }
    public TipInputDialog setContentText(String content){
        contentTv.setText(content);
        return this;
    }

    public TipInputDialog setCancelText(String text){
        waitingTv.setText(text);
        return this;
    }

    public TipInputDialog setSureText(String sureText){
        openingTv.setText(sureText);
        return this;
    }

    /**
     * Returns the text without surrounding whitespace; an empty box gives an empty string, which
     * callers that parse the value must handle.
     */
    public String inputStr(){
        return numInputEdt.getText().toString().trim();
    }

    /**
     * Runs afterTextChanged too, so a value above 20, or one that is not an int, is replaced by 1
     * with a toast.
     */
    public void setInputStr(String inputStr){
        numInputEdt.setText(inputStr);
    }



    public TipInputDialog setWaitingListener(View.OnClickListener listener){
        waitingTv.setOnClickListener(listener);
        return this;
    }

    public void show() {
        signUpDialog.show();
    }

    public void dismiss() {
        signUpDialog.dismiss();
    }

    /**
     * Left empty because only afterTextChanged does work, but TextWatcher requires all three
     * methods.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @ Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /** 输入超过20时重置为1并提示*/
    @ Override
    public void afterTextChanged(Editable s) {
        // Reads the untrimmed text, so an entry with spaces such as " 5" fails parseInt and is
        // reset.
        String str = numInputEdt.getText().toString();
        if(!StringUtil.isEmpty(str)){
            boolean overLimit;
            try {
                // For example 21 resets to 1 and 20 stays; -3 also stays, because only the upper
                // bound is checked.
                overLimit = Integer.parseInt(str) > 20;
            } catch (NumberFormatException e) {
                // Text that is not a number, or is too long for an int, is reset as well.
                overLimit = true;
            }
            if(overLimit){
                // This setText fires afterTextChanged again with 1, which is within the limit, so
                // the check stops after one repeat.
                numInputEdt.setText("1");
                Toast.makeText(context, "请限制二维码数量在20以内", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
