/*
 * Handles the random-number roll of section 290. The roll picks a gold amount, and the player's
 * gold is set to that amount when they hold more. The extract button is then locked, labelled with
 * the roll, and the roll is passed to each conditioned choice.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book16;

import android.widget.Button;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.RntConditionedButton;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmRntNumberedSection;

public class Section290 extends GmRntNumberedSection {

	@Override
	public void handleTDResult(int randNumber) {
		// Gold crowns are reduced to an amount chosen by the random number
		
		int goldCrownsToLose=0;
		
		// Rolls 0 to 3 give 2, 4 to 7 give 3 and 8 to 9 give 5; any other value leaves 0. For
		// example, a roll of 5 gives 3.
		if (randNumber>=0 && randNumber<=3)
		{
			goldCrownsToLose = 2;
		}
		if (randNumber>=4 && randNumber<=7)
		{
			goldCrownsToLose = 3;
		}
		if (randNumber>=8 && randNumber<=9)
		{
			goldCrownsToLose = 5;
		}
		
		
		// setGold replaces the total rather than subtracting from it: with 10 crowns and a roll of
		// 5, gold becomes 3. With 3 or fewer crowns, nothing changes.
		if (LoneWolfGM.getGold()>goldCrownsToLose)
		{
			addPendingNotification(getResources().getString(R.string.MONEY_REMAINING_GOLD_CROWNS).replace("$GOLD$",String.valueOf(Math.abs(goldCrownsToLose))));
			LoneWolfGM.setGold(goldCrownsToLose);
		}
		
		findViewById(R.id.extractNumber).setEnabled(false);
		String textForExtractButton = getBaseContext().getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE) + ": "+ randNumber;

		for (RntConditionedButton b : rntChoices)
		{
			b.setConditionedButtonEnabled(randNumber);
		}
		((Button)findViewById(R.id.extractNumber)).setText(textForExtractButton);
	}
	
}
