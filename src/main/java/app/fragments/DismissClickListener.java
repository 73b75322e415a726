/*
 * Dialog button handler that only dismisses the dialog; the fragment passed to the constructor is
 * not stored.
 */
package app.fragments;

import android.content.DialogInterface;

public class DismissClickListener implements DialogInterface.OnClickListener {
    public DismissClickListener(SettingsFragment settingsFragment) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
