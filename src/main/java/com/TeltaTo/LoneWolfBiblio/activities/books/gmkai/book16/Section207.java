/*
 * Keeps the inherited context menu and selection handling. After the superclass handles a
 * selection, it heals 3 endurance, queues a notice with 3 put in place of $ENDURANCE_HEALED$, and
 * refreshes the status labels.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book16;

import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmNormalNumberedSection;

public class Section207 extends GmNormalNumberedSection {

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		// The extra heal is applied for every selected item, whatever the superclass returns, and
		// that result is passed back unchanged.
		boolean result = super.onContextItemSelected(item);
		
		//Additional healing of 3 endurance points
		LoneWolfGM.modifyCurrentEnduranceBy(3);
		this.addPendingNotification(this.getResources().getString(R.string.ADDITIONAL_HEAL_RECEIVED).replace("$ENDURANCE_HEALED$", "3"));
		updateStatusLabels();
		
		return result;
	}
	
	
}
