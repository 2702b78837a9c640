/*
 * Removes every weapon except those with id 214 when the section opens, and reports the removed
 * weapon names in one notification.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book16;

import android.os.Bundle;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmNormalNumberedSection;

import java.util.ArrayList;

public class Section082 extends GmNormalNumberedSection
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		final ArrayList<String> devastatedWeapons = new ArrayList<String>();
		
		// Walks from the last index down, so each removal leaves the lower indices still to visit
		// pointing at the same weapons; the names are therefore collected in reverse order.
		// Example: [A, id 214, B] removes B, then A, and reports "B, A".
		for(int i = (LoneWolfGM.getWeaponsCount()-1); i>=0; i--)
		{
			if(LoneWolfGM.getWeapons().get(i).getId()!=214)
			{
				DB_Object obj = LoneWolfGM.getWeapons().get(i);
				LoneWolfGM.removeWeaponAt(i);
				if(obj!=null) { devastatedWeapons.add(obj.getName()); }
			}
		}
		
		String lostObjects = "";
		for(int i = 0; i<devastatedWeapons.size(); i++)
		{
			lostObjects = lostObjects.concat(devastatedWeapons.get(i));
			if(i<(devastatedWeapons.size()-1)) { lostObjects = lostObjects.concat(", "); }
		}
		
		addPendingNotification(getResources().getString(R.string.LOST_LOSE_SOME_WEAPONS).replace("$BP_ITEM_NAME$", lostObjects));
	}
}
