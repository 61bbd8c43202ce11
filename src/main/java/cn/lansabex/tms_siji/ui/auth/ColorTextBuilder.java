/*
 * Builds one styled string piece by piece, giving each coloured append its own foreground-colour
 * span that covers only that piece.
 */
package cn.lansabex.tms_siji.ui.auth;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

public class ColorTextBuilder {
    private SpannableStringBuilder mBuilder;

    public ColorTextBuilder() {
        mBuilder = new SpannableStringBuilder();
    }

    /**
     * 添加文字，颜色支持16进制，如 “#ff0000”
     *
     * @param color   颜色
     * @param content 内容
     */
    public void append(String color, String content) {
        SpannableString cont = new SpannableString(content);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse;
        // INCLUSIVE_EXCLUSIVE extends the span to text inserted at its start but not at its end.
        cont.setSpan(new ForegroundColorSpan(Color.parseColor(color)),
                0, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mBuilder.append(cont);
    }

    public void append(int color, String content) {
        SpannableString cont = new SpannableString(content);
        cont.setSpan(new ForegroundColorSpan(color),
                0, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mBuilder.append(cont);
    }

    /**
     * 添加文字
     *
     * @param content 内容
     */
    public void append(String content) {
        mBuilder.append(content);
    }

    /**
     * 获取构建后的字符串，用于赋值给TextView
     *
     * @return CharSequence
     */
    public CharSequence getText() {
        // Returns the live builder itself, so later appends also change text that was already
        // handed out.
        return mBuilder;
    }
}
