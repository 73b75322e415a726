/*
 * Receives the result of a boost started from the floating head. It restores the usage display
 * that was hidden while the boost ran and fills it with the current share of RAM in use. It shows
 * a toast unless the service's showToast flag is still false, in which case it only sets the flag.
 */
package app.overlay;

import android.app.ActivityManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import app.clean.BoostTask;

import com.zenraria.phoneboost.R;
import com.zenraria.phoneboost.service.ChatHeadService;

import app.utils.AppUtils;

public class BoostResultCallback implements BoostTask.BoostCallback {
    public final ChatHeadService service;
    public final Context context;

    public BoostResultCallback(ChatHeadService service,Context context) {
        this.service = service;
        this.context=context;
    }

    @Override
    public void onBoostFinished(boolean finished, long size) {
        service.usageLabel.setVisibility(View.VISIBLE);
        service.usageText.setVisibility(View.VISIBLE);
        service.loadingView.setVisibility(View.GONE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        ActivityManager am=(ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        am.getMemoryInfo(memInfo);
        final long availableMemory = memInfo.availMem;
        float totalMemory= AppUtils.getTotalMemory();
        // Used share of RAM, truncated to an integer: with total 4000 and available 1000 in the
        // same unit, (4000-1000)/4000*100 shows 75.
        service.usageText.setText(String.valueOf((int)((double)(totalMemory-availableMemory)/totalMemory*100.0)));
        // the first result after start is shown without a toast
        if(service.showToast){
            // finished picks the message: true reports the formatted freed size, false the
            // already-boosted text.
            Toast.makeText(context, finished ? String.format(context.getString(R.string.free_ram), AppUtils.formatSize(size)) : context.getString(R.string.device_has_been_boosted), Toast.LENGTH_LONG).show();
        }else{
            service.showToast=true;
        }
    }
}
