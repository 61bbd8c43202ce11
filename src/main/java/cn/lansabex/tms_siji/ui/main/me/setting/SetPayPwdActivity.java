/*
 * Runs a two-step payment password reset on one screen. Step one shows the mobile number from
 * shared preferences read-only, asks the server to send a code to it, and posts the entered code
 * for checking. When that check succeeds, the step-one views are hidden, the step-two views are
 * shown, and isOnNext flips so the same tvNext button submits instead. Step two validates the two
 * password fields, posts both through MD5Utils.encode, stores is_password as "1" and closes the
 * screen. The TimeCount that drives the getcode label is shared by the send handler, its own
 * onFinish override and onDestroy.
 */
package cn.lansabex.tms_siji.ui.main.me.setting;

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

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 设置新密码 修改支付密码
 * 第一步：验证身份,第二步：输入新密码
 */
public class SetPayPwdActivity extends BaseActivity {
    @BindView(R.id.img_pwd_visible)
    ImageView img_pwd_visible;
    @BindView(R.id.img_pwd_visible2)
    ImageView img_pwd_visible2;
    @BindView(R.id.et_pwd_login)
    EditText et_pwd_login;
    @BindView(R.id.et_pwd_login2)
    EditText et_pwd_login2;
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
    @BindView(R.id.tvNext)
    TextView tvNext;
    @BindView(R.id.ll_phone_num)
    LinearLayout ll_phone_num;
    /**
     * The number the last successful code request went to, held as an Object. It stays null until
     * a send succeeds, and the timer's onFinish compares the field text against it.
     */
    private Object mSendPhone;



    @Override
    public BasePresenter initPresenter() {
        // No presenter is returned; every request on this screen is issued directly from the click
        // handlers.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields through SetPayPwdActivity_ViewBinding, which looks each id up
        // in the window's decor view.
        ButterKnife.bind(this);
    }

    @Override
    public int getResId() {
        return R.layout.activity_set_pay_pwd;
    }

    /**
     * Built in initView and torn down in onDestroy. start() is called only from the success branch
     * of the code request.
     */
    TimeCount time;

