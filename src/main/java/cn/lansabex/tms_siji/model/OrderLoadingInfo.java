/*
 * Holds loading information for one waybill as public fields with matching getters and setters,
 * and each accessor only reads or stores its field. Because the fields are public, callers can
 * skip the accessors, and driver_freight and removed_at can only be reached that way. Several
 * values come in pairs, such as status with status_str and created_at with created_at_str. These
 * are held as independent fields, and nothing here derives one from the other. Unlike
 * MyOrderModel, OrderDetailsModel and OrderMsgModel, it does not implement Serializable.
 */
package cn.lansabex.tms_siji.model;

import java.util.List;

public class OrderLoadingInfo {
    /**
     * currentDistance defaults to 0.0 and is not computed from the coordinate fields below; it
     * holds whatever a caller sets.
     */
    public double currentDistance;
    public String created_at;
    public String departure_time;
    public String take_time;
    /**
     * last_write_off_time and last_write_off_time_str are stored separately, so updating one
     * leaves the other unchanged.
     */
    public String last_write_off_time;

    public String departure_place_area;
    public String departure_place;
    /**
     * The coordinates are primitive doubles, so an unset latitude or longitude reads as 0.0 rather
     * than null, and a missing value cannot be told apart from a real zero.
     */
    public double departure_place_lat;
    public double departure_place_lng;

    public String destination_area;
    public String destination;
    public double destination_lat;
    public double destination_lng;
    /**
     * cltype is a raw string; its companion cltype_str is declared further down with the goods and
     * vehicle fields.
     */
    public String cltype;


    public String ent;
    public String staff_phone;
    public String carrier_info_type;
    public String consignor_id;
    public String consignor_name;
    public String consignor_mobile;

    /**
     * status is an int while sub_status is a String, so an unset status reads as 0 but an unset
     * sub_status reads as null.
     */
    public int status;
    public String sub_status;
    public String status_str;
    public String sub_status_str;

    public String gross_weight;  //货物信息
    public String cltype_str;//车型车长
    public String vehicle_id;
    public String licence_plate;
    public String vehicle_type;
    /**
     * driver_freight has no getter or setter; like removed_at, it is reached only as a public
     * field.
     */
    public String driver_freight;
    public String check_status;
    public String check_status_str;
    public String last_write_off_time_str;


    /**
     * The list is held by reference, so any change made through one holder shows through
     * getWaybill_status_list.
     */
    public List<String> waybill_status_list;

    /**
     * removed_at has no accessors and is read and written only through the public field.
     */
    public String removed_at;
    public String created_at_str;
    public String departure_time_str;
    public String take_time_str;

    /**
     * Returns the stored value only; no distance is worked out from the departure and destination
     * coordinates.
     */
    public double getCurrentDistance() {
        return currentDistance;
    }

    public void setCurrentDistance(double currentDistance) {
        this.currentDistance = currentDistance;
    }

    /**
     * Setters from here on store the value as given, with no trimming, parsing or null check.
     */
    public void setDeparture_time(String departure_time) {
         this.departure_time = departure_time;
     }
     public String getDeparture_time() {
         return departure_time;
     }

    public void setCreated_at(String created_at) {
         this.created_at = created_at;
     }
     public String getCreated_at() {
         return created_at;
     }

    public void setTake_time(String take_time) {
         this.take_time = take_time;
     }
     public String getTake_time() {
         return take_time;
     }

    public void setDeparture_place_area(String departure_place_area) {
         this.departure_place_area = departure_place_area;
     }
     public String getDeparture_place_area() {
         return departure_place_area;
     }

    public void setDeparture_place(String departure_place) {
         this.departure_place = departure_place;
     }
     public String getDeparture_place() {
         return departure_place;
     }

    public void setCltype(String cltype) {
         this.cltype = cltype;
     }
     public String getCltype() {
         return cltype;
     }

    public void setDeparture_place_lat(double departure_place_lat) {
         this.departure_place_lat = departure_place_lat;
     }
     public double getDeparture_place_lat() {
         return departure_place_lat;
     }

    public void setDeparture_place_lng(double departure_place_lng) {
         this.departure_place_lng = departure_place_lng;
     }
     public double getDeparture_place_lng() {
         return departure_place_lng;
     }

    public void setDestination_area(String destination_area) {
         this.destination_area = destination_area;
     }
     public String getDestination_area() {
         return destination_area;
     }

    public void setDestination(String destination) {
         this.destination = destination;
     }
     public String getDestination() {
         return destination;
     }

