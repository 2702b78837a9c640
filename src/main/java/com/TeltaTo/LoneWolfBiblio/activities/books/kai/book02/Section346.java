/*
 * Offers the meal choices for one section as a context menu on the eat button and applies the
 * chosen one to the Kai character state held by LoneWolfKai. onCreateContextMenu builds the items
 * and enables each one from the current disciplines, backpack items and gold.
 * onContextItemSelected applies the effect of a normal choice, while skipping the meal is handled
 * by the skip item's own listener. Every completed choice hides the eat button and reveals
 * btnContainer, so the next-section buttons appear only once the meal has been dealt with.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai.book02;

import android.content.DialogInterface;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.NormalNumberedSection;

public class Section346  extends NormalNumberedSection {

	public static final String 	LIVELLO_RAGGIUNTO		= "LIVELLO_RAGGIUNTO"	;
	/**
	 * Item id for buying food. The other MANGIA_ item ids used below are inherited, and both
	 * switches in onContextItemSelected tell choices apart by id, so this value must not equal any
	 * of them.
	 */
	public static final int		MANGIA_COMPRA_CIBO		= 89	;
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		// Tag set on the eat button; only the value "X", compared without case, lets the hunting
		// discipline count as a meal here.
		final String	isWildlands	=	(String)v.getTag(R.id.tipoPasto)	;
		
		if (v.getId() == R.id.btnMangia) {
			menu.setHeaderTitle(R.string.FAI_UN_PASTO)	;

			// Every item shares group 0 and order 1, so the items appear in the order they are
			// added.
			final MenuItem buyFood				=	menu.add(	0	, MANGIA_COMPRA_CIBO	, 1	, R.string.MANGIA_PASTO_COMPRA_CIBO	)	;
			final MenuItem huntingItem			=	menu.add(	0	, MANGIA_ARTE_CACCIA					, 1	, getResources().getString	(R.string.MANGIA_OBJECT_HUNTING_DISCIPLINE		))	;
			// The label shows how many of backpack item 17 the player carries by replacing
			// $NUMBER$; items 18 and 36 below follow the same pattern.
			final MenuItem mealItem   			=	menu.add(	0	, MANGIA_OBJ_PASTO					, 1	, getResources().getString	(R.string.MANGIA_OBJECT_MEAL			)	.replace("$NUMBER$", String.valueOf(LoneWolfKai.getSpecifiedBpObjectCount(17			)))	)	;
			final MenuItem laumspurItem   		=	menu.add(	0	, MANGIA_OBJ_LAUMSPUR					, 1	, getResources().getString	(R.string.MANGIA_OBJECT_LAUMSPUR		)	.replace("$NUMBER$", String.valueOf(LoneWolfKai.getSpecifiedBpObjectCount(18		)))	)	;
			final MenuItem larnumaItem   		=	menu.add(	0	, MANGIA_OBJ_LARNUMA					, 1	, getResources().getString	(R.string.MANGIA_OBJECT_LARNUMA			)	.replace("$NUMBER$", String.valueOf(LoneWolfKai.getSpecifiedBpObjectCount(36			)))	)	;
														menu.add(	0	, MANGIA_SKIPPA			, 1	, R.string.MANGIA_OBJECT_SKIP_MEAL	)
																		.setOnMenuItemClickListener(
																				new OnMenuItemClickListener() {
																					@Override
																					public boolean onMenuItemClick(
																							MenuItem clickedItem) {
																						// Skipping while a food item is still enabled, and
																						// so still carried, asks for confirmation before the
																						// endurance loss. The enabled flags read here are
																						// the ones set further down in this method, which
																						// has finished by the time the user can click.
																						if (mealItem.isEnabled() || laumspurItem.isEnabled() || larnumaItem.isEnabled()) {
																							
																							new AlertDialog.Builder(Section346.this)
																							.setIcon(R.drawable.icon)
																							.setTitle(R.string.FAI_UN_PASTO)
																							.setMessage(R.string.MANGIA_NO_PASTO_SICURO)
																							.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
																								@Override
																								public void onClick(DialogInterface dialog, int which) {
																									addPendingNotification(R.string.MANGIA_NO_PASTO_SICURO_SI);
																									LoneWolfKai.modifyCurrentEnduranceBy(-3);
																									
																									findViewById(R.id.btnMangia).setEnabled(false);
																									findViewById(R.id.btnMangia).setVisibility(View.GONE);

																									findViewById(R.id.btnContainer).setVisibility(View.VISIBLE);

																									updateStatusLabels();
																								}
																							})
																							.setNegativeButton("No", null)
																							.show();
																							
																						} else {
																							// With nothing to eat, a player without discipline 2
																							// loses 3 endurance at once, so 20 becomes 17, and
																							// the section moves on.
																							if (!LoneWolfKai.hasDiscipline(2)) {
																								addPendingNotification(R.string.MANGIA_NO_PASTO);
																								LoneWolfKai.modifyCurrentEnduranceBy(-3)	;
																								
																								findViewById(R.id.btnMangia).setEnabled(false);
																								findViewById(R.id.btnMangia).setVisibility(View.GONE);

																								findViewById(R.id.btnContainer).setVisibility(View.VISIBLE);
																								
																								updateStatusLabels();
																							} else if (!isWildlands.equalsIgnoreCase("X")) {
																								addPendingNotification(R.string.MANGIA_PASTO_NO_PASTO_WILDLANDS);
																								LoneWolfKai.modifyCurrentEnduranceBy(-3)	;

																								findViewById(R.id.btnMangia).setEnabled(false);
																								findViewById(R.id.btnMangia).setVisibility(View.GONE);

																								findViewById(R.id.btnContainer).setVisibility(View.VISIBLE);

																								updateStatusLabels();
																							} else {																								
																								new AlertDialog.Builder(Section346.this)
																								.setIcon(R.drawable.icon)
																								.setTitle(R.string.FAI_UN_PASTO)
																								.setMessage(R.string.MANGIA_NO_PASTO_SICURO)
																								.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
																									@Override
																									public void onClick(DialogInterface dialog, int which) {
																										addPendingNotification(R.string.MANGIA_NO_PASTO_SICURO_SI);
																										LoneWolfKai.modifyCurrentEnduranceBy(-3);

																										findViewById(R.id.btnMangia).setEnabled(false);
																										findViewById(R.id.btnMangia).setVisibility(View.GONE);

																										findViewById(R.id.btnContainer).setVisibility(View.VISIBLE);
																										
																										updateStatusLabels();
																									}
																								})
																								.setNegativeButton("No", null)
																								.show();
																							}
																						}
																						// Returning false lets the selection continue to
																						// onContextItemSelected, which has no case for the
																						// skip item and only passes it on to super.
																						return false;
																					}
																				});;	

		// Hunting is offered only when discipline 2 is known and the tag is "X".
		if (LoneWolfKai.hasDiscipline(2) && isWildlands.equalsIgnoreCase("X")){
			huntingItem.setEnabled(true)	;
		} else {
			huntingItem.setEnabled(false)	;
		}

		// Each food item stays enabled only while the backpack holds at least one of it.
		if (!LoneWolfKai.hasBpItem(17)){
			mealItem.setEnabled(false)	;
		}
		
		if (!LoneWolfKai.hasBpItem(18)){
			laumspurItem.setEnabled(false)	;
		}
		
		if (!LoneWolfKai.hasBpItem(36)){
			larnumaItem.setEnabled(false)	;
		}
		
		// Buying food costs one gold, so the item is disabled when the player has less than 1.
		if (LoneWolfKai.getGold() < 1){
			buyFood.setEnabled(false)	;
		}

		}
	}// onCreateContextMenu


	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The first switch applies the effect: hunting costs nothing, each food item removes one
		// unit from the backpack, and buying removes one gold.
		switch (item.getItemId()) {
		
		case MANGIA_ARTE_CACCIA:
			addPendingNotification(R.string.MANGIA_PASTO_NON_MANGIA)	;
			break;
			
		case MANGIA_OBJ_PASTO:
			LoneWolfKai.removeOneBpItem(17)	;
			addPendingNotification(R.string.MANGIA_PASTO_NORMALE)	;
			break;

		case MANGIA_OBJ_LAUMSPUR:
			LoneWolfKai.removeOneBpItem(18)	;
			addPendingNotification(R.string.MANGIA_PASTO_LAUMSPUR)	;
			break;

		case MANGIA_OBJ_LARNUMA:
			LoneWolfKai.removeOneBpItem(36)	;
			addPendingNotification(R.string.MANGIA_PASTO_LARNUMA)	;
			break;

		case MANGIA_COMPRA_CIBO:
			LoneWolfKai.addGold(-1);
			addPendingNotification(R.string.MANGIA_PASTO_COMPRA_CIBO_RESULT)	;
			break;
		}// end switch

		// The second switch ends the meal for the five normal choices. The skip item is left out
		// because its own listener hides the button when the loss is applied, and a cancelled
		// confirmation must leave the eat button available.
		switch (item.getItemId()) {
			case MANGIA_COMPRA_CIBO:
			case MANGIA_ARTE_CACCIA:
			case MANGIA_OBJ_PASTO:
			case MANGIA_OBJ_LAUMSPUR:
			case MANGIA_OBJ_LARNUMA:
				findViewById(R.id.btnMangia).setEnabled(false);
				findViewById(R.id.btnMangia).setVisibility(View.GONE);

				findViewById(R.id.btnContainer).setVisibility(View.VISIBLE);
				break;
			}

		return super.onContextItemSelected(item);
	}

}// Section346
