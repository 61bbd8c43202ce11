/*
 * Assigns each bound field of ForgetPwdActivity by looking up its view id under a root view, and
 * nulls them all again in unbind. ButterKnife's findRequiredViewAsType fails when a view is absent
 * or of another type, so the layout must contain every id listed.
 */
package cn.lansabex.tms_siji.ui.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lansabex.tms_siji.R;

public class ForgetPwdActivity_ViewBinding implements Unbinder {
    private ForgetPwdActivity target;

    public ForgetPwdActivity_ViewBinding(ForgetPwdActivity target) {
        // Uses the window's decor view as the root, so ids anywhere in the activity's content
        // resolve.
        this(target, target.getWindow().getDecorView());
    }

    public ForgetPwdActivity_ViewBinding(ForgetPwdActivity target, View source) {
        this.target = target;

        target.img_pwd_visible = Utils.findRequiredViewAsType(source, R.id.img_pwd_visible, "field 'img_pwd_visible'", ImageView.class);
        target.img_pwd_visible2 = Utils.findRequiredViewAsType(source, R.id.img_pwd_visible2, "field 'img_pwd_visible2'", ImageView.class);
        target.et_pwd_login = Utils.findRequiredViewAsType(source, R.id.et_pwd_login, "field 'et_pwd_login'", EditText.class);
        target.et_pwd_login2 = Utils.findRequiredViewAsType(source, R.id.et_pwd_login2, "field 'et_pwd_login2'", EditText.class);
        target.tvNext = Utils.findRequiredViewAsType(source, R.id.tvNext, "field 'tvNext'", TextView.class);
        target.phone_num = Utils.findRequiredViewAsType(source, R.id.phone_num, "field 'phone_num'", EditText.class);
        target.getcode = Utils.findRequiredViewAsType(source, R.id.getcode, "field 'getcode'", TextView.class);
        target.verification_code = Utils.findRequiredViewAsType(source, R.id.verification_code, "field 'verification_code'", EditText.class);
        target.tvStepDot2 = Utils.findRequiredViewAsType(source, R.id.tvStepDot2, "field 'tvStepDot2'", TextView.class);
        target.tvDot2 = Utils.findRequiredViewAsType(source, R.id.tvDot2, "field 'tvDot2'", TextView.class);
        target.tvLoginType = Utils.findRequiredViewAsType(source, R.id.tvLoginType, "field 'tvLoginType'", TextView.class);
        target.ll_phone_num = Utils.findRequiredViewAsType(source, R.id.ll_phone_num, "field 'll_phone_num'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ForgetPwdActivity target = this.target;
        // unbind works once only: target is cleared before the fields are nulled, so a second call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.img_pwd_visible = null;
        target.img_pwd_visible2 = null;
        target.et_pwd_login = null;
        target.et_pwd_login2 = null;
        target.tvNext = null;
        target.phone_num = null;
        target.getcode = null;
        target.verification_code = null;
        target.tvStepDot2 = null;
        target.tvDot2 = null;
        target.tvLoginType = null;
        target.ll_phone_num = null;
    }
}
