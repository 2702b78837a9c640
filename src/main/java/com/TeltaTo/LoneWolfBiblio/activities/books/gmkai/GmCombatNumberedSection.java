/*
 * Shows a numbered book section that lists its fights and its follow-up choices, and keeps the
 * choices disabled until a combat outcome unlocks them. onCreate reads the fight rows and the
 * next-step rows for the current level from mainDB. Each fight gets a button that launches
 * GmCombatWindow, and each choice gets a CombatConditionedButton whose lock codes come from its
 * condition text. onActivityResult takes the outcome code, disables the fought enemy's button and,
 * once no fight button is left enabled (or on outcome 13), passes the code to every choice so the
 * matching ones unlock. The enabled states of both button lists are saved by index and restored in
 * onCreate, so the rows must come back in the same order.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkAdganaWindow;
import com.TeltaTo.LoneWolfBiblio.classes.CombatConditionedButton;
import com.TeltaTo.LoneWolfBiblio.classes.Logger;
import com.TeltaTo.LoneWolfBiblio.classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.classes.UI.LWButton;

import java.util.ArrayList;

public class GmCombatNumberedSection extends GmNumberedSection {
	/**
	 * Request code for the combat window; onActivityResult acts only on this code.
	 */
	protected static final int START_COMBAT = 33;
	public static final String NUM_PULSANTE = "NUM_PULSANTE";
	public static final String RISULTATO_COMBATTIMENTO = "RIS_COMB";
	public static final String OBJECT_FIGHT = "OBJECT_FIGHT";
	public static final String USED_DEATHSTAFF = "USED_DEATHSTAFF";
	/**
	 * Bundle key prefixes; the list index is appended, so the first fight's state is stored under
	 * "BTN_F_PREFIX0".
	 */
	private static final String BTN_F_PREFIX = "BTN_F_PREFIX";
	private static final String BTN_C_PREFIX = "BTN_C_PREFIX";
	protected ArrayList<CombatConditionedButton> choices = new ArrayList<CombatConditionedButton>();
	protected ArrayList<Button> fights = new ArrayList<Button>();
		boolean isFirstLWBlood=false;
		boolean isSingleCombatRound=false;
		boolean lwCanSurvive=false;
		boolean lwCanSurrender=false;
		boolean requiresCleanWin=false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the value is already set while the parent's onCreate
		// runs.
		selectResLayout = R.layout.bmk_normal_section;
		super.onCreate(savedInstanceState);
		if(mainDB != null)
		{
			Cursor combattimenti = mainDB.extractFights(level);
			if(combattimenti != null && combattimenti.getCount()>0)
			{
				// The body reads the current row before any moveToNext, so it expects the cursor
				// to already sit on the first row.
				do{
					LWButton tmp = new LWButton(this);
					// The fight's DB id becomes the view id; onActivityResult later finds and
					// disables this exact button through that id.
					tmp.setId((int)(combattimenti.getInt(combattimenti.getColumnIndex("ID_Fight"))));
					tmp.setText(combattimenti.getString(combattimenti.getColumnIndex("Monster_Name")) + ": " + getResources().getString(R.string.COMBAT_SKILL) + " " +  combattimenti.getInt(combattimenti.getColumnIndex("Monster_Comb")) + " - " + getResources().getString(R.string.ENDURANCE) + " " + combattimenti.getInt(combattimenti.getColumnIndex("Monster_Res")));
					tmp.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent startCombat = new Intent(GmCombatNumberedSection.this,GmCombatWindow.class);
							startCombat.putExtra("LIVELLO_RAGGIUNTO", level);
							// Sends the clicked button's id so the result intent can return it
							// under NUM_PULSANTE.
							startCombat.putExtra(NUM_PULSANTE, v.getId());
							startActivityForResult(startCombat, START_COMBAT);
						}
					});
					((LinearLayout)findViewById(R.id.fightsContainer)).addView(tmp);
					fights.add(tmp);
				}
				while(combattimenti.moveToNext());
				combattimenti.close();
			}
			Cursor livello = mainDB.extractNextSteps(level);
			if(livello != null && livello.getCount()>0)
			{
				do{
					String lock;
					String locks;
					// Null conditions become empty strings so the concat and split below never run
					// on null.
					if(livello.getString(livello.getColumnIndex("Tipo_cond")) == null)lock = "";
					else lock = livello.getString(livello.getColumnIndex("Tipo_cond"));
					if(livello.getString(livello.getColumnIndex("Cond")) == null)locks = "";
					else locks = livello.getString(livello.getColumnIndex("Cond"));
					// Splits on a literal "||", so a Cond of "Win||Escaped" gives ["Win",
					// "Escaped"].
					String[] theLocks = locks.split("\\Q||\\E");
					for(String test: theLocks)
						Logger.fgt("SHOWING TEST STRING: " + test);
					// The condition type is joined to the first alternative, e.g. "Combat" + "
					// Win" gives "Combat Win", which maps to 11; text matching no case leaves -1.
					String theLock = lock.concat(" " + theLocks[0]);
					Logger.fgt("SHOWING FULL STRING: " + theLock);
					int lockType= -1;
					if(theLock.equalsIgnoreCase("Combat Win"))
						lockType=11;
					if(theLock.equalsIgnoreCase("Combat FastWin"))
						lockType=1001;
					if(theLock.equalsIgnoreCase("Combat Lost"))
						lockType=10;
					if(theLock.equalsIgnoreCase("Combat SlowWin"))
						lockType=1003;
					if(theLock.equalsIgnoreCase("Combat Expired"))
						lockType=12;
					if(theLock.equalsIgnoreCase("Combat Escaped"))
						lockType=13;
					if(theLock.equalsIgnoreCase("Combat EnemyWound"))
						lockType=1021;
					if(theLock.equalsIgnoreCase("Combat LwWound"))
						lockType=1025;
					CombatConditionedButton choice = new CombatConditionedButton(this, lockType);
					// With a second alternative, the single-code button is replaced by one holding
					// both codes; alternatives past the second are ignored.
					if (theLocks.length > 1) {
						String theLock2 = lock.concat(" " + theLocks[1]);
						Logger.fgt("SHOWING FULL STRING2: " + theLock2);
						int lockType2 = -1;
						if(theLock2.equalsIgnoreCase("Combat Win"))
							lockType2=11;
						if(theLock2.equalsIgnoreCase("Combat Lost"))
							lockType2=10;
						if(theLock2.equalsIgnoreCase("Combat FastWin"))
							lockType2=1001;
						if(theLock2.equalsIgnoreCase("Combat SlowWin"))
							lockType2=1003;
						if(theLock2.equalsIgnoreCase("Combat Expired"))
							lockType2=12;
						if(theLock2.equalsIgnoreCase("Combat Escaped"))
							lockType2=13;
						if(theLock2.equalsIgnoreCase("Combat EnemyWound"))
							lockType2=1021;
						if(theLock2.equalsIgnoreCase("Combat LwWound"))
							lockType2=1025;
						choice = new CombatConditionedButton(this, lockType, lockType2);
					}
					final String tabDest = livello.getString(livello.getColumnIndex("TabDest"));
					final String combat = livello.getString(livello.getColumnIndex("Combat"));
					final String isCloesian = livello.getString(livello.getColumnIndex("Cloesian"));
					final String nextSection = livello.getString(livello.getColumnIndex("Destination"));
					choice.setText(livello.getString(livello.getColumnIndex("Testo")), livello.getString(livello.getColumnIndex("Tipo_cond")), livello.getString(livello.getColumnIndex("Cond")),livello.getString(livello.getColumnIndex("Destination")));
					choice.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							handleTheClicks(tabDest, combat, isCloesian, nextSection);
						}
					});
					((LinearLayout)findViewById(R.id.btnContainer)).addView(choice);
					// A choice starts enabled only if its condition does not lock it.
					choice.setEnabled(!choice.isLocked());
					choices.add(choice);
					mainBtns.add(choice);
				}while(livello.moveToNext());
				livello.close();
			}
		}
		// Restores enabled states by list index, which matches only if the DB returns rows in the
		// same order as before.
		if(savedInstanceState != null){
			for(int b=0; b<fights.size(); b++)
				fights.get(b).setEnabled(savedInstanceState.getBoolean(BTN_F_PREFIX+b));
			for(int b=0; b<choices.size(); b++)
				choices.get(b).setEnabled(savedInstanceState.getBoolean(BTN_C_PREFIX+b));
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent i) {
		
		switch (requestCode) {
		case START_COMBAT:
			((Button)findViewById(i.getIntExtra(NUM_PULSANTE, -1))).setEnabled(false);
			// True only when no fight button is still enabled, i.e. every listed fight has been
			// fought.
			boolean allFightsWon = true;
			for(Button btn: fights)
				if(btn.isEnabled())
					allFightsWon = false;
			if(allFightsWon){
				for(CombatConditionedButton btn:choices)
				{
					// Only the outcome code of the last combat reaches the choices.
					btn.setConditionedButtonEnabled(i.getIntExtra(RISULTATO_COMBATTIMENTO, -1));
					if(btn.isLocked() == false)
						btn.setEnabled(true);
				}
			}
			// Outcome 13, the code mapped from "Combat Escaped", ends every fight at once and
			// unlocks choices even if some fights were not fought.
			if(i.getIntExtra(RISULTATO_COMBATTIMENTO, -1)==13)
			{
				for(Button btn: fights)
					btn.setEnabled(false);
				for(CombatConditionedButton btn:choices)
				{
					btn.setConditionedButtonEnabled(i.getIntExtra(RISULTATO_COMBATTIMENTO, -1));
					if(btn.isLocked() == false)
						btn.setEnabled(true);
				}
			}
			if(LoneWolfGM.getPlayingBook()==15 && (LoneWolfGM.getPlayingLevel().equalsIgnoreCase("121")||LoneWolfGM.getPlayingLevel().equals("297")) && LoneWolfGM.hasArt(161))
			{
				// Takes 5 endurance but never lets it fall below 1: 8 becomes 3, while 5 becomes
				// 1.
				if(LoneWolfGM.getActualRes()>5)LoneWolfGM.modifyActualRes(-5);
				else LoneWolfGM.setActualRes(1);
			}
			if(!LoneWolfGM.isDead() && LoneWolfGM.didEatAdgana() && !LoneWolfGM.isAdganaAddicted())
			{
				startActivity(new Intent(this, MkAdganaWindow.class));
				// The break skips usedAdgana for this pass, but super.onActivityResult after the
				// switch still runs.
				break;
			}
			if(!LoneWolfGM.isDead() && LoneWolfGM.didEatAdgana())LoneWolfGM.usedAdgana();
			break;
		}
		super.onActivityResult(requestCode, resultCode, i);

	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Writes the enabled state of each button under its prefix and index, to be read back in
		// onCreate.
		for(int b=0; b<fights.size(); b++)
			outState.putBoolean(BTN_F_PREFIX+b, fights.get(b).isEnabled());
		for(int b=0; b<choices.size(); b++)
			outState.putBoolean(BTN_C_PREFIX+b, choices.get(b).isEnabled());
	}
}
