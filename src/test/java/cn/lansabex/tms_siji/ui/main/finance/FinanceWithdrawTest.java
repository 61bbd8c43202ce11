package cn.lansabex.tms_siji.ui.main.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.lansabex.core.utils.MD5Utils;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.ui.main.MainSijiActivity;
import cn.lansabex.tms_siji.ui.main.me.BindAliPayActivity;

/**
 * Finance overview, withdrawal with the pay password, WeChat/Alipay binding, withdrawal records
 * and transaction details, from the finance tab. The driver has pay password 123456 and a card of
 * their own (ending 7890) on the server.
 */
public class FinanceWithdrawTest extends FinanceTestSupport {

    @Before
    public void payPasswordAndCard() {
        driver().addProperty("pay_password", MD5Utils.encode("123456"));
        driver().addProperty("pay_password_errors", 0);
        if (server.state().list("bank_cards").size() == 0) {
            ownCardOnServer("6222021234567890");
        }
    }

    /** The tab shows balance, income and count of the finished orders (seed: 4 orders, 3180). */
    @Test
    public void financeTabShowsBalanceIncomeAndOrders() {
        MainSijiActivity main = openFinanceTab();
        TextView orders = main.findViewById(R.id.textOrderCount);
        waitUntil(() -> orders.getText().toString().equals("4单"), 10000);
        assertEquals("3180", ((TextView) main.findViewById(R.id.textIncome)).getText().toString());
    }

    /** Withdrawing 100 to the signed card lowers the balance and shows in the records. */
    @Test
    public void withdrawingToSignedCardLowersBalanceAndShowsInRecords() {
        MainSijiActivity main = openFinanceTab();
        double before = Double.parseDouble(balance(main));
        WithDrawActivity withdraw = withdrawScreen(main, "沪A12345", "CL202405200001", "7890");
        assertEquals("100.00", ((TextView) withdraw.findViewById(R.id.textBalance)).getText().toString());

        typePayPassword(payPasswordDialog(withdraw), "123456");
        waitUntil(() -> alert().isShowing() && shows(alert().getWindow().getDecorView(), "恭喜您已成功提交申请！"), 10000);
        confirmPrompt(); // 查看记录

        TradeRecordActivity records = next();
        View inProgress = records.findViewById(R.id.viewPager);
        waitUntil(() -> shows(inProgress, "提现至银行卡（尾号7890）"), 10000);
        TextView shown = main.findViewById(R.id.textAccountBalance);
        waitUntil(() -> shown.getText().toString().equals(String.valueOf((int) (before - 100))), 10000);
    }

    /** A wrong pay password is refused with the server's message; after 3 the keypad locks. */
    @Test
    public void wrongPayPasswordIsRefusedThenLocked() {
        MainSijiActivity main = openFinanceTab();
        WithDrawActivity withdraw = withdrawScreen(main, "沪A12345", "CL202405250002", "7890");
        Dialog keypad = payPasswordDialog(withdraw);

        typePayPassword(keypad, "111111");
        waitUntil(() -> text(keypad, R.id.error_tips).equals("支付密码错误，您还可以输入2次"), 10000);
        assertTrue(keypad.findViewById(R.id.btn_num_1).isEnabled());
        typePayPassword(keypad, "111111");
        waitUntil(() -> text(keypad, R.id.error_tips).contains("1次"), 10000);
        typePayPassword(keypad, "111111");
        waitUntil(() -> text(keypad, R.id.error_tips).contains("已被锁定"), 10000);
        assertFalse(keypad.findViewById(R.id.btn_num_1).isEnabled());
        assertFalse(server.state().list("withdrawals").toString().contains("CL202405250002"));
    }

