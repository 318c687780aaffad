/*
 * Stand-in for the QMUI bottom sheet: a platform Dialog at the bottom of the window with one
 * tapable item (icon above text, tagged with the caller's tag) per addItem; a tap calls the
 * listener with the sheet and the item view.
 */
package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class QMUIBottomSheet extends Dialog {

    public QMUIBottomSheet(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class BottomGridSheetBuilder {

        public interface OnSheetItemClickListener {
            void onClick(QMUIBottomSheet dialog, View itemView);
        }

        private final Context context;
        private final LinearLayout items;
        private OnSheetItemClickListener listener;

        public BottomGridSheetBuilder(Context context) {
            this.context = context;
            items = new LinearLayout(context);
            items.setOrientation(LinearLayout.HORIZONTAL);
            items.setBackgroundColor(0xFFFFFFFF);
        }

        /** style (the row) is not used: all items sit in one row. */
        public BottomGridSheetBuilder addItem(int imageRes, CharSequence text, Object tag, int style) {
            TextView item = new TextView(context);
            item.setText(text);
            item.setTextColor(0xFF333333);
            item.setGravity(Gravity.CENTER);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    context.getResources().getDisplayMetrics());
            item.setPadding(pad, pad, pad, pad);
            item.setCompoundDrawablesWithIntrinsicBounds(0, imageRes, 0, 0);
            item.setTag(tag);
            items.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            return this;
        }

        public BottomGridSheetBuilder setOnSheetItemClickListener(OnSheetItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public QMUIBottomSheet build() {
            QMUIBottomSheet sheet = new QMUIBottomSheet(context);
            for (int i = 0; i < items.getChildCount(); i++) {
                items.getChildAt(i).setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onClick(sheet, v);
                    }
                });
            }
            sheet.setContentView(items);
            sheet.getWindow().setGravity(Gravity.BOTTOM);
            return sheet;
        }
    }
}
