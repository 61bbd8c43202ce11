/*
 * Lets a driver report an exception against one order and waybill. The static start stores both
 * into a process-wide model singleton before launching, and initView reads that same singleton.
 * Taps on the stage and type option views keep one choice per group and write the matching
 * constant into the model, while the description box updates a running character count. Confirm
 * validates the model, logs an analytics event and builds a POST with the order, waybill, stage,
 * type and optional description. Any chosen images are uploaded first and their result is added
 * before the post. A successful post notifies the order-detail model and closes the screen, and
 * onDestroy drops the singleton unless the activity is only being recreated.
 */
package cn.lansabex.tms_siji.ui.main.order;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import cn.lansabex.core.callback.AesCallBack;
import cn.lansabex.core.utils.NoDoubleClickListener;
import cn.lansabex.core.utils.ToastUtils;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.model.TaskListModel;
import cn.lansabex.tms_siji.model.WaybillList;
import cn.lansabex.tms_siji.utils.ViewUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ExceptionReportActivity extends BaseActivity {
    private static final String TAG = "ExceptionActivity";

    /**
     * The same instance that start filled in; the toggles and the submit path read and write it,
     * so start must run before this activity is created.
     */
    private ExceptionReportModel mModel;
    /**
     * Hands the order and waybill over through the singleton rather than Intent extras, so calling
     * it again while an earlier screen still exists overwrites the pair that both screens read.
     */
    public static void start(Context ctx, TaskListModel.Order item, WaybillList.Result waybillItem) {
       ExceptionReportModel model = ExceptionReportModel.getInstance();
       model.mOutOrder = item;
       model.mOutWaybillItem = waybillItem;
       Intent intent = new Intent(ctx, ExceptionReportActivity.class);
       ctx.startActivity(intent);
    }

    private Button mConfirm;
    private NestedScrollView mScroll;
    private TextView mTagException;
    private TextView mExceptionLoad;
    private TextView mExceptionUnLoad;
    private TextView mExceptionTrans;
    private TextView mExceptionSign;
    private View mDivider;
    private TextView mTagType;
    private TextView mTypeLost;
    private TextView mTypeBroke;
    private TextView mTypeOther;
    private View mDivider2;
    private TextView mTagDescribe;
    private EditText mEditDescribe;
    private TextView mTotalCount;
    private View mDivider3;
    private TextView mTagPicture;

    /**
     * Holds the picked images and performs the upload; it is started in initView, and
     * chooseSuccess forwards each picked file to it.
     */
    private ImageChooseManager mImageChooseManager;
    @Override
    public void initView() {
        getCenter_txt().setText("异常上报");
        showTitleDivider();
        mModel = ExceptionReportModel.getInstance();

        mConfirm = findViewById(R.id.confirm);
        mScroll = findViewById(R.id.scroll);
        mTagException = findViewById(R.id.tagException);
        mExceptionLoad = findViewById(R.id.exceptionLoad);
        mExceptionUnLoad = findViewById(R.id.exceptionUnLoad);
        mExceptionTrans = findViewById(R.id.exceptionTrans);
        mExceptionSign = findViewById(R.id.exceptionSign);
        mDivider = findViewById(R.id.divider);
        mTagType = findViewById(R.id.tagType);
        mTypeLost = findViewById(R.id.typeLost);
        mTypeBroke = findViewById(R.id.typeBroke);
        mTypeOther = findViewById(R.id.typeOther);
        mDivider2 = findViewById(R.id.divider2);
        mTagDescribe = findViewById(R.id.tagDescribe);
        mEditDescribe = findViewById(R.id.editDescribe);
        mTotalCount = findViewById(R.id.totalCount);
        mDivider3 = findViewById(R.id.divider3);
        mTagPicture = findViewById(R.id.tagPicture);
        
        // The four stage views share one listener and the three type views share another, so each
        // group acts as a single-choice set.
        mExceptionLoad.setOnClickListener(mStateClick);
        mExceptionUnLoad.setOnClickListener(mStateClick);
        mExceptionTrans.setOnClickListener(mStateClick);
        mExceptionSign.setOnClickListener(mStateClick);
        mTypeLost.setOnClickListener(mTypeClick);
        mTypeBroke.setOnClickListener(mTypeClick);
        mTypeOther.setOnClickListener(mTypeClick);

        mImageChooseManager = new ImageChooseManager(this);
        mImageChooseManager.startManage();

        // Preselects loading and lost so a fresh screen already has a stage and a type in the
        // model; this must come after mModel is assigned, because the toggles write to it.
        toggleStateView(mExceptionLoad);
        toggleTypeView(mTypeLost);
        mEditDescribe.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Counts the whole current text, not the change, so 15 typed characters show
                // 15/200; the 200 here is only display text.
                String text = mEditDescribe.getText().toString();
                int length = text.length();
                mTotalCount.setText(length + "/200");
            }
        });

        // NoDoubleClickListener filters rapid repeat taps, and prepareTaskMultiAbort also disables
        // Confirm until a validation failure or a finished request re-enables it.
        mConfirm.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                prepareTaskMultiAbort();
            }
        });
    }

    private View.OnClickListener mStateClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            toggleStateView(view);
        }
    };

    private View.OnClickListener mTypeClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            toggleTypeView(view);
        }
    };

    @Override
    public int getResId() {
        return R.layout.activity_exception_report;
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    /**
     * Clears the selection on all four stage views, marks the tapped one and stores its STATE_
     * constant; a view that is not one of the four stores STATE_NONE.
     */
    private void toggleStateView(View v){
        ViewUtils.selectNot(mExceptionLoad, mExceptionUnLoad, mExceptionTrans, mExceptionSign);
        v.setSelected(true);

        if (v == mExceptionLoad) {
            mModel.mSelfState = ExceptionReportModel.STATE_LOAD;
        } else if (v == mExceptionUnLoad) {
            mModel.mSelfState = ExceptionReportModel.STATE_UNLOAD;
        } else if (v == mExceptionTrans) {
            mModel.mSelfState = ExceptionReportModel.STATE_TRANS;
        } else  if (v == mExceptionSign) {
            mModel.mSelfState = ExceptionReportModel.STATE_SIGN;
        } else {
            mModel.mSelfState = ExceptionReportModel.STATE_NONE;
        }
    }

    /**
     * Same single-choice logic for the three type views, storing a TYPE_ constant, or TYPE_NONE
     * for any other view.
     */
    private void toggleTypeView(View v){
        ViewUtils.selectNot(mTypeLost, mTypeBroke, mTypeOther);
        v.setSelected(true);
        if (v == mTypeLost) {
            mModel.mSelfType = ExceptionReportModel.TYPE_LOST;
        } else if (v == mTypeBroke) {
            mModel.mSelfType = ExceptionReportModel.TYPE_BROKE;
        } else if (v == mTypeOther) {
            mModel.mSelfType = ExceptionReportModel.TYPE_OTHER;
        } else {
            mModel.mSelfType = ExceptionReportModel.TYPE_NONE;
        }
    }

    /**
     * BaseActivity calls this with the picked file; after super runs, the file is handed to the
     * image manager.
     */
    @Override
    protected void chooseSuccess(File file) {
        super.chooseSuccess(file);
        mImageChooseManager.onChooseSuccess(file);
    }

    /**
     * Confirm is disabled first, so every early return below must make it clickable again; the
     * asynchronous paths re-enable it in their own callbacks.
     */
    private void prepareTaskMultiAbort() {
        mConfirm.setClickable(false);
        try {
            // Reading the number only probes that mOutOrder is set: a null order throws here and
            // the catch shows a toast instead; the value is read again when the request is built.
            String no = mModel.mOutOrder.getCargo_loading_sn();
        } catch (Exception e) {
            ToastUtils.showShort(context, "没有单号");
            mConfirm.setClickable(true);
            return;
        }

        try {
            // Same probe for the waybill item, which must be non-null before its waybill_code is
            // used as a parameter.
            String no = mModel.mOutWaybillItem.waybill_code;
        } catch (Exception e) {
            ToastUtils.showShort(context, "没有运单号");
            mConfirm.setClickable(true);
            return;
        }

        // Stage and type are sent as their numeric strings, so neither may be 0; for example,
        // unloading plus other gives stage "2" and abnormal_type "3".
        if (mModel.mSelfState == ExceptionReportModel.STATE_NONE) {
            ToastUtils.showShort(context, "请选择正确的异常阶段");
            mConfirm.setClickable(true);
            return;
        }

        if (mModel.mSelfType == ExceptionReportModel.TYPE_NONE) {
            ToastUtils.showShort(context, "请选择正确的类型");
            mConfirm.setClickable(true);
            return;
        }

        // The analytics event carries the stage label from getEventString as a map key with an
        // empty value; stage has already been checked against NONE, so the label matches the
        // chosen stage.
        Map<String, String> map = new HashMap<>();
        map.put(mModel.getEventString(), "");
        MobclickAgent.onEvent(mConfirm.getContext(),"Abnormalreportingsure_click",map);

        PostRequest<Object> request = OkGo.<Object>post("https://api.example/index.php/driverApi/V1_0_6/task/multiAbort");
        request.params("cargo_loading_sn",mModel.mOutOrder.getCargo_loading_sn(), new boolean[0]);
        request.params("waybill_code", mModel.mOutWaybillItem.waybill_code, new boolean[0]);
        request.params("stage",String.valueOf(mModel.mSelfState), new boolean[0]);
        request.params("abnormal_type",String.valueOf(mModel.mSelfType), new boolean[0]);
        // The description is copied into the model and only sent when non-empty, so a blank box
        // leaves out the desc parameter.
        mModel.mSelfDesc = mEditDescribe.getText().toString();
        if (!TextUtils.isEmpty(mModel.mSelfDesc)) {
            request.params("desc", mModel.mSelfDesc, new boolean[0]);
        }
        // With pictures, the post waits for the upload callback and the same request object is
        // completed inside it; without pictures, it goes out at once.
        if (mImageChooseManager.getFiles().size() > 0) {
            mImageChooseManager.uploadImage(new ImageChooseManager.UploadListener() {
                @Override
                public void onResult(int result, String content, boolean isCancel) {
                    // A cancelled upload returns without posting and makes Confirm clickable
                    // again.
                    if (isCancel) {
                        mConfirm.setClickable(true);
                        return;
                    }
                    // 0 means the upload succeeded
                    if (result == 0) {
                        // The upload's content string becomes the images parameter on the request
                        // built above.
                        request.params("images",content, new boolean[0]);
                        postTaskMultiAbort(request);
                    } else {
                        ToastUtils.showShort(context, "图片上传失败");
                        mConfirm.setClickable(true);
                    }
                }
            });
        } else {
            postTaskMultiAbort(request);
        }
    }

    /**
     * OkGo calls onStart, then onSuccess or onError, then onFinish, so re-enabling Confirm in
     * onFinish covers both outcomes.
     */
    private void postTaskMultiAbort(PostRequest<Object> request) {
        request.execute(new AesCallBack<Object>(context, false) {
            @Override
            public void onStart(Request<Object, ? extends Request> request) {
                onProgressStart();
                super.onStart(request);
            }
            @Override
            public void onSuccess(Response<Object> response) {
                onProgressEnd();
                super.onSuccess(response);
                // Notifies the order-detail model before this screen shows the success toast and
                // finishes.
                TransOrderDetailActivity.TransOrderDetailModel.getInstance().notifyDataChanged();
                ToastUtils.showShort(context, "上报成功");
                TransOrderDetailActivity.TransOrderDetailModel.getInstance().notifyDataChanged();
                finish();
            }

            @Override
            public void onError(Response<Object> response) {
                onProgressEnd();
                super.onError(response);
            }

            @Override
            public void onFinish() {
                onProgressEnd();
                super.onFinish();
                mConfirm.setClickable(true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the singleton means the next start builds a fresh model, with stage and type
        // back at NONE (0).
        // A recreation (e.g. rotation) keeps the model for the new instance.
        if (!isChangingConfigurations()) {
            mModel.clear();
        }
    }

    /**
     * Process-wide holder shared by start, the activity and the upload callback; the STATE_ and
     * TYPE_ values are the numbers sent as stage and abnormal_type, with 0 meaning nothing chosen.
     */
    public static class ExceptionReportModel {
        public static final int STATE_NONE = 0;
        public static final int STATE_LOAD = 1;
        public static final int STATE_UNLOAD = 2;
        public static final int STATE_TRANS = 3;
        public static final int STATE_SIGN = 4;

        public static final int TYPE_NONE = 0;
        public static final int TYPE_LOST = 1;
        public static final int TYPE_BROKE = 2;
        public static final int TYPE_OTHER = 3;

        /**
         * Set only by start and nulled by clear; the submit path requires both to be non-null.
         */
        private TaskListModel.Order mOutOrder;
        private WaybillList.Result mOutWaybillItem;

        /**
         * In a new instance both are 0, the NONE values, because int fields default to zero.
         */
        private int mSelfState;
        private int mSelfType;
        private String mSelfDesc;
        private String mSelfImages;

        /**
         * A public static field, so code outside this class can also reach it; clear sets it to
         * null so the next getInstance builds a new one.
         */
        public static ExceptionReportModel model;
        public static ExceptionReportModel getInstance(){
            if(model == null){
                model = new ExceptionReportModel();
            }
            return  model;
        }

        /**
         * Maps the stage to an analytics label; STATE_NONE and any unknown value fall back to the
         * loading label.
         */
        public String getEventString() {
            String title;
            if (mSelfState == STATE_LOAD) {
                title = "Abnormalloading";
            } else if (mSelfState == STATE_UNLOAD) {
                title = "Abnormalunloading";
            } else if (mSelfState == STATE_TRANS) {
                title = "Abnormaltransportation";
            } else if (mSelfState == STATE_SIGN) {
                title = "Abnormalsignin";
            } else {
                title = "Abnormalloading";
            }
            return title;
        }

        private ExceptionReportModel() {
        }
        /**
         * Nulls the order and waybill references and detaches the singleton from the static field.
         */
        public void clear(){
            mOutOrder = null;
            mOutWaybillItem = null;
            model = null;
        }
    }
}
