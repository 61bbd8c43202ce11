package cn.lansabex.tms_siji.utils;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

import java.util.List;

/**
 * The driving route of the track driven so far (first to last recorded location), drawn like
 * DrivingRouteOverlay, plus a marker on the target the truck is heading for. The camera span
 * includes the target.
 */
public class CurrentRouteOverlay extends DrivingRouteOverlay {
    private LatLng target;
    private Marker targetMarker;

    public CurrentRouteOverlay(Context context, AMap amap, DrivePath path, LatLonPoint start,
                               LatLonPoint end, List<LatLonPoint> throughPointList) {
        super(context, amap, path, start, end, throughPointList);
    }

    public void setTarget(LatLonPoint target) {
        this.target = target == null ? null : AMapUtil.convertToLatLng(target);
    }

    @Override
    public void addToMap() {
        super.addToMap();
        if (mAMap == null || target == null) {
            return;
        }
        if (targetMarker != null) {
            targetMarker.remove();
        }
        targetMarker = mAMap.addMarker(new MarkerOptions()
                .position(target)
                .icon(getEndBitmapDescriptor())
                .title("目的地"));
    }

    @Override
    public void removeFromMap() {
        super.removeFromMap();
        if (targetMarker != null) {
            targetMarker.remove();
            targetMarker = null;
        }
    }

    @Override
    protected LatLngBounds getLatLngBounds() {
        LatLngBounds bounds = super.getLatLngBounds();
        if (target == null) {
            return bounds;
        }
        return LatLngBounds.builder()
                .include(bounds.southwest)
                .include(bounds.northeast)
                .include(target)
                .build();
    }
}
