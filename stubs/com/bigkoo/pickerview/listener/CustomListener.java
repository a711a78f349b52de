/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), a small working replacement: lets the
 * caller bind its own picker layout (setLayoutRes) once it is inflated.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
