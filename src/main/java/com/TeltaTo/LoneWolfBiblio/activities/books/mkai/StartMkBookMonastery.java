/*
 * Runs a pre-book step where the player moves items and money between their own inventory, held in
 * LoneWolfMK's static state, and a monastery store restored with loadMonasteryForThisBook.
 * onCreate chooses a layout by book number, reads the saved store, turns its three id lists into
 * DB_Object lists through MkDataBase, and wires one stepper-and-transfer button trio per currency.
 * onStart calls loadObjects, which rebuilds all six item columns; every pickup or putdown changes
 * both sides and then calls loadObjects again. The proceed button confirms and then runs
 * continueToBook, which reads the store back out of the views and labels, saves it for the next
 * book and opens StartMkBookEquipment.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.MkDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Loot;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object.ObjectType;
import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.ClickableTextView;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTxtTextView;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;

import java.util.ArrayList;

/**
 * The item store is held twice, in the three lists and in the views built from them, while
 * safekept money lives only in label text; continueToBook saves from the views and labels, not
 * from the lists or the monastero array.
 */
public class StartMkBookMonastery extends SimpleActionBarActivity {

    /**
     * The adapter returns pages that already exist in the layout, so the pager only switches
     * between them.
     */
    TabsAdapter mTabsAdapt;
    ViewPager mViewPage;

    /**
     * Page positions shared by instantiateItem and getPageTitle; position 3 is used as a literal
     * in both.
     */
    private static final int WEAPONS_INDEX = 1;

    private static final int BP_INDEX = 0;

    private static final int SPECIALS_INDEX = 2;

    /**
     * Stays null if getInstance returns null; the store lists then keep their empty start values
     * and loadObjects fills no column at all.
     */
    MkDataBase mainDB;

    /**
     * Store-side items: a successful pickup removes the object, a putdown adds it, and loadObjects
     * draws the monastery columns from these lists.
     */
    ArrayList<DB_Object> bpMonasteryList = new ArrayList<DB_Object>();
    ArrayList<DB_Object> wpMonasteryList = new ArrayList<DB_Object>();
    ArrayList<DB_Object> spMonasteryList = new ArrayList<DB_Object>();

    /**
     * Saved store as read in onCreate: entries 0 to 2 are id lists, 3 to 5 the safekept gold, lune
     * and kika amounts as text.
     */
    String[] monastero;

    /**
     * Signed amount for the next gold transfer: positive moves gold from the player into the
     * monastery, negative takes it back out. It starts at a third of the carried gold.
     */
    int currentTransferGold = 0;
    /**
     * Set by the gold steppers to follow the sign of currentTransferGold: true while it is zero or
     * above.
     */
    boolean isSafeKeepingGold = true;
    boolean isWithdrawingGold = false;
    int currentTransferLune = 0;
    boolean isSafeKeepingLune = true;
    boolean isWithdrawingLune = false;
    int currentTransferKika = 0;
    boolean isSafeKeepingKika = true;
    boolean isWithdrawingKika = false;

    /**
     * Item ids passed to menu.add in onCreateContextMenu; each item also gets its own listener, so
     * the values only have to differ.
     */
    private static final int ID_OBJ_DESCRIPTION = 17;
    private static final int ID_OBJ_PICK_UP = 19;
    private static final int ID_OBJ_PUT_DOWN = 21;

