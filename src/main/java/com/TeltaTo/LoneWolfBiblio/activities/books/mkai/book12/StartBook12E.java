/*
 * Runs the screen where the player gathers starting equipment for book 12: onCreate prepares the
 * character state held in LoneWolfMK, loads a set of loot rows into theLoots and shows an
 * equipment dialog whose OK adds 10 to 19 gold. The player can pick at most MAX_LOOTS items from
 * the loot column into the backpack, weapon or special-object lists, or drop owned items back into
 * the loot column. This is done by tap, context menu or the description dialog. loadObjects is the
 * single rebuild step: after every pick or drop it redraws all four containers from LoneWolfMK and
 * theLoots. The Proceed button shows one more dialog and then moves on to MkTdrNumberedSection at
 * level "1".
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book12;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkTdrNumberedSection;
import com.TeltaTo.LoneWolfBiblio.classes.ClickableTextView;
import com.TeltaTo.LoneWolfBiblio.classes.DB.MyMkDataBase;
import com.TeltaTo.LoneWolfBiblio.classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.classes.UI.LWTxtTextView;

import java.util.ArrayList;
import java.util.Random;

/**
 * Keeps the loot list and the pick count as activity fields, so every listener and every
 * loadObjects rebuild sees the same state.
 */
public class StartBook12E extends SimpleActionBarActivity {
	/**
	 * One entry shown in any of the four columns; the view that displays it carries it under the
	 * R.id.whichLoot tag, so menus and dialogs can get it back from the view.
	 */
	public class aLoot {
		/**
		 * For loot entries this also becomes the view id, which is passed to the LoneWolfMK add
		 * methods; owned entries take their ID from the database row.
		 */
		int objectID;
		String name;
		/**
		 * Used only as the amount of gold added when a gold loot is picked; owned items are always
		 * built with 1.
		 */
		int quantity;
		/**
		 * "S" and "W" send a pick to the special-object or weapon lists and any other value to the
		 * backpack; owned items are built with "BP", "W" or "S" so a drop can tell which
		 * LoneWolfMK list to remove from.
		 */
		String lootType;
		/**
		 * Passed to addBPItem or addSpecialObject on pick; backpack items rebuilt by loadObjects
		 * take it from getBPWeightAt, weapons and special objects get 1.
		 */
		int lootWeight;
		String descr;
		
		public aLoot(int pId, String pName, int pQuantity, String pType, int pWeight, String pDescr) {
			objectID = pId;
			name = pName;
			quantity = pQuantity;
			lootType = pType;
			lootWeight = pWeight;
			descr = pDescr;
		}
	}
	
	private final static int ID_OBJ_DESCRIPTION 	= 17;
	
	/**
	 * Item id of the second context-menu entry, which is "pick up" for loot views and "delete" for
	 * owned ones.
	 */
	private final static int ID_OBJ_DELETE 			= 21;
	
	/**
	 * Limit on successful picks; once choicesMade reaches it every pick path only shows a toast.
	 */
	private final static int MAX_LOOTS 				= 5;
	
	/**
	 * Items still on offer in the loot column; picking removes an entry and dropping an owned item
	 * adds one, so an item can move back and forth.
	 */
	ArrayList<aLoot> theLoots = new ArrayList<aLoot>();
	
	/**
	 * Counts successful picks only; drops never lower it, so dropping an item does not free a
	 * pick.
	 */
	private int choicesMade 						= 0;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		// Both fields are assigned ahead of super.onCreate, so they already hold these values
		// while it runs.
		selectResLayout = R.layout.b_looting_window;
		selectResBackground = R.drawable.looting_window;
    	
    	super.onCreate(savedInstanceState);

    	LoneWolfMK.fork();

    	//aggiungi lo zaino se manca
    	if(!LoneWolfMK.hasBackPack()) {
    		// Adds item 65 with weight 0 when hasBackPack() is false; loadObjects skips ID 65 when
    		// listing the backpack, so it never shows as a droppable entry.
    		LoneWolfMK.addBPItem(65,0);
			Toast.makeText(getApplicationContext(), R.string.BACKPACK_ADDED, Toast.LENGTH_SHORT).show();    		
    	}

    	LoneWolfMK.resetArchmasterCuringPowerUsage();
    	
    	LoneWolfMK.resetB12S268PermanentDamage();
    	
