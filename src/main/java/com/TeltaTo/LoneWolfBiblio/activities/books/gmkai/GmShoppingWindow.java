/*
 * Runs a shop screen where the player buys goods from the current playing level's shop and, when
 * some shop row buys back, sells goods on a second tab. The activity decides whether the sell tab
 * exists. A pager adapter then creates one ShoppingTab fragment per tab and stores that tab's mode
 * in the fragment arguments, and each tab builds its own AGood list from the database.
 * loadObjectsInGui redraws a tab from the player state in LoneWolfGM (gold, backpack, weapons,
 * special objects) plus that shop list. Each completed buy, sell or delete calls it again. A tap
 * on a shop row, its context menu item and its description dialog button all run the same buy/sell
 * branching on the loot type.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai;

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

import com.TeltaTo.LoneWolfBiblio.Classes.DB.GmDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Shop;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.ClickableTextView;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTxtTextView;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;

/**
 * Hosts the pager and its adapter. The tab fragments reach back to this activity only by casting
 * getActivity() to GmShoppingWindow and calling addPendingNotification, so a ShoppingTab must be
 * hosted by this class for those notifications to work.
 */
public class GmShoppingWindow extends SimpleActionBarActivity {


    /**
     * Item ids for the long-press menu built in ShoppingTab.onCreateContextMenu. ID_OBJ_DELETE is
     * used both for the delete item on inventory rows and for the buy/sell item on shop rows; a
     * single menu only ever holds one of the two.
     */
    private static final int ID_OBJ_DESCRIPTION = 17, ID_OBJ_DELETE = 21;


    /**
     * Bundle key under which the adapter stores each tab's mode. Every mode test in ShoppingTab
     * and in AGood reads it back with getArguments().getInt(MODE).
     */
    public static final String MODE = "MODO";



    /**
     * Mode codes stored under MODE. They are only ever compared for equality. A Bundle without the
     * MODE key yields 0 from getInt, which matches neither code, so no buy or sell branch would be
     * taken.
     */
    public static final int MODE_BUY = 0x81, MODE_SELL = 0x91;


    /**
     * Created in onCreate only after addSell is known, because its item count depends on that
     * flag.
     */
    ShopperCollectionPagerAdapter mShopCollectionPagerAdapter;
    /**
     * The ViewPager2 from the layout that shows the buy page and, when present, the sell page.
     */
    ViewPager2 mViewPage;

    /**
     * Used only in onCreate to decide whether a sell tab is needed; each fragment fetches its own
     * instance through GmDataBase.getInstance.
     */
    GmDataBase mainDb;



    /**
     * Filled by createFragment, index 0 for the buy tab and 1 for the sell tab; a slot stays null
     * until the pager has created that page.
     */
    ShoppingTab[] shoppers = new ShoppingTab[2];

    /**
     * Becomes true when any shop row of the playing level buys back. getItemCount reads it to
     * return one or two pages, so it must be settled before the adapter is set on the pager.
     */
    boolean addSell = false;

    /**
     * One pager page, working in buy or sell mode according to its MODE argument. It keeps its own
     * AGood list built in onCreate, draws player inventory and shop rows in loadObjectsInGui, and
     * handles taps and long presses on those rows. It is a static nested class with a public
     * no-argument constructor, so the fragment framework can recreate it and hand it back its
     * arguments.
     */
    public static class ShoppingTab extends Fragment {


        /**
         * Shop rows for the current playing level, one AGood each. Their quantity changes as the
         * player buys or sells. Each tab builds its own list, so a change made in one tab does not
         * appear in the other tab's list.
         */
        ArrayList<AGood> theGoods = new ArrayList<>();

        /**
         * Only inflates the layout; all content is added later by loadObjectsInGui, which needs
         * getView() to be non-null.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The last two arguments ensure LayoutParams are inflated
            // properly.
            View rootView = inflater.inflate(
                    R.layout.b_shopping_tab, container, false);
            return rootView;
        }

        /**
         * Redraws the page on every resume, so gold and inventory changed while the page was away,
         * for example from the other tab, are shown when it returns.
         */
        @Override
        public void onResume() {
            super.onResume();

            loadObjectsInGui();
        }

        /**
         * The mode never comes through a constructor; the adapter supplies it only through
         * setArguments.
         */
        public ShoppingTab(){}

        /**
         * Builds theGoods from the shop rows of LoneWolfGM.getPlayingLevel(). The adapter sets the
         * arguments before the fragment is added, so the AGood constructor can already read MODE
         * here to pick the buy price or the buy-back price.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);


            GmDataBase mainDb = GmDataBase.getInstance(getContext());

            // With no database instance the list stays empty, and the page shows only the player's
            // own inventory and gold.
            if (mainDb != null)
            {
                ArrayList<DB_Shop> theShop = mainDb.extractShop(LoneWolfGM.getPlayingLevel());

                // AGood is an inner class of this tab, so each one is created through this
                // instance and reads this tab's MODE.
                for (DB_Shop shop : theShop)
                    theGoods.add(new AGood(shop));
            }

        }


        /**
         * Builds the long-press menu for every row registered in loadObjectsInGui. The isALoot
         * tag, set only on shop rows, splits the two kinds. A shop row gets a description item
         * with a buy/sell button plus a direct buy/sell item. An inventory row gets a description
         * item with a delete button plus a delete item. Listeners sit on each MenuItem, so no
         * onContextItemSelected override is involved.
         */
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

            // Only ClickableTextView rows are registered for context menus in this tab, so the
            // cast holds for every view passed here.
            final ClickableTextView theObj = (ClickableTextView) v;

            // Both shop rows and inventory rows carry their AGood under the whichLoot tag; the
            // header falls back to the row text if the tag is missing.
            final AGood theLoot = (AGood) theObj.getTag(R.id.whichLoot);

            if (theLoot != null)
                menu.setHeaderTitle(theLoot.name);
            else
                menu.setHeaderTitle(theObj.getText());

