/*
 * Holds the full state of one waybill (assignment, vehicle, sender and receiver, money, status
 * codes, timeline stamps, photos, track points, abnormal records and goods lines) as a
 * Serializable object whose fields are all public. Getter and setter pairs exist for part of the
 * fields and only assign or return the value, so code can read or write through either path with
 * the same effect. Static nested classes carry the track points, photo lists and abnormal records,
 * and four size helpers count photos without failing when the image data is absent.
 */
package cn.lansabex.tms_siji.model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure; adding, removing
 * or retyping a field changes it, and instances serialized before the change then fail to
 * deserialize with InvalidClassException.
 */
public class WaybillInfoModel implements Serializable {

    /**
     * waybill_id, driver_id and cargo_loading_id are Strings here, while WaybillDetails keeps its
     * waybill_id as an int, so moving ids between the two models needs an explicit conversion.
     */
    public String waybill_id;
    public String driver_id;
    public String cargo_loading_sn;
    public String distribute_time;
    /**
     * waybill_status and before_end_status are bare int codes with no constants or checks in this
     * class; 0 is both a possible code and the value when nothing set them.
     */
    public int waybill_status;
    public String vehicle_type;
    public String licence_plate;
    public String driver_name;
    public String begin_time;
    public String end_time;
    public String consignor_name;
    public String consignor_mobile;
    public String consignor_take_time;
    public String amount;
    public int cargo_loading_type;
    public String cargo_loading_take_time;
    public String cargo_loading_id;
    public String send_name;
    public String send_mobile;
    public String send_address;
    public String send_adcode;
    /**
     * Sender and receiver coordinates are primitive doubles defaulting to 0.0, whereas the
     * Waybill_location track points hold lat and lng as Strings.
     */
    public double send_lat;
    public double send_lng;

    public String receive_adcode;
    public String receive_name;
    public String receive_mobile;
    public String receive_address;
    public double receive_lat;
    public double receive_lng;
    public String take_time;
    public int carriers_info_type;
    public String ent;
    public String staff_phone;
    public int take_type;
    public String first_goods_name;
    public String business_type;
    public String substitute_money;
    public String waybill_code;
    public int waybill_type;
    public int receipt_require;
    public String remark;
    /**
     * images is null until set; the size helpers at the end of the class guard against that, but a
     * direct read such as images.loading_pic throws NullPointerException when images is null.
     */
    public Images images;
    public String receipt_copies;
    public String print_time;
    /**
     * Serializing this object also serializes its lists, so each runtime List implementation and
     * each element must be Serializable, or writeObject throws NotSerializableException.
     */
    public List<Waybill_location> waybill_location;
    public String proof_time;
    public int before_end_status;
    public String waybill_created_at;
    public String sign_time;
    public String done_time;
    public String cargo_time;
    public String cancel_time;
    public String removed_at;

    public String goods_load_time;
    public String goods_unload_time;
    public String goods_receive_time;

    //异常数
    public String abnormal_count;
    public String carrier_mode; //承运模式
    public List<Abnormal_list> abnormal_list;

    /**
     * details has no accessor pair here and is read and written only as a public field.
     */
    public List<GoodsDetailsModel> details;

    /**
     * Like the other setters, this assigns the public field directly, so it has the same effect as
     * writing the field; no validation or listener runs.
     */
    public void setWaybill_id(String waybill_id) {
        this.waybill_id = waybill_id;
    }


    public String getWaybill_id() {
        return this.waybill_id;
    }

    public void setSend_name(String send_name) {
        this.send_name = send_name;
    }


    public String getSend_name() {
        return this.send_name;
    }

    public void setSend_mobile(String send_mobile) {
        this.send_mobile = send_mobile;
    }


    public String getSend_mobile() {
        return this.send_mobile;
    }

    public void setSend_address(String send_address) {
        this.send_address = send_address;
    }


    public String getSend_address() {
        return this.send_address;
    }

