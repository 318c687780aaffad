/*
 * Stand-in for the SmartRefreshLayout library: a footer shown while more is loading.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {
    View getView();
}
