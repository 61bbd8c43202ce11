/*
 * Limits text input to mMax characters. filter works out how much room the kept text leaves, then
 * accepts the inserted text whole, cuts it short, or rejects it, and shows a toast whenever input
 * is cut.
 */
package cn.lansabex.tms_siji.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import cn.lansabex.core.utils.ToastUtils;

public class LengthFilter implements InputFilter {
    private final int mMax;
    Context context;

    public LengthFilter(Context context,int max) {
        mMax = max;
        this.context = context;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int filteredLength;//剩余可输入的长度
        int keepOriginalLength;//之前剩余字符串的长度

        //之前剩余字符串的长度
        keepOriginalLength = dest.length() - (dend - dstart);

        // The replaced range is not counted against the limit, so replacing a selection frees its
        // characters first.
        filteredLength = mMax - keepOriginalLength;

        if (filteredLength <= 0) {
            ToastUtils.showShort(context,"超出最大值");
            return "";
        }
        if (filteredLength >= end - start) {// 如果剩余的空间能够放得下替换的字符串，则返回空值,即允许输入动作
            return null;
        }
        // For example, with max 10, dest length 8 and nothing replaced, there is room for 2.
        // Pasting 5 characters then keeps only the first 2.
        int newEnd = filteredLength + start;
        ToastUtils.showShort(context,"超出最大值");
        // Cutting between a surrogate pair would leave half a character, so the cut backs off one
        // char. If nothing is left, the whole insertion is rejected.
        if (Character.isHighSurrogate(source.charAt(newEnd - 1))) {
            --newEnd;
            if (newEnd == start) {
                return "";
            }
        }
        return source.subSequence(start, newEnd);

    }
}
