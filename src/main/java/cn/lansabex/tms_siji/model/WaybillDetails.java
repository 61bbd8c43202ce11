/*
 * Holds one waybill's sender, receiver, consignor, goods, money and pickup data as a mutable bean
 * of private fields, each with a getter and setter that store and return the value unchanged. No
 * method validates, converts or links fields, so whatever a caller sets is exactly what it later
 * reads back. Primitive fields start at 0 or 0.0 and String fields at null until set, and the
 * class keeps no other state.
 */
package cn.lansabex.tms_siji.model;

public class WaybillDetails {

    private int waybill_id;
    private String send_name;
    private String send_mobile;
    private String send_address;
    /**
     * Coordinates are primitive doubles, so an unset point reads as 0.0 rather than null and
     * cannot be told apart from a real zero value; callers that need to detect a missing location
     * must track that separately.
     */
    private double send_lat;
    private double send_lng;
    private String receive_name;
    private String receive_mobile;
    private String receive_address;
    private double receive_lat;
    private double receive_lng;
    /**
     * carriers_info_type, take_type, cargo_loading_type, waybill_type and receipt_require are bare
     * int codes with no constants or range checks here; any value is accepted, and 0 is also what
     * an unset field reads as.
     */
    private int carriers_info_type;
    private int consignor_id;
    private String consignor_name;
    private String consignor_mobile;
    private String ent;
    private String staff_phone;
    private int take_type;
    private String first_goods_name;
    private String business_type;
    private int cargo_loading_type;
    /**
     * Money values such as amount and substitute_money are kept as Strings, so the class does no
     * arithmetic or rounding; a caller that sums or compares them must parse them first and handle
     * null or non-numeric text.
     */
    private String amount;
    private int waybill_type;
    private String substitute_money;
    /**
     * waybill_code is a String while waybill_id is an int, so the two identifiers have different
     * types and neither is derived from the other.
     */
    private String waybill_code;
    private int receipt_require;
    private String receipt_copies;
    /**
     * take_time and take_time_str are independent fields: setting one never updates the other, so
     * whoever fills this object decides whether they agree.
     */
    private String take_time;
    private String remark;
    /**
     * receipt_require_str likewise sits beside the int receipt_require with no link between them;
     * changing the code through setReceipt_require leaves this text as it was.
     */
    private String receipt_require_str;
    private String take_time_str;

    public int getWaybill_id() {
        return waybill_id;
    }

    public void setWaybill_id(int waybill_id) {
        this.waybill_id = waybill_id;
    }

    public String getSend_name() {
        return send_name;
    }

    /**
     * Setters overwrite without checks; passing null to a String setter clears the value, and the
     * matching getter then returns null.
     */
    public void setSend_name(String send_name) {
        this.send_name = send_name;
    }

    public String getSend_mobile() {
        return send_mobile;
    }

    public void setSend_mobile(String send_mobile) {
        this.send_mobile = send_mobile;
    }

    public String getSend_address() {
        return send_address;
    }

    public void setSend_address(String send_address) {
        this.send_address = send_address;
    }

    public double getSend_lat() {
        return send_lat;
    }

    /**
     * No range check is applied, so a latitude outside -90 to 90 is stored as given.
     */
    public void setSend_lat(double send_lat) {
        this.send_lat = send_lat;
    }

    public double getSend_lng() {
        return send_lng;
    }

    public void setSend_lng(double send_lng) {
        this.send_lng = send_lng;
    }

    public String getReceive_name() {
        return receive_name;
    }

    public void setReceive_name(String receive_name) {
        this.receive_name = receive_name;
    }

    public String getReceive_mobile() {
        return receive_mobile;
    }

    public void setReceive_mobile(String receive_mobile) {
        this.receive_mobile = receive_mobile;
    }

    public String getReceive_address() {
        return receive_address;
    }

    public void setReceive_address(String receive_address) {
        this.receive_address = receive_address;
    }

    public double getReceive_lat() {
        return receive_lat;
    }

    public void setReceive_lat(double receive_lat) {
        this.receive_lat = receive_lat;
    }

    public double getReceive_lng() {
        return receive_lng;
    }

    public void setReceive_lng(double receive_lng) {
        this.receive_lng = receive_lng;
    }

    public int getCarriers_info_type() {
        return carriers_info_type;
    }

    public void setCarriers_info_type(int carriers_info_type) {
        this.carriers_info_type = carriers_info_type;
    }

    public int getConsignor_id() {
        return consignor_id;
    }

    public void setConsignor_id(int consignor_id) {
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

    public String getEnt() {
        return ent;
    }

    public void setEnt(String ent) {
        this.ent = ent;
    }

    public String getStaff_phone() {
        return staff_phone;
    }

    public void setStaff_phone(String staff_phone) {
        this.staff_phone = staff_phone;
    }

    public int getTake_type() {
        return take_type;
    }

    public void setTake_type(int take_type) {
        this.take_type = take_type;
    }

    public String getFirst_goods_name() {
        return first_goods_name;
    }

    public void setFirst_goods_name(String first_goods_name) {
        this.first_goods_name = first_goods_name;
    }

    public String getBusiness_type() {
        return business_type;
    }

    public void setBusiness_type(String business_type) {
        this.business_type = business_type;
    }

    public int getCargo_loading_type() {
        return cargo_loading_type;
    }

    public void setCargo_loading_type(int cargo_loading_type) {
        this.cargo_loading_type = cargo_loading_type;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getWaybill_type() {
        return waybill_type;
    }

    public void setWaybill_type(int waybill_type) {
        this.waybill_type = waybill_type;
    }

    public String getSubstitute_money() {
        return substitute_money;
    }

    public void setSubstitute_money(String substitute_money) {
        this.substitute_money = substitute_money;
    }

    public String getWaybill_code() {
        return waybill_code;
    }

    public void setWaybill_code(String waybill_code) {
        this.waybill_code = waybill_code;
    }

    public int getReceipt_require() {
        return receipt_require;
    }

    public void setReceipt_require(int receipt_require) {
        this.receipt_require = receipt_require;
    }

    public String getReceipt_copies() {
        return receipt_copies;
    }

    public void setReceipt_copies(String receipt_copies) {
        this.receipt_copies = receipt_copies;
    }

    public String getTake_time() {
        return take_time;
    }

    public void setTake_time(String take_time) {
        this.take_time = take_time;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getReceipt_require_str() {
        return receipt_require_str;
    }

    public void setReceipt_require_str(String receipt_require_str) {
        this.receipt_require_str = receipt_require_str;
    }

    public String getTake_time_str() {
        return take_time_str;
    }

    public void setTake_time_str(String take_time_str) {
        this.take_time_str = take_time_str;
    }
}
