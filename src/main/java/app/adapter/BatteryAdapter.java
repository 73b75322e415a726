/*
 * Binds a RecyclerView of BatteryItem plans, one item_battery row per item. Each item's fields set
 * a radio state, a title, a screen-timeout label, an arrow and description state, and six status
 * icons. Each setting flag picks a teal icon when on and a grey one when off. The adapter never
 * changes items itself: the row header, the description area and the radio button each pass the
 * bound position to a BatteryListener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.BatteryItem;

import com.zenraria.phoneboost.R;

import java.util.List;

public class BatteryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Used only to fetch the two timeout format strings.
     */
    public Context context;
    /**
     * Read by reference on each bind; the positions passed to the listener index into this list.
     */
    public List<BatteryItem> items;
    public BatteryListener listener;


    public BatteryAdapter(Context context, List<BatteryItem> items, BatteryListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_battery, parent, false);
        return new BatteryHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder only ever returns a BatteryHolder, so this check always passes.
        if (holder instanceof BatteryHolder){
            // timeout is in milliseconds. Below 60000 it is shown in whole seconds, otherwise in
            // whole minutes by integer division: 30000 gives 30 with the seconds string, 120000
            // gives 2 and 90000 gives 1 with the minutes string.
            BatteryItem item = items.get(position);
            ((BatteryHolder) holder).radioButton.setChecked(item.checked);
            ((BatteryHolder) holder).titleView.setText(item.title);
            ((BatteryHolder) holder).timeView.setText(item.timeout < 60000 ? String.format(context.getString(R.string.lenght_screen_timout_s), item.timeout/1000) : String.format(context.getString(R.string.lenght_screen_timout_m), item.timeout/60000));

            // The description is hidden when expanded is true and shown when it is false, with the
            // down arrow in the first case and the up arrow in the second.
            if (item.expanded){
                ((BatteryHolder) holder).arrowView.setImageResource(R.drawable.ic_keyboard_arrow_down_grey_500_36dp);
                ((BatteryHolder) holder).descriptionView.setVisibility(View.GONE);
            }
            else{
                ((BatteryHolder) holder).arrowView.setImageResource(R.drawable.ic_keyboard_arrow_up_grey_500_36dp);
                ((BatteryHolder) holder).descriptionView.setVisibility(View.VISIBLE);
            }

            // Auto brightness takes priority over the level; otherwise a brightness of exactly 0
            // shows the low icon and any other value shows the medium icon.
            if (item.autoBrightness){
                ((BatteryHolder) holder).brightnessView.setImageResource(R.drawable.ic_brightness_auto_teal_500_18dp);
            }
            else{
                if (item.brightness == 0){
                    ((BatteryHolder) holder).brightnessView.setImageResource(R.drawable.ic_brightness_low_grey_400_18dp);
                }
                else {
                    ((BatteryHolder) holder).brightnessView.setImageResource(R.drawable.ic_brightness_medium_teal_500_18dp);
                }
            }
            // wifi, bluetooth, data, rotate and vibration all follow one pattern: teal icon when
            // true, grey icon when false.
            if (item.wifi){
                ((BatteryHolder) holder).wifiView.setImageResource(R.drawable.ic_wifi_teal_500_18dp);
            }
            else{
                ((BatteryHolder) holder).wifiView.setImageResource(R.drawable.ic_wifi_grey_400_18dp);
            }
            if (item.bluetooth){
                ((BatteryHolder) holder).bluetoothView.setImageResource(R.drawable.ic_bluetooth_teal_500_18dp);
            }
            else{
                ((BatteryHolder) holder).bluetoothView.setImageResource(R.drawable.ic_bluetooth_grey_400_18dp);
            }
            if (item.data){
                ((BatteryHolder) holder).dataView.setImageResource(R.drawable.ic_swap_vert_teal_500_18dp);
            }
            else{
                ((BatteryHolder) holder).dataView.setImageResource(R.drawable.ic_swap_vert_grey_400_18dp);
            }
            if (item.rotate){
                ((BatteryHolder) holder).rotateView.setImageResource(R.drawable.ic_autorenew_teal_500_18dp);
            }
            else{
                ((BatteryHolder) holder).rotateView.setImageResource(R.drawable.ic_autorenew_grey_400_18dp);
            }
            if (item.vibration){
                ((BatteryHolder) holder).vibrationView.setImageResource(R.drawable.ic_vibration_teal_500_18dp);
            }
            else{
                ((BatteryHolder) holder).vibrationView.setImageResource(R.drawable.ic_vibration_grey_400_18dp);
            }

            ((BatteryHolder) holder).saverView.setOnClickListener(new View.OnClickListener() {
                // Each handler passes the position captured at bind time, not one looked up at
                // click time.
                @Override
                public void onClick(View v) {
                    listener.expandItem(position);
                }
            });

            ((BatteryHolder) holder).descriptionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.goToPlan(position);
                }
            });

            ((BatteryHolder) holder).radioButton.setOnClickListener(new View.OnClickListener() {
                // The radio is set back from item.checked on every bind, so a tap lasts only if
                // the listener stores it in items.
                @Override
                public void onClick(View v) {
                    listener.changeType(position);
                }
            });
        }
    }

    /**
     * The override is empty, so attaching adds no behaviour.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returning the position gives each row its own view type, so a holder is only reused for the
     * same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Callbacks for the three tappable areas, each given the position of the row tapped.
     */
    public interface BatteryListener{
        public void expandItem(int position);

        public void changeType(int position);

        public void goToPlan(int position);
    }

    /**
     * An inner, non-static class that looks up its twelve views once per created row.
     */
    public class BatteryHolder extends RecyclerView.ViewHolder{
        public LinearLayout saverView;
        public LinearLayout descriptionView;
        public RadioButton radioButton;
        public TextView titleView;
        public TextView timeView;
        public ImageView arrowView;
        public ImageView brightnessView;
        public ImageView wifiView;
        public ImageView bluetoothView;
        public ImageView dataView;
        public ImageView rotateView;
        public ImageView vibrationView;


        public BatteryHolder(View itemView) {
            super(itemView);
            saverView = itemView.findViewById(R.id.viewSaver);
            descriptionView = itemView.findViewById(R.id.viewDescriptionBattery);
            radioButton = itemView.findViewById(R.id.radioButtonBattery);
            titleView = itemView.findViewById(R.id.tvTitleBattery);
            timeView = itemView.findViewById(R.id.tvTimeOffScreen);
            arrowView = itemView.findViewById(R.id.imgArrowBattery);
            brightnessView = itemView.findViewById(R.id.imgBrightness);
            wifiView = itemView.findViewById(R.id.imgWifi);
            bluetoothView = itemView.findViewById(R.id.imgBluetooth);
            dataView = itemView.findViewById(R.id.imgData);
            rotateView = itemView.findViewById(R.id.imgRotate);
            vibrationView = itemView.findViewById(R.id.imgVibration);


        }
    }

}
