package cn.lansabex.tms_siji.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.lansabex.core.utils.SharedPreferencesUtil;
import cn.lansabex.tms_siji.AppTestSupport;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.ui.main.me.setting.AboutUsActivity;
import cn.lansabex.tms_siji.ui.main.me.setting.SettingActivity;

/** The settings screen and the screens it opens that end or need the session. */
public class LoginSettingTest extends AppTestSupport {

    private static String pref(String key) {
        return (String) SharedPreferencesUtil.getData(RuntimeEnvironment.getApplication(), key, "");
    }

    private static SettingActivity openSettings() {
        return open(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
    }

    /** Taps the settings row with this title. */
    private static void tapRow(SettingActivity settings, String title) {
        RecyclerView rows = settings.findViewById(R.id.rvSetting);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.tv_me_title)).getText().toString())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void logoutClearsTheSessionAndReturnsToLogin() {
        signIn();
        String token = pref("token");
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.tvLogout).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.tv_logout).performClick();

        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", pref("token"));
        assertEquals("", pref("mobile"));
        assertNull("the server ended the session too", server.state().driverForSession("1", token));
    }

    @Test
    public void aboutUsShowsWhatTheServerHolds() {
        signIn();
        tapRow(openSettings(), "关于我们");
        AboutUsActivity about = follow();
        TextView content = about.findViewById(R.id.tvAboutContent);
        waitUntil(() -> content.getVisibility() == View.VISIBLE, 10000);
        assertEquals(server.state().object("about_us").get("content").getAsString(), content.getText().toString());
    }

    @Test
    public void anEndedSessionSendsTheDriverToLogin() {
        signIn();
        server.state().dropToken(pref("token")); // the session ends on the server (expiry)
        tapRow(openSettings(), "关于我们");
        follow();

        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        waitUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("", pref("token"));
    }
}
