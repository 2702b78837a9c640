/*
 * Resolves a random-number-table draw for this section. The drawn value is lost as endurance and,
 * if the player survives, also as gold crowns and as up to that many random backpack objects.
 * Afterwards the draw button is disabled and the conditioned choice buttons are enabled according
 * to the value.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book16;

import android.widget.Button;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.RntConditionedButton;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmRntNumberedSection;

public class Section038 extends GmRntNumberedSection
{	
	@Override
	public void handleTDResult(int result)
	{
		// A drawn 0 counts as 10, so every loss below uses 10.
		if(result==0) { result = 10; }
		
		addPendingNotification(getResources().getString(R.string.DAMAGE_RECEIVED).replace("$ENDURANCE_DAMAGE$", String.valueOf(Math.abs(result))));
				
		int damage = -result;
		
		//Add damage
		LoneWolfGM.modifyCurrentEnduranceBy(damage);
		//Update labels
		updateStatusLabels();
		//Handle death
		handleDeathEvent();
		
		//If we're still alive, proceed with additional losses
		if(LoneWolfGM.getCurrentEndurance()>0)
		{
			//Lose gold crowns
			addPendingNotification(getResources().getString(R.string.MONEY_LOST_GOLD_CROWNS).replace("$GOLD$", String.valueOf(Math.abs(result))));
			// Gold lost equals result, applied as the negative damage value; when the player holds
			// less, gold drops to 0. Example: result 3 with 2 crowns sets gold to 0.
			if(result<=LoneWolfGM.getGold()) { LoneWolfGM.addGold(damage); }
			else { LoneWolfGM.setGold(0); }
			
			//Lose objects
			String lostObjects = "";
			// Removes up to result objects, one random index per pass, and stops removing once the
			// backpack is empty; the removed names are joined with ", ".
			for(int i = 0; i<result; i++)
			{
				if(LoneWolfGM.getBpCount()>0)
				{
					int index = getRandomNumber(1, LoneWolfGM.getBpCount());
					DB_Object obj = LoneWolfGM.getBackpack().get(index);
					
					if(obj!=null)
					{ 
						lostObjects = lostObjects.concat(obj.getName());
						if(i<(result-1)) { lostObjects = lostObjects.concat(", "); } 
					}

					LoneWolfGM.removeBpItemAt(index);
				}
			}
			addPendingNotification(getResources().getString(R.string.LOST_LOSE_SOME_OBJECTS).replace("$BP_ITEM_NAME$", lostObjects));
		}
		
		//Disable generate table number button
		findViewById(R.id.extractNumber).setEnabled(false);
		
		//Update TDButtons (The right one will show)
		String tableText = getBaseContext().getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE)+": "+result;
		// Each conditioned button decides from result whether it becomes enabled.
		for(RntConditionedButton b : rntChoices) { b.setConditionedButtonEnabled(result); }
		((Button)findViewById(R.id.extractNumber)).setText(tableText);
	}
}
