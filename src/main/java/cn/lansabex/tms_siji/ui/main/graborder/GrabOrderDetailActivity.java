/*
 * Shows one cargo loading that a driver can take or refuse, with a countdown to its take deadline
 * and two pages: the waybill list and the basic info. The static start method puts the driver, the
 * loading and its list index into a process-wide singleton model; initView reads them back,
 * registers the activity as the model's host and posts the details request. The response sets the
 * title, starts a countdown that re-posts itself every second, and is written straight into the
 * two fragments the pager adapter holds. Take and refuse run through a manager subclass whose
 * hooks drive the progress indicator, reload the details or close the screen. Callers use the
 * singleton's notify and updateData methods to close or reload this screen, and onDestroy detaches
 * it.
 */
package cn.lansabex.tms_siji.ui.main.graborder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.lansabex.core.callback.AesCallBack;
import cn.lansabex.core.utils.NoDoubleClickListener;
import cn.lansabex.core.utils.StringUtils;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.model.CanLoadModel;
import cn.lansabex.tms_siji.model.CargoLoadingDetailsModel;
import cn.lansabex.tms_siji.model.TakeHomeModel;
import cn.lansabex.tms_siji.server.TmsApiFactory;
import cn.lansabex.tms_siji.utils.CallUtils;
import cn.lansabex.tms_siji.utils.RoutSearch;
import cn.lansabex.tms_siji.utils.ViewUtils;
import cn.lansabex.tms_siji.view.RecyclerModelView;

import com.google.android.material.tabs.TabLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Objects;

import rx.Observer;

public class GrabOrderDetailActivity extends BaseActivity {
    private static final String TAG = GrabOrderDetailActivity.class.getSimpleName();
    private TabLayout mTabLayout;
    private TextView mCountDown;
    private TakeRejectManager mTakeRejectManager;
    private GrabOrderDetailModel mModel;
    private GrabOrderDetailPagerAdapter mAdapter;
    private ViewPager mViewPager;
    private ConstraintLayout mEmpty;

    /**
     * Returns no presenter; the details request is made directly in getCargoLoadingDetails.
     */
    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    /**
     * The screen gets its input through the singleton, not through Intent extras, so these fields
     * must be set before startActivity. A second call while an earlier screen is still alive
     * overwrites the same fields that screen reads.
     */
    public static void start(Context context, TakeHomeModel.DriverInfo driverInfo, TakeHomeModel.CargoLoadingInfo cargoLoadingInfo, int dataIndex) {
        final GrabOrderDetailModel model = GrabOrderDetailModel.getInstance();
        model.driverInfo = driverInfo;
        model.cargoLoadingInfo = cargoLoadingInfo;
        model.dataIndex = dataIndex;
        context.startActivity(new Intent(context, GrabOrderDetailActivity.class));
    }

