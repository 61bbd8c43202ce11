/*
 * Contract for views to show and hide a loading indicator.
 */
package cn.lansabex.tms_siji.base;

public interface BaseView {

    void onProgressStart();

    void  onProgressEnd();
}
