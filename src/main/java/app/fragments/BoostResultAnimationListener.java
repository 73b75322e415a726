/*
 * When the animation it listens to ends, it starts a KillProcessesTask with the fragment's
 * activity, donut progress and boost list, and gives it a ListenerAdapter that wraps this
 * listener.
 */
package app.fragments;

import android.view.animation.Animation;

import app.clean.KillProcessesTask;

public class BoostResultAnimationListener implements Animation.AnimationListener {
    public final BoostResultFragment fragment;

    public BoostResultAnimationListener(BoostResultFragment fragment) {
        this.fragment = fragment;
    }

    public void onAnimationStart(Animation animation) {
    }
    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        new KillProcessesTask(fragment.getActivity(), fragment.donutProgress, fragment.boostItems, new ListenerAdapter(this)).execute();
    }
}
