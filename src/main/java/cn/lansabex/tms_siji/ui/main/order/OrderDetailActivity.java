/*
 * Shows one cargo loading to a driver in a pager with two pages, a waybill list and a basic-info
 * page, plus a bottom button that cancels the whole loading. Callers pass the order through static
 * start methods, which write it onto a shared OrderDetailModel rather than into the Intent; the
 * fragments and row holders read the same model. On start the activity sends two POST requests in
 * parallel, one for the waybill list and one for the loading info. Each callback stores its body
 * on the model and then tells the matching page to redraw, and the waybill count decides whether
 * the pager has one page or two. Other screens reach back into the activity only through the
 * model's notify and request methods, which call into it only while mViewHost is set.
 */
package cn.lansabex.tms_siji.ui.main.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import cn.lansabex.core.utils.DiaUtils;
import cn.lansabex.core.utils.NoDoubleClickListener;
import cn.lansabex.core.utils.StringUtils;
import cn.lansabex.core.utils.ToastUtils;
import cn.lansabex.core.utils.logger.Logger;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.model.CanLoadModel;
import cn.lansabex.tms_siji.model.OrderLoadingInfo;
import cn.lansabex.tms_siji.model.TakeHomeModel;
import cn.lansabex.tms_siji.model.TaskListModel;
import cn.lansabex.tms_siji.model.WaybillList;
import cn.lansabex.tms_siji.server.TmsApiFactory;
import cn.lansabex.tms_siji.ui.main.graborder.CarChangeActivity;
import cn.lansabex.tms_siji.utils.CallUtils;
import cn.lansabex.tms_siji.utils.GaoDeLocationUtils;
import cn.lansabex.tms_siji.utils.RoutSearch;
import cn.lansabex.tms_siji.utils.ViewUtils;
import cn.lansabex.tms_siji.view.RecyclerModelView;
import cn.lansabex.tms_siji.view.life.LifecycleModel;

import com.amap.api.location.AMapLocation;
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
import rx.functions.Action1;

/**
 * Has no presenter, because initPresenter returns null. Every request is made directly in this
 * class, and the results live on OrderDetailModel rather than in activity fields.
 */
public class OrderDetailActivity extends BaseActivity {

