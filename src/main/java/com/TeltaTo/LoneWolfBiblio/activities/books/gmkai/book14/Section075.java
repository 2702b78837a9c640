/*
 * Handles a random number table result by adding a bonus of 3, 2 or 1 from the best of three
 * disciplines held. It then enables the conditioned choices for the adjusted total and relabels
 * the now disabled extract button with the roll and any bonus.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book14;

import android.widget.Button;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.RntConditionedButton;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmRntNumberedSection;

public class Section075 extends GmRntNumberedSection {
	
	@Override
	public void handleTDResult(int result) {
		int bonus = 0;
            
        // The checks run from the largest bonus down, so holding 159 and 154 gives 3, not 4; for
        // example, result 6 with discipline 155 enables the choices for 8.
        if (LoneWolfGM.hasDiscipline(159))
        {
        	bonus = 3;
        }
        else if (LoneWolfGM.hasDiscipline(155))
        {
        	bonus = 2;
        }
        else if (LoneWolfGM.hasDiscipline(154))
        {
        	bonus = 1;
        }
        
		findViewById(R.id.extractNumber).setEnabled(false);
		
		for (RntConditionedButton choice : rntChoices) {
			choice.setConditionedButtonEnabled(result + bonus);
		}
		
		String title = this.getBaseContext().getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE) + ": " + result;
		
		if (bonus > 0)
		{
			title = title + " + " + bonus;
		}
		
		((Button)findViewById(R.id.extractNumber)).setText(title);
	}
}
