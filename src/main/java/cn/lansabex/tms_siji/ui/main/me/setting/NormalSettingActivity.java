/*
 * Shows the general settings screen. Three checkboxes mirror boolean preferences; each is saved as
 * soon as it changes and logged as an analytics event with an on or off value. Click handlers open
 * the font-size screen, this app's store page, and the system notification settings for this app.
 */
package cn.lansabex.tms_siji.ui.main.me.setting;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lansabex.core.utils.AntiShake;
import cn.lansabex.core.utils.SharedPreferencesUtil;
import cn.lansabex.core.utils.ToastUtils;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class NormalSettingActivity extends BaseActivity {
    @BindView(R.id.setting_screen_light)
    CheckBox setting_screen_light;
    @BindView(R.id.setting_play_sound)
    CheckBox setting_play_sound;
    @BindView(R.id.setting_to_detail_form_notif)
    CheckBox goDetail;

    //跳到应用市场
    public static void goToMarket(Context context, String packname) {
        // Builds a market: URI for the given package. If no activity can handle it, the exception
        // is caught and a toast is shown in place of the store.
        Uri uri = Uri.parse("market://details?id=" + packname);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ToastUtils.showShort(context, "您没有安装应用商店");
        }
    }


    @Override
    public int getResId() {
        return R.layout.activity_normal_setting;
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    public void initView() {
        getCenter_txt().setText("通用设置");
        showTitleDivider();

        //读取本地设置并展示
        boolean play_sound = (boolean) SharedPreferencesUtil.getData(context, "open_read", true);
        setting_play_sound.setChecked(play_sound);
        setting_play_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharedPreferencesUtil.saveData(context,"open_read",b);
                if (b) {
                    //用于记录友盟自定义事件-语音播报
                    Map<String, String> map = new HashMap<>();
                    map.put("VoiceAnnouncements", "开");
                    MobclickAgent.onEvent(context, "VoiceAnnouncements_click",map);
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("VoiceAnnouncements", "关");
                    MobclickAgent.onEvent(context, "VoiceAnnouncements_click",map);
                }
            }
        });
        // "open_light" also defaults to true and uses the same set-then-listen order.
        boolean screen_light = (boolean) SharedPreferencesUtil.getData(context, "open_light", true);
        setting_screen_light.setChecked(screen_light);
        setting_screen_light.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharedPreferencesUtil.saveData(context,"open_light",b);
                if (b) {
                    //用于记录友盟自定义事件-屏幕设置
                    Map<String, String> map = new HashMap<>();
                    map.put("Screensetting", "开");
                    MobclickAgent.onEvent(context, "Screensetting_click",map);
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("Screensetting", "关");
                    MobclickAgent.onEvent(context, "Screensetting_click",map);
                }
            }
        });
        // "go_detail" defaults to false, unlike the other two switches.
        boolean to_detail = (boolean) SharedPreferencesUtil.getData(context, "go_detail", false);
        goDetail.setChecked(to_detail);
        goDetail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The preference is written before the event is logged, on every toggle in either
                // direction.
                SharedPreferencesUtil.saveData(context,"go_detail",b);
                if (b) {
                    //用于记录友盟自定义事件-快速接单
                    Map<String, String> map = new HashMap<>();
                    map.put("Quickpush", "开");
                    MobclickAgent.onEvent(context, "Quickorderreceiving_click",map);
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("Quickpush", "关");
                    MobclickAgent.onEvent(context, "Quickorderreceiving_click",map);
                }
            }
        });
    }


    @OnClick({R.id.setting_font_size, R.id.setting_share, R.id.setting_notify})
    public void onViewClicked(View view) {
        // Taps flagged by AntiShake.check are ignored for all three entries.
        if (AntiShake.check(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.setting_font_size:
                startActivity(new Intent(context, SettingFontSizeActivity.class));
                MobclickAgent.onEvent(context, "fontsize_click");
                break;
            case R.id.setting_share:
                MobclickAgent.onEvent(context, "Toscore_click");
                // Passes this app's own package name, so the store opens this app's page.
                goToMarket(context, context.getPackageName());
                break;
            case R.id.setting_notify:
                //跳转到系统通知设置界面
                try {
                    MobclickAgent.onEvent(context, "Notificationsettings_click");
                    // The package and uid are put under both the android.provider/android.intent
                    // extra keys and the app_package/app_uid keys, so one intent carries both sets
                    // of names.
                    Intent localIntent = new Intent();
                    localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                    localIntent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                    localIntent.putExtra("android.intent.extra.CHANNEL_ID", context.getApplicationInfo().uid);
                    localIntent.putExtra("app_package", getPackageName());
                    localIntent.putExtra("app_uid", context.getApplicationInfo().uid);
                    context.startActivity(localIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If starting the notification settings screen throws, this app's details page
                    // in system settings is opened instead, addressed by a package: URI.
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    context.startActivity(intent);
                }
                break;
        }
    }
}
