package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book06;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.KaiDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_Discipline;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWCheckBox;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;

import java.util.ArrayList;

/**
 * Kai discipline screen: owned disciplines stay checked and the player marks exactly one new one
 * (newArt) before moving on to StartBook06DMK.
 */
public class StartBook06D extends SimpleActionBarActivity {
	
    // This array keeps the checkbuttons for the disciplines
    ArrayList<CheckBox> checks = new ArrayList<>();
    
    /**
     * Cleared while rows are built if any weapon skill with id 10-18 is owned, and read when row
     * 19 is built.
     */
    boolean showGenericWeaponSkill = true;
    
    /**
     * True once a new discipline is marked. newArt holds its id as a string, the form passed to
     * addDiscipline.
     */
    boolean choosenArt;
    String newArt;
    
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	this.selectResLayout = R.layout.b_b02_start_book_02_d;
    	this.selectResBackground = R.drawable.menu_bg;
    	super.onCreate(savedInstanceState);

    	// populateDisciplines may set both again when the last of ten disciplines is replaceable.
    	this.choosenArt = false;
    	this.newArt = "";
    	
    	// Add combat skill to the screen
		((TextView) this.findViewById(R.id.LWComb)).setText(((TextView) this.findViewById(R.id.LWComb)).getText() + ": " + LoneWolfMK.getBaseCombatSkill());
    	
		// Add endurance to the screen
		((TextView) this.findViewById(R.id.LWRes)).setText(((TextView) this.findViewById(R.id.LWRes)).getText() + ": " + LoneWolfMK.getMkMaxEndurance());

    	// Populate disciplines list
    	populateDisciplines();
    	
