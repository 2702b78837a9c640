/*
 * Sets up the starting equipment for this book and lets the player choose gear before play begins.
 * On creation it calls LoneWolfMK.fork(), adds a backpack if the character has none, fills
 * theLoots from the database and shows an equipment dialog whose OK grants 10 to 19 gold.
 * loadObjects rebuilds four lists from LoneWolfMK's inventory and theLoots: backpack items,
 * weapons, special items and loot on offer. It runs again after every change. Picking loot,
 * whether by tap, context menu or description dialog, routes the item by its type to gold, special
 * objects, weapons or backpack, allowing up to MAX_LOOTS successful picks counted in choicesMade.
 * Discarding an owned item puts it back into theLoots, and the Proceed button shows a text section
 * and then starts play at level 1.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book06;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.View;
import android.view.View.OnClickListener;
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
 * Holds only the state of this screen: theLoots, the loot still on offer, and choicesMade, the
 * count of successful picks. The character's inventory is read from LoneWolfMK's static methods
 * each time loadObjects runs.
 */
public class StartBook06E extends SimpleActionBarActivity {

	/**
	 * One displayed item. It is used both for loot on offer, filled from the extractLoots rows,
	 * and for items the character already owns, which loadObjects builds with type "BP", "W" or
	 * "S". The view showing the item carries it under the whichLoot tag so the context menu can
	 * read it back.
	 */
	public class aLoot {
		int objectID;
		String name;
		/**
		 * Only read for the loot whose id is 6, where it is the amount passed to addGold; owned
		 * items are built with 1.
		 */
		int quantity;
		/**
		 * Pick-up compares this with equalsIgnoreCase, and any value other than S or W is stored
		 * in the backpack; the discard paths compare with exact equals against the strings set in
		 * loadObjects.
		 */
		String lootType; //W = weapon, S = special, BP = backpack
		/**
		 * Passed as the weight to addSpecialObject and addBPItem. Owned backpack items take it
		 * from getBPWeightAt, while owned weapons and special items get 1.
		 */
		int lootWeight;
		/**
		 * Shown as the message of the description dialog opened from the context menu.
		 */
		String descr;
		
		public aLoot(int pId, String pName, int pQuantity, String pType, int pWeight, String pDescr) {
			this.objectID = pId;
			this.name = pName;
			this.quantity = pQuantity;
			this.lootType = pType;
			this.lootWeight = pWeight;
			this.descr = pDescr; 
		}
	}
	
    /**
     * Menu.FIRST is 1, so these ids are 17 and 21. ID_OBJ_DELETE is used for both the pick-up item
     * and the delete item, and only one of the two is added for a given view.
     */
    private static final int ID_OBJ_DESCRIPTION = Menu.FIRST + 16;
    private static final int ID_OBJ_DELETE = Menu.FIRST + 20;
    /**
     * Cap on successful picks. Once choicesMade reaches 5, every pick-up path only shows a toast
     * naming this number, and loadObjects passes false to assignStyleToClickableLoot for the loot
     * views.
     */
    private static final int MAX_LOOTS = 5;

    /**
     * Loot on offer, in the order extractLoots(0) returned it. A successful pick removes the entry
     * and discarding an owned item appends its aLoot, and loadObjects draws the loot list from
     * this list alone.
     */
    ArrayList<aLoot> theLoots = new ArrayList<aLoot>();
    /**
     * Incremented once per successful pick in every pick-up path and never decremented in this
     * class, so giving an item back does not restore a pick.
     */
    private int choicesMade;

