/*
 * Shows the fights and onward choices of the section at the current level, read from mainDB. Each
 * fight button opens MkFightWindow with that fight's id and the level. The result comes back
 * through onActivityResult, which disables that fight's button and then sets the first two
 * choices. Choices are all disabled while the player is dead.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book07;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_Fight;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.CombatConditionedButton;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkFightWindow;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNumberedSection;

import java.util.ArrayList;

public class Section178 extends MkNumberedSection {
	
	ArrayList<Button> btnFights = new ArrayList<Button>();
	
	/**
	 * Request code that links the fight window's result back to onActivityResult.
	 */
	private static final int START_COMBAT = 33;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the normal section layout is in place when the superclass
		// runs.
		selectResLayout = R.layout.bmk_normal_section;
		
		super.onCreate(savedInstanceState);
		
		loadButtons();
	}
	
	protected void loadButtons() {
		// A fresh list, so choices holds only the buttons built below, in the order
		// extractNextSections returns them.
		choices = new ArrayList<>();
		
		if (mainDB != null) {
			
			for(final DB_M_Fight fight: mainDB.extractFights(level)) {
				LWButton btnFight = new LWButton(this);
				// The view id equals the fight id, which is how onActivityResult finds this button
				// again from the returned FIGHT_ID.
				btnFight.setId(fight.getId());
				btnFight.setText(fight.getEnemyName() + ": " + getResources().getString(R.string.COMBAT_SKILL) + " " + fight.getEnemyCs() + " - " + getResources().getString(R.string.ENDURANCE) + " " + fight.getEnemyEp());
				
				btnFight.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						Intent fightIntent = new Intent(
								Section178.this,
								MkFightWindow.class);
						
						fightIntent.putExtra("LIVELLO_RAGGIUNTO", level);
						fightIntent.putExtra("FIGHT_ID", fight.getId());
						
						startActivityForResult(fightIntent, START_COMBAT);
						
					}
				});
				
				((LinearLayout)findViewById(R.id.fightsContainer)).addView(btnFight);
				btnFights.add(btnFight);
			}
			
			for(final DB_M_NextSection nextSection : mainDB.extractNextSections(level)) {
				final CombatConditionedButton button = new CombatConditionedButton(this, nextSection);
				
				button.setText(nextSection);
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						handleTheClicks(nextSection);
						
					}
				});
				
				// Order 1 goes to the custom container, and all others go to the regular button
				// container.
				if(nextSection.getOrder() == 1) ((LinearLayout)findViewById(R.id.customContainer)).addView(button);
				else ((LinearLayout)findViewById(R.id.btnContainer)).addView(button);
				
				button.setEnabled(!button.isLocked());
				choices.add(button);
				// This overload runs after the lock-based call, so its result is the one that
				// stays.
				button.setEnabled(nextSection);
			}
		}
		
		if(prioritarioAbilitato != null) 
			for(Button b : choices) 
				if(!b.equals(prioritarioAbilitato)) 
					b.setEnabled(false);
		
		// Checked last so that a dead player has every choice disabled, whatever the earlier steps
		// set.
		if(LoneWolfMK.isDead())
			for(Button b : choices) 
					b.setEnabled(false);
	}
	
	Button prioritarioAbilitato = null;
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if(requestCode == START_COMBAT) {
			// The fight window returns the same FIGHT_ID, so this resolves to the fight button
			// created in loadButtons; each fight can be played only once.
			Button b = (Button)findViewById(data.getIntExtra("FIGHT_ID", -1));
			b.setEnabled(false);
			
			// 11 is the fight result for a won combat
			if(data.getIntExtra("FIGHT_RESULT", -1) == CombatConditionedButton.COMBAT_WIN) {
				// Assumes at least two choices: a win opens only the second, and any other result
				// leaves both closed.
				choices.get(0).setEnabled(false);
				choices.get(1).setEnabled(true);
			} else {
				choices.get(0).setEnabled(false);
				choices.get(1).setEnabled(false);
			}
		} 
		
		// Runs for every request code, after the combat handling.
		super.onActivityResult(requestCode, resultCode, data);
		
	}

}
