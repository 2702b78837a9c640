/*
 * Runs the equipment screen shown before the book starts. The player's inventory lives in
 * LoneWolf's static state, and the loot on offer lives in theLoots. onCreate restores and repairs
 * the inventory, fills theLoots from the database, and shows a non-cancelable dialog whose OK
 * grants a special object and random gold. loadObjects rebuilds all four visible lists (backpack,
 * weapons, special objects, loot) from those two sources. Every pick-up or delete handler, whether
 * a tap or a context-menu item, first changes LoneWolf and theLoots and then calls loadObjects
 * again. choicesMade counts successful pick-ups against maxLoots, and the Proceed button leads to
 * numbered section 1.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai.book02;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.NormalNumberedSection;
import com.TeltaTo.LoneWolfBiblio.classes.ClickableTextView;
import com.TeltaTo.LoneWolfBiblio.classes.DB.MyDataBase;
import com.TeltaTo.LoneWolfBiblio.classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.classes.UI.LWTxtTextView;

import java.util.ArrayList;
import java.util.Random;

public class StartBook02E extends SimpleActionBarActivity {
	/**
	 * Loot still on offer. A pick-up removes an entry from this list, and a delete from the
	 * inventory puts the deleted item back, so dropped items can be picked again.
	 */
	ArrayList<aLoot> theLoots = new ArrayList<aLoot>();
	/**
	 * Counts successful pick-ups. Every pick-up path refuses further picks once this reaches
	 * maxLoots. Deleting an item only gives the choice back when maxLoots is 0.
	 */
	private int choicesMade = 0;
	/**
	 * Cap on pick-ups. It is also used to fill the $NUM_OBJECTS$ placeholder in the limit toast.
	 */
	int maxLoots = 2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This is the page's layout
		selectResLayout = R.layout.b_looting_window;
		selectResBackground = R.drawable.looting_window;
	
		super.onCreate(savedInstanceState);
	
		findViewById(R.id.lblSoldiLune).setVisibility(View.GONE);
		
		// These run before updateProfile so that the repair check inspects the inventory as
		// restored for this book.
		LoneWolf.fork();
		LoneWolf.restoreInventoryForThisBook();
		
		// Torna solo se per caso ho bisogno di resettare / risistemare alcune cose (normalmente tranquillo, giusto per sicurezza)
		updateProfile();
		
		// Item 65 is the one added as the backpack. Giving it with weight 0 means backpack
		// pick-ups from the loot list can succeed.
		if(!LoneWolf.hasBackPack()){
			LoneWolf.addBPItem(65, 0);
			Toast.makeText(getApplicationContext(), R.string.BACKPACK_ADDED, Toast.LENGTH_SHORT).show();
		}
		
		((LinearLayout.LayoutParams)((ScrollView)findViewById(R.id.lootingWindowUpperScrollView)).getLayoutParams()).weight = 35;
		((LinearLayout.LayoutParams)((ScrollView)findViewById(R.id.lootingWindowLowerScrollView)).getLayoutParams()).weight = 55;
		
		// Built in code and appended to the layout's main parent, so it sits after the views
		// declared in the layout.
		LWButton procedi = new LWButton(this);
		procedi.setText("Proceed!");
		((LinearLayout)findViewById(R.id.theMainParentLay)).addView(procedi, new LinearLayout.LayoutParams(
																			LinearLayout.LayoutParams.WRAP_CONTENT,
																			LinearLayout.LayoutParams.WRAP_CONTENT));
		
		procedi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// A fresh database helper is opened on each click and closed at the end of the
					// handler.
					MyDataBase mioDB = new MyDataBase(getApplicationContext(), "", null, 1);
					if(mioDB != null){
						Cursor livello = mioDB.extractNumberedSection("KW");
						// The dialog appears only when exactly one row matches. With zero or
						// several rows the click does nothing visible.
						if(livello != null && livello.getCount()==1){
							new AlertDialog.Builder(StartBook02E.this)
							.setTitle(R.string.KAI_WISDOM)
							.setIcon(R.drawable.icon)
							.setMessage(livello.getString(livello.getColumnIndex("Testo")))
							.setPositiveButton("OK", new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog, int which){
									// Sets the reached level to "1" and reconciles the profile
									// before launching section 1. The same "1" is also passed as
									// the LIVELLO_RAGGIUNTO extra. finish() removes this screen so
									// Back does not return to the loot choice.
									LoneWolf.setPlayingLevel("1");
									LoneWolf.reconciliate();
									
									Intent startGame = new Intent(StartBook02E.this, NormalNumberedSection.class);
									startGame.putExtra("LIVELLO_RAGGIUNTO", "1");
									startActivity(startGame);
									finish();
								}
							}).show();
							livello.close();
						}
						
						mioDB.close();
					}
			}
		});
		// Resets the pick counter each time the activity is created.
		choicesMade = 0;
	
	
		MyDataBase mioDB = new MyDataBase(getApplicationContext(), "", null, 1);
		if(mioDB != null){
			Cursor livello = mioDB.extractNumberedSection("EH");
			if(livello != null && livello.getCount()==1){
				// setCancelable(false) makes OK the only way to dismiss the dialog, so seal and
				// gold are granted whenever it is shown. show() returns at once, so the
				// loadObjects call at the end of onCreate runs first, and the one inside OK
				// refreshes the lists afterwards.
				new AlertDialog.Builder(this)
					.setTitle(R.string.EQUIPMENT)
					.setIcon(R.drawable.icon)
					.setMessage(livello.getString(livello.getColumnIndex("Testo")))
					.setCancelable(false)
					.setNegativeButton("OK", new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which){
							Toast.makeText(getApplicationContext(), R.string.START_BOOK_2_SEAL_RECEIVED, Toast.LENGTH_SHORT).show();
							LoneWolf.addSpecialObject(38);
							
							// AND GIVE THE PLAYER SOME MONEY
							int goldReceived = (new Random()).nextInt(10) + 10;
							LoneWolf.addGold(goldReceived);
							Toast.makeText(getApplicationContext(), ((String)(getResources().getString(R.string.START_NEW_BOOK_MONEY_RECEIVED))).replace("$GOLD$", String.valueOf(goldReceived)), Toast.LENGTH_SHORT).show();
							// Redraws the lists and the gold label so the new seal and gold show
							// up.
							loadObjects();
						}
					})
					.show();
				livello.close();
			}
	
	
			// The Properties column becomes aLoot.lootType, which later decides the S, W or
			// backpack route. BPSpace becomes the weight passed to addBPItem.
			Cursor loots = mioDB.extractLoots(0);
			// The do/while reads a row before advancing. It therefore relies on extractLoots
			// returning a cursor already positioned on its first row.
			if(loots!=null && loots.getCount()>0){
				do{
					theLoots.add(new aLoot(loots.getInt(loots.getColumnIndex("Object_ID")),
			  							   loots.getString(loots.getColumnIndex("Loot")),
			  							   loots.getInt(loots.getColumnIndex("Quantity")),
			  							   loots.getString(loots.getColumnIndex("Properties")),
			  							   loots.getInt(loots.getColumnIndex("BPSpace")),
			  							   loots.getString(loots.getColumnIndex("Description"))));
				}while(loots.moveToNext());
				loots.close();
			}
			mioDB.close();
		}

		// Each of the three section labels toggles its container. A collapsed section gets a
		// translucent grey label background, and an expanded one gets a transparent background.
		findViewById(R.id.lblZaino).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if(findViewById(R.id.containerZaino).getVisibility() == View.GONE){
					findViewById(R.id.containerZaino).setVisibility(View.VISIBLE);
					findViewById(R.id.lblZaino).setBackgroundColor(Color.TRANSPARENT);
				} else {
					findViewById(R.id.containerZaino).setVisibility(View.GONE);
					findViewById(R.id.lblZaino).setBackgroundColor(Color.parseColor("#55CCCCCC"));
				}
			}
		});

		findViewById(R.id.lblArmi).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if(findViewById(R.id.containerArmi).getVisibility() == View.GONE){
					findViewById(R.id.containerArmi).setVisibility(View.VISIBLE);
					findViewById(R.id.lblArmi).setBackgroundColor(Color.TRANSPARENT);
				} else {
					findViewById(R.id.containerArmi).setVisibility(View.GONE);
					findViewById(R.id.lblArmi).setBackgroundColor(Color.parseColor("#55CCCCCC"));
				}
			}
		});

		findViewById(R.id.lblSpeciali).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if(findViewById(R.id.containerSpeciali).getVisibility() == View.GONE){
					findViewById(R.id.containerSpeciali).setVisibility(View.VISIBLE);
					findViewById(R.id.lblSpeciali).setBackgroundColor(Color.TRANSPARENT);
				} else {
					findViewById(R.id.containerSpeciali).setVisibility(View.GONE);
					findViewById(R.id.lblSpeciali).setBackgroundColor(Color.parseColor("#55CCCCCC"));
				}
			}
		});
		
		loadObjects();
	}
	
	/**
	 * Item IDs for the two context-menu entries. The order arguments (1 and 3) put the description
	 * entry above the action entry.
	 */
	private static final int ID_OBJ_DESCRIPTION = Menu.FIRST + 16;
	private static final int ID_OBJ_DELETE      = Menu.FIRST + 20;
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
									ContextMenuInfo menuInfo) {
		// Context menus are only registered on ClickableTextViews created in loadObjects, so the
		// cast holds. Each such view carries its aLoot under R.id.whichLoot.
		final ClickableTextView theObj = (ClickableTextView)v;
		final aLoot theLoot = (aLoot)theObj.getTag(R.id.whichLoot);
		
		menu.setHeaderTitle(theObj.getText());
		
		// The description dialog repeats the action of the second menu entry as its neutral
		// button. Loot views get Pick up, and inventory views get Delete with confirmation.
		menu.add(Menu.NONE, ID_OBJ_DESCRIPTION, 1, R.string.OBJ_DESCRIPTION).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener(){
			@Override
			public boolean onMenuItemClick(MenuItem arg0) {
				AlertDialog.Builder msg = new AlertDialog.Builder(StartBook02E.this)
				.setIcon(R.drawable.icon)
				.setTitle(theObj.getText())
				.setMessage(theLoot.descr)
				.setPositiveButton("OK", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int id){
					}
				});
				
				// R.id.isALoot is set only on views from the loot list. Inventory views lack it,
				// so its presence decides between pick-up and delete.
				if(theObj.getTag(R.id.isALoot) != null){
					msg.setNeutralButton(R.string.OBJ_PICK_UP, new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which){
							// Refuses the pick with a toast once the cap is reached, and nothing
							// is changed.
							if(choicesMade >= maxLoots){
								Toast.makeText(getApplicationContext(), ((String)(getResources().getString(R.string.START_NEW_BOOK_ENOUGH_OBJECTS_SELECTED))).replace("$NUM_OBJECTS$", String.valueOf(maxLoots)), Toast.LENGTH_SHORT).show();
							} else {
								// A loot view's ID is its objectID, set in loadObjects, so this
								// tests for object 6. Its quantity is added as gold instead of
								// being stored as an item.
								if(theObj.getId() == 6){
									// IL BOTTINO E' UN TOT DI CORONE!!!
									if(LoneWolf.addGold(theLoot.quantity)>0){
										Toast.makeText(getApplicationContext(), R.string.TROPPI_SOLDI, Toast.LENGTH_SHORT).show();
									}
									
									choicesMade++;
									theLoots.remove(theLoot);
									loadObjects();
								} else {
									boolean handled = false;
									int retCode;
									// Special objects: addSpecialObject returns 0 on success. It
									// returns -4 if the object is already owned, and -5 if its
									// slot is taken. Only 0 consumes a choice, but the lists are
									// redrawn in every case.
									if(theLoot.lootType.equalsIgnoreCase("S")){
										handled = true;
										retCode = LoneWolf.addSpecialObject(theObj.getId());
										if(retCode == 0){
											choicesMade++;
											theLoots.remove(theLoot);
										} else if(retCode == -4){
											Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT), Toast.LENGTH_SHORT).show();
										} else if(retCode == -5) {
											Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT), Toast.LENGTH_SHORT).show();
										}
										loadObjects();
									}
									// Weapons: addWeapon returns a boolean. On false nothing
									// changes, and the too-many-weapons toast is shown.
									if(theLoot.lootType.equalsIgnoreCase("W")){
										handled = true;
										// Aggiungila alla giusta posizione
										if(LoneWolf.addWeapon(theObj.getId())){
											choicesMade++;
											theLoots.remove(theLoot);
											loadObjects();
										} else {
											Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_WEAPONS), Toast.LENGTH_SHORT).show();
										}
									}
									// Any other type goes to the backpack with the loot's weight.
									// A return of 0 or 1 is success, and 1 additionally shows the
									// backpack-added toast. -1 means the backpack is full, -2
									// means there is no backpack, and -3 means a backpack is
									// already owned. On failure the loot stays on offer.
									if(!handled){
										// Aggiungila allo zaino
										retCode = LoneWolf.addBPItem(theObj.getId(), theLoot.lootWeight);
										if(retCode == 0 || retCode == 1){
											choicesMade++;
											theLoots.remove(theLoot);
											loadObjects();
											if(retCode == 1) {
												Toast.makeText(getApplicationContext(), getResources().getString(R.string.BACKPACK_ADDED), Toast.LENGTH_SHORT).show();
											}
										} else if(retCode == -1){
											Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_OBJECTS), Toast.LENGTH_SHORT).show();
										} else if(retCode == -2){
											Toast.makeText(getApplicationContext(), getResources().getString(R.string.NO_BACKPACK_TO_STORE_ITEMS), Toast.LENGTH_SHORT).show();
										} else if(retCode == -3){
											Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_BACKPACK), Toast.LENGTH_SHORT).show();
										}
									}
								}
							}
						}
					});
				} else {
					// E' DELL'INVENTARIO
					msg.setNeutralButton(R.string.OBJ_DELETE, new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which){
							// Ask if really to be deleted
							new AlertDialog.Builder(StartBook02E.this)
							.setIcon(R.drawable.icon)
							.setTitle(theObj.getText())
							.setMessage(R.string.CONFIRM_OBJECT_ELIMINATION)
							.setPositiveButton("OK", new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog, int id){
									// For inventory views the view ID is the position in the
									// matching inventory list, so the remove*At calls take an
									// index rather than an object ID.
									if(theLoot.lootType.equals("BP")){
										LoneWolf.removeBPItemAt(theObj.getId());
									}
									if(theLoot.lootType.equals("W")){
										LoneWolf.removeWeaponAt(theObj.getId());
									}
									if(theLoot.lootType.equals("S")){
										LoneWolf.removeSpecialObjectAt(theObj.getId());
									}
									// The deleted item goes back on offer, but choicesMade is left
									// as is. A backpack item comes back typed "BP", so picking it
									// again takes the backpack route.
									theLoots.add(theLoot);
									loadObjects();
								}
							}).setNegativeButton("NO", null).show();
						}
					});
				}
				
				msg.show();
				
				// Returning false does not consume the click, so Android's normal context-item
				// handling still runs afterwards.
				return false;
			}});
		
		// The second entry performs the same pick-up or delete directly, without going through the
		// description dialog.
		if(theObj.getTag(R.id.isALoot) != null){
			menu.add(Menu.NONE, ID_OBJ_DELETE, 3, R.string.OBJ_PICK_UP).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener(){
				@Override
				public boolean onMenuItemClick(MenuItem arg0) {
					if(choicesMade >= maxLoots){
						Toast.makeText(getApplicationContext(), ((String)(getResources().getString(R.string.START_NEW_BOOK_ENOUGH_OBJECTS_SELECTED))).replace("$NUM_OBJECTS$", String.valueOf(maxLoots)), Toast.LENGTH_SHORT).show();
					} else {
						if(theObj.getId() == 6){
							// IL BOTTINO E' UN TOT DI CORONE!!!
							if(LoneWolf.addGold(theLoot.quantity)>0){
								Toast.makeText(getApplicationContext(), R.string.TROPPI_SOLDI, Toast.LENGTH_SHORT).show();
							}
							
							choicesMade++;
							theLoots.remove(theLoot);
							loadObjects();
						} else {
							boolean handled = false;
							int retCode;
							if(theLoot.lootType.equalsIgnoreCase("S")){
								handled = true;
								retCode = LoneWolf.addSpecialObject(theObj.getId());
								if(retCode == 0){
									choicesMade++;
									theLoots.remove(theLoot);
								} else if(retCode == -4){
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT), Toast.LENGTH_SHORT).show();
								} else if(retCode == -5) {
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT), Toast.LENGTH_SHORT).show();
								}
								loadObjects();
							}
							if(theLoot.lootType.equalsIgnoreCase("W")){
								handled = true;
								// Aggiungila alla giusta posizione
								if(LoneWolf.addWeapon(theObj.getId())){
									choicesMade++;
									theLoots.remove(theLoot);
									loadObjects();
								} else {
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_WEAPONS), Toast.LENGTH_SHORT).show();
								}
							}
							if(!handled){
								// Aggiungila allo zaino
								retCode = LoneWolf.addBPItem(theObj.getId(), theLoot.lootWeight);
								if(retCode == 0 || retCode == 1){
									choicesMade++;
									theLoots.remove(theLoot);
									loadObjects();
									if(retCode == 1) {
										Toast.makeText(getApplicationContext(), getResources().getString(R.string.BACKPACK_ADDED), Toast.LENGTH_SHORT).show();
									}
								} else if(retCode == -1){
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_OBJECTS), Toast.LENGTH_SHORT).show();
								} else if(retCode == -2){
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.NO_BACKPACK_TO_STORE_ITEMS), Toast.LENGTH_SHORT).show();
								} else if(retCode == -3){
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_BACKPACK), Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
					
					return false;
				}
			});
		} else {
			// E' DELL'INVENTARIO
			menu.add(Menu.NONE, ID_OBJ_DELETE, 3, R.string.OBJ_DELETE).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener(){
				@Override
				public boolean onMenuItemClick(MenuItem arg0) {
					// Ask if really to be deleted
					new AlertDialog.Builder(StartBook02E.this)
					.setIcon(R.drawable.icon)
					.setTitle(theObj.getText())
					.setMessage(R.string.CONFIRM_OBJECT_ELIMINATION)
					.setPositiveButton("OK", new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int id){
							if(theLoot.lootType.equals("BP")){
								LoneWolf.removeBPItemAt(theObj.getId());
							}
							if(theLoot.lootType.equals("W")){
								LoneWolf.removeWeaponAt(theObj.getId());
							}
							if(theLoot.lootType.equals("S")){
								LoneWolf.removeSpecialObjectAt(theObj.getId());
							}
							theLoots.add(theLoot);
							loadObjects();
						}
					}).setNegativeButton("NO", null).show();
					return false;
				}});
		}
		
		// The superclass is called after this class has added its own entries.
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	/**
	 * Rebuilds all four lists from scratch. Every handler that changes LoneWolf or theLoots calls
	 * this, and the gold label is refreshed at the end.
	 */
	public void loadObjects(){
		((LinearLayout)findViewById(R.id.containerZaino)).removeAllViews();
		((LinearLayout)findViewById(R.id.containerArmi)).removeAllViews();
		((LinearLayout)findViewById(R.id.containerSpeciali)).removeAllViews();
		((LinearLayout)findViewById(R.id.containerLoots)).removeAllViews();
		
		MyDataBase mioDB = new MyDataBase(getApplicationContext(), "", null, 1);
		if(mioDB != null){
			// SEMPRE NOT NULL...
			Cursor oggetti = mioDB.extractObjects(LoneWolf.getBPString());
			if(oggetti!=null && oggetti.getCount()>0){
				String[] zaino = LoneWolf.getBP();
				int contaNonZeroItems = 0;
				for(String obj:zaino){
					final int objID = Integer.parseInt(obj);
					// Each inventory entry rescans the cursor from its first row.
					oggetti.moveToFirst();
					do{
						// Item 65 is the backpack itself and is never listed as contents. It still
						// takes up a position in the index counter.
						if(objID != 65){
							if(oggetti.getInt(oggetti.getColumnIndex("ID")) == objID){
								final aLoot relativeLoot = new aLoot(objID
																,oggetti.getString(oggetti.getColumnIndex("Nome"))
																,1
																,"BP"
																,LoneWolf.getBPWeightAt(contaNonZeroItems)
																,oggetti.getString(oggetti.getColumnIndex("Description")));
								final ClickableTextView tw = new ClickableTextView(this, true);
								// The ID is the entry's index in getBP(), counting 65 and any
								// entries the cursor lacks. For example, with a backpack of
								// 65,12,30, item 12 gets ID 1 and item 30 gets ID 2, matching what
								// removeBPItemAt expects.
								tw.setId(contaNonZeroItems);
								tw.setText(relativeLoot.name);
								tw.setGravity(Gravity.CENTER);
								tw.setOnClickListener(new Runnable(){
									public void run() {
										// Confirm and then remove object from backpack
										new AlertDialog.Builder(tw.getContext())
										.setTitle(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION_TITLE))
										.setIcon(R.drawable.icon)
										.setMessage(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION))
										.setPositiveButton("OK", new DialogInterface.OnClickListener(){
											public void onClick(DialogInterface dialog, int id){
												theLoots.add(relativeLoot);
												LoneWolf.removeBPItemAt(tw.getId());
												loadObjects();
											}
										}).setNegativeButton("NO", null).show();
									}
								});
								tw.setTag(R.id.whichLoot, relativeLoot);
								((LinearLayout)findViewById(R.id.containerZaino)).addView(tw, new LinearLayout.LayoutParams(
																							LinearLayout.LayoutParams.WRAP_CONTENT,
																							LinearLayout.LayoutParams.WRAP_CONTENT));
								registerForContextMenu(tw);
								// Jumping to the last row makes the following moveToNext fail,
								// which ends the scan after the first match.
								oggetti.moveToLast();
							}
						}
					}while(oggetti.moveToNext());
					// Advances once per backpack entry, whether or not it matched.
					contaNonZeroItems++;
				}
				
				oggetti.close();
			}
			
			
			// SEMPRE NOT NULL...
			Cursor armi = mioDB.extractWeapons(LoneWolf.getWeaponsString());
			if(armi!=null && armi.getCount()>0){
				String[] arms = LoneWolf.getWeapons();
				int contaArmi = 0;
				for(String obj:arms){
					final int weapID = Integer.parseInt(obj);
					armi.moveToFirst();
					do{
						if(armi.getInt(armi.getColumnIndex("ID")) == weapID){
							final aLoot relativeLoot = new aLoot(weapID
																,armi.getString(armi.getColumnIndex("Nome"))
																,1
																,"W"
																,1
																,armi.getString(armi.getColumnIndex("Description")));
							final ClickableTextView tw = new ClickableTextView(this, true);
							// The weapon counter advances only on a match, so the ID equals the
							// array position only when every weapon ID is found in the cursor.
							tw.setId(contaArmi);
							tw.setText(relativeLoot.name);
							tw.setGravity(Gravity.CENTER);
							tw.setOnClickListener(new Runnable(){
								public void run() {
									// Confirm and then remove weapon
									new AlertDialog.Builder(tw.getContext())
									.setIcon(R.drawable.icon)
									.setTitle(getResources().getString(R.string.CONFIRM_WEAPON_ELIMINATION_TITLE))
									.setMessage(getResources().getString(R.string.CONFIRM_WEAPON_ELIMINATION))
									.setPositiveButton("OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											theLoots.add(relativeLoot);
											LoneWolf.removeWeaponAt(tw.getId());
											
											// A weapon deletion restores a choice only when
											// maxLoots is 0. With maxLoots at 2 the count is
											// unchanged.
											if(maxLoots == 0) {
												choicesMade--;
											}
											
											loadObjects();
										}
									}).setNegativeButton("NO", null).show();
								}
							});
							tw.setTag(R.id.whichLoot, relativeLoot);
							((LinearLayout)findViewById(R.id.containerArmi)).addView(tw, new LinearLayout.LayoutParams(
																						LinearLayout.LayoutParams.WRAP_CONTENT,
																						LinearLayout.LayoutParams.WRAP_CONTENT));
							registerForContextMenu(tw);
							armi.moveToLast();
							contaArmi++;
						}
					}while(armi.moveToNext());
				}
				
				armi.close();
			}
			
			
			// SEMPRE NOT NULL...
			oggetti = mioDB.extractObjects(LoneWolf.getSpObjsString());
			if(oggetti!=null && oggetti.getCount()>0){
				String[] objs = LoneWolf.getSpObjs();
				int contaObjs = 0;
				for(String obj:objs){
					final int objID = Integer.parseInt(obj);
					oggetti.moveToFirst();
					do{
						// Special objects follow the same scan, with the counter likewise
						// advancing only on a match.
						if(oggetti.getInt(oggetti.getColumnIndex("ID")) == objID){
							final aLoot relativeLoot = new aLoot(objID
																,oggetti.getString(oggetti.getColumnIndex("Nome"))
																,1
																,"S"
																,1
																,oggetti.getString(oggetti.getColumnIndex("Description")));
							final ClickableTextView tw = new ClickableTextView(this, true);
							tw.setId(contaObjs);
							tw.setText(oggetti.getString(oggetti.getColumnIndex("Nome")));
							tw.setGravity(Gravity.CENTER);
							tw.setOnClickListener(new Runnable(){
								public void run() {
									// Confirm and then remove special object
									new AlertDialog.Builder(tw.getContext())
									.setIcon(R.drawable.icon)
									.setTitle(getResources().getString(R.string.CONFIRM_WEAPON_ELIMINATION_TITLE))
									.setMessage(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION))
									.setPositiveButton("OK", new DialogInterface.OnClickListener(){
										public void onClick(DialogInterface dialog, int id){
											theLoots.add(relativeLoot);
											LoneWolf.removeSpecialObjectAt(tw.getId());
											
											// As with weapons, a choice is only given back when
											// maxLoots is 0.
											if(maxLoots == 0) {
												choicesMade--;
											}
											
											loadObjects();
										}
									}).setNegativeButton("NO", null).show();
								}
							});
							tw.setTag(R.id.whichLoot, relativeLoot);
							((LinearLayout)findViewById(R.id.containerSpeciali)).addView(tw, new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT));
							oggetti.moveToLast();
							registerForContextMenu(tw);
							contaObjs++;
						}
					}while(oggetti.moveToNext());
				}
				
				oggetti.close();
			}
			
			for(final aLoot theLoot : theLoots){
				final ClickableTextView tw = new ClickableTextView(this, true);
				// The style reflects whether more picks are allowed, so all loot appears disabled
				// once choicesMade reaches maxLoots.
				LWTxtTextView.assignStyleToClickableLoot(this, tw, choicesMade < maxLoots);
				// The loot's objectID doubles as the view ID. The pick-up code passes it straight
				// to the LoneWolf add methods and tests it against 6.
				tw.setId(theLoot.objectID);
				tw.setText(theLoot.name);
				tw.setGravity(Gravity.CENTER);
				tw.setTag(R.id.whichLoot, theLoot);
				// This tag is what makes onCreateContextMenu offer Pick up instead of Delete.
				tw.setTag(R.id.isALoot, true);
				((LinearLayout)findViewById(R.id.containerLoots)).addView(tw, new LinearLayout.LayoutParams(
																			LinearLayout.LayoutParams.WRAP_CONTENT,
																			LinearLayout.LayoutParams.WRAP_CONTENT));
				registerForContextMenu(tw);
				// The quantity is captured for the gold branch, where it is the amount of gold
				// added.
				final int quant = theLoot.quantity;
				tw.setOnClickListener(new Runnable() {
					public void run() {
						if(choicesMade>=maxLoots){
							Toast.makeText(getApplicationContext(), ((String)(getResources().getString(R.string.START_NEW_BOOK_ENOUGH_OBJECTS_SELECTED))).replace("$NUM_OBJECTS$", String.valueOf(maxLoots)), Toast.LENGTH_SHORT).show();
						} else {
							if(tw.getId() == 6){
								// IL BOTTINO E' UNA BELLA MANCIA DI CORONE!!!
								if(LoneWolf.addGold(quant)>0){
									Toast.makeText(getApplicationContext(), R.string.TROPPI_SOLDI, Toast.LENGTH_SHORT).show();
								}
								
								choicesMade++;
								theLoots.remove(theLoot);
								loadObjects();
							} else {
								boolean handled = false;
								int retCode;
								if(theLoot.lootType.equalsIgnoreCase("S")){
									handled = true;
									retCode = LoneWolf.addSpecialObject(tw.getId());
									if(retCode == 0){
										choicesMade++;
										theLoots.remove(theLoot);
									} else if(retCode == -4){
										Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT), Toast.LENGTH_SHORT).show();
									} else if(retCode == -5) {
										Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT), Toast.LENGTH_SHORT).show();
									}
									loadObjects();
								}
								if(theLoot.lootType.equalsIgnoreCase("W")){
									handled = true;
									// Aggiungila alla giusta posizione
									if(LoneWolf.addWeapon(tw.getId())){
										choicesMade++;
										theLoots.remove(theLoot);
										loadObjects();
									} else {
										Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_WEAPONS), Toast.LENGTH_SHORT).show();
									}
								}
								if(!handled){
									// Aggiungila allo zaino
									retCode = LoneWolf.addBPItem(tw.getId(), theLoot.lootWeight);
									if(retCode == 0 || retCode == 1){
										choicesMade++;
										theLoots.remove(theLoot);
										loadObjects();
										if(retCode == 1) {
											Toast.makeText(getApplicationContext(), getResources().getString(R.string.BACKPACK_ADDED), Toast.LENGTH_SHORT).show();
										}
									} else if(retCode == -1){
										Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_OBJECTS), Toast.LENGTH_SHORT).show();
									} else if(retCode == -2){
										Toast.makeText(getApplicationContext(), getResources().getString(R.string.NO_BACKPACK_TO_STORE_ITEMS), Toast.LENGTH_SHORT).show();
									} else if(retCode == -3){
										Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_BACKPACK), Toast.LENGTH_SHORT).show();
									}
								}
							}
						}
					}
				});	
			}
			
			
			// Every cursor opened here was already closed inside its own branch, so only the
			// helper remains to close.
			mioDB.close();
		}
		
		((TextView)findViewById(R.id.lblSoldi)).setText(getResources().getString(R.string.CORONE) + ": " + LoneWolf.getGold());
	}
	
	/**
	 * A plain value holder for one listed item. lootType comes from the Properties column for
	 * loot, and is "BP", "W" or "S" for inventory items. lootWeight is the backpack space used by
	 * addBPItem.
	 */
	public class aLoot{
		int objectID;
		String name;
		int quantity;
		String lootType;
		int lootWeight;
		String descr;
		public aLoot(int pId, String pName, int pQuantity, String pType, int pWeight, String pDescr){
			objectID = pId;
			name = pName;
			quantity = pQuantity;
			lootType = pType;
			lootWeight = pWeight;
			descr = pDescr;
		}
	}

	/**
	 * Checks that the backpack has one weight per item. For example, items 65,12,30 with weights
	 * 0,1 give 3 against 2, which triggers a rebuild. The rebuild empties the backpack and re-adds
	 * each item in its old order with BPSpace from the database. Items not found in the database
	 * are dropped. The profile is reconciled in every case.
	 */
	private void updateProfile() {
		if(LoneWolf.getBPString().split(",").length > 0){
			if(!LoneWolf.hasBackPack()){
				LoneWolf.addBPItem(65, 0);
			}
			String[] pesi = LoneWolf.getBPWeightsString().split(",");
			String[] zaino = LoneWolf.getBPString().split(",");
			// Weights and items are compared by how many comma-separated entries each string has.
			if(pesi.length != zaino.length){
				Log.e("UPDATE PROFILES", "Profile: " + LoneWolf.getCurrentActiveProfile() + " should be repaired");
				Log.e("UPDATE PROFILES", "CURRENT BP: " + LoneWolf.getBPString());
				MyDataBase mioDB = new MyDataBase(getApplicationContext());
				if(mioDB != null){
					Cursor estraiOggetti = mioDB.extractObjects(LoneWolf.getBPString());
					if(estraiOggetti != null && estraiOggetti.getCount()>0){
						String[] oggTrovati = LoneWolf.getBP();
						// The item IDs are saved first, because emptyBackPack clears the source
						// they are read from.
						LoneWolf.emptyBackPack();
						for(int o=0;o<oggTrovati.length;o++){
							estraiOggetti.moveToFirst();
							do{
								if(estraiOggetti.getInt(estraiOggetti.getColumnIndex("ID"))==Integer.parseInt(oggTrovati[o])){
									LoneWolf.addBPItem(estraiOggetti.getInt(estraiOggetti.getColumnIndex("ID")),
													   estraiOggetti.getInt(estraiOggetti.getColumnIndex("BPSpace")));
									// Stops the cursor scan at the first match so that each saved
									// entry is re-added once.
									estraiOggetti.moveToLast();
								}
							}while(estraiOggetti.moveToNext());
						}
						
						estraiOggetti.close();
						
						Log.e("UPDATE PROFILES", "NEW BP: " + LoneWolf.getBPString());
						Log.e("UPDATE PROFILES", "NEW BP WEIGHTS: " + LoneWolf.getBPWeightsString());
					}
				}
			} else {
				Log.e("UPDATE PROFILES", "Profile: " + LoneWolf.getCurrentActiveProfile() + " IS OK");
			}
		}
		
		// Runs whether or not a repair happened, after any changes to the backpack.
		LoneWolf.reconciliate();
	}
}
