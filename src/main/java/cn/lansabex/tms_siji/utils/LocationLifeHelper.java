/*
 * Ties location updates from the shared LocationManager to an Android lifecycle. Once register
 * adds this observer, each ON_START requests updates for the given listener and each ON_STOP
 * cancels them, so updates flow only while the owner is started. ON_DESTROY is observed but does
 * nothing.
 */
package cn.lansabex.tms_siji.utils;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.amap.api.location.AMapLocationListener;

public class LocationLifeHelper implements LifecycleObserver {

    private LocationManager mLocationManager;
    private AMapLocationListener mListener;

    /**
     * The listener is kept so that cancel removes the same instance that request added.
     */
    public LocationLifeHelper(Context context, AMapLocationListener listener) {
        mLocationManager = LocationManager.getInstance(context);
        mListener = listener;
    }

    /**
     * Must be called once per owner; without it no lifecycle callback below ever fires.
     */
    public void register(LifecycleOwner owner) {
        owner.getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void request() {
        mLocationManager.requestLocation(mListener);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void cancel() {
        mLocationManager.cancel(mListener);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void clear() {
    }
}
