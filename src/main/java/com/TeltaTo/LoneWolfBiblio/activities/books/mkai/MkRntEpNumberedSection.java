/*
 * Shows a numbered section where a random-number draw sets how much endurance is lost before any
 * exit can be taken. onCreate adds a disabled LWButton for every next section, whatever its
 * condition. It then builds the draw button itself, gives it the extractNumber id and places it in
 * customContainer. A drawn number, or one typed through menu item 337, goes to handleTDResult.
 * That method works out the damage from the draw and the section's bonus and malus, subtracts it
 * from endurance, and then either runs the death handling or enables every exit.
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

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.R;

import java.util.Iterator;

public class MkRntEpNumberedSection extends MkNumberedSection
{
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		selectResLayout = R.layout.bmk_normal_section;
		
		super.onCreate(savedInstanceState);
		
		if (mainDB != null)
		{
			Iterator<DB_M_NextSection> iNextSec_All = mainDB.extractNextSections(this.level).iterator();
			
			while (iNextSec_All.hasNext())
			{
				final DB_M_NextSection nextSection = iNextSec_All.next();
				
				// No condition filtering happens here, because every exit waits until the damage
				// has been applied.
				LWButton choiceButton = new LWButton(this);
				choiceButton.setText(nextSection);
				choiceButton.setOnClickListener(new View.OnClickListener()
				{
	
					@Override
					public void onClick(View v)
					{
						MkRntEpNumberedSection.this.handleTheClicks(nextSection);
					}
	
		
				});
				final LinearLayout container = (LinearLayout) findViewById(R.id.btnContainer);
				container.addView(choiceButton);
				choiceButton.setEnabled(false);
				choices.add(choiceButton);
			}
		}
		
		LWButton choiceButton = new LWButton(this);
		
		// Giving the created button the extractNumber id lets handleTDResult find it by id.
		choiceButton.setId(R.id.extractNumber);
		choiceButton.setText(R.string.EXTRACT_RANDOM_NUMBER_TABLE);
		((LinearLayout) findViewById(R.id.customContainer)).addView(choiceButton,new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));
		
		choiceButton.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// runOnUiThread keeps the endurance, label and dialog updates in handleTDResult on
				// the UI thread.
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
			
			new AlertDialog.Builder(this).setTitle("Set TD Result").setMessage("Set the result for this table Destiny!").setView(input).setPositiveButton("Ok", new DialogInterface.OnClickListener()
			{
				
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					int tdResult;
					try
					{
						// Empty or non-numeric text throws, and the dialog closes with no damage
						// applied.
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
		
		return super.onOptionsItemSelected(menuOption);
	}
	
	protected void handleTDResult(int tdResult)
	{
		int sectBonusValue = 0;
		int sectMalusValue = 0;
		
		if (mainDB != null)
		{
			DB_M_NumberedSection numberedSection = mainDB.extractNumberedSection(LoneWolfMK.getPlayingLevel());
			sectBonusValue = MkRntNumberedSection.getRntBonusForSection(numberedSection);
			sectMalusValue = MkRntNumberedSection.getRntMalusForSection(numberedSection);
		}
		
		// A bonus of exactly 1 is folded into the draw, so the label shows the raised number with
		// no bonus term: draw 4 with bonus 1 reads ": 5". Any other bonus value stays a separate
		// term.
		if (sectBonusValue == 1)
		{
			tdResult++;
			sectBonusValue = 0;
		}
		
		// The malus is added as it is. For example, draw 5, bonus 2 and malus -3 give damage 4.
		int damageCalc = tdResult + sectBonusValue + sectMalusValue;
		
		findViewById(R.id.extractNumber).setEnabled(false);
		
		
		// The label is built from the terms before clamping and before the book 11 bands, so it
		// can differ from the damage actually applied.
		String messageTDisplay = getApplicationContext().getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE);
		messageTDisplay += ": " + tdResult;
		
		if (sectBonusValue > 0)
		{
			messageTDisplay += " + " + sectBonusValue;
		}
		else if (sectBonusValue < 0)
		{
			messageTDisplay += " - " + Math.abs(sectBonusValue);
		}
		
		if (sectMalusValue < 0)
		{
			messageTDisplay += " - " + Math.abs(sectMalusValue);
		}
		else if (sectMalusValue > 0)
		{
			messageTDisplay += " + " + Math.abs(sectMalusValue);
		}
		
		((Button) findViewById(R.id.extractNumber)).setText(messageTDisplay);
		
		// Damage is at least 1. For example, draw 0 with malus -2 gives -2, which becomes 1.
		if (damageCalc < 1)
			damageCalc = 1;
		
		// Book 11 sections with their own damage ranges
		if (LoneWolfMK.getPlayingBook() == 11)
		{
			// In book 11, sections 299 and 332 map the sum by bands. Sums of 1–3, 4–6 and 7–9
			// become 2, 3 and 4 in section 299, and 1, 2 and 3 in section 332. A sum of 10 or more
			// stays unchanged.
			if (LoneWolfMK.getPlayingLevel() == 299)
			{
				if (damageCalc >=0 && damageCalc <=3)
				{
					damageCalc = 2;
				}
				else if (damageCalc >=4 && damageCalc <=6)
				{
					damageCalc = 3;
				}
				else if (damageCalc >=7 && damageCalc <=9)
				{
					damageCalc = 4;
				}
			}
			if (LoneWolfMK.getPlayingLevel()  == 332)
			{
				if (damageCalc >=0 && damageCalc <=3)
				{
					damageCalc = 1;
				}
				else if (damageCalc >=4 && damageCalc <=6)
				{
					damageCalc = 2;
				}
				else if (damageCalc >=7 && damageCalc <=9)
				{
					damageCalc = 3;
				}
			}
		}
		
		// The damage is applied as a negative change, and the notification's $ENDURANCE_DAMAGE$
		// placeholder is replaced with the same number.
		LoneWolfMK.modifyCurrentEnduranceBy(-damageCalc);

		addPendingNotification(getResources().getString(R.string.DAMAGE_RECEIVED).replace("$ENDURANCE_DAMAGE$", String.valueOf(damageCalc)));
		
		updateStatusLabels();
		
		// On death the playing level is reset to the story-so-far level before reconciliate and
		// handleDeathEvent run, and the exits stay disabled. Otherwise every button in choices is
		// enabled at once, since the damage alone does not pick an exit.
		if (LoneWolfMK.isDead())
		{
			new AlertDialog.Builder(this).setIcon(R.drawable.icon).setTitle(getResources().getString(R.string.DEATH_BY_DAMAGE_TTL)).setMessage(getResources().getString(R.string.DEATH_BY_DAMAGE_MSG)).setIcon(R.drawable.icon).setPositiveButton("OK", null).show();
			LoneWolfMK.setPlayingLevel(LoneWolfKai.LEVEL_STORY_SO_FAR);
			LoneWolfMK.reconciliate();
			handleDeathEvent();
		}
		else
		{
			for (Iterator<LWButton> iChoices = choices.iterator(); iChoices.hasNext();)
			{
				iChoices.next().setEnabled(true);
			}
		}
	}
}
