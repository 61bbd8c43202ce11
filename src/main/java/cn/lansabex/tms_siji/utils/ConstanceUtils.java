/*
 * App-wide constants: broadcast action strings, intent extra keys, payment app identifiers and
 * option arrays for vehicle kinds, vehicle lengths, vehicle types and goods types. Static lookups
 * turn numeric order and trip status codes into text. The three order lookups share one scale
 * running from 0 to 110 in steps of 10, and any other code returns an empty string. getStatusName
 * names the state, getBtnName gives the action label for it, and getBtnNameDesc gives the hint
 * that goes with that action.
 */
package cn.lansabex.tms_siji.utils;

public class ConstanceUtils {

    //微信支付
    public static final String PAY_SUCCESS = "zhidanhyb.siji.wxpay.success";
    /**
     * A broadcast only reaches its receiver when both sides use exactly the same action string.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "zhidanhyb.chengyun.MESSAGE_RECEIVED_ACTION";
    public static final String MESSAGE_RECEIVED_ACTION_NOTIFY = "zhidanhyb.chengyun.MESSAGE_RECEIVED_ACTION_NOTIFY";
    public static final String MESSAGE_RECEIVED_ACTION_CLOSE = "zhidanhyb.chengyun.MESSAGE_RECEIVED_ACTION_CLOSE";
    public static final String JPUSH_CONNECTED_REGISTER_ID = "zhidanhyb.tms.siji.rid";
    public static final String REFRESH_USERINFO = "zhidanhyb.siji.refresh.userinfo";
    /**
     * These three keys name the title, message and extras values carried inside a message.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    public static final String PAY_FAILED = "zhidanhyb.siji.wxpay.failed";

    // 微信AppId
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String APP_KEY = "YOUR_WECHAT_APP_KEY";

    //是否展开更多
    public final static int moreIndex = 3;


    /**
     * The action string for a sign result broadcast.
     */
    public static final String sign_result = "zhidanhyb.chengyun.sign.result";

    // For refresh the main list.
    public static final String SUPEI_UPDATE_MAIN_LIST_ACTION = "zhidanhyb.siji.SUPEI_UPDATE_MAIN_LIST_ACTION";

    /**
     * These arrays are public and not final, so any caller can reassign them or change an entry
     * for the whole process.
     */
    public static String[] all = {"小型面包", "中型面包", "小型货车", "中型货车", "大型货车", };
    /**
     * Fourteen values kept as strings in ascending order from "4.2" to "17.5". The trailing comma
     * in length2 adds no element, so both arrays hold the same 14 values.
     */
    public static String[] length = {"4.2", "5", "6.2", "6.8", "7.7", "8.2", "8.7", "9.6", "11.7", "12.5", "13", "15", "16", "17.5"};
    public static String[] length2 = {"4.2", "5", "6.2", "6.8", "7.7", "8.2", "8.7", "9.6", "11.7", "12.5", "13", "15", "16", "17.5", };
    public static String[] type = {"爬梯车", "高栏", "平板", "厢式", "高低板", "保温", "冷藏", "危险品", "自卸", "面包车", "棉被车"};
    /**
     * goodsType and goodsTypeId are parallel arrays of 17 entries, matched by index. For example,
     * index 0 pairs "泡货" with "1" and index 16 pairs "钢材" with "145", so adding or reordering
     * entries in one array means changing the other the same way.
     */
    public static String[] goodsType = {"泡货", "植物", "动物", "食品", "设备", "百货", "建材", "木材", "石材", "饮料", "化工", "果蔬", "煤油", "家具", "肥料", "粮食","钢材",};
    public static String[] goodsTypeId = {"1", "6", "13", "20", "31", "42", "56", "65", "73", "82", "90", "102", "112", "118","129", "136", "145"};

    /**
     * Several states share a label: 50 and 60 both return "确认结清", and 70 and 80 both return "评价".
     * Codes 0, 90, 100, 110 and any unknown code return "".
     */
    public static String getBtnName(int statu) {
        if (statu == 0) {
            return "";//"无效";
        } else if (statu == 10) {
            return "接单";//"待接单";
        } else if (statu == 20) {
            return "联系货主";//"待联系";
        } else if (statu == 30) {
            return "确认装货";//"待装货";
        } else if (statu == 40) {
            return "确认完成";//"待完成";
        } else if (statu == 50) {
            return "确认结清";//"待收货";
        } else if (statu == 60) {
            return "确认结清";//"待结清";
        } else if (statu == 70) {
            return "评价";//"待评价";
        } else if (statu == 80) {
            return "评价";//"待司机评价";
        } else if (statu == 90) {
            return "";//"待货主评价";
        } else if (statu == 100) {
            return "";//"已评价";
        } else if (statu == 110) {
            return "";//"已取消";
        } else {
            return "";
        }
    }

    /**
     * Paired with getBtnName by code, but 10 returns "" here even though its button label is "接单".
     * Codes 50 and 60 share a hint, and so do 70 and 80.
     */
    public static String getBtnNameDesc(int statu) {
        if (statu == 0) {
            return "";//"无效";
        } else if (statu == 10) {
            return "";//"待接单";
        } else if (statu == 20) {
            return "请马上致电客户，确认服务";//"待联系";
        } else if (statu == 30) {
            return "装好货，出发前请按确认避免客户取消订单";//"待装货";
        } else if (statu == 40) {
            return "完成任务，请确认完成，好让客户放心";//"待完成";
        } else if (statu == 50) {
            return "如收到货主付款，请确认结清";//"待收货";
        } else if (statu == 60) {
            return "如收到货主付款，请确认结清";//"待结清";
        } else if (statu == 70) {
            return "评价本次服务";//"待评价";
        } else if (statu == 80) {
            return "评价本次服务";//"待司机评价";
        } else if (statu == 90) {
            return "";//"待货主评价";
        } else if (statu == 100) {
            return "";//"已评价";
        } else if (statu == 110) {
            return "";//"已取消";
        } else {
            return "";
        }
    }

    /**
     * Every code from 0 to 110 in steps of 10 has a non-empty name here. For example, 110 gives
     * "已取消", while 115 falls through to "".
     */
    public static String getStatusName(int statu) {
        if (statu == 0) {
            return "无效";
        } else if (statu == 10) {
            return "待接单";
        } else if (statu == 20) {
            return "待联系";
        } else if (statu == 30) {
            return "待装货";
        } else if (statu == 40) {
            return "待完成";
        } else if (statu == 50) {
            return "待收货";
        } else if (statu == 60) {
            return "待结清";
        } else if (statu == 70) {
            return "待评价";
        } else if (statu == 80) {
            return "待司机评价";
        } else if (statu == 90) {
            return "待货主评价";
        } else if (statu == 100) {
            return "已评价";
        } else if (statu == 110) {
            return "已取消";
        } else {
            return "";
        }
    }


    /**
     * Trip codes use their own scale from 10 to 40, so the same number means something different
     * from the order status lookups. For example, 40 is "已取消" here but "待完成" there.
     */
    public static String getTripStatus(int statu) {
        if (statu == 10) {
            return "进行中";
        } else if (statu == 20) {
            return "运送中";
        } else if (statu == 30) {
            return "已完成";
        } else if (statu == 40) {
            return "已取消";
        } else {
            return "";
        }
    }
    /**
     * The file name under which the downloaded APK is saved.
     */
    public static String downloadApkFileName = "huounbao_tms_siji.apk";// 下载APK文件名
}
