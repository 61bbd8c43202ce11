package cn.lansabex.tms_siji.ui.main.order;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.ui.main.MainSijiActivity;

/** The tasks tab (OrderFragment): its three lists and the filter drawer. */
public class TaskListTest extends TaskTestSupport {

    @Test
    public void takenOrderShowsInWaitingListAndOpensItsDetail() {
        MainSijiActivity main = openTasksTab();
        RecyclerView waiting = list(main, OrderFragment.OrderWaitFragment.class);

        row(waiting, "待装货").performClick();

        OrderDetailActivity detail = follow(OrderDetailActivity.class);
        waitUntil(() -> shows(detail, "运单列表(1)"), 10000);
        assertTrue(shows(detail, "CL202406010003"));
    }

    @Test
    public void filterByOrderNumberKeepsOnlyThatOrder() {
        MainSijiActivity main = openTasksTab();
        RecyclerView waiting = list(main, OrderFragment.OrderWaitFragment.class);
        row(waiting, "待装货");

        click(main, "筛选");
        ((EditText) main.findViewById(R.id.editOrderNum)).setText("0004");
        main.findViewById(R.id.confirm).performClick();

        waitUntil(() -> rows(waiting, "共1单") == 1, 10000);
        assertTrue(find(row(waiting, "共1单"), "已装货") != null);
    }

    @Test
    public void filterFromNowOnDropsOrdersThatLeftEarlier() {
        MainSijiActivity main = openTasksTab();
        RecyclerView waiting = list(main, OrderFragment.OrderWaitFragment.class);
        row(waiting, "待装货");

        click(main, "筛选");
        main.findViewById(R.id.timeFrom).performClick();
        settle(100);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        main.findViewById(R.id.confirm).performClick();

        waitUntil(() -> rows(waiting, "待装货") + rows(waiting, "已装货") == 0, 10000);
        assertTrue(((TextView) main.findViewById(R.id.timeFrom)).getText().length() > 0);
    }

    @Test
    public void deliveredOrderIsOnTheSecondTab() {
        MainSijiActivity main = openTasksTab();
        click(main, "已送达");

        RecyclerView delivered = list(main, OrderFragment.OrderFinishFragment.class);
        row(delivered, "已收货");
    }

    /** A status chosen in the filter of the first tab does not filter the second tab. */
    @Test
    public void statusChosenOnTheFirstTabDoesNotFilterTheSecond() {
        MainSijiActivity main = openTasksTab();
        row(list(main, OrderFragment.OrderWaitFragment.class), "待装货");
        click(main, "筛选");
        main.findViewById(R.id.stateWaitLoad).performClick();
        main.findViewById(R.id.confirm).performClick();
        settle(1100); // 筛选 passes one tap a second
        click(main, "已送达");
        RecyclerView delivered = list(main, OrderFragment.OrderFinishFragment.class);
        click(main, "筛选"); // shows 全部 for this tab
        main.findViewById(R.id.confirm).performClick();
        waitUntil(() -> rows(delivered, "已收货") > 0, 10000);
    }
}
