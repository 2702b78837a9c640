/*
 * Runs a shop screen for the current playing level: a buy tab and, only when at least one shop
 * entry buys items back, a sell tab, both hosted in a ViewPager2. Each tab is a ShoppingTab
 * fragment whose MODE argument, set by the pager adapter, picks between item cost and buy-back
 * cost and between adding to or removing from the LoneWolfKai inventory. A tab reads its shop
 * goods from KaiDataBase once in onCreate, then loadObjectsInGui rebuilds every row from the
 * shared LoneWolfKai state after each change. The same buy/sell routine is reached by tapping a
 * shop row, from its context menu, or from the neutral button of its description dialog, while
 * inventory rows offer removal after a confirmation. Messages for the player go to the activity
 * through addPendingNotification.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai.book02;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.KaiDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Shop;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.ClickableTextView;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTxtTextView;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;

/**
 * Gold and inventory are read and changed through static LoneWolfKai calls, so both tabs act on
 * the same player state even though each tab keeps its own list of shop goods.
 */
public class ShoppingWindow extends SimpleActionBarActivity {

	/**
	 * Used only in onCreate, to check whether any shop entry of the level buys items back.
	 */
	KaiDataBase mainDb;

	/**
	 * Bundle key under which createFragment stores each tab's mode; the tab reads it back with
	 * getArguments().getInt(MODE).
	 */
	public static final String MODE = "MODO";
	/**
	 * The code compares getInt(MODE) against each mode value separately, so a bundle without the
	 * key reads 0 and matches neither mode.
	 */
	public final static int MODE_BUY = 129;
	public final static int MODE_SELL = 145;

	/**
	 * Context menu item ids. ID_OBJ_DELETE is also used for the buy/sell entry on shop rows, where
	 * the id carries no delete meaning.
	 */
	private static final int ID_OBJ_DESCRIPTION = 17;
    private static final int ID_OBJ_DELETE = 21;

	/**
	 * The adapter's page count depends on addSell, so it is created only after addSell has been
	 * computed.
	 */
	ShopperCollectionPagerAdapter mShopCollectionPagerAdapter;
	ViewPager2 mViewPage;
	/**
	 * Filled by createFragment at each page's index; two slots are enough because getItemCount
	 * returns at most 2.
	 */
	ShoppingTab[] shoppers = new ShoppingTab[2];
	/**
	 * True when any shop entry of the level buys back. It decides whether the adapter exposes the
	 * sell page, so it must be set before the adapter is attached.
	 */
	boolean addSell = false;

	/**
	 * One shop tab. All it needs comes from its argument bundle, from KaiDataBase and from
	 * LoneWolfKai.
	 */
	public static class ShoppingTab extends Fragment {

		/**
		 * Only inflates the layout; rows are added later by loadObjectsInGui, which needs
		 * getView() to be non-null.
		 */
		@Override
		public View onCreateView(
				LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Inflate the tab layout.
			View rootView = inflater
					.inflate(R.layout.b_shopping_tab, container, false);

			return rootView;
		}

		@Override
		public void onResume() {
			super.onResume();
			// The rows are actually built here. Rebuilding on every resume also picks up inventory
			// changes made while the tab was away.
			loadObjectsInGui();
		}

		/**
		 * Shop goods of this tab only. Each tab instance loads its own copies, so a quantity
		 * change made in the sell tab is not seen by the buy tab's copy of the same good, and the
		 * reverse.
		 */
		ArrayList<AGood> theGoods = new ArrayList<AGood>();

		/**
		 * Row model shared by shop goods and inventory entries. It is an inner class, not a static
		 * one, so its constructor can read the owning fragment's MODE argument.
		 */
		public class AGood {
			int objectID;
	        String name;
	        /**
	         * Price shown and charged: item cost in buy mode, buy-back cost in sell mode, 0 for
	         * inventory entries.
	         */
	        int cost;
	        String lootType;
	        /**
	         * Stock left in the shop. Buying lowers it, selling raises it, and the buy tab hides a
	         * good once it reaches 0.
	         */
	        int quantity;
	        int bpSpace;
	        String description;
	        /**
	         * Index of the entry in the player's inventory list. Only the DB_Object constructor
	         * sets it, and removal uses it to target that exact entry.
	         */
	        int inventoryPosition;

			/**
			 * Needs getArguments() to be non-null. That holds because createFragment sets the
			 * bundle before this fragment's onCreate builds the goods.
			 */
			public AGood(DB_Shop theShop) {
				objectID = theShop.getId();
				name = theShop.getName();

				// If the mode matches neither value, cost keeps its default of 0.
				if(getArguments().getInt(MODE) == MODE_BUY)
					cost = theShop.getItemCost();

				if(getArguments().getInt(MODE) == MODE_SELL)
					cost = theShop.getBuyBackCost();

				lootType = theShop.getObjectType().toString();
				quantity = theShop.getQuantity();
				bpSpace  = theShop.getBpSlots();

				description = theShop.getDescription();
			}
			/**
			 * Builds an inventory entry with no price or stock. It keeps the inventory position,
			 * so deletion removes by position rather than by object id.
			 */
			public AGood(DB_Object theObject) {
				objectID = theObject.getId();
				name = theObject.getName();
				cost = 0;
				lootType = theObject.getObjectType().toString();
				quantity = 0;
				bpSpace  = theObject.getBpSlots();
				inventoryPosition = theObject.getInventoryPosition();

				description = theObject.getDescription();
			}

