package cn.lansabex.tms_siji.model;

import java.io.Serializable;

/**
 * One goods line of a waybill (index/goodsDetails, and WaybillInfoModel.details). Serializable
 * because WaybillInfoModel is passed as a Serializable extra with this list inside.
 */
public class GoodsDetailsModel implements Serializable {
    private String name; //货物名称
    private String category; //货物类型
    private String unit; //单位
    private String unit_price; //单价
    private double unit_num; //数量
    private double unit_weight; //单位重量
    private double goods_weight; //货物重量

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public String getUnit() {
        return unit;
    }

    public String getUnit_price() {
        return unit_price;
    }

    public double getUnit_num() {
        return unit_num;
    }

    public double getUnit_weight() {
        return unit_weight;
    }

    public double getGoods_weight() {
        return goods_weight;
    }
}
