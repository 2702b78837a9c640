/*
 * Runs the screen that creates a new Kai profile: a name prompt, combat skill and endurance rolls
 * with one optional repick each, and a choice of five disciplines, then writes the profile through
 * LoneWolf and LoneWolfKai. The activity's fields hold the choices: dialog and checkbox callbacks
 * set them, and the proceed handler reads them. Each roll button is disabled once its roll is
 * confirmed, and proceed reads a disabled button as proof that the stat was rolled. Discipline
 * rows are built from KaiDataBase, and the weaponskill rolls and random selection find rows and
 * checkboxes by view ids computed from discipline ids.
 */
package com.TeltaTo.LoneWolfBiblio.activities.menus;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.KaiDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_Discipline;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfCompanion;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWCheckBox;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;

import java.util.ArrayList;

/**
 * The layout, background and subtitle flag must be set on the superclass before super.onCreate
 * runs, because they are assigned first in onCreate.
 */
public class CreateNewProfile extends SimpleActionBarActivity {

	/**
	 * Stays empty until the name dialog's OK accepts a name that is not blank and not already
	 * taken.
	 */
	String choosenName;
	/**
	 * Counts checked disciplines other than id 19; proceed requires exactly 5.
	 */
	int choosenArts = 0;

	/**
	 * Stored as the final stat: 10 plus the kept combat roll, or 20 plus the kept endurance roll.
	 */
	int startingComb;
	int startingRes;

	/**
	 * Holds every discipline checkbox in database order; the proceed handler reads their tags and
	 * random selection indexes into it.
	 */
	ArrayList<CheckBox> checks = new ArrayList<CheckBox>();

	/**
	 * Stored on the profile through setDidUseStartingRepicks; each one turns true as soon as that
	 * stat's repick roll is requested, whichever roll is kept.
	 */
	boolean didRepickCs = false;
	boolean didRepickEp = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.selectResLayout = R.layout.m_create_new_profile;
		super.selectResBackground = R.drawable.menu_bg;
		super.showBookInSubTtl = false;
		super.onCreate(savedInstanceState);

		// The dialog is only shown here, so the empty assignment below runs first and the later OK
		// callback overwrites it.
		showDialogForName();

		choosenName = "";

		startingComb = 0;
		startingRes = 0;

