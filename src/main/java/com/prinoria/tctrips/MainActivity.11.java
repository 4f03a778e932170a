package com.prinoria.tctrips;

import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Color;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.prinoria.tctrips.paris.standard.R;
import com.google.android.maps.MapActivity;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends MapActivity{
    private List<Pair<Long, String>> mFlipperImages = new ArrayList<Pair<Long, String>>();
    private TextView[] mDotsText;
    /**
     * Position of the highlighted dot. It is not reduced modulo the image count after left swipes.
     */
    private int dotPos = 0;
    private int mDotsCount = 0;

    private Button mapListCityMapButton;
    
    private View mCityMapView;
    private View mCategoryPoisListView;

    /**
     * Flips the images on swipe gestures and highlights the matching position dot.
     */
    private class ViewFlipperGestureListener implements
            GestureOverlayView.OnGesturePerformedListener {
        private GestureLibrary mGLibrary;
        private ViewFlipper mViewFlipper;
        private Animation mAnimFlipInNext, mAnimFlipOutNext,
                mAnimFlipInPrevious, mAnimFlipOutPrevious;

        /**
         * Animations are loaded once here and reused on every swipe.
         */
        public ViewFlipperGestureListener(ViewFlipper viewFlipper,
                                          GestureLibrary gLibrary) {
            mViewFlipper = viewFlipper;
            mGLibrary = gLibrary;

            mAnimFlipInNext = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.flip_in_next);
            mAnimFlipOutNext = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.flip_out_next);
            mAnimFlipInPrevious = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.flip_in_previous);
            mAnimFlipOutPrevious = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.flip_out_previous);
        }

        @Override
        public void onGesturePerformed(GestureOverlayView overlay,
                                       Gesture gesture) {
            ArrayList<Prediction> predictions = mGLibrary.recognize(gesture);
            // recognize can return an empty list when the library has no match, so nothing is
            // flipped then.
            if (predictions.size() > 0) {
                // GestureLibrary returns predictions best first, so only the top match is checked.
                Prediction prediction = predictions.get(0);
                for (int i = 0; i < mDotsCount; i++) {
                    mDotsText[i].setTextColor(Color.GRAY);
                }


                Log.i("MainActivity", "Prediction for gesture: " + prediction.score);
                // We want at least some confidence in the result
                if (prediction.score > 5.0) {
                    if (prediction.name.equalsIgnoreCase("swipe_left")) {
                        mViewFlipper.setInAnimation(mAnimFlipInPrevious);
                        mViewFlipper.setOutAnimation(mAnimFlipOutPrevious);
                        mViewFlipper.showNext();
                        // dotPos keeps counting up and only the index wraps. With 4 images, dotPos
                        // 3 becomes 4 and lights dot 4 % 4 = 0, the first one. mDotsText needs at
                        // least mFlipperImages.size() entries.
                        mDotsText[++dotPos % mFlipperImages.size()].setTextColor(Color.WHITE);

                        Log.d("MainActivity", "dot = " + dotPos);
                    } else if (prediction.name.equalsIgnoreCase("swipe_right")) {
                        mViewFlipper.setInAnimation(mAnimFlipInNext);
                        mViewFlipper.setOutAnimation(mAnimFlipOutNext);
                        mViewFlipper.showPrevious();

                        // At position 0 a right swipe wraps to the last dot. With 4 images, dotPos
                        // becomes 3.
                        if (dotPos > 0) {
                            mDotsText[--dotPos % mFlipperImages.size()].setTextColor(Color.WHITE);
                        } else {
                            mDotsText[mFlipperImages.size() - 1].setTextColor(Color.WHITE);
                            dotPos = mFlipperImages.size() - 1;
                        }

                        Log.d("MainActivity", "dot = " + dotPos);
                    }
                }
            }
        }
    }


    /**
     * Shows the wrong-answer message as a centred toast, then advances to the next question either
     * way.
     */
    private class WrongAnswerListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.custom_toast,
                    (ViewGroup) findViewById(R.id.toast_layout_root));

            TextView text = (TextView) layout.findViewById(R.id.text);
            text.setText(R.string.WrongQuizAnswer);

            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();

            // move on to the next question
            showNexQuestion();
        }
    }


    /**
     * Toggles between the map and the POI list. The button text names the view a press will switch
     * to.
     */
    private class leftButtonCityMapListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (mCityMapView.getVisibility() == View.VISIBLE) {
                // INVISIBLE rather than GONE keeps the hidden view's layout space, so the shown
                // view does not shift.
                mCityMapView.setVisibility(View.INVISIBLE);
                mCategoryPoisListView.setVisibility(View.VISIBLE);
                mapListCityMapButton.setText(getString(R.string.Map));
            } else {
                mapListCityMapButton.setText(getString(R.string.List));
                mCityMapView.setVisibility(View.VISIBLE);
                mCategoryPoisListView.setVisibility(View.INVISIBLE);
            }
        }
    }




}
