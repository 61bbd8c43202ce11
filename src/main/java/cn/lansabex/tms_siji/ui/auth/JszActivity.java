/*
 * Shows and submits a driver's licence for verification. On open it fetches the current auth
 * record and, by its status, fills the form read-only, fills it editable after a rejection, or
 * leaves it empty for a fresh upload. Picking a photo for the main or secondary page uploads it
 * with credentials fetched from the server, then sends the stored path to a recognition endpoint;
 * the result is merged into the shared JszModel singleton and copied into the form. Submitting
 * copies the form back into that model, asks the server to check it, and on approval or a
 * manual-review choice posts the final record. JszModel carries the uploaded paths, the merged
 * recognition result, the last auth record and the bound page across all these callbacks until
 * onDestroy drops it.
 */
package cn.lansabex.tms_siji.ui.auth;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import cn.lansabex.core.callback.AesCallBack;
import cn.lansabex.core.utils.DiaUtils;
import cn.lansabex.core.utils.NoDoubleClickListener;
import cn.lansabex.core.utils.StringUtils;
import cn.lansabex.core.utils.ToastUtils;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.base.BigPicActivity;
import cn.lansabex.tms_siji.base.ChoosePicDialog;
import cn.lansabex.tms_siji.model.AuthDriverLicenseInfo;
import cn.lansabex.tms_siji.model.AuthInfoModel;
import cn.lansabex.tms_siji.model.AuthStatus;
import cn.lansabex.tms_siji.model.PersonInfoModel;
import cn.lansabex.tms_siji.model.PersonInfoModelObserver;
import cn.lansabex.tms_siji.ui.main.graborder.GrabOrderFragment;
import cn.lansabex.tms_siji.ui.main.me.MeFragment;
import cn.lansabex.tms_siji.utils.CallUtils;
import cn.lansabex.tms_siji.utils.UploadFileUtil;
import cn.lansabex.tms_siji.utils.ViewUtils;
import cn.lansabex.tms_siji.view.TimePicker.PickerTimeDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

/**
 * 驾驶证页面
 */
public class JszActivity extends BaseActivity {
    /**
     * Log tag, used only for the check response logged in checkJsz.
     */
    private static final String TAG = "JszActivity";
    /**
     * Assigned near the end of initView, just before getData, so every listener and network
     * callback on this page reads the same shared instance.
     */
    private JszModel mModel;
    private View mRoot;
    private ViewGroup mGroupReview;
    private ImageView mLogoReview;
    private TextView mTextReview;
    private TextView mConnectService;
    private Button mConfirm;
    private ConstraintLayout mGroupJszPic;
    private TextView mTextJszA;
    private ImageView mImageJszA;
    private ImageView mClearA;
    private TextView mTextJszB;
    private ImageView mImageJszB;
    private ImageView mClearB;
    private TextView mTagName;
    private EditText mEditName;
    private View mDivider;
    private TextView mTagJszNum;
    private EditText mEditJszNum;
    private View mDivider1;
    private TextView mTagCarType;
    private ImageView mCarTypeQuest;
    private EditText mEditCarType;
    private View mDivider2;
    private TextView mTagOrg;
    private ImageView mOrgQuest;
    private EditText mEditOrg;
    private View mDivider3;
    private TextView mTagDateStart;
    private ImageView mDateStartQuest;
    private TextView mDateStart;
    private View mDivider4;
    private TextView mTagDateTo;
    private ImageView mDateToQuest;
    private TextView mDateTo;
    private View mDivider5;
    private TextView mTagDateLong;
    private RadioButton mJszLongCheckYes;
    private RadioButton mJszLongCheckNo;
    private View mDivider6;
    /**
     * Scrollable block holding the text and date fields. It is hidden when the main page is
     * cleared, and shown again when main-page recognition or a loaded record fills it.
     */
    private NestedScrollView mGroupDetail;

    /**
     * 上传图片来源id：
     * 2：驾驶证A
     * 3：驾驶证B
     */
    private int ivClickId = 1;

