package cn.lansabex.tms_siji.ui.sign;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Toast;

import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.ui.auth.MyAuthInfoListActivity;
import cn.lansabex.tms_siji.ui.main.graborder.GrabOrderFragment;
import cn.lansabex.tms_siji.ui.main.me.MeFragment;

import com.apkfuns.logutils.LogUtils;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class SignActivity extends BaseActivity {
    private static final String TAG = "SignActivity";
    /**
     * Prefixes of the callback URLs the page navigates to when real-name authentication or signing
     * ends; shouldOverrideUrlLoading matches them with startsWith.
     */
    public static final String SCHEMA_REAL = "carrier://demo/realBack";
    public static final String SCHEMA_SIGN = "carrier://demo/signBack";
    /**
     * Assigned at the end of initView; onDestroy calls clear on it, which drops the shared
     * SignModel instance.
     */
    private SignModel mModel;
    private WebView mWebView;
    /**
     * Set to true only when the launching intent has an is_to_list extra, whatever that extra's
     * value.
     */
    boolean is_to_list = false;

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Stops any page load in progress once the activity is no longer visible.
        mWebView.stopLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The teardown is wrapped so that a failure while destroying the view or clearing the
        // model cannot skip the model refreshes below.
        try {
            if (mWebView != null) {
                // Child views are removed from the WebView before destroy is called on it.
                mWebView.removeAllViews();
                mWebView.destroy();
            }
            mModel.clear();
        } catch (Exception e) {
        }

        //更新我的首页
        MeFragment.MeModel.getInstance().updateData();
        MyAuthInfoListActivity.MyAuthInfoListModel.getInstance().updateData();
        //首页抢单列表
        GrabOrderFragment.GrabOrderModel.getInstance().notifyAuthStateChanged();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent, so processExtraData, which reads getIntent, sees
        // the new data rather than the original launch intent.
        setIntent(intent);
        processExtraData();
    }

    /**
     * Title-bar back: steps back in page history when it can, and closes the activity only once
     * history is exhausted, matching the hardware back key in onKeyDown.
     */
    public void onMyBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    private void processExtraData() {
        Intent temp = getIntent();
        Uri uri = temp.getData();

        Log.e("test", "===" + uri);
        if (uri != null) {
            String real_url = uri.getQueryParameter("realnameUrl");
            if (!TextUtils.isEmpty(real_url)) {
                try {
                    String decoded_url = URLDecoder.decode(real_url, "utf-8");
                    String scheme = Uri.parse(decoded_url).getScheme();
                    if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                        mWebView.loadUrl(decoded_url);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } else {
            String url = temp.getStringExtra("url");
            Log.e("test", "---" + url);
            // A url extra starting with alipay is handed via ACTION_VIEW to whichever app handles
            // it, and the method returns. If starting that app throws, the exception is swallowed
            // and the scheme check below runs.
            if (url.startsWith("alipay")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return;
                } catch (Exception e) {
                }
            }
            // Only http or https extras are loaded; any other scheme leaves the WebView as it is.
            String scheme = Uri.parse(url).getScheme();
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                mWebView.loadUrl(url);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
            // The back key is consumed in both branches, so the default key handling never sees
            // it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands each activity result to WBH5FaceVerifySDK.receiveH5FaceVerifyResult; this activity
        // does nothing else with it.
        if (WBH5FaceVerifySDK.getInstance().receiveH5FaceVerifyResult(
                requestCode, resultCode, data)) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        // After any permission answer, asks the SDK to go on with video recording using this
        // activity, whatever the grant results are.
        WBH5FaceVerifySDK.getInstance().recordVideo(this);
    }

    @Override
    public void initView() {
        if (getIntent().hasExtra("is_to_list")) {
            is_to_list = true;
        }

        // The right title text works as a close button that finishes at once, skipping page
        // history, while the left icon goes through onMyBackPressed.
        getRight_txt().setText("关闭");
        getRight_txt().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getLeft_img(false).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMyBackPressed();
            }
        });

        mWebView = findViewById(R.id.webview);
        WebSettings settings = mWebView.getSettings();
        // JavaScript, DOM storage and the database are on. LOAD_NO_CACHE makes each load go to the
        // network, even though an app cache path under the app cache directory is set.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(getApplication().getCacheDir().getAbsolutePath());
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setBlockNetworkImage(false);

        // Both clients and the SDK's own settings are applied before processExtraData loads the
        // first URL, so redirects and callbacks from that page already pass through them.
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new H5FaceWebChromeClient(this));
        WBH5FaceVerifySDK.getInstance().setWebViewSettings(mWebView,
                getApplicationContext());

        // Runs after the WebView is configured because it calls loadUrl on it; the model is
        // obtained only afterwards.
        processExtraData();
        mModel = SignModel.getInstance();
    }

    @Override
    public int getResId() {
        return R.layout.plugin_sign_activity_h5;
    }

    @Override
    public BasePresenter initPresenter() {
        // No presenter is used; the base class gets null.
        return null;
    }


    /**
     * Decides for each navigation whether the WebView, this activity or another app handles it;
     * returning true means the URL was consumed here.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null URL falls back to the WebView's default handling.
            if (url == null) {
                return false;
            }
            Uri uri = Uri.parse(url);
            Log.e("test", "要加载的地址:" + uri.getScheme() + " " + url + " ");

            // Web URLs are loaded into this same view rather than in an outside browser.
            if (uri.getScheme().equals("http") || uri.getScheme().equals("https")) {
                view.loadUrl(url);
                return true;
            }

            // js and jsbridge URLs are always consumed, even when the authority is neither
            // signCallback nor tsignRealBack.
            if (uri.getScheme().equals("js") || uri.getScheme().equals("jsbridge")) {
                if (uri.getAuthority().equals("signCallback")) {
                    // A signResult parameter sets RESULT_OK and toasts its value but leaves the
                    // page open. Otherwise tsignCode decides, and the activity finishes either
                    // way. Example: tsignCode=0 toasts success, sets RESULT_OK and sends the sign
                    // result broadcast; tsignCode=5 or a missing code toasts failure and sets no
                    // result here.
                    if (url.contains("signResult")) {
                        boolean signResult = uri.getBooleanQueryParameter("signResult", false);
                        Toast.makeText(context, "签署结果：  signResult = " + signResult, Toast.LENGTH_LONG).show();
                        setResult(Activity.RESULT_OK);
                        Log.d(TAG, "shouldOverrideUrlLoading:01 " + signResult);
                    } else {
                        String sign_result_msg = "签署失败";
                        if ("0".equals(uri.getQueryParameter("tsignCode"))) {
                            sign_result_msg = "签署成功";
                            setResult(Activity.RESULT_OK);
                            Intent intent = new Intent("zhidanhyb.chengyun.sign.result");
                            context.sendBroadcast(intent);
                        }
                        Toast.makeText(context, "签署结果： " + sign_result_msg, Toast.LENGTH_LONG).show();
                        // Records an analytics event on both outcomes of this branch, just before
                        // finishing.
                        MobclickAgent.onEvent(context, "Signupimmediately_clickrate");
                        finish();
                        Log.d(TAG, "shouldOverrideUrlLoading:02 " + sign_result_msg);
                    }
                }

                // Real-name callback: the activity closes only when status reads as true; with
                // status false or absent, the page stays open.
                if (uri.getAuthority().equals("tsignRealBack")) {
                    String verifyCode = null;
                    boolean isPass = false;
                    if (uri.getQueryParameter("verifycode") != null) {
                        verifyCode = uri.getQueryParameter("verifycode");
                    }
                    // getBooleanQueryParameter treats false and 0 as false and any other present
                    // value as true. So status=1 passes, and a missing status uses the false
                    // default.
                    isPass = uri.getBooleanQueryParameter("status", false);
                    if (isPass) {
                        Toast.makeText(context, "认证成功", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
                return true;
            }

            if (url.startsWith(SCHEMA_REAL)) {//实名认证回调
                String verifyCode = null;
                boolean isPass = false;
                if (uri.getQueryParameter("verifycode") != null) {
                    verifyCode = uri.getQueryParameter("verifycode");
                }
                isPass = uri.getBooleanQueryParameter("status", false);
                if (isPass) {
                    Toast.makeText(context, "认证成功", Toast.LENGTH_LONG).show();
                    finish();
                    Log.d(TAG, "shouldOverrideUrlLoading: 实名认证结束");
                }
                return true;
            } else if (url.startsWith(SCHEMA_SIGN)) {//电子面签

                if (url.contains("signResult")) {
                    boolean signResult = uri.getBooleanQueryParameter("signResult", false);
                    Toast.makeText(context, "签署结果：  signResult = " + signResult, Toast.LENGTH_LONG).show();
                    setResult(Activity.RESULT_OK);
                    Log.d(TAG, "shouldOverrideUrlLoading: 03" + signResult);
                } else {
                    String sign_result_msg = "签署失败";
                    if ("0".equals(uri.getQueryParameter("tsignCode"))) {
                        sign_result_msg = "签署成功";
                        setResult(Activity.RESULT_OK);
                        Intent intent = new Intent("zhidanhyb.chengyun.sign.result");
                        context.sendBroadcast(intent);
                    }
                    Toast.makeText(context, "签署结果： " + sign_result_msg, Toast.LENGTH_LONG).show();
                    finish();
                }
                return true;
            }


            /**
             * 第三方支付
             */
            if (uri.getScheme().equals("alipays")) {
                // alipays links are opened in another app. If no activity can start, returning
                // false gives the URL back to the WebView's own handling.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
            // Any other scheme is left to the WebView.
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtils.e("onReceivedError--s=" + description);
            LogUtils.e("onReceivedError--s1=" + failingUrl);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request,
                                    WebResourceError error) {
            super.onReceivedError(view, request, error);

            LogUtils.e("onReceivedError --s1=" + view.getUrl());
        }

        @Override
        public void onReceivedHttpError(WebView view,
                                        WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);

            LogUtils.e("onReceivedHttpError--s1=" + view.getUrl());
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            LogUtils.e("onReceivedSslError--s1=" + view.getUrl());
            // SSL errors are logged and the load is cancelled rather than continued.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtils.e("onPageStarted");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtils.e("onPageFinished");
        }

    }


    /**
     * Serializable holder for a single url string.
     */
    public static class SignUrl implements Serializable {
        public String url;
    }

    /**
     * Sets the title bar from the page title and sends file-chooser requests to the face
     * verification SDK's video-recording methods, passing the hosting activity.
     */
    public class H5FaceWebChromeClient extends WebChromeClient {

        private final Activity activity;

        public H5FaceWebChromeClient(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {// 获得网页的标题
            // Titles longer than 10 characters are cut to their first 8 plus an ellipsis. Example:
            // a 12-character title shows 8 characters and "...", while a 10-character title is
            // shown whole.
            if (title.length() > 10) {
                getCenter_txt().setText(title.substring(0, 8) + "...");
            } else {
                getCenter_txt().setText(title);
            }
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback,
                                    String accept) {
            if (WBH5FaceVerifySDK.getInstance().recordVideoForApiBelow21(
                    valueCallback, accept, activity)) {
            }
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback,
                                    String acceptType, String capture) {
            if (WBH5FaceVerifySDK.getInstance().recordVideoForApiBelow21(
                    valueCallback, acceptType, activity)) {
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView,
                                         com.tencent.smtt.sdk.ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            // Delegates to recordVideoForApi21 and then returns true whatever the SDK answers, so
            // the WebView treats the chooser request as taken over here.
            if (WBH5FaceVerifySDK.getInstance().recordVideoForApi21(webView,
                    filePathCallback, activity, fileChooserParams)) {
            }
            return true;
        }
    }

    /**
     * A process-wide singleton with no data. getInstance builds it on first use, and clear drops
     * it so the next getInstance call creates a fresh one.
     */
    public static class SignModel {
        private static SignModel model;

        public static SignModel getInstance() {
            if (model == null) {
                model = new SignModel();
            }
            return model;
        }

        private SignModel() {
        }

        public void clear() {
            model = null;
        }
    }

}
