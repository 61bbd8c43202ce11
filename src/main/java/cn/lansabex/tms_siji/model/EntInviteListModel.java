/*
 * Holds one record of consignor fields as strings, built either field by field or through the
 * seven-argument constructor. create_time is not among that constructor's arguments, so it must be
 * set afterward with setCreate_time when needed. Because every field is a String and the class is
 * Serializable, the whole record can pass through Java serialization.
 */
package cn.lansabex.tms_siji.model;

import java.io.Serializable;

public class EntInviteListModel implements Serializable {
    public String consignor_driver_id;
    public String consignor_id;
    public String consignor_name;
    public String consignor_mobile;
    public String status;
    public String is_sign;
    public String contract_expired_time;
    public String create_time;

    /**
     * This accessor pair covers the one field that the full constructor omits.
     */
    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    /**
     * Assigns the arguments in the declared order. Swapping status and is_sign, both plain
     * strings, still compiles, so check the order when calling.
     */
    public EntInviteListModel(String consignor_driver_id, String consignor_id, String consignor_name, String consignor_mobile, String status, String is_sign, String contract_expired_time) {
        this.consignor_driver_id = consignor_driver_id;
        this.consignor_id = consignor_id;
        this.consignor_name = consignor_name;
        this.consignor_mobile = consignor_mobile;
        this.status = status;
        this.is_sign = is_sign;
        this.contract_expired_time = contract_expired_time;
    }

    /**
     * Leaves all eight fields null, for code that fills them through setters.
     */
    public EntInviteListModel() {
    }

    public String getConsignor_driver_id() {
        return consignor_driver_id;
    }

    public void setConsignor_driver_id(String consignor_driver_id) {
        this.consignor_driver_id = consignor_driver_id;
    }

    public String getConsignor_id() {
        return consignor_id;
    }

    public void setConsignor_id(String consignor_id) {
        this.consignor_id = consignor_id;
    }

    public String getConsignor_name() {
        return consignor_name;
    }

    public void setConsignor_name(String consignor_name) {
        this.consignor_name = consignor_name;
    }

    public String getConsignor_mobile() {
        return consignor_mobile;
    }

    public void setConsignor_mobile(String consignor_mobile) {
        this.consignor_mobile = consignor_mobile;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIs_sign() {
        return is_sign;
    }

    public void setIs_sign(String is_sign) {
        this.is_sign = is_sign;
    }

    public String getContract_expired_time() {
        return contract_expired_time;
    }

    public void setContract_expired_time(String contract_expired_time) {
        this.contract_expired_time = contract_expired_time;
    }
}
