package app.loading;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.animation.LinearInterpolator;

import com.zenraria.phoneboost.view.RotateLoading;

public class LoadingAnimationListener implements Animator.AnimatorListener{
    public final RotateLoading loading;

    public LoadingAnimationListener(RotateLoading loading) {
        this.loading = loading;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        loading.running = false;
        loading.invalidate();
        // Scale the view back in from zero.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(loading, "scaleX", 0.0F, 1.0F);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(loading, "scaleY", 0.0F, 1.0F);
        scaleX.setDuration(300L);
        scaleX.setInterpolator(new LinearInterpolator());
        scaleY.setDuration(300L);
        scaleY.setInterpolator(new LinearInterpolator());
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY);
        set.start();
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
