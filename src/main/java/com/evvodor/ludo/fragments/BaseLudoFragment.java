package com.evvodor.ludo.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import model.HelpType;

/**
 * Abstract class representing the basic structure and behavior of a Ludo fragment.
 * Provides essential methods and fields that concrete fragment classes should implement.
 */
public abstract class BaseLudoFragment extends Fragment {
    protected boolean onLine;

    protected ImageView perImage;
    public abstract void timeout();

    // Abstract method to initiate the start of a move
    abstract void  moveStart(int ps);
    abstract void  moveEnd();

    // Abstract method to initiate sending the dice
    abstract void sendDice();

    // Abstract method to play a sound when the round changes
    public abstract void playChangeRoundSound();

    // Hook to change the stage of the game; does nothing by default
    void changeStage(HelpType stage, boolean force, int roundId) {}

    // Abstract method to open the chat
    public abstract void openChat();

    // Abstract method to open the emoji selection
    public abstract void openEmoji();

    /**
     * Shows the perImage view while it fades out, then hides it.
     */
    public void showScane() {
        // perImage must already be assigned. The fade starts from its current alpha, so if it is
        // already 0 nothing is seen. scaleXBy(0) leaves the width scale unchanged.
        perImage.animate()
                .translationY(0)
                .alpha(0.0f) // Fade the image to completely transparent
                .setDuration(1000) // Set the animation duration to 1000 milliseconds (1 second)
                .scaleXBy(0)
                .setListener(new AnimatorListenerAdapter() {
                    // The listener stays on this view's animator, so later perImage.animate()
                    // calls that set no listener of their own also end by hiding it.
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // GONE keeps the transparent image from taking layout space.
                        perImage.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);

                        // Made visible first so the fade can be seen even if the image was hidden
                        // before.
                        perImage.setVisibility(View.VISIBLE);
                    }
                });
    }

}
