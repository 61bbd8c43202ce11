/*
 * A process-wide singleton that starts AMap driving route searches and remembers, for each caller
 * listener, its latest unanswered search so it can be cancelled. Each request wraps the caller's
 * listener in a PendingListener. That wrapper forwards all four callback kinds and drops the map
 * entry once the drive answer arrives. SimpleRouteListener gives empty defaults so callers
 * override only what they need, plus a helper that reads a distance from a result.
 */
package cn.lansabex.tms_siji.utils;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

import java.util.HashMap;
import java.util.Map;

public class RouteSearchManager {

    /**
     * Created on the first getInstance call; the context argument of later calls is ignored.
     */
    private static RouteSearchManager manager;
    protected Context mContext;
    private static final String TAG = RouteSearchManager.class.getSimpleName();

    public static RouteSearchManager getInstance(Context mContext) {
        if (manager == null) {
            manager = new RouteSearchManager(mContext);
        }
        return manager;
    }

    private RouteSearchManager(Context mContext) {
        // Keeps the application context so the long-lived singleton does not hold on to the
        // caller's activity.
        this.mContext = mContext.getApplicationContext();
    }

    public void requestDriveRouteShortest(double LatStart, double LngStart, double LatEnd, double LngEnd, RouteSearch.OnRouteSearchListener mListener) {
        LatLonPoint startPoint = new LatLonPoint(LatStart, LngStart);
        LatLonPoint endPoint = new LatLonPoint(LatEnd, LngEnd);
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint,
                endPoint);
        RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(fromAndTo, 2,
                null, null, "");
        RouteSearch mRouteSearch = new RouteSearch(mContext);
        // A second request with the same listener overwrites the map entry, so cancel affects only
        // the newest search. Older searches still answer through their own PendingListener.
        mRouteSearch.setRouteSearchListener(new PendingListener(mListener, mRouteSearch));
        mPending.put(mListener, mRouteSearch);
        mRouteSearch.calculateDriveRouteAsyn(driveRouteQuery);
    }

    /**
     * The listener's latest search that has not answered yet. Main thread only.
     */
    private final Map<RouteSearch.OnRouteSearchListener, RouteSearch> mPending = new HashMap<>();

    /**
     * Drops the listener's latest pending search: its answer will not reach the listener.
     */
    public void cancel(RouteSearch.OnRouteSearchListener listener) {
        // Removes the entry and detaches the wrapper so a late answer is not delivered. If the
        // search has already answered or was never made, nothing happens.
        RouteSearch search = mPending.remove(listener);
        if (search != null) {
            search.setRouteSearchListener(null);
        }
    }

    /**
     * Forwards a search's answer to the caller's listener and forgets the search once it has
     * answered, so finished searches are not kept.
     */
    private class PendingListener implements RouteSearch.OnRouteSearchListener {
        private final RouteSearch.OnRouteSearchListener mListener;
        private final RouteSearch mSearch;

        PendingListener(RouteSearch.OnRouteSearchListener listener, RouteSearch search) {
            mListener = listener;
            mSearch = search;
        }

        @Override
        public void onBusRouteSearched(BusRouteResult busRouteResult, int rCode) {
            // Bus, walk and ride answers are forwarded without touching the pending map.
            mListener.onBusRouteSearched(busRouteResult, rCode);
        }

        @Override
        public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int code) {
            // The identity check removes the entry only while it is still this search. For
            // example, if search A and then search B start for one listener and A answers first,
            // the map still points to B, so B stays cancellable.
            if (mPending.get(mListener) == mSearch) {
                mPending.remove(mListener);
            }
            mListener.onDriveRouteSearched(driveRouteResult, code);
        }

        @Override
        public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
            mListener.onWalkRouteSearched(walkRouteResult, i);
        }

        @Override
        public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {
            mListener.onRideRouteSearched(rideRouteResult, i);
        }
    }

    /**
     * No-op implementation of every callback, so subclasses override just the ones they use.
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

        /**
         * Not part of the AMap listener interface; an extra hook that does nothing unless
         * overridden.
         */
        public void onPermissionDenied() {
        }


        /**
         * Returns the first path's distance for code 1000, and -1 for any other code as a "no
         * distance" value.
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
