/*
 * Lets the player pick four disciplines for book 13, plus two more from a separate mastery panel
 * when discipline 162 is among them. populateDisciplines builds one checkbox row per database
 * discipline and pre-checks those the character already has. Checkbox listeners keep the counters
 * choosenArts and choosenWmSpecs in step. The proceed button checks those counters, rewrites the
 * character's disciplines from the two checkbox lists and moves on to StartGmBookMonastery.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book13;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.GmDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Grandmaster.DB_G_Discipline;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWCheckBox;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.StartGmBookMonastery;

import java.util.ArrayList;

public class StartBook13DGM extends SimpleActionBarActivity {

	GmDataBase mainDB;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both resources are assigned before the parent's onCreate is called.
		this.selectResLayout = R.layout.gm_start_book_d;
		this.selectResBackground = R.drawable.menu_bg;
		super.onCreate(savedInstanceState);

		mainDB = GmDataBase.getInstance(getApplicationContext());

		// The mastery panel stays hidden until discipline 162 is checked.
		findViewById(R.id.extContainerMasteryDisciplines).setVisibility(View.GONE);
		// Reset before populateDisciplines, which counts the disciplines the character already
		// owns.
		choosenArts = 0;

		// Riempo il campo newArt con uno stringa vuota
		newArt = "";

		LoneWolfGM.logDisciplines();

		// Set Combat Skill and Endurance text fields
		((TextView) findViewById(R.id.LWComb)).setText(((TextView) findViewById(R.id.LWComb)).getText()
				+ ": " + LoneWolfGM.getBaseCombatSkill());
		((TextView) findViewById(R.id.LWRes)).setText(((TextView) findViewById(R.id.LWRes)).getText() + ": "
				+ LoneWolfGM.getMkMaxEndurance());

		populateDisciplines();

		findViewById(R.id.proceed).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Valido la scelta solo se ha selezionato quattro arti
				if (choosenArts == 4) {
					// All are cleared first, so any discipline left unchecked is dropped and only
					// the boxes ticked in either list remain.
					LoneWolfGM.removeAllGrandmasterDisciplines();
					for (CheckBox ck : checks)
						if (ck.isChecked())
							LoneWolfGM.addDiscipline(String.valueOf(ck.getId()));
					for (CheckBox ck : wmChecks)
						if (ck.isChecked())
							LoneWolfGM.addDiscipline(String.valueOf(ck.getId()));

					LoneWolfGM.setPlayingLevel(-3);

					// Setting the other needed variables
					LoneWolfGM.reconciliate();

					Intent i = new Intent();

					i = new Intent(StartBook13DGM.this, StartGmBookMonastery.class);

					startActivity(i);
					// Finishing removes this screen, so going back from the monastery does not
					// return here.
					finish();
				}
				else
					addPendingNotification(R.string.SELECT_ONE_CHOOSEN_ART);
			}
		});
		addPendingNotification(R.string.NEW_GM_BOOK_CHOOSE_4_DISCIPLINES);
	}

	/**
	 * Arts (ids up to 162) go to checks and choosenArts, capped at 4. Higher ids go to wmChecks
	 * and choosenWmSpecs, capped at 2.
	 */
	ArrayList<CheckBox> checks = new ArrayList<CheckBox>();
	ArrayList<CheckBox> wmChecks = new ArrayList<CheckBox>();
	String newArt;
	int choosenArts = 0;
	int choosenWmSpecs = 0;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
		}
		return super.onContextItemSelected(item);

	}

	public void populateDisciplines() {
		if (mainDB != null) {
			for (final DB_G_Discipline discipline : mainDB.extractDisciplines()) {
				LayoutInflater li = getLayoutInflater();
				final LinearLayout capRow = (LinearLayout) li.inflate(R.layout.sublay_discipline_row,
						null, false);
				// Row and checkbox both take the discipline id, which later serves as the stored
				// discipline key.
				capRow.setId(discipline.getId());
				capRow.findViewById(R.id.disciplineInfo).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						new AlertDialog.Builder(StartBook13DGM.this).setIcon(R.drawable.icon)
								.setTitle(discipline.getName()).setMessage(discipline.getDescription())
								.setPositiveButton("OK", null).show();
					}
				});

				LWCheckBox ck = (LWCheckBox) capRow.findViewById(R.id.disciplineName);
				ck.setId(discipline.getId());
				ck.setText(discipline.getName());

				// Owned disciplines are checked before the listener is attached, so only this code
				// counts them. An owner of three arts and one higher id starts at 3 and 1.
				if (LoneWolfGM.hasDiscipline(discipline.getId())) {
					ck.setChecked(true);
					if (ck.getId() <= 162)
						choosenArts++;
					else
						choosenWmSpecs++;

				}

				ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (!isChecked) {
							if (buttonView.getId() <= 162)
								choosenArts--;
							else
								choosenWmSpecs--;
							// Unchecking 162 unchecks every mastery box, and each of those
							// listener calls lowers choosenWmSpecs.
							if (buttonView.getId() == 162) {
								for (CheckBox ck : wmChecks)
									ck.setChecked(false);
							}
						} else {

							if (buttonView.getId() <= 162) {
								// With four arts already counted, the new box is unchecked again
								// and the four-discipline notice is shown.
								if (choosenArts < 4) {
									choosenArts++;
									if (buttonView.getId() == 162) {
										addPendingNotification(R.string.NEW_GM_BOOK_CHOOSE_2_WM_DISCIPLINES);
										findViewById(R.id.extContainerMasteryDisciplines).setVisibility(
												View.VISIBLE);
									}
								}

								else {
									buttonView.setChecked(false);
									addPendingNotification(R.string.NEW_GM_BOOK_CHOOSE_4_DISCIPLINES);
								}
							}

							else {
								if (choosenWmSpecs < 2)
									choosenWmSpecs++;
								else {
									buttonView.setChecked(false);
									addPendingNotification(R.string.NEW_GM_BOOK_CHOOSE_2_WM_DISCIPLINES);
								}
							}

						}

					}
				});

				// Arts go to the main container with their info button. Higher ids go to the
				// mastery container, and their info button is removed.
				if (ck.getId() <= 162) {
					((LinearLayout) findViewById(R.id.containerArti)).addView(capRow,
							new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT));
					checks.add(ck);
				}

				else {
					capRow.removeView(capRow.findViewById(R.id.disciplineInfo));
					((LinearLayout) findViewById(R.id.containerMaestria)).addView(capRow,
							new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT));
					wmChecks.add(ck);
				}
			}
		}

		// The panel closes only when exactly two mastery disciplines are counted.
		findViewById(R.id.btnWMSpecAccept).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (choosenWmSpecs == 2) {
					((LinearLayout) findViewById(R.id.extContainerMasteryDisciplines))
							.setVisibility(View.GONE);
				}
				else {
					addPendingNotification(R.string.NEW_GM_BOOK_CHOOSE_4_DISCIPLINES);
				}

			}

		});

		findViewById(R.id.btnWMSpecCancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				((LinearLayout) findViewById(R.id.extContainerMasteryDisciplines)).setVisibility(View.GONE);
				// Unchecking through setChecked runs the listeners, so the counters drop for the
				// cleared mastery boxes and for 162.
				for (CheckBox ck : wmChecks) {
					ck.setChecked(false);
				}
				for (CheckBox ck : checks) {
					if (ck.getId() == 162)
						ck.setChecked(false);
				}

			}

		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
