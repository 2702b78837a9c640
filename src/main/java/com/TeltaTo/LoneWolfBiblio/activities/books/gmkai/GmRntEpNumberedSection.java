/*
 * Turns a single draw into endurance damage. onCreate adds a disabled button for every next
 * section and wires extractNumber. handleTDResult sums the draw and the section's bonuses, applies
 * the loss and refreshes the status labels. It then either reports death and hands over to
 * handleDeathEvent or enables every exit.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Grandmaster.DB_G_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.R;

import java.util.ArrayList;

/**
 * Section where the table result plus the section's bonuses becomes endurance damage. Every exit
 * starts disabled and unlocks only if the player survives the damage.
 */
public class GmRntEpNumberedSection extends GmNumberedSection
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		selectResLayout = R.layout.bmk_normal_section;

		super.onCreate(savedInstanceState);

		if (mainDB != null)
		{
			for (final DB_G_NextSection nextSection : mainDB.extractNextSections(this.level))
			{
				LWButton choiceButton = new LWButton(this);
				choiceButton.setText(nextSection);
				choiceButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						GmRntEpNumberedSection.this.handleTheClicks(nextSection);
					}
				});
				((LinearLayout) findViewById(R.id.btnContainer)).addView(choiceButton);
				choiceButton.setEnabled(false);
				// Kept in choices so handleTDResult can enable them after the damage.
				choices.add(choiceButton);
			}
		}

		// The draw button is the one GmNumberedSection adds for a random-number section.
		findViewById(R.id.extractNumber).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The drawn value is handled on the UI thread, where handleTDResult changes the
				// views.
				getRntNumber((val) -> runOnUiThread(() -> handleTDResult(val)));
			}
		});
	}

	/**
	 * Damage is the draw plus every section bonus, each shown with its sign, floored at 0: a draw
	 * of 5 with bonuses 2 and -1 reads ": 5 + 2 - 1" and costs 6 endurance; a draw of 1 with a
	 * bonus of -3 costs nothing.
	 */
	protected void handleTDResult(int tdResult)
	{
		ArrayList<Integer> bonuses = new ArrayList<>();
		if (mainDB != null)
			bonuses = GmRntNumberedSection.getRntBonusesForSection(mainDB.extractNumberedSection(LoneWolfGM.getPlayingLevel()));

		// Disabled before the damage is applied, so no second draw can hit again.
		findViewById(R.id.extractNumber).setEnabled(false);

		String messageTDisplay = getApplicationContext().getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE) + ": " + tdResult;
		int damageCalc = tdResult;
		for (int bonus : bonuses)
		{
			damageCalc += bonus;
			if (bonus > 0)
				messageTDisplay += " + " + bonus;
			else if (bonus < 0)
				messageTDisplay += " - " + Math.abs(bonus);
		}
		((Button) findViewById(R.id.extractNumber)).setText(messageTDisplay);

		// The label keeps the raw sum; only the damage is floored.
		if (damageCalc < 0)
			damageCalc = 0;

		LoneWolfGM.modifyCurrentEnduranceBy(-damageCalc);

		addPendingNotification(getResources().getString(R.string.DAMAGE_RECEIVED).replace("$ENDURANCE_DAMAGE$", String.valueOf(damageCalc)));

		// Refreshed before the death check, so the shown endurance includes this loss.
		updateStatusLabels();

		if (LoneWolfGM.isDead())
		{
			new AlertDialog.Builder(this).setIcon(R.drawable.icon).setTitle(getResources().getString(R.string.DEATH_BY_DAMAGE_TTL)).setMessage(getResources().getString(R.string.DEATH_BY_DAMAGE_MSG)).setPositiveButton("OK", null).show();
			// The dialog does not wait for OK; the level and reconciliation change right away,
			// before handleDeathEvent.
			LoneWolfGM.setPlayingLevel(LoneWolfKai.LEVEL_STORY_SO_FAR);
			LoneWolfGM.reconciliate();
			handleDeathEvent();
		}
		else
		{
			// Exits are enabled only on survival. After a death they all stay disabled.
			for (LWButton button : choices)
				button.setEnabled(true);
		}
	}
}
