/* Stand-in for the AMap 3D map SDK (served renderer needs native code): a line the AMap keeps
   until it is removed or the map is cleared. */
package com.amap.api.maps.model;

import java.util.List;

public final class Polyline {
    private final List<Polyline> owner;
    private final PolylineOptions options;

    /** Made by AMap.addPolyline; owner is the map's line list. */
    public Polyline(List<Polyline> owner, PolylineOptions options) {
        this.owner = owner;
        this.options = options;
    }

    public void remove() {
        owner.remove(this);
    }
}
