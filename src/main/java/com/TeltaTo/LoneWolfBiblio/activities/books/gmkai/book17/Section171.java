package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book17;

import android.os.Bundle;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmNormalNumberedSection;

public class Section171 extends GmNormalNumberedSection
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		LoneWolfGM.loseBackpack();
		LoneWolfGM.loseAllWeapons();
		LoneWolfGM.loseAllArrows();
		LoneWolfGM.loseAllFireseeds();
		boolean hadAmulet = LoneWolfGM.hasSpecialObject(803);
		LoneWolfGM.loseAllSpecialObjects();

		// Object 803, if it was owned, is added back after every special object is dropped; the message depends on
		// whether it actually ended up in the inventory.
		if(hadAmulet)
			LoneWolfGM.addSpecialObject(803);

		if(LoneWolfGM.hasSpecialObject(803))
		{
			addPendingNotification(R.string.BGM17_S171_LOSE_ALL_OBJECTS_KEEP_AMULET);
		}
		else
		{
			addPendingNotification(R.string.BGM17_S171_LOSE_ALL_OBJECTS);
		}

	}

}
