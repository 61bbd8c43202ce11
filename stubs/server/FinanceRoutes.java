/* Part of the stand-in server (stubs/server) that replaces the app's backend here: the finance area
 * (overview, bank cards and their signing page, withdrawal, records, transactions, pay password,
 * WeChat/Alipay binding). */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Finance paths. All need the session; params are the decrypted "data" fields (all text); "answer"
 * is the decrypted data of a code-200 envelope. Times are Unix seconds as text unless said.
 * <p>State used: "cargo_loadings" (read, in TaskRoutes' terms: a loading is <em>finished</em> for
 * the driver when its driver_id is the driver's, it is not cancelled, and every waybill still on
 * it has waybill_status 60, signed for by the receiver; its freight is driver_freight, its vehicle
 * vehicle_id, its time the last waybill sign_time; "withdraw_id" marks it as drawn), "vehicles", "bank_cards", "withdrawals", "transactions" (withdrawals, returns and
 * deductions; freight settlements are the finished loadings themselves), and on the driver:
 * pay_password (MD5 hex as the app sends it), pay_password_errors, pay_password_verified,
 * money_lock, wechat_openid/wechat_nickname, ali_no/ali_nickname, alipay_certify_id.
 * Balance = freight of the finished loadings + the (signed) money of the driver's transactions.
 * A withdrawal's "status" is 1 in progress, 2 paid (check_time, finish_time), 3 refused (check_time,
 * "remark" the reason). Paying and refusing are the back office's, which no path here does; the
 * seed holds one of each. A refused withdrawal has a return transaction (operate 3, "remark" the
 * reason) and its loadings lose withdraw_id (drawable again); a deduction (operate 4) names by
 * withdraw_id the withdrawal it was charged on.
 * <pre>
 * finance/financeIndex      answer FinanceIndexModel {"order_count" (finished loadings),
 *                           "amount" (their freight), "balance"}.
 * finance/checkTrade        answer CheckTradeModel {"has_pay_password" "0"/"1",
 *                           "has_money_lock" "0"/"1" (the driver's money_lock)}.
 * finance/bankCardList      answer BankCardListModel {"identity","name" (the driver's card_no and
 *                           name), "list":[{"bank_id","card_num","bank_name","account","identity",
 *                           "bank_branch","is_sign" ("1" usable, "0" to sign),
 *                           "contract_expired_time"}]}.
 * finance/addBankCard       account, identity, bank_name, card_num (10-30 digits). Real name not
 *                           passed 602; bad or already added card 602. Answer {"bank_id",
 *                           "need_sign_contract"}: "1" (card is_sign "0") when account is not the
 *                           driver's name, else "2" (is_sign "1").
 * finance/goToSignDriverBankCard  bank_id. Answer {"url"}: the signing page below, for that card.
 * sign/bankCard             raw GET, ticket[, confirm=1]: the collection agreement page; confirming
 *                           signs the card for a year (is_sign "1", contract_expired_time) and
 *                           links back to carrier://demo/signBack?tsignCode=0.
 * finance/bankCardDetail    bank_id. Answer {"bank_name","card_num","account","identity",
 *                           "bank_branch"}; not the driver's card 602.
 * finance/delBankCard       bank_id. Removes the card; answer []. Unknown card 602.
 * finance/chooseVehicle     page, page_size. Answer [{"vehicle_id","licence_plate","vehicle_type",
 *                           "auth_status"}]: the driver's vehicles with finished, undrawn loadings.
 * finance/chooseOrder       vehicle_id, page, page_size. Answer [{"cargo_loading_sn",
 *                           "departure_place_area","departure_place","destination_area",
 *                           "destination","money","created_at","can_select":"1",
 *                           "check_status":"0"}]: its finished, undrawn loadings.
 * finance/checkBindStatus   answer {"ali_no","ali_nickname","wechat_openid","wechat_nickname",
 *                           "auth_code"}: auth_code is the Alipay auth string for AuthTask while no
 *                           Alipay account is bound, "" once one is.
 * finance/checkPayPassword  answer {"is_lock","tips"}: "1" with the lock message after 3 wrong
 *                           pay passwords in a row, else "0" and "".
 * finance/driverWithdraw    money, pay_password, vehicle_id, licence_plate, cargo_loading_sn
 *                           (comma-joined), type (1 bank, 2 WeChat, 3 Alipay), bank_id (type 1).
 *                           Balance locked or no pay password 602. Locked pay password or a wrong
 *                           one 701 with data {"tips","is_lock"} ("1" locked, "2" may retry; the
 *                           tips tell how many tries are left). Bad method, unusable card or
 *                           account, limits (bank at least 100, WeChat at most 5000, Alipay at
 *                           most 50000), loadings not the driver's finished undrawn ones on that
 *                           vehicle, or money not their freight total 602. Success: a withdrawal
 *                           record (in progress) and a withdrawal transaction, the loadings marked
 *                           drawn; answer [].
 * finance/withdrawList      withdraw_type (1 in progress, 2 done, 3 failed), page, page_size.
 *                           Answer WithdrawListModel {"num","list":[{"create_time","method",
 *                           "money","bank_card","wechat_nickname","ali_nickname","remark",
 *                           "check_time","finish_time"}]}, newest first.
 * finance/transactionDetails page, page_size. Answer [{"tr_id","operate" (1 freight settlement,
 *                           2 withdrawal, 3 withdrawal returned, 4 deduction),"title","time"
 *                           ("yyyy-MM-dd HH:mm:ss"),"money" (signed),"total" (balance after)}],
 *                           newest first.
 * finance/transactionDetail tr_id. Answer by operate: 1 {"operate","money","write_off_time",
 *                           "list":[{"company_name","licence_plate","cargo_loading_sn"}]};
 *                           2 {"operate","money","withdraw_time","payee","list":[loading rows]};
 *                           3 as 2 with "apply_time","check_time","refuse_reason";
 *                           4 {"operate","money","deduct_time","list"}. Loading rows:
 *                           {"cargo_loading_sn","departure_place_area","departure_place",
 *                           "destination_area","destination","money","waybill_count",
 *                           "licence_plate"}. Unknown tr_id 602.
 * updatePayPasswordVerify   identify (the code of getCode type "paycode"). Wrong code 602; answer [].
 * updatePayPassword         pwd, pwdConfirm (MD5 hex). Needs a verified code first (else 602);
 *                           different 602. Sets the pay password and clears the lock; answer [].
 * finance/bindWechat        wechat_openid, wechat_nickname (openid empty 602); answer [].
 * finance/alipayInit        biz_code, return_url. Answer {"certify_id","return_url"}.
 * finance/alipayQuery       certify_id. Answer {"flag"}: "1" for the driver's last certify_id.
 * finance/bindAlipay        auth_code. Needs the passed certify (else 602); binds the Alipay
 *                           account (ali_no = the driver's mobile, ali_nickname = name); answer
 *                           {"ali_no","ali_nickname"}.
 * finance/unbindAlipay      clears the Alipay account; answer [].
 * </pre>
 */
public final class FinanceRoutes implements Routes {
    /** Wrong pay passwords in a row that lock withdrawal. */
    static final int PAY_PASSWORD_TRIES = 3;
    static final String LOCK_TIPS = "支付密码错误次数过多，已被锁定，请点击忘记密码重新设置";

    @Override
    public void register(Map<String, Handler> table) {
        table.put("finance/financeIndex", new Handler() {
            @Override
            public Answer handle(Call call) {
                BigDecimal amount = BigDecimal.ZERO;
                List<JsonObject> finished = finished(call.state, call.driverId());
                for (JsonObject cl : finished) {
                    amount = amount.add(money(State.text(cl, "driver_freight")));
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("order_count", finished.size());
                answer.addProperty("amount", amount.setScale(2, RoundingMode.HALF_UP).toPlainString());
                answer.addProperty("balance", balance(call.state, call.driverId()).toPlainString());
                return Answer.ok("获取成功", answer);
            }
        });
        table.put("finance/checkTrade", new Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject answer = new JsonObject();
                answer.addProperty("has_pay_password", isEmpty(State.text(call.driver, "pay_password")) ? "0" : "1");
                answer.addProperty("has_money_lock", "1".equals(State.text(call.driver, "money_lock")) ? "1" : "0");
                return Answer.ok("获取成功", answer);
            }
        });
        bankCards(table);
        withdrawal(table);
        records(table);
        payPassword(table);
        accounts(table);
    }

    // ---- bank cards

    private static void bankCards(Map<String, Handler> table) {
        table.put("finance/bankCardList", new Handler() {
            @Override
            public Answer handle(Call call) {
                JsonArray list = new JsonArray();
                for (JsonObject card : cards(call.state, call.driverId())) {
                    JsonObject item = new JsonObject();
                    for (String f : new String[]{"bank_id", "card_num", "bank_name", "account", "identity",
                            "bank_branch", "is_sign", "contract_expired_time"}) {
                        item.addProperty(f, State.text(card, f));
                    }
                    list.add(item);
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("identity", State.text(call.driver, "card_no"));
                answer.addProperty("name", State.text(call.driver, "name"));
                answer.add("list", list);
                return Answer.ok("获取成功", answer);
            }
        });
        table.put("finance/addBankCard", new Handler() {
            @Override
            public Answer handle(Call call) {
                String account = call.param("account");
                String identity = call.param("identity");
                String bankName = call.param("bank_name");
                String cardNum = call.param("card_num");
                if (!"2".equals(State.text(call.driver, "person_status"))) {
                    return Answer.fail(602, "请先完成实名认证");
                }
                if (isEmpty(account) || isEmpty(identity) || isEmpty(bankName)) {
                    return Answer.fail(602, "请填写完整的银行卡信息");
                }
                if (cardNum == null || !cardNum.matches("\\d{10,30}")) {
                    return Answer.fail(602, "银行卡号为10-30位纯数字");
                }
                for (JsonObject card : cards(call.state, call.driverId())) {
                    if (cardNum.equals(State.text(card, "card_num"))) {
                        return Answer.fail(602, "该银行卡已添加");
                    }
                }
                JsonArray all = call.state.list("bank_cards");
                boolean own = account.equals(State.text(call.driver, "name"));
                JsonObject card = new JsonObject();
                card.addProperty("bank_id", State.nextId(all, "bank_id"));
                card.addProperty("driver_id", call.driverId());
                card.addProperty("card_num", cardNum);
                card.addProperty("bank_name", bankName);
                card.addProperty("account", account);
                card.addProperty("identity", identity);
                card.addProperty("bank_branch", "");
                card.addProperty("is_sign", own ? "1" : "0");
                card.addProperty("contract_expired_time", "");
                all.add(card);
                JsonObject answer = new JsonObject();
                answer.addProperty("bank_id", State.text(card, "bank_id"));
                answer.addProperty("need_sign_contract", own ? "2" : "1");
                return Answer.ok("添加成功", answer);
            }
        });
        table.put("finance/goToSignDriverBankCard", new Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject card = card(call);
                if (card == null) {
                    return Answer.fail(602, "银行卡不存在");
                }
                String ticket = UUID.randomUUID().toString().replace("-", "");
                card.addProperty("sign_ticket", ticket);
                JsonObject answer = new JsonObject();
                answer.addProperty("url", call.server.url() + "/sign/bankCard?ticket=" + ticket);
                return Answer.ok("获取成功", answer);
            }
        });
        table.put("sign/bankCard", StandInServer.raw(new Handler() {
            @Override
            public Answer handle(Call call) {
                String ticket = call.query.get("ticket");
                JsonObject card = State.find(call.state.list("bank_cards"), "sign_ticket", ticket);
                if (ticket == null || card == null) {
                    return html(404, "<p>签约链接已失效</p>");
                }
                if (!"1".equals(call.query.get("confirm"))) {
                    return html(200, "<h3>代收款协议</h3><p>收款人 " + escape(State.text(card, "account"))
                            + " 同意代为收取本人运费，收款银行卡 " + escape(State.text(card, "bank_name"))
                            + " 尾号 " + escape(tail(State.text(card, "card_num"))) + "，有效期一年。</p>"
                            + "<p><a href=\"bankCard?ticket=" + ticket + "&amp;confirm=1\">同意并签署</a></p>");
                }
                card.remove("sign_ticket");
                card.addProperty("is_sign", "1");
                card.addProperty("contract_expired_time", String.valueOf(now() + 365L * 24 * 3600));
                return html(200, "<p>签署成功</p><p><a href=\"carrier://demo/signBack?tsignCode=0\">返回</a></p>");
            }
        }));
        table.put("finance/bankCardDetail", new Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject card = card(call);
                if (card == null) {
                    return Answer.fail(602, "银行卡不存在");
                }
                JsonObject answer = new JsonObject();
                for (String f : new String[]{"bank_name", "card_num", "account", "identity", "bank_branch"}) {
                    answer.addProperty(f, State.text(card, f));
                }
                return Answer.ok("获取成功", answer);
            }
        });
        table.put("finance/delBankCard", new Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject card = card(call);
                if (card == null) {
                    return Answer.fail(602, "银行卡不存在");
                }
                call.state.list("bank_cards").remove(card);
                return Answer.ok("删除成功", new JsonArray());
            }
        });
    }

    // ---- withdrawal

    private static void withdrawal(Map<String, Handler> table) {
        table.put("finance/chooseVehicle", new Handler() {
            @Override
            public Answer handle(Call call) {
                List<JsonElement> rows = new ArrayList<>();
                for (JsonElement e : call.state.list("vehicles")) {
                    JsonObject v = e.getAsJsonObject();
                    if (!call.driverId().equals(State.text(v, "driver_id"))
                            || undrawn(call.state, call.driverId(), State.text(v, "id")).isEmpty()) {
                        continue;
                    }
                    JsonObject row = new JsonObject();
                    row.addProperty("vehicle_id", State.text(v, "id"));
                    row.addProperty("licence_plate", State.text(v, "licence_plate"));
                    row.addProperty("vehicle_type", State.text(v, "vehicle_type"));
                    row.addProperty("auth_status", State.text(v, "auth_status"));
                    rows.add(row);
                }
                return Answer.ok("获取成功", page(rows, call));
            }
        });
        table.put("finance/chooseOrder", new Handler() {
            @Override
            public Answer handle(Call call) {
                List<JsonElement> rows = new ArrayList<>();
                for (JsonObject cl : undrawn(call.state, call.driverId(), call.param("vehicle_id"))) {
                    JsonObject row = new JsonObject();
                    for (String f : new String[]{"cargo_loading_sn", "departure_place_area", "departure_place",
                            "destination_area", "destination"}) {
                        row.addProperty(f, State.text(cl, f));
                    }
                    row.addProperty("money", money(State.text(cl, "driver_freight")).toPlainString());
                    row.addProperty("created_at", finishTime(cl));
                    row.addProperty("can_select", "1");
                    row.addProperty("check_status", "0");
                    rows.add(row);
                }
                return Answer.ok("获取成功", page(rows, call));
            }
        });
        table.put("finance/checkPayPassword", new Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject answer = new JsonObject();
                boolean locked = errors(call.driver) >= PAY_PASSWORD_TRIES;
                answer.addProperty("is_lock", locked ? "1" : "0");
                answer.addProperty("tips", locked ? LOCK_TIPS : "");
                return Answer.ok("获取成功", answer);
            }
        });
        table.put("finance/driverWithdraw", new Handler() {
            @Override
            public Answer handle(Call call) {
                return withdraw(call);
            }
        });
    }

    private static Answer withdraw(Call call) {
        JsonObject d = call.driver;
        if ("1".equals(State.text(d, "money_lock"))) {
            return Answer.fail(602, "账户余额已冻结，请联系客服解冻");
        }
        String payPassword = State.text(d, "pay_password");
        if (isEmpty(payPassword)) {
            return Answer.fail(602, "请先设置支付密码");
        }
        if (errors(d) >= PAY_PASSWORD_TRIES) {
            return payPasswordRefused(LOCK_TIPS, "1");
        }
        if (!payPassword.equalsIgnoreCase(String.valueOf(call.param("pay_password")))) {
            int errors = errors(d) + 1;
            d.addProperty("pay_password_errors", errors);
            if (errors >= PAY_PASSWORD_TRIES) {
                return payPasswordRefused(LOCK_TIPS, "1");
            }
            return payPasswordRefused("支付密码错误，您还可以输入" + (PAY_PASSWORD_TRIES - errors) + "次", "2");
        }
        d.addProperty("pay_password_errors", 0);

        int type = call.intParam("type", 0);
        BigDecimal money;
        try {
            money = new BigDecimal(String.valueOf(call.param("money")));
        } catch (NumberFormatException e) {
            return Answer.fail(602, "提现金额不正确");
        }
        JsonObject card = null;
        if (type == 1) {
            card = card(call);
            if (card == null) {
                return Answer.fail(602, "请选择银行卡");
            }
            if (!"1".equals(State.text(card, "is_sign")) || expired(card)) {
                return Answer.fail(602, "银行卡代收款协议未签署或已过期，请先签约");
            }
            if (money.compareTo(new BigDecimal("100")) < 0) {
                return Answer.fail(602, "最低提现金额为100元");
            }
        } else if (type == 2) {
            if (isEmpty(State.text(d, "wechat_openid"))) {
                return Answer.fail(602, "请绑定微信");
            }
            if (money.compareTo(new BigDecimal("5000")) > 0) {
                return Answer.fail(602, "单笔最高可提现5千元");
            }
        } else if (type == 3) {
            if (isEmpty(State.text(d, "ali_no"))) {
                return Answer.fail(602, "请绑定支付宝");
            }
            if (money.compareTo(new BigDecimal("50000")) > 0) {
                return Answer.fail(602, "单笔最高可提现5万元");
            }
        } else {
            return Answer.fail(602, "提现方式不正确");
        }

        String vehicleId = call.param("vehicle_id");
        List<JsonObject> undrawn = undrawn(call.state, call.driverId(), vehicleId);
        List<JsonObject> chosen = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        for (String sn : String.valueOf(call.param("cargo_loading_sn")).split(",")) {
            JsonObject cl = null;
            for (JsonObject u : undrawn) {
                if (sn.equals(State.text(u, "cargo_loading_sn"))) {
                    cl = u;
                }
            }
            if (cl == null || chosen.contains(cl)) {
                return Answer.fail(602, "配载单" + sn + "不可提现");
            }
            chosen.add(cl);
            total = total.add(money(State.text(cl, "driver_freight")));
        }
        if (total.compareTo(money) != 0) {
            return Answer.fail(602, "提现金额与配载单运费不符");
        }

        JsonArray withdrawals = call.state.list("withdrawals");
        String id = State.nextId(withdrawals, "id");
        String time = String.valueOf(now());
        JsonObject w = new JsonObject();
        w.addProperty("id", id);
        w.addProperty("driver_id", call.driverId());
        w.addProperty("status", 1);
        w.addProperty("method", String.valueOf(type));
        w.addProperty("money", money.setScale(2, RoundingMode.HALF_UP).toPlainString());
        w.addProperty("bank_card", card == null ? "" : State.text(card, "card_num"));
        w.addProperty("bank_name", card == null ? "" : State.text(card, "bank_name"));
        w.addProperty("payee", type == 1 ? State.text(card, "account")
                : type == 2 ? State.text(d, "wechat_nickname") : State.text(d, "ali_nickname"));
        w.addProperty("wechat_nickname", type == 2 ? State.text(d, "wechat_nickname") : "");
        w.addProperty("ali_nickname", type == 3 ? State.text(d, "ali_nickname") : "");
        w.addProperty("remark", "");
        w.addProperty("create_time", time);
        w.addProperty("check_time", "");
        w.addProperty("finish_time", "");
        w.addProperty("vehicle_id", vehicleId);
        w.addProperty("licence_plate", call.param("licence_plate"));
        JsonArray sns = new JsonArray();
        for (JsonObject cl : chosen) {
            sns.add(State.text(cl, "cargo_loading_sn"));
            cl.addProperty("withdraw_id", id);
        }
        w.add("cargo_loading_sns", sns);
        withdrawals.add(w);

        JsonArray transactions = call.state.list("transactions");
        JsonObject t = new JsonObject();
        t.addProperty("tr_id", "W" + id);
        t.addProperty("driver_id", call.driverId());
        t.addProperty("operate", "2");
        t.addProperty("title", "提现");
        t.addProperty("time", time);
        t.addProperty("money", money.negate().setScale(2, RoundingMode.HALF_UP).toPlainString());
        t.addProperty("withdraw_id", id);
        transactions.add(t);
        return Answer.ok("提交成功", new JsonArray());
    }

    private static Answer payPasswordRefused(String tips, String isLock) {
        JsonObject data = new JsonObject();
        data.addProperty("tips", tips);
        data.addProperty("is_lock", isLock);
        return Answer.fail(701, tips, data);
    }

    // ---- records and transactions

    private static void records(Map<String, Handler> table) {
        table.put("finance/withdrawList", new Handler() {
            @Override
            public Answer handle(Call call) {
                String status = call.param("withdraw_type");
                List<JsonElement> rows = new ArrayList<>();
                for (JsonElement e : call.state.list("withdrawals")) {
                    JsonObject w = e.getAsJsonObject();
                    if (!call.driverId().equals(State.text(w, "driver_id")) || !String.valueOf(status).equals(State.text(w, "status"))) {
                        continue;
                    }
                    JsonObject row = new JsonObject();
                    for (String f : new String[]{"create_time", "method", "money", "bank_card", "wechat_nickname",
                            "ali_nickname", "remark", "check_time", "finish_time"}) {
                        row.addProperty(f, State.text(w, f));
                    }
                    rows.add(0, row);
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("num", rows.size());
                answer.add("list", page(rows, call));
                return Answer.ok("获取成功", answer);
            }
        });
        table.put("finance/transactionDetails", new Handler() {
            @Override
            public Answer handle(Call call) {
                List<JsonObject> ledger = ledger(call.state, call.driverId());
                List<JsonElement> rows = new ArrayList<>();
                BigDecimal total = BigDecimal.ZERO;
                for (JsonObject t : ledger) {
                    total = total.add(money(State.text(t, "money")));
                    JsonObject row = new JsonObject();
                    row.addProperty("tr_id", State.text(t, "tr_id"));
                    row.addProperty("operate", State.text(t, "operate"));
                    row.addProperty("title", State.text(t, "title"));
                    row.addProperty("time", format(State.text(t, "time")));
                    row.addProperty("money", money(State.text(t, "money")).toPlainString());
                    row.addProperty("total", total.setScale(2, RoundingMode.HALF_UP).toPlainString());
                    rows.add(0, row);
                }
                return Answer.ok("获取成功", page(rows, call));
            }
        });
        table.put("finance/transactionDetail", new Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject t = null;
                for (JsonObject e : ledger(call.state, call.driverId())) {
                    if (String.valueOf(call.param("tr_id")).equals(State.text(e, "tr_id"))) {
                        t = e;
                    }
                }
                if (t == null) {
                    return Answer.fail(602, "交易记录不存在");
                }
                return Answer.ok("获取成功", detail(call.state, t));
            }
        });
    }

    private static JsonObject detail(State state, JsonObject t) {
        String operate = State.text(t, "operate");
        JsonObject answer = new JsonObject();
        answer.addProperty("operate", operate);
        answer.addProperty("money", money(State.text(t, "money")).abs().toPlainString());
        JsonArray list = new JsonArray();
        if ("1".equals(operate)) {
            JsonObject cl = State.find(state.list("cargo_loadings"), "cargo_loading_sn", State.text(t, "cargo_loading_sn"));
            answer.addProperty("write_off_time", State.text(t, "time"));
            JsonObject row = new JsonObject();
            row.addProperty("company_name", State.text(cl, "ent"));
            row.addProperty("licence_plate", plate(state, cl));
            row.addProperty("cargo_loading_sn", State.text(cl, "cargo_loading_sn"));
            list.add(row);
            answer.add("list", list);
            return answer;
        }
        JsonObject w = State.find(state.list("withdrawals"), "id", State.text(t, "withdraw_id"));
        if (w != null && w.has("cargo_loading_sns")) {
            for (JsonElement sn : w.getAsJsonArray("cargo_loading_sns")) {
                JsonObject cl = State.find(state.list("cargo_loadings"), "cargo_loading_sn", sn.getAsString());
                JsonObject row = new JsonObject();
                for (String f : new String[]{"cargo_loading_sn", "departure_place_area", "departure_place",
                        "destination_area", "destination"}) {
                    row.addProperty(f, State.text(cl, f));
                }
                row.addProperty("licence_plate", cl == null ? null : plate(state, cl));
                row.addProperty("money", money(State.text(cl, "driver_freight")).toPlainString());
                row.addProperty("waybill_count", String.valueOf(cl == null || !cl.has("waybills") ? 0 : cl.getAsJsonArray("waybills").size()));
                list.add(row);
            }
        }
        answer.add("list", list);
        if ("2".equals(operate)) {
            answer.addProperty("withdraw_time", State.text(t, "time"));
            answer.addProperty("payee", State.text(w, "payee"));
        } else if ("3".equals(operate)) {
            answer.addProperty("apply_time", State.text(w, "create_time"));
            answer.addProperty("check_time", State.text(t, "time"));
            answer.addProperty("payee", State.text(w, "payee"));
            answer.addProperty("refuse_reason", State.text(t, "remark"));
        } else {
            answer.addProperty("deduct_time", State.text(t, "time"));
        }
        return answer;
    }

    /**
     * The driver's money movements, oldest first: one freight settlement (operate 1) per finished
     * loading at its finish time, and the stored transactions.
     */
    private static List<JsonObject> ledger(State state, String driverId) {
        List<JsonObject> ledger = new ArrayList<>();
        for (JsonObject cl : finished(state, driverId)) {
            JsonObject t = new JsonObject();
            t.addProperty("tr_id", "S" + State.text(cl, "id"));
            t.addProperty("operate", "1");
            t.addProperty("title", "运费结算");
            t.addProperty("time", finishTime(cl));
            t.addProperty("money", money(State.text(cl, "driver_freight")).toPlainString());
            t.addProperty("cargo_loading_sn", State.text(cl, "cargo_loading_sn"));
            ledger.add(t);
        }
        for (JsonElement e : state.list("transactions")) {
            if (driverId.equals(State.text(e.getAsJsonObject(), "driver_id"))) {
                ledger.add(e.getAsJsonObject());
            }
        }
        Collections.sort(ledger, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(number(State.text(a, "time")), number(State.text(b, "time")));
            }
        });
        return ledger;
    }

    // ---- pay password

    private static void payPassword(Map<String, Handler> table) {
        table.put("updatePayPasswordVerify", new Handler() {
            @Override
            public Answer handle(Call call) {
                if (!call.state.useSmsCode(State.text(call.driver, "mobile"), "paycode", call.param("identify"))) {
                    return Answer.fail(602, "验证码错误或已失效");
                }
                call.driver.addProperty("pay_password_verified", true);
                return Answer.ok("校验成功", new JsonArray());
            }
        });
        table.put("updatePayPassword", new Handler() {
            @Override
            public Answer handle(Call call) {
                String pwd = call.param("pwd");
                if (!"true".equals(State.text(call.driver, "pay_password_verified"))) {
                    return Answer.fail(602, "请先验证手机验证码");
                }
                if (pwd == null || !pwd.matches("[0-9a-fA-F]{32}")) {
                    return Answer.fail(602, "支付密码格式不正确");
                }
                if (!pwd.equalsIgnoreCase(call.param("pwdConfirm"))) {
                    return Answer.fail(602, "两次密码输入不一致");
                }
                call.driver.remove("pay_password_verified");
                call.driver.addProperty("pay_password", pwd.toLowerCase());
                call.driver.addProperty("pay_password_errors", 0);
                return Answer.ok("设置成功", new JsonArray());
            }
        });
    }

    // ---- WeChat and Alipay accounts

    private static void accounts(Map<String, Handler> table) {
        table.put("finance/checkBindStatus", new Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject d = call.driver;
                JsonObject answer = new JsonObject();
                for (String f : new String[]{"ali_no", "ali_nickname", "wechat_openid", "wechat_nickname"}) {
                    String value = State.text(d, f);
                    answer.addProperty(f, value == null ? "" : value);
                }
                answer.addProperty("auth_code", isEmpty(State.text(d, "ali_no"))
                        ? "stand-in-auth&target_id=tms" + call.driverId() + "-" + now()
                        : "");
                return Answer.ok("获取成功", answer);
            }
        });
        table.put("finance/bindWechat", new Handler() {
            @Override
            public Answer handle(Call call) {
                String openid = call.param("wechat_openid");
                if (isEmpty(openid)) {
                    return Answer.fail(602, "微信授权失败");
                }
                String nickname = call.param("wechat_nickname");
                call.driver.addProperty("wechat_openid", openid);
                call.driver.addProperty("wechat_nickname", isEmpty(nickname) ? "微信用户" : nickname);
                return Answer.ok("绑定成功", new JsonArray());
            }
        });
        table.put("finance/alipayInit", new Handler() {
            @Override
            public Answer handle(Call call) {
                String certifyId = "certify-" + call.driverId() + "-" + System.nanoTime();
                call.driver.addProperty("alipay_certify_id", certifyId);
                call.driver.remove("alipay_certified");
                JsonObject answer = new JsonObject();
                answer.addProperty("certify_id", certifyId);
                answer.addProperty("return_url", call.param("return_url"));
                return Answer.ok("获取成功", answer);
            }
        });
        table.put("finance/alipayQuery", new Handler() {
            @Override
            public Answer handle(Call call) {
                boolean known = !isEmpty(call.param("certify_id"))
                        && call.param("certify_id").equals(State.text(call.driver, "alipay_certify_id"));
                if (known) {
                    call.driver.addProperty("alipay_certified", true);
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("flag", known ? "1" : "0");
                return Answer.ok("获取成功", answer);
            }
        });
        table.put("finance/bindAlipay", new Handler() {
            @Override
            public Answer handle(Call call) {
                if (isEmpty(call.param("auth_code")) || !"true".equals(State.text(call.driver, "alipay_certified"))) {
                    return Answer.fail(602, "支付宝授权失败");
                }
                call.driver.remove("alipay_certified");
                call.driver.addProperty("ali_no", State.text(call.driver, "mobile"));
                call.driver.addProperty("ali_nickname", State.text(call.driver, "name"));
                JsonObject answer = new JsonObject();
                answer.addProperty("ali_no", State.text(call.driver, "ali_no"));
                answer.addProperty("ali_nickname", State.text(call.driver, "ali_nickname"));
                return Answer.ok("绑定成功", answer);
            }
        });
        table.put("finance/unbindAlipay", new Handler() {
            @Override
            public Answer handle(Call call) {
                call.driver.remove("ali_no");
                call.driver.remove("ali_nickname");
                return Answer.ok("解绑成功", new JsonArray());
            }
        });
    }

    // ---- helpers

    /** The driver's finished loadings (not cancelled, every waybill on it signed for), in seed order. */
    static List<JsonObject> finished(State state, String driverId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : state.list("cargo_loadings")) {
            JsonObject cl = e.getAsJsonObject();
            if (!String.valueOf(driverId).equals(State.text(cl, "driver_id")) || "3".equals(State.text(cl, "status"))
                    || !cl.has("waybills")) {
                continue;
            }
            int signed = 0;
            boolean received = true;
            for (JsonElement w : cl.getAsJsonArray("waybills")) {
                JsonObject waybill = w.getAsJsonObject();
                if (isEmpty(State.text(waybill, "removed_at")) || "0".equals(State.text(waybill, "removed_at"))) {
                    received &= "60".equals(State.text(waybill, "waybill_status"));
                    signed++;
                }
            }
            if (received && signed > 0) {
                out.add(cl);
            }
        }
        return out;
    }

    /** Finished loadings of the driver on the vehicle that no withdrawal has drawn yet. */
    private static List<JsonObject> undrawn(State state, String driverId, String vehicleId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject cl : finished(state, driverId)) {
            if (String.valueOf(vehicleId).equals(State.text(cl, "vehicle_id")) && isEmpty(State.text(cl, "withdraw_id"))) {
                out.add(cl);
            }
        }
        return out;
    }

    static BigDecimal balance(State state, String driverId) {
        BigDecimal balance = BigDecimal.ZERO;
        for (JsonObject t : ledger(state, driverId)) {
            balance = balance.add(money(State.text(t, "money")));
        }
        return balance.setScale(2, RoundingMode.HALF_UP);
    }

    private static List<JsonObject> cards(State state, String driverId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : state.list("bank_cards")) {
            if (String.valueOf(driverId).equals(State.text(e.getAsJsonObject(), "driver_id"))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** The driver's card named by the param bank_id, or null. */
    private static JsonObject card(Call call) {
        for (JsonObject card : cards(call.state, call.driverId())) {
            if (String.valueOf(call.param("bank_id")).equals(State.text(card, "bank_id"))) {
                return card;
            }
        }
        return null;
    }

    private static boolean expired(JsonObject card) {
        long until = number(State.text(card, "contract_expired_time"));
        return until > 0 && until < now();
    }

    private static int errors(JsonObject driver) {
        return (int) number(State.text(driver, "pay_password_errors"));
    }

    /** When the last waybill of a finished loading was signed for. */
    private static String finishTime(JsonObject cl) {
        long last = 0;
        for (JsonElement w : cl.getAsJsonArray("waybills")) {
            last = Math.max(last, number(State.text(w.getAsJsonObject(), "sign_time")));
        }
        return String.valueOf(last);
    }

    private static String plate(State state, JsonObject cl) {
        return State.text(State.find(state.list("vehicles"), "id", State.text(cl, "vehicle_id")), "licence_plate");
    }

    /** The items of page "page" (from 1) of size "page_size" (default 10). */
    private static JsonArray page(List<JsonElement> items, Call call) {
        int page = Math.max(call.intParam("page", 1), 1);
        int size = Math.max(call.intParam("page_size", 10), 1);
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < items.size() && i < page * size; i++) {
            out.add(items.get(i));
        }
        return out;
    }

    private static BigDecimal money(String s) {
        try {
            return s == null ? BigDecimal.ZERO : new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static long number(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    private static String format(String seconds) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return f.format(new Date(number(seconds) * 1000L));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String tail(String cardNum) {
        return cardNum == null || cardNum.length() < 4 ? "" : cardNum.substring(cardNum.length() - 4);
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Answer html(int status, String body) {
        return Answer.bytes(status, "text/html; charset=utf-8",
                ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>")
                        .getBytes(StandardCharsets.UTF_8));
    }
}
