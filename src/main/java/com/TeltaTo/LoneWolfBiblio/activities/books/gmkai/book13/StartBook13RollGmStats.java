/*
 * Lets the player keep the freshly reset game-master stats for book 13 or roll new ones. Rolling
 * runs as a chain of callbacks: a confirm dialog, then rePickCs for combat skill, then rePickEp
 * for endurance, then finishRepicking, which writes the result to LoneWolfGM. The fields rolledCS,
 * rolledEP, didRepickCs and didRepickEp carry state across these callbacks. Both paths disable the
 * two choice buttons and enable btnProceed, which sets playing level -31, reconciles, and starts
 * StartBook13DGM.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book13;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;

public class StartBook13RollGmStats extends SimpleActionBarActivity {

	//----------------------------------------------------------------------------------------------
	int rolledCS, rolledEP;
	/**
	 * Record whether the player used the single reroll offered for each stat; finishRepicking
	 * hands both to LoneWolfGM.
	 */
	boolean didRepickCs = false, didRepickEp = false;
	//----------------------------------------------------------------------------------------------

	@Override
	public void onCreate(Bundle savedInstanceState){
		selectResLayout = R.layout.bgm_b13_roll_gm_stats;
		selectResBackground = R.drawable.menu_bg;
		showBookInSubTtl = false;
		super.onCreate(savedInstanceState);

		// Stats are reset every time the screen is created, so the two labels show base values
		// until a roll replaces them.
		LoneWolfGM.resetGmStats();
		((TextView)findViewById(R.id.LWComb)).setText(getString(R.string.COMBAT_SKILL) + ": " + LoneWolfGM.getBaseCombatSkill());
		((TextView)findViewById(R.id.LWRes)).setText(getString(R.string.ENDURANCE) + ": " + LoneWolfGM.getMaxEndurancePure());

		rolledCS = 0;
		rolledEP = 0;
		// Proceed stays disabled until the player chooses either to roll or to keep the stats.
		findViewById(R.id.btnProceed).setEnabled(false);

		findViewById(R.id.rollStats).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				new AlertDialog.Builder(StartBook13RollGmStats.this)
						.setIcon(R.drawable.icon)
						.setTitle(R.string.B13_CONFIRM_STATS_REROLL_TTL)
						.setMessage(R.string.B13_CONFIRM_STATS_REROLL_MSG)
						.setCancelable(true)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								// Both choice buttons are disabled before the roll chain starts,
								// so neither path can be started again.
								findViewById(R.id.rollStats).setEnabled(false);
								findViewById(R.id.proceed).setEnabled(false);
								findViewById(R.id.btnProceed).setEnabled(true);
								rePickCs();
							}
						})
						.setNegativeButton("Cancel", null)
						.show();
			}
		});

		// Keeping the stats only switches the buttons; LoneWolfGM keeps the values from
		// resetGmStats.
		findViewById(R.id.proceed).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				findViewById(R.id.rollStats).setEnabled(false);
				findViewById(R.id.proceed).setEnabled(false);
				findViewById(R.id.btnProceed).setEnabled(true);
			}
		});

		findViewById(R.id.btnProceed).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Runs for both paths, so the playing level and reconciliation are applied even
				// when no roll was made.
				LoneWolfGM.setPlayingLevel(-31);
				LoneWolfGM.reconciliate();
				startActivity(new Intent(StartBook13RollGmStats.this, StartBook13DGM.class));
				finish();
			}
		});
	}

	/**
	 * Rolls a number through getRntNumber and sets combat skill to that number plus 25, so a roll
	 * of 7 gives 32. A non-cancelable dialog then offers one reroll; every branch ends by calling
	 * rePickEp, so endurance is always rolled after combat skill.
	 */
	private void rePickCs(){
		String rollCsStr = getResources().getString(R.string.NEW_PROFILE_ROLL_CS);
		getRntNumber(rollCsStr, true, rntComb01 -> {
			rolledCS = rntComb01 + 25;

			runOnUiThread(() -> ((TextView)findViewById(R.id.LWComb)).setText(getString(R.string.COMBAT_SKILL_PARAM, rolledCS)));

			new AlertDialog.Builder(StartBook13RollGmStats.this)
					.setTitle(R.string.NEW_PROFILE_REPICK_CS)
					.setMessage(getString(R.string.NEW_PROFILE_REPICK_STAT, rntComb01))
					.setCancelable(false)
					.setPositiveButton(R.string.NEW_PROFILE_REPICK_CS, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							didRepickCs = true;
							String rollStr = getResources().getString(R.string.NEW_PROFILE_REPICK_CS);
							// The second roll does not replace the first automatically; each
							// button is labelled with one roll, and the player picks which to
							// keep. With rolls of 4 and 9, the positive button gives 29 and the
							// negative gives 34.
							getRntNumber(rollStr, true, rntComb02 -> new AlertDialog.Builder(StartBook13RollGmStats.this)
									.setTitle(R.string.NEW_PROFILE_REPICKED_STAT_TTL)
									.setMessage(getString(R.string.NEW_PROFILE_REPICKED_STAT_MSG, rntComb01, rntComb02))
									.setCancelable(false)
									.setPositiveButton(getString(R.string.NEW_PROFILE_REPICKED_STAT_BTN, rntComb01), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog1, int which1) {
											rolledCS = rntComb01 + 25;
											runOnUiThread(() -> {
												((TextView)findViewById(R.id.LWComb)).setText(getString(R.string.COMBAT_SKILL_PARAM, rolledCS));
												rePickEp();
											});
										}
									})
									.setNegativeButton(getString(R.string.NEW_PROFILE_REPICKED_STAT_BTN, rntComb02), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog1, int which1) {
											rolledCS = rntComb02 + 25;
											runOnUiThread(() -> {
												((TextView)findViewById(R.id.LWComb)).setText(getString(R.string.COMBAT_SKILL_PARAM, rolledCS));
												rePickEp();
											});
										}
									})
									.show());
						}
					})
					.setNegativeButton(R.string.DONATION_NO_THANKS, new DialogInterface.OnClickListener() {
						// Declining the reroll keeps the first roll already stored in rolledCS and
						// moves straight on to endurance.
						@Override
						public void onClick(DialogInterface dialog, int which) {
							rePickEp();
						}
					})
					.show();
		});
	}

	/**
	 * Same pattern as rePickCs, but for endurance with a base of 30, so a roll of 5 gives 35.
	 * Every branch ends in finishRepicking.
	 */
	private void rePickEp(){
		String rollEpStr = getResources().getString(R.string.NEW_PROFILE_ROLL_EP);
		getRntNumber(rollEpStr, true, rntEp01 -> {
			rolledEP = rntEp01 + 30;

			runOnUiThread(() -> ((TextView)findViewById(R.id.LWRes)).setText(getString(R.string.ENDURANCE_PARAM, rolledEP)));

			new AlertDialog.Builder(StartBook13RollGmStats.this)
					.setTitle(R.string.NEW_PROFILE_REPICK_EP)
					.setMessage(getString(R.string.NEW_PROFILE_REPICK_STAT,rntEp01))
					.setCancelable(false)
					.setPositiveButton(R.string.NEW_PROFILE_REPICK_EP, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							didRepickEp = true;
							String rollStr = getResources().getString(R.string.NEW_PROFILE_REPICK_EP);
							// As with combat skill, the player chooses between the two rolls, and
							// didRepickEp is already true whichever is kept.
							getRntNumber(rollStr, true, rntEp02 -> new AlertDialog.Builder(StartBook13RollGmStats.this)
									.setTitle(R.string.NEW_PROFILE_REPICKED_STAT_TTL)
									.setMessage(getString(R.string.NEW_PROFILE_REPICKED_STAT_MSG, rntEp01,rntEp02))
									.setCancelable(false)
									.setPositiveButton(getString(R.string.NEW_PROFILE_REPICKED_STAT_BTN, rntEp01), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog1, int which1) {
											rolledEP = rntEp01 + 30;
											runOnUiThread(() -> {
												((TextView)findViewById(R.id.LWRes)).setText(getString(R.string.ENDURANCE_PARAM, rolledEP));
												finishRepicking();
											});
										}
									})
									.setNegativeButton(getString(R.string.NEW_PROFILE_REPICKED_STAT_BTN, rntEp02), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog1, int which1) {
											rolledEP = rntEp02 + 30;
											runOnUiThread(() -> {
												((TextView)findViewById(R.id.LWRes)).setText(getString(R.string.ENDURANCE_PARAM, rolledEP));
												finishRepicking();
											});
										}
									})
									.show());
						}
					})
					.setNegativeButton(R.string.DONATION_NO_THANKS, (dialogInterface, i)
							-> finishRepicking())
					.show();
		});
	}

	/**
	 * Commits the rolled values, then the playing level, then the reroll flags, and reconciles
	 * last so it sees all of them. It is reached once per roll chain, from whichever endurance
	 * branch the player takes.
	 */
	private void finishRepicking(){
		LoneWolfGM.rerollGmStats(rolledCS, rolledEP);
		LoneWolfGM.setPlayingLevel(-31);
		LoneWolfGM.setDidUseStartingRepicksInB13(didRepickCs, didRepickEp);
		LoneWolfGM.reconciliate();
	}
	//==============================================================================================
	@Override
	public boolean onCreateOptionsMenu(Menu menuIn) {
		return super.onCreateOptionsMenu(menuIn);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button closes the screen without proceeding; the stats stay as resetGmStats
		// left them, or as committed by finishRepicking if the roll chain ended.
		if(item.getItemId() == android.R.id.home){
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
	//==============================================================================================
}
