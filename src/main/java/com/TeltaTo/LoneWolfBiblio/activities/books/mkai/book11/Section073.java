package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book11;

import android.os.Bundle;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNormalNumberedSection;

import java.util.ArrayList;

public class Section073 extends MkNormalNumberedSection {

	/**
	 * Se pierde una de cada dos comidas y los objetos de los huecos 4 y 2 de la mochila.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		int[] listOfObjects =
			{ 17, 36, 408, 18, 456 };
		String[] listOfObjectsNames =
			{"Meal",
			 "Meal (Larnuma)",
			 "Meal (Laumwort)",
			 "Meal (Laumspur)",
			 "Yoacor Meal"};
		
		int mealCount = 0;
		ArrayList<String> itemsNames = new ArrayList<String>();
		// All five meal kinds are counted together. Every second meal met in backpack order is
		// removed, so 5 meals lose 2.
		for (DB_Object itemIDX : LoneWolfMK.getBackpack()){
			for(int IDX = 0; IDX < 5; IDX++){
				if (itemIDX.getId() == listOfObjects[IDX]){
					mealCount ++;
					//se pierde una de cada dos comidas
					if (mealCount % 2 == 0) {
						itemsNames.add(listOfObjectsNames[IDX]);
						LoneWolfMK.removeOneBpItem(listOfObjects[IDX]);
					}
				}
			}
		}
		
		if (mainDB != null) {
			int[] listOfSlots = new int[]{4, 2}; // slot 4 y 2
			for (int slotSUP : listOfSlots ){
				
				// Slot 4 is handled before slot 2, so removing it does not shift slot 2.
				if (LoneWolfMK.getBpCount() >= slotSUP){
					//Cogemos el objeto antes de quitarlo
					DB_Object bpItem = LoneWolfMK.getBackpack().get(slotSUP);
					//RemoveObject
					LoneWolfMK.removeBpItemAt(slotSUP);
					if (bpItem != null) itemsNames.add(bpItem.getName());	
				}
			}

		}
		
		//componemos la lista de objetos perdidos
		String objsLost = "";
		// Names are joined as "A, B and C". A single item gets no separator.
		for (int i = 0; i < itemsNames.size(); i++){
			if (i == itemsNames.size()-1){ //" and " final solo si es el último objeto y hay más de 1 objeto
				if (itemsNames.size()>1) objsLost +=" and ";
			}
			else if ( i > 0 ) objsLost += ", ";//El primero no hace falta
			objsLost += itemsNames.get(i);
		}
		if (objsLost.length()>0) addPendingNotification(this.getString(R.string.LOST_LOSE_SOME_OBJECTS).replace("$BP_ITEM_NAME$", objsLost) );
		else addPendingNotification(R.string.LOST_LOSE_NOTHING_NOT_ENOUGH_OBJECTS);	
		
    }
    
}
