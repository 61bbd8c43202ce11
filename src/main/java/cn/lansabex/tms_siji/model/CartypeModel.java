/*
 * Serializable holder of an id string and a name string, nothing more.
 */
package cn.lansabex.tms_siji.model;

import java.io.Serializable;

public class CartypeModel implements Serializable {

    public String id;
    public String name;

}
