package com.TeltaTo.LoneWolfBiblio.activities.books.mkai;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.MkDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_Fight;
import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.CombatConditionedButton;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarWithMessageHandlingActivity;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.FightWindow;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.FightWindow.Damages;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Magnakai combat window. It fights the row FIGHT_ID of the Fights table and returns FIGHT_ID and
 * FIGHT_RESULT (a CombatConditionedButton code) to the section that started it. The weapons of
 * the two hands are chosen from lists that prepareWeaponsLists fills; subclasses change the lists
 * and the combat skill for their own fights.
 */
public class MkFightWindow extends SimpleActionBarWithMessageHandlingActivity
{
	/**
	 * One round as shown in the round list. Damages are magnitudes; 127 marks a kill.
	 */
	public static class RoundResults
	{
		public int startingLwLife, startingEnemyLife, combatRatio, tDestinyNumber, lwDamage, enemyDamage, psiSurgeLwDamage, leftLwLife, leftEnemyLife;
	}

	public static final String ROUNDS_TO_EXPIRY = "ROUNDS_TO_EXPIRY";
	private static final int UPDATE_UI = 275;
	/**
	 * The damage of the combat results table that kills at once.
	 */
	private static final int KILL = -127;

	/**
	 * Names and ids of the weapons each hand may hold, index by index; -1 is the empty hand.
	 * h01Selection and h02Selection are the chosen indexes, -1 for none.
	 */
	protected ArrayList<String> hand01AvailableWeapons = new ArrayList<>(), hand02AvailableWeapons = new ArrayList<>();
	protected ArrayList<Integer> hand01AvailableWeaponsId = new ArrayList<>(), hand02AvailableWeaponsId = new ArrayList<>();
	protected int h01Selection = -1, h02Selection = -1;
	/**
	 * The player fights unarmed while fewer rounds than this have been fought; -1 never.
	 */
	protected int lsNoWeaponRnds = -1;
	protected int numRounds = 0;

	LinearLayout combatLay;
	Spinner hand01, hand02;
	DB_M_Fight fight;

	int lwStartingEp, enemyCurrentEp, combatRatio, circumstanceBonus, circumstanceMalus, maxNumRounds;
	int mindPowersMultiplier = 1;
	int fightResult = -1;
	boolean mindBlastAvailable, psiSurgeAvailable, activatedPsiSurge, escaping = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		selectResLayout = R.layout.bmk_combat_window;
		selectResBackground = R.drawable.combat_window;
		setDisplayHomeAsUpEnabled = false;
		super.onCreate(savedInstanceState);

		combatLay = findViewById(R.id.container);
		lwStartingEp = LoneWolfMK.getCurrentEndurance();

		fight = MkDataBase.getInstance(getApplicationContext()).extractFight(getIntent().getIntExtra(MkFightNumberedSection.FIGHT_ID, -1));
		if (fight == null)
			fight = new DB_M_Fight();
		enemyCurrentEp = fight.getEnemyEp();

		// The bonus needs one of the objects ("or") and all of the disciplines ("and") listed, when
		// listed; the malus is cancelled by any one of its disciplines.
		if ((fight.getLwBonusCsIfHasObjects().isEmpty() || holdsAnyObject(fight.getLwBonusCsIfHasObjects()))
				&& (fight.getLwBonusCsIfHasDisciplines().isEmpty() || holdsDisciplines(fight.getLwBonusCsIfHasDisciplines())))
			circumstanceBonus = fight.getLwBonusCs();
		if (!holdsDisciplines(fight.getLwMalusCsIfNotHasDisciplines()))
			circumstanceMalus = fight.getLwMalusCs();

