/*
 * Runs the screen where a driver confirms that a waybill has been loaded or unloaded. A static
 * start() stores the order, the waybill and the type (0 loading, 1 unloading) in the process-wide
 * ConfirmLoadingModel singleton, and the activity reads them back, so start() must run before the
 * screen is created. On confirm it gets one device location and measures the straight-line
 * distance to the send or receive point. It posts a verify request with that distance and a
 * "province,city,district" area. On success it uploads the chosen photos, posts the loading or
 * unloading record, refreshes other screens' models and opens the transport order detail.
 * LocationParamsManager runs the same verify requests without the screen, and the caller supplies
 * the response callback.
 */
package cn.lansabex.tms_siji.ui.main.order;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.lansabex.core.callback.AesCallBack;
import cn.lansabex.core.utils.NoDoubleClickListener;
import cn.lansabex.core.utils.StringUtils;
import cn.lansabex.core.utils.ToastUtils;
import cn.lansabex.core.utils.logger.Logger;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.model.MonitorModel;
import cn.lansabex.tms_siji.model.TaskListModel;
import cn.lansabex.tms_siji.model.WaybillInfoModel;
import cn.lansabex.tms_siji.model.WaybillList;
import cn.lansabex.tms_siji.server.ObservableContainer;
import cn.lansabex.tms_siji.server.TmsApiFactory;
import cn.lansabex.tms_siji.ui.main.graborder.GrabOrderFragment;
import cn.lansabex.tms_siji.ui.main.graborder.WaitLoadUnLoadOrderActivity;
import cn.lansabex.tms_siji.utils.GaoDeLocationUtils;
import cn.lansabex.tms_siji.view.life.LifecycleModel;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import rx.Observable;
import rx.Observer;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Needs no presenter and gets nothing from its Intent. All input lives in ConfirmLoadingModel,
 * which start() fills and onDestroy clears.
 */
public class ConfirmUploadOrderActivity extends BaseActivity {
    /**
     * Labels the error log written when the model holds a type other than 0 or 1.
     */
    private static final String TAG = "ConfirmLoadingActivity";
    private TextView mTagPics;
    private Button mConfirm;
    private ConfirmLoadingModel mModel;
    /**
     * Holds the photos picked through chooseSuccess. uploadImage reports back a code, a string d
     * that is posted as the pictures field, and a flag that stops the record request.
     */
    private ImageChooseManager mImageChooseManager;

    /**
     * Adapts a monitor record to the other start overload. It builds an Order from the record's
     * cargo loading fields and a waybill Result from the item. Only the copied fields are
     * available later: send_lat/send_lng are used for the loading distance and
     * receive_lat/receive_lng for the unloading distance.
     */
    public static void start(Context context, int outType, MonitorModel model, MonitorModel.Waybill_info item) {


        TaskListModel.Order mOutOrder = new TaskListModel.Order();
        // The order's id comes from cargo_loading_id, not from the waybill.
        mOutOrder.id = model.cargo_loading_id;
        mOutOrder.cargo_loading_sn = model.cargo_loading_sn;
        mOutOrder.cargo_loading_type = model.cargo_loading_type;
        mOutOrder.carrier_mode = model.carrier_mode;


        WaybillList.Result mOutWaybillItem = new WaybillList.Result();
        // This waybill id is what getData and both verify requests send as waybill_id.
        mOutWaybillItem.id = item.waybill_id;
        mOutWaybillItem.cargo_loading_sn = model.cargo_loading_sn;
        mOutWaybillItem.waybill_code = item.waybill_code;
        mOutWaybillItem.send_city = item.send_city;
        mOutWaybillItem.send_county = item.send_county;
        mOutWaybillItem.send_address = item.send_address;
        mOutWaybillItem.send_lat = item.send_lat;
        mOutWaybillItem.send_lng = item.send_lng;
        mOutWaybillItem.receive_lat = item.receive_lat;
        mOutWaybillItem.receive_lng = item.receive_lng;
        mOutWaybillItem.receive_city = item.receive_city;
        mOutWaybillItem.receive_county = item.receive_county;
        mOutWaybillItem.receive_address = item.receive_address;
        mOutWaybillItem.take_time = item.take_time;
        mOutWaybillItem.receipt_require = item.receipt_require;
        mOutWaybillItem.amount = item.amount;
        mOutWaybillItem.waybill_status = item.waybill_status;
        start(context, outType, mOutOrder, mOutWaybillItem);

    }

