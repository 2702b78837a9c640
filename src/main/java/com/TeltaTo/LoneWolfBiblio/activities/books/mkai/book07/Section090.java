/*
 * After base setup, the first choice is enabled when discipline 108 or special object 252 is held,
 * and disabled when neither is.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book07;

import android.os.Bundle;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNormalNumberedSection;

/**
 * @category #90
 */
public class Section090 extends MkNormalNumberedSection
{

	/**
	 * #90
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (LoneWolfMK.hasDiscipline(108)
				|| LoneWolfMK.hasSpecialObject(252))
		{
			choices.get(0).setEnabled(true);
		} else
		{
			choices.get(0).setEnabled(false);
		}
	}

}
