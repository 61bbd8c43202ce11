/*
 * Lists the driver's vehicles so one can be picked to accept a cargo-loading order, then runs the
 * checks and requests that accept it. start() fills the static SelectCarModel singleton with the
 * order data before launching, and the activity, its row holders and the confirm flow all read and
 * write that one instance. Confirming runs a chain in which each step starts the next: an optional
 * qualification check for heavy vehicles, then vehicleConfirmVerify, then a one-shot location fix,
 * then takeOrder with its verify and take requests. Success opens the order detail screen and
 * finishes this one. onDestroy clears the singleton unless the activity is being recreated.
 */
package cn.lansabex.tms_siji.ui.main.graborder;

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
import cn.lansabex.core.utils.DiaUtils;
import cn.lansabex.core.utils.NoDoubleClickListener;
import cn.lansabex.core.utils.ToastUtils;
import cn.lansabex.core.utils.logger.Logger;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.model.AuthInfoModel;
import cn.lansabex.tms_siji.model.DriverVehicleModel;
import cn.lansabex.tms_siji.model.TakeHomeModel;
import cn.lansabex.tms_siji.model.Vehicle_info;
import cn.lansabex.tms_siji.server.TmsApiFactory;
import cn.lansabex.tms_siji.ui.auth.TransCertificateActivity;
import cn.lansabex.tms_siji.ui.main.me.car.CarAddAndDetailsActivity;
import cn.lansabex.tms_siji.ui.main.order.CarTypeManager;
import cn.lansabex.tms_siji.ui.main.order.OrderDetailActivity;
import cn.lansabex.tms_siji.ui.main.order.OrderStateManager;
import cn.lansabex.tms_siji.utils.GaoDeLocationUtils;
import cn.lansabex.tms_siji.utils.ViewUtils;
import cn.lansabex.tms_siji.view.RecyclerModelView;

import com.amap.api.location.AMapLocation;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import java.util.List;

import rx.Observer;

//选择车辆
public class CarSelectActivity extends BaseActivity {


    private static final String TAG = "SelectCarActivity";
    private RecyclerView mRecyclerView;
    /**
     * Wraps the RecyclerView, building SelectCarItemHolder rows and showing the empty view when
     * the list has no rows.
     */
    private RecyclerModelView<SelectCarItemHolder, DriverVehicleModel> mRecyclerModelView;
    /**
     * The same singleton that start() filled and that each row holder reads; it carries the order
     * ids and the current selection.
     */
    private SelectCarModel mModel;
    private Button mConfirm;
    /**
     * Created lazily in getData's onStart, so rows bound before the first request still work: they
     * show the raw vehicle_type string instead of the mapped name.
     */
    private CarTypeManager mCarTypeManager;

    /**
     * @param context
     * @param cargoLoadingInfo 跳转至订单详情所用到的数据
     * @param itemIndex
     */
    public static void start(Context context, TakeHomeModel.CargoLoadingInfo cargoLoadingInfo, int itemIndex) {
        // cargoLoadingInfo must be non-null, since its fields are read here; these values feed the
        // verify and take requests later.
        SelectCarModel selectCarModel = SelectCarModel.getInstance();
        selectCarModel.cargoLoadingInfo = cargoLoadingInfo;
        selectCarModel.itemIndex = itemIndex;
        selectCarModel.cargo_loading_id = cargoLoadingInfo.id;
        selectCarModel.carrier_mode = cargoLoadingInfo.carrier_mode;
        selectCarModel.cargo_loading_type = cargoLoadingInfo.cargo_loading_type;
        context.startActivity(new Intent(context, CarSelectActivity.class));
    }

    @Override
    public int getResId() {
        return R.layout.activity_select_car;
    }

