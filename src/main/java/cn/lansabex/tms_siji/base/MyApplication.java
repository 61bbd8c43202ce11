/*
 * Serves as the Android application class: it initialises shared services once, in the main
 * process only, and keeps process-wide state in static fields. onCreate sets the static
 * application reference first, then runs the consent-gated SDK setup, the global pull-to-refresh
 * styles and the HTTP client. It also tracks foreground and background switches. Getters expose
 * the last known location, the current activity and the foreground flag, and one listener can be
 * registered to hear about task switches.
 */
package cn.lansabex.tms_siji.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.multidex.MultiDex;

import cn.lansabex.core.utils.SharedPreferencesUtil;
import cn.lansabex.core.utils.logger.AndroidLogAdapter;
import cn.lansabex.core.utils.logger.Logger;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.utils.MyRefreshHeader;
import cn.lansabex.tms_siji.utils.RoutSearch;

import com.amap.api.location.AMapLocation;
import com.apkfuns.logutils.LogUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.tencent.smtt.sdk.QbSdk;

import java.util.List;
import java.util.Objects;

public class MyApplication extends Application {
    public static boolean isStartService;
    private static MyApplication application;
    public static MyApplication getApplication() {
        return application;
    }
    //定位得到的位置信息
    private static AMapLocation location;

    public static boolean isShowTips=false;

    public static boolean shouhuoTipIsShow;
    public static boolean fahuoTipIsShow;

    public static boolean isForeRound;
    /**
     * Never returns null. When no fix has been set, a fallback location with city 北京市 is created
     * once and kept until setLocation replaces it.
     */
    public static AMapLocation getLocation() {
        if (location==null){
            location=new AMapLocation("");
            location.setLatitude(39.918043);
            location.setLongitude(116.397005);
            location.setCity("北京市");
        }
        return location;
    }
    /**
     * Keeps RoutSearch's copy in step with the one held here.
     */
    public static void setLocation(AMapLocation location) {
        MyApplication.location = location;
        RoutSearch.setLocation(location);
    }
    InitSomething init;
    /**
     * Scans the running app processes for the pid. Returns null when the list is unavailable or
     * has no match.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = mActivityManager.getRunningAppProcesses();
        if (runningAppProcesses==null){
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo appInfo : runningAppProcesses) {
            if (appInfo.pid == pid) {
                return appInfo.processName;
            }
        }
        return null;
    }

    /**
     * 仅在主进程中初始化，防止其他进程重复初始化
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // A null process name never equals the package name, so an unidentified process skips
        // initialisation just as secondary processes do.
        if(!Objects.equals(getProcessName(this, android.os.Process.myPid()), getPackageName()))
            return;

        Logger.addLogAdapter(new AndroidLogAdapter());
        // This must precede the next line; otherwise getApplication() would hand InitSomething a
        // null context, which initOkGo passes to DeviceUtils.getUserAgent.
        application=this;
        init = new InitSomething(getApplication());
        initLater();
        initRefresh();
        init.initOkGo(getApplication());
        BaseTaskSwitch.init(this).setOnTaskSwitchListener(new BaseTaskSwitch.OnTaskSwitchListener() {
            // The external listener is notified, and notification 1001 cancelled, only if a
            // listener is registered. The stored lat and lng preferences are reset to 0 on every
            // return to the foreground.
            @Override
            public void onTaskSwitchToForeground() {
                LogUtils.i("BaseTaskSwitch_切换到前台");
                isForeRound=true;
                if(null != mOnTaskSwitchListener) {
                    mOnTaskSwitchListener.onTaskSwitchToForeground();
                    cancelNotification(getApplicationContext());
                }
                SharedPreferencesUtil.saveData(MyApplication.this, "lat", "0");
                SharedPreferencesUtil.saveData(MyApplication.this, "lng", "0");
            }
            // Clears the foreground flag, notifies the listener if one is set, and calls
            // createNotification only on API 26 and above.
            @Override
            public void onTaskSwitchToBackground() {
                LogUtils.i("BaseTaskSwitch_切换到后台");
                isForeRound=false;
                if(null != mOnTaskSwitchListener)
                    mOnTaskSwitchListener.onTaskSwitchToBackground();
                //仅在8.0及以上操作
                if (Build.VERSION.SDK_INT>=26) createNotification(getApplicationContext());
            }
        });
        // Only creation and resumption update mActivity, so getActivity returns whichever of those
        // events happened last.
        this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }
            @Override
            public void onActivityResumed(Activity activity) {
                mActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mActivity = activity;
            }
        });
    }

    private Activity mActivity;
    public Activity getActivity() {
        return mActivity;
    }
    /**
     * The SDKs start only once the index_policy_showed preference is true. On a first launch it is
     * false, so onCreate alone starts none of them. The X5 callbacks only log their progress.
     */
    public void initLater(){
        if ((Boolean) SharedPreferencesUtil.getData(this, "index_policy_showed", false)){
            init.initUmeng(this);
            init.initBugly(this);
            init.initJpush(this);
            init.initFaceLib(this);
            QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
                @Override
                public void onCoreInitFinished() {
                    LogUtils.e("initX5Environment onCoreInitFinished");
                }

                @Override
                public void onViewInitFinished(boolean b) {
                    LogUtils.e("initX5Environment onViewInitFinished " + b);
                }
            });
        }
    }

    public static final long serviceId=205029L;
    private BaseTaskSwitch.OnTaskSwitchListener mOnTaskSwitchListener;

    private void createNotification(Context context) {
    }

    /**
     * 取消通知
     */
    private void cancelNotification(Context context) {
        NotificationManager manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        manager.cancel(1001);
    }

    /**
     * Only one listener is held; a new call replaces the previous one, and null removes it.
     */
    public void setOnTaskSwitchListener(BaseTaskSwitch.OnTaskSwitchListener listener) {
        mOnTaskSwitchListener = listener;
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }
    /**
     * These creators are process-wide, so any SmartRefreshLayout built afterwards without its own
     * header or footer gets MyRefreshHeader and a classic footer with drawable size 20, title text
     * size 14 and a finish duration of 0.
     */
    private void initRefresh() {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                return new MyRefreshHeader(context);
            }
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为经典Footer
                return new ClassicsFooter(context).setDrawableSize(20).setAccentColor(context.getResources().getColor(R.color.colorSettingTxt)).setFinishDuration(0).setTextSizeTitle(14);
            }
        });
    }


    private void configUnits(){


    }

}
