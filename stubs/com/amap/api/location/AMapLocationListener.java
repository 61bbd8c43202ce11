/* Stand-in for the AMap location SDK (served jars need AMap's servers): the listener that
   AMapLocationClient answers on the main thread. */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
