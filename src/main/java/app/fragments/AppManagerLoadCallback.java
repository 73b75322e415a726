/*
 * Receives the loaded list of installed apps and, 100 ms later on the fragment's handler, builds
 * the two groups shown by the app manager's expandable list. The first group keeps apps that carry
 * neither system flag, excluding this app itself. The second keeps the apps AppUtils.isThirdParty
 * rejects. Both groups are appended to the fragment's shared groups list, and the adapter is
 * notified. Finally the first group is expanded or collapsed.
 */
package app.fragments;

import android.content.pm.ApplicationInfo;
import android.util.Log;
import android.view.View;

import com.zenraria.phoneboost.R;

import java.util.ArrayList;
import java.util.List;

import app.utils.AppUtils;
import app.clean.AppListHolder;
import app.model.AppGroup;

/**
 *  App list callback.
 */

public class AppManagerLoadCallback implements AppListHolder.AppListCallback {

    public final AppManagerFragment fragment;

    public AppManagerLoadCallback(AppManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAppsLoaded(final List<ApplicationInfo> apps) {
        // The work is posted as a Runnable so that it runs through the fragment's handler rather
        // than on the thread that delivered the list.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Log.i(AppManagerFragment.TAG, "====---->>" + apps.size());
                // The spinner is hidden even when no apps came back or the page has been left; in
                // those cases no groups are added.
                fragment.progressBar.setVisibility(View.GONE);
                // getString and getPackageName below need an attached activity, and the fragment
                // may have been left while the apps were loading.
                if (apps.size() != 0 && fragment.getActivity() != null) {
                    AppGroup thirdGroup = new AppGroup();
                    thirdGroup.name = fragment.getString(R.string.third_party_apps);
                    // Type 0 marks the group added first; the system group below uses 1.
                    thirdGroup.type = 0;
                    ArrayList<ApplicationInfo> thirdApp = new ArrayList<>();
                    // process counts exactly the items added to thirdApp, so processCount always
                    // equals the group's list size.
                    int process = 0;
                    for (ApplicationInfo appInfo : apps) {
                        // neither a system app nor an updated system app, and not this app itself
                        if (!appInfo.packageName.equals(fragment.getActivity().getPackageName()) &&
                                (appInfo.flags & (ApplicationInfo.FLAG_UPDATED_SYSTEM_APP | ApplicationInfo.FLAG_SYSTEM)) == 0) {
                            process++;
                            thirdApp.add(appInfo);
                        }
                    }
                    thirdGroup.apps = thirdApp;
                    thirdGroup.processCount = process;
                    // Groups are appended rather than replaced, so each further call adds another
                    // pair of groups.
                    fragment.groups.add(thirdGroup);


                    AppGroup sysGroup = new AppGroup();
                    sysGroup.name = fragment.getString(R.string.system_apps);
                    sysGroup.type = 1;
                    ArrayList<ApplicationInfo> sysApp = new ArrayList<>();
                    process = 0;
                    for (ApplicationInfo appInfo : apps) {
                        // This group uses AppUtils.isThirdParty instead of the flag test above,
                        // and it does not exclude this app's own package.
                        if (!AppUtils.isThirdParty(appInfo)) {
                            process++;
                            sysApp.add(appInfo);
                        }
                    }
                    sysGroup.apps = sysApp;
                    sysGroup.processCount = process;
                    fragment.groups.add(sysGroup);

                    fragment.adapter.notifyDataSetChanged();


                    // The first group is toggled: if it is already expanded it collapses,
                    // otherwise it opens.
                    if (fragment.expandableList.isGroupExpanded(0)) {
                        fragment.expandableList.collapseGroupAt(0);
                    } else {
                        fragment.expandableList.expandGroupAt(0);
                    }
                }
            }
        };
        fragment.handler.postDelayed(runnable, 100);
    }
}
