package cn.lansabex.tms_siji.model;

/**
 * Vehicle-licence recognition result of /discern (tag 3). register_date and issue_date are second
 * timestamps kept as strings; callers parse them.
 */
public class AuthVehicleLicenseInfo {
    private String number; //车牌号
    private String name; //所有人
    private String vehicle_type; //车辆类型
    private String use_character; //使用性质
    private String vin; //车辆识别代号
    private String register_date; //注册日期
    private String issue_date; //发证日期
    private String issuing_authority; //发证机关
    private String approved_load; //核定载质量
    private String gross_mass; //总质量

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public String getVehicle_type() {
        return vehicle_type;
    }

    public String getUse_character() {
        return use_character;
    }

    public String getVin() {
        return vin;
    }

    public String getRegister_date() {
        return register_date;
    }

    public String getIssue_date() {
        return issue_date;
    }

    public String getIssuing_authority() {
        return issuing_authority;
    }

    public String getApproved_load() {
        return approved_load;
    }

    public String getGross_mass() {
        return gross_mass;
    }
}
