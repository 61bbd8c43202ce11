/*
 * Public-field holder for one bank card's bank, number, holder, identity and branch.
 */
package cn.lansabex.tms_siji.model;

public class BankCardDetailBeanModel {

    public String bank_name;
    public String card_num;//银行卡号
    public String account;//开户名
    public String identity;//身份证号
    public String bank_branch;//支行名称
}
