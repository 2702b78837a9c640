/*
 * Runs a Kai combat between the player and one enemy row loaded by the intent's fight id, and
 * holds the shared pieces that GmFightWindow also calls: the results table, the round row, the
 * hand spinners, the escape dialog and the closing screen. onCreate derives every combat skill
 * modifier once, then updateCsLabel works out combatRatio, which each round reads. Each round runs
 * calculateRoundResults, hands a RoundResults to handleMessage, and that recomputes the ratio
 * before the next round can start. When fightEnded is set, endFight returns the result code and
 * leaves only the button back to the book. The player's endurance is kept in lwCurrentEp and
 * changed by the same amount in LoneWolfKai each round.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.KaiDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Fight;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_Fight;
import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.CombatConditionedButton;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarWithMessageHandlingActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Kai combat window. It fights the row FIGHT_ID of the Fights table and returns FIGHT_ID and
 * FIGHT_RESULTS (a CombatConditionedButton code) to the section that started it.
 */
public class FightWindow extends SimpleActionBarWithMessageHandlingActivity
{
	/**
	 * One round as shown in the round list. Damages are magnitudes; 127 marks a kill.
	 */
	public static class RoundResults
	{
		/**
		 * The starting lives are taken before the round and the left lives after it. combatRatio
		 * and tDestinyNumber are the values the round was played with.
		 */
		public int startingLwLife, startingEnemyLife, combatRatio, tDestinyNumber, lwDamage, enemyDamage, leftLwLife, leftEnemyLife;
	}

	/**
	 * The combat results table. Values are endurance changes (0 or negative) and M kills at once.
	 * The first index is 0 for the player and 1 for the enemy, the second the random number 0-9, the
	 * third the combat ratio from -11 to 11.
	 */
	public static class Damages
	{
		/**
		 * A kill marker, not an amount: callers test for it before negating, and turn it into a
		 * loss one greater than the current life, so that life ends at -1.
		 */
		static final int M = -127;

