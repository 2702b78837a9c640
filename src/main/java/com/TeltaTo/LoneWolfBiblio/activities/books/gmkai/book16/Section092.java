/*
 * Makes the player discard two backpack objects before the first choice is shown. Before that, it
 * resolves the loss of special object 476 if the player carries it. setAppearance inflates a
 * selection sub-layout, and onCreate fills it with checkboxes whose listeners record the chosen
 * inventory positions in a two-slot array. A new proceed button routes the player by backpack
 * size, and the sub-layout's own proceed button performs the removal.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book16;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWCheckBox;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmNormalNumberedSection;

public class Section092 extends GmNormalNumberedSection
{
	RelativeLayout subSectLay;
	
	int numSelectedObjects = 0;
	/**
	 * Two slots, packed from the front and -1 when empty; numSelectedObjects counts the filled
	 * ones.
	 */
	int[] choosenDiscardedObjectsPositions = { -1, -1 };
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		for(final DB_Object bpObject : LoneWolfGM.getBackpack())
		{
			// Objects with id 65 are left out of the choice.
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
						// Unchecking moves the last filled slot into the freed one and clears the
						// last slot, so the filled slots stay contiguous.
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
						else if(numSelectedObjects<2)
						{
							choosenDiscardedObjectsPositions[numSelectedObjects] = bpObject.getInventoryPosition();
							numSelectedObjects++;
						}
						else /*When we try to add a 3rd object to the discarded items. We'll prevent this */
						{
							// Reverting triggers the listener again with isChecked false; the
							// position was never stored, so the count stays 2.
							cBox.setChecked(false);
							addPendingNotification(R.string.BGM16_S092_DISCARD_OBJECTS_TO_PROCEED_TOAST);
						}
					}
				});
			
				((LinearLayout)findViewById(R.id.discardItemsContainer)).addView(cBox, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
		}
		
		// The dialog cannot be cancelled, so the object is removed and 5 endurance lost only when
		// OK is pressed; death is checked right after.
		if(LoneWolfGM.hasSpecialObject(476))
		{
			new AlertDialog.Builder(this).setIcon(R.drawable.icon).setTitle(R.string.BGM16_DEATHSTAFF_DESTROYS_HELSHEZAG_TTL).setMessage(R.string.BGM16_DEATHSTAFF_DESTROYS_HELSHEZAG_MSG).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					LoneWolfGM.removeOneSpecialObject(476);
					LoneWolfGM.modifyCurrentEnduranceBy(-5);
					updateStatusLabels();
					handleDeathEvent();
				}
			}).show();
		}
		
		final LWButton firstRntButton = choices.get(0);
		firstRntButton.setVisibility(View.GONE);
		
		final LWButton proceed = new LWButton(this);
		proceed.setText(R.string.BGM16_S092_DISCARD_OBJECTS_TO_PROCEED_BTN);
		proceed.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				proceed.setVisibility(View.GONE);
				// Three or more objects opens the selection, one or two objects are discarded
				// directly from positions 2 then 1, and none only gives a notification.
				if(LoneWolfGM.getBpCount()>2)
				{
					subSectLay.setVisibility(View.VISIBLE);
				}
				else if(LoneWolfGM.getBpCount()>0)
				{
					addPendingNotification(R.string.BGM16_S092_DISCARD_ALL_OBJECTS_AVAILABLE);
					LoneWolfGM.removeBpItemAt(2);
					LoneWolfGM.removeBpItemAt(1);
					firstRntButton.setVisibility(View.VISIBLE);
				}
				else /*0 items... Backpack Empty!*/
				{
					addPendingNotification(R.string.BGM16_S092_DISCARD_NO_OBJECTS_AVAILABLE);
					firstRntButton.setVisibility(View.VISIBLE);
				}
			}
		});
		((LinearLayout)findViewById(R.id.btnContainer)).addView(proceed);
		
		((LWButton)subSectLay.findViewById(R.id.proceed)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int V1, V2;
				
				// Orders the two positions so that V1 is the larger one and is removed first.
				// Example: {1, 3} gives V1 = 3 and V2 = 1; with only one chosen, {4, -1} gives V1
				// = 4 and V2 = -1, and the toast is shown.
				if(choosenDiscardedObjectsPositions[0]<choosenDiscardedObjectsPositions[1])
				{
					V1 = choosenDiscardedObjectsPositions[1];
					V2 = choosenDiscardedObjectsPositions[0];
				}
				else
				{
					V1 = choosenDiscardedObjectsPositions[0];
					V2 = choosenDiscardedObjectsPositions[1];
				}
				
				Logger.v("V1: "+V1);
				Logger.v("V2: "+V2);
				
				if((V1!=-1)&&(V2!=-1))
				{
					LoneWolfGM.removeBpItemAt(V1);
					LoneWolfGM.removeBpItemAt(V2);
					
					subSectLay.setVisibility(View.GONE);
					firstRntButton.setVisibility(View.VISIBLE);
				}
				else /*Not enough objects selected */
				{
					addPendingNotification(R.string.BGM16_S092_DISCARD_OBJECTS_TO_PROCEED_TOAST);
				}
			}
		});
	}
	
	@Override
	protected void setAppearance()
	{
		// Inflates only while the container is absent; onCreate uses subSectLay, so this must have
		// set it first.
		if(findViewById(R.id.mainObjsContainer)==null)
		{
			subSectLay = (RelativeLayout)getLayoutInflater().inflate(R.layout.bgm_b16_subsection092_choose_obj_lost, null, false);
			((RelativeLayout)findViewById(R.id.theMainSectionContainer)).addView(subSectLay, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			findViewById(R.id.mainObjsContainer).setVisibility(View.GONE);
		}
		
		super.setAppearance();
	}
}
