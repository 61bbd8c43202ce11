/* Stand-in for SmartRefreshLayout 1.1.x (not served here): both callbacks in one. */
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