    /**
     * True while on step one (identity check). Set false once the code is verified, so the next
     * tvNext click runs the password branch; nothing sets it back to true.
     */
    boolean isOnNext = true;
    /**
     * Read from the launching intent with a default of false. It only chooses which success toast
     * appears after the new password is saved.
     */
    boolean isNewSet = false;
    @Override
    public void initView() {
        isNewSet = getIntent().getBooleanExtra("isNewSet",false);
        getCenter_txt().setText("");
        // The mobile stored in shared preferences, defaulting to an empty string. The field is
        // then disabled and greyed so the number cannot be typed over.
        final String phoneNum = (String) SharedPreferencesUtil.getData(context, "mobile", "");
        phone_num.setText(phoneNum);
        phone_num.setEnabled(false);
        ll_phone_num.setBackgroundResource(R.drawable.ic_login_et_bg_disable);
        phone_num.setTextColor(Color.parseColor("#AAAAAA"));
        // The timer is tied to the getcode label; the override adds one check after the base
        // finish handling.
        time = new TimeCount(context,getcode,false,60000, 1000) {
            @Override
            public void onFinish() {
                super.onFinish();
                final String newPhone = phone_num.getText().toString();
                // Objects.equals accepts the null mSendPhone. Before any send, the field text
                // differs from null, so the label is reset. If the field still matches the number
                // the code went to, the label is left as the base onFinish set it.
                if (!Objects.equals(newPhone, mSendPhone)) {
                    getcode.setText("发送验证码");
                }
            }
        };
        img_pwd_visible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // visible starts false, so the first tap shows the text in plain form. Each tap
                // swaps the transformation method, the flag and the icon together.
                if (visible) {
                    et_pwd_login.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    // Changing the transformation method moves the cursor, so it is placed back at
                    // the end of the text.
                    et_pwd_login.setSelection(et_pwd_login.getText().toString().length());
                    visible = false;
                    img_pwd_visible.setImageResource(R.drawable.icon_pwd_gone);
                    // hideKeyboard runs only when isSoftShowing reports false.
                    if (!AppUtils.isSoftShowing(getActivity())) {
                        AppUtils.hideKeyboard(v);
                    }
                } else {
                    et_pwd_login.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    et_pwd_login.setSelection(et_pwd_login.getText().toString().length());//移动光标到末尾
                    visible = true;
                    img_pwd_visible.setImageResource(R.drawable.icon_pwd_visible);
                }
            }
        });
        // Same toggle as the first field, applied to the confirmation field and tracked by its own
        // visible2 flag.
        img_pwd_visible2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                    et_pwd_login2.setSelection(et_pwd_login2.getText().toString().length());//移动光标到末尾
                    visible2 = true;
                    img_pwd_visible2.setImageResource(R.drawable.icon_pwd_visible);
                }
            }
        });
        getcode.setOnClickListener(new NoDoubleClickListener(3000) {
            @Override
            public void onNoDoubleClick(final View v) {
                // The request is sent only when the field passes isMobileNumber. Otherwise a
                // format toast is shown and nothing is posted.
                if (StringUtils.isMobileNumber(phone_num.getText().toString())) {
                    // Posts the number with type paycode. The onStart and onFinish overrides wrap
                    // the call in the progress indicator.
                    OkGo.<List<String>>post("https://api.example/index.php/driverApi/V1_0_6/getCode")
                            .params("mobile", phone_num.getText().toString())
                            .params("type", "paycode")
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
                                    // The timer is started and mSendPhone is recorded only after
                                    // success, so a failed request changes neither.
                                    time.start();
                                    mSendPhone = phone_num.getText().toString();
                                    Map<String, String> map2 = new HashMap<>();
                                    map2.put("passwordverificationcode_status", "发送成功");
                                    // Success and failure send the same analytics event, told
                                    // apart by the status value in the map.
                                    MobclickAgent.onEvent(v.getContext(), "Sendverificationcode_click", map2);

                                }

                                @Override
                                public void onError(Response<List<String>> response) {
                                    super.onError(response);
                                    Map<String, String> map2 = new HashMap<>();
                                    map2.put("passwordverificationcode_status", "发送失败");
                                    MobclickAgent.onEvent(v.getContext(), "Sendverificationcode_click", map2);
                                }
                            });
                } else {
                    ToastUtils.showShort(context, "手机号格式不正确，请修改");
                }
            }
        });
        phone_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the clear button only while the field holds text. Clearing the field fires
                // this watcher again with length 0 and hides the button.
                if (editable.length() == 0) {
                    findViewById(R.id.clear).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.clear).setVisibility(View.VISIBLE);
                }
            }
        });
        findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phone_num.setText("");
            }
        });
        tvNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // When AntiShake.check returns true, the click is dropped before any validation.
                if (AntiShake.check(v)) {
                    return;
                }

                if (isOnNext) {
                    if (StringUtils.isEmpty(phone_num.getText().toString())) {
                        ToastUtils.showShort(context, "手机号码不能为空");
                        return;
                    }
                    if (!StringUtils.isMobileNumber(phone_num.getText().toString())) {
                        ToastUtils.showShort(context, "手机号格式不正确，请修改");
                        return;
                    }
                    if (verification_code.getText().length() == 0) {
                        ToastUtils.showShort(context, "验证码不能为空");
                        return;
                    }
                    // Only the length is checked, and it must be exactly four. For example, "123"
                    // or "12345" gets the format toast and no request is made.
                    if (verification_code.getText().length() != 4) {
                        ToastUtils.showShort(context, "验证码格式不正确");
                        return;
                    }
                    MobclickAgent.onEvent(v.getContext(), "nextstep_click");
                    // Only the entered code is posted; the phone number is not sent with it.
                    OkGo.<List<String>>post("https://api.example/index.php/driverApi/V1_0_6/updatePayPasswordVerify")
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
                                    // Only onSuccess changes the layout. Because this callback has
                                    // no onError override, a rejected code leaves the screen on
                                    // step one with isOnNext still true.
                                    findViewById(R.id.step1).setVisibility(View.GONE);
                                    findViewById(R.id.step2).setVisibility(View.VISIBLE);
                                    tvStepDot2.setTextColor(getResources().getColor(R.color.colorPrimary));
                                    tvDot2.setBackgroundResource(R.drawable.dot_blue);
                                    tvNext.setText("提交");
                                    isOnNext = false;
                                }
                            });
                } else {
                    if (StringUtils.isEmpty(et_pwd_login.getText().toString())) {
                        ToastUtils.showShort(context, "新密码不能为空");
                        return;
                    }
                    // The new password must be exactly six characters. The confirmation only has
                    // to be non-empty and equal to it, which gives it the same length.
                    if (et_pwd_login.getText().length() != 6) {
                        ToastUtils.showShort(context, "新密码格式不正确");
                        return;
                    }
                    if (StringUtils.isEmpty(et_pwd_login2.getText().toString())) {
                        ToastUtils.showShort(context, "请再次输入支付密码");
                        return;
                    }
                    if (!et_pwd_login.getText().toString().equals(et_pwd_login2.getText().toString())) {
                        ToastUtils.showShort(context, "两次密码输入不一致");
                        return;
                    }

                    MobclickAgent.onEvent(v.getContext(), "Submit_click");

                    // Both fields pass through MD5Utils.encode before posting, so the request
                    // carries the encoded values rather than the typed text.
                    OkGo.<List<System>>post("https://api.example/index.php/driverApi/V1_0_6/updatePayPassword")
                            .params("pwd", MD5Utils.encode(et_pwd_login.getText().toString()))
                            .params("pwdConfirm", MD5Utils.encode(et_pwd_login2.getText().toString()))
                            .execute(new AesCallBack<List<System>>(context, false) {

                                @Override
                                public void onStart(Request<List<System>, ? extends Request> request) {
                                    super.onStart(request);
                                    onProgressStart();
                                }

                                @Override
                                public void onSuccess(Response<List<System>> response) {
                                    super.onSuccess(response);
                                    if(isNewSet){
                                        ToastUtils.showShort(context, "密码设置成功");
                                    }else {
                                        ToastUtils.showShort(context, "密码修改成功");
                                    }
                                    // Records in preferences that a payment password now exists,
                                    // then closes the activity.
                                    SharedPreferencesUtil.saveData(context,"is_password","1");
                                    finish();

                                }

                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                    onProgressEnd();
                                }


                            });
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer, then calls onFinish directly so its label handling runs once more.
        // Setting time to null lets the null check skip any later cleanup.
        if (time != null) {
            time.cancel();
            time.onFinish();
            time = null;
        }
    }

    /**
     * Visibility flags for the two password fields. While a flag is false, the next tap on its
     * icon reveals the text.
     */
    private boolean visible = false;
    private boolean visible2 = false;
}
