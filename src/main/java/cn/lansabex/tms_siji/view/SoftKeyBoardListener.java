package cn.lansabex.tms_siji.view;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes, by watching the visible height of the window
 * that holds the given view: a drop of more than 200 px means the keyboard opened, a rise of as
 * much means it closed. The height passed is the change (about the keyboard's height).
 */
public class SoftKeyBoardListener {
    private static final int MIN_CHANGE = 200;

    private final View rootView;
    private final OnSoftKeyBoardChangeListener listener;
    private int rootViewVisibleHeight;

    private SoftKeyBoardListener(View view, OnSoftKeyBoardChangeListener listener) {
        rootView = view;
        this.listener = listener;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                if (rootViewVisibleHeight == visibleHeight) {
                    return;
                }
                if (rootViewVisibleHeight - visibleHeight > MIN_CHANGE) {
                    listener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
                    rootViewVisibleHeight = visibleHeight;
                } else if (visibleHeight - rootViewVisibleHeight > MIN_CHANGE) {
                    listener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
                    rootViewVisibleHeight = visibleHeight;
                }
            }
        });
    }

    public static void setListener(View view, OnSoftKeyBoardChangeListener listener) {
        new SoftKeyBoardListener(view, listener);
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
