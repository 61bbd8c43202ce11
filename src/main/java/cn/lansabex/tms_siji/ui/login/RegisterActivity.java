/*
 * Sets up the registration screen: two password fields, each with its own eye icon that switches
 * the field between masked and plain text, and a link that closes the screen. The two toggles keep
 * separate flags, so showing one password leaves the other as it was. All listeners are attached
 * in initView(), so the bound fields must be filled in before it runs.
 */
package cn.lansabex.tms_siji.ui.login;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.lansabex.core.utils.AppUtils;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;

public class RegisterActivity extends BaseActivity {
    @BindView(R.id.img_pwd_visible)
    ImageView img_pwd_visible;     //是否显示成密码
    @BindView(R.id.img_pwd_visible2)
    ImageView img_pwd_visible2;     //是否显示成密码
    @BindView(R.id.et_pwd_login)
    EditText et_pwd_login;     //密码
    @BindView(R.id.et_pwd_login2)
    EditText et_pwd_login2;     //密码
    @BindView(R.id.tvToLogin)
    TextView tvToLogin;
    /**
     * false means the matching field is taken to be masked, so the first tap on its icon reveals
     * the text.
     */
    private boolean visible = false;
    private boolean visible2 = false;


    @Override
    public int getResId() {
        return R.layout.activity_register;
    }

    @Override
    public BasePresenter initPresenter() {
        // No presenter is created, so this screen loads no data of its own.
        return null;
    }

    @Override
    public void initView() {
        // Clears the title text shown by the base activity.
        getCenter_txt().setText("");      //将原生标题放空
        img_pwd_visible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (visible) {
                    // Masking again: swapping the transformation method redraws the text, and the
                    // next line puts the cursor after the last character so typing resumes at the
                    // end.
                    et_pwd_login.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    et_pwd_login.setSelection(et_pwd_login.getText().toString().length());
                    visible = false;
                    img_pwd_visible.setImageResource(R.drawable.icon_pwd_gone);
                    if (!AppUtils.isSoftShowing(getActivity())) {
                        AppUtils.hideKeyboard(v);
                    }
                } else {
                    // Shows the text as typed; the flag and the icon are updated together so they
                    // stay in step.
                    et_pwd_login.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    et_pwd_login.setSelection(et_pwd_login.getText().toString().length());
                    visible = true;
                    img_pwd_visible.setImageResource(R.drawable.icon_pwd_visible);
                }
            }
        });
        img_pwd_visible2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as above, acting only on the second password field and its own flag.
                if (visible2) {
                    et_pwd_login2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    et_pwd_login2.setSelection(et_pwd_login2.getText().toString().length());
                    visible2 = false;
                    img_pwd_visible2.setImageResource(R.drawable.icon_pwd_gone);
                    if (!AppUtils.isSoftShowing(getActivity())) {
                        AppUtils.hideKeyboard(v);
                    }
                } else {
                    et_pwd_login2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    et_pwd_login2.setSelection(et_pwd_login2.getText().toString().length());
                    visible2 = true;
                    img_pwd_visible2.setImageResource(R.drawable.icon_pwd_visible);
                }
            }
        });

        tvToLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing this activity returns to whatever screen opened it.
                finish();
            }
        });
    }
}
