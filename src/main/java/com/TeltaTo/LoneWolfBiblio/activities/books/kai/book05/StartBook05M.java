/*
 * Runs the monastery screen shown when a book starts: the player sees their own backpack items,
 * weapons and special objects beside what the monastery holds, and can move gold in or out of
 * safekeeping. onCreate reads the monastery's stored IDs and gold through LoneWolf, turns each
 * stored ID list into aLoot entries in the three monastery lists, then calls loadObjects to build
 * every item view. Each click or context-menu action changes either LoneWolf's inventory or a
 * monastery list and then calls loadObjects again, so the lists and LoneWolf's inventory are the
 * state and the views are rebuilt from them. The proceed button turns what is left on the
 * monastery side, plus the stored gold label, into ID strings saved for the next book, then opens
 * StartBook05E.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai.book05;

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
import com.TeltaTo.LoneWolfBiblio.classes.DB.MyDataBase;
import com.TeltaTo.LoneWolfBiblio.classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.classes.UI.LWTxtTextView;

import java.util.ArrayList;
import java.util.Random;

/**
 * Three tabs (backpack, weapons, specials), each showing the player's own items above the
 * monastery's items of that kind, plus a gold panel whose pending amount is held in
 * currentTransferGold.
 */
public class StartBook05M extends SimpleActionBarActivity {

    /**
     * These are the type tags the pick-up menu compares against aLoot.lootType, ignoring case;
     * owned items are built with the same "BP", "W" and "S" values.
     */
    public static final String BP_OBJECT = "BP"; //$NON-NLS-1$
    public static final String WEAP_OBJECT = "W"; //$NON-NLS-1$
    public static final String SP_OBJECT = "S"; //$NON-NLS-1$

    /**
     * Menu item ids for the context menu; the pick-up entry reuses ID_OBJ_DELETE, which is
     * harmless because each entry has its own click listener.
     */
    private static final int ID_OBJ_DESCRIPTION = 17;
    private static final int ID_OBJ_DELETE = 21;

    /**
     * Positions in the array from loadMonasteryForThisBook; position 3 is the stored gold, read
     * directly as monastero[3].
     */
    private static final int BP_INDEX = 0;
    private static final int WEAPONS_INDEX = 1;
    private static final int SPECIALS_INDEX = 2;

    ViewPager mViewPage;
    TabsAdapter mTabsAdapt;
    View tab1;
    View tab2;
    View tab3;
    /**
     * Items currently held by the monastery. They are filled once in onCreate and then change only
     * when an item moves between player and monastery, and loadObjects draws the monastery side of
     * each tab from them.
     */
    ArrayList<aLoot> bpMonasteryList = new ArrayList<aLoot>();
    ArrayList<aLoot> weapMonasteryList = new ArrayList<aLoot>();
    ArrayList<aLoot> specMonasteryList = new ArrayList<aLoot>();

    /**
     * Pending gold amount: positive means that many crowns go into safekeeping, negative means
     * that many come out. It starts at a third of the carried gold, rounded down, and the two step
     * buttons change it by one.
     */
    int currentTransferGold = 0;
    /**
     * Kept in step with the sign of currentTransferGold by the step handlers: zero or more sets
     * isSafeKeeping, below zero sets isWithdrawing.
     */
    boolean isSafeKeeping = true;
    boolean isWithdrawing = false;

    /**
     * Filled in onCreate from LoneWolf.loadMonasteryForThisBook and read at indices 0 to 3, so it
     * needs at least four entries; entry 3 also seeds the stored-gold label, which is later parsed
     * with parseInt.
     */
    String[] monastero;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Layout and background are assigned before super.onCreate so they are already set when
        // the base class's onCreate runs.
        selectResLayout = R.layout.bmk_start_book_mon;
        selectResBackground = R.drawable.monastery_inv_window;

        super.onCreate(savedInstanceState);

        new AlertDialog.Builder(StartBook05M.this).setTitle(R.string.START_NEW_BOOK_ENTER_MONASTERY_TTL).setIcon(R.drawable.icon).setMessage(R.string.START_NEW_BOOK_ENTER_MONASTERY_MSG).setPositiveButton("OK", null).show(); //$NON-NLS-1$
        // These inventory calls run before the monastery data is read and before the views are
        // built, so loadObjects sees the inventory they leave behind.
        LoneWolf.fork();
        LoneWolf.restoreInventoryForThisBook();

        LoneWolf.emptySavedInventoryCaptured();

        monastero = LoneWolf.loadMonasteryForThisBook();

        Log.e("MONASTERY!", "DATA READ:"); //$NON-NLS-1$ //$NON-NLS-2$
        Log.e("BP MONASTERY!", "DATA: " + monastero[BP_INDEX]); //$NON-NLS-1$ //$NON-NLS-2$
        Log.e("WEAPONS MONASTERY!", "DATA: " + monastero[WEAPONS_INDEX]); //$NON-NLS-1$ //$NON-NLS-2$
        Log.e("SPECIALS MONASTERY!", "DATA: " + monastero[SPECIALS_INDEX]); //$NON-NLS-1$ //$NON-NLS-2$
        Log.e("GOLD MONASTERY!", "DATA: " + monastero[3]); //$NON-NLS-1$ //$NON-NLS-2$

        // Object 80 is given to the player here only when it is missing, so running this screen
        // again does not add it twice.
        if (!LoneWolf.hasSpecialObject(80))
            LoneWolf.addSpecialObject(80);

        setAppearance();

