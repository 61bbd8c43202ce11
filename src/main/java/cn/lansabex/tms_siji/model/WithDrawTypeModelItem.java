/*
 * Plain record of eight public String fields, money and waybill_count included, so any numbers
 * must be parsed by callers.
 */
package cn.lansabex.tms_siji.model;

public class WithDrawTypeModelItem{

    public String cargo_loading_sn;
    public String destination_area;
    public String departure_place_area;
    public String departure_place;
    public String money;
    public String waybill_count;
    public String destination;
    public String licence_plate;
}
