package cn.lansabex.tms_siji.ui.main.graborder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.ui.main.order.GoodsDetailsActivity;
import cn.lansabex.tms_siji.ui.main.order.LookRouteActivity;

/** The open order's detail: loading, waybill, goods and route. */
public class GrabOrderDetailTest extends GrabTestSupport {

    @Test
    public void detailShowsWaybillsThenWaybillAndGoods() {
        GrabOrderDetailActivity detail = openDetail();
        assertEquals("CL202406010001", detail.getCenter_txt().getText().toString());
        assertTrue(text(detail.getWindow().getDecorView(), R.id.countDown).matches("\\d+:\\d\\d:\\d\\d"));

        RecyclerView waybills = detail.findViewById(R.id.recycler);
        row(waybills, 0).performClick();
        GrabTransOrderDetailActivity waybill = followTracked();
        waitFor(() -> "李经理".equals(text(waybill.findViewById(R.id.scroll), R.id.fromName)));
        assertEquals("王主管", text(waybill.findViewById(R.id.scroll), R.id.toName));
        assertEquals("日用百货", text(waybill.findViewById(R.id.scroll), R.id.goodsName));

        waybill.findViewById(R.id.lookRoute).performClick();
        assertEquals(LookRouteActivity.class.getName(), nextStarted().getComponent().getClassName());

        waybill.findViewById(R.id.tagGoodsDetail).performClick();
        GoodsDetailsActivity goods = followTracked();
        RecyclerView goodsList = goods.findViewById(R.id.recycler);
        waitFor(() -> count(goodsList) == 2);
        assertTrue(hasText(row(goodsList, 1), "纸制品"));
    }

    /** When a waybill's details fail to load, tapping its number or phone does not crash. */
    @Test
    public void waybillWhoseDetailsFailToLoadStaysUsable() {
        GrabOrderDetailActivity detail = openDetail();
        loading("101").addProperty("driver_id", "2"); // taken meanwhile: the waybill's details fail

        row((RecyclerView) detail.findViewById(R.id.recycler), 0).performClick();
        GrabTransOrderDetailActivity waybill = followTracked();
        waitFor(() -> waybill.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        waybill.findViewById(R.id.transOrderNum).performClick();
        waybill.findViewById(R.id.fromCallNum).performClick();
        assertFalse(waybill.isFinishing());
    }

    @Test
    public void detailOfAnOrderTakenMeanwhileCloses() {
        loading("102").addProperty("driver_id", "2");
        rowWith(grabList(), "冷冻食品").performClick();
        GrabOrderDetailActivity detail = followTracked();
        waitFor(detail::isFinishing);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.empty).getVisibility());
    }

    /** The detail still shows the order after the screen is recreated (e.g. rotated). */
    @Test
    public void detailStillShowsAfterTheScreenIsRecreated() {
        openDetail();
        GrabOrderDetailActivity detail = recreateLast();
        TabLayout tabs = detail.findViewById(R.id.tabLayout);
        waitFor(() -> tabs.getTabCount() == 2 && "运单列表(1)".contentEquals(tabs.getTabAt(0).getText()));
        assertEquals("CL202406010001", detail.getCenter_txt().getText().toString());
    }

    /** Tapping the company before the details have loaded does nothing; the details still load. */
    @Test
    public void tappingTheCompanyBeforeTheDetailsHaveLoadedDoesNothing() {
        rowWith(grabList(), "日用百货").performClick();
        GrabOrderDetailActivity detail;
        synchronized (server.state()) { // the server answers only after the tap
            detail = followTracked();
            detail.findViewById(R.id.company).performClick();
        }
        waitFor(() -> "上海示例物流有限公司".equals(text(detail.getWindow().getDecorView(), R.id.company)));
        assertFalse(detail.isFinishing());
    }

    /** The goods still show after the goods screen is recreated (e.g. rotated). */
    @Test
    public void goodsStillShowAfterTheScreenIsRecreated() {
        openWaybill().findViewById(R.id.tagGoodsDetail).performClick();
        GoodsDetailsActivity first = followTracked();
        waitFor(() -> count(first.findViewById(R.id.recycler)) == 2);
        RecyclerView goods = recreateLast().findViewById(R.id.recycler);
        waitFor(() -> count(goods) == 2);
        assertTrue(hasText(row(goods, 1), "纸制品"));
    }

    /** The route keeps its addresses after the screen is recreated, and swapping them still works. */
    @Test
    public void routeKeepsItsAddressesAfterTheScreenIsRecreated() {
        openWaybill().findViewById(R.id.lookRoute).performClick();
        followTracked();
        View route = recreateLast().getWindow().getDecorView();
        route.findViewById(R.id.fromToChangeLogo).performClick();
        assertEquals("浙江省杭州市萧山区市心路200号", text(route, R.id.from));
        assertEquals("上海市浦东新区申江路100号", text(route, R.id.to));
    }

    /** Opens the seeded open order's detail and waits for its waybill tab. */
    private GrabOrderDetailActivity openDetail() {
        rowWith(grabList(), "日用百货").performClick();
        GrabOrderDetailActivity detail = followTracked();
        TabLayout tabs = detail.findViewById(R.id.tabLayout);
        waitFor(() -> tabs.getTabCount() == 2 && "运单列表(1)".contentEquals(tabs.getTabAt(0).getText()));
        return detail;
    }

    /** Opens the open order's waybill from its detail and waits for the waybill's details. */
    private GrabTransOrderDetailActivity openWaybill() {
        GrabOrderDetailActivity detail = openDetail();
        row((RecyclerView) detail.findViewById(R.id.recycler), 0).performClick();
        GrabTransOrderDetailActivity waybill = followTracked();
        waitFor(() -> "李经理".equals(text(waybill.findViewById(R.id.scroll), R.id.fromName)));
        return waybill;
    }
}
