/*
 * A TextView that applies the typeface from AppUtils.getTypeface in every constructor, so all
 * creation paths use the same font.
 */
package com.evvodor.ludo.common.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evvodor.ludo.common.AppUtils;

public class HTextView extends TextView {


	public HTextView(Context context) {
		super(context);
		applyFont(context);
	}

	public HTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont(context);
	}

	public HTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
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
