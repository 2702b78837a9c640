/*
 * Prepares the character for a new book and shows the story-so-far text for it. onCreate runs the
 * book-start bookkeeping on LoneWolfGMK's static state, then reads the game database. It first
 * restores flags from earlier books, then clears the flags of the playing book, and loads the text
 * of section "0". A button then sets the book to 13 and hands control to book 13's start screen.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book13.StartBook13M;
import com.TeltaTo.LoneWolfBiblio.classes.DB.MyGMkDataBase;
import com.TeltaTo.LoneWolfBiblio.classes.LoneWolfGMK;
import com.TeltaTo.LoneWolfBiblio.classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.classes.UI.LWTextView;

public class GMkStorySoFarSection extends SimpleActionBarActivity {
	
	/**
	 * Section number whose text is loaded as the story so far; nothing in this class changes it
	 * from "0".
	 */
	String level = "0";
	
	public void onCreate(Bundle savedInstanceState) {
		// The layout, background and subtitle setting are assigned before super.onCreate, so the
		// base activity already has them when it builds the screen.
		selectResLayout = R.layout.bmk_normal_section;
		selectResBackground = R.drawable.normal;
		showBookInSubTtl = false;
		super.onCreate(savedInstanceState);
		LoneWolfGMK.fork();			
		
		// Runs on every onCreate, so a recreated activity (for example after a rotation) adds one
		// more book start.
		LoneWolfGMK.incrementBookStartsCounter();
		
		LoneWolfGMK.resetWayPoints();
		LoneWolfGMK.invalidateBookmarks();
		// A dead character is revived here so the new book never begins from a dead state.
		if (LoneWolfGMK.isDead()) LoneWolfGMK.resuscitate();
		
		TextView ttl =  (TextView)findViewById(R.id.numberContainer);
		ttl.setText(getResources().getString(R.string.STORY_SO_FAR));
		
		MyGMkDataBase mioDB = new MyGMkDataBase(getApplicationContext(), "", null, 1);
		if (mioDB != null) {
			
			// Book 1 has no earlier books, so flags are carried over only when the playing book is
			// 2 or higher.
			if (LoneWolfGMK.getPlayingBook() > 1) {
				
				Cursor iFlags = mioDB.extractFlagsUpToBook(LoneWolfGMK.getPlayingBook());
				if (iFlags != null && iFlags.getCount() > 0) {
					do {
						LoneWolfGMK.restoreFlagForThisBook(iFlags.getString(iFlags.getColumnIndex("Name")));
					}
					while (iFlags.moveToNext());
					
					iFlags.close();
				}
			}
			
			//Reset dei flags per il nuovo libro
			Cursor theFlags = mioDB.extractFlags(LoneWolfGMK.getPlayingBook());
			// Every flag tied to the playing book is set to false, so replaying a book starts
			// without that book's flags.
			if (theFlags != null && theFlags.getCount() > 0) {
				do {
					LoneWolfGMK.setFlag(theFlags.getString(theFlags.getColumnIndex("Name")),false);
				}
				while (theFlags.moveToNext());
			}
			
			// The Adgana use count restarts only when the playing book equals the book recorded
			// for the addiction.
			if (LoneWolfGMK.getAdganaAddictionBook() == LoneWolfGMK.getPlayingBook()){
				LoneWolfGMK.resetAdganaNumUses();
			}
			
			Cursor livello = mioDB.extractNumberedSection(level);
			// The text is set only when exactly one section row matches; with zero or several rows
			// the container keeps its layout default.
			if (livello != null && livello.getCount() == 1) {
				
				LWTextView descrizione =  (LWTextView)findViewById(R.id.sectionContainer);
				
				descrizione.setText(livello.getString(livello.getColumnIndex("Testo")));
				livello.close();
			}
			
			mioDB.close();
		}
		
		LinearLayout llBtn = new LinearLayout(this);
		((LinearLayout)findViewById(R.id.btnContainer)).addView(llBtn, new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		((LinearLayout)findViewById(R.id.btnContainer)).setGravity(Gravity.RIGHT);
		llBtn.setGravity(Gravity.RIGHT);
		llBtn.setOrientation(LinearLayout.VERTICAL);
		
LWButton proceed = new LWButton(this);
		
		proceed.setText(getResources().getString(R.string.CREATE_CHARACTER));
		
		
		proceed.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		       
		    	// The book and level are fixed before the launch, and finish() removes this screen
		    	// so Back does not return to it.
		    	LoneWolfGMK.setPlayingBook(13);
		    	LoneWolfGMK.setPlayingLevel("LEAVE_AT_MONASTERY");
				
				Intent startProfs = new Intent(GMkStorySoFarSection.this, StartBook13M.class);
				startActivity(startProfs);
				
    			finish();
		    }
		   });
		((LinearLayout)findViewById(R.id.btnContainer)).addView(proceed,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
	}
	
}
