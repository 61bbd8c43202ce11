package cn.lansabex.tms_siji.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Banner above an audit form: shows the audit message (in review, or the reason of a refusal).
 * An empty message hides the banner.
 */
public class AuthStatusView extends LinearLayout {
    private static final int REVIEW_TEXT = Color.parseColor("#F78312");
    private static final int REVIEW_BACKGROUND = Color.parseColor("#FFF5E9");
    private static final int REJECT_TEXT = Color.parseColor("#F5222D");
    private static final int REJECT_BACKGROUND = Color.parseColor("#FFF1F0");

    private final TextView textView;

    public AuthStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padH = dp(15);
        int padV = dp(8);
        setPadding(padH, padV, padH, padV);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        addView(textView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setText(null, false);
    }

    /**
     * A refusal-style message (or none).
     */
    public void setText(String msg) {
        setText(msg, false);
    }

    /**
     * @param inReview true: the "in review" colours; false: the refusal colours
     */
    public void setText(String msg, boolean inReview) {
        textView.setText(msg);
        textView.setTextColor(inReview ? REVIEW_TEXT : REJECT_TEXT);
        setBackgroundColor(inReview ? REVIEW_BACKGROUND : REJECT_BACKGROUND);
        setVisibility(TextUtils.isEmpty(msg) ? GONE : VISIBLE);
    }

    private int dp(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics()));
    }
}
