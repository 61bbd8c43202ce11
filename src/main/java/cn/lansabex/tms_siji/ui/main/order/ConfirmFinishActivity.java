/*
 * Screen where the driver uploads proof pictures for one waybill. start() writes the order and
 * waybill into the static ConfirmFinishModel before launching, and initView reads them from there.
 * On open it loads proof image URLs already on the server into ImageChooseManager. On confirm it
 * uploads the chosen images through the manager and posts the returned URL string to uploadProof;
 * success closes the screen and notifies TransOrderDetailModel. The shared model is dropped when
 * the activity is destroyed for good.
 */
package cn.lansabex.tms_siji.ui.main.order;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.lansabex.core.callback.AesCallBack;
import cn.lansabex.core.utils.ToastUtils;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.model.TaskListModel;
import cn.lansabex.tms_siji.model.WaybillList;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.List;
import java.util.Objects;

public class ConfirmFinishActivity extends BaseActivity {
    private static final String TAG = "ConfirmFinishActivity";
    private ImageChooseManager mImageChooseManager;
    private Button mConfirm;
    private ConfirmFinishModel mModel;
    private TextView mTagPics;

    @Override
    public int getResId() {
        return R.layout.activity_confirm_finish;
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    /**
     * Passes arguments from start() to the activity through a static instance instead of intent
     * extras; getInstance creates it on first use.
     */
    public static class ConfirmFinishModel {
        private ConfirmFinishModel() {
        }

        public static ConfirmFinishModel getInstance() {
            if (model == null) {
                model = new ConfirmFinishModel();
            }
            return model;
        }

        private static ConfirmFinishModel model;
        private TaskListModel.Order mOutOrder;
        private WaybillList.Result mOutWaybillItem;

        /**
         * Only drops the static reference; the next getInstance call builds an empty model.
         */
        public void clear() {
            model = null;
        }

    }

    @Override
    public void initView() {
        getCenter_txt().setText("凭证上传");
        showTitleDivider();
        // Depends on start() having filled this model; getData and postData read the waybill and
        // order from it.
        mModel = ConfirmFinishModel.getInstance();

        mImageChooseManager = new ImageChooseManager(this);
        mImageChooseManager.startManage();
        mTagPics = (TextView) findViewById(R.id.tagPics);
        mConfirm = (Button) findViewById(R.id.confirm);
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled while uploading so a second tap cannot start a parallel upload; every
                // onResult enables it again.
                mConfirm.setClickable(false);
                mImageChooseManager.uploadImage(new ImageChooseManager.UploadListener() {
                    @Override
                    public void onResult(int code, String urlStr, boolean isFinish) {
                        mConfirm.setClickable(true);
                        // When isFinish is true the result is ignored and nothing is posted.
                        if (isFinish) {
                            return;
                        }
                        if (code == 0) {
                            // The string "[]" is an empty JSON array, meaning no URLs came back,
                            // so the driver is asked to add pictures.
                            if (Objects.equals("[]", urlStr)) {
                                ToastUtils.showShort(context, "请上传凭证图片");
                            } else {


                                postData(urlStr);
                            }
                        }
                    }
                });

            }
        });
        getData();
    }

    private void getData() {
        OkGo.<List<String>>post("https://tapp.freight-service.example/index.php/driverApi/V1_0_6/task/imageProofList")
                .params("waybill_code", mModel.mOutWaybillItem.waybill_code)
                .execute(new AesCallBack<List<String>>(context, false) {
                    @Override
                    public void onStart(Request<List<String>, ? extends Request> request) {
                        // The progress indicator spans the request, from onStart to onFinish.
                        onProgressStart();
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<List<String>> response) {
                        super.onSuccess(response);
                        // A null or empty body leaves the manager's existing URLs untouched.
                        if (response.body() != null && response.body().size() > 0) {
                            mImageChooseManager.setSettUrls(response.body());
                        }


                    }

                    @Override
                    public void onError(Response<List<String>> response) {
                        super.onError(response);

                    }

                    @Override
                    public void onFinish() {
                        onProgressEnd();
                        super.onFinish();

                    }
                });
    }

    private void postData(String urlStr) {
        mConfirm.setClickable(false);


        // Checked again here: with no chosen files the post is skipped and the button is enabled
        // again.
        if (mImageChooseManager.getFiles().size() == 0) {
            ToastUtils.showShort(context, "请上传凭证图片");
            mConfirm.setClickable(true);
            return;
        }
        // Sends the order's cargo_loading_sn, the waybill code and the URL string from the upload.
        OkGo.<Object>post("https://tapp.freight-service.example/index.php/driverApi/V1_0_6/task/uploadProof")
                .params("cargo_loading_sn", mModel.mOutOrder.getCargo_loading_sn())
                .params("waybill_code", mModel.mOutWaybillItem.waybill_code)
                .params("images", urlStr)
                .execute(new AesCallBack<Object>(context, false) {
                    @Override
                    public void onStart(Request<Object, ? extends Request> request) {
                        onProgressStart();
                        super.onStart(request);

                    }

                    @Override
                    public void onSuccess(Response<Object> response) {
                        super.onSuccess(response);
                        mConfirm.setClickable(true);
                        // Finishes first, then tells TransOrderDetailModel that its data changed.
                        finish();
                        TransOrderDetailActivity.TransOrderDetailModel.getInstance().notifyDataChanged();
                    }

                    @Override
                    public void onError(Response<Object> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onFinish() {
                        onProgressEnd();
                        super.onFinish();
                        // Runs after both success and error, so the button never stays disabled
                        // after a request.
                        mConfirm.setClickable(true);

                    }
                });


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the holder so the next start() begins with a fresh model.
        // A recreation (e.g. rotation) keeps the model for the new instance.
        if (!isChangingConfigurations()) {
            mModel.clear();
        }
    }


    @Override
    protected void chooseSuccess(File mCompressFile) {
        super.chooseSuccess(mCompressFile);
        // Passes the compressed picture from the base class's chooser to the manager.
        mImageChooseManager.onChooseSuccess(mCompressFile);
    }

    /**
     * Fills the shared model before launching, because initView reads it from there rather than
     * from the intent.
     */
    public static void start(Context context, TaskListModel.Order cargo_sn, WaybillList.Result waybillItem) {
        ConfirmFinishModel model = ConfirmFinishModel.getInstance();
        model.mOutOrder = cargo_sn;
        model.mOutWaybillItem = waybillItem;
        context.startActivity(new Intent(context, ConfirmFinishActivity.class));
    }

}
