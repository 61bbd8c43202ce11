package cn.lansabex.tms_siji.model;

import java.io.Serializable;

/**
 * A point of an order's route (OrderDetailsModel.path). Serializable because the order is.
 */
public class AddressModel implements Serializable {
}
