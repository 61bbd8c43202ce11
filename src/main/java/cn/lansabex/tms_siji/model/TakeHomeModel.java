/*
 * Carries a response made of count strings, a transit flag, one DriverInfo and a list of
 * CargoLoadingInfo entries. TakeHomeModelError gives a second shape in which the transit flag is a
 * boolean. The transit flag arrives as text and is turned into an int on demand. DriverInfo
 * reduces three status codes to one pass or fail check. A CargoLoadingInfo entry's identity rests
 * only on its id and serial number, so list lookups and de-duplication ignore every other field.
 */
package cn.lansabex.tms_siji.model;

import java.util.List;
import java.util.Objects;

public class TakeHomeModel {
    public String messageTotalCount;
    public String totalCount;
    /**
     * Kept as text; read it through getIs_in_transit to get a number.
     */
    public String is_in_transit;
    public String vehicleIds;
    public DriverInfo driverInfo;
    public List<CargoLoadingInfo> cargoLoadingInfo;
    /**
     * Parses is_in_transit as a base-ten int, so "1" gives 1. Null, empty or non-numeric text such
     * as "true" each make parseInt throw NumberFormatException, and the method then returns -1.
     */
    public int getIs_in_transit(){
        try {
            return Integer.parseInt(is_in_transit);
        }catch (NumberFormatException e){
            return -1;
        }
    }
    public static class DriverInfo {
        public int person_status;
        public String person_status_str;
        public int driver_licence_status;
        public String driver_licence_status_str;
        public long expired_time;
        public int sign_status;
        public int is_sign;
        public String sign_status_str;
        /**
         * True only when person_status and driver_licence_status are both 2 and sign_status is 1.
         * Any other combination fails, including the all-zero default of a fresh object. is_sign,
         * expired_time and the _str fields play no part.
         */
        public boolean isStatusPassed() {
            return person_status == 2 &&
                    driver_licence_status == 2 &&
                    sign_status == 1;
        }
    }
    public static class CargoLoadingInfo {
        public int id;
        public String cargo_loading_sn;
        public int carrier_mode;
        public String departure_time;
        public String departure_place;
        public double departure_place_lat;
        public double departure_place_lng;
        public String departure_place_area;
        public String destination;
        public double destination_lat;
        public double destination_lng;
        public String destination_area;
        public int distance;
        public String gross_weight;
        public String ent;

        public String driver_freight;
        public int cargo_loading_type;
        public String staff_phone;
        public String carrier_mode_str;
        public String cargo_loading_type_str;
        public String departure_time_str;
        public String assign_time;
        public String assign_time_str;
        public String first_goods_name;

        /**
         * Starts at -1 rather than 0, so an entry whose distance was never assigned reads -1.
         * equals and hashCode ignore it.
         */
        public double currentDistance = -1;

        @Override
        public String toString() {
            return "CargoLoadingInfo{" +
                    "id=" + id +
                    ", cargo_loading_sn='" + cargo_loading_sn + '\'' +
                    ", carrier_mode=" + carrier_mode +
                    ", departure_time='" + departure_time + '\'' +
                    ", departure_place='" + departure_place + '\'' +
                    ", departure_place_lat=" + departure_place_lat +
                    ", departure_place_lng=" + departure_place_lng +
                    ", departure_place_area='" + departure_place_area + '\'' +
                    ", destination='" + destination + '\'' +
                    ", destination_lat=" + destination_lat +
                    ", destination_lng=" + destination_lng +
                    ", destination_area='" + destination_area + '\'' +
                    ", distance=" + distance +
                    ", gross_weight='" + gross_weight + '\'' +
                    ", ent='" + ent + '\'' +
                    ", driver_freight='" + driver_freight + '\'' +
                    ", cargo_loading_type=" + cargo_loading_type +
                    ", staff_phone='" + staff_phone + '\'' +
                    ", carrier_mode_str='" + carrier_mode_str + '\'' +
                    ", cargo_loading_type_str='" + cargo_loading_type_str + '\'' +
                    ", departure_time_str='" + departure_time_str + '\'' +
                    ", assign_time='" + assign_time + '\'' +
                    ", assign_time_str='" + assign_time_str + '\'' +
                    ", first_goods_name='" + first_goods_name + '\'' +
                    ", currentDistance=" + currentDistance +
                    '}';
        }

        /**
         * Entries match when id and cargo_loading_sn agree, so an entry whose other fields or
         * currentDistance changed still equals its older copy. The serial is compared with
         * Objects.equals, so two nulls match.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            CargoLoadingInfo info = (CargoLoadingInfo) o;
            return id == info.id &&
                    Objects.equals(cargo_loading_sn, info.cargo_loading_sn);
        }

        /**
         * Hashes exactly the two fields that equals uses, so an entry keeps the same hash in sets
         * and maps while currentDistance is updated.
         */
        @Override
        public int hashCode() {
            return Objects.hash(id, cargo_loading_sn);
        }
    }

    /**
     * Same counters as the outer class, but is_in_transit is a boolean here rather than a string,
     * and there is no driver or cargo data.
     */
    public static class TakeHomeModelError {
        public String messageTotalCount;
        public String totalCount;
        public boolean is_in_transit;
    }
}
