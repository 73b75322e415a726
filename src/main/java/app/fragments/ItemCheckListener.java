/*
 * Keeps the app manager fragment so that this object can be passed wherever the adapter expects an
 * AppActionListener.
 */
package app.fragments;

import app.adapter.AppManagerAdapter;

public class ItemCheckListener  implements AppManagerAdapter.AppActionListener {
    public final AppManagerFragment fragment;

    public ItemCheckListener(AppManagerFragment appManagerFragment) {
        this.fragment = appManagerFragment;
    }
}
