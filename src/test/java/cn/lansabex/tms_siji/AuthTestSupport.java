package cn.lansabex.tms_siji;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lzy.okgo.OkGo;

import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;

import cn.lansabex.tms_siji.AppTestSupport.FreshServer;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * What the certification and vehicle tests add to {@link AppTestSupport}: each test has fresh
 * server state and a signed-in session with camera and storage granted; the screens a test opens
 * are destroyed after it (their shared models start empty in the next test) once the app's
 * requests have settled; photos are picked from the album and uploaded; and a wait for the app's
 * requests and uploads to settle.
 */
@FreshServer
public abstract class AuthTestSupport extends AppTestSupport {

    @Before
    public void signInWithCameraAndStorage() {
        grant(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signIn();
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

    /** Opens the activity the intent names, destroyed after the test, and lets its requests settle. */
    @Override
    protected <A extends Activity> A openTracked(Intent intent) {
        A screen = super.openTracked(intent);
        settle();
        return screen;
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

    /** Picks a picture from the album through the screen's photo sheet, then lets the upload run. */
    protected static void pickFromAlbum(Activity screen) throws IOException {
        chooseFromAlbum(screen);
        settle();
    }

    protected static String latestToast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
