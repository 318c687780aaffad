/*
 * Stand-in for the SmartRefreshLayout library: how a footer is drawn while it appears.
 */
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Scale
}
