/*
 * Runs a section with one or more fights that must be settled before the next-section choices can
 * be taken. Each fight gets a button, keyed by the fight id, that opens FightWindow and waits for
 * its result. The choice buttons start disabled and are unlocked in onActivityResult from the
 * returned fight result. The shared isFirstLWBlood flag is set while the choices are built and is
 * passed to FightWindow when a fight starts.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai.book03;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_Fight;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.CombatConditionedButton;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.FightNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.FightWindow;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.NumberedSection;

import java.util.ArrayList;

public class Section032 extends NumberedSection {

	/**
	 * Read by the fight buttons only when clicked, so setting it in the later choice loop still
	 * reaches every fight.
	 */
	boolean	isFirstLWBlood	=	false	;
	ArrayList<CombatConditionedButton>	fightChoices	=	new ArrayList<CombatConditionedButton>();
	/**
	 * Kept so onActivityResult can check whether every fight has ended and close all of them at
	 * once.
	 */
	ArrayList<Button>	btnFights	=	new ArrayList<Button>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		selectResLayout = R.layout.b_normal_section;
		super.onCreate(savedInstanceState);

		if (mainDB != null) {
			final ArrayList<DB_K_Fight>	fights	=	mainDB.extractFights(level)	;
			for (final	DB_K_Fight	fight	:	fights	) {
				LWButton btn =	new LWButton(this);
		       	// The fight id doubles as the view id, which is how onActivityResult finds the
		       	// button to disable from the FIGHT_ID it gets back.
		       	btn.setId(fight.getId());
		       	btn.setText(fight.getEnemyName() + " " + getResources().getString(R.string.COMBAT_SKILL) + ": " + fight.getEnemyCs() + " " + getResources().getString(R.string.ENDURANCE) + ": " + fight.getEnemyEp());
		       	btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent evilInfoActivity = new Intent(Section032.this, FightWindow.class);
						evilInfoActivity.putExtra("LIVELLO_RAGGIUNTO"	, level);
						evilInfoActivity.putExtra("FIGHT_ID"			, view.getId());
						evilInfoActivity.putExtra("IS_FIRST_LW_BLOOD"	, isFirstLWBlood);
		                startActivityForResult(evilInfoActivity, FightNumberedSection.START_COMBAT);
					}
				});
		        ((LinearLayout)findViewById(R.id.btnContainer)).addView(btn);
		        
		        btnFights.add(btn)	;
		        
		        // With three enemies, the fights stay disabled once Kalkoth has been killed
		        if (fights.size() == 3 && LoneWolfKai.getFlag("KilledKalkoth", false)) {
		        	btn.setEnabled(false);
		        }
			}

			ArrayList<DB_K_NextSection>	sections	=	mainDB.extractNextSections(level)	;
			for (final	DB_K_NextSection	nextSection	:	sections	) {
				CombatConditionedButton btn =	new CombatConditionedButton(this, nextSection);
		       	
				// \Q and \E quote the separator, so "||" splits literally and does not act as
				// regex alternation. For example, "A||B" gives two conditions, and a condition
				// with no separator gives one.
				String[]	conditions	=	nextSection.getCondition().split("\\Q||\\E")	;
				ArrayList<CombatConditionedButton.StringCombatResult>	results	=	new ArrayList<CombatConditionedButton.StringCombatResult>()	;
				
				for (String string : conditions) {
					results.add(CombatConditionedButton.StringCombatResult.fromString(string))	;
				}
				
				// Only the first condition of each choice is checked; any choice starting with the
				// first-blood result turns the flag on.
				if (results.get(0).is(CombatConditionedButton.StringCombatResult.COMBAT_FIRST_LW_BLOOD)) isFirstLWBlood = true;
				
		       	btn.setText(nextSection);
		       	btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						handleTheClicks(nextSection);
					}
				});
				((LinearLayout)findViewById(R.id.btnContainer)).addView(btn);

				// Choices stay locked until onActivityResult reports the outcome of the fights.
				btn.setEnabled(false);
				
				fightChoices	.add(btn)	;
				choices			.add(btn)	;
			}
		}
	}
  
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		switch (requestCode) {
		case FightNumberedSection.START_COMBAT:
			((Button) findViewById(intent.getIntExtra("FIGHT_ID", -1))).setEnabled(false);

			// Controllo se tutti i combattimenti sono stati terminati...
			boolean allKnighted	=	true	;
			// The flag stays true only if every fight button is disabled. With two fights and only
			// the first one done, it ends false and no choice is unlocked.
			for (Button button	:	btnFights) {
				allKnighted	=	allKnighted	&&	(!button.isEnabled())	;
			}
			if (allKnighted)
				for (CombatConditionedButton button	:	fightChoices) {
					button.setConditionedButtonEnabled(intent.getIntExtra("FIGHT_RESULTS", -1));
				}
			
			// these results close every remaining fight
			if (intent.getIntExtra("FIGHT_RESULTS", -1) == CombatConditionedButton.COMBAT_ESCAPED) {
				for (Button button	:	btnFights) {
					button.setEnabled(false);
				}
				for (CombatConditionedButton button	:	fightChoices) {
					button.setConditionedButtonEnabled(intent.getIntExtra("FIGHT_RESULTS", -1));
				}
			}
			
			// The first-blood result also ends all fighting in the section: it closes the
			// remaining fights and passes the result to every choice button.
			if (intent.getIntExtra("FIGHT_RESULTS", -1) == CombatConditionedButton.COMBAT_FIRST_LW_BLOOD) {
				for (Button button	:	btnFights) {
					button.setEnabled(false);
				}
				for (CombatConditionedButton button	:	fightChoices) {
					button.setConditionedButtonEnabled(intent.getIntExtra("FIGHT_RESULTS", -1));
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
}
