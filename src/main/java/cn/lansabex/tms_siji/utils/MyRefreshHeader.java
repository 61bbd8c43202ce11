/*
 * Draws a pull-to-refresh header made of three dots for the refresh layout it plugs into. The
 * constructor stacks the dots at the centre of a strip as wide as the screen. While the finger
 * drags, onMoving spreads the outer dots apart, grows them a little, and turns all three from gray
 * to coloured once the pull passes the trigger point. On release the dots pulse in a staggered
 * loop, which stops when the header returns to zero or the view detaches. dotAnimationId is shared
 * between the starting and cancelling code, so delayed starts from an older run can tell they are
 * stale.
 */
package cn.lansabex.tms_siji.utils;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.lansabex.core.utils.ScreenUtils;
import cn.lansabex.tms_siji.R;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class MyRefreshHeader extends InternalAbstract implements RefreshHeader {
    private final static int ViewHeight = 80;//视图的高度
    private final static int dotMaxWidth = 10;//最大圆点的高
    View dot1, dot2, dot3;
    ObjectAnimator objectAnimatorX, objectAnimatorY, objectAnimatorX2, objectAnimatorY2, objectAnimatorX3, objectAnimatorY3;
    boolean isDetached = false;
    /**
     * Bumped by each cancel; a delayed start whose captured copy no longer matches does nothing.
     */
    int dotAnimationId;

    public MyRefreshHeader(Context context) {
        this(context, null);
    }

    public MyRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSpinnerStyle = SpinnerStyle.Scale;//指定为拉伸缩放，不能null
        DensityUtil densityUtil = new DensityUtil();

        // The strip is as wide as the screen and ViewHeight dp tall, converted to pixels.
        FrameLayout frameLayout = new FrameLayout(context);
        //创建高度为80dp,宽度为屏幕宽度
        RelativeLayout.LayoutParams params_head = new RelativeLayout.LayoutParams(
                ScreenUtils.getScreenWidth(context), densityUtil.dip2px(ViewHeight));
        params_head.addRule(RelativeLayout.CENTER_IN_PARENT);
        frameLayout.setLayoutParams(params_head);

        dot1 = new View(context);
        dot2 = new View(context);
        dot3 = new View(context);

        dot1.setBackground(getContext().getResources().getDrawable(R.drawable.refresh_dot_gray)); //绘制圆点背景
        dot2.setBackground(getContext().getResources().getDrawable(R.drawable.refresh_dot_gray));
        dot3.setBackground(getContext().getResources().getDrawable(R.drawable.refresh_dot_gray));

        frameLayout.addView(dot1);
        frameLayout.addView(dot2);
        frameLayout.addView(dot3);

        // getLayoutParams returns FrameLayout params only after addView, so the sizes are set
        // after the dots are added. All three use Gravity.CENTER and overlap until onMoving adds
        // margins, and the middle dot is 10dp against 8dp for the outer ones.
        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) dot1.getLayoutParams();
        params1.width = ScreenUtils.dip2px(context, 8);
        params1.height = ScreenUtils.dip2px(context, 8);
        params1.gravity = Gravity.CENTER;
        dot1.setLayoutParams(params1);

        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) dot2.getLayoutParams();
        params2.width = ScreenUtils.dip2px(context, 10);
        params2.height = ScreenUtils.dip2px(context, 10);
        params2.gravity = Gravity.CENTER;
        dot2.setLayoutParams(params2);

        FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams) dot3.getLayoutParams();
        params3.width = ScreenUtils.dip2px(context, 8);
        params3.height = ScreenUtils.dip2px(context, 8);
        params3.gravity = Gravity.CENTER;
        dot3.setLayoutParams(params3);

        addView(frameLayout);
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int extendHeight) {
        super.onInitialized(kernel, height, extendHeight);
        Log.e("onInitialized","hei="+height+",max:"+extendHeight);
    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight) {
        super.onStartAnimator(layout, height, maxDragHeight);
        Log.e("onStartAnimator"," hei="+height+",max:"+maxDragHeight);
    }

    //下拉的百分比
    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        Log.e("onMoving", isDragging + " hei=" + height + ",max:" + maxDragHeight + ",offset=" + offset + ",percent=" + (percent));

        // Not dragging and fully back at zero means the header has closed, so the pulsing from the
        // last release stops and the scales reset.
        if (!isDragging && percent == 0) {
            cancelDotAnimation();
        }
        if (isDragging) {
            //手指正在拖动
            FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) dot1.getLayoutParams();
            FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) dot2.getLayoutParams();
            // Past 0.99 of the trigger height the dots switch to the coloured drawable, and below
            // it they go back to gray, so dragging back under the threshold undoes the colour.
            FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams) dot3.getLayoutParams();

            //监听下拉进度值
            if (percent > 0.99) {
                //如果下拉超越 触发下拉刷新范围，则更换点的背景
                dot1.setBackground(getContext().getResources().getDrawable(R.drawable.refresh_dot));
                dot2.setBackground(getContext().getResources().getDrawable(R.drawable.refresh_dot));
                dot3.setBackground(getContext().getResources().getDrawable(R.drawable.refresh_dot));
            } else {
                dot1.setBackground(getContext().getResources().getDrawable(R.drawable.refresh_dot_gray));
                dot2.setBackground(getContext().getResources().getDrawable(R.drawable.refresh_dot_gray));
                dot3.setBackground(getContext().getResources().getDrawable(R.drawable.refresh_dot_gray));
            }

            //两侧圆点随下拉进度向外展开
            if (percent < 1.2) {//限制展开的最大距离
                // Margins are in pixels. At percent 0.5 they are 15, so dot1's right margin pulls
                // it 15px left of centre and dot3's left margin pushes it 15px right. From 1.2
                // upward the margins keep the last value set below 1.2, at most 35 (percent 1.19).
                params3.leftMargin = params1.rightMargin = (int) (percent * 30);
            }

            // The outer dots grow by only percent*2 pixels on top of 8dp; if 8dp is 24px, percent
            // 1.0 gives 26px. The middle dot keeps its 10dp size.
            params3.width = (int) ((ScreenUtils.dip2px(getContext(), 8)) + (percent * 2));
            params3.height = (int) ((ScreenUtils.dip2px(getContext(), 8)) + (percent * 2));
            dot3.setLayoutParams(params3);
            params1.width = (int) ((ScreenUtils.dip2px(getContext(), 8)) + (percent * 2));
            params1.height = (int) ((ScreenUtils.dip2px(getContext(), 8)) + (percent * 2));
            dot1.setLayoutParams(params1);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        //取消动画执行
        cancelDotAnimation();
        // Cancelling first bumps dotAnimationId, so delayed starts still queued return without
        // creating animators.
        super.onDetachedFromWindow();
    }

    @Override
    public void onReleased(RefreshLayout layout, int height, int maxDragHeight) {
        //手指松开，回调onReleased方法，开始动画
        startDotAnimation();
    }

    /**
     * Each dot scales between 1.2 and its own minimum for 600ms, reverses, and repeats forever.
     * The overshoot interpolator briefly goes past both ends. Every call cancels the running ones,
     * then creates new animators and replaces the fields.
     */
    private void startDotAnimation() {

        // Cancelling first stops any loop left from an earlier release and advances dotAnimationId
        // before it is captured.
        cancelDotAnimation();
        // Captured once per run. If cancel runs within the next 300ms, for example when the header
        // closes 100ms after release, both delayed blocks see a different id and skip their dot.
        final int animationId = dotAnimationId;
        // A lower minimum gives a deeper pulse: dot1 shrinks to 0.3, dot2 to 0.5 and dot3 to 0.7,
        // starting at 0, 200 and 300ms.
        float min = 0.3f;
        objectAnimatorX = ObjectAnimator.ofFloat(dot1, "scaleX", 1.2f, min);
        objectAnimatorX.setDuration(600);
        objectAnimatorX.setInterpolator(new OvershootInterpolator());
        objectAnimatorX.setRepeatMode(ValueAnimator.REVERSE);
        objectAnimatorX.setRepeatCount(ValueAnimator.INFINITE);

        objectAnimatorX.start();

        objectAnimatorY = ObjectAnimator.ofFloat(dot1, "scaleY", 1.2f, min);
        objectAnimatorY.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimatorY.setDuration(600);
        objectAnimatorY.setInterpolator(new OvershootInterpolator());
        objectAnimatorY.setRepeatMode(ValueAnimator.REVERSE);

        objectAnimatorY.start();

        //延迟200毫秒带动第二个圆点
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (animationId != dotAnimationId) {
                    return;
                }
                float min2 = 0.5f;
                objectAnimatorX2 = ObjectAnimator.ofFloat(dot2, "scaleX", 1.2f, min2);
                objectAnimatorX2.setDuration(600);
                objectAnimatorX2.setInterpolator(new OvershootInterpolator());
                objectAnimatorX2.setRepeatMode(ValueAnimator.REVERSE);
                objectAnimatorX2.setRepeatCount(ValueAnimator.INFINITE);

                objectAnimatorX2.start();

                objectAnimatorY2 = ObjectAnimator.ofFloat(dot2, "scaleY", 1.2f, min2);
                objectAnimatorY2.setRepeatCount(ValueAnimator.INFINITE);
                objectAnimatorY2.setDuration(600);
                objectAnimatorY2.setInterpolator(new OvershootInterpolator());
                objectAnimatorY2.setRepeatMode(ValueAnimator.REVERSE);

                objectAnimatorY2.start();
            }
        }, 200);

        //延迟300毫秒带动第三个圆点
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (animationId != dotAnimationId) {
                    return;
                }
                float min3 = 0.7f;
                objectAnimatorX3 = ObjectAnimator.ofFloat(dot3, "scaleX", 1.2f, min3);
                objectAnimatorX3.setDuration(600);
                objectAnimatorX3.setInterpolator(new OvershootInterpolator());
                objectAnimatorX3.setRepeatMode(ValueAnimator.REVERSE);
                objectAnimatorX3.setRepeatCount(ValueAnimator.INFINITE);
                objectAnimatorX3.start();

                objectAnimatorY3 = ObjectAnimator.ofFloat(dot3, "scaleY", 1.2f, min3);
                objectAnimatorY3.setRepeatCount(ValueAnimator.INFINITE);
                objectAnimatorY3.setDuration(600);
                objectAnimatorY3.setInterpolator(new OvershootInterpolator());
                objectAnimatorY3.setRepeatMode(ValueAnimator.REVERSE);

                objectAnimatorY3.start();
            }
        }, 300);
    }

    private void cancelDotAnimation() {

        dotAnimationId++;
        // ObjectAnimator.cancel leaves a dot at whatever scale it had reached, so a 1ms view
        // animation snaps each one back to full size.
        dot1.animate().scaleX(1.0f).scaleY(1.0f).setDuration(1).start();
        dot2.animate().scaleX(1.0f).scaleY(1.0f).setDuration(1).start();
        dot3.animate().scaleX(1.0f).scaleY(1.0f).setDuration(1).start();

        // These fields stay null until their animators are first created; the dot2 and dot3 ones
        // are set only after their delayed block has run.
        if (objectAnimatorX != null) {
            objectAnimatorX.cancel();
        }

        if (objectAnimatorY != null) {
            objectAnimatorY.cancel();
        }

        if (objectAnimatorX2 != null) {
            objectAnimatorX2.cancel();
        }

        if (objectAnimatorY2 != null) {
            objectAnimatorY2.cancel();
        }

        if (objectAnimatorX3 != null) {
            objectAnimatorX3.cancel();
        }

        if (objectAnimatorY3 != null) {
            objectAnimatorY3.cancel();
        }
    }
}
