/*
 * Binds the settings screen's views to an activity: it looks up three check boxes and three
 * clickable rows in a root view and stores the check boxes in the activity's fields. Each row
 * sends its clicks to the activity's onViewClicked. Calling unbind() once clears those fields and
 * detaches the click listeners. A second call throws.
 */
package cn.lansabex.tms_siji.ui.main.me.setting;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lansabex.tms_siji.R;

public class NormalSettingActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), which is how a repeated unbind is detected.
   */
  private NormalSettingActivity target;

  /**
   * Kept only so unbind() can remove the listener that was attached to this row.
   */
  private View settingNotifyView;

  private View settingFontSizeView;

  private View settingShareView;

  /**
   * Searches the activity's whole window, so the layout must already be set before this runs.
   */
  public NormalSettingActivity_ViewBinding(NormalSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NormalSettingActivity_ViewBinding(final NormalSettingActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception if the id is missing or is not a CheckBox; the quoted
    // text names the field in that message.
    target.setting_play_sound = Utils.findRequiredViewAsType(source, R.id.setting_play_sound, "field 'setting_play_sound'", CheckBox.class);
    target.setting_screen_light = Utils.findRequiredViewAsType(source, R.id.setting_screen_light, "field 'setting_screen_light'", CheckBox.class);
    target.goDetail = Utils.findRequiredViewAsType(source, R.id.setting_to_detail_form_notif, "field 'goDetail'", CheckBox.class);
    // The row is not stored in the activity, so it is held here; the text names the handler in a
    // lookup failure.
    view = Utils.findRequiredView(source, R.id.setting_notify, "method 'onViewClicked'");
    settingNotifyView = view;
    // The debouncing listener drops rapid repeat taps. It passes the clicked view on, so one
    // handler can tell the three rows apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_font_size, "method 'onViewClicked'");
    settingFontSizeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_share, "method 'onViewClicked'");
    settingShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    NormalSettingActivity target = this.target;
    // Reads and nulls target first, so any later call takes this branch.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.setting_play_sound = null;
    target.setting_screen_light = null;
    target.goDetail = null;

    // Listeners are removed so these views stop holding a reference to the activity after
    // unbinding.
    settingNotifyView.setOnClickListener(null);
    settingNotifyView = null;
    settingFontSizeView.setOnClickListener(null);
    settingFontSizeView = null;
    settingShareView.setOnClickListener(null);
    settingShareView = null;
  }
}
