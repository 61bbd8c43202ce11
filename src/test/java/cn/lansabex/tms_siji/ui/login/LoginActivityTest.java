package cn.lansabex.tms_siji.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.lansabex.core.Api;
import cn.lansabex.core.utils.SharedPreferencesUtil;
import cn.lansabex.tms_siji.AppTestSupport;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.ui.main.MainSijiActivity;
import cn.lansabex.tms_siji.ui.main.me.setting.WebActivity2;

/** The login screen: password and SMS-code login, the privacy consent, the rules of the form. */
public class LoginActivityTest extends AppTestSupport {

    private static String pref(String key) {
        return (String) SharedPreferencesUtil.getData(RuntimeEnvironment.getApplication(), key, "");
    }

    private static void passwordLogin(LoginActivity login, String mobile, String password) {
        login.iv_change_type.performClick();
        type(login, R.id.phone_num, mobile);
        type(login, R.id.et_pwd_login, password);
        login.normal_login.performClick();
    }

    @Test
    public void passwordLoginWithTheSeededAccountOpensTheMainScreen() {
        LoginActivity login = openLogin();
        passwordLogin(login, SEED_MOBILE, SEED_PASSWORD);

        Intent main = nextStarted();
        assertEquals(MainSijiActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals(SEED_MOBILE, pref("mobile"));
        assertNotNull("the saved session is one the server issued",
                server.state().driverForSession(pref("id"), pref("token")));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStays() {
        LoginActivity login = openLogin();
        passwordLogin(login, SEED_MOBILE, "wrong-pwd");

        waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(login.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("", pref("token"));
    }

    @Test
    public void smsLoginWithTheCodeTheServerSent() {
        LoginActivity login = openLogin();
        type(login, R.id.phone_num, SEED_MOBILE);
        login.getcode.performClick();
        waitUntil(() -> server.state().lastSmsCode(SEED_MOBILE, "login") != null, 10000);
        waitUntil(() -> login.getcode.getText().toString().endsWith("秒后可重发"), 10000);

        type(login, R.id.verification_code, server.state().lastSmsCode(SEED_MOBILE, "login"));
        login.normal_login.performClick();

        assertEquals(MainSijiActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNotNull(server.state().driverForSession(pref("id"), pref("token")));
    }

    @Test
    public void withoutConsentNoLoginIsSent() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        tapDialogButton(DialogInterface.BUTTON_NEGATIVE);

        passwordLogin(login, SEED_MOBILE, SEED_PASSWORD);
        settle(1100); // also lets the login button take a second tap
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        AlertDialog askedAgain = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(consent, askedAgain);
        assertTrue(askedAgain.isShowing());

        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue((Boolean) SharedPreferencesUtil.getData(login, "index_policy_showed", false));
        login.normal_login.performClick();
        assertEquals(MainSijiActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theConsentLinksOpenThePolicyPage() {
        Robolectric.buildActivity(LoginActivity.class).setup();
        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        Spanned text = (Spanned) message.getText();
        ClickableSpan privacy = null;
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals("《隐私政策》")) {
                privacy = span;
            }
        }
        privacy.onClick(message);

        Intent page = nextStarted();
        assertEquals(WebActivity2.class.getName(), page.getComponent().getClassName());
        assertEquals("隐私政策", page.getStringExtra("title"));
        assertEquals(Api.privacyPolicy, page.getStringExtra("url"));
    }

    @Test
    public void emptyOrMalformedFieldsAreRefusedBeforeAnyRequest() {
        LoginActivity login = openLogin();
        login.normal_login.performClick();
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());

        type(login, R.id.phone_num, "1380013800");
        login.getcode.performClick();
        assertEquals("手机号格式不正确，请修改", ShadowToast.getTextOfLatestToast());
        settle(200);
        assertNull(server.state().lastSmsCode("1380013800", "login"));

        type(login, R.id.phone_num, SEED_MOBILE);
        type(login, R.id.verification_code, "123");
        settle(1100);
        login.normal_login.performClick();
        assertEquals("请输入4位短信验证码", ShadowToast.getTextOfLatestToast());

        login.iv_change_type.performClick();
        assertEquals(View.GONE, login.findViewById(R.id.ll_code).getVisibility());
        settle(1100); // the login button ignores a second tap within a second
        login.normal_login.performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("", pref("token"));
    }

    @Test
    public void anUnregisteredNumberIsSentToRegister() {
        LoginActivity login = openLogin();
        passwordLogin(login, "13900139000", SEED_PASSWORD);

        RegisterActivity register = follow();
        assertFalse(login.isFinishing());
        register.tvToLogin.performClick();
        assertTrue(register.isFinishing());
    }

    @Test
    public void anInvitedNumberIsSentToRegisterWithItsMobile() {
        LoginActivity login = openLogin();
        passwordLogin(login, "13700137000", SEED_PASSWORD); // invited in the seed, not registered

        Intent register = nextStarted();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertTrue(register.getStringExtra("data"), register.getStringExtra("data").contains("13700137000"));
    }
}