    public void setReceive_name(String receive_name) {
        this.receive_name = receive_name;
    }


    public String getReceive_name() {
        return this.receive_name;
    }

    public void setReceive_mobile(String receive_mobile) {
        this.receive_mobile = receive_mobile;
    }


    public String getReceive_mobile() {
        return this.receive_mobile;
    }

    public void setReceive_address(String receive_address) {
        this.receive_address = receive_address;
    }


    public String getReceive_address() {
        return this.receive_address;
    }

    public void setCarriers_info_type(int carriers_info_type) {
        this.carriers_info_type = carriers_info_type;
    }


    public int getCarriers_info_type() {
        return this.carriers_info_type;
    }

    public void setConsignor_name(String consignor_name) {
        this.consignor_name = consignor_name;
    }


    public String getConsignor_name() {
        return this.consignor_name;
    }

    public void setConsignor_mobile(String consignor_mobile) {
        this.consignor_mobile = consignor_mobile;
    }


    public String getConsignor_mobile() {
        return this.consignor_mobile;
    }

    public void setEnt(String ent) {
        this.ent = ent;
    }


    public String getEnt() {
        return this.ent;
    }

    public void setStaff_phone(String staff_phone) {
        this.staff_phone = staff_phone;
    }


    public String getStaff_phone() {
        return this.staff_phone;
    }

    public void setFirst_goods_name(String first_goods_name) {
        this.first_goods_name = first_goods_name;
    }


    public String getFirst_goods_name() {
        return this.first_goods_name;
    }

    public void setBusiness_type(String business_type) {
        this.business_type = business_type;
    }


    public String getBusiness_type() {
        return this.business_type;
    }

    public void setCargo_loading_type(int cargo_loading_type) {
        this.cargo_loading_type = cargo_loading_type;
    }


    public int getCargo_loading_type() {
        return this.cargo_loading_type;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }


    public String getAmount() {
        return this.amount;
    }

    public void setSubstitute_money(String substitute_money) {
        this.substitute_money = substitute_money;
    }


    public String getSubstitute_money() {
        return this.substitute_money;
    }

    public void setWaybill_code(String waybill_code) {
        this.waybill_code = waybill_code;
    }


    public String getWaybill_code() {
        return this.waybill_code;
    }

    public void setReceipt_copies(String receipt_copies) {
        this.receipt_copies = receipt_copies;
    }


    public String getReceipt_copies() {
        return this.receipt_copies;
    }

    public void setTake_time(String take_time) {
        this.take_time = take_time;
    }


    public String getTake_time() {
        return this.take_time;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }


    public String getRemark() {
        return this.remark;
    }

    public void setCargo_loading_take_time(String cargo_loading_take_time) {
        this.cargo_loading_take_time = cargo_loading_take_time;
    }


    public String getCargo_loading_take_time() {
        return this.cargo_loading_take_time;
    }

    public void setAbnormal_count(String abnormal_count) {
        this.abnormal_count = abnormal_count;
    }


    public String getAbnormal_count() {
        return this.abnormal_count;
    }

    public void setImages(Images images) {
        this.images = images;
    }


    public Images getImages() {
        return this.images;
    }

    public void setGoods_load_time(String goods_load_time) {
        this.goods_load_time = goods_load_time;
    }


    public String getGoods_load_time() {
        return this.goods_load_time;
    }

    public void setGoods_unload_time(String goods_unload_time) {
        this.goods_unload_time = goods_unload_time;
    }


    public String getGoods_unload_time() {
        return this.goods_unload_time;
    }

    public void setGoods_receive_time(String goods_receive_time) {
        this.goods_receive_time = goods_receive_time;
    }


    public String getGoods_receive_time() {
        return this.goods_receive_time;
    }

    public void setWaybill_status(int waybill_status) {
        this.waybill_status = waybill_status;
    }


    public int getWaybill_status() {
        return this.waybill_status;
    }

