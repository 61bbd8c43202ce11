/*
 * Holds a total count and a list of Order entries, each with departure and destination text,
 * coordinates, counts and status codes. Order turns its coordinate pairs into map LatLng points on
 * each call. Its identity for equals and hashCode rests only on id and cargo_loading_sn. Order is
 * serializable while the outer holder is not, so a single order can be passed on alone. Order's
 * fields are public and mirrored by getters and setters, so both paths touch the same state.
 */
package cn.lansabex.tms_siji.model;

import com.amap.api.maps.model.LatLng;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class TaskListModel {

    /**
     * Stored independently of result; nothing here keeps it equal to result.size().
     */
    public int totalCount;
    /**
     * Null unless assigned, so check it before iterating.
     */
    public List<Order> result;

    public static class Order implements Serializable {
        public int id;
        public String cargo_loading_sn;
        /**
         * Held as a number here, unlike the string departure_time in
         * TakeHomeModel.CargoLoadingInfo; departure_time_str carries a separate text form.
         */
        public long departure_time;
        public String departure_place_area;
        public String departure_place;     //发货方详细地址
        public double departure_place_lat;
        public double departure_place_lng;

        /**
         * Builds a new LatLng from latitude, then longitude, on every call. The result reflects
         * the current fields, but it is a fresh object each time. With the fields unset it
         * receives 0.0 and 0.0.
         */
        public LatLng getDeparture_place_latLng() {
            return new LatLng(departure_place_lat, departure_place_lng);
        }

        public String destination_area;
        public String destination;
        public double destination_lat;
        public double destination_lng;
        /**
         * Same as the departure helper, but reads destination_lat and destination_lng.
         */
        public LatLng getDestination_latLng() {
            return new LatLng(destination_lat, destination_lng);
        }

        /**
         * Prints most fields for logging; waybill_ids is not included in the text.
         */
        @Override
        public String toString() {
            return "Order{" +
                    "id=" + id +
                    ", cargo_loading_sn='" + cargo_loading_sn + '\'' +
                    ", departure_time=" + departure_time +
                    ", departure_place_area='" + departure_place_area + '\'' +
                    ", departure_place='" + departure_place + '\'' +
                    ", departure_place_lat=" + departure_place_lat +
                    ", departure_place_lng=" + departure_place_lng +
                    ", destination_area='" + destination_area + '\'' +
                    ", destination='" + destination + '\'' +
                    ", destination_lat=" + destination_lat +
                    ", destination_lng=" + destination_lng +
                    ", distance=" + distance +
                    ", carrier_mode=" + carrier_mode +
                    ", removed_waybill_ids='" + removed_waybill_ids + '\'' +
                    ", waybill_count=" + waybill_count +
                    ", remove_waybill_count=" + remove_waybill_count +
                    ", driver_freight='" + driver_freight + '\'' +
                    ", cargo_loading_type=" + cargo_loading_type +
                    ", first_waybill_status=" + first_waybill_status +
                    ", cargo_loading_type_str='" + cargo_loading_type_str + '\'' +
                    ", departure_time_str='" + departure_time_str + '\'' +
                    ", carrier_mode_str='" + carrier_mode_str + '\'' +
                    ", first_waybill_status_str='" + first_waybill_status_str + '\'' +
                    ", currentDistance=" + currentDistance +
                    '}';
        }

        /**
         * Whole-number distance; currentDistance is a separate double field and neither is derived
         * from the other here.
         */
        public int distance;

        public int carrier_mode;
        /**
         * The removed ids are kept as one string rather than a list. remove_waybill_count is a
         * separate number, and nothing here keeps the two in step.
         */
        public String removed_waybill_ids;
        public int waybill_count;
        public int remove_waybill_count;


        /**
         * Also a single string, and it has no getter or setter, so only direct field access
         * reaches it.
         */
        public String waybill_ids;
        public String driver_freight;
        /**
         * Each int code here has a matching _str field. The two are stored separately, and this
         * class never derives one from the other.
         */
        public int cargo_loading_type;
        public int first_waybill_status;
        public String cargo_loading_type_str;
        public String departure_time_str;

        public String carrier_mode_str;

        public String first_waybill_status_str;
        /**
         * Defaults to 0, unlike the same-named field in TakeHomeModel.CargoLoadingInfo, which
         * starts at -1. It is excluded from equals and hashCode.
         */
        public double currentDistance;

        /**
         * The getters and setters from here on only read or replace the public fields, with no
         * checks or conversion; null strings are accepted.
         */
        public String getRemoved_waybill_ids() {
            return removed_waybill_ids;
        }

        public void setRemoved_waybill_ids(String removed_waybill_ids) {
            this.removed_waybill_ids = removed_waybill_ids;
        }

        public int getRemove_waybill_count() {
            return remove_waybill_count;
        }

        public void setRemove_waybill_count(int remove_waybill_count) {
            this.remove_waybill_count = remove_waybill_count;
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

        public long getDeparture_time() {
            return departure_time;
        }

        public void setDeparture_time(long departure_time) {
            this.departure_time = departure_time;
        }

        public String getDeparture_place_area() {
            return departure_place_area;
        }

        public void setDeparture_place_area(String departure_place_area) {
            this.departure_place_area = departure_place_area;
        }

        public String getDeparture_place() {
            return departure_place;
        }

        public void setDeparture_place(String departure_place) {
            this.departure_place = departure_place;
        }

        public double getDeparture_place_lat() {
            return departure_place_lat;
        }

        public void setDeparture_place_lat(double departure_place_lat) {
            this.departure_place_lat = departure_place_lat;
        }

        public double getDeparture_place_lng() {
            return departure_place_lng;
        }

        public void setDeparture_place_lng(double departure_place_lng) {
            this.departure_place_lng = departure_place_lng;
        }

        public String getDestination_area() {
            return destination_area;
        }

        public void setDestination_area(String destination_area) {
            this.destination_area = destination_area;
        }

        public String getDestination() {
            return destination;
        }

        public void setDestination(String destination) {
            this.destination = destination;
        }

        public double getDestination_lat() {
            return destination_lat;
        }

        public void setDestination_lat(double destination_lat) {
            this.destination_lat = destination_lat;
        }

        public double getDestination_lng() {
            return destination_lng;
        }

        public void setDestination_lng(double destination_lng) {
            this.destination_lng = destination_lng;
        }

        public int getCarrier_mode() {
            return carrier_mode;
        }

        public void setCarrier_mode(int carrier_mode) {
            this.carrier_mode = carrier_mode;
        }

        public int getWaybill_count() {
            return waybill_count;
        }

        public void setWaybill_count(int waybill_count) {
            this.waybill_count = waybill_count;
        }

        public String getDriver_freight() {
            return driver_freight;
        }

        public void setDriver_freight(String driver_freight) {
            this.driver_freight = driver_freight;
        }

        public int getCargo_loading_type() {
            return cargo_loading_type;
        }

        public void setCargo_loading_type(int cargo_loading_type) {
            this.cargo_loading_type = cargo_loading_type;
        }

        public int getFirst_waybill_status() {
            return first_waybill_status;
        }

        public void setFirst_waybill_status(int first_waybill_status) {
            this.first_waybill_status = first_waybill_status;
        }

        public String getCargo_loading_type_str() {
            return cargo_loading_type_str;
        }

        public void setCargo_loading_type_str(String cargo_loading_type_str) {
            this.cargo_loading_type_str = cargo_loading_type_str;
        }

        public String getDeparture_time_str() {
            return departure_time_str;
        }

        public void setDeparture_time_str(String departure_time_str) {
            this.departure_time_str = departure_time_str;
        }

        public String getCarrier_mode_str() {
            return carrier_mode_str;
        }

        public void setCarrier_mode_str(String carrier_mode_str) {
            this.carrier_mode_str = carrier_mode_str;
        }

        public String getFirst_waybill_status_str() {
            return first_waybill_status_str;
        }

        public void setFirst_waybill_status_str(String first_waybill_status_str) {
            this.first_waybill_status_str = first_waybill_status_str;
        }

        /**
         * Orders match on id and cargo_loading_sn only. A refreshed copy of the same order with a
         * new status or distance still compares equal, so List.contains or indexOf finds the older
         * copy. getClass rules out subclasses.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Order order = (Order) o;
            return id == order.id &&
                    Objects.equals(cargo_loading_sn, order.cargo_loading_sn);
        }

        /**
         * Hashes exactly the fields that equals compares. Changing id or cargo_loading_sn while
         * the order sits in a hash set leaves it unreachable there.
         */
        @Override
        public int hashCode() {
            return Objects.hash(id, cargo_loading_sn);
        }
    }
}