    /**
     * Writes into the shared singleton before launching the screen. A second call before the first
     * screen is destroyed overwrites the same instance that screen reads.
     */
    public static void start(Context context, int outType, TaskListModel.Order mOutOrder, WaybillList.Result mOutWaybillItem) {
        ConfirmLoadingModel instance = ConfirmLoadingModel.getInstance();
        instance.mOutOrder = mOutOrder;
        instance.mOutWaybillItem = mOutWaybillItem;
        instance.mOutType = outType;
        // The Intent has no extras, so ConfirmLoadingModel is the only channel to initView.
        context.startActivity(new Intent(context, ConfirmUploadOrderActivity.class));
    }

    @Override
    public int getResId() {
        return R.layout.activity_confirm_loading;
    }

    @Override
    public BasePresenter initPresenter() {
        // With no presenter, every request below is issued directly from this activity.
        return null;
    }

    @Override
    public void initView() {
        // getInstance builds an empty model if start() was not called first. mOutType is then 0
        // and the order and waybill are null.
        mModel = ConfirmLoadingModel.getInstance();
        mTagPics = (TextView) findViewById(R.id.tagPics);
        mConfirm = (Button) findViewById(R.id.confirm);
        int outType = mModel.mOutType;
        // The type picks the title and hint. Any value other than 0 or 1 keeps the layout's own
        // text.
        if (outType == 0) {
            //装货
            getCenter_txt().setText("确认装货");
            mTagPics.setText("请上传装货照片（最多能上传10张）");
        } else if (outType == 1) {
            //卸货
            getCenter_txt().setText("确认卸货");
            mTagPics.setText("请上传卸货照片（最多能上传10张）");
        }
        showTitleDivider();
        // The manager is set up before the click listener so that photos can be picked before
        // confirming.
        mImageChooseManager = new ImageChooseManager(this);
        mImageChooseManager.startManage();
        // Loading goes through the observable location in startStep1 and unloading through the
        // one-shot request in startStep2. Both reach mParamsListener, which runs the matching
        // verify request.
        mConfirm.setOnClickListener(new NoDoubleClickListener(2000) {
            @Override
            public void onNoDoubleClick(View v) {
                int outType = mModel.mOutType;
                if (outType == 0) {
                    /**
                     * 确认装货
                     */
                    //开始第一步 获取经纬度
                    startStep1();
                    MobclickAgent.onEvent(v.getContext(), "Completionofloadingconfirmation_click");
                } else if (outType == 1) {
                    /**
                     * 确认卸货
                     */
                    //开始第二步 获取经纬度
                    MobclickAgent.onEvent(v.getContext(), "CompletionoUnfloadingconfirmation_click");
                    startStep2();
                }
            }
        });

        // Posting to the button's queue runs getData after initView has returned.
        mConfirm.post(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        });
    }

    /**
     * These fields are filled from the waybill info response in getData. Until that arrives they
     * hold null or 0.0.
     */
    private String vehicleNumber;
    private String driverName;
    private String waybill_id;
    private String serialNumber;
    private String send_adcode;
    private String receive_adcode;
    private double send_lat;
    private double send_lng;
    private double receive_lat;
    private double receive_lng;
    private String send_address;
    private String receive_address;


    /**
     * Sends cargo_loading_sn and the waybill id as strings; appending "" converts the numeric id.
     * onError and onCompleted do nothing, so a failed request leaves the fields below at their
     * defaults.
     */
    private void getData() {

        TmsApiFactory.waybillInfo(context, mModel.mOutOrder.cargo_loading_sn + "", mModel.mOutWaybillItem.id + "")
                .subscribe(new Observer<WaybillInfoModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(WaybillInfoModel waybillInfoModel) {
                        Logger.d(waybillInfoModel);

                        vehicleNumber = waybillInfoModel.licence_plate;
                        driverName = waybillInfoModel.driver_name;
                        waybill_id = waybillInfoModel.waybill_id;
                        // The serial number is not read from the response but set to a fixed
                        // string.
                        serialNumber = "0000";
                        send_adcode = waybillInfoModel.send_adcode;
                        receive_adcode = waybillInfoModel.receive_adcode;
                        send_lat = waybillInfoModel.send_lat;
                        send_lng = waybillInfoModel.send_lat;
                        receive_lat = waybillInfoModel.receive_lat;
                        receive_lng = waybillInfoModel.receive_lng;
                        send_address = waybillInfoModel.send_address;
                        receive_address = waybillInfoModel.receive_address;
                        //licence_plate  车牌号
                        //driverName 司机姓名
                        //vehicleNumber  车牌号
                    }
                });
    }

    /**
     * Shows the progress indicator, waits for one location from the observable and passes it to
     * mParamsListener. With type 0 that listener measures to the send point and calls
     * loadingVerify.
     */
    private void startStep1() {
        /**
         * 确认装货
         */
        onProgressStart();
        GaoDeLocationUtils.requestObservableLocation(context).flatMap(new Func1<AMapLocation, Observable<?>>() {
            @Override
            public Observable<?> call(AMapLocation aMapLocation) {
                // The results of these getters are discarded, and the flatMap re-emits the same
                // location object unchanged.
                aMapLocation.getProvince(); //当前省份
                aMapLocation.getCity();  //当前城市
                aMapLocation.getDistrict(); //当前区县
                return Observable.just(aMapLocation);
            }
        }).subscribe(new Action1<Object>() {
            @Override
            public void call(Object location) {
                // The fix goes on as in the unloading step: distance and area, then the check.
                mParamsListener.onLocationChanged((AMapLocation) location);
            }
        });
    }

    /**
     * 确认装货
     */
    private void loadingVerify() {
        // Sends the waybill id, the distance in kilometres passed through StringUtils.roundUp, and
        // the area string. Success moves on to the photo upload in finishLoading, and an error
        // ends the progress through finishResult(false).
        OkGo.post("https://app.example/index.php/driverApi/V1_0_6/task/loadingVerify")//
                .params("waybill_id", mModel.mOutWaybillItem.id)//
                .params("distance", StringUtils.roundUp(mModel.mParamsDistance))//
                .params("area", mModel.mParamsArea)//
                .execute(new AesCallBack<Object>(context, false) {
                    @Override
                    public void onStart(Request<Object, ? extends Request> request) {
                        // onProgressEnd runs in onSuccess or onError and again in onFinish, so
                        // ending the progress has to tolerate a second call.
                        onProgressStart();
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<Object> objectResponse) {
                        onProgressEnd();
                        super.onSuccess(objectResponse);
                        // Passing the area read now means the loading record carries the same area
                        // as the verification.
                        finishLoading(context, mModel.mParamsArea);
                    }

                    @Override
                    public void onError(Response<Object> response) {
                        onProgressEnd();
                        super.onError(response);
                        finishResult(false);
                    }

                    @Override
                    public void onFinish() {
                        onProgressEnd();
                        super.onFinish();
                    }
                });
    }

    /**
     * 确认装货
     */
    private void finishLoading(final Context context, final String area) {
        // A new container is created on each call. Upload failures and incomplete uploads are
        // pushed to its subscriber as errors, and the loading request is not sent.
        ObservableContainer<Boolean> container = new ObservableContainer<>();
        mImageChooseManager.uploadImage(new ImageChooseManager.UploadListener() {
            @Override
            public void onResult(int code, String d, boolean hasNoUpload) {
                // This event is logged for every upload result, whether it succeeded or failed.
                MobclickAgent.onEvent(mConfirm.getContext(), "Uploadpictureafterloading_click");
                if (code == 0) {
                    // When the manager reports hasNoUpload, the method returns without posting the
                    // loading record.
                    if (hasNoUpload) {
                        container.getSubscriber().onError(new NullPointerException("no upload all"));
                        return;
                    }
                    // Posts the cargo loading number, the waybill code, the uploaded picture
                    // string d, the location area and abnormal fixed at "0".
                    OkGo.post("https://app.example/index.php/driverApi/V1_0_6/task/loading")//
                            .params("cargo_loading_sn", mModel.mOutOrder.getCargo_loading_sn())//
                            .params("waybill_code", mModel.mOutWaybillItem.waybill_code)//
                            .params("loading_pics", d)//
                            .params("driver_location_area", area)//
                            .params("abnormal", "0")//
                            .execute(new AesCallBack<Object>(context, false) {
                                @Override
                                public void onStart(Request<Object, ? extends Request> request) {
                                    onProgressStart();
                                    super.onStart(request);
                                }

                                @Override
                                public void onSuccess(Response<Object> objectResponse) {
                                    onProgressEnd();
                                    super.onSuccess(objectResponse);
                                    finishResult(true);
                                    ToastUtils.showShort(context, "装货成功");
                                    // finish() only marks this screen to close, so starting the
                                    // detail screen after it still works with this context.
                                    finish();
                                    // After a confirmed load, the detail screen, the order detail
                                    // (reload without argument true), the order list, the
                                    // wait-load list and the grab-order view are all told to
                                    // refresh.
                                    TransOrderDetailActivity.TransOrderDetailModel.getInstance().notifyDataChanged();
                                    TransOrderDetailActivity.start(context, mModel.mOutOrder, mModel.mOutWaybillItem);
                                    LifecycleModel.getInstance(OrderDetailActivity.OrderDetailModel.class).requestData(false);
                                    OrderFragment.OrderModel.getInstance().updateWayBillLoad();
                                    WaitLoadUnLoadOrderActivity.WaitLoadUnLoadModel.getInstance().notifyDataChanged();
                                    GrabOrderFragment.GrabOrderModel.getInstance().notifyWaitLoadUnloadChanged();
                                    int cargo_loading_type = mModel.mOutOrder.cargo_loading_type;
                                }

                                @Override
                                public void onError(Response<Object> response) {
                                    onProgressEnd();
                                    super.onError(response);
                                    finishResult(false);
                                }

                                @Override
                                public void onFinish() {
                                    onProgressEnd();
                                    super.onFinish();
                                }
                            });
                } else {
                    container.getSubscriber().onError(new NullPointerException("no json"));
                }
            }
        });
    }

    /**
     * 确认装货返回结果
     */
    private void finishResult(boolean success) {
        // Both true and false only end the progress indicator; the flag changes nothing here.
        onProgressEnd();
    }

    /**
     * Unloading needs two distances. This one, from send point to receive point, comes from the
     * stored waybill alone and is rounded to a string once. For example, points 12,345 m apart
     * give 12.345 before roundUp.
     */
    private void startStep2() {
        //请求经纬度 需要计算两地距离
        WaybillList.Result mOutWaybillItem = mModel.mOutWaybillItem;
        LatLng latLng_start = new LatLng(mOutWaybillItem.send_lat, mOutWaybillItem.send_lng);
        LatLng latLng_dest = new LatLng(mOutWaybillItem.receive_lat, mOutWaybillItem.receive_lng);
        mModel.mParamsDistanceSendReceive = StringUtils.roundUp(AMapUtils.calculateLineDistance(latLng_start, latLng_dest) / 1000);
        onProgressStart();
        // The one-shot request delivers straight to mParamsListener, which with type 1 measures to
        // the receive point.
        GaoDeLocationUtils.requestLocationJustOne(context, mParamsListener);
    }

    /**
     * Shared by both flows, and the type in the model picks the target: the send point for loading
     * and the receive point for unloading. Either way the result is written into the model before
     * the verify request reads it.
     */
    private final GaoDeLocationUtils.MyAMapLocationListener mParamsListener = new GaoDeLocationUtils.MyAMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // Ends the indicator started in startStep1 or startStep2. The verify request then
            // starts its own in onStart.
            onProgressEnd();
            int outType = mModel.mOutType;
            if (outType == 0) {
                //装货 马上驶到装货地
                if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    //success
                    LatLng latLngFrom = new LatLng(location.getLatitude(), location.getLongitude());
                    LatLng latLngTo = new LatLng(mModel.mOutWaybillItem.send_lat, mModel.mOutWaybillItem.send_lng);
                    // calculateLineDistance gives metres, and dividing by 1000 gives kilometres as
                    // a float. For example, 850 m becomes 0.85.
                    float kiloMeters = AMapUtils.calculateLineDistance(latLngFrom, latLngTo) / 1000;
                    mModel.mParamsDistance = kiloMeters;
                    // The area is "province,city,district" joined by commas, and the record
                    // request later sends it as driver_location_area.
                    mModel.mParamsArea = location.getProvince() + "," + location.getCity() + "," + location.getDistrict();
                } else {
                    // A failed location still leads to verification, with distance 0 and an empty
                    // area, so the server decides.
                    mModel.mParamsDistance = 0;
                    mModel.mParamsArea = "";
                }
                loadingVerify();
            } else if (outType == 1) {
                //卸货 马上驶到卸货地
                if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    //success
                    LatLng latLngFrom = new LatLng(location.getLatitude(), location.getLongitude());
                    LatLng latLngTo = new LatLng(mModel.mOutWaybillItem.receive_lat, mModel.mOutWaybillItem.receive_lng);
                    // Same conversion as loading, but measured to the receive point.
                    float kiloMeters = AMapUtils.calculateLineDistance(latLngFrom, latLngTo) / 1000;
                    mModel.mParamsDistance = kiloMeters;
                    mModel.mParamsArea = location.getProvince() + "," + location.getCity() + "," + location.getDistrict();
                } else {
                    // Same fallback as loading: distance 0 and empty area, and unloadingVerify
                    // still runs.
                    mModel.mParamsDistance = 0;
                    mModel.mParamsArea = "";
                }
                unloadingVerify();
            } else {
                //未知
                Log.e(TAG, "onLocationChanged: outType非法", null);
            }
        }
    };

    private void unloadingVerify() {
        // Sends the rounded send-to-receive string from startStep2 and the current distance as the
        // float itself; the loading request instead passes it through roundUp. Success leads to
        // the photo upload in finishUnloading.
        OkGo.post("https://app.example/index.php/driverApi/V1_0_6/task/unloadingVerify")
                .params("waybill_id", mModel.mOutWaybillItem.id)//
                .params("distance_of_send_receive", mModel.mParamsDistanceSendReceive)//
                .params("distance", mModel.mParamsDistance)//
                .params("area", mModel.mParamsArea)//
                .execute(new AesCallBack<Object>(context, false) {
                    @Override
                    public void onStart(Request<Object, ? extends Request> request) {
                        onProgressStart();
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<Object> objectResponse) {
                        onProgressEnd();
                        super.onSuccess(objectResponse);
                        // The area read here is reused as driver_location_area in the unloading
                        // record.
                        finishUnloading(mModel.mParamsArea);
                    }

                    @Override
                    public void onError(Response<Object> response) {
                        onProgressEnd();
                        super.onError(response);
                        finishResult(false);
                    }

                    @Override
                    public void onFinish() {
                        onProgressEnd();
                        super.onFinish();
                    }
                });
    }

    private void finishUnloading(final String area) {
        // A non-zero code ends the progress through finishResult(false). hasNoUpload returns with
        // nothing further, and only a complete upload posts the unloading record.
        mImageChooseManager.uploadImage(new ImageChooseManager.UploadListener() {
            @Override
            public void onResult(int code, String d, boolean hasNoUpload) {
                MobclickAgent.onEvent(mConfirm.getContext(), "UploadpictureafterUnloading_click");
                if (code == 0) {
                    if (hasNoUpload) {
                        return;
                    }
                    // Same fields as the loading record, but the pictures go under unloading_pics.
                    OkGo.post("https://app.example/index.php/driverApi/V1_0_6/task/unloading")//
                            .params("cargo_loading_sn", mModel.mOutOrder.getCargo_loading_sn())//
                            .params("waybill_code", mModel.mOutWaybillItem.waybill_code)//
                            .params("unloading_pics", d)//
                            .params("driver_location_area", area)//
                            .params("abnormal", "0")//
                            .execute(new AesCallBack<Object>(context, false) {
                                @Override
                                public void onStart(Request<Object, ? extends Request> request) {
                                    onProgressStart();
                                    super.onStart(request);
                                }

                                @Override
                                public void onSuccess(Response<Object> objectResponse) {
                                    onProgressEnd();
                                    super.onSuccess(objectResponse);
                                    finishResult(true);
                                    ToastUtils.showShort(context, "卸货成功");
                                    // The other screens are refreshed and the detail screen opened
                                    // before finish(). Unloading calls updateWayBillUnLoad where
                                    // loading calls updateWayBillLoad.
                                    TransOrderDetailActivity.TransOrderDetailModel.getInstance().notifyDataChanged();
                                    LifecycleModel.getInstance(OrderDetailActivity.OrderDetailModel.class).requestData(false);
                                    OrderFragment.OrderModel.getInstance().updateWayBillUnLoad();
                                    WaitLoadUnLoadOrderActivity.WaitLoadUnLoadModel.getInstance().notifyDataChanged();
                                    GrabOrderFragment.GrabOrderModel.getInstance().notifyWaitLoadUnloadChanged();
                                    TransOrderDetailActivity.start(context, mModel.mOutOrder, mModel.mOutWaybillItem);
                                    finish();
                                }

                                @Override
                                public void onError(Response<Object> response) {
                                    onProgressEnd();
                                    super.onError(response);
                                    finishResult(false);
                                }

                                @Override
                                public void onFinish() {
                                    onProgressEnd();
                                    super.onFinish();
                                }
                            });
                } else {
                    //完成卸货失败
                    finishResult(false);
                    return;
                }
            }
        });
    }

    /**
     * Uploads proof photos without any location step. The button is made unclickable during the
     * check and made clickable again only when no file has been picked.
     */
    private void startStep3() {
        //无需定位
        mConfirm.setClickable(false);
        //判断至少要有一张图片
        if (mImageChooseManager.getFiles().size() == 0) {
            ToastUtils.showShort(context, "请上传凭证图片");
            mConfirm.setClickable(true);
            return;
        }
        mImageChooseManager.uploadImage(new ImageChooseManager.UploadListener() {
            @Override
            public void onResult(int code, String d, boolean hasNoUpload) {
                if (code == 0) {
                    if (hasNoUpload) {
                        return;
                    }
                    // Posts the cargo loading number, the waybill code and the uploaded picture
                    // string as images. Success refreshes the detail model and opens the detail
                    // screen.
                    OkGo.post("https://app.example/index.php/driverApi/V1_0_6/task/uploadProof")//
                            .params("cargo_loading_sn", mModel.mOutOrder.getCargo_loading_sn())//
                            .params("waybill_code", mModel.mOutWaybillItem.waybill_code)//
                            .params("images", d)//
                            .execute(new AesCallBack<Object>(context, false) {
                                @Override
                                public void onStart(Request<Object, ? extends Request> request) {
                                    onProgressStart();
                                    super.onStart(request);
                                }

                                @Override
                                public void onSuccess(Response<Object> objectResponse) {
                                    onProgressEnd();
                                    super.onSuccess(objectResponse);
                                    finishResult(true);
                                    finish();
                                    TransOrderDetailActivity.TransOrderDetailModel.getInstance().notifyDataChanged();
                                    TransOrderDetailActivity.start(context, mModel.mOutOrder, mModel.mOutWaybillItem);
                                }

                                @Override
                                public void onError(Response<Object> response) {
                                    onProgressEnd();
                                    super.onError(response);
                                    finishResult(false);
                                }

                                @Override
                                public void onFinish() {
                                    onProgressEnd();
                                    super.onFinish();
                                }
                            });
                } else {
                    //上传凭证图片失败
                    finishResult(false);
                    return;
                }
            }
        });
    }

    /**
     * Each picked file is handed to the manager, which the uploads read from. It logs the same
     * event name as the loading upload.
     */
    @Override
    protected void chooseSuccess(File file) {
        super.chooseSuccess(file);
        mImageChooseManager.onChooseSuccess(file);
        MobclickAgent.onEvent(context, "Uploadpictureafterloading_click");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing here means the next start() begins with a fresh model instead of this screen's
        // distance and area.
        // A recreation (e.g. rotation) keeps the model for the new instance.
        if (!isChangingConfigurations()) {
            mModel.clear();
        }
    }

    /**
     * Holds the input and the computed request values shared between the static start() and this
     * screen. The outer class reads and writes its private fields directly.
     */
    public static class ConfirmLoadingModel {
        private static ConfirmLoadingModel model;
        /**
         * Set by start(): 0 means loading and 1 unloading, as initView and mParamsListener read
         * it.
         */
        private int mOutType;//0:装货
        private TaskListModel.Order mOutOrder;
        private WaybillList.Result mOutWaybillItem;
        /**
         * Kilometres to the send or receive point, or 0 when the location failed.
         */
        private float mParamsDistance;
        /**
         * Either "province,city,district" or an empty string when the location failed.
         */
        private String mParamsArea;
        /**
         * Set only by startStep2, so it stays null on the loading path.
         */
        private String mParamsDistanceSendReceive;

        /**
         * Created lazily. After clear(), the next call returns a new instance with mOutType 0 and
         * null references.
         */
        public static ConfirmLoadingModel getInstance() {
            if (model == null) {
                model = new ConfirmLoadingModel();
            }
            return model;
        }

        private ConfirmLoadingModel() {
        }

        /**
         * Drops only the static reference. Anyone still holding the old instance, such as mModel
         * here, keeps its fields.
         */
        public void clear() {
            model = null;
        }
    }

    /**
     * Runs the verify requests outside this screen. The callback the caller passes gets the
     * response, so progress and follow-up steps are the caller's. On a failed location it sends an
     * empty distance string instead of 0.
     */
    public static class LocationParamsManager {

        private Context mContext;

        public LocationParamsManager(Context context) {
            mContext = context;
        }

        public void loadingVerify(int waybillId, LatLng latLngTo, AesCallBack<Object> callBack) {
            // One location request per call, with a new listener that carries the waybill id,
            // target and callback.
            GaoDeLocationUtils.requestLocationJustOne(mContext, new LoadParamsListener(waybillId, latLngTo, callBack));
        }

        private class LoadParamsListener extends GaoDeLocationUtils.MyAMapLocationListener {
            private final int mId;
            private final LatLng mLatLngTo;
            private final AesCallBack<Object> mCallBack;

            public LoadParamsListener(int waybillId, LatLng latLngTo, AesCallBack<Object> callBack) {
                mId = waybillId;
                mLatLngTo = latLngTo;
                mCallBack = callBack;
            }

            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                String distanceStr = "";
                String locationAreaStr = "";
                if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    //success
                    LatLng latLngFrom = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    // Measures from the current position to the given target. For example, 3,200 m
                    // gives 3.2 before roundUp.
                    float kiloMeters = AMapUtils.calculateLineDistance(latLngFrom, mLatLngTo) / 1000;
                    distanceStr = StringUtils.roundUp(kiloMeters);
                    locationAreaStr = aMapLocation.getProvince() + "," + aMapLocation.getCity() + "," + aMapLocation.getDistrict();
                } else {
                    //获取经纬度失败
                    distanceStr = "";
                    locationAreaStr = "";
                }
                //loadingVerify
                OkGo.post("https://app.example/index.php/driverApi/V1_0_6/task/loadingVerify")//
                        .params("waybill_id", mId)//
                        .params("distance", distanceStr)//
                        .params("area", locationAreaStr)//
                        .execute(mCallBack);
            }
        }

        /**
         * Needs both points, because the send-to-receive distance is posted next to the current
         * distance.
         */
        public void unloadingVerify(int waybillId, LatLng latLngSend, LatLng latLngReceive, AesCallBack<Object> callBack) {
            GaoDeLocationUtils.requestLocationJustOne(mContext, new UnLoadParamsListener(waybillId, latLngSend, latLngReceive, callBack));
        }

        private class UnLoadParamsListener extends GaoDeLocationUtils.MyAMapLocationListener {
            private final int mId;
            private final LatLng mLatLngSend;
            private final LatLng mLatLngReceive;
            private final AesCallBack<Object> mCallBack;

            public UnLoadParamsListener(int waybillId, LatLng latLngSend, LatLng latLngReceive, AesCallBack<Object> callBack) {
                mId = waybillId;
                mLatLngSend = latLngSend;
                mLatLngReceive = latLngReceive;
                mCallBack = callBack;
            }

            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // Computed from the given points before the location result is checked, so it is
                // sent even when the location failed.
                float kmTemp = AMapUtils.calculateLineDistance(mLatLngReceive, mLatLngSend) / 1000;
                String distanceStr2 = StringUtils.roundUp(kmTemp);
                String distanceStr = "";
                String locationAreaStr = "";
                if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    //success
                    LatLng latLngFrom = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    // Measured to the receive point, the same target as the screen's unloading
                    // path.
                    float kiloMeters = AMapUtils.calculateLineDistance(latLngFrom, mLatLngReceive) / 1000;
                    distanceStr = StringUtils.roundUp(kiloMeters);
                    locationAreaStr = aMapLocation.getProvince() + "," + aMapLocation.getCity() + "," + aMapLocation.getDistrict();
                } else {
                    //获取经纬度失败
                    distanceStr = "";
                    locationAreaStr = "";
                }
                //unLoadingVerify
                OkGo.post("https://app.example/index.php/driverApi/V1_0_6/task/unloadingVerify")//
                        .params("waybill_id", mId)//
                        .params("distance_of_send_receive", distanceStr2)//
                        .params("distance", distanceStr)//
                        .params("area", locationAreaStr)//
                        .execute(mCallBack);
            }
        }
    }
}
