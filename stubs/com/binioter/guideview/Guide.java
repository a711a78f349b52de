/*
 * Stand-in for GuideView (com.binioter.guideview), a small working replacement: the guide made by
 * GuideBuilder. show(Activity) lays a dim mask over the activity's content with
 * a hole around the target and the components beside it; a tap dismisses it.
 */
package com.binioter.guideview;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class Guide {
    private final GuideBuilder config;
    private MaskView mask;

    Guide(GuideBuilder config) {
        this.config = config;
    }

    /**
     * The stand-in always places the highlight by the target's
     * position in the window, so the flag changes nothing.
     */
    public void setShouldCheckLocInWindow(boolean check) {
    }

    /** Adds the mask over the activity's content and calls onShown(). */
    public void show(Activity activity) {
        if (mask != null || activity == null || activity.isFinishing()) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        mask = new MaskView(activity, this, config);
        content.addView(mask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (config.listener != null) {
            config.listener.onShown();
        }
    }

    /** Called by the mask on a tap; inHighlight tells whether the tap hit the highlighted target. */
    void onTap(boolean inHighlight) {
        final MaskView view = mask;
        final ViewGroup parent = (ViewGroup) view.getParent();
        view.setEnabled(false);
        if (config.exitAnimationId != -1) {
            Animation exit = AnimationUtils.loadAnimation(view.getContext(), config.exitAnimationId);
            exit.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    parent.post(() -> parent.removeView(view));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            view.startAnimation(exit);
        } else {
            parent.removeView(view);
        }
        GuideBuilder.OnVisibilityChangedListener listener = config.listener;
        if (listener == null) {
            return;
        }
        if (inHighlight) {
            listener.onHighClick();
        }
        if (!inHighlight || !config.targetClickOnly) {
            listener.onDismiss();
        }
    }
}
