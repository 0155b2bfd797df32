/*
 * A ScrollView whose height is capped by the maxHeight attribute. onMeasure always passes the cap
 * as an AT_MOST limit, so the view grows with its content up to that height and scrolls past it.
 */
package com.evvodor.ludo.common.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.evvodor.ludo.R;

public class MaxHeightScrollView extends ScrollView {

    private int maxHeight;

    /**
     * Used, in pixels, when the XML does not set the attribute.
     */
    private final int defaultMaxHeight = 200;

    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor the attributes are skipped, so maxHeight stays 0.
        if (isInEditMode()) {
            return;
        }
        readAttributes(context, attrs);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (isInEditMode()) {
            return;
        }
        readAttributes(context, attrs);
    }

    private void readAttributes(final Context context, final AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
            // getDimensionPixelSize converts dp or sp values to whole pixels.
            maxHeight = ta.getDimensionPixelSize(R.styleable.MaxHeightScrollView_maxHeight, defaultMaxHeight);

            ta.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is ignored; with maxHeight at 0, as after the one-argument
        // constructor, the measured height is 0.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(this.maxHeight, MeasureSpec.AT_MOST));
    }
}
