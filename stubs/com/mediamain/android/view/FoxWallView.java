/*
 * Stand-in for the Tuia ad SDK's FoxWallView (com.mediamain.android.view), a plain stand-in: an
 * empty view where the ad wall would be; no ads are fetched or shown.
 */
package com.mediamain.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class FoxWallView extends View {
    public FoxWallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
