/*
 * Lists every object from the main database as a loot the player can pick up, and lists the
 * current backpack, weapons and special objects so each can be removed. It reuses the looting
 * window. extractLootableObjects builds clickable loot rows from mainDB and sends clicks to the
 * parent's pickup handlers. The pickup overrides here append each accepted loot to theLoots.
 * loadObjects clears and refills the inventory containers from LoneWolfKai, and each confirmed
 * removal calls it again to redraw them, with the gold label refreshed at the end of every call.
 */
package com.TeltaTo.LoneWolfBiblio.activities.debugging;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Loot;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.ClickableTextView;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTxtTextView;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.LootingWindow;

public class AddObjectWindow extends LootingWindow {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void extractLootableObjects() {
		// With no mainDB nothing is read from the database, but the loop below still builds a row
		// for each entry already in theLoots.
		if (mainDB != null) {
			// Every object returned by extractAllObjects is wrapped in a DB_Loot and appended to
			// theLoots, so the rows below cover the whole database.
			for (DB_Object o : mainDB.extractAllObjects()) {
				theLoots.add(new DB_Loot(o));
			}
		}

		for (final DB_Loot theLoot : theLoots) {
			ClickableTextView cbtv = new ClickableTextView(this, true);
			LWTxtTextView.assignStyleToClickableLoot(this, cbtv, true);
			// Rows read as id, dash, name; for example, an object with id 12 named Rope shows as
			// "12 - Rope".
			cbtv.setText(theLoot.getId() + " - " + theLoot.getName());
			cbtv.setGravity(Gravity.CENTER);
			cbtv.setTag(R.id.whichLoot, theLoot);
			// isALoot marks this view as part of the loot list; the inventory rows built in
			// loadObjects set only whichLoot, so the two kinds of row can be told apart from their
			// tags.
			cbtv.setTag(R.id.isALoot, true);
			registerForContextMenu(cbtv);

			((LinearLayout) findViewById(R.id.containerLoots)).addView(cbtv, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			cbtv.setOnClickListener(new Runnable() {
				@Override
				public void run() {
					// Clicking passes the loot to the parent's generic pickup handler, which may
					// in turn reach the typed pickup overrides below.
					handleGenericObjectPickup(theLoot);
				}
			});
		}
	}		

	/**
	 * When the parent accepts the backpack pickup, the same DB_Loot is appended to theLoots; a
	 * false result skips the append and is returned unchanged.
	 */
	@Override
	public boolean handleBackpackObjectPickup(DB_Loot l) {		
		final boolean res = super.handleBackpackObjectPickup(l);
		
		if (res)
			theLoots.add(l);
		
		return res;
	}

	/**
	 * Same pattern as the backpack override: a successful weapon pickup appends the loot to
	 * theLoots, and the parent's result is passed back.
	 */
	@Override
	public boolean handleWeaponObjectPickup(final DB_Loot l) {		
		final boolean res = super.handleWeaponObjectPickup(l);
		
		if (res)
			theLoots.add(l);
		
		return res;
	}

	/**
	 * Same pattern for special objects: only an accepted pickup is appended to theLoots.
	 */
	@Override
	public boolean handleSpecialObjectPickup(final DB_Loot l) {
		final boolean res = super.handleSpecialObjectPickup(l);
		
		if (res)
			theLoots.add(l);
		
		return res;
	}
	
