/*
 * A RelativeLayout that measures itself as a square, using the smaller of the width and height it
 * is offered. The change-size accessors hold nothing: the getter always returns null and the
 * setter stores nothing.
 */
package com.evvodor.ludo.common.controls;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class HRelativeLayout extends RelativeLayout {


    public HRelativeLayout(Context context) {
        super(context);

    }

    public HRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public HRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Example: width EXACTLY 1080 and height AT_MOST 1920 picks the width spec, so both sides
     * measure 1080; when the height is unspecified, the width spec is used whatever its size.
     * Passing the same spec for both dimensions is what makes the frame square, and the children
     * are laid out inside it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Get the width or height measure spec with the smaller size. An unspecified spec sets no
        // size, so the other one is taken.
        int minSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                || (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED
                && MeasureSpec.getSize(widthMeasureSpec) < MeasureSpec.getSize(heightMeasureSpec))
                ? widthMeasureSpec : heightMeasureSpec;

        // Create a square frame.
        super.onMeasure(minSpec, minSpec);

    }


    public ChangeSizeListener getChangeSize() {
        return null;
    }

    public void setChangeSize(ChangeSizeListener changeSizeListener) {

    }

    /**
     * It declares no methods, so a listener carries no callbacks.
     */
    public interface ChangeSizeListener {
    }
}
