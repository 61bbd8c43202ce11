/*
 * Lets a driver view and submit a transport qualification certificate (number plus photo) and
 * shows where its review stands. initView binds the views, takes the shared TransCertificateModel
 * singleton, registers itself as its host and loads the auth info, which setStatus turns into view
 * states. On confirm, checkTransCertificate uploads a newly picked photo if there is one, then
 * postData validates the number and runs a server number check. A passing check ("1") submits with
 * check_status 1 and shows a success dialog; any other result submits with check_status 2 and
 * reloads the status with the reason dialog enabled. The model's file, urlImage, num and
 * authInfoModel carry state between these asynchronous steps until onDestroy drops the singleton.
 */
package cn.lansabex.tms_siji.ui.auth;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.lansabex.core.callback.AesCallBack;
import cn.lansabex.core.utils.DiaUtils;
import cn.lansabex.core.utils.NoDoubleClickListener;
import cn.lansabex.core.utils.ToastUtils;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.base.BigPicActivity;
import cn.lansabex.tms_siji.base.ChoosePicDialog;
import cn.lansabex.tms_siji.model.AuthInfoModel;
import cn.lansabex.tms_siji.ui.main.graborder.GrabOrderFragment;
import cn.lansabex.tms_siji.ui.main.me.MeFragment;
import cn.lansabex.tms_siji.utils.CallUtils;
import cn.lansabex.tms_siji.utils.UploadFileUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Objects;

/**
 * Overrides the BaseActivity hooks getResId, initView, chooseSuccess and initPresenter, and drives
 * everything else from network callbacks.
 */
public class TransCertificateActivity extends BaseActivity {
    private static final String TAG = "TransCertificateActivit";
    /**
     * Holds the certificate photo; it starts INVISIBLE and is shown when a stored picture exists,
     * when the status is a failure, or when the number check does not pass.
     */
    private ConstraintLayout mGroupJszPic;
    private EditText mTextNum;
    private ImageView mImage;
    private ImageView mClearImage;
    private View mConnectService;
    private Button mConfirm;
    private ViewGroup mGroupReview;
    private ImageView mLogoReview;
    private TextView mTextReview;
    private TextView mTagName;
    private View mDivider;
    private TextView mTransCertificate;
    /**
     * Shared singleton holding the picked file, the uploaded URL, the checked number and the last
     * auth info, read across several asynchronous callbacks.
     */
    private TransCertificateModel mModel;
    private TextView mTagTransCertificate;
    private TextView mTagStarName;


