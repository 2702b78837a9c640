/*
 * Handles a click that makes the reading text larger by raising the shared size reference by 2,
 * caps it at 16, then reports the new size and restyles the main layout of the given SimplePage.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai;

import android.view.View;
import android.widget.RelativeLayout;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.R;

class IncreaseTextSizeListener implements View.OnClickListener {
	final SimplePage activity;

	IncreaseTextSizeListener(SimplePage act) {
		activity = act;
	}

	public void onClick(View v) {
		LoneWolf.setAppearanceTextSizeRef(LoneWolf.getAppearanceTextSizeRef() + 2);
		// The shown size is 16 plus the reference, so the cap of 16 means 32: from 14 the new 16
		// shows 32, while from 16 the stored 18 is put back to 16 and nothing is restyled.
		if (LoneWolf.getAppearanceTextSizeRef() > 16) {
			LoneWolf.setAppearanceTextSizeRef(16);
			activity.addPendingNotification("Can not set this Value any higher then 32.");
		} else {
			activity.addPendingNotification("Text size set to: " + (16 + LoneWolf.getAppearanceTextSizeRef()));
			activity.restyleViewsInLayout((RelativeLayout) activity.findViewById(R.id.theMainParentLay));
		}
	}
}
