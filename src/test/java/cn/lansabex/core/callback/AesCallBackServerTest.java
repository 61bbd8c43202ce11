package cn.lansabex.core.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.lansabex.core.utils.AppUtils;
import cn.lansabex.core.utils.MD5Utils;
import cn.lansabex.core.utils.SharedPreferencesUtil;
import cn.lansabex.tms_siji.model.PersonInfoModel;
import cn.lansabex.tms_siji.ui.login.LoginActivity;
import cn.lansabex.tms_siji.ui.login.RegisterActivity;
import server.StandInServer;

/** The app's request protocol (AesCallBack on OkGo) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AesCallBackServerTest {
    private static final String API = "https://api.freight.example/index.php/driverApi/V1_0_6/";
    private StandInServer server;
    private RegisterActivity activity;

    /** What a callback saw: the model on success, the failure's message on error. */
    static class Outcome<T> {
        T body;
        String error;
        boolean done;
    }

    @Before
    public void setUp() {
        server = StandInServer.start();
        System.setProperty("tms.server", server.url());
        // Any screen of the app: BaseActivity puts it in AppUtils.activities, which signs requests.
        activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty("tms.server");
        server.stop();
    }

    private <T> Outcome<T> post(String path, AesCallBackFactory<T> factory, String... params) {
        final Outcome<T> outcome = new Outcome<>();
        com.lzy.okgo.request.PostRequest<T> request = OkGo.<T>post(API + path);
        for (int i = 0; i < params.length; i += 2) {
            request.params(params[i], params[i + 1]);
        }
        request.execute(factory.create(outcome));
        long end = System.currentTimeMillis() + 10000;
        while (!outcome.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("no answer from " + path, outcome.done);
        return outcome;
    }

    interface AesCallBackFactory<T> {
        AesCallBack<T> create(Outcome<T> outcome);
    }

    private AesCallBackFactory<JsonObject> json() {
        return outcome -> new AesCallBack<JsonObject>(activity, false) {
            @Override
            public void onSuccess(Response<JsonObject> response) {
                outcome.body = response.body();
            }

            @Override
            public void onError(Response<JsonObject> response) {
                super.onError(response);
                outcome.error = response.getException().getMessage();
            }

            @Override
            public void onFinish() {
                outcome.done = true;
            }
        };
    }

    private AesCallBackFactory<PersonInfoModel> personInfo() {
        return outcome -> new AesCallBack<PersonInfoModel>(activity, false) {
            @Override
            public void onSuccess(Response<PersonInfoModel> response) {
                outcome.body = response.body();
            }

            @Override
            public void onError(Response<PersonInfoModel> response) {
                super.onError(response);
                outcome.error = response.getException().getMessage();
            }

            @Override
            public void onFinish() {
                outcome.done = true;
            }
        };
    }

    @Test
    public void signedRequestGetsDecryptedModel() {
        Outcome<JsonObject> login = post("login", json(), "mobile", "13800138000", "pwd", MD5Utils.encode("abc123"));
        assertNotNull(login.error, login.body);
        SharedPreferencesUtil.saveData(activity, "id", login.body.get("id").getAsString());
        SharedPreferencesUtil.saveData(activity, "token", login.body.get("token").getAsString());

        Outcome<PersonInfoModel> info = post("getPersonalInfo", personInfo());
        assertNotNull(info.error, info.body);
        assertEquals("13800138000", info.body.getMobile());
    }

    /** With no screen alive, a request given its context is still signed: the login succeeds. */
    @Test
    public void requestWithItsContextIsSignedWhenNoScreenIsAlive() {
        AppUtils.activities.clear();
        Outcome<JsonObject> login = post("login", json(), "mobile", "13800138000", "pwd", MD5Utils.encode("abc123"));
        assertNull(login.error);
        assertNotNull(login.body);
    }

    @Test
    public void wrongTokenAnswers604AndOpensLogin() {
        SharedPreferencesUtil.saveData(activity, "id", "1");
        SharedPreferencesUtil.saveData(activity, "token", "not-a-token");
        Outcome<PersonInfoModel> info = post("getPersonalInfo", personInfo());
        assertNotNull(info.error);
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordIsRefusedWithMessage() {
        Outcome<JsonObject> login = post("login", json(), "mobile", "13800138000", "pwd", MD5Utils.encode("wrong1"));
        assertEquals("602:账号或密码错误", login.error);
    }
}
