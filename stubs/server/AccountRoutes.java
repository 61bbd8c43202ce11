/* Part of the stand-in server (stubs/server) that replaces the app's backend here: the account
 * area (forgotten and changed password, phone change, account deletion, about us). */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * Account paths. Params are the decrypted "data" fields (all text). Every change is a two-step
 * one: a verify path checks an SMS code (sent by getCode, see {@link SignInRoutes}) and leaves a
 * mark in the state (top-level object "account_checks", key "driver-id purpose"); the change path
 * needs that mark and uses it up. Answers [] unless said otherwise (callers parse a List).
 * <pre>
 * forgetPassword        open. mobile, identify (code of type "repwd"). Unknown number 602; wrong
 *                       code 602. 200 ForgetPwdActivity.ResetVerifyCodeModel {"resetVerifyCode"}.
 * resetPassword         open. mobile, resetVerifyCode (from forgetPassword), pwd, pwdConfirm (MD5
 *                       hex). Wrong or missing reset code 602; pwd != pwdConfirm 602. Sets the
 *                       password the next login checks.
 * updatePasswordVerify  session. mobile (the driver's own, else 602), identify (type "uppwd").
 * updatePassword        session. mobile, pwd, pwdConfirm; needs updatePasswordVerify first (602).
 *                       Sets the password and ends this session (the app signs in again).
 * updatePhoneVerify     session. identify (type "oldtel", sent to the driver's number).
 * updatePhone           session. mobile (new, unregistered), identify (type "newtel"); needs
 *                       updatePhoneVerify first. The account's mobile becomes the new number.
 * delAccountVerify      session. identify (type "delaccount", sent to the driver's number).
 * delAccount            session; needs delAccountVerify first. Removes the account and ends the
 *                       session: its number logs in no more (607).
 * aboutUs               session. 200 AboutUsActivity.AboutUsModel {"content"} from the seed's
 *                       "about_us".
 * </pre>
 */
public final class AccountRoutes implements Routes {
    private static final String CHECKS = "account_checks";

    @Override
    public void register(Map<String, Handler> table) {
        table.put("forgetPassword", StandInServer.open(new Handler() {
            @Override
            public Answer handle(Call call) {
                String mobile = call.param("mobile");
                JsonObject driver = call.state.driverByMobile(mobile);
                if (driver == null) {
                    return Answer.fail(602, "该手机号未注册");
                }
                if (!call.state.useSmsCode(mobile, "repwd", call.param("identify"))) {
                    return Answer.fail(602, "验证码错误或已失效");
                }
                String resetCode = UUID.randomUUID().toString().replace("-", "");
                mark(call.state, driver, "repwd", resetCode);
                JsonObject answer = new JsonObject();
                answer.addProperty("resetVerifyCode", resetCode);
                return Answer.ok("验证成功", answer);
            }
        }));
        table.put("resetPassword", StandInServer.open(new Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject driver = call.state.driverByMobile(call.param("mobile"));
                String resetCode = call.param("resetVerifyCode");
                if (driver == null || resetCode == null || !resetCode.equals(mark(call.state, driver, "repwd"))) {
                    return Answer.fail(602, "请先验证手机号");
                }
                Answer refused = setPassword(call, driver);
                if (refused != null) {
                    return refused;
                }
                unmark(call.state, driver, "repwd");
                return Answer.ok("修改成功", new JsonArray());
            }
        }));
        table.put("updatePasswordVerify", new Handler() {
            @Override
            public Answer handle(Call call) {
                String mobile = call.param("mobile");
                if (mobile == null || !mobile.equals(State.text(call.driver, "mobile"))) {
                    return Answer.fail(602, "请使用本账号绑定的手机号");
                }
                return verify(call, "uppwd");
            }
        });
        table.put("updatePassword", new Handler() {
            @Override
            public Answer handle(Call call) {
                if (mark(call.state, call.driver, "uppwd") == null) {
                    return Answer.fail(602, "请先验证手机号");
                }
                if (!String.valueOf(call.param("mobile")).equals(State.text(call.driver, "mobile"))) {
                    return Answer.fail(602, "请使用本账号绑定的手机号");
                }
                Answer refused = setPassword(call, call.driver);
                if (refused != null) {
                    return refused;
                }
                unmark(call.state, call.driver, "uppwd");
                call.state.dropToken(call.token);
                return Answer.ok("修改成功", new JsonArray());
            }
        });
        table.put("updatePhoneVerify", new Handler() {
            @Override
            public Answer handle(Call call) {
                return verify(call, "oldtel");
            }
        });
        table.put("updatePhone", new Handler() {
            @Override
            public Answer handle(Call call) {
                if (mark(call.state, call.driver, "oldtel") == null) {
                    return Answer.fail(602, "请先验证原手机号");
                }
                String mobile = call.param("mobile");
                if (!SignInRoutes.isMobile(mobile)) {
                    return Answer.fail(602, "手机号格式不正确");
                }
                if (call.state.driverByMobile(mobile) != null) {
                    return Answer.fail(602, "该手机号已注册");
                }
                if (!call.state.useSmsCode(mobile, "newtel", call.param("identify"))) {
                    return Answer.fail(602, "验证码错误或已失效");
                }
                call.driver.addProperty("mobile", mobile);
                unmark(call.state, call.driver, "oldtel");
                return Answer.ok("修改成功", new JsonArray());
            }
        });
        table.put("delAccountVerify", new Handler() {
            @Override
            public Answer handle(Call call) {
                return verify(call, "delaccount");
            }
        });
        table.put("delAccount", new Handler() {
            @Override
            public Answer handle(Call call) {
                if (mark(call.state, call.driver, "delaccount") == null) {
                    return Answer.fail(602, "请先验证手机号");
                }
                unmark(call.state, call.driver, "delaccount");
                Iterator<JsonElement> drivers = call.state.list("drivers").iterator();
                while (drivers.hasNext()) {
                    if (drivers.next() == call.driver) {
                        drivers.remove();
                    }
                }
                call.state.dropToken(call.token);
                return Answer.ok("注销成功", new JsonArray());
            }
        });
        table.put("aboutUs", new Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject answer = new JsonObject();
                answer.addProperty("content", State.text(call.state.object("about_us"), "content"));
                return Answer.ok("获取成功", answer);
            }
        });
    }

    /** Checks the code sent to the driver's own number for purpose and leaves the mark. */
    private static Answer verify(Call call, String purpose) {
        if (!call.state.useSmsCode(State.text(call.driver, "mobile"), purpose, call.param("identify"))) {
            return Answer.fail(602, "验证码错误或已失效");
        }
        mark(call.state, call.driver, purpose, "1");
        return Answer.ok("验证成功", new JsonArray());
    }

    /** Sets pwd (the MD5 hex the app sends) as the driver's password; a refusal, or null. */
    private static Answer setPassword(Call call, JsonObject driver) {
        String pwd = call.param("pwd");
        if (pwd == null || !pwd.matches("[0-9a-fA-F]{32}")) {
            return Answer.fail(602, "新密码格式不正确");
        }
        if (!pwd.equalsIgnoreCase(call.param("pwdConfirm"))) {
            return Answer.fail(602, "两次密码输入不一致");
        }
        driver.addProperty("password", pwd.toLowerCase());
        return null;
    }

    private static void mark(State state, JsonObject driver, String purpose, String value) {
        state.object(CHECKS).addProperty(State.text(driver, "id") + " " + purpose, value);
    }

    private static String mark(State state, JsonObject driver, String purpose) {
        return State.text(state.object(CHECKS), State.text(driver, "id") + " " + purpose);
    }

    private static void unmark(State state, JsonObject driver, String purpose) {
        state.object(CHECKS).remove(State.text(driver, "id") + " " + purpose);
    }
}
