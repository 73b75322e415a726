package app.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ProgressBar;

import app.prefs.PowerPlanStore;

import com.zenraria.phoneboost.MainActivity;

public class BaseFragment extends b.j.a.e_2 {
    public OnBaseFragmentListener listener;
    public PowerPlanStore storage;
    public ProgressBar progressBar;

    public interface OnBaseFragmentListener {
        void setTitle(String title);

        void setMode(MainActivity.PageType type);
    }

    @Override
    public void z(Activity activity) {
        this.H = true;
        // the host activity receives title and mode updates
        try {
            // The host activity must implement OnBaseFragmentListener; otherwise attaching fails
            // with a message naming it.
            this.listener = (OnBaseFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnBaseFragmentListener");
        }
    }

    @Override
    public void B(Bundle savedInstanceState) {
        super.B(savedInstanceState);
        // Each B gives the fragment a new store.
        storage=new PowerPlanStore();
    }

    public void goToMainPage() {
        ((MainActivity) d()).goToMainPage();
    }

    public void showPage(String title, MainActivity.PageType type) {
        // listener is null until z has run, and showPage does nothing before then.
        if (listener != null) {
            listener.setTitle(title);
            listener.setMode(type);
        }
    }
}
