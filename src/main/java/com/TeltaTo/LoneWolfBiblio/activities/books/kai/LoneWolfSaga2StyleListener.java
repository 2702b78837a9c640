/*
 * Click listener that stores the second saga style name as the app-wide text style, queues a
 * notification on the given SimplePage and restyles its theMainParentLay layout so the new font
 * shows at once.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai;

import android.view.View;
import android.widget.RelativeLayout;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.R;

@SuppressWarnings("ALL")
class LoneWolfSaga2StyleListener implements View.OnClickListener {
	final SimplePage activity;

	LoneWolfSaga2StyleListener(SimplePage act) {
		activity = act;
	}

	public void onClick(View v) {
		LoneWolf.setAppearanceTextStyle("Lone Wolf Saga 2");
		activity.addPendingNotification("Text Style set to 'Grey Star Quest 2'");
		activity.restyleViewsInLayout((RelativeLayout) activity.findViewById(R.id.theMainParentLay));
	}
}
