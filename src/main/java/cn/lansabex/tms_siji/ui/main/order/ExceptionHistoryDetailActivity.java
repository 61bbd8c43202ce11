/*
 * Shows the details of one exception record for a waybill: its stage, type, description, up to ten
 * pictures, who created it and when, and how it was handled. Launch arguments do not travel in the
 * Intent; one of the two start methods writes them into the shared singleton
 * ExceptionHistoryDetailModel first, and initView reads them back. If a cancel-list item was
 * supplied, the screen renders it straight away. Otherwise it posts the abnormal id to the server,
 * stores the reply in the model and renders it once the request finishes. onDestroy discards the
 * model unless the activity is only being recreated.
 */
package cn.lansabex.tms_siji.ui.main.order;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.JsonReader;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.lansabex.core.callback.AesCallBack;
import cn.lansabex.core.utils.StringUtils;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.base.BigPicActivity;
import cn.lansabex.tms_siji.model.AbnormalDetailsModel;
import cn.lansabex.tms_siji.model.WaybillInfoModel;
import cn.lansabex.tms_siji.utils.ViewUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The title text comes from mOutStatus, and only the abnormal-id start method sets it, so a screen
 * opened from a cancel item gets no status title from this class.
 */
public class ExceptionHistoryDetailActivity extends BaseActivity {

    private static final String TAG = "ExceptionHistoryDetailA";

    private ExceptionHistoryDetailModel mModel;
    private TextView mHandle;
    private TextView mHandleTime;
    private TextView mHandleContent;
    private TextView mTagHandle;
    private TextView mTagHandleTime;
    private TextView mTagHandleContent;
    private View mDivider8;
    private TextView mCreateTime;
    private TextView mCreate;
    private TextView mTagCreateTime;
    private TextView mTagCreate;
    private View mDivider7;
    private View mDivider6;
    private TextView mDescribe;
    private TextView mTagDescribe;
    private View mDivider5;
    private View mDivider4;
    private TextView mTagPics;
    /**
     * Slot i holds picture i in the order the URLs were parsed. Both render methods index it
     * directly, so they rely on a record carrying at most ten pictures.
     */
    private ImageView[] mPics = new ImageView[10];
    private ImageView mPic00;
    private ImageView mPic01;
    private ImageView mPic02;
    private ImageView mPic03;
    private ImageView mPic04;
    private ImageView mPic05;
    private ImageView mPic06;
    private ImageView mPic07;
    private ImageView mPic08;
    private ImageView mPic09;
    private View mDivider3;
    private TextView mType;
    private TextView mTagType;
    private View mDivider2;
    private TextView mStage;
    private TextView mTagStage;
    private ConstraintLayout mEmpty;
    private View mDivider;

    /**
     * Both overloads write into the same singleton before starting the activity. Launching again
     * while an earlier screen is still alive therefore changes the arguments that screen reads.
     * Status "1" later titles the page 已处理 and "2" titles it 未处理.
     */
    public static void start(Context context, String mOutStatus, String mOutAbnormalId) {
        ExceptionHistoryDetailModel model = ExceptionHistoryDetailModel.getInstance();
        model.mOutStatus = mOutStatus;
        model.mOutAbnormalId = mOutAbnormalId;
        context.startActivity(new Intent(context, ExceptionHistoryDetailActivity.class));
    }

