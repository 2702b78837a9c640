/*
 * On entering this fight section, tries to remove backpack positions 4 then 3. Each is removed
 * only when the backpack count reaches that position, and a loss notice is queued for each item
 * found there.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book09;

import android.os.Bundle;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkFightNumberedSection;

public class Section235 extends MkFightNumberedSection {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(mainDB != null){
			final int[] oggettiPersi = new int[] {4,3 }; // backpack positions lost in this section
			for(int i = 0 ; i < oggettiPersi.length; i++){
				int o = oggettiPersi[i];
				if (LoneWolfMK.getBpCount() >= o){
						// The item is read before removal so its name is still available for the
						// notice; a null entry is still removed but gives no notice.
						DB_Object ogg = LoneWolfMK.getBackpack().get(o);
						LoneWolfMK.removeBpItemAt(o);
						if(ogg != null){
							addPendingNotification(getString(R.string.LOST_LOSE_ONE_OBJECT).replace("$BP_ITEM_NAME$",ogg.getName()));
						}
				}
			}
		}
	}

}
