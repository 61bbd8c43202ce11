/* Stand-in for top.defaults PickerView (not served here): the picker's dialog, a plain
 * android.app.Dialog without a title whose content the app sets itself. */
package top.defaults.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

public class PickerViewDialog extends Dialog {

    public PickerViewDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
