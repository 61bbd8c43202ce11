package cn.lansabex.tms_siji.ui.main.me.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.lansabex.core.utils.SharedPreferencesUtil;
import cn.lansabex.tms_siji.AppTestSupport;
import cn.lansabex.tms_siji.R;

/** Settings: the general switches, rating in the market, the permission screen. */
public class SettingGeneralTest extends AppTestSupport {
    private SettingActivity settings;

    @Before
    public void openSettings() {
        // as the me tab's gear starts it
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /** Taps the settings row titled title and returns the screen it opens. */
    private <T extends Activity> T openRow(String title, Class<T> type) {
        RecyclerView rows = settings.findViewById(R.id.rvSetting);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            if (title.equals(rowText(rows, i, R.id.tv_me_title))) {
                row(rows, i).performClick();
                return open(startedOf(type.getName()));
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void generalSwitchesSaveTheirPrefs() {
        NormalSettingActivity general = openRow("通用设置", NormalSettingActivity.class);
        CheckBox read = general.findViewById(R.id.setting_play_sound);
        CheckBox light = general.findViewById(R.id.setting_screen_light);
        CheckBox detail = general.findViewById(R.id.setting_to_detail_form_notif);
        assertTrue(read.isChecked());
        assertTrue(light.isChecked());
        assertFalse(detail.isChecked());

        read.performClick();
        light.performClick();
        detail.performClick();
        assertEquals(false, SharedPreferencesUtil.getData(general, "open_read", true));
        assertEquals(false, SharedPreferencesUtil.getData(general, "open_light", true));
        assertEquals(true, SharedPreferencesUtil.getData(general, "go_detail", false));
    }

    @Test
    public void rateOpensTheAppInTheMarket() {
        NormalSettingActivity general = openRow("通用设置", NormalSettingActivity.class);
        general.findViewById(R.id.setting_share).performClick();
        Intent market = startedOf(Intent.ACTION_VIEW);
        assertEquals("market://details?id=" + general.getPackageName(), market.getDataString());
    }

    @Test
    public void notificationSwitchOpensTheSystemSettingsAndKeepsTheConfirmedAnswer() {
        PermissionMangerActivity permissions = openRow("权限管理", PermissionMangerActivity.class);
        assertEquals("3", ((TextView) permissions.findViewById(R.id.tvNumber)).getText().toString());

        permissions.findViewById(R.id.iv_setting_nofity).performClick();
        ShadowActivity.IntentForResult started = shadowOf(permissions).getNextStartedActivityForResult();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", started.intent.getAction());
        assertEquals(17, started.requestCode);

        shadowOf(permissions).receiveResult(started.intent, Activity.RESULT_OK, null);
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        asked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, SharedPreferencesUtil.getData(permissions, "isOpenNotify", false));
        assertEquals("2", ((TextView) permissions.findViewById(R.id.tvNumber)).getText().toString());
    }
}
