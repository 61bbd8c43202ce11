/*
 * Holds a driver's verification record for identity card, driving licence, road transport
 * qualification and contract signing, each with its own status and rejection reason, as public
 * mutable fields also exposed through getter and setter pairs. equals and hashCode cover the same
 * fields, every one except person_is_passed, so two records differing only there compare equal and
 * hash alike; toString prints that same set. Because both depend on mutable fields, changing a
 * field after the object is stored in a hash-based collection leaves it under a stale hash there.
 */
package cn.lansabex.tms_siji.model;

import java.util.Objects;

public class AuthInfoModel {
    /**
     * The int status fields are primitives, so a status never set reads as 0, indistinguishable
     * from an explicit 0.
     */
    public int auth_status;
    public int person_status;
    public String person_auth_reject_reason;
    public String card_front;
    public String card_back;
    public String name;
    public String card_no;
    public int driver_licence_status;
    public String driver_licence_auth_reject_reason;
    public String driver_licence_main_side;
    public String driver_licence_copy_side;
    public String driver_licence_no;
    public String driver_licence_class;
    public String driver_licence_issued_authority;
    /**
     * Validity start and end are plain strings; no date parsing or ordering check happens here, so
     * an end before the start is stored as given.
     */
    public String driver_licence_valid_period_start_time;
    public String driver_licence_valid_period_end_time;
    /**
     * 道路运输资质审核状态:1=审核通过；－1=审核不通过
     */
    public int road_transport_status;
    /**
     * 	道路运输资质审核不通过原因
     */
    public String road_transport_auth_reject_reason;
    /**
     * 道路运输资质证号（仅货车）
     */
    public String road_transport_qualification_certificate_no;
    /**
     *
     道路运输资质证图片地址多个用,号隔开（仅货车）	string
     */
    public String road_transport_qualification_certificate_pic;
    /**
     *
     是否员工签约：1=是
     */
    public String person_is_passed;
    /**
     *
     是否需要签署电子协议：1=已签约
     */
    public int sign_status;
    /**
     *
     承运协议文件ID:仅货车 string
     */
    public String carriage_contract_file_id;

    /**
     * Status ints print bare and strings in quotes, so a null string shows as 'null' inside
     * quotes.
     */
    @Override
    public String toString() {
        return "AuthInfoModel{" +
                "auth_status=" + auth_status +
                ", person_status=" + person_status +
                ", person_auth_reject_reason='" + person_auth_reject_reason + '\'' +
                ", card_front='" + card_front + '\'' +
                ", card_back='" + card_back + '\'' +
                ", name='" + name + '\'' +
                ", card_no='" + card_no + '\'' +
                ", driver_licence_status=" + driver_licence_status +
                ", driver_licence_auth_reject_reason='" + driver_licence_auth_reject_reason + '\'' +
                ", driver_licence_main_side='" + driver_licence_main_side + '\'' +
                ", driver_licence_copy_side='" + driver_licence_copy_side + '\'' +
                ", driver_licence_no='" + driver_licence_no + '\'' +
                ", driver_licence_class='" + driver_licence_class + '\'' +
                ", driver_licence_issued_authority='" + driver_licence_issued_authority + '\'' +
                ", driver_licence_valid_period_start_time='" + driver_licence_valid_period_start_time + '\'' +
                ", driver_licence_valid_period_end_time='" + driver_licence_valid_period_end_time + '\'' +
                ", road_transport_status=" + road_transport_status +
                ", road_transport_auth_reject_reason='" + road_transport_auth_reject_reason + '\'' +
                ", road_transport_qualification_certificate_no='" + road_transport_qualification_certificate_no + '\'' +
                ", road_transport_qualification_certificate_pic='" + road_transport_qualification_certificate_pic + '\'' +
                ", sign_status=" + sign_status +
                ", carriage_contract_file_id='" + carriage_contract_file_id + '\'' +
                '}';
    }

