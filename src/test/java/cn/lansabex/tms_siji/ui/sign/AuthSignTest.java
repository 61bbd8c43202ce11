package cn.lansabex.tms_siji.ui.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.lansabex.tms_siji.AuthTestSupport;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.ui.auth.MyAuthInfoListActivity;
import server.State;

/** Signing the carriage contract in the e-sign page, from the certification overview. */
public class AuthSignTest extends AuthTestSupport {

    /** The page at url, as the WebView's engine would fetch it. */
    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }

    private static String first(String regex, String page) {
        Matcher m = Pattern.compile(regex).matcher(page);
        assertTrue(page, m.find());
        return m.group(1);
    }

    @Test
    public void signingInThePageMarksTheContractSigned() throws Exception {
        driver().addProperty("sign_status", 0);
        MyAuthInfoListActivity overview =
                openTracked(new Intent(RuntimeEnvironment.getApplication(), MyAuthInfoListActivity.class));
        RecyclerView rows = overview.findViewById(R.id.authRecycler);
        assertEquals("未签约", rowText(rows, 2, R.id.tv_me_contact));
        row(rows, 2).performClick();
        settle();
        SignActivity sign = follow(SignActivity.class);

        // the X5 view hosts the system WebView; the page is the stand-in server's
        WebView web = (WebView) ((com.tencent.smtt.sdk.WebView) sign.findViewById(R.id.webview)).getChildAt(0);
        WebViewClient client = shadowOf(web).getWebViewClient();
        String pageUrl = shadowOf(web).getLastLoadedUrl();
        assertTrue(pageUrl, pageUrl.startsWith(server.url() + "/esign/carriage/"));
        String page = fetch(pageUrl);
        assertTrue(page.contains("张建国"));

        // the driver taps "同意并签署": the screen loads the http link itself
        String signUrl = URI.create(pageUrl).resolve(first("id='sign' href='([^']+)'", page)).toString();
        assertTrue(client.shouldOverrideUrlLoading(web, signUrl));
        assertEquals(signUrl, shadowOf(web).getLastLoadedUrl());
        String back = first("location.href='([^']+)'", fetch(signUrl));
        assertEquals(1, driver().get("sign_status").getAsInt());

        // the signed page hands back through the app's scheme
        assertTrue(client.shouldOverrideUrlLoading(web, back));
        assertEquals("签署结果： 签署成功", latestToast());
        assertTrue(sign.isFinishing());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "zhidanhyb.chengyun.sign.result".equals(i.getAction())));
        closeFinished();
        assertEquals("已签约", rowText(rows, 2, R.id.tv_me_contact));
        assertEquals("carriage-1", State.text(driver(), "carriage_contract_file_id"));
        // the link was for one signing only
        assertTrue(fetch(pageUrl).contains("签署链接已失效"));
    }
}
