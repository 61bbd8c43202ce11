package cn.lansabex.tms_siji.ui.main.me.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.Dispatcher;

import cn.lansabex.tms_siji.AppTestSupport;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.model.QuestionModel;
import cn.lansabex.tms_siji.ui.main.graborder.NoticeDetailsActivity;
import server.State;

/** Help centre: question search and answer, video tutorials, the beginner guide video. */
public class HelpCenterTest extends AppTestSupport {
    private HelpCenterActivity help;
    private RecyclerView questions;

    @Before
    public void openHelpCentre() {
        signIn();
        // as the me tab's "帮助中心" row starts it
        help = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
        questions = help.findViewById(R.id.questionRecycler);
        waitUntil(() -> titles().size() == 4, 10000);
    }

    @SuppressWarnings("unchecked")
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (QuestionModel q : ((BaseQuickAdapter<QuestionModel, ?>) questions.getAdapter()).getData()) {
            titles.add(q.getTitle());
        }
        return titles;
    }

    private void search(String text) {
        EditText box = help.findViewById(R.id.etSearchQa);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static int views(String videoId) {
        return Integer.parseInt(State.text(State.find(server.state().list("videos"), "video_id", videoId), "views"));
    }

    @Test
    public void searchListsOnlyMatchingQuestionsAndOpensTheAnswer() throws Exception {
        search("密码");
        List<String> matching = Arrays.asList("如何修改登录密码？", "忘记登录密码怎么办？");
        waitUntil(() -> titles().equals(matching), 10000);
        assertEquals("忘记登录密码怎么办？", rowText(questions, 1, R.id.tv_me_title));

        row(questions, 1).performClick();
        NoticeDetailsActivity answer = open(startedOf(NoticeDetailsActivity.class.getName()));
        assertEquals("忘记登录密码怎么办？", ((TextView) answer.findViewById(R.id.desc)).getText().toString());
        String page = shadowOf((WebView) answer.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("用注册手机号接收验证码后重设密码"));
        assertTrue(page, page.contains("file:///android_asset/snow.css"));
        try (InputStream css = answer.getAssets().open("snow.css")) {
            assertTrue(css.read() >= 0);
        }
    }

    @Test
    public void searchWithoutMatchShowsTheEmptyListAndDeleteListsAllAgain() {
        search("发票");
        waitUntil(() -> titles().isEmpty()
                && ((BaseQuickAdapter<?, ?>) questions.getAdapter()).getEmptyView() != null, 10000);
        help.findViewById(R.id.ivDel).performClick();
        waitUntil(() -> titles().size() == 4, 10000);
        assertEquals("", ((EditText) help.findViewById(R.id.etSearchQa)).getText().toString());
    }

    /** Deleting the search before it answers lists each question once. */
    @Test
    public void deletingTheSearchBeforeItAnswersListsEachQuestionOnce() {
        search("密码");
        help.findViewById(R.id.ivDel).performClick();
        Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        waitUntil(() -> calls.runningCallsCount() == 0, 10000);
        settle(100);
        assertEquals(4, titles().size());
    }

    @Test
    public void videoTutorialPlaysAVideoOfTheTypeAndCountsTheView() {
        RecyclerView banner = help.findViewById(R.id.bannerRecycler);
        assertEquals("视频教程", rowText(banner, 2, R.id.tv_help_title));
        row(banner, 2).performClick();
        VideoHelpActivity tutorials = open(startedOf(VideoHelpActivity.class.getName()));

        // the first tab is the first video type, "新手入门", with its two videos
        VideoListFragment first = (VideoListFragment) tutorials.fragments.get(0);
        RecyclerView videos = first.view.findViewById(R.id.videoOrderlist);
        waitUntil(() -> first.totalList.size() == 2, 10000);
        assertEquals("如何注册和登录", rowText(videos, 0, R.id.tvVideoTitle));

        int before = views("1");
        row(videos, 0).performClick();
        ShowVideoActivity player = open(startedOf(ShowVideoActivity.class.getName()));
        waitUntil(() -> views("1") == before + 1, 10000);
        VideoView video = player.findViewById(R.id.video_view);
        assertEquals(server.url() + "/help/media/video1.mp4", shadowOf(video).getVideoPath());
    }

    @Test
    public void beginnerGuidePlaysTheGuideVideo() {
        RecyclerView banner = help.findViewById(R.id.bannerRecycler);
        assertEquals("新手引导", rowText(banner, 1, R.id.tv_help_title));
        row(banner, 1).performClick();
        Dialog guide = ShadowDialog.getLatestDialog();
        waitUntil(() -> guide.findViewById(R.id.video_co) != null, 10000);

        int before = views("3");
        guide.findViewById(R.id.video_co).performClick();
        waitUntil(() -> views("3") == before + 1, 10000);
        VideoView video = guide.findViewById(R.id.videoView);
        assertEquals(server.url() + "/help/media/guide.mp4", shadowOf(video).getVideoPath());
    }

    @Test
    public void floatingButtonDialsTheServiceLine() {
        help.findViewById(R.id.floating_ll).performClick();
        assertEquals("tel:400-000-0000", startedOf(Intent.ACTION_DIAL).getDataString());
    }
}
