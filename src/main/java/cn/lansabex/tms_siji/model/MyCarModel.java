/*
 * Holds one vehicle row behind private fields and accessors, with a checked flag for selection.
 * Equality and hash use vehicle_id and licence_plate only, so a row held in a set or list stays
 * equal after its status, load or checked flag changes.
 */
package cn.lansabex.tms_siji.model;

import java.io.Serializable;
import java.util.Objects;

public class MyCarModel implements Serializable {

    /**
     * Package-private and not transient, so Java serialization writes it out along with the data
     * fields.
     */
    boolean isChecked;
    private String vehicle_id;
    private String licence_plate;
    private String licence_plate_color;
    /**
     * Int status code, which is 0 when unset.
     */
    private int auth_status;
    private String vehicle_type;
    private String approved_load;
    /**
     * A string here, unlike the int is_default field on DriverVehicleModel.
     */
    private String is_default;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getVehicle_id() {
        return vehicle_id;
    }

    public void setVehicle_id(String vehicle_id) {
        this.vehicle_id = vehicle_id;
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

    public int getAuth_status() {
        return auth_status;
    }

    public void setAuth_status(int auth_status) {
        this.auth_status = auth_status;
    }

    public String getVehicle_type() {
        return vehicle_type;
    }

    public void setVehicle_type(String vehicle_type) {
        this.vehicle_type = vehicle_type;
    }

    public String getApproved_load() {
        return approved_load;
    }

    public void setApproved_load(String approved_load) {
        this.approved_load = approved_load;
    }

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MyCarModel that = (MyCarModel) o;
        // A null vehicle_id equals only another null, so two rows with null ids and null plates
        // compare equal.
        return Objects.equals(vehicle_id, that.vehicle_id) && Objects.equals(licence_plate, that.licence_plate);
    }

    @Override
    public int hashCode() {
        return Objects.hash(vehicle_id, licence_plate);
    }
}
