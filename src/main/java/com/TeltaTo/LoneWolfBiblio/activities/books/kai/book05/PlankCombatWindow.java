/*
 * Runs a turn-by-turn fight on a plank. onCreate reads the fight row chosen by the NUM_PULSANTE
 * extra, derives Lone Wolf's combat skill and the combat ratio, and wires the buttons. Each call
 * to singleRound rolls a number from 0 to 9, looks up both sides' losses in the Damages table,
 * applies paralysis, Mindforce, bonus damage and drowning, and posts UPDATE_UI to uiUpdater. The
 * handler recomputes the ratio, appends a log row, checks the end rules in a fixed order and shows
 * a dialog whose back-to-book button returns RIS_COMB and NUM_PULSANTE. Fighter repeats rounds on
 * a background thread, and the activity's fields are the state all these paths share.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai.book05;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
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
 * Reports back through setResult: every path that calls finish puts a RIS_COMB code and the
 * caller's NUM_PULSANTE in the result Intent. The back key is swallowed in onKeyDown, so the fight
 * ends only through the back-to-book button that the end dialogs reveal.
 */
public class PlankCombatWindow extends SimpleActionBarActivity {

    /**
     * Container that receives one horizontal row per round from uiUpdater, so the fight log grows
     * by one line each time a round is played.
     */
    LinearLayout combatLay;
    /**
     * Lone Wolf's effective skill minus the enemy's, set in onCreate and recomputed by uiUpdater
     * after each round; Damages turns it into a table column. Example: LWComb 18, lsBonusComb 2,
     * enemyComb 15 give 5.
     */
    private int combatRatio;
    // Lone wolf/enemy resolution
    private int enemyRes, currentLWRes;
    /**
     * These initializers run when the activity object is built, before onCreate, so LWStartingRes
     * holds Lone Wolf's endurance as the fight opens. It seeds currentLWRes, sets the win-dialog
     * thresholds and the half-endurance revival.
     */
    private int LWStartingRes = LoneWolf.getActualRes(), LWMaxRes = LoneWolf.getMaxRes();
    // Lone Wolf: combat skill,
    private int LWComb = LoneWolf.getComb();
    // combat skill bonuses from circumstances and objects, and rounds the circumstance bonus lasts
    int lsBonusComb = 0, lsObjBonusComb = 0, lsRoundsBonusComb = 0;
    /**
     * Enemy display data copied from the fight row; enemyStartingRes is only shown in the header,
     * while enemyRes is the value that rounds reduce.
     */
    String enemyName = "";
    int enemyStartingRes = 0;
    int enemyComb = 0;

    /**
     * Filled from the EnemySpecial and Mindforce columns in onCreate. The three EnemySpecial flags
     * stay false whenever Lone Wolf has art 6, and when true they take 2, 3 or 4 points off LWComb
     * and add a matching note to the tooltip.
     */
    boolean enemyPLActive = false, enemyPLActiveX4 = false, enemyPLActiveX3 = false,
            enemyHasMindForce = false, enemyHasHalfMindForce = false;
    /**
     * When Lone Wolf has art 7, onCreate sets at most one of these from the LSNoPsicoLaser column;
     * without art 7 all stay false. The tooltip maps them to getBaseCombDescription 3, 0 and 2,
     * falling back to 1 when none is set.
     */
    boolean lsPLActive = false, lsHalfPLActive = false, lsDoublePLActive = false;

    boolean weaponAbility = false;

    // variables for vampirism and other "lowering enemy resolution" capabilities
    // 0 = no effect
    // > 0 = enemy loses this much resolution each turn
    int lwBonusDamagePerRound = 0;

    // combats that end as soon as Lone Wolf is wounded
    boolean isFirstLWBlood = false;
    // gets set when Lone Wolf is wounded in such a combat
    boolean lwWasWounded = false;

    // variables to keep track of single-round rules
    boolean isSingleCombatRound = false;

    // if set, Lone Wolf survives a lost combat with half of his starting endurance
    boolean lwSurvivesAlways = false;

    // variable to keep track if Lone Wolf is able to surrender or not
    boolean lwcanSurrender= false;
    // rounds within which a victory counts as a fast one
    int roundsFastSlowFight = 0;
    // rounds after which Lone Wolf starts drowning and loses endurance each round
    int roundsUnderWater = -1;

    /**
     * Stays -1 until a round is fought under the single-round rule; singleRound then stores 35, 36
     * or 37 and the single-round dialog sends it back as RIS_COMB.
     */
    int singleRoundResult = -1;
    // variables to keep track of paralysis
    int enemyParalyzedRounds = -1;
    // variables to keep track of rounds, for FAST_SLOW_COMBAT option
    int numRounds = 0;
    /**
     * Round cap read from Max_Duration; 0 means no cap, both for the Fighter loop condition and
     * for the handler's time-out branch.
     */
    int maxNumRounds = 0;

    // fallen down condition for combats on top of a plank
    boolean lwFallDown = false;
    // variables for escape options
    int escapeNumRounds;

