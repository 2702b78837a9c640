/*
 * Lets the player pick exactly three backpack objects to discard before the first choice button is
 * shown. setAppearance inflates a selection sub-layout into the section container. onCreate adds
 * one checkbox per eligible backpack object and records the chosen inventory positions in a
 * three-slot array, which the checkbox listeners and the sub-layout's proceed button share. A new
 * proceed button looks at the backpack size and either opens the selection, discards positions 1
 * to 3 directly, or skips discarding; the hidden first choice reappears once the discard is
 * settled.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book16;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWCheckBox;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmNormalNumberedSection;

public class Section004 extends GmNormalNumberedSection
{
	RelativeLayout subSectLay;
	
	/**
	 * Number of filled slots: slots 0 to numSelectedObjects-1 hold chosen positions and the rest
	 * stay -1.
	 */
	int numSelectedObjects = 0;
	int[] choosenDiscardedObjectsPositions = { -1, -1, -1 };
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		for(final DB_Object bpObject : LoneWolfGM.getBackpack())
		{
			// Objects with id 65 get no checkbox, so they can never be picked for discard.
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
						// Unchecking moves the last filled slot into the freed one and resets the
						// last slot to -1, so filled slots stay packed at the front; a position
						// that is not in the array changes nothing.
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
						else if(numSelectedObjects<3)
						{
							choosenDiscardedObjectsPositions[numSelectedObjects] = bpObject.getInventoryPosition();
							numSelectedObjects++;
						}
						else /*When we try to add a 4th object to the discarded items. We'll prevent this */
						{
							// Reverting the box runs this listener again with isChecked false; the
							// position was never stored, so the loop finds nothing and the count
							// stays 3.
							cBox.setChecked(false);
							addPendingNotification(R.string.BGM16_S004_DISCARD_OBJECTS_TO_PROCEED_TOAST);
						}
					}
				});
			
				((LinearLayout)findViewById(R.id.discardItemsContainer)).addView(cBox, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
		}
		
		final LWButton firstProceed = choices.get(0);
		// Kept hidden until one of the discard paths below has finished.
		firstProceed.setVisibility(View.GONE);
		
		final LWButton proceed = new LWButton(this);
		proceed.setText(R.string.BGM16_S004_DISCARD_OBJECTS_TO_PROCEED_BTN);
		proceed.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				proceed.setVisibility(View.GONE);
				
				// More than three objects opens the selection, one to three objects are all
				// discarded directly, and zero objects only gives a notification.
				if(LoneWolfGM.getBpCount()>3)
				{
					subSectLay.setVisibility(View.VISIBLE);
				}
				else if(LoneWolfGM.getBpCount()>0)
				{
					addPendingNotification(R.string.BGM16_S004_DISCARD_ALL_OBJECTS_AVAILABLE);
					
					// Removes from the highest position down, so that if a removal shifts later
					// items, the lower positions still refer to the same objects.
					LoneWolfGM.removeBpItemAt(3);
					LoneWolfGM.removeBpItemAt(2);
					LoneWolfGM.removeBpItemAt(1);
					firstProceed.setVisibility(View.VISIBLE);
				}
				else /*0 items... Backpack Empty!*/
				{
					addPendingNotification(R.string.BGM16_S004_DISCARD_NO_OBJECTS_AVAILABLE);
					firstProceed.setVisibility(View.VISIBLE);
				}
			}
		});
		((LinearLayout)findViewById(R.id.btnContainer)).addView(proceed);
		
		
		((LWButton)subSectLay.findViewById(R.id.proceed)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Orders the three chosen positions so that V1 is the largest, V2 the middle and
				// V3 the smallest. Example: {2, 5, 1} gives V1 = 5 after the first loop, V3 = 1
				// after the second (V3 goes 5, then 2, then 1), and V2 = 2 after the third.
				int V1 = -1, V2 = -1, V3 = -1;
				for(int i = 0; i<3; i++)
				{
					if(choosenDiscardedObjectsPositions[i]>V1)
					{
						V1 = V2 = V3 = choosenDiscardedObjectsPositions[i];
					}
				}
				for(int i = 0; i<3; i++)
				{
					if((choosenDiscardedObjectsPositions[i]<V1)&&(choosenDiscardedObjectsPositions[i]<V3))
					{
						V3 = choosenDiscardedObjectsPositions[i];
					}
				}
				for(int i = 0; i<3; i++)
				{
					if((choosenDiscardedObjectsPositions[i]<V1)&&(choosenDiscardedObjectsPositions[i]>V3))
					{
						V2 = choosenDiscardedObjectsPositions[i];
					}
				}
				
				Logger.v("V1: "+V1);
				Logger.v("V2: "+V2);
				Logger.v("V3: "+V3);
				
				// With fewer than three chosen, at least one slot is -1, so V3 ends as -1 (for
				// example {4, -1, -1} gives V1 = V2 = 4 and V3 = -1) and the toast is shown
				// instead.
				if((V1!=-1)&&(V2!=-1)&&(V3!=-1))
				{
					// Largest position first, so the higher positions are removed before the lower
					// ones.
					LoneWolfGM.removeBpItemAt(V1);
					LoneWolfGM.removeBpItemAt(V2);
					LoneWolfGM.removeBpItemAt(V3);
					
					subSectLay.setVisibility(View.GONE);
					firstProceed.setVisibility(View.VISIBLE);
				}
				else /*Not enough objects selected */
				{
					addPendingNotification(R.string.BGM16_S004_DISCARD_OBJECTS_TO_PROCEED_TOAST);
				}
			}
		});
	}
	
	@Override
	protected void setAppearance()
	{
		// Inflates only while the container is absent, so a second call does not add the
		// sub-layout again; onCreate dereferences subSectLay, so this must have run before those
		// lines.
		if(findViewById(R.id.mainObjsContainer)==null)
		{
			subSectLay = (RelativeLayout)getLayoutInflater().inflate(R.layout.bgm_b16_subsection004_choose_obj_lost, null, false);
			((RelativeLayout)findViewById(R.id.theMainSectionContainer)).addView(subSectLay, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			findViewById(R.id.mainObjsContainer).setVisibility(View.GONE);
		}
		
		super.setAppearance();
	}
}
