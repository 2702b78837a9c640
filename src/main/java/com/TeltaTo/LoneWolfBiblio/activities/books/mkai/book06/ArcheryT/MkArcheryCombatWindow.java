/*
 * Runs an archery-tournament contest as an Android activity between the player and one enemy. The
 * enemy is loaded from MkDataBase by the FIGHT_ID intent extra, and the player always starts on 50
 * target points. Both sides lose points each round according to a damage table read with the
 * combat ratio and a picked digit from 0 to 9. onCreate works out the player's skill with
 * getBaseArcheryComb and the weapon, discipline and item modifiers, and updateCSLabel folds all of
 * them into combatRatio and redraws the labels. singleRound changes the shared point fields and
 * passes a RoundResults to handleMessage, which draws the row and raises the win or loss dialog;
 * that dialog's button returns FIGHT_RESULT and FIGHT_ID to the caller and finishes. Items and
 * Easy Fight can change the odds only before the first round: singleRound hides the item buttons,
 * and activateEasyFightNow refuses once numRounds is nonzero.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book06.ArcheryT;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.MkDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_Fight;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.CombatConditionedButton;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWCheckBox;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTxtTextView;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarWithMessageHandlingActivity;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.FightWindow;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkAdganaWindow;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkFightWindow;
import com.TeltaTo.LoneWolfBiblio.Billing.Donations;

public class MkArcheryCombatWindow extends SimpleActionBarWithMessageHandlingActivity implements View.OnClickListener {
    
    /**
     * Set in onCreate when discipline 106 or 7 is held; while true, getBaseArcheryComb adds +2
     * whenever Psi Surge is off.
     */
    boolean lsMindBlastAvail;
    /**
     * True only with discipline 106; when false, onCreate disables the Psi Surge checkbox for the
     * whole fight.
     */
    boolean lsPsiSurgeAvail;
    /**
     * Mirrors the Psi Surge checkbox. Each round it is set, singleRound takes endurance, and
     * getBaseArcheryComb swaps the Mind Blast +2 for +4.
     */
    boolean activatedPsiSurge;
    /**
     * Player skill from getBaseArcheryComb only. The discipline, weapon and item modifiers are
     * kept in separate fields and are added to it only in updateCSLabel.
     */
    private int LWComb;
    LinearLayout combatLay;
    
    /**
     * Target points fall by each round's damage and may go below zero, which the win and loss
     * tests allow for. combatRatio is the value the damage table is read with, and it is set last
     * in updateCSLabel.
     */
    private int enemyTargetPoints, lwTargetPoints, combatRatio;
    String enemyName = "";
    /**
     * enemyStartingTargetPoints is the denominator of the enemy's 'x / y' label and the base that
     * Easy Fight scales down. lsBonusComb is +3 with discipline 120 and 0 otherwise.
     */
    int enemyStartingTargetPoints = 0, enemyComb = 0, lsBonusComb = 0;
    /**
     * 0, -2 or -4 depending on the tournament weapon id; it is never positive with the values
     * assigned in onCreate.
     */
    int lsMalusComb = 0;
    /**
     * Set in singleRound once the enemy's points reach zero or an insta-kill lands, and never
     * cleared. While false, endurance of 6 or less locks Psi Surge.
     */
    boolean enemyIsBeaten;
    /**
     * Counts round requests. It goes up on the click, before the digit is picked, and any nonzero
     * value blocks Easy Fight.
     */
    int numRounds;
    
    /**
     * Bonus of the single item used this fight: alether gives 2 or 4, Adgana gives 6 or 3. Each is
     * assigned, not summed, and 0 means the item was not used.
     */
    int aletherPotionBonus, adganaLeavesBonus;
    
    /**
     * Message codes told apart in handleMessage: UPDATE_UI carries a RoundResults in msg.obj, and
     * the Easy Fight code below carries an EASYFIGHT_VARIANT.
     */
    int UPDATE_UI = 0x113;
    
    int UPDATE_UI_AFTER_EASYFIGHT_ACTIVATION = 0x213;
    /**
     * Options-menu item ids. onOptionsItemSelected maps each one to a variant and a percentage.
     */
    private static final int MNU_ID_EASYFIGHT_10 = 0x110;
    private static final int MNU_ID_EASYFIGHT_15 = 0x115;
    private static final int MNU_ID_EASYFIGHT_20 = 0x120;
    private static final int MNU_ID_EASYFIGHT_25 = 0x125;
    
    /**
     * Easy Fight strength. EF10 to EF25 map to used-flag indexes 0 to 3 in LoneWolfMK and to enemy
     * scale factors 0.9, 0.85, 0.8 and 0.75.
     */
    private enum EASYFIGHT_VARIANT {
        EF10, EF15, EF20, EF25
    }
    
    /**
     * The layout, background and home-as-up fields are assigned, and every per-fight field is
     * reset, before super.onCreate runs. The views are wired afterwards because findViewById needs
     * the inflated layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        selectResLayout = com.TeltaTo.LoneWolfBiblio.R.layout.bmk_bow_combat_window;
        selectResBackground = com.TeltaTo.LoneWolfBiblio.R.drawable.combat_window;
        setDisplayHomeAsUpEnabled = false;
        
        LWComb = LoneWolfMK.getBaseCombatSkill();
        // The player's points are fixed at 50, which is also the hard-coded denominator in the
        // lwTargetPoints label.
        lwTargetPoints = 50;
        
        enemyName = "";
        enemyStartingTargetPoints = 0;
        enemyComb = 0;
        lsBonusComb = 0;
        lsMalusComb = 0;
        lsMindBlastAvail = false;
        lsPsiSurgeAvail = false;
        enemyIsBeaten = false;
        aletherPotionBonus = 0;
        adganaLeavesBonus = 0;
        numRounds = 0;
        activatedPsiSurge = false;
        
        super.onCreate(savedInstanceState);
        setCustomAppearance();
        // Round rows and Easy Fight notices are appended to this container in order.
        combatLay = (LinearLayout) findViewById(com.TeltaTo.LoneWolfBiblio.R.id.container);
        
        // The alether button appears only when item 20, 82 or 217 is held. It is registered for a
        // context menu so that the OK in its confirm dialog can open the potion list built in
        // onCreateContextMenu.
        if (lonewolfHasSomeAlether()) {
            registerForContextMenu(findViewById(com.TeltaTo.LoneWolfBiblio.R.id.btnUseAletherPotion));
            findViewById(com.TeltaTo.LoneWolfBiblio.R.id.btnUseAletherPotion).setVisibility(View.VISIBLE);
            findViewById(com.TeltaTo.LoneWolfBiblio.R.id.btnUseAletherPotion).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(MkArcheryCombatWindow.this)
                            .setIcon(com.TeltaTo.LoneWolfBiblio.R.drawable.icon)
                            .setTitle(com.TeltaTo.LoneWolfBiblio.R.string.DRINK_ALETHER_POTION_TTL)
                            .setMessage(com.TeltaTo.LoneWolfBiblio.R.string.DRINK_ALETHER_POTION_MSG)
                            .setCancelable(true)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    MkArcheryCombatWindow.this.openContextMenu(MkArcheryCombatWindow.this.findViewById(com.TeltaTo.LoneWolfBiblio.R.id.btnUseAletherPotion));
                                }
                            })
                            .setNegativeButton(com.TeltaTo.LoneWolfBiblio.R.string.CANCEL, null)
                            .show();
                }
            });
        } else {
            findViewById(com.TeltaTo.LoneWolfBiblio.R.id.btnUseAletherPotion).setVisibility(View.GONE);
        }
        
        // Item 262 is the one consumed by useAdganaLeaves; without it the button stays hidden.
        if (LoneWolfMK.hasBpItem(262)) {
            registerForContextMenu(findViewById(com.TeltaTo.LoneWolfBiblio.R.id.btnUseAdganaLeaves));
            findViewById(com.TeltaTo.LoneWolfBiblio.R.id.btnUseAdganaLeaves).setVisibility(View.VISIBLE);
            findViewById(com.TeltaTo.LoneWolfBiblio.R.id.btnUseAdganaLeaves).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MkArcheryCombatWindow.this)
                            .setIcon(com.TeltaTo.LoneWolfBiblio.R.drawable.icon)
                            .setTitle(com.TeltaTo.LoneWolfBiblio.R.string.USE_ADGANA_LEAVES_TTL)
                            .setCancelable(true)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    MkArcheryCombatWindow.this.useAdganaLeaves();
                                }
                            })
                            .setNegativeButton(com.TeltaTo.LoneWolfBiblio.R.string.CANCEL, null);
                    // The addicted message takes priority. Otherwise a use count of 0 picks the
                    // first-use text, and any other count picks the later-use text.
                    if (LoneWolfMK.isAdganaAddicted()) {
                        builder.setMessage(com.TeltaTo.LoneWolfBiblio.R.string.USE_ADGANA_LEAVES_ADDICTED_USE_MSG);
                    } else {
                        if (LoneWolfMK.getAdganaNumUses() == 0) {
                            builder.setMessage(com.TeltaTo.LoneWolfBiblio.R.string.USE_ADGANA_LEAVES_FIRST_USE_MSG);
                        } else {
                            builder.setMessage(com.TeltaTo.LoneWolfBiblio.R.string.USE_ADGANA_LEAVES_OTHER_USES_MSG);
                        }
                    }
                    builder.show();
                }
            });
        } else {
            findViewById(com.TeltaTo.LoneWolfBiblio.R.id.btnUseAdganaLeaves).setVisibility(View.GONE);
        }
        
        // Provisional skill with no psychic bonus. It stays in place if the database or the fight
        // cannot be loaded, and is recomputed below once the disciplines are known.
        LWComb = getBaseArcheryComb(0, 0, true);
        MkDataBase db = MkDataBase.getInstance(getApplicationContext());
        
        if (db != null) {
            // FIGHT_ID defaults to -1 when the caller passed none. If no fight comes back, the
            // enemy fields keep their zero values from above.
            DB_M_Fight enemy = db.extractFight(getIntent().getIntExtra("FIGHT_ID", -1));
            if (enemy != null) {
                
                // Puts each part of a combined enemy name on its own line in the label.
                enemyName = enemy.getEnemyName().replace(" + ", " +\n");
                enemyTargetPoints = enemy.getEnemyEp();
                enemyStartingTargetPoints = enemy.getEnemyEp();
                enemyComb = enemy.getEnemyCs();
                
                if (LoneWolfMK.hasDiscipline(120)) {
                    lsBonusComb = +3;
                } else {
                    lsBonusComb = +0;
                }

                // Weapon 205 costs 4 skill and weapon 204 costs 2. Weapon 204 is also the one that
                // can break on a 0 in singleRound.
                if (LoneWolfMK.getArcheryTournamentWeapon() == 205) {
                    lsMalusComb = -4;
                } else if (LoneWolfMK.getArcheryTournamentWeapon() == 204) {
                    lsMalusComb = -2;
                } else {
                    lsMalusComb = 0;
                }

                // Either discipline grants Mind Blast, but only 106 also grants Psi Surge, below.
                if (LoneWolfMK.hasDiscipline(106)
                        || LoneWolfMK.hasDiscipline(7)) {
                    lsMindBlastAvail = true;
                }
                
                if (LoneWolfMK.hasDiscipline(106)) {
                    lsPsiSurgeAvail = true;
                }
                
                // Mind Blast is always counted when available, and Psi Surge starts off. For
                // example, base 15 with discipline 7 and nothing else gives 17.
                LWComb = getBaseArcheryComb((lsMindBlastAvail) ? 1 : 0, (activatedPsiSurge) ? 1 : 0, true);
                // Provisional ratio without the item bonuses. updateCSLabel, called just below,
                // recomputes it with them.
                combatRatio = LWComb + lsBonusComb + lsMalusComb - enemyComb;
                
                ((TextView) findViewById(com.TeltaTo.LoneWolfBiblio.R.id.EnemyName)).setText(enemyName);
                
                if (!lsPsiSurgeAvail) {
                    findViewById(com.TeltaTo.LoneWolfBiblio.R.id.chkCombatPsiSurge).setEnabled(false);
                }
            }
        }
        
        updateCSLabel();
        ((CheckBox) findViewById(com.TeltaTo.LoneWolfBiblio.R.id.chkCombatPsiSurge)).setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p1, boolean p2) {
                activatedPsiSurge = p2;
                LWComb = getBaseArcheryComb((lsMindBlastAvail) ? 1 : 0, (activatedPsiSurge) ? 1 : 0, false);
                combatRatio = LWComb + lsBonusComb + lsMalusComb - enemyComb;
                updateCSLabel();
            }
        });
        // Normal play: the digit is picked by the player, because forcedDigit is -1.
        findViewById(com.TeltaTo.LoneWolfBiblio.R.id.oneRound).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                numRounds++;
                singleRound(false, -1);
            }
        });
    }

    /**
     * UPDATE_UI redraws the skill, appends one round row and checks the outcome. The Easy Fight
     * code scales the enemy down, which activateEasyFightNow allows only before any round.
     */
    @Override
    protected void handleMessage(Message msg) {
        if (msg.what == UPDATE_UI) {
            // Recomputed every round because the Psi Surge state may have changed since the last
            // one.
            LWComb = getBaseArcheryComb((lsMindBlastAvail) ? 1 : 0, (activatedPsiSurge) ? 1 : 0, true);
            combatRatio = LWComb + lsBonusComb + lsMalusComb - enemyComb;
            updateCSLabel();
            
                LayoutInflater inflater = getLayoutInflater();
                MkFightWindow.RoundResults result = (MkFightWindow.RoundResults) msg.obj;
                
                // Each round adds its own row under the earlier ones. The points shown are the
                // values after this round's damage, and the damages are the magnitudes stored in
                // singleRound.
                LinearLayout rnd = (LinearLayout) inflater.inflate(com.TeltaTo.LoneWolfBiblio.R.layout.sublay_fight_round, null, false);
                combatLay.addView(rnd);

                    ((TextView) rnd.findViewById(com.TeltaTo.LoneWolfBiblio.R.id.lwRound)).setText(lwTargetPoints + " (-" + result.lwDamage + " Points)");
                    ((TextView) rnd.findViewById(com.TeltaTo.LoneWolfBiblio.R.id.tdResult)).setText(String.valueOf(result.tDestinyNumber));
                    ((TextView) rnd.findViewById(com.TeltaTo.LoneWolfBiblio.R.id.enemyRound)).setText(enemyTargetPoints + " (-" + result.enemyDamage + " Points)");
                    // A magnitude of 0x7F marks an insta-kill, so the damage text is replaced with
                    // the insta-kill label.
                    if (result.lwDamage == 0x7F) {
                        ((TextView) rnd.findViewById(com.TeltaTo.LoneWolfBiblio.R.id.lwRound)).setText(lwTargetPoints + " (Insta-Kill)");
                    }
                    if (result.enemyDamage == 0x7F) {
                        ((TextView) rnd.findViewById(com.TeltaTo.LoneWolfBiblio.R.id.enemyRound)).setText(enemyTargetPoints + " (Insta-Kill)");
                    }
                    // When Psi Surge was paid this round, the row also shows the endurance cost
                    // and tags the digit. The insta-kill checks are repeated because this block
                    // rewrites the same texts set above.
                    if (result.psiSurgeLwDamage > 0) {
                        ((TextView) rnd.findViewById(com.TeltaTo.LoneWolfBiblio.R.id.lwRound)).setText(lwTargetPoints + " (-" + result.lwDamage + " Points)"
                                + " (-" + result.psiSurgeLwDamage + " EPs)");
                        ((TextView) rnd.findViewById(com.TeltaTo.LoneWolfBiblio.R.id.tdResult)).setText(result.tDestinyNumber + " (Psi Surge)");
                        ((TextView) rnd.findViewById(com.TeltaTo.LoneWolfBiblio.R.id.enemyRound)).setText(enemyTargetPoints + " (-" + result.enemyDamage + " Points)");
                        if (result.lwDamage == 0x7F) {
                            ((TextView) rnd.findViewById(com.TeltaTo.LoneWolfBiblio.R.id.lwRound)).setText(lwTargetPoints + " (Insta-Kill)" + " (-" + result.psiSurgeLwDamage + " EPs)");
                        }
                        if (result.enemyDamage == 0x7F) {
                            ((TextView) rnd.findViewById(com.TeltaTo.LoneWolfBiblio.R.id.enemyRound)).setText(enemyTargetPoints + " (Insta-Kill)");
                        }
                    }
                    
            // At 6 endurance or less, Psi Surge is switched off with a notice and locked.
            // Unchecking fires the checkbox listener, which drops the +4 from the skill.
            if (!enemyIsBeaten && LoneWolfMK.getCurrentEndurance() <= 6) {
                if (activatedPsiSurge) {
                    addPendingNotification(com.TeltaTo.LoneWolfBiblio.R.string.TOO_WEAK_TO_USE_PSI_SURGE);
                    ((LWCheckBox)findViewById(com.TeltaTo.LoneWolfBiblio.R.id.chkCombatPsiSurge)).setChecked(false);
                }
                findViewById(com.TeltaTo.LoneWolfBiblio.R.id.chkCombatPsiSurge).setEnabled(false);
            }
            
            //If the enemy has won
            if (lwTargetPoints <=0 && lwTargetPoints <= enemyTargetPoints) {
                    // Loss when the player's points are at or below zero and not above the
                    // enemy's. If both are at 0 it is a loss, while player -2 and enemy -5 fails
                    // this test and reaches the win check.
                    new AlertDialog.Builder(this)
                            .setIcon(com.TeltaTo.LoneWolfBiblio.R.drawable.icon)
                            .setTitle(getResources().getString(com.TeltaTo.LoneWolfBiblio.R.string.ARCHERY_TOURNAMENT_LOST_TTL))
                            .setMessage(getResources().getString(com.TeltaTo.LoneWolfBiblio.R.string.ARCHERY_TOURNAMENT_LOST_MSG))
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    
                                    findViewById(com.TeltaTo.LoneWolfBiblio.R.id.fightCnt01).setVisibility(View.GONE);
                                    findViewById(com.TeltaTo.LoneWolfBiblio.R.id.backToBook).setVisibility(View.VISIBLE);
                                    findViewById(com.TeltaTo.LoneWolfBiblio.R.id.backToBook).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The caller receives COMBAT_LOST together with the
                                            // same FIGHT_ID it sent.
                                            Intent intent = new Intent();
                                            intent.putExtra("FIGHT_RESULT", CombatConditionedButton.COMBAT_LOST);
                                            intent.putExtra("FIGHT_ID", getIntent().getIntExtra("FIGHT_ID", -1));
                                            MkArcheryCombatWindow.this.setResult(Activity.RESULT_OK, intent);
                                            MkArcheryCombatWindow.this.finish();
                                        }
                                    });
                                }
                            })
                              .show();
                // The playing level becomes death as soon as the dialog is shown, before the
                // player presses OK.
                LoneWolfMK.setPlayingLevel(LoneWolfKai.LEVEL_DEATH);
            } else {
                // Win needs the enemy at or below zero and strictly below the player. If neither
                // test passes, the fight simply continues with the next round.
                if (enemyTargetPoints <= 0 && enemyTargetPoints < lwTargetPoints) {
                    new AlertDialog.Builder(this)
                            .setIcon(com.TeltaTo.LoneWolfBiblio.R.drawable.icon)
                            .setTitle(getResources().getString(com.TeltaTo.LoneWolfBiblio.R.string.ARCHERY_TOURNAMENT_WON_TTL))
                            .setMessage(getResources().getString(com.TeltaTo.LoneWolfBiblio.R.string.ARCHERY_TOURNAMENT_WON_MSG))
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    
                                    findViewById(com.TeltaTo.LoneWolfBiblio.R.id.fightCnt01).setVisibility(View.GONE);
                                    findViewById(com.TeltaTo.LoneWolfBiblio.R.id.backToBook).setVisibility(View.VISIBLE);
                                    findViewById(com.TeltaTo.LoneWolfBiblio.R.id.backToBook).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent();
                                            // The caller receives COMBAT_WIN and the FIGHT_ID it
                                            // sent.
                                            intent.putExtra("FIGHT_RESULT", CombatConditionedButton.COMBAT_WIN);
                                            intent.putExtra("FIGHT_ID", getIntent().getIntExtra("FIGHT_ID", -1));
                                            MkArcheryCombatWindow.this.setResult(Activity.RESULT_OK, intent);
                                            MkArcheryCombatWindow.this.finish();
                                        }
                                    });
                                }
                            })
                            .show();
                }
            }
        }
        if (msg.what == UPDATE_UI_AFTER_EASYFIGHT_ACTIVATION) {
            // A centred notice row recording which Easy Fight variant was applied.
            LWTxtTextView tv = new LWTxtTextView(this);
            combatLay.addView(tv);
            tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            EASYFIGHT_VARIANT ef = (EASYFIGHT_VARIANT) msg.obj;
            switch (ef) {
                case EF10:
                    // Marks index 0 as used so that activateEasyFightNow refuses this variant on
                    // later attempts.
                    LoneWolfMK.setEasyfightUsed(0);
                    // The int cast truncates: skill 17 becomes 15, and 30 starting points become
                    // 27. Current points are reset to the new start, which holds only because no
                    // round has been played yet.
                    enemyComb = (int) (enemyComb * 0.9);
                    enemyStartingTargetPoints = (int) (enemyStartingTargetPoints * 0.9);
                    this.enemyTargetPoints = enemyStartingTargetPoints;
                    // updateCSLabel recomputes combatRatio with the reduced enemy skill and
                    // redraws both descriptions.
                    updateCSLabel();
                    tv.setText(getResources().getString(com.TeltaTo.LoneWolfBiblio.R.string.MSG_EASYFIGHT_ACTIVATED, 10));
                    break;
                case EF15:
                    LoneWolfMK.setEasyfightUsed(1);
                    enemyComb = (int) (enemyComb * 0.85);
                    enemyStartingTargetPoints = (int) (enemyStartingTargetPoints * 0.85);
                    this.enemyTargetPoints = enemyStartingTargetPoints;
                    updateCSLabel();
                    tv.setText(getResources().getString(com.TeltaTo.LoneWolfBiblio.R.string.MSG_EASYFIGHT_ACTIVATED, 15));
                    break;
                case EF20:
                    LoneWolfMK.setEasyfightUsed(2);
                    enemyComb = (int) (enemyComb * 0.8);
                    enemyStartingTargetPoints = (int) (enemyStartingTargetPoints * 0.8);
                    this.enemyTargetPoints = enemyStartingTargetPoints;
                    updateCSLabel();
                    tv.setText(getResources().getString(com.TeltaTo.LoneWolfBiblio.R.string.MSG_EASYFIGHT_ACTIVATED, 20));
                    break;
                case EF25:
                    LoneWolfMK.setEasyfightUsed(3);
                    enemyComb = (int) (enemyComb * 0.75);
                    enemyStartingTargetPoints = (int) (enemyStartingTargetPoints * 0.75);
                    this.enemyTargetPoints = enemyStartingTargetPoints;
                    updateCSLabel();
                    tv.setText(getResources().getString(com.TeltaTo.LoneWolfBiblio.R.string.MSG_EASYFIGHT_ACTIVATED, 25));
                    break;
            }
        }
    }
    
    /**
     * Plays one round. A forcedDigit of -1 asks the player for a digit through getRntNumber, and
     * any other value replaces the picked number. The callback applies the damage to both sides
     * and passes a RoundResults on for display.
     */
    public void singleRound(final boolean failedPrematureRndCheck, final int forcedDigit) {
        
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Items can be used only before the first round, so both item buttons are hidden
                // for the rest of the fight.
                findViewById(com.TeltaTo.LoneWolfBiblio.R.id.btnUseAletherPotion).setVisibility(View.GONE);
                findViewById(com.TeltaTo.LoneWolfBiblio.R.id.btnUseAdganaLeaves).setVisibility(View.GONE);
            }
        });
        
        // Everything below runs in the callback once a number n has been picked.
        getRntNumber("Pick a number for Combat", n -> {
        
        MkFightWindow.RoundResults result = new MkFightWindow.RoundResults();
        
        result.startingLwLife = lwTargetPoints;
        result.startingEnemyLife = enemyTargetPoints;

        int tDestinyNumber = (forcedDigit == -1) ? n : forcedDigit;
        // Both damages come from the same table lookup by combatRatio and digit. They are added to
        // the points below, so a loss is a negative value, and -0x7F marks an insta-kill.
        int lwDamage = FightWindow.Damages.getLWDamages(combatRatio, tDestinyNumber);
        int enemyDamage = FightWindow.Damages.getEnemyDamages(combatRatio, tDestinyNumber);
        
        //Bow broken??
        if (tDestinyNumber == 0) {
                // A 0 while using weapon 204 breaks the bow. The dialog's button returns
                // FIGHT_RESULT 13 instead of a win or loss code, and the rest of the round still
                // runs.
                if (LoneWolfMK.getArcheryTournamentWeapon() == 204) {
                    new AlertDialog.Builder(MkArcheryCombatWindow.this)
                            .setIcon(com.TeltaTo.LoneWolfBiblio.R.drawable.icon)
                            .setTitle(getResources().getString(com.TeltaTo.LoneWolfBiblio.R.string.ARCHERY_TOURNAMENT_LOST_BROKEN_BOW_TTL))
                            .setMessage(getResources().getString(com.TeltaTo.LoneWolfBiblio.R.string.ARCHERY_TOURNAMENT_LOST_BROKEN_BOW_MSG))
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    findViewById(com.TeltaTo.LoneWolfBiblio.R.id.fightCnt01).setVisibility(View.GONE);
                                    findViewById(com.TeltaTo.LoneWolfBiblio.R.id.backToBook).setVisibility(View.VISIBLE);
                                    findViewById(com.TeltaTo.LoneWolfBiblio.R.id.backToBook).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent();
                                            intent.putExtra("FIGHT_RESULT", 13);
                                            intent.putExtra("FIGHT_ID", getIntent().getIntExtra("FIGHT_ID", -1));
                                            MkArcheryCombatWindow.this.setResult(Activity.RESULT_OK, intent);
                                            MkArcheryCombatWindow.this.finish();
                                        }
                                    });
                                }
                            })
                            .show();
                }
        }
        
        // Psi Surge costs endurance every round it is active: 1 with nine or more Magnakai
        // disciplines, otherwise 2. The cost is recorded for the row text.
        if (activatedPsiSurge) {
            if (LoneWolfMK.getNumMagnakaiDisciplines() >= 9) {
                LoneWolfMK.modifyCurrentEnduranceBy(-1);
                result.psiSurgeLwDamage = 1;
            } else {
                LoneWolfMK.modifyCurrentEnduranceBy(-2);
                result.psiSurgeLwDamage = 2;
            }
        }
        
        result.combatRatio = combatRatio;
        result.tDestinyNumber = tDestinyNumber;
        // Stored as magnitudes for display, so an enemy insta-kill of -0x7F shows as 0x7F.
        result.lwDamage = Math.abs(lwDamage);
        result.enemyDamage = Math.abs(enemyDamage);
        
        // New totals are the old ones plus the signed damage. For example, the enemy at 12 with
        // damage -4 ends at 8.
        int finalEnemyTargetPoints = enemyTargetPoints + enemyDamage;
        int finalLwTargetPoints = lwTargetPoints + lwDamage;
        
        // The flag only ever turns true. It also lifts the low-endurance Psi Surge lockout checks
        // in updateCSLabel and handleMessage.
        if (finalEnemyTargetPoints <= 0) {
            enemyIsBeaten = true;
        }
        if (enemyDamage == -0x7F) {
            enemyIsBeaten = true;
        }
        
        result.leftLwLife = finalLwTargetPoints;
        result.leftEnemyLife = finalEnemyTargetPoints;
        
        enemyTargetPoints = finalEnemyTargetPoints;
        lwTargetPoints = finalLwTargetPoints;

                    // The result goes out under UPDATE_UI, which is the code handleMessage matches
                    // to draw the row and test the outcome.
                    sendMessage(UPDATE_UI, result);

        });
    }
    
    /**
     * Recomputes combatRatio from every modifier and redraws the skill, endurance and target-point
     * labels. It is the only place the item bonuses enter the ratio, so any change to a modifier
     * needs a call here afterwards.
     */
    private void updateCSLabel() {
        
        if (!enemyIsBeaten && LoneWolfMK.getCurrentEndurance() <= 6) {
            findViewById(com.TeltaTo.LoneWolfBiblio.R.id.chkCombatPsiSurge).setEnabled(false);
        }
        
        // For example, LWComb 20, bow bonus 3, weapon -2, alether 2, Adgana 0 against enemy skill
        // 18 gives a ratio of 5.
        combatRatio = LWComb + lsBonusComb + lsMalusComb + aletherPotionBonus + adganaLeavesBonus - enemyComb;
        ((TextView) findViewById(com.TeltaTo.LoneWolfBiblio.R.id.CombatRatio)).setText(String.valueOf(combatRatio));
        ((TextView) findViewById(com.TeltaTo.LoneWolfBiblio.R.id.LWDescription)).setText(getResources().getString(com.TeltaTo.LoneWolfBiblio.R.string.COMBAT_SKILL) + ": " + (LWComb + lsBonusComb + lsMalusComb + aletherPotionBonus + adganaLeavesBonus)
                                                                                          + "\n" + getResources().getString(com.TeltaTo.LoneWolfBiblio.R.string.ENDURANCE) + ":\n" + LoneWolfMK.getCurrentEndurance() + " / " + LoneWolfMK.getMkMaxEndurance());
        ((TextView) findViewById(com.TeltaTo.LoneWolfBiblio.R.id.EnemyDescription)).setText(getResources().getString(com.TeltaTo.LoneWolfBiblio.R.string.COMBAT_SKILL) + ": " + enemyComb
                                                                                             + "\n" + getResources().getString(com.TeltaTo.LoneWolfBiblio.R.string.ENDURANCE) + ": " + enemyStartingTargetPoints);
        ((TextView) findViewById(com.TeltaTo.LoneWolfBiblio.R.id.altanTargetPoints)).setText(enemyTargetPoints + " / " + enemyStartingTargetPoints);
        ((TextView) findViewById(com.TeltaTo.LoneWolfBiblio.R.id.lwTargetPoints)).setText(lwTargetPoints + " / 50");
        
        // Tapping the player's description shows a breakdown of the skill. The listener reads the
        // fields at tap time, so it always matches the current state.
        findViewById(com.TeltaTo.LoneWolfBiblio.R.id.LWDescription).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The base breakdown comes from getBaseArcheryCombDescription, then the modifiers
                // kept outside LWComb are appended to it.
                String baseComb = getBaseArcheryCombDescription((lsMindBlastAvail) ? 1 : 0, (activatedPsiSurge) ? 1 : 0, true);
                
                if (lsBonusComb > 0) {
                    baseComb = baseComb.concat(" +" + lsBonusComb + " (" + getResources().getString(com.TeltaTo.LoneWolfBiblio.R.string.DISCIPLINE_WEAPONMASTERY_BOW) + ") ");
                }
                baseComb = baseComb.concat("\n");
                
                if (lsMalusComb > 0) {
                    baseComb = baseComb.concat(" +" + lsMalusComb + " (" + getResources().getString(com.TeltaTo.LoneWolfBiblio.R.string.CIRCUMSTANCE) + ") ");
                }
                // The weapon modifier is 0, -2 or -4, so it prints only when nonzero and carries
                // its own minus sign.
                if (lsMalusComb < 0) {
                    baseComb = baseComb.concat(" "       + lsMalusComb + " (" + getResources().getString(com.TeltaTo.LoneWolfBiblio.R.string.CIRCUMSTANCE) + ") ");
                }
                if (aletherPotionBonus != 0) {
                    baseComb = baseComb.concat(" +" + aletherPotionBonus + " (" + getResources().getString(com.TeltaTo.LoneWolfBiblio.R.string.OBJ_ALETHER_BEVUTO) + ")\n");
                }
                if (adganaLeavesBonus != 0) {
                    baseComb = baseComb.concat(" +" + adganaLeavesBonus + " (" + getResources().getString(com.TeltaTo.LoneWolfBiblio.R.string.OBJ_ADGANA_MANGIATO) + ")\n");
                }

                addPendingNotification(baseComb);
            }
        });
    }
    
    /**
     * Builds the potion list for the alether button, with one entry per held item kind showing its
     * count.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (v.getId() == com.TeltaTo.LoneWolfBiblio.R.id.btnUseAletherPotion) {
            menu.setHeaderTitle(com.TeltaTo.LoneWolfBiblio.R.string.DRINK_ALETHER_POTION);
            // Same three item ids as lonewolfHasSomeAlether; the two lists must stay in step.
            int[] potionsInLoneWolfPossession = new int[] {
                    20,
                    82,
                    217
            };
            for(int whichPotion : potionsInLoneWolfPossession) {
                if(LoneWolfMK.hasBpItem(whichPotion)) {
                    String txt = getString(com.TeltaTo.LoneWolfBiblio.R.string.OBJ_ALETHER_POTION_WITH_NUMBER, LoneWolfMK.getSpecifiedBpObjectCount(whichPotion));
                    // Item 82 and item 217 replace the default label with their own strings; item
                    // 20 keeps the default.
                    if (whichPotion == 82) {
                        txt = getString(com.TeltaTo.LoneWolfBiblio.R.string.OBJ_ALETHER_POTION_DISTILLED_WITH_NUMBER, LoneWolfMK.getSpecifiedBpObjectCount(whichPotion));
                    }
                    if (whichPotion == 217) {
                        txt = getString(com.TeltaTo.LoneWolfBiblio.R.string.OBJ_ALETHER_BERRIES_WITH_NUMBER, LoneWolfMK.getSpecifiedBpObjectCount(whichPotion));
                    }
                    // Entries have no id, so each one is handled by its own click listener rather
                    // than by onContextItemSelected.
                    MenuItem item = menu.add(Menu.NONE, Menu.NONE, 1, txt);
                    item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            useAlether(whichPotion);
                            return true;
                        }
                    });
                }
            }
        }
    }
    
    /**
     * True as soon as any of items 20, 82 or 217 is held. onCreate uses it to decide whether the
     * alether button is shown.
     */
    private boolean lonewolfHasSomeAlether() {
        int[] potionsInLoneWolfPossession = new int[] {
                20,
                82,
                217
        };
        for (int whichPotion : potionsInLoneWolfPossession) {
            if (LoneWolfMK.hasBpItem(whichPotion)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Consumes one of the chosen item and sets the bonus: 4 for item 82, 2 for item 20 or 217.
     * Hiding the button limits the player to one potion per fight, and updateCSLabel folds the
     * bonus into the ratio.
     */
    private void useAlether(int whichPotion) {
        LoneWolfMK.removeOneBpItem(whichPotion);
        if (whichPotion == 20) {
            aletherPotionBonus = 2;
        }
        if (whichPotion == 82) {
            aletherPotionBonus = 4;
        }
        if (whichPotion == 217) {
            aletherPotionBonus = 2;
        }
        findViewById(com.TeltaTo.LoneWolfBiblio.R.id.btnUseAletherPotion).setVisibility(View.GONE);
        addPendingNotification(getString(com.TeltaTo.LoneWolfBiblio.R.string.USED_OBJECT_ALETHER, aletherPotionBonus));
        updateCSLabel();
    }
    
    /**
     * Consumes one item 262 and counts the use. The count is 1 after incrementing only on the very
     * first use, which gives +6; every later use gives +3. Hiding the button allows one use per
     * fight.
     */
    private void useAdganaLeaves() {
        LoneWolfMK.removeOneBpItem(262);
        LoneWolfMK.incrementAdganaNumUses();
        if (LoneWolfMK.getAdganaNumUses() == 1) {
            adganaLeavesBonus = 6;
        } else {
            adganaLeavesBonus = 3;
        }
        findViewById(com.TeltaTo.LoneWolfBiblio.R.id.btnUseAdganaLeaves).setVisibility(View.GONE);
        addPendingNotification(getString(com.TeltaTo.LoneWolfBiblio.R.string.USED_ADGANA_LEAVES, adganaLeavesBonus));
        updateCSLabel();
    }
    
    /**
     * Back is swallowed with a notice, so the window closes only through the result button that
     * appears after a win, a loss or a broken bow.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            addPendingNotification(com.TeltaTo.LoneWolfBiblio.R.string.MSG_FINISH_FIGHT);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Debug buttons force the digit for the round, from 0 to 9. numRounds is counted before the
     * view id is matched.
     */
    @Override
    public void onClick(View v) {
        
        numRounds++;
        if (v.getId() == com.TeltaTo.LoneWolfBiblio.R.id.btnDbg00) {
            singleRound(false, 0);
        } else if (v.getId() == com.TeltaTo.LoneWolfBiblio.R.id.btnDbg01) {
            singleRound(false, 1);
        } else if (v.getId() == com.TeltaTo.LoneWolfBiblio.R.id.btnDbg02) {
            singleRound(false, 2);
        } else if (v.getId() == com.TeltaTo.LoneWolfBiblio.R.id.btnDbg03) {
            singleRound(false, 3);
        } else if (v.getId() == com.TeltaTo.LoneWolfBiblio.R.id.btnDbg04) {
            singleRound(false, 4);
        } else if (v.getId() == com.TeltaTo.LoneWolfBiblio.R.id.btnDbg05) {
            singleRound(false, 5);
        } else if (v.getId() == com.TeltaTo.LoneWolfBiblio.R.id.btnDbg06) {
            singleRound(false, 6);
        } else if (v.getId() == com.TeltaTo.LoneWolfBiblio.R.id.btnDbg07) {
            singleRound(false, 7);
        } else if (v.getId() == com.TeltaTo.LoneWolfBiblio.R.id.btnDbg08) {
            singleRound(false, 8);
        } else if (v.getId() == com.TeltaTo.LoneWolfBiblio.R.id.btnDbg09) {
            singleRound(false, 9);
        }
    }
    
    /**
     * Adds the four Easy Fight actions, each always shown in the action bar, ordered 10 to 25
     * percent.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem m;

        m = menu.add(Menu.FIRST, MNU_ID_EASYFIGHT_10, 1, "Easy Fight -10%");
        m.setIcon(com.TeltaTo.LoneWolfBiblio.R.drawable.lwab_icon_easyfight10);
        m.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        m = menu.add(Menu.FIRST, MNU_ID_EASYFIGHT_15, 2, "Easy Fight -15%");
        m.setIcon(com.TeltaTo.LoneWolfBiblio.R.drawable.lwab_icon_easyfight15
        );
        m.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        m = menu.add(Menu.FIRST, MNU_ID_EASYFIGHT_20, 3, "Easy Fight -20%");
        m.setIcon(com.TeltaTo.LoneWolfBiblio.R.drawable.lwab_icon_easyfight20
        );
        m.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        m = menu.add(Menu.FIRST, MNU_ID_EASYFIGHT_25, 4, "Easy Fight -25%");
        m.setIcon(com.TeltaTo.LoneWolfBiblio.R.drawable.lwab_icon_easyfight25
        );
        m.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * EF10 is offered without a purchase check. The other three need LoneWolf.isEasyfightBought
     * with index 1, 2 or 3; if it fails, a purchase dialog opens Donations on its Easy Fight page.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == MNU_ID_EASYFIGHT_10) {
            AlertDialog.Builder b = new AlertDialog.Builder(MkArcheryCombatWindow.this)
                    .setIcon(com.TeltaTo.LoneWolfBiblio.R.drawable.icon)
                    .setTitle(com.TeltaTo.LoneWolfBiblio.R.string.MSG_REQUEST_EASYFIGHT_ACTIVATION_TTL)
                    .setMessage(getString(com.TeltaTo.LoneWolfBiblio.R.string.MSG_REQUEST_EASYFIGHT_ACTIVATION_MSG, 10))
                    .setCancelable(true)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activateEasyFightNow(EASYFIGHT_VARIANT.EF10);
                        }
                    })
                    .setNegativeButton("NO", null);
            b.show();
        } else if (item.getItemId() == MNU_ID_EASYFIGHT_15 || item.getItemId() == MNU_ID_EASYFIGHT_20 || item.getItemId() == MNU_ID_EASYFIGHT_25) {
            // These defaults are always overwritten, because the outer test admits only the three
            // ids handled below.
            EASYFIGHT_VARIANT ef = EASYFIGHT_VARIANT.EF10;
            int perc = 10;
            int efIndex = 1;
            if (item.getItemId() == MNU_ID_EASYFIGHT_15) {
                ef = EASYFIGHT_VARIANT.EF15;
                perc = 15;
                efIndex = 1;
            } else if (item.getItemId() == MNU_ID_EASYFIGHT_20) {
                ef = EASYFIGHT_VARIANT.EF20;
                perc = 20;
                efIndex = 2;
            } else if (item.getItemId() == MNU_ID_EASYFIGHT_25) {
                ef = EASYFIGHT_VARIANT.EF25;
                perc = 25;
                efIndex = 3;
            }
            if (LoneWolf.isEasyfightBought(efIndex)) {
                final EASYFIGHT_VARIANT variant = ef;
                AlertDialog.Builder b = new AlertDialog.Builder(MkArcheryCombatWindow.this)
                        .setIcon(com.TeltaTo.LoneWolfBiblio.R.drawable.icon)
                        .setTitle(com.TeltaTo.LoneWolfBiblio.R.string.MSG_REQUEST_EASYFIGHT_ACTIVATION_TTL)
                        .setMessage(getString(com.TeltaTo.LoneWolfBiblio.R.string.MSG_REQUEST_EASYFIGHT_ACTIVATION_MSG, perc))
                        .setCancelable(true)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activateEasyFightNow(variant);
                            }
                        })
                        .setNegativeButton("NO", null);
                b.show();
            } else {
                AlertDialog.Builder b = new AlertDialog.Builder(MkArcheryCombatWindow.this)
                        .setIcon(com.TeltaTo.LoneWolfBiblio.R.drawable.icon)
                        .setTitle(com.TeltaTo.LoneWolfBiblio.R.string.MSG_REQUEST_EASYFIGHT_BUY_TTL)
                        .setMessage(getString(com.TeltaTo.LoneWolfBiblio.R.string.MSG_REQUEST_EASYFIGHT_BUY_MSG, perc))
                        .setCancelable(true)
                        .setPositiveButton(com.TeltaTo.LoneWolfBiblio.R.string.BUY_NOW, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent i = new Intent(MkArcheryCombatWindow.this, Donations.class);
                                i.putExtra("START_IN_EASYFIGHTS_PAGE", "START_IN_EASYFIGHTS_PAGE");
                                startActivity(i);
                            }
                        })
                        .setNegativeButton(com.TeltaTo.LoneWolfBiblio.R.string.DONATION_NO_THANKS, null);
                b.show();
            }
        }

        // Defers to the base class for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Refuses a variant whose used flag, at index 0 to 3, is already set, and refuses any
     * activation once a round has been requested. Otherwise it posts the Easy Fight message so
     * that handleMessage scales the enemy.
     */
    private void activateEasyFightNow(EASYFIGHT_VARIANT ef) {
        boolean alreadyUsed = false;
        int perc = 10;
        switch (ef) {
            case EF10:
                alreadyUsed = LoneWolfMK.isEasyfightUsed(0);
                perc = 10;
                break;
            case EF15:
                alreadyUsed = LoneWolfMK.isEasyfightUsed(1);
                perc = 15;
                break;
            case EF20:
                alreadyUsed = LoneWolfMK.isEasyfightUsed(2);
                perc = 20;
                break;
            case EF25:
                alreadyUsed = LoneWolfMK.isEasyfightUsed(3);
                perc = 25;
                break;
        }
        if (alreadyUsed) {
            AlertDialog.Builder b = new AlertDialog.Builder(this)
                    .setIcon(com.TeltaTo.LoneWolfBiblio.R.drawable.icon)
                    .setTitle(com.TeltaTo.LoneWolfBiblio.R.string.MSG_EASYFIGHT_ALREADY_USED_TTL)
                    .setMessage(getString(com.TeltaTo.LoneWolfBiblio.R.string.MSG_EASYFIGHT_ALREADY_USED_MSG, perc))
                    .setCancelable(true)
                    .setPositiveButton("OK", null);
            b.show();
        } else {
            // numRounds goes up on the round click itself, so Easy Fight is refused even while the
            // first digit is still being picked.
            if (numRounds == 0) {
                sendMessage(UPDATE_UI_AFTER_EASYFIGHT_ACTIVATION, ef);
            } else {
                AlertDialog.Builder b = new AlertDialog.Builder(this)
                        .setIcon(com.TeltaTo.LoneWolfBiblio.R.drawable.icon)
                        .setTitle(com.TeltaTo.LoneWolfBiblio.R.string.MSG_EASYFIGHT_ACTIVATION_PAST_ROUND0_TTL)
                        .setMessage(com.TeltaTo.LoneWolfBiblio.R.string.MSG_EASYFIGHT_ACTIVATION_PAST_ROUND0_MSG)
                        .setCancelable(true)
                        .setPositiveButton("OK", null);
                b.show();
            }
        }
    }

    /**
     * Base combat skill plus +2 for special object 64, +2 for Mind Blast when Psi Surge is off, +4
     * for Psi Surge, and lore-circle bonuses. For example, base 15 with object 64, Mind Blast and
     * circles 1 and 4 gives 15+2+2+1+3 = 23; with Psi Surge on it gives 25.
     */
    public int getBaseArcheryComb(int mindblast, int surge, boolean countMomentumBonus) {
        int comb = 0;

        comb = LoneWolfMK.getBaseCombatSkill();
        
        if(LoneWolfMK.hasSpecialObject(64)){
            comb += 2;
        }
        
        if(LoneWolfMK.hasDiscipline(7) || LoneWolfMK.hasDiscipline(106)){
            // Mind Blast and Psi Surge never stack: the +2 applies only when surge is 0, and the
            // +4 below replaces it.
            if(surge == 0 && mindblast == 1){
                comb+=2;
            }
        }
        
        if(LoneWolfMK.hasDiscipline(106)){
            if(surge == 1){
                comb+=4;
            }
        }
        
        // Circles 1 and 3 give +1 each and circle 4 gives +3, so the lore total is between 0 and
        // 5.
        int loreCnt = 0;
        if(LoneWolfMK.completedLoreCircle(1)){
            loreCnt++;
        }
        // The second lore circle gives no Combat Skill bonus
        LoneWolfMK.completedLoreCircle(2);
        if(LoneWolfMK.completedLoreCircle(3)){
            loreCnt++;
        }
        if(LoneWolfMK.completedLoreCircle(4)){
            loreCnt += 3;
        }
        
        comb += loreCnt;
        
        return comb;
    }

    /**
     * Text breakdown built with the same tests and amounts as getBaseArcheryComb; a rule change in
     * one must be made in the other.
     */
    public String getBaseArcheryCombDescription(int mindblast, int surge, boolean countMomentumBonus) {
        String comb = "";

        comb = getResources().getString(com.TeltaTo.LoneWolfBiblio.R.string.COMBAT_SKILL) + ": " + LoneWolfMK.getBaseCombatSkill();

        if(LoneWolfMK.hasSpecialObject(64)){
            comb = comb.concat(" +2 (" + getResources().getString(com.TeltaTo.LoneWolfBiblio.R.string.OBJ_SILVER_HELM) + ")" + "\n");
        }

        if(LoneWolfMK.hasDiscipline(7) || LoneWolfMK.hasDiscipline(106)){
            if(surge == 0 && mindblast == 1){
                comb = comb.concat(" +2 (" + getResources().getString(com.TeltaTo.LoneWolfBiblio.R.string.ARTE_PSICOLASER) + ")" + "\n");
            }
        }

        if(LoneWolfMK.hasDiscipline(106)){
            if(surge == 1){
                comb = comb.concat(" +4 (" + getResources().getString(com.TeltaTo.LoneWolfBiblio.R.string.ARTE_PSI_SURGE_MK) + ")" + "\n");
            }
        }

        // The lore line is added only when a circle with a bonus is complete, so the sum it prints
        // is never 0.
        if(LoneWolfMK.completedLoreCircle(1) || LoneWolfMK.completedLoreCircle(3) || LoneWolfMK.completedLoreCircle(4)){
        int loreCnt = 0;
        if(LoneWolfMK.completedLoreCircle(1)){
            loreCnt += 1;
        }
        // The second lore circle gives no Combat Skill bonus
        LoneWolfMK.completedLoreCircle(2);
        if(LoneWolfMK.completedLoreCircle(3)){
            loreCnt += 1;
        }
        if(LoneWolfMK.completedLoreCircle(4)){
            loreCnt += 3;
        }
        comb = comb.concat(" +" + loreCnt + " (" + getResources().getString(com.TeltaTo.LoneWolfBiblio.R.string.LORE_CIRCLES) + ")" + "\n");
        }
        return comb;
    }

    /**
     * When the window is destroyed, a living player who used Adgana this fight and is not yet
     * addicted is sent on to MkAdganaWindow.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!LoneWolfMK.isDead() && adganaLeavesBonus > 0 && !LoneWolfMK.isAdganaAddicted()) {
            startActivity(new Intent(this, MkAdganaWindow.class));
        }
    }

    /**
     * Applies the combat background only under the default colour scheme, and only when a parent
     * view exists.
     */
    @Override
    protected void setAppearance() {
        super.setAppearance();
        if (getParentView() != null
                && LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Lone Wolf Saga Default")) {
            getParentView().setBackgroundResource(com.TeltaTo.LoneWolfBiblio.R.drawable.combat_window);
        }
    }

    private void setCustomAppearance() {
    }
}
