/*
 * Opening this section swaps one carried backpack item with id 256 for item 262; nothing changes
 * if item 256 is absent.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book07;

import android.os.Bundle;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNormalNumberedSection;

public class Section129 extends MkNormalNumberedSection {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (LoneWolfMK.hasBpItem(256)) {
			LoneWolfMK.removeOneBpItem(256);
			LoneWolfMK.addBpItem(262);
		}
	}
}
