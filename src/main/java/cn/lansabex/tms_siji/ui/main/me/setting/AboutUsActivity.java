package cn.lansabex.tms_siji.ui.main.me.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.lansabex.core.callback.AesCallBack;
import cn.lansabex.tms_siji.BuildConfig;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

/**
 * 关于我们: the app name and version, and the introduction text from aboutUs when the server gives
 * one.
 */
public class AboutUsActivity extends BaseActivity {

    /**
     * The answer of aboutUs.
     */
    public static class AboutUsModel {
        public String content;
    }

    TextView tvAboutContent;

    @Override
    public int getResId() {
        return R.layout.activity_about_us;
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    public void initView() {
        getCenter_txt().setText("关于我们");
        showTitleDivider();
        ((TextView) findViewById(R.id.tvAppName)).setText(getString(R.string.app_name));
        ((TextView) findViewById(R.id.tvVersion)).setText("版本号 V" + BuildConfig.VERSION_NAME);
        tvAboutContent = findViewById(R.id.tvAboutContent);
        getData();
    }

    private void getData() {
        OkGo.<AboutUsModel>post("https://api.freight.example/index.php/driverApi/V1_0_6/aboutUs")
                .execute(new AesCallBack<AboutUsModel>(context, false) {
                    @Override
                    public void onSuccess(Response<AboutUsModel> response) {
                        AboutUsModel body = response.body();
                        if (body != null && !TextUtils.isEmpty(body.content)) {
                            tvAboutContent.setText(body.content);
                            tvAboutContent.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }
}
