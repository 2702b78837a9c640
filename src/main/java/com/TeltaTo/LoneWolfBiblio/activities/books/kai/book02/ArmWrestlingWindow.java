/*
 * Runs one arm-wrestling contest for the Kai series, book two, with the fight read from the
 * database by the "FIGHT_ID" extra. onCreate builds Lone Wolf's combat skill from disciplines,
 * weapons, backpack items and the fight's bonuses, then fills the labels. Each round, whether
 * rolled singly or in a background loop, goes through calculateRoundResults, which updates the
 * shared endurance fields and posts UPDATE_UI. handleMessage draws the round row and, once someone
 * reaches zero, hands the win or loss back to the caller as the activity result. Optional Alether
 * potions and Easy Fight reductions change combat skill before fighting, through updateCsLabel.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai.book02;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.KaiDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Fight;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_Fight;
import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.CombatConditionedButton;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTxtTextView;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarWithMessageHandlingActivity;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.FightWindow.Damages;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.FightWindow.RoundResults;
import com.TeltaTo.LoneWolfBiblio.Billing.Donations;

public class ArmWrestlingWindow extends SimpleActionBarWithMessageHandlingActivity {

	/**
	 * Container that each round's result row and each Easy Fight notice is appended to.
	 */
	LinearLayout combatLay;

	/**
	 * Lone Wolf's endurance and base skill are read from LoneWolfKai when the activity is built,
	 * so they reflect the character at the moment the window opens. Enemy values stay 0 if the
	 * fight cannot be loaded.
	 */
	int 
	lwStartingEp = LoneWolfKai.getCurrentEndurance(),
	lwCurrentEp = LoneWolfKai.getCurrentEndurance(),
	lwCombatSkill = LoneWolfKai.getBaseCombatSkill(),
	
	
	combatRatio,
	
	enemyCombatSkill,
	enemyCurrentEp,				// per il combattimento
	enemyStartingEp,				// per mostrare il totale iniziale quando necessario
	
	lsBonusCs=0,
	lwObjBonusCs=0,
	
	aletherPotionBonus=0,
	
	escapeNumRounds;

	/**
	 * Both flags are decided once in onCreate and later only read, by the skill sums and the
	 * tooltip.
	 */
	boolean 
	
	enemyHasMindblast=false,
	weaponAbility=false;
	
	/**
	 * Computes the final combat skill and combat ratio, shows both sides and wires the round
	 * buttons; skill bonuses are applied in a fixed order before the ratio is taken.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// Assigned before super.onCreate, so the parent's onCreate already sees the layout,
		// background and home-up choice.
		selectResLayout=R.layout.b_combat_window;
		selectResBackground=R.drawable.combat_window;
		setDisplayHomeAsUpEnabled=false;

		
		super.onCreate(savedInstanceState);
		
		
		
		// Enemy name and ENEMY COMBAT SKILL e ENEMY ENDURANCE saranno inseriti successivamente
		
		findViewById(R.id.arm_wrestling_window_mask).setVisibility(View.VISIBLE);
		
		// Arm wrestling has no escape and no weapon counters, so those controls are hidden.
		findViewById(R.id.escapeFight).setVisibility(View.GONE);
		findViewById(R.id.fightCntWeapons).setVisibility(View.GONE);
		
		
		// The potion button appears only when item 20 or 82 is in the backpack; it asks for
		// confirmation and then opens the context menu built in onCreateContextMenu.
		if (lonewolfHasSomeAlether()==true){
			
			registerForContextMenu(findViewById(R.id.btnUseAletherPotion));
			
			findViewById(R.id.btnUseAletherPotion).setVisibility(View.VISIBLE);
			findViewById(R.id.btnUseAletherPotion).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(ArmWrestlingWindow.this)
					.setIcon(R.drawable.icon)
					.setTitle(R.string.DRINK_ALETHER_POTION_TTL)
					.setMessage(R.string.DRINK_ALETHER_POTION_MSG)
					.setCancelable(true)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Opening the menu needs the earlier registerForContextMenu call on
							// this same button.
							openContextMenu(findViewById(R.id.btnUseAletherPotion));
						}
					})
					.setNegativeButton(R.string.CANCEL, null)
					.show();
				}
			});
			
			
		}else{
			findViewById(R.id.btnUseAletherPotion).setVisibility(View.GONE);
		}

		
		
		// Must be looked up before any round or Easy Fight message arrives, since handleMessage
		// adds rows to it.
		combatLay=((LinearLayout)findViewById(R.id.container));
		
		
		if (LoneWolfKai.hasDiscipline(7)){
			// PSICOLASER: CS +2
			lwCombatSkill+=2;
		}
		
		
		// Any one discipline-and-weapon pair below sets weaponAbility, and the +2 below is added
		// once however many pairs match.
		if (LoneWolfKai.hasDiscipline(16) && LoneWolfKai.hasWeapon(31)){
			weaponAbility=true;
		}
		if (LoneWolfKai.hasDiscipline(17) && LoneWolfKai.hasWeapon(2)){
			weaponAbility=true;
		}
		if (LoneWolfKai.hasDiscipline(13) && LoneWolfKai.hasWeapon(9)){
			weaponAbility=true;
		}
		if (LoneWolfKai.hasDiscipline(11) && LoneWolfKai.hasWeapon(13)){
			weaponAbility=true;
		}
		if (LoneWolfKai.hasDiscipline(14) && LoneWolfKai.hasWeapon(15)){
			weaponAbility=true;
		}
		
		if (LoneWolfKai.hasDiscipline(10) && LoneWolfKai.hasWeapon(16)){
			weaponAbility=true;
		}
		if (LoneWolfKai.hasDiscipline(10) && LoneWolfKai.hasWeapon(21)){
			weaponAbility=true;
		}
		
		if (LoneWolfKai.hasDiscipline(15) && LoneWolfKai.hasWeapon(23)){
			weaponAbility=true;
		}
		if (LoneWolfKai.hasDiscipline(18) && LoneWolfKai.hasWeapon(30)){
			weaponAbility=true;
		}
		
		
		if (weaponAbility==true){
			// SCHERMA: CS +2
			lwCombatSkill+=2;
		}
		
		
		if (LoneWolfKai.hasBpItem(27)){
			// lw possiede elmo
			lwCombatSkill+=2;
		}
		
		if (LoneWolfKai.hasBpItem(28)){
			// lw possiede vestiario a maglia metallica
			lwCombatSkill+=4;
		}
		
		
		// An empty weapon list counts as unarmed and costs 4 points.
		if (LoneWolfKai.getWeapons().size()==0){
			// se non ha armi associate
			lwCombatSkill-=4;
		}
		

		
		// If the database or the fight is missing, enemy stats stay 0 and the labels keep their
		// layout text until updateCsLabel fills them.
		KaiDataBase myDb=KaiDataBase.getInstance(getApplicationContext());
		
		if (myDb!=null){
			// A missing extra gives -1, which goes to extractFight as it is.
			DB_K_Fight currentFight=myDb.extractFight(getIntent().getIntExtra("FIGHT_ID", -1));
			if (currentFight != null){
			
				enemyCombatSkill=currentFight.getEnemyCs();
				enemyStartingEp=currentFight.getEnemyEp();
				enemyCurrentEp=currentFight.getEnemyEp();
				

				lsBonusCs=currentFight.getLwBonusCs();
				
				
				// The enemy's mind attack counts only when the fight marks it NORMAL and Lone Wolf
				// lacks discipline 6; otherwise the flag stays false.
				if (currentFight.getEnemyMindblast().is(DB_Fight.StringEnemyMindBlast.NORMAL)){
				
					if (LoneWolfKai.hasDiscipline(6)==false){
						enemyHasMindblast=true;
					}
					else
						enemyHasMindblast=false;
				}
				
								
				// The object bonus applies only if it is nonzero and the item id is found among
				// backpack items, special objects or weapons.
				if (currentFight.getLwBonusCsForObject()!=0){
					Logger.fgt("COMB BONUS IF LW POSSESSES OBJ: " + currentFight.getLwBonusCsForObject());		// serve per evidenziare il LOG (debugging)
					if (LoneWolfKai.hasBpItem(currentFight.getLwBonusCsIfHasObject()) || 
							LoneWolfKai.hasSpecialObject(currentFight.getLwBonusCsIfHasObject()) || 
								LoneWolfKai.hasWeapon(currentFight.getLwBonusCsIfHasObject())){
						Logger.fgt("COMB BONUS " + currentFight.getLwBonusCsForObject() + "BECAUSE LW POSSESSESES OBJ: " + currentFight.getLwBonusCsIfHasObject());
							lwObjBonusCs=currentFight.getLwBonusCsForObject();
					}
					else{
						Logger.fgt("COMB BONUS LW DOESN'T POSSESS OBJ: " + currentFight.getLwBonusCsIfHasObject());
					}
				}
				
				
				// Circumstance, object and mind-attack changes are added after the equipment
				// bonuses. Example: base 15, discipline 7 (+2), helmet item 27 (+2), unarmed (−4)
				// gives 15; a circumstance of −1 gives 14, and enemy mind attack gives 12.
				lwCurrentEp=lwStartingEp;
				
				// ora va aggiornato il combat skill LONE WOLF
				lwCombatSkill=lwCombatSkill+lsBonusCs+lwObjBonusCs;
				
				
				
				if (enemyHasMindblast)
					lwCombatSkill=lwCombatSkill-2;
				
				// With the 12 above and an enemy skill of 16 the ratio is −4; updateCsLabel then
				// recomputes it, adding any potion bonus.
				combatRatio=lwCombatSkill-enemyCombatSkill;
				
				
				// nome del nemico
				((TextView)findViewById(R.id.CombatRatio)).setText(String.valueOf(combatRatio));			
				((TextView)findViewById(R.id.EnemyName)).setText(currentFight.getEnemyName().replace(" + ", " +\n"));		
				

				((TextView)findViewById(R.id.LWDescription)).setText(getResources().getString(R.string.COMBAT_SKILL) + ": "
						+ lwCombatSkill + "\n" + getResources().getString(R.string.ENDURANCE) + ":" + "\n" +
						lwCurrentEp + " / " + LoneWolfKai.getKaiMaxEndurance()
						);			
				((TextView)findViewById(R.id.EnemyDescription)).setText(getResources().getString(R.string.COMBAT_SKILL) + ": "
						+ enemyCombatSkill + "\n" + getResources().getString(R.string.ENDURANCE) + ":" + "\n "
						+ enemyCurrentEp + " / " + enemyStartingEp
						);
				
			}
			
		}
		
		// Recomputes the ratio and redraws both labels even when the fight was not found, and
		// attaches the breakdown tooltip.
		updateCsLabel();
		

		
		findViewById(R.id.oneRound).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The round counter goes up before the number is picked; activateEasyFightNow
				// refuses once it is above 0.
				numRounds++;
				singleRound(false);
			}
		});
		
		findViewById(R.id.fightToDeath).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs rounds in the background until one side drops to 0 or below.
				new Fighter().execute((Object)null);
			}
		});
		

	}
	
	/**
	 * Combat skill shown and used is lwCombatSkill plus the potion bonus, which is kept apart so
	 * the tooltip can list it; every change to skill, potion or enemy stats must go through here
	 * to refresh combatRatio.
	 */
	private void updateCsLabel(){
		combatRatio=lwCombatSkill+aletherPotionBonus-enemyCombatSkill;
		((TextView)findViewById(R.id.CombatRatio)).setText(String.valueOf(combatRatio));
		
		((TextView)findViewById(R.id.EnemyDescription)).setText(getResources().getString(R.string.COMBAT_SKILL) + ": "
				+ enemyCombatSkill + "\n" + getResources().getString(R.string.ENDURANCE) + ":" + "\n "
				+ enemyCurrentEp + " / " + enemyStartingEp);
		((TextView)findViewById(R.id.LWDescription)).setText(getResources().getString(R.string.COMBAT_SKILL) + ": "
				+ (lwCombatSkill+aletherPotionBonus) + "\n" 
				+ getResources().getString(R.string.ENDURANCE) + ":" + "\n"
				+ lwCurrentEp + " / " + LoneWolfKai.getKaiMaxEndurance()
		);
		
		// The listener is set again on each call; each tap builds the tooltip from the current
		// state and posts it as a notification.
		findViewById(R.id.LWDescription).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts from the base skill and appends one term per bonus, using the same checks
				// and amounts as onCreate, so the terms add up to the label's value.
				String tooltip=getResources().getString(R.string.COMBAT_SKILL) + ": " + LoneWolfKai.getBaseCombatSkill();
				
				if (LoneWolfKai.hasDiscipline(7)){
					tooltip=tooltip.concat(" +2 ("
							+ getResources().getString(R.string.ARTE_PSICOLASER) + ") ");
				}
				
				
				if (weaponAbility){
					tooltip=tooltip.concat(" +2 ("
							+ getResources().getString(R.string.ARTE_SCHERMA) + ") ");
				}
				
				if (LoneWolfKai.hasBpItem(27)){		// elmo
					tooltip=tooltip.concat(" +2 ("
							+ getResources().getString(R.string.OBJ_HELM) + ") ");
				}
				
				if (LoneWolfKai.hasBpItem(28)){		// vestiario a maglia metallica
					tooltip=tooltip.concat(" +4 ("
							+ getResources().getString(R.string.OBJ_CHAINMAIL_WAISTCOAT) + ") ");
				}				
				
				
				
				// Positive values get an explicit "+" while negative ones already carry their
				// sign, and zero adds nothing; the object bonus below works the same way.
				if (lsBonusCs>0)
					tooltip=tooltip.concat(" +" + lsBonusCs + " (" + getResources().getString(R.string.CIRCUMSTANCE) + ") " );
				if (lsBonusCs<0)
					tooltip=tooltip.concat(" " + lsBonusCs + " (" + getResources().getString(R.string.CIRCUMSTANCE) + ") " );
						
				if (enemyHasMindblast==true)
					tooltip=tooltip.concat(" -2 (" + getResources().getString(R.string.ENEMY_MINDBLAST) + ") " );
				if (lwObjBonusCs>0)
					tooltip=tooltip.concat(" +" + lwObjBonusCs + " (" + getResources().getString(R.string.OBJ_POSSEDUTO) + ") " );
				if (lwObjBonusCs<0)
					tooltip=tooltip.concat(" " + lwObjBonusCs + " (" + getResources().getString(R.string.OBJ_POSSEDUTO) + ") " );
				
				if (LoneWolfKai.getWeapons().size()==0)	// se non ha armi associate
					tooltip=tooltip.concat(" -4 (" + getResources().getString(R.string.FGT_UNARMED) + ") " );
				
				// The potion line ends with a newline and is listed last.
				if (aletherPotionBonus!=0)
					tooltip=tooltip.concat(" +" + aletherPotionBonus + " (" + getResources().getString(R.string.OBJ_ALETHER_BEVUTO) + ")\n");
					

				addPendingNotification(tooltip);
			}
		});
	}
	
	
	


	

	/**
	 * Runs on the UI thread for both message codes: UPDATE_UI draws one round and checks for an
	 * end, UPDATE_UI_AFTER_EASYFIGHT_ACTIVATION scales the enemy down.
	 */
	@Override
	protected void handleMessage(Message msg) {
		
		if (msg.what == UPDATE_UI){
			
			updateCsLabel();
			
			
			// The round payload built by calculateRoundResults; its damages are absolute values.
			RoundResults result=(RoundResults) msg.obj;
			
			// One inflated row per round shows each side's endurance after the round, the damage
			// taken and the number drawn.
			LinearLayout root=(LinearLayout)getLayoutInflater().inflate(R.layout.sublay_fight_round, null, false);
			
			((TextView)root.findViewById(R.id.lwRound)).setText(lwCurrentEp + " (-" + result.lwDamage + " EPs)");
			((TextView)root.findViewById(R.id.tdResult)).setText(String.valueOf(result.tDestinyNumber));
			((TextView)root.findViewById(R.id.enemyRound)).setText(enemyCurrentEp + " (-" + result.enemyDamage + " EPs)");
			
			
			if (result.lwDamage==-127) ((TextView)root.findViewById(R.id.lwRound)).setText(lwCurrentEp + " (K)");
			if (result.enemyDamage==-127) ((TextView)root.findViewById(R.id.enemyRound)).setText(enemyCurrentEp + " (K)");
			
			
			
			combatLay.addView(root);

			// The loss is checked first, so if both sides reach 0 in the same round the contest
			// counts as lost.
			if (LWIsDead){
				
				new AlertDialog.Builder(this)
				.setIcon(R.drawable.icon)
				.setTitle(R.string.ARM_WRESTLING_LOST_TTL)
				.setMessage(R.string.ARM_WRESTLING_LOST_MSG)
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// The result is stored as soon as OK is pressed, so leaving through the
						// home button also returns it; backToBook stores it again and closes.
						if (getSupportActionBar()!=null){
							Intent i=new Intent();
							i.putExtra("FIGHT_RESULTS", CombatConditionedButton.ARM_WRESTLING_LOSE);
							i.putExtra("FIGHT_ID", getIntent().getIntExtra("FIGHT_ID", -1));
							setResult(RESULT_OK, i);
							getSupportActionBar().setDisplayHomeAsUpEnabled(true);
						}
						
						findViewById(R.id.oneRound).setVisibility(View.GONE);
						findViewById(R.id.escapeFight).setVisibility(View.GONE);
						findViewById(R.id.fightToDeath).setVisibility(View.GONE);
						findViewById(R.id.backToBook).setVisibility(View.VISIBLE);
						// Rounds, escape and fight buttons are hidden so no further round can
						// start after the end.
						findViewById(R.id.backToBook).setOnClickListener(
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent i=new Intent();
										i.putExtra("FIGHT_RESULTS", CombatConditionedButton.ARM_WRESTLING_LOSE);
										i.putExtra("FIGHT_ID", getIntent().getIntExtra("FIGHT_ID", -1));
										setResult(RESULT_OK, i);
										finish();
									}
								});
					}
				})
				.show();
				
			}else if (enemyIsDead){
				
				// Same flow as the loss dialog, returning ARM_WRESTLING_WIN instead.
				new AlertDialog.Builder(this)
				.setIcon(R.drawable.icon)
				.setTitle(R.string.ARM_WRESTLING_WON_TTL)
				.setMessage(R.string.ARM_WRESTLING_WON_MSG)
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						if (getSupportActionBar()!=null){
							Intent i=new Intent();
							i.putExtra("FIGHT_RESULTS", CombatConditionedButton.ARM_WRESTLING_WIN);
							i.putExtra("FIGHT_ID", getIntent().getIntExtra("FIGHT_ID", -1));
							setResult(RESULT_OK, i);
							getSupportActionBar().setDisplayHomeAsUpEnabled(true);
						}
						findViewById(R.id.oneRound).setVisibility(View.GONE);
						findViewById(R.id.escapeFight).setVisibility(View.GONE);
						findViewById(R.id.fightToDeath).setVisibility(View.GONE);
						findViewById(R.id.backToBook).setVisibility(View.VISIBLE);
						findViewById(R.id.backToBook).setOnClickListener(
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent i=new Intent();
										i.putExtra("FIGHT_RESULTS", CombatConditionedButton.ARM_WRESTLING_WIN);
										i.putExtra("FIGHT_ID", getIntent().getIntExtra("FIGHT_ID", -1));
										setResult(RESULT_OK, i);
										finish();
									}
								});
					}
				})
				.show();				

			}
			
		}// fine UPDATE_UI
		
		
		
		// Appends a notice and scales the enemy's skill and endurance; the chosen variant is
		// marked used so activateEasyFightNow rejects it next time.
		if (msg.what==UPDATE_UI_AFTER_EASYFIGHT_ACTIVATION){
		
			LWTxtTextView l=new LWTxtTextView(this);
			combatLay.addView(l);
			l.setGravity(Gravity.CENTER);

			
			
			
			switch ((EASYFIGHT_VARIANT)msg.obj){
				case EF10:
					LoneWolfKai.setEasyfightUsed(0);
					// The cast truncates: skill 17 at 90% is 15.3, giving 15; current endurance
					// resets to the new starting value.
					enemyCombatSkill=(int)(0.90*enemyCombatSkill);
					enemyStartingEp=(int)(0.90*enemyStartingEp);
					enemyCurrentEp=enemyStartingEp;
					updateCsLabel();
					l.setText(getResources().getString(R.string.MSG_EASYFIGHT_ACTIVATED, 10));
					break;
					
				case EF15:
					LoneWolfKai.setEasyfightUsed(1);
					// Example: skill 17 at 85% is 14.45, giving 14.
					enemyCombatSkill=(int)(0.85*enemyCombatSkill);
					enemyStartingEp=(int)(0.85*enemyStartingEp);
					enemyCurrentEp=enemyStartingEp;
					updateCsLabel();
					l.setText(getResources().getString(R.string.MSG_EASYFIGHT_ACTIVATED, 15));
					break;
					
				case EF20:
					LoneWolfKai.setEasyfightUsed(2);
					// Example: endurance 25 at 80% gives 20.
					enemyCombatSkill=(int)(0.80*enemyCombatSkill);
					enemyStartingEp=(int)(0.80*enemyStartingEp);
					enemyCurrentEp=enemyStartingEp;
					updateCsLabel();
					l.setText(getResources().getString(R.string.MSG_EASYFIGHT_ACTIVATED, 20));
					break;
					
				case EF25:
					LoneWolfKai.setEasyfightUsed(3);
					enemyCombatSkill=(int)(0.75*enemyCombatSkill);
					enemyStartingEp=(int)(0.75*enemyStartingEp);
					enemyCurrentEp=enemyStartingEp;
					updateCsLabel();
					l.setText(getResources().getString(R.string.MSG_EASYFIGHT_ACTIVATED, 25));
					break;

			}
		}
		
	}// fine handleMessage
	
	
		
		
	/**
	 * numRounds counts rounds started by either button; maxNumRounds is not read by the code
	 * shown.
	 */
	int numRounds=0, maxNumRounds=0;

	
	/**
	 * Message codes passed to sendMessage and compared in handleMessage.
	 */
	int
		UPDATE_UI_AFTER_EASYFIGHT_ACTIVATION=531,
		UPDATE_UI = 275;
	
	
	
	/**
	 * A potion can no longer be drunk once any round starts; fightToDeath picks the number without
	 * a dialog, otherwise the picker's callback runs the round.
	 */
	public void singleRound(final boolean fightToDeath){
		
		
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Posted to the UI thread because the fight-to-death loop calls this from its
				// background thread.
				findViewById(R.id.btnUseAletherPotion).setVisibility(View.GONE);
			}
		});				
		
		
		if (fightToDeath==true)
			calculateRoundResults(getRntNumberWithoutGui());
		else{
			getRntNumber("Pick a number for Combat", value -> calculateRoundResults(value));
		}

	}
	
	/**
	 * Draws damages for both sides from the current combat ratio and the picked number, updates
	 * the endurance fields, sets the death flags and posts the round for display.
	 */
	private void calculateRoundResults(int randomLetter){

		final RoundResults results=new RoundResults();
		
		
		results.startingLwLife=lwCurrentEp;
		results.startingEnemyLife=enemyCurrentEp;
		
		
		
		// Each damage is added to the endurance, so a negative value lowers it; −127 is handled
		// apart as an immediate kill.
		int
			lwDmg=Damages.getLWDamages(combatRatio, randomLetter),
			enemyDmg=Damages.getEnemyDamages(combatRatio, randomLetter);
		
		
		
		// -127 indica uccisione immediata
		if (lwDmg==-127 || enemyDmg==-127){
			// −127 sets that side straight to −1 and the other side's damage is skipped for that
			// round.
			if (lwDmg==-127) lwCurrentEp=-1;
			if (enemyDmg==-127) enemyCurrentEp=-1;
		}else
			{
				// Example: lwDmg −3 with 20 endurance leaves 17, and the stored lwDamage is 3.
				enemyCurrentEp+=enemyDmg;
				lwCurrentEp+=lwDmg;
			}
					
		
		
		// The flags are never cleared, so once set the end dialogs follow from the next UPDATE_UI.
		if (lwCurrentEp<=0) LWIsDead=true;
		if (enemyCurrentEp<=0) enemyIsDead=true;
		
		
		
		results.combatRatio=combatRatio;
		results.tDestinyNumber=randomLetter;
		results.lwDamage=Math.abs(lwDmg);
		results.enemyDamage=Math.abs(enemyDmg);
		results.leftLwLife=lwCurrentEp;
		results.leftEnemyLife=enemyCurrentEp;


		// handleMessage touches views, so posting goes through the UI thread even when this runs
		// in the background loop.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sendMessage(UPDATE_UI, results);
			}
		});		
		
		
	}
	
	

	/**
	 * Read by handleMessage to pick the end dialog.
	 */
	boolean LWIsDead=false, enemyIsDead=false;
	
	/**
	 * The four Easy Fight strengths; their order matches usage indices 0 to 3.
	 */
	private enum EASYFIGHT_VARIANT {EF10, EF15, EF20, EF25};


	/**
	 * Background loop for the fight-to-death button.
	 */
	private class Fighter extends AsyncTask<Object, Object, Object>{

		@Override
		protected Object doInBackground(Object... params) {
			// The loop condition reads endurance after each round, and the 350 ms pause spaces the
			// rows posted to the UI.
			do{
				
				numRounds++;
				singleRound(true);
				
				// An interrupted sleep is only logged and the loop goes on.
				try {Thread.sleep(350);} catch (InterruptedException e) {
					Logger.exc(e);
				}
								
			}while(lwCurrentEp>0 && enemyCurrentEp>0);
			
			return null;
		}
		
	}
	
	
	
	/**
	 * Builds the potion menu only for the potion button, with one entry per owned potion type
	 * showing its count.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		
		if(v.getId()==R.id.btnUseAletherPotion){
			
			menu.setHeaderTitle(R.string.DRINK_ALETHER_POTION);
			
			// Same two item ids as lonewolfHasSomeAlether; 82 uses the distilled title.
			final int potions[]={20, 82};
			for (final int whichPotion : potions){
				if (LoneWolfKai.hasBpItem(whichPotion))
				{
					String title=getString(R.string.OBJ_ALETHER_POTION_WITH_NUMBER, LoneWolfKai.getSpecifiedBpObjectCount(whichPotion));
					if (whichPotion==82) title=getString(R.string.OBJ_ALETHER_POTION_DISTILLED_WITH_NUMBER, LoneWolfKai.getSpecifiedBpObjectCount(whichPotion));
					
					// Each entry passes its own potion id to useAlether.
					menu.add(0, 0, 1, title).setOnMenuItemClickListener(new OnMenuItemClickListener() {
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
	 * True when either potion id is in the backpack; decides if the potion button is shown.
	 */
	private boolean lonewolfHasSomeAlether(){
		final int potions[]={20, 82};
		for (final int whichPotion : potions){
			if (LoneWolfKai.hasBpItem(whichPotion))
				return true;
		}
		return false;
	}
	
	
	/**
	 * Uses up one potion and sets the bonus, then hides the button so only one potion works in
	 * this window.
	 */
	private void useAlether(int potion){
		
		LoneWolfKai.removeOneBpItem(potion);
		
		// The bonus is replaced, not added: item 20 sets it to 2 and item 82 to 4.
		if (potion==20)
			aletherPotionBonus=+2;
		if (potion==82)
			aletherPotionBonus=+4;
		
		findViewById(R.id.btnUseAletherPotion).setVisibility(View.GONE);
		
		// Shows the bonus and recomputes the ratio so the next round uses it.
		addPendingNotification(getString(R.string.USED_OBJECT_ALETHER, aletherPotionBonus));
		updateCsLabel();
	}
	
	/**
	 * True is returned for every key, so back does not close the window; it only posts a notice,
	 * and the fight ends through backToBook.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			addPendingNotification(R.string.MSG_FINISH_FIGHT);
			break;
		}
		
		return true;
	}	
	
	
	
	

	



	/**
	 * Adds the four Easy Fight actions, always shown in the action bar.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem easyfight10Btn=menu.add(1, MNU_ID_EASYFIGHT_10, 1, "Easy Fight -10%");
		easyfight10Btn.setIcon(R.drawable.lwab_icon_easyfight10);
		easyfight10Btn.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		MenuItem easyfight15Btn=menu.add(1, MNU_ID_EASYFIGHT_15, 2, "Easy Fight -15%");
		easyfight15Btn.setIcon(R.drawable.lwab_icon_easyfight15);
		easyfight15Btn.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		MenuItem easyfight20Btn=menu.add(1, MNU_ID_EASYFIGHT_20, 3, "Easy Fight -20%");
		easyfight20Btn.setIcon(R.drawable.lwab_icon_easyfight20);
		easyfight20Btn.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		MenuItem easyfight25Btn=menu.add(1, MNU_ID_EASYFIGHT_25, 4, "Easy Fight -25%");
		easyfight25Btn.setIcon(R.drawable.lwab_icon_easyfight25);
		easyfight25Btn.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		
		return super.onCreateOptionsMenu(menu);
	}
	
	
	
	/**
	 * Menu item ids checked in onOptionsItemSelected.
	 */
	private static final int
	MNU_ID_EASYFIGHT_10=0x110,
	MNU_ID_EASYFIGHT_15=0x115,
	MNU_ID_EASYFIGHT_20=0x120,
	MNU_ID_EASYFIGHT_25=0x125;
	

	/**
	 * The 10% option asks for confirmation directly; the other three first check
	 * LoneWolf.isEasyfightBought and offer the Donations page when not bought.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		if (item.getItemId()==MNU_ID_EASYFIGHT_10){
			new AlertDialog.Builder(this)
			.setIcon(R.drawable.icon)
			.setTitle(R.string.MSG_REQUEST_EASYFIGHT_ACTIVATION_TTL)
			.setMessage(getString(R.string.MSG_REQUEST_EASYFIGHT_ACTIVATION_MSG, 10))
			.setCancelable(true)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					activateEasyFightNow(EASYFIGHT_VARIANT.EF10);
				}
			})
			.setNegativeButton("NO", null)
			.show();
			
		}else if (item.getItemId()==MNU_ID_EASYFIGHT_15 || item.getItemId()==MNU_ID_EASYFIGHT_20 || item.getItemId()==MNU_ID_EASYFIGHT_25){
			// Defaults are overwritten by whichever branch matches the item id.
			EASYFIGHT_VARIANT choice=EASYFIGHT_VARIANT.EF10;
			int amount=10;
			int code=1;
			
			if (item.getItemId()==MNU_ID_EASYFIGHT_15){
				choice=EASYFIGHT_VARIANT.EF15;
				amount=15;
				code=1;
			}else if (item.getItemId()==MNU_ID_EASYFIGHT_20){
				choice=EASYFIGHT_VARIANT.EF20;
				amount=20;
				code=2;
			}else if (item.getItemId()==MNU_ID_EASYFIGHT_25){
				choice=EASYFIGHT_VARIANT.EF25;
				amount=25;
				code=3;
			}
			
			
			
			// Only a bought variant leads to activation; activateEasyFightNow still checks usage
			// and round count.
			if (LoneWolf.isEasyfightBought(code)){
				final EASYFIGHT_VARIANT theChoice=choice;
				new AlertDialog.Builder(this)
				.setIcon(R.drawable.icon)
				.setTitle(R.string.MSG_REQUEST_EASYFIGHT_ACTIVATION_TTL)
				.setMessage(getString(R.string.MSG_REQUEST_EASYFIGHT_ACTIVATION_MSG, amount))
				.setCancelable(true)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activateEasyFightNow(theChoice);
					}
				})
				.setNegativeButton("NO", null)
				.show();				
			}
			else 
			{
				// DONATION
				new AlertDialog.Builder(this)
				.setIcon(R.drawable.icon)
				.setTitle(R.string.MSG_REQUEST_EASYFIGHT_BUY_TTL)
				.setMessage(getString(R.string.MSG_REQUEST_EASYFIGHT_BUY_MSG, amount))
				.setCancelable(true)
				.setPositiveButton(R.string.BUY_NOW, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The extra makes Donations open on its Easy Fight page.
						final Intent i=new Intent(ArmWrestlingWindow.this, Donations.class);
						i.putExtra("START_IN_EASYFIGHTS_PAGE", "START_IN_EASYFIGHTS_PAGE");
						startActivity(i);
					}
				})
				.setNegativeButton(R.string.DONATION_NO_THANKS, null)
				.show();
			}
		}
		
		// Easy Fight items still reach the parent's handler after their dialogs are shown.
		return super.onOptionsItemSelected(item);
	}
	
	
	
	
	
	/**
	 * Activates a variant only if it was not used before and no round has started; both cases get
	 * a refusal dialog.
	 */
	private void activateEasyFightNow(EASYFIGHT_VARIANT choice){
		
		int amount=10;
		boolean activationAllowed=true;
		
		
		switch (choice) {
			case EF10:
				amount=10;
				activationAllowed=!LoneWolfKai.isEasyfightUsed(0);
				break;
			case EF15:
				amount=15;
				activationAllowed=!LoneWolfKai.isEasyfightUsed(1);
				break;
			case EF20:
				amount=20;
				activationAllowed=!LoneWolfKai.isEasyfightUsed(2);
				break;
			case EF25:
				amount=25;
				activationAllowed=!LoneWolfKai.isEasyfightUsed(3);
				break;
			default:
				break;
		}
		
		
		
		
		// A used variant shows its percentage in the refusal message.
		if (!activationAllowed){
			
			new AlertDialog.Builder(this)
			.setIcon(R.drawable.icon)
			.setTitle(R.string.MSG_EASYFIGHT_ALREADY_USED_TTL)
			.setMessage(getString(R.string.MSG_EASYFIGHT_ALREADY_USED_MSG, amount))
			.setCancelable(true)
			.setPositiveButton("OK", null)
			.show();

		}else
		{
			
			// Scaling after round 0 would change an ongoing fight, so the change is only sent
			// through handleMessage before any round.
			if (numRounds==0)
			{
				sendMessage(UPDATE_UI_AFTER_EASYFIGHT_ACTIVATION, choice);
			}else
			{
				new AlertDialog.Builder(this)
				.setIcon(R.drawable.icon)
				.setTitle(R.string.MSG_EASYFIGHT_ACTIVATION_PAST_ROUND0_TTL)
				.setMessage(R.string.MSG_EASYFIGHT_ACTIVATION_PAST_ROUND0_MSG)
				.setCancelable(true)
				.setPositiveButton("OK", null)
				.show();
			}
		}
	}
	
	
	
	
	
	
}
