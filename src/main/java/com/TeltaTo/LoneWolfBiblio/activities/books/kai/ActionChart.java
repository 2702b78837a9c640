/*
 * Shows the Kai character sheet: combat skill, endurance, gold, backpack, weapons, special items,
 * the disciplines held and diary notes, plus status boxes shown or hidden by book number and game
 * flags. onCreate takes the database singleton, reads game state from LoneWolfKai and LoneWolfMK,
 * and calls populateInventory, which rebuilds every inventory row and count label from that state.
 * Each inventory row is registered for a context menu, and onCreateContextMenu offers description,
 * use and discard. Use and discard remove the item from LoneWolfKai and then call
 * populateInventory again, so the screen follows the new state. Tapping a section label folds or
 * unfolds its container.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai;

import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.KaiDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_Discipline;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.ClickableTextView;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWNoteTextView;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;

import java.util.ArrayList;

public class ActionChart extends SimpleActionBarActivity {

    /**
     * Source of the discipline list; set in onCreate and checked for null before use.
     */
    KaiDataBase mainDB;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        selectResLayout = R.layout.ac_k_character_status;
        selectResBackground = R.drawable.status;


        super.onCreate(savedInstanceState);

        // The findViewById calls from here on run after super.onCreate, so they look up views in
        // the layout chosen above.
        mainDB = KaiDataBase.getInstance(getApplicationContext());
        populateInventory();

        // Only the container is hidden outside book 3; the checkbox below still loads the
        // BaknarOil flag, defaulting to false.
        if (LoneWolfKai.getPlayingBook()!=3){
            //the baknar oil is only relevant in book 3
            findViewById(R.id.baknarOilContainer).setVisibility(View.GONE);
        }
        ((CheckBox) findViewById(R.id.lwBaknarOilApplied)).setChecked(LoneWolfKai.getFlag("BaknarOil", false));

        // Both conditions must hold, so in book 5 a character without ContractLimbDeath still gets
        // the box hidden. The checkbox shows whether the disease is cured, not whether it was
        // contracted.
        if (LoneWolfKai.getPlayingBook() == 5 && LoneWolfKai.getFlag("ContractLimbDeath",false)){
            //will display and/or fill the LD pestillence details
            findViewById(R.id.limbDeathContainer).setVisibility(View.VISIBLE);
            ((CheckBox) findViewById(R.id.lwLimbDeathContracted)).setChecked(LoneWolfKai.getFlag("LimbDeathCured", false));
        }else {
            findViewById(R.id.limbDeathContainer).setVisibility(View.GONE);
        }

        // There is no else branch, so outside book 2 or without the flag the label keeps whatever
        // visibility the layout gives it.
        if (LoneWolfKai.getPlayingBook()==2 && LoneWolfKai.getFlag("GotPasswordSunset", false)){
            findViewById(R.id.lblBridgePassword).setVisibility(View.VISIBLE);
        }

        findViewById(R.id.lblBaknarOil).setOnClickListener(view -> addPendingNotification(R.string.STATUS_BAKNAR_OIL));

        // The message is chosen when tapped, not at creation, so it follows the LimbDeathCured
        // flag as it stands at that moment.
        findViewById(R.id.lblLimbDeath).setOnClickListener(view -> {
            if (!LoneWolfKai.getFlag("LimbDeathCured", false)){
                addPendingNotification(R.string.STATUS_LIMBDEATH_CONTRACTED);
            }else {
                addPendingNotification(R.string.STATUS_LIMBDEATH_CURED);
            }
        });


        findViewById(R.id.LWComb).setOnClickListener(view -> addPendingNotification(LoneWolfKai.getAcKaiCombatSkillDescr()));
        findViewById(R.id.LWRes).setOnClickListener(view -> addPendingNotification(LoneWolfKai.getKaiMaxEnduranceDescr()));

        // Same fold pattern as the inventory sections: when hidden, show the container and clear
        // the label background; otherwise hide it and tint the label a translucent grey to mark it
        // as closed.
        findViewById(R.id.lblArti).setOnClickListener(view -> {
            if (findViewById(R.id.containerArti).getVisibility()==View.GONE){
                findViewById(R.id.containerArti).setVisibility(View.VISIBLE);
                findViewById(R.id.lblArti).setBackgroundColor(Color.TRANSPARENT);
                return;
            }

            findViewById(R.id.containerArti).setVisibility(View.GONE);
            findViewById(R.id.lblArti).setBackgroundColor(Color.parseColor("#55CCCCCC"));

        });

        // If the database instance is null, the disciplines section stays empty and the rest of
        // the screen still fills.
        if (null != mainDB) {
            ArrayList<DB_K_Discipline> all_Discipline = mainDB.extractDisciplines();
            for(DB_K_Discipline aDiscipline : all_Discipline){
                // Adds a row for each discipline the character holds, except the one with id 19.
                if (LoneWolfKai.hasDiscipline(aDiscipline.getId())
                    && aDiscipline.getId() != 19){

                    ClickableTextView newEntry = new ClickableTextView(this, true);
                    newEntry.setText(aDiscipline.getName());
                    newEntry.setGravity(Gravity.CENTER);

                    ((LinearLayout) findViewById(R.id.containerArti)).addView(newEntry, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                    // Name and description are copied into final locals so the click lambda shows
                    // this row's own discipline.
                    final String classLoot = aDiscipline.getName();
                    final String classDesc = aDiscipline.getDescription();

                    newEntry.setOnClickListener(() -> {
                        new AlertDialog.Builder(ActionChart.this)
                                .setIcon(R.drawable.icon)
                                .setTitle(classLoot)
                                .setMessage(classDesc)
                                .setPositiveButton("OK", null)
                                .show();
                    });

                }
            }//end for all_Dis
        }


    }

    /**
     * Every container is emptied first because this method also runs after an item is used or
     * discarded; without that, rows would pile up on each refresh. Listeners set here replace the
     * previous ones on each call.
     */
    private void populateInventory(){
        ((LinearLayout) findViewById(R.id.containerSpeciali)).removeAllViews(); //here we clear and allocate the view
        ((LinearLayout) findViewById(R.id.containerArmi)).removeAllViews(); //here we clear and allocate the view
        ((LinearLayout) findViewById(R.id.containerZaino)).removeAllViews(); //here we clear and allocate the view
        ((LinearLayout) findViewById(R.id.containerNote)).removeAllViews(); //here we clear and allocate the view


        // The label picks its open or closed string from the container's current visibility, so a
        // fold state the user set survives a refresh. The literal 8 is passed as the second format
        // value next to the backpack weight.
        if (findViewById(R.id.containerZaino).getVisibility() == View.VISIBLE){
            ((TextView) findViewById(R.id.lblZaino)).setText(getString(R.string.ZAINO_WITH_NUMBERS, LoneWolfKai.getBpWeight(), 8));
        }
        else {
            ((TextView) findViewById(R.id.lblZaino)).setText(getString(R.string.ZAINO_CLOSED_WITH_NUMBERS, LoneWolfKai.getBpWeight(), 8));
        }

        // Same choice for weapons, with the literal 2 passed next to the weapon count.
        if (findViewById(R.id.containerArmi).getVisibility() == View.VISIBLE){
            ((TextView) findViewById(R.id.lblArmi)).setText(getString(R.string.ARMI_WITH_NUMBERS, LoneWolfKai.getWeaponsCount(), 2));
        }
        else {
            ((TextView) findViewById(R.id.lblArmi)).setText(getString(R.string.ARMI_CLOSED_WITH_NUMBERS, LoneWolfKai.getWeaponsCount(), 2));
        }

        // Specials get only a count, with no second number, in both the open and the closed
        // string.
        if (findViewById(R.id.containerSpeciali).getVisibility() == View.VISIBLE){
            ((TextView) findViewById(R.id.lblSpeciali)).setText(getString(R.string.SPECIALS_WITH_UNLIMITED_NUMBERS, LoneWolfKai.getSpecialObjectsCount()));
        }
        else {
            ((TextView) findViewById(R.id.lblSpeciali)).setText(getString(R.string.SPECIALS_CLOSED_SHORT_WITH_UNLIMITED_NUMBERS, LoneWolfKai.getSpecialObjectsCount()));
        }

        // Each tap flips the section and rewrites the label with fresh counts, so the numbers
        // match the inventory at the time of the tap.
        findViewById(R.id.lblZaino).setOnClickListener(view -> {
            if (findViewById(R.id.containerZaino).getVisibility() == View.GONE){
                findViewById(R.id.containerZaino).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.lblZaino)).setText(getString(R.string.ZAINO_WITH_NUMBERS, LoneWolfKai.getBpWeight(), 8));
                findViewById(R.id.lblZaino).setBackgroundColor(Color.TRANSPARENT);
                return;
            }

            findViewById(R.id.containerZaino).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.lblZaino)).setText(getString(R.string.ZAINO_CLOSED_WITH_NUMBERS, LoneWolfKai.getBpWeight(), 8));
            findViewById(R.id.lblZaino).setBackgroundColor(Color.parseColor("#55CCCCCC"));

        });

        findViewById(R.id.lblArmi).setOnClickListener(view -> {
            if (findViewById(R.id.containerArmi).getVisibility() == View.GONE){
                findViewById(R.id.containerArmi).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.lblArmi)).setText(getString(R.string.ARMI_WITH_NUMBERS, LoneWolfKai.getWeaponsCount(), 2));
                findViewById(R.id.lblArmi).setBackgroundColor(Color.TRANSPARENT);
                return;
            }

            findViewById(R.id.containerArmi).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.lblArmi)).setText(getString(R.string.ARMI_CLOSED_WITH_NUMBERS, LoneWolfKai.getWeaponsCount(), 2));
            findViewById(R.id.lblArmi).setBackgroundColor(Color.parseColor("#55CCCCCC"));

        });

        findViewById(R.id.lblSpeciali).setOnClickListener(view -> {
            if (findViewById(R.id.containerSpeciali).getVisibility() == View.GONE){
                findViewById(R.id.containerSpeciali).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.lblSpeciali)).setText(getString(R.string.SPECIALS_WITH_UNLIMITED_NUMBERS, LoneWolfKai.getSpecialObjectsCount()));
                findViewById(R.id.lblSpeciali).setBackgroundColor(Color.TRANSPARENT);
                return;
            }

            findViewById(R.id.containerSpeciali).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.lblSpeciali)).setText(getString(R.string.SPECIALS_CLOSED_SHORT_WITH_UNLIMITED_NUMBERS, LoneWolfKai.getSpecialObjectsCount()));
            findViewById(R.id.lblSpeciali).setBackgroundColor(Color.parseColor("#55CCCCCC"));

        });

        for (DB_Object entry : LoneWolfKai.getBackpack()){

            // The entry with id 65 never gets a backpack row, so it also has no context menu here.
            if (entry.getId() == 65){
                continue;//we take care of this below, no need to put it in the BP list
            }
            ClickableTextView newEntry = new ClickableTextView(this, true);
            newEntry.setText(entry.getName());
            newEntry.setGravity(Gravity.CENTER);
            // The DB_Object rides on the view under R.id.whichLoot; onCreateContextMenu reads it
            // back to know which item was pressed.
            newEntry.setTag(R.id.whichLoot, entry);
            registerForContextMenu(newEntry);

            ((LinearLayout) findViewById(R.id.containerZaino)).addView(newEntry, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // A plain tap fires a long click, which opens the context menu registered just above,
            // so both gestures lead to the same menu.
            newEntry.setOnClickListener(() -> newEntry.performLongClick());
        }

        for (DB_Object entry : LoneWolfKai.getWeapons()){
            ClickableTextView newEntry = new ClickableTextView(this, true);
            newEntry.setText(entry.getName());
            newEntry.setGravity(Gravity.CENTER);
            newEntry.setTag(R.id.whichLoot, entry);
            registerForContextMenu(newEntry);

            ((LinearLayout) findViewById(R.id.containerArmi)).addView(newEntry, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            newEntry.setOnClickListener(() -> newEntry.performLongClick());
        }

        for (DB_Object entry : LoneWolfKai.getSpecialObjects()){
            ClickableTextView newEntry = new ClickableTextView(this, true);
            newEntry.setText(entry.getName());
            newEntry.setGravity(Gravity.CENTER);
            newEntry.setTag(R.id.whichLoot, entry);
            registerForContextMenu(newEntry);

            ((LinearLayout) findViewById(R.id.containerSpeciali)).addView(newEntry, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            newEntry.setOnClickListener(() -> newEntry.performLongClick());
        }

        ((TextView) findViewById(R.id.LWComb)).setText(getString(R.string.COMBAT_SKILL_WITH_VALUE, LoneWolfKai.getAcKaiCombatSkill()));
        ((TextView) findViewById(R.id.LWRes)).setText(getString(R.string.ENDURANCE_WITH_VALUES, LoneWolfKai.getCurrentEndurance(), LoneWolfKai.getKaiMaxEndurance()));

        //populate the remaining statistic
        ((TextView) findViewById(R.id.lblSoldi)).setText(getString(R.string.CORONE_WITH_NUMBERS, LoneWolfKai.getGold()));

        //populate the diary notes
        ArrayList<ActionChartNote> note = new ArrayList<>();

        note.add(new ActionChartNote(LoneWolfMK.didRepickStartingCs(), R.string.DID_REPICK_CS_AT_START));
        note.add(new ActionChartNote(LoneWolfMK.didRepickStartingEp(), R.string.DID_REPICK_EP_AT_START));

        note.add(new ActionChartNote(LoneWolfMK.getFlag("FLAG_ALWAYS_TRUE", false), R.string.DIARY_NOTE_001));

        note.add(new ActionChartNote(LoneWolfMK.getFlag("ConosciutoBanedon", false), R.string.DIARY_NOTE_002));

        note.add(new ActionChartNote(LoneWolfMK.getFlag("CimiteroAntichi", false), R.string.DIARY_NOTE_003));

        // Book-gated notes only enter the list at or after the given book; in book 2, for example,
        // notes 004 to 007, 016 and 010 are never added.
        if (LoneWolfKai.getPlayingBook() >= 3){
            note.add(new ActionChartNote(LoneWolfMK.getFlag("FLAG_ALWAYS_TRUE", false), R.string.DIARY_NOTE_004));
        }

        note.add(new ActionChartNote(LoneWolfMK.getFlag("GotPasswordSunset", false), R.string.DIARY_NOTE_02_01));

        if (LoneWolfKai.getPlayingBook() >= 3){
            note.add(new ActionChartNote(LoneWolfMK.getFlag("FLAG_ALWAYS_TRUE", false), R.string.DIARY_NOTE_005));
        }

        if (LoneWolfKai.getPlayingBook() >= 3){
            note.add(new ActionChartNote(LoneWolfMK.getFlag("FLAG_ALWAYS_TRUE", false), R.string.DIARY_NOTE_006));
        }

        if (LoneWolfKai.getPlayingBook() >= 4){
            note.add(new ActionChartNote(LoneWolfMK.getFlag("FLAG_ALWAYS_TRUE", false), R.string.DIARY_NOTE_007));
        }

        note.add(new ActionChartNote(LoneWolfMK.getFlag("MetOldMan", false), R.string.DIARY_NOTE_008));

        if (LoneWolfKai.getPlayingBook() >= 5){
            note.add(new ActionChartNote(LoneWolfMK.getFlag("FLAG_ALWAYS_TRUE", false), R.string.DIARY_NOTE_016));
        }

        note.add(new ActionChartNote(LoneWolfMK.getFlag("LimbDeathCured", false), R.string.DIARY_NOTE_009));

        if (LoneWolfKai.getPlayingBook() >= 6){
            note.add(new ActionChartNote(LoneWolfMK.getFlag("FLAG_ALWAYS_TRUE", false), R.string.DIARY_NOTE_010));
        }

        // Notes whose condition was false are skipped, so only unlocked entries produce a view.
        for (ActionChartNote anote : note){
            if (anote.addIt){
                LWNoteTextView noteView = new LWNoteTextView(getApplicationContext());
                noteView.setText(anote.getNota());

                ((LinearLayout) findViewById(R.id.containerNote)).addView(noteView);
            }
        }
    }

    /**
     * Item ids for the context menu; the order values passed with them (1, 2, 3) list description,
     * use and delete in that order.
     */
    private static final int ID_OBJ_DESCRIPTION = 17;
    private static final int ID_OBJ_USE = 19;
    private static final int ID_OBJ_DELETE = 21;
    /**
     * Intent extra; when true, the menu has only the description entry and nothing can be used or
     * discarded.
     */
    public static final String IS_VIEW_ONLY = "IS_VIEW_ONLY";

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        // Views registered in populateInventory are ClickableTextView rows tagged with their
        // DB_Object, which is what the casts rely on.
        TextView tv = (TextView) v;
        final DB_Object tag = (DB_Object) v.getTag(R.id.whichLoot);
        menu.setHeaderTitle(tv.getText());

        MenuItem itemDescr = menu.add(Menu.NONE, ID_OBJ_DESCRIPTION, 1, R.string.OBJ_DESCRIPTION);
        itemDescr.setOnMenuItemClickListener(item -> {
            new AlertDialog.Builder(ActionChart.this)
                    .setIcon(R.drawable.icon)
                    .setTitle(tag.getName())
                    .setMessage(tag.getDescription())
                    .setPositiveButton("OK", null)
                    .show();
            // Returning false leaves the click unconsumed, so Android's normal menu-item handling
            // still runs after the dialog opens.
            return false;
        });


        if (!getIntent().getBooleanExtra(IS_VIEW_ONLY, false)) {
            // Use is offered only for items that report themselves usable; delete, below, is
            // always listed, and its rule is enforced on click.
            if (tag.isUsable()) {
                MenuItem items = menu.add(Menu.NONE, ID_OBJ_USE, 2, R.string.OBJ_USE);
                items.setOnMenuItemClickListener(item -> {
                    new AlertDialog.Builder(ActionChart.this)
                            .setIcon(R.drawable.icon)
                            .setTitle(tag.getName())
                            .setMessage(R.string.CONFIRM_OBJECT_USE)
                            .setPositiveButton("OK", (dialog, which) -> {
                                // The object type selects the list to remove from: SPECIAL for
                                // special objects, WEAPON for weapons, and any other type for the
                                // backpack. The index comes from the item's stored inventory
                                // position.
                                if (tag.getObjectType().is(DB_Object.ObjectType.SPECIAL)) {
                                    LoneWolfKai.removeSpecialObjectAt(tag.getInventoryPosition());//directly delete the object...
                                } else if (tag.getObjectType().is(DB_Object.ObjectType.WEAPON)) {
                                    LoneWolfKai.removeWeaponAt(tag.getInventoryPosition());//directly delete the object...
                                } else {
                                    LoneWolfKai.removeBpItemAt(tag.getInventoryPosition());//directly delete the object...
                                }

                                // The effect runs after the item has already left the inventory.
                                // The rebuild follows so the row disappears and the count labels
                                // update.
                                tag.use(ActionChart.this);
                                populateInventory();//now we can reload the inventory
                            })
                            .setNegativeButton("NO", null)
                            .show();
                    return false;
                });
            }

            MenuItem items = menu.add(Menu.NONE, ID_OBJ_DELETE, 3, R.string.OBJ_DELETE);
            items.setOnMenuItemClickListener(item -> {
                // Undeletable items get a notification instead of the confirmation dialog, and the
                // inventory is left as is.
                if (!tag.isDeletable()) {//some items can't been thrown away
                    addPendingNotification(R.string.CANNOT_DISCARD_OBJECT);
                    return false;
                }

                new AlertDialog.Builder(ActionChart.this)
                        .setIcon(R.drawable.icon)
                        .setTitle(tag.getName())
                        .setMessage(R.string.CONFIRM_OBJECT_ELIMINATION)
                        .setPositiveButton("OK", (dialog, which) -> {
                            // Same type-to-list removal as the use path, but no effect is applied;
                            // the item is only dropped before the screen is rebuilt.
                            if (tag.getObjectType().is(DB_Object.ObjectType.SPECIAL)) {
                                LoneWolfKai.removeSpecialObjectAt(tag.getInventoryPosition());//directly delete the object...
                            } else if (tag.getObjectType().is(DB_Object.ObjectType.WEAPON)) {
                                LoneWolfKai.removeWeaponAt(tag.getInventoryPosition());//directly delete the object...
                            } else {
                                LoneWolfKai.removeBpItemAt(tag.getInventoryPosition());//directly delete the object...
                            }

                            populateInventory();//now we can reload the inventory
                        })
                        .setNegativeButton("NO", null)
                        .show();
                return false;
            });
        }


    }



}
