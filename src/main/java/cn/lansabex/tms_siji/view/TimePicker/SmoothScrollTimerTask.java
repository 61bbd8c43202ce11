/*
 * Eases a LoopView toward its target position. Each call of run moves totalScrollY by a tenth of
 * the remaining offset, at least one unit, and has the view's handler redraw or select.
 */
package cn.lansabex.tms_siji.view.TimePicker;

public class SmoothScrollTimerTask implements Runnable {

	int realTotalOffset;
	int realOffset;
	int offset;
	final LoopView loopView;
	SmoothScrollTimerTask(LoopView loopView,int offset) {
		this.loopView = loopView;
		this.offset=offset;
		// Integer.MAX_VALUE marks a task that has not run yet; the first run copies offset in.
		this.realTotalOffset = Integer.MAX_VALUE;
		this.realOffset =0;
	}

	@Override
	public final void run() {
		if(realTotalOffset == Integer.MAX_VALUE){
			realTotalOffset = offset;
		}
		//把要滚动的范围细分成10小份,按10小份单位来重绘
		realOffset = (int)((float)realTotalOffset * 0.1F);
		if(realOffset == 0){
			if(realTotalOffset <0){
				realOffset = -1;
			}else{
				realOffset = 1;
			}
		}
		// Once nothing is left, the task cancels itself and posts MSG_SELECTED_ITEM. Otherwise it
		// applies one step and posts MSG_INVALIDATE.
		if(Math.abs(realTotalOffset) <=0 ){
			loopView.cancelFuture();
			loopView.handler.sendEmptyMessage(LoopView.MSG_SELECTED_ITEM);
		}else{
			loopView.totalScrollY = loopView.totalScrollY + realOffset;
			loopView.handler.sendEmptyMessage(LoopView.MSG_INVALIDATE);
			realTotalOffset = realTotalOffset - realOffset;
		}
	}
}
