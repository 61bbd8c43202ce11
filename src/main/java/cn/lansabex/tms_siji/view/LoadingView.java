/*
 * Animates a row of seven dots as a rippling loading indicator. init inflates the dots and gives
 * each one a resting scale from ratio and the minimum alpha. start posts one delayed task per dot
 * on a shared Handler, and each task launches three endlessly reversing animators for scaleX,
 * scaleY and alpha, storing them as view tags. stop clears pending tasks, resets the dots and
 * cancels the tagged animators, and setDialog ties start and stop to a dialog's show and dismiss.
 */
package cn.lansabex.tms_siji.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.lansabex.tms_siji.R;

public class LoadingView extends LinearLayout {
    public LoadingView(Context context) {
        super(context);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Alpha runs between alphaMax and alphaMin. ratio gives each dot, by index, its resting scale,
     * so it needs at least as many entries as imageViews (both have seven); dot 0 rests at 0.3 and
     * dot 6 at 0.6.
     */
    float alphaMax = 0.9f;
    float alphaMin = 0.2f;
    float[] ratio = new float[]{0.3f, 0.35f, 0.4f, 0.45f, 0.5f, 0.55f, 0.6f};
    ImageView[] imageViews;
    ImageView imageView0, imageView1, imageView2, imageView3, imageView4, imageView5, imageView6;
    /**
     * Set by the dismiss listener; while it is true, any animator still running cancels itself at
     * its next repeat.
     */
    private boolean isCancel;

    private void init() {
        inflate(getContext(), R.layout.view_loading, this);
        imageView0 = findViewById(R.id.dot_0);
        imageView1 = findViewById(R.id.dot_1);
        imageView2 = findViewById(R.id.dot_2);
        imageView3 = findViewById(R.id.dot_3);
        imageView4 = findViewById(R.id.dot_4);
        imageView5 = findViewById(R.id.dot_5);
        imageView6 = findViewById(R.id.dot_6);
        imageViews = new ImageView[]{imageView0, imageView1, imageView2, imageView3, imageView4, imageView5, imageView6};
        for (int i = 0; i < imageViews.length; i++) {
            imageViews[i].setScaleX(ratio[i]);
            imageViews[i].setScaleY(ratio[i]);
            imageViews[i].setAlpha(alphaMin);
        }
    }

    /**
     * Calling stop first keeps a second start from stacking a new set of tasks and animators on
     * top of running ones.
     */
    public void start() {
        stop();
        for (int i = 0; i < imageViews.length; i++) {
            initPosition(i);
        }
    }

    /**
     * runnable is non-null only once start has posted a task. removeCallbacksAndMessages(null)
     * then drops every pending task on this Handler, not only the last one stored in runnable. The
     * catch covers a tag that is not an ObjectAnimator, which would throw ClassCastException.
     */
    public void stop() {
        if (runnable != null) {
            handler.removeCallbacksAndMessages(null);
        }
        for (int i = 0; i < imageViews.length; i++) {
            imageViews[i].setScaleX(ratio[i]);
            imageViews[i].setScaleY(ratio[i]);
            imageViews[i].setAlpha(alphaMin);

            try {
                ObjectAnimator animator = (ObjectAnimator) imageViews[i].getTag(R.id.a_x);
                if (animator != null) {
                    animator.removeAllListeners();
                    animator.cancel();
                }
                ObjectAnimator animator1 = (ObjectAnimator) imageViews[i].getTag(R.id.a_y);
                if (animator1 != null) {
                    animator1.removeAllListeners();
                    animator1.cancel();
                }
                ObjectAnimator animator2 = (ObjectAnimator) imageViews[i].getTag(R.id.a_al);
                if (animator2 != null) {
                    animator2.removeAllListeners();
                    animator2.cancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created with the looper of the thread that constructs the view, so posted tasks run on that
     * thread.
     */
    Handler handler = new Handler();
    Runnable runnable;

    /**
     * Delays each dot by (position + 1) * 90 ms, so dot 0 starts at 90 ms and dot 6 at 630 ms;
     * against 600 ms cycles, this offset turns the pulses into a wave across the row.
     */
    private void initPosition(final int position) {
        imageViews[position].setScaleX(ratio[position]);
        imageViews[position].setScaleY(ratio[position]);
        handler.postDelayed(runnable = new Runnable() {
            @Override
            public void run() {
                // Each cycle goes from 1.2 down to the dot's resting scale in 600 ms and then
                // back, because REVERSE with INFINITE repeats alternates direction;
                // OvershootInterpolator carries it briefly past the target before settling.
                ObjectAnimator animatorX = ObjectAnimator.ofFloat(imageViews[position], "scaleX", 1.2f, ratio[position]);
                animatorX.setDuration(600);
                animatorX.setInterpolator(new OvershootInterpolator());
                animatorX.setRepeatMode(ValueAnimator.REVERSE);
                animatorX.setRepeatCount(Animation.INFINITE);
                animatorX.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        if (isCancel) {
                            animation.cancel();
                        }
                    }
                });
                animatorX.start();
                // Stored under a_x so stop can find and cancel this animator later; a_y and a_al
                // play the same role for the other two.
                imageViews[position].setTag(R.id.a_x, animatorX);
                ObjectAnimator animatorY = ObjectAnimator.ofFloat(imageViews[position], "scaleY", 1.2f, ratio[position]);
                animatorY.setRepeatCount(Animation.INFINITE);
                animatorY.setDuration(600);
                animatorY.setInterpolator(new OvershootInterpolator());
                animatorY.setRepeatMode(ValueAnimator.REVERSE);
                animatorY.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        if (isCancel) {
                            animation.cancel();
                        }
                    }
                });
                animatorY.start();
                imageViews[position].setTag(R.id.a_y, animatorY);
                // Alpha fades from 0.9 to 0.2 on a decelerating curve with the same 600 ms period,
                // so brightness stays in step with the scale pulse.
                ObjectAnimator animatoral = ObjectAnimator.ofFloat(imageViews[position], "alpha", alphaMax, alphaMin);
                animatoral.setRepeatCount(Animation.INFINITE);
                animatoral.setDuration(600);
                animatoral.setRepeatMode(ValueAnimator.REVERSE);
                animatoral.setInterpolator(new DecelerateInterpolator());
                animatoral.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        if (isCancel) {
                            animation.cancel();
                        }
                    }
                });
                animatoral.start();
                imageViews[position].setTag(R.id.a_al, animatoral);
            }
        }, (position + 1) * 90);
    }

    /**
     * The show listener calls start before clearing isCancel; because the first dot waits at least
     * 90 ms, the flag is false before any animator can repeat. Dismiss stops first and then sets
     * isCancel. Both calls replace any show or dismiss listener the dialog already had.
     */
    public void setDialog(Dialog dialog) {
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                start();
                isCancel = false;
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                stop();
                isCancel = true;
            }
        });
    }
}
