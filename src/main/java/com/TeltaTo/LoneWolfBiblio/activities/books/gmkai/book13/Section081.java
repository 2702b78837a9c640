/*
 * Works out the Random Number Table bonus from the character's items and weapons, then shifts
 * every conditioned choice by that bonus. For example, with special item 39 a roll of 5 enables
 * the choices for 9; with neither item nor any listed weapon the raw roll is used.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book13;

import android.widget.Button;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.RntConditionedButton;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmRntNumberedSection;

/*
 * Book 13 Section 81
 * 
 * Random Number Table bonus:
 * +4 with special item 39,
 * otherwise +2 with weapon 13 or 30,
 * otherwise -2 with weapon 2 or 21.
 */

public class Section081 extends GmRntNumberedSection {

	@Override
	public void handleTDResult(int random) {
		int greenLeafCloakBonus;

		if (LoneWolfGM.hasSpecialObject(39))
			greenLeafCloakBonus = 4;
		else if (LoneWolfGM.hasWeapon(13)
				|| LoneWolfGM.hasWeapon(30))
			greenLeafCloakBonus = +2;
		else if (LoneWolfGM.hasWeapon(2)
				|| LoneWolfGM.hasWeapon(21))
			greenLeafCloakBonus = -2;
		else
			greenLeafCloakBonus = 0;

		Button extractButton = (Button) findViewById(R.id.extractNumber);

		extractButton.setEnabled(false);

		for (RntConditionedButton b : rntChoices) {
			b.setConditionedButtonEnabled(random + greenLeafCloakBonus);
		}

		String buttonText = getBaseContext().getResources().getString(
				R.string.EXTRACT_RANDOM_NUMBER_TABLE)
				+ ": " + random;

		// Only a positive bonus is added to the label, so with the -2 case the label shows just
		// the raw roll.
		if (greenLeafCloakBonus > 0)
			buttonText += " + " + greenLeafCloakBonus;

		extractButton.setText(buttonText);

	}
}
