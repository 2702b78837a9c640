/*
 * Resolves a random number table draw for this section. It adds a discipline bonus read from the
 * section record and a fixed item modifier, enables the choice buttons that match the total, and
 * shows the breakdown on the draw button.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book10;

import android.widget.Button;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.RntConditionedButton;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkRntNumberedSection;

public class Section128 extends MkRntNumberedSection {

	@Override
	public void handleTDResult(int result) {
		DB_M_NumberedSection fullSection;
		int rntBonus = 0;
		if (mainDB != null){
			fullSection = mainDB.extractNumberedSection(LoneWolfMK.getPlayingLevel());
			// The bonus applies only when both fields are non-empty and the player has the
			// discipline whose id is stored as text; parseInt throws on non-numeric text.
			if (fullSection != null
			&& !fullSection.getTdBonus().equalsIgnoreCase("")
			&& !fullSection.getTdBonusDiscipline().equalsIgnoreCase("")
			&& LoneWolfMK.hasDiscipline(Integer.parseInt(fullSection.getTdBonusDiscipline())))
				rntBonus = Integer.parseInt(fullSection.getTdBonus());		
		}
		int magicWeaponsBonus = 0;
		// The first group takes priority: holding any of its items gives +1 even when an item from
		// the -3 group is also held.
		if (LoneWolfMK.hasWeapon(31) || LoneWolfMK.hasWeapon(16) || LoneWolfMK.hasSpecialObject(88))
			magicWeaponsBonus = 1;
		else if (LoneWolfMK.hasWeapon(21) || LoneWolfMK.hasSpecialObject(80) || LoneWolfMK.hasWeapon(2))
			magicWeaponsBonus = -3;
		// The draw button is disabled so the table cannot be drawn again for this result.
		findViewById(R.id.extractNumber).setEnabled(false);
		for(RntConditionedButton cb : rntChoices)
			cb.setConditionedButtonEnabled(result + rntBonus + magicWeaponsBonus);
		// Example: result 5 with rntBonus 2 and modifier -3 shows ": 5 + 2 - 3", and the buttons
		// are checked against 4.
		String txt = getBaseContext().getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE)+": " + result;
		if (rntBonus > 0) txt += " + " + rntBonus;
		else if (rntBonus < 0) txt += " - "+ Math.abs(rntBonus);
		if (magicWeaponsBonus > 0) txt += " + "+ magicWeaponsBonus;
		else if (magicWeaponsBonus < 0) txt += " - "+ Math.abs(magicWeaponsBonus);
		((Button)findViewById(R.id.extractNumber)).setText(txt);
	}
}
