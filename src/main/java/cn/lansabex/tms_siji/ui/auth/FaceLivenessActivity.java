package cn.lansabex.tms_siji.ui.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.TextView;

import cn.lansabex.core.utils.AppUtils;
import cn.lansabex.core.utils.ToastUtils;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.listener.IInitCallback;

import java.io.ByteArrayOutputStream;

/**
 * Face capture for real-name certification. It first asks the face SDK for its licence (the same
 * initialise call and licence as InitSomething.initFaceLib). Refused: the reason is shown and the
 * screen closes with nothing stored, as a cancelled liveness leaves it. Granted: a face photo is
 * taken with the camera app and its Base64 (NO_WRAP) is put into IdentityCardModel.faceData, where
 * IdentityCardActivity reads it; the certification form is then reloaded, or opened when it is not
 * open yet.
 */
public class FaceLivenessActivity extends BaseActivity {
    private static final int REQUEST_CAPTURE = 101;

    TextView tvFaceState;

    public static void start(Context context) {
        context.startActivity(new Intent(context, FaceLivenessActivity.class));
    }

    @Override
    public int getResId() {
        return R.layout.activity_face_liveness;
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    public void initView() {
        getCenter_txt().setText("人脸识别");
        tvFaceState = findViewById(R.id.tvFaceState);
        tvFaceState.setText("正在准备人脸识别…");
        FaceSDKManager.getInstance().initialize(getApplicationContext(), "YOUR_FACE_LICENSE_ID",
                "idl-license.face-android", new IInitCallback() {
                    @Override
                    public void initSuccess() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                capture();
                            }
                        });
                    }

                    @Override
                    public void initFailure(final int errCode, final String errMsg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                fail("人脸识别服务不可用（" + errCode + "）：" + errMsg);
                            }
                        });
                    }
                });
    }

    private void fail(String message) {
        tvFaceState.setText(message);
        ToastUtils.showShort(context, "人脸识别初始化失败，请稍后重试");
        finish();
    }

    private void capture() {
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) == null) {
            tvFaceState.setText("未找到可用的相机");
            ToastUtils.showShort(context, "未找到可用的相机");
            finish();
            return;
        }
        tvFaceState.setText("请正对屏幕拍摄本人面部照片");
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        // Without EXTRA_OUTPUT the camera app hands back a small bitmap in the extra "data".
        Bitmap photo = null;
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            Object extra = data.getExtras().get("data");
            if (extra instanceof Bitmap) {
                photo = (Bitmap) extra;
            }
        }
        if (photo == null) {
            finish();
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        IdentityCardActivity.IdentityCardModel model = IdentityCardActivity.IdentityCardModel.getInstance();
        model.faceData = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);

        boolean formOpen = false;
        for (Activity activity : AppUtils.activities) {
            if (activity instanceof IdentityCardActivity && !activity.isFinishing()) {
                formOpen = true;
            }
        }
        if (formOpen) {
            model.notifyAuthStateChanged();
        } else {
            IdentityCardActivity.start(context);
        }
        finish();
    }
}
