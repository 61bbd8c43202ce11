/*
 * Holds operation, amount and write-off time as strings, with a list of item rows.
 */
package cn.lansabex.tms_siji.model;

import java.util.List;

public class TransactionDetailType1 {
    public String operate;
    public String money;
    public String write_off_time;
    public List<TransactionDetailType1Item> list;

}
