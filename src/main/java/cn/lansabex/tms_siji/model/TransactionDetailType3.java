/*
 * Adds check and apply times and a refusal reason to the operation, amount, payee and item rows.
 */
package cn.lansabex.tms_siji.model;

import java.util.List;

public class TransactionDetailType3 {
    public String operate;
    public String money;
    public String check_time;
    public String apply_time;
    public List<WithDrawTypeModelItem> list;
    public String payee;
    public String refuse_reason;
}
