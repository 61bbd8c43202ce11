/* Stand-in for the AMap 3D map SDK (served renderer needs native code): a plain FrameLayout that
   hands out one AMap and accepts the activity lifecycle calls; there is no map to draw. */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final AMap map = new AMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /** Drops what the map held. */
    public void onDestroy() {
        map.clear();
    }
}
