/*
 * Runs the starting-equipment screen for book 14: it grants starting resources, lets the player
 * pick a limited number of loot items and then opens the first numbered section. onCreate prepares
 * the player state, loads every available loot row into the in-memory list theLoots and wires the
 * section banners. The single redraw routine loadObjects rebuilds all four item lists from
 * LoneWolfMK and theLoots, and it is called again after each pick-up, drop or gold grant. Three
 * paths read and write the same theLoots and choicesMade: tap handlers, context-menu handlers and
 * dialog buttons. The Proceed button shows a text section and then hands over to
 * MkNormalNumberedSection.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book14;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNormalNumberedSection;
import com.TeltaTo.LoneWolfBiblio.classes.ClickableTextView;
import com.TeltaTo.LoneWolfBiblio.classes.DB.MyMkDataBase;
import com.TeltaTo.LoneWolfBiblio.classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.classes.UI.LWTxtTextView;

import java.util.ArrayList;
import java.util.Random;

/**
 * Each list entry is a ClickableTextView tagged with an aLoot under R.id.whichLoot. Entries still
 * to be collected also carry R.id.isALoot, and that tag is what lets the context menu tell pick-up
 * from drop.
 */
public class StartBook14E extends SimpleActionBarActivity
{
  // class to collect loots
  public class aLoot {
    
    /**
     * For rows from the loot table this is the database object id. For owned items it is the id
     * parsed from the player's inventory string.
     */
    int objectID;
    String name;
    int quantity;
    /**
     * Loot rows take this from the "Properties" column; "S" and "W" are compared ignoring case,
     * and any other value goes to the backpack. Owned entries built in loadObjects get "BP", "W"
     * or "S", which the drop handlers compare exactly.
     */
    String lootType;
    /**
     * Passed as the size argument to addBPItem and addSpecialObject. Owned backpack entries take
     * the stored value from getBPWeightAt, while owned weapons and special objects are always
     * given 1.
     */
    int lootWeight;
    String descr;
    
    public aLoot(int pId, String pName, int pQuantity, String pType, int pWeight, String pDescr)
    {
      this.objectID = pId;
      this.name = pName;
      this.quantity = pQuantity;
      this.lootType = pType;
      this.lootWeight = pWeight;
      this.descr = pDescr;
    }
  }

  /**
   * Loot still on offer. A successful pick-up removes the exact aLoot instance through
   * remove(Object), and a confirmed drop appends the owned entry's aLoot, so a dropped item
   * reappears in the loot column.
   */
  ArrayList <aLoot> theLoots = new ArrayList<aLoot>();
  
  /**
   * Cap on successful pick-ups. Once choicesMade reaches 5, every pick-up path only shows a toast,
   * and loadObjects passes false to the loot styling.
   */
  private static final int MAX_LOOTS = 5;

  /**
   * Item ids for the context menu. ID_OBJ_DELETE is used for the second item whether that item
   * reads as pick-up or as drop.
   */
  private static final int ID_OBJ_DESCRIPTION = 17;
  private static final int ID_OBJ_DELETE = 21;

  /**
   * Counts successful pick-ups. It is incremented in every success branch and reset in onCreate;
   * the drop paths leave it unchanged.
   */
  private int choicesMade = 0;

