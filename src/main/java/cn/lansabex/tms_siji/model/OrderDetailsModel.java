/*
 * Carries the full detail of one waybill as serializable fields and turns several coded values
 * into display text. getTypeStr, getCarTypeStr and getMyLengthAndType read type, category,
 * car_type and bus_size. They call equals or contains on those values, so each must be non-null
 * before these methods run. The codes are looked up in the ConstanceUtils.type and
 * ConstanceUtils.length arrays or in AllCarType. car_type and bus_size may pack several codes into
 * one comma-separated string, and getPriceAll sums money and tip.
 */
package cn.lansabex.tms_siji.model;

import android.content.Context;

import cn.lansabex.tms_siji.utils.ConstanceUtils;

import com.apkfuns.logutils.LogUtils;

import java.io.Serializable;
import java.util.List;

public class OrderDetailsModel implements Serializable {
    private String type;//0为预约用车，1为立即用车
    private float distance;
    private List<AddressModel> path;
    /**
     * end_time is held as a long while send_time is a String; nothing here converts between them.
     */
    private long end_time;
    private String con_mobile;
    private String contactser;
    private int status;
    private String send_time;
    private String category;
    private String car_type;
    private float money;
    private String demand;
    private String remark;
    private float tip;
    private String pay_type;
    private String is_more;//0单人，1拼车
    /**
     * The default "0" has no entry in ConstanceUtils.length, because lookups use code minus one.
     * getMyLengthAndType therefore reports its length-error text until a real code is set.
     */
    private String bus_size = "0";//如果字符串包含,代表多选
    /**
     * cargo_type also starts as "", so the equals call in getMyGoodType has a non-null value
     * before any setter runs.
     */
    private String cargo_weight = "";
    private String cargo_type = "";
    private String is_allocation;//是否分配运单.0未分配1已分配
    private int fee_apply;//费用补录开关0关闭1开启
    private int return_fee;//费用补录
    private int identity;//会员身份 0非会员1年2季3月
    private String is_service;//是否提供增值服务1是0不是
    private String is_pay;//是否已支付
    private String shipper_id;//货主id
    private String send_citycode;//起始地城市id
    private String prepaid_money;//代收款-预付款
    private String cash_on_delivery_money;//代收款-货到付款
    private String pay_back_money;//代收款-回款
    private String prepaid_status;//代收款-预付款状态 1已付 0未付
    private String cash_on_delivery_status;//代收款-货到付款状态 1已付 0未付
    private String pay_back_status;   //代收款-回款代付状态 同上
    private String is_show_money;//是否展示货物金额
    private String is_ent = "";//是否为企业版运单1是
    private String is_inside = "";//是否内部运单1是
    private String shipper_name;//货主姓名
    private String shipper_img;//货主图像
    private String fee;
    private String voucher_price = "0";//代金券金额
    private String is_show_upload_return = "0";//是否展示上传回单1是
    private List<String> return_pic;//回单照片列表
    private int wait_time = 0;
    private String pic;//起运地照片


    private String receipt_pic;//单据照片
    private String take_countycode;
    private String send_countycode;

    public String getSend_countycode() {
        return send_countycode;
    }

    public void setSend_countycode(String send_countycode) {
        this.send_countycode = send_countycode;
    }

    public String getTake_countycode() {
        return take_countycode;
    }

    public void setTake_countycode(String take_countycode) {
        this.take_countycode = take_countycode;
    }

    public String getReceipt_pic() {
        return receipt_pic;
    }

    public void setReceipt_pic(String receipt_pic) {
        this.receipt_pic = receipt_pic;
    }

    public String getPrepaid_money() {
        return prepaid_money;
    }

    public void setPrepaid_money(String prepaid_money) {
        this.prepaid_money = prepaid_money;
    }

    public String getCash_on_delivery_money() {
        return cash_on_delivery_money;
    }

    public void setCash_on_delivery_money(String cash_on_delivery_money) {
        this.cash_on_delivery_money = cash_on_delivery_money;
    }

    public String getPay_back_money() {
        return pay_back_money;
    }

    public void setPay_back_money(String pay_back_money) {
        this.pay_back_money = pay_back_money;
    }

