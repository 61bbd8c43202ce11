/*
 * Base for MVP screens built on the photo-picking fragment. The first onCreateView inflates the
 * layout from getResId, binds ButterKnife, asks initPresenter for the presenter and calls
 * initView; later calls only rebuild a presenter that onDestroyView cleared. Loading is deferred:
 * onViewCreated and setUserVisibleHint(true) each set a flag, and lazyLoad calls loadData once
 * both are set, then clears both. Each instance also owns a loading dialog driven by the BaseView
 * progress callbacks, and one broadcast receiver registered on the host activity and unregistered
 * in onDestroy. Gallery and camera picks are configured with crop, compression and correction
 * options before they start, and the first result reaches chooseSuccess.
 */
package cn.lansabex.tms_siji.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.view.LoadingView;

import com.apkfuns.logutils.LogUtils;
import com.umeng.socialize.UMShareAPI;

import java.io.File;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoFragment;
import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;

public abstract class BaseFragment<P extends BasePresenter> extends TakePhotoFragment implements BaseView {
    /**
     * Inflated root, kept for the whole life of the instance. It is null until the first
     * onCreateView, so setStatusBarGone must not run before that.
     */
    public View view;
    /**
     * Set in onViewCreated and cleared by lazyLoad once it has loaded.
     */
    private boolean isViewCreated;
    /**
     * Only setUserVisibleHint(true) sets this; a false hint or a completed lazyLoad clears it.
     */
    private boolean isUIVisible;
    //MVP presenter
    protected P mvpPresenter;
    //view绑定ButterKnife
    Unbinder unbinder;
    /**
     * True when the first onCreateView received a saved-state bundle, meaning the fragment is
     * being restored.
     */
    public boolean isSaved = false;

    /**
     * Created by the first registerReceiver call and reused by later calls. While it is non-null,
     * onDestroy unregisters it from the activity.
     */
    private InternalReceiver internalReceiver;
    /**
     * The host activity, captured in the first onCreateView. Toasts, the LoadingView and the
     * pre-Android-11 picture directory use it.
     */
    private Context context;
    /**
     * Null until onCreateView builds it, so progress calls made before then do nothing.
     */
    private Dialog dialog;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only unregisters when registerReceiver actually created the receiver; then dismisses the
        // dialog so it does not outlive the fragment.
        if (internalReceiver != null)
            getActivity().unregisterReceiver(internalReceiver);
        onProgressEnd();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result goes both to the photo library handling in super and to the Umeng share API.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // view is kept after onDestroyView, so a later call returns the same view and
            // initView and the dialog are set up only once per instance. The presenter is
            // created again when onDestroyView has cleared it.
            if (view == null) {
                view = inflater.inflate(getResId(), null);
                isSaved = savedInstanceState != null;
                unbinder = ButterKnife.bind(this, view);
                context = getActivity();
                mvpPresenter = initPresenter();
                initView();
                // The dialog is built after initView, so an onProgressStart call made inside
                // initView on first creation is a no-op.
                initDialog(getActivity());
            } else if (mvpPresenter == null) {
                mvpPresenter = initPresenter();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If a visible hint already arrived, lazyLoad loads now; otherwise loading waits for
        // setUserVisibleHint(true).
        isViewCreated = true;
        lazyLoad();
    }

    public void setStatusBarGone() {
        view.findViewById(R.id.statusBar).setVisibility(View.GONE);
    }

    /**
     * vp+fragment集合方法，
     * 判断用户是否可见，加载数据
     * 当View初始化完毕且用户可见后再加载数据
     *
     * @param isVisibleToUser 是否对用户可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isUIVisible = true;
            lazyLoad();
        } else isUIVisible = false;
    }

    /**
     * 请求数据
     * 抽象方法，必须实现
     */
    protected abstract void loadData();

    /**
     * 初始化View
     * 抽象方法必须实现
     */
    public abstract void initView();

    //View已创建且可见时只加载一次数据
    private void lazyLoad() {
        // Both flags must be true. Example: a true hint before the view exists only sets
        // isUIVisible; onViewCreated then sets isViewCreated and loads. After loading, paging away
        // and back does not reload, because isViewCreated stays false until onViewCreated runs
        // again.
        if (isViewCreated && isUIVisible) {
            loadData();
            isViewCreated = false;
            isUIVisible = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mvpPresenter is null from here until onCreateView runs again. Subclass callbacks in
        // between must not use it.
        mvpPresenter = null;
        LogUtils.e("onDestroyView " + getClass().getName());
    }

    //递归的释放view
    private void releaseMemory(View view) {
        // Children are released depth first, and removeAllViews is called afterwards. AdapterView
        // is left out because it throws on removeAllViews.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ViewGroup parent = (ViewGroup) view;
            for (int i = 0; i < parent.getChildCount(); i++) {
                releaseMemory(parent.getChildAt(i));
            }
            parent.removeAllViews();
        }
    }
    //获取xml id
    public abstract int getResId();

    protected abstract P initPresenter();

    private void initDialog(Activity activity) {
        dialog = new Dialog(activity);
        // Gives a bare window: no title, transparent background, no dimming behind, and touches
        // outside do not close it. Only the LoadingView shows.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        LoadingView loadingView = new LoadingView(context);
        dialog.setContentView(loadingView);
        // LoadingView gets a reference back to the dialog that hosts it.
        loadingView.setDialog(dialog);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
    }

