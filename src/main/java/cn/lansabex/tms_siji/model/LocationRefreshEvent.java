package cn.lansabex.tms_siji.model;

import com.amap.api.location.AMapLocation;

/**
 * EventBus event posted whenever a new location fix is available.
 */
public class LocationRefreshEvent {
    public AMapLocation location;

    public LocationRefreshEvent(AMapLocation location) {
        this.location = location;
    }
}
