/*
 * A compound label inflated from a layout that holds a text, an arrow icon, a location icon and a
 * dot. Its four states pair a gray or orange color with the arrow at 0 or 180 degrees, while
 * setNearByStatus swaps the arrow for the location icon. When inflated from XML, it reads a status
 * index and a text from styled attributes and applies them after inflation. setDot also saves the
 * dot's visibility to shared preferences under a key per type.
 */
package cn.lansabex.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lansabex.core.utils.SharedPreferencesUtil;
import cn.lansabex.tms_siji.R;

import com.apkfuns.logutils.LogUtils;

import java.io.Serializable;

public class StatusTextView extends LinearLayout {
    TextView tv;
    ImageView iv;
    ImageView nearBy;
    STATUS status;


    /**
     * Selected maps to the gray icon and dark text, unselected to orange. The arrow hidden here is
     * not made visible again by setStatus.
     */
    public void setNearByStatus(boolean selected) {
        nearBy.setVisibility(VISIBLE);
        iv.setVisibility(GONE);
        if (selected) {
            nearBy.setImageResource(R.drawable.ic_main_address_gray);
            tv.setTextColor(Color.parseColor("#0A0A0A"));
        } else {
            nearBy.setImageResource(R.drawable.ic_main_address_orange);
            tv.setTextColor(Color.parseColor("#F78312"));

        }

    }

    public void setDot(int type, boolean needShow) {
        LogUtils.i("StatusTextView setDot " + needShow);
        // Example: type 2 is stored under supei_filter_dot_2. The value is saved before the dot
        // view changes.
        SharedPreferencesUtil.saveData(getContext(), "supei_filter_dot_" + type, needShow);
        findViewById(R.id.message_dot).setVisibility(needShow ? VISIBLE : GONE);

    }


    public enum STATUS implements Serializable {
        GRAY_0,
        GRAY_180,
        ORANGE_0,
        ORANGE_180
    }

    public StatusTextView(Context context) {
        super(context);
        initStatusView();
    }

    /**
     * Must run before any setter, because each setter uses tv, iv or nearBy found here.
     */
    private void initStatusView() {
        inflate(getContext(), R.layout.view_address_status, this);
        tv = (TextView) findViewById(R.id.tv);
        iv = (ImageView) findViewById(R.id.iv);
        nearBy = findViewById(R.id.nearBy);
    }

    public void setIvGone() {
        iv.setVisibility(GONE);
    }

    public StatusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.status_text_view);
        // A missing text attribute yields null, and setText is then skipped.
        String txt = typedArray.getString(1);
        // Attribute index 0 holds the status ordinal and defaults to GRAY_0. Any value outside 0
        // to 3 throws ArrayIndexOutOfBoundsException on the next line.
        int index = typedArray.getInt(0, 0);
        STATUS s = STATUS.values()[index];

        typedArray.recycle();

        initStatusView();
        if (txt != null) {
            setText(txt);
        }
        setStatus(s);
        invalidate();
    }


    public String getTxt() {
        return tv.getText().toString();
    }

    /**
     * The two fixed labels are kept whole. Any other text longer than three characters is cut to
     * three plus an ellipsis, so abcdef becomes abc... A null text throws.
     */
    public void setText(String text) {
        if (text.equals("匹配行程") || text.equals("匹配货源")) {
            tv.setText(text);
            return;
        }

        if (text.length() > 3) {
            tv.setText(text.substring(0, 3) + "...");
        } else {
            tv.setText(text);
        }
    }

    public STATUS getStatus() {
        return status;
    }

    /**
     * A null status is stored but changes nothing on screen.
     */
    public void setStatus(STATUS status) {
        this.status = status;
        if (status == STATUS.GRAY_0) {
            iv.setImageResource(R.drawable.ic_main_arrow_gray);
            iv.setRotation(0);
            tv.setTextColor(Color.parseColor("#0A0A0A"));
        } else if (status == STATUS.GRAY_180) {
            iv.setImageResource(R.drawable.ic_main_arrow_gray);
            iv.setRotation(180);
            tv.setTextColor(Color.parseColor("#0A0A0A"));
        } else if (status == STATUS.ORANGE_0) {
            iv.setImageResource(R.drawable.ic_main_arrow_orange);
            iv.setRotation(0);
            tv.setTextColor(Color.parseColor("#F78312"));
        } else if (status == STATUS.ORANGE_180) {
            iv.setImageResource(R.drawable.ic_main_arrow_orange);
            iv.setRotation(180);
            tv.setTextColor(Color.parseColor("#F78312"));
        }
    }
}
