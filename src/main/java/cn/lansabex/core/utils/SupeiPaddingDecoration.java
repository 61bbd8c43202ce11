/*
 * Spaces RecyclerView items by putting 2 × dividerHeight below every item and the same amount
 * above the first item only, so the list start and every gap each measure 2 × dividerHeight.
 */
package cn.lansabex.core.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SupeiPaddingDecoration extends RecyclerView.ItemDecoration  {

    private final int dividerHeight;
    private final Context context;

    public SupeiPaddingDecoration(Context context, int dividerHeig) {
        this.dividerHeight = dividerHeig;
        this.context = context;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // 第一个 item 设置高度
        if (parent.getChildLayoutPosition(view) == 0) {
            // With dividerHeight 8, the first item gets 16 above and 16 below, later items get 0
            // above and 16 below, so every gap is 16.
            outRect.top = dividerHeight  * 2;
            outRect.bottom = dividerHeight  * 2;
        }else {
            outRect.top = 0;
            outRect.bottom = dividerHeight  * 2;
        }
    }

}
