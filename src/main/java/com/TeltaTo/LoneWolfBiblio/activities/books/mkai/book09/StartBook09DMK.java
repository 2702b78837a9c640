/*
 * Builds a screen where the player picks one new Magnakai art and, when Weapon Mastery is
 * involved, weapon specialities, then saves the choices and moves on to StartBook09M.
 * populateInventory reads the arts from MyMkDataBase, makes one checkbox per row, pre-checks those
 * LoneWolfMK already has and locks them, and wires listeners that keep the choosenArts and
 * choosenWmSpecs counters. The proceed button and the speciality panel's accept button both check
 * those counters and, when the choice is complete, call startNextSection. That method drops any
 * choice stored on an earlier pass, stores the checked and enabled boxes, sets the next level and
 * finishes.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book09;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;
import com.TeltaTo.LoneWolfBiblio.classes.DB.MyMkDataBase;
import com.TeltaTo.LoneWolfBiblio.classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.classes.UI.LWCheckBox;

import java.util.ArrayList;

public class StartBook09DMK extends SimpleActionBarActivity {
	/**
	 * Checkboxes for arts with ID up to 110; the one with ID 110 is looked up here by didSelectWM
	 * and wasAlreadySelectedWM.
	 */
	ArrayList<CheckBox> checks = new ArrayList<CheckBox>();
	/**
	 * Checkboxes for speciality rows, with IDs above 110.
	 */
	ArrayList<CheckBox> wmChecks = new ArrayList<CheckBox>();
	
	/**
	 * Number of Magnakai disciplines the player has before adding one; startNextSection treats one
	 * more than this as a stored new pick.
	 */
	private static final int LIMIT_DISCIPLINES = 5;
	/**
	 * How many new arts are counted as chosen; proceed only goes on when this is exactly 1.
	 */
	int choosenArts = 0;
	int choosenWmSpecs = 0;

	/**
	 * Recomputed in onCreate from how many books have passed since Weapon Mastery became
	 * available.
	 */
	private int LIMIT_WM_DISCIPLINES = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set ahead of the super call so they are in place when it runs.
		selectResLayout = R.layout.bmk_start_book_d;
		selectResBackground = R.drawable.menu_bg;
		super.onCreate(savedInstanceState);
		
		// The speciality panel stays hidden until Weapon Mastery is part of the choice.
		findViewById(R.id.extContainerMasteryDisciplines).setVisibility(View.GONE);
		
		choosenArts = 0;
		choosenWmSpecs = 0;
		
		// Example: playing book 9 with Weapon Mastery from book 7 gives 2 books passed, so the
		// limit is 3 + 2 - 1 = 4.
		int numLibriPassati = LoneWolfMK.getPlayingBook() - LoneWolfMK.bookForWeaponMastery();
		LIMIT_WM_DISCIPLINES = 3 + numLibriPassati - 1;
		// On the Weapon Mastery book itself the formula would give 2, so the limit is forced to 3.
		if(LoneWolfMK.getPlayingBook() == LoneWolfMK.bookForWeaponMastery()) {
			LIMIT_WM_DISCIPLINES = 3;
		}
		
		
		((TextView)findViewById(R.id.LWComb)).setText(((TextView)findViewById(R.id.LWComb)).getText() + ": " + LoneWolfMK.getComb()); 
        ((TextView)findViewById(R.id.LWRes)).setText(((TextView)findViewById(R.id.LWRes)).getText() + ": " + LoneWolfMK.getMkMaxRes());
        
        populateInventory();

        findViewById(R.id.proceed).setOnClickListener(new View.OnClickListener() {   
          public void onClick(View arg0) {
        	  // Held arts are locked and not counted, so exactly one new art must be checked to go
        	  // on.
        	  if(choosenArts == 1) { 
        		  // If Weapon Mastery was already held, one extra speciality is needed; if it is a
        		  // new pick, three are needed; otherwise the choice is complete.
        		  if(wasAlreadySelectedWM()) {
        			  findViewById(R.id.extContainerMasteryDisciplines).setVisibility(View.VISIBLE);
        			  Toast.makeText(getApplicationContext(), R.string.NEW_MK_BOOK_ADD_WM_DISCIPLINE, Toast.LENGTH_LONG).show();
        			  
        		  } else if(didSelectWM()) {
        			  findViewById(R.id.extContainerMasteryDisciplines).setVisibility(View.VISIBLE);
        			  Toast.makeText(getApplicationContext(), R.string.NEW_MK_BOOK_CHOOSE_3_WM_DISCIPLINES, Toast.LENGTH_LONG).show();
        			  
        		  } else {
        			  startNextSection();
        		  }
        		  
        	  } else {
        		  Toast.makeText(getApplicationContext(), getResources().getString(R.string.SELECT_ONE_CHOOSEN_ART), Toast.LENGTH_SHORT).show();
        	  }
          }
        });
        
        
        // With exactly five disciplines the player adds one; with more, a previous pick can be
        // swapped.
        if(LoneWolfMK.getNumMKDisciplines() == 5) {
        	Toast.makeText(getApplicationContext(), R.string.NEW_MK_BOOK_ADD_DISCIPLINE, Toast.LENGTH_LONG).show();
        	
        } else {
        	Toast.makeText(getApplicationContext(), R.string.NEW_MK_BOOK_REPLACE_DISCIPLINE, Toast.LENGTH_LONG).show();
        	
        }

	}
	

	/**
	 * Returns whether the ID 110 box is checked, or false if no such box is in checks yet.
	 */
	private boolean didSelectWM() {
		boolean isSelected = false;
		for(CheckBox cb : checks) {	
			if(cb.getId() == 110) {
				isSelected = cb.isChecked();
				break;
			}
		} 
		return isSelected;
	}

	/**
	 * Held arts are checked and disabled in populateInventory, so checked plus disabled marks
	 * Weapon Mastery as already owned before this screen.
	 */
	private boolean wasAlreadySelectedWM() {
		boolean wasSelected = false;
		for(CheckBox cb : checks) {	
			if(cb.getId() == 110) {
				if(cb.isChecked() && !cb.isEnabled())
					wasSelected = true;
				break;
			}
		} 
		return wasSelected;
	}
	
	
	public void populateInventory() {
		
		// The database and its cursor are closed once every row has been turned into a checkbox.
		MyMkDataBase mioMkDB = new MyMkDataBase(getApplicationContext(), "", null, 1);
	    if(mioMkDB!=null){
			Cursor arti = mioMkDB.extractArts();
			if(arti!=null&&arti.getCount()>0){
				do{
					LinearLayout oneRow = new LinearLayout(this);
					oneRow.setId(arti.getInt(arti.getColumnIndex("ID")));
					
					ImageView info = new ImageView(this);
			        info.setImageResource(android.R.drawable.ic_dialog_info);
			        // Captured as final so the info icon's dialog can show this row's description
			        // and name.
			        final String msg = arti.getString(arti.getColumnIndex("Description"));
			        final String ttl = arti.getString(arti.getColumnIndex("Nome"));
					info.setOnClickListener(new View.OnClickListener() {
				          @Override
				          public void onClick(View v) {
				        	  AlertDialog.Builder builder1 = new AlertDialog.Builder(StartBook09DMK.this);
				        	  builder1.setMessage(msg);
				        	  builder1.setIcon(R.drawable.icon);
				              builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				            	  public void onClick(DialogInterface dialog, int id) {
				            		  dialog.dismiss();
				            	  }
				              });
				              AlertDialog alert1 = builder1.create();
				              alert1.setTitle(ttl);
				        	  alert1.show();
				          }
				        });
					
					LWCheckBox chk = new LWCheckBox(this);

					 
					chk.setId(arti.getInt(arti.getColumnIndex("ID")));
					chk.setText(arti.getString(arti.getColumnIndex("Nome")));
					chk.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
					chk.setGravity(17);
					
					// Held arts start checked; the branches below decide which stay editable and
					// which count as already chosen.
					if(LoneWolfMK.hasArt(arti.getInt(arti.getColumnIndex("ID")))) {
						chk.setChecked(true);
						
						if(arti.getInt(arti.getColumnIndex("ID")) <= 110) {
							// With exactly five arts all held ones are locked, so only a new art
							// can be checked.
							if(LoneWolfMK.getNumMKDisciplines() == LIMIT_DISCIPLINES ) {
			        			chk.setEnabled(false);
							}
							// With more than five, the last art added is the pick from an earlier
							// pass: it stays editable and counts toward choosenArts.
							if(LoneWolfMK.getNumMKDisciplines() > LIMIT_DISCIPLINES) {
								if(arti.getInt(arti.getColumnIndex("ID")) != LoneWolfMK.getLastMagnakaiArt()) {
									chk.setEnabled(false);
								}
							}
							
							if(LoneWolfMK.getNumMKDisciplines() > LIMIT_DISCIPLINES)
							{
								if(arti.getInt(arti.getColumnIndex("ID")) == LoneWolfMK.getLastMagnakaiArt()) {
										
										choosenArts ++;
								}
							}	
						}

						
						
						// wasAlreadySelectedWM only sees boxes already in checks, so this relies
						// on the ID 110 row being read before any speciality row.
						if(arti.getInt(arti.getColumnIndex("ID")) > 110 && LoneWolfMK.hasArt(110)) {
							
							if(wasAlreadySelectedWM()) {
								// Same scheme as the arts: at the limit every held speciality is
								// locked; above it only the last one stays editable and is
								// counted.
								if(LoneWolfMK.getNumMKWeaponMasteries() == LIMIT_WM_DISCIPLINES ) {
						        	chk.setEnabled(false);
								}
								
								if(LoneWolfMK.getNumMKWeaponMasteries() > LIMIT_WM_DISCIPLINES) {
									if(arti.getInt(arti.getColumnIndex("ID")) != LoneWolfMK.getLastMagnakaiWMArt()) {
										chk.setEnabled(false);
									}
								}
								
								if(LoneWolfMK.getNumMKWeaponMasteries() > LIMIT_WM_DISCIPLINES)
								{
									
									if(arti.getInt(arti.getColumnIndex("ID")) == LoneWolfMK.getLastMagnakaiWMArt()) {
										choosenWmSpecs ++;
									}
								}
							} else {
								// When Weapon Mastery is checked but editable and the held
								// specialities equal the limit, each held speciality adds to the
								// count.
								if(LoneWolfMK.getNumMKWeaponMasteries() == LIMIT_WM_DISCIPLINES )
									choosenWmSpecs ++;
							}
						}
					}
					

					chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Unchecking frees a slot in whichever counter matches the ID range.
							if(!isChecked) {
								if(buttonView.getId() <= 110)
									choosenArts --;
								else
									choosenWmSpecs --;
								
							} else {
								
								if(buttonView.getId() <= 110) {
									// Only one new art is allowed; a second check is undone and
									// the player is told to replace instead.
									if(choosenArts == 0) {
										choosenArts ++;
										
										// Picking Weapon Mastery opens the speciality panel so
										// three specialities can be chosen.
										if(buttonView.getId() == 110) {
											Toast.makeText(getApplicationContext(), R.string.NEW_MK_BOOK_CHOOSE_3_WM_DISCIPLINES, Toast.LENGTH_SHORT).show();
											((LinearLayout)findViewById(R.id.extContainerMasteryDisciplines)).setVisibility(View.VISIBLE);
										}
									} else { 
										buttonView.setChecked(false);
							    		Toast.makeText(getApplicationContext(), R.string.NEW_MK_BOOK_REPLACE_DISCIPLINE, Toast.LENGTH_LONG).show();
									} 
								} else {
									Log.e("WAS SELECTED", ">> " + wasAlreadySelectedWM() + " - " + choosenWmSpecs);
									Log.e("IS SELECTED", ">> " + didSelectWM());
									
																	
									// An owned Weapon Mastery allows one new speciality; a freshly
									// checked one allows three; otherwise the check is undone.
									if(wasAlreadySelectedWM() && choosenWmSpecs < 1) {
										choosenWmSpecs ++;
									} else if(!wasAlreadySelectedWM() && didSelectWM() && choosenWmSpecs < 3) {
										choosenWmSpecs ++;
									} else if(wasAlreadySelectedWM()) {
										buttonView.setChecked(false);
										Toast.makeText(getApplicationContext(), getResources().getString(R.string.NEW_MK_BOOK_REPLACE_WM_DISCIPLINE), Toast.LENGTH_SHORT).show();
									} else {
										buttonView.setChecked(false);
										Toast.makeText(getApplicationContext(), getResources().getString(R.string.NEW_MK_BOOK_CHOOSE_3_WM_DISCIPLINES), Toast.LENGTH_SHORT).show();
									}
							    	
								}	
							}
							
						}
					});
					
					// IDs up to 110 are Magnakai arts (110 is Weapon Mastery), higher IDs are weapon specialities
					if(chk.getId() <= 110) { 
						// Art rows get an info icon and a weight so the checkbox fills the
						// remaining width.
						oneRow.addView(chk, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
						oneRow.addView(info, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
						((LinearLayout)findViewById(R.id.containerArti)).addView(oneRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
						checks.add(chk);
					} else {
						// Speciality rows have no info icon and go into the speciality panel.
						oneRow.addView(chk, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
						((LinearLayout)findViewById(R.id.containerMaestria)).addView(oneRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
						wmChecks.add(chk);
					} 
					
				}while(arti.moveToNext());
				arti.close();
			}
			mioMkDB.close();
			
	    } 
	    
	    
	    
	    findViewById(R.id.btnWMSpecAccept).setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		Log.e("NUM WM", "SPCS: " + choosenWmSpecs);
	    		// Accepts only the exact counts: one new speciality for an owned Weapon Mastery,
	    		// three for a new one.
	    		if(wasAlreadySelectedWM() && choosenWmSpecs == 1) {
	    			startNextSection();
	        	} else if(!wasAlreadySelectedWM() && didSelectWM() && choosenWmSpecs == 3) {
	        		startNextSection();
	        	} else {
	        		 Toast.makeText(getApplicationContext(), getResources().getString(R.string.NEW_MK_BOOK_ADD_WM_DISCIPLINE), Toast.LENGTH_SHORT).show();
	        	}
	    		
	         }
	       });
	    
	    findViewById(R.id.btnWMSpecCancel).setOnClickListener(new View.OnClickListener() {
	    	 public void onClick(View v) {
	    		 ((LinearLayout)findViewById(R.id.extContainerMasteryDisciplines)).setVisibility(View.GONE);
	    		 
				 // Cancelling clears the Weapon Mastery box only if the player did not already own
				 // it, so an owned art stays checked.
				 for(CheckBox cb : checks) {
					if(!LoneWolfMK.hasArt(110) && cb.getId() == 110) {
						cb.setChecked(false);
	    			}
				 }
	         }
	       });
	    
	    Log.e("NUM SELECTED", "ARTS: " + choosenArts + " WMs: " + choosenWmSpecs);
	}
	
	private void startNextSection() {
		// One discipline above the limit is the pick stored on an earlier pass; it is removed
		// before the current checks are saved.
		if(LoneWolfMK.getNumMKDisciplines() == LIMIT_DISCIPLINES+1 ) {
        	LoneWolfMK.removeLastMKDiscipline();
		}
		
		// Same for specialities: a stored extra above the limit is removed first.
		if(LoneWolfMK.getNumMKWeaponMasteries() == LIMIT_WM_DISCIPLINES+1 ) {
			LoneWolfMK.removeLastMKWmDiscipline();
		}
		
		
		// Only enabled boxes are added, since disabled ones stand for arts LoneWolfMK already
		// holds.
		for(CheckBox cb : checks) {
			if(cb.isChecked() && cb.isEnabled()) {
				LoneWolfMK.addArt(String.valueOf(cb.getId()));
			} 
		} 
		for(CheckBox cb : wmChecks) {
			// Specialities are saved only while Weapon Mastery itself is checked.
			if(didSelectWM() && cb.isChecked() && cb.isEnabled()) {
				LoneWolfMK.addArt(String.valueOf(cb.getId()));
			} 
		}
		// Sets the next level before reconciliate runs and the next screen starts.
		LoneWolfMK.setPlayingLevel("LEAVE_AT_MONASTERY");
		
		
		LoneWolfMK.reconciliate();
		
		Intent startgame = new Intent();
		startgame = new Intent(this, StartBook09M.class);
		startActivity(startgame);
		// Finishing removes this screen from the back stack.
		finish();
	}
}
