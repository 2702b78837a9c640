/*
 * If the backpack holds item 256, one unit of it is replaced with item 262 on entering the
 * section; otherwise nothing changes.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book12;

import android.os.Bundle;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNormalNumberedSection;

public class Section145 extends MkNormalNumberedSection {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		if (LoneWolfMK.hasBpItem(256)) {
			LoneWolfMK.removeOneBpItem(256);
			LoneWolfMK.addBpItem(262);
		}

	}

}
