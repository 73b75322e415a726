/*
 * Binds each white-listed MenuItem of a shared list to one inflated row showing its icon and
 * subtitle. The remove button only reports the row's current position to RemoveListener; this
 * adapter never changes the list itself, so whoever removes the item must also notify the adapter
 * for the row to go.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.MenuItem;

import com.zenraria.phoneboost.R;

import java.util.List;

/**
 * One row per white-listed app: its icon, its name and a remove button. Removing is left to the
 * RemoveListener.
 */
public class WhitelistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied, so it must stay the same list the owner edits when it removes
     * an item.
     */
    public List<MenuItem> items;
    public RemoveListener listener;

    public WhitelistAdapter(List<MenuItem> items, RemoveListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_whitelist, parent, false);
        return new WhitelistHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Each bind sets both views and a fresh click listener, since a recycled row still holds
        // its previous item's ones.
        MenuItem item = items.get(position);
        ((WhitelistHolder) holder).iconView.setImageDrawable(item.icon);
        ((WhitelistHolder) holder).nameView.setText(item.subtitle);
        ((WhitelistHolder) holder).removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read when clicked, not at bind, so an earlier removal that shifted rows still
                // yields this row's index; it is NO_POSITION (-1) while an update is pending.
                listener.removeItem(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface RemoveListener {
        public void removeItem(int position);
    }

    public class WhitelistHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public View removeButton;

        public WhitelistHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.imgIconWhiteList);
            nameView = itemView.findViewById(R.id.tvNameWhiteList);
            removeButton = itemView.findViewById(R.id.btnRemoveWhiteList);
        }
    }
}
