package cn.lansabex.tms_siji.pay;

/**
 * Answer of finance/alipayQuery: whether the Alipay identity check of a certify_id passed
 * (flag "1").
 */
public class AlipayQuery {
    private String flag;

    public String getFlag() {
        return flag;
    }
}
