/* Stand-in for the AMap location SDK (served jars need AMap's servers): quality details that
   AMapLocationClient fills from the device (satellites of the fix, network type, Wi-Fi switch). */
package com.amap.api.location;

public class AMapLocationQualityReport {
    private int gpsSatellites;
    private String networkType = "";
    private long netUseTime;
    private boolean wifiAble;

    public int getGPSSatellites() {
        return gpsSatellites;
    }

    public void setGpsSatellites(int gpsSatellites) {
        this.gpsSatellites = gpsSatellites;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType == null ? "" : networkType;
    }

    /** Time the fix spent on the network; the stand-in never asks a server, so it stays 0. */
    public long getNetUseTime() {
        return netUseTime;
    }

    public boolean isWifiAble() {
        return wifiAble;
    }

    public void setWifiAble(boolean wifiAble) {
        this.wifiAble = wifiAble;
    }
}
