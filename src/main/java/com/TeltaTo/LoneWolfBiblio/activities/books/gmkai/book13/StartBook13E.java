/*
 * Runs the start-of-book equipment screen, where the player picks up to five items from a list of
 * offered loot before play begins. On creation it adjusts the shared LoneWolfMK character: it adds
 * a backpack if missing and drops the archery weapon. It then reads the offered rows from
 * MyMkDataBase into theLoots and shows an equipment dialog that grants random gold. loadObjects
 * rebuilds the backpack, weapon, special-item and loot lists from LoneWolfMK and theLoots, and
 * every pick or removal ends by calling it. Picking moves an entry from theLoots into the
 * character and counts toward MAX_LOOTS, while discarding an owned item puts it back into
 * theLoots. The Proceed button shows a wisdom dialog and then leaves for the first numbered
 * section.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book13;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.View;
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

public class StartBook13E extends SimpleActionBarActivity {
	/**
	 * Menu item IDs offset from Menu.FIRST and used by onCreateContextMenu; ID_OBJ_DELETE is
	 * reused for both the pick-up and the delete entry, depending on whether the pressed view is
	 * offered loot or an owned item.
	 */
	private static final int ID_OBJ_DESCRIPTION = Menu.FIRST+16;	//Descrizione dell'oggetto selezionato
	private static final int ID_OBJ_DELETE = Menu.FIRST+20;			//Rimozione dell'oggetto selezionato dall'elenco

	/**
	 * Upper bound on picks: every pick-up path refuses once choicesMade reaches 5, and loot views
	 * are styled from that point as no longer selectable.
	 */
	private static final int MAX_LOOTS = 5;
	
	/**
	 * Loot still on offer. It is seeded once from the database in onCreate, shrinks by one entry
	 * on each successful pick and grows again when an owned item is discarded; loadObjects draws
	 * the loot list from it in list order.
	 */
	ArrayList<aLoot> theLoots = new ArrayList<aLoot>();
	/**
	 * Count of successful picks. Discarding an item does not lower it, so the limit counts picks
	 * made, not items currently held.
	 */
	private int choicesMade = 0;

	@Override
    public void onCreate(Bundle savedInstanceState) {
		selectResLayout = R.layout.b_looting_window; selectResBackground = R.drawable.looting_window;
		super.onCreate(savedInstanceState);		

		//Nascondo l'etichetta dei soldi in Lune
		findViewById(R.id.lblSoldiLune).setVisibility(TextView.GONE);

		//Incremento la forcella
		LoneWolfMK.fork();

		//Se non ho uno zaino, ne aggiungo uno
		if (!(LoneWolfMK.hasBackPack())) 
		{
			// The second argument is the weight passed to addBPItem, as in the pick-up code; 0
			// here for the backpack itself.
			LoneWolfMK.addBPItem(65, 0);
			Toast.makeText(getApplicationContext(), R.string.BACKPACK_ADDED, Toast.LENGTH_SHORT).show();
		}
		
		//Rimuovo l'arma del torneo di tiro con l'arco
		LoneWolfMK.removeArcheryTournamentWeapon();

		// Appended at the end of the main layout; the button does not look at how many picks were
		// made.
		final LWButton procedi = new LWButton(this); 
		procedi.setText("Proceed!");
		((LinearLayout)findViewById(R.id.theMainParentLay)).addView(procedi, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		procedi.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MyMkDataBase mioDB = new MyMkDataBase(getApplicationContext(), "", null, 1);

				if (mioDB!=null) 
				{
					// The wisdom dialog appears only when the KW section is exactly one row;
					// otherwise the click does nothing and the screen stays open.
					Cursor livello = mioDB.extractNumberedSection("KW");
					if ((livello!=null) && (livello.getCount()==1)) 
					{
						AlertDialog.Builder ad = new AlertDialog.Builder(StartBook13E.this).setTitle(R.string.KAI_WISDOM)
								.setIcon(R.drawable.icon).setMessage(livello.getString(livello.getColumnIndex("Testo")))
								.setPositiveButton("OK", new DialogInterface.OnClickListener () {
									public void onClick(DialogInterface arg0, int arg1) 
									{	
										// Confirming starts play at level 1: resources are
										// refilled to the maximum, reconciliate runs, and the
										// section activity gets the same "1" in LIVELLO_RAGGIUNTO;
										// finish() then removes this screen so Back does not
										// return to it.
										LoneWolfMK.setPlayingLevel("1");
										LoneWolfMK.setActualRes(LoneWolfMK.getMkMaxRes());
										LoneWolfMK.reconciliate();

										Intent startGame = new Intent(StartBook13E.this, MkNormalNumberedSection.class);
										startGame.putExtra("LIVELLO_RAGGIUNTO", "1");
										startActivity(startGame); finish();
									}
								});
						ad.show();
						// The text was already copied into the builder, so closing the cursor
						// after show() does not empty the dialog.
						livello.close();
					}
					mioDB.close();
				}
			}
		});
		
		choicesMade = 0;

		//Se presente la sezione dell'equipaggiamento la mostro in un popup
		MyMkDataBase mioDB = new MyMkDataBase(getApplicationContext(), "", null, 1);

		if (mioDB!=null) 
		{
			// The equipment text, and with it the gold grant, appears only if the EH section is a
			// single row; if it is missing or duplicated no gold is given.
			Cursor livello = mioDB.extractNumberedSection("EH");
			if ((livello!=null) && (livello.getCount()==1))
			{
				// setCancelable(false) means the dialog can only be closed with OK, which is the
				// only path that grants the gold.
				AlertDialog.Builder ad = new AlertDialog.Builder(StartBook13E.this).setTitle(R.string.EQUIPMENT)
						.setIcon(R.drawable.icon).setMessage(livello.getString(livello.getColumnIndex("Testo")))
						.setCancelable(false)
						.setPositiveButton("OK", new DialogInterface.OnClickListener () {
							public void onClick(DialogInterface arg0, int arg1) 
							{		
								Random r = new Random();
								// nextInt(10) yields 0 to 9, so the grant ranges from 10 to 19; a
								// draw of 4 gives 14.
								int goldReceived = r.nextInt(10)+10;
								
								LoneWolfMK.addGold(goldReceived);
								// The $GOLD$ placeholder in the resource string is replaced by the
								// amount just added.
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.START_NEW_BOOK_MONEY_RECEIVED).replace("$GOLD$", String.valueOf(goldReceived)), Toast.LENGTH_SHORT).show();
								
								// Rebuilding the lists also rewrites the gold label with the new
								// total.
								loadObjects();
							}
						});
				ad.show();
				livello.close();
			}
			
			// Each loot row becomes one aLoot: Properties becomes lootType (S goes to the
			// special-item path, W to the weapon path, anything else to the backpack path),
			// BPSpace becomes the weight and Quantity is used only for gold.
			Cursor loots = mioDB.extractLoots(0);
			if ((loots!=null) && (loots.getCount()>0)) 
			{
				do {
					int objectId = loots.getInt(loots.getColumnIndex("Object_ID"));
					String lootName = loots.getString(loots.getColumnIndex("Loot"));					
					int lootQuantity = loots.getInt(loots.getColumnIndex("Quantity"));
					String lootType = loots.getString(loots.getColumnIndex("Properties"));
					int weight = loots.getInt(loots.getColumnIndex("BPSpace"));
					String descr = loots.getString(loots.getColumnIndex("Description"));

					//Aggiungo il loot alla lista
					theLoots.add(new aLoot(objectId, lootName, lootQuantity, lootType, weight, descr));
				}
				while(loots.moveToNext());

				loots.close();				
			}

			mioDB.close();
		}
		
		// Each of the three headers toggles its container; an expanded section has its header
		// background cleared to 0 and a collapsed one gets the tint 0x55CCCCCC. The weapon and
		// special-item headers below follow the same pattern.
		findViewById(R.id.lblZaino).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (findViewById(R.id.containerZaino).getVisibility()==LinearLayout.GONE)
				{
					findViewById(R.id.containerZaino).setVisibility(LinearLayout.VISIBLE);
					findViewById(R.id.lblZaino).setBackgroundColor(0);					
				}
				else
				{
					findViewById(R.id.containerZaino).setVisibility(LinearLayout.GONE);
					findViewById(R.id.lblZaino).setBackgroundColor(0x55CCCCCC);
				}				
			}
		});	
		
		findViewById(R.id.lblArmi).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (findViewById(R.id.containerArmi).getVisibility()==LinearLayout.GONE)
				{
					findViewById(R.id.containerArmi).setVisibility(LinearLayout.VISIBLE);
					findViewById(R.id.lblArmi).setBackgroundColor(0);					
				}
				else
				{
					findViewById(R.id.containerArmi).setVisibility(LinearLayout.GONE);
					findViewById(R.id.lblArmi).setBackgroundColor(0x55CCCCCC);
				}				
			}
		});	
		
		findViewById(R.id.lblSpeciali).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (findViewById(R.id.containerSpeciali).getVisibility()==LinearLayout.GONE)
				{
					findViewById(R.id.containerSpeciali).setVisibility(LinearLayout.VISIBLE);
					findViewById(R.id.lblSpeciali).setBackgroundColor(0);					
				}
				else
				{
					findViewById(R.id.containerSpeciali).setVisibility(LinearLayout.GONE);
					findViewById(R.id.lblSpeciali).setBackgroundColor(0x55CCCCCC);
				}				
			}
		});	
		
		// First build of the lists. The equipment dialog is non-blocking, so this runs right away
		// and the lists are already drawn behind it.
		loadObjects();
	}
	
	/**
	 * Long-press menu for every ClickableTextView that loadObjects registers. The aLoot comes from
	 * the whichLoot tag, and the presence of the isALoot tag separates offered loot, which gets
	 * pick-up actions, from owned items, which get delete actions.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {		
		final ClickableTextView theObj = (ClickableTextView) v;
		
		final aLoot theLoot = (aLoot)theObj.getTag(R.id.whichLoot); 
		menu.setHeaderTitle(theObj.getText());
		
		// The description item shows descr, with a neutral button that repeats the action of the
		// second menu item, so the user can pick up or delete from either place.
		MenuItem menuItemDescription = menu.add(Menu.NONE, ID_OBJ_DESCRIPTION, 1, R.string.OBJ_DESCRIPTION).setOnMenuItemClickListener(new OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				AlertDialog.Builder msg = new AlertDialog.Builder(StartBook13E.this).setIcon(R.drawable.icon)
				.setTitle(theObj.getText())
				.setMessage(theLoot.descr)
	    		.setPositiveButton("OK", null);				
				
				if (theObj.getTag(R.id.isALoot)!=null)
					msg.setNeutralButton(R.string.OBJ_PICK_UP, new DialogInterface.OnClickListener () {
						public void onClick(DialogInterface arg0, int arg1) 
						{
							// Same pick-up rules as the second menu item below and the tap handler
							// in loadObjects; a change to one path has to be made to all three.
							if (choicesMade >= MAX_LOOTS)
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.START_NEW_BOOK_ENOUGH_OBJECTS_SELECTED).replace("$NUM_OBJECTS$", String.valueOf(MAX_LOOTS)), Toast.LENGTH_SHORT).show();
							else
							{
								// For loot views the view ID is the loot's objectID, so 6 sends
								// the quantity to addGold and not to the inventory. A positive
								// return shows TROPPI_SOLDI, yet the pick still counts and the
								// loot is removed.
								if (theObj.getId()==6)
								{
									if (LoneWolfMK.addGold(theLoot.quantity)>0)
										Toast.makeText(getApplicationContext(), R.string.TROPPI_SOLDI, Toast.LENGTH_SHORT).show();
									
									choicesMade++;
									theLoots.remove(theLoot);
									
									loadObjects();
								}
								else
								{
									boolean flgOK=false;
									
									//Utilizzo un return code per riutilizzare la parte di gestione/visualizzazione degli errori
									int retCode = 0;
									
									// Type S goes to addSpecialObject, where 0 is success, -4 and
									// -5 show the already-owned messages and any other code shows
									// the too-many message; loadObjects runs whatever the outcome.
									if (theLoot.lootType.equalsIgnoreCase("S"))
									{
										flgOK = true;
										retCode = LoneWolfMK.addSpecialObject(theObj.getId(), theLoot.lootWeight);
										if (retCode == 0)
										{
											choicesMade++;
											theLoots.remove(theLoot);
										}
										else if (retCode == -4)
											Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT), Toast.LENGTH_SHORT).show();
										else if (retCode == -5)
											Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT), Toast.LENGTH_SHORT).show();
										else
											Toast.makeText(getApplicationContext(), R.string.TOO_MUCH_SPECIAL_OBJECTS, Toast.LENGTH_SHORT).show();
										
										loadObjects();
									}
									
									// Type W goes to addWeapon; when it returns false nothing
									// changes except the too-many-weapons toast.
									if (theLoot.lootType.equalsIgnoreCase("W"))
									{
										flgOK = true;
										if (LoneWolfMK.addWeapon(theObj.getId()))
										{
											choicesMade++;
											theLoots.remove(theLoot);

											loadObjects();
										}
										else
											Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_WEAPONS), Toast.LENGTH_SHORT).show();									
									}
									
									// Every other type goes to addBPItem, including BP on a
									// discarded backpack item offered again. Codes 0 and 1 are
									// both success, 1 also announcing an added backpack; -1, -2
									// and -3 show their own toasts and other codes are silent.
									if (!flgOK)
									{
										retCode = LoneWolfMK.addBPItem(theObj.getId(), theLoot.lootWeight);
										
										if ((retCode == 0) || (retCode == 1)) 
										{ 
											choicesMade++;
											theLoots.remove(theLoot);
											
											loadObjects();										
											
											if (retCode == 1)
												Toast.makeText(getApplicationContext(), getResources().getString(R.string.BACKPACK_ADDED), Toast.LENGTH_SHORT).show();
										}									
										else if (retCode == -1)
											Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_OBJECTS), Toast.LENGTH_SHORT).show();
										else if (retCode == -2)
											Toast.makeText(getApplicationContext(), getResources().getString(R.string.NO_BACKPACK_TO_STORE_ITEMS), Toast.LENGTH_SHORT).show();
										else if (retCode == -3)
											Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_BACKPACK), Toast.LENGTH_SHORT).show();
									}
								}
							}
						}
					});
				else
					msg.setNeutralButton(R.string.OBJ_DELETE, new AlertDialog.OnClickListener(){
						public void onClick(DialogInterface dialog, int which) { 
							new AlertDialog.Builder(StartBook13E.this).setIcon(R.drawable.icon)
							.setTitle(theObj.getText())
							.setMessage(R.string.CONFIRM_OBJECT_ELIMINATION)
		    		    	.setPositiveButton("OK", new DialogInterface.OnClickListener()
		    		    	{
		    		    		// Owned views carry the type set by loadObjects (BP, W or S) and
		    		    		// their ID is their list position, so the matching remove call
		    		    		// receives that position; the item then returns to the offer list.
		    		    		public void onClick(DialogInterface dialog, int id)
		    		    		{		    		    			
			    		    		//Determino a quale posizione va l'item da rimuovere							
			    		    			if (theLoot.lootType.equals("BP"))
			    		    				LoneWolfMK.removeBPItemAt(theObj.getId());

			    		    			if (theLoot.lootType.equals("W"))
			    		    				LoneWolfMK.removeWeaponAt(theObj.getId());
			    		    			
			    		    			if (theLoot.lootType.equals("S"))
			    		    				LoneWolfMK.removeSpecialObjectAt(theObj.getId());
			    		    			
			    		    			theLoots.add(theLoot);
			    		    			
		    		    				loadObjects();
		    		    		}     	    
		    		    	})
		    		    	.setNegativeButton("NO", null).show(); 
						}
				});
				
				msg.show();
				
				// Returning false lets the menu go on with its normal handling after the dialog is
				// shown.
				return false;
			}
		});
		
		// Second item: pick-up for offered loot, delete for owned items.
		if (theObj.getTag(R.id.isALoot)!=null)
		{
			MenuItem menuItemDelete = menu.add(Menu.NONE, ID_OBJ_DELETE, 3, R.string.OBJ_PICK_UP).setOnMenuItemClickListener(new OnMenuItemClickListener() {
				
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					// Same rules as the pick-up button in the description dialog above.
					if (choicesMade >= MAX_LOOTS)
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.START_NEW_BOOK_ENOUGH_OBJECTS_SELECTED).replace("$NUM_OBJECTS$", String.valueOf(MAX_LOOTS)), Toast.LENGTH_SHORT).show();
					else
					{
						if (theObj.getId()==6)
						{
							if (LoneWolfMK.addGold(theLoot.quantity)>0)
								Toast.makeText(getApplicationContext(), R.string.TROPPI_SOLDI, Toast.LENGTH_SHORT).show();
							
							choicesMade++;
							theLoots.remove(theLoot);
							
							loadObjects();
						}
						else
						{
							boolean flgOK=false;
							
							//Utilizzo un return code per riutilizzare la parte di gestione/visualizzazione degli errori
							int retCode = 0;
							
							if (theLoot.lootType.equalsIgnoreCase("S"))
							{
								flgOK = true;
								retCode = LoneWolfMK.addSpecialObject(theObj.getId(), theLoot.lootWeight);
								if (retCode == 0)
								{
									choicesMade++;
									theLoots.remove(theLoot);
								}
								else if (retCode == -4)
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT), Toast.LENGTH_SHORT).show();
								else if (retCode == -5)
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT), Toast.LENGTH_SHORT).show();
								else
									Toast.makeText(getApplicationContext(), R.string.TOO_MUCH_SPECIAL_OBJECTS, Toast.LENGTH_SHORT).show();
								
								loadObjects();
							}
							
							if (theLoot.lootType.equalsIgnoreCase("W"))
							{
								flgOK = true;
								if (LoneWolfMK.addWeapon(theObj.getId()))
								{
									choicesMade++;
									theLoots.remove(theLoot);

									loadObjects();
								}
								else
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_WEAPONS), Toast.LENGTH_SHORT).show();									
							}
							
							if (!flgOK)
							{
								retCode = LoneWolfMK.addBPItem(theObj.getId(), theLoot.lootWeight);
								
								if ((retCode == 0) || (retCode == 1)) 
								{ 
									choicesMade++;
									theLoots.remove(theLoot);
									
									loadObjects();										
									
									if (retCode == 1)
										Toast.makeText(getApplicationContext(), getResources().getString(R.string.BACKPACK_ADDED), Toast.LENGTH_SHORT).show();
								}									
								else if (retCode == -1)
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_OBJECTS), Toast.LENGTH_SHORT).show();
								else if (retCode == -2)
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.NO_BACKPACK_TO_STORE_ITEMS), Toast.LENGTH_SHORT).show();
								else if (retCode == -3)
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_BACKPACK), Toast.LENGTH_SHORT).show();
							}
						}
					}
					
					return false;
				}
			});
		}
		else
		{
			// Delete asks for confirmation first; on OK the item goes back to theLoots by the same
			// steps as in the description dialog, and choicesMade is left unchanged.
			MenuItem menuItemDelete = menu.add(Menu.NONE, ID_OBJ_DELETE, 3, R.string.OBJ_DELETE).setOnMenuItemClickListener(new OnMenuItemClickListener() {
				
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					new AlertDialog.Builder(StartBook13E.this).setIcon(R.drawable.icon)
					.setTitle(theObj.getText())
					.setMessage(R.string.CONFIRM_OBJECT_ELIMINATION)
		    		.setPositiveButton("OK", new DialogInterface.OnClickListener()
		    		{
		    			public void onClick(DialogInterface dialog, int id)
		    			{		    		    			
		    				//Determino a quale posizione va l'item da rimuovere							
		    				if (theLoot.lootType.equals("BP"))
		    					LoneWolfMK.removeBPItemAt(theObj.getId());
	
		    				if (theLoot.lootType.equals("W"))
		    					LoneWolfMK.removeWeaponAt(theObj.getId());
		    			
		    				if (theLoot.lootType.equals("S"))
		    					LoneWolfMK.removeSpecialObjectAt(theObj.getId());
			    			
		    				theLoots.add(theLoot);

		    				loadObjects();
		    			}     	    
		    		})
		    		.setNegativeButton("NO", null).show(); 
					
					return false;
				}
			});
		}
		
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	/**
	 * Clears the four containers and rebuilds them from LoneWolfMK and theLoots, then refreshes
	 * the gold label. Each owned entry gets a ClickableTextView whose ID is its position in its
	 * list, tagged with a new aLoot so it can be offered back; loot views get the objectID as ID
	 * plus an isALoot tag. Old views and their listeners are dropped each time, so every handler
	 * created here calls this method again after changing state.
	 */
	public void loadObjects()
	{
		((LinearLayout)findViewById(R.id.containerZaino)).removeAllViews();
		((LinearLayout)findViewById(R.id.containerArmi)).removeAllViews();
		((LinearLayout)findViewById(R.id.containerSpeciali)).removeAllViews();
		((LinearLayout)findViewById(R.id.containerLoots)).removeAllViews();

		MyMkDataBase mioDB = new MyMkDataBase(getApplicationContext(), "", null, 1);
		if (mioDB!=null) 
		{
			Cursor objects = mioDB.extractObjects(LoneWolfMK.getBPString());
			if ((objects!=null) && (objects.getCount()>0)) 
			{
				// The cursor is queried with getBPString while the loop walks getBP; a view is
				// made only for IDs found among the cursor rows.
				String oggetti[] = LoneWolfMK.getBP();

				aLoot relativeLoot;				
				
				// i counts every backpack entry, including the hidden backpack, so a view's ID
				// stays its index in getBP for getBPWeightAt and removeBPItemAt. With entries 65
				// and 12, the one visible view gets ID 1.
				int i=0;
				for (String ogg:oggetti) 
				{
					int objID = Integer.parseInt(ogg);
					objects.moveToFirst();
					// Scans the cursor for this ID. On a match, moveToLast makes the next
					// moveToNext fail and ends the scan, so an entry gets at most one view and a
					// repeated ID gets one view per entry. For the backpack, continue jumps to
					// moveToNext, so the scan runs out without a match.
					do { 
						//Lo zaino non viene mostrato
						if (objID == 65) continue;							

						if (objects.getInt(objects.getColumnIndex("ID")) == objID) 
						{
							// The weight comes from the owned slot, not from the database, so a
							// discarded item keeps it if it is picked up again.
							relativeLoot = new aLoot(objID, objects.getString(objects.getColumnIndex("Nome")), 1, "BP", LoneWolfMK.getBPWeightAt(i), objects.getString(objects.getColumnIndex("Description"))); 
							final ClickableTextView tw = new ClickableTextView(this, true);
							tw.setId(i);
							tw.setText(relativeLoot.name);
							tw.setGravity(Gravity.CENTER);
							final aLoot bkpLoot = relativeLoot;
							// Tapping an owned item asks to discard it; on OK it goes back to
							// theLoots and leaves the backpack by its position.
							tw.setOnClickListener(new Runnable() {
								public void run() {
								    new AlertDialog.Builder(tw.getContext())
									.setTitle(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION_TITLE))
						    		.setIcon(R.drawable.icon)
						    		.setMessage(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION))
						    		.setPositiveButton("OK", new DialogInterface.OnClickListener()
						    		{
						    			public void onClick(DialogInterface dialog, int id)
						    			{
						    				theLoots.add(bkpLoot);
						    				LoneWolfMK.removeBPItemAt(tw.getId());
						    				loadObjects();
						    			}     	    
						    		})
						    		.setNegativeButton("NO", null).show(); 
								}
							  });
							tw.setTag(R.id.whichLoot, relativeLoot);
							
							
							((LinearLayout)findViewById(R.id.containerZaino)).addView(tw, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
							registerForContextMenu(tw);

							objects.moveToLast(); 
						}
					} while (objects.moveToNext());
					
					i++;
				}
				objects.close();
			}
			
			Cursor weapons = mioDB.extractWeapons(LoneWolfMK.getWeaponsString());
			if ((weapons!=null) && (weapons.getCount()>0)) 
			{
				String armi[] = LoneWolfMK.getWeapons();

				aLoot relativeWeap;

				// Here i grows only on a matching row, so weapon view IDs count the weapons
				// actually drawn.
				int i=0; 
				for (String arma:armi) 
				{
					int weapID = Integer.parseInt(arma);
					weapons.moveToFirst();
					do { 
						if (weapons.getInt(weapons.getColumnIndex("ID")) == weapID) 
						{
							// Weapons and special items are wrapped with quantity 1 and weight 1.
							relativeWeap = new aLoot(weapID, weapons.getString(weapons.getColumnIndex("Nome")), 1, "W", 1, weapons.getString(weapons.getColumnIndex("Description")));
							final ClickableTextView tw = new ClickableTextView(this, true);
							tw.setId(i);
							tw.setText(relativeWeap.name);
							tw.setGravity(Gravity.CENTER);
							final aLoot bkpWeap = relativeWeap;
							tw.setOnClickListener(new Runnable() {
								public void run() {
								    new AlertDialog.Builder(tw.getContext()).setIcon(R.drawable.icon)
								    .setTitle(getResources().getString(R.string.CONFIRM_WEAPON_ELIMINATION_TITLE))
								    .setMessage(getResources().getString(R.string.CONFIRM_WEAPON_ELIMINATION))
								    .setPositiveButton("OK", new DialogInterface.OnClickListener()
								    {
							    		public void onClick(DialogInterface dialog, int id) { 
											theLoots.add(bkpWeap);
											LoneWolfMK.removeWeaponAt(tw.getId());
											loadObjects();
							    		} 
						    		})
						    		.setNegativeButton("NO", null).show(); 
								}
							  });
							tw.setTag(R.id.whichLoot, relativeWeap);
							
							
							((LinearLayout)findViewById(R.id.containerArmi)).addView(tw, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

							weapons.moveToLast(); i++; 
							registerForContextMenu(tw);
						}
					} while (weapons.moveToNext());
				}
				weapons.close();
			}
			
			// The arrow total is read once and shared out across the quivers drawn below.
			int totNumArrows = LoneWolfMK.getNumArrows();
			Cursor spObjects = mioDB.extractObjects(LoneWolfMK.getSpObjsString());
			if ((spObjects!=null) && (spObjects.getCount()>0)) 
			{
				String oggetti[] = LoneWolfMK.getSpObjs();

				aLoot relativeObj;

				int i=0;
				for (String ogg:oggetti) 
				{
					int objID = Integer.parseInt(ogg);
					spObjects.moveToFirst();
					do { 
						if (spObjects.getInt(spObjects.getColumnIndex("ID")) == objID) 
						{
							relativeObj = new aLoot(objID, spObjects.getString(spObjects.getColumnIndex("Nome")), 1, "S", 1, spObjects.getString(spObjects.getColumnIndex("Description")));
							final ClickableTextView tw = new ClickableTextView(this, true);
							tw.setId(i);
							if (objID != 222)
								tw.setText(spObjects.getString(spObjects.getColumnIndex("Nome")));
							else
							{
								//Mostro il numero di frecce contenute nella faretra
								int numArrowsInQuiver = Math.min(totNumArrows, 6);
								// With 8 arrows and two quivers, the first shows 6 / 6 and
								// totNumArrows drops to 2; the second shows 2 / 6 and the total
								// drops to 0, so any further quiver shows 0 / 6.
								tw.setText(spObjects.getString(spObjects.getColumnIndex("Nome")) + " (" + numArrowsInQuiver + " / 6)");
								totNumArrows = Math.max(0, totNumArrows-6);
							}
							tw.setGravity(Gravity.CENTER);
							final aLoot bkpObj = relativeObj; 
							tw.setOnClickListener(new Runnable() {
								public void run() {
								    new AlertDialog.Builder(tw.getContext()).setIcon(R.drawable.icon)
								    .setTitle(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION_TITLE))
							    	.setMessage(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION))
							    	.setPositiveButton("OK", new DialogInterface.OnClickListener()
							    	{
							    		public void onClick(DialogInterface dialog, int id)
							    		{		
							    			theLoots.add(bkpObj);
											LoneWolfMK.removeSpecialObjectAt(tw.getId());
											loadObjects();
							    		}     	    
							    	})
							    	.setNegativeButton("NO", null).show(); 
								}
							});
							tw.setTag(R.id.whichLoot, relativeObj);
							
							((LinearLayout)findViewById(R.id.containerSpeciali)).addView(tw, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

							spObjects.moveToLast(); 
							
							registerForContextMenu(tw);
							
							i++;
						}
					} while (spObjects.moveToNext());
				}
				spObjects.close();
			}
			
			for (final aLoot theLoot:theLoots)
			{
				final ClickableTextView tw = new ClickableTextView(this, true);
				// Offered loot is drawn after the owned lists. The third argument is true only
				// while fewer than 5 picks have been made, so after the fifth pick every loot view
				// gets the other style.
				LWTxtTextView.assignStyleToClickableLoot(this, tw, choicesMade<MAX_LOOTS);
				// The ID is the objectID, which the pick-up code reads back to detect gold (6) and
				// to pass to the add calls.
				tw.setId(theLoot.objectID);
				tw.setText(theLoot.name);
				tw.setGravity(Gravity.CENTER);
				tw.setTag(R.id.whichLoot, theLoot);
				tw.setTag(R.id.isALoot, true);
				
				((LinearLayout)findViewById(R.id.containerLoots)).addView(tw, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				registerForContextMenu(tw);
				
				// quant is captured for the gold branch; the other branches read theLoot directly.
				final int quant = theLoot.quantity;
				
				tw.setOnClickListener(new Runnable() {
					@Override
					public void run() {
						// Tap handler with the same pick-up rules as the two context-menu paths.
						if (choicesMade >= MAX_LOOTS)
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.START_NEW_BOOK_ENOUGH_OBJECTS_SELECTED).replace("$NUM_OBJECTS$", String.valueOf(MAX_LOOTS)), Toast.LENGTH_SHORT).show();
						else
						{
							if (tw.getId()==6)
							{
								if (LoneWolfMK.addGold(quant)>0)
									Toast.makeText(getApplicationContext(), R.string.TROPPI_SOLDI, Toast.LENGTH_SHORT).show();
								
								choicesMade++;
								theLoots.remove(theLoot);
								
								loadObjects();
							}
							else
							{
								boolean flgOK=false;
								
								//Utilizzo un return code per riutilizzare la parte di gestione/visualizzazione degli errori
								int retCode = 0;
								
								if (theLoot.lootType.equalsIgnoreCase("S"))
								{
									flgOK = true;
									retCode = LoneWolfMK.addSpecialObject(tw.getId(), theLoot.lootWeight);
									if (retCode == 0)
									{
										choicesMade++;
										theLoots.remove(theLoot);
									}
									else if (retCode == -4)
										Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT), Toast.LENGTH_SHORT).show();
									else if (retCode == -5)
										Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT), Toast.LENGTH_SHORT).show();
									else
										Toast.makeText(getApplicationContext(), R.string.TOO_MUCH_SPECIAL_OBJECTS, Toast.LENGTH_SHORT).show();
									
									loadObjects();
								}
								
								if (theLoot.lootType.equalsIgnoreCase("W"))
								{
									flgOK = true;
									if (LoneWolfMK.addWeapon(tw.getId()))
									{
										choicesMade++;
										theLoots.remove(theLoot);

										loadObjects();
									}
									else
										Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_WEAPONS), Toast.LENGTH_SHORT).show();									
								}
								
								if (!flgOK)
								{
									retCode = LoneWolfMK.addBPItem(tw.getId(), theLoot.lootWeight);
									
									if ((retCode == 0) || (retCode == 1)) 
									{ 
										choicesMade++;
										theLoots.remove(theLoot);
										
										loadObjects();										
										
										if (retCode == 1)
											Toast.makeText(getApplicationContext(), getResources().getString(R.string.BACKPACK_ADDED), Toast.LENGTH_SHORT).show();
									}									
									else if (retCode == -1)
										Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_OBJECTS), Toast.LENGTH_SHORT).show();
									else if (retCode == -2)
										Toast.makeText(getApplicationContext(), getResources().getString(R.string.NO_BACKPACK_TO_STORE_ITEMS), Toast.LENGTH_SHORT).show();
									else if (retCode == -3)
										Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_BACKPACK), Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
				});
			}
			
			mioDB.close();
		}
		
		((TextView)findViewById(R.id.lblSoldi)).setText(getResources().getString(R.string.CORONE) + ": " + LoneWolfMK.getGold());
	}
	
	/**
	 * Holds one entry, offered or owned. lootType is S, W or another database value for offered
	 * loot, and BP, W or S for owned items; quantity matters only in the gold branch, and
	 * lootWeight is passed to addSpecialObject and addBPItem.
	 */
	public class aLoot {
		int objectID;
		String name;
		int quantity;
		String lootType; 
		int lootWeight;
		String descr;
		
		public aLoot (int pId, String pName, int pQuantity, String pType, int pWeight, String pDescr) {
			objectID = pId; 
			name = pName; 
			quantity = pQuantity;
			lootType = pType;
			lootWeight = pWeight;
			descr = pDescr;
		}
	}
}
