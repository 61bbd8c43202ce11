/*
 * Wraps a list of transaction entries whose identity is their tr_id alone, so two entries with the
 * same id but different amounts or titles count as equal. The wrapper's own equality defers to
 * List.equals over mItems, which compares entries in order by tr_id.
 */
package cn.lansabex.tms_siji.model;

import java.util.List;
import java.util.Objects;

public class TransactionDetailsModel {
    /**
     * Null unless assigned; the equals and hashCode below treat two null lists as equal.
     */
    public List<TransactionDetailsItem> mItems;

    public static class TransactionDetailsItem {
        /**
         * id
         */
        public String tr_id;

        /**
         * 状态
         */
        public String operate;

        /**
         * 标题
         */
        public String title;

        /**
         * 时间
         */
        public String time;

        /**
         * 金额
         */
        public String money;

        /**
         * 总共的额度
         */
        public String total;

        @Override
        public String toString() {
            return "TransactionDetailsItem{" +
                    "tr_id='" + tr_id + '\'' +
                    ", operate='" + operate + '\'' +
                    ", title='" + title + '\'' +
                    ", time='" + time + '\'' +
                    ", money='" + money + '\'' +
                    ", total='" + total + '\'' +
                    '}';
        }

        /**
         * Only tr_id is compared, so entries whose ids are all null match each other through
         * Objects.equals.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            TransactionDetailsItem that = (TransactionDetailsItem) o;
            return Objects.equals(tr_id, that.tr_id);
        }

        /**
         * Hash from tr_id alone, which keeps it consistent with equals.
         */
        @Override
        public int hashCode() {
            return Objects.hash(tr_id);
        }
    }

    /**
     * Two models are equal when both lists hold pairwise-equal entries in the same order, so [A,
     * B] and [B, A] differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TransactionDetailsModel that = (TransactionDetailsModel) o;
        return Objects.equals(mItems, that.mItems);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mItems);
    }
}
