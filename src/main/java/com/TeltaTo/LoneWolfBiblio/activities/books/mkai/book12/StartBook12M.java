/*
 * Runs the book 12 monastery screen. Here the player moves backpack items, weapons, special
 * objects and three currencies between the inventory kept in the static LoneWolfMK state and the
 * monastery's storage. onCreate reads the stored monastery data and turns its comma-separated
 * object ID lists into three in-memory lists of aLoot entries. It also wires the four pager tabs,
 * the money buttons and the proceed button. Every item move, by click or by context menu, changes
 * LoneWolfMK or one of those lists and then calls loadObjects, which rebuilds all six on-screen
 * columns from scratch. Money moves wait in a per-currency counter until its transfer button is
 * pressed, and on confirmation continueToBook reads the monastery side off the screen, saves it
 * and starts StartBook12E.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book12;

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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
 * Monastery contents live only in the three lists and the views built from them. Nothing reaches
 * storage until continueToBook runs.
 */
public class StartBook12M extends SimpleActionBarActivity{
	
	private static final int BP_INDEX = 0;
	private static final int WEAPONS_INDEX = 1;
	private static final int SPECIALS_INDEX = 2;
	
	/**
	 * Type tags stored in aLoot.lootType, and the context menu branches on them. loadObjects
	 * builds owned backpack and weapon entries with the same "BP" and "W" literals, so those match
	 * too.
	 */
	public static final String WEAP_OBJECT = "W";
	public static final String BP_OBJECT = "BP";
	public static final String SP_OBJECT = "S";
	
	// ***********************
	// DEFINE ID FOR A SELECTED ITEM.
	// ***********************
	private static final int ID_OBJ_DELETE = 21;
	/**
	 * Context menu item ids. ID_OBJ_DELETE serves both the pick-up and the delete item, because
	 * any one menu only ever gets one of the two.
	 */
	private static final int ID_OBJ_DESCRIPTION = 17;
			
	
	TabsAdapter mTabsAdapt;
	ViewPager mViewPage;
	
	/**
	 * Filled by loadMonasteryForThisBook and read as six entries: the backpack, weapon and special
	 * ID lists at 0 to 2, then the gold, lune and kika amounts at 3 to 5.
	 */
	String[] monastero;
	
	/**
	 * Items currently in monastery storage. loadObjects draws the store columns from these lists,
	 * and continueToBook saves whatever those columns show. A repeated ID gives a repeated entry.
	 */
	ArrayList<aLoot> bpMonasteryList = new ArrayList<aLoot>();
	ArrayList<aLoot> weapMonasteryList = new ArrayList<aLoot>();
	ArrayList<aLoot> specMonasteryList = new ArrayList<aLoot>();
	
	// ***************************************************************************************************
	// MONEY SPECIFIC VARIABLES
	int currentTransferGold = 0;
	/**
	 * Each flag pair follows the sign of its counter: safekeeping while the counter is zero or
	 * positive, withdrawing while it is negative. Each counter starts in onCreate as a third of
	 * the owned amount.
	 */
	boolean isSafeKeepingGold = true;
	boolean isWithdrawingGold = false;
	int currentTransferLune = 0;
	boolean isSafeKeepingLune = true;
	boolean isWithdrawingLune = false;
	int currentTransferKika = 0;
	boolean isSafeKeepingKika = true;
	boolean isWithdrawingKika = false;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so both are already set when the base class's onCreate
		// runs.
		selectResLayout = R.layout.bmk_start_book_mon_next;
		selectResBackground = R.drawable.monastery_inv_window;
		super.onCreate(savedInstanceState);
		
		// *****************************************************************************
		// FIRST, SHOW A NICE ALERT...
		new AlertDialog.Builder(this).setTitle(R.string.START_NEW_BOOK_ENTER_MONASTERY_TTL)
										.setIcon(R.drawable.icon)
										.setMessage(R.string.START_NEW_BOOK_ENTER_MONASTERY_MSG).setPositiveButton("OK", null).show();	

		// *****************************************************************************
		// LOAD MONASTERY INFORMATION FOR THIS BOOK.
		LoneWolfMK.init(getApplicationContext());
		// These LoneWolfMK calls run in this order, after init and before the monastery is read.
		// Their results feed the six-entry array held in monastero.
		LoneWolfMK.fork();
		LoneWolfMK.restoreInventoryForThisBook();
		LoneWolfMK.emptySavedInventoryCaptured();
		monastero = LoneWolfMK.loadMonasteryForThisBook();
		
		Log.e("MONASTERY!","DATA READ:");
		Log.e("BP MONASTERY!","DATA: " + monastero[0]);
		Log.e("WEAPONS MONASTERY!","DATA: " + monastero[1]);
		Log.e("SPECIALS MONASTERY!","DATA: " + monastero[2]);
		Log.e("GOLD MONASTERY!","DATA: " + monastero[3]);
		Log.e("LUNE MONASTERY!","DATA: " + monastero[4]);
		Log.e("KIKA MONASTERY!","DATA: " + monastero[5]);
		// The kika amount is set to "0" when empty, because the kika safekept label is later read
		// back with Integer.parseInt, which rejects an empty string.
		if (monastero[5].equalsIgnoreCase("")) {
			monastero[5] = "0";
		}
		
	
		// ***********************************************
		// SET UP THE CUSTOMIZED TABS
		mViewPage = (ViewPager) findViewById(R.id.thePager);
		// The adapter hands back tab views that already exist in the layout, so the pager never
		// builds page content itself.
		mTabsAdapt = new TabsAdapter();
		mViewPage.setAdapter(mTabsAdapt);
		// The limit of 5 is above the 3 neighbours any of the 4 pages can have, so no page is ever
		// released.
		mViewPage.setOffscreenPageLimit(5);
	
		// STRIP
		PagerTabStrip pagerTabStrip = (PagerTabStrip) findViewById(R.id.thePagerTabStrip);
		TextView textViewToConvert;
		View nextChild;
		// The strip's title children are TextViews and each one gets the app's tab style. Other
		// children are left alone.
		for (int i = 0;i < pagerTabStrip.getChildCount();i++) {
			nextChild = pagerTabStrip.getChildAt(i);
			if (nextChild instanceof TextView) {
				textViewToConvert = (TextView) nextChild;
				LWTxtTextView.assignStyleToTabStrip(this,textViewToConvert);
			}
		}
		
		// ***********************************************
		// LOAD OBJECTS...
		