		mindBlastAvailable = (LoneWolfMK.hasDiscipline(7) || LoneWolfMK.hasDiscipline(LoneWolfMK.ARTE_MK_PSI_SURGE)) && !fight.isLwNoMindBlast();
		psiSurgeAvailable = LoneWolfMK.hasDiscipline(LoneWolfMK.ARTE_MK_PSI_SURGE) && !fight.isLwNoPsiSurge();
		if (fight.getLwMindPowersMultip().is(DB_M_Fight.StringMindPowersMultip.X2)) mindPowersMultiplier = 2;
		if (fight.getLwMindPowersMultip().is(DB_M_Fight.StringMindPowersMultip.X3)) mindPowersMultiplier = 3;
		// X2_3 doubles the mind powers, or triples them once the Lore-circle of the Spirit is complete.
		if (fight.getLwMindPowersMultip().is(DB_M_Fight.StringMindPowersMultip.X2_3)) mindPowersMultiplier = LoneWolfMK.completedLoreCircle(LoneWolfMK.LORE_CIRCLE_SPIRIT) ? 3 : 2;

		lsNoWeaponRnds = fight.getLwUnarmedRounds();
		// A section that shares a number of rounds among its fights passes the rounds left.
		maxNumRounds = getIntent().getIntExtra(ROUNDS_TO_EXPIRY, fight.getMaxFightDuration());

		((TextView) findViewById(R.id.EnemyName)).setText(fight.getEnemyName().replace(" + ", " +\n"));

		prepareWeaponsLists();
		hand01 = addHandSpinner(true);
		hand02 = addHandSpinner(false);
		showWeaponsLists();

		CheckBox psiSurge = findViewById(R.id.chkCombatPsiSurge);
		psiSurge.setEnabled(isPsiSurgeUsable());
		psiSurge.setOnCheckedChangeListener((buttonView, isChecked) -> {
			activatedPsiSurge = isChecked;
			// Rounds with Psi-surge are fought one at a time.
			findViewById(R.id.fightToDeath).setEnabled(!isChecked);
			updateCsLabel();
		});

		// The Archmaster's curing power: once, at 6 endurance or less.
		if (LoneWolfMK.getNumMagnakaiDisciplines() >= 9 && LoneWolfMK.hasDiscipline(LoneWolfMK.ARTE_MK_CURING))
			findViewById(R.id.useMkArchmasterCuringPower).setOnClickListener(v -> {
				LoneWolfMK.useArchmasterCuringPower();
				updateCsLabel();
			});
		else
			findViewById(R.id.fightCnt03).setVisibility(View.GONE);

		findViewById(R.id.LWDescription).setOnClickListener(v -> addPendingNotification(getCsDescription()));
		findViewById(R.id.oneRound).setOnClickListener(v -> singleRound(false));
		findViewById(R.id.fightToDeath).setOnClickListener(v -> new Fighter().execute((Object) null));
		findViewById(R.id.escapeFight).setOnClickListener(v -> FightWindow.askToEscape(this, () -> {
			escaping = true;
			singleRound(false);
		}));

