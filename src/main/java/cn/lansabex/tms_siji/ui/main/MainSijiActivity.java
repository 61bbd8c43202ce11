/*
 * Hosts the driver app's main screen: a four-page ViewPager (home, tasks, finance, me) tied to a
 * custom bottom tab bar, plus start-up work. initView requests location permission, polls for a
 * push registration ID and builds the update dialog. It then lets the presenter report the
 * starting tab through loadTabComplete, which fills the fragment list and links the tab bar to the
 * pager. Static flags and the nested ActivityModel singleton share state beyond this instance.
 * ActivityModel lets other code switch pages on whichever instance was created last, until
 * onDestroy clears it.
 */
package cn.lansabex.tms_siji.ui.main;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import cn.lansabex.core.adapter.CoreFragmentAdapter;
import cn.lansabex.core.callback.AesCallBack;
import cn.lansabex.core.utils.AppUtils;
import cn.lansabex.core.utils.DiaUtils;
import cn.lansabex.core.utils.SharedPreferencesUtil;
import cn.lansabex.core.view.UpdateDialog;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.InitSomething;
import cn.lansabex.tms_siji.base.MyApplication;
import cn.lansabex.tms_siji.model.LocationRefreshEvent;
import cn.lansabex.tms_siji.ui.main.finance.FinanceFragment;
import cn.lansabex.tms_siji.ui.main.graborder.GrabOrderFragment;
import cn.lansabex.tms_siji.ui.main.me.MeFragment;
import cn.lansabex.tms_siji.ui.main.order.OrderFragment;
import cn.lansabex.tms_siji.utils.GaoDeLocationUtils;
import cn.lansabex.tms_siji.utils.LocationUpload;
import cn.lansabex.tms_siji.utils.PermissionUtils;
import cn.lansabex.tms_siji.view.MyTabView;

