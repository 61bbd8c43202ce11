package cn.lansabex.tms_siji.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells when the app goes to the background (the last started activity stops) and comes back to
 * the foreground (the first activity starts again), by counting started activities.
 */
public class BaseTaskSwitch implements Application.ActivityLifecycleCallbacks {

    private int mCount = 0;
    private OnTaskSwitchListener mOnTaskSwitchListener;

    /**
     * Registers a new tracker on the application; the listener is set on the result.
     */
    public static BaseTaskSwitch init(Application application) {
        BaseTaskSwitch taskSwitch = new BaseTaskSwitch();
        application.registerActivityLifecycleCallbacks(taskSwitch);
        return taskSwitch;
    }

    public void setOnTaskSwitchListener(OnTaskSwitchListener listener) {
        mOnTaskSwitchListener = listener;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (mCount++ == 0) {
            mOnTaskSwitchListener.onTaskSwitchToForeground();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--mCount == 0) {
            mOnTaskSwitchListener.onTaskSwitchToBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public interface OnTaskSwitchListener {

        void onTaskSwitchToForeground();

        void onTaskSwitchToBackground();
    }
}
