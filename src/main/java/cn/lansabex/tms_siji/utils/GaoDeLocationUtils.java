package cn.lansabex.tms_siji.utils;

import android.Manifest;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import cn.lansabex.core.utils.MapDistance;
import cn.lansabex.core.utils.SharedPreferencesUtil;
import cn.lansabex.core.utils.ToastUtils;
import cn.lansabex.tms_siji.base.MyApplication;
import cn.lansabex.tms_siji.model.LocationRefreshEvent;
import cn.lansabex.tms_siji.server.ObservableContainer;
import cn.lansabex.tms_siji.ui.main.MainPresenter;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.apkfuns.logutils.LogUtils;
import com.tbruyelle.rxpermissions.RxPermissions;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

/**
 * Makes one-shot requests through a fresh AMapLocationClient and runs a repeating upload loop on
 * the singleton.
 */
public class GaoDeLocationUtils {

    private final Handler mHandler;

    private GaoDeLocationUtils() {
        // new Handler() binds to the Looper of the thread that first calls getInstance, so that
        // thread needs a Looper. The loop in requestLocation runs there.
        mHandler = new Handler();
    }

    public static GaoDeLocationUtils getInstance() {
        return LocationHolder.INSTANCE;
    }

    /**
     * INSTANCE is created on the first getInstance call, and class initialisation guarantees it is
     * made only once.
     */
    private static class LocationHolder {
        private final static GaoDeLocationUtils INSTANCE = new GaoDeLocationUtils();
    }

