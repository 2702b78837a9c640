package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book13;

import android.os.Bundle;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmNormalNumberedSection;

/*
 * Book13 Section 58
 * 
 * If backpack item 514 can be removed, it is replaced
 * with backpack item 516.
 */

public class Section058 extends GmNormalNumberedSection {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The swap happens only when removal succeeds, so a player without item 514 never gains
		// item 516.
		if(LoneWolfGM.removeOneBpItem(514))
			LoneWolfGM.addBpItem(516);
	}
		
	
}
