/*
 * On entering section 57, 157 or 225 while holding special object 476, shows a dialog that only OK
 * can close. Pressing OK removes the object and costs 5 endurance.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book16;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmNormalNumberedSection;

public class Sections_057_157_225 extends GmNormalNumberedSection {

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// If deathstaff is owned, then it gets destroyed.
		
		if (LoneWolfGM.hasSpecialObject(476))
		{
			// Nothing changes until OK is pressed, because the listener does all the work;
			// setCancelable(false) stops a back press from skipping it.
			new AlertDialog.Builder(this)
			.setIcon(R.drawable.icon)
			.setTitle(R.string.BGM16_DEATHSTAFF_DESTROYS_HELSHEZAG_TTL)
			.setMessage(R.string.BGM16_DEATHSTAFF_DESTROYS_HELSHEZAG_MSG)
			.setCancelable(false)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					LoneWolfGM.removeOneSpecialObject(476);
					
					// Endurance is changed before the labels refresh so they show the reduced
					// value, and handleDeathEvent is called only after the loss.
					LoneWolfGM.modifyCurrentEnduranceBy(-5);
					updateStatusLabels();
					handleDeathEvent();
				}
			})
			.show();
		}
		
		
	}
}
