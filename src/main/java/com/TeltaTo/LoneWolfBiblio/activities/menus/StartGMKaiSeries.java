/*
 * Menu screen for the Grandmaster books 13 to 20. It highlights the button of the book in play
 * and, when a profile is active, enables every button up to the highest book reached. A book
 * press, or a resume request from the starting intent, is routed to the activity that matches the
 * saved playing level. The game state is read and written through static LoneWolfGM and LoneWolf
 * calls. Each route sets the level, calls reconciliate, starts the target activity and finishes
 * this menu.
 */
package com.TeltaTo.LoneWolfBiblio.activities.menus;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.GmDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Grandmaster.DB_G_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.retrievers.GmClassesRetriever;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmStorySoFarSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.StartGmBookDisciplines;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.StartGmBookEquipment;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.StartGmBookMonastery;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book13.StartBook13DGM;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book13.StartBook13DMK;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book13.StartBook13RollGmStats;

public class StartGMKaiSeries extends SimpleActionBarActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// These fields are assigned before super.onCreate, so the values are already in place when
		// the parent's onCreate runs.
		selectResLayout = R.layout.m_start_gmkai_series;
		selectResBackground = R.drawable.menu_bg;
		showBookInSubTtl = false;
		
		super.onCreate(savedInstanceState);
		// The action bar can be absent, so the subtitle is set only after a null check.
		if(getSupportActionBar() != null)
			getSupportActionBar().setSubtitle(R.string.MAIN_MENU_SAGA_GRANDMASTER);
		
		Button tempButton;
		
		// The increase is in raw pixels because getTextSize returns pixels and the calls below use
		// COMPLEX_UNIT_PX. A 40px label becomes 46px; using SP here would scale the already-scaled
		// size a second time.
		float diff = 6;
		// A playing book outside 13 to 20, such as 0 before any book is started, falls to default
		// and no button is changed.
		switch (LoneWolfGM.getPlayingBook()) { // Highlights the button of the book being played, diff to add to button dimension
		case 13:
			tempButton = findViewById(R.id.startGMKai13);
			tempButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, tempButton.getTextSize() + diff);
			tempButton.setText(getResources().getString(R.string.BOOK_TITLE_HIGHLIGHTED_PLH, getResources().getString(R.string.BOOK_TITLE_GMKAI_13)));
			break;
		case 14:
			tempButton = findViewById(R.id.startGMKai14);
			tempButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, tempButton.getTextSize() + diff);
			tempButton.setText(getResources().getString(R.string.BOOK_TITLE_HIGHLIGHTED_PLH, getResources().getString(R.string.BOOK_TITLE_GMKAI_14)));
			break;
		case 15:
			tempButton = findViewById(R.id.startGMKai15);
			tempButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, tempButton.getTextSize() + diff);
			tempButton.setText(getResources().getString(R.string.BOOK_TITLE_HIGHLIGHTED_PLH, getResources().getString(R.string.BOOK_TITLE_GMKAI_15)));
			break;
		case 16:
			tempButton = findViewById(R.id.startGMKai16);
			tempButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, tempButton.getTextSize() + diff);
			tempButton.setText(getResources().getString(R.string.BOOK_TITLE_HIGHLIGHTED_PLH, getResources().getString(R.string.BOOK_TITLE_GMKAI_16)));
			break;
		case 17:
			tempButton = findViewById(R.id.startGMKai17);
			tempButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, tempButton.getTextSize() + diff);
			tempButton.setText(getResources().getString(R.string.BOOK_TITLE_HIGHLIGHTED_PLH, getResources().getString(R.string.BOOK_TITLE_GMKAI_17)));
			break;
		case 18:
			tempButton = findViewById(R.id.startGMKai18);
			tempButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, tempButton.getTextSize() + diff);
			tempButton.setText(getResources().getString(R.string.BOOK_TITLE_HIGHLIGHTED_PLH, getResources().getString(R.string.BOOK_TITLE_GMKAI_18)));
			break;
		case 19:
			tempButton = findViewById(R.id.startGMKai19);
			tempButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, tempButton.getTextSize() + diff);
			tempButton.setText(getResources().getString(R.string.BOOK_TITLE_HIGHLIGHTED_PLH, getResources().getString(R.string.BOOK_TITLE_GMKAI_19)));
			break;
		case 20:
			tempButton = findViewById(R.id.startGMKai20);
			tempButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, tempButton.getTextSize() + diff);
			tempButton.setText(getResources().getString(R.string.BOOK_TITLE_HIGHLIGHTED_PLH, getResources().getString(R.string.BOOK_TITLE_GMKAI_20)));
			break;
		default:
			break;
		}
		
		// Initializing buttons
		if(LoneWolf.getCurrentActiveProfile().equalsIgnoreCase(""))
			((TextView) findViewById(R.id.mainMenuActiveProfile)).setText(getResources().getString(R.string.MAIN_MENU_ACTIVE_PROFILE_PLH, " - "));
		else {
			((TextView) findViewById(R.id.mainMenuActiveProfile)).setText(getResources().getString(R.string.MAIN_MENU_ACTIVE_PROFILE_PLH, LoneWolf.getCurrentActiveProfile()));

			// Giving back access to the Books
			if(LoneWolfGM.getMaxPlayedBook() >= 13)
				findViewById(R.id.startGMKai13).setEnabled(true);
			// The thresholds are cumulative. A maximum played book of 15 enables the buttons for
			// 13, 14 and 15, while 16 to 20 keep the enabled state from the layout.
			if(LoneWolfGM.getMaxPlayedBook() >= 14)
				findViewById(R.id.startGMKai14).setEnabled(true);
			if(LoneWolfGM.getMaxPlayedBook() >= 15)
				findViewById(R.id.startGMKai15).setEnabled(true);
			if(LoneWolfGM.getMaxPlayedBook() >= 16)
				findViewById(R.id.startGMKai16).setEnabled(true);
			if(LoneWolfGM.getMaxPlayedBook() >= 17)
				findViewById(R.id.startGMKai17).setEnabled(true);
			if(LoneWolfGM.getMaxPlayedBook() >= 18)
				findViewById(R.id.startGMKai18).setEnabled(true);
			if(LoneWolfGM.getMaxPlayedBook() >= 19)
				findViewById(R.id.startGMKai19).setEnabled(true);
			if(LoneWolfGM.getMaxPlayedBook() >= 20)
				findViewById(R.id.startGMKai20).setEnabled(true);
		}
		
		// ButtonListener
		final View.OnClickListener listener = new View.OnClickListener() {
			// One listener serves all eight buttons and works out the book from the id of the
			// pressed view.
			@Override
			public void onClick(View v) {
				// Starts at 13 and is overwritten only on a match. A view whose id is none of 14
				// to 20 is therefore handled as book 13.
				int pressedBook = 13;
				if(v.getId() == R.id.startGMKai14)
					pressedBook = 14;
				if(v.getId() == R.id.startGMKai15)
					pressedBook = 15;
				if(v.getId() == R.id.startGMKai16)
					pressedBook = 16;
				if(v.getId() == R.id.startGMKai17)
					pressedBook = 17;
				if(v.getId() == R.id.startGMKai18)
					pressedBook = 18;
				if(v.getId() == R.id.startGMKai19)
					pressedBook = 19;
				if(v.getId() == R.id.startGMKai20)
					pressedBook = 20;
				Logger.v("Pressed Playing Book: " + pressedBook);
								
				// Moves on to the next book when the player is on the book just before the pressed
				// one with level 350. For example, book 15 at level 350 and a press on 16 switch
				// to book 16 at the story-so-far level. This step must come before the check
				// below, so that the same press then passes the book-equality test and opens
				// GmStorySoFarSection.
				if(LoneWolfGM.getPlayingBook() == pressedBook - 1 && LoneWolfGM.getPlayingLevel() == 350) {
					LoneWolfGM.setPlayingBook(pressedBook);
					LoneWolfGM.setPlayingLevel(LoneWolfKai.LEVEL_STORY_SO_FAR);
					LoneWolfGM.reconciliate();
				}
				
				// Only the book already in play resumes directly; any other book goes to the
				// confirmation dialog.
				if(LoneWolfGM.getPlayingBook() == pressedBook) {
					// A death level is turned back into the story-so-far level, so the book
					// restarts from its opening section.
					if(LoneWolfGM.getPlayingLevel() == LoneWolfKai.LEVEL_DEATH || LoneWolfGM.getPlayingLevel() == LoneWolfKai.LEVEL_STORY_SO_FAR) {
						LoneWolfGM.setPlayingLevel(LoneWolfKai.LEVEL_STORY_SO_FAR);
						LoneWolfGM.reconciliate();
						Intent i = new Intent(StartGMKaiSeries.this, GmStorySoFarSection.class);
						startActivity(i);
						finish();
					} else if (LoneWolfGM.getPlayingLevel() == -21) { // Book 13 only I used -21 for the dummy choice here
						// Writes back the same level before reconciliate, in the same
						// set-then-reconcile order as every other branch.
						LoneWolfGM.setPlayingLevel(-21);
						LoneWolfGM.reconciliate();
						Intent i = new Intent(StartGMKaiSeries.this, StartBook13DMK.class);
						startActivity(i);
						finish();
					} else if (LoneWolfGM.getPlayingLevel() == -32) { // Book 13 only I used -32 for the dummy choice here
						LoneWolfGM.setPlayingLevel(-32);
						LoneWolfGM.reconciliate();
						Intent i = new Intent(StartGMKaiSeries.this, StartBook13RollGmStats.class);
						startActivity(i);
						finish();
					} else if (LoneWolfGM.getPlayingLevel() == LoneWolfGM.LEVEL_NEW_DISCIPLINE_GM) { // Book 13 only I used -31 for the dummy choice here
						LoneWolfGM.setPlayingLevel(LoneWolfGM.LEVEL_NEW_DISCIPLINE_GM);
						LoneWolfGM.reconciliate();
						Intent i = new Intent(StartGMKaiSeries.this, StartGmBookDisciplines.class);
						// Book 13 has its own discipline screen; books 14 to 20 share
						// StartGmBookDisciplines.
						if(LoneWolfGM.getPlayingBook() == 13)
							i = new Intent(StartGMKaiSeries.this, StartBook13DGM.class);
						startActivity(i);
						finish();
					} else if (LoneWolfGM.getPlayingLevel() == LoneWolfKai.LEVEL_LEAVE_MONASTERY) {
						LoneWolfGM.setPlayingLevel(LoneWolfKai.LEVEL_LEAVE_MONASTERY);
						LoneWolfGM.reconciliate();
						Intent i = new Intent(StartGMKaiSeries.this, StartGmBookMonastery.class);
						startActivity(i);
						finish();
					} else if (LoneWolfGM.getPlayingLevel() == LoneWolfKai.LEVEL__NEW_EQUIPMENT) {
						LoneWolfGM.setPlayingLevel(LoneWolfKai.LEVEL__NEW_EQUIPMENT);
						LoneWolfGM.reconciliate();
						Intent i = new Intent(StartGMKaiSeries.this, StartGmBookEquipment.class);
						startActivity(i);
						finish();
					} else {
						// Any other level is taken as a numbered section number and looked up in
						// the database. When the lookup returns null, nothing is started and the
						// menu stays open.
						DB_G_NumberedSection tempSect = GmDataBase.getInstance(getApplicationContext()).extractNumberedSection(LoneWolfGM.getPlayingLevel());
						if (tempSect != null)
							handleTheClicks(tempSect);
					}							
				} else{
					// pressedBook is reassigned above, so the anonymous dialog listener needs this
					// separate final copy.
					final int x = pressedBook;
					// Confirming starts the pressed book from its story-so-far section and
					// replaces the current book and level. "NO" only closes the dialog and changes
					// nothing.
					new AlertDialog.Builder(StartGMKaiSeries.this)
							.setIcon(R.drawable.icon)
							.setTitle(R.string.PLAYING_OTHER_BOOK_TTL)
							.setMessage(R.string.PLAYING_OTHER_BOOK_MSG)
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Book and level are both set before reconciliate, so it runs
									// on the new pair.
									LoneWolfGM.setPlayingBook(x);
									LoneWolfGM.setPlayingLevel(LoneWolfKai.LEVEL_STORY_SO_FAR);
									LoneWolfGM.reconciliate();
									Intent i = new Intent(StartGMKaiSeries.this, GmStorySoFarSection.class);
									startActivity(i);
									finish();

								}
							}).setNegativeButton("NO", null).show();
				}
			}
		};
		// A disabled button does not fire its click listener, so books above the maximum played
		// book cannot be opened from here.
		findViewById(R.id.startGMKai13).setOnClickListener(listener);
		findViewById(R.id.startGMKai14).setOnClickListener(listener);
		findViewById(R.id.startGMKai15).setOnClickListener(listener);
		findViewById(R.id.startGMKai16).setOnClickListener(listener);
		findViewById(R.id.startGMKai17).setOnClickListener(listener);
		findViewById(R.id.startGMKai18).setOnClickListener(listener);
		findViewById(R.id.startGMKai19).setOnClickListener(listener);
		findViewById(R.id.startGMKai20).setOnClickListener(listener);
		
		// Resumes last Book if requested by the starting intent
		if(getIntent().getBooleanExtra("RESUME_LAST_BOOK", false)) {
			// Mirrors the click dispatch but skips the book comparison; it resumes whatever book
			// is currently in play. It runs after the listeners are attached, so if no branch
			// finishes the activity (for example, a null section), the menu stays usable.
			if(LoneWolfGM.getPlayingLevel() == LoneWolfKai.LEVEL_DEATH || LoneWolfGM.getPlayingLevel() == LoneWolfKai.LEVEL_STORY_SO_FAR) {
				LoneWolfGM.setPlayingLevel(LoneWolfKai.LEVEL_STORY_SO_FAR);
				LoneWolfGM.reconciliate();
				Intent i = new Intent(this, GmStorySoFarSection.class);
				startActivity(i);
				finish();
			} else if (LoneWolfGM.getPlayingLevel() == -21) { // Book 13 only I used -21 for the dummy choice here
				LoneWolfGM.setPlayingLevel(-21);
				LoneWolfGM.reconciliate();
				Intent i = new Intent(this, StartBook13DMK.class);
				startActivity(i);
				finish();
			} else if (LoneWolfGM.getPlayingLevel() == -32) { // Book 13 only I used -32 for the dummy choice here
				LoneWolfGM.setPlayingLevel(-32);
				LoneWolfGM.reconciliate();
				Intent i = new Intent(this, StartBook13RollGmStats.class);
				startActivity(i);
				finish();
			} else if (LoneWolfGM.getPlayingLevel() == LoneWolfGM.LEVEL_NEW_DISCIPLINE_GM) { // Book 13 only I used -31 for the dummy choice here
				LoneWolfGM.setPlayingLevel(LoneWolfGM.LEVEL_NEW_DISCIPLINE_GM);
				LoneWolfGM.reconciliate();
				Intent i = new Intent(this, StartGmBookDisciplines.class);
				if(LoneWolfGM.getPlayingBook() == 13)
					i = new Intent(this, StartBook13DGM.class);
				startActivity(i);
				finish();
			} else if (LoneWolfGM.getPlayingLevel() == LoneWolfKai.LEVEL_LEAVE_MONASTERY) {
				LoneWolfGM.setPlayingLevel(LoneWolfKai.LEVEL_LEAVE_MONASTERY);
				LoneWolfGM.reconciliate();
				Intent i = new Intent(this, StartGmBookMonastery.class);
				startActivity(i);
				finish();
			} else if (LoneWolfGM.getPlayingLevel() == LoneWolfKai.LEVEL__NEW_EQUIPMENT) {
				LoneWolfGM.setPlayingLevel(LoneWolfKai.LEVEL__NEW_EQUIPMENT);
				LoneWolfGM.reconciliate();
				Intent i = new Intent(this, StartGmBookEquipment.class);
				startActivity(i);
				finish();
			} else {
				// Falls back to a numbered-section lookup. Only a non-null section leaves the
				// menu.
				DB_G_NumberedSection tempSect = GmDataBase.getInstance(getApplicationContext()).extractNumberedSection(LoneWolfGM.getPlayingLevel());
				if (tempSect != null)
					handleTheClicks(tempSect);
			}
		}
		
	}
	

	 /**
	  * Opens the activity class that GmClassesRetriever picks for the given section. It passes the
	  * section number under "LIVELLO_RAGGIUNTO" and the "SHOULD_FORK" flag string. The menu is
	  * then finished, so Back does not return to it.
	  */
	 public void handleTheClicks(DB_G_NumberedSection tempSection) {
		Intent i = new Intent(this, GmClassesRetriever.getNextGmSection(tempSection));
		i.putExtra("LIVELLO_RAGGIUNTO", tempSection.getSectionNumber());
		i.putExtra("SHOULD_FORK", "SHOULD_FORK");
		startActivity(i);
		finish();
	}
	

}
