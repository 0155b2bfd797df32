/*
 * An AutoCompleteTextView that applies the typeface from AppUtils.getTypeface in every
 * constructor, so views built in code and views inflated from XML use the same font.
 */
package com.evvodor.ludo.common.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.evvodor.ludo.common.AppUtils;

public class HAutoCompleteTextView extends AutoCompleteTextView {


	public HAutoCompleteTextView(Context context) {
		super(context);
		applyFont(context);
	}

	public HAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont(context);
	}

	public HAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyFont(context);
	}

	/**
	 * This runs after super, so it replaces any typeface set through XML attributes or styles.
	 */
	private void applyFont(Context context)
	{
		setTypeface(AppUtils.getTypeface(context));
	}
}
