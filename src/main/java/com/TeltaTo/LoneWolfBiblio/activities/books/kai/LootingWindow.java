/*
 * Shows the looting screen: a pile of items for the current section on one side and the player's
 * backpack, weapons and special objects on the other. The pile is filled once from the database in
 * onCreate and kept in theLoots. loadObjects redraws every list from theLoots and the LoneWolfKai
 * inventory. Picking up moves an item from theLoots into the inventory through LoneWolfKai;
 * putting down removes it from the inventory and appends it to theLoots. Each change ends with
 * loadObjects, and choicesMade limits how many items may be taken.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai;

import android.content.DialogInterface;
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
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.ClickableTextView;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTxtTextView;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;

import java.util.ArrayList;

/**
 * Moves items between the section's loot pile and the player's inventory, and switches the two
 * panes between a side-by-side and a stacked layout.
 */
public class LootingWindow extends SimpleActionBarActivity {
   /**
    * Assigned in onCreate before extractLootableObjects reads it, so the loot query only runs once
    * the database instance exists.
    */
   protected KaiDataBase mainDB;
   Menu optMenu;

   /**
    * Item ids for the two options-menu layout buttons; onOptionsItemSelected and correctLayout
    * match on them.
    */
   private static final int SET_LAY_VERT = 117;
   private static final int SET_LAY_HORIZ = 119;

   /**
    * Item ids for the entries added to each item's context menu.
    */
   private static final int ID_OBJ_DESCRIPTION = 17;
   private static final int ID_OBJ_USE = 19;
   private static final int ID_OBJ_DELETE = 21;
   private static final int ID_OBJ_PICK_UP = 23;

   /**
    * The items currently lying in the pile. Pickups remove from it, putdowns and leftover gold
    * append to it, and loadObjects draws one loot view per entry.
    */
   protected ArrayList<DB_Loot> theLoots = new ArrayList<> ();
   /**
    * Starts at 0 and is set in onCreate to 9999, or to 2 for the one section checked there.
    */
   private int MAX_LOOTS = 0;
   /**
    * Counts successful non-gold pickups. Putting items back down does not lower it, so the limit
    * covers the whole visit.
    */
   int choicesMade = 0;

   @Override
   public void onCreate(Bundle savedInstanceState) {

      // Set before calling super.onCreate, so any use of them during the base class's onCreate
      // sees these values.
      selectResLayout = R.layout.b_looting_window;
      selectResBackground = R.drawable.looting_window;
      showBookInSubTtl = false;
      super.onCreate(savedInstanceState);

      mainDB = KaiDataBase.getInstance(getApplicationContext());

      choicesMade = 0;
      // 9999 works as no practical limit; only the section tested below lowers it.
      MAX_LOOTS = 9999;
      // Libro 2, sezione 91: si possono prendere solo due oggetti
      if(LoneWolfKai.getPlayingBook() == 2 && LoneWolfKai.getPlayingLevel() == 91)
         MAX_LOOTS = 2;

      // Runs once per onCreate, so the pile is not rebuilt each time the activity restarts and
      // keeps what the player dropped or left.
      extractLootableObjects();
   }

   @Override
   protected void onStart() {
      super.onStart();

      // Draws the lists each time the activity becomes visible, and also the first time after
      // onCreate has filled theLoots.
      loadObjects();
   }

   /**
    * Builds the long-press menu for one item view. A view is treated as loot when its R.id.isALoot
    * tag is set, which only the loot loop in loadObjects does; otherwise the R.id.whichLoot tag
    * holds an inventory DB_Object. The finals are captured by the listeners below, and exactly one
    * of theLoot and theObject is non-null.
    */
   @Override
   public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
      ClickableTextView theTW = (ClickableTextView) v;

      final DB_Loot theLoot;
      final DB_Object theObject;
      final String theDescription;

      if( theTW.getTag(R.id.isALoot) != null)
      {
         theLoot = (DB_Loot) theTW.getTag(R.id.whichLoot);
         theObject = null;
         theDescription = theLoot.getDescription();
      }
      else
      {
         theLoot = null;
         theObject = (DB_Object) theTW.getTag(R.id.whichLoot);
         theDescription = theObject.getDescription();
      }