    private static final String TAG = "OrderDetailActivity";
    /**
     * Activity-level empty view. It is shown only while the model holds no loading info (see
     * notifyBaseInfoDataChanged).
     */
    private ConstraintLayout mEmpty;
    private TabLayout mTabLayout;
    /**
     * Holds the cancel button. The loading-info reply shows it only when the loading can still be
     * cancelled, and hides it otherwise.
     */
    private LinearLayout mBottomBar;
    /**
     * Clicking this button opens the cancel confirmation. Its post() queue is also used to defer
     * the first data load.
     */
    private Button mAccept;
    private ViewPager mViewPager;
    private OrderDetailPagerAdapter mAdapter;
    /**
     * Same instance that the fragments and holders fetch for themselves with the one-argument
     * getInstance, so this is the activity's link to all shared screen state.
     */
    private OrderDetailModel mModel;
    private View mTabDivider;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("outOrder",mModel.mOutOrder);
    }

    /**
     * Copies the fields the detail screen needs from a home-page loading entry into a
     * TaskListModel.Order. It keeps the full entry on the model as mCargoLoadingInfo, then
     * delegates to the Order overload, which does the actual launch.
     */
    public static void start(Context context, TakeHomeModel.CargoLoadingInfo order, int isCancel) {
        TaskListModel.Order targetOrder = new TaskListModel.Order();
        targetOrder.setId(order.id);
        targetOrder.setCargo_loading_sn(order.cargo_loading_sn);
        targetOrder.setCarrier_mode(order.carrier_mode);
        targetOrder.setCargo_loading_type(order.cargo_loading_type);
        targetOrder.setDriver_freight(order.driver_freight);
        targetOrder.distance = order.distance;
        targetOrder.currentDistance = order.currentDistance;
        LifecycleModel.getInstance(OrderDetailModel.class).mCargoLoadingInfo = order;
        start(context, targetOrder, isCancel);
    }

    /**
     * Same conversion as the overload above, with the cancel flag fixed at 0.
     */
    public static void start(Context context, TakeHomeModel.CargoLoadingInfo order) {
        TaskListModel.Order targetOrder = new TaskListModel.Order();
        //整理order
        targetOrder.setId(order.id);
        targetOrder.setCargo_loading_sn(order.cargo_loading_sn);
        targetOrder.setCarrier_mode(order.carrier_mode);
        targetOrder.setCargo_loading_type(order.cargo_loading_type);
        targetOrder.setDriver_freight(order.driver_freight);
        targetOrder.distance = order.distance;
        targetOrder.currentDistance = order.currentDistance;


        LifecycleModel.getInstance(OrderDetailModel.class).mCargoLoadingInfo = order;
        start(context, targetOrder, 0);
    }

    /**
     * Passes the order and cancel flag by writing them onto the model returned by
     * LifecycleModel.getInstance, not as Intent extras. initView and the fragments read them back
     * from there, so the Intent carries nothing but the target class.
     */
    public static void start(Context context, TaskListModel.Order order, int isCancel) {
        OrderDetailModel model = LifecycleModel.getInstance(OrderDetailModel.class);
        model.mOutOrder = order;
        model.mOutIsCancel = isCancel;

        Intent intent = new Intent(context,OrderDetailActivity.class);

        context.startActivity(intent);
    }

    /**
     * Binds the views, attaches the activity to the model and builds the pager. The network load
     * is posted so it runs only after this method has returned.
     */
    @Override
    public void initView() {
        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        mBottomBar = findViewById(R.id.bottomBar);
        mAccept = findViewById(R.id.accept);
        mViewPager = findViewById(R.id.viewPager);
        mEmpty = findViewById(R.id.empty);
        mTabDivider = findViewById(R.id.tabDivider);

        // Unlike the fragments' calls, this call also passes the activity itself to
        // LifecycleModel.
        mModel = LifecycleModel.getInstance(OrderDetailModel.class, this);

        // When the activity is being restored, the order saved in onSaveInstanceState replaces the
        // one on the model. If the cast throws, the exception is printed and the model keeps its
        // current order.
        if(isSave){
            try{
                TaskListModel.Order savedOrder = (TaskListModel.Order) savedInstanceState.getSerializable("outOrder");
                mModel.mOutOrder = savedOrder;
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // Registering as view host lets other screens trigger getData, getWaybillList,
        // checkThenGetData and finish on this activity through the model, until onDestroy clears
        // it.
        mModel.mViewHost = this;

        // The adapter starts with mCount 1, so the pager shows both pages until the waybill reply
        // sets the real count.
        mAdapter = new OrderDetailPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // The loading-info success path sets this same listener again; both listeners open the
        // same confirmation dialog.
        mAccept.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                showCancelDialog();
            }
        });
        // The title bar shows the loading number of the order handed over by start. This requires
        // mOutOrder to be set by this point.
        getCenter_txt().setText(mModel.mOutOrder.cargo_loading_sn);
        showTitleDivider();

        // Posting to the button's queue runs the first load after the current main-thread work.
        // That way initView and the pager setup are complete before any callback touches the
        // adapter's fragments.
        mAccept.post(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        });
    }

    /**
     * Asks the server whether the loading identified by its number is still valid, and sets
     * mOutIsCancel from the reply. Status 3 or 4 gives 1 and any other status gives 0; for
     * example, status 2 gives 0. Only a successful check leads to a full reload through getData; a
     * failed check leaves the screen as it was. The model's notifyWayBillRemoved calls this.
     */
    private void checkThenGetData() {
        OrderStateManager.cargoLoadingVerify(mModel.mOutOrder.cargo_loading_sn, new AesCallBack<CanLoadModel>(context, false) {
            @Override
            public void onStart(Request<CanLoadModel, ? extends Request> request) {
                onProgressStart();
                super.onStart(request);
            }

            @Override
            public void onSuccess(Response<CanLoadModel> response) {
                super.onSuccess(response);
                int status = response.body().status;
                int isCancel = (status == 3 || status == 4) ? 1 : 0;
                mModel.mOutIsCancel = isCancel;
                getData();
            }

            @Override
            public void onFinish() {
                onProgressEnd();
                super.onFinish();
            }
        });
    }


    /**
     * Starts both requests at once without waiting for either. Their callbacks may arrive in any
     * order, so each one ends by redrawing its own page, and setUpTabLayout redraws both pages.
     */
    private void getData() {
        getWaybillList();
        getCargoLoadingInfoData();
    }

    /**
     * Loads the loading's header info by id and stores it on the model. On success it decides
     * whether the cancel bar shows; on error it clears the stored info so the empty view appears.
     */
    private void getCargoLoadingInfoData() {

        OkGo.<OrderLoadingInfo>post("https://api.freight-app.example/index.php/driverApi/V1_0_6/task/cargoLoadingInfo")
                .params("cargo_loading_id",mModel.mOutOrder.id)
                .execute(new AesCallBack<OrderLoadingInfo>(context,false) {
                    @Override
                    public void onStart(Request<OrderLoadingInfo, ? extends Request> request) {
                        onProgressStart();
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<OrderLoadingInfo> response) {
                        onProgressEnd();
                        super.onSuccess(response);
                        // BaseInfoFragment reads this field when onFinish later calls
                        // notifyBaseInfoDataChanged, so it must be set before then.
                        mModel.mSelfOrderLoadingInfo = response.body();
                        //整理
                        try{
                            // The distance from the driver is not part of this reply. It is copied
                            // from the order passed to start, and BaseInfoFragment later
                            // overwrites it with a route search result.
                            mModel.mSelfOrderLoadingInfo.currentDistance = mModel.mOutOrder.currentDistance;
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        //判断是否可以取消
                        List<String> waybillStatusList = mModel.mSelfOrderLoadingInfo.getWaybill_status_list();
                        // The loading can be cancelled only if every waybill status is below 40 or
                        // exactly 70 or 71. For example, ["20","70"] keeps this true, while
                        // ["20","40"] turns it false at "40" and the loop stops there. An empty
                        // list leaves it true.
                        boolean isCancel = true;
                        for (String waybillStatus : waybillStatusList) {
                            // A status that does not parse stays -1, which is below 40, so it does
                            // not block cancelling.
                            int status = -1;
                            try{
                                status = Integer.parseInt(waybillStatus);
                            }catch (NumberFormatException exception){

                            }
                            if (!(status < 40 || status == 70 || status == 71)) {
                                isCancel = false;
                                break;
                            }
                        }
                        int cldStatus = mModel.mSelfOrderLoadingInfo.status;
                        // Both the waybill rule and a loading status of exactly 1 are needed. With
                        // status 2, for instance, the bar is hidden even when every waybill
                        // passes.
                        if(isCancel && cldStatus == 1){
                            mBottomBar.setVisibility(View.VISIBLE);
                            mAccept.setOnClickListener(new NoDoubleClickListener() {
                                @Override
                                public void onNoDoubleClick(View view) {
                                    showCancelDialog();
                                }
                            });
                        }else {
                            mBottomBar.setVisibility(View.GONE);
                        }
                        // Stored so that BaseInfoFragment shows its change-car row under exactly
                        // the same condition as the cancel bar.
                        mModel.mCouldCancel = isCancel && cldStatus == 1;
                    }

                    @Override
                    public void onError(Response<OrderLoadingInfo> response) {
                        onProgressEnd();
                        super.onError(response);
                        // Clearing the info makes notifyBaseInfoDataChanged show mEmpty, and makes
                        // the info page hide its scroll view.
                        mModel.mSelfOrderLoadingInfo = null;
                        try{
                            String ex = response.getException().getMessage();
                            // If the error text contains 608, the screen closes one second later.
                            // Any other error leaves it open on the empty view. The try block
                            // keeps a response without an exception from crashing the callback.
                            if(!TextUtils.isEmpty(ex) && ex.contains("608")){
                                mEmpty.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                },1000);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // onFinish follows both success and error, so the info page is redrawn on
                        // both paths, after the model field has been set or cleared.
                        onProgressEnd();
                        super.onFinish();

                        notifyBaseInfoDataChanged();
                    }
                });
    }

    /**
     * Toggles the activity-level empty view from the model and, when info exists, lets the info
     * page redraw itself from the same model.
     */
    private void notifyBaseInfoDataChanged(){
        if(mModel.mSelfOrderLoadingInfo == null){
            mEmpty.setVisibility(View.VISIBLE);
        }else{
            mEmpty.setVisibility(View.GONE);
            mAdapter.mBaseInfo.notifyDataChanged();
        }
    }

    /**
     * Loads the waybills of this loading, stores them on the model and rebuilds the tabs from
     * totalCount. On error the list is cleared and the pager drops to the single info page.
     */
    private void getWaybillList() {

        OkGo.<WaybillList>post("https://api.freight-app.example/index.php/driverApi/V1_0_6/task/waybillList")
                .params("cargo_loading_id", mModel.mOutOrder.id)
                .execute(new AesCallBack<WaybillList>(context, false) {
                    @Override
                    public void onStart(Request<WaybillList, ? extends Request> request) {
                        onProgressStart();
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<WaybillList> response) {
                        onProgressEnd();
                        super.onSuccess(response);
                        mModel.mSelfWaybillList = response.body();
                        // totalCount, not the size of result, sets both the number of pages and
                        // the number shown in the list tab's title.
                        setUpTabLayout(mModel.mSelfWaybillList.totalCount);
                    }

                    @Override
                    public void onError(Response<WaybillList> response) {
                        onProgressEnd();
                        super.onError(response);
                        mModel.mSelfWaybillList = null;
                        // Passing 0 switches the adapter to one page and hides the tab strip and
                        // its divider.
                        setUpTabLayout(0);

                        try{
                            String ex = response.getException().getMessage();
                            // Same rule as the info request: an error text containing 608 closes
                            // the screen after one second.
                            if(!TextUtils.isEmpty(ex) && ex.contains("608")){
                                mEmpty.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                },1000);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onFinish() {
                        onProgressEnd();
                        super.onFinish();

                        // Redraws the list page again here, so the page is also refreshed (and its
                        // pull-to-refresh ended) after an error.
                        notifyListDataChanged();
                    }

                });
    }

    /**
     * Only the list page is redrawn; it reads mSelfWaybillList from the model itself.
     */
    private void notifyListDataChanged(){
        mAdapter.mOrderList.notifyDataChanged();
    }

    /**
     * Applies a new waybill count to the pager. The adapter is set again only when the count
     * changed, because only then can getCount switch between 1 and 2 and the fragment at position
     * 0 change. For example, going from 0 to 3 turns the single info page into list plus info.
     */
    private void setUpTabLayout(int count) {
        int oldCount = mAdapter.mCount;
        mAdapter.mCount = count;
        if(oldCount != count){
            mViewPager.setAdapter(mAdapter);
        }
        if (count == 0) {
            // With no waybills, the tabs are detached from the pager and hidden, leaving only the
            // info page.
            mTabLayout.setupWithViewPager(null);
            mTabLayout.setVisibility(View.GONE);
            mTabDivider.setVisibility(View.GONE);
        } else {
            mTabLayout.setVisibility(View.VISIBLE);
            mTabDivider.setVisibility(View.VISIBLE);
            // Detaching before re-attaching makes TabLayout rebuild its tabs from the adapter, so
            // a title such as 运单列表(3) picks up the new count even when the page count did not
            // change.
            mTabLayout.setupWithViewPager(null);
            mTabLayout.setupWithViewPager(mViewPager);
        }

        // Both pages are redrawn after the tab change so that whichever pages exist show the
        // current model data.
        notifyBaseInfoDataChanged();
        notifyListDataChanged();
    }

    /**
     * Asks the driver to confirm. Only the confirm button goes on to cancelCargoLoading; the other
     * button does nothing.
     */
    private void showCancelDialog() {
        DiaUtils.showDia(context,
                "温馨提示", "配载单取消后，所包含的运单将一并取消\n确定要取消该配载单吗？",
                "取消", "确定", new DiaUtils.CallBack() {
                    @Override
                    public void ok() {
                        cancelCargoLoading();
                    }

                    @Override
                    public void cancel() {

                    }
                });
    }

    /**
     * Takes one location fix first and sends the cancel request from inside the fix callback, so
     * the request always waits for the fix. The area is sent as "province,city,district". If the
     * fix reports an error code, an empty string is sent and the cancel request still goes out.
     */
    private void cancelCargoLoading() {
        GaoDeLocationUtils.requestLocationJustOne(context, new GaoDeLocationUtils.MyAMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {

                String json;
                if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    json = aMapLocation.getProvince() + "," + aMapLocation.getCity() + "," + aMapLocation.getDistrict();

                } else {
                    json = "";
                }

                OkGo.<Object>post("https://api.freight-app.example/index.php/driverApi/V1_0_6/task/cancelCargoLoading")
                        .params("cargo_loading_id", mModel.mOutOrder.id)
                        .params("driver_location_area", json)
                        .execute(new AesCallBack<Object>(context, false) {
                            @Override
                            public void onStart(Request<Object, ? extends Request> request) {
                                onProgressStart();
                                super.onStart(request);
                            }

                            @Override
                            public void onSuccess(Response<Object> response) {
                                onProgressEnd();
                                super.onSuccess(response);
                                // Tells the order list's model that an item was cancelled before
                                // this screen closes.
                                OrderFragment.OrderModel.getInstance().notifyItemCancel();
                                ToastUtils.showShort(context, "取消成功");
                                finish();
                            }

                            @Override
                            public void onError(Response<Object> response) {
                                super.onError(response);
                                // Only error texts containing 801 open a dialog, which shows what
                                // follows "801:"; for example, "801:reason" displays "reason".
                                // Other errors show no dialog here, and onFinish still ends the
                                // progress.
                                String ex = response.getException().getMessage();
                                if (ex != null && ex.contains("801")) {
                                    ex = ex.substring(ex.indexOf("801:") + 4);

                                    DiaUtils.showTips(getActivity(), ex, "温馨提示", "确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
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
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mModel.clear();
    }
    @Override
    public int getResId() {
        return R.layout.activity_order_detail;
    }

    @Override
    public BasePresenter<?> initPresenter() {
        return null;
    }



    /**
     * Shared state for this screen: the order passed in, the two server replies, the flags derived
     * from them, and the hosting activity. The fragments and holders read from it each time they
     * redraw. Other screens use its public methods to make the activity reload, update or close.
     */
    public static class OrderDetailModel extends LifecycleModel.ModelWithLife<OrderDetailActivity> {
        private static OrderDetailModel model;

        /**
         * Order given to start, or restored from the saved bundle. The id and loading number used
         * by every request come from it.
         */
        private TaskListModel.Order mOutOrder;
        private OrderLoadingInfo mSelfOrderLoadingInfo;
        private WaybillList mSelfWaybillList;

        /**
         * A value of 1 marks the loading as cancelled for display: rows then show no action
         * button, and the info page shows the cancel time. start, checkThenGetData and
         * notifyWayBillChanged set it.
         */
        private int mOutIsCancel;
        private TakeHomeModel.CargoLoadingInfo mCargoLoadingInfo;
        /**
         * True only when the loading-info reply allows cancelling. It decides whether the
         * change-car row is shown.
         */
        private boolean mCouldCancel;

        /**
         * Reload requested by requestData(false); onViewStart performs it and resets the flag.
         */
        private boolean needUpdate = false;

        /**
         * Activity currently showing this model. It is null before initView and after clear, and
         * every method that calls into the activity checks it first.
         */
        private OrderDetailActivity mViewHost;

        /**
         * Writes a newly chosen vehicle into the cached info and redraws the info page without a
         * new request. The id is stored as a string, so 12 becomes "12". Nothing happens if no
         * info has been loaded.
         */
        public void notifyChangedCar(int vehicleId, String licencePlate, String vehicleType) {
            if (mSelfOrderLoadingInfo != null) {
                mSelfOrderLoadingInfo.setVehicle_id("" + vehicleId);
                mSelfOrderLoadingInfo.setLicence_plate(licencePlate);
                mSelfOrderLoadingInfo.setVehicle_type(vehicleType);

                if (mViewHost != null) {
                    mViewHost.mAdapter.mBaseInfo.notifyDataChanged();
                }
            }
        }


        /**
         * With now true, the activity reloads at once if a host exists; if there is no host,
         * nothing happens and nothing is flagged. With now false, the reload is only flagged for
         * the next onViewStart.
         */
        public void requestData(boolean now){
            if(now){
                if(mViewHost != null){
                    mViewHost.getData();
                }
            }else{
                needUpdate = true;
            }
        }

        @Override
        public void onViewStart() {
            super.onViewStart();

            if(needUpdate){
                if(mViewHost != null) {
                    needUpdate = false;
                    mViewHost.getData();
                }
            }
        }

        /**
         * Refreshes only the waybill list, which also re-runs setUpTabLayout with the new count.
         */
        public void requestWayListData() {
            if (mViewHost != null) {
                mViewHost.getWaybillList();
            }
        }

        /**
         * Called from onDestroy. Afterwards the host-based methods do nothing until some initView
         * registers a host again.
         */
        public void clear() {
            mViewHost = null;
            model = null;
        }

        /**
         * Re-verifies the loading and reloads through checkThenGetData. The return value tells the
         * caller whether an activity was there to do it.
         */
        public boolean notifyWayBillRemoved(boolean now){
            if(mViewHost != null){
              mViewHost.checkThenGetData();
              return true;
            }else {
                return false;
            }
        }
        /**
         * Finishes the screen only when the cancelled loading number equals the one being shown.
         * Objects.equals also matches when both numbers are null.
         */
        public void notifyCargoLoadingCancel(int id,String cargoLoadingSn){
          if(mViewHost != null && mOutOrder != null && Objects.equals(cargoLoadingSn, mOutOrder.cargo_loading_sn)){
              mViewHost.finish();
          }
        }

        /**
         * Switches to the UI thread, re-checks the loading by id and then reloads. A verify status
         * above 2 sets mOutIsCancel to 1; a lower status leaves the flag as it is, whereas
         * checkThenGetData also resets it to 0. Errors are only printed, and no reload follows.
         */
        public void notifyWayBillChanged() {
            if(mViewHost !=  null){
                mViewHost.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TmsApiFactory.cargoLoadingVerifyById(mViewHost.getActivity(),""+mOutOrder.id).subscribe(new Action1<CanLoadModel>() {
                            @Override
                            public void call(CanLoadModel canLoadModel) {
                                if(canLoadModel.status > 2){
                                    mOutIsCancel = 1;
                                }
                                // The host is checked again because the activity may have been
                                // destroyed while the verify request was running.
                                if(mViewHost != null){
                                    mViewHost.getData();
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });
                    }
                });
            }
        }
        /**
         * Reloads only the loading info, leaving the waybill list and tabs as they are.
         */
        private void updateInfo() {

            if(mViewHost != null){
                mViewHost.getCargoLoadingInfoData();
            }
        }

    }

    /**
     * First pager page when there are waybills. It is a pull-to-refresh list of them, and each row
     * has a button for the next loading or unloading step.
     */
    public static class ListFragment extends Fragment {


        private RefreshLayout mRefresh;
        private RecyclerView mRecycler;
        /**
         * Set by the pager adapter's constructor to the activity that owns it.
         */
        private OrderDetailActivity mActivity;

        /**
         * Last list read from the model in notifyDataChanged.
         */
        private WaybillList mWaybillList;
        private RecyclerModelView<WayBillHolder, WaybillList.Result> mRecyclerModelView;

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_order_detail_list, container, false);
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            initView(view);
        }

        private void initView(View view) {
            mRefresh = (RefreshLayout) view.findViewById(R.id.refresh);
            // Content is blocked during a refresh so rows cannot be tapped mid-reload. Loading
            // more is turned off because the whole list arrives in one request.
            mRefresh.setDisableContentWhenLoading(true);
            mRefresh.setDisableContentWhenRefresh(true);
            mRefresh.setEnableAutoLoadMore(false);
            mRefresh.setEnableLoadMore(false);
            mRefresh.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    // A pull reloads both the list and the loading info through the model, not
                    // just this page. The spinner stops when the list callback reaches
                    // notifyDataChanged.
                    LifecycleModel.getInstance(OrderDetailModel.class).requestData(true);
                }
            });
            mRecycler = (RecyclerView) view.findViewById(R.id.recycler);
            mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
            // The factory inflates one row layout per holder. The view inflated next is handed to
            // RecyclerModelView as its empty view.
            mRecyclerModelView = new RecyclerModelView<>(mRecycler, new RecyclerModelView.Factory<WayBillHolder>() {
                @Override
                public WayBillHolder create() {
                    View view = getLayoutInflater().inflate(R.layout.fragment_order_detail_list_item, mRecycler, false);
                    return new WayBillHolder(view);
                }
            });
            mRecyclerModelView.setEmpty(getLayoutInflater().inflate(R.layout.empty_view_with_btn, mRecycler, false));
        }

        /**
         * Called by the activity after every list request, possibly before this fragment has a
         * view, hence the null checks. A null list on the model is passed on as null data.
         */
        private void notifyDataChanged() {
            if (mRefresh != null) {
                mRefresh.finishRefresh();
            }

            OrderDetailModel model = LifecycleModel.getInstance(OrderDetailModel.class);
            mWaybillList = model.mSelfWaybillList;
            if (mWaybillList != null) {
                if(mRecyclerModelView != null) {
                    mRecyclerModelView.setDataAndNotify(mWaybillList.result);
                }
            } else {
                if(mRecyclerModelView != null){
                    mRecyclerModelView.setDataAndNotify(null);
                }
            }

        }

        /**
         * One waybill row; item is the WaybillList.Result bound by the base holder. Rows are
         * recycled, so every branch below sets its text and visibility explicitly instead of
         * relying on the layout's defaults.
         */
        private class WayBillHolder extends RecyclerModelView.ModelViewHolder<WaybillList.Result> {
            private final TextView mTextDepartureTime;
            private final TextView mOrderState;
            private final ImageView mLogoArrow;
            private final TextView mTextOrderFromCity;
            private final TextView mTextOrderToCity;
            private final ConstraintLayout mGroupDestination;
            private final View mDotFrom;
            private final TextView mTextOrderFromDetail;
            private final View mDotTo;
            private final TextView mTextOrderToDetail;
            private final TextView mTagTime;
            private final TextView mTime;
            private final View mDivider;
            private final Button mConfirm;
            private final TextView mTagCast;

            public WayBillHolder(View itemView) {
                super(itemView);
                mTextDepartureTime = (TextView) itemView.findViewById(R.id.textDepartureTime);
                mOrderState = (TextView) itemView.findViewById(R.id.orderState);
                mLogoArrow = (ImageView) itemView.findViewById(R.id.logoArrow);
                mTextOrderFromCity = (TextView) itemView.findViewById(R.id.textOrderFromCity);
                mTextOrderToCity = (TextView) itemView.findViewById(R.id.textOrderToCity);
                mGroupDestination = (ConstraintLayout) itemView.findViewById(R.id.groupDestination);
                mDotFrom = itemView.findViewById(R.id.dotFrom);
                mTextOrderFromDetail = (TextView) itemView.findViewById(R.id.textOrderFromDetail);
                mDotTo = itemView.findViewById(R.id.dotTo);
                mTextOrderToDetail = (TextView) itemView.findViewById(R.id.textOrderToDetail);
                mTagTime = (TextView) itemView.findViewById(R.id.tagTime);
                mTime = (TextView) itemView.findViewById(R.id.time);
                mDivider = itemView.findViewById(R.id.divider);
                mConfirm = (Button) itemView.findViewById(R.id.confirm);

                mTagCast = (TextView) itemView.findViewById(R.id.tagCast);

                // Opens the waybill's own detail screen with the outer order, this row's item and
                // the current cancel flag, all read at click time.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        OrderDetailModel model = LifecycleModel.getInstance(OrderDetailModel.class);
                        TransOrderDetailActivity.start(itemView.getContext(), model.mOutOrder, item, model.mOutIsCancel);
                    }
                });

            }

            @Override
            protected void onBindModelToView(WaybillList.Result item) {
                super.onBindModelToView(item);

                // The model is read on each bind, so the current cancel flag and order type always
                // apply.
                OrderDetailModel model = LifecycleModel.getInstance(OrderDetailModel.class);
                String mTextDepartureTimeText = item.waybill_code;
                // Empty fields show 未知 here and below instead of a blank label.
                if (TextUtils.isEmpty(mTextDepartureTimeText)) {
                    mTextDepartureTime.setText("未知");
                } else {
                    mTextDepartureTime.setText(mTextDepartureTimeText);
                }

                String cargoLoadingSn = item.cargo_loading_sn;
                // A row counts as cancelled when it has no loading number of its own, or when the
                // whole loading is flagged cancelled. Such rows show their status text but never
                // an action button.
                boolean isCancel = TextUtils.isEmpty(cargoLoadingSn) || model.mOutIsCancel == 1;
                if (isCancel) {
                    ViewUtils.waybillStatus(item.waybill_status, mOrderState);
                    mConfirm.setVisibility(View.GONE);
                } else {
                    int status = item.waybill_status;
                    ViewUtils.waybillStatus(status, mOrderState);
                    // The status picks the action: below 40 gives the complete-loading button,
                    // exactly 40 gives the unloading-settlement button, and any other value hides
                    // the button with INVISIBLE, keeping its space. For example, status 30 shows
                    // the loading button and 50 shows none.
                    if (status < 40) {
                        mConfirm.setVisibility(View.VISIBLE);
                        mConfirm.setText("完成装货");
                        mConfirm.setOnClickListener(mClickToLoadingView);
                    } else if (status == 40) {
                        mConfirm.setVisibility(View.VISIBLE);
                        mConfirm.setText("卸货结算");
                        mConfirm.setOnClickListener(mClickToUnloadingView);
                    } else if (status == 50) {
                        mConfirm.setVisibility(View.INVISIBLE);
                    } else if (status == 60) {
                        mConfirm.setVisibility(View.INVISIBLE);
                    } else if (status >= 70 && status <= 80) {
                        mConfirm.setVisibility(View.INVISIBLE);
                    } else {
                        mConfirm.setVisibility(View.INVISIBLE);
                    }
                }


                mTextOrderFromCity.setText(item.getSend());
                mTextOrderToCity.setText(item.getReceive());
                String fromAddress = item.send_address;
                if (TextUtils.isEmpty(fromAddress)) {
                    mTextOrderFromDetail.setText("未知");
                } else {
                    mTextOrderFromDetail.setText(fromAddress);
                }
                String toAddress = item.receive_address;
                if (TextUtils.isEmpty(toAddress)) {
                    mTextOrderToDetail.setText("未知");
                } else {
                    mTextOrderToDetail.setText(toAddress);
                }


                int receipt = item.receipt_require;
                // The tag is made visible first because a recycled row may have hidden it. Types
                // 2, 3 and 4 get a receipt label; type 1 and unknown values end up hidden.
                mTagTime.setVisibility(View.VISIBLE);
                if (receipt == 2) {
                    mTagTime.setText("原件回单");
                } else if (receipt == 3) {
                    mTagTime.setText("传真回单");
                } else if (receipt == 4) {
                    mTagTime.setText("电子拍照回单");
                } else if (receipt == 1) {
                    mTagTime.setText("无需回单");
                    mTagTime.setVisibility(View.INVISIBLE);
                } else {
                    mTagTime.setVisibility(View.INVISIBLE);
                }
                String takeTimeStamp = item.take_time;
                if (TextUtils.isEmpty(takeTimeStamp)) {
                    mTime.setText("未知");
                } else {
                    // The take time is a stamp formatted by StringUtils.stampToTime.
                    String takeTime = StringUtils.stampToTime(takeTimeStamp);
                    mTime.setText(takeTime);
                }

                // The fee tag shows only when carrier_mode is not 2 and cargo_loading_type is not
                // 0. For example, mode 1 with type 1 shows the amount, while mode 2 hides it.
                boolean isLender = model.mOutOrder.getCarrier_mode() != 2;
                boolean isCastTotal = model.mOutOrder.getCargo_loading_type() == 0;
                if (isLender && !isCastTotal) {
                    mTagCast.setVisibility(View.VISIBLE);
                    // A fee row keeps the button slot, so a GONE button becomes INVISIBLE and the
                    // divider shows.
                    if (mConfirm.getVisibility() == View.GONE) {
                        mConfirm.setVisibility(View.INVISIBLE);
                        mDivider.setVisibility(View.VISIBLE);
                    }
                    String cast = item.amount;
                    // An empty amount is shown as 0.
                    if (TextUtils.isEmpty(cast)) {
                        mTagCast.setText(StringUtils.logoCast(mTagCast.getContext(), 0F));
                    } else {
                        mTagCast.setText(StringUtils.logoCast(mTagCast.getContext(), Float.parseFloat(cast)));
                    }
                } else {
                    mTagCast.setVisibility(View.GONE);
                    // Without a fee, a button that is not visible collapses to GONE and the
                    // divider hides. A visible action button stays as it is.
                    if (mConfirm.getVisibility() != View.VISIBLE) {
                        mConfirm.setVisibility(View.GONE);
                        mDivider.setVisibility(View.INVISIBLE);
                    }

                }
            }

            @Override
            protected void onUnbindModelToView() {
                super.onUnbindModelToView();
            }

            /**
             * Complete-loading flow. It calls LocationParamsManager.loadingVerify with the item id
             * and sending coordinates, and on success opens the document upload screen with mode
             * 1. If the error text holds 804, the text after it is shown, and confirming opens the
             * upload screen with mode 0.
             */
            private final View.OnClickListener mClickToLoadingView = new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    MobclickAgent.onEvent(view.getContext(), "Completeloding_click");
                    // Wrapped because getActivity may be null, or not a BaseActivity, when the
                    // click arrives; any exception is dropped and the flow continues without a
                    // progress indicator.
                    try{
                        ((BaseActivity)getActivity()).onProgressStart();
                    }catch (Exception e){
                    }
                    new ConfirmUploadOrderActivity.LocationParamsManager(view.getContext()).
                            loadingVerify(item.id,item.getSendLatLng(),new AesCallBack<Object>(getContext(),false){
                        @Override
                        public void onStart(Request<Object, ? extends Request> request) {
                            super.onStart(request);
                        }

                        @Override
                        public void onSuccess(Response<Object> response) {
                            super.onSuccess(response);
                            OrderDetailModel model = LifecycleModel.getInstance(OrderDetailModel.class);
                            // The returned Observable is subscribed with an observer that ignores
                            // every event.
                            ConfirmUploadOrderDocumentActivity.start(view.getContext(),1,item.cargo_loading_sn,item.waybill_code,model.mOutOrder,item)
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
                            String ex = response.getException().getMessage();
                            if(ex != null && ex.contains("804")){
                                // Drops the three code characters and the one after them, so
                                // "804:please upload" shows "please upload". Math.min keeps the
                                // start index from passing the end when the code ends the text.
                                ex = ex.substring(Math.min(ex.indexOf("804")+4, ex.length()));

                                DiaUtils.showDia(view.getContext(),
                                        "温馨提示", ex,
                                        "取消", "去上传", new DiaUtils.CallBack() {
                                            @Override
                                            public void ok() {
                                                OrderDetailModel model = LifecycleModel.getInstance(OrderDetailModel.class);
                                        ConfirmUploadOrderDocumentActivity.start(view.getContext(),0,item.cargo_loading_sn,item.waybill_code,model.mOutOrder,item)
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

                        // Progress ends here so it also ends after an error.
                        @Override
                        public void onFinish() {
                            super.onFinish();
                            try{
                                ((BaseActivity)getActivity()).onProgressEnd();
                            }catch (Exception e){
                            }
                        }
                    });
                }
            };
            /**
             * Complete-unloading flow. It mirrors the loading flow but verifies with both the
             * sending and receiving coordinates. Success opens the upload screen with mode 3, and
             * confirming the 804 dialog opens it with mode 2.
             */
            private final View.OnClickListener mClickToUnloadingView = new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    // Records the same analytics event id as the loading button.
                    MobclickAgent.onEvent(view.getContext(), "Completeloding_click");
                    try{
                        ((BaseActivity)getActivity()).onProgressStart();
                    }catch (Exception e){
                    }
                    new ConfirmUploadOrderActivity.LocationParamsManager(view.getContext()).
                            unloadingVerify(item.id,item.getSendLatLng(),item.getReceiveLatLng(),new AesCallBack<Object>(getContext(),false){
                                @Override
                                public void onStart(Request<Object, ? extends Request> request) {
                                    super.onStart(request);
                                }

                                @Override
                                public void onSuccess(Response<Object> response) {
                                    super.onSuccess(response);
                                    OrderDetailModel model = LifecycleModel.getInstance(OrderDetailModel.class);
                                    ConfirmUploadOrderDocumentActivity.start(view.getContext(),3,item.cargo_loading_sn,item.waybill_code,model.mOutOrder,item)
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
                                    String ex = response.getException().getMessage();
                                    if(ex != null && ex.contains("804")){
                                        // Same slicing as the loading flow: the text after "804"
                                        // and one separator character is shown.
                                        ex = ex.substring(Math.min(ex.indexOf("804")+4, ex.length()));
                                        DiaUtils.showDia(view.getContext(),
                                                "温馨提示", ex,
                                                "取消", "去上传", new DiaUtils.CallBack() {
                                                    @Override
                                                    public void ok() {
                                                        OrderDetailModel model = LifecycleModel.getInstance(OrderDetailModel.class);
                                                        ConfirmUploadOrderDocumentActivity.start(view.getContext(),2,item.cargo_loading_sn,item.waybill_code,model.mOutOrder,item)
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
                                    try{
                                        ((BaseActivity)getActivity()).onProgressEnd();
                                    }catch (Exception e){
                                    }
                                }
                            });
                }
            };
        }
    }

    /**
     * Info page: route, distances, times, fee, order and transport details, and write-off state.
     * Everything is filled from the shared model each time notifyDataChanged runs.
     */
    public static class BaseInfoFragment extends Fragment {
        private TextView mCurrentDistance;
        private TextView mDistance;
        private TextView mFromCity;
        private TextView mToCity;
        private ConstraintLayout mGroupDestination;
        private TextView mFromDetail;
        private View mDotFrom;
        private TextView mToDetail;
        private View mDotTo;
        private TextView mTagCarStartTime;
        private TextView mCarStartTime;
        private TextView mTagCreateTime;
        private TextView mOrderCreateTime;
        private TextView mTagTakeTime;
        private TextView mOrderTakeTime;
        private View mDivider;
        private TextView mTagCast;
        private TextView mTagOrderInfo;
        private View mLogoLine1;
        private TextView mTagCompany;
        private TextView mCompany;
        private View mDivider1;
        private TextView mTagOrderType;
        private TextView mOrderType;
        private View mDivider2;
        private TextView mTagOrderState;
        private TextView mOrderState;
        private View mDivider3;
        private TextView mTagOrderWeight;
        private TextView mOrderWeight;
        private TextView mTagTransInfo;
        private View mLogoLine2;
        private TextView mTagGetOrderType;
        private TextView mGetOrderType;
        private View mDivider4;
        private TextView mTagFromPerson;
        private TextView mFromPerson;
        private View mDivider5;
        private TextView mTagCarNum;
        private TextView mCarNum;
        private View mDivider6;
        private TextView mTagCarType;
        private TextView mCarType;
        private ImageView mChangeCarLogo;
        private TextView mChangeCar;
        //收费组（在用户选择部分核销 & 全部核销时显示）
        private ConstraintLayout mGroupCastInfo;
        private TextView mTagCastInfo;
        private View mLogoLine3;
        private TextView mTagCastState;
        private TextView mCastState;
        private View mDivider7;
        private TextView mTagCastTime;
        private TextView mCastTime;
        //取消组（在用户取消配载单之后显示）
        private TextView mTagCancelTime;
        private TextView mOrderCancelTime;
        private ImageView mLogo;
        private ConstraintLayout mGroupReceive;
        private TextView mTagBaseInfo;
        private View mLogoLine;
        private ScrollView mScrollView;
        private LinearLayout mContainer;
        private ConstraintLayout mGroupOrder;
        private ConstraintLayout mGroupTransInfo;
        private TextView mTvEmpty;
        private ConstraintLayout mGroupChangeCar;
        private SmartRefreshLayout mRefresh;

        /**
         * Info last read from the model; the company click reads the staff phone from it.
         */
        private OrderLoadingInfo mBasicInfo;
        /**
         * Created in onViewCreated right after initView; turns the vehicle type value into display
         * text.
         */
        private CarTypeManager mCarTypeManager;

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.include_cargo_loading_info, container, false);
        }


        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            initView(view);
            mCarTypeManager = new CarTypeManager(view.getContext());
        }

        private void initView(View view) {
            mLogo = (ImageView) view.findViewById(R.id.logo);
            mTvEmpty = (TextView) view.findViewById(R.id.tv_empty);
            mScrollView = (ScrollView) view.findViewById(R.id.scrollView);
            mContainer = (LinearLayout) view.findViewById(R.id.container);
            mGroupReceive = (ConstraintLayout) view.findViewById(R.id.groupReceive);
            mTagBaseInfo = (TextView) view.findViewById(R.id.tagBaseInfo);
            mLogoLine = view.findViewById(R.id.logoLine);
            mCurrentDistance = view.findViewById(R.id.currentDistance);
            mDistance = (TextView) view.findViewById(R.id.distance);

            mFromCity = (TextView) view.findViewById(R.id.fromCity);


            mToCity = (TextView) view.findViewById(R.id.toCity);
            mGroupDestination = (ConstraintLayout) view.findViewById(R.id.groupDestination);
            mFromDetail = (TextView) view.findViewById(R.id.fromDetail);
            mDotFrom = view.findViewById(R.id.dotFrom);
            mToDetail = (TextView) view.findViewById(R.id.toDetail);
            mDotTo = view.findViewById(R.id.dotTo);
            mTagCarStartTime = (TextView) view.findViewById(R.id.tagCarStartTime);
            mCarStartTime = (TextView) view.findViewById(R.id.carStartTime);
            mTagCreateTime = (TextView) view.findViewById(R.id.tagCreateTime);
            mOrderCreateTime = (TextView) view.findViewById(R.id.orderCreateTime);
            mTagTakeTime = (TextView) view.findViewById(R.id.tagTakeTime);
            mOrderTakeTime = (TextView) view.findViewById(R.id.orderTakeTime);
            mDivider = view.findViewById(R.id.divider);
            mTagCast = (TextView) view.findViewById(R.id.tagCast);
            mGroupOrder = (ConstraintLayout) view.findViewById(R.id.groupOrder);
            mTagOrderInfo = (TextView) view.findViewById(R.id.tagOrderInfo);
            mLogoLine1 = view.findViewById(R.id.logoLine1);
            mTagCompany = (TextView) view.findViewById(R.id.tagCompany);
            mCompany = (TextView) view.findViewById(R.id.company);
            mDivider1 = view.findViewById(R.id.divider1);
            mTagOrderType = (TextView) view.findViewById(R.id.tagOrderType);
            mOrderType = (TextView) view.findViewById(R.id.orderType);
            mDivider2 = view.findViewById(R.id.divider2);
            mTagOrderState = (TextView) view.findViewById(R.id.tagOrderState);
            mOrderState = (TextView) view.findViewById(R.id.orderState);
            mDivider3 = view.findViewById(R.id.divider3);
            mTagOrderWeight = (TextView) view.findViewById(R.id.tagOrderWeight);
            mOrderWeight = (TextView) view.findViewById(R.id.orderWeight);
            mGroupTransInfo = (ConstraintLayout) view.findViewById(R.id.groupTransInfo);
            mTagTransInfo = (TextView) view.findViewById(R.id.tagTransInfo);
            mLogoLine2 = view.findViewById(R.id.logoLine2);
            mTagGetOrderType = (TextView) view.findViewById(R.id.tagGetOrderType);
            mGetOrderType = (TextView) view.findViewById(R.id.getOrderType);
            mDivider4 = view.findViewById(R.id.divider4);
            mTagFromPerson = (TextView) view.findViewById(R.id.tagFromPerson);
            mFromPerson = (TextView) view.findViewById(R.id.fromPerson);
            mDivider5 = view.findViewById(R.id.divider5);
            mTagCarNum = (TextView) view.findViewById(R.id.tagCarNum);
            mCarNum = (TextView) view.findViewById(R.id.carNum);
            mDivider6 = view.findViewById(R.id.divider6);
            mTagCarType = (TextView) view.findViewById(R.id.tagCarType);
            mCarType = (TextView) view.findViewById(R.id.carType);
            mGroupChangeCar = (ConstraintLayout) view.findViewById(R.id.groupChangeCar);
            mChangeCarLogo = (ImageView) view.findViewById(R.id.changeCarLogo);
            mChangeCar = (TextView) view.findViewById(R.id.changeCar);
            mGroupCastInfo = (ConstraintLayout) view.findViewById(R.id.groupCastInfo);
            mTagCastInfo = (TextView) view.findViewById(R.id.tagCastInfo);
            mLogoLine3 = view.findViewById(R.id.logoLine3);
            mTagCastState = (TextView) view.findViewById(R.id.tagCastState);
            mCastState = (TextView) view.findViewById(R.id.castState);
            mDivider7 = view.findViewById(R.id.divider7);
            mTagCastTime = (TextView) view.findViewById(R.id.tagCastTime);
            mCastTime = (TextView) view.findViewById(R.id.castTime);
            mTagCancelTime = (TextView) view.findViewById(R.id.tagCancelTime);
            mOrderCancelTime = (TextView) view.findViewById(R.id.orderCancelTime);

            // Tapping the company name calls its staff phone, or shows a no-number toast when the
            // phone is empty.
            mCompany.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    String phone = mBasicInfo.getStaff_phone();
                    if (TextUtils.isEmpty(phone)) {
                        ToastUtils.showShort(view.getContext(), "没有号码");
                    } else {
                        CallUtils.call(view.getContext(), phone);
                    }
                }
            });
            // The change-car row starts the vehicle change check in changeCar.
            mGroupChangeCar.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    changeCar();
                }
            });
            mRefresh = (SmartRefreshLayout) view.findViewById(R.id.refresh);
            mRefresh.setEnableAutoLoadMore(false);
            mRefresh.setEnableLoadMore(false);
            // A pull reloads everything through the model, the same as on the list page.
            mRefresh.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                    LifecycleModel.getInstance(OrderDetailModel.class).requestData(true);
                }
            });
        }

        /**
         * Redraws the whole page from the model. A null info hides the scroll view and returns
         * early, so none of the fields below are touched.
         */
        private void notifyDataChanged() {
            // Ends any pull-to-refresh first, so the spinner stops even when there is no data.
            mRefresh.finishRefresh();

            OrderDetailModel model = LifecycleModel.getInstance(OrderDetailModel.class);
            mBasicInfo = model.mSelfOrderLoadingInfo;
            TaskListModel.Order target = model.mOutOrder;
            if (mBasicInfo == null) {
                mScrollView.setVisibility(View.GONE);
                return;
            } else {
                mScrollView.setVisibility(View.VISIBLE);
            }
            mCurrentDistance.setVisibility(View.VISIBLE);
            // currentDistance is in metres and shown in km with one decimal, so 12345 gives
            // 当前距您约12.3km. Zero or less shows a calculating text until the route search answers.
            if(mBasicInfo.currentDistance > 0){
                String distance = String.format("当前距您约%.1fkm",mBasicInfo.currentDistance/1000);
                mCurrentDistance.setText(distance);
            }else{
                mCurrentDistance.setText("距离计算中");
            }
            // A route search from the departure point runs on every redraw. Its result is written
            // back into the model's info, so the next redraw starts from it. An
            // IllegalStateException whose message holds "permission deny" hides the distance line;
            // other errors leave it as it is.
            RoutSearch.search(getContext(),mBasicInfo.getDeparture_place_lat(),mBasicInfo.getDeparture_place_lng(),mBasicInfo.currentDistance).subscribe(new Observer<Double>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    if(e instanceof IllegalStateException && e.getMessage().contains("permission deny")) {
                        mCurrentDistance.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onNext(Double aDouble) {
                    mBasicInfo.currentDistance = aDouble;
                    String distance = String.format("当前距您约%.1fkm",mBasicInfo.currentDistance/1000);
                    mCurrentDistance.setText( distance);
                }
            });
            // The area is split into parts 0, 1 and 2 and shown as follows: 1+2 when both are set;
            // 2 alone when part 1 is empty but 0 and 2 are set; 0+1 when both are set and 2 is
            // empty; otherwise 0. For example, ["A","B","C"] gives "BC", ["A","","C"] gives "C",
            // and ["A","B",""] gives "AB". An array shorter than three throws, and the old text
            // stays.
            String departurePlaceArea = mBasicInfo.getDeparture_place_area();
            if (TextUtils.isEmpty(departurePlaceArea)) {
                mFromCity.setText("位置未知");
            } else {
                try {
                    String[] split = ViewUtils.split(departurePlaceArea);
                    String fromCity;
                    if (TextUtils.isEmpty(split[1]) || TextUtils.isEmpty(split[2])) {
                        if (TextUtils.isEmpty(split[0]) || !TextUtils.isEmpty(split[1]) || TextUtils.isEmpty(split[2])) {
                            if (TextUtils.isEmpty(split[0]) || TextUtils.isEmpty(split[1]) || !TextUtils.isEmpty(split[2])) {
                                fromCity = split[0];
                            } else {
                                fromCity = split[0] + split[1];
                            }
                        } else {
                            fromCity = split[2];
                        }
                    } else {
                        fromCity = split[1] + split[2];
                    }
                    mFromCity.setText(fromCity);
                } catch (Exception ignored) {

                }
            }

            // Same display rule as the departure area above.
            String destinationArea = mBasicInfo.getDestination_area();
            if(TextUtils.isEmpty(destinationArea)){
                mToCity.setText("位置未知");
            }else{
                try {
                    String[] split = ViewUtils.split(destinationArea);
                    String toCity;
                    if (TextUtils.isEmpty(split[1]) || TextUtils.isEmpty(split[2])) {
                        if (TextUtils.isEmpty(split[0]) || !TextUtils.isEmpty(split[1]) || TextUtils.isEmpty(split[2])) {
                            if (TextUtils.isEmpty(split[0]) || TextUtils.isEmpty(split[1]) || !TextUtils.isEmpty(split[2])) {
                                toCity = split[0];
                            } else {
                                toCity = split[0] + split[1];
                            }
                        } else {
                            toCity = split[2];
                        }
                    } else {
                        toCity = split[1] + split[2];
                    }
                    mToCity.setText(toCity);
                } catch (Exception ignored) {

                }
            }

            // The trip distance comes from the order given to start, not from this reply, and is
            // shown as is with km appended.
            mDistance.setText(target.distance+"km");

            String departurePlace = mBasicInfo.getDeparture_place();
            if (TextUtils.isEmpty(departurePlace)) {
                mFromDetail.setText("位置未知");
            } else {
                mFromDetail.setText(departurePlace);
            }
            String destination = mBasicInfo.getDestination();
            if (TextUtils.isEmpty(destination)) {
                mToDetail.setText("位置未知");
            } else {
                mToDetail.setText(destination);
            }
            // Empty times show dash placeholders. The created and take stamps are formatted down
            // to seconds.
            String carStartTime = mBasicInfo.getDeparture_time_str();
            if (TextUtils.isEmpty(carStartTime)) {
                mCarStartTime.setText("--:--");
            } else {
                mCarStartTime.setText(carStartTime);
            }
            String created = mBasicInfo.created_at;
            if (TextUtils.isEmpty(created)) {
                mOrderCreateTime.setText("--:--:--");
            } else {
                mOrderCreateTime.setText(StringUtils.stampToTimeSecond(created));
            }
            String tookOrder = mBasicInfo.getTake_time();
            if (TextUtils.isEmpty(tookOrder)) {
                mOrderTakeTime.setText("--:--:--");
            } else {
                mOrderTakeTime.setText(StringUtils.stampToTimeSecond(tookOrder));
            }
            // The cancel time shows only when the loading is flagged cancelled. A stamp of 0 shows
            // the placeholder, and a non-numeric stamp is printed while the text is left
            // unchanged.
            if (model.mOutIsCancel == 1) {
                mTagCancelTime.setVisibility(View.VISIBLE);
                mOrderCancelTime.setVisibility(View.VISIBLE);
                String cancelTime = mBasicInfo.removed_at;
                if (TextUtils.isEmpty(cancelTime)) {
                    mOrderCancelTime.setText("--:--:--");
                } else {
                    try {
                        if(Long.parseLong(cancelTime) == 0){
                            mOrderCancelTime.setText("--:--:--");
                        }else{
                            mOrderCancelTime.setText(StringUtils.stampToTimeSecond(cancelTime));
                        }

                    } catch (NumberFormatException e) {
                        e.printStackTrace();

                    }
                }
            } else {
                mTagCancelTime.setVisibility(View.GONE);
                mOrderCancelTime.setVisibility(View.GONE);
            }


            // The fee tag is hidden for carrier mode 2, and loading type 0 gets the look from
            // ViewUtils.innerOrder. Otherwise the driver freight is shown with the view's
            // background removed, since this same view is reused across redraws. A loading status
            // of 3 hides the tag again.
            int cargoLoadingType = model.mOutOrder.cargo_loading_type;
            int carrierMode = model.mOutOrder.carrier_mode;
            if (carrierMode == 2) {
                mTagCast.setVisibility(View.GONE);
            } else if (cargoLoadingType == 0) {
                mTagCast.setVisibility(View.VISIBLE);
                ViewUtils.innerOrder(mTagCast);
            } else {
                mTagCast.setVisibility(View.VISIBLE);
                mTagCast.setBackgroundResource(0);
                String driverFreight = mBasicInfo.driver_freight;
                // An empty freight is shown as 0.
                if (TextUtils.isEmpty(driverFreight)) {
                    mTagCast.setText(StringUtils.logoCast(mTagCast.getContext(), 0f));
                } else {

                    mTagCast.setText(StringUtils.logoCast(mTagCast.getContext(), Float.parseFloat(driverFreight)));
                }

                if (mBasicInfo.status == 3) {
                    mTagCast.setVisibility(View.GONE);
                }

            }
            String company = mBasicInfo.getEnt();
            if (TextUtils.isEmpty(company)) {
                mCompany.setText("所属企业未知");
            } else {
                mCompany.setText(company);
            }
            String cltype = mBasicInfo.getCltype_str();
            if (TextUtils.isEmpty(cltype)) {
                mOrderType.setText("托运类型未知");
            } else {
                mOrderType.setText(cltype);
            }
            // Status 1 shows in transit, 2 delivered, 3 cancelled, and anything else unknown, as
            // the texts below set.
            int orderState = mBasicInfo.getStatus();
            if (orderState == 1) {
                mOrderState.setText("在途中");
            } else if (orderState == 2) {
                mOrderState.setText("已送达");
            } else if (orderState == 3) {
                mOrderState.setText("已取消");
            } else {
                mOrderState.setText("状态未知");
            }
            String weightText = mBasicInfo.getGross_weight();
            // -1 stands for "not parsed", so text such as "abc" and a value of "0" both show
            // weight unknown, while "12.5" shows 12.5吨.
            double weight = -1;
            try {
                weight = Double.parseDouble(weightText);
            } catch (NumberFormatException ex) {

            }
            if (weight <= 0) {
                mOrderWeight.setText("重量未知");
            } else {
                mOrderWeight.setText(weightText + "吨");
            }
            // Carrier mode 2 shows the consignor row as name(phone), or just the name when there
            // is no phone; an empty name becomes 未知. Other modes hide that row and its divider.
            if (carrierMode == 2) {
                mGetOrderType.setText("委托人");
                ViewUtils.visibleVisible(mTagFromPerson, mFromPerson, mDivider5);
                String name = mBasicInfo.getConsignor_name();
                if (TextUtils.isEmpty(name)) {
                    name = "未知";
                }
                String phone = mBasicInfo.getConsignor_mobile();
                String person;
                if (TextUtils.isEmpty(phone)) {
                    person = name;
                } else {
                    person = name + "(" + phone + ")";
                }
                mFromPerson.setText(person);
            } else {
                mGetOrderType.setText("司机");
                ViewUtils.visibleGone(mTagFromPerson, mFromPerson, mDivider5);
            }
            String carNum = mBasicInfo.getLicence_plate();
            if (TextUtils
                    .isEmpty(carNum)) {
                mCarNum.setText("车牌未知");
            } else {
                mCarNum.setText(carNum);
            }
            // Change-car is offered under the same condition that shows the activity's cancel bar.
            if (model.mCouldCancel) {
                mGroupChangeCar.setVisibility(View.VISIBLE);
            } else {
                mGroupChangeCar.setVisibility(View.GONE);
            }
            String carType = mBasicInfo.getVehicle_type();
            if (TextUtils.isEmpty(carType)) {
                mCarType.setText("车型未知");
            } else {
                // The vehicle type value is translated by CarTypeManager before display.
                String s = mCarTypeManager.getType(carType);
                mCarType.setText(s);
            }

            // Write-off state: "0" and unknown values show not written off, "1" shows partly
            // written off, and "2" fully written off. Only "1" and "2" force the tag and value
            // visible, and unknown values are also logged.
            String hxstate = mBasicInfo.getCheck_status();
            if ("0".equals(hxstate)) {
                mCastState.setText("未核销");
            } else if ("1".equals(hxstate)) {
                ViewUtils.visibleVisible(mTagCastState, mCastState);
                if (TextUtils.isEmpty(mBasicInfo.driver_freight)) {
                    mCastState.setText("部分核销");
                } else {
                    mCastState.setText("部分核销");
                }
            } else if ("2".equals(hxstate)) {
                mCastState.setText("已核销");
                ViewUtils.visibleVisible(mTagCastState, mCastState);
            } else {
                Log.e(TAG, "notifyDataChanged: 核销未知" + hxstate, null);
                mCastState.setText("未核销");
            }
            // The write-off time shows only for a stamp that is non-empty and not "0"; otherwise
            // its divider turns INVISIBLE.
            String hxtime = mBasicInfo.last_write_off_time;
            if (!TextUtils.isEmpty(hxtime) && !Objects.equals(hxtime, "0")) {
                ViewUtils.visibleVisible(mTagCastTime, mCastTime);
                mDivider7.setVisibility(View.VISIBLE);
                mCastTime.setText(StringUtils.stampToTimeSecond(hxtime));
            } else {
                ViewUtils.visibleGone(mTagCastTime, mCastTime);
                mDivider7.setVisibility(View.INVISIBLE);
            }

            // The group is hidden only when both the state and the time are GONE. This method
            // never sets the group visible again.
            if (mCastState.getVisibility() == View.GONE && mCastTime.getVisibility() == View.GONE) {
                mGroupCastInfo.setVisibility(View.GONE);
            }
        }

        /**
         * Records the click and asks the server whether the vehicle may be changed. On success it
         * opens CarChangeActivity with the loading id, loading type and current vehicle id, or -1
         * when none is set. Errors are only logged.
         */
        private void changeCar() {
            MobclickAgent.onEvent(mGroupChangeCar.getContext(),"Replacethevehicle_click");
            OrderDetailModel model = LifecycleModel.getInstance(OrderDetailModel.class);
            // Read before the request, so the id passed on is the one held when the row was
            // tapped.
            String lastId = model.mSelfOrderLoadingInfo.vehicle_id;
            TmsApiFactory.commonVehicleChangeBeforeVerify(getContext(), "" + model.mOutOrder.id)
                    .subscribe(new Observer<Object>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.d(e.getMessage());
                        }

                        @Override
                        public void onNext(Object o) {
                            if (!TextUtils.isEmpty(lastId)) {
                                CarChangeActivity.start(getContext(),
                                        model.mOutOrder.id,
                                        model.mOutOrder.cargo_loading_type,
                                        Integer.parseInt(lastId));
                            } else {
                                CarChangeActivity.start(getContext(),
                                        model.mOutOrder.id,
                                        model.mOutOrder.cargo_loading_type,
                                        -1);
                            }
                        }
                    });
        }
    }

    /**
     * Inner class so it can read the activity's isSave flag and hand the activity to ListFragment.
     * It holds exactly one instance of each page and maps positions to them by mCount.
     */
    public class OrderDetailPagerAdapter extends FragmentStatePagerAdapter {

        private BaseInfoFragment mBaseInfo;
        private ListFragment mOrderList;
        /**
         * Waybill count from the last list reply. It starts at 1 so both pages exist before the
         * reply arrives, and 0 means the info page only.
         */
        private int mCount = 1;

        public OrderDetailPagerAdapter(@NonNull FragmentManager fm) {
            // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the page on screen; the other
            // pages stay started but not resumed.
            super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            // On restore, the FragmentManager already holds the fragments it recreated. Reusing
            // them keeps mBaseInfo and mOrderList pointing at the fragments on screen, so the
            // activity's redraw calls reach what the user sees.
            if(OrderDetailActivity.this.isSave){
                for(int i =0 ; i < fm.getFragments().size() ; i++){
                    if(fm.getFragments().get(i) instanceof BaseInfoFragment){
                        mBaseInfo = (BaseInfoFragment) fm.getFragments().get(i);
                    }
                    if(fm.getFragments().get(i) instanceof ListFragment){
                        mOrderList = (ListFragment) fm.getFragments().get(i);
                    }
                }
            }

            if (mBaseInfo == null) {
                mBaseInfo = new BaseInfoFragment();
            }
            if (mOrderList == null) {
                mOrderList = new ListFragment();
            }
            // Set on both a restored and a new list fragment.
            mOrderList.mActivity = OrderDetailActivity.this;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // With no waybills, position 0 is the info page; otherwise the list comes first and
            // the info page second.
            if (mCount == 0) {
                return mBaseInfo;
            } else {
                if (position == 0) {
                    return mOrderList;
                } else {
                    return mBaseInfo;
                }
            }
        }

        @Override
        public int getCount() {
            // Returns 1 or 2 pages only; any non-zero count, such as 7, still gives two pages.
            if (mCount == 0) {
                return 1;
            } else {
                return 2;
            }
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // The list title carries the count, so mCount 3 gives 运单列表(3).
            if (mCount == 0) {
                return "基本信息";
            } else {
                if (position == 0) {
                    return "运单列表(" + mCount + ")";
                } else {
                    return "基本信息";
                }
            }
        }

    }

}
