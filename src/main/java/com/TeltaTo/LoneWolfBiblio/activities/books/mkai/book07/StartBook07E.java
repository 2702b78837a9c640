/*
 * An Android screen that runs the equipment step at the start of a book: the player receives a
 * random amount of gold, then picks up to MAX_LOOTS items from a loot list read from the database,
 * while current backpack items, weapons and special objects are shown beside the loot list.
 * onCreate prepares the character, builds the Proceed button, shows the equipment text, fills
 * theLoots and finally calls loadObjects. loadObjects rebuilds every list from the LoneWolfMK
 * state and theLoots, and each successful pick or drop changes that state and then calls
 * loadObjects again. The character state is kept in LoneWolfMK static calls, so this screen and
 * the next one work on the same character.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book07;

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
 * Each inventory or loot row is a ClickableTextView whose whichLoot tag holds its aLoot. Loot rows
 * also carry an isALoot tag, and their view id is the item id. Inventory rows use their slot index
 * as the view id, which the remove calls expect.
 */
public class StartBook07E extends SimpleActionBarActivity
{
	/**
	 * Loot still on offer. A pick removes the entry and a drop adds one back. A dropped quiver can
	 * add several separate single Arrow entries, so the list may hold more than one entry with the
	 * same id.
	 */
	ArrayList<aLoot> theLoots=new ArrayList<aLoot>();
	
	/**
	 * Menu item ids for the context menu. ID_OBJ_DELETE is used for the second item whether that
	 * item picks up or deletes.
	 */
	private static final int ID_OBJ_DESCRIPTION=17;
	private static final int ID_OBJ_DELETE=21;
	
	/**
	 * Limit on counted picks. Arrows (216) and Fireseeds (264) picked as special objects never
	 * raise choicesMade, so they do not use up this limit.
	 */
	private static final int MAX_LOOTS=5;
	
	/**
	 * Counts picks that used up one of the MAX_LOOTS choices. It is only ever incremented here, so
	 * dropping an item back does not give a choice back.
	 */
	private int choicesMade=0;
	
	/**
	 * Holds one row, either an offered loot or an item the character already carries. lootType
	 * selects which LoneWolfMK add or remove call handles it. lootWeight is passed to the backpack
	 * and special-object add calls as the item's weight.
	 */
	public class aLoot //lootType: "BP" = backpack, "W" = weapon, "S" = special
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
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		
		// These base-class fields are set before super.onCreate, so anything that reads them
		// during super.onCreate already sees this screen's layout and background.
		selectResLayout=R.layout.b_looting_window;
		selectResBackground=R.drawable.looting_window;
		
		super.onCreate(savedInstanceState);
		
		// Only the gold label lblSoldi is used on this screen, and loadObjects updates it.
		findViewById(R.id.lblSoldiLune).setVisibility(View.GONE);
		
		//ADD BACKPACK IF THE CHARACTER DOESN'T POSSESS ONE
		LoneWolfMK.fork();
		// Id 65 is the backpack, which loadObjects skips when listing items. It is given weight 0
		// here, so picks that go into the backpack have somewhere to be stored.
		if(!LoneWolfMK.hasBackPack())
		{
			LoneWolfMK.addBPItem(65,0);
			Toast.makeText(getApplicationContext(), R.string.BACKPACK_ADDED, Toast.LENGTH_SHORT).show();
		}
		//Azzero i Fireseeds
		LoneWolfMK.setNumFireseeds(0);
		
