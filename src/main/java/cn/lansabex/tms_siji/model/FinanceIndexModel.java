package cn.lansabex.tms_siji.model;

public class FinanceIndexModel {

    /**
     * order_count : 运单数量
     * amount : 运单总金额
     * balance : 余额
     */

    public int order_count;
    public String amount;
    public String balance;
}
