/* Part of the stand-in server (stubs/server) that replaces the app's backend here: the
 * certification area (real name, driving licence, road-transport qualification, avatar, the
 * carriage contract's e-sign pages) and the driver's vehicles. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Certification and vehicle paths. Params are the decrypted "data" fields (all text); "answer" is
 * the decrypted data of a code-200 envelope. All API paths need a session.
 * <p>
 * State: the statuses live on the driver's account in "drivers" (person_status,
 * driver_licence_status, road_transport_status: 0 to complete, 1 in review, 2 approved, 3
 * rejected, 4 to activate; sign_status 0/1; auth_status follows person and licence as the me tab
 * works it out), with the submitted fields under the names getAuthInfo (GrabRoutes) and
 * getPersonalInfo (SignInRoutes) answer. This stand-in cannot verify a document against an
 * authority nor read a photo; its checks (check_status 1 pass, 2 cannot decide: manual review
 * offered, 3 refused) read only the input and the state. A submission with check_status 2 goes
 * to review (1); one with check_status 1 is checked again and approved (2) when it passes, else
 * 602. An ID number "checks" when it is 17 digits and a check digit (0-9 or X) that the GB 11643
 * weights give; a VIN when it is 17 letters and digits (no I, O, Q) whose 9th is the check digit
 * that the GB 16735 weights give.
 * Vehicles are in "vehicles" ({"id","driver_id","licence_plate",...,"auth_status" as above,
 * "is_default" 0/1,"created_at" seconds}). Pictures are files uploaded through qiniu/upload;
 * a "pic" is their URL (.../files/KEY).
 * <pre>
 * discern            tag (1 ID card, 2 driving licence, 3 vehicle licence, 4 road-transport
 *                    certificate), type (1 front/main page, 2 back/copy page), pic. A pic not
 *                    uploaded here 602 "图片不存在，请重新上传"; other tag 602. The stand-in reads
 *                    no photo: the answer is the model of that tag (AuthIdentifyInfo,
 *                    AuthDriverLicenseInfo, AuthVehicleLicenseInfo,
 *                    AuthQualificationCertificateInfo) with every text "" and every date "0" (the
 *                    backend's "no date"); the driver types the fields.
 * checkPersonalInfo  name, card_no, card_front, card_back, bioassay. AuthStatus
 *                    {"check_status","valid_from","valid_to","pre_err"} with the reason as msg:
 *                    3 for a card number that is no 18-character ID number, a card already bound
 *                    to another driver or pictures not uploaded; 2 "无法自动核验..." (manual
 *                    review offered, pre_err says why) when the number does not check; else 1.
 * personalAuth       name, card_no, card_front, card_back, check_status, valid_from, valid_to,
 *                    bioassay, pre_err. Already approved 602; a missing field 602. Stores them,
 *                    person_status 1, or 2 for check_status 1. Answer [].
 * checkDriverInfo    driver_licence_main_side, driver_licence_copy_side, name, driver_licence_no,
 *                    driver_licence_class, driver_licence_issued_authority,
 *                    driver_licence_valid_period_start_time, _end_time (seconds; 32503564800 =
 *                    long-term). AuthStatus: 3 for pictures not uploaded, a start not before the
 *                    end or an end already past; 1 when the real name is approved, the name is
 *                    the real name and the licence number (in China the ID number) is the
 *                    approved card number and checks; else 2 (name differs from the real name,
 *                    or "无法自动核验...").
 * driverLicenseAuth  the same fields and check_status. Real name not approved 602; a missing
 *                    field 602. Stores them, driver_licence_status 1, or 2 for check_status 1.
 *                    Answer [].
 * checkQualificationCertificateInfo
 *                    road_transport_qualification_certificate_no. {"check_status"} (text): "3"
 *                    unless 2-20 characters; "1" when it is the approved card number (the
 *                    certificate number is the holder's ID number) and checks; else "2".
 * qualificationCertificateAuth
 *                    road_transport_qualification_certificate_no, _pic, check_status. Missing
 *                    number 602; check_status 1: the number must check "1" (else 602), no
 *                    picture needed, road_transport_status 2; else a missing picture 602,
 *                    road_transport_status 1. Stores them. Answer [].
 * updateAvatar       avatar (URL; empty 602). Stored as the driver's avatar. Answer [].
 * goToSignCarriage   Real name and licence not both approved 602; signed already 602. Answer
 *                    SignActivity.SignUrl {"url"}: esign/carriage/TOKEN (a fresh one-time token).
 * getSignedCarriage  Not signed 602. {"url"}: esign/contract/FILE_ID, the signed contract.
 * esign/carriage/TOKEN        raw GET: the contract page with its "同意并签署" link;
 *                    esign/carriage/TOKEN/confirm signs it (sign_status 1,
 *                    carriage_contract_file_id, carriage_signed_at) and goes on to
 *                    carrier://demo/signBack?tsignCode=0 (SignActivity's "signed"). A used or
 *                    unknown token: a page saying the link has expired.
 * esign/contract/FILE_ID      raw GET: the signed contract; unknown 404.
 * truckList          page (from 1), page_size (default 15). The driver's vehicles, newest first,
 *                    as MyCarModel {"vehicle_id","licence_plate","licence_plate_color",
 *                    "auth_status","vehicle_type","approved_load","is_default" ("1"/"0")}.
 * truckInfo          vehicle_id. Vehicle_info of the driver's vehicle (absent fields ""); else 602.
 * truckSetDefault    vehicle_id. Not the driver's 602; not approved (2) 602. It becomes the only
 *                    default of the driver. Answer [].
 * truckDel           vehicle_id. Not the driver's 602; used by a loading in transit 602.
 *                    Removed. Answer [].
 * truckCheck         vehicle_id ("" when adding) and the vehicle fields (as truckAuth). A missing
 *                    field, a bad plate, a plate the driver has on another vehicle, or a
 *                    non-numeric load/mass 602. AuthStatus: 3 when the gross mass is above 4500
 *                    and the road-transport qualification is not approved (the screen sends the
 *                    driver to complete it); 1 when the VIN checks, the owner is the approved
 *                    real name, register_date is not after issue_date and the load is not above
 *                    the gross mass; else 2 "...可提交人工审核" (manual review offered).
 * truckAuth          the same fields, is_update ("1" edit, "0" add), check_status. The same 602
 *                    checks; check_status 1 must check 1 (else 602). Adds the vehicle (default
 *                    when it is the driver's first) or updates the driver's own; auth_status 1,
 *                    or 2 for check_status 1. Answer [].
 * </pre>
 * getAuthInfo is answered by GrabRoutes from the same account fields.
 */
