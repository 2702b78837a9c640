/*
 * Runs the monastery screen shown before a book starts. Here the player moves backpack items,
 * weapons, special objects, gold crowns and lune between what Lone Wolf carries and what the
 * monastery keeps for later books. onCreate restores the carried inventory through the static
 * LoneWolfMK state, re-reads special-object weights, parses the saved monastery record into three
 * aLoot lists, and wires up a four-page ViewPager and the money buttons. Every item move changes
 * either LoneWolfMK or one of those lists and then calls loadObjects, which clears and rebuilds
 * all six item columns from them. When the player proceeds, continueToBook saves the monastery
 * columns and stored money through LoneWolfMK and hands over to StartBook09E.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book09;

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
 * Carried inventory lives in LoneWolfMK and monastery items live in the three list fields. Stored
 * money lives only in the two safekept labels until continueToBook reads them back.
 */
public class StartBook09M extends SimpleActionBarActivity
{
	TabsAdapter mTabsAdapt;
	ViewPager mViewPage;
	
	/**
	 * Positions in the array returned by loadMonasteryForThisBook; positions 3 and 4 hold the
	 * stored gold crowns and lune as text, as the logging and labels below show.
	 */
	private static final int WEAPONS_INDEX = 1;
	private static final int BP_INDEX = 0;
	private static final int SPECIALS_INDEX = 2;

	// Resources available (if any) in the monastery from previous games
	String[] monastero;
	//   Backpack
	ArrayList<aLoot> bpMonasteryList = new ArrayList<aLoot>();
	//	 Weapons
	ArrayList<aLoot> weapMonasteryList = new ArrayList<aLoot>();
	//	 Special Objects
	ArrayList<aLoot> specMonasteryList = new ArrayList<aLoot>();
	
	/**
	 * Menu item IDs for the context menu; ID_OBJ_DELETE is used for both the pick-up and the drop
	 * entry, because a menu only ever shows one of the two.
	 */
	private static final int ID_OBJ_DESCRIPTION = 17;
	private static final int ID_OBJ_DELETE = 21;
	// Tags
	public final static String BP_OBJECT = "BP";
	/**
	 * Together with BP_OBJECT, these are the values of aLoot.lootType that the context-menu
	 * handlers branch on. Monastery items take their type from the database Properties column, so
	 * that column decides where a pick-up goes.
	 */
	public final static String WEAP_OBJECT = "W";
	public final static String SP_OBJECT = "S";
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// Layout and background are assigned before super.onCreate; every findViewById below
		// relies on this layout being the content view.
		this.selectResLayout = R.layout.bmk_start_book_mon_adv;
		this.selectResBackground = R.drawable.monastery_inv_window;
		
	    super.onCreate(savedInstanceState);
	    // Alert
	    new AlertDialog.Builder(this)
			.setTitle(R.string.START_NEW_BOOK_ENTER_MONASTERY_TTL)
			.setIcon(R.drawable.icon)
			.setMessage(R.string.START_NEW_BOOK_ENTER_MONASTERY_MSG)
			.setPositiveButton("OK", null)
			.show();
	    
	    
	    // Restore the inventory for this book and clear the captured one
	    LoneWolfMK.fork();
	    // The inventory for this book is restored before the captured copy is emptied. Both happen
	    // before updateSpecialObjectsWeights reads the special objects.
	    LoneWolfMK.restoreInventoryForThisBook();
	    LoneWolfMK.emptyBMK09SavedInventoryCaptured();
	    // Update Special Objects weights
	    this.updateSpecialObjectsWeights();
	    
	    // Load objects stored in the monastery
    	monastero = LoneWolfMK.loadMonasteryForThisBook();
    	
    	Log.e("MONASTERY!","DATA READ:");
		Log.e("BP MONASTERY!","DATA: " + monastero[BP_INDEX]);
		Log.e("WEAPONS MONASTERY!","DATA: " + monastero[WEAPONS_INDEX]);
		Log.e("SPECIALS MONASTERY!","DATA: " + monastero[SPECIALS_INDEX]);
		Log.e("GOLD MONASTERY!","DATA: " + monastero[3]);
		Log.e("LUNE MONASTERY!","DATA: " + monastero[4]);
		
    	// Empty stored amounts become "0" so that the Integer.parseInt calls on these values, and
    	// on the safekept labels filled from them, do not get an empty string.
    	if (monastero[3].equalsIgnoreCase(""))
    	{
    		monastero[3] = "0";
    	}
    	if (monastero[4].equalsIgnoreCase(""))
    	{
    		monastero[4] = "0";
    	}
    	
		mViewPage = (ViewPager) findViewById(R.id.thePager);
		mTabsAdapt = new TabsAdapter();
		mViewPage.setAdapter(mTabsAdapt);
		// There are four pages, so a limit of five keeps every page alive; the adapter hands out
		// views that already exist in the layout, and its destroyItem does nothing.
		mViewPage.setOffscreenPageLimit(5);

		PagerTabStrip pagerTabStrip = (PagerTabStrip) findViewById(R.id.thePagerTabStrip);

		// Applies the app's text style to each TextView title inside the tab strip; other children
		// are left as they are.
		for (int i = 0; i < pagerTabStrip.getChildCount(); ++i) 
		{
		    View nextChild = pagerTabStrip.getChildAt(i);
		    if (nextChild instanceof TextView) 
		    {
		        TextView textViewToConvert = (TextView) nextChild;
		        LWTxtTextView.assignStyleToTabStrip(this, textViewToConvert);
		    }
		}
		
