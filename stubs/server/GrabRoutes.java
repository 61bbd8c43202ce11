/* Part of the stand-in server (stubs/server) that replaces the app's backend here: the grab-order
 * area (open cargo loadings, their details, take and reject, the driver's vehicles for taking, the
 * load/unload board, messages and consignors). */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Grab-order paths. Params are the decrypted "data" fields (all text); "answer" is the decrypted
 * data of a code-200 envelope. All paths need a session.
 * <p>
 * State: a cargo loading in "cargo_loadings" is open while its "driver_id" is empty; taking it
 * sets "driver_id", "vehicle_id", "driver_area", "take_time" (seconds) and "status" 1 (in transit;
 * 2 delivered, 3 cancelled, as in {@link TaskRoutes}), and gives each waybill "waybill_status" 20
 * (below 40 = waiting to load). Rejecting adds the driver's id to
 * its "rejected_by" array. A consignor loading (carrier_mode 2) names a "consignor_id" and is open
 * only to drivers with a not-refused relation to that consignor in "consignors" (each
 * {"consignor_driver_id","consignor_id","driver_id","consignor_name","consignor_mobile","status"
 * ("2" = refused by the driver),"is_sign" ("1" = signed),"contract_expired_time" (seconds),
 * "create_time"}). Times go out as yyyy-MM-dd HH:mm (UTC+8).
 * <pre>
 * index/takeHome            page (from 1), page_size, carrier_mode (0 all, 1 normal, 2 consignor),
 *                           assign_time_sort (ASC/DESC, by "assign_time"). TakeHomeModel:
 *                           {"messageTotalCount" (unread messages),"totalCount" (open loadings of
 *                           this filter),"is_in_transit" (the driver's waybills waiting to load or
 *                           unload, as on common/monitor),"vehicleIds","driverInfo","cargoLoadingInfo"
 *                           (this page of the open loadings)}.
 * index/cargoLoadingDetails cargo_loading_id. CargoLoadingDetailsModel {"commonInfo","basicInfo",
 *                           "waybillCount","waybillInfo"} of an open (or the driver's own) loading;
 *                           else 608 "该配载单已失效" (the screen closes).
 * index/waybillDetails      cargo_loading_sn, waybill_id. WaybillDetails; unknown 602.
 * index/goodsDetails        waybill_code. List of GoodsDetailsModel; unknown 602.
 * index/takeVerify          cargo_loading_id, carrier_mode, cargo_loading_type (from the home list
 *                           and again from CarSelectActivity before index/take). Not open 608;
 *                           missing authentication 602 (real name; for outer loadings also driving
 *                           licence and signed contract); consignor loading without a valid
 *                           contract 702 "msg#{"consignor_driver_id":...}" (msg contains 已过期
 *                           when it expired). Answer [].
 * common/getDriverVehicle   vehicle_id (optional). The driver's vehicles as DriverVehicleModel, the
 *                           one with that id "checked".
 * getAuthInfo               AuthInfoModel from the driver's account fields (AuthRoutes keeps the
 *                           certification fields there); CarSelectActivity reads
 *                           road_transport_status.
 * common/vehicleConfirmVerify cargo_loading_id, vehicle_id. Not the driver's vehicle 602; outer
 *                           loading and vehicle auth_status not 2 602; loading neither open nor
 *                           the driver's 608. Answer [].
 * index/take                cargo_loading_id, carrier_mode, cargo_loading_type, vehicle_id,
 *                           driver_area. The takeVerify and vehicleConfirmVerify checks, then the
 *                           loading becomes the driver's task (see above). Answer [].
 * index/reject              cargo_loading_id, driver_area. Not open 608. The loading leaves this
 *                           driver's open list. Answer [].
 * common/cargoLoadingVerify cargo_loading_id or cargo_loading_sn. CanLoadModel: open {is_take 0,
 *                           status 0}; the driver's own {status 1/2/3 (the task list's types),
 *                           is_take -1 before loading,
 *                           1 once a waybill is loaded (status 40 or more), 2 when finished}; any
 *                           other 608.
 * common/monitor            page, page_size. The driver's loadings in progress with the waybills
 *                           below status 50, as MonitorModel.
 * index/message             page (from 1), pageSize, type (2 stowage, 9 notice, 1 approval, 0
 *                           system). MessageModel: the unread counts of all four types
 *                           ("cargoCount","noticeCount","auditCount","sysCount"), "driverInfo",
 *                           and "result" = this page of the driver's messages of that type, newest
 *                           first.
 * index/read                message_id, type. Marks the driver's message read ("is_read" "1",
 *                           "read_time"); unknown 602. Answer [].
 * index/readAll             Marks all the driver's messages read. Answer [].
 * consignorList             The driver's consignors as EntInviteListModel.
 * refuseConsignor           consignor_driver_id. Sets status "2"; unknown 602. Answer [].
 * goToSignConsignor         consignor_driver_id, redirectUrl. Unknown or refused 602. Answer
 *                           SignActivity.SignUrl {"url"}: the signing page below.
 * esign/consignor/ID        raw GET: the signing page; esign/consignor/ID/confirm signs (is_sign
 *                           "1", contract for one year) and goes on to carrier://demo/signBack?tsignCode=0.
 * </pre>
 */
