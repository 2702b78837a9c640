/*
 * Lists the arts read from the database as checkboxes, pre-checks and locks the ones LoneWolfMK
 * already owns, and lets the player pick one new art with an ID of 110 or less. Picking the art
 * with ID 110 also opens a panel of mastery entries, those with IDs above 110. The counters
 * choosenArts and choosenWmSpecs are set by populateInventory and then changed by the checkbox
 * listeners. The proceed and accept buttons check these counters before calling startNextSection,
 * which saves the checked, enabled boxes to the character and opens StartBook07M.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book07;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;
import com.TeltaTo.LoneWolfBiblio.classes.DB.MyMkDataBase;
import com.TeltaTo.LoneWolfBiblio.classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.classes.UI.LWCheckBox;

import java.util.ArrayList;

/**
 * Schermata di definizione delle discipline Magnakai per il libro 7
 */

public class StartBook07DMK extends SimpleActionBarActivity {
	/**
	 * Boxes with an ID of 110 or less go in checks and the rest go in wmChecks, in cursor order;
	 * only populateInventory fills them, so both lists stay empty until it runs.
	 */
	ArrayList<CheckBox> checks = new ArrayList<CheckBox>();
	ArrayList<CheckBox> wmChecks = new ArrayList<CheckBox>();

	/**
	 * Proceed needs this to be exactly 1; it starts at 1 when the character owns more than three
	 * disciplines and the last one added is still editable.
	 */
	int choosenArts = 0;
	/**
	 * Accept needs 1 when the box with ID 110 was locked as already owned, or 3 when that box was
	 * newly checked.
	 */
	int choosenWmSpecs = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		selectResLayout = R.layout.bmk_start_book_d;
		selectResBackground = R.drawable.menu_bg;

		super.onCreate(savedInstanceState);

		// The mastery panel stays hidden until the box with ID 110 is checked, or until proceed
		// finds it checked.
		findViewById(R.id.extContainerMasteryDisciplines).setVisibility(View.GONE);

		choosenArts = 0;
		choosenWmSpecs = 0;

		((TextView) findViewById(R.id.LWComb)).setText(((TextView) findViewById(R.id.LWComb)).getText() + ": " + LoneWolfMK.getComb());
		((TextView) findViewById(R.id.LWRes)).setText(((TextView) findViewById(R.id.LWRes)).getText() + ": " + LoneWolfMK.getMkMaxRes());

		populateInventory();

