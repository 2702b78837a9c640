/*
 * Builds the screen for one numbered story section and applies its game effects to the shared
 * LoneWolfKai state. onCreate loads the section record for the current level, lays out its text
 * around an image marker with optional big and small images, and then, unless the hero is already
 * dead, applies the section's effects in a fixed order: flags, Healing bonus, lost items, loot
 * button, received items, shop button, meal button, gold, endurance and death. Each effect is
 * reported through addPendingNotification. Loot and shop open other activities with request codes,
 * and onActivityResult uses those codes to disable the matching button. The meal button opens a
 * context menu built in onCreateContextMenu and resolved in onContextItemSelected or in the skip
 * entry's own listener.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.ImagesDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Images.DB_BigImage;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Images.DB_SmallImage;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTextView;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.book02.ShoppingWindow;
import com.TeltaTo.LoneWolfBiblio.activities.images.BigImagesViewer;

import java.io.File;
import java.util.ArrayList;

/**
 * Abstract base for Kai section screens. It relies on inherited members (level, mainDB,
 * isAutoScrolling, addPendingNotification, getRandomNumber, convertByteArrayToBitmap,
 * updateStatusLabels), none of which are declared here.
 */
public abstract class NumberedSection extends SimplePage {
    
    /**
     * Intent extra key under which the current level is passed to LootingWindow and
     * ShoppingWindow.
     */
    public static final String LIVELLO_RAGGIUNTO = "LIVELLO_RAGGIUNTO";
    /**
     * Item ids for the meal context menu. onContextItemSelected switches on them, so they must
     * stay distinct from one another.
     */
    public static final int MANGIA_ARTE_CACCIA = 81;
    public static final int MANGIA_OBJ_PASTO = 82;
    public static final int MANGIA_OBJ_LAUMSPUR = 83;
    public static final int MANGIA_OBJ_LARNUMA = 84;
    /**
     * The skip entry is handled by its own listener in onCreateContextMenu. That listener returns
     * false, so the selection still reaches onContextItemSelected, where neither switch matches
     * this id and nothing changes there.
     */
    public static final int MANGIA_SKIPPA = 97;
    
    /**
     * Request codes for startActivityForResult. onActivityResult matches on them to decide which
     * button to disable.
     */
    protected static final int START_LOOT = 53;
    protected static final int START_SHOP = 55;  
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The superclass setup runs before any view lookup or database access below.
        super.onCreate(savedInstanceState);
        TextView numberContainer = (TextView) findViewById(R.id.numberContainer);
        // Shows the section number with a trailing dot, e.g. level 12 is shown as "12.".
        numberContainer.setText(level + ".");    
        
