/*
 * ImageView whose color filter follows a ColorStateList from the tint attribute: the color for the
 * current drawable state is applied at creation and again whenever a stateful list sees the state
 * change.
 */
package com.evvodor.ludo.common.controls;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evvodor.ludo.R;

public class TintableImageView extends ImageView {

    private ColorStateList tint;

    public TintableImageView(Context context) {
        // Reads no attributes, so no tint is applied until setColorFilter(ColorStateList) supplies
        // one.
        super(context);
    }

    public TintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readStyleAttributes(context, attrs, 0);
    }

    public TintableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readStyleAttributes(context, attrs, defStyle);
    }

    private void readStyleAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TintableImageView, defStyle, 0);
        tint = array.getColorStateList(R.styleable.TintableImageView_tint);
        array.recycle();
        if (tint != null) {
            applyTint();
        }
    }

    private void applyTint() {
        // setColorFilter(int) applies the color in SRC_ATOP mode; a state with no match falls back
        // to 0, a transparent color.
        setColorFilter(tint.getColorForState(getDrawableState(), 0));
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (tint != null && tint.isStateful()) {
            applyTint();
        }
    }

    /**
     * Stores the list so later state changes reapply it; tint must not be null, as it is
     * dereferenced at once.
     */
    public void setColorFilter(ColorStateList tint) {
        this.tint = tint;
        super.setColorFilter(tint.getColorForState(getDrawableState(), 0));
    }
}