    /**
     * Order matters here: extras are read first, then the fight row, because the row's values
     * combine with the extras and with Lone Wolf's arts, objects and flags to build LWComb,
     * combatRatio and the header texts. Button listeners are registered last and read the fields
     * this method has set.
     */
    public void onCreate(Bundle savedInstanceState) {

        // Layout, background and up-button settings are assigned before super.onCreate is called;
        // the container and all buttons are looked up after it.
        selectResLayout = R.layout.b_combat_window;
        selectResBackground = R.drawable.combat_window;
        setDisplayHomeAsUpEnabled =false;
        super.onCreate(savedInstanceState);
        combatLay = (LinearLayout) findViewById(R.id.container);

        // Each flag defaults to false when the caller omits it. lwWasWounded is cleared so a new
        // fight never starts as already wounded.
        lwcanSurrender = this.getIntent().getBooleanExtra("LW_CAN_SURRENDER",false);
        lwSurvivesAlways = this.getIntent().getBooleanExtra("LW_WILL_ALWAYS_SURVIVE",false);
        isFirstLWBlood = this.getIntent().getBooleanExtra("IS_FIRST_LW_BLOOD", false);
        lwWasWounded = false;

        isSingleCombatRound = this.getIntent().getBooleanExtra("IS_SINGLE_COMBAT_ROUND", false);

        // The default of -1 turns drowning off, because both singleRound and the handler apply it
        // only when the value is above 0.
        roundsUnderWater = this.getIntent().getIntExtra("UNDERWATER_MAX_ROUNDS", -1);

        // Base skill for the common case; the art 7 block may replace it with another getBaseComb
        // argument before the object bonus and enemy modifiers are applied.
        LWComb = LoneWolf.getBaseComb(0);

        // Riempimento info iniziali
        MyDataBase mioDB = new MyDataBase(getApplicationContext(), "", null, 1);
        if (mioDB != null) {
            // NUM_PULSANTE selects the fight row and is echoed back unchanged in every result
            // Intent; -1 is used when the extra is missing.
            Cursor combattimento = mioDB.extractFight(getIntent().getIntExtra("NUM_PULSANTE", -1));
            if (combattimento != null)
                if (combattimento.getCount() > 0) {

                    // enemyRes starts from the same column as enemyStartingRes but is the running
                    // value that rounds and lwBonusDamagePerRound reduce.
                    enemyRes = combattimento.getInt(combattimento.getColumnIndex("Monster_Res"));
                    lsBonusComb = combattimento.getInt(combattimento.getColumnIndex("LSBonusComb"));
                    lsRoundsBonusComb = combattimento.getInt(combattimento.getColumnIndex("LSRoundsBonus"));

                    // Per-section override: in book 5, section 57, with the ElixFight flag set,
                    // the circumstance bonus becomes 2 whatever the LSBonusComb column holds.
                    if (LoneWolf.getPlayingBook() == 5 && LoneWolf.getPlayingLevel().equalsIgnoreCase("57")) {
                        if (LoneWolf.getFlag("ElixFight", false)) {
                            lsBonusComb = 2;
                        }
                    }

                    // Each flag needs a non-null column value equal, ignoring case, to its code.
                    // The EnemySpecial flags also require that Lone Wolf lacks art 6; the
                    // Mindforce flags are checked against art 6 later, in singleRound.
                    this.enemyPLActive = combattimento.getString(combattimento.getColumnIndex("EnemySpecial")) != null && combattimento.getString(combattimento.getColumnIndex("EnemySpecial")).equalsIgnoreCase("7") && !LoneWolf.hasArt(6);
                    this.enemyPLActiveX3 = combattimento.getString(combattimento.getColumnIndex("EnemySpecial")) != null && combattimento.getString(combattimento.getColumnIndex("EnemySpecial")).equalsIgnoreCase("7_3") && !LoneWolf.hasArt(6);
                    this.enemyPLActiveX4 = combattimento.getString(combattimento.getColumnIndex("EnemySpecial")) != null && combattimento.getString(combattimento.getColumnIndex("EnemySpecial")).equalsIgnoreCase("7_4") && !LoneWolf.hasArt(6);
                    this.enemyHasMindForce = combattimento.getString(combattimento.getColumnIndex("Mindforce")) != null && combattimento.getString(combattimento.getColumnIndex("Mindforce")).equalsIgnoreCase("X");
                    this.enemyHasHalfMindForce = combattimento.getString(combattimento.getColumnIndex("Mindforce")) != null && combattimento.getString(combattimento.getColumnIndex("Mindforce")).equalsIgnoreCase("H");

                    // Se si possiede psico laser, salva il flag e la combattività di Lupo Solitario in condizioni base
                    if (LoneWolf.hasArt(7)) {
                        // The LSNoPsicoLaser column picks the getBaseComb argument and the lsPL
                        // flag: D gives 3, X gives 1, H gives 2, and null or any other value gives
                        // 0 with lsPLActive. These tests use equals, so unlike the other columns
                        // the case of the letter matters.
                        if (combattimento.getString(combattimento.getColumnIndex("LSNoPsicoLaser")) != null &&
                                combattimento.getString(combattimento.getColumnIndex("LSNoPsicoLaser")).equals("D")) {
                            lsDoublePLActive = true;
                            lsPLActive = false;
                            lsHalfPLActive = false;
                            LWComb = LoneWolf.getBaseComb(3);
                        } else if (combattimento.getString(combattimento.getColumnIndex("LSNoPsicoLaser")) != null &&
                                combattimento.getString(combattimento.getColumnIndex("LSNoPsicoLaser")).equals("X")) {
                            lsDoublePLActive = false;
                            lsPLActive = false;
                            lsHalfPLActive = false;
                            LWComb = LoneWolf.getBaseComb(1);
                        } else if (combattimento.getString(combattimento.getColumnIndex("LSNoPsicoLaser")) != null &&
                                combattimento.getString(combattimento.getColumnIndex("LSNoPsicoLaser")).equals("H")) {
                            lsDoublePLActive = false;
                            lsPLActive = false;
                            lsHalfPLActive = true;
                            LWComb = LoneWolf.getBaseComb(2);

                        } else {
                            lsDoublePLActive = false;
                            lsPLActive = true;
                            lsHalfPLActive = false;
                            LWComb = LoneWolf.getBaseComb(0);
                        }

                    }

                    // These two are static so that the static Damages class can read them in
                    // getEnemyDamages, where either one can double the enemy's loss.
                    this.enemySensSommerswerd = combattimento.getString(combattimento.getColumnIndex("Sommerswerd")) != null && combattimento.getString(combattimento.getColumnIndex("Sommerswerd")).equalsIgnoreCase("X");
                    this.enemyTakesDoubleDamage = combattimento.getString(combattimento.getColumnIndex("EnemyDannoDoppio")) != null && combattimento.getString(combattimento.getColumnIndex("EnemyDannoDoppio")).equalsIgnoreCase("X");

                    // maxNumRounds caps the fight length; enemyParalyzedRounds is the number of
                    // opening rounds in which Lone Wolf takes no table damage.
                    maxNumRounds = combattimento.getInt(combattimento.getColumnIndex("Max_Duration"));
                    enemyParalyzedRounds = combattimento.getInt(combattimento.getColumnIndex("EnemyParalyzed"));
                    // Book 5, section 334 with the FirstAttackBook4 flag forces two spared rounds,
                    // overriding the EnemyParalyzed column.
                    if (LoneWolf.getPlayingBook() == 5 && LoneWolf.getPlayingLevel().equalsIgnoreCase("334")) {
                        if (LoneWolf.getFlag("FirstAttackBook4", false))
                            enemyParalyzedRounds = 2;
                    }

                    // Round count after which the handler enables the escape button; 0 together
                    // with no surrender hides the whole second button row.
                    escapeNumRounds = combattimento.getInt(combattimento.getColumnIndex("Fuga"));


                    // A nonzero LSObjectForBonus names an object; only if Lone Wolf holds it does
                    // LSBonusCombObject become lsObjBonusComb, which is folded into LWComb for the
                    // whole fight, unlike the expiring lsBonusComb.
                    if (combattimento.getInt(combattimento.getColumnIndex("LSObjectForBonus")) != 0) {
                        if (LoneWolf.hasObject(combattimento.getInt(combattimento.getColumnIndex("LSObjectForBonus"))))
                            lsObjBonusComb = combattimento.getInt(combattimento.getColumnIndex("LSBonusCombObject"));
                    }



                    // The null test on the string form leaves the default 0 for an empty column,
                    // and 0 makes a won fight report 11 instead of 1001 or 1003.
                    if (combattimento.getString(combattimento.getColumnIndex("FastSlow")) != null) {
                        this.roundsFastSlowFight = combattimento.getInt(combattimento.getColumnIndex("FastSlow"));
                    }

                    // An empty column keeps 0, so the enemy then loses nothing extra per round.
                    if(combattimento.getString(combattimento.getColumnIndex("LSBonusDamage")) != null) {
                        this.lwBonusDamagePerRound = combattimento.getInt(combattimento.getColumnIndex("LSBonusDamage"));
                    }

                    // inizializza le variabili
                    currentLWRes = LWStartingRes;
                    // LWComb is built as base skill plus object bonus minus any enemy malus;
                    // lsBonusComb is kept apart so the handler can drop it later. Example: base
                    // 17, object bonus 2 and enemyPLActiveX3 give 16.
                    LWComb += lsObjBonusComb;

                    if (this.enemyPLActive) {
                        LWComb -= 2;
                    }
                    if (this.enemyPLActiveX3) {
                        LWComb -= 3;
                    }

                    if (this.enemyPLActiveX4) {
                        LWComb -= 4;
                    }

                    // cerca le informazioni del nemico
                    this.enemyName = combattimento.getString(combattimento.getColumnIndex("Monster_Name")).replace(" + ", " +\n");
                    this.enemyStartingRes = combattimento.getInt(combattimento.getColumnIndex("Monster_Res"));
                    this.enemyComb = combattimento.getInt(combattimento.getColumnIndex("Monster_Comb"));
                    // The first ratio includes the circumstance bonus. Example: LWComb 16,
                    // lsBonusComb 2, enemyComb 14 give 4, which Damages shifts to column 15.
                    this.combatRatio = LWComb + lsBonusComb - enemyComb;
                    ((TextView) this.findViewById(R.id.CombatRatio)).setText(String.valueOf(this.combatRatio));
                    ((TextView) this.findViewById(R.id.LWDescription)).setText(getResources().getString(R.string.COMB) + ": " + (LWComb + lsBonusComb) + "\n" + getResources().getString(R.string.RES) + ":\n" + LWStartingRes + " / " + LWMaxRes);
                    ((TextView) this.findViewById(R.id.EnemyName)).setText(this.enemyName);
                    ((TextView) this.findViewById(R.id.EnemyDescription)).setText(getResources().getString(R.string.COMB) + ": " + this.enemyComb + "\n" + getResources().getString(R.string.RES) + ": " + this.enemyStartingRes);
                    combattimento.close();
                }
            mioDB.close();
        }

        // Tapping Lone Wolf's stats shows a toast listing where his skill comes from; the text is
        // built from the fields at tap time.
        findViewById(R.id.LWDescription).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Mostra una finestra con la descrizione dei bonus-malus
                String testo;
                // Same mapping from lsPL flags to description argument as the handler's copy of
                // this listener: double 3, normal 0, half 2, none 1.
                if (lsDoublePLActive){
                    testo = LoneWolf.getBaseCombDescription(3);
                }
                else if (lsPLActive)
                    testo = LoneWolf.getBaseCombDescription(0);
                else if (lsHalfPLActive)
                    testo = LoneWolf.getBaseCombDescription(2);
                else testo = LoneWolf.getBaseCombDescription(1);

                // Positive values get an explicit plus; negative ones already carry their minus,
                // so a bonus of -3 appears as " -3" followed by the circumstance label.
                if (lsBonusComb > 0)
                    testo = testo.concat(" +" + lsBonusComb + " (" + getResources().getString(R.string.CIRCUMSTANCE) + ") ");

                if (lsBonusComb < 0)
                    testo = testo.concat(" " + lsBonusComb + " (" + getResources().getString(R.string.CIRCUMSTANCE) + ") ");

                if (PlankCombatWindow.this.enemyPLActive) {
                    testo = testo.concat(" -2 (" + PlankCombatWindow.this.getResources().getString(R.string.ENEMY_PL) + ") ");
                }

                if (PlankCombatWindow.this.enemyPLActiveX3) {
                    testo = testo.concat(" -3 (" + PlankCombatWindow.this.getResources().getString(R.string.ENEMY_PL) + ") ");
                }

                if (PlankCombatWindow.this.enemyPLActiveX4) {
                    testo = testo.concat(" -4 (" + PlankCombatWindow.this.getResources().getString(R.string.ENEMY_PL) + ") ");
                }

                if (lsObjBonusComb > 0)
                    testo = testo.concat(" +" + lsObjBonusComb + " (" + getResources().getString(R.string.OBJ_POSSEDUTO) + ") ");


                if (lsObjBonusComb < 0)
                    testo = testo.concat(" " + lsObjBonusComb + " (" + getResources().getString(R.string.OBJ_POSSEDUTO) + ") ");


                Toast.makeText(getApplicationContext(), testo,
                        Toast.LENGTH_SHORT).show();

                // Writes which enemy malus is active to the log at error level, checking the plain
                // flag first, then X3, then X4.
                if (PlankCombatWindow.this.enemyPLActive)
                    Log.e("PL ACTIVE:", "ENEMY NORMAL");
                else {
                    if (PlankCombatWindow.this.enemyPLActiveX3)
                        Log.e("PL ACTIVE:", "ENEMY X 3");
                    else if (PlankCombatWindow.this.enemyPLActiveX4)
                        Log.e("PL ACTIVE:", "ENEMY X 4");
                    else Log.e("PL ACTIVE:", "NONE");
                }
            }
        });

        findViewById(R.id.oneRound).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // numRounds is raised before singleRound because paralysis, drowning and the
                // handler's round checks all compare it with the round being fought.
                numRounds++;
                singleRound(false);
            }
        });

        findViewById(R.id.fightToDeath).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Starts a background task that plays rounds until an end condition holds; each
                // round still reaches the screen through uiUpdater.
                new Fighter().execute((Object) null);
            }
        });

        // First-blood and single-round fights must be stepped one round at a time, so the
        // automatic fight button is disabled for them.
        if (isFirstLWBlood || isSingleCombatRound)
            findViewById(R.id.fightToDeath).setEnabled(false);

        findViewById(R.id.escapeFight).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Escape asks for confirmation first; the negative button has no listener and
                // simply closes the dialog without playing a round.
                AlertDialog.Builder builder = new AlertDialog.Builder(PlankCombatWindow.this)
                        .setIcon(R.drawable.icon)
                        .setTitle(R.string.MSG_CONFERMA_FUGA_TTL)
                        .setMessage(R.string.MSG_CONFERMA_FUGA_MSG)
                        .setPositiveButton(R.string.MSG_CONFERMA_FUGA_YES, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {

                                // simula un round di combattimento con l'opzione di fuga attivata
                                numRounds++;
                                // The escape round passes true, which skips the table damage to
                                // the enemy, while Lone Wolf still takes table damage after
                                // paralysis, Mindforce and drowning losses, and
                                // lwBonusDamagePerRound still hits the enemy.
                                singleRound(true);

                                // Escaping ends the fight, so any alether effects are cleared
                                // here, as in the handler's end branches.
                                if (LoneWolf.didDrinkAlether())
                                    LoneWolf.usedAlether();

                                if (LoneWolf.didDrinkDistAlether())
                                    LoneWolf.usedDistAlether();

                                // se c'è stato sangue e Lone Wolf non è morto, torna alla sezione del libro specificata!
                                if (isFirstLWBlood && lwWasWounded && !LWIsDead) {
                                    // In a first-blood fight where the escape round wounded Lone
                                    // Wolf without killing him, the result is 31, the same code
                                    // the handler's first-blood branch returns.
                                    new AlertDialog.Builder(PlankCombatWindow.this)
                                            .setIcon(R.drawable.icon)
                                            .setTitle(getResources().getString(R.string.FIGHT_EXIT_FIRST_LW_BLOOD_SPILLED_TTL))
                                            .setMessage(getResources().getString(R.string.FIGHT_EXIT_FIRST_LW_BLOOD_SPILLED_MSG))
                                            .setCancelable(false)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                                public void onClick(DialogInterface dialog, int id) {

                                                    // *****************************************************************************
                                                    // nasconde i pulsanti e mostra il tasto torna al libro
                                                    // *****************************************************************************
                                                    findViewById(R.id.fightCnt01).setVisibility(View.GONE);
                                                    findViewById(R.id.fightCnt02).setVisibility(View.GONE);
                                                    findViewById(R.id.backToBook).setVisibility(View.VISIBLE);

                                                    findViewById(R.id.backToBook).setOnClickListener(new View.OnClickListener() {

                                                        @Override
                                                        public void onClick(View v) {

                                                            // The result is only set when the back-to-book
                                                            // button is pressed, after the dialog has replaced
                                                            // the fight buttons with it.
                                                            Intent returnValue = new Intent();
                                                            returnValue.putExtra("RIS_COMB", 31);
                                                            returnValue.putExtra("NUM_PULSANTE", getIntent().getIntExtra("NUM_PULSANTE", -1));
                                                            setResult(RESULT_OK, returnValue);
                                                            finish();

                                                        }
                                                    });

                                                }
                                            })
                                            .show();
                                } else {

                                    // escape result: Lone Wolf got away alive or died while fleeing
                                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                                            PlankCombatWindow.this).setIcon(R.drawable.icon).setTitle(getResources().getString(R.string.FIGHT_ESC_TTL)).setPositiveButton("OK",
                                            new DialogInterface.OnClickListener() {

                                                public void onClick(DialogInterface dialog, int id) {

                                                    // *****************************************************************************
                                                    // nasconde i pulsanti e mostra il tasto torna al libro
                                                    // *****************************************************************************
                                                    findViewById(R.id.fightCnt01).setVisibility(View.GONE);
                                                    findViewById(R.id.fightCnt02).setVisibility(View.GONE);
                                                    findViewById(R.id.backToBook).setVisibility(View.VISIBLE);

                                                    findViewById(R.id.backToBook).setOnClickListener(new View.OnClickListener() {

                                                        @Override
                                                        public void onClick(View v) {

                                                            Intent returnValue = new Intent();
                                                            // Reads LoneWolf.isDead rather than LWIsDead: alive
                                                            // gives 13, dead gives 10. With lwSurvivesAlways the
                                                            // character is revived at half LWStartingRes before
                                                            // 10 is sent, so 25 becomes 12 by integer division.
                                                            if (!LoneWolf.isDead()) {
                                                                returnValue.putExtra("RIS_COMB", 13);
                                                            } else {
                                                                if (!lwSurvivesAlways) {
                                                                    returnValue.putExtra("RIS_COMB", 10);
                                                                } else {
                                                                    LoneWolf.setIsDead(false);
                                                                    LoneWolf.setActualRes(LWStartingRes / 2);
                                                                    returnValue.putExtra("RIS_COMB", 10);
                                                                }
                                                            }
                                                            returnValue.putExtra("NUM_PULSANTE", getIntent().getIntExtra("NUM_PULSANTE", -1));
                                                            setResult(RESULT_OK, returnValue);
                                                            finish();
                                                        }
                                                    });

                                                }
                                            }).setCancelable(false);

                                    // The message is chosen from LoneWolf.isDead when the dialog
                                    // is built; the button checks it again when pressed.
                                    if (!LoneWolf.isDead())
                                        builder.setMessage(getResources().getString(R.string.FIGHT_ESC_LIVE_MSG)).show();
                                    else
                                        builder.setMessage(getResources().getString(R.string.FIGHT_ESC_DEATH_MSG)).show();


                                }

                            }
                        })
                        .setNegativeButton(R.string.MSG_CONFERMA_FUGA_NO, null);
                builder.show();
            }
        });

        ((Button) this.findViewById(R.id.surrenderFight)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Surrender plays no round: after confirmation it swaps the fight buttons for
                // back-to-book, which returns 15.
                AlertDialog.Builder builder = new AlertDialog.Builder(PlankCombatWindow.this).setIcon(R.drawable.icon).setTitle(R.string.MSG_CONFERMA_RESA_TTL).setMessage(R.string.MSG_CONFERMA_RESA_MSG).setPositiveButton(R.string.MSG_CONFERMA_RESA_YES,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                                // *****************************************************************************
                                // nasconde i pulsanti e mostra il tasto torna al libro
                                // *****************************************************************************
                                findViewById(R.id.fightCnt01).setVisibility(View.GONE);
                                findViewById(R.id.fightCnt02).setVisibility(View.GONE);
                                findViewById(R.id.backToBook).setVisibility(View.VISIBLE);

                                findViewById(R.id.backToBook).setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        Intent returnValue = new Intent();
                                        returnValue.putExtra("RIS_COMB", 15);
                                        returnValue.putExtra("NUM_PULSANTE", getIntent().getIntExtra("NUM_PULSANTE", -1));
                                        setResult(RESULT_OK, returnValue);
                                        finish();

                                    }
                                });

                            }
                        }
                ).setNegativeButton(R.string.MSG_CONFERMA_RESA_NO, null);
                builder.show();
            }
        });

        // Surrender is usable only when the caller passed LW_CAN_SURRENDER as true.
        if (lwcanSurrender)
            ((Button) this.findViewById(R.id.surrenderFight)).setEnabled(true);
        else
            ((Button) this.findViewById(R.id.surrenderFight)).setEnabled(false);

        // The second button row holds escape and surrender, so it is hidden when neither can ever
        // be used.
        if (!lwcanSurrender && escapeNumRounds == 0) {
            ((LinearLayout) this.findViewById(R.id.fightCnt02)).setVisibility(View.GONE);
        }
    }

    /**
     * Plays one round and changes only fields and Lone Wolf's stored endurance, leaving all view
     * work to uiUpdater. Callers must raise numRounds first. It runs on the main thread from the
     * buttons and on Fighter's thread during an automatic fight.
     */
    public void singleRound(boolean escaping) {
        // Genera un numero casuale per il combattimento
        int tDestinyNumber = (((rnds.nextInt(10) * rnds.nextInt(10)) + rnds.nextInt(10)) % 10);

        // rolling a 1 makes Lone Wolf fall off the plank
        if(tDestinyNumber == 1) {
            // The roll is (a times b plus c) mod 10 with a, b and c from nextInt(10), so it is
            // always 0 to 9, a valid table row; a, b, c of 3, 4, 5 give 17 mod 10, which is 7. A
            // roll of 1 sets lwFallDown, which stops Fighter and leads the handler to the
            // plank-fall dialog unless an earlier end branch applies.
            lwFallDown = true;
        }

        // get the damages for LW and enemies from the numbers generated
        int LWDamage = Damages.getLWDamages(combatRatio, tDestinyNumber);
        int enemyDamage = Damages.getEnemyDamages(combatRatio, tDestinyNumber);

        // apply the combat results
        if (!escaping)
            enemyRes += enemyDamage;

        // Lone Wolf takes no table damage while numRounds is at most enemyParalyzedRounds. With 2,
        // rounds 1 and 2 spare him; with 0 or -1, he takes damage from round 1. lwWasWounded is
        // set when this branch runs and LWDamage is below 0.
        if (numRounds > enemyParalyzedRounds) {
            // The local counter and Lone Wolf's stored endurance are changed by the same amount so
            // the log row and the character stay in step; an M entry is added here like any other
            // loss.
            currentLWRes += LWDamage;
            LoneWolf.modifyActualRes(LWDamage);
            if (isFirstLWBlood && LWDamage < 0) {
                lwWasWounded = true;
            }
        }

        // Enemy Mindforce costs 2 endurance points each round, unless Lone Wolf has art 6
        if (enemyHasMindForce && !LoneWolf.hasArt(6)) {
            currentLWRes -= 2;
            LoneWolf.modifyActualRes(-2);
        }

        // Half Mindforce costs 1 endurance point each round, unless Lone Wolf has art 6
        if (enemyHasHalfMindForce && !LoneWolf.hasArt(6)) {
            currentLWRes -= 1;
            LoneWolf.modifyActualRes(-1);
        }

        // bonus damage dealt to the enemy each round
        enemyRes -= lwBonusDamagePerRound;

        // check if Lone Wolf is dead
        if (currentLWRes <= 0) {
            // Zero or below counts as death, so overshoot such as -3 is treated the same as
            // exactly 0.
            LWIsDead = true;
        }

        // check if Lone Wolf killed the enemy
        if (enemyRes <= 0) {
            enemyIsDead = true;
        }

        // M entries mark an outright kill whatever endurance remains; for example ratio -11 with
        // roll 1 gives M to Lone Wolf.
        if (LWDamage == -127)
            LWIsDead = true;

        if (enemyDamage == -127)
            enemyIsDead = true;

        // gather result if special 1-round combat rule applies
        if (isSingleCombatRound) {
            // Losses are negative, so the larger value is the smaller loss: Lone Wolf -2 against
            // enemy -5 gives 35, the reverse gives 37, equal losses give 36.
            if (LWDamage > enemyDamage) {
                singleRoundResult = 35;
            }

            if (LWDamage < enemyDamage) {
                singleRoundResult = 37;
            }

            if (LWDamage == enemyDamage) {
                singleRoundResult = 36;
            }
        }

        // Lone Wolf loses 2 endurance points each round once the
        // underwater limit is exceeded
        if (roundsUnderWater > 0 && numRounds > roundsUnderWater) {
            // Drowning starts only after the limit: with roundsUnderWater 3, rounds 4 onward each
            // cost 2 more points.
            currentLWRes -= 2;
            LoneWolf.modifyActualRes(-2);
        }


        // uiUpdater was created with the activity on the main thread, so the update, with the roll
        // carried in arg1, runs there even when Fighter calls this method.
        uiUpdater.sendMessage(uiUpdater.obtainMessage(UPDATE_UI, tDestinyNumber, 0));
    }

    /**
     * Classes with the Background thread to avoid locking of the UI.
     *
     */
    private class Fighter extends AsyncTask<Object, Object, Object> {

        /**
         * The do-while body plays one round before the condition is first tested, so each start of
         * the task plays at least one round.
         */
        @Override
        protected Object doInBackground(Object... params) {
            // The loop stops when either side's endurance reaches 0 or below, when Lone Wolf
            // falls, or when a non-zero maxNumRounds is reached. It does not check the other end
            // rules, which the handler applies.
            do {
                numRounds++;
                singleRound(false);

                try {
                    // The pause spaces the posted updates so rounds appear in the log one after
                    // another rather than all at once.
                    Thread.sleep(350);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (currentLWRes > 0 && enemyRes > 0 && lwFallDown == false
                    && (maxNumRounds == 0 || numRounds < maxNumRounds));
            return null;
        }
    }


    /**
     * Adds nothing of its own and only returns what the superclass builds.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Classe che contiene la tabella per il calcolo dei danni
     */
    static class Damages {
        /**
         * Sentinel loss; singleRound marks whichever side receives exactly this value as dead
         * regardless of its remaining endurance.
         */
        private static final int M = -127;

        /**
         * Index 0 holds Lone Wolf's losses and index 1 the enemy's; each has 10 rows by roll 0 to
         * 9 and 23 columns by combat ratio -11 to 11.
         */
        private static int[][][] lwDamages;

        static {
            lwDamages = new int[][][]{
                    //lone wolf damages
                    {
                            //combat ratio, from -11 to 11
                            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, //random number 0
                            {M, M, M, -8, -8, -6, -6, -6, -6, -5, -5, -5, -5, -5, -4, -4, -4, -4, -4, -4, -3, -3, -3}, //random number 1
                            {M, -8, -8, -7, -7, -6, -6, -5, -5, -5, -5, -4, -4, -4, -3, -3, -3, -3, -3, -3, -3, -3, -2}, //random number 2
                            {-8, -7, -7, -6, -6, -5, -5, -5, -5, -4, -4, -4, -3, -3, -3, -3, -3, -3, -2, -2, -2, -2, -2}, //random number 3
                            {-8, -7, -7, -6, -6, -5, -5, -4, -4, -4, -4, -3, -3, -3, -2, -2, -2, -2, -2, -2, -2, -2, -2}, //random number 4
                            {-7, -6, -6, -5, -5, -4, -4, -4, -4, -3, -3, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -1}, //random number 5
                            {-6, -6, -6, -5, -5, -4, -4, -3, -3, -2, -2, -2, -2, -2, -2, -2, -1, -1, -1, -1, -1, -1, -1}, //random number 6
                            {-5, -5, -5, -4, -4, -3, -3, -2, -2, -2, -2, -1, -1, -1, -1, -1, 0, 0, 0, 0, 0, 0, 0}, //random number 7
                            {-4, -4, -4, -3, -3, -2, -2, -1, -1, -1, -1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, //random number 8
                            {-3, -3, -3, -2, -2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}  //random number 9
                    },
                    //enemy damages
                    {
                            //combat ratio, from -11 to 11
                            {-6, -7, -7, -8, -8, -9, -9, -10, -10, -11, -11, -12, -14, -14, -16, -16, -18, -18, M, M, M, M, M}, //random number 0
                            {0, 0, 0, 0, 0, 0, 0, -1, -1, -2, -2, -3, -4, -4, -5, -5, -6, -6, -7, -7, -8, -8, -9}, //random number 1
                            {0, 0, 0, 0, 0, -1, -1, -2, -2, -3, -3, -4, -5, -5, -6, -6, -7, -7, -8, -8, -9, -9, -10}, //random number 2
                            {0, 0, 0, -1, -1, -2, -2, -3, -3, -4, -4, -5, -6, -6, -7, -7, -8, -8, -9, -9, -10, -10, -11}, //random number 3
                            {0, -1, -1, -2, -2, -3, -3, -4, -4, -5, -5, -6, -7, -7, -8, -8, -9, -9, -10, -10, -11, -11, -12}, //random number 4
                            {-1, -2, -2, -3, -3, -4, -4, -5, -5, -6, -6, -7, -8, -8, -9, -9, -10, -10, -11, -11, -12, -12, -14}, //random number 5
                            {-2, -3, -3, -4, -4, -5, -5, -6, -6, -7, -7, -8, -9, -9, -10, -10, -11, -11, -12, -12, -14, -14, -16}, //random number 6
                            {-3, -4, -4, -5, -5, -6, -6, -7, -7, -8, -8, -9, -10, -10, -11, -11, -12, -12, -14, -14, -16, -16, -18}, //random number 7
                            {-4, -5, -5, -6, -6, -7, -7, -8, -8, -9, -9, -10, -11, -11, -12, -12, -14, -14, -16, -16, -18, -18, M}, //random number 8
                            {-5, -6, -6, -7, -7, -8, -8, -9, -9, -10, -10, -11, -12, -12, -14, -14, -16, -16, -18, -18, M, M, M} //random number 9
                    }
            };

        }


        /**
         * Clamps the ratio to -11 through 11 and shifts it by 11 into a column from 0 to 22.
         * Example: -15 becomes -11, column 0; 3 becomes column 14. The roll must be 0 to 9, or the
         * lookup throws ArrayIndexOutOfBoundsException.
         */
        public static int getLWDamages(int combatRatio, int tDestinyNumber) {
            if (combatRatio < -11)
                combatRatio = -11;
            if (combatRatio > 11)
                combatRatio = 11;

            combatRatio += 11;

            return lwDamages[0][tDestinyNumber][combatRatio];
        }

        /**
         * Same clamping and shift as getLWDamages, then the enemy table value is scaled. Example:
         * roll 5, ratio 0 reads column 11, -7, which doubles to -14.
         */
        public static int getEnemyDamages(int combatRatio, int tDestinyNumber) {
            if (combatRatio < -11)
                combatRatio = -11;
            if (combatRatio > 11)
                combatRatio = 11;

            combatRatio += 11;

            int multiplier = 1;
            // enemySensSommerswerd doubles only if Lone Wolf holds special object 39;
            // enemyTakesDoubleDamage doubles on its own; both together still double once.
            if ((enemySensSommerswerd && LoneWolf.hasSpecialObject(39)) || enemyTakesDoubleDamage)
                multiplier = 2;

            return multiplier * lwDamages[1][tDestinyNumber][combatRatio];
        }
    }


    /*lone wolf random number generator*/
    Random rnds;
    {
        // One generator per activity instance, shared by every round whether played by button or
        // by Fighter.
        rnds = new Random();
    }

    /*update ui after each round*/
    int UPDATE_UI = 275;
    /**
     * Receives the round updates posted by singleRound; UPDATE_UI is the message code it matches.
     */
    Handler uiUpdater = new Handler() {

        @Override
        public void handleMessage(final Message msg) {
            if (msg.what == UPDATE_UI) {

                // Once the bonus rounds are over, remove the circumstance
                // bonus from the combat skill.
                if (lsRoundsBonusComb != 0 && numRounds >= lsRoundsBonusComb) {
                    lsBonusComb = 0;
                }

                // Recomputed so the next round uses the current bonus. Example: LWComb 16,
                // enemyComb 14 and a bonus of 2 lasting 3 rounds give 4 until round 3's update,
                // then 2.
                combatRatio = LWComb + lsBonusComb - enemyComb;

                ((TextView) PlankCombatWindow.this.findViewById(R.id.CombatRatio)).setText(String.valueOf(combatRatio));
                ((TextView) PlankCombatWindow.this.findViewById(R.id.LWDescription)).setText(getResources().getString(R.string.COMB) + ": " + (LWComb + lsBonusComb) + "\n" + getResources().getString(R.string.RES) + ":\n" + LWStartingRes + " / " + LWMaxRes);
                ((TextView) PlankCombatWindow.this.findViewById(R.id.EnemyName)).setText(enemyName);
                ((TextView) PlankCombatWindow.this.findViewById(R.id.EnemyDescription)).setText(getResources().getString(R.string.COMB) + ": " + enemyComb + "\n" + getResources().getString(R.string.RES) + ": " + enemyStartingRes);
                // Re-registers the same tooltip logic; because it reads the fields at tap time,
                // the circumstance part disappears once the bonus has expired.
                findViewById(R.id.LWDescription).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Mostra una finestra con la descrizione dei bonus-malus
                        String testo;
                        // Same flag-to-argument mapping as the listener set in onCreate.
                        if (lsDoublePLActive){
                            testo = LoneWolf.getBaseCombDescription(3);
                        }
                        else if (lsPLActive)
                            testo = LoneWolf.getBaseCombDescription(0);
                        else if (lsHalfPLActive)
                            testo = LoneWolf.getBaseCombDescription(2);
                        else testo = LoneWolf.getBaseCombDescription(1);
                        // Same sign handling as in onCreate: plus added for positive values, the
                        // number's own minus for negative ones.
                        if (lsBonusComb > 0)
                            testo = testo.concat(" +" + lsBonusComb + " (" + getResources().getString(R.string.CIRCUMSTANCE) + ") ");

                        if (lsBonusComb < 0)
                            testo = testo.concat(" " + lsBonusComb + " (" + getResources().getString(R.string.CIRCUMSTANCE) + ") ");

                        if (PlankCombatWindow.this.enemyPLActive) {
                            testo = testo.concat(" -2 (" + PlankCombatWindow.this.getResources().getString(R.string.ENEMY_PL) + ") ");
                        }
                        if (PlankCombatWindow.this.enemyPLActiveX3) {
                            testo = testo.concat(" -3 (" + PlankCombatWindow.this.getResources().getString(R.string.ENEMY_PL) + ") ");
                        }
                        if (PlankCombatWindow.this.enemyPLActiveX4) {
                            testo = testo.concat(" -4 (" + PlankCombatWindow.this.getResources().getString(R.string.ENEMY_PL) + ") ");
                        }
                        if (lsObjBonusComb > 0)
                            testo = testo.concat(" +" + lsObjBonusComb + " (" + getResources().getString(R.string.OBJ_POSSEDUTO) + ") ");


                        if (lsObjBonusComb < 0)
                            testo = testo.concat(" " + lsObjBonusComb + " (" + getResources().getString(R.string.OBJ_POSSEDUTO) + ") ");


                        Toast.makeText(getApplicationContext(), testo,
                                Toast.LENGTH_SHORT).show();

                        if (PlankCombatWindow.this.enemyPLActive)
                            Log.e("PL ACTIVE:", "ENEMY NORMAL");
                        else {
                            if (PlankCombatWindow.this.enemyPLActiveX3)
                                Log.e("PL ACTIVE:", "ENEMY X 3");
                            else if (PlankCombatWindow.this.enemyPLActiveX4)
                                Log.e("PL ACTIVE:", "ENEMY X 4");
                            else Log.e("PL ACTIVE:", "NONE");
                        }
                    }
                });

                // print out round
                LinearLayout tmpLay = new LinearLayout(getBaseContext());
                // Each round becomes one row: Lone Wolf's endurance on the left, the roll in the
                // middle, the enemy's endurance on the right.
                tmpLay.setOrientation(LinearLayout.HORIZONTAL);

                LWTxtTextView lw = new LWTxtTextView(PlankCombatWindow.this);
                lw.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 10));
                lw.setGravity(Gravity.LEFT);
                // currentLWRes already includes every loss of the round just played.
                lw.setText(String.valueOf(currentLWRes));
                lw.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                lw.setPadding(5, 5, 5, 5);

                // show if Lone Wolf is drowning
                if (roundsUnderWater > 0 && numRounds > roundsUnderWater) {
                    lw.setText(lw.getText() + " (Drowning)");
                }

                LWTxtTextView enemy = new LWTxtTextView(PlankCombatWindow.this);
                enemy.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 10));
                enemy.setText(String.valueOf(enemyRes));
                enemy.setGravity(Gravity.RIGHT);
                enemy.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                enemy.setPadding(5, 5, 5, 5);


                LWTxtTextView tDestiny = new LWTxtTextView(PlankCombatWindow.this);
                // With widths wrapping their content, the weights 10, 80 and 10 give the middle
                // cell most of the spare width, so the roll sits centred between the two
                // endurances.
                tDestiny.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 80));
                // arg1 carries the roll that singleRound put in the message.
                tDestiny.setText(String.valueOf(msg.arg1));
                tDestiny.setGravity(Gravity.CENTER);
                tDestiny.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                tDestiny.setPadding(5, 5, 5, 5);

                tmpLay.addView(lw);
                tmpLay.addView(tDestiny);
                tmpLay.addView(enemy);

                // Rows are appended in order, so the newest round is always the last one in the
                // container.
                combatLay.addView(tmpLay);

                //gather result
                if (maxNumRounds != 0 && numRounds >= maxNumRounds) {
                    // reset alether at the end of the combat!
                    if (LoneWolf.didDrinkAlether()) {
                        // The time limit is checked before every other end rule, so when a round
                        // reaches maxNumRounds the result is 12 even if a side died or Lone Wolf
                        // fell in that round.
                        LoneWolf.usedAlether();
                    }

                    if (LoneWolf.didDrinkDistAlether()) {
                        LoneWolf.usedDistAlether();
                    }
                    AlertDialog.Builder mDialog = new AlertDialog.Builder(PlankCombatWindow.this).setIcon(R.drawable.icon).setTitle(getResources().getString(R.string.FIGHT_EXP_TTL)).setMessage(getResources().getString(R.string.FIGHT_EXP_MSG)).setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int id) {

                                    // *****************************************************************************
                                    // nasconde i pulsanti e mostra il tasto torna al libro
                                    // *****************************************************************************
                                    findViewById(R.id.fightCnt01).setVisibility(View.GONE);
                                    findViewById(R.id.fightCnt02).setVisibility(View.GONE);
                                    findViewById(R.id.backToBook).setVisibility(View.VISIBLE);

                                    findViewById(R.id.backToBook).setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {

                                            Intent returnValue = new Intent();
                                            // Time-out result code, returned together with the
                                            // caller's NUM_PULSANTE.
                                            returnValue.putExtra("RIS_COMB", 12);
                                            returnValue.putExtra("NUM_PULSANTE", getIntent().getIntExtra("NUM_PULSANTE", -1));
                                            setResult(RESULT_OK, returnValue);
                                            finish();
                                        }
                                    });
                                }
                            });
                    mDialog.show();

                } else {
                    // Checked before the fall, loss and win branches, so the first wound ends the
                    // fight with 31 as soon as it happens.
                    if (isFirstLWBlood && lwWasWounded) {
                        // reset alether at the end of the combat!
                        if (LoneWolf.didDrinkAlether()) {
                            LoneWolf.usedAlether();
                        }

                        if (LoneWolf.didDrinkDistAlether()) {
                            LoneWolf.usedDistAlether();
                        }
                        // first blood spilled! send the player to the designated first blood reaction combat page
                        AlertDialog.Builder mDialog = new AlertDialog.Builder(PlankCombatWindow.this).setIcon(R.drawable.icon).setTitle(
                                getResources().getString(R.string.FIGHT_EXIT_FIRST_LW_BLOOD_SPILLED_TTL)).setMessage(getResources().getString(R.string.FIGHT_EXIT_FIRST_LW_BLOOD_SPILLED_MSG)).setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int id) {

                                        // *****************************************************************************
                                        // nasconde i pulsanti e mostra il tasto torna al libro
                                        // *****************************************************************************
                                        findViewById(R.id.fightCnt01).setVisibility(View.GONE);
                                        findViewById(R.id.fightCnt02).setVisibility(View.GONE);
                                        findViewById(R.id.backToBook).setVisibility(View.VISIBLE);

                                        findViewById(R.id.backToBook).setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {

                                                Intent returnValue = new Intent();
                                                returnValue.putExtra("RIS_COMB", 31);
                                                returnValue.putExtra("NUM_PULSANTE", getIntent().getIntExtra("NUM_PULSANTE", -1));
                                                setResult(RESULT_OK, returnValue);
                                                finish();

                                            }
                                        });

                                    }
                                });
                        mDialog.show();
                    } else {
                        // The single-round rule ends the fight after the first round whatever its
                        // outcome.
                        if (isSingleCombatRound) {
                            // reset alether at the end of the combat!
                            if (LoneWolf.didDrinkAlether()) {
                                LoneWolf.usedAlether();
                            }

                            if (LoneWolf.didDrinkDistAlether()) {
                                LoneWolf.usedDistAlether();
                            }
                            // single round completed
                            AlertDialog.Builder mDialog = new AlertDialog.Builder(PlankCombatWindow.this).setIcon(R.drawable.icon).setTitle(
                                    getResources().getString(R.string.FIGHT_EXIT_SINGLE_ROUND_TTL)).setMessage(getResources().getString(R.string.FIGHT_EXIT_SINGLE_ROUND_MSG)).setCancelable(false)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int id) {

                                            // *****************************************************************************
                                            // nasconde i pulsanti e mostra il tasto torna al libro
                                            // *****************************************************************************
                                            findViewById(R.id.fightCnt01).setVisibility(View.GONE);
                                            findViewById(R.id.fightCnt02).setVisibility(View.GONE);
                                            findViewById(R.id.backToBook).setVisibility(View.VISIBLE);

                                            findViewById(R.id.backToBook).setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {

                                                    Intent returnValue = new Intent();
                                                    // Sends the code singleRound stored from comparing
                                                    // table losses; it would still be -1 only if no
                                                    // round had run under the rule.
                                                    returnValue.putExtra("RIS_COMB", singleRoundResult);
                                                    returnValue.putExtra("NUM_PULSANTE", getIntent().getIntExtra("NUM_PULSANTE", -1));
                                                    setResult(RESULT_OK, returnValue);
                                                    finish();

                                                }
                                            });

                                        }
                                    });
                            mDialog.show();

                        } else {
                            // The fall is checked before death and victory, so a roll of 1 ends
                            // the fight as a fall returning 13 even if the enemy died in that
                            // round.
                            if (lwFallDown) {
                                AlertDialog.Builder mDialog = new AlertDialog.Builder(PlankCombatWindow.this).setIcon(R.drawable.icon).setTitle(
                                        getResources().getString(R.string.FIGHT_EXIT_PLANK_FALL_TLL)).setMessage(
                                        getResources().getString(R.string.FIGHT_EXIT_PLANK_FALL_MSG)).setCancelable(false).setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {

                                            public void onClick(DialogInterface dialog, int id) {

                                                // *****************************************************************************
                                                // nasconde i pulsanti e mostra il tasto torna al libro
                                                // *****************************************************************************
                                                findViewById(R.id.fightCnt01).setVisibility(View.GONE);
                                                findViewById(R.id.fightCnt02).setVisibility(View.GONE);
                                                findViewById(R.id.backToBook).setVisibility(View.VISIBLE);

                                                findViewById(R.id.backToBook).setOnClickListener(new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(View v) {

                                                        Intent returnValue = new Intent();
                                                        returnValue.putExtra("RIS_COMB", 13);
                                                        returnValue.putExtra("NUM_PULSANTE", getIntent().getIntExtra("NUM_PULSANTE", -1));
                                                        setResult(RESULT_OK, returnValue);
                                                        finish();

                                                    }
                                                });

                                            }
                                        });
                                mDialog.show();
                                // show does not block, so the playing level is changed at once,
                                // before the player presses OK.
                                LoneWolf.setPlayingLevel("LIVELLO_MORTE");
                            } else if (LWIsDead) {
                                // LWIsDead is tested before enemyIsDead, so when both sides die in
                                // the same round the fight counts as lost.
                                AlertDialog.Builder mDialog = new AlertDialog.Builder(PlankCombatWindow.this).setIcon(R.drawable.icon).setTitle(getResources().getString(R.string.FIGHT_LOST_TTL)).setMessage(getResources().getString(R.string.FIGHT_LOST_MSG)).setCancelable(false)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                            public void onClick(DialogInterface dialog, int id) {

                                                // *****************************************************************************
                                                // nasconde i pulsanti e mostra il tasto torna al libro
                                                // *****************************************************************************

                                                findViewById(R.id.fightCnt01).setVisibility(View.GONE);
                                                findViewById(R.id.fightCnt02).setVisibility(View.GONE);
                                                findViewById(R.id.backToBook).setVisibility(View.VISIBLE);

                                                findViewById(R.id.backToBook).setOnClickListener(new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(View v) {

                                                        // With lwSurvivesAlways the loss is not fatal: the
                                                        // dead flag is cleared and endurance set to half of
                                                        // LWStartingRes, for example 25 becomes 12.
                                                        if (!lwSurvivesAlways) {
                                                            // do nothing!
                                                        } else {
                                                            LoneWolf.setIsDead(false);
                                                            LoneWolf.setActualRes(LWStartingRes / 2);
                                                        }

                                                        Intent returnValue = new Intent();
                                                        // Sent whether or not Lone Wolf was revived.
                                                        returnValue.putExtra("RIS_COMB", 10);
                                                        returnValue.putExtra("NUM_PULSANTE", getIntent().getIntExtra("NUM_PULSANTE", -1));
                                                        setResult(RESULT_OK, returnValue);
                                                        finish();

                                                    }
                                                });

                                            }
                                        });
                                mDialog.show();
                                LoneWolf.setPlayingLevel("LIVELLO_MORTE");
                            } else if (enemyIsDead) {
                                // reset alether at the end of the combat!
                                if (LoneWolf.didDrinkAlether()) {
                                    // A victory also clears any alether effects before the dialog
                                    // appears.
                                    LoneWolf.usedAlether();
                                }

                                if (LoneWolf.didDrinkDistAlether()) {
                                    LoneWolf.usedDistAlether();
                                }
                                AlertDialog.Builder wonDialog = new AlertDialog.Builder(PlankCombatWindow.this).setIcon(R.drawable.icon).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        // *****************************************************************************
                                        // nasconde i pulsanti e mostra il tasto torna al libro
                                        // *****************************************************************************
                                        findViewById(R.id.fightCnt01).setVisibility(View.GONE);
                                        findViewById(R.id.fightCnt02).setVisibility(View.GONE);
                                        findViewById(R.id.backToBook).setVisibility(View.VISIBLE);

                                        findViewById(R.id.backToBook).setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {

                                                Intent returnValue = new Intent();
                                                // With no fast/slow limit the win is 11; otherwise a
                                                // win within the limit is 1001 and a later one 1003.
                                                // Example: limit 4, enemy killed in round 3 gives
                                                // 1001, in round 5 gives 1003.
                                                if (roundsFastSlowFight == 0) {
                                                    returnValue.putExtra("RIS_COMB", 11);
                                                } else {
                                                    if (numRounds <= roundsFastSlowFight) {
                                                        returnValue.putExtra("RIS_COMB", 1001);
                                                    } else {
                                                        returnValue.putExtra("RIS_COMB", 1003);
                                                    }
                                                }
                                                returnValue.putExtra("NUM_PULSANTE", getIntent().getIntExtra("NUM_PULSANTE", -1));
                                                setResult(RESULT_OK, returnValue);
                                                finish();

                                            }
                                        });

                                    }
                                });
                                // The endurance lost picks the dialog, with integer thresholds of
                                // a sixth and a third of maximum endurance. Example: maximum 30
                                // gives 5 and 10, so losing 4 shows WON1, 7 shows WON2, 12 shows
                                // WON3.
                                if (Math.abs(LWStartingRes - currentLWRes) < ((int) (LoneWolf.getMaxRes() * 1 / 6))) {
                                    wonDialog.setTitle(getResources().getString(R.string.FIGHT_WON1_TTL));
                                    wonDialog.setMessage(getResources().getString(R.string.FIGHT_WON1_MSG));
                                } else {
                                    if (Math.abs(LWStartingRes - currentLWRes) < ((int) (LoneWolf.getMaxRes() * 1 / 3))) {
                                        wonDialog.setTitle(getResources().getString(R.string.FIGHT_WON2_TTL));
                                        wonDialog.setMessage(getResources().getString(R.string.FIGHT_WON2_MSG));
                                    } else {
                                        wonDialog.setTitle(getResources().getString(R.string.FIGHT_WON3_TTL));
                                        wonDialog.setMessage(getResources().getString(R.string.FIGHT_WON3_MSG));
                                    }
                                }
                                // When no end branch applied, no dialog is shown and the fight
                                // buttons stay in place for the next round.
                                wonDialog.show();
                            }
                        }
                    }
                }

                // Runs after every update, end branches included, and once numRounds reaches
                // escapeNumRounds keeps the escape button enabled.
                if (escapeNumRounds != 0 && numRounds >= escapeNumRounds) {
                    findViewById(R.id.escapeFight).setEnabled(true);
                }
            }
        }

    };

    // variables to keep track of combat results
    boolean LWIsDead = false, enemyIsDead = false;

    /**
     * Being static, these keep their value across instances of this activity; onCreate reassigns
     * them whenever it reads a fight row.
     */
    static boolean enemySensSommerswerd = false, enemyTakesDoubleDamage = false;

    // Handles the hardware keys
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed with a reminder toast, so the activity cannot be left during
        // the fight except through the back-to-book button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Toast.makeText(getApplicationContext(), this.getResources().getString(R.string.MSG_FINISH_FIGHT), Toast.LENGTH_SHORT).show();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }
}