		MyMkDataBase mioDB = new MyMkDataBase(getApplicationContext(), "", null, 1);
		if (mioDB != null) {
			
			// ***********************************************************
			// Estract "Backpack" objects
			Cursor bpMonastery = mioDB.extractObjects(monastero[0]); // Only the listed objects are loaded.
			// A null or empty cursor leaves bpMonasteryList empty. Otherwise every ID in the
			// stored string is checked against every row, so the list keeps the string's order.
			// Each occurrence of an ID that has a row adds one entry, and an ID with no row is
			// dropped.
			if (bpMonastery != null && bpMonastery.getCount() > 0) {
				// Split objects string by commas, "," as delimiter.
				String[] objs = monastero[0].split(",");

				int theID;
				String theName;
				int theQuantity;
				String theType;
				int theWeight;
				String theDescr;

				for (String obj : objs) {
					bpMonastery.moveToFirst();
					do {
						theID = bpMonastery.getInt(bpMonastery.getColumnIndex("ID"));
						// parseInt needs every comma-separated element to be an integer string. An
						// empty element, for example from a doubled comma, throws
						// NumberFormatException.
						if (theID == Integer.parseInt(obj)) {
							theName = bpMonastery.getString(bpMonastery.getColumnIndex("Nome"));
							// Monastery entries always count as one unit, and their weight comes
							// from the row's BPSpace column.
							theQuantity = 1;
							theType = bpMonastery.getString(bpMonastery.getColumnIndex("Properties"));
							theWeight = bpMonastery.getInt(bpMonastery.getColumnIndex("BPSpace"));
							theDescr = bpMonastery.getString(bpMonastery.getColumnIndex("Description"));

							bpMonasteryList.add(new aLoot(theID, theName, theQuantity, theType, theWeight, theDescr));
						}
					} while (bpMonastery.moveToNext());
				}
				bpMonastery.close();
			}
			mioDB.close();

			// ************************************************************
			// Now extract "Weapons" objects
			Cursor weapMonastery = mioDB.extractObjects(monastero[1]); // Only the listed objects are loaded.
			// Same matching as the backpack block, filling weapMonasteryList. Here weapons are
			// read through extractObjects, while loadObjects reads owned weapons through
			// extractWeapons.
			if (weapMonastery != null && weapMonastery.getCount() > 0) {
				// Split objects string by commas, "," as delimiter.
				String[] weaps = monastero[1].split(",");

				int theID;
				String theName;
				int theQuantity;
				String theType;
				int theWeight;
				String theDescr;

				for (String weap : weaps) {
					weapMonastery.moveToFirst();
					do {
						theID = weapMonastery.getInt(weapMonastery.getColumnIndex("ID"));
						if (theID == Integer.parseInt(weap)) {
							theName = weapMonastery.getString(weapMonastery.getColumnIndex("Nome"));
							theQuantity = 1;
							theType = weapMonastery.getString(weapMonastery.getColumnIndex("Properties"));
							theWeight = weapMonastery.getInt(weapMonastery.getColumnIndex("BPSpace"));
							theDescr = weapMonastery.getString(weapMonastery.getColumnIndex("Description"));

							weapMonasteryList.add(new aLoot(theID, theName, theQuantity, theType, theWeight, theDescr));
						}
					} while (weapMonastery.moveToNext());
				}
				weapMonastery.close();
			}
			mioDB.close();

			// ************************************************************
			// Now extract "Special Objects" objects
			Cursor specsMonastery = mioDB.extractObjects(monastero[2]); // Only the listed objects are loaded.
			// Special objects take the same path into specMonasteryList, also weighted by BPSpace.
			if (specsMonastery != null && specsMonastery.getCount() > 0) {
				// Split objects string by commas, "," as delimiter.
				String[] specs = monastero[2].split(",");

				int theID;
				String theName;
				int theQuantity;
				String theType;
				int theWeight;
				String theDescr;

				for (String spec : specs) {
					specsMonastery.moveToFirst();
					do {
						theID = specsMonastery.getInt(specsMonastery.getColumnIndex("ID"));
						if (theID == Integer.parseInt(spec)) {
							theName = specsMonastery.getString(specsMonastery.getColumnIndex("Nome"));
							theQuantity = 1;
							theType = specsMonastery.getString(specsMonastery.getColumnIndex("Properties"));
							theWeight = specsMonastery.getInt(specsMonastery.getColumnIndex("BPSpace"));
							theDescr = specsMonastery.getString(specsMonastery.getColumnIndex("Description"));

							specMonasteryList.add(new aLoot(theID, theName, theQuantity, theType, theWeight, theDescr));
						}
					} while (specsMonastery.moveToNext());
				}
				specsMonastery.close();
			}
			mioDB.close();
			
		}
		
		// *******************************
		// ASSIGN LOADED OBJECTS TO LISTS...
		loadObjects();
		