			/**
			 * Field-by-field constructor; inventoryPosition is left at 0.
			 */
			public AGood(int objectID, String name, int cost, String lootType, int quantity, int bpSpace, String description) {
				super();
				this.objectID = objectID;
				this.name = name;
				this.cost = cost;
				this.lootType = lootType;
				this.quantity = quantity;
				this.bpSpace = bpSpace;
				this.description = description;
			}

			//Gets the item caption
			public String getCaption(){
	    		// For example, name "Sword" and cost 7 give "Sword - 7 crowns".
	    		return name.concat(" - "+cost+" crowns");
	    	}
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

	        KaiDataBase mainDb = KaiDataBase.getInstance(getContext());

	        // Without a database instance theGoods stays empty, and the loot area shows nothing.
	        if(mainDb != null){
	        	// Takes every shop entry of the current playing level, whether or not it buys
	        	// back; in the sell tab, loadObjectsInGui then shows only entries the player
	        	// currently holds.
	        	for(DB_Shop theShop : mainDb.extractShop(LoneWolfKai.getPlayingLevel())){
					theGoods.add(new AGood(theShop));
				}
	        }
		}

		/**
		 * Builds the long-press menu for rows registered by loadObjectsInGui. A shop good (isALoot
		 * tag set) gets Description plus Buy or Sell; an inventory entry gets Description plus
		 * Delete.
		 */
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

	        // Every view registered for a context menu in this fragment is a ClickableTextView, so
	        // the cast holds for these rows.
	        final ClickableTextView theObj = ((ClickableTextView)v);
	        //Extract the loot bound to the view
	        final AGood theLoot = (AGood) theObj.getTag(R.id.whichLoot);

	        // Both shop goods and inventory entries carry a whichLoot tag, so the text fallback
	        // applies only to a view without one.
	        if(theLoot != null)
	        	menu.setHeaderTitle(theLoot.name);
	        else
	        	menu.setHeaderTitle(theObj.getText());

	        // Order 1 puts Description above the second entry, which uses order 3.
	        menu.add(0, ID_OBJ_DESCRIPTION, 1, R.string.OBJ_DESCRIPTION)
	        .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

	 			@Override
	 			public boolean onMenuItemClick(MenuItem item) {

	 				// Its neutral button repeats the action of the second menu entry, so the
	 				// player can act straight from the description.
	 				AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity())
	        		.setIcon(R.drawable.icon)
	        		.setTitle(theObj.getText())
	        		.setMessage(theLoot.description)
	        		.setPositiveButton("OK", null);

