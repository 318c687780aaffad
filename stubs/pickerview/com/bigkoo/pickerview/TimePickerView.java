/*
 * Stand-in for the Android-PickerView library: the time picker, a platform Dialog with a title
 * bar (cancel, title, submit) and one platform NumberPicker wheel per field that setType turns
 * on (year, month, day, hour, minute, second), each followed by its label. Submit hands the
 * chosen date to the listener, kept within setRangDate's range; fields without a wheel keep
 * setDate's values (the current time by default).
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends Dialog {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Builder builder;
    /** One wheel per field of FIELDS, null where setType hides it. Months show as 1..12. */
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
    private Calendar date = Calendar.getInstance();

    private TimePickerView(Builder b) {
        super(b.context);
        builder = b;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = b.context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(b.titleBgColor);
        TextView cancel = barText(b.cancelText, b.cancelColor, b.titleSize);
        TextView title = barText(b.titleText, b.titleColor, b.titleSize);
        title.setGravity(Gravity.CENTER);
        TextView submit = barText(b.submitText, b.submitColor, b.titleSize);
        cancel.setOnClickListener(v -> dismiss());
        submit.setOnClickListener(this::submit);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar);

        LinearLayout wheelRow = new LinearLayout(context);
        wheelRow.setGravity(Gravity.CENTER);
        wheelRow.setBackgroundColor(b.bgColor);
        // The month wheel always runs 1..12 and the day wheel 1..31, whatever the year, month or
        // range, whereas the library narrows its wheels to the chosen month's days and to
        // setRangDate; here submit corrects the result instead.
        int[][] ranges = {
                {b.startDate != null ? b.startDate.get(Calendar.YEAR) : 1900,
                        b.endDate != null ? b.endDate.get(Calendar.YEAR) : 2100},
                {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < FIELDS.length; i++) {
            if (!b.type[i]) {
                continue;
            }
            NumberPicker wheel = new NumberPicker(context);
            wheel.setMinValue(ranges[i][0]);
            wheel.setMaxValue(ranges[i][1]);
            wheel.setWrapSelectorWheel(b.cyclic);
            wheels[i] = wheel;
            wheelRow.addView(wheel);
            if (b.labels != null) {
                TextView label = new TextView(context);
                label.setText(b.labels[i]);
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, b.contentSize);
                wheelRow.addView(label);
            }
        }
        root.addView(wheelRow);
        setContentView(root);
        setCanceledOnTouchOutside(b.outSideCancelable);
        // When isDialog is false the library lays the picker over the activity's own view; here it
        // stays a Dialog, only moved to the bottom of the screen.
        if (!b.isDialog) {
            getWindow().setGravity(Gravity.BOTTOM);
        }
        setDate(date);
    }

    private TextView barText(String text, int color, int size) {
        TextView view = new TextView(builder.context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                builder.context.getResources().getDisplayMetrics());
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    /** Puts the wheels on the given time. */
    public void setDate(Calendar date) {
        this.date = (Calendar) date.clone();
        for (int i = 0; i < FIELDS.length; i++) {
            if (wheels[i] != null) {
                wheels[i].setValue(date.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0));
            }
        }
    }

    private void submit(View v) {
        Calendar chosen = (Calendar) date.clone();
        int day = wheels[2] != null ? wheels[2].getValue() : chosen.get(Calendar.DAY_OF_MONTH);
        chosen.set(Calendar.DAY_OF_MONTH, 1);
        if (wheels[0] != null) {
            chosen.set(Calendar.YEAR, wheels[0].getValue());
        }
        if (wheels[1] != null) {
            chosen.set(Calendar.MONTH, wheels[1].getValue() - 1);
        }
        // The day is capped only after year and month are set, with day 1 set meanwhile so a month
        // change cannot roll over: day 31 picked with February 2023 gives the 28th, a day the
        // library's wheel would not have offered.
        chosen.set(Calendar.DAY_OF_MONTH, Math.min(day, chosen.getActualMaximum(Calendar.DAY_OF_MONTH)));
        for (int i = 3; i < FIELDS.length; i++) {
            if (wheels[i] != null) {
                chosen.set(FIELDS[i], wheels[i].getValue());
            }
        }
        // The range is applied only here, after the wheels are read: a time outside it becomes the
        // start or end Calendar exactly as given, seconds included.
        if (builder.startDate != null && chosen.before(builder.startDate)) {
            chosen = (Calendar) builder.startDate.clone();
        }
        if (builder.endDate != null && chosen.after(builder.endDate)) {
            chosen = (Calendar) builder.endDate.clone();
        }
        builder.listener.onTimeSelect(chosen.getTime(), v);
        dismiss();
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private String cancelText;
        private String submitText;
        private String titleText;
        private int contentSize = 17;
        private int titleSize = 15;
        private boolean outSideCancelable = true;
        private boolean cyclic;
        private int titleColor = 0xFF000000;
        private int submitColor = 0xFF008CE6;
        private int cancelColor = 0xFF008CE6;
        private int titleBgColor = 0xFFF5F5F5;
        private int bgColor = 0xFFFFFFFF;
        private Calendar startDate;
        private Calendar endDate;
        private String[] labels;
        private boolean isDialog;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setSubmitText(String submitText) {
            this.submitText = submitText;
            return this;
        }

        public Builder setContentSize(int contentSize) {
            this.contentSize = contentSize;
            return this;
        }

        public Builder setTitleSize(int titleSize) {
            this.titleSize = titleSize;
            return this;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public Builder setOutSideCancelable(boolean outSideCancelable) {
            this.outSideCancelable = outSideCancelable;
            return this;
        }

        public Builder isCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public Builder setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Builder setSubmitColor(int submitColor) {
            this.submitColor = submitColor;
            return this;
        }

        public Builder setCancelColor(int cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }

        public Builder setTitleBgColor(int titleBgColor) {
            this.titleBgColor = titleBgColor;
            return this;
        }

        public Builder setBgColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        /** The platform wheel (API 19) has no text colour setter: kept out. */
        public Builder setTextColorCenter(int color) {
            return this;
        }

        /** The platform wheel (API 19) has no text colour setter: kept out. */
        public Builder setTextColorOut(int color) {
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins,
                                String seconds) {
            labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        /** Each wheel has its label beside it either way. */
        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        public Builder isDialog(boolean isDialog) {
            this.isDialog = isDialog;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
