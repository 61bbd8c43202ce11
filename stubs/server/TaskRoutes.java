/* Part of the stand-in server (stubs/server) that replaces the app's backend here: the task area
 * (the driver's orders, waybill details, cancelling, loading/unloading, receipts, exception
 * reports, changing the vehicle of an order). */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Task paths. The driver's tasks are the cargo loadings of State "cargo_loadings" whose
 * "driver_id" is the signed-in driver (index/take sets it). A cargo loading's "status" is 1 in
 * transit, 2 delivered (every waybill still on it unloaded), 3 cancelled. A waybill's
 * "waybill_status" is below 40 waiting to load (10 when the seed gives none), 40 loaded, 50
 * unloaded, 60 signed for by the receiver, 70 cancelled; a waybill the driver cancelled also gets
 * "removed_at" and no longer counts as part of its cargo loading (it is listed with an empty
 * cargo_loading_sn). Times are epoch seconds as text. Params are the decrypted "data" fields (all
 * text). Answers [] unless said otherwise; a cargo loading or waybill that is not the driver's
 * answers 608 (the detail screens close on it).
 * <pre>
 * task/taskList          type (1 in transit, 2 delivered, 3 cancelled), page, page_size,
 *                        carrier_mode (0 all), waybill_status (0 all, 1 below 40, 2 = 40, 3 = 50,
 *                        4 = 60: some waybill of the order in that band), departure_time_start /
 *                        departure_time_end ("yyyy-M-d H:m", China time), destination,
 *                        departure_place, cargo_loading_sn (parts of the text). Newest taken
 *                        first. 200 TaskListModel {"totalCount","result":[Order]}.
 * task/cargoLoadingInfo  cargo_loading_id. 200 OrderLoadingInfo (also read as
 *                        TakeHomeModel.CargoLoadingInfo): the order, its vehicle (plate, type),
 *                        status, "waybill_status_list" of its waybills.
 * task/waybillList       cargo_loading_id. 200 WaybillList {"totalCount","cargo_loading_info",
 *                        "result":[...]} of every waybill the order had.
 * task/cancelCargoLoading cargo_loading_id, driver_location_area. Only an order in transit whose
 *                        waybills are all below 40 (or cancelled): else 801 with the reason. The
 *                        order becomes cancelled (removed_at) and its waybills 70.
 * task/waybillInfo       cargo_loading_sn, waybill_id. 200 WaybillInfoModel (sender, receiver,
 *                        goods "details", "images", event times, "abnormal_count" and
 *                        "abnormal_list" of the driver's reports).
 * task/cancelWaybillVerify  cargo_loading_sn, waybill_code. Waybill below 40: 200 {} (WithMsgModel);
 *                        else 801 with the reason.
 * task/cancelWaybill     cargo_loading_sn, waybill_code, driver_location_area. Same rule; the
 *                        waybill becomes 70 and leaves its order; an order left without waybills
 *                        is cancelled. 200 CancelWaybillModel {"remove_cargo": order cancelled}.
 * task/loadingVerify     waybill_id, distance (km from the device's fix to the sender, "" without
 *                        a fix), area. Waybill not below 40: 602. No distance, or more than
 *                        {@link #NEAR_KM} km away: 804 (the app offers the loading documents
 *                        screen). Else 200 {}.
 * task/unloadingVerify   waybill_id, distance_of_send_receive, distance (to the receiver), area.
 *                        Waybill not 40: 602; far or no fix: 804; else 200 {}.
 * task/loading           cargo_loading_sn, waybill_code, loading_pics (JSON array of uploaded
 *                        file URLs, needed), loading_other_pic (same, optional),
 *                        driver_location_area, abnormal ("1" when loaded with documents away from
 *                        the sender). Waybill not below 40, no photos, or a URL that is no file
 *                        uploaded here: 602. The waybill becomes 40 with goods_load_time and the
 *                        pictures.
 * task/unloading         the same with unloading_pics, unloading_other_pic; waybill must be 40 and
 *                        becomes 50 (goods_unload_time); an order whose waybills are all unloaded
 *                        becomes delivered.
 * task/imageProofList    waybill_code. 200 [the receipt picture URLs uploaded so far].
 * task/uploadProof       cargo_loading_sn, waybill_code, images (JSON array of uploaded URLs).
 *                        Only a waybill signed for (60): else 602. Replaces the receipt pictures,
 *                        sets proof_time.
 * common/checkReportAbnormalCount  waybill_code, cargo_loading_sn. 200
 *                        CheckReportAbnormalCountModel {"report_abnormal_count"}: the driver's
 *                        reports on the waybill.
 * task/multiAbort        cargo_loading_sn, waybill_code, stage (1 loading, 2 unloading,
 *                        3 transport, 4 signing), abnormal_type (1 lost, 2 broken, 3 other), desc
 *                        (up to 200 chars, optional), images (JSON array of uploaded URLs,
 *                        optional). {@link #REPORT_LIMIT} reports per waybill at most: 602
 *                        "...达到上限". Adds an unhandled report (status "2") to "abnormal_reports".
 * task/abnormalList      cargo_loading_sn, waybill_code. 200 [AbnormalListItemModel {"id","stage",
 *                        "status"}], newest first (status "1" handled, "2" not yet). Handling a
 *                        report (status "1", handle_user, handle_time, handle_content) is the
 *                        back office's, which no path here does; the seed holds one handled report.
 * task/abnormalDetails   abnormal_id. 200 AbnormalDetailsModel; another driver's or unknown: 602.
 * common/vehicleChangeBeforeVerify  cargo_loading_id (CarSelectActivity also sends carrier_mode,
 *                        cargo_loading_type). May the order's vehicle be chosen now: an open
 *                        order (no driver yet; chosen when taking it) or the driver's own
 *                        while it may be cancelled: 200 []; the driver's own with a loaded
 *                        waybill: 602; any other 608.
 * task/vehicleChange     cargo_loading_id, vehicle_id. Only while the order may be cancelled (see
 *                        cancelCargoLoading) and with the driver's own approved vehicle
 *                        (auth_status 2): else 602. The order's vehicle_id becomes vehicle_id.
 * </pre>
 */
public final class TaskRoutes implements Routes {
    /** Within this many km of the sender (loading) or receiver (unloading) no documents are asked. */
    static final double NEAR_KM = 3.0;
    /** Exception reports per waybill. */
    static final int REPORT_LIMIT = 8;

    private static final String CARGO = "cargo_loadings";
    private static final String REPORTS = "abnormal_reports";

    @Override
    public void register(Map<String, Handler> table) {
        table.put("task/taskList", new Handler() {
            @Override
            public Answer handle(Call call) throws ParseException {
                return taskList(call);
            }
        });
        table.put("task/cargoLoadingInfo", new Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject cargo = myCargo(call, call.param("cargo_loading_id"));
                if (cargo == null) {
                    return Answer.fail(608, "配载单不存在");
                }
                return Answer.ok("获取成功", cargoInfo(call, cargo));
            }
        });
        table.put("task/waybillList", new Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject cargo = myCargo(call, call.param("cargo_loading_id"));
                if (cargo == null) {
                    return Answer.fail(608, "配载单不存在");
                }
                JsonArray result = new JsonArray();
                for (JsonObject w : waybills(cargo)) {
                    result.add(waybillRow(cargo, w));
                }
                JsonObject info = new JsonObject();
                info.addProperty("cargo_loading_id", State.text(cargo, "id"));
                info.addProperty("cargo_loading_type", State.text(cargo, "cargo_loading_type"));
                info.addProperty("consignor_name", State.text(cargo, "consignor_name"));
                info.addProperty("consignor_mobile", State.text(cargo, "consignor_mobile"));
                JsonObject answer = new JsonObject();
                answer.addProperty("totalCount", result.size());
                answer.add("cargo_loading_info", info);
                answer.add("result", result);
                return Answer.ok("获取成功", answer);
            }
        });
        table.put("task/cancelCargoLoading", new Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject cargo = myCargo(call, call.param("cargo_loading_id"));
                if (cargo == null) {
                    return Answer.fail(608, "配载单不存在");
                }
                String refused = cancelRefused(cargo);
                if (refused != null) {
                    return Answer.fail(801, refused);
                }
                String now = now();
                for (JsonObject w : waybills(cargo)) {
                    if (!isRemoved(w) && status(w) < 40) {
                        w.addProperty("before_end_status", status(w));
                        w.addProperty("waybill_status", 70);
                        w.addProperty("cancel_time", now);
                    }
                }
                cargo.addProperty("status", 3);
                cargo.addProperty("removed_at", now);
                cargo.addProperty("driver_location_area", call.param("driver_location_area"));
                return Answer.ok("取消成功", new JsonArray());
            }
        });
        table.put("task/waybillInfo", new Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject[] found = myWaybill(call, "waybill_id", call.param("waybill_id"));
                if (found == null) {
                    return Answer.fail(608, "运单不存在");
                }
                return Answer.ok("获取成功", waybillInfo(call, found[0], found[1]));
            }
        });
        table.put("task/cancelWaybillVerify", new Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject[] found = myWaybill(call, "waybill_code", call.param("waybill_code"));
                if (found == null) {
                    return Answer.fail(608, "运单不存在");
                }
                String refused = cancelWaybillRefused(found[1]);
                if (refused != null) {
                    return Answer.fail(801, refused);
                }
                return Answer.ok("可以取消", new JsonObject());
            }
        });
        table.put("task/cancelWaybill", new Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject[] found = myWaybill(call, "waybill_code", call.param("waybill_code"));
                if (found == null) {
                    return Answer.fail(608, "运单不存在");
                }
                JsonObject cargo = found[0];
                JsonObject w = found[1];
                String refused = cancelWaybillRefused(w);
                if (refused != null) {
                    return Answer.fail(801, refused);
                }
                String now = now();
                w.addProperty("before_end_status", status(w));
                w.addProperty("waybill_status", 70);
                w.addProperty("cancel_time", now);
                w.addProperty("removed_at", now);
                w.addProperty("driver_location_area", call.param("driver_location_area"));
                boolean cargoCancelled = updateCargoStatus(cargo) == 3;
                JsonObject answer = new JsonObject();
                answer.addProperty("remove_cargo", cargoCancelled);
                return Answer.ok("取消成功", answer);
            }
        });
        table.put("task/loadingVerify", new Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject[] found = myWaybill(call, "waybill_id", call.param("waybill_id"));
                if (found == null) {
                    return Answer.fail(608, "运单不存在");
                }
                if (status(found[1]) >= 40) {
                    return Answer.fail(602, "该运单已装货");
                }
                String far = farAway(call.param("distance"), "装货地", "装货单据");
                return far != null ? Answer.fail(804, far) : Answer.ok("可以装货", new JsonObject());
            }
        });
        table.put("task/unloadingVerify", new Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject[] found = myWaybill(call, "waybill_id", call.param("waybill_id"));
                if (found == null) {
                    return Answer.fail(608, "运单不存在");
                }
                if (status(found[1]) != 40) {
                    return Answer.fail(602, status(found[1]) < 40 ? "该运单尚未装货" : "该运单已卸货");
                }
                String far = farAway(call.param("distance"), "卸货地", "卸货单据");
                return far != null ? Answer.fail(804, far) : Answer.ok("可以卸货", new JsonObject());
            }
        });
        table.put("task/loading", new Handler() {
            @Override
            public Answer handle(Call call) {
                return loadOrUnload(call, true);
            }
        });
        table.put("task/unloading", new Handler() {
            @Override
            public Answer handle(Call call) {
                return loadOrUnload(call, false);
            }
        });
        table.put("task/imageProofList", new Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject[] found = myWaybill(call, "waybill_code", call.param("waybill_code"));
                if (found == null) {
                    return Answer.fail(608, "运单不存在");
                }
                return Answer.ok("获取成功", pictures(found[1], "proof_pic"));
            }
        });
        table.put("task/uploadProof", new Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject[] found = myWaybill(call, "waybill_code", call.param("waybill_code"));
                if (found == null) {
                    return Answer.fail(608, "运单不存在");
                }
                JsonObject w = found[1];
                if (status(w) != 60) {
                    return Answer.fail(602, "运单未签收，不能上传凭证");
                }
                JsonArray images = uploadedUrls(call, call.param("images"));
                if (images == null || images.size() == 0) {
                    return Answer.fail(602, "请上传凭证图片");
                }
                images(w).add("proof_pic", images);
                w.addProperty("proof_time", now());
                return Answer.ok("上传成功", new JsonArray());
            }
        });
        table.put("common/checkReportAbnormalCount", new Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject[] found = myWaybill(call, "waybill_code", call.param("waybill_code"));
                if (found == null) {
                    return Answer.fail(608, "运单不存在");
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("report_abnormal_count",
                        String.valueOf(reports(call, State.text(found[1], "waybill_code")).size()));
                return Answer.ok("获取成功", answer);
            }
        });
        table.put("task/multiAbort", new Handler() {
            @Override
            public Answer handle(Call call) {
                return multiAbort(call);
            }
        });
        table.put("task/abnormalList", new Handler() {
            @Override
            public Answer handle(Call call) {
                JsonArray answer = new JsonArray();
                for (JsonObject r : reports(call, call.param("waybill_code"))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("id", State.text(r, "id"));
                    row.addProperty("stage", State.text(r, "stage"));
                    row.addProperty("status", State.text(r, "status"));
                    answer.add(row);
                }
                return Answer.ok("获取成功", answer);
            }
        });
        table.put("task/abnormalDetails", new Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject r = State.find(call.state.list(REPORTS), "id", call.param("abnormal_id"));
                if (r == null || !call.driverId().equals(State.text(r, "driver_id"))) {
                    return Answer.fail(602, "异常记录不存在");
                }
                JsonObject answer = new JsonObject();
                for (String f : new String[]{"id", "status", "create_user_name", "type", "stage", "created_at",
                        "desc", "images", "handle_user", "handle_time", "handle_content"}) {
                    answer.addProperty(f, State.text(r, f));
                }
                return Answer.ok("获取成功", answer);
            }
        });
        table.put("common/vehicleChangeBeforeVerify", new Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject cargo = State.find(call.state.list(CARGO), "id", call.param("cargo_loading_id"));
                String driver = cargo == null ? null : State.text(cargo, "driver_id");
                if (cargo != null && (driver == null || driver.isEmpty())) {
                    return Answer.ok("可以选择车辆", new JsonArray());
                }
                if (cargo == null || !call.driverId().equals(driver)) {
                    return Answer.fail(608, "该配载单已失效");
                }
                if (cancelRefused(cargo) != null) {
                    return Answer.fail(602, "已有运单装货，不能更换车辆");
                }
                return Answer.ok("可以更换车辆", new JsonArray());
            }
        });
        table.put("task/vehicleChange", new Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject cargo = myCargo(call, call.param("cargo_loading_id"));
                if (cargo == null) {
                    return Answer.fail(608, "配载单不存在");
                }
                if (cancelRefused(cargo) != null) {
                    return Answer.fail(602, "已有运单装货，不能更换车辆");
                }
                JsonObject vehicle = State.find(call.state.list("vehicles"), "id", call.param("vehicle_id"));
                if (vehicle == null || !call.driverId().equals(State.text(vehicle, "driver_id"))) {
                    return Answer.fail(602, "车辆不存在");
                }
                if (!"2".equals(State.text(vehicle, "auth_status"))) {
                    return Answer.fail(602, "车辆审核信息未通过");
                }
                cargo.add("vehicle_id", vehicle.get("id"));
                return Answer.ok("更换成功", new JsonArray());
            }
        });
    }

    // ---- the paths with more to do

    private static Answer taskList(Call call) throws ParseException {
        int type = call.intParam("type", 1);
        int page = Math.max(1, call.intParam("page", 1));
        int pageSize = Math.max(1, call.intParam("page_size", 50));
        int carrierMode = call.intParam("carrier_mode", 0);
        int waybillStatus = call.intParam("waybill_status", 0);
        Long from = time(call.param("departure_time_start"));
        Long to = time(call.param("departure_time_end"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject cargo : myCargos(call)) {
            int status = cargoStatus(cargo);
            if (status != type
                    || carrierMode != 0 && carrierMode != intOf(cargo, "carrier_mode", 0)
                    || waybillStatus != 0 && !hasWaybillIn(cargo, waybillStatus)
                    || from != null && longOf(cargo, "departure_time") < from
                    || to != null && longOf(cargo, "departure_time") > to
                    || !contains(call.param("destination"), cargo, "destination", "destination_area")
                    || !contains(call.param("departure_place"), cargo, "departure_place", "departure_place_area")
                    || !contains(call.param("cargo_loading_sn"), cargo, "cargo_loading_sn")) {
                continue;
            }
            rows.add(cargo);
        }
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(longOf(b, "take_time"), longOf(a, "take_time"));
            }
        });
        JsonArray result = new JsonArray();
        for (int i = (page - 1) * pageSize; i < rows.size() && i < page * pageSize; i++) {
            result.add(orderRow(rows.get(i)));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("totalCount", rows.size());
        answer.add("result", result);
        return Answer.ok("获取成功", answer);
    }

    private static Answer loadOrUnload(Call call, boolean loading) {
        JsonObject[] found = myWaybill(call, "waybill_code", call.param("waybill_code"));
        if (found == null || !State.text(found[0], "cargo_loading_sn").equals(call.param("cargo_loading_sn"))
                || isRemoved(found[1])) {
            return Answer.fail(608, "运单不存在");
        }
        JsonObject cargo = found[0];
        JsonObject w = found[1];
        String prefix = loading ? "loading" : "unloading";
        if (loading ? status(w) >= 40 : status(w) != 40) {
            return Answer.fail(602, loading ? "该运单已装货" : status(w) < 40 ? "该运单尚未装货" : "该运单已卸货");
        }
        JsonArray pics = uploadedUrls(call, call.param(prefix + "_pics"));
        JsonArray others = uploadedUrls(call, call.param(prefix + "_other_pic"));
        if (pics == null || others == null) {
            return Answer.fail(602, "图片未上传成功，请重新上传");
        }
        if (pics.size() == 0) {
            return Answer.fail(602, loading ? "请上传装货照片" : "请上传卸货照片");
        }
        JsonObject images = images(w);
        images.add(prefix + "_pic", pics);
        images.add(prefix + "_other_pic", others);
        w.addProperty(loading ? "goods_load_time" : "goods_unload_time", now());
        w.addProperty(prefix + "_area", call.param("driver_location_area"));
        w.addProperty(prefix + "_abnormal", call.param("abnormal"));
        w.addProperty("waybill_status", loading ? 40 : 50);
        updateCargoStatus(cargo);
        return Answer.ok(loading ? "装货成功" : "卸货成功", new JsonArray());
    }

    private static Answer multiAbort(Call call) {
        JsonObject[] found = myWaybill(call, "waybill_code", call.param("waybill_code"));
        if (found == null) {
            return Answer.fail(608, "运单不存在");
        }
        String code = State.text(found[1], "waybill_code");
        if (reports(call, code).size() >= REPORT_LIMIT) {
            return Answer.fail(602, "该运单异常上报次数已达到上限");
        }
        int stage = call.intParam("stage", 0);
        int type = call.intParam("abnormal_type", 0);
        if (stage < 1 || stage > 4) {
            return Answer.fail(602, "请选择正确的异常阶段");
        }
        if (type < 1 || type > 3) {
            return Answer.fail(602, "请选择正确的类型");
        }
        String desc = call.param("desc");
        if (desc != null && desc.length() > 200) {
            return Answer.fail(602, "异常描述不能超过200字");
        }
        JsonArray images = uploadedUrls(call, call.param("images"));
        if (images == null) {
            return Answer.fail(602, "图片未上传成功，请重新上传");
        }
        JsonArray all = call.state.list(REPORTS);
        JsonObject r = new JsonObject();
        r.addProperty("id", State.nextId(all, "id"));
        r.addProperty("driver_id", call.driverId());
        r.addProperty("cargo_loading_sn", State.text(found[0], "cargo_loading_sn"));
        r.addProperty("waybill_code", code);
        r.addProperty("stage", String.valueOf(stage));
        r.addProperty("type", String.valueOf(type));
        r.addProperty("desc", desc == null ? "" : desc);
        r.addProperty("images", images.toString());
        r.addProperty("status", "2");
        r.addProperty("create_user_name", State.text(call.driver, "name"));
        r.addProperty("created_at", now());
        r.addProperty("handle_user", "");
        r.addProperty("handle_time", "");
        r.addProperty("handle_content", "");
        all.add(r);
        return Answer.ok("上报成功", new JsonArray());
    }

    // ---- answers

    private static JsonObject orderRow(JsonObject cargo) {
        JsonObject o = new JsonObject();
        copy(cargo, o, "id", "cargo_loading_sn", "departure_time", "departure_place_area", "departure_place",
                "departure_place_lat", "departure_place_lng", "destination_area", "destination", "destination_lat",
                "destination_lng", "distance", "carrier_mode", "driver_freight", "cargo_loading_type");
        StringBuilder ids = new StringBuilder();
        StringBuilder removedIds = new StringBuilder();
        int count = 0;
        int removed = 0;
        JsonObject first = null;
        for (JsonObject w : waybills(cargo)) {
            String id = State.text(w, "waybill_id");
            ids.append(ids.length() > 0 ? "," : "").append(id);
            if (isRemoved(w)) {
                removedIds.append(removedIds.length() > 0 ? "," : "").append(id);
                removed++;
            } else {
                count++;
                if (first == null) {
                    first = w;
                }
            }
        }
        if (first == null && !waybills(cargo).isEmpty()) {
            first = waybills(cargo).get(0);
        }
        int firstStatus = first == null ? 0 : status(first);
        o.addProperty("waybill_ids", ids.toString());
        o.addProperty("removed_waybill_ids", removedIds.toString());
        o.addProperty("waybill_count", count);
        o.addProperty("remove_waybill_count", removed);
        o.addProperty("first_waybill_status", firstStatus);
        o.addProperty("first_waybill_status_str", statusText(firstStatus));
        o.addProperty("cargo_loading_type_str", intOf(cargo, "cargo_loading_type", 0) == 0 ? "内部单" : "外部单");
        o.addProperty("carrier_mode_str", intOf(cargo, "carrier_mode", 0) == 2 ? "委托人单" : "普通单");
        o.addProperty("departure_time_str", format(State.text(cargo, "departure_time"), "yyyy-MM-dd HH:mm"));
        return o;
    }

    private static JsonObject cargoInfo(Call call, JsonObject cargo) {
        JsonObject o = new JsonObject();
        copy(cargo, o, "id", "cargo_loading_sn", "carrier_mode", "cargo_loading_type", "distance", "created_at",
                "departure_time", "take_time", "departure_place_area", "departure_place", "departure_place_lat",
                "departure_place_lng", "destination_area", "destination", "destination_lat", "destination_lng",
                "cltype", "cltype_str", "ent", "staff_phone", "consignor_id", "consignor_name", "consignor_mobile",
                "gross_weight", "driver_freight", "vehicle_id", "removed_at", "first_goods_name");
        int status = cargoStatus(cargo);
        o.addProperty("status", status);
        o.addProperty("status_str", status == 3 ? "已取消" : status == 2 ? "已送达" : "在途中");
        o.addProperty("carrier_info_type", State.text(cargo, "carrier_mode"));
        o.addProperty("check_status", "0");
        o.addProperty("check_status_str", "未核销");
        o.addProperty("last_write_off_time", "0");
        o.addProperty("created_at_str", format(State.text(cargo, "created_at"), "yyyy-MM-dd HH:mm:ss"));
        o.addProperty("take_time_str", format(State.text(cargo, "take_time"), "yyyy-MM-dd HH:mm:ss"));
        o.addProperty("departure_time_str", format(State.text(cargo, "departure_time"), "yyyy-MM-dd HH:mm"));
        JsonObject vehicle = State.find(call.state.list("vehicles"), "id", State.text(cargo, "vehicle_id"));
        o.addProperty("licence_plate", State.text(vehicle, "licence_plate"));
        o.addProperty("vehicle_type", State.text(vehicle, "vehicle_type"));
        JsonArray statuses = new JsonArray();
        for (JsonObject w : waybills(cargo)) {
            statuses.add(String.valueOf(status(w)));
        }
        o.add("waybill_status_list", statuses);
        return o;
    }

    private static JsonObject waybillRow(JsonObject cargo, JsonObject w) {
        JsonObject o = new JsonObject();
        o.add("id", w.get("waybill_id"));
        o.addProperty("cargo_loading_sn", isRemoved(w) ? "" : State.text(cargo, "cargo_loading_sn"));
        copy(w, o, "waybill_code", "send_province", "send_city", "send_county", "send_address", "send_lat",
                "send_lng", "receive_province", "receive_city", "receive_county", "receive_address", "receive_lat",
                "receive_lng", "take_time", "receipt_require", "amount");
        o.addProperty("waybill_status", status(w));
        return o;
    }

    private static JsonObject waybillInfo(Call call, JsonObject cargo, JsonObject w) {
        JsonObject o = new JsonObject();
        copy(w, o, "waybill_id", "waybill_code", "send_name", "send_mobile", "send_address", "send_adcode",
                "send_lat", "send_lng", "receive_name", "receive_mobile", "receive_address", "receive_adcode",
                "receive_lat", "receive_lng", "take_time", "take_type", "business_type", "substitute_money",
                "waybill_type", "receipt_require", "receipt_copies", "remark", "amount", "before_end_status",
                "cancel_time", "removed_at", "goods_load_time", "goods_unload_time", "sign_time",
                "goods_receive_time", "proof_time", "done_time", "end_time");
        copy(cargo, o, "cargo_loading_type", "ent", "staff_phone", "consignor_name", "consignor_mobile");
        o.addProperty("cargo_loading_id", State.text(cargo, "id"));
        o.addProperty("cargo_loading_sn", isRemoved(w) ? "" : State.text(cargo, "cargo_loading_sn"));
        o.addProperty("cargo_loading_take_time", State.text(cargo, "take_time"));
        o.addProperty("carrier_mode", State.text(cargo, "carrier_mode"));
        o.addProperty("carriers_info_type", intOf(cargo, "carrier_mode", 0));
        o.addProperty("waybill_status", status(w));
        o.addProperty("driver_id", call.driverId());
        o.addProperty("driver_name", State.text(call.driver, "name"));
        JsonObject vehicle = State.find(call.state.list("vehicles"), "id", State.text(cargo, "vehicle_id"));
        o.addProperty("licence_plate", State.text(vehicle, "licence_plate"));
        o.addProperty("vehicle_type", State.text(vehicle, "vehicle_type"));
        JsonArray goods = w.has("goods") && w.get("goods").isJsonArray() ? w.getAsJsonArray("goods") : new JsonArray();
        o.add("details", goods);
        if (goods.size() > 0) {
            o.addProperty("first_goods_name", State.text(goods.get(0).getAsJsonObject(), "name"));
        }
        JsonObject images = new JsonObject();
        for (String key : new String[]{"loading_pic", "loading_other_pic", "unloading_pic", "unloading_other_pic",
                "proof_pic"}) {
            images.add(key, pictures(w, key));
        }
        o.add("images", images);
        o.add("waybill_location", new JsonArray());
        List<JsonObject> reports = reports(call, State.text(w, "waybill_code"));
        o.addProperty("abnormal_count", String.valueOf(reports.size()));
        JsonArray abnormal = new JsonArray();
        for (JsonObject r : reports) {
            JsonObject item = new JsonObject();
            item.addProperty("id", State.text(r, "id"));
            item.addProperty("stage", State.text(r, "stage"));
            item.addProperty("status", State.text(r, "status"));
            JsonObject details = new JsonObject();
            for (String f : new String[]{"create_user_name", "created_at", "desc", "type", "images", "stage"}) {
                details.addProperty(f, State.text(r, f));
            }
            item.add("details", details);
            JsonObject handle = new JsonObject();
            for (String f : new String[]{"handle_user", "handle_time", "handle_content"}) {
                handle.addProperty(f, State.text(r, f));
            }
            item.add("handle", handle);
            abnormal.add(item);
        }
        o.add("abnormal_list", abnormal);
        return o;
    }

    // ---- the state's rules

    private static List<JsonObject> myCargos(Call call) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : call.state.list(CARGO)) {
            if (e.isJsonObject() && call.driverId().equals(State.text(e.getAsJsonObject(), "driver_id"))) {
                mine.add(e.getAsJsonObject());
            }
        }
        return mine;
    }

    private static JsonObject myCargo(Call call, String id) {
        for (JsonObject cargo : myCargos(call)) {
            if (id != null && id.equals(State.text(cargo, "id"))) {
                return cargo;
            }
        }
        return null;
    }

    /** {cargo loading, waybill} of the driver's waybill whose field reads value, or null. */
    private static JsonObject[] myWaybill(Call call, String field, String value) {
        for (JsonObject cargo : myCargos(call)) {
            for (JsonObject w : waybills(cargo)) {
                if (value != null && value.equals(State.text(w, field))) {
                    return new JsonObject[]{cargo, w};
                }
            }
        }
        return null;
    }

    private static List<JsonObject> waybills(JsonObject cargo) {
        List<JsonObject> list = new ArrayList<>();
        if (cargo.has("waybills") && cargo.get("waybills").isJsonArray()) {
            for (JsonElement e : cargo.getAsJsonArray("waybills")) {
                if (e.isJsonObject()) {
                    list.add(e.getAsJsonObject());
                }
            }
        }
        return list;
    }

    static int status(JsonObject waybill) {
        return intOf(waybill, "waybill_status", 10);
    }

    private static boolean isRemoved(JsonObject waybill) {
        String removed = State.text(waybill, "removed_at");
        return removed != null && !removed.isEmpty() && !"0".equals(removed);
    }

    private static int cargoStatus(JsonObject cargo) {
        return intOf(cargo, "status", 1);
    }

    /**
     * After a waybill changed: an order without waybills left is cancelled; one whose waybills
     * are all unloaded (or further) is delivered. Gives the new status.
     */
    private static int updateCargoStatus(JsonObject cargo) {
        if (cargoStatus(cargo) == 3) {
            return 3;
        }
        boolean any = false;
        boolean allUnloaded = true;
        for (JsonObject w : waybills(cargo)) {
            if (!isRemoved(w)) {
                any = true;
                allUnloaded &= status(w) >= 50;
            }
        }
        if (!any) {
            cargo.addProperty("status", 3);
            cargo.addProperty("removed_at", now());
        } else {
            cargo.addProperty("status", allUnloaded ? 2 : 1);
        }
        return cargoStatus(cargo);
    }

    /** Why the order may not be cancelled (nor its vehicle changed), or null when it may. */
    private static String cancelRefused(JsonObject cargo) {
        if (cargoStatus(cargo) != 1) {
            return cargoStatus(cargo) == 3 ? "配载单已取消" : "配载单已送达，无法取消";
        }
        for (JsonObject w : waybills(cargo)) {
            int s = status(w);
            if (!(s < 40 || s == 70 || s == 71)) {
                return "配载单中已有运单装货，无法取消";
            }
        }
        return null;
    }

    private static String cancelWaybillRefused(JsonObject w) {
        if (isRemoved(w) || status(w) >= 70) {
            return "运单已取消";
        }
        if (status(w) >= 40) {
            return "运单已装货，无法取消";
        }
        return null;
    }

    private static boolean hasWaybillIn(JsonObject cargo, int band) {
        for (JsonObject w : waybills(cargo)) {
            int s = status(w);
            if (!isRemoved(w) && (band == 1 ? s < 40 : band == 2 ? s == 40 : band == 3 ? s == 50 : band == 4 && s == 60)) {
                return true;
            }
        }
        return false;
    }

    /** The 804 message when distance (km) is missing or beyond NEAR_KM; null when near enough. */
    private static String farAway(String distance, String place, String documents) {
        double km;
        try {
            km = Double.parseDouble(distance);
        } catch (NumberFormatException | NullPointerException e) {
            return "未获取到您的位置，请先上传" + documents;
        }
        if (km > NEAR_KM) {
            return "您距" + place + "约" + distance + "公里，请先上传" + documents;
        }
        return null;
    }

    private static List<JsonObject> reports(Call call, String waybillCode) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : call.state.list(REPORTS)) {
            JsonObject r = e.getAsJsonObject();
            if (call.driverId().equals(State.text(r, "driver_id")) && waybillCode != null
                    && waybillCode.equals(State.text(r, "waybill_code"))) {
                list.add(0, r);
            }
        }
        return list;
    }

    /**
     * The URLs in a JSON array text (empty or absent: an empty array), each of which must name a
     * file uploaded to this server ("&lt;server url&gt;/files/KEY"); null when one does not.
     */
    private static JsonArray uploadedUrls(Call call, String json) {
        JsonArray urls = new JsonArray();
        if (json == null || json.trim().isEmpty()) {
            return urls;
        }
        try {
            JsonElement parsed = JsonParser.parseString(json);
            if (!parsed.isJsonArray()) {
                return null;
            }
            String base = call.server.url() + "/files/";
            for (JsonElement e : parsed.getAsJsonArray()) {
                String url = e.isJsonPrimitive() ? e.getAsString() : "";
                if (!url.startsWith(base) || call.state.file(url.substring(base.length())) == null) {
                    return null;
                }
                urls.add(url);
            }
            return urls;
        } catch (Exception e) {
            return null;
        }
    }

    private static JsonObject images(JsonObject w) {
        if (!w.has("images") || !w.get("images").isJsonObject()) {
            w.add("images", new JsonObject());
        }
        return w.getAsJsonObject("images");
    }

    private static JsonArray pictures(JsonObject w, String key) {
        JsonObject images = images(w);
        return images.has(key) && images.get(key).isJsonArray() ? images.getAsJsonArray(key) : new JsonArray();
    }

    // ---- small helpers

    private static void copy(JsonObject from, JsonObject to, String... fields) {
        for (String f : fields) {
            if (from.has(f)) {
                to.add(f, from.get(f));
            }
        }
    }

    private static boolean contains(String part, JsonObject o, String... fields) {
        if (part == null || part.isEmpty()) {
            return true;
        }
        for (String f : fields) {
            String v = State.text(o, f);
            if (v != null && v.contains(part)) {
                return true;
            }
        }
        return false;
    }

    private static int intOf(JsonObject o, String field, int def) {
        try {
            String s = State.text(o, field);
            return s == null || s.isEmpty() ? def : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static long longOf(JsonObject o, String field) {
        try {
            String s = State.text(o, field);
            return s == null || s.isEmpty() ? 0 : Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String statusText(int s) {
        return s < 40 ? "待装货" : s == 40 ? "已装货" : s == 50 ? "已卸货" : s == 60 ? "已收货"
                : s == 71 ? "已关闭" : s == 70 || s == 80 ? "已完成" : "";
    }

    static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    private static SimpleDateFormat chinaTime(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f;
    }

    /** Seconds as text in China time, or null when absent or not a number. */
    private static String format(String seconds, String pattern) {
        try {
            return seconds == null ? null : chinaTime(pattern).format(new Date(Long.parseLong(seconds) * 1000));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** "yyyy-M-d H:m" in China time as seconds; null when absent. */
    private static Long time(String text) throws ParseException {
        if (text == null || text.isEmpty()) {
            return null;
        }
        return chinaTime("yyyy-M-d H:m").parse(text).getTime() / 1000;
    }
}
