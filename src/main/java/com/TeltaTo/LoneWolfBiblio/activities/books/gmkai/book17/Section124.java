/*
 * Adds a bonus from disciplines 154 and 155 to the roll. It enables the conditioned choices that
 * match the total and shows the roll and bonus on the disabled extract button.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book17;

import android.widget.Button;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.RntConditionedButton;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmRntNumberedSection;

public class Section124 extends GmRntNumberedSection
{

	@Override
	public void handleTDResult(int roll)
	{
		int modifier = 0;

		// Both disciplines give +3, either one gives +1, and neither gives 0. For example, a roll
		// of 7 with both enables the choices for 10 and shows ": 7 + 3".
		if (LoneWolfGM.hasDiscipline(154) && LoneWolfGM.hasDiscipline(155))
		{
			modifier = 3;
		}
		else if (LoneWolfGM.hasDiscipline(154) || LoneWolfGM.hasDiscipline(155))
		{
			modifier = 1;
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
