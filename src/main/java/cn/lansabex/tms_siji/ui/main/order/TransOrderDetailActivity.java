/*
 * Shows the detail screen for one waybill: it fetches the waybill record from the server and
 * renders the route, contacts, goods, fees, receipt rules and timestamps, plus the next action for
 * the current status. Callers go through the static start overloads, which write the order, the
 * waybill list item and a cancel flag into the process-wide TransOrderDetailModel singleton and
 * then launch the activity with an Intent that carries no extras. initView reads those values
 * back, or restores them from the saved bundle, registers this activity as the model's view host
 * and schedules getWaybillDetailsData. That fetch stores the response in the model and then calls
 * notifyDataChanged or notifyCancelDataChanged; both call setState to paint the progress strip.
 * Other screens can trigger a reload through the model while a host is set, and onDestroy clears
 * the singleton. Cancelling a waybill runs in this order: confirm dialog, verify request, a
 * one-shot location lookup, then the cancel request.
 */
package cn.lansabex.tms_siji.ui.main.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.lansabex.core.callback.AesCallBack;
import cn.lansabex.core.model.WithMsgModel;
import cn.lansabex.core.utils.DiaUtils;
import cn.lansabex.core.utils.NoDoubleClickListener;
import cn.lansabex.core.utils.StringUtils;
import cn.lansabex.core.utils.ToastUtils;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.model.CancelWaybillModel;
import cn.lansabex.tms_siji.model.CheckReportAbnormalCountModel;
import cn.lansabex.tms_siji.model.MonitorModel;
import cn.lansabex.tms_siji.model.TaskListModel;
import cn.lansabex.tms_siji.model.WaybillInfoModel;
import cn.lansabex.tms_siji.model.WaybillList;
import cn.lansabex.tms_siji.ui.main.finance.TradeDetailListActivity;
import cn.lansabex.tms_siji.utils.CallUtils;
import cn.lansabex.tms_siji.utils.ClipboardUtils;
import cn.lansabex.tms_siji.utils.GaoDeLocationUtils;
import cn.lansabex.tms_siji.utils.ViewUtils;
import cn.lansabex.tms_siji.view.life.LifecycleModel;

import com.amap.api.location.AMapLocation;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Objects;

import rx.Observer;

/**
 * Has no presenter. Every request is made directly from this activity, and every value it shows is
 * read from the shared TransOrderDetailModel held in mModel, not from Intent extras.
 */
public class TransOrderDetailActivity extends BaseActivity {

    private static final String TAG = "TransOrderDetailActivit";
    /**
     * Pull-to-refresh container. Each pull reruns getWaybillDetailsData, and that request's
     * onFinish calls finishRefresh to stop the indicator whether the fetch succeeded or failed.
     */
    private SmartRefreshLayout mRefresh;


    /**
     * Builds the minimal Order and Result that the other overloads need from a monitor entry. Only
     * the fields copied here are filled in. The Result gets the same cargo_loading_sn as the
     * Order, and getWaybillDetailsData compares the two when it chooses the normal or the
     * cancelled layout.
     */
    public static void start(Context context, MonitorModel monitorModel, MonitorModel.Waybill_info model) {
        TaskListModel.Order order = new TaskListModel.Order();
        order.id = monitorModel.cargo_loading_id;
        order.cargo_loading_sn = monitorModel.cargo_loading_sn;
        order.cargo_loading_type = monitorModel.cargo_loading_type;
        order.carrier_mode = monitorModel.carrier_mode;
        WaybillList.Result result = new WaybillList.Result();
        result.cargo_loading_sn = monitorModel.cargo_loading_sn;
        result.id = model.waybill_id;
        result.waybill_code = model.waybill_code;
        start(context, order, result);
    }

    /**
     * @param outOrder       order
     * @param outWaybillItem waybill
     */
    public static void start(Context context, TaskListModel.Order outOrder, WaybillList.Result outWaybillItem) {
        // Passes isCancel 0, so only the serial and status checks in getWaybillDetailsData can
        // select the cancelled layout.
        start(context, outOrder, outWaybillItem, 0);
    }

    /**
     * @param outOrder       order
     * @param outWaybillItem waybill
     * @param isCancel       是否是取消运单
     */
    public static void start(Context context, TaskListModel.Order outOrder, WaybillList.Result outWaybillItem, int isCancel) {
        // The singleton must be filled before startActivity because initView reads these three
        // fields and nothing else tells the new activity which waybill to show. A value of 1 for
        // isCancel forces the cancelled layout.
        TransOrderDetailModel model = TransOrderDetailModel.getInstance();
        model.mOutOrder = outOrder;
        model.mOutWaybillItem = outWaybillItem;
        model.mOutIsCancel = isCancel;
        context.startActivity(new Intent(context, TransOrderDetailActivity.class));
    }

    /**
     * Progress strip. The labels mWait, mLoad, mUnload, mFinished and mCancel, their dots mIndex0
     * to mIndex3 and the top markers are dimmed to 0.5 alpha, shown at 1.0 or hidden by setState
     * and notifyCancelDataChanged.
     */
    private ImageView mLogo;
    private TextView mWait;
    private ImageView mIndex0;
    private ImageView mTopIndex;
    private TextView mUnload;
    private ImageView mIndex1;
    private ImageView mTopIndex1;
    private TextView mLoad;
    private ImageView mIndex2;
    private ImageView mTopIndex2;
    private TextView mFinished;
    private ImageView mIndex3;
    private ImageView mTopIndex3;
    private TextView mCancel;
    private View mDivider;

    /**
     * mRefuse opens the abnormal-report flow through checkExceptionCount. mAccept's text and click
     * action are replaced on each render according to waybill_status. notifyDataChanged hides the
     * whole bar for finished or unknown statuses, and notifyCancelDataChanged always hides it.
     */
    private ConstraintLayout mBottomBar;
    private Button mRefuse;
    private Button mAccept;
    private ScrollView mScroll;
    /**
     * Route section. Both phone fields double as call buttons, and lookRoute opens the route
     * screen for the loaded detail.
     */
    private ConstraintLayout mGroupRoute;
    private TextView mFromName;
    private ImageView mDotFrom;
    private TextView mFromCallNum;
    private ImageView mLogoFromCall;
    private TextView mFromLocation;
    private TextView mToName;
    private ImageView mDotTo;
    private TextView mToCallNum;
    private ImageView mLogoToCall;
    private TextView mToLocation;
    private Button mLookRoute;
    /**
     * Info sections. Most rows are a tag label, a value and a divider, and the renderers show or
     * hide each triple together through ViewUtils so that no orphan labels or dividers are left.
     */
    private ConstraintLayout mGroupBaseInfo;
    private TextView mTagBaseInfo;
    private View mLogoLine;
    private TextView mTagCompany;
    private TextView mCompany;
    private View mDivider1;
    private TextView mTagConnect;
    private TextView mConnect;
    private ImageView mLogoConnect;
    private ConstraintLayout mGroupGoodsInfo;
    private TextView mTagGoodsInfo;
    private View mGoodsInfo;
    private TextView mTagGoodsType;
    private TextView mPickUpType;
    private View mDivider4;
    private TextView mTagGoodsName;
    private TextView mGoodsName;
    private View mDivider5;
    private TextView mTagGoodsDetail;
    private View mDivider6;
    private TextView mTagTransType;
    private TextView mTransType;
    private ConstraintLayout mGroupTransInfo;
    private TextView mTagTransInfo;
    private View mLogoTransInfo;
    private TextView mTagCast;
    private TextView mCast;
    private View mDivider7;
    private TextView mTagCastByOther;
    private TextView mCastByOther;
    private ConstraintLayout mGroupOtherInfo;
    private TextView mTagOtherInfo;
    private View mLogoOtherInfo;
    private TextView mTagTransOrderNum;
    private TextView mTransOrderNum;
    private View mDivider8;
    private TextView mTagReceiptRequire;
    private TextView mReceiptRequire;
    private View mDivider9;
    private TextView mTagReceiptCount;
    private TextView mReceiptCount;
    private View mDivider10;
    private TextView mTagDeliveryTime;
    private TextView mDeliveryTime;
    private View mDivider11;
    private TextView mTagGetOrderTime;
    private TextView mGetOrderTime;
    private View mDivider12;
    private TextView mTagExceptionHistory;
    private TextView mExceptionHistory;
    private View mDivider13;
    private TextView mTagRemarks;
    private TextView mRemarks;

    /**
     * Empty-state overlay. It is shown when the detail could not be loaded or the status falls
     * outside the known values.
     */
    private ConstraintLayout mEmpty;
    private ImageView mIvEmpty;
    private TextView mTvEmpty;
    private TextView mBtEmptyAdd;

    /**
     * Timeline rows for loading, unloading, signing and receipt upload. Each row is visible only
     * when its timestamp is non-empty and not "0". The look buttons beside the rows open photo
     * viewers.
     */
    private TextView mTagLoadGoodsTime;
    private TextView mLoadGoodsTime;
    private View mDivider15;
    private TextView mTagUnLoadGoodsTime;
    private TextView mUnloadGoodsTime;
    private View mDivider16;
    private TextView mTagReceiveGoodsTime;
    private TextView mReceiveGoodsTime;
    private View mDivider17;
    private TextView mLookLoadGoods;
    private TextView mLookUnloadGoods;
    private TextView mTagReceiptPicture;
    private TextView mLookReceiptPicture;
    private TextView mReceiptPictureTime;
    private View mDivider18;
    /**
     * Cancel or close time row. notifyCancelDataChanged switches its label between the cancel and
     * close wording according to waybill_status 71.
     */
    private TextView mTagCancelCloseTime;
    private TextView mCancelCloseTimeTime;
    private View mDivider19;
    private TextView mTagFinishTime;
    private TextView mFinishTime;
    private View mDivider20;

