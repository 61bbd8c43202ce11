/*
 * Computes shortest driving routes from the device's latest location to a destination for each
 * route listener. Each listener and its target are stored in mHolders. Location updates are
 * requested when the first holder is added and cancelled when the last one leaves. Each location
 * from LocationCallback re-runs a search for every holder, and request also searches at once when
 * the callback already holds an earlier location.
 */
package cn.lansabex.tms_siji.utils;

import android.content.Context;
import android.util.ArrayMap;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.route.RouteSearch;

public class LocationSearchManager {

    private static final String TAG = "LocationSearchManager";
    private static LocationSearchManager manager;
    private LocationManager mLocationManager;
    private LocationCallback mLocationCallback;
    private RouteSearchManager mRouteSearchManager;
    /**
     * Keys are unique, so a second request from the same listener replaces its target rather than
     * adding one.
     */
    private ArrayMap<RouteSearch.OnRouteSearchListener, LatLng> mHolders = new ArrayMap<>();

    private LocationSearchManager(Context context) {
        mLocationManager = LocationManager.getInstance(context);
        mRouteSearchManager = RouteSearchManager.getInstance(context);
        mLocationCallback = new LocationCallback();
    }

    /**
     * Creates the instance lazily on the first call; later calls ignore their context.
     */
    public static LocationSearchManager getInstance(Context context) {
        if (manager == null) {
            manager = new LocationSearchManager(context);
        }
        return manager;
    }

    public void request(double lat, double lng, RouteSearch.OnRouteSearchListener listener) {
        // Checked before the put below, so location updates start only when the first holder is
        // added.
        if (mHolders.isEmpty()) {
            mLocationManager.requestLocation(mLocationCallback);
        }
        if (mLocationCallback.old != null) {
            LatLng oldLatLng = mHolders.get(listener);
            // Same listener and identical target: skip a repeat search, e.g. two calls with (30.5,
            // 114.3) search only once.
            if (oldLatLng != null && lat == oldLatLng.latitude && lng == oldLatLng.longitude) {
                Log.e(TAG, "request: 计算距离相同,不在请求",null);
                return;
            }
            // Drops any search still running for this listener before starting one from the stored
            // location to the new target.
            mRouteSearchManager.cancel(listener);
            mHolders.put(listener, new LatLng(lat, lng));
            mRouteSearchManager.requestDriveRouteShortest(mLocationCallback.old.getLatitude(), mLocationCallback.old.getLongitude(), lat, lng, listener);
        } else {
            // No location yet: only record the target; onMinLocationChanged will search for it
            // when a location arrives.
            mHolders.put(listener, new LatLng(lat, lng));
        }
    }

    public void cancel(RouteSearch.OnRouteSearchListener listener) {
        mHolders.remove(listener);
        mRouteSearchManager.cancel(listener);
        // Location updates stop only when no holder remains.
        if (mHolders.isEmpty()) {
            mLocationManager.cancel(mLocationCallback);
        }
    }

    private class LocationCallback extends LocationManager.MinLocationListener {

        @Override
        protected void onMinLocationChanged(AMapLocation location) {
            // Walks the map by index, issuing one route search per holder from the new location to
            // that holder's target.
            int count = mHolders.size();
            for (int i = 0; i < count; i++) {
                RouteSearch.OnRouteSearchListener holder = mHolders.keyAt(i);
                LatLng latLng = mHolders.get(holder);
                if (latLng != null) {
                    mRouteSearchManager.requestDriveRouteShortest(
                            location.getLatitude(), location.getLongitude(),
                            latLng.latitude, latLng.longitude, holder
                    );
                }
            }
        }
    }
}
