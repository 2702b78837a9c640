/*
 * Runs the monastery screen that opens the book, where the player moves items between the
 * character's inventory and the monastery store and saves or withdraws Gold crowns and Lune before
 * continuing. onCreate prepares the character state held by the static LoneWolfMK, rebuilds
 * special-object weights, reads the five monastery fields and turns the three stored ID lists into
 * aLoot lists, then loadObjects draws the owned and stored columns. Every click or context-menu
 * action changes LoneWolfMK or one of the three lists and then calls loadObjects again, which
 * rebuilds all six columns from scratch. continueToBook turns what the store columns and safekept
 * labels show into the saved monastery data and opens StartBook10E.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book10;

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
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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

public class StartBook10M extends SimpleActionBarActivity {

	/**
	 * Pager whose four pages are views already present in the layout; TabsAdapter only hands them
	 * back by ID.
	 */
	ViewPager mViewPage;
	TabsAdapter mTabsAdapt;
	/**
	 * Monastery data from loadMonasteryForThisBook: indexes 0 to 2 are comma-separated object ID
	 * lists for backpack, weapons and specials, index 3 is the safekept gold and index 4 the
	 * safekept Lune, both as numeric strings.
	 */
	String[] monastero;																			
    
    /**
     * One item as drawn in a column; the same instance is stored as the view's whichLoot tag and
     * kept in a store list, and because equals is not overridden, ArrayList.remove finds it by
     * identity, so a click removes exactly the entry that was drawn.
     */
    public class aLoot {
    	int objectID;
    	String name;
    	int quantity;
    	/**
    	 * Store items read in onCreate carry the database Properties text here, while items drawn
    	 * from the inventory carry BP_OBJECT, WEAP_OBJECT or SP_OBJECT; the pick-up menu tests it
    	 * against "S" and "W", the remove menu against the three constants.
    	 */
    	String lootType;
    	/**
    	 * Database BPSpace value for store and special items, the weight LoneWolfMK records at
    	 * that slot for owned backpack items, and 1 for weapons.
    	 */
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
    
    /**
     * Items currently in the monastery; loadObjects draws the three store columns from these
     * lists, and continueToBook reads them back through those columns.
     */
    ArrayList<aLoot> bpMonasteryList = new ArrayList<aLoot>();
    ArrayList<aLoot> weapMonasteryList = new ArrayList<aLoot>();
    ArrayList<aLoot> specMonasteryList = new ArrayList<aLoot>();
    
    /**
     * Type codes that loadObjects writes into lootType for owned items, so the remove menu can
     * tell which inventory the item came from.
     */
    public static final String BP_OBJECT = "BP";
    public static final String WEAP_OBJECT = "W";
    public static final String SP_OBJECT = "S";
	/**
	 * Context menu item IDs; pick-up and remove share ID_OBJ_DELETE because a menu gets only one
	 * of the two.
	 */
	private static final int ID_OBJ_DESCRIPTION = 17;
	private static final int ID_OBJ_DELETE = 21;
	
	/**
	 * Indexes into monastero for the three item lists.
	 */
	private static final int BP_INDEX = 0;
	private static final int WEAPONS_INDEX = 1;
	private static final int SPECIALS_INDEX = 2;
	
	/**
	 * Pending gold transfer: a positive value saves that many crowns into the monastery, a
	 * negative value withdraws its absolute value; the two step buttons move it by one and the
	 * transfer button applies it.
	 */
	int currentTransferGold = 0;
	/**
	 * Track the sign of the pending amount after each step: saving at zero or above, withdrawing
	 * below zero.
	 */
	boolean isSafeKeepingGold = true;
	boolean isWithdrawingGold = false;
	/**
	 * Same pending-transfer scheme as the gold fields, applied to Lune.
	 */
	int currentTransferLune = 0;
	boolean isSafeKeepingLune = true;
	boolean isWithdrawingLune = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		selectResLayout = R.layout.bmk_start_book_mon_adv;
		selectResBackground = R.drawable.monastery_inv_window;
		super.onCreate(savedInstanceState);

		//Create warning dialog...
		new AlertDialog.Builder(this)
		.setTitle(R.string.START_NEW_BOOK_ENTER_MONASTERY_TTL)
		.setIcon(R.drawable.icon)
		.setMessage(R.string.START_NEW_BOOK_ENTER_MONASTERY_MSG)
		.setPositiveButton("OK", null)
		.show();
		
		// Order matters here: the character is initialised and forked, its inventory restored for
		// the book, and only then the saved captured inventory is emptied.
		LoneWolfMK.init(this.getApplicationContext());

		LoneWolfMK.fork();
		
		//Inventory objects are set for the beginning of the book: depending on the book, they are modified in the appropriate activity
		LoneWolfMK.restoreInventoryForThisBook();
		//Clear the saved inventory
		LoneWolfMK.emptySavedInventoryCaptured();
				
		//Rebuild the special objects with their weights from the database
		updateSpecialObjectsWeights();

		//Read Monastery data
		monastero = LoneWolfMK.loadMonasteryForThisBook();
		// Dumps the five monastery fields read, in index order.
		Log.e("MONASTERY!","DATA READ:");
		Log.e("BP MONASTERY!","DATA: " + monastero[BP_INDEX]);
		Log.e("WEAPONS MONASTERY!","DATA: " + monastero[WEAPONS_INDEX]);
		Log.e("SPECIALS MONASTERY!","DATA: " + monastero[SPECIALS_INDEX]);
		Log.e("GOLD MONASTERY!","DATA: " + monastero[3]);
		Log.e("LUNE MONASTERY!","DATA: " + monastero[4]);

		// A blank gold or Lune field becomes "0" so the Integer.parseInt calls on these values,
		// and on the labels they are copied into, cannot fail on an empty string.
		if (monastero[3].equalsIgnoreCase(""))
			monastero[3] = "0";
		if (monastero[4].equalsIgnoreCase(""))
			monastero[4] = "0";

		mViewPage = (ViewPager) findViewById(R.id.thePager);
		mTabsAdapt = new TabsAdapter();
		mViewPage.setAdapter(mTabsAdapt);
		// A limit above the four pages keeps every page attached at once.
		mViewPage.setOffscreenPageLimit(5);

		PagerTabStrip pagerTabStrip = (PagerTabStrip) findViewById(R.id.thePagerTabStrip);

		// Restyles each TextView child of the tab strip, which are the page titles.
		for (int i = 0; i < pagerTabStrip.getChildCount(); ++i) {
		    View nextChild = pagerTabStrip.getChildAt(i);
		    if (nextChild instanceof TextView) {
		        TextView textViewToConvert = (TextView) nextChild;
		        LWTxtTextView.assignStyleToTabStrip(this, textViewToConvert);
		    }
		}
		
		
		//Instantiate DB
		MyMkDataBase mioDB = new MyMkDataBase(this.getApplicationContext(),"",null,1);	
		if (mioDB != null)
		{
			//BP
			Cursor oggEstratti = mioDB.extractObjects(monastero[BP_INDEX]);
			if (oggEstratti != null && oggEstratti.getCount() > 0)
			{
				String[] oggetti = monastero[BP_INDEX].split(",");

				for (String s : oggetti) 
				{
					oggEstratti.moveToFirst();
					do
					{
						int theID = oggEstratti.getInt(oggEstratti.getColumnIndex("ID"));
						if (theID == Integer.parseInt(s))
						{	
							String theName = oggEstratti.getString(oggEstratti.getColumnIndex("Nome"));
							int theQuantity = 1;
							String theType = oggEstratti.getString(oggEstratti.getColumnIndex("Properties"));
							int theWeight = oggEstratti.getInt(oggEstratti.getColumnIndex("BPSpace"));
							String theDescr = oggEstratti.getString(oggEstratti.getColumnIndex("Description"));
							bpMonasteryList.add(new aLoot(theID, theName, theQuantity, theType, theWeight, theDescr));
						}
					}
					while (oggEstratti.moveToNext());
				}
				oggEstratti.close();
			}
			mioDB.close();
			
			//Weapons
			oggEstratti = mioDB.extractObjects(monastero[WEAPONS_INDEX]);
			if (oggEstratti != null && oggEstratti.getCount() > 0)
			{
				String[] oggetti = monastero[WEAPONS_INDEX].split(",");

				for (String s : oggetti) 
				{
					oggEstratti.moveToFirst();
					do
					{
						int theID = oggEstratti.getInt(oggEstratti.getColumnIndex("ID"));
						if (theID == Integer.parseInt(s))
						{	
							String theName = oggEstratti.getString(oggEstratti.getColumnIndex("Nome"));
							int theQuantity = 1;
							String theType = oggEstratti.getString(oggEstratti.getColumnIndex("Properties"));
							int theWeight = oggEstratti.getInt(oggEstratti.getColumnIndex("BPSpace"));
							String theDescr = oggEstratti.getString(oggEstratti.getColumnIndex("Description"));
							weapMonasteryList.add(new aLoot(theID, theName, theQuantity, theType, theWeight, theDescr));
						}
					}
					while (oggEstratti.moveToNext());
				}
				oggEstratti.close();
			}
			mioDB.close();
			
			//Specials
			oggEstratti = mioDB.extractObjects(monastero[SPECIALS_INDEX]);
			if (oggEstratti != null && oggEstratti.getCount() > 0)
			{
				String[] oggetti = monastero[SPECIALS_INDEX].split(",");

				for (String s : oggetti) 
				{
					oggEstratti.moveToFirst();
					do
					{
						int theID = oggEstratti.getInt(oggEstratti.getColumnIndex("ID"));
						if (theID == Integer.parseInt(s))
						{	
							String theName = oggEstratti.getString(oggEstratti.getColumnIndex("Nome"));
							int theQuantity = 1;
							String theType = oggEstratti.getString(oggEstratti.getColumnIndex("Properties"));
							int theWeight = oggEstratti.getInt(oggEstratti.getColumnIndex("BPSpace"));
							String theDescr = oggEstratti.getString(oggEstratti.getColumnIndex("Description"));
							specMonasteryList.add(new aLoot(theID, theName, theQuantity, theType, theWeight, theDescr));
						}
					}
					while (oggEstratti.moveToNext());
				}
				oggEstratti.close();
			}
			mioDB.close();
		}  

		// Draws the inventory columns and the three store columns now that the lists are filled.
		loadObjects();
		
		//Monastery Exit button
		findViewById(R.id.proceed).setOnClickListener (
				new View.OnClickListener(){
					// Counts special objects carried: more than 12 blocks leaving with an
					// explanation, 10 to 12 warns but lets OK continue, and fewer than 10 asks for
					// a plain confirmation; "No" just closes the dialog.
					public void onClick(View arg0) {
						//Control for objects: too much or equal to limit -> may need to sell objects; otherwise proceed...
						if (LoneWolfMK.getSPObjsCount() > 12)
						{
							//Error: too much objects carried, must remove some to leave the monastery
							//Create warning dialog...
							new AlertDialog.Builder(StartBook10M.this)
							.setIcon(R.drawable.icon)
							.setTitle(R.string.START_NEW_BOOK_EXIT_MONASTERY_TOO_MUCH_OBJECTS_TTL)
							.setMessage(R.string.START_NEW_BOOK_EXIT_MONASTERY_TOO_MUCH_OBJECTS_MSG)
							.setPositiveButton("OK", null)
							.show();
						}
						else if (LoneWolfMK.getSPObjsCount() >= 10)
						{
							//Error: a lot of objects carried: maybe need to sell some...
							//Create warning dialog...
							new AlertDialog.Builder(StartBook10M.this)
							.setIcon(R.drawable.icon)
							.setTitle(R.string.START_NEW_BOOK_EXIT_MONASTERY_A_LOT_OF_OBJECTS_TTL)
							.setMessage(R.string.START_NEW_BOOK_EXIT_MONASTERY_A_LOT_OF_OBJECTS_MSG)
							.setPositiveButton("OK", 
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											continueToBook();
										}
									})
							.setNegativeButton("No", null)
							.show();
						}
						else
						{
							//Go ahead, no errors
							//Create warning dialog...
							new AlertDialog.Builder(StartBook10M.this)
							.setIcon(R.drawable.icon)
							.setTitle(R.string.START_NEW_BOOK_EXIT_MONASTERY_TTL)
							.setMessage(R.string.START_NEW_BOOK_EXIT_MONASTERY_MSG)
							.setPositiveButton("OK", 
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											continueToBook();
										}
									})
							.setNegativeButton("No", null)
							.show();
						}
					}
				});

		//Gold management
		currentTransferGold = LoneWolfMK.getGold()/3;
		((LWTxtTextView)findViewById(R.id.lblMonOwnGold)).setText(String.valueOf(LoneWolfMK.getGold()));
		((LWTxtTextView)findViewById(R.id.lblMonSafekeptGold)).setText(String.valueOf(monastero[3]));
		((LWButton)findViewById(R.id.btnMonTransferGold)).setText("Save " + currentTransferGold + " Gold crowns");
		
		// Steps the pending amount up by one and relabels the transfer button by its sign. Both
		// step buttons are then re-enabled and tested again: Save is disabled once the amount
		// reaches the carried gold, Withdraw once a negative amount reaches the safekept total.
		// Example: 7 carried, amount 6, one click makes 7 and disables Save.
		findViewById(R.id.btnMonSafekeepGold).setOnClickListener(
				new View.OnClickListener()
				{
					public void onClick(View v) {
						currentTransferGold ++;
						if (currentTransferGold >= 0)
						{
							isSafeKeepingGold = true;
							isWithdrawingGold = false;
							((LWButton)findViewById(R.id.btnMonTransferGold)).setText("Save " + currentTransferGold + " Gold crowns");
						}
						else
						{
							isSafeKeepingGold = false;
							isWithdrawingGold = true;
							((LWButton)findViewById(R.id.btnMonTransferGold)).setText("Withdraw " + Math.abs(currentTransferGold) + " Gold crowns");
						}
						
						findViewById(R.id.btnMonSafekeepGold).setEnabled(true);
						findViewById(R.id.btnMonWithdrawGold).setEnabled(true);
						if (currentTransferGold >= LoneWolfMK.getGold())
							findViewById(R.id.btnMonSafekeepGold).setEnabled(false);
						// The safekept total is read from its label, which always holds the value
						// after the latest transfer.
						if (currentTransferGold <= 0 && Math.abs(currentTransferGold) >= Integer.parseInt(((TextView)findViewById(R.id.lblMonSafekeptGold)).getText().toString()))
							findViewById(R.id.btnMonWithdrawGold).setEnabled(false);
					}
				});
		// Mirror of the Save step: stepping down. Example: 3 safekept, amount 0, three clicks
		// reach -3, the button reads "Withdraw 3 Gold crowns" and Withdraw is disabled.
		findViewById(R.id.btnMonWithdrawGold).setOnClickListener(
				new View.OnClickListener()
				{
					public void onClick(View v) {
						currentTransferGold --;
						if (currentTransferGold >= 0)
						{
							isSafeKeepingGold = true;
							isWithdrawingGold = false;
							((LWButton)findViewById(R.id.btnMonTransferGold)).setText("Save " + currentTransferGold + " Gold crowns");
						}
						else
						{
							isSafeKeepingGold = false;
							isWithdrawingGold = true;
							((LWButton)findViewById(R.id.btnMonTransferGold)).setText("Withdraw " + Math.abs(currentTransferGold) + " Gold crowns");
						}
						
						findViewById(R.id.btnMonSafekeepGold).setEnabled(true);
						findViewById(R.id.btnMonWithdrawGold).setEnabled(true);
						if (currentTransferGold >= LoneWolfMK.getGold())
							findViewById(R.id.btnMonSafekeepGold).setEnabled(false);
						if (currentTransferGold <= 0 && Math.abs(currentTransferGold) >= Integer.parseInt(((TextView)findViewById(R.id.lblMonSafekeptGold)).getText().toString()))
							findViewById(R.id.btnMonWithdrawGold).setEnabled(false);
					}
				});
		
		// Applies the pending amount: carried gold changes by its negation and the safekept label
		// by the amount itself. Example: amount -4, 5 carried, 10 safekept gives 9 carried and 6
		// safekept. Afterwards the amount resets to a third of the new carried gold and both step
		// buttons are re-checked.
		findViewById(R.id.btnMonTransferGold).setOnClickListener(
				new View.OnClickListener()
				{
					public void onClick(View v) {
						LoneWolfMK.addGold(-currentTransferGold);
						// The safekept total lives only in this label until continueToBook reads
						// it back.
						int oldMon = Integer.parseInt(((LWTxtTextView)findViewById(R.id.lblMonSafekeptGold)).getText().toString());
						oldMon += currentTransferGold;
						((LWTxtTextView)findViewById(R.id.lblMonOwnGold)).setText(String.valueOf(LoneWolfMK.getGold()));
						((LWTxtTextView)findViewById(R.id.lblMonSafekeptGold)).setText(String.valueOf(oldMon));
						
						currentTransferGold = LoneWolfMK.getGold()/3;
						((LWButton)findViewById(R.id.btnMonTransferGold)).setText("Save " + currentTransferGold + " Gold crowns");
						findViewById(R.id.btnMonSafekeepGold).setEnabled(true);
						findViewById(R.id.btnMonWithdrawGold).setEnabled(true);
						if (currentTransferGold >= LoneWolfMK.getGold())
							findViewById(R.id.btnMonSafekeepGold).setEnabled(false);
						if (currentTransferGold <= 0 && Math.abs(currentTransferGold) >= Integer.parseInt(((TextView)findViewById(R.id.lblMonSafekeptGold)).getText().toString()))
							findViewById(R.id.btnMonWithdrawGold).setEnabled(false);
					}
				});
		
		// With no gold carried saving starts disabled, and withdrawing too when nothing is stored.
		// Only a transfer enables them again.
		if (LoneWolfMK.getGold() == 0)
		{
			findViewById(R.id.btnMonSafekeepGold).setEnabled(false);
			if (Integer.parseInt(monastero[3]) == 0)
				findViewById(R.id.btnMonWithdrawGold).setEnabled(false);
		}
		
		//Lune management
		currentTransferLune = LoneWolfMK.getLune()/3;
		((LWTxtTextView)findViewById(R.id.lblMonOwnLune)).setText(String.valueOf(LoneWolfMK.getLune()));
		((LWTxtTextView)findViewById(R.id.lblMonSafekeptLune)).setText(String.valueOf(monastero[4]));
		((LWButton)findViewById(R.id.btnMonTransferLune)).setText("Save " + currentTransferLune + " Lune");
		
		// Steps the Lune amount up by one; Save is disabled at the carried Lune and Withdraw at
		// the safekept Lune, as for gold.
		findViewById(R.id.btnMonSafekeepLune).setOnClickListener(
				new View.OnClickListener()
				{
					public void onClick(View v) {
						currentTransferLune ++;
						if (currentTransferLune >= 0)
						{
							isSafeKeepingLune = true;
							isWithdrawingLune = false;
							((LWButton)findViewById(R.id.btnMonTransferLune)).setText("Save " + currentTransferLune + " Lune");
						}
						else
						{
							isSafeKeepingLune = false;
							isWithdrawingLune = true;
							((LWButton)findViewById(R.id.btnMonTransferLune)).setText("Withdraw " + Math.abs(currentTransferLune) + " Lune");
						}
						
						findViewById(R.id.btnMonSafekeepLune).setEnabled(true);
						findViewById(R.id.btnMonWithdrawLune).setEnabled(true);
						if (currentTransferLune >= LoneWolfMK.getLune())
							findViewById(R.id.btnMonSafekeepLune).setEnabled(false);
						if (currentTransferLune <= 0 && Math.abs(currentTransferLune) >= Integer.parseInt(((TextView)findViewById(R.id.lblMonSafekeptLune)).getText().toString()))
							findViewById(R.id.btnMonWithdrawLune).setEnabled(false);
					}
				});
		// Steps the Lune amount down by one, with the same relabeling and limits.
		findViewById(R.id.btnMonWithdrawLune).setOnClickListener(
				new View.OnClickListener()
				{
					public void onClick(View v) {
						currentTransferLune --;
						if (currentTransferLune >= 0)
						{
							isSafeKeepingLune = true;
							isWithdrawingLune = false;
							((LWButton)findViewById(R.id.btnMonTransferLune)).setText("Save " + currentTransferLune + " Lune");
						}
						else
						{
							isSafeKeepingLune = false;
							isWithdrawingLune = true;
							((LWButton)findViewById(R.id.btnMonTransferLune)).setText("Withdraw " + Math.abs(currentTransferLune) + " Lune");
						}
						
						findViewById(R.id.btnMonSafekeepLune).setEnabled(true);
						findViewById(R.id.btnMonWithdrawLune).setEnabled(true);
						if (currentTransferLune >= LoneWolfMK.getLune())
							findViewById(R.id.btnMonSafekeepLune).setEnabled(false);
						if (currentTransferLune <= 0 && Math.abs(currentTransferLune) >= Integer.parseInt(((TextView)findViewById(R.id.lblMonSafekeptLune)).getText().toString()))
							findViewById(R.id.btnMonWithdrawLune).setEnabled(false);
					}
				});
		
		// Applies the pending Lune amount: carried Lune changes by its negation, the safekept
		// label by the amount, then the amount resets to a third of carried Lune.
		findViewById(R.id.btnMonTransferLune).setOnClickListener(
				new View.OnClickListener()
				{
					public void onClick(View v) {
						LoneWolfMK.addLune(-currentTransferLune);
						int oldMon = Integer.parseInt(((LWTxtTextView)findViewById(R.id.lblMonSafekeptLune)).getText().toString());
						oldMon += currentTransferLune;
						((LWTxtTextView)findViewById(R.id.lblMonOwnLune)).setText(String.valueOf(LoneWolfMK.getLune()));
						((LWTxtTextView)findViewById(R.id.lblMonSafekeptLune)).setText(String.valueOf(oldMon));
						
						currentTransferLune = LoneWolfMK.getLune()/3;
						((LWButton)findViewById(R.id.btnMonTransferLune)).setText("Save " + currentTransferLune + " Lune");
						findViewById(R.id.btnMonSafekeepLune).setEnabled(true);
						findViewById(R.id.btnMonWithdrawLune).setEnabled(true);
						if (currentTransferLune >= LoneWolfMK.getLune())
							findViewById(R.id.btnMonSafekeepLune).setEnabled(false);
						if (currentTransferLune <= 0 && Math.abs(currentTransferLune) >= Integer.parseInt(((TextView)findViewById(R.id.lblMonSafekeptLune)).getText().toString()))
							findViewById(R.id.btnMonWithdrawLune).setEnabled(false);
					}
				});
		
		// With no Lune carried, saving starts disabled, and withdrawing too when none is stored,
		// as for gold.
		if (LoneWolfMK.getLune() == 0)
		{
			findViewById(R.id.btnMonSafekeepLune).setEnabled(false);
			if (Integer.parseInt(monastero[4]) == 0)
				findViewById(R.id.btnMonWithdrawLune).setEnabled(false);
		}
	}

	/**
	 * Writes the monastery contents for the next book and moves on. The ID lists are rebuilt from
	 * the whichLoot tags of the views in the store columns, so they match what the last
	 * loadObjects drew; gold and Lune come from the safekept labels, so a pending amount not yet
	 * transferred is not stored.
	 */
	private void continueToBook()
	{
		String bpContents = "";
		String weaponsCarried = "";
		String specialObjects = "";

		//Save objects
		int numObjects = ((LinearLayout)findViewById(R.id.monasteryStoreBP)).getChildCount();
		// Appends each child's object ID and a comma: IDs 12 and 40 build "12,40,", which the trim
		// below turns into "12,40"; an empty column leaves "".
		for (int t = 0; t < numObjects; t++) {
			TextView tw = (TextView) ((LinearLayout) findViewById(R.id.monasteryStoreBP)).getChildAt(t);
			bpContents = bpContents.concat(((aLoot)tw.getTag(R.id.whichLoot)).objectID + ",");
		}
		numObjects = ((LinearLayout)findViewById(R.id.monasteryStoreWeapons)).getChildCount();
		for (int t = 0; t < numObjects; t++) {
			TextView tw = (TextView) ((LinearLayout) findViewById(R.id.monasteryStoreWeapons)).getChildAt(t);
			weaponsCarried = weaponsCarried.concat(((aLoot)tw.getTag(R.id.whichLoot)).objectID + ",");
		}
		numObjects = ((LinearLayout)findViewById(R.id.monasteryStoreSpecials)).getChildCount();
		for (int t = 0; t < numObjects; t++) {
			TextView tw = (TextView) ((LinearLayout) findViewById(R.id.monasteryStoreSpecials)).getChildAt(t);
			specialObjects = specialObjects.concat(((aLoot)tw.getTag(R.id.whichLoot)).objectID + ",");
		}
		
		//gold and lune
		String storeGoldenCrowns = ((TextView) findViewById(R.id.lblMonSafekeptGold)).getText().toString();
		String storeLune = ((TextView) findViewById(R.id.lblMonSafekeptLune)).getText().toString();

		//Pulizia stringa...
		if (bpContents.endsWith(",")) bpContents = bpContents.substring(0, bpContents.length()-1);
		if (weaponsCarried.endsWith(",")) weaponsCarried = weaponsCarried.substring(0, weaponsCarried.length()-1);
		if (specialObjects.endsWith(",")) specialObjects = specialObjects.substring(0, specialObjects.length()-1);

		Log.e("MONASTERY!","SAVING DATA:");
		Log.e("BP MONASTERY!","DATA: " + bpContents);
		Log.e("WEAPONS MONASTERY!","DATA: " + weaponsCarried);
		Log.e("SPECIALS MONASTERY!","DATA: " + specialObjects);
		Log.e("GOLD MONASTERY!","DATA: " + storeGoldenCrowns);
		Log.e("LUNE MONASTERY!","DATA: " + storeLune);
		// The next book's monastery receives the three ID lists followed by the gold and Lune
		// totals, in that order.
		LoneWolfMK.saveTmpMonasteryForNextBook(bpContents, weaponsCarried, specialObjects, storeGoldenCrowns, storeLune);
		
		//Continua il gioco: va alla scelta dell'equipaggiamento
		LoneWolfMK.setPlayingLevel("NEW_EQUIPMENT_LEVEL");
		LoneWolfMK.reconciliate();

		// Bootstrap our brand new activity
		Intent startGame = new Intent(StartBook10M.this, StartBook10E.class);							
		startActivity(startGame);
		
		//Finish this activity
		this.finish();
	}
	
	/**
	 * Builds the long-press menu for item views registered in loadObjects. Every item gets a
	 * description entry; views with the isALoot tag are store items and get a pick-up entry,
	 * others are owned items and get a remove entry. For store items the view ID is the object ID,
	 * for owned items it is the slot index in LoneWolfMK, and each branch passes that ID to the
	 * matching add or remove call.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo)
	{
		final ClickableTextView theObj = ((ClickableTextView) v);
		final aLoot theLoot = (aLoot) theObj.getTag(R.id.whichLoot);
		menu.setHeaderTitle(theObj.getText());
		// Shows the aLoot's description under the item's name.
		menu.add(0, ID_OBJ_DESCRIPTION, 1, R.string.OBJ_DESCRIPTION)
		.setOnMenuItemClickListener(
				new MenuItem.OnMenuItemClickListener() {
					public boolean onMenuItemClick(MenuItem arg0) {
						new AlertDialog.Builder(StartBook10M.this)
						.setIcon(R.drawable.icon)
						.setTitle(theObj.getText())
						.setMessage(theLoot.description)
						.setPositiveButton("OK", null)
						.show();
						// Returning false leaves the selection to normal menu handling, which ends
						// in onContextItemSelected.
						return false;
					}
				});
		if (theObj.getTag(R.id.isALoot) != null)
		{
			menu.add(0, ID_OBJ_DELETE, 3, R.string.OBJ_PICK_UP)
			.setOnMenuItemClickListener(
					new MenuItem.OnMenuItemClickListener() {
						public boolean onMenuItemClick(MenuItem arg0) {
							
							boolean handled = false;
							//Add to backpack
							if (theLoot.lootType.equalsIgnoreCase("S"))
							{
								handled = true;
								
								//Special object
								int retCode = LoneWolfMK.addSpecialObject(theObj.getId(),theLoot.lootWeight);
								if (retCode == 0)
									specMonasteryList.remove(theLoot);
								else
								{
									if (retCode == -4)
										Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT), Toast.LENGTH_SHORT).show();
									else if (retCode == -5)
										Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT), Toast.LENGTH_SHORT).show();
									else
										Toast.makeText(getApplicationContext(), R.string.TOO_MUCH_SPECIAL_OBJECTS , Toast.LENGTH_SHORT).show();
								}
								loadObjects();
							}
							
							// Type "W" goes to the weapons; a refused weapon stays in the store
							// and only a message is shown.
							if (theLoot.lootType.equalsIgnoreCase("W"))
							{
								handled = true;
								
								//weapos
								boolean added = LoneWolfMK.addWeapon(theObj.getId());
								if (added)
								{
									weapMonasteryList.remove(theLoot);
									loadObjects();
								}
								else
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_WEAPONS), Toast.LENGTH_SHORT).show();
							}
							
							// Any other type, including database Properties values other than S or
							// W, goes to the backpack: codes 0 and 1 both take the item, 1 also
							// reports a backpack added, -1 to -3 show their messages and any other
							// code shows nothing.
							if (!handled)
							{
								//Object so handled by backpack...
								int retCode = LoneWolfMK.addBPItem(theObj.getId(), theLoot.lootWeight);
								if (retCode == 0 || retCode == 1)
								{
									bpMonasteryList.remove(theLoot);
									loadObjects();
									if (retCode == 1)
										Toast.makeText(getApplicationContext(), getResources().getString(R.string.BACKPACK_ADDED), Toast.LENGTH_SHORT).show();
								}
								else
								{
									if (retCode == -1)
										Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_OBJECTS), Toast.LENGTH_SHORT).show();
									else if (retCode == -2)
										Toast.makeText(getApplicationContext(), getResources().getString(R.string.NO_BACKPACK_TO_STORE_ITEMS), Toast.LENGTH_SHORT).show();
									else if (retCode == -3)
										Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_BACKPACK), Toast.LENGTH_SHORT).show();
								}
							}
							
							return false;
						}
					});
		}
		else
		{
			menu.add(0, ID_OBJ_DELETE, 3, R.string.OBJ_DELETE)
				.setOnMenuItemClickListener(
					new MenuItem.OnMenuItemClickListener() {
						public boolean onMenuItemClick(MenuItem arg0) {
							//Delete object from equipment
							if (theLoot.lootType.equals(BP_OBJECT)) {
								
								LoneWolfMK.removeBPItemAt(theObj.getId());
								bpMonasteryList.add(theLoot);
							}
							if (theLoot.lootType.equals(WEAP_OBJECT))
							{
								LoneWolfMK.removeWeaponAt(theObj.getId());
								weapMonasteryList.add(theLoot);
							}
							if (theLoot.lootType.equals(SP_OBJECT)) {
								//Special objects: some of them need special handling...
								if (Integer.parseInt(LoneWolfMK.getSpObjs()[theObj.getId()]) == 222)
								{
									//Quiver: the arrows exceeding the remaining quivers go to the monastery...
									int numExtraArrows = LoneWolfMK.getNumArrows() - (LoneWolfMK.howManySpObjects(222) - 1) * 6;
									for (int a = 0; a < numExtraArrows; a++)
									{
										LoneWolfMK.decrementNumArrows();
										specMonasteryList.add(new aLoot(216, "Arrow", 1, "S", 1, "Bow projectiles"));
									}
									LoneWolfMK.removeSpecialObjectAt(theObj.getId());
								}
								else if (Integer.parseInt(LoneWolfMK.getSpObjs()[theObj.getId()]) == 264)
								{
									//Fire seeds...
									if (LoneWolfMK.getNumFireseeds() > 1)
										LoneWolfMK.decrementNumFireseeds();
									else
										LoneWolfMK.removeSpecialObjectAt(theObj.getId());
								}
								else
									LoneWolfMK.removeSpecialObjectAt(theObj.getId());
								// The quiver or seed entry itself goes to the store after any
								// arrows.
								specMonasteryList.add(theLoot);
							}
							// Redraw so the view IDs match the shifted inventory slots.
							loadObjects();
							return false;
						}
					});
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}
			
	/**
	 * Only delegates; the work is done by the listeners set on each menu item.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}
	
	/**
	 * Redraws all six columns: removes every view, builds owned-item views from LoneWolfMK's
	 * backpack, weapons and specials and store-item views from the three monastery lists. Each
	 * view gets its aLoot as the whichLoot tag, a click action and a context menu. Click actions
	 * change state and call loadObjects again, so views are always discarded and rebuilt rather
	 * than updated.
	 */
	public void loadObjects()
	{
		((LinearLayout)findViewById(R.id.monasteryOwnBP)).removeAllViews();
		((LinearLayout)findViewById(R.id.monasteryOwnSpecials)).removeAllViews();
		((LinearLayout)findViewById(R.id.monasteryOwnWeapons)).removeAllViews();
		((LinearLayout)findViewById(R.id.monasteryStoreBP)).removeAllViews();
		((LinearLayout)findViewById(R.id.monasteryStoreSpecials)).removeAllViews();
		((LinearLayout)findViewById(R.id.monasteryStoreWeapons)).removeAllViews();
		
		//Instantiate DB
		MyMkDataBase mioDB = new MyMkDataBase(this.getApplicationContext(),"",null,1);
		
		if (mioDB != null)
		{
			//Backpack
			Cursor oggEstratti = mioDB.extractObjects(LoneWolfMK.getBPString());
			if (oggEstratti != null && oggEstratti.getCount() > 0)
			{
				String[] oggetti = LoneWolfMK.getBP();
				int i = 0;
				for (String s : oggetti) 
				{
					int objID = Integer.parseInt(s);
					oggEstratti.moveToFirst();
					do
					{
						if (objID != 65 && (oggEstratti.getInt(oggEstratti.getColumnIndex("ID")) == objID))
						{	
							//The relative object...
							final aLoot relativeLoot = new aLoot(objID, oggEstratti.getString(oggEstratti.getColumnIndex("Nome")), 1, BP_OBJECT, LoneWolfMK.getBPWeightAt(i), oggEstratti.getString(oggEstratti.getColumnIndex("Description")));
							
							final ClickableTextView tw = new ClickableTextView(this, true);
							tw.setId(i);
							tw.setText(relativeLoot.name);
							tw.setGravity(Gravity.CENTER);
							// Click moves the owned item to the store: add it to the list, remove
							// its slot, redraw.
							tw.setOnClickListener(new Runnable()
							{
								public void run() {
									bpMonasteryList.add(relativeLoot);
				                	LoneWolfMK.removeBPItemAt(tw.getId());
				                	loadObjects();
								}
							});
							tw.setTag(R.id.whichLoot, relativeLoot);
							((LinearLayout)findViewById(R.id.monasteryOwnBP)).addView(tw, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
							registerForContextMenu(tw);
							oggEstratti.moveToLast();
						}
					}
					while (oggEstratti.moveToNext());
					i++;
				}	
				oggEstratti.close();
			}
			
			//Weapons
			oggEstratti = mioDB.extractWeapons(LoneWolfMK.getWeaponsString());
			if (oggEstratti != null && oggEstratti.getCount() > 0)
			{
				String[] armi = LoneWolfMK.getWeapons();
				// j advances only when a matching row is found, so the view ID counts matched
				// weapons in order; it is the index later passed to removeWeaponAt.
				int j = 0;
				for (String s : armi) 
				{
					int weapID = Integer.parseInt(s);
					oggEstratti.moveToFirst();
					do
					{
						if (oggEstratti.getInt(oggEstratti.getColumnIndex("ID")) == weapID)
						{
							//The relative object...
							final aLoot relativeLoot = new aLoot(weapID, oggEstratti.getString(oggEstratti.getColumnIndex("Nome")), 1, WEAP_OBJECT, 1, oggEstratti.getString(oggEstratti.getColumnIndex("Description")));
							
							final ClickableTextView tw = new ClickableTextView(this, true);
							tw.setId(j);
							tw.setText(relativeLoot.name);
							tw.setGravity(Gravity.CENTER);
							// Click moves the weapon to the store list and drops it from the
							// carried weapons.
							tw.setOnClickListener(new Runnable()
							{
								public void run() {
									weapMonasteryList.add(relativeLoot);
				                	LoneWolfMK.removeWeaponAt(tw.getId());
				                	loadObjects();
								}
							});
							tw.setTag(R.id.whichLoot, relativeLoot);
							((LinearLayout)findViewById(R.id.monasteryOwnWeapons)).addView(tw, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
							registerForContextMenu(tw);
							oggEstratti.moveToLast();
							j++;
						}
					}
					while (oggEstratti.moveToNext());
				}
				oggEstratti.close();
			}
			
			//Specials
			int totNumArrows = LoneWolfMK.getNumArrows();
			oggEstratti = mioDB.extractObjects(LoneWolfMK.getSpObjsString());
			if (oggEstratti != null && oggEstratti.getCount() > 0)
			{
				String[] oggetti = LoneWolfMK.getSpObjs();
				// r advances only on a match, giving the index passed to the specials removal
				// calls.
				int r = 0;
				for (String s : oggetti) 
				{
					int objID = Integer.parseInt(s);
					oggEstratti.moveToFirst();
					do
					{
						if (oggEstratti.getInt(oggEstratti.getColumnIndex("ID")) == objID)
						{	
							//The relative object...
							final aLoot relativeLoot = new aLoot(objID, oggEstratti.getString(oggEstratti.getColumnIndex("Nome")), 1, SP_OBJECT, oggEstratti.getInt(oggEstratti.getColumnIndex("BPSpace")), oggEstratti.getString(oggEstratti.getColumnIndex("Description")));
							
							final ClickableTextView tw = new ClickableTextView(this, true);
							tw.setId(r);
							// Quiver labels split the arrows in order: 10 arrows over 2 quivers
							// show "(6 / 6)" then "(4 / 6)", and a third quiver would show "(0 /
							// 6)".
							if (objID == 222)
							{
								//Quiver: shows how many of the arrows carried it holds (up to 6)
								int numArrowsInQuiver = Math.min(totNumArrows, 6);
								tw.setText(relativeLoot.name + " (" + numArrowsInQuiver + " / 6)");
								totNumArrows = Math.max(0, totNumArrows - 6);
							}
							else if (objID == 264)
							{
								//Fire seeds...
								tw.setText(relativeLoot.name + " (" + LoneWolfMK.getNumFireseeds() + ")");
							}
							else
							{
								tw.setText(relativeLoot.name);
							}
							tw.setGravity(Gravity.CENTER);
							tw.setOnClickListener(new Runnable()
							{
								public void run() {
									// Looks up the ID currently at this slot to pick the quiver,
									// fire seed or plain removal path, following the same rules as
									// the remove menu entry.
									if (Integer.parseInt(LoneWolfMK.getSpObjs()[tw.getId()]) == 222)
									{
										//Quiver: the arrows exceeding the remaining quivers go to the monastery...
										int numExtraArrows = LoneWolfMK.getNumArrows() - (LoneWolfMK.howManySpObjects(222) - 1) * 6;
										for (int a = 0; a < numExtraArrows; a++)
										{
											LoneWolfMK.decrementNumArrows();
											specMonasteryList.add(new aLoot(216, "Arrow", 1, SP_OBJECT, 1, "Bow projectiles"));
										}
										LoneWolfMK.removeSpecialObjectAt(tw.getId());
									}
									else if (Integer.parseInt(LoneWolfMK.getSpObjs()[tw.getId()]) == 264)
									{
										//Fire seeds...
										if (LoneWolfMK.getNumFireseeds() > 1)
											LoneWolfMK.decrementNumFireseeds();
										else
											LoneWolfMK.removeSpecialObjectAt(tw.getId());
									}
									else
									{
										Log.e("Removing object:", "OBJ IS: " + tw.getId());
										LoneWolfMK.removeSpecialObjectAt(tw.getId());
									}
									// The quiver or seed entry itself is always added to the
									// store, after any arrows.
									specMonasteryList.add(relativeLoot);
				                	loadObjects();
								}
							});
							tw.setTag(R.id.whichLoot, relativeLoot);
							
							((LinearLayout)findViewById(R.id.monasteryOwnSpecials)).addView(tw, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
							registerForContextMenu(tw);
							oggEstratti.moveToLast();
							
							r++;
						}
					}
					while (oggEstratti.moveToNext());
				}
				oggEstratti.close();
			}
			
			//For the monastery
			for (aLoot theLoot : bpMonasteryList) {
				final ClickableTextView tw = new ClickableTextView(this, true);
				tw.setId(theLoot.objectID);
				tw.setText(theLoot.name);
				tw.setGravity(Gravity.CENTER);
				tw.setTag(R.id.whichLoot, theLoot);
				tw.setTag(R.id.isALoot, true);
				((LinearLayout) findViewById(R.id.monasteryStoreBP)).addView(tw, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				registerForContextMenu(tw);

				//Recupero oggetto a cui è associata la view toccata
				final aLoot relativeLoot = theLoot;

				//Click = prendo in mano l'oggetto
				tw.setOnClickListener(new Runnable() {
					public void run() {
						// The object ID and stored weight are offered to the backpack; codes 0 and
						// 1 take the item, 1 also reports a backpack added.
						int retCode = LoneWolfMK.addBPItem(tw.getId(), relativeLoot.lootWeight);
						if (retCode == 0 || retCode == 1)
						{
							bpMonasteryList.remove(relativeLoot);
							loadObjects();
							if (retCode == 1)
								Toast.makeText(getApplicationContext(),
										getResources().getString(R.string.BACKPACK_ADDED),
										Toast.LENGTH_SHORT).show();
						}
						else {
							if (retCode == -1)
								Toast.makeText(getApplicationContext(),
										getResources().getString(R.string.TOO_MUCH_OBJECTS),
										Toast.LENGTH_SHORT).show();
							else if (retCode == -2)
								Toast.makeText(getApplicationContext(),
										getResources().getString(R.string.NO_BACKPACK_TO_STORE_ITEMS),
										Toast.LENGTH_SHORT).show();
							else if (retCode == -3)
								Toast.makeText(getApplicationContext(),
										getResources().getString(R.string.ALREADY_POSSESSES_BACKPACK),
										Toast.LENGTH_SHORT).show();
						}
					}
				});
			}

			//For the monastery
			for (aLoot theLoot : weapMonasteryList) {
				final ClickableTextView tw = new ClickableTextView(this, true);
				tw.setId(theLoot.objectID);
				tw.setText(theLoot.name);
				tw.setGravity(Gravity.CENTER);
				tw.setTag(R.id.whichLoot, theLoot);
				tw.setTag(R.id.isALoot, true);
				((LinearLayout) findViewById(R.id.monasteryStoreWeapons)).addView(tw, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				registerForContextMenu(tw);

				//Recupero oggetto a cui è associata la view toccata
				final aLoot relativeLoot = theLoot;

				//Click = prendo in mano l'oggetto
				tw.setOnClickListener(new Runnable() {
					public void run() {
						// A refused weapon stays in the store list and the columns are not
						// redrawn.
						boolean added = LoneWolfMK.addWeapon(tw.getId());
						if (added)
						{
							weapMonasteryList.remove(relativeLoot);
							loadObjects();
						}
						else
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_WEAPONS), Toast.LENGTH_SHORT).show();
					}
				});
			}
			
			for (aLoot theLoot : specMonasteryList) {
				final ClickableTextView tw = new ClickableTextView(this, true);
				tw.setId(theLoot.objectID);
				tw.setText(theLoot.name);
				tw.setGravity(Gravity.CENTER);
				tw.setTag(R.id.whichLoot, theLoot);
				tw.setTag(R.id.isALoot, true);

				((LinearLayout) findViewById(R.id.monasteryStoreSpecials)).addView(tw, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				registerForContextMenu(tw);

				//Recupero oggetto a cui è associata la view toccata
				final aLoot relativeLoot = theLoot;

				//Click = prendo in mano l'oggetto
				tw.setOnClickListener(new Runnable() {
					public void run() {
						// The object ID and weight are offered to the specials; the columns are
						// redrawn whether or not it was accepted.
						int retCode = LoneWolfMK.addSpecialObject(tw.getId(),
								relativeLoot.lootWeight);
						if (retCode == 0)
							specMonasteryList.remove(relativeLoot);
						else {
							if (retCode == -4)
								Toast.makeText(
										getApplicationContext(),
										getResources()
												.getString(
														R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT),
										Toast.LENGTH_SHORT).show();
							else if (retCode == -5)
								Toast.makeText(
										getApplicationContext(),
										getResources()
												.getString(
														R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT),
										Toast.LENGTH_SHORT).show();
							else
								Toast.makeText(getApplicationContext(),
										R.string.TOO_MUCH_SPECIAL_OBJECTS,
										Toast.LENGTH_SHORT).show();
						}
						
						loadObjects();
					}
				});
			}
			// Closes the database once both sides are drawn.
			mioDB.close();
		}  
	}
    
	/**
	 * Rebuilds the carried special objects so each carries its BPSpace weight from the database.
	 * It saves the arrow count and one less than the fire-seed count, keeps the object IDs,
	 * empties the specials, re-adds each ID in its original order with its weight, then increments
	 * arrows and seeds back by the saved counts. The playing book is 7 during the rebuild and 10
	 * afterwards; reconciliate runs in every case.
	 */
	private void updateSpecialObjectsWeights()
	{
		Log.e("UPDATE PROFILES", "CURRENT SPECIALS STEP 1: " + LoneWolfMK.getSpObjsString());
		
		if (LoneWolfMK.getSpObjsString().split(",").length > 0)
		{
			LoneWolfMK.setPlayingBook(7);
			Log.e("UPDATE PROFILES", "Profile: " + LoneWolfMK.getCurrentActiveProfile() + " should be repaired");
			Log.e("UPDATE PROFILES", "CURRENT SPECIALS: " + LoneWolfMK.getSpObjsString());
			//Re-add every special object with its weight from the database...
			//GET NUMBER OF ARROWS AND FIRESEEDS CARRIED!
			int numFreccie = LoneWolfMK.getNumArrows();
			// One less than the count read: 3 seeds gives 2 increments below, and a count of 0 or
			// 1 gives none.
			int numFireSeeds = LoneWolfMK.getNumFireseeds() - 1;
			
			//Instantiate DB
			MyMkDataBase mioDB = new MyMkDataBase(this.getApplicationContext());

			if (mioDB != null)
			{
				//Special Objects
				Cursor estraiOggetti = mioDB.extractObjects(LoneWolfMK.getSpObjsString());
				if (estraiOggetti != null && estraiOggetti.getCount() > 0)
				{
					// The IDs are copied out before loseAllSpecialObjects clears the specials,
					// since the loop below re-adds from this copy.
					String[] spOggetti = LoneWolfMK.getSpObjs();
					LoneWolfMK.loseAllSpecialObjects();

					for (int o = 0; o < spOggetti.length; o++) 
					{
						estraiOggetti.moveToFirst();
						do
						{
							// The first matching row is added and moveToLast ends the scan for
							// this ID; an ID listed twice is added twice.
							if (estraiOggetti.getInt(estraiOggetti.getColumnIndex("ID")) == Integer.parseInt(spOggetti[o]))
							{	
								LoneWolfMK.addSpecialObject(
										estraiOggetti.getInt(estraiOggetti.getColumnIndex("ID")),
										estraiOggetti.getInt(estraiOggetti.getColumnIndex("BPSpace"))	
								);
								estraiOggetti.moveToLast();
							}

						}
						while (estraiOggetti.moveToNext());
					}      
					estraiOggetti.close();

					//Restore the correct number of arrows
					for (int a = 0; a < numFreccie; a++)
					{
						LoneWolfMK.incrementNumArrows();
					}

					//Restore the correct number of fire seeds
					for (int f = 0; f < numFireSeeds; f++)
					{
						LoneWolfMK.incrementNumFireseeds();
					}

					Log.e("UPDATE PROFILES", "NEW SPECIALS: " + LoneWolfMK.getSpObjsString());
					Log.e("UPDATE PROFILES", "NEW SPECIALS WEIGHTS: " + LoneWolfMK.getSpObjsWeightsString());
				}
			}  
			
			LoneWolfMK.setPlayingBook(10);
		}
				
		LoneWolfMK.reconciliate();
	}
	
	/**
	 * Serves four fixed pages whose views already exist in the layout: instantiateItem returns the
	 * view for tab1 to tab4 without adding it, destroyItem leaves it in place, and
	 * isViewFromObject compares by identity since the returned view is itself the page key.
	 */
	class TabsAdapter extends PagerAdapter
	{

		@Override
		public int getCount() {
			return 4;
		}

		@Override
		public Object instantiateItem(View collection, int position)
		{
		    int resId = 0;
		    switch (position)
		    {
		    case 0:
		        resId = R.id.tab1;
		        break;
		    case 1:
		        resId = R.id.tab2;
		        break;
		    case 2:
		        resId = R.id.tab3;
		        break;
		    case 3:
		        resId = R.id.tab4;
		        break;
		    }
		    return findViewById(resId);
		}
		
		/**
		 * Titles come from string resources for backpack, weapons, specials and money; any other
		 * position gives an empty title.
		 */
		@Override
		public String getPageTitle(int position) 
		{
		    String title="";
		    switch (position) 
		    {
		    case 0:
		        title=StartBook10M.this.getResources().getString(R.string.STRING_BACKPACK_NAME) ;
		        break;
		    case 1:
		        title=StartBook10M.this.getResources().getString(R.string.STRING_WEAPONS_NAME) ;
		        break;
		    case 2:
		        title=StartBook10M.this.getResources().getString(R.string.STRING_SPECIALS_NAME) ;
		        break;
		    case 3:
		        title=StartBook10M.this.getResources().getString(R.string.STRING_MONEY_NAME) ;
		        break;
		    }
		    return title;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==((View)arg1) ;
		}
	}
	
}
