/*
 * Before the base setup runs, queues a notice when the player holds special object 80 but not
 * weapon 21.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book10;

import android.os.Bundle;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNormalNumberedSection;

public class Section142 extends MkNormalNumberedSection {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (LoneWolfMK.hasSpecialObject(80) && !LoneWolfMK.hasWeapon(21))
			addPendingNotification(R.string.BMK10_S142_MSG_DAGGER_VASHNA_NO_LOSE);
		super.onCreate(savedInstanceState);
	}
}
