/*
 * A ToggleButton that applies the typeface from AppUtils.getTypeface in every constructor, so the
 * on and off text of every instance uses the same font.
 */
package com.evvodor.ludo.common.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.evvodor.ludo.common.AppUtils;

public class HToggleButton extends ToggleButton {


    public HToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont(context);
    }

    public HToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    public HToggleButton(Context context) {
        super(context);
        applyFont(context);
    }

    /**
     * This runs after super, so it overrides any font given in XML or a style.
     */
    private void applyFont(Context context)
    {
        setTypeface(AppUtils.getTypeface(context));
    }
}
