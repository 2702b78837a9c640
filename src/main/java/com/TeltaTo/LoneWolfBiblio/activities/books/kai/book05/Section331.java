/*
 * Shows a three-digit dial whose digits are stepped with up and down buttons, and lets the reader
 * follow the next section only after entering a code. Each arrow click posts a message to the
 * gestioneClicks handler carrying the button id and an up or down marker; the handler maps the id
 * to its digit label through relazionePuls and wraps the digit within its range. The next-section
 * buttons read the three labels as one string: "000" does nothing, "373" follows the chosen
 * section, and any other code opens Section331WrongChoice with that number and closes this screen.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai.book05;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.NumberedSection;

import java.util.ArrayList;
import java.util.HashMap;

public class Section331 extends NumberedSection
{ 
	/**
	 * Maps each arrow button id to the label it changes; both buttons of a pair share one label,
	 * so the handler finds its target from msg.what alone.
	 */
	static HashMap<Integer, Integer> relazionePuls = new HashMap<Integer, Integer>(){
        private static final long serialVersionUID = 1L;
        {
            put(R.id.btnUp01Cents, R.id.lbl01Cents);
            put(R.id.btnDown01Cents, R.id.lbl01Cents);
            
            put(R.id.btnUp02Decs, R.id.lbl02Decs);
            put(R.id.btnDown02Decs, R.id.lbl02Decs);
            
            put(R.id.btnUp03Units, R.id.lbl03Units);
            put(R.id.btnDown03Units, R.id.lbl03Units);
        }
    };
    
    /**
     * Only compared against msg.arg1 to tell up clicks from down clicks; the two values just need
     * to differ.
     */
    static int MESSAGE_UP = 21, MESSAGE_DOWN = 37;
	Button prioritarioAbilitato = null;
	Handler gestioneClicks = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(msg.arg1 == MESSAGE_UP)
			{
				TextView destinationTV = (TextView) findViewById(relazionePuls.get(msg.what));
				if(destinationTV != null)
				{
					// The first label wraps within 0 to 3 and the other two within 0 to 9, so the
					// dial runs from 000 to 399.
					int limit = 3;
					if(destinationTV.getId() == R.id.lbl01Cents)
						limit = 3;
					else
						limit = 9;
						
					// The label text must parse as an integer or parseInt throws; example: first
					// label at 3, up gives 4, which exceeds 3 and wraps to 0.
					int value = Integer.parseInt(destinationTV.getText().toString());
					value ++;
					if(value > limit)
						value = 0;
	        		destinationTV.setText(String.valueOf(value));
				}
			}
			if(msg.arg1 == MESSAGE_DOWN)
			{
				TextView destinationTV = (TextView) findViewById(relazionePuls.get(msg.what));
				if(destinationTV != null)
				{
					int limit = 3;
					if(destinationTV.getId() == R.id.lbl01Cents)
						limit = 3;
					else
						limit = 9;
						
					int value = Integer.parseInt(destinationTV.getText().toString());
					value --;
					// Stepping below zero wraps to the top of the range, e.g. a units label at 0
					// goes down to 9.
					if(value < 0)
						value = limit;
	        		destinationTV.setText(String.valueOf(value));
				}
			}
		}
	};

	public void onCreate(Bundle savedInstanceState) 
	{		
		selectResLayout = R.layout.b_b05_cloesian_lock;
		super.onCreate(savedInstanceState);
		
		
		loadButtons();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(requestCode == START_LOOT)
		{
			loadButtons();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void loadButtons()
	{
		(((LinearLayout)findViewById(R.id.btnContainer))).removeAllViews();
		// The container is emptied and choices recreated so that calling this again, as
		// onActivityResult does, does not add duplicate buttons.
		choices = new ArrayList<>();
		
		OnClickListener upClick = new OnClickListener()
	    {
	        @Override
	        public void onClick(View v)
	        {
	        	gestioneClicks.sendMessage(gestioneClicks.obtainMessage(v.getId(), MESSAGE_UP, 0));
	        }
	    };
	    
	    findViewById(R.id.btnUp01Cents).setOnClickListener(upClick);
	    findViewById(R.id.btnUp02Decs).setOnClickListener(upClick);
	    findViewById(R.id.btnUp03Units).setOnClickListener(upClick);
	    
	    OnClickListener downClick = new OnClickListener()
	    {
	        @Override
	        public void onClick(View v)
	        {
	        	gestioneClicks.sendMessage(gestioneClicks.obtainMessage(v.getId(), MESSAGE_DOWN, 0));
	        }
	    };
	    
	    findViewById(R.id.btnDown01Cents).setOnClickListener(downClick);
	    findViewById(R.id.btnDown02Decs).setOnClickListener(downClick);
	    findViewById(R.id.btnDown03Units).setOnClickListener(downClick);
		
		if(mainDB != null)
		{
			for(final DB_K_NextSection nextS : mainDB.extractNextSections(level))
			{
				LWButton btn = new LWButton(this);
				btn.setText(nextS);
				((LinearLayout)findViewById(R.id.btnContainer)).addView(btn);
				choices.add(btn);
				btn.setEnabled(nextS);
				
				btn.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View obj)
					{
						String lesionePG = ((TextView)findViewById(R.id.lbl01Cents)).getText().toString();
						String enduranceLosed2 = ((TextView)findViewById(R.id.lbl02Decs)).getText().toString();
						String enduranceLosed3 = ((TextView)findViewById(R.id.lbl03Units)).getText().toString();
						// Digits are joined in label order, e.g. 1, 2 and 5 give "125"; "000"
						// leaves the click without effect.
						String lesioneDaPerdere = lesionePG.concat(enduranceLosed2.concat(enduranceLosed3));
						
						if(!lesioneDaPerdere.equalsIgnoreCase("000"))
						{
							if(lesioneDaPerdere.equalsIgnoreCase("373"))
							{
								Section331.this.handleTheClicks(nextS);
							}
							else
							{
								Intent i = new Intent(Section331.this, Section331WrongChoice.class);
								
								// A leading zero is dropped here, so "045" sends 45 as the section
								// to show.
								int lvl = Integer.parseInt(lesioneDaPerdere);
								i.putExtra("LIVELLO_RAGGIUNTO", lvl);
								LoneWolfKai.reconciliate();
			    	
								startActivity(i);
								// Finishing means the wrong-choice screen later starts a fresh
								// Section331 instead of returning to this one.
								Section331.this.finish();
							}
						}	
						
					}
				});
			}
		}
		
		// When prioritarioAbilitato is set, every other choice button is disabled, leaving only
		// that one usable.
		if(prioritarioAbilitato != null)
		{
			for(Button bPuls : choices)
			{
				if(!bPuls.equals(prioritarioAbilitato))
				{
					bPuls.setEnabled(false);
				}
			}
		}
	}

}