	 				// isALoot is set only on shop rows, so this branch offers buy or sell, while
	 				// inventory entries fall through to the delete branch.
	 				if(theObj.getTag(R.id.isALoot) != null){

	 					// The label stays empty if the mode matches neither value.
	 					String shopMode = "";

	 					if(getArguments().getInt(MODE) == MODE_BUY)
	 						shopMode = getResources().getString(R.string.OBJ_BUY);

	 					if(getArguments().getInt(MODE) == MODE_SELL)
	 						shopMode = getResources().getString(R.string.OBJ_SELL);

	 					dialog.setNeutralButton(shopMode, new DialogInterface.OnClickListener() {

	 						// Same transaction as a tap on the shop row. Buying requires cost <=
	 						// gold; selling has no gold check.
	 						@Override
	 						public void onClick(DialogInterface dialog, int which) {

	 							//If you have enough money
	 							if((getArguments().getInt(MODE) == MODE_BUY && theLoot.cost <= LoneWolfKai.getGold()) ||
	 							   (getArguments().getInt(MODE) == MODE_SELL))
	 							{
	 								// Set once the good has been handled as a special object or a
	 								// weapon, so the backpack path below is skipped.
	 								boolean done = false;

	 								// Goods of type "S" go to the special objects list; the type
	 								// is matched case-insensitively.
	 								if(theLoot.lootType.equalsIgnoreCase("S")){

	 									if(getArguments().getInt(MODE) == MODE_BUY){
		 									// The object is added first and charged after. Gold is
		 									// taken only on ADD_OBJECT_RETURN_OK, so a refused
		 									// purchase costs nothing. Example: gold 20, cost 12,
		 									// result OK gives gold 8 and a quantity one lower.
		 									int result = LoneWolfKai.addSpecialObject(theLoot.objectID);

		 									//If I was able to add the object
		 									if(result == LoneWolfKai.ADD_OBJECT_RETURN_OK){
		 										LoneWolfKai.addGold(-theLoot.cost);

		 										theLoot.quantity--;
		 									}
		 									else
		 									if (result == LoneWolfKai.ADD_OBJECT_RETURN_ALREADY_HAS_OBJECT){
		 	        							((ShoppingWindow)getActivity()).addPendingNotification(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT);
		 									}
		 									else
		 									if (result == LoneWolfKai.ADD_OBJECT_RETURN_ALREADY_OCCUPIED_SLOT){
		 	        							((ShoppingWindow)getActivity()).addPendingNotification(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT);
		 									}
		 								}

	 									if(getArguments().getInt(MODE) == MODE_SELL){
		 									// Removes one instance by object id and credits the
		 									// buy-back cost. When addGold returns a positive
		 									// value, a TROPPI_SOLDI notification is queued;
		 									// quantity goes up by one in either case.
		 									LoneWolfKai.removeOneSpecialObject(theLoot.objectID);

		 									//Gold recovery
		 									if(LoneWolfKai.addGold(theLoot.cost) > 0)
		 										((ShoppingWindow)getActivity()).addPendingNotification(R.string.TROPPI_SOLDI);

		 									theLoot.quantity++;
		 								}

	 									//Refresh of the reality
	 									loadObjectsInGui();
	 									// The refresh and done run whether or not the purchase
	 									// succeeded.
	 									done = true;
	 								}
	 								// addWeapon returns only true or false. On false nothing is
	 								// charged and only TOO_MUCH_WEAPONS is reported.
	 								if(theLoot.lootType.equalsIgnoreCase("W")){

	 									if(getArguments().getInt(MODE) == MODE_BUY){
		 									boolean result = LoneWolfKai.addWeapon(theLoot.objectID);

		 									//If I was able to add the object
		 									if(result){
		 										theLoot.quantity--;
		 										LoneWolfKai.addGold(-theLoot.cost);
		 										//Refresh of the reality
		 										loadObjectsInGui();
		 									}
		 									else //If I can't store it, I don't charge you
		 	        							((ShoppingWindow)getActivity()).addPendingNotification(R.string.TOO_MUCH_WEAPONS);
		 								}

	 									if(getArguments().getInt(MODE) == MODE_SELL){
		 									LoneWolfKai.removeOneWeapon(theLoot.objectID);

		 									//Gold recovery
		 									if(LoneWolfKai.addGold(theLoot.cost) > 0)
		 										((ShoppingWindow)getActivity()).addPendingNotification(R.string.TROPPI_SOLDI);

		 									theLoot.quantity++;

		 									//Refresh of the reality
		 									loadObjectsInGui();
		 								}

	 									done = true;
	 								}

	 								//If it is neither a special object nor a weapon
	 								if(done == false ){

	 									// Every other type is treated as a backpack item.
	 									// ADD_OBJECT_BACKPACK_RETURN_OK also counts as success and
	 									// additionally queues BACKPACK_ADDED. Each of the three
	 									// refusal codes maps to its own message, and any other
	 									// code does nothing.
	 									if(getArguments().getInt(MODE) == MODE_BUY){
		 									int result = LoneWolfKai.addBpItem(theLoot.objectID);

		 									//If I was able to add the object
		 									if(result == LoneWolfKai.ADD_OBJECT_RETURN_OK || result == LoneWolfKai.ADD_OBJECT_BACKPACK_RETURN_OK){
		 										theLoot.quantity--;
		 										LoneWolfKai.addGold(-theLoot.cost);

		 										//Refresh of the reality
		 										loadObjectsInGui();

		 										// If it's the backpack the message appears
		 										if(result == LoneWolfKai.ADD_OBJECT_BACKPACK_RETURN_OK)
		 			 	        					((ShoppingWindow)getActivity()).addPendingNotification(R.string.BACKPACK_ADDED);
		 									}
		 									else
		 									if (result == LoneWolfKai.ADD_OBJECT_RETURN_NO_SPACE){
		 	        							((ShoppingWindow)getActivity()).addPendingNotification(R.string.TOO_MUCH_OBJECTS);
		 									}
		 									else
		 		 							if(result == LoneWolfKai.ADD_OBJECT_RETURN_NO_BACKPACK){
		 	        							((ShoppingWindow)getActivity()).addPendingNotification(R.string.NO_BACKPACK_TO_STORE_ITEMS);
		 									}
		 									else
		 		 							if (result == LoneWolfKai.ADD_OBJECT_RETURN_ALREADY_HAS_BACKPACK){
		 	        							((ShoppingWindow)getActivity()).addPendingNotification(R.string.ALREADY_POSSESSES_BACKPACK);
		 									}
		 								}

	 									if(getArguments().getInt(MODE) == MODE_SELL){
		 									LoneWolfKai.removeOneBpItem(theLoot.objectID);

		 									//Gold recovery
		 									if(LoneWolfKai.addGold(theLoot.cost) > 0)
		 										((ShoppingWindow)getActivity()).addPendingNotification(R.string.TROPPI_SOLDI);

		 									theLoot.quantity++;

		 									//Refresh of the reality
		 									loadObjectsInGui();
		 								}
	 								}
	 							}
	 							else{
	 								// I am notified
	 	        					((ShoppingWindow)getActivity()).addPendingNotification(getResources().getString(R.string.SHOP_NOT_ENOUGH_MONEY_TO_BUY).replace("$OBJECT_NAME$", theLoot.name));
	 							}
	 						}
	 					});
	 				}
	 				else
	 				{
	 					// An inventory entry is deleted only after a second confirmation dialog.
	 					dialog.setNeutralButton(R.string.OBJ_DELETE, new DialogInterface.OnClickListener() {

	 						public void onClick(DialogInterface dialog, int which) {

	 							//It removes objects from the bases
	 							AlertDialog.Builder confirmDialog = new AlertDialog.Builder(getActivity())
	 					    		.setIcon(R.drawable.icon)
	 					    		.setTitle(theObj.getText())
	 					    		.setMessage(R.string.CONFIRM_OBJECT_ELIMINATION)
	 					    		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	 					    	        // The remove call is chosen by an exact match of lootType
	 					    	        // against "BP", "W" and "S". Any other type removes
	 					    	        // nothing but still triggers the rebuild.
	 					    	        public void onClick(DialogInterface dialog, int which) {

	 					    	        	 	//Removing the object in this case must be done according to the position
                                                if(theLoot.lootType.equals("BP"))
													LoneWolfKai.removeBpItemAt(theLoot.inventoryPosition);

	 					    	        	 	//Removing the object in this case must be done according to the position
                                                if(theLoot.lootType.equals("W"))
													LoneWolfKai.removeWeaponAt(theLoot.inventoryPosition);

	 					    	        	 	//Removing the object in this case must be done according to the position
                                                if(theLoot.lootType.equals("S"))
                                                    LoneWolfKai.removeSpecialObjectAt(theLoot.inventoryPosition);

	 					    	        	 	loadObjectsInGui();
	 					    	        }
	 					    	     })
	 					    	     .setNegativeButton("NO", null);
	 					    		confirmDialog.show();
	 						}
	 					});
	 				}

		       		// Returning false leaves the click unconsumed, so the framework's normal
		       		// context item handling also receives it.
		       		dialog.show();

		       		return false;
	 			}
	 		});

	 		// The second entry depends on the row kind: Delete for inventory entries, Buy or Sell
	 		// for shop goods.
	 		if(theObj.getTag(R.id.isALoot) == null){
	 			menu.add(0, ID_OBJ_DELETE, 3, R.string.OBJ_DELETE)
	 			.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

	    				@Override
	    				public boolean onMenuItemClick(MenuItem item) {
	    					//It removes objects from the bases
	    					AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity())
	    		    		.setIcon(R.drawable.icon)
	    		    		.setTitle(theObj.getText())
	    		    		.setMessage(R.string.CONFIRM_OBJECT_ELIMINATION)
	    		    		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	    		    	        // Same position-based removal as the confirmation reached from the
	    		    	        // description dialog.
	    		    	        public void onClick(DialogInterface dialog, int which) {

	    		    	        	 	//Removing the object in this case must be done according to the position
										if(theLoot.lootType.equals("BP"))
											LoneWolfKai.removeBpItemAt(theLoot.inventoryPosition);

	    		    	        	 	//Removing the object in this case must be done according to the position
										if(theLoot.lootType.equals("W"))
											LoneWolfKai.removeWeaponAt(theLoot.inventoryPosition);

	    		    	        	 	//Removing the object in this case must be done according to the position
										if(theLoot.lootType.equals("S"))
											LoneWolfKai.removeSpecialObjectAt(theLoot.inventoryPosition);

	    		    	        	 	loadObjectsInGui();
	    		    	        	 	}
	    		    	     })
	    		    	     .setNegativeButton("NO", null);
	    		    		dialog.show();
	    				return false;
	    				}
	    			});
	 		}
	 		else{

	 			String shopMode = "";

	 			if(getArguments().getInt(MODE) == MODE_BUY)
	 				shopMode = getResources().getString(R.string.OBJ_BUY);

	 			if(getArguments().getInt(MODE) == MODE_SELL)
	 				shopMode = getResources().getString(R.string.OBJ_SELL);

	 			// The label follows the tab's mode, while the id is reused from the delete entry.
	 			menu.add(0, ID_OBJ_DELETE, 3, shopMode)
	 			.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

					// Same transaction as the row tap and the dialog's neutral button, with the
					// same charge-after-add order and notifications.
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						//If you have enough money
						if((getArguments().getInt(MODE) == MODE_BUY && theLoot.cost <= LoneWolfKai.getGold()) ||
						   (getArguments().getInt(MODE) == MODE_SELL))
						{
							boolean done = false;

							// Special object: charge only on ADD_OBJECT_RETURN_OK; on a sell,
							// credit the buy-back cost and raise quantity.
							if(theLoot.lootType.equalsIgnoreCase("S")){
								if(getArguments().getInt(MODE) == MODE_BUY){
									int result = LoneWolfKai.addSpecialObject(theLoot.objectID);

									//If I was able to add the object
									if(result == LoneWolfKai.ADD_OBJECT_RETURN_OK){
										LoneWolfKai.addGold(-theLoot.cost);

										theLoot.quantity--;
									}
									else
									if (result == LoneWolfKai.ADD_OBJECT_RETURN_ALREADY_HAS_OBJECT){
			        							((ShoppingWindow)getActivity()).addPendingNotification(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT);
									}
									else
									if (result == LoneWolfKai.ADD_OBJECT_RETURN_ALREADY_OCCUPIED_SLOT){
			        							((ShoppingWindow)getActivity()).addPendingNotification(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT);
									}
								}

					        	if(getArguments().getInt(MODE) == MODE_SELL){
									LoneWolfKai.removeOneSpecialObject(theLoot.objectID);

									//Gold recovery
									if(LoneWolfKai.addGold(theLoot.cost) > 0)
		        							((ShoppingWindow)getActivity()).addPendingNotification(R.string.TROPPI_SOLDI);

									theLoot.quantity++;
					        	}

								//Refresh of the reality
			 					loadObjectsInGui();
			 					done = true;
							}
							// Weapon: the buy path refreshes only on success; the sell path always
							// removes, credits and refreshes.
							if(theLoot.lootType.equalsIgnoreCase("W")){
								if(getArguments().getInt(MODE) == MODE_BUY){
									boolean result = LoneWolfKai.addWeapon(theLoot.objectID);

									//If I was able to add the object
									if(result){
										theLoot.quantity--;
										LoneWolfKai.addGold(-theLoot.cost);
										//Refresh of the reality
										loadObjectsInGui();
									}
									else //If I can't store it, I don't charge you
									((ShoppingWindow)getActivity()).addPendingNotification(R.string.TOO_MUCH_WEAPONS);
								}

								if(getArguments().getInt(MODE) == MODE_SELL){
									LoneWolfKai.removeOneWeapon(theLoot.objectID);

									//Gold recovery
									if(LoneWolfKai.addGold(theLoot.cost) > 0)
		        							((ShoppingWindow)getActivity()).addPendingNotification(R.string.TROPPI_SOLDI);

									theLoot.quantity++;

									//Refresh of the reality
									loadObjectsInGui();
								}

								done = true;
							}

							//If it is neither a special object nor a weapon
							if(done == false ){

								if(getArguments().getInt(MODE) == MODE_BUY){
									int result = LoneWolfKai.addBpItem(theLoot.objectID);

									//If I was able to add the object
									if(result == LoneWolfKai.ADD_OBJECT_RETURN_OK || result == LoneWolfKai.ADD_OBJECT_BACKPACK_RETURN_OK){
										theLoot.quantity--;
										LoneWolfKai.addGold(-theLoot.cost);

										//Refresh of the reality
										loadObjectsInGui();

										// It's the backpack in which the message appears
										if(result == LoneWolfKai.ADD_OBJECT_BACKPACK_RETURN_OK){
			 	        					((ShoppingWindow)getActivity()).addPendingNotification(R.string.BACKPACK_ADDED);
										}
									}
									else
									if (result == LoneWolfKai.ADD_OBJECT_RETURN_NO_SPACE){
										((ShoppingWindow)getActivity()).addPendingNotification(R.string.TOO_MUCH_OBJECTS);
									}
									else
		 							if(result == LoneWolfKai.ADD_OBJECT_RETURN_NO_BACKPACK){
										((ShoppingWindow)getActivity()).addPendingNotification(R.string.NO_BACKPACK_TO_STORE_ITEMS);
									}
									else
		 							if (result == LoneWolfKai.ADD_OBJECT_RETURN_ALREADY_HAS_BACKPACK){
										((ShoppingWindow)getActivity()).addPendingNotification(R.string.ALREADY_POSSESSES_BACKPACK);
									}
								}

								if(getArguments().getInt(MODE) == MODE_SELL){
									LoneWolfKai.removeOneBpItem(theLoot.objectID);

									//Gold recovery
									if(LoneWolfKai.addGold(theLoot.cost) > 0)
		        							((ShoppingWindow)getActivity()).addPendingNotification(R.string.TROPPI_SOLDI);

									theLoot.quantity++;

									//Refresh of the reality
									loadObjectsInGui();
								}
							}
						}
						else{
							// I am notified
		        					((ShoppingWindow)getActivity()).addPendingNotification(getResources().getString(R.string.SHOP_NOT_ENOUGH_MONEY_TO_BUY).replace("$OBJECT_NAME$", theLoot.name));
						}


						return false;
					}
	 			});
	 		}

	 		// The base class is called after both entries have been added.
	 		super.onCreateContextMenu(menu, v, menuInfo);
	      }

		@Override
		public void onAttach(Context context) {
			super.onAttach(context);
			// Before onCreateView, getView() is still null, so the null check in loadObjectsInGui
			// skips all work here; the rows are built in onResume.
			loadObjectsInGui();
		}

		/**
		 * Rebuilds the tab from scratch: section toggles, inventory rows, shop rows and the gold
		 * label. Every transaction and deletion calls it, and because it clears the containers
		 * first, repeated calls do not duplicate rows.
		 */
		public void loadObjectsInGui(){

			View theView = getView();

			// With no view (before onCreateView or after the view is gone) there is nothing to
			// update.
			if(theView != null){

				theView.findViewById(R.id.lblSoldiLune).setVisibility(View.GONE);

				// Tapping a section header shows or hides its container. A collapsed header gets a
				// translucent grey background and an expanded one a transparent background.
				// setOnClickListener replaces the previous listener, so rebuilding does not stack
				// them.
				theView.findViewById(R.id.lblZaino)
		    	.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(getView().findViewById(R.id.containerZaino).getVisibility() == View.GONE){
							getView().findViewById(R.id.containerZaino).setVisibility(View.VISIBLE);

							getView().findViewById(R.id.lblZaino)
								.setBackgroundColor(Color.TRANSPARENT);
						}
						else{
							getView().findViewById(R.id.containerZaino).setVisibility(View.GONE);

							getView().findViewById(R.id.lblZaino)
							.setBackgroundColor(Color.parseColor("#55CCCCCC"));
						}
					}
				});

				theView.findViewById(R.id.lblArmi)
		    	.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(getView().findViewById(R.id.containerArmi).getVisibility() == View.GONE){
							getView().findViewById(R.id.containerArmi).setVisibility(View.VISIBLE);

							getView().findViewById(R.id.lblArmi)
							.setBackgroundColor(Color.TRANSPARENT);
						}
						else{
							getView().findViewById(R.id.containerArmi).setVisibility(View.GONE);

							getView().findViewById(R.id.lblArmi)
							.setBackgroundColor(Color.parseColor("#55CCCCCC"));
						}
					}
				});

				theView.findViewById(R.id.lblSpeciali)
		    	.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(getView().findViewById(R.id.containerSpeciali).getVisibility() == View.GONE){
							getView().findViewById(R.id.containerSpeciali).setVisibility(View.VISIBLE);

							getView().findViewById(R.id.lblSpeciali)
							.setBackgroundColor(Color.TRANSPARENT);
						}
						else{
							getView().findViewById(R.id.containerSpeciali).setVisibility(View.GONE);

							getView().findViewById(R.id.lblSpeciali)
							.setBackgroundColor(Color.parseColor("#55CCCCCC"));
						}
					}
				});

				// Only the label text changes in the sell tab; the rest of the layout is shared
				// with the buy tab.
				if(getArguments() != null){
					if(getArguments().getInt(MODE) == MODE_SELL){
						((TextView)getView().findViewById(R.id.lblLoot)).setText(R.string.OBJECTS_TO_SELL);
					}
				}

				((LinearLayout)getView().findViewById(R.id.containerZaino)).removeAllViews();
				((LinearLayout)getView().findViewById(R.id.containerArmi)).removeAllViews();
				((LinearLayout)getView().findViewById(R.id.containerSpeciali)).removeAllViews();

				((LinearLayout)getView().findViewById(R.id.containerLoots)).removeAllViews();

				// The lists themselves come from LoneWolfKai; the database check only gates
				// whether any rows are built.
				if(KaiDataBase.getInstance(getContext()) != null){

					for(final DB_Object bpObject : LoneWolfKai.getBackpack()){
						// Object 65 is not listed among the backpack items
						if(bpObject.getId() != 65){

		        			// Each inventory row is tagged with an AGood built from the entry, so
		        			// the context menu can read its type and position. Tapping the row
		        			// asks for confirmation, then removes by inventory position and
		        			// rebuilds.
		        			final ClickableTextView tw = new ClickableTextView(getActivity(), true);
		        			tw.setTag(R.id.whichLoot, new AGood(bpObject));
		        			tw.setText(bpObject.getName());
		        			tw.setGravity(Gravity.CENTER);
		        			// This is ClickableTextView's own setOnClickListener, which takes a
		        			// Runnable rather than a View.OnClickListener.
		        			tw.setOnClickListener(new Runnable() {

		        			    @Override
		        			    public void run() {
									AlertDialog.Builder dialog = new AlertDialog.Builder(tw.getContext())
									.setIcon(R.drawable.icon)
									.setTitle(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION_TITLE))
									.setMessage(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION))
									.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								        public void onClick(DialogInterface dialog, int which) {
								        	 // Me occupo di rimuovere l'oggetto dalle basi dati
								        	 LoneWolfKai.removeBpItemAt(bpObject.getInventoryPosition());
								        	 loadObjectsInGui();
								        }
								    })
								    .setNegativeButton("NO", null);
									dialog.show();
		        			    }
		        			});

		        			((LinearLayout)getView().findViewById(R.id.containerZaino))
		        			.addView(tw, new LinearLayout.LayoutParams(
				        			LinearLayout.LayoutParams.WRAP_CONTENT,
				        			LinearLayout.LayoutParams.WRAP_CONTENT));

		        			// Registering gives the row the long-press menu built in
		        			// onCreateContextMenu.
		        			registerForContextMenu(tw);
						}
		        	}

					// Weapon rows work like backpack rows, but with weapon-specific confirmation
					// texts and removeWeaponAt.
					for(final DB_Object wpObject : LoneWolfKai.getWeapons()){

		    			final ClickableTextView tw = new ClickableTextView(getActivity(), true);
		    			tw.setTag(R.id.whichLoot, new AGood(wpObject));
		    			tw.setText(wpObject.getName());
		    			tw.setGravity(Gravity.CENTER);
	        			tw.setOnClickListener(new Runnable() {

	        			    @Override
	        			    public void run() {
	        			    	AlertDialog.Builder dialog = new AlertDialog.Builder(tw.getContext())
								.setIcon(R.drawable.icon)
								.setTitle(getResources().getString(R.string.CONFIRM_WEAPON_ELIMINATION_TITLE))
								.setMessage(getResources().getString(R.string.CONFIRM_WEAPON_ELIMINATION))
								.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							        public void onClick(DialogInterface dialog, int which) {
							        	 // Me occupo di rimuovere l'oggetto dalle basi dati
							        	 LoneWolfKai.removeWeaponAt(wpObject.getInventoryPosition());
							        	 loadObjectsInGui();
							        }
							    })
							    .setNegativeButton("NO", null);
								dialog.show();
	        			    }
	        			});

	        			((LinearLayout)getView().findViewById(R.id.containerArmi))
	        			.addView(tw, new LinearLayout.LayoutParams(
			        			LinearLayout.LayoutParams.WRAP_CONTENT,
			        			LinearLayout.LayoutParams.WRAP_CONTENT));

	        			registerForContextMenu(tw);
		        	}

					// Special object rows work like backpack rows but remove through
					// removeSpecialObjectAt.
					for(final DB_Object spObject : LoneWolfKai.getSpecialObjects()){
		    			final ClickableTextView tw = new ClickableTextView(getActivity(), true);
		    			tw.setTag(R.id.whichLoot, new AGood(spObject));
		    			tw.setText(spObject.getName());
		    			tw.setGravity(Gravity.CENTER);
	        			tw.setOnClickListener(new Runnable() {

	        			    @Override
	        			    public void run() {
	        			    	AlertDialog.Builder dialog = new AlertDialog.Builder(tw.getContext())
								.setIcon(R.drawable.icon)
								.setTitle(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION_TITLE))
								.setMessage(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION))
								.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							        public void onClick(DialogInterface dialog, int which) {
							        	 // Me occupo di rimuovere l'oggetto dalle basi dati
							        	 LoneWolfKai.removeSpecialObjectAt(spObject.getInventoryPosition());
							        	 loadObjectsInGui();
							        }
							    })
							    .setNegativeButton("NO", null);
								dialog.show();
	        			    }
	        			});

	        			((LinearLayout)getView().findViewById(R.id.containerSpeciali))
	        			.addView(tw, new LinearLayout.LayoutParams(
			        			LinearLayout.LayoutParams.WRAP_CONTENT,
			        			LinearLayout.LayoutParams.WRAP_CONTENT));

	        			registerForContextMenu(tw);
		        	}

					// Shop rows. Every good is built and registered, but it is added to the screen
					// only if it passes the mode filter below.
					for (final AGood theLoot : theGoods) {
						final ClickableTextView tw = new ClickableTextView(getActivity(), true);

						// The last argument is true when the good can be traded now: always in
						// sell mode, and in buy mode only while cost <= gold.
						LWTxtTextView.assignStyleToClickableLoot(getActivity(), tw,
								(getArguments().getInt(MODE) == MODE_SELL) ||
								((theLoot.cost <= LoneWolfKai.getGold()) && getArguments().getInt(MODE) == MODE_BUY));

						// The view id holds the object id; the tap handler reads it back through
						// tw.getId() for special objects, weapons and all sells.
						tw.setId(theLoot.objectID);
						tw.setTag(R.id.whichLoot, theLoot);
						// This marker tells onCreateContextMenu that the row is a shop good, not
						// an inventory entry.
						tw.setTag(R.id.isALoot, true);
						tw.setText(theLoot.getCaption());
						tw.setGravity(Gravity.CENTER);

						// The buy tab shows only goods in stock. Buying the last unit takes
						// quantity from 1 to 0, and the next rebuild drops the row.
						if(getArguments().getInt(MODE) == MODE_BUY && theLoot.quantity > 0)
							((LinearLayout)getView().findViewById(R.id.containerLoots)).addView(tw);

						// The sell tab shows a good only while the player holds at least one item
						// with that id in the backpack, the weapons or the special objects.
						if(getArguments().getInt(MODE) == MODE_SELL && (LoneWolfKai.hasBpItem(theLoot.objectID) || LoneWolfKai.hasSpecialObject(theLoot.objectID) || LoneWolfKai.hasWeapon(theLoot.objectID)))
							((LinearLayout)getView().findViewById(R.id.containerLoots)).addView(tw);

						registerForContextMenu(tw);

		        		// A tap runs the trade directly, without the description dialog.
		        		tw.setOnClickListener(new Runnable() {
		
		        			    @Override
		        			    public void run() {
		
					        		 	//If you have enough money
					        		 	if((getArguments().getInt(MODE) == MODE_BUY && theLoot.cost <= LoneWolfKai.getGold()) ||
					        		 	   (getArguments().getInt(MODE) == MODE_SELL))
					        		 	{
					        		 		boolean done = false;

					        		 		if(theLoot.lootType.equalsIgnoreCase("S")){
					        		 			if(getArguments().getInt(MODE) == MODE_BUY){
						        		 			// tw.getId() equals theLoot.objectID because of the
						        		 			// setId call above.
						        		 			int result = LoneWolfKai.addSpecialObject(tw.getId());
	
										 			//If I was able to add the object
										 			if(result == LoneWolfKai.ADD_OBJECT_RETURN_OK){
										 				LoneWolfKai.addGold(-theLoot.cost);
	
										 				theLoot.quantity--;
										 			}
										 			else
										 			if (result == LoneWolfKai.ADD_OBJECT_RETURN_ALREADY_HAS_OBJECT){
							        					((ShoppingWindow)getActivity()).addPendingNotification(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT);
										 			}
										 			else
										 			if (result == LoneWolfKai.ADD_OBJECT_RETURN_ALREADY_OCCUPIED_SLOT){
							        					((ShoppingWindow)getActivity()).addPendingNotification(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT);
										 			}
					        		 			}

					        		 			if(getArguments().getInt(MODE) == MODE_SELL){
							        		 		LoneWolfKai.removeOneSpecialObject(tw.getId());

										 			//Gold recovery
										 			if(LoneWolfKai.addGold(theLoot.cost) > 0)
										 				((ShoppingWindow)getActivity()).addPendingNotification(R.string.TROPPI_SOLDI);

										 			theLoot.quantity++;
					        		 			}

					        		 			//Refresh of the reality
									 			loadObjectsInGui();
									 			done = true;
					        		 		}
					        		 		// Weapons are bought through addWeapon, which returns
					        		 		// only true or false; the refresh happens only on
					        		 		// success or on a sell.
					        		 		if(theLoot.lootType.equalsIgnoreCase("W")){
					        		 			if(getArguments().getInt(MODE) == MODE_BUY){
						        		 			boolean result = LoneWolfKai.addWeapon(tw.getId());
	
										 			//If I was able to add the object
										 			if(result){
										 				theLoot.quantity--;
										 				LoneWolfKai.addGold(-theLoot.cost);
										 				//Refresh of the reality
										 				loadObjectsInGui();
										 			}
										 			else //If I can't store it, I don't charge you
										 				((ShoppingWindow)getActivity()).addPendingNotification(R.string.TOO_MUCH_WEAPONS);
					        		 			}

					        		 			if(getArguments().getInt(MODE) == MODE_SELL){
					        		 		        LoneWolfKai.removeOneWeapon(tw.getId());

										 			//Gold recovery
										 			if(LoneWolfKai.addGold(theLoot.cost) > 0)
										 				((ShoppingWindow)getActivity()).addPendingNotification(R.string.TROPPI_SOLDI);

										 			theLoot.quantity++;

					        		 				//Refresh of the reality
					        		 				loadObjectsInGui();
					        		 			}

					        		 			done = true;
					        		 		}

					        		 		//If it is neither a special object nor a weapon
					        		 		if(done == false ){

					        		 			if(getArguments().getInt(MODE) == MODE_BUY){
						        		 			// This path passes theLoot.objectID directly rather
						        		 			// than tw.getId(); the two values are the same.
						        		 			int result = LoneWolfKai.addBpItem(theLoot.objectID);
	
										 			//If I was able to add the object
										 			if(result == LoneWolfKai.ADD_OBJECT_RETURN_OK || result == LoneWolfKai.ADD_OBJECT_BACKPACK_RETURN_OK){
										 				theLoot.quantity--;
										 				LoneWolfKai.addGold(-theLoot.cost);
	
										 				//Refresh of the reality
										 				loadObjectsInGui();
	
										 				// It's the backpack in which the message appears
										 				if(result == LoneWolfKai.ADD_OBJECT_BACKPACK_RETURN_OK)
										 					((ShoppingWindow)getActivity()).addPendingNotification(R.string.BACKPACK_ADDED);
										 			}
										 			else
										 			if (result == LoneWolfKai.ADD_OBJECT_RETURN_NO_SPACE){
							        					((ShoppingWindow)getActivity()).addPendingNotification(R.string.TOO_MUCH_OBJECTS);
										 			}
										 			else
										 			if(result == LoneWolfKai.ADD_OBJECT_RETURN_NO_BACKPACK){
							        					((ShoppingWindow)getActivity()).addPendingNotification(R.string.NO_BACKPACK_TO_STORE_ITEMS);
										 			}
										 			else
										 			if (result == LoneWolfKai.ADD_OBJECT_RETURN_ALREADY_HAS_BACKPACK){
							        					((ShoppingWindow)getActivity()).addPendingNotification(R.string.ALREADY_POSSESSES_BACKPACK);
										 			}
					        		 			}

					        		 			if(getArguments().getInt(MODE) == MODE_SELL){
							        				// The sell removes one backpack item with this id
							        				// and credits the buy-back cost.
							        				LoneWolfKai.removeOneBpItem(tw.getId());

										 			//Gold recovery
										 			if(LoneWolfKai.addGold(theLoot.cost) > 0)
										 				((ShoppingWindow)getActivity()).addPendingNotification(R.string.TROPPI_SOLDI);

										 			theLoot.quantity++;
	
					        		 				//Refresh of the reality
					        		 				loadObjectsInGui();
					        		 			}
					        		 		}
					        		 	}
					        		 	else{
					        		 		// I am notified
				        					((ShoppingWindow)getActivity()).addPendingNotification(getResources().getString(R.string.SHOP_NOT_ENOUGH_MONEY_TO_BUY).replace("$OBJECT_NAME$", theLoot.name));
					        		 	}
		        			    }
		        			});
		        	}
				}

				// Show the current gold
				((TextView)getView().findViewById(R.id.lblSoldi)).setText(getResources().getString(R.string.CORONE)+": "+LoneWolfKai.getGold());
			}
		}
	}

	/**
	 * Exposes one or two pages depending on addSell, and gives each new page a fresh bundle
	 * carrying its mode.
	 */
	public class ShopperCollectionPagerAdapter extends FragmentStateAdapter {

		public ShopperCollectionPagerAdapter(FragmentActivity fragActivity) {
			super(fragActivity);
		}

		@Override
		public Fragment createFragment(int i) {
			// Instantiate a new fragment.
			ShoppingTab fragment = new ShoppingTab();

			// Example: with addSell false, getItemCount is 1, so only position 0 is created, and
			// it runs in MODE_BUY.
			final Bundle args = new Bundle();
			// The shop mode of the tab
			if(i == 0){
				args.putInt(MODE, MODE_BUY);
			}

			if(i == 1){
				args.putInt(MODE, MODE_SELL);
			}

			fragment.setArguments(args);

			// Keeps a reference to the page; if the adapter creates the page again, the slot is
			// overwritten.
			shoppers[i] = fragment;

			return fragment;
		}

		@Override
		public int getItemCount() {
			// The sell page exists only when some shop entry buys back.
			if(addSell) return 2;
			else
			return 1;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Layout and background are assigned before super.onCreate, so anything the base class
		// reads from them during its onCreate sees these values.
		selectResLayout = R.layout.b_shopping_window;
		selectResBackground = R.drawable.looting_window;

		super.onCreate(savedInstanceState);

		// Recomputed on every creation of the activity.
		addSell = false;
		mainDb  = KaiDataBase.getInstance(getApplicationContext());

		if(mainDb != null){
        	// One buy-back entry is enough, and the OR keeps the flag true once it is set.
        	// Example: entries with buysBack false, true, false give true.
        	for(DB_Shop theShop : mainDb.extractShop(LoneWolfKai.getPlayingLevel())){
				addSell = addSell || theShop.isBuysBack();
			}
        }

		// Created after addSell is final, so the page count is already correct when the adapter is
		// attached to the pager.
		mShopCollectionPagerAdapter = new ShopperCollectionPagerAdapter(this);

		mViewPage = findViewById(R.id.thePager);
		mViewPage.setAdapter(mShopCollectionPagerAdapter);

		TabLayout tabsLayout = findViewById(R.id.theTabs);
		// Labels the tabs by position, matching the modes assigned in createFragment.
		new TabLayoutMediator(tabsLayout, mViewPage,
				(tab, position) -> {
                	if(position==0)
                		tab.setText("Buy");
                	else
                		tab.setText("Sell");
				}
		).attach();
	}

	/**
	 * Only delegates to the base class.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