    /** Locked, with no card chosen, 提现 asks for a card and the screen stays open. */
    @Test
    public void lockedAccountWithoutACardIsAskedForACard() {
        driver().addProperty("pay_password_errors", 3);
        WithDrawActivity withdraw = withdrawScreen(openFinanceTab(), "沪A12345", "CL202405250002");
        withdraw.findViewById(R.id.confirm).performClick();
        waitUntil(() -> "请选择银行卡".equals(ShadowToast.getTextOfLatestToast()), 10000);
        settle(100);
        assertFalse(withdraw.isFinishing());
    }

    /** Recreated (e.g. rotated), the withdrawal screen keeps its amount and still submits to the server. */
    @Test
    public void withdrawalKeepsItsAmountAfterTheScreenIsRecreated() {
        withdrawScreen(openFinanceTab(), "沪A12345", "CL202405250002");
        WithDrawActivity withdraw = recreateLast();
        assertEquals("1500.00", ((TextView) withdraw.findViewById(R.id.textBalance)).getText().toString());
        row(chooseBank(withdraw).findViewById(R.id.recycler), "7890").performClick();
        settle(100);
        Dialog keypad = payPasswordDialog(withdraw);
        assertEquals("1500.00", text(keypad, R.id.pwd_money));
        typePayPassword(keypad, "111111");
        waitUntil(() -> text(keypad, R.id.error_tips).equals("支付密码错误，您还可以输入2次"), 10000);
    }

    /** Recreated (e.g. rotated), the order choice still lists the vehicle's orders and goes on to the withdrawal. */
    @Test
    public void orderChoiceKeepsItsVehicleAfterTheScreenIsRecreated() {
        openFinanceTab().findViewById(R.id.getCash).performClick();
        FinanceSelectCarActivity cars = next();
        row(cars.findViewById(R.id.recycler), "沪A12345").performClick();
        cars.findViewById(R.id.confirm).performClick();
        next();
        SelectCarOrderActivity orders = recreateLast();
        row(orders.findViewById(R.id.recycler), "CL202405250002").performClick();
        orders.findViewById(R.id.confirm).performClick();
        WithDrawActivity withdraw = next();
        assertEquals("1500.00", ((TextView) withdraw.findViewById(R.id.textBalance)).getText().toString());
    }

    /** The transaction list shows the settlements; a settlement opens its detail. */
    @Test
    public void transactionDetailsListSettlementsAndOpenOne() {
        MainSijiActivity main = openFinanceTab();
        main.findViewById(R.id.tradeDetail).performClick();
        TradeDetailListActivity list = next();
        View row = row((RecyclerView) list.findViewById(R.id.recycler), "+100");
        assertTrue(shows(row, "运费结算"));
        row.performClick();
        TradeDetailType1Activity detail = next();
        waitUntil(() -> shows(detail, "CL202405200001"), 10000);
        assertEquals("100.00", ((TextView) detail.findViewById(R.id.textBalance)).getText().toString());
    }

    /** Recreated (e.g. rotated), a settlement's detail still shows its order and amount. */
    @Test
    public void settlementDetailStillShowsAfterTheScreenIsRecreated() {
        openTransaction("+100");
        TradeDetailType1Activity detail = recreateLast();
        waitUntil(() -> shows(detail, "CL202405200001"), 10000);
        assertEquals("100.00", ((TextView) detail.findViewById(R.id.textBalance)).getText().toString());
    }

    /** Recreated (e.g. rotated), a withdrawal's detail still shows its order and amount. */
    @Test
    public void withdrawalDetailStillShowsAfterTheScreenIsRecreated() {
        openTransaction("-1500");
        TradeDetailType2Activity detail = recreateLast();
        row((RecyclerView) detail.findViewById(R.id.recycler), "CL202406010005");
        assertEquals("1500.00", ((TextView) detail.findViewById(R.id.textBalance)).getText().toString());
    }

