/*
 * Three string fields for one row: company, plate and serial number.
 */
package cn.lansabex.tms_siji.model;

public class TransactionDetailType1Item {
    public String company_name;
    public String licence_plate;
    public String cargo_loading_sn;
}
