/*
 * Runs the equipment step before the first numbered section: the player gets a random amount of
 * gold, then picks up to MAX_LOOTS items from a loot list read from the database, and may drop
 * owned items back into that list. theLoots and choicesMade are the shared state of the screen.
 * Each successful pick or drop changes the LoneWolfMK inventory, edits theLoots and calls
 * loadObjects(), which empties all four item sections and rebuilds them, along with the gold
 * label. Every item view stores its aLoot under R.id.whichLoot, and loot views also carry
 * R.id.isALoot, which onCreateContextMenu reads to choose between picking up and deleting. The
 * Proceed button shows a database text, then opens MkNormalNumberedSection at level "1" and closes
 * this screen.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book10;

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
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNormalNumberedSection;
import com.TeltaTo.LoneWolfBiblio.classes.ClickableTextView;
import com.TeltaTo.LoneWolfBiblio.classes.DB.MyMkDataBase;
import com.TeltaTo.LoneWolfBiblio.classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.classes.UI.LWTxtTextView;

import java.util.ArrayList;
import java.util.Random;

public class StartBook10E extends SimpleActionBarActivity {
		
	/**
	 * Loot still on offer. A pick removes its entry, and a drop appends the dropped item (or
	 * returned arrows) at the end, so the order is database order followed by drops.
	 */
	ArrayList<aLoot> theLoots = new ArrayList<aLoot>();
	/**
	 * Counts successful picks and is checked against MAX_LOOTS before every pick. It is only reset
	 * in onCreate and only incremented elsewhere, so dropping an item never frees a pick.
	 */
	private int choicesMade = 0;
	/**
	 * Pick cap: once choicesMade reaches 5, every pick path only shows
	 * START_NEW_BOOK_ENOUGH_OBJECTS_SELECTED, with 5 put in place of $NUM_OBJECTS$, and changes
	 * nothing.
	 */
	private final static int MAX_LOOTS = 5;
	
	/**
	 * Context-menu item ids; ID_OBJ_DELETE is also used for the pick-up entry shown on loot views.
	 */
	private final static int ID_OBJ_DESCRIPTION = 17;
	private final static int ID_OBJ_DELETE = 21;
			
    /**
     * Builds the screen in this order: layout choice, base setup, a backpack if one is missing,
     * the Proceed button, the EH dialog, the loot list from the database, the collapsible section
     * headers, and a first loadObjects() so the sections are filled before the dialog is answered.
     */
    public void onCreate(Bundle savedInstanceState) {
    	
    	// Both fields are assigned before super.onCreate(), so they are already set when the
    	// superclass's onCreate runs.
    	selectResLayout = R.layout.b_looting_window;
    	selectResBackground = R.drawable.looting_window;
    	
        super.onCreate(savedInstanceState);
                        
        LoneWolfMK.fork();
        
        // When hasBackPack() is false, object 65 is added with weight 0 and the BACKPACK_ADDED
        // toast is shown; loadObjects skips id 65 when listing backpack contents, so it never
        // appears as an item.
        if (!LoneWolfMK.hasBackPack()){
        	LoneWolfMK.addBPItem(65, 0);
        	Toast.makeText(getApplicationContext(), R.string.BACKPACK_ADDED, Toast.LENGTH_SHORT).show();
        }
        
        // The button is created in code and appended to theMainParentLay, so it follows the
        // layout's own children.
        LWButton procedi = new LWButton(this);
        procedi.setText("Proceed!");
        ((LinearLayout)findViewById(R.id.theMainParentLay)).addView(procedi, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        procedi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				// Each click opens its own database helper and closes it once the dialog has been
				// shown.
				MyMkDataBase mioDB = new MyMkDataBase(getApplicationContext(), "", null, 1);		
				if (mioDB != null){								
            		Cursor livello = mioDB.extractNumberedSection("KW");
					// The dialog appears only when section KW yields exactly one row; otherwise
					// the click has no visible effect.
					if (livello != null && livello.getCount() == 1){
												
						final AlertDialog.Builder builder = new AlertDialog.Builder(StartBook10E.this);
						builder
						.setTitle(R.string.KAI_WISDOM)
						.setIcon(R.drawable.icon)
						.setMessage(livello.getString(livello.getColumnIndex("Testo")))
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			                @Override
			                public void onClick(final DialogInterface dialog, final int id) {
			                	
			                	// On OK the level becomes "1", ActualRes is set to getMkMaxRes()
			                	// and reconciliate() runs, all before the next activity starts, so
			                	// it starts with this state already in place.
			                	LoneWolfMK.setPlayingLevel("1");
			                	
			                	LoneWolfMK.setActualRes(LoneWolfMK.getMkMaxRes());
			                	
		            			LoneWolfMK.reconciliate();
		            	    	
		            			Intent startGame = new Intent(StartBook10E.this, MkNormalNumberedSection.class);
									// The extra carries the same level string that setPlayingLevel
									// received.
									startGame.putExtra("LIVELLO_RAGGIUNTO", "1");
			            			startActivity(startGame);
			            		
		            			// finish() removes this screen from the back stack, so Back from
		            			// the section does not return to the picking.
		            			StartBook10E.this.finish();
			                }
			            })
			            .show();
				
						// The message text was copied into the builder before show(), so the
						// cursor can be closed while the dialog is still open.
						livello.close();
					}
					mioDB.close();
				}
			}
		});
		
    	// Each creation starts counting picks from zero, just as theLoots starts empty.
    	choicesMade = 0;
		

		MyMkDataBase mioDB = new MyMkDataBase(getApplicationContext(), "", null, 1);
		
		if (mioDB != null){
			// Section EH holds the equipment text shown first. The dialog cannot be cancelled, so
			// the gold is only given through its OK button.
			Cursor livello = mioDB.extractNumberedSection("EH");
									
			if (livello != null && livello.getCount() == 1){
				
				final AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder
				.setTitle(R.string.EQUIPMENT)
				.setIcon(R.drawable.icon)
				.setMessage(livello.getString(livello.getColumnIndex("Testo")))
				.setCancelable(false) // per impedire che con un tap esterno la finestra si chiuda, in modo che si faccia veramente la scelta
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
										
			                @Override
			                public void onClick(final DialogInterface dialog, final int id) {
			                	// nextInt(10) returns 0 to 9, so the gift is 10 to 19 gold; for
			                	// example, a roll of 3 gives 13, which replaces $GOLD$ in the
			                	// toast.
			                	int goldReceived = new Random().nextInt(10)+10;
			                	LoneWolfMK.addGold(goldReceived);
				          		Toast.makeText(getApplicationContext(), getResources().getString(R.string.START_NEW_BOOK_MONEY_RECEIVED).replace("$GOLD$", String.valueOf(goldReceived)), Toast.LENGTH_SHORT).show();
				          		
				          		// Reloads so that the gold label, which is rebuilt at the end of
				          		// loadObjects, shows the new total.
				          		loadObjects();
			                }
			            })
			            .show();
				
				livello.close();
				
			}
		
			
			
			// Loot list for index 0. Each row becomes an aLoot whose type is the Properties column
			// and whose weight is the BPSpace column.
			Cursor loots = mioDB.extractLoots(0);
						
			if (loots != null && loots.getCount() > 0){
				// Rows are read from the cursor's current position until moveToNext() returns
				// false.
				do {
					theLoots.add(new aLoot(loots.getInt(loots.getColumnIndex("Object_ID")),
							loots.getString(loots.getColumnIndex("Loot")),
							loots.getInt(loots.getColumnIndex("Quantity")),
							loots.getString(loots.getColumnIndex("Properties")),
							loots.getInt(loots.getColumnIndex("BPSpace")),
							loots.getString(loots.getColumnIndex("Description"))));				
				}while (loots.moveToNext());
			
				loots.close();
			}
						
			mioDB.close();		
		}
			
		
        
        // Each of the three headers toggles its container between GONE and VISIBLE. The header is
        // transparent while its section is open and translucent grey (#55CCCCCC) while it is
        // collapsed.
        findViewById(R.id.lblZaino).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (findViewById(R.id.containerZaino).getVisibility() == View.GONE){
					findViewById(R.id.containerZaino).setVisibility(View.VISIBLE);	
					findViewById(R.id.lblZaino).setBackgroundColor(Color.TRANSPARENT);
				}
				else{
					findViewById(R.id.containerZaino).setVisibility(View.GONE);
					findViewById(R.id.lblZaino).setBackgroundColor(Color.parseColor("#55CCCCCC"));
				}
			}
		});
        
        // Same toggle, applied to the weapons section.
        findViewById(R.id.lblArmi).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (findViewById(R.id.containerArmi).getVisibility() == View.GONE){
					findViewById(R.id.containerArmi).setVisibility(View.VISIBLE);	
					findViewById(R.id.lblArmi).setBackgroundColor(Color.TRANSPARENT);
				}
				else{
					findViewById(R.id.containerArmi).setVisibility(View.GONE);	
					findViewById(R.id.lblArmi).setBackgroundColor(Color.parseColor("#55CCCCCC"));
				}
			}
		});
        
        // Same toggle, applied to the special objects section.
        findViewById(R.id.lblSpeciali).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (findViewById(R.id.containerSpeciali).getVisibility() == View.GONE){
					findViewById(R.id.containerSpeciali).setVisibility(View.VISIBLE);	
					findViewById(R.id.lblSpeciali).setBackgroundColor(Color.TRANSPARENT);
				}
				else{
					findViewById(R.id.containerSpeciali).setVisibility(View.GONE);	
					findViewById(R.id.lblSpeciali).setBackgroundColor(Color.parseColor("#55CCCCCC"));
				}
			}
		});
        
    	loadObjects();
    	
    }
    
    /**
     * Builds the long-press menu for any item view registered in loadObjects; every such view
     * carries its aLoot under R.id.whichLoot. The view id means different things: for loot it is
     * the object id passed to the add calls, and for owned items it is the position in the
     * matching inventory array that the remove calls use.
     */
    public void onCreateContextMenu(ContextMenu menu, final View v, ContextMenu.ContextMenuInfo menuInfo) {
    	
    	final ClickableTextView theObj = (ClickableTextView) v;
    	final aLoot theLoot = (aLoot) theObj.getTag(R.id.whichLoot);
    	
		// The header repeats the visible label, which for object 222 or 264 includes the count
		// suffix added in loadObjects.
		menu.setHeaderTitle(theObj.getText());    		    	
    	
		
    	// The first entry shows the item description. Its neutral button either picks the loot up
    	// or deletes the owned item, repeating the logic of the second entry.
    	menu.add(0, ID_OBJ_DESCRIPTION, 1, R.string.OBJ_DESCRIPTION).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					    		
            public boolean onMenuItemClick(MenuItem item) {
            	
            	final AlertDialog.Builder msg = new AlertDialog.Builder(StartBook10E.this)
 				   .setIcon(R.drawable.icon)
 				   .setTitle(theObj.getText())
 				   .setMessage(theLoot.descr)
 				   .setPositiveButton("OK", null); 
            	
            	
            	// R.id.isALoot is only set on views built from theLoots, so this test separates
            	// loot from owned items.
            	if (theObj.getTag(R.id.isALoot) != null){
					msg.setNeutralButton(R.string.OBJ_PICK_UP, new DialogInterface.OnClickListener() {
		                   
						@Override
		                public void onClick(final DialogInterface dialog, final int id) {
		                	
		                	// The cap is checked first; at the cap the toast is the only effect.
		                	if (choicesMade >= MAX_LOOTS){
		                		Toast.makeText(getApplicationContext(), getResources().getString(R.string.START_NEW_BOOK_ENOUGH_OBJECTS_SELECTED).replace("$NUM_OBJECTS$", String.valueOf(MAX_LOOTS)), Toast.LENGTH_SHORT).show();
		                	}
		                	else{
		                		boolean handled = false;
						
								// Object id 6 is handled as gold: its quantity goes to addGold.
								// The pick is counted and the loot leaves the list even when
								// addGold returns a positive value and the TROPPI_SOLDI toast
								// appears.
								if (theObj.getId() == 6){
			                		if (LoneWolfMK.addGold(theLoot.quantity) > 0){
			                			Toast.makeText(getApplicationContext(), R.string.TROPPI_SOLDI, Toast.LENGTH_SHORT).show();
			                		}                                		
			                		
			                		choicesMade++;
			                		theLoots.remove(theLoot);
			                		
			                		loadObjects();
			                	}
			                	else{
			                	
									// Type S goes to addSpecialObject: 0 means added, -4 and -5
									// each show their own toast, and any other code falls through
									// to TOO_MUCH_SPECIAL_OBJECTS. The list is rebuilt whatever
									// the result.
									if(theLoot.lootType.equalsIgnoreCase("S")){
			
										handled = true;
	
										// Only loot views reach this branch, so theObj.getId() is
										// the object id here.
										int retCode = LoneWolfMK.addSpecialObject(theObj.getId(), theLoot.lootWeight);
										if (retCode == 0){
											choicesMade++;
			                				                
			                				theLoots.remove(theLoot);
										}
										else if (retCode == -4){
											Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT), Toast.LENGTH_SHORT).show();
										}
										else if (retCode == -5){
											Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT), Toast.LENGTH_SHORT).show();
										}
										else
											Toast.makeText(getApplicationContext(), R.string.TOO_MUCH_SPECIAL_OBJECTS, Toast.LENGTH_SHORT).show();
										
										
										loadObjects();
									}
									
									// Type W: addWeapon reports success as a boolean. On false
									// only the TOO_MUCH_WEAPONS toast appears and nothing is
									// reloaded.
									if(theLoot.lootType.equalsIgnoreCase("W")){
			
										handled = true;	
			
										if (LoneWolfMK.addWeapon(theObj.getId())){
											choicesMade++;
											
											theLoots.remove(theLoot);
																							
											loadObjects();
										}
										else
											Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_WEAPONS), Toast.LENGTH_SHORT).show();
									}
			
									// Any type other than S or W (compared case-insensitively)
									// goes to the backpack with the loot's weight. Codes 0 and 1
									// both mean stored, and 1 also shows BACKPACK_ADDED. Codes -1,
									// -2 and -3 each show a refusal toast, and any other code
									// shows nothing.
									if (!handled){
										final int retCode = LoneWolfMK.addBPItem(theObj.getId(), theLoot.lootWeight);
										if (retCode == 0 || retCode == 1){
											choicesMade++;
	        				                								                		 														 
											theLoots.remove(theLoot);
	
											loadObjects();
											
											if (retCode == 1)
												Toast.makeText(getApplicationContext(), getResources().getString(R.string.BACKPACK_ADDED), Toast.LENGTH_SHORT).show();
										}
										else if (retCode == -1){
											Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_OBJECTS), Toast.LENGTH_SHORT).show();
										}
										else if (retCode == -2){
											Toast.makeText(getApplicationContext(), getResources().getString(R.string.NO_BACKPACK_TO_STORE_ITEMS), Toast.LENGTH_SHORT).show();				                 				                			                 				                		
										}
										else if (retCode == -3){
											Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_BACKPACK), Toast.LENGTH_SHORT).show();				                 				                			                 				                		
										}
									}						        			                	
			                	}		                		
		                	}
		                }
		           });
				
			}
			else{
				// For owned items the neutral button asks for a second confirmation before
				// anything is removed.
				msg.setNeutralButton(R.string.OBJ_DELETE, new DialogInterface.OnClickListener() {
					                   
					@Override
					public void onClick(final DialogInterface dialog, final int id) {
						
						
						new AlertDialog.Builder(StartBook10E.this)
						.setIcon(R.drawable.icon)
						.setTitle(theObj.getText())
						.setMessage(R.string.CONFIRM_OBJECT_ELIMINATION)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					                   
							@Override
							public void onClick(final DialogInterface dialog, final int id) {
						    	// Types are compared case-sensitively here and must match the
						    	// "BP", "W" and "S" set in loadObjects; the view id is the
						    	// position in the matching array.
						    	if (theLoot.lootType.equals("BP"))
			      	 		  	  LoneWolfMK.removeBPItemAt(theObj.getId());
				        
						    	if (theLoot.lootType.equals("W"))
						    		LoneWolfMK.removeWeaponAt(theObj.getId());
				        	
						    	if (theLoot.lootType.equals("S")){
				        		
						    		// Removing an object 222: arrows beyond what the other 222
						    		// items can hold, six each, go back to the loot before the
						    		// item goes. For example, with 15 arrows and three such items,
						    		// 15 - 6*2 = 3 arrows return; with 10 arrows the result 10 -
						    		// 12 is negative and the loop adds none.
						    		if (Integer.parseInt(LoneWolfMK.getSpObjs()[theObj.getId()]) == 222){
						    			// le frecce che non entrano nelle faretre rimaste tornano tra i bottini
						    			int numExtraArrows = LoneWolfMK.getNumArrows() - (6 * (LoneWolfMK.howManySpObjects(222) - 1));
							        	for (int a=0; a < numExtraArrows; a++){
							        		LoneWolfMK.decrementNumArrows();
							        		// Each returned arrow becomes its own S-type loot with
							        		// quantity 1, so taking arrows back costs one pick per
							        		// arrow.
							        		theLoots.add(new aLoot(216, "Arrow", 1, "S", 1, "Bow projectiles"));	
							        	}
							        	
							        	LoneWolfMK.removeSpecialObjectAt(theObj.getId());
						    		}
						    		else if (Integer.parseInt(LoneWolfMK.getSpObjs()[theObj.getId()]) == 264){
						    			if (LoneWolfMK.getNumFireseeds() > 1)
						    				LoneWolfMK.decrementNumFireseeds();
						    			else
						    				LoneWolfMK.removeSpecialObjectAt(theObj.getId());
						    		}
						    		else{
						    			Log.e("Removing object:", "OBJ IS AT POSITION: "+theObj.getId());
						    			LoneWolfMK.removeSpecialObjectAt(theObj.getId());						    		
						    		}
						    	}
					 
                    
				        	  	// The dropped item becomes pickable again, while choicesMade stays
				        	  	// as it was.
				        	  	theLoots.add(theLoot);
                    
				        	  	loadObjects();
                                                            
				          }
						})
                                    
				        .setNegativeButton("NO", null)
                                    
                    .show();
				 }
			});				
			}
    	                    
			// The dialog is built above and its buttons are attached before it is shown.
			msg.show();
    	        
	        // Returning false leaves the selection unconsumed, so Android's default handling of
	        // the menu item can still run.
	        return false;
	    }	            	
	});
	
    	// The second entry picks up loot or deletes an owned item after confirmation; both
    	// variants share ID_OBJ_DELETE and order 3.
    	if (theObj.getTag(R.id.isALoot) != null)
    	menu.add(0, ID_OBJ_DELETE, 3, R.string.OBJ_PICK_UP).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
           
			public boolean onMenuItemClick(MenuItem item) {
				// Same pick flow as the description dialog's neutral button: cap check, the gold
				// case for id 6, then S, W or backpack with the same return-code toasts.
				if (choicesMade >= MAX_LOOTS){
            		Toast.makeText(getApplicationContext(), getResources().getString(R.string.START_NEW_BOOK_ENOUGH_OBJECTS_SELECTED).replace("$NUM_OBJECTS$", String.valueOf(MAX_LOOTS)), Toast.LENGTH_SHORT).show();
            	}
            	else{				
					boolean handled = false;
									
					// theObj.getId() is the object id, because only loot views carry isALoot.
					if (theObj.getId() == 6){
		        		if (LoneWolfMK.addGold(theLoot.quantity) > 0){
		        			Toast.makeText(getApplicationContext(), R.string.TROPPI_SOLDI, Toast.LENGTH_SHORT).show();
		        		}                                		
		        		
		        		choicesMade++;
		        		theLoots.remove(theLoot);
		        		
		        		loadObjects();
		        	}
		        	else{
					
						if(theLoot.lootType.equalsIgnoreCase("S")){
	
							handled = true;
	        				                    											
							// Again the list is rebuilt whether or not addSpecialObject accepted
							// the item.
							int retCode = LoneWolfMK.addSpecialObject(theObj.getId(), theLoot.lootWeight);
	    	                if (retCode == 0){
	    	                	choicesMade++;
	            				                
	            				theLoots.remove(theLoot);
	    	                }
	    	                else if (retCode == -4){
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT), Toast.LENGTH_SHORT).show();
							}
	    	                else if (retCode == -5){
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT), Toast.LENGTH_SHORT).show();
							}
	    	                else
	    	                	Toast.makeText(getApplicationContext(), R.string.TOO_MUCH_SPECIAL_OBJECTS, Toast.LENGTH_SHORT).show();
	    	                
	    	                
	    	                loadObjects();
						}
						
						if(theLoot.lootType.equalsIgnoreCase("W")){

							handled = true;	

							if (LoneWolfMK.addWeapon(theObj.getId())){
								choicesMade++;
								
								theLoots.remove(theLoot);
																				
								loadObjects();
							}
							else
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_WEAPONS), Toast.LENGTH_SHORT).show();
						}

						if (!handled){
							// weight is the loot's BPSpace value from the database, or the weight
							// the item had when it was dropped.
							final int retCode = LoneWolfMK.addBPItem(theObj.getId(), theLoot.lootWeight);
							if (retCode == 0 || retCode == 1){
								choicesMade++;
	        				                								                		 														 
								theLoots.remove(theLoot);

								loadObjects();
								
								if (retCode == 1){
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.BACKPACK_ADDED), Toast.LENGTH_SHORT).show();
									
								}
							}
							else if (retCode == -1){
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_OBJECTS), Toast.LENGTH_SHORT).show();
							}
							else if (retCode == -2){
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.NO_BACKPACK_TO_STORE_ITEMS), Toast.LENGTH_SHORT).show();				                 				                			                 				                		
							}
							else if (retCode == -3){
	        		    		Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_BACKPACK), Toast.LENGTH_SHORT).show();				                 				                			                 				                		
			                }
						}						        			                	
		        	}		                		
            	}
				return false;
		    }	            	
		});
    	else
        	menu.add(0, ID_OBJ_DELETE, 3, R.string.OBJ_DELETE).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
        	    
			// Same removal steps as in the description dialog: remove by type and position, return
			// spare arrows for 222 or count down fireseeds for 264, then put the aLoot back among
			// the loot.
			public boolean onMenuItemClick(MenuItem item) {
				
				new AlertDialog.Builder(StartBook10E.this)
                .setIcon(R.drawable.icon)
                .setTitle(theObj.getText())
                .setMessage(R.string.CONFIRM_OBJECT_ELIMINATION)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            
                	public void onClick(DialogInterface dialog, int id) {
                		if (theLoot.lootType.equals("BP"))
	      	 		  	  LoneWolfMK.removeBPItemAt(theObj.getId());
        		        
                		if (theLoot.lootType.equals("W"))
                			LoneWolfMK.removeWeaponAt(theObj.getId());
                	
                		if (theLoot.lootType.equals("S")){
                		
                			// getSpObjs() is indexed by the view id, so the id must still be the
                			// position given by the last loadObjects().
                			if (Integer.parseInt(LoneWolfMK.getSpObjs()[theObj.getId()]) == 222){
                    			// Same example as above: 15 arrows over three 222 items returns 3
                    			// arrows; a negative result adds none.
                    			int numExtraArrows = LoneWolfMK.getNumArrows() - (6 * (LoneWolfMK.howManySpObjects(222) - 1));
        			        	for (int a=0; a < numExtraArrows; a++){
        			        		LoneWolfMK.decrementNumArrows();
        			        		theLoots.add(new aLoot(216, "Arrow", 1, "S", 1, "Bow projectiles"));	
        			        	}
        			        	
        			        	LoneWolfMK.removeSpecialObjectAt(theObj.getId());
                			}
                			else if (Integer.parseInt(LoneWolfMK.getSpObjs()[theObj.getId()]) == 264){
                    			if (LoneWolfMK.getNumFireseeds() > 1)
                    				LoneWolfMK.decrementNumFireseeds();
                    			else
                    				LoneWolfMK.removeSpecialObjectAt(theObj.getId());
                			}
                			else{
                				Log.e("Removing object:", "OBJ IS AT POSITION: "+theObj.getId());
                				LoneWolfMK.removeSpecialObjectAt(theObj.getId());
                				
                			}
                    	}
            		 
                        
                	  	theLoots.add(theLoot);
                        
                	  	loadObjects();
                                                                
                     }
                }).setNegativeButton("NO", null)
                                        
				.show();
	        
    	        return false;
    	    }
    	});
    	
    	super.onCreateContextMenu(menu, v, menuInfo);
    }
    
    /**
     * Rebuilds the backpack, weapons, special objects and loot sections from the current
     * LoneWolfMK inventory and theLoots, then refreshes the gold label. All four containers are
     * emptied first, so calling this after each change keeps the views, their ids and their tags
     * in step with the state; every pick and drop handler relies on that.
     */
    public void loadObjects(){
    	
    	((LinearLayout)findViewById(R.id.containerZaino)).removeAllViews();
        ((LinearLayout)findViewById(R.id.containerArmi)).removeAllViews();
        ((LinearLayout)findViewById(R.id.containerSpeciali)).removeAllViews();
        ((LinearLayout)findViewById(R.id.containerLoots)).removeAllViews();
	          
    	
    	MyMkDataBase mioDB = new MyMkDataBase(getApplicationContext(), "", null, 1);
		
		if (mioDB != null){
			 		 
			 //pesco gli oggetti dello zaino
			 Cursor objects = mioDB.extractObjects(LoneWolfMK.getBPString());
						
			 if (objects != null && objects.getCount() > 0){
				if (objects != null){
        			
				 String[] oggetti = LoneWolfMK.getBP();
        			 
        			 // i is the backpack position and advances for every entry, matched or not. It
        			 // therefore stays equal to the index that getBPWeightAt and removeBPItemAt
        			 // expect, even when object 65 is skipped.
        			 int i=0;
        			 for (String s : oggetti){
        				 final int objID = Integer.parseInt(s);
        				 
        				 objects.moveToFirst();
        				 do {
        					 // Object 65 is never listed, so it cannot be dropped from here.
        					 if (objID != 65 && objects.getInt(objects.getColumnIndex("ID")) == objID){
        						 
        						 // Owned backpack items keep the weight stored at their position,
        						 // and that weight travels back to theLoots if the item is
        						 // dropped.
        						 final aLoot relativeLoot = new aLoot(objID, objects.getString(objects.getColumnIndex("Nome")), 1, "BP", LoneWolfMK.getBPWeightAt(i), objects.getString(objects.getColumnIndex("Description")));
        						 
        						 final ClickableTextView tw = new ClickableTextView(this, true);
        						 
                       		  	// The view id is the backpack position, which the drop handler and
                       		  	// the context menu read back.
                       		  	tw.setId(i);                            
                       		  	
                       		  	tw.setText(relativeLoot.name);
                       		  	
                       		  	tw.setGravity(Gravity.CENTER);
                       		  	
                       		  	// A tap on an owned item asks to drop it. On OK the item is
                       		  	// appended to theLoots, removed by position, and the sections are
                       		  	// rebuilt.
                       		  	tw.setOnClickListener(new Runnable() {
									@Override
									public void run() {
										
										final AlertDialog.Builder builder = new AlertDialog.Builder(tw.getContext());
										builder
										.setTitle(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION_TITLE)) 
										.setIcon(R.drawable.icon)
										.setMessage(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION))
										.setPositiveButton("OK", new DialogInterface.OnClickListener() {
													                   
															@Override
											                public void onClick(final DialogInterface dialog, final int id) {
												        		
												        		theLoots.add(relativeLoot);
												        		
												        	  	LoneWolfMK.removeBPItemAt(tw.getId());
												        	  	
												        	  	loadObjects();
										                    }
										})
										            
										.setNegativeButton("NO", null)
										            
										            .show();
										
									}                       		  		
                       		  	});
                       		  	                       		  	
        			 		  	  
        			 		  	tw.setTag(R.id.whichLoot, relativeLoot);
        			 		  	
        			 		  	((LinearLayout)findViewById(R.id.containerZaino)).addView(tw, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        			 						                        	  		  
        			 		  	registerForContextMenu(tw);
        			 		  	
        			 		  	// Moving to the last row makes the do-while's moveToNext() return
        			 		  	// false, which ends the scan after the first match.
        			 		  	objects.moveToLast();
                    		}
        				 } while(objects.moveToNext());
    	        	  	
        				 i++;
        			  }
    	        	  
        			 objects.close();
				}   		
        	}
			 
 		 	 
			 //pesco le armi
			 Cursor weapons = mioDB.extractWeapons(LoneWolfMK.getWeaponsString());
			 
			 if (weapons != null && weapons.getCount() > 0){
	        	if (weapons != null){
	        		final String[] armi = LoneWolfMK.getWeapons();
	        		 
	        		 // Here i advances only when a row matches, so it counts the weapons listed so
	        		 // far and becomes the view id.
	        		 int i=0;
	        		 for (String s : armi){
	        			 final int weapID = Integer.parseInt(s);
	        			 
	        			 weapons.moveToFirst();
	        			 do {
	        				 if (weapons.getInt(weapons.getColumnIndex("ID")) == weapID){
	        					 
	        					 // Owned weapons and special objects get weight 1; only backpack
	        					 // items carry a stored weight.
	        					 final aLoot relativeLoot = new aLoot(weapID, weapons.getString(weapons.getColumnIndex("Nome")), 1, "W", 1, weapons.getString(weapons.getColumnIndex("Description")));
	        					 
	        					 final ClickableTextView tw = new ClickableTextView(this, true);
	        					 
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
							                }).setNegativeButton("NO", null).show();
	        					                   	
											
										}                       		  		
		     					 	});
		     					 	                       		  	
	        			 		  	tw.setTag(R.id.whichLoot, relativeLoot);
	        						 
	        			 		  	((LinearLayout)findViewById(R.id.containerArmi)).addView(tw, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	        							                        	  		
	        						 // Ends the cursor scan after the match, as in the backpack
	        						 // loop.
	        						 weapons.moveToLast();
	        						 
	        						 registerForContextMenu(tw);
	    	        	  			
	        						 i++;
	        				 }
	        			 }while(weapons.moveToNext());
	        		 }	        		 
	        		 weapons.close();
	        	}   		
			 }
			 
			 // Arrows are shared out over the 222 items in list order, at most six each.
			 int totNumArrows = LoneWolfMK.getNumArrows(); 
			 
			 //pesco gli oggetti speciali
			 Cursor spObjects = mioDB.extractObjects(LoneWolfMK.getSpObjsString());
			
			 if (spObjects != null && spObjects.getCount() > 0){
	        	if (spObjects != null){
	        		final String[] oggetti = LoneWolfMK.getSpObjs();
	        		 
	        		 int i=0;
	        		 for (String s : oggetti){
	        			 final int objID = Integer.parseInt(s);
	        			 
	        			 spObjects.moveToFirst();
	        			 do {
	        				 // Special objects follow the same per-entry rescan; i again advances
	        				 // only on a match.
	        				 if (spObjects.getInt(spObjects.getColumnIndex("ID")) == objID){
	        					 
	        					 final aLoot relativeLoot = new aLoot(objID, spObjects.getString(spObjects.getColumnIndex("Nome")), 1, "S", 1, spObjects.getString(spObjects.getColumnIndex("Description")));
	        					 
	        					 final ClickableTextView tw = new ClickableTextView(this, true);
		     					 	
		     					 	tw.setId(i);                            
		     					 	
		     					 	Log.e("OBJ", "NAME: "+spObjects.getString(spObjects.getColumnIndex("Nome")));
		     					 	
		     					 	// Each 222 item shows how many arrows it holds. With 15 arrows
		     					 	// and three such items the labels read 6 / 6, 6 / 6 and 3 / 6,
		     					 	// as totNumArrows goes 15, 9, 3, 0; Math.max keeps it from
		     					 	// going below zero.
		     					 	if (objID == 222){
		     					 		int numArrowsInQuiver = Math.min(totNumArrows, 6);
		     					 		
		     					 		tw.setText(spObjects.getString(spObjects.getColumnIndex("Nome"))+" ("+numArrowsInQuiver+" / 6)");
		     					 		
		     					 		totNumArrows = Math.max(0, totNumArrows - 6);
		     					 	}
		     					 	else if (objID == 264){
		     					 		tw.setText(spObjects.getString(spObjects.getColumnIndex("Nome"))+" ("+LoneWolfMK.getNumFireseeds()+")");		     					 		
		     					 	}
		     					 	else
		     					 		tw.setText(spObjects.getString(spObjects.getColumnIndex("Nome")));
		     					 			     					 	    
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
									        				                 
									        		// The position in getSpObjs() comes from the view
									        		// id. Arrows held only by this 222 item go back to
									        		// the loot before it is removed, exactly as in the
									        		// context menu.
									        		if (Integer.parseInt(LoneWolfMK.getSpObjs()[tw.getId()]) == 222){
									        			int numExtraArrows = LoneWolfMK.getNumArrows() - (6 * (LoneWolfMK.howManySpObjects(222) - 1));
									        			for (int a=0; a < numExtraArrows; a++){
									        				LoneWolfMK.decrementNumArrows();
									        				theLoots.add(new aLoot(216, "Arrow", 1, "S", 1, "Bow projectiles"));	
									        			}
									        			LoneWolfMK.removeSpecialObjectAt(tw.getId());
									        		}
									        		else if (Integer.parseInt(LoneWolfMK.getSpObjs()[tw.getId()]) == 264){
									        			if (LoneWolfMK.getNumFireseeds() > 1)
									        				LoneWolfMK.decrementNumFireseeds();
									        			else
									        				LoneWolfMK.removeSpecialObjectAt(tw.getId());
									        		}
									        		else{
									        			Log.e("Removing object:", "OBJ IS AT POSITION: "+tw.getId());
									        			LoneWolfMK.removeSpecialObjectAt(tw.getId());
									        			
									        		}
								        		
									        				        	  		
									        		// The dropped special object is appended even when
									        		// only a fireseed was deducted.
									        		theLoots.add(relativeLoot);
									        		
									        	  	loadObjects();	        		
									             	
									        		
									             }
									         }).setNegativeButton("NO", null).show();
	        					                   	
											
										}                       		  		
		     					 	});
	        			 		
										
	        			 		  	tw.setTag(R.id.whichLoot, relativeLoot);
	        			 			
	        							 
	        			 		  	((LinearLayout)findViewById(R.id.containerSpeciali)).addView(tw, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	        			 		  	
	        			 		  	// Ends the cursor scan after the match.
	        			 		  	spObjects.moveToLast();
	        			 		  	
	        			 		  	registerForContextMenu(tw);
	        			 		  	
	        			 		  	i++;
									      	  		
	        			 		  	
	        				 }
	        			 } while(spObjects.moveToNext());
	        		 }
	        		 
	        		 spObjects.close();
	        	}   
			 }
			
        	
        	// Loot views use the object id as view id, because the add calls take an object id;
        	// R.id.isALoot marks them for the context menu.
        	for (final aLoot theLoot : theLoots)
	      	  {
			      	  final ClickableTextView tw = new ClickableTextView(this, true);
					  // The style call receives false once choicesMade has reached MAX_LOOTS.
					  LWTxtTextView.assignStyleToClickableLoot(this, tw, choicesMade < MAX_LOOTS);
					 					  
					  tw.setId(theLoot.objectID);                            
					  tw.setText(theLoot.name);
					  
					  tw.setGravity(Gravity.CENTER);
					  
					  tw.setTag(R.id.whichLoot, theLoot);
					  
					  tw.setTag(R.id.isALoot, true);
					  
					  ((LinearLayout)findViewById(R.id.containerLoots)).addView(tw, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					  
					  registerForContextMenu(tw);
						 													
					 // quantity is captured for the gold case. A tap runs the same pick flow as
					 // the context menu.
					 final int quant = theLoot.quantity;
					 
					 tw.setOnClickListener(new Runnable() {
							@Override
							public void run() {
								if (choicesMade >= MAX_LOOTS){
				            		Toast.makeText(getApplicationContext(), getResources().getString(R.string.START_NEW_BOOK_ENOUGH_OBJECTS_SELECTED).replace("$NUM_OBJECTS$", String.valueOf(MAX_LOOTS)), Toast.LENGTH_SHORT).show();
				            	}
				            	else{
				            		boolean handled = false;
									
				            		// Id 6 is taken as gold, as in the context menu; the pick
				            		// counts even when the TROPPI_SOLDI toast appears.
				            		if (tw.getId() == 6){
				                		if (LoneWolfMK.addGold(quant) > 0){
				                			Toast.makeText(getApplicationContext(), R.string.TROPPI_SOLDI, Toast.LENGTH_SHORT).show();
				                		}                                		
				                		
				                		choicesMade++;

				                		theLoots.remove(theLoot);
				                		
				                		loadObjects();
				                	}
				                	else{   
										
										if(theLoot.lootType.equalsIgnoreCase("S")){
			
											handled = true;
		        				                    											

											// The list is reloaded whatever addSpecialObject
											// returns.
											int retCode = LoneWolfMK.addSpecialObject(tw.getId(), theLoot.lootWeight);
	        	                if (retCode == 0){
	        	                	choicesMade++;
	                				                
	                				theLoots.remove(theLoot);
	        	                }
	        	                else if (retCode == -4){
    								Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT), Toast.LENGTH_SHORT).show();
    							}
	        	                else if (retCode == -5){
    								Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT), Toast.LENGTH_SHORT).show();
    							}
	        	                else
	        	                	Toast.makeText(getApplicationContext(), R.string.TOO_MUCH_SPECIAL_OBJECTS, Toast.LENGTH_SHORT).show();
	        	                
	        	                
	        	                loadObjects();
										}
										
										if(theLoot.lootType.equalsIgnoreCase("W")){
			
											handled = true;	

											if (LoneWolfMK.addWeapon(tw.getId())){
												choicesMade++;
												
												theLoots.remove(theLoot);
																								
												loadObjects();
											}
											else
												Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_WEAPONS), Toast.LENGTH_SHORT).show();
										}
			
										if (!handled){
											// Codes 0 and 1 count as a pick; only 1 adds the
											// BACKPACK_ADDED toast after the reload.
											final int retCode = LoneWolfMK.addBPItem(tw.getId(), theLoot.lootWeight);
											if (retCode == 0 || retCode == 1){
												choicesMade++;
	        				                								                		 														 
												theLoots.remove(theLoot);

												loadObjects();
												
												if (retCode == 1)
													Toast.makeText(getApplicationContext(), getResources().getString(R.string.BACKPACK_ADDED), Toast.LENGTH_SHORT).show();
											}
											else if (retCode == -1){
												Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_OBJECTS), Toast.LENGTH_SHORT).show();
											}
											else if (retCode == -2){
												Toast.makeText(getApplicationContext(), getResources().getString(R.string.NO_BACKPACK_TO_STORE_ITEMS), Toast.LENGTH_SHORT).show();				                 				                			                 				                		
											}
											else if (retCode == -3){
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
			
	 	// The label is updated on every reload, so any change in gold shows after the next
	 	// loadObjects().
	 	TextView lblSoldi = (TextView)findViewById(R.id.lblSoldi);
		
	 	lblSoldi.setText(getResources().getString(R.string.CORONE)+": "+LoneWolfMK.getGold());
    }
 	
    /**
     * Holds one item, either on offer or owned. lootType is the database Properties value for
     * loot, or "BP", "W" or "S" for owned items. lootWeight comes from BPSpace or getBPWeightAt
     * and is passed to addBPItem and addSpecialObject; quantity is only used by the gold case.
     */
    public class aLoot {
    	int objectID;
		String name;
		int quantity;
		String lootType;
		int lootWeight;
		String descr;
		public aLoot(int pId, String pName, int pQuantity, String pType, int pWeight, String pDescr){
			objectID = pId;
			name = pName;
			quantity = pQuantity;
			lootType = pType;
			lootWeight = pWeight;
			descr = pDescr;
		}
	}  	
}
