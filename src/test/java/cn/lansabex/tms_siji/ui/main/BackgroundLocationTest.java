package cn.lansabex.tms_siji.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import cn.lansabex.core.utils.SharedPreferencesUtil;
import cn.lansabex.tms_siji.AppTestSupport.FreshServer;
import cn.lansabex.tms_siji.BackgroundTestSupport;
import cn.lansabex.tms_siji.model.LocationRefreshEvent;
import cn.lansabex.tms_siji.utils.LocationUpload;

/**
 * The main screen's background jobs: the driver-location loop (MainPresenter →
 * GaoDeLocationUtils → common/driverLocation) and the ministry-platform tracking
 * (LocationUpload.init/keepAlive → common/monitor → hdgq send).
 */
@FreshServer
@Config(shadows = BackgroundLocationTest.ShadowStreetGeocoder.class)
public class BackgroundLocationTest extends BackgroundTestSupport {

    /** The device's geocoder: every point lies on one street of Shanghai. */
    @Implements(Geocoder.class)
    public static class ShadowStreetGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address a = new Address(Locale.CHINA);
            a.setLocality("上海市");
            a.setAddressLine(0, "上海市黄浦区中山东一路1号");
            return Collections.singletonList(a);
        }
    }

    /** Receives the app's LocationRefreshEvent posts. */
    public static class Events {
        public final List<LocationRefreshEvent> received = new ArrayList<>();

        @Subscribe
        public void onEvent(LocationRefreshEvent event) {
            received.add(event);
        }
    }

    /** The user granted location; the device's GPS has this fix. */
    private static void deviceFix(double lat, double lng) {
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        deviceAt(lat, lng);
    }

    private static JsonObject lastPosition() {
        JsonObject driver = server.state().driverById("1");
        synchronized (server.state()) {
            return driver.has("location") ? driver.getAsJsonObject("location") : null;
        }
    }

    @Test
    public void aLocationFixReachesTheServerAsTheDriversLastPosition() {
        deviceFix(31.2397, 121.4998);
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            openMain();
            waitFor(() -> lastPosition() != null); // the loop's first fix comes 1 s after the main screen

            JsonObject position = lastPosition();
            assertEquals(31.2397, position.get("lat").getAsDouble(), 1e-9);
            assertEquals(121.4998, position.get("lng").getAsDouble(), 1e-9);
            assertEquals("上海市", position.get("city").getAsString());
            assertEquals("上海市黄浦区中山东一路1号", position.get("address").getAsString());
            assertTrue(events.received.stream().anyMatch(e -> e.location.getLatitude() == 31.2397));
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void aFixAtZeroIsNotReported() {
        deviceFix(0, 0);
        openMain();
        // the loop has taken the fix once it saved it
        waitFor(() -> "0.0".equals(SharedPreferencesUtil.getData(RuntimeEnvironment.getApplication(), "lat", "")));
        settle(500);
        assertNull(lastPosition());
    }

    @Test
    public void trackingReportsEachWaybillInTransitToTheMinistryPlatform() {
        openMain();
        appLogsOn();
        // KeepLive keeps the process alive with its notification
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(nm).getAllNotifications().stream()
                .anyMatch(n -> "正在运行".contentEquals(n.extras.getCharSequence(Notification.EXTRA_TEXT))));

        // auth, then common/monitor names the waybills to report: the seed's two in transit
        waitUntil(() -> logged("部级平台 sendLocation==WB202406010003") && logged("部级平台 sendLocation==WB202406010004"), 10000);
        assertTrue(LocationUpload.isIsSuccess());
        // none was started on the platform by a loading: it answers 888884 and the app restarts it
        waitUntil(() -> logged("部级平台 restartEndLocation==WB202406010003"), 5000);
    }
}
