package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.GmDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Grandmaster.DB_G_Fight;
import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.CombatConditionedButton;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarWithMessageHandlingActivity;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.FightWindow;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Grand Master combat window. It fights the row FIGHT_ID of the Fights table and returns FIGHT_ID,
 * FIGHT_RESULT (a CombatConditionedButton code), USED_SOMMERSWERD and USED_DEATHSTAFF to the
 * section that started it.
 */
public class GmFightWindow extends SimpleActionBarWithMessageHandlingActivity
{
	private static final int UPDATE_UI = 275;

	LinearLayout combatLay;
	DB_G_Fight fight;

	int lwStartingEp, enemyStartingEp, enemyCurrentEp, lwCombatSkill, combatRatio;
	int numRounds = 0, lastLwDamage, lastEnemyDamage;
	boolean surgeActive = false, escaping = false, fightEnded = false, usedSommerswerd = false, usedDeathstaff = false;

	ArrayList<Integer> hand01Ids = new ArrayList<>(), hand02Ids = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		selectResLayout = R.layout.bmk_combat_window;
		selectResBackground = R.drawable.combat_window;
		setDisplayHomeAsUpEnabled = false;
		super.onCreate(savedInstanceState);

		combatLay = findViewById(R.id.container);
		findViewById(R.id.backToBook).setVisibility(View.GONE);
		lwStartingEp = LoneWolfGM.getCurrentEndurance();

		fight = GmDataBase.getInstance(getApplicationContext()).extractFight(getIntent().getIntExtra(GmFightNumberedSection.FIGHT_ID, -1));
		if (fight == null)
			fight = new DB_G_Fight();
		enemyStartingEp = enemyCurrentEp = fight.getEnemyEp();

		((TextView) findViewById(R.id.EnemyName)).setText(fight.getEnemyName().replace(" + ", " +\n"));

		// The Deathstaff and the Skarn-ska are hand weapons too.
		FightWindow.fillHands(this, LoneWolfGM.getSpecialObjects(), LoneWolfGM.getWeapons(), hand01Ids, hand02Ids, this::updateCsLabel, LoneWolfGM.OGGETTO_DEATHSTAFF, LoneWolfGM.OGGETTO_SKARN_SKA);
		updateCsLabel();

		// One box switches the surge on: Kai-surge (156) when known, Psi-surge (106) otherwise, each
		// only where the fight allows it and never at 6 endurance or less.
		CheckBox surge = findViewById(R.id.chkCombatPsiSurge);
		surge.setEnabled(getSurgeMultip() != 0 && LoneWolfGM.getCurrentEndurance() > 6);
		surge.setOnCheckedChangeListener((button, isChecked) -> {
			surgeActive = isChecked;
			updateCsLabel();
		});

		// The Archmaster curing power (+20 endurance, once a book) can be used at 6 endurance or less.
		findViewById(R.id.useMkArchmasterCuringPower).setVisibility((LoneWolfGM.getNumMagnakaiDisciplines() >= 9 && LoneWolfGM.hasDiscipline(102)) ? View.VISIBLE : View.GONE);
		findViewById(R.id.useMkArchmasterCuringPower).setOnClickListener(v -> {
			LoneWolfGM.useArchmasterCuringPower();
			updateCsLabel();
		});

		findViewById(R.id.LWDescription).setOnClickListener(v -> addPendingNotification(LoneWolfGM.getFightGmCombatSkillDescr(fight.getMindblastMultip(), getPsiSurge(), getKaiSurge(), getWeapon(true), getWeapon(false))));

		findViewById(R.id.oneRound).setOnClickListener(v -> singleRound(false));
		findViewById(R.id.fightToDeath).setOnClickListener(v -> new Fighter().execute((Object) null));

