/*
 * Runs a bribe scene in which the first choice stays hidden until the player pays. With at least
 * 20 gold the button takes 20 gold. Otherwise the player discards objects: first a backpack panel
 * where exactly half the backpack objects, rounded up, must be checked, then a special-object
 * panel where one tapped object is removed. Only the last step of that chain makes the first
 * choice visible again. The click handlers use the two panels held in subSectLay01 and
 * subSectLay02, so setAppearance must have inflated those panels before the bribe button is
 * tapped.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book18;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWCheckBox;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmNormalNumberedSection;

import java.util.ArrayList;
import java.util.Collections;

public class Section317 extends GmNormalNumberedSection
{
	/**
	 * Overlay panel for the backpack discard step: checkboxes plus a proceed button.
	 */
	RelativeLayout subSectLay01;
	/**
	 * Overlay panel for the special-object discard step: one button per object.
	 */
	RelativeLayout subSectLay02;

	/**
	 * Backpack count taken when the backpack listing opens; the proceed handler derives the number
	 * of required checks from it.
	 */
	int numBpObjects = 0;
	
	/**
	 * Every checkbox added by showBpListing. The proceed handler counts and removes through this
	 * list, and it reverses the list in place.
	 */
	ArrayList<LWCheckBox> bpCheckBoxes = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The first choice stays hidden until the bribe is settled by one of the paths below; if
		// mainDB is null no button is made and it stays hidden.
		choices.get(0).setVisibility(View.GONE);

		if(mainDB != null) 
		{
			final LWButton bt = new LWButton(this);
			bt.setText(R.string.BGM18_S317_CHOOSE_BRIBE);
			((LinearLayout)findViewById(R.id.customContainer)).addView(bt,  -2,-2);

			bt.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The test is >= 20, so a player with exactly 20 gold pays and ends with 0
					// rather than discarding.
					if(LoneWolfKai.getGold() >= 20)
					{
						LoneWolfKai.addGold(-20);
						// The notification text comes from a shared string whose $GOLD$
						// placeholder is replaced with the amount paid.
						addPendingNotification(getResources().getString(R.string.MONEY_LOST_GOLD_CROWNS).replace("$GOLD$", "20"));
						choices.get(0).setVisibility(View.VISIBLE);
					}
					else
					{
						if(LoneWolfGM.getBpCount() > 0)
						{
							// Mostramos la lista de items a borrar
							showBpListing();
						}
						else
						{
							if(LoneWolfGM.getSpecialObjectsCount() > 0)
							{
								// No hay BP y hay SP, uno a descartar
								addPendingNotification(R.string.BGM18_S317_NO_BP_OBJECTS_DISCARD_ONE_SP_OBJECT);
								// With no backpack objects the player discards one special object,
								// and the first choice only appears once a button in that panel is
								// tapped.
								showSpListing();
							}
							else
							{
								// No hay BP ni SP
								addPendingNotification(R.string.BGM18_S317_NO_BP_OBJECTS_DISCARD_NO_SP_OBJECT);
								// With neither kind of object the backpack panel still opens; its
								// count is then 0, so proceeding with nothing checked matches the
								// required 0 and the flow moves on.
								showBpListing();
							}
						}
					}

					// The bribe button hides after any click, whichever branch ran, so the player
					// gets one attempt.
					v.setVisibility(View.GONE);
				}
			});
		}
	}

	private void showBpListing()
	{
		// The count comes from getBpCount, while the listing below leaves out the object with id
		// 65, so the required number is based on the full count.
		numBpObjects = LoneWolfGM.getBpCount();

		subSectLay01.setVisibility(View.VISIBLE);

		// The proceed button's listener is set each time this method runs.
		subSectLay01.findViewById(R.id.proceed).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Half the backpack, rounded up. For example, 5 objects give leftObject 1 and
				// halfObjs 2 + 1 = 3; 4 objects give 0 + 2 = 2.
				int leftObject = (numBpObjects % 2);
				int halfObjs = (numBpObjects / 2) + leftObject;

				int discarded = 0;
				for(LWCheckBox lwcb : bpCheckBoxes)
				{
					if(lwcb.isChecked()) discarded++;
				}

				Logger.i("Num objs should be " + halfObjs);

				// Too few and too many checks are both rejected, and the panel stays open so the
				// player can change the selection and press proceed again.
				if(discarded != halfObjs)
				{
					addPendingNotification(R.string.BGM18_S317_NOT_ENOUGH_OBJECTS_SELECTED);
				}
				else
				{
					// Removal then runs from the last listed checkbox to the first. If removing an
					// object shifts the positions after it, this order keeps the stored positions
					// of objects not yet removed valid.
					Collections.reverse(bpCheckBoxes);

					for(LWCheckBox lwcb : bpCheckBoxes)
					{
						if(lwcb.isChecked()) LoneWolfGM.removeBpItemAt((Integer)lwcb.getTag(R.id.objIdx));
					}

					subSectLay01.setVisibility(View.GONE);

					// The special-object count is read after the backpack removals. With none, the
					// scene ends here and the first choice is revealed; otherwise the player must
					// also give up one special object.
					if(LoneWolfGM.getSpecialObjectsCount() > 0)
					{
						showSpListing();
					}
					else
					{
						addPendingNotification(R.string.BGM18_S317_NO_SP_OBJECTS);
						choices.get(0).setVisibility(View.VISIBLE);
					}
				}
			}
		});

		// One full-width checkbox is made per backpack object except id 65. Each checkbox carries
		// the object's inventory position under the objIdx tag, and removal later reads the
		// position from that tag.
		for (DB_Object bpItem : LoneWolfGM.getBackpack())
		{
			if(bpItem.getId() != 65)
			{
				LWCheckBox lwcb = new LWCheckBox(this);
				lwcb.setTag(R.id.objIdx, (Integer)bpItem.getInventoryPosition());
				lwcb.setText(bpItem.getName());
				lwcb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				lwcb.setGravity(Gravity.CENTER);

				((LinearLayout)subSectLay01.findViewById(R.id.discardItemsContainer)).addView(lwcb, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,  LayoutParams.WRAP_CONTENT));		
				
				bpCheckBoxes.add(lwcb);
			}
		}
	}
	
	private void showSpListing()
	{		
		// The panel becomes visible even when mainDB is null, but it then gets no buttons.
		subSectLay02.setVisibility(View.VISIBLE);

		if(mainDB != null) 
		{

			for (DB_Object spItem : LoneWolfGM.getSpecialObjects())
			{
				final LWButton bt = new LWButton(this);
				// The button's position is stored as a tag, and the shared listener reads it back
				// from the clicked view v, so each button removes its own object.
				bt.setTag(R.id.objIdx, (Integer)spItem.getInventoryPosition());
				bt.setText(spItem.getName());
				bt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				bt.setGravity(Gravity.CENTER);
				bt.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// A single tap removes the object, reveals the first choice and closes the
						// panel, ending the discard flow.
						LoneWolfKai.removeSpecialObjectAt((Integer)v.getTag(R.id.objIdx));
						choices.get(0).setVisibility(View.VISIBLE);
						subSectLay02.setVisibility(View.GONE);
					}
				});
				((LinearLayout)subSectLay02.findViewById(R.id.discardItemsContainer)).addView(bt, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,  LayoutParams.WRAP_CONTENT));		
			}
		}
	}

	@Override
	protected void setAppearance()
	{
		// The inflated panels contain a mainObjsContainer view, so once they are attached this
		// lookup succeeds. That stops any later call from inflating and attaching the panels a
		// second time.
		if(findViewById(R.id.mainObjsContainer) == null)
		{
			// The backpack panel fills the main section container, covering the section until it
			// is made visible or gone.
			subSectLay01 = (RelativeLayout) getLayoutInflater().inflate(R.layout.bgm_b18_subsection317_choose_obj_lost, null, false);
			((RelativeLayout)findViewById(R.id.theMainSectionContainer)).addView(subSectLay01, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));	
			subSectLay01.findViewById(R.id.mainObjsContainer).setVisibility(View.GONE);

			// The second panel uses a layout from another book's section and gets the same
			// treatment as the first.
			subSectLay02 = (RelativeLayout) getLayoutInflater().inflate(R.layout.bgm_b15_subsection203_choose_obj_lost, null, false);
			((RelativeLayout)findViewById(R.id.theMainSectionContainer)).addView(subSectLay02, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));	
			subSectLay02.findViewById(R.id.mainObjsContainer).setVisibility(View.GONE);

			// Theming only happens when both containers exist in the panel. The scheme name is
			// matched ignoring case, and a name not listed leaves the layout's own backgrounds.
			// Each branch sets a three-colour diagonal gradient on the outer container and a
			// translucent #AARRGGBB colour on the inner one.
			if(subSectLay01.findViewById(R.id.outerObjsContainer) != null && subSectLay01.findViewById(R.id.mainObjsContainer) != null)
			{
				if(LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Lone Wolf Saga Default"))
				{
					int[] goldOnTan = new int[] { Color.parseColor("#CA9F6C"), Color.parseColor("#F0D8BB"), Color.parseColor("#E1B178") };
					GradientDrawable tanGradient = new GradientDrawable(Orientation.TR_BL, goldOnTan);
					subSectLay01.findViewById(R.id.outerObjsContainer).setBackground(tanGradient);
					subSectLay01.findViewById(R.id.mainObjsContainer).setBackgroundColor(Color.parseColor("#AF000000"));
				}

				else if(LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Black on White"))
				{
					int[] goldOnTan = new int[] { Color.parseColor("#F2F2F2"), Color.parseColor("#E9E9E9"), Color.parseColor("#F7F7F7") };
					GradientDrawable tanGradient = new GradientDrawable(Orientation.TL_BR, goldOnTan);
					subSectLay01.findViewById(R.id.outerObjsContainer).setBackground(tanGradient);
					subSectLay01.findViewById(R.id.mainObjsContainer).setBackgroundColor(Color.parseColor("#CFFFFFFF"));
				}

				else if(LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Blue on White"))
				{
					int[] goldOnTan = new int[] { Color.parseColor("#F2F2F2"), Color.parseColor("#FFF6E5"), Color.parseColor("#F7F7F7") };
					GradientDrawable tanGradient = new GradientDrawable(Orientation.TL_BR, goldOnTan);
					subSectLay01.findViewById(R.id.outerObjsContainer).setBackground(tanGradient);
					subSectLay01.findViewById(R.id.mainObjsContainer).setBackgroundColor(Color.parseColor("#CFFFFFFF"));
				}

				else if(LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("White on Black"))
				{
					int[] goldOnTan = new int[] { Color.parseColor("#0E0E0E"), Color.parseColor("#151515"), Color.parseColor("#0E0E0E") };
					GradientDrawable tanGradient = new GradientDrawable(Orientation.TL_BR, goldOnTan);
					subSectLay01.findViewById(R.id.outerObjsContainer).setBackground(tanGradient);
					subSectLay01.findViewById(R.id.mainObjsContainer).setBackgroundColor(Color.parseColor("#AF000000"));
				}

				else if(LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Green on Black"))
				{
					int[] goldOnTan = new int[] { Color.parseColor("#0E0E0E"), Color.parseColor("#2D2F33"), Color.parseColor("#0E0E0E") };
					GradientDrawable tanGradient = new GradientDrawable(Orientation.TL_BR, goldOnTan);
					subSectLay01.findViewById(R.id.outerObjsContainer).setBackground(tanGradient);
					subSectLay01.findViewById(R.id.mainObjsContainer).setBackgroundColor(Color.parseColor("#AF000000"));
				}
			}

			// Same scheme table as above, applied to the special-object panel.
			if(subSectLay02.findViewById(R.id.outerObjsContainer) != null && subSectLay02.findViewById(R.id.mainObjsContainer) != null)
			{
				if(LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Lone Wolf Saga Default"))
				{
					int[] goldOnTan = new int[] { Color.parseColor("#CA9F6C"), Color.parseColor("#F0D8BB"), Color.parseColor("#E1B178") };
					GradientDrawable tanGradient = new GradientDrawable(Orientation.TR_BL, goldOnTan);
					subSectLay02.findViewById(R.id.outerObjsContainer).setBackground(tanGradient);
					subSectLay02.findViewById(R.id.mainObjsContainer).setBackgroundColor(Color.parseColor("#AF000000"));
				}

				else if(LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Black on White"))
				{
					int[] goldOnTan = new int[] { Color.parseColor("#F2F2F2"), Color.parseColor("#E9E9E9"), Color.parseColor("#F7F7F7") };
					GradientDrawable tanGradient = new GradientDrawable(Orientation.TL_BR, goldOnTan);
					subSectLay02.findViewById(R.id.outerObjsContainer).setBackground(tanGradient);
					subSectLay02.findViewById(R.id.mainObjsContainer).setBackgroundColor(Color.parseColor("#CFFFFFFF"));
				}

				else if(LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Blue on White"))
				{
					int[] goldOnTan = new int[] { Color.parseColor("#F2F2F2"), Color.parseColor("#FFF6E5"), Color.parseColor("#F7F7F7") };
					GradientDrawable tanGradient = new GradientDrawable(Orientation.TL_BR, goldOnTan);
					subSectLay02.findViewById(R.id.outerObjsContainer).setBackground(tanGradient);
					subSectLay02.findViewById(R.id.mainObjsContainer).setBackgroundColor(Color.parseColor("#CFFFFFFF"));
				}

				else if(LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("White on Black"))
				{
					int[] goldOnTan = new int[] { Color.parseColor("#0E0E0E"), Color.parseColor("#151515"), Color.parseColor("#0E0E0E") };
					GradientDrawable tanGradient = new GradientDrawable(Orientation.TL_BR, goldOnTan);
					subSectLay02.findViewById(R.id.outerObjsContainer).setBackground(tanGradient);
					subSectLay02.findViewById(R.id.mainObjsContainer).setBackgroundColor(Color.parseColor("#AF000000"));
				}

				else if(LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Green on Black"))
				{
					int[] goldOnTan = new int[] { Color.parseColor("#0E0E0E"), Color.parseColor("#2D2F33"), Color.parseColor("#0E0E0E") };
					GradientDrawable tanGradient = new GradientDrawable(Orientation.TL_BR, goldOnTan);
					subSectLay02.findViewById(R.id.outerObjsContainer).setBackground(tanGradient);
					subSectLay02.findViewById(R.id.mainObjsContainer).setBackgroundColor(Color.parseColor("#AF000000"));
				}
			}
		}

		// The base appearance is applied after the panels are attached.
		super.setAppearance();
	}
}
