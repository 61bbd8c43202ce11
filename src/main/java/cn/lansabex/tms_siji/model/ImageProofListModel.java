/*
 * Wraps a list of strings, and the list stays null until assigned.
 */
package cn.lansabex.tms_siji.model;

import java.util.List;

public class ImageProofListModel {
    public List<String> list;
}