    /**
     * These four keys must match the ones read back in initView when isSave is set.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The singleton does not survive the process being killed, so these values let initView
        // rebuild the model. putSerializable compiles here only because the three model types
        // implement Serializable.
        super.onSaveInstanceState(outState);
        outState.putSerializable("mOutWaybillItem", mModel.mOutWaybillItem);
        outState.putSerializable("mOutOrder", mModel.mOutOrder);
        outState.putSerializable("mSelfWaybillInfoModel", mModel.mSelfWaybillInfoModel);
        outState.putInt("mOutIsCancel", mModel.mOutIsCancel);
    }

    @Override
    public int getResId() {
        return R.layout.activity_trans_order_details;
    }

    /**
     * Returns null because this screen makes its requests itself instead of through a presenter.
     */
    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    public void initView() {
        getCenter_txt().setText("运单详情");//设置标题文字
        // getInstance returns the model that start filled in, or a fresh empty one if the static
        // field was cleared or the process was recreated.
        mModel = TransOrderDetailModel.getInstance();

        // When the base class reports saved state, the values written in onSaveInstanceState
        // overwrite the model fields. Any failure while reading them is only logged, and the
        // singleton keeps whatever it already held.
        if (isSave) {
            try {
                mModel.mOutWaybillItem = (WaybillList.Result) savedInstanceState.getSerializable("mOutWaybillItem");
                mModel.mOutOrder = (TaskListModel.Order) savedInstanceState.getSerializable("mOutOrder");
                mModel.mSelfWaybillInfoModel = (WaybillInfoModel) savedInstanceState.getSerializable("mSelfWaybillInfoModel");
                // Defaults to 0, the non-forced path, when the key is missing.
                mModel.mOutIsCancel = savedInstanceState.getInt("mOutIsCancel", 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Registers this instance so that the model's notifyDataChanged and notifyWayBillChanged
        // can reach it. clear() in onDestroy removes it again.
        mModel.mViewHost = this;

        // Each cast has to match the widget type declared in activity_trans_order_details. A
        // mismatch fails here with ClassCastException rather than later.
        mLogo = (ImageView) findViewById(R.id.logo);
        mWait = (TextView) findViewById(R.id.wait);
        mIndex0 = (ImageView) findViewById(R.id.index0);
        mTopIndex = (ImageView) findViewById(R.id.topIndex);
        mUnload = (TextView) findViewById(R.id.unload);
        mIndex1 = (ImageView) findViewById(R.id.index1);
        mTopIndex1 = (ImageView) findViewById(R.id.topIndex1);
        mLoad = (TextView) findViewById(R.id.load);
        mIndex2 = (ImageView) findViewById(R.id.index2);
        mTopIndex2 = (ImageView) findViewById(R.id.topIndex2);
        mFinished = (TextView) findViewById(R.id.finished);
        mIndex3 = (ImageView) findViewById(R.id.index3);
        mTopIndex3 = (ImageView) findViewById(R.id.topIndex3);
        mCancel = (TextView) findViewById(R.id.cancel);
        mDivider = findViewById(R.id.divider);
        mBottomBar = (ConstraintLayout) findViewById(R.id.bottomBar);
        mRefuse = (Button) findViewById(R.id.refuse);
        mAccept = (Button) findViewById(R.id.accept);
        mScroll = (ScrollView) findViewById(R.id.scroll);
        mGroupRoute = (ConstraintLayout) findViewById(R.id.groupRoute);
        mFromName = (TextView) findViewById(R.id.fromName);
        mDotFrom = (ImageView) findViewById(R.id.dotFrom);
        mFromCallNum = (TextView) findViewById(R.id.fromCallNum);
        mLogoFromCall = (ImageView) findViewById(R.id.logoFromCall);
        mFromLocation = (TextView) findViewById(R.id.fromLocation);
        mToName = (TextView) findViewById(R.id.toName);
        mDotTo = (ImageView) findViewById(R.id.dotTo);
        mToCallNum = (TextView) findViewById(R.id.toCallNum);
        mLogoToCall = (ImageView) findViewById(R.id.logoToCall);
        mToLocation = (TextView) findViewById(R.id.toLocation);
        mLookRoute = (Button) findViewById(R.id.lookRoute);
        mGroupBaseInfo = (ConstraintLayout) findViewById(R.id.groupBaseInfo);
        mTagBaseInfo = (TextView) findViewById(R.id.tagBaseInfo);
        mLogoLine = findViewById(R.id.logoLine);
        mTagCompany = (TextView) findViewById(R.id.tagCompany);
        mCompany = (TextView) findViewById(R.id.company);
        mDivider1 = findViewById(R.id.divider1);
        mTagConnect = (TextView) findViewById(R.id.tagConnect);
        mConnect = (TextView) findViewById(R.id.connect);
        mLogoConnect = (ImageView) findViewById(R.id.logoConnect);
        mGroupGoodsInfo = (ConstraintLayout) findViewById(R.id.groupGoodsInfo);
        mTagGoodsInfo = (TextView) findViewById(R.id.tagGoodsInfo);
        mGoodsInfo = findViewById(R.id.goodsInfo);
        mTagGoodsType = (TextView) findViewById(R.id.tagGoodsType);
        mPickUpType = (TextView) findViewById(R.id.pickUpType);
        mDivider4 = findViewById(R.id.divider4);
        mTagGoodsName = (TextView) findViewById(R.id.tagGoodsName);
        mGoodsName = (TextView) findViewById(R.id.goodsName);
        mDivider5 = findViewById(R.id.divider5);
        mTagGoodsDetail = (TextView) findViewById(R.id.tagGoodsDetail);
        mDivider6 = findViewById(R.id.divider6);
        mTagTransType = (TextView) findViewById(R.id.tagTransType);
        mTransType = (TextView) findViewById(R.id.transType);
        mGroupTransInfo = (ConstraintLayout) findViewById(R.id.groupTransInfo);
        mTagTransInfo = (TextView) findViewById(R.id.tagTransInfo);
        mLogoTransInfo = findViewById(R.id.logoTransInfo);
        mTagCast = (TextView) findViewById(R.id.tagCast);
        mCast = (TextView) findViewById(R.id.cast);
        mDivider7 = findViewById(R.id.divider7);
        mTagCastByOther = (TextView) findViewById(R.id.tagCastByOther);
        mCastByOther = (TextView) findViewById(R.id.castByOther);
        mGroupOtherInfo = (ConstraintLayout) findViewById(R.id.groupOtherInfo);
        mTagOtherInfo = (TextView) findViewById(R.id.tagOtherInfo);
        mLogoOtherInfo = findViewById(R.id.logoOtherInfo);
        mTagTransOrderNum = (TextView) findViewById(R.id.tagTransOrderNum);
        mTransOrderNum = (TextView) findViewById(R.id.transOrderNum);
        mDivider8 = findViewById(R.id.divider8);
        mTagReceiptRequire = (TextView) findViewById(R.id.tagReceiptRequire);
        mReceiptRequire = (TextView) findViewById(R.id.receiptRequire);
        mDivider9 = findViewById(R.id.divider9);
        mTagReceiptCount = (TextView) findViewById(R.id.tagReceiptCount);
        mReceiptCount = (TextView) findViewById(R.id.receiptCount);
        mDivider10 = findViewById(R.id.divider10);
        mTagDeliveryTime = (TextView) findViewById(R.id.tagDeliveryTime);
        mDeliveryTime = (TextView) findViewById(R.id.deliveryTime);
        mDivider11 = findViewById(R.id.divider11);
        mTagGetOrderTime = (TextView) findViewById(R.id.tagGetOrderTime);
        mGetOrderTime = (TextView) findViewById(R.id.getOrderTime);
        mDivider12 = findViewById(R.id.divider12);
        mTagExceptionHistory = (TextView) findViewById(R.id.tagExceptionHistory);
        mExceptionHistory = (TextView) findViewById(R.id.exceptionHistory);
        mDivider13 = findViewById(R.id.divider13);
        mTagRemarks = (TextView) findViewById(R.id.tagRemarks);
        mRemarks = (TextView) findViewById(R.id.remarks);
        mEmpty = (ConstraintLayout) findViewById(R.id.empty);
        mIvEmpty = (ImageView) findViewById(R.id.iv_empty);
        mTvEmpty = (TextView) findViewById(R.id.tv_empty);
        mBtEmptyAdd = (TextView) findViewById(R.id.bt_empty_add);
        mTagLoadGoodsTime = (TextView) findViewById(R.id.tagLoadGoodsTime);
        mLoadGoodsTime = (TextView) findViewById(R.id.loadGoodsTime);
        mDivider15 = findViewById(R.id.divider15);
        mTagUnLoadGoodsTime = (TextView) findViewById(R.id.tagUnLoadGoodsTime);
        mUnloadGoodsTime = (TextView) findViewById(R.id.unloadGoodsTime);
        mDivider16 = findViewById(R.id.divider16);
        mTagReceiveGoodsTime = (TextView) findViewById(R.id.tagReceiveGoodsTime);
        mReceiveGoodsTime = (TextView) findViewById(R.id.receiveGoodsTime);
        mDivider17 = findViewById(R.id.divider17);
        mLookLoadGoods = (TextView) findViewById(R.id.lookLoadGoods);
        mLookUnloadGoods = (TextView) findViewById(R.id.lookUnloadGoods);
        mTagReceiptPicture = (TextView) findViewById(R.id.tagReceiptPicture);
        mLookReceiptPicture = (TextView) findViewById(R.id.lookReceiptPicture);
        mReceiptPictureTime = (TextView) findViewById(R.id.receiptPictureTime);
        mDivider18 = findViewById(R.id.divider18);
        mTagCancelCloseTime = (TextView) findViewById(R.id.tagCancelCloseTime);
        mCancelCloseTimeTime = (TextView) findViewById(R.id.cancelCloseTimeTime);
        mDivider19 = findViewById(R.id.divider19);
        mTagFinishTime = (TextView) findViewById(R.id.tagFinishTime);
        mFinishTime = (TextView) findViewById(R.id.finishTime);
        mDivider20 = findViewById(R.id.divider20);

        /*发货联系人*/
        mFromCallNum.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Clicks can arrive before the first fetch completes, or after a failed fetch has
                // set the detail to null. The guard turns such taps into no-ops instead of
                // dialling a missing number.
                if (mModel.mSelfWaybillInfoModel == null) return;
                CallUtils.call(v.getContext(), mModel.mSelfWaybillInfoModel.getSend_mobile());
            }
        });
        /*收货联系人*/
        mToCallNum.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (mModel.mSelfWaybillInfoModel == null) return;
                CallUtils.call(v.getContext(), mModel.mSelfWaybillInfoModel.getReceive_mobile());
            }
        });
        /*装卸联系人*/
        mConnect.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (mModel.mSelfWaybillInfoModel == null) return;
                CallUtils.call(v.getContext(), mModel.mSelfWaybillInfoModel.getStaff_phone());
            }
        });
        /*查看路线*/
        mLookRoute.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The analytics event is recorded before the null check, so it counts taps even
                // when no detail is loaded and the route screen does not open.
                MobclickAgent.onEvent(v.getContext(), "Viewroute_click");
                if (mModel.mSelfWaybillInfoModel == null) return;
                LookRouteActivity.start(v.getContext(), mModel.mSelfWaybillInfoModel);
            }
        });
        /*异常上报*/
        mRefuse.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Does not open the report screen directly. checkExceptionCount first asks the
                // server how many reports exist and opens the screen only if the limit was not
                // hit.
                MobclickAgent.onEvent(v.getContext(), "Abnormalreporting_click");
                checkExceptionCount();// 先查询是否可以异常上报
            }
        });
        /*运单号点击可复制*/
        mTransOrderNum.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (mModel.mSelfWaybillInfoModel == null) return;
                // Copies the waybill code with an empty clip label. Because of the guard, nothing
                // is copied until a detail has loaded.
                ClipboardUtils.clipData(v.getContext(), "", mModel.mSelfWaybillInfoModel.getWaybill_code());
            }
        });
        //获取数据
        mExceptionHistory.post(new Runnable() {
            @Override
            public void run() {
                // Runs from mExceptionHistory's message queue, so the first fetch starts after
                // initView returns. By then mRefresh, which is assigned below, is set for the
                // callback's onFinish.
                getWaybillDetailsData();
            }
        });

        mRefresh = (SmartRefreshLayout) findViewById(R.id.refresh);
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getWaybillDetailsData();
            }
        });
        // Only pull-down refresh is used. The page holds one record, so loading more has no
        // meaning here.
        mRefresh.setEnableLoadMore(false);
        mRefresh.setEnableAutoLoadMore(false);
    }

    /**
     * 检查异常处理 的 上传异常次数是否达到上限
     */
    private void checkExceptionCount() {
        // Sends the waybill code and the order's loading serial, both taken from the items passed
        // to start. If either outer item is null, this throws before the request is built.
        String url = "https://tapp.freight-carrier.example/index.php/driverApi/V1_0_6/common/checkReportAbnormalCount";
        PostRequest<CheckReportAbnormalCountModel> request = OkGo.<CheckReportAbnormalCountModel>post(url)
                .params("waybill_code", mModel.mOutWaybillItem.waybill_code)
                .params("cargo_loading_sn", mModel.mOutOrder.getCargo_loading_sn());
        // Step order: onStart shows progress, then onSuccess or onError may set isOver, then
        // onFinish hides progress and opens ExceptionReportActivity unless isOver was set. Because
        // the check happens in onFinish, a failure that is not a limit error still lets the driver
        // open the report screen.
        request.execute(new AesCallBack<CheckReportAbnormalCountModel>(context, false) {
            // A new callback object is created on each click, so the flag starts false for every
            // check.
            private boolean isOver = false;

            @Override
            public void onStart(Request<CheckReportAbnormalCountModel, ? extends Request> request) {
                onProgressStart();
                super.onStart(request);
            }

            @Override
            public void onSuccess(Response<CheckReportAbnormalCountModel> response) {
                super.onSuccess(response);
                // The count arrives as a string. Example: "7" parses to 7 and the report screen
                // opens; "8" or "12" set isOver and it stays closed; a non-numeric value such as
                // "" is ignored and the screen opens.
                String report_abnormal_count = response.body().report_abnormal_count;
                try {
                    int i = Integer.parseInt(report_abnormal_count);
                    if (i >= 8) isOver = true;
                } catch (NumberFormatException e) {
                    /*ignore*/
                }
            }

            @Override
            public void onError(Response<CheckReportAbnormalCountModel> response) {
                super.onError(response);
                // toString() of the exception includes its message, so a server error whose text
                // contains "达到上限" (limit reached) blocks the report screen just as a high count
                // does.
                if (response.getException().toString().contains("达到上限")) {
                    isOver = true;
                }
            }

            @Override
            public void onFinish() {
                onProgressEnd();
                super.onFinish();
                // Skipping the start is the only visible result of hitting the limit here. Any
                // message to the driver is left to the callback base class.
                if (!isOver) {
                    ExceptionReportActivity.start(context, mModel.mOutOrder, mModel.mOutWaybillItem);
                }
            }
        });
    }

    private void getWaybillDetailsData() {
        // is_cancel is derived from the items passed in, before the request, so the server's fresh
        // status does not change which renderer runs. It is 0 only when all four conditions hold:
        // the list item's serial is non-empty, it equals the order's serial, mOutIsCancel is not
        // 1, and the item's waybill_status is below 70. Example: serials "A" and "A", flag 0,
        // status 40 gives 0 and the normal layout; the same with status 70, a mismatched serial or
        // flag 1 gives 1 and the cancelled layout.
        String cargo_loading_sn = mModel.mOutWaybillItem.cargo_loading_sn;
        final int is_cancel = !(!TextUtils.isEmpty(cargo_loading_sn) && Objects.equals(cargo_loading_sn, mModel.mOutOrder.cargo_loading_sn)
                && mModel.mOutIsCancel != 1 && mModel.mOutWaybillItem.waybill_status < 70) ? 1 : 0;

        // The loading serial comes from the outer order and the waybill id from the outer list
        // item. Neither is checked for null before it is read.
        PostRequest<WaybillInfoModel> request = OkGo.<WaybillInfoModel>post("https://tapp.freight-carrier.example/index.php/driverApi/V1_0_6/task/waybillInfo")
                .params("cargo_loading_sn", mModel.mOutOrder.cargo_loading_sn)//外部传入的任务汇总id
                .params("waybill_id", mModel.mOutWaybillItem.id);//外部传入的运单id
        request.execute(new AesCallBack<WaybillInfoModel>(context, false) {
            @Override
            public void onStart(Request<WaybillInfoModel, ? extends Request> request) {
                onProgressStart();
                super.onStart(request);
            }

            @Override
            public void onSuccess(Response<WaybillInfoModel> response) {
                onProgressEnd();
                super.onSuccess(response);
                // Stores the body in the shared model, where click handlers, the saved-state
                // bundle and both renderers read it.
                mModel.mSelfWaybillInfoModel = response.body();//同步为本地
            }

            @Override
            public void onError(Response<WaybillInfoModel> response) {
                onProgressEnd();
                super.onError(response);
                // Clearing the detail on error makes the renderer show the empty view, and it
                // turns the call, copy and route taps into no-ops.
                mModel.mSelfWaybillInfoModel = null;
                try {
                    String msg = response.getException().getMessage();
                    if (!TextUtils.isEmpty(msg)) {
                        // An error message containing "608" closes the screen after 1000 ms, which
                        // leaves time for any message the callback base class shows. Posting on
                        // mEmpty runs finish on the UI thread.
                        if (msg.contains("608")) {
                            /*延迟关闭界面*/
                            mEmpty.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 1000);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                // onFinish runs after both onSuccess and onError, so the screen is re-rendered and
                // the refresh indicator stops on every outcome. After an error the renderer sees a
                // null detail and shows the empty view.
                onProgressEnd();
                mRefresh.finishRefresh();
                super.onFinish();
                if (is_cancel == 0) {
                    notifyDataChanged();
                } else {
                    notifyCancelDataChanged();
                }
            }
        });
    }

    private void notifyDataChanged() {

        // Captured as final so the click listeners created below keep this response even if a
        // later fetch replaces the model's field.
        final WaybillInfoModel selfWaybillInfoModel = mModel.mSelfWaybillInfoModel;

        // Returns early and leaves the views underneath as they were. Only the empty overlay
        // changes.
        if (selfWaybillInfoModel == null) {
            //显示空界面
            mEmpty.setVisibility(View.VISIBLE);
            return;
        }

        // This is the normal path, so the cancel column of the progress strip is hidden. The
        // cancel renderer is the one that shows it.
        mEmpty.setVisibility(View.GONE);
        //隐藏取消状态
        mCancel.setVisibility(View.GONE);
        mIndex3.setVisibility(View.GONE);
        mTopIndex3.setVisibility(View.GONE);

        int waybill_status = selfWaybillInfoModel.waybill_status;

        // Maps waybill_status to a strip state: below 40 is 0 (waiting), 40 is 1, 50 is 2, 60 is
        // 3, 70 to 80 inclusive is 4, and any other value, such as 45 or 90, is -1 with the empty
        // overlay. Which timeline rows each branch hides is only a first pass: the timestamp
        // checks further down show or hide the loading, unloading, signing and receipt rows again.
        // The cancel or close time row is not touched again on this path.
        if (waybill_status < 40) {
            /*待运输*/
            setState(0);

            // Only a waiting waybill gets the cancel action in the title bar. The other branches
            // hide the right-hand text instead.
            getRight_txt().setText("取消运单");
            getRight_txt().setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    MobclickAgent.onEvent(v.getContext(), "Cancelwaybill_click");
                    cancelWaybill();
                }
            });
            //取消 关闭 时间
            ViewUtils.visibleGone(mTagCancelCloseTime, mCancelCloseTimeTime, mDivider19);
            ViewUtils.visibleGone(mTagLoadGoodsTime, mLookLoadGoods, mLoadGoodsTime, mDivider15);
            ViewUtils.visibleGone(mTagUnLoadGoodsTime, mUnloadGoodsTime, mLookUnloadGoods, mDivider16);
            ViewUtils.visibleGone(mTagReceiveGoodsTime, mReceiveGoodsTime, mDivider17);
            ViewUtils.visibleGone(mTagReceiptPicture, mLookReceiptPicture, mReceiptPictureTime, mDivider18);
        } else {
            // Hides the title-bar cancel action for every status of 40 or more.
            getRight_txt().setVisibility(View.GONE);
            if (waybill_status == 40) {
                /*装货*/
                setState(1);
                ViewUtils.visibleGone(mTagCancelCloseTime, mCancelCloseTimeTime, mDivider19);
                ViewUtils.visibleGone(mTagUnLoadGoodsTime, mUnloadGoodsTime, mLookUnloadGoods, mDivider16);
                ViewUtils.visibleGone(mTagReceiveGoodsTime, mReceiveGoodsTime, mDivider17);
                ViewUtils.visibleGone(mTagReceiptPicture, mLookReceiptPicture, mReceiptPictureTime, mDivider18);
            } else if (waybill_status == 50) {
                /*卸货*/
                setState(2);
                ViewUtils.visibleGone(mTagCancelCloseTime, mCancelCloseTimeTime, mDivider19);
                ViewUtils.visibleGone(mTagReceiveGoodsTime, mReceiveGoodsTime, mDivider17);
                ViewUtils.visibleGone(mTagReceiptPicture, mLookReceiptPicture, mReceiptPictureTime, mDivider18);
            } else if (waybill_status == 60) {
                /*签收*/
                setState(3);
                ViewUtils.visibleGone(mTagCancelCloseTime, mCancelCloseTimeTime, mDivider19);
            } else if (waybill_status >= 70 && waybill_status <= 80) {
                // For statuses 70 to 80 the cancel or close time row is made visible. No text is
                // set for it on this path.
                setState(4);
                ViewUtils.visibleVisible(mTagCancelCloseTime, mCancelCloseTimeTime, mDivider19);
            } else {
                // An unknown status dims the whole strip and shows the empty overlay, but the
                // sections below are still filled from the record.
                setState(-1);
                mEmpty.setVisibility(View.VISIBLE);
            }
        }

        // Each text field below falls back to a placeholder when its value is null or empty,
        // because TextUtils.isEmpty treats both as empty.
        String send_name = selfWaybillInfoModel.getSend_name();
        if (TextUtils.isEmpty(send_name)) {
            mFromName.setText("未设置");
        } else mFromName.setText(send_name);

        String send_mobile = selfWaybillInfoModel.getSend_mobile();
        if (TextUtils.isEmpty(send_mobile)) {
            mFromCallNum.setText("未设置");
        } else mFromCallNum.setText(send_mobile);

        String send_address = selfWaybillInfoModel.getSend_address();
        if (TextUtils.isEmpty(send_address)) {
            mFromLocation.setText("地点未设置");
        } else mFromLocation.setText(send_address);

        String receive_name = selfWaybillInfoModel.getReceive_name();
        if (TextUtils.isEmpty(receive_name)) {
            mToName.setText("未设置");
        } else mToName.setText(receive_name);

        String receive_mobile = selfWaybillInfoModel.getReceive_mobile();
        if (TextUtils.isEmpty(receive_mobile)) {
            mToCallNum.setText("未设置");
        } else mToCallNum.setText(receive_mobile);

        String receive_address = selfWaybillInfoModel.getReceive_address();
        if (TextUtils.isEmpty(receive_address)) {
            mToLocation.setText("地点未设置");
        } else mToLocation.setText(receive_address);

        String ent = selfWaybillInfoModel.getEnt();
        if (TextUtils.isEmpty(ent)) {
            mCompany.setText("企业未设置");
        } else mCompany.setText(ent);

        String staff_phone = selfWaybillInfoModel.getStaff_phone();
        if (TextUtils.isEmpty(staff_phone)) {
            mConnect.setText("未设置");
        } else mConnect.setText(staff_phone);

        /*(1：自提，2：送货)*/
        int take_type = selfWaybillInfoModel.take_type;
        // take_type 1 and 2 show the row with their labels. Any other value sets a placeholder
        // text and hides the row.
        if (take_type == 1) {
            mPickUpType.setText("自提");
            ViewUtils.visibleVisible(mTagGoodsType, mPickUpType, mDivider4);
        } else if (take_type == 2) {
            mPickUpType.setText("送货");
            ViewUtils.visibleVisible(mTagGoodsType, mPickUpType, mDivider4);
        } else {
            mPickUpType.setText("未设置");
            ViewUtils.visibleGone(mTagGoodsType, mPickUpType, mDivider4);
        }

        String first_goods_name = selfWaybillInfoModel.getFirst_goods_name();
        if (TextUtils.isEmpty(first_goods_name)) {
            mGoodsName.setText("未设置");
        } else mGoodsName.setText(first_goods_name);

        // The goods detail screen gets the waybill code from this response, but takes the loading
        // type and carrier mode from the outer order passed to start.
        mTagGoodsDetail.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                MobclickAgent.onEvent(view.getContext(), "Cargodetails_click");
                GoodsDetailsActivity.start(view.getContext(), selfWaybillInfoModel.getWaybill_code(),
                        mModel.mOutOrder.cargo_loading_type, mModel.mOutOrder.carrier_mode);
            }
        });

        /*1002996:干线普货运输
        1003997:城市配送
        1003998:农村配送
        1002998:集装箱
        1003999:其他*/
        String business_type = selfWaybillInfoModel.getBusiness_type();
        //运输类型
        if (TextUtils.isEmpty(business_type)) {
            mTransType.setText("未设置");
        } else {
            // Only the five codes listed in the comment above get a label. A non-empty code
            // outside that list leaves mTransType with whatever text it already had.
            if ("1002996".equals(business_type)) {
                mTransType.setText("干线普货运输");
            } else if ("1003997".equals(business_type)) {
                mTransType.setText("城市配送");
            } else if ("1003998".equals(business_type)) {
                mTransType.setText("农村配送");
            } else if ("1002998".equals(business_type)) {
                mTransType.setText("集装箱运输");
            } else if ("1003999".equals(business_type)) {
                mTransType.setText("其它");
            }
        }

        //cargo_loading_type为0，或carrier_mode为2时不显示
        if (mModel.mOutOrder.cargo_loading_type == 0 || mModel.mOutOrder.carrier_mode == 2) {
            // The fee row is hidden when the outer order's cargo_loading_type is 0 or its
            // carrier_mode is 2. Otherwise an empty amount shows "0元", and any other amount is
            // parsed as a double and formatted by drop0yuan.
            ViewUtils.visibleGone(mTagCast, mCast, mDivider7);
        } else {
            ViewUtils.visibleVisible(mTagCast, mCast, mDivider7);
            String amount = selfWaybillInfoModel.getAmount();
            if (TextUtils.isEmpty(amount)) {
                mCast.setText("0元");
            } else {
                mCast.setText(StringUtils.drop0yuan(Double.parseDouble(amount)));
            }
        }

        //waybill_type=4时显示金额，否则显示--
        if (selfWaybillInfoModel.waybill_type == 4) {
            // The substitute amount is shown only for waybill_type 4. Every other type, and an
            // empty amount, shows "--".
            String substitute_money = selfWaybillInfoModel.getSubstitute_money();
            if (TextUtils.isEmpty(substitute_money)) {
                mCastByOther.setText("--");
            } else {
                mCastByOther.setText(StringUtils.drop0yuan(Double.parseDouble(substitute_money)));
            }
        } else {
            mCastByOther.setText("--");
        }

        String waybill_code = selfWaybillInfoModel.getWaybill_code();
        if (TextUtils.isEmpty(waybill_code)) {
            mTransOrderNum.setText("未知");
        } else mTransOrderNum.setText(waybill_code);

        // receipt_require 1 and unknown values hide both the requirement row and the count row.
        // Values 2 to 4 change only the text and leave visibility as it was.
        int receipt_require = selfWaybillInfoModel.receipt_require;
        if (receipt_require == 1) {
            mReceiptRequire.setText("无需回单");
            ViewUtils.visibleGone(mTagReceiptRequire, mReceiptRequire, mDivider9);
            ViewUtils.visibleGone(mTagReceiptCount, mReceiptCount, mDivider10);
        } else if (receipt_require == 2) {
            mReceiptRequire.setText("原件回单");
        } else if (receipt_require == 3) {
            mReceiptRequire.setText("传真回单");
        } else if (receipt_require == 4) {
            mReceiptRequire.setText("电子拍照回单");
        } else {
            ViewUtils.visibleGone(mTagReceiptRequire, mReceiptRequire, mDivider9);
            ViewUtils.visibleGone(mTagReceiptCount, mReceiptCount, mDivider10);
        }
        // Runs after the block above, so a count row that was already hidden stays hidden.
        // Example: require 0 with copies "2" sets the text to "2", but the row stays hidden
        // because the first block hid it. Empty copies hide the row in every case.
        if (receipt_require == 1) {
            ViewUtils.visibleGone(mTagReceiptCount, mReceiptCount, mDivider10);
        } else {
            String receipt_copies = selfWaybillInfoModel.getReceipt_copies();
            if (TextUtils.isEmpty(receipt_copies)) {
                mReceiptCount.setText("未设置");
                ViewUtils.visibleGone(mTagReceiptCount, mReceiptCount, mDivider10);
            } else mReceiptCount.setText(receipt_copies);
        }

        // take_time is parsed as a long and passed to stampToTime. A non-numeric value shows
        // "时间异常" (time error) instead of throwing.
        String take_time = selfWaybillInfoModel.take_time;
        if (TextUtils.isEmpty(take_time)) {
            mDeliveryTime.setText("未设置");
        } else {
            try {
                long time = Long.parseLong(take_time);
                String date = StringUtils.stampToTime(time);
                mDeliveryTime.setText(date);
            } catch (NumberFormatException e) {
                mDeliveryTime.setText("时间异常");
            }
        }

        // This timestamp is passed to stampToTimeSecond as a string. The catch expects that method
        // to throw NumberFormatException on bad input.
        String cargo_loading_take_time = selfWaybillInfoModel.cargo_loading_take_time;
        if (TextUtils.isEmpty(cargo_loading_take_time)) {
            mGetOrderTime.setText("未设置");
        } else {
            try {
                String time = StringUtils.stampToTimeSecond(cargo_loading_take_time);
                mGetOrderTime.setText(time);
            } catch (NumberFormatException e) {
                mGetOrderTime.setText("时间异常");
            }
        }

        //装货
        String goods_load_time = selfWaybillInfoModel.goods_load_time;
        // An empty value or "0" means the step has not happened yet, so the whole row, including
        // its photo button, is hidden.
        if (TextUtils.isEmpty(goods_load_time) || goods_load_time.equals("0")) {
            ViewUtils.visibleGone(mTagLoadGoodsTime, mLoadGoodsTime, mDivider15, mLookLoadGoods);
        } else {
            ViewUtils.visibleVisible(mTagLoadGoodsTime, mLoadGoodsTime, mDivider15, mLookLoadGoods);

            try {
                long time = Long.parseLong(goods_load_time);
                goods_load_time = StringUtils.stampToTime(time);
                mLoadGoodsTime.setText(goods_load_time);
            } catch (NumberFormatException e) {
                mLoadGoodsTime.setText("时间异常");
            }
            // The photo button gets a listener only when there are loading photos of either kind.
            // Otherwise it is hidden, even though the row itself stays visible.
            if (selfWaybillInfoModel.get_loading_pic_size() > 0 || selfWaybillInfoModel.get_loading_other_pic_size() > 0)
                mLookLoadGoods.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(v.getContext(), "Loadingphotos_click");
                        // When extra photos exist, both lists go to the combined viewer with page
                        // type 0. Otherwise only the main list goes to the plain viewer with type
                        // 0.
                        if (selfWaybillInfoModel.get_loading_other_pic_size() > 0) {
                            LookGoodsOtherPictureActivity.start(v.getContext(), selfWaybillInfoModel.images.loading_pic, selfWaybillInfoModel.images.loading_other_pic, 0);
                        } else {
                            List<String> responses = selfWaybillInfoModel.images.loading_pic;
                            LookGoodsPictureActivity.start(v.getContext(), 0, responses);
                        }
                    }
                });
            else
                mLookLoadGoods.setVisibility(View.GONE);
        }

        //卸货
        String goods_unload_time = selfWaybillInfoModel.goods_unload_time;
        // Mirrors the loading row, but uses the unloading timestamp and photo lists with viewer
        // type 1.
        if (TextUtils.isEmpty(goods_unload_time) || goods_unload_time.equals("0")) {
            ViewUtils.visibleGone(mTagUnLoadGoodsTime, mUnloadGoodsTime, mDivider16, mLookUnloadGoods);
        } else {
            ViewUtils.visibleVisible(mTagUnLoadGoodsTime, mUnloadGoodsTime, mDivider16, mLookUnloadGoods);

            try {
                long time = Long.parseLong(goods_unload_time);
                goods_unload_time = StringUtils.stampToTime(time);
                mUnloadGoodsTime.setText(goods_unload_time);
            } catch (NumberFormatException e) {
                mUnloadGoodsTime.setText("时间异常");
            }
            if (selfWaybillInfoModel.get_unloading_pic_size() > 0 || selfWaybillInfoModel.get_unloading_other_pic_size() > 0) {
                mLookUnloadGoods.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(v.getContext(), "Unloadingphotos_click");
                        if (selfWaybillInfoModel.get_unloading_other_pic_size() > 0) {
                            LookGoodsOtherPictureActivity.start(v.getContext(), selfWaybillInfoModel.images.unloading_pic, selfWaybillInfoModel.images.unloading_other_pic, 1);
                        } else {
                            List<String> responses = selfWaybillInfoModel.images.unloading_pic;
                            // Unlike the loading branch, this path checks the main list and does
                            // nothing when it is null or empty, even though the size check above
                            // passed.
                            if (responses == null || responses.size() == 0)
                                return;
                            LookGoodsPictureActivity.start(v.getContext(), 1, responses);
                        }
                    }
                });
            } else {
                mLookUnloadGoods.setVisibility(View.GONE);
            }
        }

        //签收
        String sign_time = selfWaybillInfoModel.sign_time;
        // sign_time goes straight to stampToTimeSecond as a string. The row is shown before
        // formatting, so a bad value leaves a visible "时间异常".
        if (TextUtils.isEmpty(sign_time) || sign_time.equals("0")) {
            ViewUtils.visibleGone(mTagReceiveGoodsTime, mReceiveGoodsTime, mDivider17);
        } else {
            try {
                ViewUtils.visibleVisible(mTagReceiveGoodsTime, mReceiveGoodsTime, mDivider17);
                mReceiveGoodsTime.setText(StringUtils.stampToTimeSecond(sign_time));
            } catch (NumberFormatException e) {
                mReceiveGoodsTime.setText("时间异常");
            }
        }

        //完成货运时间
        String done_time = selfWaybillInfoModel.done_time;
        // Completion time follows the same rules as sign time: empty or "0" hides the row.
        if (TextUtils.isEmpty(done_time) || done_time.equals("0")) {
            ViewUtils.visibleGone(mTagFinishTime, mFinishTime, mDivider20);
        } else {
            try {
                ViewUtils.visibleVisible(mTagFinishTime, mFinishTime, mDivider20);
                mFinishTime.setText(StringUtils.stampToTimeSecond(done_time));
            } catch (NumberFormatException e) {
                mFinishTime.setText("时间异常");
            }
        }
        //异常次数
        String abnormal_count = selfWaybillInfoModel.abnormal_count;
        // Exception history: empty or "0" hides the row. Any other non-empty count shows it with
        // the suffix 条. Example: "3" is shown as "3条".
        if (TextUtils.isEmpty(abnormal_count)) {
            mTagExceptionHistory.setVisibility(View.GONE);
            mExceptionHistory.setVisibility(View.GONE);
            mDivider13.setVisibility(View.GONE);
        } else {
            if (Objects.equals("0", abnormal_count)) {
                mTagExceptionHistory.setVisibility(View.GONE);
                mExceptionHistory.setVisibility(View.GONE);
                mDivider13.setVisibility(View.GONE);
            } else
            {
                mTagExceptionHistory.setVisibility(View.VISIBLE);
                mExceptionHistory.setVisibility(View.VISIBLE);
                mDivider13.setVisibility(View.VISIBLE);
            }
            // The text and click handler are set for every non-empty count, including "0", whose
            // row is hidden anyway.
            mExceptionHistory.setText(abnormal_count + "条");
            mExceptionHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(v.getContext(), "Anomalyhistory_click");
                    String waybill_code = selfWaybillInfoModel.waybill_code;
                    String cargo_loading_sn = mModel.mOutOrder.cargo_loading_sn;
                    ExceptionHistoryActivity.start(context, cargo_loading_sn, waybill_code);
                }
            });
        }

        //上传回执时间
        String proof_time = selfWaybillInfoModel.proof_time;
        // The receipt-upload row appears only once a proof time exists. Its timestamp is parsed as
        // a long, like the loading time.
        if (TextUtils.isEmpty(proof_time) || proof_time.equals("0")) {
            ViewUtils.visibleGone(mTagReceiptPicture, mReceiptPictureTime, mLookReceiptPicture, mDivider18);
        } else {
            ViewUtils.visibleVisible(mTagReceiptPicture, mReceiptPictureTime, mLookReceiptPicture, mDivider18);
            try {
                long time = Long.parseLong(proof_time);
                proof_time = StringUtils.stampToTime(time);
                mReceiptPictureTime.setText(proof_time);
            } catch (NumberFormatException e) {
                mReceiptPictureTime.setText("时间异常");
            }

            // The outer try covers a null images object or a null proof_pic list. In either case
            // the look button is hidden instead of crashing.
            try {
                if (selfWaybillInfoModel.images.proof_pic.size() > 0) {
                    mLookReceiptPicture.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(v.getContext(), "Voucherphoto_click");
                            try {
                                List<String> responses = selfWaybillInfoModel.images.proof_pic;
                                if (responses == null || responses.size() == 0)
                                    return;
                                LookGoodsPictureActivity.start(v.getContext(), 2, responses);
                            } catch (Exception e) {
                            }
                        }
                    });
                } else {
                    mLookReceiptPicture.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                mLookReceiptPicture.setVisibility(View.GONE);
            }
        }

        String remark = selfWaybillInfoModel.getRemark();
        // An empty remark leaves the field with the text it already had, because nothing is
        // written.
        if (!TextUtils.isEmpty(remark)) {
            mRemarks.setText(remark);
        }

        // The action button depends on status: below 40 it completes loading, 40 settles
        // unloading, 50 has no action, 60 uploads proof, and 70 or more, like any unknown status,
        // hides the bar.
        if (waybill_status < 40) {
            mAccept.setVisibility(View.VISIBLE);
            /*待运输*/
            mAccept.setText("完成装货");
            mAccept.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(final View v) {
                    // Progress starts before the verify request and is ended in that request's
                    // onFinish through getActivity(), so it is hidden after both success and
                    // error.
                    onProgressStart();
                    MobclickAgent.onEvent(v.getContext(), "Compleloading_click");

                    // Asks the server to verify loading for this waybill id at the send-side
                    // coordinates from the outer list item. If it succeeds, the upload screen
                    // opens in mode 1.
                    new ConfirmUploadOrderActivity.LocationParamsManager(v.getContext()).loadingVerify(mModel.mOutWaybillItem.id, mModel.mOutWaybillItem.getSendLatLng(),
                            new AesCallBack<Object>(v.getContext(), false) {
                                @Override
                                public void onStart(Request<Object, ? extends Request> request) {
                                    super.onStart(request);
                                }

                                @Override
                                public void onSuccess(Response<Object> response) {
                                    super.onSuccess(response);
                                    // The value returned by start is subscribed with an observer
                                    // that ignores every event, so nothing here reacts to the
                                    // upload screen's result.
                                    ConfirmUploadOrderDocumentActivity.start(v.getContext(), 1, mModel.mOutOrder.cargo_loading_sn,
                                            mModel.mOutWaybillItem.waybill_code, mModel.mOutOrder, mModel.mOutWaybillItem).subscribe(new Observer<Object>() {
                                        @Override
                                        public void onCompleted() {
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                        }

                                        @Override
                                        public void onNext(Object o) {
                                        }
                                    });
                                }

                                @Override
                                public void onError(Response<Object> response) {
                                    super.onError(response);
                                    String msg = response.getException().getMessage();
                                    if (msg != null && msg.contains("804")) {
                                        // The tip is the text after "804" and one more character.
                                        // Example: "804:请先上传" gives "请先上传". Math.min keeps the
                                        // start index within the length, so a message ending in
                                        // "804" gives an empty tip instead of throwing.
                                        String tips = msg.substring(Math.min(msg.indexOf("804") + 4, msg.length()));
                                        DiaUtils.showDia(v.getContext(), "温馨提示", tips, "取消", "去上传", new DiaUtils.CallBack() {
                                            @Override
                                            public void ok() {
                                                // Choosing to upload from this dialog opens the
                                                // document screen in mode 0, not mode 1 as on
                                                // success.
                                                ConfirmUploadOrderDocumentActivity.start(v.getContext(), 0, mModel.mOutOrder.cargo_loading_sn,
                                                        mModel.mOutWaybillItem.waybill_code, mModel.mOutOrder, mModel.mOutWaybillItem).subscribe(new Observer<Object>() {
                                                    @Override
                                                    public void onCompleted() {
                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {
                                                    }

                                                    @Override
                                                    public void onNext(Object o) {

                                                    }
                                                });
                                            }

                                            @Override
                                            public void cancel() {

                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                    try {
                                        // Wrapped in try because the callback may finish after the
                                        // activity is gone.
                                        getActivity().onProgressEnd();
                                    } catch (Exception e) {

                                    }
                                }
                            });

                }
            });
        } else if (waybill_status == 40) {
            mAccept.setVisibility(View.VISIBLE);
            /*装货*/
            mAccept.setText("卸货结算");
            // Same flow as the loading button: unloadingVerify receives both the send and receive
            // coordinates; success opens mode 3, and the "804" dialog opens mode 2.
            mAccept.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(final View v) {
                    onProgressStart();
                    MobclickAgent.onEvent(v.getContext(), "Unloadingsettlement_click");
                    new ConfirmUploadOrderActivity.LocationParamsManager(v.getContext()).unloadingVerify(mModel.mOutWaybillItem.id, mModel.mOutWaybillItem.getSendLatLng(), mModel.mOutWaybillItem.getReceiveLatLng(),
                            new AesCallBack<Object>(v.getContext(), false) {
                                @Override
                                public void onStart(Request<Object, ? extends Request> request) {
                                    super.onStart(request);
                                }

                                @Override
                                public void onSuccess(Response<Object> response) {
                                    super.onSuccess(response);
                                    ConfirmUploadOrderDocumentActivity.start(v.getContext(), 3, mModel.mOutOrder.cargo_loading_sn,
                                            mModel.mOutWaybillItem.waybill_code, mModel.mOutOrder, mModel.mOutWaybillItem).subscribe(new Observer<Object>() {
                                        @Override
                                        public void onCompleted() {
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                        }

                                        @Override
                                        public void onNext(Object o) {
                                        }
                                    });
                                }

                                @Override
                                public void onError(Response<Object> response) {
                                    super.onError(response);
                                    String msg = response.getException().getMessage();
                                    if (msg != null && msg.contains("804")) {
                                        String tips = msg.substring(Math.min(msg.indexOf("804") + 4, msg.length()));
                                        DiaUtils.showDia(v.getContext(), "温馨提示", tips, "取消", "去上传", new DiaUtils.CallBack() {
                                            @Override
                                            public void ok() {
                                                ConfirmUploadOrderDocumentActivity.start(v.getContext(), 2, mModel.mOutOrder.cargo_loading_sn,
                                                        mModel.mOutWaybillItem.waybill_code, mModel.mOutOrder, mModel.mOutWaybillItem).subscribe(new Observer<Object>() {
                                                    @Override
                                                    public void onCompleted() {
                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {
                                                    }

                                                    @Override
                                                    public void onNext(Object o) {

                                                    }
                                                });
                                            }

                                            @Override
                                            public void cancel() {

                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                    try {
                                        getActivity().onProgressEnd();
                                    } catch (Exception e) {

                                    }
                                }
                            });
                }
            });
        } else if (waybill_status == 50) {
            /*卸货*/
            mRefuse.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            // With no accept button at status 50, the report button is made wrap-content with 150
            // px horizontal padding so that it fills the bar on its own.
            mRefuse.setPadding(150, mRefuse.getPaddingTop(), 150, mRefuse.getPaddingBottom());
            mAccept.setVisibility(View.GONE);
        } else if (waybill_status == 60) {
            /*签收*/
            mAccept.setVisibility(View.VISIBLE);
            // Status 60 hands off to ConfirmFinishActivity with the outer order and item rather
            // than this response.
            mAccept.setText("凭证上传");
            mAccept.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    MobclickAgent.onEvent(v.getContext(), "Voucherupload_click");
                    ConfirmFinishActivity.start(v.getContext(), mModel.mOutOrder, mModel.mOutWaybillItem);
                }
            });

        } else if (waybill_status >= 70 && waybill_status <= 80) {
            // Both the 70 to 80 range and unknown statuses remove the bar, so a finished or
            // unrecognised waybill offers no action.
            mBottomBar.setVisibility(View.GONE);
        } else {
            mBottomBar.setVisibility(View.GONE);
        }

    }

    private void notifyCancelDataChanged() {
        // Renders a cancelled or closed waybill. The strip is based on before_end_status, the
        // timeline rows have no photo actions, and the exception history and bottom bar are always
        // hidden.
        final WaybillInfoModel selfWaybillInfoModel = mModel.mSelfWaybillInfoModel;

        // Like the normal renderer, a null detail only shows the overlay and returns.
        if (selfWaybillInfoModel == null) {
            //显示空界面
            mEmpty.setVisibility(View.VISIBLE);
            return;
        }

        mEmpty.setVisibility(View.GONE);
        //显示取消状态
        mCancel.setVisibility(View.VISIBLE);
        // Shows the cancel column, which the normal renderer hides.
        mIndex3.setVisibility(View.VISIBLE);
        mTopIndex3.setVisibility(View.VISIBLE);

        // Hides every timeline row first. The timestamp checks below show again only the rows that
        // have a value.
        ViewUtils.visibleGone(mTagLoadGoodsTime, mLookLoadGoods, mLoadGoodsTime, mDivider15);
        ViewUtils.visibleGone(mTagUnLoadGoodsTime, mUnloadGoodsTime, mLookUnloadGoods, mDivider16);
        ViewUtils.visibleGone(mTagReceiveGoodsTime, mReceiveGoodsTime, mDivider17);
        ViewUtils.visibleGone(mTagFinishTime, mFinishTime, mDivider20);
        ViewUtils.visibleGone(mTagReceiptPicture, mLookReceiptPicture, mReceiptPictureTime, mDivider18);
        // Exception history is hidden here and is not shown again later on this path.
        ViewUtils.visibleGone(mTagExceptionHistory, mExceptionHistory, mDivider13);

        mBottomBar.setVisibility(View.GONE);
        int before_end_status = selfWaybillInfoModel.before_end_status;
        // before_end_status maps like the normal path, except that 71 joins 60 as state 3 and only
        // 70 or 80 give state 4. Example: 71 gives 3, 75 gives -1 with the empty overlay.
        if (before_end_status < 40) {
            /*待运输*/
            setState(0);
        } else {
            // The title-bar cancel action is hidden for every state of 40 or more. A value below
            // 40 leaves it as it was.
            getRight_txt().setVisibility(View.GONE);
            if (before_end_status == 40) {
                /*装货*/
                setState(1);
            } else if (before_end_status == 50) {
                /*卸货*/
                setState(2);
            } else if (before_end_status == 60 || before_end_status == 71) {
                /*签收*/
                setState(3);
            } else if (before_end_status == 70 || before_end_status == 80) {
                setState(4);
            } else {
                setState(-1);
                mEmpty.setVisibility(View.VISIBLE);
            }
        }
        // setState dims the cancel column for states 0 to 3 and hides its top marker. These lines
        // undo that, so the cancel column stays highlighted. Example: before_end_status 40 calls
        // setState(1), which sets mCancel to 0.5; it is then set back to 1.0 with its marker
        // visible.
        mCancel.setAlpha(1.0f);
        mIndex3.setAlpha(1.0f);
        mTopIndex3.setVisibility(View.VISIBLE);

        String send_name = selfWaybillInfoModel.getSend_name();
        if (TextUtils.isEmpty(send_name)) {
            mFromName.setText("未设置");
        } else mFromName.setText(send_name);

        String send_mobile = selfWaybillInfoModel.getSend_mobile();
        if (TextUtils.isEmpty(send_mobile)) {
            mFromCallNum.setText("未设置");
        } else mFromCallNum.setText(send_mobile);

        String send_address = selfWaybillInfoModel.getSend_address();
        if (TextUtils.isEmpty(send_address)) {
            mFromLocation.setText("地点未设置");
        } else mFromLocation.setText(send_address);

        String receive_name = selfWaybillInfoModel.getReceive_name();
        if (TextUtils.isEmpty(receive_name)) {
            mToName.setText("未设置");
        } else mToName.setText(receive_name);

        String receive_mobile = selfWaybillInfoModel.getReceive_mobile();
        if (TextUtils.isEmpty(receive_mobile)) {
            mToCallNum.setText("未设置");
        } else mToCallNum.setText(receive_mobile);

        String receive_address = selfWaybillInfoModel.getReceive_address();
        if (TextUtils.isEmpty(receive_address)) {
            mToLocation.setText("地点未设置");
        } else mToLocation.setText(receive_address);

        String ent = selfWaybillInfoModel.getEnt();
        if (TextUtils.isEmpty(ent)) {
            mCompany.setText("企业未设置");
        } else mCompany.setText(ent);

        String staff_phone = selfWaybillInfoModel.getStaff_phone();
        if (TextUtils.isEmpty(staff_phone)) {
            mConnect.setText("未设置");
        } else mConnect.setText(staff_phone);

        /*(1：自提，2：送货)*/
        int take_type = selfWaybillInfoModel.take_type;
        if (take_type == 1) {
            mPickUpType.setText("自提");
            ViewUtils.visibleVisible(mTagGoodsType, mPickUpType, mDivider4);
        } else if (take_type == 2) {
            mPickUpType.setText("送货");
            ViewUtils.visibleVisible(mTagGoodsType, mPickUpType, mDivider4);
        } else {
            mPickUpType.setText("未设置");
            ViewUtils.visibleGone(mTagGoodsType, mPickUpType, mDivider4);
        }

        String first_goods_name = selfWaybillInfoModel.getFirst_goods_name();
        if (TextUtils.isEmpty(first_goods_name)) {
            mGoodsName.setText("未设置");
        } else mGoodsName.setText(first_goods_name);

        mTagGoodsDetail.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Unlike the normal renderer, the loading type and carrier type come from the
                // detail model at tap time, and the waybill code comes from the outer list item.
                int cargo_loading_type = mModel.mSelfWaybillInfoModel.cargo_loading_type;
                int carriers_info_type = mModel.mSelfWaybillInfoModel.carriers_info_type;
                GoodsDetailsActivity.start(view.getContext(), mModel.mOutWaybillItem.waybill_code, cargo_loading_type, carriers_info_type);
            }
        });

        /*1002996:干线普货运输
        1003997:城市配送
        1003998:农村配送
        1002998:集装箱
        1003999:其他*/
        String business_type = selfWaybillInfoModel.getBusiness_type();
        //运输类型
        if (TextUtils.isEmpty(business_type)) {
            mTransType.setText("未设置");
        } else {
            if ("1002996".equals(business_type)) {
                mTransType.setText("干线普货运输");
            } else if ("1003997".equals(business_type)) {
                mTransType.setText("城市配送");
            } else if ("1003998".equals(business_type)) {
                mTransType.setText("农村配送");
            } else if ("1002998".equals(business_type)) {
                mTransType.setText("集装箱运输");
            } else if ("1003999".equals(business_type)) {
                mTransType.setText("其它");
            }
        }

        //cargo_loading_type为0，或carrier_mode为2时不显示
        if (mModel.mOutOrder.cargo_loading_type == 0 || mModel.mOutOrder.carrier_mode == 2) {
            // Same fee rule as the normal path, keyed on the outer order's cargo_loading_type and
            // carrier_mode.
            ViewUtils.visibleGone(mTagCast, mCast, mDivider7);
        } else {
            ViewUtils.visibleVisible(mTagCast, mCast, mDivider7);
            String amount = selfWaybillInfoModel.getAmount();
            if (TextUtils.isEmpty(amount)) {
                mCast.setText("0元");
            } else {
                mCast.setText(StringUtils.drop0yuan(Double.parseDouble(amount)));
            }
        }

        //waybill_type=4时显示金额，否则显示--
        if (selfWaybillInfoModel.waybill_type == 4) {
            String substitute_money = selfWaybillInfoModel.getSubstitute_money();
            if (TextUtils.isEmpty(substitute_money)) {
                mCastByOther.setText("--");
            } else {
                mCastByOther.setText(StringUtils.drop0yuan(Double.parseDouble(substitute_money)));
            }
        } else {
            mCastByOther.setText("--");
        }

        String waybill_code = selfWaybillInfoModel.getWaybill_code();
        if (TextUtils.isEmpty(waybill_code)) {
            mTransOrderNum.setText("未知");
        } else mTransOrderNum.setText(waybill_code);

        // Same receipt rules as the normal path: types 1 and unknown values hide both rows, and
        // empty copies hide the count row.
        int receipt_require = selfWaybillInfoModel.receipt_require;
        if (receipt_require == 1) {
            mReceiptRequire.setText("无需回单");
            ViewUtils.visibleGone(mTagReceiptRequire, mReceiptRequire, mDivider9);
            ViewUtils.visibleGone(mTagReceiptCount, mReceiptCount, mDivider10);
        } else if (receipt_require == 2) {
            mReceiptRequire.setText("原件回单");
        } else if (receipt_require == 3) {
            mReceiptRequire.setText("传真回单");
        } else if (receipt_require == 4) {
            mReceiptRequire.setText("电子拍照回单");
        } else {
            ViewUtils.visibleGone(mTagReceiptRequire, mReceiptRequire, mDivider9);
            ViewUtils.visibleGone(mTagReceiptCount, mReceiptCount, mDivider10);
        }
        if (receipt_require == 1) {
            ViewUtils.visibleGone(mTagReceiptCount, mReceiptCount, mDivider10);
        } else {
            String receipt_copies = selfWaybillInfoModel.getReceipt_copies();
            if (TextUtils.isEmpty(receipt_copies)) {
                mReceiptCount.setText("未设置");
                ViewUtils.visibleGone(mTagReceiptCount, mReceiptCount, mDivider10);
            } else mReceiptCount.setText(receipt_copies);
        }

        String take_time = selfWaybillInfoModel.take_time;
        if (TextUtils.isEmpty(take_time)) {
            mDeliveryTime.setText("未设置");
        } else {
            try {
                long time = Long.parseLong(take_time);
                String date = StringUtils.stampToTime(time);
                mDeliveryTime.setText(date);
            } catch (NumberFormatException e) {
                mDeliveryTime.setText("时间异常");
            }
        }

        String cargo_loading_take_time = selfWaybillInfoModel.cargo_loading_take_time;
        if (TextUtils.isEmpty(cargo_loading_take_time)) {
            mGetOrderTime.setText("未设置");
        } else {
            try {
                cargo_loading_take_time = StringUtils.stampToTimeSecond(cargo_loading_take_time);
                mGetOrderTime.setText(cargo_loading_take_time);
            } catch (NumberFormatException e) {
                mGetOrderTime.setText("时间异常");
            }
        }

        // waybill_status 71 switches the row label, title and strip label to the closed wording
        // and shows end_time. Every other status uses the cancelled wording and cancel_time.
        if (selfWaybillInfoModel.waybill_status == 71) {
            //取消 关闭 时间
            mTagCancelCloseTime.setText("关闭时间");
            getCenter_txt().setText("运单详情 (已关闭)");
            mCancel.setText("已关闭");
            //关闭运单时间
            String end_time = selfWaybillInfoModel.end_time;
            if (TextUtils.isEmpty(end_time)) {
                mCancelCloseTimeTime.setText("未设置");
            } else {
                try {
                    end_time = StringUtils.stampToTimeSecond(end_time);
                    mCancelCloseTimeTime.setText(end_time);
                } catch (NumberFormatException e) {
                    mCancelCloseTimeTime.setText("时间异常");
                }
            }
        } else {
            //取消 关闭 时间
            mTagCancelCloseTime.setText("取消时间");
            getCenter_txt().setText("运单详情 (已取消)");
            mCancel.setText("已取消");
            //取消运单时间
            String cancel_time = selfWaybillInfoModel.cancel_time;
            if (TextUtils.isEmpty(cancel_time)) {
                mCancelCloseTimeTime.setText("未设置");
            } else {
                try {
                    cancel_time = StringUtils.stampToTimeSecond(cancel_time);
                    mCancelCloseTimeTime.setText(cancel_time);
                } catch (NumberFormatException e) {
                    mCancelCloseTimeTime.setText("时间异常");
                }
            }
        }

        //装货
        String goods_load_time = selfWaybillInfoModel.goods_load_time;
        if (TextUtils.isEmpty(goods_load_time) || goods_load_time.equals("0")) {
            ViewUtils.visibleGone(mTagLoadGoodsTime, mLoadGoodsTime, mDivider15, mLookLoadGoods);
        } else {
            // Only the label, value and divider are shown again. The look-photos button stays
            // hidden from the earlier reset, and no listener is attached on this path.
            ViewUtils.visibleVisible(mTagLoadGoodsTime, mLoadGoodsTime, mDivider15);
            try {
                long time = Long.parseLong(goods_load_time);
                goods_load_time = StringUtils.stampToTime(time);
                mLoadGoodsTime.setText(goods_load_time);
            } catch (NumberFormatException e) {
                mLoadGoodsTime.setText("时间异常");
            }
        }

        //卸货
        String goods_unload_time = selfWaybillInfoModel.goods_unload_time;
        if (TextUtils.isEmpty(goods_unload_time) || goods_unload_time.equals("0")) {
            ViewUtils.visibleGone(mTagUnLoadGoodsTime, mUnloadGoodsTime, mDivider16, mLookUnloadGoods);
        } else {
            ViewUtils.visibleVisible(mTagUnLoadGoodsTime, mUnloadGoodsTime, mDivider16);
            try {
                long time = Long.parseLong(goods_unload_time);
                goods_unload_time = StringUtils.stampToTime(time);
                mUnloadGoodsTime.setText(goods_unload_time);
            } catch (NumberFormatException e) {
                mUnloadGoodsTime.setText("时间异常");
            }
        }

        //签收
        String sign_time = selfWaybillInfoModel.sign_time;
        if (TextUtils.isEmpty(sign_time) || sign_time.equals("0")) {
            ViewUtils.visibleGone(mTagReceiveGoodsTime, mReceiveGoodsTime, mDivider17);
        } else {
            ViewUtils.visibleVisible(mTagReceiveGoodsTime, mReceiveGoodsTime, mDivider17);
            try {
                // Here sign_time is parsed as a long and passed to stampToTime, whereas the normal
                // renderer passes the string to stampToTimeSecond.
                long time = Long.parseLong(sign_time);
                sign_time = StringUtils.stampToTime(time);
                mReceiveGoodsTime.setText(sign_time);
            } catch (NumberFormatException e) {
                mReceiveGoodsTime.setText("时间异常");
            }
        }

        //完成货运时间
        String done_time = selfWaybillInfoModel.done_time;
        if (TextUtils.isEmpty(done_time) || done_time.equals("0")) {
            ViewUtils.visibleGone(mTagFinishTime, mFinishTime, mDivider20);
        } else {
            ViewUtils.visibleVisible(mTagFinishTime, mFinishTime, mDivider20);
            try {
                mFinishTime.setText(StringUtils.stampToTimeSecond(done_time));
            } catch (NumberFormatException e) {
                mFinishTime.setText("时间异常");
            }
        }

        //上传回执时间
        String proof_time = selfWaybillInfoModel.proof_time;
        if (TextUtils.isEmpty(proof_time) || proof_time.equals("0")) {
            ViewUtils.visibleGone(mTagReceiptPicture, mReceiptPictureTime, mLookReceiptPicture, mDivider18);
        } else {
            // The look button is made visible here, but this renderer attaches no click listener
            // to it.
            ViewUtils.visibleVisible(mTagReceiptPicture, mReceiptPictureTime, mLookReceiptPicture, mDivider18);

            try {
                long time = Long.parseLong(proof_time);
                proof_time = StringUtils.stampToTime(time);
                mReceiptPictureTime.setText(proof_time);
            } catch (NumberFormatException e) {
                mReceiptPictureTime.setText("时间异常");
            }
        }

        final String remark = selfWaybillInfoModel.getRemark();
        if (!TextUtils.isEmpty(remark)) {
            mRemarks.setText(remark);
        }

    }

    /**
     * State n from 0 to 3 lights the first n+1 labels and dots at full alpha and shows their top
     * markers, while the rest and the cancel column stay at 0.5. Example: 2 lights the waiting,
     * loading and unloading columns and dims finished and cancel. State 4 lights only the cancel
     * column. Any other value dims everything and hides every marker.
     */
    private void setState(int state) {
        if (state == 0) {
            /*待运输*/
            mWait.setAlpha(1.0f);
            mLoad.setAlpha(0.5f);
            mUnload.setAlpha(0.5f);
            mFinished.setAlpha(0.5f);
            mCancel.setAlpha(0.5f);

            mIndex0.setAlpha(1.0f);
            mIndex1.setAlpha(0.5f);
            mIndex2.setAlpha(0.5f);
            mIndex3.setAlpha(0.5f);

            mTopIndex.setVisibility(View.VISIBLE);
            mTopIndex1.setVisibility(View.GONE);
            mTopIndex2.setVisibility(View.GONE);
            mTopIndex3.setVisibility(View.GONE);
        } else if (state == 1) {
            /*装货*/
            mWait.setAlpha(1.0f);
            mLoad.setAlpha(1.0f);
            mUnload.setAlpha(0.5f);
            mFinished.setAlpha(0.5f);
            mCancel.setAlpha(0.5f);

            mIndex0.setAlpha(1.0f);
            mIndex1.setAlpha(1.0f);
            mIndex2.setAlpha(0.5f);
            mIndex3.setAlpha(0.5f);

            mTopIndex.setVisibility(View.VISIBLE);
            mTopIndex1.setVisibility(View.VISIBLE);
            mTopIndex2.setVisibility(View.GONE);
            mTopIndex3.setVisibility(View.GONE);
        } else if (state == 2) {
            /*卸货*/
            mWait.setAlpha(1.0f);
            mLoad.setAlpha(1.0f);
            mUnload.setAlpha(1.0f);
            mFinished.setAlpha(0.5f);
            mCancel.setAlpha(0.5f);

            mIndex0.setAlpha(1.0f);
            mIndex1.setAlpha(1.0f);
            mIndex2.setAlpha(1.0f);
            mIndex3.setAlpha(0.5f);

            mTopIndex.setVisibility(View.VISIBLE);
            mTopIndex1.setVisibility(View.VISIBLE);
            mTopIndex2.setVisibility(View.VISIBLE);
            mTopIndex3.setVisibility(View.GONE);
        } else if (state == 3) {
            /*签收*/
            mWait.setAlpha(1.0f);
            mLoad.setAlpha(1.0f);
            mUnload.setAlpha(1.0f);
            mFinished.setAlpha(1.0f);
            mCancel.setAlpha(0.5f);

            mIndex0.setAlpha(1.0f);
            mIndex1.setAlpha(1.0f);
            mIndex2.setAlpha(1.0f);
            mIndex3.setAlpha(0.5f);

            mTopIndex.setVisibility(View.VISIBLE);
            mTopIndex1.setVisibility(View.VISIBLE);
            mTopIndex2.setVisibility(View.VISIBLE);
            mTopIndex3.setVisibility(View.GONE);
        } else if (state == 4) {

            // Finished or cancelled: only the cancel column and its marker are emphasised.
            mWait.setAlpha(0.5f);
            mLoad.setAlpha(0.5f);
            mUnload.setAlpha(0.5f);
            mFinished.setAlpha(0.5f);
            mCancel.setAlpha(1.0f);

            mIndex0.setAlpha(0.5f);
            mIndex1.setAlpha(0.5f);
            mIndex2.setAlpha(0.5f);
            mIndex3.setAlpha(1.0f);

            mTopIndex.setVisibility(View.GONE);
            mTopIndex1.setVisibility(View.GONE);
            mTopIndex2.setVisibility(View.GONE);
            mTopIndex3.setVisibility(View.VISIBLE);
        } else {

            // Fallback for -1 and any other value: nothing is highlighted.
            mWait.setAlpha(0.5f);
            mLoad.setAlpha(0.5f);
            mUnload.setAlpha(0.5f);
            mFinished.setAlpha(0.5f);
            mCancel.setAlpha(0.5f);

            mIndex0.setAlpha(0.5f);
            mIndex1.setAlpha(0.5f);
            mIndex2.setAlpha(0.5f);
            mIndex3.setAlpha(0.5f);

            mTopIndex.setVisibility(View.GONE);
            mTopIndex1.setVisibility(View.GONE);
            mTopIndex2.setVisibility(View.GONE);
            mTopIndex3.setVisibility(View.GONE);
        }
    }

    /**
     * Same object as TransOrderDetailModel.getInstance(), assigned in initView. It is read by the
     * callbacks and click handlers and cleared in onDestroy.
     */
    private TransOrderDetailModel mModel;

    /**
     * Process-wide holder for the screen's inputs, its loaded detail and the live activity. It
     * lets start pass values without extras and lets other screens request a reload.
     */
    public static class TransOrderDetailModel {
        private static TransOrderDetailModel model;

        /**
         * Creates the instance on the first call, and again after clear() has reset the static
         * field.
         */
        public static TransOrderDetailModel getInstance() {
            if (model == null) {
                model = new TransOrderDetailModel();
            }
            return model;
        }

        /**
         * Reloads on the caller's thread, and does nothing when no activity is registered.
         */
        public void notifyDataChanged() {
            TransOrderDetailActivity activity = mViewHost;
            if (activity != null) {
                activity.getWaybillDetailsData();
            }
        }

        /**
         * Drops the activity reference and all data, and resets the static field so that the next
         * getInstance builds a fresh object. The cancel flag is not reset because the whole
         * instance is discarded.
         */
        public void clear() {
            mViewHost = null;
            mOutOrder = null;
            mOutWaybillItem = null;
            mSelfWaybillInfoModel = null;
            model = null;
        }

        /**
         * The activity currently showing this model, or null when none is registered.
         */
        private TransOrderDetailActivity mViewHost;
        private TaskListModel.Order mOutOrder;
        private WaybillList.Result mOutWaybillItem;
        private WaybillInfoModel mSelfWaybillInfoModel;
        /**
         * 1 forces the cancelled layout. Any other value leaves the choice to the serial and
         * status checks.
         */
        private int mOutIsCancel = 0;

        /**
         * Private, so the only way to obtain the model is getInstance.
         */
        private TransOrderDetailModel() {
        }

        /**
         * Safe to call from a background thread: the reload is posted to the UI thread of the
         * registered activity.
         */
        public void notifyWayBillChanged() {
            TransOrderDetailActivity activity = mViewHost;
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again inside the Runnable because clear() may run between
                        // posting and running. In that case this instance's host is null and
                        // nothing happens.
                        if (mViewHost != null) mViewHost.getWaybillDetailsData();
                    }
                });
            }
        }
    }

    //取消运单
    private void cancelWaybill() {
        // The try catches a null outer order or list item, which leaves the matching value null
        // and leads to the toast below.
        String cargo_loading_sn = null;//订单号
        String waybill_code = null;//运单号
        try {
            cargo_loading_sn = mModel.mOutOrder.getCargo_loading_sn();
            waybill_code = mModel.mOutWaybillItem.waybill_code;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without both identifiers the cancel request cannot name the waybill, so the driver is
        // told the number is missing and nothing is sent.
        if (cargo_loading_sn == null || waybill_code == null) {
            ToastUtils.showShort(context, "没有单号,无法取消");
            return;
        }
        // Final copies so that the dialog callback can capture them.
        final String finalCargo_loading_sn = cargo_loading_sn;
        final String finalWaybill_code = waybill_code;
        // Nothing is sent until the driver confirms. Cancel only closes the dialog.
        DiaUtils.showDia(context, "温馨提示", "确定要取消运单吗？", "取消", "确定", new DiaUtils.CallBack() {
            @Override
            public void ok() {
                postCancelWaybillVerify(finalCargo_loading_sn, finalWaybill_code);
            }

            @Override
            public void cancel() {

            }
        });
    }

    /**
     * The first network step of cancelling. The server checks whether the waybill may be
     * cancelled; only on success does postCancelWaybill run.
     */
    private void postCancelWaybillVerify(final String finalCargo_loading_sn, final String finalWaybill_code) {
        String url = "https://tapp.freight-carrier.example/index.php/driverApi/V1_0_6/task/cancelWaybillVerify";
        PostRequest<WithMsgModel> request = OkGo.<WithMsgModel>post(url)
                .params("cargo_loading_sn", finalCargo_loading_sn)
                .params("waybill_code", finalWaybill_code);
        request.execute(new AesCallBack<WithMsgModel>(context, false) {
            @Override
            public void onStart(Request<WithMsgModel, ? extends Request> request) {
                onProgressStart();
                super.onStart(request);
            }

            @Override
            public void onSuccess(Response<WithMsgModel> response) {
                onProgressEnd();
                super.onSuccess(response);
                // Progress is ended before chaining, and postCancelWaybill starts its own progress
                // for the location step.
                postCancelWaybill(finalCargo_loading_sn, finalWaybill_code);
            }

            @Override
            public void onError(Response<WithMsgModel> response) {
                onProgressEnd();
                super.onError(response);
                String msg = response.getException().getMessage();
                // An error message containing "801" is shown in a tips dialog. Other errors get
                // only whatever the callback base class does.
                if (msg != null && msg.contains("801")) {
                    // Example: "801:已装货" shows "已装货".
                    String tips = msg.substring(msg.indexOf("801:") + 4);
                    DiaUtils.showTips(getActivity(), tips, "温馨提示", "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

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

    private void postCancelWaybill(final String cargo_loading_sn, final String waybill_code) {
        // Progress starts before the location lookup, so the driver sees activity while the
        // one-shot fix is pending.
        onProgressStart();
        GaoDeLocationUtils.requestLocationJustOne(context, new GaoDeLocationUtils.MyAMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                String staff_location = "";
                // A failed fix sends an empty driver_location_area instead of blocking the cancel
                // request.
                if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    // Example: a successful fix sends the province, city and district names joined
                    // as "province,city,district".
                    staff_location = aMapLocation.getProvince() + "," + aMapLocation.getCity() + "," + aMapLocation.getDistrict();
                }
                String url = "https://tapp.freight-carrier.example/index.php/driverApi/V1_0_6/task/cancelWaybill";
                PostRequest<CancelWaybillModel> request =
                        OkGo.<CancelWaybillModel>post(url)
                                .params("cargo_loading_sn", cargo_loading_sn)
                        .params("waybill_code", waybill_code)
                        .params("driver_location_area", staff_location);
                // The cancel request is made inside the location callback, so it always runs after
                // a fix attempt, never in parallel with one.
                request.execute(new AesCallBack<CancelWaybillModel>(context, false) {
                    @Override
                    public void onStart(Request<CancelWaybillModel, ? extends Request> request) {
                        onProgressStart();
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<CancelWaybillModel> response) {
                        onProgressEnd();
                        super.onSuccess(response);
                        // On success the task list is marked cancelled first. Then the
                        // order-detail model is told which cargo to remove. If that returns true
                        // this screen closes; otherwise FindCargo looks up the loading serial and
                        // opens its detail.
                        final CancelWaybillModel body = response.body();

                        // 改变任务状态 为 取消
                        OrderFragment.OrderModel.getInstance().updateTaskCancel(cargo_loading_sn);

                        // remove_cargo comes straight from the response body and is passed on
                        // unchanged. The boolean result decides whether to close this screen or go
                        // to the task.
                        boolean finished = LifecycleModel.getInstance(OrderDetailActivity.OrderDetailModel.class).notifyWayBillRemoved(body.remove_cargo);

                        if (finished) {
                            TransOrderDetailActivity.this.finish();
                        } else {
                            new FindCargo(cargo_loading_sn).findAndGotoDetail(context);
                        }

                    }

                    @Override
                    public void onError(Response<CancelWaybillModel> response) {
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
        });
    }

    /**
     * 查找任务
     */
    private class FindCargo extends TradeDetailListActivity.FindCargoLoading {
        /**
         * Runs the base class's lookup by loading serial. The overrides below add this activity's
         * progress indicator around it.
         */
        public FindCargo(String cargo_loading_sn) {
            super(cargo_loading_sn);
        }

        @Override
        protected void start() {
            super.start();
            // Progress is shown after the base start and hidden after the base finish, so the
            // indicator spans the whole lookup.
            TransOrderDetailActivity.this.onProgressStart();
        }

        @Override
        protected void finish() {
            super.finish();
            TransOrderDetailActivity.this.onProgressEnd();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing after the base onDestroy removes the host reference and all data. Any later
        // notify call on the old model does nothing, and the next start builds a fresh model.
        mModel.clear();
    }
}
