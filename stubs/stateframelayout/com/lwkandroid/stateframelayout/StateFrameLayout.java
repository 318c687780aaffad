/*
 * Stand-in for the StateFrameLayout library: a FrameLayout around the layout's content.
 * changeState(EMPTY) hides the content and shows a "no data" text; any other state (the callers
 * use SUCCESS) shows the content.
 */
package com.lwkandroid.stateframelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class StateFrameLayout extends FrameLayout {
    public static final int EMPTY = 3;
    public static final int SUCCESS = 5;

    private TextView emptyView;

    public StateFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void changeState(int state) {
        if (emptyView == null) {
            emptyView = new TextView(getContext());
            emptyView.setText("暂无数据");
            emptyView.setTextColor(0xFF999999);
            emptyView.setGravity(Gravity.CENTER);
            addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean visible = child == emptyView ? state == EMPTY : state != EMPTY;
            child.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
