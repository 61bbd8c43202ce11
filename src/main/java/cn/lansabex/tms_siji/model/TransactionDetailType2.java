/*
 * Operation, amount, withdraw time and payee as strings, plus WithDrawTypeModelItem rows.
 */
package cn.lansabex.tms_siji.model;

import java.util.List;

public class TransactionDetailType2 {
    public String operate;
    public String money;
    public String withdraw_time;
    public String payee;
    public List<WithDrawTypeModelItem> list;
}
