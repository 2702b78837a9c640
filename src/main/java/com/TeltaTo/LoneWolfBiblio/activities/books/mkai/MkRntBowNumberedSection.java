/*
 * Shows a numbered section whose exits are picked by a random-number draw raised by bow-related
 * bonuses. onCreate builds one disabled RntConditionedButton for each exit whose condition type is
 * RNT, keeps it both in rntChoices and in the inherited choices list, and wires the extractNumber
 * button to getRntNumber. A drawn number, or one typed through menu item 337, goes to
 * handleTDResult. That method adds the section bonus, the section malus and the discipline and
 * special-object bonuses, and passes the total to every range button. It then rewrites the draw
 * button's label as the sum, spends one arrow and queues a notification.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Choice;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.RntConditionedButton;
import com.TeltaTo.LoneWolfBiblio.R;

import java.util.ArrayList;
import java.util.Iterator;

public class MkRntBowNumberedSection extends MkNumberedSection
{
	
	/**
	 * Holds only the range exits, kept with their range-aware type so handleTDResult can hand the
	 * total to each of them.
	 */
	ArrayList<RntConditionedButton> rntChoices = new ArrayList<RntConditionedButton>();
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Chosen before super.onCreate runs, because the btnContainer and extractNumber views
		// looked up below must exist in this layout.
		selectResLayout = R.layout.bmk_table_destiny_bow_section;
		
		super.onCreate(savedInstanceState);
		
		if (mainDB != null)
		{
			// Exits are read for this.level, and any exit without an RNT condition gets no button
			// on this screen.
			Iterator<DB_M_NextSection> iNextSec_All = mainDB.extractNextSections(this.level).iterator();
			
			while (iNextSec_All.hasNext())
			{
				final DB_M_NextSection nextSection = iNextSec_All.next();
				
				if (nextSection.getConditionType().is(DB_Choice.StringCondition.RNT))
				{
					// The condition must be two integers joined by " - ", so "0 - 4" gives
					// rntFirst 0 and rntLast 4. Text of any other shape throws during onCreate.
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
							MkRntBowNumberedSection.this.handleTheClicks(nextSection);
						}
		
						
					});
					final LinearLayout container = (LinearLayout) findViewById(R.id.btnContainer);
					container.addView(choiceButton);
					// Every range exit starts disabled, and only handleTDResult enables any of
					// them once a total exists.
					choiceButton.setEnabled(false);
					rntChoices.add(choiceButton);
					choices.add(choiceButton);
				}
			}
			
		}
		
		findViewById(R.id.extractNumber).setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// runOnUiThread makes sure the view changes in handleTDResult run on the UI
				// thread, whichever thread delivers the number.
				getRntNumber((val) -> runOnUiThread(() -> handleTDResult(val)));
			}
			
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuOption)
	{
		
		// Lets the table result be entered by hand
		if (menuOption.getItemId() == 337)
		{
			final EditText input = new EditText(this);
			input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
			
			new AlertDialog.Builder(this).setIcon(R.drawable.icon).setTitle("Set TD Result").setMessage("Set the result for this table Destiny!").setView(input).setPositiveButton("Ok", new DialogInterface.OnClickListener()
			{
				
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					int tdResult;
					try
					{
						// Empty or non-numeric text throws here, and the dialog then closes with
						// nothing changed. Signed input allows negative results.
						tdResult = Integer.parseInt(input.getText().toString());
					}
					catch (NumberFormatException e)
					{
						return;
					}
					handleTDResult(tdResult);
				}
			}).setNegativeButton("Cancel", null).show();
		}
		
		// Item 337 also falls through to the base handler, like every other item.
		return super.onOptionsItemSelected(menuOption);
	}
	
	/**
	 * Total is draw + section bonus + section malus (zero or negative) + discipline bonus + object
	 * bonus. For example, draw 5, bonus 1, malus -2, discipline 3 and object 3 gives 10, which is
	 * checked against each exit's range.
	 */
	private void handleTDResult(int tdResult)
	{
		int sectBonusValue = 0;
		int sectMalusValue = 0;
		
		// Without a database the bonus and malus both stay 0, so only the discipline and object
		// bonuses apply.
		if (mainDB != null)
		{
			DB_M_NumberedSection numberedSection = mainDB.extractNumberedSection(LoneWolfMK.getPlayingLevel());
			sectBonusValue = MkRntNumberedSection.getRntBonusForSection(numberedSection);
			sectMalusValue = MkRntNumberedSection.getRntMalusForSection(numberedSection);
		}
		
		int disciplineBonusValue = 0;
		int objectBonusValue = 0;
		// Discipline bonuses stack. From book 10 on, holding both disciplines gives 3 + 2 = 5,
		// which the label shows as a single term.
		if (LoneWolfMK.hasDiscipline(120))
			disciplineBonusValue += 3;
		
		if (LoneWolfMK.getPlayingBook() >= 10)
		{
			if (LoneWolfMK.hasDiscipline(110))
				disciplineBonusValue += 2;
		}

		if (LoneWolfMK.hasSpecialObject(210))
			objectBonusValue += 3;
		
		// The draw button is disabled after one result so it cannot draw again, but the menu entry
		// can still call this method.
		findViewById(R.id.extractNumber).setEnabled(false);
		
		for (Iterator<RntConditionedButton> iChoices = rntChoices.iterator(); iChoices.hasNext();)
		{
			iChoices.next().setConditionedButtonEnabled(tdResult + sectBonusValue + sectMalusValue + disciplineBonusValue + objectBonusValue);
		}
		
		String messageTDisplay = getApplicationContext().getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE);
		messageTDisplay += ": " + tdResult;

		// The label shows the raw draw followed by each nonzero term with its sign. For example,
		// draw 5, bonus 1 and malus -2 reads ": 5 + 1 - 2" before the bonus texts.
		if (sectBonusValue > 0)
		{
			messageTDisplay += " + " + sectBonusValue;
		}
		else if (sectBonusValue < 0)
		{
			messageTDisplay += " - " + Math.abs(sectBonusValue);
		}
		
		// The malus was added above, so it is shown with its own sign.
		if (sectMalusValue > 0)
		{
			messageTDisplay += " + " + sectMalusValue;
		}
		else if (sectMalusValue < 0)
		{
			messageTDisplay += " - " + Math.abs(sectMalusValue);
		}
		
		if (disciplineBonusValue > 0)
		{
			messageTDisplay += " + " + disciplineBonusValue + getApplicationContext().getResources().getString(R.string.TDB_MK_DISCIPLINE_MAESTRIA_ARCO);
		}
		if (objectBonusValue > 0)
		{
			messageTDisplay += " + " + objectBonusValue + getApplicationContext().getResources().getString(R.string.TDB_MK_OBJECT_SILVER_BOW);
		}
		
		((Button) findViewById(R.id.extractNumber)).setText(messageTDisplay);
		
		// Each handled result, drawn or typed in, spends one arrow and queues the matching
		// notification.
		LoneWolfMK.decrementNumArrows();
		
		addPendingNotification(R.string.LOST_LOSE_FIRE_ONE_ARROW_TD_SECTION);
	}
}
