/*
 * Shows a numbered section that mixes random-number exits with ordinary exits and hint text.
 * onCreate sorts each next section by its condition type. RNT exits become disabled range buttons
 * in btnContainer. HINT entries become text views and all others become ordinary buttons, and
 * these two kinds go in nonTDestinyExitsContainer. If any ordinary exit comes out enabled, the
 * draw button is turned off. Otherwise a draw sent to handleTDResult adds the section bonus and
 * malus, passes the total to each range button and writes the sum on the draw button.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Choice;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTextView;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.RntConditionedButton;
import com.TeltaTo.LoneWolfBiblio.R;

import java.util.ArrayList;
import java.util.Iterator;

public class MkRntExpndNumberedSection extends MkNumberedSection
{
	
	/**
	 * Holds only the range exits, which are the buttons handleTDResult passes the total to.
	 */
	ArrayList<RntConditionedButton> rntChoices = new ArrayList<RntConditionedButton>();
	protected ArrayList<LWButton> nonRntChoices = new ArrayList<LWButton>();
	/**
	 * Set during onCreate as soon as any ordinary exit is enabled, and never reset afterwards.
	 */
	boolean atLeastOneEnabled = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		selectResLayout = R.layout.bmk_normal_section;
		
		super.onCreate(savedInstanceState);
		
		// This container is made visible because the hint texts and ordinary exits are placed in
		// it rather than in btnContainer.
		findViewById(R.id.nonTDestinyExitsContainer).setVisibility(View.VISIBLE);
		
		if (mainDB != null)
		{
			Iterator<DB_M_NextSection> iNextSec_All = mainDB.extractNextSections(this.level).iterator();
			
			while (iNextSec_All.hasNext())
			{
				final DB_M_NextSection nextSection = iNextSec_All.next();
				
				if (nextSection.getConditionType().is(DB_Choice.StringCondition.RNT))
				{
					// The condition must be two integers joined by " - ", so "2 - 6" gives a range
					// of 2 to 6. Text of any other shape throws during onCreate.
					String[] rntInterval = nextSection.getCondition().split(" - ");
					int rntFirst = Integer.parseInt(rntInterval[0]);
					int rntLast = Integer.parseInt(rntInterval[1]);
					RntConditionedButton choiceButton = new RntConditionedButton(this, rntFirst, rntLast);
					choiceButton.setText(nextSection);
					choiceButton.setOnClickListener(new View.OnClickListener()
					{
		
						@Override
						public void onClick(View v)
						{
							MkRntExpndNumberedSection.this.handleTheClicks(nextSection);
						}
		
						
					});
					final LinearLayout container = (LinearLayout) findViewById(R.id.btnContainer);
					container.addView(choiceButton);
					// Range exits stay disabled until handleTDResult has a total.
					choiceButton.setEnabled(false);
					rntChoices.add(choiceButton);
					choices.add(choiceButton);
				}
				else if (nextSection.getConditionType().is(DB_Choice.StringCondition.HINT))
				{
					LWTextView tView = new LWTextView(MkRntExpndNumberedSection.this);
					tView.setText(nextSection.getChoiceText());
					// Hints are plain 18sp text that cannot be clicked, and they are not added to
					// choices.
					tView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
					tView.style(this);
					final LinearLayout container = (LinearLayout) findViewById(R.id.nonTDestinyExitsContainer);
					container.addView(tView);
				}
				else
				{
					LWButton choiceButton = new LWButton(this);
					choiceButton.setText(nextSection);
					choiceButton.setOnClickListener(new View.OnClickListener()
					{
		
						@Override
						public void onClick(View v)
						{
							MkRntExpndNumberedSection.this.handleTheClicks(nextSection);
						}
		
			
					});
					final LinearLayout container = (LinearLayout) findViewById(R.id.nonTDestinyExitsContainer);
					container.addView(choiceButton);
					// The enabled state comes from the section itself through LWButton's
					// setEnabled overload, whereas range exits always start disabled.
					choiceButton.setEnabled(nextSection);
					atLeastOneEnabled = (atLeastOneEnabled || choiceButton.isEnabled());
					nonRntChoices.add(choiceButton);
					choices.add(choiceButton);
				}
			}
			
		}
		
		findViewById(R.id.extractNumber).setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// runOnUiThread keeps the label and button changes in handleTDResult on the UI
				// thread, whichever thread delivers the number.
				getRntNumber((val) -> runOnUiThread(() -> handleTDResult(val)));
			}
			
		});
		
		
		// An enabled ordinary exit makes the table draw unavailable
		if (atLeastOneEnabled)
		{
			findViewById(R.id.extractNumber).setEnabled(false);
		}
	}
	
	
	
	public void handleTDResult(int tdResult)
	{
		int sectBonusValue = 0;
		int sectMalusValue = 0;
		
		if (mainDB != null)
		{
			DB_M_NumberedSection numberedSection = mainDB.extractNumberedSection(LoneWolfMK.getPlayingLevel());
			sectBonusValue = MkRntNumberedSection.getRntBonusForSection(numberedSection);
			sectMalusValue = MkRntNumberedSection.getRntMalusForSection(numberedSection);
		}
		
		// The malus comes back zero or negative, so it is added below. For example, draw 6, bonus 2
		// and malus 3 give 6 + 2 - 3 = 5, and the label reads "6 + 2 - 3".

		findViewById(R.id.extractNumber).setEnabled(false);
		
		// No discipline or object bonus applies and nothing is spent here, so the total is just
		// draw + bonus + malus.
		for (Iterator<RntConditionedButton> iChoices = rntChoices.iterator(); iChoices.hasNext();)
		{
			iChoices.next().setConditionedButtonEnabled(tdResult + sectBonusValue + sectMalusValue);
		}
		
		// The label shows the raw draw and then each nonzero term with its sign. For example, draw
		// 6 with bonus -1 reads ": 6 - 1".
		String messageTDisplay = getBaseContext().getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE);
		messageTDisplay += ": " + tdResult;

		if (sectBonusValue > 0)
		{
			messageTDisplay += " + " + sectBonusValue;
		}
		else if (sectBonusValue < 0)
		{
			messageTDisplay += " - " + Math.abs(sectBonusValue);
		}
		
		if (sectMalusValue > 0)
		{
			messageTDisplay += " + " + sectMalusValue;
		}
		else if (sectMalusValue < 0)
		{
			messageTDisplay += " - " + Math.abs(sectMalusValue);
		}
		

		((Button) findViewById(R.id.extractNumber)).setText(messageTDisplay);
	}
}
