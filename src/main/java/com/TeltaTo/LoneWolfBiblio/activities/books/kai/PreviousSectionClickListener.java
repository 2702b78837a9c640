/*
 * Click listener that sends the given SimplePage to the section numbered one below its current
 * level. It first stops any queued auto-scroll or auto-play step, so the move is a plain manual
 * one.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai;

import android.view.View;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_NumberedSection;

@SuppressWarnings("ALL")
class PreviousSectionClickListener implements View.OnClickListener {
	final SimplePage activity;

	PreviousSectionClickListener(SimplePage act) {
		activity = act;
	}

	public void onClick(View v) {
		activity.autoScroller.removeCallbacksAndMessages(null);// cancel any pending auto-scroll or auto-play action
		// Both flags are cleared before handleTheClicks runs, so neither auto mode is passed on in
		// the next section's intent.
		activity.isAutoScrolling = false;
		activity.isAutoPlaying = false;

		if (activity.mainDB != null) {
			// Nothing happens when the database is null or has no section level - 1.
			DB_K_NumberedSection sectionObject = activity.mainDB.extractNumberedSection(activity.level - 1);
			if (sectionObject != null) {
				activity.handleTheClicks(sectionObject);
			}
		}
	}
}
