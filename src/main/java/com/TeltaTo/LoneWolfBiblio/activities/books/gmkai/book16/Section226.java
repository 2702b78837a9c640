/*
 * Adds a shop to the section. setAppearance inflates a shop layout into the main section container
 * before the inherited appearance setup runs, and onCreate wires eight buy buttons to one shared
 * listener. The first choice opens the shop only when enough gold is held, disabling the buttons
 * the player cannot afford. Each purchase deducts its price, usually adds a backpack item, queues
 * a notice naming the gold spent, and then passes numbered section 174 from mainDB to
 * handleTheClicks. subSectLay is assigned only in setAppearance, and onCreate uses it, so the
 * order of these two steps matters.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book16;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Grandmaster.DB_G_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmNormalNumberedSection;

public class Section226 extends GmNormalNumberedSection
{
	/**
	 * The inflated shop layout. It is looked up by ID for every buy button and shown by the first
	 * choice.
	 */
	RelativeLayout subSectLay;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{		
		super.onCreate(savedInstanceState);		
		
		/***											***/
		/******* Buy items by spending money ******/
		/***											***/			
		
		View.OnClickListener clicklist = new View.OnClickListener()
		{

			@Override
			public void onClick(View clickedView) {
				// Prices and items: BuyObj00 costs 5 and adds no item. BuyObj01 costs 5 and adds
				// item 808. BuyObj02 and BuyObj03 cost 12 and add 809 and 810. BuyObj04 costs 16
				// and adds 811, BuyObj05 costs 18 and adds 812, BuyObj06 costs 20 and adds 813,
				// and BuyObj07 costs 35 and adds 814.
				if (clickedView.getId() == R.id.bgm16_s226_BuyObj00)
				{
					Section226.this.addPendingNotification(Section226.this.getResources().getString(R.string.MONEY_SPENT_GOLD_CROWNS).replace("$GOLD$", "5"));
					LoneWolfGM.addGold(-5);
				}
				else if (clickedView.getId() == R.id.bgm16_s226_BuyObj01)
				{
					Section226.this.addPendingNotification(Section226.this.getResources().getString(R.string.MONEY_SPENT_GOLD_CROWNS).replace("$GOLD$", "5"));
					LoneWolfGM.addGold(-5);
					LoneWolfGM.addBpItem(808);
				}
				else if (clickedView.getId() == R.id.bgm16_s226_BuyObj02)
				{
					Section226.this.addPendingNotification(Section226.this.getResources().getString(R.string.MONEY_SPENT_GOLD_CROWNS).replace("$GOLD$", "12"));
					LoneWolfGM.addGold(-12);
					LoneWolfGM.addBpItem(809);				
				}
				else if (clickedView.getId() == R.id.bgm16_s226_BuyObj03)
				{
					Section226.this.addPendingNotification(Section226.this.getResources().getString(R.string.MONEY_SPENT_GOLD_CROWNS).replace("$GOLD$", "12"));
					LoneWolfGM.addGold(-12);
					LoneWolfGM.addBpItem(810);
				}
				else if (clickedView.getId() == R.id.bgm16_s226_BuyObj04)
				{
					Section226.this.addPendingNotification(Section226.this.getResources().getString(R.string.MONEY_SPENT_GOLD_CROWNS).replace("$GOLD$", "16"));
					LoneWolfGM.addGold(-16);
					LoneWolfGM.addBpItem(811);
				}
				else if (clickedView.getId() == R.id.bgm16_s226_BuyObj05)
				{
					Section226.this.addPendingNotification(Section226.this.getResources().getString(R.string.MONEY_SPENT_GOLD_CROWNS).replace("$GOLD$", "18"));
					LoneWolfGM.addGold(-18);
					LoneWolfGM.addBpItem(812);
				}
				else if (clickedView.getId() == R.id.bgm16_s226_BuyObj06)
				{
					Section226.this.addPendingNotification(Section226.this.getResources().getString(R.string.MONEY_SPENT_GOLD_CROWNS).replace("$GOLD$", "20"));
					LoneWolfGM.addGold(-20);
					LoneWolfGM.addBpItem(813);
				}
				else if (clickedView.getId() == R.id.bgm16_s226_BuyObj07)
				{
					Section226.this.addPendingNotification(Section226.this.getResources().getString(R.string.MONEY_SPENT_GOLD_CROWNS).replace("$GOLD$", "35"));
					LoneWolfGM.addGold(-35);
					LoneWolfGM.addBpItem(814);
				}
				
				// This runs after every click on the listener, so each purchase leads on through
				// section 174.
				DB_G_NumberedSection sects = mainDB.extractNumberedSection(174);								
				handleTheClicks(sects);
			}			
		};
		
		// One listener serves all eight buttons and tells them apart by view ID, so the order of
		// registration has no effect.
		subSectLay.findViewById(R.id.bgm16_s226_BuyObj00).setOnClickListener(clicklist);
		subSectLay.findViewById(R.id.bgm16_s226_BuyObj01).setOnClickListener(clicklist);
		subSectLay.findViewById(R.id.bgm16_s226_BuyObj02).setOnClickListener(clicklist);
		subSectLay.findViewById(R.id.bgm16_s226_BuyObj03).setOnClickListener(clicklist);
		subSectLay.findViewById(R.id.bgm16_s226_BuyObj04).setOnClickListener(clicklist);
		subSectLay.findViewById(R.id.bgm16_s226_BuyObj06).setOnClickListener(clicklist);
		subSectLay.findViewById(R.id.bgm16_s226_BuyObj05).setOnClickListener(clicklist);
		subSectLay.findViewById(R.id.bgm16_s226_BuyObj07).setOnClickListener(clicklist);
		
		choices.get(0).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View clickedView) {
				
				// The shop opens only when gold is strictly above 5; exactly 5 goes to the refusal
				// branch. With 14 gold the shop shows, BuyObj04 to BuyObj07 are disabled, and the
				// 12-gold buttons stay enabled.
				if (LoneWolfGM.getGold() > 5)
				{
					subSectLay.setVisibility(View.VISIBLE);
					
					if (LoneWolfGM.getGold() < 35)
					{
						subSectLay.findViewById(R.id.bgm16_s226_BuyObj07).setEnabled(false);
					}
					if (LoneWolfGM.getGold() < 20)
					{
						subSectLay.findViewById(R.id.bgm16_s226_BuyObj06).setEnabled(false);
					}
					if (LoneWolfGM.getGold() < 18)
					{
						subSectLay.findViewById(R.id.bgm16_s226_BuyObj05).setEnabled(false);
					}
					if (LoneWolfGM.getGold() < 16)
					{
						subSectLay.findViewById(R.id.bgm16_s226_BuyObj04).setEnabled(false);
					}
					if (LoneWolfGM.getGold() < 12)
					{
						subSectLay.findViewById(R.id.bgm16_s226_BuyObj03).setEnabled(false);
					}
					if (LoneWolfGM.getGold() < 12)
					{
						subSectLay.findViewById(R.id.bgm16_s226_BuyObj02).setEnabled(false);
					}
					if (LoneWolfGM.getGold() < 5)
					{
						subSectLay.findViewById(R.id.bgm16_s226_BuyObj01).setEnabled(false);
					}
					if (LoneWolfGM.getGold() < 5)
					{
						subSectLay.findViewById(R.id.bgm16_s226_BuyObj00).setEnabled(false);
					}
				}
				else
				{
					// Disabling the choice stops the player from retrying it in this section.
					Section226.this.addPendingNotification(R.string.BGM16_S226_NOT_ENOUGH_MONEY);
					choices.get(0).setEnabled(false);
				}
				
			}			
		});
	}
	
	@Override
	protected void setAppearance() {
		// The container check keeps the shop layout from being added twice. The -1 values are
		// MATCH_PARENT, so the shop fills the main section container.
		if (this.findViewById(R.id.mainObjsContainer) == null)
		{
			subSectLay = (RelativeLayout) this.getLayoutInflater().inflate(R.layout.bgm_b16_subsection226_choose_obj_shop, null, false);
			((RelativeLayout) this.findViewById(R.id.theMainSectionContainer)).addView(subSectLay, new RelativeLayout.LayoutParams(-1, -1));
			// mainObjsContainer was not found before the shop layout was added, and this hides it
			// once the layout is in place.
			this.findViewById(R.id.mainObjsContainer).setVisibility(View.GONE);
		}
		
		// The superclass setup runs last, after the shop view already exists in the hierarchy.
		super.setAppearance();
	}
	
}