    	//genera un pulsante di proseguimento
    	LWButton procedi=new LWButton(this);
    	procedi.setText("Proceed!");
		((LinearLayout)findViewById(R.id.theMainParentLay)).addView(procedi, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		// Opens the "KW" text; the game only moves on from its OK button, so if the lookup does
		// not give exactly one row the tap does nothing beyond closing the database.
		procedi.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				MyMkDataBase mioDB = new MyMkDataBase(getApplicationContext(), "", null, 1);
				if (mioDB != null)  {
					Cursor livello = mioDB.extractNumberedSection("KW");
					if (livello != null && livello.getCount() == 1) {
						AlertDialog.Builder window = new AlertDialog.Builder(StartBook12E.this)
						.setTitle(R.string.KAI_WISDOM)
						.setIcon(R.drawable.icon)
						.setMessage(livello.getString(livello.getColumnIndex("Testo")))
						.setPositiveButton("OK", new DialogInterface.OnClickListener(){ 
							public void onClick(DialogInterface dialogo, int which) { 										
								// Level, resources and reconcile are set on LoneWolfMK before the
								// next activity starts, and finish() removes this screen from the
								// back stack.
								LoneWolfMK.setPlayingLevel("1");
								LoneWolfMK.setActualRes(LoneWolfMK.getMkMaxRes());
								LoneWolfMK.reconciliate();
								Intent startGame = new Intent(StartBook12E.this, MkTdrNumberedSection.class);
								startGame.putExtra("LIVELLO_RAGGIUNTO", "1");
								startActivity(startGame);
								finish();
							}
						});
						window.show();
						// The message string is read from the cursor while the builder is set up,
						// so closing it after show() leaves the dialog text in place.
						livello.close();
					}
					mioDB.close();
				}
			}
		});
		
		// Reset on each onCreate, so a recreated activity starts counting picks from zero.
		choicesMade = 0;

		MyMkDataBase mioDB = new MyMkDataBase(getApplicationContext(), "", null, 1);
		if (mioDB != null)  {
			Cursor livello = mioDB.extractNumberedSection("EH");
			if (livello != null && livello.getCount() == 1) {
				// Not cancelable, so the gold below can only be granted through OK, once per
				// dialog shown.
				AlertDialog.Builder window = new AlertDialog.Builder(StartBook12E.this)
					.setTitle(R.string.EQUIPMENT)
					.setIcon(R.drawable.icon)
					.setMessage(livello.getString(livello.getColumnIndex("Testo")))
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener(){ 
						public void onClick(DialogInterface dialogo, int which) 
						{ 										
							//si tratta del primo loot solo di corone d'oro
							String GOLD_RECEIVED;
							// nextInt(10) yields 0 to 9, so the gold grant is 10 to 19; for
							// example a draw of 4 gives 14.
							int goldReceived = (new Random()).nextInt(10) + 10;
							LoneWolfMK.addGold(goldReceived);
							GOLD_RECEIVED = getResources().getString(R.string.START_NEW_BOOK_MONEY_RECEIVED).replace("$GOLD$", String.valueOf(goldReceived));
							Toast.makeText(getApplicationContext(), GOLD_RECEIVED, Toast.LENGTH_SHORT).show();
							// Redraws the lists so the gold label at the bottom of loadObjects
							// shows the new total.
							loadObjects();
						}
					});
				window.show();
				livello.close();
			}

			// Rows are read from the cursor's current position with no moveToFirst, and each row
			// becomes one aLoot appended to theLoots in cursor order.
			Cursor loots = mioDB.extractLoots(0);
			if (loots != null && loots.getCount() > 0) {
				do {
					theLoots.add(new aLoot(loots.getInt(loots.getColumnIndex("Object_ID")), 
										   loots.getString(loots.getColumnIndex("Loot")),
										   loots.getInt(loots.getColumnIndex("Quantity")),
										   loots.getString(loots.getColumnIndex("Properties")),
										   loots.getInt(loots.getColumnIndex("BPSpace")),
										   loots.getString(loots.getColumnIndex("Description"))));
				} while (loots.moveToNext());
				loots.close();
			}
			mioDB.close();
		}
		
		//gestione apri / chiudi dei quadratini
		findViewById(R.id.lblZaino).setOnClickListener(new View.OnClickListener() {
			public void onClick(final View arg0) {
				// Each header toggles its container; a hidden container's header gets a
				// translucent grey background and a shown one a transparent background.
				if (findViewById(R.id.containerZaino).getVisibility() == LinearLayout.GONE) {
					findViewById(R.id.containerZaino).setVisibility(LinearLayout.VISIBLE);
					findViewById(R.id.lblZaino).setBackgroundColor(0); //trasparente
				} else {
					findViewById(R.id.containerZaino).setVisibility(LinearLayout.GONE);
					findViewById(R.id.lblZaino).setBackgroundColor(Color.parseColor("#55CCCCCC"));
				}
			}
		});
		
		findViewById(R.id.lblArmi).setOnClickListener(new View.OnClickListener() {
			public void onClick(final View arg0) {
				if (findViewById(R.id.containerArmi).getVisibility() == LinearLayout.GONE) {
					findViewById(R.id.containerArmi).setVisibility(LinearLayout.VISIBLE);
					findViewById(R.id.lblArmi).setBackgroundColor(0); //trasparente
				} else {
					findViewById(R.id.containerArmi).setVisibility(LinearLayout.GONE);
					findViewById(R.id.lblArmi).setBackgroundColor(Color.parseColor("#55CCCCCC"));
				}
			}
		});
		
		findViewById(R.id.lblSpeciali).setOnClickListener(new View.OnClickListener() {
			public void onClick(final View arg0) {
				if (findViewById(R.id.containerSpeciali).getVisibility() == LinearLayout.GONE) {
					findViewById(R.id.containerSpeciali).setVisibility(LinearLayout.VISIBLE);
					findViewById(R.id.lblSpeciali).setBackgroundColor(0); //trasparente
				} else {
					findViewById(R.id.containerSpeciali).setVisibility(LinearLayout.GONE);
					findViewById(R.id.lblSpeciali).setBackgroundColor(Color.parseColor("#55CCCCCC"));
				}
			}
		});				
		
		// First draw of all columns, made before the equipment dialog's OK, so the gold total is
		// shown again after that button.
		loadObjects();
    }
    
    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
		// Every view registered for a context menu is a ClickableTextView holding an aLoot under
		// whichLoot. A non-null isALoot tag, set only on loot-column views, decides between the
		// pick-up actions and the delete actions.
		final ClickableTextView theObj = (ClickableTextView) v;
		final aLoot theLoot = (aLoot) theObj.getTag(R.id.whichLoot);
		
		menu.setHeaderTitle(theObj.getText());
		menu.add(0, ID_OBJ_DESCRIPTION, 1, R.string.OBJ_DESCRIPTION).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			public boolean onMenuItemClick(final MenuItem arg0) {
				AlertDialog.Builder msg = new AlertDialog.Builder(StartBook12E.this)
				.setIcon(R.drawable.icon)
				.setTitle(theObj.getText())
				.setMessage(theLoot.descr)
				.setPositiveButton("OK", null);
				
				// The description dialog repeats the second menu entry's action as its neutral
				// button: pick up for loot views, delete for owned ones.
				if (theObj.getTag(R.id.isALoot) != null) {
					msg.setNeutralButton(R.string.OBJ_PICK_UP, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							if (choicesMade >= MAX_LOOTS)
							{
								String tooManyObjectsSelected = getResources().getString(R.string.START_NEW_BOOK_ENOUGH_OBJECTS_SELECTED).replace("$NUM_OBJECTS$", String.valueOf(MAX_LOOTS));
								Toast.makeText(getApplicationContext(), tooManyObjectsSelected, Toast.LENGTH_SHORT).show();									
							}
							else
							if (theObj.getId() == 6) //si tratta delle corone d'oro!
							{
								int retCode = LoneWolfMK.addGold(theLoot.quantity);
								if (retCode > 0) {
									Toast.makeText(getApplicationContext(), R.string.TROPPI_SOLDI, Toast.LENGTH_SHORT).show();	
								}

								choicesMade++;
								theLoots.remove(theLoot);
								loadObjects();
							}
							else
							{
								// Set by the "S" and "W" branches so that the backpack branch
								// below runs only for other types.
								boolean handled = false;
								int retCode;
								
								if (theLoot.lootType.equalsIgnoreCase("S"))
								{
									handled = true;
									
									// 0 means added; -4 and -5 have their own messages and any
									// other failure shows the generic too-many message.
									// loadObjects runs after the branch whether or not the add
									// succeeded.
									retCode = LoneWolfMK.addSpecialObject(theObj.getId(), theLoot.lootWeight);
									if (retCode == 0) {
										choicesMade++;
										theLoots.remove(theLoot);
									}
									else
									{
										if (retCode == -4) {
											Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT), Toast.LENGTH_SHORT).show();	
										}
										else
										if (retCode == -5) {
											Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT), Toast.LENGTH_SHORT).show();	
										}
										else
										{
											Toast.makeText(getApplicationContext(), R.string.TOO_MUCH_SPECIAL_OBJECTS, Toast.LENGTH_SHORT).show();												
										}
									}
									
									loadObjects();
								}

								if (theLoot.lootType.equalsIgnoreCase("W"))
								{
									handled = true;
									
									// A false return means the weapon was not added; the loot then
									// stays on offer and choicesMade is unchanged.
									if (LoneWolfMK.addWeapon(theObj.getId())) {
										choicesMade++;
										theLoots.remove(theLoot);
										loadObjects();
									}
									else
									{
										Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_WEAPONS), Toast.LENGTH_SHORT).show();												
									}
								}
														
								if (!handled) {
									retCode = LoneWolfMK.addBPItem(theObj.getId(), theLoot.lootWeight);
									// Both 0 and 1 count as success; 1 also shows the
									// backpack-added toast. Failures -1, -2 and -3 each have a
									// message, and any other code is silent.
									if (retCode == 0 || retCode == 1)
									{
										choicesMade++;
										theLoots.remove(theLoot);
										loadObjects();
										
										if (retCode == 1) {
											Toast.makeText(getApplicationContext(), getResources().getString(R.string.BACKPACK_ADDED), Toast.LENGTH_SHORT).show();														
										}
									}
									else
									{
										if (retCode == -1) {
											Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_OBJECTS), Toast.LENGTH_SHORT).show();
										}
										else
										if (retCode == -2) {
											Toast.makeText(getApplicationContext(), getResources().getString(R.string.NO_BACKPACK_TO_STORE_ITEMS), Toast.LENGTH_SHORT).show();											
										}
										else
										if (retCode == -3) {
											Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_BACKPACK), Toast.LENGTH_SHORT).show();											
										}
									}
								}
							}
						}
					});
				} else {
					msg.setNeutralButton(R.string.OBJ_DELETE, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							new AlertDialog.Builder(StartBook12E.this)
							.setIcon(R.drawable.icon)
							.setTitle(theObj.getText())
							.setMessage(R.string.CONFIRM_OBJECT_ELIMINATION)
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog,final int id) {
									// Owned views have their list position as view id, so the
									// ...At removals get a position, not an object ID. Type is
									// matched case-sensitively here, unlike on pick.
									if (theLoot.lootType.equals("BP")) {
										LoneWolfMK.removeBPItemAt(theObj.getId());
									}
									if (theLoot.lootType.equals("W")) {
										LoneWolfMK.removeWeaponAt(theObj.getId());
									}
									if (theLoot.lootType.equals("S")) {
										LoneWolfMK.removeSpecialObjectAt(theObj.getId());
									}
									// The dropped item goes back on offer with the data it was
									// drawn with, so picking it again passes its database ID and
									// weight to LoneWolfMK.
									theLoots.add(theLoot);
									loadObjects();
								}
							})
							.setNegativeButton("NO", null).show();
						}
					});					
				}
				msg.show();
				
				// Returning false leaves the selection unconsumed, so normal context-menu handling
				// still runs after this listener.
				return false;
			}
		});
		if (theObj.getTag(R.id.isALoot) != null) {
			// Same pick-up logic as the description dialog's neutral button, run straight from the
			// menu.
			menu.add(0, ID_OBJ_DELETE, 3, R.string.OBJ_PICK_UP).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				public boolean onMenuItemClick(final MenuItem arg0) {

					if (choicesMade >= MAX_LOOTS)
					{
						String tooManyObjectsSelected = getResources().getString(R.string.START_NEW_BOOK_ENOUGH_OBJECTS_SELECTED).replace("$NUM_OBJECTS$", String.valueOf(MAX_LOOTS));
						Toast.makeText(getApplicationContext(), tooManyObjectsSelected, Toast.LENGTH_SHORT).show();									
					}
					else
					if (theObj.getId() == 6) //si tratta delle corone d'oro!
					{
						int retCode = LoneWolfMK.addGold(theLoot.quantity);
						if (retCode > 0) {
							Toast.makeText(getApplicationContext(), R.string.TROPPI_SOLDI, Toast.LENGTH_SHORT).show();	
						}	


						choicesMade++;
						theLoots.remove(theLoot);
						loadObjects();
					}
					else
					{
						boolean handled = false;
						int retCode;
						
						if (theLoot.lootType.equalsIgnoreCase("S"))
						{
							handled = true;
							
							retCode = LoneWolfMK.addSpecialObject(theObj.getId(), theLoot.lootWeight);
							if (retCode == 0) {
								choicesMade++;
								theLoots.remove(theLoot);
							}
							else
							{
								if (retCode == -4) {
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT), Toast.LENGTH_SHORT).show();	
								}
								else
								if (retCode == -5) {
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT), Toast.LENGTH_SHORT).show();	
								}
								else
								{
									Toast.makeText(getApplicationContext(), R.string.TOO_MUCH_SPECIAL_OBJECTS, Toast.LENGTH_SHORT).show();												
								}
							}
							
							loadObjects();
						}

						if (theLoot.lootType.equalsIgnoreCase("W"))
						{
							handled = true;
							
							if (LoneWolfMK.addWeapon(theObj.getId())) {
								choicesMade++;
								theLoots.remove(theLoot);
								loadObjects();
							}
							else
							{
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_WEAPONS), Toast.LENGTH_SHORT).show();												
							}
						}
												
						if (!handled) {
							retCode = LoneWolfMK.addBPItem(theObj.getId(), theLoot.lootWeight);
							if (retCode == 0 || retCode == 1)
							{
								choicesMade++;
								theLoots.remove(theLoot);
								loadObjects();
								
								if (retCode == 1) {
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.BACKPACK_ADDED), Toast.LENGTH_SHORT).show();														
								}
							}
							else
							{
								if (retCode == -1) {
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_OBJECTS), Toast.LENGTH_SHORT).show();
								}
								else
								if (retCode == -2) {
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.NO_BACKPACK_TO_STORE_ITEMS), Toast.LENGTH_SHORT).show();											
								}
								else
								if (retCode == -3) {
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_BACKPACK), Toast.LENGTH_SHORT).show();											
								}
							}
						}
					}
					return false;
				}
			});
		} else {
			// Same confirm-and-drop flow as the description dialog's delete button.
			menu.add(0, ID_OBJ_DELETE, 3, R.string.OBJ_DELETE).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				public boolean onMenuItemClick(final MenuItem arg0) {
					new AlertDialog.Builder(StartBook12E.this)
					.setIcon(R.drawable.icon)
					.setTitle(theObj.getText())
					.setMessage(R.string.CONFIRM_OBJECT_ELIMINATION)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog,final int id) {
							if (theLoot.lootType.equals("BP")) {
								LoneWolfMK.removeBPItemAt(theObj.getId());
							}
							if (theLoot.lootType.equals("W")) {
								LoneWolfMK.removeWeaponAt(theObj.getId());
							}
							if (theLoot.lootType.equals("S")) {
								LoneWolfMK.removeSpecialObjectAt(theObj.getId());
							}
							theLoots.add(theLoot);
							loadObjects();
						}
					})
					.setNegativeButton("NO", null).show();
					return false;
				}
			});			
		}
		// Called after the entries are added, so any items from the base class follow them.
		super.onCreateContextMenu(menu, v, menuInfo);
    }
    
    /**
     * Clears all four containers and rebuilds them from LoneWolfMK and theLoots; each rebuilt view
     * is a new instance, so the listeners hold the state of this pass only. Then it updates the
     * gold label.
     */
    public void loadObjects() {
		//rimuovi tutti gli ClickableTextView presenti
		((LinearLayout)findViewById(R.id.containerZaino)).removeAllViews();
		((LinearLayout)findViewById(R.id.containerArmi)).removeAllViews();
		((LinearLayout)findViewById(R.id.containerSpeciali)).removeAllViews();
		((LinearLayout)findViewById(R.id.containerLoots)).removeAllViews();
 
		MyMkDataBase mioDB = new MyMkDataBase(getApplicationContext(), "", null, 1);
		if (mioDB != null)  {
			// One cursor holds the rows for every listed backpack ID; the loop below walks it
			// again for each owned ID so entries follow the order of getBP() rather than the row
			// order.
			Cursor objects = mioDB.extractObjects(LoneWolfMK.getBPString());
			if (objects != null && objects.getCount() > 0) {
				final String[] oggetti = LoneWolfMK.getBP();
				int i = 0;
				for (String s : oggetti) {
					int objID = Integer.parseInt(s);

					// Scans from the first row; moveToLast on a match makes the next moveToNext
					// fail, so only the first matching row is used for each ID.
					objects.moveToFirst();
					do {
						if (objID != 65) {
							if (objects.getInt(objects.getColumnIndex("ID")) == objID) {
								final aLoot relativeLoot = new aLoot(objID, 
														   objects.getString(objects.getColumnIndex("Nome")),
														   1,
														   "BP",
														   LoneWolfMK.getBPWeightAt(i),
														   objects.getString(objects.getColumnIndex("Description")));

								//è un objects del Backpack! Generane uno con il menu associato
					        	final ClickableTextView tw = new ClickableTextView(this, true);
					        	// The view id is the position i in getBP(), which removeBPItemAt
					        	// needs on drop. For example, the third backpack entry gets id 2
					        	// and getBPWeightAt(2).
					        	tw.setId(i);
					        	tw.setText(relativeLoot.name);
					        	tw.setGravity(Gravity.CENTER);
								tw.setOnClickListener(new Runnable() {
									public void run() {
										AlertDialog.Builder window = new AlertDialog.Builder(tw.getContext())
										.setTitle(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION_TITLE))
										.setIcon(R.drawable.icon)
										.setMessage(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION))
										.setPositiveButton("OK", new DialogInterface.OnClickListener(){ 
											public void onClick(DialogInterface dialogo, int id) 
											{ 	
												theLoots.add(relativeLoot);
												LoneWolfMK.removeBPItemAt(tw.getId());													
												loadObjects();
											}
										})
										.setNegativeButton("NO", null);	
										window.show();
									}
								});
								
								tw.setTag(R.id.whichLoot, relativeLoot);
						    	(((LinearLayout)findViewById(R.id.containerZaino)))
						    		.addView(tw, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

						    	registerForContextMenu(tw);
						    	objects.moveToLast();
							}
						}
					} while (objects.moveToNext());
					// i grows for every backpack entry, including skipped ID 65 and IDs with no
					// matching row, so it stays aligned with the LoneWolfMK backpack positions.
					i++;
				}
				objects.close();
			}			

			Cursor weapons = mioDB.extractWeapons(LoneWolfMK.getWeaponsString());
			if (weapons != null && weapons.getCount() > 0) {
				final String[] armi = LoneWolfMK.getWeapons();
				int j = 0;
				for (String s : armi) {
					int weapID = Integer.parseInt(s);

					weapons.moveToFirst();
					do {
						// Same first-match scan as the backpack loop, over the weapon rows.
						if (weapons.getInt(weapons.getColumnIndex("ID")) == weapID) {
							final aLoot relativeLoot = new aLoot(weapID, 
																 weapons.getString(weapons.getColumnIndex("Nome")),
																 1,
																 "W",
																 1,
																 weapons.getString(weapons.getColumnIndex("Description")));

							//è un'arma!
				        	final ClickableTextView tw = new ClickableTextView(this, true);
				        	tw.setId(j);
				        	tw.setText(relativeLoot.name);
				        	tw.setGravity(Gravity.CENTER);
							tw.setOnClickListener(new Runnable() {
								public void run() {
									AlertDialog.Builder window = new AlertDialog.Builder(tw.getContext())
									.setIcon(R.drawable.icon)
									.setTitle(getResources().getString(R.string.CONFIRM_WEAPON_ELIMINATION_TITLE))
									.setMessage(getResources().getString(R.string.CONFIRM_WEAPON_ELIMINATION))
									.setPositiveButton("OK", new DialogInterface.OnClickListener(){ 
										public void onClick(DialogInterface dialogo, int id) 
										{ 	
											theLoots.add(relativeLoot);
											LoneWolfMK.removeWeaponAt(tw.getId());													
											loadObjects();
										}
									})
									.setNegativeButton("NO", null);	
									window.show();
								}
							});
							
							tw.setTag(R.id.whichLoot, relativeLoot);
					    	(((LinearLayout)findViewById(R.id.containerArmi)))
					    		.addView(tw, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

					    	registerForContextMenu(tw);
					    	weapons.moveToLast();
					    	// j grows only when a weapon row matches, so it counts views added to
					    	// the weapon column.
					    	j++;
						}
					} while (weapons.moveToNext());
				}
				weapons.close();
			}
			
			// A running total split across every matching entry for object 222, in list order, for
			// the quiver labels below.
			int totNumArrows = LoneWolfMK.getNumArrows();
			Cursor spObjects = mioDB.extractObjects(LoneWolfMK.getSpObjsString());
			if (spObjects != null && spObjects.getCount() > 0) {
				final String[] oggetti = LoneWolfMK.getSpObjs();
				int k = 0;
				for (String s : oggetti) {
					final int objID = Integer.parseInt(s);

					spObjects.moveToFirst();
					do {
						if (spObjects.getInt(spObjects.getColumnIndex("ID")) == objID) {
							final aLoot relativeLoot = new aLoot(objID, 
																 spObjects.getString(spObjects.getColumnIndex("Nome")),
																			   1,
																			   "S",
																			   1,
																			   spObjects.getString(spObjects.getColumnIndex("Description")));
							
							//è un Special Object! Generane uno con il menu associato
				        	final ClickableTextView tw = new ClickableTextView(this, true);
				        	// k grows only on a match, so this id counts views added to the
				        	// special column.
				        	tw.setId(k);
				        	
				        	Log.e("OBJ", "NAME: " + spObjects.getString(spObjects.getColumnIndex("Nome")));
				        	
				        	//se si tratta di frecce, mostra anche il numero effettivo
				        	if (objID == 222) {
								// Each 222 entry shows at most 6 and uses up 6 from the running
								// total, never going below 0. With 10 arrows and two entries, the
								// first shows 6 / 6 and leaves 4, and the second shows 4 / 6 and
								// leaves 0.
								final int numArrowsInQuiver = Math.min(totNumArrows, 6);
								tw.setText(spObjects.getString(spObjects.getColumnIndex("Nome")) + " (" + numArrowsInQuiver + " / 6)");	
								totNumArrows = Math.max(0, totNumArrows - 6);
				        	}
							else
								if (objID == 264) { //se si tratta dei fireseeds, mostra anche quanti ne possiedi
									tw.setText(spObjects.getString(spObjects.getColumnIndex("Nome")) + " (" + LoneWolfMK.getNumFireseeds() + ")");
								}
							else
							{	
							//altrimenti mostra solo il nome
					        	tw.setText(spObjects.getString(spObjects.getColumnIndex("Nome")));
							}
				        	
				        	tw.setGravity(Gravity.CENTER);
							tw.setOnClickListener(new Runnable() {
								public void run() {
									AlertDialog.Builder window = new AlertDialog.Builder(tw.getContext())
									.setIcon(R.drawable.icon)
									.setTitle(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION_TITLE))
									.setMessage(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION))
									.setPositiveButton("OK", new DialogInterface.OnClickListener(){ 
										public void onClick(DialogInterface dialogo, int id) 
										{ 
											theLoots.add(relativeLoot);
											LoneWolfMK.removeSpecialObjectAt(tw.getId());													
											loadObjects();
										}
									})
									.setNegativeButton("NO", null);	
									window.show();
								}
							});
							tw.setTag(R.id.whichLoot, relativeLoot);
					    	(((LinearLayout)findViewById(R.id.containerSpeciali)))
					    		.addView(tw, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					    	spObjects.moveToLast();
					    	
					    	registerForContextMenu(tw);
					    	k++;
						}
					} while (spObjects.moveToNext());
				}
				spObjects.close();
			}
			
			// Loot views are built on every rebuild, even when the pick limit is reached; the
			// style call gets whether picks remain.
			for (final aLoot theLoot : theLoots) {
	        	final ClickableTextView tw = new ClickableTextView(this, true);
	        	LWTxtTextView.assignStyleToClickableLoot(this, tw, choicesMade < MAX_LOOTS);
	        	
				// Unlike owned views, loot views use the object ID as view id, which the add
				// methods and the gold check read back.
				tw.setId(theLoot.objectID);
				tw.setText(theLoot.name);
				tw.setGravity(Gravity.CENTER);
				tw.setTag(R.id.whichLoot, theLoot);
				
				// Marks the view as a loot so onCreateContextMenu offers pick-up rather than
				// delete.
				tw.setTag(R.id.isALoot, true);
		    	(((LinearLayout)findViewById(R.id.containerLoots)))
		    		.addView(tw, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		    	registerForContextMenu(tw);
		    	
		    	// The quantity is copied into a local for the gold branch; the other branches read
		    	// theLoot directly.
		    	final int quant = theLoot.quantity;
				tw.setOnClickListener(new Runnable() {
					public void run() {
						// Tap-to-pick, with the same limit check, gold handling and per-type
						// branches as the context-menu paths.
						if (choicesMade >= MAX_LOOTS)
						{
							String tooManyObjectsSelected = getResources().getString(R.string.START_NEW_BOOK_ENOUGH_OBJECTS_SELECTED).replace("$NUM_OBJECTS$", String.valueOf(MAX_LOOTS));
							Toast.makeText(getApplicationContext(), tooManyObjectsSelected, Toast.LENGTH_SHORT).show();									
						}
						else
						if (tw.getId() == 6) //si tratta delle corone d'oro!
						{
							int retCode = LoneWolfMK.addGold(quant);
							if (retCode > 0) {
								Toast.makeText(getApplicationContext(), R.string.TROPPI_SOLDI, Toast.LENGTH_SHORT).show();	
							}

							choicesMade++;
							theLoots.remove(theLoot);
							loadObjects();		
						}
						else
						{
							boolean handled = false;
							int retCode;
							
							if (theLoot.lootType.equalsIgnoreCase("S"))
							{
								handled = true;
								
								retCode = LoneWolfMK.addSpecialObject(tw.getId(), theLoot.lootWeight);
								if (retCode == 0) {
									choicesMade++;
									theLoots.remove(theLoot);
								}
								else
								{
									if (retCode == -4) {
										Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT), Toast.LENGTH_SHORT).show();	
									}
									else
									if (retCode == -5) {
										Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT), Toast.LENGTH_SHORT).show();	
									}
									else
									{
										Toast.makeText(getApplicationContext(), R.string.TOO_MUCH_SPECIAL_OBJECTS, Toast.LENGTH_SHORT).show();												
									}
								}
								
								loadObjects();
							}

							if (theLoot.lootType.equalsIgnoreCase("W"))
							{
								handled = true;
								
								if (LoneWolfMK.addWeapon(tw.getId())) {
									choicesMade++;
									theLoots.remove(theLoot);
									loadObjects();
								}
								else
								{
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_WEAPONS), Toast.LENGTH_SHORT).show();												
								}
							}
													
							if (!handled) {
								retCode = LoneWolfMK.addBPItem(tw.getId(), theLoot.lootWeight);
								if (retCode == 0 || retCode == 1)
								{
									choicesMade++;
									theLoots.remove(theLoot);
									loadObjects();
									
									if (retCode == 1) {
										Toast.makeText(getApplicationContext(), getResources().getString(R.string.BACKPACK_ADDED), Toast.LENGTH_SHORT).show();														
									}
								}
								else
								{
									if (retCode == -1) {
										Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_OBJECTS), Toast.LENGTH_SHORT).show();
									}
									else
									if (retCode == -2) {
										Toast.makeText(getApplicationContext(), getResources().getString(R.string.NO_BACKPACK_TO_STORE_ITEMS), Toast.LENGTH_SHORT).show();											
									}
									else
									if (retCode == -3) {
										Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_BACKPACK), Toast.LENGTH_SHORT).show();											
									}
								}
							}
						}
					}
				});
			}		

			
			
			// Closed only after all three cursor passes, since each pass uses the same database
			// object.
			mioDB.close();
		}
		
		((TextView)findViewById(R.id.lblSoldi)).setText(getResources().getString(R.string.CORONE) + ": " + LoneWolfMK.getGold());
    }    
}
