/*
 * Public string fields for one abnormal-event record, including who handled it, when, and the
 * handling content.
 */
package cn.lansabex.tms_siji.model;

public class AbnormalDetailsModel {
    public String id;
    public String status;
    public String create_user_name;
    public String type;
    public String stage;
    public String created_at;
    public String desc;
    public String images;
    public String handle_user;
    public String handle_time;
    public String handle_content;//处理内容
}
