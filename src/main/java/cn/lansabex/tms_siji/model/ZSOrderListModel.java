/*
 * Carries one order-list entry as a serializable bag of string fields plus a route list, set and
 * read through plain accessors with no validation or conversion. Numeric-looking values such as
 * amount, distance, weights and coordinates stay strings, so any arithmetic or map use needs the
 * caller to parse them. The only logic is in getRemark, which swaps an empty remark for the
 * placeholder 暂无 while the stored field keeps what was set.
 */
package cn.lansabex.tms_siji.model;

import cn.lansabex.core.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field changes it and makes instances serialized under the old shape fail to
 * deserialize.
 */
public class ZSOrderListModel implements Serializable {
    /**
     * Held as text like every other value here; nothing in this class checks its format or range.
     */
    private String amount;
    private String avatar;//货主头像
    private String cargo;//货物名称
    private String cargo_category;//货物类型
    private String cargo_damage_allow_weight;
    private String cargo_damage_status;
    private String cargo_damage_unit_price;
    private String cargo_weight_type;
    private String create_time;//创建时间
    private String distance;//距离
    private String end_add;//终点地址
    private String enterprise_name;//货主名称
    private String mobile;//货主手机号
    private String qor_id;//运单号
    private String remark;//备注
    private String send_add;//发货地址
    /**
     * Latitude and longitude are kept as separate strings with no parsing, so a caller that needs
     * a coordinate must convert both and handle null when either was never set.
     */
    private String send_lat;//发货地址纬度
    private String send_lng;//发货地址经度
    private String settlement_type;//结算方式
    private String surplus_weight;//剩余重量
    private String unit_money;//单价
    private String route_name;//线路名称
    private String business_type;
    private String project_name;//项目名称
    /**
     * Package-private rather than private, so code in this package can read or replace the list
     * without the accessors; serializing an instance also serializes this list, which needs the
     * list and every element to be serializable.
     */
    List<ZsRouteModel> route;
    private String sender_name;
    private String sender_mobile;//发货人手机号
    private String shipper_name;
    private String shipper_mobile;//收货人手机号
    private String unit_cargo_weight;
    private String user_name;
    private String user_mobile;
    /**
     * Also package-private; like route it has no default and stays null until set.
     */
    String maxInput;

    /**
     * No limit is computed or checked here; the value is whatever setMaxInput or same-package code
     * last stored.
     */
    public String getMaxInput() {
        return maxInput;
    }

    public void setMaxInput(String maxInput) {
        this.maxInput = maxInput;
    }

    public String getUnit_cargo_weight() {
        return unit_cargo_weight;
    }

    public void setUnit_cargo_weight(String unit_cargo_weight) {
        this.unit_cargo_weight = unit_cargo_weight;
    }

    public String getShipper_mobile() {
        return shipper_mobile;
    }

    public String getRoute_name() {
        return route_name;
    }

    public void setRoute_name(String route_name) {
        this.route_name = route_name;
    }

    public void setShipper_mobile(String shipper_mobile) {
        this.shipper_mobile = shipper_mobile;
    }

    public String getSender_mobile() {
        return sender_mobile;
    }

    public void setSender_mobile(String sender_mobile) {
        this.sender_mobile = sender_mobile;
    }

    public String getSender_name() {
        return sender_name;
    }

    public void setSender_name(String sender_name) {
        this.sender_name = sender_name;
    }

    public String getShipper_name() {
        return shipper_name;
    }

    public void setShipper_name(String shipper_name) {
        this.shipper_name = shipper_name;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_mobile() {
        return user_mobile;
    }

    public void setUser_mobile(String user_mobile) {
        this.user_mobile = user_mobile;
    }

    public String getCargo_damage_unit_price() {
        return cargo_damage_unit_price;
    }

    public void setCargo_damage_unit_price(String cargo_damage_unit_price) {
        this.cargo_damage_unit_price = cargo_damage_unit_price;
    }

    public String getCargo_damage_allow_weight() {
        return cargo_damage_allow_weight;
    }

    public void setCargo_damage_allow_weight(String cargo_damage_allow_weight) {
        this.cargo_damage_allow_weight = cargo_damage_allow_weight;
    }

    public String getCargo_damage_status() {
        return cargo_damage_status;
    }

    public void setCargo_damage_status(String cargo_damage_status) {
        this.cargo_damage_status = cargo_damage_status;
    }

    public String getCargo_category() {
        return cargo_category;
    }

    public String getBusiness_type() {
        return business_type;
    }

    public void setBusiness_type(String business_type) {
        this.business_type = business_type;
    }

    public void setCargo_category(String cargo_category) {
        this.cargo_category = cargo_category;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    /**
     * Returns the stored list reference itself, so changes a caller makes to it are seen by this
     * model and by anyone else holding it; null until setRoute is called.
     */
    public List<ZsRouteModel> getRoute() {
        return route;
    }

    /**
     * Keeps the caller's list rather than a copy, so later changes to that list show through
     * getRoute.
     */
    public void setRoute(List<ZsRouteModel> route) {
        this.route = route;
    }

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public String getCargo_weight_type() {
        return cargo_weight_type;
    }

    public void setCargo_weight_type(String cargo_weight_type) {
        this.cargo_weight_type = cargo_weight_type;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSend_lng() {
        return send_lng;
    }

    public void setSend_lng(String send_lng) {
        this.send_lng = send_lng;
    }

    public String getSend_lat() {
        return send_lat;
    }

    public void setSend_lat(String send_lat) {
        this.send_lat = send_lat;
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

    public String getQor_id() {
        return qor_id;
    }

    public void setQor_id(String qor_id) {
        this.qor_id = qor_id;
    }

    public String getCargo() {
        return cargo;
    }

    public void setCargo(String cargo) {
        this.cargo = cargo;
    }

    public String getSettlement_type() {
        return settlement_type;
    }

    public void setSettlement_type(String settlement_type) {
        this.settlement_type = settlement_type;
    }

    public String getUnit_money() {
        return unit_money;
    }

    public void setUnit_money(String unit_money) {
        this.unit_money = unit_money;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getSurplus_weight() {
        return surplus_weight;
    }

    public void setSurplus_weight(String surplus_weight) {
        this.surplus_weight = surplus_weight;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getEnterprise_name() {
        return enterprise_name;
    }

    public void setEnterprise_name(String enterprise_name) {
        this.enterprise_name = enterprise_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Read-side default: when StringUtils.isEmpty reports the stored remark empty, the placeholder
     * 暂无 is returned instead, so display code needs no empty check; a remark of "rush order" comes
     * back unchanged.
     */
    public String getRemark() {
        if (StringUtils.isEmpty(remark)) {
            return "暂无";
        } else {
            return remark;

        }
    }

    /**
     * Stores the value as given, empty or null included; only getRemark substitutes the
     * placeholder, so serialized copies still carry the raw value.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }
}
