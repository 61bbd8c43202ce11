/*
 * A Runnable that, when run, passes the given LoopView's selected index to that view's
 * item-selected listener.
 */
package cn.lansabex.tms_siji.view.TimePicker;

public class OnItemSelectedRunnable implements Runnable {
    final LoopView loopView;

    OnItemSelectedRunnable(LoopView loopview) {
        loopView = loopview;
    }

    @Override
    public final void run() {
        loopView.onItemSelectedListener.onItemSelected(loopView.getSelectedItem());
    }
}
