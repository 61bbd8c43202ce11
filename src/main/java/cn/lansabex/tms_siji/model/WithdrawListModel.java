/*
 * Holds a count and a list of WithDrawItem records, with equals and hashCode defined on field
 * contents.
 */
package cn.lansabex.tms_siji.model;

import java.util.List;
import java.util.Objects;

public class WithdrawListModel {

    public int num;
    public List<WithDrawItem> list;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WithdrawListModel that = (WithdrawListModel) o;
        // num is ignored, so two models with equal lists but different num are equal; List.equals
        // compares elements in order using WithDrawItem.equals, and hashCode likewise hashes only
        // list.
        return Objects.equals(list, that.list);
    }

    @Override
    public int hashCode() {
        return Objects.hash(list);
    }

    public static class WithDrawItem {

        public String create_time;
        public String method;
        public String money;
        public String bank_card;
        public String wechat_nickname;
        public String ali_nickname;
        public String remark;
        public String check_time;
        public String finish_time;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            WithDrawItem that = (WithDrawItem) o;
            // The double negations cancel, so this is a plain AND of null-safe Objects.equals over
            // seven fields; check_time and finish_time are ignored, and hashCode hashes the same
            // seven fields to stay consistent.
            return !(!Objects.equals(create_time, that.create_time)) && !(!Objects.equals(money, that.money)) && !(!Objects.equals(method, that.method)) && !(!Objects.equals(bank_card, that.bank_card)) && !(!Objects.equals(wechat_nickname, that.wechat_nickname)) && !(!Objects.equals(ali_nickname, that.ali_nickname)) && !(!Objects.equals(remark, that.remark));
        }

        @Override
        public int hashCode() {
            return Objects.hash(create_time, money, method, bank_card, wechat_nickname, ali_nickname, remark);
        }
    }
}
