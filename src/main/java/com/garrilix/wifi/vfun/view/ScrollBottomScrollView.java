package com.garrilix.wifi.vfun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.garrilix.wifi.listener.ActionCallback;

/**
 * ScrollView that tells its listener once when its content's bottom is in view: after a scroll,
 * or at a full scroll that has nothing left to scroll. Each listener is told at most once.
 */
public class ScrollBottomScrollView extends ScrollView {

    public ActionCallback listener;

    public ScrollBottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollEndListener(ActionCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        checkEnd();
    }

    @Override
    public boolean fullScroll(int direction) {
        boolean moved = super.fullScroll(direction);
        checkEnd();
        return moved;
    }

    private void checkEnd() {
        View child = getChildAt(0);
        if (listener != null && child != null && child.getBottom() <= getHeight() + getScrollY()) {
            ActionCallback endListener = listener;
            listener = null;
            endListener.onAction();
        }
    }
}
