/*
 * Turns a target coordinate into an Observable of the driving distance to it. The current location
 * is taken from a cached fix or from a fresh GaoDeLocationUtils request, a driving route is
 * searched from there, and the first path's distance is emitted. Two static fields are shared by
 * all calls: location, the latest known fix, and requestLocation, the origin of the last route
 * search. Together they decide when a caller's earlier distance can be returned without searching
 * again. Callback APIs are bridged to Observables through ObservableContainer, whose subscriber is
 * fed from the listeners.
 */
package cn.lansabex.tms_siji.utils;

import android.content.Context;

import cn.lansabex.tms_siji.server.ObservableContainer;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;

import rx.Observable;
import rx.Observer;
import rx.functions.Func1;

public class RoutSearch {
    /**
     * Once set, rxLocation returns this fix instead of requesting a new one until setLocation
     * replaces it.
     */
    private static AMapLocation location;
    /**
     * Origin of the most recent route search, compared with location to judge whether a previously
     * computed distance still holds.
     */
    private static AMapLocation requestLocation;

    /**
     * The distance argument is the caller's previously known value. The Observable errors when
     * location permission is missing, when the location request fails, or when the route code is
     * not 1000.
     */
    public static Observable<Double> search(final Context context, final double lat, final double lng, double distance) {
        if (requestLocation != null && location != null) {
            float distance1 = AMapUtils.calculateLineDistance(new LatLng(requestLocation.getLatitude(), requestLocation.getLongitude()), new LatLng(location.getLatitude(), location.getLongitude()));
            // With the last origin 150 m from the current fix, requestLocation is cleared and a
            // new route is computed. At 80 m with distance 5000, 5000 is emitted without a search.
            // At 80 m with distance 0 or less, the code falls through to a new search.
            if (distance1 > 100) {
                requestLocation = null;
            } else if (distance > 0) {
                return Observable.just(distance);
            }
        }
        // Checked only after the cache, so a cached distance is returned even without permission.
        if (!PermissionUtils.hasLocationPermission(context)) {
            return Observable.error(new IllegalStateException("permission deny"));
        }
        return rxLocation(context)
                .flatMap(new Func1<AMapLocation, Observable<DriveRouteResult>>() {
                    @Override
                    public Observable<DriveRouteResult> call(AMapLocation aMapLocation) {
                        // Records this fix as the origin, so the next call's cache check measures
                        // against it.
                        requestLocation = aMapLocation;
                        return rxDriveRouteShortest(context, aMapLocation.getLatitude(),
                                aMapLocation.getLongitude(), lat, lng);
                    }
                }).map(new Func1<DriveRouteResult, Double>() {
                    @Override
                    public Double call(DriveRouteResult driveRouteResult) {
                        // Takes the distance of the first path only, so the result is expected to
                        // hold at least one path.
                        return (double) driveRouteResult.getPaths().get(0).getDistance();
                    }
                });
    }

    /**
     * Emits either the cached fix or exactly one fresh fix.
     */
    private static Observable<AMapLocation> rxLocation(Context context) {
        if (location == null) {
            final ObservableContainer<AMapLocation> container = new ObservableContainer<>();
            GaoDeLocationUtils.requestObservableLocation(context)
                    .subscribe(new Observer<AMapLocation>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            container.getSubscriber().onError(e);
                        }

                        @Override
                        public void onNext(AMapLocation aMapLocation) {
                            // Caching the fix first makes later calls take the cached branch. The
                            // bridged Observable then emits one value and completes.
                            setLocation(aMapLocation);
                            container.getSubscriber().onNext(aMapLocation);
                            container.getSubscriber().onCompleted();
                        }
                    });
            return container.getObservable();
        } else {
            return Observable.just(location);
        }
    }

    //寻找最短路径
    private static void requestDriveRouteShortest(Context mContext, double LatStart, double LngStart, double LatEnd, double LngEnd, RouteSearch.OnRouteSearchListener mListener) {
        LatLonPoint startPoint = new LatLonPoint(LatStart, LngStart);
        LatLonPoint endPoint = new LatLonPoint(LatEnd, LngEnd);
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint,
                endPoint);
        RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(fromAndTo, 2,
                null, null, "");
        RouteSearch mRouteSearch = new RouteSearch(mContext);
        mRouteSearch.setRouteSearchListener(mListener);
        // Runs asynchronously, and the result arrives through the listener set above.
        mRouteSearch.calculateDriveRouteAsyn(driveRouteQuery);
    }

    /**
     * Builds a new RouteSearch for each call and does not go through RouteSearchManager, so these
     * searches cannot be cancelled there.
     */
    private static Observable<DriveRouteResult> rxDriveRouteShortest(Context mContext, double LatStart, double LngStart, double LatEnd, double LngEnd) {
        final ObservableContainer<DriveRouteResult> container = new ObservableContainer<>();
        requestDriveRouteShortest(mContext, LatStart, LngStart, LatEnd, LngEnd, new RouteSearchManager.SimpleRouteListener() {
            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int code) {
                super.onDriveRouteSearched(driveRouteResult, code);
                // Only code 1000 counts as success; any other code becomes an error with the
                // message "no distance".
                if (code == 1000) {
                    container.getSubscriber().onNext(driveRouteResult);
                    container.getSubscriber().onCompleted();
                } else {
                    container.getSubscriber().onError(new NullPointerException("no distance"));
                }
            }
        });
        return container.getObservable();
    }

    /**
     * Public so other code can supply a fix. Replacing it affects both the cache check in search
     * and the fix returned by rxLocation.
     */
    public static void setLocation(AMapLocation location) {
        RoutSearch.location = location;
    }

    /**
     * Returns the first path's distance when the code is 1000 and -1 otherwise.
     */
    private static double getDistance(DriveRouteResult driveRouteResult, int code) {
        if (code == 1000) {
            DrivePath drivePath = driveRouteResult.getPaths().get(0);
            return drivePath.getDistance();
        } else {
            return -1;
        }
    }
}
