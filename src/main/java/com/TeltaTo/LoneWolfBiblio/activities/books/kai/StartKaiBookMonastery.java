/*
 * Runs the monastery screen shown when a new Kai book starts, where the player moves objects and
 * gold crowns between the carried inventory and the monastery's safekeeping before going on to
 * choose equipment. onCreate reads the saved monastery entries through LoneWolfKai, turns the
 * three id lists into DB_Object lists with KaiDataBase, and wires the gold and proceed buttons.
 * onStart then calls loadObjects, which rebuilds all six object columns from LoneWolfKai's
 * inventory and the three monastery lists. Clicks and context menu actions go through the pickup
 * and putdown handlers, which change both sides and then redraw. On proceed, the ids shown in the
 * monastery columns and the safekept gold label are saved for the next book, and
 * StartKaiBookEquipment is started.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.KaiDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.ClickableTextView;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTxtTextView;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;

import java.util.ArrayList;

/* Start of a new book - The Monastery, where objects and gold are kept between books */
public class StartKaiBookMonastery extends SimpleActionBarActivity {
    /**
     * Shared KaiDataBase instance, used to turn saved id lists into objects; when it is null the
     * monastery lists stay empty and loadObjects draws nothing.
     */
    KaiDataBase mainDB;
    /**
     * Saved monastery entries for this book, indexed by the constants below; entry 3 holds the
     * safekept gold as text.
     */
    String[] monastero;
    /**
     * Objects currently kept in the monastery, one list per tab. Pickups remove from them,
     * putdowns append to them, and loadObjects redraws the store columns from them.
     */
    ArrayList<DB_Object> bpMonasteryList = new ArrayList<>();
    ArrayList<DB_Object> wpMonasteryList = new ArrayList<>();
    ArrayList<DB_Object> spMonasteryList = new ArrayList<>();
    /**
     * Positions of the three object id lists in the monastery array, in the same order as the
     * pager tabs.
     */
    private static final int BP_INDEX = 0;
    private static final int WEAPONS_INDEX = 1;
    private static final int SPECIALS_INDEX = 2;

    /**
     * Signed gold amount the transfer button will move: positive saves crowns into the monastery
     * and negative withdraws them. It is reset to a third of the carried gold after each transfer.
     */
    int currentTransferGold = 0;
    /**
     * These two follow the sign of currentTransferGold; each gold handler sets both together.
     */
    boolean isSafeKeeping = true;
    boolean isWithdrawing = false;

    /**
     * Item ids for the context menu entries built in onCreateContextMenu.
     */
    private static final int ID_OBJ_DESCRIPTION = 17;
    private static final int ID_OBJ_PICK_UP = 19;
    private static final int ID_OBJ_PUT_DOWN = 21;

    ViewPager mViewPage;
    TabsAdapter mTabsAdapt;

