package cn.lansabex.tms_siji.model;

public class CheckTradeModel {


    /**
     * has_money_lock : 是否锁定 0:未锁定 1:已锁定
     * has_pay_password : 是否设置过支付密码 0:否 1:已设置过
     */

    public String has_money_lock;
    /**
     * Both flags are the text "0" or "1", so compare them as strings.
     */
    public String has_pay_password;
}
