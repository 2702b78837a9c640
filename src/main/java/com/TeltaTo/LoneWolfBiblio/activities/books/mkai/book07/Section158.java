/*
 * Makes the player discard up to two backpack items before any onward choice can be taken.
 * onCreate lists every backpack item except id 65 as a check box and caps the number of ticks at
 * two. It disables the section's choices and adds a first button, which shows the discard panel
 * or, with an empty backpack, frees the choices straight away. The panel's proceed button checks
 * the tick count against the backpack size, removes the ticked items and re-enables the choices.
 * setAppearance inflates that panel, which onCreate then uses through subSectLay.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book07;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWCheckBox;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNormalNumberedSection;

public class Section158 extends MkNormalNumberedSection {

	/**
	 * Discard panel inflated in setAppearance; it holds the check boxes, the label and the proceed
	 * button.
	 */
	RelativeLayout subSectLay;
	
	/**
	 * Number of ticked check boxes, kept by the check box listener and compared with the backpack
	 * size on proceed.
	 */
	int choosenDiscardedObjects = 0;
	/**
	 * Inventory positions of the ticked items, filled in screen order by the proceed handler; -1
	 * marks an unused slot.
	 */
	int[] choosenObjectsDiscard = {-1,-1};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		if(mainDB != null) 
			for(DB_Object obj : LoneWolfMK.getBackpack())
			{
				// object 65 can't be chosen for discarding
				if(obj.getId() != 65) {
					LWCheckBox cb = new LWCheckBox(Section158.this);
					// The inventory position, not the item id, is stored so the proceed handler
					// can pass it straight to removeBpItemAt.
					cb.setTag(R.id.objIdx, obj.getInventoryPosition());
					cb.setText(obj.getName());
					cb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
					cb.setGravity(Gravity.CENTER);
					cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// With two boxes ticked, ticking a third raises the counter to 3, and
							// the forced untick brings it back to 2, so the counter stays equal to
							// the ticked boxes.
							if(!isChecked)
								choosenDiscardedObjects--;
							else if(choosenDiscardedObjects < 2)
								choosenDiscardedObjects++;
							else {
								// unchecking fires this listener again, which decrements the counter
								choosenDiscardedObjects++;
								buttonView.setChecked(false);
								addPendingNotification(R.string.BMK07_SECTION_158_DISCARD_TWO_OBJECTS_TO_PROCEED_TOAST);
							}
							
						}
					});
					((LinearLayout)findViewById(R.id.discardItemsContainer))
					.addView(cb, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				}	
			}
		
		// Choices stay locked until the discard step below is settled.
		for(Button b : choices)
			b.setEnabled(false);
		
		
		final LWButton firstProceed = new LWButton(this);
		firstProceed.setText(R.string.BMK07_SECTION_158_DISCARD_TWO_OBJECTS_BTN);
		firstProceed.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				firstProceed.setVisibility(View.GONE);
				// The backpack count picks the case: two or more items need two discards, one item
				// needs one, and none skips the panel.
				if(LoneWolfMK.getBpCount() >= 2)
				{
					addPendingNotification(R.string.BMK07_SECTION_158_DISCARD_TWO_OBJECTS_TO_PROCEED_TOAST);
					subSectLay.setVisibility(View.VISIBLE);
					((TextView)findViewById(R.id.dropTwoObjectsLbl)).setText(R.string.BMK07_SECTION_158_DISCARD_TWO_OBJECTS);
				}
				else if (LoneWolfMK.getBpCount() == 1)
				{
					addPendingNotification(R.string.BMK07_SECTION_158_DISCARD_TWO_OBJECTS_TO_PROCEED_ONLY_ONE_TOAST);
					subSectLay.setVisibility(View.VISIBLE);
					((TextView)findViewById(R.id.dropTwoObjectsLbl)).setText(R.string.BMK07_SECTION_158_DISCARD_TWO_OBJECTS_ONLY_ONE);
				}
				else
				{
					addPendingNotification(R.string.BMK07_SECTION_158_DISCARD_TWO_OBJECTS_NO_BP);
					// With nothing to discard, the choices open at once and the panel is never
					// shown.
					for(Button b : choices) 
						b.setEnabled(true);
				}
				
			}
		});
		
		((LinearLayout)findViewById(R.id.customContainer)).addView(firstProceed);
	
		((LWButton)subSectLay.findViewById(R.id.proceed)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				int idx = 0;
				
				
				// Collects the tagged positions of the ticked boxes; the listener's cap of two
				// keeps idx within the array.
				for(int i = 0; i < ((LinearLayout)findViewById(R.id.discardItemsContainer)).getChildCount(); i++)
				{
					if(((CheckBox)((LinearLayout)findViewById(R.id.discardItemsContainer)).getChildAt(i)).isChecked()) {
						choosenObjectsDiscard[idx] = (Integer)((CheckBox)((LinearLayout)findViewById(R.id.discardItemsContainer)).getChildAt(i)).getTag(R.id.objIdx);
						idx++;
					}
				}
				
				
			    // The tick count must match what the backpack allows: exactly two with two or more
			    // items, exactly one with a single item.
			    if((LoneWolfMK.getBpCount() >= 2 && choosenDiscardedObjects == 2) || (LoneWolfMK.getBpCount() == 1 && choosenDiscardedObjects == 1)) {
					
			    	// Both branches remove the higher position first. Ticking positions 3 and 5
			    	// gives {3,5}, so 5 is removed, then 3. With one tick, {3,-1} takes this
			    	// branch and only 3 is removed.
			    	if(choosenObjectsDiscard[0] > choosenObjectsDiscard[1]) {
						
						if(choosenObjectsDiscard[0] != -1)
							LoneWolfMK.removeBpItemAt(choosenObjectsDiscard[0]);
						if(choosenObjectsDiscard[1] != -1)
							LoneWolfMK.removeBpItemAt(choosenObjectsDiscard[1]);
			    	} 
					
					if(choosenObjectsDiscard[1] > choosenObjectsDiscard[0]) {
						if(choosenObjectsDiscard[1] != -1)
							LoneWolfMK.removeBpItemAt(choosenObjectsDiscard[1]);
						if(choosenObjectsDiscard[0] != -1)
							LoneWolfMK.removeBpItemAt(choosenObjectsDiscard[0]);
			    	}
					
					// After a valid discard the item area is hidden and the onward choices are
					// freed.
					findViewById(R.id.mainObjsContainer).setVisibility(View.GONE);
					
					for(Button b : choices) 
						b.setEnabled(true);
					
				} 
				else 
				{
					addPendingNotification(R.string.BMK07_SECTION_158_DISCARD_TWO_OBJECTS_TO_PROCEED_TOAST);
				}
			
			}
		});
	}
	
	@Override
	protected void setAppearance() {
		
		// The panel is inflated only when the layout does not already contain mainObjsContainer;
		// subSectLay is assigned only here, and onCreate needs it.
		if(findViewById(R.id.mainObjsContainer) == null)
		{
			subSectLay = (RelativeLayout)getLayoutInflater().inflate(R.layout.bmk_b07_subsection131_158_choose_obj_lost, null , false);
			((RelativeLayout) findViewById(R.id.theMainSectionContainer)).addView(subSectLay, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			findViewById(R.id.mainObjsContainer).setVisibility(View.GONE);
		}
		
		super.setAppearance();
	}
}
