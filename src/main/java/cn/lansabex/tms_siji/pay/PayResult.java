package cn.lansabex.tms_siji.pay;

import java.util.Map;

/**
 * Result map of an Alipay payV2 call: resultStatus ("9000" = paid), result (the signed answer to
 * verify on the server).
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
