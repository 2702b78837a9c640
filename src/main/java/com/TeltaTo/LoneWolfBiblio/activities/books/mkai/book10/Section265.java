/*
 * On entering the section, removes backpack items at indexes 6, 5 and 4, each only when the count
 * reaches that index. It then halves gold crowns and lune and queues a notification for each loss.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book10;

import android.os.Bundle;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNormalNumberedSection;

public class Section265 extends MkNormalNumberedSection {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DB_Object item;
		String loseItemsMsg = "";
		if (mainDB != null){
			// Indexes are checked highest first. With a count of 5, index 6 is skipped and indexes
			// 5 then 4 are removed.
			int itemsCheckOrder[] = {6,5,4};
			for(int i = 0; i < 3; i++){
				if (LoneWolfMK.getBpCount() >= itemsCheckOrder[i]){
					item = LoneWolfMK.getBackpack().get(itemsCheckOrder[i]);
					LoneWolfMK.removeBpItemAt(itemsCheckOrder[i]);
					if (item != null){
						// Names are joined with commas. If none were removed, or mainDB is null,
						// the nothing-lost notice is queued instead.
						if (loseItemsMsg.length() > 0) loseItemsMsg += ", ";
						loseItemsMsg += item.getName();
					}
				}
			}
		}
		if (loseItemsMsg.length() > 0) addPendingNotification(
				this.getString(R.string.LOST_LOSE_SOME_OBJECTS).replace("$BP_ITEM_NAME$", loseItemsMsg));
		else addPendingNotification(R.string.LOST_LOSE_NOTHING_NOT_ENOUGH_OBJECTS);
		
		// Integer division rounds the loss down: 7 crowns lose 3 and keep 4, while 1 crown loses
		// nothing.
		int moneyAmount = LoneWolfMK.getGold() / 2;
		LoneWolfMK.addGold(-moneyAmount);
		addPendingNotification(this.getString(R.string.MONEY_LOST_GOLD_CROWNS).replace("$GOLD$", String.valueOf(Math.abs(moneyAmount))));
		moneyAmount = LoneWolfMK.getLune() / 2;
		LoneWolfMK.addLune(-moneyAmount);
		addPendingNotification(this.getString(R.string.MONEY_LOST_LUNE).replace("$GOLD$", String.valueOf(Math.abs(moneyAmount))));
	}
}
