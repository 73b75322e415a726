package app.fragments;

import app.clean.KillProcessesTask;

/**
 * Leads KillProcessesTask back to the result screen whose animation started it.
 */
public class ListenerAdapter implements KillProcessesTask.KillProcessesCallback {
    /**
     * The result screen this callback reports back to.
     */
    public final BoostResultAnimationListener listener;

    public ListenerAdapter(BoostResultAnimationListener listener) {
        this.listener = listener;
    }
}
