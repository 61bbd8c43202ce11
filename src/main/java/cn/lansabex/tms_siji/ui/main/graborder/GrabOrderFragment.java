/*
 * Shows the driver's home list of cargo loading orders that can be taken, filtered by carrier mode
 * and sorted by assign time, by paging the takeHome endpoint into a cache and drawing the whole
 * cache in a RecyclerView. A static GrabOrderModel holds the filter, the page cache, the key of
 * the latest list request and a reference to the live fragment, so code holding the model can push
 * new-order, message and auth changes into the screen. OrderTakeRejectManager runs take and
 * reject: it checks the driver's auth state, refetching driver info when it has not passed,
 * verifies the take on the server and then opens car selection. Reject takes one location fix
 * before posting. Each list request first records its parameters in the model, and every callback
 * drops replies that no longer match them.
 */
package cn.lansabex.tms_siji.ui.main.graborder;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleObserver;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lansabex.core.callback.AesCallBack;
import cn.lansabex.core.utils.DiaUtils;
import cn.lansabex.core.utils.NoDoubleClickListener;
import cn.lansabex.core.utils.ScreenUtils;
import cn.lansabex.core.utils.StringUtils;
import cn.lansabex.core.utils.ToastUtils;
import cn.lansabex.core.utils.logger.Logger;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseFragment;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.base.MyApplication;
import cn.lansabex.tms_siji.model.CanLoadModel;
import cn.lansabex.tms_siji.model.PersonInfoModel;
import cn.lansabex.tms_siji.model.TakeHomeModel;
import cn.lansabex.tms_siji.server.TmsApiFactory;
import cn.lansabex.tms_siji.ui.auth.FaceAuthStatementActivity;
import cn.lansabex.tms_siji.ui.auth.JszActivity;
import cn.lansabex.tms_siji.ui.auth.MyAuthInfoListActivity;
import cn.lansabex.tms_siji.ui.main.MainSijiActivity;
import cn.lansabex.tms_siji.ui.main.me.consignor.MyConsignorListActivity;
import cn.lansabex.tms_siji.ui.main.order.OrderStateManager;
import cn.lansabex.tms_siji.ui.sign.SignActivity;
import cn.lansabex.tms_siji.utils.CallUtils;
import cn.lansabex.tms_siji.utils.GaoDeLocationUtils;
import cn.lansabex.tms_siji.utils.PagingDataE;
import cn.lansabex.tms_siji.utils.RoutSearch;
import cn.lansabex.tms_siji.utils.ViewUtils;
import cn.lansabex.tms_siji.view.FloatButton;
import cn.lansabex.tms_siji.view.RecyclerModelView;
import cn.lansabex.tms_siji.view.TopNotify;

import com.amap.api.location.AMapLocation;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

/**
 * Home tab fragment. All wiring and the first request happen in initView, and list state lives in
 * the shared GrabOrderModel rather than in fields of the fragment.
 */
public class GrabOrderFragment extends BaseFragment {
    private static final String TAG = "GrabOrderFragment";

    public static GrabOrderFragment newInstance() {
        return new GrabOrderFragment();
    }

    /**
     * Returns no presenter. Every network call here is made directly through OkGo or TmsApiFactory
     * from the fragment and its helper classes.
     */
    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    /**
     * Left empty because the first page is requested by the runnable posted at the end of
     * initView.
     */
    @Override
    protected void loadData() {

    }

    @Override
    public int getResId() {
        return R.layout.fragment_grab_order;
    }

