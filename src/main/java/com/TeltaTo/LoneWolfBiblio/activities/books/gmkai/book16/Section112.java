/*
 * Runs the meal step of a section where the player must eat twice, through a context menu on the
 * eat button. onCreateContextMenu lists the hunting option, one entry per backpack food with its
 * count, and a skip entry, and enables each entry by inventory, discipline and the view's tag.
 * Eating entries are counted in onContextItemSelected, while the skip entry is resolved in its own
 * click listener and dialogs. Both paths share numPasti, and when it reaches 2 the eat button is
 * hidden and the choice container is shown.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book16;

import android.content.DialogInterface;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmNormalNumberedSection;

public class Section112 extends GmNormalNumberedSection 
{
	/**
	 * Meals resolved so far, whether eaten or skipped with the endurance penalty. It is a plain
	 * instance field, so each new activity instance starts again at 0.
	 */
	int numPasti = 0;

	@Override
	public void onCreateContextMenu(ContextMenu menu, final View v, ContextMenu.ContextMenuInfo menuInfo) 
	{
		Logger.i("Section112 onCreateContextMenu method called");
		
		Logger.d("B16S112, TRYING TO EAT 1; DONE: " + numPasti);
		// Tag value "X", compared case-insensitively, enables the hunting entry when stats were
		// not rerolled. On the skip path, for a player with discipline 104, it makes the game ask
		// about safety instead of applying the penalty at once.
		final String isWildlands = (String) v.getTag(R.id.tipoPasto);
		
		if (v.getId() == R.id.btnMangia)
		{
			menu.setHeaderTitle(R.string.FAI_UN_PASTO);
			// The hunting entry keeps the same item ID in both cases; only its title changes when
			// stats were rerolled.
			final MenuItem item = menu.add(0, MANGIA_ARTE_CACCIA, 1, getResources().getString(R.string.MANGIA_OBJECT_HUNTING_DISCIPLINE));
			
			if (LoneWolfGM.didRerollGmStats())
			{
				item.setTitle(R.string.MANGIA_OBJECT_GRAND_HUNTMASTERY_DISCIPLINE);
			}
			
			// Each food label shows the backpack count of its item ID in place of $NUMBER$, so
			// three of item 17 reads as 3.
			final MenuItem m2 = menu.add(0, MANGIA_OBJ_PASTO, 2, getResources().getString(R.string.MANGIA_OBJECT_MEAL).replace("$NUMBER$", String.valueOf(LoneWolfGM.getSpecifiedBpObjectCount(17))));
			final MenuItem m3 = menu.add(0, MANGIA_OBJ_LAUMSPUR, 3, getResources().getString(R.string.MANGIA_OBJECT_LAUMSPUR).replace("$NUMBER$", String.valueOf(LoneWolfGM.getSpecifiedBpObjectCount(18))));
			final MenuItem m4 = menu.add(0, MANGIA_OBJ_LARNUMA, 4, getResources().getString(R.string.MANGIA_OBJECT_LARNUMA).replace("$NUMBER$", String.valueOf(LoneWolfGM.getSpecifiedBpObjectCount(36))));
			// m5, m6 and m7 are added only when the book number is at least 10, 11 or 12 and the
			// count is above zero. Otherwise they stay null, and that null is what later code
			// tests.
			final MenuItem m5 = LoneWolfGM.getPlayingBook() >= 10 && LoneWolfGM.getSpecifiedBpObjectCount(408) > 0 ? menu.add(0, MANGIA_OBJ_LAUMWORT, 5, getResources().getString(R.string.MANGIA_OBJECT_LAUMWORT).replace("$NUMBER$", String.valueOf(LoneWolfGM.getSpecifiedBpObjectCount(408)))) : null;
			// Order 9 sorts the skip entry after every food entry.
			final MenuItem m5bis = menu.add(0, MANGIA_SKIPPA, 9, R.string.MANGIA_OBJECT_SKIP_MEAL);
			final MenuItem m6 = LoneWolfGM.getPlayingBook() >= 11 && LoneWolfGM.getSpecifiedBpObjectCount(456) > 0 ? menu.add(0, MANGIA_OBJ_YOACOR, 6, getResources().getString(R.string.MANGIA_OBJECT_YOACOR).replace("$NUMBER$", String.valueOf(LoneWolfGM.getSpecifiedBpObjectCount(456)))) : null;
			final MenuItem m7 = LoneWolfGM.getPlayingBook() >= 12 && LoneWolfGM.getSpecifiedBpObjectCount(465) > 0 ? menu.add(0, MANGIA_OBJ_GNALLIA, 6, getResources().getString(R.string.MANGIA_OBJECT_GNALLIA).replace("$NUMBER$", String.valueOf(LoneWolfGM.getSpecifiedBpObjectCount(465)))) : null;
			
			m5bis.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

				@Override
				public boolean onMenuItemClick(MenuItem arg0) {
					// This check runs at click time, after the inventory checks below have
					// disabled any food entries the backpack lacks. m5 to m7 exist only when their
					// count is positive, so their presence alone counts as food being on hand.
					if (m2.isEnabled() || m3.isEnabled() || m4.isEnabled() || m5 != null || m6 != null || m7 != null)
					{
						//User has some random stuff in its BP, ask if the section is safe or not before eating				
						new AlertDialog.Builder(Section112.this).setIcon(R.drawable.icon).setTitle(R.string.FAI_UN_PASTO).setMessage(R.string.MANGIA_NO_PASTO_SICURO).setPositiveButton("Yes", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								addPendingNotification(R.string.MANGIA_NO_PASTO_SICURO_SI);
								LoneWolfGM.modifyCurrentEnduranceBy(-3);
								updateStatusLabels();
								
								numPasti++;
								if (numPasti >= 2)
								{
									((Button) findViewById(R.id.btnMangia)).setEnabled(false);
									((Button) findViewById(R.id.btnMangia)).setVisibility(View.GONE);
									((LinearLayout) findViewById(R.id.btnContainer)).setVisibility(View.VISIBLE);
								}
								
							}})
								.setNegativeButton("No", null).show();
					}
					else
					{
						// No food is on hand. Without discipline 104 the missed meal costs 3
						// endurance at once and counts toward the two.
						if (!LoneWolfGM.hasDiscipline(104))
						{
							addPendingNotification(R.string.MANGIA_NO_PASTO);
							LoneWolfGM.modifyCurrentEnduranceBy(-3);
							updateStatusLabels();
							
							numPasti++;
							if (numPasti >= 2)
							{
								((Button) findViewById(R.id.btnMangia)).setEnabled(false);
								((Button) findViewById(R.id.btnMangia)).setVisibility(View.GONE);
								((LinearLayout) findViewById(R.id.btnContainer)).setVisibility(View.VISIBLE);
							}
						}
						else
						{
							// With discipline 104 outside an "X" tag, the penalty still applies,
							// but with its own message. Only at "X" is the player asked whether
							// the section is safe; answering No changes nothing and is not
							// counted.
							if (!isWildlands.equalsIgnoreCase("X"))
							{								
								addPendingNotification(R.string.MANGIA_PASTO_NO_PASTO_WILDLANDS);
								LoneWolfGM.modifyCurrentEnduranceBy(-3);
								updateStatusLabels();
								
								numPasti++;
								if (numPasti >= 2)
								{
									((Button) findViewById(R.id.btnMangia)).setEnabled(false);
									((Button) findViewById(R.id.btnMangia)).setVisibility(View.GONE);
									((LinearLayout) findViewById(R.id.btnContainer)).setVisibility(View.VISIBLE);
								}
							}
							else
							{
								//Ask if the section is safe or not before skipping the meal
								new AlertDialog.Builder(Section112.this).setIcon(R.drawable.icon).setTitle(R.string.FAI_UN_PASTO).setMessage(R.string.MANGIA_NO_PASTO_SICURO).setPositiveButton("Yes", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {

										addPendingNotification(R.string.MANGIA_NO_PASTO_SICURO_SI);
										LoneWolfGM.modifyCurrentEnduranceBy(-3);
										updateStatusLabels();
										
										numPasti++;
										if (numPasti >= 2)
										{
											((Button) findViewById(R.id.btnMangia)).setEnabled(false);
											((Button) findViewById(R.id.btnMangia)).setVisibility(View.GONE);
											((LinearLayout) findViewById(R.id.btnContainer)).setVisibility(View.VISIBLE);
										}
										
									}})
										.setNegativeButton("No", null).show();
							}
						}
					}
					// Returning false lets Android go on to onContextItemSelected. There the skip
					// ID falls to default, so it is not counted a second time.
					return false;
				}});
			
			
			// If stats were rerolled, hunting needs discipline 154 whatever the tag is. Otherwise
			// it needs tag "X": with no reroll and tag "Y", the entry is disabled.
			if (LoneWolfGM.didRerollGmStats())
			{
				
				if (LoneWolfGM.hasDiscipline(154))
				{
					item.setEnabled(true);
				}
				else
				{
					item.setEnabled(false);
				}				
			}
			else
			{
				if (isWildlands.equalsIgnoreCase("X"))
				{
					item.setEnabled(true);
				}
				else
				{
					item.setEnabled(false);
				}
			}
			
			// Each food entry stays visible, with its count, but cannot be chosen when hasBpItem
			// reports the item missing.
			if (!LoneWolfGM.hasBpItem(17))
			{
				m2.setEnabled(false);
			}
			
			if (!LoneWolfGM.hasBpItem(18))
			{
				m3.setEnabled(false);
			}
			
			if (!LoneWolfGM.hasBpItem(36))
			{
				m4.setEnabled(false);
			}
			
			if (m5 != null && !LoneWolfGM.hasBpItem(408))
			{
				m5.setEnabled(false);
			}
			
			if (m6 != null && !LoneWolfGM.hasBpItem(456))
			{
				m6.setEnabled(false);
			}
			
			if (m7 != null && !LoneWolfGM.hasBpItem(465))
			{
				m7.setEnabled(false);
			}
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		Logger.d("B16S112, TRYING TO EAT 2A; DONE: " + numPasti);
		// First pass: consume the chosen food, queue its message and count one meal.
		switch (item.getItemId())
        {
			// Hunting consumes no item; only the message depends on whether stats were rerolled.
			case MANGIA_ARTE_CACCIA:
				//Cibo from hunting discipline
				if (LoneWolfGM.didRerollGmStats())
				{
					addPendingNotification(R.string.MANGIA_PASTO_NON_MANGIA_GM);
				}
				else
				{
					addPendingNotification(R.string.MANGIA_PASTO_NON_MANGIA);
				}
				
				numPasti++;
				break;
			case MANGIA_OBJ_PASTO:
				LoneWolfGM.removeOneBpItem(17);
				addPendingNotification(R.string.MANGIA_PASTO_NORMALE);			
			
				numPasti++;
				break;
			case MANGIA_OBJ_LAUMSPUR:
				LoneWolfGM.removeOneBpItem(18);
				addPendingNotification(R.string.MANGIA_PASTO_LAUMSPUR);
			
				numPasti++;
				break;
			case MANGIA_OBJ_LARNUMA:
				LoneWolfGM.removeOneBpItem(36);
				addPendingNotification(R.string.MANGIA_PASTO_LARNUMA);
			
				numPasti++;
				break;
			case MANGIA_OBJ_LAUMWORT:
				LoneWolfGM.removeOneBpItem(408);
				addPendingNotification(R.string.MANGIA_PASTO_LAUMWORT);
			
				numPasti++;
				break;
			case MANGIA_OBJ_YOACOR:
				LoneWolfGM.removeOneBpItem(456);
				addPendingNotification(R.string.MANGIA_PASTO_YOACOR);
			
				numPasti++;
				break;
			case MANGIA_OBJ_GNALLIA:
				LoneWolfGM.removeOneBpItem(465);
				addPendingNotification(R.string.MANGIA_PASTO_GNALLIA);
			
				numPasti++;
				break;
			default:
		        break;
        }
		Logger.d("B16S112, TRYING TO EAT 2B; DONE: " + numPasti);
		// Second pass: after any eating entry, check whether two meals are done. For example, a
		// meal followed by a hunt brings numPasti from 1 to 2, which hides the button.
		switch (item.getItemId())
        {
			case MANGIA_ARTE_CACCIA:
			case MANGIA_OBJ_PASTO:
			case MANGIA_OBJ_LAUMSPUR:
			case MANGIA_OBJ_LARNUMA:
			case MANGIA_OBJ_LAUMWORT:
			case MANGIA_OBJ_YOACOR:
			case MANGIA_OBJ_GNALLIA:
				if (numPasti >= 2)
				{
					((Button) findViewById(R.id.btnMangia)).setEnabled(false);
					((Button) findViewById(R.id.btnMangia)).setVisibility(View.GONE);
					((LinearLayout) findViewById(R.id.btnContainer)).setVisibility(View.VISIBLE);
				}
				break;
		}

		Logger.d("B16S112, TRYING TO EAT 2C; DONE: " + numPasti);
		
		// Returning true marks the selection as handled, including IDs that matched neither
		// switch.
		return true;
	}
	
}
