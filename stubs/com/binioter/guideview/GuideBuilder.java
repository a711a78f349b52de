/*
 * Stand-in for GuideView (com.binioter.guideview), a small working replacement written from the
 * app's calls: collects the settings of a guide (target, mask alpha, highlight shape, components,
 * listener) and creates the {@link Guide}.
 */
package com.binioter.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GuideBuilder {
    View target;
    int alpha = 180;
    int padding;
    int corner;
    boolean circle;
    int exitAnimationId = -1;
    boolean targetClickOnly;
    OnVisibilityChangedListener listener;
    final List<Component> components = new ArrayList<>();

    /** The view to highlight. */
    public GuideBuilder setTargetView(View view) {
        target = view;
        return this;
    }

    /** Alpha of the dark mask, 0-255. */
    public GuideBuilder setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    /** Corner radius of the highlight, px. */
    public GuideBuilder setHighTargetCorner(int corner) {
        this.corner = corner;
        return this;
    }

    /** Space between the target and the highlight edge, px. */
    public GuideBuilder setHighTargetPadding(int padding) {
        this.padding = padding;
        return this;
    }

    /** 1 = circle, otherwise a (rounded) rectangle. */
    public GuideBuilder setHighTargetGraphStyle(int style) {
        circle = style == 1;
        return this;
    }

    /** Animation played when the guide is dismissed. */
    public GuideBuilder setExitAnimationId(int animId) {
        exitAnimationId = animId;
        return this;
    }

    /**
     * true: a tap on the highlight counts as a click on the target only ({@link OnVisibilityChangedListener#onHighClick()}), not
     * as a dismissal ({@link OnVisibilityChangedListener#onDismiss()} is then not called for it).
     */
    public GuideBuilder setHighTargetClickOnly(boolean targetClickOnly) {
        this.targetClickOnly = targetClickOnly;
        return this;
    }

    /** Whether touches pass through the mask; only false (its default) is passed, so it is ignored. */
    public GuideBuilder setOutsideTouchable(boolean enable) {
        return this;
    }

    /** Whether the mask covers the target too; only false (its default) is passed, so it is ignored. */
    public GuideBuilder setOverlayTarget(boolean enable) {
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        this.listener = listener;
        return this;
    }

    /** A view shown next to the target. */
    public GuideBuilder addComponent(Component component) {
        components.add(component);
        return this;
    }

    public Guide createGuide() {
        return new Guide(this);
    }

    /** Guide events, all on the main thread. */
    public interface OnVisibilityChangedListener {
        /** The guide is on screen. */
        void onShown();

        /** The guide was dismissed by a tap. */
        void onDismiss();

        /** The highlighted target was tapped. */
        void onHighClick();

        /** A tap on the mask outside the highlight, in the library; never reported here (such a tap dismisses). */
        void onMaskClick();
    }
}
