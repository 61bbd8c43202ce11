package cn.lansabex.tms_siji.utils;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

/**
 * Process-wide cache of the last AMap fix, handed out for repeat requests made within a minute.
 */
public class LocationManager {
    private static final String TAG = "LocationManager";

    private AMapLocation latestLocation;
    private static LocationManager instance;
    private long mTime;//上次定位的时间

    private LocationManager() {
        mTime = System.currentTimeMillis();
    }

    public static LocationManager getInstance() {
        if (instance == null) instance = new LocationManager();
        return instance;
    }

    /**
     * This is null until the first fix has arrived.
     */
    public AMapLocation getLatestLocation() {
        return latestLocation;
    }

    public void requestLocation(Context context, AMapLocationListener listener) {
        // mTime is set at construction, but the cache is only used once a fix exists.
        if (latestLocation != null) {
            long currentTime = System.currentTimeMillis();
            //一分钟内重复请求,获取上一次的数据
            if (currentTime - mTime < 60000) {
                if (listener != null) listener.onLocationChanged(latestLocation);
                return;
            }
        }

        GaoDeLocationUtils.requestLocationJustOne(context, new GaoDeLocationUtils.MyAMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                super.onLocationChanged(location);
                // Cache and timestamp are updated before the listener runs, so a nested
                // requestLocation call gets this fix.
                latestLocation = location;
                mTime = System.currentTimeMillis();
                if (listener != null) listener.onLocationChanged(location);
            }
        });
    }

}
