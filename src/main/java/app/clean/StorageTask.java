/*
 * Measures used and total space on external storage in the background and animates an arc gauge
 * from 0 up to the used percentage. The constructor first shows the percentage saved in
 * "App_setting" by the previous run, or 79 if none was saved. doInBackground computes the sizes,
 * saves the new percentage and publishes every step. onProgressUpdate runs on the UI thread: it
 * fills the text once, on step 0, and moves the gauge on every step. usedBytes and totalBytes are
 * written before the first step is published, so the text reads values that are already set.
 */
package app.clean;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;
import android.widget.TextView;

import com.zenraria.phoneboost.R;
import com.zenraria.phoneboost.view.ArcProgress;

import app.utils.AppUtils;

public class StorageTask extends AsyncTask<Void, Integer, Boolean> {

    public TextView percentText;
    public Context context;
    public ArcProgress progressView;
    public long usedBytes;
    public long totalBytes;


    public StorageTask(Context context, ArcProgress progressView, TextView percentText) {
        this.context = context;
        this.progressView = progressView;
        this.percentText = percentText;
        // A maximum of 100 lets each published value be used directly as a percentage.
        this.progressView.setMax(100);
        SharedPreferences settings = this.context.getSharedPreferences("App_setting", Context.MODE_PRIVATE);
        this.progressView.setProgress(settings.getInt("percentMemory", 79));
    }


    @Override
    protected Boolean doInBackground(Void... voids) {
        int percentMemoryStorage;
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = statFs.getBlockSize();
        long totalBlocks = statFs.getBlockCount();
        // Total bytes are block count times block size; for example, 1,000,000 blocks of 4096
        // bytes give 4,096,000,000 bytes.
        totalBytes = totalBlocks * blockSize ;

        statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        blockSize = statFs.getBlockSize();
        // Available blocks are those usable by apps, so reserved blocks count as used in the
        // subtraction below.
        long availableBlocks = statFs.getAvailableBlocks();
        long freeBytes = availableBlocks * blockSize ;

        usedBytes = totalBytes - freeBytes;
        // The cast truncates; for example, 3 GB used of 4 GB gives 75, and 75.9 would also give
        // 75.
        percentMemoryStorage = (int) ((double) usedBytes / totalBytes * 100);

        SharedPreferences settings = context.getSharedPreferences("App_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("percentMemory", percentMemoryStorage);
        // The value is saved before the range check below, so the next constructor shows the
        // unadjusted figure.
        editor.commit();
        if (percentMemoryStorage > 100)
            percentMemoryStorage %= 100;
        // Steps 0 to p inclusive are published 5 ms apart, so 75% gives 76 steps and about 380 ms
        // of sleeping.
        for (int i = 0; i <= percentMemoryStorage; i++) {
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
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // The text is set only on step 0, once per run, because the sizes do not change between
        // steps.
        if (percentText != null && values[0] == 0) {
            percentText.setText(String.format(context.getString(R.string.index_storage),
                    AppUtils.formatSize(usedBytes),AppUtils.formatSize(totalBytes)));
        }

        if (progressView != null)
            progressView.setProgress(values[0]);
    }

}
