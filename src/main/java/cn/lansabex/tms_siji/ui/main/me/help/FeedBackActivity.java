/*
 * Collects a feedback text and a phone number and posts them to the feedback submit endpoint.
 * initView pre-fills the saved phone number, links the header's right text to the user's own
 * feedback list and keeps a live character counter. The submit click checks the fields and only
 * then calls getQuestionTickling. A successful post replaces this screen with MyFeedBackActivity.
 */
package cn.lansabex.tms_siji.ui.main.me.help;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lansabex.core.callback.AesCallBack;
import cn.lansabex.core.utils.NoDoubleClickListener;
import cn.lansabex.core.utils.SharedPreferencesUtil;
import cn.lansabex.core.utils.StringUtils;
import cn.lansabex.core.utils.ToastUtils;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedBackActivity extends BaseActivity {


    /**
     * These fields are assigned by FeedBackActivity_ViewBinding and set back to null by its
     * unbind.
     */
    @BindView(R.id.et_content_feed)
    EditText etContentFeed;
    @BindView(R.id.et_mobile_feed)
    EditText etMobileFeed;
    @BindView(R.id.feed_submit)
    TextView feedSubmit;
    @BindView(R.id.count)
    TextView countTv;



    @Override
    public void initView() {
        getCenter_txt().setText("意见反馈");
        getRight_txt().setText("我的反馈");
        // The phone field starts with the value stored under "mobile" in shared preferences,
        // falling back to an empty string when nothing is stored.
        String mobile =(String) SharedPreferencesUtil.getData(context,"mobile","");
        etMobileFeed.setText(mobile);
        getRight_txt().setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(new Intent(context,MyFeedBackActivity.class));
                MobclickAgent.onEvent(context,"Myfeedback_click");
            }
        });
        etContentFeed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The counter shows the String length over a fixed 100; for example, 37 typed
                // characters show "37/100".
                countTv.setText(etContentFeed.getText().toString().length()+"/100");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public int getResId() {
        return R.layout.activity_feed_back;
    }






    @Override
    public BasePresenter initPresenter() {
        return null;
    }



    /**
     * Checks run in a fixed order and stop at the first failure with a toast: empty text, then
     * empty phone, then a phone that StringUtils.isMobileNumber rejects.
     */
    @OnClick({R.id.feed_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.feed_submit:
                String content = etContentFeed.getText().toString();
                String mobile = etMobileFeed.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showShort(context, "请填写您宝贵的意见");
                    return;
                }
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtils.showShort(context, "请填写您的手机号码");
                    return;
                }
                if (!StringUtils.isMobileNumber(mobile)) {
                    ToastUtils.showShort(context, "请输入正确的手机号");
                    return;
                }
                // The analytics event carries the full text and phone number and is sent before
                // the request, so it is recorded even if the post later fails.
                Map<String, String> map = new HashMap<>();
                map.put("Feedbackcontent", content);
                map.put("Feedbackmobilephonenumber_no", mobile);
                MobclickAgent.onEvent(context, "Submitfeedback_click", map);
                getQuestionTickling(mobile, content);
                break;
        }
    }

    /**
     * Sends phone and text as form parameters. The reply is typed as List<String>, but its body is
     * never read; only reaching onSuccess matters.
     */
    private void getQuestionTickling(String mobile, String content) {
        OkGo.<List<String>>post("https://api.example/index.php/driverApi/V1_0_6/help/feedbackSubmit")
                .params("mobile", mobile)
                .params("content", content)
                .execute(new AesCallBack<List<String>>(context) {
                    // OkGo calls onFinish after either success or error, so every progress start
                    // here is matched by an end.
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

                        // Finishing after opening the list means Back does not return to the
                        // already-submitted form.
                        startActivity(new Intent(context, MyFeedBackActivity.class));
                        finish();
                    }
                });
    }
}