		findViewById(R.id.randomSelection).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(CreateNewProfile.this)
				.setIcon(R.drawable.icon)
				.setTitle(R.string.RANDOM_SELECTION_ASK_WEAPONSKILL_TTL)
				.setMessage(R.string.RANDOM_SELECTION_ASK_WEAPONSKILL_MSG)
				.setCancelable(false)
				.setPositiveButton(R.string.RANDOM_SELECTION_ASK_WEAPONSKILL_YES, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						randomSelection(true);
					}
				})
				.setNeutralButton(R.string.RANDOM_SELECTION_ASK_WEAPONSKILL_RANDOM, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Even or odd out of 100 picks between the two modes, each about half the
						// time.
						if(getRandomNumber(100)%2==0){
							addPendingNotification(R.string.RANDOM_SELECTION_USING_WEAPONSKILL);
							randomSelection(true);
						}else{
							addPendingNotification(R.string.RANDOM_SELECTION_WITHOUT_WEAPONSKILL);
							randomSelection(false);
						}
					}
				})
				.setNegativeButton(R.string.RANDOM_SELECTION_ASK_WEAPONSKILL_NO, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						randomSelection(false);
					}
				}).show();
			}
		});

		findViewById(R.id.rollComb).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(CreateNewProfile.this)
				.setIcon(R.drawable.icon)
				.setTitle(R.string.NEW_PROFILE_ROLL_CS)
				.setMessage(R.string.NEW_PROFILE_ROLL_CS_MSG)
				.setCancelable(false)
				.setPositiveButton(R.string.NEW_PROFILE_ROLL_CS, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Disabling happens before the roll, so proceed passes the stat check even
						// if the repick dialogs are still open.
						findViewById(R.id.rollComb).setEnabled(false);
						// The first roll is applied at once, e.g. a roll of 7 gives 17. The label
						// update goes through runOnUiThread, so the TextView is changed on the UI
						// thread whichever thread delivers the roll.
						getRntNumber(getResources().getString(R.string.NEW_PROFILE_ROLL_CS), true, (rntComb01)->{
							startingComb = (10 + rntComb01);
							runOnUiThread(()->{
								((TextView)findViewById(R.id.LWComb)).setText(getString(R.string.COMBAT_SKILL_PARAM, startingComb));
							});

							// Declining the repick keeps the first roll; accepting rolls again and
							// lets the player keep either value.
							new AlertDialog.Builder(CreateNewProfile.this)
							.setTitle(R.string.NEW_PROFILE_REPICK_CS)
							.setMessage(getString(R.string.NEW_PROFILE_REPICK_STAT, rntComb01))
							.setCancelable(false)
							.setPositiveButton(R.string.NEW_PROFILE_REPICK_CS, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Marked used as soon as the repick starts, even if the player
									// then keeps the original roll.
									didRepickCs = true;
									getRntNumber(getResources().getString(R.string.NEW_PROFILE_REPICK_CS), true, (rntComb02)->{
										new AlertDialog.Builder(CreateNewProfile.this)
										.setTitle(R.string.NEW_PROFILE_REPICKED_STAT_TTL)
										.setMessage(getString(R.string.NEW_PROFILE_REPICKED_STAT_MSG, rntComb01, rntComb02))
										.setCancelable(false)
										.setPositiveButton(getString(R.string.NEW_PROFILE_REPICKED_STAT_BTN, rntComb01), new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												startingComb = (10 + rntComb01);
												runOnUiThread(()->{
													((TextView)findViewById(R.id.LWComb)).setText(getString(R.string.COMBAT_SKILL_PARAM, startingComb));
												});
											}
										}).setNegativeButton(getString(R.string.NEW_PROFILE_REPICKED_STAT_BTN, rntComb02), new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												startingComb = (10 + rntComb02);
												runOnUiThread(()->{
													((TextView)findViewById(R.id.LWComb)).setText(getString(R.string.COMBAT_SKILL_PARAM, startingComb));
												});
											}
										}).show();
									});
								}
							})
							.setNegativeButton(R.string.DONATION_NO_THANKS, null).show();

						});
					}
				}).show();
			}
		});

		findViewById(R.id.rollRes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(CreateNewProfile.this)
				.setIcon(R.drawable.icon)
				.setTitle(R.string.NEW_PROFILE_ROLL_EP)
				.setMessage(R.string.NEW_PROFILE_ROLL_EP_MSG)
				.setCancelable(false)
				.setPositiveButton(R.string.NEW_PROFILE_ROLL_EP, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Same flow as combat skill, with a base of 20: a roll of 3 gives 23
						// endurance.
						findViewById(R.id.rollRes).setEnabled(false);
						getRntNumber(getResources().getString(R.string.NEW_PROFILE_ROLL_EP), true, (rntEp01)->{
							startingRes = (20 + rntEp01);
							runOnUiThread(()->{
								((TextView)findViewById(R.id.LWRes)).setText(getString(R.string.ENDURANCE_PARAM, startingRes));
							});
							new AlertDialog.Builder(CreateNewProfile.this)
							.setTitle(R.string.NEW_PROFILE_REPICK_EP)
							.setMessage(getString(R.string.NEW_PROFILE_REPICK_STAT, rntEp01))
							.setCancelable(false)
							.setPositiveButton(R.string.NEW_PROFILE_REPICK_EP, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Set before the second roll, so it stays true whichever roll
									// is kept.
									didRepickEp = true;
									getRntNumber(getResources().getString(R.string.NEW_PROFILE_REPICK_EP), true, (rntEp02)->{
										new AlertDialog.Builder(CreateNewProfile.this)
										.setTitle(R.string.NEW_PROFILE_REPICKED_STAT_TTL)
										.setMessage(getString(R.string.NEW_PROFILE_REPICKED_STAT_MSG, rntEp01, rntEp02))
										.setCancelable(false)
										.setPositiveButton(getString(R.string.NEW_PROFILE_REPICKED_STAT_BTN, rntEp01), new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												startingRes = (20 + rntEp01);
												runOnUiThread(()->{
													((TextView)findViewById(R.id.LWRes)).setText(getString(R.string.ENDURANCE_PARAM, startingRes));
												});
											}
										}).setNegativeButton(getString(R.string.NEW_PROFILE_REPICKED_STAT_BTN, rntEp02), new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												startingRes = (20 + rntEp02);
												runOnUiThread(()->{
													((TextView)findViewById(R.id.LWRes)).setText(getString(R.string.ENDURANCE_PARAM, startingRes));
												});
											}
										}).show();
									});
								}
							})
							.setNegativeButton(R.string.DONATION_NO_THANKS, null).show();
						});
					}
				}).show();
			}
		});

		// When the instance is null, no discipline rows are built, choosenArts stays 0 and proceed
		// can never pass its count check.
		final KaiDataBase kdb = KaiDataBase.getInstance(getApplicationContext());
		if(kdb != null){
			for(final DB_K_Discipline kaiDiscipline : kdb.extractDisciplines()){
				// Each row gets the discipline id + 100, its checkbox the plain discipline id
				LinearLayout rowArti = (LinearLayout) getLayoutInflater().inflate(R.layout.sublay_discipline_row, null, false);
				// The 100 offset keeps row ids apart from checkbox ids, so findViewById(100 + id)
				// returns the row and findViewById(id) its checkbox.
				rowArti.setId(100+kaiDiscipline.getId());
				rowArti.setTag(R.id.whichDiscipline, (100+kaiDiscipline.getId()));
				rowArti.findViewById(R.id.disciplineInfo).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(CreateNewProfile.this)
						.setIcon(R.drawable.icon)
						.setTitle(kaiDiscipline.getName())
						.setMessage(kaiDiscipline.getDescription())
						.setPositiveButton("OK", null)
						.show();
					}
				});
				LWCheckBox cb = (LWCheckBox) rowArti.findViewById(R.id.disciplineName);
				cb.setId(kaiDiscipline.getId());
				cb.setTag(R.id.whichDiscipline, kaiDiscipline.getId());
				cb.setText(kaiDiscipline.getName());
				// Discipline 19 gets no counting listener, so checking it does not use up one of
				// the five picks; instead it starts the weaponskill roll.
				if(kaiDiscipline.getId() != 19){
					cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if(isChecked){
								choosenArts++;
							}else{
								choosenArts--;
							}
							// A check past the fifth is undone at once and the player is told the
							// limit is reached.
							if(choosenArts > 5){
								buttonView.setChecked(false);
								choosenArts--;
								addPendingNotification(R.string.ENOUGH_CHOOSEN_ARTS);
							}
						}
					});
				}else{
					cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if(isChecked){
								new AlertDialog.Builder(CreateNewProfile.this)
								.setIcon(R.drawable.icon)
								.setTitle(kaiDiscipline.getName())
								.setMessage(R.string.NEW_PROFILE_ROLL_WEAPONSKILL_MSG)
								.setCancelable(false)
								.setPositiveButton("Pick number", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										((LinearLayout)findViewById(100+kaiDiscipline.getId())).setVisibility(View.GONE);
										// The generic row (id 119) is hidden and the rolled one
										// revealed. Tracing: a roll of 4 gives id 14 and row 114;
										// a roll of 8 maps to 7, giving 17. Rolls 5 and 7 both
										// land on 15.
										getRntNumber(kaiDiscipline.getName(), (whichWS)->{
											// Rolls 7, 8 and 9 map onto weaponskills 5, 7 and 8
											if(whichWS==7){
												whichWS = 5;
											}
											if(whichWS==8){
												whichWS = 7;
											}
											if(whichWS==9){
												whichWS = 8;
											}
											// Checking the revealed box fires its counting
											// listener, so the weaponskill takes one of the five
											// slots in place of box 19.
											whichWS = whichWS+10;
											((LinearLayout)findViewById(whichWS+100)).setVisibility(View.VISIBLE);
											((CheckBox)findViewById(whichWS)).setChecked(true);
										});
									}
								})
								.show();
							}
						}
					});
				}
				((LinearLayout)findViewById(R.id.containerArti)).addView(rowArti, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				// Added whether or not the row is hidden, so the list and the proceed loop also
				// cover the hidden weaponskill boxes.
				checks.add(cb);
				// Ids 10 to 18 start hidden and only appear once a weaponskill roll reveals one.
				if(kaiDiscipline.getId()>=10 && kaiDiscipline.getId()<=18){
					rowArti.setVisibility(View.GONE);
				}
			}
		}

		findViewById(R.id.proceed).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An enabled roll button means that stat was never rolled.
				if(findViewById(R.id.rollComb).isEnabled() || findViewById(R.id.rollRes).isEnabled()){
					addPendingNotification(R.string.NOT_ROLLED_STATS);
					return;
				}
				if(choosenArts != 5){
					addPendingNotification(R.string.NOT_ENOUGH_CHOOSEN_ARTS);
					return;
				}
				new AlertDialog.Builder(CreateNewProfile.this)
				.setIcon(R.drawable.icon)
				.setTitle("Confirm Profile creation")
				.setMessage("Do you really want to start your Quest with this selection of Kai Disciplines?")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which){
						String disc = "";
						for(CheckBox cb : checks){
							// Box 19 is skipped, so only the concrete disciplines, including a
							// revealed weaponskill from 10 to 18, are saved.
							if(cb.isChecked() && ((Integer)cb.getTag(R.id.whichDiscipline))!=19){
								disc = disc.concat((cb.getTag(R.id.whichDiscipline)+","));
							}
						}
						// Drops the trailing comma: boxes tagged 3, 5 and 12 build "3,5,12," which
						// becomes "3,5,12".
						disc = disc.substring(0, disc.length()-1);
						// A companion profile joins only companion mode's list. LoneWolf's handles
						// reach the new profile while it is made, then go back to the active one.
						if(getIntent().getBooleanExtra("COMPANION_MODE", false)) LoneWolfCompanion.newProfile(choosenName);
						else LoneWolf.newProfile(choosenName);
						LoneWolf.openProfileHandles(choosenName);

						// Every LoneWolfKai setter after openProfileHandles writes to the new
						// profile, so their order after that call matters.
						LoneWolfKai.SetShouldRequestUsingExtendedCombatResults(true);

						LoneWolfKai.setBaseCombatSkill(startingComb);
						LoneWolfKai.setMaxEndurance(startingRes);
						LoneWolfKai.setCurrentEndurance(startingRes);
						LoneWolfKai.setDidUseStartingRepicks(didRepickCs , didRepickEp);
						LoneWolfKai.setDisciplines(disc);
						LoneWolfKai.setPlayingLevel(LoneWolfKai.LEVEL_CHAR_CREATED);
						LoneWolfKai.setIsDead(false);
						LoneWolfKai.reconciliate();
						// Puts the handles back on the active profile once the new one is fully
						// written.
						LoneWolf.openProfileHandles(LoneWolf.getCurrentActiveProfile());
						new AlertDialog.Builder(CreateNewProfile.this)
						.setIcon(R.drawable.icon)
						.setTitle("Profile created successfully")
						.setMessage("Would you like to start your adventure right away?")
						.setCancelable(false)
						.setPositiveButton("Yes, please", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Each button finishes with its own result code, so the caller can
								// tell start-now from later.
								setResult(769);
								finish();
							}
						})
						.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								setResult(771);
								finish();
							}
						})
						.show();
					}
				})
				.setNegativeButton("Review selection", null)
				.show();
			}
		});

	}

	/**
	 * Reuses the same id layout as the rows: row 100 + id, checkbox id. Unchecking fires the
	 * counting listeners, so choosenArts drops with each cleared box.
	 */
	private void randomSelection(boolean withWeaponskill){
		if(withWeaponskill){
			for(CheckBox box : checks){
				if(box.getId() != 119){
					box.setChecked(false);
				}
			}
			// A visible weaponskill row means one was already rolled; it is checked again instead
			// of rolling a new one.
			boolean wasUsingCb = false;
			for(int i=10; i<19; i++){
				if(((LinearLayout)findViewById(100+i)).getVisibility() != View.GONE){
					((CheckBox)findViewById(i)).setChecked(true);
					wasUsingCb = true;
				}
			}
			// Same 7→5, 8→7, 9→8 mapping as the manual roll, but with no dialog; e.g. a roll of 9
			// yields id 18.
			if(!wasUsingCb){
				int skillId = getRntNumberWithoutGui();
				if(skillId==7){
					skillId=5;
				}
				if(skillId==8){
					skillId=7;
				}
				if(skillId==9){
					skillId=8;
				}
				skillId+=10;
				((LinearLayout)findViewById(100+19)).setVisibility(View.GONE);
				((LinearLayout)findViewById(100+skillId)).setVisibility(View.VISIBLE);
				((CheckBox)findViewById(skillId)).setChecked(true);
			}
			// Four more picks join the weaponskill to make five. An id that is already checked is
			// not counted (j is stepped back), so the loop repeats until four new boxes are
			// checked.
			for(int j=0; j<4; j++){
				// The random value, plus 1, is used straight as a discipline checkbox id.
				int which = getRandomNumber(8)+1;
				if(((CheckBox)findViewById(which)).isChecked()){
					j--;
				}else{
					((CheckBox)findViewById(which)).setChecked(true);
				}
			}
		}else{
			for(CheckBox box : checks){
				if(box.getId() != 119){
					box.setChecked(false);
				}
			}
			// Five picks with no weaponskill; here the random value indexes the checks list
			// instead of naming a view id.
			for(int i=0; i<5; i++){
				int which = getRandomNumber(8)+1;
				// Already-checked entries step i back, so exactly five new boxes get checked.
				if(checks.get(which).isChecked()){
					i--;
				}else{
					checks.get(which).setChecked(true);
				}
			}
		}
	}

	/**
	 * Reopens itself until it gets an acceptable name, so choosenName is set only by a valid
	 * entry, while Cancel closes the whole screen.
	 */
	private void showDialogForName(){
		final EditText input = new EditText(this);
		input.setId(0x1337);
		new AlertDialog.Builder(CreateNewProfile.this)
		.setIcon(R.drawable.icon)
		.setTitle(R.string.PROFILES_NEW_PROF)
		.setMessage(R.string.PROFILES_PROMPT_FOR_NAME)
		.setView(input)
		.setCancelable(false)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A blank entry just reopens the prompt with no message.
				if(input.getText().toString().equalsIgnoreCase("")){
					showDialogForName();
				}else{
					// Taken names show a notice whose OK reopens the prompt; names differing only
					// in case are left to existsProfile.
					if(LoneWolf.existsProfile(input.getText().toString())){
						new AlertDialog.Builder(CreateNewProfile.this)
						.setIcon(R.drawable.icon)
						.setTitle(R.string.PROFILES_PROMPT_NAME_EXISTS_TTL)
						.setMessage(R.string.PROFILES_PROMPT_NAME_EXISTS_MSG)
						.setCancelable(false)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								showDialogForName();
							}
						}).show();
					}else{
						// Only here is the name kept; spaces are not trimmed.
						choosenName = input.getText().toString();
					}
				}
			}
		})
		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Closing without a name leaves no profile created and sets no result code.
				CreateNewProfile.this.finish();
			}
		})
		.show();
	}


}
