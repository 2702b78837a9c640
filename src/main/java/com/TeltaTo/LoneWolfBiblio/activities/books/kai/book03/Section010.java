/*
 * Gives a player who reaches this section without a backpack a new one, added as backpack item 65,
 * and tells them with a notification.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai.book03;

import android.os.Bundle;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.NormalNumberedSection;

public class Section010  extends NormalNumberedSection {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!LoneWolfKai.hasBackpack()) {
			LoneWolfKai.addBpItem(65);
			addPendingNotification(R.string.BACKPACK_ADDED)	;
		}
	}
}
