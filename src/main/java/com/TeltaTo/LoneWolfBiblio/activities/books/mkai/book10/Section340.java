/*
 * Applies an entry penalty: backpack items at indexes 7, 5, 3 and 2 are removed, then gold and
 * lune are halved. It also adds a sub-screen. setAppearance inflates this sub-layout before the
 * base appearance setup. The first choice's listener shows it and lists each special object as a
 * button. Tapping one drops that object and then passes every next section to handleTheClicks.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book10;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNormalNumberedSection;

public class Section340 extends MkNormalNumberedSection {
	/**
	 * Sub-layout inflated in setAppearance and made visible by the first choice.
	 */
	RelativeLayout subSectLay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DB_Object item;
		String loseItemsMsg = "";
		if (mainDB != null){
			// Indexes are checked highest first, each only when the count reaches it. With 4
			// items, 7 and 5 are skipped and 3 then 2 are removed.
			int itemsCheckOrder[] = {7,5,3,2};
			for(int i = 0; i < 4; i++){
				if (LoneWolfMK.getBpCount() >= itemsCheckOrder[i]){
					item = LoneWolfMK.getBackpack().get(itemsCheckOrder[i]);
					LoneWolfMK.removeBpItemAt(itemsCheckOrder[i]);
					if (item != null){
						if (loseItemsMsg.length() > 0) loseItemsMsg += ", ";
						loseItemsMsg += item.getName();
					}
				}
			}
		}
		if (loseItemsMsg.length() > 0) addPendingNotification(
				this.getString(R.string.LOST_LOSE_SOME_OBJECTS).replace("$BP_ITEM_NAME$", loseItemsMsg));
		else addPendingNotification(R.string.LOST_LOSE_NOTHING_NOT_ENOUGH_OBJECTS);
		
		// Halving uses integer division, so 9 lune lose 4.
		int moneyAmount = LoneWolfMK.getGold() / 2;
		LoneWolfMK.addGold(-moneyAmount);
		addPendingNotification(this.getString(R.string.MONEY_LOST_GOLD_CROWNS).replace("$GOLD$", String.valueOf(Math.abs(moneyAmount))));
		moneyAmount = LoneWolfMK.getLune() / 2;
		LoneWolfMK.addLune(-moneyAmount);
		addPendingNotification(this.getString(R.string.MONEY_LOST_LUNE).replace("$GOLD$", String.valueOf(Math.abs(moneyAmount))));
	}
	
	@Override
	protected void loadButtons() {
		super.loadButtons();
		// This replaces the listener set on the first choice, so it must run after
		// super.loadButtons.
		choices.get(0).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				subSectLay.setVisibility(View.VISIBLE);
				// spO is final so the inner listener can capture the object it removes.
				for(final DB_Object spO : LoneWolfMK.getSpecialObjects()){
					LWButton b = new LWButton(Section340.this);
					b.setText(spO.getName());
					b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
					b.setGravity(Gravity.CENTER);
					b.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The object is removed by its stored inventory position, and the
							// notice takes the name from the pressed button's text.
							LoneWolfMK.removeSpecialObjectAt(spO.getInventoryPosition());
							addPendingNotification(getString(R.string.BMK09_S261_DROPPED_OBJECT).replace("$ITEM$", ((Button)v).getText()));
							if (mainDB != null)
								for(DB_M_NextSection ns : mainDB.extractNextSections(level))
									handleTheClicks(ns);
						}
					});
					LinearLayout ll = (LinearLayout)findViewById(R.id.containerObjects);
					ll.addView(b,new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				}
				
			}
		});
	}

	@Override
	protected void setAppearance() {
		// The sub-layout is added only while mainObjsContainer is absent, so a repeated call does
		// not add a second copy. Its mainObjsContainer starts hidden.
		if (findViewById(R.id.mainObjsContainer) == null){
			subSectLay = (RelativeLayout)getLayoutInflater().inflate(R.layout.bmk_b10s340_b11s388_choose_obj_lost, null);
			((RelativeLayout)findViewById(R.id.theMainSectionContainer)).addView(
					subSectLay, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			findViewById(R.id.mainObjsContainer).setVisibility(View.GONE);
		}
		super.setAppearance();
	}
}
