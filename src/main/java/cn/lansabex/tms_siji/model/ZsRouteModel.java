package cn.lansabex.tms_siji.model;

import java.io.Serializable;

/**
 * A route entry of an order-list item (ZSOrderListModel.route). Serializable because the item is.
 */
public class ZsRouteModel implements Serializable {
}
