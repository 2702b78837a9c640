/*
 * Runnable that auto-scroll posts on the page's handler; it opens section level + 1 of the given
 * SimplePage and does nothing when the database is null or lacks that section. It leaves
 * isAutoScrolling set, so handleTheClicks passes the mode on.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_NumberedSection;

class NextSectionRunnable implements Runnable {
	final SimplePage activity;

	NextSectionRunnable(SimplePage act) {
		activity = act;
	}

	public void run() {
		if (activity.mainDB != null) {
			DB_K_NumberedSection sectionObject = activity.mainDB.extractNumberedSection(activity.level + 1);
			if (sectionObject != null) {
				activity.handleTheClicks(sectionObject);
			}
		}
	}
}
