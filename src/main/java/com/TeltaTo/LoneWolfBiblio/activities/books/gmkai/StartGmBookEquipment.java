/*
 * Lets the player choose starting equipment for a Grandmaster book before its first numbered
 * section. onCreate copies the character's backpack, weapons, special items and arrow count into
 * local lists, adds the book's starting loots from the database, and shows the equipment hints and
 * a gold prompt. loadObjects then rebuilds the whole screen from those lists after every pick or
 * drop. The pickup and putdown handlers move items between theLoots and the inventory lists, check
 * each move with the lonewolfCanAdd rules, and count picks in choicesMade against MAX_LOOTS. The
 * edited lists are copied back into LoneWolfGM only when the player confirms with the Proceed
 * button, which also opens the first numbered section.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai;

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

import com.TeltaTo.LoneWolfBiblio.Classes.DB.GmDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Loot;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Grandmaster.DB_G_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.ClickableTextView;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTxtTextView;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Works on local copies of the inventory so the player can pick and drop freely; the Proceed
 * dialog's OK handler is the only place that writes them back.
 */
public class StartGmBookEquipment extends SimpleActionBarActivity {
    /**
     * Menu ids for the context and options menus are offsets from Menu.FIRST. They only need to
     * differ from each other within the same menu.
     */
    private static final int ID_OBJ_DESCRIPTION = Menu.FIRST + 16;
    private static final int ID_OBJ_DELETE = Menu.FIRST + 20;
    private static final int SET_LAY_VERT = Menu.FIRST + 116;
    private static final int SET_LAY_HORIZ = Menu.FIRST + 118;

    /**
     * Items still on offer. Each of the lists below is edited in place by the pickup and putdown
     * handlers, and loadObjects reads them to draw the screen.
     */
    List<DB_Loot> theLoots = new ArrayList<>();
    List<DB_Object> theBPs = new ArrayList<>();
    List<DB_Object> theWeapons = new ArrayList<>();
    List<DB_Object> theSpecials = new ArrayList<>();
    /**
     * Arrows are kept as a count, not as list entries. A picked Arrow loot only raises this
     * number, and it is rebuilt into LoneWolfGM with one increment per arrow on Proceed.
     */
    int numCurrentArrows = 0;

    /**
     * Number of loots taken that did not belong to the character at start. Items flagged
     * belongsAtStart never change it, so dropping and re-taking an owned item is free.
     */
    private int choicesMade = 0;
    /**
     * Cap on choicesMade. It is 5 by default and lowered in onCreate for the books listed there;
     * loadObjects and every pickup path compare against it.
     */
    private int MAX_LOOTS = 5;

    /**
     * Stays null if getInstance returns null. In that case onCreate skips the hints, the gold
     * prompt and the inventory copy, and Proceed does nothing.
     */
    GmDataBase mainDB;
    Menu optMenu;
    /**
     * Chooses which loot header text loadObjects writes. Only correctLayout sets it.
     */
    private boolean isCurrentlyHorizontal = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout and background must be chosen before super.onCreate, which reads these fields
        // to build the screen.
        selectResLayout = R.layout.b_looting_window;
        selectResBackground = R.drawable.looting_window;
        super.onCreate(savedInstanceState);

        //In Lone Wolf book 16, 17, 18, 19, 20, players pick only 4 items at the start
        if (LoneWolfGM.getPlayingBook() == 16 || LoneWolfGM.getPlayingBook() == 17 || LoneWolfGM.getPlayingBook() == 18 ||
                LoneWolfGM.getPlayingBook() == 19 || LoneWolfGM.getPlayingBook() == 20) {
            MAX_LOOTS = 4;
        }

        // The application context is passed, so the database handle is not tied to this activity's
        // lifetime.
        mainDB = GmDataBase.getInstance(getApplicationContext());
        LoneWolfGM.fork();

        //If the player goes here directly, he might lack a Backpack: just add it
        if (!LoneWolfGM.hasBackpack()) {
            // The Backpack is added to LoneWolfGM before the inventory is copied further down, so
            // theBPs starts with it. Without it, lonewolfCanAddBPItem would refuse every
            // non-Backpack item with -2.
            LoneWolfGM.addBpItem(65);
            addPendingNotification(R.string.BACKPACK_ADDED);
        }

        //Reset powers with usage limit
        LoneWolfGM.resetArchmasterCuringPowerUsage();
        LoneWolfGM.resetDeliveranceCuringPowerUsage();

        // The Proceed button is created in code and appended to the outer layout, aligned to the
        // end edge.
        final LWButton btnProcedi = new LWButton(this);
        btnProcedi.setText(R.string.PROCEED);
        LinearLayout.LayoutParams btnP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        btnP.gravity = Gravity.END;
        ((LinearLayout) findViewById(R.id.theOuterParentLay)).addView(btnProcedi, btnP);

