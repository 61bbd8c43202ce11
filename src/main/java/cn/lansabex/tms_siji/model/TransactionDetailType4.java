/*
 * Operation, amount and deduct time as strings, plus WithDrawTypeModelItem rows.
 */
package cn.lansabex.tms_siji.model;

import java.util.List;

public class TransactionDetailType4 {
    public String operate;
    public String money;
    public String deduct_time;

    public List<WithDrawTypeModelItem> list;
}
