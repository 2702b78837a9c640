/*
 * Charges a gold fee on entering section 169 or 332 and keeps the first choice hidden until the
 * fee is settled. The added proceed button takes the fee if the player can pay. Otherwise all gold
 * is taken and, if the backpack holds items, a discard subsection inflated in setAppearance asks
 * for one item through checkboxes. The checkbox listeners record at most one chosen inventory
 * position in shared fields. The subsection's own proceed button reads that position to remove the
 * item and reveal the choice.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book16;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWCheckBox;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmNormalNumberedSection;

public class Sections_169_332 extends GmNormalNumberedSection
{
	/**
	 * Discard subsection inflated by setAppearance. onCreate dereferences it, so it must be set
	 * before that point.
	 */
	RelativeLayout subSectLay;
	/**
	 * Count of checked boxes, kept between 0 and 1 by the checkbox listener.
	 */
	int numSelectedObjects = 0;
	/**
	 * Single slot holding the inventory position of the checked item, or -1 when none is checked.
	 */
	int[] choosenDiscardedObjectsPositions = new int[]{-1};
	/**
	 * Fee in gold crowns: 5 in section 169, and 1 in section 332 or any other section.
	 */
	int requestedGoldCrowns = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (LoneWolfGM.getPlayingLevel()==169)
		{
			requestedGoldCrowns = 5;
		}
		if (LoneWolfGM.getPlayingLevel()==332)
		{
			requestedGoldCrowns = 1;
		}
		
		if (mainDB != null)
		{
			for (final DB_Object bpObject : LoneWolfGM.getBackpack())
			{
				// Item 65 is not offered for discarding
				if (bpObject.getId() != 65)
				{
					LWCheckBox chk = new LWCheckBox(this); 
					chk.setText(bpObject.getName());
					chk.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
					chk.setGravity(Gravity.CENTER);
					
					chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
					{
						@Override
						public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) 
						{
							if (!isChecked)
							{
								// Unselected object; the forced uncheck below does not count
								
								if (numSelectedObjects > 0 && choosenDiscardedObjectsPositions[numSelectedObjects - 1] == bpObject.getInventoryPosition())
								{
									// Only the box whose position was recorded clears the slot. A
									// box unchecked by the limit below has a different position,
									// so the count stays 1.
									numSelectedObjects--; 
									choosenDiscardedObjectsPositions[numSelectedObjects] = -1;
								}
							}
							else
							{
								// Selected object
								
								if (numSelectedObjects < 1)
								{								
									// The first check stores this item's inventory position and
									// raises the count to 1.
									choosenDiscardedObjectsPositions[numSelectedObjects] = bpObject.getInventoryPosition();
									numSelectedObjects++;
								}
								else
								{
									buttonView.setChecked(false); // Unchecked if maximum reached
									addPendingNotification(R.string.BGM16_S064_DISCARD_OBJECTS_TO_PROCEED_TOAST);
								}						
							}
						}
					});
					
					((LinearLayout)findViewById(R.id.discardItemsContainer)).addView(chk, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
				}
			}
		}
		
		
		// The first choice stays hidden until the fee, or the discard that replaces it, has been
		// handled.
		choices.get(0).setVisibility(View.GONE);
		
		final LWButton proceed = new LWButton(this);
		proceed.setText(R.string.BGM16_S169_DISCARD_OBJECTS_TO_PROCEED_BTN);
		proceed.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// Hidden on the first click so the fee is charged only once.
				proceed.setVisibility(View.GONE);
				
				// Example: in section 332 with 4 crowns, 1 is taken, leaving 3, and the choice is
				// shown at once.
				if (LoneWolfGM.getGold()>=requestedGoldCrowns)
				{
					addPendingNotification(getResources().getString(R.string.MONEY_LOST_GOLD_CROWNS).replace("$GOLD$",String.valueOf(Math.abs(requestedGoldCrowns))));							
					LoneWolfGM.addGold(-requestedGoldCrowns);
					
					choices.get(0).setVisibility(View.VISIBLE);
				}
				else
				{
					if (LoneWolfGM.getGold()>0)
					{
						addPendingNotification(getResources().getString(R.string.MONEY_LOST_GOLD_CROWNS).replace("$GOLD$",String.valueOf(Math.abs(LoneWolfGM.getGold()))));
					}
					
					// Short of the price, all gold is taken. In section 169 with 3 crowns all 3
					// go, and with any backpack item one must also be discarded.
					LoneWolfGM.addGold(-LoneWolfGM.getGold());
					
					// With items left, the choice stays hidden until the subsection's proceed
					// button removes one.
					if (LoneWolfGM.getBpCount() > 0)
					{
						subSectLay.setVisibility(View.VISIBLE);
					}
					else
					{
						addPendingNotification(R.string.BGM16_S064_DISCARD_NO_OBJECTS_AVAILABLE);
						choices.get(0).setVisibility(View.VISIBLE);
					}								
				}
			}
		});
		
		((LinearLayout)findViewById(R.id.btnContainer)).addView(proceed);
		
		
		((LWButton)subSectLay.findViewById(R.id.proceed)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// Slot 0 still at -1 means no box is checked, so a reminder is queued and nothing
				// is removed.
				int position = choosenDiscardedObjectsPositions[0];
				Logger.v("V1: "+position);
				
				if (position == -1)
				{
					addPendingNotification(R.string.BGM16_S064_DISCARD_OBJECTS_TO_PROCEED_TOAST);
				}
				else
				{						
					// Removal uses the recorded inventory position, not the order of the
					// checkboxes.
					LoneWolfGM.removeBpItemAt(position);

					subSectLay.setVisibility(View.GONE);
					choices.get(0).setVisibility(View.VISIBLE);
				}
			}
		});
		
	}
	
	@Override
	protected void setAppearance() 
	{
		// Inflates and attaches the subsection only while mainObjsContainer is absent from the
		// view tree, so repeated calls do not add it twice. Once attached, mainObjsContainer must
		// be found so it can be hidden.
		if (findViewById(R.id.mainObjsContainer) == null)
		{
			subSectLay = (RelativeLayout)this.getLayoutInflater().inflate(R.layout.bgm_b16_subsection064_choose_obj_lost, null, false);
			((RelativeLayout)findViewById(R.id.theMainSectionContainer)).addView(subSectLay, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			
			findViewById(R.id.mainObjsContainer).setVisibility(View.GONE);
		}
		
		// The base appearance is applied after the subsection is in place.
		super.setAppearance();
	}
}
