/*
 * Runs a two-page shop screen. A pager holds a buy tab and a sell tab, each a ShoppingTab fragment
 * that lists the player's backpack, weapons and special objects from LoneWolfMK beside the shop
 * goods read from MkDataBase for the current playing level. The adapter passes each tab its mode
 * through the fragment arguments, and that mode decides each good's price, which goods are shown
 * and whether an action buys or sells. Every transaction changes inventory and gold through
 * LoneWolfMK, updates the good's local quantity, then calls loadObjectsInGui, which clears and
 * rebuilds all four lists from current state. Notices go through the host activity's
 * addPendingNotification, so the tabs must be hosted by this activity or the casts fail.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book06;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.MkDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Shop;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.ClickableTextView;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTxtTextView;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;

public class B06S076ShoppingWindow extends SimpleActionBarActivity {
	
	/**
	 * Argument key under which the adapter stores each tab's mode. ShoppingTab reads it back with
	 * getArguments().getInt, which yields 0 when the key is absent, and 0 matches neither mode
	 * constant.
	 */
	public static final String MODE = "MODO";
	
	/**
	 * The two mode values only need to differ from each other and from 0, since every branch
	 * compares against them with ==.
	 */
	public static final int MODE_BUY = 0x81;
	public static final int MODE_SELL = 0x91;
	
	/**
	 * Context menu item ids. ID_OBJ_DELETE is also used for the buy or sell entry that takes the
	 * place of deletion on shop goods.
	 */
	private static final int ID_OBJ_DESCRIPTION = 17;
	private static final int ID_OBJ_DELETE = 21;

	ShopperCollectionPagerAdapter mShopCollectionPagerAdapter;
	ViewPager2 mViewPage;
	
	/**
	 * Filled by createFragment with the tab built for each position (0 buy, 1 sell). Its size must
	 * stay in step with getItemCount.
	 */
	ShoppingTab[] shoppers = new ShoppingTab[2];
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both resource fields are assigned before super.onCreate, so they already hold these
		// values when the inherited onCreate runs.
		selectResLayout = R.layout.b_shopping_window;
		selectResBackground = R.drawable.looting_window;
		super.onCreate(savedInstanceState);

        mShopCollectionPagerAdapter = new ShopperCollectionPagerAdapter(this);

        mViewPage = (ViewPager2) findViewById(R.id.thePager);
        mViewPage.setAdapter(mShopCollectionPagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.theTabs);

        // The mediator titles position 0 Buy and any other position Sell, which matches the modes
        // the adapter gives positions 0 and 1.
        TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, mViewPage, (tab, position) -> {
            if (position == 0) tab.setText("Buy");
            else tab.setText("Sell");
        });
        // attach needs the pager to have its adapter already, which is why setAdapter comes before
        // it.
        mediator.attach();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

    /**
     * Supplies two ShoppingTab pages; the mode each page gets depends only on its position.
     */
    public class ShopperCollectionPagerAdapter extends FragmentStateAdapter {

        public ShopperCollectionPagerAdapter(FragmentActivity fa) {
            super(fa);
        }

        @Override
        public Fragment createFragment(int position) {

            // A new fragment is made on each call. The mode goes into its arguments, so it is
            // already present when the fragment's onCreate builds its goods list.
            Fragment fragment = new ShoppingTab();
            ShoppingTab shopTab = (ShoppingTab)fragment;
            Bundle args = new Bundle();

            if (position == 0)
                args.putInt(MODE, MODE_BUY);
            if (position == 1)
                args.putInt(MODE, MODE_SELL);

            shopTab.setArguments(args);
            // Replaces any tab stored earlier for this position, so the array holds the latest
            // fragment created for each page.
            shoppers[position] = shopTab;


            return fragment;
        }

        @Override
        public int getItemCount() {
                // Fixed at two pages, matching the two slots of shoppers and the two modes.
                return 2;
        }
    }
	
/**
 * One page of the shop. It never caches its mode; every branch reads it again from getArguments.
 */
public static class ShoppingTab extends Fragment {
		
		/**
		 * Shop stock for this tab, built once in onCreate. Each tab holds its own list, so a
		 * quantity changed in one tab is not seen by the other.
		 */
		ArrayList<AGood> theGoods = new ArrayList<AGood>();
		
