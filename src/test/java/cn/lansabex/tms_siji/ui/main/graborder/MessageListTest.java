package cn.lansabex.tms_siji.ui.main.graborder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;

import org.junit.Test;

import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.ui.main.me.consignor.MyConsignorListActivity;
import server.State;

/** The message centre: its four tabs, reading one message, reading all. */
public class MessageListTest extends GrabTestSupport {

    private static RecyclerView page(MessageListActivity messages, int position) {
        for (Fragment f : messages.getSupportFragmentManager().getFragments()) {
            if (f instanceof MsgFragment && ((MsgFragment) f).position == position) {
                return f.getView().findViewById(R.id.msgRecycler);
            }
        }
        throw new AssertionError("no page " + position);
    }

    @Test
    public void readingAMessageMarksItReadAndOpensItsOrder() {
        grabView().findViewById(R.id.fl_right).performClick();
        MessageListActivity messages = followTracked();
        TabLayout tabs = messages.findViewById(R.id.msgTabLayout);
        waitFor(() -> "配载(1)".contentEquals(tabs.getTabAt(0).getText()));
        assertEquals("公告(1)", tabs.getTabAt(1).getText().toString());
        RecyclerView stowage = page(messages, 0);
        waitFor(() -> rowWith(stowage, "新货源提醒") != null);
        assertEquals(View.VISIBLE, rowWith(stowage, "新货源提醒").findViewById(R.id.dian).getVisibility());

        rowWith(stowage, "新货源提醒").performClick();
        waitFor(() -> "配载".contentEquals(tabs.getTabAt(0).getText()));
        assertEquals("1", State.text(message("9001"), "is_read"));
        assertNotEquals(View.VISIBLE, rowWith(stowage, "新货源提醒").findViewById(R.id.dian).getVisibility());
        // its link: the open order it announced
        GrabOrderDetailActivity detail = followTracked();
        assertEquals("CL202406010001", detail.getCenter_txt().getText().toString());
    }

    @Test
    public void systemTabLinksToConsignorsAndAllCanBeRead() {
        MessageListActivity messages = openTracked(
                new Intent(main, MessageListActivity.class).putExtra("from", 3));
        assertEquals(3, ((ViewPager) messages.findViewById(R.id.msgViewPager)).getCurrentItem());
        RecyclerView system = page(messages, 3);
        waitFor(() -> rowWith(system, "委托人邀请") != null);
        rowWith(system, "委托人邀请").performClick();
        assertEquals(MyConsignorListActivity.class.getName(), nextScreen().getComponent().getClassName());

        messages.getRight_txt().performClick();
        TabLayout tabs = messages.findViewById(R.id.msgTabLayout);
        waitFor(() -> "公告".contentEquals(tabs.getTabAt(1).getText()));
        for (JsonElement m : server.state().list("messages")) {
            assertEquals("1", State.text(m.getAsJsonObject(), "is_read"));
        }
        assertNotNull(rowWith(system, "委托人邀请"));
        assertNotEquals(View.VISIBLE, rowWith(system, "委托人邀请").findViewById(R.id.dian).getVisibility());
    }
}
