/*
 * Describes one call entry about an order: order number, company, send time, addresses, acceptance
 * flag, update time, avatar and phone, all as text. The fields are package-private, so code
 * outside this package reads and writes them only through the getters and setters.
 */
package cn.lansabex.tms_siji.model;

public class CallRecordModel {

    /**
     * order_code : 订单编号
     * update_time : 更新时间
     * send_add : 发货地
     * end_add : 收货地
     * is_accept : 是否接单
     */

    String order_code;
    String enterprise_name;
    String send_time;
    String send_add;
    String end_add;
    /**
     * The acceptance flag is a string, not a boolean, so callers compare its text.
     */
    String is_accept;
    String update_time;
    String avatar;
    /**
     * Holds any assigned text; nothing checks the phone format.
     */
    String mobile;

    /**
     * Each getter returns null for a field that was never set.
     */
    public String getOrder_code() {
        return order_code;
    }

    public void setOrder_code(String order_code) {
        this.order_code = order_code;
    }

    public String getSend_time() {
        return send_time;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEnterprise_name() {
        return enterprise_name;
    }

    public void setEnterprise_name(String enterprise_name) {
        this.enterprise_name = enterprise_name;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getSend_add() {
        return send_add;
    }

    public void setSend_add(String send_add) {
        this.send_add = send_add;
    }

    public String getEnd_add() {
        return end_add;
    }

    public void setEnd_add(String end_add) {
        this.end_add = end_add;
    }

    public String getIs_accept() {
        return is_accept;
    }

    public void setIs_accept(String is_accept) {
        this.is_accept = is_accept;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
