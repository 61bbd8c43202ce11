package cn.lansabex.tms_siji.model;

import java.io.Serializable;

/**
 * One feedback the driver sent, with the reply. Times are second timestamps kept as strings;
 * is_handle "0" means not answered yet.
 */
public class QuestionListItemModel implements Serializable {
    private String content; //反馈内容
    private String mobile; //联系电话
    private String reply; //回复内容
    private String created_at; //反馈时间
    private String handle_time; //回复时间
    private String is_handle; //0 未处理 1 已处理

    public String getContent() {
        return content;
    }

    public String getMobile() {
        return mobile;
    }

    public String getReply() {
        return reply;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getHandle_time() {
        return handle_time;
    }

    public String getIs_handle() {
        return is_handle;
    }
}
