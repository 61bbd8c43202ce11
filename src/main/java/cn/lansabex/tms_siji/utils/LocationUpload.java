/*
 * Reports waybills to an external location platform through LocationOpenApi. init authenticates
 * and, on success, sets isSuccess and calls sendLocation(list). That call fetches monitor data
 * from TmsApiFactory, turns each waybill into a SendDataModel and starts one repeating timer per
 * waybill. Each tick sends that waybill, and a failure with code 888884 leads to a restart
 * followed by another send. start and stop act only after a successful auth, and both rebuild the
 * timers when they succeed. The static subscription, isSuccess, interval and doNothing are shared
 * by every caller, while keepAlive separately starts KeepLive with a foreground notification.
 */
package cn.lansabex.tms_siji.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import cn.lansabex.core.utils.AppUtils;
import cn.lansabex.core.utils.SharedPreferencesUtil;
import cn.lansabex.core.utils.StringUtils;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.model.MonitorModel;
import cn.lansabex.tms_siji.server.TmsApiFactory;

import com.apkfuns.logutils.LogUtils;
import com.fanjun.keeplive.KeepLive;
import com.fanjun.keeplive.config.ForegroundNotification;
import com.fanjun.keeplive.config.ForegroundNotificationClickListener;
import com.fanjun.keeplive.config.KeepLiveService;
import com.google.gson.Gson;
import com.hdgq.locationlib.LocationOpenApi;
import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnResultListener;
import com.hdgq.locationlib.listener.OnSendResultListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * All state is static, so the whole app shares one timer subscription, one auth flag and one
 * interval.
 */
public class LocationUpload {

    /**
     * These credentials and the sender code are passed to LocationOpenApi.auth in init, together
     * with the environment string below.
     */
    private static final String AppID = "YOUR_APP_ID";
    private static final String AppSecurity = "YOUR_APP_SECURITY";
    private static final String SenderCode = "YOUR_SENDER_CODE";
    private static final String AuthEnvironment = "release";
    //为true时不执行任何上传操作
    private static boolean doNothing;

    //重连时间，默认是3分钟
    private static long interval = 3 * 60 * 1000;
    /**
     * Handle to the merged per-waybill timers. It is cancelled before every new fetch and replaced
     * when the fetch delivers, so a new set of timers takes the place of the old one.
     */
    private static Subscription subscription;
    /**
     * Set by the auth callbacks in init or by setIsSuccess. start and stop return at once while it
     * is false.
     */
    private static boolean isSuccess = false;

    public static boolean isIsDebug() {
        return true;
    }

    public static String getAppID() {
        return AppID;
    }

    public static String getAppSecurity() {
        return AppSecurity;
    }

    public static String getSenderCode() {
        return SenderCode;
    }

