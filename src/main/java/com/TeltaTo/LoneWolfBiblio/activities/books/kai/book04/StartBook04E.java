/*
 * Runs the looting step that starts book 4. LoneWolf is prepared and given a backpack if it lacks
 * one, and a non-cancelable equipment dialog grants special object 73 and 10 to 19 gold. The
 * player may then take up to maxLoots of this book's loot rows. Offered loots live in theLoots and
 * holdings in LoneWolf; loadObjects clears and rebuilds all four lists from both after each
 * change. Taking an item, by click or context menu, moves it into LoneWolf and counts it in
 * choicesMade, while deleting a held item puts its aLoot back on offer. Proceed shows the KW text
 * and then opens section 1.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai.book04;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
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

/**
 * Three inventory lists and one loot list share the containers that loadObjects redraws. A view's
 * id means its inventory position in the first three lists and its object ID in the loot list, and
 * the context menu depends on that difference.
 */
public class StartBook04E extends SimpleActionBarActivity{
	/**
	 * Menu item ids for the context menu; ID_OBJ_DELETE is used for the second entry whether that
	 * entry reads pick up or delete.
	 */
	static private final int ID_OBJ_DESCRIPTION=17;
	static private final int ID_OBJ_DELETE=21;

	/**
	 * Loots still on offer, filled once from the database in onCreate. Picking removes the exact
	 * instance, since aLoot keeps identity equality. Deleting an inventory item appends its aLoot
	 * here so it can be picked again.
	 */
	ArrayList<aLoot> theLoots=new ArrayList<aLoot>();
	/**
	 * Number of successful picks; every pick path compares it with maxLoots before acting. The
	 * delete confirmations leave it unchanged while maxLoots is nonzero, so giving an item back
	 * does not free a pick.
	 */
	private int choicesMade=0;
	/**
	 * Cap on picks: with 6, a seventh attempt only shows the enough-objects toast, whose
	 * $NUM_OBJECTS$ placeholder is filled with this value.
	 */
	int maxLoots=6;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        // Layout and background are assigned before super.onCreate; the views looked up below
        // belong to the looting-window layout, so they are read only after that call.
        selectResLayout = R.layout.b_looting_window;
        selectResBackground = R.drawable.looting_window;
        super.onCreate(savedInstanceState);

		// L'etichetta lblSoldiLune non viene visualizzata in questo libro
		findViewById(R.id.lblSoldiLune).setVisibility(View.GONE);

		LoneWolf.fork();
		LoneWolf.restoreInventoryForThisBook();

		if(!LoneWolf.hasBackPack()){
			// Object 65 goes in with weight 0; loadObjects skips ID 65 when building the backpack
			// list, so it never appears there as a deletable entry.
			LoneWolf.addBPItem(65, 0); // Zaino non richiede spazio
			Toast.makeText(getApplicationContext(),R.string.BACKPACK_ADDED, Toast.LENGTH_SHORT).show();
		}

