/*
 * Static helpers that open a bottom sheet offering camera, gallery or cancel for a BaseActivity.
 * The two showChoose overloads build the same sheet and differ only in whether the gallery choice
 * passes a pick limit. The camera choice first requests camera and storage permissions; on
 * refusal, createDialog shows a non-cancelable prompt whose button opens the settings screen. Each
 * button dismisses the sheet before it acts.
 */
package cn.lansabex.tms_siji.base;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.lansabex.core.utils.NoDoubleClickListener;
import cn.lansabex.core.view.BottomSheetDialogCircle;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.utils.PermissionUtils;

import com.tbruyelle.rxpermissions.RxPermissions;

public class ChoosePicDialog extends Fragment {

    public static void showChoose(BaseActivity activity, int limit) {
        // The flag is set on the activity as soon as the sheet opens, whichever button is tapped
        // later.
        activity.setUseOnActivityResult(true);
        final BottomSheetDialogCircle dialog;
        dialog = new BottomSheetDialogCircle(activity);
        // The layout's online and offline rows are relabelled as "take photo" and "upload from
        // album".
        View view = View.inflate(activity, R.layout.plugin_wallet_view_choose_type, null);
        dialog.setContentView(view);
        dialog.show();
        TextView online = view.findViewById(R.id.online);
        online.setText("拍照");
        TextView offline = view.findViewById(R.id.offline);
        offline.setText("从相册上传");
        online.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
                // The request emits one boolean, true only when all three permissions are granted.
                // Any refusal leads to the settings prompt instead of the camera.
                RxPermissions.getInstance(activity)
                        .request(Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(granted -> {
                            if (granted) {
                                activity.ChoosePicFromCamera();
                            } else {
                                createDialog(activity);
                            }
                        });
            }
        });
        offline.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
                // The gallery path requests no permission and passes limit through to
                // ChoosePicFromLocal.
                activity.ChoosePicFromLocal(limit);
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Same sheet as the overload above, but the gallery choice calls ChoosePicFromLocal without a
     * limit.
     */
    public static void showChoose(BaseActivity activity) {
        activity.setUseOnActivityResult(true);
        final BottomSheetDialogCircle dialog;
        dialog = new BottomSheetDialogCircle(activity);
        View view = View.inflate(activity, R.layout.plugin_wallet_view_choose_type, null);
        dialog.setContentView(view);
        dialog.show();
        TextView online = view.findViewById(R.id.online);
        online.setText("拍照");
        TextView offline = view.findViewById(R.id.offline);
        offline.setText("从相册上传");
        online.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
                RxPermissions.getInstance(activity)
                        .request(Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(granted -> {
                            if (granted) {
                                activity.ChoosePicFromCamera();
                            } else {
                                createDialog(activity);
                            }
                        });
            }
        });
        offline.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
                activity.ChoosePicFromLocal();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public static void createDialog(Context mContext) {
        // With setCancelable(false) and only a positive button, the prompt closes only through
        // confirm, which opens the app settings screen via PermissionUtils.
        AlertDialog mRequestPermissionListener = new AlertDialog.Builder(mContext).create();
        mRequestPermissionListener.setMessage("获取相机/读写权限");
        mRequestPermissionListener.setCancelable(false);
        mRequestPermissionListener.setButton(DialogInterface.BUTTON_POSITIVE, "确认", (dialog, which) -> {
            PermissionUtils.openSettingsScreen(mContext);
        });
        mRequestPermissionListener.setTitle("请赋予货运宝权限");
        mRequestPermissionListener.show();
    }
}
