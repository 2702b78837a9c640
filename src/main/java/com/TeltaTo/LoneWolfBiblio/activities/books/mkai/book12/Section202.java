/*
 * All of the player's Kika is taken on entering the section. The balance is read before
 * setKika(0), so the notification reports the amount actually lost, for example 23 when 23 were
 * held.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book12;

import android.os.Bundle;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNormalNumberedSection;

public class Section202 extends MkNormalNumberedSection {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int currentKika = LoneWolfMK.getKika();

		addPendingNotification(
				getString(R.string.MONEY_LOST_KIKA).replace("$GOLD$",
						String.valueOf(currentKika)));
		LoneWolfMK.setKika(0);

	}



}
