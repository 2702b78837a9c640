/*
 * Runs an in-game shop for the current playing level as a tabbed pager. There is always a buy
 * page, and a sell page is added when any shop row for that level buys items back. Each page is a
 * ShoppingTab fragment whose mode comes from its argument bundle. The fragment wraps the shop rows
 * in AGood objects once, in onCreate, and then rebuilds the player's backpack, weapons, special
 * objects and the shop list in loadObjectsInGui whenever it resumes or the inventory changes.
 * Taps, context-menu items and dialog buttons all run the same buy or sell branching on the item
 * type, against the static gold and inventory state in LoneWolfMK, and report refusals through the
 * activity's addPendingNotification.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai;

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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.MkDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Shop;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.ClickableTextView;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTxtTextView;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;

/**
 * Activity hosting the ViewPager2 and TabLayout. In onCreate it decides how many pages exist, then
 * hands page creation to ShopperCollectionPagerAdapter.
 */
public class MkShoppingWindow extends SimpleActionBarActivity {
	/**
	 * Bundle key under which each ShoppingTab receives its mode. Every mode check in the fragment
	 * reads it with getInt(MODE, 0), so a bundle without the key yields 0, which matches neither
	 * MODE_BUY nor MODE_SELL.
	 */
	public static final String MODE="MODO";
	/**
	 * Mode of page 0. Prices come from getItemCost, purchases need enough gold, and only goods
	 * with quantity above zero are listed.
	 */
	public static final int MODE_BUY=129;
	/**
	 * Mode of page 1. Prices come from getBuyBackCost, selling needs no gold check, and only goods
	 * the player currently owns are listed.
	 */
	public static final int MODE_SELL=145;
	/**
	 * Menu id of the third context-menu entry. That entry deletes an inventory item, or buys or
	 * sells a shop item, depending on the isALoot tag.
	 */
	private static final int ID_OBJ_DELETE = 21;
	/**
	 * Menu id of the first context-menu entry, which opens the description dialog.
	 */
	private static final int ID_OBJ_DESCRIPTION = 17;

	/**
	 * Set in onCreate and used there only to read the level's shop rows when deciding whether the
	 * sell page exists.
	 */
	MkDataBase mioDB;
    /**
     * A {@link FragmentStateAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    ShopperCollectionPagerAdapter mShopCollectionPagerAdapter;

    /**
     * The {@link ViewPager2} that will host the section contents.
     */
    ViewPager2 mViewPage;
    /**
     * Last fragment created for each page position: index 0 for buy, index 1 for sell. Two slots
     * are enough because getItemCount never returns more than 2.
     */
    ShoppingTab[] shoppers = new ShoppingTab[2];

    /**
     * Inner (non-static) adapter because getItemCount reads the enclosing activity's addSell flag,
     * and createFragment writes into its shoppers array.
     */
    public class ShopperCollectionPagerAdapter extends FragmentStateAdapter {
        public ShopperCollectionPagerAdapter(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        /**
         * Page count is fixed by addSell, so addSell has to be computed before setAdapter is
         * called in onCreate.
         */
        @Override
        public int getItemCount() {
            // For example, if no shop row for the level buys back, addSell is false and only the
            // buy page is shown.
            return addSell ? 2 : 1;
        }

        /**
         * Builds a fresh fragment and passes its mode through arguments rather than the
         * constructor, so that a fragment recreated by the framework keeps its mode.
         */
        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Positions other than 0 and 1 cannot arrive, because the count is at most 2. Any
            // other position would leave the bundle empty, and the mode would read as 0.
            ShoppingTab sTab = new ShoppingTab();
            Bundle b = new Bundle();
            if (position == 0) {
                b.putInt(MODE, MODE_BUY);
            }
            if (position == 1) {
                b.putInt(MODE, MODE_SELL);
            }
            // Arguments are attached before the fragment is returned, so getArguments is already
            // populated when onCreate, the AGood constructors and loadObjectsInGui read MODE.
            sTab.setArguments(b);

            // Overwrites the slot for this position each time the adapter recreates the page.
            shoppers[position] = sTab;
            return sTab;
        }
    }

    /**
     * Page fragment. It keeps its own list of shop goods with live quantities, redraws the whole
     * screen from LoneWolfMK state after each change, and serves both modes from one code path by
     * branching on the MODE argument.
     */
    public static class ShoppingTab extends Fragment {

        /**
         * Only inflates the layout. All contents are filled later by loadObjectsInGui, which needs
         * getView to be non-null.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflate the layout for this fragment
            return inflater.inflate(R.layout.b_shopping_tab, container, false);
        }

        /**
         * View-side record of one item, stored as the whichLoot tag on each row. It is an inner
         * class of the fragment because the shop-row constructor reads the fragment's arguments to
         * pick the price for the current mode.
         */
        public class AGood {

            /**
             * Item id. Buy and sell calls pass it to LoneWolfMK, and the shop rows use it as their
             * view id.
             */
            int objectID;
            String name;
            /**
             * Price shown in the caption and moved in or out of gold. It is 0 for inventory
             * entries, which are never bought or sold.
             */
            int cost;
            /**
             * String form of the object type. Buy and sell branch on "S" and "W" ignoring case and
             * treat anything else as a backpack item; deletion compares "BP", "W" and "S" exactly.
             */
            String lootType;
            /**
             * Remaining stock in buy mode. A buy lowers it by 1 and a sale raises it by 1, and the
             * buy page hides the good once it reaches 0.
             */
            int quantity;
            int bpSpace;
            String description;
            /**
             * Set only by the inventory constructor. Deletion uses it to remove that exact slot
             * rather than any copy with the same id.
             */
            int inventoryPosition;