    /**
     * Starts KeepLive in ENERGY mode with a foreground notification that shows the app name and a
     * fixed running text. Both service callbacks are empty.
     */
    public static void keepAlive(Application app) {
        ForegroundNotification foregroundNotification = new ForegroundNotification(
                AppUtils.getApplicationName(app), "正在运行", R.drawable.ic_splash_logo,
                new ForegroundNotificationClickListener() {
                    @Override
                    public void foregroundNotificationClick(Context context, Intent intent) {
                        // Tapping the notification opens the app's launcher activity.
                        context.startActivity(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
                    }
                }
        );
        // The silent-music option of KeepLive is switched off before work starts.
        KeepLive.useSilenceMusice(false);
        KeepLive.startWork(app, KeepLive.RunMode.ENERGY, foregroundNotification, new KeepLiveService() {
            @Override
            public void onWorking() {
            }

            @Override
            public void onStop() {
            }
        });
    }

    /**
     * Must succeed before start or stop do anything. On success it sets isSuccess and builds the
     * upload timers at once; on failure it clears the flag and only logs.
     */
    public static void init(Activity activity) {
        if (doNothing) return;

        LocationOpenApi.auth(activity, getAppID(), getAppSecurity(), getSenderCode(), AuthEnvironment, new OnResultListener() {
            @Override
            public void onFailure(String s, String s1) {
                LogUtils.d("部级平台 初始化失败" + s + s1);
                isSuccess = false;
            }

            @Override
            public void onSuccess(List<ShippingNoteInfo> list) {
                LogUtils.d("部级平台 初始化成功 目前运单：" + new Gson().toJson(list));
                isSuccess = true;

                sendLocation(activity, list);
            }
        });
    }

    //重连时间每次都是随机的
    private static void sendLocation(Context context, List<ShippingNoteInfo> list) {
        if (doNothing) return;

        //取消定时任务
        if (subscription != null) {
            // Once the old timers are cancelled, no uploads run until the fetch below delivers.
            subscription.unsubscribe();
            subscription = null;
        }

        // onError only logs. A failed fetch leaves no timers at all, because the old ones were
        // already cancelled.
        TmsApiFactory.commonMonitor(context).map(new Func1<List<MonitorModel>, List<SendDataModel>>() {
            @Override
            public List<SendDataModel> call(List<MonitorModel> monitorModels) {
                // Flattens the monitors into one SendDataModel per waybill. For example, two
                // monitors with 2 and 3 waybills give 5 models. Only coordinates, adcodes,
                // addresses and the waybill code are copied.
                List<SendDataModel> list = new ArrayList<>();
                for (MonitorModel model : monitorModels) {
                    for (MonitorModel.Waybill_info picking_point_info : model.waybill_info) {
                        SendDataModel sendDataModel = new SendDataModel();
                        sendDataModel.setSend_lat(picking_point_info.send_lat);
                        sendDataModel.setSend_lng(picking_point_info.send_lng);
                        sendDataModel.setEnd_lat(picking_point_info.receive_lat);
                        sendDataModel.setEnd_lng(picking_point_info.receive_lng);
                        sendDataModel.setSend_adcode(picking_point_info.send_adcode);
                        sendDataModel.setEnd_adcode(picking_point_info.receive_adcode);
                        sendDataModel.setSend_address(picking_point_info.send_address);
                        sendDataModel.setEnd_address(picking_point_info.receive_address);
                        sendDataModel.setOrder_code(picking_point_info.waybill_code);
                        list.add(sendDataModel);
                    }
                }
                return list;
            }
        }).subscribe(new Observer<List<SendDataModel>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("部级平台 获取运单失败：" + e.getMessage());
            }

            @Override
            public void onNext(List<SendDataModel> list) {
                LogUtils.e("部级平台 待卸货：" + new Gson().toJson(list));

                // Cancels any timers that another fetch may have started since the cancel at the
                // top of this method.
                if (subscription != null) {
                    subscription.unsubscribe();
                }
                // Merges the per-waybill timers into one stream. Results are delivered on the main
                // thread and checked against the saved token before each upload.
                subscription = Observable.from(list)
                        .flatMap(new Func1<SendDataModel, Observable<SendDataModel>>() {
                            @Override
                            public Observable<SendDataModel> call(final SendDataModel testModel) {
                                // Each waybill gets its own timer: the first tick comes after 1 s,
                                // then the timer repeats every interval plus 0 to 8 whole seconds.
                                // That extra delay is drawn once per waybill when the timer is
                                // created. With the default 180000 ms, each period falls between
                                // 180000 and 188000 ms, so the waybills fire at different times.
                                return Observable.interval(1000, interval + new Random().nextInt(9) * 1000, TimeUnit.MILLISECONDS).flatMap(new Func1<Long, Observable<SendDataModel>>() {
                                    @Override
                                    public Observable<SendDataModel> call(Long aLong) {
                                        return Observable.just(testModel);
                                    }
                                });
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .takeWhile(new Func1<SendDataModel, Boolean>() {
                            @Override
                            public Boolean call(SendDataModel testModel) {
                                // takeWhile ends the whole merged stream, stopping every waybill's
                                // timer, at the first tick after the saved token is empty. The
                                // timers return only on the next sendLocation(list) call.
                                return !StringUtils.isEmpty((String) SharedPreferencesUtil.getData(context, "token", ""));
                            }
                        })
                        .subscribe(new Observer<SendDataModel>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                LogUtils.e("部级平台 、：" + e.getMessage());
                            }

                            @Override
                            public void onNext(SendDataModel sendDataModel) {
                                // Each tick calls the single-waybill send below for the waybill
                                // that owns that timer.
                                sendLocation(context, sendDataModel);
                            }
                        });
            }
        });
    }

    private static class TestModel {
        int index;
        long interval;

        public TestModel(int index, long interval) {
            this.interval = interval;
            this.index = index;
        }
    }

    /**
     * Flat copy of one waybill's route fields. It is filled in the map step and turned into a
     * ShippingNoteInfo by setUpShipInfo for every send and restart.
     */
    private static class SendDataModel implements Serializable {
        double send_lng;
        double end_lng;
        double send_lat;
        double end_lat;
        String send_address;
        String end_address;
        String plate_num;
        String order_code;
        String driver_name;
        String send_adcode;
        String end_adcode;

        public double getSend_lng() {
            return send_lng;
        }

        public void setSend_lng(double send_lng) {
            this.send_lng = send_lng;
        }

