/*
 * Serializable holder of a text check status; the field is package-private, so outside code uses
 * the accessors.
 */
package cn.lansabex.tms_siji.model;

import java.io.Serializable;

public class AuthBaseInfo implements Serializable {
    String check_status;

    public String getCheck_status() {
        return check_status;
    }

    public void setCheck_status(String check_status) {
        this.check_status = check_status;
    }
}
