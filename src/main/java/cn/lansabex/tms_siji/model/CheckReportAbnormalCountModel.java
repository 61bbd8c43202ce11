/*
 * Holds one count, kept as a string, with no parsing or defaults.
 */
package cn.lansabex.tms_siji.model;

public class CheckReportAbnormalCountModel {


    /**
     * report_abnormal_count : 当前用户今招报异常的数量
     */

    public String report_abnormal_count;
}