    public void setDestination_lat(double destination_lat) {
         this.destination_lat = destination_lat;
     }
     public double getDestination_lat() {
         return destination_lat;
     }

    public void setDestination_lng(double destination_lng) {
         this.destination_lng = destination_lng;
     }
     public double getDestination_lng() {
         return destination_lng;
     }

    public void setEnt(String ent) {
         this.ent = ent;
     }
     public String getEnt() {
         return ent;
     }

    public void setStaff_phone(String staff_phone) {
         this.staff_phone = staff_phone;
     }
     public String getStaff_phone() {
         return staff_phone;
     }

    public void setCarrier_info_type(String carrier_info_type) {
         this.carrier_info_type = carrier_info_type;
     }
     public String getCarrier_info_type() {
         return carrier_info_type;
     }

    public void setConsignor_id(String consignor_id) {
         this.consignor_id = consignor_id;
     }
     public String getConsignor_id() {
         return consignor_id;
     }

    public void setConsignor_name(String consignor_name) {
         this.consignor_name = consignor_name;
     }
     public String getConsignor_name() {
         return consignor_name;
     }

    public void setConsignor_mobile(String consignor_mobile) {
         this.consignor_mobile = consignor_mobile;
     }
     public String getConsignor_mobile() {
         return consignor_mobile;
     }

    public void setStatus(int status) {
         this.status = status;
     }
     public int getStatus() {
         return status;
     }

    public void setSub_status(String sub_status) {
         this.sub_status = sub_status;
     }
     public String getSub_status() {
         return sub_status;
     }

    public void setGross_weight(String gross_weight) {
         this.gross_weight = gross_weight;
     }
     public String getGross_weight() {
         return gross_weight;
     }

    public void setVehicle_id(String vehicle_id) {
         this.vehicle_id = vehicle_id;
     }
     public String getVehicle_id() {
         return vehicle_id;
     }

    public void setLicence_plate(String licence_plate) {
         this.licence_plate = licence_plate;
     }
     public String getLicence_plate() {
         return licence_plate;
     }

    public void setVehicle_type(String vehicle_type) {
         this.vehicle_type = vehicle_type;
     }
     public String getVehicle_type() {
         return vehicle_type;
     }

    public void setCheck_status(String check_status) {
         this.check_status = check_status;
     }
     public String getCheck_status() {
         return check_status;
     }

    public void setLast_write_off_time(String last_write_off_time) {
         this.last_write_off_time = last_write_off_time;
     }
     public String getLast_write_off_time() {
         return last_write_off_time;
     }

    /**
     * Keeps the caller's list itself, not a copy, so later edits to that list change this object
     * too.
     */
    public void setWaybill_status_list(List<String> waybill_status_list) {
         this.waybill_status_list = waybill_status_list;
     }
     /**
      * Returns the same list reference, or null if it was never set.
      */
     public List<String> getWaybill_status_list() {
         return waybill_status_list;
     }

    /**
     * The *_str setters are independent of their raw counterparts, so setting departure_time does
     * not update departure_time_str or the other way round.
     */
    public void setDeparture_time_str(String departure_time_str) {
         this.departure_time_str = departure_time_str;
     }
     public String getDeparture_time_str() {
         return departure_time_str;
     }

    public void setCreated_at_str(String created_at_str) {
         this.created_at_str = created_at_str;
     }
     public String getCreated_at_str() {
         return created_at_str;
     }

    public void setTake_time_str(String take_time_str) {
         this.take_time_str = take_time_str;
     }
     public String getTake_time_str() {
         return take_time_str;
     }

    public void setStatus_str(String status_str) {
         this.status_str = status_str;
     }
     public String getStatus_str() {
         return status_str;
     }

    public void setSub_status_str(String sub_status_str) {
         this.sub_status_str = sub_status_str;
     }
     public String getSub_status_str() {
         return sub_status_str;
     }

    public void setCheck_status_str(String check_status_str) {
         this.check_status_str = check_status_str;
     }
     public String getCheck_status_str() {
         return check_status_str;
     }

    public void setLast_write_off_time_str(String last_write_off_time_str) {
         this.last_write_off_time_str = last_write_off_time_str;
     }
     public String getLast_write_off_time_str() {
         return last_write_off_time_str;
     }

    /**
     * cltype_str is set separately from cltype, and changing one leaves the other as it was.
     */
    public void setCltype_str(String cltype_str) {
         this.cltype_str = cltype_str;
     }
     public String getCltype_str() {
         return cltype_str;
     }

}