        mViewPage = (ViewPager) findViewById(R.id.thePager);

        mTabsAdapt = new TabsAdapter();

        mViewPage.setAdapter(mTabsAdapt);
        // A limit of 5 is above the three pages, so every tab stays attached; the adapter hands
        // out views from the layout and never destroys them.
        mViewPage.setOffscreenPageLimit(5);

        // Set the font and font size on the Tab Strip for ALL devices
        PagerTabStrip pagerTabStrip = (PagerTabStrip) findViewById(R.id.thePagerTabStrip);
        // Only the strip's TextView children get the tab style; the other children are left as
        // they are.
        for (int i = 0; i < pagerTabStrip.getChildCount(); ++i) {
            View nextChild = pagerTabStrip.getChildAt(i);
            if (nextChild instanceof TextView) {
                TextView textViewToConvert = (TextView) nextChild;
                LWTxtTextView.assignStyleToTabStrip(this, textViewToConvert);
            }
        }

        // extractObjects gets one comma-separated ID string per kind of item. Each do-while reads
        // the current row before its first moveToNext, so the returned cursor has to be positioned
        // on its first row already.
        MyDataBase mioDB = new MyDataBase(getApplicationContext(), "", null, 1); //$NON-NLS-1$
        if (mioDB != null) {
            // RETRIEVE BACKPACK LOOT
            Cursor bpMonastery = mioDB.extractObjects(monastero[BP_INDEX]);
            // An empty or null cursor skips the block, leaving that monastery list empty.
            if (bpMonastery != null && bpMonastery.getCount() > 0) {
                do {
                    int theID = bpMonastery.getInt(bpMonastery.getColumnIndex("Object_ID")); //$NON-NLS-1$
                    String theName = bpMonastery.getString(bpMonastery.getColumnIndex("Loot")); //$NON-NLS-1$
                    // A null Quantity keeps this default of 1. Text with a dash is treated as a
                    // range and anything else is read as an integer.
                    int theQuantity = 1; // means no quantity defined
                    if (bpMonastery.getString(bpMonastery.getColumnIndex("Quantity")) != null && bpMonastery.getString(bpMonastery.getColumnIndex("Quantity")).contains("-")) { //$NON-NLS-1$ //$NON-NLS-2$
                        // we have a range
                        String[] minMax = bpMonastery.getString(bpMonastery.getColumnIndex("Quantity")).split("-"); //$NON-NLS-1$
                        // The value is random in [min, max): a Quantity of "2-5" gives nextInt(3)
                        // + 2, which is 2, 3 or 4.
                        theQuantity = new Random().nextInt(Integer.parseInt(minMax[1]) - Integer.parseInt(minMax[0])) + Integer.parseInt(minMax[0]);
                    } else if (bpMonastery.getString(bpMonastery.getColumnIndex("Quantity")) != null) { //$NON-NLS-1$
                        // we have a non-ranged quantity
                        theQuantity = bpMonastery.getInt(bpMonastery.getColumnIndex("Quantity")); //$NON-NLS-1$
                    }
                    // Properties becomes lootType, which the pick-up menu item checks against "S"
                    // and "W"; any other value takes the backpack route there.
                    String theType = bpMonastery.getString(bpMonastery.getColumnIndex("Properties")); //$NON-NLS-1$
                    int theWeight = bpMonastery.getInt(bpMonastery.getColumnIndex("BPSpace")); //$NON-NLS-1$
                    String theDescr = bpMonastery.getString(bpMonastery.getColumnIndex("Description")); //$NON-NLS-1$
                    // The row's Object_ID becomes objectID; loadObjects later uses it as the view
                    // id passed to the inventory add calls.
                    bpMonasteryList.add(new aLoot(theID, theName, theQuantity, theType, theWeight, theDescr));
                } while (bpMonastery.moveToNext());
                bpMonastery.close();
            }
            mioDB.close();

            // RETRIEVE WEAPONS LOOT
            Cursor weapMonastery = mioDB.extractObjects(monastero[WEAPONS_INDEX]);
            // Same row-to-aLoot conversion as the backpack block, using the weapons ID string,
            // with results going into weapMonasteryList.
            if (weapMonastery != null && weapMonastery.getCount() > 0) {
                do {
                    int theID = weapMonastery.getInt(weapMonastery.getColumnIndex("Object_ID")); //$NON-NLS-1$
                    String theName = weapMonastery.getString(weapMonastery.getColumnIndex("Loot")); //$NON-NLS-1$
                    int theQuantity = 1; // means no quantity defined
                    if (weapMonastery.getString(weapMonastery.getColumnIndex("Quantity")) != null && weapMonastery.getString(weapMonastery.getColumnIndex("Quantity")).contains("-")) { //$NON-NLS-1$ //$NON-NLS-2$
                        // we have a range
                        String[] minMax = weapMonastery.getString(weapMonastery.getColumnIndex("Quantity")).split("-"); //$NON-NLS-1$
                        theQuantity = new Random().nextInt(Integer.parseInt(minMax[1]) - Integer.parseInt(minMax[0])) + Integer.parseInt(minMax[0]);
                    } else if (weapMonastery.getString(weapMonastery.getColumnIndex("Quantity")) != null) { //$NON-NLS-1$
                        // we have a non-ranged quantity
                        theQuantity = weapMonastery.getInt(weapMonastery.getColumnIndex("Quantity")); //$NON-NLS-1$
                    }
                    String theType = weapMonastery.getString(weapMonastery.getColumnIndex("Properties")); //$NON-NLS-1$
                    int theWeight = weapMonastery.getInt(weapMonastery.getColumnIndex("BPSpace")); //$NON-NLS-1$
                    String theDescr = weapMonastery.getString(weapMonastery.getColumnIndex("Description")); //$NON-NLS-1$
                    weapMonasteryList.add(new aLoot(theID, theName, theQuantity, theType, theWeight, theDescr));
                } while (weapMonastery.moveToNext());
                weapMonastery.close();
            }
            mioDB.close();

            // RETRIEVE SPECIALS LOOT
            Cursor specsMonastery = mioDB.extractObjects(monastero[SPECIALS_INDEX]);
            // Same conversion again for the special objects ID string, with results going into
            // specMonasteryList.
            if (specsMonastery != null && specsMonastery.getCount() > 0) {
                do {
                    int theID = specsMonastery.getInt(specsMonastery.getColumnIndex("Object_ID")); //$NON-NLS-1$
                    String theName = specsMonastery.getString(specsMonastery.getColumnIndex("Loot")); //$NON-NLS-1$
                    int theQuantity = 1; // means no quantity defined
                    if (specsMonastery.getString(specsMonastery.getColumnIndex("Quantity")) != null && specsMonastery.getString(specsMonastery.getColumnIndex("Quantity")).contains("-")) { //$NON-NLS-1$ //$NON-NLS-2$
                        // we have a range
                        String[] minMax = specsMonastery.getString(specsMonastery.getColumnIndex("Quantity")).split("-"); //$NON-NLS-1$
                        theQuantity = new Random().nextInt(Integer.parseInt(minMax[1]) - Integer.parseInt(minMax[0])) + Integer.parseInt(minMax[0]);
                    } else if (specsMonastery.getString(specsMonastery.getColumnIndex("Quantity")) != null) { //$NON-NLS-1$
                        // we have a non-ranged quantity
                        theQuantity = specsMonastery.getInt(specsMonastery.getColumnIndex("Quantity")); //$NON-NLS-1$
                    }
                    String theType = specsMonastery.getString(specsMonastery.getColumnIndex("Properties")); //$NON-NLS-1$
                    int theWeight = specsMonastery.getInt(specsMonastery.getColumnIndex("BPSpace")); //$NON-NLS-1$
                    String theDescr = specsMonastery.getString(specsMonastery.getColumnIndex("Description")); //$NON-NLS-1$
                    specMonasteryList.add(new aLoot(theID, theName, theQuantity, theType, theWeight, theDescr));
                } while (specsMonastery.moveToNext());
                specsMonastery.close();
            }
            mioDB.close();
        }

