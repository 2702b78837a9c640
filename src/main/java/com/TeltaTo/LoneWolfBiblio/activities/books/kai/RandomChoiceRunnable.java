/*
 * Runnable that auto-play posts on the page's handler; it calls performClick on the choice button
 * at the index getRandomNumber gives for the list size, and does nothing when the list is empty.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai;

class RandomChoiceRunnable implements Runnable {
	final SimplePage activity;

	RandomChoiceRunnable(SimplePage act) {
		activity = act;
	}

	public void run() {
		if (!activity.choices.isEmpty()) {
			int aCh = activity.getRandomNumber(activity.choices.size());
			activity.choices.get(aCh).performClick();
		}
	}
}
