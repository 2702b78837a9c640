/*
 * Lets the player choose how many gold crowns to give, then deducts that amount when any
 * next-section button is pressed. onCreate inflates the counter layout, computes a starting amount
 * from the current gold, and wires the minus and plus buttons to totToGive. The navigation buttons
 * read totToGive at click time, so the amount shown when a choice is pressed is the amount
 * removed.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book06;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNumberedSection;

import java.util.List;

/**
 * Java Class associated to section 220 in The Magnakai Series
 * 
 */
public class Section220 extends MkNumberedSection {
	
	/**
	 * Amount to give; the counter buttons change it and the navigation buttons read it.
	 */
	int totToGive=0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		selectResLayout = R.layout.bmk_normal_section;
		super.onCreate(savedInstanceState);
		
		LinearLayout gwBeggingWaggeringCustContentContainer= (LinearLayout)getLayoutInflater().inflate(R.layout.bmk_b06_subsection220_goldcrowns_count, null, false);
		((LinearLayout)findViewById(R.id.customContainer)).addView(gwBeggingWaggeringCustContentContainer);
		
		// The default is a third of the gold, rounded down, and at least 1 when any gold is held.
		// For example, 9 gold gives 3, and 2 gold gives 0, raised to 1. With 0 gold it stays 0.
		totToGive=LoneWolfMK.getGold()/3;
		if(LoneWolfMK.getGold()>0){
			if(totToGive==0){
				totToGive++;
			}
		}
		
		// The starting state disables minus at 1 and plus at the lower of the gold and 10.
		if(totToGive==1){
			((Button)gwBeggingWaggeringCustContentContainer.findViewById(R.id.lowerBegValue)).setEnabled(false);
		}
		if(totToGive==  Math.min(LoneWolfMK.getGold(),10)){
			((Button)gwBeggingWaggeringCustContentContainer.findViewById(R.id.raiseBegValue)).setEnabled(false);
		}
		((TextView)gwBeggingWaggeringCustContentContainer.findViewById(R.id.begValue)).setText(String.valueOf(totToGive));
		((TextView)gwBeggingWaggeringCustContentContainer.findViewById(R.id.moneyRemaining)).setText(String.valueOf(LoneWolfMK.getGold()));
		
		
		
		findViewById(R.id.raiseBegValue).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Plus stops at the current gold. Both buttons are re-enabled first, then the
				// bound that has been reached disables its button again.
				if(totToGive<LoneWolfMK.getGold())totToGive++;
				findViewById(R.id.lowerBegValue).setEnabled(true);
                findViewById(R.id.raiseBegValue).setEnabled(true);

				// After a plus click the amount is at least 1, unless gold is 0.
				if(totToGive==0){
					findViewById(R.id.lowerBegValue).setEnabled(false);
				}
				if(totToGive==LoneWolfMK.getGold()){
					findViewById(R.id.raiseBegValue).setEnabled(false);
				}
				((TextView)findViewById(R.id.begValue)).setText(""+totToGive);
			}
		});
        findViewById(R.id.lowerBegValue).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Minus goes down to 0, so after this click giving nothing is allowed.
                if(totToGive>0)totToGive--;
                findViewById(R.id.lowerBegValue).setEnabled(true);
                findViewById(R.id.raiseBegValue).setEnabled(true);
                if(totToGive==0){
                    findViewById(R.id.lowerBegValue).setEnabled(false);
                }
                if(totToGive==LoneWolfMK.getGold()){
                    findViewById(R.id.raiseBegValue).setEnabled(false);
                }
                ((TextView)findViewById(R.id.begValue)).setText(""+totToGive);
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
						// Deducting 0 leaves the gold unchanged, and the notification only appears
						// for a positive amount.
						LoneWolfMK.addGold(-totToGive);
						if(totToGive>0)addPendingNotification(getString(R.string.MONEY_LOST_GOLD_CROWNS).replace("$GOLD$",String.valueOf(totToGive)));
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
				for (Button button : choices){button.setEnabled(false);};
			}		
	}
	
}