        // Proceed first shows the text of the database section numbered -2. The inventory is
        // committed only when that dialog's OK is pressed; if the section is missing, nothing
        // happens.
        btnProcedi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mainDB != null) {
                    // The negative section numbers hold the intro texts: -2 is shown before
                    // leaving, -1 gives the equipment hints further down.
                    DB_G_NumberedSection dbGn = mainDB.extractNumberedSection(-2);
                    if (dbGn != null) {
                        new AlertDialog.Builder(StartGmBookEquipment.this)
                                .setTitle(R.string.GMKAI_WISDOM)
                                .setIcon(R.drawable.icon)
                                .setMessage(dbGn.getDescription())
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //COMMIT THE CHANGES TO THE PLAYER'S MEMORY
                                        LoneWolfGM.setPlayingLevel(1);

                                        //Refresh dataset in LoneWolfGM
                                        LoneWolfGM.emptyBackpack();
                                        // Each list is replaced wholesale: emptied first, then
                                        // refilled by id from the local list. Removals made on
                                        // this screen therefore reach the character too, not only
                                        // additions.
                                        for (DB_Object object : theBPs)
                                            LoneWolfGM.addBpItem(object.getId());

                                        // Weapons are rebuilt the same way, by emptying and then
                                        // re-adding each id.
                                        LoneWolfGM.loseAllWeapons();
                                        for (DB_Object object : theWeapons)
                                            LoneWolfGM.addWeapon(object.getId());

                                        LoneWolfGM.loseAllSpecialObjects();
                                        for (DB_Object object : theSpecials)
                                            LoneWolfGM.addSpecialObject(object.getId());

                                        // Arrows have no list, so they are reset and then
                                        // incremented once per arrow. For example, 9 arrows means
                                        // 9 calls.
                                        LoneWolfGM.loseAllArrows();
                                        for (int idx = 0; idx<numCurrentArrows; idx++)
                                            LoneWolfGM.incrementNumArrows();

                                        // Endurance is set to the maximum before reconciliate
                                        // runs, so the new book starts at full health.
                                        LoneWolfGM.setCurrentEndurance(LoneWolfGM.getGmMaxEndurance());
                                        LoneWolfGM.reconciliate();

                                        //Move on to the first numbered section
                                        Intent it = new Intent(StartGmBookEquipment.this, GmNormalNumberedSection.class);
                                        // Level 1 is passed so the next activity opens at the
                                        // first numbered section. finish() removes this screen
                                        // from the back stack, so Back cannot return to equipment
                                        // selection.
                                        it.putExtra("LIVELLO_RAGGIUNTO", 1);
                                        startActivity(it);
                                        finish();
                                    }
                                })
                                .show();
                    }
                }
            }
        });

        // Resets the pick counter before any loot can be taken.
        choicesMade = 0;

        if (mainDB != null) {
            // The equipment hints come from section -1. Its text is split on blank lines into
            // separate paragraphs.
            DB_G_NumberedSection dbGn = mainDB.extractNumberedSection(-1);
            if (dbGn != null) {
                // If the description has no blank line, the split gives one element holding the
                // whole text. If there are three or more parts, paragraphs 0 and 1 go in this
                // dialog and paragraph 2 is shown later.
                final String[] eqpmntHints = dbGn.getDescription().split("\n\n");
                // The dialog cannot be cancelled, so the gold prompt in its OK handler always runs
                // before the player reaches the loot list.
                new AlertDialog.Builder(this)
                        .setTitle(R.string.EQUIPMENT)
                        .setIcon(R.drawable.icon)
                        .setMessage((eqpmntHints.length > 2) ? eqpmntHints[0] + "\n" + eqpmntHints[1] : (eqpmntHints.length >= 1) ? eqpmntHints[0] : "")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // This runs asynchronously, after the code below has already
                                // copied the inventory and loots into the lists, so the
                                // loadObjects call here draws the complete state.
                                getRntNumber("Pick number of Gold Crowns", rNumber -> {
                                    //Add 20 to the picked number: that's the initial GOLD value!
                                    rNumber = ((rNumber + 20));
                                    // Gold goes to LoneWolfGM at once, not to a local copy, so it
                                    // is kept even before Proceed. For example, a pick of 7 gives
                                    // 27 Gold Crowns.
                                    LoneWolfGM.addGold(rNumber);
                                    addPendingNotification(
                                            StartGmBookEquipment.this.getResources().getString(R.string.START_NEW_BOOK_MONEY_RECEIVED)
                                                    .replace("$GOLD$", String.valueOf(rNumber))
                                    );

                                    //...AND NOW SHOW THE "FOUND OBJECTS"
                                    loadObjects();
                                    // Shows the rest of the hints. With three or more parts this
                                    // is paragraph 2, with exactly two parts it is paragraph 1,
                                    // and with one part the text is empty.
                                    addPendingNotificationForcingDialog(getString(R.string.EQUIPMENT), (eqpmntHints.length > 2) ? eqpmntHints[2] : (eqpmntHints.length > 1) ? eqpmntHints[1] : "");
                                });
                            }
                        })
                        .show();
            }
            // These four reads run right after the hints dialog is queued, not after it is closed.
            // They take the character's current inventory, including a Backpack added above.
            numCurrentArrows = LoneWolfGM.getNumArrows();
            theBPs = LoneWolfGM.getBackpack();
            theWeapons = LoneWolfGM.getWeapons();
            theSpecials = LoneWolfGM.getSpecialObjects();
            // Loots with key 0 are the starting offer. Both names get a trailing asterisk, so the
            // player can tell offered items from owned ones; for example "Sword" becomes "Sword
            // *".
            for (DB_Loot loot : mainDB.extractLoots(0)) {
                //Mark the found objects with an asterisk
                loot.setName(loot.getName() + " *");
                loot.setLootName(loot.getLootName() + " *");

                theLoots.add(loot);
            }

            //...AND ADJUST THE "BELONGS_AT_START" FLAG ACCORDINGLY
            for (DB_Object object : theBPs)
                object.setBelongsAtStart(true);
            // Owned items are flagged belongsAtStart, so putting them down and taking them back
            // does not change choicesMade.
            for (DB_Object object : theWeapons)
                object.setBelongsAtStart(true);
            for (DB_Object object : theSpecials)
                object.setBelongsAtStart(true);
            // Every offered loot is flagged as not owned, so taking one counts toward MAX_LOOTS.
            for (DB_Loot loot : theLoots)
                loot.setBelongsAtStart(false);
        }
    }

    /**
     * loadObjects also runs here, so the lists filled in onCreate are drawn even before the gold
     * prompt finishes. It is called again after every change.
     */
    @Override
    protected void onStart() {
        super.onStart();
        loadObjects();
    }

    /**
     * Builds the long-press menu for any label that loadObjects registered. The isALoot tag tells
     * an offered loot, which gets Pick Up, from an owned item, which gets Delete.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        //Use tags to distinguish Loots from Objects
        //The tag doesn't exist for Objects
        //The tag exist for Loots: in this case, it will hold a boolean value of "true"
        final ClickableTextView theTW = (ClickableTextView)v;
        // Exactly one of theLoot and theObject is set, depending on the tag. Both read the same
        // whichLoot tag, which loadObjects always sets.
        DB_Loot theLoot = null;
        DB_Object theObject = null;
        String theDescription = "";
        // The isALoot tag is only ever set to true, so a null check is enough to tell a loot from
        // an owned item.
        if (theTW.getTag(R.id.isALoot) != null) {
            theLoot = (DB_Loot) theTW.getTag(R.id.whichLoot);
            theDescription = theLoot.getDescription();
        } else {
            theObject = (DB_Object) theTW.getTag(R.id.whichLoot);
            theDescription = theObject.getDescription();
        }

        // The header uses the label's displayed text, so offered loots show their asterisk here
        // too.
        menu.setHeaderTitle(theTW.getText());

        // Effectively final copies are needed because the anonymous listeners below capture these
        // values.
        final String theDescription2 = theDescription;
        final DB_Loot theLoot2 = theLoot;
        final DB_Object theObject2 = theObject;

        // The description item opens a dialog whose neutral button repeats the same Pick Up or
        // Delete action offered by the second menu item.
        MenuItem itmDescr = menu.add(Menu.NONE, ID_OBJ_DESCRIPTION, Menu.FIRST + 0, R.string.OBJ_DESCRIPTION);
        itmDescr.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener(){
            public boolean onMenuItemClick(MenuItem item) {
                AlertDialog.Builder bldr =
                        new AlertDialog.Builder(StartGmBookEquipment.this)
                                .setIcon(R.drawable.icon)
                                .setTitle(theTW.getText())
                                .setMessage(theDescription2)
                                .setPositiveButton("OK", null);

                // This branch repeats the pickup logic of the loot label's click handler in
                // loadObjects. Any change to the rules has to be made in all three places.
                if (theTW.getTag(R.id.isALoot) != null) {
                    bldr.setNeutralButton(R.string.OBJ_PICK_UP, new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //Pick them
                            if (choicesMade >= MAX_LOOTS) {
                                addPendingNotification(getResources()
                                        .getString(R.string.START_NEW_BOOK_ENOUGH_OBJECTS_SELECTED)
                                        .replace("$NUM_OBJECTS$", String.valueOf(MAX_LOOTS))
                                );
                            } else {
                                // The object type sends the loot to the matching handler. Anything
                                // that is neither SPECIAL nor WEAPON is treated as a Backpack
                                // item.
                                if (theLoot2.getObjectType().is(DB_Object.ObjectType.SPECIAL)) {
                                    if (handleSpecialObjectPickup(theLoot2))
                                        loadObjects();
                                } else if (theLoot2.getObjectType().is(DB_Object.ObjectType.WEAPON)) {
                                    if (handleWeaponObjectPickup(theLoot2))
                                        loadObjects();
                                } else {
                                    if (handleBackpackObjectPickup(theLoot2))
                                        loadObjects();
                                }
                            }
                        }
                    });
                } else {
                    // For an owned item the neutral button asks for confirmation before dropping
                    // it.
                    bldr.setNeutralButton(R.string.OBJ_DELETE, new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new AlertDialog.Builder(StartGmBookEquipment.this)
                                    .setIcon(R.drawable.icon)
                                    .setTitle(theTW.getText())
                                    .setMessage(R.string.CONFIRM_OBJECT_ELIMINATION)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            //Get rid of the object
                                            handleBackpackObjectPutdown(theObject2);
                                            // All three putdown handlers are called because the
                                            // object's list is not known here. Each one acts only
                                            // if its own list contains the object, so only one
                                            // list changes.
                                            handleWeaponObjectPutdown(theObject2);
                                            handleSpecialObjectPutdown(theObject2);
                                            loadObjects();
                                        }
                                    })
                                    .setNegativeButton("NO", null)
                                    .show();
                        }
                    });
                }

                bldr.show();
                // Returning false lets the normal menu handling go on after the listener.
                return false;
            }
        });

        // The second menu item runs the same pick or delete action directly, without the
        // description dialog.
        if (theTW.getTag(R.id.isALoot) != null){
            MenuItem itmPick = menu.add(Menu.NONE, ID_OBJ_DELETE, Menu.FIRST + 2, R.string.OBJ_PICK_UP);
            itmPick.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener(){
                public boolean onMenuItemClick(MenuItem item) {
                    //Pick them
                    if (choicesMade >= MAX_LOOTS) {
                        addPendingNotification(getResources()
                                .getString(R.string.START_NEW_BOOK_ENOUGH_OBJECTS_SELECTED)
                                .replace("$NUM_OBJECTS$", String.valueOf(MAX_LOOTS))
                        );
                    } else {
                        if (theLoot2.getObjectType().is(DB_Object.ObjectType.SPECIAL)) {
                            if (handleSpecialObjectPickup(theLoot2))
                                loadObjects();
                        } else if (theLoot2.getObjectType().is(DB_Object.ObjectType.WEAPON)) {
                            if (handleWeaponObjectPickup(theLoot2))
                                loadObjects();
                        } else {
                            if (handleBackpackObjectPickup(theLoot2))
                                loadObjects();
                        }
                    }
                    // Returning false leaves the item to the normal menu handling, as above.
                    return false;
                }
            });
        } else {
            // Delete asks for confirmation, then tries all three putdown handlers in turn, as in
            // the description dialog.
            MenuItem itmDelete = menu.add(Menu.NONE, ID_OBJ_DELETE, Menu.FIRST + 2, R.string.OBJ_DELETE);
            itmDelete.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener(){
                public boolean onMenuItemClick(MenuItem item) {
                    new AlertDialog.Builder(StartGmBookEquipment.this)
                            .setIcon(R.drawable.icon)
                            .setTitle(theTW.getText())
                            .setMessage(R.string.CONFIRM_OBJECT_ELIMINATION)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //Get rid of the object
                                    handleBackpackObjectPutdown(theObject2);
                                    handleWeaponObjectPutdown(theObject2);
                                    handleSpecialObjectPutdown(theObject2);
                                    loadObjects();
                                }
                            })
                            .setNegativeButton("NO", null)
                            .show();
                    return false;
                }
            });
        }

        // The superclass is called after the items are added, so anything it adds follows them.
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * Handles an attempt to pick up an "object type" as a Backpack item
     * @param loot
     * @return  True - success
     *          False - error
     */
    public boolean handleBackpackObjectPickup(DB_Loot loot) {
        // Result codes are 1 when this is the Backpack and none is held, 0 when the item fits, -1
        // when over capacity, -2 when there is no Backpack, and -3 when this would be a second
        // Backpack.
        int check = lonewolfCanAddBPItem(loot);
        // A success moves the same object out of theLoots into theBPs, so the item keeps its
        // belongsAtStart flag and its asterisk name.
        if (check == 0 || check == 1) {
            theLoots.remove(loot);
            theBPs.add(loot);
            // Only items not owned at start use up a pick.
            if (!(loot.isBelongsAtStart()))
                choicesMade++;

            // Code 1 means the Backpack itself was taken, so the player is told a Backpack was
            // added.
            if (check == 1) {
                addPendingNotification(R.string.BACKPACK_ADDED);
            }
            // This method redraws the screen itself. Callers that also call loadObjects after a
            // true result simply draw it again.
            loadObjects();
            return true;
        } else {
            // Each refusal code has its own message. Other codes only return false without any
            // notification.
            if (check == -1)
                addPendingNotification(R.string.TOO_MUCH_OBJECTS);
            else if (check == -2)
                addPendingNotification(R.string.NO_BACKPACK_TO_STORE_ITEMS);
            else if (check == -3)
                addPendingNotification(R.string.ALREADY_POSSESSES_BACKPACK);
            return false;
        }
    }

    /**
     * Handles an attempt to pick up a "weapon type" object
     * @param loot
     * @return  True - success
     *          False - error
     */
    public boolean handleWeaponObjectPickup(DB_Loot loot) {
        // The only limit checked is the count of weapons. Type and weight are not checked.
        if (lonewolfCanAddWeapon() == 0) {
            theLoots.remove(loot);
            theWeapons.add(loot);
            // As with Backpack items, only a loot that was not owned at start uses up a pick.
            if (!(loot.isBelongsAtStart()))
                choicesMade++;
            return true;
        } else {
            addPendingNotification(R.string.TOO_MUCH_WEAPONS);
            return false;
        }
    }

    /**
     * Handles an attempt to pick up a "special object type" object
     * @param loot
     * @return  True - success
     *          False - error
     */
    public boolean handleSpecialObjectPickup(DB_Loot loot) {
        // Arrows, Quivers and other special items each have their own capacity rule in
        // lonewolfCanAddSpecialObject.
        if (lonewolfCanAddSpecialObject(loot) == 0) {
            // The Arrow loot is consumed and only raises the count, without any special list
            // entry. It does not touch choicesMade, so arrows do not count toward MAX_LOOTS.
            if (loot.getId() == 216) { //Arrow!
                theLoots.remove(loot);
                numCurrentArrows++;
            } else { //Other "type" of special - possibly filling a Quiver
                theLoots.remove(loot);
                theSpecials.add(loot);
                // Taking the Quiver with id 226 adds 6 arrows and turns it into id 222. From then
                // on it is counted like any other Quiver by the capacity and display code.
                if (loot.getId() == 226) { //Quiver: picking it automatically fills it with arrows!
                    numCurrentArrows += 6;
                    // The id is changed after the object is added to theSpecials. The list holds
                    // the same object, so the stored entry becomes 222 too.
                    loot.setId(222);
                }
                // A Quiver or other special item uses up a pick only if it was not owned at start.
                if (!(loot.isBelongsAtStart()))
                    choicesMade++;
            }
            return true;
        } else {
            addPendingNotification(R.string.TOO_MUCH_SPECIAL_OBJECTS);
            return false;
        }
    }

    /**
     * Handles an attempt to remove a Backpack object
     * @param object
     */
    public void handleBackpackObjectPutdown(DB_Object object) {
        // Nothing happens if the object is not in theBPs, which lets the context menu try all
        // three putdown handlers in a row.
        if (theBPs.contains(object)) {
            theBPs.remove(object);
            // The dropped item goes back on offer as a new DB_Loot built from the object, so it
            // can be picked up again.
            theLoots.add(new DB_Loot(object));
            // Dropping an item that was not owned at start gives back a pick.
            if (!(object.isBelongsAtStart()))
                choicesMade--;
        }
    }

    /**
     * Handles an attempt to remove a "weapon type" object
     * @param object
     */
    public void handleWeaponObjectPutdown(DB_Object object) {
        if (theWeapons.contains(object)) {
            theWeapons.remove(object);
            theLoots.add(new DB_Loot(object));
            if (!(object.isBelongsAtStart()))
                choicesMade--;
        }
    }

    /**
     * Handles an attempt to remove a "special object type" object
     * @param object
     */
    public void handleSpecialObjectPutdown(DB_Object object) {
        // As with the other putdowns, only an object held in theSpecials is moved back to
        // theLoots.
        if (theSpecials.contains(object)) {
            theSpecials.remove(object);
            theLoots.add(new DB_Loot(object));
            if (!(object.isBelongsAtStart()))
                choicesMade--;
        }
        //When a Quiver is dropped, the arrows must still fit in the remaining Quivers
        if (object.getId() == 222) {
            // Quivers are recounted after the removal. For example, with two Quivers and 9 arrows,
            // dropping one leaves room for 6 arrows.
            int quiverCount = 0;
            for (DB_Object obj : theSpecials) {
                if (obj.getId() == 222)
                    quiverCount++;
            }
            int maxNumArrows = quiverCount * 6;
            Logger.i("You have " + numCurrentArrows + " arrows left, and only " + maxNumArrows + " slots available in your Quiver; correcting this!");
            // Extra arrows go back on offer as single Arrow loots. In the example, 3 Arrow loots
            // are added and the count drops from 9 to 6.
            if (numCurrentArrows > maxNumArrows) { //Remove the arrows that don't fit anymore
                for (int idx = maxNumArrows; idx < numCurrentArrows; idx++)
                    theLoots.add(DB_Loot.createArrow());
                numCurrentArrows = maxNumArrows;
            }
        }

    }

    /**
     * Populates the main activity with buttons
     */
    public void loadObjects() {
        ((LinearLayout)findViewById(R.id.containerZaino)).removeAllViews();
        ((LinearLayout)findViewById(R.id.containerArmi)).removeAllViews();
        ((LinearLayout)findViewById(R.id.containerSpeciali)).removeAllViews();
        ((LinearLayout)findViewById(R.id.containerLoots)).removeAllViews();

        // Currency labels with a zero amount are hidden. They are never shown again here if the
        // amount later becomes non-zero.
        if (LoneWolfGM.getGold() == 0) findViewById(R.id.lblSoldi).setVisibility(View.GONE);
        if (LoneWolfGM.getKika() == 0) findViewById(R.id.lblSoldiKika).setVisibility(View.GONE);
        if (LoneWolfGM.getLune() == 0) findViewById(R.id.lblSoldiLune).setVisibility(View.GONE);
        // Each header shows the current usage against a fixed capacity: 10 Backpack slots, 2
        // weapons and 12 special-item slots. Capacity checks use the same limits in
        // lonewolfCanAddBPItem, lonewolfCanAddWeapon and lonewolfCanAddSpecialObject, so both must
        // change together.
        if (findViewById(R.id.containerZaino).getVisibility() == View.VISIBLE)
            ((TextView) findViewById(R.id.lblZaino)).setText(getString(R.string.ZAINO_WITH_NUMBERS, getBackpackWeight(), 10));
        else
            ((TextView) findViewById(R.id.lblZaino)).setText(getString(R.string.ZAINO_CLOSED_WITH_NUMBERS, getBackpackWeight(), 10));

        if (findViewById(R.id.containerArmi).getVisibility() == View.VISIBLE)
            ((TextView) findViewById(R.id.lblArmi)).setText(getString(R.string.ARMI_WITH_NUMBERS, getWeaponsCount(), 2));
        else
            ((TextView) findViewById(R.id.lblArmi)).setText(getString(R.string.ARMI_CLOSED_WITH_NUMBERS, getWeaponsCount(), 2));

        if (findViewById(R.id.containerSpeciali).getVisibility() == View.VISIBLE)
            ((TextView) findViewById(R.id.lblSpeciali)).setText(getString(R.string.SPECIALS_WITH_NUMBERS, getSpecialObjectsWeicht(), 12));
        else
            ((TextView) findViewById(R.id.lblSpeciali)).setText(getString(R.string.SPECIALS_CLOSED_SHORT_WITH_NUMBERS, getSpecialObjectsWeicht(), 12));

        // Tapping a header toggles its container between shown and hidden. The closed state uses
        // the closed text and a translucent grey background.
        findViewById(R.id.lblZaino).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (findViewById(R.id.containerZaino).getVisibility() == View.GONE) {
                    findViewById(R.id.containerZaino).setVisibility(View.VISIBLE);
                    ((TextView)findViewById(R.id.lblZaino)).setText(getString(R.string.ZAINO_WITH_NUMBERS, getBackpackWeight(), 10));
                    findViewById(R.id.lblZaino).setBackgroundColor(Color.TRANSPARENT);
                }
                else {
                    findViewById(R.id.containerZaino).setVisibility(View.GONE);
                    ((TextView)findViewById(R.id.lblZaino)).setText(getString(R.string.ZAINO_CLOSED_WITH_NUMBERS, getBackpackWeight(), 10));
                    findViewById(R.id.lblZaino).setBackgroundColor(Color.parseColor("#55CCCCCC"));
                }
            }
        });

        findViewById(R.id.lblArmi).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (findViewById(R.id.containerArmi).getVisibility() == View.GONE) {
                    findViewById(R.id.containerArmi).setVisibility(View.VISIBLE);
                    ((TextView)findViewById(R.id.lblArmi)).setText(getString(R.string.ARMI_WITH_NUMBERS, getWeaponsCount(), 2));
                    findViewById(R.id.lblArmi).setBackgroundColor(Color.TRANSPARENT);
                }
                else {
                    findViewById(R.id.containerArmi).setVisibility(View.GONE);
                    ((TextView)findViewById(R.id.lblArmi)).setText(getString(R.string.ARMI_CLOSED_WITH_NUMBERS, getWeaponsCount(), 2));
                    findViewById(R.id.lblArmi).setBackgroundColor(Color.parseColor("#55CCCCCC"));
                }
            }
        });

        findViewById(R.id.lblSpeciali).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (findViewById(R.id.containerSpeciali).getVisibility() == View.GONE) {
                    findViewById(R.id.containerSpeciali).setVisibility(View.VISIBLE);
                    ((TextView)findViewById(R.id.lblSpeciali)).setText(getString(R.string.SPECIALS_WITH_NUMBERS, getSpecialObjectsWeicht(), 12));
                    findViewById(R.id.lblSpeciali).setBackgroundColor(Color.TRANSPARENT);
                }
                else {
                    findViewById(R.id.containerSpeciali).setVisibility(View.GONE);
                    ((TextView)findViewById(R.id.lblSpeciali)).setText(getString(R.string.SPECIALS_CLOSED_SHORT_WITH_NUMBERS, getSpecialObjectsWeicht(), 12));
                    findViewById(R.id.lblSpeciali).setBackgroundColor(Color.parseColor("#55CCCCCC"));
                }
            }
        });

        // Inventory positions follow the current list order. They are set again on every redraw
        // because picks and drops shift the indices.
        for (int idx = 0; idx<theBPs.size(); idx++) theBPs.get(idx).setInventoryPosition(idx);
        for (int idx = 0; idx<theWeapons.size(); idx++) theWeapons.get(idx).setInventoryPosition(idx);
        for (int idx = 0; idx<theSpecials.size(); idx++) theSpecials.get(idx).setInventoryPosition(idx);

        // Labels are built fresh each time, because the containers were emptied above. Each label
        // carries its object in the whichLoot tag, which the context menu reads.
        for (final DB_Object bpObj : theBPs) {
            if (bpObj.getId() != 65) { //Don't add the Backpack here: it's obvious the character has it, and it could cause confusion
                ClickableTextView lblBP = new ClickableTextView(this, true);
                lblBP.setText(bpObj.getName());
                lblBP.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
                lblBP.setTag(R.id.whichLoot, bpObj);
                ((LinearLayout)findViewById(R.id.containerZaino)).addView(lblBP, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                registerForContextMenu(lblBP);

                // A plain tap on an owned Backpack item asks to drop it and then redraws the
                // screen.
                lblBP.setOnClickListener(new Runnable() {
                    @Override
                    public void run() {
                        new AlertDialog.Builder(StartGmBookEquipment.this)
                                .setTitle(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION_TITLE))
                                .setIcon(R.drawable.icon)
                                .setMessage(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION))
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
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

        // Weapon labels work like the Backpack ones, using the weapon texts in the drop
        // confirmation.
        for (final DB_Object wpObj : theWeapons) {
            ClickableTextView lblW = new ClickableTextView(this, true);
            lblW.setText(wpObj.getName());
            lblW.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            lblW.setTag(R.id.whichLoot, wpObj);
            ((LinearLayout)findViewById(R.id.containerArmi)).addView(lblW, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            registerForContextMenu(lblW);

            lblW.setOnClickListener(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(StartGmBookEquipment.this)
                            .setTitle(getResources().getString(R.string.CONFIRM_WEAPON_ELIMINATION_TITLE))
                            .setIcon(R.drawable.icon)
                            .setMessage(getResources().getString(R.string.CONFIRM_WEAPON_ELIMINATION))
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    handleWeaponObjectPutdown(wpObj);
                                    loadObjects();
                                }
                            })
                            .setNegativeButton("NO", null)
                            .show();
                }
            });
        }

        // Arrows are spread over the Quivers in list order, up to 6 each. For example, with 9
        // arrows and two Quivers the labels read 6 / 6 and 3 / 6.
        int availableArrows = numCurrentArrows;
        for (final DB_Object spObj : theSpecials) {
            ClickableTextView lblSP = new ClickableTextView(this, true);
            if (spObj.getId() != 222)
                lblSP.setText(spObj.getName());
            else {
                // A Quiver shows at most 6 arrows, even if the count is higher.
                int arrowsUsed = Math.min(availableArrows, 6);
                lblSP.setText(spObj.getName() + " (" + (arrowsUsed) + " / 6)");
                // The remaining count is clamped at zero, so later Quivers show 0 / 6 rather than
                // a negative number.
                availableArrows -= 6;
                availableArrows = Math.max(0, availableArrows);
            }
            lblSP.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            lblSP.setTag(R.id.whichLoot, spObj);
            ((LinearLayout)findViewById(R.id.containerSpeciali)).addView(lblSP, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            registerForContextMenu(lblSP);

            lblSP.setOnClickListener(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(StartGmBookEquipment.this)
                            .setTitle(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION_TITLE))
                            .setIcon(R.drawable.icon)
                            .setMessage(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION))
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    handleSpecialObjectPutdown(spObj);
                                    loadObjects();
                                }
                            })
                            .setNegativeButton("NO", null)
                            .show();
                }
            });
        }

        // The style of each offered loot depends on whether picks remain. The label stays
        // clickable either way, and its click handler enforces the cap.
        for (final DB_Loot lt : theLoots) {
            ClickableTextView lblLT = new ClickableTextView(this, true);
            boolean isControllable = choicesMade < MAX_LOOTS;
            LWTxtTextView.assignStyleToClickableLoot(
                    StartGmBookEquipment.this,
                    lblLT,
                    isControllable
            ); //Style depends on whether more loot can still be picked
            lblLT.setText(lt.getLootName());
            lblLT.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            lblLT.setTag(R.id.whichLoot, lt);
            // This tag is what onCreateContextMenu tests to offer Pick Up instead of Delete.
            lblLT.setTag(R.id.isALoot, true); //Mark any loot as such
            ((LinearLayout)findViewById(R.id.containerLoots)).addView(lblLT, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            registerForContextMenu(lblLT);

            // A tap once the cap is reached only shows the limit message; otherwise the loot goes
            // to the handler for its type.
            lblLT.setOnClickListener(new Runnable() {
                @Override
                public void run() {
                    if (choicesMade >= MAX_LOOTS) {
                        //Force an alert
                        addPendingNotification(getResources()
                                .getString(R.string.START_NEW_BOOK_ENOUGH_OBJECTS_SELECTED)
                                .replace("$NUM_OBJECTS$", String.valueOf(MAX_LOOTS))
                        );
                    } else {
                        if (lt.getObjectType().is(DB_Object.ObjectType.SPECIAL)) {
                            if (handleSpecialObjectPickup(lt))
                                loadObjects();
                        } else if (lt.getObjectType().is(DB_Object.ObjectType.WEAPON)) {
                            if (handleWeaponObjectPickup(lt))
                                loadObjects();
                        } else {
                            if (handleBackpackObjectPickup(lt))
                                loadObjects();
                        }
                    }
                }
            });
        }

        ((TextView)findViewById(R.id.lblSoldi)).setText(getString(R.string.CORONE_WITH_NUMBERS, LoneWolfGM.getGold()));
        ((TextView)findViewById(R.id.lblSoldiKika)).setText(getString(R.string.KIKA_WITH_NUMBERS, LoneWolfGM.getKika()));
        ((TextView)findViewById(R.id.lblSoldiLune)).setText(getString(R.string.LUNE_WITH_NUMBERS, LoneWolfGM.getLune()));

        // The loot header shows picks made against the cap, for example 3 and 5, in a one-line or
        // two-line form chosen by isCurrentlyHorizontal.
        if (isCurrentlyHorizontal)
            ((TextView)findViewById(R.id.lblLoot)).setText(getString(R.string.FOUND_OBJECTS_LIMITED).replace("$XX$", "" + choicesMade).replace("$YY$", "" + MAX_LOOTS));
        else
            ((TextView)findViewById(R.id.lblLoot)).setText(getString(R.string.FOUND_OBJECTS_LIMITED_TWO_LINES).replace("$XX$", "" + choicesMade).replace("$YY$", "" + MAX_LOOTS));

    }

    /**
     * Checks whether a Backpack is held by scanning theBPs for id 65, the Backpack. The result
     * codes are interpreted by handleBackpackObjectPickup.
     */
    private int lonewolfCanAddBPItem(DB_Object theItem) {
        boolean alreadyHasBackpack = false;
        for (DB_Object object : theBPs) {
            if (object.getId() == 65)
                alreadyHasBackpack = true;
        }

        // Without a Backpack, only the Backpack itself can be taken.
        if (!alreadyHasBackpack) {
            if (theItem.getId() != 65) {
                return -2;
            } else {
                return 1; //The item is the Backpack itself
            }
        } else {
            if (theItem.getId() == 65) { //Cannot hold 2 knapsacks at the same time
                return -3;
            } else {
                // Backpack slots are summed over theBPs, Backpack entry included. For example, 8
                // used plus an item of 3 is 11, which is over 10, so the result is -1.
                int currBPWeight = 0;
                for (DB_Object object : theBPs) {
                    currBPWeight += object.getBpSlots();
                }
                // The check allows exactly 10 slots; only a total above 10 is refused.
                if ((currBPWeight + theItem.getBpSlots()) <= 10) {
                    return 0;
                } else {
                    return -1;
                }
            }
        }
    }

    /**
     * Returns 0 while fewer than 2 weapons are held and -1 otherwise. The weapon header shows the
     * same limit of 2.
     */
    private int lonewolfCanAddWeapon() {
        if (theWeapons.size() < 2) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Returns 0 when the item fits. An Arrow gets -6 when the Quivers are full; a Quiver or other
     * special item gets -1 when refused.
     */
    public int lonewolfCanAddSpecialObject(DB_Object theItem) {
        if (theItem.getId() == 216) { //Arrow
            int quiverCount = 0;
            for (DB_Object object : theSpecials) {
                if (object.getId() == 222)
                    quiverCount++;
            }
            // Each Quiver of id 222 holds 6 arrows, so with no Quiver every Arrow is refused. For
            // example, one Quiver and 6 arrows gives 6 >= 6, so the result is -6.
            if (numCurrentArrows >= quiverCount * 6)
                return -6;
            else
                return 0;
        } else {
            // Both Quiver ids are checked here, but only held 222 entries are counted. That works
            // because a picked 226 is turned into 222.
            if (theItem.getId() == 222 || theItem.getId() == 226) { //Never more than 2 Quivers!
                int quiverCount = 0;
                for (DB_Object object : theSpecials) {
                    if (object.getId() == 222)
                        quiverCount++;
                }
                // A third Quiver is refused. Quivers skip the slot-weight check below.
                return (quiverCount >= 2) ? -1 : 0;
            } else {
                // Other special items are limited by summed slots. For example, 10 used plus an
                // item of 3 is 13, over 12, so the result is -1.
                int currSpecialsWeight = 0;
                for (DB_Object object : theSpecials) {
                    currSpecialsWeight += object.getBpSlots();
                }
                if ((currSpecialsWeight + theItem.getBpSlots()) <= 12) {
                    return 0;
                } else {
                    return -1;
                }
            }
        }
    }

    /**
     * Sums getBpSlots over theBPs for the Backpack header, using the same total that
     * lonewolfCanAddBPItem checks.
     */
    private int getBackpackWeight() {
        int slots = 0;
        for (DB_Object object : theBPs) {
            slots += object.getBpSlots();
        }
        return slots;
    }

    private int getWeaponsCount() {
        return theWeapons.size();
    }

    /**
     * Sums slots over theSpecials for the special-items header. Quivers are included in this
     * total, even though the capacity check does not weigh them.
     */
    private int getSpecialObjectsWeicht() {
        int weight = 0;
        for (DB_Object object : theSpecials) {
            weight += object.getBpSlots();
        }
        return weight;
    }

    /**
     * The menu holds two orientation toggles, shown in the action bar. Only the one that switches
     * away from the current layout stays visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu must be stored before correctLayout is called, because correctLayout reads its
        // items.
        optMenu = menu;
        MenuItem itmV = menu.add(Menu.NONE, SET_LAY_HORIZ, Menu.NONE, getResources().getString(R.string.LAY_HORIZ));
        MenuItem itmH = menu.add(Menu.NONE, SET_LAY_VERT, Menu.NONE, getResources().getString(R.string.LAY_VERT));
        itmV.setIcon(R.drawable.lwab_icon_lay_horiz);
        itmH.setIcon(R.drawable.lwab_icon_lay_vert);
        itmV.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        itmH.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        // The saved preference restores the layout: 0 means vertical, anything else means
        // horizontal.
        if ( 0 == LoneWolf.getPreferredLootingOrientation())
            correctLayout(false);
        else
            correctLayout(true);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Before the options menu exists there are no toggle items to act on, so selections are
        // ignored.
        if (optMenu != null) {
            if (item.getItemId() == SET_LAY_VERT) {
                correctLayout(false);
            }
            if (item.getItemId() == SET_LAY_HORIZ) {
                correctLayout(true);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Only delegates to the superclass. The local lists are simply lost if the activity ends
     * without Proceed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Switches the section layout between side by side and stacked, saves the choice, swaps which
     * toggle is visible, and reshapes the separator. It requires optMenu to be set.
     */
    private void correctLayout(boolean isHorizontal) {
        LinearLayout.LayoutParams theSpaceP = (LinearLayout.LayoutParams)findViewById(R.id.separator).getLayoutParams();
        // The choice is saved with setPreferredLootingOrientation, so the next visit opens in the
        // same layout through onCreateOptionsMenu.
        if (isHorizontal) {
            LoneWolf.setPreferredLootingOrientation(1);
            optMenu.findItem(SET_LAY_HORIZ).setVisible(false);
            optMenu.findItem(SET_LAY_VERT).setVisible(true);
            ((LinearLayout) findViewById(R.id.theSubParentLay)).setOrientation(LinearLayout.HORIZONTAL);
            // In the side-by-side layout the separator is a 1-pixel vertical line with 50-pixel
            // margins on its left and right.
            theSpaceP.width = 1;
            theSpaceP.height = LinearLayout.LayoutParams.MATCH_PARENT;
            theSpaceP.leftMargin = 50;
            theSpaceP.rightMargin = 50;
            theSpaceP.topMargin = 0;
            theSpaceP.bottomMargin = 0;
            isCurrentlyHorizontal = false;
            ((TextView)findViewById(R.id.lblLoot)).setText(getString(R.string.FOUND_OBJECTS_LIMITED).replace("$XX$", "" + choicesMade).replace("$YY$", "" + MAX_LOOTS));
        } else {
            LoneWolf.setPreferredLootingOrientation(0);
            optMenu.findItem(SET_LAY_HORIZ).setVisible(true);
            optMenu.findItem(SET_LAY_VERT).setVisible(false);
            ((LinearLayout) findViewById(R.id.theSubParentLay)).setOrientation(LinearLayout.VERTICAL);
            // In the stacked layout the separator is a 1-pixel horizontal line with 50-pixel
            // margins above and below.
            theSpaceP.width = LinearLayout.LayoutParams.MATCH_PARENT;
            theSpaceP.height = 1;
            theSpaceP.leftMargin = 0;
            theSpaceP.rightMargin = 0;
            theSpaceP.topMargin = 50;
            theSpaceP.bottomMargin = 50;
            isCurrentlyHorizontal = true;
            ((TextView)findViewById(R.id.lblLoot)).setText(getString(R.string.FOUND_OBJECTS_LIMITED_TWO_LINES).replace("$XX$", "" + choicesMade).replace("$YY$", "" + MAX_LOOTS));
        }

        // The params object is changed in place, and setting it back makes the layout apply the
        // new size and margins.
        findViewById(R.id.separator).setLayoutParams(theSpaceP);
    }
}