  @Override
  public void onCreate(Bundle savedInstanceState) 
  {
    // These fields must be set before super.onCreate, because the superclass builds the layout and
    // background from them.
    selectResLayout = R.layout.b_looting_window;
    selectResBackground = R.drawable.looting_window;

    // call super to creates UI according the values set above    
    super.onCreate(savedInstanceState);

    // hide the moon info
    this.findViewById(R.id.lblSoldiLune).setVisibility(View.GONE);
    
    // Called before any of the inventory changes below.
    LoneWolfMK.fork();
    
    // give a backpack if Lone Wolf has none
    if (!LoneWolfMK.hasBackPack())
    {
      // Id 65 is added with a size of 0 when hasBackPack() is false. loadObjects skips id 65 when
      // listing backpack rows, so it never shows as a droppable entry.
      LoneWolfMK.addBPItem(65, 0);
      Toast.makeText(getApplicationContext(), R.string.BACKPACK_ADDED, Toast.LENGTH_SHORT).show();
    }
    
    // remove the archery tournament weapon
    LoneWolfMK.removeArcheryTournamentWeapon();
    
    // add the proceed button to continue playing
    LWButton procedi = new LWButton(this);
    procedi.setText("Proceed!");
    
    // The Proceed button goes at the end of the layout's main LinearLayout, after the views
    // defined in XML.
    LinearLayout par = (LinearLayout)findViewById(R.id.theMainParentLay);
    par.addView(procedi, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    
    // The Proceed button does not end the screen on its own. Only the OK of the Kai Wisdom dialog
    // changes state and starts the next activity, so if the "KW" section is missing or not unique,
    // pressing it does nothing.
    procedi.setOnClickListener( new OnClickListener()
    {
      public void onClick(View v)
      {
        // show the Kai Wisdom section
        MyMkDataBase mioDB = new MyMkDataBase(getApplicationContext(),"",null,1);
        
        if(mioDB!=null)
        {
          // Fetches the numbered section keyed "KW"; its "Testo" column becomes the dialog
          // message.
          Cursor livello = mioDB.extractNumberedSection("KW");
    
          if(livello!=null)
          {
            // The dialog appears only when exactly one row comes back; zero or several rows are
            // ignored silently.
            if (livello.getCount()==1)
            {
              new AlertDialog.Builder(StartBook14E.this).
              setTitle(R.string.KAI_WISDOM).
              setIcon(R.drawable.icon).
              setMessage(livello.getString(livello.getColumnIndex("Testo"))).
              setPositiveButton("OK", new DialogInterface.OnClickListener() {  public void onClick(DialogInterface dialog, int which) 
              {
                // Sets the playing level to "1", refills the resource to its maximum and
                // reconciles state. This happens before the intent is built, so the next activity
                // reads the updated values.
                LoneWolfMK.setPlayingLevel("1");
                LoneWolfMK.setActualRes(LoneWolfMK.getMkMaxRes());
                LoneWolfMK.reconciliate();
                        
                // LIVELLO_RAGGIUNTO carries the same "1" as the playing level. finish() removes
                // this screen from the back stack, so Back cannot reopen the equipment choice.
                Intent startGame = new Intent(StartBook14E.this, MkNormalNumberedSection.class);
                startGame.putExtra("LIVELLO_RAGGIUNTO", "1");
                StartBook14E.this.startActivity(startGame);
                StartBook14E.this.finish();
              }
              }).show();
                    
              // Safe to close here even though the dialog is still open, because setMessage has
              // already copied the text out of the cursor.
              livello.close();
            }
          }
              
          // The database helper is closed inside the click handler that opened it; each press
          // opens a fresh one.
          mioDB.close();
        }
      }
    });
    
    // Starts the pick-up count from zero each time the activity is created.
    choicesMade = 0;
    
    // get the equipment scenario from DB
    MyMkDataBase mioDB = new MyMkDataBase(getApplicationContext(),"",null,1);
    
    if(mioDB!=null)
    {
      // The "EH" section holds the equipment text shown in the opening dialog.
      Cursor livello = mioDB.extractNumberedSection("EH");
    
      if(livello!=null)
      {
        if (livello.getCount()==1)
        {
          // The dialog is not cancelable, so gold is granted only through OK and at most once per
          // dialog. The show() call returns at once, so the loot loading below runs before the
          // player answers.
          new AlertDialog.Builder(this).
          setTitle(R.string.EQUIPMENT).
          setIcon(R.drawable.icon).
          setMessage(livello.getString(livello.getColumnIndex("Testo"))).
          setCancelable(false).
          setPositiveButton("OK", new DialogInterface.OnClickListener() 
          {  
            public void onClick(DialogInterface dialog, int which) 
            {
              // add a random amount of gold
              Random rnd = new Random();
              // nextInt(10) returns 0 to 9, so the grant ranges from 10 to 19 crowns; for example,
              // a draw of 4 gives 14.
              int goldReceived = 10 + rnd.nextInt(10);
              // The return value of addGold is ignored here, while the pick-up paths treat a
              // positive result as the too-much-gold case.
              LoneWolfMK.addGold(goldReceived);
              
              // The "$GOLD$" placeholder in the resource string is replaced with the amount
              // granted.
              Toast.makeText(getApplicationContext(), getResources().getString(R.string.START_NEW_BOOK_MONEY_RECEIVED).replace("$GOLD$", String.valueOf(goldReceived)), Toast.LENGTH_SHORT).show();
              
              // load loots
              loadObjects();
            }
          }).show();

          // The cursor is closed right after show(), because the message string has already been
          // read.
          livello.close();
        }
      }
        
      // extract All the loots
      Cursor loots = mioDB.extractLoots(0);
      
      // The do/while reads the current row before the first moveToNext, which relies on
      // extractLoots returning a cursor already placed on its first row. The count check skips
      // empty results.
      if (loots!=null && loots.getCount()>0)
      {
        do
        {
          // Column mapping: Object_ID→objectID, Loot→name, Quantity→quantity, Properties→lootType,
          // BPSpace→lootWeight and Description→descr.
          aLoot newLoot = new aLoot(
              loots.getInt(loots.getColumnIndex("Object_ID")),
              loots.getString(loots.getColumnIndex("Loot")),
              loots.getInt(loots.getColumnIndex("Quantity")),
              loots.getString(loots.getColumnIndex("Properties")),
              loots.getInt(loots.getColumnIndex("BPSpace")),
              loots.getString(loots.getColumnIndex("Description")));
        
          theLoots.add(newLoot);
        } while(loots.moveToNext());
        
        // The loot cursor is closed only inside the non-empty branch.
        loots.close();
      }
          
      mioDB.close();
    }
    
    // set listeners on the banners
    this.findViewById(R.id.lblZaino).setOnClickListener(new OnClickListener() 
    {
      // Collapses or expands the backpack list. A hidden list gets a translucent grey banner,
      // where alpha 0x55 applies to #CCCCCC, and a shown list gets a transparent one.
      public void onClick(View view)
      {
        if (StartBook14E.this.findViewById(R.id.containerZaino).getVisibility()==View.GONE)
        {
          StartBook14E.this.findViewById(R.id.containerZaino).setVisibility(View.VISIBLE);
          StartBook14E.this.findViewById(R.id.lblZaino).setBackgroundColor(Color.TRANSPARENT);
        } 
        else
        {
          StartBook14E.this.findViewById(R.id.containerZaino).setVisibility(View.GONE);
          StartBook14E.this.findViewById(R.id.lblZaino).setBackgroundColor(Color.parseColor("#55CCCCCC"));
        }
      }
    });
    
    // Same toggle for the weapons list and its banner.
    this.findViewById(R.id.lblArmi).setOnClickListener(new OnClickListener() 
    {
      public void onClick(View view)
      {
        if (StartBook14E.this.findViewById(R.id.containerArmi).getVisibility()==View.GONE)
        {
          StartBook14E.this.findViewById(R.id.containerArmi).setVisibility(View.VISIBLE);
          StartBook14E.this.findViewById(R.id.lblArmi).setBackgroundColor(Color.TRANSPARENT);
        } 
        else
        {
          StartBook14E.this.findViewById(R.id.containerArmi).setVisibility(View.GONE);
          StartBook14E.this.findViewById(R.id.lblArmi).setBackgroundColor(Color.parseColor("#55CCCCCC"));
        }
      }
    });
        
    // Same toggle for the special-objects list and its banner.
    this.findViewById(R.id.lblSpeciali).setOnClickListener(new OnClickListener() 
    {
      public void onClick(View view)
      {
        if (StartBook14E.this.findViewById(R.id.containerSpeciali).getVisibility()==View.GONE)
        {
          StartBook14E.this.findViewById(R.id.containerSpeciali).setVisibility(View.VISIBLE);
          StartBook14E.this.findViewById(R.id.lblSpeciali).setBackgroundColor(Color.TRANSPARENT);
        } 
        else
        {
          StartBook14E.this.findViewById(R.id.containerSpeciali).setVisibility(View.GONE);
          StartBook14E.this.findViewById(R.id.lblSpeciali).setBackgroundColor(Color.parseColor("#55CCCCCC"));
        }
      }
    });
    
    // load objects in the objects window
    loadObjects();
  }
  
  /**
   * Builds a menu with two items for a long-pressed entry. The first item shows the description,
   * with a neutral button to pick up or drop. The second item does the pick-up or drop directly.
   * theObj.getId() means different things by list: for loot entries it is the object id, which is
   * passed to the add methods, and for owned entries it is the position index, which is passed to
   * the remove methods.
   */
  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
  {
    // The cast holds because registerForContextMenu is only called on ClickableTextView entries in
    // loadObjects.
    final ClickableTextView theObj = (ClickableTextView)v;
    aLoot theLoot = (aLoot)theObj.getTag(R.id.whichLoot);
    
    menu.setHeaderTitle(theObj.getText());
    // Returning false from the item listener lets normal menu handling go on after the dialog is
    // shown.
    menu.add(0,ID_OBJ_DESCRIPTION,1,R.string.OBJ_DESCRIPTION).
    setOnMenuItemClickListener( new MenuItem.OnMenuItemClickListener() 
    {
      public boolean onMenuItemClick(MenuItem item) 
      {
        AlertDialog.Builder msg = new AlertDialog.Builder(StartBook14E.this).
          setIcon(R.drawable.icon).
          setTitle(theObj.getText()).
          setMessage(theLoot.descr).
          setPositiveButton("OK", null);
        
        // The isALoot tag is set only on entries in the loot column, so its presence selects the
        // pick-up button over the drop button.
        if (theObj.getTag(R.id.isALoot)!=null)
        {
          msg = msg.setNeutralButton(R.string.OBJ_PICK_UP, new DialogInterface.OnClickListener()
          {
            public void onClick(DialogInterface dialog, int which)
            {
              // The cap is checked when the button is pressed, not when the dialog is built.
              if (choicesMade>=MAX_LOOTS)
              {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.START_NEW_BOOK_ENOUGH_OBJECTS_SELECTED).replace("$NUM_OBJECTS$", String.valueOf(MAX_LOOTS)), Toast.LENGTH_SHORT).show();
              }
              else
              {
                // Object id 6 goes to addGold with the loot quantity instead of into any
                // inventory. It counts as a choice even when addGold reports a positive result.
                if (theObj.getId()==6)
                {
                  // Special case for Crowns 
                  if (LoneWolfMK.addGold(theLoot.quantity)>0)
                    Toast.makeText( getApplicationContext(), R.string.TROPPI_SOLDI, Toast.LENGTH_SHORT).show();
                  
                  choicesMade++;
                  
                  // tell everybody that the loot is now collected
                  theLoots.remove(theLoot);
                  loadObjects();
                }
                else
                {
                  // handled keeps the backpack branch from running after a "S" or "W" loot has
                  // been processed, whether or not that add succeeded.
                  boolean handled = false;
                  int retCode;
                  
                  if (theLoot.lootType.equalsIgnoreCase("S"))
                  {
                    handled = true;
                    
                    // Codes from addSpecialObject: 0 means added; -4 and -5 have their own
                    // messages; any other non-zero code shows the too-many-special-objects toast.
                    retCode = LoneWolfMK.addSpecialObject(theObj.getId(), theLoot.lootWeight);
                    
                    if (retCode == 0)
                    {
                      choicesMade++;
                      
                      // tell everybody that the loot is now collected
                      theLoots.remove(theLoot);
                    }
                    else
                    {
                      if ( retCode == -4)
                        Toast.makeText( getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT), Toast.LENGTH_SHORT).show();
                      else
                        if (retCode==-5)
                          Toast.makeText( getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT), Toast.LENGTH_SHORT).show();
                        else
                          Toast.makeText( getApplicationContext(), R.string.TOO_MUCH_SPECIAL_OBJECTS, Toast.LENGTH_SHORT).show();
                    }
                           
                    // In the special-object branch the redraw runs on failure as well as success;
                    // the weapon and backpack branches redraw only after a success.
                    loadObjects();
                  }
                  
                  if (theLoot.lootType.equalsIgnoreCase("W"))
                  {
                    handled = true;
                        
                    // addWeapon returns a boolean, and false is reported as too many weapons.
                    if (LoneWolfMK.addWeapon(theObj.getId()))
                    {
                      choicesMade++;
                          
                      // tell everybody that the loot is now collected
                      theLoots.remove(theLoot);
                      loadObjects();
                    }
                    else
                      Toast.makeText( getApplicationContext(), getResources().getString(R.string.TOO_MUCH_WEAPONS), Toast.LENGTH_SHORT).show();
                  }
                      
                  if (!handled)
                  {
                    // Any lootType other than "S" or "W" lands here, with lootWeight passed as the
                    // space the item uses.
                    retCode = LoneWolfMK.addBPItem(theObj.getId(), theLoot.lootWeight);
                         
                    // Codes 0 and 1 both mean stored; 1 also shows the BACKPACK_ADDED toast. Codes
                    // -1, -2 and -3 each have a message, and any other code is silent with nothing
                    // collected.
                    if (retCode==0 || retCode==1)
                    {
                      choicesMade++;

                      // tell everybody that the loot is now collected
                      theLoots.remove(theLoot);
                      loadObjects();

                      if (retCode==1)
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.BACKPACK_ADDED), Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                      if (retCode==-1)
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_OBJECTS), Toast.LENGTH_SHORT).show();
                      else
                        if (retCode==-2)
                          Toast.makeText(getApplicationContext(), getResources().getString(R.string.NO_BACKPACK_TO_STORE_ITEMS), Toast.LENGTH_SHORT).show();
                        else
                          if (retCode==-3)
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_BACKPACK), Toast.LENGTH_SHORT).show();
                    }
                  }
                }
              }
            }});
        }
        else
        {
          // owned object: offer to drop it
          msg = msg.setNeutralButton(R.string.OBJ_DELETE, new DialogInterface.OnClickListener()
          {
             public void onClick(DialogInterface dialog, int which)
             {
               // The drop needs a second confirmation; NO dismisses the dialog without changes.
               new AlertDialog.Builder(StartBook14E.this).setIcon(R.drawable.icon).setTitle(theObj.getText()).setMessage(R.string.CONFIRM_OBJECT_ELIMINATION).
               setPositiveButton("OK", new DialogInterface.OnClickListener() 
               {
                   // The removal is chosen by the owned entry's exact lootType ("BP", "W" or "S"),
                   // with the view id as the position. The aLoot then goes back into theLoots
                   // whatever its type, so the item can be picked again.
                   public void onClick (DialogInterface dialog, int id) 
                   {
                     // remove information from bo
                     if (theLoot.lootType.equals("BP"))
                       LoneWolfMK.removeBPItemAt(theObj.getId());
                     if (theLoot.lootType.equals("W"))
                       LoneWolfMK.removeWeaponAt(theObj.getId());
                     if (theLoot.lootType.equals("S"))
                       LoneWolfMK.removeSpecialObjectAt(theObj.getId());
                     
                     // add back into the loots array
                     theLoots.add(theLoot);
                     
                     // tell everybody that the loot has a "free choice" again
                     loadObjects();
                   }
               }).setNegativeButton("NO", null).show();
            }});
        }
          
        // The neutral button is set on the builder in one of the two branches above, so the dialog
        // always offers OK and exactly one extra action.
        msg.show();
          
        return(false);
      }});
    
    // Same isALoot test as in the description dialog: loot entries get a direct pick-up item,
    // owned entries a direct drop item.
    if (theObj.getTag(R.id.isALoot)!=null)
    menu.add(0, ID_OBJ_DELETE, 3, R.string.OBJ_PICK_UP).setOnMenuItemClickListener(
        new MenuItem.OnMenuItemClickListener() {
            // Direct pick-up: it runs the same checks, return codes and redraws as the neutral
            // button in the description dialog, using the same captured theObj and theLoot.
            public boolean onMenuItemClick(MenuItem item) {
              
              // The menu item is still added after the cap is reached, and pressing it then only
              // shows the limit toast.
              if (choicesMade>=MAX_LOOTS)
              {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.START_NEW_BOOK_ENOUGH_OBJECTS_SELECTED).replace("$NUM_OBJECTS$", String.valueOf(MAX_LOOTS)), Toast.LENGTH_SHORT).show();
              }
              else
              {
                if (theObj.getId()==6)
                {
                  // Special case for Crowns 
                  if (LoneWolfMK.addGold(theLoot.quantity)>0)
                    Toast.makeText( getApplicationContext(), R.string.TROPPI_SOLDI, Toast.LENGTH_SHORT).show();
                  
                  choicesMade++;
                  
                  // tell everybody that the loot is now collected
                  theLoots.remove(theLoot);
                  loadObjects();
                }
                else
                {
                  boolean handled = false;
                  int retCode;
                  
                  if (theLoot.lootType.equalsIgnoreCase("S"))
                  {
                    handled = true;
                    
                    retCode = LoneWolfMK.addSpecialObject(theObj.getId(), theLoot.lootWeight);
                    
                    if (retCode == 0)
                    {
                      choicesMade++;
                      
                      // tell everybody that the loot is now collected
                      theLoots.remove(theLoot);
                    }
                    else
                    {
                      if ( retCode == -4)
                        Toast.makeText( getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT), Toast.LENGTH_SHORT).show();
                      else
                        if (retCode==-5)
                          Toast.makeText( getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT), Toast.LENGTH_SHORT).show();
                        else
                          Toast.makeText( getApplicationContext(), R.string.TOO_MUCH_SPECIAL_OBJECTS, Toast.LENGTH_SHORT).show();
                    }
                           
                    loadObjects();
                  }
                  
                  if (theLoot.lootType.equalsIgnoreCase("W"))
                  {
                    handled = true;
                        
                    if (LoneWolfMK.addWeapon(theObj.getId()))
                    {
                      choicesMade++;
                          
                      // tell everybody that the loot is now collected
                      theLoots.remove(theLoot);
                      loadObjects();
                    }
                    else
                      Toast.makeText( getApplicationContext(), getResources().getString(R.string.TOO_MUCH_WEAPONS), Toast.LENGTH_SHORT).show();
                  }
                      
                  if (!handled)
                  {
                    retCode = LoneWolfMK.addBPItem(theObj.getId(), theLoot.lootWeight);
                         
                    if (retCode==0 || retCode==1)
                    {
                      choicesMade++;

                      // tell everybody that the loot is now collected
                      theLoots.remove(theLoot);
                      loadObjects();

                      if (retCode==1)
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.BACKPACK_ADDED), Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                      if (retCode==-1)
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_OBJECTS), Toast.LENGTH_SHORT).show();
                      else
                        if (retCode==-2)
                          Toast.makeText(getApplicationContext(), getResources().getString(R.string.NO_BACKPACK_TO_STORE_ITEMS), Toast.LENGTH_SHORT).show();
                        else
                          if (retCode==-3)
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_BACKPACK), Toast.LENGTH_SHORT).show();
                    }
                  }
                }
              }
              
              return(false);
        }});
    else
      menu.add(0, ID_OBJ_DELETE, 3, R.string.OBJ_DELETE).setOnMenuItemClickListener(
          new MenuItem.OnMenuItemClickListener() {
              // Direct drop from the menu: it asks the same confirmation and does the same
              // type-based removal as the description dialog's drop button.
              public boolean onMenuItemClick(MenuItem item) {
            
                new AlertDialog.Builder(StartBook14E.this).setIcon(R.drawable.icon).setTitle(theObj.getText()).setMessage(R.string.CONFIRM_OBJECT_ELIMINATION).
                setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                     public void onClick(DialogInterface dialog, int id)
                     {
                       // remove information from bo
                       if (theLoot.lootType.equals("BP"))
                         LoneWolfMK.removeBPItemAt(theObj.getId());
                       if (theLoot.lootType.equals("W"))
                         LoneWolfMK.removeWeaponAt(theObj.getId());
                       if (theLoot.lootType.equals("S"))
                         LoneWolfMK.removeSpecialObjectAt(theObj.getId());
                       
                       // add back into the loots array
                       theLoots.add(theLoot);
                       
                       // tell everybody that the loot has a "free choice" again
                       loadObjects();
                     }
                }).setNegativeButton("NO", null).show();
              
                return(false);
              }});
    
    // Called after both items are added, so the superclass can still add its own entries to the
    // menu.
    super.onCreateContextMenu(menu, v, menuInfo);
  }
  
  /**
   * Rebuilds the screen from scratch: it empties the backpack, weapons, special and loot
   * containers, then repopulates them from LoneWolfMK and theLoots and refreshes the gold label.
   * Emptying first is what lets every handler call it after a change without leaving duplicate
   * views.
   */
  public void loadObjects()
  {
    ( (LinearLayout)findViewById(R.id.containerZaino)).removeAllViews();
    ( (LinearLayout)findViewById(R.id.containerArmi)).removeAllViews();
    ( (LinearLayout)findViewById(R.id.containerSpeciali)).removeAllViews();
    ( (LinearLayout)findViewById(R.id.containerLoots)).removeAllViews();
    
    // One helper serves all three inventory queries and is closed after the loot column is built.
    MyMkDataBase mioDB = new MyMkDataBase(getApplicationContext(),"",null,1);

    if(mioDB!=null)
    {      
      // backpack items
      Cursor backPack = mioDB.extractObjects(LoneWolfMK.getBPString());
      
      if(backPack!=null && backPack.getCount()>0) 
      {
        // The cursor holds one row per distinct id, while getBP() gives the ordered list; this
        // order is what fixes each entry's position.
        String [] oggetti = LoneWolfMK.getBP();
        int i=0;
        
        // For each owned id the cursor is scanned from the top, so duplicate ids in the inventory
        // each map to the same row and each get their own view.
        for (String objID : oggetti)
        {
          // parseInt throws NumberFormatException if an inventory entry is not a plain integer.
          final int id = Integer.parseInt(objID);
          // pos is final so it can be captured for getBPWeightAt, and it equals i for this
          // iteration.
          final int pos = i;
          
          // move to first
          backPack.moveToFirst();
          
          // After a match the cursor jumps to its last row, so the following moveToNext returns
          // false and the scan stops.
          do
          {
            // Entries with id 65 are skipped, so they get no view but still advance i.
            if (id!=65 && backPack.getInt(backPack.getColumnIndex("ID"))==id)
            {
              final aLoot relativeLoot = new aLoot(
                  id,
                  backPack.getString(backPack.getColumnIndex("Nome")),
                  1,
                  "BP",
                  LoneWolfMK.getBPWeightAt(pos),
                  backPack.getString(backPack.getColumnIndex("Description")));
              
              // Owned entries carry no isALoot tag, which the context menu reads as droppable.
              final ClickableTextView tw = new ClickableTextView(this, true);
              // The view id is the position in getBP() and is later passed to removeBPItemAt.
              // Since i increases for every inventory entry, matched or not, view ids line up with
              // inventory positions even when some are skipped.
              tw.setId(i);
              tw.setText(relativeLoot.name);
              tw.setGravity(Gravity.CENTER);
              // A plain tap asks to drop the item; the context menu offers the same drop with a
              // description.
              tw.setOnClickListener(new Runnable() {
                public void run() {
            
                  // ask the user if he really wants to remove the item
                  new AlertDialog.Builder(tw.getContext())
                  .setTitle(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION_TITLE)).setIcon(R.drawable.icon)
                  .setMessage(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION))
                  .setPositiveButton("OK", 
                  new DialogInterface.OnClickListener()
                  {
                      // The loot goes back into theLoots before the removal, and the full redraw
                      // then rebuilds both the owned list and the loot column.
                      public void onClick (DialogInterface dialog, int id)
                      {
                    	// add back into the loots holder
                        theLoots.add(relativeLoot);
                        
                        // remove information from bo
                        LoneWolfMK.removeBPItemAt(tw.getId());
        
                        // remove from the containing layout
                        loadObjects();
                      }
                  }).setNegativeButton("NO", null).show();
                }});
              
              // The whichLoot tag lets onCreateContextMenu recover this aLoot from the view.
              tw.setTag(R.id.whichLoot, relativeLoot);
               
              ( (LinearLayout)findViewById(R.id.containerZaino)).addView(tw, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
              
              // I register the context menu to the textview to avoid
              // to duplicate onpress actions
              registerForContextMenu(tw);
             
              // move to last and exit
              backPack.moveToLast();
            }
          } while(backPack.moveToNext());
          
          // The increment sits outside the cursor loop, so it runs once per inventory entry.
          i++;
        }
          
        // Each cursor is closed only inside its non-empty branch.
        backPack.close();
      }
      
      // weapons items
      Cursor weapons = mioDB.extractWeapons(LoneWolfMK.getWeaponsString());
      
      if(weapons!=null && weapons.getCount()>0) 
      {
        // getWeapons() gives the ordered owned weapon ids that the cursor rows are matched
        // against.
        String [] armi = LoneWolfMK.getWeapons();
        int i=0;
          
        for (String objID : armi)
        {
          // As with the backpack, each owned id starts a fresh scan of the weapons cursor.
          final int id = Integer.parseInt(objID);
          
          // move to first
          weapons.moveToFirst();

          do
          {
            // Unlike the backpack list, no id is excluded here.
            if (weapons.getInt(weapons.getColumnIndex("ID"))==id)
            {
              // Owned weapons always get lootWeight 1, and the "W" type routes a context-menu drop
              // to removeWeaponAt.
              final aLoot relativeLoot = new aLoot(
                id,
                weapons.getString(weapons.getColumnIndex("Nome")),
                1,
                "W",
                1,
                weapons.getString(weapons.getColumnIndex("Description")));
              
              final ClickableTextView tw = new ClickableTextView(this, true);
              // The view id becomes the removeWeaponAt position. Here i increases only when a row
              // matches (see the increment below), so it counts displayed weapons.
              tw.setId(i);
              tw.setText(relativeLoot.name);
              tw.setGravity(Gravity.CENTER);
              tw.setOnClickListener(new Runnable() {
                public void run() {
            
                  // ask the user if he really wants to remove the item
                  new AlertDialog.Builder(tw.getContext())
                  .setIcon(R.drawable.icon).setTitle(getResources().getString(R.string.CONFIRM_WEAPON_ELIMINATION_TITLE))
                  .setMessage(getResources().getString(R.string.CONFIRM_WEAPON_ELIMINATION))
                  .setPositiveButton("OK", 
                  new DialogInterface.OnClickListener()
                  {
                      public void onClick (DialogInterface dialog, int id) 
                      {
                    	// add back into the loot holder
                        theLoots.add(relativeLoot);
                        
                        // remove information from bo
                        LoneWolfMK.removeWeaponAt(tw.getId());
                        
                        // remove from the containing layout
                        loadObjects();
                      }
                  }).setNegativeButton("NO", null).show();
                }});
              
              tw.setTag(R.id.whichLoot, relativeLoot);                 
              ( (LinearLayout)findViewById(R.id.containerArmi)).addView(tw, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
              
              // I register the context menu to the textview to avoid
              // to duplicate onpress actions
              registerForContextMenu(tw);
              
              // move to last and exit
              weapons.moveToLast();
              
              // This increment happens only on a match, unlike the backpack loop where it follows
              // every entry.
              i++;
            }
          } while(weapons.moveToNext());
        }
          
        // Closed after all weapon views are added.
        weapons.close();
      }
      
      // check if there are arrows during objects display
      int totNumArrows = LoneWolfMK.getNumArrows();
        
      // get Special Objects
      Cursor spObjects = mioDB.extractObjects(LoneWolfMK.getSpObjsString());
      
      // The arrow total read above is used up as each object 222 is listed.
      if(spObjects!=null && spObjects.getCount()>0) 
      {
        String [] oggetti = LoneWolfMK.getSpObjs();
        int i=0;
          
        for (String objID : oggetti)
        {
          final int id = Integer.parseInt(objID);
          
          // move to first
          spObjects.moveToFirst();

          do
          {
            if (spObjects.getInt(spObjects.getColumnIndex("ID"))==id)
            {
              final aLoot relativeLoot = new aLoot(
                  id,
                  spObjects.getString(spObjects.getColumnIndex("Nome")),
                  1,
                  "S",
                  1,
                  spObjects.getString(spObjects.getColumnIndex("Description")));
              
              final ClickableTextView tw = new ClickableTextView(this, true);
              // The view id becomes the removeSpecialObjectAt position; i counts only matched
              // rows.
              tw.setId(i);
            
              // object 222 shows how many arrows it holds
              if (id != 222)
                tw.setText(spObjects.getString(spObjects.getColumnIndex("Nome")));
              else
              {
                // Each object 222 shows at most 6 arrows. With 8 arrows the first one reads "(6 /
                // 6)" and leaves 2, a second reads "(2 / 6)" and leaves 0, and any further one
                // reads "(0 / 6)".
                int numArrowsInQuiver = Math.min(totNumArrows,6);
                    
                tw.setText(spObjects.getString(spObjects.getColumnIndex("Nome"))+" ("+numArrowsInQuiver+" / 6)");
                
                // Math.max keeps the remaining count from going below zero.
                totNumArrows=Math.max(0,totNumArrows-6);
              }
              
              tw.setGravity(Gravity.CENTER);
              tw.setOnClickListener(new Runnable() {
                public void run() {
            
                  // ask the user if he really wants to remove the item
                  new AlertDialog.Builder(tw.getContext()).setIcon(R.drawable.icon).setTitle(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION_TITLE)).setMessage(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION)).
                  setPositiveButton("OK", 
                  new DialogInterface.OnClickListener()
                  {
                      // Same return-then-remove order as the backpack drop, using the
                      // special-object removal.
                      public void onClick (DialogInterface dialog, int id) 
                      {
                       // add back into the loot holder
                       theLoots.add(relativeLoot);
   
                       // remove information from bo
                       LoneWolfMK.removeSpecialObjectAt(tw.getId());
                        
                       // remove from the containing layout
                       loadObjects();
                      }
                  }).setNegativeButton("NO", null).show();
                }});
              
              tw.setTag(R.id.whichLoot, relativeLoot);
              ( (LinearLayout)findViewById(R.id.containerSpeciali)).addView(tw, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
              
              // move to last and exit
              spObjects.moveToLast();
              
              // I register the context menu to the textview to avoid
              // to duplicate onpress actions
              registerForContextMenu(tw);
              
              // Increments only after a match, the same as in the weapons loop.
              i++;
            }
          } while(spObjects.moveToNext());
        }

        spObjects.close();
      }
      
      // now, load available objects to collect
      for (final aLoot theLoot : theLoots)
      {
        // Loot entries are built from theLoots in list order, so an item that has been dropped
        // appears at the end.
        ClickableTextView tw = new ClickableTextView(this, true);
        
        // assign proper style here if objects limit has not been reached
        LWTxtTextView.assignStyleToClickableLoot(this, tw, choicesMade<MAX_LOOTS);
        
        // For loot entries the view id is the object id, not a position, and it is what the add
        // methods and the id-6 gold check receive.
        tw.setId(theLoot.objectID);
        tw.setText(theLoot.name);
        tw.setGravity(Gravity.CENTER);
        tw.setTag(R.id.whichLoot, theLoot);
        // This tag makes the context menu offer pick-up instead of drop for this view.
        tw.setTag(R.id.isALoot, true);
        ( (LinearLayout)findViewById(R.id.containerLoots)).addView(tw, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        registerForContextMenu(tw);
        
        // The quantity is copied into a final local so the tap handler can pass it to addGold.
        final int quant = theLoot.quantity;
        
        tw.setOnClickListener(new Runnable() {
          public void run() {
                       
            // A tap runs the same pick-up logic as the context menu; the limit is checked again at
            // tap time, because the styling set above can be out of date between redraws.
            if (choicesMade>=MAX_LOOTS)
            {
              Toast.makeText(getApplicationContext(), getResources().getString(R.string.START_NEW_BOOK_ENOUGH_OBJECTS_SELECTED).replace("$NUM_OBJECTS$", String.valueOf(MAX_LOOTS)), Toast.LENGTH_SHORT).show();
            }
            else
            {
              // Id 6 again means a gold grant of the loot's quantity, counted as one choice.
              if (tw.getId()==6)
              {
                // Special case for Crowns 
                if (LoneWolfMK.addGold(quant)>0)
                  Toast.makeText( getApplicationContext(), R.string.TROPPI_SOLDI, Toast.LENGTH_SHORT).show();
                  
                choicesMade++;
                  
                // tell everybody that the loot is now collected
                theLoots.remove(theLoot);
                loadObjects();
              }
              else
              {              
                boolean handled = false;
                int retCode;
                    
                if (theLoot.lootType.equalsIgnoreCase("S"))
                {
                  handled = true;
                      
                  // tw.getId() is the object id set above, passed along with the loot's space
                  // value.
                  retCode = LoneWolfMK.addSpecialObject(tw.getId(), theLoot.lootWeight);
                      
                  if (retCode == 0)
                  {
                    choicesMade++;
                        
                    // tell everybody that the loot is now collected
                    theLoots.remove(theLoot);
                  }
                  else
                  {
                    if ( retCode == -4)
                      Toast.makeText( getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT), Toast.LENGTH_SHORT).show();
                    else
                      if (retCode==-5)
                        Toast.makeText( getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT), Toast.LENGTH_SHORT).show();
                      else
                        Toast.makeText( getApplicationContext(), R.string.TOO_MUCH_SPECIAL_OBJECTS, Toast.LENGTH_SHORT).show();
                  }
                           
                  // Redraws even when the add failed, which also restyles the column.
                  loadObjects();
                }
              
                if (theLoot.lootType.equalsIgnoreCase("W"))
                {
                  handled = true;
                    
                  if (LoneWolfMK.addWeapon(tw.getId()))
                  {
                    choicesMade++;
                      
                    // tell everybody that the loot is now collected
                    theLoots.remove(theLoot);
                    loadObjects();
                  }
                  else
                    Toast.makeText( getApplicationContext(), getResources().getString(R.string.TOO_MUCH_WEAPONS), Toast.LENGTH_SHORT).show();
                }
                  
                if (!handled)
                {
                  // Backpack loots go in with lootWeight as their space. A return of 1 also means
                  // a container was added, which is why BACKPACK_ADDED is shown.
                  retCode = LoneWolfMK.addBPItem(tw.getId(), theLoot.lootWeight);
                     
                  if (retCode==0 || retCode==1)
                  {
                    choicesMade++;
                    
                    // tell everybody that the loot is now collected
                    theLoots.remove(theLoot);
                    loadObjects();

                    if (retCode==1)
                      Toast.makeText(getApplicationContext(), getResources().getString(R.string.BACKPACK_ADDED), Toast.LENGTH_SHORT).show();
                  }
                  else
                  {
                    if (retCode==-1)
                      Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_OBJECTS), Toast.LENGTH_SHORT).show();
                    else
                      if (retCode==-2)
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.NO_BACKPACK_TO_STORE_ITEMS), Toast.LENGTH_SHORT).show();
                      else
                        if (retCode==-3)
                          Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_BACKPACK), Toast.LENGTH_SHORT).show();
                  }
                }
              }
            }
          }});
      }
        
      // After the database closes, the gold label is refreshed, so gold changes from any handler
      // show up on the next redraw.
      mioDB.close();
    }
    
    // show the current gold
    ( (TextView)findViewById(R.id.lblSoldi)).setText(getResources().getString(R.string.CORONE)+": "+LoneWolfMK.getGold());
  }
}