    @Override
    public void onProgressStart() {
        LogUtils.d("onProgressStart:" + this.getClass().getName());
        // The isShowing check means repeated starts show a single dialog, which one onProgressEnd
        // hides.
        if (dialog != null&&!dialog.isShowing())
        dialog.show();
    }

    /**
     * Same as onProgressStart; it only adds the given text to the log line.
     */
    public void onProgressStart(String time) {
        LogUtils.d("onProgressStart:" + time + ":" + this.getClass().getName());
        if (dialog != null&&!dialog.isShowing())
            dialog.show();
    }


    @Override
    public void onProgressEnd() {
        // Does nothing when the dialog was never built or is already hidden, which lets onDestroy
        // call this unconditionally.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        LogUtils.d("onProgressEnd--in--fragment--" + this.getClass().getName());
    }

    /* ==========================打开相册选择，拍照选择========================== */
    /**
     * 这是take Photo拍照的回调方法
     * result.getImages(); 为选择好的图片的列表
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Only the first image is forwarded, by its compressed path, since compression is enabled
        // before every pick. Any other images from a multi-pick are not passed on.
        chooseSuccess(new File(result.getImages().get(0).getCompressPath()));
    }

    /**
     * 选择到的图片，返回
     *
     * @param file 压缩后的图片文件
     */
    protected void chooseSuccess(File file) {
    }

    @Override
    public void takeCancel() {
        Toast.makeText(context, "您取消了操作", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        Toast.makeText(context, "选择失败请重试", Toast.LENGTH_SHORT).show();
    }

    private File createFile() {
        // From Android 11 (R) the file is placed in the shared public Pictures directory with a
        // .png suffix. Earlier versions use the app's own external Pictures directory with .jpg.
        // The name is the current time in milliseconds, so two calls within the same millisecond
        // produce the same name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
            return new File(path, System.currentTimeMillis() + ".png");
        } else {
            return new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    System.currentTimeMillis() + ".jpg");
        }
    }

    /**
     * 从相册选择的方法
     *
     * @param crop 是否裁剪
     */
    public void ChoosePicFromLocal(boolean crop, int limit) {
        File file = createFile();
        // mkdirs creates any missing parent directories; its result is not checked.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // Only the single-pick-with-crop branch uses this URI.
        Uri imageUri = Uri.fromFile(file);
        // Compression and image correction are set on every call, before the pick starts.
        configCompress(getTakePhoto());
        configTakePhotoOption(getTakePhoto());
        // A limit of 1 means a single pick. Any other value, including 0, goes to the multi-pick
        // calls with that limit.
        if (limit == 1) {
            if (crop) {
                getTakePhoto().onPickFromGalleryWithCrop(imageUri, getCropOptions());
            } else {
                getTakePhoto().onPickFromGallery();
            }
        } else {
            if (crop) {
                getTakePhoto().onPickMultipleWithCrop(limit, getCropOptions());
            } else {
                getTakePhoto().onPickMultiple(limit);
            }
        }
    }

    /**
     * 相机拍照选择的方法
     *
     * @param crop 是否裁剪
     */
    public void ChoosePicFromCamera(boolean crop) {
        File file = createFile();
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Uri imageUri = Uri.fromFile(file);
        configCompress(getTakePhoto());
        configTakePhotoOption(getTakePhoto());
        // Both capture branches write the photo to imageUri.
        if (crop) {
            getTakePhoto().onPickFromCaptureWithCrop(imageUri, getCropOptions());
        } else {
            getTakePhoto().onPickFromCapture(imageUri);
        }
    }

    /**
     * 裁剪配置
     */
    private CropOptions getCropOptions() {
        CropOptions.Builder builder = new CropOptions.Builder();
        // Equal X and Y aspects make the crop square; 200:200 is the same ratio as 1:1.
        builder.setAspectX(200).setAspectY(200);
        return builder.create();
    }

    /**
     * 配置自动纠正
     */
    private void configTakePhotoOption(TakePhoto takePhoto) {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setCorrectImage(true);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    /**
     * 配置压缩
     */
    private void configCompress(TakePhoto takePhoto) {
        // 300 * 1024 = 307200 bytes is the target maximum size. enableReserveRaw(true) keeps the
        // original file alongside the compressed one.
        int maxSize = 300 * 1024;
        CompressConfig config = new CompressConfig.Builder()
                .setMaxSize(maxSize)
                .enableReserveRaw(true)
                .create();
        takePhoto.onEnableCompress(config, true);
    }
    /*==========================================================*/

    /*====================广播-start===========================*/
    private class InternalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with no intent or no action are dropped; the rest are logged and passed
            // to handleReceiver.
            if (intent != null && intent.getAction() != null) {
                LogUtils.e("action" + intent.getAction());
                handleReceiver(context, intent);
            }
        }
    }


    /**
     * The default ignores broadcasts. Subclasses override it to handle any action registered
     * through registerReceiver.
     */
    protected void handleReceiver(Context context, Intent intent) {
    }

    /**
     * 注册一组广播
     *
     * @param actions 需要监听的action
     */
    protected final void registerReceiver(String[] actions) {
        // A null array registers nothing. An empty array still registers the receiver, with a
        // filter that matches no action.
        if (actions == null)
            return;
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        // The same receiver instance is reused, so the single unregisterReceiver in onDestroy
        // removes every filter registered for it.
        if (internalReceiver == null)
            internalReceiver = new InternalReceiver();
        // Registers on the host activity, so the fragment must be attached when this is called.
        getActivity().registerReceiver(internalReceiver, filter);
    }
    /*==================广播-end===================================*/
}
