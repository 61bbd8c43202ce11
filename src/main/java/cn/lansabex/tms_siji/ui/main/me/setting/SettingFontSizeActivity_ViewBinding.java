/*
 * Links the five view fields of SettingFontSizeActivity (the seek bar, the preview text and the
 * three level labels) to views in its layout by id, and clears them on unbind. The one-argument
 * constructor searches from the activity window's decor view. Each lookup uses
 * findRequiredViewAsType, which fails if the id is absent or the view is of another type; the
 * field-name string goes into that error message.
 */
package cn.lansabex.tms_siji.ui.main.me.setting;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lansabex.tms_siji.R;

public class SettingFontSizeActivity_ViewBinding implements Unbinder {
  private SettingFontSizeActivity target;

  public SettingFontSizeActivity_ViewBinding(SettingFontSizeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SettingFontSizeActivity_ViewBinding(SettingFontSizeActivity target, View source) {
    this.target = target;

    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
    target.tvFont = Utils.findRequiredViewAsType(source, R.id.tvFont, "field 'tvFont'", TextView.class);
    target.normal = Utils.findRequiredViewAsType(source, R.id.normal, "field 'normal'", TextView.class);
    target.middle = Utils.findRequiredViewAsType(source, R.id.middle, "field 'middle'", TextView.class);
    target.big = Utils.findRequiredViewAsType(source, R.id.big, "field 'big'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingFontSizeActivity target = this.target;
    // A second unbind finds target already null and throws, so bindings can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.seekBar = null;
    target.tvFont = null;
    target.normal = null;
    target.middle = null;
    target.big = null;
  }
}
