/*
 * Pairs an unread count, held as a string, with a NewMessageModel through getters and setters; it
 * is serializable, so it can move as one object.
 */
package cn.lansabex.tms_siji.model;

import java.io.Serializable;

public class SystemMsgModel implements Serializable {
    String unread_sum;
    NewMessageModel new_msg;


    public String getUnread_sum() {
        return unread_sum;
    }

    public void setUnread_sum(String unread_sum) {
        this.unread_sum = unread_sum;
    }

    public NewMessageModel getNew_msg() {
        return new_msg;
    }

    public void setNew_msg(NewMessageModel new_msg) {
        this.new_msg = new_msg;
    }
}
