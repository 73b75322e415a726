package app.loading;

import android.view.ViewTreeObserver;

import com.zenraria.phoneboost.view.RotateLoading;

public class LoadingLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
    public final RotateLoading loading;

    public LoadingLayoutListener(RotateLoading loading) {
        this.loading = loading;
    }

    @Override
    public void onGlobalLayout() {
        RotateLoading.removeLayoutListener(loading, this);
        loading.viewWidth = loading.getMeasuredWidth();
        loading.viewHeight = loading.getMeasuredHeight();
    }
}
