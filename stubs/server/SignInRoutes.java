/* Part of the stand-in server (stubs/server) that replaces the app's backend here: the sign-in
 * area (phone check, SMS codes, the logins, logout, personal info, push id, version check). */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Sign-in paths. Params are the decrypted "data" fields (all text); "answer" is the decrypted data
 * of a code-200 envelope. "open" = no session needed (sign still checked).
 * <pre>
 * getPhone        open. mobile. Registered: 200 {"mobile","is_register":"1"}. Bad number 602;
 *                 a number in "invited" (invited, not yet registered) 605 with data {"mobile"};
 *                 other unknown number 607 (the app opens the register screen either way).
 * getCode         open. mobile, type. Sends a fresh 4-digit code (printed "SMS mobile type code"),
 *                 answer [] (callers parse List). Types: "login" (for identifyLogin; invited
 *                 number 605, other unknown number 607), "repwd" (forgot password; invited
 *                 number 605, other unknown number 602), "uppwd", "paycode",
 *                 "oldtel", "delaccount" (need the session, mobile must be the driver's own,
 *                 else 604/602),
 *                 "newtel" (needs the session; a registered number 602). Other types 602.
 * login           open. mobile, pwd (lower-case hex MD5, as MD5Utils.encode gives). Invited
 *                 number 605, other unknown number 607; wrong password 602 "账号或密码错误". 200 "登录成功" with the sign-in answer:
 *                 {"id","token","mobile","name","avatar","is_password"} (is_password "1" when a
 *                 pay password is set, else "0"). The screen saves id, token and mobile (and
 *                 name/avatar/is_password, which MeFragment/WithDrawActivity read).
 * identifyLogin   open. mobile, identify (the code from getCode type "login"). Invited number
 *                 605, other unknown number 607; wrong or used code 602. 200 with the sign-in answer.
 * QuicklyLogin, quicklyLogin
 *                 open. One-tap carrier login is not available here: always 602 with a message.
 * logout          session. Drops the token. 200 "退出成功", answer [].
 * getPersonalInfo session. 200 PersonInfoModel: {"mobile","name","avatar","auth_status",
 *                 "person_status","driver_licence_status","road_transport_status","sign_status"}.
 * updateRegistrationId
 *                 session. registration_id (the JPush id; empty 602). Stored on the driver;
 *                 answer the stored id as a JSON string (the caller parses String).
 * checkVersion    session. app_version (versionCode), type ("1"). When the seed's "version"
 *                 version_code is above app_version: 200 UpdateDialog.UpdateModel
 *                 {"version_identification","is_force","notice","apk_url"}; otherwise 602
 *                 "当前已是最新版本" (UpdateDialog's error path = no update). Other type 602.
 * apk/NAME        raw GET: the APK named by the version's apk_name (apk_url points here).
 * </pre>
 */
public final class SignInRoutes implements Routes {
    @Override
    public void register(Map<String, Handler> table) {
        table.put("getPhone", StandInServer.open(new Handler() {
            @Override
            public Answer handle(Call call) {
                String mobile = call.param("mobile");
                Answer refused = unregistered(call, mobile);
                if (refused != null) {
                    return refused;
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("mobile", mobile);
                answer.addProperty("is_register", "1");
                return Answer.ok("该手机号已注册", answer);
            }
        }));
        table.put("getCode", StandInServer.open(new Handler() {
            @Override
            public Answer handle(Call call) {
                return getCode(call);
            }
        }));
        table.put("login", StandInServer.open(new Handler() {
            @Override
            public Answer handle(Call call) {
                String mobile = call.param("mobile");
                Answer refused = unregistered(call, mobile);
                if (refused != null) {
                    return refused;
                }
                JsonObject driver = call.state.driverByMobile(mobile);
                String pwd = call.param("pwd");
                if (pwd == null || !pwd.equalsIgnoreCase(State.text(driver, "password"))) {
                    return Answer.fail(602, "账号或密码错误");
                }
                return Answer.ok("登录成功", signedIn(call.state, driver));
            }
        }));
        table.put("identifyLogin", StandInServer.open(new Handler() {
            @Override
            public Answer handle(Call call) {
                String mobile = call.param("mobile");
                Answer refused = unregistered(call, mobile);
                if (refused != null) {
                    return refused;
                }
                JsonObject driver = call.state.driverByMobile(mobile);
                if (!call.state.useSmsCode(mobile, "login", call.param("identify"))) {
                    return Answer.fail(602, "验证码错误或已失效");
                }
                return Answer.ok("登录成功", signedIn(call.state, driver));
            }
        }));
        Handler quickly = StandInServer.open(new Handler() {
            @Override
            public Answer handle(Call call) {
                return Answer.fail(602, "一键登录暂不可用，请使用验证码或密码登录");
            }
        });
        table.put("QuicklyLogin", quickly);
        table.put("quicklyLogin", quickly);
        table.put("logout", new Handler() {
            @Override
            public Answer handle(Call call) {
                call.state.dropToken(call.token);
                return Answer.ok("退出成功", new JsonArray());
            }
        });
        table.put("getPersonalInfo", new Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject d = call.driver;
                JsonObject answer = new JsonObject();
                answer.addProperty("mobile", State.text(d, "mobile"));
                answer.addProperty("name", State.text(d, "name"));
                answer.addProperty("avatar", State.text(d, "avatar"));
                for (String status : new String[]{"auth_status", "person_status", "driver_licence_status",
                        "road_transport_status", "sign_status"}) {
                    answer.addProperty(status, number(State.text(d, status)));
                }
                return Answer.ok("获取成功", answer);
            }
        });
        table.put("updateRegistrationId", new Handler() {
            @Override
            public Answer handle(Call call) {
                String id = call.param("registration_id");
                if (id == null || id.isEmpty()) {
                    return Answer.fail(602, "缺少推送设备号");
                }
                call.driver.addProperty("registration_id", id);
                return Answer.ok("更新成功", new JsonPrimitive(id));
            }
        });
        table.put("checkVersion", new Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject version = call.state.object("version");
                if (!String.valueOf(call.param("type")).equals(State.text(version, "type"))) {
                    return Answer.fail(602, "未知的应用类型");
                }
                int appVersion = call.intParam("app_version", -1);
                if (appVersion < 0) {
                    return Answer.fail(602, "缺少版本号");
                }
                if (number(State.text(version, "version_code")) <= appVersion) {
                    return Answer.fail(602, "当前已是最新版本");
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("version_identification", State.text(version, "version_identification"));
                answer.addProperty("is_force", State.text(version, "is_force"));
                answer.addProperty("notice", State.text(version, "notice"));
                answer.addProperty("apk_url", call.server.url() + "/apk/" + State.text(version, "apk_name"));
                return Answer.ok("发现新版本", answer);
            }
        });
        table.put("apk/", StandInServer.raw(new Handler() {
            @Override
            public Answer handle(Call call) throws Exception {
                JsonObject version = call.state.object("version");
                if (!call.rest.equals(State.text(version, "apk_name"))) {
                    return Answer.text(404, "no such apk: " + call.rest);
                }
                return Answer.bytes(200, "application/vnd.android.package-archive", apk(version));
            }
        }));
    }

    /**
     * 602 for a malformed mobile, 605 for an invited one no account has, 607 for another one no
     * account has; null when an account has it.
     */
    private static Answer unregistered(Call call, String mobile) {
        if (!isMobile(mobile)) {
            return Answer.fail(602, "手机号格式不正确");
        }
        if (call.state.driverByMobile(mobile) == null) {
            return invitedOr(call, mobile, Answer.fail(607, "该手机号未注册"));
        }
        return null;
    }

    /** 605 with data {"mobile"} when the state holds mobile as invited (in "invited"), else otherwise. */
    private static Answer invitedOr(Call call, String mobile, Answer otherwise) {
        if (State.find(call.state.list("invited"), "mobile", mobile) == null) {
            return otherwise;
        }
        JsonObject data = new JsonObject();
        data.addProperty("mobile", mobile);
        return Answer.fail(605, "您已受邀加入，请完成注册", data);
    }

    private static Answer getCode(Call call) {
        String mobile = call.param("mobile");
        String type = call.param("type");
        if (!isMobile(mobile)) {
            return Answer.fail(602, "手机号格式不正确");
        }
        JsonObject owner = call.state.driverByMobile(mobile);
        if ("login".equals(type)) {
            if (owner == null) {
                return invitedOr(call, mobile, Answer.fail(607, "该手机号未注册"));
            }
        } else if ("repwd".equals(type)) {
            if (owner == null) {
                return invitedOr(call, mobile, Answer.fail(602, "该手机号未注册"));
            }
        } else if ("uppwd".equals(type) || "paycode".equals(type) || "oldtel".equals(type)
                || "delaccount".equals(type)) {
            if (call.driver == null) {
                return Answer.fail(604, "请先登录");
            }
            if (owner != call.driver) {
                return Answer.fail(602, "请使用本账号绑定的手机号");
            }
        } else if ("newtel".equals(type)) {
            if (call.driver == null) {
                return Answer.fail(604, "请先登录");
            }
            if (owner != null) {
                return Answer.fail(602, "该手机号已注册");
            }
        } else {
            return Answer.fail(602, "验证码类型错误");
        }
        call.state.newSmsCode(mobile, type);
        return Answer.ok("验证码已发送", new JsonArray());
    }

    /** The sign-in answer: a new session for the driver. */
    private static JsonObject signedIn(State state, JsonObject driver) {
        JsonObject answer = new JsonObject();
        answer.addProperty("id", State.text(driver, "id"));
        answer.addProperty("token", state.issueToken(driver));
        answer.addProperty("mobile", State.text(driver, "mobile"));
        answer.addProperty("name", State.text(driver, "name"));
        answer.addProperty("avatar", State.text(driver, "avatar"));
        String payPassword = State.text(driver, "pay_password");
        answer.addProperty("is_password", payPassword == null || payPassword.isEmpty() ? "0" : "1");
        return answer;
    }

    static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    private static int number(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The offered APK: a zip archive (as an APK is) naming the version it stands for. */
    private static byte[] apk(JsonObject version) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("assets/version.txt"));
        zip.write(("version_code=" + State.text(version, "version_code") + "\nversion_identification="
                + State.text(version, "version_identification") + "\n").getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
        zip.close();
        return bytes.toByteArray();
    }
}