public final class AuthRoutes implements Routes {
    private static final String CARRIAGE = "esign/carriage/";
    private static final String CONTRACT = "esign/contract/";
    private static final String CANNOT_VERIFY = "无法自动核验";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** The vehicle fields truckCheck/truckAuth take, as Vehicle_info names them. */
    private static final String[] VEHICLE_FIELDS = {"vehicle_license_main_side", "vehicle_license_copy_side",
            "licence_plate", "licence_plate_color", "vehicle_type", "owner", "use_character", "vin",
            "vehicle_license_issued_authority", "register_date", "issue_date", "assets_type", "approved_load",
            "gross_mass", "road_transport_pic", "road_transport_no", "road_transport_operation_permit_no"};

    @Override
    public void register(Map<String, Handler> table) {
        table.put("discern", new Handler() {
            @Override
            public Answer handle(Call call) throws Exception {
                return discern(call);
            }
        });
        table.put("checkPersonalInfo", new Handler() {
            @Override
            public Answer handle(Call call) throws Exception {
                return checkPersonalInfo(call).answer();
            }
        });
        table.put("personalAuth", new Handler() {
            @Override
            public Answer handle(Call call) throws Exception {
                return personalAuth(call);
            }
        });
        table.put("checkDriverInfo", new Handler() {
            @Override
            public Answer handle(Call call) throws Exception {
                return checkDriverInfo(call).answer();
            }
        });
        table.put("driverLicenseAuth", new Handler() {
            @Override
            public Answer handle(Call call) throws Exception {
                return driverLicenseAuth(call);
            }
        });
        table.put("checkQualificationCertificateInfo", new Handler() {
            @Override
            public Answer handle(Call call) {
                int checked = qualificationChecked(call);
                JsonObject answer = new JsonObject();
                answer.addProperty("check_status", String.valueOf(checked));
                return Answer.ok(checked == 1 ? "从业资格证核验通过" : CANNOT_VERIFY + "从业资格证", answer);
            }
        });
        table.put("qualificationCertificateAuth", new Handler() {
            @Override
            public Answer handle(Call call) {
                String no = call.param("road_transport_qualification_certificate_no");
                String pic = call.param("road_transport_qualification_certificate_pic");
                if (isEmpty(no)) {
                    return Answer.fail(602, "请填写从业资格证号");
                }
                boolean passed = "1".equals(call.param("check_status"));
                if (passed && qualificationChecked(call) != 1) {
                    return Answer.fail(602, "从业资格证未通过自动核验，请上传照片提交人工审核");
                }
                if (!passed && isEmpty(pic)) {
                    return Answer.fail(602, "请上传从业资格证照片");
                }
                JsonObject d = call.driver;
                d.addProperty("road_transport_qualification_certificate_no", no.trim());
                d.addProperty("road_transport_qualification_certificate_pic", orEmpty(pic));
                d.addProperty("road_transport_status", passed ? 2 : 1);
                d.addProperty("road_transport_auth_reject_reason", "");
                return Answer.ok("提交成功", new JsonArray());
            }
        });
        table.put("updateAvatar", new Handler() {
            @Override
            public Answer handle(Call call) {
                String avatar = call.param("avatar");
                if (isEmpty(avatar)) {
                    return Answer.fail(602, "请上传头像");
                }
                call.driver.addProperty("avatar", avatar);
                return Answer.ok("修改成功", new JsonArray());
            }
        });
        table.put("goToSignCarriage", new Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject d = call.driver;
                if (status(d, "person_status") != 2 || status(d, "driver_licence_status") != 2) {
                    return Answer.fail(602, "请先完成实名认证和驾驶证认证");
                }
                if (status(d, "sign_status") == 1) {
                    return Answer.fail(602, "您已签约");
                }
                byte[] b = new byte[12];
                RANDOM.nextBytes(b);
                String token = State.hex(b);
                d.addProperty("carriage_sign_token", token);
                JsonObject answer = new JsonObject();
                answer.addProperty("url", call.server.url() + "/" + CARRIAGE + token);
                return Answer.ok("获取成功", answer);
            }
        });
        table.put("getSignedCarriage", new Handler() {
            @Override
            public Answer handle(Call call) {
                String fileId = State.text(call.driver, "carriage_contract_file_id");
                if (status(call.driver, "sign_status") != 1 || isEmpty(fileId)) {
                    return Answer.fail(602, "您尚未签约");
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("url", call.server.url() + "/" + CONTRACT + fileId);
                return Answer.ok("获取成功", answer);
            }
        });
        table.put(CARRIAGE, StandInServer.raw(new Handler() {
            @Override
            public Answer handle(Call call) {
                return carriagePage(call);
            }
        }));
        table.put(CONTRACT, StandInServer.raw(new Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject d = State.find(call.state.list("drivers"), "carriage_contract_file_id", call.rest);
                if (isEmpty(call.rest) || d == null) {
                    return Answer.text(404, "no such contract: " + call.rest);
                }
                return html("承运协议", contract(d) + "<p>签署时间：" + time(State.text(d, "carriage_signed_at"))
                        + "</p><p>状态：已签署</p>");
            }
        }));
        table.put("truckList", new Handler() {
            @Override
            public Answer handle(Call call) {
                int page = Math.max(1, call.intParam("page", 1));
                int size = Math.max(1, call.intParam("page_size", 15));
                List<JsonObject> mine = vehicles(call);
                JsonArray answer = new JsonArray();
                for (int i = (page - 1) * size; i < mine.size() && i < page * size; i++) {
                    JsonObject v = mine.get(i);
                    JsonObject row = new JsonObject();
                    row.addProperty("vehicle_id", State.text(v, "id"));
                    for (String f : new String[]{"licence_plate", "licence_plate_color", "vehicle_type", "approved_load"}) {
                        row.addProperty(f, orEmpty(State.text(v, f)));
                    }
                    row.addProperty("auth_status", status(v, "auth_status"));
                    row.addProperty("is_default", String.valueOf(status(v, "is_default")));
                    answer.add(row);
                }
                return Answer.ok("获取成功", answer);
            }
        });
        table.put("truckInfo", new Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject v = myVehicle(call, call.param("vehicle_id"));
                if (v == null) {
                    return Answer.fail(602, "车辆不存在");
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("vehicle_id", State.text(v, "id"));
                for (String f : VEHICLE_FIELDS) {
                    answer.addProperty(f, orEmpty(State.text(v, f)));
                }
                answer.addProperty("auth_status", status(v, "auth_status"));
                answer.addProperty("auth_reject_reason", orEmpty(State.text(v, "auth_reject_reason")));
                answer.addProperty("auth_is_passed", "1".equals(State.text(v, "auth_is_passed"))
                        || status(v, "auth_status") == 2 ? "1" : "0");
                return Answer.ok("获取成功", answer);
            }
        });
        table.put("truckSetDefault", new Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject v = myVehicle(call, call.param("vehicle_id"));
                if (v == null) {
                    return Answer.fail(602, "车辆不存在");
                }
                if (status(v, "auth_status") != 2) {
                    return Answer.fail(602, "车辆未通过审核，不能设为默认车辆");
                }
                for (JsonObject other : vehicles(call)) {
                    other.addProperty("is_default", other == v ? 1 : 0);
                }
                return Answer.ok("设置成功", new JsonArray());
            }
        });
        table.put("truckDel", new Handler() {
            @Override
            public Answer handle(Call call) {
                JsonObject v = myVehicle(call, call.param("vehicle_id"));
                if (v == null) {
                    return Answer.fail(602, "车辆不存在");
                }
                for (JsonElement e : call.state.list("cargo_loadings")) {
                    JsonObject cl = e.getAsJsonObject();
                    if (State.text(v, "id").equals(State.text(cl, "vehicle_id")) && status(cl, "status") == 1) {
                        return Answer.fail(602, "该车辆正在运输中，不能删除");
                    }
                }
                call.state.list("vehicles").remove(v);
                return Answer.ok("删除成功", new JsonArray());
            }
        });
        table.put("truckCheck", new Handler() {
            @Override
            public Answer handle(Call call) throws Exception {
                Answer refused = vehicleRefused(call);
                if (refused != null) {
                    return refused;
                }
                return vehicleCheck(call).answer();
            }
        });
        table.put("truckAuth", new Handler() {
            @Override
            public Answer handle(Call call) throws Exception {
                Answer refused = vehicleRefused(call);
                if (refused != null) {
                    return refused;
                }
                boolean passed = "1".equals(call.param("check_status"));
                if (passed && vehicleCheck(call).status != 1) {
                    return Answer.fail(602, "车辆未通过自动核验，请提交人工审核");
                }
                JsonObject v;
                if ("1".equals(call.param("is_update"))) {
                    v = myVehicle(call, call.param("vehicle_id"));
                    if (v == null) {
                        return Answer.fail(602, "车辆不存在");
                    }
                    if (status(v, "auth_status") == 2) {
                        v.addProperty("auth_is_passed", "1");
                    }
                } else {
                    JsonArray all = call.state.list("vehicles");
                    v = new JsonObject();
                    v.addProperty("id", Integer.parseInt(State.nextId(all, "id")));
                    v.addProperty("driver_id", call.driverId());
                    v.addProperty("type", "0");
                    v.addProperty("channel", "0");
                    v.addProperty("is_default", vehicles(call).isEmpty() ? 1 : 0);
                    v.addProperty("created_at", String.valueOf(System.currentTimeMillis() / 1000));
                    all.add(v);
                }
                for (String f : VEHICLE_FIELDS) {
                    v.addProperty(f, orEmpty(call.param(f)).trim());
                }
                v.addProperty("auth_status", passed ? 2 : 1);
                v.addProperty("auth_reject_reason", "");
                return Answer.ok("提交成功", new JsonArray());
            }
        });
    }

    // ---- recognition

    private static Answer discern(Call call) throws Exception {
        if (!isUploaded(call, call.param("pic"))) {
            return Answer.fail(602, "图片不存在，请重新上传");
        }
        String[] texts;
        String[] dates;
        switch (call.intParam("tag", 0)) {
            case 1:
                texts = new String[]{"name", "identity_num"};
                dates = new String[]{"valid_from", "valid_to"};
                break;
            case 2:
                texts = new String[]{"name", "number", "sex", "nationality", "address", "_class", "issuing_authority",
                        "file_number", "record", "check_status"};
                dates = new String[]{"birth", "issue_date", "valid_from", "valid_to"};
                break;
            case 3:
                texts = new String[]{"number", "name", "vehicle_type", "use_character", "vin", "issuing_authority",
                        "approved_load", "gross_mass"};
                dates = new String[]{"register_date", "issue_date"};
                break;
            case 4:
                texts = new String[]{"check_status", "owner_name", "license_number", "vehicle_number", "vehicle_type",
                        "maximum_capacity", "vehicle_size", "issuing_authority", "owner_address", "economic_type",
                        "business_certificate", "business_scope"};
                dates = new String[]{"issue_date"};
                break;
            default:
                return Answer.fail(602, "不支持的证件类型");
        }
        JsonObject answer = new JsonObject();
        for (String f : texts) {
            answer.addProperty(f, "");
        }
        for (String f : dates) {
            answer.addProperty(f, "0");
        }
        return Answer.ok("未能识别证件信息，请手动填写", answer);
    }

    /** True when url names a file uploaded to this server (.../files/KEY). */
    private static boolean isUploaded(Call call, String url) throws Exception {
        int i = url == null ? -1 : url.indexOf("/files/");
        return i >= 0 && call.state.file(url.substring(i + "/files/".length())) != null;
    }

    // ---- real name

    private static Check checkPersonalInfo(Call call) throws Exception {
        String cardNo = call.param("card_no");
        if (cardNo == null || !cardNo.trim().matches("\\d{17}[\\dXx]")) {
            return new Check(3, "身份证号格式不正确，请核对", "");
        }
        if (!isUploaded(call, call.param("card_front")) || !isUploaded(call, call.param("card_back"))) {
            return new Check(3, "请重新上传身份证照片", "");
        }
        for (JsonElement e : call.state.list("drivers")) {
            JsonObject other = e.getAsJsonObject();
            if (other != call.driver && cardNo.trim().equalsIgnoreCase(State.text(other, "card_no"))) {
                return new Check(3, "该身份证已绑定其他账号，请联系客服", "");
            }
        }
        if (!idNumberChecks(cardNo.trim())) {
            return new Check(2, CANNOT_VERIFY + "身份信息，可提交人工审核", "身份证号校验未通过");
        }
        return new Check(1, "身份信息核验通过", "");
    }

    private static Answer personalAuth(Call call) throws Exception {
        JsonObject d = call.driver;
        if (status(d, "person_status") == 2) {
            return Answer.fail(602, "实名认证已通过，不可更改");
        }
        String[] fields = {"name", "card_no", "card_front", "card_back", "valid_from", "valid_to", "bioassay"};
        for (String f : fields) {
            if (isEmpty(call.param(f))) {
                return Answer.fail(602, "请填写完整的实名信息");
            }
        }
        boolean passed = "1".equals(call.param("check_status"));
        if (passed && checkPersonalInfo(call).status != 1) {
            return Answer.fail(602, "身份信息未通过自动核验，请提交人工审核");
        }
        for (String f : fields) {
            d.addProperty(f.startsWith("valid_") ? "card_" + f : f, call.param(f).trim());
        }
        d.addProperty("person_pre_err", orEmpty(call.param("pre_err")));
        d.addProperty("person_status", passed ? 2 : 1);
        if (passed) {
            d.addProperty("person_is_passed", "1");
        }
        d.addProperty("person_auth_reject_reason", "");
        overall(d);
        return Answer.ok("提交成功", new JsonArray());
    }

    // ---- driving licence

    private static final String[] LICENCE_FIELDS = {"driver_licence_main_side", "driver_licence_copy_side", "name",
            "driver_licence_no", "driver_licence_class", "driver_licence_issued_authority",
            "driver_licence_valid_period_start_time", "driver_licence_valid_period_end_time"};

    private static Check checkDriverInfo(Call call) throws Exception {
        if (!isUploaded(call, call.param("driver_licence_main_side"))
                || !isUploaded(call, call.param("driver_licence_copy_side"))) {
            return new Check(3, "请重新上传驾驶证照片", "");
        }
        long from = seconds(call.param("driver_licence_valid_period_start_time"));
        long to = seconds(call.param("driver_licence_valid_period_end_time"));
        if (from <= 0 || to <= from) {
            return new Check(3, "驾驶证有效期不正确，请核对", "");
        }
        if (to <= System.currentTimeMillis() / 1000) {
            return new Check(3, "驾驶证已过期", "");
        }
        String realName = State.text(call.driver, "name");
        boolean realNameApproved = status(call.driver, "person_status") == 2 && realName != null;
        if (realNameApproved && !realName.equals(orEmpty(call.param("name")).trim())) {
            return new Check(2, "驾驶证姓名与实名认证姓名不一致，可提交人工审核", "姓名不一致");
        }
        if (realNameApproved && isApprovedIdNumber(call.driver, orEmpty(call.param("driver_licence_no")).trim())) {
            return new Check(1, "驾驶证信息核验通过", "");
        }
        return new Check(2, CANNOT_VERIFY + "驾驶证信息，可提交人工审核", CANNOT_VERIFY);
    }

    private static Answer driverLicenseAuth(Call call) throws Exception {
        JsonObject d = call.driver;
        if (status(d, "person_status") != 2) {
            return Answer.fail(602, "请先完成实名认证");
        }
        for (String f : LICENCE_FIELDS) {
            if (isEmpty(call.param(f))) {
                return Answer.fail(602, "请填写完整的驾驶证信息");
            }
        }
        boolean passed = "1".equals(call.param("check_status"));
        if (passed && checkDriverInfo(call).status != 1) {
            return Answer.fail(602, "驾驶证未通过自动核验，请提交人工审核");
        }
        for (String f : LICENCE_FIELDS) {
            if (!"name".equals(f)) {
                d.addProperty(f, call.param(f).trim());
            }
        }
        d.addProperty("driver_licence_status", passed ? 2 : 1);
        d.addProperty("driver_licence_auth_reject_reason", "");
        overall(d);
        return Answer.ok("提交成功", new JsonArray());
    }

    /** auth_status from the real-name and licence statuses, as the me tab works it out. */
    private static void overall(JsonObject d) {
        int person = status(d, "person_status");
        int licence = status(d, "driver_licence_status");
        if (person == 0 || licence == 0) {
            d.addProperty("auth_status", 0);
        } else if (person == 1 || licence == 1) {
            d.addProperty("auth_status", 1);
        } else if (person == 3 || licence == 3) {
            d.addProperty("auth_status", 3);
        } else if (person == 4) {
            d.addProperty("auth_status", 4);
        } else if (person == 2 && licence == 2) {
            d.addProperty("auth_status", 2);
        }
    }

    /** A check's outcome: check_status (1 pass, 2 cannot decide, 3 refused), its reason and pre_err. */
    private static final class Check {
        final int status;
        final String msg;
        final String preErr;

        Check(int status, String msg, String preErr) {
            this.status = status;
            this.msg = msg;
            this.preErr = preErr;
        }

        /** AuthStatus with the reason as the envelope's msg. */
        Answer answer() {
            JsonObject answer = new JsonObject();
            answer.addProperty("check_status", status);
            answer.addProperty("valid_from", "");
            answer.addProperty("valid_to", "");
            answer.addProperty("pre_err", preErr);
            return Answer.ok(msg, answer);
        }
    }

    /** True for 17 digits and the check digit (0-9 or X) that the GB 11643 weights give. */
    private static boolean idNumberChecks(String no) {
        if (no == null || !no.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (no.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(no.charAt(17));
    }

    /**
     * checkQualificationCertificateInfo: 3 unless 2-20 characters; 1 for the approved card number
     * when it checks; else 2.
     */
    private static int qualificationChecked(Call call) {
        String no = orEmpty(call.param("road_transport_qualification_certificate_no")).trim();
        if (no.length() < 2 || no.length() > 20) {
            return 3;
        }
        return isApprovedIdNumber(call.driver, no) ? 1 : 2;
    }

    /** True when no is the driver's approved card number (real name approved) and it checks. */
    private static boolean isApprovedIdNumber(JsonObject driver, String no) {
        return status(driver, "person_status") == 2 && no.equalsIgnoreCase(State.text(driver, "card_no"))
                && idNumberChecks(no);
    }

    // ---- e-sign

    private static Answer carriagePage(Call call) {
        boolean confirm = call.rest.endsWith("/confirm");
        String token = confirm ? call.rest.substring(0, call.rest.length() - "/confirm".length()) : call.rest;
        JsonObject d = token.isEmpty() ? null : State.find(call.state.list("drivers"), "carriage_sign_token", token);
        if (d == null) {
            return html("签署链接已失效", "<p>签署链接已失效，请返回重新获取</p>");
        }
        if (!confirm) {
            return html("承运协议", contract(d) + "<p><a id='sign' href='" + token + "/confirm'>同意并签署</a></p>");
        }
        d.remove("carriage_sign_token");
        d.addProperty("sign_status", 1);
        d.addProperty("carriage_contract_file_id", "carriage-" + State.text(d, "id"));
        d.addProperty("carriage_signed_at", String.valueOf(System.currentTimeMillis() / 1000));
        String back = "carrier://demo/signBack?tsignCode=0";
        return html("签署成功", "<p>签署成功</p><p><a href='" + back + "'>返回</a></p>"
                + "<script>location.href='" + back + "';</script>");
    }

    private static String contract(JsonObject d) {
        return "<h3>承运协议</h3><p>承运人：" + escape(State.text(d, "name")) + "</p><p>身份证号："
                + escape(State.text(d, "card_no")) + "</p><p>承运人承诺按平台规则及托运要求安全、按时完成运输，"
                + "运费按平台结算规则支付。</p>";
    }

    private static Answer html(String title, String body) {
        String page = "<html><head><meta charset='utf-8'><title>" + title + "</title></head><body>" + body
                + "</body></html>";
        return Answer.bytes(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return orEmpty(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Seconds as yyyy-MM-dd HH:mm (UTC+8). */
    private static String time(String seconds) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        f.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return f.format(new Date(seconds(seconds) * 1000));
    }

    // ---- vehicles

    /** The driver's vehicles, newest first. */
    private static List<JsonObject> vehicles(Call call) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : call.state.list("vehicles")) {
            if (call.driverId().equals(State.text(e.getAsJsonObject(), "driver_id"))) {
                mine.add(e.getAsJsonObject());
            }
        }
        Collections.sort(mine, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(seconds(State.text(b, "created_at")), seconds(State.text(a, "created_at")));
            }
        });
        return mine;
    }

    private static JsonObject myVehicle(Call call, String id) {
        JsonObject v = State.find(call.state.list("vehicles"), "id", id);
        return v != null && call.driverId().equals(State.text(v, "driver_id")) ? v : null;
    }

    /** truckCheck's outcome for input that passed {@link #vehicleRefused}. */
    private static Check vehicleCheck(Call call) {
        double gross = Double.parseDouble(call.param("gross_mass").trim());
        if (gross > 4500 && status(call.driver, "road_transport_status") != 2) {
            return new Check(3, "总质量4.5吨以上的车辆需先完成从业资质认证", "");
        }
        if (!vinChecks(call.param("vin").trim().toUpperCase())) {
            return new Check(2, "车辆识别代号校验未通过，可提交人工审核", "车辆识别代号校验未通过");
        }
        String realName = State.text(call.driver, "name");
        if (status(call.driver, "person_status") != 2 || realName == null || !realName.equals(call.param("owner").trim())) {
            return new Check(2, "车辆所有人与实名认证姓名不一致，可提交人工审核", "所有人不一致");
        }
        if (seconds(call.param("register_date")) > seconds(call.param("issue_date"))
                || Double.parseDouble(call.param("approved_load").trim()) > gross) {
            return new Check(2, CANNOT_VERIFY + "行驶证信息，可提交人工审核", CANNOT_VERIFY);
        }
        return new Check(1, "车辆信息核验通过", "");
    }

    /** True for 17 letters and digits (no I, O, Q) whose 9th is the GB 16735 check digit. */
    private static boolean vinChecks(String vin) {
        if (!vin.matches("[A-HJ-NPR-Z0-9]{17}")) {
            return false;
        }
        String letters = "ABCDEFGHJKLMNPRSTUVWXYZ";
        String values = "12345678123457923456789";
        int[] weights = {8, 7, 6, 5, 4, 3, 2, 10, 0, 9, 8, 7, 6, 5, 4, 3, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            char c = vin.charAt(i);
            int value = (Character.isDigit(c) ? c : values.charAt(letters.indexOf(c))) - '0';
            sum += value * weights[i];
        }
        int check = sum % 11;
        return vin.charAt(8) == (check == 10 ? 'X' : (char) ('0' + check));
    }

    /** The 602 checks of truckCheck and truckAuth, or null. */
    private static Answer vehicleRefused(Call call) throws Exception {
        for (String f : VEHICLE_FIELDS) {
            boolean optional = f.startsWith("road_transport");
            if (!optional && isEmpty(call.param(f))) {
                return Answer.fail(602, "请填写完整的车辆信息");
            }
        }
        if (!isUploaded(call, call.param("vehicle_license_main_side"))
                || !isUploaded(call, call.param("vehicle_license_copy_side"))) {
            return Answer.fail(602, "请重新上传行驶证照片");
        }
        String plate = call.param("licence_plate").trim();
        if (!plate.matches("[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{4,5}[A-Z0-9\\u4e00-\\u9fa5]")) {
            return Answer.fail(602, "车牌号格式不正确");
        }
        double gross;
        try {
            Double.parseDouble(call.param("approved_load").trim());
            gross = Double.parseDouble(call.param("gross_mass").trim());
        } catch (NumberFormatException e) {
            return Answer.fail(602, "核定载质量和总质量须为数字");
        }
        if (gross > 4500 && (isEmpty(call.param("road_transport_no"))
                || isEmpty(call.param("road_transport_operation_permit_no")))) {
            return Answer.fail(602, "请填写道路运输证号和经营许可证号");
        }
        String id = call.param("vehicle_id");
        for (JsonObject v : vehicles(call)) {
            if (plate.equals(State.text(v, "licence_plate")) && !State.text(v, "id").equals(id)) {
                return Answer.fail(602, "该车牌号的车辆已添加");
            }
        }
        return null;
    }

    // ---- small helpers

    private static int status(JsonObject o, String field) {
        try {
            String s = State.text(o, field);
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long seconds(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
