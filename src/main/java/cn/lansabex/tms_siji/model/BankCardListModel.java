/*
 * Groups a holder's identity number and name with their bank cards; each BankCardItem repeats the
 * holder data per card.
 */
package cn.lansabex.tms_siji.model;

import java.util.List;

public class BankCardListModel {

    public String identity;//身份证号
    public String name;//开户名
    /**
     * Stays null until assigned, so a missing list differs from an empty one.
     */
    public List<BankCardItem> list;

    public static class BankCardItem {
        public String bank_id;//银行卡id
        public String card_num;//银行卡号
        public String bank_name;//银行名称
        public String account;//开户名
        public String identity;//身份证号
        public String bank_branch;//支行名称
        /**
         * Kept as a string, so checks compare text such as "1", not numbers.
         */
        public String is_sign; //是否签订协议(是否需要签署) 1=否 2=是
        public String contract_expired_time;//合同过期时间

        /**
         * Prints every field of the card.
         */
        @Override
        public String toString() {
            return "BankCardItem{" +
                    "bank_id='" + bank_id + '\'' +
                    ", card_num='" + card_num + '\'' +
                    ", bank_name='" + bank_name + '\'' +
                    ", account='" + account + '\'' +
                    ", identity='" + identity + '\'' +
                    ", bank_branch='" + bank_branch + '\'' +
                    ", is_sign='" + is_sign + '\'' +
                    ", contract_expired_time='" + contract_expired_time + '\'' +
                    '}';
        }
    }
}
