/* Stand-in for PagerBottomTabStrip 2.x (not served here): told when the selected tab changes, or
 * when the selected tab is tapped again. */
package me.majiajie.pagerbottomtabstrip.listener;

public interface OnTabItemSelectedListener {

    void onSelected(int index, int old);

    void onRepeat(int index);
}
