/*
 * A small working replacement for honorato's MultiStateToggleButton, which no registry serves:
 * one toggle button per entry of android:entries, exactly one of them on. Only the members the
 * app calls are here.
 */
package org.honorato.multistatetogglebutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

public class MultiStateToggleButton extends LinearLayout {
    private int value = -1;

    public MultiStateToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        CharSequence[] entries = a.getTextArray(0);
        a.recycle();
        for (int i = 0; entries != null && i < entries.length; i++) {
            ToggleButton button = new ToggleButton(context);
            button.setText(entries[i]);
            button.setTextOn(entries[i]);
            button.setTextOff(entries[i]);
            final int state = i;
            button.setOnClickListener(v -> setValue(state));
            addView(button);
        }
    }

    /** Turns state value on and the others off. */
    public void setValue(int value) {
        this.value = value;
        for (int i = 0; i < getChildCount(); i++) {
            ((ToggleButton) getChildAt(i)).setChecked(i == value);
        }
    }

    public int getValue() {
        return value;
    }
}
