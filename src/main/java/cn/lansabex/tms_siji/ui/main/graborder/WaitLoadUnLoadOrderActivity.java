/*
 * Shows a driver's cargo-loading groups that can be loaded or unloaded, fetched 50 at a time, as a
 * list in which each group header can expand into one row per waybill. getData posts the page
 * number, stores the reply in the singleton model's PagingData, and expandPaging turns every
 * stored group into flat header and detail rows that the adapter reads directly. Header taps
 * insert or remove detail rows in that same flat list and record collapsed groups in mUnExpand, so
 * a later rebuild keeps them collapsed. Detail rows open the waybill detail screen, and their
 * status-dependent button runs a location check before opening the document upload screen. The
 * model keeps a reference to this activity from initView until onDestroy clears it.
 */
package cn.lansabex.tms_siji.ui.main.graborder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lansabex.core.callback.AesCallBack;
import cn.lansabex.core.utils.DiaUtils;
import cn.lansabex.core.utils.NoDoubleClickListener;
import cn.lansabex.core.utils.StringUtils;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.model.MonitorModel;
import cn.lansabex.tms_siji.ui.main.order.ConfirmUploadOrderActivity;
import cn.lansabex.tms_siji.ui.main.order.ConfirmUploadOrderDocumentActivity;
import cn.lansabex.tms_siji.ui.main.order.TransOrderDetailActivity;
import cn.lansabex.tms_siji.utils.PagingDataE;
import cn.lansabex.tms_siji.utils.ViewUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import rx.Observer;

/**
 * Owns the refresh layout, the recycler and the empty view, and issues the list requests itself
 * instead of going through a presenter.
 */
public class WaitLoadUnLoadOrderActivity extends BaseActivity {

    private static final String TAG = "WaitLoadUnLoadOrderActi";
    /**
     * Shown only when a request has finished and the paging store holds no groups at all.
     */
    private ConstraintLayout mEmpty;
    /**
     * Shared singleton that holds the raw pages, the flat row list and the set of collapsed
     * groups.
     */
    private WaitLoadUnLoadModel mModel;
    private RecyclerView mRecycler;
    private WaitLoadUnLoadOrderAdapter mAdapter;
    /**
     * Drives both pull-to-refresh (reload page 1) and load-more (next page), and shows the
     * no-more-data footer state.
     */
    private SmartRefreshLayout mRefresh;

    @Override
    public int getResId() {
        return R.layout.activity_wait_load_un_load_order;
    }

    @Override
    public BasePresenter initPresenter() {
        // No presenter is used, because getData sends its requests directly.
        return null;
    }

