package cn.lansabex.tms_siji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cn.lansabex.core.utils.SharedPreferencesUtil;
import cn.lansabex.tms_siji.ui.login.LoginActivity;
import cn.lansabex.tms_siji.ui.main.MainSijiActivity;

/**
 * The splash's routing once the guide has been seen (the first run, through the guide, is
 * AppStart's): without a session to login, with one straight to the main screen.
 */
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
}