		findViewById(R.id.proceed).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A locked box with ID 110 means the character already owns it, so the panel opens
				// for one more mastery; a newly checked one asks for three. Only when the box is
				// unchecked does proceed save at once.
				if (choosenArts == 1) {
					if (wasAlreadySelectedWM()) {
						findViewById(R.id.extContainerMasteryDisciplines).setVisibility(View.VISIBLE);
						Toast.makeText(getApplicationContext(), R.string.NEW_MK_BOOK_ADD_WM_DISCIPLINE, Toast.LENGTH_LONG).show();
					} else {
						if (didSelectWM()) {
							findViewById(R.id.extContainerMasteryDisciplines).setVisibility(View.VISIBLE);
							Toast.makeText(getApplicationContext(), R.string.NEW_MK_BOOK_CHOOSE_3_WM_DISCIPLINES, Toast.LENGTH_LONG).show();
						} else {
							startNextSection();
						}
					}

				} else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.SELECT_ONE_CHOOSEN_ART), Toast.LENGTH_SHORT).show();
				}

			}
		});

		// With exactly three disciplines the message asks the player to add one; any other count
		// asks them to replace one.
		if (LoneWolfMK.getNumMKDisciplines() == 3) {
			Toast.makeText(getApplicationContext(), R.string.NEW_MK_BOOK_ADD_DISCIPLINE, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(getApplicationContext(), R.string.NEW_MK_BOOK_REPLACE_DISCIPLINE, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Returns the checked state of the box with ID 110, or false if checks has no such box, as
	 * happens before populateInventory fills it.
	 */
	private boolean didSelectWM() {
		boolean result = false;

		for (CheckBox cb : checks) {
			if (cb.getId() == 110) {
				result = cb.isChecked();
				break;
			}
		}

		return result;
	}

	/**
	 * True only when that box is checked but disabled, which populateInventory does for an owned
	 * art that is locked.
	 */
	private boolean wasAlreadySelectedWM() {
		boolean result = false;

		for (CheckBox cb : checks) {
			if (cb.getId() == 110) {
				if (cb.isChecked() && !cb.isEnabled()) {
					result = true;
				}
				break;
			}
		}

		return result;
	}

	/**
	 * Popola le liste delle discipline Magnakai e delle maestrie nelle armi
	 */
	public void populateInventory() {
		// The database is opened on every call and closed after the cursor has been read.
		MyMkDataBase mioMkDB = new MyMkDataBase(getApplicationContext(), "", null, 1);
		if (mioMkDB != null) {
			Cursor arti = mioMkDB.extractArts();

			if (arti != null) {
				if (arti.getCount() > 0) {
					// The do-while reads the row the cursor is on before moving, so the cursor has
					// to arrive already on a row.
					do {

						LinearLayout oneRow = new LinearLayout(StartBook07DMK.this);
						// The row and the checkbox both take the database ID, and later code uses
						// getId to tell arts (110 or less) from masteries (above 110).
						oneRow.setId(arti.getInt(arti.getColumnIndex("ID")));
						ImageView info = new ImageView(StartBook07DMK.this);
						info.setImageResource(android.R.drawable.ic_dialog_info);

						final String msg = arti.getString(arti.getColumnIndex("Description"));
						final String ttl = arti.getString(arti.getColumnIndex("Nome"));
						info.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								AlertDialog.Builder builder = new AlertDialog.Builder(StartBook07DMK.this);
								builder.setMessage(msg);
								builder.setIcon(R.drawable.icon);
								builder.setPositiveButton("OK", null);
								AlertDialog alert = builder.create();
								alert.setTitle(ttl);
								alert.show();

							}
						});

						LWCheckBox chk = new LWCheckBox(StartBook07DMK.this);
						chk.setId(arti.getInt(arti.getColumnIndex("ID")));
						chk.setText(arti.getString(arti.getColumnIndex("Nome")));
						chk.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
						chk.setGravity(Gravity.CENTER);

						// Owned arts start checked. With exactly three disciplines, all of them
						// are locked. With more than three, every art except the last one added is
						// locked, and that last one counts as the current pick. For example,
						// owning four arts with 105 as the last leaves 105 enabled and sets
						// choosenArts to 1, so it can be swapped.
						if (LoneWolfMK.hasArt(arti.getInt(arti.getColumnIndex("ID")))) {
							chk.setChecked(true);

							if (arti.getInt(arti.getColumnIndex("ID")) <= 110) {
								if (LoneWolfMK.getNumMKDisciplines() == 3) {
									chk.setEnabled(false);
								}
								
								/* Blocca selezione differente da ultima selezionata quando disciplina Magnakai selezionate più di da 3 */
								if (LoneWolfMK.getNumMKDisciplines() > 3 && arti.getInt(arti.getColumnIndex("ID")) != LoneWolfMK.getLastMagnakaiArt()) {
									chk.setEnabled(false);
								}
								
								if (LoneWolfMK.getNumMKDisciplines() > 3 && arti.getInt(arti.getColumnIndex("ID")) == LoneWolfMK.getLastMagnakaiArt()) {
									choosenArts++;
								}
							} 

							// wasAlreadySelectedWM only sees box 110 if its row came earlier in
							// the cursor, so these mastery rules depend on row order.
							if (arti.getInt(arti.getColumnIndex("ID")) > 110 && LoneWolfMK.hasArt(110)) {
								if (wasAlreadySelectedWM()) {
									if (LoneWolfMK.getNumMKWeaponMasteries() == 3) {									
										chk.setEnabled(false);
									}
	
									if(LoneWolfMK.getNumMKWeaponMasteries() > 3 && arti.getInt(arti.getColumnIndex("ID")) != LoneWolfMK.getLastMagnakaiWMArt()){
										chk.setEnabled(false);
									}
									
									if(LoneWolfMK.getNumMKWeaponMasteries() > 3 && arti.getInt(arti.getColumnIndex("ID")) == LoneWolfMK.getLastMagnakaiWMArt()){
										choosenWmSpecs++;
									}

								} else {
									// If box 110 is not locked and exactly three masteries are
									// owned, each owned one adds to the count, so three owned
									// entries give choosenWmSpecs a value of 3.
									if (LoneWolfMK.getNumMKWeaponMasteries() == 3) {									
										this.choosenWmSpecs++; 
									}
								}
							}
						}

						chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								{
									if (!isChecked) {
										if (buttonView.getId() <= 110) {
											choosenArts--;
										} else
											choosenWmSpecs--;
									} else {
										// A second art can't be checked while one is already
										// counted; the new box is unchecked and the player is told
										// to replace instead.
										if (buttonView.getId() <= 110) {
											if (choosenArts == 0) {
												choosenArts++;
												
												if (buttonView.getId() == 110) {
													Toast.makeText(getApplicationContext(), R.string.NEW_MK_BOOK_CHOOSE_3_WM_DISCIPLINES, Toast.LENGTH_SHORT).show();
													findViewById(R.id.extContainerMasteryDisciplines).setVisibility(View.VISIBLE);
												}
											} else {

												buttonView.setChecked(false);
												Toast.makeText(getApplicationContext(), R.string.NEW_MK_BOOK_REPLACE_DISCIPLINE, Toast.LENGTH_LONG).show();
											}
										} else {
											Log.e("WAS SELECTED", ">> " + wasAlreadySelectedWM() + " - " + choosenWmSpecs);
											Log.e("IS SELECTED", ">> " + didSelectWM());

											// If box 110 is locked, one new mastery is allowed. If
											// it is newly checked, up to three are allowed. Any
											// other case unchecks the box and shows the message
											// that fits the situation.
											if (wasAlreadySelectedWM() && choosenWmSpecs < 1) {
												choosenWmSpecs++;
											} else {
												if (!wasAlreadySelectedWM() && didSelectWM() && choosenWmSpecs < 3) {
													choosenWmSpecs++;
												} else {
													if (wasAlreadySelectedWM()) {
														buttonView.setChecked(false);
														Toast.makeText(getApplicationContext(),
																getResources().getString(R.string.NEW_MK_BOOK_REPLACE_WM_DISCIPLINE), Toast.LENGTH_SHORT).show();
													} else {
														buttonView.setChecked(false);
														Toast.makeText(getApplicationContext(),
																getResources().getString(R.string.NEW_MK_BOOK_CHOOSE_3_WM_DISCIPLINES), Toast.LENGTH_SHORT).show();
													}
												}
											}

										}
									}
								}
							}
						});

						// Art rows get a weighted checkbox plus an info icon, while mastery rows
						// hold only the checkbox and go in the separate mastery container.
						if (chk.getId() <= 110) {
							oneRow.addView(chk, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
							oneRow.addView(info, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

							((LinearLayout) findViewById(R.id.containerArti)).addView(oneRow, new LayoutParams(LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT));

							checks.add(chk);
						} else {
							oneRow.addView(chk, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

							((LinearLayout) findViewById(R.id.containerMaestria)).addView(oneRow, new LayoutParams(LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT));

							wmChecks.add(chk);
						}

					} while (arti.moveToNext());

					// The cursor is closed only inside the branch where it had rows.
					arti.close();
				}
			}
			mioMkDB.close();
		}

		((Button) findViewById(R.id.btnWMSpecAccept)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.e("NUM WM", "SPCS: " + choosenWmSpecs);
				// These are the same two valid cases used when checking a mastery box: one new
				// pick on top of a locked box 110, or three picks with a newly checked box 110.
				if (wasAlreadySelectedWM() && choosenWmSpecs == 1) {
					startNextSection();
				} else if (didSelectWM() && choosenWmSpecs == 3) {
					startNextSection();
				} else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.NEW_MK_BOOK_ADD_WM_DISCIPLINE), Toast.LENGTH_SHORT).show();
				}
			}
		});

		findViewById(R.id.btnWMSpecCancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				findViewById(R.id.extContainerMasteryDisciplines).setVisibility(View.GONE);

				// The panel is hidden, and box 110 is unchecked if the character does not own art
				// 110, which also runs that box's listener.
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

	/*
	 * Gestisce l'azione indotta dai menu @see
	 * android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		if (item.getItemId() == android.R.id.home) {
			finish();
		}

		return super.onContextItemSelected(item);
	}

	/**
	 * Salva le discipline scelte e avvia la schermata successiva
	 */
	private void startNextSection() {
		// A fourth discipline or mastery is removed first, so the enabled pick left from the last
		// session is added back in its place instead of being added again.
		if (LoneWolfMK.getNumMKDisciplines() == 4) {
			LoneWolfMK.removeLastMKDiscipline();
		}

		if (LoneWolfMK.getNumMKWeaponMasteries() == 4) {
			LoneWolfMK.removeLastMKWmDiscipline();
		}

		// Only checked boxes that are still enabled are saved, because locked boxes are arts the
		// character already owns.
		for (CheckBox cb : checks) {
			if (cb.isChecked() && cb.isEnabled()) {
				LoneWolfMK.addArt(String.valueOf(cb.getId()));
			}
		}

		for (CheckBox cb : wmChecks) {
			// Masteries are saved only while box 110 is checked, whether it was locked or newly
			// picked.
			if (didSelectWM()) {
				if (cb.isChecked() && cb.isEnabled()) {
					LoneWolfMK.addArt(String.valueOf(cb.getId()));
				}
			}
		}

		LoneWolfMK.setPlayingLevel("LEAVE_AT_MONASTERY");
		LoneWolfMK.reconciliate();

		Intent startgame = new Intent(StartBook07DMK.this, StartBook07M.class);
		startActivity(startgame);

		// Finishing this screen removes it, so going back from StartBook07M skips it.
		finish();
	}
}
