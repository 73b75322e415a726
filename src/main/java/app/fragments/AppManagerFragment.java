/*
 * Shows installed apps in an expandable, grouped list and keeps that list in step when an app
 * entry is removed. onCreateView finds the list and the progress bar. onActivityCreated then binds
 * an AppManagerAdapter to the groups list and starts an AppLoader thread, whose
 * AppManagerLoadCallback is handed this fragment to act on the results. For request 1 with
 * RESULT_OK, onActivityResult drops the entry at groupPosition and childPosition and refreshes the
 * adapter.
 */
package app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.adapter.AppManagerAdapter;
import app.clean.AppListHolder;
import app.clean.AppLoader;
import app.model.AppGroup;

import com.zenraria.phoneboost.MainActivity;
import com.zenraria.phoneboost.R;
import com.zenraria.phoneboost.adapter.AnimatedExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class AppManagerFragment extends BaseFragment {
    public static final String TAG = AppManagerFragment.class.getName();
    /**
     * onActivityResult reads this index pair to find the entry to drop, but nothing in this class
     * assigns either field, so both stay 0 unless another object sets them.
     */
    public int childPosition;
    public int groupPosition;
    public AppManagerAdapter adapter;
    public AnimatedExpandableListView expandableList;
    /**
     * The adapter receives this same list instance, so changes made here appear once
     * notifyDataSetChanged runs.
     */
    public List<AppGroup> groups = new ArrayList<>();
    /**
     * Bound to the main looper, so any work posted to it runs on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onResume() {
        super.onResume();
        showPage(getString(R.string.app_manager), MainActivity.PageType.TYPE_CLEAN);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new AppManagerAdapter(getActivity(), this.groups, new ItemCheckListener(this));
        expandableList.setAdapter(adapter);
        progressBar.setVisibility(View.VISIBLE);
        // Apps load off the main thread at the lowest priority. The progress bar shown above stays
        // up until AppManagerLoadCallback acts on the results.
        Thread thread = new Thread(
                new AppLoader(
                        new AppListHolder(),
                        getActivity(),
                        new AppManagerLoadCallback(this)
                )
        );
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The entry is removed by index, so groupPosition and
        // childPosition must still point at the app that started request 1.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                groups.get(groupPosition).apps.remove(childPosition);
                // processCount goes down together with the removal above, so the group's count
                // keeps matching its shrunken apps list.
                groups.get(groupPosition).processCount--;
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_manager, container, false);
        expandableList = view.findViewById(R.id.recyclerView);
        progressBar = view.findViewById(R.id.progressBarLoading);
        return view;
    }
}
