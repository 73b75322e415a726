/*
 * Lists whitelisted apps, reading package names stored as a JSON string array under "whitelist" in
 * the "MyPreferences" SharedPreferences. Each name is resolved through PackageManager into a
 * MenuItem with a label and an icon. A missing or empty list shows the empty text and hides the
 * list container. Removing a row drops it from apps, takes its title out of the list from
 * storage.getWhiteList, and saves that list. Lifecycle order matters: onCreate sets
 * packageManager, onCreateView builds the views, onActivityCreated fills apps, and onDestroyView
 * empties it.
 */
package app.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import app.adapter.WhitelistAdapter;
import app.model.MenuItem;

import com.zenraria.phoneboost.MainActivity;
import com.zenraria.phoneboost.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WhiteListFragment2 extends BaseFragment {
    public WhitelistAdapter adapter;
    public FrameLayout listContainer;
    public List<MenuItem> apps = new ArrayList<>();
    public RecyclerView recyclerView;
    public PackageManager packageManager;
    public TextView emptyText;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onActivityCreated only appends to apps, so clearing here keeps a later onActivityCreated
        // from adding the same entries twice.
        apps.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        showPage(getString(R.string.white_list), MainActivity.PageType.TYPE_CLEAN);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new WhitelistAdapter(apps, new WhitelistAdapter.RemoveListener() {
            @Override
            public void removeItem(int position) {
                List<String> whiteList = storage.getWhiteList(getActivity());
                // apps.remove returns the removed MenuItem. Its title is then removed from
                // whiteList by equality, so only the first matching string goes.
                whiteList.remove(apps.remove(position).title);
                storage.saveWhiteList(getActivity(), whiteList);
                adapter.notifyDataSetChanged();
            }
        });
        // recyclerView and the views used below are created in onCreateView, so onCreateView must
        // have run before onActivityCreated.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // If the "whitelist" key is absent, whitelist stays null and the empty state is shown.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        List<String> whitelist = null;
        if (sharedPreferences.contains("whitelist")) {
            // Gson parses a JSON array such as ["a.b","c.d"] into two strings. Arrays.asList is
            // fixed-size, so it is copied into an ArrayList.
            List<String> asList = Arrays.asList(new Gson().fromJson(sharedPreferences.getString("whitelist", null), String[].class));
            whitelist = new ArrayList<>(asList);
        }
        if (whitelist==null||whitelist.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
            // A package that no longer resolves throws NameNotFoundException; it is logged and
            // skipped. apps can end up shorter than whitelist, and the container stays visible
            // even when every lookup fails.
            for (String w : whitelist) {
                try {
                    ApplicationInfo applicationInfo = this.packageManager.getApplicationInfo(w, 0);
                    apps.add(new MenuItem(w, applicationInfo.loadLabel(this.packageManager).toString(), applicationInfo.loadIcon(this.packageManager),false));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // notify the adapter's observers that its data changed
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Set here because onActivityCreated reads packageManager to load labels and icons.
        packageManager = getActivity().getPackageManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_whitelist, container, false);
        listContainer = view.findViewById(R.id.recyclerViewWhiteList);
        // Built in code and added to the FrameLayout, as in BatteryFragment.
        recyclerView = new RecyclerView(getActivity());
        listContainer.addView(recyclerView);
        emptyText = view.findViewById(R.id.tvNoItem);
        // Opens the separate WhiteListFragment screen to add entries. This list is rebuilt from
        // preferences when this view is created again.
        view.findViewById(R.id.btnAddWhiteList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) WhiteListFragment2.this.getActivity()).showFragment(new WhiteListFragment(), false);
            }
        });
        return view;
    }
}
