package cn.lansabex.tms_siji.ui.main.me.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import cn.lansabex.core.utils.MD5Utils;
import cn.lansabex.tms_siji.AppTestSupport.FreshServer;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.ui.main.MainSijiActivity;
import cn.lansabex.tms_siji.ui.main.finance.FinanceTestSupport;
import cn.lansabex.tms_siji.ui.main.finance.WithDrawActivity;

/**
 * Setting the pay password: the finance tab sends a driver without one to SetPayPwdActivity;
 * the keypad's 忘记密码 resets it there.
 */
@FreshServer
public class FinancePayPasswordTest extends FinanceTestSupport {

    @Test
    public void payPasswordSetWithThePrintedCodeIsAcceptedByTheNextWithdrawal() {
        ownCardOnServer("6222021234567890");
        MainSijiActivity main = openFinanceTab();
        main.findViewById(R.id.getCash).performClick();
        setPayPassword(next(), "246810");

        WithDrawActivity withdraw = withdrawScreen(main, "沪A12345", "CL202405200001", "7890");
        typePayPassword(payPasswordDialog(withdraw), "246810");
        waitUntil(() -> shows(alert().getWindow().getDecorView(), "恭喜您已成功提交申请！"), 10000);
        assertTrue(server.state().list("withdrawals").toString().contains("CL202405200001"));
    }

    @Test
    public void payPasswordResetFromTheKeypadIsAcceptedByTheWithdrawal() {
        driver().addProperty("pay_password", MD5Utils.encode("135790"));
        ownCardOnServer("6222021234567890");
        MainSijiActivity main = openFinanceTab();
        WithDrawActivity withdraw = withdrawScreen(main, "沪A12345", "CL202405200001", "7890");
        payPasswordDialog(withdraw).findViewById(R.id.tv_forget_pay_pwd).performClick(); // 忘记密码
        setPayPassword(next(), "246810");

        typePayPassword(payPasswordDialog(withdraw), "246810");
        waitUntil(() -> shows(alert().getWindow().getDecorView(), "恭喜您已成功提交申请！"), 10000);
        assertEquals(MD5Utils.encode("246810"), driver().get("pay_password").getAsString());
    }

    /** On SetPayPwdActivity: the printed SMS code, then password twice; the screen finishes. */
    private void setPayPassword(SetPayPwdActivity set, String password) {
        assertEquals(SEED_MOBILE, ((TextView) set.findViewById(R.id.phone_num)).getText().toString());
        set.findViewById(R.id.getcode).performClick();
        waitUntil(() -> server.state().lastSmsCode(SEED_MOBILE, "paycode") != null, 10000);
        type(set, R.id.verification_code, server.state().lastSmsCode(SEED_MOBILE, "paycode"));
        set.findViewById(R.id.tvNext).performClick();
        waitUntil(() -> set.findViewById(R.id.step2).getVisibility() == View.VISIBLE, 10000);
        settle(1100); // the button ignores a second tap within a second
        type(set, R.id.et_pwd_login, password);
        type(set, R.id.et_pwd_login2, password);
        set.findViewById(R.id.tvNext).performClick();
        waitUntil(set::isFinishing, 10000);
    }
}
