package cn.lansabex.tms_siji.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

import cn.jpush.android.api.JPushInterface;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.ui.main.graborder.GrabTestSupport;
import cn.lansabex.tms_siji.ui.main.order.OrderFragment;
import server.State;

/** The main screen as sign-in leaves the driver on it: its start-up work and its four tabs. */
public class MainSijiTest extends GrabTestSupport {

    @Test
    public void startUpUploadsThePushIdShowsTheGuideAndHoldsFourTabs() {
        String rid = JPushInterface.getRegistrationID(main);
        assertFalse(rid.isEmpty());
        assertEquals(rid, State.text(server.state().driverById("1"), "registration_id"));
        assertEquals(MainGuideActivity.class.getName(), startedAtStart.get(0).getComponent().getClassName());

        ViewPager pager = main.findViewById(R.id.main_content);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());

        // the tasks tab's filter opens the drawer of the main screen
        main.setCurrentPage(1);
        fragment(OrderFragment.class).getView().findViewById(R.id.choose).performClick();
        DrawerLayout drawer = main.findViewById(R.id.drawer);
        waitFor(() -> {
            drawer.computeScroll(); // what each frame's drawing does to slide it in
            return drawer.isDrawerOpen(Gravity.END);
        });
    }
}
