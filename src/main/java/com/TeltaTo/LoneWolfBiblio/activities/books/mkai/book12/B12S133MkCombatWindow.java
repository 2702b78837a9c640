/*
 * For the lifetime of this fight window the primary weapon is forced to id 449, and onDestroy
 * restores the stored earlier id. The swap happens before super.onCreate, so parent setup already
 * sees 449. prepareWeaponsLists appends the 449 entry and selects it as the last row.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book12;

import android.os.Bundle;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkFightWindow;

public class B12S133MkCombatWindow extends MkFightWindow {

	private boolean firstUsed = false;
	private int oldMainHandWeapon;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		oldMainHandWeapon = LoneWolfMK.getPrimaryWeapon();
		LoneWolfMK.setPrimaryWeapon(449);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LoneWolfMK.setPrimaryWeapon(oldMainHandWeapon);
	}

	@Override
	public void prepareWeaponsLists() {

		super.prepareWeaponsLists();

		// non mi resta che aggiungere l'helshezag
		hand01AvailableWeapons.add(getString(R.string.OBJ_HELSHEZAG));
		hand01AvailableWeaponsId.add(449);
		h01Selection = hand01AvailableWeapons.size() - 1;

		firstUsed = true;

	}

}