            /**
             * Wraps a shop row. If the mode is neither buy nor sell, both price checks fail and
             * cost stays 0.
             */
            public AGood(DB_Shop anObject) {
                objectID = anObject.getId();
                name = anObject.getName();
                if (getArguments().getInt(MODE, 0) == MODE_BUY) cost = anObject.getItemCost();
                if (getArguments().getInt(MODE, 0) == MODE_SELL) cost = anObject.getBuyBackCost();
                lootType = anObject.getObjectType().toString();
                quantity = anObject.getQuantity();
                bpSpace = anObject.getBpSlots();
                description = anObject.getDescription();
            }

            /**
             * Wraps an owned object for the inventory lists. Cost and quantity are zero because
             * these rows only support deletion.
             */
            public AGood(DB_Object anObject) {
                objectID = anObject.getId();
                name = anObject.getName();
                cost = 0;
                inventoryPosition = anObject.getInventoryPosition();
                lootType = anObject.getObjectType().toString();
                quantity = 0;
                bpSpace = anObject.getBpSlots();
                description = anObject.getDescription();
            }

            /**
             * Caption of shop rows. For example, name "Sword" with cost 7 gives "Sword - 7
             * crowns".
             */
            @NonNull
            public String getCaption() {
                return name.concat(" - " + cost + " crowns");
            }

            /**
             * Builds a good from raw values. inventoryPosition is left at 0.
             */
            public AGood(int anObjectID, String aName, int aCost, String aType, int aQuantity, int aBpSpace, String aDescr) {
                objectID = anObjectID;
                name = aName;
                cost = aCost;
                lootType = aType;
                quantity = aQuantity;
                bpSpace = aBpSpace;
                description = aDescr;
            }
        }

        /**
         * Shop goods for this page. Filled once per fragment instance, so quantity changes persist
         * across redraws and resumes while the fragment lives.
         */
        ArrayList<AGood> theGoods = new ArrayList<AGood>();

        /**
         * Redraws every time the page becomes active, so gold and inventory changes made on the
         * other page show up here too.
         */
        @Override
        public void onResume() {
            super.onResume();
            loadObjectsInGui();
        }

        /**
         * Loads the shop rows for LoneWolfMK's playing level, the same query the activity uses to
         * decide on the sell page. If no database instance is returned, theGoods stays empty and
         * no shop rows are drawn.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // This local shadows nothing in the fragment; the activity's mioDB field belongs to a
            // different instance.
            MkDataBase mioDB = MkDataBase.getInstance(getContext());
            if (mioDB != null) {
                ArrayList<DB_Shop> shopItems = mioDB.extractShop(LoneWolfMK.getPlayingLevel());
                for (DB_Shop aBook : shopItems) {
                    theGoods.add(new AGood(aBook));
                }
            }
        }

        /**
         * Builds the long-press menu for any row registered in loadObjectsInGui. Entry 1 shows the
         * description. Entry 3 either deletes an inventory item or buys or sells a shop good. The
         * isALoot tag, set only on shop rows, decides which of the two applies.
         */
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

