/*
 * Runs the real-name verification screen: it loads the driver's saved authentication record,
 * renders it according to its review status, and lets the driver fill in or resubmit the ID card
 * front and back, name, ID number and a face image. Each picked card image goes through the same
 * chain: get upload parameters from postStsToken, upload the file, then send the stored URL to
 * orcPost for recognition, which fills name, number and validity dates. Submission in
 * checkIdentify only proceeds when both card URLs, the text fields, the back-side dates and face
 * data are present; it then uploads the face image, asks the server to check the details, and
 * finishes through commit or commit2. All of this state lives in the IdentityCardModel singleton,
 * which also points back at this activity and is wiped in onDestroy.
 */
package cn.lansabex.tms_siji.ui.auth;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.app.ActivityCompat;

import cn.lansabex.core.callback.AesCallBack;
import cn.lansabex.core.utils.DiaUtils;
import cn.lansabex.core.utils.NoDoubleClickListener;
import cn.lansabex.core.utils.SharedPreferencesUtil;
import cn.lansabex.core.utils.ToastUtils;
import cn.lansabex.core.utils.logger.Logger;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.base.BigPicActivity;
import cn.lansabex.tms_siji.base.ChoosePicDialog;
import cn.lansabex.tms_siji.model.AuthIdentifyInfo;
import cn.lansabex.tms_siji.model.AuthInfoModel;
import cn.lansabex.tms_siji.model.AuthStatus;
import cn.lansabex.tms_siji.model.PersonInfoModel;
import cn.lansabex.tms_siji.model.PersonInfoModelObserver;
import cn.lansabex.tms_siji.ui.main.graborder.GrabOrderFragment;
import cn.lansabex.tms_siji.ui.main.me.MeFragment;
import cn.lansabex.tms_siji.utils.CallUtils;
import cn.lansabex.tms_siji.utils.PermissionUtils;
import cn.lansabex.tms_siji.utils.UploadFileUtil;
import cn.lansabex.tms_siji.utils.ViewUtils;

import com.baidu.idl.face.platform.utils.Base64Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Objects;

/**
 * Relies on BaseActivity for the shared context field, the onProgressStart and onProgressEnd
 * spinner calls, and the chooseSuccess callback that delivers a picked image file.
 */
public class IdentityCardActivity extends BaseActivity {
    /**
     * Log tag used by ocrB and by the catch blocks in commit and commit2.
     */
    private static final String TAG = "PersonInfoSijiWithFaceA";

