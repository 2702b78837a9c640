/*
 * Runs one Lone Wolf combat round by round, using the global LoneWolf state and the fight row
 * stored in MyDataBase under the intent's NUM_PULSANTE value. onCreate builds the player's combat
 * skill from arts, weapons, special objects and Alether, reads the enemy's stats and flags,
 * computes the combat ratio and wires the buttons. Each round goes through singleRound, which
 * looks up damage in the Damages tables, applies a venom rule to every hit on Lone Wolf, updates
 * the shared resistance fields and flags, then posts messages that uiUpdater turns into a result
 * row and, at the end, a closing dialog. "Fight to death" repeats singleRound on an AsyncTask
 * thread, so rounds change fields off the UI thread while every view change goes through the
 * Handler. The outcome goes back to the caller through setResult: RIS_COMB 10 for a loss, 11 for a
 * win and 13 for an escape survived.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai.book03;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;
import com.TeltaTo.LoneWolfBiblio.classes.DB.MyDataBase;
import com.TeltaTo.LoneWolfBiblio.classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.classes.UI.LWTxtTextView;

import java.util.Random;

/**
 * Combat screen; the fields below are written by the round logic (possibly on the Fighter thread)
 * and read by the Handler on the UI thread.
 */
public class JavekCombatWindow extends SimpleActionBarActivity {

