/*
 * A TextView that can draw a small dot over its text. setDot toggles the dot and redraws.
 */
package cn.lansabex.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.lansabex.core.utils.ScreenUtils;

public class TextViewDot extends TextView {
    /**
     * Off by default, so the dot appears only after setDot(true).
     */
    boolean isShow = false;

    public TextViewDot(Context context) {
        super(context);
    }

    public TextViewDot(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewDot(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TextViewDot(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(Color.parseColor("#F75D46"));
        Rect r = new Rect();
        p.getTextBounds(getText().toString(), 0, getText().toString().length(), r);

        r.width();
        Paint p2 = new Paint();
        p2.setTextSize(getTextSize());
        // One CJK character at the view's text size is the unit. Example: view width 400 and
        // character width 40 give x = (400 + 160) / 2 + 10 = 290, at y 30 with a radius of 3 dp.
        float length = p2.measureText("正");
        // Dot placed to the right of a four-character-wide centered label
        if (isShow)
            canvas.drawCircle((getWidth() + 4 * length) / 2 + 10, 30, ScreenUtils.dip2px(getContext(), 3), p);

    }

    /**
     * Only stores the flag and invalidates, so the dot changes on the next onDraw.
     */
    public void setDot(boolean b) {
        isShow = b;
        invalidate();
    }
}
