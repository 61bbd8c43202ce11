package cn.lansabex.tms_siji.ui.main.order;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

import cn.lansabex.tms_siji.AppTestSupport;
import cn.lansabex.tms_siji.AppTestSupport.FreshServer;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.ui.main.MainSijiActivity;
import server.State;

/**
 * What the task tests add to AppTestSupport: the tasks tab as a signed-in driver opens it, the
 * screens it leads to, the device's position, adding photos through the upload screens, and the
 * server's record of a waybill. Each test gets a server fresh from the seed.
 * Seeded tasks of the driver: CL...0003 (waybill WB...0003 waiting to load), CL...0004 (WB...0004
 * loaded), CL...0005 (WB...0005 signed for by the receiver).
 */
@FreshServer
public abstract class TaskTestSupport extends AppTestSupport {
    /** The main screen the last openWaybill opened. */
    protected MainSijiActivity main;

    /** Signs in, opens the main screen and taps its "任务" tab: the waiting list loads. */
    protected MainSijiActivity openTasksTab() {
        MainSijiActivity main = openMain();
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
        OrderDetailActivity order = follow(OrderDetailActivity.class);
        row(list(order, OrderDetailActivity.ListFragment.class), waybillCode).performClick();
        return follow(TransOrderDetailActivity.class);
    }

    /** Opens the received waybill WB202406010005 and taps 查看 by its unloading time. */
    protected void lookAtUnloadingPictures() {
        TransOrderDetailActivity waybill = openWaybill(OrderFragment.OrderFinishFragment.class, "已收货", "WB202406010005");
        View look = waybill.findViewById(R.id.lookUnloadGoods);
        waitUntil(look::hasOnClickListeners, 10000);
        click(look, "查看");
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

    /** Puts the device at lat/lng (last known GPS fix) with location, camera and storage granted. */
    protected static void locateAt(double lat, double lng) {
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        deviceAt(lat, lng);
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
        ChoosePicActivity chooser = follow(ChoosePicActivity.class);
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
        chooseFromAlbum(screen);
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

    /** How many rows of the list show text, once the list has settled. */
    protected static int rows(RecyclerView list, String text) {
        settle(300);
        layout(list);
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            n += shows(list.getChildAt(i), text) ? 1 : 0;
        }
        return n;
    }
}