		updateCsLabel();
	}

	/**
	 * Fills the hand lists: "-" for a hand that holds nothing, the weapon-like Special Objects, the
	 * Shield for the second hand beside a one-handed weapon, then the carried weapons (the Bow 214
	 * is never a hand weapon). A weapon held in one hand is not offered for the other, and the
	 * weapons held now are preselected.
	 */
	public void prepareWeaponsLists()
	{
		hand01AvailableWeapons.clear();
		hand02AvailableWeapons.clear();
		hand01AvailableWeaponsId.clear();
		hand02AvailableWeaponsId.clear();

		if (LoneWolfMK.getPrimaryWeapon() == -1)
			addToHand(true, "-", -1);
		if (LoneWolfMK.getSecondaryWeapon() == -1)
			addToHand(false, "-", -1);

		int[] specials = {39, 80, 88, 476, 35, 451};
		int[] names = {R.string.OBJ_SOMMERSWERD, R.string.OBJ_DAGGER_VASHNA, R.string.OBJ_JEWELLED_MACE, R.string.OBJ_HELSHEZAG, R.string.OBJ_MAGIC_SPEAR, R.string.OBJ_IRONHEART_BROADSWORD};
		for (int i = 0; i < specials.length; i++)
		{
			if (LoneWolfMK.hasSpecialObject(specials[i]) && LoneWolfMK.getSecondaryWeapon() != specials[i])
				addToHand(true, getString(names[i]), specials[i]);
		}

		boolean oneHanded = LoneWolfMK.isSingleHandedWeapon(LoneWolfMK.getPrimaryWeapon());
		if (LoneWolfMK.hasSpecialObject(42) && oneHanded)
			addToHand(false, getString(R.string.OBJ_SHIELD), 42);
		// The Magic Spear and the Ironheart Broadsword are for the first hand only.
		for (int i = 0; i < 4; i++)
		{
			if (LoneWolfMK.hasSpecialObject(specials[i]) && oneHanded && LoneWolfMK.getPrimaryWeapon() != specials[i])
				addToHand(false, getString(names[i]), specials[i]);
		}

		for (DB_Object weapon : LoneWolfMK.getWeapons())
		{
			if (weapon.getId() != 214 && LoneWolfMK.getSecondaryWeapon() != weapon.getId())
				addToHand(true, weapon.getName(), weapon.getId());
		}
		for (DB_Object weapon : LoneWolfMK.getWeapons())
		{
			if (weapon.getId() != 214 && oneHanded && LoneWolfMK.isSingleHandedWeapon(weapon.getId()) && LoneWolfMK.getPrimaryWeapon() != weapon.getId())
				addToHand(false, weapon.getName(), weapon.getId());
		}

		if (hand01AvailableWeaponsId.contains(LoneWolfMK.getPrimaryWeapon()))
			h01Selection = hand01AvailableWeaponsId.indexOf(LoneWolfMK.getPrimaryWeapon());
		if (hand02AvailableWeaponsId.contains(LoneWolfMK.getSecondaryWeapon()))
			h02Selection = hand02AvailableWeaponsId.indexOf(LoneWolfMK.getSecondaryWeapon());
	}

	private void addToHand(boolean primary, String name, int id)
	{
		(primary ? hand01AvailableWeapons : hand02AvailableWeapons).add(name);
		(primary ? hand01AvailableWeaponsId : hand02AvailableWeaponsId).add(id);
	}

	/**
	 * A hand's choice is held at once, and the lists are made again since each hand limits the
	 * other.
	 */
	private Spinner addHandSpinner(final boolean primary)
	{
		Spinner hand = new Spinner(this);
		hand.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// Only a change from the entry shown is a choice.
				if (position == (int) parent.getTag())
					return;
				if (primary)
					LoneWolfMK.setPrimaryWeapon(hand01AvailableWeaponsId.get(position));
				else
					LoneWolfMK.setSecondaryWeapon(hand02AvailableWeaponsId.get(position));
				refreshWeaponsLists();
				updateCsLabel();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) { }
		});
		((LinearLayout) findViewById(R.id.fightCntWeapons)).addView(hand);
		return hand;
	}

	/**
	 * The lists are made again from the weapons held now, so the selections are found again too.
	 */
	private void refreshWeaponsLists()
	{
		h01Selection = h02Selection = -1;
		prepareWeaponsLists();
		showWeaponsLists();
	}

	private void showWeaponsLists()
	{
		showHand(hand01, hand01AvailableWeapons, h01Selection);
		showHand(hand02, hand02AvailableWeapons, h02Selection);
	}

	/**
	 * A weapon missing from the list shows its first entry.
	 */
	private void showHand(Spinner hand, ArrayList<String> names, int selection)
	{
		hand.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, new ArrayList<>(names)));
		hand.setTag(Math.max(selection, 0));
		hand.setSelection(Math.max(selection, 0));
	}

	/**
	 * The player's combat skill for a fight, from the Mind Blast and Psi-surge levels and the weapons
	 * of the two hands; subclasses change it for their own fights.
	 */
	public int getLonewolfComb(int mindBlast, int psiSurge, int weapon, int offHandWeapon)
	{
		return LoneWolfMK.getFightMkCombatSkill(mindBlast, psiSurge, weapon, offHandWeapon);
	}

	public String getLonewolfCombDescription(int mindBlast, int psiSurge, int weapon, int offHandWeapon)
	{
		return LoneWolfMK.getFightMkCombatSkillDescr(mindBlast, psiSurge, weapon, offHandWeapon);
	}

	private int heldWeapon(boolean primary)
	{
		int selection = primary ? h01Selection : h02Selection;
		if (numRounds < lsNoWeaponRnds || selection == -1)
			return -1;
		return (primary ? hand01AvailableWeaponsId : hand02AvailableWeaponsId).get(selection);
	}

	/**
	 * The circumstance bonus and malus last their number of rounds when that is set, the whole
	 * fight otherwise.
	 */
	private int getCircumstanceModifier()
	{
		int modifier = (fight.getLwBonusCsRounds() > 0 && numRounds >= fight.getLwBonusCsRounds()) ? 0 : circumstanceBonus;
		return modifier - ((fight.getLwMalusCsRounds() > 0 && numRounds >= fight.getLwMalusCsRounds()) ? 0 : circumstanceMalus);
	}

	private int getLwCombatSkill()
	{
		return getLonewolfComb(mindBlastAvailable ? mindPowersMultiplier : 0, activatedPsiSurge ? mindPowersMultiplier : 0, heldWeapon(true), heldWeapon(false))
				+ getCircumstanceModifier();
	}

	private String getCsDescription()
	{
		String description = getLonewolfCombDescription(mindBlastAvailable ? mindPowersMultiplier : 0, activatedPsiSurge ? mindPowersMultiplier : 0, heldWeapon(true), heldWeapon(false));
		if (getCircumstanceModifier() != 0)
			description = description.concat(" " + (getCircumstanceModifier() > 0 ? "+" : "") + getCircumstanceModifier() + " (" + getString(R.string.CIRCUMSTANCE) + ")\n");
		return description;
	}

	/**
	 * Psi-surge is out of reach at 6 endurance or less (4 with nine Magnakai disciplines).
	 */
	private boolean isPsiSurgeUsable()
	{
		return psiSurgeAvailable && LoneWolfMK.getCurrentEndurance() > (LoneWolfMK.getNumMagnakaiDisciplines() >= 9 ? 4 : 6);
	}

	private void updateCsLabel()
	{
		int lwCombatSkill = getLwCombatSkill();
		combatRatio = lwCombatSkill - fight.getEnemyCs();

		((TextView) findViewById(R.id.CombatRatio)).setText(String.valueOf(combatRatio));
		((TextView) findViewById(R.id.LWDescription)).setText(getString(R.string.COMBAT_SKILL) + ": " + lwCombatSkill + "\n"
				+ getString(R.string.ENDURANCE) + ":\n" + LoneWolfMK.getCurrentEndurance() + " / " + LoneWolfMK.getMkMaxEndurance());
		((TextView) findViewById(R.id.EnemyDescription)).setText(getString(R.string.COMBAT_SKILL) + ": " + fight.getEnemyCs() + "\n"
				+ getString(R.string.ENDURANCE) + ":\n" + enemyCurrentEp + " / " + fight.getEnemyEp());

		findViewById(R.id.escapeFight).setEnabled(fight.getCanRunAfterRoundNumber() != 0 && numRounds >= fight.getCanRunAfterRoundNumber());
		findViewById(R.id.useMkArchmasterCuringPower).setEnabled(LoneWolfMK.getCurrentEndurance() <= 6 && !LoneWolfMK.didUseArchmasterCuringPower());
	}

	/**
	 * Plays one round. A single round asks for the random number; the fight to the death draws it
	 * without the picker.
	 */
	public void singleRound(boolean fightToDeath)
	{
		if (fightToDeath)
			playRound(getRntNumberWithoutGui());
		else
			getRntNumber("Pick a number for Combat", this::playRound);
	}

	void playRound(int tDestinyNumber)
	{
		numRounds++;
		RoundResults results = new RoundResults();
		results.startingLwLife = LoneWolfMK.getCurrentEndurance();
		results.startingEnemyLife = enemyCurrentEp;
		results.combatRatio = combatRatio;
		results.tDestinyNumber = tDestinyNumber;

		int lwDamage = Damages.getLWDamages(combatRatio, tDestinyNumber);
		int enemyDamage = Damages.getEnemyDamages(combatRatio, tDestinyNumber);

		if (lwDamage != KILL)
		{
			if (fight.isLwSuffersDoubleDamage() && !LoneWolfMK.hasDiscipline(fight.getLwDisciplineForNoDoubleDamage()))
				lwDamage *= 2;
			if (fight.isLwSuffersHalfDamage())
				lwDamage /= 2;
		}
		// The enemy takes double damage by its nature, or from the Sommerswerd when it is wielded.
		if (enemyDamage != KILL && (fight.isEnemySuffersDoubleDamage()
				|| (fight.isSommerswerdDealsDoubleDamage() && (heldWeapon(true) == 39 || heldWeapon(false) == 39))))
			enemyDamage *= 2;
		// A paralysed enemy deals no damage; an escaping player deals none.
		if (numRounds <= fight.getEnemyParalizedForRounds())
			lwDamage = 0;
		if (escaping)
			enemyDamage = 0;

		int lwLoss = (lwDamage == KILL) ? LoneWolfMK.getCurrentEndurance() : -lwDamage;
		if (fight.getLwSuffersDamagePerRound() != 0 && !LoneWolfMK.hasDiscipline(fight.getLwDisciplineForNoDamagePerRound()))
			lwLoss += fight.getLwSuffersDamagePerRound();
		// Psi-surge costs 2 endurance a round, 1 with nine Magnakai disciplines.
		if (activatedPsiSurge)
			results.psiSurgeLwDamage = LoneWolfMK.getNumMagnakaiDisciplines() >= 9 ? 1 : 2;

		LoneWolfMK.modifyCurrentEnduranceBy(-lwLoss - results.psiSurgeLwDamage);
		enemyCurrentEp = (enemyDamage == KILL) ? 0 : enemyCurrentEp + enemyDamage;

		results.lwDamage = (lwDamage == KILL) ? -KILL : lwLoss;
		results.enemyDamage = Math.abs(enemyDamage);
		results.leftLwLife = LoneWolfMK.getCurrentEndurance();
		results.leftEnemyLife = enemyCurrentEp;

		fightResult = getFightResult();
		runOnUiThread(() -> sendMessage(UPDATE_UI, results));
	}

	/**
	 * The result of the round just fought, -1 while the fight goes on. Death comes first; losing a
	 * fight for an object is no death, the player is left with 1 endurance and the fight counts as
	 * escaped.
	 */
	int getFightResult()
	{
		if (LoneWolfMK.isDead())
		{
			if (getIntent().getStringExtra(MkFightNumberedSection.OBJECT_FIGHT) == null)
				return CombatConditionedButton.COMBAT_LOST;
			LoneWolfMK.setIsDead(false);
			LoneWolfMK.setCurrentEndurance(1);
			return CombatConditionedButton.COMBAT_ESCAPED;
		}
		if (escaping)
			return CombatConditionedButton.COMBAT_ESCAPED;
		if (enemyCurrentEp <= 0 || enemyCurrentEp < fight.getStopFightIfEnemyEpUnder())
		{
			if (fight.getRoundsForSlowFastFight() > 0)
				return numRounds <= fight.getRoundsForSlowFastFight() ? CombatConditionedButton.COMBAT_WIN_FAST : CombatConditionedButton.COMBAT_WIN_SLOW;
			return CombatConditionedButton.COMBAT_WIN;
		}
		if (maxNumRounds > 0 && numRounds >= maxNumRounds)
			return CombatConditionedButton.COMBAT_EXPIRED;
		return -1;
	}

	@Override
	protected void handleMessage(Message msg)
	{
		if (msg.what != UPDATE_UI)
			return;

		RoundResults result = (RoundResults) msg.obj;
		FightWindow.addRoundRow(this, combatLay, result.leftLwLife + (result.lwDamage == -KILL ? " (K)" : " (-" + (result.lwDamage + result.psiSurgeLwDamage) + " EPs)"),
				result.tDestinyNumber + (result.psiSurgeLwDamage > 0 ? " (Psi Surge)" : ""), FightWindow.roundText(result.leftEnemyLife, result.enemyDamage));

		if (fightResult != -1)
		{
			endFight();
			return;
		}
		if (!isPsiSurgeUsable())
		{
			if (activatedPsiSurge)
			{
				addPendingNotification(R.string.TOO_WEAK_TO_USE_PSI_SURGE);
				((CheckBox) findViewById(R.id.chkCombatPsiSurge)).setChecked(false);
			}
			findViewById(R.id.chkCombatPsiSurge).setEnabled(false);
		}
		// The lists may change with the rounds fought.
		refreshWeaponsLists();
		updateCsLabel();
	}

	/**
	 * Sets the result, shows the outcome and leaves only the button back to the book.
	 */
	void endFight()
	{
		int title = R.string.FIGHT_EXP_TTL, message = R.string.FIGHT_EXP_MSG;
		if (fightResult == CombatConditionedButton.COMBAT_LOST) { title = R.string.FIGHT_LOST_TTL; message = R.string.FIGHT_LOST_MSG; }
		if (fightResult == CombatConditionedButton.COMBAT_ESCAPED) { title = R.string.FIGHT_ESC_TTL; message = R.string.FIGHT_ESC_LIVE_MSG; }
		if (fightResult == CombatConditionedButton.COMBAT_ESCAPED && !escaping) { title = R.string.FIGHT_OBJECT_LOST_TTL; message = R.string.FIGHT_OBJECT_LOST_MSG; }
		if (fightResult == CombatConditionedButton.COMBAT_WIN || fightResult > 1000)
		{
			int lost = lwStartingEp - LoneWolfMK.getCurrentEndurance(), max = LoneWolfMK.getMkMaxEndurance();
			title = FightWindow.wonTitle(lost, max);
			message = FightWindow.wonMessage(lost, max);
			if (getIntent().getStringExtra(MkFightNumberedSection.OBJECT_FIGHT) != null) { title = R.string.FIGHT_OBJECT_WON_TTL; message = R.string.FIGHT_OBJECT_WON_MSG; }
		}
		Logger.fgt("FIGHT " + getIntent().getIntExtra(MkFightNumberedSection.FIGHT_ID, -1) + " ENDED WITH RESULT " + fightResult);

		Intent result = new Intent();
		result.putExtra(MkFightNumberedSection.FIGHT_ID, getIntent().getIntExtra(MkFightNumberedSection.FIGHT_ID, -1));
		result.putExtra(MkFightNumberedSection.FIGHT_RESULT, fightResult);
		if (getIntent().hasExtra(ROUNDS_TO_EXPIRY))
			result.putExtra(ROUNDS_TO_EXPIRY, numRounds);
		setResult(RESULT_OK, result);

		FightWindow.showBackToBook(this, R.id.fightCnt01, R.id.fightCnt02, R.id.fightCnt03, R.id.fightCntWeapons);
		updateCsLabel();
		FightWindow.showOutcome(this, title, message);
	}

	/**
	 * Paces the rounds off the main thread until the fight ends; the pause spaces the round rows.
	 * Each round and its screen update run on the main thread, and the next round waits for them,
	 * so no round reads the hands or the combat ratio while the screen is making them again.
	 */
	private class Fighter extends AsyncTask<Object, Object, Object>
	{
		@Override
		protected Object doInBackground(Object... params)
		{
			while (fightResult == -1)
			{
				CountDownLatch played = new CountDownLatch(1);
				runOnUiThread(() -> { singleRound(true); played.countDown(); });
				try { played.await(); Thread.sleep(350); } catch (InterruptedException e) { Logger.exc(e); }
			}
			return null;
		}
	}

	private static boolean holdsAnyObject(String ids)
	{
		for (String id : ids.split("or"))
		{
			int item = Integer.parseInt(id.trim());
			if (LoneWolfMK.hasBpItem(item) || LoneWolfMK.hasSpecialObject(item) || LoneWolfMK.hasWeapon(item))
				return true;
		}
		return false;
	}

	/**
	 * "101and102" needs both disciplines, "101or102" either; an empty list is never held.
	 */
	private static boolean holdsDisciplines(String ids)
	{
		if (ids.isEmpty())
			return false;
		boolean all = ids.contains("and");
		for (String id : ids.split(all ? "and" : "or"))
		{
			if (LoneWolfMK.hasDiscipline(Integer.parseInt(id.trim())) != all)
				return !all;
		}
		return all;
	}

	/**
	 * Back never leaves a fight that goes on: it has to end and backToBook be used.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && fightResult == -1)
		{
			addPendingNotification(R.string.MSG_FINISH_FIGHT);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
