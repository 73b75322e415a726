/*
 * Shows memory use and a list of processes that can be boosted. Total RAM is read once from
 * /proc/meminfo; used over total memory is shown and refreshed every five seconds while the screen
 * is resumed. A MemoryScanTask is started with a ScanFragmentCallback for this fragment, and the
 * adapter's callback toggles each row's selection. The boost button saves the boost time and hands
 * the whole list to BoostResultFragment. The handler is created in onActivityCreated, which runs
 * before onResume starts the refresh loop; onPause stops it.
 */
package app.fragments;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenraria.phoneboost.MainActivity;
import com.zenraria.phoneboost.R;
import com.zenraria.phoneboost.view.WaveLoadingView;

import app.adapter.BoostAdapter;
import app.clean.MemoryScanTask;
import app.model.AppProcess;
import app.utils.AppUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BoostFragment extends BaseFragment {
    public Button boostButton;
    public Button doneButton;
    public LinearLayout emptyView;
    public FrameLayout listContainer;
    public WaveLoadingView waveView;
    public RecyclerView boostListView;
    public BoostAdapter adapter;

    public TextView totalBoostText;
    public TextView typeText;
    public TextView suggestedBoostText;
    public TextView percentText;

    /**
     * The adapter gets this same list, so changes to it show once the adapter is notified.
     */
    public List<AppProcess> boostItems = new ArrayList<>();
    public Handler handler = null;
    /**
     * Bytes, from /proc/meminfo's MemTotal in kB times 1024; available memory is in bytes too.
     */
    public long totalMemory;
    public long availMemory;
    public boolean isStopped;
    public long lastBoostTime;
    public long boostedMemory;

    /**
     * Updates memory, then reposts itself 5000 ms later, so once posted it repeats until
     * removeCallbacks takes it off the handler.
     */
    public Runnable refreshRunnable = new Runnable() {
        public void run() {
            BoostFragment.this.updateMemoryInfo();
            BoostFragment.this.handler.postDelayed(BoostFragment.this.refreshRunnable, 5000);
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        this.isStopped = true;
        // Stops the refresh loop while the screen is not in front.
        handler.removeCallbacks(refreshRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        showPage(getString(R.string.phone_boots), MainActivity.PageType.TYPE_CLEAN);
        // A delay of 0 runs the first refresh at once, and the loop then keeps itself going.
        handler.postDelayed(refreshRunnable, 0);
        isStopped = false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        long totalKb = 0L;
        String currentLine;
        try {
            FileReader localFileReader = new FileReader("/proc/meminfo");
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
            // The "tag" prefix fills token 0 so the number lands at index 2. For example, a first
            // line "MemTotal: 3882512 kB" splits into tag, MemTotal:, 3882512 and so on.
            currentLine = "tag";
            for (int i = 0; i < 2; i++) {
                currentLine += " " + localBufferedReader.readLine();
            }
            String[] segments = currentLine.split("\\s+");

            // the third token is the MemTotal value in kB
            totalKb = Integer.parseInt(segments[2]);
            localBufferedReader.close();
        } catch (IOException e) {
            // Only IOException is caught here; totalKb then stays 0, so totalMemory is 0.
            e.printStackTrace();
        }
        // For 3882512 kB this gives 3975692288 bytes.
        totalMemory = totalKb * 1024L;

        updateMemoryInfo();

        // The handler is made here, before onResume posts the refresh runnable to it.
        handler = new Handler();
        // Both buttons start hidden while the scan runs.
        doneButton.setVisibility(View.GONE);
        boostButton.setVisibility(View.GONE);

        adapter = new BoostAdapter(getActivity(), this.boostItems, new BoostAdapter.BoostListener() {
            @Override
            public void checkItem(int position) {
                // Flips the tapped row's selected flag in the shared list and redraws only that
                // row.
                boostItems.get(position).selected = !boostItems.get(position).selected;
                adapter.notifyItemChanged(position);
            }
        });
        boostListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        boostListView.setAdapter(adapter);

        // progressBar comes from BaseFragment and is assigned in onCreateView, so it is set by the
        // time the scan task gets it.
        new MemoryScanTask(getActivity(), progressBar, new ScanFragmentCallback(this)).execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_boost, container, false);

        totalBoostText = rootView.findViewById(R.id.tvTotalBoost);
        typeText = rootView.findViewById(R.id.tvType);
        suggestedBoostText = rootView.findViewById(R.id.tvSuggesterBoost);

        listContainer = rootView.findViewById(R.id.recyclerViewBoost);
        // The RecyclerView is built in code and placed inside the FrameLayout that has the
        // recyclerViewBoost id.
        boostListView = new RecyclerView(getActivity());
        listContainer.addView(boostListView);

        progressBar = rootView.findViewById(R.id.progressBarLoading);
        percentText = rootView.findViewById(R.id.tvBoosterPercent);

        boostButton = rootView.findViewById(R.id.btnBoost);
        emptyView = rootView.findViewById(R.id.viewEmpty);
        waveView = rootView.findViewById(R.id.waveLoadingView);

        boostButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BoostFragment.this.saveLastBoostTime();
                // The field is an ArrayList from its initializer, which the cast and
                // putParcelableArrayList need.
                ArrayList processes = (ArrayList) BoostFragment.this.boostItems;
                BoostResultFragment resultFragment = new BoostResultFragment();
                Bundle bundle = new Bundle();
                // The key "boost" must match the one BoostResultFragment reads in onCreate.
                bundle.putParcelableArrayList("boost", processes);
                resultFragment.setArguments(bundle);
                ((MainActivity)BoostFragment.this.getActivity()).replaceFragment(resultFragment, false);
            }
        });
        doneButton = rootView.findViewById(R.id.btnDone);
        doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BoostFragment.this.goToMainPage();
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the runnable again in case a post is still queued when the fragment is
        // destroyed.
        handler.removeCallbacks(refreshRunnable);
    }

    public final void updateMemoryInfo() {
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memInfo);
        availMemory = memInfo.availMem;

        // The percentage only decides whether the text updates. For example, 1e9 bytes free of 4e9
        // gives 25, and under 1% free gives 0, which leaves the previous text showing.
        int percent = (int) (availMemory / ((float) totalMemory) * 100);

        if (percent != 0) {
            // Shows used memory (total minus available) over total, both formatted by
            // AppUtils.formatSize.
            percentText.setText(String.format(getString(R.string.index_storage), AppUtils.formatSize(totalMemory - availMemory), AppUtils.formatSize(totalMemory)));
        }
    }

    private void saveLastBoostTime() {
        long boostTime = System.currentTimeMillis();
        // Stores the boost time in milliseconds under "timeboost" in MyPreferences.
        SharedPreferences preferences = getActivity().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putLong("timeboost", boostTime);
        edit.apply();
    }

}
