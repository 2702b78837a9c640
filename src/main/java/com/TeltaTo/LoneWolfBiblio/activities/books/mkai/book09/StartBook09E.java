/*
 * Runs the equipment screen shown before the reader is sent into numbered section 1. The character
 * receives random gold, then picks at most MAX_LOOTS items from a list of loots read from the
 * database. onCreate prepares the character through LoneWolfMK, fills theLoots, wires the category
 * headers and the Proceed button, and shows an intro dialog whose OK grants the gold. loadObjects
 * rebuilds every container from scratch: the backpack, weapons and special objects held by
 * LoneWolfMK, then one clickable entry for each remaining loot. Picking up moves an entry from
 * theLoots into LoneWolfMK and dropping moves it back, and each change ends with another
 * loadObjects call; choicesMade is shared by all these handlers.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book09;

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

/**
 * Activity whose whole state is theLoots and choicesMade plus the character data held statically
 * in LoneWolfMK; the views are thrown away and rebuilt by loadObjects after every change.
 */
public class StartBook09E extends SimpleActionBarActivity {

	/**
	 * Items still on offer. Pickups remove an entry after LoneWolfMK accepts it, and drops append
	 * an entry, so an item dropped from the inventory becomes pickable again. loadObjects renders
	 * this list in its current order into containerLoots.
	 */
	ArrayList<aLoot> theLoots = new ArrayList<aLoot>();
	/**
	 * Number of successful pickups. Each accepted gold, special, weapon or backpack pickup adds
	 * one; drops never subtract. It is compared with MAX_LOOTS before every pickup attempt.
	 */
	private int choicesMade = 0;
	
	/**
	 * Item id of the "description" context-menu entry; it is added with order 1, so it sits above
	 * the pick-up or delete entry.
	 */
	private static final int ID_OBJ_DESCRIPTION 	= 17;
	/**
	 * One id serves two entries: the pick-up entry for loot views and the delete entry for owned
	 * items. Only one of the two is added to a given menu, so the ids never clash.
	 */
	private static final int ID_OBJ_DELETE			= 21;
	
	/**
	 * Pickup cap. It is checked by all three pickup paths (tap, context menu, and the neutral
	 * button in the description dialog), substituted into the "enough objects" message, and also
	 * decides the style loadObjects gives to loot entries.
	 */
	private static final int MAX_LOOTS	= 5;
	
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		
		//Identifico il layout grafico xml da utilizzare
		selectResLayout			= R.layout.b_looting_window;
		// The layout and background are chosen before super.onCreate, and the findViewById calls
		// below expect the views of b_looting_window to exist once it returns.
		selectResBackground		= R.drawable.looting_window;
		
		super.onCreate(savedInstanceState); 
		
		//Forko qui all'inizio del libro la configurazione del personaggio creato
		LoneWolfMK.fork();
		
		//Controllo se il personaggio ha lo zaino. Se non ce l'ha glielo aggiungo
		if (LoneWolfMK.hasBackPack()==false){ 
			// Adds the backpack with a weight of 0, so that backpack pickups later in this screen
			// can be stored.
			LoneWolfMK.addBPItem(65,0);	//65 = ZAINO!
			
			// A toast tells the player the backpack was granted; nothing is shown when the
			// character already had one.
			Toast.makeText(getApplicationContext(), R.string.BACKPACK_ADDED, Toast.LENGTH_SHORT).show();
		}
		
