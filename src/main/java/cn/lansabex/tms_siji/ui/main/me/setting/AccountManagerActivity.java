package cn.lansabex.tms_siji.ui.main.me.setting;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.lansabex.core.callback.AesCallBack;
import cn.lansabex.core.utils.AppUtils;
import cn.lansabex.core.utils.DiaUtils;
import cn.lansabex.core.utils.NoDoubleClickListener;
import cn.lansabex.core.utils.SharedPreferencesUtil;
import cn.lansabex.core.utils.StringUtils;
import cn.lansabex.core.utils.ToastUtils;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.ui.login.ForgetPwdActivity;
import cn.lansabex.tms_siji.utils.TimeCount;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.List;

/**
 * 账号与安全: change the phone number, change the login password, or delete the account. Deleting
 * asks for confirmation, then for an SMS code sent to the stored number (getCode type
 * "delaccount"), which delAccountVerify checks before delAccount is posted. After deletion the
 * stored credentials are cleared and the login screen opens as a new task.
 */
public class AccountManagerActivity extends BaseActivity {
    View llDelAccount;
    TextView tvDelMobile;
    EditText etDelCode;
    TextView tvDelGetCode;
    TimeCount time;

    @Override
    public int getResId() {
        return R.layout.activity_account_manager;
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    public void initView() {
        getCenter_txt().setText("账号与安全");
        showTitleDivider();

        llDelAccount = findViewById(R.id.llDelAccount);
        tvDelMobile = findViewById(R.id.tvDelMobile);
        etDelCode = findViewById(R.id.etDelCode);
        tvDelGetCode = findViewById(R.id.tvDelGetCode);
        time = new TimeCount(context, tvDelGetCode, false, 60000, 1000);

        findViewById(R.id.tvChangePhone).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(new Intent(context, ChangePhoneActivity.class));
            }
        });
        findViewById(R.id.tvChangePwd).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(new Intent(context, ForgetPwdActivity.class).putExtra(ForgetPwdActivity.FROM, "setting"));
            }
        });
        findViewById(R.id.tvDelAccount).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                DiaUtils.showDia(context, "注销账号", "注销后账号的全部信息将被清除且无法恢复，确定要注销账号吗？", "取消", "继续注销", new DiaUtils.CallBack() {
                    @Override
                    public void ok() {
                        tvDelMobile.setText((String) SharedPreferencesUtil.getData(context, "mobile", ""));
                        llDelAccount.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void cancel() {
                    }
                });
            }
        });
        tvDelGetCode.setOnClickListener(new NoDoubleClickListener(3000) {
            @Override
            public void onNoDoubleClick(View v) {
                sendCode();
            }
        });
        findViewById(R.id.tvDelConfirm).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                String code = etDelCode.getText().toString().trim();
                if (code.length() == 0) {
                    ToastUtils.showShort(context, "验证码不能为空");
                    return;
                }
                if (code.length() != 4) {
                    ToastUtils.showShort(context, "请输入4位短信验证码");
                    return;
                }
                verifyAndDelete(code);
            }
        });
    }

    private void sendCode() {
        String mobile = (String) SharedPreferencesUtil.getData(context, "mobile", "");
        if (!StringUtils.isMobileNumber(mobile)) {
            ToastUtils.showShort(context, "手机号格式不正确");
            return;
        }
        OkGo.<List<String>>post("https://api.freight.example/index.php/driverApi/V1_0_6/getCode")
                .params("mobile", mobile)
                .params("type", "delaccount")
                .execute(new AesCallBack<List<String>>(context, false) {
                    @Override
                    public void onStart(Request<List<String>, ? extends Request> request) {
                        super.onStart(request);
                        onProgressStart();
                    }

                    @Override
                    public void onSuccess(Response<List<String>> response) {
                        ToastUtils.showShort(context, "发送成功");
                        time.start();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        onProgressEnd();
                    }
                });
    }

    private void verifyAndDelete(String code) {
        OkGo.<List<String>>post("https://api.freight.example/index.php/driverApi/V1_0_6/delAccountVerify")
                .params("identify", code)
                .execute(new AesCallBack<List<String>>(context, false) {
                    @Override
                    public void onStart(Request<List<String>, ? extends Request> request) {
                        super.onStart(request);
                        onProgressStart();
                    }

                    @Override
                    public void onSuccess(Response<List<String>> response) {
                        delAccount();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        onProgressEnd();
                    }
                });
    }

    private void delAccount() {
        OkGo.<List<String>>post("https://api.freight.example/index.php/driverApi/V1_0_6/delAccount")
                .execute(new AesCallBack<List<String>>(context, false) {
                    @Override
                    public void onStart(Request<List<String>, ? extends Request> request) {
                        super.onStart(request);
                        onProgressStart();
                    }

                    @Override
                    public void onSuccess(Response<List<String>> response) {
                        ToastUtils.showShort(context, "账号已注销");
                        // intentLogin clears id and token and opens login with NEW_TASK|CLEAR_TASK,
                        // as the logout in SettingActivity does; the number goes too.
                        SharedPreferencesUtil.saveData(context, "mobile", "");
                        AppUtils.intentLogin(context);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        onProgressEnd();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        time.cancel();
    }
}
