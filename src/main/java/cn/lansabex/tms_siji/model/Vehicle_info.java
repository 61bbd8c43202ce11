/*
 * Holds one vehicle record as private fields that are read and written only through getters and
 * setters, which add no checks or conversion. Almost every value is kept as text, including dates,
 * weights and identifiers, and auth_status is the only int. The class is serializable, so the
 * whole record can be stored or passed as one object. It defines no equals or hashCode, so two
 * records compare equal only when they are the same instance.
 */
package cn.lansabex.tms_siji.model;

import java.io.Serializable;

/**
 * Every field is a String or an int, both serializable, so default Java serialization covers the
 * whole record.
 */
public class Vehicle_info implements Serializable{

    /**
     * Kept as a string, unlike the int ids in the order models.
     */
    private String vehicle_id;
    /**
     * The two sides are held in separate string fields, and nothing here requires both to be set
     * together.
     */
    private String vehicle_license_main_side;
    private String vehicle_license_copy_side;
    private String licence_plate;
    private String licence_plate_color;
    private String vehicle_type;
    private String owner;
    private String use_character;
    private String vin;
    /**
     * Both dates are plain strings; no format is parsed or checked, so any text is accepted.
     */
    private String register_date;
    private String issue_date;
    private String vehicle_license_issued_authority;
    private String assets_type;
    /**
     * Load and mass are strings, so a caller doing arithmetic must parse them and handle empty or
     * non-numeric text.
     */
    private String approved_load;
    private String gross_mass;
    private String road_transport_no;
    private String road_transport_pic;
    private String road_transport_operation_permit_no;
    /**
     * The only int field, defaulting to 0 when never set. auth_is_passed is a separate string, and
     * the class never derives one from the other.
     */
    private int auth_status;
    /**
     * Plain text, null unless set.
     */
    private String auth_reject_reason;
    private String auth_is_passed;

    /**
     * Each accessor from here on returns or replaces its field directly, and setting null is
     * accepted.
     */
    public String getVehicle_id() {
        return vehicle_id;
    }

    public void setVehicle_id(String vehicle_id) {
        this.vehicle_id = vehicle_id;
    }

    public String getVehicle_license_main_side() {
        return vehicle_license_main_side;
    }

    public void setVehicle_license_main_side(String vehicle_license_main_side) {
        this.vehicle_license_main_side = vehicle_license_main_side;
    }

    public String getVehicle_license_copy_side() {
        return vehicle_license_copy_side;
    }

    public void setVehicle_license_copy_side(String vehicle_license_copy_side) {
        this.vehicle_license_copy_side = vehicle_license_copy_side;
    }

    public String getLicence_plate() {
        return licence_plate;
    }

    public void setLicence_plate(String licence_plate) {
        this.licence_plate = licence_plate;
    }

    public String getLicence_plate_color() {
        return licence_plate_color;
    }

    public void setLicence_plate_color(String licence_plate_color) {
        this.licence_plate_color = licence_plate_color;
    }

    public String getVehicle_type() {
        return vehicle_type;
    }

    public void setVehicle_type(String vehicle_type) {
        this.vehicle_type = vehicle_type;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getUse_character() {
        return use_character;
    }

    public void setUse_character(String use_character) {
        this.use_character = use_character;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getRegister_date() {
        return register_date;
    }

    public void setRegister_date(String register_date) {
        this.register_date = register_date;
    }

    public String getIssue_date() {
        return issue_date;
    }

    public void setIssue_date(String issue_date) {
        this.issue_date = issue_date;
    }

    public String getVehicle_license_issued_authority() {
        return vehicle_license_issued_authority;
    }

    public void setVehicle_license_issued_authority(String vehicle_license_issued_authority) {
        this.vehicle_license_issued_authority = vehicle_license_issued_authority;
    }

    public String getAssets_type() {
        return assets_type;
    }

    public void setAssets_type(String assets_type) {
        this.assets_type = assets_type;
    }

    public String getApproved_load() {
        return approved_load;
    }

    public void setApproved_load(String approved_load) {
        this.approved_load = approved_load;
    }

    public String getGross_mass() {
        return gross_mass;
    }

    public void setGross_mass(String gross_mass) {
        this.gross_mass = gross_mass;
    }

    public String getRoad_transport_no() {
        return road_transport_no;
    }

    public void setRoad_transport_no(String road_transport_no) {
        this.road_transport_no = road_transport_no;
    }

    public String getRoad_transport_pic() {
        return road_transport_pic;
    }

    public void setRoad_transport_pic(String road_transport_pic) {
        this.road_transport_pic = road_transport_pic;
    }

    public String getRoad_transport_operation_permit_no() {
        return road_transport_operation_permit_no;
    }

    public void setRoad_transport_operation_permit_no(String road_transport_operation_permit_no) {
        this.road_transport_operation_permit_no = road_transport_operation_permit_no;
    }

    public int getAuth_status() {
        return auth_status;
    }

    public void setAuth_status(int auth_status) {
        this.auth_status = auth_status;
    }

    public String getAuth_reject_reason() {
        return auth_reject_reason;
    }

    public void setAuth_reject_reason(String auth_reject_reason) {
        this.auth_reject_reason = auth_reject_reason;
    }

    public String getAuth_is_passed() {
        return auth_is_passed;
    }

    public void setAuth_is_passed(String auth_is_passed) {
        this.auth_is_passed = auth_is_passed;
    }
}
