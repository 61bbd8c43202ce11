/*
 * Shows the driver a paged list of their vehicles, fetched 50 at a time by POST, and lets them
 * pick one before moving on to SelectCarOrderActivity with it. A static singleton model holds the
 * paging data, the chosen vehicle and a back reference to this activity. Row holders read the
 * model to set their radio button and write to it on tap, which redraws the whole list. onResume
 * triggers a refresh that loads page 1, load-more asks for the next page, and onDestroy clears the
 * singleton so the next visit starts fresh.
 */
package cn.lansabex.tms_siji.ui.main.finance;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lansabex.core.callback.AesCallBack;
import cn.lansabex.core.utils.NoDoubleClickListener;
import cn.lansabex.core.utils.ToastUtils;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.model.ChooseVehicleModel;
import cn.lansabex.tms_siji.ui.main.order.CarTypeManager;
import cn.lansabex.tms_siji.utils.PagingDataE;
import cn.lansabex.tms_siji.utils.ViewUtils;
import cn.lansabex.tms_siji.view.RecyclerModelView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class FinanceSelectCarActivity extends BaseActivity {

    private static final String TAG = "SelectCarActivity";
    private SmartRefreshLayout mRefresh;
    private RecyclerView mRecyclerView;
    /**
     * Rows come from the factory below; the data shown is always the list read back from the
     * shared paging data after each response.
     */
    private RecyclerModelView<SelectCarItemHolder, ChooseVehicleModel.ChooseVehicleItem> mRecyclerModelView;

    private FinanceSelectCarModel mModel;
    private Button mConfirm;

    public static void start(Context context) {
        Intent starter = new Intent(context, FinanceSelectCarActivity.class);
        context.startActivity(starter);
    }

    /**
     * Created lazily in the first request's onStart, before any rows can bind, because
     * onBindModelToView uses it to name vehicle types.
     */
    private CarTypeManager mCartypeModel;

    @Override
    public void initView() {
        getCenter_txt().setText("选择车辆");
        showTitleDivider();
        mModel = FinanceSelectCarModel.getInstance();
        // setSelect needs this back reference to redraw this activity's list, so it must be set
        // before any row can be tapped.
        mModel.mViewHost = this;
        mRefresh = findViewById(R.id.refresh);

        // Blocks touches on the list while a page loads, so the selection cannot change under a
        // request.
        mRefresh.setDisableContentWhenLoading(true);
        mRefresh.setDisableContentWhenRefresh(true);
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull-to-refresh always restarts from page 1.
                getData(1);
            }
        });
        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getData(mModel.mPagingData.getNextPage());
            }
        });

        mRecyclerView = findViewById(R.id.recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerModelView = new RecyclerModelView<>(mRecyclerView, new RecyclerModelView.Factory<SelectCarItemHolder>() {
            @Override
            public SelectCarItemHolder create() {
                SelectCarItemHolder itemHolder = new SelectCarItemHolder(getLayoutInflater().inflate(R.layout.activity_select_car_item, mRecyclerView, false));
                return itemHolder;
            }
        });
        // The empty view's add button is hidden, so the empty state offers no action.
        View emptyView = getLayoutInflater().inflate(R.layout.empty_view_with_btn_car, mRecyclerView, false);
        ((TextView) emptyView.findViewById(R.id.tv_empty)).setText("没有可提现车辆");
        emptyView.findViewById(R.id.bt_empty_add).setVisibility(View.GONE);
        mRecyclerModelView.setEmpty(emptyView);
        mConfirm = findViewById(R.id.confirm);
        mConfirm.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                MobclickAgent.onEvent(v.getContext(), "Nextstepforthevehicle_click");
                // The choice lives in the shared model, so it survives page loads; a row with an
                // empty vehicle_id counts as no choice.
                ChooseVehicleModel.ChooseVehicleItem select = mModel.mSelect;
                if (select == null || TextUtils.isEmpty(select.vehicle_id)) {
                    ToastUtils.showShort(v.getContext(), "请选择车辆");
                } else {
                    SelectCarOrderActivity.start(v.getContext(), mModel.mSelect);
                }
            }
        });
        mConfirm.post(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    @Override
    public int getResId() {
        return R.layout.activity_finance_select_car;
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen, for example back from SelectCarOrderActivity, reloads page
        // 1.
        mRefresh.autoRefresh();
    }


    private void getData(int page) {
        // Plain paging calls never force a clear; only the two-argument form can.
        getData(page, false);
    }

    private void getData(int page, boolean forceClear) {
        // Captured once so the callbacks keep writing to the same object even if clear() nulls the
        // model's reference while the request is in flight.
        final PagingData paging = mModel.getPagingData();
        PostRequest<List<ChooseVehicleModel.ChooseVehicleItem>> postRequest = OkGo.<List<ChooseVehicleModel.ChooseVehicleItem>>post("https://api.example/index.php/driverApi/V1_0_6/finance/chooseVehicle")
                .params("page", page)
                .params("page_size", 50);
        postRequest.execute(new AesCallBack<List<ChooseVehicleModel.ChooseVehicleItem>>(context, false) {
            // Each request gets its own callback, so this flag only reflects this page's outcome.
            private boolean mFailed;
            @Override
            public void onStart(Request<List<ChooseVehicleModel.ChooseVehicleItem>, ? extends Request> request) {
                // Ends the pull indicator at once; onProgressStart shows progress for the rest of
                // the request.
                mRefresh.finishRefresh(0);
                super.onStart(request);
                onProgressStart();
                if (mCartypeModel == null) {
                    mCartypeModel = new CarTypeManager(context);
                }
            }

            @Override
            public void onSuccess(Response<List<ChooseVehicleModel.ChooseVehicleItem>> response) {
                onProgressEnd();
                super.onSuccess(response);
                List<ChooseVehicleModel.ChooseVehicleItem> listData = response.body();
                // A null body leaves paging untouched; onFinish still runs and settles the visible
                // state.
                if (listData == null) {
                    return;
                }
                // The page number and size go to paging with the rows, and the list is then
                // redrawn from the whole of paging's data, not just this page.
                paging.insert(page, 50, listData, forceClear);

                List<ChooseVehicleModel.ChooseVehicleItem> data = paging.getData();
                mRecyclerModelView.setDataAndNotify(data);
            }

            @Override
            public void onError(Response<List<ChooseVehicleModel.ChooseVehicleItem>> response) {
                onProgressEnd();
                super.onError(response);
                mFailed = true;

                // A failed page is still passed to paging, with null rows, so the list is redrawn
                // the same way as on success.
                paging.insert(page, 50, null, forceClear);

                List<ChooseVehicleModel.ChooseVehicleItem> data = paging.getData();
                mRecyclerModelView.setDataAndNotify(data);
            }

            @Override
            public void onFinish() {
                mRefresh.finishRefresh(0);
                super.onFinish();
                onProgressEnd();
                int size = paging.size();
                // With no rows at all, the list is emptied and the confirm button hidden, since
                // there is nothing to choose.
                if (size == 0) {
                    mRecyclerModelView.setDataAndNotify(null);
                    mConfirm.setVisibility(View.GONE);
                } else {
                    mConfirm.setVisibility(View.VISIBLE);
                }
                // A short page ends paging: page 1 with fewer than 50 items, or a later page that
                // returns fewer than 50, leaving size below page times 50. A failed later page
                // leaves load-more open.
                if ((page == 1 || !mFailed) && size < page * 50) {
                    mRefresh.finishLoadMoreWithNoMoreData();
                } else {
                    // Load-more is switched back on if it has been turned off, then the current
                    // load-more is closed.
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
        // Drops the singleton so a later visit does not inherit this list, selection or a dead
        // host.
        mModel.clear();
    }


    /**
     * A single instance shared by the activity and every row holder; getInstance returns the same
     * object until clear() runs.
     */
    public static class FinanceSelectCarModel {

        private static FinanceSelectCarModel model;
        private FinanceSelectCarActivity mViewHost;
        private PagingData mPagingData;
        private ChooseVehicleModel.ChooseVehicleItem mSelect;

        public static FinanceSelectCarModel getInstance() {
            if (model == null) {
                model = new FinanceSelectCarModel();
            }
            // Also covers an instance whose paging was nulled, so callers always get non-null
            // paging data.
            if (model.mPagingData == null) {
                model.mPagingData = new PagingData();
            }
            return model;
        }

        private FinanceSelectCarModel() {
        }

        public PagingData getPagingData() {
            return mPagingData;
        }

        /**
         * Returns "" rather than null so the row binding can call equals on it safely.
         */
        public String getSelectId() {
            if (mSelect != null && mSelect.vehicle_id != null) {
                return mSelect.vehicle_id;
            }
            return "";
        }

        public void setSelect(ChooseVehicleModel.ChooseVehicleItem select) {
            // Compares references: tapping the already chosen row does nothing, while a new choice
            // redraws all rows so the old check clears.
            if (mSelect != select) {
                mSelect = select;
                mViewHost.mRecyclerModelView.notifyDataSetChanged();
            }
        }

        public void clear() {
            mViewHost = null;
            mPagingData = null;
            mSelect = null;
            // Nulling the static field makes the next getInstance build a new model.
            model = null;
        }

        public void finish() {
            // Does nothing once the host is cleared.
            if (mViewHost != null) {
                mViewHost.finish();
            }
        }
    }

    /**
     * Fixes the element type so the model can hold paging for vehicle items under one named type.
     */
    private static class PagingData extends PagingDataE<ChooseVehicleModel.ChooseVehicleItem> {

    }

    /**
     * Non-static so binding can reach the activity's mCartypeModel.
     */
    private class SelectCarItemHolder extends RecyclerModelView.ModelViewHolder<ChooseVehicleModel.ChooseVehicleItem> {

        private final TextView mCarNum;
        private final TextView mCarType;
        private final TextView mState;
        private final FinanceSelectCarModel mModel;
        private final RadioButton mCheck;

        public SelectCarItemHolder(View view) {
            super(view);
            mCarNum = view.findViewById(R.id.carNum);
            mCarType = view.findViewById(R.id.carType);
            mState = view.findViewById(R.id.state);
            mCheck = view.findViewById(R.id.check);
            // The radio button does not take taps itself, so taps fall through to the row and the
            // model stays the only place the check state is set.
            mCheck.setClickable(false);
            mModel = FinanceSelectCarModel.getInstance();
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder's item at tap time, so a recycled holder selects whatever
                    // row it currently shows.
                    mModel.setSelect(item);
                }
            });
            mState.setVisibility(View.GONE);

        }

        @Override
        protected void onBindModelToView(ChooseVehicleModel.ChooseVehicleItem item) {
            super.onBindModelToView(item);
            String licence_plate = item.licence_plate;
            if (TextUtils.isEmpty(licence_plate)) {
                mCarNum.setText("");
            } else {
                mCarNum.setText(licence_plate);
            }
            String vehicle_type = item.vehicle_type;
            if (TextUtils.isEmpty(vehicle_type)) {
                mCarType.setText("");
            } else {
                // A non-empty vehicle type code is turned into a display name by CarTypeManager.
                mCarType.setText(mCartypeModel.getType(vehicle_type));
            }
            String auth_status = item.auth_status;
            try {
                // A non-numeric auth_status skips carAuthState and hides mState, as in a new
                // holder.
                int i = Integer.parseInt(auth_status);
                ViewUtils.carAuthState(i, mState);
            } catch (NumberFormatException e) {
                mState.setVisibility(View.GONE);
            }

            String selectId = mModel.getSelectId();
            // A row is checked only when its vehicle_id equals the chosen one; with nothing chosen
            // the id is "", which no null id matches.
            mCheck.setChecked(selectId.equals(this.item.vehicle_id));
        }

        @Override
        protected void onUnbindModelToView() {
            super.onUnbindModelToView();
        }
    }
}
