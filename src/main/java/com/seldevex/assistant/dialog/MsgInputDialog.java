/*
 * Shows an input dialog with a message, a text field, two action labels and a time label that
 * counts down. show() restarts the countdown and then shows the dialog. A java.util.Timer ticks
 * once per second on a background thread and posts each step to the time label. The shared
 * countdown field is therefore read and changed only on the UI thread. While counting, the label
 * is grey and not clickable; when the count runs out, it shows a fixed prompt and becomes
 * clickable again in blue.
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

import com.galvobex.teacher.assistant.R;

import java.util.Timer;
import java.util.TimerTask;

public class MsgInputDialog implements TextWatcher {
    private Context context;
    private Dialog signUpDialog;
    private View _view;
    private EditText numInputEdt;
    private TextView contentTv;
    private TextView waitingTv;
    private TextView openingTv;
    private TextView tvTime;

    public MsgInputDialog(Context context) {
        this(context, R.layout.bbzx_ta_dialog_msg_input);
    }

    /**
     * The context must be an Activity, because its window manager is reached through a cast. The
     * layout must contain the five view ids looked up below.
     */
    public MsgInputDialog(Context context, int dailogLayout) {
        this.context = context;
        _view = LayoutInflater.from(context).inflate(dailogLayout, null);
        signUpDialog = new Dialog(context, R.style.dialog_background_transparent);
        numInputEdt = (EditText) _view.findViewById(R.id.bbzx_ta_dialog_input_edt);
        contentTv = (TextView) _view.findViewById(R.id.bbzx_ta_dialog_content_tv);
        waitingTv = (TextView) _view.findViewById(R.id.bbzx_ta_waiting_tv);
        openingTv = (TextView) _view.findViewById(R.id.bbzx_ta_opening_tv);
        tvTime = (TextView) _view.findViewById(R.id.tvTime);
        signUpDialog.setContentView(_view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = signUpDialog.getWindow();
        window.setGravity(Gravity.CENTER_VERTICAL);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        Point outSize = new Point();
        ((Activity)context).getWindowManager().getDefaultDisplay().getSize(outSize);
        windowParams.x = 22;
        // With vertical-centre gravity, a y of -100 lifts the window 100 pixels above the centre.
        windowParams.y = -100;
        window.setAttributes(windowParams);
        signUpDialog.setCanceledOnTouchOutside(false);
        // The dialog registers itself as the field's text watcher, but all three callbacks below
        // are empty, so edits trigger nothing.
        numInputEdt.addTextChangedListener(this);
//        光标移到文本末尾
        numInputEdt.setSelection(numInputEdt.getText().length());
    }

    public MsgInputDialog setSureListener(View.OnClickListener listener) {
        openingTv.setOnClickListener(listener);
        return this;
    }

    /**
     * Taps reach this listener only while the label is clickable, and the countdown turns that off
     * and back on.
     */
    public MsgInputDialog setTimeListener(View.OnClickListener listener) {
        tvTime.setOnClickListener(listener);
        return this;
    }

    public MsgInputDialog setContentText(String content) {
        contentTv.setText(content);
        return this;
    }

    public MsgInputDialog setCancelText(String text) {
        waitingTv.setText(text);
        return this;
    }

    public MsgInputDialog setSureText(String text) {
        openingTv.setText(text);
        return this;
    }


    /**
     * Returns the field's text with surrounding whitespace removed.
     */
    public String inputStr(){
        return numInputEdt.getText().toString().trim();
    }

    public void setInputStr(String inputStr){
        numInputEdt.setText(inputStr);
    }

    public MsgInputDialog setWaitingListener(View.OnClickListener listener) {
        waitingTv.setOnClickListener(listener);
        return this;
    }

    /**
     * Starts the countdown before showing, so every show() restarts it from 59, even if an earlier
     * count is still running.
     */
    public void show() {
        startTimer();
        signUpDialog.show();
    }

    public void dismiss() {
        signUpDialog.dismiss();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    /**
     * Seconds left to display. cancelTimer resets it to 59, and it is changed only inside
     * runnables posted to the UI thread.
     */
    private int countdown = 59;
    /**
     * Both the first delay and the period of the timer, in milliseconds.
     */
    private long durationTime = 1000;
    private Timer timer;

    /**
     * Trace: cancelTimer posts a reset first, then this method posts the grey disabled state, and
     * the queue runs them in that order. The first tick, after 1000 ms, shows 59 and lowers the
     * count. Ticks show 59 down to 1, so at about 60 s the count is 0. At that point the label
     * gets the prompt text and cancelTimer stops the timer and restores the blue, clickable state.
     */
    public void startTimer() {

        // Stops the previous timer first, so calling show() again does not leave the earlier timer
        // ticking the same counter.
        cancelTimer();
        tvTime.post(new Runnable() {
            @Override
            public void run() {
                tvTime.setClickable(false);
                tvTime.setTextColor(context.getResources().getColor(R.color.bbzx_ta_text_color_d9d9));
            }
        });
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                tvTime.post(new Runnable() {
                    public void run() {
                        if (countdown > 0) {
                            tvTime.setClickable(false);
                            tvTime.setTextColor(context.getResources().getColor(R.color.bbzx_ta_text_color_d9d9));
                            tvTime.setText("剩余" + countdown + "s");
                            countdown--;
                        } else {
                            tvTime.setText("获取验证码");
                            cancelTimer();
                        }
                    }

                });
            }
        }, durationTime, durationTime);
    }

    /**
     * Resets the count and re-enables the label through the UI thread, then cancels the timer. A
     * cancelled Timer cannot be scheduled again, which is why startTimer always creates a new one.
     */
    private void cancelTimer() {
        tvTime.post(new Runnable() {
            @Override
            public void run() {
                countdown = 59;
                tvTime.setClickable(true);
                tvTime.setTextColor(context.getResources().getColor(R.color.bbzx_ta_text_color_blue));
            }
        });
        if (timer != null) {
            timer.cancel();
        }
    }



}