		// Load items available in the monastery
		// Backpack
		MyMkDataBase mioDB = new MyMkDataBase(getApplicationContext(), "", null, 1);
		if (mioDB != null)
		{
			// The outer loop walks the comma-separated IDs in saved order and scans the whole
			// cursor for each one. So a stored list "12,12,40" yields two entries for 12 and one
			// for 40, in that order, each with quantity 1.
			Cursor bpMonastery = mioDB.extractObjects(monastero[BP_INDEX]);
			if (bpMonastery != null && bpMonastery.getCount() > 0)
			{
				String[] objs = monastero[BP_INDEX].split(",");
				for (String obj : objs)
				{
					// The cursor is rewound for every ID because the previous scan left it past
					// the last row.
					bpMonastery.moveToFirst();
					do
					{
						int theID = bpMonastery.getInt(bpMonastery.getColumnIndex("ID"));
						if (theID == Integer.parseInt(obj))
						{
							String theName = 	bpMonastery.getString(bpMonastery.getColumnIndex("Nome"));
							int theQuantity = 	1;
							// The Properties column becomes lootType, which later decides whether
							// a pick-up goes to special objects, weapons or the backpack.
							String theType = 	bpMonastery.getString(bpMonastery.getColumnIndex("Properties"));
							int theWeight = 	bpMonastery.getInt(bpMonastery.getColumnIndex("BPSpace"));
							String theDescr = bpMonastery.getString(bpMonastery.getColumnIndex("Description"));
							
							bpMonasteryList.add(new aLoot(theID, theName, theQuantity, theType, theWeight, theDescr));
						}
					} while (bpMonastery.moveToNext());
				}
				bpMonastery.close();
			}
			mioDB.close();
			
			// Weapons, then special objects, are read the same way through extractObjects, each
			// into its own monastery list.
			Cursor weapMonastery = mioDB.extractObjects(monastero[WEAPONS_INDEX]);
			if (weapMonastery != null && weapMonastery.getCount() > 0)
			{
				String[] weaps = monastero[WEAPONS_INDEX].split(",");
				for (String weap : weaps)
				{
					weapMonastery.moveToFirst();
					do
					{
						int theID = weapMonastery.getInt(weapMonastery.getColumnIndex("ID"));
						if (theID == Integer.parseInt(weap))
						{
							String theName = weapMonastery.getString(weapMonastery.getColumnIndex("Nome"));
							int theQuantity = 1;
							String theType = weapMonastery.getString(weapMonastery.getColumnIndex("Properties"));
							int theWeight = weapMonastery.getInt(weapMonastery.getColumnIndex("BPSpace"));
							String theDescr = weapMonastery.getString(weapMonastery.getColumnIndex("Description"));
								
							weapMonasteryList.add(new aLoot(theID, theName, theQuantity, theType, theWeight, theDescr));
						}
					} while (weapMonastery.moveToNext());
				}
				weapMonastery.close();
			}
			mioDB.close();
			
			Cursor specsMonastery = mioDB.extractObjects(monastero[SPECIALS_INDEX]);
			if (specsMonastery != null && specsMonastery.getCount() > 0)
			{
				String[] specs = monastero[SPECIALS_INDEX].split(",");
				for (String spec : specs)
				{
					specsMonastery.moveToFirst();
					do
					{
						int theID = specsMonastery.getInt(specsMonastery.getColumnIndex("ID"));
						if (theID == Integer.parseInt(spec))
						{
							String theName 	= specsMonastery.getString(specsMonastery.getColumnIndex("Nome"));
							int theQuantity = 1;
							String theType = 	specsMonastery.getString(specsMonastery.getColumnIndex("Properties"));
							int theWeight = 	specsMonastery.getInt(specsMonastery.getColumnIndex("BPSpace"));
							String theDescr = 	specsMonastery.getString(specsMonastery.getColumnIndex("Description"));
								
							specMonasteryList.add(new aLoot(theID, theName, theQuantity, theType, theWeight, theDescr));
						}
					} while (specsMonastery.moveToNext());
				}
				specsMonastery.close();
			}
			mioDB.close();
		}
		
		// Builds all six item columns once the three monastery lists are filled.
		this.loadObjects();
		 
