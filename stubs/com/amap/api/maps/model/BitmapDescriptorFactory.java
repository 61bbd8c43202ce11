/* Stand-in for the AMap 3D map SDK (served renderer needs native code): makes BitmapDescriptors
   that keep the drawable id. */
package com.amap.api.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