    @Override
    public void initView() {
        // 获取状态栏高度
        int statusHeight = ScreenUtils.getStatusHeight(getContext());
        // Sizes the status bar spacer to the real status bar height by changing its existing
        // layout params object.
        View statusBar = view.findViewById(R.id.statusBar);
        ViewGroup.LayoutParams layoutParams = statusBar.getLayoutParams();
        layoutParams.height = statusHeight;

        // 消息
        view.findViewById(R.id.fl_right).setVisibility(View.VISIBLE);
        // Message entry: logs an analytics event and opens the message list. NoDoubleClickListener
        // drops repeated taps.
        view.findViewById(R.id.fl_right).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                MobclickAgent.onEvent(v.getContext(),"news_click");

                startActivity(new Intent(getActivity(), MessageListActivity.class));
            }
        });

        // Red dot for unread messages. getTakeHomeData and getWaitLoadUnload show it when the
        // parsed message count is above zero, and GrabOrderModel.notifyReadAll hides it.
        mRightDot = view.findViewById(R.id.right_img_dot);
        TextView centerText = (TextView) view.findViewById(R.id.center_txt);
        centerText.setText("首页");

        // Binds the shared model to this fragment. The model reaches back into these views through
        // mViewHolder until onDestroy calls clear, which also drops the static instance, so a
        // later fragment gets a fresh model with default filters.
        mModel = GrabOrderModel.getInstance();
        mModel.mViewHolder = this;

        // 筛选
        divider3 = view.findViewById(R.id.divider3);
        mGroupChoose = view.findViewById(R.id.groupChoose);
        mAll = view.findViewById(R.id.all);
        mNormal = view.findViewById(R.id.normal);
        mWeituo = view.findViewById(R.id.weituo);
        mAlphaBack = view.findViewById(R.id.alphaBack);

        // 认证
        mToAuthen = view.findViewById(R.id.toAuthen);
        mGroupSort = view.findViewById(R.id.groupSort);
        mDivider2 = view.findViewById(R.id.divider2);
        mDivider3 = view.findViewById(R.id.divider3);

        mFloatText = view.findViewById(R.id.floatText);

        // One manager serves every row. Its hooks show progress, update driver info and reload the
        // list after failed takes or rejects.
        mTakeRejectManager = new TakeRejectManager();

        // 点击遮罩关闭筛选
        mAlphaBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGroupChoose.setVisibility(View.GONE);
                mAlphaBack.setVisibility(View.GONE);
            }
        });
        mOrderType = view.findViewById(R.id.orderType);
        // Toggles the filter popup, using a 300 ms double-click window. On open it highlights the
        // current mode, logs the mode label as an analytics parameter and turns the arrow to -180.
        // On close it turns the arrow back to 0.
        mOrderType.setOnClickListener(new NoDoubleClickListener(300) {
            @Override
            public void onNoDoubleClick(View v) {
                if (mGroupChoose.getVisibility() == View.GONE) {
                    mGroupChoose.setVisibility(View.VISIBLE);
                    mAlphaBack.setVisibility(View.VISIBLE);

                    mAll.setSelected(false);
                    mNormal.setSelected(false);
                    mWeituo.setSelected(false);
                    // Mode 0 highlights All and 1 highlights Normal. Every other value, 2
                    // included, falls to the default and highlights the entrusted option.
                    switch (mModel.carrierMode) {
                        case 0:
                            mAll.setSelected(true);
                            break;
                        case 1:
                            mNormal.setSelected(true);
                            break;
                        default:
                            mWeituo.setSelected(true);
                            break;
                    }
                    Map<String, String> map = new HashMap<>();
                    map.put("Loadinglisttype", mModel.getCarrierModeString());
                    MobclickAgent.onEvent(v.getContext(), "scren_click", map);
                    view.findViewById(R.id.orderTypeLogo).setRotation(-180);
                } else {
                    mGroupChoose.setVisibility(View.GONE);
                    mAlphaBack.setVisibility(View.GONE);
                    view.findViewById(R.id.orderTypeLogo).setRotation(0);
                }
            }
        });
        // Choosing All closes the popup, relabels the filter button and sets mode 0. A refresh
        // runs only when the mode actually changed, so picking the mode already in force makes no
        // request.
        mAll.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                mAll.setSelected(false);
                mNormal.setSelected(false);
                mWeituo.setSelected(false);
                mGroupChoose.setVisibility(View.GONE);
                mAlphaBack.setVisibility(View.GONE);
                mOrderType.setText("全部");
                // Example: with mode 1 in force, choosing All sets 0. Since 1 != 0, autoRefresh
                // fires onRefresh, which calls getTakeHomeData(1, 0, current sort) and replaces
                // the cache under the new key.
                int original = mModel.carrierMode;
                mModel.carrierMode = 0;
                if (original != mModel.carrierMode) {
                    mRefresh.autoRefresh();
                }
            }
        });
        // Same flow as All but for mode 1. A refresh happens only when the previous mode was 0 or
        // 2.
        mNormal.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                mAll.setSelected(false);
                mNormal.setSelected(false);
                mWeituo.setSelected(false);
                mGroupChoose.setVisibility(View.GONE);
                mAlphaBack.setVisibility(View.GONE);
                mOrderType.setText("普通单");
                int original = mModel.carrierMode;
                mModel.carrierMode = 1;
                if (original != mModel.carrierMode) {
                    mRefresh.autoRefresh();
                }
            }
        });
        // Same flow for mode 2. Its label matches the tag that rows with carrier_mode 2 show.
        mWeituo.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                mAll.setSelected(false);
                mNormal.setSelected(false);
                mWeituo.setSelected(false);
                mGroupChoose.setVisibility(View.GONE);
                mAlphaBack.setVisibility(View.GONE);
                mOrderType.setText("委托人单");
                int original = mModel.carrierMode;
                mModel.carrierMode = 2;
                if (original != mModel.carrierMode) {
                    mRefresh.autoRefresh();
                }
            }
        });
        mOrderPrepareTime = view.findViewById(R.id.orderPrepareTime);
        mLogoOrderPrepareTime = view.findViewById(R.id.logoOrderPrepareTime);
        // Flips the assign time sort between DESC and ASC, with any value other than DESC becoming
        // DESC, and always refreshes. The arrow icon is updated later, in the request's onFinish,
        // not here.
        mOrderPrepareTime.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                MobclickAgent.onEvent(v.getContext(),"Assigntime_click");

                // assignTimeSort must never be null because equals is called on it. It starts as
                // DESC and is only ever set to DESC or ASC.
                if (mModel.assignTimeSort.equals("DESC")) {
                    mModel.assignTimeSort = "ASC";
                    mRefresh.autoRefresh();
                } else {
                    mModel.assignTimeSort = "DESC";
                    mRefresh.autoRefresh();
                }
            }
        });

        // Auth hint bar. requestViewToAuthenVisible controls whether it is visible, and
        // setAuthStateToView attaches its click.
        mGroupToAuthen = view.findViewById(R.id.groupToAuthen);

        // 列表
        mRefresh = view.findViewById(R.id.refresh);
        // Blocks touches on the list while a refresh or load more is running, so rows cannot be
        // tapped while the data behind them is being replaced.
        mRefresh.setDisableContentWhenLoading(true);
        mRefresh.setDisableContentWhenRefresh(true);
        // Pull to refresh always reloads page 1 with the current filter. It is also the path
        // autoRefresh takes for every filter or sort change.
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getTakeHomeData(1, mModel.carrierMode, mModel.assignTimeSort);
            }
        });
        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The next page number comes from the cache's own paging state, so load more
                // continues from what has actually been stored for the current filter.
                int nextPage = mModel.getPagingData().getNextPage();

                getTakeHomeData(nextPage, mModel.carrierMode, mModel.assignTimeSort);
            }
        });
        mRecycler = view.findViewById(R.id.recycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // Each row holder is inflated without being attached and registered as a lifecycle
        // observer of the fragment. Its route search subscription is cancelled in
        // onUnbindModelToView.
        mRecyclerModelView = new RecyclerModelView<>(mRecycler, new RecyclerModelView.Factory<CargoLoadingInfoHolder>() {

            @Override
            public CargoLoadingInfoHolder create() {
                View view = getLayoutInflater().inflate(R.layout.fragment_grab_order_item, mRecycler, false);
                CargoLoadingInfoHolder cargoLoadingInfoHolder = new CargoLoadingInfoHolder(view);
                getLifecycle().addObserver(cargoLoadingInfoHolder);
                return cargoLoadingInfoHolder;
            }
        });
        // RecyclerModelView shows this view when it is given an empty or null list.
        // getTakeHomeData passes null when the cache size is 0.
        View emptyView = getLayoutInflater().inflate(R.layout.empty_view_with_btn, mRecycler, false);
        TextView tvEmpty = (TextView) emptyView.findViewById(R.id.tv_empty);
        tvEmpty.setText("暂无可承接配载单");
        mRecyclerModelView.setEmpty(emptyView);

        // 浮动按钮
        mFloatButton = view.findViewById(R.id.floatButton);
        // Opens the pending load and unload screen. The button is only visible while the last
        // takeHome reply reported is_in_transit above zero.
        mFloatButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                MobclickAgent.onEvent(v.getContext(),"Loadablemanifest_click");

                WaitLoadUnLoadOrderActivity.start(requireContext());
            }
        });
        // Called on every animation frame, but only frames where the fraction is exactly 0, the
        // start of the animation, swap the background. A side of 1 uses the right-hand drawable
        // and 0 the left-hand one.
        mFloatButton.setAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedFraction = animation.getAnimatedFraction();
                int leftRight = mFloatButton.getLeftRight();
                if (leftRight == 1 && animatedFraction == 0) {
                    mFloatButton.setBackgroundResource(R.drawable.ic_float_right);
                }
                if (leftRight == 0 && animatedFraction == 0) {
                    mFloatButton.setBackgroundResource(R.drawable.ic_float_left);
                }
            }
        });

        // 第一次获取数据
        mRecycler.post(new Runnable() {
            @Override
            public void run() {
                getTakeHomeData(1, mModel.carrierMode, mModel.assignTimeSort);
            }
        });
    }

    private ImageView mLogoOrderPrepareTime;
    private RecyclerView mRecycler;
    private RecyclerModelView<CargoLoadingInfoHolder, TakeHomeModel.CargoLoadingInfo> mRecyclerModelView;
    private SmartRefreshLayout mRefresh;
    private View mAlphaBack;
    private View mGroupToAuthen;
    private TextView mAll;
    private TextView mNormal;
    private TextView mWeituo;
    private ConstraintLayout mGroupChoose;
    private FloatButton mFloatButton;
    private View mDivider3;
    private TextView mOrderType;
    private TextView mOrderPrepareTime;
    private TextView mToAuthen;
    private ConstraintLayout mGroupSort;
    private View mDivider2;
    private TextView mFloatText;
    /**
     * The only manager instance used by the rows. It is created in initView before the first row
     * can be bound.
     */
    private TakeRejectManager mTakeRejectManager;
    /**
     * Shared with other code through GrabOrderModel.getInstance. The request key fields on it
     * decide which replies this fragment accepts.
     */
    private GrabOrderModel mModel;
    private View divider3;
    private View mRightDot;

    /**
     * Uses a page size of 50, which matches the size < page * 50 end check in onFinish and the
     * page size used by getSpecificCargoLoading. The cache is not forced clear.
     */
    private void getTakeHomeData(final int page, final int carrier_mode, final String assign_time_sort) {
        getTakeHomeData(page, 50, carrier_mode, assign_time_sort, false);
    }

    /**
     * Records this call's parameters as the latest request, then posts it. Each callback compares
     * those fields with its own captured arguments, so only the newest request may change the
     * list. Example: page 1 with mode 0 is in flight when the user picks mode 1.
     * currentCarrierMode becomes 1, and the mode 0 reply then fails the check in onSuccess,
     * onError and onFinish and is ignored. forceClearCache is passed through to PagingData.insert
     * as removePage.
     */
    private void getTakeHomeData(final int page, final int page_size, final int carrier_mode, final String assign_time_sort, final boolean forceClearCache) {
        // 记录最新请求的参数，用于判断返回结果是否对应最新请求
        mModel.currentPage = page;
        mModel.currentPageSize = page_size;
        mModel.currentCarrierMode = carrier_mode;
        mModel.currentAssignTimeSort = assign_time_sort;

        // The four form parameters select the page, the page size, the carrier mode filter and the
        // assign time order. AesCallBack turns the reply into a TakeHomeModel before onSuccess
        // runs.
        OkGo.<TakeHomeModel>post("https://api.freight.example/index.php/driverApi/V1_0_6/index/takeHome")
                .params("page", page)
                .params("page_size", page_size)
                .params("carrier_mode", carrier_mode)
                .params("assign_time_sort", assign_time_sort)
                .execute(new AesCallBack<TakeHomeModel>(getContext(), false) {
                    // Set only by onError. onFinish reads it to tell a failed later page from a
                    // short final page. Each request has its own callback object, so the flag
                    // never carries over between requests.
                    private boolean mFailed;
                    @Override
                    public void onStart(Request<TakeHomeModel, ? extends Request> request) {
                        // Closes any pull-to-refresh header at once, then shows the fragment's own
                        // progress through onProgressStart.
                        mRefresh.finishRefresh(0);
                        super.onStart(request);
                        onProgressStart();
                    }

                    @Override
                    public void onSuccess(Response<TakeHomeModel> response) {
                        onProgressEnd();
                        super.onSuccess(response);
                        // Runs before the staleness check, so every successful reply, stale ones
                        // included, re-checks whether the auth hint bar should show.
                        requestViewToAuthenVisible();

                        final TakeHomeModel takeHomeModel = response.body();
                        // 无数据或不是最新请求的返回则忽略
                        if (takeHomeModel == null || mModel.currentPage != page || mModel.currentPageSize != page_size || mModel.currentCarrierMode != carrier_mode || !Objects.equals(mModel.currentAssignTimeSort, assign_time_sort)) {
                            return;
                        }

                        // 保存对象
                        mModel.mSelfTakeHomeModel = takeHomeModel;
                        if (takeHomeModel != null) {
                            List<TakeHomeModel.CargoLoadingInfo> cargoLoadingInfo = takeHomeModel.cargoLoadingInfo;
                            if (cargoLoadingInfo != null) {
                                // Stores this page under the mode and sort key, then gives the
                                // recycler the whole cached list rather than just this page, so
                                // load more appends and page 1 replaces what the cache holds.
                                PagingData pagingData = mModel.getPagingData();
                                pagingData.insert(carrier_mode, assign_time_sort, page, page_size, cargoLoadingInfo, forceClearCache);
                                List<TakeHomeModel.CargoLoadingInfo> data = pagingData.getData();

                                mRecyclerModelView.setDataAndNotify(data);
                            }
                        }

                        // driverInfo can be absent from a reply. The auth flag is then left as it
                        // was.
                        final TakeHomeModel.DriverInfo driverInfo = mModel.mSelfTakeHomeModel.driverInfo;
                        if (driverInfo != null) {
                            setAuthStateToView(driverInfo);
                        }
                        // A count above zero shows the floating button with a badge. Zero or less
                        // hides the button entirely.
                        int is_in_transit = mModel.mSelfTakeHomeModel.getIs_in_transit();
                        if (is_in_transit > 0) {
                            // 待装卸的运输单数量
                            mFloatButton.setVisibility(View.VISIBLE);
                            setLoadUnLoadCount(is_in_transit);
                        } else {
                            mFloatButton.setVisibility(View.GONE);
                        }
                        // messageTotalCount arrives as a string. A null or non-numeric value
                        // throws, and the exception is swallowed, so the dot keeps its previous
                        // state.
                        try {
                            int i = Integer.parseInt(mModel.mSelfTakeHomeModel.messageTotalCount);
                            if (i > 0) {
                                // 通知红点
                                mRightDot.setVisibility(View.VISIBLE);
                            } else {
                                mRightDot.setVisibility(View.INVISIBLE);
                            }
                        } catch (Exception ignore) {
                        }
                    }

                    // Malformed JSON is only logged as the raw text and the exception message.
                    // onError and onFinish still govern the list state.
                    @Override
                    protected void onJsonSyntaxException(String s, JsonSyntaxException e) {
                        Logger.d(s);
                        Logger.e(e.getMessage());
                    }

                    // A failure marks mFailed and, if this is still the latest request, passes
                    // null as the page's items to insert with the same key. The list is then
                    // redrawn from whatever the cache now holds.
                    @Override
                    public void onError(Response<TakeHomeModel> response) {
                        onProgressEnd();
                        super.onError(response);
                        mFailed = true;

                        // 不是最新请求的返回则忽略
                        if (mModel.currentPage != page || mModel.currentPageSize != page_size || mModel.currentCarrierMode != carrier_mode || !Objects.equals(mModel.currentAssignTimeSort, assign_time_sort)) {
                            return;
                        }

                        // 添加空数据到对应缓存中
                        PagingData pagingData = mModel.getPagingData();
                        pagingData.insert(carrier_mode, assign_time_sort, page, page_size, null, forceClearCache);
                        List<TakeHomeModel.CargoLoadingInfo> data = pagingData.getData();

                        mRecyclerModelView.setDataAndNotify(data);
                    }

                    // Runs after success or error. For the latest request only, it closes the
                    // refresh, shows the empty view or the sort bar, decides whether more pages
                    // may exist and syncs the sort icon.
                    @Override
                    public void onFinish() {
                        onProgressEnd();
                        super.onFinish();

                        // 不是最新请求的返回则忽略
                        if (mModel.currentPage != page || mModel.currentPageSize != page_size || mModel.currentCarrierMode != carrier_mode || !Objects.equals(mModel.currentAssignTimeSort, assign_time_sort)) {
                            return;
                        }
                        mRefresh.finishRefresh(0);
                        int size = mModel.getPagingData().size();
                        // An empty cache shows the empty view. The sort group is hidden only under
                        // mode 0 and left as it is under modes 1 and 2.
                        if (size == 0) {
                            mRecyclerModelView.setDataAndNotify(null);
                            if(carrier_mode == 0){

                            mGroupSort.setVisibility(View.GONE);
                            }
                        } else {
                            mGroupSort.setVisibility(View.VISIBLE);
                        }
                        // A short page ends paging. With 30 items cached after page 1, 30 < 50,
                        // so the no-more-data footer is shown, and so it is after a later page
                        // that returns fewer than 50 items. A failed later page leaves load-more open.
                        if ((page == 1 || !mFailed) && size < page * 50) {
                            mRefresh.finishLoadMoreWithNoMoreData();
                        } else {
                            if (!mRefresh.isEnableLoadMore()) {
                                mRefresh.setEnableAutoLoadMore(true);
                                mRefresh.setEnableLoadMore(true);
                            }
                            mRefresh.finishLoadMore();
                        }
                        // 排序
                        if (mModel.assignTimeSort.equals("DESC")) {
                            if (mModel.sortResource != R.drawable.ic_sort_sort) {
                                mModel.sortResource = R.drawable.ic_sort_sort;
                                mLogoOrderPrepareTime.setImageResource(R.drawable.ic_sort_sort);
                            }
                        } else {
                            if (mModel.sortResource != R.drawable.ic_sort_sort_reverse) {
                                mModel.sortResource = R.drawable.ic_sort_sort_reverse;
                                mLogoOrderPrepareTime.setImageResource(R.drawable.ic_sort_sort_reverse);
                            }
                        }
                    }
                });
    }

    /**
     * Badge text for the pending count. 0 or less hides it, 1 to 99 shows the number, and 100 or
     * more shows 99+; for example 120 shows 99+.
     */
    private void setLoadUnLoadCount(int num) {
        TextView countTV;
        countTV = mFloatButton.findViewById(R.id.count);
        if (num <= 0) {
            countTV.setVisibility(View.GONE);
        } else {
            countTV.setVisibility(View.VISIBLE);
            if (num < 100) {
                countTV.setText(String.valueOf(num));
            } else {
                countTV.setText("99+");
            }
        }
    }

    /**
     * Kept as a named entry point for GrabOrderModel.notifyLoadUnLoadCountChanged. It only
     * delegates to getWaitLoadUnload.
     */
    private void updateLoadUnLoadCount() {
        getWaitLoadUnload();
    }

    /**
     * A one-item takeHome request with mode 0 and DESC, used only for the in-transit count and the
     * message count. It neither writes the model's current request fields nor touches the cache,
     * so list replies in flight stay valid. It also shows no progress.
     */
    private void getWaitLoadUnload() {
        OkGo.<TakeHomeModel>post("https://api.freight.example/index.php/driverApi/V1_0_6/index/takeHome")
                .params("page", 1)
                .params("page_size", 1)
                .params("carrier_mode", 0)
                .params("assign_time_sort", "DESC")
                .execute(new AesCallBack<TakeHomeModel>(getContext(), false) {
                    @Override
                    public void onStart(Request<TakeHomeModel, ? extends Request> request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<TakeHomeModel> response) {
                        super.onSuccess(response);
                        final TakeHomeModel takeHomeModel = response.body();
                        int is_in_transit = takeHomeModel.getIs_in_transit();
                        if (is_in_transit > 0) {
                            // 待装卸的运输单数量
                            mFloatButton.setVisibility(View.VISIBLE);
                            setLoadUnLoadCount(is_in_transit);
                        } else {
                            mFloatButton.setVisibility(View.GONE);
                        }
                        try {
                            int i = Integer.parseInt(takeHomeModel.messageTotalCount);
                            if (i > 0) {
                                // 通知红点
                                mRightDot.setVisibility(View.VISIBLE);
                            } else {
                                mRightDot.setVisibility(View.INVISIBLE);
                            }
                        } catch (Exception ignore) {
                        }
                    }

                    @Override
                    public void onError(Response<TakeHomeModel> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    /**
     * Searches for an order by sn using the current filter. Each page of 50 is added to the same
     * cache, then the whole cache is scanned. The search stops when the order is found and its
     * detail opens, or when a page is short. Otherwise it calls itself for the next page. Example:
     * the order sits on page 3, so pages 1 and 2 each return 50 items without a match, and page 3
     * matches.
     */
    private void getSpecificCargoLoading(final String id, final String sn, final int page) {
        OkGo.<TakeHomeModel>post("https://api.freight.example/index.php/driverApi/V1_0_6/index/takeHome")
                .params("page", page)
                .params("page_size", 50)
                .params("carrier_mode", mModel.carrierMode)
                .params("assign_time_sort", mModel.assignTimeSort)
                .execute(new AesCallBack<TakeHomeModel>(getContext(), false) {
                    @Override
                    public void onStart(Request<TakeHomeModel, ? extends Request> request) {
                        onProgressStart();
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<TakeHomeModel> response) {
                        onProgressEnd();
                        super.onSuccess(response);
                        final TakeHomeModel takeHomeModel = response.body();
                        if (takeHomeModel != null) {
                            List<TakeHomeModel.CargoLoadingInfo> cargoLoadingInfo = takeHomeModel.cargoLoadingInfo;
                            if (cargoLoadingInfo != null) {
                                PagingData pagingData = mModel.getPagingData();
                                // Uses the same key and page size as the list, so found pages join
                                // the list's cache. The recycler is not notified here, so they
                                // appear at its next redraw.
                                pagingData.insert(mModel.carrierMode, mModel.assignTimeSort, page, 50, cargoLoadingInfo, false);

                                // 跳转到订单详情
                                if (skipToGrabOrderDetail(id, sn)) {
                                    Log.e(TAG, "onSuccess: 跳转到订单详情" + sn, null);
                                    return;
                                }

                                // 继续查找
                                if (cargoLoadingInfo.size() == 0 || cargoLoadingInfo.size() < 50) {
                                    Log.e(TAG, "onSuccess: 没有找到指定订单" + sn, null);
                                    return;
                                }

                                getSpecificCargoLoading(id, sn, pagingData.getNextPage());
                            }
                        }
                    }

                    // A failed page ends the search. Nothing retries, and the cache keeps the
                    // pages already added.
                    @Override
                    public void onError(Response<TakeHomeModel> response) {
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
     * Linear scan of the cached list by cargo_loading_sn. On a match it opens the detail screen
     * with the stored driver info, the item and its index in the cache, and returns true.
     * Objects.equals means a null sn matches only an item whose sn is also null.
     */
    private boolean skipToGrabOrderDetail(String id, String sn) {
        List<TakeHomeModel.CargoLoadingInfo> data = mModel.mPagingData.getData();
        for (int i = 0, size = data.size(); i < size; i++) {
            TakeHomeModel.CargoLoadingInfo cargoLoadingInfo = data.get(i);
            if (Objects.equals(cargoLoadingInfo.cargo_loading_sn, sn)) {
                GrabOrderDetailActivity.start(getContext(), mModel.mSelfTakeHomeModel.driverInfo, cargoLoadingInfo,i);
                return true;
            }
        }
        return false;
    }

    /**
     * The hint bar always opens the auth info list. authenPassed becomes true only when
     * person_status is 2, driver_licence_status is 2 and sign_status is 1. The first failing check
     * returns with false, for example person 2 with licence 1.
     */
    private void setAuthStateToView(TakeHomeModel.DriverInfo driverInfo) {
        int person_status = driverInfo.person_status;
        int driver_licence_status = driverInfo.driver_licence_status;
        int sign_status = driverInfo.sign_status;

        // 认证信息
        mGroupToAuthen.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                MobclickAgent.onEvent(v.getContext(),"Screeningrecognition_click");

                MyAuthInfoListActivity.start(v.getContext());
            }
        });
        if (person_status != 2) {
            mModel.authenPassed = false;
            return;
        }
        if (driver_licence_status != 2) {
            mModel.authenPassed = false;
            return;
        }
        if (sign_status != 1) {
            mModel.authenPassed = false;
            return;
        }
        // 所有都通过
        mModel.authenPassed = true;
    }

    /**
     * 认证未全部通过时取一条数据，判断是否有配载单
     */
    private Subscription mSubscribe;

    /**
     * Cancels any earlier check so only the newest result sets the hint bar. It loads the user
     * info first: a fully passed user hides the bar and the chain stops at the filter. Otherwise
     * it fetches one takeHome item and shows the bar only when at least one order exists.
     */
    private void requestViewToAuthenVisible() {
        // 取消之前的请求
        if (mSubscribe != null && !mSubscribe.isUnsubscribed()) {
            mSubscribe.unsubscribe();
        }

        mSubscribe = TmsApiFactory.url_user_info(getContext())
                .filter(new Func1<PersonInfoModel, Boolean>() {
                    @Override
                    public Boolean call(PersonInfoModel personInfoModel) {
                        int person_status = personInfoModel.person_status;
                        int driver_licence_status = personInfoModel.driver_licence_status;
                        int sign_status = personInfoModel.sign_status;

                        boolean needAuth = true;
                        // The same three thresholds as setAuthStateToView, applied here to the
                        // fresh user info rather than to the driverInfo cached in the list reply.
                        if (person_status == 2 && driver_licence_status == 2 && sign_status == 1) {
                            needAuth = false;
                        }

                        if (!needAuth) {
                            mGroupToAuthen.setVisibility(View.GONE);
                        }
                        return needAuth;
                    }
                })
                .flatMap(new Func1<PersonInfoModel, Observable<TakeHomeModel>>() {
                    @Override
                    public Observable<TakeHomeModel> call(PersonInfoModel personInfoModel) {
                        return TmsApiFactory.url_take_home_just_1(getContext());
                    }
                })
                .subscribe(new rx.Observer<TakeHomeModel>() {
                    @Override
                    public void onNext(TakeHomeModel takeHomeModel) {
                        if (takeHomeModel.cargoLoadingInfo != null && takeHomeModel.cargoLoadingInfo.size() > 0) {
                            mGroupToAuthen.setVisibility(View.VISIBLE);
                        } else {
                            mGroupToAuthen.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    // Errors are ignored, so on failure the bar keeps whatever visibility it had.
                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Driver info fetch that shows the fragment's progress while running and pushes the new info
     * into the model, which then re-applies the auth flag.
     */
    private class DriverInfoUpdate extends UpdateDriverInfoData {

        @Override
        protected void onStarted() {
            super.onStarted();
            onProgressStart();
        }

        @Override
        protected void onFinished() {
            super.onFinished();
            onProgressEnd();
        }

        @Override
        protected void onGetNewData(TakeHomeModel.DriverInfo driverInfo) {
            super.onGetNewData(driverInfo);
            mModel.updateDriverInfo(driverInfo);
        }
    }

    /**
     * Asks the server for a signing URL, then opens SignActivity with it under the url extra.
     * Progress is shown from start to finish.
     */
    private void startSignActivity() {
        OkGo.<SignActivity.SignUrl>post("https://api.freight.example/index.php/driverApi/V1_0_6/goToSignCarriage")
                .execute(new AesCallBack<SignActivity.SignUrl>(getContext(), false) {
                    @Override
                    public void onStart(Request<SignActivity.SignUrl, ? extends Request> request) {
                        onProgressStart();
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<SignActivity.SignUrl> response) {
                        startActivity(new Intent(getContext(), SignActivity.class).putExtra("url", response.body().url));
                    }

                    @Override
                    public void onFinish() {
                        onProgressEnd();
                        super.onFinish();
                    }
                });
    }

    /**
     * Refreshes the pending count and the message dot ahead of the list, through the light
     * one-item request.
     */
    public void onPageSelected() {
        // 提前请求
        getWaitLoadUnload();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Asks the host activity to switch to page 0. It relies on the host being MainSijiActivity and
     * does nothing when the fragment is detached.
     */
    public void requestPageSelected() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ((MainSijiActivity) activity).setCurrentPage(0);
        }
    }

    /**
     * Binds the manager's hooks to this screen: progress for each request, driver info into the
     * model, a toast after a reject and list reloads after failures.
     */
    private class TakeRejectManager extends OrderTakeRejectManager {
        @Override
        protected void onStart() {
            onProgressStart();
        }

        @Override
        protected void onFinish() {
            onProgressEnd();
        }

        @Override
        protected void onDriverInfoUpdate(TakeHomeModel.DriverInfo driverInfo) {
            super.onDriverInfoUpdate(driverInfo);
            mModel.updateDriverInfo(driverInfo);
        }

        @Override
        protected void onRejectSuccess() {
            super.onRejectSuccess();
            ToastUtils.showShort(getContext(), "拒绝接单操作成功");
        }

        /**
         * After a failed take, checks the order by id. A status other than 0 or a failed check
         * reloads page 1. A status of 0 leaves the list as it is.
         */
        @Override
        protected void onTakeError(String cargoLoadingId) {
            super.onTakeError(cargoLoadingId);
            TmsApiFactory.cargoLoadingVerifyById(getContext(), cargoLoadingId)
                    .subscribe(new rx.Observer<CanLoadModel>() {
                        @Override
                        public void onError(Throwable e) {
                            getTakeHomeData(1, mModel.carrierMode, mModel.assignTimeSort);
                        }

                        @Override
                        public void onNext(CanLoadModel canLoadModel) {
                            if (canLoadModel.status != 0) {
                                getTakeHomeData(1, mModel.carrierMode, mModel.assignTimeSort);
                            }
                        }

                        @Override
                        public void onCompleted() {

                        }
                    });
        }

        /**
         * A failed reject reloads page 1 with the current filter, so the row shows the server's
         * current state.
         */
        @Override
        protected void onRejectError(String cargoLoadingId) {
            super.onRejectError(cargoLoadingId);
            getTakeHomeData(1, mModel.carrierMode, mModel.assignTimeSort);
        }
    }

    /**
     * One list row. item comes from the base holder. The row's buttons hand the item and its
     * adapter position to the shared take and reject manager.
     */
    private class CargoLoadingInfoHolder extends RecyclerModelView.ModelViewHolder<TakeHomeModel.CargoLoadingInfo> implements LifecycleObserver {
        private final TextView mTagType;
        private final TextView mTimeStartTrans;
        private final TextView mDistance;
        private final ImageView mLogoTargetArrow;
        private final TextView mCityFrom;
        private final TextView mCityTo;
        private final TextView mFromDistance;
        private final TextView mGoodsWeight;
        private final View mDivider1;
        private final TextView mGoodsType;
        private final TextView mCompany;
        private final ImageView mLogoPhoneCall;
        private final View mDivider;
        private final Button mAcceptOrder;
        private final Button mRefuseOrder;
        private final TextView mTagCast;

        private Subscription mSubscribe;

        public CargoLoadingInfoHolder(View view) {
            super(view);
            mTagType = view.findViewById(R.id.tagType);
            mTimeStartTrans = view.findViewById(R.id.timeStartTrans);
            mDistance = view.findViewById(R.id.distance);
            mLogoTargetArrow = view.findViewById(R.id.logoTargetArrow);
            mCityFrom = view.findViewById(R.id.cityFrom);
            mCityTo = view.findViewById(R.id.cityTo);
            mFromDistance = view.findViewById(R.id.fromDistance);
            mGoodsWeight = view.findViewById(R.id.goodsWeight);
            mDivider1 = view.findViewById(R.id.divider1);
            mGoodsType = view.findViewById(R.id.goodsType);
            mCompany = view.findViewById(R.id.company);
            mLogoPhoneCall = view.findViewById(R.id.logoPhoneCall);
            mDivider = view.findViewById(R.id.divider);
            mAcceptOrder = view.findViewById(R.id.acceptOrder);
            mRefuseOrder = view.findViewById(R.id.refuseOrder);
            mTagCast = view.findViewById(R.id.tagCast);

            // 跳转到订单详情
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(v.getContext(),"Clicktoviewthestowagelist_click");

                    GrabOrderDetailActivity.start(v.getContext(), mModel.mSelfTakeHomeModel.driverInfo, item,getAdapterPosition());
                }
            });

            // 电话通知
            mLogoPhoneCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(v.getContext(),"Makeacall_click");

                    String staff_phone = item.staff_phone;
                    if (TextUtils.isEmpty(staff_phone)) {
                        ToastUtils.showShort(v.getContext(), "未设置电话");
                        return;
                    }
                    CallUtils.call(v.getContext(), staff_phone);
                }
            });

            // 拒绝接单
            mRefuseOrder.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    MobclickAgent.onEvent(v.getContext(),"Refusetoacceptorders_click");

                    mTakeRejectManager.showRejectDialog(v.getContext(), getAdapterPosition(), item.id);
                }
            });

            // 立即接单
            mAcceptOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(v.getContext(),"Takeordersimmediately_click");

                    mTakeRejectManager.checkState(v.getContext(), mModel.mSelfTakeHomeModel.driverInfo, item, getAdapterPosition());
                }
            });
        }

        /**
         * carrier_mode 2 gets the entrusted tag and hides the cost tag. Any other mode gets the
         * normal tag. Then cargo_loading_type 0 marks the order as internal, and any other type
         * shows driver_freight through ViewUtils.castOrder.
         */
        @Override
        protected void onBindModelToView(TakeHomeModel.CargoLoadingInfo info) {
            // 类型
            if (this.item.carrier_mode == 2) {
                mTagType.setText("委托人");
                mTagType.setBackgroundResource(R.drawable.ic_grab_order_type_2);

                ViewUtils.visibleGone(mTagCast);
            } else {
                mTagType.setText("普通");
                mTagType.setBackgroundResource(R.drawable.ic_grab_order_type);

                mTagCast.setVisibility(View.VISIBLE);
                if (this.item.cargo_loading_type == 0) {
                    // 内部单
                    ViewUtils.innerOrder(mTagCast);

                } else {
                    // 外部单
                    String driver_freight = item.driver_freight;
                    ViewUtils.castOrder(mTagCast, driver_freight);
                }
            }

            // 发车时间
            String departure_time_str = item.departure_time_str;
            // An empty departure time shows the unknown text. Otherwise the string is inserted
            // into the expected departure sentence.
            if (TextUtils.isEmpty(departure_time_str)) {
                mTimeStartTrans.setText("预计发车时间未知");
            } else {
                mTimeStartTrans.setText(String.format("预计%s发车", departure_time_str));
            }

            // 城市
            // 发货地
            String departure_place_area = item.departure_place_area;
            // Picks parts of the split area. If parts 1 and 2 are set it shows 1+2. If 0 and 2 are
            // set but 1 is empty it shows 2. If 0 and 1 are set but 2 is empty it shows 0+1.
            // Otherwise it shows 0. Examples: [P,C,D] gives CD, [P,"",D] gives D, [P,C,""] gives
            // PC. Any exception, such as fewer than three parts, is swallowed and leaves the text
            // the view already had.
            if (TextUtils.isEmpty(departure_place_area)) {
                mCityFrom.setText("位置未知");
            } else {
                try {
                    String[] split = ViewUtils.split(departure_place_area);
                    String result;
                    if (!TextUtils.isEmpty(split[1]) && !TextUtils.isEmpty(split[2])) {
                        result = split[1] + split[2];
                    } else if (!TextUtils.isEmpty(split[0]) && TextUtils.isEmpty(split[1]) && !TextUtils.isEmpty(split[2])) {
                        result = split[2];
                    } else if (!TextUtils.isEmpty(split[0]) && !TextUtils.isEmpty(split[1]) && TextUtils.isEmpty(split[2])) {
                        result = split[0] + split[1];
                    } else {
                        result = split[0];
                    }
                    mCityFrom.setText(result);
                } catch (Exception ignore) {

                }
            }
            // 到货地
            String destination_area = item.destination_area;
            // Same part selection as the departure city, applied to destination_area.
            if (TextUtils.isEmpty(destination_area)) {
                mCityTo.setText("位置未知");
            } else {
                try {
                    String[] split = ViewUtils.split(destination_area);
                    String result;
                    if (!TextUtils.isEmpty(split[1]) && !TextUtils.isEmpty(split[2])) {
                        result = split[1] + split[2];
                    } else if (!TextUtils.isEmpty(split[0]) && TextUtils.isEmpty(split[1]) && !TextUtils.isEmpty(split[2])) {
                        result = split[2];
                    } else if (!TextUtils.isEmpty(split[0]) && !TextUtils.isEmpty(split[1]) && TextUtils.isEmpty(split[2])) {
                        result = split[0] + split[1];
                    } else {
                        result = split[0];
                    }
                    mCityTo.setText(result);
                } catch (Exception ignore) {

                }
            }
            // 配载距离
            int distance = this.item.distance;
            mDistance.setText(distance + "km");

            // 装货地距离
            mFromDistance.setText("距离计算中");
            mFromDistance.setVisibility(View.VISIBLE);
            double currentDistance = this.item.currentDistance;
            mSubscribe = RoutSearch.search(getContext(), this.item.departure_place_lat, this.item.departure_place_lng, currentDistance)
                    .subscribe(new rx.Observer<Double>() {
                        @Override
                        public void onNext(Double val) {
                            item.currentDistance = val;
                            mFromDistance.setText(String.format("距您约%.1fkm", val / 1000));
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Only an IllegalStateException whose message contains permission deny
                            // hides the distance. Any other error leaves the placeholder text
                            // showing.
                            if (e instanceof IllegalStateException && e.getMessage().contains("permission deny")) {
                                // gps权限失败
                                mFromDistance.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
            // 货物类型
            String first_goods_name = item.first_goods_name;
            if (TextUtils.isEmpty(first_goods_name)) {
                mGoodsType.setText("");
            } else {
                // Goods names longer than 6 characters are cut to their first 6 characters plus
                // three dots. An 8-character name keeps characters 1 to 6.
                if (first_goods_name.length() > 6) {
                    first_goods_name = first_goods_name.substring(0, 6) + "...";
                }
                mGoodsType.setText(first_goods_name);
            }
            // 货物重量
            String gross_weight = item.gross_weight;
            gross_weight = StringUtils.drop0(gross_weight, 0);
            mGoodsWeight.setText("约" + gross_weight + "吨");
            // 委托公司
            String ent = item.ent;
            if (TextUtils.isEmpty(ent)) {
                mCompany.setText("");
            } else {
                mCompany.setText(ent);
            }
        }

        /**
         * Cancels the route search still running, so a recycled row never receives a late distance
         * for the item it showed before.
         */
        @Override
        protected void onUnbindModelToView() {
            if (mSubscribe != null && !mSubscribe.isUnsubscribed()) {
                mSubscribe.unsubscribe();
            }
        }
    }

    /**
     * Negative positions, such as the -1 a holder reports when it has no adapter position, are
     * ignored.
     */
    private void notifyItemRemoved(int adapterPosition) {
        if (adapterPosition >= 0)
            mRecyclerModelView.notifyItemRemoved(adapterPosition);
    }

    private void notifyDataSetChanged() {
        mRecyclerModelView.notifyDataSetChanged();
    }

    /**
     * Cache keyed by carrier mode and sort. An insert whose key differs from the last one clears
     * all data first and then stores the new key. Example: pages cached for mode 0 DESC are
     * dropped by the first insert for mode 1. The defaults, 0 and DESC, equal the model's
     * defaults, so the first insert does not clear.
     */
    private static class PagingData extends PagingDataE<TakeHomeModel.CargoLoadingInfo> {
        private int carrierModeOld = 0;
        private String assignTimeSortOld = "DESC";


        public void insert(int carrierMode, String assignTimeSort, int page, int pageSize, List<TakeHomeModel.CargoLoadingInfo> cargoLoadingInfo, boolean removePage) {
            if (carrierMode != carrierModeOld || !Objects.equals(assignTimeSort, assignTimeSortOld)) {
                data.clear();
                insert(page, pageSize, cargoLoadingInfo, removePage);
                carrierModeOld = carrierMode;
                assignTimeSortOld = assignTimeSort;
            } else {
                insert(page, pageSize, cargoLoadingInfo, removePage);
            }
        }
    }

    /**
     * Stops the auth hint query and detaches the model, so later notifications see mViewHolder as
     * null and do nothing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSubscribe != null && !mSubscribe.isUnsubscribed()) {
            mSubscribe.unsubscribe();
        }
        mModel.clear();
    }

    /**
     * Static state shared across the app. It holds the filter, the cache, the key of the latest
     * list request and the last takeHome reply. mViewHolder is null whenever no fragment is bound,
     * and the methods that touch views check it first, apart from resetSearch, which relies on its
     * callers checking.
     */
    public static class GrabOrderModel {
        // 实名+驾驶证+签约信息
        private boolean authenPassed;
        /**
         * Filter value sent to the server: 0 for all, 1 for normal, 2 for entrusted.
         */
        private int carrierMode = 0;
        private String assignTimeSort = "DESC";
        private PagingData mPagingData = new PagingData();
        private int sortResource;
        private GrabOrderFragment mViewHolder;
        private TakeHomeModel mSelfTakeHomeModel;
        /**
         * Key of the newest list request. getTakeHomeData writes all four fields before posting,
         * and its callbacks accept only replies with an equal key.
         */
        public int currentCarrierMode;
        private String currentAssignTimeSort;
        public int currentPage;
        public int currentPageSize;
        private static GrabOrderModel model;


        private GrabOrderModel() {
        }

        /**
         * Builds the instance on first use and again after clear has set the static reference to
         * null.
         */
        public static GrabOrderModel getInstance() {
            if (model == null) {
                model = new GrabOrderModel();
            }
            return model;
        }

        /**
         * Label for the analytics event. Any mode other than 1 or 2 reports as all.
         */
        public String getCarrierModeString() {
            if (carrierMode == 0) {
                return "全部";
            } else if (carrierMode == 1) {
                return "普通";
            } else if (carrierMode == 2) {
                return "委托人";
            }
            return "全部";
        }

        public PagingData getPagingData() {
            return mPagingData;
        }

        /**
         * Removes a row after its order is taken or rejected elsewhere. It acts only when the
         * position is below the cache size and a fragment is bound. It then re-checks the auth
         * hint bar and shows the empty view or the sort group to match what is left.
         */
        public void remove(int position) {
            if (position < mPagingData.size() && mViewHolder != null) {
                // 删除item
                mViewHolder.notifyItemRemoved(position);
                mPagingData.data.remove(position);
                // 通知查看认证信息
                mViewHolder.requestViewToAuthenVisible();
                // 如果没有数据，那么设置为空
                if (mPagingData.data.size() == 0) {
                    if(carrierMode == 0) {

                        mViewHolder.mGroupSort.setVisibility(View.GONE);
                    }
                    mViewHolder.mRecyclerModelView.setDataAndNotify(null);
                } else {
                    mViewHolder.mGroupSort.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Detaches the fragment and nulls the static reference. The cache and filter of this
         * instance are not reset, but getInstance can no longer return them.
         */
        public void clear() {
            mViewHolder = null;
            mSelfTakeHomeModel = null;
            model = null;
        }

        public void notifyReadAll() {
            if (mViewHolder != null) {
                mViewHolder.mRightDot.setVisibility(View.INVISIBLE);
            }
        }

        public void notifyAuthStateChanged() {
            if (mViewHolder != null) {
                mViewHolder.requestViewToAuthenVisible();
            }
        }

        /**
         * Stores fresh driver info in the last reply and re-applies the auth flag. It needs a
         * fragment bound and mSelfTakeHomeModel already set by a successful list reply.
         */
        public void updateDriverInfo(TakeHomeModel.DriverInfo driverInfo) {
            if (mViewHolder != null) {
                mSelfTakeHomeModel.driverInfo = driverInfo;
                if (driverInfo != null) {
                    mViewHolder.setAuthStateToView(driverInfo);
                }
            }
        }

        /**
         * Re-checks the auth hint, then on the UI thread resets the filter to all and DESC,
         * scrolls to the top and refreshes, so a new order appears at the head of the list.
         */
        public void notifyNewOrder() {
            if (mViewHolder != null) {
                // 通知查看认证信息
                mViewHolder.requestViewToAuthenVisible();
                mViewHolder.mRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        // 移动到第一个
                        resetSearch();

                        mViewHolder.mRecycler.scrollToPosition(0);
                        mViewHolder.mRefresh.autoRefresh();
                    }
                });
            }
        }

        /**
         * When the foreground activity is not MainSijiActivity on page 0, shows a top banner on
         * the UI thread. Tapping it asks for page 0 and starts the main activity.
         */
        public void requestCurrentPage(Context context) {
            final Activity activity = ((MyApplication) context.getApplicationContext()).getActivity();
            if (activity instanceof MainSijiActivity && ((MainSijiActivity) activity).getCurrent() == 0) {
                // 当前已是首页
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new TopNotify() {
                        @Override
                        protected void onClick(View v) {
                            super.onClick(v);

                            MainSijiActivity.ActivityModel.getInstance().requestToPage(0);
                            MainSijiActivity.start(v.getContext());
                        }
                    }.show(activity);
                }
            });
        }

        /**
         * Any cancelled order triggers a full refresh of the current filter.
         */
        public void notifyGrabOrderCancel(String cargoLoadingSn) {
            if (mViewHolder != null) {
                // 刷新当前列表
                mViewHolder.mRefresh.autoRefresh();
            }
        }

        /**
         * Posted to the refresh layout, so the count request always runs on the UI thread.
         */
        public void notifyWaitLoadUnloadChanged() {
            if (mViewHolder != null) {
                mViewHolder.mRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        // 刷新待装卸数量
                        mViewHolder.getWaitLoadUnload();
                    }
                });
            }
        }

        /**
         * A message change reuses the count request, because that reply also carries
         * messageTotalCount for the red dot.
         */
        public void notifyMessageChanged() {
            notifyWaitLoadUnloadChanged();
        }

        /**
         * If the order is already cached, its detail opens at once. Otherwise the filter is reset
         * and the search continues from the cache's next page.
         */
        public void messageNewCargoLoading(String id, String sn) {
            if (mViewHolder != null) {
                // 存在就跳转到订单详情，不存在则搜索
                if (mViewHolder.skipToGrabOrderDetail(id, sn))
                    return;

                // 搜索
                resetSearch();
                mViewHolder.getSpecificCargoLoading(id, sn, getPagingData().getNextPage());
            }
        }

        /**
         * Puts the filter, label, sort icon and highlights back to their defaults. The cache is
         * cleared and refreshed only when the last list request used another key. Callers must
         * make sure mViewHolder is not null.
         */
        private void resetSearch() {
            carrierMode = 0;
            assignTimeSort = "DESC";
            mViewHolder.mOrderType.setText("全部");
            sortResource = R.drawable.ic_sort_sort;
            mViewHolder.mLogoOrderPrepareTime.setImageResource(R.drawable.ic_sort_sort);
            mViewHolder.mAll.setSelected(true);
            mViewHolder.mNormal.setSelected(false);
            mViewHolder.mWeituo.setSelected(false);

            // Example: the last request used mode 2, so the cache is cleared and autoRefresh
            // reloads page 1 under mode 0 and DESC. If the last request already used 0 and DESC,
            // the cache is kept.
            if (currentCarrierMode != 0 || !Objects.equals(currentAssignTimeSort, "DESC")) {
                mPagingData.getData().clear();
                mViewHolder.mRefresh.autoRefresh();
            }
        }

        public void notifyLoadUnLoadCountChanged() {
            if (mViewHolder != null) {
                mViewHolder.updateLoadUnLoadCount();
            }
        }
    }

    /**
     * Take and reject flow shared by screens that list orders. Subclasses supply onStart and
     * onFinish around requests and may override the result hooks.
     */
    public abstract static class OrderTakeRejectManager {
        /**
         * 本地检测状态
         */
        public void checkState(final Context context, TakeHomeModel.DriverInfo driverInfo, TakeHomeModel.CargoLoadingInfo cargoLoadingInfo, int adapterPosition) {
            if (driverInfo.isStatusPassed()) {
                if (cargoLoadingInfo.cargo_loading_type == 0) {
                    // 内部单
                    toTakeInner(context, driverInfo, cargoLoadingInfo, adapterPosition);
                } else {
                    // 外部单
                    toTakeNormal(context, driverInfo, cargoLoadingInfo, adapterPosition);
                }
            } else {
                // 重新获取司机信息
                new DriverInfoUpdate(context, cargoLoadingInfo, adapterPosition).getDriverInfoData(context);
            }
        }

        /**
         * 内部单提示确认后接单
         */
        private void toTakeInner(final Context context, final TakeHomeModel.DriverInfo driverInfo, final TakeHomeModel.CargoLoadingInfo cargoLoadingInfo, final int adapterPosition) {
            if (cargoLoadingInfo.cargo_loading_type == 0) {
                // 内部单提示
                DiaUtils.showDia(context, "接单提示", "承接内部配载单不进行线上资金结算是否确认接单？", "取消", "确认接单", new DiaUtils.CallBack() {
                    @Override
                    public void ok() {
                        takeVerify(context, cargoLoadingInfo, adapterPosition, cargoLoadingInfo.carrier_mode);
                    }

                    @Override
                    public void cancel() {

                    }
                });
            }
        }

        /**
         * 外部单直接校验接单
         */
        private void toTakeNormal(final Context context, final TakeHomeModel.DriverInfo driverInfo, final TakeHomeModel.CargoLoadingInfo cargoLoadingInfo, final int adapterPosition) {
            if (cargoLoadingInfo.cargo_loading_type != 0) {
                takeVerify(context, cargoLoadingInfo, adapterPosition, cargoLoadingInfo.carrier_mode);
            }
        }

        /**
         * 判断实名认证
         */
        public void checkInnerAuthStatus(final Context context, TakeHomeModel.DriverInfo driverInfo, TakeHomeModel.CargoLoadingInfo cargoLoadingInfo, int adapterPosition) {
            // 实名认证
            int person_status = driverInfo.person_status;
            if (person_status == 0 ||person_status ==4||person_status ==3) {
                // 未实名认证
                DiaUtils.showDia(context, "温馨提示", "您需要完善实名认证后才可接单哦", "取消", "去完善", new DiaUtils.CallBack() {
                    @Override
                    public void ok() {
                        FaceAuthStatementActivity.start(context);
                    }

                    @Override
                    public void cancel() {

                    }
                });
            } else if (person_status == 1) {
                // 审核中
                ToastUtils.showShort(context, "请等待审核通过后继续操作");
            } else {
                // 内部单正常操作
                toTakeInner(context, driverInfo, cargoLoadingInfo, adapterPosition);
            }
        }

        /**
         * 判断实名、驾驶证和签约认证
         */
        public void checkNormalAuthStatus(final Context context, TakeHomeModel.DriverInfo driverInfo, TakeHomeModel.CargoLoadingInfo cargoLoadingInfo, final int adapterPosition) {
            // 实名认证
            int person_status = driverInfo.person_status;
            if (person_status == 0|| person_status ==4||person_status ==3) {
                // 未实名认证
                DiaUtils.showDia(context, "温馨提示", "您需要完善实名认证后才可接单哦", "取消", "去完善", new DiaUtils.CallBack() {
                    @Override
                    public void ok() {
                        FaceAuthStatementActivity.start(context);
                    }

                    @Override
                    public void cancel() {
                    }
                });
            } else if (person_status == 1) {
                // 审核中
                ToastUtils.showShort(context, "请等待审核通过后继续操作");
            } else {
                // 判断驾驶证
                int driver_licence_status = driverInfo.driver_licence_status;
                if (driver_licence_status == 0 ||driver_licence_status == 3||driver_licence_status ==4) {
                    // 驾驶证未认证
                    DiaUtils.showDia(context, "温馨提示", "您需要完善驾驶证信息后才可接单哦", "取消", "去完善", new DiaUtils.CallBack() {
                        @Override
                        public void ok() {
                            JszActivity.start(context,null,null);
                        }

                        @Override
                        public void cancel() {
                        }
                    });
                } else if (driver_licence_status == 1) {
                    // 审核中
                    ToastUtils.showShort(context, "请等待审核通过后继续操作");
                } else {
                    // 判断合同认证
                    int sign_status = driverInfo.sign_status;
                    if (sign_status != 1) {
                        // 没有签署合同
                        DiaUtils.showTips(context, "您需要完善签约信息才可接单哦", "温馨提示", "去签约", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new ToSign().startSignActivity(context);
                            }
                        });
                        return;
                    }
                    // 认证都通过，校验接单
                    takeVerify(context, cargoLoadingInfo, adapterPosition, cargoLoadingInfo.carrier_mode);
                }
            }
        }

        /**
         * Sends the order id, its carrier mode normalised so that 2 stays 2 and any other value
         * becomes 1, and its type. Success opens car selection with the item and position. Every
         * error calls onTakeError first.
         */
        public void takeVerify(final Context context, final TakeHomeModel.CargoLoadingInfo cargoLoadingInfo, final int adapterPosition, final int carrierMode) {
            OkGo.<Object>post("https://api.freight.example/index.php/driverApi/V1_0_6/index/takeVerify")
                    .params("cargo_loading_id", cargoLoadingInfo.id)
                    .params("carrier_mode", cargoLoadingInfo.carrier_mode == 2 ? 2 : 1)
                    .params("cargo_loading_type", cargoLoadingInfo.cargo_loading_type)
                    .execute(new AesCallBack<Object>(context, false) {
                        @Override
                        public void onStart(Request<Object, ? extends Request> request) {
                            super.onStart(request);

                            OrderTakeRejectManager.this.onStart();
                        }

                        @Override
                        public void onSuccess(Response<Object> response) {
                            super.onSuccess(response);
                            MobclickAgent.onEvent(context,"Selectvedfvrrhicle_click");

                            CarSelectActivity.start(context, cargoLoadingInfo, adapterPosition);
                            onTakeSuccess();
                        }

                        @Override
                        public void onError(Response<Object> response) {
                            super.onError(response);

                            onTakeError(""+cargoLoadingInfo.id);

                            String s = response.getException().toString();

                            // For mode 2 errors whose text contains 702, the text is split on '#':
                            // the message lies between the first and last '#', and the JSON
                            // follows the last one. Example: a#msg#{"consignor_driver_id":"7"}
                            // gives msg and that JSON. The button label depends on whether the
                            // message contains the expired wording.
                            if (carrierMode == 2 && s.contains("702")) {
                                // 需要二次确认
                                Log.e(TAG, "onError: " + s, null);

                                final int index0 = s.indexOf('#');
                                final int index1 = s.lastIndexOf('#');
                                final String json = s.substring(index1 + 1);
                                final String message = s.substring(index0 + 1, index1);
                                final String confirmStr = message.contains("已过期") ? "去签约" : "确定并签约";

                                DiaUtils.showSignDia(context, message, confirmStr, new DiaUtils.OnclickCallBAck() {
                                    @Override
                                    public void onClick(int which) {
                                        // Choice 0 closes the dialog. Any other choice reads
                                        // consignor_driver_id from the JSON and, when it is
                                        // present, requests a consignor signing URL and opens
                                        // SignActivity. Bad JSON is swallowed.
                                        switch (which) {
                                            case 0:
                                                break;
                                            default:
                                                try {
                                                    final JSONObject jsonObject = new JSONObject(json);
                                                    final String consignor_driver_id = jsonObject.optString("consignor_driver_id");
                                                    if (!TextUtils.isEmpty(consignor_driver_id)) {
                                                        OkGo.<MyConsignorListActivity.SignUrl>post("https://api.freight.example/index.php/driverApi/V1_0_6/goToSignConsignor")
                                                                .params("redirectUrl", "")
                                                                .params("consignor_driver_id", consignor_driver_id)
                                                                .execute(new AesCallBack<MyConsignorListActivity.SignUrl>(context, false) {
                                                                    @Override
                                                                    public void onStart(Request<MyConsignorListActivity.SignUrl, ? extends Request> request) {
                                                                        super.onStart(request);
                                                                        OrderTakeRejectManager.this.onStart();
                                                                    }

                                                                    @Override
                                                                    public void onSuccess(Response<MyConsignorListActivity.SignUrl> response) {
                                                                        context.startActivity(new Intent(context, SignActivity.class).putExtra("url", response.body().url));
                                                                    }

                                                                    @Override
                                                                    public void onFinish() {
                                                                        super.onFinish();
                                                                        OrderTakeRejectManager.this.onFinish();
                                                                    }
                                                                });
                                                    }
                                                } catch (JSONException e) {
                                                    // 解析异常
                                                }
                                                break;
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            OrderTakeRejectManager.this.onFinish();
                        }
                    });
        }

        protected void onGetMyConsignorUrl(String consignor_driver_id) {

        }

        protected void onTakeSuccess() {

        }

        protected void onTakeError(String cargoLoadingId) {

        }

        /**
         * Confirms before rejecting. Cancelling does nothing.
         */
        public void showRejectDialog(final Context context, final int adapterPosition, final int cargo_loading_id) {
            DiaUtils.showDia(context, "温馨提示", "您确定拒接此配载单吗？", "取消", "拒绝接单", new DiaUtils.CallBack() {
                @Override
                public void ok() {
                    reject(context, adapterPosition, cargo_loading_id);
                }

                @Override
                public void cancel() {

                }
            });
        }

        /**
         * 确认拒接
         */
        private void reject(final Context context, final int adapterPosition, final int cargo_loading_id) {
            rejectConfirm(context, adapterPosition, cargo_loading_id);
        }


        /**
         * Calls onStart before asking for one location fix, so the wait for the fix shows progress
         * too. driver_area becomes province, city and district joined by commas, such as P,C,D, or
         * stays empty when the fix fails. Success tells OrderStateManager which position went and
         * then calls onRejectSuccess.
         */
        private void rejectConfirm(final Context context, final int adapterPosition, final int cargo_loading_id) {
            onStart();
            GaoDeLocationUtils.requestLocationJustOne(context, new GaoDeLocationUtils.MyAMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    String locationProvince = "";
                    // 当前区域定位
                    if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        //解析定位结果
                        String province = aMapLocation.getProvince();//省信息
                        String city = aMapLocation.getCity();//城市信息
                        String district = aMapLocation.getDistrict();//城区信息

                        locationProvince = province + "," + city + "," + district;
                    }

                    // 请求接口
                    OkGo.<List<String>>post("https://api.freight.example/index.php/driverApi/V1_0_6/index/reject")
                            .params("cargo_loading_id", cargo_loading_id)
                            .params("driver_area", locationProvince)
                            .execute(new AesCallBack<List<String>>(context, false) {
                                @Override
                                public void onStart(Request<List<String>, ? extends Request> request) {
                                    super.onStart(request);
                                    OrderTakeRejectManager.this.onStart();
                                }

                                @Override
                                public void onSuccess(Response<List<String>> response) {
                                    super.onSuccess(response);
                                    // 通知减一配载单
                                    OrderStateManager.notifyCargoLoadingReject(adapterPosition);
                                    onRejectSuccess();
                                }

                                @Override
                                public void onError(Response<List<String>> response) {
                                    super.onError(response);
                                    onRejectError(String.valueOf(cargo_loading_id));
                                }

                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                    OrderTakeRejectManager.this.onFinish();
                                }
                            });
                }
            });
        }

        protected void onRejectError(String cargoLoadingId) {

        }

        protected void onRejectSuccess() {

        }

        /**
         * Called once each time a request of this manager finishes. It is paired with onStart.
         */
        protected abstract void onFinish();

        protected abstract void onStart();

        protected void onDriverInfoUpdate(TakeHomeModel.DriverInfo driverInfo) {

        }

        /**
         * Keeps the context, item and position so the take can resume after driver info has been
         * fetched again. Type 0 orders go to the identity-only checks, and all others to the full
         * checks.
         */
        private class DriverInfoUpdate extends UpdateDriverInfoData {
            private TakeHomeModel.CargoLoadingInfo cargoLoadingInfo;
            private int adapterPosition;
            private Context context;

            public DriverInfoUpdate(Context context, TakeHomeModel.CargoLoadingInfo cargoLoadingInfo, int adapterPosition) {
                this.context = context;
                this.cargoLoadingInfo = cargoLoadingInfo;
                this.adapterPosition = adapterPosition;
            }

            @Override
            protected void onStarted() {
                super.onStarted();
                OrderTakeRejectManager.this.onStart();
            }

            @Override
            protected void onFinished() {
                super.onFinished();
                OrderTakeRejectManager.this.onFinish();
            }

            @Override
            protected void onGetNewData(TakeHomeModel.DriverInfo driverInfo) {
                super.onGetNewData(driverInfo);
                OrderTakeRejectManager.this.onDriverInfoUpdate(driverInfo);

                if (cargoLoadingInfo.cargo_loading_type == 0) {
                    // 内部单只要求实名认证
                    checkInnerAuthStatus(context, driverInfo, cargoLoadingInfo, adapterPosition);
                } else {
                    // 外部单另外要求
                    checkNormalAuthStatus(context, driverInfo, cargoLoadingInfo, adapterPosition);
                }
            }
        }

        /**
         * Runs the shared signing start with this manager's progress hooks around it.
         */
        private class ToSign extends MyAuthInfoListActivity.StartSignActivity {
            @Override
            protected void onStarted() {
                super.onStarted();
                OrderTakeRejectManager.this.onStart();
            }

            @Override
            protected void onFinished() {
                super.onFinished();
                OrderTakeRejectManager.this.onFinish();
            }
        }
    }

    /**
     * 更新司机信息
     */
    public static class UpdateDriverInfoData {

        /**
         * Fetches one takeHome item only for its driverInfo. onStarted runs before the base
         * onStart, and onFinished before the base onFinish. Subclasses receive the info through
         * onGetNewData.
         */
        public void getDriverInfoData(final Context context) {
            OkGo.<TakeHomeModel>post("https://api.freight.example/index.php/driverApi/V1_0_6/index/takeHome")
                    .params("page", 1)
                    .params("page_size", 1)
                    .params("carrier_mode", 0)
                    .params("assign_time_sort", "DESC")
                    .execute(new AesCallBack<TakeHomeModel>(context, false) {
                        @Override
                        public void onStart(Request<TakeHomeModel, ? extends Request> request) {
                            onStarted();
                            super.onStart(request);
                        }

                        @Override
                        public void onSuccess(Response<TakeHomeModel> response) {
                            super.onSuccess(response);
                            TakeHomeModel takeHomeModel = response.body();
                            TakeHomeModel.DriverInfo driverInfo = takeHomeModel.driverInfo;
                            // 更新认证信息
                            onGetNewData(driverInfo);
                        }

                        @Override
                        protected void onJsonSyntaxException(String error, JsonSyntaxException e) {
                            super.onJsonSyntaxException(error, e);
                        }

                        @Override
                        public void onFinish() {
                            onFinished();
                            super.onFinish();
                        }
                    });
        }

        protected void onFinished() {
        }

        protected void onStarted() {
        }

        /**
         * Hook for the fetched driver info. It may be null when the reply carries none.
         */
        protected void onGetNewData(TakeHomeModel.DriverInfo driverInfo) {

        }
    }
}
