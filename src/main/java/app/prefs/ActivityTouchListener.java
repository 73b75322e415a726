package app.prefs;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import app.utils.AppUtils;

public class ActivityTouchListener implements View.OnTouchListener {

    public final Activity activity;

    public ActivityTouchListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(final View view, MotionEvent arg1) {

        try {
           AppUtils.hideKeyboard(activity);
        } catch (Exception e) {
        }

        // The touch is never consumed.
        return false;
    }
}
