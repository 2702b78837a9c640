/*
 * Runs a two-page shop in which the player buys goods either with gold crowns or with lune, while
 * also listing the backpack items, weapons and special objects already carried so they can be
 * discarded. The activity gives a ViewPager2 an adapter that builds one ShoppingTab per page and
 * passes the currency through the fragment arguments; a TabLayoutMediator labels the pages with
 * the same position-to-currency mapping. Each tab reads the shop stock for the current playing
 * level from MkDataBase once, then loadObjectsInGui rebuilds all four lists from the shared
 * LoneWolfMK state on every resume and after each purchase or removal. A purchase can start from a
 * tap, the context menu or the description dialog, and each path charges the player and lowers
 * stock only after the object is actually added.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book08;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.View;
import android.view.ViewGroup;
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

public class B08S168ShoppingWindow extends SimpleActionBarActivity
{
	/**
	 * Context menu item ids. ID_OBJ_DELETE is also used for the Buy entry on shop rows, but a menu
	 * only ever holds one of the two, because the choice depends on the isALoot tag.
	 */
	private static final int ID_OBJ_DELETE = 21;
	private static final int ID_OBJ_DESCRIPTION = 17;
	/**
	 * Argument key whose value, MODE_BUY_GOLD or MODE_BUY_LUNE, decides which currency a tab
	 * checks and charges and how its price captions read.
	 */
	public static final String MODE = "MODO";
	public static final int MODE_BUY_GOLD = 131;
	public static final int MODE_BUY_LUNE = 133;
	
	ShopperCollectionPagerAdapter mShopCollectionPagerAdapter;
    ViewPager2 mViewPage;
    /**
     * Filled by createFragment at the page index: slot 0 holds the gold tab and slot 1 the lune
     * tab.
     */
    ShoppingTab[] shoppers = new ShoppingTab[2];
    
    @Override
	public void onCreate(Bundle icicle)
	{
		// These fields are assigned before super.onCreate so the base activity sees them when it
		// runs.
		selectResLayout = R.layout.b_shopping_window;
		selectResBackground = R.drawable.looting_window;
		super.onCreate(icicle);
		
        mShopCollectionPagerAdapter = new ShopperCollectionPagerAdapter(this);
        mViewPage = (ViewPager2) findViewById(R.id.thePager);
        mViewPage.setAdapter(mShopCollectionPagerAdapter);
        
        final TabLayout tabLayout = findViewById(R.id.theTabs);
        // Position 0 is labelled gold and any other position lune, matching the argument
        // createFragment gives each page; change both together or the labels will not match the
        // currency charged.
        new TabLayoutMediator(tabLayout, mViewPage,
                (tab, position) -> {
                	if(position == 0)
                		tab.setText(R.string.LABEL_BUY_GOLD_CROWNS);
                	else
                		tab.setText(R.string.LABEL_BUY_LUNE);
                }
        ).attach();
		
	}
    
    /**
     * One shop page: it lists the player's inventory in three collapsible sections plus the goods
     * for sale, and handles buying and discarding through taps, dialogs and context menus.
     */
    public static class ShoppingTab extends Fragment
    {
    	/**
    	 * Shop stock for this page, loaded once in onCreate; buying lowers an entry's quantity in
    	 * place, because the shop rows and their context menus hold these same objects.
    	 */
    	ArrayList<AGood> theGoods = new ArrayList<AGood>();
    	
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
        {
            // attachToRoot is false because ViewPager2 attaches the page view itself.
            return inflater.inflate(R.layout.b_shopping_tab, container, false);
        }
        
        @Override
        public void onResume()
        {
        	super.onResume();
        	// Rebuilds on every resume so that inventory or money changed elsewhere is reflected.
        	loadObjectsInGui();
        }
        
        @Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			
			// If no database instance is returned, the stock stays empty and the page shows only
			// the inventory.
			MkDataBase mainDba = MkDataBase.getInstance(getContext());
			if(mainDba != null)
				for(DB_Shop shp : mainDba.extractShop(LoneWolfMK.getPlayingLevel()))
					theGoods.add(new AGood(shp));
			
			loadObjectsInGui();
		}
        
        @Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo)
		{
        	// Only rows built in loadObjectsInGui are registered for the context menu, so the cast
        	// holds, and each of those rows carries an AGood under whichLoot.
        	final ClickableTextView theObj = (ClickableTextView)v;
        	final AGood theLoot = ((AGood)theObj.getTag(R.id.whichLoot));
        	if(theLoot != null)
        		menu.setHeaderTitle(theLoot.name);
        	else
        		menu.setHeaderTitle(theObj.getText());
        	// The Description entry opens a dialog with the good's text; its neutral button is Buy
        	// for shop rows (isALoot set) and Delete for inventory rows.
        	menu.add(0, ID_OBJ_DESCRIPTION, 1, R.string.OBJ_DESCRIPTION).setOnMenuItemClickListener(new OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem v)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
					.setIcon(R.drawable.icon)
					.setMessage(theLoot.description)
					.setTitle(theObj.getText())
					.setPositiveButton("OK", null);
					if(theObj.getTag(R.id.isALoot) != null)
						builder.setNeutralButton(R.string.OBJ_BUY, new OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// Gold price is (cost + 2) / 4 in integer division, so cost 10
								// gives 3 crowns and cost 9 gives 2; the lune price is cost
								// unchanged. A mode other than the two fails both tests and ends
								// in the not-enough-money notice.
								if((getArguments().getInt(MODE) == MODE_BUY_GOLD && (theLoot.cost + 2)/4 <= LoneWolfMK.getGold()) || (getArguments().getInt(MODE) == MODE_BUY_LUNE && theLoot.cost <= LoneWolfMK.getLune()))
								{
									// Special objects: addSpecialObject returns 0 on success, and
									// -4, -5 or -1 each map to a notice; the currency is taken
									// only on success.
									if(theLoot.lootType.equalsIgnoreCase("S"))
									{
										int lootCode = LoneWolfMK.addSpecialObject(theLoot.objectID);
										if(lootCode == 0)
										{
											if (getArguments().getInt(MODE) == MODE_BUY_GOLD)
											{
												LoneWolfMK.addGold(-((theLoot.cost + 2) / 4));
											}
											if (getArguments().getInt(MODE) == MODE_BUY_LUNE)
											{
												LoneWolfMK.addLune(-theLoot.cost);
											}
											// theLoot is the same AGood held in theGoods, so this
											// lowers the listed stock.
											theLoot.quantity -= 1;
										}
										else
										{
											if(lootCode == -4)
												((B08S168ShoppingWindow)getActivity()).addPendingNotification(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT);
											else if(lootCode == -5)
												((B08S168ShoppingWindow)getActivity()).addPendingNotification(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT);
											else if(lootCode == -1)
												((B08S168ShoppingWindow)getActivity()).addPendingNotification(R.string.TOO_MUCH_OBJECTS);
										}
										// Redraws after failure as well, so the money labels and
										// affordability styles stay current.
										loadObjectsInGui();
									}
									else if(theLoot.lootType.equalsIgnoreCase("W"))
									{
										// addWeapon reports success as a boolean; false is always
										// shown as too many weapons.
										if(LoneWolfMK.addWeapon(theLoot.objectID))
										{
											theLoot.quantity -= 1;
											if (getArguments().getInt(MODE) == MODE_BUY_GOLD)
											{
												LoneWolfMK.addGold(-((theLoot.cost + 2) / 4));
											}
											if (getArguments().getInt(MODE) == MODE_BUY_LUNE)
											{
												LoneWolfMK.addLune(-theLoot.cost);
											}
											loadObjectsInGui();
										}
										else
											((B08S168ShoppingWindow)getActivity()).addPendingNotification(R.string.TOO_MUCH_WEAPONS);
									}
									else
									{
										// Any type that is neither S nor W is bought as a backpack
										// item; codes 0 and 1 both mean it was added, and 1 also
										// triggers the backpack notice.
										int lootCode = LoneWolfMK.addBpItem(theLoot.objectID);
										if(lootCode == 0 || lootCode == 1)
										{
											theLoot.quantity -= 1;
											if (getArguments().getInt(MODE) == MODE_BUY_GOLD)
											{
												LoneWolfMK.addGold(-((theLoot.cost + 2) / 4));
											}
											if (getArguments().getInt(MODE) == MODE_BUY_LUNE)
											{
												LoneWolfMK.addLune(-theLoot.cost);
											}
											loadObjectsInGui();
											// The notice is queued after the redraw, so the list
											// already shows the new state.
											if(lootCode == 1)
												((B08S168ShoppingWindow)getActivity()).addPendingNotification(R.string.BACKPACK_ADDED);
										}
										else
										{
											if(lootCode == -1)
												((B08S168ShoppingWindow)getActivity()).addPendingNotification(R.string.TOO_MUCH_OBJECTS);
											else if(lootCode == -2)
												((B08S168ShoppingWindow)getActivity()).addPendingNotification(R.string.NO_BACKPACK_TO_STORE_ITEMS);
											else if(lootCode == -3)
												((B08S168ShoppingWindow)getActivity()).addPendingNotification(R.string.ALREADY_POSSESSES_BACKPACK);
										}
									}
								}
								else
									((B08S168ShoppingWindow)getActivity()).addPendingNotification(getString(R.string.SHOP_NOT_ENOUGH_MONEY_TO_BUY).replace("$OBJECT_NAME$", theLoot.name));
							}
						});
					else
						builder.setNeutralButton(R.string.OBJ_DELETE, new OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// A confirmation dialog comes first; the removal uses the row's
								// view id, which for inventory rows is the inventory position set
								// in loadObjectsInGui.
								new AlertDialog.Builder(getActivity())
								.setIcon(R.drawable.icon)
								.setTitle(theObj.getText())
								.setMessage(R.string.CONFIRM_OBJECT_ELIMINATION)
								.setPositiveButton("OK", new OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										if(theLoot.lootType.equals("BP"))
											LoneWolfMK.removeBpItemAt(theObj.getId());
										if(theLoot.lootType.equals("W"))
											LoneWolfMK.removeWeaponAt(theObj.getId());
										if(theLoot.lootType.equals("S"))
											LoneWolfMK.removeSpecialObjectAt(theObj.getId());
										loadObjectsInGui();
									}
								}).setNegativeButton("NO", null).show();
							}
						});
					// Both neutral-button variants share the same OK button and are shown from
					// here.
					builder.show();
					
					// Returning false leaves the click unconsumed, so it can still reach the
					// fragment's default context item handling.
					return false;
				}
			});
        	
        	// Inventory rows get a Delete entry; shop rows instead get a Buy entry with the same
        	// id and order.
        	if(theObj.getTag(R.id.isALoot) == null)
        		menu.add(0, ID_OBJ_DELETE, 3, R.string.OBJ_DELETE).setOnMenuItemClickListener(new OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem v)
					{
						new AlertDialog.Builder(getActivity())
						.setIcon(R.drawable.icon)
						.setTitle(theObj.getText())
						.setMessage(R.string.CONFIRM_OBJECT_ELIMINATION)
						.setPositiveButton("OK", new OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								if(theLoot.lootType.equals("BP"))
									LoneWolfMK.removeBpItemAt(theObj.getId());
								if(theLoot.lootType.equals("W"))
									LoneWolfMK.removeWeaponAt(theObj.getId());
								if(theLoot.lootType.equals("S"))
									LoneWolfMK.removeSpecialObjectAt(theObj.getId());
								loadObjectsInGui();
							}
						}).setNegativeButton("NO", null).show();
						
						return false;
					}
				});
        	else
        		menu.add(0, ID_OBJ_DELETE, 3, R.string.OBJ_BUY).setOnMenuItemClickListener(new OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem v)
					{
						// Same purchase rules as the dialog's Buy button and the row tap; a change
						// to prices or result codes has to be made in all three places.
						if((getArguments().getInt(MODE) == MODE_BUY_GOLD && (theLoot.cost + 2) / 4 <= LoneWolfMK.getGold()) || (getArguments().getInt(MODE) == MODE_BUY_LUNE && theLoot.cost <= LoneWolfMK.getLune()))
						{
							if(theLoot.lootType.equalsIgnoreCase("S"))
							{
								int lootCode = LoneWolfMK.addSpecialObject(theLoot.objectID);
								if(lootCode == 0)
								{
									if (getArguments().getInt(MODE) == MODE_BUY_GOLD)
									{
										LoneWolfMK.addGold(-((theLoot.cost + 2) / 4));
									}
									if (getArguments().getInt(MODE) == MODE_BUY_LUNE)
									{
										LoneWolfMK.addLune(-theLoot.cost);
									}
									theLoot.quantity -= 1;
								}
								else
								{
									if(lootCode == -4)
										((B08S168ShoppingWindow)getActivity()).addPendingNotification(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT);
									else if(lootCode == -5)
										((B08S168ShoppingWindow)getActivity()).addPendingNotification(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT);
									else if(lootCode == -1)
										((B08S168ShoppingWindow)getActivity()).addPendingNotification(R.string.TOO_MUCH_OBJECTS);
								}
								// Redraws whether the add succeeded or not.
								loadObjectsInGui();
							}
							else if(theLoot.lootType.equalsIgnoreCase("W"))
							{
								if(LoneWolfMK.addWeapon(theLoot.objectID))
								{
									// Stock is lowered before charging here, but still only on a
									// successful add.
									theLoot.quantity -= 1;
									if (getArguments().getInt(MODE) == MODE_BUY_GOLD)
									{
										LoneWolfMK.addGold(-((theLoot.cost + 2) / 4));
									}
									if (getArguments().getInt(MODE) == MODE_BUY_LUNE)
									{
										LoneWolfMK.addLune(-theLoot.cost);
									}
									loadObjectsInGui();
								}
								else
									((B08S168ShoppingWindow)getActivity()).addPendingNotification(R.string.TOO_MUCH_WEAPONS);
							}
							else
							{
								// Result codes are handled the same way as in the description
								// dialog's Buy path.
								int lootCode = LoneWolfMK.addBpItem(theLoot.objectID);
								if(lootCode == 0 || lootCode == 1)
								{
									theLoot.quantity -= 1;
									if (getArguments().getInt(MODE) == MODE_BUY_GOLD)
									{
										LoneWolfMK.addGold(-((theLoot.cost + 2) / 4));
									}
									if (getArguments().getInt(MODE) == MODE_BUY_LUNE)
									{
										LoneWolfMK.addLune(-theLoot.cost);
									}
									loadObjectsInGui();
									if(lootCode == 1)
										((B08S168ShoppingWindow)getActivity()).addPendingNotification(R.string.BACKPACK_ADDED);
								}
								else
								{
									if(lootCode == -1)
										((B08S168ShoppingWindow)getActivity()).addPendingNotification(R.string.TOO_MUCH_OBJECTS);
									else if(lootCode == -2)
										((B08S168ShoppingWindow)getActivity()).addPendingNotification(R.string.NO_BACKPACK_TO_STORE_ITEMS);
									else if(lootCode == -3)
										((B08S168ShoppingWindow)getActivity()).addPendingNotification(R.string.ALREADY_POSSESSES_BACKPACK);
								}
							}
						}
						else
							((B08S168ShoppingWindow)getActivity()).addPendingNotification(getString(R.string.SHOP_NOT_ENOUGH_MONEY_TO_BUY).replace("$OBJECT_NAME$", theLoot.name));
						
						// Not consumed, as with the other menu entries.
						return false;
					}
				});
        	
        	// The entries added above stay in the menu; the superclass call comes after them.
        	super.onCreateContextMenu(menu, v, menuInfo);
        }
        
        /**
         * Clears the four containers and rebuilds every row, the toggle listeners and both money
         * labels from the current LoneWolfMK state; it does nothing while the fragment has no
         * view.
         */
        public void loadObjectsInGui()
		{
			if(getView() != null)
			{
				((LinearLayout)getView().findViewById(R.id.containerZaino)).removeAllViews();
				((LinearLayout)getView().findViewById(R.id.containerArmi)).removeAllViews();
				((LinearLayout)getView().findViewById(R.id.containerSpeciali)).removeAllViews();
				((LinearLayout)getView().findViewById(R.id.containerLoots)).removeAllViews();
				
				// The lune label is hidden when the playing book is below 8.
				if(LoneWolfMK.getPlayingBook() < 8)
					getView().findViewById(R.id.lblSoldiLune).setVisibility(View.GONE);
				
				// Each section header toggles its container between shown and collapsed; the
				// listeners are set again on every rebuild, replacing the old ones.
				getView().findViewById(R.id.lblZaino).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view)
					{
						if(getView().findViewById(R.id.containerZaino).getVisibility() == View.GONE)
						{
							getView().findViewById(R.id.containerZaino).setVisibility(View.VISIBLE);
							((TextView)getView().findViewById(R.id.lblZaino)).setText(R.string.STARTING_BP);
							getView().findViewById(R.id.lblZaino).setBackgroundColor(Color.TRANSPARENT);
						}
						else
						{
							getView().findViewById(R.id.containerZaino).setVisibility(View.GONE);
							((TextView)getView().findViewById(R.id.lblZaino)).setText("- " + getResources().getString(R.string.ZAINO) + " -");
							// A semi-transparent grey background marks a collapsed section, and
							// the label shows the section name between dashes.
							getView().findViewById(R.id.lblZaino).setBackgroundColor(Color.parseColor("#55CCCCCC"));
						}
					}
				});
				getView().findViewById(R.id.lblArmi).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view)
					{
						if(getView().findViewById(R.id.containerArmi).getVisibility() == View.GONE)
						{
							getView().findViewById(R.id.containerArmi).setVisibility(View.VISIBLE);
							((TextView)getView().findViewById(R.id.lblArmi)).setText(R.string.STARTING_WEAPONS);
							getView().findViewById(R.id.lblArmi).setBackgroundColor(Color.TRANSPARENT);
						}
						else
						{
							getView().findViewById(R.id.containerArmi).setVisibility(View.GONE);
							((TextView)getView().findViewById(R.id.lblArmi)).setText("- " + getResources().getString(R.string.ARMI) + " -");
							getView().findViewById(R.id.lblArmi).setBackgroundColor(Color.parseColor("#55CCCCCC"));
						}
					}
				});
				getView().findViewById(R.id.lblSpeciali).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view)
					{
						if(getView().findViewById(R.id.containerSpeciali).getVisibility() == View.GONE)
						{
							getView().findViewById(R.id.containerSpeciali).setVisibility(View.VISIBLE);
							((TextView)getView().findViewById(R.id.lblSpeciali)).setText(R.string.STARTING_SPECIALS);
							getView().findViewById(R.id.lblSpeciali).setBackgroundColor(Color.TRANSPARENT);
						}
						else
						{
							getView().findViewById(R.id.containerSpeciali).setVisibility(View.GONE);
							((TextView)getView().findViewById(R.id.lblSpeciali)).setText("- " + getResources().getString(R.string.SPECIALS) + " -");
							getView().findViewById(R.id.lblSpeciali).setBackgroundColor(Color.parseColor("#55CCCCCC"));
						}
					}
				});
				
				((TextView)getView().findViewById(R.id.lblLoot)).setText(R.string.OBJECTS_FOR_SALE);
				
				// Rows are built only when the database instance exists, but the money labels
				// below are updated either way.
				MkDataBase mainDba = MkDataBase.getInstance(getContext());
				if(mainDba != null)
				{
					// Backpack entries whose object id is 65 get no row.
					for(final DB_Object bpObject : LoneWolfMK.getBackpack())
						if(bpObject.getId() != 65)
						{
							final AGood theLoot = new AGood(bpObject);
							final ClickableTextView tw = new ClickableTextView(getActivity(), true);
							tw.setTag(R.id.whichLoot, theLoot);
							tw.setText(bpObject.getName());
							// The row id is the inventory position, which the context menu's
							// Delete passes to removeBpItemAt.
							tw.setId(bpObject.getInventoryPosition());
							tw.setGravity(Gravity.CENTER);
							// Tapping an inventory row asks for confirmation and then removes the
							// item from its own captured position before redrawing.
							tw.setOnClickListener(new Runnable() {
								@Override
								public void run()
								{
									AlertDialog.Builder alertbox = new AlertDialog.Builder(tw.getContext())
									 .setIcon(R.drawable.icon)
									 .setTitle(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION_TITLE))
									 .setMessage(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION))
									 .setPositiveButton("OK", new OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which)
										{
											LoneWolfMK.removeBpItemAt(bpObject.getInventoryPosition());
											loadObjectsInGui();
										}
									 })
									 .setNegativeButton("NO", null);
									
									alertbox.show();
								}
							});
							((LinearLayout)getView().findViewById(R.id.containerZaino)).addView(tw,
									new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
							
							// Registering each new row is what lets onCreateContextMenu receive
							// it.
							registerForContextMenu(tw);
						}
					for(final DB_Object wpObject : LoneWolfMK.getWeapons())
					{
						final AGood theLoot = new AGood(wpObject);
						final ClickableTextView tw = new ClickableTextView(getActivity(), true);
						tw.setTag(R.id.whichLoot, theLoot);
						tw.setText(wpObject.getName());
						// As with backpack rows, the id is the inventory position used by
						// removeWeaponAt.
						tw.setId(wpObject.getInventoryPosition());
						tw.setGravity(Gravity.CENTER);
						tw.setOnClickListener(new Runnable() {
							@Override
							public void run()
							{
								AlertDialog.Builder alertbox = new AlertDialog.Builder(tw.getContext())
								 .setIcon(R.drawable.icon)
								 .setTitle(getResources().getString(R.string.CONFIRM_WEAPON_ELIMINATION_TITLE))
								 .setMessage(getResources().getString(R.string.CONFIRM_WEAPON_ELIMINATION))
								 .setPositiveButton("OK", new OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										LoneWolfMK.removeWeaponAt(wpObject.getInventoryPosition());
										loadObjectsInGui();
									}
								 })
								 .setNegativeButton("NO", null);
								
								alertbox.show();
							}
						});
						((LinearLayout)getView().findViewById(R.id.containerArmi)).addView(tw,
								new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
						
						registerForContextMenu(tw);
					}
					// A single arrow count is used up across all quivers in list order.
					int arrows = LoneWolfMK.getNumArrows();
					for(final DB_Object spObject : LoneWolfMK.getSpecialObjects())
					{
						final AGood theLoot = new AGood(spObject);
						final ClickableTextView tw = new ClickableTextView(getActivity(), true);
						tw.setTag(R.id.whichLoot, theLoot);
						tw.setText(spObject.getName());
						tw.setId(spObject.getInventoryPosition());
						// With 8 arrows and two quivers (id 222), the first shows "6 / 6" and
						// leaves 2, and the second shows "2 / 6" and leaves 0; id 264 instead
						// shows the fireseed count.
						if(spObject.getId() == 222)
						{
							// Each quiver shows up to 6 of the remaining arrows
							int setCount = Math.min(arrows, 6);
							tw.setText(spObject.getName()+ " (" + setCount + " / 6)");
							arrows -= 6;
							arrows = Math.max(0, arrows);
						}
						else if(spObject.getId() == 264)
							tw.setText(spObject.getName()+ " (" + LoneWolfMK.getNumFireseeds() + ")");
						else
							tw.setText(spObject.getName());
						tw.setGravity(Gravity.CENTER);
						tw.setOnClickListener(new Runnable() {
							@Override
							public void run()
							{
								AlertDialog.Builder alertbox = new AlertDialog.Builder(tw.getContext())
								 .setIcon(R.drawable.icon)
								 .setTitle(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION_TITLE))
								 .setMessage(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION))
								 .setPositiveButton("OK", new OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										LoneWolfMK.removeSpecialObjectAt(spObject.getInventoryPosition());
										loadObjectsInGui();
									}
								 })
								 .setNegativeButton("NO", null);
								
								alertbox.show();
							}
						});
						((LinearLayout)getView().findViewById(R.id.containerSpeciali)).addView(tw,
								new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
						
						registerForContextMenu(tw);
					}
					// One row per stock entry, captioned with its price in this page's currency.
					for(final AGood aGood : theGoods)
					{
						final ClickableTextView tw = new ClickableTextView(getActivity(), true);
						
						// The row style reflects whether the player can afford the good, using the
						// same price test as the purchase paths.
						LWTxtTextView.assignStyleToClickableLoot(getActivity(), tw, (getArguments().getInt(MODE) == MODE_BUY_GOLD && (aGood.cost + 2)/4 <= LoneWolfMK.getGold()) || (getArguments().getInt(MODE) == MODE_BUY_LUNE && aGood.cost <= LoneWolfMK.getLune()));
						// Shop rows take the object id as their view id, and the tap handler
						// passes tw.getId() to addSpecialObject and addWeapon.
						tw.setId(aGood.objectID);
						tw.setTag(R.id.whichLoot, aGood);
						// This tag is what makes the context menu and description dialog offer Buy
						// instead of Delete.
						tw.setTag(R.id.isALoot, true);
						tw.setText("" + aGood.getCaption(getArguments().getInt(MODE)));
						tw.setGravity(Gravity.CENTER);
						
						((LinearLayout)getView().findViewById(R.id.containerLoots)).addView(tw);
						
						registerForContextMenu(tw);
						
						tw.setOnClickListener(new Runnable() {
							@Override
							public void run()
							{
								// A tap buys at once without a confirmation dialog, following the
								// same checks, charges and notices as the context menu.
								if((getArguments().getInt(MODE) == MODE_BUY_GOLD && (aGood.cost + 2)/4 <= LoneWolfMK.getGold()) || (getArguments().getInt(MODE) == MODE_BUY_LUNE && aGood.cost <= LoneWolfMK.getLune()))
								{
									if(aGood.lootType.equalsIgnoreCase("S"))
									{
										int lootCode = LoneWolfMK.addSpecialObject(tw.getId());
										if(lootCode == 0)
										{
											if (getArguments().getInt(MODE) == MODE_BUY_GOLD)
											{
												LoneWolfMK.addGold(-((aGood.cost + 2) / 4));
											}
											if (getArguments().getInt(MODE) == MODE_BUY_LUNE)
											{
												LoneWolfMK.addLune(-aGood.cost);
											}
											aGood.quantity -= 1;
										}
										else
										{
											if(lootCode == -4)
												((B08S168ShoppingWindow)getActivity()).addPendingNotification(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT);
											else if(lootCode == -5)
												((B08S168ShoppingWindow)getActivity()).addPendingNotification(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT);
											else if(lootCode == -1)
												((B08S168ShoppingWindow)getActivity()).addPendingNotification(R.string.TOO_MUCH_OBJECTS);
										}
										// Redraws whether the add succeeded or not, as in the
										// other paths.
										loadObjectsInGui();
									}
									else if(aGood.lootType.equalsIgnoreCase("W"))
									{
										// A false result costs nothing and only queues the
										// too-many-weapons notice.
										if(LoneWolfMK.addWeapon(tw.getId()))
										{
											if (getArguments().getInt(MODE) == MODE_BUY_GOLD)
											{
												LoneWolfMK.addGold(-((aGood.cost + 2) / 4));
											}
											if (getArguments().getInt(MODE) == MODE_BUY_LUNE)
											{
												LoneWolfMK.addLune(-aGood.cost);
											}
											aGood.quantity -= 1;
											loadObjectsInGui();
										}
										else
											((B08S168ShoppingWindow)getActivity()).addPendingNotification(R.string.TOO_MUCH_WEAPONS);
									}
									else
									{
										// The backpack path uses the object id stored in the AGood
										// rather than the row id.
										int lootCode = LoneWolfMK.addBpItem(aGood.objectID);
										if(lootCode == 0 || lootCode == 1)
										{
											if (getArguments().getInt(MODE) == MODE_BUY_GOLD)
											{
												LoneWolfMK.addGold(-((aGood.cost + 2) / 4));
											}
											if (getArguments().getInt(MODE) == MODE_BUY_LUNE)
											{
												LoneWolfMK.addLune(-aGood.cost);
											}
											aGood.quantity -= 1;
											loadObjectsInGui();
											if(lootCode == 1)
												((B08S168ShoppingWindow)getActivity()).addPendingNotification(R.string.BACKPACK_ADDED);
										}
										else
										{
											if(lootCode == -1)
												((B08S168ShoppingWindow)getActivity()).addPendingNotification(R.string.TOO_MUCH_OBJECTS);
											else if(lootCode == -2)
												((B08S168ShoppingWindow)getActivity()).addPendingNotification(R.string.NO_BACKPACK_TO_STORE_ITEMS);
											else if(lootCode == -3)
												((B08S168ShoppingWindow)getActivity()).addPendingNotification(R.string.ALREADY_POSSESSES_BACKPACK);
										}
									}
								}
								else
									((B08S168ShoppingWindow)getActivity()).addPendingNotification(getString(R.string.SHOP_NOT_ENOUGH_MONEY_TO_BUY).replace("$OBJECT_NAME$", aGood.name));
							}
						});
					}
				}
				
				((TextView)getView().findViewById(R.id.lblSoldi)).setText(getResources().getString(R.string.CORONE) + ": " + LoneWolfMK.getGold());
				((TextView)getView().findViewById(R.id.lblSoldiLune)).setText(getResources().getString(R.string.LUNE) + ": " + LoneWolfMK.getLune());
			}
		}
        
        /**
         * Row model shared by stock and inventory rows; it is an inner class so getCaption can
         * read the fragment's resources.
         */
        public class AGood
        {
        	/**
        	 * (cost + 2) / 4 rounds halves upward: cost 6 gives 2 and cost 5 gives 1. Any other
        	 * mode falls back to the name followed by the raw cost.
        	 */
        	public String getCaption(int mode)
        	{
        		// Gold price is the lune cost divided by four, rounded
        		if(mode == MODE_BUY_GOLD)
        			return getResources().getString(R.string.LABEL_PRICE_GOLD_CROWNS).replace("$NAME$", name).replace("$COST$", String.valueOf((cost + 2)/4));
        		else if(mode == MODE_BUY_LUNE)
        			return getResources().getString(R.string.LABEL_PRICE_LUNE).replace("$NAME$", name).replace("$COST$", String.valueOf(cost));
        		else
        			return name.concat(" - " + cost + " ");
        	}
        	
        	int objectID;
        	String name;
        	/**
        	 * Base price, charged as is in lune and converted for gold.
        	 */
        	int cost;
        	String lootType;
        	/**
        	 * Remaining stock for shop goods; it drops by one on each successful purchase.
        	 */
        	int quantity;
        	int bpSpace;
        	String description;
        	
        	public AGood(DB_Shop shp)
        	{
        		objectID = shp.getId();
        		name = shp.getName();
        		cost = shp.getItemCost();
        		// The object type's string form is compared against S, W and BP when buying and
        		// removing.
        		lootType = shp.getObjectType().toString();
        		quantity = shp.getQuantity();
        		bpSpace = shp.getBpSlots();
        		description = shp.getDescription();
        	}
        	
        	/**
        	 * Inventory rows are not for sale, so cost and quantity are 0.
        	 */
        	public AGood(DB_Object obj)
        	{
        		objectID = obj.getId();
        		name = obj.getName();
        		cost = 0;
        		lootType = obj.getObjectType().toString();
        		quantity = 0;
        		bpSpace = obj.getBpSlots();
        		description = obj.getDescription();
        	}
        	
        	public AGood(int objectID, String name, int cost, String lootType, int quantity, int bpSpace, String description)
        	{
        		this.objectID = objectID;
        		this.name = name;
        		this.cost = cost;
        		this.lootType = lootType;
        		this.quantity = quantity;
        		this.bpSpace = bpSpace;
        		this.description = description;
        	}
        }
    }

    /**
     * Serves exactly two pages, one per currency.
     */
    public class ShopperCollectionPagerAdapter extends FragmentStateAdapter
    {
		public ShopperCollectionPagerAdapter(FragmentActivity fa)
		{
			super(fa);
		}
		
        @Override
        public Fragment createFragment(int position)
        {
        	ShoppingTab ft = new ShoppingTab();
        	Bundle args = new Bundle();
        	// Position 0 charges gold and position 1 charges lune, matching the tab labels.
        	if(position == 0)
        	 	args.putInt(MODE, MODE_BUY_GOLD);
        	if(position == 1)
        	 	args.putInt(MODE, MODE_BUY_LUNE);
        	ft.setArguments(args);
        	// Records the new fragment in the activity's array at the page index.
        	shoppers[position] = ft;
            return ft;
        }

        @Override
        public int getItemCount()
        {
            return 2;
        }
    }
}
