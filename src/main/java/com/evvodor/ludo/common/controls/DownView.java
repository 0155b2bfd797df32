/*
 * Wraps the btn_down layout in a FrameLayout so it can be placed as a single custom view; every
 * constructor inflates the same content.
 */
package com.evvodor.ludo.common.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.evvodor.ludo.R;

public class DownView extends FrameLayout {

    public DownView(Context context) {
        super(context);

        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with no parent drops the layout root's own layout attributes, so explicit
        // match-parent params are given when it is added.
        View view = inflater.inflate(R.layout.btn_down, null);

        LayoutParams params = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        addView(view, params);
    }

    public DownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
