/*
 * Hosts a round-corner progress bar taken from the control_timer layout and keeps a remaining
 * count that setValue works out from its argument divided by 1000 and subtracted from 42. The
 * timeout listener accessors hold nothing: the getter always returns null.
 */
package com.evvodor.ludo.common.controls;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.akexorcist.roundcornerprogressbar.IconRoundCornerProgressBar;
import com.evvodor.ludo.R;

public class TimerView extends FrameLayout {
    private IconRoundCornerProgressBar progressBar;
    private final int maxValue = 42;

    final Handler handler = new Handler();
    private boolean running = false;
    int remaining = 0;

    public TimerView(Context context) {
        super(context);

        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.control_timer, null);

        progressBar = view.findViewById(R.id.timer);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The bar itself is added, not the inflated root, so it must have no parent; this holds
        // only when the bar is the root of control_timer, otherwise addView throws
        // IllegalStateException.
        addView(progressBar, params);
    }

    public void setProgressColor(int color){
        progressBar.setProgressColor(color);
    }

    public void setValue(int value) {
        // Integer division truncates: a value of 5500 gives 5, so remaining becomes 37; values of
        // 43000 or more make it negative.
        remaining = maxValue - (value / 1000);
    }

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public TimeOutListener getTimeOutListiner() {
        return null;
    }

    public void setTimeOutListiner(TimeOutListener timeOutListener) {

    }

    public interface TimeOutListener {

    }
}
