/*
 * Shows short and long toasts through two lazily created Toast instances. Because each instance is
 * reused, a new message replaces the text of the one on screen instead of queuing another toast.
 * The context is read from MyApplication when the class loads, so that context must already exist
 * before any method here is first called. The resource-ID overloads resolve the string and then
 * hand it to the text overloads.
 */
package com.seldevex.assistant.util;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

import com.seldevex.assistant.MyApplication;

public class SingletonToastUtils {//单例Toast

    private static Context mContext = MyApplication.getContext();

    private static Toast mSingleTextToast = null;

    private static Toast mSingleTextToastLong = null;

    /**
     * 显示Toast
     *
     * @param textResId 资源ID
     */
    public static void showToast(@StringRes int textResId) {
        String text = mContext.getString(textResId);
        showToast(text);
    }

    /**
     * 显示长Toast
     *
     * @param textResId 资源ID
     */
    public static void showLongToast(@StringRes int textResId) {
        String text = mContext.getString(textResId);
        showLongToast(text);
    }

    /**
     * 显示Toast
     *
     * @param text 提示文字
     */
    public static void showToast(String text) {

        // Double-checked creation makes sure only one short Toast is built. The text passed to
        // makeText is replaced by setText below in any case.
        if (mSingleTextToast == null) {
            synchronized (SingletonToastUtils.class) {
                if (mSingleTextToast == null) {
                    mSingleTextToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
                }
            }
        }

        // Showing the same instance again updates it in place. Toast calls are normally made from
        // the main thread.
        mSingleTextToast.setText(text);

        mSingleTextToast.show();
    }


    /**
     * 显示长Toast
     *
     * @param text 提示文字
     */
    public static void showLongToast(String text) {
        // Same pattern as showToast, with its own LENGTH_LONG instance, so short and long toasts
        // do not replace each other.
        if (mSingleTextToastLong == null) {
            synchronized (SingletonToastUtils.class) {
                if (mSingleTextToastLong == null) {
                    mSingleTextToastLong = Toast.makeText(mContext, text, Toast.LENGTH_LONG);
                }
            }
        }

        mSingleTextToastLong.setText(text);

        mSingleTextToastLong.show();
    }

}
