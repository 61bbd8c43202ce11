package cn.lansabex.tms_siji.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.RuntimeEnvironment;

import cn.lansabex.core.utils.MD5Utils;
import cn.lansabex.core.utils.SharedPreferencesUtil;
import cn.lansabex.tms_siji.AppTestSupport;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.ui.main.MainSijiActivity;
import cn.lansabex.tms_siji.ui.main.me.setting.AccountManagerActivity;

/**
 * ForgetPwdActivity: forgotten password (from the login screen) and changed password (from the
 * account screen). Both change the account's password, so they run in name order: the change
 * signs in with the seeded password first.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginForgetPwdTest extends AppTestSupport {

    /** Step 1 with the code the server sent for purpose, then step 2 with the new password. */
    private static void verifyAndSetPassword(ForgetPwdActivity screen, String purpose, String password) {
        screen.getcode.performClick();
        waitUntil(() -> server.state().lastSmsCode(SEED_MOBILE, purpose) != null, 10000);
        type(screen, R.id.verification_code, server.state().lastSmsCode(SEED_MOBILE, purpose));
        screen.tvNext.performClick();
        waitUntil(() -> screen.findViewById(R.id.step2).getVisibility() == View.VISIBLE, 10000);

        type(screen, R.id.et_pwd_login, password);
        type(screen, R.id.et_pwd_login2, password);
        settle(1100); // tvNext ignores a second tap within a second
        screen.tvNext.performClick();
    }

    @Test
    public void changingThePasswordFromTheAccountScreenSignsOut() {
        signIn();
        AccountManagerActivity account = open(new Intent(RuntimeEnvironment.getApplication(), AccountManagerActivity.class));
        account.findViewById(R.id.tvChangePwd).performClick();
        ForgetPwdActivity screen = follow();
        assertEquals(SEED_MOBILE, screen.phone_num.getText().toString());

        verifyAndSetPassword(screen, "uppwd", "change88");

        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("", SharedPreferencesUtil.getData(screen, "token", ""));
        assertEquals(MD5Utils.encode("change88"), server.state().driverByMobile(SEED_MOBILE).get("password").getAsString());
    }

    @Test
    public void forgettingThePasswordChangesWhatTheNextLoginAccepts() {
        LoginActivity login = openLogin();
        login.iv_change_type.performClick();
        login.tv_register_or_forgot_pwd.performClick();
        ForgetPwdActivity screen = follow();
        type(screen, R.id.phone_num, SEED_MOBILE);

        verifyAndSetPassword(screen, "repwd", "newpass99");
        waitUntil(screen::isFinishing, 10000);

        type(login, R.id.phone_num, SEED_MOBILE);
        type(login, R.id.et_pwd_login, "newpass99");
        login.normal_login.performClick();
        assertEquals(MainSijiActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }
}
