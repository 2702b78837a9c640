/*
 * Builds disabled buttons for the random-number exits of the section and skips exits of every
 * other condition type. Pressing extractNumber draws a number. handleTDResult adds the section's
 * bonuses and the character's bow bonuses and passes the total to each exit. It then shows the sum
 * on the draw button and spends an arrow.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Choice;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Grandmaster.DB_G_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.RntConditionedButton;
import com.TeltaTo.LoneWolfBiblio.R;

import java.util.ArrayList;

/**
 * Section where a bow shot is resolved with the random number table: the draw, the section's
 * bonuses and the bow bonuses decide which exits become usable. Every result handled costs one
 * arrow.
 */
public class GmRntBowNumberedSection extends GmNumberedSection
{
	/**
	 * Only the random-number buttons; handleTDResult passes the total to these.
	 */
	ArrayList<RntConditionedButton> rntChoices = new ArrayList<RntConditionedButton>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		selectResLayout = R.layout.bmk_table_destiny_bow_section;

		super.onCreate(savedInstanceState);

		if (mainDB != null)
		{
			for (final DB_G_NextSection nextSection : mainDB.extractNextSections(this.level))
			{
				// Only the random-number exits get a button here.
				if (!nextSection.getConditionType().is(DB_Choice.StringCondition.RNT))
					continue;
				// Bounds come from the shared parser, so the same "min - max", EVEN and ODD forms
				// apply here.
				int[] bounds = GmRntNumberedSection.getRntBounds(nextSection.getCondition());
				RntConditionedButton choiceButton = new RntConditionedButton(this, bounds[0], bounds[1]);
				choiceButton.setText(nextSection);
				choiceButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						GmRntBowNumberedSection.this.handleTheClicks(nextSection);
					}
				});
				((LinearLayout) findViewById(R.id.btnContainer)).addView(choiceButton);
				// Disabled until a draw; setConditionedButtonEnabled decides afterwards.
				choiceButton.setEnabled(false);
				rntChoices.add(choiceButton);
				choices.add(choiceButton);
			}
		}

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
	 * Total is the draw + the section's bonuses + the bow discipline bonus + the Silver Bow bonus.
	 * Grand Master bow mastery (179) gives +5 and excludes the Magnakai one (120: +3, and +2 more
	 * with 110 from book 10 on); special object 210 gives +3. So a draw of 4 with 179 and 210
	 * passes 12.
	 */
	private void handleTDResult(int tdResult)
	{
		ArrayList<Integer> bonuses = new ArrayList<>();
		if (mainDB != null)
			bonuses = GmRntNumberedSection.getRntBonusesForSection(mainDB.extractNumberedSection(LoneWolfGM.getPlayingLevel()));

		int bonusArtGM = 0;
		int bonusArtMK = 0;
		if (LoneWolfGM.hasDiscipline(LoneWolfGM.ARTE_GM_GRAND_WEAPONMASTERY_BOW))
			bonusArtGM += 5;
		else if (LoneWolfGM.hasDiscipline(120))
		{
			bonusArtMK += 3;
			if (LoneWolfGM.getPlayingBook() >= 10 && LoneWolfGM.hasDiscipline(110))
				bonusArtMK += 2;
		}
		int bonusObj = LoneWolfGM.hasSpecialObject(210) ? 3 : 0;

		// Disabled at once, so each section gets a single shot and a single arrow spent.
		findViewById(R.id.extractNumber).setEnabled(false);

		String messageTDisplay = getApplicationContext().getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE) + ": " + tdResult;
		// Bow and object bonuses enter the total before the section bonuses, but are appended to
		// the label after them.
		int total = tdResult + bonusArtGM + bonusArtMK + bonusObj;
		for (int bonus : bonuses)
		{
			total += bonus;
			if (bonus > 0)
				messageTDisplay += " + " + bonus;
			else if (bonus < 0)
				messageTDisplay += " - " + Math.abs(bonus);
		}
		// Each exit gets the same total to test against its own bounds.
		for (RntConditionedButton choice : rntChoices)
			choice.setConditionedButtonEnabled(total);

		if (bonusArtMK > 0)
			messageTDisplay += " + " + bonusArtMK + getApplicationContext().getResources().getString(R.string.TDB_MK_DISCIPLINE_MAESTRIA_ARCO);
		if (bonusArtGM > 0)
			messageTDisplay += " + " + bonusArtGM + getApplicationContext().getResources().getString(R.string.TDB_GM_DISCIPLINE_MAESTRIA_ARCO);
		if (bonusObj > 0)
			messageTDisplay += " + " + bonusObj + getApplicationContext().getResources().getString(R.string.TDB_MK_OBJECT_SILVER_BOW);

		((Button) findViewById(R.id.extractNumber)).setText(messageTDisplay);

		// One arrow is spent whatever the total, hit or miss.
		LoneWolfGM.decrementNumArrows();

		addPendingNotification(R.string.LOST_LOSE_FIRE_ONE_ARROW_TD_SECTION);
	}
}
