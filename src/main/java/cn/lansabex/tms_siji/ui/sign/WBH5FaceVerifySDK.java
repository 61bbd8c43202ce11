package cn.lansabex.tms_siji.ui.sign;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * Bridge for the WeBank H5 face verification that runs inside SignActivity's web page. The page
 * asks for a video through a file input with accept type "video"; this class records it with the
 * front camera and hands the recorded video back to the page.
 */
public class WBH5FaceVerifySDK {
    /**
     * Request code of the video recording; only results with this code are taken.
     */
    private static final int VIDEO_REQUEST = 0x11;
    /**
     * Request code of the camera permission asked for before recording; SignActivity answers its
     * permission result with recordVideo.
     */
    private static final int PERMISSION_REQUEST = 0x12;

    private static WBH5FaceVerifySDK instance;

    /**
     * The page's pending file callback: the one-Uri form (old WebViews) or the Uri-array form.
     */
    private android.webkit.ValueCallback<Uri> mUploadMessage;
    private com.tencent.smtt.sdk.ValueCallback<Uri[]> mUploadCallbackAboveL;

    public static synchronized WBH5FaceVerifySDK getInstance() {
        if (instance == null) {
            instance = new WBH5FaceVerifySDK();
        }
        return instance;
    }

    private WBH5FaceVerifySDK() {
    }

    /**
     * Settings the verification page needs: JavaScript, DOM storage, file access and a viewport
     * that fits the screen.
     */
    public void setWebViewSettings(WebView mWebView, Context context) {
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
    }

    /**
     * Hands the recorded video (or nothing when recording was cancelled) to the pending callback.
     * Returns true when the result belongs to the recording started here.
     */
    public boolean receiveH5FaceVerifyResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != VIDEO_REQUEST) {
            return false;
        }
        Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null : data.getData();
        if (mUploadCallbackAboveL != null) {
            mUploadCallbackAboveL.onReceiveValue(result == null ? null : new Uri[]{result});
            mUploadCallbackAboveL = null;
        } else if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
        return true;
    }

    /**
     * Starts the system video recorder on the front camera, when the page is waiting for a video.
     */
    public void recordVideo(Activity activity) {
        if (mUploadMessage == null && mUploadCallbackAboveL == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // Without the camera the page gets an empty answer, so its file input is released.
            receiveH5FaceVerifyResult(VIDEO_REQUEST, Activity.RESULT_CANCELED, null);
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
        intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
        try {
            activity.startActivityForResult(intent, VIDEO_REQUEST);
        } catch (Exception e) {
            // No recorder on the device: the page gets an empty answer.
            receiveH5FaceVerifyResult(VIDEO_REQUEST, Activity.RESULT_CANCELED, null);
        }
    }

    /**
     * openFileChooser of WebViews below Android 5.0. Returns true when the page asked for a video
     * and recording was started (or the camera permission asked for).
     */
    public boolean recordVideoForApiBelow21(android.webkit.ValueCallback<Uri> uploadMsg,
                                            String acceptType, Activity activity) {
        if (acceptType == null || !acceptType.contains("video")) {
            return false;
        }
        mUploadMessage = uploadMsg;
        startRecording(activity);
        return true;
    }

    /**
     * onShowFileChooser of Android 5.0 and later. Returns true when the page asked for a video and
     * recording was started (or the camera permission asked for).
     */
    public boolean recordVideoForApi21(WebView webView,
                                       com.tencent.smtt.sdk.ValueCallback<Uri[]> filePathCallback,
                                       Activity activity,
                                       WebChromeClient.FileChooserParams fileChooserParams) {
        if (fileChooserParams == null || !isVideo(fileChooserParams.getAcceptTypes())) {
            return false;
        }
        mUploadCallbackAboveL = filePathCallback;
        startRecording(activity);
        return true;
    }

    private boolean isVideo(String[] acceptTypes) {
        if (acceptTypes == null) {
            return false;
        }
        for (String type : acceptTypes) {
            if (type != null && type.contains("video")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Records at once when the camera may be used; otherwise asks for it, and the activity's
     * permission result calls recordVideo.
     */
    private void startRecording(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            recordVideo(activity);
        } else {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST);
        }
    }
}