		((LinearLayout.LayoutParams)((ScrollView) findViewById(R.id.lootingWindowUpperScrollView)).getLayoutParams()).weight=35f;
		((LinearLayout.LayoutParams)((ScrollView) findViewById(R.id.lootingWindowLowerScrollView)).getLayoutParams()).weight=55f;
		// Aggiungo il pulsante che consente di proseguire
		final LWButton procedi=new LWButton(this);
		procedi.setText("Proceed!");
		((LinearLayout) findViewById(R.id.theMainParentLay)).addView(procedi,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Each click opens a new database and queries the KW section; when that query does not
		// return exactly one row, nothing happens and the player stays on this screen.
		procedi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Extract the Kai Wisdom section.
				final MyDataBase mioDB=new MyDataBase(getApplicationContext(),"",null,1);
				if(mioDB!=null){
					final Cursor livello=mioDB.extractNumberedSection("KW");
					// getString reads the current row without moving first, so it expects the
					// cursor to be on its single row; the text is handed to the builder before
					// close() runs.
					if ((livello!=null)&&(livello.getCount()==1)){
						AlertDialog.Builder bld=new AlertDialog.Builder(StartBook04E.this)
							.setTitle(R.string.KAI_WISDOM)
							.setIcon(R.drawable.icon)
							.setMessage(livello.getString(livello.getColumnIndex("Testo")))
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								// Only OK leaves the screen: the level becomes "1", LoneWolf is
								// reconciled, section 1 starts with LIVELLO_RAGGIUNTO set to "1",
								// and finish keeps Back from returning to this looting window.
								public void onClick(DialogInterface dialog, int which) {
									// Set the player at section 1
									LoneWolf.setPlayingLevel("1");
									LoneWolf.reconciliate();
									// Start playing from section 1
									Intent startGame = new Intent(StartBook04E.this, NormalNumberedSection.class);
									startGame.putExtra("LIVELLO_RAGGIUNTO", "1");
									startActivity(startGame);
									StartBook04E.this.finish();
								}
							});

						bld.show();
						livello.close();
					}
					mioDB.close();
				}
			}
		});
		// Resets the pick counter before the loot list is first drawn.
		choicesMade=0;
		// Extract the equipment section.
		final MyDataBase mioDB=new MyDataBase(getApplicationContext(),"",null,1);
		if(mioDB!=null){
			// EH holds the equipment text. The dialog is not cancelable, so the badge and gold
			// below are granted only when its OK is pressed, and only when this query returns
			// exactly one row.
			final Cursor livello=mioDB.extractNumberedSection("EH");
			if ((livello!=null)&&(livello.getCount()==1)){
				AlertDialog.Builder bld=new AlertDialog.Builder(this)
					.setTitle(R.string.EQUIPMENT)
					.setIcon(R.drawable.icon)
					.setMessage(livello.getString(livello.getColumnIndex("Testo")))
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Avvisiamo il giocatore del distintivo di grado ricevuto
							Toast.makeText(getApplicationContext(),R.string.START_BOOK_4_RANK_BADGE_RECEIVED, Toast.LENGTH_SHORT).show();
							LoneWolf.addSpecialObject(73);
							//Assegniamo un numero casuale di Corone (bonus) da 10 a 19
							int goldReceived=new Random().nextInt(10)+10;
							LoneWolf.addGold(goldReceived);
							// Avvisiamo il giocatore dell'assegnazione del bottino in corone
							Toast.makeText(getApplicationContext(),getResources().getString(R.string.START_NEW_BOOK_MONEY_RECEIVED).replace("$GOLD$",String.valueOf(goldReceived)), Toast.LENGTH_SHORT).show();
							// Redraws so the new badge and the gold label appear; the first draw
							// at the end of onCreate runs before this OK.
							StartBook04E.this.loadObjects();
						}
					});
				bld.show();
				livello.close();
			}
			// Retrieve this book loots
			final Cursor loots=mioDB.extractLoots(0);
			if((loots!=null)&&(loots.getCount()>0)){
				// The do-while reads a row before moving, so it relies on extractLoots returning
				// the cursor on its first row. Loot becomes the name, Properties the type later
				// tested for S or W, and BPSpace the backpack weight.
				do{
					theLoots.add(new aLoot(loots.getInt(loots.getColumnIndex("Object_ID")),
											loots.getString(loots.getColumnIndex("Loot")),
											loots.getInt(loots.getColumnIndex("Quantity")),
											loots.getString(loots.getColumnIndex("Properties")),
											loots.getInt(loots.getColumnIndex("BPSpace")),
											loots.getString(loots.getColumnIndex("Description"))));
				} while(loots.moveToNext());
				loots.close();
			}
			mioDB.close();
		}

		// Each of the three headers toggles its container; a collapsed section gets a translucent
		// grey header and an expanded one a transparent header.
		findViewById(R.id.lblZaino).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(findViewById(R.id.containerZaino).getVisibility()==View.GONE){
					findViewById(R.id.containerZaino).setVisibility(View.VISIBLE);
					findViewById(R.id.lblZaino).setBackgroundColor(Color.TRANSPARENT);
				}else{
					findViewById(R.id.containerZaino).setVisibility(View.GONE);
					findViewById(R.id.lblZaino).setBackgroundColor(Color.parseColor("#55CCCCCC"));
				}
			}
		});
		findViewById(R.id.lblArmi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(findViewById(R.id.containerArmi).getVisibility()==View.GONE){
					findViewById(R.id.containerArmi).setVisibility(View.VISIBLE);
					findViewById(R.id.lblArmi).setBackgroundColor(Color.TRANSPARENT);
				}else{
					findViewById(R.id.containerArmi).setVisibility(View.GONE);
					findViewById(R.id.lblArmi).setBackgroundColor(Color.parseColor("#55CCCCCC"));
				}
			}
		});
		findViewById(R.id.lblSpeciali).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(findViewById(R.id.containerSpeciali).getVisibility()==View.GONE){
					findViewById(R.id.containerSpeciali).setVisibility(View.VISIBLE);
					findViewById(R.id.lblSpeciali).setBackgroundColor(Color.TRANSPARENT);
				}else{
					findViewById(R.id.containerSpeciali).setVisibility(View.GONE);
					findViewById(R.id.lblSpeciali).setBackgroundColor(Color.parseColor("#55CCCCCC"));
				}
			}
		});

		// First draw of all lists; it runs before the equipment dialog's OK, so the badge and
		// bonus gold appear only after the redraw in that handler.
		loadObjects();
	}

	/**
	 * Builds the long-press menu for any view registered by loadObjects. The whichLoot tag gives
	 * the aLoot, and the isALoot tag, set only on loot-list views, selects pick-up mode over
	 * delete mode. getId is an object ID for loots and a list position for held items, and both
	 * flows pass it on as such.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		final ClickableTextView theObj = (ClickableTextView)v;
		final aLoot theLoot = (aLoot) theObj.getTag(R.id.whichLoot);
		menu.setHeaderTitle(theObj.getText());
		// Description entry: shows the aLoot text, and its neutral button repeats the pick-up or
		// delete action of the second entry.
		menu.add(0,ID_OBJ_DESCRIPTION,1, R.string.OBJ_DESCRIPTION).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				AlertDialog.Builder msg = new AlertDialog.Builder(StartBook04E.this)
						.setIcon(R.drawable.icon)
						.setTitle(theObj.getText())
						.setMessage(theLoot.descr)
						.setPositiveButton("OK",null);
				// E' possibile pick up an object solo se non stiamo visualizzando un oggetto dallo zaino.
				if(theObj.getTag(R.id.isALoot)!=null){
					msg.setNeutralButton(R.string.OBJ_PICK_UP,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Pick-up flow, matching the second menu entry and the plain click in
							// loadObjects: check the cap, then route by ID 6, type S, type W, or
							// else the backpack.
							if(choicesMade>=maxLoots){
								Toast.makeText(getApplicationContext(),getResources().getString(R.string.START_NEW_BOOK_ENOUGH_OBJECTS_SELECTED).replace("$NUM_OBJECTS$", String.valueOf(maxLoots)), Toast.LENGTH_SHORT).show();
							}else{
								// Gold is recognised by view id, which for a loot view is its
								// object ID. A positive return from addGold shows the TROPPI_SOLDI
								// toast, but the pick is counted and the loot removed either way.
								if(theObj.getId()==6){ // si riferisce alle corone
									if(LoneWolf.addGold(theLoot.quantity)>0){
										Toast.makeText(getApplicationContext(),R.string.TROPPI_SOLDI, Toast.LENGTH_SHORT).show();
									}
									choicesMade++;
									// e dopo averlo acquisito, lo rimuovo
									theLoots.remove(theLoot);
									loadObjects();
								}
								else{
									boolean handled=false;
									int retCode;
									// Only a 0 result counts as a pick; -4 and -5 show their
									// toasts and any other code is silent. loadObjects runs in
									// every case, which also restyles the loots.
									if(theLoot.lootType.equalsIgnoreCase("S")){
										handled=true;
										retCode=LoneWolf.addSpecialObject(theObj.getId());
										if(retCode==0){
											choicesMade++;
											// e dopo averlo acquisito, lo rimuovo
											theLoots.remove(theLoot);
										} else if(retCode==-4){
											Toast.makeText(getApplicationContext(),getResources().getString(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT), Toast.LENGTH_SHORT).show();
										} else if(retCode==-5) {
											Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT), Toast.LENGTH_SHORT).show();
										}
										loadObjects();
									}
									// handled stops the backpack fallback after S or W; since both
									// tests compare the whole string, at most one of them matches.
									if(theLoot.lootType.equalsIgnoreCase("W")){
										handled=true;
										if(LoneWolf.addWeapon(theObj.getId())){
											choicesMade++;
											// e dopo averlo acquisito, lo rimuovo
											theLoots.remove(theLoot);
											loadObjects();
										}else{
											Toast.makeText(getApplicationContext(),getResources().getString(R.string.TOO_MUCH_WEAPONS), Toast.LENGTH_SHORT).show();
										}
									}
									if(!handled){
										// Backpack items pass their BPSpace weight. Results 0 and
										// 1 count as a pick; negative codes only toast, leaving
										// the loot on offer without a redraw.
										retCode=LoneWolf.addBPItem(theObj.getId(), theLoot.lootWeight);
										// 0 - no errors, 1 - no errors but backpack was added, -1 - too much objects, -2 - no backpack to store items, -3 can't add more backpacks.
										if((retCode==0)||(retCode==1)){
											choicesMade++;
											// e dopo averlo acquisito, lo rimuovo
											theLoots.remove(theLoot);
											loadObjects();
											if(retCode==1) Toast.makeText(getApplicationContext(),getResources().getString(R.string.BACKPACK_ADDED), Toast.LENGTH_SHORT).show();
										}
										else{
											if(retCode==-1) Toast.makeText(getApplicationContext(),getResources().getString(R.string.TOO_MUCH_OBJECTS), Toast.LENGTH_SHORT).show();
											else{
												if(retCode==-2) Toast.makeText(getApplicationContext(),getResources().getString(R.string.NO_BACKPACK_TO_STORE_ITEMS), Toast.LENGTH_SHORT).show();
												else{
													if(retCode==-3) Toast.makeText(getApplicationContext(),getResources().getString(R.string.ALREADY_POSSESSES_BACKPACK), Toast.LENGTH_SHORT).show();
												}
											}
										}
									}
								}
							}
						}
					});
				}else{ // posso cancellare l'oggetto
					// Delete flow for held items: after a second confirmation the item is removed
					// by position, using the exact type string BP, W or S that loadObjects
					// assigned, and its aLoot rejoins theLoots.
					msg.setNeutralButton(R.string.OBJ_DELETE, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							new AlertDialog.Builder(StartBook04E.this)
							.setIcon(R.drawable.icon)
							.setTitle(theObj.getText())
							.setMessage(R.string.CONFIRM_OBJECT_ELIMINATION)
							.setPositiveButton("OK",
										 new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									// Cancello effettivamente l'oggetto. L'id della vista è la posizione dell'elemento nell'inventario.
									if(theLoot.lootType.equals("BP")){
										LoneWolf.removeBPItemAt(theObj.getId());
									}
									if(theLoot.lootType.equals("W")){
										LoneWolf.removeWeaponAt(theObj.getId());
									}
									if(theLoot.lootType.equals("S")){
										LoneWolf.removeSpecialObjectAt(theObj.getId());
									}
									// Ora aggiungo l'oggetto appena eliminato all'elenco dei possedimenti disponibili.
									theLoots.add(theLoot);
									loadObjects();
								}
							}).setNegativeButton("NO",null).show();
						}
					});
				}
				msg.show();
				// Returning false leaves the item event unconsumed after the dialog is shown.
				return false;
			}
		});
		// Second entry, labelled pick up for loot views and delete for held items.
		if(theObj.getTag(R.id.isALoot)!=null){
			menu.add(0,ID_OBJ_DELETE,3, R.string.OBJ_PICK_UP).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				public boolean onMenuItemClick(MenuItem item) {
					// Same cap check as the description dialog; at the cap the item stays on
					// offer.
					if(choicesMade>=maxLoots){
						Toast.makeText(getApplicationContext(),getResources().getString(R.string.START_NEW_BOOK_ENOUGH_OBJECTS_SELECTED).replace("$NUM_OBJECTS$", String.valueOf(maxLoots)), Toast.LENGTH_SHORT).show();
					}else{
						// The gold added is the loot row's Quantity value, not 1.
						if(theObj.getId()==6){ // si riferisce alle corone
							if(LoneWolf.addGold(theLoot.quantity)>0){
								Toast.makeText(getApplicationContext(),R.string.TROPPI_SOLDI, Toast.LENGTH_SHORT).show();
							}
							choicesMade++;
							// e dopo averlo acquisito, lo rimuovo
							theLoots.remove(theLoot);
							loadObjects();
						}
						else{
							boolean handled=false;
							int retCode;
							if(theLoot.lootType.equalsIgnoreCase("S")){
								handled=true;
								retCode=LoneWolf.addSpecialObject(theObj.getId());
								if(retCode==0){
									choicesMade++;
									// e dopo averlo acquisito, lo rimuovo
									theLoots.remove(theLoot);
								} else if(retCode==-4){
									Toast.makeText(getApplicationContext(),getResources().getString(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT), Toast.LENGTH_SHORT).show();
								} else if(retCode==-5) {
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT), Toast.LENGTH_SHORT).show();
								}
								loadObjects();
							}
							if(theLoot.lootType.equalsIgnoreCase("W")){
								handled=true;
								// A false from addWeapon leaves the loot in place and skips the
								// redraw.
								if(LoneWolf.addWeapon(theObj.getId())){
									choicesMade++;
									// e dopo averlo acquisito, lo rimuovo
									theLoots.remove(theLoot);
									loadObjects();
								}else{
									Toast.makeText(getApplicationContext(),getResources().getString(R.string.TOO_MUCH_WEAPONS), Toast.LENGTH_SHORT).show();
								}
							}
							if(!handled){
								retCode=LoneWolf.addBPItem(theObj.getId(), theLoot.lootWeight);
								// 0 - no errors, 1 - no errors but backpack was added, -1 - too much objects, -2 - no backpack to store items, -3 can't add more backpacks.
								if((retCode==0)||(retCode==1)){
									choicesMade++;
									// e dopo averlo acquisito, lo rimuovo
									theLoots.remove(theLoot);
									loadObjects();
									// A result of 1 means a backpack came with the item; its toast
									// is shown after the redraw.
									if(retCode==1) Toast.makeText(getApplicationContext(),getResources().getString(R.string.BACKPACK_ADDED), Toast.LENGTH_SHORT).show();
								}
								else{
									if(retCode==-1) Toast.makeText(getApplicationContext(),getResources().getString(R.string.TOO_MUCH_OBJECTS), Toast.LENGTH_SHORT).show();
									else{
										if(retCode==-2) Toast.makeText(getApplicationContext(),getResources().getString(R.string.NO_BACKPACK_TO_STORE_ITEMS), Toast.LENGTH_SHORT).show();
										else{
											if(retCode==-3) Toast.makeText(getApplicationContext(),getResources().getString(R.string.ALREADY_POSSESSES_BACKPACK), Toast.LENGTH_SHORT).show();
										}
									}
								}
							}
						}
					}
					return false;
				}
			});
		}else{ // posso cancellare l'oggetto
			// Same confirmation and by-position removal as the description dialog's delete button.
			menu.add(0,ID_OBJ_DELETE,3, R.string.OBJ_DELETE).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				public boolean onMenuItemClick(MenuItem item) {
					new AlertDialog.Builder(StartBook04E.this)
					.setIcon(R.drawable.icon)
					.setTitle(theObj.getText())
					.setMessage(R.string.CONFIRM_OBJECT_ELIMINATION)
					.setPositiveButton("OK",
								 new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Cancello effettivamente l'oggetto. L'id della vista è la posizione dell'elemento nell'inventario.
							if(theLoot.lootType.equals("BP")){
								LoneWolf.removeBPItemAt(theObj.getId());
							}
							if(theLoot.lootType.equals("W")){
								LoneWolf.removeWeaponAt(theObj.getId());
							}
							if(theLoot.lootType.equals("S")){
								LoneWolf.removeSpecialObjectAt(theObj.getId());
							}
							// Ora aggiungo l'oggetto appena eliminato all'elenco dei possedimenti disponibili.
							theLoots.add(theLoot);
							loadObjects();
						}
					}).setNegativeButton("NO",null).show();
					return false;
				}
			});
		}

		super.onCreateContextMenu(menu, v, menuInfo);
	}

	/**
	 * Rebuilds the four lists from scratch. It clears every container, adds one view per backpack
	 * item, weapon and special object held by LoneWolf and one per entry of theLoots, then
	 * refreshes the gold label. Each change in this activity ends with this call, so view ids stay
	 * in step with the inventory positions they index.
	 */
	public void loadObjects(){
		// Recupero i nomi degli oggetti grazie al loro ID e posso visualizzarli.
		((LinearLayout)findViewById(R.id.containerZaino)).removeAllViews();
		((LinearLayout)findViewById(R.id.containerArmi)).removeAllViews();
		((LinearLayout)findViewById(R.id.containerSpeciali)).removeAllViews();
		((LinearLayout)findViewById(R.id.containerLoots)).removeAllViews();
		// Devo recuperare TUTTI e TRE gli ID degli oggetti dal DB
		final MyDataBase mioDB=new MyDataBase(getApplicationContext(), "",null,1);
		if (mioDB!=null){
			// The cursor holds rows for the held IDs; each held ID is then matched by scanning it
			// from the first row.
			Cursor objects=mioDB.extractObjects(LoneWolf.getBPString());
			if ((objects!=null)&&(objects.getCount()>0)){
				int _ID,i=0;
				String[] oggetti=LoneWolf.getBP();
				// i is the position in getBP and advances for every entry, the skipped backpack
				// included, so view ids and getBPWeightAt line up with inventory positions. For
				// example, BP = 65, 12, 30 gives item 12 id 1 and item 30 id 2, while 65 keeps
				// position 0 with no view.
				for(String oggetto : oggetti){
					_ID=Integer.parseInt(oggetto);
					// l'oggetto con ID 65 (ossia Zaino, lo salto di default)
					objects.moveToFirst();
					do{
						if(_ID!=65){
							if(objects.getInt(objects.getColumnIndex("ID"))==_ID){
								// Call the constructors to prepare the aLoot object.
								final aLoot relativeLoot=new aLoot(_ID,objects.getString(objects.getColumnIndex("Nome")),
										1, "BP", LoneWolf.getBPWeightAt(i),
										objects.getString(objects.getColumnIndex("Description")));
								// The view id is the inventory position that removeBPItemAt and
								// the context menu's delete both use.
								final ClickableTextView tw = new ClickableTextView(this,true);
								tw.setId(i);
								tw.setText(relativeLoot.name);
								tw.setGravity(Gravity.CENTER);
								// A plain click on a backpack entry asks for confirmation, then
								// puts its aLoot back on offer and removes the item at this
								// position.
								tw.setOnClickListener(new Runnable() {
									public void run() {
										new AlertDialog.Builder(tw.getContext())
											.setTitle(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION_TITLE))
											.setIcon(R.drawable.icon)
											.setMessage(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION))
											.setPositiveButton("OK",
														 new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int id) {
													// Rimetto l'oggetto tra quelli disponibili e lo tolgo dallo zaino
													theLoots.add(relativeLoot);
													// The redraw must follow removal, because every
													// later position shifts down by one and the old view
													// ids would point at the wrong items.
													LoneWolf.removeBPItemAt(tw.getId());
													loadObjects();
												}
											}).setNegativeButton("NO",null).show();
										}
								});
								tw.setTag(R.id.whichLoot,relativeLoot);
								((LinearLayout)findViewById(R.id.containerZaino)).addView(tw,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
								registerForContextMenu(tw);
								// Moving to the last row makes moveToNext return false, ending the
								// scan after the first match, so a repeated row cannot add a
								// second view.
								objects.moveToLast();
							}
						}
					} while(objects.moveToNext());
					i++;
				}
				objects.close();
			}

			Cursor weapons=mioDB.extractWeapons(LoneWolf.getWeaponsString());
			if ((weapons!=null)&&(weapons.getCount()>0)){
				// Unlike the backpack loop, i advances only inside a match, so ids count matched
				// weapons in getWeapons order.
				int i=0,_ID;
				String[] armi=LoneWolf.getWeapons();
				for(String oggetto : armi){
					_ID=Integer.parseInt(oggetto);
					weapons.moveToFirst();
					do{
						if(weapons.getInt(weapons.getColumnIndex("ID"))==_ID){
							// Held weapons become aLoot entries with quantity 1, weight 1 and type
							// W, so a returned weapon is picked again through addWeapon.
							final aLoot relativeLoot=new aLoot(_ID,weapons.getString(weapons.getColumnIndex("Nome")),1,"W",1,
									weapons.getString(weapons.getColumnIndex("Description")));
							final ClickableTextView tw = new ClickableTextView(this,true);
							tw.setId(i);
							tw.setText(relativeLoot.name);
							tw.setGravity(Gravity.CENTER);
							tw.setOnClickListener(new Runnable() {
								public void run() {
									new AlertDialog.Builder(tw.getContext())
										.setIcon(R.drawable.icon)
										.setTitle(getResources().getString(R.string.CONFIRM_WEAPON_ELIMINATION_TITLE))
										.setMessage(getResources().getString(R.string.CONFIRM_WEAPON_ELIMINATION))
										.setPositiveButton("OK",
													 new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												// The weapon goes back on offer before removal by
												// position; the redraw then renumbers the remaining
												// weapons.
												theLoots.add(relativeLoot);
												LoneWolf.removeWeaponAt(tw.getId());
												if(maxLoots==0) choicesMade--;
												loadObjects();
											}
										}).setNegativeButton("NO",null).show();
									}
							});
							tw.setTag(R.id.whichLoot,relativeLoot);
							((LinearLayout)findViewById(R.id.containerArmi)).addView(tw,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
							registerForContextMenu(tw);
							weapons.moveToLast();
							i++;
						}
					} while(weapons.moveToNext());
				}
				weapons.close();
			}

			// Special objects are looked up with the same extractObjects query as the backpack,
			// fed the special-object ID string.
			Cursor spObjects=mioDB.extractObjects(LoneWolf.getSpObjsString());
			if ((spObjects!=null)&&(spObjects.getCount()>0)){
				int i=0,_ID;
				String[] oggetti=LoneWolf.getSpObjs();
				for(String oggetto : oggetti){
					_ID=Integer.parseInt(oggetto);
					spObjects.moveToFirst();
					do{
						if(spObjects.getInt(spObjects.getColumnIndex("ID"))==_ID){
							final aLoot relativeLoot=new aLoot(_ID,spObjects.getString(spObjects.getColumnIndex("Nome")),
									1,"S",1,
									spObjects.getString(spObjects.getColumnIndex("Description")));
							final ClickableTextView tw = new ClickableTextView(this,true);
							tw.setId(i);
							tw.setText(spObjects.getString(spObjects.getColumnIndex("Nome")));
							tw.setGravity(Gravity.CENTER);
							tw.setOnClickListener(new Runnable() {
								public void run() {
									new AlertDialog.Builder(tw.getContext())
										.setIcon(R.drawable.icon)
										.setTitle(getResources().getString(R.string.CONFIRM_WEAPON_ELIMINATION_TITLE))
										.setMessage(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION))
										.setPositiveButton("OK",
													 new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												// Rimetto l'oggetto tra quelli disponibili e lo tolgo dagli oggetti speciali
												theLoots.add(relativeLoot);
												LoneWolf.removeSpecialObjectAt(tw.getId());
												if(maxLoots==0) choicesMade--;
												loadObjects();
											}
										}).setNegativeButton("NO",null).show();
									}
								});
							tw.setTag(R.id.whichLoot,relativeLoot);
							((LinearLayout)findViewById(R.id.containerSpeciali)).addView(tw,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
							// Ends the scan after the match, as in the backpack loop.
							spObjects.moveToLast();
							registerForContextMenu(tw);
							i++;
						}
					} while(spObjects.moveToNext());
				}
				spObjects.close();
			}
			// Loot views follow theLoots order, so an item given back from the inventory appears
			// at the end.
			for(final aLoot theLoot : theLoots){
				final ClickableTextView tw = new ClickableTextView(this,true);
				// Style the loot depending on whether more loots can still be chosen.
				LWTxtTextView.assignStyleToClickableLoot(this,tw, choicesMade<maxLoots);
				// Loot views carry the object ID, not a position; the pick-up code passes it to
				// the ID 6 check, addSpecialObject, addWeapon or addBPItem.
				tw.setId(theLoot.objectID);
				tw.setText(theLoot.name);
				tw.setGravity(Gravity.CENTER);
				tw.setTag(R.id.whichLoot,theLoot);
				// This tag marks the view as a loot, switching the context menu to pick-up mode.
				tw.setTag(R.id.isALoot,Boolean.valueOf(true));
				((LinearLayout) findViewById(R.id.containerLoots)).addView(tw,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				registerForContextMenu(tw);

				// Quantity is copied into a final local for the click handler; it is used only
				// when the loot is ID 6.
				final int quant=theLoot.quantity;

				// A plain click runs the same pick-up flow as the context menu; a successful pick
				// removes this aLoot and redraws, replacing this view.
				tw.setOnClickListener(new Runnable() {
					public void run() {
						if(choicesMade>=maxLoots){
							Toast.makeText(getApplicationContext(),getResources().getString(R.string.START_NEW_BOOK_ENOUGH_OBJECTS_SELECTED).replace("$NUM_OBJECTS$", String.valueOf(maxLoots)), Toast.LENGTH_SHORT).show();
						}else{
							if(tw.getId()==6){ // si riferisce alle corone
								if(LoneWolf.addGold(quant)>0){
									Toast.makeText(getApplicationContext(),R.string.TROPPI_SOLDI, Toast.LENGTH_SHORT).show();
								}
								choicesMade++;
								// e dopo averlo acquisito, lo rimuovo
								theLoots.remove(theLoot);
								loadObjects();
							}
							else{
								boolean handled=false;
								int retCode;
								if(theLoot.lootType.equalsIgnoreCase("S")){
									handled=true;
									retCode=LoneWolf.addSpecialObject(tw.getId());
									if(retCode==0){
										choicesMade++;
										// e dopo averlo acquisito, lo rimuovo
										theLoots.remove(theLoot);
									} else if(retCode==-4){
										Toast.makeText(getApplicationContext(),getResources().getString(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT), Toast.LENGTH_SHORT).show();
									} else if(retCode==-5) {
										Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT), Toast.LENGTH_SHORT).show();
									}
									loadObjects();
								}
								if(theLoot.lootType.equalsIgnoreCase("W")){
									handled=true;
									if(LoneWolf.addWeapon(tw.getId())){
										choicesMade++;
										// e dopo averlo acquisito, lo rimuovo
										theLoots.remove(theLoot);
										loadObjects();
									}else{
										Toast.makeText(getApplicationContext(),getResources().getString(R.string.TOO_MUCH_WEAPONS), Toast.LENGTH_SHORT).show();
									}
								}
								if(!handled){
									retCode=LoneWolf.addBPItem(tw.getId(),theLoot.lootWeight);
									// 0 - no errors, 1 - no errors but backpack was added, -1 - too much objects, -2 - no backpack to store items, -3 can't add more backpacks.
									if((retCode==0)||(retCode==1)){
										choicesMade++;
										// e dopo averlo acquisito, lo rimuovo
										theLoots.remove(theLoot);
										loadObjects();
										if(retCode==1) Toast.makeText(getApplicationContext(),getResources().getString(R.string.BACKPACK_ADDED), Toast.LENGTH_SHORT).show();
									}
									else{
										if(retCode==-1) Toast.makeText(getApplicationContext(),getResources().getString(R.string.TOO_MUCH_OBJECTS), Toast.LENGTH_SHORT).show();
										else{
											if(retCode==-2) Toast.makeText(getApplicationContext(),getResources().getString(R.string.NO_BACKPACK_TO_STORE_ITEMS), Toast.LENGTH_SHORT).show();
											else{
												if(retCode==-3) Toast.makeText(getApplicationContext(),getResources().getString(R.string.ALREADY_POSSESSES_BACKPACK), Toast.LENGTH_SHORT).show();
											}
										}
									}
								}
							}
						}
				    }
				});
			}
			// Closed after all three queries; the loot list needs no query of its own.
			mioDB.close();
		}
		((TextView) findViewById(R.id.lblSoldi)).setText(getResources().getString(R.string.CORONE)+": "+LoneWolf.getGold());
	}

	// A loot entry shown in the looting window.
	public class aLoot{
		/**
		 * For loots, the database Object_ID; for held items, the inventory ID, which becomes a
		 * view id only in the loot list.
		 */
		int objectID;
		String name;
		/**
		 * Quantity column for loots, 1 for held items; only an ID 6 pick uses it, as the gold to
		 * add.
		 */
		int quantity;
		/**
		 * For loots, the Properties value, tested case-insensitively for S and W when picking; for
		 * held items, BP, W or S, set by loadObjects and compared exactly when deleting.
		 */
		String lootType;
		/**
		 * Space passed to addBPItem: BPSpace for loots, getBPWeightAt for backpack items, and 1
		 * for weapons and special objects.
		 */
		int lootWeight;
		String descr;
		// Constructor
		public aLoot(int pId, String pName, int pQuantity, String pType, int pWeight, String pDescr){
			// Plain field copies with no checks, so a null name or description passes straight
			// through to the views and dialogs.
			objectID=pId;
			name=pName;
			quantity=pQuantity;
			lootType=pType;
			lootWeight=pWeight;
			descr=pDescr;
		}
	}

}
