/*
 * Credits screen: fills in the layout, background and subtitle setting that the inherited screen
 * set-up works from, then calls the base onCreate last so that all three are already set when it
 * runs.
 */
package com.TeltaTo.LoneWolfBiblio.activities.menus;

import android.os.Bundle;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;

/**
 * Credits screen opened by MainMenu's credits item. Its text is the layout's string resource.
 */
public class Credits extends SimpleActionBarActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		selectResLayout = R.layout.m_credits;
		selectResBackground = R.drawable.menu_bg;
		showBookInSubTtl = false;
		super.onCreate(savedInstanceState);
	}
}
