/*
 * Shows a checkable list of running app processes, one item_boost row per AppProcess. Each row
 * shows the app's icon and label from PackageManager and its memorySize formatted by
 * AppUtils.formatSize. The checkbox state comes from each item's selected flag, and a tap is
 * passed to BoostListener.checkItem with the row position; the adapter never changes items itself.
 */
package app.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.AppProcess;

import app.utils.AppUtils;

import com.zenraria.phoneboost.R;

import java.util.List;

public class BoostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    public List<AppProcess> items;
    public PackageManager packageManager;
    public BoostListener listener;

    public BoostAdapter(Context context, List<AppProcess> items, BoostListener listener) {
        this.items = items;
        // Kept for loading icons and labels on each bind.
        this.packageManager = context.getPackageManager();
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_boost, parent, false);
        return new BoostHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Always true, since onCreateViewHolder only creates BoostHolder rows.
        if (holder instanceof BoostHolder){
            // A tap toggles the checkbox on screen, but the next bind sets it back from selected,
            // so only the listener's change to the item lasts.
            AppProcess appProcess = items.get(position);
            ((BoostHolder) holder).iconView.setImageDrawable(appProcess.appInfo.loadIcon(packageManager));
            ((BoostHolder) holder).nameView.setText(appProcess.appInfo.loadLabel(packageManager));
            ((BoostHolder) holder).sizeView.setText(AppUtils.formatSize(appProcess.memorySize));
            ((BoostHolder) holder).checkBox.setChecked(appProcess.selected);
            ((BoostHolder) holder).checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.checkItem(position);
                }
            });
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are not shared between positions.
        return position;
    }

    public interface BoostListener{
        public void checkItem(int position);
    }

    public class BoostHolder extends RecyclerView.ViewHolder{
        public ImageView iconView;
        public TextView nameView;
        public TextView sizeView;
        public CheckBox checkBox;

        public BoostHolder(View itemView) {
            super(itemView);
            iconView  = itemView.findViewById(R.id.imgIconApBoost);
            nameView = itemView.findViewById(R.id.tvNameBoost);
            sizeView = itemView.findViewById(R.id.tvSizeBoost);
            checkBox = itemView.findViewById(R.id.checkBoxBoost);
        }
    }
}
