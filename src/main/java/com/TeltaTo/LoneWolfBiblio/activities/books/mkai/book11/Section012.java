/*
 * When the section opens, removes up to four meals from the backpack, checking the meal types in
 * array order, and queues a notification that names what was lost or says nothing was lost.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book11;

import android.os.Bundle;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNormalNumberedSection;

public class Section012 extends MkNormalNumberedSection {

	/**
	 * Se pierden hasta cuatro comidas de la mochila.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		
		// The id and name arrays are parallel: index i of one labels index i of the other.
		int[] listOfObjects =
			{ 17, 	//Meal
			  36, 	//Larnuma
			  408, 	//Laumwort
			  18, 	//laumspur
			  456	//yoacor
			};

		String[] listOfObjectsNames = 
			{"Meal",
			 "Meal (Larnuma)",
			 "Meal (Laumwort)",
			 "Meal (Laumspur)",
			 "Yoacor Meal"
			};
		
		int oneLost = 0;
		String objsLost = "";
		// Removes one item for each copy counted until four are gone in total; e.g. two plain
		// meals and three Larnuma lose both meals and two Larnuma.
		for (int objIDX = 0; objIDX < 5; objIDX++) {
			int objHaveCount = LoneWolfMK.getSpecifiedBpObjectCount(listOfObjects[objIDX]);
			for (int getHave = 0; getHave < objHaveCount; getHave++){
				if (LoneWolfMK.hasBpItem(listOfObjects[objIDX])){
					if (oneLost < 4) {
						LoneWolfMK.removeOneBpItem(listOfObjects[objIDX]);
						
						// The fourth name is preceded by ' and ' and earlier names after the first
						// by ', '; with fewer than four losses no ' and ' appears.
						if (oneLost == 3) objsLost +=" and ";
						else if ( oneLost > 0 ) objsLost += ", ";
						objsLost += listOfObjectsNames[objIDX];
						
						oneLost ++;
					}
				}
			}

			
		}
		if (objsLost.length()>0) addPendingNotification(this.getString(R.string.LOST_LOSE_SOME_OBJECTS).replace("$BP_ITEM_NAME$", objsLost) );
		else addPendingNotification(R.string.LOST_LOSE_NOTHING_NOT_ENOUGH_OBJECTS);	
		
    }
    
}
