/*
 * Runs the monastery screen a player passes through between two books, where items and gold crowns
 * move between the current character and the monastery's store. onCreate forks the playing
 * session, restores the inventory and rebuilds special object weights, then reads the monastery
 * data as three comma-separated ID strings plus a gold value. Those IDs become aLoot entries in
 * three store lists, and loadObjects redraws six LinearLayouts from those lists and from the
 * LoneWolfMK inventory. Each row's click or context menu calls a LoneWolfMK add or remove method,
 * edits the matching store list and calls loadObjects again. When the player confirms the proceed
 * button, the store layouts are turned back into ID strings, saved with the gold, and StartBook07E
 * is started.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book07;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;
import com.TeltaTo.LoneWolfBiblio.classes.ClickableTextView;
import com.TeltaTo.LoneWolfBiblio.classes.DB.MyMkDataBase;
import com.TeltaTo.LoneWolfBiblio.classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.classes.UI.LWTxtTextView;

import java.util.ArrayList;

/**
 * Custom Activity quando si entra nel Monastero tra libro06 e libro07
 * 
 *
 */
public class StartBook07M extends SimpleActionBarActivity {				

	/**
	 * Item IDs for the context menu; the drop and pick-up entries share ID_OBJ_DELETE, since only
	 * one of them is added for any view.
	 */
	private static final int ID_OBJ_DESCRIPTION = Menu.FIRST + 16;
	private static final int ID_OBJ_DELETE = Menu.FIRST + 20;
	/**
	 * Positions in the array from loadMonasteryForThisBook: backpack, weapons and special object
	 * IDs. Index 3, used directly further down, holds the safekept gold.
	 */
	private static final int BP_INDEX = 0;
	private static final int WEAPONS_INDEX = 1;
	private static final int SPECIALS_INDEX = 2;
	
	/**
	 * lootType values for aLoot. Rows built in loadObjects use these; store rows loaded in
	 * onCreate take lootType from the database "Properties" column, which the pick-up menu
	 * compares against "S" and "W".
	 */
	public static final String BP_OBJECT = "BP";
	public static final String WEAP_OBJECT = "W";
	public static final String SP_OBJECT = "S";	
	
	/**
	 * The pager shows three existing tab views supplied by TabsAdapter.
	 */
	ViewPager mViewPage;
	TabsAdapter mTabsAdapt;
    
    View tab1;
    View tab2;
    View tab3;
    
    /**
     * Items currently held by the monastery, one list per tab. They are the source for the store
     * layouts, which are rebuilt from them on every loadObjects call.
     */
    ArrayList<aLoot> bpMonasteryList = new ArrayList<aLoot>();
    ArrayList<aLoot> weapMonasteryList = new ArrayList<aLoot>();
    ArrayList<aLoot> specMonasteryList = new ArrayList<aLoot>();
    
