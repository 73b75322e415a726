package app.fragments;

import app.clean.MemoryScanTask;

/**
 * Hands the scan's result to the boost screen that started it.
 */
public class ScanFragmentCallback implements MemoryScanTask.ScanCallback {
    /**
     * The boost screen that started the scan and gets its result.
     */
    public final BoostFragment fragment;

    public ScanFragmentCallback(BoostFragment fragment) {
        this.fragment = fragment;
    }
}
