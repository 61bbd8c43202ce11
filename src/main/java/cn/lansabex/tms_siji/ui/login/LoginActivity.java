package cn.lansabex.tms_siji.ui.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.lansabex.core.Api;
import cn.lansabex.core.callback.AesCallBack;
import cn.lansabex.core.utils.MD5Utils;
import cn.lansabex.core.utils.NoDoubleClickListener;
import cn.lansabex.core.utils.SharedPreferencesUtil;
import cn.lansabex.core.utils.StringUtils;
import cn.lansabex.core.utils.ToastUtils;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.base.MyApplication;
import cn.lansabex.tms_siji.ui.main.MainSijiActivity;
import cn.lansabex.tms_siji.ui.main.me.setting.WebActivity2;
import cn.lansabex.tms_siji.utils.PhoneNumberAuthUtil;
import cn.lansabex.tms_siji.utils.TimeCount;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * Sign-in screen: SMS-code login (the default) or password login, switched with iv_change_type.
 * Before the first login it asks for consent to the user agreement and privacy policy; without
 * it no request leaves the screen. After consent it first offers one-tap login (the page that
 * PhoneNumberAuthUtil configures, whose "其他方式登录" leads back here). A successful login saves
 * id, token and mobile and opens the main screen.
 */
public class LoginActivity extends BaseActivity {
    @BindView(R.id.img_pwd_visible)
    ImageView img_pwd_visible;
    @BindView(R.id.getcode)
    TextView getcode;
    @BindView(R.id.phone_num)
    EditText phone_num;
    @BindView(R.id.normal_login)
    TextView normal_login;
    @BindView(R.id.verification_code)
    EditText verification_code;
    @BindView(R.id.et_pwd_login)
    EditText et_pwd_login;
    @BindView(R.id.iv_change_type)
    ImageView iv_change_type;
    @BindView(R.id.tv_register_or_forgot_pwd)
    TextView tv_register_or_forgot_pwd;
    @BindView(R.id.tvLoginType)
    TextView tvLoginType;

    TimeCount time;
    private PhoneNumberAuthHelper authHelper;
    /**
     * False: SMS-code login, true: password login.
     */
    private boolean isPwdLogin = false;
    private boolean visible = false;

