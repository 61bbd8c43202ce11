/*
 * Shows an app-update prompt dialog and downloads and installs the new APK. One constructor asks
 * the server for version info through checkUpdate, and the other parses a JSON string it is given.
 * Both fill the notice, version, url and isForce fields and then call show, which binds the views
 * and hands the update button to the UpdateListener. The public downloadApk asks for storage
 * permission, reuses a cached APK when it is new enough, and otherwise runs download, whose OkGo
 * callbacks drive the progress bar and text. A static flag shared by every instance records a
 * running download, and while it is set the constructors stop early after a toast.
 */
package cn.lansabex.core.view;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.lansabex.core.callback.AesCallBack;
import cn.lansabex.core.utils.AppUtils;
import cn.lansabex.core.utils.NoDoubleClickListener;
import cn.lansabex.core.utils.ScreenUtils;
import cn.lansabex.core.utils.ToastUtils;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.utils.ConstanceUtils;

import com.baidu.idl.face.platform.stat.NetUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.io.Serializable;

import rx.functions.Action1;

public class UpdateDialog extends Dialog {
    /**
     * Endpoint that checkUpdate posts to. It is static and replaceable through setUrlCheckVersion,
     * so a change applies to every dialog created afterwards.
     */
    public static String URL_CHECK_VERSION = "https://app.example/index.php/driverApi/V1_0_6/checkVersion";
    /**
     * True while a download is reporting progress. It is set on each progress callback and cleared
     * on success or error, and being static it spans all dialogs.
     */
    private static boolean isLDownLoading;
    /**
     * Extra POST parameters for the version check; checkUpdate adds app_version and type to this
     * same object.
     */
    public HttpParams params = new HttpParams();
    private final Context context;
    private final UpdateListener updateListener;
    private ProgressBar progressBar;
    private TextView progressTextView;
    private String url = "";
    /**
     * A forced update hides the close button and makes the dialog non-cancelable in show.
     */
    private boolean isForce = false;
    private String notice = "版本更新";
    private String version = "";

    /**
     * Fetches the update info from the server and shows the dialog only when the response arrives.
     * If the check fails, updateListener.isNew is called instead and nothing is shown.
     */
    public UpdateDialog(@NonNull Context context, UpdateListener updateListener) {
        super(context);
        this.context = context;
        this.updateListener = updateListener;
        Window dialogWindow = getWindow();
        // Transparent window background, so the layout's own background is the only one drawn.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        // requestWindowFeature has to come before setContentView, which Android enforces at
        // runtime, and the order here keeps that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // While a download is running, the dialog is left without content and is never shown; only
        // the toast appears.
        if (IsLDownLoading()) {
            ToastUtils.showShort(context, "正在下载..");
            return;
        }
        setCancelable(false);
        setContentView(R.layout.view_update);
        checkUpdate();
    }

    /**
     * Builds the dialog from an already-fetched JSON string and shows it at once, with no network
     * request.
     */
    public UpdateDialog(@NonNull Context context, String content, UpdateListener updateListener) {
        super(context);
        this.context = context;
        this.updateListener = updateListener;
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (IsLDownLoading()) {
            ToastUtils.showShort(context, "正在下载..");
            return;
        }
        setCancelable(false);
        setContentView(R.layout.view_update);
        progressBar = (ProgressBar) findViewById(R.id.upgradePb);
        progressTextView = (TextView) findViewById(R.id.upgradeTextView);
        // Gson maps the JSON keys version_identification, is_force, notice and apk_url onto
        // UpdateModel's fields by name.
        UpdateModel updateModel = new Gson().fromJson(content, UpdateModel.class);
        notice = updateModel.getNotice();
        version = updateModel.getVersion();
        url = updateModel.getApk_url();
        // Only the exact string "1" forces the update. "0", any other value or a missing key gives
        // false, and calling equals on the literal cannot throw on null.
        isForce = "1".equals(updateModel.getIs_force());
        show();
    }

