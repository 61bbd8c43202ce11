/* Stand-in for SmartRefreshLayout 1.1.x (not served here): what a header or footer view is told by the layout. */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshInternal {

    View getView();

    /** Called once the view is placed in a layout; height and the largest drag height in px. */
    void onInitialized(RefreshKernel kernel, int height, int maxDragHeight);

    /** Called while the view is pulled; this stand-in has no pull gesture, so it never calls it. */
    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    /** Called when a pull is let go; never called here (no pull gesture). */
    void onReleased(RefreshLayout layout, int height, int maxDragHeight);

    /** Called when a refresh starts (header); no load starts here, so a footer never gets it. */
    void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight);

    /** Called when the refresh ends (header); returns how long the end state stays shown (ms). */
    int onFinish(RefreshLayout layout, boolean success);
}
