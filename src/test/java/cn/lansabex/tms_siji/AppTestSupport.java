package cn.lansabex.tms_siji;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.util.function.BooleanSupplier;

import cn.lansabex.core.utils.AppUtils;
import cn.lansabex.tms_siji.ui.login.LoginActivity;
import server.StandInServer;

/**
 * Base of the app's Robolectric tests: each test class gets its own stand-in server with state
 * fresh from the seed (system property tms.server points OkGo at it), and these helpers drive the
 * app as a user and the system would: wait for answers, follow the screens the app starts, sign in
 * through the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    /** The seeded driver account (stubs/server/seed.json). */
    public static final String SEED_MOBILE = "13800138000";
    public static final String SEED_PASSWORD = "abc123";

    protected static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
        System.setProperty("tms.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("tms.server");
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** A new test is a new app process: no screen of the last one is alive. */
    @After
    public void forgetActivities() {
        AppUtils.activities.clear();
    }

    /**
     * Runs the main looper (OkGo delivers its callbacks there from okhttp's thread) until the
     * condition holds; fails after timeoutMs.
     */
    public static void waitUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + timeoutMs + " ms");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for ms of real time, for answers nobody waits on (screens filling in). */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /** The next activity the app started (from any screen), waiting up to 10 s; consumed. */
    public static Intent nextStarted() {
        waitUntil(() -> app().peekNextStartedActivity() != null, 10000);
        return app().getNextStartedActivity();
    }

    /** Creates, starts and resumes the activity the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A open(Intent intent) {
        assertNotNull("no activity was started", intent);
        try {
            Class<A> type = (Class<A>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the next activity the app started. */
    public static <A extends Activity> A follow() {
        return open(nextStarted());
    }

    /** Taps a button (DialogInterface.BUTTON_POSITIVE, ...) of the latest AlertDialog shown. */
    public static void tapDialogButton(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the tap on through its handler
    }

    /** The consent dialog of the login screen, agreed to when it is showing. */
    public static void agreeToPolicy() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        }
    }

    /** The login screen, as the app shows it, with the privacy consent given. */
    public static LoginActivity openLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        agreeToPolicy();
        return login;
    }

    /** Types into the EditText with this id. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Signs in with the seeded account through the login screen (password login), as a user
     * would: afterwards the prefs hold the session the server issued. Returns the intent of the
     * main screen the login started (not opened).
     */
    public static Intent signIn() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        agreeToPolicy();
        LoginActivity login = controller.get();
        login.findViewById(R.id.iv_change_type).performClick();
        type(login, R.id.phone_num, SEED_MOBILE);
        type(login, R.id.et_pwd_login, SEED_PASSWORD);
        login.findViewById(R.id.normal_login).performClick();
        Intent main = nextStarted();
        controller.pause().stop().destroy();
        return main;
    }
}
