package cn.lansabex.tms_siji.ui.main.graborder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.ui.main.order.OrderDetailActivity;
import cn.lansabex.tms_siji.ui.main.order.OrderFragment;
import cn.lansabex.tms_siji.ui.sign.SignActivity;
import server.State;

/** Taking and rejecting an open order from the home list. */
public class GrabOrderTakeTest extends GrabTestSupport {

    @Test
    public void takingMovesTheOrderIntoTheTasks() {
        RecyclerView list = grabList();
        rowWith(list, "日用百货").findViewById(R.id.acceptOrder).performClick();
        CarSelectActivity select = followTracked();
        RecyclerView cars = select.findViewById(R.id.recycler);
        waitFor(() -> count(cars) == 3);

        // the default vehicle is still under review: refused on the device
        select.findViewById(R.id.confirm).performClick();
        assertEquals("车辆审核信息未通过", ShadowToast.getTextOfLatestToast());
        settle(1100);

        rowWith(cars, "沪B24680").performClick();
        select.findViewById(R.id.confirm).performClick();
        Intent detail = nextScreen();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());

        assertEquals("1", State.text(loading("101"), "driver_id"));
        assertEquals("13", State.text(loading("101"), "vehicle_id"));
        waitFor(() -> count(list) == 2);
        assertNull(rowWith(list, "日用百货"));

        // the tasks tab (in transit) lists it, newest taken first
        main.setCurrentPage(1);
        waitFor(() -> hasText(fragment(OrderFragment.OrderWaitFragment.class).getView(), "上海浦东物流园"));
    }

    /** The order can still be taken after the vehicle screen is recreated (e.g. rotated). */
    @Test
    public void takingWorksAfterTheVehicleScreenIsRecreated() {
        rowWith(grabList(), "日用百货").findViewById(R.id.acceptOrder).performClick();
        followTracked();
        CarSelectActivity select = recreateLast();
        RecyclerView cars = select.findViewById(R.id.recycler);
        waitFor(() -> count(cars) == 3);

        rowWith(cars, "沪B24680").performClick();
        select.findViewById(R.id.confirm).performClick();
        assertEquals(OrderDetailActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals("13", State.text(loading("101"), "vehicle_id"));
    }

    @Test
    public void rejectingRemovesTheOrder() {
        RecyclerView list = grabList();
        rowWith(list, "冷冻食品").findViewById(R.id.refuseOrder).performClick();
        waitForDialog("您确定拒接此配载单吗");
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> count(list) == 2);
        assertEquals("拒绝接单操作成功", ShadowToast.getTextOfLatestToast());
        assertNull(rowWith(list, "冷冻食品"));
        assertTrue(loading("102").getAsJsonArray("rejected_by").contains(new JsonPrimitive("1")));
        assertEquals("", State.text(loading("102"), "driver_id"));
    }

    @Test
    public void consignorOrderWithoutContractLeadsToSigning() {
        rowWith(grabList(), "五金配件").findViewById(R.id.acceptOrder).performClick();
        waitForDialog("签约后才可接单");
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent sign = nextScreen();
        assertEquals(SignActivity.class.getName(), sign.getComponent().getClassName());
        assertTrue(sign.getStringExtra("url").endsWith("/esign/consignor/301"));
        assertEquals("", State.text(loading("106"), "driver_id"));
    }
}
