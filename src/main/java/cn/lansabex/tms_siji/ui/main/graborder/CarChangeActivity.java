/*
 * Lets a driver pick a replacement vehicle for a cargo loading and submit the change. start stores
 * the loading id, loading type and current vehicle id in the shared ChangeCarModel singleton and
 * in the Intent extras; initView restores them, builds the vehicle list and queues getData to load
 * the driver's vehicles. Row taps go through ChangeCarModel.setSelected, which records the choice
 * and rebinds the list through the stored host activity. The confirm button checks the selection
 * and, for loading types other than 0, the vehicle's review status and approved load, which may
 * route through getAuthInfoData first. It then calls vehicleConfirmVerify and then vehicleChange,
 * which reports the new vehicle to OrderDetailModel and finishes.
 */
package cn.lansabex.tms_siji.ui.main.graborder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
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
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.model.AuthInfoModel;
import cn.lansabex.tms_siji.model.DriverVehicleModel;
import cn.lansabex.tms_siji.ui.auth.TransCertificateActivity;
import cn.lansabex.tms_siji.ui.main.me.car.CarAddAndDetailsActivity;
import cn.lansabex.tms_siji.ui.main.order.CarTypeManager;
import cn.lansabex.tms_siji.ui.main.order.OrderDetailActivity;
import cn.lansabex.tms_siji.utils.ViewUtils;
import cn.lansabex.tms_siji.view.RecyclerModelView;
import cn.lansabex.tms_siji.view.life.LifecycleModel;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Objects;

/**
 * 更换车辆
 */
public class CarChangeActivity extends BaseActivity {
    private static final String TAG = "SelectCarActivity";
    /**
     * Set to 1 when the add-vehicle screen is opened; onRestart and onActivityResult each reload
     * the list only while it is 1 and reset it to 0, so whichever of them runs first does the
     * single reload.
     */
    private int clicked;
    private RecyclerView mRecyclerView;
    private RecyclerModelView<SelectCarItemHolder, DriverVehicleModel> mRecyclerModelView;
    private Button mConfirm;
    /**
     * Created lazily in getData's onStart and reused on reloads; while it is null, rows show the
     * raw vehicle_type code instead of a mapped name.
     */
    private CarTypeManager mCarTypeManager;
    /**
     * The same singleton the item holders read, so a selection made in a row is what the confirm
     * button validates.
     */
    private ChangeCarModel mModel;

    /**
     * Parameters travel through the shared ChangeCarModel singleton and are also put in the Intent
     * extras, so initView can restore them after the activity is recreated. The singleton values
     * last until onDestroy clears it.
     */
    public static void start(Context context, int cargo_loading_id, int cargo_loading_type, int before_id) {
        ChangeCarModel model = ChangeCarModel.getInstance();
        model.cargo_loading_id = cargo_loading_id;
        model.cargo_loading_type = cargo_loading_type;
        model.beforeId = before_id;
        Intent intent = new Intent(context, CarChangeActivity.class);
        intent.putExtra("cargo_loading_id", cargo_loading_id);
        intent.putExtra("cargo_loading_type", cargo_loading_type);
        intent.putExtra("before_id", before_id);
        context.startActivity(intent);
    }

    @Override
    public int getResId() {
        return R.layout.activity_select_car;
    }

