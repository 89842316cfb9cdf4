/*
 * Limits an Android text field to a non-negative amount with at most two decimals and a value no
 * greater than 999999. The filter rejects a change by returning an empty string, keeps the
 * replaced text by returning that slice of dest, or otherwise accepts the change; the value check
 * parses the old text with the new text appended.
 */
package com.norretra.dkap.help;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputFilters {
    /**
     * 金额输入限制
     */
    public static class DecimalInputFilter implements InputFilter {

        /**
         * Matches any run of digits and dots, including the empty string, so pasted text with
         * letters or signs is rejected whole.
         */
        Pattern NUMBER_PATTERN = Pattern.compile("([0-9]|\\.)*");
        private static final int MAX_VALUE = 999999;//最大值
        private static final int MAX_DECIMAL_DIGITS = 2;//小数点后位数
        private static final String DECIMAL_POINT = ".";
        private static final String ZERO_STRING = "0";

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String sourceStr = source.toString();
            String destStr = dest.toString();
            if (TextUtils.isEmpty(sourceStr)) {//输入空值不处理，直接返回
                return "";
            }
            Matcher matcher = NUMBER_PATTERN.matcher(source);
            if (destStr.contains(DECIMAL_POINT)) {//包含小数点
                if (!matcher.matches()) {//不是数字或.
                    return "";
                } else {
                    if (DECIMAL_POINT.equals(sourceStr)) {//如果已经存在小数点，则不允许继续输入
                        return "";
                    }
                }
                int index = destStr.indexOf(DECIMAL_POINT);//已输入的小数点位置
                // Counts the characters from the existing point to the end of the edit: in "12.3"
                // the point is at 2 and typing at the end gives dend 4 and length 2, which is
                // allowed; in "12.34" dend 5 gives 3, which is rejected.
                int length = dend - index;
                if (length > MAX_DECIMAL_DIGITS) {//小数点后位数超过设置的精度
                    return dest.subSequence(dstart, dend);
                }
            } else if (!matcher.matches()) {//不是数字或.
                return "";
            } else {//不包含小数点的情况下
                // A point typed into empty text is refused, so the value never starts with ".".
                if (DECIMAL_POINT.equals(sourceStr) && TextUtils.isEmpty(destStr)) {
                    return "";
                }
                // 禁止整数前面输入0
                if (ZERO_STRING.equals(destStr) && !DECIMAL_POINT.equals(sourceStr)) {
                    return "";
                }
            }
            double num;
            try {
                num = Double.parseDouble(destStr + sourceStr);
            } catch (NumberFormatException e) {//粘贴的文字带多个小数点
                return "";
            }
            // For example "999999" followed by "9" parses to 9999999, which is above the limit, so
            // the edit is undone.
            if (num > MAX_VALUE) {
                return dest.subSequence(dstart, dend);
            }
            return dest.subSequence(dstart, dend) + sourceStr;
        }
    }
}