		// Proceed ends the equipment step. Nothing checks choicesMade, so the player may leave
		// with fewer than MAX_LOOTS picks.
		final LWButton procedi=new LWButton(this);
		procedi.setText("Proceed!");
		((LinearLayout)findViewById(R.id.theMainParentLay)).addView(procedi,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		procedi.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Each click opens its own database helper and closes it at the end.
				MyMkDataBase mioDB=new MyMkDataBase(getApplicationContext(), "", null, 1);
				if(mioDB!=null)
				{
					Cursor livello=mioDB.extractNumberedSection("KW");
					// The dialog appears only when the "KW" section returns exactly one row.
					// Otherwise the click does nothing visible.
					if(livello!=null && livello.getCount()==1)
					{
						new AlertDialog.Builder(StartBook07E.this).setTitle(R.string.KAI_WISDOM).setIcon(R.drawable.icon).setMessage(livello.getString(livello.getColumnIndex("Testo"))).setPositiveButton("OK", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// Only the dialog's OK starts the game. It sets level "1", refills
								// resistance to its maximum and reconciles the character. It then
								// opens the numbered-section screen with LIVELLO_RAGGIUNTO "1" and
								// finishes this activity, so Back does not return to the equipment
								// step.
								LoneWolfMK.setPlayingLevel("1");
								LoneWolfMK.setActualRes(LoneWolfMK.getMkMaxRes());
								LoneWolfMK.reconciliate();
								Intent startGame=new Intent(StartBook07E.this, MkNormalNumberedSection.class);
								startGame.putExtra("LIVELLO_RAGGIUNTO", "1");
								startActivity(startGame);
								finish();
							}
							
						}).show();
						livello.close();
					}
					mioDB.close();
				}
			}
		});
		
		// Starts the choice count from zero each time the activity is created.
		choicesMade=0;
		
		MyMkDataBase mioDB=new MyMkDataBase(getApplicationContext(), "", null, 1);
		if(mioDB!=null)
		{
			Cursor livello=mioDB.extractNumberedSection("EH");
			if(livello!=null && livello.getCount()==1)
			{
				// The dialog is not cancelable, so the gold is granted only through OK. It also
				// cannot be granted twice from one dialog.
				new AlertDialog.Builder(this).setTitle(R.string.EQUIPMENT).setIcon(R.drawable.icon).setMessage(livello.getString(livello.getColumnIndex("Testo"))).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						//Add the gold
						final int goldReceived=new Random().nextInt(10)+10;
						// nextInt(10) returns 0 to 9, so the gold received is 10 to 19. For
						// example, a draw of 3 gives 13.
						LoneWolfMK.addGold(goldReceived);
						Toast.makeText(StartBook07E.this.getApplicationContext(), StartBook07E.this.getResources().getString(R.string.START_NEW_BOOK_MONEY_RECEIVED).replace("$GOLD$", String.valueOf(goldReceived)), Toast.LENGTH_SHORT).show();
						// The second loadObjects call refreshes the gold label with the new
						// amount.
						loadObjects();
					}
					
				}).show();
				livello.close();
			}
			
			//Extract Loots --> Each loot can be a DIFFERENT OBJECT...
			Cursor loots=mioDB.extractLoots(0);
			if(loots!=null && loots.getCount()>0)
			{
				do
				{
					theLoots.add(new aLoot(loots.getInt(loots.getColumnIndex("Object_ID")),loots.getString(loots.getColumnIndex("Loot")),loots.getInt(loots.getColumnIndex("Quantity")),loots.getString(loots.getColumnIndex("Properties")),loots.getInt(loots.getColumnIndex("BPSpace")),loots.getString(loots.getColumnIndex("Description"))));
				}while(loots.moveToNext());
				loots.close();
			}
			mioDB.close();
			
		}
		
		// Each section label toggles its own container. A collapsed section is marked with a
		// translucent grey background, and an expanded one has a transparent background.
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
		
		// This first call draws the lists while the equipment dialog is still open. The OK button
		// then draws them again.
		loadObjects();
	}
	
	/**
	 * Only rows from loadObjects are registered for this menu, so v is always a ClickableTextView
	 * with a whichLoot tag. The first item shows the description, with a neutral button that picks
	 * up or deletes. The second item does the same pick-up or delete directly. The pick-up
	 * sequence appears here twice and once more in loadObjects, so a change to the rules must be
	 * made in all three places.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		final ClickableTextView theObj=(ClickableTextView)v;
		final aLoot theLoot=(aLoot)theObj.getTag(R.id.whichLoot);
		menu.setHeaderTitle(theObj.getText());
		menu.add(0, ID_OBJ_DESCRIPTION, 1, R.string.OBJ_DESCRIPTION).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(MenuItem arg0)
			{
				AlertDialog.Builder msg=new AlertDialog.Builder(StartBook07E.this).setIcon(R.drawable.icon).setTitle(theObj.getText()).setMessage(theLoot.descr).setPositiveButton("OK", null);
				// A row with the isALoot tag is an offered loot, and its view id is an item id.
				// Without the tag, the row is a carried item, and its view id is a slot index.
				if(theObj.getTag(R.id.isALoot)!=null)
				{
					msg.setNeutralButton(R.string.OBJ_PICK_UP, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							//Se il giocatore ha già fatto 5 scelte, non può più scegliere...
							if(choicesMade>=MAX_LOOTS)
							{
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.START_NEW_BOOK_ENOUGH_OBJECTS_SELECTED).replace("$NUM_OBJECTS$", String.valueOf(MAX_LOOTS)), Toast.LENGTH_SHORT).show();
							}
							else if(theObj.getId()==6)
							{
								//Adding Gold...
								final int retCode=LoneWolfMK.addGold(theLoot.quantity);
								if(retCode>0) Toast.makeText(getApplicationContext(), R.string.TROPPI_SOLDI, Toast.LENGTH_SHORT).show();
								choicesMade++;
								theLoots.remove(theLoot);
								loadObjects();
							}
							else
							{
								boolean added=false;
								int retCode=0;
								// Special objects return 0 when added, -4 when already owned and
								// -5 when the slot is taken. Any other code is shown as too many
								// special objects. The lists are redrawn in every case.
								if(theLoot.lootType.equalsIgnoreCase("S"))
								{
									added=true;
									retCode=LoneWolfMK.addSpecialObject(theObj.getId(), theLoot.lootWeight);
									if(retCode==0)
									{
										//Arrows (216) and Fireseeds (264) don't count as a choice
										if((theObj.getId()!=216) && (theObj.getId()!=264)) choicesMade++;
										theLoots.remove(theLoot);
									}
									else if(retCode==-4)
									{
										Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT), Toast.LENGTH_SHORT).show();
									}
									else if(retCode==-5)
									{
										Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT), Toast.LENGTH_SHORT).show();
									}
									else Toast.makeText(getApplicationContext(), R.string.TOO_MUCH_SPECIAL_OBJECTS, Toast.LENGTH_SHORT).show();
									loadObjects();
								}
								// addWeapon reports success as a boolean. On failure the loot
								// stays in the list, and nothing is redrawn.
								if(theLoot.lootType.equalsIgnoreCase("W"))
								{
									added=true;
									if(LoneWolfMK.addWeapon(theObj.getId()))
									{
										choicesMade++;
										theLoots.remove(theLoot);
										loadObjects();
									}
									else Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_WEAPONS), Toast.LENGTH_SHORT).show();
								}
								// Types other than S and W go to the backpack. Return 0 means
								// added and 1 means added as well as a backpack. Codes -1, -2 and
								// -3 stay unpicked, each with its own message.
								if(!added)
								{
									retCode=LoneWolfMK.addBPItem(theObj.getId(), theLoot.lootWeight);
									if((retCode==0) || (retCode==1))
									{
										choicesMade++;
										theLoots.remove(theLoot);
										loadObjects();
										if(retCode==1) Toast.makeText(getApplicationContext(), getResources().getString(R.string.BACKPACK_ADDED), Toast.LENGTH_SHORT).show();
									}
									else
									{
										if(retCode==-1) Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_OBJECTS), Toast.LENGTH_SHORT).show();
										else if(retCode==-2) Toast.makeText(getApplicationContext(), getResources().getString(R.string.NO_BACKPACK_TO_STORE_ITEMS), Toast.LENGTH_SHORT).show();
										else if(retCode==-3) Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_BACKPACK), Toast.LENGTH_SHORT).show();
									}
								}
							}
						}
					});
				}
				else
				{
					msg.setNeutralButton(R.string.OBJ_DELETE, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							new AlertDialog.Builder(StartBook07E.this).setIcon(R.drawable.icon).setTitle(theObj.getText()).setMessage(R.string.CONFIRM_OBJECT_ELIMINATION).setPositiveButton("OK", new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int id)
								{
									// These comparisons are case-sensitive, while the pick-up
									// checks ignore case.
									if(theLoot.lootType.equals("BP")) LoneWolfMK.removeBPItemAt(theObj.getId());
									if(theLoot.lootType.equals("W"))
									{
										LoneWolfMK.removeWeaponAt(theObj.getId());
									}
									if(theLoot.lootType.equals("S"))
									{
										//Quiver (222): the arrows exceeding the remaining quivers go back to the loots
										if(Integer.parseInt(LoneWolfMK.getSpObjs()[theObj.getId()])==222)
										{
											// Arrows beyond the space left by the other quivers
											// become separate Arrow loots. For example, with 2
											// quivers and 9 arrows, 9 - (2-1)*6 = 3 arrows return
											// to the loots. If the result is zero or less, the
											// loop does not run.
											int numExtraArrows=LoneWolfMK.getNumArrows()-((LoneWolfMK.howManySpObjects(222)-1)*6);
											for(int a=0;a<numExtraArrows;a++)
											{
												LoneWolfMK.decrementNumArrows();
												theLoots.add(new aLoot(216, "Arrow", 1, "S", 1, "Bow projectiles"));
											}
											LoneWolfMK.removeSpecialObjectAt(theObj.getId());
										}
										else if(Integer.parseInt(LoneWolfMK.getSpObjs()[theObj.getId()])==264)
										{
											//Se ci sono già i semini...
											if(LoneWolfMK.getNumFireseeds()>1) LoneWolfMK.decrementNumFireseeds();
											else LoneWolfMK.removeSpecialObjectAt(theObj.getId());
										}
										else
										{
											Log.e("Removing object:","OBJ IS AT POSITION: "+theObj.getId());
											LoneWolfMK.removeSpecialObjectAt(theObj.getId());
										}
									}
									
									//Riattivo il loot...
									theLoots.add(theLoot);
									loadObjects();
								}
							}).setNegativeButton("NO", null).show();
						}
					});
				}
				msg.show();
				// Returning false leaves the click unconsumed, so Android still passes it on to
				// onContextItemSelected.
				return false;
			}
		});
		if(theObj.getTag(R.id.isALoot)!=null)
		{
			// This item uses the same pick-up rules as the description dialog's neutral button
			// above.
			menu.add(0, ID_OBJ_DELETE, 3, R.string.OBJ_PICK_UP).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
			{
				@Override
				public boolean onMenuItemClick(MenuItem arg0)
				{
					//Se il giocatore ha già fatto 5 scelte, non può più scegliere...
					if(choicesMade>=MAX_LOOTS)
					{
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.START_NEW_BOOK_ENOUGH_OBJECTS_SELECTED).replace("$NUM_OBJECTS$", String.valueOf(MAX_LOOTS)), Toast.LENGTH_SHORT).show();
					}
					else if(theObj.getId()==6){
						//Adding Gold...
						final int retCode=LoneWolfMK.addGold(theLoot.quantity);
						if(retCode>0) Toast.makeText(getApplicationContext(), R.string.TROPPI_SOLDI, Toast.LENGTH_SHORT).show();
						choicesMade++;
						theLoots.remove(theLoot);
						loadObjects();
					}
					else
					{
						boolean added=false;
						int retCode=0;
						if(theLoot.lootType.equalsIgnoreCase("S"))
						{
							added=true;
							retCode=LoneWolfMK.addSpecialObject(theObj.getId(), theLoot.lootWeight);
							if(retCode==0)
							{
								if((theObj.getId()!=216) && (theObj.getId()!=264)) choicesMade++;
								theLoots.remove(theLoot);
							}
							else if(retCode==-4)
							{
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT), Toast.LENGTH_SHORT).show();
							}
							else if(retCode==-5)
							{
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT), Toast.LENGTH_SHORT).show();
							}
							else Toast.makeText(getApplicationContext(), R.string.TOO_MUCH_SPECIAL_OBJECTS, Toast.LENGTH_SHORT).show();
							loadObjects();
						}
						if(theLoot.lootType.equalsIgnoreCase("W"))
						{
							added=true;
							if(LoneWolfMK.addWeapon(theObj.getId()))
							{
								choicesMade++;
								theLoots.remove(theLoot);
								loadObjects();
							}
							else Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_WEAPONS), Toast.LENGTH_SHORT).show();
						}
						if(!added)
						{
							retCode=LoneWolfMK.addBPItem(theObj.getId(), theLoot.lootWeight);
							if((retCode==0) || (retCode==1))
							{
								choicesMade++;
								theLoots.remove(theLoot);
								loadObjects();
								if(retCode==1) Toast.makeText(getApplicationContext(), getResources().getString(R.string.BACKPACK_ADDED), Toast.LENGTH_SHORT).show();
							}
							else
							{
								if(retCode==-1) Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_OBJECTS), Toast.LENGTH_SHORT).show();
								else if(retCode==-2) Toast.makeText(getApplicationContext(), getResources().getString(R.string.NO_BACKPACK_TO_STORE_ITEMS), Toast.LENGTH_SHORT).show();
								else if(retCode==-3) Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_BACKPACK), Toast.LENGTH_SHORT).show();
							}
						}
					}
					return false;
				}
			});
		}
		else
		{
			// The confirmation below runs the same removal as the description dialog's delete
			// button, including the quiver and fireseed cases.
			menu.add(0, ID_OBJ_DELETE, 3, R.string.OBJ_DELETE).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
			{
				@Override
				public boolean onMenuItemClick(MenuItem arg0)
				{
					new AlertDialog.Builder(StartBook07E.this).setIcon(R.drawable.icon).setTitle(theObj.getText()).setMessage(R.string.CONFIRM_OBJECT_ELIMINATION).setPositiveButton("OK", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int id)
						{
							if(theLoot.lootType.equals("BP")) LoneWolfMK.removeBPItemAt(theObj.getId());
							if(theLoot.lootType.equals("W"))
							{
								LoneWolfMK.removeWeaponAt(theObj.getId());
							}
							if(theLoot.lootType.equals("S"))
							{
								if(Integer.parseInt(LoneWolfMK.getSpObjs()[theObj.getId()])==222)
								{
									int numExtraArrows=LoneWolfMK.getNumArrows()-((LoneWolfMK.howManySpObjects(222)-1)*6);
									for(int a=0;a<numExtraArrows;a++)
									{
										LoneWolfMK.decrementNumArrows();
										theLoots.add(new aLoot(216, "Arrow", 1, "S", 1, "Bow projectiles"));
									}
									LoneWolfMK.removeSpecialObjectAt(theObj.getId());
								}
								else if(Integer.parseInt(LoneWolfMK.getSpObjs()[theObj.getId()])==264)
								{
									//Se ci sono già i semini...
									if(LoneWolfMK.getNumFireseeds()>1) LoneWolfMK.decrementNumFireseeds();
									else LoneWolfMK.removeSpecialObjectAt(theObj.getId());
								}
								else
								{
									Log.e("Removing object:","OBJ IS AT POSITION: "+theObj.getId());
									LoneWolfMK.removeSpecialObjectAt(theObj.getId());
								}
							}
							
							//Riattivo il loot...
							theLoots.add(theLoot);
							loadObjects();
						}
					}).setNegativeButton("NO", null).show();
					return false;
				}
			});
		}
		
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	/**
	 * Rebuilds all four containers from the current LoneWolfMK state and theLoots. The containers
	 * are emptied first, so repeated calls do not duplicate rows. Each section opens a cursor over
	 * the owned ids and searches it once for each owned slot.
	 */
	public void loadObjects()
	{
		//Losing possible previous objects inside the view
		((LinearLayout)findViewById(R.id.containerZaino)).removeAllViews();
		((LinearLayout)findViewById(R.id.containerArmi)).removeAllViews();
		((LinearLayout)findViewById(R.id.containerSpeciali)).removeAllViews();
		((LinearLayout)findViewById(R.id.containerLoots)).removeAllViews();
		
		//NormalObjects...
		MyMkDataBase mioDB=new MyMkDataBase(getApplicationContext(), "", null, 1);
		// The gold label is updated after this block in either case.
		if(mioDB!=null)
		{
			Cursor objects=mioDB.extractObjects(LoneWolfMK.getBPString());
			if(objects!=null && objects.getCount()>0)
			{
				final String[] oggetti=LoneWolfMK.getBP();
				
				//Extract Info about the item
				int i=0;
				for(final String s:oggetti)
				{
					final int objID=Integer.parseInt(s);
					// The search restarts from the first row for each slot. Jumping to the last
					// row after a match makes moveToNext return false, so the search ends at the
					// first match.
					objects.moveToFirst();
					do
					{
						//The backpack itself (65) is not listed
						if(objID!=65)
						{
							if(objects.getInt(objects.getColumnIndex("ID"))==objID)
							{
								final aLoot relativeLoot=new aLoot(objID, objects.getString(objects.getColumnIndex("Nome")), 1, "BP", LoneWolfMK.getBPWeightAt(i), objects.getString(objects.getColumnIndex("Description")));
								final ClickableTextView tw=new ClickableTextView(this,true);
								tw.setId(i);
								tw.setText(relativeLoot.name);
								tw.setGravity(Gravity.CENTER);
								
								tw.setOnClickListener(new Runnable()
								{
									@Override
									public void run()
									{
										new AlertDialog.Builder(tw.getContext()).setTitle(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION_TITLE)).setIcon(R.drawable.icon).setMessage(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION)).setPositiveButton("OK", new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(DialogInterface dialog, int id)
											{
												// The removed item is offered again as a loot, with
												// the slot's weight kept in relativeLoot.
												theLoots.add(relativeLoot);
												LoneWolfMK.removeBPItemAt(tw.getId());
												loadObjects();
											}
										}).setNegativeButton("NO", null).show();
									}
								});
								tw.setTag(R.id.whichLoot,relativeLoot);
								
								((LinearLayout)findViewById(R.id.containerZaino)).addView(tw, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
								registerForContextMenu(tw);
								objects.moveToLast();
							}
						}
					}while(objects.moveToNext());
					i++;
				}
				objects.close();
			}
			//Weapons...
			Cursor weapons=mioDB.extractWeapons(LoneWolfMK.getWeaponsString());
			if(weapons!=null && weapons.getCount()>0)
			{
				final String[] armi=LoneWolfMK.getWeapons();
				
				// j advances only when a matching row is found. View ids therefore equal weapon
				// slot indexes only while every owned weapon id has a row.
				int j=0;
				for(final String s:armi)
				{
					final int weapID=Integer.parseInt(s);
					//Extract Info about the item
					weapons.moveToFirst();
					do
					{
						if(weapons.getInt(weapons.getColumnIndex("ID"))==weapID)
						{
							final aLoot relativeLoot=new aLoot(weapID, weapons.getString(weapons.getColumnIndex("Nome")), 1, "W", 1, weapons.getString(weapons.getColumnIndex("Description")));
							final ClickableTextView tw=new ClickableTextView(this,true);
							tw.setId(j);
							tw.setText(relativeLoot.name);
							tw.setGravity(Gravity.CENTER);
							
							tw.setOnClickListener(new Runnable()
							{
								@Override
								public void run()
								{
									new AlertDialog.Builder(tw.getContext()).setIcon(R.drawable.icon).setTitle(getResources().getString(R.string.CONFIRM_WEAPON_ELIMINATION_TITLE)).setMessage(getResources().getString(R.string.CONFIRM_WEAPON_ELIMINATION)).setPositiveButton("OK", new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface dialog, int id)
										{
											theLoots.add(relativeLoot);
											LoneWolfMK.removeWeaponAt(tw.getId());
											loadObjects();
										}
									}).setNegativeButton("NO", null).show();
								}
							});
							tw.setTag(R.id.whichLoot,relativeLoot);
							
							((LinearLayout)findViewById(R.id.containerArmi)).addView(tw, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
							registerForContextMenu(tw);
							weapons.moveToLast();
							j++;
						}
					}while(weapons.moveToNext());
					
				}
				weapons.close();
			}
			
			//Holds the number of arrows we will distribute while scanning the special objects; each quiver takes up to 6 of them
			int totNumArrows=LoneWolfMK.getNumArrows();

			//Special...
			Cursor spObjects=mioDB.extractObjects(LoneWolfMK.getSpObjsString());
			if(spObjects!=null && spObjects.getCount()>0)
			{
				final String[] oggetti=LoneWolfMK.getSpObjs();
				
				//Extract Info about the item
				int k=0;
				for(final String s:oggetti)
				{
					final int objID=Integer.parseInt(s);
					spObjects.moveToFirst();
					do
					{
						if(spObjects.getInt(spObjects.getColumnIndex("ID"))==objID)
						{
							final aLoot relativeLoot=new aLoot(objID, spObjects.getString(spObjects.getColumnIndex("Nome")), 1, "S", 1, spObjects.getString(spObjects.getColumnIndex("Description")));
							final ClickableTextView tw=new ClickableTextView(this,true);
							tw.setId(k);
							Log.e("OBJ","NAME: "+spObjects.getString(spObjects.getColumnIndex("Nome")));
							if(objID==222)
							{
								final int numArrowsInQuiver=Math.min(totNumArrows, 6);
								tw.setText(spObjects.getString(spObjects.getColumnIndex("Nome"))+" ("+numArrowsInQuiver+" / 6)");
								// Math.max keeps the remaining count at zero or above, so later
								// quivers show 0 / 6 instead of a negative count.
								totNumArrows=Math.max(0, totNumArrows-6);
							}
							else if(objID==264)
							{
								tw.setText(spObjects.getString(spObjects.getColumnIndex("Nome"))+" ("+LoneWolfMK.getNumFireseeds()+")");
							}
							else tw.setText(spObjects.getString(spObjects.getColumnIndex("Nome")));
							tw.setGravity(Gravity.CENTER);
							
							tw.setOnClickListener(new Runnable()
							{
								@Override
								public void run()
								{
									new AlertDialog.Builder(tw.getContext()).setIcon(R.drawable.icon).setTitle(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION_TITLE)).setMessage(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION)).setPositiveButton("OK", new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface dialog, int id)
										{
											// The item id is read again from the current slot when
											// OK is pressed, not taken from objID.
											if(Integer.parseInt(LoneWolfMK.getSpObjs()[tw.getId()])==222)
											{
												// Same rule as the context-menu drop. For example,
												// with 1 quiver and 5 arrows, 5 - 0 = 5 arrows
												// return as loots.
												int numExtraArrows=LoneWolfMK.getNumArrows()-((LoneWolfMK.howManySpObjects(222)-1)*6);
												for(int a=0;a<numExtraArrows;a++)
												{
													LoneWolfMK.decrementNumArrows();
													theLoots.add(new aLoot(216, "Arrow", 1, "S", 1, "Bow projectiles"));
												}
												LoneWolfMK.removeSpecialObjectAt(tw.getId());
											}
											else if(Integer.parseInt(LoneWolfMK.getSpObjs()[tw.getId()])==264)
											{
												//Se ci sono già i semini...
												if(LoneWolfMK.getNumFireseeds()>1) LoneWolfMK.decrementNumFireseeds();
												else LoneWolfMK.removeSpecialObjectAt(tw.getId());
											}
											else
											{
												Log.e("Removing object:","OBJ IS AT POSITION: "+tw.getId());
												LoneWolfMK.removeSpecialObjectAt(tw.getId());
											}
											
											//Riattivo il loot...
											theLoots.add(relativeLoot);
											loadObjects();
										}
									}).setNegativeButton("NO", null).show();
								}
							});
							tw.setTag(R.id.whichLoot,relativeLoot);
							
							((LinearLayout)findViewById(R.id.containerSpeciali)).addView(tw, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
							
							spObjects.moveToLast();
							registerForContextMenu(tw);
							k++;
						}
					}while(spObjects.moveToNext());
					
				}
				spObjects.close();
			}
			
			// Loot rows use the item id as the view id, so the pick code reads the item id from
			// tw.getId(). It also detects gold by id 6.
			for(final aLoot theLoot:theLoots)
			{
				final ClickableTextView tw=new ClickableTextView(this,true);
				// A row looks active while choices remain, or when it is an arrow and the quivers
				// have room. For example, with 1 quiver and 4 arrows, 4 < 6, so the arrow row
				// stays active after MAX_LOOTS picks.
				LWTxtTextView.assignStyleToClickableLoot(this,tw,(choicesMade<MAX_LOOTS) || ((theLoot.objectID==216) && LoneWolfMK.hasSpecialObject(222) && (LoneWolfMK.getNumArrows()<LoneWolfMK.howManySpObjects(222)*6)));
				tw.setId(theLoot.objectID);
				tw.setText(theLoot.name);
				tw.setGravity(Gravity.CENTER);
				tw.setTag(R.id.whichLoot,theLoot);
				tw.setTag(R.id.isALoot,true);
				
				((LinearLayout)findViewById(R.id.containerLoots)).addView(tw, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
				registerForContextMenu(tw);
				// The quantity is copied here for the gold case inside the click handler.
				final int quant=theLoot.quantity;
				
				tw.setOnClickListener(new Runnable()
				{
					@Override
					public void run()
					{
						//Se il giocatore ha già fatto 5 scelte, può ancora prendere frecce solo se ha posto nelle faretre...
						if((choicesMade<MAX_LOOTS) || ((theLoot.objectID==216) && LoneWolfMK.hasSpecialObject(222) && (LoneWolfMK.getNumArrows()<LoneWolfMK.howManySpObjects(222)*6)))
						{
							
							if(tw.getId()==6)
							{
								//Adding Gold...
								final int retCode=LoneWolfMK.addGold(quant);
								if(retCode>0) Toast.makeText(getApplicationContext(), R.string.TROPPI_SOLDI, Toast.LENGTH_SHORT).show();
								choicesMade++;
								theLoots.remove(theLoot);
								loadObjects();
							}
							else
							{
								boolean added=false;
								int retCode=0;
								
								if(theLoot.lootType.equalsIgnoreCase("S"))
								{
									added=true;
									retCode=LoneWolfMK.addSpecialObject(tw.getId(), theLoot.lootWeight);
									if(retCode==0)
									{
										if((tw.getId()!=216) && (tw.getId()!=264)) choicesMade++;
										theLoots.remove(theLoot);
									}
									else if(retCode==-4)
									{
										Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT), Toast.LENGTH_SHORT).show();
									}
									else if(retCode==-5)
									{
										Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT), Toast.LENGTH_SHORT).show();
									}
									else Toast.makeText(getApplicationContext(), R.string.TOO_MUCH_SPECIAL_OBJECTS, Toast.LENGTH_SHORT).show();
									loadObjects();
								}
								if(theLoot.lootType.equalsIgnoreCase("W"))
								{
									added=true;
									if(LoneWolfMK.addWeapon(tw.getId()))
									{
										choicesMade++;
										theLoots.remove(theLoot);
										loadObjects();
									}
									else Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_WEAPONS), Toast.LENGTH_SHORT).show();
								}
								if(!added)
								{
									retCode=LoneWolfMK.addBPItem(tw.getId(), theLoot.lootWeight);
									if((retCode==0) || (retCode==1))
									{
										choicesMade++;
										theLoots.remove(theLoot);
										loadObjects();
										if(retCode==1) Toast.makeText(getApplicationContext(), getResources().getString(R.string.BACKPACK_ADDED), Toast.LENGTH_SHORT).show();
									}
									else
									{
										if(retCode==-1) Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_OBJECTS), Toast.LENGTH_SHORT).show();
										else if(retCode==-2) Toast.makeText(getApplicationContext(), getResources().getString(R.string.NO_BACKPACK_TO_STORE_ITEMS), Toast.LENGTH_SHORT).show();
										else if(retCode==-3) Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_BACKPACK), Toast.LENGTH_SHORT).show();
									}
								}
							}
						}
						else Toast.makeText(getApplicationContext(), getResources().getString(R.string.START_NEW_BOOK_ENOUGH_OBJECTS_SELECTED).replace("$NUM_OBJECTS$", String.valueOf(MAX_LOOTS)), Toast.LENGTH_SHORT).show();
					}
				});
			}
			
			// The helper is closed only after all three cursors and the loot rows are done.
			mioDB.close();
		}
		
		((TextView)findViewById(R.id.lblSoldi)).setText(getResources().getString(R.string.CORONE)+": "+LoneWolfMK.getGold());
	}

}
