/*
 * Runs the start-of-book equipment screen for a Magnakai adventure. It copies the character's
 * backpack, weapons, special items, arrow count and fireseed count into local lists and counters,
 * and shows the book's starting loot beside them. The player moves items between loot and
 * inventory through the handle*Pickup and handle*Putdown methods. These check capacity with the
 * lonewolfCan* methods, edit the shared lists and the choicesMade counter, and are followed by
 * loadObjects, which rebuilds every view from those lists. The local lists are written back to
 * LoneWolfMK only when the Proceed dialog is confirmed, which then opens the first numbered
 * section.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.MkDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Loot;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.ClickableTextView;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTxtTextView;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;

import java.util.ArrayList;
import java.util.List;

public class StartMkBookEquipment extends SimpleActionBarActivity {
    /**
     * Ids for the two context-menu entries built in onCreateContextMenu. ID_OBJ_DELETE is used for
     * both the pick-up and the delete entry, because each menu gets only one of them.
     */
    private static final int ID_OBJ_DESCRIPTION = 17;
    private static final int ID_OBJ_DELETE = 21;
    /**
     * Ids for the two options-menu items that switch the inventory/loot split between vertical and
     * horizontal; correctLayout shows only one of them at a time.
     */
    private static final int SET_LAY_VERT      = 117;
    private static final int SET_LAY_HORIZ     = 119;

    /**
     * This is evaluated when each screen instance is created, so it reflects the book playing at
     * that moment: six new picks in book 12, five otherwise.
     */
    private final int MAX_LOOTS = LoneWolfMK.getPlayingBook() == 12 ? 6 : 5 ;

    /**
     * Set once in onCreate. The Proceed handler and the setup block skip their database work while
     * it is null.
     */
    MkDataBase mainDB;

    /**
     * Kept from onCreateOptionsMenu because correctLayout looks items up in it, so correctLayout
     * can only run after the options menu exists.
     */
    Menu optMenu;


    /**
     * Loot still on offer: the starting loot from extractLoots(0), marked with " *", plus
     * everything the player has put down. Picked-up entries are removed from here.
     */
    List<DB_Loot> theLoots = new ArrayList<>();
    /**
     * These three start empty and are replaced in onCreate by the lists LoneWolfMK returns. Every
     * pick-up and put-down then edits them in place, and Proceed writes them back.
     */
    List<DB_Object> theBPs = new ArrayList<>();
    List<DB_Object> theWeapons = new ArrayList<>();
    List<DB_Object> theSpecials = new ArrayList<>();

    /**
     * Arrows are kept as a number, not as list entries. Capacity is six per special entry with id
     * 222, both in the pick-up check and in the display.
     */
    int numCurrentArrows = 0;
    /**
     * Live count of id-264 items, shown next to that entry. startingNumFireseeds is the count on
     * entry and is the baseline for deciding when a fireseed pick counts as one choice.
     */
    int numCurrentFireseeds = 0;
    int startingNumFireseeds = 0;
    /**
     * Number of loot picks charged against MAX_LOOTS. Picks of items flagged belongsAtStart are
     * not charged, and put-downs of charged items give the choice back.
     */
    private int choicesMade = 0;
    /**
     * Chooses between the one-line and two-line forms of the loot counter label in loadObjects and
     * correctLayout.
     */
    private boolean isCurrentlyHorizontal = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        selectResLayout = R.layout.b_looting_window;
        selectResBackground = R.drawable.looting_window;
        super.onCreate(savedInstanceState);

        mainDB = MkDataBase.getInstance(getApplicationContext());

        LoneWolfMK.fork();

        // lonewolfCanAddBPItem refuses every backpack item (-2) while id 65 is missing from the
        // backpack list, so it is added here first to make the backpack usable on this screen.
        if(!LoneWolfMK.hasBackpack())
        {
            LoneWolfMK.addBpItem(65); // ZainoSpeciale
            addPendingNotification(R.string.BACKPACK_ADDED);
        }

        // Only book 12 clears these two permanent-damage values when its equipment screen opens.
        if(LoneWolfMK.getPlayingBook() == 12)
        {
            LoneWolfMK.resetB12S268PermanentDamage();
            LoneWolfMK.resetHelshezagPermanentDamage();
        }

        //-------------------- CONTINUA ----------------------

        LWButton theProceedBtn = new LWButton(this);
        // The Proceed button is appended to the outer layout at the END edge, after the inflated
        // content.
        theProceedBtn.setText(R.string.PROCEED);

        LinearLayout.LayoutParams theCurParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        theCurParam.gravity  = Gravity.END;

        ((LinearLayout)findViewById(R.id.theOuterParentLay)).addView(theProceedBtn, theCurParam);

        theProceedBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Numbered section -2 holds the text shown before leaving. If the database or that
                // section is missing, the button does nothing.
                if(mainDB != null)
                {
                    DB_M_NumberedSection wisdomSection = mainDB.extractNumberedSection(-2);

                    if(wisdomSection != null)
                    {
                        new AlertDialog.Builder(StartMkBookEquipment.this)
                                .setTitle(R.string.MAGNAKAI_WISDOM)
                                .setIcon(R.drawable.icon)
                                .setMessage(wisdomSection.getDescription())
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    // The stored inventory is cleared first and then refilled from
                                    // the local lists, so items put down on this screen are
                                    // dropped and picked ones are added.
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        //---
                                        LoneWolfMK.setPlayingLevel(1);

                                        LoneWolfMK.emptyBackpack();
                                        for(DB_Object bpItem:theBPs)
                                            LoneWolfMK.addBpItem(bpItem.getId());

                                        LoneWolfMK.loseAllWeapons();
                                        for(DB_Object weapon:theWeapons)
                                            LoneWolfMK.addWeapon(weapon.getId());

                                        LoneWolfMK.loseAllSpecialObjects();
                                        for(DB_Object specObj:theSpecials)
                                            LoneWolfMK.addSpecialObject(specObj.getId());

                                        // Arrows and fireseeds are restored from zero by repeated
                                        // increments. For example, numCurrentArrows = 8 calls
                                        // incrementNumArrows eight times.
                                        LoneWolfMK.loseAllArrows();
                                        LoneWolfMK.loseAllFireseeds();
                                        for(int t=0; t<numCurrentArrows; t++)
                                            LoneWolfMK.incrementNumArrows();
                                        for(int t=0; t<numCurrentFireseeds; t++)
                                            LoneWolfMK.incrementNumFireseeds();

                                        // Endurance is reset to the maximum before reconciliate
                                        // runs on the new inventory.
                                        LoneWolfMK.setCurrentEndurance(LoneWolfMK.getMkMaxEndurance());
                                        LoneWolfMK.reconciliate();
                                        //
                                        Intent theSelSectionId = new Intent(StartMkBookEquipment.this, MkNormalNumberedSection.class);

                                        // Book 12 continues in its own section activity instead of
                                        // the normal one. Both receive level 1 in the
                                        // LIVELLO_RAGGIUNTO extra.
                                        if(LoneWolfMK.getPlayingBook() == 12)
                                            theSelSectionId = new Intent(StartMkBookEquipment.this, MkRntEpNumberedSection.class);

                                        theSelSectionId.putExtra("LIVELLO_RAGGIUNTO", 1);
                                        StartMkBookEquipment.this.startActivity(theSelSectionId);
                                        // Finishing this activity keeps the back button from
                                        // returning to the equipment choice after the book has
                                        // started.
                                        StartMkBookEquipment.this.finish();
                                    }
                                })
                                .show();
                    }

                }
            }
        });

        //------------------------------------------------

        choicesMade = 0;

        // The choice counter restarts at zero for each new screen instance.
        if(mainDB != null)
        {
            // Section -1 holds equipment hints split on blank lines. With three or more paragraphs
            // this dialog shows the first two and the later hint shows the third; with two, it
            // shows the first and the hint shows the second; with one, the hint is empty.
            DB_M_NumberedSection eqpmntSect = mainDB.extractNumberedSection(-1);

            if(eqpmntSect != null)
            {
                final String[] eqpmntHints = eqpmntSect.getDescription().split("\n\n");

                // The dialog is not cancelable, so the gold roll behind its OK button cannot be
                // skipped by dismissing it.
                new AlertDialog.Builder(this)
                        .setTitle(R.string.EQUIPMENT)
                        .setIcon(R.drawable.icon)
                        .setMessage(eqpmntHints.length > 2 ? (eqpmntHints[0]+"\n"+eqpmntHints[1]) : eqpmntHints.length >= 1 ? eqpmntHints[0] : "")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                getRntNumber("Pick number of Gold Crowns", rndRes -> {

                                    // The rolled number plus 10 is added as Gold Crowns; a roll of
                                    // 4 gives 14.
                                    Integer resultRnd = rndRes + 10;

                                    LoneWolfMK.addGold(resultRnd);

                                    addPendingNotification(getString(R.string.START_NEW_BOOK_MONEY_RECEIVED).replace("$GOLD$", String.valueOf(resultRnd)));

                                    // The gold changes after onStart has already drawn the screen,
                                    // so the labels are rebuilt here to show the new amount.
                                    loadObjects(); // NECESSARIO

                                    addPendingNotificationForcingDialog(getString(R.string.EQUIPMENT), eqpmntHints.length > 2 ? eqpmntHints[2] : eqpmntHints.length > 1 ? eqpmntHints[1] : "");
                                });
                            }
                        })
                        .show();
            }

            // show() does not wait for OK, so these lines run during onCreate and fill the lists
            // before the first loadObjects in onStart.
            numCurrentArrows = LoneWolfMK.getNumArrows();
            numCurrentFireseeds = LoneWolfMK.getNumFireseeds();
            // Captured once as the baseline for the fireseed choice rule in
            // handleSpecialObjectPickup and handleSpecialObjectPutdown.
            startingNumFireseeds = LoneWolfMK.getNumFireseeds();
            theBPs = LoneWolfMK.getBackpack();
            theWeapons = LoneWolfMK.getWeapons();
            theSpecials = LoneWolfMK.getSpecialObjects();
            // The " *" suffix on both name fields marks loot that came with the book, as opposed
            // to items put down on this screen.
            for(DB_Loot loot:mainDB.extractLoots(0))
            {
                loot.setName(loot.getName()+" *");
                loot.setLootName(loot.getLootName()+" *");
                theLoots.add(loot);
            }

            // Items already owned carry belongsAtStart = true, so putting them down does not
            // change choicesMade. Starting loot carries false, so each pick of it is charged.
            for(DB_Object bpItem:theBPs)
                bpItem.setBelongsAtStart(true);

            for(DB_Object weapon:theWeapons)
                weapon.setBelongsAtStart(true);

            for(DB_Object specObj:theSpecials)
                specObj.setBelongsAtStart(true);

            for(DB_Loot loot:theLoots)
                loot.setBelongsAtStart(false);
        }
    }

    @Override
    protected void onStart()
    {
        // loadObjects runs every time the activity starts. The first time, it draws the lists that
        // onCreate has just filled.
        super.onStart();

        loadObjects();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only views built by loadObjects are registered, and each stores its item under
        // R.id.whichLoot. Loot views also carry the R.id.isALoot tag, which picks the DB_Loot or
        // DB_Object branch.
        final ClickableTextView theTW = (ClickableTextView)v;
        final DB_Loot theLoot;
        final DB_Object theObject;
        final String theDescription;

        if(theTW.getTag(R.id.isALoot) != null)
        {
            theLoot = (DB_Loot) theTW.getTag(R.id.whichLoot);
            theDescription = theLoot.getDescription();
            theObject = null;
        }
        else
        {
            theObject = (DB_Object) theTW.getTag(R.id.whichLoot);
            theDescription = theObject.getDescription();
            theLoot = null;
        }

        menu.setHeaderTitle(theTW.getText());

        // The description entry opens a dialog whose neutral button offers pick-up for loot and
        // delete for inventory items, repeating what the second menu entry does.
        menu.add(0, ID_OBJ_DESCRIPTION, 1, R.string.OBJ_DESCRIPTION).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {

                AlertDialog.Builder theBuilder = new AlertDialog.Builder(StartMkBookEquipment.this)
                        .setIcon(R.drawable.icon)
                        .setTitle(theTW.getText())
                        .setMessage(theDescription)
                        .setPositiveButton("OK", null);

                if(theTW.getTag(R.id.isALoot) != null)
                {
                    theBuilder.setNeutralButton(R.string.OBJ_PICK_UP, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {

                            // On this path the limit is checked on choicesMade alone, with no
                            // belongsAtStart test on the loot.
                            if(choicesMade >= MAX_LOOTS)
                            {
                                addPendingNotification(getString(R.string.START_NEW_BOOK_ENOUGH_OBJECTS_SELECTED).replace("$NUM_OBJECTS$", String.valueOf(MAX_LOOTS)));
                                return;
                            }

                            boolean reloadNeeded = false;

                            // Type picks the handler. Anything that is neither SPECIAL nor WEAPON
                            // goes to the backpack check.
                            if(theLoot.getObjectType().is(DB_Object.ObjectType.SPECIAL))
                                reloadNeeded = handleSpecialObjectPickup(theLoot);
                            else if(theLoot.getObjectType().is(DB_Object.ObjectType.WEAPON))
                                reloadNeeded = handleWeaponObjectPickup(theLoot);
                            else
                                reloadNeeded = handleBackpackObjectPickup(theLoot);

                            if(reloadNeeded)
                                loadObjects();
                        }
                    });
                }
                else
                {
                    // Delete needs a second confirmation before the item leaves the inventory.
                    theBuilder.setNeutralButton(R.string.OBJ_DELETE, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {

                            new AlertDialog.Builder(StartMkBookEquipment.this)
                                    .setIcon(R.drawable.icon)
                                    .setTitle(theTW.getText())
                                    .setMessage(R.string.CONFIRM_OBJECT_ELIMINATION)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int whichButton) {

                                            // All three put-down handlers run. The backpack and
                                            // weapon handlers act only if the object is in their
                                            // list, and the special handler acts on id 264 or on a
                                            // list member, so the object's own list decides what
                                            // happens.
                                            handleBackpackObjectPutdown(theObject);
                                            handleWeaponObjectPutdown(theObject);
                                            handleSpecialObjectPutdown(theObject);

                                            loadObjects();
                                        }
                                    })
                                    .setNegativeButton("NO", null)
                                    .show();


                        }
                    });
                }

                theBuilder.show();

                // Returning false leaves the menu item unconsumed; the dialog has already been
                // shown.
                return false;
            }
        });

        if(theTW.getTag(R.id.isALoot) != null)
        {
            menu.add(0, ID_OBJ_DELETE, 3, R.string.OBJ_PICK_UP).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    // Starting items bypass the limit here, unlike the description dialog's
                    // pick-up button.
                    if(choicesMade >= MAX_LOOTS && theLoot.isBelongsAtStart() == false)
                    {
                        addPendingNotification(getString(R.string.START_NEW_BOOK_ENOUGH_OBJECTS_SELECTED).replace("$NUM_OBJECTS$", String.valueOf(MAX_LOOTS)));
                        return false;
                    }

                    boolean reloadNeeded = false;

                    if(theLoot.getObjectType().is(DB_Object.ObjectType.SPECIAL))
                        reloadNeeded = handleSpecialObjectPickup(theLoot);
                    else if(theLoot.getObjectType().is(DB_Object.ObjectType.WEAPON))
                        reloadNeeded = handleWeaponObjectPickup(theLoot);
                    else
                        reloadNeeded = handleBackpackObjectPickup(theLoot);

                    if(reloadNeeded)
                        loadObjects();

                    return false;
                }
            });
        }
        else
        {
            // Same confirmed put-down as the description dialog's delete button.
            menu.add(0, ID_OBJ_DELETE, 3, R.string.OBJ_DELETE).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    new AlertDialog.Builder(StartMkBookEquipment.this)
                            .setIcon(R.drawable.icon)
                            .setTitle(theTW.getText())
                            .setMessage(R.string.CONFIRM_OBJECT_ELIMINATION)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int whichButton) {

                                    handleBackpackObjectPutdown(theObject);
                                    handleWeaponObjectPutdown(theObject);
                                    handleSpecialObjectPutdown(theObject);

                                    loadObjects();
                                }
                            })
                            .setNegativeButton("NO", null)
                            .show();

                    return false;
                }
            });
        }

        // The base class call comes after the entries are added.
        super.onCreateContextMenu(menu, v, menuInfo);
    }



    /**
     * Returns true when the item moved into the backpack. lonewolfCanAddBPItem returns 0 for a
     * normal fit, or 1 when the item is id 65 and none is held; both are accepted. Negative codes
     * only post a notification.
     */
    public boolean handleBackpackObjectPickup(DB_Loot item2Pickup)
    {
        final int possibilita = lonewolfCanAddBPItem(item2Pickup);

        if(possibilita == 0 || possibilita == 1)
        {
            // The loot entry itself becomes the backpack entry, so a put-down later wraps this
            // same object in a new DB_Loot.
            theLoots.remove(item2Pickup);
            theBPs.add(item2Pickup);

            if(!item2Pickup.isBelongsAtStart())
                choicesMade++;

            // Code 1 means the backpack item itself was just taken, which gets its own notice.
            if(possibilita == 1)
                addPendingNotification(R.string.BACKPACK_ADDED);

            // This method redraws before returning true, and the callers then redraw again on that
            // true result.
            loadObjects();
            return true;
        }
        else
        {

            // -1 means over the 8-slot weight, -2 no backpack yet, -3 a second id-65 item.
            if(possibilita == -1)
                addPendingNotification(R.string.TOO_MUCH_OBJECTS);
            else if(possibilita == -2)
                addPendingNotification(R.string.NO_BACKPACK_TO_STORE_ITEMS);
            else if(possibilita == -3)
                addPendingNotification(R.string.ALREADY_POSSESSES_BACKPACK);

            return false;
        }
    }

    /**
     * Weapons are limited by count only: two entries at most, whatever the item.
     */
    public boolean handleWeaponObjectPickup(DB_Loot item2Pickup)
    {
        final int possibilita = lonewolfCanAddWeapon();

        // A weapon pick counts as a choice unless the loot is flagged belongsAtStart.
        if(possibilita == 0)
        {
            theLoots.remove(item2Pickup);
            theWeapons.add(item2Pickup);

            if(!item2Pickup.isBelongsAtStart())
                choicesMade++;

            return true;
        }
        else
        {
            addPendingNotification(R.string.TOO_MUCH_WEAPONS);

            return false;
        }
    }

    /**
     * Returns true when the pick was applied. Ids 264, 263 and 216 change counters instead of
     * adding their loot entry to the list; other ids are added as list entries.
     */
    public boolean handleSpecialObjectPickup(DB_Loot item2Pickup)
    {
        final int possibilita = lonewolfCanAddSpecialObject(item2Pickup);

        if(possibilita == 0)
        {
            // Only the first id-264 entry is added to the list, when the count is zero; later ones
            // only raise the counter. Exactly one choice is charged, when the count first passes
            // the baseline. For example, starting with 2: the first pick makes 3 = 2+1 and charges
            // a choice, and a second pick makes 4 and charges nothing.
            if(item2Pickup.getId() == 264)
            {
                theLoots.remove(item2Pickup);

                if(numCurrentFireseeds == 0)
                    theSpecials.add(DB_Object.createFireseed0());

                numCurrentFireseeds++;

                if(numCurrentFireseeds == (startingNumFireseeds+1))
                    choicesMade++;
            }
            else if(item2Pickup.getId() == 263)
            {
                // Id 263 adds three to the same counter and is charged as one choice every time.
                theLoots.remove(item2Pickup);

                if(numCurrentFireseeds == 0)
                    theSpecials.add(DB_Object.createFireseed0());

                numCurrentFireseeds += 3;
                choicesMade++;
            }
            else if(item2Pickup.getId() == 216)
            {
                // Arrows only raise the counter and are never charged as a choice.
                // lonewolfCanAddSpecialObject has already checked that a quiver slot is free.
                theLoots.remove(item2Pickup);
                numCurrentArrows++;
            }
            else
            {
                theLoots.remove(item2Pickup);
                theSpecials.add(item2Pickup);

                // Id 226 brings six arrows and is re-labelled as id 222. From then on, capacity
                // checks, the put-down arrow trim and the display all count it as one more
                // six-arrow entry.
                if(item2Pickup.getId() == 226)
                {
                    numCurrentArrows += 6;
                    item2Pickup.setId(222);
                }

                if(!item2Pickup.isBelongsAtStart())
                    choicesMade++;
            }

            return true;
        }
        else
        {

            // -4 means the same item is already held, -5 a conflicting item holds its slot, -6 no
            // arrow room. Any other code, -1 included, is reported as too many special items.
            if(possibilita == -4)
                addPendingNotification(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT);
            else if(possibilita == -5)
                addPendingNotification(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT);
            else if(possibilita == -6)
                addPendingNotification(R.string.A_QUIVER_IS_NEEDED);
            else
                addPendingNotification(R.string.TOO_MUCH_SPECIAL_OBJECTS);

            return false;
        }
    }

    /**
     * The contains check turns this into a no-op for objects outside the backpack, which is what
     * lets the context menu call all three put-down handlers.
     */
    public void handleBackpackObjectPutdown(DB_Object item2Putdown)
    {
        if(theBPs.contains(item2Putdown))
        {
            theBPs.remove(item2Putdown);
            // The object goes back to the loot list wrapped in a new DB_Loot, so it shows there
            // again on the next loadObjects.
            theLoots.add(new DB_Loot(item2Putdown));

            if(!item2Putdown.isBelongsAtStart())
                choicesMade--;
        }
    }

    public void handleWeaponObjectPutdown(DB_Object item2Putdown)
    {
        if(theWeapons.contains(item2Putdown))
        {
            theWeapons.remove(item2Putdown);
            theLoots.add(new DB_Loot(item2Putdown));

            if(!item2Putdown.isBelongsAtStart())
                choicesMade--;
        }
    }

    /**
     * Reverses the pick-up rules. For id 264 the counter drops by one and a fresh fireseed loot
     * entry is created. The list entry is removed once the count reaches zero, and the choice is
     * returned when the count falls back to the baseline. For example, starting with 2 and holding
     * 3, one put-down gives 2 and choicesMade drops by one.
     */
    public void handleSpecialObjectPutdown(DB_Object item2Putdown)
    {
        if(item2Putdown.getId() == 264)
        {
            numCurrentFireseeds--;

            if(numCurrentFireseeds == 0)
                theSpecials.remove(item2Putdown);

            if(numCurrentFireseeds == startingNumFireseeds)
                choicesMade--;

            theLoots.add(DB_Loot.createFireseed());
        }
        else if(theSpecials.contains(item2Putdown))
        {
            theSpecials.remove(item2Putdown);
            theLoots.add(new DB_Loot(item2Putdown));

            if(!item2Putdown.isBelongsAtStart())
                choicesMade--;
        }

        // ---

        if(item2Putdown.getId() == 222)
        {
            int numQuivers = 0;
            for(DB_Object spObj : theSpecials)
                if(spObj.getId() == 222)
                    numQuivers++;

            int maxArrowsAmount = (numQuivers*6);

            // The message is logged on every 222 put-down, before the code checks whether any
            // arrows actually exceed capacity.
            Logger.i("You have "+numCurrentArrows+" arrows left, and only "+maxArrowsAmount+" slots available in your Quiver; correcting this!");

            if(numCurrentArrows > maxArrowsAmount)
            {
                for(int t=maxArrowsAmount; t < numCurrentArrows; t++)
                    theLoots.add(DB_Loot.createArrow());

                numCurrentArrows = maxArrowsAmount;
            }
        }
    }

    /**
     * Rebuilds all four containers and the labels from the current lists and counters. Every
     * change calls it afterwards, so views and click listeners are recreated each time instead of
     * being updated.
     */
    public void loadObjects()
    {
        ((LinearLayout)findViewById(R.id.containerZaino)).removeAllViews();
        ((LinearLayout)findViewById(R.id.containerArmi)).removeAllViews();
        ((LinearLayout)findViewById(R.id.containerSpeciali)).removeAllViews();
        ((LinearLayout)findViewById(R.id.containerLoots)).removeAllViews();

        // The gold label is shown or hidden on every call. The two other currency labels are only
        // ever hidden here, when their amount is zero.
        if(LoneWolfMK.getGold() == 0)
            findViewById(R.id.lblSoldi).setVisibility(View.GONE);
        else
            findViewById(R.id.lblSoldi).setVisibility(View.VISIBLE);

        if(LoneWolfMK.getKika() == 0)
            findViewById(R.id.lblSoldiKika).setVisibility(View.GONE);

        if(LoneWolfMK.getLune() == 0)
            findViewById(R.id.lblSoldiLune).setVisibility(View.GONE);

        // ---------------------------------

        final Integer MAX_ZAINO_SLOTS = 8;
        //

        if(findViewById(R.id.containerZaino).getVisibility() == View.VISIBLE)
            ((TextView)findViewById(R.id.lblZaino)).setText(getString(R.string.ZAINO_WITH_NUMBERS, getBackpackWeight(), MAX_ZAINO_SLOTS));
        else
            ((TextView)findViewById(R.id.lblZaino)).setText(getString(R.string.ZAINO_CLOSED_WITH_NUMBERS, getBackpackWeight(), MAX_ZAINO_SLOTS));


        // Display-only. The two-weapon check lives in lonewolfCanAddWeapon.
        final Integer MAX_ARMI_SLOTS = 2;
        //

        if(findViewById(R.id.containerArmi).getVisibility() == View.VISIBLE)
            ((TextView)findViewById(R.id.lblArmi)).setText(getString(R.string.ARMI_WITH_NUMBERS, getWeaponsCount(), MAX_ARMI_SLOTS));
        else
            ((TextView)findViewById(R.id.lblArmi)).setText(getString(R.string.ARMI_CLOSED_WITH_NUMBERS, getWeaponsCount(), MAX_ARMI_SLOTS));

        // Display-only. The 12-slot special limit is enforced in lonewolfCanAddSpecialObject, and
        // only from book 8 onward, the same split used for these labels.
        final Integer MAX_MK_SPEC_SLOTS = 12;

        if(LoneWolfMK.getPlayingBook() >= 8)
        {

            if(findViewById(R.id.containerSpeciali).getVisibility() == View.VISIBLE)
                ((TextView)findViewById(R.id.lblSpeciali)).setText(getString(R.string.SPECIALS_WITH_NUMBERS, getSpecialObjectsWeicht(), MAX_MK_SPEC_SLOTS));
            else
                ((TextView)findViewById(R.id.lblSpeciali)).setText(getString(R.string.SPECIALS_CLOSED_SHORT_WITH_NUMBERS, getSpecialObjectsWeicht(), MAX_MK_SPEC_SLOTS));
        }
        else
        {
            if(findViewById(R.id.containerSpeciali).getVisibility() == View.VISIBLE)
                ((TextView)findViewById(R.id.lblSpeciali)).setText(getString(R.string.SPECIALS_WITH_UNLIMITED_NUMBERS, getSpecialObjectsWeicht()));
            else
                ((TextView)findViewById(R.id.lblSpeciali)).setText(getString(R.string.SPECIALS_CLOSED_SHORT_WITH_UNLIMITED_NUMBERS, getSpecialObjectsWeicht()));
        }

        // -----------------------------------------------------------------------

        // rLblZaino
        findViewById(R.id.lblZaino).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Tapping a heading toggles its container between VISIBLE and GONE. The label
                // switches between its open and closed strings, and a translucent grey background
                // marks a collapsed section.
                if(findViewById(R.id.containerZaino).getVisibility() == View.GONE)
                {
                    findViewById(R.id.containerZaino).setVisibility(View.VISIBLE);
                    ((TextView)findViewById(R.id.lblZaino)).setText(getString(R.string.ZAINO_WITH_NUMBERS, getBackpackWeight(), MAX_ZAINO_SLOTS));
                    findViewById(R.id.lblZaino).setBackgroundColor(Color.TRANSPARENT);
                }
                else
                {
                    findViewById(R.id.containerZaino).setVisibility(View.GONE);
                    ((TextView)findViewById(R.id.lblZaino)).setText(getString(R.string.ZAINO_CLOSED_WITH_NUMBERS, getBackpackWeight(), MAX_ZAINO_SLOTS));
                    findViewById(R.id.lblZaino).setBackgroundColor(Color.parseColor("#55CCCCCC"));
                }
            }
        });

        // rLblArmi
        findViewById(R.id.lblArmi).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same toggle for the weapons heading, showing the count out of 2.
                if(findViewById(R.id.containerArmi).getVisibility() == View.GONE)
                {
                    findViewById(R.id.containerArmi).setVisibility(View.VISIBLE);
                    ((TextView)findViewById(R.id.lblArmi)).setText(getString(R.string.ARMI_WITH_NUMBERS, getWeaponsCount(), MAX_ARMI_SLOTS));
                    findViewById(R.id.lblArmi).setBackgroundColor(Color.TRANSPARENT);
                }
                else
                {
                    findViewById(R.id.containerArmi).setVisibility(View.GONE);
                    ((TextView)findViewById(R.id.lblArmi)).setText(getString(R.string.ARMI_CLOSED_WITH_NUMBERS, getWeaponsCount(), MAX_ARMI_SLOTS));
                    findViewById(R.id.lblArmi).setBackgroundColor(Color.parseColor("#55CCCCCC"));
                }
            }
        });

        // rLblSpeciali
        findViewById(R.id.lblSpeciali).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The special heading shows a limit of 12 from book 8 onward and the unlimited
                // form before that, as at the top of this method.
                if(LoneWolfMK.getPlayingBook() >= 8)
                {
                    if(findViewById(R.id.containerSpeciali).getVisibility() == View.GONE)
                    {
                        findViewById(R.id.containerSpeciali).setVisibility(View.VISIBLE);
                        ((TextView)findViewById(R.id.lblSpeciali)).setText(getString(R.string.SPECIALS_WITH_NUMBERS, getSpecialObjectsWeicht(), MAX_MK_SPEC_SLOTS));
                        findViewById(R.id.lblSpeciali).setBackgroundColor(Color.TRANSPARENT);
                    }
                    else
                    {
                        findViewById(R.id.containerSpeciali).setVisibility(View.GONE);
                        ((TextView)findViewById(R.id.lblSpeciali)).setText(getString(R.string.SPECIALS_CLOSED_SHORT_WITH_NUMBERS, getSpecialObjectsWeicht(), MAX_MK_SPEC_SLOTS));
                        findViewById(R.id.lblSpeciali).setBackgroundColor(Color.parseColor("#55CCCCCC"));
                    }
                }
                else
                {
                    if(findViewById(R.id.containerSpeciali).getVisibility() == View.GONE)
                    {
                        findViewById(R.id.containerSpeciali).setVisibility(View.VISIBLE);
                        ((TextView)findViewById(R.id.lblSpeciali)).setText(getString(R.string.SPECIALS_WITH_UNLIMITED_NUMBERS, getSpecialObjectsWeicht()));
                        findViewById(R.id.lblSpeciali).setBackgroundColor(Color.TRANSPARENT);
                    }
                    else
                    {
                        findViewById(R.id.containerSpeciali).setVisibility(View.GONE);
                        ((TextView)findViewById(R.id.lblSpeciali)).setText(getString(R.string.SPECIALS_CLOSED_SHORT_WITH_UNLIMITED_NUMBERS, getSpecialObjectsWeicht()));
                        findViewById(R.id.lblSpeciali).setBackgroundColor(Color.parseColor("#55CCCCCC"));
                    }
                }
            }
        });

        // -----------------------------------------------------------------------

        for(int t=0; t<theBPs.size(); t++)
        {
            // Positions are renumbered on each redraw, so after a removal they follow the current
            // list order from 0.
            theBPs.get(t).setInventoryPosition(t);
        }

        for(int t=0; t<theWeapons.size(); t++)
        {
            theWeapons.get(t).setInventoryPosition(t);
        }

        for(int t=0; t<theSpecials.size(); t++)
        {
            theSpecials.get(t).setInventoryPosition(t);
        }

        // -------------------------------------- SLOT ZAINO

        for(final DB_Object bpObj:theBPs)
        {
            // Entries skipped here still count in getBackpackWeight and are still written back on
            // Proceed; they simply cannot be tapped or long-pressed.
            if(bpObj.getId() != 65) // E' lo ZainoSpeciale, non lo mostro
            {
                final ClickableTextView tw = new ClickableTextView(this, true);
                LinearLayout.LayoutParams theCurParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);

                tw.setText(bpObj.getName());
                tw.setGravity(Gravity.CENTER);
                tw.setTag(R.id.whichLoot, bpObj);

                ((LinearLayout)findViewById(R.id.containerZaino)).addView(tw, theCurParams);
                // A long press opens onCreateContextMenu, which reads the whichLoot tag set just
                // above.
                registerForContextMenu(tw);

                // A tap on an inventory entry asks for confirmation and then puts it down.
                tw.setOnClickListener(new Runnable() {

                    @Override
                    public void run() {

                        new AlertDialog.Builder(tw.getContext())
                                .setIcon(R.drawable.icon)
                                .setTitle(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION_TITLE))
                                .setMessage(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION))
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int whichButton) {

                                        handleBackpackObjectPutdown(bpObj);

                                        loadObjects();
                                    }
                                })
                                .setNegativeButton("NO", null)
                                .show();
                    }
                });
            }
        }

        // -------------------------------------- SLOT ARMI

        for(final DB_Object wpObj:theWeapons)
        {
            final ClickableTextView tw = new ClickableTextView(this, true);
            LinearLayout.LayoutParams theCurParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);

            tw.setText(wpObj.getName());
            tw.setGravity(Gravity.CENTER);
            tw.setTag(R.id.whichLoot, wpObj);

            ((LinearLayout)findViewById(R.id.containerArmi)).addView(tw, theCurParams);
            registerForContextMenu(tw);

            // A tapped weapon is put down after confirmation, using the weapon-specific dialog
            // strings.
            tw.setOnClickListener(new Runnable() {

                @Override
                public void run() {

                    new AlertDialog.Builder(tw.getContext())
                            .setIcon(R.drawable.icon)
                            .setTitle(getResources().getString(R.string.CONFIRM_WEAPON_ELIMINATION_TITLE))
                            .setMessage(getResources().getString(R.string.CONFIRM_WEAPON_ELIMINATION))
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int whichButton) {

                                    handleWeaponObjectPutdown(wpObj);

                                    loadObjects();
                                }
                            })
                            .setNegativeButton("NO", null)
                            .show();
                }
            });
        }

        // -------------------------------------- SLOT SPECIALI

        int totalArrowsCounter = numCurrentArrows;

        // Arrows are spread over the 222 entries in list order, six per entry. With 8 arrows and
        // two entries, the first shows "(6 / 6)" and the second "(2 / 6)", and the counter is
        // clamped at 0 so later entries show 0.
        for(final DB_Object spObj:theSpecials)
        {
            final ClickableTextView tw = new ClickableTextView(this, true);
            LinearLayout.LayoutParams theCurParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);

            if(spObj.getId() == 222)
            {
                int numFrecceInThisQuiver = Math.min(totalArrowsCounter, 6);

                tw.setText(spObj.getName()+" ("+numFrecceInThisQuiver+" / 6)");
                totalArrowsCounter -= 6;
                totalArrowsCounter = Math.max(0, totalArrowsCounter);
            }
            else if(spObj.getId() == 264)
            {
                // The id-264 entry is a single list item whose label carries the live fireseed
                // count.
                tw.setText(spObj.getName() + " ("+numCurrentFireseeds+")");
            }
            else
                tw.setText(spObj.getName());

            tw.setGravity(Gravity.CENTER);
            tw.setTag(R.id.whichLoot, spObj);

            ((LinearLayout)findViewById(R.id.containerSpeciali)).addView(tw, theCurParams);
            registerForContextMenu(tw);

            // A special item put down by tap goes through handleSpecialObjectPutdown, including
            // the fireseed and arrow rules.
            tw.setOnClickListener(new Runnable() {

                @Override
                public void run() {

                    new AlertDialog.Builder(tw.getContext())
                            .setIcon(R.drawable.icon)
                            .setTitle(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION_TITLE))
                            .setMessage(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION))
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int whichButton) {

                                    handleSpecialObjectPutdown(spObj);

                                    loadObjects();
                                }
                            })
                            .setNegativeButton("NO", null)
                            .show();
                }
            });
        }

        // -------------------------------------- LOOT

        for(final DB_Loot theLoot:theLoots) {
            final ClickableTextView view = new ClickableTextView(this, true);
            LinearLayout.LayoutParams theCurParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // A loot entry is styled as available while choices remain, or when it is flagged
            // belongsAtStart.
            LWTxtTextView.assignStyleToClickableLoot(this, view, choicesMade < MAX_LOOTS ||  theLoot.isBelongsAtStart());

            view.setText(theLoot.getLootName());
            view.setGravity(Gravity.CENTER);
            view.setTag(R.id.whichLoot, theLoot);
            // This tag is what onCreateContextMenu tests to tell loot from inventory.
            view.setTag(R.id.isALoot, true);

            ((LinearLayout) findViewById(R.id.containerLoots)).addView(view, theCurParams);
            registerForContextMenu(view);
            view.setOnClickListener(new Runnable() {

                @Override
                public void run() {

                    // Tapping a loot entry is blocked once MAX_LOOTS choices are made, except for
                    // entries flagged belongsAtStart.
                    if(choicesMade >= MAX_LOOTS && theLoot.isBelongsAtStart() == false)
                    {
                        addPendingNotification(getString(R.string.START_NEW_BOOK_ENOUGH_OBJECTS_SELECTED).replace("$NUM_OBJECTS$", String.valueOf(MAX_LOOTS)));
                        return;
                    }

                    boolean reloadNeeded = false;

                    if(theLoot.getObjectType().is(DB_Object.ObjectType.SPECIAL))
                        reloadNeeded = handleSpecialObjectPickup(theLoot);
                    else if(theLoot.getObjectType().is(DB_Object.ObjectType.WEAPON))
                        reloadNeeded = handleWeaponObjectPickup(theLoot);
                    else
                        reloadNeeded = handleBackpackObjectPickup(theLoot);

                    // The handlers return true only when something moved, so a refused pick leaves
                    // the screen unchanged apart from the notification.
                    if(reloadNeeded)
                        loadObjects();
                }
            });
        }

        // ---------------------------------------

        ((TextView)findViewById(R.id.lblSoldi)).setText(getString(R.string.CORONE_WITH_NUMBERS, LoneWolfMK.getGold()));
        ((TextView)findViewById(R.id.lblSoldiKika)).setText(getString(R.string.KIKA_WITH_NUMBERS, LoneWolfMK.getKika()));
        ((TextView)findViewById(R.id.lblSoldiLune)).setText(getString(R.string.LUNE_WITH_NUMBERS, LoneWolfMK.getLune()));

        // The counter shows choicesMade out of MAX_LOOTS, in one line for the horizontal split and
        // two lines for the vertical one.
        if(isCurrentlyHorizontal)
            ((TextView)findViewById(R.id.lblLoot)).setText(getString(R.string.FOUND_OBJECTS_LIMITED).replace("$XX$","" + choicesMade).replace("$YY$","" + MAX_LOOTS));
        else
            ((TextView)findViewById(R.id.lblLoot)).setText(getString(R.string.FOUND_OBJECTS_LIMITED_TWO_LINES).replace("$XX$","" + choicesMade).replace("$YY$","" + MAX_LOOTS));
    }

    /**
     * Codes: 1 when no id-65 item is held and the item is id 65; -2 for any other item with none
     * held; -3 for a second id 65; then 0 or -1 by weight.
     */
    private int lonewolfCanAddBPItem(DB_Loot item2add)
    {
        boolean hasZaino = false;

        for(DB_Object bpObj:theBPs) {

            if(bpObj.getId() == 65)
            {
                hasZaino = true;
            }
        }

        if(hasZaino == false)
        {
            if(item2add.getId() == 65)
                return 1;

            return -2;
        }

        // ---

        if(item2add.getId() == 65)
            return -3;

        int weight = 0;

        // Weight is the sum of getBpSlots over the backpack, the hidden id-65 entry included.
        for(DB_Object bpObj:theBPs) {
            weight += bpObj.getBpSlots();
        }

        // The limit includes equality: a weight of 7 plus a 1-slot item gives 8 and is accepted,
        // while a 2-slot item gives 9 and is refused with -1.
        if((weight + item2add.getBpSlots()) <= 8)
            return 0;
        else
            return -1;
    }

    /**
     * Counts list entries only, so two weapons of any kind fill the slots.
     */
    private int lonewolfCanAddWeapon()
    {
        if(theWeapons.size() < 2)
            return 0;
        else
            return -1;
    }

    /**
     * Codes: 0 accepted, -1 full, -4 the same item is already held, -5 the slot is taken by a
     * paired item, -6 no room for another arrow. Both the id pairs and the arrow room are checked
     * before the weight.
     */
    public int lonewolfCanAddSpecialObject(DB_Loot item2add)
    {
        int weight = 0;

        boolean hasLaunplon = false;
        boolean hasElmo = false;
        boolean hasCotta = false;
        boolean hasPugnale= false;
        boolean hasKeiSpeciali = false;
        boolean hasUnGambone = false;

        int numQuivers = 0;

        // One pass totals weight, counts 222 entries and sets a flag for each id that takes part
        // in the duplicate and pairing checks below.
        for(DB_Object spObj:theSpecials)
        {
            weight += spObj.getBpSlots();

            // i seguenti hanno un doppione speciale, quindi quando ne aggiungo uno devo controllare se non ho già l'altro

            if(spObj.getId() == 222)
                numQuivers++;
            else if(spObj.getId() == 42) // Laumspur
                hasLaunplon = true;
            else if(spObj.getId() == 27) // Elmo
                hasElmo = true;
            else if(spObj.getId() == 64) // Cotta di Maglia
                hasCotta = true;
            else if(spObj.getId() == 66) // Pugnale Magico
                hasPugnale = true;
            else if(spObj.getId() == 28) // Scudo
                hasKeiSpeciali = true;
            else if(spObj.getId() == 469) // Scudo
                hasUnGambone = true;
        }

        // Each of ids 42, 27, 66 and 28 is refused with -4 when its own flag is set.
        if(item2add.getId() == 42 && hasLaunplon)
            return -4;

        if(item2add.getId() == 27 && hasElmo)
            return -4;
        // Id 27 is refused with -5 when id 64 is held, and id 64 is refused with -4 when id 27 is
        // held.
        if(item2add.getId() == 27 && hasCotta)
            return -5;
        if(item2add.getId() == 64 && hasElmo)
            return -4;

        if(item2add.getId() == 66 && hasPugnale)
            return -4;

        if(item2add.getId() == 28 && hasKeiSpeciali)
            return -4;
        // Ids 28 and 469 refuse each other with -5.
        if(item2add.getId() == 28 && hasUnGambone)
            return -5;
        if(item2add.getId() == 469 && hasKeiSpeciali)
            return -5;

        // An arrow needs one free place across all 222 entries. With one entry and 6 arrows, 7 > 6
        // gives -6.
        if(item2add.getId() == 216)
        {
            if((numCurrentArrows+1) > (numQuivers * 6))
                return -6;
            else
                return 0;
        }
        else if(item2add.getId() == 222 || item2add.getId() == 226)
        {
            if(numQuivers >= 2)
                return -1;
            else
                return 0;
        }
        else
        {
            // Before book 8 special items have no weight limit; from book 8 the total may reach 12
            // and no more.
            if(LoneWolfMK.getPlayingBook() < 8)
                return 0;
            else if((weight + item2add.getBpSlots()) <= 12)
                return 0;
            else
                return -1;
        }
    }

    /**
     * Sum of backpack slots, used only by the labels.
     */
    private int getBackpackWeight()
    {
        int weight = 0;

        for(DB_Object bpObj:theBPs) {
            weight += bpObj.getBpSlots();
        }

        return weight;
    }

    private int getWeaponsCount()
    {
        // Weapons are shown by count, not by slots.
        return theWeapons.size();
    }

    private int getSpecialObjectsWeicht()
    {
        // Sum of special-item slots. Arrows and fireseed counts add nothing beyond their list
        // entries.
        int weight = 0;

        for(DB_Object spObj:theSpecials)
            weight += spObj.getBpSlots();

        return weight;
    }

    // ------------------------------------------------
    // ------------------------------------------------

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Stored for correctLayout and onOptionsItemSelected.
        optMenu = menu;

        // Both items are always added and shown as action icons; correctLayout then hides the one
        // matching the current layout.
        final MenuItem toLaunch = menu.add(0, SET_LAY_HORIZ, 0, getResources().getString(R.string.LAY_HORIZ));
        final MenuItem toStop = menu.add(0, SET_LAY_VERT, 0, getResources().getString(R.string.LAY_VERT));

        toLaunch.setIcon(R.drawable.lwab_icon_lay_horiz);
        toStop.setIcon(R.drawable.lwab_icon_lay_vert);

        toLaunch.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        toStop.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        // The saved preference is applied here rather than in onCreate, because correctLayout
        // needs optMenu. A value of 0 means the vertical split and anything else the horizontal
        // one.
        if(LoneWolf.getPreferredLootingOrientation() == 0)
            correctLayout(false);
        else
            correctLayout(true);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        // Layout switches are ignored until the menu has been created.
        if(optMenu != null)
        {
            if(item.getItemId() == SET_LAY_VERT)
            {
                correctLayout(false);
            }

            if(item.getItemId() == SET_LAY_HORIZ)
            {
                correctLayout(true);
            }
        }

        // The base class still handles the selection, so any items it knows about keep working.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    /**
     * Switches the inventory/loot split between horizontal (true) and vertical (false). It also
     * saves the choice as the preferred orientation, swaps which menu item is visible and rewrites
     * the loot counter in the matching form.
     */
    private void correctLayout(boolean label2Zaino)
    {
        LinearLayout.LayoutParams theCurParams = (LinearLayout.LayoutParams) findViewById(R.id.separator).getLayoutParams();

        if(label2Zaino)
        {
            LoneWolf.setPreferredLootingOrientation(1);
            optMenu.findItem(SET_LAY_HORIZ).setVisible(false);
            optMenu.findItem(SET_LAY_VERT).setVisible(true);

            ((LinearLayout)findViewById(R.id.theSubParentLay)).setOrientation(LinearLayout.HORIZONTAL);
            // In the horizontal layout the separator becomes a 1-pixel-wide line at full height
            // with 50-pixel side margins.
            theCurParams.width = 1;
            theCurParams.height = LinearLayout.LayoutParams.MATCH_PARENT;

            theCurParams.leftMargin = 50;
            theCurParams.rightMargin = 50;
            theCurParams.topMargin = 0;
            theCurParams.bottomMargin = 0;

            isCurrentlyHorizontal = true;

            ((TextView)findViewById(R.id.lblLoot)).setText(getString(R.string.FOUND_OBJECTS_LIMITED).replace("$XX$","" + choicesMade).replace("$YY$","" + MAX_LOOTS));
        }
        else
        {
            LoneWolf.setPreferredLootingOrientation(0);
            optMenu.findItem(SET_LAY_HORIZ).setVisible(true);
            optMenu.findItem(SET_LAY_VERT).setVisible(false);

            ((LinearLayout)findViewById(R.id.theSubParentLay)).setOrientation(LinearLayout.VERTICAL);
            // In the vertical layout the separator becomes a 1-pixel-high line at full width with
            // 50-pixel top and bottom margins.
            theCurParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            theCurParams.height = 1;

            theCurParams.leftMargin = 0;
            theCurParams.rightMargin = 0;
            theCurParams.topMargin = 50;
            theCurParams.bottomMargin = 50;

            isCurrentlyHorizontal = false;

            ((TextView)findViewById(R.id.lblLoot)).setText(getString(R.string.FOUND_OBJECTS_LIMITED_TWO_LINES).replace("$XX$","" + choicesMade).replace("$YY$","" + MAX_LOOTS));
        }

        // The edited params object is set back on the view so the new size and margins take effect
        // in the next layout pass.
        findViewById(R.id.separator).setLayoutParams(theCurParams);
    }
}
