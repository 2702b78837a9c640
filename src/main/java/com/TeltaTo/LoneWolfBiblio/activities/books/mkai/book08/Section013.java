/*
 * Runs a section whose fights share a round budget. ROUNDS_LEFT goes to each fight window, and the
 * rounds used, returned by that window, are subtracted. A fight's button is disabled once its
 * result comes back. After every fight is done, the choices are conditioned on the last result,
 * and an escape result closes all fights and enables the unlocked choices. Enabled states and the
 * round count are saved by position and restored on recreation.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book08;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_Fight;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.CombatConditionedButton;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkFightNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkFightWindow;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNumberedSection;

import java.util.ArrayList;

public class Section013 extends MkNumberedSection {
	/**
	 * The same key carries the rounds remaining to the fight and the rounds used back from it.
	 */
	public static final String ROUNDS_TO_EXPIRY = "ROUNDS_TO_EXPIRY";
	
	/**
	 * Holds the same buttons added to choices, typed so the locking calls can be made on them.
	 */
	protected ArrayList<CombatConditionedButton> fightChoices = new ArrayList<CombatConditionedButton>();
	ArrayList<Button> btnFights = new ArrayList<>();
	/**
	 * Starts at 6, but onCreate sets 7 after super.onCreate, and saved state can override that
	 * again.
	 */
	private int ROUNDS_LEFT = 6;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.selectResLayout = R.layout.bmk_normal_section;
		super.onCreate(savedInstanceState);
		ROUNDS_LEFT = 7;
		
		if(mainDB != null){
			for( final DB_M_Fight fight : mainDB.extractFights(level) ){
				LWButton btn = new LWButton(this);
				// The fight id doubles as the view id, so onActivityResult can find the button
				// from the returned FIGHT_ID.
				btn.setId(fight.getId());
				btn.setText(
						fight.getEnemyName() + ": " +
						this.getResources().getString(R.string.COMBAT_SKILL) + " " + String.valueOf(fight.getEnemyCs()) +
						" - " + this.getResources().getString(R.string.ENDURANCE) + " " + String.valueOf(fight.getEnemyEp())
						);
				btn.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
					final Intent intent = new Intent(Section013.this, MkFightWindow.class);
			        intent.putExtra("LIVELLO_RAGGIUNTO", level);
			        intent.putExtra("FIGHT_ID", v.getId()); //l'id del bottone (e' anche l'id del match)
			        // For example, 7 rounds left and a first fight that used 3 sends 4 to the next
			        // fight.
			        intent.putExtra(ROUNDS_TO_EXPIRY, ROUNDS_LEFT);
			        startActivityForResult(intent, MkFightNumberedSection.START_COMBAT);
				} } );
				((LinearLayout) findViewById(R.id.fightsContainer)).addView(btn);
				btnFights.add(btn);
			}
			
			for( final DB_M_NextSection nextSection : mainDB.extractNextSections(level) ){
				final CombatConditionedButton button = new CombatConditionedButton(this, nextSection);
				button.setText(nextSection);
				button.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
					handleTheClicks(nextSection);
				} });
				((LinearLayout) findViewById(R.id.btnContainer)).addView(button);
				// Locked choices start disabled.
				button.setEnabled(!button.isLocked());
				
				fightChoices.add(button);
				choices.add( button );
			}
		}
		
		// Restoring by index assumes the database returns the same fights and choices in the same
		// order.
		if(savedInstanceState != null){
			for(int i=0; i<btnFights.size(); i++) btnFights.get(i).setEnabled(savedInstanceState.getBoolean("BTN_F_PREFIX"+i));
			for(int i=0; i<fightChoices.size(); i++) fightChoices.get(i).setEnabled(savedInstanceState.getBoolean("BTN_C_PREFIX"+i));
			ROUNDS_LEFT = savedInstanceState.getInt("ROUNDS_LEFT", ROUNDS_LEFT);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == MkFightNumberedSection.START_COMBAT){
			((Button)findViewById(data.getIntExtra("FIGHT_ID", -1))).setEnabled(false);
			Logger.toast(getApplicationContext(), "Previous Rnds: " + ROUNDS_LEFT + " NOW: "+(ROUNDS_LEFT - data.getIntExtra(ROUNDS_TO_EXPIRY, 0)) + " ...");
			// A missing extra subtracts 0.
			ROUNDS_LEFT -= data.getIntExtra(ROUNDS_TO_EXPIRY, 0);
			boolean allDisabled = true;
			for(Button btn : btnFights) if(btn.isEnabled()){ allDisabled = false; break; }
			// The choices are re-evaluated against FIGHT_RESULT only once every fight button is
			// disabled.
			if(allDisabled)
				for(CombatConditionedButton button : fightChoices){
					button.setConditionedButtonEnabled(data.getIntExtra("FIGHT_RESULT", -1));
					if(!button.isLocked())
						button.setEnabled(false);
				}
			
			//special case: fight result 13 closes every fight and unlocks the choices
			if(data.getIntExtra("FIGHT_RESULT", -1) == CombatConditionedButton.COMBAT_ESCAPED){
				// Runs after the loop above, so an escape overrides it: unfought fights close too,
				// and unlocked choices end up enabled.
				for(Button btn : btnFights){ btn.setEnabled(false); }
				for(CombatConditionedButton button : fightChoices){
					button.setConditionedButtonEnabled(data.getIntExtra("FIGHT_RESULT", -1));
					if(!button.isLocked())
						button.setEnabled(true);
				}
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keys are built by position and must match the ones read back in onCreate.
		for(int i=0; i<btnFights.size(); i++) outState.putBoolean("BTN_F_PREFIX"+i, btnFights.get(i).isEnabled());
		for(int i=0; i<fightChoices.size(); i++) outState.putBoolean("BTN_C_PREFIX"+i, fightChoices.get(i).isEnabled());
		outState.putInt("ROUNDS_LEFT", ROUNDS_LEFT);
	}
}