    @Override
    public void initView() {
        getCenter_txt().setText("可装卸货运单");
        showTitleDivider();
        // The host reference lets the model's notifyDataChanged call back into getData(1) while
        // this screen is alive.
        mModel = WaitLoadUnLoadModel.getInstance();
        mModel.mViewHost = this;
        mEmpty = findViewById(R.id.empty);
        mRefresh = findViewById(R.id.refresh);
        // Content ignores touches while a load-more or refresh runs, so header taps cannot edit
        // the flat row list while a response is rebuilding it.
        mRefresh.setDisableContentWhenLoading(true);
        mRefresh.setDisableContentWhenRefresh(true);
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The pull header closes at once, and the page-1 request then shows the activity's
                // own progress indicator; onFinish closes the header again in any case.
                mRefresh.finishRefresh(0);
                getData(1);
            }
        });
        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The next page number comes from the paging store, so it follows from whatever
                // pages have been inserted so far.
                getData(mModel.getPagingData().getNextPage());
            }
        });
        mRecycler = findViewById(R.id.recycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new WaitLoadUnLoadOrderAdapter();
        mRecycler.setAdapter(mAdapter);
        // Posting defers the first load until the current UI message finishes, after initView has
        // wired the adapter and the refresh listeners.
        mRecycler.post(new Runnable() {
            @Override
            public void run() {
                getData(1);
            }
        });
    }

    /**
     * Every caller in this class comes through this overload, so forceClear is always false here.
     */
    private void getData(int page) {
        getData(page, false);
    }

    /**
     * The page size of 50 sent here must match the size passed to insert and the 50-row threshold
     * in onFinish, or the end-of-data test would be wrong.
     */
    private void getData(final int page, final boolean forceClear) {
        PostRequest<List<MonitorModel>> request = OkGo.<List<MonitorModel>>post("https://api.example/index.php/driverApi/V1_0_6/common/monitor")
                .params("page", page)
                .params("page_size", 50);
        request.execute(new AesCallBack<List<MonitorModel>>(context, false) {
            // Stays -1 when no body was stored (an error or a null body), which lets onFinish tell
            // a short page apart from a failed request.
            private int mBodySize = -1;

            @Override
            public void onStart(Request<List<MonitorModel>, ? extends Request> request) {
                WaitLoadUnLoadOrderActivity.this.onProgressStart();
                super.onStart(request);
            }

            @Override
            public void onSuccess(Response<List<MonitorModel>> response) {
                WaitLoadUnLoadOrderActivity.this.onProgressEnd();
                super.onSuccess(response);
                // A null body stores nothing and does not rebuild the rows, but onFinish still
                // runs and updates the empty view and the footer.
                List<MonitorModel> body = response.body();
                if (body != null) {
                    mBodySize = body.size();
                    mModel.getPagingData().insert(page, 50, body, forceClear);
                    // Rebuilds the whole flat list from every stored page, not only the new one,
                    // keeping groups that are in mUnExpand collapsed.
                    mModel.expandPaging();
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Response<List<MonitorModel>> response) {
                WaitLoadUnLoadOrderActivity.this.onProgressEnd();
                super.onError(response);
                // Records a null result for this page, then rebuilds and redraws as on success, so
                // the list shows whatever the paging store now holds.
                mModel.getPagingData().insert(page, 50, null, forceClear);
                mModel.expandPaging();
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                WaitLoadUnLoadOrderActivity.this.onProgressEnd();
                super.onFinish();

                mRefresh.finishRefresh();
                // Counts cargo groups in the paging store, not flat rows; a group with three
                // waybills counts as one.
                int size = mModel.getPagingData().size();
                if (size == 0) {
                    // With no groups left the flat rows are emptied too, so the adapter reports
                    // zero items before the empty view is shown.
                    if (mModel.mList.size() > 0) {
                        mModel.mList.clear();
                    }
                    mAdapter.notifyDataSetChanged();
                    mEmpty.setVisibility(View.VISIBLE);
                } else {
                    mEmpty.setVisibility(View.GONE);
                }
                // A first page shorter than 50, or a later page that returned fewer than 50 rows,
                // ends load-more. For example, 12 rows on page 1 ends it. Any other result
                // re-enables load-more and closes the footer.
                if ((page == 1 && (size < 50)) || (page > 1 && mBodySize >= 0 && mBodySize < 50)) {
                    // An error on a later page leaves mBodySize at -1, so it takes the else branch
                    // and keeps load-more open for a retry. On page 1 the stored group count is
                    // used instead, so an error that leaves nothing stored (0 < 50) ends
                    // load-more.
                    mRefresh.finishLoadMoreWithNoMoreData();
                } else {
                    if (!mRefresh.isEnableLoadMore()) {// 没有加载更多时，需要加该行代码
                        // Load-more and auto load-more are turned back on only when they are
                        // currently off, so a later full page makes more data reachable again.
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
        // Drops the host reference and the static instance, so the next start gets a new model
        // with an empty row list, an empty collapsed set and new paging data.
        mModel.clear();
    }

    /**
     * Opens this screen with a plain intent and no extras; everything is loaded from the network.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, WaitLoadUnLoadOrderActivity.class));
    }

    /**
     * Reads straight from mModel's flat list without its own copy, so every model change must be
     * followed by notifyDataSetChanged.
     */
    private class WaitLoadUnLoadOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            // View types come from TypeBean: type_all inflates a group header and type_detail a
            // waybill row; any other value returns null.
            if (viewType == TypeBean.type_all) {
                View root = getLayoutInflater().inflate(R.layout.activity_wait_load_un_load_order_item_all, parent, false);
                return new TotalOrderViewHolder(root);
            } else if (viewType == TypeBean.type_detail) {
                View root = getLayoutInflater().inflate(R.layout.activity_wait_load_un_load_order_item_detail, parent, false);
                return new DetailOrderViewHolder(root);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // Binding dispatches on the holder class, which matches the view type chosen in
            // getItemViewType for the same position.
            if (holder instanceof TotalOrderViewHolder) {
                TotalOrderViewHolder viewHolder = (TotalOrderViewHolder) holder;
                viewHolder.bind(mModel.get(position), position);
            } else if (holder instanceof DetailOrderViewHolder) {
                DetailOrderViewHolder viewHolder = (DetailOrderViewHolder) holder;
                viewHolder.bind(mModel.get(position), position);
            }
        }

        @Override
        public int getItemCount() {
            // This is the flat row count, headers plus any expanded detail rows.
            return mModel.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            // Each bean subclass reports its own type, so the header/detail choice follows the
            // object stored at that position.
            return mModel.get(position).getType();
        }

        /**
         * Group header row; a tap expands or collapses that group's waybill rows in place.
         */
        private class TotalOrderViewHolder extends RecyclerView.ViewHolder {
            /**
             * Adapter position recorded at bind time; the tap handler uses it as the anchor for
             * inserting or removing the rows right below the header.
             */
            private int mPosition;
            private TextView mOrderNum;
            private TextView mOrderCount;
            private ImageView mLogoArrow;
            private TypeBean mOrderAllBean;

            public TotalOrderViewHolder(final View root) {
                super(root);
                mOrderNum = root.findViewById(R.id.orderNum);
                mOrderCount = root.findViewById(R.id.orderCount);
                mLogoArrow = root.findViewById(R.id.logoArrow);
                root.setOnClickListener(new NoDoubleClickListener(300) {
                    @Override
                    public void onNoDoubleClick(View v) {
                        MobclickAgent.onEvent(v.getContext(), "Loadingandunloadinglist_click");
                        OrderAllBean bean = (OrderAllBean) mOrderAllBean;
                        // Collapsing removes waybill_info.size() rows at mPosition + 1, each
                        // removal shifting the next detail row into that slot; for a header at 4
                        // with 3 waybills, index 5 is removed three times, clearing old rows 5, 6
                        // and 7.
                        if (bean.isExpand) {
                            MonitorModel child = bean.child;
                            // A header without a group changes nothing and triggers no redraw.
                            if (child == null) return;
                            int size = child.waybill_info.size();
                            for (int i = 0; i < size; i++) {
                                mModel.remove(mPosition + 1);
                            }
                            bean.isExpand = false;
                            // The indexOf check keeps a group from being added to mUnExpand twice;
                            // the match uses MonitorModel's equals.
                            int index = mModel.mUnExpand.indexOf(child);
                            if (index < 0) {
                                mModel.mUnExpand.add(child);
                            }
                        } else {
                            MonitorModel child = bean.child;
                            if (child == null) return;
                            int size = child.waybill_info.size();
                            // Expanding puts waybill i at mPosition + 1 + i, keeping the server
                            // order; for a header at 4 with 2 waybills the rows land at 5 and 6.
                            for (int i = 0; i < size; i++) {
                                mModel.insert(child, child.waybill_info.get(i), mPosition + 1 + i);
                            }
                            bean.isExpand = true;
                            // Removing the group from mUnExpand makes the next expandPaging
                            // rebuild show it expanded.
                            mModel.mUnExpand.remove(child);
                        }
                        // A full redraw is used because every row below the header has moved, and
                        // rebinding refreshes each holder's stored position.
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }

            /**
             * Stores the bean and position for the tap handler, then fills the group number and
             * the waybill count field.
             */
            public void bind(final TypeBean orderAllBean, int position) {
                mOrderAllBean = orderAllBean;
                mPosition = position;
                OrderAllBean bean = (OrderAllBean) orderAllBean;
                MonitorModel child = bean.child;
                mOrderNum.setText(child.cargo_loading_sn);
                mOrderCount.setText("共" + child.waybill_info_count + "单");
                // Posted so the arrow has been measured before its pivot is set to its centre; it
                // is turned 90 degrees when expanded and 0 when collapsed, which also resets a
                // recycled holder.
                mLogoArrow.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bean.isExpand) {
                            mLogoArrow.setPivotX(mLogoArrow.getMeasuredWidth() / 2f);
                            mLogoArrow.setPivotY(mLogoArrow.getMeasuredHeight() / 2f);
                            mLogoArrow.setRotation(90f);
                        } else {
                            mLogoArrow.setPivotX(mLogoArrow.getMeasuredWidth() / 2f);
                            mLogoArrow.setPivotY(mLogoArrow.getMeasuredHeight() / 2f);
                            mLogoArrow.setRotation(0f);
                        }
                    }
                });
            }
        }

        /**
         * Waybill row under a group header; it shows route, status, receipt type, time and amount,
         * plus one action button chosen by status.
         */
        private class DetailOrderViewHolder extends RecyclerView.ViewHolder {
            private TextView mTextDepartureTime;
            private TextView mOrderState;
            private ImageView mLogoArrow;
            private TextView mTextOrderFromCity;
            private TextView mTextOrderToCity;
            private ConstraintLayout mGroupDestination;
            private TextView mTextOrderFromDetail;
            private View mDotFrom;
            private TextView mTextOrderToDetail;
            private View mDotTo;
            private TextView mTagTime;
            private TextView mTime;
            private View mDivider;
            private TextView mTagCast;
            private int mPosition;
            private Button mConfirm;
            private TypeBean mBean;

            public DetailOrderViewHolder(View root) {
                super(root);
                mTextDepartureTime = root.findViewById(R.id.textDepartureTime);
                mOrderState = root.findViewById(R.id.orderState);
                mLogoArrow = root.findViewById(R.id.logoArrow);
                mTextOrderFromCity = root.findViewById(R.id.textOrderFromCity);
                mTextOrderToCity = root.findViewById(R.id.textOrderToCity);
                mGroupDestination = root.findViewById(R.id.groupDestination);
                mTextOrderFromDetail = root.findViewById(R.id.textOrderFromDetail);
                mDotFrom = root.findViewById(R.id.dotFrom);
                mTextOrderToDetail = root.findViewById(R.id.textOrderToDetail);
                mDotTo = root.findViewById(R.id.dotTo);
                mTagTime = root.findViewById(R.id.tagTime);
                mTime = root.findViewById(R.id.time);
                mDivider = root.findViewById(R.id.divider);
                mTagCast = root.findViewById(R.id.tagCast);
                mConfirm = root.findViewById(R.id.confirm);
                // A tap on the row opens the detail screen with both the owning group and the
                // waybill.
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(v.getContext(), "Waybilldetails_click");
                        OrderDetailBean detailBean = (OrderDetailBean) mBean;
                        TransOrderDetailActivity.start(v.getContext(),
                                detailBean.mCargoLoading, detailBean.mWaybillInfo);
                    }
                });
            }

            /**
             * Every bind sets all texts and the button state, because holders are reused for
             * waybills with different statuses.
             */
            public void bind(TypeBean bean, int position) {
                mBean = bean;
                mPosition = position;
                final OrderDetailBean detailBean = (OrderDetailBean) bean;
                MonitorModel.Waybill_info waybill_info = detailBean.mWaybillInfo;
                mTextDepartureTime.setText(waybill_info.waybill_code);

                int orderStatus = waybill_info.waybill_status;
                // ViewUtils.waybillStatus writes the status display into mOrderState.
                ViewUtils.waybillStatus(orderStatus, mOrderState);

                // A status below 40 shows the finish-loading action, and 40 to 49 shows
                // unload-and-settle. At 50 or above the button is hidden.
                mConfirm.setVisibility(View.VISIBLE);
                // The button listener is replaced on each bind, so a recycled holder never keeps
                // the action of the waybill it showed before.
                if (orderStatus < 40) {
                    mConfirm.setText("完成装货");
                    mConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // The progress indicator starts before the request and is ended in
                            // onFinish, after success or error.
                            onProgressStart();
                            final ConfirmUploadOrderActivity.LocationParamsManager
                                    paramsManager = new ConfirmUploadOrderActivity.LocationParamsManager(v.getContext());
                            // loadingVerify receives the waybill id and the sender coordinates
                            // from getSendLatLng.
                            paramsManager.loadingVerify(
                                    detailBean.mWaybillInfo.waybill_id, detailBean.mWaybillInfo.getSendLatLng(),
                                    new AesCallBack<Object>(v.getContext(), false) {

                                        @Override
                                        public void onStart(Request<Object, ? extends Request> request) {
                                            super.onStart(request);
                                        }

                                        @Override
                                        public void onSuccess(Response<Object> response) {
                                            super.onSuccess(response);
                                            // On success the upload screen opens with first
                                            // argument 1; the returned stream is subscribed with
                                            // an observer that ignores every event.
                                            ConfirmUploadOrderDocumentActivity.start(v.getContext(),
                                                    1, detailBean.mCargoLoading.cargo_loading_sn,
                                                    detailBean.mWaybillInfo.waybill_code,
                                                    detailBean.mCargoLoading, detailBean.mWaybillInfo)
                                                    .subscribe(new Observer<Object>() {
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
                                            // Only a message containing 804 opens the dialog; the
                                            // text shown starts four characters after where 804
                                            // begins, so 804 and the character after it are
                                            // skipped. For example, "804:Please upload" gives
                                            // index 4 and "Please upload".
                                            String message = response.getException().getMessage();
                                            if (message != null && message.contains("804")) {
                                                int startIndex = message.indexOf("804") + 4;
                                                // Math.min keeps substring in range when the message
                                                // ends right after 804; for "804" the start 4 is
                                                // capped at length 3, giving an empty text.
                                                String msg = message.substring(Math.min(startIndex, message.length()));
                                                DiaUtils.showDia(v.getContext(), "温馨提示",
                                                        msg, "取消", "去上传",
                                                        new DiaUtils.CallBack() {
                                                            @Override
                                                            public void ok() {
                                                                // Choosing the dialog's go-upload button opens the
                                                                // same screen as on success, but with first argument
                                                                // 0.
                                                                ConfirmUploadOrderDocumentActivity.start(v.getContext(),
                                                                        0, detailBean.mCargoLoading.cargo_loading_sn,
                                                                        detailBean.mWaybillInfo.waybill_code,
                                                                        detailBean.mCargoLoading, detailBean.mWaybillInfo)
                                                                        .subscribe(new Observer<Object>() {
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
                                            // onFinish follows both onSuccess and onError, so the
                                            // indicator started in onClick is always ended here.
                                            WaitLoadUnLoadOrderActivity.this.onProgressEnd();
                                        }
                                    });

                            // The analytics event is logged as soon as the request is sent, not
                            // when its result arrives.
                            MobclickAgent.onEvent(v.getContext(), "Completeloding_click");
                        }
                    });
                } else if (orderStatus < 50) {
                    // Unloading follows the same flow as loading, but the check also gets the
                    // receiver coordinates, success opens the upload screen with 3, and the dialog
                    // path uses 2.
                    mConfirm.setText("卸货结算");
                    mConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            onProgressStart();
                            final ConfirmUploadOrderActivity.LocationParamsManager
                                    paramsManager = new ConfirmUploadOrderActivity.LocationParamsManager(v.getContext());
                            // unloadingVerify gets the waybill id, then the sender and receiver
                            // coordinates in that order.
                            paramsManager.unloadingVerify(
                                    detailBean.mWaybillInfo.waybill_id,
                                    detailBean.mWaybillInfo.getSendLatLng(), detailBean.mWaybillInfo.getReceiveLatLng(),
                                    new AesCallBack<Object>(v.getContext(), false) {

                                        @Override
                                        public void onStart(Request<Object, ? extends Request> request) {
                                            super.onStart(request);
                                        }

                                        @Override
                                        public void onSuccess(Response<Object> response) {
                                            super.onSuccess(response);
                                            ConfirmUploadOrderDocumentActivity.start(v.getContext(),
                                                    3, detailBean.mCargoLoading.cargo_loading_sn,
                                                    detailBean.mWaybillInfo.waybill_code,
                                                    detailBean.mCargoLoading,
                                                    detailBean.mWaybillInfo)
                                                    .subscribe(new Observer<Object>() {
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
                                            String message = response.getException().getMessage();
                                            if (message != null && message.contains("804")) {
                                                int startIndex = message.indexOf("804") + 4;
                                                String msg = message.substring(Math.min(startIndex, message.length()));
                                                DiaUtils.showDia(v.getContext(), "温馨提示",
                                                        msg, "取消", "去上传",
                                                        new DiaUtils.CallBack() {
                                                            @Override
                                                            public void ok() {
                                                                ConfirmUploadOrderDocumentActivity.start(v.getContext(),
                                                                        2, detailBean.mCargoLoading.cargo_loading_sn,
                                                                        detailBean.mWaybillInfo.waybill_code,
                                                                        detailBean.mCargoLoading,
                                                                        detailBean.mWaybillInfo)
                                                                        .subscribe(new Observer<Object>() {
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
                                            WaitLoadUnLoadOrderActivity.this.onProgressEnd();
                                        }
                                    });

                            // Logged right after the unloading request is sent, regardless of its
                            // outcome.
                            MobclickAgent.onEvent(v.getContext(), "Unloadingettlement_click");
                        }
                    });
                } else {
                    // For status 50 and above the listener is cleared and the button hidden, so a
                    // recycled holder cannot fire an old action.
                    mConfirm.setOnClickListener(null);
                    mConfirm.setVisibility(View.GONE);
                }
                mTextOrderFromCity.setText(waybill_info.getSend());
                mTextOrderToCity.setText(waybill_info.getReceive());
                mTextOrderFromDetail.setText(waybill_info.send_address);
                mTextOrderToDetail.setText(waybill_info.receive_address);
                // The receipt requirement is compared as text, so the check works whatever the
                // field's type; 2, 3 and 4 show a labelled tag, while 1 and any other value set a
                // label but stay INVISIBLE, keeping their layout space.
                String s = String.valueOf(waybill_info.receipt_require);
                if (Objects.equals(s, "1")) {
                    mTagTime.setText("无需回单");
                    mTagTime.setVisibility(View.INVISIBLE);
                } else if (Objects.equals(s, "2")) {
                    mTagTime.setText("原件回单");
                    mTagTime.setVisibility(View.VISIBLE);
                } else if (Objects.equals(s, "3")) {
                    mTagTime.setText("传真回单");
                    mTagTime.setVisibility(View.VISIBLE);
                } else if (Objects.equals(s, "4")) {
                    mTagTime.setText("电子拍照回单");
                    mTagTime.setVisibility(View.VISIBLE);
                } else {
                    mTagTime.setText("未知");
                    mTagTime.setVisibility(View.INVISIBLE);
                }
                // take_time is shown through StringUtils.stampToTime.
                mTime.setText(StringUtils.stampToTime(waybill_info.take_time));

                MonitorModel monitorModel = detailBean.mCargoLoading;
                int carrierMode = monitorModel.carrier_mode;
                int cargoLoadingType = monitorModel.cargo_loading_type;
                // The amount tag is emptied when carrier_mode is 2 or cargo_loading_type is 0; the
                // explicit empty text stops a recycled holder from showing an earlier amount.
                if (carrierMode == 2 || cargoLoadingType == 0) {
                    mTagCast.setText("");
                } else {
                    ViewUtils.castOrder(mTagCast, waybill_info.amount);
                }
            }
        }
    }

    /**
     * Singleton state behind the list; the adapter, the header taps and getData all read and write
     * these same fields.
     */
    public static class WaitLoadUnLoadModel {

        /**
         * Raw pages of cargo groups as returned by the server; expandPaging flattens them into
         * mList.
         */
        private PagingData mPagingData;
        /**
         * Flat rows the adapter shows, each group header followed by its waybill rows when
         * expanded; expandPaging rebuilds it and header taps edit it in place.
         */
        private List<TypeBean> mList = new ArrayList<>();
        /**
         * Groups the user collapsed; membership is checked with contains and indexOf, so it
         * follows MonitorModel's equals.
         */
        private ArrayList<MonitorModel> mUnExpand = new ArrayList<>();
        private static WaitLoadUnLoadModel model;
        /**
         * The screen to notify, set in initView and cleared in clear; while it is null,
         * notifyDataChanged does nothing.
         */
        private WaitLoadUnLoadOrderActivity mViewHost;

        private WaitLoadUnLoadModel() {
        }

        /**
         * Creates the instance lazily and also replaces missing paging data, so callers always get
         * a non-null PagingData.
         */
        public static WaitLoadUnLoadModel getInstance() {
            if (model == null) {
                model = new WaitLoadUnLoadModel();
            }
            if (model.mPagingData == null) {
                model.mPagingData = new PagingData();
            }
            return model;
        }

        public PagingData getPagingData() {
            return mPagingData;
        }

        /**
         * Rebuilds mList from scratch. For example, group A with 2 waybills and group B with 1
         * that is in mUnExpand give 4 rows: A header, A1, A2, B header. A group with no waybills
         * is never marked expanded, because isExpand is set inside the detail loop.
         */
        private void expandPaging() {
            List<MonitorModel> list = mPagingData.getData();
            int size = list.size();
            mList.clear();
            for (int i = 0; i < list.size(); i++) {
                MonitorModel monitorModel = list.get(i);
                if (mUnExpand.contains(monitorModel)) {
                    OrderAllBean orderAllBean = new OrderAllBean();
                    orderAllBean.child = monitorModel;
                    mList.add(orderAllBean);
                } else {
                    OrderAllBean orderAllBean = new OrderAllBean();
                    orderAllBean.child = monitorModel;
                    mList.add(orderAllBean);
                    int sizeDetail = monitorModel.waybill_info.size();
                    for (int j = 0; j < sizeDetail; j++) {
                        orderAllBean.isExpand = true;
                        OrderDetailBean detailBean = new OrderDetailBean();
                        detailBean.mWaybillInfo = monitorModel.waybill_info.get(j);
                        detailBean.mCargoLoading = monitorModel;
                        mList.add(detailBean);
                    }
                }
            }
        }

        /**
         * Appends groups always expanded, ignoring mUnExpand and keeping existing rows; a null
         * list adds nothing.
         */
        private void addList(List<MonitorModel> data) {
            if (data == null) {
                return;
            }
            int size = data.size();
            for (int i = 0; i < size; i++) {
                MonitorModel monitorModel = data.get(i);
                OrderAllBean orderAllBean = new OrderAllBean();
                orderAllBean.child = monitorModel;
                mList.add(orderAllBean);
                int sizeDetail = monitorModel.waybill_info.size();
                for (int j = 0; j < sizeDetail; j++) {
                    orderAllBean.isExpand = true;
                    OrderDetailBean detailBean = new OrderDetailBean();
                    detailBean.mWaybillInfo = monitorModel.waybill_info.get(j);
                    detailBean.mCargoLoading = monitorModel;
                    mList.add(detailBean);
                }
            }
        }

        /**
         * Clears the static instance as well as the host, so the next getInstance starts with
         * empty state.
         */
        private void clear() {
            mViewHost = null;
            model = null;
        }

        public int getItemCount() {
            return mList.size();
        }

        /**
         * Index comes from the adapter; an out-of-range value makes the ArrayList throw.
         */
        public TypeBean get(int position) {
            return mList.get(position);
        }

        /**
         * Removing shifts every later row up by one, which the header collapse loop relies on.
         */
        public void remove(int position) {
            TypeBean remove = mList.remove(position);
        }

        /**
         * Wraps one waybill in a detail row and inserts it at position, shifting later rows down;
         * position may equal the list size to append.
         */
        public void insert(MonitorModel monitorModel,
                           MonitorModel.Waybill_info waybill_info, int position) {
            OrderDetailBean detailBean = new OrderDetailBean();
            detailBean.mWaybillInfo = waybill_info;
            detailBean.mCargoLoading = monitorModel;
            mList.add(position, detailBean);
        }

        /**
         * Reloads page 1 through the attached screen.
         */
        public void notifyDataChanged() {
            if (mViewHost != null) {
                mViewHost.getData(1);
            }
        }
    }

    /**
     * Binds the generic paging store to cargo groups.
     */
    private static class PagingData extends PagingDataE<MonitorModel> {

    }

    /**
     * Header row for one cargo group; isExpand records whether its waybill rows currently follow
     * it in mList.
     */
    private static class OrderAllBean extends TypeBean {
        public MonitorModel child;

        private boolean isExpand;

        @Override
        public int getType() {
            return type_all;
        }
    }

    /**
     * Detail row holding one waybill and the group it belongs to, which the detail and upload
     * screens both receive.
     */
    private static class OrderDetailBean extends TypeBean {
        private MonitorModel mCargoLoading;
        private MonitorModel.Waybill_info mWaybillInfo;

        @Override
        public int getType() {
            return type_detail;
        }
    }

    /**
     * Base for flat rows; the two constants double as RecyclerView view types, so they must stay
     * distinct.
     */
    private static abstract class TypeBean {
        public static final int type_all = 1;
        public static final int type_detail = 2;

        public abstract int getType();
    }
}