    @Override
    public void initView() {
        getCenter_txt().setText("选择车辆");
        showTitleDivider();
        TextView right_txt = getRight_txt();
        right_txt.setText("添加车辆");
        // Any result from the add-vehicle screen reaches onActivityResult, which reloads the list
        // whatever the request code.
        right_txt.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                //添加车辆

                startActivityForResult(new Intent(context, CarAddAndDetailsActivity.class), 17);
            }
        });


        // Registering this activity as host lets SelectCarModel.setVehicle_id refresh the list
        // when a row is picked.
        mModel = SelectCarModel.getInstance();
        mModel.mViewHost = this;


        mRecyclerView = findViewById(R.id.recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerModelView = new RecyclerModelView<>(mRecyclerView, new RecyclerModelView.Factory<SelectCarItemHolder>() {
            @Override
            public SelectCarItemHolder create() {
                View view = getLayoutInflater().inflate(R.layout.activity_select_car_item, mRecyclerView, false);
                SelectCarItemHolder holder = new SelectCarItemHolder(view);
                return holder;
            }
        });
        // The empty view's add button clicks the title's add-vehicle text, so both entry points
        // run the same action.
        View emptyView = getLayoutInflater().inflate(R.layout.empty_view_with_btn_car, mRecyclerView, false);
        mRecyclerModelView.setEmpty(emptyView);
        View bt_empty_add = emptyView.findViewById(R.id.bt_empty_add);
        bt_empty_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                right_txt.performClick();
            }
        });


        mConfirm = findViewById(R.id.confirm);
        mConfirm.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                //判断是否是搬货配货车辆信息
                if (mModel.cargo_loading_type == 0) {
                    if (mModel.selectCarModel == null) {
                        ToastUtils.showShort(context, "请选择车辆");
                        return;
                    }
                    vehicleConfirmVerify();
                } else {
                    if (mModel.selectCarModel == null) {
                        ToastUtils.showShort(context, "请选择车辆");
                        return;
                    }
                    DriverVehicleModel driverVehicleModel = mModel.selectCarModel;
                    // Only auth_status 2 passes; the row click already stops other statuses from
                    // being selected, but a default row picked during binding can still have
                    // another status.
                    if (driverVehicleModel.auth_status != 2) {
                        ToastUtils.showShort(context, "车辆审核信息未通过");
                        return;
                    }
                    String gross_mass = driverVehicleModel.gross_mass;
                    try {
                        // A null or non-numeric gross_mass throws here and ends in the toast
                        // below, so no request is sent.
                        double aDouble = Double.parseDouble(gross_mass);
                        // Strictly greater: "4800" goes through the qualification request first,
                        // while "4500" or "3000" goes straight to vehicleConfirmVerify.
                        if (aDouble > 4500) {
                            getAuthInfoData();
                        } else {
                            vehicleConfirmVerify();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showShort(context, "车辆总质量信息有误，请完善车辆信息");
                    }
                }


            }
        });
        // Posting queues the first load on the UI thread, so it runs after initView has finished
        // wiring the list and the confirm button.
        mConfirm.post(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        });
    }

    /**
     * Loads the driver's vehicles into the list. It runs on first show, after every activity
     * result and from notifyAuthDataChanged.
     */
    private void getData() {
        OkGo.<List<DriverVehicleModel>>post("https://tapp.freight-app.example/index.php/driverApi/V1_0_6/common/getDriverVehicle")
                .execute(new AesCallBack<List<DriverVehicleModel>>(context, false) {
                    @Override
                    public void onStart(Request<List<DriverVehicleModel>, ? extends Request> request) {
                        onProgressStart();
                        super.onStart(request);
                        if (mCarTypeManager == null) {
                            mCarTypeManager = new CarTypeManager(context);
                        }
                    }

                    @Override
                    public void onSuccess(Response<List<DriverVehicleModel>> response) {
                        super.onSuccess(response);
                        List<DriverVehicleModel> body = response.body();
                        // Point the selection at the reloaded row with the same id, or drop it if gone.
                        mModel.selectCarModel = DriverVehicleModel.sameIdIn(body, mModel.selectCarModel);

                        // Rebinding runs onBindModelToView for each row, which may also
                        // auto-select the default vehicle when nothing is selected.
                        mRecyclerModelView.setDataAndNotify(body);
                    }

                    @Override
                    public void onError(Response<List<DriverVehicleModel>> response) {
                        super.onError(response);
                        // A failed load shows an empty list, so onFinish hides the confirm button
                        // just as it does when the driver has no vehicles.
                        mRecyclerModelView.setDataAndNotify(null);
                    }

                    @Override
                    public void onFinish() {
                        onProgressEnd();
                        super.onFinish();

                        //如果没车就隐藏确认按钮
                        if (mRecyclerModelView.getSize() == 0) {
                            mConfirm.setVisibility(View.INVISIBLE);
                            getRight_txt().setVisibility(View.INVISIBLE);
                        } else {
                            mConfirm.setVisibility(View.VISIBLE);
                            getRight_txt().setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads so new or edited vehicles appear and the selection is matched again by id.
        getData();
    }

    /**
     * One vehicle row: it shows plate, type, approval state and default badge, and a tap decides
     * whether that vehicle may become the selection.
     */
    private class SelectCarItemHolder extends RecyclerModelView.ModelViewHolder<DriverVehicleModel> {
        private final TextView mCarNum;
        private final TextView mCarType;
        private final TextView mState;
        private final RadioButton mCheck;
        /**
         * Holds the same singleton as the outer mModel; the click handler reaches the outer one
         * explicitly, but both refer to the same instance.
         */
        private final SelectCarModel mModel;
        private final TextView mDefaultItem;


        public SelectCarItemHolder(View view) {
            super(view);

            mCarNum = view.findViewById(R.id.carNum);
            mCarType = view.findViewById(R.id.carType);
            mState = view.findViewById(R.id.state);
            mCheck = view.findViewById(R.id.check);
            mDefaultItem = view.findViewById(R.id.defaultItem);

            // With the radio button not clickable, taps fall through to the row listener, so the
            // check mark changes only through the model and a rebind.
            mCheck.setClickable(false);
            mModel = SelectCarModel.getInstance();

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    //选中车辆就记录id,在确定时给服务器
                    if (mModel.cargo_loading_type == 0) {
                        //搬货装卸订单可以直接搬货
                        CarSelectActivity.this.mModel.setVehicle_id(item);
                    } else {
                        //配货订单,进行判断auth_status 是否等于 2
                        int auth_status = item.auth_status;
                        // For non-type-0 orders, status 0 offers to open the vehicle details for
                        // completion, status 2 selects the vehicle, and any other status only
                        // shows a toast.
                        if (auth_status == 0) {
                            Context context = v.getContext();
                            DiaUtils.showDia(context, "选择车辆", "此车辆信息未完善，无法进行接单,是否去完善车辆信息？", "取消", "确定", new DiaUtils.CallBack() {
                                @Override
                                public void ok() {
                                    // Fetches the full vehicle record first, so the edit screen
                                    // opens already filled in; its result comes back through
                                    // onActivityResult.
                                    new ToCarDetailActivity().request(context, item.getId());
                                }

                                @Override
                                public void cancel() {
                                }
                            });

                        } else if (auth_status == 2) {
                            CarSelectActivity.this.mModel.setVehicle_id(item);
                        } else {
                            ToastUtils.showShort(v.getContext(), "只有审核通过的车辆才可进行接单");
                        }
                    }
                }
            });


        }

        @Override
        protected void onBindModelToView(DriverVehicleModel driverVehicleModel) {
            super.onBindModelToView(driverVehicleModel);
            String licence_plate = driverVehicleModel.licence_plate;
            if (TextUtils.isEmpty(licence_plate)) {
                mCarNum.setText("");
            } else {
                mCarNum.setText(licence_plate);
            }

            String vehicle_type = driverVehicleModel.vehicle_type;
            if (TextUtils.isEmpty(vehicle_type)) {
                mCarType.setText("");
            } else {
                if (mCarTypeManager != null)
                    mCarType.setText(mCarTypeManager.getType(vehicle_type));
                else
                    mCarType.setText(vehicle_type);
            }
            int authStatus = driverVehicleModel.auth_status;

            ViewUtils.carAuthState(authStatus, mState);

            // The check state is written only when a selection exists; id equality, not object
            // identity, decides the match, so reloaded objects still show as selected.
            boolean isSelected = false;
            if (mModel.selectCarModel != null) {
                int currentId = mModel.selectCarModel.id;
                isSelected = driverVehicleModel.id == currentId;
                mCheck.setChecked(isSelected);
            }
            // Binding the first default row while nothing is selected makes it the selection.
            // Other rows are not notified, so they keep their current check state until the next
            // rebind.
            if (driverVehicleModel.is_default == 1) {
                mDefaultItem.setVisibility(View.VISIBLE);
                if (mModel.selectCarModel == null) {
                    //默认选中
                    mModel.selectCarModel = driverVehicleModel;
                    mCheck.setChecked(true);
                }

            } else {
                mDefaultItem.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onUnbindModelToView() {
            super.onUnbindModelToView();

        }
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    /**
     * Process-wide holder shared by the launcher, the activity and the rows. Fields set by start()
     * live until clear() drops the static instance.
     */
    public static class SelectCarModel {

        /**
         * Set in initView and nulled in clear(); setVehicle_id dereferences it without a check, so
         * it must only run while an activity is showing.
         */
        private CarSelectActivity mViewHost;
        private DriverVehicleModel selectCarModel;
        /**
         * Starts as "", so a failed location fix sends an empty area with the take request.
         */
        private String driver_area = "";
        private static SelectCarModel model = null;
        private int cargo_loading_id;
        private AuthInfoModel authInfoModel;
        private int carrier_mode;
        private TakeHomeModel.CargoLoadingInfo cargoLoadingInfo;
        private int itemIndex;
        private int cargo_loading_type;

        private SelectCarModel() {

        }


        /**
         * Lazily creates the instance on first use; after clear() the next call builds a fresh one
         * with default values.
         */
        public static SelectCarModel getInstance() {
            if (model == null) {
                model = new SelectCarModel();
            }
            return model;
        }

        /**
         * The argument must be non-null. The list refreshes only when the id changes: with id 5
         * selected, picking id 5 again does nothing, while picking id 7 replaces it and redraws
         * every row.
         */
        public void setVehicle_id(DriverVehicleModel selectCarModel) {
            if (this.selectCarModel == null) {
                this.selectCarModel = selectCarModel;
                mViewHost.mRecyclerModelView.notifyDataSetChanged();
                return;
            }
            int currentId = this.selectCarModel.id;
            int newId = selectCarModel.id;
            if (newId != currentId) {
                this.selectCarModel = selectCarModel;
                mViewHost.mRecyclerModelView.notifyDataSetChanged();
            }
        }


        /**
         * Reloads the vehicle list if an activity is currently attached; otherwise the call does
         * nothing.
         */
        public void notifyAuthDataChanged() {
            if (mViewHost != null) {
                mViewHost.getData();
            }
        }

        /**
         * Nulling the static reference discards the ids and order data too, because the next
         * getInstance returns a new object.
         */
        public void clear() {

            this.mViewHost = null;
            this.driver_area = null;
            this.selectCarModel = null;
            this.authInfoModel = null;
            this.model = null;
        }
    }

    //实现点击车辆弹出选择是否前往完善信息 取消则不操作 确定则跳转到车辆详情并传值进行回显信息
    private class ToCarDetailActivity extends GetTruckInfo {
        /**
         * Shows the activity's progress indicator for the duration of the truck info request
         * started from the row dialog.
         */
        @Override
        protected void start() {
            super.start();
            onProgressStart();
        }

        @Override
        protected void finished() {
            super.finished();
            onProgressEnd();
        }

        /**
         * Opens the vehicle edit screen with the fetched record under the "data" extra, so the
         * existing values are shown.
         */
        @Override
        protected void success(Vehicle_info truckinfo) {
            super.success(truckinfo);
            Intent intent = new Intent(context, CarAddAndDetailsActivity.class);
            intent.putExtra("data", truckinfo);
            startActivityForResult(intent, 102);
        }

    }

    //车辆列表点击后跳转请求车辆详情信息
    public static class GetTruckInfo {
        /**
         * Posts the vehicle id and routes the callback's start, finish and success into the
         * overridable hooks below, so subclasses react without handling the HTTP callback.
         */
        public void request(Context context, int s) {
            OkGo.<Vehicle_info>post("https://tapp.freight-app.example/index.php/driverApi/V1_0_6/truckInfo")
                    .params("vehicle_id", s)
                    .execute(new AesCallBack<Vehicle_info>(context, false) {
                        @Override
                        public void onStart(Request<Vehicle_info, ? extends Request> request) {
                            super.onStart(request);
                            GetTruckInfo.this.start();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            GetTruckInfo.this.finished();
                        }

                        @Override
                        public void onSuccess(Response<Vehicle_info> response) {
                            GetTruckInfo.this.success(response.body());
                        }
                    });
        }

        /**
         * Empty hooks; only overridden ones do anything, and success receives the response body as
         * is.
         */
        protected void success(Vehicle_info vehicle_info) {
        }

        protected void finished() {
        }

        protected void start() {
        }
    }

    //请求从业资格认证信息
    private void getAuthInfoData() {
        // Used only for non-type-0 orders with a heavy vehicle; the decision about continuing is
        // made in onFinish, once success or failure is known.
        OkGo.<AuthInfoModel>post("https://tapp.freight-app.example/index.php/driverApi/V1_0_6/getAuthInfo")
                .execute(new AesCallBack<AuthInfoModel>(context, false) {
                    @Override
                    public void onStart(Request<AuthInfoModel, ? extends Request> request) {
                        mModel.authInfoModel = null;
                        onProgressStart();
                        super.onStart(request);
                        // The confirm button stays unclickable until onFinish, so a second tap
                        // cannot start a parallel check.
                        mConfirm.setClickable(false);
                    }

                    @Override
                    public void onSuccess(Response<AuthInfoModel> response) {
                        onProgressEnd();
                        super.onSuccess(response);
                        mModel.authInfoModel = response.body();
                    }

                    @Override
                    public void onFinish() {
                        onProgressEnd();
                        super.onFinish();
                        mConfirm.setClickable(true);
                        // onStart clears authInfoModel and onSuccess stores the body, so a failed
                        // request leaves it null and reports the failure.
                        if (mModel.authInfoModel == null) {
                            //未获取到
                            ToastUtils.showShort(context, "获取从业资格信息失败");
                        } else {
                            // Only status 2 continues to vehicleConfirmVerify; 0 or 3 offer the
                            // qualification screen, 1 shows a wait message, and any other value
                            // does nothing.
                            int status = mModel.authInfoModel.getRoad_transport_status();
                            if (status == 2) {
                                //已通过审核
                                vehicleConfirmVerify();
                            } else if (status == 0 || status == 3) {
                                //未完善
                                //弹窗,判断是否完善从业资格信息
                                DiaUtils.showDia(context, "温馨提示", "驾驶4.5吨以上车辆需完善从业资格信息,否则无法接单，是否前往完善？", "取消", "前往完善", new DiaUtils.CallBack() {
                                    @Override
                                    public void ok() {
                                        TransCertificateActivity.start(context);
                                    }

                                    @Override
                                    public void cancel() {

                                    }
                                });

                            } else if (status == 1) {
                                //审核中
                                ToastUtils.showShort(context, "请在从业资格证审核通过后在接单");
                            }
                        }
                    }
                });
    }


    /**
     * 验证所选车辆能否接此单,验证成功后获取位置信息并调取接单接口
     */
    private void vehicleConfirmVerify() {
        // Callers check that a vehicle is selected before calling, since its id is read here. The
        // server decides whether this vehicle may take this order.
        PostRequest<Object> vehicleConfirmVerify = OkGo.<Object>post("https://tapp.freight-app.example/index.php/driverApi/V1_0_6/common/vehicleConfirmVerify")
                .params("cargo_loading_id", mModel.cargo_loading_id)
                .params("vehicle_id", mModel.selectCarModel.id);
        vehicleConfirmVerify
                .execute(new AesCallBack<Object>(context, false) {
                    @Override
                    public void onStart(Request<Object, ? extends Request> request) {
                        onProgressStart();
                        super.onStart(request);
                        mConfirm.setClickable(false);
                    }

                    @Override
                    public void onSuccess(Response<Object> response) {
                        // The progress indicator is left running on success; getLocationInfo
                        // starts it again and its callback ends it.
                        super.onSuccess(response);
                        //验证成功,准备调取接单接口
                        getLocationInfo();

                    }

                    @Override
                    public void onError(Response<Object> response) {
                        super.onError(response);
                        // Failure ends the chain here; the server's message is left to
                        // AesCallBack's handling.
                        onProgressEnd();
                        try {
                            String errorString = response.getException().getMessage();
                            errorString.contains("602");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        mConfirm.setClickable(true);
                    }
                });
    }

    private void getLocationInfo() {
        // Blocks the confirm button for the whole location request, not just for one HTTP call.
        onProgressStart();
        mConfirm.setClickable(false);
        GaoDeLocationUtils.requestLocationJustOne(context, new GaoDeLocationUtils.MyAMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                onProgressEnd();
                super.onLocationChanged(aMapLocation);

                // Whether or not a fix is obtained, the flow goes on to takeOrder; only
                // driver_area differs.
                int errorCode = aMapLocation.getErrorCode();
                boolean success = errorCode == AMapLocation.LOCATION_SUCCESS;
                if (success) {
                    //获取位置信息成功
                    String s = aMapLocation.getProvince() + "," + aMapLocation.getCity() + "," + aMapLocation.getDistrict();
                    // Province, city and district joined with commas, in that order.
                    mModel.driver_area = s;
                } else {
                    //获取位置信息失败
                    Logger.d("获取位置信息失败");
                }

                //调取接单接口
                takeOrder();
                mConfirm.setClickable(true);
            }
        });
    }

    /**
     * Runs the server's take verification and, on its first emitted value, posts the take request
     * with the same order fields plus vehicle and area.
     */
    private void takeOrder() {


        // Any carrier_mode other than 2 is sent as 1: mode 2 stays 2, while 0 or 3 become 1. The
        // take request below applies the same rule.
        int carrier_mode = mModel.carrier_mode == 2 ? 2 : 1;
        TmsApiFactory.indexTakeVerify(context, "" + mModel.cargo_loading_id, "" + carrier_mode,
                "" + mModel.cargo_loading_type)
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        //验证成功,调取接单
                        OkGo.<Object>post("https://tapp.freight-app.example/index.php/driverApi/V1_0_6/index/take")
                                .params("cargo_loading_id", mModel.cargo_loading_id)
                                .params("carrier_mode", mModel.carrier_mode == 2 ? 2 : 1)
                                .params("cargo_loading_type", mModel.cargo_loading_type)
                                .params("vehicle_id", mModel.selectCarModel.id)
                                .params("driver_area", mModel.driver_area)
                                .execute(new AesCallBack<Object>(context, false) {
                                    @Override
                                    public void onStart(Request<Object, ? extends Request> request) {
                                        onProgressStart();
                                        super.onStart(request);
                                        mConfirm.setClickable(false);
                                    }

                                    @Override
                                    public void onSuccess(Response<Object> response) {
                                        onProgressEnd();
                                        super.onSuccess(response);
                                        //成功之后跳转详情页
                                        OrderDetailActivity.start(CarSelectActivity.this, mModel.cargoLoadingInfo);

                                        // itemIndex is the list position start() received, letting
                                        // the order list update that entry.
                                        OrderStateManager.notifyCargoLoadingAccept(mModel.itemIndex);

                                        //刷新工作台数据
                                        GrabOrderFragment.GrabOrderModel.getInstance().notifyLoadUnLoadCountChanged();

                                        // Finishing triggers onDestroy, which clears the singleton
                                        // because this is not a configuration change.
                                        finish();

                                    }

                                    @Override
                                    public void onError(Response<Object> response) {
                                        onProgressEnd();
                                        super.onError(response);
                                        ToastUtils.showShort(getActivity(), "接单失败");
                                    }

                                    @Override
                                    public void onFinish() {
                                        super.onFinish();
                                        mConfirm.setClickable(true);
                                    }
                                });
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recreation (e.g. rotation) keeps the model for the new instance.
        if (!isChangingConfigurations()) {
            // Otherwise the next start() would reuse a stale selection and a host pointing at this
            // destroyed activity.
            mModel.clear();
        }
    }
}
