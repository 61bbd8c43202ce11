/*
 * Holds a list of selectable order items whose identity is the cargo loading serial alone. Two
 * models are equal when their lists hold equal items in the same order, so list equality and any
 * set or map keyed on these objects depend on each item's cargo_loading_sn only, not on money,
 * places or status flags.
 */
package cn.lansabex.tms_siji.model;

import java.util.List;
import java.util.Objects;

public class ChooseOrderModel {
    public List<ChooseOrderItem> list;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ChooseOrderModel that = (ChooseOrderModel) o;
        return Objects.equals(list, that.list);
    }

    @Override
    public int hashCode() {
        return Objects.hash(list);
    }

    public static class ChooseOrderItem {
        /**
         * can_select : 0 不能选中     1 可选中
         * check_status : 是否检查过运单的状态  0 没有  1有
         */

        public String cargo_loading_sn;
        public String departure_place_area;
        public String departure_place;
        public String destination_area;
        public String destination;
        public String money;
        public String created_at;
        public String can_select;
        public String check_status;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ChooseOrderItem that = (ChooseOrderItem) o;
            // Items with the same serial but different money or can_select still compare equal,
            // and two null serials match each other.
            return Objects.equals(cargo_loading_sn, that.cargo_loading_sn);
        }

        @Override
        public int hashCode() {
            return Objects.hash(cargo_loading_sn);
        }
    }
}
