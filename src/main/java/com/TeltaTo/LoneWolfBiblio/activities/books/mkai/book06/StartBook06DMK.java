/*
 * Lets the player pick three Magnakai disciplines, and weapon-mastery specialisations when
 * discipline 110 is among them, then writes the checked ones into LoneWolfMK and opens
 * StartMkBookMonastery. populateDisciplines builds one checkbox row per database discipline and
 * seeds the counters from disciplines already owned. The change listeners keep choosenArts and
 * choosenWmSpecs in step with the checks. The proceed button commits only when choosenArts is 3.
 * IDs up to 110 are arts placed in containerArti; higher IDs are specialisations placed in
 * containerMaestria, inside a mastery panel that stays hidden until 110 is checked.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book06;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.MkDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_Discipline;
import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWCheckBox;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.StartMkBookMonastery;

import java.util.ArrayList;

public class StartBook06DMK extends SimpleActionBarActivity {
	
    // This array keeps the checkbuttons for the disciplines
    ArrayList<CheckBox> checks = new ArrayList<>();
    /**
     * Specialisation checkboxes (IDs above 110), kept apart so that unchecking 110 or pressing
     * cancel can clear them all in one loop.
     */
    ArrayList<CheckBox> wmChecks = new ArrayList<>();
    
    /**
     * Number of checked arts (IDs up to 110); the listeners stop it growing past 3 and proceed
     * needs exactly 3.
     */
    int choosenArts;
    /**
     * Number of checked specialisations, held to at most 3 by the listeners; it is not reset in
     * onCreate, so it starts from the int default 0.
     */
    int choosenWmSpecs;
    String newArt;
    
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	this.selectResLayout = R.layout.bmk_start_book_d;
    	this.selectResBackground = R.drawable.menu_bg;
    	super.onCreate(savedInstanceState);
    	
    	// Hide the weapon master extension
		this.findViewById(R.id.extContainerMasteryDisciplines).setVisibility(View.GONE);

    	// Must be zeroed before populateDisciplines, which adds one for each art the character
    	// already owns.
    	this.choosenArts = 0;
    	this.newArt = "";
    	
	    // DEBUG disciplines
    	Logger.i("STARTING DISCPLINES: ");
	    LoneWolfMK.logDisciplines();
    	
    	// Add combat skill to the screen
		((TextView) this.findViewById(R.id.LWComb)).setText(((TextView) this.findViewById(R.id.LWComb)).getText() + ": " + LoneWolfMK.getBaseCombatSkill());
    	
		// Add endurance to the screen
		((TextView) this.findViewById(R.id.LWRes)).setText(((TextView) this.findViewById(R.id.LWRes)).getText() + ": " + LoneWolfMK.getMkMaxEndurance());

    	// Populate disciplines list
    	populateDisciplines();
    	    	
    	// Bind the OK button
		this.findViewById(R.id.proceed).setOnClickListener(new View.OnClickListener() {
			// Example: with arts 101, 105 and 110 checked, choosenArts is 3 and the choices are
			// committed; with only two checked, a notification is shown and nothing changes.
			public void onClick(View v) {
				// do some checking
				if ( choosenArts == 3 ) {					
					// Remove all previous Magnakai disciplines
					LoneWolfMK.removeAllMagnakaiDisciplines();
					
					// Add the Art to list of disciplines
					
					for ( CheckBox cb : checks ) {
						// All Magnakai disciplines were removed just above, so re-adding every
						// checked box, including previously owned ones, leaves no duplicates; IDs
						// are stored as strings.
						if ( cb.isChecked() ) {
							LoneWolfMK.addDiscipline(String.valueOf(cb.getId()));
						}
					}
					
					// Specialisations left checked are committed too; cancel and unchecking 110
					// clear them, so only ones still checked are added.
					for ( CheckBox cb : wmChecks ) {
						if ( cb.isChecked() ) {
							LoneWolfMK.addDiscipline(String.valueOf(cb.getId()));
						}
					}
					
					
					// Set the playing level
					LoneWolfMK.setPlayingLevel(LoneWolfKai.LEVEL_LEAVE_MONASTERY);
					
					// Reconciliate
					LoneWolfMK.reconciliate();
					
					// Start next book
	            	Intent i = new Intent();
	            	i=new Intent(StartBook06DMK.this, StartMkBookMonastery.class);
	            	StartBook06DMK.this.startActivity(i);
	            	StartBook06DMK.this.finish();					

				} else {
					addPendingNotification(R.string.SELECT_ONE_CHOOSEN_ART);
				}
			}
		});

		addPendingNotification(R.string.NEW_MK_BOOK_CHOOSE_3_DISCIPLINES);
    }

	/**
	 * The home/up button closes this screen without saving any selection.
	 */
	public boolean onOptionsItemSelected(MenuItem item) { 
		switch (item.getItemId()) {
		case android.R.id.home: 
			this.finish(); 
			break; 
		}
		
		return super.onContextItemSelected(item);
	}

    /**
     * Populate the list of disciplines
     */
    public void populateDisciplines() {
    	
    	MkDataBase db = MkDataBase.getInstance(this.getApplicationContext());
    	if ( db != null ) {
    		// Populate the discipline list
    		for ( final DB_M_Discipline disc : db.extractDisciplines() ) {
    			LinearLayout cont = (LinearLayout) getLayoutInflater().inflate(R.layout.sublay_discipline_row, null, false);
    			cont.setId(disc.getId());

    			cont.findViewById(R.id.disciplineInfo).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						new AlertDialog.Builder(StartBook06DMK.this)
			            .setIcon(R.drawable.icon)
			            .setTitle(disc.getName())
			            .setMessage(disc.getDescription())
			            .setPositiveButton("OK", null)
			            .show();
					}});

    			LWCheckBox chk = (LWCheckBox) cont.findViewById(R.id.disciplineName);
    			chk.setId(disc.getId());
    			chk.setText(disc.getName());

    			// Owned disciplines are checked and counted here, before the listener is attached,
    			// so this setChecked call does not run the counting listener.
    			if ( LoneWolfMK.hasDiscipline(disc.getId()) ) {
    				chk.setChecked(true);
    				if ( chk.getId() <= 110 ) {
    					this.choosenArts++;
    				} else {
    					this.choosenWmSpecs++;
    				}
    			}

    			// Each check or uncheck adjusts the counter for its group, and unchecking 110
    			// unchecks every specialisation in turn. Example: with three specialisations
    			// checked, unchecking 110 lowers choosenArts by one, and each cascaded uncheck
    			// runs this listener again, bringing choosenWmSpecs from 3 to 0.
    			chk.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if ( ! isChecked ) {
							if ( buttonView.getId() <= 110 ) {
								choosenArts--;
							} else {
								choosenWmSpecs--;
							}
							// Clear also the specializations
							if ( buttonView.getId() == 110 ) {
								for ( CheckBox cb : wmChecks ) {
									cb.setChecked(false);
								}
							}
						} else {
							if ( buttonView.getId() <= 110 ) {
								// Only allow if choosenArts < 3
								if ( choosenArts < 3 ) {
									choosenArts++;
									
									// Check if weapon master choice should be shown
									if ( buttonView.getId() == 110 ) {
										// Show the weapon mastery container
										addPendingNotification(R.string.NEW_MK_BOOK_CHOOSE_3_WM_DISCIPLINES);
										// Checking 110 while fewer than 3 arts are chosen reveals
										// the specialisation picker.
										findViewById(R.id.extContainerMasteryDisciplines).setVisibility(View.VISIBLE);
										
									}
								} else {
									buttonView.setChecked(false);					
									addPendingNotification(R.string.NEW_MK_BOOK_CHOOSE_3_DISCIPLINES);										
								}
							} else {
								// Only allow if choosenWmSpecs < 3
								if ( choosenWmSpecs < 3 ) {
									choosenWmSpecs++;
								} else {
									buttonView.setChecked(false);				
									addPendingNotification(R.string.NEW_MK_BOOK_CHOOSE_3_WM_DISCIPLINES);										
								}
							}
						}
					}});

    			// Add to the list
    			if ( chk.getId() <= 110 ) {
    				((LinearLayout) this.findViewById(R.id.containerArti)).addView(cont, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
    				this.checks.add(chk);
    			} else {
    				// Specialisation rows lose their info button, so they have no description
    				// dialog.
    				cont.removeView(cont.findViewById(R.id.disciplineInfo));
    				((LinearLayout) this.findViewById(R.id.containerMaestria)).addView(cont, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
    				this.wmChecks.add(chk);
    			}
    		}
    	}
    	
    	// Bind the accept function
		this.findViewById(R.id.btnWMSpecAccept).setOnClickListener(new View.OnClickListener() {
			// The panel closes only with exactly 3 specialisations checked; with any other count
			// it stays open and the notification repeats.
			public void onClick(View v) {
				// Check if 3 have been selected
				if ( choosenWmSpecs == 3 ) {
					((LinearLayout) findViewById(R.id.extContainerMasteryDisciplines)).setVisibility(View.GONE);
				} else {
					addPendingNotification(R.string.NEW_MK_BOOK_CHOOSE_3_WM_DISCIPLINES);
				}
			}});
		// Unchecking each specialisation here runs its listener and lowers choosenWmSpecs;
		// unchecking 110 afterwards lowers choosenArts, so both counters match the boxes once the
		// panel is closed.
		this.findViewById(R.id.btnWMSpecCancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((LinearLayout) findViewById(R.id.extContainerMasteryDisciplines)).setVisibility(View.GONE);

				// reset the checkboxes
				for ( CheckBox cb : wmChecks ) {
					cb.setChecked(false);
				}

				// uncheck the Weapon master special
				for ( CheckBox cb : checks ) {
					if ( cb.getId() == 110 ) {
						cb.setChecked(false);
					}
				}

			}});
    }
   

}
