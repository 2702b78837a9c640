/*
 * Runs the start-of-book equipment screen. It lists the player's backpack items, weapons and
 * special objects next to a pool of loot rows read from the database, and lets the player move up
 * to maxLoots of them into the inventory held by the static LoneWolf calls. onCreate prepares the
 * profile, shows the equipment text whose OK button grants random gold, fills theLoots and calls
 * loadObjects. loadObjects rebuilds every list from LoneWolf and theLoots, and it runs again after
 * each pick or discard; choicesMade, shared by every handler, counts picks against maxLoots. The
 * Proceed button shows the wisdom text and, on OK, starts NormalNumberedSection at level 1 and
 * closes this screen.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai.book03;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.NormalNumberedSection;
import com.TeltaTo.LoneWolfBiblio.classes.ClickableTextView;
import com.TeltaTo.LoneWolfBiblio.classes.DB.MyDataBase;
import com.TeltaTo.LoneWolfBiblio.classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.classes.UI.LWTxtTextView;

import java.util.ArrayList;
import java.util.Random;

/**
 * Holds the loot pool and pick counter for one visit to this screen; the player's items themselves
 * are kept by LoneWolf, so the lists here are rebuilt from it rather than cached.
 */
public class StartBook03E extends SimpleActionBarActivity
{
    /**
     * Loot rows still available to pick. A successful pick removes the entry, a discard appends
     * the discarded item, and loadObjects draws one loot view per entry in list order.
     */
    ArrayList<aLoot> theLoots=new ArrayList<aLoot>();
    /**
     * Context menu item IDs. ID_OBJ_DELETE is used for the pick-up item on loot views as well as
     * the delete item on owned views.
     */
    private static final int ID_OBJ_DESCRIPTION=17;
    private static final int ID_OBJ_DELETE=21;

    /**
     * Successful picks this visit. Every pick-up handler refuses once it reaches maxLoots, and
     * discarding through the context menu or a backpack tap leaves it unchanged.
     */
    private int choicesMade=0;
    /**
     * Pick cap. Nothing in this class assigns it after this initialiser.
     */
    int maxLoots=2;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Layout and background are assigned before super.onCreate, so they already hold these
        // values while the base class's onCreate runs.
        selectResLayout=R.layout.b_looting_window;
        selectResBackground=R.drawable.looting_window;
        super.onCreate(savedInstanceState);

        // lblSoldiLune is hidden; the only money label this screen fills is lblSoldi, at the end
        // of loadObjects.
        findViewById(R.id.lblSoldiLune).setVisibility(View.GONE);

        // Order matters: updateProfile reads the backpack strings, so it runs only after the
        // inventory for this book has been restored.
        LoneWolf.fork();
        LoneWolf.restoreInventoryForThisBook();
        updateProfile();
//Gli Oggetti posseduti devono necessariamente averci uno zaino!
        if(!LoneWolf.hasBackPack())
        {
            // ID 65 is the backpack here, as in updateProfile and in the loop in loadObjects that
            // leaves it out of the list; it is added with weight 0 and the player is told by
            // toast.
            LoneWolf.addBPItem(65, 0);
            Toast.makeText(getApplicationContext(), R.string.BACKPACK_ADDED, Toast.LENGTH_SHORT).show();
        }

        (((LinearLayout.LayoutParams) findViewById(R.id.lootingWindowUpperScrollView).getLayoutParams())).weight=35;
        (((LinearLayout.LayoutParams) findViewById(R.id.lootingWindowLowerScrollView).getLayoutParams())).weight=55;

