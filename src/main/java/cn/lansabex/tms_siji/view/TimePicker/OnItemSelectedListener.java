/*
 * Callback that reports a selected item by its integer position.
 */
package cn.lansabex.tms_siji.view.TimePicker;

public interface OnItemSelectedListener {
    void onItemSelected(int pos);
}
