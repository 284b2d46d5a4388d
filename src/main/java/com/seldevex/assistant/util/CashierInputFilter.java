/*
 * Limits EditText input to a money amount: digits and one decimal point, at most two decimal
 * places, no leading point, no digit after a lone 0, and a value no larger than Integer.MAX_VALUE.
 * Returning "" drops the typed text, and returning the replaced range of dest leaves the field
 * unchanged.
 */
package com.seldevex.assistant.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * EditText 输入金钱过滤器
 */
public class CashierInputFilter implements InputFilter {
	Pattern mPattern = Pattern.compile("([0-9]|\\.)*");
	private static final String POINTER = ".";
	private static final String ZERO = "0";
	private static final int POINTER_LENGTH = 2; //最大小数位数
	private static final int MAX_VALUE = Integer.MAX_VALUE;

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

		String sourceText = source.toString();
		String destText = dest.toString();
		//验证删除等按键
		if (TextUtils.isEmpty(sourceText)) {
			return "";
		}
		//验证非数字或者小数点的情况
		Matcher matcher = mPattern.matcher(source);
		if (destText.contains(POINTER)) { //已经存在小数点的情况下
			if (!matcher.matches()) { //只能输入数字或者小数点
				return "";
			} else {
				if (POINTER.equals(source)) { //只能输入小数点一个
					return "";
				}
			}
			int index = destText.indexOf(POINTER); //已经存在的小数点的位置
			// Counts from the point to the edit end. With dest 12.3 and the cursor at 4 the count
			// is 2, so the digit is allowed; with 12.34 the count is 3 and the input is refused.
			int length = dend - index;
			if (length > POINTER_LENGTH) { //控制输入的小数位数
				return dest.subSequence(dstart, dend);
			}
		} else { //没有存在小数点的情况下也就是这次输入的是第一个小数点

			if (!matcher.matches()) { //只能输入数字或者小数点
				return "";
			} else {
				if (POINTER.equals(source) && TextUtils.isEmpty(destText)) { //第一次输入
					return "";
				}
				if (!POINTER.equals(source) && ZERO.equals(destText)) {
					return "";
				}
			}
		}
		//控制输入的最大金额限制
		try {
			// Checks dest with the new text appended at the end, wherever the cursor is.
			if (Double.parseDouble(destText + sourceText) > MAX_VALUE) {
				return dest.subSequence(dstart, dend);
			}
		} catch (NumberFormatException e) {
			return dest.subSequence(dstart, dend);
		}

		//这里就是只保留了源数据再加上输入的数据
		return dest.subSequence(dstart, dend) + sourceText;
	}
}
