/*
 * Lists each enemy fight of the current section as a button that opens FightWindow, and adds the
 * section's exits as conditioned choice buttons that start disabled. While the exits are built,
 * their parsed combat conditions set flags that every fight started from here carries. When a
 * fight returns, its button is disabled. Once no fight button is still enabled, or the result is
 * an escape or first-LW-blood, the result is handed to every conditioned choice. Enabled states
 * are saved by button index and restored in onCreate, which relies on the buttons being rebuilt in
 * the same order.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai;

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

import java.util.ArrayList;

public class FightNumberedSection extends NumberedSection
{
	/**
	 * Request code that onActivityResult uses to tell a returning FightWindow apart from other
	 * results.
	 */
	public static final int START_COMBAT = 33;
	public static final String FIGHT_ID = "FIGHT_ID";
	public static final String FIGHT_RESULTS = "FIGHT_RESULTS";

	public static final String IS_FIRST_LW_BLOOD = "IS_FIRST_LW_BLOOD";
	public static final String IS_SINGLEFIGHT_ROUND = "IS_SINGLEFIGHT_ROUND";

	public static final String LW_WILL_ALWAYS_SURVIVE = "LW_WILL_ALWAYS_SURVIVE";
    public static final String LW_CAN_SURRENDER = "LW_CAN_SURRENDER";

	public static final String FIGHT_REQUIRES_CLEAN_WIN = "FIGHT_REQUIRES_CLEAN_WIN";

	/**
	 * Prefixes are joined with a button index to form bundle keys, e.g. "BTN_F_PREFIX0" for the
	 * first fight button.
	 */
	public static final String BTN_F_PREFIX = "BTN_F_PREFIX";
	public static final String BTN_C_PREFIX = "BTN_C_PREFIX";

	/**
	 * Conditioned exits are kept here and also in the inherited choices list.
	 */
	ArrayList<CombatConditionedButton> fightChoices = new ArrayList<CombatConditionedButton>();
	ArrayList<Button> fightBtns = new ArrayList<Button>();

	/**
	 * These flags start false and are only ever set to true while exits are parsed; each fight
	 * intent sends their current values.
	 */
	boolean isFirstLWBlood = false;
	boolean isSingleCombatRound = false;

	boolean lwCanSurvive = false;
    boolean lwCanSurrender = false;

	boolean requiresCleanWin = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		selectResLayout = R.layout.b_normal_section;
		super.onCreate(savedInstanceState);

		if (mainDB != null)
		{
			ArrayList<DB_K_Fight> fights = mainDB.extractFights(level);
			for (DB_K_Fight f : fights)
			{
				final LWButton fightBtn = new LWButton(this);
				// The fight id doubles as the view id, so FIGHT_ID coming back from FightWindow
				// lets onActivityResult find this button with findViewById.
				fightBtn.setId(f.getId());
				// Label example: "Name: <COMBAT_SKILL> 15 - <ENDURANCE> 20", with the two words
				// taken from string resources.
				fightBtn.setText(f.getEnemyName() + ": " + this.getResources().getString(R.string.COMBAT_SKILL) + " " + f.getEnemyCs() + " - " + this.getResources().getString(R.string.ENDURANCE) + " " + f.getEnemyEp());

				fightBtn.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The flags are read at click time, so they include the conditions of
						// exits parsed after this listener was created.
						Intent i = new Intent(FightNumberedSection.this,FightWindow.class);
						i.putExtra("LIVELLO_RAGGIUNTO",level);
						i.putExtra(FIGHT_ID,v.getId());
						i.putExtra(IS_FIRST_LW_BLOOD,isFirstLWBlood);
						i.putExtra(IS_SINGLEFIGHT_ROUND,isSingleCombatRound);
						i.putExtra(LW_WILL_ALWAYS_SURVIVE,lwCanSurvive);
                        i.putExtra(LW_CAN_SURRENDER,lwCanSurrender);
						i.putExtra(FIGHT_REQUIRES_CLEAN_WIN,requiresCleanWin);
						startActivityForResult(i,START_COMBAT);
					}
				});

				((LinearLayout)findViewById(R.id.btnContainer)).addView(fightBtn);
				fightBtns.add(fightBtn);
			}

			final ArrayList<DB_K_NextSection> nextSections = mainDB.extractNextSections(level);
			if (!nextSections.isEmpty())
			{
				for (final DB_K_NextSection nextSection : nextSections)
				{
					CombatConditionedButton conditionedBtn = new CombatConditionedButton(FightNumberedSection.this,nextSection);

					// Only the first two parsed conditions are checked: the first can set any of
					// the five flags, the second only first-blood and single-round.
					ArrayList<CombatConditionedButton.StringCombatResult> combatConds = CombatConditionedButton.locksFromString(nextSection.getCondition());
					if(!combatConds.isEmpty())
					{
						if(combatConds.get(0).is(CombatConditionedButton.StringCombatResult.COMBAT_CLEAN_WIN))
							requiresCleanWin = true;

						if(combatConds.get(0).is(CombatConditionedButton.StringCombatResult.COMBAT_FIRST_LW_BLOOD))
							isFirstLWBlood = true;

						if(combatConds.get(0).is(CombatConditionedButton.StringCombatResult.COMBAT_LOST))
							lwCanSurvive = true;

                        if(combatConds.get(0).is(CombatConditionedButton.StringCombatResult.COMBAT_SURRENDERED))
                            lwCanSurrender = true;

						// Any of the three single-round outcomes marks the fight as a single
						// round.
						if(combatConds.get(0).is(CombatConditionedButton.StringCombatResult.SINGLE_ROUND_WIN) ||
							 combatConds.get(0).is(CombatConditionedButton.StringCombatResult.SINGLE_ROUND_DRAW) ||
							 combatConds.get(0).is(CombatConditionedButton.StringCombatResult.SINGLE_ROUND_LOST))
							isSingleCombatRound = true;
					}

					if(combatConds.size() > 1)
					{
						if(combatConds.get(1).is(CombatConditionedButton.StringCombatResult.COMBAT_FIRST_LW_BLOOD))
							isFirstLWBlood = true;

						if(combatConds.get(1).is(CombatConditionedButton.StringCombatResult.SINGLE_ROUND_WIN) ||
								 combatConds.get(1).is(CombatConditionedButton.StringCombatResult.SINGLE_ROUND_DRAW) ||
								 combatConds.get(1).is(CombatConditionedButton.StringCombatResult.SINGLE_ROUND_LOST))
							isSingleCombatRound = true;
					}

					conditionedBtn.setText(nextSection);
					conditionedBtn.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							handleTheClicks(nextSection);
						}
					});

					((LinearLayout)findViewById(R.id.btnContainer)).addView(conditionedBtn);
					// Exits stay locked until a fight result arrives in onActivityResult.
					conditionedBtn.setEnabled(false);

					fightChoices.add(conditionedBtn);
					choices.add(conditionedBtn);
				}
			}
		}

		// Restores by index; a missing key yields false, which leaves that button disabled.
		if (savedInstanceState != null)
		{
			for(int i = 0; i < fightBtns.size(); i++)
				fightBtns.get(i).setEnabled(savedInstanceState.getBoolean(BTN_F_PREFIX + i));

			for(int i = 0; i < fightChoices.size(); i++)
				fightChoices.get(i).setEnabled(savedInstanceState.getBoolean(BTN_C_PREFIX + i));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		if(requestCode == START_COMBAT)
		{
			// The id echoed back under FIGHT_ID is the fight id set on the button in onCreate.
			Button currentFightBtn = (Button) getParentView().findViewById(intent.getIntExtra(FIGHT_ID,-1));
			currentFightBtn.setEnabled(false);

			// Exits unlock only when no fight button is still enabled; with two fights, only the
			// second result to return reaches the choices.
			boolean setBtnChoicesEnabled = true;
			for(Button btn : fightBtns)
			{
				if(btn.isEnabled())
					setBtnChoicesEnabled = false;
			}

			if(setBtnChoicesEnabled)
			{
				for(CombatConditionedButton choice : fightChoices)
					choice.setConditionedButtonEnabled(intent.getIntExtra(FIGHT_RESULTS,-1));
			}

			// Escape ends fighting at once: all fight buttons are disabled and the choices get the
			// result even if other fights were left.
			if(intent.getIntExtra(FIGHT_RESULTS,-1) == CombatConditionedButton.COMBAT_ESCAPED)
			{
				for(Button btn : fightBtns)
					btn.setEnabled(false);

				for(CombatConditionedButton choice : fightChoices)
					choice.setConditionedButtonEnabled(intent.getIntExtra(FIGHT_RESULTS,-1));
			}

            // First LW blood is handled the same way as an escape.
            if(intent.getIntExtra(FIGHT_RESULTS,-1) == CombatConditionedButton.COMBAT_FIRST_LW_BLOOD)
            {
                for(Button btn : fightBtns)
                    btn.setEnabled(false);

                for(CombatConditionedButton choice : fightChoices)
                    choice.setConditionedButtonEnabled(intent.getIntExtra(FIGHT_RESULTS,-1));
            }
		}

		super.onActivityResult(requestCode,resultCode,intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle saveInstance)
	{
		super.onSaveInstanceState(saveInstance);

		// Keys match the ones read back in onCreate, one boolean per button index.
		for(int i = 0; i < fightBtns.size(); i++)
			saveInstance.putBoolean(BTN_F_PREFIX + i,fightBtns.get(i).isEnabled());

		for(int i = 0; i < fightChoices.size(); i++)
			saveInstance.putBoolean(BTN_C_PREFIX + i,fightChoices.get(i).isEnabled());
	}
}
