/*
 * Builds one span-styled string and sets it on a TextView, giving the highlighted range its own
 * color and size.
 */
package com.garrilix.wifi.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.widget.TextView;

/** Styled text. */
public class SpanUtils {

    /**
     * Sets text on textView with text[start, end) in color at size × scale sp (10 and 0.8f
     * give 8sp).
     */
    public static void highlight(Context context, TextView textView, String text, int start, int end,
                                 int size, int color, float scale) {
        SpannableString span = new SpannableString(text);
        // The sp size is converted to pixels using the font scale and then truncated, because
        // AbsoluteSizeSpan(int) expects pixels.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size * scale,
                context.getResources().getDisplayMetrics());
        // Both spans cover the same range; start and end must lie within text, with start not
        // after end, or setSpan throws.
        span.setSpan(new AbsoluteSizeSpan(px), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);
    }
}
