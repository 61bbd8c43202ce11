package cn.lansabex.tms_siji.view.TimePicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Wheel picker: a column of text items scrolled vertically, the item on the centre line being the
 * selected one. Items wrap around unless setNotLoop() was called.
 * <p>
 * The scroll state is totalScrollY, in pixels from the initial position (initPosition). Drags move
 * it directly; a fling starts an inertia task (scrollBy(float)); when a drag or fling ends, a
 * SmoothScrollTimerTask aligns the nearest item to the centre line. The tasks run on a worker
 * thread and talk to the view through handler: 1000 redraws, 2000 starts the alignment and 3000
 * reports the selected item to the OnItemSelectedListener (through OnItemSelectedRunnable).
 */
public class LoopView extends View {
    static final int MSG_INVALIDATE = 1000;
    static final int MSG_SCROLL_LOOP = 2000;
    static final int MSG_SELECTED_ITEM = 3000;

    /**
     * Odd, so one item sits on the centre line.
     */
    private static final int ITEMS_VISIBLE = 7;
    private static final float LINE_SPACING = 2.2f;
    /**
     * Delay before the selection is reported, so a quick second drag does not report twice.
     */
    private static final long SELECT_DELAY = 200L;
    /**
     * Step of the inertia and alignment tasks, in milliseconds.
     */
    private static final long STEP = 10L;

    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INVALIDATE:
                    invalidate();
                    break;
                case MSG_SCROLL_LOOP:
                    smoothScroll();
                    break;
                case MSG_SELECTED_ITEM:
                    itemSelected();
                    break;
            }
        }
    };

    volatile int totalScrollY;
    List<String> items = new ArrayList<>();
    OnItemSelectedListener onItemSelectedListener;

    /**
     * One worker for the scroll tasks of all wheels; a daemon, so it never keeps the process
     * alive.
     */
    private static final ScheduledExecutorService mExecutor = Executors.newSingleThreadScheduledExecutor(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "LoopView-scroll");
                    thread.setDaemon(true);
                    return thread;
                }
            });
    private volatile ScheduledFuture<?> mFuture;
    private GestureDetector gestureDetector;

    private Paint paintOuterText;
    private Paint paintCenterText;
    private Paint paintIndicator;
    private float textSize;
    private float itemHeight;
    private int centerTextColor = 0xff313131;
    private int outerTextColor = 0xffafafaf;
    private int dividerColor = 0xffd0d0d0;

    private boolean isLoop = true;
    private int initPosition = 0;

    private float lastY;

    public LoopView(Context context) {
        super(context);
        init(context);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics());
        // Whole pixels, so aligned scroll offsets are exact multiples of the item height.
        itemHeight = Math.round(textSize * LINE_SPACING);
        gestureDetector = new GestureDetector(context, new LoopViewGestureListener(this));
        gestureDetector.setIsLongpressEnabled(false);

        paintOuterText = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintOuterText.setTextAlign(Paint.Align.CENTER);
        paintOuterText.setTextSize(textSize);
        paintOuterText.setColor(outerTextColor);

        paintCenterText = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintCenterText.setTextAlign(Paint.Align.CENTER);
        paintCenterText.setTextSize(textSize * 1.1f);
        paintCenterText.setColor(centerTextColor);

        paintIndicator = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintIndicator.setColor(dividerColor);
        paintIndicator.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
    }

    /* ============================ items and position ============================ */

    /**
     * Shows a new list. The scroll offset is cleared, so the wheel shows initPosition again
     * (kept inside the new list). No selection is reported.
     */
    public void setItems(List<String> items) {
        cancelFuture();
        this.items = items == null ? new ArrayList<String>() : items;
        if (initPosition >= this.items.size()) {
            initPosition = 0;
        }
        totalScrollY = 0;
        requestLayout();
        invalidate();
    }

    public List<String> getItems() {
        return items;
    }

    /**
     * Position shown when the wheel has not been scrolled.
     */
    public void setInitPosition(int initPosition) {
        setCurrentPosition(initPosition);
    }

    /**
     * Moves the wheel to the given position at once. No selection is reported.
     */
    public void setCurrentPosition(int position) {
        cancelFuture();
        if (position < 0 || position >= items.size()) {
            position = 0;
        }
        initPosition = position;
        totalScrollY = 0;
        invalidate();
    }

    /**
     * Stops wrapping around: the first and last items are the ends of the wheel.
     */
    public void setNotLoop() {
        isLoop = false;
        invalidate();
    }

    public void setListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    /**
     * Index of the item on the centre line (0 for an empty list).
     */
    public int getSelectedItem() {
        int size = items.size();
        if (size == 0) {
            return 0;
        }
        int index = Math.round(initPosition + totalScrollY / itemHeight);
        if (isLoop) {
            return ((index % size) + size) % size;
        }
        return Math.max(0, Math.min(size - 1, index));
    }

    /**
     * Text of the selected item ("" for an empty list).
     */
    public String getItemString() {
        if (items.isEmpty()) {
            return "";
        }
        return items.get(getSelectedItem());
    }

    /**
     * Colour of the selected item, as a colour resource id.
     */
    public void setCenterTextColor(int color) {
        centerTextColor = ContextCompat.getColor(getContext(), color);
        paintCenterText.setColor(centerTextColor);
        invalidate();
    }

    /**
     * Colour of the other items, as a colour resource id.
     */
    public void setOuterTextColor(int color) {
        outerTextColor = ContextCompat.getColor(getContext(), color);
        paintOuterText.setColor(outerTextColor);
        invalidate();
    }

    /* ============================ scrolling ============================ */

    void cancelFuture() {
        ScheduledFuture<?> future = mFuture;
        if (future != null && !future.isCancelled()) {
            future.cancel(true);
            mFuture = null;
        }
    }

    /**
     * Fling with the given vertical velocity (pixels per second; positive moves the items down,
     * towards the earlier ones). The wheel slows down and then aligns to the nearest item.
     */
    void scrollBy(float velocityY) {
        cancelFuture();
        mFuture = mExecutor.scheduleWithFixedDelay(new InertiaTask(velocityY), 0, STEP, TimeUnit.MILLISECONDS);
    }

    /**
     * Aligns the item nearest to the centre line exactly on it.
     */
    private void smoothScroll() {
        int step = Math.round(itemHeight);
        int rest = ((totalScrollY % step) + step) % step;
        int offset = rest > step / 2 ? step - rest : -rest;
        cancelFuture();
        mFuture = mExecutor.scheduleWithFixedDelay(new SmoothScrollTimerTask(this, offset), 0, STEP, TimeUnit.MILLISECONDS);
    }

    private void itemSelected() {
        if (onItemSelectedListener != null) {
            postDelayed(new OnItemSelectedRunnable(this), SELECT_DELAY);
        }
    }

    /**
     * Smallest and largest totalScrollY of a wheel that does not loop.
     */
    private float minScrollY() {
        return -initPosition * itemHeight;
    }

    private float maxScrollY() {
        return (items.size() - 1 - initPosition) * itemHeight;
    }

    /**
     * Keeps a non-looping wheel between its ends; returns true when the value was cut.
     */
    private boolean clampScroll() {
        if (isLoop || items.isEmpty()) {
            return false;
        }
        if (totalScrollY < minScrollY()) {
            totalScrollY = Math.round(minScrollY());
            return true;
        }
        if (totalScrollY > maxScrollY()) {
            totalScrollY = Math.round(maxScrollY());
            return true;
        }
        return false;
    }

    /**
     * Moves the wheel by the velocity and slows it down each step; hands over to the alignment
     * when slow enough or at an end of a non-looping wheel.
     */
    private class InertiaTask implements Runnable {
        private static final float MAX_VELOCITY = 6000f;
        private static final float MIN_VELOCITY = 40f;
        private static final float DECELERATION = 0.94f;
        private float velocity;

        InertiaTask(float velocityY) {
            velocity = Math.max(-MAX_VELOCITY, Math.min(MAX_VELOCITY, velocityY));
        }

        @Override
        public void run() {
            if (Math.abs(velocity) < MIN_VELOCITY) {
                cancelFuture();
                handler.sendEmptyMessage(MSG_SCROLL_LOOP);
                return;
            }
            totalScrollY = totalScrollY - Math.round(velocity * STEP / 1000f);
            velocity = velocity * DECELERATION;
            if (clampScroll()) {
                cancelFuture();
                handler.sendEmptyMessage(MSG_SCROLL_LOOP);
            }
            handler.sendEmptyMessage(MSG_INVALIDATE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return super.onTouchEvent(event);
        }
        boolean fling = gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelFuture();
                lastY = event.getRawY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getRawY();
                totalScrollY = totalScrollY + Math.round(lastY - y);
                lastY = y;
                clampScroll();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            default:
                if (!fling) {
                    handler.sendEmptyMessage(MSG_SCROLL_LOOP);
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return true;
    }

    /* ============================ layout and drawing ============================ */

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (widthMode != MeasureSpec.EXACTLY) {
            float max = 0;
            for (String item : items) {
                max = Math.max(max, paintCenterText.measureText(item));
            }
            int wanted = (int) Math.ceil(max + textSize * 2) + getPaddingLeft() + getPaddingRight();
            width = widthMode == MeasureSpec.AT_MOST ? Math.min(width, wanted) : wanted;
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY) {
            int wanted = Math.round(itemHeight * ITEMS_VISIBLE) + getPaddingTop() + getPaddingBottom();
            height = heightMode == MeasureSpec.AT_MOST ? Math.min(height, wanted) : wanted;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paintIndicator);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paintIndicator);
        int size = items.size();
        if (size == 0) {
            return;
        }
        float position = initPosition + totalScrollY / itemHeight;
        int base = (int) Math.floor(position);
        float fraction = position - base;
        int half = (int) Math.ceil(getHeight() / itemHeight / 2) + 1;
        for (int k = -half; k <= half; k++) {
            int index = base + k;
            if (isLoop) {
                index = ((index % size) + size) % size;
            } else if (index < 0 || index >= size) {
                continue;
            }
            float distance = k - fraction;
            float itemCenter = centerY + distance * itemHeight;
            boolean center = Math.abs(distance) < 0.5f;
            Paint paint = center ? paintCenterText : paintOuterText;
            // Items fade out towards the top and bottom edges.
            float ratio = Math.min(1f, Math.abs(distance) / (ITEMS_VISIBLE / 2f + 0.5f));
            paint.setAlpha(Math.round(255 * (1f - ratio * 0.8f)));
            Paint.FontMetrics fm = paint.getFontMetrics();
            float baseline = itemCenter - (fm.ascent + fm.descent) / 2;
            canvas.drawText(items.get(index), centerX, baseline, paint);
        }
        paintCenterText.setAlpha(Color.alpha(centerTextColor));
        paintOuterText.setAlpha(Color.alpha(outerTextColor));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelFuture();
    }
}
