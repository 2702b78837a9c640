/*
 * Shows the section's next-section buttons and, when the backpack is not empty, makes the player
 * discard one backpack item before moving on. setAppearance adds a hidden overlay with a Proceed
 * button and an item list. loadButtons builds one button per next section. Each button either
 * navigates at once or calls activateSubWindow, which shows the overlay. The checkbox listeners
 * share choosenDiscardObject and choosenObjPosition with the Proceed listener, so Proceed removes
 * only the item picked there.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book06;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWCheckBox;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNumberedSection;

import java.util.ArrayList;
import java.util.List;

/**
 * Java Class associated to section 144 in The Magnakai Series
 * 
 */
public class Section144 extends MkNumberedSection {
	
	/**
	 * Set by the checkbox listeners; Proceed navigates only while this is true.
	 */
	boolean choosenDiscardObject=false;
	/**
	 * Inventory position of the picked item, handed to removeBpItemAt; -1 means nothing has been
	 * picked yet.
	 */
	int choosenObjPosition=-1;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The layout must be chosen before super.onCreate, which inflates it.
		selectResLayout = R.layout.bmk_normal_section;
		super.onCreate(savedInstanceState);
		
		// Runs after super.onCreate, because it needs btnContainer, mainDB and level.
		loadButtons();
		
	}
	
	@Override
	protected void setAppearance() {
		// The null check inflates the overlay only once, even if setAppearance runs more than
		// once.
		if(findViewById(R.id.mainObjsContainer)==null){
			((RelativeLayout)findViewById(R.id.theMainSectionContainer)).addView(getLayoutInflater().inflate(R.layout.bmk_b06_subsection144_choose_obj_lost, null, false), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
			// The overlay starts hidden and is shown only by activateSubWindow.
			findViewById(R.id.mainObjsContainer).setVisibility(View.GONE);
		}		
		super.setAppearance();
	}

	/**
	 * Clears the old buttons and rebuilds choices, so calling this again does not stack
	 * duplicates.
	 */
	protected void loadButtons() {
		
		((LinearLayout)findViewById(R.id.btnContainer)).removeAllViews();
		choices = new ArrayList<>();
		
		if (mainDB!=null){
			List<DB_M_NextSection> nextSections=mainDB.extractNextSections(level);
			for ( final DB_M_NextSection nextSection :nextSections){
				
				LWButton actBtn=new LWButton(this);
				actBtn.setText(nextSection);
				actBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						
						// With an empty backpack there is nothing to discard, so the click
						// navigates straight away.
						if(LoneWolfMK.getBpCount()>0) {
							activateSubWindow(nextSection);
						}else{
							handleTheClicks(nextSection);
						}
												
					}  
				});
				
				((LinearLayout)findViewById(R.id.btnContainer)).addView(actBtn);			
				choices.add(actBtn);	
				
			}
		}
		
		//disable a button when dead
			if (LoneWolfMK.isDead()){
				// Keeps the buttons visible but unusable, so a dead character cannot leave the
				// section.
				for (Button button : choices){button.setEnabled(false);};
			}		
	}

	/**
	 * Shows the overlay, wires Proceed to the given next section, and adds one checkbox per
	 * backpack item.
	 */
	private void activateSubWindow(final DB_M_NextSection nextSection) {		
		
		addPendingNotification(R.string.BMK06_SECTION_144_NOT_ENOUGH_OBJECTS_DISCARDED_TOAST);
		findViewById(R.id.mainObjsContainer).setVisibility(View.VISIBLE);
		
		findViewById(R.id.btnProceed).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a checked item, Proceed only shows the notification and stays on the
				// section.
				if(choosenDiscardObject){
					if(choosenObjPosition!=-1){
						LoneWolfMK.removeBpItemAt(choosenObjPosition);
					}else addPendingNotification(R.string.BMK06_SECTION_144_NOT_ENOUGH_OBJECTS_DISCARDED_TOAST);
					handleTheClicks(nextSection);
				}else addPendingNotification(R.string.BMK06_SECTION_144_NOT_ENOUGH_OBJECTS_DISCARDED_TOAST);
			}
		});
		
		if (mainDB!=null){
			for (final DB_Object bpObject :LoneWolfMK.getBackpack()){
				// The item with id 65 gets no checkbox, so it can never be chosen for discard.
				if(bpObject.getId()!=65){
					
					LWCheckBox actCheckBox=new LWCheckBox(this);
					actCheckBox.setText(bpObject.getName());
					actCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
					actCheckBox.setGravity(Gravity.CENTER);
					actCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Unchecking clears the flag but leaves the stored position unchanged.
							if(!isChecked){
								//not anymore choosen
								choosenDiscardObject=isChecked;
							}else{
								//chosen
								if(!choosenDiscardObject){
									choosenDiscardObject=isChecked;									
									choosenObjPosition=bpObject.getInventoryPosition();
								}else{
									buttonView.setChecked(false);
									addPendingNotification(R.string.BMK06_SECTION_144_NOT_ENOUGH_OBJECTS_DISCARDED_TOAST);
								}
							}
						}
					});
					
					((LinearLayout)findViewById(R.id.objsContainer)).addView(actCheckBox,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
					
				}
			}
		}
	}
	
}