      // The header shows the item's displayed text, which for gold from the random-number case
      // includes the quantity suffix.
      menu.setHeaderTitle(theTW.getText());
      menu.add(0, ID_OBJ_DESCRIPTION, 1, R.string.OBJ_DESCRIPTION).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
         @Override
         public boolean onMenuItemClick(MenuItem item) {
            AlertDialog.Builder builder = new AlertDialog.Builder(LootingWindow.this)
                    .setIcon(R.drawable.icon)
                    .setTitle(theTW.getText())
                    .setMessage( theDescription)
                    .setPositiveButton("OK", null);
            // The description dialog's neutral button gives the same action as the menu: pick up
            // for loot, or a confirmed discard for inventory items.
            if( theTW.getTag(R.id.isALoot) != null)
               builder.setNeutralButton(R.string.OBJ_PICK_UP, new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                     handleGenericObjectPickup(theLoot);
                  }
               });
            else
               builder.setNeutralButton(R.string.OBJ_DELETE, new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                     new AlertDialog.Builder(LootingWindow.this)
                             .setIcon(R.drawable.icon)
                             .setTitle(theTW.getText())
                             .setMessage(R.string.CONFIRM_OBJECT_ELIMINATION)
                             .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                   // Sends the discard to the handler for the item's type. A
                                   // special object that cannot be deleted only posts a
                                   // notification, and the lists are redrawn either way.
                                   if( theObject.getObjectType().is(DB_Object.ObjectType.SPECIAL) )
                                      handleSpecialObjectPutdown(theObject);
                                   else if( theObject.getObjectType().is(DB_Object.ObjectType.WEAPON) )
                                      handleWeaponObjectPutdown(theObject);
                                   else
                                      handleBackpackObjectPutdown(theObject);

                                   loadObjects();
                                }
                             })
                             .setNegativeButton("NO", null)
                             .show()
                     ;
                  }
               });
            builder.show();
            // Returning false lets the normal menu-item handling continue after this listener.
            return false;
         }
      });
      // Only inventory items can be used. The loot check comes first, so isUsable is never called
      // when theObject is null.
      if( theTW.getTag(R.id.isALoot) == null && theObject.isUsable())
         menu.add(0, ID_OBJ_USE, 2, R.string.OBJ_USE).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
               new AlertDialog.Builder(LootingWindow.this)
                       .setIcon(R.drawable.icon)
                       .setTitle(theTW.getText())
                       .setMessage(R.string.CONFIRM_OBJECT_USE)
                       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialog, int which) {
                             handleBackpackObjectUse(theObject);

                             loadObjects();
                          }
                       })
                       .setNegativeButton("NO", null)
                       .show();
               return false;
            }
         });
      // The third entry is pick up for loot or delete for inventory items. Both share order 3, so
      // it always sits in the same place.
      if( theTW.getTag(R.id.isALoot) != null)
         menu.add(0, ID_OBJ_PICK_UP, 3, R.string.OBJ_PICK_UP).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
               handleGenericObjectPickup(theLoot);
               return false;
            }
         });
      else
         menu.add(0, ID_OBJ_DELETE, 3, R.string.OBJ_DELETE).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
               new AlertDialog.Builder(LootingWindow.this)
                       .setIcon(R.drawable.icon)
                       .setTitle(theTW.getText())
                       .setMessage(R.string.CONFIRM_OBJECT_ELIMINATION)
                       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialog, int which) {
                             if( theObject.getObjectType().is(DB_Object.ObjectType.SPECIAL) )
                                handleSpecialObjectPutdown(theObject);
                             else if( theObject.getObjectType().is(DB_Object.ObjectType.WEAPON) )
                                handleWeaponObjectPutdown(theObject);
                             else
                                handleBackpackObjectPutdown(theObject);

                             loadObjects();
                          }
                       })
                       .setNegativeButton("NO", null)
                       .show();
               return false;
            }
         });

      // The superclass gets the menu after all the items have been added.
      super.onCreateContextMenu(menu, v, menuInfo);
   }

   /**
    * Single entry point for taking a loot, used by clicks, the context menu and the description
    * dialog. Once the limit is reached nothing moves. With MAX_LOOTS = 2 and two items already
    * taken, a third try only posts the message with $NUM_OBJECTS$ replaced by "2".
    */
   public void handleGenericObjectPickup(DB_Loot theLoot) {
      if(choicesMade >= MAX_LOOTS)
      {
         addPendingNotification(getResources().getString(R.string.START_NEW_BOOK_ENOUGH_OBJECTS_SELECTED).replace("$NUM_OBJECTS$", String.valueOf(MAX_LOOTS)));
      }
      else
      {
         // Id 6 is handled as money: it goes into the gold total and is not counted in
         // choicesMade.
         if(theLoot.getId() == 6)   // Soldi
         {
            // addGold returns the amount it could not store. For example, taking 30 with 10 left
            // over appends a new 10-unit currency loot, so the surplus stays in the pile.
            int goldRemained = LoneWolfKai.addGold(theLoot.getQuantity());
            if(goldRemained > 0) {
               addPendingNotification(R.string.TROPPI_SOLDI);
               theLoots.add(DB_Loot.createCurrency(6, "Gold", goldRemained));
            }

            // The original gold loot is removed in every case; any surplus was already re-added
            // above as a separate entry.
            theLoots.remove(theLoot);
            loadObjects();
         }
         else
         {
            // Other items go to the handler for their type. Each handler removes the loot and
            // counts the choice only when the inventory accepts the item.
            boolean success = false;

            if( theLoot.getObjectType().is(DB_Object.ObjectType.SPECIAL) )
               success = handleSpecialObjectPickup(theLoot);
            else if( theLoot.getObjectType().is(DB_Object.ObjectType.WEAPON) )
               success = handleWeaponObjectPickup(theLoot);
            else
               success = handleBackpackObjectPickup(theLoot);

            // On failure the handlers have already queued a notification, and the pile is left as
            // it was.
            if(success)
            {
               loadObjects();
            }
         }
      }
   }

   /**
    * addBpItem returns a status code. 0 and 1 mean the item was stored, and 1 also queues
    * BACKPACK_ADDED. -1, -2 and -3 each map to their own refusal message, and any other value
    * fails with no message.
    */
   public boolean handleBackpackObjectPickup(DB_Loot theLoot) {
      int backpackInitDrop = LoneWolfKai.addBpItem(theLoot.getId());

      // Both success codes count toward choicesMade and take the loot off the pile before the
      // lists are redrawn.
      if(backpackInitDrop == 0 || backpackInitDrop == 1) {
         choicesMade++;
         theLoots.remove(theLoot);

         if( backpackInitDrop == 1)
            addPendingNotification(R.string.BACKPACK_ADDED);

         loadObjects();
         return true;
      } else if(backpackInitDrop == -1)
         addPendingNotification(R.string.TOO_MUCH_OBJECTS);
      else if(backpackInitDrop == -2)
         addPendingNotification(R.string.NO_BACKPACK_TO_STORE_ITEMS);
      else if(backpackInitDrop == -3)
         addPendingNotification(R.string.ALREADY_POSSESSES_BACKPACK);

      return false;
   }

   /**
    * addWeapon reports only accepted or refused, so every refusal gets the same TOO_MUCH_WEAPONS
    * message.
    */
   public boolean handleWeaponObjectPickup(DB_Loot theLoot) {
      if( LoneWolfKai.addWeapon(theLoot.getId()) ) {
         theLoots.remove(theLoot);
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
    * Only 0 from addSpecialObject is success. -4, -5 and -6 get specific messages, and any other
    * non-zero code falls through to TOO_MUCH_SPECIAL_OBJECTS.
    */
   public boolean handleSpecialObjectPickup(DB_Loot theLoot) {
      int specialInitDrop = LoneWolfKai.addSpecialObject(theLoot.getId());

      if(specialInitDrop == 0 ) {
         theLoots.remove(theLoot);
         choicesMade++;
         return true;
      }
      else if( specialInitDrop == -4 )
         addPendingNotification(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT);
      else if( specialInitDrop == -5 )
         addPendingNotification(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT);
      else if( specialInitDrop == -6 )
         addPendingNotification(R.string.A_QUIVER_IS_NEEDED);
      else
         addPendingNotification(R.string.TOO_MUCH_SPECIAL_OBJECTS);

      return false;
   }

   // INIZIO PUTDOWN ------------------------------------

   public void handleBackpackObjectPutdown(DB_Object theObject) {
      // Removes by the object's stored inventory position and wraps it as a new DB_Loot at the end
      // of the pile. The lists are not redrawn here, so callers follow up with loadObjects.
      LoneWolfKai.removeBpItemAt(theObject.getInventoryPosition());
      theLoots.add(new DB_Loot(theObject));
   }

   /**
    * Same as the backpack putdown, but removes from the weapon slots.
    */
   public void handleWeaponObjectPutdown(DB_Object theObject) {
      LoneWolfKai.removeWeaponAt(theObject.getInventoryPosition());
      theLoots.add(new DB_Loot(theObject));
   }

   /**
    * Objects that are not deletable stay in the inventory, and only a notification is queued.
    */
   public void handleSpecialObjectPutdown(DB_Object theObject) {
      if( !theObject.isDeletable() )
         addPendingNotification(R.string.CANNOT_DISCARD_OBJECT);
      else
      {
         LoneWolfKai.removeSpecialObjectAt(theObject.getInventoryPosition());
         theLoots.add(new DB_Loot(theObject));
      }
   }

   // FINE PUTDOWN --------------------------------------

   public void handleBackpackObjectUse(DB_Object theObject) {
      // The item leaves the backpack before its use effect runs. Unlike a putdown, it is not added
      // to the pile.
      LoneWolfKai.removeBpItemAt(theObject.getInventoryPosition());
      theObject.use(this);
   }

   /**
    * Loads the section's loots from the database into theLoots. If mainDB is null the pile stays
    * empty.
    */
   public void extractLootableObjects()
   {
      if(mainDB != null)
      {
         for(DB_Loot pointer: mainDB.extractLoots(LoneWolfKai.getPlayingLevel())) {
            // Libro 2, sezione 21: le Corone d'Oro si estraggono con il numero casuale (x3)
            if(LoneWolfKai.getPlayingBook() == 2 && LoneWolfKai.getPlayingLevel() == 21 && pointer.getId() == 6)
            {
               // The loot is appended right away with its database quantity. When the number
               // callback runs, it rewrites quantity and name on that same object and redraws. For
               // example, 4 gives quantity 12 and a name ending in "(12)".
               getRntNumber("Pick Number of Gold Crowns (x3)",
                       number -> {
                          pointer.setQuantity(number*3);
                          pointer.setLootName(pointer.getLootName()+"("+pointer.getQuantity()+")");
                          loadObjects();
                       });
            }
            theLoots.add(pointer);
         }
      }
   }

   /**
    * Rebuilds every list from scratch. The four containers are emptied first so repeated calls do
    * not stack duplicate views. Label texts follow each container's current visibility, and the
    * header click listeners are replaced on every call.
    */
   public void loadObjects() {
      ((LinearLayout) findViewById(R.id.containerZaino)).removeAllViews();
      ((LinearLayout) findViewById(R.id.containerArmi)).removeAllViews();
      ((LinearLayout) findViewById(R.id.containerSpeciali)).removeAllViews();
      ((LinearLayout) findViewById(R.id.containerLoots)).removeAllViews();

      // An open section uses the plain label string and a collapsed one the CLOSED variant, so a
      // redraw keeps each section as the user left it.
      if( findViewById(R.id.containerZaino).getVisibility() == View.VISIBLE )
         ((TextView)findViewById(R.id.lblZaino)).setText(getString(R.string.ZAINO_WITH_NUMBERS, LoneWolfKai.getBpWeight(), 8));
      else
         ((TextView)findViewById(R.id.lblZaino)).setText(getString(R.string.ZAINO_CLOSED_WITH_NUMBERS, LoneWolfKai.getBpWeight(), 8));

      if( findViewById(R.id.containerArmi).getVisibility() == View.VISIBLE )
         ((TextView)findViewById(R.id.lblArmi)).setText(getString(R.string.ARMI_WITH_NUMBERS, LoneWolfKai.getWeaponsCount(), 2 ));
      else
         ((TextView)findViewById(R.id.lblArmi)).setText(getString(R.string.ARMI_CLOSED_WITH_NUMBERS, LoneWolfKai.getWeaponsCount(), 2 ));

      if( findViewById(R.id.containerSpeciali).getVisibility() == View.VISIBLE )
         ((TextView)findViewById(R.id.lblSpeciali)).setText(getString(R.string.SPECIALS_WITH_UNLIMITED_NUMBERS, LoneWolfKai.getSpecialObjectsCount()));
      else
         ((TextView)findViewById(R.id.lblSpeciali)).setText(getString(R.string.SPECIALS_CLOSED_SHORT_WITH_UNLIMITED_NUMBERS, LoneWolfKai.getSpecialObjectsCount()));

      // Clicking a header toggles its container between VISIBLE and GONE and swaps the label text.
      // A collapsed header also gets a translucent grey background.
      findViewById(R.id.lblZaino).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if( findViewById(R.id.containerZaino).getVisibility() == View.GONE ) {
               findViewById(R.id.containerZaino).setVisibility(View.VISIBLE);
               ((TextView) findViewById(R.id.lblZaino)).setText(getString(R.string.ZAINO_WITH_NUMBERS, LoneWolfKai.getBpWeight(), 8));
               findViewById(R.id.lblZaino).setBackgroundColor(Color.TRANSPARENT);
            } else {
               findViewById(R.id.containerZaino).setVisibility(View.GONE);
               ((TextView) findViewById(R.id.lblZaino)).setText(getString(R.string.ZAINO_CLOSED_WITH_NUMBERS, LoneWolfKai.getBpWeight(), 8));
               findViewById(R.id.lblZaino).setBackgroundColor(Color.parseColor("#55CCCCCC"));
            }
         }
      });

      findViewById(R.id.lblArmi).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if( findViewById(R.id.containerArmi).getVisibility() == View.GONE ) {
               findViewById(R.id.containerArmi).setVisibility(View.VISIBLE);
               ((TextView) findViewById(R.id.lblArmi)).setText(getString(R.string.ARMI_WITH_NUMBERS, LoneWolfKai.getWeaponsCount(), 2 ));
               findViewById(R.id.lblArmi).setBackgroundColor(Color.TRANSPARENT);
            } else {
               findViewById(R.id.containerArmi).setVisibility(View.GONE);
               ((TextView) findViewById(R.id.lblArmi)).setText(getString(R.string.ARMI_CLOSED_WITH_NUMBERS, LoneWolfKai.getWeaponsCount(), 2 ));
               findViewById(R.id.lblArmi).setBackgroundColor(Color.parseColor("#55CCCCCC"));
            }
         }
      });

      findViewById(R.id.lblSpeciali).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if( findViewById(R.id.containerSpeciali).getVisibility() == View.GONE ) {
               findViewById(R.id.containerSpeciali).setVisibility(View.VISIBLE);
               ((TextView) findViewById(R.id.lblSpeciali)).setText(getString(R.string.SPECIALS_WITH_UNLIMITED_NUMBERS, LoneWolfKai.getSpecialObjectsCount()));
               findViewById(R.id.lblSpeciali).setBackgroundColor(Color.TRANSPARENT);
            } else {
               findViewById(R.id.containerSpeciali).setVisibility(View.GONE);
               ((TextView) findViewById(R.id.lblSpeciali)).setText(getString(R.string.SPECIALS_CLOSED_SHORT_WITH_UNLIMITED_NUMBERS, LoneWolfKai.getSpecialObjectsCount()));
               findViewById(R.id.lblSpeciali).setBackgroundColor(Color.parseColor("#55CCCCCC"));
            }
         }
      });

      // Each inventory item gets a tagged, context-menu-enabled view. A plain click asks for
      // confirmation and then puts the item down into the pile.
      for(final DB_Object bpObject: LoneWolfKai.getBackpack()) {
         if(bpObject.getId() != 65) { // L'oggetto 65 non va mai mostrato
            final ClickableTextView tw = new ClickableTextView(LootingWindow.this, true);
            tw.setText(bpObject.getName());
            tw.setGravity(Gravity.CENTER);
            tw.setTag(R.id.whichLoot, bpObject);
            registerForContextMenu(tw);
            ((LinearLayout) findViewById(R.id.containerZaino)).addView(tw, new LinearLayout.LayoutParams(-2, -2));
            // A plain click is a direct discard with confirmation, while the long-press menu
            // offers description, use and delete.
            tw.setOnClickListener(new Runnable() {
               @Override
               public void run() {
                  new AlertDialog.Builder(tw.getContext())
                          .setIcon(R.drawable.icon)
                          .setTitle(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION_TITLE))
                          .setMessage(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION))
                          .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                             @Override
                             public void onClick(DialogInterface dialog, int which) {
                                handleBackpackObjectPutdown(bpObject);

                                loadObjects();
                             }
                          })
                          .setNegativeButton("NO", null)
                          .show();
               }
            });
         }
      }

      // Weapons behave like backpack items but use the weapon-specific confirmation strings.
      for(final DB_Object wpObject: LoneWolfKai.getWeapons()) {
         final ClickableTextView tw = new ClickableTextView(LootingWindow.this, true);
         tw.setText(wpObject.getName());
         tw.setGravity(Gravity.CENTER);
         tw.setTag(R.id.whichLoot, wpObject);
         registerForContextMenu(tw);
         ((LinearLayout) findViewById(R.id.containerArmi)).addView(tw, new LinearLayout.LayoutParams(-2, -2));
         tw.setOnClickListener(new Runnable() {
            @Override
            public void run() {
               new AlertDialog.Builder(tw.getContext())
                       .setIcon(R.drawable.icon)
                       .setTitle(getResources().getString(R.string.CONFIRM_WEAPON_ELIMINATION_TITLE))
                       .setMessage(getResources().getString(R.string.CONFIRM_WEAPON_ELIMINATION))
                       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialog, int which) {
                             handleWeaponObjectPutdown(wpObject);

                             loadObjects();
                          }
                       })
                       .setNegativeButton("NO", null)
                       .show();
            }
         });
      }

      // Special objects use handleSpecialObjectPutdown, so the non-deletable check applies to
      // clicks as well.
      for(final DB_Object spObject: LoneWolfKai.getSpecialObjects()) {
         final ClickableTextView tw = new ClickableTextView(LootingWindow.this, true);
         tw.setText(spObject.getName());
         tw.setGravity(Gravity.CENTER);
         tw.setTag(R.id.whichLoot, spObject);
         registerForContextMenu(tw);
         ((LinearLayout) findViewById(R.id.containerSpeciali)).addView(tw, new LinearLayout.LayoutParams(-2, -2));
         tw.setOnClickListener(new Runnable() {
            @Override
            public void run() {
               new AlertDialog.Builder(tw.getContext())
                       .setIcon(R.drawable.icon)
                       .setTitle(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION_TITLE))
                       .setMessage(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION))
                       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialog, int which) {
                             handleSpecialObjectPutdown(spObject);

                             loadObjects();
                          }
                       })
                       .setNegativeButton("NO", null)
                       .show();
            }
         });
      }

      // Loot views are the only ones tagged with R.id.isALoot, which is what onCreateContextMenu
      // uses to tell them apart from inventory items.
      for(final DB_Loot theLoot: theLoots) {
         final ClickableTextView tw = new ClickableTextView(LootingWindow.this, true);
         // The style depends on whether another choice is still allowed, so once the limit is hit
         // every loot is drawn in the exhausted style.
         LWTxtTextView.assignStyleToClickableLoot(this,  tw, choicesMade< MAX_LOOTS);
         tw.setText(theLoot.getLootName());
         tw.setGravity(Gravity.CENTER);
         tw.setTag(R.id.whichLoot, theLoot);
         tw.setTag(R.id.isALoot, true);
         registerForContextMenu(tw);
         ((LinearLayout) findViewById(R.id.containerLoots)).addView(tw, new LinearLayout.LayoutParams(-2, -2));
         tw.setOnClickListener(new Runnable() {
            @Override
            public void run() {
               handleGenericObjectPickup(theLoot);
            }
         });
      }

      // The gold label is hidden at zero, and the other two currency labels are always hidden on
      // this screen.
      if(LoneWolfKai.getGold() == 0)
         findViewById(R.id.lblSoldi).setVisibility(View.GONE);
      else
         findViewById(R.id.lblSoldi).setVisibility(View.VISIBLE);
      findViewById(R.id.lblSoldiLune).setVisibility(View.GONE);
      findViewById(R.id.lblSoldiKika).setVisibility(View.GONE);
      ((TextView)findViewById(R.id.lblSoldi)).setText(getString(R.string.CORONE_WITH_NUMBERS, LoneWolfKai.getGold()) );
   }

   /**
    * Adds the two layout buttons, then applies the saved orientation. correctLayout needs optMenu,
    * so it can only run after optMenu is assigned here.
    */
   @Override
   public boolean onCreateOptionsMenu(Menu menu) {

      // Kept so correctLayout can show or hide the two layout buttons later.
      optMenu = menu;

      MenuItem layH = menu.add(Menu.NONE, SET_LAY_HORIZ,  Menu.NONE, getResources().getString(R.string.LAY_HORIZ) );
      MenuItem layV = menu.add(Menu.NONE, SET_LAY_VERT,  Menu.NONE, getResources().getString(R.string.LAY_VERT) );
      layH.setIcon(R.drawable.lwab_icon_lay_horiz);
      layV.setIcon(R.drawable.lwab_icon_lay_vert);
      layH.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
      layV.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

      // 0 = verticale, 1 = orizzontale
      if( LoneWolf.getPreferredLootingOrientation() == 0)
         correctLayout(false);
      else
         correctLayout(true);

      // Only one of the two buttons stays visible: the one that switches to the layout not
      // currently shown.
      return super.onCreateOptionsMenu(menu);
   }

   /**
    * Ignores the layout ids until the options menu exists, because correctLayout reads optMenu.
    */
   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      if(optMenu != null){
         if (item.getItemId() == SET_LAY_VERT)
         {
            correctLayout(false);
         }
         if (item.getItemId() == SET_LAY_HORIZ)
         {
            correctLayout(true);
         }
      }
      return super.onOptionsItemSelected(item);
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
   }

   /**
    * Switches the panes between side-by-side and stacked, saves the choice as 1 or 0, shows only
    * the button for the other layout, and reshapes the separator into a thin line across the gap.
    */
   private void correctLayout(boolean preferHor)
   {
      LinearLayout.LayoutParams theSeparatorParams = (LinearLayout.LayoutParams)findViewById(R.id.separator).getLayoutParams();
      if( preferHor )
      {
         LoneWolf.setPreferredLootingOrientation(1);

         optMenu.findItem(SET_LAY_HORIZ).setVisible(false);
         optMenu.findItem(SET_LAY_VERT).setVisible(true);

         ((LinearLayout) findViewById(R.id.theSubParentLay)).setOrientation(LinearLayout.HORIZONTAL);

         // Horizontal layout: the separator becomes a 1-pixel-wide vertical line with 50-pixel
         // side margins, and its vertical margins are cleared.
         theSeparatorParams.width = 1;
         theSeparatorParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
         theSeparatorParams.leftMargin = 50;
         theSeparatorParams.rightMargin = 50;

         theSeparatorParams.topMargin = 0;
         theSeparatorParams.bottomMargin = 0;
      }
      else
      {
         LoneWolf.setPreferredLootingOrientation(0);
         optMenu.findItem(SET_LAY_HORIZ).setVisible(true);
         optMenu.findItem(SET_LAY_VERT).setVisible(false);

         ((LinearLayout) findViewById(R.id.theSubParentLay)).setOrientation(LinearLayout.VERTICAL);

         theSeparatorParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
         theSeparatorParams.height = 1;
         theSeparatorParams.topMargin = 50;
         theSeparatorParams.bottomMargin = 50;

         theSeparatorParams.leftMargin = 0;
         theSeparatorParams.rightMargin = 0;
      }

      // The params object is changed in place, so it is set back on the view to apply the new size
      // and margins.
      findViewById(R.id.separator).setLayoutParams(theSeparatorParams);
   }
}
