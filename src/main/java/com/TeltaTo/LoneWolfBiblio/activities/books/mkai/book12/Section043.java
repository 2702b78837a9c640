/*
 * On entering the section, half of the current Kika, rounded down, is taken and a notification
 * shows the amount. For example, 15 Kika loses 7 and leaves 8, while 1 Kika loses nothing.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book12;

import android.os.Bundle;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNormalNumberedSection;

public class Section043 extends MkNormalNumberedSection {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int halfKika = LoneWolfMK.getKika() / 2;

		addPendingNotification(
				getString(R.string.MONEY_LOST_KIKA).replace("$GOLD$",
						String.valueOf(halfKika)));
		LoneWolfMK.addKika(-halfKika);

	}



}
