/*
 * Serializable holder for two strings, certify_id and return_url, exposed through plain getters
 * and setters with no checks or defaults.
 */
package cn.lansabex.tms_siji.pay;

import java.io.Serializable;

public class AlipayInit implements Serializable {
    private String certify_id;
    private String return_url;

    public String getCertify_id() {
        return certify_id;
    }

    public void setCertify_id(String certify_id) {
        this.certify_id = certify_id;
    }

    public String getReturn_url() {
        return return_url;
    }

    public void setReturn_url(String return_url) {
        this.return_url = return_url;
    }
}
