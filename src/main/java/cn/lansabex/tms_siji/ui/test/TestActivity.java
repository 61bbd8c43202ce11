/*
 * Test screen that inflates activity_test and shows a TopNotify over this activity each time its
 * test button is tapped.
 */
package cn.lansabex.tms_siji.ui.test;

import android.view.View;
import android.widget.Button;

import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.view.TopNotify;

/**
 * 类描述：测试页面
 */
public class TestActivity extends BaseActivity<BasePresenter<?>> {


    private Button mTest;

    @Override
    public void initView() {
        // The view lookup has to run after the layout from getResId is in place, or the cast
        // button would be null.
        mTest = (Button) findViewById(R.id.test);
        mTest.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        mTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new TopNotify is built on every tap, so repeated taps each show their own
                // notification.
                TopNotify topNotify = new TopNotify();
                topNotify.show(TestActivity.this);
            }
        });
    }


    @Override
    public int getResId() {
        return R.layout.activity_test;
    }


    @Override
    public BasePresenter<?> initPresenter() {
        // Returning null gives this activity no presenter.
        return null;
    }
}
