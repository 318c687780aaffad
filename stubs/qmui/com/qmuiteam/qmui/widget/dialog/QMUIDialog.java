/*
 * Stand-in for the QMUI dialog widgets: a platform Dialog holding a title, the builder's content
 * (message, edit text or menu items) and a row of actions. An action or item calls back its
 * listener with the dialog and its index; the listener decides whether to dismiss.
 */
package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class QMUIDialog extends Dialog {

    /**
     * This stub uses the platform's default dialog theme with the title bar removed, whereas
     * QMUI's own QMUIDialog(Context) applies the library's dialog style.
     */
    public QMUIDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    @SuppressWarnings("unchecked")
    public abstract static class QMUIDialogBuilder<T extends QMUIDialogBuilder<T>> {
        protected final Context mContext;
        private final TextView titleView;
        private final List<CharSequence> actionTexts = new ArrayList<>();
        private final List<QMUIDialogAction.ActionListener> actionListeners = new ArrayList<>();

        public QMUIDialogBuilder(Context context) {
            mContext = context;
            titleView = new TextView(context);
            titleView.setSingleLine(true);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            titleView.setTextColor(0xFF000000);
            titleView.setVisibility(View.GONE);
        }

        public T setTitle(String title) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
            return (T) this;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public T addAction(String text, QMUIDialogAction.ActionListener listener) {
            actionTexts.add(text);
            actionListeners.add(listener);
            return (T) this;
        }

        /** The view between the title and the actions. */
        protected abstract View onCreateContent(QMUIDialog dialog);

        public QMUIDialog show() {
            QMUIDialog dialog = new QMUIDialog(mContext);
            int pad = dp(mContext, 16);
            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, pad / 2);
            root.addView(titleView);
            root.addView(onCreateContent(dialog));
            if (!actionTexts.isEmpty()) {
                LinearLayout actions = new LinearLayout(mContext);
                actions.setOrientation(LinearLayout.HORIZONTAL);
                for (int i = 0; i < actionTexts.size(); i++) {
                    final int index = i;
                    Button button = new Button(mContext);
                    button.setText(actionTexts.get(i));
                    button.setOnClickListener(v -> actionListeners.get(index).onClick(dialog, index));
                    actions.addView(button, new LinearLayout.LayoutParams(0,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                }
                root.addView(actions);
            }
            dialog.setContentView(root);
            dialog.show();
            return dialog;
        }
    }

    public static class MessageDialogBuilder extends QMUIDialogBuilder<MessageDialogBuilder> {
        private CharSequence message;

        public MessageDialogBuilder(Context context) {
            super(context);
        }

        public MessageDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        @Override
        protected View onCreateContent(QMUIDialog dialog) {
            TextView messageView = new TextView(mContext);
            messageView.setText(message);
            messageView.setTextColor(0xFF333333);
            messageView.setPadding(0, dp(mContext, 12), 0, dp(mContext, 12));
            return messageView;
        }
    }

    public static class EditTextDialogBuilder extends QMUIDialogBuilder<EditTextDialogBuilder> {
        private final EditText editText;

        public EditTextDialogBuilder(Context context) {
            super(context);
            editText = new EditText(context);
        }

        public EditTextDialogBuilder setPlaceholder(String placeholder) {
            editText.setHint(placeholder);
            return this;
        }

        public EditTextDialogBuilder setInputType(int inputType) {
            editText.setInputType(inputType);
            return this;
        }

        public EditText getEditText() {
            return editText;
        }

        @Override
        protected View onCreateContent(QMUIDialog dialog) {
            return editText;
        }
    }

    public static class MenuDialogBuilder extends QMUIDialogBuilder<MenuDialogBuilder> {
        private final List<CharSequence> items = new ArrayList<>();
        private final List<DialogInterface.OnClickListener> listeners = new ArrayList<>();

        public MenuDialogBuilder(Context context) {
            super(context);
        }

        public MenuDialogBuilder addItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            for (CharSequence item : items) {
                this.items.add(item);
                listeners.add(listener);
            }
            return this;
        }

        @Override
        protected View onCreateContent(QMUIDialog dialog) {
            LinearLayout list = new LinearLayout(mContext);
            list.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < items.size(); i++) {
                final int which = i;
                TextView item = new TextView(mContext);
                item.setText(items.get(i));
                item.setTextColor(0xFF333333);
                item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                item.setPadding(0, dp(mContext, 12), 0, dp(mContext, 12));
                item.setOnClickListener(v -> listeners.get(which).onClick(dialog, which));
                list.addView(item);
            }
            return list;
        }
    }
}
