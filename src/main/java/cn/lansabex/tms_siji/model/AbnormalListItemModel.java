package cn.lansabex.tms_siji.model;

/**
 * List row; stage and status stay strings, so their codes compare as text.
 */
public class AbnormalListItemModel {

    /**
     * id : 5d498db76622f51c3525174f
     * status : 1
     * stage : 3
     */

    public String id;
    public String stage;// 1取消运单 2退运 3其他
    public String status;//状态 -1拒绝 0未处理 1已处理
}
