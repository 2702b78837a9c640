/*
 * Handles a random-number-table draw that costs gold crowns. If the player cannot pay in full, all
 * gold is taken and they must discard one backpack object before the first table choice appears.
 * onCreate builds one checkbox per backpack object in an inflated sub-layout and creates the
 * hidden firstProceed button. handleTDResult uses firstProceed, so it relies on onCreate having
 * run first. A single-slot array, shared by the checkboxes and the sub-layout's proceed button,
 * records the chosen inventory position.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book16;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWCheckBox;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.RntConditionedButton;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmRntNumberedSection;

public class Section064 extends GmRntNumberedSection
{
	RelativeLayout subSectLay;
	
	int numSelectedObjects = 0;
	/**
	 * One slot: it holds the chosen position, or -1 when nothing is chosen.
	 */
	int[] choosenDiscardedObjectsPositions = { -1 };
	
	/**
	 * Set in onCreate and shown by handleTDResult only when the gold falls short.
	 */
	LWButton firstProceed = null;
	
	@Override
	public void handleTDResult(int result)
	{
		// A drawn 0 counts as 10.
		if(result==0) { result = 10; }
		
		findViewById(R.id.extractNumber).setEnabled(false);
		// With enough gold, the player pays result and the first choice is revealed directly.
		// Otherwise the notification reports the gold actually held, gold becomes 0, and the
		// discard button appears. Example: result 7 with 4 crowns reports 4 lost.
		if(result<=LoneWolfGM.getGold())
		{
			addPendingNotification(getResources().getString(R.string.MONEY_LOST_GOLD_CROWNS).replace("$GOLD$", String.valueOf(Math.abs(result))));
			LoneWolfGM.addGold(-result);
			rntChoices.get(0).setVisibility(View.VISIBLE);
		}
		else
		{
			addPendingNotification(getResources().getString(R.string.MONEY_LOST_GOLD_CROWNS).replace("$GOLD$", String.valueOf(Math.abs(LoneWolfGM.getGold()))));
			LoneWolfGM.setGold(0);
			firstProceed.setVisibility(View.VISIBLE);
		}
		
		String tableText = getBaseContext().getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE)+": "+result;
		for(RntConditionedButton b : rntChoices) { b.setConditionedButtonEnabled(result); }
		((Button)findViewById(R.id.extractNumber)).setText(tableText);
	}
	
	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Checkboxes are built only when mainDB is non-null; otherwise the selection list stays
		// empty.
		if(mainDB!=null)
		{
			for(final DB_Object bpObject : LoneWolfGM.getBackpack())
			{
				// Objects with id 65 never get a checkbox.
				if(bpObject.getId()!=65)
				{
					final LWCheckBox cBox = new LWCheckBox(this);
					cBox.setText(bpObject.getName());
					cBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
					cBox.setGravity(Gravity.CENTER);
					cBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
					{
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
						{
							// Unchecking clears the slot if it holds this object's position; with
							// one slot, the value moved in is the slot itself, which is then reset
							// to -1.
							if(isChecked==false)
							{
								/*Remove only this object's position, if it was selected */
								int pos = bpObject.getInventoryPosition();
								for(int i = 0; i<numSelectedObjects; i++)
								{
									if(choosenDiscardedObjectsPositions[i]==pos)
									{
										choosenDiscardedObjectsPositions[i] = choosenDiscardedObjectsPositions[numSelectedObjects-1];
										choosenDiscardedObjectsPositions[numSelectedObjects-1] = -1;
										numSelectedObjects--;
										break;
									}
								}
							}
							else if(numSelectedObjects<1)
							{
								choosenDiscardedObjectsPositions[numSelectedObjects] = bpObject.getInventoryPosition();
								numSelectedObjects++;
							}
							else /*When we try to add a 2nd object to the discarded items. We'll prevent this */
							{
								// Reverting the box runs this listener again unchecked; its
								// position was never stored, so the selection is unchanged.
								cBox.setChecked(false);
								addPendingNotification(R.string.BGM16_S064_DISCARD_OBJECTS_TO_PROCEED_TOAST);
							}
						}
					});
				
					((LinearLayout)findViewById(R.id.discardItemsContainer)).addView(cBox, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				}
			}
		}
		
		final RntConditionedButton firstRntButton = rntChoices.get(0);
		// Hidden until either the gold payment or the discard settles the section.
		firstRntButton.setVisibility(View.GONE);
			
		firstProceed = new LWButton(this);
		firstProceed.setText(R.string.BGM16_S064_DISCARD_OBJECTS_TO_PROCEED_BTN);
		firstProceed.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				firstProceed.setVisibility(View.GONE);
					
				// With an empty backpack, nothing is discarded and the first choice is shown
				// straight away.
				if(LoneWolfGM.getBpCount()>0)
				{
					subSectLay.setVisibility(View.VISIBLE);
				}
				else /*No items in the Backpack*/
				{
					addPendingNotification(R.string.BGM16_S064_DISCARD_NO_OBJECTS_AVAILABLE);
					firstRntButton.setVisibility(View.VISIBLE);
				}
			}
		});
		((LinearLayout)findViewById(R.id.btnContainer)).addView(firstProceed);
		// Added to the layout but hidden; handleTDResult reveals it when the gold runs short.
		firstProceed.setVisibility(View.GONE);
		
		((LWButton)subSectLay.findViewById(R.id.proceed)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int V1 = choosenDiscardedObjectsPositions[0];
				
				Logger.v("V1: "+V1);
				
				// -1 means no checkbox is ticked, so the player is told to pick one.
				if(V1!=-1)
				{
					LoneWolfGM.removeBpItemAt(V1);
					
					subSectLay.setVisibility(View.GONE);
					firstRntButton.setVisibility(View.VISIBLE);
				}
				else /*Not enough objects selected */
				{
					addPendingNotification(R.string.BGM16_S064_DISCARD_OBJECTS_TO_PROCEED_TOAST);
				}
			}
		});
	}
	
	@SuppressLint("InflateParams")
	@Override
	protected void setAppearance()
	{
		// Inflates only while the container is absent; onCreate uses subSectLay, so this must have
		// set it first.
		if(findViewById(R.id.mainObjsContainer)==null)
		{
			subSectLay = (RelativeLayout)getLayoutInflater().inflate(R.layout.bgm_b16_subsection064_choose_obj_lost, null, false);
			((RelativeLayout)findViewById(R.id.theMainSectionContainer)).addView(subSectLay, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			findViewById(R.id.mainObjsContainer).setVisibility(View.GONE);
		}
		
		super.setAppearance();
	}
}
