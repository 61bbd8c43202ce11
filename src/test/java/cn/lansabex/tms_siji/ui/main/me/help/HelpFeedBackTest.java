package cn.lansabex.tms_siji.ui.main.me.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.lansabex.tms_siji.AppTestSupport;
import cn.lansabex.tms_siji.R;

/** Feedback: submit, the handled/unhandled lists with their filter, the detail. */
public class HelpFeedBackTest extends AppTestSupport {

    @Before
    public void signInFirst() {
        signIn();
    }

    /** The list of tab index of the feedback screen, once it has loaded. */
    private static FeedBackListFragment page(MyFeedBackActivity mine, int index) {
        FeedBackListFragment page = (FeedBackListFragment) mine.fragments.get(index);
        waitUntil(() -> !page.firstOpen, 10000);
        return page;
    }

    private static java.util.List<?> rows(FeedBackListFragment page) {
        RecyclerView list = page.view.findViewById(R.id.rv_orderlist);
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    private static void tapText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                tapText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    @Test
    public void submittedFeedbackShowsInTheUnhandledList() {
        // as the help centre's "意见反馈" banner starts it
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        assertEquals("13800138000", ((EditText) feedback.findViewById(R.id.et_mobile_feed)).getText().toString());
        ((EditText) feedback.findViewById(R.id.et_content_feed)).setText("希望增加夜间模式");
        feedback.findViewById(R.id.feed_submit).performClick();

        MyFeedBackActivity mine = open(startedOf(MyFeedBackActivity.class.getName()));
        assertTrue(feedback.isFinishing());
        tapText(mine.findViewById(R.id.allOrder_tabLayout), "未处理");
        FeedBackListFragment unhandled = page(mine, 1);
        RecyclerView list = unhandled.view.findViewById(R.id.rv_orderlist);
        assertEquals(1, rows(unhandled).size());
        assertEquals("希望增加夜间模式", rowText(list, 0, R.id.des));
        assertEquals("13800138000", rowText(list, 0, R.id.phone));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.reply).getVisibility());
    }

    @Test
    public void emptyFeedbackIsRefused() {
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        int before = server.state().list("feedback").size();
        feedback.findViewById(R.id.feed_submit).performClick();
        waitUntil(() -> "请填写您宝贵的意见".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(before, server.state().list("feedback").size());
        assertNull(shadowOf(feedback).getNextStartedActivity());
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void handledFeedbackShowsTheReplyAndItsDetail() {
        // as FeedBackActivity's "我的反馈" starts it; the first tab is "已处理"
        MyFeedBackActivity mine = Robolectric.buildActivity(MyFeedBackActivity.class).setup().get();
        FeedBackListFragment handled = page(mine, 0);
        RecyclerView list = handled.view.findViewById(R.id.rv_orderlist);
        assertEquals(1, rows(handled).size());
        assertEquals("感谢反馈，已优化图片压缩，上传速度已提升。", rowText(list, 0, R.id.reply));

        row(list, 0).performClick();
        FeedBackDetailActivity detail = open(startedOf(FeedBackDetailActivity.class.getName()));
        RecyclerView rows = detail.findViewById(R.id.detailsRecycler);
        assertEquals(5, rows.getAdapter().getItemCount());
        assertEquals("回复内容", rowText(rows, 4, R.id.details_title));
        assertEquals("感谢反馈，已优化图片压缩，上传速度已提升。", rowText(rows, 4, R.id.details_value_v));
    }

    @Test
    public void filterByAnotherMobileEmptiesTheList() {
        MyFeedBackActivity mine = Robolectric.buildActivity(MyFeedBackActivity.class).setup().get();
        FeedBackListFragment handled = page(mine, 0);
        assertEquals(1, rows(handled).size());

        mine.getRight_txt().performClick();
        ((EditText) mine.findViewById(R.id.etMobile)).setText("139");
        mine.findViewById(R.id.tvComplete).performClick();
        waitUntil(() -> rows(handled).isEmpty(), 10000);
        assertEquals("139", handled.getParams().urlParamsMap.get("mobile").get(0));
    }

    /** A filter typed into the drawer but closed without 完成 does not filter the next page. */
    @Test
    public void filterClosedWithoutCompletingDoesNotFilterTheNextPage() {
        JsonArray all = server.state().list("feedback");
        for (int i = 0; i < 15; i++) { // a second page of handled feedback
            all.add(all.get(0).deepCopy());
        }
        try {
            MyFeedBackActivity mine = Robolectric.buildActivity(MyFeedBackActivity.class).setup().get();
            FeedBackListFragment handled = page(mine, 0);
            DrawerLayout drawer = mine.findViewById(R.id.drawerLayout);
            mine.getRight_txt().performClick();
            waitFor(() -> { drawer.computeScroll(); return drawer.isDrawerOpen(Gravity.END); }); // slides open
            ((EditText) mine.findViewById(R.id.etMobile)).setText("139");
            mine.onBackPressed(); // closes the drawer, 完成 not tapped
            waitFor(() -> { drawer.computeScroll(); return !drawer.isDrawerOpen(Gravity.END); }); // slides shut

            RecyclerView list = handled.view.findViewById(R.id.rv_orderlist);
            list.scrollToPosition(14); // the end of the first page: the next one loads
            row(list, 14);
            waitUntil(() -> rows(handled).size() == 16, 10000);
        } finally {
            for (int i = 0; i < 15; i++) {
                all.remove(all.size() - 1);
            }
        }
    }
}
