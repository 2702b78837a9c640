/*
 * On entering the section, one arrow is deducted and then one special object 210 is removed, or
 * failing that one weapon 214. A pending notification names the one that was lost.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book16;

import android.os.Bundle;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmNormalNumberedSection;

public class Section109 extends GmNormalNumberedSection {

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		//Remove one arrow from count
		LoneWolfGM.decrementNumArrows();
		
		//Remove the bow, either the special object or the weapon
		if (LoneWolfGM.hasSpecialObject(210))
		{							
			LoneWolfGM.removeOneSpecialObject(210);
			this.addPendingNotification(R.string.BGM16_S109_LOSE_SILVER_BOW);	
		}
		else if (LoneWolfGM.hasWeapon(214))
		{
			LoneWolfGM.removeOneWeapon(214);
			this.addPendingNotification(R.string.BGM16_S109_LOSE_NORMAL_BOW);
		}	
	}
	
}
