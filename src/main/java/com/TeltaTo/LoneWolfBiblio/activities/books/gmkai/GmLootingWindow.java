/*
 * Runs a looting screen where the player moves items between a pool of available loot and the
 * character's backpack, weapons and special objects held in LoneWolfGM. The loot pool is read from
 * GmDataBase for the current playing level when the activity is created, then kept in memory in
 * theLoots: pickups shrink it and putdowns grow it. Changes go through the handle* methods, which
 * update LoneWolfGM and theLoots, followed by loadObjects, which clears and rebuilds all four item
 * lists and the header labels from that state. Long-press context menus and plain taps on each
 * item view lead to the same handlers. An options menu switches the two panes between side-by-side
 * and stacked layouts and stores the choice.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.GmDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Loot;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.ClickableTextView;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTxtTextView;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;

import java.util.ArrayList;

/**
 * onCreateContextMenu relies on the R.id.whichLoot and R.id.isALoot view tags set in loadObjects
 * to recover the item behind a pressed view.
 */
public class GmLootingWindow extends SimpleActionBarActivity {

	/**
	 * Set in onCreate. When it is null, extractLootableObjects keeps the empty initial list and
	 * loadObjects clears the item containers without refilling them.
	 */
	protected GmDataBase mainDB;
	/**
	 * Loot still available in this window. It starts empty and is replaced by the database query
	 * in onCreate. After that it changes only in memory, through pickups (remove) and putdowns
	 * (add), so redraws from onStart keep those changes.
	 */
	protected ArrayList<DB_Loot> theLoots = new ArrayList<>();

    /**
     * Context-menu item ids; each item also gets its own click listener, so these only need to be
     * distinct.
     */
    private static final int ID_OBJ_DESCRIPTION = Menu.FIRST+16;
    private static final int ID_OBJ_USE = Menu.FIRST+18;
    private static final int ID_OBJ_DELETE = Menu.FIRST+20;
    private static final int ID_OBJ_PICK_UP = Menu.FIRST+22;
    
    /**
     * Options-menu ids, looked up again with findItem in correctLayout and compared in
     * onOptionsItemSelected.
     */
    private static final int SET_LAY_HORIZ = Menu.FIRST+118;
    private static final int SET_LAY_VERT = Menu.FIRST+116;

    /**
     * Captured in onCreateOptionsMenu so correctLayout can show or hide the two layout items; it
     * is null before that call.
     */
    Menu optMenu;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Inherited settings, assigned before super.onCreate so they are already in place while
		// that call runs.
		selectResLayout = R.layout.b_looting_window;
		selectResBackground = R.drawable.looting_window;
		showBookInSubTtl = false;
		super.onCreate(savedInstanceState);

		mainDB = GmDataBase.getInstance(getApplicationContext());
		// The loot query runs once per activity instance here, not in onStart, so coming back to
		// this screen keeps the in-memory pool instead of reloading it.
		extractLootableObjects();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Rebuilds all lists and labels on every start, so inventory changes made in LoneWolfGM
		// while this screen was stopped are shown.
		loadObjects();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Only ClickableTextViews built in loadObjects are registered for context menus, so the
		// cast holds. A non-null isALoot tag means the view is a loot; whichLoot then holds a
		// DB_Loot, and otherwise it holds an owned DB_Object.
		ClickableTextView theTW = (ClickableTextView) v;
		final ClickableTextView finTheTW = theTW;

		String theDescription = null;
		final DB_Loot theLoot;
		final DB_Object theObject;
		
		if (theTW.getTag(R.id.isALoot)!=null) {
			theLoot = (DB_Loot) theTW.getTag(R.id.whichLoot);
			theObject = null;
			theDescription = theLoot.getDescription();
		}
		else {
			theObject = (DB_Object) theTW.getTag(R.id.whichLoot);
			theLoot = null;
			theDescription = theObject.getDescription();
		}

		menu.setHeaderTitle(theTW.getText());

		// Effectively-final copies for the anonymous listeners below; exactly one of theLoot and
		// theObject is non-null.
		final String finTheDescription = theDescription;
		final DB_Object finTheObject = theObject;
		final DB_Loot finTheLoot = theLoot;

