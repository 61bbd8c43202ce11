package cn.lansabex.core.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Bottom sheet whose own background is transparent, so the rounded top of the content layout
 * shows through. Swiping down closes it unless setCanSwipeClose(false) is called.
 */
public class BottomSheetDialogCircle extends BottomSheetDialog {

    private boolean canSwipeClose = true;

    public BottomSheetDialogCircle(@NonNull Context context) {
        super(context);
    }

    public BottomSheetDialogCircle(@NonNull Context context, int theme) {
        super(context, theme);
    }

    /**
     * Whether a downward swipe may hide the sheet. When false the sheet springs back and only a
     * button, Back or an outside touch closes it.
     */
    public void setCanSwipeClose(boolean canSwipeClose) {
        this.canSwipeClose = canSwipeClose;
        getBehavior().setHideable(canSwipeClose);
    }

    @Override
    protected void onStart() {
        super.onStart();
        View sheet = findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (sheet != null) {
            sheet.setBackgroundColor(Color.TRANSPARENT);
        }
        // setCancelable(true) makes the behaviour hideable again, so the choice is reapplied here.
        if (!canSwipeClose) {
            getBehavior().setHideable(false);
        }
    }
}
