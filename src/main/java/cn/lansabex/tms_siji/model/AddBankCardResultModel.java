package cn.lansabex.tms_siji.model;

/**
 * Both values are strings, so the sign flag is compared as text.
 */
public class AddBankCardResultModel {

    /**
     * bank_id : 5e0209c9d535a71aab696bc2
     * need_sign_contract : 2
     */

    public String bank_id;//银行卡id
    public String need_sign_contract; //是否需要签署电子合同: 2=否 1=是
}
