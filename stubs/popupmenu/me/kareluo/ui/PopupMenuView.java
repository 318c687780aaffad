/*
 * Stand-in for the PopupMenuView library: a platform PopupWindow under the anchor with one text
 * per OptionMenu; a tap calls the listener with the entry's position, and the menu closes when
 * the listener returns true.
 */
package me.kareluo.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

public class PopupMenuView extends PopupWindow {

    public interface OnOptionMenuClickListener {
        boolean onOptionMenuClick(int position, OptionMenu menu);
    }

    private final Context context;
    private final LinearLayout menuLayout;
    private OnOptionMenuClickListener listener;

    public PopupMenuView(Context context) {
        super(context);
        this.context = context;
        menuLayout = new LinearLayout(context);
        menuLayout.setOrientation(LinearLayout.HORIZONTAL);
        setContentView(menuLayout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0xFF333333));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setMenuItems(List<OptionMenu> menus) {
        menuLayout.removeAllViews();
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        for (int i = 0; i < menus.size(); i++) {
            final int position = i;
            final OptionMenu menu = menus.get(i);
            TextView item = new TextView(context);
            item.setText(menu.getTitle());
            item.setTextColor(0xFFFFFFFF);
            item.setPadding(pad, pad, pad, pad);
            item.setOnClickListener(v -> {
                if (listener != null && listener.onOptionMenuClick(position, menu)) {
                    dismiss();
                }
            });
            menuLayout.addView(item);
        }
    }

    public void setOnMenuClickListener(OnOptionMenuClickListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        // Always opens below the anchor with a flat dark background; the library draws a bubble
        // with an arrow and can place it on another side of the anchor.
        showAsDropDown(anchor);
    }
}