    @Override
    public void initView() {
        mTabLayout = findViewById(R.id.tabLayout);
        ConstraintLayout groupCountDown = findViewById(R.id.groupCountDown);
        TextView tagNote = findViewById(R.id.tagNote);
        LinearLayout bottomBar = findViewById(R.id.bottomBar);
        Button refuse = findViewById(R.id.refuse);
        Button accept = findViewById(R.id.accept);
        mViewPager = findViewById(R.id.viewPager);
        mEmpty = findViewById(R.id.empty);
        // cargoLoadingInfo must already be set by start(), or the title line below throws. Storing
        // this activity as mViewHost is what lets the model's notify methods and updateData reach
        // it.
        mModel = GrabOrderDetailModel.getInstance();
        mModel.mViewHost = this;
        getCenter_txt().setText(mModel.cargoLoadingInfo.cargo_loading_sn);
        showTitleDivider();
        mCountDown = findViewById(R.id.countDown);
        // The adapter builds its own fragment instances up front, and the activity later writes
        // into them through mBaseInfo and mOrderList.
        mAdapter = new GrabOrderDetailPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mTakeRejectManager = new TakeRejectManager();
        getCenter_txt().setText(mModel.cargoLoadingInfo.cargo_loading_sn);
        // Sends an analytics event, then opens the reject dialog for this loading's list index and
        // id. NoDoubleClickListener filters out repeated taps.
        refuse.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                MobclickAgent.onEvent(v.getContext(), "Refusetoacceorders_click");
                mTakeRejectManager.showRejectDialog(
                        v.getContext(),
                        mModel.dataIndex,
                        mModel.cargoLoadingInfo.id
                );
            }
        });
        // Sends an analytics event, then hands the driver, the loading and its list index to
        // checkState, which TakeRejectManager inherits from the grab list's manager.
        accept.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                MobclickAgent.onEvent(v.getContext(), "Takeordersimmiately_click");
                mTakeRejectManager.checkState(
                        v.getContext(),
                        mModel.driverInfo,
                        mModel.cargoLoadingInfo,
                        mModel.dataIndex
                );
            }
        });
        // Posting the request to the button's queue makes the first load run on the main thread
        // after initView has returned, not while it is still running.
        accept.post(new Runnable() {
            @Override
            public void run() {
                getCargoLoadingDetails();
            }
        });
    }

    /**
     * Loads the details of the current loading by its id and spreads the result over the title,
     * the countdown and both pages. It is called from initView, from updateData when either page
     * is pulled to refresh, and again when a reject fails.
     */
    private void getCargoLoadingDetails() {
        OkGo.<CargoLoadingDetailsModel>post("https://api.example/index.php/driverApi/V1_0_6/index/cargoLoadingDetails")
                .params("cargo_loading_id", mModel.cargoLoadingInfo.id)
                .execute(new AesCallBack<CargoLoadingDetailsModel>(context, false) {
                    @Override
                    public void onStart(Request<CargoLoadingDetailsModel, ? extends Request> request) {
                        // Shows progress before the base callback starts; every result path ends
                        // it again.
                        onProgressStart();
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<CargoLoadingDetailsModel> response) {
                        onProgressEnd();
                        super.onSuccess(response);
                        // Replaces the shared data, so the countdown and notifyCargoLoadingCancel
                        // read the new copy.
                        mModel.data = response.body();
                        if (mEmpty.getVisibility() == View.VISIBLE) {
                            mEmpty.setVisibility(View.GONE);
                        }
                        // Any exception while filling the views drops into the catch, which blanks
                        // both pages and shows the empty view. A null body, a null waybill list or
                        // a null commonInfo each end up there, and mModel.data keeps the body that
                        // was just assigned.
                        try {
                            final List<CargoLoadingDetailsModel.WaybillInfo> waybillInfo
                                    = mModel.data.waybillInfo;
                            // The count is set before setupWithViewPager, because the tab titles
                            // are read from getPageTitle at that point. For example, 3 waybills
                            // give the title "运单列表(3)", while 0 gives the plain "运单列表".
                            mAdapter.mCount = waybillInfo.size();
                            mTabLayout.setupWithViewPager(mViewPager);
                            // Sets the title from the server's loading number and starts the
                            // countdown.
                            setCommonInfoToView(mModel.data.commonInfo);
                            mAdapter.mBaseInfo.setBasicInfoToView(mModel.data.basicInfo);
                            mAdapter.mOrderList.setWayBillInfoToView(waybillInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                            mAdapter.mBaseInfo.setBasicInfoToView(null);
                            mAdapter.mOrderList.setWayBillInfoToView(null);
                            mEmpty.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Response<CargoLoadingDetailsModel> response) {
                        onProgressEnd();
                        super.onError(response);
                        // Setting data to null makes the countdown throw inside its own try and
                        // stop. It also means notifyCargoLoadingCancel matches only on
                        // cargoLoadingInfo.
                        mModel.data = null;
                        mAdapter.mBaseInfo.setBasicInfoToView(null);
                        mAdapter.mOrderList.setWayBillInfoToView(null);
                        mEmpty.setVisibility(View.VISIBLE);
                        try {
                            // If the error message contains "608", the screen closes one second
                            // later. Any other message leaves the empty view showing. A missing
                            // exception or message throws inside this try and is ignored.
                            final String message = response.getException().getMessage();
                            if (!TextUtils.isEmpty(message)) {
                                if (message.contains("608")) {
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
                        // Ends progress on completion as well, not only in the success and error
                        // handlers.
                        onProgressEnd();
                        super.onFinish();
                    }
                });
    }

    /**
     * Overwrites the title set in initView with the loading number from the details response. It
     * then posts the countdown runnable to run on the countdown view's queue.
     */
    private void setCommonInfoToView(CargoLoadingDetailsModel.CommonInfo commonInfo) {
        getCenter_txt().setText(commonInfo.cargo_loading_sn);
        mCountDown.post(action);
    }

    /**
     * Counts down to take_expire_time, which is held in seconds, and re-posts itself every second
     * while time is left. For example, 3725 s left is 3,725,000 ms, which gives ss = 3725 % 60 =
     * 5, mm = 62 % 60 = 2 and hh = 1, so the text is "1:02:05". Hours are not wrapped, so 30 hours
     * left shows "30:00:00". Once the deadline has passed it shows "00:00:00" and stops
     * re-posting. Any exception, such as data or commonInfo being null, is ignored and also ends
     * the chain.
     */
    private final Runnable action = new Runnable() {
        @Override
        public void run() {
            try {
                final long now = System.currentTimeMillis();
                // Multiplying by 1000L turns seconds into milliseconds in long arithmetic, so
                // large timestamps do not overflow int.
                final long expire = mModel.data.commonInfo.take_expire_time * 1000L;
                final long tookTime = expire - now;
                if (tookTime > 0L) {
                    // The next tick is scheduled before the text is formatted, so it runs once a
                    // second for as long as the remaining time stays positive.
                    mCountDown.postDelayed(action, 1000);
                    final long ss = (tookTime / 1000) % 60;
                    final long mm = (tookTime / (60 * 1000) % 60);
                    final long hh = (tookTime / (60 * 60 * 1000));
                    final String text = String.format("%d:%02d:%02d", hh, mm, ss);
                    mCountDown.setText(text);
                } else {
                    mCountDown.setText("00:00:00");
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Fills in the hooks of the shared take/reject manager for this screen: progress display,
     * sharing driver info with the grab list, checking the loading after a failed take, and
     * reloading after a failed reject.
     */
    private class TakeRejectManager extends GrabOrderFragment.OrderTakeRejectManager {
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
            // Passes the updated driver info to the grab list model as well, so that screen works
            // from the same driver data.
            GrabOrderFragment.GrabOrderModel.getInstance().updateDriverInfo(driverInfo);
        }

        @Override
        protected void onTakeError(String cargo_loading_id) {
            super.onTakeError(cargo_loading_id);
            // After a failed take, asks the server about this loading by id. Any non-zero status
            // tells the grab list model that a loading was cancelled, passing an empty number, and
            // closes this screen. Status 0 keeps it open, and request errors are ignored.
            TmsApiFactory.cargoLoadingVerifyById(context, cargo_loading_id)
                    .subscribe(new Observer<CanLoadModel>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(CanLoadModel baseObjectModel) {
                            if (baseObjectModel.status != 0) {
                                GrabOrderFragment.GrabOrderModel.getInstance()
                                        .notifyGrabOrderCancel("");
                                finish();
                            }
                        }
                    });
        }

        @Override
        protected void onRejectError(String cargo_loading_sn) {
            super.onRejectError(cargo_loading_sn);
            // A failed reject reloads the details so the screen shows the loading's current state.
            getCargoLoadingDetails();
        }
    }

    /**
     * Lazily created singleton shared by the activity, its two fragments and outside callers.
     * getInstance is not synchronized; every caller shown here runs on the main thread.
     */
    public static class GrabOrderDetailModel {
        /**
         * Set in initView and cleared by clear(). Every notify method and updateData does nothing
         * while it is null.
         */
        private GrabOrderDetailActivity mViewHost;

        public int dataIndex;
        public TakeHomeModel.DriverInfo driverInfo;
        public TakeHomeModel.CargoLoadingInfo cargoLoadingInfo;
        /**
         * Starts as an empty object, so it is non-null before the first load. A failed load sets
         * it to null.
         */
        public CargoLoadingDetailsModel data = new CargoLoadingDetailsModel();
        private static GrabOrderDetailModel model;

        public static GrabOrderDetailModel getInstance() {
            if (model == null) {
                model = new GrabOrderDetailModel();
            }
            return model;
        }

        private GrabOrderDetailModel() {

        }

        /**
         * Drops both the host and the singleton itself. The next getInstance then builds a model
         * with empty fields, so start() has to run again before another detail screen uses it.
         */
        public void clear() {
            mViewHost = null;
            model = null;
        }

        public void notifyCargoLoadingAccept() {
            if (mViewHost != null) {
                mViewHost.finish();
            }
        }

        public void notifyCargoLoadingReject() {
            if (mViewHost != null) {
                mViewHost.finish();
            }
        }

        /**
         * Closes the screen when the cancelled loading number matches either the list entry it was
         * opened with or the common info of the loaded details. If both match, finish is called
         * twice.
         */
        public void notifyCargoLoadingCancel(String cargo_loading_sn) {
            if (mViewHost != null) {
                if (cargoLoadingInfo != null
                        && Objects.equals(cargo_loading_sn, cargoLoadingInfo.cargo_loading_sn)) {
                    mViewHost.finish();
                }
                if (data != null
                        && Objects.equals(cargo_loading_sn, data.commonInfo.cargo_loading_sn)) {
                    mViewHost.finish();
                }
            }
        }

        /**
         * Pull-to-refresh on either page lands here, and the host reloads the details. The reload
         * then calls back into both pages, which ends their refresh animations.
         */
        public void updateData() {
            if (mViewHost != null) {
                mViewHost.getCargoLoadingDetails();
            }
        }
    }

    /**
     * There are always two pages: 0 is the waybill list and 1 is the basic info. mBaseInfo and
     * mOrderList hold the fragment instances the pager actually attached, because the activity
     * writes into them directly.
     */
    public static class GrabOrderDetailPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Number of waybills shown in the first tab's title. It stays 0 until a load succeeds.
         */
        private int mCount;
        private GrabBaseInfoFragment mBaseInfo;
        private ListFragment mOrderList;

        public GrabOrderDetailPagerAdapter(FragmentManager fm) {
            // With this behavior only the visible page is resumed, and the other page is held at
            // STARTED.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            mBaseInfo = new GrabBaseInfoFragment();
            mOrderList = new ListFragment();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // When state is restored, the fragment manager can return restored fragments instead
            // of the ones getItem returns. Swapping the fields to whatever was actually attached
            // keeps the activity's direct writes pointed at fragments that have views.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0) mOrderList = (ListFragment) fragment;
            else mBaseInfo = (GrabBaseInfoFragment) fragment;
            return fragment;
        }

        /**
         * Hands out the instances built in the constructor. FragmentStatePagerAdapter calls this
         * only when it has no fragment for that position.
         */
        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return mOrderList;
            } else {
                return mBaseInfo;
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                // With no waybills counted the tab shows just the list label; otherwise the count
                // is appended in brackets.
                if (mCount == 0) {
                    return "运单列表";
                }
                return "运单列表(" + mCount + ")";
            } else {
                return "基本信息";
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear() detaches this screen and drops the singleton, so later notify calls no longer
        // finish a destroyed activity and the next start gets a fresh model. Removing the
        // callbacks stops the once-per-second countdown posts.
        // A recreation (e.g. rotation) keeps the model for the new instance.
        if (!isChangingConfigurations()) {
            mModel.clear();
        }
        mCountDown.removeCallbacks(action);
    }

    /**
     * The waybill list page. It shows the waybills the activity passes to setWayBillInfoToView,
     * and pulling to refresh asks the singleton model to reload.
     */
    public static class ListFragment extends Fragment {
        private RecyclerView mRecyclerView;
        private RecyclerModelView<ListFragment.TransOrderHolder, CargoLoadingDetailsModel.WaybillInfo> mRecyclerModelView;
        private SmartRefreshLayout mRefresh;

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return getLayoutInflater().inflate(R.layout.fragment_grab_order_child_list, container, false);
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            mRecyclerView = view.findViewById(R.id.recycler);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
            mRecyclerModelView = new RecyclerModelView<>(
                    mRecyclerView,
                    new RecyclerModelView.Factory<TransOrderHolder>() {
                        @Override
                        public TransOrderHolder create() {
                            final View view = getLayoutInflater().inflate(
                                    R.layout.fragment_grab_order_child_list_item,
                                    mRecyclerView,
                                    false
                            );
                            return new TransOrderHolder(view);
                        }
                    }
            );
            // Gives the list an empty-state view, inflated against the RecyclerView without being
            // attached to it.
            mRecyclerModelView.setEmpty(
                    getLayoutInflater().inflate(R.layout.empty_view_with_btn, mRecyclerView, false)
            );
            mRefresh = view.findViewById(R.id.refresh);
            mRefresh.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                    // The refresh goes through the singleton, so the activity reloads the details.
                    // The reload then calls setWayBillInfoToView, which ends the refresh
                    // animation.
                    GrabOrderDetailModel.getInstance().updateData();
                }
            });
            // Loading more is turned off because a single response carries the whole list.
            mRefresh.setEnableLoadMore(false);
            mRefresh.setEnableAutoLoadMore(false);
        }

        /**
         * Ends the refresh animation first, so it stops on both success and failure. This needs
         * onViewCreated to have run, because mRefresh and mRecyclerModelView are only set there.
         * Both branches pass the given value on unchanged.
         */
        private void setWayBillInfoToView(List<CargoLoadingDetailsModel.WaybillInfo> data) {
            mRefresh.finishRefresh();
            if (data == null) {
                mRecyclerModelView.setDataAndNotify(null);
            } else {
                mRecyclerModelView.setDataAndNotify(data);
            }
        }

        private static class TransOrderHolder
                extends RecyclerModelView.ModelViewHolder<CargoLoadingDetailsModel.WaybillInfo> {
            private TextView mOrderNum;
            private ConstraintLayout mGroupDestination;
            private TextView mFromCity;
            private ImageView mLogoArrow;
            private TextView mToCity;

            private TextView mFromDetail;
            private TextView mToDetail;
            private TextView mReceipt;
            private TextView mOrderTime;
            private TextView mTagCast;
            private final View mDivider;

            public TransOrderHolder(@NonNull View itemView) {
                super(itemView);
                mOrderNum = itemView.findViewById(R.id.orderNum);
                mLogoArrow = itemView.findViewById(R.id.logoArrow);
                mFromCity = itemView.findViewById(R.id.fromCity);
                mToCity = itemView.findViewById(R.id.toCity);
                mGroupDestination = itemView.findViewById(R.id.groupDestination);
                View dotFrom = itemView.findViewById(R.id.dotFrom);
                mFromDetail = itemView.findViewById(R.id.fromDetail);
                View dotTo = itemView.findViewById(R.id.dotTo);
                mToDetail = itemView.findViewById(R.id.toDetail);
                mReceipt = itemView.findViewById(R.id.receipt);
                mOrderTime = itemView.findViewById(R.id.orderTime);
                mDivider = itemView.findViewById(R.id.divider);
                mTagCast = itemView.findViewById(R.id.tagCast);
                // Tapping a row sends an analytics event and opens the waybill detail. It passes
                // the bound item together with the carrier mode and loading number read from the
                // singleton.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(v.getContext(), "Waybilllist_click");
                        final GrabOrderDetailModel orderDetailModel = GrabOrderDetailModel.getInstance();
                        final TakeHomeModel.CargoLoadingInfo cargoLoadingInfo = orderDetailModel.cargoLoadingInfo;
                        final int carrier_mode = cargoLoadingInfo.carrier_mode;
                        GrabTransOrderDetailActivity.start(
                                v.getContext(),
                                item,
                                carrier_mode,
                                cargoLoadingInfo.cargo_loading_sn
                        );
                    }
                });
            }

            /**
             * Empty text fields are shown as "未知". The price tag depends on the loading's type and
             * carrier mode, which are read from the singleton rather than from the waybill.
             */
            @Override
            protected void onBindModelToView(CargoLoadingDetailsModel.WaybillInfo value) {
                super.onBindModelToView(value);
                String waybill_code = value.waybill_code;
                if (TextUtils.isEmpty(waybill_code)) {
                    mOrderNum.setText("未知");
                } else {
                    mOrderNum.setText(waybill_code);
                }
                mFromCity.setText(value.getSend());
                mToCity.setText(value.getReceive());
                String send_address = value.send_address;
                if (TextUtils.isEmpty(send_address)) {
                    mFromDetail.setText("未知");
                } else {
                    mFromDetail.setText(send_address);
                }
                String receive_address = value.receive_address;
                if (TextUtils.isEmpty(receive_address)) {
                    mToDetail.setText("未知");
                } else {
                    mToDetail.setText(receive_address);
                }
                // The receipt label is set to INVISIBLE, so it keeps its space, when the
                // requirement is empty or equals "无需回单". Otherwise it shows the requirement text.
                final String receipt_require_str = value.receipt_require_str;
                if (TextUtils.isEmpty(receipt_require_str)
                        || Objects.equals("无需回单", receipt_require_str)) {
                    mReceipt.setVisibility(View.INVISIBLE);
                } else {
                    mReceipt.setVisibility(View.VISIBLE);
                    mReceipt.setText(receipt_require_str);
                }
                final String take_time_str = value.take_time_str;
                if (TextUtils.isEmpty(take_time_str)) {
                    mOrderTime.setText("未知");
                } else {
                    mOrderTime.setText(take_time_str);
                }
                final GrabOrderDetailModel orderDetailModel = GrabOrderDetailModel.getInstance();
                final TakeHomeModel.CargoLoadingInfo cargoLoadingInfo = orderDetailModel.cargoLoadingInfo;
                final int cargo_loading_type = cargoLoadingInfo.cargo_loading_type;
                final int carrier_mode = cargoLoadingInfo.carrier_mode;
                // A cargo_loading_type of 0, or a carrier_mode of 2, hides the price tag and its
                // divider. Otherwise the tag shows the amount formatted by StringUtils.logoCast,
                // with an empty amount treated as 0. A non-numeric amount makes Float.parseFloat
                // throw here, and nothing catches it.
                if (cargo_loading_type == 0) {
                    mTagCast.setVisibility(View.GONE);
                    mDivider.setVisibility(View.INVISIBLE);
                } else {
                    if (carrier_mode == 2) {
                        mTagCast.setVisibility(View.GONE);
                        mDivider.setVisibility(View.INVISIBLE);
                    } else {
                        mTagCast.setVisibility(View.VISIBLE);
                        mDivider.setVisibility(View.VISIBLE);
                        // Removes any background from the tag before its text is set.
                        mTagCast.setBackgroundResource(0);
                        String amount = value.amount;
                        if (TextUtils.isEmpty(amount)) {
                            mTagCast.setText(StringUtils.logoCast(mTagCast.getContext(), 0));
                        } else {
                            mTagCast.setText(StringUtils.logoCast(mTagCast.getContext(), Float.parseFloat(amount)));
                        }
                    }
                }
            }

            @Override
            protected void onUnbindModelToView() {
                super.onUnbindModelToView();
            }
        }
    }

    /**
     * The basic info page: route, distances, times, company, order type and state, and weight. It
     * also shows either the consignor or the price, depending on the loading's type and carrier
     * mode.
     */
    public static class GrabBaseInfoFragment extends Fragment {

        private ConstraintLayout mGroupDestination;

        private TextView mFromCity;
        private TextView mToCity;
        private TextView mFromDetail;
        private TextView mToDetail;
        private TextView mCompany;
        private TextView mOrderState;

        private CargoLoadingDetailsModel.BasicInfo basicInfo;
        private GrabOrderDetailModel mModel;
        private SmartRefreshLayout mRefresh;
        private ScrollView mScrollView;
        private TextView mCarStartTime;
        private TextView mOrderCreateTime;
        private TextView mOrderType;
        private TextView mOrderWeight;
        private ConstraintLayout mGroupTransInfo;
        private TextView mGetOrderType;
        private TextView mFromPerson;
        private TextView mTagCast;
        private TextView mDistance;
        private TextView mCurrentDistance;

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return getLayoutInflater().inflate(R.layout.include_cargo_loading_info, container, false);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            ImageView logo = view.findViewById(R.id.logo);
            TextView tvEmpty = view.findViewById(R.id.tv_empty);
            TextView retry = view.findViewById(R.id.retry);
            mScrollView = view.findViewById(R.id.scrollView);
            LinearLayout container = view.findViewById(R.id.container);
            ConstraintLayout groupReceive = view.findViewById(R.id.groupReceive);
            TextView tagBaseInfo = view.findViewById(R.id.tagBaseInfo);
            View logoLine = view.findViewById(R.id.logoLine);
            mCurrentDistance = view.findViewById(R.id.currentDistance);
            mDistance = view.findViewById(R.id.distance);
            mFromCity = view.findViewById(R.id.fromCity);
            mToCity = view.findViewById(R.id.toCity);
            mGroupDestination = view.findViewById(R.id.groupDestination);
            mFromDetail = view.findViewById(R.id.fromDetail);
            View dotFrom = view.findViewById(R.id.dotFrom);
            mToDetail = view.findViewById(R.id.toDetail);
            View dotTo = view.findViewById(R.id.dotTo);
            TextView tagCarStartTime = view.findViewById(R.id.tagCarStartTime);
            mCarStartTime = view.findViewById(R.id.carStartTime);
            TextView tagCreateTime = view.findViewById(R.id.tagCreateTime);
            mOrderCreateTime = view.findViewById(R.id.orderCreateTime);
            TextView tagTakeTime = view.findViewById(R.id.tagTakeTime);
            TextView orderTakeTime = view.findViewById(R.id.orderTakeTime);
            View divider = view.findViewById(R.id.divider);
            mTagCast = view.findViewById(R.id.tagCast);
            ConstraintLayout groupOrder = view.findViewById(R.id.groupOrder);
            TextView tagOrderInfo = view.findViewById(R.id.tagOrderInfo);
            View logoLine1 = view.findViewById(R.id.logoLine1);
            TextView tagCompany = view.findViewById(R.id.tagCompany);
            mCompany = view.findViewById(R.id.company);
            View divider1 = view.findViewById(R.id.divider1);
            TextView tagOrderType = view.findViewById(R.id.tagOrderType);
            mOrderType = view.findViewById(R.id.orderType);
            View divider2 = view.findViewById(R.id.divider2);
            TextView tagOrderState = view.findViewById(R.id.tagOrderState);
            mOrderState = view.findViewById(R.id.orderState);
            View divider3 = view.findViewById(R.id.divider3);
            TextView tagOrderWeight = view.findViewById(R.id.tagOrderWeight);
            mOrderWeight = view.findViewById(R.id.orderWeight);
            mGroupTransInfo = view.findViewById(R.id.groupTransInfo);
            TextView tagTransInfo = view.findViewById(R.id.tagTransInfo);
            View logoLine2 = view.findViewById(R.id.logoLine2);
            TextView tagGetOrderType = view.findViewById(R.id.tagGetOrderType);
            mGetOrderType = view.findViewById(R.id.getOrderType);
            View divider4 = view.findViewById(R.id.divider4);
            TextView tagFromPerson = view.findViewById(R.id.tagFromPerson);
            mFromPerson = view.findViewById(R.id.fromPerson);
            View divider5 = view.findViewById(R.id.divider5);
            TextView tagCarNum = view.findViewById(R.id.tagCarNum);
            TextView carNum = view.findViewById(R.id.carNum);
            View divider6 = view.findViewById(R.id.divider6);
            TextView tagCarType = view.findViewById(R.id.tagCarType);
            TextView carType = view.findViewById(R.id.carType);
            ConstraintLayout groupChangeCar = view.findViewById(R.id.groupChangeCar);
            ImageView changeCarLogo = view.findViewById(R.id.changeCarLogo);
            TextView changeCar = view.findViewById(R.id.changeCar);
            ConstraintLayout groupCastInfo = view.findViewById(R.id.groupCastInfo);
            TextView tagCastInfo = view.findViewById(R.id.tagCastInfo);
            View logoLine3 = view.findViewById(R.id.logoLine3);
            TextView tagCastState = view.findViewById(R.id.tagCastState);
            TextView castState = view.findViewById(R.id.castState);
            View divider7 = view.findViewById(R.id.divider7);
            TextView tagCastTime = view.findViewById(R.id.tagCastTime);
            TextView castTime = view.findViewById(R.id.castTime);

            // Hides the cost info group and the take time, car number, car type and change-car
            // rows. Nothing on this page fills them.
            ViewUtils.visibleGone(groupCastInfo,
                    tagTakeTime, orderTakeTime, tagCarNum,
                    carNum, divider6, tagCarType, carType, groupChangeCar);
            // Tapping the company starts a call to the stored basicInfo's staff phone.
            mCompany.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the basicInfo stored by the last setBasicInfoToView call; before the
                    // first load there is none, and the tap does nothing.
                    if (basicInfo != null) {
                        CallUtils.call(v.getContext(), basicInfo.staff_phone);
                    }
                }
            });
            // Keeps a reference to the singleton for the refresh listener and the distance code
            // below.
            mModel = GrabOrderDetailModel.getInstance();
            mRefresh = view.findViewById(R.id.refresh);
            mRefresh.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                    mModel.updateData();
                }
            });
            mRefresh.setEnableLoadMore(false);
            mRefresh.setEnableAutoLoadMore(false);
        }

        /**
         * A null argument hides the whole scroll view. Otherwise the info is stored so the company
         * tap can use its phone number, and every field is filled. The loading's type and carrier
         * mode are read from the singleton's cargoLoadingInfo.
         */
        private void setBasicInfoToView(CargoLoadingDetailsModel.BasicInfo basicInfo) {
            mRefresh.finishRefresh();
            if (basicInfo == null) {
                mScrollView.setVisibility(View.GONE);
            } else {
                mScrollView.setVisibility(View.VISIBLE);
                this.basicInfo = basicInfo;
                final GrabOrderDetailModel orderDetailModel = GrabOrderDetailModel.getInstance();
                final TakeHomeModel.CargoLoadingInfo cargoLoadingInfo = orderDetailModel.cargoLoadingInfo;
                final int cargo_loading_type = cargoLoadingInfo.cargo_loading_type;
                final int carrier_mode = cargoLoadingInfo.carrier_mode;
                // There are three layouts. Type 0 hides the transport group and lets
                // ViewUtils.innerOrder style the tag. Carrier mode 2 hides the price and shows the
                // consignor row labelled "委托人", as "name(mobile)", just the name when the mobile
                // is empty, or "未知" when there is no name. Any other case hides the transport
                // group and shows driver_freight through ViewUtils.castOrder.
                if (cargo_loading_type == 0) {
                    mGroupTransInfo.setVisibility(View.GONE);
                    ViewUtils.innerOrder(mTagCast);
                } else {
                    if (carrier_mode == 2) {
                        mTagCast.setVisibility(View.GONE);
                        mGroupTransInfo.setVisibility(View.VISIBLE);
                        mGetOrderType.setText("委托人");
                        final String consignor_name = basicInfo.consignor_name;
                        if (TextUtils.isEmpty(consignor_name)) {
                            mFromPerson.setText("未知");
                        } else {
                            final String consignor_mobile = basicInfo.consignor_mobile;
                            if (TextUtils.isEmpty(consignor_mobile)) {
                                mFromPerson.setText(consignor_name);
                            } else {
                                mFromPerson.setText(consignor_name + "(" + consignor_mobile + ")");
                            }
                        }
                    } else {
                        mGroupTransInfo.setVisibility(View.GONE);
                        String driver_freight = basicInfo.driver_freight;
                        ViewUtils.castOrder(mTagCast, driver_freight);
                    }
                }
                // A negative currentDistance is treated as not yet known and shows "距离计算中".
                // Otherwise the metres are shown as kilometres to one decimal place, so 12500
                // becomes "距您约12.5km".
                mCurrentDistance.setVisibility(View.VISIBLE);
                if (mModel.cargoLoadingInfo.currentDistance < 0) {
                    mCurrentDistance.setText("距离计算中");
                } else {
                    mCurrentDistance.setText(String.format(
                            "距您约%.1fkm",
                            mModel.cargoLoadingInfo.currentDistance / 1000d
                    ));
                }
                // Starts a route search from the departure coordinates, passing the cached
                // distance as well. Each result overwrites the shared currentDistance and the
                // label, so the next bind shows it straight away. An IllegalStateException whose
                // message contains "permission deny" hides the label, keeping its space. Other
                // errors leave the earlier text in place.
                RoutSearch.search(getContext(),
                        basicInfo.departure_place_lat,
                        basicInfo.departure_place_lng,
                        mModel.cargoLoadingInfo.currentDistance)
                        .subscribe(new Observer<Double>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                if (e instanceof IllegalStateException) {
                                    if (e.getMessage().contains("permission deny")) {
                                        mCurrentDistance.setVisibility(View.INVISIBLE);
                                    }
                                }
                            }

                            @Override
                            public void onNext(Double aDouble) {
                                mModel.cargoLoadingInfo.currentDistance = aDouble;
                                mCurrentDistance.setText(String.format(
                                        "距您约%.1fkm",
                                        mModel.cargoLoadingInfo.currentDistance / 1000d
                                ));
                            }
                        });
                // The loading's distance is shown as stored, with "km" appended.
                mDistance.setText(mModel.cargoLoadingInfo.distance + "km");
                final String departure_place_area = basicInfo.departure_place_area;
                if (TextUtils.isEmpty(departure_place_area)) {
                    mFromCity.setText("未知");
                } else {
                    try {
                        // The area is split into parts, and the label is chosen from the first
                        // three. Parts 1 and 2 both set gives part 1 + part 2. Parts 0 and 2 set
                        // with part 1 empty gives part 2. Parts 0 and 1 set with part 2 empty
                        // gives part 0 + part 1. Anything else gives part 0. For example, ["A",
                        // "B", ""] shows "AB". Fewer than three parts throw, the catch ignores it,
                        // and the label keeps its old text.
                        final String[] split = ViewUtils.split(departure_place_area);
                        String city;
                        if (!TextUtils.isEmpty(split[1])
                                && !TextUtils.isEmpty(split[2])) {
                            city = split[1] + split[2];
                        } else if (!TextUtils.isEmpty(split[0])
                                && TextUtils.isEmpty(split[1])
                                && !TextUtils.isEmpty(split[2])) {
                            city = split[2];
                        } else if (!TextUtils.isEmpty(split[0])
                                && !TextUtils.isEmpty(split[1])
                                && TextUtils.isEmpty(split[2])) {
                            city = split[0] + split[1];
                        } else {
                            city = split[0];
                        }
                        mFromCity.setText(city);
                    } catch (Exception e) {
                    }
                }
                String destination_area = basicInfo.destination_area;
                if (TextUtils.isEmpty(destination_area)) {
                    mToCity.setText("未知");
                } else {
                    try {
                        // The destination city follows the same three-part rule as the departure
                        // city above.
                        final String[] split = ViewUtils.split(destination_area);
                        String city;
                        if (!TextUtils.isEmpty(split[1])
                                && !TextUtils.isEmpty(split[2])) {
                            city = split[1] + split[2];
                        } else if (!TextUtils.isEmpty(split[0])
                                && TextUtils.isEmpty(split[1])
                                && !TextUtils.isEmpty(split[2])) {
                            city = split[2];
                        } else if (!TextUtils.isEmpty(split[0])
                                && !TextUtils.isEmpty(split[1])
                                && TextUtils.isEmpty(split[2])) {
                            city = split[0] + split[1];
                        } else {
                            city = split[0];
                        }
                        mToCity.setText(city);
                    } catch (Exception e) {
                    }
                }
                String departure_place = basicInfo.departure_place;
                if (TextUtils.isEmpty(departure_place)) {
                    mFromDetail.setText("未知");
                } else {
                    mFromDetail.setText(departure_place);
                }
                String destination = basicInfo.destination;
                if (TextUtils.isEmpty(destination)) {
                    mToDetail.setText("未知");
                } else {
                    mToDetail.setText(destination);
                }
                String departure_time_str = basicInfo.departure_time_str;
                if (TextUtils.isEmpty(departure_time_str)) {
                    // Missing departure and creation times are shown as "--:--:--" instead of
                    // "未知".
                    mCarStartTime.setText("--:--:--");
                } else {
                    mCarStartTime.setText(departure_time_str);
                }
                String created_at = basicInfo.created_at;
                if (TextUtils.isEmpty(created_at)) {
                    mOrderCreateTime.setText("--:--:--");
                } else {
                    // created_at is formatted by StringUtils.stampToTimeSecond before it is shown.
                    mOrderCreateTime.setText(StringUtils.stampToTimeSecond(created_at));
                }
                String enter = basicInfo.ent;
                if (TextUtils.isEmpty(enter)) {
                    mCompany.setText("未知");
                } else {
                    mCompany.setText(enter);
                }
                String type_str = basicInfo.type_str;
                if (TextUtils.isEmpty(type_str)) {
                    mOrderType.setText("未知");
                } else {
                    mOrderType.setText(type_str);
                }
                int status = basicInfo.status;
                if (status == 0) {
                    mOrderState.setText("待接单");
                } else {
                    mOrderState.setText("待接单");
                }
                String gross_weight = basicInfo.gross_weight;
                // The gross weight goes through StringUtils.drop0 with 6 and gets "吨" appended.
                // There is no empty check here, unlike the other fields.
                mOrderWeight.setText(StringUtils.drop0(gross_weight, 6) + "吨");
            }
        }
    }

    /**
     * Layout that BaseActivity inflates for this screen.
     */
    @Override
    public int getResId() {
        return R.layout.activity_grab_order_detail;
    }
}
