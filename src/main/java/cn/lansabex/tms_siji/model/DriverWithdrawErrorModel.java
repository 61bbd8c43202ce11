/*
 * Pairs a tips message with a lock flag, both as raw strings.
 */
package cn.lansabex.tms_siji.model;

public class DriverWithdrawErrorModel {
    /**
     * is_lock : 1锁定 2可以提现(审核没过才会返回2)
     */

    public String tips;
    public String is_lock;
}
