package cn.lansabex.tms_siji.ui.main.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;

import cn.lansabex.tms_siji.AppTestSupport;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.ui.main.MainSijiActivity;
import cn.lansabex.tms_siji.ui.main.me.car.MyCarListActivity;
import cn.lansabex.tms_siji.ui.main.me.consignor.MyConsignorListActivity;
import cn.lansabex.tms_siji.ui.main.me.help.HelpCenterActivity;
import cn.lansabex.tms_siji.ui.main.me.setting.SettingActivity;

/** The me tab of the main screen: header, menu, contact service. */
public class MeTabTest extends AppTestSupport {
    private MainSijiActivity main;
    private MeFragment me;

    @Before
    public void openMeTab() {
        // signed in, the login screen starts the main screen
        main = open(signIn());
        tapTab(3);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) {
                me = (MeFragment) f;
            }
        }
        assertNotNull(me);
    }

    /** Taps a bottom tab; 3 is "我的". */
    private void tapTab(int index) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.main_tabLayout)).getChildAt(0);
        tabs.getChildAt(index).performClick();
    }

    private String text(int id) {
        return ((TextView) me.view.findViewById(id)).getText().toString();
    }

    private void tapRow(String title) {
        RecyclerView menu = me.view.findViewById(R.id.meRecycler);
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            if (title.equals(rowText(menu, i, R.id.tv_me_title))) {
                row(menu, i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void headerShowsTheSeededDriver() {
        // the certification label is set only from the getPersonalInfo answer
        waitUntil(() -> "审核通过".equals(text(R.id.tvStatus)), 10000);
        assertEquals("张建国", text(R.id.tvMeName));
        assertEquals("13800138000", text(R.id.tvMePhone));
    }

    @Test
    public void contactServiceDialsTheServiceLine() {
        tapRow("联系客服");
        Intent dial = startedOf(Intent.ACTION_DIAL);
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    @Test
    public void menuOpensVehiclesConsignorsHelpAndSettings() {
        tapRow("车辆信息");
        startedOf(MyCarListActivity.class.getName());
        tapRow("我的委托人");
        startedOf(MyConsignorListActivity.class.getName());
        tapRow("帮助中心");
        startedOf(HelpCenterActivity.class.getName());
        me.view.findViewById(R.id.fl_right).performClick();
        startedOf(SettingActivity.class.getName());
    }

    @Test
    public void statusFollowsTheCertificationState() {
        JsonObject driver = server.state().driverByMobile("13800138000");
        driver.addProperty("sign_status", 0);
        try {
            tapTab(0);
            tapTab(3);
            waitUntil(() -> "未签约".equals(text(R.id.tvStatus)), 10000);
        } finally {
            driver.addProperty("sign_status", 1);
        }
    }
}
