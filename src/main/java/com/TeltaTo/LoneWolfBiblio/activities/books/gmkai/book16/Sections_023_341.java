/*
 * Handles the roll for sections 23 and 341. A Grandmaster bonus is added when the current section
 * matches its discipline. The roll and its signed bonus are shown on the locked extract button,
 * and the adjusted total is passed to each conditioned choice.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book16;

import android.view.View;
import android.widget.Button;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.RntConditionedButton;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmRntNumberedSection;

import java.util.ArrayList;

public class Sections_023_341 extends GmRntNumberedSection {

	@Override
	public void handleTDResult(int randNumber) {
		ArrayList<Integer> bonuses = new ArrayList<Integer>();
		
		// Discipline 155 in section 23 gives the Grandmaster bonus
		if (LoneWolfGM.getPlayingLevel()==23 && LoneWolfGM.hasDiscipline(155))
		{
			// The bonus is the Grandmaster discipline count minus 5, so 7 disciplines give +2 and
			// 4 give -1. Since the level has a single value, at most one bonus is added.
			bonuses.add(LoneWolfGM.getNumGrandmasterDisciplines()-5);
		}
		
		// Discipline 154 in section 341 gives the Grandmaster bonus
		if (LoneWolfGM.getPlayingLevel()==341 && LoneWolfGM.hasDiscipline(154))
		{
			bonuses.add(LoneWolfGM.getNumGrandmasterDisciplines()-5);
		}
		
		View extractButton = findViewById(R.id.extractNumber);
		int totalBonus = 0;
		extractButton.setEnabled(false);
		String textForExtractButton = getBaseContext().getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE) + ": "+ randNumber;
		
		for (Integer bonusValue : bonuses)
		{
			totalBonus+=bonusValue.intValue();
			
			// Positive bonuses append " + n" and negative ones " - n"; a zero bonus adds nothing.
			// A roll of 6 with +2 reads "...: 6 + 2".
			if (bonusValue.intValue()>0)
				textForExtractButton+= " + "+bonusValue;
			else if (bonusValue.intValue()<0)
				textForExtractButton+= " - "+ Math.abs(bonusValue);
		}

		for (RntConditionedButton b : rntChoices)
		{
			// Choices are judged on roll plus bonus, e.g. 6 + 2 = 8, while the button text keeps
			// the raw roll.
			b.setConditionedButtonEnabled(randNumber+totalBonus);
		}
		((Button)findViewById(R.id.extractNumber)).setText(textForExtractButton);
	}
	
}