        // Proceed is appended after the inflated content of theMainParentLay and sized to its
        // text.
        final LWButton procedi=new LWButton(this);
        procedi.setText("Proceed!");
        ((LinearLayout) findViewById(R.id.theMainParentLay)).addView(procedi,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));


        procedi.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The click opens its own database handle and closes it after the dialog has been
                // shown; the dialog keeps only the text already read into the builder.
                MyDataBase mioDB = new MyDataBase(getApplicationContext(), "", null, 1);

                if(mioDB!=null)
                {
                    Cursor livello;

                        // Section KW supplies the wisdom text. Exactly one row is required; with
                        // zero or several rows no dialog appears and the player stays on this
                        // screen.
                        livello = mioDB.extractNumberedSection("KW");
                        if(livello!=null && livello.getCount()==1)
                        {
                            new AlertDialog.Builder(StartBook03E.this)
                                    .setTitle(R.string.KAI_WISDOM)
                                    .setIcon(R.drawable.icon)
                                    .setMessage(livello.getString(livello.getColumnIndex("Testo")))
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            // OK commits the picks: the level "1" is stored,
                                            // reconciliate is called, NormalNumberedSection is
                                            // started with LIVELLO_RAGGIUNTO "1", and finish
                                            // removes this activity so Back does not return to the
                                            // loot screen.
                                            LoneWolf.setPlayingLevel("1");
                                            LoneWolf.reconciliate();
                                            Intent startGame = new Intent(StartBook03E.this, NormalNumberedSection.class);
                                            startGame.putExtra("LIVELLO_RAGGIUNTO","1");
                                            startActivity(startGame);


                                            finish();
                                        }
                                    }).show();
                            // The message string was already read into the builder, so the cursor
                            // can be closed right after show.
                            livello.close();
                        }
                    mioDB.close();
                }
            }
        });


        // The pick count starts at zero each time this activity is created.
        choicesMade=0;

        MyDataBase mioDB = new MyDataBase(getApplicationContext(), "", null, 1);

        if(mioDB!=null)
        {
            Cursor livello;
            Cursor loots;

            // Section EH is the equipment text. setCancelable(false) leaves OK as the only way to
            // close the dialog, so closing it always grants the gold and refreshes the lists.
            livello = mioDB.extractNumberedSection("EH");
            if(livello!=null && livello.getCount()==1)
            {
                new AlertDialog.Builder(StartBook03E.this)
                        .setTitle(R.string.EQUIPMENT)
                        .setIcon(R.drawable.icon)
                        .setMessage(livello.getString(livello.getColumnIndex("Testo")))
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // nextInt(10) yields 0 to 9, so the grant is 10 to 19 crowns; for
                                // example 4 gives 14, and the toast shows the message with $GOLD$
                                // replaced by 14.
                                int goldReceived=10+new Random().nextInt(10);

                                LoneWolf.addGold(goldReceived);

                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.START_NEW_BOOK_MONEY_RECEIVED).replace("$GOLD$", String.valueOf(goldReceived)), Toast.LENGTH_SHORT).show();
                                // Refresh so the crown label written at the end of loadObjects
                                // shows the new total.
                                loadObjects();
                            }
                        }).show();
                livello.close();
            }

            // extractLoots(0) supplies the loot pool. Each row becomes an aLoot whose type is the
            // Loot column (S, W, or anything else, which pick-up treats as a backpack item) and
            // whose weight is BPSpace.
            loots = mioDB.extractLoots(0);
            if(loots!=null && loots.getCount()>0)
            {
                do
                {
                    theLoots.add(new aLoot(loots.getInt(loots.getColumnIndex("Object_ID")),
                                           loots.getString(loots.getColumnIndex("Loot")),
                                           loots.getInt(loots.getColumnIndex("Quantity")),
                                           loots.getString(loots.getColumnIndex("Properties")),
                                           loots.getInt(loots.getColumnIndex("BPSpace")),
                                           loots.getString(loots.getColumnIndex("Description"))));
                }
                while(loots.moveToNext());

                loots.close();
            }
            mioDB.close();
        }

        // Each section header toggles its container. A hidden section gets a translucent grey
        // header (#55CCCCCC) and a shown one a transparent header, so the colour tells the player
        // which sections are collapsed.
        findViewById(R.id.lblZaino).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                if(findViewById(R.id.containerZaino).getVisibility()==View.GONE)
                {
                    findViewById(R.id.containerZaino).setVisibility(View.VISIBLE);
                    findViewById(R.id.lblZaino).setBackgroundColor(Color.TRANSPARENT);
                }
                else
                {
                    findViewById(R.id.containerZaino).setVisibility(View.GONE);
                    findViewById(R.id.lblZaino).setBackgroundColor(Color.parseColor("#55CCCCCC"));
                }
            }
        });
        // Same show/hide toggle for the weapons section.
        findViewById(R.id.lblArmi).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                if(findViewById(R.id.containerArmi).getVisibility()==View.GONE)
                {
                    findViewById(R.id.containerArmi).setVisibility(View.VISIBLE);
                    findViewById(R.id.lblArmi).setBackgroundColor(Color.TRANSPARENT);
                }
                else
                {
                    findViewById(R.id.containerArmi).setVisibility(View.GONE);
                    findViewById(R.id.lblArmi).setBackgroundColor(Color.parseColor("#55CCCCCC"));
                }
            }
        });
        // Same show/hide toggle for the special objects section.
        findViewById(R.id.lblSpeciali).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                if(findViewById(R.id.containerSpeciali).getVisibility()==View.GONE)
                {
                    findViewById(R.id.containerSpeciali).setVisibility(View.VISIBLE);
                    findViewById(R.id.lblSpeciali).setBackgroundColor(Color.TRANSPARENT);
                }
                else
                {
                    findViewById(R.id.containerSpeciali).setVisibility(View.GONE);
                    findViewById(R.id.lblSpeciali).setBackgroundColor(Color.parseColor("#55CCCCCC"));
                }
            }
        });

        // First fill of all lists. The equipment dialog's OK and every pick or discard call
        // loadObjects again.
        loadObjects();

    }

	@Override
	public void onCreateContextMenu(android.view.ContextMenu menu,
			View v,
			ContextMenu.ContextMenuInfo menuInfo)
	{
		// Every view registered here is a ClickableTextView from loadObjects carrying its aLoot
		// under whichLoot. Loot-pool views also carry isALoot, and that tag alone decides between
		// pick-up and delete below.
		final ClickableTextView theObj=(ClickableTextView)v;
		final aLoot theLoot=(aLoot)theObj.getTag(R.id.whichLoot);

		menu.setHeaderTitle(theObj.getText());

        // Description item: shows descr with an OK button and a neutral button. The neutral button
        // picks up a loot view's item or deletes an owned view's item.
        menu.add(0, ID_OBJ_DESCRIPTION, 1, R.string.OBJ_DESCRIPTION).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem)
            {
                AlertDialog.Builder msg=new AlertDialog.Builder(StartBook03E.this)
                        .setIcon(R.drawable.icon)
                        .setTitle(theObj.getText())
                        .setMessage(theLoot.descr)
                        .setPositiveButton("OK", null);

                if(theObj.getTag(R.id.isALoot)!=null)
                {
                    msg.setNeutralButton(R.string.OBJ_PICK_UP, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            boolean handled=false;

                            // The cap is checked before any inventory change. With choicesMade 2
                            // and maxLoots 2, the toast reports the limit "2" and nothing is
                            // taken.
                            if(choicesMade>=maxLoots)
                            {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.START_NEW_BOOK_ENOUGH_OBJECTS_SELECTED).replace("$NUM_OBJECTS$", String.valueOf(maxLoots)), Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                // On loot views the view ID is the object ID, so ID 6 takes the
                                // gold branch. quantity crowns are added and the pick counts even
                                // when addGold returns a positive code; that code only adds the
                                // TROPPI_SOLDI toast.
                                if(theObj.getId()==6)
                                {
                                    int retCode=LoneWolf.addGold(theLoot.quantity);
                                    if(retCode>0)
                                        Toast.makeText(getApplicationContext(), R.string.TROPPI_SOLDI, Toast.LENGTH_SHORT).show();

                                    choicesMade++;
                                    theLoots.remove(theLoot);
                                    loadObjects();
                                }
                                else
                                {
                                    // Special objects: code 0 counts the pick and drops the loot;
                                    // -4 and -5 are reported refusals; any other code gives no
                                    // message. The lists are rebuilt in every case.
                                    if(theLoot.lootType.equalsIgnoreCase("S"))
                                    {
                                        handled=true;

                                        int retCode = LoneWolf.addSpecialObject(theObj.getId());
                                        if (retCode == 0)
                                        {
                                            choicesMade++;
                                            theLoots.remove(theLoot);
                                        } else if (retCode == -4)
                                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT), Toast.LENGTH_SHORT).show();
                                        else if (retCode == -5)
                                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT), Toast.LENGTH_SHORT).show();

                                        loadObjects();
                                    }

                                    // The S and W tests are separate ifs, but a type matches at
                                    // most one of them. addWeapon returning false is reported as
                                    // TOO_MUCH_WEAPONS and the pick is not counted.
                                    if(theLoot.lootType.equalsIgnoreCase("W"))
                                    {
                                        handled=true;

                                        if (LoneWolf.addWeapon(theObj.getId()))
                                        {
                                            choicesMade++;
                                            theLoots.remove(theLoot);
                                            loadObjects();
                                        }
                                        else
                                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_WEAPONS), Toast.LENGTH_SHORT).show();
                                    }

                                    // Any other type, including BP from a discarded backpack item,
                                    // goes to the backpack with its stored weight. Codes 0 and 1
                                    // succeed, and 1 also means a backpack was added. -1, -2 and
                                    // -3 each show their own refusal toast and leave the loot in
                                    // the pool.
                                    if (!handled)
                                    {
                                        int retCode = LoneWolf.addBPItem(theObj.getId(), theLoot.lootWeight);

                                        if (retCode == 0 || retCode == 1)
                                        {
                                            choicesMade++;
                                            theLoots.remove(theLoot);
                                            loadObjects();

                                            if (retCode == 1)
                                            {
                                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.BACKPACK_ADDED), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                        else if (retCode == -1)
                                        {
                                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_OBJECTS), Toast.LENGTH_SHORT).show();
                                        }
                                        else if (retCode == -2)
                                        {
                                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.NO_BACKPACK_TO_STORE_ITEMS), Toast.LENGTH_SHORT).show();
                                        } else if (retCode == -3)
                                        {
                                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_BACKPACK), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
                else
                    msg.setNeutralButton(R.string.OBJ_DELETE, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1)
                        {
                            new AlertDialog.Builder(StartBook03E.this)
                                    .setIcon(R.drawable.icon)
                                    .setTitle(theObj.getText())
                                    .setMessage(R.string.CONFIRM_OBJECT_ELIMINATION)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id)
                                        {
                                            // lootType selects the LoneWolf removal call. getId
                                            // here is the entry's position in that list, as set in
                                            // loadObjects, not its object ID. The removed item
                                            // returns to theLoots and choicesMade is unchanged.
                                            if(theLoot.lootType.equals("BP"))
                                                LoneWolf.removeBPItemAt(theObj.getId());

                                            if(theLoot.lootType.equals("W"))
                                                LoneWolf.removeWeaponAt(theObj.getId());

                                            if(theLoot.lootType.equals("S"))
                                            {
                                                LoneWolf.removeSpecialObjectAt(theObj.getId());
                                            }

                                            theLoots.add(theLoot);

                                            loadObjects();
                                        }
                                    })
                                    .setNegativeButton("NO", null)
                                    .show();
                        }
                    });

                // The neutral button chosen above is already on the builder, so one show covers
                // both cases.
                msg.show();

                // Returning false does not consume the menu event, so normal menu-item processing
                // continues after this listener.
                return false;
            }
        });

        // Second menu item, under ID_OBJ_DELETE: pick up for loot views, delete for owned ones.
        // Its pick-up body repeats the description dialog's logic step for step, as does the loot
        // click handler in loadObjects, so a rule change must be made in all three places.
        if(theObj.getTag(R.id.isALoot)!=null)
        {
            menu.add(0, ID_OBJ_DELETE, 3, R.string.OBJ_PICK_UP).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
            {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem)
                {
                    boolean handled=false;

                    if (choicesMade >= maxLoots)
                    {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.START_NEW_BOOK_ENOUGH_OBJECTS_SELECTED).replace("$NUM_OBJECTS$", String.valueOf(maxLoots)), Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        if(theObj.getId()==6)
                        {
                            int retCode=LoneWolf.addGold(theLoot.quantity);
                            if(retCode>0)
                                Toast.makeText(getApplicationContext(), R.string.TROPPI_SOLDI, Toast.LENGTH_SHORT).show();

                            choicesMade++;
                            theLoots.remove(theLoot);
                            loadObjects();
                        }
                        else
                        {
                            if(theLoot.lootType.equalsIgnoreCase("S"))
                            {
                                handled=true;

                                int retCode = LoneWolf.addSpecialObject(theObj.getId());
                                if (retCode == 0)
                                {
                                    choicesMade++;
                                    theLoots.remove(theLoot);
                                } else if (retCode == -4)
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT), Toast.LENGTH_SHORT).show();
                                else if (retCode == -5)
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT), Toast.LENGTH_SHORT).show();

                                loadObjects();
                            }

                            if(theLoot.lootType.equalsIgnoreCase("W"))
                            {
                                handled=true;

                                if (LoneWolf.addWeapon(theObj.getId()))
                                {
                                    choicesMade++;
                                    theLoots.remove(theLoot);
                                    loadObjects();
                                }
                                else
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_WEAPONS), Toast.LENGTH_SHORT).show();
                            }

                            if (!handled)
                            {
                                int retCode = LoneWolf.addBPItem(theObj.getId(), theLoot.lootWeight);

                                if (retCode == 0 || retCode == 1)
                                {
                                    choicesMade++;
                                    theLoots.remove(theLoot);
                                    loadObjects();

                                    if (retCode == 1)
                                    {
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.BACKPACK_ADDED), Toast.LENGTH_SHORT).show();
                                    }
                                }
                                else if (retCode == -1)
                                {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_OBJECTS), Toast.LENGTH_SHORT).show();
                                }
                                else if (retCode == -2)
                                {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.NO_BACKPACK_TO_STORE_ITEMS), Toast.LENGTH_SHORT).show();
                                } else if (retCode == -3)
                                {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_BACKPACK), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }

                    return false;
                }
            });
        }
        else
        {
            menu.add(0, ID_OBJ_DELETE, 3, R.string.OBJ_DELETE).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
            {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem)
                {
                    new AlertDialog.Builder(StartBook03E.this)
                            .setIcon(R.drawable.icon)
                            .setTitle(theObj.getText())
                            .setMessage(R.string.CONFIRM_OBJECT_ELIMINATION)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // Same removal by list position as the description dialog's
                                    // delete; the item then rejoins the loot pool.
                                    if(theLoot.lootType.equals("BP"))
                                    {
                                        LoneWolf.removeBPItemAt(theObj.getId());
                                    }

                                    if(theLoot.lootType.equals("W"))
                                    {
                                        LoneWolf.removeWeaponAt(theObj.getId());
                                    }

                                    if(theLoot.lootType.equals("S"))
                                    {
                                        LoneWolf.removeSpecialObjectAt(theObj.getId());
                                    }

                                    theLoots.add(theLoot);

                                    loadObjects();
                                }
                            })
                            .setNegativeButton("NO", null)
                            .show();

                    return false;
                }
            });
        }

		// The base class is called after both items have been added to the menu.
		super.onCreateContextMenu(menu, v, menuInfo);
	}


    /**
     * Rebuilds all four lists from scratch; clearing the containers first keeps views from piling
     * up across calls. Owned views get their list position as ID and a tap that discards the item,
     * while loot views get the object ID and a tap that picks it up. Ends by writing the crown
     * total, outside the database block, so the label is updated on every call.
     */
    public void loadObjects()
    {
        ((LinearLayout) findViewById(R.id.containerZaino)).removeAllViews();
        ((LinearLayout) findViewById(R.id.containerArmi)).removeAllViews();
        ((LinearLayout) findViewById(R.id.containerSpeciali)).removeAllViews();
        ((LinearLayout) findViewById(R.id.containerLoots)).removeAllViews();

        MyDataBase mioDB = new MyDataBase(getApplicationContext(), "", null, 1);

        if(mioDB!=null)
        {
            Cursor objects;

            // One query returns rows for all backpack IDs. The loop walks getBP() in order and
            // rewinds the cursor for each entry to scan for the matching row, so a duplicate ID
            // gets one view per occurrence.
            objects = mioDB.extractObjects(LoneWolf.getBPString());
            if(objects!=null && objects.getCount()>0)
            {
                String[] oggetti=LoneWolf.getBP();
                int objID;

                int i=0;

                for(String theID : oggetti)
                {
                    // Integer.parseInt throws NumberFormatException if an entry is not a decimal
                    // number.
                    objID=Integer.parseInt(theID);

                    objects.moveToFirst();

                    // Once the matching row is found, moving to the last row ends the scan
                    do
                    {
                        // The backpack itself (65) is not listed, but i still advances for it and
                        // for entries with no row. Each view ID therefore equals the entry's index
                        // in getBP(), as removeBPItemAt needs; for example, with backpack 65,12
                        // the item 12 gets ID 1.
                        if(objID!=65 && objects.getInt(objects.getColumnIndex("ID"))==objID)
                        {
                            // Type BP and the weight at the same index are stored, so a discarded
                            // item can be picked up again with its original weight.
                            final aLoot relativeLoot=new aLoot(objID, objects.getString(objects.getColumnIndex("Nome")), 1, "BP", LoneWolf.getBPWeightAt(i), objects.getString(objects.getColumnIndex("Description")));

                            final ClickableTextView tw=new ClickableTextView(this,true);
                            tw.setId(i);
                            tw.setText(relativeLoot.name);
                            tw.setGravity(Gravity.CENTER);
                            // Tapping an owned backpack item asks for confirmation, then returns
                            // it to the loot pool and removes it by position. choicesMade is not
                            // changed.
                            tw.setOnClickListener(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    new AlertDialog.Builder(tw.getContext())
                                            .setTitle(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION_TITLE))
                                            .setIcon(R.drawable.icon)
                                            .setMessage(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION))
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener()
                                            {
                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                    theLoots.add(relativeLoot);
                                                    LoneWolf.removeBPItemAt(tw.getId());
                                                    loadObjects();
                                                }
                                            })
                                            .setNegativeButton("NO", null)
                                            .show();
                                }
                            });
                            tw.setTag(R.id.whichLoot, relativeLoot);
                            ((LinearLayout) findViewById(R.id.containerZaino)).addView(tw, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            registerForContextMenu(tw);
                            objects.moveToLast();
                        }
                    }
                    while(objects.moveToNext());

                    i++;
                }

                objects.close();
            }

            // Weapons use the same lookup, but i advances only when a row matches. A weapon ID
            // with no row therefore does not take an index, and later weapons get the next free
            // one.
            Cursor weapons = mioDB.extractWeapons(LoneWolf.getWeaponsString());
            if(weapons!=null && weapons.getCount()>0)
            {
                String[] armi=LoneWolf.getWeapons();
                int weapID;

                int i=0;

                for(String theID : armi)
                {
                    weapID=Integer.parseInt(theID);

                    weapons.moveToFirst();

                    do
                    {
                        if(weapons.getInt(weapons.getColumnIndex("ID"))==weapID)
                        {
                            // Type W with weight 1, so a discarded weapon goes back through
                            // addWeapon if picked again.
                            final aLoot relativeLoot=new aLoot(weapID, weapons.getString(weapons.getColumnIndex("Nome")), 1, "W", 1, weapons.getString(weapons.getColumnIndex("Description")));

                            final ClickableTextView tw=new ClickableTextView(this,true);
                            tw.setId(i);
                            tw.setText(relativeLoot.name);
                            tw.setGravity(Gravity.CENTER);
                            tw.setOnClickListener(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    new AlertDialog.Builder(tw.getContext())
                                            .setIcon(R.drawable.icon)
                                            .setTitle(getResources().getString(R.string.CONFIRM_WEAPON_ELIMINATION_TITLE))
                                            .setMessage(getResources().getString(R.string.CONFIRM_WEAPON_ELIMINATION))
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                    theLoots.add(relativeLoot);
                                                    LoneWolf.removeWeaponAt(tw.getId());
                                                    // Discarding gives back a pick only when maxLoots is
                                                    // 0; with maxLoots at 2 the count stays as it is.
                                                    if (maxLoots == 0)
                                                        choicesMade--;

                                                    loadObjects();
                                                }
                                            })
                                            .setNegativeButton("NO", null)
                                            .show();
                                }
                            });
                            tw.setTag(R.id.whichLoot, relativeLoot);
                            ((LinearLayout) findViewById(R.id.containerArmi)).addView(tw, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            registerForContextMenu(tw);
                            weapons.moveToLast();

                            i++;
                        }
                    }
                    while (weapons.moveToNext());
                }

                weapons.close();
            }

            // Special objects reuse extractObjects with the special-object ID string. As with
            // weapons, i counts matched rows only.
            objects = mioDB.extractObjects(LoneWolf.getSpObjsString());
            if(objects!=null && objects.getCount()>0)
            {
                String[] oggetti=LoneWolf.getSpObjs();
                int objID;

                int i=0;

                for(String theID : oggetti)
                {
                    objID=Integer.parseInt(theID);

                    objects.moveToFirst();

                    do
                    {
                        if(objects.getInt(objects.getColumnIndex("ID"))==objID)
                        {
                            // Type S routes a later re-pick through addSpecialObject.
                            final aLoot relativeLoot=new aLoot(objID, objects.getString(objects.getColumnIndex("Nome")), 1, "S", 1, objects.getString(objects.getColumnIndex("Description")));

                            final ClickableTextView tw=new ClickableTextView(this,true);
                            tw.setId(i);
                            tw.setText(objects.getString(objects.getColumnIndex("Nome")));
                            tw.setGravity(Gravity.CENTER);
                            tw.setOnClickListener(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    new AlertDialog.Builder(tw.getContext())
                                            .setIcon(R.drawable.icon)
                                            .setTitle(getResources().getString(R.string.CONFIRM_WEAPON_ELIMINATION_TITLE))
                                            .setMessage(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION))
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                    theLoots.add(relativeLoot);
                                                    LoneWolf.removeSpecialObjectAt(tw.getId());
                                                    // As with weapons, the pick is returned only when
                                                    // maxLoots is 0.
                                                    if (maxLoots == 0)
                                                        choicesMade--;

                                                    loadObjects();
                                                }
                                            })
                                            .setNegativeButton("NO", null)
                                            .show();
                                }
                            });
                            tw.setTag(R.id.whichLoot, relativeLoot);
                            ((LinearLayout) findViewById(R.id.containerSpeciali)).addView(tw, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            objects.moveToLast();
                            registerForContextMenu(tw);

                            i++;
                        }
                    }
                    while (objects.moveToNext());
                }

                objects.close();
            }

            // Loot views use the object ID as view ID, which the pick-up code relies on (for
            // example 6 for gold), and isALoot selects the pick-up menu. The style flag turns
            // false once choicesMade reaches maxLoots, so the look shows whether more picks are
            // allowed.
            for(final aLoot theLoot : theLoots)
            {
                final ClickableTextView tw=new ClickableTextView(this,true);

                LWTxtTextView.assignStyleToClickableLoot(this, tw, (choicesMade<maxLoots));

                tw.setId(theLoot.objectID);
                tw.setText(theLoot.name);
                tw.setGravity(Gravity.CENTER);
                tw.setTag(R.id.whichLoot,theLoot);
                tw.setTag(R.id.isALoot, true);

                ((LinearLayout) findViewById(R.id.containerLoots)).addView(tw, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                registerForContextMenu(tw);

                // quantity is copied into a final local so the gold branch inside the listener can
                // use it.
                final int quant=theLoot.quantity;

                tw.setOnClickListener(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        boolean handled=false;

                        // Same pick-up rules as the context menu. theLoots.remove uses aLoot's
                        // inherited equals, which compares identity, so only this entry goes even
                        // if another entry has the same ID.
                        if (choicesMade >= maxLoots)
                        {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.START_NEW_BOOK_ENOUGH_OBJECTS_SELECTED).replace("$NUM_OBJECTS$", String.valueOf(maxLoots)), Toast.LENGTH_SHORT).show();
                        }
                        else
                        {

                            if(tw.getId()==6)
                            {
                                int retCode=LoneWolf.addGold(quant);
                                if(retCode>0)
                                    Toast.makeText(getApplicationContext(), R.string.TROPPI_SOLDI, Toast.LENGTH_SHORT).show();

                                choicesMade++;
                                theLoots.remove(theLoot);
                                loadObjects();
                            }
                            else
                            {
                                if(theLoot.lootType.equalsIgnoreCase("S"))
                                {
                                    handled=true;

                                    int retCode = LoneWolf.addSpecialObject(tw.getId());
                                    if (retCode == 0)
                                    {
                                        choicesMade++;
                                        theLoots.remove(theLoot);
                                    } else if (retCode == -4)
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT), Toast.LENGTH_SHORT).show();
                                    else if (retCode == -5)
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT), Toast.LENGTH_SHORT).show();

                                    loadObjects();
                                }

                                if(theLoot.lootType.equalsIgnoreCase("W"))
                                {
                                    handled=true;

                                    if (LoneWolf.addWeapon(tw.getId()))
                                    {
                                        choicesMade++;
                                        theLoots.remove(theLoot);
                                        loadObjects();
                                    }
                                    else
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_WEAPONS), Toast.LENGTH_SHORT).show();
                                }

                                if (!handled)
                                {
                                    int retCode = LoneWolf.addBPItem(tw.getId(), theLoot.lootWeight);

                                    if (retCode == 0 || retCode == 1)
                                    {
                                        choicesMade++;
                                        theLoots.remove(theLoot);
                                        loadObjects();

                                        if (retCode == 1)
                                        {
                                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.BACKPACK_ADDED), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    else if (retCode == -1)
                                    {
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_OBJECTS), Toast.LENGTH_SHORT).show();
                                    }
                                    else if (retCode == -2)
                                    {
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.NO_BACKPACK_TO_STORE_ITEMS), Toast.LENGTH_SHORT).show();
                                    } else if (retCode == -3)
                                    {
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_BACKPACK), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    }
                });
            }

            mioDB.close();
        }

        ((TextView) findViewById(R.id.lblSoldi)).setText(getResources().getString(R.string.CORONE)+": "+LoneWolf.getGold());
    }

    /**
     * One item, either in the loot pool or in the inventory. objectID is the database ID, lootType
     * is S, W, BP or the database Loot value, and lootWeight is the backpack space passed to
     * addBPItem. quantity is read only by the gold branch.
     */
    public class aLoot
	{
		int objectID;
		String name;
		int quantity;
		String lootType;
        int lootWeight;
        String descr;

        public aLoot(int pId, String pName, int pQuantity, String pType, int pWeight, String pDescr)
		{
			objectID=pId;
			name=pName;
			quantity=pQuantity;
			lootType=pType;
            lootWeight=pWeight;
            descr=pDescr;
		}
	}

    /**
     * Repairs a profile whose backpack weight list has a different length from its item list, then
     * reconciles. Each item is re-added with the BPSpace of its database row; updateProfile is
     * called from onCreate after the inventory for this book is restored.
     */
    private void updateProfile()
    {
        // String.split always returns at least one element ("".split(",") gives one empty string),
        // so this block runs for every profile.
        if(LoneWolf.getBPString().split(",").length>0)
        {
            // Se non ha lo zaino, glielo assegno
            if (!LoneWolf.hasBackPack())
            {
                LoneWolf.addBPItem(65, 0);
            }

            // Controllo se c'è il peso per ogni oggetto posseduto
            if (LoneWolf.getBPWeightsString().split(",").length != LoneWolf.getBPString().split(",").length)
            {
                // A length mismatch triggers the logs and the rebuild. For example, items 65,12,30
                // with weights 0,2 give 3 against 2 entries.
                Log.e("UPDATE PROFILES", "Profile: " + LoneWolf.getCurrentActiveProfile() + " should be repaired");
                Log.e("UPDATE PROFILES", "CURRENT BP: " + LoneWolf.getBPString());

                MyDataBase mioDB = new MyDataBase(getApplicationContext());
                if (mioDB != null)
                {
                    Cursor estraiOggetti = mioDB.extractObjects(LoneWolf.getBPString());

                    if (estraiOggetti != null && estraiOggetti.getCount() > 0)
                    {
                        // The IDs are read before emptyBackPack clears the backpack. Entries
                        // without a database row are not re-added, so they drop out of the rebuilt
                        // backpack.
                        String[] zaino = LoneWolf.getBP();

                        LoneWolf.emptyBackPack();

                        for (int o = 0; o < zaino.length; o++)
                        {
                            estraiOggetti.moveToFirst();

                            do
                            {
                                if (estraiOggetti.getInt(estraiOggetti.getColumnIndex("ID")) == Integer.parseInt(zaino[o]))
                                {
                                    // Each item goes back with the BPSpace stored for its row, so
                                    // every re-added item gets a weight of its own.
                                    LoneWolf.addBPItem(estraiOggetti.getInt(estraiOggetti.getColumnIndex("ID")), estraiOggetti.getInt(estraiOggetti.getColumnIndex("BPSpace")));

                                    // Moving to the last row makes the following moveToNext return
                                    // false, which ends the scan after the first match.
                                    estraiOggetti.moveToLast();
                                }

                            } while (estraiOggetti.moveToNext());
                        }

                        estraiOggetti.close();

                        Log.e("UPDATE PROFILES", "NEW BP: " + LoneWolf.getBPString());
                        Log.e("UPDATE PROFILES", "NEW BP WEIGHTS: " + LoneWolf.getBPWeightsString());
                    }
                }
            }
            else
            {
                Log.e("UPDATE PROFILES", "Profile: " + LoneWolf.getCurrentActiveProfile() + " IS OK");
            }
        }

        // reconciliate runs whether or not a repair was needed.
        LoneWolf.reconciliate();
    }
}
