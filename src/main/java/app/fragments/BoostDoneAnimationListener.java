/*
 * Listens to an animation for a BoostResultFragment and, when it ends, makes that fragment's done
 * image, button and text visible; it does nothing on start and repeat.
 */
package app.fragments;

import android.view.View;
import android.view.animation.Animation;

public class BoostDoneAnimationListener implements Animation.AnimationListener {
    public final BoostResultFragment fragment;

    public BoostDoneAnimationListener(BoostResultFragment fragment) {
        this.fragment = fragment;
    }

    public void onAnimationStart(Animation animation) {
    }
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * Reveals the three done views that onActivityCreated hid when the screen was set up.
     */
    public void onAnimationEnd(Animation animation) {
        fragment.doneImage.setVisibility(View.VISIBLE);
        fragment.doneButton.setVisibility(View.VISIBLE);
        fragment.doneText.setVisibility(View.VISIBLE);
    }
}
