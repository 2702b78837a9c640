/*
 * Serves sections 127, 181, 220 and 319 with one activity: after the superclass setup, it picks
 * the book 14 picture that matches the current playing level and shows it in the image view.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book14;

import android.os.Bundle;
import android.widget.ImageView;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmCloesianSection;

public class Section_127_181_220_319 extends GmCloesianSection {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// For any other playing level the image view is left unchanged; each comparison calls
		// getPlayingLevel again.
		if (LoneWolfGM.getPlayingLevel() == 127){
			((ImageView)findViewById(R.id.image)).setImageResource(R.drawable.b14s127);
		} else if (LoneWolfGM.getPlayingLevel() == 181){
			((ImageView)findViewById(R.id.image)).setImageResource(R.drawable.b14s181);
		} else if (LoneWolfGM.getPlayingLevel() == 220){
			((ImageView)findViewById(R.id.image)).setImageResource(R.drawable.b14s220);
		} else if (LoneWolfGM.getPlayingLevel() == 319){
			((ImageView)findViewById(R.id.image)).setImageResource(R.drawable.b14s319);
		}
	}
}