    /**
     * A non-null cancel item makes initView render from this in-memory object and skip the network
     * request entirely.
     */
    public static void start(Context context, WaybillInfoModel.Abnormal_list abnormal_list) {
        ExceptionHistoryDetailModel model = ExceptionHistoryDetailModel.getInstance();
        model.mOutCancelItem = abnormal_list;
        context.startActivity(new Intent(context, ExceptionHistoryDetailActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Wipes the shared model, including its static reference, so a later start() doesn't
        // inherit this screen's arguments or results.
        // A recreation (e.g. rotation) keeps the model for the new instance.
        if (!isChangingConfigurations()) {
            mModel.clear();
        }
    }

    @Override
    public int getResId() {
        return R.layout.activity_exception_history_detail;
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    public void initView() {
        // Registering this instance as the host lets the model's public notifyDataChanged trigger
        // getData on the screen that is currently showing.
        mModel = ExceptionHistoryDetailModel.getInstance();
        mModel.mViewHost = this;
        String mStatus = mModel.mOutStatus;
        if (Objects.equals(mStatus, "1")) {
            getCenter_txt().setText("已处理");
        } else if (Objects.equals(mStatus, "2")) {
            getCenter_txt().setText("未处理");
        }
        showTitleDivider();
        mTagStage = (TextView) findViewById(R.id.tagStage);
        mStage = (TextView) findViewById(R.id.stage);
        mDivider = findViewById(R.id.divider);
        mTagType = (TextView) findViewById(R.id.tagType);
        mType = (TextView) findViewById(R.id.type);
        mDivider2 = findViewById(R.id.divider2);
        mTagDescribe = (TextView) findViewById(R.id.tagDescribe);
        mDescribe = (TextView) findViewById(R.id.describe);
        mDivider3 = findViewById(R.id.divider3);
        mTagPics = (TextView) findViewById(R.id.tagPics);
        mPic00 = (ImageView) findViewById(R.id.pic00);
        mPic01 = (ImageView) findViewById(R.id.pic01);
        mPic02 = (ImageView) findViewById(R.id.pic02);
        mPic03 = (ImageView) findViewById(R.id.pic03);
        mPic04 = (ImageView) findViewById(R.id.pic04);
        mPic05 = (ImageView) findViewById(R.id.pic05);
        mPic06 = (ImageView) findViewById(R.id.pic06);
        mPic07 = (ImageView) findViewById(R.id.pic07);
        mPic08 = (ImageView) findViewById(R.id.pic08);
        mPic09 = (ImageView) findViewById(R.id.pic09);
        mPics[0] = mPic00;
        mPics[1] = mPic01;
        mPics[2] = mPic02;
        mPics[3] = mPic03;
        mPics[4] = mPic04;
        mPics[5] = mPic05;
        mPics[6] = mPic06;
        mPics[7] = mPic07;
        mPics[8] = mPic08;
        mPics[9] = mPic09;
        // All ten thumbnails start hidden, and rendering reveals only as many as there are URLs.
        // The null check tolerates a slot id that findViewById could not resolve.
        for (ImageView pic : mPics) {
            if (pic != null) {
                pic.setVisibility(View.GONE);
            }
        }
        mDivider4 = findViewById(R.id.divider4);
        mTagCreate = (TextView) findViewById(R.id.tagCreate);
        mCreate = (TextView) findViewById(R.id.create);
        mDivider5 = findViewById(R.id.divider5);
        mTagCreateTime = (TextView) findViewById(R.id.tagCreateTime);
        mCreateTime = (TextView) findViewById(R.id.createTime);
        mDivider6 = findViewById(R.id.divider6);
        mTagHandleContent = (TextView) findViewById(R.id.tagHandleContent);
        mHandleContent = (TextView) findViewById(R.id.handleContent);
        mDivider7 = findViewById(R.id.divider7);
        mTagHandleTime = (TextView) findViewById(R.id.tagHandleTime);
        mHandleTime = (TextView) findViewById(R.id.handleTime);
        mDivider8 = findViewById(R.id.divider8);
        mTagHandle = (TextView) findViewById(R.id.tagHandle);
        mHandle = (TextView) findViewById(R.id.handle);
        mEmpty = (ConstraintLayout) findViewById(R.id.empty);
        // Exactly one render path runs. Cancel items already carry their data; every other launch
        // needs a fetch by mOutAbnormalId.
        if (mModel.mOutCancelItem != null) { // 来自取消单
            notifyDataCancelChanged();
        } else { // 来自自己
            getData();
        }
    }

    private void getData() {
        // OkGo invokes onFinish after either onSuccess or onError. Rendering is therefore placed
        // there so it runs once for both outcomes. onProgressEnd is called in several callbacks so
        // the progress indicator is closed whichever path ends the request.
        OkGo.<AbnormalDetailsModel>post("https://api.example/index.php/driverApi/V1_0_6/task/abnormalDetails")
                .params("abnormal_id", mModel.mOutAbnormalId)
                .execute(new AesCallBack<AbnormalDetailsModel>(context, false) {
                    @Override
                    public void onStart(Request<AbnormalDetailsModel, ? extends Request> request) {
                        onProgressStart();
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<AbnormalDetailsModel> response) {
                        onProgressEnd();
                        super.onSuccess(response);
                        // The parsed body replaces any earlier result, so a repeated fetch
                        // re-renders with fresh data.
                        mModel.mSelfDetails = response.body();
                    }

                    @Override
                    public void onError(Response<AbnormalDetailsModel> response) {
                        onProgressEnd();
                        super.onError(response);
                        // Clearing the result on failure makes notifyDataChanged show the empty
                        // view instead of stale details.
                        mModel.mSelfDetails = null;
                    }

                    @Override
                    public void onFinish() {
                        onProgressEnd();
                        super.onFinish();
                        notifyDataChanged();
                    }
                });
    }

    /**
     * A null result shows only the empty view. Stage codes 1–4 map to loading, unloading,
     * transport and sign-off exceptions, and type codes 1–3 map to lost, damaged and other. Any
     * other code leaves that field's text unchanged.
     */
    private void notifyDataChanged() {
        if (mModel.mSelfDetails == null) {
            mEmpty.setVisibility(View.VISIBLE);
        } else {
            mEmpty.setVisibility(View.GONE);
            AbnormalDetailsModel details = mModel.mSelfDetails;
            String mStatus = details.status;
            String mStage = details.stage;
            if (Objects.equals(mStage, "1")) {
                this.mStage.setText("装货异常");
            } else if (Objects.equals(mStage, "2")) {
                this.mStage.setText("卸货异常");
            } else if (Objects.equals(mStage, "3")) {
                this.mStage.setText("运输异常");
            } else if (Objects.equals(mStage, "4")) {
                this.mStage.setText("签收异常");
            }
            String mType = details.type;
            if (Objects.equals(mType, "1")) {
                this.mType.setText("丢失");
            } else if (Objects.equals(mType, "2")) {
                this.mType.setText("破损");
            } else if (Objects.equals(mType, "3")) {
                this.mType.setText("其他");
            }
            mDescribe.setText(details.desc);
            List<String> pic_urls = new ArrayList<>();
            try {
                // images holds a JSON array of strings, such as ["u1","u2"], which yields two
                // URLs. Malformed JSON surfaces as an IOException, which is caught silently. The
                // URLs read before the error are kept, and the screen still renders.
                JsonReader reader = new JsonReader(new StringReader(details.images));
                reader.beginArray();
                while (reader.hasNext()) {
                    String pic_url = reader.nextString();
                    pic_urls.add(pic_url);
                }
                reader.endArray();
                reader.close();
            } catch (IOException e) {
            }
            // The number of URLs decides how many slots are passed to ViewUtils.visibleInvisible:
            // 1–4 URLs pass the first four, 5–8 pass the first eight, and 9 or more pass all ten.
            // For example, 6 URLs pass slots 0–7, and the loop below then makes slots 0–5 visible.
            if (pic_urls.size() > 0) {
                int size = pic_urls.size();
                if (size < 5) {
                    ViewUtils.visibleInvisible(mPic00, mPic01, mPic02, mPic03);
                } else if (size < 9) {
                    ViewUtils.visibleInvisible(mPic00, mPic01, mPic02, mPic03, mPic04, mPic05, mPic06, mPic07);
                } else {
                    ViewUtils.visibleInvisible(mPic00, mPic01, mPic02, mPic03, mPic04, mPic05, mPic06, mPic07, mPic08, mPic09);
                }
                // Each slot loads its URL center-cropped and falls back to ic_pic_broke if loading
                // fails. picUrl is a fresh final variable in each iteration, so every click
                // listener opens its own picture in BigPicActivity under the "pic" extra.
                for (int i = 0; i < size; i++) {
                    ImageView view = mPics[i];
                    view.setVisibility(View.VISIBLE);
                    final String picUrl = pic_urls.get(i);
                    Glide.with(view).load(picUrl)
                            .apply(new RequestOptions().centerCrop().error(R.drawable.ic_pic_broke))
                            .into(view);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(context, BigPicActivity.class);
                            intent.putExtra("pic", picUrl);
                            startActivity(intent);
                        }
                    });
                }
            } else {
                // With no pictures, the picture label and the divider beneath it are removed so no
                // empty section remains.
                mTagPics.setVisibility(View.GONE);
                mDivider4.setVisibility(View.GONE);
            }
            String mCreate = details.create_user_name;
            // The creator name and creation time overwrite the layout text only when they are
            // non-empty. The time passes through StringUtils.stampToTime before display.
            if (!TextUtils.isEmpty(mCreate)) {
                this.mCreate.setText(mCreate);
            }
            String mCreateTime = details.created_at;
            if (!TextUtils.isEmpty(mCreateTime)) {
                this.mCreateTime.setText(StringUtils.stampToTime(mCreateTime));
            }
            String mHandleStatus = details.status;
            // Status "1" reveals the handling rows and fills them in. Each of the handling time
            // and user assignments sits in its own try block, so a failure converting or reading
            // one value leaves the rest of the screen rendered. Status "2" hides the rows, and any
            // other status leaves their visibility as the layout set it.
            if (Objects.equals(mHandleStatus, "1")) { // 已处理
                ViewUtils.visibleVisible(mDivider7, mTagHandleContent, mHandleContent, mDivider7, mTagHandleTime, mHandleTime, mDivider8, mTagHandle, mHandle);
                mHandleContent.setText(details.handle_content);
                try {
                    mHandleTime.setText(StringUtils.stampToTime(details.handle_time));
                } catch (Exception e) {
                }
                try {
                    mHandle.setText(details.handle_user);
                } catch (Exception e) {
                }
            } else if (Objects.equals(mHandleStatus, "2")) { // 未处理
                ViewUtils.visibleGone(mDivider7, mTagHandleContent, mHandleContent, mDivider7, mTagHandleTime, mHandleTime, mDivider8, mTagHandle, mHandle);
            }
        }
    }

