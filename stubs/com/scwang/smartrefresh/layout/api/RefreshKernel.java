/* Stand-in for SmartRefreshLayout 1.1.x (not served here): the handle a header or footer gets on its layout. */
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
