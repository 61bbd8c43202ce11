/*
 * Holds a single url string, and callers read the public field directly.
 */
package cn.lansabex.tms_siji.model;

public class GoToSignDriverBankCardModel {


    /**
     * url : 签署协议地址
     */

    public String url;
}
