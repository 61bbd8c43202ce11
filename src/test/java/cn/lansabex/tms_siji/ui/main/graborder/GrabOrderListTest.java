package cn.lansabex.tms_siji.ui.main.graborder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;

import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.ui.auth.MyAuthInfoListActivity;

/** The home tab of the main screen, its call button and the load/unload board. */
public class GrabOrderListTest extends GrabTestSupport {

    @Test
    public void homeListShowsOpenOrdersAndFilters() {
        RecyclerView list = grabList();
        assertEquals(3, count(list));
        // newest assignment first: the consignor's order, then 102, then 101
        View first = row(list, 0);
        assertEquals("五金配件", text(first, R.id.goodsType));
        assertEquals("委托人", text(first, R.id.tagType));
        View last = row(list, 2);
        assertEquals("日用百货", text(last, R.id.goodsType));
        assertEquals("上海市浦东新区", text(last, R.id.cityFrom));
        assertEquals("176km", text(last, R.id.distance));
        assertEquals("上海示例物流有限公司", text(last, R.id.company));
        // two waybills of the driver wait to be loaded; three messages are unread
        assertEquals(View.VISIBLE, grabView().findViewById(R.id.floatButton).getVisibility());
        assertEquals("2", text(grabView(), R.id.count));
        assertEquals(View.VISIBLE, grabView().findViewById(R.id.right_img_dot).getVisibility());

        grabView().findViewById(R.id.orderType).performClick();
        grabView().findViewById(R.id.normal).performClick();
        waitFor(() -> count(list) == 2);
        assertEquals("普通单", text(grabView(), R.id.orderType));
        assertNotNull(rowWith(list, "冷冻食品"));
        assertNotNull(rowWith(list, "日用百货"));

        grabView().findViewById(R.id.orderPrepareTime).performClick();
        waitFor(() -> "日用百货".equals(text(row(list, 0), R.id.goodsType)));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        // 50 more open orders than the seed's: the first page holds 50, the rest come on page 2
        JsonArray loadings = server.state().list("cargo_loadings");
        for (int i = 0; i < 50; i++) {
            JsonObject copy = loading("101").deepCopy();
            copy.addProperty("id", 1000 + i);
            copy.addProperty("cargo_loading_sn", "CL2024060199" + (10 + i));
            loadings.add(copy);
        }
        SmartRefreshLayout refresh = grabView().findViewById(R.id.refresh);
        RecyclerView list = grabList();
        refresh.autoRefresh();
        waitFor(() -> count(list) == 50);

        // the driver scrolls down to the end of the list
        row(list, 49);
        waitFor(() -> count(list) == 53);
        assertNotNull(rowWith(list, "五金配件"));
    }

    @Test
    public void rowsShowTheDistanceFromTheDevicesFix() {
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(31.2397);
        here.setLongitude(121.4998);
        here.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);

        RecyclerView list = grabList();
        ((SmartRefreshLayout) grabView().findViewById(R.id.refresh)).autoRefresh();
        waitFor(() -> text(rowWith(list, "日用百货"), R.id.fromDistance).matches("距您约\\d+\\.\\dkm"));
    }

    @Test
    public void authBannerShowsWhileTheContractIsUnsigned() {
        assertEquals(View.GONE, grabView().findViewById(R.id.groupToAuthen).getVisibility());
        server.state().driverById("1").addProperty("sign_status", 0);
        ((SmartRefreshLayout) grabView().findViewById(R.id.refresh)).autoRefresh();
        waitFor(() -> grabView().findViewById(R.id.groupToAuthen).getVisibility() == View.VISIBLE);
        grabView().findViewById(R.id.groupToAuthen).performClick();
        assertEquals(MyAuthInfoListActivity.class.getName(), nextScreen().getComponent().getClassName());

        // taking an outer order asks for the contract first
        rowWith(grabList(), "日用百货").findViewById(R.id.acceptOrder).performClick();
        waitForDialog("您需要完善签约信息才可接单哦");
    }

    @Test
    public void phoneIconDialsTheStaff() {
        rowWith(grabList(), "冷冻食品").findViewById(R.id.logoPhoneCall).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900139001", dial.getDataString());
    }

    @Test
    public void floatButtonOpensTheLoadUnloadBoard() {
        grabView().findViewById(R.id.floatButton).performClick();
        WaitLoadUnLoadOrderActivity board = followTracked();
        RecyclerView rows = board.findViewById(R.id.recycler);
        waitFor(() -> count(rows) > 0);
        // each loading in transit is a group followed by its waybills waiting to load
        assertNotNull(rowWith(rows, "CL202406010003"));
        assertNotNull(rowWith(rows, "CL202406010004"));
        assertTrue(rowWith(rows, "完成装货") != null);
    }
}
