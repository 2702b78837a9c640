/*
 * Acts as a death section: the usual next-section buttons are hidden and deathBtnContainer is
 * filled with ways to go on. One button restarts the book after a confirmation by setting the
 * playing level to the story-so-far level, calling reconciliate and opening StorySoFarSection in
 * place of this activity. One more button is added for each of bookmarks 1 to 4 that LoneWolfGM
 * reports as valid, and each calls restartFromBookmark with its number.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai.book03;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.NormalNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.StorySoFarSection;

public class Section061 extends NormalNumberedSection {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		findViewById(R.id.btnContainer).setVisibility(View.GONE);

        // Emptying the container first means it holds only the buttons added below.
        if (((LinearLayout)findViewById(R.id.deathBtnContainer)).getChildCount() > 0) {
        	((LinearLayout)findViewById(R.id.deathBtnContainer)).removeAllViews();
        }

        // One variable is reused for every button. No listener refers to it, since each one
        // captures a fixed bookmark number, so reassigning it does not change the earlier buttons.
        LWButton btn =	null;
       	btn =	new LWButton(this);
       	btn.setText("Restart This Book");
       	((LinearLayout)findViewById(R.id.deathBtnContainer)).addView(btn);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				new AlertDialog.Builder(Section061.this)
				.setIcon(R.drawable.icon)
				.setTitle(R.string.MENU_CONFIRM_RESTART_GAME_AFTER_DEATH_TTL)
				.setMessage(R.string.MENU_CONFIRM_RESTART_GAME_AFTER_DEATH_MSG)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
						public void onClick(DialogInterface dialog, int which) {
							// The playing level is changed before StorySoFarSection starts, and
							// finish removes this death section from the back stack, so Back
							// cannot return to it.
							LoneWolfGM.setPlayingLevel(LoneWolfKai.LEVEL_STORY_SO_FAR)	;
							LoneWolfGM.reconciliate();

							Intent evilInfoActivity = new Intent(Section061.this, StorySoFarSection.class);
							startActivity(evilInfoActivity);
							finish();
						}
					})
				.setNegativeButton("Cancel", null)
				.show();			}
		});

		// Bookmarks are checked in order from 1 to 4, so resume buttons appear in that order and
		// invalid ones leave no gap.
		if (LoneWolfGM.isBookmarkValid(1)){
           	btn =	new LWButton(this);
           	btn.setText("Resume from Bookmark 1");
           	((LinearLayout)findViewById(R.id.deathBtnContainer)).addView(btn);
    		btn.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View view) {
    				restartFromBookmark(1);
    			}
    		});
        }
        
		if (LoneWolfGM.isBookmarkValid(2)){
           	btn =	new LWButton(this);
           	btn.setText("Resume from Bookmark 2");
           	((LinearLayout)findViewById(R.id.deathBtnContainer)).addView(btn);
    		btn.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View view) {
    				restartFromBookmark(2);
    			}
    		});
        }
        
		if (LoneWolfGM.isBookmarkValid(3)){
           	btn =	new LWButton(this);
           	btn.setText("Resume from Bookmark 3");
           	((LinearLayout)findViewById(R.id.deathBtnContainer)).addView(btn);
    		btn.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View view) {
    				restartFromBookmark(3);
    			}
    		});
        }
        
		if (LoneWolfGM.isBookmarkValid(4)){
           	btn =	new LWButton(this);
           	btn.setText("Resume from Bookmark 4");
           	((LinearLayout)findViewById(R.id.deathBtnContainer)).addView(btn);
    		btn.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View view) {
    				restartFromBookmark(4);
    			}
    		});
        }
	}
}