		// **********************
		// PREPARE THE PROCEED BUTTON...
		Button proceed = (Button) findViewById(R.id.proceed);
		// The count of owned special objects decides the dialog. Above 12, a message blocks
		// leaving. From 10 to 12, the player may still go after a warning. Below 10, a plain
		// confirmation is shown. For example, 11 objects takes the middle branch.
		proceed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				
				if (LoneWolfMK.getSPObjsCount() > 12) {
					new AlertDialog.Builder(StartBook12M.this)
												.setIcon(R.drawable.icon)
												.setTitle(R.string.START_NEW_BOOK_EXIT_MONASTERY_TOO_MUCH_OBJECTS_TTL)
												.setMessage(R.string.START_NEW_BOOK_EXIT_MONASTERY_TOO_MUCH_OBJECTS_MSG)
												.setPositiveButton("OK", null).show();
				} else if (LoneWolfMK.getSPObjsCount() >= 10) {
					
					new AlertDialog.Builder(StartBook12M.this).setIcon(R.drawable.icon)
										.setTitle(R.string.START_NEW_BOOK_EXIT_MONASTERY_A_LOT_OF_OBJECTS_TTL)
										.setMessage(R.string.START_NEW_BOOK_EXIT_MONASTERY_A_LOT_OF_OBJECTS_MSG)
										.setPositiveButton("OK", new DialogInterface.OnClickListener() {
											
											public void onClick(DialogInterface dialog, int which) {
												// Only OK proceeds. "No" has no listener and just
												// closes the dialog.
												continueToBook();
					
											}
				
										}).setNegativeButton("No", null).show();
					
				} else {
					
					new AlertDialog.Builder(StartBook12M.this).setIcon(R.drawable.icon)
										.setTitle(R.string.START_NEW_BOOK_EXIT_MONASTERY_TTL)
										.setMessage(R.string.START_NEW_BOOK_EXIT_MONASTERY_MSG)
										.setPositiveButton("OK", new DialogInterface.OnClickListener() {
											
											public void onClick(DialogInterface dialog, int which) {
												continueToBook();
					
											}
				
										}).setNegativeButton("No", null).show();
					
				}
				
			}
			
		});

		
		
		// ************************************************************************
		// Reload special objects so that their weights come from the database.
		updateSpecialObjectsWeights();

		// *********************************************************************************
		// LOAD MONEY STUFFS
		
		// GOLD
		currentTransferGold = LoneWolfMK.getGold() / 3;
		((LWTxtTextView) findViewById(R.id.lblMonOwnGold)).setText(String.valueOf(LoneWolfMK.getGold()));
		((LWTxtTextView) findViewById(R.id.lblMonSafekeptGold)).setText(String.valueOf(monastero[3]));
		((LWButton)findViewById(R.id.btnMonTransferGold)).setText("Save " + currentTransferGold +" Gold crowns");
		
		// The proposed amount starts at a third of the owned crowns by integer division: 10 crowns
		// gives "Save 3 Gold crowns" and 2 crowns gives 0. The safekept label starts from
		// monastery entry 3 and is parsed back by the handlers below, so it serves as the working
		// store value.
		findViewById(R.id.btnMonSafekeepGold).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Each press moves the pending amount one step toward saving. The label and flags
				// follow the sign, so a counter of -1 reads "Withdraw 1".
				currentTransferGold++;
				if (currentTransferGold >= 0) {
					isSafeKeepingGold = true;
					isWithdrawingGold = false;
					((LWButton)findViewById(R.id.btnMonTransferGold)).setText("Save " + currentTransferGold +" Gold crowns");
				} else {
					isSafeKeepingGold = false;
					isWithdrawingGold = true;
					((LWButton)findViewById(R.id.btnMonTransferGold)).setText("Withdraw " + (Math.abs(currentTransferGold)) +" Gold crowns");
				}
				// Both buttons are re-enabled, then each is switched off at its limit. Save turns
				// off once the counter reaches the owned crowns. Withdraw turns off once a
				// withdrawal equal to the safekept amount is pending. Example: with 5 owned and 2
				// safekept, a counter of 5 disables save and a counter of -2 disables withdraw.
				findViewById(R.id.btnMonSafekeepGold).setEnabled(true);
				findViewById(R.id.btnMonWithdrawGold).setEnabled(true);
				
				if (currentTransferGold >= LoneWolfMK.getGold())
					findViewById(R.id.btnMonSafekeepGold).setEnabled(false);
				
				if (currentTransferGold <= 0) {
					// Reads the safekept amount back from its label, so that text must stay a
					// plain integer.
					if (Math.abs(currentTransferGold) >= Integer.parseInt(((TextView)findViewById(R.id.lblMonSafekeptGold)).getText().toString())) 
					findViewById(R.id.btnMonWithdrawGold).setEnabled(false);
				}
				
			}
			
		});
			
		findViewById(R.id.btnMonWithdrawGold).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Mirror of the save button: one step toward withdrawing, with the same label,
				// flag and limit updates.
				currentTransferGold--;
				if (currentTransferGold >= 0) {
					isSafeKeepingGold = true;
					isWithdrawingGold = false;
					((LWButton)findViewById(R.id.btnMonTransferGold)).setText("Save " + currentTransferGold +" Gold crowns");
				} else {
					isSafeKeepingGold = false;
					isWithdrawingGold = true;
					((LWButton)findViewById(R.id.btnMonTransferGold)).setText("Withdraw " + (Math.abs(currentTransferGold)) +" Gold crowns");
				}
				findViewById(R.id.btnMonSafekeepGold).setEnabled(true);
				findViewById(R.id.btnMonWithdrawGold).setEnabled(true);
				
				if (currentTransferGold >= LoneWolfMK.getGold())
					findViewById(R.id.btnMonSafekeepGold).setEnabled(false);
				
				if (currentTransferGold <= 0) {
					if (Math.abs(currentTransferGold) >= Integer.parseInt(((TextView)findViewById(R.id.lblMonSafekeptGold)).getText().toString())) 
					findViewById(R.id.btnMonWithdrawGold).setEnabled(false);
				}
				
			}
			
		});
	
			
		findViewById(R.id.btnMonTransferGold).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Applies the counter to both sides: owned crowns change by minus the counter and
				// the safekept label by plus the counter. Example: 10 owned, 4 safekept and a
				// counter of -2 give 12 owned and 2 safekept.
				LoneWolfMK.addGold(-currentTransferGold);
				int oldMon = Integer.parseInt(((LWTxtTextView) findViewById(R.id.lblMonSafekeptGold)).getText().toString());
				oldMon += currentTransferGold;
				((LWTxtTextView) findViewById(R.id.lblMonOwnGold)).setText(String.valueOf(LoneWolfMK.getGold()));
				((LWTxtTextView) findViewById(R.id.lblMonSafekeptGold)).setText(String.valueOf(oldMon));
				// After each transfer the proposal resets to a third of the new owned total. In
				// the example above that is 12 / 3 = 4.
				currentTransferGold = LoneWolfMK.getGold() / 3;
				((LWButton)findViewById(R.id.btnMonTransferGold)).setText("Save " + currentTransferGold +" Gold crowns");
				findViewById(R.id.btnMonSafekeepGold).setEnabled(true);
				findViewById(R.id.btnMonWithdrawGold).setEnabled(true);
				
				// Same limit checks as the step buttons, now against the updated totals.
				if (currentTransferGold >= LoneWolfMK.getGold())
					findViewById(R.id.btnMonSafekeepGold).setEnabled(false);
				
				if (currentTransferGold <= 0) {
					if (Math.abs(currentTransferGold) >= Integer.parseInt(((TextView)findViewById(R.id.lblMonSafekeptGold)).getText().toString())) 
					findViewById(R.id.btnMonWithdrawGold).setEnabled(false);
				}
				
			}
			
		});
			
		// With no crowns owned, save starts disabled; withdraw too when nothing is safekept.
		if (LoneWolfMK.getGold() == 0) {
			findViewById(R.id.btnMonSafekeepGold).setEnabled(false);
			// An empty or "0" stored amount counts as nothing safekept. Any other value leaves
			// withdraw enabled.
			if (monastero[3].equalsIgnoreCase("") || monastero[3].equals("0"))
				findViewById(R.id.btnMonWithdrawGold).setEnabled(false);
		}
			
			
			
		// LUNE
		currentTransferLune = LoneWolfMK.getLune() / 3;
		((LWTxtTextView) findViewById(R.id.lblMonOwnLune)).setText(String.valueOf(LoneWolfMK.getLune()));
		((LWTxtTextView) findViewById(R.id.lblMonSafekeptLune)).setText(String.valueOf(monastero[4]));
		((LWButton)findViewById(R.id.btnMonTransferLune)).setText("Save " + currentTransferLune +" Lune");
		
		// Lune uses the same staging as gold. The counter starts at a third of the owned Lune, the
		// step buttons move it by one, and the transfer button applies it to LoneWolfMK and the
		// safekept label.
		findViewById(R.id.btnMonSafekeepLune).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				currentTransferLune++;
				if (currentTransferLune >= 0) {
					isSafeKeepingLune = true;
					isWithdrawingLune = false;
					((LWButton)findViewById(R.id.btnMonTransferLune)).setText("Save " + currentTransferLune +" Lune");
				} else {
					isSafeKeepingLune = false;
					isWithdrawingLune = true;
					((LWButton)findViewById(R.id.btnMonTransferLune)).setText("Withdraw " + (Math.abs(currentTransferLune)) +" Lune");
				}
				findViewById(R.id.btnMonSafekeepLune).setEnabled(true);
				findViewById(R.id.btnMonWithdrawLune).setEnabled(true);
				
				// Save stops at the owned Lune; withdraw stops once the pending withdrawal reaches
				// the safekept label's value.
				if (currentTransferLune >= LoneWolfMK.getLune())
					findViewById(R.id.btnMonSafekeepLune).setEnabled(false);
				
				if (currentTransferLune <= 0) {
					if (Math.abs(currentTransferLune) >= Integer.parseInt(((TextView)findViewById(R.id.lblMonSafekeptLune)).getText().toString())) 
					findViewById(R.id.btnMonWithdrawLune).setEnabled(false);
				}
				
			}
			
		});
			
		findViewById(R.id.btnMonWithdrawLune).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				currentTransferLune--;
				if (currentTransferLune >= 0) {
					isSafeKeepingLune = true;
					isWithdrawingLune = false;
					((LWButton)findViewById(R.id.btnMonTransferLune)).setText("Save " + currentTransferLune +" Lune");
				} else {
					isSafeKeepingLune = false;
					isWithdrawingLune = true;
					((LWButton)findViewById(R.id.btnMonTransferLune)).setText("Withdraw " + (Math.abs(currentTransferLune)) +" Lune");
				}
				findViewById(R.id.btnMonSafekeepLune).setEnabled(true);
				findViewById(R.id.btnMonWithdrawLune).setEnabled(true);
				
				if (currentTransferLune >= LoneWolfMK.getLune())
					findViewById(R.id.btnMonSafekeepLune).setEnabled(false);
				
				if (currentTransferLune <= 0) {
					if (Math.abs(currentTransferLune) >= Integer.parseInt(((TextView)findViewById(R.id.lblMonSafekeptLune)).getText().toString())) 
					findViewById(R.id.btnMonWithdrawLune).setEnabled(false);
				}
				
			}
			
		});
	
			
		findViewById(R.id.btnMonTransferLune).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Owned Lune change by minus the counter and safekept Lune by plus the counter.
				// Example: a counter of 3 with 9 owned and 0 safekept leaves 6 owned and 3
				// safekept, and 6 / 3 = 2 is proposed next.
				LoneWolfMK.addLune(-currentTransferLune);
				int oldMon = Integer.parseInt(((LWTxtTextView) findViewById(R.id.lblMonSafekeptLune)).getText().toString());
				oldMon += currentTransferLune;
				((LWTxtTextView) findViewById(R.id.lblMonOwnLune)).setText(String.valueOf(LoneWolfMK.getLune()));
				((LWTxtTextView) findViewById(R.id.lblMonSafekeptLune)).setText(String.valueOf(oldMon));
				currentTransferLune = LoneWolfMK.getLune() / 3;
				((LWButton)findViewById(R.id.btnMonTransferLune)).setText("Save " + currentTransferLune +" Lune");
				findViewById(R.id.btnMonSafekeepLune).setEnabled(true);
				findViewById(R.id.btnMonWithdrawLune).setEnabled(true);
				
				if (currentTransferLune >= LoneWolfMK.getLune())
					findViewById(R.id.btnMonSafekeepLune).setEnabled(false);
				
				if (currentTransferLune <= 0) {
					if (Math.abs(currentTransferLune) >= Integer.parseInt(((TextView)findViewById(R.id.lblMonSafekeptLune)).getText().toString())) 
					findViewById(R.id.btnMonWithdrawLune).setEnabled(false);
				}
				
			}
			
		});
			
		// Start state as for gold: owning no Lune disables save, and also withdraw when monastery
		// entry 4 is empty or "0".
		if (LoneWolfMK.getLune() == 0) {
			findViewById(R.id.btnMonSafekeepLune).setEnabled(false);
			if (monastero[4].equalsIgnoreCase("") || monastero[4].equals("0"))
				findViewById(R.id.btnMonWithdrawLune).setEnabled(false);
		}
		
				
		
		// KIKA
		currentTransferKika = LoneWolfMK.getKika() / 3;
		((LWTxtTextView) findViewById(R.id.lblMonOwnKika)).setText(String.valueOf(LoneWolfMK.getKika()));
		((LWTxtTextView) findViewById(R.id.lblMonSafekeptKika)).setText(String.valueOf(monastero[5]));
		((LWButton)findViewById(R.id.btnMonTransferKika)).setText("Save " + currentTransferKika +" Kika");
	
		// Kika repeats the gold scheme. Its safekept label starts from monastery entry 5, which
		// was defaulted to "0" when empty.
		findViewById(R.id.btnMonSafekeepKika).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				currentTransferKika++;
				if (currentTransferKika >= 0) {
					isSafeKeepingKika = true;
					isWithdrawingKika = false;
					((LWButton)findViewById(R.id.btnMonTransferKika)).setText("Save " + currentTransferKika +" Kika");
				} else {
					isSafeKeepingKika = false;
					isWithdrawingKika = true;
					((LWButton)findViewById(R.id.btnMonTransferKika)).setText("Withdraw " + (Math.abs(currentTransferKika)) +" Kika");
				}
				findViewById(R.id.btnMonSafekeepKika).setEnabled(true);
				findViewById(R.id.btnMonWithdrawKika).setEnabled(true);
				
				if (currentTransferKika >= LoneWolfMK.getKika())
					findViewById(R.id.btnMonSafekeepKika).setEnabled(false);
				
				if (currentTransferKika <= 0) {
					if (Math.abs(currentTransferKika) >= Integer.parseInt(((TextView)findViewById(R.id.lblMonSafekeptKika)).getText().toString())) 
					findViewById(R.id.btnMonWithdrawKika).setEnabled(false);
				}
				
			}
			
		});
			
		findViewById(R.id.btnMonWithdrawKika).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				currentTransferKika--;
				if (currentTransferKika >= 0) {
					isSafeKeepingKika = true;
					isWithdrawingKika = false;
					((LWButton)findViewById(R.id.btnMonTransferKika)).setText("Save " + currentTransferKika +" Kika");
				} else {
					isSafeKeepingKika = false;
					isWithdrawingKika = true;
					((LWButton)findViewById(R.id.btnMonTransferKika)).setText("Withdraw " + (Math.abs(currentTransferKika)) +" Kika");
				}
				findViewById(R.id.btnMonSafekeepKika).setEnabled(true);
				findViewById(R.id.btnMonWithdrawKika).setEnabled(true);
				
				if (currentTransferKika >= LoneWolfMK.getKika())
					findViewById(R.id.btnMonSafekeepKika).setEnabled(false);
				
				if (currentTransferKika <= 0) {
					if (Math.abs(currentTransferKika) >= Integer.parseInt(((TextView)findViewById(R.id.lblMonSafekeptKika)).getText().toString())) 
					findViewById(R.id.btnMonWithdrawKika).setEnabled(false);
				}
				
			}
			
		});
	
			
		findViewById(R.id.btnMonTransferKika).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Same transfer arithmetic as gold: owned Kika change by minus the counter,
				// safekept Kika by plus the counter, then a fresh third is proposed.
				LoneWolfMK.addKika(-currentTransferKika);
				int oldMon = Integer.parseInt(((LWTxtTextView) findViewById(R.id.lblMonSafekeptKika)).getText().toString());
				oldMon += currentTransferKika;
				((LWTxtTextView) findViewById(R.id.lblMonOwnKika)).setText(String.valueOf(LoneWolfMK.getKika()));
				((LWTxtTextView) findViewById(R.id.lblMonSafekeptKika)).setText(String.valueOf(oldMon));
				currentTransferKika = LoneWolfMK.getKika() / 3;
				((LWButton)findViewById(R.id.btnMonTransferKika)).setText("Save " + currentTransferKika +" Kika");
				findViewById(R.id.btnMonSafekeepKika).setEnabled(true);
				findViewById(R.id.btnMonWithdrawKika).setEnabled(true);
				
				if (currentTransferKika >= LoneWolfMK.getKika())
					findViewById(R.id.btnMonSafekeepKika).setEnabled(false);
				
				if (currentTransferKika <= 0) {
					if (Math.abs(currentTransferKika) >= Integer.parseInt(((TextView)findViewById(R.id.lblMonSafekeptKika)).getText().toString())) 
					findViewById(R.id.btnMonWithdrawKika).setEnabled(false);
				}	
				
			}
			
		});
			
		// With no Kika owned, save starts disabled, and withdraw does too if nothing is stored.
		if (LoneWolfMK.getKika() == 0) {
			findViewById(R.id.btnMonSafekeepKika).setEnabled(false);
			if (monastero[5].equalsIgnoreCase("") || monastero[5].equals("0"))
				findViewById(R.id.btnMonWithdrawKika).setEnabled(false);
		}
		
	}
	
	/**
	 * Collects the monastery side from the store columns, not from the three lists, so it saves
	 * exactly the views loadObjects last built. Every child must carry an aLoot tag under
	 * whichLoot.
	 */
	private void continueToBook() {
		
		// ***********************************************************
		// First, estract ALL info for saving inventory.
		String bpContents = "";
		String weaponsCarried = "";
		String specialObjects = "";
				
		int t, numObjects;
		TextView tw;
				
		numObjects = ((LinearLayout) findViewById(R.id.monasteryStoreBP)).getChildCount();
		for (t=0;t<numObjects;t++) {
			tw = (TextView) ((LinearLayout) findViewById(R.id.monasteryStoreBP)).getChildAt(t);
			// Each ID is followed by a comma, so items 12 and 45 give "12,45,". The trailing comma
			// is cut below, and an empty column gives an empty string.
			bpContents = bpContents.concat (((aLoot)tw.getTag(R.id.whichLoot)).objectID + ",");
		}
				
			
		numObjects = ((LinearLayout) findViewById(R.id.monasteryStoreWeapons)).getChildCount();
		for (t=0;t<numObjects;t++) {
			tw = (TextView) ((LinearLayout) findViewById(R.id.monasteryStoreWeapons)).getChildAt(t);
			weaponsCarried = weaponsCarried.concat (((aLoot)tw.getTag(R.id.whichLoot)).objectID + ",");
		}
			
	
		numObjects = ((LinearLayout) findViewById(R.id.monasteryStoreSpecials)).getChildCount();
		for (t=0;t<numObjects;t++) {
			tw = (TextView) ((LinearLayout) findViewById(R.id.monasteryStoreSpecials)).getChildAt(t);
			specialObjects = specialObjects.concat (((aLoot)tw.getTag(R.id.whichLoot)).objectID + ",");
		}
			
			
		// Safekept amounts are taken from the labels as the transfer buttons left them. A counter
		// that was never applied with its transfer button is not included.
		String storeGoldenCrowns = ((TextView)findViewById(R.id.lblMonSafekeptGold)).getText().toString();
		String storeLune = ((TextView)findViewById(R.id.lblMonSafekeptLune)).getText().toString();
		String storeKika = ((TextView)findViewById(R.id.lblMonSafekeptKika)).getText().toString();
			
		// Now, cut all extra "," at the end of strings...
		if (bpContents.endsWith(",")) bpContents = bpContents.substring(0, bpContents.length()-1);
		if (weaponsCarried.endsWith(",")) weaponsCarried = weaponsCarried.substring(0, weaponsCarried.length()-1);
		if (specialObjects.endsWith(",")) specialObjects = specialObjects.substring(0, specialObjects.length()-1);
			
		// Now save.
		Log.e("MONASTERY!","SAVING DATA:");
		Log.e("BP MONASTERY!","DATA: " + bpContents);
		Log.e("WEAPONS MONASTERY!","DATA: " + weaponsCarried);
		Log.e("SPECIALS MONASTERY!","DATA: " + specialObjects);
		Log.e("GOLD MONASTERY!","DATA: " + storeGoldenCrowns);
		Log.e("LUNE MONASTERY!","DATA: " + storeLune);
		Log.e("KIKA MONASTERY!","DATA: " + storeKika);
		
		// Saves the storage, sets the playing level and calls reconciliate before starting
		// StartBook12E. finish then closes this screen so Back does not return to it.
		LoneWolfMK.saveTmpMonasteryForNextBook(bpContents, weaponsCarried, specialObjects, storeGoldenCrowns, storeLune, storeKika);
		LoneWolfMK.setPlayingLevel("NEW_EQUIPMENT_LEVEL");
		LoneWolfMK.reconciliate();
		Intent startGame = new Intent(StartBook12M.this, com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book12.StartBook12E.class);
		startActivity(startGame);
		finish();
		
	}

	
	@Override
	/** Quando l'utente fa un click lungo su di un oggetto, viene presentato il menu contestuale */
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		
		// Only the ClickableTextView items built in loadObjects are registered for context menus,
		// and each carries its aLoot under whichLoot, so both casts match.
		final ClickableTextView theObj = (ClickableTextView)v;
		final aLoot theLoot = (aLoot)theObj.getTag(R.id.whichLoot);
		
		menu.setHeaderTitle(theObj.getText());
				
		// The description item is always offered. The second item depends on the isALoot tag,
		// which only store views carry.
		MenuItem mDescr = menu.add(Menu.NONE, ID_OBJ_DESCRIPTION, 1, R.string.OBJ_DESCRIPTION);
		mDescr.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
	        public boolean onMenuItemClick(MenuItem item) {
	        	// *************************************************
	        	// Show Object description...
	        	new AlertDialog.Builder(StartBook12M.this)
	        		.setIcon(R.drawable.icon)
	        		.setTitle(theObj.getText())
	        		.setMessage(theLoot.description)
	        		.setPositiveButton("OK", null).show();
	        	// Returning false leaves the event unconsumed, so Android goes on to
	        	// onContextItemSelected, which here just defers to the base class.
	        	return false;
	        	
	        }
		});
				
		// A store item gets "pick up", which moves it into the inventory. An owned item gets the
		// else branch, which moves it into storage.
		if (theObj.getTag(R.id.isALoot) != null) {
			MenuItem mDelete = menu.add(Menu.NONE, ID_OBJ_DELETE, 3, R.string.OBJ_PICK_UP);
			mDelete.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
		        public boolean onMenuItemClick(MenuItem item) {
		        	boolean handled=false;
		        	// Specials are tried first, then weapons. Anything else, including "BP"
		        	// entries, reaches the backpack branch through the handled flag.
		        	if (theLoot.lootType.equalsIgnoreCase(SP_OBJECT)) {
		        		handled=true;
		        		// **********************
						// Add special objects
		        		int retCode = LoneWolfMK.addSpecialObject(theObj.getId(),theLoot.lootWeight);
						if (retCode == 0) {
		                	// SI HA AGGIUNTO L'OGGETTO!
		                	specMonasteryList.remove(theLoot);
		                	
		                } else if (retCode == -4) {
		                	Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT), Toast.LENGTH_SHORT).show(); 
		                } else if (retCode == -5) {
		                	Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT), Toast.LENGTH_SHORT).show(); 
		                			                	
		                } else
		                	Toast.makeText(getApplicationContext(), R.string.TOO_MUCH_SPECIAL_OBJECTS, Toast.LENGTH_SHORT).show(); 
						// The columns are rebuilt whatever the result code.
						loadObjects();
					}
		        	
		        	if (theLoot.lootType.equalsIgnoreCase(WEAP_OBJECT)) {
		        		handled=true;
		        		// Add weapons.
						if (LoneWolfMK.addWeapon(theObj.getId())) {
		                	// SI HA AGGIUNTO L'OGGETTO!
		                	weapMonasteryList.remove(theLoot);
		                	loadObjects();
		                } else 
		                	Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_WEAPONS), Toast.LENGTH_SHORT).show(); 
												
					}
					        	
					if (!handled) {
						// **********************************************
						// Add Object to Backpack
						int retCode = LoneWolfMK.addBPItem(theObj.getId(),theLoot.lootWeight);

						if (retCode == 0 || retCode == 1) {
							// SI HA AGGIUNTO L'OGGETTO!
							bpMonasteryList.remove(theLoot);
							loadObjects();

							if (retCode == 1)
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.BACKPACK_ADDED), Toast.LENGTH_SHORT).show();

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
				// For an owned item the view id is its inventory slot index, which the remove
				// calls take.
				MenuItem mRedo = menu.add(Menu.NONE, ID_OBJ_DELETE, 3, R.string.OBJ_DELETE);
				mRedo.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			        public boolean onMenuItemClick(MenuItem item) {
			        	// The three checks are separate ifs, but the type tags differ, so at most
			        	// one runs. Unlike the pick-up branch, they compare case-sensitively.
			        	if (theLoot.lootType.equals(BP_OBJECT)) {
			        		LoneWolfMK.removeBPItemAt(theObj.getId());
			        		bpMonasteryList.add(theLoot);
			        	} if (theLoot.lootType.equals(WEAP_OBJECT)) {
			        		LoneWolfMK.removeWeaponAt(theObj.getId());
			        		weapMonasteryList.add(theLoot);
			        	} if (theLoot.lootType.equals(SP_OBJECT)) {
			        		// *****************************************************************************
							// For a quiver, only the arrows beyond the remaining quivers' capacity (six each) go back to the monastery.
			        		if (Integer.parseInt(LoneWolfMK.getSpObjs()[theObj.getId()]) == 222) {
			        			// Example: two ID-222 entries and 9 arrows give 9 - (2 - 1) * 6 =
			        			// 3, so three single ID-216 entries go to storage and 6 arrows
			        			// remain. With 5 arrows the result is negative and none move.
			        			int numExtraArrows = LoneWolfMK.getNumArrows() - ((LoneWolfMK.howManySpObjects(222) - 1) * 6);
			        			for (int arrow=0; arrow<numExtraArrows; arrow++) {
			        				LoneWolfMK.decrementNumArrows();
			        				specMonasteryList.add(new aLoot(216, "Arrow", 1, SP_OBJECT, 1, "Bow projectiles"));
			        			}
			        			// The object leaves the inventory after its extra arrows, then
			        			// joins the store list below.
			        			LoneWolfMK.removeSpecialObjectAt(theObj.getId());
			        		} else
			        			LoneWolfMK.removeSpecialObjectAt(theObj.getId());
							
			        		// **********************************************************************************************************
			        		specMonasteryList.add(theLoot);
			        	}
			        	loadObjects();
			    		return false;
			    		
			        }
				});
			}
			
			// The base-class call runs after the items are added.
			super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		
		return super.onContextItemSelected(item);
		
	}

	
	
	
	
	
	/**
	 * Called after every move, so it rebuilds rather than patches. It clears all six columns,
	 * builds the owned side from LoneWolfMK and the store side from the three lists, and registers
	 * each new view for the context menu.
	 */
	public void loadObjects() {

		// NOTA: ad ogni modifica che si fa con gli oggetti bisogna fare il refresh di tutto.
		// INFATTI FACCIO VAGARE I VARI OGGETTI DAL MONASTERO ALL'INVENTARIO ATTRAVERSO QUESTA
		// FUNZIONE.

		// ***************************************************************************************************************************
		// Clear all previuos pieces of information.
		((LinearLayout)findViewById(R.id.monasteryOwnBP)).removeAllViews();
		((LinearLayout)findViewById(R.id.monasteryOwnSpecials)).removeAllViews();
		((LinearLayout)findViewById(R.id.monasteryOwnWeapons)).removeAllViews();
		
		((LinearLayout)findViewById(R.id.monasteryStoreBP)).removeAllViews();
		((LinearLayout)findViewById(R.id.monasteryStoreSpecials)).removeAllViews();
		((LinearLayout)findViewById(R.id.monasteryStoreWeapons)).removeAllViews();
		
		// ******************************************************************************************************************
		// Load objects from our DBase, items are passed as objectID's...We need to reload all objects names.
		
		MyMkDataBase mioDB = new MyMkDataBase(getApplicationContext(), "", null, 1);
		if (mioDB != null) {
			
			// ****************************
			// Estract "Backpack" objects
			Cursor objects = mioDB.extractObjects(LoneWolfMK.getBPString()); // This will ensure only owned objects will be loaded.
			// A null or empty cursor leaves the owned backpack column empty.
			if (objects!=null && objects.getCount()>0) {
				// We will store all objects names into a ClickableTextView, and add it as children of a LinearLayout.
				int i = 0;
				// i tracks the slot position in the backpack array and rises for every slot,
				// matched or skipped. A view's id therefore equals its slot for removeBPItemAt and
				// getBPWeightAt.
				String[] oggetti = LoneWolfMK.getBP();

				// Scan inventory and find only objects stored.
				int objID;
				for (String s : oggetti) {
					objID = Integer.parseInt(s);
					objects.moveToFirst();
					do {
						// Objects with ID 65 are skipped.
						if (objID != 65 && objects.getInt(objects.getColumnIndex("ID"))==objID) {
							// Owned backpack entries take the per-slot weight from LoneWolfMK, not
							// the database value.
							final aLoot relativeLoot = new aLoot(objID,objects.getString(objects.getColumnIndex("Nome")),1,"BP",LoneWolfMK.getBPWeightAt(i),objects.getString(objects.getColumnIndex("Description")));
							final ClickableTextView tw = new ClickableTextView(this,true);
							tw.setId(i);
							tw.setText(relativeLoot.name);
							tw.setGravity(Gravity.CENTER);
							// Clicking an owned item moves it to storage: add it to the list,
							// remove its slot, rebuild. The rebuild assigns fresh slot ids to the
							// new views.
							tw.setOnClickListener(new Runnable() {
							  public void run() {
								  // ***************************************************************************************
								  // Move object to the monastery, so first of all add it to its list.
								  bpMonasteryList.add(relativeLoot);

								  // ***************************************************************************************
								  // Next step: remove object from inventory
								  LoneWolfMK.removeBPItemAt(tw.getId());

								  // NO MATTER ANY EVENT, REFRESH ALL LISTS...
								  loadObjects();

							  }
							});
							  
				    		// Tag is used for long click for quick options...
				    		tw.setTag(R.id.whichLoot, relativeLoot);
				    		((LinearLayout) findViewById(R.id.monasteryOwnBP)).addView(tw, new LinearLayout.LayoutParams(
				    				LinearLayout.LayoutParams.WRAP_CONTENT,
				    				LinearLayout.LayoutParams.WRAP_CONTENT)); 
				    		this.registerForContextMenu(tw);
				    		// Jumping to the last row makes the following moveToNext return false,
				    		// so the scan stops at the first matching row.
				    		objects.moveToLast(); 
				    		
						}
						
					} while (objects.moveToNext());
					i++;
					
				}
				objects.close();
				
			}

			// ************************************
			// Now extract "Weapons" objects
			Cursor weapons = mioDB.extractWeapons(LoneWolfMK.getWeaponsString()); // This will ensure only owned objects will be loaded.
			// Owned weapons come through extractWeapons and always get a weight of 1.
			if (weapons != null && weapons.getCount() > 0) {
				// We will store all objects names into a ClickableTextView, and add it as children of a LinearLayout.
				int j = 0;

				String[] armi = LoneWolfMK.getWeapons();
				String s;
				int weapID;
				for (int k=0;k<armi.length;k++) {
					s = armi[k];
					weapID = Integer.parseInt(s);
					weapons.moveToFirst();
					do {
						if (weapons.getInt(weapons.getColumnIndex("ID")) == weapID) {
							final aLoot relativeLoot = new aLoot(weapID, weapons.getString(weapons.getColumnIndex("Nome")), 1, "W", 1, weapons.getString(weapons.getColumnIndex("Description")));
							final ClickableTextView tw = new ClickableTextView(this, true);
							// j rises only when a row matches, and the view id is the index later
							// passed to removeWeaponAt.
							tw.setId(j);
							tw.setText(relativeLoot.name);
							tw.setGravity(Gravity.CENTER);
							tw.setOnClickListener(new Runnable() {
								public void run() {
									// ***************************************************************************************
									// Move weapon to the monastery, so first of all add it to its list.
									weapMonasteryList.add(relativeLoot);

									// ***************************************************************************************
									// Next step: remove object from inventory
									LoneWolfMK.removeWeaponAt(tw.getId());

									// NO MATTER ANY EVENT, REFRESH ALL LISTS...
									loadObjects();

								}
							});
				    		tw.setTag(R.id.whichLoot, relativeLoot);
				    	    ((LinearLayout) findViewById(R.id.monasteryOwnWeapons)).addView(tw, new LinearLayout.LayoutParams(
				    			LinearLayout.LayoutParams.WRAP_CONTENT,
				    			LinearLayout.LayoutParams.WRAP_CONTENT));
				    	    this.registerForContextMenu(tw);
				    	    weapons.moveToLast();
				    	    
				    	    j++;
				    	    
				    	}

					} while (weapons.moveToNext());

					
				}

				weapons.close();

			}

			// Arrows still to share out among the quiver entries while they are labelled.
			int totNumArrows = LoneWolfMK.getNumArrows();
			
			// **************************
			// Now extract "Special" objects. All Objects are grouped as "TextViews" and added as children of a LinearLayout.
			Cursor spObjects = mioDB.extractObjects(LoneWolfMK.getSpObjsString());
			if (spObjects!=null && spObjects.getCount()>0) {
				// r rises only on a match and becomes the view id passed to removeSpecialObjectAt.
				int r = 0;
				
				String[] oggetti = LoneWolfMK.getSpObjs();
				
				// Scan inventory and find only objects stored.
				int objID;
				for (String s : oggetti) {
					objID = Integer.parseInt(s); 
					spObjects.moveToFirst();
					do {
						if (spObjects.getInt(spObjects.getColumnIndex("ID"))==objID) {
							// Owned specials take their BPSpace weight here, as in
							// updateSpecialObjectsWeights and the first monastery load in
							// onCreate.
							final aLoot relativeLoot = new aLoot(objID,spObjects.getString(spObjects.getColumnIndex("Nome")),1,SP_OBJECT,spObjects.getInt(spObjects.getColumnIndex("BPSpace")),spObjects.getString(spObjects.getColumnIndex("Description")));
							final ClickableTextView tw = new ClickableTextView(this,true);
							tw.setId(r);
							
							if (objID == 222) {
								// Each quiver shows up to six of the arrows.
								int numArrowsInQuiver = Math.min(totNumArrows, 6);
								tw.setText(relativeLoot.name + " (" + numArrowsInQuiver + " / 6)");
								// Example: 9 arrows over two ID-222 entries show (6 / 6) then (3 /
								// 6). A third entry would show (0 / 6), since the remainder never
								// drops below 0.
								totNumArrows = Math.max(0, totNumArrows - 6);
							} else if (objID == 264) {
								// GLOBES OF FIRESEEDS...
								tw.setText(relativeLoot.name + " (" + LoneWolfMK.getNumFireseeds() + ")");
							} else
								tw.setText(relativeLoot.name);
							
							tw.setGravity(Gravity.CENTER);
							tw.setOnClickListener(new Runnable() { 
							      public void run() {
							    	  
							    	  // *****************************************************************************
										// For a quiver, only the arrows beyond the remaining quivers' capacity (six each) go back to the monastery.
											if (Integer.parseInt(LoneWolfMK.getSpObjs()[tw.getId()]) == 222) {
													int numExtraArrows = LoneWolfMK.getNumArrows() - ((LoneWolfMK.howManySpObjects(222) - 1) * 6);
													for (int arrow=0; arrow<numExtraArrows; arrow++) {
														LoneWolfMK.decrementNumArrows();
														specMonasteryList.add(new aLoot(216, "Arrow", 1, SP_OBJECT, 1, "Bow projectiles"));
													}
													LoneWolfMK.removeSpecialObjectAt(tw.getId());
											} else {
												Log.e("Removing object:","OBJ IS: " + tw.getId());
												LoneWolfMK.removeSpecialObjectAt(tw.getId());
											}
							    		  
									// **********************************************************************************************************
										specMonasteryList.add(relativeLoot);
										loadObjects();
							    	          
							        }
							});
				    		tw.setTag(R.id.whichLoot, relativeLoot);
				    		((LinearLayout) findViewById(R.id.monasteryOwnSpecials)).addView(tw, new LinearLayout.LayoutParams(
				    				LinearLayout.LayoutParams.WRAP_CONTENT,
				    				LinearLayout.LayoutParams.WRAP_CONTENT));	
				    		this.registerForContextMenu(tw);
				    		spObjects.moveToLast();
				    		r++;
						
						}
						
					} while (spObjects.moveToNext());
					
				}
				spObjects.close();
				
			}

			
			// *******************************************************************
			// Now load from our lists, objects stored into the Monastery...
			for (final aLoot theLoot : bpMonasteryList) {
	    		
	    		// Store views carry the object ID as their view id plus the isALoot tag, which
	    		// sends long presses to the pick-up branch.
	    		final ClickableTextView tw = new ClickableTextView(this,true);
	    		tw.setId(theLoot.objectID);
	    		tw.setText(theLoot.name);
	    		tw.setGravity(Gravity.CENTER);
	    		// Tag is used for long click for quick options...
	    		tw.setTag(R.id.whichLoot, theLoot);
	    		tw.setTag(R.id.isALoot,true);
	    		
	    		((LinearLayout) findViewById(R.id.monasteryStoreBP)).addView(tw, new LinearLayout.LayoutParams(
	    				LinearLayout.LayoutParams.WRAP_CONTENT,
	    				LinearLayout.LayoutParams.WRAP_CONTENT)); 
	    		this.registerForContextMenu(tw);
				
				tw.setOnClickListener(new Runnable() { 
				      public void run() {
				    	  
				    	  // Same return-code handling as the pick-up menu item. On success the
				    	  // entry leaves bpMonasteryList before the rebuild.
				    	  int retCode = LoneWolfMK.addBPItem(tw.getId(),theLoot.lootWeight);

							if (retCode == 0 || retCode == 1) {
								// SI HA AGGIUNTO L'OGGETTO!
								bpMonasteryList.remove(theLoot);
								// The click runs after this loop has ended, so removing from the
								// list here does not disturb the iteration.
								loadObjects();

								if (retCode == 1)
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.BACKPACK_ADDED), Toast.LENGTH_SHORT).show();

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
			
		for (final aLoot theLoot : weapMonasteryList) {
	    		
	    		final ClickableTextView tw = new ClickableTextView(this,true);
	    		tw.setId(theLoot.objectID);
	    		tw.setText(theLoot.name);
	    		tw.setGravity(Gravity.CENTER);
	    		// Tag is used for long click for quick options...
	    		tw.setTag(R.id.whichLoot, theLoot);
	    		tw.setTag(R.id.isALoot,true);
	    		
	    		((LinearLayout) findViewById(R.id.monasteryStoreWeapons)).addView(tw, new LinearLayout.LayoutParams(
	    				LinearLayout.LayoutParams.WRAP_CONTENT,
	    				LinearLayout.LayoutParams.WRAP_CONTENT)); 
	    		this.registerForContextMenu(tw);
					
				// A weapon moves in only when addWeapon returns true. Otherwise the too-many
				// message shows and the list stays as it was.
				tw.setOnClickListener(new Runnable() { 
				      public void run() {
				    	  
				    		// ***************************************************************************************
				    		// Move weapon to the inventory.

							if (LoneWolfMK.addWeapon(tw.getId())) {
			                	// SI HA AGGIUNTO L'OGGETTO!
			                	weapMonasteryList.remove(theLoot);
			                	loadObjects();
			                	
			                } else 
			                	Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_WEAPONS), Toast.LENGTH_SHORT).show(); 
				           
				        }
				});
			}
		
			
		for (final aLoot theLoot : specMonasteryList) {
				    		
			final ClickableTextView tw = new ClickableTextView(this,true);
			tw.setId(theLoot.objectID);
			tw.setText(theLoot.name);
			tw.setGravity(Gravity.CENTER);
			// Tag is used for long click for quick options...
			tw.setTag(R.id.whichLoot, theLoot);
			tw.setTag(R.id.isALoot,true);
				    		
			((LinearLayout) findViewById(R.id.monasteryStoreSpecials)).addView(tw, new LinearLayout.LayoutParams(
			    				LinearLayout.LayoutParams.WRAP_CONTENT,
			    				LinearLayout.LayoutParams.WRAP_CONTENT)); 
			this.registerForContextMenu(tw);
								
			tw.setOnClickListener(new Runnable() { 
			      public void run() {
				    	  
			    		// ***************************************************************************************
			    		// Add Special objects
							int retCode = LoneWolfMK.addSpecialObject(tw.getId(),theLoot.lootWeight);
							// Only 0 takes the entry out of storage. The columns are rebuilt
							// whatever the result.
							if (retCode == 0) {
			                	// SI HA AGGIUNTO L'OGGETTO!
			                	specMonasteryList.remove(theLoot);
			                	
			                } else if (retCode == -4) {
			                	Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT), Toast.LENGTH_SHORT).show(); 
			                	
			                } else if (retCode == -5) {
			                	Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT), Toast.LENGTH_SHORT).show(); 
			                	
			                } else
			                	Toast.makeText(getApplicationContext(), R.string.TOO_MUCH_SPECIAL_OBJECTS, Toast.LENGTH_SHORT).show(); 
							loadObjects();
			           
			        }
			});
		}
			
		mioDB.close();
			
		}

	}

	
	/**
	 * Serves the four tab views already present in the layout rather than creating pages.
	 * Positions 0 to 3 map to tab1 to tab4 and to their titles.
	 */
	class TabsAdapter extends PagerAdapter
	{

	        @Override
	        public int getCount()
	        {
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
	            // The view is returned without being added to the collection, because findViewById
	            // finds it already attached to the activity's layout.
	            return findViewById(resId);
	        }

	        @Override
	        public String getPageTitle(int position)
	        {
	                String title="";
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
	                // Identity match between page object and view, since instantiateItem returns
	                // the view itself.
	                return (view == (View) object);
	        }

	        /**
	         * Pages are left in place. With four pages and an offscreen limit of 5, none is
	         * dropped.
	         */
	        @Override
	        public void destroyItem(ViewGroup container, int position,
	                        Object object)
	        {
	        }
		        
		        

	}

	/**
	 * One item as shown on either side. Every entry built in this class has quantity 1, and
	 * lootType holds one of the type tags.
	 */
	public class aLoot
	{
		int objectID;
		String name;
		int quantity;
		String lootType;
		int lootWeight;
		String description;
		
		public aLoot(int pId, String pName, int pQuantity, String pType, int pWeight, String descr) {
			 objectID=pId;
			 name = pName;
			 quantity=pQuantity;
			 lootType = pType;
			 lootWeight = pWeight;
			 description = descr;
			}
		
	}
	
	/**
	 * Rebuilds the owned special objects so each slot's weight is the database BPSpace value. It
	 * records the arrow and fireseed counts, clears all specials, re-adds each ID with its weight,
	 * then replays the counts. The playing book is 7 during the rebuild and set back to 12
	 * afterwards, and reconciliate runs whether or not a rebuild happened.
	 */
	private void updateSpecialObjectsWeights() {
		
		Log.e("UPDATE PROFILES", "CURRENT SPECIALS STEP 1: " + LoneWolfMK.getSpObjsString());
		
		// split drops trailing empty strings, so only a string made of commas gives length 0. An
		// empty string still yields one element.
		if (LoneWolfMK.getSpObjsString().split(",").length > 0) {
			
			String[] spOggetti;
			
			LoneWolfMK.setPlayingBook(7);
				
			Log.e("UPDATE PROFILES", "Profile: " + LoneWolfMK.getCurrentActiveProfile() + " should be repaired");  
			Log.e("UPDATE PROFILES", "CURRENT SPECIALS: " + LoneWolfMK.getSpObjsString());  
			// *****************************************************************************
			// Special objects are added again, so they get their weights from the database.
			// Arrows are counted now and restored afterwards.
			int numFreccie = LoneWolfMK.getNumArrows();

			// Fireseeds too, one less than the current count.
			int numFireSeeds = LoneWolfMK.getNumFireseeds() - 1;
			// ************************************
			// Estract Special objects
			MyMkDataBase mioDB = new MyMkDataBase(getApplicationContext());
			if (mioDB != null) {
				Cursor estraiOggetti = mioDB.extractObjects(LoneWolfMK.getSpObjsString());
				if (estraiOggetti!=null && estraiOggetti.getCount()>0) {
					// IDs are read before loseAllSpecialObjects, and the loop re-adds them in slot
					// order.
					spOggetti = LoneWolfMK.getSpObjs();
					
					// ********************************
					// Reset special objects
					LoneWolfMK.loseAllSpecialObjects();
					for (int o=0; o<spOggetti.length; o++) {
						estraiOggetti.moveToFirst();
						do {
							if (estraiOggetti.getInt(estraiOggetti.getColumnIndex("ID"))==Integer.parseInt(spOggetti[o])) {
								LoneWolfMK.addSpecialObject(estraiOggetti.getInt(estraiOggetti.getColumnIndex("ID")), estraiOggetti.getInt(estraiOggetti.getColumnIndex("BPSpace")));
								// Stops the scan at the first matching row, so each slot is
								// re-added once. An ID with no row is not re-added.
								estraiOggetti.moveToLast();
							}
						} while (estraiOggetti.moveToNext());
					}
					estraiOggetti.close();

					// Restore correct arrows number
					for (int arrow=0; arrow<numFreccie; arrow++) {
						// Example: 9 arrows before the rebuild means 9 increments here.
						LoneWolfMK.incrementNumArrows();
					}

					// Restore fireseeds
					for (int seed=0; seed<numFireSeeds; seed++) {
						// With 4 fireseeds before the rebuild, 3 increments run. With 0, the count
						// is -1 and none run.
						LoneWolfMK.incrementNumFireseeds();
					}
					
					Log.e("UPDATE PROFILES", "NEW SPECIALS: " + LoneWolfMK.getSpObjsString());  
					Log.e("UPDATE PROFILES", "NEW SPECIALS WEIGHTS: " + LoneWolfMK.getSpObjsWeightsString());  
				}
			}
			LoneWolfMK.setPlayingBook(12);
			
		}
		
		LoneWolfMK.reconciliate(); // Restore player profile... Very important!
		
	}
	
}
