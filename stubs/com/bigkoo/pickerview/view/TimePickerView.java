/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), a small working replacement written
 * from the app's calls: a Dialog holding the caller's layout, whose ViewGroup R.id.timepicker gets
 * one android NumberPicker per shown column, limited to the given range.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.garrilix.wifi.R;

import java.util.Calendar;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final TimePickerBuilder config;
    private final Dialog dialog;
    /** The date shown when the picker opens, inside the range. */
    private final Calendar initial;
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];

    public TimePickerView(TimePickerBuilder config) {
        this.config = config;
        initial = config.date != null ? (Calendar) config.date.clone() : Calendar.getInstance();
        clamp(initial);
        View view = LayoutInflater.from(config.context).inflate(config.layoutRes, null);
        ViewGroup container = view.findViewById(R.id.timepicker);
        for (int i = 0; i < FIELDS.length; i++) {
            if (config.type[i]) {
                wheels[i] = wheel(i);
                container.addView(wheels[i], new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
        }
        if (config.customListener != null) {
            config.customListener.customLayout(view);
        }
        dialog = new Dialog(config.context);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(config.outSideCancelable);
    }

    /** A wheel for the column: the range's values when the columns before it agree, else all. */
    private NumberPicker wheel(int column) {
        int field = FIELDS[column];
        boolean sameAbove = config.startDate != null && config.endDate != null;
        for (int i = 0; sameAbove && i < column; i++) {
            sameAbove = config.startDate.get(FIELDS[i]) == config.endDate.get(FIELDS[i]);
        }
        int min = sameAbove ? config.startDate.get(field)
                : field == Calendar.YEAR ? initial.get(field) - 100 : initial.getActualMinimum(field);
        int max = sameAbove ? config.endDate.get(field)
                : field == Calendar.YEAR ? initial.get(field) + 100 : initial.getActualMaximum(field);
        String[] shown = new String[max - min + 1];
        for (int v = min; v <= max; v++) {
            shown[v - min] = (field == Calendar.MONTH ? v + 1 : v) + config.labels[column];
        }
        NumberPicker picker = new NumberPicker(config.context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setDisplayedValues(shown);
        picker.setValue(Math.max(min, Math.min(max, initial.get(field))));
        picker.setWrapSelectorWheel(config.cyclic);
        return picker;
    }

    private void clamp(Calendar date) {
        if (config.startDate != null && date.before(config.startDate)) {
            date.setTimeInMillis(config.startDate.getTimeInMillis());
        }
        if (config.endDate != null && date.after(config.endDate)) {
            date.setTimeInMillis(config.endDate.getTimeInMillis());
        }
    }

    /**
     * Hands the chosen date to the OnTimeSelectListener. Columns not shown keep the
     * opening date's values; a day past the month's end becomes its last day; the result is kept
     * inside the range.
     */
    public void returnData() {
        Calendar date = (Calendar) initial.clone();
        int day = wheels[2] != null ? wheels[2].getValue() : date.get(Calendar.DAY_OF_MONTH);
        date.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < FIELDS.length; i++) {
            if (wheels[i] != null && i != 2) {
                date.set(FIELDS[i], wheels[i].getValue());
            }
        }
        date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
        clamp(date);
        config.listener.onTimeSelect(date.getTime(), null);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void show() {
        dialog.show();
    }
}
