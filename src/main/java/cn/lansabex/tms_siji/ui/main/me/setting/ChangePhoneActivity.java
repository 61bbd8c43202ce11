/*
 * Drives a two-step change of the driver's mobile number. In step one the stored number is shown
 * read-only, an SMS code is requested for it, and that code is posted for verification. Only a
 * successful verification flips isOnNext to false, hides step1, shows step2 and relabels tvNext.
 * In step two a code is requested for the typed new number, and the new number and its code are
 * posted to make the change; on success the new number is saved under the "mobile" preference key
 * and the screen finishes. The two TimeCount helpers belong to the two get-code buttons, start
 * only after a send succeeds, and are cancelled in onDestroy.
 */
package cn.lansabex.tms_siji.ui.main.me.setting;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.lansabex.core.callback.AesCallBack;
import cn.lansabex.core.utils.AntiShake;
import cn.lansabex.core.utils.NoDoubleClickListener;
import cn.lansabex.core.utils.SharedPreferencesUtil;
import cn.lansabex.core.utils.StringUtils;
import cn.lansabex.core.utils.ToastUtils;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.ui.main.me.MeFragment;
import cn.lansabex.tms_siji.utils.TimeCount;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangePhoneActivity extends BaseActivity{
    @BindView(R.id.ll_phone_num)
    LinearLayout ll_phone_num;
    @BindView(R.id.phone_num)
    EditText phone_num;
    @BindView(R.id.verification_code)
    EditText verification_code;
    @BindView(R.id.getcode)
    TextView getcode;
    /**
     * Countdown tied to getcode for the current number; time_changed below does the same for
     * getcode_change, so the two steps never share a counter.
     */
    TimeCount time;
    TimeCount time_changed;
    @BindView(R.id.getcode_change)
    TextView getcode_change;
    @BindView(R.id.phone_num_change)
    EditText phone_num_change;
    @BindView(R.id.verification_code_change)
    EditText verification_code_change;
    @BindView(R.id.tvStepDot2)
    TextView tvStepDot2;
    @BindView(R.id.tvDot2)
    TextView tvDot2;
    @BindView(R.id.tvNext)
    TextView tvNext;
    /**
     * Selects which step tvNext acts on: true means verify the current number, false means submit
     * the new one. It starts true, is set false only in the verification success callback, and is
     * never set back.
     */
    boolean isOnNext = true;

    @Override
    public int getResId() {
        return R.layout.activity_change_phone;
    }

    @Override
    public void initView() {
        getCenter_txt().setText("");
        // The current number is read from preferences with "" as the default; when nothing is
        // stored the field stays empty and the next-step check rejects it as empty.
        String phone = (String) SharedPreferencesUtil.getData(context, "mobile", "");
        phone_num.setText(phone);
        // The current number is shown but cannot be edited, and the disabled background and grey
        // text mark it as fixed.
        phone_num.setEnabled(false);
        ll_phone_num.setBackgroundResource(R.drawable.ic_login_et_bg_disable);
        phone_num.setTextColor(Color.parseColor("#AAAAAA"));
        // Both helpers are built from 60000, 1000 and the button they drive; nothing happens until
        // start() is called after a successful send.
        time = new TimeCount(context, getcode, false, 60000, 1000);
        time_changed = new TimeCount(context, getcode_change, false, 60000, 1000);

        //获取验证码
        getcode.setOnClickListener(new NoDoubleClickListener(3000) {
            @Override
            public void onNoDoubleClick(View v) {
                // 发送验证码接口
                if(StringUtils.isMobileNumber(phone_num.getText().toString())){
                    // Only a number that passes isMobileNumber is posted, with type "oldtel"; any
                    // other input gets a format toast and no request is sent.
                    OkGo.<List<String>>post("https://api.example/index.php/driverApi/V1_0_6/getCode")
                            .params("mobile", phone_num.getText().toString())
                            .params("type","oldtel")
                            .execute(new AesCallBack<List<String>>(context, false) {
                                @Override
                                public void onStart(Request<List<String>, ? extends Request> request) {
                                    super.onStart(request);
                                    // onStart and onFinish wrap the request in
                                    // onProgressStart/onProgressEnd, so the progress indicator is
                                    // closed after success and after error alike.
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
                                    ToastUtils.showShort(context,"发送成功");
                                    // The countdown starts only once the server accepts the send,
                                    // so a failed send leaves getcode ready to tap again.
                                    time.start();
                                    Map<String, String> map = new HashMap<>();
                                    map.put("passwordverificationcode_status", "发送成功");
                                    // Success and error log the same event id and differ only in
                                    // the status attribute value.
                                    MobclickAgent.onEvent(v.getContext(), "Sendverificatioode_click",map);
                                }

                                @Override
                                public void onError(Response<List<String>> response) {
                                    super.onError(response);
                                    Map<String, String> map = new HashMap<>();
                                    map.put("passwordverificationcode_status", "发送失败");
                                    MobclickAgent.onEvent(v.getContext(), "Sendverificatioode_click",map);
                                }
                            });
                }else{
                    ToastUtils.showShort(context,"手机号格式不正确，请修改");
                }


            }
        });
        //手机号文本框
        phone_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button follows the content: hidden when the field is empty, shown
                // otherwise. Its click empties phone_num, the same action as the listener
                // installed near the end of initView.
                if (s.length() == 0) {
                    findViewById(R.id.clear).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.clear).setVisibility(View.VISIBLE);
                    findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            phone_num.setText("");
                        }
                    });
                }
            }
        });

        //获取新的验证码
        getcode_change.setOnClickListener(new NoDoubleClickListener(3000) {
            @Override
            public void onNoDoubleClick(View v) {
                //异常校验
                if (StringUtils.isEmpty(phone_num_change.getText().toString())) {
                    ToastUtils.showShort(context, "手机号码不能为空");
                    return;
                }
                if (!StringUtils.isMobileNumber(phone_num_change.getText().toString())) {
                    ToastUtils.showShort(context, "手机号格式不正确，请修改");
                    return;
                }
                // At this point the new number is non-empty and well formed. It is sent with type
                // "newtel", and success starts time_changed rather than time.
                OkGo.<List<String>>post("https://api.example/index.php/driverApi/V1_0_6/getCode")
                        .params("mobile", phone_num_change.getText().toString())
                        .params("type","newtel")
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
                                ToastUtils.showShort(context,"发送成功");
                                time_changed.start();
                                Map<String, String> map = new HashMap<>();
                                map.put("passwordverificationcode_status", "发送成功");
                                // This event id differs from the one used in step one, so the two
                                // sends are counted separately.
                                MobclickAgent.onEvent(v.getContext(), "Sendverifictioncode_click",map);
                            }

                            @Override
                            public void onError(Response<List<String>> response) {
                                super.onError(response);
                                Map<String, String> map = new HashMap<>();
                                map.put("passwordverificationcode_status", "发送失败");
                                MobclickAgent.onEvent(v.getContext(), "Sendverifictioncode_click",map);
                            }
                        });
            }
        });
        phone_num_change.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the same show/hide rule as the current-number field, but the click handler
                // for clear_change is set once below rather than here.
                if (s.length() == 0) {
                    findViewById(R.id.clear_change).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.clear_change).setVisibility(View.VISIBLE);
                }
            }
        });
        findViewById(R.id.clear_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone_num_change.setText("");
            }
        });
        findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone_num.setText("");
            }
        });
        phone_num_change.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override

            public void onFocusChange(View v, boolean hasFocus) {

                // Losing focus always hides clear_change; gaining focus shows it only when there
                // is text, so an empty field never shows it.
                if (!hasFocus) {

                    //失去焦点

                    findViewById(R.id.clear_change).setVisibility(View.GONE);

                } else {

                    //获得焦点
                    if (phone_num_change.getText().length() > 0) {
                        findViewById(R.id.clear_change).setVisibility(View.VISIBLE);
                    }

                }

            }

        });
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When AntiShake.check returns true the tap is dropped before any analytics event
                // or request.
                if (AntiShake.check(v)){
                    return;
                }
                if (isOnNext){

                    //校验手机验证码
                    MobclickAgent.onEvent(v.getContext(), "nexstep_click");
                    // Checks run in this order and stop at the first failure: empty number, bad
                    // format, empty code, code length not exactly 4. For example, the code "123"
                    // passes the empty check and is stopped by the length check.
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
                    if (verification_code.getText().length() != 4) {
                        ToastUtils.showShort(context, "请输入4位短信验证码");
                        return;
                    }
                    // Only the code is posted here; the current number is not sent with this
                    // request.
                    OkGo.<List<String>>post("https://api.example/index.php/driverApi/V1_0_6/updatePhoneVerify")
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
                                    ToastUtils.showShort(context,"校验成功");
                                    // The switch to step two happens only in onSuccess, and this
                                    // callback has no onError override, so a failed verification
                                    // leaves isOnNext true and the screen on step one.
                                    findViewById(R.id.step1).setVisibility(View.GONE);
                                    findViewById(R.id.step2).setVisibility(View.VISIBLE);
                                    tvStepDot2.setTextColor(getResources().getColor(R.color.colorPrimary));
                                    tvDot2.setBackgroundResource(R.drawable.dot_blue);
                                    tvNext.setText("提交");
                                    isOnNext = false;
                                }
                            });
                }else{
                    //发起提交 更换新手机号
                    MobclickAgent.onEvent(v.getContext(), "determine_click");
                    // The same ordered checks as step one, applied to the new-number and new-code
                    // fields.
                    if (StringUtils.isEmpty(phone_num_change.getText().toString())) {
                        ToastUtils.showShort(context, "手机号码不能为空");
                        return;
                    }
                    if (!StringUtils.isMobileNumber(phone_num_change.getText().toString())) {
                        ToastUtils.showShort(context, "手机号格式不正确，请修改");
                        return;
                    }
                    if (verification_code_change.getText().length() == 0) {
                        ToastUtils.showShort(context, "验证码不能为空");
                        return;
                    }
                    if (verification_code_change.getText().length() != 4) {
                        ToastUtils.showShort(context, "验证码格式不正确");
                        return;
                    }
                    OkGo.<List<System>>post("https://api.example/index.php/driverApi/V1_0_6/updatePhone")
                            .params("mobile",phone_num_change.getText().toString())
                            .params("identify", verification_code_change.getText().toString())
                            .execute(new AesCallBack<List<System>>(context,false) {
                                @Override
                                public void onStart(Request<List<System>, ? extends Request> request) {
                                    super.onStart(request);
                                    onProgressStart();
                                }
                                @Override
                                public void onSuccess(Response<List<System>> response) {
                                    super.onSuccess(response);
                                    ToastUtils.showShort(context,"修改成功");
                                    // The new number is stored locally only after the server
                                    // accepts the change; initView reads it back the next time
                                    // this screen opens.
                                    SharedPreferencesUtil.saveData(context, "mobile", phone_num_change.getText().toString());
                                    // finish() leads to onDestroy, which stops both countdowns and
                                    // calls updateData.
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
    public BasePresenter initPresenter() {
        // No presenter is used; every request is made directly from the listeners set in initView.
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both countdowns are stopped here.
        if (time != null) {
            time.cancel();
            time.onFinish();
            time = null;
        }
        if (time_changed != null) {
            time_changed.cancel();
            time_changed.onFinish();
            time_changed = null;
        }
        // Runs on every destroy, whether or not the number was actually changed.
        MeFragment.MeModel.getInstance().updateData();
    }
}
