package app.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import app.prefs.PowerPlanStore;

import com.zenraria.phoneboost.MainActivity;

public class BaseFragment extends Fragment {
    public OnBaseFragmentListener listener;
    public PowerPlanStore storage;
    public ProgressBar progressBar;

    public interface OnBaseFragmentListener {
        void setTitle(String title);

        void setMode(MainActivity.PageType type);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each onCreate gives the fragment a new store.
        storage=new PowerPlanStore();
    }

    public void goToMainPage() {
        ((MainActivity) getActivity()).goToMainPage();
    }

    public void showPage(String title, MainActivity.PageType type) {
        // listener is null until onAttach has run, and showPage does nothing before then.
        if (listener != null) {
            listener.setTitle(title);
            listener.setMode(type);
        }
    }
}
