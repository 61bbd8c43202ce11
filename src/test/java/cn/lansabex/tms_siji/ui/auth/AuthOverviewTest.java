package cn.lansabex.tms_siji.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import cn.lansabex.tms_siji.AuthTestSupport;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.ui.main.me.setting.WebActivity2;
import server.State;

/** The certification overview: statuses per row, where each row leads, the avatar. */
public class AuthOverviewTest extends AuthTestSupport {

    private MyAuthInfoListActivity openOverview() {
        return openTracked(new Intent(RuntimeEnvironment.getApplication(), MyAuthInfoListActivity.class));
    }

    @Test
    public void rowsShowTheStatusesAndLeadToTheirScreens() {
        driver().addProperty("person_status", 3);
        driver().addProperty("driver_licence_status", 0);
        MyAuthInfoListActivity overview = openOverview();
        RecyclerView rows = overview.findViewById(R.id.authRecycler);
        assertEquals("张建国", text(overview, R.id.name));
        assertEquals("审核拒绝", rowText(rows, 0, R.id.tv_me_contact));
        assertEquals("待完善", rowText(rows, 1, R.id.tv_me_contact));
        assertEquals("已签约", rowText(rows, 2, R.id.tv_me_contact));
        assertEquals("审核通过", rowText(rows, 3, R.id.tv_me_contact));

        row(rows, 0).performClick(); // rejected real name: the ID card screen to correct it
        follow(IdentityCardActivity.class);
        row(rows, 1).performClick(); // the licence waits for the real name
        assertEquals("请先完成实名认证!", latestToast());
    }

    @Test
    public void signedContractOpensInTheWebScreen() throws Exception {
        RecyclerView rows = openOverview().findViewById(R.id.authRecycler);
        row(rows, 2).performClick();
        settle();
        WebActivity2 web = follow(WebActivity2.class);
        assertEquals("签约合同", web.getCenter_txt().getText().toString());
        String url = shadowOf((WebView) web.findViewById(R.id.mWebView)).getLastLoadedUrl();
        assertEquals(server.url() + "/esign/contract/carriage-1", url);
        try (InputStream in = new URL(url).openStream()) {
            String page = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            assertTrue(page, page.contains("张建国") && page.contains("已签署"));
        }
    }

    @Test
    public void pickedAvatarIsUploadedAndKept() throws Exception {
        MyAuthInfoListActivity overview = openOverview();
        overview.findViewById(R.id.ivMeHeader).performClick();
        pickFromAlbum(overview);
        String avatar = State.text(driver(), "avatar");
        assertTrue(avatar, avatar.startsWith(server.url() + "/files/driver/1_"));
        assertTrue(server.state().file(avatar.substring((server.url() + "/files/").length())).length > 0);
    }
}
