/*
 * Draws a fixed string centered across the screen width, at baseline y 100, with a narrow
 * orange-white-orange gradient band sweeping over it. Each onDraw moves the band one average
 * character width, reverses direction at either end and schedules the next frame after 100 ms.
 * setText resets the band and rebuilds the paint and gradient through init.
 */
package cn.lansabex.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import cn.lansabex.core.utils.ScreenUtils;

public class ShineTextView extends View {
    private float strWidth;
    private String text = "";
    private Paint paint;
    private Matrix matrix;
    private int signleTextWidth;
    private float translateX;
    private final int count = 1;
    private LinearGradient linearGradient;


    public ShineTextView(Context context) {
        super(context);
        init();
    }

    public ShineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setText(String text) {
        this.text = text;
        translateX = 0;
        init();
    }

    private void init() {
        matrix = new Matrix();
        paint = new Paint();
        paint.setTextSize(ScreenUtils.dip2px(getContext(), 20));
        paint.setColor(Color.RED);

        strWidth = paint.measureText(text);

        // This average glyph width is both the gradient span and the step per frame. For empty
        // text, 0f / 0 is NaN and the int cast gives 0, so the band never moves.
        signleTextWidth = (int) (strWidth * 1.0f / text.length());
        // The band runs from -step to 0 in local coordinates, and the local matrix later shifts it
        // over the text. CLAMP extends the orange end colors outside the band.
        linearGradient = new LinearGradient(-signleTextWidth, 0, 0, 0,
                new int[]{Color.parseColor("#f78312"), 0xffffffff, Color.parseColor("#f78312")},
                new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP);
        paint.setShader(linearGradient);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int sWidth = ScreenUtils.getScreenWidth(getContext());
        float textX = (sWidth - strWidth) / 2;
        canvas.drawText(text, textX, 100, paint);
        // Example with text width 80 and step 20: translateX goes 20, 40, 60, 80. At 80 the step
        // flips to -20, then runs 60 down to 0, where it flips back to +20.
        translateX += signleTextWidth;
        if (translateX >= strWidth) {
            signleTextWidth = -signleTextWidth;
        }
        if (translateX == 0) {
            signleTextWidth = -signleTextWidth;
        }
        matrix.setTranslate(textX + translateX, 0);
        linearGradient.setLocalMatrix(matrix);
        // Requesting another draw from inside onDraw keeps the animation running.
        postInvalidateDelayed(100);
    }
}
