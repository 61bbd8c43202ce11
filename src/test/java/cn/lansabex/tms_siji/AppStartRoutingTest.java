package cn.lansabex.tms_siji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.lansabex.core.utils.SharedPreferencesUtil;
import cn.lansabex.tms_siji.AppTestSupport.FreshServer;
import cn.lansabex.tms_siji.ui.login.LoginActivity;
import cn.lansabex.tms_siji.ui.main.MainSijiActivity;

/**
 * The splash's routing once the guide has been seen (the first run, through the guide, is
 * AppStart's): without a session to login, with one straight to the main screen, where a notice
 * the server holds for the driver pops up.
 */
@FreshServer
public class AppStartRoutingTest extends AppTestSupport {

    /** Launches the app, runs the splash's timer and answers what it started. */
    private static Intent launch() {
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(splash.isFinishing());
        return nextStarted();
    }

    @Test
    public void aLaterStartOpensLoginWithoutASessionAndMainWithOne() {
        SharedPreferencesUtil.saveData(RuntimeEnvironment.getApplication(), "guide_showed", true); // as the guide leaves it

        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());

        signIn();
        assertEquals(MainSijiActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void aNoticeTheServerHoldsForTheDriverPopsUpOnceAtTheStart() {
        SharedPreferencesUtil.saveData(RuntimeEnvironment.getApplication(), "guide_showed", true);
        signIn();
        JsonObject notice = new JsonObject();
        notice.addProperty("msg", "您的车辆保险即将到期，请及时续保");
        driver().add("notice", notice);
        openTracked(launch());
        settle(1500); // the main screen's first requests, each answered 9999

        int shown = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && "您的车辆保险即将到期，请及时续保".equals(
                    String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
                shown++;
            }
        }
        assertEquals(1, shown);
        assertEquals("温馨提示", shadowOf(alert()).getTitle().toString());
        tapDialogButton(DialogInterface.BUTTON_POSITIVE); // 确定
    }
}
