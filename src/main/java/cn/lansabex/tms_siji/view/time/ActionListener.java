/*
 * Callbacks receiving the dialog whose done or cancel action was chosen.
 */
package cn.lansabex.tms_siji.view.time;

public interface ActionListener {

    void onDoneClick(BaseDialogFragment dialog);

    void onCancelClick(BaseDialogFragment dialog);
}