    /**
     * Uses getClass rather than instanceof, so a subclass instance never equals a plain
     * AuthInfoModel even with identical field values.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AuthInfoModel that = (AuthInfoModel) o;
        // The five int statuses are compared with == first, then the strings with Objects.equals,
        // which treats two nulls as equal and a null against a value as unequal.
        return auth_status == that.auth_status &&
                person_status == that.person_status &&
                driver_licence_status == that.driver_licence_status &&
                road_transport_status == that.road_transport_status &&
                sign_status==that.sign_status&&
                Objects.equals(person_auth_reject_reason, that.person_auth_reject_reason) &&
                Objects.equals(card_front, that.card_front) &&
                Objects.equals(card_back, that.card_back) &&
                Objects.equals(name, that.name) &&
                Objects.equals(card_no, that.card_no) &&
                Objects.equals(driver_licence_auth_reject_reason, that.driver_licence_auth_reject_reason) &&
                Objects.equals(driver_licence_main_side, that.driver_licence_main_side) &&
                Objects.equals(driver_licence_copy_side, that.driver_licence_copy_side) &&
                Objects.equals(driver_licence_no, that.driver_licence_no) &&
                Objects.equals(driver_licence_class, that.driver_licence_class) &&
                Objects.equals(driver_licence_issued_authority, that.driver_licence_issued_authority) &&
                Objects.equals(driver_licence_valid_period_start_time, that.driver_licence_valid_period_start_time) &&
                Objects.equals(driver_licence_valid_period_end_time, that.driver_licence_valid_period_end_time) &&
                Objects.equals(road_transport_auth_reject_reason, that.road_transport_auth_reject_reason) &&
                Objects.equals(road_transport_qualification_certificate_no, that.road_transport_qualification_certificate_no) &&
                Objects.equals(road_transport_qualification_certificate_pic, that.road_transport_qualification_certificate_pic) &&
                Objects.equals(carriage_contract_file_id,that.carriage_contract_file_id);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal objects get equal hash codes;
        // Objects.hash accepts null entries.
        return Objects.hash(auth_status, person_status, person_auth_reject_reason, card_front, card_back, name, card_no,
                driver_licence_status, driver_licence_auth_reject_reason, driver_licence_main_side,
                driver_licence_copy_side, driver_licence_no, driver_licence_class, driver_licence_issued_authority,
                driver_licence_valid_period_start_time, driver_licence_valid_period_end_time, road_transport_status,
                road_transport_auth_reject_reason, road_transport_qualification_certificate_no, road_transport_qualification_certificate_pic,
                sign_status,carriage_contract_file_id);
    }

    /**
     * Accessors mirror the public fields without any checks, so writing a field directly or
     * through its setter has the same effect.
     */
    public int getAuth_status() {
        return auth_status;
    }
    /**
     * Status setters accept any int with no range check.
     */
    public void setAuth_status(int auth_status) {
        this.auth_status = auth_status;
    }
    public int getPerson_status() {
        return person_status;
    }
    public void setPerson_status(int person_status) {
        this.person_status = person_status;
    }
    public String getPerson_auth_reject_reason() {
        return person_auth_reject_reason;
    }
    public void setPerson_auth_reject_reason(String person_auth_reject_reason) {
        this.person_auth_reject_reason = person_auth_reject_reason;
    }
    public String getCard_front() {
        return card_front;
    }
    public void setCard_front(String card_front) {
        this.card_front = card_front;
    }
    public String getCard_back() {
        return card_back;
    }
    public void setCard_back(String card_back) {
        this.card_back = card_back;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getCard_no() {
        return card_no;
    }
    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }
    public int getDriver_licence_status() {
        return driver_licence_status;
    }
    public void setDriver_licence_status(int driver_licence_status) {
        this.driver_licence_status = driver_licence_status;
    }
    public String getDriver_licence_auth_reject_reason() {
        return driver_licence_auth_reject_reason;
    }
    public void setDriver_licence_auth_reject_reason(String driver_licence_auth_reject_reason) {
        this.driver_licence_auth_reject_reason = driver_licence_auth_reject_reason;
    }
    public String getDriver_licence_main_side() {
        return driver_licence_main_side;
    }
    public void setDriver_licence_main_side(String driver_licence_main_side) {
        this.driver_licence_main_side = driver_licence_main_side;
    }
    public String getDriver_licence_copy_side() {
        return driver_licence_copy_side;
    }
    public void setDriver_licence_copy_side(String driver_licence_copy_side) {
        this.driver_licence_copy_side = driver_licence_copy_side;
    }
    public String getDriver_licence_no() {
        return driver_licence_no;
    }
    public void setDriver_licence_no(String driver_licence_no) {
        this.driver_licence_no = driver_licence_no;
    }
    public String getDriver_licence_class() {
        return driver_licence_class;
    }
    public void setDriver_licence_class(String driver_licence_class) {
        this.driver_licence_class = driver_licence_class;
    }
    public String getDriver_licence_issued_authority() {
        return driver_licence_issued_authority;
    }
    public void setDriver_licence_issued_authority(String driver_licence_issued_authority) {
        this.driver_licence_issued_authority = driver_licence_issued_authority;
    }
    public String getDriver_licence_valid_period_start_time() {
        return driver_licence_valid_period_start_time;
    }
    public void setDriver_licence_valid_period_start_time(String driver_licence_valid_period_start_time) {
        this.driver_licence_valid_period_start_time = driver_licence_valid_period_start_time;
    }
    public String getDriver_licence_valid_period_end_time() {
        return driver_licence_valid_period_end_time;
    }
    public void setDriver_licence_valid_period_end_time(String driver_licence_valid_period_end_time) {
        this.driver_licence_valid_period_end_time = driver_licence_valid_period_end_time;
    }
    public int getRoad_transport_status() {
        return road_transport_status;
    }
    /**
     * Accepts any int; the field comment lists 1 and -1, and a record whose road status was never
     * set reports 0, matching neither.
     */
    public void setRoad_transport_status(int road_transport_status) {
        this.road_transport_status = road_transport_status;
    }
    public String getRoad_transport_auth_reject_reason() {
        return road_transport_auth_reject_reason;
    }
    public void setRoad_transport_auth_reject_reason(String road_transport_auth_reject_reason) {
        this.road_transport_auth_reject_reason = road_transport_auth_reject_reason;
    }
    public String getRoad_transport_qualification_certificate_no() {
        return road_transport_qualification_certificate_no;
    }
    public void setRoad_transport_qualification_certificate_no(String road_transport_qualification_certificate_no) {
        this.road_transport_qualification_certificate_no = road_transport_qualification_certificate_no;
    }
    public String getRoad_transport_qualification_certificate_pic() {
        return road_transport_qualification_certificate_pic;
    }
    /**
     * Stores the comma-joined picture string as is; nothing here splits it into separate entries.
     */
    public void setRoad_transport_qualification_certificate_pic(String road_transport_qualification_certificate_pic) {
        this.road_transport_qualification_certificate_pic = road_transport_qualification_certificate_pic;
    }
    public int getSign_status() {
        return sign_status;
    }
    /**
     * sign_status takes part in equals and hashCode, so changing it changes both results.
     */
    public void setSign_status(int sign_status) {
        this.sign_status = sign_status;
    }
    public String getCarriage_contract_file_id() {
        return carriage_contract_file_id;
    }
    /**
     * Changing this id also changes equals and hashCode results.
     */
    public void setCarriage_contract_file_id(String carriage_contract_file_id) {
        this.carriage_contract_file_id = carriage_contract_file_id;
    }
}
