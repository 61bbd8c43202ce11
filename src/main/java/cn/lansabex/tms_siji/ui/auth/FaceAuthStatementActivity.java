/*
 * Shows a consent statement for real-name identity checks, with numbered paragraphs whose numbers
 * are coloured. Tapping confirm logs an analytics event and requests camera permission through
 * RxPermissions. If permission is granted, FaceLivenessActivity opens and this screen finishes. If
 * it is denied, a dialog that cannot be cancelled offers either the app settings screen or another
 * request. A static FaceAuthStatementModel singleton is cleared when the activity is destroyed.
 */
package cn.lansabex.tms_siji.ui.auth;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cn.lansabex.core.utils.NoDoubleClickListener;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.utils.PermissionUtils;

import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.analytics.MobclickAgent;

/**
 * Activity：授权声明
 */
public class FaceAuthStatementActivity extends BaseActivity {
    private TextView mAuthStatement;

    /**
     * Lazily created singleton; clear drops the static reference, so the next getInstance builds a
     * fresh instance.
     */
    public static class FaceAuthStatementModel {
        private static FaceAuthStatementModel model;

        public static FaceAuthStatementModel getInstance() {
            if (model == null) {
                model = new FaceAuthStatementModel();
            }
            return model;
        }

        private FaceAuthStatementModel() {
        }

        public void clear() {
            model = null;
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, FaceAuthStatementActivity.class));
    }

    @Override
    public void initView() {
        getCenter_txt().setText("授权声明");
        // The listener is built with 500, and taps reach onNoDoubleClick, which logs the event and
        // then asks for permission.
        findViewById(R.id.confirm).setOnClickListener(new NoDoubleClickListener(500) {
            @Override
            public void onNoDoubleClick(View v) {
                MobclickAgent.onEvent(v.getContext(),"Authorizationstatementconsent_click");
                requestCameraAndToFaceLiveness();
            }
        });
        mAuthStatement = findViewById(R.id.authStatement);
        setSpanText();
    }

    private void requestCameraAndToFaceLiveness() {
        // The subscriber gets one boolean telling whether CAMERA is granted.
        RxPermissions.getInstance(context).request(Manifest.permission.CAMERA).subscribe(granted -> {
            if (granted) {
                FaceLivenessActivity.start(FaceAuthStatementActivity.this);
                // Finishing means Back from the liveness screen skips this statement.
                finish();
            } else {
                // Oups permission denied
                final AlertDialog dialog = new AlertDialog.Builder(context).create();
                dialog.setMessage("获取相机权限");
                // Without cancel, the confirm button is the only way to close the dialog, so each
                // denial leads to settings or a new request.
                dialog.setCancelable(false);
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确认",
                        (dialog1, which) -> {
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                                //用户勾选了不再询问
                                PermissionUtils.openSettingsScreen(context);
                            } else {
                                // Re-entering the same method can repeat the dialog for as long as
                                // the user keeps denying permission.
                                requestCameraAndToFaceLiveness();
                            }
                        });
                dialog.setTitle("请赋予货运宝权限");
                dialog.show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // getInstance creates a model if none exists, then clear sets the static field back to
        // null.
        FaceAuthStatementModel.getInstance().clear();
    }

    private void setSpanText(){
        String color = "#0673FB";
        ColorTextBuilder builder = new ColorTextBuilder();
        // Only the numbers use the brand colour; the paragraph text is appended without a span, so
        // it keeps the TextView's default colour.
        builder.append(Color.parseColor(color), "1");
        builder.append(".为确保用户身份真实性，向您提供更好的安全保障，需要您通过提交身份证等身份信息或面部特征等生物识别信息(均属于个人敏感信息)来完成具体产品服务所需或必要的实人认证。\n\n");
        builder.append(Color.parseColor(color), "2");
        builder.append(".上述信息仅用于验证用户身份的真实性，不会对任何用户开放，绝不另做他用！ \n\n");
        builder.append(Color.parseColor(color), "3");
        builder.append(".一个身份证仅能绑定一个承运端司机账号，具有唯一性，绑定成功后不可更改！ \n\n");
        builder.append(Color.parseColor(color), "4");
        builder.append(".身份证信息和人脸识别信息必须为同一人，请谨慎上传，否则不可通过审核！ \n\n");
        builder.append(Color.parseColor(color), "5");
        builder.append(".点击“同意\"则表示本人同意我们根据以上方式和目的收集、使用及存储您提供的本人身份材料、面部特征等信息用于实人认证。 \n\n");
        // The TextView keeps the spans because getText returns the builder as a CharSequence.
        mAuthStatement.setText(builder.getText());
    }

    @Override
    public int getResId() {
        return R.layout.activity_auth_statement;

    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

}
