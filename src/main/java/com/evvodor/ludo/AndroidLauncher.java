/*
 * Android entry activity built on libGDX's AndroidApplication; its onCreate only runs the base
 * class setup.
 */
package com.evvodor.ludo;

import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;

public class AndroidLauncher extends AndroidApplication {
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
