/*
 * Caches model objects in one static map under the class name or a caller-chosen key. Each model
 * is created by reflection on first request, and later requests return the same object. A model
 * given an owner observes that owner's lifecycle. On destroy it drops its map entry, unless the
 * owner is an Activity changing configuration; the next getInstance call with the new owner then
 * binds the surviving model again.
 */
package cn.lansabex.tms_siji.view.life;

import android.app.Activity;

import androidx.collection.ArrayMap;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * Keeps one model instance per key; a model bound to an owner is released when that owner is destroyed,
 * unless the owner is only being recreated (e.g. rotated).
 */
public abstract class LifecycleModel implements LifecycleObserver {
    /**
     * Shared by every caller in the process; an entry stays until destroyInstance removes it, so a
     * model never bound to an owner is never dropped automatically.
     */
    protected static ArrayMap<Object, ModelWithLife<? extends LifecycleOwner>> sModels = new ArrayMap<>();


    public LifecycleModel() {
    }

    /**
     * Keys by the fully qualified class name, so all callers asking for the same class share one
     * instance.
     */
    public static <E extends LifecycleOwner, VM extends ModelWithLife<E>> VM getInstance(Class<VM> kai) {
        return getInstance(kai.getName(), kai);
    }

    public static <E extends LifecycleOwner, VM extends ModelWithLife<E>> VM getInstance(Class<VM> kai, E life) {
        return getInstance(kai.getName(), kai, life);
    }

    public static <E extends LifecycleOwner, VM extends ModelWithLife<E>> VM getInstance(Object key,
                                                                                         Class<VM> kai) {
        ModelWithLife modelWithLife = sModels.get(key);
        if (modelWithLife == null) {
            try {
                // Needs an accessible no-argument constructor; a reflection failure surfaces as a
                // NullPointerException carrying the original message.
                modelWithLife = kai.newInstance();
                modelWithLife.key = key;
                sModels.put(key, modelWithLife);
            } catch (IllegalAccessException | java.lang.InstantiationException e) {
                throw new NullPointerException(e.getMessage());
            }
        } else {
            try {
                return kai.cast(modelWithLife);
            } catch (Exception e) {
                // a different model type is stored under this key: drop it and create a new one
                modelWithLife.clearInstance();
                sModels.remove(key);
                // After the removal the lookup finds nothing and takes the creation branch, so
                // this recursion goes only one level deep.
                return getInstance(key, kai);
            }

        }
        return (VM) modelWithLife;
    }

    public static <E extends LifecycleOwner, VM extends ModelWithLife<E>> VM getInstance(Object key,
                                                                                         Class<VM> kai, E life) {
        ModelWithLife instance = getInstance(key, kai);
        // Binding runs on every call, including when the cached model was already bound to an
        // earlier owner.
        instance.addToLifecycle(life);
        return (VM) instance;
    }

    public static <E extends LifecycleOwner, VM extends ModelWithLife<E>> void destroyInstance(VM model) {
        // The two-argument remove deletes the entry only while it still maps to this model, so a
        // stale model cannot evict a newer one stored under the same key.
        sModels.remove(model.key, model);
    }

    /**
     * Subclasses need a no-argument constructor to be created by getInstance; the cache sets key,
     * and addToLifecycle sets mViewHost.
     */
    public static abstract class ModelWithLife<T extends LifecycleOwner> implements LifecycleObserver {
        protected T mViewHost;
        protected Object key;

        public void addToLifecycle(T viewHost) {
            // Removing first keeps a repeat call with the same owner from registering the observer
            // twice; a newly added observer is then replayed events up to the owner's current
            // state.
            viewHost.getLifecycle().removeObserver(this);
            viewHost.getLifecycle().addObserver(this);
            mViewHost = viewHost;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onViewDestroy() {
            // A recreation (e.g. rotation) keeps the model for the new instance, which binds
            // itself again through getInstance(key, kai, life).
            boolean recreating = mViewHost instanceof Activity && ((Activity) mViewHost).isChangingConfigurations();
            // Cleared in both cases so the destroyed owner is no longer referenced.
            mViewHost = null;
            if (!recreating) {
                clearInstance();
            }
        }

        public void clearInstance() {
            LifecycleModel.destroyInstance(this);
        }

        /**
         * Empty hooks for subclasses to override; each runs when the bound owner reaches that
         * event.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        public void onViewCreate() {

        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onViewStart() {

        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void onViewResume() {

        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        public void onViewPause() {

        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onViewStop() {

        }

    }
}
