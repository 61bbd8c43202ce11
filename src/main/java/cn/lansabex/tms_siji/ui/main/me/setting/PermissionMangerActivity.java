/*
 * Screen with three switch icons: battery-optimization exemption, notification settings and
 * auto-start. Each icon opens a system settings page with startActivityForResult, using request
 * code 16, 17 or 18. On return, onActivityResult asks the user whether the permission was granted.
 * It stores the answer in shared preferences and in the matching flag. checkNum then redraws the
 * switch icons and the count of permissions still off. The flags are loaded from preferences in
 * initView, so that lookup must run before the first checkNum.
 */
package cn.lansabex.tms_siji.ui.main.me.setting;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import cn.lansabex.core.utils.DiaUtils;
import cn.lansabex.core.utils.ScreenUtils;
import cn.lansabex.core.utils.SharedPreferencesUtil;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;

import com.umeng.analytics.MobclickAgent;

public class PermissionMangerActivity extends BaseActivity {

    /**
     * The field name starts with tv but holds an ImageView; the binding class uses this name as it
     * stands.
     */
    @BindView(R.id.iv_setting_battery)
    ImageView tv_setting_battery;

    @BindView(R.id.iv_setting_nofity)
    ImageView iv_setting_nofity;

    @BindView(R.id.setting_auto_start)
    ImageView setting_auto_start;

    /**
     * Shows how many of the three permissions are still recorded as off.
     */
    @BindView(R.id.tvNumber)
    TextView tvNumber;
    /**
     * These three flags reflect only what the user confirmed in the dialog, not a query of the
     * system; checkNum reads them.
     */
    boolean isOpenBattery = false;
    boolean isOpenNotify = false;
    boolean isOpenAutoStart = false;

    @Override
    public BasePresenter initPresenter() {
        // The screen has no presenter; null is returned to the base class.
        return null;
    }

    @Override
    public int getResId() {
        return R.layout.activity_permission_manger;
    }

