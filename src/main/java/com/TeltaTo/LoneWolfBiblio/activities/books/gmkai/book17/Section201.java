/*
 * When discipline 154 is owned, adjusts the roll by the number of Grandmaster disciplines minus
 * four. It then enables the conditioned choices for the total and shows the working on the
 * disabled extract button.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book17;

import android.widget.Button;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.RntConditionedButton;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmRntNumberedSection;

public class Section201 extends GmRntNumberedSection
{

	@Override
	public void handleTDResult(int roll)
	{
		int modifier = 0;

		if(LoneWolfGM.hasDiscipline(154))
		{
			// For example, six disciplines give +2 (": 5 + 2" for a roll of 5), and three give -1,
			// shown as " - 1".
			modifier = LoneWolfGM.getNumGrandmasterDisciplines() - 4;
		}

		String txt = getBaseContext().getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE) + ": " + roll;

		if(modifier > 0)
		{
			txt += " + " + modifier;
		}
		else if (modifier < 0)
		{
			txt += " - " + Math.abs(modifier);
		}

		findViewById( R.id.extractNumber).setEnabled(false);

		for(RntConditionedButton choice : rntChoices)
		{
			choice.setConditionedButtonEnabled(roll + modifier);
		}


		((Button) findViewById(R.id.extractNumber)).setText(txt);

	}



}
