/*
 * Click listener that stores the System Fonts style name as the app-wide text style, queues a
 * notification on the given SimplePage and restyles its theMainParentLay layout so the new font
 * shows at once.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai;

import android.view.View;
import android.widget.RelativeLayout;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.R;

@SuppressWarnings("ALL")
class SystemFontsStyleListener implements View.OnClickListener {
	final SimplePage activity;

	SystemFontsStyleListener(SimplePage act) {
		activity = act;
	}

	public void onClick(View v) {
		LoneWolf.setAppearanceTextStyle("System Fonts");
		activity.addPendingNotification("Text Style set to 'System Fonts'");
		activity.restyleViewsInLayout((RelativeLayout) activity.findViewById(R.id.theMainParentLay));
	}
}
