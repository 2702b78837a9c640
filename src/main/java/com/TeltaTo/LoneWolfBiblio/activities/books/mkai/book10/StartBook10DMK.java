/*
 * Lets the player pick Magnakai disciplines when starting this book. Rows loaded from MyMkDataBase
 * become checkboxes: IDs up to 110 go in the main list, and higher IDs go in a separate panel that
 * opens when the ID-110 box is chosen. populateInventory builds the rows, locks disciplines
 * already owned and seeds the choosenArts and choosenWmSpecs counters, which the checkbox
 * listeners then keep in step with clicks. The proceed and panel buttons check those counters and
 * call startNextSection, which writes the choices to LoneWolfMK and opens StartBook10M.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book10;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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

public class StartBook10DMK extends SimpleActionBarActivity {
	
	/**
	 * Checkboxes for IDs up to 110, filled by populateInventory and read by didSelectWM,
	 * wasAlreadySelectedWM and startNextSection.
	 */
	ArrayList<CheckBox> checks = new ArrayList<CheckBox>();
	/**
	 * Checkboxes for IDs above 110, shown in the panel; only startNextSection reads this list.
	 */
	ArrayList<CheckBox> wmChecks = new ArrayList<CheckBox>();
	/**
	 * Counts new selections in each list: proceed needs choosenArts to be exactly 1, and the panel
	 * accept button needs choosenWmSpecs to be 1 or 3.
	 */
	int choosenArts = 0;
	int choosenWmSpecs = 0;
	
	/**
	 * Recomputed in onCreate before populateInventory reads it, so this initial value is replaced
	 * on every start.
	 */
	private int LIMIT_WM_DISCIPLINES = 3;
	private static final int LIMIT_DISCIPLINES = 6;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		selectResLayout = R.layout.bmk_start_book_d;
		selectResBackground = R.drawable.menu_bg;
		super.onCreate(savedInstanceState);
		findViewById(R.id.extContainerMasteryDisciplines).setVisibility(View.GONE);
		choosenArts=0;
		choosenWmSpecs = 0;
		
		// The limit is two more than the number of books since bookForWeaponMastery: with a gap of
		// 2 it is 2 + 3 - 1 = 4. A gap of 0 would give 2, which the check below lifts back to 3.
		int numLibriPassati = LoneWolfMK.getPlayingBook() - LoneWolfMK.bookForWeaponMastery();
		LIMIT_WM_DISCIPLINES = numLibriPassati + 3 - 1;
		//the book that grants weapon mastery keeps the base limit
		if (LoneWolfMK.getPlayingBook() == LoneWolfMK.bookForWeaponMastery()) {
			LIMIT_WM_DISCIPLINES = 3;
		}
		((TextView)findViewById(R.id.LWComb)).setText(((TextView)findViewById(R.id.LWComb)).getText() + ": " + LoneWolfMK.getComb());
		((TextView)findViewById(R.id.LWRes)).setText(((TextView)findViewById(R.id.LWRes)).getText() + ": " + LoneWolfMK.getMkMaxRes());
		// Must run after LIMIT_WM_DISCIPLINES is set, since the locking rules compare mastery
		// counts against it.
		populateInventory();
		findViewById(R.id.proceed).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A checked but disabled ID-110 box was owned before, so the panel asks for one
				// more pick. A freshly checked one asks for three. Any other single pick goes
				// straight on.
				if (choosenArts == 1) {
					if (wasAlreadySelectedWM()) {
						findViewById(R.id.extContainerMasteryDisciplines).setVisibility(View.VISIBLE);
						Toast.makeText(getApplicationContext(), R.string.NEW_MK_BOOK_ADD_WM_DISCIPLINE, Toast.LENGTH_LONG).show();
					} else if (didSelectWM()) {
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
		
		// Owning exactly six disciplines means a new one is added; otherwise the player is told to
		// replace the editable one.
		if (LoneWolfMK.getNumMKDisciplines() == LIMIT_DISCIPLINES)
			Toast.makeText(getApplicationContext(), R.string.NEW_MK_BOOK_ADD_DISCIPLINE, Toast.LENGTH_LONG).show();
		else 
			Toast.makeText(getApplicationContext(), R.string.NEW_MK_BOOK_REPLACE_DISCIPLINE, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Returns the checked state of the ID-110 box, or false if checks holds no such box.
	 */
	private boolean didSelectWM() {
		boolean answ = false;
		for (CheckBox cb : checks) {
			if (cb.getId() == 110) {
				answ = cb.isChecked();
				break;
			}
		}
		return answ;
	}
	
	/**
	 * True only when the ID-110 box is both checked and disabled, which is how populateInventory
	 * marks a locked, owned discipline.
	 */
	private boolean wasAlreadySelectedWM() {
		boolean answ = false;
		for (CheckBox cb : checks) {
			if (cb.getId() == 110) {
				if (cb.isChecked() && !cb.isEnabled()) {
					answ = true;
				}
				break;
			}
		}
		return answ;
	}

	public void populateInventory() {
		MyMkDataBase mioMkDB = new MyMkDataBase(getApplicationContext(), "", null, 1);
		if (mioMkDB != null) {
			Cursor arti = mioMkDB.extractArts();
			if (arti != null && arti.getCount() > 0) {
				// Each cursor row yields one checkbox whose view ID is the row's ID; that ID
				// decides which list, counter and limit apply.
				do {
					LinearLayout oneRow = new LinearLayout(this); 
					oneRow.setId(arti.getInt(arti.getColumnIndex("ID")));
					final ImageView info = new ImageView(this);
					info.setImageResource(android.R.drawable.ic_dialog_info);
					final String msg = arti.getString(arti.getColumnIndex("Description"));
					final String ttl = arti.getString(arti.getColumnIndex("Nome"));
					// The info icon shows the row's Description in a dialog titled with its Nome.
					info.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							AlertDialog.Builder builder1 = new AlertDialog.Builder(StartBook10DMK.this);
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
					chk.setGravity(Gravity.CENTER);
					if (LoneWolfMK.hasArt(arti.getInt(arti.getColumnIndex("ID")))) {
						chk.setChecked(true);
						// For owned disciplines, all are locked at six. Above six, only
						// getLastMagnakaiArt stays editable and is counted in choosenArts, so the
						// player starts with one selection that can be swapped.
						if (arti.getInt(arti.getColumnIndex("ID")) <= 110) {
							if (LoneWolfMK.getNumMKDisciplines() == LIMIT_DISCIPLINES)
								chk.setEnabled(false);
							//only last added is editable
							if (LoneWolfMK.getNumMKDisciplines() > LIMIT_DISCIPLINES) 
								if (!(arti.getInt(arti.getColumnIndex("ID")) == LoneWolfMK.getLastMagnakaiArt()))
									chk.setEnabled(false);
							if (LoneWolfMK.getNumMKDisciplines() > LIMIT_DISCIPLINES) 
								if (arti.getInt(arti.getColumnIndex("ID")) == LoneWolfMK.getLastMagnakaiArt())
									choosenArts++;
						} 
						// Mastery rows are locked or counted only when 110 is owned.
						// wasAlreadySelectedWM is called mid-loop, so the ID-110 row must come
						// from the cursor before any higher ID; otherwise checks lacks it and the
						// call returns false.
						if (arti.getInt(arti.getColumnIndex("ID")) > 110 && LoneWolfMK.hasArt(110)) {
							if (wasAlreadySelectedWM()) {
								if (LoneWolfMK.getNumMKWeaponMasteries() == LIMIT_WM_DISCIPLINES)
									chk.setEnabled(false);
								if (LoneWolfMK.getNumMKWeaponMasteries() > LIMIT_WM_DISCIPLINES) {
									if (!(arti.getInt(arti.getColumnIndex("ID")) == LoneWolfMK.getLastMagnakaiWMArt()))
										chk.setEnabled(false);
								}
								if (LoneWolfMK.getNumMKWeaponMasteries() > LIMIT_WM_DISCIPLINES) 
									if (arti.getInt(arti.getColumnIndex("ID")) == LoneWolfMK.getLastMagnakaiWMArt()) {
										choosenWmSpecs++;
									}
							} else {
								// When the ID-110 box is still editable and the mastery count
								// equals the limit, every owned mastery adds one, so three owned
								// give choosenWmSpecs 3.
								if (LoneWolfMK.getNumMKWeaponMasteries() == LIMIT_WM_DISCIPLINES) 
									choosenWmSpecs++;
							}
							
						}
					}
					chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							// Unchecking lowers the counter of the list the box belongs to, chosen
							// by the same 110 split.
							if (!isChecked) {
								if (buttonView.getId() <= 110) {
									choosenArts--;
								} else {
									choosenWmSpecs--;
								}
							} else {
								if (buttonView.getId() <= 110) {
									// Only one discipline may be newly chosen; a second check is
									// undone and the player is told to replace instead.
									if (choosenArts == 0) {
										choosenArts++;
										if (buttonView.getId() == 110) {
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
									// With 110 already owned, one new mastery is allowed; with 110
									// newly chosen, up to three. Anything else is undone with a
									// message matching the case.
									if (wasAlreadySelectedWM() && choosenWmSpecs < 1) {
										choosenWmSpecs++;
									} else if ((!wasAlreadySelectedWM() && didSelectWM()) && choosenWmSpecs < 3) {
										choosenWmSpecs++;
									} else {
										if (wasAlreadySelectedWM()) {
											buttonView.setChecked(false);
											Toast.makeText(getApplicationContext(), getResources().getString(R.string.NEW_MK_BOOK_REPLACE_WM_DISCIPLINE), Toast.LENGTH_SHORT).show();
										} else {
											buttonView.setChecked(false);
											Toast.makeText(getApplicationContext(), getResources().getString(R.string.NEW_MK_BOOK_CHOOSE_3_WM_DISCIPLINES), Toast.LENGTH_SHORT).show();
										}
									}
								}
							}
						}
					});

					if (chk.getId() <= 110) {
						oneRow.addView(chk, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
						oneRow.addView(info, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
						((LinearLayout)findViewById(R.id.containerArti)).addView(oneRow, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
						checks.add(chk);
					} else {
						oneRow.addView(chk, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
						((LinearLayout)findViewById(R.id.containerMaestria)).addView(oneRow, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
						wmChecks.add(chk);
					}
				} while (arti.moveToNext());
				arti.close();
			}
			mioMkDB.close();
		}
		
		findViewById(R.id.btnWMSpecAccept).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.e("NUM WM", "SPCS: " + choosenWmSpecs);
				// Accepts only the exact count for each case: 1 new mastery when 110 was already
				// owned, 3 when it was just chosen.
				if ((wasAlreadySelectedWM() && choosenWmSpecs == 1) || (!wasAlreadySelectedWM() && didSelectWM() && choosenWmSpecs == 3) ) {
					startNextSection();
				} else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.NEW_MK_BOOK_ADD_WM_DISCIPLINE), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		findViewById(R.id.btnWMSpecCancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//hide the weapon mastery panel
				((LinearLayout)findViewById(R.id.extContainerMasteryDisciplines)).setVisibility(View.GONE);
				// Unchecks the ID-110 box only if the player does not own 110, so an owned, locked
				// box stays checked.
				for (CheckBox cb : checks) {
					if (!LoneWolfMK.hasArt(110)) {
						if (cb.getId() == 110) {
							cb.setChecked(false);
						}
					}
				}
			}
		});
		Log.e("NUM SELECTED", "ARTS: " + choosenArts + " WMs: " + choosenWmSpecs);
	}
	
	private void startNextSection() {
		// A count one over the limit means the last-added entry was editable; removing it first
		// lets the loops below re-add either it or its replacement.
		if (LoneWolfMK.getNumMKDisciplines() == LIMIT_DISCIPLINES + 1)
			LoneWolfMK.removeLastMKDiscipline();
		if (LoneWolfMK.getNumMKWeaponMasteries() == LIMIT_WM_DISCIPLINES + 1)
			LoneWolfMK.removeLastMKWmDiscipline();
		// Only enabled checked boxes are added, since disabled ones are already owned.
		for (CheckBox cb : checks) {
			if (cb.isChecked() && cb.isEnabled()) { 
				LoneWolfMK.addArt(cb.getId() + "");
			}
		}
		
		for (CheckBox cb : wmChecks) {
			// Masteries are saved only while the ID-110 box is checked.
			if (didSelectWM()) {
				if (cb.isChecked() && cb.isEnabled()) { 
					LoneWolfMK.addArt(cb.getId() + "");
				}
			}
		}
			
		// Sets the next stage, then reconciliate runs before StartBook10M opens; finish removes
		// this screen from the back stack.
		LoneWolfMK.setPlayingLevel("LEAVE_AT_MONASTERY");
    	
		LoneWolfMK.reconciliate();
    	Intent startgame = new Intent();
		startgame = new Intent(StartBook10DMK.this, StartBook10M.class);
		startActivity(startgame);
		finish();
	}

}