    public static Observable<AMapLocation> requestObservableLocation(Context context) {

        ObservableContainer<AMapLocation> container = new ObservableContainer<>();

        // Emits the first location, failed results included, then completes.
        MyAMapLocationListener locationListener = new MyAMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                super.onLocationChanged(aMapLocation);
                container.getSubscriber().onNext(aMapLocation);
                container.getSubscriber().onCompleted();
            }
        };

        requestLocationJustOne(context, locationListener);

        return container.getObservable();
    }

    /**
     * 只请求一次定位
     */
    public static void requestLocationJustOne(Context context, final MyAMapLocationListener listener) {
        // The permission request is not awaited. Location starts right away, and a denial only
        // shows a toast.
        RxPermissions.getInstance(context)
                .request(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(granted -> {
                    if (!granted) {
                        ToastUtils.showShort(context, "未能获取到定位权限，请到应用设置中打开位置权限");
                    }
                });

        requestLocationJustOne2(context, listener);

    }

    public static void requestLocationJustOne2(Context context, final MyAMapLocationListener listener) {

        // A new client is built on every call.
        AMapLocationClient mLocationClient = new AMapLocationClient(context);

        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
        option.setGpsFirst(false);//设置不优先使用gps
        option.setHttpTimeOut(30000);//设置网络请求超时时间为30秒
        option.setOnceLocation(true);//设置单次定位
        option.setNeedAddress(true);//设置返回逆地理地址信息
        option.setOnceLocationLatest(true);//设置等待wifi刷新
        // This protocol setting is static and applies to every client, not only this option.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议为HTTP
        option.setSensorEnable(false);//设置不使用传感器
        option.setWifiScan(true); //设置开启wifi扫描
        option.setLocationCacheEnable(true); //设置使用缓存定位
        option.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);//设置逆地理信息的语言为默认语言
        mLocationClient.setLocationOption(option);

        mLocationClient.setLocationListener(listener);

        //开始定位
        mLocationClient.startLocation();

    }

    /**
     * Stored coordinates are strings defaulting to "0", so the first run measures from (0,0); the
     * distance is only logged. The new position is saved before the server upload starts.
     */
    public static void UploadAddress(AMapLocation aMapLocation, Context context) {
        double newLat = aMapLocation.getLatitude();
        double newlng = aMapLocation.getLongitude();
        String oldLat = "0";
        String oldLng = "0";
        try {
            oldLat = (String) SharedPreferencesUtil.getData(context, "lat", "0");
            oldLng = (String) SharedPreferencesUtil.getData(context, "lng", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtils.i("address:" + "newLng:" + newlng + ",newLat:" + newLat + ",lastLng:" + oldLng + ",lastLat:" + oldLat);
        // Double.valueOf is outside the try, so a stored value that is not numeric throws here.
        Double DISTANCE = MapDistance.getInstance().getLongDistanceMi(newlng, newLat, Double.valueOf(oldLng), Double.valueOf(oldLat));

        LogUtils.i("DISTANCE:" + DISTANCE);

        MyApplication.setLocation(aMapLocation);

        LogUtils.e("location:upload:" + "====>" + aMapLocation.getCity() + "--:" + aMapLocation.getLongitude() + "," + aMapLocation.getLatitude());

        SharedPreferencesUtil.saveData(context, "lat", newLat + "");
        SharedPreferencesUtil.saveData(context, "lng", newlng + "");

        MainPresenter.uploadAddress(context, newLat, newlng, aMapLocation.getCity(), aMapLocation.getAddress());

        EventBus.getDefault().post(new LocationRefreshEvent(aMapLocation));
    }

    public void requestLocation(Context context) {
        // The first request comes after 1 s. After that the runnable re-posts itself every 180000
        // ms (3 min) with no stop, and each call to requestLocation starts another loop.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestLocationJustOne2(context, new MyAMapLocationListener() {
                    // Overrides without calling super, so the base logging is skipped. AdCode is
                    // stored before the upload.
                    @Override
                    public void onLocationChanged(AMapLocation aMapLocation) {
                        LogUtils.e("requestLocation " + aMapLocation.getAddress());
                        SharedPreferencesUtil.saveData(context, "AdCode", aMapLocation.getAdCode());
                        UploadAddress(aMapLocation, context);
                    }
                });
                mHandler.postDelayed(this, 3 * 60 * 1000);
            }
        }, 1000);
    }

    /**
     * Only logs. Error code 0 is success; any other value is logged as a failure.
     */
    public static class MyAMapLocationListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            if (null != loc) {
                Log.e("onLocationChanged==", loc.getAddress());
                Log.e("ErrorCode()==", loc.getErrorCode() + "");
                StringBuffer sb = new StringBuffer();
                //errCode等于0代表定位成功，其他的为定位失败
                if (loc.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    sb.append("定位成功" + "\n");
                    sb.append("定位类型: " + loc.getLocationType() + "\n");
                    sb.append("经    度    : " + loc.getLongitude() + "\n");
                    sb.append("纬    度    : " + loc.getLatitude() + "\n");
                    sb.append("精    度    : " + loc.getAccuracy() + "米" + "\n");
                    sb.append("提供者    : " + loc.getProvider() + "\n");

                    sb.append("速    度    : " + loc.getSpeed() + "米/秒" + "\n");
                    sb.append("角    度    : " + loc.getBearing() + "\n");
                    // 获取当前提供定位服务的卫星个数
                    sb.append("星    数    : " + loc.getSatellites() + "\n");
                    sb.append("国    家    : " + loc.getCountry() + "\n");
                    sb.append("省            : " + loc.getProvince() + "\n");
                    sb.append("市            : " + loc.getCity() + "\n");
                    sb.append("城市编码 : " + loc.getCityCode() + "\n");
                    sb.append("区            : " + loc.getDistrict() + "\n");
                    sb.append("区域 码   : " + loc.getAdCode() + "\n");
                    sb.append("地    址    : " + loc.getAddress() + "\n");
                    sb.append("兴趣点    : " + loc.getPoiName() + "\n");
                    //定位完成的时间
                    sb.append("定位时间: " + loc.getTime() + "\n");
                } else {
                    //定位失败
                    sb.append("定位失败" + "\n");
                    sb.append("错误码:" + loc.getErrorCode() + "\n");
                    sb.append("错误信息:" + loc.getErrorInfo() + "\n");
                    sb.append("错误描述:" + loc.getLocationDetail() + "\n");
                }
                sb.append("***定位质量报告***").append("\n");
                sb.append("* WIFI开关：").append(loc.getLocationQualityReport().isWifiAble() ? "开启" : "关闭").append("\n");
                sb.append("* GPS星数：").append(loc.getLocationQualityReport().getGPSSatellites()).append("\n");
                sb.append("* 网络类型：" + loc.getLocationQualityReport().getNetworkType()).append("\n");
                sb.append("* 网络耗时：" + loc.getLocationQualityReport().getNetUseTime()).append("\n");
                sb.append("****************").append("\n");
                Log.d("gaode==", "定位成功，" + sb.toString());

            } else {
                Log.d("gaode=", "定位失败，loc is null");
            }
        }
    }

}
