/*
 * Binds each MenuItem of a shared list to one inflated row, setting icon, subtitle and check state
 * from the item on every bind. A tap on the check box passes the row's current position to
 * AddCheckListener and changes nothing itself. The box toggles on screen when tapped, but the next
 * bind sets it back to item.enabled, so a tap that leaves enabled unchanged is undone then.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.MenuItem;

import com.zenraria.phoneboost.R;

import java.util.List;

/**
 * One row per app that can be white-listed: its icon, its name and a check box that mirrors
 * MenuItem.enabled. A click only reports the position to the AddCheckListener.
 */
public class AddWhitelistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference, not copied, so changes the owner makes to this list show once the adapter
     * is notified.
     */
    public List<MenuItem> items;
    public AddCheckListener listener;

    public AddWhitelistAdapter(List<MenuItem> items, AddCheckListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_whitelist_add, parent, false);
        return new AddHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Rows are recycled, so every view is set again on each bind, and the click listener
        // replaces the one left by the row's previous item.
        MenuItem item = items.get(position);
        ((AddHolder) holder).iconView.setImageDrawable(item.icon);
        ((AddHolder) holder).nameView.setText(item.subtitle);
        ((AddHolder) holder).checkBox.setChecked(item.enabled);
        ((AddHolder) holder).checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind, since the row
                // may have moved since; it is RecyclerView.NO_POSITION (-1) while a layout change
                // is pending.
                listener.checkItem(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface AddCheckListener {
        public void checkItem(int position);
    }

    /**
     * Looks its three views up once per inflated row, so binds don't search the view tree.
     */
    public class AddHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public CheckBox checkBox;

        public AddHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.imgIconAddWhiteList);
            nameView = itemView.findViewById(R.id.tvNameAddWhiteList);
            checkBox = itemView.findViewById(R.id.checkBoxItemAddWhiteList);
        }
    }
}
