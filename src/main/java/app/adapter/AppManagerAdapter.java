/*
 * Feeds an expandable list of installed apps grouped into AppGroup entries. Each group header
 * shows the group's name and processCount, and each child row shows one ApplicationInfo's label,
 * icon and the length of its publicSourceDir file. Each row has two click actions: an uninstall
 * button starts the system uninstaller for a result, and a row tap opens the system app details
 * screen. Both actions reach the hosting AppManagerFragment through the listener, which must be an
 * ItemCheckListener at runtime, and read the package name from that fragment's groups rather than
 * from this adapter's list.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraria.phoneboost.R;
import com.zenraria.phoneboost.adapter.AnimatedExpandableListView;

import app.utils.AppUtils;

import app.fragments.AppManagerFragment;
import app.fragments.ItemCheckListener;
import app.model.AppGroup;

import java.io.File;
import java.util.List;

public class AppManagerAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter{

    /**
     * Held by reference; group and child positions index straight into it on every call, so edits
     * made by its owner show on the next bind.
     */
    public List<AppGroup> groups;
    /**
     * Declared as AppActionListener, which has no methods; the click handlers in getRealChildView
     * cast it to ItemCheckListener to reach its fragment.
     */
    public AppActionListener listener;
    public LayoutInflater inflater;
    /**
     * Loads each app's label and icon while binding rows.
     */
    public PackageManager packageManager;

    public AppManagerAdapter(Context context, List<AppGroup> groups, AppActionListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.groups = groups;
        this.listener = listener;
        packageManager = context.getPackageManager();
    }

    public static class ChildHolder{
        public TextView nameView;
        public TextView sizeView;
        public ImageView iconView;
        public TextView uninstallButton;
    }

    /**
     * Has no methods; it only gives the listener field a type.
     */
    public interface AppActionListener{
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        return groups.get(groupPosition).apps.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).apps.get(childPosition);
    }

    /**
     * Ids are plain positions, so child ids repeat across groups and only the pair of group and
     * child position identifies a row.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        AppManagerAdapter.GroupHolder holder;
        AppGroup group = (AppGroup) getGroup(groupPosition);
        // A new header has its two text views looked up once and cached in its tag, and a recycled
        // header reuses that holder, so both branches leave the same fields ready for binding.
        if (convertView == null) {
            holder = new AppManagerAdapter.GroupHolder();
            convertView = inflater.inflate(R.layout.item_header_app_manager, parent, false);
            holder.titleView = convertView.findViewById(R.id.tvNameHeaderAppManager);
            holder.sizeView = convertView.findViewById(R.id.tvHeaderSizeAppManager);
            convertView.setTag(holder);
        } else {
            holder = (AppManagerAdapter.GroupHolder) convertView.getTag();
        }
        holder.titleView.setText(group.name);
        // Shown as a bare number; for example, a processCount of 12 gives "12".
        holder.sizeView.setText(String.valueOf(group.processCount));

        return convertView;
    }

    @Override
    public View getRealChildView(final int groupPosition, final int childPosition, boolean isLastChild,View convertView, ViewGroup parent) {

        AppManagerAdapter.ChildHolder holder;
        ApplicationInfo app = (ApplicationInfo) getChild(groupPosition, childPosition);
        if (convertView == null) {
            holder = new AppManagerAdapter.ChildHolder();
            convertView = inflater.inflate(R.layout.item_app_manager, parent, false);
            holder.nameView = convertView.findViewById(R.id.tvName);
            // Selecting the name view lets a long label scroll when the layout uses marquee
            // ellipsizing; this is set only when the row is first created.
            holder.nameView.setSelected(true);
            holder.sizeView = convertView.findViewById(R.id.tvSize);
            holder.iconView = convertView.findViewById(R.id.imgIconApp);
            holder.uninstallButton = convertView.findViewById(R.id.btnUninstall);
            convertView.setTag(holder);
        } else {
            holder = (AppManagerAdapter.ChildHolder) convertView.getTag();
        }
        holder.nameView.setText(app.loadLabel(packageManager));
        // The size is the length of the app's public APK file before formatting; a missing file
        // has length 0.
        File file = new File(app.publicSourceDir);
        holder.sizeView.setText(AppUtils.formatSize(file.length()));
        holder.iconView.setImageDrawable(app.loadIcon(packageManager));

        // Uninstall is offered only in groups whose type is 0.
        holder.uninstallButton.setVisibility(groups.get(groupPosition).type == 0 ? View.VISIBLE  :  View.GONE);
        // Listeners are set again on every bind because rows are recycled, and each captures this
        // bind's final group and child positions.
        holder.uninstallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is the app manager fragment's click handler
                ItemCheckListener handler = (ItemCheckListener) listener;
                // The cast above throws ClassCastException unless the listener is an
                // ItemCheckListener. The package is then read from the fragment's groups,
                // not from this adapter's groups, so both lists must stay in the same order.
                AppManagerFragment fragment = handler.fragment;
                // The targeted entry's positions are stored on the fragment before the uninstaller
                // is started with request code 1.
                fragment.groupPosition = groupPosition;
                fragment.childPosition = childPosition;
                ApplicationInfo appInfo = fragment.groups.get(groupPosition).apps.get(childPosition);
                Intent intent = new Intent("android.intent.action.UNINSTALL_PACKAGE");
                intent.setData(Uri.parse("package:" + appInfo.packageName));
                // RETURN_RESULT asks the uninstaller to report its outcome through
                // startActivityForResult.
                intent.putExtra("android.intent.extra.RETURN_RESULT", true);
                handler.fragment.startActivityForResult(intent, 1);
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemCheckListener handler = (ItemCheckListener) listener;
                String packageName = handler.fragment.groups.get(groupPosition).apps.get(childPosition).packageName;
                // The settings intent is built only for a non-null package name; otherwise the tap
                // does nothing.
                if (packageName != null){
                    Intent intent = new Intent();

                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.parse("package:" + handler.fragment.groups.get(groupPosition).apps.get(childPosition).packageName));
                    // Unlike uninstall, this is a plain startActivity on the fragment's activity,
                    // so no result comes back.
                    handler.fragment.getActivity().startActivity(intent);
                }
            }
        });

        return convertView;
    }

    public static class GroupHolder{
        public TextView titleView;
        public TextView sizeView;
    }

    /**
     * Returning true lets the list treat child rows as clickable.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
