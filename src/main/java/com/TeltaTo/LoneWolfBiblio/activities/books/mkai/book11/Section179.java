package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book11;

import android.os.Bundle;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNormalNumberedSection;

import java.util.ArrayList;

public class Section179 extends MkNormalNumberedSection {

	/**
	 * PIERDE TRES OBJETOS
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		//se quitan automaticamente 3 objetos
		ArrayList<String> itemsNames = new ArrayList<String>();
		//se quitan los slots 5, 4 y 3 en ese orden, asi los anteriores no se desplazan
		if (mainDB != null) {
			// Slots go from highest to lowest so each removal leaves the lower slots in place. A
			// slot is skipped when getBpCount is below its number.
			int[] listOfSlots = new int[]{5, 4, 3}; 
			for (int slotSUP : listOfSlots ){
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
		for (int i = 0; i < itemsNames.size(); i++){
			// Names are joined as "A, B and C". A single name gets no separator.
			if (i == itemsNames.size()-1 && itemsNames.size()>1) objsLost +=" and ";
			else if ( i > 0 ) objsLost += ", ";//El primero no hace falta
			objsLost += itemsNames.get(i);
		}
		
		if (objsLost.length()>0) addPendingNotification(this.getString(R.string.LOST_LOSE_SOME_OBJECTS).replace("$BP_ITEM_NAME$", objsLost) );
		else addPendingNotification(R.string.LOST_LOSE_NOTHING_NOT_ENOUGH_OBJECTS);		
    }
    
}
