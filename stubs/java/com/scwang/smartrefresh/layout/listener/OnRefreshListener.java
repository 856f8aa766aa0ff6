/* Stand-in for SmartRefreshLayout 1.0.x (not served by a registry): called on a pull down at the top. */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
