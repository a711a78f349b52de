/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), a small working replacement: receives
 * the date chosen in a TimePickerView.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    /** Called on the main thread; v is the view the picker was shown for (none here: null). */
    void onTimeSelect(Date date, View v);
}
