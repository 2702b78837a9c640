/*
 * Runs the screen where the player gathers starting equipment before a Kai book begins. It
 * prepares the stored inventory, grants a pouch of gold from a random number, and offers extra
 * items, of which only a book-dependent number may be taken. The current backpack, weapons and
 * special objects sit in three working lists next to a list of offered loots. Pickup handlers move
 * items from the loot list into the matching working list after capacity checks, and putdown
 * handlers move them back; choicesMade counts only items that were not held at the start.
 * loadObjects rebuilds every view from these lists after each change. The stored backpack, weapons
 * and special objects are replaced with the lists only after the proceed dialog is confirmed,
 * which then opens the first numbered section.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai;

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

import com.TeltaTo.LoneWolfBiblio.Classes.DB.KaiDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Loot;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.ClickableTextView;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTxtTextView;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The layout and background are chosen in onCreate. The orientation of the item panels is driven
 * by the two options-menu actions and restored from a saved preference.
 */
public class StartKaiBookEquipment extends SimpleActionBarActivity {
    /**
     * Database handle. When it is null, no dialogs are shown, the working lists stay empty and the
     * proceed button does nothing.
     */
    KaiDataBase mainDB;
    /**
     * Items on offer that are not carried. After a putdown it also holds items returned from the
     * working lists, wrapped as new DB_Loot instances.
     */
    List<DB_Loot> theLoots = new ArrayList<>();
    /**
     * Working backpack list. On proceed it becomes the whole stored backpack, so an item removed
     * here and not picked up again is gone.
     */
    List<DB_Object> theBPs = new ArrayList<>();
    List<DB_Object> theWeapons = new ArrayList<>();
    List<DB_Object> theSpecials = new ArrayList<>();
    /**
     * Number of picks of items whose belongsAtStart flag is false. The pickup handlers raise it
     * and the putdown handlers lower it, each only for unflagged items.
     */
    private int choicesMade = 0;
    /**
     * Pick limit for the offered loots. It stays 2 unless onCreate sets another value for the
     * playing book.
     */
    private int MAX_LOOTS = 2;
    /**
     * Ids of the two layout actions added in onCreateOptionsMenu and handled in
     * onOptionsItemSelected.
     */
    private static final int SET_LAY_VERT = 117;
    private static final int SET_LAY_HORIZ = 119;
    /**
     * Holds the opposite of the orientation last applied: correctLayout(true) sets it false and
     * correctLayout(false) sets it true. loadObjects reads it to choose between the one-line and
     * two-line loot header.
     */
    private boolean isCurrentlyHorizontal = false;
    /**
     * Kept so correctLayout can show or hide the two layout items. It stays null until
     * onCreateOptionsMenu runs.
     */
    Menu optMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the values are already in place when the superclass's
        // onCreate runs.
        selectResLayout = R.layout.b_start_book_equipment;
        selectResBackground = R.drawable.looting_window;
        super.onCreate(savedInstanceState);

        mainDB = KaiDataBase.getInstance(getApplicationContext());

        // Books 2 and 3 allow two picks, book 4 six and book 5 four. Any other book keeps the
        // field's default of 2.
        switch (LoneWolfKai.getPlayingBook())
        {
            case 2:
                MAX_LOOTS = 2;
                break;
            case 3:
                MAX_LOOTS = 2;
                break;
            case 4:
                MAX_LOOTS = 6;
                break;
            case 5:
                MAX_LOOTS = 4;
                break;
        }

        Logger.v("MAX_LOOTS is set at: " + MAX_LOOTS);

        (findViewById(R.id.lblSoldiKika)).setVisibility(View.GONE);
        (findViewById(R.id.lblSoldiLune)).setVisibility(View.GONE);

        LoneWolfKai.fork();

        // Only books below 5 call restoreInventoryForThisBook. Book 5 works on the inventory as it
        // already stands.
        if (LoneWolfKai.getPlayingBook() < 5)
            LoneWolfKai.restoreInventoryForThisBook();

        // The rest of this class treats item id 65 as the backpack: it is hidden from the backpack
        // view and required before any other backpack item can be picked. A player without a
        // backpack is given one here and told about it.
        if (!LoneWolfKai.hasBackpack())
        {
            LoneWolfKai.addBpItem(65);

            addPendingNotification(R.string.BACKPACK_ADDED);
        }

        // Books 2 and 4 each put one fixed special object straight into the stored inventory. The
        // working lists are read further down, so these objects show up as starting items, flagged
        // as belonging at start.
        if (LoneWolfKai.getPlayingBook() == 2)
            LoneWolfKai.addSpecialObject(38);
        if (LoneWolfKai.getPlayingBook() == 4)
            LoneWolfKai.addSpecialObject(73);

