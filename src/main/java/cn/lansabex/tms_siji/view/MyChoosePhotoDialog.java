/*
 * Shows a bottom sheet that offers two photo sources and a cancel row, and forwards the choice to
 * a callback. onCreate relabels the two option views of a shared layout and wires each one to the
 * callback followed by dismiss, while show stretches the window to full width at the bottom of the
 * screen. setClickCallBack must be called before the user taps an option, because both handlers
 * call clickCallBack directly.
 */
package cn.lansabex.tms_siji.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.lansabex.core.utils.NoDoubleClickListener;
import cn.lansabex.core.view.BottomSheetDialogCircle;
import cn.lansabex.tms_siji.R;

import com.tbruyelle.rxpermissions.RxPermissions;

import rx.functions.Action1;

public class MyChoosePhotoDialog extends BottomSheetDialogCircle {
	MyUploadImageView.onClickCallBack clickCallBack;

	public MyChoosePhotoDialog(Context context) {
		super(context, R.style.Theme_MaterialComponents_Light_BottomSheetDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.plugin_wallet_view_choose_type);
		// If the layout lacks any of the three ids, the lookup or setter throws and the catch only
		// prints the stack trace, leaving the sheet without working options.
		try {
			TextView online = findViewById(R.id.online);
			online.setText("拍照");
			TextView offline = findViewById(R.id.offline);
			offline.setText("从相册上传");
			online.setOnClickListener(new NoDoubleClickListener() {
				@Override
				public void onNoDoubleClick(View v) {
					clickCallBack.chooseFromCamera();
					dismiss();
				}
			});
			offline.setOnClickListener(new NoDoubleClickListener() {
				@Override
				public void onNoDoubleClick(View v) {
					clickCallBack.chooseFromAlbum();
					dismiss();
				}
			});
			findViewById(R.id.cancel).setOnClickListener(new NoDoubleClickListener() {
				@Override
				public void onNoDoubleClick(View v) {
					dismiss();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void show() {
		super.show();
		// The window layout is set after super.show(), so the size, transparent background and
		// gravity apply to the window the dialog has just shown.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		getWindow().setGravity(Gravity.BOTTOM);
	}

	private void getPermission(String permission) {
		RxPermissions.getInstance(getContext())
				.request(permission).subscribe(new Action1<Boolean>() {
			@Override
			public void call(Boolean aBoolean) {
				boolean hasPermission = aBoolean;
			}
		});
	}

	public void setClickCallBack(MyUploadImageView.onClickCallBack clickCallBack) {
		this.clickCallBack = clickCallBack;
	}


}