    @Override
    public void initView() {
        getCenter_txt().setText("更换车辆");
        showTitleDivider();
        TextView textView = getRight_txt();
        textView.setText("添加车辆");
        textView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Request code 17 is the value onActivityResult checks before reloading the list.
                startActivityForResult(new Intent(context, CarAddAndDetailsActivity.class), 17);
                clicked = 1;
            }
        });
        this.mModel = ChangeCarModel.getInstance();
        Intent startIntent = getIntent();
        // Each extra defaults to the value already in the singleton, so a missing extra keeps what
        // start stored; beforeId falls back to -1, meaning no current vehicle.
        this.mModel.cargo_loading_id = startIntent.getIntExtra("cargo_loading_id", this.mModel.cargo_loading_id);
        this.mModel.cargo_loading_type = startIntent.getIntExtra("cargo_loading_type", this.mModel.cargo_loading_type);
        this.mModel.beforeId = startIntent.getIntExtra("before_id", this.mModel.beforeId);
        // setSelected and notifyAuthDataChanged reach the list and getData through this reference,
        // so it must be set before any row can be tapped.
        this.mModel.mViewHost = this;
        this.mRecyclerView = findViewById(R.id.recycler);
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.mRecyclerModelView = new RecyclerModelView<>(mRecyclerView, new RecyclerModelView.Factory<SelectCarItemHolder>() {
            @Override
            public SelectCarItemHolder create() {
                View view = getLayoutInflater().inflate(R.layout.activity_select_car_item, mRecyclerView, false);
                return new SelectCarItemHolder(view);
            }
        });
        this.mRecyclerModelView.setEmpty(getLayoutInflater().inflate(R.layout.empty_view_with_btn_car, mRecyclerView, false));
        this.mConfirm = findViewById(R.id.confirm);
        this.mConfirm.setText("确定更换");
        this.mConfirm.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                MobclickAgent.onEvent(v.getContext(), "Confirmreplacement_click");
                // The button is disabled at once so a second tap cannot start another request; the
                // early returns that keep the screen open set it clickable again.
                mConfirm.setClickable(false);
                // Loading type 0 skips the review-status and load checks and goes straight to
                // vehicleConfirmVerify; every other type must pass both.
                switch (mModel.cargo_loading_type) {
                    case 0: {
                        if (mModel.selectCarModel == null) {
                            ToastUtils.showShort(context, "请选择更换车辆");
                            mConfirm.setClickable(true);
                            return;
                        }
                        // If the selection is the vehicle the server marked as checked, there is
                        // nothing to change, so the screen closes without a request.
                        if (!mModel.isSelectedChanged()) {
                            Log.e(TAG, "onNoDoubleClick: select car not change", null);
                            finish();
                            return;
                        }
                        vehicleConfirmVerify();
                        break;
                    }
                    default: {
                        if (mModel.selectCarModel == null) {
                            ToastUtils.showShort(context, "请选择更换车辆");
                            mConfirm.setClickable(true);
                            return;
                        }
                        if (!mModel.isSelectedChanged()) {
                            Log.e(TAG, "onNoDoubleClick: select car not change", null);
                            finish();
                            return;
                        }
                        DriverVehicleModel carModel = mModel.selectCarModel;
                        // The row tap only selects vehicles with auth_status 2, but
                        // onBindModelToView can adopt the server-checked vehicle whatever its
                        // status, so the status is checked again here.
                        if (carModel.auth_status != 2) {
                            ToastUtils.showShort(context, "车辆审核信息未通过");
                            mConfirm.setClickable(true);
                            return;
                        }
                        String approvedLoad = carModel.approved_load;
                        try {
                            // Worked example: "6000" or "4500" gives at least 4500 and first
                            // fetches qualification info through getAuthInfoData, while "3000"
                            // goes straight to vehicleConfirmVerify.
                            double aDouble = Double.parseDouble(approvedLoad);
                            if (aDouble >= 4500) {
                                getAuthInfoData();
                            } else {
                                vehicleConfirmVerify();
                            }
                        } catch (NumberFormatException | NullPointerException e) {
                            e.printStackTrace();
                            mConfirm.setClickable(true);
                        }
                    }
                }
            }
        });
        // View.post runs getData on the main thread after initView returns, so the list, the host
        // reference and the empty view are all in place before the response arrives.
        this.mConfirm.post(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        });
    }

    private void getData() {
        HttpParams params = new HttpParams();
        // With the default -1 no vehicle_id is sent; otherwise the current vehicle's id goes with
        // the request.
        if (mModel.beforeId != -1) {
            params.put("vehicle_id", mModel.beforeId);
        }
        Log.e(TAG, "getDriverVehicle: " + mModel.beforeId, null);
        OkGo.<List<DriverVehicleModel>>post("https://api.freight.example/index.php/driverApi/V1_0_6/common/getDriverVehicle")
                .params(params)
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
                        List<DriverVehicleModel> data = response.body();
                        // Point the selection at the reloaded row with the same id, or drop it if gone.
                        mModel.selectCarModel = DriverVehicleModel.sameIdIn(data, mModel.selectCarModel);
                        mRecyclerModelView.setDataAndNotify(data);
                    }

                    @Override
                    public void onError(Response<List<DriverVehicleModel>> response) {
                        super.onError(response);
                        // On failure the list gets null data, clearing any rows from an earlier
                        // load.
                        mRecyclerModelView.setDataAndNotify(null);
                    }

                    @Override
                    public void onFinish() {
                        // Progress is ended in onFinish, so it closes after both success and
                        // error.
                        onProgressEnd();
                        super.onFinish();
                    }
                });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e(TAG, "onRestart: ", null);
        // Reloads only when returning from the add-vehicle screen opened by the title button.
        if (clicked == 1) {
            clicked = 0;
            getData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult: ", null);
        // The clicked check stops a second reload when onRestart has already reloaded and reset
        // the flag.
        if (requestCode == 17) {
            if (clicked == 1) {
                clicked = 0;
                getData();
            }
        }
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    /**
     * Binds one vehicle row and turns row taps into selection changes on the shared
     * ChangeCarModel.
     */
    private class SelectCarItemHolder extends RecyclerModelView.ModelViewHolder<DriverVehicleModel> {

        private final TextView mCarNum;
        private final TextView mCarType;
        private final ChangeCarModel mModel;
        private final TextView mDefaultItem;
        private final RadioButton mCheck;
        private final TextView mState;

        public SelectCarItemHolder(View itemView) {
            super(itemView);
            this.mCarNum = itemView.findViewById(R.id.carNum);
            this.mCarType = itemView.findViewById(R.id.carType);
            this.mState = itemView.findViewById(R.id.state);
            this.mCheck = itemView.findViewById(R.id.check);
            this.mDefaultItem = itemView.findViewById(R.id.defaultItem);
            // The radio button ignores touches so taps reach the row listener; its checked state
            // comes only from binding.
            this.mCheck.setClickable(false);
            mModel = ChangeCarModel.getInstance();
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(v.getContext(), "Selectvehicle_click");
                    // Loading type 0 allows any vehicle; otherwise auth_status 0 offers to finish
                    // the vehicle details, 2 selects the vehicle, and any other value shows a
                    // toast.
                    if (mModel.cargo_loading_type == 0) {
                        CarChangeActivity.this.mModel.setSelected(item);
                    } else {
                        int auth_status = item.auth_status;
                        if (auth_status == 0) {
                            Context context = v.getContext();
                            DiaUtils.showDia(context, "选择车辆",
                                    "此车辆信息未完善，无法进行接单,是否去完善车辆信息？", "取消", "确定", new DiaUtils.CallBack() {
                                        @Override
                                        public void ok() {
                                            // This opens the vehicle screen with startActivity,
                                            // not for a result, and leaves clicked at 0, so
                                            // returning from it does not reload the list.
                                            context.startActivity(new Intent(context, CarAddAndDetailsActivity.class));
                                        }

                                        @Override
                                        public void cancel() {

                                        }
                                    });
                        } else if (auth_status == 2) {
                            CarChangeActivity.this.mModel.setSelected(item);
                        } else {
                            ToastUtils.showShort(v.getContext(), "只有审核通过的车辆才可进行接单");
                        }
                    }
                }
            });
        }

        @Override
        protected void onBindModelToView(DriverVehicleModel model) {
            super.onBindModelToView(model);
            String licencePlate = model.licence_plate;
            if (TextUtils.isEmpty(licencePlate)) {
                mCarNum.setText("");
            } else {
                mCarNum.setText(licencePlate);
            }
            String vehicleType = model.vehicle_type;
            if (TextUtils.isEmpty(vehicleType)) {
                mCarType.setText("");
            } else {
                // The manager maps the type code to display text once getData has created it.
                if (mCarTypeManager != null) {
                    mCarType.setText(mCarTypeManager.getType(vehicleType));
                } else {
                    mCarType.setText(vehicleType);
                }
            }
            ViewUtils.carAuthState(model.auth_status, mState);
            if (model.is_default == 1) {
                mDefaultItem.setVisibility(View.VISIBLE);
            } else {
                mDefaultItem.setVisibility(View.GONE);
            }
            // After setSelected rebinds every row, only the row whose id matches the selection
            // shows as checked.
            if (mModel.selectCarModel != null) {
                int selectedItemId = mModel.selectCarModel.id;
                mCheck.setChecked(model.id == selectedItemId);
            }
            // A row the server flagged as checked becomes the selection when nothing is selected
            // yet, and is stored as the baseline for isSelectedChanged. Example: the server flags
            // vehicle 5, the user keeps 5 and confirms, so isSelectedChanged is false and the
            // screen just closes.
            if (model.checked) {
                if (mModel.selectCarModel == null) {
                    mModel.selectCarModel = item;
                    mCheck.setChecked(true);
                }
                mModel.checked = model;
            }
        }

        @Override
        protected void onUnbindModelToView() {
            super.onUnbindModelToView();
        }
    }

    /**
     * A process-wide holder for the loading ids, the current and baseline selections, the fetched
     * qualification info and the host activity, shared by the activity and its row holders.
     */
    public static class ChangeCarModel {

        private static ChangeCarModel model;
        /**
         * The server-flagged vehicle recorded during binding; null when no row was flagged.
         */
        private DriverVehicleModel checked;
        private CarChangeActivity mViewHost;
        private DriverVehicleModel selectCarModel;
        private int cargo_loading_id;
        private int cargo_loading_type;
        /**
         * -1 means there is no current vehicle, and getData then sends no vehicle_id.
         */
        private int beforeId = -1;
        /**
         * Reset to null when each fetch starts, so a null after onFinish means the fetch failed or
         * returned no body.
         */
        private AuthInfoModel authInfoModel;

        private ChangeCarModel() {
        }

        /**
         * This compares the id of the vehicle the server marked as checked with the current
         * selection. When onBindModelToView recorded no checked vehicle, any selection counts as
         * a change.
         */
        private boolean isSelectedChanged() {
            // Callers check that selectCarModel is non-null first; with the baseline null, this
            // returns true without reading it.
            return checked == null || !Objects.equals(checked.id, selectCarModel.id);
        }

        public static ChangeCarModel getInstance() {
            // Created lazily on first use; after clear() the next call builds a fresh instance
            // with beforeId back at -1.
            if (model == null) {
                model = new ChangeCarModel();
            }
            return model;
        }

        public void setSelected(DriverVehicleModel carModel) {
            //设置选中的车辆信息（相同ID无需设置）
            if (selectCarModel == null) {
                selectCarModel = carModel;
                // Rebinding every row clears the radio on the previous selection and checks the
                // new one.
                mViewHost.mRecyclerModelView.notifyDataSetChanged();
            } else {
                if (carModel.id != selectCarModel.id) {
                    selectCarModel = carModel;
                    mViewHost.mRecyclerModelView.notifyDataSetChanged();
                }
            }
        }

        public void notifyAuthDataChanged() {
            // After clear() the host is null, so this does nothing.
            if (mViewHost != null) {
                mViewHost.getData();
            }
        }

        public void clear() {
            // Nulling the static field drops every stored value along with the activity reference.
            mViewHost = null;
            model = null;
        }
    }


    private void getAuthInfoData() {
        OkGo.post("https://api.freight.example/index.php/driverApi/V1_0_6/getAuthInfo")   //从业资格信息
                .execute(new AesCallBack<AuthInfoModel>(context, false) {
                    @Override
                    public void onStart(Request<AuthInfoModel, ? extends Request> request) {
                        // Clearing first keeps a result from an earlier fetch from being taken as
                        // this fetch's answer.
                        mModel.authInfoModel = null;
                        onProgressStart();
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<AuthInfoModel> response) {
                        onProgressEnd();
                        super.onSuccess(response);
                        mModel.authInfoModel = response.body();
                    }

                    @Override
                    public void onFinish() {
                        // onFinish runs after success and after error, so the decision is made
                        // here from whether authInfoModel was filled in.
                        onProgressEnd();
                        super.onFinish();
                        mConfirm.setClickable(true);
                        if (mModel.authInfoModel == null) {
                            ToastUtils.showShort(context, "获取从业资格信息失败");
                            return;
                        }
                        int road_transport_status = mModel.authInfoModel.getRoad_transport_status();
                        // Status 2 counts as complete qualification and goes on to verification;
                        // any other status offers to open TransCertificateActivity and keeps the
                        // screen open.
                        if (road_transport_status == 2) {
                            vehicleConfirmVerify();
                        } else {
                            DiaUtils.showDia(context,
                                    "温馨提示",
                                    "驾驶4.5吨以上车辆需完善从业资格信息,否则无法接单，是否前往完善？",
                                    "取消","前往完善",
                                    new DiaUtils.CallBack() {
                                        @Override
                                        public void ok() {
                                            TransCertificateActivity.start(context);
                                        }

                                        @Override
                                        public void cancel() {

                                        }
                                    });
                        }
                    }

                });
    }

    /**
     * 订单检查车辆是否可更换
     * /driverApi/V1_0_6/common/vehicleConfirmVerify
     */
    private void vehicleConfirmVerify() {
        // The confirm handler checks the selection before calling here, so this message only shows
        // for a call that skipped that check.
        if (mModel.selectCarModel == null) {
            ToastUtils.showShort(context, "请选择要更换的车辆");
            return;
        }
        OkGo.<Object>post("https://api.freight.example/index.php/driverApi/V1_0_6/common/vehicleConfirmVerify")
                .params("cargo_loading_id", mModel.cargo_loading_id)
                .params("vehicle_id", mModel.selectCarModel.id)
                .execute(new AesCallBack<Object>(context, false) {
                    @Override
                    public void onStart(Request<Object, ? extends Request> request) {
                        onProgressStart();
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<Object> response) {
                        super.onSuccess(response);
                        // Success chains into vehicleChange without ending progress;
                        // vehicleChange's own callbacks close it.
                        vehicleChange();
                    }

                    @Override
                    public void onError(Response<Object> response) {
                        super.onError(response);
                        onProgressEnd();
                        // A failed check re-enables the button so the user can pick another
                        // vehicle or retry.
                        mConfirm.setClickable(true);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }


    /**
     * /driverApi/V1_0_6/task/vehicleChange
     */
    private void vehicleChange() {
        OkGo.<Object>post("https://api.freight.example/index.php/driverApi/V1_0_6/task/vehicleChange")
                .params("cargo_loading_id", mModel.cargo_loading_id)
                .params("vehicle_id", mModel.selectCarModel.id)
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
                        // Passes the new vehicle's id, plate and type to the order detail model so
                        // the order screen can show the change, then closes this screen.
                        LifecycleModel.getInstance(OrderDetailActivity.OrderDetailModel.class)
                                .notifyChangedCar(mModel.selectCarModel.id,
                                        mModel.selectCarModel.getLicence_plate(),
                                        mModel.selectCarModel.getVehicle_type());
                        finish();
                    }

                    @Override
                    public void onError(Response<Object> response) {
                        onProgressEnd();
                        super.onError(response);
                        ToastUtils.showShort(context, "更换车辆失败");
                        // allow retrying after a failed change
                        mConfirm.setClickable(true);
                    }

                    @Override
                    public void onFinish() {
                        // onProgressEnd also runs in onSuccess and onError, so onFinish calls it
                        // again after either one.
                        onProgressEnd();
                        super.onFinish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing here releases the activity reference held by the static singleton.
        // A recreation (e.g. rotation) keeps the model for the new instance.
        if (!isChangingConfigurations()) {
            mModel.clear();
        }
    }
}
