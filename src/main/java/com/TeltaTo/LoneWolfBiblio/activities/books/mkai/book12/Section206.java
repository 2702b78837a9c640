/*
 * A random-number-table roll is raised by hidden bonuses before the matching choice buttons are
 * unlocked, while the button text shows the raw roll and each bonus. The bonuses are +1 for
 * backpack item 32 or 52, +2 for discipline 104, and +3 more when disciplines 103, 104 and 105 are
 * all held.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book12;

import android.widget.Button;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.RntConditionedButton;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkRntNumberedSection;

public class Section206 extends MkRntNumberedSection {

	@Override
	public void handleTDResult(int tdResult) {

		int tdHiddenResult = tdResult;

		int magicWeapon = 0;
		if (LoneWolfMK.hasBpItem(32) || LoneWolfMK.hasBpItem(52)
				|| LoneWolfMK.hasBpItem(52)) {
			magicWeapon = 1;
		}

		int mechanics = 0;
		int control = 0;

		// a single discipline
		if (LoneWolfMK.hasDiscipline(104)) {
			mechanics = 2;
		}

		// set of 3 discs
		if (LoneWolfMK.hasDiscipline(103) && LoneWolfMK.hasDiscipline(104)
				&& LoneWolfMK.hasDiscipline(105)) {
			control = 3;
		}

		tdHiddenResult = tdHiddenResult + magicWeapon + mechanics + control;

		// Disabling the extract button stops a second roll once the result has been applied.
		findViewById(R.id.extractNumber).setEnabled(false);

		// Each conditioned button gets the adjusted total. For example, a roll of 5 with item 32
		// and all three disciplines gives 5 + 1 + 2 + 3 = 11, and the text reads ": 5 + 1 + 2 +
		// 3".
		for (RntConditionedButton rntBtn : rntChoices) {
			rntBtn.setConditionedButtonEnabled(tdHiddenResult);
		}

		String updatedText = (getBaseContext().getResources().getString(
				R.string.EXTRACT_RANDOM_NUMBER_TABLE) + ": " + tdResult);

		if (magicWeapon > 0) {
			updatedText += " + " + magicWeapon;
		}
		if (mechanics > 0) {
			updatedText += " + " + mechanics;
		}
		if (control > 0) {
			updatedText += " + " + control;
		}

		((Button) findViewById(R.id.extractNumber)).setText(updatedText);

	}

}