    public String getPrepaid_status() {
        return prepaid_status;
    }

    public void setPrepaid_status(String prepaid_status) {
        this.prepaid_status = prepaid_status;
    }

    public String getCash_on_delivery_status() {
        return cash_on_delivery_status;
    }

    public void setCash_on_delivery_status(String cash_on_delivery_status) {
        this.cash_on_delivery_status = cash_on_delivery_status;
    }

    public String getPay_back_status() {
        return pay_back_status;
    }

    public void setPay_back_status(String pay_back_status) {
        this.pay_back_status = pay_back_status;
    }

    public String getIs_allocation() {
        return is_allocation;
    }

    public void setIs_allocation(String is_allocation) {
        this.is_allocation = is_allocation;
    }

    public String getIs_show_money() {
        return is_show_money;
    }

    public void setIs_show_money(String is_show_money) {
        this.is_show_money = is_show_money;
    }

    public int getWait_time() {
        return wait_time;
    }

    public void setWait_time(int wait_time) {
        this.wait_time = wait_time;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPic() {
        return pic;
    }

    public String getIs_inside() {
        return is_inside;
    }

    public void setIs_inside(String is_inside) {
        this.is_inside = is_inside;
    }

    public String getIs_ent() {
        return is_ent;
    }

    public void setIs_ent(String is_ent) {
        this.is_ent = is_ent;
    }

    public String getShipper_img() {
        return shipper_img;
    }

    public void setShipper_img(String shipper_img) {
        this.shipper_img = shipper_img;
    }

    public String getShipper_name() {
        return shipper_name;
    }

    public void setShipper_name(String shipper_name) {
        this.shipper_name = shipper_name;
    }

    public List<String> getReturn_pic() {
        return return_pic;
    }

    public void setReturn_pic(List<String> return_pic) {
        this.return_pic = return_pic;
    }

    public String getIs_show_upload_return() {
        return is_show_upload_return;
    }

    public void setIs_show_upload_return(String is_show_upload_return) {
        this.is_show_upload_return = is_show_upload_return;
    }

    public String getVoucher_price() {
        return voucher_price;
    }

    public void setVoucher_price(String voucher_price) {
        this.voucher_price = voucher_price;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public int getFee_apply() {
        return fee_apply;
    }

    public void setFee_apply(int fee_apply) {
        this.fee_apply = fee_apply;
    }

    public int getReturn_fee() {
        return return_fee;
    }

    public void setReturn_fee(int return_fee) {
        this.return_fee = return_fee;
    }

    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public String getIs_service() {
        return is_service;
    }

    public void setIs_service(String is_service) {
        this.is_service = is_service;
    }

    public String getIs_pay() {
        return is_pay;
    }

    public void setIs_pay(String is_pay) {
        this.is_pay = is_pay;
    }

    public String getShipper_id() {
        return shipper_id;
    }

    public void setShipper_id(String shipper_id) {
        this.shipper_id = shipper_id;
    }

    public String getSend_citycode() {
        return send_citycode;
    }

    public void setSend_citycode(String send_citycode) {
        this.send_citycode = send_citycode;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public String getCon_mobile() {
        return con_mobile;
    }

    public void setCon_mobile(String con_mobile) {
        this.con_mobile = con_mobile;
    }

    public String getContactser() {
        return contactser;
    }

    public void setContactser(String contactser) {
        this.contactser = contactser;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    /**
     * Only the exact string "1" yields "现在用车"; any other value, including "0" and "", yields
     * "预约用车". type must be non-null because equals is called on it.
     */
    public String getTypeStr() {
        return type.equals("1") ? "现在用车" : "预约用车";
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSend_time() {
        return send_time;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public List<AddressModel> getPath() {
        return path;
    }

    public void setPath(List<AddressModel> path) {
        this.path = path;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCar_type() {
        return car_type;
    }

    /**
     * Logs the raw code first. Only category "1" goes through AllCarType.getNameById; any other
     * category returns the fixed text "大型货车" without reading car_type. category must be non-null.
     */
    public String getCarTypeStr(Context context) {
        LogUtils.e("car_type:" + getCar_type());
        return getCategory().equals("1") ? AllCarType.getNameById(context, getCar_type()) : "大型货车";
    }

    public void setCar_type(String car_type) {
        this.car_type = car_type;
    }

    public String getIs_more() {
        return is_more;
    }

    public void setIs_more(String is_more) {
        this.is_more = is_more;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public float getTip() {
        return tip;
    }

    public void setTip(float tip) {
        this.tip = tip;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getDemand() {
        return demand;
    }

    public void setDemand(String demand) {
        this.demand = demand;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getBus_size() {
        return bus_size;
    }

    public void setBus_size(String bus_size) {
        this.bus_size = bus_size;
    }

    public String getCargo_weight() {
        return cargo_weight;
    }

    public void setCargo_weight(String cargo_weight) {
        this.cargo_weight = cargo_weight;
    }

    public String getCargo_type() {
        return cargo_type;
    }

    public void setCargo_type(String cargo_type) {
        this.cargo_type = cargo_type;
    }

    /**
     * Returns money plus tip as a raw float with no rounding. Unlike MyOrderModel.getMyPrice, it
     * has no special case for a money of zero.
     */
    public float getPriceAll() {
        return money + tip;
    }

    /**
     * 获取我的运单中的车长和车型
     */
    public String getMyLengthAndType() {
        // Vehicle-type text, filled from ConstanceUtils.type; it stays "" when no code matches.
        String cty = "";
        String bus = "";
        // A car_type with no comma is a single code, and car_type must be non-null here. Code n
        // maps to ConstanceUtils.type[n - 5], so "6" selects type[1]. A code below 5 or past the
        // end of the table matches nothing.
        if (!getCar_type().contains(",")) {
            //单选车型
            for (int i = 0; i < ConstanceUtils.type.length; i++) {
                if (getCar_type().equals(String.valueOf(i + 5))) {
                    cty = ConstanceUtils.type[i];
                    break;
                }
            }
        } else {
            //多选车型
            StringBuilder builder = new StringBuilder();
            // For several codes the outer loop walks the table, so names come out in table order,
            // not input order: "7,5" gives type[0] then type[2], each followed by a space. A code
            // listed twice is appended twice, and a code with surrounding spaces does not match.
            for (int i = 0; i < ConstanceUtils.type.length; i++) {
                for (String name : getCar_type().split(",")) {
                    if (name.equals(String.valueOf(i + 5))) {
                        builder.append(ConstanceUtils.type[i]).append(" ");
                    }
                }
            }
            cty = builder.toString();
        }
        // Lengths map code n to ConstanceUtils.length[n - 1] and append "米 ". The multi-select
        // branch works like the car-type one, so "3,1" gives length[0] then length[2].
        if (getBus_size().contains(",")) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < ConstanceUtils.length.length; i++) {
                for (String name : getBus_size().split(",")) {
                    if (name.equals(String.valueOf(i + 1))) {
                        builder.append(ConstanceUtils.length[i]).append("米 ");
                    }
                }
            }
            bus = builder.toString();
        } else {
            // A single bus_size is parsed as an integer. A non-number, "0" (the default) or a code
            // beyond the table throws, and the catch turns that into the text "车长信息错误" instead of
            // failing the caller.
            try {
                bus = ConstanceUtils.length[Integer.parseInt(getBus_size()) - 1] + "米 ";
            } catch (Exception e) {
                e.printStackTrace();
                bus = "车长信息错误";
            }
        }
        // Length text comes first and type text second. Each piece carries its own trailing space,
        // so one length and one type give the length, "米 ", then the type name.
        return bus + cty;
    }

    /**
     * 获取我的运单中的货物信息
     */

    @Deprecated
    public String getMyGoodType() {
        // Returns cargo_type itself when it equals an entry of ConstanceUtils.goodsType, or ""
        // when it matches none. The array only decides whether the value is passed through.
        String good = "";
        for (int i = 0; i < ConstanceUtils.goodsType.length; i++) {
            if (getCargo_type().equals(ConstanceUtils.goodsType[i])) {
                good = ConstanceUtils.goodsType[i];
                break;
            }
        }
        return good;
    }
}
