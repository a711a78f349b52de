/*
 * Stand-in for GuideView (com.binioter.guideview), a small working replacement: a view shown next
 * to the highlighted target of a guide.
 */
package com.binioter.guideview;

import android.view.LayoutInflater;
import android.view.View;

/**
 * A view placed below or above the guide's target ({@link #getAnchor()}), lined up with the
 * target's left edge or centred on it ({@link #getFitPosition()}); the offsets (dp) move it from
 * there.
 */
public interface Component {
    int ANCHOR_BOTTOM = 4;
    int ANCHOR_TOP = 8;

    /** Lined up with the target's left edge. */
    int FIT_START = 32;
    /** Centred on the target. */
    int FIT_CENTER = 16;

    View getView(LayoutInflater inflater);

    int getAnchor();

    int getFitPosition();

    int getXOffset();

    int getYOffset();
}
