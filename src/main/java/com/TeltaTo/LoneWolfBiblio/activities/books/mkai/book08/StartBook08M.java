/*
 * Lets the player move items and gold crowns between their own inventory, held in the static
 * LoneWolfMK state, and the monastery stash before Book 8 starts. onCreate pairs LoneWolfMK.fork
 * with the reconciliate call in continueToBook, reloads the inventory and re-weights special
 * objects, reads the stash strings, and turns their comma-separated ids into three aLoot lists
 * using database rows. loadObjects rebuilds six LinearLayouts on every change: three for owned
 * items and three for stashed items. Click and context-menu handlers move one item across and call
 * loadObjects again. continueToBook reads the stash back from the store views' tags, saves it, and
 * opens StartBook08E.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book08;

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
 * Monastery stash screen shown before starting Book 8
 */
public class StartBook08M extends SimpleActionBarActivity {

	/**
	 * Type codes written into aLoot.lootType for owned items; the store action in
	 * onCreateContextMenu compares them with equals to choose which LoneWolfMK removal to call,
	 * matching the "BP", "W" and "S" literals used in loadObjects.
	 */
	public static final String BP_OBJECT 	= "BP";
	public static final String WEAP_OBJECT 	= "W";
	public static final String SP_OBJECT 	= "S";
		
	/**
	 * Both the pick-up and the store menu items use ID_OBJ_DELETE, because a given context menu
	 * gets only one of the two; each item has its own click listener, so the ids are not used to
	 * dispatch.
	 */
	private static final int ID_OBJ_DESCRIPTION	= 17;
	private static final int ID_OBJ_DELETE		= 21;	

	/* Swipeable views */
	ViewPager mViewPage;
	/**
	 * Adapter that serves the three tab views already present in the layout, in place of inflating
	 * new ones.
	 */
	TabsAdapter mTabsAdapt;
	
	/* Swipeable tabs */
	View tab1;
	/**
	 * Not assigned anywhere in this class; the adapter looks the tab views up by R.id.tab1..tab3
	 * instead.
	 */
	View tab2;
	View tab3;

	/**
	 * Indexes into monastero for the three id lists; the safekept gold is read at index 3 as a
	 * literal.
	 */
	private static final int BP_INDEX 		= 0;
	private static final int WEAPONS_INDEX 	= 1;
	private static final int SPECIALS_INDEX = 2;
	
	/**
	 * Stash as returned by loadMonasteryForThisBook: elements 0-2 are comma-separated object ids
	 * and element 3 is the gold count as text.
	 */
	String[] monastero;	
	/**
	 * Stashed items per category. loadObjects draws the store columns from these lists, and
	 * continueToBook later reads the ids back from those views rather than from the lists.
	 */
	ArrayList<aLoot> bpMonasteryList 		= new ArrayList<aLoot>();
	ArrayList<aLoot> weapMonasteryList 		= new ArrayList<aLoot>();
	ArrayList<aLoot> specMonasteryList 		= new ArrayList<aLoot>();
	/**
	 * Signed pending gold transfer: a positive value moves crowns from the player into the stash
	 * and a negative value withdraws them. It starts at a third of the player's gold by integer
	 * division, so 10 crowns gives 3.
	 */
	int currentTransferGold					= 0;
	/**
	 * Both flags are set by the +/- buttons to match the sign of currentTransferGold; the transfer
	 * itself uses only the sign of the number.
	 */
	boolean isSafeKeeping					= true;
	boolean isWithdrawing					= false;
	
	/**
	 * Builds the screen in order: dialog, inventory restore, special-object re-weighting, stash
	 * load, tabs, stash lists, first loadObjects, then the button handlers. loadObjects needs the
	 * three stash lists, so they must be filled before it runs.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		/* Set up the activity */
		selectResLayout 		= R.layout.bmk_start_book_mon;
		selectResBackground 	= R.drawable.monastery_inv_window;
		super.onCreate(savedInstanceState);
		
		/* Entering the monastery alert */
		new AlertDialog.Builder(this)
		.setTitle(R.string.START_NEW_BOOK_ENTER_MONASTERY_TTL)
		.setIcon(R.drawable.icon)
		.setMessage(R.string.START_NEW_BOOK_ENTER_MONASTERY_MSG)
		.setPositiveButton("OK", null)
		.show();
				
		// Paired with LoneWolfMK.reconciliate in continueToBook, which writes this fork back into
		// the current profile when the player proceeds.
		LoneWolfMK.fork();
		LoneWolfMK.restoreInventoryForThisBook();
		
		/* Add a Backpack if the player has not a Backpack */
		if (!LoneWolfMK.hasBackPack())
		{	LoneWolfMK.addBPItem(65, 0);
			// Object 65 is the Backpack, which loadObjects leaves out of the owned list; it is
			// added with weight 0.
			Toast.makeText(getApplicationContext(),
					R.string.BACKPACK_ADDED, Toast.LENGTH_SHORT).show();
		}

		/* Refresh the weights of the special objects from the database */
		updateSpecialObjectsWeights();

		// Now load the monastery stash
		monastero = LoneWolfMK.loadMonasteryForThisBook();
		// Stash contents are logged at error level so they appear in any log filter.
		Log.e("MONASTERY!", "DATA READ:");
		Log.e("BP MONASTERY!", "DATA: " + monastero[0]);
		Log.e("WEAPONS MONASTERY!", "DATA: " + monastero[1]);
		Log.e("SPECIALS MONASTERY!", "DATA: " + monastero[2]);
		Log.e("GOLD MONASTERY!", "DATA: " + monastero[3]);
		
		// Set up swipeable views
		mViewPage = (ViewPager)findViewById(R.id.thePager);
		// Instance of ViewPageAdapter
		mTabsAdapt = new TabsAdapter();
		// set the adapter
		mViewPage.setAdapter(mTabsAdapt);
		// Keep all pages in memory
		mViewPage.setOffscreenPageLimit(5);
		
		// Gives each text child of the tab strip the app's text style; other child views are left
		// untouched.
		PagerTabStrip pagerTabStrip = (PagerTabStrip)findViewById(R.id.thePagerTabStrip);
		for (int i = 0; i < pagerTabStrip.getChildCount(); ++i) {
		    View nextChild = pagerTabStrip.getChildAt(i);
		    if (nextChild instanceof TextView) {
		        TextView textViewToConvert = (TextView) nextChild;
		        LWTxtTextView.assignStyleToTabStrip(this,textViewToConvert);
		    }
		}

