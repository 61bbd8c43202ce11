package cn.lansabex.tms_siji.ui.main.finance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.lansabex.tms_siji.AppTestSupport;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.ui.main.MainSijiActivity;
import cn.lansabex.tms_siji.view.PwdDialog;

/**
 * What the finance tests share on top of AppTestSupport: the finance tab of the main screen as a
 * signed-in driver opens it, the withdrawal screens it leads to, the pay password keypad and the
 * driver's own bank card on the server.
 */
public abstract class FinanceTestSupport extends AppTestSupport {

    /** The intent that started the screen {@link #next} opened last. */
    protected Intent lastStarted;

    /** Opens the next activity the app started, as the system would, and closes it after the test. */
    protected <A extends Activity> A next() {
        lastStarted = nextStarted();
        A screen = openTracked(lastStarted);
        settle(200);
        return screen;
    }

    /** Signs in, opens the main screen the login started and taps its "财务" tab. */
    protected MainSijiActivity openFinanceTab() {
        MainSijiActivity main = openMain();
        settle(300);
        // The main screen's first-run guide (MainGuideActivity) is not followed here.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            settle(0);
        }
        click(main.findViewById(R.id.main_tabLayout), "财务");
        settle(300);
        return main;
    }

    /** The finance tab's balance once it has loaded. */
    protected static String balance(MainSijiActivity main) {
        TextView orders = main.findViewById(R.id.textOrderCount);
        waitUntil(() -> orders.getText().toString().endsWith("单"), 10000);
        return ((TextView) main.findViewById(R.id.textAccountBalance)).getText().toString();
    }

    /**
     * From the finance tab as a driver with a pay password: 提现, the vehicle with plate, then the
     * order sn. Gives the withdrawal screen (bank card method).
     */
    protected WithDrawActivity withdrawScreen(MainSijiActivity main, String plate, String sn) {
        main.findViewById(R.id.getCash).performClick();
        FinanceSelectCarActivity cars = next();
        row(cars.findViewById(R.id.recycler), plate).performClick();
        cars.findViewById(R.id.confirm).performClick();
        SelectCarOrderActivity orders = next();
        row(orders.findViewById(R.id.recycler), sn).performClick();
        orders.findViewById(R.id.confirm).performClick();
        return next();
    }

    /** On the withdrawal screen's bank tab: opens the card chooser. */
    protected ChooseBankActivity chooseBank(WithDrawActivity withdraw) {
        withdraw.findViewById(R.id.textToChooseBank).performClick();
        return next();
    }

    /** withdrawScreen, then the bank card ending in cardTail chosen. */
    protected WithDrawActivity withdrawScreen(MainSijiActivity main, String plate, String sn, String cardTail) {
        WithDrawActivity withdraw = withdrawScreen(main, plate, sn);
        row(chooseBank(withdraw).findViewById(R.id.recycler), cardTail).performClick();
        settle(100);
        return withdraw;
    }

    /** Taps 提现 on the withdrawal screen and waits for the pay password keypad to open. */
    protected static Dialog payPasswordDialog(WithDrawActivity withdraw) {
        withdraw.findViewById(R.id.confirm).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PwdDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_num_1).isEnabled(), 10000);
        return ShadowDialog.getLatestDialog();
    }

    /** Types six digits on the keypad. */
    protected static void typePayPassword(Dialog dialog, String digits) {
        int[] keys = {R.id.btn_num_0, R.id.btn_num_1, R.id.btn_num_2, R.id.btn_num_3, R.id.btn_num_4,
                R.id.btn_num_5, R.id.btn_num_6, R.id.btn_num_7, R.id.btn_num_8, R.id.btn_num_9};
        for (char c : digits.toCharArray()) {
            dialog.findViewById(keys[c - '0']).performClick();
        }
    }

    /** Puts a bank card of the driver's own name, usable for withdrawal, on the server. */
    protected static void ownCardOnServer(String cardNum) {
        JsonObject card = new JsonObject();
        card.addProperty("bank_id", "9" + cardNum.substring(cardNum.length() - 3));
        card.addProperty("driver_id", "1");
        card.addProperty("card_num", cardNum);
        card.addProperty("bank_name", "其他银行");
        card.addProperty("account", driver().get("name").getAsString());
        card.addProperty("identity", driver().get("card_no").getAsString());
        card.addProperty("bank_branch", "");
        card.addProperty("is_sign", "1");
        card.addProperty("contract_expired_time", "");
        server.state().list("bank_cards").add(card);
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
