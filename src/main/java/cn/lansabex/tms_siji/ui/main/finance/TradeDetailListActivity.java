/*
 * Shows the driver's finance transactions as a paged list, fetched ten rows per page from the
 * transactionDetails endpoint. Pull-to-refresh reloads page 1, and load-more asks the shared
 * PagingData for its next page. Each response is merged into that PagingData, and the whole
 * accumulated list is pushed to RecyclerModelView. The PagingData belongs to the static
 * TradeDetailModel singleton, which lives from initView until onDestroy clears it. Tapping a row
 * opens one of four detail screens chosen by its operate code. FindCargoLoading is a separate
 * helper that chains a load-verify request into a cargo-loading-info request and then opens the
 * order detail screen, with overridable start, finish and success hooks.
 */
package cn.lansabex.tms_siji.ui.main.finance;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lansabex.core.callback.AesCallBack;
import cn.lansabex.core.utils.StringUtils;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.model.CanLoadModel;
import cn.lansabex.tms_siji.model.TakeHomeModel;
import cn.lansabex.tms_siji.model.TransactionDetailsModel;
import cn.lansabex.tms_siji.ui.main.order.OrderDetailActivity;
import cn.lansabex.tms_siji.ui.main.order.OrderStateManager;
import cn.lansabex.tms_siji.utils.PagingDataE;
import cn.lansabex.tms_siji.view.RecyclerModelView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class TradeDetailListActivity extends BaseActivity {
    private static final String TAG = "TradeDetailActivity";
    private SmartRefreshLayout mRefresh;
    private TradeDetailModel mModel;
    private RecyclerView mRecycler;
    private RecyclerModelView<TradeDetailItemHolder, TransactionDetailsModel.TransactionDetailsItem> mRecyclerModelView;
    
    public static void start(Context context) {
        context.startActivity(new Intent(context, TradeDetailListActivity.class));
    }
    
    @Override
    public int getResId() {
        
        return R.layout.activity_trade_detail;
    }
    
    
    @Override
    public void initView() {
        getCenter_txt().setText("交易明细");
        showTitleDivider();
        // getInstance also rebuilds the PagingData if a previous clear() dropped it, so a reopened
        // screen starts with an empty store.
        mModel = TradeDetailModel.getInstance();
        mRefresh = (SmartRefreshLayout) findViewById(R.id.refresh);
        // Content is disabled while a refresh or load-more runs, so the list cannot be touched
        // while its data is being replaced.
        mRefresh.setDisableContentWhenLoading(true);
        mRefresh.setDisableContentWhenRefresh(true);
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always restarts at page 1. getData(1) passes forceClear false, so how
                // page 1 replaces older rows is left to PagingData.insert.
                getData(1);
            }
        });
        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number comes from the paging store rather than a counter in the
                // activity, so it reflects what has actually been merged so far.
                getData(mModel.getPagingData().getNextPage());
            }
        });
        
        mRecycler = (RecyclerView) findViewById(R.id.recycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerModelView = new RecyclerModelView<TradeDetailItemHolder, TransactionDetailsModel.TransactionDetailsItem>(mRecycler, new RecyclerModelView.Factory<TradeDetailItemHolder>() {
            @Override
            public TradeDetailItemHolder create() {
                View view = LayoutInflater.from(mRecycler.getContext()).inflate(R.layout.activity_trade_detail_item, mRecycler, false);
                return new TradeDetailItemHolder(view);
            }
        });
        // Registers the empty-state layout with RecyclerModelView; onFinish passes null data when
        // nothing has been loaded.
        mRecyclerModelView.setEmpty(LayoutInflater.from(mRecycler.getContext()).inflate(R.layout.empty_view_with_btn, mRecycler, false));
        // Posting defers the first load until initView has returned and the queued runnable runs
        // on the main thread.
        mRecycler.post(new Runnable() {
            @Override
            public void run() {
                getData(1);
            }
        });
    }
    
    
    private void getData(final int page) {
        getData(page, false);
    }
    
    /**
     * Posts page and page_size, merges the reply into the paging store, and then sets the refresh
     * and load-more footer state in onFinish.
     */
    private void getData(final int page, final boolean forceClear) {
        // The store is captured once per request. A reply that arrives after onDestroy has cleared
        // the model still writes into this old store, not into a fresh one.
        final PagingData paging = mModel.getPagingData();
        OkGo.<List<TransactionDetailsModel.TransactionDetailsItem>>post("https://api.freight.example/index.php/driverApi/V1_0_6/finance/transactionDetails")
                .params("page", page)
                .params("page_size", paging.getPageSize())
                .execute(new AesCallBack<List<TransactionDetailsModel.TransactionDetailsItem>>(context, false) {
                    // Set only in onError and read in onFinish, so each request tracks its own
                    // failure.
                    private boolean mFailed;
                    @Override
                    public void onStart(Request<List<TransactionDetailsModel.TransactionDetailsItem>, ? extends Request> request) {
                        // Ends the pull-down animation at once. The progress indicator from
                        // onProgressStart shows the wait instead.
                        mRefresh.finishRefresh(0);
                        super.onStart(request);
                        onProgressStart();
                    }
                    
                    @Override
                    public void onSuccess(Response<List<TransactionDetailsModel.TransactionDetailsItem>> response) {
                        onProgressEnd();
                        super.onSuccess(response);
                        List<TransactionDetailsModel.TransactionDetailsItem> allData = null;
                        List<TransactionDetailsModel.TransactionDetailsItem> list = response.body();
                        
                        // Only a non-null body is merged here. A null body leaves the list as it
                        // was, and onFinish still decides between the empty view and the footer
                        // state.
                        if (list != null) {
                            paging.insert(
                                    page, paging.getPageSize(), list, forceClear);
                            allData = paging.getData();
                            mRecyclerModelView.setDataAndNotify(allData);
                        }
                    }
                    
                    @Override
                    public void onError(Response<List<TransactionDetailsModel.TransactionDetailsItem>> response) {
                        onProgressEnd();
                        super.onError(response);
                        mFailed = true;
                        // On error the page is still handed to insert, with a null list, before
                        // the accumulated rows are shown again.
                        paging.insert(
                                page, paging.getPageSize(), null, forceClear);
                        List<TransactionDetailsModel.TransactionDetailsItem> allData = paging.getData();
                        mRecyclerModelView.setDataAndNotify(allData);
                    }
                    
                    @Override
                    public void onFinish() {
                        // The refresh is finished again here as well, so the header closes even if
                        // onStart's call happened before the pull gesture completed.
                        mRefresh.finishRefresh(0);
                        super.onFinish();
                        onProgressEnd();
                        // size counts every accumulated row, not just this page's rows. Zero rows
                        // means null is passed, which shows the empty view.
                        int size = paging.size();
                        if (size == 0) {
                            mRecyclerModelView.setDataAndNotify(null);
                        }
                        // A short page ends paging. For example, page 1 returning 7 of 10 rows
                        // shows the no-more-data footer, and so does a short or empty later page.
                        // A failed later page leaves load-more open for another try.
                        if ((page == 1 || !mFailed) && size < page * paging.getPageSize()) {
                            mRefresh.finishLoadMoreWithNoMoreData();
                        } else {
                            // Load-more is switched back on, with auto-load, only when it is
                            // currently off.
                            if (!mRefresh.isEnableLoadMore()) {
                                mRefresh.setEnableAutoLoadMore(true);
                                mRefresh.setEnableLoadMore(true);
                            }
                            mRefresh.finishLoadMore();
                        }
                    }
                });
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the singleton and its store, so the next visit to this screen fetches from page 1
        // into a new PagingData.
        mModel.clear();
    }
    
    @Override
    public BasePresenter initPresenter() {
        return null;
    }
    
    /**
     * A static holder of the paging store that is shared between this activity's callbacks.
     * getInstance creates it lazily and clear() discards it.
     */
    public static class TradeDetailModel {
        private PagingData mPagingData;
        public static TradeDetailModel model = null;
        
        public static TradeDetailModel getInstance() {
            if (model == null) {
                model = new TradeDetailModel();
            }
            if (model.mPagingData == null) {
                model.mPagingData = new PagingData();
            }
            return model;
        }
        
        private TradeDetailModel() {
        }
        
        public PagingData getPagingData() {
            return mPagingData;
        }
        
        /**
         * Nulls both the store and the static reference. Callbacks still in flight keep the store
         * they captured in getData.
         */
        public void clear() {
            mPagingData = null;
            model = null;
        }
    }
    
    /**
     * Fixes the page size at 10. The value is used both for the page_size parameter and for the
     * no-more-data check in onFinish.
     */
    private static class PagingData extends PagingDataE<TransactionDetailsModel.TransactionDetailsItem> {
        @Override
        protected int getPageSize() {
            return 10;
        }
    }
    
    /**
     * Binds one transaction row. The row and its balance text share one click listener that opens
     * the matching detail screen.
     */
    private class TradeDetailItemHolder extends RecyclerModelView.ModelViewHolder<TransactionDetailsModel.TransactionDetailsItem> {
        private TextView mType;
        private TextView mTime;
        private TextView mCast;
        private View mDivider;
        private TextView mBalance;
        
        public TradeDetailItemHolder(View view) {
            super(view);
            mType = view.findViewById(R.id.type);
            mTime = view.findViewById(R.id.time);
            mCast = view.findViewById(R.id.cast);
            mDivider = view.findViewById(R.id.divider);
            mBalance = view.findViewById(R.id.balance);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Operate codes 1 to 4 open the freight-settlement, withdrawal,
                    // withdrawal-return and system-deduction detail screens with the row's tr_id.
                    // Each logs its analytics event first. An empty or other code does nothing.
                    String operate = item.operate;
                    if (TextUtils.isEmpty(operate)) {
                    } else {
                        if ("1".equals(operate)) {
                            MobclickAgent.onEvent(v.getContext(),"Freightsettlementdetails_click");
                            TradeDetailType1Activity.start(v.getContext(),item.tr_id);
                        } else if ("2".equals(operate)) {
                            MobclickAgent.onEvent(v.getContext(),"Withdrawaldetails_click");
                            TradeDetailType2Activity.start(v.getContext(),item.tr_id);
                        } else if ("3".equals(operate)) {
                            MobclickAgent.onEvent(v.getContext(),"Detailsofwithdrawalandreturn_click");
                            TradeDetailType3Activity.start(v.getContext(),item.tr_id);
                        } else if ("4".equals(operate)) {
                            MobclickAgent.onEvent(v.getContext(),"Systemdeductiondetails_click");
                            TradeDetailType4Activity.start(v.getContext(),item.tr_id);
                        }
                    }
                }
            };
            view.setOnClickListener(listener);
            // The balance text gets its own copy of the listener, so a tap on it opens the same
            // detail screen as a tap on the row.
            mBalance.setOnClickListener(listener);
        }
        
        @Override
        protected void onBindModelToView(TransactionDetailsModel.TransactionDetailsItem item) {
            super.onBindModelToView(item);
            // The same operate table gives the type label. An empty code or any code other than 1
            // to 4 shows "未知".
            String operate = item.operate;
            if (TextUtils.isEmpty(operate)) {
                mType.setText("未知");
            } else {
                if ("1".equals(operate)) {
                    mType.setText("运费结算");
                } else if ("2".equals(operate)) {
                    mType.setText("提现");
                } else if ("3".equals(operate)) {
                    mType.setText("提现退还");
                } else if ("4".equals(operate)) {
                    mType.setText("系统扣费");
                    // Code 4 rows are also written to the error log with the whole item.
                    Log.e(TAG, "onBindModelToView: " + item, null);
                } else {
                    mType.setText("未知");
                }
            }
            String time = item.time;
            if (TextUtils.isEmpty(time)) {
                mTime.setText("未知");
            } else {
                mTime.setText(time);
            }
            String money = item.money;
            if (TextUtils.isEmpty(money)) {
                mCast.setText("未知");
            } else {
                // Non-negative amounts get an explicit "+", and negative ones keep their own "-".
                // For example, "12.5" is shown as "+" followed by drop0("12.5", 2), and "-3" as
                // drop0("-3", 2).
                if (Double.parseDouble(money) >= 0) {
                    mCast.setText("+" + StringUtils.drop0(money, 2));
                } else {
                    mCast.setText(StringUtils.drop0(money,2));
                }
            }
            String total = item.total;
            if (TextUtils.isEmpty(total)) {
                mBalance.setText("未知");
            } else {
                // Any "余额：" prefix already in total is removed before the label is added again, so
                // "余额：88.00" becomes "88.00" and is then shown as "余额：" plus drop0 of it.
                String balance = total.replace("余额：", "");
                mBalance.setText("余额：" + StringUtils.drop0(balance));
            }
        }
    }
    
    /**
     * Looks up a cargo loading by its serial number in two chained requests, then opens
     * OrderDetailActivity. Subclasses override the empty hooks to react to progress and success.
     */
    public static abstract class FindCargoLoading {
        private String sn;
        
        public FindCargoLoading(String sn) {
            this.sn = sn;
        }
        
        public void findAndGotoDetail(final Context context) {
            // The entry point. It starts the chain with the serial number given to the
            // constructor.
            cargoLoadingVerify(context, sn);
        }
        
        public void cargoLoadingVerify(final Context context, final String waybill_sn) {
            // The verify step returns the loading id and status that the info request needs.
            OrderStateManager.cargoLoadingVerify(waybill_sn, new AesCallBack<CanLoadModel>(context, false, false) {
                @Override
                public void onStart(Request<CanLoadModel, ? extends Request> request) {
                    super.onStart(request);
                    FindCargoLoading.this.start();
                }
                
                @Override
                public void onSuccess(Response<CanLoadModel> response) {
                    super.onSuccess(response);
                    CanLoadModel body = response.body();
                    int cargo_loading_id = body.cargo_loading_id;
                    int status = body.status;
                    int cancel = 0;
                    // Status 3 or 4 sets is_cancel to 1, and any other status sets it to 0. For
                    // example, status 2 gives 0 and status 4 gives 1.
                    if (status == 3 || status == 4) {
                        cancel = 1;
                    } else {
                        cancel = 0;
                    }
                    // The second request starts only from onSuccess, so a failed verify never
                    // opens the detail screen.
                    cargoLoadingInfo(context, cargo_loading_id, cancel);
                }
                
                @Override
                public void onFinish() {
                    super.onFinish();
                    FindCargoLoading.this.finish();
                }
            });
        }
        
        public void cargoLoadingInfo(final Context context, final int id, final int is_cancel) {
            OkGo.<TakeHomeModel.CargoLoadingInfo>post("https://api.freight.example/index.php/driverApi/V1_0_6/task/cargoLoadingInfo")
                    .params("cargo_loading_id", id)
                    .execute(new AesCallBack<TakeHomeModel.CargoLoadingInfo>(context, false) {
                        @Override
                        public void onStart(Request<TakeHomeModel.CargoLoadingInfo, ? extends Request> request) {
                            super.onStart(request);
                            // start() and finish() run once per request. A full successful chain
                            // therefore calls each of them twice.
                            FindCargoLoading.this.start();
                        }
                        
                        @Override
                        public void onSuccess(Response<TakeHomeModel.CargoLoadingInfo> response) {
                            super.onSuccess(response);
                            TakeHomeModel.CargoLoadingInfo body = response.body();
                            // The requested id is copied onto the body before it is handed to the
                            // detail screen.
                            body.id = id;
                            OrderDetailActivity.start(context, body, is_cancel);
                            // Called after the detail screen has been started.
                            FindCargoLoading.this.onSuccessToDetail();
                        }
                        
                        @Override
                        public void onError(Response<TakeHomeModel.CargoLoadingInfo> response) {
                            super.onError(response);
                        }
                        
                        @Override
                        public void onFinish() {
                            super.onFinish();
                            FindCargoLoading.this.finish();
                        }
                    });
        }
        
        /**
         * The default hooks do nothing. Subclasses override only the ones they need.
         */
        protected void onSuccessToDetail() {
        
        }
        
        protected void start() {
        
        }
        
        
        protected void finish() {
        
        }
        
    }
}
