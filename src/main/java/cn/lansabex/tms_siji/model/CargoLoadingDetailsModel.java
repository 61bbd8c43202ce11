/*
 * Carries the details of one pooled load: identifiers and pickup deadline in CommonInfo,
 * addresses, contacts, coordinates and statuses in BasicInfo, a waybill count, and a list of
 * WaybillInfo entries. Only WaybillInfo has logic: getSend and getReceive choose a short place
 * label from the province, city and county fields by the same rules.
 */
package cn.lansabex.tms_siji.model;

import android.text.TextUtils;

import java.util.List;

public class CargoLoadingDetailsModel {

    public CommonInfo commonInfo;
    public BasicInfo basicInfo;
    /**
     * The count is a separate string; nothing here keeps it in step with the size of waybillInfo.
     */
    public String waybillCount;
    public List<WaybillInfo> waybillInfo;

    public static class CommonInfo {
        /**
         * cargo_loading_id : 5e2980e66f83c3b8fb70cdee
         * cargo_loading_sn : PC11555232
         * take_expire_time : 1579960711
         */

        public String cargo_loading_id;//拼车id
        public String cargo_loading_sn;
        /**
         * Held as a long so epoch values beyond int range fit.
         */
        public long take_expire_time;//时间戳ms
    }

    public static class BasicInfo {
        public String carrier_info_type;//拼车人：driver=司机；staff=车贩|经纪人
        public String created_at;          //：创建时间（时间戳秒）
        public int status;                 //：状态，1表示待装货、2表示待提货、3表示已完成
        public String created_at_str;      ///：创建时间（格式为yyyy年mm月dd日）
        public String consignor_mobile;    //: 联系人电话
        public String consignor_name;      //：联系人名称
        public String staff_phone;         //：车贩经纪人的电话
        public String type_str;
        public int type;                 //：货物类型（1=普通货；2=冷藏货）
        /**
         * Both ends' coordinates are doubles, while driver_lng and driver_lat are strings that
         * need parsing before use alongside them.
         */
        public double destination_lat;       //：收货地纬度
        public double destination_lng;       //：收货地经度
        public double departure_place_lng;   //：发货地经度
        public double departure_place_lat;   //：发货地纬度
        public String departure_time;       //：发货时间（时间戳秒）
        public String gross_weight;         //：货物重量（吨）
        public String ent;
        public String destination;         //：收货地公司地址
        public String destination_area;    //：收货地详细地址
        public String departure_time_str;
        public String departure_place;     //：发货地公司地址
        public String departure_place_area;//：发货地详细地址
        public String driver_freight;
        public String status_str;
        public String sub_status_str;
        public String driver_lng;
        public String driver_lat;
        public int sub_status;
    }

    public static class WaybillInfo {
        /**
         * waybill_id : 5e29811ef84b0fdf9d70cde5
         * send_city :
         * receive_province : 安徽省
         * waybill_code : WB08938396
         * send_address :
         * receipt_require : 0
         * receive_county :
         * take_time : 0
         * take_time_str :
         * receipt_require_str : 不要求
         * amount : 1.00
         * send_county :
         * send_province :
         * receive_city :
         * receive_address :
         */

        public String waybill_code;       //：运单编号
        public String waybill_id;
        public String receipt_require;   //：是否需要凭证（1=不需要，2=有选择凭证）
        public String send_address;      //：发货地详细地址
        public String receive_province;
        public String take_time;
        public String receive_county;
        public String take_time_str;
        public String receipt_require_str;
        public String amount;           //：货物体积
        public String send_city;
        public String send_county;
        public String send_province;
        public String receive_city;
        public String receive_address;

        /**
         * TextUtils.isEmpty treats null and "" alike. City and county both present give
         * city+county and drop the province; province and county without city give the county
         * alone; province and city without county give province+city; every other case returns
         * send_province as is, so with all send fields empty, as in the sample, the result is "".
         */
        public String getSend() {
            if (!TextUtils.isEmpty(send_city) && !TextUtils.isEmpty(send_county)) {
                return send_city + send_county;
            } else if (!TextUtils.isEmpty(send_province) && TextUtils.isEmpty(send_city) && !TextUtils.isEmpty(send_county)) {
                return send_county;
            } else if (!TextUtils.isEmpty(send_province) && !TextUtils.isEmpty(send_city) && TextUtils.isEmpty(send_county)) {
                return send_province + send_city;
            } else
                return send_province;
        }

        /**
         * Same rules for the receiving side; with the sample's receive_province 安徽省 and empty city
         * and county, the last branch returns 安徽省.
         */
        public String getReceive() {
            if (!TextUtils.isEmpty(receive_city) && !TextUtils.isEmpty(receive_county)) {
                return receive_city + receive_county;
            } else if (!TextUtils.isEmpty(receive_province) && TextUtils.isEmpty(receive_city) && !TextUtils.isEmpty(receive_county)) {
                return receive_county;
            } else if (!TextUtils.isEmpty(receive_province) && !TextUtils.isEmpty(receive_city) && TextUtils.isEmpty(receive_county)) {
                return receive_province + receive_city;
            } else
                return receive_province;
        }
    }
}
