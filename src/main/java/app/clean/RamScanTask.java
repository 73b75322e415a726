/*
 * Off the UI thread, computes used memory as a whole percentage of the total and publishes every
 * value from 0 up to it. Each value reaches the arc on the UI thread through onProgressUpdate,
 * which makes it fill step by step.
 */
package app.clean;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;

import app.utils.AppUtils;

import com.zenraria.phoneboost.view.ArcProgress;

/**
 * Reads the used share of total memory off the UI thread and animates the arc from 0 up to it,
 * as StorageTask does for storage.
 */
public class RamScanTask extends AsyncTask<Void, Integer, Void> {

    public Context context;
    public ArcProgress progressView;

    public RamScanTask(Context context, ArcProgress progressView) {
        this.context = context;
        this.progressView = progressView;
        // With a maximum of 100, each published percentage can be used as the progress value
        // unchanged.
        this.progressView.setMax(100);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memInfo);
        long totalMemory = AppUtils.getTotalMemory();
        // E.g. total 4,000,000,000 and available 1,000,000,000 gives 3/4 * 100 = 75. A total of 0
        // makes the double division -Infinity or NaN, which the cast turns into Integer.MIN_VALUE
        // or 0.
        int percent = (int) ((double) (totalMemory - memInfo.availMem) / totalMemory * 100);
        // At 5 ms a step, 75% takes about 380 ms to fill.
        for (int i = 0; i <= percent; i++) {
            publishProgress(i);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        progressView.setProgress(values[0]);
    }
}
