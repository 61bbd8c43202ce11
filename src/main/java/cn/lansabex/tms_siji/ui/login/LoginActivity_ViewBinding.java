/*
 * Connects nine view fields of LoginActivity to views in its layout and later clears them. A
 * constructor finds each view by id under a root view and writes it straight into the activity's
 * fields, so the content view must already be set. unbind() sets every one of those fields back to
 * null and may be called only once.
 */
package cn.lansabex.tms_siji.ui.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lansabex.tms_siji.R;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Held only until unbind(); once it is null, the bindings count as cleared.
     */
    private LoginActivity target;

    public LoginActivity_ViewBinding(LoginActivity target) {
        // Uses the window's decor view as the root so the id lookups cover the whole window.
        this(target, target.getWindow().getDecorView());
    }

    public LoginActivity_ViewBinding(LoginActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent under the root or the view is not of the given
        // class; the quoted string names the field in that error.
        target.img_pwd_visible = Utils.findRequiredViewAsType(source, R.id.img_pwd_visible, "field 'img_pwd_visible'", ImageView.class);
        target.getcode = Utils.findRequiredViewAsType(source, R.id.getcode, "field 'getcode'", TextView.class);
        target.phone_num = Utils.findRequiredViewAsType(source, R.id.phone_num, "field 'phone_num'", EditText.class);
        target.normal_login = Utils.findRequiredViewAsType(source, R.id.normal_login, "field 'normal_login'", TextView.class);
        target.verification_code = Utils.findRequiredViewAsType(source, R.id.verification_code, "field 'verification_code'", EditText.class);
        target.et_pwd_login = Utils.findRequiredViewAsType(source, R.id.et_pwd_login, "field 'et_pwd_login'", EditText.class);
        target.iv_change_type = Utils.findRequiredViewAsType(source, R.id.iv_change_type, "field 'iv_change_type'", ImageView.class);
        target.tv_register_or_forgot_pwd = Utils.findRequiredViewAsType(source, R.id.tv_register_or_forgot_pwd, "field 'tv_register_or_forgot_pwd'", TextView.class);
        target.tvLoginType = Utils.findRequiredViewAsType(source, R.id.tvLoginType, "field 'tvLoginType'", TextView.class);
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // The target is nulled before the fields, so a second call fails here instead of clearing
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.img_pwd_visible = null;
        target.getcode = null;
        target.phone_num = null;
        target.normal_login = null;
        target.verification_code = null;
        target.et_pwd_login = null;
        target.iv_change_type = null;
        target.tv_register_or_forgot_pwd = null;
        target.tvLoginType = null;
    }
}