		/**
		 * Two sides of 10 rows of 23 columns, with the column at combatRatio + 11. Example: ratio
		 * 0 and number 5 give column 11, so the player takes -2 and the enemy -7.
		 */
		private static final int[][][] damages = {
				{
						{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
						{M, M, M, -8, -8, -6, -6, -6, -6, -5, -5, -5, -5, -5, -4, -4, -4, -4, -4, -4, -3, -3, -3},
						{M, -8, -8, -7, -7, -6, -6, -5, -5, -5, -5, -4, -4, -4, -3, -3, -3, -3, -3, -3, -3, -3, -2},
						{-8, -7, -7, -6, -6, -5, -5, -5, -5, -4, -4, -4, -3, -3, -3, -3, -3, -3, -2, -2, -2, -2, -2},
						{-8, -7, -7, -6, -6, -5, -5, -4, -4, -4, -4, -3, -3, -3, -2, -2, -2, -2, -2, -2, -2, -2, -2},
						{-7, -6, -6, -5, -5, -4, -4, -4, -4, -3, -3, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -1},
						{-6, -6, -6, -5, -5, -4, -4, -3, -3, -2, -2, -2, -2, -2, -2, -2, -1, -1, -1, -1, -1, -1, -1},
						{-5, -5, -5, -4, -4, -3, -3, -2, -2, -2, -2, -1, -1, -1, -1, -1, 0, 0, 0, 0, 0, 0, 0},
						{-4, -4, -4, -3, -3, -2, -2, -1, -1, -1, -1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
						{-3, -3, -3, -2, -2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}
				},
				{
						{-6, -7, -7, -8, -8, -9, -9, -10, -10, -11, -11, -12, -14, -14, -16, -16, -18, -18, M, M, M, M, M},
						{0, 0, 0, 0, 0, 0, 0, -1, -1, -2, -2, -3, -4, -4, -5, -5, -6, -6, -7, -7, -8, -8, -9},
						{0, 0, 0, 0, 0, -1, -1, -2, -2, -3, -3, -4, -5, -5, -6, -6, -7, -7, -8, -8, -9, -9, -10},
						{0, 0, 0, -1, -1, -2, -2, -3, -3, -4, -4, -5, -6, -6, -7, -7, -8, -8, -9, -9, -10, -10, -11},
						{0, -1, -1, -2, -2, -3, -3, -4, -4, -5, -5, -6, -7, -7, -8, -8, -9, -9, -10, -10, -11, -11, -12},
						{-1, -2, -2, -3, -3, -4, -4, -5, -5, -6, -6, -7, -8, -8, -9, -9, -10, -10, -11, -11, -12, -12, -14},
						{-2, -3, -3, -4, -4, -5, -5, -6, -6, -7, -7, -8, -9, -9, -10, -10, -11, -11, -12, -12, -14, -14, -16},
						{-3, -4, -4, -5, -5, -6, -6, -7, -7, -8, -8, -9, -10, -10, -11, -11, -12, -12, -14, -14, -16, -16, -18},
						{-4, -5, -5, -6, -6, -7, -7, -8, -8, -9, -9, -10, -11, -11, -12, -12, -14, -14, -16, -16, -18, -18, M},
						{-5, -6, -6, -7, -7, -8, -8, -9, -9, -10, -10, -11, -12, -12, -14, -14, -16, -16, -18, -18, M, M, M}
				}
		};

		/**
		 * The ratio is clamped to -11..11, so -20 reads the -11 column.
		 */
		public static int getLWDamages(int combatRatio, int tDestinyNumber)
		{
			// Only the ratio is clamped; a random number outside 0-9 throws
			// ArrayIndexOutOfBoundsException. Example: ratio 15 reads column 22, and number 1 then
			// gives -3.
			return damages[0][tDestinyNumber][Math.max(-11, Math.min(11, combatRatio)) + 11];
		}

		/**
		 * Same clamping and column as the player side, read from the enemy half.
		 */
		public static int getEnemyDamages(int combatRatio, int tDestinyNumber)
		{
			return damages[1][tDestinyNumber][Math.max(-11, Math.min(11, combatRatio)) + 11];
		}
	}

	/**
	 * The what code that handleMessage accepts; every other message is ignored.
	 */
	private static final int UPDATE_UI = 275;

	/**
	 * The list that the round rows are appended to, in play order.
	 */
	LinearLayout combatLay;
	/**
	 * Never null after onCreate: a fight id that is missing or not found falls back to an empty
	 * DB_K_Fight.
	 */
	DB_K_Fight fight;

	/**
	 * lwStartingEp stays fixed for the fight and is used for the clean win, the half-endurance
	 * survival and the victory text.
	 */
	int lwStartingEp, lwCurrentEp, enemyStartingEp, enemyCurrentEp, enemyCombatSkill;
	/**
	 * The parts that updateCsLabel adds to the base combat skill; enemyMindblastMalus is the only
	 * one subtracted.
	 */
	int lwCombatSkill, combatRatio, circumstanceBonus, objectBonus, enemyMindblastMalus, aletherPotionBonus;
	/**
	 * Full Mindblast unless the fight's LwBonusMindblast asks for none, double or half.
	 */
	int mindblast = LoneWolfKai.CONSIDER_MIND_BLAST_FULL;
	/**
	 * numRounds counts the rounds played so far. underwaterMaxRounds is -1 when the intent does
	 * not give it, which switches the underwater loss off.
	 */
	int numRounds = 0, underwaterMaxRounds;
	/**
	 * The losses of the last round, which getFightResult compares for first blood and single-round
	 * fights.
	 */
	int lastLwDamage, lastEnemyDamage;

	/**
	 * Read once from the intent, each false when absent.
	 */
	boolean isFirstLWBlood, isSingleCombatRound, lwWillAlwaysSurvive, lwCanSurrender, requiresCleanWin;
	/**
	 * escaping is set only by a confirmed escape. fightEnded stops the Fighter loop and is set
	 * again by endFight for a surrender.
	 */
	boolean escaping = false, fightEnded = false;

	/**
	 * Parallel to the spinner entries: position i of a spinner is the object id at index i.
	 */
	ArrayList<Integer> hand01Ids = new ArrayList<>(), hand02Ids = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		selectResLayout = R.layout.b_combat_window;
		selectResBackground = R.drawable.combat_window;
		setDisplayHomeAsUpEnabled = false;
		super.onCreate(savedInstanceState);

		combatLay = findViewById(R.id.container);

		isFirstLWBlood = getIntent().getBooleanExtra(FightNumberedSection.IS_FIRST_LW_BLOOD, false);
		isSingleCombatRound = getIntent().getBooleanExtra(FightNumberedSection.IS_SINGLEFIGHT_ROUND, false);
		lwWillAlwaysSurvive = getIntent().getBooleanExtra(FightNumberedSection.LW_WILL_ALWAYS_SURVIVE, false);
		lwCanSurrender = getIntent().getBooleanExtra(FightNumberedSection.LW_CAN_SURRENDER, false);
		requiresCleanWin = getIntent().getBooleanExtra(FightNumberedSection.FIGHT_REQUIRES_CLEAN_WIN, false);
		// Read with a literal key; an absent value gives -1, and the round check then treats the
		// fight as having no underwater limit.
		underwaterMaxRounds = getIntent().getIntExtra("UNDERWATER_MAX_ROUNDS", -1);

		// Taken before any round, so every later comparison with lwStartingEp measures the loss
		// over the whole fight.
		lwStartingEp = lwCurrentEp = LoneWolfKai.getCurrentEndurance();

		// The id is -1 when the intent has none.
		fight = KaiDataBase.getInstance(getApplicationContext()).extractFight(getIntent().getIntExtra(FightNumberedSection.FIGHT_ID, -1));
		if (fight == null)
			fight = new DB_K_Fight();

		enemyCombatSkill = fight.getEnemyCs();
		enemyStartingEp = enemyCurrentEp = fight.getEnemyEp();
		// Cached once; getCircumstanceBonus decides in each round whether it still applies.
		circumstanceBonus = fight.getLwBonusCs();

		// The object bonus applies when the object is carried anywhere.
		int bonusObject = fight.getLwBonusCsIfHasObject();
		// The bonus counts only when it is non-zero and the object is in the backpack, among the
		// special objects or among the weapons.
		if (fight.getLwBonusCsForObject() != 0 && (LoneWolfKai.hasBpItem(bonusObject) || LoneWolfKai.hasSpecialObject(bonusObject) || LoneWolfKai.hasWeapon(bonusObject)))
			objectBonus = fight.getLwBonusCsForObject();

		// Mindshield (6) cancels the enemy's Mindblast.
		if (!LoneWolfKai.hasDiscipline(6))
		{
			// These checks are skipped with Mindshield, so the malus then stays 0.
			if (fight.getEnemyMindblast().is(DB_Fight.StringEnemyMindBlast.NORMAL)) enemyMindblastMalus = 2;
			if (fight.getEnemyMindblast().is(DB_Fight.StringEnemyMindBlast.TRIPLE)) enemyMindblastMalus = 3;
			if (fight.getEnemyMindblast().is(DB_Fight.StringEnemyMindBlast.QUADRUPLE)) enemyMindblastMalus = 4;
		}

		// These checks override the full default set in the field.
		if (fight.getLwBonusMindblast().is(DB_Fight.StringMindBlastMulti.NO)) mindblast = LoneWolfKai.CONSIDER_MIND_BLAST_NONE;
		if (fight.getLwBonusMindblast().is(DB_Fight.StringMindBlastMulti.DOUBLE)) mindblast = LoneWolfKai.CONSIDER_MIND_BLAST_DOUBLE;
		if (fight.getLwBonusMindblast().is(DB_Fight.StringMindBlastMulti.HALF)) mindblast = LoneWolfKai.CONSIDER_MIND_BLAST_HALF;

		((TextView) findViewById(R.id.EnemyName)).setText(fight.getEnemyName().replace(" + ", " +\n"));

		// No extra weapon ids are passed here. Because updateCsLabel runs on every hand change,
		// the next round uses the new combat ratio.
		fillHands(this, LoneWolfKai.getSpecialObjects(), LoneWolfKai.getWeapons(), hand01Ids, hand02Ids, this::updateCsLabel);
		// The first computation; without it combatRatio would stay 0 for a round played before any
		// weapon change.
		updateCsLabel();

		// The potion button shows only while the player carries either Alether; a tap opens the
		// menu built by onCreateContextMenu.
		if (hasSomeAlether())
		{
			registerForContextMenu(findViewById(R.id.btnUseAletherPotion));
			findViewById(R.id.btnUseAletherPotion).setOnClickListener(v -> openContextMenu(v));
		}
		else
			findViewById(R.id.btnUseAletherPotion).setVisibility(View.GONE);

		// A tap on the player panel shows the breakdown from getCsDescription.
		findViewById(R.id.LWDescription).setOnClickListener(v -> addPendingNotification(getCsDescription()));

		findViewById(R.id.oneRound).setOnClickListener(v -> singleRound(false));
		// Fighter runs the rounds without the number picker until the fight ends.
		findViewById(R.id.fightToDeath).setOnClickListener(v -> new Fighter().execute((Object) null));
		// These fights must stop after the round that decides them, so they go one round at a time.
		findViewById(R.id.fightToDeath).setEnabled(!isFirstLWBlood && !isSingleCombatRound);

		// handleMessage enables escape once CanRunAfterRoundNumber rounds have been played; when
		// that value is 0 it stays disabled.
		findViewById(R.id.escapeFight).setEnabled(false);
		findViewById(R.id.escapeFight).setOnClickListener(v -> askToEscape(this, () -> {
			escaping = true;
			singleRound(false);
		}));

		findViewById(R.id.surrenderFight).setEnabled(lwCanSurrender);
		// A confirmed surrender ends the fight at once, with its own title and message, and plays
		// no round.
		findViewById(R.id.surrenderFight).setOnClickListener(v -> new AlertDialog.Builder(this)
				.setIcon(R.drawable.icon)
				.setTitle(R.string.MSG_CONFERMA_RESA_TTL)
				.setMessage(R.string.MSG_CONFERMA_RESA_MSG)
				.setPositiveButton(R.string.MSG_CONFERMA_RESA_YES, (dialog, which) -> endFight(CombatConditionedButton.COMBAT_SURRENDERED, R.string.MSG_CONFERMA_RESA_TTL, R.string.MSG_CONFERMA_RESA_MSG))
				.setNegativeButton(R.string.MSG_CONFERMA_RESA_NO, null)
				.show());

		// With neither surrender nor escape possible, the second control row is hidden.
		if (!lwCanSurrender && fight.getCanRunAfterRoundNumber() == 0)
			findViewById(R.id.fightCnt02).setVisibility(View.GONE);
	}

