/*
 * Runs a repair screen that makes the player tick the Magnakai disciplines their profile lacks and
 * then continues to the next book section. populateDisciplines builds one checkbox per database
 * discipline: ids up to 110 go to a first list, higher ids go to a second list whose panel opens
 * only when the id-110 box is ticked. Two counters, kept in step by a change listener, are checked
 * against limits derived from the played books. startNextSection rewrites the profile's
 * disciplines from the checkbox states and starts the next activity.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book11.StartBook11SG;

import java.util.ArrayList;

public class RepairMkBookDisciplines extends SimpleActionBarActivity {
	/**
	 * Checkboxes for ids up to 110 are held here, and ids above 110 in wmChecks, so the buttons
	 * can read their states later.
	 */
	ArrayList<CheckBox> checks = new ArrayList<>();
	ArrayList<CheckBox> wmChecks = new ArrayList<>();
	int choosenDisciplines = 0;
	int choosenWmDisciplines = 0;

	private int LIMIT_DISCIPLINES = 4;
	private int LIMIT_WM_DISCIPLINES = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both fields are assigned before super.onCreate, so they already hold these values when
		// the base onCreate runs.
		selectResLayout = R.layout.bmk_start_book_d;
		selectResBackground = R.drawable.menu_bg;
		super.onCreate(savedInstanceState);

		// Required first-list count: a max played book of 9 gives 9 - 3 = 6, and anything past 13
		// is capped, so 15 gives 10.
		LIMIT_DISCIPLINES = Math.min(LoneWolfMK.getMaxPlayedBook(), 13) - 3;

		// The second-list panel stays hidden until the proceed button finds a ticked id-110 box.
		findViewById(R.id.extContainerMasteryDisciplines).setVisibility(View.GONE);
		Logger.i("STARTING DISCIPLINES: ");
		LoneWolfMK.logDisciplines();

		// Counters restart at zero because populateDisciplines increments them for every
		// discipline the profile already owns.
		choosenDisciplines = 0;
		choosenWmDisciplines = 0;

		int playingBook = LoneWolfMK.getPlayingBook();
		int wmBook = LoneWolfMK.bookForWeaponmastery();
		int partial = playingBook - wmBook;
		// Second-list cap grows by one per book after the one returned by bookForWeaponmastery:
		// playing 9 with 7 returned gives 3 + 2 = 5.
		LIMIT_WM_DISCIPLINES = 3 + partial;
		if(LoneWolfMK.getPlayingBook() == LoneWolfMK.bookForWeaponmastery())
			LIMIT_WM_DISCIPLINES = 3;

		int NUM_MISSING_DISCIPLINES = Math.min(LoneWolfMK.getMaxPlayedBook(), 13) - 3;
		int NUM_REAL_DISC = LoneWolfMK.getNumMagnakaiDisciplines();

		Logger.i("LIMIT WM DICIPLINES: " + LIMIT_WM_DISCIPLINES + " = 3 + (" + LoneWolfMK.getPlayingBook() + " - " + LoneWolfMK.bookForWeaponmastery() + ") - " + 1);
		Logger.i("EXPECTED NUM MK DISCIPLINES: " + NUM_MISSING_DISCIPLINES + " VS REAL NUM MK DISCIPLINES: " + NUM_REAL_DISC);
		Logger.i("MISSING MK DISCIPLINES: " + (NUM_MISSING_DISCIPLINES - partial) + " VS LIMIT MK DISCIPLINES: " + LIMIT_DISCIPLINES);
		Logger.i("WM WAS ADDED IN BOOK: " + LoneWolfMK.bookForWeaponmastery());
		Logger.i("NUM WM DISCIPLINES POSSESSED: " + LoneWolfMK.getNumMagnakaiWmDisciplines() + "; LIMITED TO: " + LIMIT_WM_DISCIPLINES);

		// The shortfall is expected minus owned, so expecting 6 while owning 4 asks for 2 more.
		new AlertDialog.Builder(RepairMkBookDisciplines.this).setIcon(R.drawable.icon).setTitle("Problem in PROFILE'S DISCIPLINES").setMessage("Your profile should have " + (NUM_MISSING_DISCIPLINES) + " Magnakai Disciplines, but instead it just contains " + NUM_REAL_DISC + " Magnakai Disciplines.\nYou must add " + (NUM_MISSING_DISCIPLINES - NUM_REAL_DISC) + " Magnakai Disciplines now before proceeding.").setCancelable(true).setPositiveButton("OK", null).show();

		((TextView) findViewById(R.id.LWComb)).setText(((TextView) findViewById(R.id.LWComb)).getText() + ": " + LoneWolfMK.getBaseCombatSkill());
		((TextView) findViewById(R.id.LWRes)).setText(((TextView) findViewById(R.id.LWRes)).getText() + ": " + LoneWolfMK.getMkMaxEndurance());

		populateDisciplines();

		findViewById(R.id.proceed).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Proceeding needs the first-list count to match the limit exactly; the listener
				// rejects any tick beyond it.
				if (choosenDisciplines == LIMIT_DISCIPLINES) {
					// An id-110 discipline already owned opens the second panel with the larger
					// cap; one newly ticked opens it asking for 3; otherwise the flow moves on
					// directly.
					if (wasAlreadySelectedWM()) {
						findViewById(R.id.extContainerMasteryDisciplines).setVisibility(View.VISIBLE);
						addPendingNotification(getString(R.string.NEW_MK_BOOK_REPAIR_WM_DISCIPLINE).replace("$NUMBER$", LIMIT_WM_DISCIPLINES + ""));
					} else {
						if (didSelectWM()) {
							findViewById(R.id.extContainerMasteryDisciplines).setVisibility(View.VISIBLE);
							addPendingNotification(R.string.NEW_MK_BOOK_CHOOSE_3_WM_DISCIPLINES);
						} else
							startNextSection();
					}
				} else
					addPendingNotification(getResources().getString(R.string.NEW_MK_BOOK_REPAIR_DISCIPLINES_TOO_MUCH_SELECTED).replace("$NUMBER$", LIMIT_DISCIPLINES + ""));
			}
		});
	}

	/**
	 * Finds the first checkbox with id 110 and reports true only if it is ticked and still
	 * enabled, meaning it was chosen on this screen; with no such box the result is false.
	 */
	private boolean didSelectWM() {

		for (CheckBox ch : checks) {
			if (ch.getId() != 110)
				continue;
			return ch.isChecked() && ch.isEnabled();
		}
		return false;
	}

	/**
	 * Same search, but true only when the box is ticked and disabled, which populateDisciplines
	 * does only for disciplines the profile already owns.
	 */
	private boolean wasAlreadySelectedWM() {
		for (CheckBox ch : checks) {
			if (ch.getId() != 110)
				continue;

			return ch.isChecked() && !ch.isEnabled();
		}
		return false;
	}

	public void populateDisciplines() {
		MkDataBase db = MkDataBase.getInstance(getApplicationContext());
		if (db != null) {
			 // A null database leaves both lists empty, though the panel buttons below are still
			 // wired.
			 for(final DB_M_Discipline discipline : db.extractDisciplines())
			 {
				LinearLayout qFrame = (LinearLayout) getLayoutInflater().inflate(R.layout.sublay_discipline_row, null, false);

				// The discipline id goes on both the row and its checkbox, and every later id test
				// reads the checkbox id.
				qFrame.setId(discipline.getId());
				qFrame.findViewById(R.id.disciplineInfo).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(RepairMkBookDisciplines.this).setIcon(R.drawable.icon).setTitle(discipline.getName()).setMessage(discipline.getDescription()).setPositiveButton("OK", null).show();
					}
				});
				LWCheckBox checkBox = (LWCheckBox) qFrame.findViewById(R.id.disciplineName);
				checkBox.setId(discipline.getId());
				checkBox.setText(discipline.getName());

				// Owned disciplines are locked ticked and counted, so the player can only add to
				// them.
				if (LoneWolfMK.hasDiscipline(discipline.getId()))
				{
					checkBox.setChecked(true);
					checkBox.setEnabled(false);
					if (discipline.getId() <= 110)
						choosenDisciplines++;
					else
						choosenWmDisciplines++;
				}

				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						Logger.e("choosenDisciplines: " + choosenDisciplines + " / " + LIMIT_DISCIPLINES);
						Logger.e("choosenWmDisciplines: " + choosenWmDisciplines + " / " + LIMIT_WM_DISCIPLINES);

						// Every uncheck decrements, including the ones forced by setChecked(false)
						// below, which is how a rejected tick cancels its own increment.
						if (!isChecked) {
							if (buttonView.getId() <= 110)
								--choosenDisciplines;
							else
								--choosenWmDisciplines;

							// Unticking id 110 clears the whole second list; each box that was
							// ticked fires this listener and lowers choosenWmDisciplines, while
							// boxes already clear fire nothing.
							if (buttonView.getId() == 110) {
								for (CheckBox ch : wmChecks) {
									ch.setChecked(false);
								}
							}
						} else {
							// Second-list ticks are capped at LIMIT_WM_DISCIPLINES when id 110 is
							// owned, at 3 when it was just ticked, and refused when id 110 is not
							// ticked at all.
							if (buttonView.getId() > 110) {
								Logger.i("WAS SELECTED >> " + wasAlreadySelectedWM() + " - " + choosenWmDisciplines);
								Logger.i("IS SELECTED >> " + didSelectWM());
								if (wasAlreadySelectedWM()
									// this is for when the user already has the MASTERY DISCIPLINE

									&& choosenWmDisciplines < LIMIT_WM_DISCIPLINES)
									++choosenWmDisciplines;
								else if (!wasAlreadySelectedWM()
									&& didSelectWM()
									// this is for when the user didn't have the MASTERY DISCIPLINE.

									&& choosenWmDisciplines < 3)
									++choosenWmDisciplines;
								else if (wasAlreadySelectedWM()) {
									// unchecking calls this listener again, which decrements the counter
									++choosenWmDisciplines;
									buttonView.setChecked(false);

									addPendingNotification(
										getString(R.string.NEW_MK_BOOK_REPAIR_WM_DISCIPLINE)
											.replace("$NUMBER$",
												LIMIT_WM_DISCIPLINES
													+ ""));
								} else {
									// unchecking calls this listener again, which decrements the counter
									++choosenWmDisciplines;
									buttonView.setChecked(false);

									addPendingNotification(
										getString(R.string.NEW_MK_BOOK_REPAIR_WM_DISCIPLINE)
											.replace("$NUMBER$",
												LIMIT_WM_DISCIPLINES
													+ ""));
								}

							} else {
								// With a limit of 6 and 6 ticked, a seventh tick counts up to 7
								// and is then unticked, which brings the count back to 6.
								if (choosenDisciplines < LIMIT_DISCIPLINES)
									++choosenDisciplines;
								else {
									// unchecking calls this listener again, which decrements the counter
									++choosenDisciplines;
									buttonView.setChecked(false);
									addPendingNotification(getResources().getString(R.string.NEW_MK_BOOK_REPAIR_DISCIPLINES_TOO_MUCH_SELECTED).replace("$NUMBER$", LIMIT_DISCIPLINES + ""));
								}
							}
						}
					}
				});

				// Rows with ids up to 110 keep their info button in the first container; the
				// others lose it and go to the second-list container.
				if(checkBox.getId() <= 110)
				{
					LinearLayout tmp = (LinearLayout)findViewById(R.id.containerArti);
					tmp.addView(qFrame, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

					checks.add(checkBox);
				}
				else
				{
					qFrame.removeView(qFrame.findViewById(R.id.disciplineInfo));
					LinearLayout tmp = (LinearLayout)findViewById(R.id.containerMaestria);
					tmp.addView(qFrame, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

					wmChecks.add(checkBox);
				}
			 }
		}

		// Accept checks the same caps as the listener; if id 110 is neither owned nor ticked it
		// does nothing.
		findViewById(R.id.btnWMSpecAccept).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Logger.i("NUM WM SPCS: " + choosenWmDisciplines);
				if (wasAlreadySelectedWM()) {
					if (choosenWmDisciplines == LIMIT_WM_DISCIPLINES)
						RepairMkBookDisciplines.this.startNextSection();
					else
						addPendingNotification(getString(R.string.NEW_MK_BOOK_REPAIR_WM_DISCIPLINE).replace("$NUMBER$", LIMIT_WM_DISCIPLINES + ""));
				} else {
					if (didSelectWM()) {
						if (choosenWmDisciplines == 3)
							RepairMkBookDisciplines.this.startNextSection();
						else
							addPendingNotification(getString(R.string.NEW_MK_BOOK_REPAIR_WM_DISCIPLINE).replace("$NUMBER$", LIMIT_WM_DISCIPLINES + ""));
					}
				}
			}
		});

		findViewById(R.id.btnWMSpecCancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((LinearLayout) findViewById(R.id.extContainerMasteryDisciplines)).setVisibility(View.GONE);
				for (CheckBox ch : checks) {
					// Cancel unticks id 110 only when the profile did not already own it, and the
					// listener then clears the second list.
					if (!LoneWolfMK.hasDiscipline(110) && ch.getId() == 110)
						ch.setChecked(false);
				}
			}
		});

		Logger.i("NUM SELECTED Disciplines: " + choosenDisciplines + " WMs: " + choosenWmDisciplines);
	}

	private void startNextSection() {

		Logger.i("STARTING DISCIPLINES: >> ");
		LoneWolfMK.logDisciplines();

		// A profile holding exactly one discipline more than a limit loses its last one before the
		// lists are rebuilt.
		if (LoneWolfMK.getNumMagnakaiDisciplines() == LIMIT_DISCIPLINES + 1)
			LoneWolfMK.removeLastMagnakaiDiscipline();

		if (LoneWolfMK.getNumMagnakaiWmDisciplines() == LIMIT_WM_DISCIPLINES + 1)
			LoneWolfMK.removeLastMagnakaiWmDiscipline();

		ArrayList<Integer> disciplineCheckedList = new ArrayList<>();
		ArrayList<Integer> disciplineDisabledList = new ArrayList<>();
		ArrayList<Integer> wmDisciplineList = new ArrayList<>();
		// Enabled ticked boxes are this screen's picks, disabled ticked ones were already owned;
		// the two go into separate lists.
		for (CheckBox ch : checks) {
			if (ch.isChecked() && ch.isEnabled())
				disciplineCheckedList.add(ch.getId());
			if (ch.isChecked() && !ch.isEnabled())
				disciplineDisabledList.add(ch.getId());
		}

		for (CheckBox ch : wmChecks) {
			if (ch.isChecked())
				wmDisciplineList.add(ch.getId());
		}

		ArrayList<Integer> orderedDisciplines = new ArrayList<>();

		// The profile is emptied and then refilled entirely from the checkbox states gathered
		// above.
		LoneWolfMK.removeAllMagnakaiDisciplines();

		int numTot = (disciplineCheckedList.size() + disciplineDisabledList.size());
		// Example: new [A], owned [B, C], second list [X, Y, Z] gives numTot 3; pass one adds Z,
		// Y, X then A, passes two and three add C then B, so the profile receives B, C, A, X, Y,
		// Z.
		for (int i = 0; i < numTot; i++) {
			// A second list of exactly three moves all at once in the first pass; any other size
			// moves one entry per pass.
			if (!wmDisciplineList.isEmpty())
				if (wmDisciplineList.size() == 3)
					for (int y = 0; y < 3; y++)
						orderedDisciplines.add(wmDisciplineList.remove(wmDisciplineList.size() - 1));
				else
					orderedDisciplines.add(wmDisciplineList.remove(wmDisciplineList.size() - 1));
			if (!disciplineCheckedList.isEmpty())
				orderedDisciplines.add(disciplineCheckedList.remove(disciplineCheckedList.size() - 1));
			else if (!disciplineDisabledList.isEmpty())
				orderedDisciplines.add(disciplineDisabledList.remove(disciplineDisabledList.size() - 1));

			String dis = "";
			for (Integer n : orderedDisciplines) {
				dis += ", " + n;
			}
			Logger.i("Discipline costruite: " + dis);
		}

		// disciplines are added back in reverse order of collection
		for (int i = orderedDisciplines.size() - 1; i >= 0; i--) {
			LoneWolfMK.addDiscipline(String.valueOf(orderedDisciplines.get(i)));
		}

		Logger.i("FINISHING DISCIPLINES: >> ");
		LoneWolfMK.logDisciplines();

		// After the level is set and reconciliate is called, book 11 opens its own start activity
		// and every other book opens the monastery screen; finish removes this screen from the
		// back stack.
		LoneWolfMK.setPlayingLevel(LoneWolfKai.LEVEL_LEAVE_MONASTERY);
		LoneWolfMK.reconciliate();
		Intent i = new Intent(this, StartMkBookMonastery.class);

		if(LoneWolfMK.getPlayingBook() == 11)
			i = new Intent(this, StartBook11SG.class);

		startActivity(i);
		finish();
	}
}