            // Only ClickableTextView rows are registered for context menus in this fragment, which
            // is what makes this cast hold.
            ClickableTextView theObj = (ClickableTextView) v;
            // Every registered row carries an AGood under whichLoot. The null branch below falls
            // back to the row's text as the title.
            AGood theLoot = (AGood) theObj.getTag(R.id.whichLoot);
            if (theLoot != null) {
                menu.setHeaderTitle(theLoot.name);
            } else {
                menu.setHeaderTitle(theObj.getText());
            }
            // The description dialog's neutral button repeats whichever action entry 3 offers, so
            // either path performs the same change.
            menu.add(0, ID_OBJ_DESCRIPTION, 1, R.string.OBJ_DESCRIPTION).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                public boolean onMenuItemClick(MenuItem item) {
                    //Dialog
                    AlertDialog.Builder theDialog = new AlertDialog.Builder(getActivity())
                            .setIcon(R.drawable.icon)
                            .setTitle(theObj.getText())
                            .setMessage(theLoot.description)
                            .setPositiveButton("OK", null);
                    // Shop row: the neutral button buys or sells, labelled by mode. If the mode is
                    // neither buy nor sell, the label stays empty.
                    if (theObj.getTag(R.id.isALoot) != null) {
                        String buySell = "";
                        if (getArguments().getInt(MODE, 0) == MODE_BUY) {
                            buySell = getResources().getString(R.string.OBJ_BUY);
                        }
                        if (getArguments().getInt(MODE, 0) == MODE_SELL) {
                            buySell = getResources().getString(R.string.OBJ_SELL);
                        }
                        theDialog.setNeutralButton(buySell,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Buying needs cost not above current gold, while selling
                                        // is always allowed. For example, with 10 gold and cost
                                        // 12, the else branch posts SHOP_NOT_ENOUGH_MONEY_TO_BUY
                                        // with the good's name substituted for $OBJECT_NAME$.
                                        if ((getArguments().getInt(MODE, 0) == MODE_BUY && theLoot.cost <= LoneWolfMK.getGold()) || getArguments().getInt(MODE, 0) == MODE_SELL) {
                                            if (theLoot.lootType.equalsIgnoreCase("S")) {
                                                if (getArguments().getInt(MODE, 0) == MODE_BUY) {
                                                    // A result of 0 means the object was added; only
                                                    // then is gold deducted and stock lowered. Each
                                                    // negative code maps to its own notification, and
                                                    // the inventory is left as LoneWolfMK returned it.
                                                    int retLoot = LoneWolfMK.addSpecialObject(theLoot.objectID);
                                                    if (retLoot == 0) {
                                                        LoneWolfMK.addGold(-theLoot.cost);
                                                        theLoot.quantity -= 1;
                                                    } else if (retLoot == -4) {
                                                        ((MkShoppingWindow) (getActivity())).addPendingNotification(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT);
                                                    } else if (retLoot == -5) {
                                                        ((MkShoppingWindow) (getActivity())).addPendingNotification(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT);
                                                    } else if (retLoot == -6) {
                                                        ((MkShoppingWindow) (getActivity())).addPendingNotification(R.string.A_QUIVER_IS_NEEDED);
                                                    } else if (retLoot == -1) {
                                                        // For ids 216 and 228, a -1 result is reported as
                                                        // A_QUIVER_IS_NEEDED instead of
                                                        // TOO_MUCH_SPECIAL_OBJECTS.
                                                        if (theLoot.objectID == 216 || theLoot.objectID == 228) {
                                                            ((MkShoppingWindow) (getActivity())).addPendingNotification(R.string.A_QUIVER_IS_NEEDED);
                                                        } else {
                                                            ((MkShoppingWindow) (getActivity())).addPendingNotification(R.string.TOO_MUCH_SPECIAL_OBJECTS);
                                                        }
                                                    }
                                                } else if (getArguments().getInt(MODE, 0) == MODE_SELL) {
                                                    // Sell: the owned copy is removed first and then the
                                                    // buy-back price is credited. A positive return from
                                                    // addGold triggers the TROPPI_SOLDI notice, but the
                                                    // sale still goes through.
                                                    LoneWolfMK.removeOneSpecialObject(theLoot.objectID);
                                                    int toCheckRet = LoneWolfMK.addGold(theLoot.cost);
                                                    if (toCheckRet > 0)
                                                        ((MkShoppingWindow) (getActivity())).addPendingNotification(R.string.TROPPI_SOLDI);
                                                    theLoot.quantity += 1;
                                                }
                                                // For special objects the view is redrawn whatever
                                                // the result. The weapon and backpack branches
                                                // redraw only on success or after a sale.
                                                loadObjectsInGui();
                                            } else if (theLoot.lootType.equalsIgnoreCase("W")) {
                                                if (getArguments().getInt(MODE, 0) == MODE_BUY) {
                                                    // addWeapon reports only success or failure, so
                                                    // every refusal becomes TOO_MUCH_WEAPONS.
                                                    boolean retLoot = LoneWolfMK.addWeapon(theLoot.objectID);
                                                    if (retLoot) {
                                                        //OK
                                                        theLoot.quantity -= 1;
                                                        LoneWolfMK.addGold(-theLoot.cost);
                                                        loadObjectsInGui();
                                                    } else {
                                                        ((MkShoppingWindow) (getActivity())).addPendingNotification(R.string.TOO_MUCH_WEAPONS);
                                                    }
                                                } else if (getArguments().getInt(MODE, 0) == MODE_SELL) {
                                                    LoneWolfMK.removeOneWeapon(theLoot.objectID);
                                                    int toCheckRet = LoneWolfMK.addGold(theLoot.cost);
                                                    if (toCheckRet > 0)
                                                        ((MkShoppingWindow) (getActivity())).addPendingNotification(R.string.TROPPI_SOLDI);
                                                    theLoot.quantity += 1;
                                                    loadObjectsInGui();
                                                }
                                            } else {
                                                if (getArguments().getInt(MODE, 0) == MODE_BUY) {
                                                    // Results 0 and 1 both count as a purchase, and 1
                                                    // additionally posts BACKPACK_ADDED. Results -1, -2
                                                    // and -3 each post their own refusal without
                                                    // charging gold.
                                                    int retLoot = LoneWolfMK.addBpItem(theLoot.objectID);
                                                    if (retLoot == 0 || retLoot == 1) {
                                                        //OK
                                                        theLoot.quantity -= 1;
                                                        LoneWolfMK.addGold(-theLoot.cost);
                                                        loadObjectsInGui();
                                                        if (retLoot == 1)
                                                            ((MkShoppingWindow) (getActivity())).addPendingNotification(R.string.BACKPACK_ADDED);
                                                    } else if (retLoot == -1) {
                                                        if (theLoot.objectID == 216 || theLoot.objectID == 228) {
                                                            ((MkShoppingWindow) (getActivity())).addPendingNotification(R.string.A_QUIVER_IS_NEEDED);
                                                        } else {
                                                            ((MkShoppingWindow) (getActivity())).addPendingNotification(R.string.TOO_MUCH_OBJECTS);
                                                        }
                                                    } else if (retLoot == -2) {
                                                        ((MkShoppingWindow) (getActivity())).addPendingNotification(R.string.NO_BACKPACK_TO_STORE_ITEMS);
                                                    } else if (retLoot == -3) {
                                                        ((MkShoppingWindow) (getActivity())).addPendingNotification(R.string.ALREADY_POSSESSES_BACKPACK);
                                                    }
                                                } else if (getArguments().getInt(MODE, 0) == MODE_SELL) {
                                                    // Same order as the other sell branches: remove one
                                                    // copy, credit gold, then raise the shop's stock by
                                                    // 1.
                                                    LoneWolfMK.removeOneBpItem(theLoot.objectID);
                                                    int toCheckRet = LoneWolfMK.addGold(theLoot.cost);
                                                    if (toCheckRet > 0)
                                                        ((MkShoppingWindow) (getActivity())).addPendingNotification(R.string.TROPPI_SOLDI);
                                                    theLoot.quantity += 1;
                                                    loadObjectsInGui();
                                                }
                                            }
                                        } else
                                            //Messagio di avviso...
                                            ((MkShoppingWindow) (getActivity())).addPendingNotification(getResources().getString(R.string.SHOP_NOT_ENOUGH_MONEY_TO_BUY).replace("$OBJECT_NAME$", theLoot.name));
                                    }
                                }
                        );
                    } else {
                        // Inventory row: the neutral button deletes the item after a second
                        // confirmation dialog.
                        theDialog.setNeutralButton(R.string.OBJ_DELETE,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        //Eliminazione dell'oggetto
                                        new AlertDialog.Builder(getActivity())
                                                .setIcon(R.drawable.icon)
                                                .setTitle(theObj.getText())
                                                .setMessage(R.string.CONFIRM_OBJECT_ELIMINATION)
                                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        // The type comparison is case-sensitive here, unlike
                                                        // in the buy and sell branches. A type matching none
                                                        // of "BP", "W" or "S" removes nothing, but the view
                                                        // is still redrawn.
                                                        if (theLoot.lootType.equals("BP")) {
                                                            LoneWolfMK.removeBpItemAt(theLoot.inventoryPosition);
                                                        }
                                                        if (theLoot.lootType.equals("W")) {
                                                            LoneWolfMK.removeWeaponAt(theLoot.inventoryPosition);
                                                        }
                                                        if (theLoot.lootType.equals("S")) {
                                                            LoneWolfMK.removeSpecialObjectAt(theLoot.inventoryPosition);
                                                        }
                                                        loadObjectsInGui();
                                                    }
                                                })
                                                .setNegativeButton("NO", null)
                                                .show();
                                    }
                                }
                        );
                    }
                    // The dialog is shown after the neutral button is chosen, so both variants
                    // share one builder.
                    theDialog.show();
                    // Returning false leaves the item click unconsumed, so the framework's normal
                    // context-item dispatch still runs.
                    return false;
                }
            });

            // Inventory rows get a delete entry. It uses the same confirmation dialog as the
            // description dialog's delete button.
            if (theObj.getTag(R.id.isALoot) == null) {
                menu.add(0, ID_OBJ_DELETE, 3, R.string.OBJ_DELETE).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                    public boolean onMenuItemClick(MenuItem item) {
                        //Dialog
                        if (theLoot.objectID == 455 || theLoot.objectID == 461 || theLoot.objectID == 471) {
                            ((MkShoppingWindow) (getActivity())).addPendingNotification(R.string.CANNOT_DISCARD_OBJECT);
                        } else {
                            new AlertDialog.Builder(getActivity())
                                    .setIcon(R.drawable.icon)
                                    .setTitle(theObj.getText())
                                    .setMessage(R.string.CONFIRM_OBJECT_ELIMINATION)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            //Eliminazione dell'oggetto
                                            if (theLoot.lootType.equals("BP")) {
                                                LoneWolfMK.removeBpItemAt(theLoot.inventoryPosition);
                                            }
                                            if (theLoot.lootType.equals("W")) {
                                                LoneWolfMK.removeWeaponAt(theLoot.inventoryPosition);
                                            }
                                            if (theLoot.lootType.equals("S")) {
                                                LoneWolfMK.removeSpecialObjectAt(theLoot.inventoryPosition);
                                            }
                                            loadObjectsInGui();
                                        }
                                    })
                                    .setNegativeButton("NO", null)
                                    .show();
                        }
                        return false;
                    }
                });
            } else {
                // Shop rows get a buy or sell entry under the same id ID_OBJ_DELETE, labelled by
                // mode, which performs the transaction immediately without a dialog.
                String buySell = "";
                if (getArguments().getInt(MODE, 0) == MODE_BUY) {
                    buySell = getResources().getString(R.string.OBJ_BUY);
                }
                if (getArguments().getInt(MODE, 0) == MODE_SELL) {
                    buySell = getResources().getString(R.string.OBJ_SELL);
                }
                menu.add(0, ID_OBJ_DELETE, 3, buySell).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                    public boolean onMenuItemClick(MenuItem item) {
                        // Same affordability rule and type branching as the neutral button above.
                        // Keep both copies and the tap handler in loadObjectsInGui in step when
                        // changing shop rules.
                        if ((getArguments().getInt(MODE, 0) == MODE_BUY && theLoot.cost <= LoneWolfMK.getGold()) || getArguments().getInt(MODE, 0) == MODE_SELL) {
                            if (theLoot.lootType.equalsIgnoreCase("S")) {
                                if (getArguments().getInt(MODE, 0) == MODE_BUY) {
                                    int retLoot = LoneWolfMK.addSpecialObject(theLoot.objectID);
                                    if (retLoot == 0) {
                                        LoneWolfMK.addGold(-theLoot.cost);
                                        theLoot.quantity -= 1;
                                    } else if (retLoot == -4) {
                                        ((MkShoppingWindow) (getActivity())).addPendingNotification(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT);
                                    } else if (retLoot == -5) {
                                        ((MkShoppingWindow) (getActivity())).addPendingNotification(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT);
                                    } else if (retLoot == -6) {
                                        ((MkShoppingWindow) (getActivity())).addPendingNotification(R.string.A_QUIVER_IS_NEEDED);
                                    } else if (retLoot == -1) {
                                        if (theLoot.objectID == 216 || theLoot.objectID == 228) {
                                            ((MkShoppingWindow) (getActivity())).addPendingNotification(R.string.A_QUIVER_IS_NEEDED);
                                        } else {
                                            ((MkShoppingWindow) (getActivity())).addPendingNotification(R.string.TOO_MUCH_SPECIAL_OBJECTS);
                                        }
                                    }
                                } else if (getArguments().getInt(MODE, 0) == MODE_SELL) {
                                    LoneWolfMK.removeOneSpecialObject(theLoot.objectID);
                                    int toCheckRet = LoneWolfMK.addGold(theLoot.cost);
                                    if (toCheckRet > 0)
                                        ((MkShoppingWindow) (getActivity())).addPendingNotification(R.string.TROPPI_SOLDI);
                                    theLoot.quantity += 1;
                                }
                                loadObjectsInGui();
                            } else if (theLoot.lootType.equalsIgnoreCase("W")) {
                                if (getArguments().getInt(MODE, 0) == MODE_BUY) {
                                    boolean retLoot = LoneWolfMK.addWeapon(theLoot.objectID);
                                    if (retLoot) {
                                        //OK
                                        theLoot.quantity -= 1;
                                        LoneWolfMK.addGold(-theLoot.cost);
                                        loadObjectsInGui();
                                    } else {
                                        ((MkShoppingWindow) (getActivity())).addPendingNotification(R.string.TOO_MUCH_WEAPONS);
                                    }
                                } else if (getArguments().getInt(MODE, 0) == MODE_SELL) {
                                    LoneWolfMK.removeOneWeapon(theLoot.objectID);
                                    int toCheckRet = LoneWolfMK.addGold(theLoot.cost);
                                    if (toCheckRet > 0)
                                        ((MkShoppingWindow) (getActivity())).addPendingNotification(R.string.TROPPI_SOLDI);
                                    theLoot.quantity += 1;
                                    loadObjectsInGui();
                                }
                            } else {
                                if (getArguments().getInt(MODE, 0) == MODE_BUY) {
                                    int retLoot = LoneWolfMK.addBpItem(theLoot.objectID);
                                    if (retLoot == 0 || retLoot == 1) {
                                        //OK
                                        theLoot.quantity -= 1;
                                        LoneWolfMK.addGold(-theLoot.cost);
                                        loadObjectsInGui();
                                        if (retLoot == 1)
                                            ((MkShoppingWindow) (getActivity())).addPendingNotification(R.string.BACKPACK_ADDED);
                                    } else if (retLoot == -1) {
                                        if (theLoot.objectID == 216 || theLoot.objectID == 228) {
                                            ((MkShoppingWindow) (getActivity())).addPendingNotification(R.string.A_QUIVER_IS_NEEDED);
                                        } else {
                                            ((MkShoppingWindow) (getActivity())).addPendingNotification(R.string.TOO_MUCH_OBJECTS);
                                        }
                                    } else if (retLoot == -2) {
                                        ((MkShoppingWindow) (getActivity())).addPendingNotification(R.string.NO_BACKPACK_TO_STORE_ITEMS);
                                    } else if (retLoot == -3) {
                                        ((MkShoppingWindow) (getActivity())).addPendingNotification(R.string.ALREADY_POSSESSES_BACKPACK);
                                    }
                                } else if (getArguments().getInt(MODE, 0) == MODE_SELL) {
                                    LoneWolfMK.removeOneBpItem(theLoot.objectID);
                                    int toCheckRet = LoneWolfMK.addGold(theLoot.cost);
                                    if (toCheckRet > 0)
                                        ((MkShoppingWindow) (getActivity())).addPendingNotification(R.string.TROPPI_SOLDI);
                                    theLoot.quantity += 1;
                                    loadObjectsInGui();
                                }
                            }
                        } else
                            //Messagio di avviso...
                            ((MkShoppingWindow) (getActivity())).addPendingNotification(getResources().getString(R.string.SHOP_NOT_ENOUGH_MONEY_TO_BUY).replace("$OBJECT_NAME$", theLoot.name));
                        return false;
                    }
                });
            }
            // Called after the custom entries are added, so any entries added by the superclass
            // follow them.
            super.onCreateContextMenu(menu, v, menuInfo);
        }

        /**
         * At attach time the view does not exist yet, so this call returns at the getView check.
         * The first real draw happens in onResume.
         */
        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            loadObjectsInGui();
        }

        /**
         * Rebuilds the whole page from current state. It re-binds the three header toggles,
         * empties the four containers, refills them from LoneWolfMK and theGoods, and finally
         * writes the two gold labels. Every change path calls it again, so nothing here relies on
         * earlier view state.
         */
        public void loadObjectsInGui() {
            // Guards calls made before onCreateView or after the view is destroyed, such as the
            // one from onAttach.
            if (getView() == null) {
                return;
            }
            // For books before 8, lblSoldiLune is hidden. Nothing here makes it visible again, yet
            // its text is still updated at the end.
            if (LoneWolfMK.getPlayingBook() < 8) {
                getView().findViewById(R.id.lblSoldiLune).setVisibility(View.GONE);
            }

            // Clicking a header toggles its container. When expanded, the header shows the
            // STARTING_BP text with a transparent background; when collapsed, it shows "- ZAINO -"
            // framed by dashes on the 0x55-alpha grey from "#55CCCCCC".
            getView().findViewById(R.id.lblZaino).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (getView().findViewById(R.id.containerZaino).getVisibility() == View.GONE) {
                        getView().findViewById(R.id.containerZaino).setVisibility(View.VISIBLE);
                        ((TextView) getView().findViewById(R.id.lblZaino)).setText(R.string.STARTING_BP);
                        getView().findViewById(R.id.lblZaino).setBackgroundColor(0);
                    } else {
                        getView().findViewById(R.id.containerZaino).setVisibility(View.GONE);
                        ((TextView) getView().findViewById(R.id.lblZaino)).setText("- " + getResources().getString(R.string.ZAINO) + " -");
                        getView().findViewById(R.id.lblZaino).setBackgroundColor(Color.parseColor("#55CCCCCC"));
                    }
                }
            });

            // Same toggle for the weapons container, with STARTING_WEAPONS when open and the
            // dashed ARMI label when closed.
            getView().findViewById(R.id.lblArmi).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (getView().findViewById(R.id.containerArmi).getVisibility() == View.GONE) {
                        getView().findViewById(R.id.containerArmi).setVisibility(View.VISIBLE);
                        ((TextView) getView().findViewById(R.id.lblArmi)).setText(R.string.STARTING_WEAPONS);
                        getView().findViewById(R.id.lblArmi).setBackgroundColor(0);
                    } else {
                        getView().findViewById(R.id.containerArmi).setVisibility(View.GONE);
                        ((TextView) getView().findViewById(R.id.lblArmi)).setText("- " + getResources().getString(R.string.ARMI) + " -");
                        getView().findViewById(R.id.lblArmi).setBackgroundColor(Color.parseColor("#55CCCCCC"));
                    }
                }
            });

            // Same toggle for the special-objects container, with STARTING_SPECIALS when open and
            // the dashed SPECIALS label when closed.
            getView().findViewById(R.id.lblSpeciali).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (getView().findViewById(R.id.containerSpeciali).getVisibility() == View.GONE) {
                        getView().findViewById(R.id.containerSpeciali).setVisibility(View.VISIBLE);
                        ((TextView) getView().findViewById(R.id.lblSpeciali)).setText(R.string.STARTING_SPECIALS);
                        getView().findViewById(R.id.lblSpeciali).setBackgroundColor(0);
                    } else {
                        getView().findViewById(R.id.containerSpeciali).setVisibility(View.GONE);
                        ((TextView) getView().findViewById(R.id.lblSpeciali)).setText("- " + getResources().getString(R.string.SPECIALS) + " -");
                        getView().findViewById(R.id.lblSpeciali).setBackgroundColor(Color.parseColor("#55CCCCCC"));
                    }
                }
            });

            // The sell page renames the shop section. The buy page keeps the layout's default
            // label.
            if (getArguments().getInt(MODE, 0) == MODE_SELL) {
                ((TextView) getView().findViewById(R.id.lblLoot)).setText(R.string.OBJECTS_TO_SELL);
            }

            ((LinearLayout) getView().findViewById(R.id.containerZaino)).removeAllViews();
            ((LinearLayout) getView().findViewById(R.id.containerArmi)).removeAllViews();
            ((LinearLayout) getView().findViewById(R.id.containerSpeciali)).removeAllViews();
            ((LinearLayout) getView().findViewById(R.id.containerLoots)).removeAllViews();

            // The containers have just been emptied, so each call redraws without duplicating
            // rows. Inventory and shop rows are built only when a database instance is available.
            // The gold labels after this block are updated either way.
            if (MkDataBase.getInstance(getContext()) != null) {
                for (DB_Object bpObject : LoneWolfMK.getBackpack()) {
                    // Backpack entries with id 65 are left out of the list.
                    if (bpObject.getId() == 65) continue;
                    // Inventory rows carry an AGood with inventoryPosition but no isALoot tag,
                    // which sends their context menu to the delete path.
                    final AGood thisGood = new AGood(bpObject);
                    final ClickableTextView tw = new ClickableTextView(getActivity(), true);
                    tw.setTag(R.id.whichLoot, thisGood);
                    tw.setText(bpObject.getName());
                    tw.setGravity(Gravity.CENTER);
                    // A tap asks for confirmation and removes the exact backpack slot captured
                    // from this entry, then redraws.
                    tw.setOnClickListener(new Runnable() {

                        public void run() {
                            new AlertDialog.Builder(tw.getContext())
                                    .setIcon(R.drawable.icon)
                                    .setTitle(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION_TITLE))
                                    .setMessage(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION))
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            //Eliminazione dell'oggetto
                                            LoneWolfMK.removeBpItemAt(bpObject.getInventoryPosition());
                                            loadObjectsInGui();
                                        }
                                    })
                                    .setNegativeButton("NO", null)
                                    .show();
                        }
                    });
                    ((LinearLayout) getView().findViewById(R.id.containerZaino)).addView(tw, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    // Registration routes long presses on this row to onCreateContextMenu.
                    registerForContextMenu(tw);
                }
                // Weapons follow the backpack pattern but use the weapon elimination texts and
                // removeWeaponAt.
                for (DB_Object wpObject : LoneWolfMK.getWeapons()) {
                    final AGood thisGood = new AGood(wpObject);
                    final ClickableTextView tw = new ClickableTextView(getActivity(), true);
                    tw.setTag(R.id.whichLoot, thisGood);
                    tw.setText(wpObject.getName());
                    tw.setGravity(Gravity.CENTER);
                    tw.setOnClickListener(new Runnable() {
                        public void run() {
                            new AlertDialog.Builder(tw.getContext())
                                    .setIcon(R.drawable.icon)
                                    .setTitle(getResources().getString(R.string.CONFIRM_WEAPON_ELIMINATION_TITLE))
                                    .setMessage(getResources().getString(R.string.CONFIRM_WEAPON_ELIMINATION))
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            //Eliminazione dell'oggetto
                                            LoneWolfMK.removeWeaponAt(wpObject.getInventoryPosition());
                                            loadObjectsInGui();
                                        }
                                    })
                                    .setNegativeButton("NO", null)
                                    .show();
                        }
                    });
                    ((LinearLayout) getView().findViewById(R.id.containerArmi)).addView(tw, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    registerForContextMenu(tw);
                }
                // Arrow count shared out across quivers in inventory order. For example, 14 arrows
                // and three quivers give 6/6, 6/6 and 2/6, and any further quiver shows 0/6.
                int freeArrows = LoneWolfMK.getNumArrows();
                for (final DB_Object spObject : LoneWolfMK.getSpecialObjects()) {
                    final AGood thisGood = new AGood(spObject);
                    final ClickableTextView tw = new ClickableTextView(getActivity(), true);
                    tw.setTag(R.id.whichLoot, thisGood);
                    tw.setText(spObject.getName());
                    // The label set just above is replaced in every branch below, so this branch's
                    // text is what the row shows.
                    if (spObject.getId() == 222) {
                        // Each quiver shows up to 6 of the remaining arrows
                        int possible = Math.min(freeArrows, 6);
                        tw.setText(spObject.getName() + " (" + possible + " / 6)");
                        // The remaining count is clamped at 0, so a later quiver never shows a
                        // negative fill.
                        freeArrows -= 6;
                        freeArrows = Math.max(0, freeArrows);
                    } else if (spObject.getId() == 264) {
                        // Id 264 shows its count from getNumFireseeds after the name.
                        tw.setText(spObject.getName() + " (" + LoneWolfMK.getNumFireseeds() + ")");
                    } else {
                        tw.setText(spObject.getName());
                    }
                    tw.setGravity(Gravity.CENTER);
                    tw.setOnClickListener(new Runnable() {
                        public void run() {
                            new AlertDialog.Builder(tw.getContext())
                                    .setIcon(R.drawable.icon)
                                    .setTitle(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION_TITLE))
                                    .setMessage(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION))
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            //Eliminazione dell'oggetto
                                            LoneWolfMK.removeSpecialObjectAt(spObject.getInventoryPosition());
                                            loadObjectsInGui();
                                        }
                                    })
                                    .setNegativeButton("NO", null)
                                    .show();
                        }
                    });
                    ((LinearLayout) getView().findViewById(R.id.containerSpeciali)).addView(tw, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    registerForContextMenu(tw);
                }
                // Shop goods. A row is built for every good, but it is added to the container only
                // when the mode's visibility rule holds.
                for (final AGood aGood : theGoods) {

                    final ClickableTextView tw = new ClickableTextView(getActivity(), true);
                    // The style flag is true when the good can be acted on now: always when
                    // selling, and when buying only if cost does not exceed gold.
                    LWTxtTextView.assignStyleToClickableLoot(getActivity(), tw, (getArguments().getInt(MODE, 0) == MODE_SELL) || (aGood.cost <= LoneWolfMK.getGold() && getArguments().getInt(MODE, 0) == MODE_BUY));
                    // The view id carries the object id. The special and weapon tap branches read
                    // it back with tw.getId(), while the backpack branch uses aGood.objectID,
                    // which holds the same value.
                    tw.setId(aGood.objectID);
                    tw.setTag(R.id.whichLoot, aGood);
                    // Marks the row as a shop good, so the context menu offers buy or sell instead
                    // of delete.
                    tw.setTag(R.id.isALoot, true);
                    tw.setText(aGood.getCaption());
                    tw.setGravity(Gravity.CENTER);
                    // Buy page lists goods still in stock. Sell page lists goods the player owns
                    // as a backpack item, special object or weapon. Neither rule applies if the
                    // mode is unset.
                    if (getArguments().getInt(MODE, 0) == MODE_BUY && aGood.quantity > 0)
                        ((LinearLayout) getView().findViewById(R.id.containerLoots)).addView(tw);
                    if (getArguments().getInt(MODE, 0) == MODE_SELL && (LoneWolfMK.hasBpItem(aGood.objectID) || LoneWolfMK.hasSpecialObject(aGood.objectID) || LoneWolfMK.hasWeapon(aGood.objectID)))
                        ((LinearLayout) getView().findViewById(R.id.containerLoots)).addView(tw);
                    // Registered even when the row was not added to the container; such rows are
                    // never displayed.
                    registerForContextMenu(tw);

                    // A tap runs the same transaction as context-menu entry 3, without
                    // confirmation.
                    tw.setOnClickListener(new Runnable() {

                        public void run() {
                            //Acquisto dell'oggetto
                            if ((getArguments().getInt(MODE, 0) == MODE_BUY && aGood.cost <= LoneWolfMK.getGold()) || getArguments().getInt(MODE, 0) == MODE_SELL) {
                                if (aGood.lootType.equalsIgnoreCase("S")) {
                                    if (getArguments().getInt(MODE, 0) == MODE_BUY) {
                                        // Special-object purchase. Gold and stock change only on
                                        // result 0, and the view is redrawn after the branch
                                        // whatever the result.
                                        int retLoot = LoneWolfMK.addSpecialObject(tw.getId());
                                        if (retLoot == 0) {
                                            LoneWolfMK.addGold(-aGood.cost);
                                            aGood.quantity -= 1;
                                        } else if (retLoot == -4) {
                                            ((MkShoppingWindow) (getActivity())).addPendingNotification(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT);
                                        } else if (retLoot == -5) {
                                            ((MkShoppingWindow) (getActivity())).addPendingNotification(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT);
                                        } else if (retLoot == -6) {
                                            ((MkShoppingWindow) (getActivity())).addPendingNotification(R.string.A_QUIVER_IS_NEEDED);
                                        } else if (retLoot == -1) {
                                            // As in the menu handlers, -1 for ids 216 or 228 is
                                            // reported as A_QUIVER_IS_NEEDED.
                                            if (aGood.objectID == 216 || aGood.objectID == 228) {
                                                ((MkShoppingWindow) (getActivity())).addPendingNotification(R.string.A_QUIVER_IS_NEEDED);
                                            } else {
                                                ((MkShoppingWindow) (getActivity())).addPendingNotification(R.string.TOO_MUCH_SPECIAL_OBJECTS);
                                            }
                                        }
                                    } else if (getArguments().getInt(MODE, 0) == MODE_SELL) {
                                        // Sale credits the buy-back price after removing one owned
                                        // copy. A positive addGold result only adds the
                                        // TROPPI_SOLDI notice.
                                        LoneWolfMK.removeOneSpecialObject(tw.getId());
                                        int toCheckRet = LoneWolfMK.addGold(aGood.cost);
                                        if (toCheckRet > 0) ((MkShoppingWindow) (getActivity())).addPendingNotification(R.string.TROPPI_SOLDI);
                                        aGood.quantity += 1;
                                    }
                                    loadObjectsInGui();
                                } else if (aGood.lootType.equalsIgnoreCase("W")) {
                                    if (getArguments().getInt(MODE, 0) == MODE_BUY) {
                                        // Weapon purchase. On success stock drops by 1, gold is
                                        // charged and the view is redrawn; otherwise
                                        // TOO_MUCH_WEAPONS is posted.
                                        boolean retLoot = LoneWolfMK.addWeapon(tw.getId());
                                        if (retLoot) {
                                            //OK
                                            aGood.quantity -= 1;
                                            LoneWolfMK.addGold(-aGood.cost);
                                            loadObjectsInGui();
                                        } else {
                                            ((MkShoppingWindow) (getActivity())).addPendingNotification(R.string.TOO_MUCH_WEAPONS);
                                        }
                                    } else if (getArguments().getInt(MODE, 0) == MODE_SELL) {
                                        LoneWolfMK.removeOneWeapon(tw.getId());
                                        int toCheckRet = LoneWolfMK.addGold(aGood.cost);
                                        if (toCheckRet > 0) ((MkShoppingWindow) (getActivity())).addPendingNotification(R.string.TROPPI_SOLDI);
                                        aGood.quantity += 1;
                                        loadObjectsInGui();
                                    }
                                } else {
                                    if (getArguments().getInt(MODE, 0) == MODE_BUY) {
                                        // Backpack-item purchase. Results 0 and 1 succeed, and 1
                                        // also announces BACKPACK_ADDED after the redraw.
                                        int retLoot = LoneWolfMK.addBpItem(aGood.objectID);
                                        if (retLoot == 0 || retLoot == 1) {
                                            //OK
                                            aGood.quantity -= 1;
                                            LoneWolfMK.addGold(-aGood.cost);
                                            loadObjectsInGui();
                                            if (retLoot == 1) ((MkShoppingWindow) (getActivity())).addPendingNotification(R.string.BACKPACK_ADDED);
                                        } else if (retLoot == -1) {
                                            if (aGood.objectID == 216 || aGood.objectID == 228) {
                                                ((MkShoppingWindow) (getActivity())).addPendingNotification(R.string.A_QUIVER_IS_NEEDED);
                                            } else {
                                                ((MkShoppingWindow) (getActivity())).addPendingNotification(R.string.TOO_MUCH_OBJECTS);
                                            }
                                        } else if (retLoot == -2) {
                                            ((MkShoppingWindow) (getActivity())).addPendingNotification(R.string.NO_BACKPACK_TO_STORE_ITEMS);
                                        } else if (retLoot == -3) {
                                            ((MkShoppingWindow) (getActivity())).addPendingNotification(R.string.ALREADY_POSSESSES_BACKPACK);
                                        }
                                    } else if (getArguments().getInt(MODE, 0) == MODE_SELL) {
                                        // Backpack-item sale, in the same remove, credit, restock
                                        // and redraw order as the other sales.
                                        LoneWolfMK.removeOneBpItem(tw.getId());
                                        int toCheckRet = LoneWolfMK.addGold(aGood.cost);
                                        if (toCheckRet > 0) ((MkShoppingWindow) (getActivity())).addPendingNotification(R.string.TROPPI_SOLDI);
                                        aGood.quantity += 1;
                                        loadObjectsInGui();
                                    }
                                }
                            } else
                                //Messagio di avviso...
                                ((MkShoppingWindow) (getActivity())).addPendingNotification(getResources().getString(R.string.SHOP_NOT_ENOUGH_MONEY_TO_BUY).replace("$OBJECT_NAME$", aGood.name));
                        }

                    });
                }
            }

            ((TextView) getView().findViewById(R.id.lblSoldi)).setText(getResources().getString(R.string.CORONE) + ": " + LoneWolfMK.getGold());
            ((TextView) getView().findViewById(R.id.lblSoldiLune)).setText(getResources().getString(R.string.LUNE) + ": " + LoneWolfMK.getLune());
        }
    }

  /**
   * Chooses the layout and background for this screen, decides from the level's shop rows whether
   * a sell page exists, and then wires the pager and tabs.
   */
  @Override
	public void onCreate(Bundle savedInstanceState) {
	  // Both resource fields are assigned before super.onCreate runs. findViewById is used only
	  // afterwards, once the content view is expected to be in place.
	  selectResLayout = R.layout.b_shopping_window;
	  selectResBackground = R.drawable.looting_window;
	  super.onCreate(savedInstanceState);

      // Reset before the scan, so the flag reflects only this level's rows. If there is no
      // database instance, it stays false and only the buy page appears.
      addSell = false;
      mioDB = MkDataBase.getInstance(getApplicationContext());
      if (mioDB != null) {
          ArrayList<DB_Shop> shopItems = mioDB.extractShop(LoneWolfMK.getPlayingLevel());
          for (DB_Shop aShop : shopItems) {
              // Logical OR across all rows. For example, three rows where only one buys back still
              // give true and two pages.
              addSell |= aShop.isBuysBack();
          }
      }

	  // Created only after addSell is final, since getItemCount reads it as soon as the adapter is
	  // attached.
	  mShopCollectionPagerAdapter = new ShopperCollectionPagerAdapter(this);
      mViewPage = findViewById(R.id.thePager);
      mViewPage.setAdapter(mShopCollectionPagerAdapter);
      TabLayout tabLayout = findViewById(R.id.theTabs);
      // Tab titles follow page order: position 0 is "Buy" and any other position is "Sell".
      // attach() links tab selection and swiping in both directions.
      new TabLayoutMediator(tabLayout, mViewPage, (tab, position) -> {
          if (position == 0) tab.setText("Buy");
          else tab.setText("Sell");

      }).attach();
	}
  /**
   * True when at least one shop row for the playing level buys items back. Set in onCreate and
   * read by the adapter's getItemCount.
   */
  boolean addSell;

  @Override
  protected void onDestroy() {
      super.onDestroy();
  }

}
