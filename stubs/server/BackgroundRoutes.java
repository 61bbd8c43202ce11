/* Part of the stand-in server (stubs/server) that replaces the app's backend here: the background
 * area (the driver's reported position, and the pay orders of the Alipay/WeChat Pay classes). */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * Background paths. Params are the decrypted "data" fields (all text); "answer" is the decrypted
 * data of a code-200 envelope. All paths need a session. (common/monitor, the waybills the
 * ministry-platform tracking reports, is GrabRoutes'; updateRegistrationId and checkVersion are
 * SignInRoutes'.)
 * <pre>
 * common/driverLocation  lat, lng, city, address (MainPresenter.uploadAddress). lat/lng not
 *                        numbers in range, or both 0, 602 "定位信息有误". Stores the driver's last
 *                        position on the account: "location" {"lat","lng","city","address","time"
 *                        (seconds)}; each report replaces the last. Answer [] (List&lt;String&gt;).
 * aliApp                 type (1 order: order_code + money, 2 recharge: money, 3 buy-suit: money).
 *                        Bad type, money not above 0 (two decimals at most), or type 1 without
 *                        order_code 602. Adds an unpaid order to "payments" {"id","driver_id",
 *                        "channel":"alipay","type","order_code","money","out_trade_no","status":
 *                        "unpaid","create_time"} and answers AlipayModel {"sign": the order string
 *                        for PayTask.payV2}. Nothing here ever marks an order paid.
 * wxPay                  type, order_code, money as aliApp (channel "wxpay"). Answers PayModel
 *                        {"appid","partnerid","prepayid","noncestr","timestamp","package":
 *                        "Sign=WXPay","sign"}, prepayid = the order's out_trade_no.
 * </pre>
 */
public final class BackgroundRoutes implements Routes {
    /** The WeChat app id the pay orders name (the app's own placeholder, WxPay.APP_ID). */
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String WX_PARTNER_ID = "stand-in-mch";

    @Override
    public void register(Map<String, Handler> table) {
        table.put("common/driverLocation", new Handler() {
            @Override
            public Answer handle(Call call) {
                double lat;
                double lng;
                try {
                    lat = Double.parseDouble(String.valueOf(call.param("lat")));
                    lng = Double.parseDouble(String.valueOf(call.param("lng")));
                } catch (NumberFormatException e) {
                    return Answer.fail(602, "定位信息有误");
                }
                if (Math.abs(lat) > 90 || Math.abs(lng) > 180 || (lat == 0 && lng == 0)) {
                    return Answer.fail(602, "定位信息有误");
                }
                JsonObject location = new JsonObject();
                location.addProperty("lat", lat);
                location.addProperty("lng", lng);
                location.addProperty("city", text(call.param("city")));
                location.addProperty("address", text(call.param("address")));
                location.addProperty("time", System.currentTimeMillis() / 1000);
                call.driver.add("location", location);
                return Answer.ok("上传成功", new JsonArray());
            }
        });
        table.put("aliApp", new Handler() {
            @Override
            public Answer handle(Call call) throws Exception {
                String refused = refusal(call);
                if (refused != null) {
                    return Answer.fail(602, refused);
                }
                JsonObject order = newOrder(call, "alipay");
                JsonObject answer = new JsonObject();
                answer.addProperty("sign", "app_id=YOUR_ALIPAY_APP_ID&method=alipay.trade.app.pay&charset=utf-8"
                        + "&out_trade_no=" + State.text(order, "out_trade_no")
                        + "&total_amount=" + State.text(order, "money")
                        + "&subject=" + URLEncoder.encode(subject(State.text(order, "type")), "UTF-8")
                        + "&sign_type=RSA2&sign=" + digest(order));
                return Answer.ok("下单成功", answer);
            }
        });
        table.put("wxPay", new Handler() {
            @Override
            public Answer handle(Call call) {
                String refused = refusal(call);
                if (refused != null) {
                    return Answer.fail(602, refused);
                }
                JsonObject order = newOrder(call, "wxpay");
                JsonObject answer = new JsonObject();
                answer.addProperty("appid", WX_APP_ID);
                answer.addProperty("partnerid", WX_PARTNER_ID);
                answer.addProperty("prepayid", State.text(order, "out_trade_no"));
                answer.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
                answer.addProperty("timestamp", State.text(order, "create_time"));
                answer.addProperty("package", "Sign=WXPay");
                answer.addProperty("sign", digest(order));
                return Answer.ok("下单成功", answer);
            }
        });
    }

    /** Why a pay order is refused, or null. */
    private static String refusal(Call call) {
        String type = call.param("type");
        if (!"1".equals(type) && !"2".equals(type) && !"3".equals(type)) {
            return "支付类型错误";
        }
        try {
            BigDecimal money = new BigDecimal(String.valueOf(call.param("money")));
            if (money.signum() <= 0 || money.scale() > 2) {
                return "支付金额有误";
            }
        } catch (NumberFormatException e) {
            return "支付金额有误";
        }
        if ("1".equals(type) && text(call.param("order_code")).isEmpty()) {
            return "缺少订单号";
        }
        return null;
    }

    private static JsonObject newOrder(Call call, String channel) {
        JsonArray payments = call.state.list("payments");
        JsonObject order = new JsonObject();
        order.addProperty("id", State.nextId(payments, "id"));
        order.addProperty("driver_id", call.driverId());
        order.addProperty("channel", channel);
        order.addProperty("type", call.param("type"));
        order.addProperty("order_code", text(call.param("order_code")));
        order.addProperty("money", new BigDecimal(call.param("money")).setScale(2).toPlainString());
        order.addProperty("out_trade_no", "PAY" + System.currentTimeMillis() + State.text(order, "id"));
        order.addProperty("status", "unpaid");
        order.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000));
        payments.add(order);
        return order;
    }

    private static String subject(String type) {
        return "1".equals(type) ? "订单支付" : "2".equals(type) ? "账户充值" : "购买查看次数";
    }

    /** The order's stand-in signature: SHA-1 of its fields (no merchant key exists here). */
    private static String digest(JsonObject order) {
        return State.hex(State.digest("SHA-1", order.toString().getBytes(StandardCharsets.UTF_8)));
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
