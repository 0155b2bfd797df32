/*
 * Shows a die face with six full-size ImageViews, one for each face d_1 to d_6, and keeps only the
 * current one visible. When the second alpha animation ends, the face in pendingValue becomes the
 * shown value, the visibility of all six views is reset to match it, and the animating flag is
 * cleared. The die starts on face 6.
 */
package com.evvodor.ludo.common.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evvodor.ludo.R;

import java.util.ArrayList;
import java.util.List;

public class Dice_View extends RelativeLayout {

    /**
     * ImageViews for faces 1 to 6, at index face minus one, in the order they were added as
     * children.
     */
    List faceViews = new ArrayList();
    /**
     * A new one is built for each face in the loop below, so after construction it holds the
     * params of the sixth view.
     */
    private RelativeLayout.LayoutParams faceParams;

    private int value = 6;
    private int pendingValue;
    private boolean animating = false;

    private Animation rotateAnimation;
    private Animation alpha1Animation;
    private Animation alpha2Animation;
    private boolean round = true;

    public Dice_View(Context context) {
        super(context);
        initAnimations(context);
    }

    public Dice_View(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimations(context);
    }

    public Dice_View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimations(context);
    }

    public void setRound(boolean value)
    {
        this.round = value;
    }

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
                // pendingValue must be 1 to 6; any other value leaves every face GONE.
                value = pendingValue;
                // Every face is visited so that the previous face gets hidden; for example value 2
                // shows index 1 and hides the other five.
                for(int i = 0; i < 6; i++) {
                    if (i == value - 1) {
                        ((ImageView)faceViews.get(i)).setVisibility(VISIBLE);
                    } else {
                        ((ImageView)faceViews.get(i)).setVisibility(GONE);
                    }
                }
                // Set to false only after the views have been updated.
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        for(int i = 0; i < 6; i++) {
            int id = context.getResources().getIdentifier("d_" + (i + 1), "drawable",
                    context.getPackageName());
                    ImageView face = new ImageView(context);
                    // A missing d_n resource gives id 0, which leaves this ImageView with no
                    // image.
                    face.setImageResource(id);
                    face.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // value is still 6 here, so only the sixth face starts visible.
                    if(i == value - 1) {
                        face.setVisibility(View.VISIBLE);
                    } else {
                        face.setVisibility(View.GONE);
                    }
                    faceParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    faceParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    faceViews.add(face);
                    addView(face, faceParams);
        }
    }

}
