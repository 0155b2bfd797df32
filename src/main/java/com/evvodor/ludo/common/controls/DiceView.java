/*
 * Draws a die face from six drawables named d_1 to d_6, using two stacked full-size ImageViews
 * that always show the same face. Construction loads three animations and the face images. When
 * the second alpha animation ends, the face waiting in pendingValue becomes the shown value and
 * the animating flag is cleared. The die starts on face 6.
 */
package com.evvodor.ludo.common.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.evvodor.ludo.R;

import java.util.ArrayList;
import java.util.List;

public class DiceView extends RelativeLayout {

    /**
     * Drawables for faces 1 to 6, each stored at index face minus one.
     */
    List faceDrawables = new ArrayList();
    ImageView firstImage;
    ImageView secondImage;

    /**
     * Current face, 1 to 6; face 6 is the first image shown.
     */
    private int value = 6;
    /**
     * Face to show once alpha2Animation ends; it must be 1 to 6, because value - 1 indexes
     * faceDrawables.
     */
    private int pendingValue;
    private boolean animating = false;

    private Animation rotateAnimation;
    private Animation alpha1Animation;
    private Animation alpha2Animation;

    private boolean round = true;

    public DiceView(Context context) {
        super(context);
        initAnimations(context);
    }

    public DiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimations(context);
    }

    public DiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimations(context);
    }

    public void setRound(boolean value)
    {
        this.round = value;
    }


    /**
     * Every constructor calls this, so dice inflated from XML and dice built in code are set up
     * the same way.
     */
    private void initAnimations(Context context) {
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.dice_rotate);
        alpha1Animation = AnimationUtils.loadAnimation(context, R.anim.dice_alpha1);
        alpha2Animation = AnimationUtils.loadAnimation(context, R.anim.dice_alpha2);
        alpha1Animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        alpha2Animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Example: pendingValue 3 makes value 3, and both images then show faceDrawables
                // entry 2.
                value = pendingValue;

                firstImage.setImageDrawable((Drawable) faceDrawables.get(value - 1));
                firstImage.setScaleType(ImageView.ScaleType.FIT_XY);

                secondImage.setImageDrawable((Drawable) faceDrawables.get(value - 1));
                secondImage.setScaleType(ImageView.ScaleType.FIT_XY);
                // Both images end up visible whatever their visibility was during the animation.
                firstImage.setVisibility(View.VISIBLE);
                secondImage.setVisibility(View.VISIBLE);


                // This is the only place the flag is cleared, so it stays set until
                // alpha2Animation finishes.
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        for(int i = 0; i < 6; i++) {
            // getIdentifier finds the drawable by name at runtime; a missing d_n gives id 0, and
            // loading id 0 throws Resources.NotFoundException.
            int id = context.getResources().getIdentifier("d_" + (i + 1), "drawable",
                    context.getPackageName());
            // The faces must be loaded before the images below, which read index 5.
            faceDrawables.add(ContextCompat.getDrawable(getContext(), id));
        }

        firstImage = new ImageView(context);
        firstImage.setImageDrawable((Drawable) faceDrawables.get(6 - 1));
        firstImage.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams firstParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        firstParams.addRule(CENTER_IN_PARENT, TRUE);
        // Both images use centred match-parent params, so the second one is drawn on top of the
        // first.
        addView(firstImage, firstParams);


        secondImage = new ImageView(context);
        secondImage.setImageDrawable((Drawable) faceDrawables.get(6 - 1));
        secondImage.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams secondParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        secondParams.addRule(CENTER_IN_PARENT, TRUE);
        addView(secondImage, secondParams);

    }

}
