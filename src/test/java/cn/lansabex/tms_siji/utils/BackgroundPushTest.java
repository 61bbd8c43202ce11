package cn.lansabex.tms_siji.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import cn.jpush.android.api.JPushInterface;
import cn.lansabex.core.utils.SharedPreferencesUtil;
import cn.lansabex.tms_siji.AppTestSupport.FreshServer;
import cn.lansabex.tms_siji.BackgroundTestSupport;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.ui.login.LoginActivity;
import cn.lansabex.tms_siji.ui.main.graborder.GrabOrderDetailActivity;
import cn.lansabex.tms_siji.ui.main.graborder.MessageListActivity;
import server.State;

/**
 * Push and its read-out: JPush's broadcasts reach the receivers the manifest declares
 * (MyJPushMessageReceiver, the old MyPushReceiver), as the JPush SDK sends them.
 */
@FreshServer
public class BackgroundPushTest extends BackgroundTestSupport {
    private static final String NEW_ORDER = "企业指派给您一个新配载单，单号CL202406010007，请及时查看";

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** JPush delivers a broadcast of this action to the app (category = the app's package). */
    private void jpush(String action, Intent extras) {
        Intent intent = new Intent(action).addCategory(app.getPackageName()).putExtras(extras);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** JPush shows its notification #100 of a push with these extras. */
    private void jpushNotification(String title, String alert, String extras) {
        jpush(JPushInterface.ACTION_NOTIFICATION_RECEIVED, new Intent()
                .putExtra(JPushInterface.EXTRA_MSG_ID, "m1")
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 100)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, title)
                .putExtra(JPushInterface.EXTRA_ALERT, alert)
                .putExtra(JPushInterface.EXTRA_EXTRA, extras));
    }

    /** The company assigns a new stowage order: the server holds it and its stowage message. */
    private static void companyAssignsANewOrder() {
        State state = server.state();
        synchronized (state) {
            JsonObject order = State.find(state.list("cargo_loadings"), "id", "101").deepCopy();
            order.addProperty("id", 107);
            order.addProperty("cargo_loading_sn", "CL202406010007");
            order.addProperty("assign_time", String.valueOf(System.currentTimeMillis() / 1000));
            JsonObject waybill = order.getAsJsonArray("waybills").get(0).getAsJsonObject();
            waybill.addProperty("waybill_id", "5007");
            waybill.addProperty("waybill_code", "WB202406010007");
            state.list("cargo_loadings").add(order);

            JsonObject message = State.find(state.list("messages"), "id", "9001").deepCopy();
            message.addProperty("id", "9101");
            message.addProperty("title", "新配载单");
            message.addProperty("content", NEW_ORDER);
            message.addProperty("created_at", String.valueOf(System.currentTimeMillis() / 1000));
            message.addProperty("link_params", "{\"cargo_loading_id\":\"107\",\"cargo_loading_sn\":\"CL202406010007\"}");
            state.list("messages").add(message);
        }
    }

    private static String newOrderExtras() {
        JsonObject extras = new JsonObject();
        extras.addProperty("message_type", "2");
        extras.addProperty("message", NEW_ORDER);
        return extras.toString();
    }

    @Test
    public void aNewOrderPushShowsANotificationWhoseTapOpensTheOrder() throws Exception {
        openMain();
        companyAssignsANewOrder();
        jpushNotification("新配载单", NEW_ORDER, newOrderExtras());

        // JPush's own notification is replaced by the app's, on channel "2"
        Notification n = shadowOf(notifications).getNotification(101);
        assertNotNull(n);
        assertEquals("2", n.getChannelId());
        assertEquals("新配载单", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(NEW_ORDER, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // the tap opens the stowage messages, which name the new order; its row opens the order
        n.contentIntent.send();
        Intent tapped = startedOf(MessageListActivity.class.getName());
        assertEquals(0, tapped.getIntExtra("from", -1));
        MessageListActivity messages = openTracked(tapped);
        RecyclerView rows = messages.findViewById(R.id.msgRecycler);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0, 10000);
        View first = row(rows, 0);
        assertEquals(NEW_ORDER, ((android.widget.TextView) first.findViewById(R.id.content)).getText().toString());
        first.performClick();

        startedOf(GrabOrderDetailActivity.class.getName());
        assertEquals("CL202406010007", GrabOrderDetailActivity.GrabOrderDetailModel.getInstance().cargoLoadingInfo.cargo_loading_sn);
    }

    @Test
    public void thePushIsReadOutUnlessTheVoiceSwitchIsOff() {
        signIn();
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        appLogsOn();

        // a fresh install, the switch untouched (shown on): spoken through Baidu TTS
        jpushNotification("新配载单", NEW_ORDER, newOrderExtras());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MyService.class.getName(), service.getComponent().getClassName());
        assertEquals(NEW_ORDER, service.getStringExtra("alert"));
        Robolectric.buildService(MyService.class, service).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("Listener onSpeechStart"));
        assertTrue(logged("Listener onSpeechFinish"));

        // the voice switch of the settings turned off: nothing is spoken
        ShadowLog.clear();
        SharedPreferencesUtil.saveData(app, "open_read", false);
        jpushNotification("新配载单", NEW_ORDER, newOrderExtras());
        Robolectric.buildService(MyService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(logged("Listener onSpeechStart"));
    }

    @Test
    public void theRegistrationIdReachesTheServer() {
        openMain();
        String rid = JPushInterface.getRegistrationID(app);
        assertFalse(rid.isEmpty());
        waitUntil(() -> rid.equals(State.text(server.state().driverById("1"), "registration_id")), 10000);

        // JPush's registration and connection broadcasts: the old receiver keeps the id, the new
        // one passes it on inside the app
        jpush(JPushInterface.ACTION_REGISTRATION_ID, new Intent().putExtra(JPushInterface.EXTRA_REGISTRATION_ID, rid));
        assertEquals(rid, SharedPreferencesUtil.getData(app, "rid", ""));
        jpush(JPushInterface.ACTION_CONNECTION_CHANGE, new Intent().putExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, true));
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "zhidanhyb.tms.siji.rid".equals(i.getAction()) && rid.equals(i.getStringExtra("rid"))));
    }

    @Test
    public void aPushWithNoScreenOpenStillShowsItsNotification() {
        signIn(); // signed in, then the app's screens are gone
        jpushNotification("新配载单", NEW_ORDER, newOrderExtras());
        assertNotNull(shadowOf(notifications).getNotification(101));
    }

    @Test
    public void aPushWhenSignedOutOpensLogin() {
        jpushNotification("新配载单", NEW_ORDER, newOrderExtras());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    /** Signed out, tapping JPush's own notification opens login. */
    @Test
    public void openingJPushsNotificationWhenSignedOutOpensLogin() {
        jpush("cn.jpush.android.intent.NOTIFICATION_OPENED", new Intent()
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 100)
                .putExtra(JPushInterface.EXTRA_EXTRA, newOrderExtras()));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