    @Override
    public int getResId() {
        return R.layout.activity_login;
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    public void initView() {
        showLoginType();
        time = new TimeCount(context, getcode, false, 60000, 1000);

        iv_change_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPwdLogin = !isPwdLogin;
                showLoginType();
            }
        });
        img_pwd_visible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (visible) {
                    et_pwd_login.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    visible = false;
                    img_pwd_visible.setImageResource(R.drawable.icon_pwd_gone);
                } else {
                    et_pwd_login.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    visible = true;
                    img_pwd_visible.setImageResource(R.drawable.icon_pwd_visible);
                }
                et_pwd_login.setSelection(et_pwd_login.getText().toString().length());
            }
        });
        tv_register_or_forgot_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPwdLogin) {
                    startActivity(new Intent(context, ForgetPwdActivity.class));
                } else {
                    startActivity(new Intent(context, RegisterActivity.class));
                }
            }
        });
        getcode.setOnClickListener(new NoDoubleClickListener(3000) {
            @Override
            public void onNoDoubleClick(View v) {
                sendCode();
            }
        });
        normal_login.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                login();
            }
        });

        if (hasConsent()) {
            quickLogin();
        } else {
            showPolicyDialog();
        }
    }

    /**
     * Title, visible fields and the link text follow the login type.
     */
    private void showLoginType() {
        tvLoginType.setText(isPwdLogin ? "密码登录" : "验证码登录");
        findViewById(R.id.ll_pwd).setVisibility(isPwdLogin ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_code).setVisibility(isPwdLogin ? View.GONE : View.VISIBLE);
        tv_register_or_forgot_pwd.setText(isPwdLogin ? "忘记密码" : "注册账号");
    }

    private boolean hasConsent() {
        return (Boolean) SharedPreferencesUtil.getData(context, "index_policy_showed", false);
    }

    /**
     * Phone number of the form, or null after a toast when it is empty or malformed.
     */
    private String checkedPhone() {
        String phone = phone_num.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showShort(context, "手机号码不能为空");
            return null;
        }
        if (!StringUtils.isMobileNumber(phone)) {
            ToastUtils.showShort(context, "手机号格式不正确，请修改");
            return null;
        }
        return phone;
    }

    private void sendCode() {
        if (!hasConsent()) {
            showPolicyDialog();
            return;
        }
        String phone = checkedPhone();
        if (phone == null) {
            return;
        }
        OkGo.<List<String>>post(Api.getCode)
                .params("mobile", phone)
                .params("type", "login")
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
                        ToastUtils.showShort(context, "发送成功");
                        time.start();
                    }
                });
    }

    private void login() {
        if (!hasConsent()) {
            showPolicyDialog();
            return;
        }
        String phone = checkedPhone();
        if (phone == null) {
            return;
        }
        if (isPwdLogin) {
            String pwd = et_pwd_login.getText().toString();
            if (StringUtils.isEmpty(pwd)) {
                ToastUtils.showShort(context, "密码不能为空");
                return;
            }
            login(OkGo.<LoginModel>post(Api.PwdLogin)
                    .params("mobile", phone)
                    .params("pwd", MD5Utils.encode(pwd)));
        } else {
            String code = verification_code.getText().toString().trim();
            if (StringUtils.isEmpty(code)) {
                ToastUtils.showShort(context, "验证码不能为空");
                return;
            }
            if (code.length() != 4) {
                ToastUtils.showShort(context, "请输入4位短信验证码");
                return;
            }
            login(OkGo.<LoginModel>post(Api.IdentifyLogin)
                    .params("mobile", phone)
                    .params("identify", code));
        }
    }

    /**
     * Sends a login request; on success keeps the session and opens the main screen. A refused
     * login shows the server's message (602) or opens the register screen (605/607).
     */
    private void login(PostRequest<LoginModel> request) {
        request.execute(new AesCallBack<LoginModel>(context, false) {
            @Override
            public void onStart(Request<LoginModel, ? extends Request> request) {
                super.onStart(request);
                onProgressStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                onProgressEnd();
            }

            @Override
            public void onSuccess(Response<LoginModel> response) {
                super.onSuccess(response);
                LoginModel model = response.body();
                SharedPreferencesUtil.saveData(context, "id", model.id);
                SharedPreferencesUtil.saveData(context, "token", model.token);
                SharedPreferencesUtil.saveData(context, "mobile", model.mobile);
                startActivity(new Intent(context, MainSijiActivity.class));
                finish();
            }
        });
    }

    /**
     * One-tap login with the phone's own number. Where the carrier gateway is not available the
     * helper answers onTokenFailed and the form stays.
     */
    private void quickLogin() {
        authHelper = PhoneNumberAuthHelper.getInstance(context, new TokenResultListener() {
            @Override
            public void onTokenSuccess(String result) {
                try {
                    JSONObject ret = new JSONObject(result);
                    // 600000: the token of the number; other codes only report the page's state
                    if ("600000".equals(ret.optString("code"))) {
                        PhoneNumberAuthUtil.closeAuthActivity(authHelper);
                        login(OkGo.<LoginModel>post(Api.quicklyLogin)
                                .params("accessToken", ret.optString("token")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String result) {
                PhoneNumberAuthUtil.closeAuthActivity(authHelper);
            }
        });
        PhoneNumberAuthUtil.setUpUIConfig(authHelper);
        authHelper.getLoginToken(context, 5000);
    }

    /**
     * Consent to the user agreement and the privacy policy. Agreeing saves index_policy_showed,
     * starts the SDKs that wait for it and offers one-tap login; disagreeing leaves the form, and
     * any login asks again.
     */
    private void showPolicyDialog() {
        String text = "欢迎使用！请您在使用前仔细阅读《用户协议》和《隐私政策》。点击“同意”即表示您已阅读并同意上述协议。";
        SpannableString message = new SpannableString(text);
        link(message, text, "《用户协议》", Api.protocolOwner);
        link(message, text, "《隐私政策》", Api.privacyPolicy);

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("用户协议和隐私政策")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferencesUtil.saveData(context, "index_policy_showed", true);
                        MyApplication.getApplication().initLater();
                        quickLogin();
                    }
                })
                .setNegativeButton("不同意", null)
                .create();
        dialog.show();
        ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void link(SpannableString message, String text, final String name, final String url) {
        int start = text.indexOf(name);
        message.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, WebActivity2.class);
                intent.putExtra("title", name.substring(1, name.length() - 1));
                intent.putExtra("url", url);
                startActivity(intent);
            }
        }, start, start + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        time.cancel();
    }

    /**
     * The sign-in answer of login, identifyLogin and quicklyLogin.
     */
    public static class LoginModel implements Serializable {
        public String id;
        public String token;
        public String mobile;
    }
}
