/*
 * Binds ShowVideoActivity's ivPreView from the layout and clears it on unbind; the one-argument
 * constructor searches the activity's whole window.
 */
package cn.lansabex.tms_siji.ui.main.me.help;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lansabex.tms_siji.R;

public class ShowVideoActivity_ViewBinding implements Unbinder {
    private ShowVideoActivity target;

    @UiThread
    public ShowVideoActivity_ViewBinding(ShowVideoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ShowVideoActivity_ViewBinding(ShowVideoActivity target, View source) {
        this.target = target;

        // Fails if the layout has no ImageView with this id.
        target.ivPreView = Utils.findRequiredViewAsType(source, R.id.ivPreView, "field 'ivPreView'", ImageView.class);
    }

    @Override
    public void unbind() {
        ShowVideoActivity target = this.target;
        // A second unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivPreView = null;
    }
}