		findViewById(R.id.escapeFight).setEnabled(false);
		findViewById(R.id.escapeFight).setOnClickListener(v -> FightWindow.askToEscape(this, () -> {
			escaping = true;
			singleRound(false);
		}));
	}

	private int getSurgeMultip()
	{
		if (LoneWolfGM.hasDiscipline(LoneWolfGM.ARTE_GM_KAI_SURGE))
			return fight.getKaisurgeMultip();
		return LoneWolfGM.hasDiscipline(106) ? fight.getPsisurgeMultip() : 0;
	}

	private int getKaiSurge()
	{
		return (surgeActive && LoneWolfGM.hasDiscipline(LoneWolfGM.ARTE_GM_KAI_SURGE)) ? fight.getKaisurgeMultip() : 0;
	}

	private int getPsiSurge()
	{
		return (surgeActive && !LoneWolfGM.hasDiscipline(LoneWolfGM.ARTE_GM_KAI_SURGE)) ? fight.getPsisurgeMultip() : 0;
	}

	/**
	 * The held weapon, or an empty hand during the first LwUnarmedRounds rounds.
	 */
	private int getWeapon(boolean primary)
	{
		if (numRounds < fight.getLwUnarmedRounds())
			return LoneWolfGM.WEAPON_NO_EQUIPPED;
		return primary ? LoneWolfGM.getPrimaryWeapon() : LoneWolfGM.getSecondaryWeapon();
	}

	/**
	 * The circumstance bonus needs the disciplines LwBonusCsIfHasDisciplines lists, when it lists
	 * any; the malus is cancelled by those LwMalusCsIfNotHasDisciplines lists. Each lasts
	 * LwBonusCsRounds / LwMalusCsRounds rounds when those are set, the whole fight otherwise.
	 */
	private int getCircumstanceModifier()
	{
		int modifier = 0;
		if ((fight.getLwBonusCsRounds() == 0 || numRounds < fight.getLwBonusCsRounds())
				&& (fight.getLwBonusCsIfHasDisciplines().isEmpty() || holdsDisciplines(fight.getLwBonusCsIfHasDisciplines())))
			modifier += fight.getLwBonusCs();
		if ((fight.getLwMalusCsRounds() == 0 || numRounds < fight.getLwMalusCsRounds()) && !holdsDisciplines(fight.getLwMalusCsIfNotHasDisciplines()))
			modifier -= fight.getLwMalusCs();
		return modifier;
	}

	/**
	 * "156and159" needs both disciplines, "156or159" either; an empty list is never held.
	 */
	static boolean holdsDisciplines(String ids)
	{
		if (ids.isEmpty())
			return false;
		boolean all = ids.contains("and");
		for (String id : ids.split(all ? "and" : "or"))
			if (LoneWolfGM.hasDiscipline(Integer.parseInt(id.trim())) != all)
				return !all;
		return all;
	}

	private void updateCsLabel()
	{
		lwCombatSkill = LoneWolfGM.getFightGmCombatSkill(fight.getMindblastMultip(), getPsiSurge(), getKaiSurge(), getWeapon(true), getWeapon(false)) + getCircumstanceModifier();
		combatRatio = lwCombatSkill - fight.getEnemyCs();

		((TextView) findViewById(R.id.CombatRatio)).setText(String.valueOf(combatRatio));
		((TextView) findViewById(R.id.LWDescription)).setText(getString(R.string.COMBAT_SKILL) + ": " + lwCombatSkill + "\n"
				+ getString(R.string.ENDURANCE) + ":\n" + LoneWolfGM.getCurrentEndurance() + " / " + LoneWolfGM.getGmMaxEndurance());
		((TextView) findViewById(R.id.EnemyDescription)).setText(getString(R.string.COMBAT_SKILL) + ": " + fight.getEnemyCs() + "\n"
				+ getString(R.string.ENDURANCE) + ":\n" + enemyCurrentEp + " / " + enemyStartingEp);
		findViewById(R.id.useMkArchmasterCuringPower).setEnabled(!fightEnded && LoneWolfGM.getCurrentEndurance() <= 6 && !LoneWolfGM.didUseArchmasterCuringPower());
	}

	/**
	 * Plays one round. A single round asks for the random number; the fight to the death draws it
	 * without the picker.
	 */
	public void singleRound(boolean fightToDeath)
	{
		if (fightToDeath)
			calculateRoundResults(getRntNumberWithoutGui());
		else
			getRntNumber(getString(R.string.COMBAT_SKILL), this::calculateRoundResults);
	}

	void calculateRoundResults(int tDestinyNumber)
	{
		FightWindow.RoundResults results = new FightWindow.RoundResults();
		results.startingLwLife = LoneWolfGM.getCurrentEndurance();
		results.startingEnemyLife = enemyCurrentEp;

		int weapon1 = getWeapon(true), weapon2 = getWeapon(false);
		usedSommerswerd |= weapon1 == LoneWolfGM.OGGETTO_SOMMERSWERD || weapon2 == LoneWolfGM.OGGETTO_SOMMERSWERD;
		usedDeathstaff |= weapon1 == LoneWolfGM.OGGETTO_DEATHSTAFF || weapon2 == LoneWolfGM.OGGETTO_DEATHSTAFF;
		numRounds++;

		int lwDamage = FightWindow.Damages.getLWDamages(combatRatio, tDestinyNumber);
		int enemyDamage = FightWindow.Damages.getEnemyDamages(combatRatio, tDestinyNumber);

		// The enemy takes double damage by its nature, or from the Sommerswerd when it is wielded.
		boolean doubleDamage = fight.isEnemySuffersDoubleDamage() || (fight.isSommerswerdDealsDoubleDamage()
				&& (weapon1 == LoneWolfGM.OGGETTO_SOMMERSWERD || weapon2 == LoneWolfGM.OGGETTO_SOMMERSWERD));
		if (doubleDamage && enemyDamage != -127)
			enemyDamage *= 2;

		// A paralysed enemy deals no damage; an escaping player deals none.
		if (numRounds <= fight.getEnemyParalizedForRounds())
			lwDamage = 0;
		if (escaping)
			enemyDamage = 0;

		int lwLoss = (lwDamage == -127) ? LoneWolfGM.getCurrentEndurance() + 1 : -lwDamage;
		int enemyLoss = (enemyDamage == -127) ? enemyCurrentEp + 1 : -enemyDamage;

		// Damage taken every round, unless the discipline named by the fight protects from it.
		if (fight.getLwDisciplineForNoDamagePerRound() == 0 || !LoneWolfGM.hasDiscipline(fight.getLwDisciplineForNoDamagePerRound()))
			lwLoss += fight.getLwSuffersDamagePerRound();

		// A surge costs endurance every round it is used: Kai-surge 1, Psi-surge 2, or 1 with nine
		// or more Magnakai disciplines.
		if (getKaiSurge() != 0)
			lwLoss += 1;
		if (getPsiSurge() != 0)
			lwLoss += (LoneWolfGM.getNumMagnakaiDisciplines() >= 9) ? 1 : 2;

		enemyCurrentEp -= enemyLoss;
		LoneWolfGM.modifyCurrentEnduranceBy(-lwLoss);
		lastLwDamage = lwLoss;
		lastEnemyDamage = enemyLoss;

		results.combatRatio = combatRatio;
		results.tDestinyNumber = tDestinyNumber;
		results.lwDamage = (lwDamage == -127) ? 127 : lwLoss;
		results.enemyDamage = (enemyDamage == -127) ? 127 : enemyLoss;
		results.leftLwLife = LoneWolfGM.getCurrentEndurance();
		results.leftEnemyLife = enemyCurrentEp;

		if (LoneWolfGM.getCurrentEndurance() <= 0 || enemyCurrentEp <= 0 || escaping || enemyCurrentEp < fight.getStopFightIfEnemyEpUnder()
				|| (fight.getMaxFightDuration() != 0 && numRounds >= fight.getMaxFightDuration()))
			fightEnded = true;

		runOnUiThread(() -> sendMessage(UPDATE_UI, results));
	}

	@Override
	protected void handleMessage(Message msg)
	{
		if (msg.what != UPDATE_UI)
			return;

		FightWindow.RoundResults result = (FightWindow.RoundResults) msg.obj;

		// The surge is switched off and locked at 6 endurance or less.
		if (LoneWolfGM.getCurrentEndurance() <= 6)
		{
			if (surgeActive)
				addPendingNotification(R.string.TOO_WEAK_TO_USE_PSI_SURGE);
			((CheckBox) findViewById(R.id.chkCombatPsiSurge)).setChecked(false);
			findViewById(R.id.chkCombatPsiSurge).setEnabled(false);
		}
		updateCsLabel();

		FightWindow.addRoundRow(this, combatLay, FightWindow.roundText(result.leftLwLife, result.lwDamage), String.valueOf(result.tDestinyNumber), FightWindow.roundText(result.leftEnemyLife, result.enemyDamage));

		if (fightEnded)
			endFight(getFightResult());
		else if (fight.getCanRunAfterRoundNumber() != 0 && numRounds >= fight.getCanRunAfterRoundNumber())
			findViewById(R.id.escapeFight).setEnabled(true);
	}

	/**
	 * The result of a finished fight: death first, then escape, then a win (fast or slow when the
	 * fight sets a number of rounds for it), else the fight has expired.
	 */
	int getFightResult()
	{
		if (LoneWolfGM.getCurrentEndurance() <= 0)
			return CombatConditionedButton.COMBAT_LOST;
		if (escaping)
			return CombatConditionedButton.COMBAT_ESCAPED;
		if (enemyCurrentEp <= 0 || enemyCurrentEp < fight.getStopFightIfEnemyEpUnder())
		{
			if (fight.getRoundsForSlowFastFight() > 0)
				return numRounds <= fight.getRoundsForSlowFastFight() ? CombatConditionedButton.COMBAT_WIN_FAST : CombatConditionedButton.COMBAT_WIN_SLOW;
			return CombatConditionedButton.COMBAT_WIN;
		}
		return CombatConditionedButton.COMBAT_EXPIRED;
	}

	/**
	 * Shows the outcome and leaves only the button back to the book, which returns the result.
	 */
	void endFight(final int fightResult)
	{
		int title = R.string.FIGHT_EXP_TTL, message = R.string.FIGHT_EXP_MSG;
		if (fightResult == CombatConditionedButton.COMBAT_LOST) { title = R.string.FIGHT_LOST_TTL; message = R.string.FIGHT_LOST_MSG; }
		if (fightResult == CombatConditionedButton.COMBAT_ESCAPED) { title = R.string.FIGHT_ESC_TTL; message = R.string.FIGHT_ESC_LIVE_MSG; }
		if (fightResult == CombatConditionedButton.COMBAT_WIN || fightResult > 1000) { title = R.string.FIGHT_WON1_TTL; message = R.string.FIGHT_WON1_MSG; }
		Logger.fgt("FIGHT " + getIntent().getIntExtra(GmFightNumberedSection.FIGHT_ID, -1) + " ENDED WITH RESULT " + fightResult);

		final Intent result = new Intent();
		result.putExtra(GmFightNumberedSection.FIGHT_ID, getIntent().getIntExtra(GmFightNumberedSection.FIGHT_ID, -1));
		result.putExtra(GmFightNumberedSection.FIGHT_RESULT, fightResult);
		result.putExtra(GmFightNumberedSection.USED_SOMMERSWERD, usedSommerswerd);
		result.putExtra(GmFightNumberedSection.USED_DEATHSTAFF, usedDeathstaff);
		setResult(RESULT_OK, result);

		FightWindow.showBackToBook(this, R.id.fightCnt01, R.id.fightCnt02, R.id.oneRound, R.id.fightToDeath, R.id.escapeFight, R.id.chkCombatPsiSurge, R.id.fightCntWeapons);
		updateCsLabel();
		FightWindow.showOutcome(this, title, message);
	}

	/**
	 * Paces the rounds off the main thread until the fight ends; the pause spaces the round rows.
	 * Each round and its screen update run on the main thread, and the next round waits for them,
	 * so no round reads the combat ratio before the screen has worked it out again.
	 */
	private class Fighter extends AsyncTask<Object, Object, Object>
	{
		@Override
		protected Object doInBackground(Object... params)
		{
			while (!fightEnded)
			{
				CountDownLatch played = new CountDownLatch(1);
				runOnUiThread(() -> { singleRound(true); played.countDown(); });
				try { played.await(); Thread.sleep(350); } catch (InterruptedException e) { Logger.exc(e); }
			}
			return null;
		}
	}

	/**
	 * Back never leaves the window: the fight has to end and backToBook be used.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			addPendingNotification(R.string.MSG_FINISH_FIGHT);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
