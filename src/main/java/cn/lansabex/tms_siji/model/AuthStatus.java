/*
 * Carries a validity check result: an int status, a date range as yyyy-MM-dd strings and a reason,
 * on top of the fields of WithMsgModel.
 */
package cn.lansabex.tms_siji.model;

import cn.lansabex.core.model.WithMsgModel;

import java.io.Serializable;

public class AuthStatus extends WithMsgModel implements Serializable {

    /**
     * 状态 1=有效; 3=已过期
     */
    public int check_status;
    /**
     * 有效期--开始 yyyy-MM-dd
     */
    public String valid_from;
    /**
     * 有效期--结束 yyyy-MM-dd
     */
    public String valid_to;
    /**
     * 原因
     */
    public String pre_err;

    public int getCheck_status() {
        return check_status;
    }

    public void setCheck_status(int check_status) {
        this.check_status = check_status;
    }

    /**
     * Prints only the four fields declared here, not inherited ones.
     */
    @Override
    public String toString() {
        return "AuthStatus{" +
                "check_status=" + check_status +
                ", valid_from='" + valid_from + '\'' +
                ", valid_to='" + valid_to + '\'' +
                ", pre_err='" + pre_err + '\'' +
                '}';
    }
}
