package cn.lansabex.tms_siji.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide cache of the last AMap fix, handed out for repeat requests made within a minute.
 */
public class LocationManager {
    private static final String TAG = "LocationManager";

    private AMapLocation latestLocation;
    private static LocationManager instance;
    private long mTime;//上次定位的时间
    private Context mContext;
    /**
     * Listeners of the repeating requests; the repeat runs while at least one is registered.
     */
    private final List<AMapLocationListener> mListeners = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * One request per minute, the same span as the cache, so every round gets a fresh fix.
     */
    private static final long INTERVAL = 60000;
    private boolean mRunning;
    private final AMapLocationListener mDispatch = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            for (AMapLocationListener listener : new ArrayList<>(mListeners)) {
                listener.onLocationChanged(location);
            }
        }
    };
    private final Runnable mLoop = new Runnable() {
        @Override
        public void run() {
            mTime = 0;
            requestLocation(mContext, mDispatch);
            mHandler.postDelayed(this, INTERVAL);
        }
    };

    private LocationManager() {
        mTime = System.currentTimeMillis();
    }

    public static LocationManager getInstance() {
        if (instance == null) instance = new LocationManager();
        return instance;
    }

    /**
     * Same instance as getInstance(); the first context given is kept (as its application
     * context) for the repeating requests of requestLocation(listener).
     */
    public static LocationManager getInstance(Context context) {
        LocationManager manager = getInstance();
        if (manager.mContext == null) {
            manager.mContext = context.getApplicationContext();
        }
        return manager;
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


    /**
     * Registers the listener for repeated fixes (one per minute) until cancel. The first listener
     * starts the requests; a later one gets the last fix at once when there is one. Needs
     * getInstance(Context) to have been called.
     */
    public void requestLocation(AMapLocationListener listener) {
        if (listener == null || mListeners.contains(listener)) {
            return;
        }
        mListeners.add(listener);
        if (!mRunning) {
            mRunning = true;
            mHandler.post(mLoop);
        } else if (latestLocation != null) {
            listener.onLocationChanged(latestLocation);
        }
    }

    /**
     * Unregisters the listener; the requests stop when none is left.
     */
    public void cancel(AMapLocationListener listener) {
        mListeners.remove(listener);
        if (mListeners.isEmpty() && mRunning) {
            mRunning = false;
            mHandler.removeCallbacks(mLoop);
        }
    }

    /**
     * Passes on only fixes that moved at least MIN_DISTANCE metres from the last one passed on
     * (kept in old); failed fixes are dropped.
     */
    public static abstract class MinLocationListener implements AMapLocationListener {
        private static final float MIN_DISTANCE = 100;
        protected AMapLocation old;

        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location == null || location.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
                return;
            }
            if (old != null && AMapUtils.calculateLineDistance(
                    new LatLng(old.getLatitude(), old.getLongitude()),
                    new LatLng(location.getLatitude(), location.getLongitude())) < MIN_DISTANCE) {
                return;
            }
            old = location;
            onMinLocationChanged(location);
        }

        protected abstract void onMinLocationChanged(AMapLocation location);
    }
}
