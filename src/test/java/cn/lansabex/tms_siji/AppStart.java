package cn.lansabex.tms_siji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import cn.lansabex.core.utils.SharedPreferencesUtil;
import cn.lansabex.tms_siji.base.AppGuideActivity;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.ui.login.LoginActivity;
import cn.lansabex.tms_siji.ui.main.MainSijiActivity;

/**
 * The README's start command ({@code mvn -B -q test -Dtest=AppStart}): runs the app from its
 * launcher inside Robolectric against the stand-in server, lets its timers run, follows the screens
 * it opens and prints what each shows, from the splash through the first-run guide to the login
 * screen; then signs in with the seeded account and prints the main screen. It does what a user
 * (and the system, delivering the guide's result) would do, nothing else.
 */
public class AppStart extends AppTestSupport {

    @Test
    public void runTheAppFromItsLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Stand-in server: " + server.url());

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("the manifest names a launcher activity", launcher);
        Activity splash = open(launcher);
        print(splash);

        // The splash's 3 s timer; on a first run it opens the guide for a result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Intent guideIntent = nextStarted();
        ShadowActivity.IntentForResult request = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(AppGuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        AppGuideActivity guide = open(guideIntent);
        print(guide);

        guide.findViewById(R.id.tvSkip).performClick();
        System.out.println("(tap: " + ((TextView) guide.findViewById(R.id.tvSkip)).getText() + ")");
        shadowOf(splash).receiveResult(request.intent, shadowOf(guide).getResultCode(), shadowOf(guide).getResultIntent());

        LoginActivity login = follow();
        print(login);
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        print(consent);
        System.out.println("(tap: " + consent.getButton(DialogInterface.BUTTON_POSITIVE).getText() + ")");
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        settle(300); // one-tap login answers "not available"; the form stays

        login.findViewById(R.id.iv_change_type).performClick();
        type(login, R.id.phone_num, SEED_MOBILE);
        type(login, R.id.et_pwd_login, SEED_PASSWORD);
        print(login);
        login.findViewById(R.id.normal_login).performClick();
        System.out.println("(tap: 登录 as " + SEED_MOBILE + ")");

        MainSijiActivity main = follow();
        assertFalse("signed in", SharedPreferencesUtil.getData(app, "token", "").equals(""));
        settle(1500); // the tabs load from the server
        print(main);
    }

    /** Activity class, title bar text and the visible texts, hints and buttons of the screen. */
    private static void print(Activity activity) {
        System.out.println();
        System.out.println("=== " + activity.getClass().getName());
        View content = activity.findViewById(android.R.id.content);
        if (activity instanceof BaseActivity) {
            // BaseActivity's root: title bar (back, centre text, right text), divider, layout
            ViewGroup bar = (ViewGroup) ((ViewGroup) ((ViewGroup) content).getChildAt(0)).getChildAt(0);
            System.out.println("title: " + (bar.isShown() ? "\"" + ((TextView) bar.getChildAt(1)).getText() + "\"" : "(no title bar)"));
        }
        printTexts(content, "  ");
    }

    private static void print(AlertDialog dialog) {
        System.out.println();
        System.out.println("=== dialog");
        printTexts(dialog.getWindow().getDecorView(), "  ");
    }

    private static void printTexts(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            CharSequence text = edit.getTransformationMethod() instanceof PasswordTransformationMethod
                    ? edit.getText().toString().replaceAll(".", "•") : edit.getText();
            System.out.println(indent + "[" + edit.getHint() + "] " + text);
        } else if (view instanceof Button) {
            System.out.println(indent + "(" + ((Button) view).getText() + ")");
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                System.out.println(indent + text);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