    /**
     * Renders the same fields from a cancel-list item. Stage and status come from the item itself,
     * the other record fields come from item.details, and the handling values come from
     * item.handle. The behaviour differs from notifyDataChanged in three ways: 1–4 pictures pass
     * five slots rather than four, any larger count passes all ten, and pictures load without
     * center-cropping. Also, when there are no pictures, the label and divider stay shown.
     */
    private void notifyDataCancelChanged() {
        if (mModel.mOutCancelItem == null) {
            mEmpty.setVisibility(View.VISIBLE);
        } else {
            mEmpty.setVisibility(View.GONE);
            WaybillInfoModel.Abnormal_list item = mModel.mOutCancelItem;
            String mStage = item.stage;
            if (Objects.equals(mStage, "1")) {
                this.mStage.setText("装货异常");
            } else if (Objects.equals(mStage, "2")) {
                this.mStage.setText("卸货异常");
            } else if (Objects.equals(mStage, "3")) {
                this.mStage.setText("运输异常");
            } else if (Objects.equals(mStage, "4")) {
                this.mStage.setText("签收异常");
            }
            // Both item.details and, for status "1", item.handle are dereferenced with no null
            // check, so this path requires the cancel item to carry them.
            String mType = item.details.type;
            if (Objects.equals(mType, "1")) {
                this.mType.setText("丢失");
            } else if (Objects.equals(mType, "2")) {
                this.mType.setText("破损");
            } else if (Objects.equals(mType, "3")) {
                this.mType.setText("其他");
            }
            mDescribe.setText(item.details.desc);
            List<String> pic_urls = new ArrayList<>();
            try {
                JsonReader reader = new JsonReader(new StringReader(item.details.images));
                reader.beginArray();
                while (reader.hasNext()) {
                    String pic_url = reader.nextString();
                    pic_urls.add(pic_url);
                }
                reader.endArray();
                reader.close();
            } catch (IOException e) {
            }
            if (pic_urls.size() > 0) {
                int size = pic_urls.size();
                if (size < 5) {
                    ViewUtils.visibleInvisible(mPic00, mPic01, mPic02, mPic03, mPic04);
                } else {
                    ViewUtils.visibleInvisible(mPic00, mPic01, mPic02, mPic03, mPic04, mPic05, mPic06, mPic07, mPic08, mPic09);
                }
                for (int i = 0; i < size; i++) {
                    ImageView view = mPics[i];
                    view.setVisibility(View.VISIBLE);
                    final String picUrl = pic_urls.get(i);
                    Glide.with(view).load(picUrl)
                            .apply(new RequestOptions().error(R.drawable.ic_pic_broke))
                            .into(view);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(context, BigPicActivity.class);
                            intent.putExtra("pic", picUrl);
                            startActivity(intent);
                        }
                    });
                }
            }
            String mCreate = item.details.create_user_name;
            if (!TextUtils.isEmpty(mCreate)) {
                this.mCreate.setText(mCreate);
            }
            String mCreateTime = item.details.created_at;
            if (!TextUtils.isEmpty(mCreateTime)) {
                this.mCreateTime.setText(StringUtils.stampToTime(mCreateTime));
            }
            String mHandleStatus = item.status;
            if (Objects.equals(mHandleStatus, "1")) { // 已处理
                ViewUtils.visibleVisible(mDivider7, mTagHandleContent, mHandleContent, mDivider7, mTagHandleTime, mHandleTime, mDivider8, mTagHandle, mHandle);
                mHandleContent.setText(item.handle.handle_content);
                try {
                    mHandleTime.setText(StringUtils.stampToTime(item.handle.handle_time));
                } catch (Exception e) {
                }
                try {
                    mHandle.setText(item.handle.handle_user);
                } catch (Exception e) {
                }
            } else if (Objects.equals(mHandleStatus, "2")) { // 未处理
                ViewUtils.visibleGone(mDivider7, mTagHandleContent, mHandleContent, mDivider7, mTagHandleTime, mHandleTime, mDivider8, mTagHandle, mHandle);
            }
        }
    }

    /**
     * A process-wide singleton that carries launch arguments, the fetched result and the current
     * host screen between start, initView and the network callbacks. Its fields are private, but
     * the enclosing activity reads and writes them directly through nested-class access.
     */
    public static class ExceptionHistoryDetailModel {

        private static ExceptionHistoryDetailModel model;
        private ExceptionHistoryDetailActivity mViewHost;
        private String mOutStatus;
        private String mOutAbnormalId;
        private WaybillInfoModel.Abnormal_list mOutCancelItem;
        /**
         * 应用自身异常详情
         */
        private AbnormalDetailsModel mSelfDetails;

        /**
         * Created lazily. After clear() sets the static reference to null, the next call builds a
         * fresh, empty instance.
         */
        public static ExceptionHistoryDetailModel getInstance() {
            if (model == null) {
                model = new ExceptionHistoryDetailModel();
            }
            return model;
        }

        private ExceptionHistoryDetailModel() {

        }

        /**
         * Re-fetches and re-renders through the registered host. It does nothing before initView
         * has run. Because getData always posts mOutAbnormalId, a refresh applies only to screens
         * opened by abnormal id.
         */
        public void notifyDataChanged() {
            if (mViewHost != null) {
                mViewHost.getData();
            }
        }

        /**
         * Nulling the static reference as well as the fields means any holder of the old instance
         * sees cleared data. Later start calls then work on a new object.
         */
        private void clear() {
            mOutStatus = null;
            mOutAbnormalId = null;
            mOutCancelItem = null;
            mSelfDetails = null;
            model = null;
        }
    }
}
