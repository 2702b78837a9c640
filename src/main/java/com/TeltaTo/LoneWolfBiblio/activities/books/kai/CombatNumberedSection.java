/*
 * Builds a story section that contains one or more fights. Each fight row from the database
 * becomes a button that opens CombatWindow, and each exit row becomes a CombatConditionedButton
 * that starts disabled. While onCreate parses the exit conditions it sets flags, and the fight
 * buttons send those flags to the combat screen. When a combat returns, onActivityResult disables
 * that fight. Once no fight is left enabled, or the fight ended by escape or first blood, it hands
 * the outcome code to every exit, which uses it to decide whether to enable itself. Enabled states
 * are saved and restored by list position.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.classes.CombatConditionedButton;
import com.TeltaTo.LoneWolfBiblio.classes.Logger;
import com.TeltaTo.LoneWolfBiblio.classes.UI.LWButton;

import java.util.ArrayList;

public class CombatNumberedSection extends NumberedSection {
	/**
	 * Request code that lets onActivityResult recognise a combat started from one of this
	 * section's fight buttons.
	 */
	protected static final int START_COMBAT = 33;
	public static final String COMBAT_REQUIRES_CLEAN_WIN = "COMBAT_REQUIRES_CLEAN_WIN";
	public static final String IS_FIRST_LW_BLOOD = "IS_FIRST_LW_BLOOD";
	public static final String IS_SINGLE_COMBAT_ROUND= "IS_SINGLE_COMBAT_ROUND";
	public static final String LW_CAN_SURRENDER = "LW_CAN_SURRENDER";
	public static final String LW_WILL_ALWAYS_SURVIVE = "LW_WILL_ALWAYS_SURVIVE";
	
	/**
	 * Extra key for the combat outcome code. It is compared with the same numbers used as lock
	 * types below, for example 13 for an escape and 31 for first blood.
	 */
	public static final String RISULTATO_COMBATTIMENTO = "RIS_COMB";
	/**
	 * Extra key for the id of the fight button that was clicked. That id is the row's ID_Fight, so
	 * the result can find the button again and disable it.
	 */
	public static final String NUM_PULSANTE = "NUM_PULSANTE";
	
	/**
	 * Exits in database row order. Both lists are indexed by position when state is saved and
	 * restored.
	 */
	ArrayList<CombatConditionedButton> choices= new ArrayList<CombatConditionedButton>();
	ArrayList<Button> fights= new ArrayList<Button>();
	/**
	 * These flags are set only while exit conditions are parsed, and each fight click forwards
	 * them to CombatWindow.
	 */
	boolean isFirstLWBlood= false;
	boolean isSingleCombatRound= false;
	boolean lwCanSurvive= false;
	boolean lwCanSurrender= false;
	boolean requiresCleanWin= false;
	
	private static final String BTN_F_PREFIX="BTN_F_PREFIX";
	private static final String BTN_C_PREFIX="BTN_C_PREFIX";

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		selectResLayout=R.layout.b_normal_section;
		super.onCreate(savedInstanceState);
		/**Ora creo i pulsanti in codice in modo da inserirgli la descrizione del combattimento**/
		if(mainDB!=null)
		{
			Cursor combattimenti = mainDB.extractFights(level);
			if (combattimenti != null && combattimenti.getCount()>0){
				do{
					LWButton tmp = new LWButton(this);
					// The button id is the fight's ID_Fight. CombatWindow hands it back under
					// NUM_PULSANTE.
					tmp.setId(combattimenti.getInt(combattimenti.getColumnIndex("ID_Fight")));
					// The caption joins the monster name, combat skill and endurance. For example,
					// Monster_Comb 15 and Monster_Res 20 give "Name: <COMBAT_SKILL> 15 -
					// <ENDURANCE> 20".
					tmp.setText(combattimenti.getString(combattimenti.getColumnIndex("Monster_Name"))+": "+this.getResources().getString(R.string.COMBAT_SKILL)+" "+ combattimenti.getInt(combattimenti.getColumnIndex("Monster_Comb"))+" - "+this.getResources().getString(R.string.ENDURANCE)+" "+combattimenti.getInt(combattimenti.getColumnIndex("Monster_Res")));
					tmp.setOnClickListener(
							new View.OnClickListener() {	
								@Override
								public void onClick(View view) { 
									Intent startCombat= new Intent(CombatNumberedSection.this,CombatWindow.class); 
									startCombat.putExtra("LIVELLO_RAGGIUNTO",CombatNumberedSection.this.level);
									startCombat.putExtra(NUM_PULSANTE,view.getId());
									
									// The flags are read when the button is clicked, not when it
									// is built. They therefore already include what the exit rows,
									// parsed later in onCreate, set.
									startCombat.putExtra(IS_FIRST_LW_BLOOD,isFirstLWBlood);
									startCombat.putExtra(IS_SINGLE_COMBAT_ROUND,isSingleCombatRound);
									startCombat.putExtra(LW_WILL_ALWAYS_SURVIVE,lwCanSurvive);
									startCombat.putExtra(LW_CAN_SURRENDER,lwCanSurrender);
									startCombat.putExtra(COMBAT_REQUIRES_CLEAN_WIN,requiresCleanWin);
									
									CombatNumberedSection.this.startActivityForResult(startCombat, START_COMBAT); 
								}
							});
					((LinearLayout)this.findViewById(R.id.btnContainer)).addView(tmp);
					fights.add(tmp);
				}while(combattimenti.moveToNext());
				combattimenti.close();
			}

			/**Faccio la stessa procedura con i pulsanti Vincolati**/

			Cursor livello = mainDB.extractNextSteps(level);

			if(livello != null && livello.getCount()>0){		
				do{
					String lock;
					String locks;

					// A null Tipo_cond or Cond becomes an empty string so that concat and split
					// can run. Such a row matches no name and keeps lockType -1.
					if(livello.getString(livello.getColumnIndex("Tipo_cond"))==null){
						lock="";
					}else{
						lock=livello.getString(livello.getColumnIndex("Tipo_cond"));
					}

					if(livello.getString(livello.getColumnIndex("Cond"))==null){
						locks="";
					}else{
						locks=livello.getString(livello.getColumnIndex("Cond"));
					}

					// Splits on the literal "||". With Tipo_cond "Combat" and Cond
					// "Win||FirstLWBlood", the first part gives "Combat Win", which maps to 11,
					// and the second gives "Combat FirstLWBlood", which maps to 31.
					String[] theLocks=locks.split("\\Q||\\E");

					for(String test: theLocks)
						Logger.fgt("SHOWING TEST STRING:"+test);

					String theLock= lock.concat(" "+theLocks[0]);
					Logger.fgt("SHOWING FULL STRING:"+theLock);
					int lockType=-1;

					// Matching ignores case. CleanWin, FirstLWBlood, Lost, Surrendered and the
					// single-round names also set the flag that is forwarded to the combat screen.
					if(theLock.equalsIgnoreCase("Combat Win")) 	{lockType=11;}
					if(theLock.equalsIgnoreCase("Combat CleanWin")) {lockType=1010;
					requiresCleanWin=true;
					}
					if(theLock.equalsIgnoreCase("Combat FastWin")) {lockType=1001;
					}
					if(theLock.equalsIgnoreCase("Combat SlowWin")) {lockType=1003;
					}
					if(theLock.equalsIgnoreCase("Combat Expired")) 	{lockType=12;}
					if(theLock.equalsIgnoreCase("Combat Escaped")) 	{lockType=13;}
					if(theLock.equalsIgnoreCase("Combat FirstLWBlood")) 	{lockType=31;
					isFirstLWBlood=true;
					}
					if(theLock.equalsIgnoreCase("Combat Lost")) 	{lockType=10;
					lwCanSurvive=true;
					}
					if(theLock.equalsIgnoreCase("Combat Surrendered")) 	{lockType=15;
					lwCanSurrender=true;
					}

					if(theLock.equalsIgnoreCase("Combat SingleRoundWin")||theLock.equalsIgnoreCase("Combat SingleRoundDraw")||theLock.equalsIgnoreCase("Combat SingleRoundLost")){
						if(theLock.equalsIgnoreCase("Combat SingleRoundWin")) {lockType=35;}
						if(theLock.equalsIgnoreCase("Combat SingleRoundDraw")) {lockType=36;}
						if(theLock.equalsIgnoreCase("Combat SingleRoundLost")) {lockType=37;}
						isSingleCombatRound=true;
					}
					CombatConditionedButton choice= new CombatConditionedButton(this,lockType);
					// Only the first two parts of Cond are read. The second part recognises Win,
					// FastWin, SlowWin, Expired, Escaped, FirstLWBlood and the single-round names;
					// anything else leaves lockType2 at -1.
					if(theLocks.length>1)
					{
						theLock= lock.concat(" "+theLocks[1]);
						Logger.fgt("SHOWING FULL STRING2: "+theLock);
						int lockType2=-1;
						
						if(theLock.equalsIgnoreCase("Combat Win")) 	{lockType2=11;}
						if(theLock.equalsIgnoreCase("Combat FastWin")) {lockType2=1001;
						}
						if(theLock.equalsIgnoreCase("Combat SlowWin")) {lockType2=1003;
						}
						if(theLock.equalsIgnoreCase("Combat Expired")) 	{lockType2=12;}
						if(theLock.equalsIgnoreCase("Combat Escaped")) 	{lockType2=13;}
						if(theLock.equalsIgnoreCase("Combat FirstLWBlood")) 	{lockType2=31;
						isFirstLWBlood=true;
						}
						
						if(theLock.equalsIgnoreCase("Combat SingleRoundWin")||theLock.equalsIgnoreCase("Combat SingleRoundDraw")||theLock.equalsIgnoreCase("Combat SingleRoundLost")){
							if(theLock.equalsIgnoreCase("Combat SingleRoundWin")) {lockType2=35;}
							if(theLock.equalsIgnoreCase("Combat SingleRoundDraw")) {lockType2=36;}
							if(theLock.equalsIgnoreCase("Combat SingleRoundLost")) {lockType2=37;}
							isSingleCombatRound=true;
						}
						
						// Replaces the single-lock button built above with one that carries both
						// lock types.
						choice = new CombatConditionedButton(this,lockType,lockType2);
					}
					
					choice.setText(livello.getString(livello.getColumnIndex("Testo")),
							livello.getString(livello.getColumnIndex("Tipo_cond")),
							livello.getString(livello.getColumnIndex("Cond")),
							livello.getString(livello.getColumnIndex("Destination")));

					// Row values are copied into finals so that the click listener can use them
					// after the cursor is closed.
					final String tabDest=livello.getString(livello.getColumnIndex("TabDest"));
					final String combat=livello.getString(livello.getColumnIndex("Combat"));
					final String isLoot= livello.getString(livello.getColumnIndex("Loot"));
					final String nextSection= livello.getString(livello.getColumnIndex("Destination"));

					choice.setOnClickListener(
							new View.OnClickListener() {	
								@Override
								public void onClick(View view) { 
									handleTheClicks(tabDest, combat, isLoot, nextSection);
								}
							});
					( (LinearLayout) findViewById(R.id.btnContainer)).addView(choice);
					// Every exit starts disabled. It changes only through
					// setConditionedButtonEnabled after a combat, or through restored saved state.
					choice.setEnabled(false);
					choices.add(choice);
					mainBtns.add(choice);	
				}while(livello.moveToNext());
				livello.close();
			}
		}
		
		// Restoring by index assumes the queries return rows in the same order as before. A
		// missing key reads as false.
		if (savedInstanceState != null) {
			for(int b=0;b<fights.size();b++)
			{
				fights.get(b).setEnabled(savedInstanceState.getBoolean(BTN_F_PREFIX+b));
			}
			for(int b=0;b<choices.size();b++)
			{
				choices.get(b).setEnabled(savedInstanceState.getBoolean(BTN_C_PREFIX+b));
			}
			
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent i) { 
		switch(requestCode){
		
		case START_COMBAT:
			((Button)getParentView().findViewById(i.getIntExtra(NUM_PULSANTE, -1))).setEnabled(false);
			
			// This stays true only if every fight button is now disabled. Only then do the exits
			// receive the last outcome.
			boolean allFightsWon=true;
			for(Button btn:fights){
				if(btn.isEnabled())
					allFightsWon=false;
			}
			if(allFightsWon==true)
			{
			for(CombatConditionedButton btn: choices){
				btn.setConditionedButtonEnabled(i.getIntExtra(RISULTATO_COMBATTIMENTO, -1));
				
			}
			}
			
			// An escape (13) ends every fight at once and passes the outcome to the exits, even if
			// some fights were never started.
			if(i.getIntExtra(RISULTATO_COMBATTIMENTO, -1)==13){// escaped
				for(Button btn: fights){
					btn.setEnabled(false);
				}
				for(CombatConditionedButton btn: choices){
					btn.setConditionedButtonEnabled(i.getIntExtra(RISULTATO_COMBATTIMENTO, -1));
					
				}
			}
			// First blood (31) is handled the same way as an escape: all fights stop and the exits
			// get the code.
			if(i.getIntExtra(RISULTATO_COMBATTIMENTO, -1)==31){// first blood drawn
				for(Button btn: fights){
					btn.setEnabled(false);
				}
				for(CombatConditionedButton btn: choices){
					btn.setConditionedButtonEnabled(i.getIntExtra(RISULTATO_COMBATTIMENTO, -1));
					
				}
			}
			break;
			
		}
		super.onActivityResult(requestCode, resultCode, i);
	}
	
	 @Override
	  protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    for(int b=0;b<fights.size();b++)
		{
			// Keys are the prefix plus the list index, for example BTN_F_PREFIX0 for the first
			// fight.
			outState.putBoolean(BTN_F_PREFIX+b,fights.get(b).isEnabled());// limitation, won't save on restart if exited section but its ok
		}
		for(int b=0;b<choices.size();b++)
		{
			outState.putBoolean(BTN_C_PREFIX+b,choices.get(b).isEnabled());// limitation, won't save on restart if exited section but its ok
		}
	  }
}