		@Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	        // attachToRoot is false because the fragment manager adds the returned view to the
	        // container itself.
	        return inflater.inflate(R.layout.b_shopping_tab, container, false);
	    }
		
		@Override
		public void onResume() {
			super.onResume();
			// Rebuilds the lists each time the page resumes, so it shows gold and inventory
			// changes made elsewhere, including in the other tab.
			loadObjectsInGui();
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			// Goods are built here because AGood reads the mode from getArguments, which the
			// adapter set before returning the fragment. If getInstance returns null the list
			// stays empty and the tab shows no goods.
			MkDataBase db = MkDataBase.getInstance(getContext());
			
			if (db != null) {
				for (DB_Shop shopper : db.extractShop(LoneWolfMK.getPlayingLevel()))
					theGoods.add(new AGood(shopper));
			}
		}
		
		/**
		 * Non-static inner class, so its shop constructor can read the owning fragment's
		 * arguments. An instance holds one row of either the shop stock or the player's inventory.
		 */
		public class AGood {
			
			int objectID;
			String name;
			int cost;
			String lootType;
			int quantity;
			int bpSpace;
			String description;
			/**
			 * Set only by the inventory constructor. The delete paths use it to remove the exact
			 * slot the item occupies.
			 */
			int inventoryPosition;
			
			/**
			 * Field-by-field constructor; it leaves inventoryPosition at 0.
			 */
			public AGood(int id, String name, int cost, String lootType, int quantity, int bpSpace, String description) {	
				this.objectID = id;
				this.name = name;
				this.cost = cost;
				this.lootType = lootType;
				this.quantity = quantity;
				this.bpSpace = bpSpace;
				this.description = description;
				
			}
			
			public AGood(DB_Shop entry) {
				objectID = entry.getId();
				name = entry.getName();
				
				// Buy mode prices a good at its item cost and sell mode at its buy-back cost. With
				// any other mode value, cost stays 0.
				if (getArguments().getInt(MODE) == MODE_BUY)
					cost = entry.getItemCost();
				if (getArguments().getInt(MODE) == MODE_SELL)
					cost = entry.getBuyBackCost();
				
				// The transaction code treats S and W specially, ignoring case, and handles every
				// other type as a backpack item. Deletion matches BP, W and S exactly.
				lootType = entry.getObjectType().toString();
				quantity = entry.getQuantity();
				bpSpace = entry.getBpSlots();
				description = entry.getDescription();
			}
			
			/**
			 * Wraps an item the player already carries. Cost and quantity are 0 because it is not
			 * priced, and inventoryPosition records which slot to remove.
			 */
			public AGood(DB_Object entry) {
				objectID = entry.getId();
				name = entry.getName();
				
				cost = 0;
				
				lootType = entry.getObjectType().toString();
				quantity = 0;
				inventoryPosition = entry.getInventoryPosition();
				bpSpace = entry.getBpSlots();
				description = entry.getDescription();
			}
			
			/**
			 * Example: name Sword with cost 12 gives the caption Sword - 12 crowns.
			 */
			public String getCaption() {
				String theCaption = "";
				
				theCaption = name.concat(" - " + cost + " crowns");
				
				return theCaption;
			}
		}

	    @Override
	    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
	    {
	    	// Every view registered for this menu is a ClickableTextView built in
	    	// loadObjectsInGui, and each of them has the whichLoot tag set there.
	    	final ClickableTextView theObj = (ClickableTextView)v;
	    	
	    	final AGood theLoot = (AGood)theObj.getTag(R.id.whichLoot);
	    	
	    	if (theLoot != null)
	    		menu.setHeaderTitle(theLoot.name);
	    	else
	    		menu.setHeaderTitle(theObj.getText());
	    
	    	// The description entry opens a dialog whose neutral button depends on the view. Shop
	    	// goods, tagged isALoot, get buy or sell; carried items get delete behind a second
	    	// confirmation.
	    	menu.add(Menu.NONE, ID_OBJ_DESCRIPTION, 1, R.string.OBJ_DESCRIPTION).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					
					AlertDialog.Builder theBox = new AlertDialog.Builder(getActivity())
						.setIcon(R.drawable.icon)
						.setTitle(theObj.getText())
						.setMessage(theLoot.description)
						.setPositiveButton("OK", null);
					
					// Only goods views get the isALoot tag, so this test separates shop stock from
					// carried items.
					if (theObj.getTag(R.id.isALoot) != null) {
						
						String theBtnLabel = "";
						
						if (getArguments().getInt(MODE) == MODE_BUY)
							theBtnLabel = getResources().getString(R.string.OBJ_BUY);
								
						if (getArguments().getInt(MODE) == MODE_SELL)
							theBtnLabel = getResources().getString(R.string.OBJ_SELL);
						
						theBox.setNeutralButton(theBtnLabel, new DialogInterface.OnClickListener() {
					    	   public void onClick(DialogInterface dialog, int id) {
					    			// A purchase needs a cost no greater than current gold; a sale
					    			// is always allowed. Example: cost 10 with 8 gold fails and
					    			// posts the not-enough-money notice, with the good's name put
					    			// in place of $OBJECT_NAME$.
					    			if (((getArguments().getInt(MODE) == MODE_BUY) && (theLoot.cost <= LoneWolfMK.getGold())) || 
					    					(getArguments().getInt(MODE) == MODE_SELL)) {
					    				
					    				// itemManaged records that the S or W branch handled the
					    				// good, so the backpack branch below runs only for other
					    				// types.
					    				boolean itemManaged = false;
					    				
					    				if (theLoot.lootType.equalsIgnoreCase("S")) {
					    					itemManaged = true;
					    					
					    					if (getArguments().getInt(MODE) == MODE_BUY) {
					    						// The inventory is changed first, and gold is
					    						// deducted only when addSpecialObject returns 0. The
					    						// codes -4, -5 and -1 each post a notice; any other
					    						// code posts nothing.
					    						int theItemValue = LoneWolfMK.addSpecialObject(theLoot.objectID);
 					    						
 					    						if (theItemValue == 0) {
 					    							LoneWolfMK.addGold(-theLoot.cost);
						    						theLoot.quantity--;
 					    						} else if (theItemValue == -4)
 					    							((B06S076ShoppingWindow)getActivity()).addPendingNotification(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT);
 					    						else if (theItemValue == -5)
				    								  ((B06S076ShoppingWindow)getActivity()).addPendingNotification(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT);
				    							  else if (theItemValue == -1)
				    								  ((B06S076ShoppingWindow)getActivity()).addPendingNotification(R.string.TOO_MUCH_OBJECTS);
	    					    			}
					    					
					    					if (getArguments().getInt(MODE) == MODE_SELL) {
	    					    				// Selling removes one matching object, pays the
	    					    				// good's cost back through addGold and raises
	    					    				// quantity. A positive return from addGold posts the
	    					    				// TROPPI_SOLDI notice.
	    					    				LoneWolfMK.removeOneSpecialObject(theLoot.objectID);
	    					    				
	    					    				int theRefund = LoneWolfMK.addGold(theLoot.cost);
	    					    				
	    					    				if (theRefund > 0)
	    					    					((B06S076ShoppingWindow)getActivity()).addPendingNotification(R.string.TROPPI_SOLDI);
	    					    					    					    				
	    					    				theLoot.quantity++;
	    					    			}
					    					
					    					// For special objects the lists are rebuilt after both
					    					// buying and selling, whatever addSpecialObject
					    					// returned.
					    					loadObjectsInGui();
					    				}
					    				if (theLoot.lootType.equalsIgnoreCase("W")) {
					    					itemManaged = true;
					    					
					    					if (getArguments().getInt(MODE) == MODE_BUY) {
			    						    	// addWeapon returns a boolean, so the only outcomes
			    						    	// are success or the too-many-weapons notice. The
			    						    	// refresh happens only on success.
			    						    	boolean weaponAdded = LoneWolfMK.addWeapon(theLoot.objectID);
			    						    	
			    						    	if (weaponAdded) {
			    						    		theLoot.quantity--;
			    						    		LoneWolfMK.addGold(-theLoot.cost);
			    						    	
			    						    		loadObjectsInGui();
			    						    	} else
			    						    		((B06S076ShoppingWindow)getActivity()).addPendingNotification(R.string.TOO_MUCH_WEAPONS);
			    							}
					    					
					    					if (getArguments().getInt(MODE) == MODE_SELL) {
	    					    				LoneWolfMK.removeOneWeapon(theLoot.objectID);
	    					    				
	    					    				int theRefund = LoneWolfMK.addGold(theLoot.cost);
	    					    				
	    					    				if (theRefund > 0)
	    					    					((B06S076ShoppingWindow)getActivity()).addPendingNotification(R.string.TROPPI_SOLDI);
	    					    				
	    					    				theLoot.quantity++;
	    					    				
	    					    				loadObjectsInGui();
	    					    			}
					    				}
					    				
					    				if (!itemManaged) {
					    					if (getArguments().getInt(MODE) == MODE_BUY) {
			    						    	// For addBpItem, codes 0 and 1 count as success, and
			    						    	// 1 also posts BACKPACK_ADDED after the refresh.
			    						    	// Codes -1, -2 and -3 map to their notices; any
			    						    	// other code posts nothing.
			    						    	int responseCode = LoneWolfMK.addBpItem(theLoot.objectID);
			    						    	
			    						    	// 1 means a backpack was added along with the item
			    						    	if ((responseCode == 0) || (responseCode == 1)) {
			    						    		theLoot.quantity--;
			    						    		LoneWolfMK.addGold(-theLoot.cost);
			    						    	
			    						    		loadObjectsInGui();
			    						    		
			    						    		if (responseCode == 1)
			    						    			((B06S076ShoppingWindow)getActivity()).addPendingNotification(R.string.BACKPACK_ADDED);
			    						    	} else {
			    						    		if (responseCode == -1)
			    						    			((B06S076ShoppingWindow)getActivity()).addPendingNotification(R.string.TOO_MUCH_OBJECTS);
			    						    		else if (responseCode == -2)
			    						    			((B06S076ShoppingWindow)getActivity()).addPendingNotification(R.string.NO_BACKPACK_TO_STORE_ITEMS);
			    						    		else if (responseCode == -3)
			    						    			((B06S076ShoppingWindow)getActivity()).addPendingNotification(R.string.ALREADY_POSSESSES_BACKPACK);
			    						    	}
			    							}
					    					
					    					if (getArguments().getInt(MODE) == MODE_SELL) {
	    					    				LoneWolfMK.removeOneBpItem(theLoot.objectID);
	    					    				
	    					    				int theRefund = LoneWolfMK.addGold(theLoot.cost);
	    					    				
	    					    				if (theRefund > 0)
	    					    					((B06S076ShoppingWindow)getActivity()).addPendingNotification(R.string.TROPPI_SOLDI);
	    					    				
	    			    						theLoot.quantity++;
	    			    						loadObjectsInGui();
	    					    			}
					    				}
					    			} else
					    				((B06S076ShoppingWindow)getActivity()).addPendingNotification(
					    						getString(R.string.SHOP_NOT_ENOUGH_MONEY_TO_BUY).replace("$OBJECT_NAME$", theLoot.name));
					       }
					    });
					} else
						theBox.setNeutralButton(R.string.OBJ_DELETE, new DialogInterface.OnClickListener() {
					    	   public void onClick(DialogInterface dialog, int id) {
					        	   // Deletion asks again before removing. The removal uses the
					        	   // item's inventoryPosition and its exact lootType, so a type
					        	   // other than BP, W or S removes nothing but still refreshes the
					        	   // lists.
					        	   new AlertDialog.Builder(getActivity())
					        	   	.setIcon(R.drawable.icon)
					        	   	.setTitle(theObj.getText())
					        	   	.setMessage(R.string.CONFIRM_OBJECT_ELIMINATION)
					        	   	.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									       public void onClick(DialogInterface dialog, int id) {
									    	   if (theLoot.lootType.equals("BP"))
									    		   LoneWolfMK.removeBpItemAt(theLoot.inventoryPosition);
									    	   if (theLoot.lootType.equals("W"))
									    		   LoneWolfMK.removeWeaponAt(theLoot.inventoryPosition);
									    	   if (theLoot.lootType.equals("S"))
									    		   LoneWolfMK.removeSpecialObjectAt(theLoot.inventoryPosition);
									    	   
									    	   loadObjectsInGui();
									       }
									   })
									   .setNegativeButton("NO", null)
									   .show();
					    	   }
					    	});
	    		
					// Returning false leaves the click unconsumed, so normal menu dispatch
					// continues after the dialog is shown.
					theBox.show();
					
	    			return false;
				}
			});
	    	
	    	
	    	// The second entry is a delete action for carried items and a buy or sell action for
	    	// shop goods. Both use ID_OBJ_DELETE with order 3.
	    	if (theObj.getTag(R.id.isALoot) == null) {
		    	
		    	menu.add(Menu.NONE, ID_OBJ_DELETE, 3, R.string.OBJ_DELETE).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						// these objects cannot be discarded
						if ((theLoot.objectID != 455) && (theLoot.objectID != 461) && (theLoot.objectID != 471)) {
			        	   new AlertDialog.Builder(getActivity())
			        	   	.setIcon(R.drawable.icon)
			        	   	.setTitle(theObj.getText())
			        	   	.setMessage(R.string.CONFIRM_OBJECT_ELIMINATION)
			        	   	.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							       public void onClick(DialogInterface dialog, int id) {
							    	   if (theLoot.lootType.equals("BP"))
							    		   LoneWolfMK.removeBpItemAt(theLoot.inventoryPosition);
							    	   if (theLoot.lootType.equals("W"))
							    		   LoneWolfMK.removeWeaponAt(theLoot.inventoryPosition);
							    	   if (theLoot.lootType.equals("S"))
							    		   LoneWolfMK.removeSpecialObjectAt(theLoot.inventoryPosition);
							    	   
							    	   loadObjectsInGui();
							       }
							   })
							   .setNegativeButton("NO", null)
							   .show();
						} else
							((B06S076ShoppingWindow)getActivity()).addPendingNotification(R.string.CANNOT_DISCARD_OBJECT); 
						
		    			return false;
					}
				});
	    	} else {
	    		
	    		// The label follows the tab's mode; with an unknown mode it stays empty.
	    		String theBtnLabel = "";
				
				if (getArguments().getInt(MODE) == MODE_BUY)
					theBtnLabel = getResources().getString(R.string.OBJ_BUY);
						
				if (getArguments().getInt(MODE) == MODE_SELL)
					theBtnLabel = getResources().getString(R.string.OBJ_SELL);
	    		
		    	menu.add(Menu.NONE, ID_OBJ_DELETE, 3, theBtnLabel).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						// Same rule as the dialog path: buy only when the cost does not exceed
						// gold, sell always.
						if (((getArguments().getInt(MODE) == MODE_BUY) && (theLoot.cost <= LoneWolfMK.getGold())) || 
		    					(getArguments().getInt(MODE) == MODE_SELL)) {
		    				
		    				// Here the type branches are chained with else if, so exactly one of
		    				// the S, W or backpack handlers runs.
		    				if (theLoot.lootType.equalsIgnoreCase("S")) {
		    					if (getArguments().getInt(MODE) == MODE_BUY) {
		    						int theItemValue = LoneWolfMK.addSpecialObject(theLoot.objectID);
		    						
		    						if (theItemValue == 0) {
		    							LoneWolfMK.addGold(-theLoot.cost);
			    						theLoot.quantity--;
		    						} else if (theItemValue == -4)
		    							((B06S076ShoppingWindow)getActivity()).addPendingNotification(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT);
		    						else if (theItemValue == -5)
		    								  ((B06S076ShoppingWindow)getActivity()).addPendingNotification(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT);
		    							  else if (theItemValue == -1)
		    								  ((B06S076ShoppingWindow)getActivity()).addPendingNotification(R.string.TOO_MUCH_OBJECTS);
		    						
		    					} else if (getArguments().getInt(MODE) == MODE_SELL) {
		    				    	LoneWolfMK.removeOneSpecialObject(theLoot.objectID);
		    				    	
		    				    	int theRefund = LoneWolfMK.addGold(theLoot.cost);
		    				    	
		    				    	if (theRefund > 0)
		    				    		((B06S076ShoppingWindow)getActivity()).addPendingNotification(R.string.TROPPI_SOLDI);

		    					    theLoot.quantity++;
		    					}
		    					// As in the dialog path, special objects refresh the lists
		    					// whatever addSpecialObject returned.
		    					loadObjectsInGui();
		    				} else if (theLoot.lootType.equalsIgnoreCase("W")) {
					    	if (getArguments().getInt(MODE) == MODE_BUY) {
							    boolean weaponAdded = LoneWolfMK.addWeapon(theLoot.objectID);
						    	
						    	if (weaponAdded) {
						    		theLoot.quantity--;
						    		LoneWolfMK.addGold(-theLoot.cost);
						    	
						    		loadObjectsInGui();
						    	} else
						    		((B06S076ShoppingWindow)getActivity()).addPendingNotification(R.string.TOO_MUCH_WEAPONS);
							}
					
							if (getArguments().getInt(MODE) == MODE_SELL) {
	    				    	LoneWolfMK.removeOneWeapon(theLoot.objectID);
	    				    	
	    				    	int theRefund = LoneWolfMK.addGold(theLoot.cost);
	    				    	
	    				    	if (theRefund > 0)
	    				    		((B06S076ShoppingWindow)getActivity()).addPendingNotification(R.string.TROPPI_SOLDI);

	    						theLoot.quantity++;
	    						loadObjectsInGui();
							}
				    } else {	
				    	if (getArguments().getInt(MODE) == MODE_BUY) {
					    	// The result codes are handled exactly as in the description dialog: 0
					    	// and 1 succeed, and the listed negatives post notices.
					    	int responseCode = LoneWolfMK.addBpItem(theLoot.objectID);
					    	
					    	if ((responseCode == 0) || (responseCode == 1)) {
						    	theLoot.quantity--;
					    		LoneWolfMK.addGold(-theLoot.cost);
					    	
					    		loadObjectsInGui();
					    		
					    		if (responseCode == 1)
					    			((B06S076ShoppingWindow)getActivity()).addPendingNotification(R.string.BACKPACK_ADDED);
					    	} else {
					    		if (responseCode == -1)
					    			((B06S076ShoppingWindow)getActivity()).addPendingNotification(R.string.TOO_MUCH_OBJECTS);
					    		else if (responseCode == -2)
					    			((B06S076ShoppingWindow)getActivity()).addPendingNotification(R.string.NO_BACKPACK_TO_STORE_ITEMS);
					    		else if (responseCode == -3)
					    			((B06S076ShoppingWindow)getActivity()).addPendingNotification(R.string.ALREADY_POSSESSES_BACKPACK);
					    	}
						}
				
						if (getArguments().getInt(MODE) == MODE_SELL) {
				    		LoneWolfMK.removeOneBpItem(theLoot.objectID);
				    		
				    		int theRefund = LoneWolfMK.addGold(theLoot.cost);
				    		
				    		if (theRefund > 0)
				    			((B06S076ShoppingWindow)getActivity()).addPendingNotification(R.string.TROPPI_SOLDI);

							theLoot.quantity++;
							loadObjectsInGui();
				    	}
				    }
		    	} else
    				((B06S076ShoppingWindow)getActivity()).addPendingNotification(
    						getString(R.string.SHOP_NOT_ENOUGH_MONEY_TO_BUY).replace("$OBJECT_NAME$", theLoot.name));
						return false;
					}
		    	});
	    	}
	    	
	        // The base call comes last, after both entries have been added.
	        super.onCreateContextMenu(menu, v, menuInfo);
	    }
		
		@Override
		public void onAttach(Context context) {
			super.onAttach(context);
			
			// On first attach the fragment has no view yet, so loadObjectsInGui stops at its null
			// check. The first visible fill comes from onResume.
			loadObjectsInGui();
		}
		
		public void loadObjectsInGui() {
			// Does nothing until the view exists. Otherwise it redraws everything from current
			// state instead of patching single rows, so any handler can call it after a change.
			if (getView() != null) {
				((TextView)getView().findViewById(R.id.lblSoldi)).setText(
						getResources().getString(R.string.CORONE) + ": " + LoneWolfMK.getGold());
				((TextView)getView().findViewById(R.id.lblSoldiLune)).setText(
						getResources().getString(R.string.LUNE) + ": " + LoneWolfMK.getLune());
				
				((LinearLayout)getView().findViewById(R.id.containerZaino)).removeAllViews();
				((LinearLayout)getView().findViewById(R.id.containerArmi)).removeAllViews();
				((LinearLayout)getView().findViewById(R.id.containerSpeciali)).removeAllViews();
				((LinearLayout)getView().findViewById(R.id.containerLoots)).removeAllViews();
				
				// The database is only checked for null here; every list below is read from
				// LoneWolfMK or theGoods.
				MkDataBase db = MkDataBase.getInstance(getContext());
				
				if (db != null) {
					for (DB_Object bpObject : LoneWolfMK.getBackpack()) {
						// Backpack entries with id 65 are left out of the list.
						if (bpObject.getId() != 65) {
							final AGood theItem = new AGood(bpObject);
						
							// Clicking a carried item asks for confirmation and then removes it.
							// The registered context menu offers description and delete instead.
							final ClickableTextView tw = new ClickableTextView(getActivity(), true);
							
							tw.setTag(R.id.whichLoot, theItem);
							tw.setText(bpObject.getName());
							tw.setGravity(Gravity.CENTER);
							tw.setOnClickListener(new Runnable() {
								@Override
								public void run() {
									   new AlertDialog.Builder(tw.getContext())
							        	   	.setIcon(R.drawable.icon)
							        	   	.setTitle(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION_TITLE))
							        	   	.setMessage(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION))
							        	   	.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							        	     public void onClick(DialogInterface dialog, int whichButton) {
							        	    	// Removal uses the position captured when this list
							        	    	// was built, so the lists are rebuilt straight after
							        	    	// to keep every stored position current.
							        	    	LoneWolfMK.removeBpItemAt(bpObject.getInventoryPosition());
							        	    	loadObjectsInGui();
							        	     }
							        	   })
							        	   .setNegativeButton("NO", null)
							        	   .show();
								}		    		
					           });
							
							((LinearLayout)getView().findViewById(R.id.containerZaino)).addView(tw, 
									new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
							
							registerForContextMenu(tw);
						}
					}
					
					// Weapons follow the same pattern: confirm, remove by stored position,
					// rebuild.
					for (DB_Object weaponObject : LoneWolfMK.getWeapons()) {
						final AGood theItem = new AGood(weaponObject);
						
						final ClickableTextView tw = new ClickableTextView(getActivity(), true);
						
						tw.setTag(R.id.whichLoot, theItem);
						tw.setText(weaponObject.getName());
						tw.setGravity(Gravity.CENTER);
						tw.setOnClickListener(new Runnable() {
							@Override
							public void run() {
			        		   new AlertDialog.Builder(tw.getContext())
					        	   	.setIcon(R.drawable.icon)
					        	   	.setTitle(getResources().getString(R.string.CONFIRM_WEAPON_ELIMINATION_TITLE))
					        	   	.setMessage(getResources().getString(R.string.CONFIRM_WEAPON_ELIMINATION))
					        	   	.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					        	     public void onClick(DialogInterface dialog, int whichButton) {
					        	    	 LoneWolfMK.removeWeaponAt(weaponObject.getInventoryPosition());
					        	    	 loadObjectsInGui();
					        	     }
					        	   })
					        	   .setNegativeButton("NO", null)
					        	   .show();
							   }
						   });
						
						((LinearLayout)getView().findViewById(R.id.containerArmi)).addView(tw, 
								new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
						
						registerForContextMenu(tw);
					}
					
					// One arrow count is shared by all objects with id 222. Each shows at most 6
					// and takes 6 off the remainder, floored at 0. Example: 8 arrows over two such
					// objects show 6 / 6, then 2 / 6; a third would show 0 / 6.
					int availableArrows = LoneWolfMK.getNumArrows();
					
					for (DB_Object specialObject : LoneWolfMK.getSpecialObjects()) {
						final AGood theItem = new AGood(specialObject);
						
						final ClickableTextView tw = new ClickableTextView(getActivity(), true);
						
						tw.setTag(R.id.whichLoot, theItem);
						// Every branch below replaces this text. Id 264 adds the fireseed count
						// from LoneWolfMK, and other ids show only the name.
						tw.setText(specialObject.getName());
						
						// each of these objects holds up to 6 arrows
						if (specialObject.getId() == 222) {
						
							int displayedArrows = Math.min(availableArrows, 6);
						
							tw.setText(specialObject.getName() + " (" + displayedArrows + " / 6)");
						
							availableArrows -= 6;
							availableArrows = Math.max(0, availableArrows);
						} else
						if (specialObject.getId() == 264)
							tw.setText(specialObject.getName() + " (" + LoneWolfMK.getNumFireseeds() + ")");
						else
							tw.setText(specialObject.getName());
						
						
						tw.setGravity(Gravity.CENTER);
						tw.setOnClickListener(new Runnable() {
							@Override
							public void run() {
			        		   new AlertDialog.Builder(tw.getContext())
					        	   	.setIcon(R.drawable.icon)
					        	   	.setTitle(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION_TITLE))
					        	   	.setMessage(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION))
					        	   	.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					        	     public void onClick(DialogInterface dialog, int whichButton) {
					        	    	LoneWolfMK.removeSpecialObjectAt(specialObject.getInventoryPosition());
					        	    	loadObjectsInGui();
					        	     }
					        	   })
					        	   .setNegativeButton("NO", null)
					        	   .show();
							   }
						   });
						
						((LinearLayout)getView().findViewById(R.id.containerSpeciali)).addView(tw, 
								new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
						
						registerForContextMenu(tw);
					}
					
					// A fresh view is built for each good on every refresh, but the AGood object
					// is reused, so its quantity carries over between rebuilds.
					for (final AGood aGood : theGoods) {
						final ClickableTextView tw = new ClickableTextView(getActivity(), true);
						
						// Green styling marks a good that can be acted on: always in sell mode,
						// and in buy mode only when its cost fits current gold.
						boolean inGreen = (getArguments().getInt(MODE) == MODE_SELL);
						inGreen = inGreen || ((aGood.cost <= LoneWolfMK.getGold()) && (getArguments().getInt(MODE) == MODE_BUY));
						
						LWTxtTextView.assignStyleToClickableLoot(getActivity(), tw, inGreen);
						
						// The view id is set to the object id. The sell paths, and the weapon
						// purchase, read the id back from the view instead of from the good.
						tw.setId(aGood.objectID);
						tw.setTag(R.id.whichLoot, aGood);
						tw.setTag(R.id.isALoot, true);
						tw.setText(aGood.getCaption());
						tw.setGravity(Gravity.CENTER);
						
						// Buy mode lists goods with stock left; sell mode lists goods the player
						// holds as a backpack item, special object or weapon. Example: after
						// buying the last unit, quantity reaches 0 and the good drops from the buy
						// list on the next rebuild.
						if (getArguments().getInt(MODE) == MODE_BUY) {
							if (aGood.quantity > 0)
								((LinearLayout)getView().findViewById(R.id.containerLoots)).addView(tw);
						}
						if (getArguments().getInt(MODE) == MODE_SELL) {
							if ((LoneWolfMK.hasBpItem(aGood.objectID)) || (LoneWolfMK.hasSpecialObject(aGood.objectID)) || 
									(LoneWolfMK.hasWeapon(aGood.objectID)))
								((LinearLayout)getView().findViewById(R.id.containerLoots)).addView(tw);
						}
						
						// The view is registered for the context menu even when it was not added
						// to the container.
						registerForContextMenu(tw);
						
						tw.setOnClickListener(new Runnable() {
							@Override
							public void run() {
								// A tap performs the transaction directly, with the same
								// affordability rule, type handling and notices as the context
								// menu paths.
								if (((getArguments().getInt(MODE) == MODE_BUY) && (aGood.cost <= LoneWolfMK.getGold())) || 
				    					(getArguments().getInt(MODE) == MODE_SELL)) {
									if (aGood.lootType.equalsIgnoreCase("S")) {
										if (getArguments().getInt(MODE) == MODE_BUY) {
											int theItemValue = LoneWolfMK.addSpecialObject(aGood.objectID);
											
											if (theItemValue == 0) {
												LoneWolfMK.addGold(-aGood.cost);
												aGood.quantity--;
											} else if (theItemValue == -4)
		    									((B06S076ShoppingWindow)getActivity()).addPendingNotification(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT);
											else if (theItemValue == -5)
			    						    	((B06S076ShoppingWindow)getActivity()).addPendingNotification(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT);
			    							  else if (theItemValue == -1)
			    								 ((B06S076ShoppingWindow)getActivity()).addPendingNotification(R.string.TOO_MUCH_OBJECTS);
										} else if (getArguments().getInt(MODE) == MODE_SELL) {
											// The id comes from the view, which holds
											// aGood.objectID, so the same object is removed as in
											// the menu paths.
											LoneWolfMK.removeOneSpecialObject(tw.getId());
											
	    				    				int theRefund = LoneWolfMK.addGold(aGood.cost);
	    				    				
	    				    				if (theRefund > 0)
	    				    					((B06S076ShoppingWindow)getActivity()).addPendingNotification(R.string.TROPPI_SOLDI);
	    				    				
	    						    		aGood.quantity++;
	    					    		}
										loadObjectsInGui();
									} else if (aGood.lootType.equalsIgnoreCase("W")) {
								    	if (getArguments().getInt(MODE) == MODE_BUY) {
		    						    	// On success, quantity falls and the cost is deducted
		    						    	// before the rebuild, so the new gold already sets the
		    						    	// green styling.
		    						    	boolean weaponAdded = LoneWolfMK.addWeapon(tw.getId());
		    						    	
		    						    	if (weaponAdded) {
		    						    		aGood.quantity--;
		    						    		LoneWolfMK.addGold(-aGood.cost);
		    						    	
		    						    		loadObjectsInGui();
		    						    	} else
		    						    		((B06S076ShoppingWindow)getActivity()).addPendingNotification(R.string.TOO_MUCH_WEAPONS);
		    							}
		    					
		    							if (getArguments().getInt(MODE) == MODE_SELL) {
		    								LoneWolfMK.removeOneWeapon(tw.getId());
				    				    	
			    				    		int theRefund = LoneWolfMK.addGold(aGood.cost);
			    				    		
			    				    		if (theRefund > 0)
			    				    			((B06S076ShoppingWindow)getActivity()).addPendingNotification(R.string.TROPPI_SOLDI);
			
			    						    aGood.quantity++;
			    						    loadObjectsInGui();
		    							}
									} else {				
										if (getArguments().getInt(MODE) == MODE_BUY) {
											// Codes 0 and 1 succeed, with 1 also posting
											// BACKPACK_ADDED after the refresh. The listed
											// negative codes post their notices, and any other
											// code changes nothing.
											int responseCode = LoneWolfMK.addBpItem(aGood.objectID);
									    	
									    	if ((responseCode == 0) || (responseCode == 1)) {
									    		aGood.quantity--;
									    		LoneWolfMK.addGold(-aGood.cost);
									    	
									    		loadObjectsInGui();
									    		
									    		if (responseCode == 1)
									    			((B06S076ShoppingWindow)getActivity()).addPendingNotification(R.string.BACKPACK_ADDED);
									    	} else {
									    		if (responseCode == -1)
									    			((B06S076ShoppingWindow)getActivity()).addPendingNotification(R.string.TOO_MUCH_OBJECTS);
									    		else if (responseCode == -2)
									    			((B06S076ShoppingWindow)getActivity()).addPendingNotification(R.string.NO_BACKPACK_TO_STORE_ITEMS);
									    		else if (responseCode == -3)
									    			((B06S076ShoppingWindow)getActivity()).addPendingNotification(R.string.ALREADY_POSSESSES_BACKPACK);
									    	}
										}
										
										if (getArguments().getInt(MODE) == MODE_SELL) {
											// Selling a backpack good removes one by object id,
											// refunds its cost, raises quantity and rebuilds the
											// lists, in that order.
											LoneWolfMK.removeOneBpItem(tw.getId());
				    				    	
				    				    	int theRefund = LoneWolfMK.addGold(aGood.cost);
				    				    	
				    				    	if (theRefund > 0)
				    				    		((B06S076ShoppingWindow)getActivity()).addPendingNotification(R.string.TROPPI_SOLDI);
				
				    				    	aGood.quantity++;
				    				    	loadObjectsInGui();
										}
									}
								} else
				    				((B06S076ShoppingWindow)getActivity()).addPendingNotification(
				    						getString(R.string.SHOP_NOT_ENOUGH_MONEY_TO_BUY).replace("$OBJECT_NAME$", aGood.name));
					        }		    		
				           });
						
						
					}
				}
			}
		}
		
	}
}
