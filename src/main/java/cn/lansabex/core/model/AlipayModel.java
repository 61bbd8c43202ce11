package cn.lansabex.core.model;

/**
 * Alipay order; sign is the whole signed order string handed to PayTask.payV2.
 */
public class AlipayModel {

    private String sign;

    public String getSign() {
        return sign;
    }
}
