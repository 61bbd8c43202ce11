/* Stand-in for the AMap location SDK (served jars need AMap's servers): reports the device's own
   fix. startLocation takes the newest last-known location of the GPS, network and passive
   providers of android.location.LocationManager (a GPS fix first when the option says gpsFirst),
   adds the address parts from android.location.Geocoder when the option asks for an address, and
   answers the listener once on the main thread. With no fix (or no permission) the answer is an
   AMapLocation whose error code is not 0. Each startLocation answers once, whether the option says
   onceLocation or not. */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

public class AMapLocationClient {

    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the last known fix now. The address lookup may use the network, so it runs on a
     * worker thread; the listener is always answered on the main thread.
     */
    public void startLocation() {
        final AMapLocation location = readFix();
        if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS && option.isNeedAddress() && Geocoder.isPresent()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    fillAddress(location);
                    deliver(location);
                }
            }, "AMapLocationClient-geocode").start();
        } else {
            deliver(location);
        }
    }

    private void deliver(final AMapLocation location) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AMapLocationListener l = listener;
                if (l != null) {
                    l.onLocationChanged(location);
                }
            }
        });
    }

    private AMapLocation readFix() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        boolean denied = false;
        if (lm != null) {
            for (String provider : PROVIDERS) {
                try {
                    Location l = lm.getLastKnownLocation(provider);
                    if (l != null && (best == null || isBetter(l, best))) {
                        best = l;
                    }
                } catch (SecurityException e) {
                    denied = true;
                } catch (IllegalArgumentException e) {
                    // this device has no such provider
                }
            }
        }
        AMapLocation location;
        if (best == null) {
            location = new AMapLocation("");
            if (denied) {
                location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
                location.setErrorInfo("缺少定位权限");
                location.setLocationDetail("no location permission");
            } else {
                location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
                location.setErrorInfo("定位失败，设备暂无位置信息");
                location.setLocationDetail("no last known location from gps/network/passive");
            }
        } else {
            location = new AMapLocation(best);
            location.setLocationType(LocationManager.GPS_PROVIDER.equals(best.getProvider())
                    ? AMapLocation.LOCATION_TYPE_GPS : AMapLocation.LOCATION_TYPE_WIFI);
            Bundle extras = best.getExtras();
            location.setSatellites(extras != null ? extras.getInt("satellites", 0) : 0);
        }
        location.setLocationQualityReport(qualityReport(location));
        return location;
    }

    /** A GPS fix wins when the option says gpsFirst; otherwise the newer fix wins. */
    private boolean isBetter(Location l, Location best) {
        if (option.isGpsFirst()) {
            boolean lGps = LocationManager.GPS_PROVIDER.equals(l.getProvider());
            boolean bestGps = LocationManager.GPS_PROVIDER.equals(best.getProvider());
            if (lGps != bestGps) {
                return lGps;
            }
        }
        return l.getTime() > best.getTime();
    }

    private AMapLocationQualityReport qualityReport(AMapLocation location) {
        AMapLocationQualityReport report = new AMapLocationQualityReport();
        report.setGpsSatellites(location.getSatellites());
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
            report.setNetworkType(info != null ? info.getTypeName() : "UNKNOWN");
        } catch (SecurityException e) {
            report.setNetworkType("UNKNOWN");
        }
        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            report.setWifiAble(wm != null && wm.isWifiEnabled());
        } catch (SecurityException e) {
            report.setWifiAble(false);
        }
        return report;
    }

    /**
     * Geocoder gives no administrative division codes, so adCode and cityCode stay empty. A failed
     * lookup keeps the fix and notes the failure in the location detail.
     */
    private void fillAddress(AMapLocation location) {
        try {
            List<Address> list = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (list == null || list.isEmpty()) {
                location.setLocationDetail("no address for this fix");
                return;
            }
            Address a = list.get(0);
            location.setCountry(a.getCountryName());
            location.setProvince(a.getAdminArea());
            location.setCity(a.getLocality() != null ? a.getLocality() : a.getSubAdminArea());
            location.setDistrict(a.getSubLocality());
            location.setAddress(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null);
            location.setPoiName(a.getFeatureName());
        } catch (Exception e) {
            location.setLocationDetail("address lookup failed: " + e.getMessage());
        }
    }
}
