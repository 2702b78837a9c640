/*
 * Shows a section with fight buttons and next-section buttons whose availability depends on combat
 * results. Each fight button opens FightWindow with its fight id. The result comes back in
 * onActivityResult, which disables the fought button, and a win unlocks the second fight and the
 * first choice. Choices are enabled through setConditionedButtonEnabled once all fights are
 * disabled, or at once after an escape or a first-blood result. Enabled states of both lists are
 * saved by list index and restored in onCreate, so the database must return the buttons in the
 * same order each time.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai.book04;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_Fight;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.CombatConditionedButton;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.FightNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.FightWindow;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.NumberedSection;

import java.util.ArrayList;

public class Section143 extends NumberedSection
{
	/**
	 * The same button objects are also added to choices, so the base class sees them as ordinary
	 * choices.
	 */
	ArrayList<CombatConditionedButton> fightChoices = new ArrayList<CombatConditionedButton>();
	/**
	 * Kept in database order; index 1 is treated as the second fight, which the code assumes
	 * exists.
	 */
	ArrayList<Button> 				btnFights		= new ArrayList<Button>();
		
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		selectResLayout = R.layout.b_normal_section;
		super.onCreate(savedInstanceState);

		if(mainDB != null) {
			// Loading fights into the view
			ArrayList<DB_K_Fight> fList = mainDB.extractFights(level);
			LWButton btnTmp=null;
			for (DB_K_Fight fight : fList) {
				btnTmp = new LWButton(this);
				// The view id is the fight id, so the click passes it as FIGHT_ID and
				// onActivityResult can find the button again with findViewById.
				btnTmp.setId(fight.getId());
				btnTmp.setText(fight.getEnemyName() + " " + getResources().getString(R.string.COMBAT_SKILL) + ": " + fight.getEnemyCs() + " " + getResources().getString(R.string.ENDURANCE) + ": " + fight.getEnemyEp());
				btnTmp.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// CALL THE FIGHT WINDOW
						Intent fightIntent = new Intent(Section143.this, FightWindow.class);
						fightIntent.putExtra("LIVELLO_RAGGIUNTO", level);
						fightIntent.putExtra("FIGHT_ID", v.getId());
						fightIntent.putExtra("IS_FIRST_LW_BLOOD", false);
						fightIntent.putExtra("IS_SINGLEFIGHT_ROUND", false);
						startActivityForResult(fightIntent, FightNumberedSection.START_COMBAT);
					}
				});
				((LinearLayout)findViewById(R.id.btnContainer)).addView(btnTmp);
				btnFights.add(btnTmp);
			}
			
			// Loading possible choices depending on the results of the fight
			ArrayList<DB_K_NextSection> cList = mainDB.extractNextSections(level);
			CombatConditionedButton btnTmpC=null;	
			for (final DB_K_NextSection nextSection : cList) {
				btnTmpC = new CombatConditionedButton(this, nextSection);
				btnTmpC.setText(nextSection);
				btnTmpC.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						handleTheClicks(nextSection);
					}
				});
				((LinearLayout)findViewById(R.id.btnContainer)).addView(btnTmpC);
				// Every choice starts disabled; only fight results or a restored state enable it.
				btnTmpC.setEnabled(false);
				fightChoices.add(btnTmpC);
				choices.add(btnTmpC);
			}
		} 
		
		// Restores by list index; Bundle.getBoolean returns false for a missing key, so any absent
		// entry ends up disabled.
		if(savedInstanceState != null) {
			for(int i=0; i<btnFights.size(); i++) {
				Button btn 			= btnFights.get(i);
				boolean stateIsThere= savedInstanceState.getBoolean("BTN_F_PREFIX" + i);
				btn.setEnabled(stateIsThere);
			}
			for(int i=0; i<fightChoices.size(); i++) {
				Button btn 			= fightChoices.get(i);
				boolean stateIsThere= savedInstanceState.getBoolean("BTN_C_PREFIX" + i);
				btn.setEnabled(stateIsThere);
			}
		} else {
			// On a fresh start the second fight stays locked until the first one is won.
			if(btnFights.size() >= 2) {
				btnFights.get(1).setEnabled(false); // the second fight starts disabled
			}
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(requestCode == FightNumberedSection.START_COMBAT) {
			int fightId = data.getIntExtra("FIGHT_ID", -1);
			View btn 	= findViewById(fightId);
			btn.setEnabled(false); // fight done, disable it
			
			// While the first choice is still disabled no fight has been won yet, so the first win
			// unlocks the second fight and that choice.
			if(!fightChoices.get(0).isEnabled()) { 
				if(data.getIntExtra("FIGHT_RESULTS", -1) == CombatConditionedButton.COMBAT_WIN) {
					btnFights.get(1).setEnabled(true); // Enable the second fight
					fightChoices.get(0).setEnabled(true);
				}
			}
			
			// Example: after winning the first fight the second is enabled, so the choices wait;
			// after the second fight both are disabled and each choice gets the result.
			boolean canActivateCheckers = true; // are all fights disabled ?
			for (Button button : btnFights) { if(button.isEnabled()) { canActivateCheckers = false; break; } }
			if(canActivateCheckers) {
				// Enable only the right choices!
				for (CombatConditionedButton btnNS : fightChoices) {
					btnNS.setConditionedButtonEnabled(data.getIntExtra("FIGHT_RESULTS", -1));
				}
			}
			// An escape ends every fight at once, even if one was still open, and applies the
			// escape result to the choices.
			if(data.getIntExtra("FIGHT_RESULTS", -1) == CombatConditionedButton.COMBAT_ESCAPED) {
				// Disable every fight
				for (Button button : btnFights) {
					button.setEnabled(false);
				}
				// Enable only the right choices!
				for (CombatConditionedButton btnNS : fightChoices) {
					btnNS.setConditionedButtonEnabled(data.getIntExtra("FIGHT_RESULTS", -1));
				}
			}
			// A first-blood result ends the combat the same way as an escape.
			if(data.getIntExtra("FIGHT_RESULTS", -1) == CombatConditionedButton.COMBAT_FIRST_LW_BLOOD) {
				// Disable every fight
				for (Button button : btnFights) {
					button.setEnabled(false);
				}
				// Enable only the right choices!
				for (CombatConditionedButton btnNS : fightChoices) {
					btnNS.setConditionedButtonEnabled(data.getIntExtra("FIGHT_RESULTS", -1));
				}
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		
		// Keys combine a list prefix with the index, matching the keys read back in onCreate.
		for(int i=0; i<btnFights.size(); i++) {
			Button btn = btnFights.get(i);
			outState.putBoolean("BTN_F_PREFIX" + i, btn.isEnabled());
		}
		for(int i=0; i<fightChoices.size(); i++) {
			Button btn = fightChoices.get(i);
			outState.putBoolean("BTN_C_PREFIX" + i, btn.isEnabled());
		}
		
	}
}
