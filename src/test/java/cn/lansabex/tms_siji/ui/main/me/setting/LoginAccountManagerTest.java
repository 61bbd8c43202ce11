package cn.lansabex.tms_siji.ui.main.me.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.lansabex.core.utils.SharedPreferencesUtil;
import cn.lansabex.tms_siji.AppTestSupport;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.ui.login.LoginActivity;

/** AccountManagerActivity: deleting the account. */
public class LoginAccountManagerTest extends AppTestSupport {

    @Test
    public void aDeletedAccountIsSignedOutAndGone() {
        signIn();
        AccountManagerActivity account = open(new Intent(RuntimeEnvironment.getApplication(), AccountManagerActivity.class));
        account.findViewById(R.id.tvDelAccount).performClick();
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, account.findViewById(R.id.llDelAccount).getVisibility());

        account.findViewById(R.id.tvDelGetCode).performClick();
        waitUntil(() -> server.state().lastSmsCode(SEED_MOBILE, "delaccount") != null, 10000);
        type(account, R.id.etDelCode, server.state().lastSmsCode(SEED_MOBILE, "delaccount"));
        account.findViewById(R.id.tvDelConfirm).performClick();

        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("", SharedPreferencesUtil.getData(account, "token", ""));
        assertNull(server.state().driverByMobile(SEED_MOBILE));
    }
}
