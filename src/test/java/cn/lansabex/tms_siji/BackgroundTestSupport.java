package cn.lansabex.tms_siji;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.apkfuns.logutils.LogUtils;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.lansabex.tms_siji.ui.main.MainSijiActivity;

/**
 * What the background-job tests (location, tracking, push, update, pay) add to
 * {@link AppTestSupport}: permissions the user granted, screens destroyed after each test, waiting
 * while the main looper's clock moves on (the app's delayed posts run), and the app's log lines
 * (where the background code's only trace is its log).
 */
public abstract class BackgroundTestSupport extends AppTestSupport {
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
        opened.clear();
    }

    /** The user granted these permissions. */
    public static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** Creates, starts and resumes the activity the intent names; destroyed after the test. */
    @SuppressWarnings("unchecked")
    public <A extends Activity> A openTracked(Intent intent) {
        try {
            Class<A> type = (Class<A>) Class.forName(intent.getComponent().getClassName());
            ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
            opened.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs in through the login screen and opens the main screen it starts. */
    public MainSijiActivity openMain() {
        return openTracked(signIn());
    }

    /** Like waitUntil, but the main looper's clock moves on too (delayed posts run). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Turns the app's LogUtils lines back on: InitSomething.initUmeng (run once the privacy
     * consent is given) turns them off, and for the tracking and WeChat callbacks they are the
     * only trace.
     */
    public static void appLogsOn() {
        LogUtils.configAllowLog = true;
    }

    /** True when the app logged a line containing text during this test. */
    public static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

}
