package cn.lansabex.tms_siji.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Floating button that can be dragged around its parent. When let go it slides to the nearer
 * left or right edge (getLeftRight: 0 left, 1 right); the caller's AnimatorUpdateListener runs on
 * that slide, e.g. to switch the background for the side. A touch without dragging is a click.
 */
public class FloatButton extends FrameLayout {
    private static final long SNAP_DURATION = 200L;

    private final int touchSlop;
    private ValueAnimator.AnimatorUpdateListener animatorUpdateListener;
    /**
     * 0: docked on the left edge, 1: on the right edge.
     */
    private int leftRight = 1;
    private float downRawX;
    private float downRawY;
    private float downX;
    private float downY;
    private boolean dragging;

    public FloatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAnimatorUpdateListener(ValueAnimator.AnimatorUpdateListener listener) {
        animatorUpdateListener = listener;
    }

    public int getLeftRight() {
        return leftRight;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The button handles every touch itself, whatever child is under the finger.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View parent = getParent() instanceof View ? (View) getParent() : null;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = getX();
                downY = getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragging && parent != null) {
                    setX(clamp(downX + dx, 0, parent.getWidth() - getWidth()));
                    setY(clamp(downY + dy, 0, parent.getHeight() - getHeight()));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    snapToEdge(parent);
                } else {
                    performClick();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    snapToEdge(parent);
                }
                break;
        }
        return true;
    }

    private void snapToEdge(View parent) {
        if (parent == null) {
            return;
        }
        float center = getX() + getWidth() / 2f;
        float target;
        if (center < parent.getWidth() / 2f) {
            leftRight = 0;
            target = 0;
        } else {
            leftRight = 1;
            target = parent.getWidth() - getWidth();
        }
        ValueAnimator animator = ValueAnimator.ofFloat(getX(), target);
        animator.setDuration(SNAP_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setX((Float) animation.getAnimatedValue());
            }
        });
        if (animatorUpdateListener != null) {
            animator.addUpdateListener(animatorUpdateListener);
        }
        animator.start();
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
