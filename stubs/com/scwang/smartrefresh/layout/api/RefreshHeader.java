/* Stand-in for SmartRefreshLayout 1.1.x (not served here): the header type. */
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
}
