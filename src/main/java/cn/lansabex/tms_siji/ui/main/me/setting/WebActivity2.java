package cn.lansabex.tms_siji.ui.main.me.setting;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;

/**
 * Shows a web page: extra "title" goes into the title bar and extra "url" is loaded with
 * JavaScript on. Back steps through the page history before it closes the screen.
 */
public class WebActivity2 extends BaseActivity {
    @BindView(R.id.mWebView)
    WebView mWebView;

    @Override
    public int getResId() {
        return R.layout.activity_web2;
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    public void initView() {
        getCenter_txt().setText(getIntent().getStringExtra("title"));
        showTitleDivider();
        getLeft_img(false).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Links open inside this WebView rather than in a browser.
        mWebView.setWebViewClient(new WebViewClient());

        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
