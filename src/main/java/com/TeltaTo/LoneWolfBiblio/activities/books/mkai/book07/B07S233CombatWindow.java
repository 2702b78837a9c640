/*
 * Runs one combat as an Android screen. onCreate loads the fight's database row, chosen by the
 * NUM_PULSANTE extra, and turns its columns into modifiers, round limits and flags; the combat
 * ratio is the player's combat skill plus bonus and malus, minus the enemy's. Each round comes
 * from the single-round button, the debug buttons or the Fighter background loop, and each goes
 * through singleRound. singleRound draws a destiny number from 0 to 9, looks up both sides' losses
 * in the Damages tables, applies them to the shared LoneWolfMK state and to enemyRes, then posts
 * to uiUpdater. uiUpdater expires timed modifiers, recomputes the ratio, appends a log row and
 * picks the outcome. Every outcome ends with a backToBook button that hands RIS_COMB and
 * NUM_PULSANTE back through setResult.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book07;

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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;
import com.TeltaTo.LoneWolfBiblio.classes.DB.MyMkDataBase;
import com.TeltaTo.LoneWolfBiblio.classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.classes.UI.LWCheckBox;
import com.TeltaTo.LoneWolfBiblio.classes.UI.LWTxtTextView;

import java.util.Random;

public class B07S233CombatWindow extends SimpleActionBarActivity implements OnClickListener{
	
	/**
	 * Player combat skill plus circumstance bonus and malus, minus enemy combat skill. It is
	 * recomputed in onCreate, in the Psi-surge listener and after every round, and it selects the
	 * Damages column.
	 */
	private int combatRatio;
	/**
	 * Taken from LoneWolfMK when the activity object is built, before onCreate, so the victory
	 * message can measure how much endurance the fight cost.
	 */
	private int LWStartingRes = LoneWolfMK.getActualRes();
	private int LWComb=LoneWolfMK.getComb();
	/**
	 * Enemy endurance left. It starts from Monster_Res and falls only in singleRound.
	 */
	private int enemyRes;
	
	String enemyName="";
	int enemyStartingRes=0, enemyComb=0;
	
	int lsBonusComb=0, lsBonusCombRnds=0;
	int lsMalusComb=0, lsMalusCombRnds=0;
	/**
	 * With -1 no round is skipped, because singleRound hurts the player only while numRounds is
	 * greater than this value.
	 */
	int enemyParalyzedRounds=-1, lsParalyzedRnds=-1;
	/**
	 * The player fights without a weapon while numRounds is below this value. -1 keeps the weapon
	 * from the start; 10000 means for the whole fight.
	 */
	int lsNoWeaponRnds=-1;
	boolean lsMindBlastAvail = false, lsPsiSurgeAvail=false;
	 /**
	  * Endurance the player loses each round on top of the table damage. It is set to 0 when the
	  * player has the discipline named in LSArtNoDamageRnds.
	  */
	 int lwDamagesGetPerRound=0;
	boolean lsHalfDamage=false;
	/**
	 * Selects which mind-blast and Psi-surge codes are passed to getBaseMkComb: 1 keeps the basic
	 * codes, while 2 and 3 map to codes 3 and 4.
	 */
	int lsPsiMindMultip=1;
	boolean lsTripleDamage=false;
	
	boolean weaponAbility=false;
	boolean weaponMastery=false;
	
	/**
	 * Static so that the static nested Damages class can read them when it doubles enemy losses.
	 * They are reassigned each time onCreate reads a fight row.
	 */
	static boolean enemySensSommerswerd = false, enemyTakesDoubleDamage = false;

	
	/**
	 * Round threshold for the victory result code: a win within this many rounds returns 1001, a
	 * later win returns 1003. -1 means the threshold does not apply.
	 */
	int roundsFastSlowFight=-1;
	int minEnemyHpsToFinish=-1;
	int numRounds=0;
	/**
	 * Round limit for the fight; 0 means no limit.
	 */
	int maxNumRounds=0;
	/**
	 * Round from which escape is enabled. The default of 10000 keeps escape off, and a negative
	 * value -n enables escape at once and disables it again after n rounds.
	 */
	int escapeNumRounds=10000;
	/**
	 * When nonzero, the fight ends as a partial win once enemy endurance is between 1 and this
	 * value, or once the enemy is dead.
	 */
	int finishWithEnemyHPLessThen=0;
	
	/**
	 * Mirrors the Psi-surge checkbox. While it is set, the player loses 2 extra endurance per
	 * round.
	 */
	boolean activatedPsiSurge=false;
	
	/**
	 * Container that receives one row per round: player endurance, destiny number, enemy
	 * endurance.
	 */
	LinearLayout combatLay;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		// These fields must be set before super.onCreate, which presumably reads them to build the
		// layout and background.
		selectResLayout=R.layout.bmk_combat_window;
		selectResBackground=R.drawable.combat_window;
		setDisplayHomeAsUpEnabled=false;

		super.onCreate(savedInstanceState);
        setCustomAppearance();
        
        combatLay=(LinearLayout)findViewById(R.id.container);
        
		// Provisional value used only when no fight row is found. Otherwise it is recomputed
		// below, once the weapon and mind-blast conditions are known.
		LWComb= LoneWolfMK.getBaseMkComb(1,1,true);
		MyMkDataBase mioDB = new MyMkDataBase(getApplicationContext(), "", null, 1);
		if (mioDB!=null){
			// A cursor with no rows skips the whole setup, so combatRatio stays 0 and the enemy
			// has 0 endurance.
			Cursor combattimento = mioDB.extractFight(getIntent().getIntExtra("NUM_PULSANTE", -1));
			if (combattimento!=null && combattimento.getCount()>0){
				enemyRes = combattimento.getInt(combattimento.getColumnIndex("Monster_Res"));
				lsBonusComb = combattimento.getInt(combattimento.getColumnIndex("LSBonusComb"));
				lsBonusCombRnds = combattimento.getInt(combattimento.getColumnIndex("LSBonusCombRnds"));
				// The column stores the malus as a positive number. Negating it lets every formula
				// simply add lsMalusComb.
				lsMalusComb = -combattimento.getInt(combattimento.getColumnIndex("LSMalusComb"));
				lsMalusCombRnds = combattimento.getInt(combattimento.getColumnIndex("LSMalusCombRnds"));
				if (combattimento.getString(combattimento.getColumnIndex("LSObjForBonus"))!=null){
					Log.e("COMB BONUS", "IF LW POSSESSES OBJ: "+combattimento.getString(combattimento.getColumnIndex("LSObjForBonus")));
					boolean objPossessed=false;
					// The bonus applies if the player holds any one of the listed ids as an
					// object, special object or weapon. Once objPossessed becomes true it stays
					// true. Each piece goes straight to Integer.valueOf, so ids must be bare
					// digits joined by "or" with no spaces.
					String[] objPossibili = combattimento.getString(combattimento.getColumnIndex("LSObjForBonus")).split("or");
					for (String objTest : objPossibili){
						if (objPossessed || LoneWolfMK.hasObject(Integer.valueOf(objTest)) || LoneWolfMK.hasSpecialObject(Integer.valueOf(objTest)) || LoneWolfMK.hasWeapon(Integer.valueOf(objTest)))
								objPossessed=true;
							else objPossessed=false;
					}
					if (!objPossessed){
						Log.e("COMB BONUS", "LW DOESN'T POSSESS OBJ: "+combattimento.getInt(combattimento.getColumnIndex("LSObjForBonus")));
						lsBonusComb=0;
					} else Log.e("COMB BONUS "+combattimento.getInt(combattimento.getColumnIndex("LSBonusComb")), "BECAUSE LW POSSESSESES OBJ: "+combattimento.getInt(combattimento.getColumnIndex("LSObjForBonus")));						
				}
				if (combattimento.getString(combattimento.getColumnIndex("LSArtForBonus"))!=null){
					Log.e("COMB BONUS", "IF LW POSSESSES DISCIPLINE: "+combattimento.getString(combattimento.getColumnIndex("LSArtForBonus")));
					boolean artPossessed=true;
					// Joined by "and": the player must have every listed discipline. A single
					// missing one turns artPossessed false for good and removes the bonus.
					String[] artPossibili = combattimento.getString(combattimento.getColumnIndex("LSArtForBonus")).split("and");
					for (String artTest : artPossibili){
						if (artPossessed && LoneWolfMK.hasArt(Integer.valueOf(artTest))) artPossessed=true;
							else artPossessed=false;
					}
					if (!artPossessed){
						Log.e("COMB BONUS", "LW DOESN'T POSSESS DISCIPLINE: "+combattimento.getInt(combattimento.getColumnIndex("LSArtForBonus")));
						lsBonusComb=0;
					} else Log.e("COMB BONUS "+ combattimento.getInt(combattimento.getColumnIndex("LSBonusComb")), "BECAUSE LW POSSESSESES DISCIPLINE: "+combattimento.getInt(combattimento.getColumnIndex("LSArtForBonus")));
				}
				if (combattimento.getString(combattimento.getColumnIndex("LSArtForNoMalus"))!=null){
					Log.e("COMB NO MALUS", "IF LW POSSESSES DISCIPLINE: "+combattimento.getString(combattimento.getColumnIndex("LSArtForNoMalus")));
					boolean artPossessed=false;
					// Joined by "or": having any one listed discipline cancels the malus.
					String[] artPossibili = combattimento.getString(combattimento.getColumnIndex("LSArtForNoMalus")).split("or");
					for (String artTest : artPossibili){
						if (artPossessed || LoneWolfMK.hasArt(Integer.valueOf(artTest))) artPossessed=true;
							else artPossessed=false;
					}
					if (!artPossessed){
						Log.e("COMB KEEP MALUS", "LW DOESN'T POSSESS DISCIPLINE: "+combattimento.getInt(combattimento.getColumnIndex("LSArtForNoMalus")));
					} else {
						Log.e("COMB NO MALUS "+ combattimento.getInt(combattimento.getColumnIndex("LSMalusComb")), "BECAUSE LW POSSESSESES DISCIPLINE: "+combattimento.getInt(combattimento.getColumnIndex("LSArtForNoMalus")));
						lsMalusComb=0;
					}
				}
				String noMindblast="";				
				if (combattimento.getString(combattimento.getColumnIndex("LSNoMindBlast"))!=null)
					noMindblast=combattimento.getString(combattimento.getColumnIndex("LSNoMindBlast"));
				String noPsiSurge="";				
				if (combattimento.getString(combattimento.getColumnIndex("LSNoPsiSurge"))!=null)
					noPsiSurge=combattimento.getString(combattimento.getColumnIndex("LSNoPsiSurge"));
				if (combattimento.getString(combattimento.getColumnIndex("LSDoubleMindEffect"))!=null){
					combattimento.getString(combattimento.getColumnIndex("LSDoubleMindEffect"));
				}
				// Mind Blast counts only for a player with discipline 106 or 7, and only when the
				// LSNoMindBlast column is empty. Any non-empty value disables it.
				if (LoneWolfMK.hasArt(106) || LoneWolfMK.hasArt(7)){
					if (noMindblast.equalsIgnoreCase("")) lsMindBlastAvail=true;
						else lsMindBlastAvail=false;
				}
				// Psi-surge requires discipline 106 and an empty LSNoPsiSurge column. Otherwise
				// the checkbox is disabled further down.
				if (LoneWolfMK.hasArt(106)){
					if (noPsiSurge.equalsIgnoreCase("")) lsPsiSurgeAvail=true;
						else lsPsiSurgeAvail=false;
				}
				// Both flags are true only when the column holds "X", in either case. They feed
				// the doubling multiplier in Damages.getEnemyDamages.
				enemySensSommerswerd = combattimento.getString(combattimento.getColumnIndex("Sommerswerd"))!=null && combattimento.getString(combattimento.getColumnIndex("Sommerswerd")).equalsIgnoreCase("X");
				enemyTakesDoubleDamage = combattimento.getString(combattimento.getColumnIndex("EnemyDannoDoppio"))!=null && combattimento.getString(combattimento.getColumnIndex("EnemyDannoDoppio")).equalsIgnoreCase("X");
				maxNumRounds=combattimento.getInt(combattimento.getColumnIndex("Max_Duration"));
				// Each optional numeric column is first checked with getString for null, so a
				// missing value keeps the field's default instead of reading 0.
				if (combattimento.getString(combattimento.getColumnIndex("EnemyParalyzed"))!=null)
					enemyParalyzedRounds = combattimento.getInt(combattimento.getColumnIndex("EnemyParalyzed"));
				if (combattimento.getString(combattimento.getColumnIndex("Fuga"))!=null)
					escapeNumRounds=combattimento.getInt(combattimento.getColumnIndex("Fuga"));
				// In book 7, section 221, a player with discipline 103 may escape from the first
				// round on.
				if (LoneWolfMK.getPlayingBook()==7 && LoneWolfMK.getPlayingLevel().equalsIgnoreCase("221") && LoneWolfMK.hasArt(103))
					escapeNumRounds=0;
				if (combattimento.getString(combattimento.getColumnIndex("FastSlow"))!=null)
					roundsFastSlowFight=combattimento.getInt(combattimento.getColumnIndex("FastSlow"));
				if (combattimento.getString(combattimento.getColumnIndex("FinishEnemyMinHp"))!=null)
					finishWithEnemyHPLessThen = combattimento.getInt(combattimento.getColumnIndex("FinishEnemyMinHp"));
				// "A" means the whole fight is unarmed. The else belongs to the inner if, so any
				// other non-null value is read as a round count.
				if (combattimento.getString(combattimento.getColumnIndex("LSRndsNOWeap"))!=null)
					if (combattimento.getString(combattimento.getColumnIndex("LSRndsNOWeap")).equalsIgnoreCase("A"))
						lsNoWeaponRnds=10000;
					else lsNoWeaponRnds=combattimento.getInt(combattimento.getColumnIndex("LSRndsNOWeap"));
				// In book 7, section 76, the player fights unarmed for the whole fight unless
				// holding one of the listed weapons or special objects.
				if (LoneWolfMK.getPlayingBook()==7 && LoneWolfMK.getPlayingLevel().equalsIgnoreCase("76"))
					if (!(LoneWolfMK.hasWeapon(9) || LoneWolfMK.hasWeapon(15) || LoneWolfMK.hasWeapon(16) || LoneWolfMK.hasWeapon(21)
							|| LoneWolfMK.hasWeapon(23) || LoneWolfMK.hasWeapon(30) 
							|| LoneWolfMK.hasWeapon(31) || LoneWolfMK.hasWeapon(49) || LoneWolfMK.hasWeapon(220)
							|| LoneWolfMK.hasSpecialObject(14) || LoneWolfMK.hasSpecialObject(35) || LoneWolfMK.hasSpecialObject(39) 
									|| LoneWolfMK.hasSpecialObject(70)))
					lsNoWeaponRnds=10000;
				
				finishWithEnemyHPLessThen = combattimento.getInt(combattimento.getColumnIndex("FinishEnemyMinHp"));
				
				lwDamagesGetPerRound=combattimento.getInt(combattimento.getColumnIndex("LSDamageRnds"));
				if (combattimento.getString(combattimento.getColumnIndex("LSArtNoDamageRnds"))!=null)
					if (LoneWolfMK.hasArt(combattimento.getInt(combattimento.getColumnIndex("LSArtNoDamageRnds"))))
						lwDamagesGetPerRound=0;
				// Puts each enemy of a multi-enemy name such as "X + Y" on its own line in the
				// name label.
				enemyName = combattimento.getString(combattimento.getColumnIndex("Monster_Name")).replace(" + ", " +\n");
				enemyStartingRes= combattimento.getInt(combattimento.getColumnIndex("Monster_Res"));
				enemyComb = combattimento.getInt(combattimento.getColumnIndex("Monster_Comb"));
				
				// Code 1 asks getBaseMkComb to leave Mind Blast out, and 0 includes it. The same
				// mapping is repeated in the checkbox listener, in uiUpdater and in the
				// description toast, so a change must be made in all four.
				int whichMindBlast=0;
				if (!lsMindBlastAvail) whichMindBlast=1;
				else {
					if (lsPsiMindMultip==2){
						whichMindBlast=3;
					} else if (lsPsiMindMultip==3){
						whichMindBlast=4;
					}
				}
				int whichPsiSurge=1;
				// activatedPsiSurge is always false at this point, so the first ratio is always
				// computed without Psi-surge (code 1).
				if(activatedPsiSurge && lsPsiMindMultip==1) whichPsiSurge=0;
					else if (activatedPsiSurge && lsPsiMindMultip==2) whichPsiSurge=3;
					else if (activatedPsiSurge && lsPsiMindMultip==3) whichPsiSurge=4;
				
				// The last argument tells getBaseMkComb whether the player is armed. Before round
				// 1, numRounds is 0, so any lsNoWeaponRnds from 1 up starts the fight unarmed.
				if (lsNoWeaponRnds > numRounds)
					LWComb= LoneWolfMK.getBaseMkComb(whichMindBlast,whichPsiSurge, false);
				else LWComb= LoneWolfMK.getBaseMkComb(whichMindBlast,whichPsiSurge, true);
				
				// Example: LWComb 25, bonus 2, malus -3 and enemy 20 give a ratio of 4.
				combatRatio = LWComb + lsBonusComb + lsMalusComb - enemyComb;
				
				((TextView)findViewById(R.id.EnemyName)).setText(enemyName);
				
				if (!lsPsiSurgeAvail) findViewById(R.id.chkCombatPsiSurge).setEnabled(false);
			
				// Book 7, section 76 triples the damage the player takes each round.
				lsTripleDamage = (LoneWolfMK.getPlayingBook()==7 && LoneWolfMK.getPlayingLevel().equalsIgnoreCase("76"));	
				
				combattimento.close();
			}
			mioDB.close();
		}
		
		updateCSLabel();
		// numRounds is 0 here, so escape starts enabled only when escapeNumRounds is 0 or
		// negative.
		if (numRounds>=escapeNumRounds)
			((Button)findViewById(R.id.escapeFight)).setEnabled(true);
		
		((CheckBox)findViewById(R.id.chkCombatPsiSurge)).setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Psi-surge disables the fight-to-death button, so rounds can only be played one
				// at a time while it is on. Toggling it also recomputes the ratio and the labels
				// at once.
				activatedPsiSurge=isChecked;
				findViewById(R.id.fightToDeath).setEnabled(!isChecked);
				
				int whichMindBlast=0;
				if (!lsMindBlastAvail) whichMindBlast=1;
				else {
					if (lsPsiMindMultip==2){
						whichMindBlast=3;
					} else if (lsPsiMindMultip==3){
						whichMindBlast=4;
					}
				}
				int whichPsiSurge=1;
				if(activatedPsiSurge && lsPsiMindMultip==1) whichPsiSurge=0;
					else if (activatedPsiSurge && lsPsiMindMultip==2) whichPsiSurge=3;
					else if (activatedPsiSurge && lsPsiMindMultip==3) whichPsiSurge=4;
				if (lsNoWeaponRnds > numRounds)
					LWComb= LoneWolfMK.getBaseMkComb(whichMindBlast,whichPsiSurge, false);
				else LWComb= LoneWolfMK.getBaseMkComb(whichMindBlast,whichPsiSurge, true);
				
				combatRatio = LWComb+ lsBonusComb + lsMalusComb - enemyComb; 
				updateCSLabel();
			}
		});
        
        //Archmaster Curing Power
        if (LoneWolfMK.getNumMKDisciplines()>=9 && LoneWolfMK.hasArt(102)){
        	findViewById(R.id.fightCnt03).setVisibility(View.VISIBLE);
			findViewById(R.id.useMkArchmasterCuringPower).setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(B07S233CombatWindow.this)
					.setIcon(R.drawable.icon)
					.setTitle(getResources().getString(R.string.USE_MK_ARCHMASTER_CURING_POWER_TTL))
					.setMessage(getResources().getString(R.string.USE_MK_ARCHMASTER_CURING_POWER_MSG))
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							LoneWolfMK.useArchmasterCuringPower();
							// Sent through the handler so the log gains a row with " - " instead
							// of a destiny number, showing the endurance after healing.
							uiUpdater.sendMessage(uiUpdater.obtainMessage(UPDATE_UI_AFTER_ARCHMASTER_CURING_POWER, 0, 0));
						}
					})
					.setNegativeButton("No", null)
					.setCancelable(true).show();
				}        		
			});
			if (LoneWolfMK.hasArt(102) && LoneWolfMK.getActualRes()<=6 && !LoneWolfMK.didUseArchmasterCuringPower())
				findViewById(R.id.useMkArchmasterCuringPower).setEnabled(true);
        } else findViewById(R.id.fightCnt03).setVisibility(View.GONE);
	
		findViewById(R.id.oneRound).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// numRounds is incremented before singleRound, so the first round is round 1 in
				// the paralysis, no-weapon and modifier-expiry checks.
				numRounds++;
				singleRound(false, -1);				
			}});
		
		findViewById(R.id.fightToDeath).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Plays rounds on a background thread until an end condition holds. Each round
				// still reaches the UI through uiUpdater.
				new Fighter().execute(new Object[]{null});
			}});

		findViewById(R.id.escapeFight).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// In this special case the escape costs no extra round and no endurance, and
				// always returns result 13.
				if (LoneWolfMK.getPlayingBook() == 7 && LoneWolfMK.getPlayingLevel().equalsIgnoreCase("221") && LoneWolfMK.hasArt(103)) {
					new AlertDialog.Builder(B07S233CombatWindow.this)
					.setIcon(R.drawable.icon)
					.setTitle(getResources().getString(R.string.FIGHT_ESC_TTL))
					.setMessage(getResources().getString(R.string.FIGHT_ESC_LIVE_MSG))
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							findViewById(R.id.fightCnt01).setVisibility(View.GONE);
							findViewById(R.id.fightCnt02).setVisibility(View.GONE);
							findViewById(R.id.backToBook).setVisibility(View.VISIBLE);
							findViewById(R.id.backToBook).setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent returnValue=new Intent();
									returnValue.putExtra("RIS_COMB", 13);
									returnValue.putExtra("NUM_PULSANTE", getIntent().getIntExtra("NUM_PULSANTE", -1));
									setResult(RESULT_OK, returnValue);
									finish();
								}
							});
						}
					})
					.setCancelable(false).show();
				}
				else new AlertDialog.Builder(B07S233CombatWindow.this)
						.setIcon(R.drawable.icon)
						.setTitle(R.string.MSG_CONFERMA_FUGA_TTL)
						.setMessage(R.string.MSG_CONFERMA_FUGA_MSG)
						.setPositiveButton(R.string.MSG_CONFERMA_FUGA_YES, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Escaping plays one more round in which only the player can be
								// hurt, because singleRound skips enemy damage when escaping is
								// true.
								numRounds++;
								singleRound(true, -1);
								
								// Alether effects are consumed when the fight ends. The same two
								// calls come before each result dialog except the death one.
								if (LoneWolfMK.didDrinkAlether()) LoneWolfMK.usedAlether();
								if (LoneWolfMK.didDrinkDistAlether()) LoneWolfMK.usedDistAlether();
								
								AlertDialog.Builder builder1 = new AlertDialog.Builder(B07S233CombatWindow.this)
								.setIcon(R.drawable.icon)
								.setTitle(getResources().getString(R.string.FIGHT_ESC_TTL))
								.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										findViewById(R.id.fightCnt01).setVisibility(View.GONE);
										findViewById(R.id.fightCnt02).setVisibility(View.GONE);
										findViewById(R.id.backToBook).setVisibility(View.VISIBLE);
										findViewById(R.id.backToBook).setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												Intent returnValue=new Intent();
												// The escape round can kill the player. In that case
												// the story resets to STATUS_STORY_SO_FAR and the
												// result is 10 instead of 13.
												if (LoneWolfMK.isDead()){
													LoneWolfMK.setPlayingLevel("STATUS_STORY_SO_FAR");
													LoneWolfMK.reconciliate();
													returnValue.putExtra("RIS_COMB", 10);
												} else returnValue.putExtra("RIS_COMB", 13);
												returnValue.putExtra("NUM_PULSANTE", getIntent().getIntExtra("NUM_PULSANTE", -1));
												setResult(RESULT_OK, returnValue);
												finish();
											}
										});}})
								.setCancelable(false);
								if (!LoneWolfMK.isDead())
									builder1.setMessage(getResources().getString(R.string.FIGHT_ESC_LIVE_MSG)).show();
								else builder1.setMessage(getResources().getString(R.string.FIGHT_ESC_DEATH_MSG)).show();
							}
						})
						.setNegativeButton(R.string.MSG_CONFERMA_FUGA_NO, null)
						.show();
			}});
	}
	
	/**
	 * Plays one round: it draws the destiny number, reads both losses from Damages for the current
	 * combatRatio and applies them. The caller must already have incremented numRounds.
	 * predefinedTDNumber -1 means a random draw, and values 0 to 9 force that destiny number.
	 */
	public void singleRound(boolean escaping, int predefinedTDNumber){
		// Each nextInt(10) is 0 to 9, so the sum is non-negative and the result is always 0 to 9.
		// Example: 3*7+5 = 26 gives 6.
		int tDestinyNumber = (rnds.nextInt(10) * rnds.nextInt(10) + rnds.nextInt(10)) % 10;
		if (predefinedTDNumber!=-1)
			tDestinyNumber = predefinedTDNumber;
		// Both values are 0 or negative, so callers add them to endurance.
		int lwDamage = Damages.getLWDamages(combatRatio, tDestinyNumber);
		int enemyDamage = Damages.getEnemyDamages(combatRatio, tDestinyNumber);
	
		if (lsTripleDamage)
			lwDamage *= 3;

		// The enemy loses twice the table value. Example: ratio 4 and destiny 3 give -7, so
		// enemyRes drops by 14, or 28 when the Damages multiplier is 2.
		if (!escaping) enemyRes += enemyDamage * 2; //perchè i danni riportati da LW sono negativi
		// Example: with enemyParalyzedRounds 2, rounds 1 and 2 cost the player nothing from the
		// table, and damage starts in round 3.
		if (numRounds>enemyParalyzedRounds) 
			LoneWolfMK.modifyActualRes(lwDamage);
        if (activatedPsiSurge) LoneWolfMK.modifyActualRes(-2); //-2 (due) è il danno da PsiSurge scontato dagli LW che decide di usare Psi Surge
        LoneWolfMK.modifyActualRes(-lwDamagesGetPerRound);
        if (enemyRes <= 0) enemyIsDead = true;
        // With multiplier 1, a table entry of M kills the enemy whatever its remaining endurance.
        if (enemyDamage == -127) enemyIsDead = true;
        			        
		// arg1 carries the destiny number so the log row can show it.
		uiUpdater.sendMessage(uiUpdater.obtainMessage(UPDATE_UI_AFTER_COMBAT_ROUND, tDestinyNumber, 0));
	}
	
	/**
	 * Values for Message.what; uiUpdater tells the two kinds of update apart by them.
	 */
	int UPDATE_UI_AFTER_COMBAT_ROUND = 275;
	int UPDATE_UI_AFTER_ARCHMASTER_CURING_POWER = 277;
	
	/**
	 * Created while the activity is built, so it runs on the UI thread. This is what lets rounds
	 * played by Fighter update views safely through messages.
	 */
	Handler uiUpdater = new Handler(){
		@Override
		public void handleMessage(Message msg){
			// Runs for both message kinds, so the curing button is enabled or disabled again after
			// every round and after healing.
			if (LoneWolfMK.hasArt(102) && LoneWolfMK.getActualRes()<=6 && !LoneWolfMK.didUseArchmasterCuringPower())
				findViewById(R.id.useMkArchmasterCuringPower).setEnabled(true);
			else findViewById(R.id.useMkArchmasterCuringPower).setEnabled(false);
			
			if (msg.what == UPDATE_UI_AFTER_COMBAT_ROUND){
				
				// A round count of 0 keeps the modifier for the whole fight. Example:
				// lsBonusCombRnds 3 clears the bonus after round 3, so round 4 uses the lower
				// ratio.
				if (lsBonusCombRnds!=0 && numRounds>=lsBonusCombRnds)
					lsBonusComb=0;
				if (lsMalusCombRnds!=0 && numRounds>=lsMalusCombRnds)
					lsMalusComb=0;

				int whichMindBlast=0;
				if (!lsMindBlastAvail) whichMindBlast=1;
				else {
					if (lsPsiMindMultip==2){
						whichMindBlast=3;
					} else if (lsPsiMindMultip==3){
						whichMindBlast=4;
					}
				}
				int whichPsiSurge=1;
				if(activatedPsiSurge && lsPsiMindMultip==1) whichPsiSurge=0;
					else if (activatedPsiSurge && lsPsiMindMultip==2) whichPsiSurge=3;
					else if (activatedPsiSurge && lsPsiMindMultip==3) whichPsiSurge=4;

				if (lsNoWeaponRnds > numRounds)
					LWComb= LoneWolfMK.getBaseMkComb(whichMindBlast,whichPsiSurge, false);
				else LWComb= LoneWolfMK.getBaseMkComb(whichMindBlast,whichPsiSurge, true);
				
				// Recomputed after each round because expired modifiers, the armed state and
				// Psi-surge can all change between rounds.
				combatRatio = LWComb + lsBonusComb + lsMalusComb - enemyComb; 
				updateCSLabel();
				
				LinearLayout tmpLay = new LinearLayout(B07S233CombatWindow.this);
				tmpLay.setOrientation(LinearLayout.HORIZONTAL);
				// -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The two endurance views share the
				// width by weight 1, and the destiny view sits between them.
				tmpLay.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
				
				LWTxtTextView lw = new LWTxtTextView(B07S233CombatWindow.this);
				lw.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 1));
				lw.setGravity(Gravity.LEFT);
				lw.setText(String.valueOf(LoneWolfMK.getActualRes()));
				lw.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				lw.setPadding(5, 5, 5, 5);
				
				LWTxtTextView enemy = new LWTxtTextView(B07S233CombatWindow.this);
				enemy.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 1));
				enemy.setText(String.valueOf(enemyRes));
				enemy.setGravity(Gravity.RIGHT);
				enemy.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				enemy.setPadding(5, 5, 5, 5);

				LWTxtTextView tDestiny = new LWTxtTextView(B07S233CombatWindow.this);
				tDestiny.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
				tDestiny.setText(String.valueOf(msg.arg1));
				tDestiny.setGravity(Gravity.CENTER);
				tDestiny.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				tDestiny.setPadding(5, 5, 5, 5);

				tmpLay.addView(lw);
				tmpLay.addView(tDestiny);
				tmpLay.addView(enemy);
				

				combatLay.addView(tmpLay);
				
				
				// At 6 endurance or less Psi-surge is turned off and locked. Unchecking the box
				// fires its listener, which recomputes the ratio and re-enables fight-to-death.
				if (!enemyIsDead && !LoneWolfMK.isDead() && LoneWolfMK.getActualRes()<=6){
					if (activatedPsiSurge) {
						Toast.makeText(getApplicationContext(), R.string.TOO_WEAK_TO_USE_PSI_SURGE, Toast.LENGTH_SHORT).show();
						((LWCheckBox)findViewById(R.id.chkCombatPsiSurge)).setChecked(false);
					}
					findViewById(R.id.chkCombatPsiSurge).setEnabled(false);
				}

				// The checks run in this order, and only the first that holds produces an outcome.
				// A fight that reaches its round limit therefore ends with result 12, even if
				// someone died in that round.
				if (maxNumRounds!=0 && numRounds >= maxNumRounds) {

					if (LoneWolfMK.didDrinkAlether()) LoneWolfMK.usedAlether();
					if (LoneWolfMK.didDrinkDistAlether()) LoneWolfMK.usedDistAlether();
					
					new AlertDialog.Builder(B07S233CombatWindow.this)
					.setIcon(R.drawable.icon)
					.setTitle(getResources().getString(R.string.FIGHT_EXP_TTL))
					.setMessage(getResources().getString(R.string.FIGHT_EXP_MSG))
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							findViewById(R.id.fightCnt01).setVisibility(View.GONE);
							findViewById(R.id.fightCnt02).setVisibility(View.GONE);
							findViewById(R.id.backToBook).setVisibility(View.VISIBLE);
							findViewById(R.id.backToBook).setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent returnValue=new Intent();
									returnValue.putExtra("RIS_COMB", 12);
									returnValue.putExtra("NUM_PULSANTE", getIntent().getIntExtra("NUM_PULSANTE", -1));
									setResult(RESULT_OK, returnValue);
									finish();
								}
							});
						}
					})
					.show();
				} else if ((enemyIsDead && finishWithEnemyHPLessThen!=0) || (enemyRes>0 && enemyRes<= finishWithEnemyHPLessThen)){
					if (LoneWolfMK.didDrinkAlether()) LoneWolfMK.usedAlether();
					if (LoneWolfMK.didDrinkDistAlether()) LoneWolfMK.usedDistAlether();
					
					AlertDialog.Builder msg1 = new AlertDialog.Builder(B07S233CombatWindow.this)
					.setIcon(R.drawable.icon)
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							findViewById(R.id.fightCnt01).setVisibility(View.GONE);
							findViewById(R.id.fightCnt02).setVisibility(View.GONE);
							findViewById(R.id.backToBook).setVisibility(View.VISIBLE);
							findViewById(R.id.backToBook).setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent returnValue=new Intent();
									returnValue.putExtra("RIS_COMB", 1021);
									returnValue.putExtra("NUM_PULSANTE", getIntent().getIntExtra("NUM_PULSANTE", -1));
									setResult(RESULT_OK, returnValue);
									finish();}});}});
					msg1.setTitle(getResources().getString(R.string.FIGHT_PARTIAL_WON_TTL));
					msg1.setMessage(getResources().getString(R.string.FIGHT_PARTIAL_WON_MSG));
				    msg1.show();
				    
				} else if (LoneWolfMK.isDead()) {
					AlertDialog.Builder msg1 = new AlertDialog.Builder(B07S233CombatWindow.this)
					.setIcon(R.drawable.icon)
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							findViewById(R.id.fightCnt01).setVisibility(View.GONE);
							findViewById(R.id.fightCnt02).setVisibility(View.GONE);
							findViewById(R.id.backToBook).setVisibility(View.VISIBLE);
							findViewById(R.id.backToBook).setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent returnValue=new Intent();
									// In an OBJECT_FIGHT the player survives with 1 endurance and
									// gets result 13. Otherwise the story resets to
									// STATUS_STORY_SO_FAR and the result is 10.
									if (getIntent().getStringExtra("OBJECT_FIGHT")!=null) {
										LoneWolfMK.setActualRes(1);
										LoneWolfMK.setIsDead(false);
										returnValue.putExtra("RIS_COMB", 13);
									}
									else {
										LoneWolfMK.setPlayingLevel("STATUS_STORY_SO_FAR");
										LoneWolfMK.reconciliate();
										returnValue.putExtra("RIS_COMB", 10);
									}
									returnValue.putExtra("NUM_PULSANTE", getIntent().getIntExtra("NUM_PULSANTE", -1));
									setResult(RESULT_OK, returnValue);
									finish();
									}});}});
					if (getIntent().getStringExtra("OBJECT_FIGHT")!=null)
						msg1.setTitle(getResources().getString(R.string.FIGHT_OBJECT_LOST_TTL)).setMessage(getResources().getString(R.string.FIGHT_OBJECT_LOST_MSG));						
					else msg1.setTitle(getResources().getString(R.string.FIGHT_LOST_TTL)).setMessage(getResources().getString(R.string.FIGHT_LOST_MSG));
					msg1.show();
					// Set as soon as the dialog opens. The non-object branch later replaces it
					// with STATUS_STORY_SO_FAR when the button is pressed.
					LoneWolfMK.setPlayingLevel("LIVELLO_MORTE");
				    
				} else if (enemyIsDead){
					if (LoneWolfMK.didDrinkAlether()) LoneWolfMK.usedAlether();
					if (LoneWolfMK.didDrinkDistAlether()) LoneWolfMK.usedDistAlether();
					
					AlertDialog.Builder msg1 = new AlertDialog.Builder(B07S233CombatWindow.this)
					.setIcon(R.drawable.icon)
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							findViewById(R.id.fightCnt01).setVisibility(View.GONE);
							findViewById(R.id.fightCnt02).setVisibility(View.GONE);
							findViewById(R.id.backToBook).setVisibility(View.VISIBLE);
							findViewById(R.id.backToBook).setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent returnValue=new Intent();
									// Example: with roundsFastSlowFight 4, a win in round 3
									// returns 1001 and a win in round 5 returns 1003.
									if (roundsFastSlowFight!=-1)
										if (numRounds<=roundsFastSlowFight)
											returnValue.putExtra("RIS_COMB", 1001);
										else returnValue.putExtra("RIS_COMB", 1003);
									else returnValue.putExtra("RIS_COMB", 11);	
									returnValue.putExtra("NUM_PULSANTE", getIntent().getIntExtra("NUM_PULSANTE", -1));
									setResult(RESULT_OK, returnValue);
									finish();
									}});}});
				
					// Integer arithmetic: with a maximum of 30, the limits are 5 and 10. Losing 4
					// gives the first message, 7 the second, and 10 or more the third.
					if (Math.abs(LWStartingRes-LoneWolfMK.getActualRes())<LoneWolfMK.getMkMaxRes()*1/6){
						msg1.setTitle(getResources().getString(R.string.FIGHT_WON1_TTL));
						msg1.setMessage(getResources().getString(R.string.FIGHT_WON1_MSG));
					} else if (Math.abs(LWStartingRes-LoneWolfMK.getActualRes())<LoneWolfMK.getMkMaxRes()*1/3){
						msg1.setTitle(getResources().getString(R.string.FIGHT_WON2_TTL));
						msg1.setMessage(getResources().getString(R.string.FIGHT_WON2_MSG));
					} else {
						msg1.setTitle(getResources().getString(R.string.FIGHT_WON3_TTL)); 
						msg1.setMessage(getResources().getString(R.string.FIGHT_WON3_MSG));}
					
					// Object fights replace the message chosen above with their own.
					if (getIntent().getStringExtra("OBJECT_FIGHT")!=null)
						msg1.setTitle(getResources().getString(R.string.FIGHT_OBJECT_WON_TTL)).setMessage(getResources().getString(R.string.FIGHT_OBJECT_WON_MSG));						
					
				    msg1.show();
				}
				
				if (numRounds>=escapeNumRounds)
					findViewById(R.id.escapeFight).setEnabled(true);
				// Example: escapeNumRounds -3 allows escape from the start and disables it once
				// round 3 is reached.
				if (escapeNumRounds<0 && numRounds>=Math.abs(escapeNumRounds)) //escapeNumRounds negativo: la fuga torna disabilitata dopo quel numero di round
					findViewById(R.id.escapeFight).setEnabled(false);
			}
	
			if (msg.what == UPDATE_UI_AFTER_ARCHMASTER_CURING_POWER){
				LinearLayout tmpLay = new LinearLayout(B07S233CombatWindow.this);
				tmpLay.setOrientation(LinearLayout.HORIZONTAL);
				tmpLay.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
				
				LWTxtTextView lw = new LWTxtTextView(B07S233CombatWindow.this);
				lw.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 1));
				lw.setGravity(Gravity.LEFT);
				lw.setText(String.valueOf(LoneWolfMK.getActualRes()));
				lw.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				lw.setPadding(5, 5, 5, 5);
				
				LWTxtTextView enemy = new LWTxtTextView(B07S233CombatWindow.this);
				enemy.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 1));
				enemy.setText(String.valueOf(enemyRes));
				enemy.setGravity(Gravity.RIGHT);
				enemy.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				enemy.setPadding(5, 5, 5, 5);

				LWTxtTextView tDestiny = new LWTxtTextView(B07S233CombatWindow.this);
				tDestiny.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
				tDestiny.setText(" - ");
				tDestiny.setGravity(Gravity.CENTER);
				tDestiny.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				tDestiny.setPadding(5, 5, 5, 5);
				
				tmpLay.addView(lw);
				tmpLay.addView(tDestiny);
				tmpLay.addView(enemy);
				
				combatLay.addView(tmpLay);
			}
		}
	};		
	
	boolean enemyIsDead = false;	
	Random rnds = new Random();

	/**
	 * Repeats rounds every 350 ms. Its stop test mirrors the outcome checks in uiUpdater, so the
	 * loop ends in the same round whose message shows the result.
	 */
	private class Fighter extends AsyncTask<Object, Object, Object>{

		@Override
		protected Object doInBackground(Object... params) {
			while (true){
				numRounds++;
				
				singleRound(false, -1);
			
				try {
					Thread.sleep(350);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				if ((maxNumRounds!=0 && numRounds >= maxNumRounds) ||  ((enemyIsDead && finishWithEnemyHPLessThen!=0) || (enemyRes>0 && enemyRes<= finishWithEnemyHPLessThen)) || LoneWolfMK.isDead() || enemyIsDead)
					break;
				
			}
		    
			return null;
		}		
	}
	

	
	/**
	 * Disables Psi-surge at 6 endurance or less, refreshes the ratio and both stat labels, and
	 * binds a tap on the player label to a breakdown toast.
	 */
	private void updateCSLabel(){
		if (!enemyIsDead && !LoneWolfMK.isDead() && LoneWolfMK.getActualRes()<=6)
			findViewById(R.id.chkCombatPsiSurge).setEnabled(false);
		
		((TextView)findViewById(R.id.CombatRatio)).setText(String.valueOf(combatRatio));
		((TextView)findViewById(R.id.LWDescription)).setText(getResources().getString(R.string.COMB)+ ": "+ (LWComb+lsBonusComb+lsMalusComb)+ "\n"+ getResources().getString(R.string.RES)+":\n"+LoneWolfMK.getActualRes()+" / "+LoneWolfMK.getMkMaxRes());
		((TextView)findViewById(R.id.EnemyDescription)).setText(getResources().getString(R.string.COMB)+ ": "+enemyComb+ "\n"+ getResources().getString(R.string.RES)+": "+enemyStartingRes);
		findViewById(R.id.LWDescription).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				int whichMindBlast=0;
				if (!lsMindBlastAvail) whichMindBlast=1;
				else {
					if (lsPsiMindMultip==2){
						whichMindBlast=3;
					} else if (lsPsiMindMultip==3){
						whichMindBlast=4;
					}
				}
				int whichPsiSurge=1;
				if(activatedPsiSurge && lsPsiMindMultip==1) whichPsiSurge=0;
					else if (activatedPsiSurge && lsPsiMindMultip==2) whichPsiSurge=3;
					else if (activatedPsiSurge && lsPsiMindMultip==3) whichPsiSurge=4;
				String testo;
				// Same armed test as elsewhere: numRounds below lsNoWeaponRnds means unarmed.
				if (numRounds<lsNoWeaponRnds)
					testo=LoneWolfMK.getBaseMkCombDescription(whichMindBlast, whichPsiSurge, false);
				else testo=LoneWolfMK.getBaseMkCombDescription(whichMindBlast, whichPsiSurge, true);
				
				// Bonus and malus each get a signed "circumstance" note. A malus read from the
				// database is already negative, so it normally takes the second format.
				if (lsBonusComb>0) testo=testo.concat(" +"+lsBonusComb+" (" + getResources().getString(R.string.CIRCUMSTANCE)+") ");
				if (lsBonusComb<0) testo=testo.concat(" "+lsBonusComb+" (" + getResources().getString(R.string.CIRCUMSTANCE)+") ");
				if (lsMalusComb>0) testo=testo.concat(" +"+lsMalusComb+" (" + getResources().getString(R.string.CIRCUMSTANCE)+") ");
				if (lsMalusComb<0) testo=testo.concat(" "+lsMalusComb+" (" + getResources().getString(R.string.CIRCUMSTANCE)+") ");
				
				Toast.makeText(getApplicationContext(), 
						testo, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean response=false;
		// Back is consumed and only shows a message, so the screen can be left only through the
		// backToBook button after an outcome.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.MSG_FINISH_FIGHT), Toast.LENGTH_SHORT).show();
			response=true;
		} else response=super.onKeyDown(keyCode, event);
		return response;
	}

	
	private void setCustomAppearance() {
	}
	
	//pulsanti di debug: un round con numero del destino prefissato
	@Override
	public void onClick(View v) {
		// Incremented before the switch, so any view routed here counts as a round, even when its
		// id matches no case.
		numRounds++;
		switch (v.getId()){
			case R.id.btnDbg00: singleRound(false, 0); break;
			case R.id.btnDbg01: singleRound(false, 1); break;
			case R.id.btnDbg02: singleRound(false, 2); break;
			case R.id.btnDbg03: singleRound(false, 3); break;
			case R.id.btnDbg04: singleRound(false, 4); break;
			case R.id.btnDbg05: singleRound(false, 5); break;
			case R.id.btnDbg06: singleRound(false, 6); break;
			case R.id.btnDbg07: singleRound(false, 7); break;
			case R.id.btnDbg08: singleRound(false, 8); break;
			case R.id.btnDbg09: singleRound(false, 9); break;
			default: break;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Holds the combat results tables. Rows are destiny numbers 0 to 9 and columns are the combat
	 * ratio from -11 to 11. Entries are endurance changes, with M marking a kill.
	 */
	static class Damages{
		
		private static final int M = -127; //colpo mortale
		
		/**
		 * Indexed as [side][destiny][ratio + 11]: side 0 is what the player loses, side 1 what the
		 * enemy loses. Each row has 23 columns.
		 */
		private static int[][][] lwDamages =
			{
				{ //Lone Wolf takes Damage
					{-0,-0,-0,-0,-0,-0,-0,-0,-0,-0,-0,-0,-0,-0,-0,-0,-0,-0,-0,-0,-0,-0,-0,},
					{ M,M,M,-8,-8,-6,-6,-6,-6,-5,-5,-5,-5,-5,-4,-4,-4,-4,-4,-4,-3,-3,-3},
					{ M,-8,-8,-7,-7,-6,-6,-5,-5,-5,-5,-4,-4,-4,-3,-3,-3,-3,-3,-3,-3,-3,-2,},
					{-8,-7,-7,-6,-6,-5,-5,-5,-5,-4,-4,-4,-3,-3,-3,-3,-3,-3,-2,-2,-2,-2,-2,},
					{-8,-7,-7,-6,-6,-5,-5,-4,-4,-4,-4,-3,-3,-3,-2,-2,-2,-2,-2,-2,-2,-2,-2,},
					{-7,-6,-6,-5,-5,-4,-4,-4,-4,-3,-3,-2,-2,-2,-2,-2,-2,-2,-2,-2,-2,-2,-1,},
					{-6,-6,-6,-5,-5,-4,-4,-3,-3,-2,-2,-2,-2,-2,-2,-2,-1,-1,-1,-1,-1,-1,-1,},
					{-5,-5,-5,-4,-4,-3,-3,-2,-2,-2,-2,-1,-1,-1,-1,-1,-0,-0,-0,-0,-0,-0,-0,},
					{-4,-4,-4,-3,-3,-2,-2,-1,-1,-1,-1,-0,-0,-0,-0,-0,-0,-0,-0,-0,-0,-0,-0,},
					{-3,-3,-3,-2,-2,-0,-0,-0,-0,-0,-0,-0,-0,-0,-0,-0,-0,-0,-0,-0,-0,-0,-0,}
				},
			
				{ //Enemies take Damage
					{-6, -7, -7, -8, -8, -9, -9, -10, -10, -11, -11, -12, -14, -14, -16, -16, -18, -18, M,M,M,M,M},
					{0,  0,  0,  0,  0,  0,  0, -1, -1, -2, -2, -3, -4, -4, -5, -5, -6, -6, -7, -7, -8, -8, -9},
					{0,  0,  0,  0,  0, -1, -1, -2, -2, -3, -3, -4, -5, -5, -6, -6, -7, -7, -8, -8, -9, -9,-10},
					{0,  0,  0, -1, -1, -2, -2, -3, -3, -4, -4, -5, -6, -6, -7, -7, -8, -8, -9, -9,-10,-10,-11},
					{0, -1, -1, -2, -2, -3, -3, -4, -4, -5, -5, -6, -7, -7, -8, -8, -9, -9,-10,-10,-11,-11,-12},
					{-1, -2, -2, -3, -3, -4, -4, -5, -5, -6, -6, -7, -8, -8, -9, -9,-10,-10,-11,-11,-12,-12,-14},
					{-2, -3, -3, -4, -4, -5, -5, -6, -6, -7, -7, -8, -9, -9,-10,-10,-11,-11,-12,-12,-14,-14,-16},
					{-3, -4, -4, -5, -5, -6, -6, -7, -7, -8, -8, -9,-10,-10,-11,-11,-12,-12,-14,-14,-16,-16,-18},
					{-4, -5, -5, -6, -6, -7, -7, -8, -8, -9, -9,-10,-11,-11,-12,-12,-14,-14,-16,-16,-18,-18,M},
					{-5, -6, -6, -7, -7, -8, -8, -9, -9,-10,-10,-11,-12,-12,-14,-14,-16,-16,-18,-18,M,M,M},
				}
			};

		/**
		 * Clamps the ratio to -11..11 and shifts it by 11 to get a column from 0 to 22. Example:
		 * ratio 4 and destiny 3 read column 15, giving -3.
		 */
		public static int getLWDamages(int combatRatio, int tDestinyNumber){
			if (combatRatio < -11) combatRatio=-11;
			if (combatRatio > 11) combatRatio=11;
			combatRatio += 11;
			return lwDamages[0][tDestinyNumber][combatRatio];
		}
		
		public static int getEnemyDamages(int combatRatio, int tDestinyNumber){
			if (combatRatio < -11) combatRatio=-11;
			if (combatRatio > 11) combatRatio=11;
			combatRatio += 11;
			int multip = 1;
			// Doubles the enemy's loss when the enemy is marked as sensitive and the player holds
			// special object 39, or when it always takes double damage. M doubled becomes -254.
			if ((B07S233CombatWindow.enemySensSommerswerd && LoneWolfMK.hasSpecialObject(39)) || B07S233CombatWindow.enemyTakesDoubleDamage){
				multip=2;
			}
			return lwDamages[1][tDestinyNumber][combatRatio]*multip;
		}
	}
}
