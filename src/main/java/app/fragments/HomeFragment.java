/*
 * Home screen fragment that shows storage and RAM gauges and routes taps on four tiles to child
 * fragments. onCreate sizes the two arcs from the screen width and creates the Handler, and
 * onCreateView applies those sizes and wires the tiles to onClick. Each onResume posts
 * refreshTask, which builds new storage and RAM tasks bound to the current views, and onPause and
 * onDestroyView remove a still-pending post. The clean and boost tiles first check storage
 * permission and usage access, and open nothing while it is missing.
 */
package app.fragments;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.clean.RamScanTask;
import app.clean.StorageTask;

import com.zenraria.phoneboost.GuideActivity;
import com.zenraria.phoneboost.MainActivity;
import com.zenraria.phoneboost.R;
import com.zenraria.phoneboost.view.ArcProgress;

import app.utils.AppUtils;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
    public final static String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public TextView storageText;
    public ArcProgress memoryArc;
    public ArcProgress ramArc;
    public RamScanTask ramTask;
    public StorageTask memoryTask;
    public int largeArcSize;
    public int smallArcSize;
    public Handler handler = null;
    /**
     * Creates new task objects on every run instead of reusing the fields, and reads memoryArc,
     * ramArc and storageText, so it must only run after onCreateView has set them.
     */
    public Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            memoryTask = new StorageTask(getActivity(), memoryArc, storageText);
            memoryTask.execute();
            ramTask = new RamScanTask(getActivity(), ramArc);
            ramTask.execute();
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Drops a refresh posted by onResume that has not run yet; a task that already started is
        // not affected.
        handler.removeCallbacks(refreshTask);
    }

    @Override
    public void onResume() {
        super.onResume();
        showPage(getString(R.string.app_name), MainActivity.PageType.TYPE_HOME);
        // A zero delay still defers the refresh to a later pass of the main thread queue, after
        // onResume has returned.
        handler.postDelayed(refreshTask, 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        BaseFragment childFragment = null;
        switch (id) {
            case R.id.viewClean:
                // Without write access the system prompt is shown with request code 1337, and this
                // tap opens no fragment.
                boolean hasPermission = getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                if (!hasPermission) {
                    getActivity().requestPermissions(storagePermissions, 1337);
                    return;
                }
                childFragment = new CleanFragment();
                break;
            case R.id.viewBoost:
                boolean booster = false;
                try {
                    //noinspection ResourceType
                    AppOpsManager appOps = (AppOpsManager) getActivity().getSystemService(Context.APP_OPS_SERVICE);
                    // Usage access is an app op rather than a runtime permission; MODE_DEFAULT
                    // means the op defers to PACKAGE_USAGE_STATS, so that permission is checked
                    // instead.
                    int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                            android.os.Process.myUid(), getActivity().getPackageName());
                    if (mode == AppOpsManager.MODE_DEFAULT) {
                        booster = (getActivity().checkCallingOrSelfPermission(android.Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED);
                    } else {
                        booster = (mode == AppOpsManager.MODE_ALLOWED);
                    }
                } catch (Throwable e) {
                    // Any failure while reading the op counts as no access.
                    booster = false;
                }
                if (!booster) {
                    // Opens the usage-access screen and the guide on top of it; the boost fragment
                    // only opens on a later tap that finds access granted.
                    startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                    startActivity(new Intent(getActivity(), GuideActivity.class));
                } else {
                    childFragment = new BoostFragment();
                }
                break;
            case R.id.viewAppManager:
                childFragment = new AppManagerFragment();
                break;
            case R.id.viewBattery:
                childFragment = new BatteryFragment();
                break;
            default:
                break;
        }
        // Stays null for an unknown id or missing usage access, so nothing is shown.
        if (childFragment != null) {
            ((MainActivity) getActivity()).showFragment(childFragment, false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Computed once here and read by onCreateView, which runs later; a 1080 px wide screen
        // gives a 540 px memory arc and a 270 px RAM arc.
        largeArcSize = AppUtils.getScreenWidth(getActivity()) / 2;
        smallArcSize = AppUtils.getScreenWidth(getActivity()) / 4;
        // The no-argument constructor binds the handler to this thread's looper, the main one,
        // which the posted refresh then runs on.
        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_home, container, false);
        memoryArc = fragmentView.findViewById(R.id.arcProgressMemory);
        ramArc = fragmentView.findViewById(R.id.arcProgressRam);
        LinearLayout viewClean = fragmentView.findViewById(R.id.viewClean);
        LinearLayout viewBoost = fragmentView.findViewById(R.id.viewBoost);
        LinearLayout viewAppManager = fragmentView.findViewById(R.id.viewAppManager);
        LinearLayout viewBattery = fragmentView.findViewById(R.id.viewBattery);
        storageText = fragmentView.findViewById(R.id.tvStorage);
        memoryArc.getLayoutParams().width = largeArcSize;
        memoryArc.getLayoutParams().height = largeArcSize;
        ramArc.getLayoutParams().width = smallArcSize;
        ramArc.getLayoutParams().height = smallArcSize;
        viewClean.setOnClickListener(this);
        viewBoost.setOnClickListener(this);
        viewAppManager.setOnClickListener(this);
        viewBattery.setOnClickListener(this);
        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(refreshTask);
    }
}
