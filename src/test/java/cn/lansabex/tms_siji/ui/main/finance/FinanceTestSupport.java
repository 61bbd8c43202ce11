package cn.lansabex.tms_siji.ui.main.finance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.lansabex.tms_siji.AppTestSupport;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.ui.main.MainSijiActivity;
import cn.lansabex.tms_siji.view.PwdDialog;

/**
 * What the finance tests share on top of AppTestSupport: the finance tab of the main screen as a
 * signed-in driver opens it, finding shown texts, and the seeded driver's server-side record.
 */
public abstract class FinanceTestSupport extends AppTestSupport {

    /** Screens opened by this test, closed after it as the system would (their models reset). */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
        opened.clear();
    }

    /** The intent that started the screen {@link #next} opened last. */
    protected static Intent lastStarted;

    /** Opens the next activity the app started, as the system would, and closes it after the test. */
    @SuppressWarnings("unchecked")
    protected static <A extends Activity> A next() {
        Intent intent = nextStarted();
        lastStarted = intent;
        try {
            Class<A> type = (Class<A>) Class.forName(intent.getComponent().getClassName());
            ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
            opened.add(controller);
            settle(200);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs in, opens the main screen the login started and taps its "财务" tab. */
    protected static MainSijiActivity openFinanceTab() {
        ActivityController<MainSijiActivity> controller =
                Robolectric.buildActivity(MainSijiActivity.class, signIn()).setup();
        opened.add(controller);
        MainSijiActivity main = controller.get();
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
    protected static WithDrawActivity withdrawScreen(MainSijiActivity main, String plate, String sn) {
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
    protected static ChooseBankActivity chooseBank(WithDrawActivity withdraw) {
        withdraw.findViewById(R.id.textToChooseBank).performClick();
        return next();
    }

    /** withdrawScreen, then the bank card ending in cardTail chosen. */
    protected static WithDrawActivity withdrawScreen(MainSijiActivity main, String plate, String sn, String cardTail) {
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

    /** The seeded driver's account object in the server's state. */
    protected static JsonObject driver() {
        return server.state().driverById("1");
    }

    /** The first view under root that shows exactly text, or null. */
    protected static TextView find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())
                && root.getVisibility() == View.VISIBLE) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether some view under root shows a text containing part. */
    protected static boolean shows(View root, String part) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(part)
                && root.isShown()) {
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), part)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected static boolean shows(Activity activity, String part) {
        return shows(activity.getWindow().getDecorView(), part);
    }

    /** Taps the view that shows text, or the nearest clickable view around it. */
    protected static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("nothing shows \"" + text + "\"");
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of the list at position whose item shows text (waiting until one does). */
    protected static View row(RecyclerView list, String text) {
        waitUntil(() -> rowOrNull(list, text) != null, 10000);
        return rowOrNull(list, text);
    }

    private static View rowOrNull(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The prompt showing now (DiaUtils), waited for. */
    protected static AlertDialog alert() {
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses the right-hand (ok) button of the prompt showing now. */
    protected static void confirm() {
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
