/*
 * Carries unread counters as strings, plus a list of message items and a driver info object. Each
 * getter turns its counter into an int, returning 0 for null or empty text.
 */
package cn.lansabex.tms_siji.model;

import android.text.TextUtils;

import java.util.List;

public class MessageModel {

    public TakeHomeModel.DriverInfo driverInfo;

    public String sysCount; //系统消息数量
    public String auditCount; //派单 审核 角标
    public String cargoCount;//货源 撮合中、待确认、已锁定、审核中、已提货、已签收 、已卸车、履约收货 角标
    public String noticeCount;
    public List<MessageItem> result;

    public int getSysCount() {
        // Any other non-numeric text, such as "3a" or " 5", makes Integer.parseInt throw
        // NumberFormatException, while "12" returns 12.
        return TextUtils.isEmpty(sysCount) ? 0 : Integer.parseInt(sysCount);
    }

    public int getAuditCount() {
        return TextUtils.isEmpty(auditCount) ? 0 : Integer.parseInt(auditCount);
    }

    public int getCargoCount() {
        return TextUtils.isEmpty(cargoCount) ? 0 : Integer.parseInt(cargoCount);
    }

    public int getNoticeCount() {
        return TextUtils.isEmpty(noticeCount) ? 0 : Integer.parseInt(noticeCount);
    }


    /**
     * A plain holder with no equality defined, so items compare by reference.
     */
    public static class MessageItem {
        public String user_id;

        public int handler_id; //签收人（操作人员）ID
        public String handler_name;
        public String id;
        public String type;
        public String title;
        public String intro;
        public String content;
        public String is_read;

        public String client;
        public String created_at;
        public String read_time;
        public boolean new_cargo;  //是否是接了运单
        public String link_code;
        public String link_params;

    }
}
