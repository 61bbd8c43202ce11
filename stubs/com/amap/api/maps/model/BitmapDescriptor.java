/* Stand-in for the AMap 3D map SDK (served renderer needs native code): names the drawable a
   marker or line would use; nothing is drawn. */
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