        // Proceed flow: the text of numbered section -2 is shown first, and the inventory is
        // committed only when its OK is pressed. If that section is missing, pressing the button
        // has no effect.
        findViewById(R.id.btn_proceed).setOnClickListener(v -> {
            if (mainDB != null)
            {
                DB_K_NumberedSection theSW = mainDB.extractNumberedSection(-2);

                if (theSW != null)
                    (new AlertDialog.Builder(StartKaiBookEquipment.this))
                            .setTitle(R.string.KAI_WISDOM)
                            .setIcon(R.drawable.icon)
                            .setMessage(theSW.getDescription())
                            .setPositiveButton("OK", (dialog, which) -> {
                                // Closing the wisdom dialog without OK leaves the stored inventory
                                // untouched, so the player stays on this screen with the lists as
                                // they were.
                                LoneWolfKai.setPlayingLevel(1);

                                // Each stored group is emptied and refilled by id from its working
                                // list, so the stored backpack, weapons and special objects end up
                                // matching the three lists. Only ids are passed on, not the other
                                // field values of the listed objects.
                                LoneWolfKai.emptyBackpack();
                                for (DB_Object o : theBPs)
                                    LoneWolfKai.addBpItem(o.getId());

                                LoneWolfKai.loseAllWeapons();
                                for (DB_Object o : theWeapons)
                                    LoneWolfKai.addWeapon(o.getId());

                                LoneWolfKai.loseAllSpecialObjects();
                                for (DB_Object o : theSpecials)
                                    LoneWolfKai.addSpecialObject(o.getId());

                                // The maximum is read after the new inventory has been set, and
                                // reconciliate then runs on that final state.
                                LoneWolfKai.setCurrentEndurance(LoneWolfKai.getKaiMaxEndurance());

                                LoneWolfKai.reconciliate();

                                // The extra passes level 1 to NormalNumberedSection, matching the
                                // setPlayingLevel(1) call at the start of this commit.
                                Intent i = new Intent(StartKaiBookEquipment.this, NormalNumberedSection.class);
                                i.putExtra("LIVELLO_RAGGIUNTO", 1);
                                startActivity(i);

                                // Finishing removes this screen from the activity stack, so going
                                // back from the numbered section does not return to equipment
                                // selection.
                                StartKaiBookEquipment.this.finish();
                            })
                            .show();
            }
        });

