/*
 * Runs a section resolved by two random-number draws. The extractNumber button gives the first
 * result, which, plus a bonus of 1 when the reader has discipline 2, sets the bounds of the first
 * three conditioned choice buttons and enables the rnt2 button. The second result from rnt2 is
 * then passed to every conditioned button to decide its enabled state, so rnt2 stays disabled
 * until the first draw is done. Two option menu item ids, 337 and 338, let the reader type either
 * result instead of drawing it.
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

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.RntConditionedButton;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.NumberedSection;

import java.util.ArrayList;
import java.util.function.Consumer;

public class Section360 extends NumberedSection
{ 
	// menu item ids for forcing the two table results
	private static final int TD_FORCE_RESULT1 = 337,
			TD_FORCE_RESULT2 = 338;
	/**
	 * Second-draw button; enabled only by handleTDResult1 and disabled again once its result
	 * arrives.
	 */
	Button rnt2;
	/**
	 * Conditioned buttons in creation order; handleTDResult1 reads indexes 0 to 2, so at least
	 * three next sections must exist or get throws.
	 */
	ArrayList<RntConditionedButton> rntChoices = new ArrayList<RntConditionedButton>();
	
	public void onCreate(Bundle savedInstanceState) 
	{
		selectResLayout = R.layout.b_table_destiny_section;
		super.onCreate(savedInstanceState);
		
		rnt2 = new LWButton(this);
		rnt2.setText(R.string.EXTRACT_RANDOM_NUMBER_TABLE);
		((LinearLayout)findViewById(R.id.btnContainer)).addView(rnt2,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
		rnt2.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View obj)
			{
				// The result callback posts to the UI thread because the handler changes buttons,
				// and Android views may only be changed on that thread.
				getRntNumber(new Consumer<Integer>()
				{
					
					@Override
					public void accept(final Integer number)
					{
						Section360.this.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								handleTDResult2(number);								
							}
						});
					}
				});
			}
		});
		
		rnt2.setEnabled(false);
		
		if(mainDB != null)
		{
			for(final DB_K_NextSection nextS : mainDB.extractNextSections(level))
			{
				RntConditionedButton btn = new RntConditionedButton(this, 0, 0);
				btn.setText(nextS);
				
				btn.setOnClickListener(new OnClickListener()
				{
					
					@Override
					public void onClick(View obj)
					{
						Section360.this.handleTheClicks(nextS);
					}
				});
				
				((LinearLayout)findViewById(R.id.btnContainer)).addView(btn);
				
				// Each choice starts disabled and changes state only through
				// setConditionedButtonEnabled after the second draw.
				btn.setEnabled(false);
				rntChoices.add(btn);
				choices.add(btn);
			}
		}
		
		findViewById(R.id.extractNumber).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View obj)
			{
				getRntNumber(new Consumer<Integer>()
				{
					
					@Override
					public void accept(final Integer number)
					{
						Section360.this.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								Section360.this.handleTDResult1(number);								
							}
						});
					}
				});
			}
		});
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu)
	{
        // Adds no items of its own here.
        return super.onCreateOptionsMenu(menu);
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == TD_FORCE_RESULT1)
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
					int risultato;
					// Text that is not an integer closes the dialog without applying any result.
					try { risultato = Integer.parseInt(input.getText().toString()); }
					catch (NumberFormatException e) { return; }
					
					handleTDResult1(risultato);
				}
			})
	    	.setNegativeButton("Cancel", null)
	    	.show();
		}
        
        if (item.getItemId() == TD_FORCE_RESULT2)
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
					int risultato;
					try { risultato = Integer.parseInt(input.getText().toString()); }
					catch (NumberFormatException e) { return; }
					
					handleTDResult2(risultato);
				}
			})
	    	.setNegativeButton("Cancel", null)
	    	.show();
		}
        
		return super.onOptionsItemSelected(item);
    }
	
	public void handleTDResult1(int td_result)
	{
		int bonus = 0;
		
		// Discipline 2 gives a bonus of 1; no other bonus value is assigned here.
		if(LoneWolfKai.hasDiscipline(2))
			bonus = 1;
		
		((Button)findViewById(R.id.extractNumber)).setEnabled(false);
		
		String newString = getBaseContext().getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE);
		// The label shows the raw result and, when there is a bonus, " + 1", e.g. ": 5 + 1".
		newString += ": "+(td_result);
		
		if(bonus > 0)
		{
			newString += " + "+(bonus);
		}
		else if(bonus < 0)
		{
			newString += " - "+(Math.abs(bonus));
		}
		((Button)findViewById(R.id.extractNumber)).setText(newString);
		
		// With result 5 and bonus 1 the total is 6: the first choice gets bounds -1 to 5, the
		// second 7 to 11 and the third exactly 6, so the three cover below, above and equal to the
		// total.
		RntConditionedButton btnTmp = rntChoices.get(0);
		btnTmp.setBounds(-1,  td_result+bonus-1);
		
		btnTmp = rntChoices.get(1);
		btnTmp.setBounds(td_result+bonus+1, 11);
		
		btnTmp = rntChoices.get(2);
		btnTmp.setBounds(td_result+bonus, td_result+bonus);
		
		// Enabling the second draw only here makes sure the bounds are set before any second
		// result is applied.
		rnt2.setEnabled(true);
	}
	
	public void handleTDResult2(int td_result)
	{
		// Disabled first so the second draw can be taken only once from its button.
		rnt2.setEnabled(false);
		
		String newString = getBaseContext().getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE);
		newString += ": "+(td_result);
		
		rnt2.setText(newString);
		
		// Each conditioned button gets the second result and sets its own enabled state from it;
		// the first draw only reaches this step through the bounds set earlier.
		for(RntConditionedButton btnTmp : rntChoices)
			btnTmp.setConditionedButtonEnabled(td_result);

	}
}