    /**
     * Starts the screen with no extras; everything shown is loaded from the server in getData or
     * taken from the shared model.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, IdentityCardActivity.class));
    }


    /**
     * Records which card side the image picker is filling: 1 means no pick pending, 2 the front
     * (portrait side), 3 the back (emblem side). The click handlers set it before opening
     * ChoosePicDialog, and chooseSuccess reads it to route the file, then sets it back to 1.
     */
    private int ivClickId = 1;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the pending side lets chooseSuccess still route the picked file correctly if the
        // system destroys this activity while the picker or camera is in front.
        outState.putInt("ivClickId", ivClickId);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // ivClickId is 2 or 3 only while a picker result is still pending, so the low-memory
        // toast shows only when the activity was recreated in that state.
        if (savedInstanceState.getInt("ivClickId", 1) != 1) {
            ToastUtils.showShort(context, "手机内存不足,请重试");
            // Restores the pending side so the result that arrives after recreation goes to the
            // front or back image as before.
            ivClickId = savedInstanceState.getInt("ivClickId");
        }
    }

    /**
     * The tappable contact-service line below the form; its text is coloured in setTextColorSpan
     * and tapping it calls CallUtils.callService.
     */
    private TextView mService;

    /**
     * Binds every view, installs the click handlers, hides the recognised name and ID rows, then
     * attaches the shared model and loads data. mModel must be assigned before getData, because
     * the request callbacks write mModel.authInfoModel. The click handlers only touch mModel when
     * tapped, so it does not matter that they are installed before it is assigned.
     */
    @Override
    public void initView() {
        getCenter_txt().setText("实名认证");
        showTitleDivider();
        mNotifyA = findViewById(R.id.notifyA);
        mNotifyB = findViewById(R.id.notifyB);
        mDot = findViewById(R.id.dot);
        mFaceLogo = findViewById(R.id.faceLogo);
        mCertifiLogo = findViewById(R.id.certifiLogo);
        mTextFace = findViewById(R.id.textFace);
        mTextCard = findViewById(R.id.textCard);
        mToAuth = findViewById(R.id.toAuth);
        mFaceBack = findViewById(R.id.faceBack);
        mGuideLIne = findViewById(R.id.guideLIne);
        mTextA = findViewById(R.id.textA);
        mBackBack = findViewById(R.id.backBack);
        mGuideLIne2 = findViewById(R.id.guideLIne2);
        mTextB = findViewById(R.id.textB);
        mIvEmpty = findViewById(R.id.iv_empty);
        mBtEmptyAdd = findViewById(R.id.bt_empty_add);
        mGroupReview = findViewById(R.id.groupReview);
        mLogoReview = findViewById(R.id.logoReview);
        mTextReview = findViewById(R.id.textReview);
        mEmpty = findViewById(R.id.empty);
        mTvEmpty = findViewById(R.id.tv_empty);
        mIdentifyA = findViewById(R.id.image_identify_a);
        // A tap on the front image marks side 2 and opens the picker. NoDoubleClickListener
        // filters rapid repeat taps so only one dialog opens.
        mIdentifyA.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                MobclickAgent.onEvent(v.getContext(), "UploadIDcardfront_click");
                ivClickId = 2;
                ChoosePicDialog.showChoose(IdentityCardActivity.this);
            }
        });
        mClearA = findViewById(R.id.clearA);
        // Clearing the front resets the placeholder and hides the clear button. It also drops the
        // uploaded URL, so checkIdentify again asks for a front image. It then re-installs a
        // picker listener, because applyImage replaced the image's click handler with a
        // full-screen preview.
        mClearA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIdentifyA.setImageResource(R.drawable.ic_identify_a);
                mClearA.setVisibility(View.GONE);
                mModel.resetOCRModelIdentifyCardA();
                mIdentifyA.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ivClickId = 2;
                        ChoosePicDialog.showChoose(IdentityCardActivity.this);
                    }
                });
            }
        });
        mIdentifyB = findViewById(R.id.image_identify_b);
        // A tap on the back image marks side 3 before opening the picker, so chooseSuccess sends
        // the file to the back-side upload.
        mIdentifyB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(view.getContext(), "UploadthereversesideofIDcard_click");
                ivClickId = 3;
                ChoosePicDialog.showChoose(IdentityCardActivity.this);
            }
        });
        mClearB = findViewById(R.id.clearB);
        // Mirrors the front clear handler for the back side: it resets the placeholder and the URL
        // and restores the picker listener that applyImage had replaced.
        mClearB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIdentifyB.setImageResource(R.drawable.ic_identify_b);
                mClearB.setVisibility(View.GONE);
                mModel.resetOCRModelIdentifyCardB();
                mIdentifyB.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ivClickId = 3;
                        ChoosePicDialog.showChoose(IdentityCardActivity.this);
                    }
                });
            }
        });
        mTagName = findViewById(R.id.tagName);
        mEditName = findViewById(R.id.textNum);
        mDivider = findViewById(R.id.divider);
        mTagIdentify = findViewById(R.id.tagIdentify);
        mEditIdentify = findViewById(R.id.editIdentify);
        mDivider1 = findViewById(R.id.divider1);

        // The name and ID rows stay hidden until either a successful front recognition in ocrA or
        // server data in toggleModelView shows them.
        ViewUtils.visibleGone(
                mTagName,
                mEditName,
                mDivider,
                mTagIdentify,
                mEditIdentify,
                mDivider1
        );

        mConfirm = findViewById(R.id.confirm);
        // Submit goes through checkIdentify, which validates in a fixed order and returns at the
        // first missing item.
        mConfirm.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                MobclickAgent.onEvent(view.getContext(), "Sumit_click");
                checkIdentify();
            }
        });
        mService = findViewById(R.id.connectService);
        mService.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                CallUtils.callService(IdentityCardActivity.this);
            }
        });
        // Sets the editable-state labels first. setAuthInfoModelToView later switches to the
        // variant without asterisks when the record is under review or approved.
        setTextColorSpan();
        // Taking the singleton and registering this activity as its host lets
        // notifyAuthStateChanged reload this screen through getData.
        mModel = IdentityCardModel.getInstance();
        mModel.mViewHost = this;
        getData();
    }


    /**
     * Builds the labels for the editable state. A red asterisk is prepended to each required
     * field: front, back, name and ID number. The contact line uses the builder's default colour
     * for the prompt and blue for the service link text.
     */
    private void setTextColorSpan() {

        int high = Color.parseColor("#FF3131");
        int lightBlack = Color.parseColor("#333333");
        int lightBlack2 = Color.parseColor("#888888");
        int blue = Color.parseColor("#0371FB");


        ColorTextBuilder builder1 = new ColorTextBuilder();
        builder1.append(high, "*");
        builder1.append(lightBlack, "人像面");
        mTextA.setText(builder1.getText());


        ColorTextBuilder builder2 = new ColorTextBuilder();
        builder2.append(high, "*");
        builder2.append(lightBlack, "国徽面");
        mTextB.setText(builder2.getText());


        ColorTextBuilder builder3 = new ColorTextBuilder();
        builder3.append(high, "*");
        builder3.append(lightBlack2, "姓名");
        mTagName.setText(builder3.getText());


        ColorTextBuilder builder4 = new ColorTextBuilder();
        builder4.append(high, "*");
        builder4.append(lightBlack2, "身份证号");
        mTagIdentify.setText(builder4.getText());


        ColorTextBuilder builder5 = new ColorTextBuilder();
        builder5.append("以上信息仅用于认证使用，如有问题可");
        builder5.append(blue, "联系客服");

        mService.setText(builder5.getText());
    }


    /**
     * Same labels as setTextColorSpan but without the red asterisks. It is used when status 1 or 2
     * leaves nothing for the driver to fill in.
     */
    private void setPassedTextColorSpan() {
        int lightBlack = Color.parseColor("#333333");
        int lightBlack2 = Color.parseColor("#888888");
        int blue = Color.parseColor("#0371FB");
        ColorTextBuilder builder1 = new ColorTextBuilder();
        builder1.append(lightBlack, "人像面");
        mTextA.setText(builder1.getText());
        ColorTextBuilder builder2 = new ColorTextBuilder();
        builder2.append(lightBlack, "国徽面");
        mTextB.setText(builder2.getText());
        ColorTextBuilder builder3 = new ColorTextBuilder();
        builder3.append(lightBlack2, "姓名");
        mTagName.setText(builder3.getText());
        ColorTextBuilder builder4 = new ColorTextBuilder();
        builder4.append(lightBlack2, "身份证号");
        mTagIdentify.setText(builder4.getText());
        ColorTextBuilder builder5 = new ColorTextBuilder();
        builder5.append("以上信息仅用于认证使用，如有问题可");
        builder5.append(blue, "联系客服");

        mService.setText(builder5.getText());
    }


    /**
     * Loads the stored authentication record. onSuccess only stores the body, and onFinish renders
     * in every case. If the request fails, whatever record an earlier load left in the model is
     * drawn again; with none, the empty view appears.
     */
    final void getData() {
        OkGo.<AuthInfoModel>post("https://api.example/index.php/driverApi/V1_0_6/getAuthInfo").execute(new AesCallBack<AuthInfoModel>(context, false) {
            @Override
            public void onStart(Request<AuthInfoModel, ? extends Request> request) {
                onProgressStart();
                super.onStart(request);
            }

            @Override
            public void onSuccess(Response<AuthInfoModel> response) {
                super.onSuccess(response);
                mModel.authInfoModel = response.body();

            }

            @Override
            public void onFinish() {
                onProgressEnd();
                super.onFinish();
                if (mModel.authInfoModel != null) {
                    setAuthInfoModelToView(mModel.authInfoModel);
                } else {
                    setAuthInfoModelToView(null);
                }
            }
        });
    }


    /**
     * Renders one of five person_status branches, as the inline labels mark them. Status 0 leaves
     * the form blank with submit shown. Status 1 shows a blue under-review banner and hides
     * submit. Status 2 shows the stored data read-only. Status 3 shows a pink banner with the
     * reject reason, if there is one. Statuses 3 and 4 both reload the stored images for
     * resubmission. Any other value skips this chain and only reaches the visibility block below.
     */
    private void setAuthInfoModelToView(AuthInfoModel model) {
        // A null model means no record could be loaded, so only the empty view with its message is
        // shown and nothing else is updated.
        if (model == null) {
            mEmpty.setVisibility(View.VISIBLE);
            mTvEmpty.setText("无法获取身份认证信息");
            return;
        } else {
            mEmpty.setVisibility(View.GONE);
        }
        int personStatus = model.getPerson_status();
        if (personStatus == 0) {
            // 提交
            mGroupReview.setVisibility(View.GONE);
            mConfirm.setVisibility(View.VISIBLE);
        } else if (personStatus == 1) {
            // 审核中
            mGroupReview.setVisibility(View.VISIBLE);
            mGroupReview.setBackgroundResource(R.drawable.rect_light_blue_coner5);
            mLogoReview.setImageResource(R.drawable.ic_person_check);
            mTextReview.setText("人工审核中，请耐心等待");
            mTextReview.setTextColor(Color.parseColor("#036CFA"));
            // INVISIBLE rather than GONE keeps the button's space, so the layout below does not
            // shift between statuses.
            mConfirm.setVisibility(View.INVISIBLE);
            toggleModelView(model);
        } else if (personStatus == 2) {
            // 已通过
            mGroupReview.setVisibility(View.GONE);
            toggleModelView(model);
            mConfirm.setVisibility(View.INVISIBLE);
        } else if (personStatus == 3) {
            // 未通过
            String reason = model.getPerson_auth_reject_reason();
            if (!TextUtils.isEmpty(reason)) {
                mGroupReview.setVisibility(View.VISIBLE);
                mGroupReview.setBackgroundResource(R.drawable.rect_pink_corner5);
                mLogoReview.setImageResource(R.drawable.ic_person_failed);
                mTextReview.setText(reason);
                mTextReview.setTextColor(Color.parseColor("#FF5353"));
            }
            toggleModelView(model);
            // toggleModelView disabled every input, so a rejected record re-enables the images and
            // name for correction.
            mIdentifyA.setEnabled(true);
            mIdentifyB.setEnabled(true);
            mEditName.setEnabled(true);

            // A person_is_passed value of "1" locks the ID number in a muted colour. The ocrA
            // paths check the same flag so that recognition never overwrites the number.
            if (Objects.equals("1", model.person_is_passed)) {
                mEditIdentify.setEnabled(false);
                mEditIdentify.setTextColor(getResources().getColor(R.color.textColor01));
            } else {
                mEditIdentify.setEnabled(true);
                mEditIdentify.setTextColor(getResources().getColor(R.color.textColor));
            }
            // Re-runs recognition on the stored front image so urlIdentifyA and the visible rows
            // are set as on a fresh upload. Passing false keeps the server's name and number
            // instead of replacing them with recognised text.
            String cardIdUrl = model.getCard_front();
            if (!TextUtils.isEmpty(cardIdUrl)) {
                mClearA.setVisibility(View.VISIBLE);
                mModel.urlIdentifyA = cardIdUrl;
                ocrA(cardIdUrl, false);
            }
            // Recognising the stored back image repopulates valid_from and valid_to, which
            // checkIdentify requires before it will resubmit.
            String cardIdUrl2 = model.getCard_back();
            if (!TextUtils.isEmpty(cardIdUrl2)) {
                mClearB.setVisibility(View.VISIBLE);
                mModel.urlIdentifyB = cardIdUrl2;
                ocrB(cardIdUrl2);
            }

            mConfirm.setVisibility(View.VISIBLE);
        } else if (personStatus == 4) {
            // 提交
            mGroupReview.setVisibility(View.GONE);
            toggleModelView(model);
            mIdentifyA.setEnabled(true);
            mIdentifyB.setEnabled(true);
            mEditName.setEnabled(true);
            if (Objects.equals("1", model.person_is_passed)) {
                mEditIdentify.setEnabled(false);
                mEditIdentify.setTextColor(getResources().getColor(R.color.textColor01));
            } else {
                mEditIdentify.setEnabled(true);
                mEditIdentify.setTextColor(getResources().getColor(R.color.textColor));
            }
            String cardIdUrl = model.getCard_front();
            if (!TextUtils.isEmpty(cardIdUrl)) {
                mClearA.setVisibility(View.VISIBLE);
                mModel.urlIdentifyA = cardIdUrl;
                // Unlike the rejected branch, status 4 passes true, so a successful recognition
                // overwrites the displayed name and number (the number unless it is locked). For
                // example, a stored name "A" would become the recognised "B".
                ocrA(cardIdUrl, true);
            }
            String cardIdUrl2 = model.getCard_back();
            if (!TextUtils.isEmpty(cardIdUrl2)) {
                mClearB.setVisibility(View.VISIBLE);
                mModel.urlIdentifyB = cardIdUrl2;
                ocrB(cardIdUrl2);
            }
            mConfirm.setVisibility(View.VISIBLE);
        }


        // Statuses 1 and 2 hide the face and card step indicators and switch to labels without
        // asterisks. Every other status, including 0, 3 and 4, shows them with the required
        // markers.
        if ((personStatus == 2) || (personStatus == 1)) {
            mToAuth.setVisibility(View.GONE);
            mDot.setVisibility(View.GONE);
            mFaceLogo.setVisibility(View.GONE);
            mCertifiLogo.setVisibility(View.GONE);
            mTextFace.setVisibility(View.GONE);
            mTextCard.setVisibility(View.GONE);
            setPassedTextColorSpan();
            mNotifyA.setVisibility(View.INVISIBLE);
            mNotifyB.setVisibility(View.INVISIBLE);
        } else {
            mToAuth.setVisibility(View.VISIBLE);
            mDot.setVisibility(View.VISIBLE);
            mFaceLogo.setVisibility(View.VISIBLE);
            mCertifiLogo.setVisibility(View.VISIBLE);
            mTextFace.setVisibility(View.VISIBLE);
            mTextCard.setVisibility(View.VISIBLE);
            setTextColorSpan();
            mNotifyA.setVisibility(View.VISIBLE);
            mNotifyB.setVisibility(View.VISIBLE);
        }

        // The face-capture entry gets a handler only while no face data is held. A handler
        // attached in an earlier render stays in place, because nothing here removes it.
        if (TextUtils.isEmpty(mModel.getFaceImg(context))) {
            mToAuth.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    requestCameraAndToFaceLiveness();
                }
            });
        }

    }

    /**
     * Requests the camera permission, then opens liveness capture if it is granted. On denial it
     * shows a dialog that cannot be dismissed. Its button asks again if the system will still show
     * the rationale, otherwise it opens the app settings screen, since a permanently denied
     * request would return at once. SuppressLint covers the ignored subscription result.
     */
    @SuppressLint("CheckResult")
    private void requestCameraAndToFaceLiveness() {
        RxPermissions.getInstance(context).request(Manifest.permission.CAMERA).subscribe(granted -> {
            if (granted) {
                FaceLivenessActivity.start(context);
            } else {
                AlertDialog dialog = new AlertDialog.Builder(context).create();
                dialog.setMessage("获取相机权限");
                dialog.setCancelable(false);
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确认", (dialogInterface, i) -> {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                        requestCameraAndToFaceLiveness();
                    } else {
                        PermissionUtils.openSettingsScreen(context);
                    }
                });
                dialog.setTitle("请赋予货运宝权限");
                dialog.show();
            }
        });
    }


    /**
     * Fills both images and both text fields from the server record and locks the inputs. The
     * clear buttons become invisible, so the server images cannot be removed. Callers that allow
     * resubmission re-enable the inputs afterwards.
     */
    private void toggleModelView(AuthInfoModel model) {
        applyImage(mIdentifyA, model.getCard_front());
        applyImage(mIdentifyB, model.getCard_back());
        mEditName.setText(model.getName());
        mEditName.setEnabled(false);
        mEditIdentify.setText(model.getCard_no());
        mEditIdentify.setEnabled(false);
        ViewUtils.visibleVisible(mTagName,
                mEditName,
                mDivider,
                mTagIdentify,
                mEditIdentify,
                mDivider1
        );
        ViewUtils.visibleInvisible(
                mClearA,
                mClearB
        );
    }


    /**
     * Shows a local file with centre crop and corners of 5 dp converted to pixels; at a display
     * density of 3.0 that gives 15 px. It replaces the view's click handler with one that opens
     * BigPicActivity on the file's absolute path. That is why the clear handlers must reinstall
     * the picker listener.
     */
    private void applyImage(ImageView view, File file) {


        float fl = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, view.getContext()
                .getResources()
                .getDisplayMetrics());
        RoundedCorners roundedCorners = new RoundedCorners((int) fl);
        RequestOptions options = new RequestOptions().transforms(new CenterCrop(), roundedCorners);
        Glide.with(view).load(file).apply(options).into(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), BigPicActivity.class);
                intent.putExtra("pic", file.getAbsolutePath());
                startActivity(intent);
            }
        });
    }

    /**
     * Remote variant of the file overload: Glide loads the URL, and the preview receives the URL
     * string itself as the "pic" extra.
     */
    private void applyImage(ImageView view, String url) {
        float fl = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, view.getContext()
                .getResources()
                .getDisplayMetrics());
        RoundedCorners roundedCorners = new RoundedCorners((int) fl);
        RequestOptions options = new RequestOptions().transforms(new CenterCrop(), roundedCorners);
        Glide.with(view).load(url).apply(options).into(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), BigPicActivity.class);
                intent.putExtra("pic", url);
                startActivity(intent);
            }
        });
    }

    private ImageView mDot;
    ImageView mIdentifyA;
    ImageView mIdentifyB;
    private ConstraintLayout mFaceBack;
    private ImageView mFaceLogo;
    private TextView mTextFace;
    private ImageView mCertifiLogo;
    private TextView mTextCard;
    private TextView mTextA;
    private TextView mTextB;
    private FrameLayout mToAuth;
    private TextView mBtEmptyAdd;
    private Guideline mGuideLIne;
    private ConstraintLayout mBackBack;
    private ConstraintLayout mEmpty;
    private ImageView mIvEmpty;
    private TextView mTvEmpty;
    private ViewGroup mGroupReview;
    private View mDivider;
    private TextView mTagIdentify;
    private ImageView mLogoReview;
    private TextView mTextReview;
    private TextView mTagName;
    private EditText mEditName;
    private EditText mEditIdentify;
    Button mConfirm;
    private View mDivider1;
    ImageView mClearA;
    ImageView mClearB;
    private TextView mNotifyA;
    private TextView mNotifyB;
    /**
     * The shared singleton assigned in initView. The upload, recognition and submit paths read it
     * and write to it.
     */
    IdentityCardModel mModel;

    private Guideline mGuideLIne2;

    @Override
    public int getResId() {
        // Layout inflated by BaseActivity; every findViewById in initView looks up an id in it.
        return R.layout.activity_identity_card;
    }


    @Override
    public BasePresenter<?> initPresenter() {
        // No presenter is used; all network calls are made directly from this activity.
        return null;
    }


    /**
     * Routes the picked file by the pending side. The local preview appears at once, while the old
     * URL is dropped so that submit stays blocked until the new upload and recognition succeed.
     * Resetting to 1 means a result arriving with no side pending changes nothing. It also keeps
     * onRestoreInstanceState from showing the low-memory toast for an already handled pick.
     */
    @Override
    protected void chooseSuccess(File file) {
        super.chooseSuccess(file);
        if (ivClickId == 3) {
            applyImage(mIdentifyB, file);
            mClearB.setVisibility(View.VISIBLE);
            mModel.resetOCRModelIdentifyCardB();
            ocrIdentifyB(file);
        } else if (ivClickId == 2) {
            applyImage(mIdentifyA, file);
            mClearA.setVisibility(View.VISIBLE);
            mModel.resetOCRModelIdentifyCardA();
            ocrIdentifyA(file);
        }
        ivClickId = 1;
    }

    /**
     * Front-side chain: get upload parameters, upload the file, then recognise with isOrc true, so
     * the result fills name and number.
     */
    private void ocrIdentifyA(File file) {

        // postStsToken calls this observer after both a successful and a failed token request, so
        // the upload starts in either case.
        postStsToken(response ->
                new UploadFileUtil(context).upload(file, response.body(), new UploadFileUtil.CallBack() {
                    @Override
                    public void success(String url) {
                        ocrA(url, true);

                    }

                    @Override
                    public void fail(String msg) {
                        // The clear button is hidden first and its click is posted to run after
                        // this callback. The clear handler then restores the placeholder, the
                        // picker listener and an empty URL before the retry toast appears.
                        mClearA.setVisibility(View.INVISIBLE);
                        mClearA.post(new Runnable() {
                            @Override
                            public void run() {
                                mClearA.performClick();
                                ToastUtils.showShort(context, "上传失败,请重新上传");
                            }

                        });
                    }

                    @Override
                    public void progress(int progress) {
                        Logger.d(progress);
                    }
                }));
    }


    /**
     * Recognises the front image (type 1). A null body counts as failure: it hides and empties the
     * rows (keeping a locked ID number), resets the image and URL, and fires the clear handler to
     * restore the picker. On success it shows the rows and stores the URL, and only when isOrc is
     * true does it copy the recognised name and number into the fields and the model.
     */
    final void ocrA(String url, boolean isOrc) {
        orcPost(url, 1, response -> {
            if (response.body() == null) {
                ViewUtils.visibleGone(mTagName,
                        mEditName,
                        mDivider,
                        mTagIdentify,
                        mEditIdentify,
                        mDivider1
                );
                mEditName.setText("");

                if (mModel.authInfoModel == null || !Objects.equals("1", mModel.authInfoModel.person_is_passed)) {
                    mEditIdentify.setText("");
                }
                mModel.resetOCRModelIdentifyCardA();
                mIdentifyA.setImageResource(R.drawable.ic_identify_a);
                mClearA.setVisibility(View.INVISIBLE);
                // performClick calls the listener directly, so the clear handler runs even though
                // the button was just made invisible.
                mClearA.performClick();
            } else {
                AuthIdentifyInfo model = response.body();
                if (isOrc) {
                    mEditName.setText(model.name);
                    if (mModel.authInfoModel == null || !Objects.equals("1", mModel.authInfoModel.person_is_passed)) {
                        mEditIdentify.setText(model.identity_num);
                    }
                    mModel.name = model.name;
                    mModel.identity_num = model.identity_num;
                }

                // urlIdentifyA is only set on a recognised image, so checkIdentify treats an
                // unreadable front as missing.
                mModel.urlIdentifyA = url;
                ViewUtils.visibleVisible(mTagName,
                        mEditName,
                        mDivider,
                        mTagIdentify,
                        mEditIdentify,
                        mDivider1
                );
            }

        });
    }

    /**
     * Back-side chain, the same as the front: token, upload, then ocrB. Upload progress is ignored
     * here.
     */
    private void ocrIdentifyB(File file) {
        postStsToken(response -> new UploadFileUtil(context).upload(file, response.body(), new UploadFileUtil.CallBack() {
            @Override
            public void success(String url) {
                ocrB(url);
            }

            @Override
            public void fail(String msg) {
                mClearB.setVisibility(View.INVISIBLE);
                mClearB.post(new Runnable() {
                    @Override
                    public void run() {
                        // The deferred click runs the back clear handler, which resets the
                        // placeholder, the URL and the picker listener before the toast asks for a
                        // new upload.
                        mClearB.performClick();
                        ToastUtils.showShort(context, "上传失败,请重新上传");
                    }
                });
            }

            @Override
            public void progress(int progress) {
            }
        }));
    }

    /**
     * Recognises the back image (type 2). Success stores the validity dates and the URL, which
     * checkIdentify needs. Failure resets the placeholder and, through the clear handler, the URL
     * and the picker listener. Name and number are never touched here.
     */
    final void ocrB(String url) {
        orcPost(url, 2, response -> {
            if (response.body() == null) {
                Log.d(TAG, "onObserve: 识别失败身份证B面");
                mIdentifyB.setImageResource(R.drawable.ic_identify_b);
                mClearB.setVisibility(View.INVISIBLE);
                mClearB.performClick();
            } else {
                AuthIdentifyInfo model = response.body();
                mModel.valid_from = model.valid_from;
                mModel.valid_to = model.valid_to;
                mModel.urlIdentifyB = url;
                Log.e(TAG, "success: " + model, null);
            }
        });
    }


    /**
     * A single callback that carries the response of either outcome, so callers check the body
     * themselves.
     */
    private interface ResponseObserver<T> {
        void onObserve(Response<T> response);
    }


    /**
     * Fetches the parameters UploadFileUtil needs to upload a file. The spinner is ended in both
     * outcomes, and the observer is invoked with the response after success and after error alike.
     */
    private void postStsToken(
            ResponseObserver<UploadFileUtil.UploadParam>
                    onSuccess
    ) {

        String url;
        url = "https://api.example/index.php/driverApi/V1_0_6/getStsToken";

        OkGo.<UploadFileUtil.UploadParam>post(url).execute(new AesCallBack<UploadFileUtil.UploadParam>(context, false) {

            @Override
            public void onStart(Request<UploadFileUtil.UploadParam, ? extends Request> request) {
                onProgressStart();
                super.onStart(request);
            }

            @Override
            public void onSuccess(Response<UploadFileUtil.UploadParam> response) {
                onProgressEnd();
                super.onSuccess(response);
                onSuccess.onObserve(response);
            }

            @Override
            public void onError(Response<UploadFileUtil.UploadParam> response) {
                onProgressEnd();
                super.onError(response);
                onSuccess.onObserve(response);
            }

        });
    }

    /**
     * Asks the server to recognise an uploaded card image. The type value is 1 for the front in
     * ocrA and 2 for the back in ocrB. The observer is called after both outcomes, and both
     * callers treat a null body as a failed recognition.
     */
    private void orcPost(
            String url,
            int type,
            ResponseObserver<AuthIdentifyInfo> observer
    ) {
        PostRequest<AuthIdentifyInfo> params = OkGo.<AuthIdentifyInfo>post("https://api.example/index.php/driverApi/V1_0_6/discern")
                .params("tag", "1")
                .params("type", type)
                .params("pic", url);

        params.execute(new AesCallBack<AuthIdentifyInfo>(context, false) {
            @Override
            public void onStart(Request<AuthIdentifyInfo, ? extends Request> request) {
                onProgressStart();
                super.onStart(request);
            }

            @Override
            public void onSuccess(Response<AuthIdentifyInfo> response) {
                onProgressEnd();
                super.onSuccess(response);
                observer.onObserve(response);
            }

            @Override
            public void onError(Response<AuthIdentifyInfo> response) {
                onProgressEnd();
                super.onError(response);
                observer.onObserve(response);
            }

        });
    }

    /**
     * Validates in order and stops at the first problem. An already approved record (status 2)
     * skips straight to the next-step dialog. Otherwise it requires front URL, back URL, name, ID
     * number, back-side dates and face data. It then uploads the face image and asks the server to
     * check the details. It reads mModel.authInfoModel, which only a successful getData fills.
     */
    private void checkIdentify() {
        if (mModel.authInfoModel.getPerson_status() == 2) {
            showNextDialog();
            return;
        }

        if (TextUtils.isEmpty(mModel.urlIdentifyA)) {
            ToastUtils.showShort(context, "请上传身份证正面");
            return;
        }
        if (TextUtils.isEmpty(mModel.urlIdentifyB)) {
            ToastUtils.showShort(context, "请上传身份证反面");
            return;
        }
        // The edited text wins over recognised values, and trimming makes a blank-only entry count
        // as empty.
        mModel.name = mEditName.getText().toString().trim();
        if (TextUtils.isEmpty(mModel.name)) {
            ToastUtils.showShort(context, "请填写姓名");
            return;
        }
        mModel.identity_num = mEditIdentify.getText().toString().trim();
        if (TextUtils.isEmpty(mModel.identity_num)) {
            ToastUtils.showShort(context, "请填写身份证号");
            return;
        }

        // The dates come only from a successful back-side OCR. Resetting the back image here
        // through the clear handler prompts a fresh upload and drops urlIdentifyB.
        if (TextUtils.isEmpty(mModel.valid_from) || TextUtils.isEmpty(mModel.valid_to)) {
            ToastUtils.showShort(context, "请重新识别身份证背面信息");
            mIdentifyB.setImageResource(R.drawable.ic_identify_b);
            mClearB.setVisibility(View.INVISIBLE);
            mClearB.performClick();
            return;
        }
        // Without face data, submission stops and liveness capture opens; the driver has to press
        // submit again afterwards.
        if (TextUtils.isEmpty(mModel.getFaceImg(context))) {
            FaceLivenessActivity.start(context);
            return;
        }
        // The spinner starts before the token request; the token callback and the nested requests
        // then start and end it again at each step.
        onProgressStart();
        postStsToken((response) -> {
            // Face data is decoded into a cache file. A null file means the data is missing or the
            // file write failed, which leads to the face-entry prompt.
            File imgFile = mModel.getFaceImgFile(context);
            if (imgFile != null) {
                onProgressStart();
                UploadFileUtil uploadFileUtil = new UploadFileUtil(context);
                uploadFileUtil.upload(imgFile, response.body(), new UploadFileUtil.CallBack() {

                    @Override
                    public void success(String url) {
                        mModel.urlFaceImg = url;
                        OkGo.<AuthStatus>post("https://api.example/index.php/driverApi/V1_0_6/checkPersonalInfo")
                                .params("name", mModel.name)
                                .params("card_no", mModel.identity_num)
                                .params("card_front", mModel.urlIdentifyA)
                                .params("card_back", mModel.urlIdentifyB)
                                .params("bioassay", mModel.urlFaceImg)
                                .execute(new AesCallBack<AuthStatus>(context, false) {
                                    @Override
                                    public void onStart(Request<AuthStatus, ? extends Request> request) {
                                        onProgressStart();
                                        super.onStart(request);
                                    }

                                    @Override
                                    public void onSuccess(Response<AuthStatus> response) {
                                        onProgressEnd();
                                        super.onSuccess(response);
                                        AuthStatus status = response.body();
                                        // Three outcomes of the server check: check_status 1
                                        // submits straight away through commit(1). Status 2 offers
                                        // manual review, where "提交人工审核" calls commit2 with the
                                        // server's pre_err. Anything else offers a call to
                                        // customer service. In both dialogs, re-upload only
                                        // records an analytics event.
                                        if (status.getCheck_status() == 1) {
                                            commit(1);
                                        } else if (status.getCheck_status() == 2) {
                                            DiaUtils.showDia(context,
                                                    "温馨提示",
                                                    status.getMessage(),
                                                    "重新上传",
                                                    "提交人工审核",
                                                    new DiaUtils.CallBack() {
                                                        @Override
                                                        public void ok() {
                                                            commit2(status.pre_err);
                                                        }

                                                        @Override
                                                        public void cancel() {
                                                            MobclickAgent.onEvent(mConfirm.getContext(), "Reupload_click");
                                                        }

                                                    });
                                        } else {
                                            DiaUtils.showDia(context, "温馨提示", response.body().getMessage(), "重新上传",
                                                    "联系客服", new DiaUtils.CallBack() {
                                                        @Override
                                                        public void ok() {
                                                            //联系客服
                                                            CallUtils.callService(context);
                                                        }

                                                        @Override
                                                        public void cancel() {
                                                            MobclickAgent.onEvent(mConfirm.getContext(), "Reupload_click");
                                                        }
                                                    });
                                        }
                                    }

                                    @Override
                                    public void onError(Response<AuthStatus> response) {
                                        onProgressEnd();
                                        super.onError(response);
                                    }
                                });
                    }

                    @Override
                    public void fail(String msg) {
                        ToastUtils.showShort(IdentityCardActivity.this.context, "人脸图片上传失败:" + msg);
                        onProgressEnd();
                    }

                    @Override
                    public void progress(int progress) {

                    }
                });
            } else {
                showFaceAuthDialog();
                onProgressEnd();
            }
        });
    }

    /**
     * Asks the driver to record face data. Confirming opens FaceAuthStatementActivity; cancelling
     * does nothing.
     */
    private void showFaceAuthDialog() {
        DiaUtils.showDia(context, "温馨提示", "请录入人脸数据", "取消", "确定", new DiaUtils.CallBack() {
            @Override
            public void ok() {
                FaceAuthStatementActivity.start(context);
            }

            @Override
            public void cancel() {

            }
        });
    }

    /**
     * Submits the full record with the given check_status. After success with status 1, it marks
     * the cached person info approved (2), notifies its observer, reloads and offers the next
     * step; any other status marks it under review (1) and reloads. The try blocks log and carry
     * on when personInfo or observer was never set.
     */
    final void commit(int checkStatus) {
        OkGo.<List<String>>post("https://api.example/index.php/driverApi/V1_0_6/personalAuth")
                .params("name", mModel.name)
                .params("card_no", mModel.identity_num)
                .params("card_front", mModel.urlIdentifyA)
                .params("card_back", mModel.urlIdentifyB)
                .params("check_status", checkStatus)
                .params("valid_from", mModel.valid_from)
                .params("valid_to", mModel.valid_to)
                .params("bioassay", mModel.urlFaceImg)
                .execute(new AesCallBack<List<String>>(context, false) {
                    @Override
                    public void onStart(Request<List<String>, ? extends Request> request) {
                        onProgressStart();
                        super.onStart(request);
                    }

                    // convertResponse runs before onSuccess or onError, so the spinner ends as
                    // soon as a response is being parsed.
                    @Override
                    public List<String> convertResponse(okhttp3.Response response) throws Exception {
                        onProgressEnd();
                        return super.convertResponse(response);
                    }

                    @Override
                    public void onSuccess(Response<List<String>> response) {
                        onProgressEnd();
                        super.onSuccess(response);

                        if (checkStatus == 1) {
                            try {
                                mModel.personInfo.setPerson_status(2);
                                mModel.observer.setModel(mModel.personInfo);
                            } catch (Exception e) {
                                Log.e(TAG, "personInfo: null");
                            }
                            getData();
                            showNextDialog();
                        } else {
                            try {
                                mModel.personInfo.setPerson_status(1);
                                mModel.observer.setModel(mModel.personInfo);
                            } catch (Exception e) {
                                Log.e(TAG, "personInfo: null");
                            }
                            getData();
                        }
                    }


                    @Override
                    public void onError(Response<List<String>> response) {
                        onProgressEnd();
                        super.onError(response);
                    }

                    // onFinish runs after success and after error, so the profile, the certificate
                    // list and the order-grabbing screen are refreshed either way.
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        //更新 我的 模块
                        MeFragment.MeModel.getInstance().updateData();
                        //更新 证件列表 模块
                        MyAuthInfoListActivity.MyAuthInfoListModel.getInstance().updateData();
                        //更新 抢单模块
                        GrabOrderFragment.GrabOrderModel.getInstance().notifyAuthStateChanged();
                    }
                });
    }

    /**
     * Manual-review submission: it uploads the face image again and sends the record with
     * check_status 2 plus the server's pre_err. On success it marks the cached info under review
     * (1), shows a confirmation and reloads the screen. Unlike checkIdentify, it starts no spinner
     * of its own during the upload.
     */
    final void commit2(String preErr) {
        postStsToken((response) -> {
            File imgFile = mModel.getFaceImgFile(context);
            if (imgFile != null) {

                UploadFileUtil uploadFileUtil = new UploadFileUtil(context);
                uploadFileUtil.upload(imgFile, response.body(), new UploadFileUtil.CallBack() {
                    @Override
                    public void success(String url) {

                        mModel.urlFaceImg = url;
                        OkGo.<List<String>>post("https://api.example/index.php/driverApi/V1_0_6/personalAuth")
                                .params("name", mModel.name)
                                .params("card_no", mModel.identity_num)
                                .params("card_front", mModel.urlIdentifyA)
                                .params("card_back", mModel.urlIdentifyB)
                                .params("check_status", 2)
                                .params("valid_from", mModel.valid_from)
                                .params("valid_to", mModel.valid_to)
                                .params("bioassay", mModel.urlFaceImg)
                                .params("pre_err", preErr)
                                .execute(new AesCallBack<List<String>>(context, false) {
                                    @Override
                                    public void onStart(Request<List<String>, ? extends Request> request) {
                                        onProgressStart();
                                        super.onStart(request);
                                    }

                                    @Override
                                    public List<String> convertResponse(okhttp3.Response response) throws Exception {
                                        onProgressEnd();
                                        return super.convertResponse(response);
                                    }

                                    @Override
                                    public void onSuccess(Response<List<String>> response) {
                                        onProgressEnd();
                                        super.onSuccess(response);

                                        try {
                                            mModel.personInfo.setPerson_status(1);
                                            mModel.observer.setModel(mModel.personInfo);
                                        } catch (Exception e) {
                                            Log.e(TAG, "personInfo: null");
                                        }

                                        DiaUtils.showTips(
                                                context,
                                                "提交人工审核成功！请耐心等待审核结果",
                                                "温馨提示",
                                                "确定",
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {

                                                    }
                                                });
                                        getData();

                                    }

                                    @Override
                                    public void onError(Response<List<String>> response) {
                                        onProgressEnd();
                                        super.onError(response);
                                    }

                                    @Override
                                    public void onFinish() {
                                        super.onFinish();
                                        //更新 我的 模块
                                        MeFragment.MeModel.getInstance().updateData();
                                        //更新 证件列表 模块
                                        MyAuthInfoListActivity.MyAuthInfoListModel.getInstance().updateData();
                                        //更新 抢单模块
                                        GrabOrderFragment.GrabOrderModel.getInstance().notifyAuthStateChanged();
                                    }
                                });
                    }

                    @Override
                    public void fail(String msg) {
                        ToastUtils.showShort(IdentityCardActivity.this.context, "人脸图片上传失败:" + msg);
                    }

                    @Override
                    public void progress(int progress) {

                    }
                });
            } else {
                // A null face file here means decoding or writing the cached image failed, so
                // nothing is submitted.
                ToastUtils.showShort(IdentityCardActivity.this.context, "创建人脸图片失败");
            }
        });

    }

    /**
     * Shown after approval; "下一步" continues to toWhichNext and cancel leaves the driver on this
     * screen.
     */
    private void showNextDialog() {
        DiaUtils.showDia(context, "温馨提示", "恭喜您，实名认证通过，可继续进行证件信息认证！", "取消", "下一步", new DiaUtils.CallBack() {

            @Override
            public void ok() {
                //实名认证通过 继续证件认证
                toWhichNext();
            }

            @Override
            public void cancel() {

            }
        });
    }

    /**
     * Fetches the latest person info and picks the next step. A driving licence status other than
     * 2 opens JszActivity. Otherwise a sign status other than 1 starts the signing flow. Every
     * branch closes this screen.
     */
    private void toWhichNext() {
        new PersonInfoChecker() {
            @Override
            protected void onStarted() {
                super.onStarted();
                IdentityCardActivity.this.onProgressStart();
            }

            @Override
            protected void onFinished() {
                super.onFinished();
                IdentityCardActivity.this.onProgressEnd();
            }

            @Override
            protected void onGetData(PersonInfoModel model) {
                super.onGetData(model);
                if (model.driver_licence_status != 2) {
                    JszActivity.start(IdentityCardActivity.this.context);
                    IdentityCardActivity.this.finish();//关闭实名认证页面
                } else if (model.sign_status != 1) {
                    new MyAuthInfoListActivity.StartSignActivity() {
                        @Override
                        protected void onStarted() {
                            super.onStarted();
                            IdentityCardActivity.this.onProgressStart();
                        }

                        @Override
                        protected void onFinished() {
                            super.onFinished();
                            IdentityCardActivity.this.onProgressEnd();
                        }
                    }.startSignActivity(IdentityCardActivity.this.context);
                    IdentityCardActivity.this.finish();
                } else {
                    //已实名认证，已签约,关闭实名认证页面
                    IdentityCardActivity.this.finish();
                }
            }

        }.check(context);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing nulls the static instance, so the next opening of this screen starts with an
        // empty model and no stale URLs or face data.
        mModel.clear(context);
        SharedPreferencesUtil.saveData(context, IdentityCardModel.faceFileKey, IdentityCardModel.faceFileName, "");

    }

    /**
     * Holds the verification state that outlives a single render: recognised text, validity dates,
     * uploaded URLs, face data and the last loaded record. It is created lazily by getInstance and
     * discarded by clear.
     */
    public static class IdentityCardModel {

        /**
         * The same string serves as both arguments that clearFaceImg and onDestroy pass to
         * SharedPreferencesUtil.saveData.
         */
        public static final String faceFileName = "face_img";
        public static final String faceFileKey = "face_img";
        /**
         * personInfo and observer are only read, inside try blocks, by commit and commit2, which
         * update the cached status and push it to the observer.
         */
        PersonInfoModel personInfo;
        PersonInfoModelObserver observer;
        public String name;
        public String identity_num;
        public String valid_from;
        public String valid_to;
        public String address;
        public String birth;
        public String ethnicity;
        public String sex;
        public String issue;
        /**
         * Base64 face image data; getFaceImg treats an empty value as missing, and getFaceImgFile
         * decodes it.
         */
        public String faceData;
        /**
         * The last record from getData. It is private, but the enclosing activity reads and writes
         * it directly, which Java allows for nested classes.
         */
        private AuthInfoModel authInfoModel;
        String urlIdentifyA;
        String urlIdentifyB;
        String urlFaceImg;

        /**
         * Set by initView and nulled by clear, so notifyAuthStateChanged only reloads while a
         * screen is attached.
         */
        private IdentityCardActivity mViewHost;

        public static IdentityCardModel model;

        /**
         * Creates the instance on first use. After clear nulls the static field, the next call
         * returns a fresh empty model.
         */
        public static IdentityCardModel getInstance() {
            if (model == null) {
                model = new IdentityCardModel();
            }
            return model;
        }

        private IdentityCardModel() {
        }

        /**
         * Normalises an empty string to null so that getFaceImgFile can use a plain null check;
         * the context argument is not used.
         */
        public String getFaceImg(Context context) {
            return TextUtils.isEmpty(faceData) ? null : faceData;
        }

        /**
         * Decodes the Base64 face data to a bitmap, then writes it as PNG into the cache file
         * "face.jpg", replacing any earlier one. The quality value 100 has no effect for the
         * lossless PNG format. It returns null when there is no data or when writing throws
         * IOException.
         */
        public File getFaceImgFile(Context context) {
            String base64 = getFaceImg(context);
            if (base64 != null) {

                File file = new File(context.getCacheDir(), "face.jpg");
                // 2: no line wrapping in the Base64 input
                byte[] decode = Base64Utils.decode(base64, 2);
                Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                FileOutputStream out = null;
                try {
                    if (file.exists()) {
                        file.delete();
                    }
                    out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();
                    return file;
                } catch (IOException e) {
                    Log.d("PersonInfoSijiWithFaceA", "getFaceImgFile: 创建人脸文件失败");
                    return null;
                } finally {
                    // The finally block closes the stream when an exception skipped the close
                    // inside the try.
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                return null;
            }

        }

        /**
         * Writes an empty string under the face preference key; the in-memory faceData field is
         * left as it is.
         */
        public void clearFaceImg(Context context) {
            SharedPreferencesUtil.saveData(context, faceFileKey, faceFileName, "");
        }


        /**
         * Only the front URL is dropped; recognised name and number stay, so callers that need
         * them cleared do it on the views.
         */
        public void resetOCRModelIdentifyCardA() {
            urlIdentifyA = null;
        }

        public void resetOCRModelIdentifyCardB() {
            urlIdentifyB = null;
        }

        /**
         * Lets code outside this activity ask the open screen to reload its record; it does
         * nothing when no screen is attached.
         */
        public void notifyAuthStateChanged() {
            if (mViewHost != null) {
                mViewHost.getData();
            }
        }

        /**
         * Empties the preference entry and every reference, including the host activity and the
         * static instance. Recognised text fields are not reset on this object, but it becomes
         * unreachable through getInstance once model is null.
         */
        public void clear(Context context) {
            clearFaceImg(context);
            personInfo = null;
            observer = null;
            authInfoModel = null;
            urlIdentifyA = null;
            urlIdentifyB = null;
            urlFaceImg = null;
            mViewHost = null;
            model = null;
        }
    }
}
