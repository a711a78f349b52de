/*
 * Stand-in for GuideView (com.binioter.guideview), a small working replacement written from the
 * app's calls: collects the settings of a guide (target, mask alpha, highlight shape, components,
 * listener) and creates the {@link u727} guide. Member names are the obfuscated ones the app calls.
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
    u172 listener;
    final List<Component> components = new ArrayList<>();

    /** setTargetView: the view to highlight. */
    public GuideBuilder ر(View view) {
        target = view;
        return this;
    }

    /** setAlpha: alpha of the dark mask, 0-255. */
    public GuideBuilder ۯ(int alpha) {
        this.alpha = alpha;
        return this;
    }

    /** setHighTargetCorner: corner radius of the highlight, px. */
    public GuideBuilder ʮ(int corner) {
        this.corner = corner;
        return this;
    }

    /** setHighTargetPadding: space between the target and the highlight edge, px. */
    public GuideBuilder ۦ(int padding) {
        this.padding = padding;
        return this;
    }

    /** setHighTargetGraphStyle: 1 = circle, otherwise a (rounded) rectangle. */
    public GuideBuilder Ч(int style) {
        circle = style == 1;
        return this;
    }

    /** setExitAnimationId: animation played when the guide is dismissed. */
    public GuideBuilder ܧ(int animId) {
        exitAnimationId = animId;
        return this;
    }

    /**
     * true: a tap on the highlight counts as a click on the target only ({@link u172#Ų()}), not
     * as a dismissal ({@link u172#onDismiss()} is then not called for it).
     */
    public GuideBuilder ƨ(boolean targetClickOnly) {
        this.targetClickOnly = targetClickOnly;
        return this;
    }

    /** A touch option of the library; only false (its default) is passed, so it is ignored. */
    public GuideBuilder ܜ(boolean enable) {
        return this;
    }

    /** A touch option of the library; only false (its default) is passed, so it is ignored. */
    public GuideBuilder վ(boolean enable) {
        return this;
    }

    /** setOnVisibilityChangedListener. */
    public GuideBuilder ț(u172 listener) {
        this.listener = listener;
        return this;
    }

    /** addComponent: a view shown next to the target. */
    public GuideBuilder Є(Component component) {
        components.add(component);
        return this;
    }

    /** createGuide. */
    public u727 Ų() {
        return new u727(this);
    }

    /** Guide events, all on the main thread. */
    public interface u172 {
        /** The guide is on screen. */
        void onShown();

        /** The guide was dismissed by a tap. */
        void onDismiss();

        /** The highlighted target was tapped. */
        void Ų();

        /** A further event of the library that this stand-in never reports. */
        void Є();
    }
}