    public static void setUrlCheckVersion(String url) {
        URL_CHECK_VERSION = url;
    }

    public static boolean IsLDownLoading() {
        return isLDownLoading;
    }

    public void downloadApk(Context context, String tip, boolean isForce) {
        RxPermissions rxPermissions = RxPermissions.getInstance(context);
        // Both storage permissions are needed. If either is denied, RxPermissions emits false and
        // only a toast is shown.
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            // Looks for a previously downloaded APK directly in the app's external
                            // Downloads folder.
                            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/" + ConstanceUtils.downloadApkFileName);
                            if (file.exists()) {
                                // reuse an already downloaded apk if it is not older than the installed version
                                try {
                                    // getPackageArchiveInfo returns null for a file it cannot
                                    // parse. A partial or corrupt APK therefore throws on
                                    // info.versionCode and falls into the catch, which downloads
                                    // again.
                                    PackageInfo info = context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                                    // Example: a cached APK with versionCode 6 and an installed
                                    // version of 6 installs the cached file, while cached 5
                                    // against installed 6 starts a fresh download.
                                    if (info.versionCode >= AppUtils.getVersionCode(context)) {
                                        AppUtils.installApk(file.getAbsolutePath(), context);
                                    } else {
                                        download();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    download();
                                }
                            } else {
                                download();
                            }
                        } else {
                            ToastUtils.showShort(context, "未能获取到存储权限，下载失败");
                        }
                    }
                });
    }

    /**
     * Streams the APK from url into a temp subfolder of the app's Downloads directory, saved under
     * ConstanceUtils.downloadApkFileName.
     */
    private void download() {

        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/temp/");
        // mkdirs creates the temp folder and any missing parents before FileCallback writes into
        // it.
        if (!file.exists()) {
            file.mkdirs();
        }

        OkGo.<File>get(url)
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(new FileCallback(file.getAbsolutePath(), ConstanceUtils.downloadApkFileName) {
                    @Override
                    public void onSuccess(final Response<File> response) {
                        isLDownLoading = false;
                        // Only a non-empty file is installed; an empty body leaves the progress
                        // text unchanged.
                        if (response.body() != null && response.body().length() > 0) {
                            AppUtils.installApk(response.body().getAbsolutePath(), context);
                            // The installer is launched at once, and the status text becomes a tap
                            // target that launches it again.
                            progressTextView.setText("点击安装");
                            progressTextView.setOnClickListener(new NoDoubleClickListener() {
                                @Override
                                public void onNoDoubleClick(View view) {
                                    AppUtils.installApk(response.body().getAbsolutePath(), context);
                                }
                            });
                        }
                    }

                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        // On failure the APK url is also opened in a browser, and the status text
                        // becomes a retry button that calls download again.
                        AppUtils.openBrowser(context, url);
                        isLDownLoading = false;
                        // The message tells a failed transfer apart from having no network
                        // connection.
                        if (NetUtil.isConnected(context)) {
                            progressTextView.setText("下载失败请重试");
                        } else {
                            progressTextView.setText("网络错误请重试");
                        }
                        progressTextView.setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            public void onNoDoubleClick(View view) {
                                download();
                            }
                        });
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                        // The flag is raised here, not at request start, so it is only true once
                        // bytes have begun to arrive.
                        isLDownLoading = true;
                        // An unknown total (zero or negative) skips the update, which also avoids
                        // a division by zero.
                        if (progress.totalSize <= 0) {
                            return;
                        }
                        // Multiplying before dividing keeps integer precision. For 2,500,000 of
                        // 10,000,000 bytes, 250,000,000 / 10,000,000 gives 25, while dividing
                        // first would give 0.
                        int y = (int) ((progress.currentSize * 100) / progress.totalSize);
                        progressBar.setProgress(y);
                        progressTextView.setText("正在更新（" + y + "%）");
                    }
                });
    }

    /**
     * Replaces the whole parameter set. The first constructor sends its check during construction,
     * before this can be called on the instance.
     */
    public void setParams(HttpParams params) {
        this.params = params;
    }

    private void checkUpdate() {
        // The views are looked up here because this path calls show later from the network
        // callback, and the download callbacks need them.
        progressBar = (ProgressBar) findViewById(R.id.upgradePb);
        progressTextView = (TextView) findViewById(R.id.upgradeTextView);

        // The installed version code lets the server judge whether a newer one exists; type is
        // always sent as "1".
        params.put("app_version", AppUtils.getVersionCode(getContext()));
        params.put("type", "1");
        OkGo.<UpdateModel>post(URL_CHECK_VERSION)
                .params(
                        params
                )
                .execute(new AesCallBack<UpdateModel>(getContext(), false, false) {

                    @Override
                    public void onSuccess(Response<UpdateModel> response) {
                        super.onSuccess(response);
                        if (context == null) {
                            return;
                        }
                        // Copies the server's answer into the fields that show reads, then
                        // displays the dialog.
                        notice = response.body().getNotice();
                        version = response.body().getVersion();
                        url = response.body().getApk_url();
                        isForce = "1".equals(response.body().getIs_force());
                        show();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onError(Response<UpdateModel> response) {
                        super.onError(response);
                        // On failure the listener hears isNew and no dialog appears.
                        updateListener.isNew();
                    }
                });
    }

    /**
     * Rebinds every listener and text on each call, so the dialog shows whatever the fields hold
     * at that moment.
     */
    @Override
    public void show() {
        super.show();

        // Closing dismisses the dialog and tells the listener through cancel.
        findViewById(R.id.update_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpdateDialog.this.dismiss();
                updateListener.cancel();
            }
        });
        // For a forced update the close button is removed and back-key cancellation is disabled;
        // otherwise cancellation is allowed.
        if (isForce) {
            findViewById(R.id.update_close).setVisibility(View.GONE);
            setCancelable(false);
        } else {
            setCancelable(true);
        }
        // The listener receives the url, the force flag and this dialog. The button row is then
        // swapped for the progress area, starting at 0%.
        findViewById(R.id.btn_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateListener.update(url, isForce, UpdateDialog.this);
                findViewById(R.id.upgradeBtn).setVisibility(View.GONE);
                findViewById(R.id.upgradeProgress).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.upgradeTextView)).setText("正在更新（" + 0 + "%）");
            }
        });
        ((TextView) findViewById(R.id.update_new_version)).setText("v" + version + "新功能");
        ((TextView) findViewById(R.id.update_content)).setText(Html.fromHtml(
                notice
        ));

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        // The dialog is 90% of the screen width; for example, 1080 px gives 972 px, with the cast
        // truncating any fraction.
        params.width = (int) (ScreenUtils.getScreenWidth(getContext()) * 0.9);
        // Lays the window out as if full screen behind the system bars, with 10 px of padding on
        // the decor view.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().getDecorView().setPadding(10, 10, 10, 10);
        // setAttributes is what pushes the edited gravity and width to the window.
        getWindow().setAttributes(params);
    }

    /**
     * Response shape for the version check; the JSON key version_identification is read through
     * getVersion.
     */
    private class UpdateModel implements Serializable {
        private String version_identification;
        private String is_force;
        private String notice;
        private String apk_url;

        public String getVersion() {
            return version_identification;
        }

        public void setVersion(String version_identification) {
            this.version_identification = version_identification;
        }

        public String getIs_force() {
            return is_force;
        }

        public void setIs_force(String is_force) {
            this.is_force = is_force;
        }

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public String getApk_url() {
            return apk_url;
        }

        public void setApk_url(String apk_url) {
            this.apk_url = apk_url;
        }
    }


    /**
     * Callbacks to the host: isNew when the check fails, update when the update button is tapped,
     * and cancel when the close button is tapped.
     */
    public interface UpdateListener {
        void isNew();

        void update(String url, boolean is_force, UpdateDialog dialog);

        void cancel();
    }
}
