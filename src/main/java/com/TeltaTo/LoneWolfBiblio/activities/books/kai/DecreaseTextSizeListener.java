/*
 * Handles a click that makes the reading text smaller by lowering the shared size reference by 2,
 * keeps it at -8 or above, then reports the new size and restyles the main layout of the given
 * SimplePage.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai;

import android.view.View;
import android.widget.RelativeLayout;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.R;

class DecreaseTextSizeListener implements View.OnClickListener {
	final SimplePage activity;

	DecreaseTextSizeListener(SimplePage act) {
		activity = act;
	}

	public void onClick(View v) {
		LoneWolf.setAppearanceTextSizeRef(LoneWolf.getAppearanceTextSizeRef() - 2);
		// The clamp comes after the write: from -6 the new -8 shows size 8 (16 - 8), while from -8
		// the stored -10 is put back to -8 and nothing is restyled.
		if (LoneWolf.getAppearanceTextSizeRef() < -8) {
			LoneWolf.setAppearanceTextSizeRef(-8);
			activity.addPendingNotification("Can not set this Value to less then 8.");
		} else {
			activity.addPendingNotification("Text size set to: " + (16 + LoneWolf.getAppearanceTextSizeRef()));
			activity.restyleViewsInLayout((RelativeLayout) activity.findViewById(R.id.theMainParentLay));
		}
	}
}
