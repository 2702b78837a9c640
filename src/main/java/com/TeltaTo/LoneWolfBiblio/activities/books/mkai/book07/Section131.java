/*
 * Takes away the backpack item at index 2, then makes the player discard one weapon before the
 * section's first choice appears. setAppearance adds the discard panel, hidden, with one checkbox
 * per weapon. A new button reveals that panel, or reveals the choice directly if the player is
 * unarmed. The panel's proceed button removes the checked weapon, hides the panel and shows the
 * choice. onCreate dereferences subSectLay after super.onCreate, so setAppearance must have run by
 * then.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book07;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWCheckBox;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNormalNumberedSection;

public class Section131 extends MkNormalNumberedSection {
	RelativeLayout subSectLay;
	/**
	 * The flag is true while a weapon box is checked. The position holds that weapon's inventory
	 * position and stays -1 until one is picked.
	 */
	boolean choosenDiscardObject = false;
	int choosenWeapPosition = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (mainDB != null) {
			if (LoneWolfMK.getBpCount() >= 2) {
				// Index 2 is used as is; a null item is still removed, just with no notification.
				DB_Object pezzo = LoneWolfMK.getBackpack().get(2);
				LoneWolfMK.removeBpItemAt(2);
				if (pezzo != null)
					addPendingNotification(this.getString(R.string.LOST_LOSE_ONE_OBJECT).replace("$BP_ITEM_NAME$",
							pezzo.getName()));
			}

			for (final DB_Object wpObject : LoneWolfMK.getWeapons()) {
				LWCheckBox weapon = new LWCheckBox(this);

				weapon.setText(wpObject.getName());
				weapon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				weapon.setGravity(Gravity.CENTER);
				// Only one weapon can be chosen for discarding at a time
				weapon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Checking a second box is undone with a toast. That undo calls this
						// listener again with false, but the position doesn't match, so the first
						// pick stands. Unchecking the chosen weapon clears only the flag and keeps
						// the stored position.
						if (isChecked)
							if (choosenDiscardObject)
							{
								buttonView.setChecked(false);
								addPendingNotification(R.string.BMK07_SECTION_131_DISCARD_ONE_WEAPON_TO_PROCEED_TOAST);
							}
							else {
								choosenDiscardObject = isChecked;
								choosenWeapPosition = wpObject.getInventoryPosition();
							}
						else if (wpObject.getInventoryPosition() == choosenWeapPosition)
							choosenDiscardObject = isChecked;
					}
				});
				((LinearLayout) findViewById(R.id.discardItemsContainer)).addView(weapon,
						new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
		}

		final LWButton firstProceed = new LWButton(this);
		// The section's own first choice stays hidden until a weapon is discarded or the player
		// turns out to be unarmed.
		choices.get(0).setVisibility(View.GONE);
		firstProceed.setText(R.string.BMK07_SECTION_131_DISCARD_ONE_WEAPON_BTN);
		firstProceed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				firstProceed.setVisibility(View.GONE);
				if (LoneWolfMK.getWeaponsCount() > 0)
					subSectLay.setVisibility(View.VISIBLE);
				else
				{
					addPendingNotification(R.string.BMK07_SECTION_131_DISCARD_ONE_WEAPON_UNARMED);
					choices.get(0).setVisibility(View.VISIBLE);
				}
			}
		});

		((LinearLayout) findViewById(R.id.btnContainer)).addView(firstProceed);

		((LWButton) subSectLay.findViewById(R.id.proceed)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (choosenDiscardObject) {
					if (choosenWeapPosition != -1) {
						// Removes the weapon by its stored inventory position, then hides the
						// panel so a second discard can't happen.
						LoneWolfMK.removeWeaponAt(choosenWeapPosition);

						findViewById(R.id.mainObjsContainer).setVisibility(View.GONE);
						choices.get(0).setVisibility(View.VISIBLE);
					} else
						addPendingNotification(R.string.BMK07_SECTION_131_DISCARD_ONE_WEAPON_TO_PROCEED_TOAST);
				} else
					addPendingNotification(R.string.BMK07_SECTION_131_DISCARD_ONE_WEAPON_TO_PROCEED_TOAST);
			}
		});
	}

	@Override
	protected void setAppearance() {
		// mainObjsContainer lives inside the inflated layout, so finding it means the panel was
		// already added and is not inflated again.
		if (findViewById(R.id.mainObjsContainer) == null) {
			subSectLay = (RelativeLayout) getLayoutInflater().inflate(
					R.layout.bmk_b07_subsection131_158_choose_obj_lost, null, false);
			
			((RelativeLayout) findViewById(R.id.theMainSectionContainer)).addView(subSectLay,
					new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

			findViewById(R.id.mainObjsContainer).setVisibility(View.GONE);
		}

		// Runs after the panel is added, so whatever the base class sets up sees the complete view
		// tree.
		super.setAppearance();
	}

}