        choicesMade = 0;
        if (mainDB != null)
        {
            // The gold and item-choice dialogs appear only when numbered section -1 exists. The
            // working lists below are filled either way.
            if (mainDB.extractNumberedSection(-1) != null)
            {
                // Book 3 uses these two texts as they stand. Every other book first takes the
                // texts in the next block, and books 4 and 5 then replace them again, so book 2
                // and any book outside 3 to 5 get the armoury texts.
                String theText1 = "Before leaving the northern port of Anskaven, you are escorted to the City Hall and equipped with special winter boots, a tunic, a fur-lined cloak, and mittens. You are given a Map of Kalte and a pouch of gold. To find out how much gold is in the pouch, pick a number from the Random Number Table. Now add 10 to the number you have picked. The total equals the number of Gold Crowns inside the pouch. (If you have successfully completed previous Lone Wolf adventures, you may add this sum to the total of any Crowns you may already possess. Remember you can only carry fifty Crowns.)";
                String theText2 = "Before you set sail, you are given the choice of the following items (in addition to those you already possess, but remember you may only carry two weapons). You may take any two of the following:";

                if (LoneWolfKai.getPlayingBook() != 3)
                {
                    theText1 = "Guard Captain D'Val leads you to the Royal Armoury where your green tunic and Kai cloak are taken from you to be repaired and cleaned. While you await their return, Captain D'Val hands you a pouch of Gold for your journey. To find out how much gold is in the pouch, pick a number from the Random Number Table. Now add 10 to the number you have picked. The total equals the number of Gold Crowns inside the pouch. (If you successfully completed Book 1, you may add this sum to the total of any Crowns you may already possess.)";
                    theText2 = "On a large table in the centre of the armoury, a number of items have been laid out for your choice. You may take any two of the following:";
                }

                if (LoneWolfKai.getPlayingBook() == 4) {
                    theText1 = "Before leaving Holmgard on your ride south, you are given a Map of the Southlands, a Badge of Rank that you wear upon the sleeve of your tunic, and a pouch of gold. To find out how much gold is in the pouch, pick a number from the Random Number Table. Now add 10 to the number you have picked. The total equals the number of Gold Crowns inside the pouch, and you may now enter this number in the 'Gold Crowns' section of your Action Chart. (If you have successfully completed previous Lone Wolf adventures, you may add this sum to the total of any Crowns you may already possess. Remember you can only carry a maximum of fifty Crowns.)";
                    theText2 = "You may take your pick of the following items (in addition to those you already possess, but remember you may only carry two weapons). You may take up to six of the following:";
                }

                if (LoneWolfKai.getPlayingBook() == 5) {
                    theText1 = "Before leaving Holmgard on your voyage to the Vassagonian capital of Barrakeesh, you are given a map of the desert empire and a pouch of gold. To find out how much gold is in the pouch, pick a number from the Random Number Table. Now add 10 to the number you have picked. The total equals the number of Gold Crowns inside the pouch, and you may now enter this number in the Gold Crowns section of your Action Chart. (If you have successfully completed previous Lone Wolf adventures, you may add this sum to the total of any Crowns you may already possess. Remember you can only carry a maximum of fifty Crowns.)";
                    theText2 = "You may take your pick of the following items (in addition to those you already possess, but remember you may only carry two weapons). You may take up to four of the following:";
                }

                // Copied into a final local so the nested gold callback can read the text chosen
                // above.
                final String theT2 = theText2;

                (new AlertDialog.Builder(this))
                            .setIcon(R.drawable.icon)
                            .setCancelable(false)
                            .setTitle(R.string.EQUIPMENT)
                            .setMessage(theText1)
                            .setPositiveButton("OK",(dialog, which) -> {
                                // The intro dialog cannot be cancelled, so OK is the only way
                                // forward and the gold roll always follows it.
                                getRntNumber("Pick number of Gold Crowns", returnedNumber -> {
                                    // The pouch holds 10 plus the picked number. For example, a
                                    // pick of 7 gives 17 Crowns, which are added to the stored
                                    // gold at once.
                                    Integer g = 10 + returnedNumber;

                                    LoneWolfKai.addGold(g);

                                    addPendingNotification(getResources().getString(R.string.START_NEW_BOOK_MONEY_RECEIVED).replace("$GOLD$", String.valueOf(g)));

                                    // These notices are only messages; any objects for books 2 and
                                    // 4 were already added earlier in onCreate.
                                    if (LoneWolfKai.getPlayingBook() == 2)
                                        addPendingNotification(R.string.START_BOOK_2_SEAL_RECEIVED);
                                    if (LoneWolfKai.getPlayingBook() == 4)
                                        addPendingNotification(R.string.START_BOOK_4_RANK_BADGE_RECEIVED);

                                    // Rebuilds the views so the new gold total is shown. The rules
                                    // for choosing items are then queued as a dialog that must be
                                    // seen.
                                    loadObjects();

                                    addPendingNotificationForcingDialog(getString(R.string.EQUIPMENT), theT2);
                                });
                            })
                            .show();
            }

            // These calls run before the intro dialog is answered, so the lists are already filled
            // when the gold callback rebuilds the views. The handlers on this screen change only
            // these lists, and the stored groups are rebuilt from them on proceed.
            theBPs = LoneWolfKai.getBackpack();
            theWeapons = LoneWolfKai.getWeapons();
            theSpecials = LoneWolfKai.getSpecialObjects();

            // Offered items come from loot set 0. A " *" suffix is appended to both names, so
            // these items carry the mark in the loot list and, after pickup, in the inventory
            // lists.
            for (DB_Loot l : mainDB.extractLoots(0)) {
                l.setName(l.getName() + " *");
                l.setLootName(l.getLootName() + " *");

                theLoots.add(l);
            }

            // Starting items are flagged so that moving them never changes choicesMade. Every loot
            // starts unflagged and counts against MAX_LOOTS.
            for (DB_Object o : theBPs)
                o.setBelongsAtStart(true);
            for (DB_Object o : theWeapons)
                o.setBelongsAtStart(true);
            for (DB_Object o : theSpecials)
                o.setBelongsAtStart(true);
            for (DB_Loot l : theLoots)
                l.setBelongsAtStart(false);
        }
    }

    @Override
    protected void onStart()
    {
        // The views are built on every start, including the first, so the lists filled in onCreate
        // are visible behind the intro dialog.
        super.onStart();

        loadObjects();
    }

    /**
     * Item ids for the context menu that each item view gets from registerForContextMenu in
     * loadObjects.
     */
    private static final int ID_OBJ_DESCRIPTION = 17;
    private static final int ID_OBJ_DELETE = 21;
    private static final int ID_OBJ_PICKUP = 22;
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Every registered view is a ClickableTextView with its item stored under the whichLoot
        // tag. Loot views also carry the isALoot tag.
        final ClickableTextView view = (ClickableTextView) v;

        String theDesc;
        final DB_Loot theLoot;
        final DB_Object theObject;
        // The isALoot tag decides the branch. Loot views give a DB_Loot and leave theObject null;
        // inventory views do the reverse.
        if (view.getTag(R.id.isALoot) != null) {
            theLoot = (DB_Loot) view.getTag(R.id.whichLoot);
            theDesc = theLoot.getDescription();

            theObject = null;
        }
        else {
            theObject = (DB_Object) view.getTag(R.id.whichLoot);
            theDesc = theObject.getDescription();

            theLoot = null;
        }

        // The header shows the item's displayed text, including any " *" suffix.
        menu.setHeaderTitle(view.getText());

        // Copied into a final local for use in the lambda below.
        final String finalTheDesc = theDesc;

        // Description entry. Its dialog also offers a pick-up button for loots or a delete button
        // for carried items.
        menu.add(0, ID_OBJ_DESCRIPTION,1, R.string.OBJ_DESCRIPTION).setOnMenuItemClickListener(item -> {
            AlertDialog.Builder toShow = (new AlertDialog.Builder(this))
                    .setIcon(R.drawable.icon)
                    .setTitle(view.getText())
                    .setMessage(finalTheDesc)
                    .setPositiveButton("OK", null);

            if (view.getTag(R.id.isALoot) != null)
               toShow.setNeutralButton(R.string.OBJ_PICK_UP, (dialog, which) -> {
                   // Once choicesMade reaches MAX_LOOTS, this button only shows the limit notice,
                   // with the limit filled into $NUM_OBJECTS$.
                   if (choicesMade >= MAX_LOOTS)
                       addPendingNotification(getResources().getString(R.string.START_NEW_BOOK_ENOUGH_OBJECTS_SELECTED).replace("$NUM_OBJECTS$", String.valueOf(MAX_LOOTS)));
                   else {
                       if (theLoot == null) return;

                       // The object type chooses the target list. Anything that is neither special
                       // nor a weapon goes through the backpack checks.
                       if (theLoot.getObjectType().is(DB_Object.ObjectType.SPECIAL)) {
                           // TRY TO ADD THE SPECIAL AS A SPECIAL OBJECT
                           if (handleSpecialObjectPickup(theLoot))
                                loadObjects();
                       }
                       else if (theLoot.getObjectType().is(DB_Object.ObjectType.WEAPON)) {
                           // TRY TO ADD THE WEAPON AS A WEAPON
                           if (handleWeaponObjectPickup(theLoot))
                               loadObjects();
                       }
                       else {
                           // TRY TO ADD IT AS A BACKPACK ITEM
                           if (handleBackpackObjectPickup(theLoot))
                               loadObjects();
                       }
                   }
               });
            else
                toShow.setNeutralButton(R.string.OBJ_DELETE, (dialog, which) -> (new AlertDialog.Builder(StartKaiBookEquipment.this))
                        .setIcon(R.drawable.icon)
                        .setTitle(view.getText())
                        .setMessage(R.string.CONFIRM_OBJECT_ELIMINATION)
                        .setPositiveButton("OK", (dialog1, which1) -> {
                            // REMOVE IT WHEREVER IT HAS BEEN FOUND
                            handleBackpackObjectPutdown(theObject);
                            // Each putdown handler does nothing unless its own list contains the
                            // object, so calling all three removes it from whichever list holds
                            // it.
                            handleWeaponObjectPutdown(theObject);
                            handleSpecialObjectPutdown(theObject);

                            loadObjects();
                        })
                        .setNegativeButton("NO", null)
                        .show());

            // The description dialog is shown only after its neutral button has been set for the
            // kind of item.
            toShow.show();

            // Returning false leaves the click unconsumed, so the default menu handling can still
            // run.
            return false;
        });

        // Loots get a pick-up entry and carried items a delete entry. Both sit at order 3, after
        // the description entry at order 1.
        if (view.getTag(R.id.isALoot) != null)
            menu.add(0, ID_OBJ_PICKUP,3, R.string.OBJ_PICK_UP).setOnMenuItemClickListener(item -> {
                if (theLoot == null) return false;

                // Starting items may be taken back after the limit is reached, since picking them
                // never raised choicesMade.
                if (choicesMade >= MAX_LOOTS && !theLoot.isBelongsAtStart())
                    addPendingNotification(getResources().getString(R.string.START_NEW_BOOK_ENOUGH_OBJECTS_SELECTED).replace("$NUM_OBJECTS$", String.valueOf(MAX_LOOTS)));
                else {
                    if (theLoot.getObjectType().is(DB_Object.ObjectType.SPECIAL)) {
                        // TRY TO ADD THE SPECIAL AS A SPECIAL OBJECT
                        if (handleSpecialObjectPickup(theLoot))
                            loadObjects();
                    }
                    else if (theLoot.getObjectType().is(DB_Object.ObjectType.WEAPON)) {
                        // TRY TO ADD THE WEAPON AS A WEAPON
                        if (handleWeaponObjectPickup(theLoot))
                            loadObjects();
                    }
                    else {
                        // TRY TO ADD IT AS A BACKPACK ITEM
                        if (handleBackpackObjectPickup(theLoot))
                            loadObjects();
                    }
                }

                return false;
            });
        else
            menu.add(0, ID_OBJ_DELETE,3, R.string.OBJ_DELETE).setOnMenuItemClickListener(item -> {
                (new AlertDialog.Builder(StartKaiBookEquipment.this))
                        .setIcon(R.drawable.icon)
                        .setTitle(view.getText())
                        .setMessage(R.string.CONFIRM_OBJECT_ELIMINATION)
                        .setPositiveButton("OK", (dialog, which) -> {
                            // REMOVE IT WHEREVER IT HAS BEEN FOUND
                            handleBackpackObjectPutdown(theObject);
                            handleWeaponObjectPutdown(theObject);
                            handleSpecialObjectPutdown(theObject);

                            loadObjects();
                        })
                        .setNegativeButton("NO", null)
                        .show();

                return false;
            });

        // The base class is called after the items have been added, so it can also add entries to
        // the same menu.
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * Moves a loot into the backpack list when lonewolfCanAddBPItem allows it and turns each
     * refusal code into its own notice. Returns whether the move happened.
     */
    public boolean handleBackpackObjectPickup(DB_Loot theLoot) {
        // 0 = sono in grado di procedere e ricevere l'oggetto
        // 1 = sono in grado di procedere e ricevere l'oggetto, base completa (non serve notificare "devi prendere il basepack")
        // -1 = non sono in grado di procedere
        // -2 = non sono nemmeno in grado di raccogliere l'oggetto, devo prima prendere il basepack
        // -3 = ho già un basepack, non serve che ne prenda un altro
        int canICarryObject = lonewolfCanAddBPItem(theLoot);

        if (canICarryObject == 0 || canICarryObject == 1)
        {
            // The same instance moves between lists, so a later putdown can find it with contains.
            theLoots.remove(theLoot);

            theBPs.add(theLoot);

            // Only items not flagged as starting ones use up a pick.
            if (!theLoot.isBelongsAtStart())
                choicesMade++;

            // Code 1 means the backpack item itself was just taken, which is announced.
            if (canICarryObject == 1)
                addPendingNotification(R.string.BACKPACK_ADDED);

            // The views are rebuilt here, and again by callers that rebuild when this method
            // returns true.
            loadObjects();

            return true;
        }
        else
        {
            // Codes -1, -2 and -3 each get their own notice; no other code is returned by
            // lonewolfCanAddBPItem.
            if (canICarryObject == -1)
                addPendingNotification(R.string.TOO_MUCH_OBJECTS);
            if (canICarryObject == -2)
                addPendingNotification(R.string.NO_BACKPACK_TO_STORE_ITEMS);
            if (canICarryObject == -3)
                addPendingNotification(R.string.ALREADY_POSSESSES_BACKPACK);

            return false;
        }
    }
    /**
     * Weapons are limited only by count. The loot itself is not inspected, so any weapon fits
     * while fewer than two are held.
     */
    public boolean handleWeaponObjectPickup(DB_Loot theLoot) {
        // 0 = sono in grado di procedere e ricevere l'oggetto
        // -1 = non sono in grado di procedere
        int canICarryObject = lonewolfCanAddWeapon();

        if (canICarryObject == 0)
        {
            theLoots.remove(theLoot);

            theWeapons.add(theLoot);

            if (!theLoot.isBelongsAtStart())
                choicesMade++;

            return true;
        }
        else
        {
            // The only refusal from lonewolfCanAddWeapon is the two-weapon limit, so one notice
            // covers it.
            addPendingNotification(R.string.TOO_MUCH_WEAPONS);

            return false;
        }
    }
    /**
     * Special objects pass both the duplicate rules and the slot limit in
     * lonewolfCanAddSpecialObject before moving.
     */
    public boolean handleSpecialObjectPickup(DB_Loot theLoot) {
        // 0 = sono in grado di procedere e ricevere l'oggetto
        // -1 = non sono in grado di procedere
        // -4 = se è già presente un simile oggetto
        // -5 = se è già presente un simile oggetto nell'apposito slot
        // -6 = se non ho la faretra o ho già tutte le frecce
        int canICarryObject = lonewolfCanAddSpecialObject(theLoot);

        if (canICarryObject == 0)
        {
            theLoots.remove(theLoot);

            theSpecials.add(theLoot);

            if (!theLoot.isBelongsAtStart())
                choicesMade++;

            return true;
        }
        else
        {
            // Any code other than 0, -4, -5 or -6 shows the too-many-specials notice;
            // lonewolfCanAddSpecialObject returns -1 for the slot limit.
            if (canICarryObject == -4) addPendingNotification(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT);
            else if (canICarryObject == -5) addPendingNotification(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT);
            else if (canICarryObject == -6) addPendingNotification(R.string.A_QUIVER_IS_NEEDED);
            else addPendingNotification(R.string.TOO_MUCH_SPECIAL_OBJECTS);

            return false;
        }
    }

    /**
     * Returned items go back to the offered list wrapped in a new DB_Loot. The counter drops only
     * for items not flagged as starting ones, so putting down a starting item frees no pick.
     */
    public void handleBackpackObjectPutdown(DB_Object theObject) {
        if (theBPs.contains(theObject)) {
            theBPs.remove(theObject);
            theLoots.add(new DB_Loot(theObject));

            if (!theObject.isBelongsAtStart())
                choicesMade--;
        }
    }

    /**
     * Same as the backpack putdown, but for the weapon list.
     */
    public void handleWeaponObjectPutdown(DB_Object theObject) {
        if (theWeapons.contains(theObject)) {
            theWeapons.remove(theObject);
            theLoots.add(new DB_Loot(theObject));

            if (!theObject.isBelongsAtStart())
                choicesMade--;
        }
    }

    /**
     * Same as the backpack putdown, but for the special object list.
     */
    public void handleSpecialObjectPutdown(DB_Object theObject) {
        if (theSpecials.contains(theObject)) {
            theSpecials.remove(theObject);
            theLoots.add(new DB_Loot(theObject));

            if (!theObject.isBelongsAtStart())
                choicesMade--;
        }
    }

    /**
     * Clears and refills all four containers from the lists, so views, tags and listeners always
     * match the lists after every change.
     */
    public void loadObjects()
    {
        ((LinearLayout)findViewById(R.id.containerZaino)).removeAllViews();
        ((LinearLayout)findViewById(R.id.containerArmi)).removeAllViews();
        ((LinearLayout)findViewById(R.id.containerSpeciali)).removeAllViews();
        ((LinearLayout)findViewById(R.id.containerLoots)).removeAllViews();

        // The header text depends on whether the section is open. The backpack shows used slots
        // out of 8, the weapons their count out of 2, and the specials only their count.
        if (findViewById(R.id.containerZaino).getVisibility() == View.VISIBLE) ((TextView)findViewById(R.id.lblZaino)).setText(getString(R.string.ZAINO_WITH_NUMBERS, getBackpackWeight(), 8)); else ((TextView)findViewById(R.id.lblZaino)).setText(getString(R.string.ZAINO_CLOSED_WITH_NUMBERS, getBackpackWeight(), 8));
        if (findViewById(R.id.containerArmi).getVisibility() == View.VISIBLE) ((TextView)findViewById(R.id.lblArmi)).setText(getString(R.string.ARMI_WITH_NUMBERS, getWeaponsCount(), 2)); else ((TextView)findViewById(R.id.lblArmi)).setText(getString(R.string.ARMI_CLOSED_WITH_NUMBERS, getWeaponsCount(), 2));
        if (findViewById(R.id.containerSpeciali).getVisibility() == View.VISIBLE) ((TextView)findViewById(R.id.lblSpeciali)).setText(getString(R.string.SPECIALS_WITH_UNLIMITED_NUMBERS, getSpecialObjectsWeicht())); else ((TextView)findViewById(R.id.lblSpeciali)).setText(getString(R.string.SPECIALS_CLOSED_SHORT_WITH_UNLIMITED_NUMBERS, getSpecialObjectsWeicht()));

        // Clicking a header toggles its container and rewrites the header; a closed section is
        // marked with a translucent grey background. The listener is set again on each rebuild.
        findViewById(R.id.lblZaino).setOnClickListener(v -> {
            if (findViewById(R.id.containerZaino).getVisibility() == View.GONE) {
                findViewById(R.id.containerZaino).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.lblZaino)).setText(getString(R.string.ZAINO_WITH_NUMBERS, getBackpackWeight(), 8));

                findViewById(R.id.lblZaino).setBackgroundColor(Color.TRANSPARENT);
            }
            else {
                findViewById(R.id.containerZaino).setVisibility(View.GONE);
                ((TextView)findViewById(R.id.lblZaino)).setText(getString(R.string.ZAINO_CLOSED_WITH_NUMBERS, getBackpackWeight(), 8));

                findViewById(R.id.lblZaino).setBackgroundColor(Color.parseColor("#55CCCCCC"));
            }

        });
        // Same toggle for the weapons section, showing the weapon count out of 2.
        findViewById(R.id.lblArmi).setOnClickListener(v -> {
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
        });
        // Same toggle for the special objects section.
        findViewById(R.id.lblSpeciali).setOnClickListener(v -> {
            if (findViewById(R.id.containerSpeciali).getVisibility() == View.GONE) {
                findViewById(R.id.containerSpeciali).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.lblSpeciali)).setText(getString(R.string.SPECIALS_WITH_UNLIMITED_NUMBERS, getSpecialObjectsWeicht()));

                findViewById(R.id.lblSpeciali).setBackgroundColor(Color.TRANSPARENT);
            }
            else {
                findViewById(R.id.containerSpeciali).setVisibility(View.GONE);
                ((TextView)findViewById(R.id.lblSpeciali)).setText(getString(R.string.SPECIALS_CLOSED_SHORT_WITH_UNLIMITED_NUMBERS, getSpecialObjectsWeicht()));

                findViewById(R.id.lblSpeciali).setBackgroundColor(Color.parseColor("#55CCCCCC"));
            }
        });
        // The gold label is hidden when the gold is 0, and nothing here makes it visible again.
        if (LoneWolfKai.getGold() == 0) findViewById(R.id.lblSoldi).setVisibility(View.GONE);
        // Positions are renumbered from 0 in list order within each group on every rebuild, so
        // they follow removals and additions.
        int i = 0;
        for (DB_Object o : theBPs){
            o.setInventoryPosition(i);
            i++;
        }
        i = 0;
        for (DB_Object o : theWeapons){
            o.setInventoryPosition(i);
            i++;
        }
        i = 0;
        for (DB_Object o : theSpecials){
            o.setInventoryPosition(i);
            i++;
        }

        // The backpack item stays in the list and counts toward used slots, but it gets no view,
        // so it cannot be put down from this screen.
        for (final DB_Object o : theBPs) {
            // NON MOSTRO IL BACKPACK
            if (o.getId() == 65)
                continue;

            ClickableTextView cb = new ClickableTextView(this, true);
            cb.setText(o.getName());
            cb.setGravity(Gravity.CENTER);
            cb.setTag(R.id.whichLoot, o);

            ((LinearLayout)findViewById(R.id.containerZaino)).addView(cb, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            registerForContextMenu(cb);

            // Tapping a carried item asks for confirmation, then removes it through the handler of
            // its own group and rebuilds.
            cb.setOnClickListener(() -> (new AlertDialog.Builder(cb.getContext()))
                    .setIcon(R.drawable.icon)
                    .setTitle(o.getName())
                    .setMessage(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION))
                    .setPositiveButton("OK", (dialog, which) -> {
                        handleBackpackObjectPutdown(o);

                        loadObjects();
                    })
                    .setNegativeButton("NO", null)
                    .show());
        }
        // Weapon views work the same way, using the weapon handler and the weapon confirmation
        // text.
        for (final DB_Object o : theWeapons) {
            ClickableTextView cb = new ClickableTextView(this, true);
            cb.setText(o.getName());
            cb.setGravity(Gravity.CENTER);
            cb.setTag(R.id.whichLoot, o);

            ((LinearLayout)findViewById(R.id.containerArmi)).addView(cb, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            registerForContextMenu(cb);

            cb.setOnClickListener(() -> (new AlertDialog.Builder(cb.getContext()))
                    .setIcon(R.drawable.icon)
                    .setTitle(o.getName())
                    .setMessage(getResources().getString(R.string.CONFIRM_WEAPON_ELIMINATION))
                    .setPositiveButton("OK", (dialog, which) -> {
                        handleWeaponObjectPutdown(o);

                        loadObjects();
                    })
                    .setNegativeButton("NO", null)
                    .show());
        }
        // Special object views work the same way, using the special object handler.
        for (final DB_Object o : theSpecials) {
            ClickableTextView cb = new ClickableTextView(this, true);
            cb.setText(o.getName());
            cb.setGravity(Gravity.CENTER);
            cb.setTag(R.id.whichLoot, o);

            ((LinearLayout)findViewById(R.id.containerSpeciali)).addView(cb, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            registerForContextMenu(cb);

            cb.setOnClickListener(() -> (new AlertDialog.Builder(cb.getContext()))
                    .setIcon(R.drawable.icon)
                    .setTitle(o.getName())
                    .setMessage(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION))
                    .setPositiveButton("OK", (dialog, which) -> {
                        handleSpecialObjectPutdown(o);

                        loadObjects();
                    })
                    .setNegativeButton("NO", null)
                    .show());
        }
        for (final DB_Loot m : theLoots) {
            ClickableTextView cb = new ClickableTextView(this, true);
            // A loot looks active while picks remain or when it is a starting item that was put
            // down.
            LWTxtTextView.assignStyleToClickableLoot(this, cb, choicesMade < MAX_LOOTS || m.isBelongsAtStart());
            cb.setText(m.getLootName());
            cb.setGravity(Gravity.CENTER);
            cb.setTag(R.id.whichLoot, m);
            cb.setTag(R.id.isALoot, true);

            ((LinearLayout)findViewById(R.id.containerLoots)).addView(cb, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            registerForContextMenu(cb);

            cb.setOnClickListener(() -> {
                // A tap applies the same limit rule and type routing as the pick-up entry of the
                // context menu.
                if (choicesMade >= MAX_LOOTS && !m.isBelongsAtStart())
                    addPendingNotification(getResources().getString(R.string.START_NEW_BOOK_ENOUGH_OBJECTS_SELECTED).replace("$NUM_OBJECTS$", String.valueOf(MAX_LOOTS)));
                else {
                    if (m.getObjectType().is(DB_Object.ObjectType.SPECIAL)) {
                        // TRY TO ADD THE SPECIAL AS A SPECIAL OBJECT
                        if (handleSpecialObjectPickup(m))
                            loadObjects();
                    }
                    else if (m.getObjectType().is(DB_Object.ObjectType.WEAPON)) {
                        // TRY TO ADD THE WEAPON AS A WEAPON
                        if (handleWeaponObjectPickup(m))
                            loadObjects();
                    }
                    else {
                        // TRY TO ADD IT AS A BACKPACK ITEM
                        if (handleBackpackObjectPickup(m))
                            loadObjects();
                    }
                }

            });
        }

        ((TextView)findViewById(R.id.lblSoldi)).setText(getString(R.string.CORONE_WITH_NUMBERS, LoneWolfKai.getGold()));

        // With isCurrentlyHorizontal true the one-line header is used, otherwise the two-line one.
        // Both fill $XX$ with choicesMade and $YY$ with MAX_LOOTS, so one of two picks reads 1 and
        // 2.
        if (isCurrentlyHorizontal)
            ((TextView)findViewById(R.id.lblLoot)).setText(getString(R.string.FOUND_OBJECTS_LIMITED).replace("$XX$", ("" + choicesMade)).replace("$YY$", ("" + MAX_LOOTS)));
        else
            ((TextView)findViewById(R.id.lblLoot)).setText(getString(R.string.FOUND_OBJECTS_LIMITED_TWO_LINES).replace("$XX$", ("" + choicesMade)).replace("$YY$", ("" + MAX_LOOTS)));
    }

    // 0 = sono in grado di procedere e ricevere l'oggetto
    // 1 = sono in grado di procedere e ricevere l'oggetto, base completa (non serve notificare "devi prendere il basepack")
    // -1 = non sono in grado di procedere
    // -2 = non sono nemmeno in grado di raccogliere l'oggetto, devo prima prendere il basepack
    // -3 = ho già un basepack, non serve che ne prenda un altro
    private int lonewolfCanAddBPItem(DB_Loot theItem) {
        // e' il basepack?
        // PRIMA SEZIONE: SE HO GIA' IL BASEPACK NON NE PRENDO UN ALTRO (NEL CASO CONTRARIO PROCEDO CON LA PROSSIMA SEZIONE)
        boolean iAlreadyHaveBasepack = false;
        // Backpack presence is read from the working list, not from the stored inventory.
        for (DB_Object o : theBPs)
            if (o.getId() == 65)
                iAlreadyHaveBasepack = true;

        if (iAlreadyHaveBasepack) {

            // A second backpack is refused with -3 before any space check.
            if (theItem.getId() == 65)
                return -3; // HO UNO STORAGE DI TROPPO

            // SECONDA SEZIONE: LA QUANTITA' DEGLI OGGETTI DELLO ZAINO NON PUO' ECCEDERE IL LIMITE DELLO ZAINO

            // QUALSIASI ALTRO OGGETTO LO POSSO PRENDERLO SE:
            int fullSpaces = 0;
            // Used space sums bpSlots over every listed item, the backpack included. With 7 used,
            // a 1-slot item fits (7 + 1 = 8) and a 2-slot item is refused (9 > 8).
            for (DB_Object o : theBPs)
                fullSpaces += o.getBpSlots();

            if (fullSpaces + theItem.getBpSlots() <= 8)
                return 0; // OK: HO ABBASTANZA SPAZIO LIBERO
            else
                return -1; // NO: HO RAGGIUNTO IL LIMITE
        }
        else
        {
            // QUALSIASI ALTRO OGGETTO NON LO POSSO PRENDERE SE NON HO UNO STORAGE

            if (theItem.getId() == 65)
                return 1; // OK: UNO STORAGE RICEVUTO CON SUCCESSO
            else
                return -2; // NO: NON HO UNO STORAGE
        }
    }
    // 0 = sono in grado di procedere e ricevere l'oggetto
    // -1 = non sono in grado di procedere
    private int lonewolfCanAddWeapon() {
        // With two weapons already listed, a third one is refused with -1.
        if (theWeapons.size() < 2) // non posso avere piu' di 2 armi
            return 0; // OK
        else
            return -1; // NO
    }
    // 0 = sono in grado di procedere e ricevere l'oggetto
    // -1 = non sono in grado di procedere
    // -4 = se è già presente un simile oggetto
    // -5 = se è già presente un simile oggetto nell'apposito slot
    public int lonewolfCanAddSpecialObject(DB_Loot theSpecial) {
        // Adds up the slots of the listed special objects and notes which of five specific ids are
        // already held.
        int usedSlots = 0;

        boolean alreadyFoundCopy1 = false;
        boolean alreadyFoundCopy2 = false;
        boolean alreadyFoundCopy3 = false;
        boolean alreadyFoundCopy4 = false;

        boolean alreadyFoundCopy5 = false;
        for (DB_Object o : theSpecials) {
            usedSlots += o.getBpSlots();

            if (o.getId() == 42) alreadyFoundCopy1 = true;
            else if (o.getId() == 27) alreadyFoundCopy2 = true;
            else if (o.getId() == 64) alreadyFoundCopy3 = true;
            else if (o.getId() == 66) alreadyFoundCopy4 = true;
            else if (o.getId() == 28) alreadyFoundCopy5 = true;
        }

        // Ids 42, 66 and 28 are refused when the same id is held. Id 27 is refused when 27 is held
        // (-4) or when 64 is held (-5), and 64 is refused when 27 is held (-4).
        if (theSpecial.getId() == 42 && alreadyFoundCopy1) return -4;

        if (theSpecial.getId() == 27 && alreadyFoundCopy2) return -4;
        if (theSpecial.getId() == 27 && alreadyFoundCopy3) return -5;

        if (theSpecial.getId() == 64 && alreadyFoundCopy2) return -4;
        if (theSpecial.getId() == 66 && alreadyFoundCopy4) return -4;
        if (theSpecial.getId() == 28 && alreadyFoundCopy5) return -4;

        // The limit is 12 slots. With 11 used, a 1-slot object fits and a 2-slot object gets -1.
        if (usedSlots + theSpecial.getBpSlots() <= 12)
            return 0;
        else
            return -1;
    }
    /**
     * Sums bpSlots over the backpack list; the headers show the result against 8.
     */
    private int getBackpackWeight() {
        int toReturn = 0;

        for (DB_Object o : theBPs) {
            toReturn += o.getBpSlots();
        }

        return toReturn;
    }
    private int getWeaponsCount() { return theWeapons.size(); }
    /**
     * Counts the special objects rather than summing their slots, unlike the capacity check.
     */
    private int getSpecialObjectsWeicht() {
        return theSpecials.size();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is stored before correctLayout runs below, because correctLayout reads it.
        this.optMenu = menu;
        MenuItem iconOritentazione = menu.add(0, SET_LAY_HORIZ, 0, getResources().getString(R.string.LAY_HORIZ));
        MenuItem iconOritentazione2 = menu.add(0, SET_LAY_VERT, 0, getResources().getString(R.string.LAY_VERT));
        iconOritentazione.setIcon(R.drawable.lwab_icon_lay_horiz);
        iconOritentazione2.setIcon(R.drawable.lwab_icon_lay_vert);
        // Both layout items are always shown in the action bar; correctLayout then hides the one
        // for the current layout.
        iconOritentazione.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        iconOritentazione2.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        // A preference of 0 restores the vertical layout and any other value the horizontal one.
        // The saved layout is applied as soon as the menu exists.
        if (LoneWolf.getPreferredLootingOrientation() == 0) correctLayout(false); else correctLayout(true);

        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Layout changes wait until the menu exists, because correctLayout changes the visibility
        // of its items.
        if (optMenu != null) {
            if (item.getItemId() == SET_LAY_VERT)
                correctLayout(false);
            if (item.getItemId() == SET_LAY_HORIZ)
                correctLayout(true);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Switches the item panels between side by side and stacked, saves the choice, shows only the
     * menu item for the other layout and reshapes the separator.
     */
    private void correctLayout(boolean isHoriz)
    {
        // The separator's layout params are changed in place, then set back on the view so the new
        // size takes effect.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)findViewById(R.id.separator).getLayoutParams();

        if (isHoriz)
        {
            // Preference 1 is saved for horizontal, which onCreateOptionsMenu reads back as any
            // value other than 0.
            LoneWolf.setPreferredLootingOrientation(1);

            optMenu.findItem(SET_LAY_HORIZ).setVisible(false);
            optMenu.findItem(SET_LAY_VERT).setVisible(true);

            ((LinearLayout)findViewById(R.id.theSubParentLay)).setOrientation(LinearLayout.HORIZONTAL);

            params.width = 1;
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;

            params.leftMargin = 50;
            params.rightMargin = 50;
            params.topMargin = 0;
            params.bottomMargin = 0;

            isCurrentlyHorizontal = false;

            ((TextView)findViewById(R.id.lblLoot)).setText(getString(R.string.FOUND_OBJECTS_LIMITED).replace("$XX$", ("" + choicesMade)).replace("$YY$", ("" + MAX_LOOTS)));
        }
        else
        {
            // Preference 0 is saved for vertical.
            LoneWolf.setPreferredLootingOrientation(0);

            optMenu.findItem(SET_LAY_HORIZ).setVisible(true);
            optMenu.findItem(SET_LAY_VERT).setVisible(false);

            ((LinearLayout)findViewById(R.id.theSubParentLay)).setOrientation(LinearLayout.VERTICAL);

            // In the vertical layout the separator becomes a line full width and 1 high, with 50
            // margins above and below.
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.height = 1;

            params.leftMargin = 0;
            params.rightMargin = 0;
            params.topMargin = 50;
            params.bottomMargin = 50;

            // Set true for the vertical layout, so later rebuilds use the one-line loot header.
            isCurrentlyHorizontal = true;

            ((TextView)findViewById(R.id.lblLoot)).setText(getString(R.string.FOUND_OBJECTS_LIMITED_TWO_LINES).replace("$XX$", ("" + choicesMade)).replace("$YY$", ("" + MAX_LOOTS)));
        }

        (findViewById(R.id.separator)).setLayoutParams(params);
    }
}
