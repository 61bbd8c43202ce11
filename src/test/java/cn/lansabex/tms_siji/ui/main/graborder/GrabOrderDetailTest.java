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

    /** Opens the seeded open order's detail and waits for its waybill tab. */
    private GrabOrderDetailActivity openDetail() {
        rowWith(grabList(), "日用百货").performClick();
        GrabOrderDetailActivity detail = followTracked();
        TabLayout tabs = detail.findViewById(R.id.tabLayout);
        waitFor(() -> tabs.getTabCount() == 2 && "运单列表(1)".contentEquals(tabs.getTabAt(0).getText()));
        return detail;
    }
}
