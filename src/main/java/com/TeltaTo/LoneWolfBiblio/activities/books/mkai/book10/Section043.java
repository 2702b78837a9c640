/*
 * Removes the backpack item at index 2 when the backpack count is at least 2, and queues a notice
 * naming it. Otherwise it queues a notice that nothing was lost. This runs only when mainDB is
 * set, after the base onCreate.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book10;

import android.os.Bundle;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNormalNumberedSection;

public class Section043 extends MkNormalNumberedSection {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mainDB != null){
			if (LoneWolfMK.getBpCount() >= 2){
				// The item is read before it is removed so its name can fill the $BP_ITEM_NAME$
				// placeholder.
				DB_Object item = LoneWolfMK.getBackpack().get(2);
				LoneWolfMK.removeBpItemAt(2);
				if (item != null){
					String msg = getString(R.string.LOST_LOSE_ONE_OBJECT);
					msg = msg.replace("$BP_ITEM_NAME$", item.getName());
					addPendingNotification(msg);
				}
			} else {
				addPendingNotification(R.string.LOST_LOSE_NOTHING_NOT_ENOUGH_OBJECTS);
			}
		}
	}
}
