/*
 * Runs the monastery step at the start of book 14, where the player moves items between what they
 * carry (backpack, weapons, special objects) and a monastery store, and moves gold between their
 * pocket and safekeeping. onCreate prepares the character through LoneWolfMK and reads the
 * monastery as comma-separated ID lists plus a gold amount. It resolves those IDs against database
 * rows into three aLoot store lists, then calls loadObjects to draw both sides. Every click or
 * context-menu action changes LoneWolfMK and the store lists, then calls loadObjects again to
 * redraw everything. On confirmed exit, the IDs tagged on the store views and the safekept gold
 * label are saved for the next book, and StartBook14E is started.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book14;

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

public class StartBook14M extends SimpleActionBarActivity {

	/**
	 * Page positions for TabsAdapter; getCount returns 3 to match these three indexes, and each
	 * index picks both the page view and its title.
	 */
	private static final int BP_INDEX = 0;
	private static final int WEAPONS_INDEX = 1;
	private static final int SPECIALS_INDEX = 2;
	
	/**
	 * Type codes stored in aLoot.lootType; the context menu compares against them to decide which
	 * LoneWolfMK add or remove call handles an item.
	 */
	public static final String BP_OBJECT = "BP";
	public static final String WEAP_OBJECT = "W";
	public static final String SP_OBJECT = "S";
	
	/**
	 * Context-menu item IDs; pick-up and delete both use ID_OBJ_DELETE with order 3, so that entry
	 * sorts after the description entry (order 1).
	 */
	private static final int ID_OBJ_DESCRIPTION = Menu.NONE + 17;
	private static final int ID_OBJ_DELETE = Menu.NONE + 21;
	
	ViewPager mViewPage;
	TabsAdapter mTabsAdapt;
	
	View tab1, tab2, tab3;
	
	/**
	 * Filled by loadMonasteryForThisBook: indexes 0, 1 and 2 hold comma-separated IDs for the
	 * backpack, weapons and special-object stores, and index 3 holds the safekept gold that
	 * onCreate shows in lblMonSafekeptGold.
	 */
	String[] monastero;
	
	/**
	 * Items in the monastery and not carried; loadObjects draws one view per entry, moving an item
	 * to the character removes its entry, and removing an item from the character appends one.
	 */
	ArrayList<aLoot> bpMonasteryList = new ArrayList<aLoot>();
	ArrayList<aLoot> weapMonasteryList = new ArrayList<aLoot>();
	ArrayList<aLoot> specMonasteryList = new ArrayList<aLoot>();
	
	/**
	 * Signed pending gold transfer: zero or above means save that much, below zero means withdraw
	 * its absolute value; the +/- buttons change it by 1 and a completed transfer resets it.
	 */
	int currentTransferGold = 0;
	/**
	 * Kept in step with the sign of currentTransferGold by the +/- handlers.
	 */
	boolean isSafeKeeping = true, isWithdrawing = false;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the values are already set when the superclass's
		// onCreate runs.
		selectResLayout = R.layout.bmk_start_book_mon;
		selectResBackground = R.drawable.monastery_inv_window;
		super.onCreate(savedInstanceState);
		
		// show() does not block, so the rest of the setup below runs while this notice is on
		// screen.
		new AlertDialog.Builder(this)
        .setTitle(R.string.START_NEW_BOOK_ENTER_MONASTERY_TTL)
        .setIcon(R.drawable.icon)
        .setMessage(R.string.START_NEW_BOOK_ENTER_MONASTERY_MSG)
        .setPositiveButton("OK", null)
        .show();
		
		LoneWolfMK.fork();
		LoneWolfMK.restoreInventoryForThisBook();
		
		LoneWolfMK.emptySavedInventoryCaptured();
		
		// Read after the inventory calls above and before the database lookups, which parse its
		// first three entries.
		monastero = LoneWolfMK.loadMonasteryForThisBook();
		
		// Gives the character special object 101 (weight 1) only when it is missing, so repeated
		// entry to this screen never adds a second copy.
		if(LoneWolfMK.hasSpecialObject(101) == false)
		{
			LoneWolfMK.addSpecialObject(101, 1);
		}
		
		setAppearance();
		
		mViewPage = (ViewPager) findViewById(R.id.thePager);
		mTabsAdapt = new TabsAdapter();
		mViewPage.setAdapter(mTabsAdapt);
		// A limit of 5 is above the three pages, so all pages stay attached and the pager never
		// asks to destroy one.
		mViewPage.setOffscreenPageLimit(5);

		PagerTabStrip pagerTabStrip = (PagerTabStrip) findViewById(R.id.thePagerTabStrip);

		// Only the TextView children of the tab strip (the page titles) receive the app's tab
		// style.
		for (int i = 0; i < pagerTabStrip.getChildCount(); ++i) {
		    View nextChild = pagerTabStrip.getChildAt(i);
		    if (nextChild instanceof TextView) {
		        TextView textViewToConvert = (TextView) nextChild;
		        LWTxtTextView.assignStyleToTabStrip(this, textViewToConvert);
		    }
		}
		
		MyMkDataBase mioDB = new MyMkDataBase(getApplicationContext(), "", null, 1);
		if(mioDB != null)
		{
			// For each ID in the list the cursor is rewound and scanned to the end, so the store
			// list follows the order of the ID string, not the row order. An ID listed twice, such
			// as "12,5,12", yields two entries for 12. Every entry gets quantity 1, and its type
			// comes from the Properties column rather than a fixed code.
			Cursor bpMonastery = mioDB.extractObjects(monastero[0]);
			if(bpMonastery != null && bpMonastery.getCount() > 0)
			{
				String[] objs = monastero[0].split(",");
				
				for(String obj : objs)
				{
					bpMonastery.moveToFirst();
					
					do
					{
						int theID = bpMonastery.getInt(bpMonastery.getColumnIndex("ID"));
						if(theID == Integer.parseInt(obj))
						{
							String theName = bpMonastery.getString(bpMonastery.getColumnIndex("Nome"));
							int theQuantity = 1;
							String theType = bpMonastery.getString(bpMonastery.getColumnIndex("Properties"));
							int theWeight = bpMonastery.getInt(bpMonastery.getColumnIndex("BPSpace"));
							String theDescr = bpMonastery.getString(bpMonastery.getColumnIndex("Description"));
							
							bpMonasteryList.add(new aLoot(theID, theName, theQuantity, theType, theWeight, theDescr));
						}
					}while(bpMonastery.moveToNext());
				}
				
				bpMonastery.close();
			}
			mioDB.close();
			
			// Same lookup for the weapon store; rows are read through extractObjects, and BPSpace
			// becomes the entry's weight.
			Cursor weapMonastery = mioDB.extractObjects(monastero[1]);
			if(weapMonastery != null && weapMonastery.getCount() > 0)
			{
				String[] weaps = monastero[1].split(",");
				
				for(String weap : weaps)
				{
					weapMonastery.moveToFirst();
					
					do
					{
						int theID = weapMonastery.getInt(weapMonastery.getColumnIndex("ID"));
						if(theID == Integer.parseInt(weap))
						{
							String theName = weapMonastery.getString(weapMonastery.getColumnIndex("Nome"));
							int theQuantity = 1;
							String theType = weapMonastery.getString(weapMonastery.getColumnIndex("Properties"));
							int theWeight = weapMonastery.getInt(weapMonastery.getColumnIndex("BPSpace"));
							String theDescr = weapMonastery.getString(weapMonastery.getColumnIndex("Description"));
							
							weapMonasteryList.add(new aLoot(theID, theName, theQuantity, theType, theWeight, theDescr));
						}
					}while(weapMonastery.moveToNext());
				}
				
				weapMonastery.close();
			}
			mioDB.close();
			
			// Same lookup for the special-object store.
			Cursor specsMonastery = mioDB.extractObjects(monastero[2]);
			if(specsMonastery != null && specsMonastery.getCount() > 0)
			{
				String[] specs = monastero[2].split(",");
				
                for(String spec : specs)
                {
                        specsMonastery.moveToFirst();
                       
                        do
                        {
                                int theID = specsMonastery.getInt(specsMonastery.getColumnIndex("ID"));
                                if(theID == Integer.parseInt(spec))
                                {
                                        String theName = specsMonastery.getString(specsMonastery.getColumnIndex("Nome"));
                                        int theQuantity = 1;
                                        String theType = specsMonastery.getString(specsMonastery.getColumnIndex("Properties"));
                                        int theWeight = specsMonastery.getInt(specsMonastery.getColumnIndex("BPSpace"));
                                        String theDescr = specsMonastery.getString(specsMonastery.getColumnIndex("Description"));
                                       
                                        specMonasteryList.add(new aLoot(theID, theName, theQuantity, theType, theWeight, theDescr));
                                }
                        }while(specsMonastery.moveToNext());
                }
               
                specsMonastery.close();
			}
			mioDB.close();
		}
		
		// Runs only after the three store lists are filled, so the first draw already shows the
		// monastery contents.
		loadObjects();
		
		// Leaving asks for confirmation; only the positive button saves and moves on, while "No"
		// just closes the dialog.
		findViewById(R.id.proceed).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				new AlertDialog.Builder(StartBook14M.this)
		        .setTitle(R.string.START_NEW_BOOK_EXIT_MONASTERY_TTL)
		        .setIcon(R.drawable.icon)
		        .setMessage(R.string.START_NEW_BOOK_EXIT_MONASTERY_MSG)
		        .setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The saved lists are built from the store layouts' views, using the aLoot
						// tag on each child, not from the store lists. Three children tagged with
						// IDs 4, 9 and 12 give "4,9,12," and the trim below turns that into
						// "4,9,12"; an empty layout gives "".
						String bpContents = "";
						String weaponsCarried = "";
						String specialObjects = "";
						
						TextView tw;
						int t;
						
						int numObjects = ((LinearLayout) findViewById(R.id.monasteryStoreBP)).getChildCount();
						for(t = 0; t < numObjects; t++)
						{
							tw = (TextView) ((LinearLayout) findViewById(R.id.monasteryStoreBP)).getChildAt(t);
							bpContents += ((aLoot) tw.getTag(R.id.whichLoot)).objectID + ",";
						}
						
						int numWeapons = ((LinearLayout) findViewById(R.id.monasteryStoreWeapons)).getChildCount();
						for(t = 0; t < numWeapons; t++)
						{
							tw = (TextView) ((LinearLayout) findViewById(R.id.monasteryStoreWeapons)).getChildAt(t);
							weaponsCarried += ((aLoot) tw.getTag(R.id.whichLoot)).objectID + ",";
						}
						
						int numSpecials = ((LinearLayout) findViewById(R.id.monasteryStoreSpecials)).getChildCount();
						for(t = 0; t < numSpecials; t++)
						{
							tw = (TextView) ((LinearLayout) findViewById(R.id.monasteryStoreSpecials)).getChildAt(t);
							specialObjects += ((aLoot) tw.getTag(R.id.whichLoot)).objectID + ",";
						}
						
						// Safekept gold is taken from the label text, which the transfer handler
						// keeps up to date, so it reflects every completed transfer.
						String storeGoldenCrowns = ((TextView) findViewById(R.id.lblMonSafekeptGold)).getText().toString();
						
						if(bpContents.endsWith(","))
						{
							bpContents = bpContents.substring(0, bpContents.length() -1);
						}
						
						if(weaponsCarried.endsWith(","))
						{
							weaponsCarried = weaponsCarried.substring(0, weaponsCarried.length() -1);
						}
						
						if(specialObjects.endsWith(","))
						{
							specialObjects = specialObjects.substring(0, specialObjects.length() -1);
						}
						
						Log.e("MONASTERY!", "SAVING DATA:");
						Log.e("BP MONASTERY!", "DATA: " + bpContents);
						Log.e("WEAPONS MONASTERY!", "DATA: " + weaponsCarried);
						Log.e("SPECIALS MONASTERY!", "DATA: " + specialObjects);
						Log.e("GOLD MONASTERY!", "DATA: " + storeGoldenCrowns);
						
						// Saves the monastery before changing the playing level and reconciling,
						// and StartBook14E starts only after both.
						LoneWolfMK.saveTmpMonasteryForNextBook(bpContents, weaponsCarried, specialObjects, storeGoldenCrowns);
						
						LoneWolfMK.setPlayingLevel("NEW_EQUIPMENT_LEVEL");
						LoneWolfMK.reconciliate();
						
						Intent startGame = new Intent(StartBook14M.this, StartBook14E.class);
						StartBook14M.this.startActivity(startGame);
						// finish() removes this screen from the back stack, so back from the next
						// screen cannot reopen the monastery.
						StartBook14M.this.finish();
					}
				})
		        .setNegativeButton("No", null)
		        .show();
			}
		});
		
		// Runs after loadObjects, so the special-object views drawn above were built from the list
		// as it was before this rebuild.
		updateSpecialObjectsWeights();
		
		// The first proposal is one third of pocket gold, using integer division: 50 crowns gives
		// 16, and 2 crowns gives 0.
		currentTransferGold = LoneWolfMK.getGold()/3;
		
		((LWTxtTextView) findViewById(R.id.lblMonOwnGold)).setText(String.valueOf(LoneWolfMK.getGold()));
		((LWTxtTextView) findViewById(R.id.lblMonSafekeptGold)).setText(String.valueOf(monastero[3]));
		((LWButton) findViewById(R.id.btnMonTransferGold)).setText("Save " + currentTransferGold + " Gold crowns");
		
		// Raises the pending amount by one, relabels the transfer button by sign, and re-enables
		// both buttons before applying the limits. "+" is disabled once pending reaches pocket
		// gold. "-" is disabled once pending is at or below zero and its size reaches the safekept
		// amount. With 10 in the pocket and 4 safekept, starting from 3, seven clicks reach 10 and
		// disable "+".
		findViewById(R.id.btnMonSafekeepGold).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				currentTransferGold++;
				
				if(currentTransferGold >= 0)
				{
					isSafeKeeping = true;
					isWithdrawing = false;
					((LWButton) findViewById(R.id.btnMonTransferGold)).setText("Save " + currentTransferGold + " Gold crowns");
				}
				else
				{
					isSafeKeeping = false;
					isWithdrawing = true;
					((LWButton) findViewById(R.id.btnMonTransferGold)).setText("Withdraw " + Math.abs(currentTransferGold) + " Gold crowns");
				}
				
				findViewById(R.id.btnMonSafekeepGold).setEnabled(true);
				findViewById(R.id.btnMonWithdrawGold).setEnabled(true);
				
				if(currentTransferGold >= LoneWolfMK.getGold())
				{
					findViewById(R.id.btnMonSafekeepGold).setEnabled(false);
				}
				if(currentTransferGold <= 0 && Math.abs(currentTransferGold) >= Integer.parseInt(((TextView) findViewById(R.id.lblMonSafekeptGold)).getText().toString()))
				{
					findViewById(R.id.btnMonWithdrawGold).setEnabled(false);
				}
			}
		});
		
		// Mirror of the "+" handler: lowers the pending amount by one and applies the same limits.
		// With 4 safekept, going from 0 down to -4 disables "-".
		findViewById(R.id.btnMonWithdrawGold).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				currentTransferGold--;
				
				if(currentTransferGold >= 0)
				{
					isSafeKeeping = true;
					isWithdrawing = false;
					((LWButton) findViewById(R.id.btnMonTransferGold)).setText("Save " + currentTransferGold + " Gold crowns");
				}
				else
				{
					isSafeKeeping = false;
					isWithdrawing = true;
					((LWButton) findViewById(R.id.btnMonTransferGold)).setText("Withdraw " + Math.abs(currentTransferGold) + " Gold crowns");
				}
				
				findViewById(R.id.btnMonSafekeepGold).setEnabled(true);
				findViewById(R.id.btnMonWithdrawGold).setEnabled(true);
				
				if(currentTransferGold >= LoneWolfMK.getGold())
				{
					findViewById(R.id.btnMonSafekeepGold).setEnabled(false);
				}
				if(currentTransferGold <= 0 && Math.abs(currentTransferGold) >= Integer.parseInt(((TextView) findViewById(R.id.lblMonSafekeptGold)).getText().toString()))
				{
					findViewById(R.id.btnMonWithdrawGold).setEnabled(false);
				}
			}
		});
		
		// Subtracts the pending amount from the pocket (a negative amount adds to it) and adds it
		// to the safekept label. For example, pocket 30, safekept 5 and pending -3 give pocket 33
		// and safekept 2, and the new proposal is 33/3 = 11. The button limits are then checked
		// again for the new values.
		findViewById(R.id.btnMonTransferGold).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				LoneWolfMK.addGold(-currentTransferGold);
				
				int oldMon = Integer.parseInt(((LWTxtTextView) findViewById(R.id.lblMonSafekeptGold)).getText().toString());
				oldMon += currentTransferGold;
				
				((LWTxtTextView) findViewById(R.id.lblMonOwnGold)).setText(String.valueOf(LoneWolfMK.getGold()));
				((LWTxtTextView) findViewById(R.id.lblMonSafekeptGold)).setText(String.valueOf(oldMon));
				
				currentTransferGold = LoneWolfMK.getGold()/3;
				
				((LWButton) findViewById(R.id.btnMonTransferGold)).setText("Save " + currentTransferGold + " Gold crowns");
				
				findViewById(R.id.btnMonSafekeepGold).setEnabled(true);
				findViewById(R.id.btnMonWithdrawGold).setEnabled(true);
				
				if(currentTransferGold >= LoneWolfMK.getGold())
				{
					findViewById(R.id.btnMonSafekeepGold).setEnabled(false);
				}
				if(currentTransferGold <= 0 && Math.abs(currentTransferGold) >= Integer.parseInt(((TextView) findViewById(R.id.lblMonSafekeptGold)).getText().toString()))
				{
					findViewById(R.id.btnMonWithdrawGold).setEnabled(false);
				}
			}
		});
		
		// With no pocket gold the proposal is 0, and both adjust buttons start disabled; the
		// transfer button itself stays enabled.
		if(LoneWolfMK.getGold() == 0)
		{
			findViewById(R.id.btnMonSafekeepGold).setEnabled(false);
			findViewById(R.id.btnMonWithdrawGold).setEnabled(false);
		}
	}
	
	  /**
	   * Every registered view is a ClickableTextView tagged with its aLoot. The isALoot tag is set
	   * only on store views, so it decides whether the second entry picks the item up or removes
	   * it from the character.
	   */
	  @Override
	  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		  final ClickableTextView theObj = (ClickableTextView) v;
		  final aLoot theLoot = (aLoot) theObj.getTag(R.id.whichLoot);
	    
	    menu.setHeaderTitle(theObj.getText());
	    menu.add(0, ID_OBJ_DESCRIPTION, 1, R.string.OBJ_DESCRIPTION).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem arg0) {
				new AlertDialog.Builder(StartBook14M.this)
		        .setIcon(R.drawable.icon)
		        .setTitle(theObj.getText())
		        .setMessage(theLoot.description)
		        .setPositiveButton("OK", null)
		        .show();
				
				// Returning false leaves the click unconsumed, so normal menu handling, including
				// onContextItemSelected, still runs.
				return false;
			}
		});
	    
	    if(theObj.getTag(R.id.isALoot) != null)
	    {
	    	menu.add(0, ID_OBJ_DELETE, 3, R.string.OBJ_PICK_UP).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				
				@Override
				public boolean onMenuItemClick(MenuItem arg0) {
					// Special and weapon types are checked case-insensitively and set handled; any
					// other type, including a store type read from the database, is treated as a
					// backpack item.
					boolean handled = false;
					
					if(theLoot.lootType.equalsIgnoreCase(SP_OBJECT))
					{
						handled = true;
						// addSpecialObject returns 0 on success; the view list is redrawn whether
						// or not the item was taken.
						if(LoneWolfMK.addSpecialObject(theObj.getId(), theLoot.lootWeight) == 0)
						{
							specMonasteryList.remove(theLoot);
						}
						else
						{
							Toast.makeText(getApplicationContext(), R.string.TOO_MUCH_SPECIAL_OBJECTS, Toast.LENGTH_SHORT).show();
						}
						
						loadObjects();
					}
					
					if(theLoot.lootType.equalsIgnoreCase(WEAP_OBJECT))
					{
						handled = true;
						
						// For weapons the redraw happens only on success; on failure only the
						// toast is shown.
						if(LoneWolfMK.addWeapon(theObj.getId()) == true)
						{
							weapMonasteryList.remove(theLoot);
							loadObjects();
						}
						else
						{
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_WEAPONS), Toast.LENGTH_SHORT).show();
						}
					}
					
					if(handled == false)
					{
						// 0 and 1 both mean the item was added, and 1 also shows BACKPACK_ADDED.
						// Codes -1 to -5 each show their own message, and the item stays in the
						// store. Any other code gives no feedback.
						int retCode = LoneWolfMK.addBPItem(theObj.getId(), theLoot.lootWeight);
						if(retCode == 0 || retCode == 1) // Caso di successo
						{
							bpMonasteryList.remove(theLoot);
							loadObjects();
							if(retCode == 1)
							{
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.BACKPACK_ADDED), Toast.LENGTH_SHORT).show();
							}
						}
						else if(retCode == -1) // Caso di insuccesso
						{
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_OBJECTS), Toast.LENGTH_SHORT).show();
						}
						else if(retCode == -2) // Caso di insuccesso
						{
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.NO_BACKPACK_TO_STORE_ITEMS), Toast.LENGTH_SHORT).show();
						}
						else if(retCode == -3) // Caso di insuccesso
						{
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_BACKPACK), Toast.LENGTH_SHORT).show();
						}
						else if(retCode == -4) // Caso di insuccesso
						{
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT), Toast.LENGTH_SHORT).show();
						}
						else if(retCode == -5) // Caso di insuccesso
						{
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT), Toast.LENGTH_SHORT).show();
						}
					}
					
					return false;
				}
			});
	    }
	    else
	    {
	    	// For carried items the view ID is the item's position in the character's list, which
	    	// is what the removeXAt calls take. The item is then appended to the matching store
	    	// list. Here equals is case-sensitive, which matches the exact constants that
	    	// loadObjects assigns to carried items.
	    	menu.add(0, ID_OBJ_DELETE, 3, R.string.OBJ_DELETE).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				
				@Override
				public boolean onMenuItemClick(MenuItem arg0) {
					if(theLoot.lootType.equals(BP_OBJECT))
					{
						LoneWolfMK.removeBPItemAt(theObj.getId());
						bpMonasteryList.add(theLoot);
					}
					
					if(theLoot.lootType.equals(WEAP_OBJECT))
					{
						LoneWolfMK.removeWeaponAt(theObj.getId());
						weapMonasteryList.add(theLoot);
					}
					
					if(theLoot.lootType.equals(SP_OBJECT))
					{
						LoneWolfMK.removeSpecialObjectAt(theObj.getId());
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
	  public boolean onContextItemSelected(MenuItem item) {
	    return super.onContextItemSelected(item);
	  }
	
	/**
	 * One entry shown on this screen. Quantity is always 1 in this class. lootWeight is passed
	 * back when the item is re-added to the backpack or special objects; weapons and carried
	 * special objects are built with weight 1.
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

	/**
	 * Clears all six lists and rebuilds them from LoneWolfMK and the three store lists. Carried
	 * views get their position in the character's list as their ID, and store views get the
	 * objectID. Every click handler calls this again, so positions are renumbered after each
	 * change.
	 */
	public void loadObjects()
	{
		((LinearLayout) findViewById(R.id.monasteryOwnBP)).removeAllViews();
		((LinearLayout) findViewById(R.id.monasteryOwnSpecials)).removeAllViews();
		((LinearLayout) findViewById(R.id.monasteryOwnWeapons)).removeAllViews();
		
		((LinearLayout) findViewById(R.id.monasteryStoreBP)).removeAllViews();
		((LinearLayout) findViewById(R.id.monasteryStoreSpecials)).removeAllViews();
		((LinearLayout) findViewById(R.id.monasteryStoreWeapons)).removeAllViews();
		
		MyMkDataBase mioDB = new MyMkDataBase(getApplicationContext(), "", null, 1);
		if(mioDB != null)
		{
			// i advances for every backpack entry, including skipped ones, so it stays aligned
			// with getBPWeightAt(i) and with the index removeBPItemAt expects.
			Cursor objects = mioDB.extractObjects(LoneWolfMK.getBPString());
			if(objects != null && objects.getCount() > 0)
			{
				String[] oggetti = LoneWolfMK.getBP();
				int i = 0;
				for(String s : oggetti)
				{
					int objID = Integer.parseInt(s);
					
					objects.moveToFirst();
					
					do
					{
						// object 65 is never listed here
						if(objID != 65)
						{
							int id = objects.getInt(objects.getColumnIndex("ID"));
							if(id == objID)
							{
								final aLoot relativeLoot = new aLoot(objID, objects.getString(objects.getColumnIndex("Nome")), 1, BP_OBJECT, LoneWolfMK.getBPWeightAt(i), objects.getString(objects.getColumnIndex("Description")));
								
								final ClickableTextView tw = new ClickableTextView(this, true);
								tw.setId(i);
								tw.setText(relativeLoot.name);
								tw.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
								
								tw.setOnClickListener(new Runnable() {
									
									@Override
									public void run() {
										bpMonasteryList.add(relativeLoot);
										
										LoneWolfMK.removeBPItemAt(tw.getId());
										loadObjects();
										
									}
								});
								
								tw.setTag(R.id.whichLoot, relativeLoot);
								
								((LinearLayout) findViewById(R.id.monasteryOwnBP)).addView(tw, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
								
								registerForContextMenu(tw);
								// Moving to the last row makes the following moveToNext return
								// false, which ends the scan after the first match.
								objects.moveToLast();
							}
						}
					}
					while(objects.moveToNext());
					
					i++;
				}
				objects.close();
			}
			
			// Unlike i in the backpack loop, j advances only when a row matches, so a weapon ID
			// with no database row does not take up a position.
			Cursor weapons = mioDB.extractWeapons(LoneWolfMK.getWeaponsString());
			if(weapons != null && weapons.getCount() > 0)
			{
				String[] armi = LoneWolfMK.getWeapons();
				int j = 0;
				for(String s : armi)
				{
					int weapID = Integer.parseInt(s);
					
					weapons.moveToFirst();
					
					do
					{
						int id = weapons.getInt(weapons.getColumnIndex("ID"));
						if(id == weapID)
						{
							final aLoot relativeLoot = new aLoot(weapID, weapons.getString(weapons.getColumnIndex("Nome")), 1, WEAP_OBJECT, 1, weapons.getString(weapons.getColumnIndex("Description")));
							
							final ClickableTextView tw = new ClickableTextView(this, true);
							tw.setId(j);
							tw.setText(relativeLoot.name);
							tw.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
							
							tw.setOnClickListener(new Runnable() {
								
								@Override
								public void run() {
									weapMonasteryList.add(relativeLoot);
									
									LoneWolfMK.removeWeaponAt(tw.getId());
									
									loadObjects();
									
								}
							});
							
							tw.setTag(R.id.whichLoot, relativeLoot);
							
							((LinearLayout) findViewById(R.id.monasteryOwnWeapons)).addView(tw, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
							
							registerForContextMenu(tw);
							weapons.moveToLast();
							j++;
						}
					}
					while(weapons.moveToNext());
				}
				weapons.close();
			}
			
			// Special objects follow the weapon pattern: r advances only on a match, and each view
			// gets weight 1.
			Cursor spObjects = mioDB.extractObjects(LoneWolfMK.getSpObjsString());
			if(spObjects != null && spObjects.getCount() > 0)
			{
				String[] oggetti = LoneWolfMK.getSpObjs();
				int r = 0;
				for(String s : oggetti)
				{
					int objID = Integer.parseInt(s);
					
					spObjects.moveToFirst();
					
					do
					{
						int id = spObjects.getInt(spObjects.getColumnIndex("ID"));
						if(id == objID)
						{
							final aLoot relativeLoot = new aLoot(objID, spObjects.getString(spObjects.getColumnIndex("Nome")), 1, SP_OBJECT, 1, spObjects.getString(spObjects.getColumnIndex("Description")));
							
							final ClickableTextView tw = new ClickableTextView(this, true);
							tw.setId(r);
							tw.setText(relativeLoot.name);
							tw.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
							
							tw.setOnClickListener(new Runnable() {
								
								@Override
								public void run() {
									specMonasteryList.add(relativeLoot);
									
									LoneWolfMK.removeSpecialObjectAt(tw.getId());
									
									loadObjects();
									
								}
							});
							
							tw.setTag(R.id.whichLoot, relativeLoot);
							
							((LinearLayout) findViewById(R.id.monasteryOwnSpecials)).addView(tw, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
							
							registerForContextMenu(tw);
							spObjects.moveToLast();
							r++;
						}
					}
					while(spObjects.moveToNext());
				}
				spObjects.close();
			}
			
			// Store views carry the isALoot tag, which tells the context menu to offer pick-up.
			// Their view ID is the objectID, which is passed straight to addBPItem.
			for(final aLoot theLoot : bpMonasteryList)
			{
				final ClickableTextView tw = new ClickableTextView(this, true);
				tw.setId(theLoot.objectID);
				tw.setText(theLoot.name);
				tw.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
				
				tw.setTag(R.id.whichLoot, theLoot);
				tw.setTag(R.id.isALoot, true);
				
				((LinearLayout) findViewById(R.id.monasteryStoreBP)).addView(tw, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				
				registerForContextMenu(tw);
				
				tw.setOnClickListener(new Runnable() {
					
					@Override
					public void run() {
						int retCode = LoneWolfMK.addBPItem(tw.getId(), theLoot.lootWeight);
						if(retCode == 0 || retCode == 1) // Caso di successo
						{
							bpMonasteryList.remove(theLoot);
							loadObjects();
							if(retCode == 1)
							{
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.BACKPACK_ADDED), Toast.LENGTH_SHORT).show();
							}
						}
						else if(retCode == -1) // Caso di insuccesso
						{
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_OBJECTS), Toast.LENGTH_SHORT).show();
						}
						else if(retCode == -2) // Caso di insuccesso
						{
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.NO_BACKPACK_TO_STORE_ITEMS), Toast.LENGTH_SHORT).show();
						}
						else if(retCode == -3) // Caso di insuccesso
						{
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_BACKPACK), Toast.LENGTH_SHORT).show();
						}
						else if(retCode == -4) // Caso di insuccesso
						{
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT), Toast.LENGTH_SHORT).show();
						}
						else if(retCode == -5) // Caso di insuccesso
						{
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT), Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
			
			// A click takes the weapon only if addWeapon returns true; otherwise the store list is
			// left as it is.
			for(final aLoot theLoot : weapMonasteryList)
			{
				final ClickableTextView tw = new ClickableTextView(this, true);
				tw.setId(theLoot.objectID);
				tw.setText(theLoot.name);
				tw.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
				
				tw.setTag(R.id.whichLoot, theLoot);
				tw.setTag(R.id.isALoot, true);
				
				((LinearLayout) findViewById(R.id.monasteryStoreWeapons)).addView(tw, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				
				registerForContextMenu(tw);
				
				tw.setOnClickListener(new Runnable() {
					
					@Override
					public void run() {
						if(LoneWolfMK.addWeapon(tw.getId()) == true)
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
			
			for(final aLoot theLoot : specMonasteryList)
			{
				final ClickableTextView tw = new ClickableTextView(this, true);
				tw.setId(theLoot.objectID);
				tw.setText(theLoot.name);
				tw.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
				
				tw.setTag(R.id.whichLoot, theLoot);
				tw.setTag(R.id.isALoot, true);
				
				((LinearLayout) findViewById(R.id.monasteryStoreSpecials)).addView(tw, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				
				registerForContextMenu(tw);
				
				tw.setOnClickListener(new Runnable() {
					
					@Override
					public void run() {
						// loadObjects runs after both outcomes here, unlike the weapon handler,
						// which redraws only on success.
						if(LoneWolfMK.addSpecialObject(tw.getId(), theLoot.lootWeight) == 0)
						{
							specMonasteryList.remove(theLoot);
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
	 * Rebuilds the character's special objects with the BPSpace weights from the database while
	 * the playing book is set to 7. It then sets book 14 again and reconciles in every case. Arrow
	 * and fireseed counts are read before the list is cleared and are restored by repeated
	 * increments. With 4 fireseeds, the loop runs 3 times because one is subtracted first.
	 */
	private void updateSpecialObjectsWeights()
	{
		Log.e("UPDATE PROFILES", "CURRENT SPECIALS STEP 1: " + LoneWolfMK.getSpObjsString());
		
		if(LoneWolfMK.getSpObjsString().split(",").length > 0)
		{
			LoneWolfMK.setPlayingBook(7);
			Log.e("UPDATE PROFILES", "Profile: " + LoneWolfMK.getCurrentActiveProfile() + " should be repaired");
			Log.e("UPDATE PROFILES", "CURRENT SPECIALS: " + LoneWolfMK.getSpObjsString());
			
			int numFreccie = LoneWolfMK.getNumArrows();
			int numFireSeeds = LoneWolfMK.getNumFireseeds()-1;
			
			MyMkDataBase mioDB = new MyMkDataBase(getApplicationContext());
			if(mioDB != null)
			{
				Cursor estraiOggetti = mioDB.extractObjects(LoneWolfMK.getSpObjsString());
				
				if(estraiOggetti != null && estraiOggetti.getCount() > 0)
				{
					String[] spOggetti = LoneWolfMK.getSpObjs();
					
					// Everything is removed first; only IDs that still match a database row are
					// added back, in the order getSpObjs returned them.
					LoneWolfMK.loseAllSpecialObjects();
										
					for(int o = 0; o < spOggetti.length; o++)
					{						
						estraiOggetti.moveToFirst();
						do
						{
							if(estraiOggetti.getInt(estraiOggetti.getColumnIndex("ID")) == Integer.parseInt(spOggetti[o]))
							{
								LoneWolfMK.addSpecialObject(estraiOggetti.getInt(estraiOggetti.getColumnIndex("ID")), estraiOggetti.getInt(estraiOggetti.getColumnIndex("BPSpace")));
								estraiOggetti.moveToLast();
							}
						}
						while(estraiOggetti.moveToNext());
					}
					estraiOggetti.close();
										
					for(int a = 0; a < numFreccie; a++)
					{
						LoneWolfMK.incrementNumArrows();
					}
					
					for(int f = 0; f < numFireSeeds; f++)
					{
						LoneWolfMK.incrementNumFireseeds();
					}
					
					Log.e("UPDATE PROFILES", "NEW SPECIALS: " + LoneWolfMK.getSpObjsString());
					Log.e("UPDATE PROFILES", "NEW SPECIALS WEIGHTS: " + LoneWolfMK.getSpObjsWeightsString());
				}
			}
			
			LoneWolfMK.setPlayingBook(14);
		}
		LoneWolfMK.reconciliate();
	}
	
	/**
	 * Pages are not inflated: instantiateItem returns the three views already in the layout.
	 * Because destroyItem does nothing, those views are never detached. isViewFromObject only has
	 * to compare identity, since each page object is its own view.
	 */
	class TabsAdapter extends PagerAdapter {
			
		@Override
		public int getCount() {
			return 3;
		}
		
		@Override
		public Object instantiateItem(View collection, int position) {
			int resId = 0;
			
			switch (position) {
			case BP_INDEX:
				resId = R.id.tab1;
				break;
			case WEAPONS_INDEX:
				resId = R.id.tab2;
				break;
			case SPECIALS_INDEX:
				resId = R.id.tab3;
				break;
			}
			
			return findViewById(resId);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == ((View) arg1);
		}
		
		/**
		 * Titles come from string resources by the same indexes; any other position returns an
		 * empty title.
		 */
		@Override
		public String getPageTitle(int position) {
			String title = "";
			
			switch (position) {
			case BP_INDEX:
				title = getResources().getString(R.string.STRING_BACKPACK_NAME);
				break;
			case WEAPONS_INDEX:
				title = getResources().getString(R.string.STRING_WEAPONS_NAME);
				break;
			case SPECIALS_INDEX:
				title = getResources().getString(R.string.STRING_SPECIALS_NAME);
				break;
			}
			
			return title;
		}
	}
}
