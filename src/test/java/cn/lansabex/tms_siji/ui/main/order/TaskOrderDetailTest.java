package cn.lansabex.tms_siji.ui.main.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.ui.main.MainSijiActivity;
import server.State;

/** The order detail (OrderDetailActivity): its waybills, base info and cancelling the order. */
public class TaskOrderDetailTest extends TaskTestSupport {

    @Test
    public void cancellingAnOrderRemovesItFromTheWaitingList() {
        MainSijiActivity main = openTasksTab();
        RecyclerView waiting = list(main, OrderFragment.OrderWaitFragment.class);
        row(waiting, "待装货").performClick();
        OrderDetailActivity detail = follow(OrderDetailActivity.class);
        waitUntil(() -> detail.findViewById(R.id.bottomBar).isShown(), 10000);

        detail.findViewById(R.id.accept).performClick();
        confirmPrompt();

        waitUntil(detail::isFinishing, 10000);
        assertEquals(70, status("WB202406010003"));
        waitUntil(() -> rows(waiting, "待装货") == 0, 10000);
        click(main, "已取消");
        row(list(main, OrderFragment.OrderCancelFragment.class), "共1单");
    }

    @Test
    public void orderWithALoadedWaybillOffersUnloadingButNoCancel() {
        MainSijiActivity main = openTasksTab();
        row(list(main, OrderFragment.OrderWaitFragment.class), "已装货").performClick();
        OrderDetailActivity detail = follow(OrderDetailActivity.class);
        waitUntil(() -> shows(detail, "卸货结算"), 10000);

        assertEquals(View.GONE, detail.findViewById(R.id.bottomBar).getVisibility());
        click(detail, "基本信息");
        waitUntil(() -> shows(detail, "沪A12345"), 10000);
        assertFalse(detail.findViewById(R.id.groupChangeCar).isShown());
    }
}
