package cn.lansabex.tms_siji.ui.main.me.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.lansabex.core.utils.SharedPreferencesUtil;
import cn.lansabex.tms_siji.AppTestSupport;
import cn.lansabex.tms_siji.R;

/** ChangePhoneActivity, opened from the account screen: the old number's code, then the new one's. */
public class LoginChangePhoneTest extends AppTestSupport {
    private static final String NEW_MOBILE = "13700137000";

    @Test
    public void changingThePhoneChangesTheAccountsNumber() {
        signIn();
        AccountManagerActivity account = open(new Intent(RuntimeEnvironment.getApplication(), AccountManagerActivity.class));
        account.findViewById(R.id.tvChangePhone).performClick();
        ChangePhoneActivity screen = follow();

        screen.getcode.performClick();
        waitUntil(() -> server.state().lastSmsCode(SEED_MOBILE, "oldtel") != null, 10000);
        type(screen, R.id.verification_code, server.state().lastSmsCode(SEED_MOBILE, "oldtel"));
        screen.tvNext.performClick();
        waitUntil(() -> screen.findViewById(R.id.step2).getVisibility() == View.VISIBLE, 10000);

        type(screen, R.id.phone_num_change, NEW_MOBILE);
        screen.getcode_change.performClick();
        waitUntil(() -> server.state().lastSmsCode(NEW_MOBILE, "newtel") != null, 10000);
        type(screen, R.id.verification_code_change, server.state().lastSmsCode(NEW_MOBILE, "newtel"));
        settle(1100); // tvNext ignores a second tap within a second
        screen.tvNext.performClick();

        waitUntil(screen::isFinishing, 10000);
        assertEquals(NEW_MOBILE, SharedPreferencesUtil.getData(screen, "mobile", ""));
        assertEquals("1", server.state().driverByMobile(NEW_MOBILE).get("id").getAsString());
        assertTrue(server.state().driverByMobile(SEED_MOBILE) == null);
    }
}
