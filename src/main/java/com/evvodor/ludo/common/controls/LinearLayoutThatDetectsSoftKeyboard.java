/*
 * A LinearLayout that judges on every measure pass whether the soft keyboard is open. It compares
 * the height it is offered with the screen height below the status bar, reports the result to an
 * optional listener, and then measures normally.
 */
package com.evvodor.ludo.common.controls;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LinearLayoutThatDetectsSoftKeyboard extends LinearLayout {

    public interface SoftKeyboardListener {
        /**
         * Called on every measure pass, so the same value can arrive many times in a row.
         */
        void onSoftKeyboardShown(boolean visible);
    }

    public LinearLayoutThatDetectsSoftKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int proposedheight = MeasureSpec.getSize(heightMeasureSpec);
        // The context must be an Activity; any other context type throws ClassCastException here.
        final Activity activity = (Activity) getContext();
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;
        int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        int diff = (screenHeight - statusBarHeight) - proposedheight;

        if (listener != null) {
          // Example: a 1920 screen, a rect top of 72 and a proposed height of 1000 give a diff of
          // 848, which is over the 128-pixel threshold, so true is reported.
          listener.onSoftKeyboardShown(diff > 128);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private SoftKeyboardListener listener;

    public void setListener(SoftKeyboardListener listener) {
        this.listener = listener;
    }
}