    /**
     * Maps pager positions to tab views that already sit inside the inflated layout instead of
     * inflating new pages.
     */
    class TabsAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // From book 9 on a fourth page, titled with STRING_MONEY_NAME, is shown; earlier books
            // show three pages.
            if (LoneWolfMK.getPlayingBook() >= 9)
                return 4;
            else
                return 3;
        }

        @Override
        public Object instantiateItem(View coll, int position) {
            // Each known position is mapped to the id of a tab view in the layout.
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
                case 3:
                    resId = R.id.tab4;
                    break;
            }

            // The existing view is returned as the page key, which is what lets isViewFromObject
            // match it by identity.
            return findViewById(resId);
        }

        /**
         * Left empty, so the tab views, which belong to the layout, are never removed when the
         * pager releases a page.
         */
        @Override
        public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {

        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // An identity check is enough because instantiateItem hands back the view itself as
            // the key.
            return arg0 == ((View) arg1);
        }

        @Override
        public String getPageTitle(int position) {
            switch (position) {
                case BP_INDEX:
                    return StartMkBookMonastery.this.getResources()
                            .getString(R.string.STRING_BACKPACK_NAME);
                case WEAPONS_INDEX:
                    return StartMkBookMonastery.this.getResources()
                            .getString(R.string.STRING_WEAPONS_NAME);
                case SPECIALS_INDEX:
                    return StartMkBookMonastery.this.getResources()
                            .getString(R.string.STRING_SPECIALS_NAME);
                case 3:
                    return StartMkBookMonastery.this.getResources()
                            .getString(R.string.STRING_MONEY_NAME);
            }
            // Positions without a tab get an empty title.
            return "";
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Books up to 8 use the basic layout, 9 and 10 the _adv one, 11 and later the _next one;
        // onCreate reads lune widgets only above book 8 and kika widgets only above book 10,
        // matching these bands.
        if (LoneWolfMK.getPlayingBook() <= 8)
            selectResLayout = R.layout.bmk_start_book_mon;
        else {
            if (LoneWolfMK.getPlayingBook() <= 10)
                selectResLayout = R.layout.bmk_start_book_mon_adv;
            else
                selectResLayout = R.layout.bmk_start_book_mon_next;
        }

        // selectResLayout and selectResBackground are inherited fields, given their values before
        // super.onCreate is called.
        selectResBackground = R.drawable.looting_window;

        super.onCreate(savedInstanceState);

        // The dialog does not block: onCreate keeps running and sets up the screen while it is
        // showing.
        new AlertDialog.Builder(this)
                .setIcon(R.drawable.icon)
                .setTitle(R.string.START_NEW_BOOK_ENTER_MONASTERY_TTL)
                .setMessage(R.string.START_NEW_BOOK_ENTER_MONASTERY_MSG)
                .setPositiveButton("OK", null).show();

        // Both static game objects are set up with the application context before the inventory is
        // restored and the store is read below.
        LoneWolf.init(this.getApplicationContext());
        LoneWolfMK.init(this.getApplicationContext());
        LoneWolfMK.fork();

        // Restores the player's inventory, gold, lune and kika that the labels, steppers and
        // loadObjects read afterwards.
        LoneWolfMK.restoreInventoryForThisBook();

        // Entries 0 to 5 are read below, so the returned array needs at least six elements.
        monastero = LoneWolfMK.loadMonasteryForThisBook();

        Logger.i("MONASTERY DATA READ:");
        Logger.i("BP: " + monastero[0]);
        Logger.i("WEAPONS: " + monastero[1]);
        Logger.i("SPECIALS: "
                + monastero[2]);
        Logger.i("GOLD: " + monastero[3]);
        Logger.i("LUNE: " + monastero[4]);
        Logger.i("KIKA: " + monastero[5]);

        // Empty amounts become "0" because these strings are shown in the safekept labels, and the
        // steppers later call Integer.parseInt on that label text, which would throw on an empty
        // string.
        if (monastero[3].equalsIgnoreCase(""))
            monastero[3] = "0";
        if (monastero[4].equalsIgnoreCase(""))
            monastero[4] = "0";
        if (monastero[5].equalsIgnoreCase(""))
            monastero[5] = "0";

        mViewPage = (ViewPager) findViewById(R.id.thePager);
        mTabsAdapt = new TabsAdapter();
        mViewPage.setAdapter(mTabsAdapt);
        // A limit of 5 is above the largest page count of 4, so the pager keeps every page alive.
        mViewPage.setOffscreenPageLimit(5);

        PagerTabStrip title = (PagerTabStrip) findViewById(R.id.thePagerTabStrip);

        View tmp;

        // Styles each TextView child of the tab strip, the title labels, with
        // LWTxtTextView.assignStyleToTabStrip.
        for (int i = 0; i < title.getChildCount(); ++i) {
            tmp = title.getChildAt(i);
            if (tmp instanceof TextView) {
                LWTxtTextView.assignStyleToTabStrip(this, (TextView) tmp);
            }
        }

        mainDB = MkDataBase.getInstance(this.getApplicationContext());

        if (mainDB != null) {

            // Each stored id list is turned into DB_Object instances; continueToBook writes these
            // lists as comma-separated ids.
            bpMonasteryList = mainDB
                    .extractObjects(monastero[0]);
            wpMonasteryList = mainDB
                    .extractObjects(monastero[1]);
            spMonasteryList = mainDB
                    .extractObjects(monastero[2]);
        }

        // Leaving is checked against the special object count: above 12 only an information dialog
        // is shown and the player stays here; 10 to 12 shows a warning that still lets them
        // continue; below 10 a plain confirmation. For example, 11 specials gives the warning
        // dialog.
        findViewById(R.id.proceed).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

                if (LoneWolfMK.getSpecialObjectsCount() > 12) {
                    new AlertDialog.Builder(StartMkBookMonastery.this)
                            .setIcon(R.drawable.icon)
                            .setTitle(
                                    R.string.START_NEW_BOOK_EXIT_MONASTERY_TOO_MUCH_OBJECTS_TTL)
                            .setMessage(
                                    R.string.START_NEW_BOOK_EXIT_MONASTERY_TOO_MUCH_OBJECTS_MSG)
                            .setPositiveButton("OK", null).show();
                } else if (LoneWolfMK.getSpecialObjectsCount() >= 10) {
                    new AlertDialog.Builder(StartMkBookMonastery.this)
                            .setIcon(R.drawable.icon)
                            .setTitle(
                                    R.string.START_NEW_BOOK_EXIT_MONASTERY_A_LOT_OF_OBJECTS_TTL)
                            .setMessage(
                                    R.string.START_NEW_BOOK_EXIT_MONASTERY_A_LOT_OF_OBJECTS_MSG)
                            .setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface arg0,
                                                            int arg1) {
                                            // Continuing is possible only through OK; "No" has no
                                            // listener, so the dialog just closes and the player
                                            // stays on this screen.
                                            continueToBook();
                                        }

                                    }).setNegativeButton("No", null).show();
                } else {
                    new AlertDialog.Builder(StartMkBookMonastery.this)
                            .setIcon(R.drawable.icon)
                            .setTitle(R.string.START_NEW_BOOK_EXIT_MONASTERY_TTL)
                            .setMessage(
                                    R.string.START_NEW_BOOK_EXIT_MONASTERY_MSG)
                            .setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface arg0,
                                                            int arg1) {
                                            continueToBook();
                                        }

                                    }).setNegativeButton("No", null).show();
                }
            }

        });

        // Integer division: carrying 20 crowns gives a suggested transfer of 6, and carrying 2
        // gives 0.
        currentTransferGold = LoneWolfMK.getGold() / 3;
        ((LWTxtTextView) findViewById(R.id.lblMonOwnGold))
                .setText(String.valueOf(LoneWolfMK.getGold()));
        ((LWTxtTextView) findViewById(R.id.lblMonSafekeptGold))
                .setText(String.valueOf(monastero[3]));
        ((LWButton) findViewById(R.id.btnMonTransferGold))
                .setText("Save " + currentTransferGold + " Gold crowns");

        // Raises the transfer amount by one; its sign decides whether the transfer button reads
        // Save or Withdraw, and after that both steppers are re-enabled and then disabled again at
        // their limits.
        findViewById(R.id.btnMonSafekeepGold).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // do SafeKeep
                        ++currentTransferGold;
                        if (currentTransferGold >= 0) {
                            isSafeKeepingGold = true;
                            isWithdrawingGold = false;
                            ((LWButton) findViewById(R.id.btnMonTransferGold))
                                    .setText("Save " + currentTransferGold
                                            + " Gold crowns");
                        } else {
                            isSafeKeepingGold = false;
                            isWithdrawingGold = true;
                            ((LWButton) findViewById(R.id.btnMonTransferGold))
                                    .setText("Withdraw " + Math.abs(currentTransferGold)
                                            + " Gold crowns");
                        }
                        // Both steppers are first enabled so that a limit reached earlier does not
                        // keep a button disabled once the amount has moved back.
                        findViewById(R.id.btnMonSafekeepGold).setEnabled(true);
                        findViewById(R.id.btnMonWithdrawGold).setEnabled(true);

                        // Caps saving at the carried gold: with 5 crowns carried, reaching 5
                        // disables the safekeep stepper.
                        if (currentTransferGold >= LoneWolfMK.getGold())
                            findViewById(R.id.btnMonSafekeepGold).setEnabled(
                                    false);
                        // Caps withdrawing at the safekept gold read from the label: with 4
                        // safekept, reaching -4 disables withdraw. With 0 safekept, an amount of 0
                        // already disables it.
                        if (currentTransferGold <= 0
                                && Math.abs(currentTransferGold) >= Integer.parseInt(((TextView) findViewById(R.id.lblMonSafekeptGold))
                                .getText().toString()))
                            findViewById(R.id.btnMonWithdrawGold).setEnabled(
                                    false);

                    }
                });

        // Lowers the transfer amount by one; below zero the transfer button switches to a
        // withdrawal of the absolute amount, and the same two limits are then checked again.
        findViewById(R.id.btnMonWithdrawGold).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        --currentTransferGold;
                        if (currentTransferGold >= 0) {
                            isSafeKeepingGold = true;
                            isWithdrawingGold = false;
                            ((LWButton) findViewById(R.id.btnMonTransferGold))
                                    .setText("Save " + currentTransferGold
                                            + " Gold crowns");
                        } else {
                            isSafeKeepingGold = false;
                            isWithdrawingGold = true;
                            ((LWButton) findViewById(R.id.btnMonTransferGold))
                                    .setText("Withdraw " + Math.abs(currentTransferGold)
                                            + " Gold crowns");
                        }
                        findViewById(R.id.btnMonSafekeepGold).setEnabled(true);
                        findViewById(R.id.btnMonWithdrawGold).setEnabled(true);
                        if (currentTransferGold >= LoneWolfMK.getGold())
                            findViewById(R.id.btnMonSafekeepGold).setEnabled(
                                    false);
                        if (currentTransferGold <= 0
                                && Math.abs(currentTransferGold) >= Integer.parseInt(((TextView) findViewById(R.id.lblMonSafekeptGold))
                                .getText().toString()))
                            findViewById(R.id.btnMonWithdrawGold).setEnabled(
                                    false);

                    }
                });

        // Applies the signed amount to both sides: addGold(-amount) takes gold from the player for
        // a positive amount and returns it for a negative one, and the safekept label gains the
        // same amount. Example: carrying 20, safekept 3, amount 6 gives 14 carried, 9 safekept and
        // a new suggestion of 4.
        findViewById(R.id.btnMonTransferGold).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoneWolfMK.addGold(-currentTransferGold);
                        int newMonGold = Integer
                                .parseInt(((LWTxtTextView) findViewById(R.id.lblMonSafekeptGold))
                                        .getText().toString())
                                + currentTransferGold;
                        ((LWTxtTextView) findViewById(R.id.lblMonOwnGold))
                                .setText(String.valueOf(LoneWolfMK.getGold()));
                        ((LWTxtTextView) findViewById(R.id.lblMonSafekeptGold))
                                .setText(String.valueOf(newMonGold));
                        // After a transfer the amount is reset to a third of what is now carried,
                        // and the limits are checked again for that new value.
                        currentTransferGold = LoneWolfMK.getGold() / 3;
                        ((LWButton) findViewById(R.id.btnMonTransferGold))
                                .setText("Save " + currentTransferGold
                                        + " Gold crowns");

                        findViewById(R.id.btnMonSafekeepGold).setEnabled(true);
                        findViewById(R.id.btnMonWithdrawGold).setEnabled(true);
                        if (currentTransferGold >= LoneWolfMK.getGold())
                            findViewById(R.id.btnMonSafekeepGold).setEnabled(
                                    false);
                        if (currentTransferGold <= 0
                                && Math.abs(currentTransferGold) >= Integer.parseInt(((TextView) findViewById(R.id.lblMonSafekeptGold))
                                .getText().toString()))
                            findViewById(R.id.btnMonWithdrawGold).setEnabled(
                                    false);

                    }
                });

        // The gold steppers start with the same limits the step handlers apply.
        if (currentTransferGold >= LoneWolfMK.getGold())
            findViewById(R.id.btnMonSafekeepGold).setEnabled(false);
        // The amount starts at zero or more, so withdraw starts disabled only when it is 0 and the
        // safekept label shows 0 or less.
        if (currentTransferGold <= 0
                && Math.abs(currentTransferGold) >= Integer.parseInt(((TextView) findViewById(R.id.lblMonSafekeptGold))
                .getText().toString()))
            findViewById(R.id.btnMonWithdrawGold).setEnabled(false);

        // Lune exists from book 9; the null check skips the whole setup when the inflated layout
        // has no lune label.
        if (LoneWolfMK.getPlayingBook() > 8) {
            currentTransferLune = LoneWolfMK.getLune() / 3;

            // Any layout that has lblMonOwnLune also has to hold the other lune labels and
            // buttons, since they are used without their own checks.
            if (findViewById(R.id.lblMonOwnLune) != null) {
                ((LWTxtTextView) findViewById(R.id.lblMonOwnLune))
                        .setText(String.valueOf(LoneWolfMK.getLune()));
                ((LWTxtTextView) findViewById(R.id.lblMonSafekeptLune))
                        .setText(String.valueOf(monastero[4]));
                ((LWButton) findViewById(R.id.btnMonTransferLune))
                        .setText("Save " + currentTransferLune + " Lune");

                // Same stepper logic as gold, applied to currentTransferLune and the lune labels.
                findViewById(R.id.btnMonSafekeepLune).setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // do SafeKeep
                                ++currentTransferLune;
                                if (currentTransferLune >= 0) {
                                    isSafeKeepingLune = true;
                                    isWithdrawingLune = false;
                                    ((LWButton) findViewById(R.id.btnMonTransferLune))
                                            .setText("Save " + currentTransferLune + " Lune");
                                } else {
                                    isSafeKeepingLune = false;
                                    isWithdrawingLune = true;
                                    ((LWButton) findViewById(R.id.btnMonTransferLune))
                                            .setText("Withdraw "
                                                    + Math.abs(currentTransferLune)
                                                    + " Lune");
                                }
                                findViewById(R.id.btnMonSafekeepLune)
                                        .setEnabled(true);
                                findViewById(R.id.btnMonWithdrawLune)
                                        .setEnabled(true);

                                // Disables saving once the amount reaches the carried lune.
                                if (currentTransferLune >= LoneWolfMK.getLune())
                                    findViewById(R.id.btnMonSafekeepLune)
                                            .setEnabled(false);
                                // Disables withdrawing once the negative amount reaches the
                                // safekept lune shown in the label.
                                if (currentTransferLune <= 0
                                        && Math.abs(currentTransferLune) >= Integer.parseInt(((TextView) findViewById(R.id.lblMonSafekeptLune)).getText().toString()))
                                    findViewById(R.id.btnMonWithdrawLune)
                                            .setEnabled(false);

                            }
                        });

                // Lowers the lune amount by one, flipping the button text to Withdraw once it goes
                // below zero.
                findViewById(R.id.btnMonWithdrawLune).setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                --currentTransferLune;
                                if (currentTransferLune >= 0) {
                                    isSafeKeepingLune = true;
                                    isWithdrawingLune = false;
                                    ((LWButton) findViewById(R.id.btnMonTransferLune))
                                            .setText("Save " + currentTransferLune + " Lune");
                                } else {
                                    isSafeKeepingLune = false;
                                    isWithdrawingLune = true;
                                    ((LWButton) findViewById(R.id.btnMonTransferLune))
                                            .setText("Withdraw "
                                                    + Math.abs(currentTransferLune)
                                                    + " Lune");
                                }
                                findViewById(R.id.btnMonSafekeepLune)
                                        .setEnabled(true);
                                findViewById(R.id.btnMonWithdrawLune)
                                        .setEnabled(true);

                                if (currentTransferLune >= LoneWolfMK.getLune())
                                    findViewById(R.id.btnMonSafekeepLune)
                                            .setEnabled(false);
                                if (currentTransferLune <= 0
                                        && Math.abs(currentTransferLune) >= Integer.parseInt(((TextView) findViewById(R.id.lblMonSafekeptLune)).getText().toString()))
                                    findViewById(R.id.btnMonWithdrawLune)
                                            .setEnabled(false);

                            }
                        });

                // Moves the signed lune amount between player and label, then resets the
                // suggestion to a third of the remaining lune.
                findViewById(R.id.btnMonTransferLune).setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A negative amount here adds lune back to the player.
                                LoneWolfMK
                                        .addLune(-currentTransferLune);
                                int newMonLune = Integer
                                        .parseInt(((LWTxtTextView) findViewById(R.id.lblMonSafekeptLune))
                                                .getText().toString())
                                        + currentTransferLune;
                                ((LWTxtTextView) findViewById(R.id.lblMonOwnLune))
                                        .setText(String.valueOf(LoneWolfMK
                                                .getLune()));
                                ((LWTxtTextView) findViewById(R.id.lblMonSafekeptLune))
                                        .setText(String.valueOf(newMonLune));
                                // Example: with 7 lune left the new suggestion is 2.
                                currentTransferLune = LoneWolfMK.getLune() / 3;
                                ((LWButton) findViewById(R.id.btnMonTransferLune))
                                        .setText("Save " + currentTransferLune
                                                + " Lune");

                                findViewById(R.id.btnMonSafekeepLune)
                                        .setEnabled(true);
                                findViewById(R.id.btnMonWithdrawLune)
                                        .setEnabled(true);
                                if (currentTransferLune >= LoneWolfMK.getLune())
                                    findViewById(R.id.btnMonSafekeepLune)
                                            .setEnabled(false);
                                if (currentTransferLune <= 0
                                        && Math.abs(currentTransferLune) >= Integer.parseInt(((TextView) findViewById(R.id.lblMonSafekeptLune)).getText().toString()))
                                    findViewById(R.id.btnMonWithdrawLune)
                                            .setEnabled(false);

                            }
                        });

                // Starting limits for lune, matching the ones the handlers apply after each step.
                if (currentTransferLune >= LoneWolfMK.getLune())
                    findViewById(R.id.btnMonSafekeepLune).setEnabled(false);
                if (currentTransferLune <= 0
                        && Math.abs(currentTransferLune) >= Integer.parseInt(((TextView) findViewById(R.id.lblMonSafekeptLune)).getText().toString()))
                    findViewById(R.id.btnMonWithdrawLune).setEnabled(false);
            }
        }

        // Kika exists from book 11; unlike lune there is no null check, so the layout chosen for
        // these books has to contain every kika widget.
        if (LoneWolfMK.getPlayingBook() > 10) {
            currentTransferKika = LoneWolfMK.getKika() / 3;
            ((LWTxtTextView) findViewById(R.id.lblMonOwnKika))
                    .setText(String.valueOf(LoneWolfMK.getKika()));
            ((LWTxtTextView) findViewById(R.id.lblMonSafekeptKika))
                    .setText(String.valueOf(monastero[5]));
            ((LWButton) findViewById(R.id.btnMonTransferKika))
                    .setText("Save " + currentTransferKika + " Kika");

            // Same stepper logic as gold, applied to currentTransferKika and the kika labels.
            findViewById(R.id.btnMonSafekeepKika).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // do SafeKeep
                            ++currentTransferKika;
                            if (currentTransferKika >= 0) {
                                isSafeKeepingKika = true;
                                isWithdrawingKika = false;
                                ((LWButton) findViewById(R.id.btnMonTransferKika))
                                        .setText("Save " + currentTransferKika + " Kika");
                            } else {
                                isSafeKeepingKika = false;
                                isWithdrawingKika = true;
                                ((LWButton) findViewById(R.id.btnMonTransferKika))
                                        .setText("Withdraw "
                                                + Math.abs(currentTransferKika)
                                                + " Kika");
                            }
                            findViewById(R.id.btnMonSafekeepKika).setEnabled(
                                    true);
                            findViewById(R.id.btnMonWithdrawKika).setEnabled(
                                    true);

                            // Disables saving once the amount reaches the carried kika.
                            if (currentTransferKika >= LoneWolfMK.getKika())
                                findViewById(R.id.btnMonSafekeepKika)
                                        .setEnabled(false);
                            // Disables withdrawing once the negative amount reaches the safekept
                            // kika shown in the label.
                            if (currentTransferKika <= 0
                                    && Math.abs(currentTransferKika) >= Integer.parseInt(((TextView) findViewById(R.id.lblMonSafekeptKika)).getText().toString()))
                                findViewById(R.id.btnMonWithdrawKika)
                                        .setEnabled(false);

                        }
                    });

            // Lowers the kika amount by one, switching to a withdrawal once it goes below zero.
            findViewById(R.id.btnMonWithdrawKika).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            --currentTransferKika;
                            if (currentTransferKika >= 0) {
                                isSafeKeepingKika = true;
                                isWithdrawingKika = false;
                                ((LWButton) findViewById(R.id.btnMonTransferKika))
                                        .setText("Save " + currentTransferKika + " Kika");
                            } else {
                                isSafeKeepingKika = false;
                                isWithdrawingKika = true;
                                ((LWButton) findViewById(R.id.btnMonTransferKika))
                                        .setText("Withdraw "
                                                + Math.abs(currentTransferKika)
                                                + " Kika");
                            }
                            findViewById(R.id.btnMonSafekeepKika).setEnabled(
                                    true);
                            findViewById(R.id.btnMonWithdrawKika).setEnabled(
                                    true);
                            if (currentTransferKika >= LoneWolfMK.getKika())
                                findViewById(R.id.btnMonSafekeepKika)
                                        .setEnabled(false);
                            if (currentTransferKika <= 0
                                    && Math.abs(currentTransferKika) >= Integer.parseInt(((TextView) findViewById(R.id.lblMonSafekeptKika)).getText().toString()))
                                findViewById(R.id.btnMonWithdrawKika)
                                        .setEnabled(false);

                        }
                    });

            // Moves the signed kika amount between player and label, then resets the suggestion to
            // a third of the remaining kika.
            findViewById(R.id.btnMonTransferKika).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LoneWolfMK
                                    .addKika(-currentTransferKika);
                            int newMonKika = Integer
                                    .parseInt(((LWTxtTextView) findViewById(R.id.lblMonSafekeptKika))
                                            .getText().toString())
                                    + currentTransferKika;
                            ((LWTxtTextView) findViewById(R.id.lblMonOwnKika))
                                    .setText(String.valueOf(LoneWolfMK
                                            .getKika()));
                            ((LWTxtTextView) findViewById(R.id.lblMonSafekeptKika))
                                    .setText(String.valueOf(newMonKika));
                            currentTransferKika = LoneWolfMK.getKika() / 3;
                            ((LWButton) findViewById(R.id.btnMonTransferKika))
                                    .setText("Save " + currentTransferKika
                                            + " Kika");

                            findViewById(R.id.btnMonSafekeepKika).setEnabled(
                                    true);
                            findViewById(R.id.btnMonWithdrawKika).setEnabled(
                                    true);
                            if (currentTransferKika >= LoneWolfMK.getKika())
                                findViewById(R.id.btnMonSafekeepKika)
                                        .setEnabled(false);
                            if (currentTransferKika <= 0
                                    && Math.abs(currentTransferKika) >= Integer.parseInt(((TextView) findViewById(R.id.lblMonSafekeptKika)).getText().toString()))
                                findViewById(R.id.btnMonWithdrawKika)
                                        .setEnabled(false);

                        }
                    });

            // Starting limits for kika, matching the ones the handlers apply after each step.
            if (currentTransferKika >= LoneWolfMK.getKika())
                findViewById(R.id.btnMonSafekeepKika).setEnabled(false);
            if (currentTransferKika <= 0
                    && Math.abs(currentTransferKika) >= Integer.parseInt(((TextView) findViewById(R.id.lblMonSafekeptKika)).getText().toString()))
                findViewById(R.id.btnMonWithdrawKika).setEnabled(false);
        }
    }

    /**
     * onStart runs after onCreate and again each time the activity comes back to the front, so the
     * item columns are rebuilt from the current inventory and store lists every time.
     */
    @Override
    protected void onStart() {
        super.onStart();

        loadObjects();
    }

    /**
     * Builds one comma-separated id list per store column from the whichLoot tag on each child
     * view: tags holding ids 12 and 40 give "12,40". Only the views are read, so the columns must
     * reflect the latest loadObjects rebuild.
     */
    private void continueToBook() {
        String BP = "";
        int bpCount = ((LinearLayout) findViewById(R.id.monasteryStoreBP))
                .getChildCount();
        for (int i = 0; i < bpCount; ++i) {
            DB_Object tmp = (DB_Object) ((TextView) ((LinearLayout) findViewById(R.id.monasteryStoreBP))
                    .getChildAt(i)).getTag(R.id.whichLoot);
            BP = BP.concat(tmp.getId() + ",");
        }

        String Weapons = "";
        int wpCount = ((LinearLayout) findViewById(R.id.monasteryStoreWeapons))
                .getChildCount();
        for (int i = 0; i < wpCount; ++i) {
            DB_Object tmp = (DB_Object) ((TextView) ((LinearLayout) findViewById(R.id.monasteryStoreWeapons))
                    .getChildAt(i)).getTag(R.id.whichLoot);
            Weapons = Weapons.concat(tmp.getId() + ",");
        }

        String Specials = "";
        int spCount = ((LinearLayout) findViewById(R.id.monasteryStoreSpecials))
                .getChildCount();
        for (int i = 0; i < spCount; ++i) {
            DB_Object tmp = (DB_Object) ((TextView) ((LinearLayout) findViewById(R.id.monasteryStoreSpecials))
                    .getChildAt(i)).getTag(R.id.whichLoot);
            Specials = Specials.concat(tmp.getId() + ",");
        }

        // The trailing comma is cut only when something was added; an empty column stays "".
        if (BP.endsWith(","))
            BP = BP.substring(0, BP.length() - 1);
        if (Weapons.endsWith(","))
            Weapons = Weapons.substring(0, Weapons.length() - 1);
        if (Specials.endsWith(","))
            Specials = Specials.substring(0, Specials.length() - 1);

        // The safekept amounts are saved straight from the label text, which the transfer buttons
        // keep up to date.
        String gold = ((TextView) findViewById(R.id.lblMonSafekeptGold))
                .getText().toString();

        // Lune is saved only from book 9 and kika only from book 11; in earlier books they are
        // saved as empty strings.
        String lune = "";
        if (LoneWolfMK.getPlayingBook() >= 9)
            lune = ((TextView) findViewById(R.id.lblMonSafekeptLune)).getText()
                    .toString();

        String kika = "";
        if (LoneWolfMK.getPlayingBook() >= 11)
            kika = ((TextView) findViewById(R.id.lblMonSafekeptKika)).getText()
                    .toString();

        Logger.i("MONASTERY - SAVING DATA:");
        Logger.i("BP: " + BP);
        Logger.i("WEAPONS: " + Weapons);
        Logger.i("SPECIALS: " + Specials);
        Logger.i("GOLD: " + gold);
        Logger.i("LUNE: " + lune);
        Logger.i("KIKA: " + kika);

        // Saves the store for the next book, moves the playing level to the new-equipment step and
        // reconciles the game state before leaving.
        LoneWolfMK.saveTmpMonasteryForNextBook(BP, Weapons, Specials,
                gold, lune, kika);
        LoneWolfMK.setPlayingLevel(LoneWolfKai.LEVEL__NEW_EQUIPMENT);
        LoneWolfMK.reconciliate();

        // finish() removes this screen from the back stack, so Back from the equipment screen does
        // not return to the monastery.
        startActivity(new Intent(this, StartMkBookEquipment.class));
        finish();
    }

    /**
     * The cast only works for the ClickableTextViews registered in loadObjects. An isALoot tag
     * marks a store item, which gets a pick-up action; without it the item belongs to the player
     * and gets a put-down action.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenuInfo menuInfo) {
        final ClickableTextView theTW = (ClickableTextView) v;
        final DB_Object theObject = (DB_Object) theTW.getTag(R.id.whichLoot);

        menu.setHeaderTitle(theObject.getName());

        // The description dialog's neutral button repeats the action offered by the second menu
        // item, so both paths end in the same handler.
        menu.add(0, ID_OBJ_DESCRIPTION, 1, R.string.OBJ_DESCRIPTION)
                .setOnMenuItemClickListener(
                        new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(
                                        StartMkBookMonastery.this)
                                        .setIcon(R.drawable.icon)
                                        .setTitle(theObject.getName())
                                        .setMessage(theObject.getDescription())
                                        .setPositiveButton("OK", null);

                                if (theTW.getTag(R.id.isALoot) != null)
                                    builder.setNeutralButton(
                                            R.string.OBJ_PICK_UP,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface arg0,
                                                        int arg1) {
                                                    handleObjectPickup(theObject);
                                                }
                                            });
                                else
                                    builder.setNeutralButton(
                                            R.string.OBJ_DELETE,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface arg0,
                                                        int arg1) {
                                                    handleObjectPutdown(theObject);
                                                }
                                            });

                                builder.show();

                                // Returning false lets the framework continue its usual handling
                                // of the chosen item instead of treating it as fully handled here.
                                return false;
                            }

                        });

        // Store items get a pick-up entry, the player's own items a put-down entry, both placed at
        // order 3 after the description.
        if (theTW.getTag(R.id.isALoot) != null) {
            menu.add(0, ID_OBJ_PICK_UP, 3, R.string.OBJ_PICK_UP)
                    .setOnMenuItemClickListener(
                            new MenuItem.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    handleObjectPickup(theObject);
                                    return false;
                                }
                            });
        } else {
            menu.add(0, ID_OBJ_PUT_DOWN, 3, R.string.OBJ_DELETE)
                    .setOnMenuItemClickListener(
                            new MenuItem.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    handleObjectPutdown(theObject);
                                    return false;
                                }
                            });
        }

        // The items are added first and the superclass call is made last.
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * Clears all six columns and rebuilds them from LoneWolfMK's inventory and the three store
     * lists. Every change calls it again, so each view and its tag always reflect current state;
     * without the clearing, each rebuild would add duplicates.
     */
    public void loadObjects() {
        ((LinearLayout) findViewById(R.id.monasteryOwnBP)).removeAllViews();
        ((LinearLayout) findViewById(R.id.monasteryOwnSpecials))
                .removeAllViews();
        ((LinearLayout) findViewById(R.id.monasteryOwnWeapons))
                .removeAllViews();
        ((LinearLayout) findViewById(R.id.monasteryStoreBP)).removeAllViews();
        ((LinearLayout) findViewById(R.id.monasteryStoreSpecials))
                .removeAllViews();
        ((LinearLayout) findViewById(R.id.monasteryStoreWeapons))
                .removeAllViews();

        // Arrow budget handed out across the arrow entries below.
        int numArrows = 0;

        if (mainDB != null) {

            java.util.List<DB_Object> dataToTransfer = LoneWolfMK
                    .getBackpack();
            for (final DB_Object theObj : dataToTransfer) {
                // Backpack entries with id 65 get no view, so they cannot be put down from this
                // screen.
                if (theObj.getId() != 65) {
                    ClickableTextView tmpView = new ClickableTextView(this, true);
                    tmpView.setText(theObj.getName());
                    tmpView.setGravity(Gravity.CENTER);
                    tmpView.setTag(R.id.whichLoot, theObj);

                    registerForContextMenu(tmpView);

                    ((LinearLayout) findViewById(R.id.monasteryOwnBP))
                            .addView(
                                    tmpView,
                                    new LinearLayout.LayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT));

                    // Clicking an owned item moves it to the monastery and rebuilds both columns.
                    tmpView.setOnClickListener(new Runnable() {
                        @Override
                        public void run() {
                            handleBackpackObjectPutdown(theObj);
                            loadObjects();
                        }
                    });
                }
            }

            dataToTransfer = LoneWolfMK.getWeapons();
            for (final DB_Object theObj : dataToTransfer) {

                ClickableTextView tmpView = new ClickableTextView(this, true);
                tmpView.setText(theObj.getName());
                tmpView.setGravity(Gravity.CENTER);
                tmpView.setTag(R.id.whichLoot, theObj);

                registerForContextMenu(tmpView);

                ((LinearLayout) findViewById(R.id.monasteryOwnWeapons))
                        .addView(
                                tmpView,
                                new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT));

                // Clicking an owned weapon moves it to the monastery store and rebuilds the
                // columns.
                tmpView.setOnClickListener(new Runnable() {
                    @Override
                    public void run() {
                        handleWeaponObjectPutdown(theObj);
                        loadObjects();
                    }
                });
            }

            // each quiver shows up to 6 of the arrows owned
            numArrows = LoneWolfMK.getNumArrows();

            dataToTransfer = LoneWolfMK.getSpecialObjects();
            for (final DB_Object theObj : dataToTransfer) {

                ClickableTextView tmpView = new ClickableTextView(this, true);
                // Arrows are spread across entries with id 222, at most 6 per entry: with 14
                // arrows and three such entries the labels read 6/6, 6/6 and 2/6, and any further
                // entry shows 0/6.
                if (theObj.getId() == 222) {
                    int toShow = Math.min(numArrows, 6);
                    tmpView.setText(theObj.getName() + " (" + toShow + " / 6)");
                    numArrows = Math.max(0, numArrows - 6);
                } else {
                    // Entries with id 264 show the current fireseed count in brackets.
                    if (theObj.getId() == 264)
                        tmpView.setText(theObj.getName() + " ("
                                + LoneWolfMK.getNumFireseeds() + ")");
                    else
                        tmpView.setText(theObj.getName());
                }
                tmpView.setGravity(Gravity.CENTER);
                tmpView.setTag(R.id.whichLoot, theObj);

                registerForContextMenu(tmpView);

                ((LinearLayout) findViewById(R.id.monasteryOwnSpecials))
                        .addView(
                                tmpView,
                                new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT));

                // Clicking an owned special item puts it down through handleSpecialObjectPutdown
                // and rebuilds the columns.
                tmpView.setOnClickListener(new Runnable() {
                    @Override
                    public void run() {
                        handleSpecialObjectPutdown(theObj);
                        loadObjects();
                    }
                });
            }

            // Store entries carry the isALoot tag, which onCreateContextMenu uses to offer pick-up
            // instead of put-down.
            for (final DB_Object theObj : bpMonasteryList) {
                ClickableTextView tmpView = new ClickableTextView(this, true);
                tmpView.setText(theObj.getName());
                tmpView.setGravity(Gravity.CENTER);
                tmpView.setTag(R.id.whichLoot, theObj);
                tmpView.setTag(R.id.isALoot, true);

                ((LinearLayout) findViewById(R.id.monasteryStoreBP))
                        .addView(
                                tmpView,
                                new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT));

                registerForContextMenu(tmpView);

                tmpView.setOnClickListener(new Runnable() {
                    @Override
                    public void run() {
                        // The columns are rebuilt only when the pickup worked; a refused pickup
                        // leaves the store unchanged and only queues a notification.
                        if (handleBackpackObjectPickup(theObj))
                            loadObjects();
                    }
                });
            }

            for (final DB_Object theObj : wpMonasteryList) {

                ClickableTextView tmpView = new ClickableTextView(this, true);
                tmpView.setText(theObj.getName());
                tmpView.setGravity(Gravity.CENTER);
                tmpView.setTag(R.id.whichLoot, theObj);
                tmpView.setTag(R.id.isALoot, true);

                ((LinearLayout) findViewById(R.id.monasteryStoreWeapons))
                        .addView(
                                tmpView,
                                new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT));

                registerForContextMenu(tmpView);

                tmpView.setOnClickListener(new Runnable() {
                    @Override
                    public void run() {
                        // Rebuilds only when the weapon was taken; otherwise the store list is
                        // untouched.
                        if (handleWeaponObjectPickup(theObj))
                            loadObjects();
                    }
                });
            }

            for (final DB_Object theObj : spMonasteryList) {
                ClickableTextView tmpView = new ClickableTextView(this, true);

                tmpView.setText(theObj.getName());

                tmpView.setGravity(Gravity.CENTER);
                tmpView.setTag(R.id.whichLoot, theObj);
                tmpView.setTag(R.id.isALoot, true);

                ((LinearLayout) findViewById(R.id.monasteryStoreSpecials))
                        .addView(
                                tmpView,
                                new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT));

                registerForContextMenu(tmpView);

                tmpView.setOnClickListener(new Runnable() {
                    @Override
                    public void run() {
                        // Rebuilds only when addSpecialObject reported success.
                        if (handleSpecialObjectPickup(theObj))
                            loadObjects();
                    }
                });
            }
        }
    }

    /**
     * Routes by object type: SPECIAL is checked first, then WEAPON, and anything else is treated
     * as a backpack item.
     */
    public void handleObjectPickup(DB_Object obj) {
        if (obj.getObjectType().is(ObjectType.SPECIAL)) {
            if (handleSpecialObjectPickup(obj))
                loadObjects();
        } else {
            if (obj.getObjectType().is(ObjectType.WEAPON)) {
                if (handleWeaponObjectPickup(obj))
                    loadObjects();
            } else {
                if (handleBackpackObjectPickup(obj)) {
                    loadObjects();
                }
            }
        }
    }

    /**
     * Same routing as handleObjectPickup, but a putdown cannot be refused here, so the columns are
     * always rebuilt.
     */
    public void handleObjectPutdown(DB_Object obj) {
        if (obj.getObjectType().is(ObjectType.SPECIAL)) {
            handleSpecialObjectPutdown(obj);
        } else {
            if (obj.getObjectType().is(ObjectType.WEAPON)) {
                handleWeaponObjectPutdown(obj);
            } else {
                handleBackpackObjectPutdown(obj);
            }
        }
        loadObjects();
    }

    /**
     * addBpItem's code 0 or 1 means the item was added, and 1 also queues BACKPACK_ADDED. -1, -2
     * and -3 each queue their own message; any other code returns false without a message.
     */
    public boolean handleBackpackObjectPickup(DB_Object obj) {
        int succ = LoneWolfMK.addBpItem(obj.getId());
        if (succ == 0 || succ == 1) {
            bpMonasteryList.remove(obj);
            if (succ == 1)
                addPendingNotification(R.string.BACKPACK_ADDED);
            return true;
        } else {
            if (succ == -1)
                addPendingNotification(R.string.TOO_MUCH_OBJECTS);
            else {
                if (succ == -2)
                    addPendingNotification(R.string.NO_BACKPACK_TO_STORE_ITEMS);
                else {
                    if (succ == -3)
                        addPendingNotification(R.string.ALREADY_POSSESSES_BACKPACK);
                }
            }
            return false;
        }
    }

    /**
     * The only failure shown for a refused weapon is the too-many-weapons message.
     */
    public boolean handleWeaponObjectPickup(DB_Object obj) {
        if (LoneWolfMK.addWeapon(obj.getId())) {
            wpMonasteryList.remove(obj);
            return true;
        } else {
            addPendingNotification(R.string.TOO_MUCH_WEAPONS);
            return false;
        }
    }

    /**
     * Any result other than ADD_OBJECT_RETURN_OK is shown as too many special objects.
     */
    public boolean handleSpecialObjectPickup(DB_Object obj) {
        if (LoneWolfMK.addSpecialObject(obj.getId()) == LoneWolfKai.ADD_OBJECT_RETURN_OK) {
            spMonasteryList.remove(obj);
            return true;
        } else {
            addPendingNotification(R.string.TOO_MUCH_SPECIAL_OBJECTS);
            return false;
        }
    }

    /**
     * Removes the item by the inventory position stored on its object, which comes from the
     * getBackpack list of the last rebuild, then adds it to the store list.
     */
    public void handleBackpackObjectPutdown(DB_Object obj) {
        LoneWolfMK.removeBpItemAt(obj
                .getInventoryPosition());
        bpMonasteryList.add(obj);
    }

    /**
     * Removes the weapon by its stored inventory position and adds it to the store list.
     */
    public void handleWeaponObjectPutdown(DB_Object obj) {
        LoneWolfMK.removeWeaponAt(obj
                .getInventoryPosition());
        wpMonasteryList.add(obj);
    }

    /**
     * Putting down an arrow entry first moves the arrows its slot holds as separate loot items.
     * That count is the total minus what the other entries with id 222 hold: 14 arrows across 3
     * entries gives 14 - 2 * 6 = 2. When the result is zero or less, no arrows move.
     */
    public void handleSpecialObjectPutdown(DB_Object obj) {
        if (obj.getId() == 222) {// arrow
            int arrowsToTransfer = LoneWolfMK.getNumArrows()
                    - (LoneWolfMK
                    .getSpecifiedSpObjCount(222) - 1)
                    * 6;
            for (int i = 0; i < arrowsToTransfer; ++i) {
                LoneWolfMK.decrementNumArrows();
                spMonasteryList.add(DB_Loot.createArrow());
            }
            LoneWolfMK
                    .removeSpecialObjectAt(obj.getInventoryPosition());
            spMonasteryList.add(obj);
        } else {
            // Each putdown moves one fireseed to the store as its own loot item; the fireseed
            // entry leaves the inventory only when the count reaches zero, and that entry itself
            // is not added to the store.
            if (obj.getId() == 264) {// transfer fireseeds
                LoneWolfMK.decrementNumFireseeds();
                spMonasteryList.add(DB_Loot.createFireseed());
                if (LoneWolfMK.getNumFireseeds() == 0) {
                    LoneWolfMK
                            .removeSpecialObjectAt(obj.getInventoryPosition());
                }
            } else {
                LoneWolfMK
                        .removeSpecialObjectAt(obj.getInventoryPosition());
                spMonasteryList.add(obj);
            }
        }
    }

}
