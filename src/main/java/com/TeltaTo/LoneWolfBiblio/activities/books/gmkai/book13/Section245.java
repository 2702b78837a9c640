package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book13;

import android.widget.Button;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.RntConditionedButton;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmRntNumberedSection;

/*
 * Book13 Section 245
 * 
 * If you possess both disciplines 161 and 160,
 * add 7 to the RND extracted number.
 * If you possess either one or the other of these disciplines,
 * add 3 to the RND extracted number.
 * 
 * If your ENDURANCE is greater than 16, add 1 to the 
 * RND extracted number.
 */

public class Section245 extends GmRntNumberedSection {

	@Override
	public void handleTDResult(int random) {

		int disciplineBonus;

		// Both disciplines together give 7, not 3+3. This test must come before the either-one
		// test, or it would never be reached.
		if (LoneWolfGM.hasDiscipline(161)
				&& LoneWolfGM.hasDiscipline(160))
			disciplineBonus = 7;

		else if (LoneWolfGM.hasDiscipline(161)
				|| LoneWolfGM.hasDiscipline(160))
			disciplineBonus = 3;

		else
			disciplineBonus = 0;

		int enduranceBonus;

		// The test is strictly greater, so an ENDURANCE of exactly 16 gives no bonus.
		if (LoneWolfGM.getCurrentEndurance() > 16)
			enduranceBonus = 1;
		else
			enduranceBonus = 0;

		Button extractButton = (Button) findViewById(R.id.extractNumber);

		extractButton.setEnabled(false);

		for (RntConditionedButton b : rntChoices) {
			// Example: random 4 with both disciplines and ENDURANCE 20 enables choices for 12, and
			// the button shows "4 + 7 + 1".
			b.setConditionedButtonEnabled(random + disciplineBonus
					+ enduranceBonus);
		}

		String buttonText = getBaseContext().getResources().getString(
				R.string.EXTRACT_RANDOM_NUMBER_TABLE)
				+ ": " + random;

		if (disciplineBonus > 0)
			buttonText += " + " + disciplineBonus;

		if (enduranceBonus > 0)
			buttonText += " + " + enduranceBonus;

		extractButton.setText(buttonText);
	}

}