    @Override
    public void initView() {
        // Sets the title bar text, which reads "Permission management".
        getCenter_txt().setText("权限管理");
        // Preference keys must match those written in onActivityResult; the auto-start key is
        // "openAutoStart", without the "is" prefix.
        isOpenBattery = (Boolean) SharedPreferencesUtil.getData(context, "isOpenBattery", false);
        isOpenAutoStart = (Boolean) SharedPreferencesUtil.getData(context, "openAutoStart", false);
        isOpenNotify = (Boolean) SharedPreferencesUtil.getData(context, "isOpenNotify", false);
        // Pushes the counter down by the status bar height so it is not drawn under the bar.
        ConstraintLayout.LayoutParams para = (ConstraintLayout.LayoutParams) tvNumber.getLayoutParams();
        para.topMargin = ScreenUtils.getStatusHeight(context)
        ;
        //Android M 后台省电
        tv_setting_battery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The battery-optimization request intent exists only from API 23, so older
                // devices only log the analytics event.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean isOpenBattery = (Boolean) SharedPreferencesUtil.getData(context, "isOpenBattery", true);
                    try {
                        // Failures to launch the settings page are caught and printed, so a tap
                        // never crashes the screen.
                        ignoreBatteryOptimization((Activity) PermissionMangerActivity.this.context, !isOpenBattery);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Sends an analytics event on every tap, whether or not a settings page opened.
                MobclickAgent.onEvent(v.getContext(), "Backgroundprotection_click");
            }
        });

        iv_setting_nofity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity is passed as the context, which startSettingNotify requires to be
                // an Activity.
                startSettingNotify(PermissionMangerActivity.this.context);
                MobclickAgent.onEvent(v.getContext(), "Notificationauthority_click");
            }
        });

        setting_auto_start.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Picks a maker-specific auto-start page. If nothing on the device can handle that
                // intent, it opens this app's details page under the same request code 18.
                Intent intent = getAutostartSettingIntent(PermissionMangerActivity.this.context);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(intent, 18);
                } else {
                    Intent detailsIntent = new Intent();
                    detailsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    detailsIntent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivityForResult(detailsIntent, 18);
                }
                MobclickAgent.onEvent(v.getContext(), "Selfstarting_click");
            }
        });
        // Draws the switches from the flags just loaded from preferences.
        checkNum();
    }

    /**
     * Builds the intent for the auto-start page that matches Build.MANUFACTURER, compared in lower
     * case. Recognized makers get an explicit component or a custom action. Any other maker gets
     * the app-details settings page for this package. The caller must still check that the intent
     * resolves.
     */
    public static Intent getAutostartSettingIntent(Context context) {
        String manufacturer = Build.MANUFACTURER;
        ComponentName componentName = null;
        Intent intent = new Intent();
        // NEW_TASK is added because the method is static and may be given a context that is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        switch (manufacturer.toLowerCase()) {
            case "xiaomi":
                componentName = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
                break;
            case "letv":
                intent.setAction("com.letv.android.permissionautoboot");
                break;
            case "samsung":
                componentName = new ComponentName("com.samsung.android.sm", "com.samsung.android.sm.app.dashboard.SmartManagerDashBoardActivity");
                break;
            // Chooses the component by API level. From API 28 and from 23 to 25 it uses the same
            // activity, from 26 to 27 a different one, and from 21 to 22 another. Below 21
            // componentName stays null.
            case "huawei":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    componentName = ComponentName.unflattenFromString("com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity");
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    componentName = ComponentName.unflattenFromString("com.huawei.systemmanager/.appcontrol.activity.StartupAppControlActivity");
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    componentName = ComponentName.unflattenFromString("com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity");
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    componentName = ComponentName.unflattenFromString("com.huawei.systemmanager/com.huawei.permissionmanager.ui.MainActivity");
                }
                break;
            case "meizu":
                componentName = new ComponentName("com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity");
                break;
            case "oppo":
                componentName = new ComponentName("com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerUsageModelActivity");
                break;
            case "oneplus":
                componentName = new ComponentName("com.oneplus.security", "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity");
                break;
            case "vivo":
                componentName = new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity");
                break;
            // Two manufacturer strings share one target component.
            case "yulong":
            case "360":
                componentName = new ComponentName("com.yulong.android.coolsafe", "com.yulong.android.coolsafe.ui.activity.autorun.AutoRunListActivity");
                break;
            default:
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                break;
        }
        // For branches that set only an action, componentName is null here. setComponent(null)
        // then leaves the intent resolved by action. A null component with no action (pre-21
        // branch) gives an intent the caller's resolve check rejects.
        intent.setComponent(componentName);
        return intent;
    }

    /**
     * Opens this app's notification settings with request code 17. Precondition: context must be
     * an Activity, because of the casts.
     */
    public static void startSettingNotify(Context context) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            // Supplies the package and uid under the platform extra and under plain string keys,
            // so the same intent carries both forms.
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            intent.putExtra("android.intent.extra.CHANNEL_ID", context.getApplicationInfo().uid);
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
            ((Activity) context).startActivityForResult(intent, 17);
        } catch (Exception e) {
            e.printStackTrace();
            // If the first launch throws, for example because no activity handles the action, the
            // generic app-details page opens instead, still with request code 17.
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            ((Activity) context).startActivityForResult(intent, 17);
        }
    }

    /**
     * Does not read resultCode. Whatever the settings page returned, the user is asked to confirm,
     * and that answer decides the stored state.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The dialog asks whether the permission was enabled. In this call the buttons read "Not
        // successful" and "Successful".
        DiaUtils.showDia(context, "是否成功开启权限？",
                "请确认是否成功完成权限设置", "未成功", "已成功"
                , new DiaUtils.CallBack() {
                    @Override
                    public void ok() {
                        // Request codes map back to the button that started the flow: 16 battery,
                        // 17 notifications, 18 auto-start. Other codes change nothing but still
                        // redraw.
                        if (requestCode == 16) {
                            isOpenBattery = true;
                            SharedPreferencesUtil.saveData(context, "isOpenBattery", true);
                        } else if (requestCode == 17) {
                            SharedPreferencesUtil.saveData(context, "isOpenNotify", true);
                            isOpenNotify = true;
                        } else if (requestCode == 18) {
                            isOpenAutoStart = true;
                            SharedPreferencesUtil.saveData(context, "openAutoStart", true);
                        }
                        checkNum();
                    }

                    @Override
                    public void cancel() {
                        // Declining records the permission as off, even if it was earlier stored
                        // as on.
                        if (requestCode == 16) {
                            isOpenBattery = false;
                            SharedPreferencesUtil.saveData(context, "isOpenBattery", false);
                        } else if (requestCode == 17) {
                            isOpenNotify = false;
                            SharedPreferencesUtil.saveData(context, "isOpenNotify", false);
                        } else if (requestCode == 18) {
                            isOpenAutoStart = false;
                            SharedPreferencesUtil.saveData(context, "openAutoStart", false);
                        }
                        checkNum();
                    }
                });
    }

    /**
     * Counts the permissions still recorded as off and sets each icon to on or off. Example:
     * notifications on, battery off, auto-start on gives 3 - 2 = 1.
     */
    private void checkNum() {
        int num = 3;
        if (isOpenNotify) {
            iv_setting_nofity.setImageResource(R.drawable.switch_on);
            num--;
        } else {
            iv_setting_nofity.setImageResource(R.drawable.switch_off);
        }
        if (isOpenBattery) {
            num--;
            tv_setting_battery.setImageResource(R.drawable.switch_on);
        } else {
            tv_setting_battery.setImageResource(R.drawable.switch_off);
        }
        if (isOpenAutoStart) {
            num--;
            setting_auto_start.setImageResource(R.drawable.switch_on);
        } else {
            setting_auto_start.setImageResource(R.drawable.switch_off);
        }
        // Concatenation with an empty string turns the int into text. This avoids setText(int),
        // which would treat the number as a resource id.
        tvNumber.setText(num + "");
    }

    /**
     * 设置忽略电池优化
     */
    public void ignoreBatteryOptimization(Activity activity, boolean isOpen) throws Exception {
        // Reads this activity's own power service rather than the one of the activity argument.
        // The result of the next call is not used.
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        powerManager.isIgnoringBatteryOptimizations(activity.getPackageName());
        // Opens the system prompt for exempting this package from battery optimization. Code 16
        // routes the return to the battery branch of onActivityResult.
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        startActivityForResult(intent, 16);
    }

    /**
     * Returns whether the system already exempts the package from battery optimization; the call
     * needs API 23 or later.
     */
    public boolean openBattery(Activity activity) {
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        boolean hasIgnored = powerManager.isIgnoringBatteryOptimizations(activity.getPackageName());
        return hasIgnored;
    }

}
