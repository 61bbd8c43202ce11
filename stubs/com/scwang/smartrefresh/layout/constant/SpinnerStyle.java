/* Stand-in for SmartRefreshLayout 1.1.x (not served here): how a header or footer moves while pulled. */
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate,
    Scale
}
