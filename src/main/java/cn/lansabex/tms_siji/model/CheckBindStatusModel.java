package cn.lansabex.tms_siji.model;

public class CheckBindStatusModel {


    /**
     * ali_no : 支付宝账号
     * ali_nickname : 支付宝昵称
     * wechat_openid : 微信openid
     * wechat_nickname : 微信昵称
     * auth_code : 是否鉴权 0 未鉴权 1 已鉴权
     */

    public String ali_no;
    public String ali_nickname;
    public String wechat_openid;
    public String wechat_nickname;
    /**
     * Kept as text, so test for authorisation with the string "1".
     */
    public String auth_code;
}
