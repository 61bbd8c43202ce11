package cn.lansabex.tms_siji.ui.main.graborder;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.ui.main.MainSijiActivity;
import cn.lansabex.tms_siji.ui.main.order.OrderDetailActivity;
import cn.lansabex.tms_siji.ui.main.order.OrderFragment;
import cn.lansabex.tms_siji.ui.main.order.TaskTestSupport;
import server.State;

/** Changing the vehicle of an order (CarChangeActivity, from the order detail's base info). */
public class TaskCarChangeTest extends TaskTestSupport {

    @Test
    public void changedVehicleShowsOnTheOrder() {
        OrderDetailActivity detail = openVehicleChange();

        CarChangeActivity change = follow(CarChangeActivity.class);
        RecyclerView cars = change.findViewById(R.id.recycler);
        row(cars, "沪B24680").performClick();
        click(change, "确定更换");

        waitUntil(change::isFinishing, 10000);
        assertEquals("13", State.text(State.find(server.state().list("cargo_loadings"), "id", "103"), "vehicle_id"));
        waitUntil(() -> shows(detail, "沪B24680"), 10000);
    }

    /** A vehicle picked before the change screen is recreated (e.g. rotated) is the one changed to. */
    @Test
    public void pickedVehicleIsChangedToAfterTheScreenIsRecreated() {
        openVehicleChange();

        CarChangeActivity before = follow(CarChangeActivity.class);
        row(before.findViewById(R.id.recycler), "沪B24680").performClick();
        CarChangeActivity change = recreateLast();
        waitUntil(() -> shows(change, "沪B24680"), 10000);
        click(change, "确定更换");

        waitUntil(change::isFinishing, 10000);
        assertEquals("13", State.text(State.find(server.state().list("cargo_loadings"), "id", "103"), "vehicle_id"));
    }

    /** Opens the waiting order's detail, its base info, and taps 更换车辆 once the vehicle shows. */
    private OrderDetailActivity openVehicleChange() {
        MainSijiActivity main = openTasksTab();
        row(list(main, OrderFragment.OrderWaitFragment.class), "待装货").performClick();
        OrderDetailActivity detail = follow(OrderDetailActivity.class);
        waitUntil(() -> shows(detail, "运单列表(1)"), 10000);
        click(detail, "基本信息");
        waitUntil(() -> shows(detail, "沪A12345") && shows(detail, "更换车辆"), 10000);
        click(detail, "更换车辆");
        return detail;
    }
}