        // Called only after all three lists are filled, because loadObjects draws the monastery
        // side from them.
        loadObjects();

        // Leaving asks for confirmation first; "No" closes the dialog and changes nothing.
        findViewById(R.id.proceed).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // On OK the monastery side is read back from the views on screen, not from the
                // lists, so it matches exactly what the player sees.
                new AlertDialog.Builder(StartBook05M.this).setTitle(R.string.START_NEW_BOOK_EXIT_MONASTERY_TTL).setIcon(R.drawable.icon).setMessage(R.string.START_NEW_BOOK_EXIT_MONASTERY_MSG).setPositiveButton("OK", new DialogInterface.OnClickListener() { //$NON-NLS-1$

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // COLLECT WHAT IS LEFT IN THE MONASTERY
                        String bpContents = ""; //$NON-NLS-1$
                        // Each of the three strings gathers the objectIDs of one monastery layout,
                        // joined with commas.
                        String weaponsCarried = ""; //$NON-NLS-1$
                        String specialObjects = ""; //$NON-NLS-1$
                        int t;
                        // ADD BACKPACK ITEMS
                        int numObjects = ((LinearLayout) findViewById(R.id.monasteryStoreBP)).getChildCount();
                        // Every child of a monastery layout is a ClickableTextView that
                        // loadObjects tagged with its aLoot, which is why the cast and the
                        // whichLoot tag lookup hold.
                        for (t = 0; t < numObjects; t++) {
                            TextView tw = (TextView) ((LinearLayout) findViewById(R.id.monasteryStoreBP)).getChildAt(t);
                            bpContents = bpContents.concat("" + ((aLoot) tw.getTag(R.id.whichLoot)).objectID + ","); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                        // ADD WEAPONS
                        int numWeapons = ((LinearLayout) findViewById(R.id.monasteryStoreWeapons)).getChildCount();
                        for (t = 0; t < numWeapons; t++) {
                            TextView tw = (TextView) ((LinearLayout) findViewById(R.id.monasteryStoreWeapons)).getChildAt(t);
                            weaponsCarried = weaponsCarried.concat("" + ((aLoot) tw.getTag(R.id.whichLoot)).objectID + ","); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                        // ADD SPECIALS
                        int numSpecials = ((LinearLayout) findViewById(R.id.monasteryStoreSpecials)).getChildCount();
                        for (t = 0; t < numSpecials; t++) {
                            TextView tw = (TextView) ((LinearLayout) findViewById(R.id.monasteryStoreSpecials)).getChildAt(t);
                            specialObjects = specialObjects.concat("" + ((aLoot) tw.getTag(R.id.whichLoot)).objectID + ","); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                        // ADD SAFEKEPT GOLD CROWNS
                        String storeGoldenCrowns = ((TextView) findViewById(R.id.lblMonSafekeptGold)).getText().toString();
                        // REMOVE THE TRAILING COMMAS
                        if (bpContents.endsWith(",")) //$NON-NLS-1$
                            bpContents = bpContents.substring(0, bpContents.length() - 1);
                        // Only the last comma is removed: IDs 12, 7 and 30 build "12,7,30," and
                        // end as "12,7,30". An empty layout leaves "".
                        if (weaponsCarried.endsWith(",")) //$NON-NLS-1$
                            weaponsCarried = weaponsCarried.substring(0, weaponsCarried.length() - 1);
                        if (specialObjects.endsWith(",")) //$NON-NLS-1$
                            specialObjects = specialObjects.substring(0, specialObjects.length() - 1);

                        Log.e("MONASTERY!", "SAVING DATA:"); //$NON-NLS-1$ //$NON-NLS-2$
                        Log.e("BP MONASTERY!", "DATA: " + bpContents); //$NON-NLS-1$ //$NON-NLS-2$
                        Log.e("WEAPONS MONASTERY!", "DATA: " + weaponsCarried); //$NON-NLS-1$ //$NON-NLS-2$
                        Log.e("SPECIALS MONASTERY!", "DATA: " + specialObjects); //$NON-NLS-1$ //$NON-NLS-2$
                        Log.e("GOLD MONASTERY!", "DATA: " + storeGoldenCrowns); //$NON-NLS-1$ //$NON-NLS-2$

                        // SAVE TO THE NEXT BOOK INVENTORY
                        LoneWolf.saveTmpMonasteryForNextBook(bpContents, weaponsCarried, specialObjects, storeGoldenCrowns);

                        // The playing level is set after the monastery data is saved and before
                        // reconciliate runs.
                        LoneWolf.setPlayingLevel("NEW_EQUIPMENT_LEVEL"); //$NON-NLS-1$

                        // RECONCILIATE
                        LoneWolf.reconciliate();

                        // Call the next activity
                        Intent startGame = new Intent(StartBook05M.this, StartBook05E.class);
                        // Finishing this activity takes the monastery screen off the back stack,
                        // so Back from StartBook05E does not return here.
                        startActivity(startGame);
                        StartBook05M.this.finish();
                    }
                }).setNegativeButton("No", null).show(); //$NON-NLS-1$
            }
        });

        // Integer division: 20 carried crowns give a starting offer of 6, shown as "Save 6 Gold
        // crowns".
        currentTransferGold = LoneWolf.getGold() / 3;

        ((LWTxtTextView) findViewById(R.id.lblMonOwnGold)).setText(String.valueOf(LoneWolf.getGold()));
        ((LWTxtTextView) findViewById(R.id.lblMonSafekeptGold)).setText(monastero[3]);

        ((LWButton) findViewById(R.id.btnMonTransferGold)).setText("Save " + currentTransferGold + " Gold crowns"); //$NON-NLS-1$ //$NON-NLS-2$

        // Each press moves the pending amount one crown toward safekeeping. A negative amount
        // counts down toward zero first: -2 becomes -1 and the label reads "Withdraw 1 Gold
        // crowns".
        findViewById(R.id.btnMonSafekeepGold).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                currentTransferGold++;
                if (currentTransferGold >= 0) {
                    isSafeKeeping = true;
                    isWithdrawing = false;
                    ((LWButton) findViewById(R.id.btnMonTransferGold)).setText("Save " + currentTransferGold + " Gold crowns"); //$NON-NLS-1$ //$NON-NLS-2$
                } else {
                    isSafeKeeping = false;
                    isWithdrawing = true;
                    ((LWButton) findViewById(R.id.btnMonTransferGold)).setText("Withdraw " + Math.abs(currentTransferGold) + " Gold crowns"); //$NON-NLS-1$ //$NON-NLS-2$
                }

                // Both step buttons are enabled again first, then each limit check may disable
                // one.
                findViewById(R.id.btnMonSafekeepGold).setEnabled(true);
                findViewById(R.id.btnMonWithdrawGold).setEnabled(true);
                // Saving stops when the pending amount reaches the carried gold: with 14 crowns
                // carried, the + button is disabled at 14.
                if (currentTransferGold >= LoneWolf.getGold())
                    findViewById(R.id.btnMonSafekeepGold).setEnabled(false);
                // Withdrawing stops when the amount withdrawn reaches the stored gold: with 5
                // stored, the - button is disabled at -5. With nothing stored it is already
                // disabled at 0.
                if (currentTransferGold <= 0) {
                    if (Math.abs(currentTransferGold) >= Integer.parseInt(((TextView) findViewById(R.id.lblMonSafekeptGold)).getText().toString()))
                        findViewById(R.id.btnMonWithdrawGold).setEnabled(false);
                }
            }
        });

        // Mirror of the safekeep handler, moving the pending amount one crown toward withdrawal,
        // with the same two limit checks afterwards.
        findViewById(R.id.btnMonWithdrawGold).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                currentTransferGold--;
                if (currentTransferGold >= 0) {
                    isSafeKeeping = true;
                    isWithdrawing = false;
                    ((LWButton) findViewById(R.id.btnMonTransferGold)).setText("Save " + currentTransferGold + " Gold crowns"); //$NON-NLS-1$ //$NON-NLS-2$
                } else {
                    isSafeKeeping = false;
                    isWithdrawing = true;
                    ((LWButton) findViewById(R.id.btnMonTransferGold)).setText("Withdraw " + Math.abs(currentTransferGold) + " Gold crowns"); //$NON-NLS-1$ //$NON-NLS-2$
                }

                findViewById(R.id.btnMonSafekeepGold).setEnabled(true);
                findViewById(R.id.btnMonWithdrawGold).setEnabled(true);
                if (currentTransferGold >= LoneWolf.getGold())
                    findViewById(R.id.btnMonSafekeepGold).setEnabled(false);
                if (currentTransferGold <= 0) {
                    if (Math.abs(currentTransferGold) >= Integer.parseInt(((TextView) findViewById(R.id.lblMonSafekeptGold)).getText().toString()))
                        findViewById(R.id.btnMonWithdrawGold).setEnabled(false);
                }
            }
        });

        // Applies the pending amount to both balances at once. Gold is taken off LoneWolf and
        // added to the stored label, so a negative amount moves crowns back to the player.
        findViewById(R.id.btnMonTransferGold).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Example: carrying 20 with a pending 6 leaves 14 carried; a pending -3 adds 3 to
                // the carried gold instead.
                LoneWolf.addGold(-currentTransferGold);
                // The label text is the only record of stored gold on this screen. It starts at
                // the stored amount loaded for this book and must stay a plain integer for parseInt.
                int oldMon = Integer.parseInt(((LWTxtTextView) findViewById(R.id.lblMonSafekeptGold)).getText().toString());
                // The stored total goes up by the same signed amount: 5 stored plus 6 gives 11,
                // and 5 plus -3 gives 2.
                oldMon += currentTransferGold;
                ((LWTxtTextView) findViewById(R.id.lblMonOwnGold)).setText(String.valueOf(LoneWolf.getGold()));
                ((LWTxtTextView) findViewById(R.id.lblMonSafekeptGold)).setText(String.valueOf(oldMon));

                // After a transfer the offer resets to a third of the new carried gold: 14 carried
                // gives a new offer of 4.
                currentTransferGold = LoneWolf.getGold() / 3;
                ((LWButton) findViewById(R.id.btnMonTransferGold)).setText("Save " + currentTransferGold + " Gold crowns"); //$NON-NLS-1$ //$NON-NLS-2$
                findViewById(R.id.btnMonSafekeepGold).setEnabled(true);
                findViewById(R.id.btnMonWithdrawGold).setEnabled(true);
                if (currentTransferGold >= LoneWolf.getGold())
                    findViewById(R.id.btnMonSafekeepGold).setEnabled(false);
                if (currentTransferGold <= 0) {
                    if (Math.abs(currentTransferGold) >= Integer.parseInt(((TextView) findViewById(R.id.lblMonSafekeptGold)).getText().toString()))
                        findViewById(R.id.btnMonWithdrawGold).setEnabled(false);
                }
            }
        });

        // The step buttons start with the same limits the step handlers apply; the transfer
        // button stays enabled.
        if (currentTransferGold >= LoneWolf.getGold()) {
            // Blocks saving from the start when the offer already equals the carried gold; with 0
            // carried the offer is 0 and the + button starts disabled.
            findViewById(R.id.btnMonSafekeepGold).setEnabled(false);
        }
        // Matches the step handlers' withdraw limit: an offer of 0 with 0 stored disables the -
        // button from the start.
        if (currentTransferGold <= 0 && Math.abs(currentTransferGold) >= Integer.parseInt(((TextView) findViewById(R.id.lblMonSafekeptGold)).getText().toString()))
            findViewById(R.id.btnMonWithdrawGold).setEnabled(false);

    }

    /**
     * Builds the long-press menu for any item view; every registered view is a ClickableTextView
     * tagged with its aLoot. Views that have the isALoot tag belong to the monastery side; views
     * without it are the player's own items.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
        final ClickableTextView theObj = (ClickableTextView) v;
        final aLoot theLoot = (aLoot) theObj.getTag(R.id.whichLoot);
        menu.setHeaderTitle(theObj.getText());
        // Owned items get a description entry and a remove entry. Removing sends the item back to
        // the matching monastery list and removes it from the inventory by the view's id, which is
        // its position in that inventory list.
        if (theObj.getTag(R.id.isALoot) == null) { // it is an object possessed by LW, not a LOOT in GameBook
            menu.add(0, ID_OBJ_DESCRIPTION, 1, R.string.OBJ_DESCRIPTION).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem arg0) {
                    new AlertDialog.Builder(StartBook05M.this).setIcon(R.drawable.icon).setTitle(theObj.getText()).setMessage(theLoot.description).setPositiveButton("OK", null).show(); //$NON-NLS-1$
                    return false;
                }
            });
            menu.add(0, ID_OBJ_DELETE, 3, R.string.OBJ_DELETE).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem arg0) {
                    // lootType is compared case-sensitively here. Owned items are always built
                    // with exactly "BP", "W" or "S", so exactly one branch runs.
                    if (theLoot.lootType.equals("BP")) { //$NON-NLS-1$
                        LoneWolf.removeBPItemAt(theObj.getId());
                        bpMonasteryList.add(theLoot); // store to the monastery
                        // again
                    }
                    if (theLoot.lootType.equals("W")) { //$NON-NLS-1$
                        LoneWolf.removeWeaponAt(theObj.getId());
                        weapMonasteryList.add(theLoot); // store to the monastery
                        // again
                    }
                    if (theLoot.lootType.equals("S")) { //$NON-NLS-1$
                        LoneWolf.removeSpecialObjectAt(theObj.getId());
                        specMonasteryList.add(theLoot); // store to the monastery
                        // again
                    }
                    loadObjects();
                    return false;
                }
            });
        } else { // IS a LOOT that can be picked up
            // Monastery items get a description entry and a pick-up entry. Pick-up passes the view
            // id, which for these views is the objectID, to the inventory add calls.
            menu.add(0, ID_OBJ_DESCRIPTION, 1, R.string.OBJ_DESCRIPTION).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem arg0) {
                    new AlertDialog.Builder(StartBook05M.this).setIcon(R.drawable.icon).setTitle(theObj.getText()).setMessage(theLoot.description).setPositiveButton("OK", null).show(); //$NON-NLS-1$
                    return false;
                }
            });
            menu.add(0, ID_OBJ_DELETE, 3, R.string.OBJ_PICK_UP).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem arg0) {
                    boolean handled = false;
                    // Routing here uses lootType from the database Properties column, ignoring
                    // case. The click handlers in loadObjects route by which monastery list the
                    // item came from instead.
                    if (theLoot.lootType.equalsIgnoreCase(SP_OBJECT)) {
                        handled = true;
                        int retCode = LoneWolf.addSpecialObject(theObj.getId());
                        // addSpecialObject results: 0 is success, -4 and -5 each have their own
                        // message, and any other code shows the too-many message. The views are
                        // rebuilt whatever the result.
                        if (retCode == 0)
                            specMonasteryList.remove(theLoot);
                        else if (retCode == -4)
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT), Toast.LENGTH_SHORT).show();
                        else if (retCode == -5)
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT), Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(getApplicationContext(), R.string.TOO_MUCH_SPECIAL_OBJECTS, Toast.LENGTH_SHORT).show();

                        loadObjects();
                    }

                    // addWeapon returns a boolean; on false the weapon stays in the monastery and
                    // only a message is shown.
                    if (theLoot.lootType.equalsIgnoreCase(WEAP_OBJECT)) {
                        handled = true;
                        if (LoneWolf.addWeapon(theObj.getId())) {
                            weapMonasteryList.remove(theLoot);
                            loadObjects();
                        } else
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_WEAPONS), Toast.LENGTH_SHORT).show();
                    }

                    // Anything that is neither a special object nor a weapon goes down the
                    // backpack path, using lootWeight as the space it takes.
                    if (!handled) {
                        // addBPItem results: 0 and 1 both mean the item was added, and 1 also
                        // shows the backpack-added message. -1, -2 and -3 each show their own
                        // message; any other code is ignored without a message.
                        int retCode = LoneWolf.addBPItem(theObj.getId(), theLoot.lootWeight);
                        if (retCode == 0 || retCode == 1) {
                            bpMonasteryList.remove(theLoot);
                            loadObjects();
                            if (retCode == 1) // BACKPACK ADDED!
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.BACKPACK_ADDED), Toast.LENGTH_SHORT).show();
                        } else if (retCode == -1)
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_OBJECTS), Toast.LENGTH_SHORT).show();
                        else if (retCode == -2)
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.NO_BACKPACK_TO_STORE_ITEMS), Toast.LENGTH_SHORT).show();
                        else if (retCode == -3)
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_BACKPACK), Toast.LENGTH_SHORT).show();
                    }
                    return false;
                }
            });
        }
        // The base call comes after the menu entries are added, and does not replace them.
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * Does no handling of its own; every menu entry acts through its own click listener.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    /**
     * Rebuilds all six item layouts from scratch: the player's side from LoneWolf's current
     * inventory, the monastery side from the three lists. Every click and menu action ends by
     * calling it again, so the lists and LoneWolf stay the only state and the views never need
     * patching one by one.
     */
    public void loadObjects() {
        ((LinearLayout) findViewById(R.id.monasteryOwnBP)).removeAllViews();
        ((LinearLayout) findViewById(R.id.monasteryOwnSpecials)).removeAllViews();
        ((LinearLayout) findViewById(R.id.monasteryOwnWeapons)).removeAllViews();

        ((LinearLayout) findViewById(R.id.monasteryStoreBP)).removeAllViews();
        ((LinearLayout) findViewById(R.id.monasteryStoreSpecials)).removeAllViews();
        ((LinearLayout) findViewById(R.id.monasteryStoreWeapons)).removeAllViews();
        // SET OWNED POSSESSIONS
        MyDataBase mioDB = new MyDataBase(getApplicationContext(), "", null, 1); //$NON-NLS-1$
        if (mioDB != null) {

            // BACKPACK OBJECTS
            Cursor objects = mioDB.extractObjects(LoneWolf.getBPString());

            // The cursor lists each distinct object once, while the ID array from getBP can hold
            // repeats. So every array entry scans the cursor from the first row, and one array
            // entry gives at most one view.
            if (objects != null && objects.getCount() > 0) {
                String[] oggetti = LoneWolf.getBP();
                // The loop index i is the item's position in the backpack array. It becomes the
                // view id passed to removeBPItemAt and to getBPWeightAt, so it has to match the
                // inventory's own order.
                for (int i = 0, j = oggetti.length; i < j; i++) {
                    int objID = Integer.parseInt(oggetti[i]);
                    // The cursor is rewound for each owned ID because the previous scan left it at
                    // the end.
                    objects.moveToFirst();
                    do {
                        // Object 65 is never shown on the player's side. i still counts it, so the
                        // positions of the items after it stay lined up with the backpack array.
                        if (objID == 65) // SKIP
                            ; // THAT!
                        else if (objects.getInt(objects.getColumnIndex("ID")) == objID) { //$NON-NLS-1$
                            // Show this object among the owned ones
                            final aLoot relativeLoot = new aLoot(objID, objects.getString(objects.getColumnIndex("Nome")), 1, "BP", LoneWolf.getBPWeightAt(i), objects.getString(objects.getColumnIndex("Description"))); //$NON-NLS-1$ //$NON-NLS-2$
                            final ClickableTextView tw = new ClickableTextView(this, true);
                            // A position in the backpack array and not an object ID, unlike the
                            // monastery views, whose id is the objectID.
                            tw.setId(i);
                            tw.setText(relativeLoot.name);
                            tw.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                            // A click moves the item back to the monastery: it joins
                            // bpMonasteryList, leaves the backpack at this position, and
                            // everything is redrawn.
                            tw.setOnClickListener(new Runnable() {
                                @Override
                                public void run() {
                                    bpMonasteryList.add(relativeLoot);
                                    LoneWolf.removeBPItemAt(tw.getId());
                                    loadObjects();
                                }
                            });
                            tw.setTag(R.id.whichLoot, relativeLoot);
                            ((LinearLayout) findViewById(R.id.monasteryOwnBP)).addView(tw, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            registerForContextMenu(tw);
                            // After a match the cursor jumps to its last row, so the moveToNext
                            // below returns false and the scan ends at the first matching row.
                            objects.moveToLast();
                        }
                    } while (objects.moveToNext());
                }
                objects.close();
            }

            // WEAPONS
            Cursor weapons = mioDB.extractWeapons(LoneWolf.getWeaponsString());

            // Weapons use the same rewind-and-scan lookup as the backpack, against the weapons
            // cursor.
            if (weapons != null && weapons.getCount() > 0) {
                String[] armi = LoneWolf.getWeapons();
                // j counts only weapons that matched a database row, so a weapon ID with no row is
                // skipped and the positions used as view ids move up by one for the weapons after
                // it.
                int j = 0; // counts only the weapons found in the database
                for (int i = 0, len = armi.length; i < len; i++) {
                    int weapID = Integer.parseInt(armi[i]);
                    weapons.moveToFirst();
                    do {
                        if (weapons.getInt(weapons.getColumnIndex("ID")) == weapID) { //$NON-NLS-1$
                            // Show this weapon among the owned ones
                            final aLoot relativeLoot = new aLoot(weapID, weapons.getString(weapons.getColumnIndex("Nome")), 1, "W", 1, weapons.getString(weapons.getColumnIndex("Description"))); //$NON-NLS-1$ //$NON-NLS-2$
                            final ClickableTextView tw = new ClickableTextView(this, true);
                            // The view id is the running count j, and a click passes it to
                            // removeWeaponAt as the weapon's position.
                            tw.setId(j);
                            tw.setText(relativeLoot.name);
                            tw.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                            tw.setOnClickListener(new Runnable() {
                                @Override
                                public void run() {
                                    weapMonasteryList.add(relativeLoot); // store
                                    // to
                                    // the
                                    // monastery
                                    // again
                                    LoneWolf.removeWeaponAt(tw.getId());
                                    loadObjects();
                                }
                            });
                            tw.setTag(R.id.whichLoot, relativeLoot);
                            ((LinearLayout) findViewById(R.id.monasteryOwnWeapons)).addView(tw, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            registerForContextMenu(tw);
                            // Ends this scan after the first matching row, the same as in the
                            // backpack loop.
                            weapons.moveToLast();
                            j++;
                        }
                    } while (weapons.moveToNext());
                }
                weapons.close();
            }

            // SPECIAL OBJECTS
            Cursor spObjects = mioDB.extractObjects(LoneWolf.getSpObjsString());

            if (spObjects != null && spObjects.getCount() > 0) {
                String[] oggetti = LoneWolf.getSpObjs();
                // r works like j in the weapons loop, counting only the special objects found in
                // the database.
                int r = 0; // counts only the special objects found in the database
                for (int i = 0, len = oggetti.length; i < len; i++) {
                    int objID = Integer.parseInt(oggetti[i]);
                    spObjects.moveToFirst();
                    do {
                        if (spObjects.getInt(spObjects.getColumnIndex("ID")) == objID) { //$NON-NLS-1$
                            // Show this object among the owned ones
                            final aLoot relativeLoot = new aLoot(objID, spObjects.getString(spObjects.getColumnIndex("Nome")), 1, "S", 1, spObjects.getString(spObjects.getColumnIndex("Description"))); //$NON-NLS-1$ //$NON-NLS-2$
                            final ClickableTextView tw = new ClickableTextView(this, true);
                            tw.setId(r);
                            tw.setText(relativeLoot.name);
                            tw.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                            tw.setOnClickListener(new Runnable() {
                                @Override
                                public void run() {
                                    specMonasteryList.add(relativeLoot); // store
                                    // to
                                    // the
                                    // monastery
                                    // again
                                    LoneWolf.removeSpecialObjectAt(tw.getId());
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

            // Monastery backpack items come straight from the list, with no database lookup; each
            // view carries its aLoot and the isALoot flag that onCreateContextMenu checks.
            for (final aLoot theLoot : bpMonasteryList) {
                final ClickableTextView tw = new ClickableTextView(this, true);
                // The objectID is the view id, so two copies of the same object in the list give
                // two views with the same id.
                tw.setId(theLoot.objectID);
                tw.setText(theLoot.name);
                tw.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                tw.setTag(R.id.whichLoot, theLoot);
                tw.setTag(R.id.isALoot, true);
                ((LinearLayout) findViewById(R.id.monasteryStoreBP)).addView(tw, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                registerForContextMenu(tw);
                // Tapping tries to add the item to the backpack with its stored weight. Only
                // return codes 0 and 1 remove it from the monastery; the other codes leave it in
                // place with a message.
                tw.setOnClickListener(new Runnable() {
                    @Override
                    public void run() {
                        int retCode = LoneWolf.addBPItem(tw.getId(), theLoot.lootWeight);
                        if (retCode == 0 || retCode == 1) {
                            bpMonasteryList.remove(theLoot);
                            loadObjects();
                            if (retCode == 1) // BACKPACK ADDED!
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.BACKPACK_ADDED), Toast.LENGTH_SHORT).show();
                        } else if (retCode == -1)
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_OBJECTS), Toast.LENGTH_SHORT).show();
                        else if (retCode == -2)
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.NO_BACKPACK_TO_STORE_ITEMS), Toast.LENGTH_SHORT).show();
                        else if (retCode == -3)
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_BACKPACK), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            // Monastery weapons are drawn the same way, and a tap tries to move the weapon into
            // the player's weapons.
            for (final aLoot theLoot : weapMonasteryList) {
                final ClickableTextView tw = new ClickableTextView(this, true);
                tw.setId(theLoot.objectID);
                tw.setText(theLoot.name);
                tw.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                tw.setTag(R.id.whichLoot, theLoot);
                tw.setTag(R.id.isALoot, true);
                ((LinearLayout) findViewById(R.id.monasteryStoreWeapons)).addView(tw, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                registerForContextMenu(tw);
                tw.setOnClickListener(new Runnable() {
                    @Override
                    public void run() {
                        // The weapon leaves the monastery list only when addWeapon returns true.
                        if (LoneWolf.addWeapon(tw.getId())) {
                            weapMonasteryList.remove(theLoot);
                            loadObjects();
                        } else
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_WEAPONS), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            // Monastery special objects are drawn the same way; a tap tries addSpecialObject with
            // the objectID.
            for (final aLoot theLoot : specMonasteryList) {
                final ClickableTextView tw = new ClickableTextView(this, true);
                tw.setId(theLoot.objectID);
                tw.setText(theLoot.name);
                tw.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                tw.setTag(R.id.whichLoot, theLoot);
                tw.setTag(R.id.isALoot, true);
                ((LinearLayout) findViewById(R.id.monasteryStoreSpecials)).addView(tw, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                registerForContextMenu(tw);
                tw.setOnClickListener(new Runnable() {
                    @Override
                    public void run() {
                        // Only a result of 0 takes the object out of the monastery list; -4 and -5
                        // have their own messages and any other result shows the too-many message.
                        int retCode = LoneWolf.addSpecialObject(tw.getId());
                        if (retCode == 0)
                            specMonasteryList.remove(theLoot);
                        else if (retCode == -4)
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT), Toast.LENGTH_SHORT).show();
                        else if (retCode == -5)
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT), Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(getApplicationContext(), R.string.TOO_MUCH_SPECIAL_OBJECTS, Toast.LENGTH_SHORT).show();
                        // Unlike the backpack and weapon taps, this one redraws on failure as well
                        // as on success.
                        loadObjects();
                    }
                });
            }

            // The database closes only after all three cursors above have been read and closed.
            mioDB.close();
        }
    }

    /**
     * Pager adapter for the three tabs. It builds nothing itself: each page is a view that already
     * exists in the activity's layout.
     */
    class TabsAdapter extends PagerAdapter {

        @Override
        public int getCount() { // returns how many tabs there are
            // Fixed at three, matching the three cases in instantiateItem and getPageTitle.
            return 3;
        }

        /**
         * Returns the layout's tab view for the position instead of inflating one. A position
         * outside 0 to 2 leaves resId at 0.
         */
        @Override
        public Object instantiateItem(View collection, int position) {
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
        public String getPageTitle(int position) {
            String title = ""; //$NON-NLS-1$
            switch (position) {
            case 0:
                title = getResources().getString(R.string.STRING_BACKPACK_NAME);
                break;
            case 1:
                title = getResources().getString(R.string.STRING_WEAPONS_NAME);
                break;
            case 2:
                title = getResources().getString(R.string.STRING_SPECIALS_NAME);
                break;
            }
            return title;
        }

        /**
         * Left empty on purpose: removing the view would take the tab out of the activity's own
         * layout.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The tab views belong to the layout and are kept alive.
        }

        /**
         * Compares by identity, which works because instantiateItem returns the page view itself
         * as its key.
         */
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == ((View) arg1);
        }
    }

    /**
     * One item as it is shown on either side of the screen, whether owned or held by the
     * monastery. Each item view holds its aLoot under the whichLoot tag, and the exit handler and
     * the context menu read it back from there.
     */
    public class aLoot {
        /**
         * Database object ID; for monastery items it is also the view id passed to the inventory
         * add calls.
         */
        int objectID;
        String name;
        /**
         * 1 for owned items; for monastery items it is the value worked out from the Quantity
         * column in onCreate.
         */
        int quantity;
        /**
         * "BP", "W" or "S" for owned items; for monastery items it is the raw Properties column
         * text.
         */
        String lootType;
        /**
         * Backpack space: the BPSpace column for monastery items, getBPWeightAt for owned backpack
         * items, and 1 for owned weapons and special objects.
         */
        int lootWeight;
        /**
         * Text shown by the context menu's description entry.
         */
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

}
