/*
 * Makes the player discard three backpack objects before the first choice becomes visible.
 * onCreate builds one checkbox for each backpack object except id 65 and records checked inventory
 * positions in a three-slot array. It also adds a proceed button that shows the selection
 * sub-layout when there are more than three objects, drops positions 3, 2 and 1 when there are one
 * to three, and simply lets the player continue when there are none. The sub-layout's own proceed
 * button removes the three chosen positions. setAppearance must have inflated that sub-layout
 * first, because subSectLay is only assigned there.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book17;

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

public class Section184 extends GmNormalNumberedSection
{
	RelativeLayout subSectLay;
	int numSelectedObjects = 0;
	/**
	 * Holds up to three chosen inventory positions. -1 marks an empty slot, and the first
	 * numSelectedObjects slots are the filled ones.
	 */
	int choosenDiscardedObjectsPositions[] = {-1, -1, -1};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if(mainDB != null)
		{
			for (final DB_Object bpObject : LoneWolfGM.getBackpack())
			{
				if(bpObject.getId() != 65)
				{
					LWCheckBox objChkBx = new LWCheckBox(this);

					objChkBx.setText(bpObject.getName());
					objChkBx.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
					objChkBx.setGravity(Gravity.CENTER);

					objChkBx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
					{
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
						{
							// Unchecking moves the last filled slot into the freed one, so the
							// filled slots stay packed at the front. For example, removing 4 from
							// {4, 7, 2} gives {2, 7, -1}.
							if(!isChecked)
							{
								//drop this object's position, moving the last selected one into its slot
								for(int i = 0; i < numSelectedObjects; i++)
								{
									if(choosenDiscardedObjectsPositions[i] == bpObject.getInventoryPosition())
									{
										numSelectedObjects--;
										choosenDiscardedObjectsPositions[i] = choosenDiscardedObjectsPositions[numSelectedObjects];
										choosenDiscardedObjectsPositions[numSelectedObjects] = -1;
										break;
									}
								}
							}
							else if (numSelectedObjects < choosenDiscardedObjectsPositions.length)
							{
								choosenDiscardedObjectsPositions[numSelectedObjects] = bpObject.getInventoryPosition();

								numSelectedObjects++;
							}
							else
							{
								// Refuses a fourth selection. Unchecking calls this listener again
								// with isChecked false, but the position was never stored, so
								// nothing changes.
								buttonView.setChecked(false);
								addPendingNotification(R.string.BGM16_S004_DISCARD_OBJECTS_TO_PROCEED_TOAST);

							}
						}
					});

					((LinearLayout) findViewById(R.id.discardItemsContainer)).addView(objChkBx, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				}
			}
		}

		// The first choice stays hidden until one of the paths below finishes the discard step.
		choices.get(0).setVisibility(View.GONE);

		final LWButton firstProceed = new LWButton(this);

		firstProceed.setText(R.string.BGM16_S004_DISCARD_OBJECTS_TO_PROCEED_BTN);

		firstProceed.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
					firstProceed.setVisibility(View.GONE);

					if(LoneWolfGM.getBpCount() > 3)
					{
						subSectLay.setVisibility(View.VISIBLE);
					}
					else if(LoneWolfGM.getBpCount() > 0)
					{
						addPendingNotification(R.string.BGM16_S004_DISCARD_ALL_OBJECTS_AVAILABLE);
						LoneWolfGM.removeBpItemAt(3);
						LoneWolfGM.removeBpItemAt(2);
						LoneWolfGM.removeBpItemAt(1);

						choices.get(0).setVisibility(View.VISIBLE);
					}
					else
					{
						addPendingNotification(R.string.BGM16_S004_DISCARD_NO_OBJECTS_AVAILABLE);
						choices.get(0).setVisibility(View.VISIBLE);
					}

			}
		});

		((LinearLayout) findViewById(R.id.btnContainer)).addView(firstProceed);

		((LWButton)subSectLay.findViewById(R.id.proceed)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//order the chosen positions from highest (v1) to lowest (v3) so each removal leaves the others in place
				int v1 = -1, v2 = -1, v3 = -1;

				// Trace with positions {2, 5, 1}: this loop leaves all three at 5, the next loop
				// lowers v3 to 1, and the last sets v2 to 2, so removal runs 5, 2, 1.
				for(int i = 0; i < 3; i++)
				{
					if(choosenDiscardedObjectsPositions[i] > v1)
					{
						v3 = choosenDiscardedObjectsPositions[i];
						v2 = choosenDiscardedObjectsPositions[i];
						v1 = choosenDiscardedObjectsPositions[i];
					}
				}

				for(int i = 0; i < 3; i++)
				{
					if(choosenDiscardedObjectsPositions[i] < v1 && choosenDiscardedObjectsPositions[i] < v3)
					{
						v3 = choosenDiscardedObjectsPositions[i];
					}
				}

				for(int i = 0; i < 3; i++)
				{
					if((choosenDiscardedObjectsPositions[i] < v1) && (choosenDiscardedObjectsPositions[i] > v3))
					{
						v2 = choosenDiscardedObjectsPositions[i];
					}
				}

				Logger.v("V1: " + v1);
				Logger.v("V2: " + v2);
				Logger.v("V3: " + v3);

				// An unfilled slot keeps -1, which becomes the lowest value, so fewer than three
				// selections show the reminder instead of removing anything.
				if((v1 == -1) || (v2 == -1) || (v3 == -1))
				{
					addPendingNotification(R.string.BGM16_S004_DISCARD_OBJECTS_TO_PROCEED_TOAST);
				}
				else
				{
					LoneWolfGM.removeBpItemAt(v1);
					LoneWolfGM.removeBpItemAt(v2);
					LoneWolfGM.removeBpItemAt(v3);

					subSectLay.setVisibility(View.GONE);

					choices.get(0).setVisibility(View.VISIBLE);
				}


			}
		});

	}

	@Override
	protected void setAppearance()
	{
		if(findViewById(R.id.mainObjsContainer) == null)
		{
			// Runs only when the layout lacks mainObjsContainer. Once the sub-layout is added,
			// that container can be found and is hidden straight away.
			subSectLay = (RelativeLayout) getLayoutInflater().inflate(R.layout.bgm_b16_subsection064_choose_obj_lost, null, false);

			((RelativeLayout)findViewById(R.id.theMainSectionContainer)).addView(subSectLay, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

			findViewById(R.id.mainObjsContainer).setVisibility(View.GONE);
		}

		super.setAppearance();
	}
}
