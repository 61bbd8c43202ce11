/* Stand-in for the AMap 3D map SDK (served renderer needs native code): a camera move, kept by
   the AMap as its last view; nothing is drawn. */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(LatLngBounds bounds, int padding) {
        this.bounds = bounds;
        this.padding = padding;
    }
}
