/*
 * Binds and releases the view fields of HelpCenterActivity: each constructor looks up the five
 * required views by id in a root view and assigns them, and unbind sets them back to null.
 */
package cn.lansabex.tms_siji.ui.main.me.help;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lansabex.tms_siji.R;

public class HelpCenterActivity_ViewBinding implements Unbinder {
    private HelpCenterActivity target;

    /**
     * Uses the window's decor view as the root, so the activity's content must already be set.
     */
    public HelpCenterActivity_ViewBinding(HelpCenterActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup throws if the id is missing or the view has the wrong type, naming the field in
     * the message.
     */
    public HelpCenterActivity_ViewBinding(HelpCenterActivity target, View source) {
        this.target = target;
        target.floating_ll = Utils.findRequiredView(source, R.id.floating_ll, "field 'floating_ll'");
        target.bannerRecycler = Utils.findRequiredViewAsType(source, R.id.bannerRecycler, "field 'bannerRecycler'", RecyclerView.class);
        target.questionRecycler = Utils.findRequiredViewAsType(source, R.id.questionRecycler, "field 'questionRecycler'", RecyclerView.class);
        target.etSearchQa = Utils.findRequiredViewAsType(source, R.id.etSearchQa, "field 'etSearchQa'", EditText.class);
        target.ivDel = Utils.findRequiredViewAsType(source, R.id.ivDel, "field 'ivDel'", ImageView.class);
    }

    @Override
    public void unbind() {
        HelpCenterActivity target = this.target;
        // Unbinding is allowed once; a second call finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.floating_ll = null;
        target.bannerRecycler = null;
        target.questionRecycler = null;
        target.etSearchQa = null;
        target.ivDel = null;
    }
}
