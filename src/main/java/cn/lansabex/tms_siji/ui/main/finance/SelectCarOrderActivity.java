/*
 * Lets a driver pick loading orders for a chosen vehicle and carry that selection on to the
 * withdrawal screen. start() writes the vehicle into the SelectCarOrderModel singleton before
 * launching. initView() binds the same singleton, which keeps the paged list data and the
 * selection and holds a back-reference to the activity so it can redraw the list, the total and
 * the confirm label. Each resume triggers a refresh that reloads page 1 through getData, and
 * load-more asks for the next page; both feed the paging store, whose contents are pushed to
 * RecyclerModelView. Row taps in SelectCarOrderHolder edit the selection and keep the select-all
 * box in step, while the box itself drives checkAll and unCheckAll.
 */
package cn.lansabex.tms_siji.ui.main.finance;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lansabex.core.callback.AesCallBack;
import cn.lansabex.core.utils.NoDoubleClickListener;
import cn.lansabex.core.utils.StringUtils;
import cn.lansabex.core.utils.ToastUtils;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.model.ChooseOrderModel;
import cn.lansabex.tms_siji.model.ChooseVehicleModel;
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 选择要提现的配载单
 */
public class SelectCarOrderActivity extends BaseActivity {
    private final static String TAG = "SelectCarOrderActivity";
    private RecyclerView mRecycler;
    /**
     * List wrapper whose row holders come from the factory built in initView.
     */
    private RecyclerModelView<SelectCarOrderHolder, ChooseOrderModel.ChooseOrderItem> mRecyclerModelView;
    private SmartRefreshLayout mRefresh;
    /**
     * The same singleton every SelectCarOrderHolder fetches, so rows and the activity share one
     * selection.
     */
    private SelectCarOrderModel mModel;
    private ConstraintLayout mBottomBar;
    private CheckBox mChooseAll;
    private TextView mTextChooseAll;
    private Button mConfirm;
    private TextView mTextYuan;
    /**
     * Shows the summed money of the selected orders, written only by notifyDataChanged.
     */
    private TextView mTextBalance;
    private CompoundButton.OnCheckedChangeListener mListener;