    /** The seeded refused withdrawal's return opens with its reason, the fee with the paid withdrawal's order. */
    @Test
    public void returnAndFeeOpenTheirDetails() {
        openFinanceTab().findViewById(R.id.tradeDetail).performClick();
        RecyclerView rows = ((TradeDetailListActivity) next()).findViewById(R.id.recycler);
        row(rows, "提现退还").performClick();
        TradeDetailType3Activity refund = next();
        waitUntil(() -> shows(refund, "支付宝账户未完成实名认证"), 10000);
        row((RecyclerView) refund.findViewById(R.id.recycler), "CL202405280003");

        row(rows, "系统扣费").performClick();
        TradeDetailType4Activity fee = next();
        row((RecyclerView) fee.findViewById(R.id.recycler), "CL202406010005");
        assertEquals("3.00", ((TextView) fee.findViewById(R.id.textBalance)).getText().toString());
    }

    /** The seeded paid withdrawal is under 已提现, the refused one with its reason under 提现失败. */
    @Test
    public void recordsShowThePaidAndTheRefusedWithdrawal() {
        openFinanceTab().findViewById(R.id.tradeRecord).performClick();
        TradeRecordActivity records = next();
        View pages = records.findViewById(R.id.viewPager);
        click(records.findViewById(R.id.tabLayout), "已提现");
        waitUntil(() -> shows(pages, "提现至银行卡（尾号5678）"), 10000);
        click(records.findViewById(R.id.tabLayout), "提现失败");
        waitUntil(() -> shows(pages, "支付宝账户未完成实名认证"), 10000);
        assertTrue(shows(pages, "提现至（张建国）"));
    }

    /** Recreated (e.g. rotated), the records screen still switches to a tab and loads it. */
    @Test
    public void recordsSwitchTabsAfterTheScreenIsRecreated() {
        openFinanceTab().findViewById(R.id.tradeRecord).performClick();
        next();
        ActivityController<?> controller = opened.get(opened.size() - 1);
        controller.recreate();
        settle(200);
        TradeRecordActivity records = (TradeRecordActivity) controller.get();
        View pages = records.findViewById(R.id.viewPager);
        click(records.findViewById(R.id.tabLayout), "已提现");
        waitUntil(() -> shows(pages, "提现至银行卡（尾号5678）"), 10000);
    }

    /** Binding WeChat hands off to WeChat, absent here: nothing is bound, and WeChat withdrawal asks to bind. */
    @Test
    public void weChatBindingWithoutWeChatLeavesItUnbound() {
        WithDrawActivity withdraw = withdrawScreen(openFinanceTab(), "沪A12345", "CL202405250002");
        withdraw.findViewById(R.id.imageLogoWeixin).performClick();
        settle(200);
        View bind = withdraw.findViewById(R.id.textToChooseBank);
        bind.performClick();
        settle(200);
        assertTrue(bind.isEnabled());
        assertFalse(driver().has("wechat_openid"));
        withdraw.findViewById(R.id.confirm).performClick();
        waitUntil(() -> "请绑定微信".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    /** Binding Alipay opens BindAliPayActivity, whose Alipay hand-off fails here as the code handles it. */
    @Test
    public void alipayBindingEndsInTheCodesFailureHandling() {
        WithDrawActivity withdraw = withdrawScreen(openFinanceTab(), "沪A12345", "CL202405250002");
        withdraw.findViewById(R.id.imageLogoZhifubao).performClick();
        settle(200);
        withdraw.findViewById(R.id.textToChooseBank).performClick();
        BindAliPayActivity bind = next();
        waitUntil(() -> "授权失败".equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertEquals("绑定支付宝", ((TextView) bind.findViewById(R.id.bind)).getText().toString());
        assertFalse(driver().has("ali_no"));
    }

    /** Opens, from 交易明细, the detail of the transaction whose row shows this amount. */
    private void openTransaction(String amount) {
        openFinanceTab().findViewById(R.id.tradeDetail).performClick();
        row((RecyclerView) ((TradeDetailListActivity) next()).findViewById(R.id.recycler), amount).performClick();
        next();
    }
}
