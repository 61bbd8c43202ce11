package cn.lansabex.tms_siji.ui.main.order;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import cn.lansabex.tms_siji.AppTestSupport;
import cn.lansabex.tms_siji.MeTestSupport;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.ui.main.MainSijiActivity;
import server.StandInServer;
import server.State;

/**
 * What the task tests add to AppTestSupport: the tasks tab as a signed-in driver opens it, the
 * screens it leads to (closed again after each test, so the screens' shared models start clean),
 * the device's position, answering the picture pickers, and the server's record of a waybill.
 * Each test gets a server fresh from the seed.
 * Seeded tasks of the driver: CL...0003 (waybill WB...0003 waiting to load), CL...0004 (WB...0004
 * loaded), CL...0005 (WB...0005 signed for by the receiver).
 */
public abstract class TaskTestSupport extends AppTestSupport {
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /** The main screen the last openWaybill opened. */
    protected MainSijiActivity main;

    /** Every task test starts from the seed: its own stand-in server (the class's is replaced). */
    @Before
    public void freshServer() {
        server.stop();
        server = StandInServer.start();
        System.setProperty("tms.server", server.url());
    }

    @After
    public void closeScreens() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        opened.clear();
    }

    /** Creates and resumes the activity the intent names; it is destroyed after the test. */
    protected <A extends Activity> A show(Intent intent) {
        assertNotNull("no activity was started", intent);
        try {
            @SuppressWarnings("unchecked")
            Class<A> type = (Class<A>) Class.forName(intent.getComponent().getClassName());
            ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
            opened.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the next screen of this type that the app started (skipping others). */
    protected <A extends Activity> A showStarted(Class<A> type) {
        return show(MeTestSupport.startedOf(type.getName()));
    }

    /** Signs in, opens the main screen and taps its "任务" tab: the waiting list loads. */
    protected MainSijiActivity openTasksTab() {
        MainSijiActivity main = show(signIn());
        settle(300);
        click(main.findViewById(R.id.main_tabLayout), "任务");
        return main;
    }

    /**
     * The tasks tab (on the list of page), the order whose row shows orderText, then its waybill
     * with this code: the waybill detail, as a driver taps through.
     */
    protected TransOrderDetailActivity openWaybill(Class<? extends Fragment> page, String orderText, String waybillCode) {
        main = openTasksTab();
        if (page == OrderFragment.OrderFinishFragment.class) {
            click(main, "已送达");
        }
        row(list(main, page), orderText).performClick();
        OrderDetailActivity order = showStarted(OrderDetailActivity.class);
        row(list(order, OrderDetailActivity.ListFragment.class), waybillCode).performClick();
        return showStarted(TransOrderDetailActivity.class);
    }

    /** The list of the tasks tab's page of this type (OrderWait/Finish/CancelFragment). */
    protected static RecyclerView list(FragmentActivity main, Class<? extends Fragment> page) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.getView() != null) {
                return f.getView().findViewById(R.id.recycler);
            }
        }
        throw new AssertionError("no " + page.getSimpleName());
    }

    /** Puts the device at lat/lng (last known GPS fix) with the location permission granted. */
    protected static void locateAt(double lat, double lng) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * Answers the picture request the screen started (through TakePhoto) as the system would: the
     * camera writes a small picture to the file it was given, the gallery returns one.
     */
    protected static void answerPicture(Activity screen) throws IOException {
        waitUntil(() -> shadowOf(screen).peekNextStartedActivityForResult() != null, 10000);
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        boolean camera = MediaStore.ACTION_IMAGE_CAPTURE.equals(request.intent.getAction());
        File picture = camera ? new File(((Uri) request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())
                : new File(screen.getCacheDir(), "picked_" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        }
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK,
                camera ? null : new Intent().setData(Uri.fromFile(picture)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Adds one photo through an add tile of an upload grid, as a user does: the tile opens
     * ChoosePicActivity, whose chooser offers source ("拍照" or "从相册上传"); the camera or gallery
     * answers with a picture, and the grid uploads it (it then shows one tile more).
     */
    protected void addPhoto(RecyclerView grid, String source) throws IOException {
        int tiles = grid.getAdapter().getItemCount();
        layout(grid);
        grid.getChildAt(tiles - 1).performClick();
        ChoosePicActivity chooser = showStarted(ChoosePicActivity.class);
        waitUntil(() -> !chooser.getSupportFragmentManager().getFragments().isEmpty(), 10000);
        DialogFragment dialog = (DialogFragment) chooser.getSupportFragmentManager().getFragments().get(0);
        row(dialog.getDialog().findViewById(R.id.recycler), source).performClick();
        answerPicture(chooser);
        waitUntil(() -> grid.getAdapter().getItemCount() == tiles + 1, 10000);
    }

    /**
     * Adds one photo to a screen with the ten picture slots (ImageChooseManager): the tapped slot
     * opens the bottom sheet, "从相册上传" opens the gallery, which answers with a picture.
     */
    protected static void addPhotoBySheet(Activity screen, View slot) throws IOException {
        slot.performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册上传");
        answerPicture(screen);
    }

    /** The server's record of the seeded waybill with this code. */
    protected static JsonObject waybill(String code) {
        for (JsonElement cargo : server.state().list("cargo_loadings")) {
            for (JsonElement w : cargo.getAsJsonObject().getAsJsonArray("waybills")) {
                if (code.equals(State.text(w.getAsJsonObject(), "waybill_code"))) {
                    return w.getAsJsonObject();
                }
            }
        }
        throw new AssertionError("no waybill " + code);
    }

    protected static int status(String waybillCode) {
        return waybill(waybillCode).get("waybill_status").getAsInt();
    }

    // ---- finding and tapping what the screens show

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

    protected static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    /** Taps the view that shows text (or the clickable view around it). */
    protected static void click(View root, String text) {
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

    protected static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    /** The row of the list that shows text, waiting until one does. */
    protected static View row(RecyclerView list, String text) {
        View[] found = new View[1];
        waitUntil(() -> {
            layout(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (find(list.getChildAt(i), text) != null) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        }, 10000);
        return found[0];
    }

    /** Lays the list out on a phone-sized area, so its rows exist as views. */
    protected static void layout(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    /** How many rows of the list show text, once the list has settled. */
    protected static int rows(RecyclerView list, String text) {
        settle(300);
        layout(list);
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            n += find(list.getChildAt(i), text) != null ? 1 : 0;
        }
        return n;
    }

    /** Presses the ok button of the prompt (DiaUtils) that shows now. */
    protected static void confirmPrompt() {
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
