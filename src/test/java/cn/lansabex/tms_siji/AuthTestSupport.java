package cn.lansabex.tms_siji;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * What the certification and vehicle tests add to {@link AppTestSupport}: each test has fresh
 * server state and a signed-in session with camera and storage granted; the screens a test opens
 * are destroyed after it (their shared models start empty in the next test); photos are picked
 * from the album as the gallery answers; and a wait for the app's requests and uploads to settle.
 */
public abstract class AuthTestSupport extends AppTestSupport {
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void signInWithFreshState() {
        stopServer();
        startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signIn();
    }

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

    /** Destroys the opened screens that finished themselves, as the system does. */
    protected void closeFinished() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (opened.get(i).get().isFinishing()) {
                opened.remove(i).pause().stop().destroy();
            }
        }
        settle();
    }

    /** The seeded driver's account on the server (changes show in later answers). */
    protected static JsonObject driver() {
        return server.state().driverByMobile(SEED_MOBILE);
    }

    /** Opens the activity the intent names (as {@link #open}) and destroys it after the test. */
    @SuppressWarnings("unchecked")
    protected <A extends Activity> A openTracked(Intent intent) {
        assertNotNull("no activity was started", intent);
        try {
            Class<A> type = (Class<A>) Class.forName(intent.getComponent().getClassName());
            ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
            opened.add(controller);
            settle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the next started screen of this class (others started meanwhile are skipped). */
    protected <A extends Activity> A follow(Class<A> type) {
        return openTracked(MeTestSupport.startedOf(type.getName()));
    }

    /**
     * Waits until no request of the app (OkGo) or upload (Qiniu stand-in) is running and the main
     * looper has nothing due: every answer has been handled, including the requests it started.
     */
    public static void settle() {
        final Dispatcher okgo = OkGo.getInstance().getOkHttpClient().dispatcher();
        final Dispatcher qiniu = qiniuDispatcher();
        waitUntil(() -> okgo.runningCallsCount() + okgo.queuedCallsCount() == 0
                && qiniu.runningCallsCount() + qiniu.queuedCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle(), 15000);
    }

    private static Dispatcher qiniuDispatcher() {
        try {
            Field client = Class.forName("com.qiniu.android.storage.UploadManager").getDeclaredField("CLIENT");
            client.setAccessible(true);
            return ((OkHttpClient) client.get(null)).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Taps "从相册上传" in the photo sheet the screen shows, and answers the album pick it starts
     * with a small JPEG picture, as the gallery would; then lets the upload run.
     */
    protected static void pickFromAlbum(Activity screen) throws IOException {
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull("no photo sheet", sheet);
        sheet.findViewById(R.id.offline).performClick();
        waitUntil(() -> shadowOf(screen).peekNextStartedActivityForResult() != null, 10000);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        File picture = new File(screen.getCacheDir(), "album_" + System.nanoTime() + ".jpg");
        BufferedImage image = new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB);
        image.setRGB(3, 4, Color.ORANGE.getRGB());
        ImageIO.write(image, "jpg", picture);
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        settle();
    }

    protected static String latestToast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** The shown TextView under root whose text contains text, or null. */
    protected static TextView find(View root, String text) {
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

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
