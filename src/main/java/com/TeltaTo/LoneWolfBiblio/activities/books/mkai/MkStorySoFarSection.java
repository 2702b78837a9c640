/*
 * Opens a Magnakai book at its Story So Far text and prepares the player state for a fresh run.
 * Counters, waypoints, bookmarks and the easy-fight and repick allowances are reset, a dead
 * character is revived, and book flags are restored and then cleared for the current book. The
 * Proceed button picks the next start screen from the playing book, the highest book played and
 * the Magnakai discipline count. It then sets a matching playing level, reconciles the state and
 * finishes this activity. Entering book 7 may first show a dialog that can restart this screen at
 * book 6.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.MkDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Flag;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTextView;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book06.StartBook06D;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book06.StartBook06DMK;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book11.StartBook11SG;

public class MkStorySoFarSection extends SimpleActionBarActivity {
	MkDataBase mainDB;
	/**
	 * The level is never changed here, so the description is always read from section 0.
	 */
	int level = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.selectResLayout = R.layout.bmk_normal_section;
		this.selectResBackground = R.drawable.normal;
		this.showBookInSubTtl = true;
		super.onCreate(savedInstanceState);
		mainDB = MkDataBase.getInstance(this.getApplicationContext());
		
		LoneWolf.incrementBookStartsCounter();
		LoneWolfMK.fork();
		
		LoneWolfMK.resetWayPoints();
		LoneWolfMK.invalidateBookmarks();
		LoneWolfMK.resetEasyfightsUsage();
		LoneWolfKai.resetNumRntRepicksAvailable();
		
		if(LoneWolfMK.isDead()) {
			LoneWolfMK.resuscitate();
		}
		
		((TextView) findViewById(R.id.numberContainer)).setText(getResources().getString(R.string.STORY_SO_FAR));
		
		// Flags for the books up to this one are restored first, and then the current book's own
		// flags are set to false. Those flags end up cleared even if the first loop restored them.
		if(mainDB!=null) {
			//Restore litem values; 
			for(DB_Flag litem : mainDB.extractFlagsUpToBook(LoneWolfMK.getPlayingBook()))
				LoneWolfMK.restoreFlagForThisBook(litem.getName());
			
			//Reset by book litems.
			for(DB_Flag litem : mainDB.extractFlags(LoneWolfMK.getPlayingBook()))
				LoneWolfMK.setFlag(litem.getName(), false);

			// Adgana uses are reset only when the addiction belongs to the book being started.
			if(LoneWolfMK.getAdganaAddictionBook() == LoneWolfMK.getPlayingBook())
				LoneWolfMK.resetAdganaNumUses();
			
			Logger.i("Reperimento del livello "+level+" libro "+LoneWolfMK.getPlayingBook());
			DB_M_NumberedSection section = mainDB.extractNumberedSection(level);
			if(section!=null)
				((LWTextView)findViewById(R.id.sectionContainer)).setText(section.getDescription().replace("\n", "<BR/>"));
			else
				Logger.e("Errore nel reperimento del livello "+level+" libro "+LoneWolfMK.getPlayingBook());
		}
		
		((LinearLayout) findViewById(R.id.btnContainer)).setGravity(Gravity.RIGHT);
		LWButton btn = new LWButton(this);
		btn.setText(getResources().getString(R.string.GENERIC_STRING_PROCEED));
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				Logger.toast(getApplicationContext(), "MAX PLAYED BOOK: "+LoneWolfMK.getMaxPlayedBook());
				Intent highestBookMKTeorical;
				// This is the expected discipline count for the highest book reached, capped at
				// book 13. With highest book 9 the value is 6, so 4 or 8 disciplines (off by 2) go
				// to the repair screen while 5 to 7 pass.
				int maxPlayedBookOffset = Math.min(LoneWolfMK.getMaxPlayedBook(), 13) - 3;
				int numDisciplines = LoneWolfMK.getNumMagnakaiDisciplines();
				// Starting the highest book reached leads to choosing new disciplines at level
				// -21. Replaying an earlier book goes through the monastery exit instead, and book
				// 11 has its own start.
				if(LoneWolfMK.getPlayingBook() == LoneWolfMK.getMaxPlayedBook()) {
					highestBookMKTeorical =  new Intent(MkStorySoFarSection.this, StartMkBookDisciplines.class);
					LoneWolfMK.setPlayingLevel(-21);
				
					// Book 6 skips the count check. With fewer than 10 Kai disciplines, the player
					// first picks a new Kai discipline.
					if(LoneWolfMK.getPlayingBook() == 6) {
						if(LoneWolfMK.getNumKaiDisciplines() < 10) {
							highestBookMKTeorical = new Intent(MkStorySoFarSection.this, StartBook06D.class);
							LoneWolfMK.setPlayingLevel(LoneWolfKai.LEVEL_NEW_DISCIPLINE);
						}
						else {
							highestBookMKTeorical = new Intent(MkStorySoFarSection.this, StartBook06DMK.class);
							LoneWolfMK.setPlayingLevel(-21);
						}
					}
					else if(Math.abs(maxPlayedBookOffset - numDisciplines) > 1) {
						Logger.toast(getApplicationContext(), "ERRORE NEL NUMERO DI DISCIPLINE MK");
						highestBookMKTeorical = new Intent(MkStorySoFarSection.this, RepairMkBookDisciplines.class);
						LoneWolfMK.setPlayingLevel(-22);
					}
				}
				else {
					if(LoneWolfMK.getPlayingBook() == 11)
						highestBookMKTeorical = new Intent(MkStorySoFarSection.this, StartBook11SG.class);
					else
						highestBookMKTeorical = new Intent(MkStorySoFarSection.this, StartMkBookMonastery.class);
					LoneWolfMK.setPlayingLevel(LoneWolfKai.LEVEL_LEAVE_MONASTERY);
				}

				// The state is reconciled after the level is set and before the next activity
				// starts.
				LoneWolfMK.reconciliate();
				
				MkStorySoFarSection.this.startActivity(highestBookMKTeorical);
				finish();
			}
		});
		((LinearLayout) findViewById(R.id.btnContainer)).addView(btn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// The dialog is asked only while the book 6 flag is false and the player has not opted
		// out. It appears over the screen that is already built.
		if(LoneWolfMK.getPlayingBook()==7 && !LoneWolfMK.book6PlayedRelease09() && LoneWolfMK.getShowB6R9Msg()) {
			final CheckBox cb = new CheckBox(this);
			cb.setText(R.string.POSSBILE_BUG_BOOK06_CB);
			 new AlertDialog.Builder(this)
			.setIcon(R.drawable.icon)
			.setTitle(R.string.POSSBILE_BUG_BOOK06_TTL)
			.setMessage(R.string.POSSBILE_BUG_BOOK06_MSG)
			.setView(cb)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			    @Override
                public void onClick(DialogInterface dialog, int whichButton) {
			    	// Both buttons store the inverse of the checkbox as the setting for whether to
			    	// ask again.
			    	LoneWolfMK.setShowB6R9Msg(!cb.isChecked());
			    	// Switches back to book 6 and relaunches this activity, so the whole setup
			    	// runs again for that book.
			    	LoneWolfMK.setPlayingBook(6);
			    	LoneWolfMK.reconciliate();
					Intent intent = new Intent(MkStorySoFarSection.this, MkStorySoFarSection.class);
					MkStorySoFarSection.this.startActivity(intent);
					finish();
			    }
			}).setNegativeButton("Proceed with current Book",  new DialogInterface.OnClickListener() {
			    @Override
                public void onClick(DialogInterface dialog, int whichButton) {
			    	LoneWolfMK.setShowB6R9Msg(!cb.isChecked());
			    }
			}).show();
		}
	}
  
	@Override
	protected void onDestroy(){
	    super.onDestroy();
	}
}
