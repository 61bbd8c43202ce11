/*
 * Holds a list of vehicle items whose identity is the pair of vehicle_id and licence_plate. Model
 * equality compares the lists element by element in order, so changing vehicle_type or auth_status
 * never alters equality or hash codes.
 */
package cn.lansabex.tms_siji.model;

import java.util.List;
import java.util.Objects;

public class ChooseVehicleModel {
    public List<ChooseVehicleItem> list;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ChooseVehicleModel that = (ChooseVehicleModel) o;
        return Objects.equals(list, that.list);
    }

    @Override
    public int hashCode() {
        return Objects.hash(list);
    }

    public static class ChooseVehicleItem {
        /**
         * auth_status : 审核状态 0 待审核 1通过 2驳回 3 认证中
         */

        public String vehicle_id;
        public String licence_plate;
        public String vehicle_type;
        public String auth_status;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ChooseVehicleItem that = (ChooseVehicleItem) o;
            // Both fields must match, and a null in either one matches only another null.
            return Objects.equals(vehicle_id, that.vehicle_id) && Objects.equals(licence_plate, that.licence_plate);
        }

        @Override
        public int hashCode() {
            return Objects.hash(vehicle_id, licence_plate);
        }
    }
}
