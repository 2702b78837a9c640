/*
 * Post-combat handling for section 345. After the base handling has run, it disables one of the
 * first two fight choices depending on whether the won fight used the Deathstaff.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book16;

import android.content.Intent;

import com.TeltaTo.LoneWolfBiblio.Classes.UI.CombatConditionedButton;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmFightNumberedSection;

public class Section345 extends GmFightNumberedSection {

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Called first so the base handling runs before these choices are adjusted.
		super.onActivityResult(requestCode, resultCode, intent); 
		
		// On a lost fight, disable the choice that depends on the Deathstaff use
		
		if (requestCode == START_COMBAT)
		{
			// The result defaults to -1 when the extra is absent. On a win, USED_DEATHSTAFF (false
			// when absent) decides the choice: true disables the second, false the first.
			int result = intent.getIntExtra("FIGHT_RESULT",-1);
			
			if (result == CombatConditionedButton.COMBAT_WIN)
			{
				boolean hasUsedDeathstaff = intent.getBooleanExtra("USED_DEATHSTAFF", false);
				
				if (hasUsedDeathstaff)
				{
					fightChoices.get(1).setEnabled(false); 
				}
				else
				{
					fightChoices.get(0).setEnabled(false);
				}
			}
		}
	}
}