		//Aggiungo manualmente il bottone per proseguire nel libro
		LWButton procedi = new LWButton(this);		
		// The Proceed button is built in code and appended to theMainParentLay, so it shows up
		// below whatever the layout already holds.
		procedi.setText("Proceed!");		
		((LinearLayout)findViewById(R.id.theMainParentLay)).addView(procedi,new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT)); 

		// Leaving the screen takes two steps: this click shows the text of section "KW", and only
		// the dialog's OK actually starts the game.
		procedi.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) { 	
				// A fresh database helper is opened for each click and closed at the end of the
				// handler.
				MyMkDataBase mioDB = new MyMkDataBase(getApplicationContext(),"",null,1);
				if (mioDB!=null){ 
					//Recupero il testo della sezione KW
					Cursor livello = mioDB.extractNumberedSection("KW"); 
					// The dialog is shown only when exactly one row comes back; with zero or
					// several rows the click does nothing and the player stays on this screen.
					if (livello!=null && livello.getCount()==1){ 
						//Mostro il testo e poi vado ad iniziare a leggere direttamente la sezione 1
						final AlertDialog.Builder dialog = new AlertDialog.Builder(StartBook09E.this).
								setTitle(R.string.KAI_WISDOM).setIcon(R.drawable.icon).
								setMessage(livello.getString(livello.getColumnIndex("Testo"))).
								setPositiveButton("OK", new DialogInterface.OnClickListener() {
					                // Runs when OK is pressed, after the KW text has been read; it
					                // commits the character state first and switches activity
					                // last.
					                public void onClick(DialogInterface dialog, int whichButton) { 
					                		
							        		// The playing level is set to "1", the same value
							        		// passed below as LIVELLO_RAGGIUNTO, so the saved
							        		// state and the section that opens agree.
							        		LoneWolfMK.setPlayingLevel("1");
							        		// Copies getMkMaxRes into the current value, so the
							        		// character enters section 1 with the maximum value.
							        		LoneWolfMK.setActualRes(LoneWolfMK.getMkMaxRes());
							        		LoneWolfMK.reconciliate();				        		
																
						                	// Opens MkNormalNumberedSection on section "1".
						                	// finish() then takes this screen off the back stack,
						                	// so Back cannot return to the loot selection.
						                	Intent startGame = new Intent(StartBook09E.this,MkNormalNumberedSection.class); 
						                	startGame.putExtra("LIVELLO_RAGGIUNTO","1"); 
						            		startActivity(startGame);
						            		finish();  
					                		}
					            		});
						dialog.show();					
						// The message text was already copied into the builder, so the cursor can
						// be closed while the dialog is still on screen.
						livello.close();
					}					
					mioDB.close();
				}
			}
		}); 
		
		
		
		
		// Reset on every creation, so recreating the activity gives the player a full MAX_LOOTS
		// allowance again.
		choicesMade = 0;
		
		//carico le possibili cose da raccogliere nella stanza.
		MyMkDataBase mioDB = new MyMkDataBase(getApplicationContext(),"",null,1);
		if (mioDB!=null) {
			Cursor livello = mioDB.extractNumberedSection("EH");
			// Section "EH" holds the intro text; as with "KW", it is shown only when exactly one
			// row matches.
			if (livello!=null && livello.getCount()==1){
				// The dialog cannot be cancelled, so the player has to press OK, and that button
				// is the only place the starting gold is granted.
				final AlertDialog.Builder dialog = new AlertDialog.Builder(StartBook09E.this).
						setTitle(R.string.EQUIPMENT).setIcon(R.drawable.icon).
						setMessage(livello.getString(livello.getColumnIndex("Testo"))).
						setCancelable(false).
						setPositiveButton("OK", new DialogInterface.OnClickListener() { 
			                public void onClick(DialogInterface dialog, int whichButton) { 
			                		Random rand = new Random();
			                		// nextInt(10) returns 0 to 9, so the gold is between 10 and
			                		// 19; for example, a draw of 3 gives 13 crowns, and 13
			                		// replaces $GOLD$ in the toast.
			                		int goldReceived = rand.nextInt(10) + 10;
			                		LoneWolfMK.addGold(goldReceived);
			                		Toast.makeText(getApplicationContext(), 
		            				getResources().getString(R.string.START_NEW_BOOK_MONEY_RECEIVED)
		            						.replace("$GOLD$", String.valueOf(goldReceived)),
		            						Toast.LENGTH_SHORT).show();
			        				// Reloading redraws the gold label so it shows the amount just
			        				// added.
			        				loadObjects();	
			                		}
			            		});
		        dialog.show();					
				livello.close();
			} 
			// Rows from extractLoots(0) become aLoot entries; the Properties column is stored as
			// lootType, which later picks the special, weapon or backpack branch.
			Cursor loots = mioDB.extractLoots(0);	
			if (loots!=null && loots.getCount()>0) {
				// The do-while reads the current row before moving, so it relies on extractLoots
				// returning a cursor already on its first row.
				do {
					theLoots.add(new aLoot(loots.getInt(loots.getColumnIndex("Object_ID")),
							loots.getString(loots.getColumnIndex("Loot")),
							loots.getInt(loots.getColumnIndex("Quantity")),
							loots.getString(loots.getColumnIndex("Properties")),
							loots.getInt(loots.getColumnIndex("BPSpace")),
							loots.getString(loots.getColumnIndex("Description"))));
				} while(loots.moveToNext());
				loots.close();	
			}
			mioDB.close();
		}
		//FINE CARICAMENTO INIZIALE

		
		
		//Imposto il click sui titoloni delle varie famiglie di oggetti (Zaino, Armi, Speciali)
		//In modo tale che cliccandoci si apra o si chiuda la lista degli oggetti di quella categoria
		findViewById(R.id.lblZaino).setOnClickListener(new View.OnClickListener() {
			// Each category header toggles its container between GONE and VISIBLE. A collapsed
			// section gets a translucent grey header, and an expanded one gets a transparent
			// header.
			public void onClick(View arg0) {
				if (findViewById(R.id.containerZaino).getVisibility() == View.GONE) {					
					findViewById(R.id.containerZaino).setVisibility(View.VISIBLE);
					findViewById(R.id.lblZaino).setBackgroundColor(Color.TRANSPARENT);
				}
				else {
					findViewById(R.id.containerZaino).setVisibility(View.GONE);
					findViewById(R.id.lblZaino).setBackgroundColor(Color.parseColor("#55CCCCCC"));
				}
				}});		
		// Same toggle as the backpack header, applied to the weapons container.
		findViewById(R.id.lblArmi).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (findViewById(R.id.containerArmi).getVisibility() == View.GONE) {					
					findViewById(R.id.containerArmi).setVisibility(View.VISIBLE);
					findViewById(R.id.lblArmi).setBackgroundColor(Color.TRANSPARENT);
				}
				else {
					findViewById(R.id.containerArmi).setVisibility(View.GONE);		
					findViewById(R.id.lblArmi).setBackgroundColor(Color.parseColor("#55CCCCCC"));
				}
				}});		
		// Same toggle again for the special-objects container.
		findViewById(R.id.lblSpeciali).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (findViewById(R.id.containerSpeciali).getVisibility() == View.GONE) {					
					findViewById(R.id.containerSpeciali).setVisibility(View.VISIBLE);		
					findViewById(R.id.lblSpeciali).setBackgroundColor(Color.TRANSPARENT);
				}
				else {
					findViewById(R.id.containerSpeciali).setVisibility(View.GONE);	
					findViewById(R.id.lblSpeciali).setBackgroundColor(Color.parseColor("#55CCCCCC"));
				}
				}});
		
		// The first render happens here, before the intro dialog's OK grants gold, so that click
		// calls loadObjects a second time.
		loadObjects();
	}
	
	
	

	/**
	 * Builds the long-press menu for any entry registered by loadObjects. Loot entries get
	 * description and pick-up; owned items get description and delete. The view id means different
	 * things in the two cases: for loots it is the database object ID, for owned items it is the
	 * position within the LoneWolfMK array.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        // Every registered view is a ClickableTextView carrying a whichLoot tag set in
        // loadObjects, so both the cast and the tag lookup hold for all entries.
        final ClickableTextView theObj = (ClickableTextView)v;	
        final aLoot theLoot = (aLoot) theObj.getTag(R.id.whichLoot);
        
        menu.setHeaderTitle(theObj.getText());  
        
        // The description dialog shows theLoot.descr and repeats the second menu action on its
        // neutral button, so picking up or deleting can also be done from inside the dialog.
        menu.add(0,ID_OBJ_DESCRIPTION,1,R.string.OBJ_DESCRIPTION).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener(){
        	public boolean onMenuItemClick(MenuItem arg0) { 
        		
        		
        		
            	AlertDialog.Builder msg = new AlertDialog.Builder(StartBook09E.this).
            			setIcon(R.drawable.icon).
    					setTitle(theObj.getText()).
    					setMessage(theLoot.descr).
    					setPositiveButton("OK",null);
            	
            	// Only loot entries carry the isALoot tag, so its presence chooses the pick-up
            	// button over the delete button.
            	if (theObj.getTag(R.id.isALoot)!=null){
            		msg.setNeutralButton(R.string.OBJ_PICK_UP, new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int which) { 
    				
            				// When the cap is reached nothing is changed, and the message reports
            				// the MAX_LOOTS value.
            				if (choicesMade>=MAX_LOOTS){        					
	        					Toast.makeText(getApplicationContext(), 
	        							getResources().getString(R.string.START_NEW_BOOK_ENOUGH_OBJECTS_SELECTED)
	        									.replace("$NUM_OBJECTS$", String.valueOf(MAX_LOOTS)),
	        							Toast.LENGTH_SHORT).show();    
            				}
            				
            				else {
        					
	        					
	        					//Controllo se quello che si sta raccogliendo è oro
	        					if (theObj.getId()==6){        						
				        			// For a loot view the id is the object ID, and ID 6 takes the
				        			// gold path. A positive result from addGold triggers the
				        			// TROPPI_SOLDI toast, yet the pickup is still counted and the
				        			// loot removed either way.
				        			int goldResult = LoneWolfMK.addGold(theLoot.quantity);
		        					if (goldResult>0){        						
			        					Toast.makeText(getApplicationContext(), R.string.TROPPI_SOLDI, Toast.LENGTH_SHORT).show();	        						
		        					}
		        					
		        					choicesMade++;
		        					theLoots.remove(theLoot);
		        					loadObjects();	
								}
	        					
	        					
	        					else { 
	        						//altrimenti non è oro ma altre tipologie di oggetti
	        					
		        					//Se l'oggetto che dobbiamo leggere è un Oggetto Speciale
		        					boolean alrProcessed = false;
		    	        			// alrProcessed records whether the special or weapon branch
		    	        			// handled the item; if neither did, the item is treated as a
		    	        			// backpack item.
		    	        			int canIPick = 0;
		    	        			if (theLoot.lootType.equalsIgnoreCase("S")){
		    	        				alrProcessed = true;
		    	        				// addSpecialObject receives the object ID and the loot's
		    	        				// weight; 0 means accepted, -4 and -5 each have their own
		    	        				// message, and every other code shows the generic
		    	        				// too-many-specials toast.
		    	        				canIPick = LoneWolfMK.addSpecialObject(theObj.getId(),theLoot.lootWeight);
		    	        				
		    	        				// Only a result of 0 uses up a choice and removes the
		    	        				// loot; the refusal codes leave both lists untouched.
		    	        				if (canIPick==0){
		    	        					choicesMade++;
		    	        					theLoots.remove(theLoot);
		    	        				}	        					
		    	        				else if (canIPick==-4){
		    	        					Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT), Toast.LENGTH_SHORT).show();
		    	        				}		    	        				
		    	        				else if (canIPick==-5){
		    	        					Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT), Toast.LENGTH_SHORT).show();    	        					
		    	        				}
		    	        				else {
		    	        					Toast.makeText(getApplicationContext(), R.string.TOO_MUCH_SPECIAL_OBJECTS, Toast.LENGTH_SHORT).show();
		    	        				}	
		    	            			// Unlike the weapon and backpack branches, this reload
		    	            			// runs whatever the result was.
		    	            			loadObjects();
		    			        	}
		    	        			
		    	        			//Altrimenti se l'oggetto che stiamo leggendo è un'arma
		    	        			if (theLoot.lootType.equalsIgnoreCase("W")){
		    	        				alrProcessed = true;
		    	        				// addWeapon reports success as a boolean. On false the
		    	        				// loot stays available and no choice is used.
		    	        				if (LoneWolfMK.addWeapon(theObj.getId())){
		    	        					choicesMade++;
		    	        					theLoots.remove(theLoot);
		    	        					loadObjects();
		    	        				}
		    	        				else {
		    	        					Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_WEAPONS), Toast.LENGTH_SHORT).show();
		    	        				}
		    			        	}
		    	        			
		    	        			//Altrimenti se non è speciale nè arma, allora è un comune oggetto di inventario
		    	        			if (alrProcessed==false){
		    	        				// Reached for any lootType other than S or W, including BP
		    	        				// and any other value stored in the Properties column.
		    	        				canIPick = LoneWolfMK.addBPItem(theObj.getId(),theLoot.lootWeight);
		    	        				// Both 0 and 1 count as a pickup; 1 also means a backpack
		    	        				// was added, which gets an extra toast after the reload.
		    	        				// The codes -1, -2 and -3 each show their own refusal
		    	        				// message.
		    	        				if (canIPick==0 || canIPick==1){
		    	        					choicesMade++;
		    	        					theLoots.remove(theLoot);
		    	        					loadObjects();
		    	        					//Se è stato aggiunto anche lo zaino lo segnalo
		    	    						if (canIPick==1){
		    	    							Toast.makeText(getApplicationContext(), getResources().getString(R.string.BACKPACK_ADDED), Toast.LENGTH_SHORT).show();
		    	    						}
		    	        				}
		    	        				else if (canIPick==-1){
		    	        					Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_OBJECTS), Toast.LENGTH_SHORT).show();
		    	        				}
		    	        				else if (canIPick==-2){
		    	        					Toast.makeText(getApplicationContext(), getResources().getString(R.string.NO_BACKPACK_TO_STORE_ITEMS), Toast.LENGTH_SHORT).show();
		    	        				}		    	        				
		    	        				else if (canIPick==-3){
		    	        					Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_BACKPACK), Toast.LENGTH_SHORT).show();    	        					
		    	        				}		    	        				
		    			        	}
	        					}
        					}
            			}
        			});
        		}
            	else {
        			// Delete path for owned items. A second confirmation dialog comes first, and
        			// only its OK changes anything.
        			msg.setNeutralButton(R.string.OBJ_DELETE, new DialogInterface.OnClickListener() {
        				public void onClick(DialogInterface dialog, int which) {

        					final AlertDialog.Builder alert = new AlertDialog.Builder(StartBook09E.this).
    			        			setIcon(R.drawable.icon).
    			        			setTitle(theObj.getText()).  
                					setMessage(R.string.CONFIRM_OBJECT_ELIMINATION)   					
            						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
    									public void onClick(DialogInterface dialog, int id) {
    										
    										
    										// lootType here was set by loadObjects to "BP", "W" or
    										// "S", and theObj.getId() is the slot position that
    										// the matching remove*At call expects.
    										if (theLoot.lootType.equals("BP")){    	    	    					    	    					
    											LoneWolfMK.removeBPItemAt(theObj.getId());
    							            }
    							            if (theLoot.lootType.equals("W")){
    							            	LoneWolfMK.removeWeaponAt(theObj.getId());
    							            }
    							            if (theLoot.lootType.equals("S")){

    							            	//Se l'oggetto che sto per eliminare dai miei oggetti speciali è
    							            	//la faretra, allora le frecce vanno
    							            	//reinserite nella lista dei Loot!
    							            	//Costruisco un oggetto "freccia" e lo inserisco nella lista dei loot
    							            	if (Integer.parseInt(LoneWolfMK.getSpObjs()[theObj.getId()])==222){
    							            			    							            		
    							            		//Le frecce da eliminare sono la quantità totale di frecce ancora rimaste
    							            		//meno quelle che "scommetti" stare nella faretra!
    							            		int numExtraArrows = LoneWolfMK.getNumArrows() - (LoneWolfMK.howManySpObjects(222)-1)*6;
    							            		aLoot arrow = null;
    							            		// Each pass takes one arrow from the character and
    							            		// appends a separate "Arrow" loot of quantity 1 and
    							            		// type S, so 8 extra arrows become 8 list entries.
    							            		for (int a=0;a<numExtraArrows; a++){
    							            			LoneWolfMK.decrementNumArrows();	
        	    	    							    arrow = new aLoot(216,"Arrow",1,"S",1,"Bow projectiles");        	    	    							
        	    	    							    theLoots.add(arrow);
    							            		}
    							            		// The quiver is removed only after its arrows have
    							            		// been moved out.
    							            		LoneWolfMK.removeSpecialObjectAt(theObj.getId());
	    	    								}
        						            else if (Integer.parseInt(LoneWolfMK.getSpObjs()[theObj.getId()])==264){
        						            	// When the character has more than one fireseed,
        						            	// deleting only decrements the count; the slot is
        						            	// removed when one or fewer remain.
        						            	if (LoneWolfMK.getNumFireseeds()>1){
        						            		LoneWolfMK.decrementNumFireseeds();
        						            	}
        						            	else {
        						            		LoneWolfMK.removeSpecialObjectAt(theObj.getId());
        						            	}
        						            }        						            
        						            else {
			    	    						//Log x vedere se le posizioni mappate sono corrette 
			    	    						Log.e("Removing object:","OBJ IS AT POSITION: " + theObj.getId());
			    	    						// Any other special object is removed by its slot
			    	    						// position, and the position is logged.
			    	    						LoneWolfMK.removeSpecialObjectAt(theObj.getId());
			    	    						}    							            	
    							            }
    										
    			            				// The deleted entry is appended to theLoots in every
    			            				// branch, including the fireseed decrement that keeps
    			            				// the slot, so it can be picked up again.
    			            				theLoots.add(theLoot);
    			            				loadObjects();
    										
    										

    								}}) 
    								.setNegativeButton("NO", null).show();					
        				} 
        				}); 
        		}
        		
        		msg.show();
           	// Returning false lets the normal context-menu item handling continue after this
           	// listener.
           	return false;
        }});
        
        // Loot entries get a menu pick-up action that repeats the description dialog's
        // neutral-button logic step by step.
        if (theObj.getTag(R.id.isALoot)!=null){
	        menu.add(0,ID_OBJ_DELETE ,3,R.string.OBJ_PICK_UP).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener(){
	        	public boolean onMenuItemClick(MenuItem arg0) { 
	        		
	        		// Cap check identical to the dialog path: when choicesMade has reached
	        		// MAX_LOOTS, only the message is shown.
	        		if (choicesMade>=MAX_LOOTS){        					
    					Toast.makeText(getApplicationContext(), 
    							getResources().getString(R.string.START_NEW_BOOK_ENOUGH_OBJECTS_SELECTED)
    									.replace("$NUM_OBJECTS$", String.valueOf(MAX_LOOTS)),
    							Toast.LENGTH_SHORT).show();    
    				}
    				
    				else {
					
    					
    					//Controllo se quello che si sta raccogliendo è oro
    					if (theObj.getId()==6){        						
		        			// Gold pickup via object ID 6, handled the same way as in the dialog
		        			// branch: counted and removed even when addGold returns a positive
		        			// value.
		        			int goldResult = LoneWolfMK.addGold(theLoot.quantity);
        					if (goldResult>0){        						
	        					Toast.makeText(getApplicationContext(), R.string.TROPPI_SOLDI, Toast.LENGTH_SHORT).show();	        						
        					}
        					
        					choicesMade++;
        					theLoots.remove(theLoot);
        					loadObjects();	
						}
    					
    					
    					else { 
    						//altrimenti non è oro ma altre tipologie di oggetti
    					
	    					//Se l'oggetto che dobbiamo leggere è un Oggetto Speciale
	    					boolean alrProcessed = false;
	    					int canIPick = 0;
		        			if (theLoot.lootType.equalsIgnoreCase("S")){
		        				alrProcessed = true;
		        				// Special pickup: only result 0 uses up a choice; every result
		        				// ends in the reload below.
		        				canIPick = LoneWolfMK.addSpecialObject(theObj.getId(),theLoot.lootWeight);
		        				
		        				if (canIPick==0){
		        					choicesMade++;
		        					theLoots.remove(theLoot);
		        				}	        					
		        				else if (canIPick==-4){
		        					Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT), Toast.LENGTH_SHORT).show();
		        				}		    	        				
		        				else if (canIPick==-5){
		        					Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT), Toast.LENGTH_SHORT).show();    	        					
		        				}
		        				else {
		        					Toast.makeText(getApplicationContext(), R.string.TOO_MUCH_SPECIAL_OBJECTS, Toast.LENGTH_SHORT).show();
		        				}	
		            			loadObjects();
				        	}
		        			
		        			//Altrimenti se l'oggetto che stiamo leggendo è un'arma
		        			if (theLoot.lootType.equalsIgnoreCase("W")){
		        				alrProcessed = true;
		        				// Weapon pickup, changing state only when addWeapon accepts it.
		        				if (LoneWolfMK.addWeapon(theObj.getId())){
		        					choicesMade++;
		        					theLoots.remove(theLoot);
		        					loadObjects();
		        				}
		        				else {
		        					Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_WEAPONS), Toast.LENGTH_SHORT).show();
		        				}
				        	}
		        			
		        			//Altrimenti se non è speciale nè arma, allora è un comune oggetto di inventario
		        			if (alrProcessed==false){
		        				// Backpack fallback with the same meaning of result codes as the
		        				// dialog path: 0 or 1 accepted, 1 also added a backpack, and -1 to
		        				// -3 refused.
		        				canIPick = LoneWolfMK.addBPItem(theObj.getId(),theLoot.lootWeight);
		        				if (canIPick==0 || canIPick==1){
		        					choicesMade++;
		        					theLoots.remove(theLoot);
		        					loadObjects();
		        					//Se è stato aggiunto anche lo zaino lo segnalo
		    						if (canIPick==1){
		    							Toast.makeText(getApplicationContext(), getResources().getString(R.string.BACKPACK_ADDED), Toast.LENGTH_SHORT).show();
		    						}
		        				}
		        				else if (canIPick==-1){
		        					Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_OBJECTS), Toast.LENGTH_SHORT).show();
		        				}
		        				else if (canIPick==-2){
		        					Toast.makeText(getApplicationContext(), getResources().getString(R.string.NO_BACKPACK_TO_STORE_ITEMS), Toast.LENGTH_SHORT).show();
		        				}		    	        				
		        				else if (canIPick==-3){
		        					Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_BACKPACK), Toast.LENGTH_SHORT).show();    	        					
		        				}		    	        				
				        	}
    					}
    				}
	        		return false;
	            }});
        }
        
        else {
        	// Owned items get a menu delete action that repeats the confirmation and removal steps
        	// of the description dialog's neutral button.
        	menu.add(0,ID_OBJ_DELETE ,3,R.string.OBJ_DELETE).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener(){
	        	public boolean onMenuItemClick(MenuItem arg0) { 
            	
		        final AlertDialog.Builder alert1 = new AlertDialog.Builder(StartBook09E.this).
		        			setIcon(R.drawable.icon).
		        			setTitle(theObj.getText()).  
        					setMessage(R.string.CONFIRM_OBJECT_ELIMINATION)   					
    						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									
									
									if (theLoot.lootType.equals("BP")){    	    	    					    	    					
										LoneWolfMK.removeBPItemAt(theObj.getId());
						            }
						            if (theLoot.lootType.equals("W")){
						            	LoneWolfMK.removeWeaponAt(theObj.getId());
						            }
						            if (theLoot.lootType.equals("S")){
						            	
						            	//Se l'oggetto che sto per eliminare dai miei oggetti speciali è
						            	//la faretra, allora le frecce vanno
						            	//reinserite nella lista dei Loot!
						            	//Costruisco un oggetto "freccia" e lo inserisco nella lista dei loot
						            	if (Integer.parseInt(LoneWolfMK.getSpObjs()[theObj.getId()])==222){
						            			    							            		
						            		//Le frecce da eliminare sono la quantità totale di frecce ancora rimaste
						            		//meno quelle che "scommetti" stare nella faretra!
						            		int numExtraArrows = LoneWolfMK.getNumArrows() - (LoneWolfMK.howManySpObjects(222)-1)*6;
						            		aLoot arrow = null;
						            		for (int a=0;a<numExtraArrows; a++){
						            			LoneWolfMK.decrementNumArrows();	
    	    	    							    arrow = new aLoot(216,"Arrow",1,"S",1,"Bow projectiles");        	    	    							
    	    	    							    theLoots.add(arrow);
						            		}
						            		LoneWolfMK.removeSpecialObjectAt(theObj.getId());
    	    								}
					            
					            else if (Integer.parseInt(LoneWolfMK.getSpObjs()[theObj.getId()])==264){
					            	// Fireseed deletion decrements while more than one remains and
					            	// removes the slot otherwise.
					            	if (LoneWolfMK.getNumFireseeds()>1){
					            		LoneWolfMK.decrementNumFireseeds();
					            	}
					            	else {
					            		LoneWolfMK.removeSpecialObjectAt(theObj.getId());
					            	}
					            }
					            else {
    	    						//Log x vedere se le posizioni mappate sono corrette 
    	    						Log.e("Removing object:","OBJ IS AT POSITION: " + theObj.getId());
    	    						LoneWolfMK.removeSpecialObjectAt(theObj.getId());
    	    						}    							            	
						            }
									
		            				// As in the dialog path, the deleted entry goes back to
		            				// theLoots and the screen is rebuilt.
		            				theLoots.add(theLoot);
		            				loadObjects();
									
									

							}}) 
							.setNegativeButton("NO", null).show();
	           	return false;
	        }});
        
        }
        
        
        // The superclass hook is called after the items are added, so the menu built above is what
        // gets shown.
        super.onCreateContextMenu(menu, v, menuInfo);
	}

	






	//Metodo che carica tutti gli oggetti che hanno senso di esistere, ossia:
	//- Dal personaggio prendo la lista degli oggetti zaino, delle armi e degli oggetti speciali
	//- Aggiungo i loot ancora disponibili
    public void loadObjects(){ 
    	
		//svuoto tutti i contenitori di oggetti
		((LinearLayout)findViewById(R.id.containerZaino)).removeAllViews();  
		((LinearLayout)findViewById(R.id.containerArmi)).removeAllViews(); 
		((LinearLayout)findViewById(R.id.containerSpeciali)).removeAllViews(); 
		((LinearLayout)findViewById(R.id.containerLoots)).removeAllViews(); 
    	
		
		
	    // Each rebuild first empties all four containers, so views always mirror LoneWolfMK and
	    // theLoots and repeated calls never stack duplicates. The database helper opened here
	    // serves all three inventory queries and is closed at the end.
	    MyMkDataBase mioDB = new MyMkDataBase(getApplicationContext(),"",null,1);
	    if (mioDB!=null){	    	
	        // The cursor holds one row per held ID, while getBP() keeps the slot order. For each
	        // slot the loop rewinds the cursor and scans it for the matching row, which keeps
	        // duplicates and ordering correct.
	        Cursor cursor = mioDB.extractObjects(LoneWolfMK.getBPString());	        
	        if (cursor!=null){
	           if (cursor.getCount()>0){	        	   
	        	   String[] oggetti = LoneWolfMK.getBP();
	        	   int i = 0;
	        	   for (String s : oggetti){
	        		   // Every entry in getBP() must parse as an integer; this parse is what ties
	        		   // a slot to a database row.
	        		   int objID = Integer.parseInt(s);
					   cursor.moveToFirst();
					   do {
						   //Se sto considerando lo zaino (ID 65) NON lo faccio vedere nello zaino
		        		   if (objID!=65 && cursor.getInt(cursor.getColumnIndex("ID"))==objID){ 
		        			   
		        			   // Owned backpack items keep their slot weight from
		        			   // getBPWeightAt(i). That weight travels with the entry into
		        			   // theLoots when it is dropped and is later passed to addBPItem if
		        			   // it is picked up again.
		        			   final aLoot relativeLoot = new aLoot(objID, 
		        					   						 cursor.getString(cursor.getColumnIndex("Nome")),
		        					   						 1,//quantity = 1
		        					   						 "BP",
		        					   						 LoneWolfMK.getBPWeightAt(i),
		        					   						 cursor.getString(cursor.getColumnIndex("Description")));
		        				   final ClickableTextView tw = new ClickableTextView(this,true);  
					           // i is the slot index. It advances for every array entry, including
					           // the hidden backpack and slots without a matching row, so the view
					           // id stays equal to the position removeBPItemAt expects.
					           tw.setId(i);  
					           tw.setText(relativeLoot.name);
					           tw.setGravity(Gravity.CENTER);  
					           // A plain tap on a backpack item asks for confirmation and then
					           // drops it, without going through the context menu.
					           tw.setOnClickListener(new Runnable() {   	
	        			            public void run() {   	
	        			            	AlertDialog.Builder alert1 = new AlertDialog.Builder(tw.getContext())  
	        		        			.setTitle(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION_TITLE))	
	        		        			.setIcon(R.drawable.icon)
	                					.setMessage(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION))                					
	        	    						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	        		    							public void onClick(DialogInterface dialog, int id) {
						            				// Order matters here: the entry is queued back into
						            				// theLoots and removed from its slot before
						            				// loadObjects re-reads LoneWolfMK.
						            				theLoots.add(relativeLoot);
						            				LoneWolfMK.removeBPItemAt(tw.getId());	            				
						            				loadObjects();
	        	        								}}) 
	        	    							.setNegativeButton("NO", null);
	        	    					AlertDialog alert = alert1.create();
	        	    					alert.show();  	
	        			            }});  					           
					           tw.setTag(R.id.whichLoot,relativeLoot);					           
					           ((LinearLayout)findViewById(R.id.containerZaino)). 
					           		addView(tw,new LinearLayout.LayoutParams(
					           		LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT)); 
					           registerForContextMenu(tw);
					           // Moving to the last row makes the following moveToNext return
					           // false, which ends the scan after the first match.
					           cursor.moveToLast();
		        		   }
		        	   } while(cursor.moveToNext());
	        		   i++;
	        	   }
	        	   cursor.close();	        	   
	           }	           
	        }	        
	        
	        
	        // Weapons use the same slot-and-rescan approach, with a fixed loot weight of 1 and
	        // type "W".
	        Cursor cursor2 = mioDB.extractWeapons(LoneWolfMK.getWeaponsString());	        
	        if (cursor2!=null){
	           if (cursor2.getCount()>0){	        	   
	        	   String[] armi = LoneWolfMK.getWeapons();
	        	   int j = 0;
	        	   for (String s : armi){
	        		   
	        		   int weapID = Integer.parseInt(s);
					   cursor2.moveToFirst();
					   do {
	        			   if (cursor2.getInt(cursor2.getColumnIndex("ID"))==weapID){
	        				   
		        			   final aLoot relativeLoot = new aLoot(weapID, 
		        					   						  cursor2.getString(cursor2.getColumnIndex("Nome")),
		        					   						  1,//quantity = 1
		        					   						  "W",
		        					   						  1,
		        					   						  cursor2.getString(cursor2.getColumnIndex("Description")));
		        				   final ClickableTextView tw = new ClickableTextView(this,true);  
					           // j advances only on a match, so the view id counts matched weapons
					           // in array order, and removeWeaponAt receives that count as the
					           // position.
					           tw.setId(j);  
					           tw.setText(relativeLoot.name);
					           tw.setGravity(Gravity.CENTER);  
					           tw.setOnClickListener(new Runnable() {   	
	        			            public void run() {   	
	        			            	
	        			            	
	        			            	AlertDialog.Builder alert1 = new AlertDialog.Builder(tw.getContext()).
						        			setIcon(R.drawable.icon).
	        			            	setTitle(getResources().getString(R.string.CONFIRM_WEAPON_ELIMINATION_TITLE)).  
        			            		setMessage(getResources().getString(R.string.CONFIRM_WEAPON_ELIMINATION))  
        			            		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        		    							public void onClick(DialogInterface dialog, int id) {

						            				// A confirmed drop returns the weapon to theLoots,
						            				// removes it from the character, then rebuilds.
						            				theLoots.add(relativeLoot);
						            				LoneWolfMK.removeWeaponAt(tw.getId());	            				
						            				loadObjects();
	        	        								}}) 
        			            		.setNegativeButton("NO", null);
        						AlertDialog alert = alert1.create();
        						alert.show(); 
	        			            }});  
					           
					           tw.setTag(R.id.whichLoot,relativeLoot);					           
					           ((LinearLayout)findViewById(R.id.containerArmi)). 
					           		addView(tw,new LinearLayout.LayoutParams(
					           		LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT)); 
					           registerForContextMenu(tw);
					           cursor2.moveToLast();
		        		   // Here the counter advances inside the match branch, before the scan is
		        		   // ended by moveToNext after moveToLast.
		        		   j++;
	        			   }
	        		   } while(cursor2.moveToNext());
	        	   }
	        	   cursor2.close();	        	   
	           }	           
	        }
	        
	        
	        // A local copy shared out among quivers for display only; the character's arrow count
	        // is not changed here.
	        int totNumArrows = LoneWolfMK.getNumArrows();
	        Cursor cursor3 = mioDB.extractObjects(LoneWolfMK.getSpObjsString());	        
	        if (cursor3!=null){
	           if (cursor3.getCount()>0){	        	   
	        	   String[] oggetti = LoneWolfMK.getSpObjs();
	        	   int k = 0;
	        	   for (String s : oggetti){
	        		   int objID = Integer.parseInt(s);
					   cursor3.moveToFirst();
					   do {
	        			   if (cursor3.getInt(cursor3.getColumnIndex("ID"))==objID){
	        				   
		        			   final aLoot relativeLoot = new aLoot(objID, 
			        					   						 cursor3.getString(cursor3.getColumnIndex("Nome")),
			        					   						 1,//quantity = 1
		        					   						 "S",
		        					   						 1,
		        					   						 cursor3.getString(cursor3.getColumnIndex("Description")));
		        				   final ClickableTextView tw = new ClickableTextView(this,true);  	
		        				   // k advances only for matched rows, and it is both the view id
		        				   // and the position later passed to removeSpecialObjectAt and
		        				   // used to index getSpObjs().
		        				   tw.setId(k);      					           		        				   
		        	        	   Log.e("OBJ", "NAME: " + cursor3.getString(cursor3.getColumnIndex("Nome")));
		        	        	   if (objID==222){
		        	        		   // Each quiver shows at most 6 arrows and takes them out of
		        	        		   // the running total. For example, 14 arrows over 3 quivers
		        	        		   // display 6 / 6, 6 / 6 and 2 / 6, and a fourth quiver would
		        	        		   // show 0 / 6.
		        	        		   int numArrowsInQuiver = Math.min(totNumArrows, 6);
		        	        		   tw.setText(cursor3.getString(cursor3.getColumnIndex("Nome")) + " (" + numArrowsInQuiver + " / 6)");
		        	        		   totNumArrows = Math.max(0, totNumArrows - 6);	        		   
		        	        	   }
		        	        	   else if(objID==264){
		        	        		   // Fireseeds occupy one slot whose label shows the total
		        	        		   // count from getNumFireseeds.
		        	        		   tw.setText(cursor3.getString(cursor3.getColumnIndex("Nome")) + " (" + LoneWolfMK.getNumFireseeds() + ")");
		        	        	   }
		        	        	   else {
		        					   tw.setText(cursor3.getString(cursor3.getColumnIndex("Nome")));  
		        	        	   }
		        					tw.setGravity(Gravity.CENTER);  
							           tw.setOnClickListener(new Runnable() {   	
			        			            public void run() { 

			        			            	
			        			            	AlertDialog.Builder alert1 = new AlertDialog.Builder(tw.getContext()).
							        			setIcon(R.drawable.icon).
					        			        setTitle(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION_TITLE)).
			        			            	
	        			            			setMessage(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION))  
	        			            			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	        		    									// A tap-confirmed drop of a special object follows
	        		    									// the same quiver, fireseed and other-object rules
	        		    									// as the context-menu delete.
	        		    									public void onClick(DialogInterface dialog, int id) {
							            				//Se l'oggetto che sto per eliminare dai miei oggetti speciali è
							            				//la faretra, allora le frecce vanno
							            				//reinserite nella lista dei Loot!

							            				//Costruisco un oggetto "freccia" e lo inserisco nella lista dei loot
	        				    						if (Integer.parseInt(LoneWolfMK.getSpObjs()[tw.getId()])==222){
	        				    							//Le frecce da eliminare sono la quantità totale di frecce ancora rimaste
	        				    							//meno quelle che "scommetti" stare nella faretra!
	        				    							int numExtraArrows = LoneWolfMK.getNumArrows() - (LoneWolfMK.howManySpObjects(222)-1)*6;
										            		aLoot arrow = null;
										            		for (int a=0;a<numExtraArrows; a++){
										            			LoneWolfMK.decrementNumArrows();	
					    	    							    arrow = new aLoot(216,"Arrow",1,"S",1,"Bow projectiles");        	    	    							
					    	    							    theLoots.add(arrow);
										            		}
										            		LoneWolfMK.removeSpecialObjectAt(tw.getId());
														}
	        				    						else if (Integer.parseInt(LoneWolfMK.getSpObjs()[tw.getId()])==264){
	        				    							if (LoneWolfMK.getNumFireseeds()>1)	{
	        				    								LoneWolfMK.decrementNumFireseeds();	
	        				    							}
	        				    							else {
	        				    								LoneWolfMK.removeSpecialObjectAt(tw.getId());
	        				    							}
	        				    						}
	        				    						else {
								    	    				//Log x vedere se le posizioni mappate sono corrette 
								    	    				Log.e("Removing object:","OBJ IS AT POSITION: " + tw.getId());
								    	    				LoneWolfMK.removeSpecialObjectAt(tw.getId());
								    	    			}

	        				    						
	        				    						
	        				    						
							            				// The dropped special is appended after any arrow
							            				// loots created above, so it appears after them in
							            				// containerLoots.
							            				theLoots.add(relativeLoot);
							            				
							            				loadObjects(); 

													
	        	        								}}) 
	        			            			.setNegativeButton("NO", null);

	        	    					AlertDialog alert = alert1.create();
	        	    					alert.show(); 

	        			            }});
					           tw.setTag(R.id.whichLoot,relativeLoot);					           
					           ((LinearLayout)findViewById(R.id.containerSpeciali)). 
					            		addView(tw,new LinearLayout.LayoutParams(
					           		LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
					           cursor3.moveToLast();
					           // The context menu is registered for every owned special as well,
					           // giving description and delete actions alongside the tap.
					           registerForContextMenu(tw);
					           k++;
	        			   }
	        		   } while(cursor3.moveToNext());
					}
	        	   cursor3.close();	        	   
	           }	           
	        }     
	        
	        // Loot entries are drawn last, in theLoots order. Their view id is the database object
	        // ID rather than a position, and that id is what the pickup code passes to addGold
	        // checks, addSpecialObject, addWeapon and addBPItem.
	        for (final aLoot theLoot : theLoots){
	        	final ClickableTextView tw = new ClickableTextView(this,true);     
	        	// The style depends on whether choicesMade is still under MAX_LOOTS, so loot
	        	// entries look different once the cap is reached.
	        	LWTxtTextView.assignStyleToClickableLoot(this, tw, (choicesMade<MAX_LOOTS));  //Aggiungo lo style al mio testo	           
	           tw.setId(theLoot.objectID);
	           tw.setText(theLoot.name);
	           tw.setGravity(Gravity.CENTER);
	           tw.setTag(R.id.whichLoot, theLoot);
	           // This tag is what onCreateContextMenu checks to offer pick-up instead of delete.
	           tw.setTag(R.id.isALoot, true);
	           ((LinearLayout)findViewById(R.id.containerLoots)).
	           		addView(tw,new LinearLayout.LayoutParams(
	           		LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
	           registerForContextMenu(tw);
	           
	           
	           // The quantity is copied into a final local so the tap handler can pass it to
	           // addGold for the gold entry.
	           final int quant = theLoot.quantity;
	           
	           tw.setOnClickListener(new Runnable() {   	
	            public void run() {  

    				// Tap pickup applies the same cap as the menu paths.
    				if (choicesMade>=MAX_LOOTS){        					
    					Toast.makeText(getApplicationContext(), 
    							getResources().getString(R.string.START_NEW_BOOK_ENOUGH_OBJECTS_SELECTED)
    									.replace("$NUM_OBJECTS$", String.valueOf(MAX_LOOTS)),
    							Toast.LENGTH_SHORT).show();    
    				}
    			
    				else {
    				
    					
						//Controllo se quello che si sta raccogliendo è oro     					
	        			if (tw.getId()==6){        						
		        			// Gold is recognised by view id 6, which equals the object ID for loot
		        			// entries; the pickup is counted and removed whatever addGold returns.
		        			int goldResult = LoneWolfMK.addGold(quant);
        					if (goldResult>0){        						
	        					Toast.makeText(getApplicationContext(), R.string.TROPPI_SOLDI, Toast.LENGTH_SHORT).show();	        						
        					}
        					
        					choicesMade++;
        					theLoots.remove(theLoot);
        					loadObjects();	
						}
	        			
	        			
	        			else { 
	        				//altrimenti non è oro ma altre tipologie di oggetti
	        			

		        			//1. Se l'oggetto che dobbiamo leggere è un Oggetto Speciale
	        				//Altrimenti se l'oggetto che stiamo leggendo è un'arma
	        				boolean alrProcessed = false;
	    					int canIPick = 0;
	        				if (theLoot.lootType.equalsIgnoreCase("S")){
	        				alrProcessed = true;
		        				// Special pickup through a tap, with the same result codes as the
		        				// menu paths and an unconditional reload afterwards.
		        				canIPick = LoneWolfMK.addSpecialObject(tw.getId(),theLoot.lootWeight);
		        				
		        				if (canIPick==0){
		        					choicesMade++;
		        					theLoots.remove(theLoot);
		        				}	        					
		        				else if (canIPick==-4){
		        					Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT), Toast.LENGTH_SHORT).show();
		        				}		    	        				
		        				else if (canIPick==-5){
		        					Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT), Toast.LENGTH_SHORT).show();    	        					
		        				}
		        				else {
		        					Toast.makeText(getApplicationContext(), R.string.TOO_MUCH_SPECIAL_OBJECTS, Toast.LENGTH_SHORT).show();
		        				}	
		            			loadObjects();
	        				}
	        				
	        				if (theLoot.lootType.equalsIgnoreCase("W")){
	        					alrProcessed = true;
		        				// Weapon pickup succeeds only when addWeapon returns true.
		        				if (LoneWolfMK.addWeapon(tw.getId())){
	        						choicesMade++;
	        						theLoots.remove(theLoot);
	        						loadObjects();
		        				}
		        				else {
		        					Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_WEAPONS), Toast.LENGTH_SHORT).show();
		        				}
	        				}
	        				
	        				
	        				if (alrProcessed==false){
		        				// Anything that is neither S nor W is offered to the backpack,
		        				// with 0 or 1 meaning accepted.
		        				canIPick = LoneWolfMK.addBPItem(tw.getId(),theLoot.lootWeight);
		        				if (canIPick==0 || canIPick==1){
	        						choicesMade++;
	        						theLoots.remove(theLoot);
	        						loadObjects();
		        					//Se è stato aggiunto anche lo zaino lo segnalo
		    						if (canIPick==1){
		    							Toast.makeText(getApplicationContext(), getResources().getString(R.string.BACKPACK_ADDED), Toast.LENGTH_SHORT).show();
		    						}
		        				}
		        				else if (canIPick==-1){
		        					Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_OBJECTS), Toast.LENGTH_SHORT).show();
		        				}
		        				else if (canIPick==-2){
		        					Toast.makeText(getApplicationContext(), getResources().getString(R.string.NO_BACKPACK_TO_STORE_ITEMS), Toast.LENGTH_SHORT).show();
		        				}		    	        				
		        				else if (canIPick==-3){
		        					Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_BACKPACK), Toast.LENGTH_SHORT).show();    	        					
		        				}		    	        				
		        			}
	        			}

    				}
	           }});  
	        }
	        // The database is closed once all three cursors are used; the gold label is then
	        // rewritten from LoneWolfMK.getGold(), which is how the gold handlers' changes become
	        // visible.
	        mioDB.close();
	    }
	    
		((TextView)findViewById(R.id.lblSoldi)).setText(getResources().getString(R.string.CORONE) + ": " + LoneWolfMK.getGold());
    }	//fine loadObjects
	
	
	
	/**
	 * Value holder shared by loot entries and owned-item views. It is an inner class, so instances
	 * are built only inside this activity, and the same instance is used as the whichLoot tag and
	 * as the element moved into and out of theLoots.
	 */
	public class aLoot{
		
		/**
		 * Database object ID for every entry; loadObjects uses it as the view id only for loot
		 * entries.
		 */
		int objectID;
		String name;
		/**
		 * Read only when gold is picked up, where it is the amount passed to addGold; owned items
		 * are always built with 1.
		 */
		int quantity;		
		/**
		 * Chooses the pickup branch and, for owned items, the removal call. Values other than S or
		 * W fall to the backpack path when picking up.
		 */
		String lootType; //BP Backpack, W Weapon, S Special		
		/**
		 * Passed to addBPItem and addSpecialObject on pickup; owned backpack items carry their
		 * slot weight, while weapons, specials and arrows use 1.
		 */
		int lootWeight;
		/**
		 * Text shown by the context menu's description dialog.
		 */
		String descr;
		
		/**
		 * Stores the six values unchanged; nothing is validated, so a null name or description
		 * reaches the views and dialogs as is.
		 */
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
