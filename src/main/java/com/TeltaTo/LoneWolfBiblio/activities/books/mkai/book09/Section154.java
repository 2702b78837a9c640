/*
 * After the normal buttons are built, disables the second choice if LoneWolfMK reports the objects
 * taken, otherwise the first.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book09;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNormalNumberedSection;

public class Section154 extends MkNormalNumberedSection {

	@Override
	protected void loadButtons() {
		super.loadButtons();

		if (LoneWolfMK.didTookObjectsB09()) {
			choices.get(1).setEnabled(false);
		} else {
			choices.get(0).setEnabled(false);
		}
	}
}
