/*
 * Runs the boost result screen. It takes the process list passed under "boost" and plays the
 * booster frame animation while sliding the image 25 px right and 50 px up over two seconds. When
 * the slide ends, BoostResultAnimationListener starts the task that works on the listed processes.
 * The done image, button and text start hidden; BoostDoneAnimationListener is the class that shows
 * them.
 */
package app.fragments;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraria.phoneboost.MainActivity;
import com.zenraria.phoneboost.R;
import com.zenraria.phoneboost.view.DonutProgress;

import app.model.AppProcess;

import java.util.ArrayList;

public class BoostResultFragment extends BaseFragment {
    public View rootView;
    public DonutProgress donutProgress;
    public ImageView boosterImage;
    public ImageView doneImage;
    public Button doneButton;
    public TextView doneText;
    public View movingView;
    public View containerView;
    /**
     * Replaced in onCreate by the list from the arguments.
     */
    public ArrayList<AppProcess> boostItems = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs arguments set before the fragment is added, as BoostFragment does, or getArguments
        // returns null.
        boostItems = getArguments().getParcelableArrayList("boost");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_boost_result, container, false);

        boosterImage = rootView.findViewById(R.id.imgBooster);
        doneImage = rootView.findViewById(R.id.imgBoostDone);
        doneText = rootView.findViewById(R.id.tvBoostDone);
        doneButton = rootView.findViewById(R.id.btnDone);
        donutProgress = rootView.findViewById(R.id.progressBarBoost);
        movingView = rootView.findViewById(R.id.viewBoosting);
        containerView = rootView;

        boosterImage.setBackgroundResource(R.drawable.loader_boost);
        AnimationDrawable loadBoost = (AnimationDrawable) boosterImage.getBackground();
        // Starts the frame animation of the drawable set as background just above.
        loadBoost.start();

        TranslateAnimation translateAnimation = new TranslateAnimation(0, 25, 0, -50);
        translateAnimation.setDuration(2000);
        // fillAfter keeps the image at its moved position after the slide ends.
        translateAnimation.setFillAfter(true);
        // The listener starts the processing task when the slide finishes.
        translateAnimation.setAnimationListener(new BoostResultAnimationListener(this));
        boosterImage.startAnimation(translateAnimation);

        doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BoostResultFragment.this.goToMainPage();
                BoostResultFragment.this.goToMainPage();
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        showPage(getString(R.string.clean_up), MainActivity.PageType.TYPE_CLEAN_UP);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // GONE frees the image's space in the layout, while INVISIBLE keeps the space for the
        // button and text.
        doneImage.setVisibility(View.GONE);
        doneButton.setVisibility(View.INVISIBLE);
        doneText.setVisibility(View.INVISIBLE);
    }
}
