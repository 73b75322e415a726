package app.fragments;

import app.clean.KillProcessesTask;

/**
 * Leads KillProcessesTask back to the result screen whose animation started it.
 */
public class ListenerAdapter implements KillProcessesTask.KillProcessesCallback {
    public final BoostResultAnimationListener fragment;

    public ListenerAdapter(BoostResultAnimationListener fragment) {
        this.fragment = fragment;
    }
}