        public double getEnd_lng() {
            return end_lng;
        }

        public void setEnd_lng(double end_lng) {
            this.end_lng = end_lng;
        }

        public double getSend_lat() {
            return send_lat;
        }

        public void setSend_lat(double send_lat) {
            this.send_lat = send_lat;
        }

        public double getEnd_lat() {
            return end_lat;
        }

        public void setEnd_lat(double end_lat) {
            this.end_lat = end_lat;
        }

        public String getSend_adcode() {
            return send_adcode;
        }

        public void setSend_adcode(String send_adcode) {
            this.send_adcode = send_adcode;
        }

        public String getEnd_adcode() {
            return end_adcode;
        }

        public void setEnd_adcode(String end_adcode) {
            this.end_adcode = end_adcode;
        }

        public String getSend_address() {
            return send_address;
        }

        public void setSend_address(String send_address) {
            this.send_address = send_address;
        }

        public String getEnd_address() {
            return end_address;
        }

        public void setEnd_address(String end_address) {
            this.end_address = end_address;
        }

        public String getPlate_num() {
            return plate_num;
        }

        public void setPlate_num(String plate_num) {
            this.plate_num = plate_num;
        }

        public String getOrder_code() {
            return order_code;
        }

        public void setOrder_code(String order_code) {
            this.order_code = order_code;
        }

        public String getDriver_name() {
            return driver_name;
        }

        public void setDriver_name(String driver_name) {
            this.driver_name = driver_name;
        }
    }

    /**
     * 上传失败且错误码为888884时，重启上传
     *
     * @param sendDataModel
     */
    private static void sendLocation(Context context, SendDataModel sendDataModel) {
        if (doNothing) return;

        LogUtils.e("部级平台 sendLocation==" + sendDataModel.getOrder_code());

        // The record is rebuilt from the model on every tick, so each send carries the same route
        // fields.
        ShippingNoteInfo shippingNoteInfo = setUpShipInfo(sendDataModel);

        // Sends one record with an empty third string argument. Any failure is logged, and only
        // code 888884 leads on to restartEndLocation.
        LocationOpenApi.send(context, sendDataModel.getPlate_num(), sendDataModel.getDriver_name(), "", new ShippingNoteInfo[]{shippingNoteInfo}, new OnSendResultListener() {
            @Override
            public void onSuccess(List<ShippingNoteInfo> list) {
                LogUtils.e("部级平台 上传 Success ---" + shippingNoteInfo.getShippingNoteNumber());
            }

            @Override
            public void onFailure(String s, String s1, List<ShippingNoteInfo> list) {
                LogUtils.e("部级平台 上传 Failure ---" + "s=" + s + ",s1=" + s1 + "   " + shippingNoteInfo.getShippingNoteNumber());
                // restartEndLocation sends again after a successful restart, so this
                // send-and-restart pair repeats for as long as the platform keeps returning this
                // code.
                if (s.equals("888884")) {
                    restartEndLocation(context, sendDataModel);
                }
            }
        });
    }

    /**
     * Restarts the platform's tracking for one waybill, then retries the send when the restart
     * succeeds. A failed restart only logs the codes with the current time.
     */
    private static void restartEndLocation(Context context, SendDataModel sendDataModel) {

        if (doNothing) return;

        LogUtils.e("部级平台 restartEndLocation==" + sendDataModel.getOrder_code());

        ShippingNoteInfo shippingNoteInfo = setUpShipInfo(sendDataModel);

        LocationOpenApi.restart(context, sendDataModel.getPlate_num(), sendDataModel.getDriver_name()
                , "", new ShippingNoteInfo[]{shippingNoteInfo}, new OnResultListener() {
                    @Override
                    public void onSuccess(List<ShippingNoteInfo> list) {
                        sendLocation(context, sendDataModel);
                        LogUtils.e("部级平台 重启上传 成功：" + StringUtils.getInstantTimeAll(System.currentTimeMillis() / 1000) + "-----" + sendDataModel.getOrder_code());
                    }

                    @Override
                    public void onFailure(String s, String s1) {
                        LogUtils.e("部级平台 重启上传失败..：" + s + "--" + s1 + StringUtils.getInstantTimeAll(System.currentTimeMillis() / 1000) + "-----" + sendDataModel.getOrder_code());
                    }
                });
    }

