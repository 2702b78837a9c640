/*
 * Lets the player bet gold crowns and settles the bet by the next section chosen. onCreate builds
 * the bet row in code: a minus button, a value label and a plus button. It gives them the ids
 * lowerBegValue, begValue and raiseBegValue, which the click listeners look up with findViewById.
 * The bet starts at a third of the gold and is kept between 1 and the current gold. Each
 * navigation button adds the bet when its destination is 62 and subtracts it otherwise, then
 * navigates.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book06;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWChapNumTextView;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTxtTextView;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNumberedSection;

import java.util.List;

/**
 * Java Class associated to section 245 in The Magnakai Series
 * 
 */
public class Section245Betting extends MkNumberedSection {
	
	/**
	 * Current bet; the counter buttons change it and the navigation buttons read it.
	 */
	int totToBet=0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{		
		selectResLayout = R.layout.bmk_normal_section;
		super.onCreate(savedInstanceState);

        // Without an orientation set, the row lays out its three views side by side, each with
        // weight 1.
        LinearLayout betInputLayout =new LinearLayout(this);

        LWButton lowerBegValue=new LWButton(this);
        // These ids must match the ones the listeners below use with findViewById.
        lowerBegValue.setId(R.id.lowerBegValue);
        lowerBegValue.setText(R.string.MINUS_SIGN);
        lowerBegValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
        LWButton raiseBegValue=new LWButton(this);
        raiseBegValue.setText(R.string.PLUS_SIGN);
        raiseBegValue.setId(R.id.raiseBegValue);
        raiseBegValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);

        LWChapNumTextView begValue=new LWChapNumTextView(this);
        begValue.setText(String.valueOf(totToBet));
        begValue.setId(R.id.begValue);
        begValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
        begValue.setGravity(Gravity.CENTER);

        betInputLayout.addView(lowerBegValue,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,1f));
        betInputLayout.addView(begValue,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,1f));
        betInputLayout.addView(raiseBegValue,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,1f));

        LWTxtTextView betCaption=new LWTxtTextView(this);
        betCaption.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
        betCaption.setText(R.string.BMK06_SECTION_245_CAPTION_AMOUNT_TO_BET);

		((LinearLayout)findViewById(R.id.customContainer)).addView(betCaption);
        ((LinearLayout)findViewById(R.id.customContainer)).addView(betInputLayout);
		
		// With 7 gold the bet starts at 2. With 1 or 2 gold it starts at 1. With 0 gold it stays
		// 0.
		totToBet=LoneWolfMK.getGold()/3;
		if(LoneWolfMK.getGold()>0){
			if(totToBet==0){
				totToBet++;
			}
		}
		
		if(totToBet==1){
			lowerBegValue.setEnabled(false);
		}
		// With 0 gold the bet equals the gold, so plus is disabled and minus cannot lower the bet
		// below 1.
		if(totToBet==  LoneWolfMK.getGold()){
			raiseBegValue.setEnabled(false);
		}
		((TextView)findViewById(R.id.begValue)).setText(""+totToBet);
		
		
		
		raiseBegValue.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The bet is capped at the gold held when the click happens.
				if(totToBet< LoneWolfMK.getGold())totToBet++;
				findViewById(R.id.lowerBegValue).setEnabled(true);
				findViewById(R.id.raiseBegValue).setEnabled(true);
				
				if(totToBet==1){
					findViewById(R.id.lowerBegValue).setEnabled(false);
				}
				if(totToBet== LoneWolfMK.getGold()){
					findViewById(R.id.raiseBegValue).setEnabled(false);
				}
				((TextView)findViewById(R.id.begValue)).setText(""+totToBet);
			}
		});
        lowerBegValue.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Minus never goes below 1; a bet of 0 is possible only when gold was 0 from the
                // start.
                if(totToBet>1)totToBet--;
                findViewById(R.id.lowerBegValue).setEnabled(true);
                findViewById(R.id.raiseBegValue).setEnabled(true);

                if(totToBet==1){
                    findViewById(R.id.lowerBegValue).setEnabled(false);
                }
                if(totToBet== LoneWolfMK.getGold()){
                    findViewById(R.id.raiseBegValue).setEnabled(false);
                }
                ((TextView)findViewById(R.id.begValue)).setText(""+totToBet);
            }
        });
		
		if (mainDB!=null){
			List<DB_M_NextSection> nextSections=mainDB.extractNextSections(level);
			for ( final DB_M_NextSection nextSection :nextSections){
				
				LWButton actBtn=new LWButton(this);
				actBtn.setText(nextSection);
				actBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						
						// Destination 62 adds the bet; every other destination subtracts it. For
						// example, a bet of 4 adds 4 crowns on 62 and removes 4 elsewhere.
						int plusOrMinus= (nextSection.getDestination()==62)?1:-1;
						
						LoneWolfMK.addGold(plusOrMinus*totToBet);
						
						// The lost message shows the positive bet, not the negative product.
						if(plusOrMinus*totToBet>0)addPendingNotification(getString(R.string.MONEY_FOUND_GOLD_CROWNS).replace("$GOLD$",String.valueOf(plusOrMinus*totToBet)));
						else if(plusOrMinus*totToBet<0)addPendingNotification(getString(R.string.MONEY_LOST_GOLD_CROWNS).replace("$GOLD$",String.valueOf(totToBet)));
						
						handleTheClicks(nextSection);
												
					}
				});
				
				((LinearLayout)findViewById(R.id.btnContainer)).addView(actBtn);			
				choices.add(actBtn);	
				
			}
		}
		
		//disable a button when dead
			if (LoneWolfMK.isDead()){
				// Disables every choice so a dead character cannot navigate.
				for (Button btn : choices){btn.setEnabled(false);}
			}		
	}
	
}