	/**
	 * Fills the two hand lists of a Kai or Grand Master fight window: "-" for an empty hand, the
	 * weapon-like Special Objects (and those in alsoWeapons), the carried weapons, and the Shield for
	 * the second hand. The weapons held now are preselected; a choice is held at once and then
	 * onChoice runs.
	 */
	public static void fillHands(Activity activity, List<DB_Object> specials, List<DB_Object> weapons, ArrayList<Integer> hand01Ids, ArrayList<Integer> hand02Ids, Runnable onChoice, int... alsoWeapons)
	{
		// Index 0 of both lists is the empty hand "-", matching WEAPON_NO_EQUIPPED in the id lists
		// below.
		ArrayList<String> names01 = new ArrayList<>(), names02 = new ArrayList<>();
		names01.add("-");
		names02.add("-");
		hand01Ids.add(LoneWolfKai.WEAPON_NO_EQUIPPED);
		hand02Ids.add(LoneWolfKai.WEAPON_NO_EQUIPPED);

		// Candidates go into both hands: weapon-like specials and the ids in alsoWeapons first,
		// then the carried weapons, in that order.
		ArrayList<DB_Object> candidates = new ArrayList<>();
		for (DB_Object special : specials)
		{
			if (special.isAWeaponLikeSpecial() || isAmong(special.getId(), alsoWeapons))
				candidates.add(special);
			// The Shield goes only into the second hand.
			if (special.getId() == LoneWolfKai.OGGETTO_SHIELD)
			{
				names02.add(special.getName());
				hand02Ids.add(special.getId());
			}
		}
		candidates.addAll(weapons);
		for (DB_Object weapon : candidates)
		{
			names01.add(weapon.getName());
			hand01Ids.add(weapon.getId());
			names02.add(weapon.getName());
			hand02Ids.add(weapon.getId());
		}

		// Each call appends two spinners to fightCntWeapons and adds to the id lists, so it is
		// meant for one call per window.
		ViewGroup weaponsCnt = activity.findViewById(R.id.fightCntWeapons);
		addHandSpinner(activity, weaponsCnt, names01, hand01Ids, LoneWolfKai.getPrimaryWeapon(), true, onChoice);
		addHandSpinner(activity, weaponsCnt, names02, hand02Ids, LoneWolfKai.getSecondaryWeapon(), false, onChoice);
	}

