/* Stand-in for JTabLayout (not served here): one tab of a JTabLayout. */
package com.liang.jtablayout.tab;

public interface Tab {

    /** Index of this tab, which is also the index of its pager page. */
    int getPosition();
}
