/*
 * Stand-in for GuideView (com.binioter.guideview), a small working replacement: a view shown next
 * to the highlighted target of a guide.
 */
package com.binioter.guideview;

import android.view.LayoutInflater;
import android.view.View;

/**
 * A view placed beside the guide's target: {@link #getAnchor()} says on which side of the target,
 * {@link #getFitPosition()} how it lines up with the target along that side, and the offsets (dp)
 * move it from there.
 */
public interface Component {
    int ANCHOR_LEFT = 1;
    int ANCHOR_RIGHT = 2;
    int ANCHOR_BOTTOM = 4;
    int ANCHOR_TOP = 8;
    /** Over the target itself. */
    int ANCHOR_OVER = 16;

    /** Lined up with the target's left (or top) edge. */
    int FIT_START = 32;
    /** Lined up with the target's right (or bottom) edge. */
    int FIT_END = 48;
    /** Centred on the target. */
    int FIT_CENTER = 16;

    View getView(LayoutInflater inflater);

    int getAnchor();

    int getFitPosition();

    int getXOffset();

    int getYOffset();
}
