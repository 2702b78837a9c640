/*
 * Shows the illustration for section 164 or 235 according to the current playing level; any other
 * level keeps the image the layout already has.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book16;

import android.os.Bundle;
import android.widget.ImageView;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmCloesianSection;

public class Sections_164_235 extends GmCloesianSection {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (LoneWolfGM.getPlayingLevel()==164)
		{
			((ImageView)findViewById(R.id.image)).setImageResource(R.drawable.b16s164);
		}
		else if (LoneWolfGM.getPlayingLevel()==235)
		{
			((ImageView)findViewById(R.id.image)).setImageResource(R.drawable.b16s235);
		}
	}
}
