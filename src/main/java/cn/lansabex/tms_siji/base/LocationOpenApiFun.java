/*
 * Wraps the callback-based LocationOpenApi in RxJava 1 observables so that authorisation and the
 * start of tracking can be chained. Each SDK call gets its own ObservableResultListener, whose
 * container turns the callback into a stream. The authorisation result is cached in static fields
 * shared by every caller and reused until two hours after its last use. start chains auth into the
 * SDK start call, then hands each returned note to send with the interval the SDK reported.
 */
package cn.lansabex.tms_siji.base;

import android.app.Application;
import android.content.Context;

import cn.lansabex.tms_siji.server.ObservableContainer;

import com.hdgq.locationlib.LocationOpenApi;
import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnResultListener;
import com.hdgq.locationlib.listener.OnSendResultListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class LocationOpenApiFun {

    private static final String appId="YOUR_APP_ID";
    private static final String appSecurity="YOUR_APP_SECURITY";
    private static final String enterpriseSenderCode="YOUR_ENTERPRISE_SENDER_CODE";
    /**
     * auth refills this list in place, so the list emitted on a cache hit is this same instance.
     */
    private final static List<ShippingNoteInfo> authData=new ArrayList<>();
    /**
     * Starts at class-load time, so a first auth call made later sees it as already passed and
     * asks the SDK.
     */
    private static long authExpireData=System.currentTimeMillis();//授权绝对过期时间
    public static void init(Application application) {
        LocationOpenApi.init(application);
    }


    /**
     * The SDK call runs immediately, not on subscription, and the observable carries its result. A
     * fresh result replaces the cache and sets the expiry to now + 7,200,000 ms, which is two
     * hours. A cache hit pushes the expiry two hours further each time, so hourly calls would
     * never re-authorise.
     */
    public static Observable<List<ShippingNoteInfo>> auth(Context context) {
        Context c = context.getApplicationContext();
        ObservableResultListener listener = new ObservableResultListener();
        if (System.currentTimeMillis()>authExpireData){
            LocationOpenApi.auth(c, appId, appSecurity, enterpriseSenderCode, "debug", listener);
            return listener.mContainer.getObservable().doOnNext(new Action1<List<ShippingNoteInfo>>() {
                @Override
                public void call(List<ShippingNoteInfo> shippingNoteInfos) {
                    authData.clear();
                    authData.addAll(shippingNoteInfos);
                    authExpireData=System.currentTimeMillis()+7200000L;
                }
            });
        }else {
            return Observable.just(authData).doOnNext(new Action1<List<ShippingNoteInfo>>() {
                @Override
                public void call(List<ShippingNoteInfo> shippingNoteInfos) {
                    authExpireData=System.currentTimeMillis()+7200000L;
                }
            });
        }
    }

    /**
     * Tracking for the single given note starts only after auth emits, and both SDK calls use the
     * application context. Each note in the start result goes to send with its own interval,
     * vehicle, driver and identifiers, but with the caller's remark.
     */
    public static void start(final Context context,final String vehicleNumber,final String driverName, final String remark,final ShippingNoteInfo shippingNoteInfo) {
        final Context c = context.getApplicationContext();
        auth(c).flatMap(new Func1<List<ShippingNoteInfo>, Observable<List<ShippingNoteInfo>>>() {
            @Override
            public Observable<List<ShippingNoteInfo>> call(List<ShippingNoteInfo> shippingNoteInfos) {
                ShippingNoteInfo[] shippingNoteInfos1 = {shippingNoteInfo};
                ObservableResultListener listener = new ObservableResultListener();
                LocationOpenApi.start(c, vehicleNumber, driverName, remark, shippingNoteInfos1, listener);
                return listener.mContainer.getObservable();
            }
        }).subscribe(new Action1<List<ShippingNoteInfo>>() {
            @Override
            public void call(List<ShippingNoteInfo> shippingNoteInfos) {
                for (ShippingNoteInfo info : shippingNoteInfos) {
                    LocationOpenApiFun.send(context,info.getInterval(),info.getVehicleNumber(),info.getDriverName(),remark,info.getShippingNoteNumber(),info.getSerialNumber());
                }
            }
        });
    }

    public static void send(final Context context, final long interval, final String vehicleNumber, final String driverName, final String remark, final String waybill_id, final String serialNumber) {
        Observable.timer(interval, TimeUnit.MILLISECONDS).flatMap(new Func1<Long, Observable<?>>() {
            @Override
            public Observable<?> call(Long aLong) {
                ShippingNoteInfo shippingNoteInfo = new ShippingNoteInfo();
                shippingNoteInfo.setShippingNoteNumber(waybill_id);
                shippingNoteInfo.setSerialNumber(serialNumber);
                LocationOpenApi.send(context, vehicleNumber, driverName, remark, new ShippingNoteInfo[]{shippingNoteInfo}, new OnSendResultListener() {
                    private final ObservableContainer<List<ShippingNoteInfo>> mContainer = new ObservableContainer<>();

                    @Override
                    public void onSuccess(List<ShippingNoteInfo> list) {
                        for (ShippingNoteInfo info : list) {
                            long interval = info.getInterval();
                            // Only a positive interval schedules another send, so 0 or less ends
                            // that note's cycle.
                            if (interval>0){
                                LocationOpenApiFun.send(context,info.getInterval(),info.getVehicleNumber(),info.getDriverName(),remark,info.getShippingNoteNumber(),info.getSerialNumber());
                            }
                        }
                    }

                    @Override
                    public void onFailure(String s, String s1, List<ShippingNoteInfo> list) {

                    }
                });
                return null;
            }
        });
    }

    /**
     * Success emits the list once and completes. Failure ends the stream with an error whose
     * message is errorCode:errorMessage. Each instance serves exactly one SDK call.
     */
    private static class ObservableResultListener implements OnResultListener {
        protected final ObservableContainer<List<ShippingNoteInfo>> mContainer = new ObservableContainer<>();

        @Override
        public void onFailure(String errorCode, String errorMessage) {
            mContainer.getSubscriber().onError(new NullPointerException(errorCode+":"+errorMessage));
        }

        @Override
        public void onSuccess(List<ShippingNoteInfo> shippingNoteInfo) {
            mContainer.getSubscriber().onNext(shippingNoteInfo);
            mContainer.getSubscriber().onCompleted();
        }
    }


}
