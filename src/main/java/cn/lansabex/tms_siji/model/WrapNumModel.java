package cn.lansabex.tms_siji.model;

import java.util.ArrayList;

/**
 * A page of a list answer: the total count and the items. The list is an ArrayList so callers can
 * put it into an Intent as a Serializable.
 */
public class WrapNumModel<T> {
    public int num;
    public ArrayList<T> list;

    public ArrayList<T> getList() {
        return list;
    }
}
