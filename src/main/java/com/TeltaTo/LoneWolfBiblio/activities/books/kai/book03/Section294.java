/*
 * Builds a story section whose next-section buttons come from the database and makes the player
 * take two meals before those buttons show. If any enabled next-section button has a nonzero
 * priority, every other choice is disabled. Meals are chosen from a context menu on the eat
 * button: onCreateContextMenu builds the items and their enabled states, the skip item has its own
 * listener, and the other items reach onContextItemSelected. Every meal that is hunted, eaten or
 * skipped raises numPasti. When it reaches 2, the eat button is hidden and the button container is
 * shown.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai.book03;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.NumberedSection;

import java.util.ArrayList;

public class Section294 extends NumberedSection
{
	/**
	 * Holds the last enabled button with a nonzero priority, so if several qualify, the last one
	 * in database order wins.
	 */
	Button			prioritarioAbilitato	= null;
	/**
	 * Counts the meals handled so far on this screen; at 2 the meal requirement is met.
	 */
	int 			numPasti				= 0;	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		selectResLayout = R.layout.b_normal_section;
		super.onCreate(savedInstanceState);
		
		if(mainDB != null) 
		{
			ArrayList<DB_K_NextSection> list = mainDB.extractNextSections(level);
					
			for (final DB_K_NextSection nextSection : list) {
				final LWButton btnNew = new LWButton(this);
				btnNew.setText(nextSection);
				btnNew.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						handleTheClicks(nextSection);
					}
				});
				((LinearLayout)findViewById(R.id.btnContainer)).addView(btnNew);
				choices.add(btnNew);
				// The enabled state is set from the section record before the priority test, so
				// only a button that is already enabled can become the priority one.
				btnNew.setEnabled(nextSection);
				if(nextSection.getPriority() != 0) {
					if(btnNew.isEnabled()) {
						prioritarioAbilitato = btnNew;
					}
				}
			}
		}
		// Example: with three choices where only the second has priority 1 and is enabled, the
		// first and third are disabled and only the second stays usable.
		if(prioritarioAbilitato != null) {
			for (Button btn : choices) {
				if(!btn.equals(prioritarioAbilitato)) {
					btn.setEnabled(false);
				}
			}
		}
	}	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		Logger.i("SECT 294 TRYING TO EAT 1; DONE: " + numPasti);
		
		// The tag marks whether the section counts as wildlands; the value "X" is the only one
		// compared later, for hunting and skipping.
		final String isWildlands = (String) v.getTag(R.id.tipoPasto);
		if (v.getId() == R.id.btnMangia)
		{
			// set menu Title
			menu.setHeaderTitle(R.string.FAI_UN_PASTO);
			
			final MenuItem caccia;
			final MenuItem mealItem;
			final MenuItem laumspurItem;
			final MenuItem larnumaItem;
			
			//add first menu item
			caccia = menu.add(0, MANGIA_ARTE_CACCIA, 1, getResources().getString(R.string.MANGIA_OBJECT_HUNTING_DISCIPLINE));
			//add second menu item
			mealItem = menu.add(0, MANGIA_OBJ_PASTO, 1, getResources().getString(R.string.MANGIA_OBJECT_MEAL).replace("$NUMBER$", String.valueOf(LoneWolfKai.getSpecifiedBpObjectCount(17))));
			//add third menu item
			laumspurItem = menu.add(0, MANGIA_OBJ_LAUMSPUR, 1, getResources().getString(R.string.MANGIA_OBJECT_LAUMSPUR).replace("$NUMBER$", String.valueOf(LoneWolfKai.getSpecifiedBpObjectCount(18))));
			//add fourth menu item
			larnumaItem = menu.add(0, MANGIA_OBJ_LARNUMA, 1, getResources().getString(R.string.MANGIA_OBJECT_LARNUMA).replace("$NUMBER$", String.valueOf(LoneWolfKai.getSpecifiedBpObjectCount(36))));
			
			//add fifth menu item
			menu.add(0, MANGIA_SKIPPA, 1, R.string.MANGIA_OBJECT_SKIP_MEAL).setOnMenuItemClickListener(
				new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					// no food left in the backpack: skipping costs endurance unless hunting in the wildlands
					if(!mealItem.isEnabled() && !laumspurItem.isEnabled() && !larnumaItem.isEnabled()) {
						if(!LoneWolfKai.hasDiscipline(2)) {
							addPendingNotification(R.string.MANGIA_NO_PASTO);
							LoneWolfKai.modifyCurrentEnduranceBy(-3);							
							numPasti++;
							if(numPasti >= 2) { // done eating, disable now
								((Button)(findViewById(R.id.btnMangia))).setEnabled(false);
								((Button)(findViewById(R.id.btnMangia))).setVisibility(View.GONE);
								((LinearLayout)(findViewById(R.id.btnContainer))).setVisibility(View.VISIBLE);
							}
							
							updateStatusLabels();
							// Returning false lets the click fall through to
							// onContextItemSelected, where the skip id matches neither switch, so
							// nothing is counted twice.
							return false;
						} else { 
							if(!isWildlands.equalsIgnoreCase("X")) {
								addPendingNotification(R.string.MANGIA_PASTO_NO_PASTO_WILDLANDS);
								LoneWolfKai.modifyCurrentEnduranceBy(-3);							
								numPasti++;
								if(numPasti >= 2) { // done eating, disable now
									((Button)(findViewById(R.id.btnMangia))).setEnabled(false);
									((Button)(findViewById(R.id.btnMangia))).setVisibility(View.GONE);
									((LinearLayout)(findViewById(R.id.btnContainer))).setVisibility(View.VISIBLE);
								}
								
								updateStatusLabels();
								return false;
							}
						}
					}
					
					// Only "Yes" costs 3 endurance and counts the meal; "No" leaves numPasti and
					// the eat button unchanged.
					new AlertDialog.Builder(Section294.this)
					.setIcon(R.drawable.icon)
					.setTitle(R.string.FAI_UN_PASTO)
					.setMessage(R.string.MANGIA_NO_PASTO_SICURO)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					
							@Override
							public void onClick(DialogInterface dialog, int which) {
							addPendingNotification(R.string.MANGIA_NO_PASTO_SICURO_SI);
							LoneWolfKai.modifyCurrentEnduranceBy(-3);							
							numPasti++;
							if(numPasti >= 2) { // done eating, disable now
								((Button)(findViewById(R.id.btnMangia))).setEnabled(false);
								((Button)(findViewById(R.id.btnMangia))).setVisibility(View.GONE);
								((LinearLayout)(findViewById(R.id.btnContainer))).setVisibility(View.VISIBLE);
							}
							
							updateStatusLabels();
						}
					})
					.setNegativeButton("No",null)
					.show();

					return false;
				}
			});
			
			// Hunting is offered only with discipline 2 in a section tagged "X".
			if(LoneWolfKai.hasDiscipline(2) && isWildlands.equalsIgnoreCase("X")) {
				caccia.setEnabled(true);
			} else {
				caccia.setEnabled(false);
			}
			
			// These enabled flags are what the skip listener reads when it is clicked, to decide
			// whether any food is left.
			if(!LoneWolfKai.hasBpItem(17)) 	{ mealItem.setEnabled(false); 	}
			if(!LoneWolfKai.hasBpItem(18)) 	{ laumspurItem.setEnabled(false); }
			if(!LoneWolfKai.hasBpItem(36)){ larnumaItem.setEnabled(false); }
		}
	}

	// override the onContextItemSelected() event (for the menu)
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		Logger.i("SECT 294 TRYING TO EAT 2; DONE: " + numPasti);
		
		// The first switch consumes the chosen item and picks the message; when numPasti is still
		// 0, the first-of-two-meals text is used.
		switch (item.getItemId()) {
			case MANGIA_ARTE_CACCIA:
				// Hunting counts as a meal but removes nothing from the backpack.
				addPendingNotification(R.string.MANGIA_PASTO_NON_MANGIA);
				numPasti++;
				break;
			case MANGIA_OBJ_PASTO:
				LoneWolfKai.removeOneBpItem(17);
				if(numPasti == 0) {
					addPendingNotification(R.string.MANGIA_PASTO_NORMALE_2_STEP_1);
				} else {
					addPendingNotification(R.string.MANGIA_PASTO_NORMALE);
				}
				numPasti++;
				break;
			case MANGIA_OBJ_LAUMSPUR:
				LoneWolfKai.removeOneBpItem(18);
				if(numPasti == 0) {
					addPendingNotification(R.string.MANGIA_PASTO_LAUMSPUR_2_STEP_1);
				} else {
					addPendingNotification(R.string.MANGIA_PASTO_LAUMSPUR);
				}
				numPasti++;
				break;
			case MANGIA_OBJ_LARNUMA:
				LoneWolfKai.removeOneBpItem(36);
				if(numPasti == 0) {
					addPendingNotification(R.string.MANGIA_PASTO_LARNUMA_2_STEP_1);
				} else {
					addPendingNotification(R.string.MANGIA_PASTO_LARNUMA);
				}
				numPasti++;
				break;
			
			default:
				break;
		}
		
		
		Logger.i("SECT 294 TRYING TO EAT 2.a; DONE: " + numPasti);
		
		// The second switch limits the completion check to the four eating choices, so other ids
		// never hide the eat button.
		switch (item.getItemId()) {
		case MANGIA_ARTE_CACCIA:
		case MANGIA_OBJ_PASTO:
		case MANGIA_OBJ_LAUMSPUR:
		case MANGIA_OBJ_LARNUMA:
			if(numPasti >= 2) { // done eating, disable now
				((Button)(findViewById(R.id.btnMangia))).setEnabled(false);
				((Button)(findViewById(R.id.btnMangia))).setVisibility(View.GONE);
				((LinearLayout)(findViewById(R.id.btnContainer))).setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
	}
		
		// Returning true marks the selection as handled here.
		return true;
	}
}