		// Get the list of items the player managed to store in the monastery stash
		MyMkDataBase mioDB = new MyMkDataBase(getApplicationContext(), "", null, 1);

		if (mioDB != null) {
		
			/* Extract current list of items */
			Cursor bpMonastery = mioDB.extractObjects(monastero[BP_INDEX]);
	      	// The same pattern repeats for all three categories. For each id in the stored list
	      	// the cursor is scanned from its first row, and every row whose ID matches adds one
	      	// aLoot with quantity 1. A list such as "12,12" therefore yields two separate entries.
	      	if (bpMonastery != null && bpMonastery.getCount() > 0)
	        {
	        	/* Get current inventory */
	    		String[] objs = monastero[BP_INDEX].split(",");
	        		        		
	    		for (String obj : objs)
	    		{	bpMonastery.moveToFirst();
	    			do
	    			{
	    				int theID		= bpMonastery.getInt(bpMonastery.getColumnIndex("ID"));
	    				if (theID == Integer.parseInt(obj))
	    				{	String theName		= bpMonastery.getString(bpMonastery.getColumnIndex("Nome"));
	    					int theQuantity		= 1;
	    					// For stashed items the type comes from the database "Properties"
	    					// column, not from the BP/W/S codes; the pick-up action later routes
	    					// on this value ("S", "W", or otherwise backpack).
	    					String theType		= bpMonastery.getString(bpMonastery.getColumnIndex("Properties"));
	    					int theWeight		= bpMonastery.getInt(bpMonastery.getColumnIndex("BPSpace"));
	    					String theDescr		= bpMonastery.getString(bpMonastery.getColumnIndex("Description"));
							bpMonasteryList.add(new aLoot(theID, theName, theQuantity, theType, theWeight, theDescr));		    				
	    				}
	      			} while (bpMonastery.moveToNext());
	      		}
	      		bpMonastery.close();
	        }
	      	
	      	mioDB.close();

			/* Extract current list of items */
			Cursor weapMonastery = mioDB.extractObjects(monastero[WEAPONS_INDEX]);
	      	if (weapMonastery != null && weapMonastery.getCount() > 0)
	        {
	        	/* Get current inventory */
	    		String[] weaps = monastero[WEAPONS_INDEX].split(",");
	        		        		
	    		for (String weap : weaps)
	    		{	weapMonastery.moveToFirst();
	    			do
	    			{
	    				int theID		= weapMonastery.getInt(weapMonastery.getColumnIndex("ID"));
	    				if (theID == Integer.parseInt(weap))
	    				{	String theName		= weapMonastery.getString(weapMonastery.getColumnIndex("Nome"));
	    					int theQuantity		= 1;
	    					String theType		= weapMonastery.getString(weapMonastery.getColumnIndex("Properties"));
	    					int theWeight		= weapMonastery.getInt(weapMonastery.getColumnIndex("BPSpace"));
	    					String theDescr		= weapMonastery.getString(weapMonastery.getColumnIndex("Description"));
							weapMonasteryList.add(new aLoot(theID, theName, theQuantity, theType, theWeight, theDescr));		    				
	    				}
	      			} while (weapMonastery.moveToNext());
	      		}
	      		weapMonastery.close();
	        }

	      	mioDB.close();

			/* Extract current list of items */
			Cursor specsMonastery = mioDB.extractObjects(monastero[SPECIALS_INDEX]);
	      	if (specsMonastery != null && specsMonastery.getCount() > 0)
	        {
	        	/* Get current inventory */
	    		String[] specs = monastero[SPECIALS_INDEX].split(",");
	        		        		
	    		for (String spec : specs)
	    		{	specsMonastery.moveToFirst();
	    			do
	    			{
	    				int theID		= specsMonastery.getInt(specsMonastery.getColumnIndex("ID"));
	    				if (theID == Integer.parseInt(spec))
	    				{	String theName		= specsMonastery.getString(specsMonastery.getColumnIndex("Nome"));
	    					int theQuantity		= 1;
	    					String theType		= specsMonastery.getString(specsMonastery.getColumnIndex("Properties"));
	    					int theWeight		= specsMonastery.getInt(specsMonastery.getColumnIndex("BPSpace"));
	    					String theDescr		= specsMonastery.getString(specsMonastery.getColumnIndex("Description"));
							specMonasteryList.add(new aLoot(theID, theName, theQuantity, theType, theWeight, theDescr));		    				
	    				}
	      			} while (specsMonastery.moveToNext());
	      		}
	      		specsMonastery.close();
	        }

	      	mioDB.close();
		}
		
		// Load Objects into the monastery store
		loadObjects();
		
