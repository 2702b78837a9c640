/*
 * On entering the section, one item 258 is used up if carried. Otherwise, if item 368 is carried,
 * one 368 is removed and a single 258 is added in its place, both with the same notice. If neither
 * is carried, nothing happens.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book09;

import android.os.Bundle;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNormalNumberedSection;

public class Section025 extends MkNormalNumberedSection
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (LoneWolfMK.hasBpItem(258))
		{
			addPendingNotification(R.string.BMK09_S025_USE_SABITO_DOSE);
			LoneWolfMK.removeOneBpItem(258);
		}
		else if (LoneWolfMK.hasBpItem(368))
		{
			addPendingNotification(R.string.BMK09_S025_USE_SABITO_DOSE);
			LoneWolfMK.removeOneBpItem(368);
			LoneWolfMK.addBpItem(258);
		}
	}
}
