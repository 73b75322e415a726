/*
 * Edits one battery mode held in a list that arrives serialized in the fragment's arguments. In
 * onCreate the action picks between a new mode, whose type is the index argument, and the existing
 * entry at that index. onCreateView copies the mode's fields into the form, and save copies them
 * back, appends a new mode to the list, stores the whole list and pops this page.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

import app.model.BatteryItem;

import com.zenraria.phoneboost.MainActivity;
import com.zenraria.phoneboost.R;

import java.util.ArrayList;

/**
 * The editor of one battery mode. Action 0 adds a new mode of the given type to the list; any
 * other action edits the mode at the given index. Save stores the whole list and goes back.
 */
public class BatteryPlanFragment extends BaseFragment {
    /**
     * The list to store on save; an edited mode is one of its own entries, so saving this list
     * keeps the edit.
     */
    public ArrayList<BatteryItem> modes;
    public BatteryItem item;
    /**
     * Decides in save whether the mode must still be appended to the list.
     */
    public boolean isNew;

    public EditText titleEdit;
    public EditText timeoutEdit;
    public SeekBar brightnessBar;
    public CheckBox autoBrightnessBox;
    public CheckBox wifiBox;
    public CheckBox bluetoothBox;
    public CheckBox dataBox;
    public CheckBox rotateBox;
    public CheckBox vibrationBox;

    /**
     * Pass action 0 with a type in index to create a mode, or any other action with the list
     * position to edit one.
     */
    public static BatteryPlanFragment newInstance(int action, int index, ArrayList modes) {
        BatteryPlanFragment fragment = new BatteryPlanFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("action", action);
        bundle.putInt("index", index);
        bundle.putSerializable("modes", modes);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        modes = (ArrayList<BatteryItem>) getArguments().getSerializable("modes");
        isNew = getArguments().getInt("action") == 0;
        // A new mode starts with auto brightness off, brightness 0, a 15000 ms timeout and every
        // switch off; for it the index argument is stored as its type, not used as a position.
        item = isNew
                ? new BatteryItem(false, "", true, false, 0, 15000, false, false, false, false, false, getArguments().getInt("index"))
                : modes.get(getArguments().getInt("index"));
    }

    @Override
    public void onResume() {
        super.onResume();
        showPage(getString(R.string.edit_mode), MainActivity.PageType.TYPE_CLEAN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_battery_plan, container, false);
        titleEdit = view.findViewById(R.id.etTitle);
        timeoutEdit = view.findViewById(R.id.etTimeout);
        brightnessBar = view.findViewById(R.id.seekBarBrightness);
        autoBrightnessBox = view.findViewById(R.id.checkboxAutoBrightness);
        wifiBox = view.findViewById(R.id.checkboxWifi);
        bluetoothBox = view.findViewById(R.id.checkboxBluetooth);
        dataBox = view.findViewById(R.id.checkboxData);
        rotateBox = view.findViewById(R.id.checkboxRotate);
        vibrationBox = view.findViewById(R.id.checkboxVibration);

        titleEdit.setText(item.title);
        // The form works in whole seconds: 15000 ms shows as "15", and 1500 would show as "1" by
        // integer division.
        timeoutEdit.setText(String.valueOf(item.timeout / 1000));
        brightnessBar.setProgress(item.brightness);
        autoBrightnessBox.setChecked(item.autoBrightness);
        wifiBox.setChecked(item.wifi);
        bluetoothBox.setChecked(item.bluetooth);
        dataBox.setChecked(item.data);
        rotateBox.setChecked(item.rotate);
        vibrationBox.setChecked(item.vibration);

        view.findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        return view;
    }

    public void save() {
        item.title = titleEdit.getText().toString();
        String seconds = timeoutEdit.getText().toString();
        // An empty field keeps the old timeout; "30" becomes 30000 ms. Integer.parseInt throws on
        // text that isn't a whole number.
        item.timeout = seconds.isEmpty() ? item.timeout : Integer.parseInt(seconds) * 1000;
        item.brightness = brightnessBar.getProgress();
        item.autoBrightness = autoBrightnessBox.isChecked();
        item.wifi = wifiBox.isChecked();
        item.bluetooth = bluetoothBox.isChecked();
        item.data = dataBox.isChecked();
        item.rotate = rotateBox.isChecked();
        item.vibration = vibrationBox.isChecked();
        // An edited mode is already in the list, so only a new one is added, and only once per
        // save.
        if (isNew) {
            modes.add(item);
        }
        // The whole list is written back, not just this mode.
        storage.save(getActivity(), modes);
        getParentFragmentManager().popBackStack();
    }
}
