package cn.lansabex.tms_siji.model;

import java.io.Serializable;

/**
 * The newest message of a message list (OrderMsgModel/SystemMsgModel.new_msg). Serializable
 * because its holders are.
 */
public class NewMessageModel implements Serializable {
}
