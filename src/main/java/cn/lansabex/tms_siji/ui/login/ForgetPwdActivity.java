/*
 * Runs a two-step password screen for either a forgotten password or a password change from
 * settings, with the mode chosen by the FROM intent extra. In step one, the user enters a phone
 * number and a 4-digit SMS code. Codes are requested through getcode, which drives a 60-second
 * TimeCount, and the code is checked on the server. On success, step1 is swapped for step2 and
 * isOnNext is cleared, so tvNext becomes a submit button. Step two validates the new password
 * pair, MD5-hashes both entries and posts them; the reset path also sends the server reset code
 * held in verification_code's tag.
 */
package cn.lansabex.tms_siji.ui.login;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lansabex.core.callback.AesCallBack;
import cn.lansabex.core.utils.AntiShake;
import cn.lansabex.core.utils.AppUtils;
import cn.lansabex.core.utils.MD5Utils;
import cn.lansabex.core.utils.NoDoubleClickListener;
import cn.lansabex.core.utils.SharedPreferencesUtil;
import cn.lansabex.core.utils.StringUtils;
import cn.lansabex.core.utils.ToastUtils;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.utils.TimeCount;

import com.apkfuns.logutils.LogUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Two pieces of state steer every button: from, where only "setting" is ever tested, and isOnNext,
 * which marks the current step.
 */
public class ForgetPwdActivity extends BaseActivity {
    /**
     * Intent extra key: its mere presence switches the title and icon to the change-password form,
     * and its value becomes from.
     */
    public static final String FROM = "from";

    @BindView(R.id.img_pwd_visible)
    ImageView img_pwd_visible;
    @BindView(R.id.img_pwd_visible2)
    ImageView img_pwd_visible2;
    @BindView(R.id.et_pwd_login)
    EditText et_pwd_login;
    @BindView(R.id.et_pwd_login2)
    EditText et_pwd_login2;
    @BindView(R.id.tvNext)
    TextView tvNext;
    /**
     * Countdown shown on getcode, built with 60000 total and 1000 per tick; it is started only
     * after a code request succeeds.
     */
    TimeCount time;
    @BindView(R.id.phone_num)
    EditText phone_num;
    @BindView(R.id.getcode)
    TextView getcode;
    @BindView(R.id.verification_code)
    EditText verification_code;
    @BindView(R.id.tvStepDot2)
    TextView tvStepDot2;
    @BindView(R.id.tvDot2)
    TextView tvDot2;

    /**
     * True during step one. It is set false only when the server accepts the code, so the next
     * tvNext click runs the password-submit branch; nothing sets it back to true.
     */
    boolean isOnNext = true;
    @BindView(R.id.tvLoginType)
    TextView tvLoginType;
    @BindView(R.id.ll_phone_num)
    LinearLayout ll_phone_num;
    /**
     * Whether each password field currently shows plain text; false matches the hidden state the
     * fields start in.
     */
    private boolean visible = false;
    private boolean visible2 = false;
    /**
     * Any value other than "setting" follows the reset endpoints and analytics events.
     */
    private String from = "reset";

