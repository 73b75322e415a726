/*
 * Clears the caches of all installed apps on a worker thread while the radar turns. Free space on
 * the data partition is read before and after, and the difference is posted to the main thread,
 * where it stops the radar and shows the freed size with the done button. The result is dropped
 * when the view is gone by then.
 */
package app.fragments;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.clean.CacheCleaner;
import app.utils.AppUtils;

import com.zenraria.phoneboost.MainActivity;
import com.zenraria.phoneboost.R;
import com.zenraria.phoneboost.view.RadarScanView;

/**
 * Clears the installed apps' caches while the radar turns, then shows how much storage that freed.
 */
public class CleanFragment extends BaseFragment {
    public RadarScanView radarView;
    public TextView freedText;
    public Button doneButton;
    /**
     * Bound to the main looper so the worker thread can hand the result back to the UI.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onResume() {
        super.onResume();
        showPage(getString(R.string.clean), MainActivity.PageType.TYPE_CLEAN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clean, container, false);
        radarView = view.findViewById(R.id.radarScanView);
        freedText = view.findViewById(R.id.tvCleaned);
        doneButton = view.findViewById(R.id.btnDone);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMainPage();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final CacheCleaner cleaner = new CacheCleaner(getActivity().getPackageManager());
        // CacheCleaner.clean blocks for up to its timeout, so it runs here rather than on the UI
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                long before = freeBytes();
                try {
                    cleaner.clean(cleaner.packageManager.getInstalledApplications(0));
                } catch (InterruptedException e) {
                    // An interrupted wait still falls through, so a result is shown either way.
                    e.printStackTrace();
                }
                // Can be zero or negative when other writes to storage happen during the wait.
                final long freed = freeBytes() - before;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showResult(freed);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the radar's pending rotateTask from its handler once the view is gone.
        radarView.handler.removeCallbacks(radarView.rotateTask);
    }

    public void showResult(long freed) {
        // The worker may finish after the view was destroyed; then there is nothing to update.
        if (getView() == null) {
            return;
        }
        radarView.handler.removeCallbacks(radarView.rotateTask);
        radarView.setVisibility(View.GONE);
        // Negative gains are shown as 0, which formats as "0.0 B"; 3,145,728 bytes would show as
        // "3.0 MB".
        freedText.setText(String.format(getString(R.string.cleaned), AppUtils.formatSize(Math.max(freed, 0))));
        freedText.setVisibility(View.VISIBLE);
        doneButton.setVisibility(View.VISIBLE);
    }

    public static long freeBytes() {
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }
}
