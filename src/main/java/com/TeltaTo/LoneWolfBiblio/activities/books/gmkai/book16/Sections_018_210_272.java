/*
 * On entering section 18, 210 or 272 while a database is open, removes one backpack item and
 * queues a notification naming it.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book16;

import android.os.Bundle;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmNormalNumberedSection;

public class Sections_018_210_272 extends GmNormalNumberedSection {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

		if (mainDB != null)
		{
			// Lose one backpack item
			
			DB_Object itemToBeDeleted = null;
			
			// With more than one item, the entry at position 2 is removed; with exactly one, the
			// entry at position 1. The object is fetched before removal so its name can still be
			// shown.
			if (LoneWolfGM.getBpCount()>1)
			{
				itemToBeDeleted = LoneWolfGM.getBackpack().get(2);
				
				LoneWolfGM.removeBpItemAt(2);
			}
			else if (LoneWolfGM.getBpCount()>0)
			{
				itemToBeDeleted = LoneWolfGM.getBackpack().get(1);
				
				LoneWolfGM.removeBpItemAt(1);
			}
			else
			{
				itemToBeDeleted = null; 
			}
			
			// An empty backpack leaves the item null, so no notification is queued.
			if (itemToBeDeleted!=null)
			{
				this.addPendingNotification(getResources().getString(R.string.LOST_LOSE_ONE_OBJECT).replace("$BP_ITEM_NAME$", itemToBeDeleted.getName()));
			}
		}

	}
}
