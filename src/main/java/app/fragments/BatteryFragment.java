/*
 * Shows the live battery percentage above a list of battery modes that are kept through
 * PowerPlanStore. A receiver registered in onActivityCreated and removed in onDestroyView updates
 * the text and bar on every BATTERY_CHANGED broadcast. The mode list comes from storage, or from
 * three defaults that are then saved. The adapter's listener toggles a row's expansion, marks one
 * mode as checked, saves it and applies it, or opens BatteryPlanFragment for a row. The add button
 * opens BatteryPlanFragment with arguments 0 and 3.
 */
package app.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BatteryAdapter;
import app.model.BatteryItem;

import com.zenraria.phoneboost.MainActivity;
import com.zenraria.phoneboost.R;

import java.util.ArrayList;
import java.util.List;

public class BatteryFragment extends BaseFragment {
    public static final String TAG = BatteryFragment.class.getName();
    public BatteryAdapter adapter;
    public FrameLayout container;
    public List<BatteryItem> modes = new ArrayList<>();
    public ProgressBar batteryProgressBar;
    public RecyclerView recyclerView;
    /**
     * -1 means no mode has been chosen in this view yet. changeType sets it, and the add button
     * reads it.
     */
    public int selectedIndex = -1;
    public TextView percentageText;
    public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int scale = intent.getIntExtra("scale", -1);
            // The level is divided as a float and scaled to a truncated percentage. For example,
            // level 45 with scale 50 gives 0.9 * 100 = 90, and level 57 with scale 100 gives 57.
            int percent = (int) (((float) intent.getIntExtra("level", -1) / scale) * 100.0f);
            if (percent > 100) {
                percent = 100;
            }
            percentageText.setText(String.valueOf(percent));
            batteryProgressBar.setProgress(percent);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onActivityCreated. Unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(this.batteryReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        showPage(getString(R.string.battery_saver), MainActivity.PageType.TYPE_BATTERY_PLAN);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level right
        // away. That is why percentageText and batteryProgressBar must already exist.
        getActivity().registerReceiver(this.batteryReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new BatteryAdapter(getActivity(),modes, new BatteryAdapter.BatteryListener() {
            @Override
            public void expandItem(int position) {
                // Flips only this row's expanded flag and redraws only that row, not the whole
                // list.
                modes.get(position).expanded = !modes.get(position).expanded;
                adapter.notifyItemChanged(position);
            }

            @Override
            public void changeType(int position) {
                // Leaves exactly one mode checked, the one at position, and clears every other
                // mode.
                for (int i = 0; i < modes.size(); i++) {
                    modes.get(i).checked = i == position;
                }
                selectedIndex = position;
                // The new choice is saved before the mode is applied, and the adapter is refreshed
                // in between.
                storage.save(getActivity(), modes);
                adapter.notifyDataSetChanged();
                modes.get(position).apply(getActivity());
            }

            @Override
            public void goToPlan(int position) {
                ((MainActivity) getActivity()).showFragment(BatteryPlanFragment.newInstance(1, position, (ArrayList) modes), false);
            }
        });
        recyclerView.setAdapter(adapter);

        // Modes are only filled when empty, so a repeated onActivityCreated keeps the list already shown.
        if (modes.size() == 0) {
            // load is called once to test for null and again to get the list that is added, so
            // storage is read twice.
            if(storage.load(getActivity())!=null){
                modes.addAll(storage.load(getActivity()));
                Log.i(TAG, "" + modes);
            }else {
                // The last constructor argument runs 0, 1, 2, the same as each default's position
                // in the list.
                modes.add(new BatteryItem(true, getString(R.string.super_saving), true, false, 0, 15000, false, false, false, false, false, 0));
                modes.add(new BatteryItem(false, getString(R.string.normal), true, true, 30, 60000, true, false, true, false, false, 1));
                modes.add(new BatteryItem(false, getString(R.string.custom), true, false, 0, 15000, false, false, false, false, false, 2));
                // Saved right away, so the next load returns these items instead of building the
                // defaults again.
                storage.save(getActivity(),modes);
            }
        }
        // notify the adapter's observers that its data changed
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_battery, container, false);
        batteryProgressBar = view.findViewById(R.id.progressBarBattery);
        percentageText = view.findViewById(R.id.tvPercentage);
        this.container = view.findViewById(R.id.recyclerViewBattery);
        // The RecyclerView is created in code and placed inside the FrameLayout rather than taken
        // from the layout.
        recyclerView = new RecyclerView(getActivity());
        this.container.addView(recyclerView);
        view.findViewById(R.id.btnAddmode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a mode has been chosen, it is flagged as selected before the plan screen
                // opens. With -1, no mode is flagged.
                if (BatteryFragment.this.selectedIndex != -1) {
                    BatteryFragment.this.modes.get(BatteryFragment.this.selectedIndex).selected = true;
                }
                ((MainActivity) BatteryFragment.this.getActivity()).showFragment(BatteryPlanFragment.newInstance(0, 3, (ArrayList) BatteryFragment.this.modes), false);
            }
        });
        return view;
    }
}