	/**
	 * Rebuilds the three inventory lists from LoneWolfKai and refreshes the gold label; clearing
	 * the containers first keeps repeated calls, one after each confirmed removal, from stacking
	 * duplicate rows.
	 */
	@Override
	public void loadObjects() {
		// Pulisco i contenitori
		((LinearLayout) findViewById(R.id.containerZaino)).removeAllViews();
		((LinearLayout) findViewById(R.id.containerArmi)).removeAllViews();
		((LinearLayout) findViewById(R.id.containerSpeciali)).removeAllViews();

		// The three lists are filled only when mainDB is set; the gold label below is updated
		// either way.
		if (mainDB != null) {
			// Oggetti da zaino
			for (final DB_Object o : LoneWolfKai.getBackpack()) {
				// The backpack object with id 65 gets no row, so it cannot be removed from this
				// screen.
				if (o.getId() != 65) {
					ClickableTextView cbtv = new ClickableTextView(this, true);
					cbtv.setText(o.getName());
					cbtv.setGravity(Gravity.CENTER);
					cbtv.setTag(R.id.whichLoot, o);
					registerForContextMenu(cbtv);

					((LinearLayout) findViewById(R.id.containerZaino))
							.addView(cbtv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT));

					cbtv.setOnClickListener(new Runnable() {
						@Override
						public void run() {
							// Removal happens only after the user confirms with OK; NO just closes
							// the dialog and leaves the inventory as it is.
							new AlertDialog.Builder(AddObjectWindow.this)
									.setIcon(R.drawable.icon)
									.setTitle(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION_TITLE))
									.setMessage(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION))
									.setPositiveButton("OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											// The object goes through the parent's backpack
											// putdown handler before the lists are rebuilt.
											handleBackpackObjectPutdown(o);
											// Ricarico gli oggetti
											loadObjects();
										}
									}).setNegativeButton("NO", null).show();
						}
					});
				}
			}

			// Armi
			for (final DB_Object o : LoneWolfKai.getWeapons()) {
				ClickableTextView cbtv = new ClickableTextView(this, true);
				cbtv.setText(o.getName());
				cbtv.setGravity(Gravity.CENTER);
				cbtv.setTag(R.id.whichLoot, o);
				registerForContextMenu(cbtv);

				((LinearLayout) findViewById(R.id.containerArmi)).addView(cbtv, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

				cbtv.setOnClickListener(new Runnable() {
					@Override
					public void run() {
						// Weapons use the weapon-specific confirmation strings, while backpack and
						// special rows share the object strings.
						new AlertDialog.Builder(AddObjectWindow.this)
								.setIcon(R.drawable.icon)
								.setTitle(getResources().getString(R.string.CONFIRM_WEAPON_ELIMINATION_TITLE))
								.setMessage(getResources().getString(R.string.CONFIRM_WEAPON_ELIMINATION))
								.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										handleWeaponObjectPutdown(o);
										// Ricarico gli oggetti
										loadObjects();
									}
								}).setNegativeButton("NO", null).show();
					}
				});
			}

			// Speciali
			for (final DB_Object o : LoneWolfKai.getSpecialObjects()) {
				ClickableTextView cbtv = new ClickableTextView(this, true);
				cbtv.setText(o.getName());
				cbtv.setGravity(Gravity.CENTER);
				cbtv.setTag(R.id.whichLoot, o);
				registerForContextMenu(cbtv);

				((LinearLayout) findViewById(R.id.containerSpeciali)).addView(cbtv, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

				cbtv.setOnClickListener(new Runnable() {
					@Override
					public void run() {
						new AlertDialog.Builder(AddObjectWindow.this)
								.setIcon(R.drawable.icon)
								.setTitle(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION_TITLE))
								.setMessage(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION))
								.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// Special objects go through the special putdown handler
										// before the redraw.
										handleSpecialObjectPutdown(o);
										// Ricarico gli oggetti
										loadObjects();
									}
								}).setNegativeButton("NO", null).show();
					}
				});
			}
		}

		// Gold
		if (LoneWolfKai.getGold() == 0)
			findViewById(R.id.lblSoldi).setVisibility(View.GONE);
		else
			findViewById(R.id.lblSoldi).setVisibility(View.VISIBLE);
		
		// The other two currency labels are always hidden here; only lblSoldi can show, and only
		// while gold is non-zero.
		findViewById(R.id.lblSoldiLune).setVisibility(View.GONE);
		findViewById(R.id.lblSoldiKika).setVisibility(View.GONE);

		((TextView) findViewById(R.id.lblSoldi)).setText(getResources().getString(R.string.CORONE) + ": " + LoneWolfKai.getGold());
	}
}