		// Proceed to the book in effect
		findViewById(R.id.proceed).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// More than 12 special objects blocks leaving. From 10 to 12 a warning is shown,
				// and at 9 or fewer a plain confirmation; both call continueToBook only from their
				// OK button.
				if (LoneWolfMK.getSPObjsCount() > 12)
				{
					new AlertDialog.Builder(StartBook09M.this)
						.setIcon(R.drawable.icon)
						.setTitle(R.string.START_NEW_BOOK_EXIT_MONASTERY_TOO_MUCH_OBJECTS_TTL)
						.setMessage(R.string.START_NEW_BOOK_EXIT_MONASTERY_TOO_MUCH_OBJECTS_MSG)
						.setPositiveButton("OK", null)
						.show();
				}
				else
				{
					// Only reached with at most 12 objects, so this branch covers 10, 11 and 12.
					if (LoneWolfMK.getSPObjsCount() >= 10)
					{
						new AlertDialog.Builder(StartBook09M.this)
							.setIcon(R.drawable.icon)
							.setTitle(R.string.START_NEW_BOOK_EXIT_MONASTERY_A_LOT_OF_OBJECTS_TTL)
							.setMessage(R.string.START_NEW_BOOK_EXIT_MONASTERY_A_LOT_OF_OBJECTS_MSG)
							.setPositiveButton("OK", new DialogInterface.OnClickListener() 
							{
						        @Override
						        public void onClick(DialogInterface dialog, int which) 
						        {
						        	// Continue with game
						        	continueToBook();
						        }
							})
							.setNegativeButton("No", null)
							.show();
					}
					else
					{
						new AlertDialog.Builder(StartBook09M.this)
							.setIcon(R.drawable.icon)
							.setTitle(R.string.START_NEW_BOOK_EXIT_MONASTERY_TTL)
							.setMessage(R.string.START_NEW_BOOK_EXIT_MONASTERY_MSG)
							.setPositiveButton("OK", new DialogInterface.OnClickListener() 
							{
						        @Override
						        public void onClick(DialogInterface dialog, int which) 
						        {
						        	// Continue with game
						        	continueToBook();
						        }
							})
							.setNegativeButton("No", null)
							.show();
					}
				}
			}
		});
		
		///////////////////////////////
		// Money management (gold)
		
		// Show money in the monastery, and money carried
		currentTransferGold = (LoneWolfMK.getGold()/3);
		((LWTxtTextView) findViewById(R.id.lblMonOwnGold)).setText(String.valueOf(LoneWolfMK.getGold()));
		((LWTxtTextView) findViewById(R.id.lblMonSafekeptGold)).setText(String.valueOf(monastero[3]));
		
		((LWButton) findViewById(R.id.btnMonTransferGold)).setText("Save " + currentTransferGold + " Gold crowns");
		
		// The proposed transfer starts at a third of the gold carried, rounded down by integer
		// division, so 20 crowns gives "Save 6"; this button raises the proposal by one.
		findViewById(R.id.btnMonSafekeepGold).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				currentTransferGold++;
			
				// Zero or more means saving and a negative value means withdrawing. With 2
				// proposed, three presses of Withdraw reach -1 and the label turns to "Withdraw
				// 1".
				if (currentTransferGold >= 0)
				{
					// These flags record which direction the current amount stands for, following
					// its sign.
					isSafeKeepingGold = true;
					isWithdrawingGold = false;
					((LWButton) findViewById(R.id.btnMonTransferGold)).setText("Save " + currentTransferGold + " Gold crowns");
				}
				else
				{
					isSafeKeepingGold = false;
					isWithdrawingGold = true;
					((LWButton) findViewById(R.id.btnMonTransferGold)).setText("Withdraw " + Math.abs(currentTransferGold) + " Gold crowns");
				}
				
				// Both buttons are re-enabled first, then each is disabled only if its limit is
				// reached, so a button switched off earlier returns once the amount moves away
				// from its bound.
				findViewById(R.id.btnMonSafekeepGold).setEnabled(true);
				findViewById(R.id.btnMonWithdrawGold).setEnabled(true);
				
				// Saving stops at the gold carried: with 10 carried, this button turns off once 10
				// are proposed.
				if (currentTransferGold >= LoneWolfMK.getGold())
				{
					findViewById(R.id.btnMonSafekeepGold).setEnabled(false);
				}
				
				// Withdrawing stops at the amount stored, read back from the safekept label: with
				// 5 stored, the withdraw button turns off at -5. The label is parsed each time
				// because the transfer button keeps changing it.
				if ((currentTransferGold <= 0) && (Math.abs(currentTransferGold) >= Integer.parseInt(((TextView) findViewById(R.id.lblMonSafekeptGold)).getText().toString())))
				{
					findViewById(R.id.btnMonWithdrawGold).setEnabled(false);
				}
			}
		});
		
		// Counterpart of the save button: lowers the amount by one and applies the same labelling
		// and limits.
		findViewById(R.id.btnMonWithdrawGold).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				currentTransferGold--;
				
				if (currentTransferGold >= 0)
				{
					isSafeKeepingGold = true;
					isWithdrawingGold = false;
					((LWButton) findViewById(R.id.btnMonTransferGold)).setText("Save " + currentTransferGold + " Gold crowns");
				}
				else
				{
					isSafeKeepingGold = false;
					isWithdrawingGold = true;
					((LWButton) findViewById(R.id.btnMonTransferGold)).setText("Withdraw " + Math.abs(currentTransferGold) + " Gold crowns");
				}
				
				findViewById(R.id.btnMonSafekeepGold).setEnabled(true);
				findViewById(R.id.btnMonWithdrawGold).setEnabled(true);
				
				if (currentTransferGold >= LoneWolfMK.getGold())
				{
					findViewById(R.id.btnMonSafekeepGold).setEnabled(false);
				}
				
				if ((currentTransferGold <= 0) && (Math.abs(currentTransferGold) >= Integer.parseInt(((TextView) findViewById(R.id.lblMonSafekeptGold)).getText().toString())))
				{
					findViewById(R.id.btnMonWithdrawGold).setEnabled(false);
				}
			}
		});
		
		// Applies the proposal to both sides: carried gold changes by minus the amount, and the
		// stored label by plus it. With 20 carried, 3 stored and an amount of -2, carried becomes
		// 22 and stored becomes 1.
		findViewById(R.id.btnMonTransferGold).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				LoneWolfMK.addGold(-currentTransferGold);
				
				int oldMon = Integer.parseInt(((LWTxtTextView) findViewById(R.id.lblMonSafekeptGold)).getText().toString());
				oldMon += currentTransferGold;
				
				((LWTxtTextView) findViewById(R.id.lblMonOwnGold)).setText(String.valueOf(LoneWolfMK.getGold()));
				((LWTxtTextView) findViewById(R.id.lblMonSafekeptGold)).setText(String.valueOf(oldMon));
				
				// After a transfer the proposal resets to a third of the new carried total, as on
				// entry (22 gives 7), and both limits are checked again.
				currentTransferGold = (LoneWolfMK.getGold()/3);
				
				((LWButton) findViewById(R.id.btnMonTransferGold)).setText("Save " + currentTransferGold + " Gold crowns");
				
				findViewById(R.id.btnMonSafekeepGold).setEnabled(true);
				findViewById(R.id.btnMonWithdrawGold).setEnabled(true);
				
				if (currentTransferGold >= LoneWolfMK.getGold())
				{
					findViewById(R.id.btnMonSafekeepGold).setEnabled(false);
				}
				
				if ((currentTransferGold <= 0) && (Math.abs(currentTransferGold) >= Integer.parseInt(((TextView) findViewById(R.id.lblMonSafekeptGold)).getText().toString())))
				{
					findViewById(R.id.btnMonWithdrawGold).setEnabled(false);
				}
			}
		});
		
		// With no gold carried, saving starts disabled, and withdrawing too when nothing is stored.
		if (LoneWolfMK.getGold() == 0)
		{
			findViewById(R.id.btnMonSafekeepGold).setEnabled(false);
			if (Integer.parseInt(monastero[3]) == 0)
			{
				findViewById(R.id.btnMonWithdrawGold).setEnabled(false);
			}
		}
		
		///////////////////////////////
		// Money management (lune)
		
		currentTransferLune = (LoneWolfMK.getLune()/3);
		((LWTxtTextView) findViewById(R.id.lblMonOwnLune)).setText(String.valueOf(LoneWolfMK.getLune()));
		((LWTxtTextView) findViewById(R.id.lblMonSafekeptLune)).setText(String.valueOf(monastero[4]));
		
		((LWButton) findViewById(R.id.btnMonTransferLune)).setText("Save " + currentTransferLune + " Lune");
		
		// Lune handling repeats the gold logic with its own amount, labels and buttons, using
		// addLune and getLune in place of the gold calls.
		findViewById(R.id.btnMonSafekeepLune).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				currentTransferLune++;
				
				// Same sign rule as for gold: zero or more saves, a negative value withdraws its
				// absolute value.
				if (currentTransferLune >= 0)
				{
					isSafeKeepingLune = true;
					isWithdrawingLune = false;
					((LWButton) findViewById(R.id.btnMonTransferLune)).setText("Save " + currentTransferLune + " Lune");
				}
				else
				{
					isSafeKeepingLune = false;
					isWithdrawingLune = true;
					((LWButton) findViewById(R.id.btnMonTransferLune)).setText("Withdraw " + Math.abs(currentTransferLune) + " Lune");
				}
				
				findViewById(R.id.btnMonSafekeepLune).setEnabled(true);
				findViewById(R.id.btnMonWithdrawLune).setEnabled(true);
				
				// Same bounds as for gold: saving caps at the lune carried, withdrawing at the
				// lune stored in the safekept label.
				if (currentTransferLune >= LoneWolfMK.getLune())
				{
					findViewById(R.id.btnMonSafekeepLune).setEnabled(false);
				}
				
				if ((currentTransferLune <= 0) && (Math.abs(currentTransferLune) >= Integer.parseInt(((TextView) findViewById(R.id.lblMonSafekeptLune)).getText().toString())))
				{
					findViewById(R.id.btnMonWithdrawLune).setEnabled(false);
				}
			}
		});
		
		findViewById(R.id.btnMonWithdrawLune).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				currentTransferLune--;
				
				if (currentTransferLune >= 0)
				{
					isSafeKeepingLune = true;
					isWithdrawingLune = false;
					((LWButton) findViewById(R.id.btnMonTransferLune)).setText("Save " + currentTransferLune + " Lune");
				}
				else
				{
					isSafeKeepingLune = false;
					isWithdrawingLune = true;
					((LWButton) findViewById(R.id.btnMonTransferLune)).setText("Withdraw " + Math.abs(currentTransferLune) + " Lune");
				}
				
				findViewById(R.id.btnMonSafekeepLune).setEnabled(true);
				findViewById(R.id.btnMonWithdrawLune).setEnabled(true);
				
				if (currentTransferLune >= LoneWolfMK.getLune())
				{
					findViewById(R.id.btnMonSafekeepLune).setEnabled(false);
				}
				
				if ((currentTransferLune <= 0) && (Math.abs(currentTransferLune) >= Integer.parseInt(((TextView) findViewById(R.id.lblMonSafekeptLune)).getText().toString())))
				{
					findViewById(R.id.btnMonWithdrawLune).setEnabled(false);
				}
			}
		});
		
		// Same transfer as for gold: carried lune changes by minus the amount, the stored label by
		// plus it, then the proposal resets to a third of what is carried.
		findViewById(R.id.btnMonTransferLune).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				LoneWolfMK.addLune(-currentTransferLune);
				
				int oldMon = Integer.parseInt(((LWTxtTextView) findViewById(R.id.lblMonSafekeptLune)).getText().toString());
				oldMon += currentTransferLune;
				
				((LWTxtTextView) findViewById(R.id.lblMonOwnLune)).setText(String.valueOf(LoneWolfMK.getLune()));
				((LWTxtTextView) findViewById(R.id.lblMonSafekeptLune)).setText(String.valueOf(oldMon));
				
				currentTransferLune = (LoneWolfMK.getLune()/3);
				
				((LWButton) findViewById(R.id.btnMonTransferLune)).setText("Save " + currentTransferLune + " Lune");
				
				findViewById(R.id.btnMonSafekeepLune).setEnabled(true);
				findViewById(R.id.btnMonWithdrawLune).setEnabled(true);
				
				if (currentTransferLune >= LoneWolfMK.getLune())
				{
					findViewById(R.id.btnMonSafekeepLune).setEnabled(false);
				}
				
				if ((currentTransferLune <= 0) && (Math.abs(currentTransferLune) >= Integer.parseInt(((TextView) findViewById(R.id.lblMonSafekeptLune)).getText().toString())))
				{
					findViewById(R.id.btnMonWithdrawLune).setEnabled(false);
				}
			}
		});
		
		// With no lune carried, saving starts disabled, and withdrawing too when nothing is stored.
		if (LoneWolfMK.getLune() == 0)
		{
			findViewById(R.id.btnMonSafekeepLune).setEnabled(false);
			if (Integer.parseInt(monastero[4]) == 0)
			{
				findViewById(R.id.btnMonWithdrawLune).setEnabled(false);
			}
		}
	}
	/**
	 * Amount proposed by the gold transfer button. Zero or more saves that many crowns, and a
	 * negative value withdraws its absolute value. It is shared by the three gold handlers and
	 * reset after each transfer.
	 */
	int currentTransferGold = 0;
	/**
	 * Set to match the sign of currentTransferGold whenever the save or withdraw button is
	 * pressed.
	 */
	boolean isSafeKeepingGold = true;
	boolean isWithdrawingGold = false;
	
	/**
	 * Lune counterpart of currentTransferGold, with the same sign rule and the same reset after a
	 * transfer.
	 */
	int currentTransferLune = 0;
	boolean isSafeKeepingLune = true;
	boolean isWithdrawingLune = false;
	
	// Start game, and save Monastery before proceeding
	private void continueToBook()
	{
		// The monastery is saved from the store views rather than from the three lists. Each view
		// carries its aLoot under the whichLoot tag, and loadObjects rebuilds the views from the
		// lists, so the two match.
		String bpContents = "";
		String weaponsCarried = "";
		String specialObjects = "";
		
		// Collect the monastery contents as comma separated IDs
		// Backpack
		int numObjects = ((LinearLayout) findViewById(R.id.monasteryStoreBP)).getChildCount();
		int t;
		// Each ID is followed by a comma and the last one is trimmed below, so IDs 12 and 40
		// become "12,40", and an empty column gives an empty string.
		for (t = 0; t < numObjects; t++)
		{
			TextView tw = (TextView) ((LinearLayout) findViewById(R.id.monasteryStoreBP)).getChildAt((t));
			bpContents = bpContents.concat(((aLoot) tw.getTag(R.id.whichLoot)).objectID + ",");
		}
		
		// Weapons
		int numWeapons = ((LinearLayout) findViewById(R.id.monasteryStoreWeapons)).getChildCount();
		for (t = 0; t < numWeapons; t++)
		{
			TextView tw = (TextView) ((LinearLayout) findViewById(R.id.monasteryStoreWeapons)).getChildAt((t));
			weaponsCarried = weaponsCarried.concat(((aLoot) tw.getTag(R.id.whichLoot)).objectID + ",");
		}
		
		// Special Objects
		int numSpecials = ((LinearLayout) findViewById(R.id.monasteryStoreSpecials)).getChildCount();
		for (t = 0; t < numSpecials; t++)
		{
			TextView tw = (TextView) ((LinearLayout) findViewById(R.id.monasteryStoreSpecials)).getChildAt((t));
			specialObjects = specialObjects.concat(((aLoot) tw.getTag(R.id.whichLoot)).objectID + ",");
		}

		// Stored money comes from the safekept labels, which hold the running totals after every
		// transfer.
		String storeGoldenCrowns = ((TextView) findViewById(R.id.lblMonSafekeptGold)).getText().toString();
		String storeLune = ((TextView) findViewById(R.id.lblMonSafekeptLune)).getText().toString();
		
		// Eliminate trailing comma
		if (bpContents.endsWith(","))
		{
			bpContents = bpContents.substring(0, (bpContents.length() - 1));
		}
		if (weaponsCarried.endsWith(","))
		{
			weaponsCarried = weaponsCarried.substring(0, (weaponsCarried.length() - 1));
		}
		if (specialObjects.endsWith(","))
		{
			specialObjects = specialObjects.substring(0, (specialObjects.length() - 1));
		}
		
		Log.e("MONASTERY!","SAVING DATA:");
		Log.e("BP MONASTERY!","DATA: " + bpContents);
		Log.e("WEAPONS MONASTERY!","DATA: " + weaponsCarried);
		Log.e("SPECIALS MONASTERY!","DATA: " + specialObjects);
		Log.e("GOLD MONASTERY!","DATA: " + storeGoldenCrowns);
		Log.e("LUNE MONASTERY!","DATA: " + storeLune);
		
		// The monastery is saved before the level change and reconciliation. finish then ends this
		// screen once StartBook09E is launched, so it is not left on the back stack.
		LoneWolfMK.saveTmpMonasteryForNextBook(bpContents, weaponsCarried, specialObjects,
												storeGoldenCrowns, storeLune);
		
		LoneWolfMK.setPlayingLevel("NEW_EQUIPMENT_LEVEL");
		LoneWolfMK.reconciliate();
		
		Intent startGame = new Intent(StartBook09M.this, StartBook09E.class);
		startActivity(startGame);
		finish();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
	{
		// Every view registered for this menu is a ClickableTextView built in loadObjects,
		// carrying its aLoot under whichLoot.
		final ClickableTextView theObj = (ClickableTextView) v;
		final aLoot theLoot = (aLoot)theObj.getTag(R.id.whichLoot);
		
		menu.setHeaderTitle(theObj.getText());
		// Shows the item's description in a dialog; returning false lets normal menu handling
		// continue to onContextItemSelected.
		menu.add(0, ID_OBJ_DESCRIPTION, 1, R.string.OBJ_DESCRIPTION).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(MenuItem item) 
			{
				new AlertDialog.Builder(StartBook09M.this)
				.setIcon(R.drawable.icon)
				.setTitle(theObj.getText())
				.setMessage(theLoot.description)
				.setPositiveButton("OK", null)
				.show();
								
				return false;
			}
		});
		
		// Only monastery views get the isALoot tag, so its presence selects the pick-up entry;
		// carried items get the drop entry instead.
		if (theObj.getTag(R.id.isALoot) != null)
		{
			// Pick up from the monastery
			menu.add(0, ID_OBJ_DELETE, 3, R.string.OBJ_PICK_UP).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
			{
				@Override
				public boolean onMenuItemClick(MenuItem item) 
				{
					// handled is set when the item was treated as a special object or a weapon, so
					// only other types fall through to the backpack branch.
					boolean handled = false;
					// Special Objects?
					if (theLoot.lootType.equalsIgnoreCase(SP_OBJECT))
					{
						handled = true;
						// For monastery views the view ID is the object ID. Return codes: 0 means
						// added, -4 means object already owned, -5 means slot already taken, and
						// anything else means too many special objects. loadObjects runs in every
						// case.
						int retCode = LoneWolfMK.addSpecialObject(theObj.getId(), theLoot.lootWeight);
						if (retCode == 0)
						{ 
							// XXX: Non modificare dal foreach se no va male!!
							specMonasteryList.remove(theLoot);
						}
						else if (retCode == -4)
						{
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT), Toast.LENGTH_SHORT).show();
						}
						else if (retCode == -5)
						{
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT), Toast.LENGTH_SHORT).show();
						}
						else
						{
							Toast.makeText(getApplicationContext(), R.string.TOO_MUCH_SPECIAL_OBJECTS, Toast.LENGTH_SHORT).show();
						}
						loadObjects();
					}
					
					// Weapons?
					if (theLoot.lootType.equalsIgnoreCase(WEAP_OBJECT))
					{
						handled = true;
						// addWeapon reports success as a boolean; on failure the monastery list is
						// unchanged and a toast shows the weapon limit.
						if (LoneWolfMK.addWeapon(theObj.getId()))
						{
							weapMonasteryList.remove(theLoot);
							loadObjects();
						}
						else
						{
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_WEAPONS), Toast.LENGTH_SHORT).show();
						}
					}
					
					// Backpack
					if (! handled)
					{
						// Backpack codes: 0 means added, 1 means added with the BACKPACK_ADDED
						// toast, -1 too many objects, -2 no backpack to hold it, -3 backpack
						// already owned. Only 0 and 1 take the item out of the monastery.
						int retCode = LoneWolfMK.addBPItem(theObj.getId(), theLoot.lootWeight);
						if (retCode == 0 || retCode == 1)
						{
							// XXX: Non modificare dal foreach se no va male!!
							bpMonasteryList.remove(theLoot);
							loadObjects();
							if (retCode == 1)
							{
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.BACKPACK_ADDED), Toast.LENGTH_SHORT).show();
							}
						}
						else if (retCode == -1)
						{
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_OBJECTS), Toast.LENGTH_SHORT).show();
						}
						else if (retCode == -2)
						{
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.NO_BACKPACK_TO_STORE_ITEMS), Toast.LENGTH_SHORT).show();
						}
						else if (retCode == -3)
						{
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_BACKPACK), Toast.LENGTH_SHORT).show();
						}
					}
					
					return false;
				}
			});
		}
		else
		{
			// Drop entry for carried items: here the view ID is the item's position in the carried
			// array, which the remove calls take.
			menu.add(0, ID_OBJ_DELETE, 3, R.string.OBJ_DELETE).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
			{
				@Override
				public boolean onMenuItemClick(MenuItem item) 
				{
					// Backpack
					if (theLoot.lootType.equals(BP_OBJECT))
					{
						LoneWolfMK.removeBPItemAt(theObj.getId());
						// Re-add to the monastery
						bpMonasteryList.add(theLoot);
					}
					// Weapon
					if (theLoot.lootType.equals(WEAP_OBJECT))
					{
						LoneWolfMK.removeWeaponAt(theObj.getId());
						// Re-add to the monastery
						weapMonasteryList.add(theLoot);
					}
					// Special Object
					if (theLoot.lootType.equals(SP_OBJECT))
					{
						// Calculate how many arrows need to be re-added to the monastery
						if (Integer.parseInt(LoneWolfMK.getSpObjs()[theObj.getId()]) == 222)
						{
							// Arrows beyond what the remaining quivers hold move to the monastery
							// as single "Arrow" entries with ID 216, six per quiver. With 2
							// quivers and 9 arrows, 9 - 1*6 = 3 arrows move over before this
							// quiver goes; a result of zero or less moves nothing.
							int numExtraArrows = LoneWolfMK.getNumArrows() - ((LoneWolfMK.howManySpObjects(222) - 1) * 6);
                        
							for (int a=0; a < numExtraArrows; a++)
							{
								LoneWolfMK.decrementNumArrows();
                            	specMonasteryList.add(new aLoot(216, "Arrow", 1, SP_OBJECT, 1, "Bow projectiles"));
							}
							LoneWolfMK.removeSpecialObjectAt(theObj.getId());
						}
						// Special Objects Fireseeds
						else if (Integer.parseInt(LoneWolfMK.getSpObjs()[theObj.getId()]) == 264)
						{
							// Object 264 keeps a count: dropping one lowers the count while more
							// than one remains, and only the last one removes the object. The
							// monastery entry is added in both cases.
							if (LoneWolfMK.getNumFireseeds() > 1)
							{
								LoneWolfMK.decrementNumFireseeds();
							}
							else
							{
								LoneWolfMK.removeSpecialObjectAt(theObj.getId());
							}
						}
						else
						{
							LoneWolfMK.removeSpecialObjectAt(theObj.getId());
						}
						
						specMonasteryList.add(theLoot);
					}
					
					loadObjects();
					
					return false;
				}
			});
		}
		
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		// Items act through their own menu listeners; this only passes on to the default handling.
		return super.onContextItemSelected(item);
	}
	
	/////////////
	// Tabs
	/////////////
	
	class TabsAdapter extends PagerAdapter 
	{
		
		@Override
		public int getCount() 
		{
			// The count must match the cases in instantiateItem and getPageTitle; any other
			// position would leave resId at 0.
			return 4; // Backpack, Weapons, Special Objects, Money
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

			// Returns a page view that already lives in the activity layout instead of inflating
			// one, which is why destroyItem leaves it in place.
			return findViewById(resId);
		}
		
		@Override
			public String getPageTitle(int position) 
			{
			    String title = "";
			    
			    switch (position)
			    {
			    	case 0:
			    		title = getResources().getString(R.string.STRING_BACKPACK_NAME);
			    		break;
			    	case 1:
			    		title = getResources().getString(R.string.STRING_WEAPONS_NAME);
			    		break;
			    	case 2:
			    		title = getResources().getString(R.string.STRING_SPECIALS_NAME);
			    		break;
			    	case 3:
			    		title = getResources().getString(R.string.STRING_MONEY_NAME);
			    		break;
			    }
			   
			    return title;
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// Pages are identified by the views themselves, because instantiateItem returns the
			// view as its key.
			return view == ((View) object);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) 
		{
		}
		
	}
	
	/**
	 * Rebuilds the six item columns from scratch: the three carried columns from LoneWolfMK and
	 * the three store columns from the monastery lists. Every move calls this afterwards, so no
	 * view is updated in place, and each run opens its own database helper.
	 */
	public void loadObjects()
	{
	
		((LinearLayout) findViewById(R.id.monasteryOwnBP)).removeAllViews();
		((LinearLayout) findViewById(R.id.monasteryOwnSpecials)).removeAllViews();
		((LinearLayout) findViewById(R.id.monasteryOwnWeapons)).removeAllViews();
		
		((LinearLayout) findViewById(R.id.monasteryStoreBP)).removeAllViews();
		((LinearLayout) findViewById(R.id.monasteryStoreSpecials)).removeAllViews();
		((LinearLayout) findViewById(R.id.monasteryStoreWeapons)).removeAllViews();
		
		// Load the objects from the local DB
		MyMkDataBase mioDB = new MyMkDataBase(getApplicationContext(), "", null, 1);
		if (mioDB != null)
		{
			// Backpack
			Cursor objects = mioDB.extractObjects(LoneWolfMK.getBPString());
			if (objects != null && objects.getCount() > 0)
			{
				int i = 0;
				// i advances once per backpack entry, skipped ones included, so each view ID
				// equals that item's position in the array and lines up with getBPWeightAt(i) and
				// removeBPItemAt.
				String[] oggetti = LoneWolfMK.getBP();
				for (String s : oggetti)
				{
					int objID = Integer.parseInt(s);						
					
					objects.moveToFirst();
					do
					{
						// An ID of 65 matches no row: continue jumps to moveToNext, so the cursor
						// is scanned to the end and the entry is never shown, while i still
						// advances.
						if (objID == 65)		continue;								// Only displayable symbols
						if (objects.getInt(objects.getColumnIndex("ID")) == objID)
						{
							final aLoot relativeLoot = 	new aLoot(objID, 
															objects.getString(objects.getColumnIndex("Nome")),
															1,
															BP_OBJECT, 
															LoneWolfMK.getBPWeightAt(i),
															objects.getString(objects.getColumnIndex("Description")));
							// Create and display object
							final ClickableTextView tw = new ClickableTextView(this, true);
							tw.setId(i);
							tw.setText(relativeLoot.name);
							tw.setGravity(Gravity.CENTER);
							
							// Tapping a carried backpack item drops it: the loot joins the
							// monastery list, the item is removed at its position, and the columns
							// are rebuilt.
							tw.setOnClickListener(new Runnable()
							{
								@Override
								public void run() 
								{
									bpMonasteryList.add(relativeLoot);
									LoneWolfMK.removeBPItemAt(tw.getId());
									loadObjects();
								}
							});
							
							tw.setTag(R.id.whichLoot, relativeLoot);
							((LinearLayout) findViewById(R.id.monasteryOwnBP)).addView(tw, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
							registerForContextMenu(tw);
							
							// Moving to the last row makes the following moveToNext fail, which
							// ends the scan after the first match, so each inventory entry
							// produces one view.
							objects.moveToLast();
						}
					} while (objects.moveToNext());
					
					i++;
				}
				
				objects.close();
			}
			
			// Weapons
			Cursor weapons = mioDB.extractWeapons(LoneWolfMK.getWeaponsString());
			if (weapons != null && weapons.getCount() > 0)
			{
				// Unlike the backpack index, j only advances on a match, so it counts the weapons
				// shown so far; that count becomes the view ID that removeWeaponAt receives.
				int j = 0;
				String[] armi = LoneWolfMK.getWeapons();
				for (String s : armi)
				{
					int weapID = Integer.parseInt(s);
					weapons.moveToFirst();
					do
					{
						if (weapons.getInt(weapons.getColumnIndex("ID")) == weapID)
						{
							// Carried weapons come from extractWeapons and get a fixed weight of
							// 1.
							final aLoot relativeLoot = 	new aLoot(weapID, 
															weapons.getString(weapons.getColumnIndex("Nome")),
															1,
															WEAP_OBJECT, 
															1,
															weapons.getString(weapons.getColumnIndex("Description")));
													
							// Create and display object
							final ClickableTextView tw = new ClickableTextView(this, true);
							tw.setId(j);
							tw.setText(relativeLoot.name);
							tw.setGravity(Gravity.CENTER);
							
							tw.setOnClickListener(new Runnable()
							{
								@Override
								public void run() 
								{
									weapMonasteryList.add(relativeLoot);
									LoneWolfMK.removeWeaponAt(tw.getId());
									loadObjects();
								}
							});
							
							tw.setTag(R.id.whichLoot, relativeLoot);
							((LinearLayout) findViewById(R.id.monasteryOwnWeapons)).addView(tw, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
							registerForContextMenu(tw);
							
							weapons.moveToLast();
							
							j++;
						}
					} while (weapons.moveToNext());
				}
				weapons.close();
			}
			
			// Special objects
			int totNumArrows = LoneWolfMK.getNumArrows();
			Cursor spObjects = mioDB.extractObjects(LoneWolfMK.getSpObjsString());
			if (spObjects != null && spObjects.getCount() > 0)
			{
				int r = 0;
				String[] oggetti = LoneWolfMK.getSpObjs();
				for (String s : oggetti)
				{
					int objID = Integer.parseInt(s);
					spObjects.moveToFirst();
					do
					{
						if (spObjects.getInt(spObjects.getColumnIndex("ID")) == objID)
						{
							final aLoot relativeLoot = 	new aLoot(objID, 
															spObjects.getString(spObjects.getColumnIndex("Nome")),
															1,
															SP_OBJECT, 
															spObjects.getInt(spObjects.getColumnIndex("BPSpace")),
															spObjects.getString(spObjects.getColumnIndex("Description")));
							
							// Create and display object
							final ClickableTextView tw = new ClickableTextView(this, true);
							// r counts matches the way j does, giving each special-object view the
							// ID that removeSpecialObjectAt receives.
							tw.setId(r);
							
							if (objID == 222)
							{
								int numArrowsInQuiver = Math.min(totNumArrows, 6);
								tw.setText(relativeLoot.name + " (" + numArrowsInQuiver + " / 6)");
								totNumArrows = Math.max(0, totNumArrows - 6);
								
							}
							else if (objID == 264)
							{
								// Object 264 shows a single view with its running count instead of
								// one view per unit.
								tw.setText(relativeLoot.name + " (" + LoneWolfMK.getNumFireseeds() + ")");
							}
							else
							{
								tw.setText(relativeLoot.name);
							}
							
							tw.setGravity(Gravity.CENTER);
							
							tw.setOnClickListener(new Runnable()
							{
								@Override
								public void run() 
								{
									
									// Calculate how many arrows need to be re-added to the monastery
									if (Integer.parseInt(LoneWolfMK.getSpObjs()[tw.getId()]) == 222)
									{
										// Same arrow rule as the drop entry in
										// onCreateContextMenu: six arrows stay per remaining
										// quiver and the rest move to the monastery before this
										// quiver is removed.
										int numExtraArrows = LoneWolfMK.getNumArrows() - ((LoneWolfMK.howManySpObjects(222) - 1) * 6);
                                
										for (int a=0; a < numExtraArrows; a++)
										{
											LoneWolfMK.decrementNumArrows();
											specMonasteryList.add(new aLoot(216, "Arrow", 1, SP_OBJECT, 1, "Bow projectiles"));
										}
										LoneWolfMK.removeSpecialObjectAt(tw.getId());
									}
									// Special Objects Fireseeds
									else if (Integer.parseInt(LoneWolfMK.getSpObjs()[tw.getId()]) == 264)
									{
										if (LoneWolfMK.getNumFireseeds() > 1)
										{
											LoneWolfMK.decrementNumFireseeds();
										}
										else
										{
											LoneWolfMK.removeSpecialObjectAt(tw.getId());
										}
									}
									else
									{
										Log.e("Removing object:", "" + "OBJ IS: " + tw.getId());
										LoneWolfMK.removeSpecialObjectAt(tw.getId());
									}
									
									// The tapped loot is added to the monastery in every branch,
									// including a partial fireseed drop where the object stays
									// carried.
									specMonasteryList.add(relativeLoot);
									
									loadObjects();
								}
							});
							
							tw.setTag(R.id.whichLoot, relativeLoot);
							((LinearLayout) findViewById(R.id.monasteryOwnSpecials)).addView(tw, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
							registerForContextMenu(tw);
							
							spObjects.moveToLast();
							
							r++;
						}
					} while (spObjects.moveToNext());
				}
				spObjects.close();
			}
			
			// Load the available objects in the Monastery
			// Backpack
			for (final aLoot theLoot : bpMonasteryList)
			{
				// Create and display object
				final ClickableTextView tw = new ClickableTextView(this, true);
				// Monastery views use the object ID as their view ID, which the add calls take,
				// and carry the isALoot tag that onCreateContextMenu checks.
				tw.setId(theLoot.objectID);
				tw.setText(theLoot.name);
				tw.setGravity(Gravity.CENTER);
				tw.setTag(R.id.whichLoot, theLoot);
				tw.setTag(R.id.isALoot, true);
				((LinearLayout) findViewById(R.id.monasteryStoreBP)).addView(tw, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				registerForContextMenu(tw);
				
				tw.setOnClickListener(new Runnable()
				{
					@Override
					public void run()
					{
						// Same backpack codes as the context-menu pick-up. The list changes only
						// when this listener runs, after the loop that built the views has ended,
						// and loadObjects then rebuilds them.
						int retCode = LoneWolfMK.addBPItem(tw.getId(), theLoot.lootWeight);
						if (retCode == 0 || retCode == 1)
						{
							// XXX: Non modificare dal foreach se no va male!!
							bpMonasteryList.remove(theLoot);
							loadObjects();
							if (retCode == 1)
							{
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.BACKPACK_ADDED), Toast.LENGTH_SHORT).show();
							}
						}
						else if (retCode == -1)
						{
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_OBJECTS), Toast.LENGTH_SHORT).show();
						}
						else if (retCode == -2)
						{
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.NO_BACKPACK_TO_STORE_ITEMS), Toast.LENGTH_SHORT).show();
						}
						else if (retCode == -3)
						{
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_BACKPACK), Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
			
			// Weapons
			for (final aLoot theLoot : weapMonasteryList)
			{
				// Create and display object
				final ClickableTextView tw = new ClickableTextView(this, true);
				tw.setId(theLoot.objectID);
				tw.setText(theLoot.name);
				tw.setGravity(Gravity.CENTER);
				tw.setTag(R.id.whichLoot, theLoot);
				tw.setTag(R.id.isALoot, true);
				((LinearLayout) findViewById(R.id.monasteryStoreWeapons)).addView(tw, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				registerForContextMenu(tw);
				
				tw.setOnClickListener(new Runnable()
				{
					@Override
					public void run()
					{
						// A failed addWeapon leaves the weapon in the monastery and shows the
						// weapon-limit toast.
						if (LoneWolfMK.addWeapon(tw.getId()))
						{
							weapMonasteryList.remove(theLoot);
							loadObjects();
						}
						else
						{
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_WEAPONS), Toast.LENGTH_SHORT).show();
						}
						
					}
				});
			}
			
			// Special objects
			for (final aLoot theLoot : specMonasteryList)
			{
				// Create and display object
				final ClickableTextView tw = new ClickableTextView(this, true);
				tw.setId(theLoot.objectID);
				tw.setText(theLoot.name);
				tw.setGravity(Gravity.CENTER);
				tw.setTag(R.id.whichLoot, theLoot);
				tw.setTag(R.id.isALoot, true);
				((LinearLayout) findViewById(R.id.monasteryStoreSpecials)).addView(tw, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				registerForContextMenu(tw);
				
				tw.setOnClickListener(new Runnable()
				{
					@Override
					public void run()
					{
						// Special-object codes as in the context menu; loadObjects runs whatever
						// the result, so the columns stay in step with LoneWolfMK.
						int retCode = LoneWolfMK.addSpecialObject(tw.getId(), theLoot.lootWeight);
						if (retCode == 0)
						{ 
							// XXX: Non modificare dal foreach se no va male!!
							specMonasteryList.remove(theLoot);
						}
						else if (retCode == -4)
						{
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT), Toast.LENGTH_SHORT).show();
						}
						else if (retCode == -5)
						{
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT), Toast.LENGTH_SHORT).show();
						}
						else
						{
							Toast.makeText(getApplicationContext(), R.string.TOO_MUCH_SPECIAL_OBJECTS, Toast.LENGTH_SHORT).show();
						}
						
						loadObjects();
					}
				});
			}
			
			mioDB.close();
			
		}
	}

	/**
	 * Item record shared by the monastery lists, view tags and description dialogs. quantity is 1
	 * wherever this file builds one, and lootWeight is the weight handed to the add calls.
	 */
	public class aLoot
	{
		int objectID;
		String name;
		int quantity;
		String lootType;
		int lootWeight;
		String description;
		
		public aLoot(int pId, String pName, int pQuantity, String pType, int pWeight, String descr)
		{
			objectID = pId;
			name = pName;
			quantity = pQuantity;
			lootType = pType;
			lootWeight = pWeight;
			description = descr;
		}
	}
	// Re-add the special objects so that their weights are read again from the DB
	private void updateSpecialObjectsWeights() 
	{
		Log.e("UPDATE PROFILES", "CURRENT SPECIALS STEP 1: " + LoneWolfMK.getSpObjsString());
		// Rebuilds the special objects so each carries the BPSpace weight now in the database. The
		// playing book is set to 7 during the rebuild and to 9 afterwards, and reconciliate runs
		// whether or not anything was rebuilt.
		if (LoneWolfMK.getSpObjsString().split(",").length > 0)
		{
			LoneWolfMK.setPlayingBook(7);
			Log.e("UPDATE PROFILES", "Profile: " + LoneWolfMK.getCurrentActiveProfile() + " should be repaired");
			Log.e("UPDATE PROFILES", "CURRENT SPECIALS: " + LoneWolfMK.getSpObjsString());
			// The counts are captured before loseAllSpecialObjects clears the list. The fireseed
			// count is kept one lower, and both counts are restored by increments after the
			// objects are re-added.
			int numFreccie = LoneWolfMK.getNumArrows();
			int numFireSeeds = LoneWolfMK.getNumFireseeds() - 1;
			MyMkDataBase mioDB = new MyMkDataBase(getApplicationContext());
			if (mioDB != null)
			{
				// Load the objects from the local DB
				Cursor estraiOggetti = mioDB.extractObjects(LoneWolfMK.getSpObjsString());
				if (estraiOggetti != null && estraiOggetti.getCount() > 0)
				{
        			// The IDs are copied out before the list is cleared, then re-added in their
        			// original order, one per entry, each with its BPSpace from the database.
        			String[] spOggetti = LoneWolfMK.getSpObjs();
        			LoneWolfMK.loseAllSpecialObjects();
        			
        			for (int o=0; o < spOggetti.length; o++)
        			{
        				estraiOggetti.moveToFirst();
        				do
        				{
        					if (estraiOggetti.getInt(estraiOggetti.getColumnIndex("ID")) == Integer.parseInt(spOggetti[o]))
        					{
        						LoneWolfMK.addSpecialObject(estraiOggetti.getInt(estraiOggetti.getColumnIndex("ID")), estraiOggetti.getInt(estraiOggetti.getColumnIndex("BPSpace")));
        						// Moving to the last row ends the scan after the first match, as
        						// in loadObjects.
        						estraiOggetti.moveToLast();
        					}
        				} while (estraiOggetti.moveToNext());	
        			}
        			estraiOggetti.close();
        			
        			for (int a=0; a < numFreccie; a++)
        			{
        				LoneWolfMK.incrementNumArrows();
        			}
        			for (int f=0; f < numFireSeeds; f++)
        			{
        				LoneWolfMK.incrementNumFireseeds();
        			}
        			Log.e("UPDATE PROFILES", "NEW SPECIALS: " + LoneWolfMK.getSpObjsString());
        			Log.e("UPDATE PROFILES", "NEW SPECIALS WEIGHTS: " + LoneWolfMK.getSpObjsWeightsString());
				}
			}
			LoneWolfMK.setPlayingBook(9);
		}
		LoneWolfMK.reconciliate();
	}

}
