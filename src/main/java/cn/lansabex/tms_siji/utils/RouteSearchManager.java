package cn.lansabex.tms_siji.utils;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

/**
 * Process-wide singleton that starts drive route queries.
 */
public class RouteSearchManager {

    private static RouteSearchManager manager;
    protected Context mContext;
    private static final String TAG = RouteSearchManager.class.getSimpleName();

    /**
     * Not synchronized. The first caller's context is kept and later context arguments are
     * ignored.
     */
    public static RouteSearchManager getInstance(Context mContext) {
        if (manager == null) {
            manager = new RouteSearchManager(mContext);
        }
        return manager;
    }

    private RouteSearchManager(Context mContext) {
        // Holds the application context so the singleton does not keep an Activity alive.
        this.mContext = mContext.getApplicationContext();
    }

    /**
     * Asynchronous; the result arrives only through the listener's onDriveRouteSearched.
     */
    public void requestDriveRouteShortest(double LatStart, double LngStart, double LatEnd, double LngEnd, RouteSearch.OnRouteSearchListener mListener) {
        LatLonPoint startPoint = new LatLonPoint(LatStart, LngStart);
        LatLonPoint endPoint = new LatLonPoint(LatEnd, LngEnd);
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint,
                endPoint);
        RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(fromAndTo, 2,
                null, null, "");
        RouteSearch mRouteSearch = new RouteSearch(mContext);
        mRouteSearch.setRouteSearchListener(mListener);
        mRouteSearch.calculateDriveRouteAsyn(driveRouteQuery);
    }

    /**
     * No-op listener so callers override only the callbacks they use.
     */
    public static class SimpleRouteListener implements RouteSearch.OnRouteSearchListener {

        @Override
        public void onBusRouteSearched(BusRouteResult busRouteResult, int rCode) {

        }

        /**
         * 驾车路线搜索
         */
        @Override
        public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int code) {

        }

        @Override
        public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

        }

        @Override
        public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

        }

        public void onPermissionDenied() {
        }


        /**
         * -1 marks any code other than 1000; otherwise the first path's distance in metres.
         */
        public double getDistance(DriveRouteResult driveRouteResult, int code) {
            if (code == 1000) {
                DrivePath drivePath = driveRouteResult.getPaths().get(0);
                return drivePath.getDistance();
            } else {
                return -1;
            }
        }
    }
}
