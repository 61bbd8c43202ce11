package cn.lansabex.tms_siji;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import okhttp3.Dispatcher;

import cn.lansabex.core.utils.AppUtils;
import cn.lansabex.tms_siji.ui.login.LoginActivity;
import cn.lansabex.tms_siji.ui.main.MainSijiActivity;
import server.StandInServer;

/**
 * Base of the app's Robolectric tests: each test class gets its own stand-in server with state
 * fresh from the seed (system property tms.server points OkGo at it; a class marked
 * {@link FreshServer} gets one per test), and these helpers drive the app as a user and the system
 * would: wait for answers, follow the screens the app starts (those opened with
 * {@link #openTracked} are destroyed after the test, so their shared models start empty in the
 * next one), sign in through the login screen, find and tap what the screens show, answer the
 * picture pickers and put the device somewhere.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    /** The seeded driver account (stubs/server/seed.json). */
    public static final String SEED_MOBILE = "13800138000";
    public static final String SEED_PASSWORD = "abc123";

    protected static StandInServer server;

    /**
     * On a test class (and its subclasses): every test starts from the seed, on a stand-in server
     * of its own in place of the class's.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    @Inherited
    public @interface FreshServer {
    }

    /** Screens opened by {@link #openTracked}, destroyed after the test as the system would. */
    protected final List<ActivityController<?>> opened = new ArrayList<>();

    /** Recreates the last screen opened, as the system does on rotation, and returns the new one. */
    @SuppressWarnings("unchecked")
    protected <A extends Activity> A recreateLast() {
        ActivityController<?> c = opened.get(opened.size() - 1);
        c.recreate();
        settle(200);
        return (A) c.get();
    }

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

    @Before
    public void freshServerWhenMarked() {
        if (getClass().isAnnotationPresent(FreshServer.class)) {
            stopServer();
            startServer();
        }
    }

    /**
     * Lets the answers still on their way reach the screens, then destroys the screens the test
     * opened with {@link #openTracked}, from the state each is in, as the system would; a crash
     * while closing fails the test. A new test is a new app process: no screen or answer of the
     * last one is alive.
     */
    @After
    public void closeScreens() {
        Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        do {
            waitUntil(() -> calls.runningCallsCount() == 0, 10000);
            shadowOf(Looper.getMainLooper()).idle();
        } while (calls.runningCallsCount() > 0);
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (!opened.get(i).get().isDestroyed()) {
                opened.get(i).close();
            }
        }
        opened.clear();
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

    /** Like waitUntil (10 s), but the main looper's clock moves on too (delayed posts run). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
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

    /** The user granted these permissions. */
    public static void grant(String... permissions) {
        app().grantPermissions(permissions);
    }

    /** The device's GPS has this fix (its last known location). */
    public static void deviceAt(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** The seeded driver's account object in the server's state (changes show in later answers). */
    protected static JsonObject driver() {
        return server.state().driverById("1");
    }

    // ---- the screens the app starts

    /** The next activity the app started (from any screen), waiting up to 10 s; consumed. */
    public static Intent nextStarted() {
        waitUntil(() -> app().peekNextStartedActivity() != null, 10000);
        return app().getNextStartedActivity();
    }

    /**
     * The next started intent that names classNameOrAction (its component's class, or its action
     * when it has no component), skipping the others; waits up to 10 s. Consumed.
     */
    public static Intent startedOf(String classNameOrAction) {
        final Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent i;
            while ((i = app().getNextStartedActivity()) != null) {
                String name = i.getComponent() != null ? i.getComponent().getClassName() : i.getAction();
                if (classNameOrAction.equals(name)) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        }, 10000);
        return found[0];
    }

    /** Creates, starts and resumes the activity the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    private static <A extends Activity> ActivityController<A> setUp(Intent intent) {
        assertNotNull("no activity was started", intent);
        try {
            Class<A> type = (Class<A>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Creates, starts and resumes the activity the intent names, as the system would. */
    public static <A extends Activity> A open(Intent intent) {
        return AppTestSupport.<A>setUp(intent).get();
    }

    /** Opens the next activity the app started. */
    public static <A extends Activity> A follow() {
        return open(nextStarted());
    }

    /** Opens the activity the intent names (as {@link #open}) and destroys it after the test. */
    protected <A extends Activity> A openTracked(Intent intent) {
        ActivityController<A> controller = setUp(intent);
        opened.add(controller);
        return controller.get();
    }

    /** Opens the next started screen of this class (others started meanwhile are skipped); tracked. */
    protected <A extends Activity> A follow(Class<A> type) {
        return openTracked(startedOf(type.getName()));
    }

    /** Signs in through the login screen and opens the main screen it starts; tracked. */
    protected MainSijiActivity openMain() {
        return openTracked(signIn());
    }

    // ---- dialogs

    /** Taps a button (DialogInterface.BUTTON_POSITIVE, ...) of the latest AlertDialog shown. */
    public static void tapDialogButton(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog", dialog);
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the tap on through its handler
    }

    /** The prompt showing now (DiaUtils), waited for. */
    public static AlertDialog alert() {
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses the right-hand (ok) button of the prompt (DiaUtils) that shows now. */
    public static void confirmPrompt() {
        alert();
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    // ---- signing in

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

    // ---- finding and tapping what the screens show

    /** The shown TextView under root whose text contains text, or null. */
    public static TextView find(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether some view under root shows a text containing text. */
    public static boolean shows(View root, String text) {
        return find(root, text) != null;
    }

    public static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /** Taps the view that shows text, or the nearest clickable view around it. */
    public static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("nothing shows \"" + text + "\"");
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    // ---- the rows of lists

    private static void layout(View list, int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
    }

    /** Lays the list out on a tall phone-sized area, so its rows exist as views. */
    public static void layout(View list) {
        layout(list, 4000);
    }

    /** The view of the row at position, after laying the list out on a phone's screen. */
    public static View row(RecyclerView list, int position) {
        layout(list, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** The text of the view id in the row at position. */
    public static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** The row of the list that shows text, waiting until one does. */
    public static View row(RecyclerView list, String text) {
        View[] found = new View[1];
        waitUntil(() -> {
            layout(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shows(list.getChildAt(i), text)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        }, 10000);
        return found[0];
    }

    // ---- the picture pickers

    /**
     * Answers the picture request the screen started (camera or gallery) as the system would: the
     * camera writes a small JPEG picture to the file it was given, the gallery returns one.
     */
    public static void answerPicture(Activity screen) throws IOException {
        waitUntil(() -> shadowOf(screen).peekNextStartedActivityForResult() != null, 10000);
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        boolean camera = MediaStore.ACTION_IMAGE_CAPTURE.equals(request.intent.getAction());
        File picture = camera ? new File(((Uri) request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())
                : new File(screen.getCacheDir(), "picked_" + System.nanoTime() + ".jpg");
        BufferedImage image = new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB);
        image.setRGB(3, 4, Color.ORANGE.getRGB());
        ImageIO.write(image, "jpg", picture);
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK,
                camera ? null : new Intent().setData(Uri.fromFile(picture)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps "从相册上传" in the photo sheet the screen shows, and answers the album pick it starts
     * with a small picture, as the gallery would.
     */
    public static void chooseFromAlbum(Activity screen) throws IOException {
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull("no photo sheet", sheet);
        sheet.findViewById(R.id.offline).performClick();
        answerPicture(screen);
    }
}
