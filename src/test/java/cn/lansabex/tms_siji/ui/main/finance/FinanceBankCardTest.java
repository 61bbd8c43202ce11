package cn.lansabex.tms_siji.ui.main.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;

import cn.lansabex.core.utils.MD5Utils;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.ui.sign.SignActivity;

/** Bank cards: add, view, delete; a card of someone else's name must be signed for. */
public class FinanceBankCardTest extends FinanceTestSupport {

    /** Each test starts with a driver who has no cards. */
    @Before
    public void noCards() {
        JsonArray cards = server.state().list("bank_cards");
        while (cards.size() > 0) {
            cards.remove(0);
        }
    }

    /** The bank card screen from the finance tab, once its list has loaded. */
    private BankCardActivity bankCards() {
        openFinanceTab().findViewById(R.id.bankCard).performClick();
        BankCardActivity cards = next();
        waitUntil(() -> BankCardActivity.BankCardModel.getInstance().mBankCardListModel != null, 10000);
        return cards;
    }

    /** From the empty card list: the add screen, with a bank picked and the card number typed. */
    private AddBankActivity addScreen(BankCardActivity cards, String cardNum) {
        row((RecyclerView) cards.findViewById(R.id.recycler), "还没有添加银行卡");
        cards.findViewById(R.id.bt_empty_add).performClick();
        AddBankActivity add = next();
        add.findViewById(R.id.tagBankName).performClick();
        BankCardListActivity banks = next();
        Intent pick = lastStarted;
        row((RecyclerView) banks.findViewById(R.id.recycler), "工商银行").performClick();
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, shadowOf(banks).getResultIntent());
        ((EditText) add.findViewById(R.id.editBankNum)).setText(cardNum);
        return add;
    }

    @Test
    public void addingACardListsItAndOpensItsDetail() {
        BankCardActivity cards = bankCards();
        AddBankActivity add = addScreen(cards, "6217001234567890123");
        assertEquals("张建国", ((TextView) add.findViewById(R.id.editAccountName)).getText().toString());
        add.findViewById(R.id.confirm).performClick();

        RecyclerView list = cards.findViewById(R.id.recycler);
        row(list, "**** **** **** 0123").performClick();
        BankCardDetailActivity detail = next();
        waitUntil(() -> shows(detail, "6217001234567890123"), 10000);
        assertTrue(shows(detail, "工商银行"));
    }

    /** Recreated (e.g. rotated), a card's detail screen still shows the card. */
    @Test
    public void cardDetailStillShowsAfterTheScreenIsRecreated() {
        ownCardOnServer("6222021234567890");
        row((RecyclerView) bankCards().findViewById(R.id.recycler), "**** **** **** 7890").performClick();
        next();
        Activity detail = recreateLast();
        waitUntil(() -> shows(detail, "6222021234567890"), 10000);
        assertTrue(shows(detail, "其他银行"));
    }

    @Test
    public void deletingACardRemovesIt() {
        ownCardOnServer("6222021234567890");
        BankCardActivity cards = bankCards();
        RecyclerView list = cards.findViewById(R.id.recycler);
        row(list, "**** **** **** 7890").performLongClick();
        assertTrue(shows(alert().getWindow().getDecorView(), "是否删除该银行卡"));
        confirmPrompt();
        row(list, "还没有添加银行卡");
        assertEquals(0, server.state().list("bank_cards").size());
    }

    /** Rule: a card in another holder's name needs the collection agreement, signed on SignActivity. */
    @Test
    public void cardOfAnotherNameIsSentToSigning() {
        AddBankActivity add = addScreen(bankCards(), "6217009876543210");
        ((EditText) add.findViewById(R.id.editAccountName)).setText("李四");
        add.findViewById(R.id.confirm).performClick();
        assertTrue(shows(alert().getWindow().getDecorView(), "签订代收款协议"));
        confirmPrompt(); // 去签约
        Intent sign = nextStarted();
        assertEquals(SignActivity.class.getName(), sign.getComponent().getClassName());
        assertTrue(sign.getStringExtra("url").startsWith(server.url() + "/sign/bankCard?ticket="));
    }

    /** Rule: choosing a card for withdrawal whose agreement has expired asks to sign again. */
    @Test
    public void expiredAgreementAsksToSignAgainWhenChosen() {
        driver().addProperty("pay_password", MD5Utils.encode("123456"));
        ownCardOnServer("6222021234567890");
        server.state().list("bank_cards").get(0).getAsJsonObject().addProperty("contract_expired_time", "1700000000");
        ChooseBankActivity choose = chooseBank(withdrawScreen(openFinanceTab(), "沪A12345", "CL202405200001"));
        row((RecyclerView) choose.findViewById(R.id.recycler), "7890").performClick();
        assertTrue(shows(alert().getWindow().getDecorView(), "银行卡代收款协议已过期，请重新签约"));
    }

    /** The chooser's 添加 still opens the add screen when its card list could not be loaded. */
    @Test
    public void chooserAddsACardAfterItsListFailed() {
        driver().addProperty("pay_password", MD5Utils.encode("123456"));
        WithDrawActivity withdraw = withdrawScreen(openFinanceTab(), "沪A12345", "CL202405200001");
        JsonObject notice = new JsonObject();
        notice.addProperty("msg", "系统维护中");
        driver().add("notice", notice); // the server answers the list with 9999
        ChooseBankActivity choose = chooseBank(withdraw);
        confirmPrompt();
        driver().remove("notice");
        click(choose, "添加");
        assertNotNull(startedOf(AddBankActivity.class.getName()));
    }
}