    @Override public void onCreate(Bundle savedInstanceState) {
    	
    	// These inherited fields are assigned before super.onCreate, so they already hold this
    	// screen's layout and background when the superclass's onCreate runs.
    	selectResLayout = R.layout.b_looting_window;
    	selectResBackground = R.drawable.looting_window;
        super.onCreate(savedInstanceState);
        
        // Hides lblSoldiLune; lblSoldi is the only money label loadObjects updates here.
        this.findViewById(R.id.lblSoldiLune).setVisibility(View.GONE);

        //Fork e aggiunta dello zaino
        LoneWolfMK.fork();
        // When hasBackPack is false after fork, item 65 is added with weight 0. This is the same
        // id that loadObjects never lists in the backpack container.
        if (!LoneWolfMK.hasBackPack()) {
            LoneWolfMK.addBPItem(65, 0);
            Toast.makeText(getApplicationContext(), R.string.BACKPACK_ADDED, Toast.LENGTH_SHORT).show();
        }
        LoneWolfMK.removeArcheryTournamentWeapon(); //Cmq lo scarto
        
        // The Proceed button is added to theMainParentLay at runtime and is active immediately, so
        // play can start with fewer than MAX_LOOTS picks.
        LWButton procedi = new LWButton(this);
        procedi.setText("Proceed!");
        ((LinearLayout)this.findViewById(R.id.theMainParentLay)).addView(procedi, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        
        procedi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
		         // A new database helper is opened on each press and closed before the handler
		         // returns; the dialog keeps only the Testo string read from the cursor.
		         MyMkDataBase mioDB = new MyMkDataBase(getApplicationContext(),"",null,1);
		            if (mioDB != null) {
		            	
		            	// Section KW is shown only when the query returns exactly one row. With a
		            	// null cursor, no rows or several rows, the press has no visible effect.
		            	Cursor livello = mioDB.extractNumberedSection("KW");
		                if (livello != null) {
		                	//Good, we made it
		                	if (livello.getCount() == 1) {
		                		new AlertDialog.Builder(StartBook06E.this)
		                        .setTitle(R.string.KAI_WISDOM)
		                        .setIcon(R.drawable.icon)
		                        .setMessage(livello.getString(livello.getColumnIndex("Testo")))
		                        .setPositiveButton("OK",  new DialogInterface.OnClickListener() {
		                            public void onClick(DialogInterface dialog, int which) {
		                            	// OK starts play: the level is set to "1", the actual res
		                            	// is reset to getMkMaxRes and reconciliate runs. The
		                            	// numbered-section activity then opens with
		                            	// LIVELLO_RAGGIUNTO "1", and finish closes this screen so
		                            	// Back does not return to it.
		                            	LoneWolfMK.setPlayingLevel("1");
		                            	LoneWolfMK.setActualRes(LoneWolfMK.getMkMaxRes());
		                            	LoneWolfMK.reconciliate(); 
		                            	Intent startGame = new Intent(StartBook06E.this, MkNormalNumberedSection.class);
		                                startGame.putExtra("LIVELLO_RAGGIUNTO", "1");
		                                startActivity(startGame);
		                                finish();
		                            }
		                        }).show();
		                		// The cursor can be closed right after show because setMessage has
		                		// already received the Testo string.
		                		livello.close();
		                	}
		                }
		            	mioDB.close();
		            }
			}
		});
        
        // Each creation of this activity starts with all MAX_LOOTS picks available.
        choicesMade = 0;
        
        MyMkDataBase mioDB = new MyMkDataBase(getApplicationContext(),"",null,1);
        if (mioDB != null) {
        	
        	// The EH dialog is non-cancelable, so only its OK closes it, and that OK is where the
        	// starting gold is given.
        	Cursor livello = mioDB.extractNumberedSection("EH");
            if (livello != null) {
            	//Good, we made it
            	if (livello.getCount() == 1) {
            		
            		new AlertDialog.Builder(this)
                    .setTitle(R.string.EQUIPMENT)
                    .setIcon(R.drawable.icon)
                    .setMessage(livello.getString(livello.getColumnIndex("Testo")))
                    .setCancelable(false)
                    .setPositiveButton("OK",  new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        	Random generator = new Random();
                            // nextInt(10) yields 0 to 9, so goldReceived is 10 to 19. For example,
                            // a draw of 3 gives 13, which also replaces $GOLD$ in the toast.
                            int goldReceived = generator.nextInt(10) + 10;
                            LoneWolfMK.addGold(goldReceived);
                            Toast.makeText(StartBook06E.this.getApplicationContext(), getResources().getString(R.string.START_NEW_BOOK_MONEY_RECEIVED).replace("$GOLD$", String.valueOf(goldReceived)), Toast.LENGTH_SHORT).show();
                            // Reruns loadObjects so the lblSoldi line shows the new gold total;
                            // the first loadObjects call at the end of onCreate runs before this
                            // OK.
                            loadObjects();
                        }
                    }).show();
            		livello.close();
            	}
            }
        	
            // Each extractLoots(0) row becomes one aLoot. The columns Object_ID, Loot, Quantity,
            // Properties, BPSpace and Description fill objectID, name, quantity, lootType,
            // lootWeight and descr.
            Cursor loots = mioDB.extractLoots(0);
            if (loots != null) {
            	if (loots.getCount()>0) {
            		// The do-while reads the current row before advancing, so it relies on the
            		// cursor already standing on the first row when getCount is positive. It ends
            		// when moveToNext returns false.
            		do {
            			theLoots.add(new aLoot(loots.getInt(loots.getColumnIndex("Object_ID")),loots.getString(loots.getColumnIndex("Loot")),loots.getInt(loots.getColumnIndex("Quantity")),loots.getString(loots.getColumnIndex("Properties")),loots.getInt(loots.getColumnIndex("BPSpace")),loots.getString(loots.getColumnIndex("Description"))));
            		} while (loots.moveToNext());
            		loots.close();
            	}
            }
            mioDB.close();
        }
        
    	//Attivo gli eventi 
    	this.findViewById(R.id.lblZaino).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
		    	// Toggles the backpack list. Showing it clears the header background, and hiding
		    	// it tints the header translucent grey so a collapsed section is marked. The
		    	// weapons and special-item headers below follow the same pattern.
		    	if (StartBook06E.this.findViewById(R.id.containerZaino).getVisibility() == View.GONE) {
		    		StartBook06E.this.findViewById(R.id.containerZaino).setVisibility(View.VISIBLE);
		    		StartBook06E.this.findViewById(R.id.lblZaino).setBackgroundColor(Color.TRANSPARENT);
		    	} else {
		    		StartBook06E.this.findViewById(R.id.containerZaino).setVisibility(View.GONE);
		    		StartBook06E.this.findViewById(R.id.lblZaino).setBackgroundColor(Color.parseColor("#55CCCCCC"));
		    	}
			}
		});
    	
    	// Same collapse toggle for the weapons container and its header.
    	this.findViewById(R.id.lblArmi).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
		    	if (StartBook06E.this.findViewById(R.id.containerArmi).getVisibility() == View.GONE) {
		    		StartBook06E.this.findViewById(R.id.containerArmi).setVisibility(View.VISIBLE);
		    		StartBook06E.this.findViewById(R.id.lblArmi).setBackgroundColor(Color.TRANSPARENT);
		    	} else {
		    		StartBook06E.this.findViewById(R.id.containerArmi).setVisibility(View.GONE);
		    		StartBook06E.this.findViewById(R.id.lblArmi).setBackgroundColor(Color.parseColor("#55CCCCCC"));
		    	}
			}
		});
    	
    	// Same collapse toggle for the special-items container and its header.
    	this.findViewById(R.id.lblSpeciali).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
		    	if (StartBook06E.this.findViewById(R.id.containerSpeciali).getVisibility() == View.GONE) {
		    		StartBook06E.this.findViewById(R.id.containerSpeciali).setVisibility(View.VISIBLE);
		    		StartBook06E.this.findViewById(R.id.lblSpeciali).setBackgroundColor(Color.TRANSPARENT);
		    	} else {
		    		StartBook06E.this.findViewById(R.id.containerSpeciali).setVisibility(View.GONE);
		    		StartBook06E.this.findViewById(R.id.lblSpeciali).setBackgroundColor(Color.parseColor("#55CCCCCC"));
		    	}
			}
		});
    	// First build of the four lists, made while the EH dialog may still be open.
    	loadObjects();
    }

	/**
	 * Builds the long-press menu for any view registered in loadObjects. The whichLoot tag gives
	 * the view's aLoot, and the isALoot tag, set only on loot-on-offer views, decides whether
	 * picking up or discarding is offered. Both the description dialog and the second menu item
	 * lead to these actions, so the pick-up rules appear here twice besides the tap handler in
	 * loadObjects.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		// The cast holds because every view this class registers for a context menu is a
		// ClickableTextView.
		final ClickableTextView theObj = (ClickableTextView) v;
		final aLoot theLoot = (aLoot)theObj.getTag(R.id.whichLoot);
		menu.setHeaderTitle(theObj.getText());
		// Order 1 places the description item above the pick-up or delete item, which is added
		// with order 3.
		menu.add(0, ID_OBJ_DESCRIPTION, 1, R.string.OBJ_DESCRIPTION).setOnMenuItemClickListener(new OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				AlertDialog.Builder msg = new AlertDialog.Builder(StartBook06E.this)
				.setIcon(R.drawable.icon)
				.setTitle(theObj.getText())
				.setMessage(theLoot.descr)
				.setPositiveButton("OK",  null);
				
				// Loot on offer gets a pick-up button in the description dialog, and owned items
				// get a delete button instead.
				if (theObj.getTag(R.id.isALoot)!=null) {
					msg.setNeutralButton(R.string.OBJ_PICK_UP, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Same pick-up rules as the tap handler in loadObjects. Everything is
							// keyed by the view id, which for loot views is the aLoot's objectID.
							if (choicesMade>=MAX_LOOTS) {
				    			Toast.makeText(getApplicationContext(), getResources().getString(R.string.START_NEW_BOOK_ENOUGH_OBJECTS_SELECTED).replace("$NUM_OBJECTS$",String.valueOf(MAX_LOOTS)), Toast.LENGTH_SHORT).show();
				    		} else {
				    			int retCode = -6;
				    			boolean isObjectManaged = false;
				    			// Id 6 is handled as gold: its quantity goes to addGold, and a
				    			// positive return only adds the TROPPI_SOLDI toast. The pick is
				    			// counted and the loot removed either way.
				    			if (theObj.getId() == 6) {
				    				if (LoneWolfMK.addGold(theLoot.quantity)>0)
				    					Toast.makeText(getApplicationContext(), R.string.TROPPI_SOLDI, Toast.LENGTH_SHORT).show();
				    				choicesMade = choicesMade + 1;
				    				theLoots.remove(theLoot);
				    			    loadObjects();
				    			} else {
				    				// addSpecialObject returns 0 on success. Codes -4 and -5 get
				    				// specific toasts and any other code gets the generic too-many
				    				// toast, and loadObjects runs on both outcomes.
				    				if (theLoot.lootType.equalsIgnoreCase("S")) {
				    	                isObjectManaged = true;
				    	                retCode = LoneWolfMK.addSpecialObject(theObj.getId(),theLoot.lootWeight);
				    	                if (retCode == 0) {
				    	                    choicesMade = choicesMade + 1;
				    	                    theLoots.remove(theLoot);
				    	                } else {
				    	                    //Spiego il problema
				    	                	if (retCode == -4)
						                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT), Toast.LENGTH_SHORT).show();
						                    else if (retCode == -5)
						                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT), Toast.LENGTH_SHORT).show();
						                    else
						                        Toast.makeText(getApplicationContext(), R.string.TOO_MUCH_SPECIAL_OBJECTS, Toast.LENGTH_SHORT).show();
				    	                }
				                        //Refresho
				    	                loadObjects();
				    	            }
				    				// addWeapon reports success as a boolean; on false only a
				    				// toast is shown and nothing is counted or removed.
				    				if (theLoot.lootType.equalsIgnoreCase("W")) {
				    	                isObjectManaged = true;
				    	                if (LoneWolfMK.addWeapon(theObj.getId())) {
					    	                choicesMade = choicesMade + 1;
					    				    theLoots.remove(theLoot);
					    				    loadObjects();
				    	                } else
				    	                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_WEAPONS), Toast.LENGTH_SHORT).show();
				    	            }
				    				// isObjectManaged keeps S and W items out of this branch, so
				    				// only other types are stored in the backpack.
				    				if (!isObjectManaged) {
				    					retCode = LoneWolfMK.addBPItem(theObj.getId(),theLoot.lootWeight);
				    	                // Return 1 counts as success and also reports that a
				    	                // backpack was added. Codes -1, -2 and -3 have their own
				    	                // toasts, and any other code shows nothing.
				    	                if (retCode == 0 || retCode == 1) {
				    	                    choicesMade = choicesMade + 1;
						    			    theLoots.remove(theLoot);
						    			    loadObjects();
				    	                    if (retCode == 1) {
				    	                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.BACKPACK_ADDED), Toast.LENGTH_SHORT).show();
				    	                    }
				    	                } else {
				    	                    //Spiego il problema
				    	                	if (retCode == -1)
						                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_OBJECTS), Toast.LENGTH_SHORT).show();
						                    else if (retCode == -2)
						                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.NO_BACKPACK_TO_STORE_ITEMS), Toast.LENGTH_SHORT).show();
						                    else if (retCode == -3)
						                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_BACKPACK), Toast.LENGTH_SHORT).show();
				    	                }
				    				}
				    			}
				    		}
							
						}
	                 });
				} else { //Oggetto già in mio possesso desidero gettarlo
					// Discarding an owned item needs a second confirmation, and only its OK
					// changes the inventory.
					msg.setNeutralButton(R.string.OBJ_DELETE, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							new AlertDialog.Builder(StartBook06E.this)
						    .setIcon(R.drawable.icon)
						    .setTitle(theObj.getText())
						    .setMessage(R.string.CONFIRM_OBJECT_ELIMINATION)
						    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
								  public void onClick(DialogInterface dialog, int id) {
									  // For owned views the id is the position loadObjects
									  // assigned, so the remove*At calls receive an index, not an
									  // object id.
									  if (theLoot.lootType.equals("BP"))
										  LoneWolfMK.removeBPItemAt(theObj.getId());
									  if (theLoot.lootType.equals("W"))
										  LoneWolfMK.removeWeaponAt(theObj.getId());
									  if (theLoot.lootType.equals("S"))
										  LoneWolfMK.removeSpecialObjectAt(theObj.getId());
									  // The discarded item is appended to theLoots, so it
									  // reappears as loot and can be taken again at the cost of
									  // another pick.
									  theLoots.add(theLoot);
									  //Aggiorno il tutto
									  loadObjects();
								  }
							  })
							  .setNegativeButton("NO", null).show();
						}
					});
				}
				msg.show();
				
				// Returning false leaves the item click unconsumed, so Android goes on with its
				// normal context-item handling after the dialog is shown.
				return false;
			}
		 });
		
		// Second menu item: pick up for loot views, discard for owned ones.
		if (theObj.getTag(R.id.isALoot)!=null) 
			menu.add(0, ID_OBJ_DELETE, 3, R.string.OBJ_PICK_UP).setOnMenuItemClickListener(new OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
	                // Identical to the pick-up behind the description dialog. A rule change has to
	                // be made in this copy, in that one and in the tap handler in loadObjects.
	                if (choicesMade>=MAX_LOOTS) {
		    			Toast.makeText(getApplicationContext(), getResources().getString(R.string.START_NEW_BOOK_ENOUGH_OBJECTS_SELECTED).replace("$NUM_OBJECTS$",String.valueOf(MAX_LOOTS)), Toast.LENGTH_SHORT).show();
		    		} else {
		    			int retCode = -6;
		    			boolean isObjectManaged = false;
		    			if (theObj.getId() == 6) {
		    				if (LoneWolfMK.addGold(theLoot.quantity)>0)
		    					Toast.makeText(getApplicationContext(), R.string.TROPPI_SOLDI, Toast.LENGTH_SHORT).show();
		    				choicesMade = choicesMade + 1;
		    				theLoots.remove(theLoot);
		    			    loadObjects();
		    			} else {
		    				if (theLoot.lootType.equalsIgnoreCase("S")) {
		    					isObjectManaged = true;
		    					retCode = LoneWolfMK.addSpecialObject(theObj.getId(),theLoot.lootWeight);
		    	                if (retCode == 0) {
		    	                    choicesMade = choicesMade + 1;
		    	                    theLoots.remove(theLoot);
		    	                } else {
		    	                    //Spiego il problema
		    	                	if (retCode == -4)
				                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT), Toast.LENGTH_SHORT).show();
				                    else if (retCode == -5)
				                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT), Toast.LENGTH_SHORT).show();
				                    else
				                        Toast.makeText(getApplicationContext(), R.string.TOO_MUCH_SPECIAL_OBJECTS, Toast.LENGTH_SHORT).show();
		    	                }
		                        //Refresho
		    	                loadObjects();
		    	            }
		    				if (theLoot.lootType.equalsIgnoreCase("W")) {
		    	                isObjectManaged = true;
		    	                if (LoneWolfMK.addWeapon(theObj.getId())) {
			    	                choicesMade = choicesMade + 1;
			    				    theLoots.remove(theLoot);
			    				    loadObjects();
		    	                } else
		    	                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_WEAPONS), Toast.LENGTH_SHORT).show();
		    	            }
		    				if (!isObjectManaged) {
		    					retCode = LoneWolfMK.addBPItem(theObj.getId(),theLoot.lootWeight);
		    	                if (retCode == 0 || retCode == 1) {
		    	                    choicesMade = choicesMade + 1;
				    			    theLoots.remove(theLoot);
				    			    loadObjects();
		    	                    if (retCode == 1) {
		    	                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.BACKPACK_ADDED), Toast.LENGTH_SHORT).show();
		    	                    }
		    	                } else {
		    	                    //Spiego il problema
		    	                	if (retCode == -1)
				                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_OBJECTS), Toast.LENGTH_SHORT).show();
				                    else if (retCode == -2)
				                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.NO_BACKPACK_TO_STORE_ITEMS), Toast.LENGTH_SHORT).show();
				                    else if (retCode == -3)
				                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_BACKPACK), Toast.LENGTH_SHORT).show();
		    	                }
		    				}
		    			}
		    		}
					return false;
				}
	        });
    	else
			menu.add(0, ID_OBJ_DELETE, 3, R.string.OBJ_DELETE).setOnMenuItemClickListener(new OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					// Same confirmation and index-based removal as the description dialog's delete
					// button, followed by returning the aLoot to theLoots.
					new AlertDialog.Builder(StartBook06E.this)
				    .setIcon(R.drawable.icon)
				    .setTitle(theObj.getText())
				    .setMessage(R.string.CONFIRM_OBJECT_ELIMINATION)
				    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
						  public void onClick(DialogInterface dialog, int id) {
							  if (theLoot.lootType.equals("BP"))
								  LoneWolfMK.removeBPItemAt(theObj.getId());
							  if (theLoot.lootType.equals("W"))
								  LoneWolfMK.removeWeaponAt(theObj.getId());
							  if (theLoot.lootType.equals("S"))
								  LoneWolfMK.removeSpecialObjectAt(theObj.getId());
							  theLoots.add(theLoot);
							  //Aggiorno il tutto
							  loadObjects();
						  }
					  })
					  .setNegativeButton("NO", null).show();
					return false;
				}
	        });
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
    /**
     * Rebuilds the screen from state rather than patching views. It empties the four containers,
     * then lists backpack items, weapons and special items from LoneWolfMK with names and
     * descriptions from the database, then one view per theLoots entry. Last, it writes the
     * lblSoldi gold line. Every pick, discard and gold grant calls it again.
     */
    public void loadObjects() {
        ((LinearLayout) findViewById(R.id.containerZaino)).removeAllViews();
        ((LinearLayout) findViewById(R.id.containerArmi)).removeAllViews();
        ((LinearLayout) findViewById(R.id.containerSpeciali)).removeAllViews();
        
        ((LinearLayout) findViewById(R.id.containerLoots)).removeAllViews();
        
        MyMkDataBase mioDB = new MyMkDataBase(getApplicationContext(),"",null,1);
        if (mioDB != null) {
            // extractObjects gets the backpack ids as one string. Its rows are then matched
            // against getBP(), and the view ids follow getBP()'s order.
            Cursor objects = mioDB.extractObjects(LoneWolfMK.getBPString());

            if (objects != null) {
            	
                if (objects.getCount()>0) {
                    String[] oggetti = LoneWolfMK.getBP();
                    int i = 0;
                    for (String s : oggetti) {
                        final int objID = Integer.parseInt(s);
                        // The cursor is rescanned from its first row for every id, so rows may
                        // come back in any order, and a repeated id in the backpack finds its row
                        // again.
                        objects.moveToFirst(); 
                        do {
                        	// The test sits inside the scan, so an entry with id 65 walks the
                        	// whole cursor without adding a view, but i still advances below.
                        	if (objID != 65) { //Lo zaino NON va mai mostrato
                        		if (objects.getInt(objects.getColumnIndex("ID")) == objID) {
	                        		// Backpack weight comes from getBPWeightAt(i), so one position
	                        		// index locates both the weight and the slot that
	                        		// removeBPItemAt later clears.
	                        		final aLoot relativeLoot = new aLoot(objID,objects.getString(objects.getColumnIndex("Nome")),1,"BP",LoneWolfMK.getBPWeightAt(i),objects.getString(objects.getColumnIndex("Description")));
	                        		final ClickableTextView tw = new ClickableTextView(this,true);
		                        	// The view id is the backpack position, which includes any
		                        	// skipped 65 slot because i advances once per getBP() entry.
		                        	tw.setId(i);
		                        	tw.setText(relativeLoot.name);
		                        	tw.setGravity(Gravity.CENTER);
		                        	
                		    		// A plain tap on an owned item offers to discard it, with the
                		    		// same outcome as the context-menu delete.
                		    		tw.setOnClickListener(new Runnable() {
                						@Override
                						public void run() {
                							new AlertDialog.Builder(tw.getContext())
                							.setTitle(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION_TITLE))
                							.setIcon(R.drawable.icon)
                							.setMessage(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION))
                							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
												  public void onClick(DialogInterface dialog, int id) {
													  // Returns the item to the loot list, removes it from
													  // slot tw.getId() and redraws everything.
													  theLoots.add(relativeLoot);
	                								   LoneWolfMK.removeBPItemAt(tw.getId());
	                								   loadObjects();
												  }
                							})
                							.setNegativeButton("NO", null).show();
                						}
                					});
	
                		    		// onCreateContextMenu reads this tag. Owned views get no
                		    		// isALoot tag, and that absence is how they are told apart
                		    		// from loot.
                		    		tw.setTag(R.id.whichLoot,relativeLoot);
                                	((LinearLayout) findViewById(R.id.containerZaino)).addView(tw, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	                        		registerForContextMenu(tw);
	                        		// Jumping to the last row makes the do-while's moveToNext
	                        		// return false, so the scan stops at the first match.
	                        		objects.moveToLast();
	                        	}
                        	}
                        } while (objects.moveToNext());
                        	
                        // i counts every backpack entry, whether matched or not.
                        i = i + 1;
                    }
                    objects.close();
                }
            }
                
            // Weapons follow the same per-id rescan, matching rows from extractWeapons against the
            // order of getWeapons().
            Cursor weapons = mioDB.extractWeapons(LoneWolfMK.getWeaponsString());
            if (weapons!=null) {
            	if (weapons.getCount()>0) {
                	String[] armi = LoneWolfMK.getWeapons();
					int i = 0;
					for (String s : armi) {
						final int weapID = Integer.parseInt(s);
						weapons.moveToFirst(); 
						do {
	                   		if (weapons.getInt(weapons.getColumnIndex("ID")) == weapID) {
	                   			// Owned weapons are built with quantity 1, type "W" and weight 1.
	                   			final aLoot relativeLoot = new aLoot(weapID,weapons.getString(weapons.getColumnIndex("Nome")),1,"W",1,weapons.getString(weapons.getColumnIndex("Description")));
	                       		final ClickableTextView tw = new ClickableTextView(this,true);
	                       		// In this loop i advances only inside a match, so the view id is
	                       		// the number of earlier matched weapons, and removeWeaponAt
	                       		// receives that number.
	                       		tw.setId(i);
	                       		tw.setText(relativeLoot.name);
	                       		tw.setGravity(Gravity.CENTER);
	                       		
		                		tw.setOnClickListener(new Runnable() {
		                			@Override
		               				public void run() {
		                				new AlertDialog.Builder(tw.getContext())
		                				.setIcon(R.drawable.icon)
		                				.setTitle(getResources().getString(R.string.CONFIRM_WEAPON_ELIMINATION_TITLE))
		                				.setMessage(getResources().getString(R.string.CONFIRM_WEAPON_ELIMINATION))
		                				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		                					public void onClick(DialogInterface dialog, int id) {
		                						theLoots.add(relativeLoot);
		                						LoneWolfMK.removeWeaponAt(tw.getId());
		                						loadObjects();
		                					}
		                				})
		                				.setNegativeButton("NO", null).show();
		                			}
		                		});
		
		                		tw.setTag(R.id.whichLoot,relativeLoot);
		                		
		                       	((LinearLayout) findViewById(R.id.containerArmi)).addView(tw, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	                       		registerForContextMenu(tw);
	                       		// Stops the scan after this match, as in the backpack loop.
	                       		weapons.moveToLast();
	                            i = i + 1;
	                     	}
						} while(weapons.moveToNext());
					}
					weapons.close();
            	}
            }
            // Total from getNumArrows, shared out across the special entries with id 222. Each
            // such entry shows at most 6 of it and takes 6 from what remains.
            int totNumArrows = LoneWolfMK.getNumArrows();
            Cursor spObjects = mioDB.extractObjects(LoneWolfMK.getSpObjsString());
            
            if (spObjects != null) {
            	if (spObjects.getCount()>0) {
                	String[] oggetti = LoneWolfMK.getSpObjs();
                	int i = 0;
                    for (String s : oggetti) {
                    	final int objID = Integer.parseInt(s);
                    	spObjects.moveToFirst(); 
                    	do {
	                    	if (spObjects.getInt(spObjects.getColumnIndex("ID")) == objID) {
	                    		// Special items get quantity 1, type "S" and weight 1. The label
	                    		// is set separately below so that entries with id 222 can carry a
	                    		// count.
	                    		final aLoot relativeLoot = new aLoot(objID,spObjects.getString(spObjects.getColumnIndex("Nome")),1,"S",1,spObjects.getString(spObjects.getColumnIndex("Description")));
	                        	final ClickableTextView tw = new ClickableTextView(this,true);
	                        	tw.setId(i);
	                        	if (objID != 222)
	                        		tw.setText(spObjects.getString(spObjects.getColumnIndex("Nome")));
	                        	else { //Frecce
	                        		// Example: with 9 and two 222 entries, the first shows (6 / 6)
	                        		// and leaves 3, then the second shows (3 / 6) and leaves 0. A
	                        		// third entry would show (0 / 6).
	                        		int numArrowsInQuiver = Math.min(totNumArrows,6);
	                        		tw.setText(spObjects.getString(spObjects.getColumnIndex("Nome")) + " (" + numArrowsInQuiver + " / 6)");
	                        		totNumArrows = Math.max(0, totNumArrows - 6);
	                        	}
	                        	tw.setGravity(Gravity.CENTER);
	                        	tw.setOnClickListener(new Runnable() {
	                				@Override
	                				public void run() {
	                					new AlertDialog.Builder(tw.getContext())
	                					.setIcon(R.drawable.icon)
	                					.setTitle(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION_TITLE))
	                					.setMessage(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION))
	                					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                						public void onClick(DialogInterface dialog, int id) {
	                							theLoots.add(relativeLoot);
	                							LoneWolfMK.removeSpecialObjectAt(tw.getId());
	                							loadObjects();
	                						}
	                					})
	                					.setNegativeButton("NO", null).show();
	                				}
	                			});
	                        	
	                        	tw.setTag(R.id.whichLoot,relativeLoot);
	                        	((LinearLayout) findViewById(R.id.containerSpeciali)).addView(tw, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	                        	// Moving to the last row ends the scan. Registration and the i
	                        	// increment still run for this match, so i counts matched special
	                        	// items.
	                        	spObjects.moveToLast();
	                    		registerForContextMenu(tw);
	                    		i = i + 1;
	                    	}
                    	} while (spObjects.moveToNext());
                    }
                    spObjects.close();
            	}
            }

            // Loot on offer is drawn last, one view per theLoots entry in list order.
            for (final aLoot theLoot : theLoots) {
            	final ClickableTextView tw = new ClickableTextView(this,true);
            	// The flag is whether picks remain. Once choicesMade reaches MAX_LOOTS the views
            	// get the false styling, but taps still reach the handler below and get the limit
            	// toast.
            	LWTxtTextView.assignStyleToClickableLoot(this, tw, (choicesMade<MAX_LOOTS));
	            // Unlike owned items, loot views use the object id as their view id, and every
	            // pick-up path reads it back through getId.
	            tw.setId(theLoot.objectID);
	            tw.setText(theLoot.name);
	            tw.setGravity(Gravity.CENTER);
	            tw.setTag(R.id.whichLoot,theLoot);
	            // Marks the view as loot on offer for onCreateContextMenu.
	            tw.setTag(R.id.isALoot,true);
	            ((LinearLayout) findViewById(R.id.containerLoots)).addView(tw, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	            registerForContextMenu(tw);
	            // Copied to a final local so the Runnable can pass it to addGold.
	            final int quant = theLoot.quantity; 
	            tw.setOnClickListener(new Runnable() {
    				@Override
    				public void run() {
    		    		if (choicesMade>=MAX_LOOTS) {
    		    			Toast.makeText(getApplicationContext(), getResources().getString(R.string.START_NEW_BOOK_ENOUGH_OBJECTS_SELECTED).replace("$NUM_OBJECTS$",String.valueOf(MAX_LOOTS)), Toast.LENGTH_SHORT).show();
    		    		} else {
    		    			int retCode = -6;
    		    			boolean isObjectManaged = false;
    		    			// Same gold handling as in the context menu: the pick counts even when
    		    			// addGold returns a positive value.
    		    			if (tw.getId() == 6) { //Coronas
    		    				if (LoneWolfMK.addGold(quant)>0)
    		    					Toast.makeText(getApplicationContext(), R.string.TROPPI_SOLDI, Toast.LENGTH_SHORT).show();
    		    				choicesMade = choicesMade + 1;
    		    				theLoots.remove(theLoot);
    		    			    loadObjects();
    		    			} else {
    		    				// The type tests use equalsIgnoreCase, so a lowercase s or w from
    		    				// the Properties column routes the same way.
    		    				if (theLoot.lootType.equalsIgnoreCase("S")) {
    		    					isObjectManaged = true;
    		    					retCode = LoneWolfMK.addSpecialObject(tw.getId(),theLoot.lootWeight);
    		    	                if (retCode == 0) {
    		    	                    choicesMade = choicesMade + 1;
    		    	                    theLoots.remove(theLoot);
    		    	                } else {
    		    	                    //Spiego il problema
    		    	                	if (retCode == -4)
    			                        	Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT), Toast.LENGTH_SHORT).show();
    				                    else if (retCode == -5)
    				                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT), Toast.LENGTH_SHORT).show();
    				                    else
    				                        Toast.makeText(getApplicationContext(), R.string.TOO_MUCH_SPECIAL_OBJECTS, Toast.LENGTH_SHORT).show();
    		    	                }
    		                        //Refresho
    		    	                loadObjects();
    		    	            }
    		    				if (theLoot.lootType.equalsIgnoreCase("W")) {
    		    	                isObjectManaged = true;
    		    	                if (LoneWolfMK.addWeapon(tw.getId())) {
    			    	                choicesMade = choicesMade + 1;
    			    				    theLoots.remove(theLoot);
    			    				    loadObjects();
    		    	                } else
    		    	                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_WEAPONS), Toast.LENGTH_SHORT).show();
    		    	            }
    		    				// Anything that is neither S nor W goes to the backpack with the
    		    				// loot's BPSpace weight.
    		    				if (!isObjectManaged) {
    		    					retCode = LoneWolfMK.addBPItem(tw.getId(),theLoot.lootWeight);
    		    	                // Codes 0 and 1 both count as success and redraw the lists,
    		    	                // and 1 also shows the backpack-added toast.
    		    	                if (retCode == 0 || retCode == 1) {
    		    	                    choicesMade = choicesMade + 1;
    				    			    theLoots.remove(theLoot);
    				    			    loadObjects();
    		    	                    if (retCode == 1) {
    		    	                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.BACKPACK_ADDED), Toast.LENGTH_SHORT).show();
    		    	                    }
    		    	                } else {
    		    	                    //Spiego il problema
    		    	                	if (retCode == -1)
    				                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_OBJECTS), Toast.LENGTH_SHORT).show();
    				                    else if (retCode == -2)
    				                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.NO_BACKPACK_TO_STORE_ITEMS), Toast.LENGTH_SHORT).show();
    				                    else if (retCode == -3)
    				                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_BACKPACK), Toast.LENGTH_SHORT).show();
    		    	                }
    		    				}
    		    			}
    		    		}
    				}
    			});   
            }
            //Chiudo il tutto!
            mioDB.close();
        }
        ((TextView)findViewById(R.id.lblSoldi)).setText(getResources().getString(R.string.CORONE) + ": " + LoneWolfMK.getGold());
    }
}
