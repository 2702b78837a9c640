/*
 * Enables the first fight choice only when the backpack holds at least four meals across the five
 * meal ids, and disables it otherwise.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book11;

import android.os.Bundle;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkFightNumberedSection;

public class Section168 extends MkFightNumberedSection {
	
	/**
	 * Para jugar con esta opción es necesario traer las 4 comidas
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);	
		
		int totalmeals = 0;
		// Sums copies of all five meal ids; e.g. two of 17 and two of 456 total 4, which enables
		// the choice.
		totalmeals += LoneWolfMK.getSpecifiedBpObjectCount(17);
		totalmeals += LoneWolfMK.getSpecifiedBpObjectCount(18);
		totalmeals += LoneWolfMK.getSpecifiedBpObjectCount(36);
		totalmeals += LoneWolfMK.getSpecifiedBpObjectCount(408);
		totalmeals += LoneWolfMK.getSpecifiedBpObjectCount(456);
		
		// Both branches set the state explicitly, so the choice follows the current count each
		// time the section is created.
		if (totalmeals>=4) fightChoices.get(0).setEnabled(true);
		else fightChoices.get(0).setEnabled(false);
		
    }
    
}
