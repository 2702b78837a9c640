/*
 * Runs a looting screen where the player moves items between the inventory kept in the static
 * LoneWolfMK state and a list of loot that MkDataBase returns for the current level. onCreate
 * fills the loot list, and onStart draws it with loadObjects, which rebuilds all four containers
 * from scratch each time. Taps and context menus on the generated views go through the handle*
 * methods, which branch on currency id or object type and change both LoneWolfMK and the shared
 * theLoots list. Every pickup, discard or use is followed by another loadObjects so the screen
 * matches the new state. The options menu switches between a horizontal and a vertical arrangement
 * and saves the choice.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.MkDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Loot;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.ClickableTextView;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTxtTextView;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;

import java.util.ArrayList;

public class MkLootingWindow extends SimpleActionBarActivity {

	protected MkDataBase mainDB;
	/**
	 * Loot currently on offer: replaced by extractLootableObjects, shrunk by pickups, grown by
	 * discards, and drawn in list order by loadObjects. The initializer leaves an empty list when
	 * mainDB is null.
	 */
	protected ArrayList<DB_Loot> theLoots = new ArrayList<>();
	Menu optMenu;

	/**
	 * Pickup cap compared against choicesMade. In the shown code it only decides the style flag of
	 * loot views in loadObjects, not whether a pickup is allowed.
	 */
	private int maxLoots = 0;
	/**
	 * Counts successful backpack, weapon and special pickups in this window; currency pickups and
	 * discards never change it.
	 */
	private int choicesMade = 0;
	
	/**
	 * Item ids for the per-object context menu; the order argument given to menu.add puts
	 * Description first and Delete or Pick up last.
	 */
	private final static int ID_OBJ_DESCRIPTION = 17;
	private final static int ID_OBJ_USE = 19;
	private final static int ID_OBJ_DELETE = 21;
	private final static int ID_OBJ_PICK_UP = 23;
	
	/**
	 * Options menu ids for the two layout toggles; correctLayout keeps only the one that switches
	 * away from the current layout visible.
	 */
	private final static int SET_LAY_HORIZ = 119;
	private final static int SET_LAY_VERT = 117;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// These fields are set before super.onCreate so that any use of them during the
		// superclass's onCreate sees these values.
		selectResLayout = R.layout.b_looting_window;
		selectResBackground = R.drawable.looting_window;
		showBookInSubTtl = false;
		super.onCreate(savedInstanceState);
		
		mainDB = MkDataBase.getInstance(getApplicationContext());
		choicesMade = 0;
		
		// Effectively unlimited by default; only book 9 at level 5 caps it, so there the loot
		// style flag turns false after the second item pickup (choicesMade 2 < 2 is false).
		maxLoots = 9999;
		if(LoneWolfMK.getPlayingBook() == 9 && LoneWolfMK.getPlayingLevel() == 5){
			maxLoots = 2;
		}
		
		// Must run after mainDB is assigned, otherwise the null check leaves theLoots empty;
		// drawing waits for onStart.
		extractLootableObjects();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Rendering here rather than in onCreate rebuilds the views every time the activity
		// becomes visible again, after theLoots is already filled.
		loadObjects();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo){
		// theLoot is null when the clicked view is not a loot, theObject is null when it is
		final ClickableTextView theTW = ((ClickableTextView)v);
		
		final String theDescription;
		final DB_Loot theLoot;
		final DB_Object theObject;
		
		// Only loot views carry the isALoot tag, so a missing tag means the whichLoot tag holds an
		// inventory DB_Object instead of a DB_Loot.
		if(theTW.getTag(R.id.isALoot) == null){
			theLoot = null;
			theObject = ((DB_Object)theTW.getTag(R.id.whichLoot));
			theDescription = theObject.getDescription();
		} else {
			theLoot = ((DB_Loot)theTW.getTag(R.id.whichLoot));
			theObject = null;
			theDescription = theLoot.getDescription();
		}
		
    	menu.setHeaderTitle(theTW.getText());
    	menu.add(0, ID_OBJ_DESCRIPTION, 1, R.string.OBJ_DESCRIPTION).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				AlertDialog.Builder builder = new AlertDialog.Builder(MkLootingWindow.this)
	    		.setIcon(R.drawable.icon)
	    		.setMessage(theDescription)
	    		.setTitle(theTW.getText())
	    		.setPositiveButton("OK", null);
				
				// The description dialog gets a different neutral button per view kind: inventory
				// objects get Delete behind a second confirmation, while loot gets Pick up with no
				// confirmation.
				if(theTW.getTag(R.id.isALoot) == null){
			    	builder.setNeutralButton(R.string.OBJ_DELETE, new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog, int which) {
							new AlertDialog.Builder(MkLootingWindow.this)
			    			.setIcon(R.drawable.icon)
			    			.setTitle(theTW.getText())
			    			.setMessage(R.string.CONFIRM_OBJECT_ELIMINATION)
			    			.setPositiveButton("OK", new DialogInterface.OnClickListener(){

								@Override
								public void onClick(DialogInterface confirmDialog, int confirmWhich) {
									// SPECIAL is tested first, then WEAPON; every other type is
									// treated as a backpack item, so the putdown removes it from
									// the backpack by inventory position.
									if(theObject.getObjectType().is(DB_Object.ObjectType.SPECIAL)){
										handleSpecialObjectPutdown(theObject);
									} else {
										if(theObject.getObjectType().is(DB_Object.ObjectType.WEAPON)){
											handleWeaponObjectPutdown(theObject);
										} else {
											handleBackpackObjectPutdown(theObject);
										}
									}
					    	    	// The putdown methods do not redraw, so the screen is
					    	    	// refreshed here after the inventory and theLoots change.
					    	    	loadObjects();
								}
			    				
			    			})
			    			.setNegativeButton("NO", null)
			    			.show();
						}
			    			
			    	});
				} else {
		    	builder.setNeutralButton(R.string.OBJ_PICK_UP, new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						handleGenericObjectPickup(theLoot);
					}
		    			
		    	});
				}
		    	
	    		builder.show();
	    		// Returning false leaves the click unconsumed, so the menu's default item handling
	    		// still runs afterwards.
	    		return false;
			}
		});
    	
		if(theTW.getTag(R.id.isALoot) == null){
        	// Use is offered only for usable inventory objects and is never added for loot.
        	if(theObject.isUsable()){
        		menu.add(0, ID_OBJ_USE, 2, R.string.OBJ_USE).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			
					@Override
					public boolean onMenuItemClick(MenuItem item) {
		    			new AlertDialog.Builder(MkLootingWindow.this)
		    			.setIcon(R.drawable.icon)
		    			.setTitle(theTW.getText())
		    			.setMessage(R.string.CONFIRM_OBJECT_USE)
		    			.setPositiveButton("OK", new DialogInterface.OnClickListener(){

    						@Override
    						public void onClick(DialogInterface dialog, int which) {
    			    			// The confirmed use removes the item from the backpack before
    			    			// running its effect, then redraws.
    			    			handleBackpackObjectUse(theObject);
    			    	    	loadObjects();
    						}
		    				
		    			})
		    			.setNegativeButton("NO", null)
		    			.show();
		    			
		    			return false;
					}
				});
        	}
        	menu.add(0, ID_OBJ_DELETE, 3, R.string.OBJ_DELETE).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			
				@Override
				public boolean onMenuItemClick(MenuItem item) {
		    		new AlertDialog.Builder(MkLootingWindow.this)
	    			.setIcon(R.drawable.icon)
	    			.setTitle(theTW.getText())
	    			.setMessage(R.string.CONFIRM_OBJECT_ELIMINATION)
	    			.setPositiveButton("OK", new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(theObject.getObjectType().is(DB_Object.ObjectType.SPECIAL)){
								handleSpecialObjectPutdown(theObject);
							} else {
								if(theObject.getObjectType().is(DB_Object.ObjectType.WEAPON)){
									handleWeaponObjectPutdown(theObject);
								} else {
									handleBackpackObjectPutdown(theObject);
								}
							}
			    	    	loadObjects();
						}
	    				
	    			})
	    			.setNegativeButton("NO", null)
	    			.show();
		    			
		    			return false;
				}
        	});
		} else {
	    	// Loot pickup from the context menu acts at once; failures only queue a notification.
	    	menu.add(0, ID_OBJ_PICK_UP, 3, R.string.OBJ_PICK_UP).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				
				@Override
				public boolean onMenuItemClick(MenuItem arg0) {
		    		handleGenericObjectPickup(theLoot);
					return false;
				}
			});
		}
    	
    	// Called after the items are added, so the menu is built with this activity's entries
    	// before the superclass handling runs.
    	super.onCreateContextMenu(menu, v, menuInfo);
    }
	
	public void handleGenericObjectPickup(DB_Loot theLoot){
		
		// Ids 6, 403 and 406 are handled as currencies named in the code as Gold, Lune and Kika;
		// every other id is an item handled by object type.
		if(theLoot.getId() == 6){
			// A positive return is treated as the part that did not fit: for example a return of 5
			// puts a new Gold loot of 5 back into the list, while the original loot is always
			// removed.
			int amtGold = LoneWolfMK.addGold(theLoot.getQuantity());
			if(amtGold > 0){
				addPendingNotification(R.string.TROPPI_SOLDI);
				theLoots.add(DB_Loot.createCurrency(6,"Gold",amtGold));
			}
			theLoots.remove(theLoot);
			loadObjects();
		}else
		if(theLoot.getId() == 403){
			int amtLune = LoneWolfMK.addLune(theLoot.getQuantity());
			if(amtLune > 0){
				addPendingNotification(R.string.TROPPI_SOLDI);
				theLoots.add(DB_Loot.createCurrency(403,"Lune",amtLune));
			}
			theLoots.remove(theLoot);
			loadObjects();
		}else
		if(theLoot.getId() == 406){
			int amtKika = LoneWolfMK.addKika(theLoot.getQuantity());
			if(amtKika > 0){
				addPendingNotification(R.string.TROPPI_SOLDI);
				theLoots.add(DB_Loot.createCurrency(406,"Kika",amtKika));
			}
			theLoots.remove(theLoot);
			loadObjects();
		} else {
			// Same type dispatch as discarding: SPECIAL, then WEAPON, otherwise backpack. Each
			// handler removes the loot and counts a choice only on success.
			boolean hasPickedUp = false;
			if(theLoot.getObjectType().is(DB_Object.ObjectType.SPECIAL)){
				hasPickedUp = handleSpecialObjectPickup(theLoot);
			} else {
				if(theLoot.getObjectType().is(DB_Object.ObjectType.WEAPON)){
					hasPickedUp = handleWeaponObjectPickup(theLoot);
				} else {
					hasPickedUp = handleBackpackObjectPickup(theLoot);
				}
			}
			// On failure nothing is redrawn; the handler has only queued a notification.
			if(hasPickedUp){
				loadObjects();
			}
		}
	}
	
	public boolean handleBackpackObjectPickup(DB_Loot theLoot){
		// A result of 0 or 1 counts as success, and 1 also reports that a backpack was added. Any
		// other code is a failure and shows a matching notification; an unmatched code fails
		// silently.
		int res = LoneWolfMK.addBpItem(theLoot.getId());
		if(res != 0 && res != 1){
			if(res == LoneWolfKai.ADD_OBJECT_RETURN_NO_SPACE)
				addPendingNotification(R.string.TOO_MUCH_OBJECTS);
			else if(res == LoneWolfKai.ADD_OBJECT_RETURN_NO_BACKPACK)
				addPendingNotification(R.string.NO_BACKPACK_TO_STORE_ITEMS);
			else if(res == LoneWolfKai.ADD_OBJECT_RETURN_ALREADY_HAS_BACKPACK)
				addPendingNotification(R.string.ALREADY_POSSESSES_BACKPACK);
			return false;
		} else {
			// This method redraws itself, so the caller's own refresh on true runs a second
			// rebuild.
			choicesMade++;
			theLoots.remove(theLoot);
			if(res == 1)
				addPendingNotification(R.string.BACKPACK_ADDED);
			loadObjects();
			return true;
		}
	}
	
	public boolean handleWeaponObjectPickup(DB_Loot theLoot){
		// A false result from addWeapon is always reported as too many weapons.
		if(LoneWolfMK.addWeapon(theLoot.getId()) == true){
			theLoots.remove(theLoot);
			choicesMade++;
			return true;
		} else {
			addPendingNotification(R.string.TOO_MUCH_WEAPONS);
			return false;
		}
	}
	
	public boolean handleSpecialObjectPickup(DB_Loot theLoot){
		// Only 0 is success; the negative codes pick the notification, and any code not matched
		// falls back to the too-many-special-objects message.
		int resSp = LoneWolfMK.addSpecialObject(theLoot.getId());
		if(resSp == 0){
			theLoots.remove(theLoot);
			choicesMade++;
			return true;
		} else {
			// A result of -1 gets the quiver message instead of the generic limit message only for
			// ids 216 and 228.
			if(resSp == -4)
				addPendingNotification(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT);
			else if(resSp == -5)
				addPendingNotification(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT);
			else if(resSp == -6)
				addPendingNotification(R.string.A_QUIVER_IS_NEEDED);
			else if(resSp == -1 && (theLoot.getId() == 216 || theLoot.getId() == 228))
				addPendingNotification(R.string.A_QUIVER_IS_NEEDED);
			else
				addPendingNotification(R.string.TOO_MUCH_SPECIAL_OBJECTS);
			return false;
		}
	}
	
	public void handleBackpackObjectPutdown(DB_Object theObject){
		// The item is removed by its stored inventory position and wrapped as a new DB_Loot, so it
		// shows up in the loot list and can be picked up again. The caller must redraw.
		LoneWolfMK.removeBpItemAt(theObject.getInventoryPosition());
		theLoots.add(new DB_Loot(theObject));
	}
	
	public void handleWeaponObjectPutdown(DB_Object theObject){
		LoneWolfMK.removeWeaponAt(theObject.getInventoryPosition());
		theLoots.add(new DB_Loot(theObject));
	}
	
	public void handleSpecialObjectPutdown(DB_Object theObject){
		// Objects that are not deletable stay in the inventory and only produce a notification.
		if(theObject.isDeletable()){
			if(theObject.getId() == 222){
				// Arrows beyond what the remaining quivers can hold are dropped as loot
				int amtArrows = LoneWolfMK.getNumArrows();
				int howManyQuivers = LoneWolfMK.getSpecifiedSpObjCount(222);
				// Keeps 6 arrows for each quiver left after this one. For example 10 arrows and 2
				// quivers gives 10 - 6 = 4 arrows dropped, leaving 6. A result of zero or less
				// drops none.
				amtArrows -= (howManyQuivers - 1) * 6;
				for(int i = 0; i < amtArrows; i++){
					LoneWolfMK.decrementNumArrows();
					theLoots.add(DB_Loot.createArrow());
				}
				LoneWolfMK.removeSpecialObjectAt(theObject.getInventoryPosition());
				theLoots.add(new DB_Loot(theObject));
			} else
			if(theObject.getId() == 264){
				// This object is a counted stack: with 3 fireseeds the count drops to 2 and the
				// object stays, with 1 the object itself is removed. In both cases a single
				// fireseed loot is added.
				if(LoneWolfMK.getNumFireseeds() > 1){
					LoneWolfMK.decrementNumFireseeds();
				} else {
					LoneWolfMK.removeSpecialObjectAt(theObject.getInventoryPosition());
				}
				theLoots.add(DB_Loot.createFireseed());
			} else {
				LoneWolfMK.removeSpecialObjectAt(theObject.getInventoryPosition());
				theLoots.add(new DB_Loot(theObject));
			}
			
		} else {
			// The notification is queued rather than shown directly, matching the other handlers.
			addPendingNotification(R.string.CANNOT_DISCARD_OBJECT);
		}
	}
	
	public void handleBackpackObjectUse(DB_Object theObject){
		// The backpack slot is freed before use is called, so the effect runs with the item
		// already gone from the backpack.
		LoneWolfMK.removeBpItemAt(theObject.getInventoryPosition());
		theObject.use(this);
	}
	
	public void extractLootableObjects(){
		// Replaces the list instead of appending, so calling it again drops any changes made by
		// pickups and discards in this window.
		if(mainDB != null){
			this.theLoots = mainDB.extractLoots(LoneWolfMK.getPlayingLevel());
		}
	}
	
	public void loadObjects(){

		LinearLayout containerZaino = (LinearLayout) findViewById(R.id.containerZaino);
		LinearLayout containerArmi = (LinearLayout) findViewById(R.id.containerArmi);
		LinearLayout containerSpeciali = (LinearLayout) findViewById(R.id.containerSpeciali);
		LinearLayout containerLoots = (LinearLayout) findViewById(R.id.containerLoots);

		// Every call rebuilds all views from the current state, so the handlers never have to
		// update single views.
		containerZaino.removeAllViews();
		containerArmi.removeAllViews();
		containerSpeciali.removeAllViews();
		containerLoots.removeAllViews();

		// Each header has an open and a closed string variant chosen by whether its container is
		// currently visible, so collapsing survives a redraw. The 8 and 2 are passed to the format
		// strings with the current backpack weight and weapon count.
		if(findViewById(R.id.containerZaino).getVisibility() == View.VISIBLE){
			((TextView)findViewById(R.id.lblZaino)).setText(getString(R.string.ZAINO_WITH_NUMBERS,LoneWolfMK.getBpWeight(),8));
		} else {
			((TextView)findViewById(R.id.lblZaino)).setText(getString(R.string.ZAINO_CLOSED_WITH_NUMBERS,LoneWolfMK.getBpWeight(),8));
		}
		if(findViewById(R.id.containerArmi).getVisibility() == View.VISIBLE){
			((TextView)findViewById(R.id.lblArmi)).setText(getString(R.string.ARMI_WITH_NUMBERS,LoneWolfMK.getWeaponsCount(),2));
		} else {
			((TextView)findViewById(R.id.lblArmi)).setText(getString(R.string.ARMI_CLOSED_WITH_NUMBERS,LoneWolfMK.getWeaponsCount(),2));
		}
		if(findViewById(R.id.containerSpeciali).getVisibility() == View.VISIBLE){
			((TextView)findViewById(R.id.lblSpeciali)).setText(getString(R.string.SPECIALS_WITH_UNLIMITED_NUMBERS,LoneWolfMK.getSpecialObjectsCount()));
		} else {
			((TextView)findViewById(R.id.lblSpeciali)).setText(getString(R.string.SPECIALS_CLOSED_SHORT_WITH_UNLIMITED_NUMBERS,LoneWolfMK.getSpecialObjectsCount()));
		}
		// This block always overwrites the special-objects label set just above: books 8 and later
		// show weight against 12, earlier books use the unlimited format.
		if(LoneWolfMK.getPlayingBook() >= 8){
			if(findViewById(R.id.containerSpeciali).getVisibility() == View.VISIBLE){
				((TextView)findViewById(R.id.lblSpeciali)).setText(getString(R.string.SPECIALS_WITH_NUMBERS,LoneWolfMK.getSpecialObjectsWeight(),12));
			} else {
				((TextView)findViewById(R.id.lblSpeciali)).setText(getString(R.string.SPECIALS_CLOSED_SHORT_WITH_NUMBERS,LoneWolfMK.getSpecialObjectsWeight(),12));
			}
		} else {
			if(findViewById(R.id.containerSpeciali).getVisibility() == View.VISIBLE){
				((TextView)findViewById(R.id.lblSpeciali)).setText(getString(R.string.SPECIALS_WITH_UNLIMITED_NUMBERS,LoneWolfMK.getSpecialObjectsWeight()));
			} else {
				((TextView)findViewById(R.id.lblSpeciali)).setText(getString(R.string.SPECIALS_CLOSED_SHORT_WITH_UNLIMITED_NUMBERS,LoneWolfMK.getSpecialObjectsWeight()));
			}
		}

		// Tapping a header toggles its container between GONE and VISIBLE and rewrites the label
		// to the matching variant. These listeners are re-created on every redraw.
		findViewById(R.id.lblZaino).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(findViewById(R.id.containerZaino).getVisibility() == View.GONE){
					findViewById(R.id.containerZaino).setVisibility(View.VISIBLE);
					((TextView)findViewById(R.id.lblZaino)).setText(getString(R.string.ZAINO_WITH_NUMBERS,LoneWolfMK.getBpWeight(),8));
					findViewById(R.id.lblZaino).setBackgroundColor(Color.TRANSPARENT);
				} else {
					findViewById(R.id.containerZaino).setVisibility(View.GONE);
					((TextView)findViewById(R.id.lblZaino)).setText(getString(R.string.ZAINO_CLOSED_WITH_NUMBERS,LoneWolfMK.getBpWeight(),8));
					// A translucent grey background marks a collapsed header; an expanded one goes
					// back to transparent.
					findViewById(R.id.lblZaino).setBackgroundColor(Color.parseColor("#55CCCCCC"));
				}
			}
		});
		findViewById(R.id.lblArmi).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(findViewById(R.id.containerArmi).getVisibility() == View.GONE){
					findViewById(R.id.containerArmi).setVisibility(View.VISIBLE);
					((TextView)findViewById(R.id.lblArmi)).setText(getString(R.string.ARMI_WITH_NUMBERS,LoneWolfMK.getWeaponsCount(),2));
					findViewById(R.id.lblArmi).setBackgroundColor(Color.TRANSPARENT);
				} else {
					findViewById(R.id.containerArmi).setVisibility(View.GONE);
					((TextView)findViewById(R.id.lblArmi)).setText(getString(R.string.ARMI_CLOSED_WITH_NUMBERS,LoneWolfMK.getWeaponsCount(),2));
					findViewById(R.id.lblArmi).setBackgroundColor(Color.parseColor("#55CCCCCC"));
				}
			}
		});
		findViewById(R.id.lblSpeciali).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(LoneWolfMK.getPlayingBook() >= 8){
					if(findViewById(R.id.containerSpeciali).getVisibility() == View.GONE){
						findViewById(R.id.containerSpeciali).setVisibility(View.VISIBLE);
						((TextView)findViewById(R.id.lblSpeciali)).setText(getString(R.string.SPECIALS_WITH_NUMBERS,LoneWolfMK.getSpecialObjectsWeight(),12));
						findViewById(R.id.lblSpeciali).setBackgroundColor(Color.TRANSPARENT);
					} else {
						findViewById(R.id.containerSpeciali).setVisibility(View.GONE);
						((TextView)findViewById(R.id.lblSpeciali)).setText(getString(R.string.SPECIALS_CLOSED_SHORT_WITH_NUMBERS,LoneWolfMK.getSpecialObjectsWeight(),12));
						findViewById(R.id.lblSpeciali).setBackgroundColor(Color.parseColor("#55CCCCCC"));
					}
				} else {
					if(findViewById(R.id.containerSpeciali).getVisibility() == View.GONE){
						findViewById(R.id.containerSpeciali).setVisibility(View.VISIBLE);
						((TextView)findViewById(R.id.lblSpeciali)).setText(getString(R.string.SPECIALS_WITH_UNLIMITED_NUMBERS,LoneWolfMK.getSpecialObjectsWeight()));
						findViewById(R.id.lblSpeciali).setBackgroundColor(Color.TRANSPARENT);
					} else {
						findViewById(R.id.containerSpeciali).setVisibility(View.GONE);
						((TextView)findViewById(R.id.lblSpeciali)).setText(getString(R.string.SPECIALS_CLOSED_SHORT_WITH_UNLIMITED_NUMBERS,LoneWolfMK.getSpecialObjectsWeight()));
						findViewById(R.id.lblSpeciali).setBackgroundColor(Color.parseColor("#55CCCCCC"));
					}
				}
			}
		});

		//Zaino
		for(final DB_Object bpObject : LoneWolfMK.getBackpack()){
			// Backpack entries with id 65 are never listed, so they cannot be discarded or used
			// from this screen.
			if(bpObject.getId() != 65){
				final ClickableTextView tw = new ClickableTextView(this,true);
				tw.setText(bpObject.getName());
				tw.setGravity(Gravity.CENTER);
				tw.setTag(R.id.whichLoot, bpObject);

				// Registering lets a long press open onCreateContextMenu, which reads the
				// whichLoot tag set just above.
				registerForContextMenu(tw);

				containerZaino.addView(tw,new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				tw.setOnClickListener(new Runnable() {

					@Override
					public void run() {
						new AlertDialog.Builder(tw.getContext())
						.setIcon(R.drawable.icon)
						.setTitle(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION_TITLE))
						.setMessage(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION))
						.setPositiveButton("OK", new DialogInterface.OnClickListener(){

							@Override
							public void onClick(DialogInterface dialog, int which) {
								handleBackpackObjectPutdown(bpObject);
				    	    	loadObjects();
							}

						})
						.setNegativeButton("NO", null)
						.show();
					}
				});
			}
		}
		//Armi
		for(final DB_Object wpObject : LoneWolfMK.getWeapons()){
			final ClickableTextView tw = new ClickableTextView(this,true);
			tw.setText(wpObject.getName());
			tw.setGravity(Gravity.CENTER);
			tw.setTag(R.id.whichLoot, wpObject);

			registerForContextMenu(tw);

			containerArmi.addView(tw,new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			tw.setOnClickListener(new Runnable() {

				@Override
				public void run() {
					new AlertDialog.Builder(tw.getContext())
					.setIcon(R.drawable.icon)
					.setTitle(getResources().getString(R.string.CONFIRM_WEAPON_ELIMINATION_TITLE))
					.setMessage(getResources().getString(R.string.CONFIRM_WEAPON_ELIMINATION))
					.setPositiveButton("OK", new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog, int which) {
							handleWeaponObjectPutdown(wpObject);
			    	    	loadObjects();
						}

					})
					.setNegativeButton("NO", null)
					.show();
				}
			});
		}
		// Arrows are spread over the quivers in inventory order, 6 each. For example 10 arrows
		// over 2 quivers shows 6 / 6 on the first and 4 / 6 on the second, and any further quiver
		// shows 0 / 6.
		int arrowsQuiver = LoneWolfMK.getNumArrows();
		//Speciali
		for(final DB_Object spObject : LoneWolfMK.getSpecialObjects()){
			final ClickableTextView tw = new ClickableTextView(this,true);
			if(spObject.getId() == 222){
				// Each quiver shows up to 6 of the remaining arrows
				int arrows = Math.min(arrowsQuiver, 6);
				tw.setText(spObject.getName()+" ("+arrows+" / 6)");
				arrowsQuiver -= 6;
				arrowsQuiver = Math.max(0, arrowsQuiver);
			} else
			if(spObject.getId() == 264){
				tw.setText(spObject.getName()+" ("+LoneWolfMK.getNumFireseeds()+")");
			} else {
			tw.setText(spObject.getName());
			}
			tw.setGravity(Gravity.CENTER);
			tw.setTag(R.id.whichLoot, spObject);

			registerForContextMenu(tw);

			containerSpeciali.addView(tw,new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			tw.setOnClickListener(new Runnable() {

				@Override
				public void run() {
					new AlertDialog.Builder(tw.getContext())
					.setIcon(R.drawable.icon)
					.setTitle(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION_TITLE))
					.setMessage(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION))
					.setPositiveButton("OK", new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog, int which) {
							handleSpecialObjectPutdown(spObject);
			    	    	loadObjects();
						}

					})
					.setNegativeButton("NO", null)
					.show();
				}
			});
		}
		//Loots
		for(final DB_Loot theLoot : theLoots){
			final ClickableTextView tw = new ClickableTextView(this,true);

			// The style flag is true while choicesMade is below maxLoots, so only the look of loot
			// views changes once the cap is reached.
			LWTxtTextView.assignStyleToClickableLoot(this,tw,choicesMade < maxLoots);
		
			tw.setText(theLoot.getLootName());
			tw.setGravity(Gravity.CENTER);
			tw.setTag(R.id.whichLoot, theLoot);
			// This tag is what onCreateContextMenu checks to tell loot views from inventory views.
			tw.setTag(R.id.isALoot, true);

			registerForContextMenu(tw);

			containerLoots.addView(tw,new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			tw.setOnClickListener(new Runnable() {

				@Override
				public void run() {
					// A plain tap picks up directly, with no confirmation dialog.
					handleGenericObjectPickup(theLoot);
				}
			});
		}
		
		// Each currency label is hidden when its amount is zero and is updated with the current
		// amount in either case.
		if(LoneWolfMK.getGold() == 0)
			findViewById(R.id.lblSoldi).setVisibility(View.GONE);
		else
			findViewById(R.id.lblSoldi).setVisibility(View.VISIBLE);
		if(LoneWolfMK.getLune() == 0)
			findViewById(R.id.lblSoldiLune).setVisibility(View.GONE);
		else
			findViewById(R.id.lblSoldiLune).setVisibility(View.VISIBLE);
		if(LoneWolfMK.getKika() == 0)
			findViewById(R.id.lblSoldiKika).setVisibility(View.GONE);
		else
			findViewById(R.id.lblSoldiKika).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.lblSoldi)).setText(getString(R.string.CORONE_WITH_NUMBERS, LoneWolfMK.getGold()));
		((TextView)findViewById(R.id.lblSoldiLune)).setText(getString(R.string.LUNE_WITH_NUMBERS, LoneWolfMK.getLune()));
		((TextView)findViewById(R.id.lblSoldiKika)).setText(getString(R.string.KIKA_WITH_NUMBERS, LoneWolfMK.getKika()));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Kept because correctLayout and onOptionsItemSelected need the menu to show or hide the
		// two toggle items.
		optMenu = menu;
		MenuItem horizontalLayout = menu.add(Menu.NONE, SET_LAY_HORIZ, Menu.NONE, getResources().getString(R.string.LAY_HORIZ));
		MenuItem verticalLayout = menu.add(Menu.NONE, SET_LAY_VERT, Menu.NONE, getResources().getString(R.string.LAY_VERT));

		horizontalLayout.setIcon(R.drawable.lwab_icon_lay_horiz);
		verticalLayout.setIcon(R.drawable.lwab_icon_lay_vert);

		horizontalLayout.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		verticalLayout.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		// The saved orientation is applied here because correctLayout needs optMenu, which exists
		// only from this point; 0 means vertical and any other value means horizontal.
		if(LoneWolf.getPreferredLootingOrientation() == 0)
			correctLayout(false);
		else
			correctLayout(true);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Guards against a selection before the menu was created, since correctLayout dereferences
		// optMenu.
		if(optMenu != null){
			if(item.getItemId() == SET_LAY_VERT){
				correctLayout(false);
			}
			if(item.getItemId() == SET_LAY_HORIZ){
				correctLayout(true);
			}
		}	
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void correctLayout(boolean usingHorizontal){
		// The separator must sit in a LinearLayout, because its parameters are cast to
		// LinearLayout.LayoutParams.
		LayoutParams separatorLP = (LayoutParams)findViewById(R.id.separator).getLayoutParams();
		if(usingHorizontal){
			LoneWolf.setPreferredLootingOrientation(1);
			// Only the toggle that leads to the other layout stays visible.
			optMenu.findItem(SET_LAY_HORIZ).setVisible(false);
			optMenu.findItem(SET_LAY_VERT).setVisible(true);
			((LinearLayout)findViewById(R.id.theSubParentLay)).setOrientation(LinearLayout.HORIZONTAL);
			// In the horizontal arrangement the separator becomes a 1 pixel vertical line with 50
			// pixel side margins; the vertical branch swaps these to a 1 pixel horizontal line
			// with 50 pixel top and bottom margins.
			separatorLP.width = 1;
			separatorLP.height = LayoutParams.MATCH_PARENT;
			separatorLP.leftMargin = 50;
			separatorLP.rightMargin = 50;
			separatorLP.topMargin = 0;
			separatorLP.bottomMargin = 0;
		} else {
			LoneWolf.setPreferredLootingOrientation(0);
			optMenu.findItem(SET_LAY_HORIZ).setVisible(true);
			optMenu.findItem(SET_LAY_VERT).setVisible(false);
			((LinearLayout)findViewById(R.id.theSubParentLay)).setOrientation(LinearLayout.VERTICAL);
			separatorLP.width = LayoutParams.MATCH_PARENT;
			separatorLP.height = 1;
			separatorLP.leftMargin = 0;
			separatorLP.rightMargin = 0;
			separatorLP.topMargin = 50;
			separatorLP.bottomMargin = 50;
		}
		// The changed parameters are set back on the view so the new size and margins are applied.
		findViewById(R.id.separator).setLayoutParams(separatorLP);
	}

}