	/**
	 * A linear scan; with no alsoWeapons given it returns false.
	 */
	private static boolean isAmong(int id, int[] ids)
	{
		for (int candidate : ids)
		{
			if (candidate == id)
				return true;
		}
		return false;
	}

	private static void addHandSpinner(Activity activity, ViewGroup container, ArrayList<String> names, final ArrayList<Integer> ids, int held, final boolean primary, final Runnable onChoice)
	{
		Spinner hand = new Spinner(activity);
		hand.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, names));
		// When the held weapon is not listed, indexOf returns -1 and the spinner shows "-".
		hand.setSelection(Math.max(0, ids.indexOf(held)));
		hand.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// The choice is stored in LoneWolfKai, so it stays after the fight.
				if (primary)
					LoneWolfKai.setPrimaryWeapon(ids.get(position));
				else
					LoneWolfKai.setSecondaryWeapon(ids.get(position));
				// It runs after the store, so the recomputation reads the new weapon.
				onChoice.run();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) { }
		});
		container.addView(hand);
	}

	/**
	 * The circumstance bonus lasts LwBonusCsRounds rounds when that is set, for the whole fight
	 * otherwise.
	 */
	private int getCircumstanceBonus()
	{
		// A value of 0 or less keeps the bonus for the whole fight. Example: with 3 rounds, the
		// checks after rounds 0, 1 and 2 keep the bonus; after round 3, numRounds is 3, so round 4
		// is fought without it.
		return (fight.getLwBonusCsRounds() > 0 && numRounds >= fight.getLwBonusCsRounds()) ? 0 : circumstanceBonus;
	}

	private void updateCsLabel()
	{
		// Example: a base of 18, a +2 circumstance bonus and a Mindblast malus of 2 give 18;
		// against enemy skill 15 that is ratio 3.
		lwCombatSkill = LoneWolfKai.getFightKaiCombatSkill(mindblast, LoneWolfKai.getPrimaryWeapon(), LoneWolfKai.getSecondaryWeapon())
				+ getCircumstanceBonus() + objectBonus - enemyMindblastMalus + aletherPotionBonus;
		// calculateRoundResults reads this value, so it must be up to date before each round.
		combatRatio = lwCombatSkill - enemyCombatSkill;

		((TextView) findViewById(R.id.CombatRatio)).setText(String.valueOf(combatRatio));
		((TextView) findViewById(R.id.LWDescription)).setText(getString(R.string.COMBAT_SKILL) + ": " + lwCombatSkill + "\n"
				+ getString(R.string.ENDURANCE) + ":\n" + lwCurrentEp + " / " + LoneWolfKai.getKaiMaxEndurance());
		((TextView) findViewById(R.id.EnemyDescription)).setText(getString(R.string.COMBAT_SKILL) + ": " + enemyCombatSkill + "\n"
				+ getString(R.string.ENDURANCE) + ":\n" + enemyCurrentEp + " / " + enemyStartingEp);
	}

	private String getCsDescription()
	{
		String description = LoneWolfKai.getFightKaiCombatSkillDescr(mindblast, LoneWolfKai.getPrimaryWeapon(), LoneWolfKai.getSecondaryWeapon());
		// Positive values get an explicit "+"; negative ones already carry their "-".
		if (getCircumstanceBonus() != 0)
			description = description.concat(" " + (getCircumstanceBonus() > 0 ? "+" : "") + getCircumstanceBonus() + " (" + getString(R.string.CIRCUMSTANCE) + ")\n");
		if (objectBonus != 0)
			description = description.concat(" " + (objectBonus > 0 ? "+" : "") + objectBonus + " (" + getString(R.string.OBJ_POSSEDUTO) + ")\n");
		if (enemyMindblastMalus != 0)
			description = description.concat(" -" + enemyMindblastMalus + " (" + getString(R.string.ENEMY_MINDBLAST) + ")\n");
		if (aletherPotionBonus != 0)
			description = description.concat(" +" + aletherPotionBonus + " (" + getString(R.string.OBJ_ALETHER_BEVUTO) + ")\n");
		return description;
	}

	/**
	 * Plays one round. A single round asks for the random number; the fight to the death draws it
	 * without the picker.
	 */
	public void singleRound(boolean fightToDeath)
	{
		// From the first round on, no potion can be drunk. On the main thread, runOnUiThread runs
		// this at once.
		runOnUiThread(() -> findViewById(R.id.btnUseAletherPotion).setVisibility(View.GONE));

		// Without the picker the round is played right away, so when Fighter's latch is released
		// the round has already been played.
		if (fightToDeath)
			calculateRoundResults(getRntNumberWithoutGui());
		else
			getRntNumber("Pick a number for Combat", this::calculateRoundResults);
	}

	void calculateRoundResults(int tDestinyNumber)
	{
		// Incremented first, so the rounds are numbered from 1. Example: EnemyParalizedForRounds 2
		// spares the player in rounds 1 and 2.
		numRounds++;
		RoundResults results = new RoundResults();
		results.startingLwLife = lwCurrentEp;
		results.startingEnemyLife = enemyCurrentEp;

		// Both sides read the same ratio and number.
		int lwDamage = Damages.getLWDamages(combatRatio, tDestinyNumber);
		int enemyDamage = Damages.getEnemyDamages(combatRatio, tDestinyNumber);

		// The enemy takes double damage by its nature, or from the Sommerswerd when it is wielded.
		boolean doubleDamage = fight.isEnemySuffersDoubleDamage() || (fight.isSommerswerdDealsDoubleDamage()
				&& (LoneWolfKai.getPrimaryWeapon() == LoneWolfKai.OGGETTO_SOMMERSWERD || LoneWolfKai.getSecondaryWeapon() == LoneWolfKai.OGGETTO_SOMMERSWERD));
		// A kill is not doubled, which keeps the marker intact.
		if (doubleDamage && enemyDamage != Damages.M)
			enemyDamage *= 2;

		// A paralysed enemy deals no damage; an escaping player deals none.
		if (numRounds <= fight.getEnemyParalizedForRounds())
			lwDamage = 0;
		if (escaping)
			enemyDamage = 0;

		// Table values are 0 or negative, so negating them gives a positive loss. Example: -4
		// becomes a loss of 4, while a kill at 12 endurance becomes 13.
		int lwLoss = (lwDamage == Damages.M) ? lwCurrentEp + 1 : -lwDamage;
		int enemyLoss = (enemyDamage == Damages.M) ? enemyCurrentEp + 1 : -enemyDamage;
		// The extra damage applies on top of a kill as well, but never while escaping.
		if (!escaping)
			enemyLoss += fight.getLwBonusDamage();

		// 'X' in EnemyHasMindforce marks an enemy whose Mindforce costs 2 endurance each round
		// ('H' 1, 'D' 4), unless the player has Mindshield (6).
		if (!LoneWolfKai.hasDiscipline(6))
		{
			// Only one of these values can match, so at most one extra loss applies.
			if (fight.getEnemyMindforce().is(DB_Fight.StringMindBlastMulti.NO)) lwLoss += 2;
			if (fight.getEnemyMindforce().is(DB_Fight.StringMindBlastMulti.HALF)) lwLoss += 1;
			if (fight.getEnemyMindforce().is(DB_Fight.StringMindBlastMulti.DOUBLE)) lwLoss += 4;
		}

		// Under water the player loses 2 endurance each round past the limit.
		if (underwaterMaxRounds > 0 && numRounds > underwaterMaxRounds)
			lwLoss += 2;

		// The local life and the global endurance change by the same amount.
		lwCurrentEp -= lwLoss;
		enemyCurrentEp -= enemyLoss;
		LoneWolfKai.modifyCurrentEnduranceBy(-lwLoss);
		lastLwDamage = lwLoss;
		lastEnemyDamage = enemyLoss;

		results.combatRatio = combatRatio;
		results.tDestinyNumber = tDestinyNumber;
		// A kill is reported as 127, so roundText shows K; any extra losses that round are not
		// shown.
		results.lwDamage = (lwDamage == Damages.M) ? -Damages.M : lwLoss;
		results.enemyDamage = (enemyDamage == Damages.M) ? -Damages.M : enemyLoss;
		results.leftLwLife = lwCurrentEp;
		results.leftEnemyLife = enemyCurrentEp;

		// && binds tighter than ||, so first blood ends the fight only when the player lost
		// endurance this round. A single-round fight ends after any one round.
		if (lwCurrentEp <= 0 || enemyCurrentEp <= 0 || escaping || isFirstLWBlood && lwLoss > 0 || isSingleCombatRound
				|| (fight.getMaxFightDuration() != 0 && numRounds >= fight.getMaxFightDuration()))
			fightEnded = true;

		// Posted as a message so that handleMessage refreshes the screen once the round's state is
		// set.
		runOnUiThread(() -> sendMessage(UPDATE_UI, results));
	}

	@Override
	protected void handleMessage(Message msg)
	{
		if (msg.what != UPDATE_UI)
			return;

		RoundResults result = (RoundResults) msg.obj;
		// Recomputes before the next round; the circumstance bonus may expire here.
		updateCsLabel();

		addRoundRow(this, combatLay, roundText(result.leftLwLife, result.lwDamage), String.valueOf(result.tDestinyNumber), roundText(result.leftEnemyLife, result.enemyDamage));

		// Passing -1 lets endFight choose the text from the result code.
		if (fightEnded)
			endFight(getFightResult(), -1, -1);
		else if (fight.getCanRunAfterRoundNumber() != 0 && numRounds >= fight.getCanRunAfterRoundNumber())
			findViewById(R.id.escapeFight).setEnabled(true);
	}

	/**
	 * The result of a finished fight. Death comes first; a player who always survives leaves the
	 * lost fight with half of his starting endurance.
	 */
	int getFightResult()
	{
		// Death is checked first, even when the enemy also fell that round. This call also changes
		// endurance, so it runs once per fight. Example: a start of 25 is restored to 12 and the
		// result is still LOST.
		if (lwCurrentEp <= 0)
		{
			if (lwWillAlwaysSurvive)
			{
				LoneWolfKai.setIsDead(false);
				LoneWolfKai.setCurrentEndurance(lwStartingEp / 2);
				lwCurrentEp = lwStartingEp / 2;
			}
			return CombatConditionedButton.COMBAT_LOST;
		}
		if (escaping)
			return CombatConditionedButton.COMBAT_ESCAPED;
		if (enemyCurrentEp <= 0)
		{
			// A clean win needs the flag and no net endurance lost since the start of the fight;
			// otherwise the code falls through to the normal win.
			if (requiresCleanWin && lwCurrentEp == lwStartingEp)
				return CombatConditionedButton.COMBAT_CLEAN_WIN;
			// Example: with 4 rounds, a win in round 4 is fast and a win in round 5 is slow.
			if (fight.getRoundsForSlowFastFight() > 0)
				return numRounds <= fight.getRoundsForSlowFastFight() ? CombatConditionedButton.COMBAT_WIN_FAST : CombatConditionedButton.COMBAT_WIN_SLOW;
			return CombatConditionedButton.COMBAT_WIN;
		}
		// Reached only while the enemy is still standing.
		if (isFirstLWBlood && lastLwDamage > 0)
			return CombatConditionedButton.COMBAT_FIRST_LW_BLOOD;
		if (isSingleCombatRound)
		{
			// Example: the player loses 3 and the enemy 5, which is a single-round win.
			if (lastLwDamage < lastEnemyDamage) return CombatConditionedButton.SINGLE_ROUND_WIN;
			return lastLwDamage == lastEnemyDamage ? CombatConditionedButton.SINGLE_ROUND_DRAW : CombatConditionedButton.SINGLE_ROUND_LOST;
		}
		// Left for a fight stopped by MaxFightDuration.
		return CombatConditionedButton.COMBAT_EXPIRED;
	}

	/**
	 * Shows the outcome and leaves only the button back to the book, which returns the result.
	 */
	void endFight(final int fightResult, int title, int message)
	{
		// Set here too, because a surrender reaches endFight without playing a round.
		fightEnded = true;
		// -1 means no text was given, so one is chosen from the result code.
		if (title == -1)
		{
			title = R.string.FIGHT_EXP_TTL;
			message = R.string.FIGHT_EXP_MSG;
			if (fightResult == CombatConditionedButton.COMBAT_LOST) { title = R.string.FIGHT_LOST_TTL; message = R.string.FIGHT_LOST_MSG; }
			if (fightResult == CombatConditionedButton.COMBAT_ESCAPED) { title = R.string.FIGHT_ESC_TTL; message = R.string.FIGHT_ESC_LIVE_MSG; }
			if (fightResult == CombatConditionedButton.COMBAT_FIRST_LW_BLOOD) { title = R.string.FIGHT_EXIT_FIRST_LW_BLOOD_SPILLED_TTL; message = R.string.FIGHT_EXIT_FIRST_LW_BLOOD_SPILLED_MSG; }
			// All codes from SINGLE_ROUND_WIN to SINGLE_ROUND_LOST inclusive share the
			// single-round text.
			if (fightResult >= CombatConditionedButton.SINGLE_ROUND_WIN && fightResult <= CombatConditionedButton.SINGLE_ROUND_LOST) { title = R.string.FIGHT_EXIT_SINGLE_ROUND_TTL; message = R.string.FIGHT_EXIT_SINGLE_ROUND_MSG; }
			int lost = lwStartingEp - lwCurrentEp;
			// Any code above 1000 also takes the victory text, graded by the endurance lost.
			if (fightResult == CombatConditionedButton.COMBAT_WIN || fightResult > 1000)
			{
				title = wonTitle(lost, LoneWolfKai.getKaiMaxEndurance());
				message = wonMessage(lost, LoneWolfKai.getKaiMaxEndurance());
			}
		}
		Logger.fgt("FIGHT " + getIntent().getIntExtra(FightNumberedSection.FIGHT_ID, -1) + " ENDED WITH RESULT " + fightResult);

		final Intent result = new Intent();
		// The result carries back the same fight id the window was started with.
		result.putExtra(FightNumberedSection.FIGHT_ID, getIntent().getIntExtra(FightNumberedSection.FIGHT_ID, -1));
		result.putExtra(FightNumberedSection.FIGHT_RESULTS, fightResult);
		// Set before backToBook can call finish, so the caller receives this result.
		setResult(RESULT_OK, result);

		showBackToBook(this, R.id.fightCnt01, R.id.fightCnt02, R.id.fightCntWeapons);
		updateCsLabel();
		showOutcome(this, title, message);
	}

	/**
	 * The round row of the fight windows: what is left of a life and the loss, K for a kill.
	 */
	public static String roundText(int leftLife, int damage)
	{
		// Example: (12, 3) gives "12 (-3 EPs)" and (-1, 127) gives "-1 (K)".
		return leftLife + (damage == -Damages.M ? " (K)" : " (-" + damage + " EPs)");
	}

	public static void addRoundRow(Activity activity, LinearLayout combatLay, String lwText, String tdText, String enemyText)
	{
		// Inflated without a parent and appended at the end, so the rows stay in play order.
		LinearLayout round = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.sublay_fight_round, null, false);
		((TextView) round.findViewById(R.id.lwRound)).setText(lwText);
		((TextView) round.findViewById(R.id.tdResult)).setText(tdText);
		((TextView) round.findViewById(R.id.enemyRound)).setText(enemyText);
		combatLay.addView(round);
	}

	/**
	 * The victory text follows the endurance lost against a sixth and a third of the maximum.
	 */
	public static int wonTitle(int lost, int maxEndurance)
	{
		// Integer division. Example: with a maximum of 30 the limits are 5 and 10, so a loss of 4
		// gives the first text, 7 the second and 10 the third.
		return lost < maxEndurance / 6 ? R.string.FIGHT_WON1_TTL : lost < maxEndurance / 3 ? R.string.FIGHT_WON2_TTL : R.string.FIGHT_WON3_TTL;
	}

	public static int wonMessage(int lost, int maxEndurance)
	{
		return lost < maxEndurance / 6 ? R.string.FIGHT_WON1_MSG : lost < maxEndurance / 3 ? R.string.FIGHT_WON2_MSG : R.string.FIGHT_WON3_MSG;
	}

	/**
	 * The escape of the fight windows, after the player confirms it.
	 */
	public static void askToEscape(Activity activity, Runnable escape)
	{
		// The escape runs only on the positive button; the negative one just closes the dialog.
		new AlertDialog.Builder(activity)
				.setIcon(R.drawable.icon)
				.setTitle(R.string.MSG_CONFERMA_FUGA_TTL)
				.setMessage(R.string.MSG_CONFERMA_FUGA_MSG)
				.setPositiveButton(R.string.MSG_CONFERMA_FUGA_YES, (dialog, which) -> escape.run())
				.setNegativeButton(R.string.MSG_CONFERMA_FUGA_NO, null)
				.show();
	}

	/**
	 * Hides the fight controls given and leaves only the button back to the book.
	 */
	public static void showBackToBook(Activity activity, int... fightControls)
	{
		for (int control : fightControls)
			activity.findViewById(control).setVisibility(View.GONE);
		activity.findViewById(R.id.backToBook).setVisibility(View.VISIBLE);
		// finish hands back the result that endFight set earlier.
		activity.findViewById(R.id.backToBook).setOnClickListener(v -> activity.finish());
	}

	public static void showOutcome(Activity activity, int title, int message)
	{
		// Not cancelable, so only OK closes it; OK does not leave the window.
		new AlertDialog.Builder(activity)
				.setIcon(R.drawable.icon)
				.setTitle(title)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("OK", null)
				.show();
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
			// calculateRoundResults sets fightEnded on the main thread before the latch is
			// released, so the loop stops right after the deciding round.
			while (!fightEnded)
			{
				CountDownLatch played = new CountDownLatch(1);
				// The count-down follows singleRound on the main thread; this thread waits for it
				// before pausing.
				runOnUiThread(() -> { singleRound(true); played.countDown(); });
				// An interruption is logged and the loop goes on.
				try { played.await(); Thread.sleep(350); } catch (InterruptedException e) { Logger.exc(e); }
			}
			return null;
		}
	}

	private boolean hasSomeAlether()
	{
		return LoneWolfKai.hasBpItem(LoneWolfKai.OBJECT_POTION_ALETHER) || LoneWolfKai.hasBpItem(LoneWolfKai.OBJECT_POTION_ALETHER_DISTILLED);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		// Only the potion button gets a menu.
		if (v.getId() != R.id.btnUseAletherPotion)
			return;

		menu.setHeaderTitle(R.string.DRINK_ALETHER_POTION);
		// Each carried potion gets an entry whose item id is the potion id and whose title shows
		// how many are carried.
		for (final int potion : new int[]{LoneWolfKai.OBJECT_POTION_ALETHER, LoneWolfKai.OBJECT_POTION_ALETHER_DISTILLED})
		{
			if (!LoneWolfKai.hasBpItem(potion))
				continue;
			String title = getString(potion == LoneWolfKai.OBJECT_POTION_ALETHER ? R.string.OBJ_ALETHER_POTION_WITH_NUMBER : R.string.OBJ_ALETHER_POTION_DISTILLED_WITH_NUMBER, LoneWolfKai.getSpecifiedBpObjectCount(potion));
			menu.add(0, potion, 1, title).setOnMenuItemClickListener((MenuItem item) -> {
				useAlether(potion);
				return true;
			});
		}
	}

	/**
	 * Alether gives +2 and distilled Alether +4 for this fight; one potion per fight.
	 */
	private void useAlether(int potion)
	{
		// Removes one potion. The bonus replaces any earlier one and does not add to it; the
		// button is hidden, so no second potion can be drunk.
		LoneWolfKai.removeOneBpItem(potion);
		aletherPotionBonus = (potion == LoneWolfKai.OBJECT_POTION_ALETHER) ? 2 : 4;
		findViewById(R.id.btnUseAletherPotion).setVisibility(View.GONE);
		addPendingNotification(getString(R.string.USED_OBJECT_ALETHER, aletherPotionBonus));
		updateCsLabel();
	}

	/**
	 * Back never leaves the window: the fight has to end and backToBook be used.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is consumed, so it never leaves the window.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			addPendingNotification(R.string.MSG_FINISH_FIGHT);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
