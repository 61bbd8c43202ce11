/*
 * Adds vertical space around RecyclerView items: every item gets dividerHeight above and below it,
 * and the first item gets double that above, so the list starts 2 × dividerHeight down and
 * adjacent items sit 2 × dividerHeight apart.
 */
package cn.lansabex.core.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MenuPaddingDecoration extends RecyclerView.ItemDecoration  {

    private final int dividerHeight;
    private final Context context;

    public MenuPaddingDecoration(Context context, int dividerHeig) {
        this.dividerHeight = dividerHeig;
        this.context = context;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // 第一个 item 设置高度
        if (parent.getChildLayoutPosition(view) == 0) {
            // With dividerHeight 10, the first item sits 20 from the top, each gap is 10 + 10 =
            // 20, and the last item has 10 below it.
            outRect.top = dividerHeight  * 2;
        } else {
            outRect.top = dividerHeight;
        }
        outRect.bottom = dividerHeight;
    }
}