		// Proceeding depends on the special-object count. Above 12, an information dialog is shown
		// and the player cannot leave. From 10 to 12, a warning whose OK continues. Below 10, a
		// plain confirmation. For example, 11 objects shows the "a lot of objects" warning, and OK
		// calls continueToBook.
		findViewById(R.id.proceed).setOnClickListener(new View.OnClickListener() {
	   	 	public void onClick(View arg0) {
	    		
	    		if (LoneWolfMK.getSPObjsCount() > 12)
	    		{
					new AlertDialog.Builder(StartBook08M.this)
					.setIcon(R.drawable.icon)
					.setTitle(R.string.START_NEW_BOOK_EXIT_MONASTERY_TOO_MUCH_OBJECTS_TTL)
					.setMessage(R.string.START_NEW_BOOK_EXIT_MONASTERY_TOO_MUCH_OBJECTS_MSG)
					.setPositiveButton("OK", null)
					.show();	    					
	    		}
	    		else if (LoneWolfMK.getSPObjsCount() >= 10)
	    		{
					new AlertDialog.Builder(StartBook08M.this)
					.setIcon(R.drawable.icon)
					.setTitle(R.string.START_NEW_BOOK_EXIT_MONASTERY_A_LOT_OF_OBJECTS_TTL)
					.setMessage(R.string.START_NEW_BOOK_EXIT_MONASTERY_A_LOT_OF_OBJECTS_MSG)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which)
	    			 	{
							continueToBook();
	    			 	}
	    			 	
					})
					.setNegativeButton("No",null)
					.show();	    			 						
	    		}
	    		else
	    		{
					new AlertDialog.Builder(StartBook08M.this)
	    		 	.setIcon(R.drawable.icon)
	    		 	.setTitle(R.string.START_NEW_BOOK_EXIT_MONASTERY_TTL)
	    		 	.setMessage(R.string.START_NEW_BOOK_EXIT_MONASTERY_MSG)
	    		 	.setPositiveButton("OK", new DialogInterface.OnClickListener() {

	    		 		public void onClick(DialogInterface dialog, int which)
	    		 		{
	    		 			continueToBook();					    		 			
	    		 		}
	    		 			
	    		 	})
			 		.setNegativeButton("No",null)
			 		.show();	    			 						
	    		}
	    	}	 	
		});

		
		/* Gold crowns management */
		currentTransferGold = LoneWolfMK.getGold() / 3;	// 1/3rd of Golden Crowns
		
		((LWTxtTextView)findViewById(R.id.lblMonOwnGold)).setText(String.valueOf(LoneWolfMK.getGold()));
		((LWTxtTextView)findViewById(R.id.lblMonSafekeptGold)).setText(String.valueOf(monastero[3]));
		((LWButton)findViewById(R.id.btnMonTransferGold)).setText("Save " + currentTransferGold + " Gold crowns");

		// Raises the pending amount by one and relabels the transfer button as Save or Withdraw by
		// sign. It then enables both buttons and disables + once pending reaches the player's
		// gold, and disables - once pending is zero or below and its size reaches the safekept
		// amount shown in the label. For example, with 9 crowns and a start of 3, six presses
		// reach 9 and disable +.
		findViewById(R.id.btnMonSafekeepGold).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				currentTransferGold++;
				if (currentTransferGold >= 0)
				{
					isSafeKeeping = true;
					isWithdrawing = false;
					((LWButton)findViewById(R.id.btnMonTransferGold)).setText("Save " + currentTransferGold + " Gold crowns");
				}
				else
				{
					isSafeKeeping = false;
					isWithdrawing = true;
					((LWButton)findViewById(R.id.btnMonTransferGold)).setText("Withdraw " + Math.abs(currentTransferGold) + " Gold crowns");
				}
				findViewById(R.id.btnMonSafekeepGold).setEnabled(true);
				findViewById(R.id.btnMonWithdrawGold).setEnabled(true);
				if (currentTransferGold >= LoneWolfMK.getGold()) findViewById(R.id.btnMonSafekeepGold).setEnabled(false);
				if (currentTransferGold <= 0 && (Math.abs(currentTransferGold) >= Integer.parseInt(((TextView)findViewById(R.id.lblMonSafekeptGold)).getText().toString()))) findViewById(R.id.btnMonWithdrawGold).setEnabled(false);
			}
		});
		
		// Mirror of the + handler, lowering the pending amount. For example, with 4 crowns
		// safekept, going from 0 down to -4 disables - because the withdrawal has reached the
		// stash total.
		findViewById(R.id.btnMonWithdrawGold).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				currentTransferGold--;
				if (currentTransferGold >= 0)
				{
					isSafeKeeping = true;
					isWithdrawing = false;
					((LWButton)findViewById(R.id.btnMonTransferGold)).setText("Save " + currentTransferGold + " Gold crowns");
				}
				else
				{
					isSafeKeeping = false;
					isWithdrawing = true;
					((LWButton)findViewById(R.id.btnMonTransferGold)).setText("Withdraw " + Math.abs(currentTransferGold) + " Gold crowns");
				}
				findViewById(R.id.btnMonSafekeepGold).setEnabled(true);
				findViewById(R.id.btnMonWithdrawGold).setEnabled(true);
				if (currentTransferGold >= LoneWolfMK.getGold()) findViewById(R.id.btnMonSafekeepGold).setEnabled(false);
				if (currentTransferGold <= 0 && (Math.abs(currentTransferGold) >= Integer.parseInt(((TextView)findViewById(R.id.lblMonSafekeptGold)).getText().toString()))) findViewById(R.id.btnMonWithdrawGold).setEnabled(false);
			}
		});

		// Applies the pending amount. addGold(-pending) takes crowns from the player when pending
		// is positive and gives them back when it is negative, and the safekept label moves the
		// opposite way. For example, gold 9 and pending 3 give the player 6 and the label 0+3=3,
		// then pending resets to 6/3=2. Only the label holds the stash total until continueToBook
		// saves it.
		findViewById(R.id.btnMonTransferGold).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LoneWolfMK.addGold(-currentTransferGold); // detract from the player's total
				
				int oldMon = Integer.parseInt(((LWTxtTextView)findViewById(R.id.lblMonSafekeptGold)).getText().toString());
				oldMon += currentTransferGold;
				
				((LWTxtTextView)findViewById(R.id.lblMonOwnGold)).setText(String.valueOf(LoneWolfMK.getGold()));
				((LWTxtTextView)findViewById(R.id.lblMonSafekeptGold)).setText(String.valueOf(oldMon));
					
				// Reset the status
				currentTransferGold = LoneWolfMK.getGold() / 3;	// 1/3rd of Golden Crowns
				((LWButton)findViewById(R.id.btnMonTransferGold)).setText("Save " + currentTransferGold + " Gold crowns");

				findViewById(R.id.btnMonSafekeepGold).setEnabled(true);
				findViewById(R.id.btnMonWithdrawGold).setEnabled(true);
				if (currentTransferGold >= LoneWolfMK.getGold()) findViewById(R.id.btnMonSafekeepGold).setEnabled(false);
				if (currentTransferGold <= 0 && (Math.abs(currentTransferGold) >= Integer.parseInt(((TextView)findViewById(R.id.lblMonSafekeptGold)).getText().toString()))) findViewById(R.id.btnMonWithdrawGold).setEnabled(false);
			}
		});
		
		/* With 0 golden crowns, disable saving, and withdrawing when nothing is safekept */
		if (LoneWolfMK.getGold() == 0)
		{	findViewById(R.id.btnMonSafekeepGold).setEnabled(false);
			// Withdrawing is disabled when the stored gold text is empty or "0".
			if (monastero[3].equalsIgnoreCase("") || monastero[3].equals("0"))
				findViewById(R.id.btnMonWithdrawGold).setEnabled(false);
		}		
	}
	
	/**
	 * Writes the stash back and moves on. Each store column's children carry their aLoot in the
	 * whichLoot tag, and their objectIDs are joined with commas; ids 12 and 40 give "12,40", and
	 * an empty column gives "". Gold is taken from the safekept label text. finish removes this
	 * screen, so Back does not return to it.
	 */
	private void continueToBook()
	{
		/* Register changes to monastery storage before switching over to next book */
		/* Get what is lying in that monastery */
		String bpContents 			= "";
		String weaponsCarried 		= "";
		String specialObjects 		= "";
		int t						= 0;
		
		// Every child of the store layouts is a ClickableTextView created by loadObjects with a
		// whichLoot tag, so the cast to TextView and the tag read hold for every child.
		int numObjects = ((LinearLayout)findViewById(R.id.monasteryStoreBP)).getChildCount();

		for (t = 0; t < numObjects; t++)
		{
			TextView tw = (TextView)((LinearLayout)findViewById(R.id.monasteryStoreBP)).getChildAt(t);
			bpContents = bpContents.concat(((aLoot)(tw.getTag(R.id.whichLoot))).objectID + ",");
		}

		numObjects = ((LinearLayout)findViewById(R.id.monasteryStoreWeapons)).getChildCount();

		for (t = 0; t < numObjects; t++)
		{
			TextView tw = (TextView)((LinearLayout)findViewById(R.id.monasteryStoreWeapons)).getChildAt(t);
			weaponsCarried = weaponsCarried.concat(((aLoot)(tw.getTag(R.id.whichLoot))).objectID + ",");
		}
				
		numObjects = ((LinearLayout)findViewById(R.id.monasteryStoreSpecials)).getChildCount();
		
		for (t = 0; t < numObjects; t++)
		{
			TextView tw = (TextView)((LinearLayout)findViewById(R.id.monasteryStoreSpecials)).getChildAt(t);
			specialObjects = specialObjects.concat(((aLoot)(tw.getTag(R.id.whichLoot))).objectID + ",");
		}
				
		// The stash total saved is whatever the label currently shows, including transfers applied
		// with the transfer button.
		String storeGoldenCrowns 	= ((TextView)findViewById(R.id.lblMonSafekeptGold)).getText().toString();
				
		/* Cleanup strings */
		if (bpContents.endsWith(",")) bpContents = bpContents.substring(0, bpContents.length()-1);
		if (weaponsCarried.endsWith(",")) weaponsCarried = weaponsCarried.substring(0, weaponsCarried.length()-1);
		if (specialObjects.endsWith(",")) specialObjects = specialObjects.substring(0, specialObjects.length()-1);
				
		Log.e("MONASTERY!", "SAVING DATA:");
		Log.e("BP MONASTERY!", "DATA: " + bpContents);
		Log.e("WEAPONS MONASTERY!", "DATA: " + weaponsCarried);
		Log.e("SPECIALS MONASTERY!", "DATA: " + specialObjects);
		Log.e("GOLD MONASTERY!", "DATA: " + storeGoldenCrowns);

		// Stash and playing level are stored before reconciliate runs below.
		LoneWolfMK.saveTmpMonasteryForNextBook(bpContents, weaponsCarried, specialObjects, storeGoldenCrowns);
		LoneWolfMK.setPlayingLevel("NEW_EQUIPMENT_LEVEL");
		
		/* Save the game */
		LoneWolfMK.reconciliate(); // Now save this fork into the current profile
		
		/* Start into the next book */
		Intent startGame = new Intent(StartBook08M.this, StartBook08E.class);
		startActivity(startGame);
		finish();		
	}
	
	/**
	 * v is always a ClickableTextView from loadObjects, so its whichLoot tag gives the aLoot.
	 * Every item gets a Description entry. The isALoot tag is set only on stash views, so stashed
	 * items get a pick-up action and owned items get a store action.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu,View v,ContextMenu.ContextMenuInfo menuInfo) {
		/* Get the info */
        final ClickableTextView theObj 		= (ClickableTextView)v;
        final aLoot theLoot 				= (aLoot)theObj.getTag(R.id.whichLoot);
        
        menu.setHeaderTitle(theObj.getText());
        menu.add(0, ID_OBJ_DESCRIPTION, 1, R.string.OBJ_DESCRIPTION).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
    		  
        	public boolean onMenuItemClick(MenuItem arg0)
        	{
        		new AlertDialog.Builder(StartBook08M.this)
        		.setIcon(R.drawable.icon)
        		.setTitle(theObj.getText())
        		.setMessage(theLoot.description)
        		.setPositiveButton("OK", null)
        		.show();

        		// Returning false leaves the menu event unconsumed, so onContextItemSelected still
        		// runs afterwards.
        		return false;
        	}
        });
        
        if (theObj.getTag(R.id.isALoot) != null)
        {	menu.add(0, ID_OBJ_DELETE, 3, R.string.OBJ_PICK_UP).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
	  
	        	public boolean onMenuItemClick(MenuItem arg0)
	        	{
        			// The type decides the target: "S" goes to special objects, "W" to weapons,
        			// anything else to the backpack. The comparison ignores case. handled keeps an
        			// item from also falling into the backpack branch. For stash views getId() is
        			// the objectID set in loadObjects.
        			boolean handled = false;

        			int retCode = -1;
        			
        			if (theLoot.lootType.equalsIgnoreCase("S"))
        			{
        				handled = true;
        				// addSpecialObject returns 0 on success, which removes this exact aLoot
        				// from the list. -4 and -5 show their own messages, and any other code is
        				// reported as too many special objects. The views are rebuilt whatever the
        				// result.
        				retCode = LoneWolfMK.addSpecialObject(theObj.getId(), theLoot.lootWeight);

        				if (retCode == 0) // Worked fine, can delete from storage
        				{	
        					specMonasteryList.remove(theLoot);
        				}
        				else if (retCode == -4)
        				{
        					Toast.makeText(getApplicationContext(),
                					getResources().getString(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT), Toast.LENGTH_SHORT).show();	        				
        				}
        				else if (retCode == -5)
        				{
        					Toast.makeText(getApplicationContext(),
                					getResources().getString(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT), Toast.LENGTH_SHORT).show();	        				
        				}
        				else
        				{
        					Toast.makeText(getApplicationContext(),
                					R.string.TOO_MUCH_SPECIAL_OBJECTS, Toast.LENGTH_SHORT).show();	        				
        				}

        				loadObjects();
        			}	
        			
        			if (theLoot.lootType.equalsIgnoreCase("W"))
        			{
        				handled = true;
        				// addWeapon returns false when the player cannot take another weapon; the
        				// stash entry is then kept and the views are not rebuilt.
        				if (LoneWolfMK.addWeapon(theObj.getId()))
            			{	weapMonasteryList.remove(theLoot);
            				loadObjects();
            			}
            			else
            			{
                			Toast.makeText(getApplicationContext(),
                					getResources().getString(R.string.TOO_MUCH_WEAPONS), Toast.LENGTH_SHORT).show();
            			}        				
        			}
        			
        			/* Otherwise it goes into the Backpack */
        			if (!handled)
        			{
            			// addBPItem returns 0 or 1 on success, with 1 also meaning a backpack was
            			// added. -1, -2 and -3 each show a message, and any other code leaves the
            			// item in the stash without a message.
            			retCode = LoneWolfMK.addBPItem(theObj.getId(), theLoot.lootWeight);
            			if (retCode == 0 || retCode == 1) // Worked fine, can update storage!
            			{	bpMonasteryList.remove(theLoot);
            				loadObjects();
            				if (retCode == 1)
            					Toast.makeText(getApplicationContext(),
                					getResources().getString(R.string.BACKPACK_ADDED), Toast.LENGTH_SHORT).show();					            			
            			}
            			else
            			{	if (retCode == -1)
                			{	Toast.makeText(getApplicationContext(),
                					getResources().getString(R.string.TOO_MUCH_OBJECTS), Toast.LENGTH_SHORT).show();	        				
                			}
                			else if (retCode == -2)
                			{	Toast.makeText(getApplicationContext(),
                					getResources().getString(R.string.NO_BACKPACK_TO_STORE_ITEMS), Toast.LENGTH_SHORT).show();
                			}
                			else if (retCode == -3)
                			{	Toast.makeText(getApplicationContext(),
                					getResources().getString(R.string.ALREADY_POSSESSES_BACKPACK), Toast.LENGTH_SHORT).show();	        													
                			}
                		}
        			}
        			
	        		return false;
	        	}
	        });        	
        }
        else
        {	menu.add(0, ID_OBJ_DELETE, 3, R.string.OBJ_DELETE).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
	  
	        	// Store action for owned items. For these views getId() is the slot index in the
	        	// player's arrays (set in loadObjects), so the removal calls take a position, not
	        	// an object id.
	        	public boolean onMenuItemClick(MenuItem arg0)
	        	{
	                /* Need to remove the stuff from the equipped menus and add it to the monastery hall */
					if (theLoot.lootType.equals(BP_OBJECT))
	                {	LoneWolfMK.removeBPItemAt(theObj.getId());
	                	bpMonasteryList.add(theLoot);
	                } 
					if (theLoot.lootType.equals(WEAP_OBJECT))
	                {	LoneWolfMK.removeWeaponAt(theObj.getId());
	                	weapMonasteryList.add(theLoot);
	                }
					if (theLoot.lootType.equals(SP_OBJECT))
					{
						// Quiver (222). Arrows beyond what the remaining quivers hold are moved
						// into the stash as separate Arrow entries (216). With 2 quivers and 10
						// arrows, the extra is 10 - (2-1)*6 = 4, so four Arrow entries are added
						// and 6 arrows remain. A negative result adds none.
						if (Integer.parseInt(LoneWolfMK.getSpObjs()[theObj.getId()]) == 222)
						{
							int numExtraArrows = LoneWolfMK.getNumArrows() - ((LoneWolfMK.howManySpObjects(222)-1)*6);
							for (int a = 0; a < numExtraArrows; a++)
							{	LoneWolfMK.decrementNumArrows();
								specMonasteryList.add(new aLoot(216, "Arrow", 1, "S", 1, "Bow projectiles"));
							}
							LoneWolfMK.removeSpecialObjectAt(theObj.getId());
						}
						else if (Integer.parseInt(LoneWolfMK.getSpObjs()[theObj.getId()]) == 264)
						{
							// Fireseeds (264). With more than one, only the count drops and the
							// object stays owned. Either way the stash gains one Fireseeds entry
							// just below.
							if (LoneWolfMK.getNumFireseeds() > 1) LoneWolfMK.decrementNumFireseeds();
							else LoneWolfMK.removeSpecialObjectAt(theObj.getId());
						}	
						else LoneWolfMK.removeSpecialObjectAt(theObj.getId());
							
						
						specMonasteryList.add(theLoot);
					} 
					
					loadObjects();
	        		return false;
	        	}
	        });
        }
	       
        super.onCreateContextMenu(menu,v,menuInfo);
	   
	}
	
	/**
	 * Only delegates; the context-menu items do their work in their own OnMenuItemClickListener
	 * callbacks.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		return super.onContextItemSelected(item);
	}
	
	/**
	 * Clears all six columns and rebuilds them from LoneWolfMK and the three stash lists, opening
	 * its own database helper each time. Every handler that moves an item calls this again, so the
	 * views always match the current state.
	 */
	public void loadObjects(){
		((LinearLayout)findViewById(R.id.monasteryOwnBP)).removeAllViews();
		((LinearLayout)findViewById(R.id.monasteryOwnSpecials)).removeAllViews();
		((LinearLayout)findViewById(R.id.monasteryOwnWeapons)).removeAllViews();
		
		((LinearLayout)findViewById(R.id.monasteryStoreBP)).removeAllViews();
		((LinearLayout)findViewById(R.id.monasteryStoreSpecials)).removeAllViews();
		((LinearLayout)findViewById(R.id.monasteryStoreWeapons)).removeAllViews();
		
		MyMkDataBase mioDB = new MyMkDataBase(getApplicationContext(), "", null, 1);
	
		if (mioDB != null) {
		
			/* ========== */
			/* BP objects */
			/* ========== */
			
			/* Extract current list of items */
			Cursor objects = mioDB.extractObjects(LoneWolfMK.getBPString());
			
			if (objects != null && objects.getCount() > 0)
	        {
	        	/* Get current inventory */
				String[] oggetti = LoneWolfMK.getBP();
	        	// i counts every backpack slot, including the skipped Backpack, so it stays equal
	        	// to the position used by getBP and getBPWeightAt and later by removeBPItemAt.
	        	int i = 0;
	        		
	        	for (String s : oggetti)
	        	{
	        		int objID = Integer.parseInt(s);
	      			// Each slot rescans the cursor from its first row, so repeated ids each get a
	      			// view. moveToLast after a match makes the next moveToNext return false, which
	      			// ends the scan early.
	      			objects.moveToFirst();
	      			do
	      			{
	      				if (objID != 65) // The Backpack itself is not listed
	      				{	if (objects.getInt(objects.getColumnIndex("ID")) == objID)
	      					{
	      						// Owned backpack items keep their per-slot weight from LoneWolfMK
	      						// rather than the database value, and are typed "BP".
	      						final aLoot relativeLoot = new aLoot(objID,objects.getString(objects.getColumnIndex("Nome")),1,"BP",LoneWolfMK.getBPWeightAt(i),objects.getString(objects.getColumnIndex("Description")));
	      						final ClickableTextView tw = new ClickableTextView(this,true);
	      						tw.setId(i);
	      						tw.setText(relativeLoot.name);
	      						tw.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
	      						// Clicking an owned item stores it at once, without the menu: the
	      						// aLoot goes to the stash list, the slot at tw's index is removed,
	      						// and everything is redrawn.
	      						tw.setOnClickListener(new Runnable(){public void run() {
	      							
	      							bpMonasteryList.add(relativeLoot);
	      							LoneWolfMK.removeBPItemAt(tw.getId());
	      							loadObjects();
	      						}});
	      						
	          					tw.setTag(R.id.whichLoot,relativeLoot);      							
	      						((LinearLayout)findViewById(R.id.monasteryOwnBP)).addView(tw,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));	    				
	      						registerForContextMenu(tw);
	      						objects.moveToLast();
	      					}
	      				}
	      			} while (objects.moveToNext());
	      			
	      			i++;
	        	}
	      			
	      		objects.close();
	        }
		
			/* ============== */
			/* Weapon objects */
			/* ============== */
			
			/* Extract current list of items */
			Cursor weapons = mioDB.extractWeapons(LoneWolfMK.getWeaponsString());
			
			if (weapons != null && weapons.getCount() > 0)
	        {
	        	/* Get current inventory */
				String[] armi = LoneWolfMK.getWeapons();
	        	// j advances once per matched weapon, and removeWeaponAt in the click handler
	        	// takes it as the slot index.
	        	int j = 0;
	        	
	        	for (String s : armi)
	        	{
	        		int weapID = Integer.parseInt(s);
	      			weapons.moveToFirst();
	      			do
	      			{
	      				if (weapons.getInt(weapons.getColumnIndex("ID")) == weapID)
	      				{	
	      					// Owned weapons are always typed "W" with weight 1.
	      					final aLoot relativeLoot = new aLoot(weapID,weapons.getString(weapons.getColumnIndex("Nome")),1,"W",1,weapons.getString(weapons.getColumnIndex("Description")));
	      					final ClickableTextView tw = new ClickableTextView(this,true);
	      					tw.setId(j);
	      					
	      					tw.setText(relativeLoot.name);
	      					tw.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
	      					
	      						tw.setOnClickListener(new Runnable(){public void run() {
	      							
	      							weapMonasteryList.add(relativeLoot);
	      							LoneWolfMK.removeWeaponAt(tw.getId());
	      							loadObjects();
	      							
	      						}});
	      						
	          				tw.setTag(R.id.whichLoot,relativeLoot);      							
	      					((LinearLayout)findViewById(R.id.monasteryOwnWeapons)).addView(tw,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));    				
	      					registerForContextMenu(tw);
	      					weapons.moveToLast();
	      					j++;
	      				}
	      			} while (weapons.moveToNext());
	        	}
	      			
	      		weapons.close();
	        }

			/* ==================== */
			/* Special objects code */
			/* ==================== */
			
			int totNumArrows		= LoneWolfMK.getNumArrows();
			
			/* Extract current list of items */
			Cursor spObjects = mioDB.extractObjects(LoneWolfMK.getSpObjsString());
			
			if (spObjects != null && spObjects.getCount() > 0)
	        {
	        	/* Get current inventory */
				String[] oggetti = LoneWolfMK.getSpObjs();
	        	int r = 0;
	        	
	        	for (String s : oggetti)
	        	{
	        		int objID = Integer.parseInt(s);
	      			spObjects.moveToFirst();
	      			do
	      			{
	      				if (spObjects.getInt(spObjects.getColumnIndex("ID")) == objID)
	      				{	final aLoot relativeLoot = new aLoot(objID,spObjects.getString(spObjects.getColumnIndex("Nome")),1,"S",spObjects.getInt(spObjects.getColumnIndex("BPSpace")),spObjects.getString(spObjects.getColumnIndex("Description")));
	      					final ClickableTextView tw = new ClickableTextView(this,true);
	      					tw.setId(r);
	      					if (objID == 222) // Quiver
	      					{	int numArrowsInQuiver = Math.min(totNumArrows, 6);
	      						tw.setText(relativeLoot.name + " (" + numArrowsInQuiver + " / 6)");
	      						totNumArrows = Math.max(0, totNumArrows - 6);
	      					}
	      					else if (objID == 264) // Fireseeds
	      					{
	      						tw.setText(relativeLoot.name + " (" + String.valueOf(LoneWolfMK.getNumFireseeds()) + ")");
	      					}	
	      					else tw.setText(relativeLoot.name);
	      					tw.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);	
	      					
	      						// Same removal as the store action in onCreateContextMenu. The
	      						// object id is read again from getSpObjs at click time using the
	      						// view's slot index.
	      						tw.setOnClickListener(new Runnable(){public void run() {
	      							
	      							/* If it's a quiver deallocate its arrows */
	      							if (Integer.parseInt(LoneWolfMK.getSpObjs()[tw.getId()]) == 222)
	      							{
	      								int numExtraArrows = LoneWolfMK.getNumArrows() - ((LoneWolfMK.howManySpObjects(222)-1)*6);
	      								for (int a = 0; a < numExtraArrows; a++)
	      								{	LoneWolfMK.decrementNumArrows();
	      									specMonasteryList.add(new aLoot(216, "Arrow", 1, "S", 1, "Bow projectiles"));
	      								}
	      								LoneWolfMK.removeSpecialObjectAt(tw.getId());
	      							}
	      							/* If it's Fireseeds remove one of them */
	      							else if (Integer.parseInt(LoneWolfMK.getSpObjs()[tw.getId()]) == 264) // Fireseeds
	      							{
	      								if (LoneWolfMK.getNumFireseeds() > 1) LoneWolfMK.decrementNumFireseeds();
	      								else LoneWolfMK.removeSpecialObjectAt(tw.getId());

	      							}
	      							else 
	      							{	Log.e("Removing object:","OBJ IS: " + tw.getId());
	      								LoneWolfMK.removeSpecialObjectAt(tw.getId());
	      							}
	      							
	      							specMonasteryList.add(relativeLoot);
	      							loadObjects();
	      								
	      						}});
	      						
	          				tw.setTag(R.id.whichLoot,relativeLoot);      							
	      					((LinearLayout)findViewById(R.id.monasteryOwnSpecials)).addView(tw,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));    				
	      					registerForContextMenu(tw);
	      					spObjects.moveToLast();
	      					r++;
	    				}
	    			} while (spObjects.moveToNext());
	        	}
	      			
	      		spObjects.close();
	        }
			
			/* BP */
			for (final aLoot theLoot : bpMonasteryList)
			{
				final ClickableTextView tw = new ClickableTextView(this,true);
				tw.setId(theLoot.objectID);
				tw.setText(theLoot.name);
				tw.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
  					
  				tw.setTag(R.id.whichLoot, theLoot);
  				tw.setTag(R.id.isALoot,Boolean.valueOf(true));      							
  				((LinearLayout)findViewById(R.id.monasteryStoreBP)).addView(tw,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
  					
  				registerForContextMenu(tw);
  					
			  	// Add the  stuff to the player inventory
			  	tw.setOnClickListener(new Runnable(){public void run() {
			  		
			  			// Same return codes as the pick-up branch of the context menu. Only 0 and
			  			// 1 remove the entry and redraw.
			  			int retCode = LoneWolfMK.addBPItem(tw.getId(), theLoot.lootWeight);
						if (retCode == 0 || retCode == 1) // Worked fine, can update storage!
	            		{	bpMonasteryList.remove(theLoot);
							loadObjects();
	            			if (retCode == 1)
	            				Toast.makeText(getApplicationContext(),
	                				getResources().getString(R.string.BACKPACK_ADDED), Toast.LENGTH_SHORT).show();					            			
	            		}
						else
	            		{	if (retCode == -1)
		            		{	Toast.makeText(getApplicationContext(),
		            				getResources().getString(R.string.TOO_MUCH_OBJECTS), Toast.LENGTH_SHORT).show();	        				
		            		}
		              		else if (retCode == -2)
	            			{	Toast.makeText(getApplicationContext(),
	     	            			getResources().getString(R.string.NO_BACKPACK_TO_STORE_ITEMS), Toast.LENGTH_SHORT).show();
	            			}
		              		else if (retCode == -3)
		              		{	Toast.makeText(getApplicationContext(),
		              				getResources().getString(R.string.ALREADY_POSSESSES_BACKPACK), Toast.LENGTH_SHORT).show();	        													
		              		}
	              		}				  			
			  	}});
			}		
			
			/* Weapons */
			for (final aLoot theLoot : weapMonasteryList)
			{
				final ClickableTextView tw = new ClickableTextView(this,true);
				tw.setId(theLoot.objectID);
				tw.setText(theLoot.name);
				tw.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
  					
  				tw.setTag(R.id.whichLoot, theLoot);
  				tw.setTag(R.id.isALoot,Boolean.valueOf(true));      							
  				((LinearLayout)findViewById(R.id.monasteryStoreWeapons)).addView(tw,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
  					
  				registerForContextMenu(tw);
  					
			  	// Add the  stuff to the player inventory
			  	tw.setOnClickListener(new Runnable(){public void run() {
			  		
			  			// A failed addWeapon leaves the weapon in the stash and shows a message
			  			// without redrawing.
			  			if (LoneWolfMK.addWeapon(tw.getId()))
                		{	weapMonasteryList.remove(theLoot);
                			loadObjects();
                		}
                		else
                		{
                			Toast.makeText(getApplicationContext(),
                				getResources().getString(R.string.TOO_MUCH_WEAPONS), Toast.LENGTH_SHORT).show();
                		}	
			  	}});
			}
			
			/* Special objects */
			for (final aLoot theLoot : specMonasteryList)
			{
				final ClickableTextView tw = new ClickableTextView(this,true);
				tw.setId(theLoot.objectID);
				tw.setText(theLoot.name);
				tw.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
  					
  				tw.setTag(R.id.whichLoot, theLoot);
  				tw.setTag(R.id.isALoot,Boolean.valueOf(true));      							
  				((LinearLayout)findViewById(R.id.monasteryStoreSpecials)).addView(tw,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
  					
  				registerForContextMenu(tw);
  					
			  	// Add the  stuff to the player inventory
			  	tw.setOnClickListener(new Runnable(){public void run() {
			  		
				  	// Unlike the backpack and weapon columns, this handler redraws after every
				  	// result, not only on success.
				  	int retCode = LoneWolfMK.addSpecialObject(tw.getId(), theLoot.lootWeight);
	  				if (retCode == 0) // Worked fine, can delete from storage
	  				{	
	  					specMonasteryList.remove(theLoot);
	  				}
	  				else if (retCode == -4)
	  				{
	  					Toast.makeText(getApplicationContext(),
	              					getResources().getString(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT), Toast.LENGTH_SHORT).show();	        				
	  				}
	  				else if (retCode == -5)
	  				{
	  					Toast.makeText(getApplicationContext(),
	              					getResources().getString(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT), Toast.LENGTH_SHORT).show();	        				
	  				}
	  				else
	  				{
	  					Toast.makeText(getApplicationContext(),
	              					R.string.TOO_MUCH_SPECIAL_OBJECTS, Toast.LENGTH_SHORT).show();	        				
	  				}

	  				loadObjects();

	  				            			
			  	}});
			}
			mioDB.close();
		}
		
	}
	
	/**
	 * Rebuilds the special objects so that each carries its database BPSpace weight. The playing
	 * book is set to 7 during the rebuild and to 8 afterwards. All objects are dropped and each id
	 * is re-added in order with its weight. Arrow and Fireseeds counts are restored afterwards by
	 * repeated increments. reconciliate runs whether or not the rebuild happened.
	 */
	private void updateSpecialObjectsWeights()
	{
		/* Rebuilds the special objects of the current profile,
		 * taking each object's weight from the database and keeping
		 * the number of arrows and Fireseeds.
		 */
		
		Log.e("UPDATE PROFILES","CURRENT SPECIALS STEP 1: " + LoneWolfMK.getSpObjsString());

		if (LoneWolfMK.getSpObjsString().split(",").length > 0)
		{
		
				LoneWolfMK.setPlayingBook(7);

						/* Update save state */
						Log.e("UPDATE PROFILES","Profile: " + LoneWolfMK.getCurrentActiveProfile() + " should be repaired");
						Log.e("UPDATE PROFILES","CURRENT SPECIALS: " + LoneWolfMK.getSpObjsString());
		
						int numFreccie		= LoneWolfMK.getNumArrows();
						// One less than the current Fireseeds count is kept; with 3 Fireseeds the
						// loop below performs 2 increments.
						int numFireSeeds	= LoneWolfMK.getNumFireseeds()-1;
						MyMkDataBase mioDB = new MyMkDataBase(getApplicationContext());
		
						if (mioDB != null) 
						{	/* Extract current list of items */
							Cursor estraiOggetti = mioDB.extractObjects(LoneWolfMK.getSpObjsString());
							if (estraiOggetti != null && estraiOggetti.getCount() > 0)
							{
								String[] spOggetti = LoneWolfMK.getSpObjs();
								
								// The id list is copied into spOggetti before
								// loseAllSpecialObjects, so the re-adding loop still has the
								// original ids in their original order.
								LoneWolfMK.loseAllSpecialObjects();
									
								for (int o = 0; o < spOggetti.length; o++) 
								{
									estraiOggetti.moveToFirst();
									do
									{
										// Each id scans the cursor from the top, and moveToLast
										// ends the scan after the first match, so each listed id
										// is added once per occurrence.
										if (estraiOggetti.getInt(estraiOggetti.getColumnIndex("ID")) == Integer.parseInt(spOggetti[o]))
										{
											LoneWolfMK.addSpecialObject(estraiOggetti.getInt(estraiOggetti.getColumnIndex("ID")), estraiOggetti.getInt(estraiOggetti.getColumnIndex("BPSpace")));
											estraiOggetti.moveToLast();
										}
		        					} while (estraiOggetti.moveToNext());
								}
								
		        				estraiOggetti.close();
		        			
		        				/* Reset number of arrows to previous value */
		        				for (int a = 0; a < numFreccie; a++)
		        				{
		        					// Runs numFreccie times, once for each arrow counted before
		        					// the objects were dropped.
		        					LoneWolfMK.incrementNumArrows();
		        				}
		        				
		        				/* Reset number of Fireseeds to previous value */
		        				for (int f = 0; f < numFireSeeds; f++)
		        				{
		        					LoneWolfMK.incrementNumFireseeds();
		        				}
		        			
		        				Log.e("UPDATE PROFILES","NEW SPECIALS: " + LoneWolfMK.getSpObjsString());
		        				Log.e("UPDATE PROFILES","NEW SPECIALS WEIGHTS: " + LoneWolfMK.getSpObjsWeightsString());
							}
		        		
						}
				
			
			LoneWolfMK.setPlayingBook(8);
		}
		
		LoneWolfMK.reconciliate();	        				
	}
	
	/**
	 * Holds one displayed item. quantity is always 1 in this class. lootType is BP/W/S for owned
	 * items and for built Arrow entries, but the database Properties value for stash entries
	 * loaded in onCreate. lootWeight is the slot weight, 1, or BPSpace depending on where the
	 * entry was built.
	 */
	public class aLoot{
		int objectID;
		String name;
		int quantity;
		String lootType;
		int lootWeight;
		String description;
		
		public aLoot(int pId,String pName,int pQuantity,String pType,int pWeight,String descr)
		{
			objectID 		= pId;
			name 			= pName;
			quantity 		= pQuantity;
			lootType 		= pType;
			lootWeight 		= pWeight;
			description		= descr;
		}
	}
	
	/* Swipeable views */
	class TabsAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// Three pages, matching the three tab ids handled in instantiateItem and getPageTitle.
			return 3;
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// A page matches its key only when it is that same view instance, since
			// instantiateItem returns the view itself.
			return arg0 == (View)arg1;
		}
		@Override
		public Object instantiateItem(View collection, int position) {
			// Returns the tab views already in the layout without adding anything to collection.
			// destroyItem is empty, so the views stay in place while the pager switches pages.
			int resId = 0;

		    switch (position) {
		    case 0:
		    	resId = R.id.tab1;
		    	break;
		    case 1:
		    	resId = R.id.tab2;
		    	break;
		    case 2:
		    	resId = R.id.tab3;
		    	break;
		    }  

		    return findViewById(resId);
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{

		}
		
		@Override
		public String getPageTitle(int position)
		{
			// The titles use the same order as the tabs: backpack, weapons, special objects.
			String title = "";
			
			switch(position)
			{
				case 0: title = getResources().getString(R.string.STRING_BACKPACK_NAME);break;
				case 1: title = getResources().getString(R.string.STRING_WEAPONS_NAME);break;
				case 2: title = getResources().getString(R.string.STRING_SPECIALS_NAME);break;
			}
			
			return title;
		}
	}
}