		MenuItem menuObjDescription = menu.add(Menu.NONE, ID_OBJ_DESCRIPTION, 1, R.string.OBJ_DESCRIPTION);
		menuObjDescription.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				AlertDialog.Builder dialog = null;

				dialog = new AlertDialog.Builder(GmLootingWindow.this)
						.setIcon(R.drawable.icon)
						.setTitle(finTheTW.getText())
						.setMessage(finTheDescription)
						.setPositiveButton("OK", null);
                // The neutral button mirrors menu entry 3: a loot is picked up directly, while an
                // owned object goes through a confirmed delete.
                if (finTheTW.getTag(R.id.isALoot)!=null)
                	dialog.setNeutralButton(R.string.OBJ_PICK_UP, new DialogInterface.OnClickListener() {
                		@Override
                		public void onClick(DialogInterface dialog, int which) {
                            handleGenericObjectPickup(finTheLoot);
                		}
                	});
                else
                	dialog.setNeutralButton(R.string.OBJ_DELETE, new DialogInterface.OnClickListener() {
                		@Override
                		public void onClick(DialogInterface dialog, int which) {
                			new AlertDialog.Builder(GmLootingWindow.this)
                			.setIcon(R.drawable.icon)
                			.setTitle(finTheTW.getText())
                			.setMessage(R.string.CONFIRM_OBJECT_ELIMINATION)
                			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog2, int which2) {

									// rimette l'oggetto tra i loots (è stato gettato)
									if (finTheObject.getObjectType().is(DB_Object.ObjectType.SPECIAL)) {
										handleSpecialObjectPutdown(finTheObject);
									}
									else if (finTheObject.getObjectType().is(DB_Object.ObjectType.WEAPON)) {
										handleWeaponObjectPutdown(finTheObject);
									}
									else {
										handleBackpackObjectPutdown(finTheObject);
									}

									// Redraw after the putdown, which changed both LoneWolfGM and
									// theLoots.
									loadObjects();
								}})
								.setNegativeButton("NO", null)
								.show();
                		}
                	});
				dialog.show();
				// Returning false lets Android carry on with its default handling of the selected
				// item.
				return false;
			}
		});
		
		if (theTW.getTag(R.id.isALoot)==null) {
			// Use is offered only for owned objects whose isUsable is true. Order 2 places it
			// between the description and the pick up/delete entry.
			if (theObject.isUsable()) {
				MenuItem menuObjUse = menu.add(Menu.NONE, ID_OBJ_USE, 2, R.string.OBJ_USE);
				menuObjUse.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						new AlertDialog.Builder(GmLootingWindow.this)
								.setIcon(R.drawable.icon)
								.setTitle(finTheTW.getText())
								.setMessage(R.string.CONFIRM_OBJECT_USE)
								.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog2, int which2) {
										// Removes the object from the backpack and applies its
										// effect; loadObjects then shows both results.
										handleBackpackObjectUse(finTheObject);
										loadObjects();
									}})
								.setNegativeButton("NO", null)
								.show();
	                	return false;
					}
				});
			}
		}

		// Order-3 entry: loots get an immediate pick up with no confirmation, and owned objects
		// get a confirmed delete.
		if (theTW.getTag(R.id.isALoot)!=null) {
			MenuItem menuObjPickUp = menu.add(Menu.NONE, ID_OBJ_PICK_UP, 3, R.string.OBJ_PICK_UP);
			menuObjPickUp.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					handleGenericObjectPickup(finTheLoot);
					return false;
				}
			});
		}
		else {
			// Repeats the neutral-button flow of the description dialog: confirm, put down by
			// object type, then redraw.
			MenuItem menuObjPutDown = menu.add(Menu.NONE, ID_OBJ_DELETE, 3, R.string.OBJ_DELETE);
			menuObjPutDown.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					new AlertDialog.Builder(GmLootingWindow.this)
					.setIcon(R.drawable.icon)
					.setTitle(finTheTW.getText())
					.setMessage(R.string.CONFIRM_OBJECT_ELIMINATION)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog2, int which2) {
							if (finTheObject.getObjectType().is(DB_Object.ObjectType.SPECIAL)) {
								handleSpecialObjectPutdown(finTheObject);
							}
							else if (finTheObject.getObjectType().is(DB_Object.ObjectType.WEAPON)) {
								handleWeaponObjectPutdown(finTheObject);
							}
							else {
								handleBackpackObjectPutdown(finTheObject);
							}

							loadObjects();
						}})
					.setNegativeButton("NO", null)
					.show();
                		return false;
					}
				});
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	/**
	 * Currency loots (ids 6, 403 and 406) are added by quantity. What the add call could not
	 * absorb comes back as a new currency loot of that amount, and the original loot is removed.
	 * For example, a loot of 20 where the add returns 5 leaves one loot of 5 in the list. Other
	 * loots are dispatched by object type, and for special objects and weapons the lists are
	 * redrawn only when the pickup succeeded.
	 */
	public void handleGenericObjectPickup(DB_Loot theLoot) {
		// Per le valute viene ritornata la quantità che non è stato possibile aggiungere
		if (theLoot.getId()==6) {
			int goldLeftOver = LoneWolfGM.addGold(theLoot.getQuantity());
            // Ce ne sono rimasti dell'altro?
            if (goldLeftOver > 0) {
            	addPendingNotification(R.string.TROPPI_SOLDI);
            	// Lo aggiunge alla lista degli oggetti (lo rimpiazza cioè con un quantitativo minore di oro)
            	theLoots.add(DB_Loot.createCurrency(6, "Gold", goldLeftOver));
            }
            // The leftover loot is added before the original is removed, so the unclaimed amount
            // stays in the pool.
            theLoots.remove(theLoot);
            loadObjects();
        }
		else if (theLoot.getId()==403) {
			int luneLeftOver = LoneWolfGM.addLune(theLoot.getQuantity());
			// Ce ne sono rimasti dell'altro?
			if (luneLeftOver>0) {
				addPendingNotification(R.string.TROPPI_SOLDI);
				// Lo aggiunge alla lista degli oggetti (lo rimpiazza cioè con un quantitativo minore di lune)
				theLoots.add(DB_Loot.createCurrency(403, "Lune", luneLeftOver));
			}
			theLoots.remove(theLoot);
			loadObjects();
		}
		else if (theLoot.getId()==406) {
			int kikaLeftOver = LoneWolfGM.addKika(theLoot.getQuantity());
			// Ce ne sono rimasti dell'altro?
			if (kikaLeftOver>0) {
				addPendingNotification(R.string.TROPPI_SOLDI);
				// Lo aggiunge alla lista degli oggetti (lo rimpiazza cioè con un quantitativo minore di kika)
				theLoots.add(DB_Loot.createCurrency(406, "Kika", kikaLeftOver));
			}
			theLoots.remove(theLoot);
			loadObjects();
		}
		else if (theLoot.getObjectType().is(DB_Object.ObjectType.SPECIAL)) {
			// handleSpecialObjectPickup removes the loot itself on success. A false return leaves
			// theLoots untouched and only queues a notification.
			if (handleSpecialObjectPickup(theLoot)) {
				loadObjects();
			}
		}
		else if (theLoot.getObjectType().is(DB_Object.ObjectType.WEAPON)) {
			if (handleWeaponObjectPickup(theLoot)) {
				loadObjects();
			}
		}
		else
		{
			if (handleBackpackObjectPickup(theLoot)) {
				loadObjects();
			}
		}
	}
	
	/**
	 * Maps addBpItem's result codes to list changes and notifications. Both OK codes remove the
	 * loot and redraw, and ADD_OBJECT_BACKPACK_RETURN_OK also announces BACKPACK_ADDED. Each
	 * failure code queues its own message, and any other code returns false with no message.
	 */
	public boolean handleBackpackObjectPickup(DB_Loot theLoot) {
		int addBpItemRet = LoneWolfGM.addBpItem(theLoot.getId());
		if ((addBpItemRet==LoneWolfKai.ADD_OBJECT_RETURN_OK)||(addBpItemRet==LoneWolfKai.ADD_OBJECT_BACKPACK_RETURN_OK)) {
			theLoots.remove(theLoot);
			if (addBpItemRet==LoneWolfKai.ADD_OBJECT_BACKPACK_RETURN_OK)
				addPendingNotification(R.string.BACKPACK_ADDED);
			// Redraws here as well; handleGenericObjectPickup redraws again after a true return.
			loadObjects();
			return true;
		}
		else if (addBpItemRet==LoneWolfKai.ADD_OBJECT_RETURN_NO_SPACE) {
			addPendingNotification(R.string.TOO_MUCH_OBJECTS);
            return false;
		}
		else if (addBpItemRet==LoneWolfKai.ADD_OBJECT_RETURN_NO_BACKPACK) {
			addPendingNotification(R.string.NO_BACKPACK_TO_STORE_ITEMS);
            return false;
		}
		else if (addBpItemRet==LoneWolfKai.ADD_OBJECT_RETURN_ALREADY_HAS_BACKPACK) {
			addPendingNotification(R.string.ALREADY_POSSESSES_BACKPACK);
			return false;
		}
		return false;
	}

	/**
	 * A false result from addWeapon is always reported as TOO_MUCH_WEAPONS, and the loot stays in
	 * the pool.
	 */
	public boolean handleWeaponObjectPickup(DB_Loot theLoot) {
		if (LoneWolfGM.addWeapon(theLoot.getId())) {
			theLoots.remove(theLoot);
			return true;
		}
		else {
			addPendingNotification(R.string.TOO_MUCH_WEAPONS);
			return false;
		}
	}

	/**
	 * Each known refusal code gets its own message. NO_SPACE for ids 216 or 228 is reported as
	 * A_QUIVER_IS_NEEDED. NO_SPACE for other ids, and any unlisted code, fall through to
	 * TOO_MUCH_SPECIAL_OBJECTS.
	 */
	public boolean handleSpecialObjectPickup(DB_Loot selectedObj) {
		int addSoRet = LoneWolfGM.addSpecialObject(selectedObj.getId());
		if (addSoRet==LoneWolfKai.ADD_OBJECT_RETURN_OK) {
			theLoots.remove(selectedObj);
			return true;
		}
		else if (addSoRet==LoneWolfKai.ADD_OBJECT_RETURN_ALREADY_HAS_OBJECT) {
			addPendingNotification(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT);
			return false;
		}
		else if (addSoRet==LoneWolfKai.ADD_OBJECT_RETURN_ALREADY_OCCUPIED_SLOT) {
			addPendingNotification(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT);
			return false;
		}
		else if (addSoRet==LoneWolfKai.ADD_OBJECT_RETURN_QUIVER_IS_NEEDED) {
			addPendingNotification(R.string.A_QUIVER_IS_NEEDED);
			return false;
		}
		else if (addSoRet==LoneWolfKai.ADD_OBJECT_RETURN_NO_SPACE) {
			if ((selectedObj.getId()==216)||(selectedObj.getId()==228)) {
				addPendingNotification(R.string.A_QUIVER_IS_NEEDED);
				return false;
			}
		}
		addPendingNotification(R.string.TOO_MUCH_SPECIAL_OBJECTS);
		return false;
	}
	
	/**
	 * Removes the item by its inventory position, then wraps it in a new DB_Loot so it appears in
	 * the pool and can be picked up again in this window.
	 */
	public void handleBackpackObjectPutdown(DB_Object clickedObject) {
		LoneWolfGM.removeBpItemAt(clickedObject.getInventoryPosition());
		theLoots.add(new DB_Loot(clickedObject));
	}

	public void handleWeaponObjectPutdown(DB_Object selectedObj) {
		LoneWolfGM.removeWeaponAt(selectedObj.getInventoryPosition());
		theLoots.add(new DB_Loot(selectedObj));
	}
	
    /**
     * Objects whose isDeletable is false only trigger CANNOT_DISCARD_OBJECT and stay in the
     * inventory.
     */
    public void handleSpecialObjectPutdown(DB_Object clickedObject) {
        if (!clickedObject.isDeletable()) {
            addPendingNotification(R.string.CANNOT_DISCARD_OBJECT);
        }
        else {
			if (clickedObject.getId() == 222) {
				// si determina il numero di frecce che si possiedono che esulano dalle faretre
				int numArrowsOver = LoneWolfGM.getNumArrows()-(LoneWolfGM.getSpecifiedSpObjCount(222)-1)*6;
				for (int ca=0;ca<numArrowsOver;ca++) {
					LoneWolfGM.decrementNumArrows();
					theLoots.add(DB_Loot.createArrow());
				}
			}
			// The arrow adjustment runs first, so getSpecifiedSpObjCount still counts the object
			// being dropped when the surplus is computed.
			LoneWolfGM.removeSpecialObjectAt(clickedObject.getInventoryPosition());
			theLoots.add(new DB_Loot(clickedObject));
        }
    }
	
	/**
	 * The object leaves the backpack before use is called, so its effect is applied to a backpack
	 * that no longer contains it.
	 */
	public void handleBackpackObjectUse(DB_Object theObject) {
		// Rimuove l'oggetto dallo zaino
		LoneWolfGM.removeBpItemAt(theObject.getInventoryPosition());

		// Determina gli effetti dell'uso di un oggetto dallo zaino
		theObject.use(this);
	}

	/**
	 * Replaces theLoots with the database's loot for the current playing level. Without a database
	 * the existing list is kept.
	 */
	public void extractLootableObjects() {
		if (mainDB!=null)
			theLoots = mainDB.extractLoots(LoneWolfGM.getPlayingLevel());
	}

	/**
	 * The single redraw point. It refreshes the three section headers and re-binds their toggle
	 * listeners. It then clears the four item containers and refills them from LoneWolfGM and
	 * theLoots, and finally updates the three currency labels. Each header text has an open and a
	 * closed variant, chosen by whether its container is currently visible.
	 */
	public void loadObjects() {
		// Capacities shown as the second number in the headers: backpack weight out of 10, weapon
		// count out of 2.
		Integer weightCapacity = 10, weaponCapacity = 2;

		if (findViewById(R.id.containerZaino).getVisibility()==View.VISIBLE) {
			((TextView)findViewById(R.id.lblZaino)).setText(getString(R.string.ZAINO_WITH_NUMBERS, LoneWolfGM.getBpWeight(), weightCapacity));
		}
		else {
			((TextView)findViewById(R.id.lblZaino)).setText(getString(R.string.ZAINO_CLOSED_WITH_NUMBERS, LoneWolfGM.getBpWeight(), weightCapacity));
		}

		if (findViewById(R.id.containerArmi).getVisibility()==View.VISIBLE) {
			((TextView)findViewById(R.id.lblArmi)).setText(getString(R.string.ARMI_WITH_NUMBERS, LoneWolfGM.getWeaponsCount(), weaponCapacity));
		}
		else {
			((TextView)findViewById(R.id.lblArmi)).setText(getString(R.string.ARMI_CLOSED_WITH_NUMBERS, LoneWolfGM.getWeaponsCount(), weaponCapacity));
		}
		
		if (findViewById(R.id.containerSpeciali).getVisibility()==View.VISIBLE) {
			((TextView)findViewById(R.id.lblSpeciali)).setText(getString(R.string.SPECIALS_WITH_UNLIMITED_NUMBERS, LoneWolfGM.getSpecialObjectsCount()));
		}
		else {
			((TextView)findViewById(R.id.lblSpeciali)).setText(getString(R.string.SPECIALS_CLOSED_SHORT_WITH_UNLIMITED_NUMBERS, LoneWolfGM.getSpecialObjectsCount()));
		}
		if (findViewById(R.id.containerSpeciali).getVisibility()==View.VISIBLE) {
			((TextView)findViewById(R.id.lblSpeciali)).setText(getString(R.string.SPECIALS_WITH_NUMBERS, LoneWolfGM.getSpecialObjectsWeight(), 12));
		}
		else {
			((TextView)findViewById(R.id.lblSpeciali)).setText(getString(R.string.SPECIALS_CLOSED_SHORT_WITH_NUMBERS, LoneWolfGM.getSpecialObjectsWeight(), 12));
		}

		// Tapping a header toggles its container between GONE and VISIBLE, swaps to the matching
		// open or closed text, and greys the header while closed. setOnClickListener keeps only
		// one listener, so rebinding on every redraw replaces the old one rather than stacking it.
		findViewById(R.id.lblZaino).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (findViewById(R.id.containerZaino).getVisibility() == View.GONE) {
					findViewById(R.id.containerZaino).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.lblZaino)).setText(getString(R.string.ZAINO_WITH_NUMBERS, LoneWolfGM.getBpWeight(), 10));
					findViewById(R.id.lblZaino).setBackgroundColor(Color.TRANSPARENT);
				} else {
					findViewById(R.id.containerZaino).setVisibility(View.GONE);
					((TextView) findViewById(R.id.lblZaino)).setText(getString(R.string.ZAINO_CLOSED_WITH_NUMBERS, LoneWolfGM.getBpWeight(), 10));
					findViewById(R.id.lblZaino).setBackgroundColor(Color.parseColor("#55CCCCCC"));
				}
			}
		});

		findViewById(R.id.lblArmi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (findViewById(R.id.containerArmi).getVisibility() == View.GONE) {
					findViewById(R.id.containerArmi).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.lblArmi)).setText(getString(R.string.ARMI_WITH_NUMBERS, LoneWolfGM.getWeaponsCount(), 2));
					findViewById(R.id.lblArmi).setBackgroundColor(Color.TRANSPARENT);
				} else {
					findViewById(R.id.containerArmi).setVisibility(View.GONE);
					((TextView) findViewById(R.id.lblArmi)).setText(getString(R.string.ARMI_CLOSED_WITH_NUMBERS, LoneWolfGM.getWeaponsCount(), 2));
					findViewById(R.id.lblArmi).setBackgroundColor(Color.parseColor("#55CCCCCC"));
				}
			}
		});

		findViewById(R.id.lblSpeciali).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (findViewById(R.id.containerSpeciali).getVisibility() == View.GONE) {
					findViewById(R.id.containerSpeciali).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.lblSpeciali)).setText(getString(R.string.SPECIALS_WITH_NUMBERS, LoneWolfGM.getSpecialObjectsWeight(), 12));
					findViewById(R.id.lblSpeciali).setBackgroundColor(Color.TRANSPARENT);
				} else {
					findViewById(R.id.containerSpeciali).setVisibility(View.GONE);
					((TextView) findViewById(R.id.lblSpeciali)).setText(getString(R.string.SPECIALS_CLOSED_SHORT_WITH_NUMBERS, LoneWolfGM.getSpecialObjectsWeight(), 12));
					findViewById(R.id.lblSpeciali).setBackgroundColor(Color.parseColor("#55CCCCCC"));
				}
			}
		});

		((LinearLayout)findViewById(R.id.containerZaino)).removeAllViews();
		((LinearLayout)findViewById(R.id.containerArmi)).removeAllViews();
		((LinearLayout)findViewById(R.id.containerSpeciali)).removeAllViews();
		((LinearLayout)findViewById(R.id.containerLoots)).removeAllViews();
		// The containers are emptied above even without a database, but they are refilled only
		// when mainDB exists.
		if (mainDB!=null) {
			// Backpack entries: a tap asks for confirmation and then puts the item down. The
			// whichLoot tag carries the DB_Object for onCreateContextMenu, and the absent isALoot
			// tag marks it as owned.
			for (final DB_Object bpObject:LoneWolfGM.getBackpack()) {
				// l'oggetto 65 non viene mostrato
				if (bpObject.getId()==65)
					continue;
				final ClickableTextView tw = new ClickableTextView(this, true);
				tw.setText(bpObject.getName());
				tw.setGravity(17); 	// CENTER PH
				tw.setTag(R.id.whichLoot, bpObject);
				registerForContextMenu(tw);
				((LinearLayout)findViewById(R.id.containerZaino)).addView(tw, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				tw.setOnClickListener(new Runnable() {
					@Override
					public void run() {
	                	new AlertDialog.Builder(tw.getContext())
	                			.setIcon(R.drawable.icon)
	                			.setTitle(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION_TITLE))
	                			.setMessage(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION))
	                			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                				public void onClick(DialogInterface dialog, int which) {
	                					handleBackpackObjectPutdown(bpObject);
	                					loadObjects();
								}})
						.setNegativeButton("NO", null)
						.show();
					}
				});
			}
			// Weapon entries work like backpack entries but use the weapon confirmation texts and
			// the weapon putdown.
			for (final DB_Object wpObject:LoneWolfGM.getWeapons()) {
				final ClickableTextView tw = new ClickableTextView(this, true);
				tw.setText(wpObject.getName());
				tw.setGravity(17); 	// CENTER PH
				tw.setTag(R.id.whichLoot, wpObject);
				registerForContextMenu(tw);
				((LinearLayout)findViewById(R.id.containerArmi)).addView(tw, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				tw.setOnClickListener(new Runnable() {
					@Override
					public void run() {
	                	new AlertDialog.Builder(tw.getContext())
	                			.setIcon(R.drawable.icon)
	                			.setTitle(getResources().getString(R.string.CONFIRM_WEAPON_ELIMINATION_TITLE))
	                			.setMessage(getResources().getString(R.string.CONFIRM_WEAPON_ELIMINATION))
	                			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                				public void onClick(DialogInterface dialog, int which) {
	                					handleWeaponObjectPutdown(wpObject);
	                					loadObjects();
								}})
						.setNegativeButton("NO", null)
						.show();
					}
				});
			}
			// Arrows are shared out over the 222 objects in list order, up to 6 each. With 10
			// arrows and two such objects, the first shows (6 / 6) and the second (4 / 6); a third
			// would show (0 / 6).
			int lastNumArrows = LoneWolfGM.getNumArrows();
			for (final DB_Object spObject:LoneWolfGM.getSpecialObjects()) {
				final ClickableTextView tw = new ClickableTextView(this, true);
				if (spObject.getId()==222) {
					// assegna al massimo 6 frecce a ciascuna faretra
					int arrowsLoaded = Math.min(lastNumArrows, 6);
					tw.setText(spObject.getName()+" ("+arrowsLoaded+" / 6)");
					lastNumArrows = Math.max(0, lastNumArrows-6);
				}
				else if (spObject.getId()==264) {
					// Object 264 shows the getNumFireseeds count from LoneWolfGM next to its name.
					tw.setText(spObject.getName()+" ("+LoneWolfGM.getNumFireseeds()+")");
				}
				else
					tw.setText(spObject.getName());
				tw.setGravity(17); 	// CENTER PH
				tw.setTag(R.id.whichLoot, spObject);
				registerForContextMenu(tw);
				((LinearLayout)findViewById(R.id.containerSpeciali)).addView(tw, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				tw.setOnClickListener(new Runnable() {
					@Override
					public void run() {
						new AlertDialog.Builder(tw.getContext())
								.setIcon(R.drawable.icon)
								.setTitle(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION_TITLE))
								.setMessage(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION))
								.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										handleSpecialObjectPutdown(spObject);
										loadObjects();
									}})
								.setNegativeButton("NO", null)
								.show();
					}
				});
			}

			// Loot entries get the loot style and an isALoot tag, which makes onCreateContextMenu
			// treat their whichLoot tag as a DB_Loot. A tap picks the loot up at once, without
			// confirmation.
			for (final DB_Loot theLoot:theLoots) {
	            ClickableTextView view = new ClickableTextView(this, true);
	            LWTxtTextView.assignStyleToClickableLoot(this, view, true);
	            view.setText(theLoot.getName());
	            view.setGravity(17); 	// CENTER PH
	            view.setTag(R.id.whichLoot, theLoot);
	            view.setTag(R.id.isALoot, true);
	            registerForContextMenu(view);
	            ((LinearLayout)findViewById(R.id.containerLoots)).addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

	            view.setOnClickListener(new Runnable() {
	                @Override
	                public void run() {
	                    GmLootingWindow.this.handleGenericObjectPickup(theLoot);
	                }
	            });
			}
		}
		    
		// Each currency label is hidden while its amount is 0; the label texts are set either way.
		if (LoneWolfGM.getGold()==0)
			findViewById(R.id.lblSoldi).setVisibility(View.GONE);
		else
			findViewById(R.id.lblSoldi).setVisibility(View.VISIBLE);
		if (LoneWolfGM.getLune()==0)
			findViewById(R.id.lblSoldiLune).setVisibility(View.GONE);
		else
			findViewById(R.id.lblSoldiLune).setVisibility(View.VISIBLE);
		if (LoneWolfGM.getKika()==0)
			findViewById(R.id.lblSoldiKika).setVisibility(View.GONE);
		else
			findViewById(R.id.lblSoldiKika).setVisibility(View.VISIBLE);

		((TextView)findViewById(R.id.lblSoldi)).setText(getString(R.string.CORONE_WITH_NUMBERS, LoneWolfGM.getGold()));
		((TextView)findViewById(R.id.lblSoldiLune)).setText(getString(R.string.LUNE_WITH_NUMBERS, LoneWolfGM.getLune()));
		((TextView)findViewById(R.id.lblSoldiKika)).setText(getString(R.string.KIKA_WITH_NUMBERS, LoneWolfGM.getKika()));
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		optMenu = menu;

		MenuItem horSeltItm = optMenu.add(Menu.NONE, SET_LAY_HORIZ, Menu.NONE, getResources().getString(R.string.LAY_HORIZ));
		MenuItem vertSeltItm = optMenu.add(Menu.NONE, SET_LAY_VERT, Menu.NONE, getResources().getString(R.string.LAY_VERT));
		
		horSeltItm.setIcon(R.drawable.lwab_icon_lay_horiz);
		vertSeltItm.setIcon(R.drawable.lwab_icon_lay_vert);

        horSeltItm.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        vertSeltItm.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		if (LoneWolf.getPreferredLootingOrientation()==0)
			correctLayout(false);
		else
			correctLayout(true);

		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// correctLayout dereferences optMenu, so layout changes are applied only once optMenu has
		// been captured.
		if(optMenu != null) {

			if (item.getItemId()==SET_LAY_VERT)
				correctLayout(false);
			if (item.getItemId()==SET_LAY_HORIZ)
				correctLayout(true);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Switches the sub-parent layout's orientation and stores 1 for horizontal or 0 for vertical
	 * as the preference. It shows only the menu item for the other layout. The separator becomes a
	 * 1-pixel line across the split: full height with 50-pixel side margins when horizontal, or
	 * full width with 50-pixel top and bottom margins when vertical.
	 */
	private void correctLayout(boolean horiz) {
		LinearLayout.LayoutParams separatorLayParams = (LinearLayout.LayoutParams) findViewById(R.id.separator).getLayoutParams();
		if (horiz) {
			LoneWolf.setPreferredLootingOrientation(1);
			optMenu.findItem(SET_LAY_HORIZ).setVisible(false);
			optMenu.findItem(SET_LAY_VERT).setVisible(true);
			((LinearLayout)findViewById(R.id.theSubParentLay)).setOrientation(LinearLayout.HORIZONTAL);
			separatorLayParams.width = 1;
			separatorLayParams.height = LayoutParams.MATCH_PARENT;
			separatorLayParams.leftMargin		= 50;
			separatorLayParams.rightMargin	= 50;
			separatorLayParams.topMargin 		= 0;
			separatorLayParams.bottomMargin 	= 0;
		}
		else {
			LoneWolf.setPreferredLootingOrientation(0);
			optMenu.findItem(SET_LAY_HORIZ).setVisible(true);
			optMenu.findItem(SET_LAY_VERT).setVisible(false);
			((LinearLayout)findViewById(R.id.theSubParentLay)).setOrientation(LinearLayout.VERTICAL);
			separatorLayParams.width = LayoutParams.MATCH_PARENT;
			separatorLayParams.height = 1;
			separatorLayParams.leftMargin		= 0;
			separatorLayParams.rightMargin	= 0;
			separatorLayParams.topMargin 		= 50;
			separatorLayParams.bottomMargin 	= 50;
		}
		// Reassigning the params makes the view take the changed size and margins into a new
		// layout pass.
		findViewById(R.id.separator).setLayoutParams(separatorLayParams);
	}
}
