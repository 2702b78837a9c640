/*
 * Runs a section in which three drawn or typed results are collected one at a time, shown in three
 * labels and added up. Each result comes either from the extract button, through getRntNumber and
 * back on the UI thread, or from menu item 337, and both paths end in handleTDResult. The
 * next-section buttons are built from the database, each with a number range, and stay disabled
 * until the third result. Then the total, plus 3 when discipline 120 is held, is handed to each of
 * them. A result of 0 while holding tournament weapon 204 also opens a dialog that can only lead
 * to section 335.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book06.ArcheryT;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.MkDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.RntConditionedButton;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNumberedSection;

import java.util.ArrayList;
import java.util.List;

public class Section340 extends MkNumberedSection
{
	/**
	 * Range-conditioned buttons, kept in their own list so that only these are given the final
	 * total.
	 */
	ArrayList<RntConditionedButton> rntChoices=new ArrayList<RntConditionedButton>(); 

	/**
	 * numTds counts the results taken so far and picks the label for the next one; sumTds is their
	 * running total.
	 */
	int numTds=0,sumTds=0;
	
	/* (non-Javadoc)
	 * @see com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNumberedSection#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Assigned before super.onCreate is called, so the value is already in place during the
		// base setup.
		selectResLayout = R.layout.bmk_b06_subsection340_archery1;
		super.onCreate(savedInstanceState);
		if (null!=MkDataBase.getInstance(this.getApplicationContext()))
        {
            List<DB_M_NextSection> nextSections = mainDB.extractNextSections(level);
            for (final DB_M_NextSection nextSection : nextSections)
            {
                // A condition such as "5 - 9" gives firstNum 5 and lastNum 9; text without the " -
                // " separator or with non-numeric parts throws here.
                String [] conditions=nextSection.getCondition().split(" - ");
                int firstNum=Integer.parseInt(conditions[0]);
                int lastNum=Integer.parseInt(conditions[1]);                
                RntConditionedButton nextButton=new RntConditionedButton(this, firstNum,lastNum);
				nextButton.setText(nextSection);
				nextButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						handleTheClicks(nextSection);
					}
				});
				((LinearLayout)findViewById(R.id.btnContainer)).addView(nextButton);
				// Kept disabled until three results are in; handleTDResult decides each button's
				// state from the sum.
				nextButton.setEnabled(false);
				rntChoices.add(nextButton);
				this.choices.add(nextButton);
            }
        }
		(findViewById(R.id.extractNumber)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The value arrives through a callback and is posted to the UI thread, because
				// handleTDResult changes views.
				getRntNumber(tdValue->
						{
							Section340.this.runOnUiThread(()->
									{
										handleTDResult(tdValue);
									});
						});
				
			}
		});
	}
	
	 @Override
	 public boolean onCreateOptionsMenu(Menu menu) {
		 return super.onCreateOptionsMenu(menu);
	 }	 

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			int itemId=item.getItemId();
			// Item 337 lets a result be typed in by hand. Text that is not a number is ignored
			// when it is parsed below.
			if(itemId==337)
			{
				final EditText input = new EditText(this);
				new AlertDialog.Builder(this)
                    .setIcon(R.drawable.icon)
		    		.setTitle("Set TD Result")
		    		.setMessage("Set the result for this table Destiny!")
		    		.setView(input)
		    		.setPositiveButton("Ok", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
					
						int rntNr;
						try
						{
							rntNr=Integer.parseInt(input.getText().toString());
						}
						catch (NumberFormatException e)
						{
							return;
						}
						// A typed value goes through the same path as a drawn one, so it counts as
						// one of the three results.
						handleTDResult(rntNr);
					}
				})
		    	    .setNegativeButton("Cancel", null)
		    	    .show();
			}
			return super.onOptionsItemSelected(item);
		}	    


	public void handleTDResult(int retrievedNumber)
	{
		// After the dialog is shown, the code below still records the 0 as a normal result.
		if (retrievedNumber==0)
		{
			//check if you have an archery tournament weapon from #204
			if(LoneWolfMK.getArcheryTournamentWeapon()==204)
			{
				
				new AlertDialog.Builder(this)
	            .setIcon(R.drawable.icon)
	    		.setTitle(
	    				getResources().getString(
	    						R.string.ARCHERY_TOURNAMENT_LOST_BROKEN_BOW_MAIN_TTL))
	    		.setMessage(
	    				getResources().getString(
	    						R.string.ARCHERY_TOURNAMENT_LOST_BROKEN_BOW_MAIN_MSG))
	    		.setCancelable(false)
	    		.setPositiveButton(R.string.ARCHERY_TOURNAMENT_LOST_BROKEN_BOW_MAIN_BTN01,
	    		new DialogInterface.OnClickListener()
				{
	    			public void onClick(DialogInterface dialog, int whichButton)
	    			{
	    				// The dialog cannot be cancelled, so this button is the only way out of
	    				// it, to section 335.
	    				DB_M_NumberedSection section=mainDB.extractNumberedSection(335);
	    				handleTheClicks(section);
	    			}
	    		})
	    		.show();
				
				
		
			}
		}
		
		if (numTds==0)
		{
			((TextView) findViewById(R.id.twTdResult01)).setText(String
					.valueOf(retrievedNumber));
		}
		if (numTds==1)
		{
			((TextView) findViewById(R.id.twTdResult02)).setText(String
					.valueOf(retrievedNumber));
		}
		if (numTds==2)
		{
			((TextView) findViewById(R.id.twTdResult03)).setText(String
					.valueOf(retrievedNumber));
		}
		numTds++;
		sumTds+=retrievedNumber;
		// Example: results 4, 7 and 2 give 13, and the button reads ": 13". With discipline 120
		// the total becomes 16, the button gains " + 3", and every ranged button is then checked
		// against 16.
		if(numTds==3)
		{
			((Button)findViewById(R.id.extractNumber)).setText(((Button)findViewById(R.id.extractNumber)).getText()+": "+ sumTds);
			
			if (LoneWolfMK.hasDiscipline(120))
			{
				sumTds+=3;
				((Button)findViewById(R.id.extractNumber)).setText(((Button)findViewById(R.id.extractNumber)).getText()+" + 3");
			
			}
			((findViewById(R.id.extractNumber))).setEnabled(false);
			
			// The extract button was disabled just above, so no further results are drawn that
			// way.
			for (RntConditionedButton button:rntChoices)
			{
				button.setConditionedButtonEnabled(sumTds);
			}
		}
	
	}
}