import com.amap.api.location.AMapLocation;
import com.apkfuns.logutils.LogUtils;
import com.hdgq.locationlib.LocationOpenApi;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.majiajie.pagerbottomtabstrip.NavigationController;
import me.majiajie.pagerbottomtabstrip.PageNavigationView;
import me.majiajie.pagerbottomtabstrip.internal.CustomItemLayout;
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;
import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class MainSijiActivity extends BaseActivity<MainPresenter> implements MainView {

    private PageNavigationView pageNavigationView;
    private ViewPager pager;
    private CoreFragmentAdapter adapter;

    /**
     * Static, so the location-settings dialog in checkLocation is shown at most once per process,
     * even across new instances of this activity.
     */
    private static boolean showedCheckLocation;
    /**
     * True from checkVersion until the update dialog reports cancel or isNew; kept static so other
     * code can read it without holding this activity.
     */
    public static boolean isShowUpdateDialog;
    UpdateDialog updateDialog;
    AlertDialog dialog;

    /**
     * Checks network first and returns if it is down, so the location dialog is never stacked on
     * top of the network dialog. Both dialogs are non-cancelable, so the user must choose a
     * button.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!InitSomething.isInternetConnection(context)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("提示");
                builder.setMessage("网络链接不可用");
                builder.setCancelable(false);
                builder.setPositiveButton("去打开网络", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startActivity(new Intent(Settings.ACTION_SETTINGS));
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // With no network the only way out other than settings is closing this
                        // screen.
                        finish();
                    }
                });
                builder.create().show();
                return;
            }

            if (!AppUtils.isLocationEnabled(context)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("温馨提示");
                builder.setMessage("未获取到您的位置信息，请打开定位服务或查看TMS司机用位置信息使用权限是否开启");
                builder.setCancelable(false);
                builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 转到手机设置界面，用户设置GPS
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // An empty AMapLocation is stored so later readers of
                        // MyApplication.getLocation get an object rather than nothing when the
                        // user declines location.
                        MyApplication.setLocation(new AMapLocation(""));
                    }
                });
                builder.create().show();
            }
        }
    };


    /**
     * Order is fixed by loadTabComplete: 0 home, 1 tasks, 2 finance, 3 me. Tab indexes, page
     * indexes and the switch statements here all rely on it.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private GrabOrderFragment grabOrderFragment;
    private OrderFragment orderFragment;
    private FinanceFragment financeFragment;
    private MeFragment meFragment;

    /**
     * Created with the activity on the main thread, so every posted Runnable runs on the UI
     * thread; onDestroy drops all of its pending callbacks.
     */
    Handler handler = new Handler();

    public static void start(Context context) {
        Intent intent = new Intent(context, MainSijiActivity.class);
        context.startActivity(intent);
    }

    /**
     * With dark true the light-status-bar flag is set, giving dark status icons; otherwise
     * layout-stable is used instead. Both branches keep content laid out behind the status bar.
     */
    private static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {

        View decor = activity.getWindow().getDecorView();

        if (dark) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

    }

    OnTabItemSelectedListener onTabItemSelectedListener = new OnTabItemSelectedListener() {
        @Override
        public void onSelected(int index, int old) {

            // The keep-screen-on flag is cleared on every tab change and re-added only for tab 0
            // below. When the "open_light" preference is on (default true), the screen therefore
            // stays awake only on the home tab.
            if ((boolean) SharedPreferencesUtil.getData(MainSijiActivity.this, "open_light", true)) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

            checkAnimation(index);



            switch (index) {
                case 0:
                    setAndroidNativeLightStatusBar(MainSijiActivity.this, true);

                    if ((boolean) SharedPreferencesUtil.getData(MainSijiActivity.this, "open_light", true)) {
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                    break;
                case 1:
                    setAndroidNativeLightStatusBar(MainSijiActivity.this, true);
                    break;
                case 2:
                    setAndroidNativeLightStatusBar(MainSijiActivity.this, false);
                    break;
                case 3:
                    setAndroidNativeLightStatusBar(MainSijiActivity.this, false);

                    // The "me" page refreshes its data each time its tab is chosen.
                    meFragment.setRefreshStatus();
                    break;
            }
        }

        @Override
        public void onRepeat(int index) {

        }
    };
    private NavigationController navigationController = null;

    @Override
    public void onBackPressed() {
        // Sends the task to the background instead of finishing, so back never closes the main
        // screen.
        moveTaskToBack(true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs again when the user comes back, for example from a settings screen opened by a
        // location dialog, so permission and location are rechecked.
        getPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Relies on loadTabComplete having already assigned grabOrderFragment.
        grabOrderFragment.onResume();
    }

    public int getCurrent() {
        return pager.getCurrentItem();
    }

    /**
     * Clears any pending network/location check and an open dialog before asking again. The
     * location flow then runs whatever the permission result: checkLocation decides whether to
     * prompt, and a single location fix is requested.
     */
    private void getPermission() {
        handler.removeCallbacks(runnable);

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();

        }

        RxPermissions rxPermissions = RxPermissions.getInstance(context);
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(granted -> {
            Log.e("checkLocation", "getPermission: ");
            checkLocation(context);
            GaoDeLocationUtils.requestLocationJustOne(context, new GaoDeLocationUtils.MyAMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // The area code is saved even when the fix has no coordinates.
                    SharedPreferencesUtil.saveData(context, "AdCode", aMapLocation.getAdCode());
                    // A latitude of exactly 0.0 is taken as no fix, so the stored location and
                    // listeners are only updated with real coordinates.
                    if (aMapLocation.getLatitude() != 0.0) {
                        MyApplication.setLocation(aMapLocation);
                        LocationRefreshEvent event = new LocationRefreshEvent(aMapLocation);
                        EventBus.getDefault().post(event);
                    }

                }
            });
        });
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
    }

    /**
     * 启动app权限设置页面
     *
     * @param context 上下文
     */
    public void openSettingsScreen(Context context) {
        // Opens the system details page for this package, where the user can grant permissions by
        // hand.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + context.getPackageName());
        intent.setData(uri);
        context.startActivity(intent);
    }


    @Override
    public void initView() {

        LogUtils.e("mina===");
        // Permission is requested before any UI is built, so the location fix can arrive while
        // pages load.
        getPermission();

        handler.post(new Runnable() {
            @Override
            public void run() {
                LogUtils.e("--->11111=======");
                // The ID can be empty right after start-up, when the push SDK has not registered
                // yet.
                String registrationID = cn.jpush.android.api.JPushInterface.getRegistrationID(MainSijiActivity.this);
                LogUtils.e("--->22222=======");
                if (registrationID.length() != 0) {
                    LogUtils.e("--->333333=======");
                    SharedPreferencesUtil.saveData(MainSijiActivity.this, "rid", registrationID);

                    // Stops the retry loop once an ID has been saved and sent.
                    handler.removeCallbacks(this);

                    OkGo.<String>post("https://app.example/index.php/driverApi/V1_0_6/updateRegistrationId")
                            .params("registration_id", registrationID)
                            .execute(new AesCallBack<String>(MainSijiActivity.this, false) {
                            });

                } else {
                    LogUtils.e("--->5555555=======");
                    // Retries after 1000 * 30 * 10 = 300,000 ms, that is every five minutes, until
                    // an ID is available.
                    handler.postDelayed(this, 1000 * 30 * 10);
                }
            }
        });

        if ((boolean) SharedPreferencesUtil.getData(this, "open_light", true)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        setSwipeBackEnable(false);

        pageNavigationView = findViewById(R.id.main_tabLayout);
        pager = findViewById(R.id.main_content);
        // A limit of 3 keeps all four pages alive (the current page plus three others), so
        // switching tabs does not rebuild fragments.
        pager.setOffscreenPageLimit(3);
        // Tells the fragment now on screen that it was selected. Position-to-fragment mapping must
        // match the order used in loadTabComplete.
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (position == 1) {
                    orderFragment.onPageSelected();
                } else if (position == 2) {
                    financeFragment.onPageSelected();
                } else if (position == 3) {
                    meFragment.onPageSelected();
                } else if (position == 0) {
                    grabOrderFragment.onPageSelected();
                }
            }
        });
        // The list is still empty here; loadTabComplete fills it and notifies the adapter.
        adapter = new CoreFragmentAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(adapter);
        // The presenter hands the starting tab index back through the MainView callback
        // loadTabComplete.
        presenter.loadTabData(this);

        try {
            checkVersion();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Posted so it runs only after the current initView call has finished.
        handler.post(new Runnable() {
            @Override
            public void run() {
                MainGuideActivity.startGuideIfNotShowed(context);
                // Storage permission is requested only once the "index_policy_showed" preference
                // is true (default false).
                if ((boolean) SharedPreferencesUtil.getData(getActivity(), "index_policy_showed", false)) {
                    PermissionUtils.requestPermission(MainSijiActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }

                LocationOpenApi.init(getApplication());
                LocationUpload.init(MainSijiActivity.this);
                LocationUpload.keepAlive(getApplication());
            }
        });
    }


    public View getRootView() {
        return findViewById(R.id.drawer);
    }

    /**
     * Smooth-scrolls, unlike ActivityModel.requestToPage, which jumps without animation.
     */
    public void setCurrentPage(int currentPage) {
        pager.setCurrentItem(currentPage, true);
    }


    @Override
    public MainPresenter initPresenter() {
        return new MainPresenter(this);
    }

    /**
     * Prompts only when location permission is missing or the location service is off, and at most
     * once per process through showedCheckLocation. The "settings" button picks its target by the
     * cause: app details when permission is missing, otherwise system location settings.
     */
    public static void checkLocation(Context context) {
        boolean permission = PermissionUtils.hasLocationPermission(context);
        boolean isLocServiceEnable = PermissionUtils.isLocServiceEnable(context);
        if (!permission || !isLocServiceEnable) {
            if (showedCheckLocation) {
                return;
            }
            DiaUtils.showDia(context, "温馨提示", "未获取到您的位置信息，请打开定位服务或查看TMS司机用位置信息使用权限是否开启", "取消", "去设置", new DiaUtils.CallBack() {
                @Override
                public void ok() {
                    if (!permission) {
                        PermissionUtils.openSettingsScreen(context);
                    } else {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        context.startActivity(intent);
                    }
                }

                @Override
                public void cancel() {
                    MyApplication.setLocation(new AMapLocation(""));
                }
            });
            Log.e("checkLocation", "checkLocation: showed");
            showedCheckLocation = true;
        }
    }

    @Override
    public void loadTabComplete(int current) {
        // Cleared first so a repeat call does not add the four fragments twice.
        fragments.clear();
        navigationController = pageNavigationView.custom()
                .addItem(newItem(R.drawable.ic_tab_qiangdan, R.drawable.ic_tab_qiangdan_checked, "首页"))
                .addItem(newItem(R.drawable.ic_tab_order_source, R.drawable.ic_tab_order_source_checked, "任务"))
                .addItem(newItem(R.drawable.ic_tab_record, R.drawable.ic_tab_record_checked, "财务"))
                .addItem(newItem(R.drawable.ic_tab_mine, R.drawable.ic_tab_mine_checked, "我的"))
                .build();

        // isSave is inherited from BaseActivity. When it is set, the fragments the FragmentManager
        // already holds are reused and matched by type, so no duplicate instances are created
        // beside them.
        if (isSave) {

            LogUtils.e("----isSave----" + fragments.size());

            List<Fragment> fragments1 = getSupportFragmentManager().getFragments();
            for (int i = 0; i < fragments1.size(); i++) {
                LogUtils.e("----isSave----" + fragments1.get(i).getClass().getName());

                Fragment fragment = fragments1.get(i);
                if (fragment instanceof GrabOrderFragment) {
                    grabOrderFragment = (GrabOrderFragment) fragment;
                } else if (fragment instanceof OrderFragment) {
                    orderFragment = (OrderFragment) fragment;
                } else if (fragment instanceof FinanceFragment) {
                    financeFragment = (FinanceFragment) fragment;
                } else if (fragment instanceof MeFragment) {
                    meFragment = (MeFragment) fragment;
                }
            }
        } else {
            // Each fragment is created only if not already held, so existing instances survive a
            // repeat call.
            if (grabOrderFragment == null) {
                grabOrderFragment = GrabOrderFragment.newInstance();
            }
            if (meFragment == null) {
                meFragment = MeFragment.newInstance();
            }
            if (orderFragment == null) {
                orderFragment = OrderFragment.newInstance();
            }
            if (financeFragment == null) {
                financeFragment = FinanceFragment.newInstance();
            }
        }
        fragments.add(grabOrderFragment);
        fragments.add(orderFragment);
        fragments.add(financeFragment);
        fragments.add(meFragment);
        // The pager page and tab selection are set before the "refresh" extra check, which may
        // move both to page 3.
        pager.setCurrentItem(current);
        adapter.notifyDataSetChanged();
        navigationController.setSelect(current);

        // An intent carrying "refresh" opens the "me" page and refreshes it. Any exception is only
        // printed so the rest of tab setup still runs.
        if (getIntent().hasExtra("refresh")) {
            try {
                pager.setCurrentItem(3);
                navigationController.setSelect(3);
                meFragment.setRefreshStatus();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Listeners are attached last, so the selections made above do not fire
        // onTabItemSelectedListener.
        navigationController.setupWithViewPager(pager);
        navigationController.addTabItemSelectedListener(onTabItemSelectedListener);
    }

    public ViewPager getPager() {
        return pager;
    }

    /**
     * Pulses the chosen tab icon around its centre from 1x to 1.2x. CycleInterpolator(2.2f) makes
     * the scale rise and fall 2.2 times within 600 ms. The item is found as child index of the
     * bar's first child, so tab order must match view order.
     */
    private void checkAnimation(int index) {
        CustomItemLayout item = (CustomItemLayout) pageNavigationView.getChildAt(0);
        ImageView tabIcon = item.getChildAt(index).findViewById(R.id.icon);
        ScaleAnimation animation =
                new ScaleAnimation(1, 1.2f, 1, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new CycleInterpolator(2.2f));
        animation.setDuration(600);
        tabIcon.startAnimation(animation);
    }

    public UpdateDialog getUpDateDialog() {
        return updateDialog;
    }

    private void checkVersion() throws JSONException {

        // Set before the dialog exists and cleared only by the cancel or isNew callbacks.
        isShowUpdateDialog = true;

        updateDialog = new UpdateDialog(context, new UpdateDialog.UpdateListener() {
            @Override
            public void update(String url, boolean forceUpdate, UpdateDialog dialog) {
                dialog.downloadApk(context, url, forceUpdate);
            }

            @Override
            public void cancel() {
                isShowUpdateDialog = false;
                try {
                    // Both callbacks re-post the current stored location so listeners update once
                    // the update step is over. Any exception is only printed.
                    LocationRefreshEvent event = new LocationRefreshEvent(MyApplication.getLocation());
                    EventBus.getDefault().post(event);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void isNew() {
                isShowUpdateDialog = false;
                try {
                    LocationRefreshEvent event = new LocationRefreshEvent(MyApplication.getLocation());
                    EventBus.getDefault().post(event);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void downloadApk(String url, boolean isForce) {

        // The APK goes to a "temp" folder in the app's external cache, created if it does not
        // exist.
        File file = new File(getExternalCacheDir().getAbsolutePath() + "/temp");
        if (!file.exists()) {
            file.mkdirs();
        }

        OkGo.<File>get(url)
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(new FileCallback(file.getAbsolutePath(), "huounbao.apk") {

                    ProgressDialog dia;

                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);
                        dia = new ProgressDialog(context);
                        dia.setMax(100);
                        dia.setProgressStyle(1);
                        // A forced update makes the progress dialog non-cancelable.
                        dia.setCancelable(!isForce);
                        dia.setIcon(R.mipmap.ic_lancher_mi_driver);
                        dia.setTitle("下载中...");
                        dia.show();
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        // Installs only a non-empty file and then finishes this screen so the
                        // installer takes over.
                        if (response.body() != null && response.body().length() > 0) {
                            AppUtils.installApk(response.body().getAbsolutePath(), context);
                            finish();
                        }

                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                        // Skips updates while the total size is unknown (0 or less), which also
                        // avoids dividing by zero.
                        if (progress.totalSize <= 0) {
                            return;
                        }
                        // Percent of bytes received, for example 512 of 2048 bytes gives 512 * 100
                        // / 2048 = 25.
                        dia.setProgress((int) (progress.currentSize * 100 / progress.totalSize));
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        if (dia != null) {
                            dia.dismiss();
                        }
                        // On failure the same URL is opened in a browser as a fallback.
                        AppUtils.openBrowser(context, url);
                    }
                });
    }


    private BaseTabItem newItem(int drawable, int checkedDrawable, String text) {
        MyTabView tabItem = new MyTabView(this);
        tabItem.initialize(drawable, checkedDrawable, text);
        return tabItem;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is first passed to the photo helper, then checked for the "me" page
        // refresh.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);

        // A successful result for request code 32 refreshes the "me" page.
        if (resultCode == RESULT_OK && requestCode == 32) {
            meFragment.setRefreshStatus();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Registers this instance as the target for ActivityModel; a later instance replaces an
        // earlier one.
        ActivityModel.getInstance().mViewHost = this;
    }

    /**
     * 规定控制器向页面跳转的控制器
     */
    public static class ActivityModel {
        /**
         * Holds the activity registered in onCreate; null before that and after onDestroy.
         */
        private MainSijiActivity mViewHost;
        public static ActivityModel model;

        public MainSijiActivity getViewHost() {
            return mViewHost;
        }

        /**
         * Lazily creates the shared instance; not synchronized, so it is meant for main-thread
         * use.
         */
        public static ActivityModel getInstance() {
            if (model == null) {
                model = new ActivityModel();
            }
            return model;
        }

        private ActivityModel() {
        }

        /**
         * 页面跳转
         *
         * @param num
         */
        public void requestToPage(int num) {
            if (mViewHost != null) {
                // Jumps without animation and does nothing when no activity is registered.
                mViewHost.pager.setCurrentItem(num, false);

            }
        }

        public void requestShowVideo() {
            if (mViewHost != null) {
                // Shows the guide video on the registered activity, if any.
                new MeFragment.GuideVideoManager().show(mViewHost);
            }
        }

        /**
         * 释放控制器
         */
        private void clear() {
            // Drops both the activity and the singleton, so the next getInstance starts empty.
            mViewHost = null;
            model = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending Runnable, including the registration-ID retry loop.
        handler.removeCallbacksAndMessages(null);
        ActivityModel.getInstance().clear();
    }

    @Override
    public int getResId() {
        return R.layout.activity_main_siji;
    }
}
