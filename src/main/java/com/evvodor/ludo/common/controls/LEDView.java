/*
 * Shows three indicator lights from the control_led layout. setLights stores a count and colours
 * the lights so that the first count lights, starting from light1, are green and the rest are red.
 */
package com.evvodor.ludo.common.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evvodor.ludo.R;

public class LEDView extends FrameLayout {

    private ImageView light1;
    private ImageView light2;
    private ImageView light3;

    private View rootView;

    /**
     * The last value passed to setLights; it is 3 until then, although the images change only when
     * setLights runs.
     */
    private int lights = 3;

    public LEDView(Context context) {
        super(context);

        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.control_led, null);

        light1 = rootView.findViewById(R.id.led1);
        light2 = rootView.findViewById(R.id.led2);
        light3 = rootView.findViewById(R.id.led3);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(rootView, params);
    }

    public void setLights(int value) {
        lights = value;

        // All three lights are reset to green first, so a higher count turns red lights green
        // again.
        light1.setImageResource(R.drawable.ic_green_light);
        light2.setImageResource(R.drawable.ic_green_light);
        light3.setImageResource(R.drawable.ic_green_light);

        // The checks add up: 2 turns light3 red, 1 also turns light2 red, and 0 or less turns all
        // three red; 3 or more leaves all of them green.
        if(value <= 2) {
            light3.setImageResource(R.drawable.ic_red_light);
        }
        if(value <= 1) {
            light2.setImageResource(R.drawable.ic_red_light);
        }
        if(value <= 0) {
            light1.setImageResource(R.drawable.ic_red_light);
        }
    }

    /**
     * Returns the raw stored value, which may lie outside 0 to 3.
     */
    public int getLights() {
        return lights;
    }

    public LEDView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LEDView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }
}
