/*
 * Stand-in for the SmartRefreshLayout library: what the callers use of the refresh layout
 * (implemented by SmartRefreshLayout).
 */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    void setPrimaryColors(int... colors);

    void setRefreshFooter(RefreshFooter footer);

    void setOnRefreshListener(OnRefreshListener listener);

    void setOnLoadmoreListener(OnLoadmoreListener listener);

    void finishRefresh();

    void finishLoadmore();

    /** Finishes the load-more after delayed milliseconds. */
    void finishLoadmore(int delayed);
}