    /**
     * Monastery data as loaded: three comma-separated ID lists and the gold value at index 3.
     */
    String[] monastero;	
	/**
	 * Signed gold amount for the next transfer: positive saves crowns into the monastery, negative
	 * withdraws them. For example, 10 carried crowns gives a starting value of 10/3 = 3.
	 */
	int currentTransferGold = 0;
	/**
	 * Mirror the sign of currentTransferGold; both buttons and the transfer handler reset them
	 * together.
	 */
	boolean isSafeKeeping = true;
	boolean isWithdrawing = false;
    
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {        
        // Both layout and background must be set before super.onCreate, which consumes them to
        // build the screen.
        selectResLayout = R.layout.bmk_start_book_mon;
        selectResBackground = R.drawable.monastery_inv_window;
        super.onCreate(savedInstanceState);

		// Non-blocking notice; the rest of onCreate runs while it is shown.
		new AlertDialog.Builder(this)
		.setTitle(R.string.START_NEW_BOOK_ENTER_MONASTERY_TTL)
		.setIcon(R.drawable.icon)
		.setMessage(R.string.START_NEW_BOOK_ENTER_MONASTERY_MSG)
		.setPositiveButton("OK", null) 
		.show(); 

		//Forka la playing session dal profilo.
		LoneWolfMK.fork();

		//Annulla tutti i cambiamenti fatti all'inventario di LoneWolf
		LoneWolfMK.restoreInventoryForThisBook();        
		// Must run after restoreInventoryForThisBook so the rebuilt weights apply to the restored
		// special objects.
		updateSpecialObjectsWeights();  

		//Carica il monastero!
		monastero = LoneWolfMK.loadMonasteryForThisBook();	
		
		Log.e("MONASTERY!", "DATA READ:");
		Log.e("BP MONASTERY!", "DATA: " + monastero[0]);
		Log.e("WEAPONS MONASTERY!", "DATA: " + monastero[1]);
		Log.e("SPECIALS MONASTERY!", "DATA: " + monastero[2]);
		Log.e("GOLD MONASTERY!", "DATA: " + monastero[3]);

		// Called before the lookups below, so the pager and tab strip are present when
		// findViewById runs.
		setAppearance(); 				

		mViewPage = (ViewPager) findViewById(R.id.thePager);	
		mTabsAdapt = new TabsAdapter();
		mViewPage.setAdapter(mTabsAdapt);
		// A limit of 5 is above the three pages, so no tab is dropped from the pager while others
		// are shown.
		mViewPage.setOffscreenPageLimit(5);		

		// Gives every TextView child of the tab strip the app's text style.
		PagerTabStrip pagerTabStrip = (PagerTabStrip) findViewById(R.id.thePagerTabStrip);
		for(int i=0; i<pagerTabStrip.getChildCount(); ++i) {
			View nextChild = pagerTabStrip.getChildAt(i);
			if(nextChild instanceof TextView) {
				TextView textViewToConvert = (TextView)nextChild;
				LWTxtTextView.assignStyleToTabStrip(this, textViewToConvert);
			}
		}

		// The same database object is queried three times; each block ends by calling close on it.
		MyMkDataBase mioDB = new MyMkDataBase(getApplicationContext(), "", null, 1);
		if (mioDB != null) {			

			//Carica la lista del Backpack.
			Cursor estraiOggetti = mioDB.extractObjects(monastero[BP_INDEX]);	
			// A null cursor or one with no rows leaves the backpack store list empty.
			if (estraiOggetti != null) {
				if (estraiOggetti.getCount() > 0) {
					// Every ID in the saved string is matched against every cursor row. For
					// "12,12" and one row with ID 12, two aLoot entries are added, so duplicates
					// in the string become duplicate store items.
					String[] oggetti = monastero[BP_INDEX].split(",");
					for (String s : oggetti) {
						// The cursor is rewound before each ID because the previous do/while left
						// it past the last row.
						estraiOggetti.moveToFirst();
						do {							
							int theID = estraiOggetti.getInt(estraiOggetti.getColumnIndex("ID"));
							// Integer.parseInt throws NumberFormatException on any non-numeric
							// piece of the string, including an empty one.
							if (theID == Integer.parseInt(s)) {								
								String theName =  estraiOggetti.getString(estraiOggetti.getColumnIndex("Nome"));
								int theQuantity = 1;
								String theType = estraiOggetti.getString(estraiOggetti.getColumnIndex("Properties"));
								int theWeight = estraiOggetti.getInt(estraiOggetti.getColumnIndex("BPSpace"));
								String theDescr = estraiOggetti.getString(estraiOggetti.getColumnIndex("Description"));
								// Quantity is fixed at 1; each occurrence of an ID is one separate
								// entry.
								bpMonasteryList.add(new aLoot(theID, theName, theQuantity, theType, theWeight, theDescr));
							}
						} while (estraiOggetti.moveToNext());										
					}
					estraiOggetti.close();
				}				
			}
			mioDB.close();	
			
			//Carica la lista delle armi
			Cursor estraiArmi = mioDB.extractObjects(monastero[WEAPONS_INDEX]);	
			// Same match loop as the backpack, filling the weapons store list from index 1.
			if (estraiArmi != null) {
				if (estraiArmi.getCount() > 0) {
					String[] oggetti = monastero[WEAPONS_INDEX].split(",");
					for (String s : oggetti) {
						estraiArmi.moveToFirst();
						do {							
							int theID = estraiArmi.getInt(estraiArmi.getColumnIndex("ID"));
							if (theID == Integer.parseInt(s)) {								
								String theName =  estraiArmi.getString(estraiArmi.getColumnIndex("Nome"));
								int theQuantity = 1;
								String theType = estraiArmi.getString(estraiArmi.getColumnIndex("Properties"));
								int theWeight = estraiArmi.getInt(estraiArmi.getColumnIndex("BPSpace"));
								String theDescr = estraiArmi.getString(estraiArmi.getColumnIndex("Description"));
								weapMonasteryList.add(new aLoot(theID, theName, theQuantity, theType, theWeight, theDescr));
							}
						} while (estraiArmi.moveToNext());										
					}
					estraiArmi.close();
				}				
			}
			mioDB.close();
			
			//Carica la lista degli oggetti speciali
			Cursor estraiObj = mioDB.extractObjects(monastero[SPECIALS_INDEX]);	
			// Same match loop again for the special objects at index 2.
			if (estraiObj != null) {
				if (estraiObj.getCount() > 0) {
					String[] oggetti = monastero[SPECIALS_INDEX].split(",");
					for (String s : oggetti) {
						estraiObj.moveToFirst();
						do {							
							int theID = estraiObj.getInt(estraiObj.getColumnIndex("ID"));
							if (theID == Integer.parseInt(s)) {								
								String theName =  estraiObj.getString(estraiObj.getColumnIndex("Nome"));
								int theQuantity = 1;
								String theType = estraiObj.getString(estraiObj.getColumnIndex("Properties"));
								int theWeight = estraiObj.getInt(estraiObj.getColumnIndex("BPSpace"));
								String theDescr = estraiObj.getString(estraiObj.getColumnIndex("Description"));
								specMonasteryList.add(new aLoot(theID, theName, theQuantity, theType, theWeight, theDescr));
							}
						} while (estraiObj.moveToNext());										
					}
					estraiObj.close();
				}				
			}
			mioDB.close();											
		}
		// Draws both sides once the three store lists are filled.
		loadObjects();		
		
		((Button)findViewById(R.id.proceed)).setOnClickListener(new OnClickListener() {
			// Asks for confirmation; only the positive button saves and leaves, "No" keeps the
			// screen open.
			public void onClick(View view) {
				new AlertDialog.Builder(StartBook07M.this)
				.setTitle(R.string.START_NEW_BOOK_EXIT_MONASTERY_TTL)
				.setIcon(R.drawable.icon)
				.setMessage(R.string.START_NEW_BOOK_EXIT_MONASTERY_MSG)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					// The store layouts, not the lists, are what gets saved. Every child there was
					// built by loadObjects with an aLoot tag, so each tag's objectID becomes one
					// entry of the comma-separated string.
					public void onClick(DialogInterface dialog, int which) {	
						String bpContents = "";
						String weaponsCarried = "";
						String specialObjects = "";

						int t;
						int numObjects;
						TextView tw;

						// The layout is looked up again on each iteration; the child count is read
						// once before the loop.
						numObjects = ((LinearLayout)findViewById(R.id.monasteryStoreBP)).getChildCount();
						for (t = 0; t < numObjects; t++) {
							tw = (TextView) ((LinearLayout)findViewById(R.id.monasteryStoreBP)).getChildAt(t);
							bpContents = bpContents.concat(((aLoot)tw.getTag(R.id.whichLoot)).objectID +",");
						}

						numObjects = ((LinearLayout)findViewById(R.id.monasteryStoreWeapons)).getChildCount();
						for (t = 0; t < numObjects; t++) {
							tw = (TextView) ((LinearLayout)findViewById(R.id.monasteryStoreWeapons)).getChildAt(t);
							weaponsCarried = weaponsCarried.concat(((aLoot)tw.getTag(R.id.whichLoot)).objectID +",");
						}

						numObjects = ((LinearLayout)findViewById(R.id.monasteryStoreSpecials)).getChildCount();
						for (t = 0; t < numObjects; t++) {
							tw = (TextView) ((LinearLayout)findViewById(R.id.monasteryStoreSpecials)).getChildAt(t);
							specialObjects = specialObjects.concat(((aLoot)tw.getTag(R.id.whichLoot)).objectID +",");
						}							
						
						// The safekept gold label is read as text and saved unchanged, so it must
						// hold the figure last written by the transfer handler.
						String storeGoldenCrowns = ((TextView)findViewById(R.id.lblMonSafekeptGold)).getText().toString();						
						// Drops the comma added after the last ID, e.g. "12,45," becomes "12,45".
						// An empty store stays "".
						if (bpContents.endsWith(",")) {
							bpContents = bpContents.substring(0, bpContents.length() -1);
						}

						if (weaponsCarried.endsWith(",")) {
							weaponsCarried = weaponsCarried.substring(0, weaponsCarried.length() -1);
						}

						if (specialObjects.endsWith(",")) {
							specialObjects = specialObjects.substring(0, specialObjects.length() -1);
						}
						
						Log.e("MONASTERY!", "SAVING DATA:");
						Log.e("BP MONASTERY!", "DATA: " + bpContents);
						Log.e("WEAPONS MONASTERY!", "DATA: " + weaponsCarried);
						Log.e("SPECIALS MONASTERY!", "DATA: " + specialObjects);
						Log.e("GOLD MONASTERY!", "DATA: " + storeGoldenCrowns);

						// Stores the monastery contents so they can be used in the next book.
						LoneWolfMK.saveTmpMonasteryForNextBook(bpContents, weaponsCarried, specialObjects, storeGoldenCrowns);						

						// The playing level is set before reconciliate and before the next
						// activity starts.
						LoneWolfMK.setPlayingLevel("NEW_EQUIPMENT_LEVEL");

						LoneWolfMK.reconciliate();
						// finish removes this screen from the back stack, so going back cannot
						// return into the monastery after saving.
						Intent startGame = new Intent(StartBook07M.this, StartBook07E.class);
						startActivity(startGame);							
						finish();
					}
				})
				.setNegativeButton("No", null) 
				.show(); 
			}			
		});	

		//GESTIONE DEI SOLDI
		currentTransferGold = LoneWolfMK.getGold()/3;
		((LWTxtTextView)findViewById(R.id.lblMonOwnGold)).setText(String.valueOf(LoneWolfMK.getGold()));
		((LWTxtTextView)findViewById(R.id.lblMonSafekeptGold)).setText(String.valueOf(monastero[3]));
		((LWButton)findViewById(R.id.btnMonTransferGold)).setText("Save " + currentTransferGold + " Gold crowns");
		
		((LWButton)findViewById(R.id.btnMonSafekeepGold)).setOnClickListener(new OnClickListener() {

			// Each press moves the transfer one crown toward saving. From -1 the next press gives
			// 0, shown as "Save 0".
			public void onClick(View v) {
				// No upper bound here; the button is disabled below once the amount reaches the
				// carried gold.
				currentTransferGold++;
				
				// Zero counts as saving, so the label never reads "Withdraw 0".
				if (currentTransferGold >= 0) {
					isSafeKeeping = true;
					isWithdrawing = false;
					((LWButton)findViewById(R.id.btnMonTransferGold)).setText("Save " + currentTransferGold + " Gold crowns");
				} else {
					isSafeKeeping = false;
					isWithdrawing = true;
					((LWButton)findViewById(R.id.btnMonTransferGold)).setText("Withdraw " + Math.abs(currentTransferGold)+ " Gold crowns");
				}
				((LWButton)findViewById(R.id.btnMonSafekeepGold)).setEnabled(true);
				((LWButton)findViewById(R.id.btnMonWithdrawGold)).setEnabled(true);
				// With 5 crowns carried, saving is blocked when the amount reaches 5, so no more
				// than the carried gold can be put into the transfer.
				if (currentTransferGold >= LoneWolfMK.getGold()) {
					((LWButton)findViewById(R.id.btnMonSafekeepGold)).setEnabled(false);
				}

				//Aggiungi solo fino a quando NON CI LASCIEREMO A SECCO.
				if (currentTransferGold<=0 && Math.abs(currentTransferGold)>=Integer.parseInt(((TextView)findViewById(R.id.lblMonSafekeptGold)).getText().toString())) {
					((LWButton)findViewById(R.id.btnMonWithdrawGold)).setEnabled(false);
				}				
			}
		});
		
		((LWButton)findViewById(R.id.btnMonWithdrawGold)).setOnClickListener(new OnClickListener() {

			// Same steps as the safekeep handler, but moving one crown toward withdrawing. With 4
			// crowns safekept, reaching -4 disables this button, since |-4| >= 4.
			public void onClick(View v) {
				currentTransferGold--;
				
				if (currentTransferGold >= 0) {
					isSafeKeeping = true;
					isWithdrawing = false;
					((LWButton)findViewById(R.id.btnMonTransferGold)).setText("Save " + currentTransferGold + " Gold crowns");
				} else {
					isSafeKeeping = false;
					isWithdrawing = true;
					((LWButton)findViewById(R.id.btnMonTransferGold)).setText("Withdraw " + Math.abs(currentTransferGold)+ " Gold crowns");
				}
				((LWButton)findViewById(R.id.btnMonSafekeepGold)).setEnabled(true);
				((LWButton)findViewById(R.id.btnMonWithdrawGold)).setEnabled(true);
				if (currentTransferGold >= LoneWolfMK.getGold()) {
					((LWButton)findViewById(R.id.btnMonSafekeepGold)).setEnabled(false);
				}

				//Aggiungi solo fino a quando NON CI LASCIEREMO A SECCO.
				if (currentTransferGold<=0 && Math.abs(currentTransferGold)>=Integer.parseInt(((TextView)findViewById(R.id.lblMonSafekeptGold)).getText().toString())) {
					((LWButton)findViewById(R.id.btnMonWithdrawGold)).setEnabled(false);
				}				
			}
		});
		
		((LWButton)findViewById(R.id.btnMonTransferGold)).setOnClickListener(new OnClickListener() {

			// Applies the pending transfer in one step. Saving 3 with 10 carried and 2 safekept
			// gives 7 carried and 5 safekept; withdrawing (-2) from the same state gives 12
			// carried and 0 safekept.
			public void onClick(View v) {
				// Negating the signed amount lets one call serve both directions: saving subtracts
				// crowns, withdrawing adds them.
				LoneWolfMK.addGold(-currentTransferGold);
				// The safekept total exists only as label text and is parsed from it here, so the
				// label must hold a plain integer.
				int oldMon = Integer.parseInt(((LWTxtTextView)findViewById(R.id.lblMonSafekeptGold)).getText().toString());
				oldMon += currentTransferGold;
				
				((LWTxtTextView)findViewById(R.id.lblMonOwnGold)).setText(String.valueOf(LoneWolfMK.getGold()));
				((LWTxtTextView)findViewById(R.id.lblMonSafekeptGold)).setText(String.valueOf(oldMon));
				// After a transfer the suggestion resets to a third of the new carried gold,
				// rounded down by integer division.
				currentTransferGold = LoneWolfMK.getGold()/3;
				((LWButton)findViewById(R.id.btnMonTransferGold)).setText("Save " + currentTransferGold + " Gold crowns");
				((LWButton)findViewById(R.id.btnMonSafekeepGold)).setEnabled(true);
				((LWButton)findViewById(R.id.btnMonWithdrawGold)).setEnabled(true);
				if (currentTransferGold >= LoneWolfMK.getGold()) {
					((LWButton)findViewById(R.id.btnMonSafekeepGold)).setEnabled(false);
				}

				//Aggiungi solo fino a quando NON CI LASCIEREMO A SECCO.
				if (currentTransferGold<=0 && Math.abs(currentTransferGold)>=Integer.parseInt(((TextView)findViewById(R.id.lblMonSafekeptGold)).getText().toString())) {
					((LWButton)findViewById(R.id.btnMonWithdrawGold)).setEnabled(false);
				}				
			}
		});
		
		// With no gold carried, saving starts disabled; withdrawing too when nothing is safekept.
		if (LoneWolfMK.getGold() == 0) {
			((LWButton)findViewById(R.id.btnMonSafekeepGold)).setEnabled(false);
			// Withdrawing is disabled only when the stored gold value is empty or "0"; any other
			// text leaves it enabled.
			if (monastero[3].equalsIgnoreCase("") || monastero[3].equals("0"))
				((LWButton)findViewById(R.id.btnMonWithdrawGold)).setEnabled(false);
		}		
		
	}    
    
	//***********************************************************************************************************
	// GESTIONE DEL MENU CONTESTUALE DI OGNI OGGETTO
	//***********************************************************************************************************
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenuInfo menuInfo) {

		// Only ClickableTextView rows register for a context menu; each carries its aLoot under
		// R.id.whichLoot.
		final ClickableTextView theObj = (ClickableTextView)v;
		final aLoot theLoot = (aLoot)theObj.getTag(R.id.whichLoot);		

		//IL NOME DELL'OGGETTO E' IL TITOLO
		menu.setHeaderTitle(theObj.getText());
		// The description entry appears for both the player's rows and the monastery's rows.
		menu.add(0, 
				ID_OBJ_DESCRIPTION, 
				1, 
				R.string.OBJ_DESCRIPTION).setOnMenuItemClickListener(new OnMenuItemClickListener() {

			public boolean onMenuItemClick(MenuItem item) {
				new AlertDialog.Builder(StartBook07M.this)						
				.setIcon(R.drawable.icon)
				.setTitle(theObj.getText())
				.setMessage(theLoot.description)
				.setPositiveButton("OK", null) 
				.show();
				// Returning false lets the menu's normal item handling go on after the dialog is
				// shown.
				return false;
			}
		});

		boolean onMonastery;
		// Only store rows get the isALoot tag in loadObjects, so its presence tells monastery
		// items apart from items the player holds.
		if (theObj.getTag(R.id.isALoot) != null) {
			onMonastery = true;
		} else {
			onMonastery = false;
		}

		//Se l'oggetto e' nel monastero la funzione e' AGGIUNGI ALL'INVENTARIO
		if (onMonastery) {

			// Pick-up mirrors the click handlers of the store rows: the view ID of a store row is
			// the object ID, which is passed to LoneWolfMK.
			menu.add(0, 
					ID_OBJ_DELETE, 
					3, 
					R.string.OBJ_PICK_UP).setOnMenuItemClickListener(new OnMenuItemClickListener() {

						public boolean onMenuItemClick(MenuItem item) {

							// Tracks whether the special or weapon branch ran; anything else is
							// treated as a backpack item.
							boolean handled = false;								

							// Compared without case against "S", the value read from the
							// "Properties" column.
							if (theLoot.lootType.equalsIgnoreCase(SP_OBJECT)) {
								handled = true;																		   								

								// Return codes are mapped to messages: 0 removes the item from the
								// store, -4 and -5 have specific messages, any other code shows
								// the too-many-specials message.
								int retCode = LoneWolfMK.addSpecialObject(theObj.getId(), theLoot.lootWeight);
								// On failure the item stays in the store list, and loadObjects
								// below runs either way.
								if (retCode == 0) {
									specMonasteryList.remove(theLoot);									
								} else if (retCode == -4) {
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT), Toast.LENGTH_SHORT).show();
								} else if (retCode == -5) {
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT), Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(getApplicationContext(), R.string.TOO_MUCH_SPECIAL_OBJECTS, Toast.LENGTH_SHORT).show();
								}														
								loadObjects();								
							}

							// Compared without case against "W"; addWeapon returning false shows
							// the too-many-weapons message and nothing is moved.
							if (theLoot.lootType.equalsIgnoreCase(WEAP_OBJECT)) {
								handled = true;								
								if (LoneWolfMK.addWeapon(theObj.getId())) {									
									weapMonasteryList.remove(theLoot);									
									loadObjects();									
								} else {
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_WEAPONS), Toast.LENGTH_SHORT).show();
								}
							}

							// Every lootType other than the special and weapon values reaches the
							// backpack branch.
							if (!handled) {								

								// Codes 0 and 1 both move the item; 1 also shows the
								// backpack-added message. Codes -1, -2 and -3 each show their own
								// message, and any other code does nothing.
								int retCode = LoneWolfMK.addBPItem(theObj.getId(), theLoot.lootWeight);
								if (retCode == 0 || retCode == 1) {									
									bpMonasteryList.remove(theLoot);									
									loadObjects();
									if (retCode == 1) {
										Toast.makeText(getApplicationContext(), getResources().getString(R.string.BACKPACK_ADDED), Toast.LENGTH_SHORT).show();										
									}
								} else if (retCode == -1) {
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_OBJECTS), Toast.LENGTH_SHORT).show();									
								} else if (retCode == -2) {
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.NO_BACKPACK_TO_STORE_ITEMS), Toast.LENGTH_SHORT).show();									
								} else if (retCode == -3) {
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_BACKPACK), Toast.LENGTH_SHORT).show();									
								}
							}

							return false;
						}
					});
		} else {

			// For the player's rows the view ID is the index into the matching LoneWolfMK array,
			// not the object ID, which is why it is passed to the remove*At methods.
			menu.add(0, 
					ID_OBJ_DELETE, 
					3, 
					R.string.OBJ_DELETE).setOnMenuItemClickListener(new OnMenuItemClickListener() {

						public boolean onMenuItemClick(MenuItem item) {

							// Exact string comparisons; rows built by loadObjects always carry one
							// of these three values.
							if (theLoot.lootType.equals("BP")) {
								LoneWolfMK.removeBPItemAt(theObj.getId());
								bpMonasteryList.add(theLoot);
							} 

							if (theLoot.lootType.equals("W")) {
								LoneWolfMK.removeWeaponAt(theObj.getId());
								weapMonasteryList.add(theLoot);
							}

							if (theLoot.lootType.equals("S")) {
								// The element at this index is parsed to check whether the row is
								// object 222 before anything is removed.
								if (Integer.parseInt(LoneWolfMK.getSpObjs()[theObj.getId()]) == 222) {
									// Arrows beyond what the remaining 222 objects can hold go to
									// the store as separate 216 entries. With 14 arrows and three
									// 222 objects: 14 - (3-1)*6 = 2 arrows move to the store.
									int numExtraArrows = LoneWolfMK.getNumArrows() - ((LoneWolfMK.howManySpObjects(222) - 1)*6);
									for (int a = 0; a < numExtraArrows; a++) {
										LoneWolfMK.decrementNumArrows();
										specMonasteryList.add(new aLoot(216, "Arrow", 1, SP_OBJECT, 1, "Bow projectiles"));
									}
									LoneWolfMK.removeSpecialObjectAt(theObj.getId());
								} else {
									LoneWolfMK.removeSpecialObjectAt(theObj.getId());
								}
								specMonasteryList.add(theLoot);
							}

							loadObjects();
							return false;
						}
					});
		}		
		// Lets the base class add its own entries after the two added here.
		super.onCreateContextMenu(menu, v, menuInfo);
	}	

	/**
	 * Selections are handled by each item's own listener; this only defers to the base class.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}

	
	/**
	 * Questa funzione carica gli oggetti mostrati nelle liste visuali
	 */
	public void loadObjects() {
		//Prima di tutto elimina gli oggetti.
		((LinearLayout)findViewById(R.id.monasteryOwnBP)).removeAllViews();
		((LinearLayout)findViewById(R.id.monasteryOwnSpecials)).removeAllViews();
		((LinearLayout)findViewById(R.id.monasteryOwnWeapons)).removeAllViews();
		((LinearLayout)findViewById(R.id.monasteryStoreBP)).removeAllViews();
		((LinearLayout)findViewById(R.id.monasteryStoreSpecials)).removeAllViews();
		((LinearLayout)findViewById(R.id.monasteryStoreWeapons)).removeAllViews();
		
		//Ora prendi oggetti e armi e mostralli nelle varie tab
		MyMkDataBase mioDB = new MyMkDataBase(getApplicationContext(), "", null, 1);
		// Every layout has been cleared above, so each loadObjects call rebuilds both sides in
		// full from the current lists and inventory.
		if (mioDB != null) {		

			//CARICA LA LISTA DEL BACKPACK.
			Cursor estraiOggetti = mioDB.extractObjects(LoneWolfMK.getBPString());	
			// If the cursor is null or empty, no backpack rows are drawn.
			if (estraiOggetti != null) {
				if (estraiOggetti.getCount() > 0) {

					// getBP gives the backpack IDs in slot order; the slot index i becomes the
					// view ID and selects the weight via getBPWeightAt.
					String[] oggetti = LoneWolfMK.getBP();

					// i counts slots including object 65, so the view IDs of later rows still
					// match their positions in getBP.
					int i = 0;
					for (String s : oggetti) {
						//Posizione dell'oggetto
						int objID = Integer.parseInt(s);

						// The cursor is rewound for each ID, since the match or moveToLast left it
						// at the end.
						estraiOggetti.moveToFirst();						

						do {
							// L'oggetto 65 non viene mostrato
							if (objID != 65) {	
								// Object 65 never gets a row, but it still occupies its slot
								// index.
								if (estraiOggetti.getInt(estraiOggetti.getColumnIndex("ID")) == objID) {					

									final aLoot relativeLoot = new aLoot(
											objID, 
											estraiOggetti.getString(estraiOggetti.getColumnIndex("Nome")), 
											1, 
											BP_OBJECT, 
											LoneWolfMK.getBPWeightAt(i),
											estraiOggetti.getString(estraiOggetti.getColumnIndex("Description")));

									// The true argument is passed to every row built in this
									// method.
									final ClickableTextView tw = new ClickableTextView(StartBook07M.this, true);
									// The slot index, read back on click or menu to remove the
									// item at that position.
									tw.setId(i);
									tw.setText(relativeLoot.name);
									tw.setGravity(Gravity.CENTER);

									//Metti il toggle sul click e il context menu	
									tw.setOnClickListener(new Runnable() {										
										// Clicking a held backpack row returns it to the store and
										// redraws everything.
										@Override
										public void run() {
											// Added to the store list before removeBPItemAt runs,
											// while tw still holds the index being removed.
											bpMonasteryList.add(relativeLoot);
											LoneWolfMK.removeBPItemAt(tw.getId());
											loadObjects();
										}
									});

									tw.setTag(R.id.whichLoot, relativeLoot);
									((LinearLayout)findViewById(R.id.monasteryOwnBP)).addView(tw, new LayoutParams(
											LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
									registerForContextMenu(tw);	
									// Jumping to the last row makes the following moveToNext
									// return false, ending the scan after the first match for this
									// ID.
									estraiOggetti.moveToLast();
								}							
							} 							
						} while (estraiOggetti.moveToNext());	
						// Incremented once per slot, whether or not a matching row was found.
						i++;
					}
					estraiOggetti.close();
				}	
			}

			//CARICA LE ARMI.
			Cursor estraiArmi = mioDB.extractWeapons(LoneWolfMK.getWeaponsString());	
			if (estraiArmi != null) {
				if (estraiArmi.getCount() > 0) {	
					// Weapon IDs in slot order from LoneWolfMK.
					String[] armi = LoneWolfMK.getWeapons();
					// j is incremented only when a row is built, so an ID with no database row
					// would shift the view IDs of later weapons.
					int j = 0;
					for (String s : armi) {
						int weapID = Integer.parseInt(s);	
						estraiArmi.moveToFirst();
						do {
							// Weapons are given weight 1 regardless of the database.
							if (estraiArmi.getInt(estraiArmi.getColumnIndex("ID")) == weapID) {						
								final aLoot relativeLoot = new aLoot(
										weapID, 
										estraiArmi.getString(estraiArmi.getColumnIndex("Nome")), 
										1, 
										WEAP_OBJECT, 
										1, 
										estraiArmi.getString(estraiArmi.getColumnIndex("Description")));

								// The view ID is the weapon's index, used by removeWeaponAt on
								// click and in the context menu.
								final ClickableTextView tw = new ClickableTextView(StartBook07M.this, true);
								tw.setId(j);
								tw.setText(relativeLoot.name);
								tw.setGravity(Gravity.CENTER);

								// Metti il toggle sul click
								tw.setOnClickListener(new Runnable() {										
									@Override
									public void run() {
										weapMonasteryList.add(relativeLoot);
										LoneWolfMK.removeWeaponAt(tw.getId());
										loadObjects();				
									}
								});
								
								tw.setTag(R.id.whichLoot, relativeLoot);
								((LinearLayout)findViewById(R.id.monasteryOwnWeapons)).addView(tw, new LayoutParams(
										LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
								registerForContextMenu(tw);
								// Ends the scan after the first matching row, as in the backpack
								// loop.
								estraiArmi.moveToLast();									
								j++;
							}							
						} while (estraiArmi.moveToNext());	
					}
					estraiArmi.close();	
				}
			}

			//CARICA LA LISTA DEGLI OGGETTI SPECIALI.				
			int totNumArrows = LoneWolfMK.getNumArrows();
			// The arrow total read just above is handed out across the 222 rows in the loop below.
			Cursor estraiObj = mioDB.extractObjects(LoneWolfMK.getSpObjsString());	
			if (estraiObj != null) {
				if (estraiObj.getCount() > 0) {
					String[] oggetti = LoneWolfMK.getSpObjs();
					// Like j, r is incremented only when a row is built.
					int r = 0;
					for (String s : oggetti) {

						int objID = Integer.parseInt(s);

						estraiObj.moveToFirst();
						do {							
							if (estraiObj.getInt(estraiObj.getColumnIndex("ID")) == objID) {
								
								final aLoot relativeLoot = new aLoot(
										objID, 
										estraiObj.getString(estraiObj.getColumnIndex("Nome")), 
										1, 
										SP_OBJECT, 
										estraiObj.getInt(estraiObj.getColumnIndex("BPSpace")), 
										estraiObj.getString(estraiObj.getColumnIndex("Description")));
								
								final ClickableTextView tw = new ClickableTextView(StartBook07M.this, true);
								tw.setId(r);
								
								// Label suffix for object 222, counted against a maximum of six.
								int UIQuantity = -1;
								//CASO SPECIALE, UIQuantity indica quante freccie ci sono in un fascio;
								if (objID == 222) {
									// Each 222 row takes up to six of the remaining arrows. With
									// 14 arrows and three rows the labels read 6 / 6, 6 / 6, 2 /
									// 6.
									UIQuantity = Math.min(totNumArrows, 6);
									tw.setText(relativeLoot.name + " (" + UIQuantity + " / " + 6 + ")");
									// Clamped at zero so later 222 rows show 0 / 6 rather than a
									// negative count.
									totNumArrows = Math.max(0, totNumArrows - 6);									
								} else if (objID == 264) {
									// The label also shows the count from getNumFireseeds.
									tw.setText(relativeLoot.name + " (" + LoneWolfMK.getNumFireseeds() + ")");
								} else {							
									tw.setText(relativeLoot.name);
								}
								
								tw.setGravity(Gravity.CENTER);
								
								// Metti il toggle sul click
								tw.setOnClickListener(new Runnable() {										
									@Override
									public void run() {

										// The element at the row's index is looked up again when
										// clicked, so the check uses the inventory as it is at
										// that moment.
										if (Integer.parseInt(LoneWolfMK.getSpObjs()[tw.getId()]) == 222) {
											// Same extra-arrow calculation as in the context
											// menu's drop entry; each extra arrow goes to the
											// store as its own 216 entry.
											int numExtraArrows = LoneWolfMK.getNumArrows() - ((LoneWolfMK.howManySpObjects(222) - 1)*6);
											for (int a = 0; a < numExtraArrows; a++) {
												LoneWolfMK.decrementNumArrows();
												specMonasteryList.add(new aLoot(216, "Arrow", 1, SP_OBJECT, 1, "Bow projectiles"));
											}
											LoneWolfMK.removeSpecialObjectAt(tw.getId());
										} else {
											Log.e("Removing object:", "OBJ IS: " + tw.getId());
											LoneWolfMK.removeSpecialObjectAt(tw.getId());
										}
										specMonasteryList.add(relativeLoot);
										loadObjects();				
									}
								});
								
								tw.setTag(R.id.whichLoot, relativeLoot);								
								((LinearLayout)findViewById(R.id.monasteryOwnSpecials)).addView(tw, new LayoutParams(
										LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));												
								registerForContextMenu(tw);
								estraiObj.moveToLast();
								r++;
							}							
						} while (estraiObj.moveToNext());	
					}
					estraiObj.close();
				}				
			}	
		
			//ORA GLI STESSI OGGETTI NELL'ALTRA LISTA
			for (final aLoot theLoot : this.bpMonasteryList) {
				// Store rows use the object ID as view ID, which is what LoneWolfMK's add methods
				// are given.
				final ClickableTextView tw = new ClickableTextView(StartBook07M.this, true);
				// Two store rows with the same object ID get the same view ID; each row still
				// keeps its own aLoot tag.
				tw.setId(theLoot.objectID);
				tw.setText(theLoot.name);
				tw.setGravity(Gravity.CENTER);

				tw.setTag(R.id.whichLoot, theLoot);
				// This tag marks a store row for onCreateContextMenu.
				tw.setTag(R.id.isALoot, true); //Oggetto del monastero
				((LinearLayout)findViewById(R.id.monasteryStoreBP)).addView(tw, new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				registerForContextMenu(tw);	
				
				//Metti il toggle sul click
				tw.setOnClickListener(new Runnable() {										
					@Override
					public void run() {
						// Same return-code handling as the context menu's backpack pick-up; the
						// item leaves the store list only on 0 or 1.
						int retCode = LoneWolfMK.addBPItem(tw.getId(),theLoot.lootWeight);
						if (retCode == 0 || retCode == 1) {
							bpMonasteryList.remove(theLoot);
							loadObjects();
							if (retCode == 1) {
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.BACKPACK_ADDED), Toast.LENGTH_SHORT).show();										
							}
						} else if (retCode == -1) {
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_OBJECTS), Toast.LENGTH_SHORT).show();									
						} else if (retCode == -2) {
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.NO_BACKPACK_TO_STORE_ITEMS), Toast.LENGTH_SHORT).show();									
						} else if (retCode == -3) {
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_BACKPACK), Toast.LENGTH_SHORT).show();									
						}
					}
				});				
			}
			// Weapon store rows; a weapon leaves the list only when addWeapon returns true.
			for (final aLoot theLoot : this.weapMonasteryList) {
				final ClickableTextView tw = new ClickableTextView(StartBook07M.this, true);
				tw.setId(theLoot.objectID);
				tw.setText(theLoot.name);
				tw.setGravity(Gravity.CENTER);

				tw.setTag(R.id.whichLoot, theLoot);
				tw.setTag(R.id.isALoot, true); //Oggetto del monastero				
				((LinearLayout)findViewById(R.id.monasteryStoreWeapons)).addView(tw, new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				registerForContextMenu(tw);	
				
				// Metti il toggle sul click
				tw.setOnClickListener(new Runnable() {										
					@Override
					public void run() {
						// On failure the list is unchanged and no redraw happens.
						if (LoneWolfMK.addWeapon(tw.getId())) {
							weapMonasteryList.remove(theLoot);
							loadObjects();				
						} else {
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_WEAPONS), Toast.LENGTH_SHORT).show();
						}									
					}
				});				
			}
			
			//Metti il toggle sul click
			for (final aLoot theLoot : this.specMonasteryList) {
				// Special store rows, each with the object ID as view ID and the stored weight.
				final ClickableTextView tw = new ClickableTextView(StartBook07M.this, true);
				tw.setId(theLoot.objectID);
				tw.setText(theLoot.name);
				tw.setGravity(Gravity.CENTER);

				tw.setTag(R.id.whichLoot, theLoot);
				tw.setTag(R.id.isALoot, true); //Oggetto del monastero				
				((LinearLayout)findViewById(R.id.monasteryStoreSpecials)).addView(tw, new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				registerForContextMenu(tw);	
				
				tw.setOnClickListener(new Runnable() {										
					@Override
					public void run() {
						// Same return-code mapping as the context menu; loadObjects below runs
						// whether or not the item was taken.
						int retCode = LoneWolfMK.addSpecialObject(tw.getId(),theLoot.lootWeight);
						if (retCode == 0) {
							specMonasteryList.remove(theLoot);
						} else if (retCode == -4) {
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT), Toast.LENGTH_SHORT).show();
						} else if (retCode == -5) {
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(), R.string.TOO_MUCH_SPECIAL_OBJECTS, Toast.LENGTH_SHORT).show();
						}	
						loadObjects();
					}
				});				
			}
			
			mioDB.close();
		}
	}	
	

	
	//Ricalcola i pesi degli oggetti speciali e ripristina il conteggio delle frecce.
	private void updateSpecialObjectsWeights() {

		// Rebuilds the special objects from the database so every weight matches its "BPSpace"
		// value.
		Log.e("UPDATE PROFILES", "CURRENT SPECIALS STEP 1: " + LoneWolfMK.getSpObjsString());

		// Only when this check passes is the rebuild done; reconciliate at the end runs in every
		// case.
		if (LoneWolfMK.getSpObjsString().split(",").length > 0) {			
			Log.e("UPDATE PROFILES", "Profile: " + LoneWolfMK.getCurrentActiveProfile() + " should be repaired");
			Log.e("UPDATE PROFILES", "CURRENT SPECIALS: " + LoneWolfMK.getSpObjsString());

			// Read before the objects are cleared; the count is added back one arrow at a time
			// after the rebuild.
			int numFreccie = LoneWolfMK.getNumArrows();

			//Conta quanto pesano questi oggetti e mettilo nel profilo come weight;
			MyMkDataBase mioDB = new MyMkDataBase(getApplicationContext());
			if (mioDB != null) {
				Cursor estraiOggetti = mioDB.extractObjects(LoneWolfMK.getSpObjsString());	
				if (estraiOggetti != null) {
					if (estraiOggetti.getCount() > 0) {
						String[] spOggetti = LoneWolfMK.getSpObjs();

						// The ID array was taken just above, so clearing the inventory here does
						// not lose the IDs to re-add.
						LoneWolfMK.loseAllSpecialObjects();

						// Objects are re-added in their old order, each through addSpecialObject
						// with its database weight.
						for (int o = 0; o<spOggetti.length; o++) {

							estraiOggetti.moveToFirst();
							do {
								// IDs with no matching database row are not re-added.
								if (estraiOggetti.getInt(estraiOggetti.getColumnIndex("ID")) == Integer.parseInt(spOggetti[o])) {								
									//Tanto faccio un addspecial quindi riparo il peso tuttuto.
									LoneWolfMK.addSpecialObject(
											estraiOggetti.getInt(estraiOggetti.getColumnIndex("ID")),
											estraiOggetti.getInt(estraiOggetti.getColumnIndex("BPSpace"))
											);	

									// Stops at the first matching row so each ID is added once.
									estraiOggetti.moveToLast();
								}					
							} while (estraiOggetti.moveToNext());										
						}			

						estraiOggetti.close();
						Log.e("UPDATE PROFILES", "NEW SPECIALS: " + LoneWolfMK.getSpObjsString());
						Log.e("UPDATE PROFILES", "NEW SPECIALS WEIGHTS: " + LoneWolfMK.getSpObjsWeightsString());
					}				
				}	

				// Runs even if the cursor was null or empty, as long as the database object
				// exists.
				for (int a =0; a<numFreccie; a++) {
					LoneWolfMK.incrementNumArrows();
				}				
			}			
		}

		// Called last, after objects and arrows have been rebuilt.
		LoneWolfMK.reconciliate();		
	}	
	
	
	
	/**
	 * Serves three fixed pages whose views already exist in the layout, so nothing is inflated or
	 * removed.
	 */
	class TabsAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			// One page each for backpack, weapons and special objects.
			return 3;
		}

		@Override
		public Object instantiateItem(View collection, int position) {						
			// Any position outside 0 to 2 leaves resID at 0.
			int resID = 0;
			switch (position) {
			case 0 : resID = R.id.tab1;
			break;
			case 1 : resID = R.id.tab2;
			break;
			case 2 : resID = R.id.tab3;
			break;
			}
			// The existing tab view is returned as the page's key object; isViewFromObject relies
			// on this.
			return findViewById(resID);
		}

		@Override
		public String getPageTitle(int position) {

			String title = "";
			switch (position) {
			case 0 : title = getResources().getString(R.string.STRING_BACKPACK_NAME);
			break;
			case 1 : title =  getResources().getString(R.string.STRING_WEAPONS_NAME);
			break;
			case 2 : title =  getResources().getString(R.string.STRING_SPECIALS_NAME);
			break;			
			}
			return title;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Matches by identity, as each page's key is its own view.
			return view == ((View)object);
		}		
		
		/**
		 * Left empty, so views stay attached when the pager releases a page.
		 */
		public void destroyItem(ViewGroup container, int position, Object object) {}
	}
	
	
	/**
	 * Item shown in a row and held in the store lists; removal from a list uses object identity,
	 * as the class does not override equals.
	 */
	public class aLoot {
		
		/**
		 * Database ID of the item, not its slot index; for player rows the slot index is the view
		 * ID instead.
		 */
		int objectID;
		String name;
		int quantity;
		String lootType;
		int lootWeight;
		String description;
		
		public aLoot(int pId, String pName, int pQuantity, String pType, int pWeight, String descr) {
			objectID = pId;
			name = pName;
			quantity = pQuantity;
			lootType = pType;
			lootWeight = pWeight;		
			description = descr;
		}	
		
	}
	
}
