package cn.lansabex.tms_siji.model;

/**
 * An unset remove_cargo reads false, which is the cargo-not-fully-loaded case.
 */
public class CancelWaybillModel {

    /**
     * remove_cargo : true
     */

    public boolean remove_cargo;//是否可以取消货源。如果true, 代表货已装完，此时可呼叫调车接口，如果false, 代表货未装完，此时可等待。 货装完则取消的时候直接拨打客服电话

}
