/*
 * After the base buttons load, the first choice is enabled only when discipline 102 and backpack
 * item 256 are both held.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book07;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNormalNumberedSection;

/**
 * @category #56
 */
public class Section056 extends MkNormalNumberedSection
{

	/**
	 * @category #56
	 */
	@Override
	protected void loadButtons()
	{
		super.loadButtons();
		if (LoneWolfMK.hasDiscipline(102)
				&& LoneWolfMK.hasBpItem(256))
		{
			choices.get(0).setEnabled(true);
		} else
		{
			choices.get(0).setEnabled(false);
		}
	}

}