    public static void start(Context context) {
        Intent intent = new Intent(context, TransCertificateActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getResId() {
        return R.layout.activity_trans_certificate;
    }

    @Override
    public void initView() {
        getCenter_txt().setText("从业资质");
        showTitleDivider();
        mTagName = findViewById(R.id.tagName);
        mTagTransCertificate = (TextView) findViewById(R.id.tagTransCertificate);
        mTagStarName = (TextView) findViewById(R.id.tagStarName);
        mTextNum = (EditText) findViewById(R.id.textNum);
        mImage = (ImageView) findViewById(R.id.image);
        mClearImage = (ImageView) findViewById(R.id.clearImage);
        mConnectService = findViewById(R.id.connectService);
        mConfirm = (Button) findViewById(R.id.confirm);
        mGroupReview = findViewById(R.id.groupReview);
        mLogoReview = findViewById(R.id.logoReview);
        mTextReview = findViewById(R.id.textReview);
        mTagName = findViewById(R.id.tagName);
        mDivider = findViewById(R.id.divider);
        mGroupJszPic = findViewById(R.id.groupJszPic);
        mTransCertificate = findViewById(R.id.transCertificate);

        // Hidden until setStatus or the number check decides the photo is needed or already
        // present.
        mGroupJszPic.setVisibility(View.INVISIBLE);
        mConnectService.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                CallUtils.callService(view.getContext());
            }
        });
        mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records an analytics event before opening the picker.
                MobclickAgent.onEvent(view.getContext(), "Qualificationcertificate_click");//统计自定义事件
                ChoosePicDialog.showChoose(TransCertificateActivity.this);
            }
        });
        // Clearing resets both file and urlImage, so checkTransCertificate will ask for a new
        // picture until one is chosen.
        mClearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mClearImage.setVisibility(View.INVISIBLE);
                mImage.setImageResource(R.drawable.ic_xingshizheng_front);
                mModel.file = null;
                mModel.urlImage = null;
                // Reinstalls the picker listener because applyImage replaced it with a full-size
                // viewer; this one does not record the analytics event.
                mImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChoosePicDialog.showChoose(TransCertificateActivity.this);
                    }
                });
            }
        });
        mConfirm.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                MobclickAgent.onEvent(view.getContext(), "Smit_click");//统计自定义事件
                checkTransCertificate();
            }
        });
        // The model must be in place before getAuthData, whose callbacks write
        // mModel.authInfoModel; mViewHost lets notifyAuthStateChanged reload this screen.
        mModel = TransCertificateModel.getInstance();
        mModel.mViewHost = this;
        getAuthData(false);
    }

    /**
     * Loads the auth info into mModel.authInfoModel (null on error) and applies it in onFinish.
     * showReason is true only after a manual-review submission in postData, where status 3
     * additionally shows a dialog.
     */
    private void getAuthData(boolean showReason) {
        OkGo.<AuthInfoModel>post("https://api.freight.example/index.php/driverApi/V1_0_6/getAuthInfo").execute(new AesCallBack<AuthInfoModel>(this.context, false) {
            @Override
            public void onStart(Request<AuthInfoModel, ? extends Request> request) {
                onProgressStart();
                super.onStart(request);
            }

            @Override
            public void onSuccess(Response<AuthInfoModel> response) {
                onProgressEnd();
                super.onSuccess(response);
                // Only stored here; onFinish runs afterwards and applies it, so the view updates
                // on one path for both success and error.
                mModel.authInfoModel = response.body();
            }

            @Override
            public void onError(Response<AuthInfoModel> response) {
                super.onError(response);
                // Cleared so stale data from an earlier load does not drive setStatus.
                mModel.authInfoModel = null;
            }

            @Override
            public void onFinish() {
                // Also called in onSuccess; repeating it here ends the progress indicator on the
                // error path as well.
                onProgressEnd();
                super.onFinish();
                if (mModel.authInfoModel != null) {
                    setStatus(mModel.authInfoModel);
                    if (showReason && mModel.authInfoModel.getRoad_transport_status() == 3) {
                        // Both dialog buttons only close the dialog, since their callbacks are
                        // empty.
                        DiaUtils.showDia(context,
                                "温馨提示", "上传的从业资格证照片与填写的证号不符，请仔细核对，如确认无误请转人工审核",
                                "重新上传", "提交人工审核", new DiaUtils.CallBack() {

                                    @Override
                                    public void cancel() {
                                    }

                                    @Override
                                    public void ok() {
                                    }
                                });
                    }
                } else {
                    // setStatus returns at once on null, so the views keep whatever state they
                    // had.
                    setStatus(null);
                }
            }
        });
    }

    /**
     * Maps the review status onto the views. For example, status 1 shows the blue "under review"
     * banner, hides confirm and locks both inputs. Any status other than 0, 1 or 2, say 4, takes
     * the failure branch with the server's reject reason.
     */
    private void setStatus(AuthInfoModel authInfoModel) {
        if (authInfoModel == null) {
            return;
        }
        int status = authInfoModel.getRoad_transport_status();//状态1待审核 2审核成功 0以外的其他状态为审核失败
        String cardNum = authInfoModel.getCard_no();
        // Card number shown first; for any status other than 0, toggleModelView overwrites it with
        // the certificate number.
        mTextNum.setText(cardNum);
        // Status 0: if a card number exists it is checked straight away. A "1" result submits
        // through checkSuccess; anything else reveals the photo group.
        if (status == 0) {
            mGroupReview.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(cardNum)) {
                checkQualificationCertificateInfo(cardNum);
            }
            mConfirm.setVisibility(View.VISIBLE);
            mTextNum.setEnabled(true);
        } else if (status == 1) {//待审核
            mGroupReview.setVisibility(View.VISIBLE);
            mGroupReview.setBackgroundResource(R.drawable.rect_light_blue_coner5);
            mLogoReview.setImageResource(R.drawable.ic_person_check);
            mTextReview.setText("人工审核中，请耐心等待");
            mTextReview.setTextColor(Color.parseColor("#036CFA"));
            toggleModelView(authInfoModel);
            mConfirm.setVisibility(View.INVISIBLE);
            mImage.setEnabled(false);
            mClearImage.setVisibility(View.INVISIBLE);
            mTextNum.setEnabled(false);
        } else if (status == 2) {//通过
            mGroupReview.setVisibility(View.GONE);
            toggleModelView(authInfoModel);
            mConfirm.setVisibility(View.INVISIBLE);
            // The image stays enabled so, when a picture was loaded, tapping it opens the
            // full-size viewer set by applyImage.
            mImage.setEnabled(true);
            mTextNum.setEnabled(false);
        } else {
            mGroupReview.setVisibility(View.VISIBLE);
            mGroupReview.setBackgroundResource(R.drawable.rect_pink_corner5);
            mLogoReview.setImageResource(R.drawable.ic_person_failed);
            mTextReview.setText(authInfoModel.getRoad_transport_auth_reject_reason());
            mTextReview.setTextColor(Color.parseColor("#FF5353"));
            toggleModelView(authInfoModel);
            mConfirm.setVisibility(View.VISIBLE);
            mTextNum.setEnabled(true);
            mGroupJszPic.setVisibility(View.VISIBLE);
            mImage.setEnabled(true);
            mClearImage.setEnabled(true);
            // The previous picture is kept as urlImage so confirm can resubmit it without
            // uploading again.
            String pic = authInfoModel.getRoad_transport_qualification_certificate_pic();
            if (!TextUtils.isEmpty(pic)) {
                mModel.urlImage = pic;
                mClearImage.setVisibility(View.VISIBLE);
            }
        }
        // The required-field tags are hidden only when approved.
        if (status == 2) {//通过
            mTagTransCertificate.setVisibility(View.INVISIBLE);
            mTagStarName.setVisibility(View.INVISIBLE);
        } else {
            mTagTransCertificate.setVisibility(View.VISIBLE);
            mTagStarName.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the certificate number and, only when a picture URL is non-empty, loads it and reveals
     * the photo group.
     */
    private void toggleModelView(AuthInfoModel authInfoModel) {
        mTextNum.setText(authInfoModel.getRoad_transport_qualification_certificate_no());
        String pic = authInfoModel.getRoad_transport_qualification_certificate_pic();
        if (!TextUtils.isEmpty(pic)) {
            applyImage(mImage, pic);
            mGroupJszPic.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void chooseSuccess(File file) {
        super.chooseSuccess(file);
        applyImage(mImage, file);
        mClearImage.setVisibility(View.VISIBLE);
        mModel.file = file;
        mModel.urlImage = null;
    }

    /**
     * Converts 5dp to pixels for the corner radius (density 3 gives 15px). CenterCrop runs before
     * RoundedCorners so the corners are cut from the cropped image. The click listener is replaced
     * so a tap opens BigPicActivity with the absolute path under "pic".
     */
    private void applyImage(ImageView idView, final File file) {
        int radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, idView.getContext().getResources().getDisplayMetrics());
        RoundedCorners ninePatchDrawable = new RoundedCorners(radius);
        RequestOptions options = new RequestOptions().transforms(new CenterCrop(), ninePatchDrawable);
        Glide.with(idView).load(file).apply(options).into(idView);
        idView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), BigPicActivity.class);
                intent.putExtra("pic", file.getAbsolutePath());
                startActivity(intent);
            }
        });
    }

    /**
     * Same as the File overload, but loads a URL string and passes that string itself as the "pic"
     * extra.
     */
    private void applyImage(ImageView idView, final String file) {
        int radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, idView.getContext().getResources().getDisplayMetrics());
        RoundedCorners ninePatchDrawable = new RoundedCorners(radius);
        RequestOptions options = new RequestOptions().transforms(new CenterCrop(), ninePatchDrawable);
        Glide.with(idView).load(file).apply(options).into(idView);
        idView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), BigPicActivity.class);
                intent.putExtra("pic", file);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mModel.clear();
    }

    /**
     * Response body of the number check; only check_status "1" is treated as passed.
     */
    public static class CheckStatusModel {
        public String check_status;
    }

    /**
     * Lazily created static singleton with no locking; fields are reached directly by the
     * enclosing activity.
     */
    public static class TransCertificateModel {
        private static TransCertificateModel model;
        private AuthInfoModel authInfoModel;
        private String num;
        private File file;
        private String urlImage;
        private TransCertificateActivity mViewHost;

        public static TransCertificateModel getInstance() {
            if (model == null) {
                model = new TransCertificateModel();
            }
            return model;
        }

        private TransCertificateModel() {

        }

        /**
         * Reloads the registered screen without the reason dialog; does nothing when no host is
         * set.
         */
        public void notifyAuthStateChanged() {
            if (mViewHost != null) {
                mViewHost.getAuthData(false);
            }
        }

        /**
         * Leaves file, urlImage, num and mViewHost on the old instance; only the static reference
         * is reset.
         */
        private void clear() {
            authInfoModel = null;
            model = null;
        }

    }

    /**
     * Used by setStatus for status 0 so a stored card number can be approved without user action.
     */
    private void checkQualificationCertificateInfo(String num) {
        new CheckQualificationCertificateInfo() {
            @Override
            protected void onCheckResult(String check_status) {
                super.onCheckResult(check_status);
                if (Objects.equals(check_status, "1")) {//检验通过
                    //直接认证成功
                    checkSuccess();
                } else {

                    // Any result other than "1", including null, asks for a photo.
                    mGroupJszPic.setVisibility(View.VISIBLE);
                }
            }
        }.check(num);
    }

    /**
     * Template for the number check: check posts the number and calls onCheckResult only on
     * success, so on a network error neither follow-up runs. Callers override onCheckResult.
     */
    private class CheckQualificationCertificateInfo {
        public void check(String num) {
            // Stored first because checkSuccess reads mModel.num rather than a parameter.
            mModel.num = num;
            OkGo.<CheckStatusModel>post("https://api.freight.example/index.php/driverApi/V1_0_6/checkQualificationCertificateInfo")
                    .params("road_transport_qualification_certificate_no", num)
                    .execute(new AesCallBack<CheckStatusModel>(context, false) {
                        @Override
                        public void onStart(Request<CheckStatusModel, ? extends Request> request) {
                            onProgressStart();
                            super.onStart(request);
                        }

                        @Override
                        public void onSuccess(Response<CheckStatusModel> response) {
                            super.onSuccess(response);
                            CheckStatusModel checkStatusModel = response.body();
                            // Objects.equals in callers makes a null status count as not passed.
                            String check_status = checkStatusModel.check_status;
                            onCheckResult(check_status);
                        }

                        @Override
                        public void onError(Response<CheckStatusModel> response) {
                            super.onError(response);
                        }

                        @Override
                        public void onFinish() {
                            onProgressEnd();
                            super.onFinish();
                        }
                    });
        }

        protected void onCheckResult(String check_status) {

        }
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    /**
     * Order matters: an already approved status shows the success dialog at once; with neither
     * file nor URL it asks for a picture; a stored URL goes straight to postData; otherwise an STS
     * token is fetched, the file uploaded, and its bucket path submitted.
     */
    private void checkTransCertificate() {
        if (mModel.authInfoModel != null && mModel.authInfoModel.getRoad_transport_status() == 2) {//上次已经认证成功
            showNextDialog();
            return;
        }
        if (mModel.file == null && TextUtils.isEmpty(mModel.urlImage)) {
            ToastUtils.showShort(context, "请选择图片");
            return;
        }
        if (!TextUtils.isEmpty(mModel.urlImage)) {
            postData(mModel.urlImage);

        } else {
            OkGo.<UploadFileUtil.UploadParam>post("https://api.freight.example/index.php/driverApi/V1_0_6/getStsToken").execute(new AesCallBack<UploadFileUtil.UploadParam>(this.context, false) {
                @Override
                public void onStart(Request<UploadFileUtil.UploadParam, ? extends Request> request) {
                    onProgressStart();
                    super.onStart(request);
                }

                @Override
                public void onSuccess(Response<UploadFileUtil.UploadParam> response) {
                    super.onSuccess(response);
                    UploadFileUtil.UploadParam uploadParam = response.body();
                    // Uses mModel.file, set by chooseSuccess, together with the token parameters
                    // just received.
                    new UploadFileUtil(context).upload(mModel.file, uploadParam, new UploadFileUtil.CallBack() {
                        @Override
                        public void progress(int currentPress) {

                        }

                        @Override
                        public void success(String bucketPath) {
                            onProgressEnd();
                            // Kept as urlImage so a later retry resubmits the uploaded path
                            // instead of uploading again.
                            mModel.urlImage = bucketPath;
                            postData(bucketPath);
                        }

                        @Override
                        public void fail(String exp) {
                            onProgressEnd();
                            mClearImage.setVisibility(View.INVISIBLE);
                            // Posting the clear button's click resets file, URL and image and
                            // restores the picker, so the user must choose again before retrying.
                            mClearImage.post(new Runnable() {
                                @Override
                                public void run() {
                                    mClearImage.performClick();
                                    ToastUtils.showShort(context, "上传失败");
                                }
                            });
                        }
                    });

                }

                @Override
                public void onError(Response<UploadFileUtil.UploadParam> response) {
                    // Ends the progress started in onStart, since the upload never begins on this
                    // path.
                    onProgressEnd();
                    super.onError(response);
                }

            });
        }
    }

    /**
     * Validates the typed number and then checks it again on the server. A blank or all-space
     * entry is caught as empty after trim, and a one-character entry such as "A" fails the length
     * test.
     */
    private void postData(String path) {
        final String num = mTextNum.getText().toString().trim();
        if (TextUtils.isEmpty(num)) {
            ToastUtils.showShort(context, "请填写从业资格证号");
            return;
        }
        if (num.length() < 2) {
            ToastUtils.showShort(context, "请输入2-20位从业资格证号");
            return;
        }
        // A passing check submits through checkSuccess with the stored num and urlImage; otherwise
        // the number and path are submitted with check_status 2 for manual review.
        new CheckQualificationCertificateInfo() {
            @Override
            protected void onCheckResult(String check_status) {
                super.onCheckResult(check_status);
                if (Objects.equals(check_status, "1")) {//检验通过
                    //直接认证成功
                    checkSuccess();
                } else {
                    OkGo.<Object>post("https://api.freight.example/index.php/driverApi/V1_0_6/qualificationCertificateAuth")
                            .params("road_transport_qualification_certificate_no", num)
                            .params("road_transport_qualification_certificate_pic", path)
                            .params("check_status", 2)//提交认证状态 1澈底认证成功 2认证有问题转人工,
                            .execute(new AesCallBack<Object>(context, false) {
                                @Override
                                public void onStart(Request<Object, ? extends Request> request) {
                                    onProgressStart();
                                    super.onStart(request);
                                }

                                @Override
                                public void onSuccess(Response<Object> response) {
                                    onProgressEnd();
                                    super.onSuccess(response);
                                    // Reloads with showReason true so status 3 can show the
                                    // mismatch dialog.
                                    getAuthData(true);
                                }

                                @Override
                                public void onError(Response<Object> response) {
                                    super.onError(response);
                                }

                                @Override
                                public void onFinish() {
                                    onProgressEnd();
                                    super.onFinish();
                                    // Runs on success or failure, refreshing the profile, auth
                                    // list and order screens' models.
                                    MeFragment.MeModel.getInstance().updateData();
                                    MyAuthInfoListActivity.MyAuthInfoListModel.getInstance().updateData();
                                    GrabOrderFragment.GrabOrderModel.getInstance().notifyAuthStateChanged();
                                }
                            });
                }
            }
        }.check(num);


    }

    /**
     * Submits with check_status 1 using mModel.num and mModel.urlImage, both set by earlier steps;
     * on success it reloads the status and shows the success dialog.
     */
    private void checkSuccess() {
        //直接认证成功
        OkGo.<Object>post("https://api.freight.example/index.php/driverApi/V1_0_6/qualificationCertificateAuth")
                .params("road_transport_qualification_certificate_no", mModel.num)
                .params("road_transport_qualification_certificate_pic", mModel.urlImage)
                .params("check_status", 1)//提交认证状态 1澈底认证成功 2认证有问题转人工
                .execute(new AesCallBack<Object>(context, false) {
                    @Override
                    public void onStart(Request<Object, ? extends Request> request) {
                        onProgressStart();
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<Object> response) {
                        onProgressEnd();
                        super.onSuccess(response);
                        getAuthData(false);
                        showNextDialog();
                    }

                    @Override
                    public void onError(Response<Object> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onFinish() {
                        onProgressEnd();
                        super.onFinish();
                        // As in postData, the other screens refresh whether or not the submission
                        // succeeded.
                        MeFragment.MeModel.getInstance().updateData();
                        MyAuthInfoListActivity.MyAuthInfoListModel.getInstance().updateData();
                        GrabOrderFragment.GrabOrderModel.getInstance().notifyAuthStateChanged();
                    }
                });
    }

    /**
     * Confirming opens the auth list and finishes this activity, so Back does not return to the
     * form.
     */
    private void showNextDialog() {
        DiaUtils.showTips(context, "恭喜您，从业资质认证成功", "温馨提示", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //下一步
                startActivity(new Intent(TransCertificateActivity.this, MyAuthInfoListActivity.class));
                finish();
            }
        });
    }
}