    /**
     * Builds the platform record from a SendDataModel. The waybill code becomes the shipping note
     * number, and the serial number is always "0000".
     */
    private static ShippingNoteInfo setUpShipInfo(SendDataModel sendDataModel) {
        ShippingNoteInfo shippingNoteInfo = new ShippingNoteInfo();
        shippingNoteInfo.setDriverName(sendDataModel.getDriver_name());
        shippingNoteInfo.setVehicleNumber(sendDataModel.getPlate_num());
        shippingNoteInfo.setShippingNoteNumber(sendDataModel.getOrder_code());
        shippingNoteInfo.setSerialNumber("0000");
        shippingNoteInfo.setStartCountrySubdivisionCode(sendDataModel.getSend_adcode());
        shippingNoteInfo.setStartLatitude(sendDataModel.getSend_lat());
        shippingNoteInfo.setStartLongitude(sendDataModel.getSend_lng());
        shippingNoteInfo.setStartLocationText(sendDataModel.getSend_address());
        shippingNoteInfo.setEndLatitude(sendDataModel.getEnd_lat());
        shippingNoteInfo.setEndLongitude(sendDataModel.getEnd_lng());
        shippingNoteInfo.setEndCountrySubdivisionCode(sendDataModel.getEnd_adcode());
        shippingNoteInfo.setEndLocationText(sendDataModel.getEnd_address());
        return shippingNoteInfo;
    }

    /**
     * context must be an Activity, because it is cast for start. The vehicle number and driver
     * name are read back from the given record.
     */
    public static void LocationStart(Context context, ShippingNoteInfo shippingNoteInfo) {
        start((Activity) context, shippingNoteInfo.getVehicleNumber(), shippingNoteInfo.getDriverName(), "", new ShippingNoteInfo[]{shippingNoteInfo});
    }

    public static void LocationEnd(Context context, ShippingNoteInfo shippingNoteInfo) {
        // Same cast requirement as LocationStart, here leading to stop.
        stop((Activity) context, shippingNoteInfo.getVehicleNumber(), shippingNoteInfo.getDriverName(), "", new ShippingNoteInfo[]{shippingNoteInfo});
    }


    /**
     * 启动上传
     *
     * @param activity            activity
     * @param vehicleNumber       车牌号
     * @param shipppingDriverName 司机名称
     */
    private static void start(Activity activity, String vehicleNumber, String shipppingDriverName, String otherParamsJson, ShippingNoteInfo[] shippingNoteInfos) {
        if (doNothing) return;

        // Start is skipped with no log or callback until init's auth has succeeded.
        if (!isSuccess) return;

        LocationOpenApi.start(activity, vehicleNumber, shipppingDriverName, otherParamsJson, shippingNoteInfos, new OnResultListener() {
            @Override
            public void onFailure(String s, String s1) {
                LogUtils.d("部级平台 开始上传失败" + s + s1);
            }

            @Override
            public void onSuccess(List<ShippingNoteInfo> list) {
                // After a successful start, the timers are rebuilt from a fresh server fetch, not
                // from the returned list.
                sendLocation(activity, list);
                LogUtils.d("部级平台 开始上传成功");
            }
        });
    }

    /**
     * 结束上传
     *
     * @param activity            activity
     * @param vehicleNumber       车牌号
     * @param shipppingDriverName 司机名称
     */
    private static void stop(Activity activity, String vehicleNumber, String shipppingDriverName, String otherParamsJson, ShippingNoteInfo[] shippingNoteInfos) {
        if (doNothing) return;

        // Like start, stop needs a successful auth. After it succeeds, the timers are rebuilt from
        // a fresh fetch, so any waybill the server still returns keeps being uploaded.
        if (!isSuccess) return;
        LocationOpenApi.stop(activity, vehicleNumber, shipppingDriverName, otherParamsJson, shippingNoteInfos, new OnResultListener() {
            @Override
            public void onFailure(String s, String s1) {
                LogUtils.d("部级平台 结束上传失败" + s + s1);
            }

            @Override
            public void onSuccess(List<ShippingNoteInfo> list) {
                LogUtils.d("部级平台 结束上传成功 ");
                sendLocation(activity, list);
            }
        });
    }

    public static boolean isIsSuccess() {
        return isSuccess;
    }

    public static void setIsSuccess(boolean isSuccess) {
        LocationUpload.isSuccess = isSuccess;
    }

    public static long getInterval() {
        return interval;
    }

    /**
     * Only timers built after the next sendLocation(list) call use the new value, because each
     * timer's period is fixed when it is created.
     */
    public static void setInterval(long interval) {
        LocationUpload.interval = interval;
    }

    public static Subscription getSubscription() {
        return subscription;
    }

    public static void setSubscription(Subscription subscription) {
        // Replaces the stored handle without unsubscribing it. The next sendLocation(list) cancels
        // whatever handle is stored here.
        LocationUpload.subscription = subscription;
    }

    public static void main(String[] args) {
    }
}
