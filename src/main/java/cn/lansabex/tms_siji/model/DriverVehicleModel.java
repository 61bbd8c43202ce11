/*
 * Describes one vehicle row with raw codes, display strings for those codes, and a checked flag
 * kept on the object itself. Public fields sit beside plain getters and setters, so callers may
 * use either. sameIdIn lets a caller carry a selection across a reloaded list by matching the int
 * id. Because no equals is defined, list lookups otherwise compare references.
 */
package cn.lansabex.tms_siji.model;

import java.util.List;

public class DriverVehicleModel {
    /**
     * Left unset, it stays 0, and sameIdIn then matches any row whose id is also 0.
     */
    public int id; //车辆ID
    public String type; //车辆类型 0 自有 1加盟
    public String licence_plate; //车牌号
    public String licence_plate_color; //车牌颜色 1 蓝色 2 黄色
    public String vehicle_type; //车型,取自代码表code 牵引车为0 其他为1
    public int auth_status; //当前状态 0待审核 1已审核 2已驳回
    /**
     * Numeric amounts are kept as strings, and nothing here parses or checks them.
     */
    public String approved_load; //核定载重(单位：kg)
    public String gross_mass; //总质量(单位：kg)
    public String created_at; //创建时间
    /**
     * The *_str fields hold text for the matching code fields, and nothing here keeps a code and
     * its text in sync.
     */
    public String is_default_str;
    public String channel_str;
    public String type_str;
    public String auth_status_str;
    public String vehicle_type_str;
    public String licence_plate_color_str;
    /**
     * Kept as an int like auth_status, while the other codes stay strings.
     */
    public int is_default; //0 不是默认  1 默认
    /**
     * Selection state for display. It takes part in no comparison, and sameIdIn does not carry it
     * over: it returns the new row as it is.
     */
    public boolean checked;
    /**
     * Has its own text in channel_str, and setting one of channel and type does not touch the
     * other.
     */
    public String channel;//0自有，1加盟


    public int getIs_default() {
        return is_default;
    }

    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public int getAuth_status() {
        return auth_status;
    }

    public void setAuth_status(int auth_status) {
        this.auth_status = auth_status;
    }

    public String getApproved_load() {
        return approved_load;
    }

    public void setApproved_load(String approved_load) {
        this.approved_load = approved_load;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getIs_default_str() {
        return is_default_str;
    }

    public void setIs_default_str(String is_default_str) {
        this.is_default_str = is_default_str;
    }

    public String getChannel_str() {
        return channel_str;
    }

    public void setChannel_str(String channel_str) {
        this.channel_str = channel_str;
    }

    public String getType_str() {
        return type_str;
    }

    public void setType_str(String type_str) {
        this.type_str = type_str;
    }

    public String getAuth_status_str() {
        return auth_status_str;
    }

    public void setAuth_status_str(String auth_status_str) {
        this.auth_status_str = auth_status_str;
    }

    public String getVehicle_type_str() {
        return vehicle_type_str;
    }

    public void setVehicle_type_str(String vehicle_type_str) {
        this.vehicle_type_str = vehicle_type_str;
    }

    public String getLicence_plate_color_str() {
        return licence_plate_color_str;
    }

    public void setLicence_plate_color_str(String licence_plate_color_str) {
        this.licence_plate_color_str = licence_plate_color_str;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * The row of a reloaded list with the same id as the given selection, or null when the list or
     * the selection is null or the row is gone.
     */
    public static DriverVehicleModel sameIdIn(List<DriverVehicleModel> list, DriverVehicleModel selected) {
        if (list != null && selected != null) {
            for (DriverVehicleModel item : list) {
                // Null rows are skipped and the first row with an equal id wins, so later
                // duplicates are never returned; for example, ids 4, 7, 7 with a selection whose
                // id is 7 return the row at index 1.
                if (item != null && item.id == selected.id) {
                    return item;
                }
            }
        }
        return null;
    }
}
