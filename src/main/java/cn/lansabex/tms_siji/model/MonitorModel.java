/*
 * Groups waybills under one cargo loading, identified by cargo_loading_id together with
 * cargo_loading_sn. Each waybill likewise compares by waybill_id with waybill_code. It builds
 * short origin and destination labels from its province, city and county parts, plus LatLng points
 * for the AMap SDK.
 */
package cn.lansabex.tms_siji.model;

import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;

import java.util.List;
import java.util.Objects;

public class MonitorModel {

    public int cargo_loading_id;
    public String cargo_loading_sn;
    public int cargo_loading_type;
    public int carrier_mode;//0 未发运 1单次发运 2多次发运
    public List<Waybill_info> waybill_info;
    public String waybill_info_count;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MonitorModel that = (MonitorModel) o;
        // Both id and serial must match, so two loadings with the same id but different serials
        // differ, and waybill_info takes no part.
        return cargo_loading_id == that.cargo_loading_id && Objects.equals(cargo_loading_sn, that.cargo_loading_sn);
    }

    @Override
    public int hashCode() {
        return Objects.hash(cargo_loading_id, cargo_loading_sn);
    }

    public static class Waybill_info {

        public int waybill_id;
        public String waybill_code;
        public String send_province;
        public String send_city;
        public String send_county;
        public String send_address;
        public double send_lat;
        public double send_lng;
        public double receive_lat;
        public double receive_lng;
        public String receive_province;
        public String receive_city;
        public String receive_county;
        public String receive_address;
        public String receive_adcode;
        public String send_adcode;
        public String take_time;
        public int receipt_require;
        public String amount;
        public int waybill_status;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Waybill_info that = (Waybill_info) o;
            return waybill_id == that.waybill_id && Objects.equals(waybill_code, that.waybill_code);
        }

        @Override
        public int hashCode() {
            return Objects.hash(waybill_id, waybill_code);
        }

        /**
         * 地址格式：省市县  重复就省区县
         */
        public String getSend() {
            // With province "A", city "B", county "C" the label is "BC", dropping the province.
            // With "A", "", "C" it is "C", and with "A", "B", "" it is "AB". Any other mix, such
            // as "A", "", "", returns send_province as it is, which may be null or empty.
            return !TextUtils.isEmpty(send_city) && !TextUtils.isEmpty(send_county) ? send_city + send_county : !TextUtils.isEmpty(send_province) && TextUtils.isEmpty(send_city) && !TextUtils.isEmpty(send_county) ? send_county : !TextUtils.isEmpty(send_province) && !TextUtils.isEmpty(send_city) && TextUtils.isEmpty(send_county) ? send_province + send_city : send_province;
        }

        public String getReceive() {
            // Applies the same rules as getSend to the receive fields, so a change to one needs
            // the same change in the other.
            return !TextUtils.isEmpty(receive_city) && !TextUtils.isEmpty(receive_county) ? receive_city + receive_county : !TextUtils.isEmpty(receive_province) && TextUtils.isEmpty(receive_city) && !TextUtils.isEmpty(receive_county) ? receive_county : !TextUtils.isEmpty(receive_province) && !TextUtils.isEmpty(receive_city) && TextUtils.isEmpty(receive_county) ? receive_province + receive_city : receive_province;
        }

        /**
         * 供高德地图获取坐标点
         */
        public LatLng getSendLatLng() {
            // Makes a new LatLng on each call. Unset coordinates stay 0.0, which gives a point at
            // 0,0.
            return new LatLng(this.send_lat, this.send_lng);
        }

        public LatLng getReceiveLatLng() {
            return new LatLng(this.receive_lat, this.receive_lng);
        }
    }
}
