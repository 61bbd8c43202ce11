/*
 * Looks up a fixed set of views by resource id and stores each one in a field of the activity,
 * then clears those same fields on unbind. The two constructors chain so that every view is found
 * once from a single root view. A missing id, or a view of the wrong class, makes Butter Knife's
 * lookup throw, so the layout must hold all thirty-seven ids before binding. unbind() first
 * detaches the activity and then nulls the same fields in the same order. It can succeed only once
 * per binding.
 */
package cn.lansabex.tms_siji.ui.main.me.car;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.view.AuthStatusView;
import cn.lansabex.tms_siji.view.LicensePlateView;
import cn.lansabex.tms_siji.view.TextEditTextView;

public class CarAddAndDetailsActivity_ViewBinding implements Unbinder {
    /**
     * This is the activity whose fields receive the views. It is kept only so unbind() can clear
     * them, and it is set to null there to mark the binding as spent.
     */
    private CarAddAndDetailsActivity target;

    /**
     * Binds against the window's decor view, the root of the whole window hierarchy, so each id is
     * found wherever it sits in the content layout. The content view must already be set, or the
     * first lookup throws.
     */
    public CarAddAndDetailsActivity_ViewBinding(CarAddAndDetailsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup searches the source subtree for the id and checks the result against the given
     * class. The quoted text only names the field in the exception raised when the id is absent or
     * the type differs. Lookups run in this order, so a failure aborts the constructor with the
     * earlier fields already assigned.
     */
    public CarAddAndDetailsActivity_ViewBinding(CarAddAndDetailsActivity target, View source) {
        this.target = target;

        target.up_xsz_f_del = Utils.findRequiredViewAsType(source, R.id.up_xsz_f_del, "field 'up_xsz_f_del'", ImageView.class);
        target.up_xsz_b_del = Utils.findRequiredViewAsType(source, R.id.up_xsz_b_del, "field 'up_xsz_b_del'", ImageView.class);
        target.up_dlysz_del2 = Utils.findRequiredViewAsType(source, R.id.up_dlysz_del2, "field 'up_dlysz_del2'", ImageView.class);
        target.remark_top = Utils.findRequiredViewAsType(source, R.id.remark_top, "field 'remark_top'", AuthStatusView.class);
        target.step2_road_txt = Utils.findRequiredViewAsType(source, R.id.step2_road_txt, "field 'step2_road_txt'", TextEditTextView.class);
        // Here and on several lines below, the field name differs from the id: step2_car_type goes
        // into mStep2CarType. The error text names the field, so search the layout by the id, not
        // by the message.
        target.mStep2CarType = Utils.findRequiredViewAsType(source, R.id.step2_car_type, "field 'mStep2CarType'", LinearLayout.class);
        target.step2_car_color = Utils.findRequiredViewAsType(source, R.id.step2_car_color, "field 'step2_car_color'", LinearLayout.class);
        target.step2_car_energy_type = Utils.findRequiredViewAsType(source, R.id.step2_car_energy_type, "field 'step2_car_energy_type'", LinearLayout.class);
        target.step2_car_energy_type_txt = Utils.findRequiredViewAsType(source, R.id.step2_car_energy_type_txt, "field 'step2_car_energy_type_txt'", TextView.class);
        target.step2_car_heding_txt = Utils.findRequiredViewAsType(source, R.id.step2_car_heding_txt, "field 'step2_car_heding_txt'", TextView.class);
        // The fields the user types into are bound as EditText, while their neighbours are
        // TextView. Changing a widget's class in the layout means changing the class here too, or
        // the type check fails.
        target.step2_car_syr_txt = Utils.findRequiredViewAsType(source, R.id.step2_car_syr_txt, "field 'step2_car_syr_txt'", EditText.class);
        target.step2_car_color_txt = Utils.findRequiredViewAsType(source, R.id.step2_car_color_txt, "field 'step2_car_color_txt'", TextView.class);
        target.mStep2CarTypeTxt = Utils.findRequiredViewAsType(source, R.id.step2_car_type_txt, "field 'mStep2CarTypeTxt'", TextView.class);
        target.step2_car_use_type_txt = Utils.findRequiredViewAsType(source, R.id.step2_car_use_type_txt, "field 'step2_car_use_type_txt'", EditText.class);
        target.step2_car_distinguish_num_txt = Utils.findRequiredViewAsType(source, R.id.step2_car_distinguish_num_txt, "field 'step2_car_distinguish_num_txt'", EditText.class);
        target.step2_car_send_place_txt = Utils.findRequiredViewAsType(source, R.id.step2_car_send_place_txt, "field 'step2_car_send_place_txt'", EditText.class);
        target.step2_car_register_date_txt = Utils.findRequiredViewAsType(source, R.id.step2_car_register_date_txt, "field 'step2_car_register_date_txt'", TextView.class);
        target.step2_car_send_date_txt = Utils.findRequiredViewAsType(source, R.id.step2_car_send_date_txt, "field 'step2_car_send_date_txt'", TextView.class);
        target.wenhao1 = Utils.findRequiredViewAsType(source, R.id.wenhao1, "field 'wenhao1'", ImageView.class);
        target.wenhao2 = Utils.findRequiredViewAsType(source, R.id.wenhao2, "field 'wenhao2'", ImageView.class);
        target.wenhao3 = Utils.findRequiredViewAsType(source, R.id.wenhao3, "field 'wenhao3'", ImageView.class);
        target.mCarXingshizheng = Utils.findRequiredViewAsType(source, R.id.car_xsz, "field 'mCarXingshizheng'", ImageView.class);
        target.mCarXingshizheng_fu = Utils.findRequiredViewAsType(source, R.id.car_xsz_b, "field 'mCarXingshizheng_fu'", ImageView.class);
        target.mCarDaoluyunshuzheng2 = Utils.findRequiredViewAsType(source, R.id.car_daoluyunshuzheng2, "field 'mCarDaoluyunshuzheng2'", ImageView.class);
        target.iv_clear_syr = Utils.findRequiredViewAsType(source, R.id.iv_clear_syr, "field 'iv_clear_syr'", ImageView.class);
        target.iv_clear_type = Utils.findRequiredViewAsType(source, R.id.iv_clear_type, "field 'iv_clear_type'", ImageView.class);
        target.iv_clear_distinguish = Utils.findRequiredViewAsType(source, R.id.iv_clear_distinguish, "field 'iv_clear_distinguish'", ImageView.class);
        target.iv_clear_send_place = Utils.findRequiredViewAsType(source, R.id.iv_clear_send_place, "field 'iv_clear_send_place'", ImageView.class);
        target.next = Utils.findRequiredViewAsType(source, R.id.register_next, "field 'next'", Button.class);
        target.step2_jyxkz_txt = Utils.findRequiredViewAsType(source, R.id.step2_jyxkz_txt, "field 'step2_jyxkz_txt'", TextView.class);
        target.kefudianhua = Utils.findRequiredViewAsType(source, R.id.kefudianhua, "field 'kefudianhua'", TextView.class);
        target.step2_car_weight = Utils.findRequiredViewAsType(source, R.id.step2_car_weight, "field 'step2_car_weight'", TextView.class);
        // The view with id platView must be LicensePlateView or a subclass of it, since the lookup
        // checks the type before the assignment.
        target.activity_lpv = Utils.findRequiredViewAsType(source, R.id.platView, "field 'activity_lpv'", LicensePlateView.class);
        target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.out_layout_plat_num, "field 'relativeLayout'", RelativeLayout.class);
        // The scroll container is checked as the androidx NestedScrollView, so a plain ScrollView
        // under id sv would fail the type check.
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.sv, "field 'scrollView'", NestedScrollView.class);
        target.contentView = Utils.findRequiredViewAsType(source, R.id.contentView, "field 'contentView'", LinearLayout.class);
        target.bottom_layut = Utils.findRequiredViewAsType(source, R.id.bottom_layut, "field 'bottom_layut'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // Reads target into a local first, so the nulling below still reaches the activity after
        // the field is cleared.
        CarAddAndDetailsActivity target = this.target;
        // A second call finds target already null and throws, which limits each binding to one
        // unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every field the constructor set. After this the activity holds no reference to
        // these views, and any later code that touches them sees null.
        target.up_xsz_f_del = null;
        target.up_xsz_b_del = null;
        target.up_dlysz_del2 = null;
        target.remark_top = null;
        target.step2_road_txt = null;
        target.mStep2CarType = null;
        target.step2_car_color = null;
        target.step2_car_energy_type = null;
        target.step2_car_energy_type_txt = null;
        target.step2_car_heding_txt = null;
        target.step2_car_syr_txt = null;
        target.step2_car_color_txt = null;
        target.mStep2CarTypeTxt = null;
        target.step2_car_use_type_txt = null;
        target.step2_car_distinguish_num_txt = null;
        target.step2_car_send_place_txt = null;
        target.step2_car_register_date_txt = null;
        target.step2_car_send_date_txt = null;
        target.wenhao1 = null;
        target.wenhao2 = null;
        target.wenhao3 = null;
        target.mCarXingshizheng = null;
        target.mCarXingshizheng_fu = null;
        target.mCarDaoluyunshuzheng2 = null;
        target.iv_clear_syr = null;
        target.iv_clear_type = null;
        target.iv_clear_distinguish = null;
        target.iv_clear_send_place = null;
        target.next = null;
        target.step2_jyxkz_txt = null;
        target.kefudianhua = null;
        target.step2_car_weight = null;
        target.activity_lpv = null;
        target.relativeLayout = null;
        target.scrollView = null;
        target.contentView = null;
        target.bottom_layut = null;
    }
}
