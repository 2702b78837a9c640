/*
 * Plays a Kai section whose outcome comes from a Table Destiny draw. onCreate builds one disabled
 * conditioned button per stored next section, parsing each condition string into two integers. A
 * draw reaches handleTDResult either from the extract button through getRntNumber or from the
 * forced-result menu dialog. handleTDResult adds the discipline, section bonus and section malus
 * modifiers and hands the total to every button. It then disables the extract button and relabels
 * it with the draw and its modifiers.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai.book05;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.RntConditionedButton;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.NumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.RntNumberedSection;

import java.util.ArrayList;

public class Section392  extends NumberedSection {
	/**
	 * Menu item id that onOptionsItemSelected matches to open the dialog for typing a result by
	 * hand.
	 */
	private static final int TD_FORCE_RESULT  = 0x151;
	/**
	 * Buttons that receive the modified total in handleTDResult; each is also added to the
	 * inherited choices list.
	 */
	ArrayList<RntConditionedButton>	rntChoices = new ArrayList<>();	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		selectResLayout		    = R.layout.b_table_destiny_section;
		super.onCreate(savedInstanceState);
		
		// Without a database no choice buttons are built, and handleTDResult later applies no
		// section modifiers.
		if(mainDB != null)
		{
			for(final DB_K_NextSection nextSection : mainDB.extractNextSections(level) )
			{
                // A condition such as "2 - 9" yields 2 and 9; text without " - " or with
                // non-numeric parts throws here.
                String[] conditions = nextSection.getCondition().split(" - ");
                RntConditionedButton rntChoice = new RntConditionedButton(this,
                        Integer.parseInt(conditions[0]),
                        Integer.parseInt(conditions[1]));
                rntChoice.setText(nextSection);
                rntChoice.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						handleTheClicks(nextSection);
					}
                    
                });
                
        		((LinearLayout) findViewById(R.id.btnContainer)).addView(rntChoice);
        		rntChoice.setEnabled(false);
        		rntChoices.add(rntChoice);
        		choices.add(rntChoice);
			}
		}
		
		findViewById(R.id.extractNumber).setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) {
				// The result is moved onto the UI thread because handleTDResult changes views.
				getRntNumber(result -> runOnUiThread(() -> handleTDResult(result)));
			}
			
		});
	}
	
	
	
		
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		return super.onCreateOptionsMenu(menu);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		if (item.getItemId() == TD_FORCE_RESULT) 
		{
			final EditText input = new EditText(this);
			AlertDialog.Builder adBuilder = new AlertDialog.Builder(this)
			   .setIcon(R.drawable.icon)
			   .setTitle("Set TD Result")
			   .setMessage("Set the result for this table Destiny!")
			   .setView(input)
			   .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int whichButton) 
				    {
				    	// A blank or non-numeric entry is ignored and no result is applied.
				    	int result;
				    	try { result = Integer.parseInt(input.getText().toString()); }
				    	catch (NumberFormatException e) { return; }
				    	handleTDResult(result);
				    }
				})
			    .setNegativeButton("Cancel", null);

			adBuilder.show();
		}
		// The dialog does not block, so the superclass still handles the item and supplies the
		// return value.
		return super.onOptionsItemSelected(item);
	}

	public void handleTDResult(int result)
	{
        // Three is added once nine or more Kai disciplines are known.
        int bonuses = 0;
        if (LoneWolfKai.getNumKaiDisciplines()>=9)
        {
            bonuses += 3;
        }
		int disBonusSection = 0;
		int disMalusSection = 0;
		if(mainDB != null)
		{
			// Modifiers come from the section at the current playing level; a missing row leaves
			// both at zero.
			DB_K_NumberedSection numSect = mainDB.extractNumberedSection(LoneWolfKai.getPlayingLevel());
			if(numSect != null)
			{
				disBonusSection += RntNumberedSection.getTdBonusForSection(numSect);
				disMalusSection += RntNumberedSection.getTdMalusForSection(numSect);
			}
		}
		
		// Only the menu dialog can apply a later result once this button is disabled.
		findViewById(R.id.extractNumber).setEnabled(false);
		// Example: a draw of 5 with nine disciplines, bonus 2 and malus -1 passes 9 to each button
		// and shows ": 5 + 2 - 1 + 3".
		for(RntConditionedButton  rntChoice : rntChoices)
		{
			rntChoice.setConditionedButtonEnabled(
					result + 
					disBonusSection + 
					disMalusSection +
					bonuses
					);
			
		}
		String result_str = getBaseContext().getResources().getString
				(R.string.EXTRACT_RANDOM_NUMBER_TABLE)+ ": "+ result; 
		// Each nonzero modifier is printed with its own sign; zero modifiers are left out.
		if(disBonusSection > 0)
		{
			result_str += " + "+disBonusSection;
		}
		else if(disBonusSection < 0)
		{
			result_str += " - "+Math.abs(disBonusSection);
		}
		if(disMalusSection > 0)
		{
			result_str += " + "+disMalusSection;
		}
		else if(disMalusSection < 0)
		{
			result_str += " - "+Math.abs(disMalusSection);
		}
        if(bonuses > 0)
        {
            result_str += " + "+bonuses;
        }
		((Button)findViewById(R.id.extractNumber)).setText(result_str);
	}
}