    	// Bind the OK button
		this.findViewById(R.id.proceed).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// do some checking
				if ( choosenArt ) {
					// Check if all disciplines have been choosen, if so, remove the bottom  one
					if ( LoneWolfMK.getNumKaiDisciplines() == 10 ) {
						// With ten disciplines the last one is dropped first, so the new one takes
						// its place. If nothing changed, newArt equals that last id and it is
						// simply re-added.
						LoneWolfMK.removeLastKaiDiscipline();
					} 
					
					// Add the Art to list of disciplines				
					LoneWolfMK.addDiscipline(newArt);
					
					// Set the playing level
					LoneWolfMK.setPlayingLevel(-21);
					
					// Reconciliate
					LoneWolfMK.reconciliate();
					
					// Go on to the Magnakai disciplines selection
	            	Intent i = new Intent();
	            	// finish() so Back cannot return to a choice that has already been applied.
	            	i=new Intent(StartBook06D.this, StartBook06DMK.class);
	            	StartBook06D.this.startActivity(i);
	            	StartBook06D.this.finish();
				} else {
					addPendingNotification(R.string.SELECT_ONE_CHOOSEN_ART);
				}
			}
		});

		addPendingNotification(R.string.NEW_BOOK_REPLACE_DISCIPLINE);
    }



    /**
     * Populate the list of disciplines
     */
    public void populateDisciplines() {
    	LinearLayout cont;

    	KaiDataBase db = KaiDataBase.getInstance(getApplicationContext());
    	if ( db != null ) {
    		// Populate the discipline list
    		for ( final DB_K_Discipline disc : db.extractDisciplines() ) {
    			cont = (LinearLayout) getLayoutInflater().inflate(R.layout.sublay_discipline_row, null, false);
    			// Row ids are the checkbox id (disc id) plus 100, so row 19 is 119 and the row for
    			// id 15 is 115.
    			cont.setId(disc.getId() + 100);

    			cont.findViewById(R.id.disciplineInfo).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						new AlertDialog.Builder(StartBook06D.this)
			            .setIcon(R.drawable.icon)
			            .setTitle(disc.getName())
			            .setMessage(disc.getDescription())
			            .setPositiveButton("OK", null)
			            .show();
					}});

    			LWCheckBox chk = (LWCheckBox) cont.findViewById(R.id.disciplineName);
    			chk.setId(disc.getId());
    			chk.setText(disc.getName());

    			if ( LoneWolfMK.hasDiscipline(chk.getId()) ) {
    				chk.setChecked(true);
    				chk.setEnabled(false);

    				// The last of ten disciplines stays editable and counts as the current choice,
    				// so proceeding without a change keeps it.
    				if ( LoneWolfMK.getNumKaiDisciplines() == 10 && LoneWolfMK.getLastKaiDiscipline() == chk.getId() ) {
    					// last discipline, can be changed
    					chk.setEnabled(true);
    					this.choosenArt = true;
    					this.newArt = String.valueOf(chk.getId());
    				}
    			}

    			chk.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    			chk.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL);

    			// For the generic weapon skill row
    			if ( disc.getId() == 19 ) {
    				// Roll the weapon when the generic weapon skill is checked
    				chk.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if ( isChecked ) {
							if ( choosenArt ) {
								buttonView.setChecked(false);
								addPendingNotification(R.string.ONLY_ONE_CHOOSEN_ART);
								return;
							}
							new AlertDialog.Builder(StartBook06D.this)
						    .setIcon(R.drawable.icon)
						    .setTitle(disc.getName())
						    .setMessage(R.string.NEW_PROFILE_ROLL_WEAPONSKILL_MSG)
						    .setCancelable(false)
						    .setPositiveButton("Pick number", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									// Hide the generic weapon skill row
									((LinearLayout) findViewById(119)).setVisibility(View.GONE);
									
									// Each test sees the value left by the one before, so the
									// order matters: reversed, 9 would end at 7. For example 7
									// gives 5 (id 15), 8 gives 7 (id 17), 9 gives 8 (id 18), and 0
									// stays 0 (id 10).
									getRntNumber(disc.getName(), fakeMod -> {
										if (fakeMod == 7) {
											fakeMod = 5;
										}
										if (fakeMod == 8) {
											fakeMod = 7;
										}
										if (fakeMod == 9) {
											fakeMod = 8;
										}

										int weaponSkillId = fakeMod + 10;

										((LinearLayout) findViewById(weaponSkillId + 100)).setVisibility(View.VISIBLE);
										((CheckBox) findViewById(weaponSkillId)).setChecked(true);
										choosenArt = true;
										newArt = String.valueOf(weaponSkillId);
									});
								}
							}).show();

							}
						}});
    			} else {
    				// Ids 10-18 are the specific weapon skills, since 19 took the branch above.
    				// Unchecking one hides its row, shows row 119 again and clears the choice.
    				if ( disc.getId() >= 10 ) {
    					chk.setOnCheckedChangeListener(new OnCheckedChangeListener() {
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								if ( ! isChecked ) {
									choosenArt = false;
									findViewById(buttonView.getId()+100).setVisibility(View.GONE);
									findViewById(119).setVisibility(View.VISIBLE);
								}
							}});
    				} else {
    					// In case the discipline is not a weapon skill allow only one new discipline
    					chk.setOnCheckedChangeListener(new OnCheckedChangeListener() {
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								if ( ! isChecked ) {
									choosenArt = isChecked;
								} else {
									// Only add the new one if none has been detected
									if ( ! choosenArt ) {
										choosenArt = isChecked;
										newArt = String.valueOf(chk.getId());
									} else {
										buttonView.setChecked(false);
										addPendingNotification(R.string.ONLY_ONE_CHOOSEN_ART);
									}
								}
							}});
    				}
    			}

    			((LinearLayout) this.findViewById(R.id.containerArti)).addView(cont, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

    			// Remove from the list the WEAPONSKILL disciplines not owned 
				if ( disc.getId() >= 10 && disc.getId() <= 18 ) {
					// Unowned specific weapon skills stay hidden until a roll reveals one; an
					// owned one suppresses the generic row.
					if ( ! LoneWolfMK.hasDiscipline(disc.getId()) ) {
						cont.setVisibility(View.GONE);
					} else {
						showGenericWeaponSkill = false;
					}
				}
				
				// Remove from the list the generic weapon skill if there is a weapon skill already
				if ( disc.getId() == 19 ) {
					// This works only if ids 10-18 are extracted before 19, because the flag is
					// set while those earlier rows are built.
					if ( ! showGenericWeaponSkill ) {
						cont.setVisibility(View.GONE);
					}
				}

    			// Add to the list
    			this.checks.add(chk);
    		}
    	}
    }
   

}
