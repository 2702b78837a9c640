/*
 * Remaps a zero roll to 1 and stores it as the book's rolled number. It then shows the roll on the
 * disabled extract button and passes the remapped value to the parent handler for the rest of the
 * processing.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book17;

import android.widget.Button;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmRntNumberedSection;

public class Section123 extends GmRntNumberedSection
{

	@Override
	public void handleTDResult(int roll)
	{
		if(roll == 0)
		{
			roll = 1;
		}

		LoneWolfGM.setRolledNumberB17(roll);

		findViewById( R.id.extractNumber).setEnabled(false);

		String txt = getBaseContext().getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE) + ": " + roll;

		((Button) findViewById(R.id.extractNumber)).setText(txt);

		//handle the rest of the random number generation
		super.handleTDResult(roll);

	}



}
