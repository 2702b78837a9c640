/*
 * Shows one numbered section of book 3 from the database and applies its effects to the
 * LoneWolfKai game state as the activity is created. onCreate reads the DB_K_NumberedSection for
 * the current level and fills the two text views. It then applies, in a fixed order, the section
 * flag, lost items, the loot and shop buttons, a received object, the meal prompt, gold changes,
 * endurance damage and death, and finally adds one button per next section. Effects are reported
 * through addPendingNotification. The meal prompt is built in onCreateContextMenu and settled
 * either in onContextItemSelected or in the skip listener. onActivityResult disables the loot or
 * shop button once its window returns.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai.book03;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTextView;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.LootingWindow;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.NumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.SimplePage;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.book02.ShoppingWindow;

import java.util.ArrayList;

/**
 * Section page whose layout adds loot, shop and meal controls around the section text; every
 * game-state change goes through static LoneWolfKai methods, so nothing is kept in instance fields
 * apart from the inherited choices list.
 */
public class Section012 extends SimplePage {

    /**
     * Request code for LootingWindow; onActivityResult compares the returned request code against
     * this and START_SHOP to decide which button to disable.
     */
    protected static final int START_LOOT = 53;
    /**
     * Intent extra key under which the current section number (level) is passed to LootingWindow
     * and ShoppingWindow.
     */
    public static final String LIVELLO_RAGGIUNTO = "LIVELLO_RAGGIUNTO";
    private static final int START_SHOP = 55;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: selectResLayout is set before super.onCreate, and everything below reads
        // level, mainDB and the views only after that call has run.
        selectResLayout = R.layout.b_b03_section_012;
        super.onCreate(savedInstanceState);
        (((TextView) findViewById(R.id.numberContainer))).setText(level + ".");
        // Without a database or a matching section nothing below runs, and the page keeps only its
        // number and the bare layout.
        if (mainDB != null) {
            DB_K_NumberedSection sect = mainDB.extractNumberedSection(level);
            if (sect != null) {
                LWTextView txtView = (LWTextView) findViewById(R.id.sectionContainer);
                LWTextView txtViewAL = (LWTextView) findViewById(R.id.sectionContainerAfterLoot);
                if (sect.getDescription() != null) {
                    // Newlines become <BR/>, then the text is cut at the literal marker <%LOOT%>
                    // (the \Q..\E quoting stops regex parsing); "A\nB<%LOOT%>C" puts "A<BR/>B"
                    // above the loot button and "C" after it, and only the first two pieces are
                    // used.
                    String[] splits = sect.getDescription().replace("\n", "<BR/>").split("\\Q<%LOOT%>\\E");
                    txtView.setText(splits[0]);
                    if (splits.length > 1) {
                        txtViewAL.setText(splits[1]);
                    }
                } else {
                    // Placeholder markup so the text view is not left empty when the section has
                    // no description.
                    txtView.setText("<br/>&nbsp;<br/>");
                }
                // The named flag is set to true in shared state and can be read back through
                // getFlag, as the damage check further down does with getFlagNoDanni.
                if (sect.getActivateFlag() != null) {
                    LoneWolfKai.setFlag(sect.getActivateFlag(), true);
                }
                // With discipline 5, a section that has no fight (flag N) and no endurance damage
                // restores 1 endurance point on entry.
                if (LoneWolfKai.hasDiscipline(5)) {
                    if (sect.getHasFight().is(DB_NumberedSection.StringFlags.N)
                            && sect.getEpDamage() == 0) {
                        LoneWolfKai.modifyCurrentEnduranceBy(1);
                    }
                }
                // getLoseObjects is dereferenced directly, so it must be non-null; the empty
                // string means nothing is lost. Otherwise it is a comma-separated list of codes
                // handled left to right, so "B,O" first empties the backpack and then sets gold to
                // 0.
                if (!sect.getLoseObjects().equalsIgnoreCase("")) {
                    String[] cmds = sect.getLoseObjects().split(",");
                    for (String item : cmds) {
                        // B empties the backpack's contents, while Z removes the backpack itself;
                        // each adds its own notification.
                        if (item.equalsIgnoreCase("B")) {
                            LoneWolfKai.emptyBackpack();
                            addPendingNotification(R.string.LOST_LOSE_BACKPACK_CONTENTS);
                        } else if (item.equalsIgnoreCase("Z")) {
                            LoneWolfKai.loseBackpack();
                            addPendingNotification(R.string.LOST_LOSE_ENTIRE_BACKPACK);
                        } else if (item.equalsIgnoreCase("A")) {
                            LoneWolfKai.loseAllWeapons();
                            addPendingNotification(R.string.LOST_LOSE_ALL_WEAPONS);
                        } else if (item.equalsIgnoreCase("1A")) {
                            // 1A drops the first weapon in the list; the name is read before
                            // removeWeaponAt so the message can still name it, and an empty weapon
                            // list does nothing.
                            if (LoneWolfKai.getWeapons().size() > 0) {
                                DB_Object wpn = LoneWolfKai.getWeapons().get(0);
                                if (wpn != null) {
                                    addPendingNotification(getResources().getString(R.string.LOST_LOSE_ONE_WEAPON).replace("$WEAPON_NAME$", wpn.getName()));
                                }
                                LoneWolfKai.removeWeaponAt(0);
                            }
                        } else if (item.equalsIgnoreCase("O")) {
                            // O sets gold to 0 rather than subtracting, so any amount carried is
                            // lost.
                            addPendingNotification(R.string.LOST_LOSE_ALL_GOLD);
                            LoneWolfKai.setGold(0);
                        } else if (item.equalsIgnoreCase("T")) {
                            // T combines the effects of Z, A and O, also clears special objects,
                            // and reports them all under a single notification.
                            addPendingNotification(R.string.LOST_LOSE_EVERYTHING);
                            LoneWolfKai.loseBackpack();
                            LoneWolfKai.loseAllWeapons();
                            LoneWolfKai.setGold(0);
                            LoneWolfKai.loseAllSpecialObjects();
                        } else if (item.equalsIgnoreCase("RA")) {
                            // RA prefers a random backpack item and falls back to the first weapon
                            // when the backpack is empty; in book 4 at level 22, a backpack whose
                            // only item is id 25 is treated as empty, so a weapon is lost and item
                            // 25 stays.
                            boolean removeFromBP = LoneWolfKai.getBpCount() > 0;
                            if (LoneWolfKai.getPlayingBook() == 4 && LoneWolfKai.getPlayingLevel() == 22 && LoneWolfKai.hasBpItem(25) && LoneWolfKai.getBpCount()==1) {
                                removeFromBP = false;
                            }
                            if (removeFromBP) {
                                // The index comes from getRandomNumber(1, count); in the book 4,
                                // level 22 branch this first draw is replaced by the draws in the
                                // loop below.
                                int idx = getRandomNumber(1, LoneWolfKai.getBpCount());
                                DB_Object bpItem;
                                if (LoneWolfKai.getPlayingBook() == 4 && LoneWolfKai.getPlayingLevel() == 22) {
                                    // item 25 must not be the one lost here, so draw again until another item comes up
                                    do {
                                        idx = getRandomNumber(1, LoneWolfKai.getBpCount());
                                        bpItem = LoneWolfKai.getBackpack().get(idx);
                                    } while(bpItem.getId() == 25);
                                } else {
                                    bpItem = LoneWolfKai.getBackpack().get(idx);
                                }
                                if (bpItem != null) {
                                    addPendingNotification(getResources().getString(R.string.LOST_LOSE_ONE_OBJECT).replace("$BP_ITEM_NAME$", bpItem.getName()));
                                }
                                // The same idx serves both the lookup and the removal, so the item
                                // named in the notification is the one removed.
                                LoneWolfKai.removeBpItemAt(idx);
                            } else {
                                // The weapon reference is taken before removeWeaponAt, so its name
                                // is still available for the notification that follows; with no
                                // weapons, RA removes nothing.
                                if (LoneWolfKai.getWeapons().size() > 0) {
                                    DB_Object wpn = LoneWolfKai.getWeapons().get(0);
                                    LoneWolfKai.removeWeaponAt(0);
                                    if (wpn != null) {
                                        addPendingNotification(getResources().getString(R.string.LOST_LOSE_ONE_WEAPON).replace("$WEAPON_NAME$", wpn.getName()));
                                    }
                                }
                            }
                        } else if (item.equalsIgnoreCase("R")) {
                            // R is the plain random backpack loss with no special cases; with an
                            // empty backpack it does nothing.
                            if (LoneWolfKai.getBpCount() > 0) {
                                int idx = getRandomNumber(1, LoneWolfKai.getBpCount());
                                DB_Object bpItem = LoneWolfKai.getBackpack().get(idx);
                                if (bpItem != null) {
                                    addPendingNotification(getResources().getString(R.string.LOST_LOSE_ONE_OBJECT).replace("$BP_ITEM_NAME$", bpItem.getName()));
                                }
                                LoneWolfKai.removeBpItemAt(idx);
                            }
                        } else if (!item.equalsIgnoreCase("")) {
                            // Any other non-empty code is parsed as an object id, so a non-numeric
                            // code throws NumberFormatException. The id is checked in the
                            // backpack, weapons and special objects separately, so an id held in
                            // several places is removed from each, with one notification per
                            // place.
                            if (LoneWolfKai.hasBpItem(Integer.parseInt(item))) {
                                DB_Object bpItem = mainDB.extractObject(item);
                                if (bpItem != null) {
                                    addPendingNotification(getResources().getString(R.string.LOST_LOSE_ONE_OBJECT).replace("$BP_ITEM_NAME$", bpItem.getName()));
                                }
                                LoneWolfKai.removeAllBpItems(Integer.parseInt(item));
                            }
                            if (LoneWolfKai.hasWeapon(Integer.parseInt(item))) {
                                DB_Object wpn = mainDB.extractObject(item);
                                if (wpn != null) {
                                    addPendingNotification(getResources().getString(R.string.LOST_LOSE_ONE_WEAPON).replace("$WEAPON_NAME$", wpn.getName()));
                                }
                                LoneWolfKai.removeAllWeapons(Integer.parseInt(item));
                            }
                            if (LoneWolfKai.hasSpecialObject(Integer.parseInt(item))) {
                                DB_Object spcObj = mainDB.extractObject(item);
                                if (spcObj != null) {
                                    addPendingNotification(getResources().getString(R.string.LOST_LOSE_ONE_SPECIAL_OBJECT).replace("$ITEM_NAME$", spcObj.getName()));
                                }
                                LoneWolfKai.removeAllSpecialObjects(Integer.parseInt(item));
                            }
                        }
                    }
                }
                // Death is checked here with the state after the losses above but before this
                // section's gold and endurance changes below, which are applied later in this
                // method.
                if (sect.getHasLoot().is(DB_NumberedSection.StringFlags.X) && !LoneWolfKai.isDead()) {
                    findViewById(R.id.btnLootContainer).setVisibility(View.VISIBLE);
                    (((LWButton) findViewById(R.id.startLooting))).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            // The section number travels as an extra under LIVELLO_RAGGIUNTO, and
                            // the result returns to onActivityResult under START_LOOT.
                            Intent myIntent = new Intent(Section012.this, LootingWindow.class);
                            myIntent.putExtra(LIVELLO_RAGGIUNTO, level);
                            startActivityForResult(myIntent, START_LOOT);
                        }
                    });
                } else {
                    // With no loot, or when Lone Wolf is dead, the looting button is disabled, and
                    // its container keeps the visibility the layout gives it.
                    findViewById(R.id.startLooting).setEnabled(false);
                }
                // A received object id of 0 means the section gives nothing. A found object goes
                // to special objects if it is SPECIAL, to weapons if it is WEAPON, and to the
                // backpack otherwise.
                if (sect.getReceivedObject() != 0) {
                    DB_Object itemObj = mainDB.extractObject(sect.getReceivedObject());
                    if (itemObj != null) {
                        addPendingNotification(getResources().getString(R.string.FIND_SPECIFIC_OBJECT).replace("$OBJ_NAME$", itemObj.getName()));
                        // resolve records that the object was handled as a special object or
                        // weapon, so the backpack path runs only for other types.
                        boolean resolve = false;
                        if (itemObj.getObjectType().is(DB_Object.ObjectType.SPECIAL)) {
                            resolve = true;
                            // A return code of 0 is accepted; -4 and -5 have their own messages,
                            // and any other nonzero code adds no notification.
                            int returnCode = LoneWolfKai.addSpecialObject(itemObj.getId());
                            if (returnCode != 0) {
                                if (returnCode == -4) {
                                    addPendingNotification(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT);
                                } else if (returnCode == -5) {
                                    addPendingNotification(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT);
                                }
                            }
                        }
                        if (itemObj.getObjectType().is(DB_Object.ObjectType.WEAPON)) {
                            resolve = true;
                            // addWeapon returns false when the weapon is refused, which is
                            // reported as too many weapons.
                            if (LoneWolfKai.addWeapon(itemObj.getId()) == false) {
                                addPendingNotification(R.string.TOO_MUCH_WEAPONS);
                            }
                        }
                        if (!resolve) {
                            // 0 means accepted with nothing more to say, -1, -2 and -3 mean
                            // refused for the reasons their messages name, and 1 is the nonzero
                            // case that reports a backpack being added.
                            int returnCode = LoneWolfKai.addBpItem(itemObj.getId());
                            if (returnCode != 0) {
                                if (returnCode == -1) {
                                    addPendingNotification(R.string.TOO_MUCH_OBJECTS);
                                } else if (returnCode == -2) {
                                    addPendingNotification(R.string.NO_BACKPACK_TO_STORE_ITEMS);
                                } else if (returnCode == -3) {
                                    addPendingNotification(R.string.ALREADY_POSSESSES_BACKPACK);
                                } else if (returnCode == 1) {
                                    addPendingNotification(R.string.BACKPACK_ADDED);
                                }
                            }
                        }
                    }
                }
                // The shop button is shown only when the section has a shop; there is no else
                // branch, so the button is not disabled here when there is none. Its result comes
                // back under START_SHOP.
                if (sect.getShop().is(DB_NumberedSection.StringFlags.X)) {
                    findViewById(R.id.btnShopContainer).setVisibility(View.VISIBLE);
                    (((LWButton) findViewById(R.id.startShopping))).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Intent myIntent = new Intent(Section012.this, ShoppingWindow.class);
                            myIntent.putExtra(LIVELLO_RAGGIUNTO, level);
                            startActivityForResult(myIntent, START_SHOP);
                        }
                    });
                }
                // Eat flags W and X both ask for a meal; X also lets discipline 2 stand in for
                // food (see onCreateContextMenu). A dead Lone Wolf gets no meal prompt.
                if (sect.getEatFood().is(DB_NumberedSection.StringFlags.W) || sect.getEatFood().is(DB_NumberedSection.StringFlags.X)) {
                    if (!LoneWolfKai.isDead()) {
                        // The next-section buttons stay hidden until the meal is settled; each
                        // path that settles it sets btnContainer back to VISIBLE.
                        findViewById(R.id.btnContainer).setVisibility(View.GONE);
                        LWButton menuBtn = new LWButton(Section012.this);
                        menuBtn.setText(getResources().getString(R.string.FAI_UN_PASTO));
                        menuBtn.setId(R.id.btnMangia);
                        // The eat flag is stored on the button under tipoPasto so
                        // onCreateContextMenu can tell W from X when the menu opens.
                        menuBtn.setTag(R.id.tipoPasto, sect.getEatFood().toString());
                        registerForContextMenu(menuBtn);
                        menuBtn.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                Section012.this.openContextMenu(view);
                            }
                        });
                        ((LinearLayout) findViewById(R.id.container)).addView(menuBtn);
                    }
                }
                // getModifyMoney is either a signed whole number such as "12" or "-5", or a range
                // written with D. A value of "-5" calls addGold(-5) and puts "-5", sign included,
                // into the MONEY_LOST text; "0" also takes the lost branch.
                if (!sect.getModifyMoney().equalsIgnoreCase("")) {
                    if (!sect.getModifyMoney().contains("D")) {
                        LoneWolfKai.addGold(Integer.parseInt(sect.getModifyMoney()));
                        if (Integer.parseInt(sect.getModifyMoney()) > 0)
                            addPendingNotification(getResources().getString(R.string.MONEY_FOUND_GOLD_CROWNS).replace("$GOLD$", sect.getModifyMoney()));
                        else
                            addPendingNotification(getResources().getString(R.string.MONEY_LOST_GOLD_CROWNS).replace("$GOLD$", sect.getModifyMoney()));
                    } else {
                        String[] vals = sect.getModifyMoney().split("D");
                        boolean sottrai = false;
                        if (vals[0].startsWith("-")) {
                            sottrai = true;
                            vals[0] = vals[0].replace("-", "");
                        }
                        // For "-3D8", sottrai becomes true, vals becomes ["3","8"], and
                        // getRandomNumber receives 3 and 8 - 3 = 5; the drawn amount is then taken
                        // away from or added to gold.
                        int quanti = getRandomNumber(Integer.parseInt(vals[0]), Integer.parseInt(vals[1]) - Integer.parseInt(vals[0]));
                        if (sottrai) {
                            addPendingNotification(getResources().getString(R.string.MONEY_LOST_GOLD_CROWNS).replace("$GOLD$", String.valueOf(quanti)));
                            LoneWolfKai.addGold(-quanti);
                        } else {
                            addPendingNotification(getResources().getString(R.string.MONEY_FOUND_GOLD_CROWNS).replace("$GOLD$", String.valueOf(quanti)));
                            LoneWolfKai.addGold(quanti);
                        }
                    }
                }
                // A positive epDamage lowers endurance and a negative one raises it. For example,
                // epDamage 4 calls modifyCurrentEnduranceBy(-4) and reports 4 damage, while
                // epDamage -2 adds 2 and reports 2 healed.
                if (sect.getEpDamage() != 0) {
                    // With discipline 5, endurance is restored to the maximum. Without it, the
                    // full damage is taken.
                    if (sect.getHealingDimezzaDanni().is(DB_NumberedSection.StringFlags.X)) {
                        if (LoneWolfKai.hasDiscipline(5)) {
                            // The healed amount is the gap up to the maximum; with max 25 and
                            // current 18, 7 is reported and 7 is added, which brings current to
                            // max.
                            addPendingNotification(getResources().getString(R.string.HEAL_RECEIVED).replace("$ENDURANCE_HEALED$", String.valueOf(Math.abs(LoneWolfKai.getKaiMaxEndurance() - LoneWolfKai.getCurrentEndurance()))));
                            LoneWolfKai.modifyCurrentEnduranceBy(LoneWolfKai.getKaiMaxEndurance() - LoneWolfKai.getCurrentEndurance());
                        } else {
                            addPendingNotification(getResources().getString(R.string.DAMAGE_RECEIVED).replace("$ENDURANCE_DAMAGE$", String.valueOf(Math.abs(sect.getEpDamage()))));
                            LoneWolfKai.modifyCurrentEnduranceBy(-sect.getEpDamage());
                        }
                    } else {
                        // getArteNoDanni holds a discipline number that cancels the change
                        // entirely when Lone Wolf has it; 0 means no such discipline.
                        if (sect.getArteNoDanni() != 0) {
                            if (!LoneWolfKai.hasDiscipline(sect.getArteNoDanni())) {
                                LoneWolfKai.modifyCurrentEnduranceBy(-sect.getEpDamage());
                                if (-sect.getEpDamage() > 0)
                                    addPendingNotification(getResources().getString(R.string.HEAL_RECEIVED).replace("$ENDURANCE_HEALED$", String.valueOf(Math.abs(sect.getEpDamage()))));
                                else if (-sect.getEpDamage() < 0)
                                    addPendingNotification(getResources().getString(R.string.DAMAGE_RECEIVED).replace("$ENDURANCE_DAMAGE$", String.valueOf(Math.abs(sect.getEpDamage()))));
                            } else
                                addPendingNotification(R.string.NO_DAMAGE_THANKS_DISCIPLINE);
                        } else {
                            // getFlagNoDanni names a flag that cancels the change when it is set
                            // (getFlag defaults to false); if the flag is set, no notification is
                            // added either.
                            if (!sect.getFlagNoDanni().equalsIgnoreCase("")) {
                                if (!LoneWolfKai.getFlag(sect.getFlagNoDanni(), false)) {
                                    LoneWolfKai.modifyCurrentEnduranceBy(-sect.getEpDamage());
                                    if (-sect.getEpDamage() > 0)
                                        addPendingNotification(getResources().getString(R.string.HEAL_RECEIVED).replace("$ENDURANCE_HEALED$", String.valueOf(Math.abs(sect.getEpDamage()))));
                                    else if (-sect.getEpDamage() < 0)
                                        addPendingNotification(getResources().getString(R.string.DAMAGE_RECEIVED).replace("$ENDURANCE_DAMAGE$", String.valueOf(Math.abs(sect.getEpDamage()))));
                                }
                            } else {
                                LoneWolfKai.modifyCurrentEnduranceBy(-sect.getEpDamage());
                                if (-sect.getEpDamage() > 0)
                                    addPendingNotification(getResources().getString(R.string.HEAL_RECEIVED).replace("$ENDURANCE_HEALED$", String.valueOf(Math.abs(sect.getEpDamage()))));
                                else if (-sect.getEpDamage() < 0)
                                    addPendingNotification(getResources().getString(R.string.DAMAGE_RECEIVED).replace("$ENDURANCE_DAMAGE$", String.valueOf(Math.abs(sect.getEpDamage()))));
                            }
                        }
                    }
                }
                // A death section forces endurance to -1 and the level to LEVEL_DEATH before the
                // death check below.
                if (sect.getIsLwDeath().is(DB_NumberedSection.StringFlags.X)) {
                    LoneWolfKai.setCurrentEndurance(-1);
                    LoneWolfKai.setPlayingLevel(LoneWolfKai.LEVEL_DEATH);
                }
                // This check sees every endurance change made above. show() does not block, so the
                // level change and reconciliate run at once while the dialog is still open.
                if (LoneWolfKai.isDead()) {
                    new AlertDialog.Builder(Section012.this)
                            .setIcon(R.drawable.icon)
                            .setTitle(getResources().getString(R.string.DEATH_BY_DAMAGE_TTL))
                            .setMessage(getResources().getString(R.string.DEATH_BY_DAMAGE_MSG))
                            .setPositiveButton("OK", null)
                            .show();

                    LoneWolfKai.setPlayingLevel(LoneWolfKai.LEVEL_STORY_SO_FAR);
                    LoneWolfKai.reconciliate();
                }
                // choices is rebuilt with one LWButton per next section, and LWButton takes the
                // DB_K_NextSection itself both for its label and for its enabled state.
                choices = new ArrayList();
                ArrayList<DB_K_NextSection> nextSections = mainDB.extractNextSections(level);
                for (final DB_K_NextSection next : nextSections) {
                    LWButton button = new LWButton(this);
                    button.setText(next);
                    button.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            // next is final so each listener keeps its own section, and the click
                            // is handled by the inherited handleTheClicks.
                            handleTheClicks(next);
                        }
                    });
                    ((LinearLayout) findViewById(R.id.btnContainer)).addView(button);
                    choices.add(button);
                    button.setEnabled(next);
                }
            }
        }

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // pasto is the eat flag stored on btnMangia; it is only used inside the btnMangia branch,
        // where the tag was set in onCreate.
        String pasto = (String) v.getTag(R.id.tipoPasto);
        if (v.getId() == R.id.btnMangia) {
            menu.setHeaderTitle(R.string.FAI_UN_PASTO);
            // All five entries share group 0 and order 1. The item counts for ids 17, 18 and 36
            // are filled into $NUMBER$ when the menu opens, so they reflect the backpack at that
            // moment.
            MenuItem itemNulla = menu.add(0, NumberedSection.MANGIA_ARTE_CACCIA, 1, getResources().getString(R.string.MANGIA_OBJECT_HUNTING_DISCIPLINE));
            MenuItem itemNorm = menu.add(0, NumberedSection.MANGIA_OBJ_PASTO, 1, getResources().getString(R.string.MANGIA_OBJECT_MEAL).replace("$NUMBER$", String.valueOf(LoneWolfKai.getSpecifiedBpObjectCount(17))));
            MenuItem itemLaum = menu.add(0, NumberedSection.MANGIA_OBJ_LAUMSPUR, 1, getResources().getString(R.string.MANGIA_OBJECT_LAUMSPUR).replace("$NUMBER$", String.valueOf(LoneWolfKai.getSpecifiedBpObjectCount(18))));
            MenuItem larnuma = menu.add(0, NumberedSection.MANGIA_OBJ_LARNUMA, 1, getResources().getString(R.string.MANGIA_OBJECT_LARNUMA).replace("$NUMBER$", String.valueOf(LoneWolfKai.getSpecifiedBpObjectCount(36))));
            // Returning false lets the click also reach onContextItemSelected, which has no
            // MANGIA_SKIPPA case and so does nothing more for it.
            menu.add(0, NumberedSection.MANGIA_SKIPPA, 1, R.string.MANGIA_OBJECT_SKIP_MEAL).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    // The enabled states checked here are the ones set at the end of this method,
                    // before the menu is shown. With none of the three food entries available and
                    // no discipline 2, skipping costs 3 endurance at once with no confirmation.
                    if (!itemNorm.isEnabled() && !itemLaum.isEnabled() && !larnuma.isEnabled()) {
                        if(!LoneWolfKai.hasDiscipline(2)) {
                            addPendingNotification(R.string.MANGIA_NO_PASTO);
                            LoneWolfKai.modifyCurrentEnduranceBy(-3);
                            findViewById(R.id.btnMangia).setEnabled(false);
                            findViewById(R.id.btnMangia).setVisibility(View.GONE);
                            findViewById(R.id.btnContainer).setVisibility(View.VISIBLE);
                            updateStatusLabels();
                            return false;
                        }
                        // With discipline 2 but an eat flag other than X (that is, W), skipping
                        // also costs 3 endurance at once, under the message for this case.
                        if(!pasto.equalsIgnoreCase("X")) {
                            addPendingNotification(R.string.MANGIA_PASTO_NO_PASTO_WILDLANDS);
                            LoneWolfKai.modifyCurrentEnduranceBy(-3);
                            findViewById(R.id.btnMangia).setEnabled(false);
                            findViewById(R.id.btnMangia).setVisibility(View.GONE);
                            findViewById(R.id.btnContainer).setVisibility(View.VISIBLE);
                            updateStatusLabels();
                            return false;
                        }
                    }
                    // In every other case (some food held, or discipline 2 with flag X) skipping
                    // must be confirmed. Yes costs 3 endurance and settles the meal; No leaves
                    // btnMangia in place so the menu can be opened again.
                    new AlertDialog.Builder(Section012.this)
                            .setIcon(R.drawable.icon)
                            .setTitle(R.string.FAI_UN_PASTO)
                            .setMessage(R.string.MANGIA_NO_PASTO_SICURO)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    addPendingNotification(R.string.MANGIA_NO_PASTO_SICURO_SI);
                                    LoneWolfKai.modifyCurrentEnduranceBy(-3);
                                    findViewById(R.id.btnMangia).setEnabled(false);
                                    findViewById(R.id.btnMangia).setVisibility(View.GONE);
                                    findViewById(R.id.btnContainer).setVisibility(View.VISIBLE);
                                    updateStatusLabels();
                                }
                            })
                            .setNegativeButton("No", null)
                            .show();
                    return false;
                }
            });
            // The discipline entry is offered only with discipline 2 and eat flag X.
            if(LoneWolfKai.hasDiscipline(2) && pasto.equalsIgnoreCase("X"))
                itemNulla.setEnabled(true);
            else
                itemNulla.setEnabled(false);
            // Each food entry is disabled when its object is absent, so onContextItemSelected
            // never receives an entry whose item cannot be removed.
            if (!LoneWolfKai.hasBpItem(17)) {
                itemNorm.setEnabled(false);
            }
            if (!LoneWolfKai.hasBpItem(18)) {
                itemLaum.setEnabled(false);
            }
            if (!LoneWolfKai.hasBpItem(36)) {
                larnuma.setEnabled(false);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Consumes one of the chosen item and reports it; the discipline option consumes nothing
        // and only adds its message.
        switch (item.getItemId()) {
            case NumberedSection.MANGIA_ARTE_CACCIA:
                addPendingNotification(R.string.MANGIA_PASTO_NON_MANGIA);
                break;
            case NumberedSection.MANGIA_OBJ_PASTO:
                LoneWolfKai.removeOneBpItem(17);
                addPendingNotification(R.string.MANGIA_PASTO_NORMALE);
                break;
            case NumberedSection.MANGIA_OBJ_LAUMSPUR:
                LoneWolfKai.removeOneBpItem(18);
                addPendingNotification(R.string.MANGIA_PASTO_LAUMSPUR);
                break;
            case NumberedSection.MANGIA_OBJ_LARNUMA:
                LoneWolfKai.removeOneBpItem(36);
                addPendingNotification(R.string.MANGIA_PASTO_LARNUMA);
                break;
        }

        // Any of the four eat choices settles the meal: btnMangia is hidden and the next-section
        // buttons are shown again.
        switch (item.getItemId()) {
            case NumberedSection.MANGIA_ARTE_CACCIA:
            case NumberedSection.MANGIA_OBJ_PASTO:
            case NumberedSection.MANGIA_OBJ_LAUMSPUR:
            case NumberedSection.MANGIA_OBJ_LARNUMA:
                findViewById(R.id.btnMangia).setEnabled(false);
                findViewById(R.id.btnMangia).setVisibility(View.GONE);
                findViewById(R.id.btnContainer).setVisibility(View.VISIBLE);
                break;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The button is disabled whatever resultCode says, so looting or shopping can be opened
        // only once per visit to the section.
        if (requestCode == START_SHOP) {
            ((Button) findViewById(R.id.startShopping)).setEnabled(false);
        } else if (requestCode == START_LOOT) {
            ((Button) findViewById(R.id.startLooting)).setEnabled(false);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

}
