/*
 * Turns the loaded app list into rows for the white list page. 100 ms later, on the fragment's
 * handler, it adds an unchecked MenuItem for each app that AppUtils.isThirdParty accepts and that
 * is not already whitelisted. It then shows either the list with the add bar, or the empty text.
 */
package app.fragments;

import android.content.pm.ApplicationInfo;
import android.view.View;

import java.util.List;

import app.utils.AppUtils;
import app.clean.AppListHolder;
import app.model.MenuItem;

public class WhiteListLoadCallback implements AppListHolder.AppListCallback {
    public final WhiteListFragment fragment;
    public WhiteListLoadCallback(WhiteListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAppsLoaded(final List<ApplicationInfo> apps) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Nothing is added once the page has been left.
                if (apps.size() != 0 && fragment.getActivity() != null) {
                    for (ApplicationInfo app : apps) {
                        if (AppUtils.isThirdParty(app)) {
                            // Apps already on the white list are skipped, so the page offers only
                            // apps not yet added. Labels and icons are loaded here, one app at a
                            // time.
                            if(!AppUtils.isInWhiteList(fragment.getActivity(), app.packageName))
                            fragment.appItems.add(new MenuItem(app.packageName, app.loadLabel(fragment.packageManager).toString(), app.loadIcon(fragment.packageManager),false));
                        }

                    }
                    fragment.adapter.notifyDataSetChanged();

                }

                // With zero rows, the list and add bar are hidden and the empty text is shown, for
                // example when every third-party app is already whitelisted.
                if(fragment.appItems.size() == 0){
                    fragment.recyclerContainer.setVisibility(View.GONE);
                    fragment.addLayout.setVisibility(View.GONE);
                    fragment.emptyText.setVisibility(View.VISIBLE);
                }else{
                    fragment.recyclerContainer.setVisibility(View.VISIBLE);
                    fragment.addLayout.setVisibility(View.VISIBLE);
                    fragment.emptyText.setVisibility(View.GONE);
                }
            }
        };
        fragment.handler.postDelayed(runnable, 100);
    }
}
