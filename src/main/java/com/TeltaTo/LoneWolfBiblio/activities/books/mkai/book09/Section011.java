/*
 * Runs a two-meal eating step. A long press on the eat button opens a context menu offering
 * hunting, three carried foods or skipping, and each accepted choice adds one to numPasti. The
 * menu is built in onCreateContextMenu, which enables each item from disciplines, backpack
 * contents and the button's tipoPasto tag. Picks arrive in onContextItemSelected, except skipping,
 * which its own listener handles. Once numPasti reaches 2, the eat button is hidden and
 * btnContainer is shown, so the section cannot be left before two meals are settled.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book09;

import android.content.DialogInterface;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNormalNumberedSection;

public class Section011 extends MkNormalNumberedSection
{
	//Numero Pasti
	int	numPasti	= 0;

	//Tasto Lungo
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		Logger.d("B09S011, TRYING TO EAT 1; DONE: " + numPasti);
		// The tag from the pressed view is compared case-insensitively with "X" by the hunting
		// check and the skip shortcuts. The skip listener below captures it.
		String tipoPasto = ((String) v.getTag(R.id.tipoPasto));
		// Items are added only for the eat button; for any other view the menu gets nothing.
		if (v.getId() == R.id.btnMangia)
		{
			menu.setHeaderTitle(R.string.FAI_UN_PASTO);

			MenuItem cacciaSop = menu.add(0, MANGIA_ARTE_CACCIA, 1,
										  this.getResources()
											  .getString(R.string.MANGIA_OBJECT_HUNTING_DISCIPLINE));
			// Each food label shows how many are carried by replacing $NUMBER$; e.g. with two of
			// backpack item 17, the meal entry shows 2.
			final MenuItem pastoSop = menu.add(0, MANGIA_OBJ_PASTO, 1,
											   this.getResources()
												   .getString(R.string.MANGIA_OBJECT_MEAL)
												   .replace("$NUMBER$",
															String.valueOf(LoneWolfMK.getSpecifiedBpObjectCount(17))));
			final MenuItem laumspurSop = menu.add(0, MANGIA_OBJ_LAUMSPUR, 1,
												  this.getResources()
													  .getString(R.string.MANGIA_OBJECT_LAUMSPUR)
													  .replace("$NUMBER$",
															   String.valueOf(LoneWolfMK.getSpecifiedBpObjectCount(18))));
			final MenuItem larnumaSop = menu.add(0, MANGIA_OBJ_LARNUMA, 1,
												 this.getResources()
													 .getString(R.string.MANGIA_OBJECT_LARNUMA)
													 .replace("$NUMBER$",
															  String.valueOf(LoneWolfMK.getSpecifiedBpObjectCount(36))));
			menu.add(0, MANGIA_SKIPPA, 1, R.string.MANGIA_OBJECT_SKIP_MEAL)
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
				{
					@Override
					public boolean onMenuItemClick(MenuItem arg0)
					{
						// The shortcuts apply only when every food entry is disabled, that is when
						// none of items 17, 18 or 36 is carried. isEnabled is read when the item
						// is clicked, after the checks further down have run.
						if (!pastoSop.isEnabled() && !laumspurSop.isEnabled() && !larnumaSop.isEnabled())
						{
							// Without discipline 104 the skip is forced: the player is notified,
							// loses 3 Endurance and the meal is counted, with no confirmation.
							if (!LoneWolfMK.hasDiscipline(104))
							{
								addPendingNotification(R.string.MANGIA_NO_PASTO);
								LoneWolfMK.modifyCurrentEnduranceBy(-3);
								numPasti++;
								if (numPasti >= 2)
								{
									((Button) findViewById(R.id.btnMangia)).setEnabled(false);
									((Button) findViewById(R.id.btnMangia)).setVisibility(View.GONE);
									((LinearLayout) findViewById(R.id.btnContainer)).setVisibility(View.VISIBLE);
								}
								updateStatusLabels();
								// Returning false lets the activity's onContextItemSelected run
								// too. Its MANGIA_SKIPPA case does nothing, so the meal is counted
								// only once.
								return false;
							}
							else
							{
								// With discipline 104, only a tipoPasto other than "X" skips at
								// once with the wildlands notice. With "X" it falls through to the
								// confirmation dialog.
								if (!tipoPasto.equalsIgnoreCase("X"))
								{
									addPendingNotification(R.string.MANGIA_PASTO_NO_PASTO_WILDLANDS);
									LoneWolfMK.modifyCurrentEnduranceBy(-3);
									numPasti++;
									if (numPasti >= 2)
									{
										((Button) findViewById(R.id.btnMangia)).setEnabled(false);
										((Button) findViewById(R.id.btnMangia)).setVisibility(View.GONE);
										((LinearLayout) findViewById(R.id.btnContainer)).setVisibility(View.VISIBLE);
									}
									updateStatusLabels();
									return false;
								}
							}
						}

						// Reached when some food is carried, or with discipline 104 on an "X"
						// view; here the player must confirm the skip. Pressing "No" changes
						// nothing and numPasti stays as it was.
						new AlertDialog.Builder(Section011.this)
							.setIcon(R.drawable.icon)
							.setTitle(R.string.FAI_UN_PASTO)
							.setMessage(R.string.MANGIA_NO_PASTO_SICURO)
							.setPositiveButton("Yes", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int whichButton)
								{
									addPendingNotification(R.string.MANGIA_NO_PASTO_SICURO_SI);
									LoneWolfMK.modifyCurrentEnduranceBy(-3);
									numPasti++;
									if (numPasti >= 2)
									{
										((Button) findViewById(R.id.btnMangia)).setEnabled(false);
										((Button) findViewById(R.id.btnMangia)).setVisibility(View.GONE);
										((LinearLayout) findViewById(R.id.btnContainer)).setVisibility(View.VISIBLE);
									}
									updateStatusLabels();
								}
							})
							.setNegativeButton("No", null)
							.show();
						return false;
					}
				});
			// Hunting needs discipline 2 and an "X" tagged view; it costs no item and still counts
			// as a meal.
			if (LoneWolfMK.hasDiscipline(2) && tipoPasto.equalsIgnoreCase("X"))
				cacciaSop.setEnabled(true);
			else
				cacciaSop.setEnabled(false);
			// Food entries are added enabled and only disabled here, after the skip listener was
			// created, which is why that listener checks them when clicked rather than when built.
			if (!LoneWolfMK.hasBpItem(17))
				pastoSop.setEnabled(false);
			if (!LoneWolfMK.hasBpItem(18))
				laumspurSop.setEnabled(false);
			if (!LoneWolfMK.hasBpItem(36))
				larnumaSop.setEnabled(false);
		}
	}

	//Scelta Menu
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		Logger.d("B09S011, TRYING TO EAT 2a; DONE: " + numPasti);
		switch (item.getItemId())
		{
			case MANGIA_ARTE_CACCIA:
			{
				//Caccia
				addPendingNotification(R.string.MANGIA_PASTO_NON_MANGIA);
				numPasti++;
			}
			break;

			case MANGIA_OBJ_PASTO:
			{
				//Mangia Pasto
				LoneWolfMK.removeOneBpItem(17);
				// The first meal eaten (numPasti 0) uses the step-1 notice and any later one the
				// plain notice. For example, two meals in a row show MANGIA_PASTO_NORMALE_2_STEP_1
				// and then MANGIA_PASTO_NORMALE, leaving numPasti at 2.
				if (numPasti == 0)
					addPendingNotification(R.string.MANGIA_PASTO_NORMALE_2_STEP_1);
				else
					addPendingNotification(R.string.MANGIA_PASTO_NORMALE);
				numPasti++;
			}
			break;

			case MANGIA_OBJ_LAUMSPUR:
			{
				//Mangia Laumspur
				LoneWolfMK.removeOneBpItem(18);
				if (numPasti == 0)
					addPendingNotification(R.string.MANGIA_PASTO_LAUMSPUR_2_STEP_1);
				else
					addPendingNotification(R.string.MANGIA_PASTO_LAUMSPUR);
				numPasti++;
			}
			break;

			case MANGIA_OBJ_LARNUMA:
			{
				//Mangia Larnuma
				LoneWolfMK.removeOneBpItem(36);
				if (numPasti == 0)
					addPendingNotification(R.string.MANGIA_PASTO_LARNUMA_2_STEP_1);
				else
					addPendingNotification(R.string.MANGIA_PASTO_LARNUMA);
				numPasti++;
			}
			break;

			// Skipping is fully handled by its own menu listener, which has already counted the
			// meal and refreshed the labels.
			case MANGIA_SKIPPA:
			{
				//Salta Pasto
				//VALIDATO SOTTO
			}
			break;
			default:
			{

			}
		}
		Logger.d("B09S011, TRYING TO EAT 2b; DONE: " + numPasti);

		//Se pasti >= 2: Setto Button di prosegui
		switch (item.getItemId())
		{
			case MANGIA_ARTE_CACCIA:
			{
				//Caccia
				if (numPasti >= 2)
				{
					((Button) findViewById(R.id.btnMangia)).setEnabled(false);
					((Button) findViewById(R.id.btnMangia)).setVisibility(View.GONE);
					((LinearLayout) findViewById(R.id.btnContainer)).setVisibility(View.VISIBLE);
				}
			}
			break;
			case MANGIA_OBJ_PASTO:
			{
				//Mangia Pasto
				if (numPasti >= 2)
				{
					((Button) findViewById(R.id.btnMangia)).setEnabled(false);
					((Button) findViewById(R.id.btnMangia)).setVisibility(View.GONE);
					((LinearLayout) findViewById(R.id.btnContainer)).setVisibility(View.VISIBLE);
				}
			}
			break;
			case MANGIA_OBJ_LAUMSPUR:
			{
				//Mangia Laumspur
				if (numPasti >= 2)
				{
					((Button) findViewById(R.id.btnMangia)).setEnabled(false);
					((Button) findViewById(R.id.btnMangia)).setVisibility(View.GONE);
					((LinearLayout) findViewById(R.id.btnContainer)).setVisibility(View.VISIBLE);
				}
			}
			break;
			case MANGIA_OBJ_LARNUMA:
			{
				//Mangia Larnuma
				if (numPasti >= 2)
				{
					((Button) findViewById(R.id.btnMangia)).setEnabled(false);
					((Button) findViewById(R.id.btnMangia)).setVisibility(View.GONE);
					((LinearLayout) findViewById(R.id.btnContainer)).setVisibility(View.VISIBLE);
				}
			}
			break;
		}
		Logger.d("B09S011, TRYING TO EAT 2c; DONE: " + numPasti);
		// Returning true marks every selection, known or not, as handled.
		return true;
	}
}
