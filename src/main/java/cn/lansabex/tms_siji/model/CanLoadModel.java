/*
 * Serializable summary of one pooled-load point: its number, numeric id, pickup flag and status
 * code.
 */
package cn.lansabex.tms_siji.model;

import java.io.Serializable;

public class CanLoadModel implements Serializable {


    /**
     * cargo_loading_sn : 拼车号
     * cargo_loading_id : 拼车id（装车点id）
     * is_take
     * 是否提货：-1=否；1=是；2=已完成
     */

    public String cargo_loading_sn;//拼车号
    public int cargo_loading_id;//拼车id（装车点id）
    public int is_take; // 是否提货：-1=否；1=是；2=已完成
    public int status; //状态：1=待提货；2=待装货；3=已完成

    /**
     * Prints all four fields, starting with the id.
     */
    @Override
    public String toString() {
        return "CanLoadModel{" +
                "cargo_loading_id=" + cargo_loading_id +
                ", cargo_loading_sn='" + cargo_loading_sn + '\'' +
                ", is_take=" + is_take +
                ", status=" + status +
                '}';
    }
}