    /**
     * Builds the screen in a fixed order. Inventory state is prepared through LoneWolfKai before
     * the monastery data is read, then the pager and object lists are set up, and last the gold
     * controls are initialised from the carried gold and the safekept label.
     */
    public void onCreate(Bundle savedInstanceState) {

        // The layout and background are assigned before super.onCreate, so they are already set
        // when the parent activity's onCreate runs.
        selectResLayout = R.layout.bmk_start_book_mon;

        selectResBackground = R.drawable.monastery_inv_window;

        super.onCreate(savedInstanceState);

        mainDB = KaiDataBase.getInstance(getApplicationContext());

        // The welcome dialog does not block, so the rest of onCreate runs while it is on screen.
        new AlertDialog.Builder(this)
                .setIcon(R.drawable.icon)
                .setTitle(R.string.START_NEW_BOOK_ENTER_MONASTERY_TTL)
                .setMessage(R.string.START_NEW_BOOK_ENTER_MONASTERY_MSG).setPositiveButton("OK", null)
                .show();

        // Called before the book 5 restore and the monastery read, so those steps work on the
        // state it leaves.
        LoneWolfKai.fork();

        // ---- book 5 starts by restoring the saved inventory ----
        if(LoneWolfKai.getPlayingBook() == 5){
            // For book 5 the inventory saved earlier is put back first, and the saved copy is
            // emptied afterwards.
            LoneWolfKai.restoreInventoryForThisBook();
            LoneWolfKai.emptySavedInventoryCaptured();
        }

        // ---- then we need to load the previous saved data using the monastery -----
        monastero = LoneWolfKai.loadMonasteryForThisBook();

        Logger.i("MONASTERY DATA READ:");
        Logger.i("BP: "+monastero[BP_INDEX]);
        Logger.i("WEAPONS: "+monastero[WEAPONS_INDEX]);
        Logger.i("SPECIALS: "+monastero[SPECIALS_INDEX]);
        // The monastery data has at least four entries. Entries 0 to 2 are comma-separated object
        // id lists, and entry 3 is gold, which fills the safekept gold label below.
        Logger.i("GOLD: "+monastero[3]);

        if(LoneWolfKai.getPlayingBook() == 5) {
            // book 5: give special object 80 if it is missing
            if(!LoneWolfKai.hasSpecialObject(80)) LoneWolfKai.addSpecialObject(80);
        }

        setAppearance();

        // manage the pager
        mViewPage = (ViewPager) findViewById(R.id.thePager);
        mTabsAdapt = new TabsAdapter();
        mViewPage.setAdapter(mTabsAdapt);
        // A limit of 5 is above the three pages, so every page stays attached. This matters
        // because instantiateItem hands back views from the layout and destroyItem never removes
        // them.
        mViewPage.setOffscreenPageLimit(5);

        PagerTabStrip pS = (PagerTabStrip) findViewById(R.id.thePagerTabStrip);
        // Styles each title TextView the tab strip holds at this point.
        for (int i = 0; i < pS.getChildCount(); i++) {
            View nextChild = pS.getChildAt(i);
            if (nextChild instanceof TextView) {
                TextView theTextView = (TextView) nextChild;
                LWTxtTextView.assignStyleToTabStrip(this, theTextView);
            }
        }
        //end pager


        if (mainDB != null) {
            // first load the objects coming from last books
            bpMonasteryList = mainDB.extractObjects(monastero[BP_INDEX]);
            wpMonasteryList = mainDB.extractObjects(monastero[WEAPONS_INDEX]);
            spMonasteryList = mainDB.extractObjects(monastero[SPECIALS_INDEX]);
        }

        // Proceed asks for confirmation first. Only the OK button saves and leaves; No just closes
        // the dialog.
        findViewById(R.id.proceed).setOnClickListener(new View.OnClickListener() {
            public void onClick(View theView) {
                new AlertDialog.Builder(StartKaiBookMonastery.this)
                        .setIcon(R.drawable.icon)
                        .setTitle(R.string.START_NEW_BOOK_EXIT_MONASTERY_TTL)
                        .setMessage(R.string.START_NEW_BOOK_EXIT_MONASTERY_MSG)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                // The saved lists are read from the store columns rather than from
                                // the lists. They match because loadObjects redraws the columns
                                // after every change. Each child carries its DB_Object in the
                                // whichLoot tag.
                                int cntObjects = ((LinearLayout) findViewById(R.id.monasteryStoreBP))
                                        .getChildCount();

                                String strBackpack = "";
                                for (int i = 0; i < cntObjects; i++) {
                                    TextView tW = (TextView) ((LinearLayout) findViewById(R.id.monasteryStoreBP))
                                            .getChildAt(i);
                                    DB_Object whichObject = (DB_Object) tW.getTag(R.id.whichLoot);
                                    int theId = whichObject.getId();
                                    // Each id is followed by a comma, and the trailing one is
                                    // removed below; for example, ids 12 and 7 build "12,7," which
                                    // becomes "12,7".
                                    strBackpack = strBackpack.concat(theId + ",");
                                }

                                int cntObjects1 = ((LinearLayout) findViewById(R.id.monasteryStoreWeapons))
                                        .getChildCount();
                                String strWeapons = "";
                                for (int i = 0; i < cntObjects1; i++) {
                                    TextView tW = (TextView) ((LinearLayout) findViewById(R.id.monasteryStoreWeapons))
                                            .getChildAt(i);
                                    DB_Object whichObject = (DB_Object) tW.getTag(R.id.whichLoot);
                                    int theId = whichObject.getId();
                                    strWeapons = strWeapons.concat(theId + ",");
                                }

                                int cntObjects2 = ((LinearLayout) findViewById(R.id.monasteryStoreSpecials))
                                        .getChildCount();
                                String strSpecials = "";
                                for (int i = 0; i < cntObjects2; i++) {
                                    TextView tW = (TextView) ((LinearLayout) findViewById(R.id.monasteryStoreSpecials))
                                            .getChildAt(i);
                                    DB_Object whichObject = (DB_Object) tW.getTag(R.id.whichLoot);
                                    int theId = whichObject.getId();
                                    strSpecials = strSpecials.concat(theId + ",");
                                }

                                // The gold carried to the next book is whatever the safekept label
                                // shows. It starts at the gold kept from earlier books and changes
                                // with each transfer made during this visit.
                                String gldToBring= ((TextView)findViewById(R.id.lblMonSafekeptGold)).getText().toString();

                                // An empty column leaves an empty string, which has no comma and
                                // is saved as it is.
                                if (strBackpack.endsWith(",")) {
                                    strBackpack = strBackpack.substring(0, strBackpack.length() - 1);
                                }
                                if (strWeapons.endsWith(",")) {
                                    strWeapons = strWeapons.substring(0, strWeapons.length() - 1);
                                }
                                if (strSpecials.endsWith(",")) {
                                    strSpecials = strSpecials.substring(0, strSpecials.length() - 1);
                                }

                                Logger.i("MONASTERY - SAVING DATA:");
                                Logger.i("BP: "+strBackpack);
                                Logger.i("WEAPONS: "+strWeapons);
                                Logger.i("SPECIALS: "+strSpecials);
                                Logger.i("GOLD: "+gldToBring);

                                // Saves the three id lists and the gold text as the monastery for
                                // the next book.
                                LoneWolfKai.saveTmpMonasteryForNextBook(strBackpack, strWeapons, strSpecials,gldToBring);

                                // The level is set and reconciliate is called before the equipment
                                // screen starts.
                                LoneWolfKai.setPlayingLevel(LoneWolfKai.LEVEL__NEW_EQUIPMENT);
                                LoneWolfKai.reconciliate();

                                Intent myIntent = new Intent(StartKaiBookMonastery.this,
                                        StartKaiBookEquipment.class);
                                startActivity(myIntent);
                                // finish removes this screen from the back stack, so going back
                                // from the equipment screen does not return here.
                                finish();
                            }
                        }).setNegativeButton("No", null).show();
            }
        });

        // Uses integer division: 10 carried crowns start the proposal at 3, and any amount under 3
        // gives 0.
        currentTransferGold = LoneWolfKai.getGold() / 3;

        ((LWTxtTextView) findViewById(R.id.lblMonOwnGold)).setText("" + LoneWolfKai.getGold());
        ((LWTxtTextView) findViewById(R.id.lblMonSafekeptGold)).setText(monastero[3]);
        ((LWButton) findViewById(R.id.btnMonTransferGold)).setText("Save " + currentTransferGold + " Gold crowns");

        // Safekeep Gold
        findViewById(R.id.btnMonSafekeepGold).setOnClickListener(new View.OnClickListener() {
            // Each press raises the amount by one; once it reaches 0 the button text switches from
            // Withdraw to Save.
            public void onClick(View theView) {

                currentTransferGold++;
                if (currentTransferGold >= 0) {
                    isSafeKeeping = true;
                    isWithdrawing = false;
                    ((LWButton) findViewById(R.id.btnMonTransferGold)).setText("Save " + currentTransferGold
                            + " Gold crowns");
                } else {
                    isSafeKeeping = false;
                    isWithdrawing = true;
                    ((LWButton) findViewById(R.id.btnMonTransferGold)).setText("Withdraw "
                            + Math.abs(currentTransferGold) + " Gold crowns");
                }

                // Both buttons are enabled first and each limit is then checked again, so a button
                // disabled at a limit comes back as soon as the amount moves away from it.
                findViewById(R.id.btnMonSafekeepGold).setEnabled(true);
                findViewById(R.id.btnMonWithdrawGold).setEnabled(true);

                // Saving stops at the carried gold: with 10 crowns the amount can rise to 10 and
                // no further.
                if (currentTransferGold >= LoneWolfKai.getGold()) {
                    findViewById(R.id.btnMonSafekeepGold).setEnabled(false);
                }

                // Withdrawing stops at the safekept amount: with 4 crowns kept, this button is
                // disabled once the amount reaches -4.
                if (currentTransferGold <= 0
                        && (Math.abs(currentTransferGold) >= Integer
                        .parseInt(((TextView) findViewById(R.id.lblMonSafekeptGold)).getText().toString()))) {
                    findViewById(R.id.btnMonWithdrawGold).setEnabled(false);
                }

            }
        });

        findViewById(R.id.btnMonWithdrawGold).setOnClickListener(new View.OnClickListener() {
            public void onClick(View theView) {
                // Works like the safekeep handler but lowers the amount by one; starting at 3 with
                // 4 crowns kept, seven presses reach -4 and disable the withdraw button.
                currentTransferGold--;
                if (currentTransferGold >= 0) {
                    isSafeKeeping = true;
                    isWithdrawing = false;
                    ((LWButton) findViewById(R.id.btnMonTransferGold)).setText("Save " + currentTransferGold
                            + " Gold crowns");
                } else {
                    isSafeKeeping = false;
                    isWithdrawing = true;
                    ((LWButton) findViewById(R.id.btnMonTransferGold)).setText("Withdraw "
                            + Math.abs(currentTransferGold) + " Gold crowns");
                }

                findViewById(R.id.btnMonSafekeepGold).setEnabled(true);
                findViewById(R.id.btnMonWithdrawGold).setEnabled(true);

                // The same two limits as in the safekeep handler.
                if (currentTransferGold >= LoneWolfKai.getGold()) {
                    findViewById(R.id.btnMonSafekeepGold).setEnabled(false);
                }

                if (currentTransferGold <= 0
                        && (Math.abs(currentTransferGold) >= Integer
                        .parseInt(((TextView) findViewById(R.id.lblMonSafekeptGold)).getText().toString()))) {
                    findViewById(R.id.btnMonWithdrawGold).setEnabled(false);
                }

            }
        });

        findViewById(R.id.btnMonTransferGold).setOnClickListener(new View.OnClickListener() {
            // Applies the amount to both sides: a positive value takes crowns from the carried
            // gold and adds them to the safekept label, and a negative one does the reverse.
            public void onClick(View theView) {

                // Example: 10 carried, 4 kept and an amount of 3 give 7 carried and 7 kept; the
                // next proposal is then 7 / 3 = 2.
                LoneWolfKai.addGold(-currentTransferGold);
                int goldStored = Integer.parseInt(((LWTxtTextView) findViewById(R.id.lblMonSafekeptGold))
                        .getText().toString())
                        + currentTransferGold;
                ((LWTxtTextView) findViewById(R.id.lblMonOwnGold)).setText("" + LoneWolfKai.getGold());
                ((LWTxtTextView) findViewById(R.id.lblMonSafekeptGold)).setText("" + goldStored);
                // The new proposal is computed from the updated carried gold, and the limits below
                // are checked against it.
                currentTransferGold = LoneWolfKai.getGold() / 3;
                ((LWButton) findViewById(R.id.btnMonTransferGold)).setText("Save " + currentTransferGold
                        + " Gold crowns");

                findViewById(R.id.btnMonSafekeepGold).setEnabled(true);
                findViewById(R.id.btnMonWithdrawGold).setEnabled(true);

                if (currentTransferGold >= LoneWolfKai.getGold()) {
                    findViewById(R.id.btnMonSafekeepGold).setEnabled(false);
                }

                if (currentTransferGold <= 0
                        && (Math.abs(currentTransferGold) >= Integer
                        .parseInt(((TextView) findViewById(R.id.lblMonSafekeptGold)).getText().toString()))) {
                    findViewById(R.id.btnMonWithdrawGold).setEnabled(false);
                }

            }
        });

        // The adjust buttons start with the same limits the step handlers apply. The transfer
        // button is left as it is.
        if (currentTransferGold >= LoneWolfKai.getGold()) {
            findViewById(R.id.btnMonSafekeepGold).setEnabled(false);
        }
        if (currentTransferGold <= 0
                && (Math.abs(currentTransferGold) >= Integer
                .parseInt(((TextView) findViewById(R.id.lblMonSafekeptGold)).getText().toString()))) {
            findViewById(R.id.btnMonWithdrawGold).setEnabled(false);
        }
    }

    @Override
    protected void onStart() {
        // onStart runs after onCreate and again whenever the screen becomes visible, and each run
        // rebuilds the columns from the current lists and inventory.
        super.onStart();
        loadObjects();
    }

    @Override
    public void onCreateContextMenu(ContextMenu m, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only views registered in loadObjects reach here. Each is a ClickableTextView that
        // carries its DB_Object in the whichLoot tag.
        final ClickableTextView theTW = (ClickableTextView) v;
        final DB_Object theObject = (DB_Object) theTW.getTag(R.id.whichLoot);
        String theDescription = theObject.getDescription();
        m.setHeaderTitle(theTW.getText());

        // The description entry opens a dialog. Its neutral button repeats the pickup or putdown
        // action for the same object, chosen by the isALoot tag, which only monastery views carry.
        m.add(0, ID_OBJ_DESCRIPTION, 1, R.string.OBJ_DESCRIPTION).setOnMenuItemClickListener(
                new MenuItem.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        AlertDialog.Builder alertBox = new AlertDialog.Builder(StartKaiBookMonastery.this)
                                .setIcon(R.drawable.icon).setTitle(theTW.getText());

                        alertBox.setMessage(theDescription).setPositiveButton("OK", null);

                        if (theTW.getTag(R.id.isALoot) != null) {
                            alertBox.setNeutralButton(R.string.OBJ_PICK_UP,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            handleObjectPickup(theObject);
                                        }
                                    });
                        } else {
                            alertBox.setNeutralButton(R.string.OBJ_DELETE,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            handleObjectPutdown(theObject);
                                        }
                                    });
                        }

                        alertBox.show();

                        // Returning false leaves the click unconsumed, so the normal menu item
                        // handling still runs afterwards.
                        return false;
                    }
                });

        // Order 3 places the move action after the description entry, which has order 1.
        if (theTW.getTag(R.id.isALoot) != null) {
            m.add(0, ID_OBJ_PICK_UP, 3, R.string.OBJ_PICK_UP).setOnMenuItemClickListener(
                    new MenuItem.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            handleObjectPickup(theObject);
                            return false;
                        }
                    });
        } else {
            m.add(0, ID_OBJ_PUT_DOWN, 3, R.string.OBJ_DELETE).setOnMenuItemClickListener(
                    new MenuItem.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {

                            handleObjectPutdown(theObject);
                            return false;
                        }
                    });
        }

        super.onCreateContextMenu(m, v, menuInfo);
    }

    // /////////////////////////////////////////////
    // LOAD OBJECTS FROM INVENTORY AND MONASTERY //
    // /////////////////////////////////////////////
    public void loadObjects() {

        ((LinearLayout) findViewById(R.id.monasteryOwnBP)).removeAllViews();
        ((LinearLayout) findViewById(R.id.monasteryOwnSpecials)).removeAllViews();
        ((LinearLayout) findViewById(R.id.monasteryOwnWeapons)).removeAllViews();

        ((LinearLayout) findViewById(R.id.monasteryStoreBP)).removeAllViews();
        ((LinearLayout) findViewById(R.id.monasteryStoreSpecials)).removeAllViews();
        ((LinearLayout) findViewById(R.id.monasteryStoreWeapons)).removeAllViews();

        // All six columns are cleared first, so repeated calls never duplicate views. The first
        // three loops draw carried objects, and a click puts one into the monastery. The last
        // three draw monastery objects, tagged isALoot, and a click picks one up.
        if (mainDB != null) {
            // we have single tables for each type of objects: redisplay ALL

            // load from actual inventory
            for (final DB_Object bpObject : LoneWolfKai.getBackpack()) {

                if (bpObject.getId() == 65) continue; // object 65 is not displayed

                final ClickableTextView theTW = new ClickableTextView(this, true);
                theTW.setText(bpObject.getName());
                theTW.setGravity(Gravity.CENTER);
                theTW.setTag(R.id.whichLoot, bpObject);
                // Registering each view lets a long press open the menu built in
                // onCreateContextMenu.
                registerForContextMenu(theTW);
                ((LinearLayout) findViewById(R.id.monasteryOwnBP)).addView(theTW,
                        new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                // A putdown has no failure result here, so the columns are redrawn right away.
                theTW.setOnClickListener(new Runnable() {
                    public void run() {
                        handleBackpackObjectPutdown(bpObject);
                        loadObjects();
                    }
                });
            }



            for (final DB_Object wpObject : LoneWolfKai.getWeapons()) {
                final ClickableTextView theTW = new ClickableTextView(this, true);
                theTW.setText(wpObject.getName());
                theTW.setGravity(Gravity.CENTER);
                theTW.setTag(R.id.whichLoot, wpObject);
                registerForContextMenu(theTW);
                ((LinearLayout) findViewById(R.id.monasteryOwnWeapons)).addView(theTW,
                        new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                theTW.setOnClickListener(new Runnable() {
                    public void run() {
                        handleWeaponObjectPutdown(wpObject);
                        loadObjects();
                    }
                });
            }



            for (final DB_Object spObject : LoneWolfKai.getSpecialObjects()) {
                final ClickableTextView theTW = new ClickableTextView(this, true);
                theTW.setText(spObject.getName());
                theTW.setGravity(Gravity.CENTER);
                theTW.setTag(R.id.whichLoot, spObject);
                registerForContextMenu(theTW);
                ((LinearLayout) findViewById(R.id.monasteryOwnSpecials)).addView(theTW,
                        new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                theTW.setOnClickListener(new Runnable() {
                    public void run() {
                        handleSpecialObjectPutdown(spObject);
                        loadObjects();
                    }
                });
            }


            for (final DB_Object theLoot : bpMonasteryList) {
                final ClickableTextView theTW = new ClickableTextView(this, true);
                theTW.setText(theLoot.getName());
                theTW.setGravity(Gravity.CENTER);
                theTW.setTag(R.id.whichLoot, theLoot);
                // Marks a monastery object; onCreateContextMenu uses this tag to offer pickup
                // instead of putdown.
                theTW.setTag(R.id.isALoot, true);
                ((LinearLayout) findViewById(R.id.monasteryStoreBP)).addView(theTW,
                        new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                registerForContextMenu(theTW);
                theTW.setOnClickListener(new Runnable() {
                    public void run() {
                        // The columns are redrawn only when the pickup succeeded. On failure a
                        // notification is queued and the views stay as they are.
                        if (handleBackpackObjectPickup(theLoot)) {
                            loadObjects();
                        }
                    }
                });
            }


            for (final DB_Object wpMonasteryObject : wpMonasteryList) {
                final ClickableTextView theTW = new ClickableTextView(this, true);
                theTW.setText(wpMonasteryObject.getName());
                theTW.setGravity(Gravity.CENTER);
                theTW.setTag(R.id.whichLoot, wpMonasteryObject);
                theTW.setTag(R.id.isALoot, true);
                ((LinearLayout) findViewById(R.id.monasteryStoreWeapons)).addView(theTW,
                        new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                registerForContextMenu(theTW);
                theTW.setOnClickListener(new Runnable() {
                    public void run() {
                        if (handleWeaponObjectPickup(wpMonasteryObject)) {
                            loadObjects();
                        }
                    }
                });
            }

            for (final DB_Object spMonasteryObject : spMonasteryList) {
                final ClickableTextView theTW = new ClickableTextView(this, true);
                theTW.setText(spMonasteryObject.getName());
                theTW.setGravity(Gravity.CENTER);
                theTW.setTag(R.id.whichLoot, spMonasteryObject);
                theTW.setTag(R.id.isALoot, true);
                ((LinearLayout) findViewById(R.id.monasteryStoreSpecials)).addView(theTW,
                        new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                registerForContextMenu(theTW);
                theTW.setOnClickListener(new Runnable() {
                    public void run() {
                        if (handleSpecialObjectPickup(spMonasteryObject)) {
                            loadObjects();
                        }
                    }
                });
            }

        }
    }

    // /////////////////////////////////////////////////////////////
    //////////OBJECTS FROM MONASTERY (PICKING/PUTTING)
    // /////////////////////////////////////////////////////////////

    public void handleObjectPickup(DB_Object theObject) {
        // Sends the object to the pickup handler for its type; anything that is neither a special
        // object nor a weapon is treated as a backpack item. The redraw happens only on success.
        if (theObject.getObjectType().is(DB_Object.ObjectType.SPECIAL)) {
            if (handleSpecialObjectPickup(theObject)) {
                loadObjects();
            }
        } else if (theObject.getObjectType().is(DB_Object.ObjectType.WEAPON)) {
            if (handleWeaponObjectPickup(theObject)) {
                loadObjects();
            }
        } else {
            if (handleBackpackObjectPickup(theObject)) {
                loadObjects();
            }
        }
    }

    public void handleObjectPutdown(DB_Object theObject) {

        // Putdown is sent to a handler by type in the same way, but the redraw always follows.
        if (theObject.getObjectType().is(DB_Object.ObjectType.SPECIAL))handleSpecialObjectPutdown(theObject);
        else if (theObject.getObjectType().is(DB_Object.ObjectType.WEAPON))handleWeaponObjectPutdown(theObject);
        else handleBackpackObjectPutdown(theObject);

        loadObjects();
    }

    public boolean handleBackpackObjectPickup(DB_Object theObject) {
        // The return code decides the outcome. 0 and 1 mean the item was added, and 1 also notes
        // that a backpack was added. -1, -2 and -3 each queue their own message, and any other
        // code returns false without a message.
        int addReturn = LoneWolfKai.addBpItem(theObject.getId());

        if (addReturn == 0 || addReturn == 1) {
            // The object leaves the monastery list only after the inventory accepted it, so a
            // failed pickup keeps it in the store.
            bpMonasteryList.remove(theObject);
            if (addReturn == 1) {
                addPendingNotification(R.string.BACKPACK_ADDED);
            }
            return true;
        } else if (addReturn == -1) {
            addPendingNotification(R.string.TOO_MUCH_OBJECTS);
        } else if (addReturn == -2) {
            addPendingNotification(R.string.NO_BACKPACK_TO_STORE_ITEMS);
        } else if (addReturn == -3) {
            addPendingNotification(R.string.ALREADY_POSSESSES_BACKPACK);
        }

        return false;
    }

    public boolean handleWeaponObjectPickup(DB_Object theObject) {
        int addReturn;
        // The boolean result is mapped onto the same codes, 0 for added and -1 for refused, and
        // every refusal is reported as too many weapons.
        addReturn = (LoneWolfKai.addWeapon(theObject.getId())) ? 0 : -1;

        if (addReturn == 0) {
            wpMonasteryList.remove(theObject);
            return true;
        } else {
            addPendingNotification(R.string.TOO_MUCH_WEAPONS);
        }
        return false;
    }

    public boolean handleSpecialObjectPickup(DB_Object theObject) {
        // Any nonzero code is reported as too many special objects.
        int addReturn = LoneWolfKai.addSpecialObject(theObject.getId());

        if (addReturn == 0) {
            spMonasteryList.remove(theObject);
            return true;
        } else {
            addPendingNotification(R.string.TOO_MUCH_SPECIAL_OBJECTS);
        }

        return false;
    }


    public void handleBackpackObjectPutdown(DB_Object theObject) {

        // Removal goes by the position stored on the object, so that value must match the object's
        // current slot in the carried inventory. The object is then appended to the monastery
        // list.
        LoneWolfKai.removeBpItemAt(theObject.getInventoryPosition());
                bpMonasteryList.add(theObject);

    }

    public void handleWeaponObjectPutdown(DB_Object theObject) {

        // Same pattern for weapons: removed by stored position, then appended to the monastery
        // list.
        LoneWolfKai.removeWeaponAt(theObject.getInventoryPosition());
        wpMonasteryList.add(theObject);


    }

    public void handleSpecialObjectPutdown(DB_Object theObject) {
        // Same pattern for special objects.
        LoneWolfKai.removeSpecialObjectAt(theObject.getInventoryPosition());
        spMonasteryList.add(theObject);

    }


    // /////////////////////////////////
    // VIEW PAGER ADAPTER //
    // /////////////////////////////////
    class TabsAdapter extends PagerAdapter {

        /**
         * Pages are not created here. Each position returns one of the three tab views already in
         * the layout, in the same order as getPageTitle.
         */
        @Override
        public Object instantiateItem(View collection, int tabCounter) {

            int resID = 0;
            switch (tabCounter) {
                case 0:
                    resID = R.id.tab1;
                    break;
                case 1:
                    resID = R.id.tab2;
                    break;
                case 2:
                    resID = R.id.tab3;
                    break;
            }
            return findViewById(resID);

        }

        /**
         * Left empty, since the pages belong to the activity layout and instantiateItem looks them
         * up there again.
         */
        @Override
        public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
        }

        @Override
        public String getPageTitle(int tabCounter) {

            switch (tabCounter) {
                case 0:
                    return StartKaiBookMonastery.this.getResources().getString(
                            R.string.STRING_BACKPACK_NAME);
                case 1:
                    return StartKaiBookMonastery.this.getResources().getString(
                            R.string.STRING_WEAPONS_NAME);
                case 2:
                    return StartKaiBookMonastery.this.getResources().getString(
                            R.string.STRING_SPECIALS_NAME);
            }
            // Positions outside 0 to 2 get an empty title; getCount keeps the pager within that
            // range.
            return "";
        }

        @Override
        public int getCount() {
            // Three pages: backpack, weapons and special objects.
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity check is enough because instantiateItem returns the page view itself as
            // the key.
            return view == ((View) object);
        }
    }
}
