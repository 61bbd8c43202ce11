/*
 * Holds one order row as plain fields filled through setters, and derives display text from them
 * on each call. The price text, the start and end city, and the start and end address are
 * recomputed every time from the current money, tip, city, county and address values. Nothing is
 * cached, so a setter takes effect on the next read. getCarTypeStr passes the raw car_type code
 * and a Context to AllCarType.getNameById to get its label.
 */
package cn.lansabex.tms_siji.model;

import android.content.Context;

import cn.lansabex.core.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

public class MyOrderModel implements Serializable {
    private String order_code;
    private String create_time;
    private int status;
    private String category;
    private float money;
    String car_type;
    /**
     * city, county and address are read from both ends: index 0 gives the start and the last index
     * gives the end, so a list with one element yields the same start and end.
     */
    List<String> city;
    List<String> county;
    List<String> address;
    String ent_name;
    String driver_pic;
    String driver_name;
    String is_pay;
    String pay_status;
    String is_more;
    String amount;
    String end_add;
    String send_add;
    String end_address;
    String send_address;
    String is_show_money;
    String is_carr;
    /**
     * is_ent starts as the empty string rather than null, so getIs_ent returns "" until the field
     * is assigned.
     */
    String is_ent = "";
    /**
     * tip is public, so it can change without going through setTip; getMyPrice adds it to money.
     */
    public float tip;


    public List<String> getCity() {
        return city;
    }

    public void setCity(List<String> city) {
        this.city = city;
    }

    public String getIs_carr() {
        return is_carr;
    }

    public void setIs_carr(String is_carr) {
        this.is_carr = is_carr;
    }

    public String getSend_add() {
        return send_add;
    }

    public void setSend_add(String send_add) {
        this.send_add = send_add;
    }

    public String getSend_address() {
        return send_address;
    }

    public void setSend_address(String send_address) {
        this.send_address = send_address;
    }

    public String getEnd_add() {
        return end_add;
    }

    public void setEnd_add(String end_add) {
        this.end_add = end_add;
    }

    public String getEnd_address() {
        return end_address;
    }

    public void setEnd_address(String end_address) {
        this.end_address = end_address;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getIs_more() {
        return is_more;
    }

    public void setIs_more(String is_more) {
        this.is_more = is_more;
    }

    public String getPay_status() {
        return pay_status;
    }

    public void setPay_status(String pay_status) {
        this.pay_status = pay_status;
    }

    public String getIs_show_money() {
        return is_show_money;
    }

    public void setIs_show_money(String is_show_money) {
        this.is_show_money = is_show_money;
    }

    public String getEnt_name() {
        return ent_name;
    }

    public void setEnt_name(String ent_name) {
        this.ent_name = ent_name;
    }

    public String getDriver_pic() {
        return driver_pic;
    }

    public void setDriver_pic(String driver_pic) {
        this.driver_pic = driver_pic;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public void setDriver_name(String driver_name) {
        this.driver_name = driver_name;
    }

    public String getIs_pay() {
        return is_pay;
    }

    public void setIs_pay(String is_pay) {
        this.is_pay = is_pay;
    }

    public String getCategory() {
        return category;
    }

    public String getIs_ent() {
        return is_ent;
    }

    public void setIs_ent(String is_ent) {
        this.is_ent = is_ent;
    }

    /**
     * The label comes from AllCarType.getNameById using the raw car_type code; a null car_type is
     * passed on as it is.
     */
    public String getCarTypeStr(Context context) {
        return AllCarType.getNameById(context, car_type);
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getOrder_code() {
        return order_code;
    }

    public void setOrder_code(String order_code) {
        this.order_code = order_code;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public String getCar_type() {
        return car_type;
    }

    public float getTip() {
        return tip;
    }

    public void setTip(float tip) {
        this.tip = tip;
    }

    public void setCar_type(String car_type) {
        this.car_type = car_type;
    }

    public List<String> getCounty() {
        return county;
    }

    public void setCounty(List<String> county) {
        this.county = county;
    }

    public List<String> getAddress() {
        return address;
    }

    public void setAddress(List<String> address) {
        this.address = address;
    }

    /**
     * A money of exactly 0 short-circuits to the fixed text "议价" and the tip is ignored. Otherwise
     * money plus tip is formatted: money 100 and tip 5.5 pass 105.5 to
     * StringUtils.getTwoDotString.
     */
    public String getMyPrice() {
        return money == 0 ? "议价" : StringUtils.getTwoDotString(money + tip);
    }

    /**
     * Joins the first city with the first county: city ["A","B"] and county ["x","y"] give "Ax". A
     * null or empty list gives "" instead of an exception.
     */
    public String getStartCity() {
        if (city == null || city.size() <= 0 || county == null) {
            return "";
        } else
            return county.size() <= 0 ? "" : city.get(0) + county.get(0);
    }

    /**
     * Takes the last element of each list separately: city ["A","B"] and county ["x","y"] give
     * "By". Lists of different lengths are still matched from their ends, and null or empty lists
     * give "".
     */
    public String getEndCity() {
        if (city == null || city.size() <= 0 || county == null) {
            return "";
        } else
            return county.size() <= 0 ? "" : city.get(city.size() - 1) + county.get(county.size() - 1);
    }

    public String getStartAddress() {
        return address != null && address.size() > 0 ? address.get(0) : "";
    }

    /**
     * Returns the same entry as getStartAddress when the list holds one address; a null or empty
     * list gives "".
     */
    public String getEndAddress() {
        return address != null && address.size() > 0 ? address.get(address.size() - 1) : "";

    }

}
