/*
 * Handles the roll of section 330 by taking as many arrows as the roll shows, then enables one of
 * two choices depending on whether any arrows remain.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book16;

import android.widget.Button;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmRntNumberedSection;

public class Section330 extends GmRntNumberedSection {

	@Override
	public void handleTDResult(int randNumber) {
		// Lose arrows
		
		if (randNumber>=LoneWolfGM.getNumArrows())
		{
			// Reached when the roll is at or above the arrow count, including a roll of 0 with no
			// arrows; the first choice is then enabled.
			LoneWolfGM.loseAllArrows();
			rntChoices.get(0).setEnabled(true);
		}
		else
		{
			// Removes one arrow per point of the roll: 4 arrows and a roll of 2 leave 2, and the
			// second choice is enabled.
			for (int i=0; i<randNumber; i++)
			{
				LoneWolfGM.decrementNumArrows();
			}
			rntChoices.get(1).setEnabled(true);
		}
		
		findViewById(R.id.extractNumber).setEnabled(false);
		String textForExtractButton = getBaseContext().getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE) + ": "+ randNumber;
		((Button)findViewById(R.id.extractNumber)).setText(textForExtractButton);
	}

	
}