    public void setVehicle_type(String vehicle_type) {
        this.vehicle_type = vehicle_type;
    }


    public String getVehicle_type() {
        return this.vehicle_type;
    }

    public void setLicence_plate(String licence_plate) {
        this.licence_plate = licence_plate;
    }


    public String getLicence_plate() {
        return this.licence_plate;
    }

    public void setProof_time(String proof_time) {
        this.proof_time = proof_time;
    }


    public String getProof_time() {
        return this.proof_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }


    public String getEnd_time() {
        return this.end_time;
    }

    public void setBefore_end_status(int before_end_status) {
        this.before_end_status = before_end_status;
    }


    public int getBefore_end_status() {
        return this.before_end_status;
    }

    public void setDriver_id(String driver_id) {
        this.driver_id = driver_id;
    }


    public String getDriver_id() {
        return this.driver_id;
    }

    public void setCargo_loading_sn(String cargo_loading_sn) {
        this.cargo_loading_sn = cargo_loading_sn;
    }


    public String getCargo_loading_sn() {
        return this.cargo_loading_sn;
    }

    public void setCargo_loading_id(String cargo_loading_id) {
        this.cargo_loading_id = cargo_loading_id;
    }


    public String getCargo_loading_id() {
        return this.cargo_loading_id;
    }

    public void setWaybill_location(List<Waybill_location> waybill_location) {
        this.waybill_location = waybill_location;
    }


    public List<Waybill_location> getWaybill_location() {
        return this.waybill_location;
    }

    /**
     * Track point whose lat and lng are Strings; a caller must parse them, and Double.parseDouble
     * throws NumberFormatException on malformed text and NullPointerException on null.
     */
    public static class Waybill_location implements Serializable {
        public String lng;
        public String lat;
    }

    /**
     * Five independent string lists, each possibly null; as a static nested class it holds no
     * reference to an enclosing WaybillInfoModel, so it serializes on its own.
     */
    public static class Images implements Serializable {
        public List<String> loading_pic;
        public List<String> loading_other_pic;
        public List<String> unloading_pic;
        public List<String> unloading_other_pic;
        public List<String> proof_pic;
    }

    /**
     * details and handle are nested objects that can be null; Details.images is a single String,
     * unlike the lists in Images.
     */
    public static class Abnormal_list implements Serializable {
        public String id;
        public String stage;
        public String status;
        public Details details;
        public Handle handle;

        /**
         * Details and Handle implement Serializable so that an Abnormal_list with a non-null
         * details or handle can be serialized with the rest of the waybill.
         */
        public static class Details implements Serializable {
            public String create_user_name;
            public String created_at;
            public String desc;
            public String type;
            public String images;
            public String stage;
        }

        public static class Handle implements Serializable {
            public String handle_user;
            public String handle_time;
            public String handle_content;
        }
    }


    /**
     * Returns the number of loading photos, or 0 when images or its loading_pic list is null, so
     * callers get a count without null checks: images null gives 0, and a list of three entries
     * gives 3. An empty list also gives 0, so 0 does not distinguish absent from empty.
     */
    public int get_loading_pic_size(){
        if(images!=null&&images.loading_pic!=null){
            return images.loading_pic.size();
        }
        return 0;
    }

    /**
     * Same guard for loading_other_pic: 0 if images or that list is null, otherwise the list size.
     */
    public int get_loading_other_pic_size(){
        if(images!=null&&images.loading_other_pic!=null){
            return images.loading_other_pic.size();
        }
        return 0;
    }

    /**
     * Same pattern for unloading_pic.
     */
    public int get_unloading_pic_size(){
        if(images!=null&&images.unloading_pic!=null){
            return images.unloading_pic.size();
        }
        return 0;
    }

    /**
     * Same pattern for unloading_other_pic.
     */
    public int get_unloading_other_pic_size(){
        if(images!=null&&images.unloading_other_pic!=null){
            return images.unloading_other_pic.size();
        }
        return 0;
    }
}