    /**
     * Opens the page with no extras; everything it shows is loaded later by getData.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, JszActivity.class);
        context.startActivity(intent);
    }

    /**
     * Creates the shared model first if none exists yet, then opens the page the same way as the
     * one-argument overload.
     */
    public static void start(Context context, PersonInfoModel model, final PersonInfoModelObserver observer) {
        JszModel jszModel = JszModel.getInstance();
        // 直接进入驾驶证页面
        Intent intent = new Intent(context, JszActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        getCenter_txt().setText("证件信息");
        showTitleDivider();

        mRoot = findViewById(R.id.root);
        mGroupReview = (ViewGroup) findViewById(R.id.groupReview);
        mLogoReview = (ImageView) findViewById(R.id.logoReview);
        mTextReview = (TextView) findViewById(R.id.textReview);
        mConnectService = (TextView) findViewById(R.id.connectService);
        mConfirm = (Button) findViewById(R.id.confirm);
        mGroupJszPic = (ConstraintLayout) findViewById(R.id.groupJszPic);
        mTextJszA = (TextView) findViewById(R.id.textJszA);
        mTextJszB = (TextView) findViewById(R.id.textJszB);
        mTagName = (TextView) findViewById(R.id.tagName);
        mEditName = (EditText) findViewById(R.id.textNum);
        mDivider = findViewById(R.id.divider);
        mTagJszNum = (TextView) findViewById(R.id.tagJszNum);
        mEditJszNum = (EditText) findViewById(R.id.editJszNum);
        mDivider1 = findViewById(R.id.divider1);
        mTagCarType = (TextView) findViewById(R.id.tagCarType);
        mCarTypeQuest = (ImageView) findViewById(R.id.carTypeQuest);
        mEditCarType = (EditText) findViewById(R.id.editCarType);
        mDivider2 = findViewById(R.id.divider2);
        mTagOrg = (TextView) findViewById(R.id.tagOrg);
        mOrgQuest = (ImageView) findViewById(R.id.orgQuest);
        mEditOrg = (EditText) findViewById(R.id.editOrg);
        mDivider3 = findViewById(R.id.divider3);
        mTagDateStart = (TextView) findViewById(R.id.tagDateStart);
        mDateStartQuest = (ImageView) findViewById(R.id.dateStartQuest);
        mDateStart = (TextView) findViewById(R.id.dateStart);
        mDivider4 = findViewById(R.id.divider4);
        mTagDateTo = (TextView) findViewById(R.id.tagDateTo);
        mDateToQuest = (ImageView) findViewById(R.id.dateToQuest);
        mDateTo = (TextView) findViewById(R.id.dateTo);
        mDivider5 = findViewById(R.id.divider5);
        mTagDateLong = (TextView) findViewById(R.id.tagDateLong);
        mDivider6 = findViewById(R.id.divider6);
        mGroupDetail = (NestedScrollView) findViewById(R.id.groupDetail);

        // Input filters are attached to the licence class and issuing authority fields before any
        // text is set from recognition or a loaded record.
        ViewUtils.inputWordNumber(mEditCarType);
        ViewUtils.chineseInputFilter(mEditOrg);

        // 驾驶证A
        mImageJszA = (ImageView) findViewById(R.id.imageJszA);
        // Tapping the main-page slot stores 2 in ivClickId, so chooseSuccess knows which slot the
        // picked file belongs to, then opens the picker dialog.
        mImageJszA.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                MobclickAgent.onEvent(view.getContext(), "Driver'slicensehomepage_click");
                ivClickId = 2;
                ChoosePicDialog.showChoose(JszActivity.this);
            }
        });
        mClearA = (ImageView) findViewById(R.id.clearA);
        // Clearing the main page restores the placeholder, nulls the main-page fields and path in
        // the model, and hides the detail block, because those fields came from main-page
        // recognition.
        mClearA.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                mImageJszA.setImageResource(R.drawable.ic_jsz_a);
                mClearA.setVisibility(View.INVISIBLE);

                mModel.resetDriverLicenseA();
                mGroupDetail.setVisibility(View.INVISIBLE);

                // 重置点击事件为选择图片
                mImageJszA.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        ivClickId = 2;
                        ChoosePicDialog.showChoose(JszActivity.this);
                    }
                });
            }
        });

        // 驾驶证B
        mImageJszB = (ImageView) findViewById(R.id.imageJszB);
        // The secondary page can only be picked after the main page has an uploaded path. For
        // example, with urlDriverLicenseA null or empty, a toast is shown and ivClickId stays
        // unchanged.
        mImageJszB.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                MobclickAgent.onEvent(view.getContext(), "Frontpageofdriver'slicense_click");
                if (TextUtils.isEmpty(mModel.urlDriverLicenseA)) {
                    ToastUtils.showShort(context, "请先上传驾驶证主页");
                    return;
                }
                ivClickId = 3;
                ChoosePicDialog.showChoose(JszActivity.this);
            }
        });
        mClearB = (ImageView) findViewById(R.id.clearB);
        // Clearing the secondary page resets only its own model fields and path. The detail block
        // stays visible because its fields come from the main page.
        mClearB.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                mImageJszB.setImageResource(R.drawable.ic_jsz_b);
                mClearB.setVisibility(View.INVISIBLE);

                mModel.resetDriverLicenseB();

                // 重置点击事件为提醒先上传A
                mImageJszB.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        if (TextUtils.isEmpty(mModel.urlDriverLicenseA)) {
                            ToastUtils.showShort(context, "请先上传驾驶证主页");
                            return;
                        }
                        ivClickId = 3;
                        ChoosePicDialog.showChoose(JszActivity.this);
                    }
                });
            }
        });

        // 准驾车型提示
        NoDoubleClickListener carTypeTipsListener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                showTipsDialog("请对照示例图位置填写准驾车型", R.drawable.ic_jiashizheng_chexing);
            }
        };
        mCarTypeQuest.setOnClickListener(carTypeTipsListener);
        mTagCarType.setOnClickListener(carTypeTipsListener);

        // 发证机关提示
        NoDoubleClickListener orgTipsListener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                showTipsDialog("请对照示例图位置填写发证机关", R.drawable.ic_jiashizheng_jiguan);
            }
        };
        mOrgQuest.setOnClickListener(orgTipsListener);
        mTagOrg.setOnClickListener(orgTipsListener);

        // 有效期自提示
        NoDoubleClickListener startTipsListener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                showTipsDialog("请对照示例图位置填写有效日期自", R.drawable.ic_jiashizheng_qishiriqi);
            }
        };
        mDateStartQuest.setOnClickListener(startTipsListener);
        mTagDateStart.setOnClickListener(startTipsListener);

        // 有效期至提示
        NoDoubleClickListener endTipsListener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                showTipsDialog("请对照示例图位置填写有效日期至", R.drawable.ic_jiashizheng_jieshuriqi);
            }
        };
        mDateToQuest.setOnClickListener(endTipsListener);
        mTagDateTo.setOnClickListener(endTipsListener);

        // 有效期自
        mDateStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picked date arrives as a three-part array and is joined with dashes, for
                // example 2022, 10, 10 becomes 2022-10-10. checkJsz parses this text back with the
                // yyyy-MM-dd pattern, so the two formats must agree.
                PickerTimeDialog.Builder builder = new PickerTimeDialog.Builder(context);
                builder.setOnDateSelectedListener(date -> {
                    String d = date[0] + "-" + date[1] + "-" + date[2];
                    mDateStart.setText(d);
                }).create().show();
            }
        });
        // 有效期至
        mDateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerTimeDialog.Builder builder = new PickerTimeDialog.Builder(context);
                // Picking an end date implies the licence is not long-term, so No is checked
                // first. Its listener clears the text only if it reads 长期, and the date written
                // next overwrites it. The colour is reset because setDateToForever greys the text.
                builder.setOnDateSelectedListener(date -> {
                    mJszLongCheckNo.setChecked(true);
                    String d = date[0] + "-" + date[1] + "-" + date[2];
                    mDateTo.setText(d);
                    mDateTo.setTextColor(Color.parseColor("#333333"));
                }).create().show();
            }
        });
        // 驾驶证长期check
        mJszLongCheckYes = (RadioButton) findViewById(R.id.jszLongCheckYes);
        mJszLongCheckNo = (RadioButton) findViewById(R.id.jszLongCheckNo);
        // Each radio's listener unchecks the other, so only one stays checked. Checking Yes writes
        // 长期 into the end date, which checkJsz turns back into the long-term value.
        mJszLongCheckYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mJszLongCheckNo.setChecked(false);
                    setDateToForever();
                }
            }
        });
        mJszLongCheckNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checking No removes only the 长期 placeholder; an actual date already in the field
                // is kept.
                if (b) {
                    mJszLongCheckYes.setChecked(false);
                    // 清除长期
                    String dateTo = mDateTo.getText().toString();
                    if (dateTo.equals("长期")) {
                        mDateTo.setText("");
                    }
                }
            }
        });

        // 提交
        mConfirm.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Records an analytics event before validation and submission in checkJsz.
                MobclickAgent.onEvent(view.getContext(), "Subit_click");
                checkJsz();
            }
        });

        // 联系客服
        mConnectService.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                CallUtils.callService(JszActivity.this);
            }
        });

        // Required labels get their red asterisk before any data arrives; setStatus later applies
        // either these or the plain versions, depending on status.
        setColorSpan();

        // The model is bound to this page before getData, so JszModel.notifyAuthStateChanged can
        // trigger a reload and the network callbacks find mModel already set.
        mModel = JszModel.getInstance();
        mModel.mViewHost = this;
        getData();
    }

    /**
     * Each label is built with ColorTextBuilder from a red asterisk followed by black or grey
     * text. The service line is a grey lead-in followed by blue text, and that text is the
     * clickable contact prompt.
     */
    private void setColorSpan() {
        int colorRequired = Color.parseColor("#FF3131"); // 亮红色
        int colorBlack = Color.parseColor("#333333"); // 黑色
        int colorGray = Color.parseColor("#888888"); // 灰色

        ColorTextBuilder jszABuilder = new ColorTextBuilder();
        jszABuilder.append(colorRequired, "*");
        jszABuilder.append(colorBlack, "驾驶证主页");
        mTextJszA.setText(jszABuilder.getText());

        ColorTextBuilder jszBBuilder = new ColorTextBuilder();
        jszBBuilder.append(colorRequired, "*");
        jszBBuilder.append(colorBlack, "驾驶证副页");
        mTextJszB.setText(jszBBuilder.getText());

        ColorTextBuilder nameBuilder = new ColorTextBuilder();
        nameBuilder.append(colorRequired, "*");
        nameBuilder.append(colorGray, "姓名");
        mTagName.setText(nameBuilder.getText());

        ColorTextBuilder jszNumBuilder = new ColorTextBuilder();
        jszNumBuilder.append(colorRequired, "*");
        jszNumBuilder.append(colorGray, "驾驶证号");
        mTagJszNum.setText(jszNumBuilder.getText());

        ColorTextBuilder carTypeBuilder = new ColorTextBuilder();
        carTypeBuilder.append(colorRequired, "*");
        carTypeBuilder.append(colorGray, "准驾车型");
        mTagCarType.setText(carTypeBuilder.getText());

        ColorTextBuilder orgBuilder = new ColorTextBuilder();
        orgBuilder.append(colorRequired, "*");
        orgBuilder.append(colorGray, "发证机关");
        mTagOrg.setText(orgBuilder.getText());

        ColorTextBuilder dateStartBuilder = new ColorTextBuilder();
        dateStartBuilder.append(colorRequired, "*");
        dateStartBuilder.append(colorGray, "有效期自");
        mTagDateStart.setText(dateStartBuilder.getText());

        ColorTextBuilder dateToBuilder = new ColorTextBuilder();
        dateToBuilder.append(colorRequired, "*");
        dateToBuilder.append(colorGray, "有效期至");
        mTagDateTo.setText(dateToBuilder.getText());

        ColorTextBuilder serviceBuilder = new ColorTextBuilder();
        serviceBuilder.append("#999999", "若认证过程中遇到问题，");
        serviceBuilder.append("#0371FB", "联系客服");
        mConnectService.setText(serviceBuilder.getText());
    }

    /**
     * The same labels without asterisks, used when the licence is approved and nothing can be
     * edited.
     */
    private void setPassedColorSpan() {
        int colorBlack = Color.parseColor("#333333"); // 黑色
        int colorGray = Color.parseColor("#888888"); // 灰色

        ColorTextBuilder jszABuilder = new ColorTextBuilder();
        jszABuilder.append(colorBlack, "驾驶证主页");
        mTextJszA.setText(jszABuilder.getText());

        ColorTextBuilder jszBBuilder = new ColorTextBuilder();
        jszBBuilder.append(colorBlack, "驾驶证副页");
        mTextJszB.setText(jszBBuilder.getText());

        ColorTextBuilder nameBuilder = new ColorTextBuilder();
        nameBuilder.append(colorGray, "姓名");
        mTagName.setText(nameBuilder.getText());

        ColorTextBuilder jszNumBuilder = new ColorTextBuilder();
        jszNumBuilder.append(colorGray, "驾驶证号");
        mTagJszNum.setText(jszNumBuilder.getText());

        ColorTextBuilder carTypeBuilder = new ColorTextBuilder();
        carTypeBuilder.append(colorGray, "准驾车型");
        mTagCarType.setText(carTypeBuilder.getText());

        ColorTextBuilder orgBuilder = new ColorTextBuilder();
        orgBuilder.append(colorGray, "发证机关");
        mTagOrg.setText(orgBuilder.getText());

        ColorTextBuilder dateStartBuilder = new ColorTextBuilder();
        dateStartBuilder.append(colorGray, "有效期自");
        mTagDateStart.setText(dateStartBuilder.getText());

        ColorTextBuilder dateToBuilder = new ColorTextBuilder();
        dateToBuilder.append(colorGray, "有效期至");
        mTagDateTo.setText(dateToBuilder.getText());

        ColorTextBuilder serviceBuilder = new ColorTextBuilder();
        serviceBuilder.append("#999999", "若认证过程中遇到问题，");
        serviceBuilder.append("#0371FB", "联系客服");
        mConnectService.setText(serviceBuilder.getText());
    }

    /**
     * Loads the current auth record. On success it is stored in the model, where checkJsz reads
     * its status, and setStatus lays out the page. It is called again after a manual-review
     * submission and through notifyAuthStateChanged.
     */
    private void getData() {
        OkGo.<AuthInfoModel>post("https://api.freight.example/index.php/driverApi/V1_0_6/getAuthInfo").execute(new AesCallBack<AuthInfoModel>(context, false) {
            @Override
            public void onStart(Request<AuthInfoModel, ? extends Request> request) {
                // onProgressEnd is called on success, error and finish, so the spinner closes
                // whichever callbacks run.
                onProgressStart();
                super.onStart(request);
            }

            @Override
            public void onSuccess(Response<AuthInfoModel> response) {
                onProgressEnd();
                super.onSuccess(response);
                mModel.authInfoModel = response.body();
                setStatus(mModel.authInfoModel);
            }

            @Override
            public void onError(Response<AuthInfoModel> response) {
                onProgressEnd();
                super.onError(response);
            }

            @Override
            public void onFinish() {
                onProgressEnd();
                super.onFinish();
            }
        });
    }

    /**
     * Lays out the page by driver_licence_status. Status 0 leaves the empty upload form. Status 1
     * (under review) and 2 (approved) fill the form read-only and hide submit. Any other value is
     * treated as rejected: the reason is shown and the form is filled editable for resubmission.
     */
    private void setStatus(AuthInfoModel model) {
        // A null body leaves the page as it is and also skips the label colouring at the end.
        if (model == null) return;

        int driver_licence_status = model.getDriver_licence_status();
        if (driver_licence_status == 0) { // 待认证
            mGroupReview.setVisibility(View.GONE);
        } else if (driver_licence_status == 1) { // 审核中
            mGroupReview.setVisibility(View.VISIBLE);
            mGroupReview.setBackgroundResource(R.drawable.rect_light_blue_coner5);
            mLogoReview.setImageResource(R.drawable.ic_person_check);
            mTextReview.setText("人工审核中，请耐心等待");
            mTextReview.setTextColor(Color.parseColor("#036CFA"));
            toggleModelView(model);
            mConfirm.setVisibility(View.INVISIBLE); // 隐藏提交按钮

            // 隐藏长期
            ViewUtils.visibleInvisible(mTagDateLong, mJszLongCheckYes, mJszLongCheckNo, mDivider6);
        } else if (driver_licence_status == 2) { // 已通过
            mGroupReview.setVisibility(View.GONE);
            toggleModelView(model);
            mConfirm.setVisibility(View.INVISIBLE); // 隐藏提交按钮
            // This must run after toggleModelView, which shows the clear buttons whenever a path
            // exists; an approved licence keeps its images preview-only.
            mClearB.setVisibility(View.GONE);  // 隐藏删除按钮
            mClearA.setVisibility(View.GONE);  // 隐藏删除按钮

            // 隐藏长期
            ViewUtils.visibleInvisible(mTagDateLong, mJszLongCheckYes, mJszLongCheckNo, mDivider6);
        } else { // 审核失败
            mGroupReview.setVisibility(View.VISIBLE);
            mGroupReview.setBackgroundResource(R.drawable.rect_pink_corner5);
            mLogoReview.setImageResource(R.drawable.ic_person_failed);
            mTextReview.setText(model.getDriver_licence_auth_reject_reason());
            mTextReview.setTextColor(Color.parseColor("#FF5353"));
            toggleModelView(model, true);

            // 显示B图片
            String driver_licence_copy_side = model.driver_licence_copy_side;
            if (!TextUtils.isEmpty(driver_licence_copy_side)) {
                mModel.urlDriverLicenseB = driver_licence_copy_side;
                ocrIdentify(2, model.driver_licence_copy_side);
                mClearB.setVisibility(View.VISIBLE);
            } else {
                // An empty path, like null, makes the secondary-page check in checkJsz ask for the
                // photo again.
                mModel.urlDriverLicenseB = "";
            }

            // 显示A图片
            String driver_licence_main_side = model.driver_licence_main_side;
            if (!TextUtils.isEmpty(driver_licence_main_side)) {
                mModel.urlDriverLicenseA = driver_licence_main_side;
                ocrIdentify(1, model.driver_licence_main_side);
                mClearA.setVisibility(View.VISIBLE);
            } else {
                mModel.urlDriverLicenseA = "";
            }
        }

        // Approved records get labels without asterisks; every other status, including a null-free
        // rejected one, keeps the required markers.
        if (driver_licence_status == 2) {
            setPassedColorSpan(); // 设置已通过着色
        } else {
            setColorSpan();
        }
    }

    /**
     * Read-only fill, used for the under-review and approved states.
     */
    private void toggleModelView(AuthInfoModel model) {
        toggleModelView(model, false);
    }

    /**
     * Copies the auth record into both images, the text fields and the date fields. The inputs are
     * enabled only when rePost is true, which is the rejected state.
     */
    private void toggleModelView(AuthInfoModel model, boolean rePost) {

        // 图片
        String driver_licence_main_side = model.getDriver_licence_main_side();
        applyImage(mImageJszA, driver_licence_main_side);
        String driver_licence_copy_side = model.getDriver_licence_copy_side();
        applyImage(mImageJszB, driver_licence_copy_side);
        // A clear button appears only for a page whose server path is non-empty.
        if (!TextUtils.isEmpty(driver_licence_main_side)) {
            mClearA.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(driver_licence_copy_side)) {
            mClearB.setVisibility(View.VISIBLE);
        }

        mEditName.setText(model.getName()); // 姓名
        mEditJszNum.setText(model.getDriver_licence_no()); // 驾驶证号
        mEditCarType.setText(model.getDriver_licence_class()); // 准驾车型
        mEditOrg.setText(model.getDriver_licence_issued_authority()); // 发证机关
        /**
         * 有效期自 格式2022-10-10
         */
        mDateStart.setText(StringUtils.FormatTime(Long.valueOf(model.getDriver_licence_valid_period_start_time()), "yyyy-MM-dd"));
        /**
         * 有效期至 格式2022-10-10
         */
        String driver_licence_valid_period_end_time = model.getDriver_licence_valid_period_end_time();
        // The end value 32503564800 is shown as 长期 with Yes checked; any other value is formatted
        // as yyyy-MM-dd with No checked. Checking a radio fires its listener, so Yes rewrites 长期
        // and No finds no placeholder to clear.
        if (driver_licence_valid_period_end_time.equals("32503564800")) {
            setDateToForever();
            mJszLongCheckYes.setChecked(true);
        } else {
            setDateToTime(driver_licence_valid_period_end_time);
            mJszLongCheckNo.setChecked(true);
        }
        // Disabled fields also stop the date pickers and radios from responding, so a read-only
        // record cannot be changed here.
        if (rePost) {
            ViewUtils.enabledTrue(mJszLongCheckYes, mJszLongCheckNo,
                    mEditJszNum, mEditCarType, mEditOrg, mDateStart, mDateTo, mEditName);
        } else {
            ViewUtils.enabledFalse(mJszLongCheckYes, mJszLongCheckNo,
                    mEditJszNum, mEditCarType, mEditOrg, mDateStart, mDateTo, mEditName);
        }
        // The detail block is shown even if it was hidden by an earlier clear of the main page.
        ViewUtils.visibleVisible(mGroupDetail);
    }

    /**
     * 弹出下一步
     */
    private void showNextDialog() {
        // Only the 下一步 button continues to toWhichNext; cancel leaves the user on this page.
        DiaUtils.showDia(context, "温馨提示", "恭喜您，证件信息认证成功，可继续进行签约操作！",
                "取消", "下一步", new DiaUtils.CallBack() {
                    @Override
                    public void ok() {
                        toWhichNext();
                    }

                    @Override
                    public void cancel() {

                    }
                });
    }

    /**
     * Refetches person info with PersonInfoChecker and routes on person_status. Status 0 or 4
     * opens face verification, and 1 or 3 opens the identity card page. Any other value starts
     * signing unless sign_status is 1, in which case the page just closes. Each branch closes this
     * page.
     */
    private void toWhichNext() {
        PersonInfoChecker r = new PersonInfoChecker() {
            @Override
            protected void onStarted() {
                super.onStarted();
                // The spinner is tied to the checker's start and finish hooks, so it covers only
                // the person-info request.
                onProgressStart();
            }

            @Override
            protected void onFinished() {
                super.onFinished();
                onProgressEnd();
            }

            @Override
            protected void onGetData(PersonInfoModel model) {
                super.onGetData(model);
                switch (model.person_status) {
                    /**
                     * 跳转人脸页面
                     */
                    case 0:
                    case 4:
                        FaceAuthStatementActivity.start(context);
                        finish();
                        break;
                    /**
                     * 跳转身份证页面
                     */
                    case 1:
                    case 3:
                        IdentityCardActivity.start(context);
                        finish();
                        break;
                    default:
                        // 未签约，跳转签约
                        if (model.sign_status != 1) {
                            // 去签约
                            MyAuthInfoListActivity.StartSignActivity startSignActivity = new MyAuthInfoListActivity.StartSignActivity() {
                                @Override
                                protected void onStarted() {
                                    super.onStarted();
                                    onProgressStart();
                                }

                                @Override
                                protected void onFinished() {
                                    super.onFinished();
                                    onProgressEnd();
                                    // finish is placed in onFinished, so this page closes once the
                                    // signing helper reports completion rather than before its
                                    // request has run.
                                    finish();
                                }
                            };
                            startSignActivity.startSignActivity(context);
                        } else {
                            // 已签约，finish
                            finish();
                        }
                        break;
                }
            }
        };
        // Nothing routes until this request returns and onGetData runs.
        r.check(context);
    }

    @Override
    protected void chooseSuccess(File file) {
        // ivClickId picks the slot: 2 is the main page and 3 the secondary page; any other value
        // ignores the file. ocr type 1 fills the main-page path and type 2 the secondary path.
        if (ivClickId == 2) {
            applyImage(mImageJszA, file);
            mClearA.setVisibility(View.VISIBLE);

            // The slot's old data is reset before the upload, so stale fields from the previous
            // photo are not merged into the new recognition result.
            mModel.resetDriverLicenseA();
            ocr(file, 1);
        } else if (ivClickId == 3) {
            applyImage(mImageJszB, file);
            mClearB.setVisibility(View.VISIBLE);

            mModel.resetDriverLicenseB();
            ocr(file, 2);
        }

    }

    /**
     * 应用图片样式
     */
    private void applyImage(ImageView imageView, File file) {
        // The corner radius is 6dp converted to pixels, for example 18 px at a display density of
        // 3. The image is centre-cropped with those corners. The slot's click listener is then
        // replaced with a full-size preview, which is why the clear handlers reinstall the picker
        // listener.
        float r = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, imageView.getContext().getResources().getDisplayMetrics());
        RoundedCorners roundedCorners = new RoundedCorners((int) r);//设置图片圆角角度
        RequestOptions options = new RequestOptions()
                .transforms(new CenterCrop(), roundedCorners);
        Glide.with(imageView)
                .load(file)
                .apply(options)
                .into(imageView);

        // 图片点击
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), BigPicActivity.class);
                // The preview receives the file's absolute path under the pic extra.
                intent.putExtra("pic", file.getAbsolutePath());
                startActivity(intent);
            }
        });
    }

    /**
     * 应用图片样式
     */
    private void applyImage(ImageView imageView, String file) {
        // Same styling and preview for a server path string. Here the string is passed to the
        // preview unchanged rather than as a local file path.
        float r = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, imageView.getContext().getResources().getDisplayMetrics());
        RoundedCorners roundedCorners = new RoundedCorners((int) r);//设置图片圆角角度
        RequestOptions options = new RequestOptions()
                .transforms(new CenterCrop(), roundedCorners);
        Glide.with(imageView)
                .load(file)
                .apply(options)
                .into(imageView);

        // 图片点击
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), BigPicActivity.class);
                intent.putExtra("pic", file);
                startActivity(intent);
            }
        });
    }

    /**
     * ocr，先上传pic，然后请求ocr结果，最后根据type调用方法设置view的值
     *
     * @param file file
     * @param type type
     */
    private void ocr(File file, int type) {
        // Works in three steps: fetch upload credentials, upload the file with UploadFileUtil,
        // then store the returned path in the model for the given type and call ocrIdentify. The
        // spinner closes when the credential call returns, before the upload starts, and it
        // reopens for recognition.
        OkGo.<UploadFileUtil.UploadParam>post("https://api.freight.example/index.php/driverApi/V1_0_6/getStsToken").execute(new AesCallBack<UploadFileUtil.UploadParam>(context, false) {
            @Override
            public void onStart(Request<UploadFileUtil.UploadParam, ? extends Request> request) {
                onProgressStart();
                super.onStart(request);
            }

            @Override
            public void onSuccess(Response<UploadFileUtil.UploadParam> response) {
                onProgressEnd();
                super.onSuccess(response);
                UploadFileUtil.UploadParam uploadParam = response.body();
                new UploadFileUtil(context).upload(file, uploadParam, new UploadFileUtil.CallBack() {
                    @Override
                    public void success(String filePath) {

                        // Type 1 stores the main-page path; any other type stores the secondary
                        // path.
                        if (type == 1) {
                            mModel.urlDriverLicenseA = filePath;
                        } else {
                            mModel.urlDriverLicenseB = filePath;
                        }

                        ocrIdentify(type, filePath);
                    }

                    @Override
                    public void progress(int progress) {

                    }

                    @Override
                    public void fail(String msg) {
                        // The clear button is hidden, then clicked on a later pass of its message
                        // queue. This reuses the clear handler to restore the placeholder, reset
                        // the slot's model data and reinstall the picker listener.
                        if (type == 1) {
                            mClearA.setVisibility(View.INVISIBLE);
                            mClearA.post(new Runnable() {
                                @Override
                                public void run() {
                                    mClearA.performClick();
                                }
                            });
                        } else {
                            mClearB.setVisibility(View.INVISIBLE);
                            mClearB.post(new Runnable() {
                                @Override
                                public void run() {
                                    mClearB.performClick();
                                }
                            });
                        }
                        ToastUtils.showShort(context, "上传失败,请重新上传");
                    }
                });

            }

            @Override
            public void onError(Response<UploadFileUtil.UploadParam> response) {
                onProgressEnd();
                super.onError(response);
            }
        });


    }

    /**
     * 请求证件识别
     *
     * @param file      file 主要用于保存图片地址
     * @param imagetype 正反面的类型
     */
    private void ocrIdentify(final int imagetype, final String file) {

        // Sends the stored path together with the page type (1 main, 2 secondary) to the
        // recognition endpoint.
        PostRequest<AuthDriverLicenseInfo> r = OkGo.<AuthDriverLicenseInfo>post("https://api.freight.example/index.php/driverApi/V1_0_6/discern");
        r.params("tag", "2");
        r.params("type", imagetype);
        r.params("pic", file);
        r.execute(new AesCallBack<AuthDriverLicenseInfo>(context, false) {
            @Override
            public void onStart(Request<AuthDriverLicenseInfo, ? extends Request> request) {
                onProgressStart();
                super.onStart(request);
            }

            @Override
            public void onSuccess(Response<AuthDriverLicenseInfo> response) {
                onProgressEnd();
                super.onSuccess(response);
                // 请求识别数据
                mModel.setDriverLicense(response.body());
                if (ivClickId == 2) {
                    toggleDriverLicenseA(mModel.driverLicense);
                }
            }

            @Override
            public void onError(Response<AuthDriverLicenseInfo> response) {
                super.onError(response);
                // The slot to clear is chosen by ivClickId: 2 clears the main page, and any other
                // value clears the secondary page. The user then has to pick that photo again.
                if (ivClickId == 2) {
                    mClearA.performClick();
                } else {
                    mClearB.performClick();
                }
                ToastUtils.showShort(context, "证件识别失败,请重新上传");
            }

            @Override
            public void onFinish() {
                onProgressEnd();
                super.onFinish();
            }
        });
    }

    /**
     * Fills the detail block from the merged recognition object and makes the block visible.
     */
    private void toggleDriverLicenseA(AuthDriverLicenseInfo driverLicense) {
        mGroupDetail.setVisibility(View.VISIBLE);
        mEditName.setText(driverLicense.getName()); // 姓名
        mEditJszNum.setText(driverLicense.getNumber()); // 驾驶证号
        mEditCarType.setText(driverLicense.get_class()); // 准驾车型
        mEditOrg.setText(driverLicense.getIssuing_authority()); // 发证机关
        /**
         * 有效期自 格式2022-10-10
         */
        mDateStart.setText(StringUtils.FormatTime(Long.valueOf(driverLicense.getValid_from()), "yyyy-MM-dd"));
        /**
         * 有效期至 格式2022-10-10
         */
        String valid_to = driverLicense.getValid_to();
        // A long-term value checks Yes and locks the end date. Any other value is formatted as a
        // date, checks No, and leaves the field editable. The radio listeners fire before the text
        // is set, so the explicit text below is what the field finally shows.
        if (valid_to.equals("32503564800")) {
            mJszLongCheckYes.setChecked(true);
            setDateToForever();
            mDateTo.setEnabled(false);
        } else {
            mJszLongCheckNo.setChecked(true);
            setDateToTime(valid_to);
            mDateTo.setEnabled(true);
        }
    }

    /**
     * Approved records skip validation and go straight to the next-step dialog. Otherwise the
     * checks stop at the first missing item with a toast, in this order: main photo, secondary
     * photo, name, number, class, authority, start date, end date. Each accepted value is written
     * into the model's licence object, and both the check request and commit read it from there.
     */
    private void checkJsz() {
        // Reads the record stored by getData; the page's layout and this shortcut therefore agree
        // on the approved status.
        if (mModel.authInfoModel.getDriver_licence_status() == 2) {
            showNextDialog();
            return;
        }

        if (TextUtils.isEmpty(mModel.urlDriverLicenseA)) {
            ToastUtils.showShort(context, "请上传驾驶证主页");
            return;
        }

        if (TextUtils.isEmpty(mModel.urlDriverLicenseB)) {
            ToastUtils.showShort(context, "请上传驾驶证副页");
            return;
        }

        // Trimming means a field containing only spaces counts as empty.
        String name = mEditName.getText().toString().trim();
        mModel.driverLicense.name = name;
        if (TextUtils.isEmpty(mModel.driverLicense.name)) {
            ToastUtils.showShort(context, "请填写姓名");
            return;
        }

        String jszNum = mEditJszNum.getText().toString().trim();
        mModel.driverLicense.number = jszNum;
        if (TextUtils.isEmpty(mModel.driverLicense.number)) {
            ToastUtils.showShort(context, "请填写驾驶证号");
            return;
        }

        String carType = mEditCarType.getText().toString().trim();
        mModel.driverLicense._class = carType;
        if (TextUtils.isEmpty(mModel.driverLicense._class)) {
            ToastUtils.showShort(context, "请填写准驾车型");
            return;
        }

        String org = mEditOrg.getText().toString().trim();
        mModel.driverLicense.issuing_authority = org;
        if (TextUtils.isEmpty(mModel.driverLicense.issuing_authority)) {
            ToastUtils.showShort(context, "请填写发证机关");
            return;
        }

        /**
         * 有效期自 格式2022-10-10
         */
        String dateStart = mDateStart.getText().toString().trim();
        // The start date text is parsed with the yyyy-MM-dd pattern and stored as a string in the
        // model.
        mModel.driverLicense.valid_from = String.valueOf(StringUtils.date2TimeStamp(dateStart, "yyyy-MM-dd"));
        if (TextUtils.isEmpty(mModel.driverLicense.valid_from)) {
            ToastUtils.showShort(context, "请填写有效期自");
            return;
        }

        /**
         * 有效期至 格式2022-10-10
         */
        String dateTo = mDateTo.getText().toString().trim();
        if (TextUtils.isEmpty(dateTo)) {
            ToastUtils.showShort(context, "请填写有效期至");
            return;
        } else {
            // 长期 maps back to the same long-term value that toggleModelView and
            // toggleDriverLicenseA recognise, so a loaded long-term licence round-trips unchanged.
            if (dateTo.equals("长期")) {
                mModel.driverLicense.valid_to = "32503564800";
            } else {
                mModel.driverLicense.valid_to = String.valueOf(StringUtils.date2TimeStamp(dateTo, "yyyy-MM-dd"));
            }
        }

        // 检测信息是否可用
        PostRequest<AuthStatus> r = OkGo.<AuthStatus>post("https://api.freight.example/index.php/driverApi/V1_0_6/checkDriverInfo");
        // The check request carries the same fields that commit sends, without check_status.
        r.params("driver_licence_main_side", mModel.urlDriverLicenseA); // 驾驶证正面
        r.params("driver_licence_copy_side", mModel.urlDriverLicenseB); // 驾驶证反面

        r.params("name", mModel.driverLicense.name); // 姓名
        r.params("driver_licence_no", mModel.driverLicense.number); // 驾驶证号
        r.params("driver_licence_class", mModel.driverLicense._class); // 准驾车型
        r.params("driver_licence_issued_authority", mModel.driverLicense.issuing_authority); // 发证机关
        // 有效期自
        r.params("driver_licence_valid_period_start_time", mModel.driverLicense.valid_from);
        // 有效期至
        r.params("driver_licence_valid_period_end_time", mModel.driverLicense.valid_to);

        r.execute(new AesCallBack<AuthStatus>(context, false) {
            @Override
            public void onStart(Request<AuthStatus, ? extends Request> request) {
                onProgressStart();
                super.onStart(request);
            }

            @Override
            public void onSuccess(Response<AuthStatus> response) {
                onProgressEnd();
                super.onSuccess(response);

                // check_status 1 submits directly as passed. Status 2 shows the server's message
                // and lets the user choose manual review, which submits with status 2. Any other
                // value only offers contacting support, so nothing is submitted.
                AuthStatus body = response.body();

                // 可用
                if (body.getCheck_status() == 1) {
                    commit(1);
                } else if (body.getCheck_status() == 2) {
                    // 提示重新上传和提交人工审核
                    Log.d(TAG, "onSuccess: " + body.getCode() + " " + body.getMessage());
                    // The confirm button here is 提交人工审核; the 重新上传 button only closes the dialog
                    // and leaves the form as it is.
                    DiaUtils.showDia(context, "温馨提示", body.getMessage(), "重新上传", "提交人工审核", new DiaUtils.CallBack() {
                        @Override
                        public void ok() {
                            commit(2);
                        }

                        @Override
                        public void cancel() {
                            // 默认消失
                        }
                    });
                } else { // 不可用
                    // 提示重新上传和联系客服
                    DiaUtils.showDia(context, "温馨提示", response.body().getMessage(), "重新上传", "联系客服", new DiaUtils.CallBack() {
                        @Override
                        public void ok() {
                            CallUtils.callService(context);
                        }

                        @Override
                        public void cancel() {
                            // 默认消失
                        }
                    });
                }
            }

            @Override
            public void onFinish() {
                onProgressEnd();
                super.onFinish();
            }
        });
    }

    /**
     * 提交点击
     */
    private void commit(final int check_status) {
        // Posts the final record built by checkJsz from the model's paths and licence object, plus
        // the check status the user reached.
        PostRequest<List<String>> r = OkGo.<List<String>>post("https://api.freight.example/index.php/driverApi/V1_0_6/driverLicenseAuth");
        r.params("driver_licence_main_side", mModel.urlDriverLicenseA); // 驾驶证正面
        r.params("driver_licence_copy_side", mModel.urlDriverLicenseB); // 驾驶证反面

        r.params("name", mModel.driverLicense.name); // 姓名
        r.params("driver_licence_no", mModel.driverLicense.number); // 驾驶证号
        r.params("driver_licence_class", mModel.driverLicense._class); // 准驾车型
        r.params("driver_licence_issued_authority", mModel.driverLicense.issuing_authority); // 发证机关
        // 有效期自
        r.params("driver_licence_valid_period_start_time", mModel.driverLicense.valid_from);
        // 有效期至
        r.params("driver_licence_valid_period_end_time", mModel.driverLicense.valid_to);

        // Status 1 marks an automatically passed check, and 2 marks a manual-review request.
        r.params("check_status", check_status);
        r.execute(new AesCallBack<List<String>>(context, false) {
            @Override
            public void onStart(Request<List<String>, ? extends Request> request) {
                onProgressStart();
                super.onStart(request);
            }

            @Override
            public void onSuccess(Response<List<String>> response) {
                onProgressEnd();
                super.onSuccess(response);
                // A passed submission goes straight to the next-step dialog. Anything else reloads
                // the record so setStatus switches the page to its under-review layout.
                if (check_status == 1) { // 通过
                    showNextDialog();
                } else { // 人工审核
                    getData();
                }
            }

            @Override
            public void onFinish() {
                onProgressEnd();
                super.onFinish();

                // 刷新我的信息及认证列表
                MeFragment.MeModel.getInstance().updateData();
                // The profile, auth list and order models are refreshed in onFinish, so they
                // update after both successful and failed submissions.
                MyAuthInfoListActivity.MyAuthInfoListModel.getInstance().updateData();

                GrabOrderFragment.GrabOrderModel model = GrabOrderFragment.GrabOrderModel.getInstance();
                model.notifyAuthStateChanged();
            }
        });
    }

    /**
     * A dialog with no title that cannot be cancelled: back presses and outside taps are ignored,
     * and only the OK view dismisses it. The text and example image change per field.
     */
    private void showTipsDialog(String tipString, int resId) {
        Dialog dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View inflate = View.inflate(context, R.layout.view_siji_tips, null);
        inflate.findViewById(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView textView = (TextView) inflate.findViewById(R.id.tips_title);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.tipsBg);
        textView.setText(tipString);
        imageView.setImageResource(resId);
        dialog.setContentView(inflate);
        dialog.show();
    }

    /**
     * 设置长期
     */
    private void setDateToForever() {
        // 长期 is shown in grey like a placeholder; checkJsz converts it back to the long-term value
        // on submit.
        mDateTo.setText("长期");
        mDateTo.setTextColor(Color.parseColor("#999999"));
    }

    private void setDateToTime(String time) {
        // Long.valueOf parses the server's numeric string; a null or non-numeric value makes it
        // throw. The result is formatted as yyyy-MM-dd in dark text.
        mDateTo.setText(StringUtils.FormatTime(Long.valueOf(time), "yyyy-MM-dd"));
        mDateTo.setTextColor(Color.parseColor("#333333"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing drops the page reference and the static instance, so the next getInstance
        // starts with an empty model and this finished page is no longer referenced from the
        // static field.
        mModel.clear();
    }

    @Override
    public int getResId() {
        return R.layout.activity_jsz;
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    /**
     * 驾驶证页面model
     */
    public static class JszModel {
        /**
         * Created lazily by getInstance and reset to null by clear.
         */
        private static JszModel model;

        /**
         * The bound page that notifyAuthStateChanged reloads; null after clear.
         */
        private JszActivity mViewHost;
        /**
         * Server path of the uploaded main page. Null or empty means not uploaded, which the
         * secondary-slot guard and checkJsz both test.
         */
        private String urlDriverLicenseA;
        /**
         * Server path of the uploaded secondary page; checkJsz requires it to be non-empty.
         */
        private String urlDriverLicenseB;
        /**
         * Merged recognition result. It is also the object checkJsz writes the user's edits into
         * before sending.
         */
        private AuthDriverLicenseInfo driverLicense;
        /**
         * Last record from getData; checkJsz reads its status.
         */
        private AuthInfoModel authInfoModel;

        /**
         * Lazily creates the instance on first use; later calls return the same object until clear
         * resets it.
         */
        public static JszModel getInstance() {
            if (model == null) {
                model = new JszModel();
            }
            return model;
        }

        private JszModel() {

        }

        /**
         * 合并识别结果：正副页分别识别，只用非空字段覆盖已有数据
         */
        public void setDriverLicense(AuthDriverLicenseInfo driverLicense) {
            // The first result becomes the base as-is, and a null result wipes the whole object.
            // After that, only non-empty incoming fields overwrite. For example, a main-page
            // result with a name followed by a secondary result with a record and an empty name
            // keeps the name and adds the record.
            if (this.driverLicense == null) {
                this.driverLicense = driverLicense;
                return;
            }
            if (driverLicense == null) {
                this.driverLicense = null;
                return;
            }
            if (!TextUtils.isEmpty(driverLicense._class)) {
                this.driverLicense._class = driverLicense._class;
            }
            if (!TextUtils.isEmpty(driverLicense.number)) {
                this.driverLicense.number = driverLicense.number;
            }
            if (!TextUtils.isEmpty(driverLicense.name)) {
                this.driverLicense.name = driverLicense.name;
            }
            if (!TextUtils.isEmpty(driverLicense.sex)) {
                this.driverLicense.sex = driverLicense.sex;
            }
            if (!TextUtils.isEmpty(driverLicense.nationality)) {
                this.driverLicense.nationality = driverLicense.nationality;
            }
            if (!TextUtils.isEmpty(driverLicense.address)) {
                this.driverLicense.address = driverLicense.address;
            }
            if (!TextUtils.isEmpty(driverLicense.birth)) {
                this.driverLicense.birth = driverLicense.birth;
            }
            if (!TextUtils.isEmpty(driverLicense.issue_date)) {
                this.driverLicense.issue_date = driverLicense.issue_date;
            }
            if (!TextUtils.isEmpty(driverLicense.valid_from)) {
                this.driverLicense.valid_from = driverLicense.valid_from;
            }
            if (!TextUtils.isEmpty(driverLicense.valid_to)) {
                this.driverLicense.valid_to = driverLicense.valid_to;
            }
            if (!TextUtils.isEmpty(driverLicense.issuing_authority)) {
                this.driverLicense.issuing_authority = driverLicense.issuing_authority;
            }
            if (!TextUtils.isEmpty(driverLicense.file_number)) {
                this.driverLicense.file_number = driverLicense.file_number;
            }
            if (!TextUtils.isEmpty(driverLicense.record)) {
                this.driverLicense.record = driverLicense.record;
            }
            if (!TextUtils.isEmpty(driverLicense.getCheck_status())) {
                this.driverLicense.setCheck_status(driverLicense.getCheck_status());
            }
        }

        /**
         * Nulls the fields read from the main page, including both dates. file_number and record
         * survive because they come from the secondary page.
         */
        private void resetDriverLicenseA() {
            if (driverLicense != null) {
                driverLicense._class = null;
                this.driverLicense.number = null;
                this.driverLicense.name = null;
                this.driverLicense.sex = null;
                this.driverLicense.nationality = null;
                this.driverLicense.address = null;
                this.driverLicense.birth = null;
                this.driverLicense.issue_date = null;
                this.driverLicense.valid_from = null;
                this.driverLicense.valid_to = null;
                this.driverLicense.issuing_authority = null;
            }

            urlDriverLicenseA = null;
        }

        /**
         * Only the two secondary-page fields are nulled, so the main-page data and the form stay
         * intact.
         */
        private void resetDriverLicenseB() {
            if (driverLicense != null) {
                driverLicense.record = null;
                this.driverLicense.file_number = null;
            }

            urlDriverLicenseB = null;
        }

        /**
         * Reloads the bound page; this does nothing after clear or before initView binds a page.
         */
        public void notifyAuthStateChanged() {
            if (mViewHost != null) {
                mViewHost.getData();
            }
        }

        /**
         * Called from onDestroy; getInstance then creates a fresh empty model.
         */
        private void clear() {
            mViewHost = null;
            model = null;
        }
    }
}
