package cn.lansabex.tms_siji.ui.main.graborder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import cn.lansabex.tms_siji.AppTestSupport;
import cn.lansabex.tms_siji.AppTestSupport.FreshServer;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.ui.main.MainSijiActivity;
import server.State;

/**
 * Support for the main-screen and grab-order tests: each test has fresh server state, signs in
 * through the login screen and opens the main screen it leads to (the screens the start-up opens,
 * e.g. the guide, are kept in {@link #startedAtStart}); every screen a test opens is destroyed
 * after it, so the screens' shared models start empty in the next test.
 */
@FreshServer
public abstract class GrabTestSupport extends AppTestSupport {
    protected MainSijiActivity main;
    protected final List<Intent> startedAtStart = new ArrayList<>();

    @Before
    public void openMainScreen() {
        main = openMain();
        RecyclerView list = grabList();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        settle(300);
        Intent started;
        while ((started = shadowOf(main.getApplication()).getNextStartedActivity()) != null) {
            startedAtStart.add(started);
        }
    }

    /** The controller of a screen opened by {@link #openTracked}, to move its lifecycle. */
    protected ActivityController<?> controllerOf(Activity activity) {
        for (ActivityController<?> c : opened) {
            if (c.get() == activity) {
                return c;
            }
        }
        throw new AssertionError("not opened here: " + activity);
    }

    protected <A extends Activity> A followTracked() {
        return openTracked(nextScreen());
    }

    /** The next screen of the app the app started, passing over permission requests. */
    protected static Intent nextScreen() {
        Intent intent;
        do {
            intent = nextStarted();
        } while (intent.getComponent() == null
                || !intent.getComponent().getPackageName().equals("cn.lansabex.tms_siji"));
        return intent;
    }

    protected <F extends Fragment> F fragment(Class<F> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " on the main screen");
    }

    protected View grabView() {
        return fragment(GrabOrderFragment.class).getView();
    }

    protected RecyclerView grabList() {
        return grabView().findViewById(R.id.recycler);
    }

    protected static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The row view at position, scrolled into view first (then as {@link AppTestSupport#row}). */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return AppTestSupport.row(list, position);
    }

    /** The first row that shows this text, or null. */
    protected static View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < count(list); i++) {
            View row = row(list, i);
            if (hasText(row, text)) {
                return row;
            }
        }
        return null;
    }

    /** Whether a shown TextView under view reads text. */
    protected static boolean hasText(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    /** Waits until the latest dialog shows a message containing text. */
    protected static void waitForDialog(String text) {
        waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing()
                    && String.valueOf(shadowOf(dialog).getMessage()).contains(text);
        });
    }

    protected static JsonObject loading(String id) {
        return State.find(server.state().list("cargo_loadings"), "id", id);
    }

    protected static JsonObject message(String id) {
        return State.find(server.state().list("messages"), "id", id);
    }
}