	/**
	 * These three are read from the static LoneWolf state when the activity object is built,
	 * before onCreate; LWStartingRes stays fixed as the baseline for measuring how much resistance
	 * the fight cost.
	 */
	private int LWStartingRes = LoneWolf.getActualRes();
	private int LWMaxRes = LoneWolf.getMaxRes();
	private int LWComb = LoneWolf.getComb();
	/**
	 * Enemy resistance, loaded from the Monster_Res column and lowered each round by adding the
	 * (negative) enemy damage.
	 */
	private int enemyRes;
	/**
	 * Lone Wolf's resistance inside this fight, kept in step with LoneWolf.modifyActualRes so both
	 * show the same losses.
	 */
	private int currentLWRes;
	/**
	 * LWComb minus the enemy's Monster_Comb, computed once in onCreate and used for every round's
	 * table lookup.
	 */
	private int combatRatio;
	LinearLayout combatLay;
	int lsBonusComb = 0;
	int lsObjBonusComb = 0;
	boolean enemyPLActive = false;
	boolean enemyHasMindForce = false;
	boolean lsPLActive = false;
	boolean weaponAbility = false;
	/**
	 * Static so the static Damages class can read them; onCreate sets them from the fight row
	 * before any round runs.
	 */
	static boolean enemySensSommerswerd = false;
	static boolean enemyTakesDoubleDamage = false;
	/**
	 * Number of opening rounds in which table damage to Lone Wolf is skipped; at the default -1
	 * every round counts, since numRounds is at least 1 when a round runs.
	 */
	int enemyParalyzedRounds = -1;
	int numRounds = 0;
	int maxNumRounds = 0;
	/**
	 * Round count after which the escape button gets enabled; 0 from the fight row means this code
	 * never enables it.
	 */
	int escapeNumRounds;
	/**
	 * Codes in Message.what telling the Handler which action to take; they must stay distinct from
	 * each other.
	 */
	int UPDATE_UI = 275;
	int TOAST_HARMLESS_ATTACK = 0x201;
	int TOAST_VENOM_ATTACK = 0x203;
	/**
	 * Created with the no-argument constructor on the thread that builds the activity, so it
	 * handles messages on the UI thread even when Fighter sends them from its worker thread.
	 */
	Handler uiUpdater = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == TOAST_HARMLESS_ATTACK) {
				Toast.makeText(getApplicationContext(),
						R.string.FIGHT_JAVEK_ATTACK_HARMLESS, Toast.LENGTH_SHORT)
						.show();
			}
			if (msg.what == TOAST_VENOM_ATTACK) {
				Toast.makeText(getApplicationContext(),
						R.string.FIGHT_JAVEK_ATTACK_POISON, Toast.LENGTH_SHORT)
						.show();
			}
			if (msg.what == UPDATE_UI) {
				// Each UPDATE_UI message appends one row: Lone Wolf's resistance on the left, the
				// round's numbers in the wide middle cell (weight 80 against 10 and 10), enemy
				// resistance on the right.
				LinearLayout tmpLay = new LinearLayout(JavekCombatWindow.this);
				tmpLay.setOrientation(LinearLayout.HORIZONTAL);

				// TextView LWValue
				LWTxtTextView lw = new LWTxtTextView(JavekCombatWindow.this);
				lw.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						10));
				lw.setGravity(Gravity.LEFT);
				lw.setText(String.valueOf(currentLWRes));
				lw.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				lw.setPadding(5, 5, 5, 5);

				// TextView EnemyValue
				LWTxtTextView enemy = new LWTxtTextView(JavekCombatWindow.this);
				enemy.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						10));
				enemy.setText(String.valueOf(enemyRes));
				enemy.setGravity(Gravity.RIGHT);
				enemy.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				enemy.setPadding(5, 5, 5, 5);

				// TextView Random numbers
				LWTxtTextView tDestiny = new LWTxtTextView(JavekCombatWindow.this);
				tDestiny.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						80));
				// arg1 is the round's number and arg2 the venom number, or -1 when Lone Wolf took
				// no hit; for example arg1 7 and arg2 3 shows "7 (3)", and arg2 -1 shows "7 (-)".
				if (msg.arg2 == -1) {
					tDestiny.setText(msg.arg1 + " (-)");
				} else {
					tDestiny.setText(msg.arg1 + " (" + msg.arg2 + ")");
				}
				tDestiny.setGravity(Gravity.CENTER);
				tDestiny.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                tDestiny.setPadding(5, 5, 5, 5);

				tmpLay.addView(lw);
				tmpLay.addView(tDestiny);
				tmpLay.addView(enemy);

				combatLay.addView(tmpLay);

				// Death is checked before the enemy's, so if both fall in the same round the fight
				// counts as lost.
				if (LWIsDead) {
					new AlertDialog.Builder(JavekCombatWindow.this)
							.setIcon(R.drawable.icon)
							.setTitle(
									getResources().getString(
											R.string.FIGHT_LOST_TTL))
							.setMessage(
									getResources().getString(
											R.string.FIGHT_LOST_JAVEK_MSG))
							.setCancelable(false)
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										// The dialog cannot be cancelled, so only OK leads on: it
										// hides the three fight buttons and makes backToBook the
										// only way out, returning RIS_COMB 10 with the caller's
										// NUM_PULSANTE echoed back.
										public void onClick(
												DialogInterface dialog, int id) {
											findViewById(R.id.oneRound)
													.setVisibility(View.GONE);
											findViewById(R.id.escapeFight)
													.setVisibility(View.GONE);
											findViewById(R.id.fightToDeath)
													.setVisibility(View.GONE);
											findViewById(R.id.backToBook)
													.setVisibility(View.VISIBLE);
											findViewById(R.id.backToBook)
													.setOnClickListener(
															new View.OnClickListener() {
																public void onClick(
																		View v) {
																	Intent returnValue = new Intent();
																	returnValue
																			.putExtra(
																					"RIS_COMB",
																					10);
																	returnValue
																			.putExtra(
																					"NUM_PULSANTE",
																					getIntent()
																							.getIntExtra(
																									"NUM_PULSANTE",
																									-1));
																	setResult(
																			RESULT_OK,
																			returnValue);
																	finish();
																}
															});
										}
									}).show();
					// Marks the global playing state with the "LIVELLO_MORTE" level right after
					// the loss dialog is shown.
					LoneWolf.setPlayingLevel("LIVELLO_MORTE");
				}// END lwIsDEad
				else if (enemyIsDead) {
					// A drunk Alether potion lasts one fight: winning consumes whichever of the
					// two was drunk.
					if (LoneWolf.didDrinkAlether()) {
						LoneWolf.usedAlether();
					}
					
					if (LoneWolf.didDrinkDistAlether()) {
						LoneWolf.usedDistAlether();
					}
					
					// messaggio finale
					AlertDialog.Builder msg1 = new AlertDialog.Builder(
							JavekCombatWindow.this)
							.setIcon(R.drawable.icon)
							.setCancelable(false)
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										// Same exit sequence as the loss case, but backToBook
										// returns RIS_COMB 11.
										public void onClick(
												DialogInterface dialog, int id) {
											findViewById(R.id.oneRound)
													.setVisibility(View.GONE);
											findViewById(R.id.escapeFight)
													.setVisibility(View.GONE);
											findViewById(R.id.fightToDeath)
													.setVisibility(View.GONE);
											findViewById(R.id.backToBook)
													.setVisibility(View.VISIBLE);
											findViewById(R.id.backToBook)
													.setOnClickListener(
															new View.OnClickListener() {
																public void onClick(
																		View v) {
																	Intent returnValue = new Intent();
																	returnValue
																			.putExtra(
																					"RIS_COMB",
																					11);
																	returnValue
																			.putExtra(
																					"NUM_PULSANTE",
																					getIntent()
																							.getIntExtra(
																									"NUM_PULSANTE",
																									-1));
																	setResult(
																			RESULT_OK,
																			returnValue);
																	finish();
																}
															});
										}
									});
					// Picks the victory text from resistance lost, using integer division of the
					// max: with max 30 the limits are 5 and 10, so losing 4 gives WON1, losing 7
					// gives WON2 and losing 12 gives WON3.
					if ((Math.abs(LWStartingRes - currentLWRes)) < ((LoneWolf
							.getMaxRes() / 6) * 1)) {
						msg1.setTitle(
								getResources().getString(
										R.string.FIGHT_WON1_TTL)).setMessage(
								getResources().getString(
										R.string.FIGHT_WON1_MSG));
					} else if ((Math.abs(LWStartingRes - currentLWRes)) < ((LoneWolf
							.getMaxRes() / 3) * 1)) {
						msg1.setTitle(
								getResources().getString(
										R.string.FIGHT_WON2_TTL)).setMessage(
								getResources().getString(
										R.string.FIGHT_WON2_MSG));
					} else {
						msg1.setTitle(
								getResources().getString(
										R.string.FIGHT_WON3_TTL)).setMessage(
								getResources().getString(
										R.string.FIGHT_WON3_MSG));
					}
					msg1.show();
				}// END enemyIsDead
				// Checked after every round row, so the escape button turns on from round
				// escapeNumRounds onward.
				if (escapeNumRounds != 0 && numRounds >= escapeNumRounds) {
					findViewById(R.id.escapeFight).setEnabled(true);
				}

			}// END UI UPDATE

		}// END HandleMessage
	};// END Handler

	boolean LWIsDead = false;
	boolean enemyIsDead = false;
	Random rnds = new Random();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Layout, background and home-up setting are assigned before super.onCreate; views are
		// looked up only after it returns.
		selectResLayout = R.layout.b_combat_window;
		selectResBackground = R.drawable.combat_window;
		setDisplayHomeAsUpEnabled = false;
		super.onCreate(savedInstanceState);

		combatLay = (LinearLayout) findViewById(R.id.container);
		// Each art is paired with a weapon (some also accept special object 39, the Sommerswerd);
		// matching any pair sets the same flag, so the bonus is +2 once however many pairs match.
		if (LoneWolf.hasArt(16) && LoneWolf.hasWeapon(31))
			weaponAbility = true;
		if (LoneWolf.hasArt(17) && LoneWolf.hasWeapon(2))
			weaponAbility = true;
		if (LoneWolf.hasArt(13)
				&& (LoneWolf.hasWeapon(9) || LoneWolf
						.hasSpecialObject(39))) // o Sommer
			weaponAbility = true;
		if (LoneWolf.hasArt(11)
				&& (LoneWolf.hasWeapon(13) || LoneWolf
						.hasSpecialObject(35)))
			weaponAbility = true;
		if (LoneWolf.hasArt(14) && LoneWolf.hasWeapon(15))
			weaponAbility = true;
		if (LoneWolf.hasArt(12) && LoneWolf.hasWeapon(16))
			weaponAbility = true;
		if (LoneWolf.hasArt(10) && LoneWolf.hasWeapon(21))
			weaponAbility = true;
		if (LoneWolf.hasArt(15) && (LoneWolf.hasWeapon(23)||LoneWolf.hasSpecialObject(39))) // o Sommer
			weaponAbility = true;
		if (LoneWolf.hasArt(18)
				&& (LoneWolf.hasWeapon(30) || LoneWolf
						.hasSpecialObject(39))) // o Sommer
			weaponAbility = true;
		if (weaponAbility == true)
			LWComb += 2;
		// Fixed item bonuses: +2 for object 64, +2 for object 42 and +8 for object 39.
		if (LoneWolf.hasSpecialObject(64))
			// Elmo
			LWComb += 2;
		if (LoneWolf.hasSpecialObject(42))
			// scudo
			LWComb += 2;
		if (LoneWolf.hasSpecialObject(39))
			// Sommerswerd
			LWComb += 8;
		// The distilled potion takes precedence: +4 if it was drunk, otherwise +2 for ordinary
		// Alether, never both.
		if (LoneWolf.didDrinkDistAlether()){
			LWComb += 4;
		}
		 else if (LoneWolf.didDrinkAlether()){
			LWComb += 2;
		}
		// Fighting with an empty weapons string costs 4 points, unless special object 35 or 39 is
		// held.
		if (LoneWolf.getWeaponsString().equalsIgnoreCase("")
				&& !LoneWolf.hasSpecialObject(35)
				&& !LoneWolf.hasSpecialObject(39) // Sommer
		){
			LWComb -= 4;
		}
		
		// Trovare il combattimento nel DB
		MyDataBase mioDB = new MyDataBase(getApplicationContext(), "", null, 1);
		if (mioDB != null) {
			// The fight row is chosen by the NUM_PULSANTE extra (default -1); without a row the
			// stats stay unloaded and no ratio or enemy data is shown.
			Cursor combattimento = mioDB.extractFight(getIntent()
					.getIntExtra("NUM_PULSANTE", -1));
			if (combattimento != null && combattimento.getCount() > 0) {
				enemyRes = combattimento.getInt(combattimento
						.getColumnIndex("Monster_Res"));
				lsBonusComb = combattimento.getInt(combattimento
						.getColumnIndex("LSBonusComb"));
				// The enemy's special code 7 costs Lone Wolf 2 points (applied below), unless he
				// has art 6.
				enemyPLActive = combattimento.getInt(combattimento
						.getColumnIndex("EnemySpecial")) == 7
						&& !LoneWolf.hasArt(6);
				// A null Mindforce column means no mind attack; "X" in any case enables the
				// 2-point loss per round in singleRound.
				enemyHasMindForce = combattimento.getString(
						combattimento.getColumnIndex("Mindforce")) != null ? combattimento
						.getString(combattimento.getColumnIndex("Mindforce"))
						.equalsIgnoreCase("X") : false;
				// With art 7 Lone Wolf gets +2 unless the fight row marks LSNoPsicoLaser with an
				// uppercase "X" (this check is case-sensitive, unlike the others).
				if (LoneWolf.hasArt(7)) { // Se LW ha Disciplina PL
					if (combattimento.getString(
							combattimento.getColumnIndex("LSNoPsicoLaser"))
							!= null
							&& combattimento.getString(
									combattimento.getColumnIndex("LSNoPsicoLaser"))
									.equals("X")) {
						lsPLActive = false;
					}
					else {
						LWComb += 2;
						lsPLActive = true;
					}
				}
				// "X" makes the enemy take double damage when Lone Wolf holds object 39;
				// EnemyDannoDoppio doubles it in all cases (see getEnemyDamages).
				enemySensSommerswerd = combattimento.getString(
						combattimento.getColumnIndex("Sommerswerd"))!=null ? 
						combattimento.getString(
								combattimento.getColumnIndex("Sommerswerd")).equalsIgnoreCase("X") : false;
						
				enemyTakesDoubleDamage = combattimento.getString(
						combattimento.getColumnIndex("EnemyDannoDoppio"))!=null ? 
						combattimento.getString(
								combattimento.getColumnIndex("EnemyDannoDoppio")).equalsIgnoreCase("X") : false;
				maxNumRounds = combattimento.getInt(combattimento
						.getColumnIndex("Max_Duration"));
				// Stored in fields so the round logic and the Handler can apply paralysis, the
				// escape threshold and the extra object bonus.
				enemyParalyzedRounds = combattimento.getInt(combattimento
						.getColumnIndex("EnemyParalyzed"));
				escapeNumRounds = combattimento.getInt(combattimento
						.getColumnIndex("Fuga"));
				// The object bonus applies only when the row names an object (non-zero id) and
				// Lone Wolf owns it; it may be negative.
				if (combattimento.getInt(combattimento
						.getColumnIndex("LSObjectForBonus")) != 0) {
					if (LoneWolf.hasObject(combattimento.getInt(combattimento
							.getColumnIndex("LSObjectForBonus")))) {
						lsObjBonusComb = combattimento.getInt(combattimento
								.getColumnIndex("LSBonusCombObject"));
					}
				}
				// fine raccolta dati

				// ***************IMPOSTAZIONI COMBATTIMENTO*************
				currentLWRes = LWStartingRes;

				// Bonus combattimento
				LWComb += lsBonusComb + lsObjBonusComb;
				// All bonuses are in LWComb by now, so the ratio below uses the final value; for
				// example LWComb 18 against Monster_Comb 15 gives ratio 3.
				if (enemyPLActive) {
					LWComb -= 2;
				}

				// calcolo rapporto di combattimento
				combatRatio = LWComb
						- combattimento.getInt(combattimento
								.getColumnIndex("Monster_Comb"));
				((TextView) findViewById(R.id.CombatRatio))
						.setText(String.valueOf(combatRatio));

				// Mostrare i dati di Lone Wolf
				((TextView) findViewById(R.id.LWDescription)).setText(getResources().getString(
								R.string.COMB)
								+ ": "
								+ LWComb
								+ "\n"
								+ getResources().getString(R.string.RES)
								+ ":\n" + LWStartingRes + " / " + LWMaxRes);
				// Mostrare i dati del nemico
				((TextView) findViewById(R.id.EnemyName)).setText(combattimento
						.getString(
								combattimento.getColumnIndex("Monster_Name"))
						.replace(" + ", " +\n"));
				((TextView) findViewById(R.id.EnemyDescription))
						.setText(getResources().getString(R.string.COMB)
								+ ": "
								+ combattimento.getInt(combattimento
										.getColumnIndex("Monster_Comb"))
								+ "\n"
								+ getResources().getString(R.string.RES)
								+ ": "
								+ combattimento.getInt(combattimento
										.getColumnIndex("Monster_Res")));

				// The cursor is closed only in the branch that got a row; the database is closed
				// in both cases.
				combattimento.close();
			}// fine if combattimento!=null
			mioDB.close();
		}

		// Clicking Lone Wolf display would display the bonuses received from
		// combat
		findViewById(R.id.LWDescription).setOnClickListener(
				new View.OnClickListener() {
					// Rebuilds the bonus breakdown from the same flags and objects used in
					// onCreate, starting from the unmodified LoneWolf.getComb(), and shows it as a
					// toast.
					public void onClick(View v) {
						String testo = getResources().getString(R.string.COMB)
								+ ": " + LoneWolf.getComb();
						if (lsPLActive) {
							testo = testo
									+ " +2 ("
									+ getResources().getString(
											R.string.ARTE_PSICOLASER) + ") ";
						}
						if (weaponAbility) {
							testo = testo
									+ " +2 ("
									+ getResources().getString(
											R.string.ARTE_SCHERMA) + ") ";
						}
						if (LoneWolf.hasSpecialObject(42)) {
							testo = testo
									+ " +2 ("
									+ getResources().getString(
											R.string.OBJ_SCUDO) + ") ";
						}
						if (LoneWolf.hasSpecialObject(64)) {
							testo = testo
									+ " +2 ("
									+ getResources().getString(
											R.string.OBJ_ELMO_ARGENTO) + ") ";
						}
						if (LoneWolf.hasSpecialObject(39)) {
							testo = testo
									+ " +8 ("
									+ getResources().getString(
											R.string.OBJ_SOMMERSWERD) + ") ";
						}
						if (LoneWolf.didDrinkDistAlether()) {
							testo = testo
									+ " +4 ("
									+ getResources().getString(
											R.string.OBJ_DIST_ALETHER_BEVUTO)
									+ ") ";
						}else if (LoneWolf.didDrinkAlether()) {
							testo = testo
									+ " +2 ("
									+ getResources().getString(
											R.string.OBJ_ALETHER_BEVUTO)
									+ ") ";
						}
						// Signed bonuses are split into two branches so a positive value gets a
						// "+" and a negative one keeps its own minus sign.
						if (lsBonusComb > 0) {
							testo = testo
									+ " +"
									+ lsBonusComb
									+ " ("
									+ getResources().getString(
											R.string.CIRCUMSTANCE) + ") ";
						}
						if (lsBonusComb < 0) {
							testo = testo
									+ " "
									+ lsBonusComb
									+ " ("
									+ getResources().getString(
											R.string.CIRCUMSTANCE) + ") ";
						}
						if (enemyPLActive) {
							testo = testo
									+ " -2 ("
									+ getResources().getString(
											R.string.ENEMY_PL) + ") ";
						}
						// calcolare il bonus dato dagli oggetti posseduti
						if (lsObjBonusComb > 0) {
							testo = testo
									+ " +"
									+ lsObjBonusComb
									+ " ("
									+ getResources().getString(
											R.string.OBJ_POSSEDUTO) + ") ";
						}
						if (lsObjBonusComb < 0) {
							testo = testo
									+ " "
									+ lsObjBonusComb
									+ " ("
									+ getResources().getString(
											R.string.OBJ_POSSEDUTO) + ") ";
						}
						// Here the penalty line depends only on the empty weapons string.
						if (LoneWolf.getWeaponsString().equalsIgnoreCase("")) {
							testo = testo
									+ " -4 ("
									+ getResources().getString(
											R.string.FGT_UNARMED) + ") ";
						}
						Toast.makeText(getApplicationContext(), testo,
								Toast.LENGTH_SHORT).show();
					}
				});

		// ***************Two Buttons for fight and a button to xit********
		findViewById(R.id.oneRound).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The counter is raised before the round so singleRound sees 1-based round numbers
				// in its paralysis check.
				numRounds += 1;
				singleRound(false);
			}
		});

		findViewById(R.id.fightToDeath).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Runs whole rounds on a background thread until someone falls; the UI is
						// updated only through uiUpdater messages.
						new Fighter().execute((Object) null);

					}
				});

		findViewById(R.id.escapeFight).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Escaping plays one last round in which the enemy takes no damage but
						// Lone Wolf still can.
						numRounds += 1;
						singleRound(true);
						// Fleeing also ends the fight, so a drunk Alether potion is used up here
						// as well.
						if (LoneWolf.didDrinkAlether()) {
							LoneWolf.usedAlether();
						}
						
						if (LoneWolf.didDrinkDistAlether()) {
							LoneWolf.usedDistAlether();
						}
						
						AlertDialog.Builder builder1 = new AlertDialog.Builder(
								v.getContext())
								.setIcon(R.drawable.icon)
								.setTitle(
										getResources().getString(
												R.string.FIGHT_ESC_TTL))
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												findViewById(R.id.oneRound)
														.setVisibility(
																View.GONE);
												findViewById(R.id.escapeFight)
														.setVisibility(
																View.GONE);
												findViewById(R.id.fightToDeath)
														.setVisibility(
																View.GONE);
												findViewById(R.id.backToBook)
														.setVisibility(
																View.VISIBLE);
												findViewById(R.id.backToBook)
														.setOnClickListener(
																new View.OnClickListener() {
																	public void onClick(
																			View v) {
																		Intent returnValue = new Intent();
																		// Survival is judged from both the local flag and
																		// the global LoneWolf state; a survivor returns 13,
																		// otherwise 10.
																		if (!LWIsDead && !LoneWolf
																				.isDead()) {
																			returnValue
																					.putExtra(
																							"RIS_COMB",
																							13);
																		} else {
																			returnValue
																					.putExtra(
																							"RIS_COMB",
																							10);
																		}
																		returnValue
																				.putExtra(
																						"NUM_PULSANTE",
																						getIntent()
																								.getIntExtra(
																										"NUM_PULSANTE",
																										-1));
																		setResult(
																				RESULT_OK,
																				returnValue);
																		finish();
																	}
																});

											}
										}).setCancelable(false);

						// The message shown matches the RIS_COMB value that backToBook will
						// return.
						if (!LWIsDead && !LoneWolf.isDead()) {
							builder1.setMessage(
									getResources().getString(
											R.string.FIGHT_ESC_LIVE_MSG))
									.show();
						} else {
							builder1.setMessage(
									getResources().getString(
											R.string.FIGHT_LOST_JAVEK_MSG))
									.show();
						}
					}
				});

	}// END ONCREATE

	public void singleRound(boolean escaping) {
		// The number is always 0 to 9, built from three draws; for example draws 3, 4 and 5 give
		// (12 + 5) % 10 = 7.
		int tDestinyNumber = (rnds.nextInt(10) * rnds.nextInt(10) + rnds
				.nextInt(10)) % 10;
		int javekTDestinyNumber = -1;
		// Both damages come from the same number and ratio, so one draw decides the whole round.
		int LWDamage = Damages.getLWDamages(combatRatio, tDestinyNumber);
		int enemyDamage = Damages.getEnemyDamages(combatRatio, tDestinyNumber);
		// Any hit on Lone Wolf, M included, is replaced by a venom check: a second draw of 0 to 8
		// makes it harmless, only 9 kills him outright, so each hit has a 1 in 10 chance of being
		// fatal.
		if (LWDamage < 0) {// Se il nemico colpisce, un secondo numero decide se il veleno è letale
			javekTDestinyNumber = rnds.nextInt(10);
			if (javekTDestinyNumber < 9) {
				LWDamage = 0;
				uiUpdater.sendEmptyMessage(TOAST_HARMLESS_ATTACK);
			} else {
				LWIsDead = true;
				uiUpdater.sendEmptyMessage(TOAST_VENOM_ATTACK);
			}
		}

		// While escaping the enemy's resistance is left untouched.
		if (!escaping) {
			enemyRes += enemyDamage;
		}

		// Se il nemico è paralizzato Lone Wolf non subisce danni
		if (numRounds > enemyParalyzedRounds) {
			// Table damage counts only after the paralysed rounds: with EnemyParalyzed 2, rounds 1
			// and 2 cost nothing and round 3 does.
			currentLWRes += LWDamage;
			LoneWolf.modifyActualRes(LWDamage);
		}

		// The mind attack costs 2 every round, even during paralysis or an escape, unless Lone
		// Wolf has art 6.
		if (enemyHasMindForce && !LoneWolf.hasArt(6)) {
			currentLWRes += -2;
			LoneWolf.modifyActualRes(-2);
		}
		// Resistance at or below zero ends the fight even when no M was rolled.
		if (currentLWRes <= 0) {
			LWIsDead = true;
		}
		if (enemyRes <= 0) {
			enemyIsDead = true;
		}
		// M is the instant-kill marker; doubled by getEnemyDamages it becomes -254 and no longer
		// equals M, so that kill comes through the enemyRes <= 0 check instead.
		if (LWDamage == Damages.M)
			LWIsDead = true;
		// The UI message is sent only after all flags are set, so the Handler sees this round's
		// final outcome when it decides on a closing dialog.
		if (enemyDamage == Damages.M)
			enemyIsDead = true;

		// Aggiornare i dati e il layout
		uiUpdater.sendMessage(uiUpdater.obtainMessage(UPDATE_UI,
				tDestinyNumber, javekTDestinyNumber));

	}

	// Gestire la pressione del pulsante indietro
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for every key consumes all key presses, so Back never leaves the screen;
		// it only shows a toast telling the player to finish the fight.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.MSG_FINISH_FIGHT),
					Toast.LENGTH_SHORT).show();
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds nothing beyond the base class menu.
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Combat result tables; both lookups clamp the ratio in the same way and index by the round's
	 * number.
	 */
	static class Damages {
		/**
		 * Marker value in the tables meaning the side is killed outright, whatever its resistance.
		 */
		private static final int M = -127;
		/**
		 * Indexed as [side][number 0-9][ratio + 11]: side 0 is Lone Wolf's loss, side 1 the
		 * enemy's, each with 10 rows of 23 columns for ratios -11 to 11.
		 */
		private static int[][][] lwDamages = {
				// Lone Wolf's damages
				{ { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
						0, 0, 0 },
						{ M, M, M, -8, -8, -6, -6, -6, -6, -5, -5, -5, -5, -5, -4, -4,
						-4, -4, -4, -4, -3, -3, -3 },
						{ M, -8, -8, -7, -7, -6, -6, -5, -5, -5, -5, -4, -4, -4,
								-3, -3, -3, -3, -3, -3, -3, -3, -2 },
						{ -8, -7, -7, -6, -6, -5, -5, -5, -5, -4, -4, -4, -3,
								-3, -3, -3, -3, -3, -2, -2, -2, -2, -2 },
						{ -8, -7, -7, -6, -6, -5, -5, -4, -4, -4, -4, -3, -3,
								-3, -2, -2, -2, -2, -2, -2, -2, -2, -2 },
						{ -7, -6, -6, -5, -5, -4, -4, -4, -4, -3, -3, -2, -2,
								-2, -2, -2, -2, -2, -2, -2, -2, -2, -1 },
						{ -6, -6, -6, -5, -5, -4, -4, -3, -3, -2, -2, -2, -2,
								-2, -2, -2, -1, -1, -1, -1, -1, -1, -1 },
						{ -5, -5, -5, -4, -4, -3, -3, -2, -2, -2, -2, -1, -1,
								-1, -1, -1, 0, 0, 0, 0, 0, 0, 0 },
						{ -4, -4, -4, -3, -3, -2, -2, -1, -1, -1, -1, 0, 0, 0,
								0, 0, 0, 0, 0, 0, 0, 0, 0 },
						{ -3, -3, -3, -2, -2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
								0, 0, 0, 0, 0, 0, 0 } },
				// enemy's damages
				{ { -6, -7, -7, -8, -8, -9, -9, -10, -10, -11, -11, -12, -14,
						-14, -16, -16, -18, -18, M, M, M, M, M },
						{ 0, 0, 0, 0, 0, 0, 0, -1, -1, -2, -2, -3, -4, -4, -5,
								-5, -6, -6, -7, -7, -8, -8, -9 },
						{ 0, 0, 0, 0, 0, -1, -1, -2, -2, -3, -3, -4, -5, -5, -6,
								-6, -7, -7, -8, -8, -9, -9, -10 },
						{ 0, 0, 0, -1, -1, -2, -2, -3, -3, -4, -4, -5, -6, -6,
								-7, -7, -8, -8, -9, -9, -10, -10, -11 },
						{ 0, -1, -1, -2, -2, -3, -3, -4, -4, -5, -5, -6, -7,
								-7, -8, -8, -9, -9, -10, -10, -11, -11, -12 },
						{ -1, -2, -2, -3, -3, -4, -4, -5, -5, -6, -6, -7, -8,
								-8, -9, -9, -10, -10, -11, -11, -12, -12, -14 },
						{ -2, -3, -3, -4, -4, -5, -5, -6, -6, -7, -7, -8, -9,
								-9, -10, -10, -11, -11, -12, -12, -14, -14,
								-16 },
						{ -3, -4, -4, -5, -5, -6, -6, -7, -7, -8, -8, -9, -10,
								-10, -11, -11, -12, -12, -14, -14, -16, -16,
								-18 },
						{ -4, -5, -5, -6, -6, -7, -7, -8, -8, -9, -9, -10, -11,
								-11, -12, -12, -14, -14, -16, -16, -18, -18,
								M },
						{ -5, -6, -6, -7, -7, -8, -8, -9, -9, -10, -10, -11,
								-12, -12, -14, -14, -16, -16, -18, -18, M, M, M } } };

		/*
		 * tDestinyNumber Combat Ratio
		 */
		public static int getLWDamages(int combatRatio, int tDestinyNumber) {
			// Il rapporto di combattimento è limitato tra -11 e 11
			if (combatRatio < -11) {
				combatRatio = -11;
			}
			if (combatRatio > 11) {
				combatRatio = 11;
			}

			// Shifts the clamped ratio to a 0-based column: ratio -3 gives column 8, so number 1
			// reads lwDamages[0][1][8] = -6.
			combatRatio = combatRatio + 11;
			// Row 0 of Lone Wolf's table is all zeros, so a 0 never hurts him.
			return lwDamages[0][tDestinyNumber][combatRatio];
		}

		public static int getEnemyDamages(int combatRatio, int tDestinyNumber) {
			// Il rapporto di combattimento è limitato tra -11 e 11
			if (combatRatio < -11) {
				combatRatio = -11;
			}
			if (combatRatio > 11) {
				combatRatio = 11;
			}
			combatRatio = combatRatio + 11;

			int multi = 1;
			// Double damage applies when the enemy is marked sensitive and Lone Wolf holds object
			// 39, or when the fight row forces it.
			if ((enemySensSommerswerd && LoneWolf.hasSpecialObject(39))
					|| enemyTakesDoubleDamage) {
				multi = 2;
			}
			// Same row and column as for Lone Wolf but in the enemy's table, scaled: number 1 at
			// ratio -3 reads -1, doubled to -2.
			int danni = (lwDamages[1][tDestinyNumber][combatRatio] * multi);
			return danni;
		}

	}

	/**
	 * Worker for "fight to death"; it shares the activity's fields and Handler, and only posts
	 * messages rather than touching views.
	 */
	private class Fighter extends AsyncTask<Object, Object, Object> {
		@Override
		protected Object doInBackground(Object... params) {			
			// A do-while so at least one round is played; the loop stops as soon as either
			// resistance reaches zero or either death flag is set.
			do {
				numRounds += 1;
				singleRound(false);
				try {
					// The 350 ms pause spaces the rows out on screen; an interruption is only
					// printed and the loop goes on.
					Thread.sleep(350);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} while (currentLWRes > 0 && enemyRes > 0 && !LWIsDead && !enemyIsDead);

			return null;
		}
	}
}
