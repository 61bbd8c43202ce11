/*
 * Callback contract through which the presenter reports the starting tab index.
 */
package cn.lansabex.tms_siji.ui.main;

import cn.lansabex.tms_siji.base.BaseView;

public interface MainView extends BaseView {

    void loadTabComplete(int current);
    
}
