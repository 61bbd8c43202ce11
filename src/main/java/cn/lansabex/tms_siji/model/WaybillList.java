/*
 * Holds a waybill listing made of totalCount, a list of Result rows and a Cargo_loading_info
 * header, stored as public fields with plain accessors. Each Result turns its province, city and
 * county fields into a short place label for the sender and the receiver, and wraps its stored
 * coordinates in AMap LatLng objects for map use. The outer class and Cargo_loading_info are not
 * Serializable while Result is, so a single row can be serialized on its own.
 */
package cn.lansabex.tms_siji.model;

import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;

import java.io.Serializable;
import java.util.List;

public class WaybillList {
    /**
     * totalCount is stored as received and is not derived from result.size(), so the two can
     * differ and nothing here keeps them in step.
     */
    public int totalCount;
    public List<Result> result;


    /**
     * Header fields are all Strings, including cargo_loading_type, which the other waybill models
     * keep as an int; compare it as text or parse it first.
     */
    public static class Cargo_loading_info{

        public String cargo_loading_id;
        public String cargo_loading_type;
        public String consignor_name;
        public String consignor_mobile;

        public String getCargo_loading_id() {
            return cargo_loading_id;
        }

        public void setCargo_loading_id(String cargo_loading_id) {
            this.cargo_loading_id = cargo_loading_id;
        }

        public String getCargo_loading_type() {
            return cargo_loading_type;
        }

        public void setCargo_loading_type(String cargo_loading_type) {
            this.cargo_loading_type = cargo_loading_type;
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
    }



    public Cargo_loading_info cargo_loading_info;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public Cargo_loading_info getCargo_loading_info() {
        return cargo_loading_info;
    }

    public void setCargo_loading_info(Cargo_loading_info cargo_loading_info) {
        this.cargo_loading_info = cargo_loading_info;
    }

    public List<Result> getResult() {
        return result;
    }

    public void setResult(List<Result> result) {
        this.result = result;
    }

    /**
     * Fields are public and only some have accessors; getSend and getReceive read the province
     * fields directly.
     */
    public static class Result implements Serializable{

        public int id;
        public String cargo_loading_sn;
        public String waybill_code;

        public String send_province;
        public String send_city;
        public String send_county;

        public String send_address;
        public double send_lat;
        public double send_lng;

        public String receive_province;
        public String receive_city;
        public String receive_county;
        public String receive_address;
        public double receive_lat;
        public double receive_lng;
        public String take_time;
        /**
         * receipt_require and waybill_status are int codes stored as given with no checks, and
         * amount is a String that a caller must parse before doing arithmetic.
         */
        public int receipt_require;
        public String amount;
        public int waybill_status;

        /**
         * Picks the sender label by testing which of province, city and county are non-empty
         * (TextUtils.isEmpty treats null and "" alike) and joins parts with no separator. City and
         * county both set gives city+county, so "X"+"Y" is "XY" with the province dropped;
         * province and county without city gives the county alone; province and city without
         * county gives province+city. Any other mix returns send_province as is, so a null
         * province with only city "X" set returns null.
         */
        public String getSend(){
            if(!TextUtils.isEmpty(send_city)&&!TextUtils.isEmpty(send_county)){
                return send_city+send_county;
            }else if((!TextUtils.isEmpty(send_province)&&TextUtils.isEmpty(send_city))
                    && !TextUtils.isEmpty(send_county)){
                return send_county;
            } else if((!TextUtils.isEmpty(send_province)&&!TextUtils.isEmpty(send_city))
                    && TextUtils.isEmpty(send_county)){
                return send_province+send_city;
            }
            return send_province;
        }

        /**
         * Same rules applied to the receive_ fields; a change to the label logic has to be made in
         * both methods to keep sender and receiver labels consistent.
         */
        public String getReceive(){

            if(!TextUtils.isEmpty(receive_city)&&!TextUtils.isEmpty(receive_county)){
                return receive_city+receive_county;
            }else if((!TextUtils.isEmpty(receive_province)&&TextUtils.isEmpty(receive_city))
                    && !TextUtils.isEmpty(receive_county)){
                return receive_county;
            } else if((!TextUtils.isEmpty(receive_province)&&!TextUtils.isEmpty(receive_city))
                    && TextUtils.isEmpty(receive_county)){
                return receive_province+receive_city;
            }
            return receive_province;
        }

        /**
         * Builds a new LatLng from the stored doubles on every call; unset coordinates are 0.0, so
         * a row without a location yields a point at 0,0 rather than null.
         */
        public LatLng getSendLatLng(){
            return  new LatLng(send_lat, send_lng);
        }

        /**
         * Same as getSendLatLng for the receiving point, with the same 0,0 default.
         */
        public LatLng getReceiveLatLng(){
            return  new LatLng(receive_lat, receive_lng);
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCargo_loading_sn() {
            return cargo_loading_sn;
        }

        public void setCargo_loading_sn(String cargo_loading_sn) {
            this.cargo_loading_sn = cargo_loading_sn;
        }

        public String getWaybill_code() {
            return waybill_code;
        }

        public void setWaybill_code(String waybill_code) {
            this.waybill_code = waybill_code;
        }

        public String getSend_city() {
            return send_city;
        }

        public void setSend_city(String send_city) {
            this.send_city = send_city;
        }

        public String getSend_county() {
            return send_county;
        }

        public void setSend_county(String send_county) {
            this.send_county = send_county;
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

        public void setSend_lat(double send_lat) {
            this.send_lat = send_lat;
        }

        public double getSend_lng() {
            return send_lng;
        }

        public void setSend_lng(double send_lng) {
            this.send_lng = send_lng;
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


        public String getReceive_city() {
            return receive_city;
        }

        public void setReceive_city(String receive_city) {
            this.receive_city = receive_city;
        }

        public String getReceive_county() {
            return receive_county;
        }

        public void setReceive_county(String receive_county) {
            this.receive_county = receive_county;
        }

        public String getReceive_address() {
            return receive_address;
        }

        public void setReceive_address(String receive_address) {
            this.receive_address = receive_address;
        }

        public String getTake_time() {
            return take_time;
        }

        public void setTake_time(String take_time) {
            this.take_time = take_time;
        }

        public int getReceipt_require() {
            return receipt_require;
        }

        public void setReceipt_require(int receipt_require) {
            this.receipt_require = receipt_require;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public int getWaybill_status() {
            return waybill_status;
        }

        public void setWaybill_status(int waybill_status) {
            this.waybill_status = waybill_status;
        }
    }
}