        // With no main database or no record for this level, only the number is shown and no game
        // effect is applied.
        if (mainDB != null) {
            DB_K_NumberedSection section = mainDB.extractNumberedSection(level);
            if (section != null) { 
                LWTextView tv = (LWTextView) findViewById(R.id.sectionContainer);
                LWTextView afterSmallImage = (LWTextView) findViewById(R.id.sectionContainerAfterSmallImage);
                LWTextView afterBigImage = (LWTextView) findViewById(R.id.sectionContainerAfterBigImage);
                boolean hasImages = false;
                String text;
                // An empty description skips all image handling; the main text view gets
                // placeholder line breaks instead.
                if(section.getDescription().length() > 0) {                  
                    // Newlines become <BR/> before splitting, and \Q...\E makes the marker match
                    // literally rather than as a regex. Example: "A\nB<%IMMAGINE%>C" gives
                    // ["A<BR/>B", "C"]. Only array[0] and array[1] are shown. A marker at the very
                    // end gives length 1, because split drops trailing empty strings.
                    String[] array = section.getDescription().replace("\n", "<BR/>").split("\\Q<%IMMAGINE%>\\E");
                    tv.setText(array[0]);
                    // Images are looked up only when the offline image database file exists.
                    // Otherwise hasImages stays false and the text-only layout further down is
                    // used.
                    File file = new File(ImagesDataBase.getDbPathOffline(getApplicationContext()));
                    if (file.exists()) {
                        ImagesDataBase imgDB = ImagesDataBase.getInstance(getApplicationContext());
                        if (imgDB != null) {                     
                            // The big and small images are looked up separately by level, so a
                            // section can show both, one or neither.
                            DB_BigImage dbBigImg = imgDB.extractBigImage(level);
                            if(dbBigImg != null) {                    
                                hasImages = true;                                  
                                Logger.i("BigImage Found");
                                findViewById(R.id.bigImageContainer).setVisibility(View.VISIBLE);
                                ImageView bigImage = (ImageView) findViewById(R.id.bigImage);
                                bigImage.setImageBitmap(convertByteArrayToBitmap(dbBigImg.getImage()));                     
                                // Text after the marker goes below the big image. Without a
                                // marker, the view under the big image is hidden.
                                if(array.length>1) {                          
                                    text = array[1];
                                    afterBigImage.setText(text);
                                } else {
                                    afterBigImage.setVisibility(View.GONE);
                                }
                                // Tapping the big image opens BigImagesViewer; no level or other
                                // extra is put on the intent.
                                findViewById(R.id.bigImage).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startActivity(new Intent(NumberedSection.this, BigImagesViewer.class));
                                    }
                                });                          
                            } else {
                                Logger.i("BigImage !NOT! Found");
                            }
                            DB_SmallImage dbSmallImg = imgDB.extractSmallImage(level);
                            if(dbSmallImg != null) {
                                hasImages = true;
                                Logger.i("SmallImage Found");
                                findViewById(R.id.smallImageContainer).setVisibility(View.VISIBLE);
                                ImageView smallImage = (ImageView) findViewById(R.id.smallImage);
                                smallImage.setImageBitmap(convertByteArrayToBitmap(dbSmallImg.getImage()));                           
                                // Same split rule as for the big image, applied to the view under
                                // the small image.
                                if(array.length>1) {                             
                                    text = array[1];
                                    afterSmallImage.setText(text);
                                } else {
                                    afterSmallImage.setVisibility(View.GONE);
                                }                         
                            } else {
                                Logger.i("SmallImage !NOT! Found");
                            }
                        }
                    }
                    // A marker with no image found (or no image file) reuses the small-image
                    // container as a plain text block: the image view is hidden and the trailing
                    // text is shown. Example: "X<%IMMAGINE%>Y" with no images shows X, then Y.
                    if(array.length>1 && !hasImages) {                              
                        findViewById(R.id.smallImageContainer).setVisibility(View.VISIBLE);
                        findViewById(R.id.smallImage).setVisibility(View.GONE);
                        text = array[1];
                        afterSmallImage.setText(text);
                    }
                } else {
                    // Keeps the main text view from being empty when the section has no
                    // description.
                    tv.setText("<br/>&nbsp;<br/>");
                }
                // The after-image views are null-checked here, while tv is used without a check.
                tv.setBackgroundColor(Color.TRANSPARENT);               
                if(afterBigImage != null) afterBigImage.setBackgroundColor(Color.TRANSPARENT);
                if(afterSmallImage != null) afterSmallImage.setBackgroundColor(Color.TRANSPARENT);                            
                
                // Effects are applied only while alive. A hero already dead on entry skips
                // straight to the death check below.
                if (!LoneWolfKai.isDead()) {
                    // Any non-empty activate flag is stored as true. Four specific names also
                    // queue a notice, and "InventarioCatturato" additionally saves and empties the
                    // inventory. All comparisons ignore case.
                    if (!section.getActivateFlag().equalsIgnoreCase("")) {
                        LoneWolfKai.setFlag(section.getActivateFlag(), true);
                        if (section.getActivateFlag().equalsIgnoreCase("ContractLimbDeath")) {
                            addPendingNotification(R.string.TOAST_LIMBDEATH_CONTRACTED);
                        }
                        if (section.getActivateFlag().equalsIgnoreCase("LimbDeathCured")) {
                            addPendingNotification(R.string.TOAST_LIMBDEATH_CURED);
                        }
                        if (section.getActivateFlag().equalsIgnoreCase("InventarioCatturato")) {
                            addPendingNotification(R.string.TOAST_INVENTORY_HAS_BEEN_SAVED);
                            LoneWolfKai.saveAndEmptyInventoryCaptured();
                        }
                        if (section.getActivateFlag().equalsIgnoreCase("Poisoned")) {
                            addPendingNotification(R.string.TOAST_POISONED);                            
                        }                       
                    }                  
                    // Discipline 5 (Healing): +1 endurance in a section without damage or fight
                    if(LoneWolfKai.hasDiscipline(5) && section.getEpDamage() == 0 && section.getHasFight().is(DB_NumberedSection.StringFlags.NO)) {
                        // Requires zero section damage, so this +1 never combines with the
                        // endurance change further down.
                        LoneWolfKai.modifyCurrentEnduranceBy(1);
                    }
                    
                    // The lose-objects field is a comma-separated list of tokens, handled left to
                    // right; "B,O" empties the backpack, then clears gold. A token containing "or"
                    // is checked first, case-sensitively. The letter codes match ignoring case,
                    // and any other non-empty token is parsed as an item id. Inner empty tokens,
                    // as in "B,,O", are skipped by the final check.
                    if (!section.getLoseObjects().equalsIgnoreCase("")) {
                        String[] loseObjectsArray = section.getLoseObjects().split(",");
                        for (String lostItem : loseObjectsArray) {
                            // Lists alternatives. Example: "12or15" tries 12, then 15, and removes
                            // only the first one found in the backpack that has a database record.
                            // Only the backpack is searched here, and a non-numeric part makes
                            // Integer.parseInt throw NumberFormatException.
                            if(lostItem.contains("or")) {
                                String[] orObjectsArray = lostItem.split("or");
                                boolean oneObjectFound = false;
                                for(String obj : orObjectsArray) {
                                    // Stops after the first successful removal so that at most one
                                    // alternative is lost.
                                    if(oneObjectFound == true) break;
                                    if(LoneWolfKai.hasBpItem(Integer.parseInt(obj))) {
                                        // If an id has no database record, nothing is removed and
                                        // the loop moves on to the next alternative.
                                        DB_Object bpItem = mainDB.extractObject(obj);
                                        if(bpItem != null) {
                                            addPendingNotification((getResources().getString(R.string.LOST_LOSE_ONE_OBJECT)).replace("$BP_ITEM_NAME$", bpItem.getName()));
                                            LoneWolfKai.removeOneBpItem(Integer.parseInt(obj));
                                            oneObjectFound = true;
                                        }
                                    }
                                }                               
                            } else if (lostItem.equalsIgnoreCase("B")) {
                                // "B" keeps the backpack but empties it, while "Z" below calls
                                // loseBackpack. Each queues its own notice.
                                LoneWolfKai.emptyBackpack();
                                addPendingNotification(R.string.LOST_LOSE_BACKPACK_CONTENTS);
                            } else if (lostItem.equalsIgnoreCase("Z")) {
                                LoneWolfKai.loseBackpack();
                                addPendingNotification(R.string.LOST_LOSE_ENTIRE_BACKPACK);
                            } else if (lostItem.equalsIgnoreCase("A")) {
                                // "A" removes every weapon. "1A" below removes only the weapon at
                                // index 0.
                                LoneWolfKai.loseAllWeapons();
                                addPendingNotification(R.string.LOST_LOSE_ALL_WEAPONS);
                            } else if (lostItem.equalsIgnoreCase("1A")) {
                                // With no weapons, "1A" does nothing and queues no notice.
                                if (!LoneWolfKai.getWeapons().isEmpty()) {
                                    DB_Object weapon = LoneWolfKai.getWeapons().get(0);
                                    LoneWolfKai.removeWeaponAt(0);
                                    if (weapon != null) {
                                        addPendingNotification((getResources().getString(R.string.LOST_LOSE_ONE_WEAPON)).replace("$WEAPON_NAME$", weapon.getName()));
                                    }
                                }
                            } else if (lostItem.equalsIgnoreCase("O")) {
                                // The notice is queued before gold is cleared; its text carries no
                                // amount, so this order does not affect it.
                                addPendingNotification(R.string.LOST_LOSE_ALL_GOLD);
                                LoneWolfKai.setGold(0);
                            } else if (lostItem.equalsIgnoreCase("T")) {
                                // "T" combines the "Z", "A" and "O" effects, also removes all
                                // special objects, and queues a single notice for all of it.
                                addPendingNotification(R.string.LOST_LOSE_EVERYTHING);
                                LoneWolfKai.loseBackpack();
                                LoneWolfKai.loseAllWeapons();
                                LoneWolfKai.setGold(0);
                                LoneWolfKai.loseAllSpecialObjects();
                            } else if (lostItem.equalsIgnoreCase("RA")) {
                                // "RA" removes one random backpack item; with no eligible item it
                                // falls back to removing the first weapon. In book 4 level 22,
                                // item 25 is protected, so a backpack holding only item 25 counts
                                // as empty and the weapon fallback applies.
                                boolean hasBp = LoneWolfKai.getBpCount() > 0;
                                if(LoneWolfKai.getPlayingBook() == 4 && LoneWolfKai.getPlayingLevel() == 22) {
                                    if(LoneWolfKai.hasBpItem(25) && LoneWolfKai.getBpCount() == 1) {
                                        hasBp = false; 
                                    }
                                }
                                if (hasBp) {
                                    // The same rannum indexes getBackpack() and removeBpItemAt, so
                                    // the item named in the notice is the one removed.
                                    int rannum = getRandomNumber(1,LoneWolfKai.getBpCount());
                                    DB_Object backpackItem;
                                    if(LoneWolfKai.getPlayingBook() == 4 && LoneWolfKai.getPlayingLevel() == 22) {
                                        // Item 25 cannot be lost here: draw again until another item is picked
                                        while(true) {
                                            // The loop ends only once an item other than 25 is
                                            // drawn. The hasBp check above rules out a backpack
                                            // holding item 25 alone.
                                            backpackItem = LoneWolfKai.getBackpack().get(rannum);
                                            if(backpackItem.getId() != 25) break;
                                            rannum = getRandomNumber(1,LoneWolfKai.getBpCount());
                                        }
                                    } else {
                                        backpackItem = LoneWolfKai.getBackpack().get(rannum);
                                    }
                                    if (backpackItem != null) {
                                        addPendingNotification((getResources().getString(R.string.LOST_LOSE_ONE_OBJECT)).replace("$BP_ITEM_NAME$", backpackItem.getName()));
                                        LoneWolfKai.removeBpItemAt(rannum);
                                    }
                                } else {
                                    // Fallback identical to "1A": the weapon at index 0 is
                                    // removed, and an empty weapon list changes nothing.
                                    if (!LoneWolfKai.getWeapons().isEmpty()) {
                                        DB_Object weapon = LoneWolfKai.getWeapons().get(0);
                                        LoneWolfKai.removeWeaponAt(0);
                                        if (weapon != null) {
                                            addPendingNotification((getResources().getString(R.string.LOST_LOSE_ONE_WEAPON)).replace("$WEAPON_NAME$", weapon.getName()));
                                        }
                                    }
                                }
                            } else if (lostItem.equalsIgnoreCase("R")) {
                                // "R" is "RA" without the protected item and without the weapon
                                // fallback. An empty backpack loses nothing and queues no notice.
                                if (LoneWolfKai.getBpCount() > 0) {
                                    int rannum = getRandomNumber(1,LoneWolfKai.getBpCount());
                                    DB_Object ri = LoneWolfKai.getBackpack().get(rannum);
                                    if (ri != null) {
                                        addPendingNotification((getResources().getString(R.string.LOST_LOSE_ONE_OBJECT)).replace("$BP_ITEM_NAME$", ri.getName()));
                                        LoneWolfKai.removeBpItemAt(rannum);
                                    }
                                }
                            } else if (!lostItem.equalsIgnoreCase("")) {
                                // A numeric id is checked in the backpack, the weapons and the
                                // special objects independently. If it is held in several places,
                                // one copy is removed from each, each with its own notice. An
                                // unknown non-numeric code makes parseInt throw.
                                if (LoneWolfKai.hasBpItem(Integer.parseInt(lostItem))) {
                                    DB_Object bpItem = mainDB.extractObject(lostItem);
                                    if (bpItem != null) {
                                        addPendingNotification((getResources().getString(R.string.LOST_LOSE_ONE_OBJECT)).replace("$BP_ITEM_NAME$", bpItem.getName()));
                                        LoneWolfKai.removeOneBpItem(Integer.parseInt(lostItem));
                                    }
                                }
                                if (LoneWolfKai.hasWeapon(Integer.parseInt(lostItem))) {
                                    DB_Object weapon = mainDB.extractObject(lostItem);
                                    if (weapon != null) {
                                        addPendingNotification((getResources().getString(R.string.LOST_LOSE_ONE_WEAPON)).replace("$WEAPON_NAME$", weapon.getName()));
                                        LoneWolfKai.removeOneWeapon(Integer.parseInt(lostItem));
                                    }
                                }
                                if (LoneWolfKai.hasSpecialObject(Integer.parseInt(lostItem))) {
                                    DB_Object specialObject = mainDB.extractObject(lostItem);
                                    if (specialObject != null) {
                                        addPendingNotification((getResources().getString(R.string.LOST_LOSE_ONE_SPECIAL_OBJECT)).replace("$ITEM_NAME$", specialObject.getName()));
                                        LoneWolfKai.removeOneSpecialObject(Integer.parseInt(lostItem));
                                    }
                                }
                            }
                        }
                    }
                    
                    // The loot button is shown only when the loot flag is X; otherwise its
                    // container keeps its layout visibility.
                    if (section.getHasLoot().is(DB_NumberedSection.StringFlags.X)) {
                        findViewById(R.id.btnLootContainer).setVisibility(View.VISIBLE);
                        LWButton lootButton = (LWButton) findViewById(R.id.startLooting);
                        lootButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(NumberedSection.this, LootingWindow.class);
                                intent.putExtra(LIVELLO_RAGGIUNTO, level);

                                // START_LOOT ties the result back to this button; onActivityResult
                                // disables it when LootingWindow returns.
                                startActivityForResult(intent, START_LOOT);
                            }
                        });
                    }                                      
                    
                    // Each object is announced as found before it is stored, so the "found" notice
                    // appears even when storing fails. Objects are routed by type: SPECIAL to
                    // special objects, WEAPON to weapons, everything else to the backpack.
                    if(section.getReceivedObject() > 0) {
                        ArrayList<DB_Object> objs = mainDB.extractObjects(""+section.getReceivedObject());
                        if(!objs.isEmpty()) {                     
                            for(DB_Object obj : objs) {
                                addPendingNotification((getResources().getString(R.string.FIND_SPECIFIC_OBJECT)).replace("$OBJ_NAME$", obj.getName()));
                                if(obj.getObjectType().is(DB_Object.ObjectType.SPECIAL)) {
                                    int res = LoneWolfKai.addSpecialObject(obj.getId());
                                    // These continue statements only end the if-chain early;
                                    // nothing follows in the loop body, so they do not change the
                                    // flow.
                                    if(res == LoneWolfKai.ADD_OBJECT_RETURN_OK) {
                                        continue;
                                    } else if(res == LoneWolfKai.ADD_OBJECT_RETURN_ALREADY_HAS_OBJECT) {
                                        addPendingNotification(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT);
                                        continue;
                                    } else if(res == LoneWolfKai.ADD_OBJECT_RETURN_ALREADY_OCCUPIED_SLOT) {
                                        addPendingNotification(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT);
                                        continue;
                                    } else {
                                        // Any return code other than OK, ALREADY_HAS_OBJECT or
                                        // ALREADY_OCCUPIED_SLOT is reported as too many special
                                        // objects.
                                        addPendingNotification(R.string.TOO_MUCH_SPECIAL_OBJECTS);
                                        continue;
                                    }
                                } else if(obj.getObjectType().is(DB_Object.ObjectType.WEAPON)) {
                                    if(LoneWolfKai.addWeapon(obj.getId())) {
                                        continue;
                                    } else {
                                        addPendingNotification(R.string.TOO_MUCH_WEAPONS);
                                        continue;
                                    }
                                } else {
                                    // addBpItem can also report that a backpack itself was added
                                    // (ADD_OBJECT_BACKPACK_RETURN_OK). A return code matched by
                                    // none of the branches queues no notice.
                                    int res = LoneWolfKai.addBpItem(obj.getId());
                                    if(res == LoneWolfKai.ADD_OBJECT_RETURN_OK) {
                                        continue;
                                    } else if(res == LoneWolfKai.ADD_OBJECT_RETURN_NO_SPACE) {
                                        addPendingNotification(R.string.TOO_MUCH_OBJECTS);
                                        continue;
                                    } else if(res == LoneWolfKai.ADD_OBJECT_RETURN_NO_BACKPACK) {
                                        addPendingNotification(R.string.NO_BACKPACK_TO_STORE_ITEMS);
                                        continue;
                                    } else if(res == LoneWolfKai.ADD_OBJECT_RETURN_ALREADY_HAS_BACKPACK) {
                                        addPendingNotification(R.string.ALREADY_POSSESSES_BACKPACK);
                                        continue;
                                    } else if(res == LoneWolfKai.ADD_OBJECT_BACKPACK_RETURN_OK) {
                                        addPendingNotification(R.string.BACKPACK_ADDED);
                                    }
                                }
                            }
                        }
                    }                                      

                    // Same pattern as the loot button, with START_SHOP as the request code so
                    // onActivityResult disables the shop button.
                    if (section.getShop().is(DB_NumberedSection.StringFlags.X)) {
                        findViewById(R.id.btnShopContainer).setVisibility(View.VISIBLE);
                        LWButton shopButton = (LWButton) findViewById(R.id.startShopping);
                        shopButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(NumberedSection.this, ShoppingWindow.class);
                                intent.putExtra(LIVELLO_RAGGIUNTO, level);

                                startActivityForResult(intent, START_SHOP);
                            }
                        });
                    }

                    // A meal button is created unless the eat-food flag is NO. btnContainer is
                    // hidden until a meal choice is resolved, and every resolving path below makes
                    // it visible again.
                    if (section.getEatFood().is(DB_NumberedSection.StringFlags.NO) == false) {
                        findViewById(R.id.btnContainer).setVisibility(View.GONE);
                        LWButton button = new LWButton(this);
                        button.setText(getResources().getString(R.string.FAI_UN_PASTO));
                        button.setId(R.id.btnMangia);
                        // The flag's string form is kept on the button; onCreateContextMenu
                        // compares it with "X" to decide whether hunting is allowed.
                        button.setTag(R.id.tipoPasto,section.getEatFood().toString());
                        // Registering the button and calling openContextMenu on click makes a
                        // normal tap open the meal menu.
                        registerForContextMenu(button);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openContextMenu(v);
                            }
                        });
                        LinearLayout layout = (LinearLayout) findViewById(R.id.container);
                        // The button is appended as the last child of the container.
                        layout.addView(button);
                    }
                    // Money is either a range "aDb" or a plain number. Example: "-2D10" splits
                    // into ["-2","10"]; the minus is stripped, giving getRandomNumber(2, 10-2=8),
                    // and the result is subtracted from gold. Only the first part can carry the
                    // minus sign.
                    if (!section.getModifyMoney().equalsIgnoreCase("")) {
                        if (section.getModifyMoney().contains("D")) {
                            String[] cc = section.getModifyMoney().split("D");
                            boolean neg = false;
                            if (cc[0].startsWith("-")) {
                                neg = true;
                                cc[0] = cc[0].replace("-", "");
                            }
                            int rannum = getRandomNumber(Integer.parseInt(cc[0]), Integer.parseInt(cc[1]) - Integer.parseInt(cc[0]));
                            if (neg) {
                                addPendingNotification((getResources().getString(R.string.MONEY_LOST_GOLD_CROWNS)).replace("$GOLD$", String.valueOf(Math.abs(rannum))));
                                LoneWolfKai.addGold(-rannum);
                            } else {
                                addPendingNotification((getResources().getString(R.string.MONEY_FOUND_GOLD_CROWNS)).replace("$GOLD$", String.valueOf(Math.abs(rannum))));
                                LoneWolfKai.addGold(rannum);
                            }
                        } else {
                            // The gold change comes from getSoldiValore(), while the amount in the
                            // notice is parsed from getModifyMoney(). The sign of getSoldiValore()
                            // picks the found or lost message, so a value of 0 takes the lost
                            // branch.
                            LoneWolfKai.addGold(section.getSoldiValore());
                            if (section.getSoldiValore() > 0) {
                                addPendingNotification((getResources().getString(R.string.MONEY_FOUND_GOLD_CROWNS)).replace("$GOLD$", String.valueOf(Math.abs(Integer.parseInt(section.getModifyMoney())))));
                            } else {
                                addPendingNotification((getResources().getString(R.string.MONEY_LOST_GOLD_CROWNS)).replace("$GOLD$", String.valueOf(Math.abs(Integer.parseInt(section.getModifyMoney())))));
                            }
                        }
                    }
                    
                    // A positive epDamage is subtracted and a negative one heals. The four
                    // branches are exclusive and tried in order: the healing-halving flag, a
                    // damage-preventing discipline, a damage-preventing flag, and plain damage.
                    if (section.getEpDamage() != 0) {
                        // With discipline 5, endurance is raised to the maximum regardless of
                        // epDamage. Example: max 25 and current 18 gives +7, reported as healed.
                        // Without it, epDamage is applied as damage.
                        if (section.getHealingDimezzaDanni().is(DB_NumberedSection.StringFlags.X)) {
                            if (LoneWolfKai.hasDiscipline(5)) {
                                addPendingNotification((getResources().getString(R.string.HEAL_RECEIVED)).replace("$ENDURANCE_HEALED$", String.valueOf(Math.abs(LoneWolfKai.getKaiMaxEndurance() - LoneWolfKai.getCurrentEndurance()))));
                                LoneWolfKai.modifyCurrentEnduranceBy(LoneWolfKai.getKaiMaxEndurance() - LoneWolfKai.getCurrentEndurance());
                            } else {
                                addPendingNotification((getResources().getString(R.string.DAMAGE_RECEIVED)).replace("$ENDURANCE_DAMAGE$", String.valueOf(Math.abs(section.getEpDamage()))));
                                LoneWolfKai.modifyCurrentEnduranceBy(-section.getEpDamage());
                            }
                        } else if (section.getArteNoDanni() > 0) {
                            // getArteNoDanni() is a discipline number; holding that discipline
                            // cancels the change and queues a notice instead.
                            if (!LoneWolfKai.hasDiscipline(section.getArteNoDanni())) {
                                LoneWolfKai.modifyCurrentEnduranceBy(-section.getEpDamage());
                                // Sign check example: epDamage 4 gives -4, reported as 4 damage;
                                // epDamage -3 gives +3, reported as 3 healed.
                                if (-section.getEpDamage() > 0) {
                                    addPendingNotification((getResources().getString(R.string.HEAL_RECEIVED)).replace("$ENDURANCE_HEALED$", String.valueOf(Math.abs(section.getEpDamage()))));
                                } else if (-section.getEpDamage() < 0) {
                                    addPendingNotification((getResources().getString(R.string.DAMAGE_RECEIVED)).replace("$ENDURANCE_DAMAGE$", String.valueOf(Math.abs(section.getEpDamage()))));
                                }
                            } else {
                                addPendingNotification(R.string.NO_DAMAGE_THANKS_DISCIPLINE);
                            }
                        } else if (!section.getFlagNoDanni().equalsIgnoreCase("")) {                      
                            // A set flag (defaulting to false when absent) skips the change
                            // entirely, with no notice.
                            if (LoneWolfKai.getFlag(section.getFlagNoDanni(), false)) {
                                // DO NOTHING
                            } else {                          
                                LoneWolfKai.modifyCurrentEnduranceBy(-section.getEpDamage());
                                if (-section.getEpDamage() > 0) {
                                    addPendingNotification((getResources().getString(R.string.HEAL_RECEIVED)).replace("$ENDURANCE_HEALED$", String.valueOf(Math.abs(section.getEpDamage()))));
                                } else if (-section.getEpDamage() < 0) {
                                    addPendingNotification((getResources().getString(R.string.DAMAGE_RECEIVED)).replace("$ENDURANCE_DAMAGE$", String.valueOf(Math.abs(section.getEpDamage()))));
                                }  
                            }
                        } else {                     
                            LoneWolfKai.modifyCurrentEnduranceBy(-section.getEpDamage());
                            if (-section.getEpDamage() > 0) {
                                addPendingNotification((getResources().getString(R.string.HEAL_RECEIVED)).replace("$ENDURANCE_HEALED$", String.valueOf(Math.abs(section.getEpDamage()))));
                            } else if (-section.getEpDamage() < 0) {
                                addPendingNotification((getResources().getString(R.string.DAMAGE_RECEIVED)).replace("$ENDURANCE_DAMAGE$", String.valueOf(Math.abs(section.getEpDamage()))));
                            }
                        }                     
                    }
                    
                    // A death section is skipped while auto-scrolling. Otherwise endurance is set
                    // to -1 and the level to LEVEL_DEATH before the isDead check below.
                    if(section.getIsLwDeath().is(DB_NumberedSection.StringFlags.X) && isAutoScrolling == false) {
                        LoneWolfKai.setCurrentEndurance(-1);
                        LoneWolfKai.setPlayingLevel(LoneWolfKai.LEVEL_DEATH);
                    }
                }
                // This also runs when effects were skipped because the hero was already dead.
                // show() does not block, so the level change and reconciliate run before OK is
                // tapped.
                if (LoneWolfKai.isDead()) {
                    new AlertDialog.Builder(this)
                            .setTitle(getResources().getString(R.string.DEATH_BY_DAMAGE_TTL))
                            .setMessage(getResources().getString(R.string.DEATH_BY_DAMAGE_MSG))
                            .setIcon(R.drawable.icon)
                            .setPositiveButton("OK", null)
                            .show();
                    LoneWolfKai.setPlayingLevel(LoneWolfKai.LEVEL_STORY_SO_FAR);
                    LoneWolfKai.reconciliate();
                }
            }
        }
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The tag is read before the id check; it is used only inside the meal branch, where the
        // button always carries it.
        String tipo = (String) v.getTag(R.id.tipoPasto);              
        if (v.getId() == R.id.btnMangia) {
            menu.setHeaderTitle(R.string.FAI_UN_PASTO);
            final MenuItem mnu1 = menu.add(0, MANGIA_ARTE_CACCIA, 1,
                    getResources().getString(R.string.MANGIA_OBJECT_HUNTING_DISCIPLINE));
            // The three food entries show the current count of items 17, 18 and 36 in place of
            // $NUMBER$.
            final MenuItem mnu2 = menu.add(0, MANGIA_OBJ_PASTO, 1, 
                    (getResources().getString(R.string.MANGIA_OBJECT_MEAL)).replace("$NUMBER$", String.valueOf(LoneWolfKai.getSpecifiedBpObjectCount(17))));
            final MenuItem mnu3 = menu.add(0, MANGIA_OBJ_LAUMSPUR, 1,
                    (getResources().getString(R.string.MANGIA_OBJECT_LAUMSPUR)).replace("$NUMBER$", String.valueOf(LoneWolfKai.getSpecifiedBpObjectCount(18))));
            final MenuItem mnu4 = menu.add(0, MANGIA_OBJ_LARNUMA, 1,
                    (getResources().getString(R.string.MANGIA_OBJECT_LARNUMA)).replace("$NUMBER$", String.valueOf(LoneWolfKai.getSpecifiedBpObjectCount(36))));                     
            final MenuItem mnu5 = menu.add(0, MANGIA_SKIPPA, 1, R.string.MANGIA_OBJECT_SKIP_MEAL);
            // The enabled states are set further below, still before the menu is shown, so this
            // listener sees their final values when clicked.
            mnu5.setOnMenuItemClickListener( new MenuItem.OnMenuItemClickListener() {                    
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // If any food entry is enabled, or hunting applies (discipline 2 with tipo
                    // "X"), the skip falls through to the confirmation dialog. Otherwise 3
                    // endurance is lost at once, without asking.
                    if(mnu2.isEnabled() || mnu3.isEnabled() || mnu4.isEnabled()) {
                        // DO NOTHING
                    } else {
                        // Discipline 2: Hunting
                        if (LoneWolfKai.hasDiscipline(2)) {
                            if(tipo.equalsIgnoreCase("X")) {
                                // DO NOTHING
                            } else {
                                addPendingNotification(R.string.MANGIA_PASTO_NO_PASTO_WILDLANDS);
                                LoneWolfKai.modifyCurrentEnduranceBy(-3);
                                findViewById(R.id.btnMangia).setEnabled(false);
                                findViewById(R.id.btnMangia).setVisibility(View.GONE);
                                findViewById(R.id.btnContainer).setVisibility(View.VISIBLE);
                                updateStatusLabels();
                                return false;
                            }
                        } else {
                            addPendingNotification(R.string.MANGIA_NO_PASTO);
                            LoneWolfKai.modifyCurrentEnduranceBy(-3);
                            findViewById(R.id.btnMangia).setEnabled(false);
                            findViewById(R.id.btnMangia).setVisibility(View.GONE);
                            findViewById(R.id.btnContainer).setVisibility(View.VISIBLE);
                            updateStatusLabels();
                            return false;
                        }
                    }                 
                    // Book 2 level 321 gets its own question here and a 2-point loss on
                    // confirmation instead of 3.
                    int titleId = R.string.MANGIA_NO_PASTO_SICURO;               
                    if(LoneWolfKai.getPlayingBook() == 2 && LoneWolfKai.getPlayingLevel() == 321) {
                        titleId = R.string.MANGIA_NO_PASTO_SICURO_B02_S321;
                    }
                    new AlertDialog.Builder(NumberedSection.this)
                        .setIcon(R.drawable.icon)
                        .setTitle(R.string.FAI_UN_PASTO)
                        .setMessage(titleId)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        // The meal button is hidden only after "Yes". "No" leaves it in place so
                        // the menu can be reopened.
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if(LoneWolfKai.getPlayingBook() == 2 && LoneWolfKai.getPlayingLevel() == 321) {
                                addPendingNotification(R.string.MANGIA_NO_PASTO_SICURO_SI_B02_S321);
                                LoneWolfKai.modifyCurrentEnduranceBy(-2);   
                            } else {
                                addPendingNotification(R.string.MANGIA_NO_PASTO_SICURO_SI);
                                LoneWolfKai.modifyCurrentEnduranceBy(-3);   
                            }
                            findViewById(R.id.btnMangia).setEnabled(false);
                            findViewById(R.id.btnMangia).setVisibility(View.GONE);
                            findViewById(R.id.btnContainer).setVisibility(View.VISIBLE);
                            updateStatusLabels();
                        }
                        }).setNegativeButton("No", null).show();
                    // Returning false lets the selection continue to onContextItemSelected, where
                    // MANGIA_SKIPPA matches no case.
                    return false;
                }
            });
            // The hunting entry is enabled only with discipline 2 and tipo "X" (compared ignoring
            // case).
            if(LoneWolfKai.hasDiscipline(2) && tipo.equalsIgnoreCase("X")) {
                mnu1.setEnabled(true);
            } else {
                mnu1.setEnabled(false);
            }
            // A food entry stays enabled only when its item is in the backpack. These states also
            // drive the skip logic above.
            if(!LoneWolfKai.hasBpItem(17)) {
                mnu2.setEnabled(false);
            }
            if(!LoneWolfKai.hasBpItem(18)) {
                mnu3.setEnabled(false);
            }
            if(!LoneWolfKai.hasBpItem(36)) {
                mnu4.setEnabled(false);
            }
        }
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {      
        // Eating removes one matching backpack item. Hunting removes nothing. Either way, only a
        // notice is queued here, with no endurance change.
        switch(item.getItemId()) {
            case MANGIA_OBJ_PASTO:
                LoneWolfKai.removeOneBpItem(17);
                addPendingNotification(R.string.MANGIA_PASTO_NORMALE);
                break;
            case MANGIA_OBJ_LAUMSPUR:
                LoneWolfKai.removeOneBpItem(18);
                addPendingNotification(R.string.MANGIA_PASTO_LAUMSPUR);
                break;
            case MANGIA_OBJ_LARNUMA:
                LoneWolfKai.removeOneBpItem(36);
                addPendingNotification(R.string.MANGIA_PASTO_LARNUMA);
                break;
            case MANGIA_ARTE_CACCIA:
                addPendingNotification(R.string.MANGIA_PASTO_NON_MANGIA);
                break;
        }
        // For the four eating or hunting ids, the meal button is hidden and btnContainer restored.
        // MANGIA_SKIPPA and unknown ids leave the layout unchanged.
        switch(item.getItemId()) {
            case MANGIA_OBJ_PASTO:
            case MANGIA_OBJ_LAUMSPUR:
            case MANGIA_OBJ_LARNUMA:
            case MANGIA_ARTE_CACCIA:
                findViewById(R.id.btnMangia).setEnabled(false);
                findViewById(R.id.btnMangia).setVisibility(View.GONE);
                findViewById(R.id.btnContainer).setVisibility(View.VISIBLE);
        }       
        return super.onContextItemSelected(item);
    }   
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The matching button is disabled whatever resultCode is returned, so loot and shop open
        // at most once per instance of this screen.
        switch (requestCode) {
            case START_LOOT:
                findViewById(R.id.startLooting).setEnabled(false);
                break;
            case START_SHOP:
                findViewById(R.id.startShopping).setEnabled(false);
                break;               
        }
        super.onActivityResult(requestCode, resultCode, data);
    }   
  
}
