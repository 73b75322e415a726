/*
 * Kills the selected scanned processes on a background thread while a donut progress view climbs
 * from 20 toward 100. For each selected process it asks the ActivityManager to kill that package's
 * background processes. It then waits 100 ms and publishes a tick, which adds progressStep on the
 * UI thread. When all are done it sets the bar to 100. If a callback was given, it then slides the
 * result fragment's moving view away with a one-second animation whose listener receives that
 * fragment.
 */
package app.clean;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;

import app.fragments.BoostDoneAnimationListener;
import app.fragments.BoostResultFragment;
import app.fragments.ListenerAdapter;
import app.model.AppProcess;

import com.zenraria.phoneboost.view.DonutProgress;

import java.util.List;

public class KillProcessesTask extends AsyncTask<Void, Void, Void> {

    public static final String TAG = KillProcessesTask.class.getName();

    public KillProcessesCallback callback;

    public List<AppProcess> processes;
    public DonutProgress progressValueView;
    public ActivityManager am;
    public int progressStep = 0;

    public interface KillProcessesCallback {

    }

    public KillProcessesTask(Context context, DonutProgress progressValueView, List<AppProcess> processes, KillProcessesCallback callback) {
        this.progressValueView = progressValueView;
        this.processes = processes;
        this.callback = callback;
        am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // processes must not be empty. The bar climbs from 20 to 100; integer division: 7
        // processes give a step of 11.
        progressStep = 80 / this.processes.size();
    }

    @Override
    protected void onPreExecute() {
        if (progressValueView != null) {
            progressValueView.setProgress(20);
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Every process, selected or not, costs a 100 ms pause and one progress tick, so the bar's
        // travel follows the list size, not the number of processes killed.
        for (AppProcess procInfo : processes) {
            if (procInfo.selected) {
                Log.d(TAG, "==killBackgroundProcesses--=>>" + procInfo.appInfo.packageName);
                am.killBackgroundProcesses(procInfo.appInfo.packageName);

            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            publishProgress();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (progressValueView != null) {
            // With 7 processes the ticks take the bar from 20 to 97 (7 × 11), and this call then
            // sets it to exactly 100.
            progressValueView.setProgress(100);
        }
        if (callback != null) {
            // The callback must be a ListenerAdapter; its listener's fragment supplies the
            // container and the moving view.
            BoostResultFragment resultFragment = ((ListenerAdapter) callback).listener.fragment;
            View movingView = resultFragment.movingView;
            // moves the view up and out of the container
            TranslateAnimation animation = new TranslateAnimation(0.0f, resultFragment.containerView.getHeight() / 2, 0.0f, -resultFragment.containerView.getHeight());
            animation.setDuration(1000);
            // Fill-after keeps the view at the animation's end position once the second has
            // passed.
            animation.setFillAfter(true);
            animation.setAnimationListener(new BoostDoneAnimationListener(resultFragment));
            movingView.startAnimation(animation);
            movingView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
        if (progressValueView != null) {
            // Adds to the view's current value rather than to a counter, so any other change to
            // the progress shifts every later tick.
            progressValueView.setProgress(progressValueView.getProgress() + progressStep);
        }
    }
}
