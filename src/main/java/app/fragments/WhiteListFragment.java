/*
 * Lets the user pick installed apps to add to the white list. onActivityCreated wraps appItems in
 * an adapter and starts a low-priority thread that runs AppLoader. The loader's
 * WhiteListLoadCallback then fills appItems through the main-looper handler. Each row's checked
 * state is the enabled flag on its MenuItem; both the per-row callback and the select-all box
 * change that flag. The add button saves every enabled item's title to the white list and then
 * returns to the main page.
 */
package app.fragments;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenraria.phoneboost.MainActivity;
import com.zenraria.phoneboost.R;

import java.util.ArrayList;
import java.util.List;

import app.adapter.AddWhitelistAdapter;
import app.clean.AppListHolder;
import app.clean.AppLoader;
import app.model.MenuItem;

/**
 * Lets the user add installed apps to the white list.
 * */

public class WhiteListFragment extends  BaseFragment {
    public FrameLayout recyclerContainer;
    public RecyclerView recyclerView;
    public AddWhitelistAdapter adapter;
    public LinearLayout addLayout;
    public TextView emptyText;

    /**
     * Set in onCreate and read by the load callback to get each app's label and icon.
     */
    public PackageManager packageManager;

    /**
     * This list is shared: the adapter displays it, the load callback appends to it, and the check
     * handlers change its items' enabled flags.
     */
    public List<MenuItem> appItems = new ArrayList<>();
    /**
     * The handler is bound to the main looper, so runnables posted by the load callback touch
     * views on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onResume() {
        super.onResume();
        showPage(getString(R.string.add_to_white_list), MainActivity.PageType.TYPE_CLEAN);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        adapter = new AddWhitelistAdapter(appItems, new AddWhitelistAdapter.AddCheckListener() {
            @Override
            public void checkItem(int position) {
                // Only the data flag is flipped here, and the adapter reads that flag from the
                // same list.
                appItems.get(position).enabled = !appItems.get(position).enabled;
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        WhiteListLoadCallback callback = new WhiteListLoadCallback(this);
        // The app list loads off the main thread at minimum priority, so the page can show before
        // the list is ready.
        Thread thread = new Thread(new AppLoader( new AppListHolder(), getActivity(), callback));
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView and onActivityCreated, so packageManager is ready
        // before the loader starts.
        packageManager = getActivity().getPackageManager();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_whitelist_add, container, false);
        recyclerContainer = view.findViewById(R.id.recyclerViewWhiteList);
        // The RecyclerView is created in code and placed inside the FrameLayout from the layout.
        recyclerView = new RecyclerView(getActivity());
        recyclerContainer.addView(recyclerView);

        emptyText = view.findViewById(R.id.tvNoItem);
        addLayout = view.findViewById(R.id.viewAdd);
        CheckBox checkboxAdd = view.findViewById(R.id.checkBoxAddWhiteList);
        checkboxAdd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Select-all sets every row to the box's state, so unchecking it also clears rows
                // that were ticked one by one.
                for (int i = 0; i < appItems.size(); i++) {
                    appItems.get(i).enabled = isChecked;
                }
                adapter.notifyDataSetChanged();
            }
        });

        view.findViewById(R.id.btnAddWhiteListAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for(MenuItem item : appItems){
                    if(item.enabled){
                        Context context = getActivity();
                        // The list is read and saved again for each enabled item, so each save
                        // includes the titles added before it. A null list is treated as empty.
                        List whiteList = storage.getWhiteList(context);
                        if (whiteList == null) {
                            whiteList = new ArrayList<>();
                        }
                        whiteList.add(item.title);
                        storage.saveWhiteList(context, whiteList);
                    }
                }
                // The page returns to the main page even when no item was enabled.
                goToMainPage();
            }
        });
        return view;
    }
}
