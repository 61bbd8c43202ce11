package cn.lansabex.tms_siji.ui.main.me.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import cn.lansabex.tms_siji.AuthTestSupport;
import cn.lansabex.tms_siji.R;
import server.State;

/** The driver's vehicles: list, add, set the default, details and delete. */
public class AuthVehicleTest extends AuthTestSupport {
    private MyCarListActivity list;
    private RecyclerView rows;
    /** The list's request that started the add screen. */
    private ShadowActivity.IntentForResult request;

    /** The vehicle list, as the me tab's "车辆信息" row opens it. */
    @Before
    public void openVehicleList() {
        list = openTracked(new Intent(RuntimeEnvironment.getApplication(), MyCarListActivity.class));
        rows = list.findViewById(R.id.recycler);
    }

    private int rowOf(String plate) {
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            if (plate.equals(rowText(rows, i, R.id.car_type))) {
                return i;
            }
        }
        return -1;
    }

    private static JsonObject vehicle(String plate) {
        return State.find(server.state().list("vehicles"), "licence_plate", plate);
    }

    /** Hands the finished screen's result back to the list, as the system does. */
    private void returnToList(Activity screen, ShadowActivity.IntentForResult request) {
        screen.finish();
        shadowOf(list).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        settle();
    }

    /** Taps the entry with this text in the drop-down list the screen just opened. */
    private static void choose(String name) {
        RecyclerView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.popRecycler);
        for (int i = 0; i < options.getAdapter().getItemCount(); i++) {
            if (name.equals(rowText(options, i, R.id.tv))) {
                row(options, i).performClick();
                return;
            }
        }
        throw new AssertionError("no option " + name + " among " + options.getAdapter().getItemCount());
    }

    /** Types the plate on the plate view's own keyboard. */
    private static void typePlate(CarAddAndDetailsActivity car, String plate) {
        ViewGroup plateView = car.findViewById(R.id.platView);
        ((ViewGroup) plateView.getChildAt(0)).getChildAt(0).performClick();
        ViewGroup container = car.findViewById(R.id.out_layout_plat_num);
        for (char c : plate.toCharArray()) {
            View keyboard = container.getChildAt(container.getChildCount() - 1);
            key(keyboard, String.valueOf(c)).performClick();
        }
    }

    private static View key(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = key(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void pickDate(CarAddAndDetailsActivity car, int id) {
        car.findViewById(id).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tx_finish).performClick(); // today
    }

    /**
     * From the list: 添加车辆, both licence pages uploaded and the form filled (nothing is read from
     * the photos: the driver types) with this owner, then 下一步. Gives the screen and its request.
     */
    private CarAddAndDetailsActivity addVehicle(String owner) throws Exception {
        assertEquals("添加车辆", list.getRight_txt().getText().toString());
        list.getRight_txt().performClick();
        settle();
        request = shadowOf(list).getNextStartedActivityForResult();
        CarAddAndDetailsActivity car = follow(CarAddAndDetailsActivity.class);
        assertEquals("新增车辆", car.getCenter_txt().getText().toString());

        car.findViewById(R.id.car_xsz).performClick();
        pickFromAlbum(car);
        assertEquals(View.VISIBLE, car.findViewById(R.id.contentView).getVisibility());
        assertEquals("", text(car, R.id.step2_car_syr_txt)); // nothing read: the driver types
        car.findViewById(R.id.car_xsz_b).performClick();
        pickFromAlbum(car);

        typePlate(car, "沪C12345");
        car.findViewById(R.id.step2_car_color_txt).performClick();
        choose("黄色");
        car.findViewById(R.id.step2_car_type_txt).performClick();
        choose("重型普通货车");
        type(car, R.id.step2_car_syr_txt, owner);
        type(car, R.id.step2_car_use_type_txt, "货运");
        type(car, R.id.step2_car_distinguish_num_txt, "LFWADRJF011002346");
        type(car, R.id.step2_car_send_place_txt, "上海市公安局交通警察总队");
        pickDate(car, R.id.step2_car_register_date_txt);
        pickDate(car, R.id.step2_car_send_date_txt);
        car.findViewById(R.id.step2_car_energy_type_txt).performClick();
        choose("柴油");
        ((TextView) car.findViewById(R.id.step2_car_heding_txt)).setText("1800");
        ((TextView) car.findViewById(R.id.step2_car_weight)).setText("4495");
        car.findViewById(R.id.register_next).performClick();
        settle();
        return car;
    }

    @Test
    public void addedVehicleIsListedInReview() throws Exception {
        // a company's vehicle: the stand-in cannot match the owner, manual review is offered
        CarAddAndDetailsActivity car = addVehicle("上海顺达物流有限公司");
        assertEquals("车辆所有人与实名认证姓名不一致，可提交人工审核", shadowOf(alert()).getMessage().toString());
        tapDialogButton(DialogInterface.BUTTON_POSITIVE); // 提交人工审核
        settle();
        assertEquals("车辆详情-审核中", car.getCenter_txt().getText().toString());

        returnToList(car, request);
        int added = rowOf("沪C12345");
        assertTrue(added >= 0);
        assertEquals("审核中", rowText(rows, added, R.id.status));
        JsonObject v = vehicle("沪C12345");
        assertEquals("H11", State.text(v, "vehicle_type"));
        assertEquals("2", State.text(v, "licence_plate_color"));
        assertEquals("B", State.text(v, "assets_type"));
    }

    @Test
    public void aVehicleOfTheDriversOwnThatChecksIsApprovedAtOnce() throws Exception {
        CarAddAndDetailsActivity car = addVehicle("张建国");
        assertEquals("恭喜您车辆添加通过！", shadowOf(alert()).getMessage().toString());
        assertEquals(2, vehicle("沪C12345").get("auth_status").getAsInt());
    }

    @Test
    public void settingAnotherDefaultMovesTheMark() {
        int approved = rowOf("沪B24680");
        View setDefault = row(rows, approved).findViewById(R.id.tvSetDefault);
        assertEquals(View.VISIBLE, setDefault.getVisibility());
        setDefault.performClick();
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        settle();

        assertEquals("默认车辆设置成功", latestToast());
        assertEquals(0, rowOf("沪B24680"));
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.tvIsDefault).getVisibility());
        assertEquals(1, vehicle("沪B24680").get("is_default").getAsInt());
        assertEquals(0, vehicle("沪A12345").get("is_default").getAsInt());
        list.getData(); // reloaded, the server's default still comes first
        settle();
        assertEquals(0, rowOf("沪B24680"));
    }

    @Test
    public void vehicleDetailsOfferDeletingIt() {
        row(rows, rowOf("沪B24680")).performClick();
        settle();
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        CarAddAndDetailsActivity car = follow(CarAddAndDetailsActivity.class);
        assertEquals("车辆详情-审核通过", car.getCenter_txt().getText().toString());
        assertEquals("删除车辆", car.getRight_txt().getText().toString());
        car.getRight_txt().performClick();
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        settle();

        assertTrue(car.isFinishing());
        returnToList(car, request);
        assertEquals(-1, rowOf("沪B24680"));
        assertNull(vehicle("沪B24680"));
    }
}