            // Description item: shows the AGood description with an OK button and adds a neutral
            // button whose action depends on whether the row is a shop good or an owned object.
            menu.add(0, ID_OBJ_DESCRIPTION, 1, R.string.OBJ_DESCRIPTION).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                   // Built here but shown only at the end, after the neutral button has been
                   // chosen below.
                   AlertDialog.Builder theBuilder = new AlertDialog.Builder(ShoppingTab.this.getActivity())
                            .setIcon(R.drawable.icon)
                            .setTitle(theObj.getText())
                            .setMessage(theLoot.description)
                            .setPositiveButton("OK",null)
                            ;


                    //If it's an item for sale
                    if (theObj.getTag(R.id.isALoot) != null) {

                        // Label for the neutral button, taken from OBJ_BUY or OBJ_SELL by mode; it
                        // stays empty if MODE matches neither code.
                        String stringaAzione = "";

                        if (ShoppingTab.this.getArguments().getInt(MODE) == MODE_BUY)
                            stringaAzione = getResources().getString(R.string.OBJ_BUY);
                        if (ShoppingTab.this.getArguments().getInt(MODE) == MODE_SELL)
                            stringaAzione = getResources().getString(R.string.OBJ_SELL);

                        // Performs the actual buy or sell for this shop row when the neutral
                        // button is pressed.
                        theBuilder.setNeutralButton(stringaAzione,new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Buying is allowed only when cost does not exceed current gold,
                                // while selling is always allowed. Example: cost 12 with 10 gold
                                // fails, and the SHOP_NOT_ENOUGH_MONEY_TO_BUY text is sent with
                                // $OBJECT_NAME$ replaced by the item name. Cost 10 with 10 gold
                                // proceeds.
                                if ((ShoppingTab.this.getArguments().getInt(MODE) == MODE_BUY && theLoot.cost <= LoneWolfGM.getGold()) || ShoppingTab.this.getArguments().getInt(MODE) == MODE_SELL)
                                {
                                    // Set by the branches below, so the page is redrawn once at
                                    // the end instead of inside each branch.
                                    boolean needsUpdating = false;

                                    // Special objects: on a buy, gold and stock drop only when
                                    // addSpecialObject returns ADD_OBJECT_RETURN_OK. The
                                    // already-owned and occupied-slot codes only send a
                                    // notification. needsUpdating is set for every special-object
                                    // case, including a refused buy, so the page is redrawn either
                                    // way.
                                    if (theLoot.lootType.equalsIgnoreCase(AGood.LOOT_TYPE_SPECIAL)) {
                                        if (ShoppingTab.this.getArguments().getInt(MODE) == MODE_BUY) {
                                            int retCode = LoneWolfGM.addSpecialObject(theLoot.objectID);
                                            if (retCode == LoneWolfKai.ADD_OBJECT_RETURN_OK) {
                                                LoneWolfGM.addGold(-theLoot.cost);
                                                theLoot.quantity--;
                                            } else if (retCode == LoneWolfKai.ADD_OBJECT_RETURN_ALREADY_HAS_OBJECT) {
                                                ((GmShoppingWindow)ShoppingTab.this.getActivity()).addPendingNotification(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT);
                                            } else if (retCode == LoneWolfKai.ADD_OBJECT_RETURN_ALREADY_OCCUPIED_SLOT)
                                            {
                                                ((GmShoppingWindow)ShoppingTab.this.getActivity()).addPendingNotification(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT);
                                            }
                                        }
                                        // Selling removes one matching special object, credits
                                        // cost (the buy-back price in this mode) and returns one
                                        // unit to this tab's stock. A positive result from addGold
                                        // sends the TROPPI_SOLDI notification.
                                        if (ShoppingTab.this.getArguments().getInt(MODE) == MODE_SELL) {
                                            LoneWolfGM.removeOneSpecialObject(theLoot.objectID);
                                            if (LoneWolfGM.addGold(theLoot.cost) > 0) {
                                                ((GmShoppingWindow)ShoppingTab.this.getActivity()).addPendingNotification(R.string.TROPPI_SOLDI);
                                            }
                                            theLoot.quantity++;
                                        }
                                        needsUpdating = true;
                                    }

                                    // Weapons: addWeapon reports success as a boolean. On false
                                    // only TOO_MUCH_WEAPONS is sent, and gold, stock and the page
                                    // stay unchanged.
                                    if (theLoot.lootType.equalsIgnoreCase(AGood.LOOT_TYPE_WEAPON)) {
                                        if (ShoppingTab.this.getArguments().getInt(MODE) == MODE_BUY) {

                                            if (LoneWolfGM.addWeapon(theLoot.objectID))
                                            {
                                                theLoot.quantity--;
                                                LoneWolfGM.addGold(-theLoot.cost);
                                                needsUpdating = true;
                                            }
                                            else
                                            {
                                                ((GmShoppingWindow)ShoppingTab.this.getActivity()).addPendingNotification(R.string.TOO_MUCH_WEAPONS);
                                            }

                                        }
                                        // Weapon sale: remove one weapon with this object id,
                                        // credit the buy-back cost, add one unit back to stock and
                                        // mark the page for redrawing.
                                        if (ShoppingTab.this.getArguments().getInt(MODE) == MODE_SELL) {
                                            LoneWolfGM.removeOneWeapon(theLoot.objectID);
                                            if (LoneWolfGM.addGold(theLoot.cost) > 0) {
                                                ((GmShoppingWindow)ShoppingTab.this.getActivity()).addPendingNotification(R.string.TROPPI_SOLDI);
                                            }
                                            theLoot.quantity++;
                                            needsUpdating = true;
                                        }
                                    }

                                    //Anything neither special nor weapon goes in the backpack
                                    if (!theLoot.lootType.equalsIgnoreCase(AGood.LOOT_TYPE_SPECIAL) && !theLoot.lootType.equalsIgnoreCase(AGood.LOOT_TYPE_WEAPON))
                                    {
                                        // Backpack buy: ADD_OBJECT_RETURN_OK and
                                        // ADD_OBJECT_BACKPACK_RETURN_OK both count as a purchase
                                        // that charges gold and lowers stock, and the second one
                                        // also sends BACKPACK_ADDED. The no-space, no-backpack and
                                        // already-has-backpack codes only send their notification.
                                        if (ShoppingTab.this.getArguments().getInt(MODE) == MODE_BUY) {
                                            int retCode = LoneWolfGM.addBpItem(theLoot.objectID);

                                            if (retCode == LoneWolfKai.ADD_OBJECT_RETURN_OK || retCode == LoneWolfKai.ADD_OBJECT_BACKPACK_RETURN_OK) {
                                                theLoot.quantity--;
                                                LoneWolfGM.addGold(-theLoot.cost);
                                                needsUpdating = true;
                                                if (retCode == LoneWolfKai.ADD_OBJECT_BACKPACK_RETURN_OK) {

                                                    ((GmShoppingWindow)ShoppingTab.this.getActivity()).addPendingNotification(R.string.BACKPACK_ADDED);
                                                }
                                            }
                                            else if (retCode == LoneWolfKai.ADD_OBJECT_RETURN_NO_SPACE)
                                            {
                                                ((GmShoppingWindow)ShoppingTab.this.getActivity()).addPendingNotification(R.string.TOO_MUCH_OBJECTS);
                                            }
                                            else if (retCode == LoneWolfKai.ADD_OBJECT_RETURN_NO_BACKPACK)
                                            {
                                                ((GmShoppingWindow)ShoppingTab.this.getActivity()).addPendingNotification(R.string.NO_BACKPACK_TO_STORE_ITEMS);
                                            }
                                            else if (retCode == LoneWolfKai.ADD_OBJECT_RETURN_ALREADY_HAS_BACKPACK)
                                            {
                                                ((GmShoppingWindow)ShoppingTab.this.getActivity()).addPendingNotification(R.string.ALREADY_POSSESSES_BACKPACK);
                                            }
                                        }
                                        // Backpack sale follows the other sell branches: remove
                                        // one item with this object id, credit cost, and return
                                        // one unit to stock.
                                        if (ShoppingTab.this.getArguments().getInt(MODE) == MODE_SELL) {

                                            LoneWolfGM.removeOneBpItem(theLoot.objectID);
                                            if (LoneWolfGM.addGold(theLoot.cost) > 0) {
                                                ((GmShoppingWindow)ShoppingTab.this.getActivity()).addPendingNotification(R.string.TROPPI_SOLDI);
                                            }
                                            theLoot.quantity++;
                                            needsUpdating = true;
                                        }
                                    }

                                    // One redraw refreshes the gold label, the three inventory
                                    // sections and the shop list. In buy mode this also drops a
                                    // row whose stock has just reached 0.
                                    if (needsUpdating)
                                        loadObjectsInGui();
                                }
                                else
                                {
                                    ((GmShoppingWindow)ShoppingTab.this.getActivity()).addPendingNotification(
                                            getResources().getString(R.string.SHOP_NOT_ENOUGH_MONEY_TO_BUY).replace("$OBJECT_NAME$", theLoot.name)
                                            );
                                }
                            }
                        });
                    }
                    else //is already possessed
                    {
                        // Inventory rows have no isALoot tag, so their neutral button deletes the
                        // object instead of trading it. A second dialog asks for confirmation
                        // before anything is removed.
                        theBuilder.setNeutralButton(R.string.OBJ_DELETE, new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                new AlertDialog.Builder(ShoppingTab.this.getActivity())
                                        .setIcon(R.drawable.icon)
                                        .setTitle(theObj.getText())
                                        .setMessage(R.string.CONFIRM_OBJECT_ELIMINATION)
                                        .setPositiveButton("OK", new AlertDialog.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                // Inventory rows use their inventory position as
                                                // view id, so the object is removed by position. The
                                                // type string picks which of the three lists it is
                                                // removed from.
                                                if (theLoot.lootType.equals(AGood.LOOT_TYPE_BP)) {
                                                    LoneWolfGM.removeBpItemAt(theObj.getId());
                                                }

                                                if (theLoot.lootType.equals(AGood.LOOT_TYPE_WEAPON)) {
                                                    LoneWolfGM.removeWeaponAt(theObj.getId());
                                                }

                                                if (theLoot.lootType.equals(AGood.LOOT_TYPE_SPECIAL)) {
                                                    LoneWolfGM.removeSpecialObjectAt(theObj.getId());
                                                }

                                                // Redraws so the removed row disappears and the
                                                // remaining rows get their current positions as ids.
                                                loadObjectsInGui();
                                            }
                                        })
                                        .setNegativeButton("NO", null)
                                        .show();

                            }
                        });
                    }

                    // Shows the description dialog with whichever neutral button was added above.
                    theBuilder.show();

                    // Returning false leaves the menu click unconsumed, so the framework's normal
                    // context-item handling still runs after this listener.
                    return false;
                }
            });

            // Second menu item. Inventory rows get a delete item here. Shop rows, in the else
            // branch, get the buy/sell action under the same item id and at the same order slot.
            if (theObj.getTag(R.id.isALoot) == null)
                menu.add(0, ID_OBJ_DELETE, 3, R.string.OBJ_DELETE).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
            {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    // Same confirm-then-remove-by-position flow as the description dialog's delete
                    // button.
                    new AlertDialog.Builder(ShoppingTab.this.getActivity())
                            .setIcon(R.drawable.icon)
                            .setTitle(theObj.getText())
                            .setMessage(R.string.CONFIRM_OBJECT_ELIMINATION)
                            .setPositiveButton("OK", new AlertDialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    if (theLoot.lootType.equals(AGood.LOOT_TYPE_BP)) {
                                        LoneWolfGM.removeBpItemAt(theObj.getId());
                                    }

                                    if (theLoot.lootType.equals(AGood.LOOT_TYPE_WEAPON)) {
                                        LoneWolfGM.removeWeaponAt(theObj.getId());
                                    }

                                    if (theLoot.lootType.equals(AGood.LOOT_TYPE_SPECIAL)) {
                                        LoneWolfGM.removeSpecialObjectAt(theObj.getId());
                                    }

                                    loadObjectsInGui();
                                }
                            })
                            .setNegativeButton("NO", null)
                            .show();

                    // Unconsumed, as with the description item above.
                    return false;
                }
            });
            else
            {
                //It's a shop item
                String stringaAzione = "";

                // The menu label follows the tab mode; with neither code it stays empty.
                if (ShoppingTab.this.getArguments().getInt(MODE) == MODE_BUY)
                    stringaAzione = getResources().getString(R.string.OBJ_BUY);
                if (ShoppingTab.this.getArguments().getInt(MODE) == MODE_SELL)
                    stringaAzione = getResources().getString(R.string.OBJ_SELL);

                // Runs the same buy/sell branching as the description dialog's neutral button, but
                // straight from the menu without showing the description.
                menu.add(0, ID_OBJ_DELETE, 3, stringaAzione).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
                {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {



                                    // The same gate as in the dialog: the gold check applies only
                                    // to buying. In sell mode cost holds the buy-back price, so a
                                    // row with buy-back 5 adds 5 gold per unit sold.
                                    if ((ShoppingTab.this.getArguments().getInt(MODE) == MODE_BUY && theLoot.cost <= LoneWolfGM.getGold()) || ShoppingTab.this.getArguments().getInt(MODE) == MODE_SELL)
                                    {
                                        boolean needsUpdating = false;
                                        // Special objects: only ADD_OBJECT_RETURN_OK charges gold
                                        // and lowers stock; every special-object case marks the
                                        // page for redrawing.
                                        if (theLoot.lootType.equalsIgnoreCase(AGood.LOOT_TYPE_SPECIAL)) {
                                            if (ShoppingTab.this.getArguments().getInt(MODE) == MODE_BUY) {
                                                int retCode = LoneWolfGM.addSpecialObject(theLoot.objectID);
                                                if (retCode == LoneWolfKai.ADD_OBJECT_RETURN_OK) {
                                                    LoneWolfGM.addGold(-theLoot.cost);
                                                    theLoot.quantity--;
                                                } else if (retCode == LoneWolfKai.ADD_OBJECT_RETURN_ALREADY_HAS_OBJECT) {
                                                    ((GmShoppingWindow)ShoppingTab.this.getActivity()).addPendingNotification(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT);
                                                } else if (retCode == LoneWolfKai.ADD_OBJECT_RETURN_ALREADY_OCCUPIED_SLOT)
                                                {
                                                    ((GmShoppingWindow)ShoppingTab.this.getActivity()).addPendingNotification(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT);
                                                }
                                            }
                                            if (ShoppingTab.this.getArguments().getInt(MODE) == MODE_SELL) {
                                                LoneWolfGM.removeOneSpecialObject(theLoot.objectID);
                                                if (LoneWolfGM.addGold(theLoot.cost) > 0) {
                                                    ((GmShoppingWindow)ShoppingTab.this.getActivity()).addPendingNotification(R.string.TROPPI_SOLDI);
                                                }
                                                theLoot.quantity++;
                                            }
                                            needsUpdating = true;
                                        }

                                        // Weapons: a false result from addWeapon only notifies and
                                        // leaves gold and stock as they were.
                                        if (theLoot.lootType.equalsIgnoreCase(AGood.LOOT_TYPE_WEAPON)) {
                                            if (ShoppingTab.this.getArguments().getInt(MODE) == MODE_BUY) {

                                                if (LoneWolfGM.addWeapon(theLoot.objectID))
                                                {
                                                    theLoot.quantity--;
                                                    LoneWolfGM.addGold(-theLoot.cost);
                                                    needsUpdating = true;
                                                }
                                                else
                                                {
                                                    ((GmShoppingWindow)ShoppingTab.this.getActivity()).addPendingNotification(R.string.TOO_MUCH_WEAPONS);
                                                }
                                            }
                                            if (ShoppingTab.this.getArguments().getInt(MODE) == MODE_SELL) {
                                                LoneWolfGM.removeOneWeapon(theLoot.objectID);
                                                if (LoneWolfGM.addGold(theLoot.cost) > 0) {
                                                    ((GmShoppingWindow)ShoppingTab.this.getActivity()).addPendingNotification(R.string.TROPPI_SOLDI);
                                                }
                                                theLoot.quantity++;
                                                needsUpdating = true;
                                            }
                                        }

                                        //Anything neither special nor weapon goes in the backpack
                                        if (!theLoot.lootType.equalsIgnoreCase(AGood.LOOT_TYPE_SPECIAL) && !theLoot.lootType.equalsIgnoreCase(AGood.LOOT_TYPE_WEAPON))
                                        {
                                            // Any type other than W or S is treated as a backpack
                                            // item; both success codes charge gold, and the
                                            // backpack-added code also notifies.
                                            if (ShoppingTab.this.getArguments().getInt(MODE) == MODE_BUY) {
                                                int retCode = LoneWolfGM.addBpItem(theLoot.objectID);

                                                if (retCode == LoneWolfKai.ADD_OBJECT_RETURN_OK || retCode == LoneWolfKai.ADD_OBJECT_BACKPACK_RETURN_OK)
                                                {
                                                    theLoot.quantity--;
                                                    LoneWolfGM.addGold(-theLoot.cost);
                                                    needsUpdating = true;
                                                    if (retCode == LoneWolfKai.ADD_OBJECT_BACKPACK_RETURN_OK){

                                                        ((GmShoppingWindow)ShoppingTab.this.getActivity()).addPendingNotification(R.string.BACKPACK_ADDED);
                                                    }
                                                }
                                                else if (retCode == LoneWolfKai.ADD_OBJECT_RETURN_NO_SPACE)
                                                {
                                                    ((GmShoppingWindow)ShoppingTab.this.getActivity()).addPendingNotification(R.string.TOO_MUCH_OBJECTS);
                                                }
                                                else if (retCode == LoneWolfKai.ADD_OBJECT_RETURN_NO_BACKPACK)
                                                {
                                                    ((GmShoppingWindow)ShoppingTab.this.getActivity()).addPendingNotification(R.string.NO_BACKPACK_TO_STORE_ITEMS);
                                                }
                                                else if (retCode == LoneWolfKai.ADD_OBJECT_RETURN_ALREADY_HAS_BACKPACK)
                                                {
                                                    ((GmShoppingWindow)ShoppingTab.this.getActivity()).addPendingNotification(R.string.ALREADY_POSSESSES_BACKPACK);
                                                }
                                            }
                                            if (ShoppingTab.this.getArguments().getInt(MODE) == MODE_SELL) {

                                                LoneWolfGM.removeOneBpItem(theLoot.objectID);
                                                if (LoneWolfGM.addGold(theLoot.cost) > 0) {
                                                    ((GmShoppingWindow)ShoppingTab.this.getActivity()).addPendingNotification(R.string.TROPPI_SOLDI);
                                                }
                                                theLoot.quantity++;
                                                needsUpdating = true;
                                            }
                                        }

                                        // One redraw after the branches, as in the dialog path.
                                        if (needsUpdating)
                                            loadObjectsInGui();
                                    }
                                    else
                                    {
                                        ((GmShoppingWindow)ShoppingTab.this.getActivity()).addPendingNotification(
                                                getResources().getString(R.string.SHOP_NOT_ENOUGH_MONEY_TO_BUY).replace("$OBJECT_NAME$", theLoot.name)
                                        );
                                    }

                        return false;
                    }
                });
            }

            super.onCreateContextMenu(menu, v, menuInfo);
        }

        /**
         * loadObjectsInGui itself returns without work while getView() is null; onResume draws the
         * page once the view exists.
         */
        @Override
        public void onAttach(Context context) {
            super.onAttach(context);

            loadObjectsInGui();
        }

        /**
         * Rebuilds the whole page from scratch. It wires the section toggles, empties the four
         * containers and writes the gold line. It then adds rows for backpack items, weapons,
         * special objects and shop goods. Every state change in this tab ends by calling it. It
         * does nothing while there is no view, so it may be called from any lifecycle point.
         */
        public void loadObjectsInGui()
        {
            if (getView() != null) {

                // This page hides lblSoldiLune and shows only the gold line in lblSoldi.
                getView().findViewById(R.id.lblSoldiLune).setVisibility(View.GONE);

                // Tapping a section label shows or hides its container, and the label is tinted
                // while collapsed. Listeners are replaced on each rebuild rather than added, so
                // they do not pile up, and the collapsed state survives rebuilds because
                // containers are emptied, not hidden.
                getView().findViewById(R.id.lblZaino).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // The container's own visibility is the only toggle state kept; there is
                        // no separate flag.
                        if (getView().findViewById(R.id.containerZaino).getVisibility() == View.GONE) {
                            getView().findViewById(R.id.containerZaino).setVisibility(View.VISIBLE);
                            getView().findViewById(R.id.lblZaino).setBackgroundColor(Color.TRANSPARENT);
                        } else {
                            getView().findViewById(R.id.containerZaino).setVisibility(View.GONE);
                            // A collapsed section's label gets the fixed tint color; an expanded
                            // one is transparent.
                            getView().findViewById(R.id.lblZaino).setBackgroundColor(Color.parseColor("#55CCCCCC"));
                        }

                    }
                });

                // Same toggle for the weapons section label and container.
                getView().findViewById(R.id.lblArmi).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        if (getView().findViewById(R.id.containerArmi).getVisibility() == View.GONE) {
                            getView().findViewById(R.id.containerArmi).setVisibility(View.VISIBLE);
                            getView().findViewById(R.id.lblArmi).setBackgroundColor(Color.TRANSPARENT);
                        } else {
                            getView().findViewById(R.id.containerArmi).setVisibility(View.GONE);
                            getView().findViewById(R.id.lblArmi).setBackgroundColor(Color.parseColor("#55CCCCCC"));
                        }

                    }
                });

                // Same toggle for the special objects section label and container.
                getView().findViewById(R.id.lblSpeciali).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        if (getView().findViewById(R.id.containerSpeciali).getVisibility() == View.GONE) {
                            getView().findViewById(R.id.containerSpeciali).setVisibility(View.VISIBLE);
                            getView().findViewById(R.id.lblSpeciali).setBackgroundColor(Color.TRANSPARENT);
                        } else {
                            getView().findViewById(R.id.containerSpeciali).setVisibility(View.GONE);
                            getView().findViewById(R.id.lblSpeciali).setBackgroundColor(Color.parseColor("#55CCCCCC"));
                        }

                    }
                });

                // Only sell mode changes the heading above the shop list; buy mode keeps the
                // layout's own text.
                if (getArguments() != null) {
                    if (getArguments().getInt(MODE) == MODE_SELL) {
                        ((TextView)getView().findViewById(R.id.lblLoot)).setText(R.string.OBJECTS_TO_SELL);
                    }
                }

                ((LinearLayout)getView().findViewById(R.id.containerZaino)).removeAllViews();
                ((LinearLayout)getView().findViewById(R.id.containerArmi)).removeAllViews();
                ((LinearLayout)getView().findViewById(R.id.containerSpeciali)).removeAllViews();
                ((LinearLayout)getView().findViewById(R.id.containerLoots)).removeAllViews();


                ((TextView)getView().findViewById(R.id.lblSoldi)).setText(getResources().getString(R.string.CORONE) + ": " + LoneWolfGM.getGold());


                // The containers were emptied just above, so each rebuild starts with no rows and
                // nothing is added twice. Without a database instance the gold line is shown but
                // no rows are added.
                if (GmDataBase.getInstance(getContext()) != null) {
                    //Backpack items
                    for (final DB_Object bpObject : LoneWolfGM.getBackpack())

                        if (bpObject.getId() != 65) {
                            // Inventory row, built only for backpack objects whose id is not 65.
                            // Its AGood has cost and quantity 0, and its view id is the inventory
                            // position, which the context-menu delete relies on. No isALoot tag is
                            // set, so the context menu treats it as an owned object.
                            final ClickableTextView tw = new ClickableTextView(getActivity(),true);
                            tw.setTag(R.id.whichLoot, new AGood(bpObject));
                            tw.setId(bpObject.getInventoryPosition());
                            tw.setText(bpObject.getName());
                            tw.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                            // A plain tap asks for confirmation, then removes the item at its
                            // inventory position and redraws.
                            tw.setOnClickListener(new Runnable() {
                                @Override
                                public void run() {

                                    new AlertDialog.Builder(tw.getContext())
                                            .setIcon(R.drawable.icon)
                                            .setTitle(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION_TITLE))
                                            .setMessage(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION))
                                            .setPositiveButton("OK", new AlertDialog.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                    // bpObject is the object captured when this row was
                                                    // built, so its position is the one held at the last
                                                    // rebuild; the redraw that follows gives every
                                                    // remaining row a fresh position.
                                                    LoneWolfGM.removeBpItemAt(bpObject.getInventoryPosition());
                                                    loadObjectsInGui();


                                                }
                                            })
                                            .setNegativeButton("NO", null)
                                            .show();

                                }
                            });
                            ((LinearLayout) getView().findViewById(R.id.containerZaino)).addView(tw, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            // Registering makes a long press on the row open this fragment's
                            // onCreateContextMenu.
                            registerForContextMenu(tw);
                        }

                    //Weapons
                    for (final DB_Object wpObject : LoneWolfGM.getWeapons()) {
                        // Weapon rows follow the same pattern as backpack rows: a cost-0 AGood
                        // tag, the inventory position as id, and no isALoot tag.
                        final ClickableTextView tw = new ClickableTextView(getActivity(),true);
                        tw.setTag(R.id.whichLoot, new AGood(wpObject));
                        tw.setId(wpObject.getInventoryPosition());
                        tw.setText(wpObject.getName());
                        tw.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        // A tap confirms with the weapon-specific texts, then removes the weapon
                        // at its position.
                        tw.setOnClickListener(new Runnable() {
                            @Override
                            public void run() {

                                new AlertDialog.Builder(tw.getContext())
                                        .setIcon(R.drawable.icon)
                                        .setTitle(getResources().getString(R.string.CONFIRM_WEAPON_ELIMINATION_TITLE))
                                        .setMessage(getResources().getString(R.string.CONFIRM_WEAPON_ELIMINATION))
                                        .setPositiveButton("OK", new AlertDialog.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                // Removal is by the position captured at build time,
                                                // followed by a full redraw.
                                                LoneWolfGM.removeWeaponAt(wpObject.getInventoryPosition());
                                                loadObjectsInGui();


                                            }
                                        })
                                        .setNegativeButton("NO", null)
                                        .show();

                            }
                        });
                        ((LinearLayout) getView().findViewById(R.id.containerArmi)).addView(tw, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        // Lets a long press on the weapon row open the context menu.
                        registerForContextMenu(tw);
                    }

                    //Special Objects
                    for (final DB_Object spObject : LoneWolfGM.getSpecialObjects()) {
                        // Special object rows follow the same pattern, and a tap removes the
                        // object at its inventory position.
                        final ClickableTextView tw = new ClickableTextView(getActivity(),true);
                        tw.setTag(R.id.whichLoot, new AGood(spObject));
                        tw.setId(spObject.getInventoryPosition());
                        tw.setText(spObject.getName());
                        tw.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        tw.setOnClickListener(new Runnable() {
                            @Override
                            public void run() {

                                new AlertDialog.Builder(tw.getContext())
                                        .setIcon(R.drawable.icon)
                                        .setTitle(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION_TITLE))
                                        .setMessage(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION))
                                        .setPositiveButton("OK", new AlertDialog.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                // Removal is by the position captured at build time,
                                                // followed by a full redraw.
                                                LoneWolfGM.removeSpecialObjectAt(spObject.getInventoryPosition());
                                                loadObjectsInGui();


                                            }
                                        })
                                        .setNegativeButton("NO", null)
                                        .show();

                            }
                        });
                        ((LinearLayout) getView().findViewById(R.id.containerSpeciali)).addView(tw, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        // Lets a long press on the special object row open the context menu.
                        registerForContextMenu(tw);
                    }

                    // Shop goods: one row per AGood in theGoods, whether or not it ends up shown.
                    for (final AGood aGood : theGoods)

                    {
                        final ClickableTextView tw = new ClickableTextView(getActivity(),true);
                        // The style flag is true for every row in sell mode, and in buy mode only
                        // for rows whose cost is at most current gold. Example: with 15 gold a
                        // cost-15 row is styled as available and a cost-16 row is not.
                        LWTxtTextView.assignStyleToClickableLoot(getActivity(), tw, getArguments().getInt(MODE) == MODE_SELL || (aGood.cost <= LoneWolfGM.getGold() && getArguments().getInt(MODE) == MODE_BUY));
                        // The view id is the object id, not an inventory position; the sell
                        // branches of the tap handler pass tw.getId() as that object id.
                        tw.setId(aGood.objectID);
                        tw.setTag(R.id.whichLoot, aGood);
                        // Marks the row as a shop good for onCreateContextMenu; inventory rows
                        // never get this tag.
                        tw.setTag(R.id.isALoot, true);
                        // Caption is name, cost and the word crowns: name "Rope" with cost 3 gives
                        // "Rope - 3 crowns".
                        tw.setText(aGood.getCaption());
                        tw.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

                        //Display if I can buy it
                        if (getArguments().getInt(MODE) == MODE_BUY && aGood.quantity > 0) {
                            ((LinearLayout) getView().findViewById(R.id.containerLoots)).addView(tw);
                        }
                        //or if I can sell it
                        if (getArguments().getInt(MODE) == MODE_SELL && ((LoneWolfGM.hasBpItem(aGood.objectID)) || (LoneWolfGM.hasSpecialObject(aGood.objectID)) || (LoneWolfGM.hasWeapon(aGood.objectID)))) {
                            ((LinearLayout) getView().findViewById(R.id.containerLoots)).addView(tw);
                        }

                        // A row was added above only in buy mode with stock above 0, or in sell
                        // mode when the player holds the object in the backpack, weapons or
                        // special objects. Registration and the tap listener are still set on
                        // every row, but a row not in the container is never displayed.
                        registerForContextMenu(tw);
                        // A tap runs the same buy/sell branching as the context menu, using the
                        // aGood captured from the loop. The gold and stock checks happen at tap
                        // time, not when the row was built.
                        tw.setOnClickListener(new Runnable() {
                                                  @Override
                                                  public void run() {

                                                      // Buying needs cost at most current gold; selling
                                                      // has no gold check.
                                                      if ((getArguments().getInt(MODE) == MODE_BUY && aGood.cost <= LoneWolfGM.getGold()) || getArguments().getInt(MODE) == MODE_SELL)
                                                      {

                                                                              // Set only by branches that changed something, so
                                                                              // the redraw happens once at the end.
                                                                              boolean needsUpdating = false;

                                                                         if (aGood.lootType.equalsIgnoreCase(AGood.LOOT_TYPE_SPECIAL)) {
                                                                            if (getArguments().getInt(MODE) == MODE_BUY) {
                                                                                // The tag holds this same aGood, so the id passed
                                                                                // here equals aGood.objectID and tw.getId().
                                                                                int retCode = LoneWolfGM.addSpecialObject(((AGood)tw.getTag(R.id.whichLoot)).objectID);
                                                                                if (retCode == LoneWolfKai.ADD_OBJECT_RETURN_OK) {
                                                                                    LoneWolfGM.addGold(-aGood.cost);
                                                                                    aGood.quantity--;
                                                                                } else if (retCode == LoneWolfKai.ADD_OBJECT_RETURN_ALREADY_HAS_OBJECT) {
                                                                                    ((GmShoppingWindow)ShoppingTab.this.getActivity()).addPendingNotification(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT);
                                                                                } else if (retCode == LoneWolfKai.ADD_OBJECT_RETURN_ALREADY_OCCUPIED_SLOT)
                                                                                {
                                                                                    ((GmShoppingWindow)ShoppingTab.this.getActivity()).addPendingNotification(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT);
                                                                                }
                                                                            }
                                                                            if (getArguments().getInt(MODE) == MODE_SELL) {
                                                                                // tw.getId() was set to aGood.objectID, so this
                                                                                // removes one special object with that id.
                                                                                LoneWolfGM.removeOneSpecialObject(tw.getId());
                                                                                if (LoneWolfGM.addGold(aGood.cost) > 0) {
                                                                                    ((GmShoppingWindow)ShoppingTab.this.getActivity()).addPendingNotification(R.string.TROPPI_SOLDI);
                                                                                }
                                                                                aGood.quantity++;
                                                                            }
                                                                             needsUpdating = true;
                                                                        }

                                                                         if (aGood.lootType.equalsIgnoreCase(AGood.LOOT_TYPE_WEAPON))
                                                                         {
                                                                             if (getArguments().getInt(MODE) == MODE_BUY) {

                                                                                 // Passes the object id through the view id; a false
                                                                                 // result sends TOO_MUCH_WEAPONS and leaves the page
                                                                                 // as it is.
                                                                                 if (LoneWolfGM.addWeapon(tw.getId()))
                                                                                 {
                                                                                     aGood.quantity--;
                                                                                     LoneWolfGM.addGold(-aGood.cost);
                                                                                     needsUpdating = true;
                                                                                 }
                                                                                 else
                                                                                 {
                                                                                     ((GmShoppingWindow)ShoppingTab.this.getActivity()).addPendingNotification(R.string.TOO_MUCH_WEAPONS);
                                                                                 }
                                                                             }
                                                                             if (getArguments().getInt(MODE) == MODE_SELL) {
                                                                                 // Removes one weapon with this object id, credits
                                                                                 // the buy-back cost and returns one unit to stock.
                                                                                 LoneWolfGM.removeOneWeapon(tw.getId());
                                                                                 if (LoneWolfGM.addGold(aGood.cost) > 0) {
                                                                                     ((GmShoppingWindow)ShoppingTab.this.getActivity()).addPendingNotification(R.string.TROPPI_SOLDI);
                                                                                 }
                                                                                 aGood.quantity++;
                                                                                 needsUpdating = true;
                                                                             }
                                                                         }

                                                                         //Anything neither special nor weapon goes in the backpack
                                                                         if (!aGood.lootType.equalsIgnoreCase(AGood.LOOT_TYPE_SPECIAL) && !aGood.lootType.equalsIgnoreCase(AGood.LOOT_TYPE_WEAPON))
                                                                         {

                                                                             if (getArguments().getInt(MODE) == MODE_BUY) {
                                                                                 // Backpack branch for any type other than W or S;
                                                                                 // both success codes charge gold and lower stock.
                                                                                 int retCode = LoneWolfGM.addBpItem(aGood.objectID);

                                                                                 if (retCode == LoneWolfKai.ADD_OBJECT_RETURN_OK || retCode == LoneWolfKai.ADD_OBJECT_BACKPACK_RETURN_OK)
                                                                                 {
                                                                                     aGood.quantity--;
                                                                                     LoneWolfGM.addGold(-aGood.cost);
                                                                                     needsUpdating = true;
                                                                                     if (retCode == LoneWolfKai.ADD_OBJECT_BACKPACK_RETURN_OK){

                                                                                         ((GmShoppingWindow)ShoppingTab.this.getActivity()).addPendingNotification(R.string.BACKPACK_ADDED);
                                                                                     }
                                                                                 }
                                                                                 else if (retCode == LoneWolfKai.ADD_OBJECT_RETURN_NO_SPACE)
                                                                                 {
                                                                                     ((GmShoppingWindow)ShoppingTab.this.getActivity()).addPendingNotification(R.string.TOO_MUCH_OBJECTS);
                                                                                 }
                                                                                 else if (retCode == LoneWolfKai.ADD_OBJECT_RETURN_NO_BACKPACK)
                                                                                 {
                                                                                     ((GmShoppingWindow)ShoppingTab.this.getActivity()).addPendingNotification(R.string.NO_BACKPACK_TO_STORE_ITEMS);
                                                                                 }
                                                                                 else if (retCode == LoneWolfKai.ADD_OBJECT_RETURN_ALREADY_HAS_BACKPACK)
                                                                                 {
                                                                                     ((GmShoppingWindow)ShoppingTab.this.getActivity()).addPendingNotification(R.string.ALREADY_POSSESSES_BACKPACK);
                                                                                 }
                                                                             }
                                                                             if (getArguments().getInt(MODE) == MODE_SELL) {

                                                                                 // Removes one backpack item with this object id; the
                                                                                 // gold credit and stock change follow as in the
                                                                                 // other sell branches.
                                                                                 LoneWolfGM.removeOneBpItem(tw.getId());
                                                                                 if (LoneWolfGM.addGold(aGood.cost) > 0) {
                                                                                     ((GmShoppingWindow)ShoppingTab.this.getActivity()).addPendingNotification(R.string.TROPPI_SOLDI);
                                                                                 }
                                                                                 aGood.quantity++;
                                                                                 needsUpdating = true;
                                                                             }
                                                                         }

                                                                         // A single redraw shows the new gold, inventory and
                                                                         // stock.
                                                                         if (needsUpdating)
                                                                                loadObjectsInGui();
                                                                        }
                                                                        else
                                                                        {
                                                                            ((GmShoppingWindow)ShoppingTab.this.getActivity()).addPendingNotification(
                                                                                    getResources().getString(R.string.SHOP_NOT_ENOUGH_MONEY_TO_BUY).replace("$OBJECT_NAME$", aGood.name)
                                                                            );
                                                                        }
                                                                    }
                                              });
                    }
                }
            }
        }

        /**
         * One row's data: object id, display name, price, type string, stock, backpack slots and
         * description. It is an inner class of ShoppingTab so the DB_Shop constructor can read the
         * tab's MODE, which means instances must be created through a tab.
         */
        public class AGood
        {
            /**
             * Type codes compared with lootType, which comes from the object type's toString().
             * The buy/sell logic treats any value other than W or S as a backpack item.
             */
            public static final String LOOT_TYPE_BP="BP";
            public static final String LOOT_TYPE_WEAPON="W";
            public static final String LOOT_TYPE_SPECIAL="S";

            int objectID;
            String name;
            /**
             * Buy price in buy mode, buy-back price in sell mode, 0 for inventory rows. Both the
             * affordability check and the gold change use it.
             */
            int cost;
            String lootType;
            /**
             * Shop stock for this tab: lowered on each successful buy, raised on each sell. In buy
             * mode a row is shown only while it is above 0.
             */
            int quantity;
            int bpSpace;
            String description;


            /**
             * Shop row constructor: copies the DB_Shop fields and picks the price by this tab's
             * mode.
             */
            public AGood (DB_Shop shop)
            {
                objectID = shop.getId();
                name = shop.getName();
                // If MODE matches neither code, cost keeps its default of 0.
                if (getArguments().getInt(MODE) == MODE_BUY)
                    cost = shop.getItemCost();
                if (getArguments().getInt(MODE) == MODE_SELL)
                    cost = shop.getBuyBackCost();
                lootType = shop.getObjectType().toString();
                quantity = shop.getQuantity();
                bpSpace = shop.getBpSlots();
                description = shop.getDescription();
            }

            /**
             * Inventory row constructor: the object is owned, not for sale, so cost and quantity
             * are 0. The type string still lets the delete handlers choose the right list.
             */
            public AGood(DB_Object object)
            {
                objectID = object.getId();
                name = object.getName();
                cost = 0;
                lootType = object.getObjectType().toString();
                quantity = 0;
                bpSpace = object.getBpSlots();
                description = object.getDescription();


            }

            /**
             * Sets every field directly, without reading MODE.
             */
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

            /**
             * Builds "name - cost crowns"; name must be non-null because concat is called on it.
             */
            public String getCaption()
            {
                return name.concat(" - " + cost + " crowns");
            }


        }

    }


    /**
     * Supplies tab pages to the ViewPager2 on demand; the page count follows addSell.
     */
    public class ShopperCollectionPagerAdapter extends FragmentStateAdapter {

        public ShopperCollectionPagerAdapter(FragmentActivity fa) {
            super(fa);
        }

        @Override
        public Fragment createFragment(int i) {
            // Each call makes a fresh tab and hands it its mode through the arguments Bundle
            // before returning it, so onCreate and AGood can read MODE.
            ShoppingTab tabelle = new ShoppingTab();
            Bundle args = new Bundle();

            // Position 0 is the buy tab and position 1 the sell tab; other positions get no MODE
            // key.
            if (i == 0)
                args.putInt(MODE, MODE_BUY);
            if (i == 1)
                args.putInt(MODE, MODE_SELL);

            tabelle.setArguments(args);

            // Keeps a reference in the activity. If the pager creates a page again, the newer
            // fragment overwrites the slot.
            shoppers[i]=tabelle;

            return tabelle;
        }

        @Override
        public int getItemCount() {

            if (addSell)
                return 2;
            else
                return 1;
        }
    }

    /**
     * Sets up the pager after deciding from the database whether a sell tab is needed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout and background fields are set before super.onCreate, so the base activity
        // already has them when its onCreate runs.
        selectResLayout = R.layout.b_shopping_window;
        selectResBackground = R.drawable.looting_window;
        super.onCreate(savedInstanceState);

        //The sell tab is shown only if some shop buys back
        addSell = false;

        // Fetched with the application context.
        mainDb = GmDataBase.getInstance(this.getApplicationContext());
        if (mainDb != null) {

            // Reads the same shop rows the tabs later load for this playing level.
            for (DB_Shop shop : mainDb.extractShop(LoneWolfGM.getPlayingLevel())) {
                // ORs across all rows, so one row that buys back is enough for the sell tab.
                // Example: rows with isBuysBack false, true, false give true.
                addSell = addSell || shop.isBuysBack();
            }
        }

        // Created after addSell is final, since getItemCount reads it when the pager asks for its
        // page count.
        mShopCollectionPagerAdapter = new ShopperCollectionPagerAdapter(this);
        mViewPage = findViewById(R.id.thePager);
        mViewPage.setAdapter(mShopCollectionPagerAdapter);

        // Tab strip kept in step with the pager pages by the mediator below.
        TabLayout tabLayout = findViewById(R.id.theTabs);

        // Sync the ViewPager2 with the TabLayout
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, mViewPage,
                (tab, position) -> {

                    // Tab labels are fixed English text; position 1, the only other page, is the
                    // sell tab.
                    if (position == 0)
                        tab.setText("Buy");
                    else
                        tab.setText("Sell");
                }
        );
        // attach() links the tab strip to the pager so tabs follow its pages and selection.
        tabLayoutMediator.attach();

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
