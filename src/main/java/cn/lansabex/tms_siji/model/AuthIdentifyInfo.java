package cn.lansabex.tms_siji.model;

/**
 * ID-card recognition result of /discern (tag 1). The front gives name and identity_num, the back
 * gives the validity dates. IdentityCardActivity copies the values into its own screen model.
 */
public class AuthIdentifyInfo {
    public String name; //姓名
    public String identity_num; //身份证号
    public String valid_from; //有效期自
    public String valid_to; //有效期至
}