public final class GrabRoutes implements Routes {
    private static final String ESIGN = "esign/consignor/";

    @Override
    public void register(Map<String, Handler> table) {
        table.put("index/takeHome", new Handler() {
            @Override
            public Answer handle(Call call) {
                return takeHome(call);
            }
        });
        table.put("index/cargoLoadingDetails", new Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject cl = loading(call.state, "id", call.param("cargo_loading_id"));
                if (cl == null || !(isOpenFor(call, cl) || isOwn(call, cl))) {
                    return Answer.fail(608, "该配载单已失效");
                }
                return Answer.ok("获取成功", details(cl));
            }
        });
        table.put("index/waybillDetails", new Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject cl = loading(call.state, "cargo_loading_sn", call.param("cargo_loading_sn"));
                JsonObject w = cl == null ? null : State.find(cl.getAsJsonArray("waybills"), "waybill_id", call.param("waybill_id"));
                if (w == null || !(isOpenFor(call, cl) || isOwn(call, cl))) {
                    return Answer.fail(602, "运单不存在");
                }
                return Answer.ok("获取成功", waybillDetails(cl, w));
            }
        });
        table.put("index/goodsDetails", new Handler() {
            @Override
            public Answer handle(Call call) {
                for (JsonElement e : call.state.list("cargo_loadings")) {
                    JsonObject cl = e.getAsJsonObject();
                    JsonObject w = State.find(cl.getAsJsonArray("waybills"), "waybill_code", call.param("waybill_code"));
                    if (w != null && (isOpenFor(call, cl) || isOwn(call, cl))) {
                        return Answer.ok("获取成功", w.has("goods") ? w.get("goods") : new JsonArray());
                    }
                }
                return Answer.fail(602, "运单不存在");
            }
        });
        table.put("index/takeVerify", new Handler() {
            @Override
            public Answer handle(Call call) {
                Answer refused = takeRefused(call, loading(call.state, "id", call.param("cargo_loading_id")));
                return refused != null ? refused : Answer.ok("可以接单", new JsonArray());
            }
        });
        table.put("common/getDriverVehicle", new Handler() {
            @Override
            public Answer handle(Call call) {
                JsonArray answer = new JsonArray();
                for (JsonElement e : call.state.list("vehicles")) {
                    if (call.driverId().equals(State.text(e.getAsJsonObject(), "driver_id"))) {
                        JsonObject v = e.getAsJsonObject().deepCopy();
                        v.remove("driver_id");
                        // CarChangeActivity sends the order's vehicle_id and reads it back as checked.
                        v.addProperty("checked", State.text(v, "id").equals(call.param("vehicle_id")));
                        answer.add(v);
                    }
                }
                return Answer.ok("获取成功", answer);
            }
        });
        table.put("getAuthInfo", new Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject answer = new JsonObject();
                copy(call.driver, answer, "auth_status", "person_status", "person_auth_reject_reason", "name", "card_no",
                        "card_front", "card_back", "person_is_passed",
                        "driver_licence_status", "driver_licence_auth_reject_reason", "driver_licence_main_side",
                        "driver_licence_copy_side", "driver_licence_no", "driver_licence_class",
                        "driver_licence_issued_authority", "driver_licence_valid_period_start_time",
                        "driver_licence_valid_period_end_time", "road_transport_status",
                        "road_transport_auth_reject_reason", "road_transport_qualification_certificate_no",
                        "road_transport_qualification_certificate_pic", "sign_status", "carriage_contract_file_id");
                return Answer.ok("获取成功", answer);
            }
        });
        table.put("common/vehicleConfirmVerify", new Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject cl = loading(call.state, "id", call.param("cargo_loading_id"));
                if (cl == null || !(isOpenFor(call, cl) || isOwn(call, cl))) {
                    return Answer.fail(608, "该配载单已失效");
                }
                Answer refused = vehicleRefused(call, cl);
                return refused != null ? refused : Answer.ok("验证通过", new JsonArray());
            }
        });
        table.put("index/take", new Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject cl = loading(call.state, "id", call.param("cargo_loading_id"));
                Answer refused = takeRefused(call, cl);
                if (refused == null) {
                    refused = vehicleRefused(call, cl);
                }
                if (refused != null) {
                    return refused;
                }
                cl.addProperty("driver_id", call.driverId());
                cl.addProperty("vehicle_id", call.param("vehicle_id"));
                cl.addProperty("driver_area", String.valueOf(call.param("driver_area")));
                cl.addProperty("take_time", String.valueOf(now()));
                cl.addProperty("status", 1);
                for (JsonElement w : cl.getAsJsonArray("waybills")) {
                    w.getAsJsonObject().addProperty("waybill_status", 20);
                }
                return Answer.ok("接单成功", new JsonArray());
            }
        });
        table.put("index/reject", new Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject cl = loading(call.state, "id", call.param("cargo_loading_id"));
                if (cl == null || !isOpenFor(call, cl)) {
                    return Answer.fail(608, "该配载单已失效");
                }
                if (!cl.has("rejected_by")) {
                    cl.add("rejected_by", new JsonArray());
                }
                cl.getAsJsonArray("rejected_by").add(call.driverId());
                return Answer.ok("拒绝成功", new JsonArray());
            }
        });
        table.put("common/cargoLoadingVerify", new Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject cl = call.param("cargo_loading_id") != null
                        ? loading(call.state, "id", call.param("cargo_loading_id"))
                        : loading(call.state, "cargo_loading_sn", call.param("cargo_loading_sn"));
                if (cl == null || !(isOpenFor(call, cl) || isOwn(call, cl))) {
                    return Answer.fail(608, "该配载单已失效");
                }
                int status = isOwn(call, cl) ? cargoStatus(cl) : 0;
                int isTake = 0;
                if (status == 2) {
                    isTake = 2;
                } else if (status != 0) {
                    isTake = -1;
                    for (JsonElement w : cl.getAsJsonArray("waybills")) {
                        if (number(State.text(w.getAsJsonObject(), "waybill_status")) >= 40) {
                            isTake = 1;
                        }
                    }
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("cargo_loading_id", number(State.text(cl, "id")));
                answer.addProperty("cargo_loading_sn", State.text(cl, "cargo_loading_sn"));
                answer.addProperty("is_take", isTake);
                answer.addProperty("status", status);
                return Answer.ok("获取成功", answer);
            }
        });
        table.put("common/monitor", new Handler() {
            @Override
            public Answer handle(Call call) {
                List<JsonObject> boards = new ArrayList<>();
                for (JsonObject cl : inTransit(call)) {
                    JsonObject m = new JsonObject();
                    m.addProperty("cargo_loading_id", number(State.text(cl, "id")));
                    copy(cl, m, "cargo_loading_sn");
                    m.addProperty("cargo_loading_type", number(State.text(cl, "cargo_loading_type")));
                    m.addProperty("carrier_mode", number(State.text(cl, "carrier_mode")));
                    JsonArray waybills = new JsonArray();
                    for (JsonObject w : waitingWaybills(cl)) {
                        JsonObject o = w.deepCopy();
                        o.remove("goods");
                        waybills.add(o);
                    }
                    m.add("waybill_info", waybills);
                    m.addProperty("waybill_info_count", String.valueOf(waybills.size()));
                    boards.add(m);
                }
                return Answer.ok("获取成功", page(boards, call.intParam("page", 1), call.intParam("page_size", 50)));
            }
        });
        table.put("index/message", new Handler() {
            @Override
            public Answer handle(Call call) {
                return messages(call);
            }
        });
        table.put("index/read", new Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject m = State.find(call.state.list("messages"), "id", call.param("message_id"));
                if (m == null || !call.driverId().equals(State.text(m, "user_id"))) {
                    return Answer.fail(602, "消息不存在");
                }
                markRead(m);
                return Answer.ok("已读", new JsonArray());
            }
        });
        table.put("index/readAll", new Handler() {
            @Override
            public Answer handle(Call call) {
                for (JsonObject m : myMessages(call, null)) {
                    markRead(m);
                }
                return Answer.ok("全部已读", new JsonArray());
            }
        });
        table.put("consignorList", new Handler() {
            @Override
            public Answer handle(Call call) {
                JsonArray answer = new JsonArray();
                for (JsonElement e : call.state.list("consignors")) {
                    if (call.driverId().equals(State.text(e.getAsJsonObject(), "driver_id"))) {
                        JsonObject c = e.getAsJsonObject().deepCopy();
                        c.remove("driver_id");
                        answer.add(c);
                    }
                }
                return Answer.ok("获取成功", answer);
            }
        });
        table.put("refuseConsignor", new Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject c = myConsignor(call, call.param("consignor_driver_id"));
                if (c == null) {
                    return Answer.fail(602, "委托人不存在");
                }
                c.addProperty("status", "2");
                return Answer.ok("已拒绝", new JsonArray());
            }
        });
        table.put("goToSignConsignor", new Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject c = myConsignor(call, call.param("consignor_driver_id"));
                if (c == null || "2".equals(State.text(c, "status"))) {
                    return Answer.fail(602, "委托人不存在或已拒绝");
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("url", call.server.url() + "/" + ESIGN + State.text(c, "consignor_driver_id"));
                return Answer.ok("获取成功", answer);
            }
        });
        table.put(ESIGN, StandInServer.raw(new Handler() {
            @Override
            public Answer handle(Call call) {
                boolean confirm = call.rest.endsWith("/confirm");
                String id = confirm ? call.rest.substring(0, call.rest.length() - "/confirm".length()) : call.rest;
                JsonObject c = State.find(call.state.list("consignors"), "consignor_driver_id", id);
                if (c == null) {
                    return Answer.text(404, "no such consignor contract: " + id);
                }
                String body;
                if (confirm) {
                    c.addProperty("is_sign", "1");
                    c.addProperty("contract_expired_time", String.valueOf(now() + 365L * 24 * 3600));
                    body = "<p>签约成功</p><script>location.href='carrier://demo/signBack?tsignCode=0';</script>";
                } else {
                    body = "<h3>委托运输协议</h3><p>委托人：" + State.text(c, "consignor_name")
                            + "</p><p><a href='" + id + "/confirm'>同意并签约</a></p>";
                }
                return Answer.bytes(200, "text/html; charset=utf-8",
                        ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
            }
        }));
    }

    // ---- the open list and its rules

    private static Answer takeHome(Call call) {
        int mode = call.intParam("carrier_mode", 0);
        final boolean asc = "ASC".equalsIgnoreCase(call.param("assign_time_sort"));
        List<JsonObject> open = new ArrayList<>();
        for (JsonElement e : call.state.list("cargo_loadings")) {
            JsonObject cl = e.getAsJsonObject();
            if (isOpenFor(call, cl) && (mode == 0 || mode == number(State.text(cl, "carrier_mode")))) {
                open.add(cl);
            }
        }
        Collections.sort(open, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = Long.compare(seconds(State.text(a, "assign_time")), seconds(State.text(b, "assign_time")));
                return asc ? c : -c;
            }
        });
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject cl : open) {
            rows.add(listRow(cl));
        }
        int waiting = 0;
        for (JsonObject cl : inTransit(call)) {
            waiting += waitingWaybills(cl).size();
        }
        StringBuilder vehicleIds = new StringBuilder();
        for (JsonElement e : call.state.list("vehicles")) {
            if (call.driverId().equals(State.text(e.getAsJsonObject(), "driver_id"))) {
                vehicleIds.append(vehicleIds.length() == 0 ? "" : ",").append(State.text(e.getAsJsonObject(), "id"));
            }
        }
        int unread = 0;
        for (JsonObject m : myMessages(call, null)) {
            unread += "1".equals(State.text(m, "is_read")) ? 0 : 1;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("messageTotalCount", String.valueOf(unread));
        answer.addProperty("totalCount", String.valueOf(open.size()));
        answer.addProperty("is_in_transit", String.valueOf(waiting));
        answer.addProperty("vehicleIds", vehicleIds.toString());
        answer.add("driverInfo", driverInfo(call.driver));
        answer.add("cargoLoadingInfo", page(rows, call.intParam("page", 1), call.intParam("page_size", 50)));
        return Answer.ok("获取成功", answer);
    }

    /** Open to this driver: not taken, not rejected by them, and a consignor's only to its drivers. */
    private static boolean isOpenFor(Call call, JsonObject cl) {
        if (!isEmpty(State.text(cl, "driver_id"))) {
            return false;
        }
        if (cl.has("rejected_by") && cl.getAsJsonArray("rejected_by").contains(new JsonPrimitive(call.driverId()))) {
            return false;
        }
        if (number(State.text(cl, "carrier_mode")) == 2) {
            JsonObject c = relation(call, State.text(cl, "consignor_id"));
            return c != null && !"2".equals(State.text(c, "status"));
        }
        return true;
    }

    private static boolean isOwn(Call call, JsonObject cl) {
        return call.driverId().equals(State.text(cl, "driver_id"));
    }

    /** Why this driver may not take the loading now, or null. */
    private static Answer takeRefused(Call call, JsonObject cl) {
        if (cl == null || !isOpenFor(call, cl)) {
            return Answer.fail(608, "该配载单已失效");
        }
        JsonObject d = call.driver;
        int person = number(State.text(d, "person_status"));
        if (person != 2) {
            return Answer.fail(602, person == 1 ? "实名认证审核中，请审核通过后再接单" : "请先完成实名认证");
        }
        if (number(State.text(cl, "cargo_loading_type")) != 0) {
            if (number(State.text(d, "driver_licence_status")) != 2) {
                return Answer.fail(602, "请先完成驾驶证认证");
            }
            if (number(State.text(d, "sign_status")) != 1) {
                return Answer.fail(602, "请先签署承运协议");
            }
        }
        if (number(State.text(cl, "carrier_mode")) == 2) {
            JsonObject c = relation(call, State.text(cl, "consignor_id"));
            JsonObject data = new JsonObject();
            data.addProperty("consignor_driver_id", State.text(c, "consignor_driver_id"));
            if (!"1".equals(State.text(c, "is_sign"))) {
                return Answer.fail(702, "您尚未与委托人" + State.text(c, "consignor_name") + "签约，签约后才可接单", data);
            }
            long expires = seconds(State.text(c, "contract_expired_time"));
            if (expires > 0 && expires < now()) {
                return Answer.fail(702, "您与委托人" + State.text(c, "consignor_name") + "的签约已过期，请重新签约", data);
            }
        }
        return null;
    }

    /** Why the chosen vehicle may not carry the loading, or null. */
    private static Answer vehicleRefused(Call call, JsonObject cl) {
        JsonObject v = State.find(call.state.list("vehicles"), "id", call.param("vehicle_id"));
        if (v == null || !call.driverId().equals(State.text(v, "driver_id"))) {
            return Answer.fail(602, "车辆不存在");
        }
        if (number(State.text(cl, "cargo_loading_type")) != 0 && number(State.text(v, "auth_status")) != 2) {
            return Answer.fail(602, "车辆审核未通过，无法接单");
        }
        return null;
    }

    /** The driver's loadings in progress that still have waybills to load or unload. */
    private static List<JsonObject> inTransit(Call call) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : call.state.list("cargo_loadings")) {
            JsonObject cl = e.getAsJsonObject();
            if (isOwn(call, cl) && cargoStatus(cl) == 1 && !waitingWaybills(cl).isEmpty()) {
                found.add(cl);
            }
        }
        return found;
    }

    private static List<JsonObject> waitingWaybills(JsonObject cl) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement w : cl.getAsJsonArray("waybills")) {
            if (number(State.text(w.getAsJsonObject(), "waybill_status")) < 50) {
                found.add(w.getAsJsonObject());
            }
        }
        return found;
    }

    // ---- answers in the models' shapes

    /** TakeHomeModel.DriverInfo. */
    private static JsonObject driverInfo(JsonObject d) {
        JsonObject o = new JsonObject();
        int person = number(State.text(d, "person_status"));
        int licence = number(State.text(d, "driver_licence_status"));
        int sign = number(State.text(d, "sign_status"));
        o.addProperty("person_status", person);
        o.addProperty("person_status_str", authText(person));
        o.addProperty("driver_licence_status", licence);
        o.addProperty("driver_licence_status_str", authText(licence));
        o.addProperty("sign_status", sign);
        o.addProperty("is_sign", sign == 1 ? 1 : 0);
        o.addProperty("sign_status_str", sign == 1 ? "已签约" : "未签约");
        o.addProperty("expired_time", seconds(State.text(d, "contract_expired_time")));
        return o;
    }

    /** TakeHomeModel.CargoLoadingInfo. */
    private static JsonObject listRow(JsonObject cl) {
        JsonObject o = new JsonObject();
        o.addProperty("id", number(State.text(cl, "id")));
        copy(cl, o, "cargo_loading_sn", "departure_time", "departure_place", "departure_place_area",
                "departure_place_lat", "departure_place_lng", "destination", "destination_area",
                "destination_lat", "destination_lng", "gross_weight", "ent", "driver_freight", "staff_phone",
                "assign_time");
        int mode = number(State.text(cl, "carrier_mode"));
        int type = number(State.text(cl, "cargo_loading_type"));
        o.addProperty("carrier_mode", mode);
        o.addProperty("carrier_mode_str", mode == 2 ? "委托人" : "普通");
        o.addProperty("cargo_loading_type", type);
        o.addProperty("cargo_loading_type_str", type == 0 ? "内部单" : "外部单");
        o.addProperty("distance", number(State.text(cl, "distance")));
        o.addProperty("departure_time_str", time(State.text(cl, "departure_time")));
        o.addProperty("assign_time_str", time(State.text(cl, "assign_time")));
        o.addProperty("first_goods_name", firstGoodsName(cl));
        return o;
    }

    /** CargoLoadingDetailsModel. */
    private static JsonObject details(JsonObject cl) {
        JsonObject common = new JsonObject();
        copy(cl, common, "cargo_loading_sn");
        common.addProperty("cargo_loading_id", State.text(cl, "id"));
        common.addProperty("take_expire_time", seconds(State.text(cl, "take_expire_time")));

        JsonObject basic = new JsonObject();
        copy(cl, basic, "created_at", "consignor_mobile", "consignor_name", "staff_phone", "destination_lat",
                "destination_lng", "departure_place_lat", "departure_place_lng", "departure_time", "gross_weight",
                "ent", "destination", "destination_area", "departure_place", "departure_place_area", "driver_freight");
        int status = isEmpty(State.text(cl, "driver_id")) ? 0 : cargoStatus(cl);
        int type = number(State.text(cl, "type"));
        basic.addProperty("carrier_info_type", "staff");
        basic.addProperty("status", status);
        basic.addProperty("status_str", status == 0 ? "待接单" : "已接单");
        basic.addProperty("sub_status", 0);
        basic.addProperty("sub_status_str", "");
        basic.addProperty("type", type);
        basic.addProperty("type_str", type == 2 ? "冷藏货" : "普通货");
        basic.addProperty("created_at_str", format(State.text(cl, "created_at"), "yyyy年MM月dd日"));
        basic.addProperty("departure_time_str", time(State.text(cl, "departure_time")));

        JsonArray waybills = new JsonArray();
        for (JsonElement e : cl.getAsJsonArray("waybills")) {
            JsonObject w = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            copy(w, o, "waybill_code", "waybill_id", "receipt_require", "send_province", "send_city", "send_county",
                    "send_address", "receive_province", "receive_city", "receive_county", "receive_address",
                    "take_time", "amount");
            o.addProperty("take_time_str", time(State.text(w, "take_time")));
            o.addProperty("receipt_require_str", receiptText(State.text(w, "receipt_require")));
            waybills.add(o);
        }

        JsonObject answer = new JsonObject();
        answer.add("commonInfo", common);
        answer.add("basicInfo", basic);
        answer.addProperty("waybillCount", String.valueOf(waybills.size()));
        answer.add("waybillInfo", waybills);
        return answer;
    }

    /** WaybillDetails: the waybill with what it inherits from its loading. */
    private static JsonObject waybillDetails(JsonObject cl, JsonObject w) {
        JsonObject o = new JsonObject();
        copy(w, o, "waybill_id", "waybill_code", "send_name", "send_mobile", "send_lat", "send_lng",
                "receive_name", "receive_mobile", "receive_lat", "receive_lng", "amount", "receipt_copies",
                "take_time", "remark", "take_type", "business_type");
        o.addProperty("send_address", join(w, "send_province", "send_city", "send_county", "send_address"));
        o.addProperty("receive_address", join(w, "receive_province", "receive_city", "receive_county", "receive_address"));
        copy(cl, o, "consignor_id", "consignor_name", "consignor_mobile", "ent", "staff_phone");
        o.addProperty("cargo_loading_type", number(State.text(cl, "cargo_loading_type")));
        o.addProperty("carriers_info_type", number(State.text(cl, "carrier_mode")));
        o.addProperty("receipt_require", number(State.text(w, "receipt_require")));
        o.addProperty("receipt_require_str", receiptText(State.text(w, "receipt_require")));
        o.addProperty("take_time_str", time(State.text(w, "take_time")));
        JsonArray goods = w.has("goods") ? w.getAsJsonArray("goods") : new JsonArray();
        o.addProperty("first_goods_name", goods.size() == 0 ? "" : State.text(goods.get(0).getAsJsonObject(), "name"));
        return o;
    }

    private static Answer messages(Call call) {
        String type = String.valueOf(call.intParam("type", 0));
        int[] unread = new int[10];
        for (JsonObject m : myMessages(call, null)) {
            int t = number(State.text(m, "type"));
            if (t >= 0 && t < unread.length && !"1".equals(State.text(m, "is_read"))) {
                unread[t]++;
            }
        }
        List<JsonObject> items = myMessages(call, type);
        Collections.sort(items, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(seconds(State.text(b, "created_at")), seconds(State.text(a, "created_at")));
            }
        });
        JsonObject answer = new JsonObject();
        answer.add("driverInfo", driverInfo(call.driver));
        answer.addProperty("cargoCount", String.valueOf(unread[2]));
        answer.addProperty("noticeCount", String.valueOf(unread[9]));
        answer.addProperty("auditCount", String.valueOf(unread[1]));
        answer.addProperty("sysCount", String.valueOf(unread[0]));
        answer.add("result", page(items, call.intParam("page", 1), call.intParam("pageSize", 50)));
        return Answer.ok("获取成功", answer);
    }

    /** The driver's messages, of one type when type is not null. */
    private static List<JsonObject> myMessages(Call call, String type) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : call.state.list("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (call.driverId().equals(State.text(m, "user_id"))
                    && (type == null || type.equals(String.valueOf(number(State.text(m, "type")))))) {
                found.add(m);
            }
        }
        return found;
    }

    private static void markRead(JsonObject m) {
        if (!"1".equals(State.text(m, "is_read"))) {
            m.addProperty("is_read", "1");
            m.addProperty("read_time", String.valueOf(now()));
        }
    }

    private static JsonObject myConsignor(Call call, String consignorDriverId) {
        JsonObject c = State.find(call.state.list("consignors"), "consignor_driver_id", consignorDriverId);
        return c != null && call.driverId().equals(State.text(c, "driver_id")) ? c : null;
    }

    /** The driver's relation to a consignor, or null. */
    private static JsonObject relation(Call call, String consignorId) {
        for (JsonElement e : call.state.list("consignors")) {
            JsonObject c = e.getAsJsonObject();
            if (call.driverId().equals(State.text(c, "driver_id")) && consignorId != null
                    && consignorId.equals(State.text(c, "consignor_id"))) {
                return c;
            }
        }
        return null;
    }

    // ---- small helpers

    /** A taken loading's status: 1 in transit (also when the seed gives none), 2 delivered, 3 cancelled. */
    private static int cargoStatus(JsonObject cl) {
        return cl.has("status") ? number(State.text(cl, "status")) : 1;
    }

    private static JsonObject loading(State state, String field, String value) {
        return State.find(state.list("cargo_loadings"), field, value);
    }

    private static JsonArray page(List<JsonObject> items, int page, int size) {
        JsonArray out = new JsonArray();
        int from = (Math.max(page, 1) - 1) * Math.max(size, 1);
        for (int i = from; i < items.size() && i < from + Math.max(size, 1); i++) {
            out.add(items.get(i));
        }
        return out;
    }

    private static void copy(JsonObject from, JsonObject to, String... fields) {
        for (String f : fields) {
            if (from.has(f)) {
                to.add(f, from.get(f).deepCopy());
            }
        }
    }

    private static String firstGoodsName(JsonObject cl) {
        for (JsonElement w : cl.getAsJsonArray("waybills")) {
            JsonArray goods = w.getAsJsonObject().getAsJsonArray("goods");
            if (goods != null && goods.size() > 0) {
                return State.text(goods.get(0).getAsJsonObject(), "name");
            }
        }
        return "";
    }

    private static String join(JsonObject o, String... fields) {
        StringBuilder sb = new StringBuilder();
        for (String f : fields) {
            String s = State.text(o, f);
            if (s != null && sb.indexOf(s) < 0) {
                sb.append(s);
            }
        }
        return sb.toString();
    }

    private static String receiptText(String code) {
        return "2".equals(code) ? "需要回单" : "无需回单";
    }

    private static String authText(int status) {
        switch (status) {
            case 1:
                return "审核中";
            case 2:
                return "已认证";
            case 3:
                return "认证失败";
            case 4:
                return "已过期";
            default:
                return "未认证";
        }
    }

    private static String time(String secondsText) {
        return format(secondsText, "yyyy-MM-dd HH:mm");
    }

    private static String format(String secondsText, String pattern) {
        long s = seconds(secondsText);
        if (s <= 0) {
            return "";
        }
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date(s * 1000L));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    private static long seconds(String s) {
        try {
            return s == null || s.isEmpty() ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int number(String s) {
        try {
            return s == null ? 0 : (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
