/*
 * Holds the data printed on a road transport licence as private strings with getter and setter
 * pairs, and inherits the text check_status of AuthBaseInfo, so one object carries both the
 * certificate data and its verification state.
 */
package cn.lansabex.tms_siji.model;

/**
 * Serializable through its parent, so all these private fields are serialized too; it adds no
 * equals, hashCode or toString, so comparison is by identity.
 */
public class AuthQualificationCertificateInfo extends AuthBaseInfo{
//服务商名称
    private String owner_name;
    //许可证编号
    private String license_number;
    //车牌号
    private String vehicle_number;
    //车型
    private String vehicle_type;
    //载质量/吨位
    private String maximum_capacity;
//尺寸
    private String vehicle_size;
    //发证机关
    private String issuing_authority;
//发证日期
    private String  issue_date;
    //地址
    private String owner_address;
    //经济类型
    private String economic_type;
    //营业执照
    private String business_certificate;
    //经营范围
    private String business_scope;


    public String getOwner_name() {
        return owner_name;
    }

    public void setOwner_name(String owner_name) {
        this.owner_name = owner_name;
    }

    public String getLicense_number() {
        return license_number;
    }

    public void setLicense_number(String license_number) {
        this.license_number = license_number;
    }

    public String getVehicle_number() {
        return vehicle_number;
    }

    public void setVehicle_number(String vehicle_number) {
        this.vehicle_number = vehicle_number;
    }

    public String getVehicle_type() {
        return vehicle_type;
    }

    public void setVehicle_type(String vehicle_type) {
        this.vehicle_type = vehicle_type;
    }

    /**
     * Capacity is text, so units and decimal format pass through unchanged and any arithmetic
     * needs parsing by the caller.
     */
    public String getMaximum_capacity() {
        return maximum_capacity;
    }

    public void setMaximum_capacity(String maximum_capacity) {
        this.maximum_capacity = maximum_capacity;
    }

    public String getVehicle_size() {
        return vehicle_size;
    }

    public void setVehicle_size(String vehicle_size) {
        this.vehicle_size = vehicle_size;
    }


    public String getIssuing_authority() {
        return issuing_authority;
    }

    public void setIssuing_authority(String issuing_authority) {
        this.issuing_authority = issuing_authority;
    }


    /**
     * The issue date is kept as text with no format enforced here.
     */
    public String getIssue_date() {
        return issue_date;
    }

    public void setIssue_date(String issue_date) {
        this.issue_date = issue_date;
    }

    public String getOwner_address() {
        return owner_address;
    }

    public void setOwner_address(String owner_address) {
        this.owner_address = owner_address;
    }

    public String getEconomic_type() {
        return economic_type;
    }

    public void setEconomic_type(String economic_type) {
        this.economic_type = economic_type;
    }

    /**
     * Setters store any string, including null, without trimming or validation.
     */
    public String getBusiness_certificate() {
        return business_certificate;
    }

    public void setBusiness_certificate(String business_certificate) {
        this.business_certificate = business_certificate;
    }

    public String getBusiness_scope() {
        return business_scope;
    }

    public void setBusiness_scope(String business_scope) {
        this.business_scope = business_scope;
    }
}
