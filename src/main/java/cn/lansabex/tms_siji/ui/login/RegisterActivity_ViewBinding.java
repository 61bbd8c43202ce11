/*
 * Binds the five views RegisterActivity uses to its fields by id and clears them again in
 * unbind(), which throws if called a second time.
 */
package cn.lansabex.tms_siji.ui.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lansabex.tms_siji.R;

public class RegisterActivity_ViewBinding implements Unbinder {
    private RegisterActivity target;

    public RegisterActivity_ViewBinding(RegisterActivity target) {
        // Uses the decor view as the root so any view in the window can be found.
        this(target, target.getWindow().getDecorView());
    }

    public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
        this.target = target;

        // A missing id or a view of another class makes this throw, naming the field in the
        // message.
        target.img_pwd_visible = Utils.findRequiredViewAsType(source, R.id.img_pwd_visible, "field 'img_pwd_visible'", ImageView.class);
        target.img_pwd_visible2 = Utils.findRequiredViewAsType(source, R.id.img_pwd_visible2, "field 'img_pwd_visible2'", ImageView.class);
        target.et_pwd_login = Utils.findRequiredViewAsType(source, R.id.et_pwd_login, "field 'et_pwd_login'", EditText.class);
        target.et_pwd_login2 = Utils.findRequiredViewAsType(source, R.id.et_pwd_login2, "field 'et_pwd_login2'", EditText.class);
        target.tvToLogin = Utils.findRequiredViewAsType(source, R.id.tvToLogin, "field 'tvToLogin'", TextView.class);
    }

    @Override
    public void unbind() {
        RegisterActivity target = this.target;
        // The target is nulled before the fields, so a repeated call hits this check instead of
        // clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.img_pwd_visible = null;
        target.img_pwd_visible2 = null;
        target.et_pwd_login = null;
        target.et_pwd_login2 = null;
        target.tvToLogin = null;
    }
}
