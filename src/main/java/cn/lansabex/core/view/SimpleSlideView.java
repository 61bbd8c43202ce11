/*
 * Overlays a NestedScrollView on another child and routes touches between them. The scroll view's
 * content starts with a spacer, and touches on the spacer go to the view underneath, so the lower
 * view stays visible and usable until the panel is scrolled up. onFinishInflate must run before
 * everything else, because it captures the children the other methods use. The panel height sizes
 * the spacer so that only that much of the panel shows at first. Scroll changes are summed and
 * reported after they settle.
 */
package cn.lansabex.core.view;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import cn.lansabex.core.utils.ScreenUtils;

import com.apkfuns.logutils.LogUtils;

public class SimpleSlideView extends FrameLayout {
    private static final String TAG = "SimpleSlideView";
    View canScrollView;
    NestedScrollView uper;
    View under;
    View space;
    private ScrollListener scrollListener;
    /**
     * Uses the Looper of the thread that builds the view. A report that arrives with no listener
     * set is dropped.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MESSAGE_SEARCH) {
                if (scrollListener != null) {
                    scrollListener.scroll(uper, msg.arg1);
                }
            }
        }
    };


    public SimpleSlideView(Context context) {
        super(context);
    }

    public NestedScrollView getScrollView() {
        return uper;
    }

    public SimpleSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public SimpleSlideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public SimpleSlideView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LogUtils.i(TAG + "--->onFinishInflate");

        // Expected layout: child 0 is the lower view, and child 1 is a NestedScrollView whose
        // first child is a ViewGroup holding the spacer and then the scrollable content. Any other
        // structure fails here with a cast or null error.
        under = getChildAt(0);
        uper = (NestedScrollView) getChildAt(1);
        space = ((ViewGroup) uper.getChildAt(0)).getChildAt(0);
        canScrollView = ((ViewGroup) uper.getChildAt(0)).getChildAt(1);
        uper.setSmoothScrollingEnabled(true);
    }

    /**
     * Running scroll delta, computed as old Y minus new Y. It is positive for net movement toward
     * the top and is reset whenever the panel sits at Y 0.
     */
    int scroll_dy = 0;
    private static final int MESSAGE_SEARCH = 1;

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
        // The scroll listener is wired only on API 23 and later. On older devices the listener is
        // stored but never called. This also needs uper, which onFinishInflate sets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            uper.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (uper.getScrollY() == 0) {
                        scroll_dy = 0;
                    }
                    // Example: Y 300 to 250 adds 50, and 250 to 400 adds -150, for a total of
                    // -100. Reaching Y 0 restarts the sum, so 50 to 0 leaves exactly 50.
                    scroll_dy += oldScrollY - scrollY;
                    // Debounce: report the accumulated scroll 500ms after the last change
                    if (handler.hasMessages(MESSAGE_SEARCH)) {
                        handler.removeMessages(MESSAGE_SEARCH);
                    }
                    Message message = new Message();
                    message.what = MESSAGE_SEARCH;
                    message.arg1 = scroll_dy;
                    handler.sendMessageDelayed(message, 500);
                }
            });
        }
    }

    /**
     * Hit test in screen coordinates. x and y are relative to this layout, so its screen origin is
     * added before comparing with the view's screen rectangle. The left and top edges count as
     * inside, the right and bottom edges do not. A null view never matches.
     */
    private boolean isViewUnder(View view, int x, int y) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int viewX = location[0];
        int viewY = location[1];

        int[] parentor = new int[2];
        this.getLocationOnScreen(parentor);
        int parentorX = parentor[0];
        int parentorY = parentor[1];

        return ((x + parentorX) >= viewX && (x + parentorX) < (viewX + view.getWidth())
                && (y + parentorY) >= viewY && (y + parentorY) < (viewY + view.getHeight()));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The spacer check comes first, so touches on the gap reach the lower view even when
        // scrolling is disabled. Touches on the content are refused while canScrollList is false,
        // and all remaining touches are refused while canScrollListInAnyEvent is false. Returning
        // false reports the event as not handled.
        if (isViewUnder(space, (int) ev.getX(), (int) ev.getY())) {
            return under.dispatchTouchEvent(ev);
        } else if (isViewUnder(canScrollView, (int) (ev.getX()), (int) (ev.getY())) && !canScrollList) {
            return false;
        } else if (!canScrollListInAnyEvent) {
            return false;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * The spacer becomes screen height minus the given height minus the status bar height.
     * Example: screen 1920, status bar 60 and height 400 give a spacer of 1460. The spacer's
     * params must be LinearLayout.LayoutParams.
     */
    public void setPanelHeight(int height) {
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) space.getLayoutParams();
        int underHeight = ScreenUtils.getScreenHeight(getContext()) - height - ScreenUtils.getStatusHeight(getContext());
        pannelHeight = height;
        param.height = underHeight;

        space.setLayoutParams(param);
        invalidate();
    }

    /**
     * Stays 200 until one of the setPanelHeight overloads runs.
     */
    private int pannelHeight = 200;

    public int getPannelHeight() {
        return pannelHeight;
    }

    /**
     * Read by dispatchTouchEvent and set through setEnableScroll and setEnableScroll2.
     */
    boolean canScrollList = true;
    boolean canScrollListInAnyEvent = true;

    /**
     * Sizes the spacer from the RecyclerView's first laid-out child. With no children the panel
     * height is 0 and the spacer takes the full screen height. Otherwise the panel shows the first
     * child's measured height.
     */
    public void setPanelHeight(RecyclerView rv) {
        LogUtils.i(TAG + "setPanelHeight  " + rv.getLayoutManager().getChildCount());
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        if (rv.getLayoutManager().getChildCount() == 0) {
            pannelHeight = 0;
            param.height = ScreenUtils.getScreenHeight(getContext());
            space.setLayoutParams(param);
        } else {
            pannelHeight = rv.getLayoutManager().getChildAt(0).getMeasuredHeight() * 1;
            int[] location = new int[2];
            space.getLocationOnScreen(location);
            // If the spacer has already scrolled above the screen top, its position cannot be
            // used, so nothing changes and invalidate is skipped.
            if (location[1] < 0) {

                return;
            }

            // Uses the spacer's real screen top instead of the status bar height. Example: screen
            // 1920, first item 300 and spacer top 80 give 1540.
            int underHeight = ScreenUtils.getScreenHeight(getContext()) - pannelHeight - location[1];
            param.height = underHeight;
            space.setLayoutParams(param);


            // With two or more children and the panel at rest, the panel is moved up 200 px,
            // showing that much more of the list.
            if (rv.getLayoutManager().getChildCount() >= 2) {
                if (uper.getScrollY() == 0)
                    uper.scrollBy(0, 200);
            }
            LogUtils.i(TAG + "setPanelHeight  under H=" + underHeight);
        }


        invalidate();
    }

    /**
     * Scrolls smoothly by num pixels from the current position, not to an absolute offset.
     */
    public void scrollTo(int num) {
        uper.smoothScrollBy(0, num);
        invalidate();
        LogUtils.i("scroll->" + num);
    }

    /**
     * Returns the panel to scroll Y 0, where the whole spacer shows. The logged Y is read as the
     * smooth scroll starts, so it can still show the old value.
     */
    public void scrollToBottom() {
        uper.fling(0);
        uper.smoothScrollTo(0, 0);
        LogUtils.i("scroll Y->" + uper.getScrollY());
        invalidate();
    }

    public void setEnableScroll(boolean b) {
        this.canScrollList = b;
    }

    public void setEnableScroll2(boolean b) {
        this.canScrollListInAnyEvent = b;
    }

    /**
     * Receives the debounced sum built in the scroll listener.
     */
    public interface ScrollListener {
        void scroll(NestedScrollView v, int scroll_dy);
    }
}
