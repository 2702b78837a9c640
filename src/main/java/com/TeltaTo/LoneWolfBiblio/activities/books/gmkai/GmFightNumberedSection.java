/*
 * Shows a numbered section with fights that must be settled before its exits open. On creation,
 * each fight from extractFights gets a button that starts GmFightWindow for a result. Each exit
 * gets a CombatConditionedButton that is enabled only while it is not locked. When a fight
 * returns, its button is disabled. Once every fight is done, or on an escape, the exits are
 * re-evaluated against the fight result. Enabled states are saved by index and restored in
 * onCreate. Some book and section pairs get extra endurance and exit rules.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Grandmaster.DB_G_Fight;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Grandmaster.DB_G_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.CombatConditionedButton;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;

import java.util.ArrayList;

public class GmFightNumberedSection extends GmNumberedSection {

	/**
	 * Keys for extras exchanged with the fight window: the fight id goes out, and the id and
	 * result come back.
	 */
	public static final String FIGHT_ID = "FIGHT_ID";
	public static final String FIGHT_RESULT = "FIGHT_RESULT";
	public static final String OBJECT_FIGHT = "OBJECT_FIGHT";
	public static final String USED_DEATHSTAFF = "USED_DEATHSTAFF";
	public static final String USED_SOMMERSWERD = "USED_SOMMERSWERD";
	
	protected ArrayList<CombatConditionedButton> fightChoices = new ArrayList<CombatConditionedButton>();
	protected ArrayList<Button> btnFights = new ArrayList<Button>();
	
	/**
	 * Bundle key prefixes; the list index is appended, so the first fight button is saved under
	 * BTN_F_PREFIX0.
	 */
	private final static String BTN_F_PREFIX = "BTN_F_PREFIX";
	private final static String BTN_C_PREFIX = "BTN_C_PREFIX";
	
	/**
	 * Request code that lets onActivityResult recognise a return from the fight window.
	 */
	protected final static int START_COMBAT = 33;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		selectResLayout = R.layout.bmk_normal_section;
		super.onCreate(savedInstanceState);
				
		// -------------------------------------------------------------------------- BOTTONI

		if (mainDB != null)
		{
			
			ArrayList<DB_G_Fight> arrayAll = mainDB.extractFights(level); // -------- LISTA DEI COMBATTIMENTI DA REALIZZARE
			
			for (final DB_G_Fight currentFight : arrayAll)
			{
				
				LWButton combatAction = new LWButton(this);
				
				// Using the fight id as the view id lets the click pass it on and lets
				// onActivityResult find the button again with findViewById.
				combatAction.setId(currentFight.getId());
				
				combatAction.setText(currentFight.getEnemyName() + ": " + getResources().getString(R.string.COMBAT_SKILL) + " " + currentFight.getEnemyCs() + " - " + getResources().getString(R.string.ENDURANCE) + " " + currentFight.getEnemyEp());
				
				// In book 19, section 304, the enemy's stats are shown as "/" instead of numbers.
				if (LoneWolfGM.getPlayingBook() == 19 && LoneWolfGM.getPlayingLevel() == 304)
				{
					
					combatAction.setText(currentFight.getEnemyName() + ": " + getResources().getString(R.string.COMBAT_SKILL) + " / - " + getResources().getString(R.string.ENDURANCE) + " /"); // MODIFICO IL TESTO PER QUESTA SEZIONE
				
				}
				
				combatAction.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						//Ottengo l'Id del bottone selezionato per sapere cosa eseguire
						Intent i = new Intent(GmFightNumberedSection.this, GmFightWindow.class);
						i.putExtra("LIVELLO_RAGGIUNTO", level);
						i.putExtra(FIGHT_ID, v.getId());
						startActivityForResult(i, START_COMBAT);
						
					}
				});
				
				((LinearLayout) findViewById(R.id.fightsContainer)).addView(combatAction);
				
				btnFights.add(combatAction);
			
			}
			
			
			ArrayList<DB_G_NextSection> array = mainDB.extractNextSections(level);
			
			for (final DB_G_NextSection nextSection : array)
			{
				
				CombatConditionedButton quickChoice = new CombatConditionedButton(this, nextSection);
				
				quickChoice.setText(nextSection);
 			
				quickChoice.setOnClickListener(new OnClickListener() 
				{
					
					@Override
					public void onClick(View v) {
						
							handleTheClicks(nextSection);
							
					}
				});
				
				((LinearLayout) findViewById(R.id.btnContainer)).addView(quickChoice);
				
				// Exits start disabled while locked; they are re-checked after the fights.
				quickChoice.setEnabled(!quickChoice.isLocked());
				
				fightChoices.add(quickChoice);
				
				choices.add(quickChoice);
				
			}
		
			
		}
		
		//Se sto recuperando uno stato precedente faccio i controlli coi bottoni
		if (savedInstanceState != null)
		{
			
			// Restores by position, which relies on extractFights and extractNextSections
			// returning the same order as before; a missing key reads as false and disables the
			// button.
			for (int i =0; i < btnFights.size(); i++)
			{
				
				btnFights.get(i).setEnabled(savedInstanceState.getBoolean(BTN_F_PREFIX+i));
				
			}
			
			for (int i =0; i < fightChoices.size(); i++)
			{
			
				fightChoices.get(i).setEnabled(savedInstanceState.getBoolean(BTN_C_PREFIX+i));
				
			}

		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		//Se sono tornato indietro da un combattimento
		if (requestCode == START_COMBAT)
		{
						
			// Expects a non-null data intent carrying FIGHT_ID; a missing id gives -1, and if
			// findViewById then returns null the next call throws.
			Button buttone = findViewById(data.getIntExtra(FIGHT_ID, -1));
			
			//Disattivo il bottone cliccato
			buttone.setEnabled(false);
			
			//Se tutti i combattimenti sono stati fatti aggiorno le scelte
			boolean allUsed = true;
			// With no fight buttons the flag stays true.
			for (Button b : btnFights) if (b.isEnabled()) allUsed = false;
			
			if (allUsed)
			{
				
				for (CombatConditionedButton choice : fightChoices)
				{
					
					// Every exit is judged by the result of the fight that just returned, not by
					// earlier fights.
					choice.setConditionedButtonEnabled(data.getIntExtra(FIGHT_RESULT, -1));						

					if (! choice.isLocked())
					{
						
						choice.setEnabled(true);
						
					}
								
				}
				
			}
			
			// An escape ends every remaining fight at once and opens the exits that allow escape;
			// if this was also the last fight, the exits are simply evaluated twice.
			if (data.getIntExtra(FIGHT_RESULT, -1) == CombatConditionedButton.COMBAT_ESCAPED)
			{
				
				//Disattivo i bottoni dei combattimenti
				for (Button b : btnFights) b.setEnabled(false);
				
				//Aggiorno le scelte in base al risultato
				for (CombatConditionedButton choice : fightChoices)
				{
					
					choice.setConditionedButtonEnabled(data.getIntExtra(FIGHT_RESULT, -1));
					
					if (! choice.isLocked())
					{
						
						choice.setEnabled(true);
						
					}
								
				}

			}
			
			// For book 15, sections 121 and 297, with discipline 161, each returning fight costs 5
			// endurance but never leaves less than 1. For example, 8 becomes 3, while 5 or 3
			// becomes 1.
			if (LoneWolfGM.getPlayingBook() == 15 && (LoneWolfGM.getPlayingLevel() == 121 || LoneWolfGM.getPlayingLevel() == 297) && LoneWolfGM.hasDiscipline(161))
			{
				
				if (LoneWolfGM.getCurrentEndurance() > 5)
				{
					
					LoneWolfGM.modifyCurrentEnduranceBy(-5);
					
				} else
				{
					
					LoneWolfGM.setCurrentEndurance(1);
					
				}
				
			}
			
			//Se in queste sezioni è stata usata la Sommerswerd resta attiva solo la prima scelta
			if (LoneWolfGM.getPlayingBook() == 17 && (LoneWolfGM.getPlayingLevel() == 96 || LoneWolfGM.getPlayingLevel() == 287) && data.getBooleanExtra(USED_SOMMERSWERD, false))
			{
			
				// In book 17, sections 96 and 287, using the Sommerswerd leaves only the first
				// exit open; this needs at least three exits.
				fightChoices.get(0).setEnabled(true);
				fightChoices.get(1).setEnabled(false);
				fightChoices.get(2).setEnabled(false);

			}

		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
		super.onSaveInstanceState(outState);
		
		// Keys and index order match the restore loop in onCreate.
		for (int i =0; i < btnFights.size(); i++)
		{
			
			outState.putBoolean(BTN_F_PREFIX+i, btnFights.get(i).isEnabled());
			
		}
		
		for (int i =0; i < fightChoices.size(); i++)
		{
		
			outState.putBoolean(BTN_C_PREFIX+i, fightChoices.get(i).isEnabled());
			
		}
	}

}