    @Override
    public int getResId() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    public void initView() {
        // An extra whose value is not "setting" still changes the title, yet the flow stays on the
        // reset endpoints.
        if (getIntent().hasExtra(FROM)) {
            from = getIntent().getStringExtra(FROM);
            tvLoginType.setText("修改密码");
            ((ImageView) findViewById(R.id.ivLoginType)).setImageResource(R.drawable.ic_find_pwd);
        } else {
            tvLoginType.setText("找回密码");
            ((ImageView) findViewById(R.id.ivLoginType)).setImageResource(R.drawable.ic_change_login_pwd);
            from = "reset";
        }
        getCenter_txt().setText("");

        // In the settings path, the number comes from the saved "mobile" preference (empty string
        // if absent), and the field is locked and greyed, so codes can only go to that number.
        if ("setting".equals(from)) {
            String mobile = (String) SharedPreferencesUtil.getData(context, "mobile", "");
            phone_num.setText(mobile);
            phone_num.setEnabled(false);

            ll_phone_num.setBackgroundResource(R.drawable.ic_login_et_bg_disable);
            phone_num.setTextColor(Color.parseColor("#AAAAAA"));
        }

        // After the countdown ends, the label is reset to the send-code text only when the field's
        // number differs from mSendPhone. Example: a code goes to one number, the user then edits
        // the field, and when the countdown finishes the label is reset.
        time = new TimeCount(context, getcode, false, 60000, 1000) {
            @Override
            public void onFinish() {
                super.onFinish();
                if (!Objects.equals(phone_num.getText().toString(), mSendPhone)) {
                    getcode.setText("发送验证码");
                }
            }
        };
        img_pwd_visible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips between masked and plain text, then moves the cursor back to the
                // end of the existing text.
                if (visible) {
                    et_pwd_login.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    et_pwd_login.setSelection(et_pwd_login.getText().toString().length());
                    visible = false;
                    img_pwd_visible.setImageResource(R.drawable.icon_pwd_gone);
                    if (!AppUtils.isSoftShowing(getActivity()))
                        AppUtils.hideKeyboard(v);
                } else {
                    et_pwd_login.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    et_pwd_login.setSelection(et_pwd_login.getText().toString().length());
                    visible = true;
                    img_pwd_visible.setImageResource(R.drawable.icon_pwd_visible);
                }
            }
        });
        // Same toggle for the confirmation field, with its own flag and icon.
        img_pwd_visible2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (visible2) {
                    et_pwd_login2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    et_pwd_login2.setSelection(et_pwd_login2.getText().toString().length());
                    visible2 = false;
                    img_pwd_visible2.setImageResource(R.drawable.icon_pwd_gone);
                    if (!AppUtils.isSoftShowing(getActivity()))
                        AppUtils.hideKeyboard(v);
                } else {
                    et_pwd_login2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    et_pwd_login2.setSelection(et_pwd_login2.getText().toString().length());
                    visible2 = true;
                    img_pwd_visible2.setImageResource(R.drawable.icon_pwd_visible);
                }
            }
        });
        // Taps go through NoDoubleClickListener built with 3000, so repeated taps are filtered
        // before any request is sent.
        getcode.setOnClickListener(new NoDoubleClickListener(3000) {
            @Override
            public void onNoDoubleClick(View v) {
                // The phone number must be non-empty and pass StringUtils.isMobileNumber; either
                // failure shows a toast and sends nothing.
                if (StringUtils.isEmpty(phone_num.getText().toString())) {
                    ToastUtils.showShort(context, "手机号码不能为空");
                    return;
                }
                if (!StringUtils.isMobileNumber(phone_num.getText().toString())) {
                    ToastUtils.showShort(context, "手机号格式不正确，请修改");
                    return;
                }

                // Sent as the request's type: "uppwd" in the settings path, "repwd" otherwise.
                String smsType = from.equals("setting") ? "uppwd" : "repwd";
                OkGo.<List<String>>post("https://api.driver-app.example/index.php/driverApi/V1_0_6/getCode")
                        .params("mobile", phone_num.getText().toString())
                        .params("type", smsType)
                        .execute(new AesCallBack<List<String>>(context, false) {
                            @Override
                            public void onStart(Request<List<String>, ? extends Request> request) {
                                super.onStart(request);
                                // onStart and onFinish bracket the request with the progress
                                // indicator.
                                onProgressStart();
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                onProgressEnd();
                            }

                            @Override
                            public void onSuccess(Response<List<String>> response) {
                                super.onSuccess(response);
                                ToastUtils.showShort(context, "发送成功");
                                // The countdown starts only here, and mSendPhone records the
                                // number the code went to, which the TimeCount's onFinish compares
                                // against later.
                                time.start();
                                mSendPhone = phone_num.getText().toString();
                                // The event name and status key differ between the settings and
                                // reset paths; the status value marks the send as succeeded.
                                if (smsType == "uppwd") {
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("passwordverificationcode_status", "发送成功");
                                    MobclickAgent.onEvent(v.getContext(), "Sendvericationcode_click", map);
                                } else {
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("Forgotpasswordverificationcode_status", "发送成功");
                                    MobclickAgent.onEvent(v.getContext(), "Forgetpasswordandsendverificationcode_click", map);
                                }
                            }

                            @Override
                            public void onError(Response<List<String>> response) {
                                super.onError(response);
                                // Same split on failure, with the status value marking the send as
                                // failed.
                                if (smsType == "uppwd") {
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("passwordverificationcode_status", "发送失败");
                                    MobclickAgent.onEvent(v.getContext(), "Sendverificationcode_click", map);
                                } else {
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("Forgotpasswordverificationcode_status", "发送失败");
                                    MobclickAgent.onEvent(v.getContext(), "Forgetpasswordandsendverificationcode_click", map);
                                }
                            }
                        });
            }
        });

        // The clear button is visible only while the phone field holds text; for example, deleting
        // the last digit hides it.
        phone_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    findViewById(R.id.clear).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.clear).setVisibility(View.VISIBLE);
                }
            }
        });

        findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone_num.setText("");
            }
        });
        findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone_num.setText("");
            }
        });
        // Losing focus hides the clear button; regaining focus shows it again only if the field
        // still has text.
        phone_num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    findViewById(R.id.clear).setVisibility(View.GONE);
                } else {
                    if (phone_num.getText().length() > 0)
                        findViewById(R.id.clear).setVisibility(View.VISIBLE);
                }
            }
        });
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true result from AntiShake.check drops this click entirely.
                if (AntiShake.check(v)) {
                    return;
                }

                // The analytics event fires on every accepted tap, before validation, so taps that
                // then fail validation are counted too.
                if (from.equals("setting")) {
                    MobclickAgent.onEvent(v.getContext(), "nestep_click");
                } else {
                    MobclickAgent.onEvent(v.getContext(), "Forgetyourpasswordnext_click");
                }

                // Step one checks, in order: phone non-empty, phone format, code non-empty, code
                // length exactly 4. For example, "123" fails on length.
                if (isOnNext) {
                    if (StringUtils.isEmpty(phone_num.getText().toString())) {
                        ToastUtils.showShort(context, "手机号码不能为空");
                        return;
                    }
                    if (!StringUtils.isMobileNumber(phone_num.getText().toString())) {
                        ToastUtils.showShort(context, "手机号格式不正确，请修改");
                        return;
                    }
                    if (StringUtils.isEmpty(verification_code.getText().toString())) {
                        ToastUtils.showShort(context, "验证码不能为空");
                        return;
                    }
                    if (verification_code.getText().length() != 4) {
                        ToastUtils.showShort(context, "请输入4位短信验证码");
                        return;
                    }

                    // The settings path verifies through updatePasswordVerify; the response body
                    // is not read, and success alone moves the screen to step two.
                    if (from.equals("setting")) {
                        OkGo.<List<String>>post("https://api.driver-app.example/index.php/driverApi/V1_0_6/updatePasswordVerify")
                                .params("mobile", phone_num.getText().toString())
                                .params("identify", verification_code.getText().toString())
                                .execute(new AesCallBack<List<String>>(context, false) {
                                    @Override
                                    public void onStart(Request<List<String>, ? extends Request> request) {
                                        super.onStart(request);
                                        onProgressStart();
                                    }

                                    @Override
                                    public void onFinish() {
                                        super.onFinish();
                                        onProgressEnd();
                                    }

                                    @Override
                                    public void onSuccess(Response<List<String>> response) {
                                        super.onSuccess(response);
                                        ToastUtils.showShort(context, "校验成功");

                                        // Moving to step two hides step1, shows step2, colours the
                                        // second step marker, renames the button and clears
                                        // isOnNext.
                                        findViewById(R.id.step1).setVisibility(View.GONE);
                                        findViewById(R.id.step2).setVisibility(View.VISIBLE);

                                        tvStepDot2.setTextColor(getResources().getColor(R.color.colorPrimary));
                                        tvDot2.setBackgroundResource(R.drawable.dot_blue);

                                        tvNext.setText("提交");
                                        isOnNext = false;
                                    }
                                });
                    } else {
                        // The reset path verifies through forgetPassword and expects a
                        // ResetVerifyCodeModel body, whose code is needed at submit.
                        OkGo.<ResetVerifyCodeModel>post("https://api.driver-app.example/index.php/driverApi/V1_0_6/forgetPassword")
                                .params("mobile", phone_num.getText().toString())
                                .params("identify", verification_code.getText().toString())
                                .execute(new AesCallBack<ResetVerifyCodeModel>(context, false) {
                                    @Override
                                    public void onStart(Request<ResetVerifyCodeModel, ? extends Request> request) {
                                        super.onStart(request);
                                        onProgressStart();
                                    }

                                    @Override
                                    public void onFinish() {
                                        super.onFinish();
                                        onProgressEnd();
                                    }

                                    @Override
                                    public void onSuccess(Response<ResetVerifyCodeModel> response) {
                                        super.onSuccess(response);

                                        LogUtils.e("success----->resetVerifyCode received");
                                        // the server's reset code is needed again when submitting the new password
                                        verification_code.setTag(response.body().resetVerifyCode);

                                        ToastUtils.showShort(context, "校验成功");
                                        findViewById(R.id.step1).setVisibility(View.GONE);
                                        findViewById(R.id.step2).setVisibility(View.VISIBLE);

                                        tvStepDot2.setTextColor(getResources().getColor(R.color.colorPrimary));
                                        tvDot2.setBackgroundResource(R.drawable.dot_blue);

                                        tvNext.setText("提交");
                                        isOnNext = false;
                                    }
                                });
                    }
                } else {
                    // New password rules: non-empty, 6 to 20 characters inclusive, rejected when
                    // AppUtils.isNumeric or AppUtils.isChar returns true, and matching the
                    // non-empty confirmation. For example, "12345" fails on length alone.
                    if (StringUtils.isEmpty(et_pwd_login.getText().toString())) {
                        ToastUtils.showShort(context, "新密码不能为空");
                        return;
                    }
                    if (et_pwd_login.getText().length() < 6 || et_pwd_login.getText().length() > 20) {
                        ToastUtils.showShort(context, "新密码格式不正确");
                        return;
                    }
                    if (AppUtils.isNumeric(et_pwd_login.getText().toString())) {
                        ToastUtils.showShort(context, "新密码格式不正确");
                        return;
                    }
                    if (AppUtils.isChar(et_pwd_login.getText().toString())) {
                        ToastUtils.showShort(context, "新密码格式不正确");
                        return;
                    }
                    if (StringUtils.isEmpty(et_pwd_login2.getText().toString())) {
                        ToastUtils.showShort(context, "请再次输入登录密码");
                        return;
                    }
                    if (!et_pwd_login.getText().toString().equals(et_pwd_login2.getText().toString())) {
                        ToastUtils.showShort(context, "两次密码输入不一致");
                        return;
                    }

                    // mobile is always sent. resetVerifyCode is added only on the reset path, read
                    // from the tag set in step one; the settings submit sends no code.
                    HttpParams params = new HttpParams();
                    params.put("mobile", phone_num.getText().toString());
                    if (from.equals("setting")) {
                        MobclickAgent.onEvent(v.getContext(), "Suit_click");
                    } else {
                        params.put("resetVerifyCode", verification_code.getTag().toString());
                        MobclickAgent.onEvent(v.getContext(), "Forgetpasswordsubmission_click");
                    }
                    // Both entries are hashed with MD5Utils.encode, so only the hashes leave the
                    // device, and the confirmation hash is sent alongside the password hash.
                    params.put("pwd", MD5Utils.encode(et_pwd_login.getText().toString()));
                    params.put("pwdConfirm", MD5Utils.encode(et_pwd_login2.getText().toString()));

                    // The endpoint name appended to the base path follows the mode: updatePassword
                    // for settings, resetPassword otherwise.
                    String url = from.equals("setting") ? "updatePassword" : "resetPassword";
                    OkGo.<List<System>>post("https://api.driver-app.example/index.php/driverApi/V1_0_6/" + url)
                            .params(params)
                            .execute(new AesCallBack<List<System>>(context, false) {
                                @Override
                                public void onStart(Request<List<System>, ? extends Request> request) {
                                    super.onStart(request);
                                    onProgressStart();
                                }

                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                    onProgressEnd();
                                }

                                @Override
                                public void onSuccess(Response<List<System>> response) {
                                    super.onSuccess(response);
                                    // After a settings change, the user is sent to login via
                                    // AppUtils.intentLogin and asked to sign in again; after a
                                    // reset, a toast is shown and this screen is closed.
                                    if (from.equals("setting")) {
                                        AppUtils.intentLogin(context);
                                        ToastUtils.showShort(context, "密码修改成功，请重新登录");
                                    } else {
                                        ToastUtils.showShort(context, "修改成功");
                                        finish();
                                    }

                                }
                            });
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer updates getcode after the screen is destroyed, and
        // drops the reference.
        if (time != null) {
            time.cancel();
            time = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills every @BindView field right after super.onCreate, through the generated binding
        // class.
        ButterKnife.bind(this);
    }

    /**
     * The number the last successful code request used; it stays null until a code has been sent.
     */
    private Object mSendPhone;

    /**
     * Body of the forgetPassword response. Its resetVerifyCode is read by the outer class in step
     * one and kept in verification_code's tag.
     */
    public class ResetVerifyCodeModel implements Serializable {
        private String resetVerifyCode;
    }
}