    /**
     * Intended entry point: the Intent carries no extras, so the vehicle id and the whole vehicle
     * item are stored on the singleton, where initView and the confirm handler read them back. If
     * the singleton was cleared, getInstance builds a new one here first.
     */
    public static void start(Context context, ChooseVehicleModel.ChooseVehicleItem mOutChooseVehicleItem) {
        SelectCarOrderModel instance = SelectCarOrderModel.getInstance();
        instance.mOutVehicleId = mOutChooseVehicleItem.vehicle_id;
        instance.mOutChooseVehicleItem = mOutChooseVehicleItem;
        Intent intent = new Intent(context, SelectCarOrderActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        getCenter_txt().setText("选择提现的配载单");
        showTitleDivider();
        mModel = SelectCarOrderModel.getInstance();
        // Registering as view host lets the model and holders redraw this screen; while it is
        // null, model calls skip all view work.
        mModel.mViewHost = this;
        mTextChooseAll = findViewById(R.id.textChooseAll);
        mBottomBar = findViewById(R.id.bottomBar);
        mChooseAll = findViewById(R.id.chooseAll);
        mConfirm = findViewById(R.id.confirm);
        mTextYuan = findViewById(R.id.textYuan);
        mTextBalance = findViewById(R.id.textBalance);
        mRefresh = findViewById(R.id.refresh);
        // While a refresh or load-more runs, the list content ignores touches, so rows cannot be
        // toggled against data that is about to be replaced.
        mRefresh.setDisableContentWhenLoading(true);
        mRefresh.setDisableContentWhenRefresh(true);
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always restarts at page 1, going through the overload that passes
                // forceClear false.
                getData(1);
            }
        });
        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number comes from the paging store's own state rather than from a
                // counter in this activity.
                int next = mModel.getPagingData().getNextPage();
                getData(next);
            }
        });
        mRecycler = findViewById(R.id.recycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerModelView = new RecyclerModelView<>(mRecycler, new RecyclerModelView.Factory<SelectCarOrderHolder>() {
            @Override
            public SelectCarOrderHolder create() {
                // Inflated unattached (false) so that the RecyclerView attaches the row itself.
                View view = getLayoutInflater().inflate(R.layout.activity_select_car_order_item, mRecycler, false);
                return new SelectCarOrderHolder(view);
            }
        });
        View view = getLayoutInflater().inflate(R.layout.empty_view_with_btn, mRecycler, false);
        // Empty-state view handed to the list wrapper.
        mRecyclerModelView.setEmpty(view);
        mRecycler.post(new Runnable() {
            @Override
            public void run() {
            }
        });

        //使用ChooseAll隐藏按钮控制逻辑
        mListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MobclickAgent.onEvent(buttonView.getContext(), "Selectall_click");
                if (isChecked) {
                    mModel.checkAll();
                } else {
                    mModel.unCheckAll();
                }

            }
        };
        mChooseAll.setOnCheckedChangeListener(mListener);

        //全选textView的点击事件
        mTextChooseAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label forwards a tap only while the box is enabled; onFinish disables the
                // box when no loaded order can be selected.
                if (mChooseAll.isEnabled()) {
                    mChooseAll.performClick();
                }
            }
        });

        //下一步逻辑
        mConfirm.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                MobclickAgent.onEvent(view.getContext(), "Selectthenextstepofthestowagelist_click");
                // The vehicle item stored by start() and the model's selection list itself are
                // passed on.
                ChooseVehicleModel.ChooseVehicleItem item = mModel.mOutChooseVehicleItem;
                List<ChooseOrderModel.ChooseOrderItem> selects = mModel.mSelfSelectedItems;
                // An empty selection stops here with a toast, so WithDrawActivity is only started
                // with at least one order.
                if (selects.size() == 0) {
                    ToastUtils.showShort(view.getContext(), "请选择配载单");
                    return;
                }
                WithDrawActivity.start(view.getContext(), item, selects);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // autoRefresh fires onRefresh, so coming back from WithDrawActivity or any other screen
        // reloads page 1.
        mRefresh.autoRefresh();
    }

    /**
     * Every call from this screen uses this overload, so forceClear is false throughout.
     */
    private void getData(int page) {
        boolean forceClear = false;
        getData(page, forceClear);
    }

    private void getData(final int page, final boolean forceClear) {
        // The page size 50 is also written out in both insert calls and in the no-more-data test
        // in onFinish; all four must change together.
        int pageSize = 50;
        OkGo.<List<ChooseOrderModel.ChooseOrderItem>>post("https://api.example/index.php/driverApi/V1_0_6/finance/chooseOrder")
                .params("vehicle_id", mModel.mOutVehicleId)
                .params("page", page)
                .params("page_size", pageSize)
                .execute(new AesCallBack<List<ChooseOrderModel.ChooseOrderItem>>(context, false) {
                    // Set by onError and read by onFinish of the same request to decide whether a
                    // short store means the end of the data.
                    private boolean mFailed;
                    @Override
                    public void onStart(Request<List<ChooseOrderModel.ChooseOrderItem>, ? extends Request> request) {
                        // Stops the pull indicator at once; the progress display started by
                        // onProgressStart is what shows the request is running.
                        mRefresh.finishRefresh(0);
                        super.onStart(request);
                        onProgressStart();
                    }

                    @Override
                    public void onSuccess(Response<List<ChooseOrderModel.ChooseOrderItem>> response) {
                        onProgressEnd();
                        super.onSuccess(response);
                        List<ChooseOrderModel.ChooseOrderItem> items = response.body();
                        // A null body leaves the store and the list untouched; onFinish still runs
                        // afterwards.
                        if (items != null) {
                            PagingData pagingData = mModel.getPagingData();
                            // The page number and size tell the store where these items belong;
                            // the list is then redrawn with the store's full contents, not just
                            // this page.
                            pagingData.insert(page, 50, items, forceClear);
                            List<ChooseOrderModel.ChooseOrderItem> totalData = pagingData.getData();
                            mRecyclerModelView.setDataAndNotify(totalData);
                        }
                    }

                    @Override
                    public void onError(Response<List<ChooseOrderModel.ChooseOrderItem>> response) {
                        onProgressEnd();
                        super.onError(response);
                        mFailed = true;
                        PagingData pagingData = mModel.getPagingData();
                        // The failed page is recorded with null items through the same insert
                        // path, then the list is redrawn from whatever the store now holds.
                        pagingData.insert(page, 50, null, forceClear);
                        List<ChooseOrderModel.ChooseOrderItem> totalData = pagingData.getData();
                        mRecyclerModelView.setDataAndNotify(totalData);
                    }

                    @Override
                    public void onFinish() {
                        mRefresh.finishRefresh(0);
                        super.onFinish();
                        onProgressEnd();
                        // Total count held by the store across all loaded pages, not the size of
                        // this response.
                        final int storedCount = mModel.getPagingData().size();
                        if (storedCount == 0) {
                            // With nothing stored, the wrapper is given null instead of the
                            // store's list.
                            mRecyclerModelView.setDataAndNotify(null);
                        }
                        // A short page ends paging. For example, 30 items on page 1 shows no more
                        // data, and so does a later page that returns fewer than 50 items. A failed
                        // later page leaves load-more open.
                        if ((page == 1 || !mFailed) && storedCount < page * 50) {
                            mRefresh.finishLoadMoreWithNoMoreData();
                        } else {
                            // Load-more, together with auto-load, is switched on only if it is
                            // currently off, then the pending load-more is closed normally.
                            if (!mRefresh.isEnableLoadMore()) {
                                mRefresh.setEnableAutoLoadMore(true);
                                mRefresh.setEnableLoadMore(true);
                            }
                            mRefresh.finishLoadMore();
                        }

                        //有可选的配载单时才启用全选框
                        List<ChooseOrderModel.ChooseOrderItem> data = mModel.getPagingData().data;
                        boolean canSelect = false;
                        for (int i = 0; i < storedCount; i++) {
                            if (!Objects.equals(data.get(i).can_select, "1")) {
                                continue;
                            }
                            canSelect = true;
                            break;
                        }
                        mChooseAll.setEnabled(canSelect);
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the singleton means the next start builds a new model with empty paging and an
        // empty selection.
        // A recreation (e.g. rotation) keeps the model for the new instance.
        if (!isChangingConfigurations()) {
            mModel.clear();
        }
    }

    private void mock() {
    }

    @Override
    public int getResId() {
        return R.layout.activity_select_car_order;
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    /**
     * Fixes the element type of the generic paging store so the model can hold it as a concrete
     * field.
     */
    private static class PagingData extends PagingDataE<ChooseOrderModel.ChooseOrderItem> {
    }

    /**
     * Process-wide singleton shared by the activity and every row holder. It holds the chosen
     * vehicle, the paging store, the selection and the current activity; it outlives configuration
     * changes and is dropped only by clear().
     */
    public static class SelectCarOrderModel {
        private static SelectCarOrderModel model = null;
        public String mOutVehicleId;
        public ChooseVehicleModel.ChooseVehicleItem mOutChooseVehicleItem;
        private PagingData mPagingData;
        /**
         * Plain list searched with contains and remove, so matching relies on the item's equals;
         * checkAll rebuilds it, while holders add and remove single items directly.
         */
        private List<ChooseOrderModel.ChooseOrderItem> mSelfSelectedItems = new ArrayList<>();
        /**
         * Set by initView and cleared by clear(); every method that touches views checks it for
         * null first.
         */
        private SelectCarOrderActivity mViewHost;

        private SelectCarOrderModel() {

        }

        /**
         * Builds the singleton lazily and also restores a missing paging store, so getPagingData()
         * never returns null for an instance obtained here.
         */
        public static SelectCarOrderModel getInstance() {
            if (model == null) {
                model = new SelectCarOrderModel();
            }
            if (model.mPagingData == null) {
                model.mPagingData = new PagingData();
            }
            return model;
        }

        /**
         * Only the static reference is dropped: holders and the finishing activity keep their own
         * mModel pointing at the old instance, while the next getInstance returns a fresh one.
         */
        public void clear() {
            mViewHost = null;
            model = null;
        }

        public PagingData getPagingData() {
            return mPagingData;
        }

        /**
         * 全选
         */
        public void checkAll() {
            // Clearing first keeps repeated select-all calls from adding the same item twice.
            mSelfSelectedItems.clear();
            List<ChooseOrderModel.ChooseOrderItem> data = mPagingData.data;
            // Only orders already loaded are selected; pages not yet fetched are not part of the
            // selection.
            for (ChooseOrderModel.ChooseOrderItem item : data) {
                // Only "0" is excluded here, the same rule getCanSelectedSize counts by.
                if (Objects.equals(item.can_select, "0")) {
                    continue;
                }
                mSelfSelectedItems.add(item);
            }
            notifyDataChanged();
        }

        /**
         * 全不选
         */
        public void unCheckAll() {
            // Empties the selection and redraws rows, total and button label.
            mSelfSelectedItems.clear();
            notifyDataChanged();
        }


        /**
         * Runs when a row is deselected while the box is checked. performClick unchecks the box,
         * whose listener calls unCheckAll and empties the selection, so a copy is saved and added
         * back. Example: A, B, C selected and C tapped leaves A and B; the click clears both, the
         * copy restores them, and the screen is redrawn.
         */
        public void setChooseAllToUnchecked() {
            if (mViewHost == null) return;
            if (mViewHost.mChooseAll.isChecked()) {
                //取消全选框会清空已选项，之后恢复
                ArrayList<ChooseOrderModel.ChooseOrderItem> selects = new ArrayList<>(mSelfSelectedItems);
                mViewHost.mChooseAll.performClick();
                mSelfSelectedItems.addAll(selects);
                notifyDataChanged();
            }
        }

        /**
         * Runs when a row tap makes every selectable row selected; performClick checks the box,
         * whose listener calls checkAll and replaces the selection with all selectable loaded
         * items. An already checked box is left alone.
         */
        public void setChooseAllToChecked() {
            if (mViewHost == null) return;
            if (!mViewHost.mChooseAll.isChecked()) {
                mViewHost.mChooseAll.performClick();
            }
        }

        /**
         * 是否选中
         */
        public boolean isSelected(ChooseOrderModel.ChooseOrderItem item) {
            // Uses the list's contains, so matching depends on the item's equals.
            return mSelfSelectedItems.contains(item);
        }

        /**
         * Activity视图 数据变化
         */
        public void notifyDataChanged() {
            // Single redraw path for the screen: rebinds every row, writes the total from
            // getTotalSelectMoney and labels the button with the count, e.g. three selected orders
            // give "下一步(3)" and none gives plain "下一步".
            if (mViewHost != null) {
                mViewHost.mRecyclerModelView.notifyDataSetChanged();
                String totalSelectMoney = getTotalSelectMoney();
                mViewHost.mTextBalance.setText(totalSelectMoney);
                int selectSize = getSelectSize();
                if (selectSize > 0) {
                    String text = "下一步(" + selectSize + ")";
                    mViewHost.mConfirm.setText(text);
                } else {
                    mViewHost.mConfirm.setText("下一步");
                }
            }
        }

        /**
         * Sums with BigDecimal so decimal strings add without float rounding: "12.50" and "7.5"
         * give "20.00". A money value BigDecimal cannot parse, null included, is skipped after its
         * stack trace is printed, so the total then leaves that order out.
         */
        public String getTotalSelectMoney() {
            BigDecimal total = new BigDecimal("0");
            for (ChooseOrderModel.ChooseOrderItem item : mSelfSelectedItems) {
                String money = item.money;
                try {
                    total = total.add(new BigDecimal(money));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return total.toString();
        }

        public int getSelectSize() {
            return mSelfSelectedItems.size();
        }

        public void finish() {
            // Closes the screen through the current host, if one is attached.
            if (mViewHost != null) {
                mViewHost.finish();
            }
        }

        /**
         * Counts loaded items whose can_select is anything but "0", null included; the row holder
         * compares this with getSelectSize to tell when every selectable row is selected.
         */
        public int getCanSelectedSize() {
            int i = 0;
            for (ChooseOrderModel.ChooseOrderItem item : mPagingData.getData()) {
                if (!Objects.equals(item.can_select, "0")) {
                    i++;
                }
            }
            return i;
        }
    }

    /**
     * Binds one order row and handles its taps, using the singleton it fetched when it was
     * created.
     */
    public static class SelectCarOrderHolder extends RecyclerModelView.ModelViewHolder<ChooseOrderModel.ChooseOrderItem> {
        private TextView mTextDepartureTime;
        private ImageView mSelectRight;
        private ImageView mLogoArrow;
        private TextView mTextOrderFromCity;
        private TextView mTextOrderToCity;
        private ConstraintLayout mGroupDestination;
        private TextView mTextOrderFromDetail;
        private View mDotFrom;
        private TextView mTextOrderToDetail;
        private View mDotTo;
        private TextView mCashLogo;
        private TextView mTextBalance;
        private TextView mTextOrderTime;
        private SelectCarOrderModel mModel;

        public SelectCarOrderHolder(View itemView) {
            super(itemView);
            mModel = SelectCarOrderModel.getInstance();
            mTextDepartureTime = itemView.findViewById(R.id.textDepartureTime);
            mSelectRight = itemView.findViewById(R.id.selectRight);
            mLogoArrow = itemView.findViewById(R.id.logoArrow);
            mTextOrderFromCity = itemView.findViewById(R.id.textOrderFromCity);
            mTextOrderToCity = itemView.findViewById(R.id.textOrderToCity);
            mGroupDestination = itemView.findViewById(R.id.groupDestination);
            mTextOrderFromDetail = itemView.findViewById(R.id.textOrderFromDetail);
            mDotFrom = itemView.findViewById(R.id.dotFrom);
            mTextOrderToDetail = itemView.findViewById(R.id.textOrderToDetail);
            mDotTo = itemView.findViewById(R.id.dotTo);
            mCashLogo = itemView.findViewById(R.id.cashLogo);
            mTextBalance = itemView.findViewById(R.id.textBalance);
            mTextOrderTime = itemView.findViewById(R.id.textOrderTime);

            // A non-selectable row only shows a toast. Otherwise the tap flips the row's selected
            // state, adds the item to or removes it from the model's selection, syncs the
            // select-all box and redraws the screen.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChooseOrderModel.ChooseOrderItem item = SelectCarOrderHolder.this.item;
                    // check_status "2" picks one message, and any other status picks the other.
                    if (Objects.equals(item.can_select, "0")) {
                        if (Objects.equals(item.check_status, "2")) {
                            ToastUtils.showShort(v.getContext(), "配载单未完成收货,不可提现");
                        } else {
                            ToastUtils.showShort(v.getContext(), "配载单未完成核销,不可提现");
                        }
                        return;
                    } else {
                        // The view's selected flag, set from the model in onBindModelToView,
                        // decides whether this tap selects or deselects.
                        if (itemView.isSelected()) {
                            itemView.setSelected(false);
                            mModel.mSelfSelectedItems.remove(SelectCarOrderHolder.this.item);
                            mModel.setChooseAllToUnchecked();
                        } else {
                            itemView.setSelected(true);
                            mModel.mSelfSelectedItems.add(SelectCarOrderHolder.this.item);
                            // Example: with 4 selectable orders loaded and 3 selected, this tap
                            // makes 4 equal 4, so the box is checked, and checkAll rebuilds the
                            // selection from the loaded data.
                            int selected = mModel.getCanSelectedSize();
                            int selectSize = mModel.getSelectSize();
                            if (selected == selectSize) {
                                mModel.setChooseAllToChecked();
                            }
                        }

                        // Runs after the box has been synced, so rows, total and label show the
                        // final selection.
                        mModel.notifyDataChanged();
                    }
                }
            });
        }

        @Override
        protected void onBindModelToView(ChooseOrderModel.ChooseOrderItem model) {
            super.onBindModelToView(model);
            final String can_select = model.can_select;
            if (Objects.equals(can_select, "0")) {
                //置灰
                itemView.setBackgroundResource(R.drawable.select_car_order_item_bg_gray);
                mGroupDestination.setBackgroundResource(R.drawable.rect_gray_dark_e3_corner10);
                mTextDepartureTime.setTextColor(Color.parseColor("#999999"));
                mTextOrderFromCity.setTextColor(Color.parseColor("#999999"));
                mTextOrderToCity.setTextColor(Color.parseColor("#999999"));
                mTextOrderFromDetail.setTextColor(Color.parseColor("#999999"));
                mTextOrderToDetail.setTextColor(Color.parseColor("#999999"));
                mCashLogo.setTextColor(Color.parseColor("#999999"));
                mTextOrderTime.setTextColor(Color.parseColor("#999999"));
                mLogoArrow.setBackgroundResource(R.drawable.ic_target_arrow_gray);
                mDotFrom.setBackgroundResource(R.drawable.shape_dot_gray);
                mDotTo.setBackgroundResource(R.drawable.shape_dot_gray);
                itemView.setSelected(false);
                mSelectRight.setVisibility(View.GONE);
            } else {
                //正常
                itemView.setBackgroundResource(R.drawable.select_car_order_item_bg_selector);
                mGroupDestination.setBackgroundResource(R.drawable.rect_gray_dark_corner10);
                mTextDepartureTime.setTextColor(Color.parseColor("#999999"));
                mTextOrderFromCity.setTextColor(Color.parseColor("#282828"));
                mTextOrderToCity.setTextColor(Color.parseColor("#282828"));
                mTextOrderFromDetail.setTextColor(Color.parseColor("#6E6E6E"));
                mTextOrderToDetail.setTextColor(Color.parseColor("#6E6E6E"));
                mCashLogo.setTextColor(Color.parseColor("#FF4B4B"));
                mTextOrderTime.setTextColor(Color.parseColor("#999999"));
                mLogoArrow.setBackgroundResource(R.drawable.ic_target_arrow);
                mDotFrom.setBackgroundResource(R.drawable.shape_dot_blue);
                mDotTo.setBackgroundResource(R.drawable.shape_dot_pink);
                // Checks the holder's bound item against the model's selection list.
                if (mModel.isSelected(item)) {
                    itemView.setSelected(true);
                    mSelectRight.setVisibility(View.VISIBLE);
                } else {
                    itemView.setSelected(false);
                    mSelectRight.setVisibility(View.GONE);
                }
            }
            // The departure-time view shows cargo_loading_sn; an empty or null value falls back to
            // "未知".
            String cargo_loading_sn = model.cargo_loading_sn;
            if (TextUtils.isEmpty(cargo_loading_sn)) {
                mTextDepartureTime.setText("未知");
            } else {
                mTextDepartureTime.setText(cargo_loading_sn);
            }
            String money = model.money;
            if (TextUtils.isEmpty(money)) {
                mCashLogo.setText("未知");
            } else {
                // With check_status "1" a partial suffix is appended; with "2" a suffix is
                // appended only for non-selectable rows; every other case shows the bare amount.
                // The amount goes through Float.parseFloat, and a non-numeric string shows "未知".
                String check_status = model.check_status;
                if (Objects.equals("1", check_status)) {
                    try {
                        CharSequence charSequence = StringUtils.logoCast(itemView.getContext(), Float.parseFloat(money));
                        mCashLogo.setText(charSequence + "(部分核销)");
                    } catch (NumberFormatException e) {
                        mCashLogo.setText("未知");
                    }
                } else if (Objects.equals("2", check_status)) {
                    if (Objects.equals(can_select, "0")) {
                        try {
                            CharSequence charSequence = StringUtils.logoCast(itemView.getContext(), Float.parseFloat(money));
                            mCashLogo.setText(charSequence + "(已核销)");
                        } catch (NumberFormatException e) {
                            mCashLogo.setText("未知");
                        }

                    } else {
                        try {
                            CharSequence charSequence = StringUtils.logoCast(itemView.getContext(), Float.parseFloat(money));
                            mCashLogo.setText(charSequence);
                        } catch (NumberFormatException e) {
                            mCashLogo.setText("未知");
                        }

                    }
                } else {
                    try {
                        CharSequence charSequence = StringUtils.logoCast(itemView.getContext(), Float.parseFloat(money));
                        mCashLogo.setText(charSequence);
                    } catch (NumberFormatException e) {
                        mCashLogo.setText("未知");
                    }

                }
            }

            // The created_at value is formatted by StringUtils.stampToTimeSecond; it and the four
            // location fields below each fall back to "未知" when empty.
            String created_at = model.created_at;
            if (TextUtils.isEmpty(created_at)) {
                mTextOrderTime.setText("未知");
            } else {
                mTextOrderTime.setText(StringUtils.stampToTimeSecond(created_at));
            }
            String departure_place_area = model.departure_place_area;
            if (TextUtils.isEmpty(departure_place_area)) {
                mTextOrderFromCity.setText("未知");
            } else {
                mTextOrderFromCity.setText(departure_place_area);
            }
            String departure_place = model.departure_place;
            if (TextUtils.isEmpty(departure_place)) {
                mTextOrderFromDetail.setText("未知");
            } else {
                mTextOrderFromDetail.setText(departure_place);
            }

            String destination_area = model.destination_area;
            if (TextUtils.isEmpty(destination_area)) {
                mTextOrderToCity.setText("未知");
            } else {
                mTextOrderToCity.setText(destination_area);
            }

            String destination = model.destination;
            if (TextUtils.isEmpty(destination)) {
                mTextOrderToDetail.setText("未知");
            } else {
                mTextOrderToDetail.setText(destination);
            }
        }
    }
}
