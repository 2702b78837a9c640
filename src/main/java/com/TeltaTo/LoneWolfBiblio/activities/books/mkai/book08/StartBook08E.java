/*
 * Runs the pre-game equipment screen. It grants a random sum of gold, then lets the player move
 * loot entries into the backpack, weapon or special-object lists, and can drop held items back
 * into the pool. onCreate reads the offered loots from the database into theLoots and wires the
 * UI. loadObjects rebuilds every panel from LoneWolfMK's inventory plus theLoots, and each pick or
 * drop changes that state and then calls it again. The same pick and drop logic runs from a tap, a
 * context menu item and a dialog's neutral button, all sharing theLoots and choicesMade. The
 * Proceed button shows a database text and then starts the numbered section at level 1.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book08;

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
import android.view.ViewGroup;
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
 * The player's inventory lives in LoneWolfMK and is read and changed through static calls. This
 * activity keeps only the offered pool (theLoots) and the pick counter (choicesMade).
 */
public class StartBook08E extends SimpleActionBarActivity {

	/**
	 * Context menu item ids. ID_OBJ_DELETE serves both the pick-up entry on loot views and the
	 * delete entry on held items, since a given view gets only one of the two.
	 */
	private final static int ID_OBJ_DESCRIPTION = 17;
	private final static int ID_OBJ_DELETE = 21;

	/**
	 * One row shown on screen, used both for offered loot and for items the player already holds.
	 * Handlers find it again through the view tag R.id.whichLoot.
	 */
	public class aLoot {
		int objectID;
		String name;
		int quantity;
		/**
		 * For database loot this comes from the Properties column and is matched ignoring case
		 * against "S" and "W", with anything else going to the backpack. Held items built in
		 * loadObjects get "BP", "W" or "S", which the delete handlers compare with exact case.
		 */
		String lootType;
		/**
		 * Passed as the weight argument to addSpecialObject and addBPItem when picked. For held
		 * backpack items it is read back with getBPWeightAt.
		 */
		int lootWeight;
		String descr;

		public aLoot(int pId, String pName, int pQuantity, String pType,
				int pWeight, String pDescr) {
			this.objectID = pId;
			this.name = pName;
			this.quantity = pQuantity;
			this.lootType = pType;
			this.lootWeight = pWeight;
			this.descr = pDescr;
		}
	};

	/**
	 * Pool of loot still on offer. A successful pick removes the entry and a drop appends it
	 * again, so the same aLoot instance can cycle between pool and inventory.
	 */
	ArrayList<aLoot> theLoots = new ArrayList<aLoot>();
	/**
	 * Cap on counted picks. Gold, weapons, backpack items and most special objects each add one,
	 * while special objects 216 and 264 do not.
	 */
	private static final int MAX_LOOTS = 5;

	/**
	 * Counted picks so far, compared with MAX_LOOTS before each pick. Dropping an item does not
	 * lower it.
	 */
	private int choicesMade = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout and background are chosen before super.onCreate, and every findViewById in
		// this method comes after that call.
		selectResLayout = R.layout.b_looting_window;
		selectResBackground = R.drawable.looting_window;

		super.onCreate(savedInstanceState);

		// The lblSoldiLune label is not used on this screen, so it is hidden.
		findViewById(R.id.lblSoldiLune).setVisibility(View.GONE);

		LoneWolfMK.fork();
		// A player without a backpack is given item 65 with weight 0 straight away. loadObjects
		// skips id 65 when listing backpack contents, so it never shows as a row.
		if (!LoneWolfMK.hasBackPack()) {
			LoneWolfMK.addBPItem(65, 0);
			Toast.makeText(getApplicationContext(), R.string.BACKPACK_ADDED,
					Toast.LENGTH_SHORT).show();
		}

		LWButton procedi = new LWButton(this);
		procedi.setText("Proceed!");
		((LinearLayout) this.findViewById(R.id.theMainParentLay)).addView(
				procedi, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,  ViewGroup.LayoutParams.WRAP_CONTENT));
		// Proceed ends the selection whatever the pick count. It shows the KW text, and only the
		// dialog's OK button moves on to the game.
		procedi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Apro il database
				MyMkDataBase mioDB = new MyMkDataBase(getApplicationContext(),
						"", null, 1);
				if (mioDB != null) {
					Cursor livello = mioDB.extractNumberedSection("KW");

					// The dialog appears only when the query returns exactly one row. With zero or
					// several rows the click just closes the database and the screen stays open.
					if (livello != null && livello.getCount() == 1) {
						new AlertDialog.Builder(StartBook08E.this)
								.setTitle(R.string.KAI_WISDOM)
								.setIcon(R.drawable.icon)
								.setMessage(
										livello.getString(livello
												.getColumnIndex("Testo")))
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {

											public void onClick(
													DialogInterface dialog,
													int which) {
												// Before leaving, the playing level is set to "1"
												// and current resistance is restored to its maximum,
												// after which reconciliate is called.
												LoneWolfMK
														.setPlayingLevel("1");
												LoneWolfMK.setActualRes(LoneWolfMK.getMkMaxRes());
												LoneWolfMK.reconciliate();

												// The target section reads the reached level from
												// the LIVELLO_RAGGIUNTO extra, given here as the
												// string "1".
												Intent startGame = new Intent(
														StartBook08E.this,
														MkNormalNumberedSection.class);
												startGame
														.putExtra(
																"LIVELLO_RAGGIUNTO",
																"1");
												startActivity(startGame);
												// finish removes this screen from the back stack, so
												// Back from the first section does not return to the
												// loot selection.
												finish();
											}
										}).show();

						// Closing the cursor right after show() is fine, because the message text
						// was copied out of the cursor while the builder chain was evaluated.
						livello.close();
					}

					// The database is closed on every click, whether or not the dialog was shown.
					mioDB.close();
				}
			}
		});

		// A new screen always starts with no counted picks.
		choicesMade = 0;

		// Apro il database
		MyMkDataBase mioDB = new MyMkDataBase(getApplicationContext(), "",
				null, 1);
		if (mioDB != null) {
			Cursor livello = mioDB.extractNumberedSection("EH");

			// The EH dialog is not cancelable, so the gold can only be granted through its OK
			// button. The loot cursor below is read meanwhile, because show() does not block.
			if (livello != null && livello.getCount() == 1) {
				new AlertDialog.Builder(this)
						.setTitle(R.string.EQUIPMENT)
						.setIcon(R.drawable.icon)
						.setMessage(
								livello.getString(livello
										.getColumnIndex("Testo")))
						.setCancelable(false)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// nextInt(10) yields 0 to 9, so the grant is 10 to 19
										// gold. For example, a draw of 3 gives 13, and the toast
										// replaces $GOLD$ with "13".
										int goldReceived = new Random()
												.nextInt(10) + 10;
										LoneWolfMK.addGold(goldReceived);
										Toast.makeText(
														getApplicationContext(),
														getResources()
																.getString(
																		R.string.START_NEW_BOOK_MONEY_RECEIVED)
																.replace(
																		"$GOLD$",
																		String.valueOf(goldReceived)),
														Toast.LENGTH_SHORT)
												.show();

										// The panels were first drawn at the end of onCreate,
										// before this OK, so they are rebuilt here to refresh the
										// gold label.
										loadObjects();
									}
								}).show();

				livello.close();
			}

			// Carico i bottini disponibili
			Cursor loots = mioDB.extractLoots(0);

			// Offered loots are read once per screen. Later reloads work only on theLoots, so
			// picks and drops never touch the database rows.
			if (loots != null && loots.getCount() > 0) {
				// The do-while reads the current row before advancing, so it starts from wherever
				// extractLoots leaves the cursor.
				do {
					theLoots.add(new aLoot(loots.getInt(loots
							.getColumnIndex("Object_ID")), loots
							.getString(loots.getColumnIndex("Loot")), loots
							.getInt(loots.getColumnIndex("Quantity")), loots
							.getString(loots.getColumnIndex("Properties")),
							loots.getInt(loots.getColumnIndex("BPSpace")),
							loots.getString(loots
									.getColumnIndex("Description"))));
				} while (loots.moveToNext());

				// The cursor is closed only inside the non-empty branch.
				loots.close();
			}

			mioDB.close();
		}

		// The three header labels fold their containers. An open section has no background, and a
		// folded one gets a translucent grey tint as a visual cue.
		findViewById(R.id.lblZaino).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (findViewById(R.id.containerZaino).getVisibility() == View.GONE) {
							findViewById(R.id.containerZaino).setVisibility(
									View.VISIBLE);
							findViewById(R.id.lblZaino).setBackgroundColor(0);
						} else {
							findViewById(R.id.containerZaino).setVisibility(
									View.GONE);
							findViewById(R.id.lblZaino)
									.setBackgroundColor(
											Color.parseColor("#55CCCCCC"));
						}
					}
				});
		findViewById(R.id.lblArmi).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (findViewById(R.id.containerArmi).getVisibility() == View.GONE) {
							findViewById(R.id.containerArmi).setVisibility(
									View.VISIBLE);
							findViewById(R.id.lblArmi).setBackgroundColor(0);
						} else {
							findViewById(R.id.containerArmi).setVisibility(
									View.GONE);
							findViewById(R.id.lblArmi).setBackgroundColor(
									Color.parseColor("#55CCCCCC"));
						}
					}
				});
		findViewById(R.id.lblSpeciali).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (findViewById(R.id.containerSpeciali)
								.getVisibility() == View.GONE) {
							findViewById(R.id.containerSpeciali)
									.setVisibility(View.VISIBLE);
							findViewById(R.id.lblSpeciali).setBackgroundColor(
									0);
						} else {
							findViewById(R.id.containerSpeciali)
									.setVisibility(View.GONE);
							findViewById(R.id.lblSpeciali)
									.setBackgroundColor(
											Color.parseColor("#55CCCCCC"));
						}
					}
				});

		// This first build shows the starting inventory and the offered pool, and runs before the
		// EH dialog's OK adds gold.
		loadObjects();

	}
	
	/**
	 * Builds the long-press menu for any view registered in loadObjects. The view's id means
	 * different things: for loot views it is the object id, and for held-item views it is the
	 * item's index in LoneWolfMK's list. The pick handlers use it as an object id, the delete
	 * handlers as a position.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, final View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// The cast works because only ClickableTextView instances are passed to
		// registerForContextMenu.
		final ClickableTextView theObj = (ClickableTextView) v;
		final aLoot theLoot = (aLoot) theObj.getTag(R.id.whichLoot);
		menu.setHeaderTitle(theObj.getText());
		// The description entry opens a dialog whose neutral button repeats the pick-up or delete
		// action, so those rules appear here and again in the separate menu item.
		menu.add(0, ID_OBJ_DESCRIPTION, 1, R.string.OBJ_DESCRIPTION)
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						AlertDialog.Builder msg = new AlertDialog.Builder(
								StartBook08E.this)
								.setIcon(R.drawable.icon)
								.setTitle(theObj.getText())
								.setMessage(theLoot.descr)
								.setPositiveButton("OK", null);

						// Only loot views carry the R.id.isALoot tag, so its presence selects
						// pick-up and its absence selects delete.
						if (theObj.getTag(R.id.isALoot) != null) {
							msg.setNeutralButton(R.string.OBJ_PICK_UP, new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// This check has no arrow exception, unlike the tap
											// handler in loadObjects. Once choicesMade reaches
											// MAX_LOOTS, arrows can be taken only by tapping.
											if (choicesMade >= MAX_LOOTS) {
												Toast.makeText(
																getApplicationContext(),
																getResources()
																		.getString(
																				R.string.START_NEW_BOOK_ENOUGH_OBJECTS_SELECTED)
																		.replace(
																				"$NUM_OBJECTS$",
																				String.valueOf(MAX_LOOTS)),
																Toast.LENGTH_SHORT)
														.show();
											} else {

												// A loot with object id 6 goes to addGold using its
												// quantity rather than to any inventory list.
												if (theObj.getId() == 6) {
													int retCode = LoneWolfMK
															.addGold(theLoot.quantity);
													// A positive return only adds the TROPPI_SOLDI
													// toast. The pick is still counted and the entry
													// still leaves the pool.
													if (retCode > 0) {
														Toast.makeText(
																getApplicationContext(),
																R.string.TROPPI_SOLDI,
																Toast.LENGTH_SHORT)
																.show();
													}
													choicesMade++;
													theLoots.remove(theLoot);
													loadObjects();
												} else {
													// Tracks whether the S or W branch took the loot.
													// Any other type falls through to addBPItem.
													boolean handled = false;

													int retCode;
													// Special objects are added by object id with the
													// loot's weight. A return of 0 means success, and
													// the negative codes select the toast below.
													if (theLoot.lootType
															.equalsIgnoreCase("S")) {
														handled = true;
														retCode = LoneWolfMK
																.addSpecialObject(
																		theObj.getId(),
																		theLoot.lootWeight);
														if (retCode == 0) {
															// Picking 216 or 264 does not use up one of the
															// MAX_LOOTS choices, though the entry still leaves
															// the pool.
															if (theObj.getId() != 216
																	&& theObj.getId() != 264) {
																choicesMade++;
															}
															theLoots.remove(theLoot);
														} else {
															// -4 and -5 have dedicated messages, and every other
															// non-zero code reports too many special objects.
															if (retCode == -4) {
																Toast.makeText(
																				getApplicationContext(),
																				getResources()
																						.getString(
																								R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT),
																				Toast.LENGTH_SHORT)
																		.show();
															} else if (retCode == -5) {
																Toast.makeText(
																	getApplicationContext(),
																	getResources()
																		.getString(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT),
																	Toast.LENGTH_SHORT)
																	.show();
															} else {
																Toast.makeText(
																		getApplicationContext(),
																		R.string.TOO_MUCH_SPECIAL_OBJECTS,
																		Toast.LENGTH_SHORT)
																		.show();
															}
														}

														// The panels are rebuilt whether the add succeeded
														// or not.
														loadObjects();
													}

													// addWeapon returns a boolean. On false nothing
													// changes apart from the TOO_MUCH_WEAPONS toast.
													if (theLoot.lootType
															.equalsIgnoreCase("W")) {
														handled = true;
														if (LoneWolfMK
																.addWeapon(theObj
																		.getId()) == true) {
															choicesMade++;
															theLoots.remove(theLoot);
															loadObjects();
														} else {
															Toast.makeText(
																			getApplicationContext(),
																			getResources()
																					.getString(
																							R.string.TOO_MUCH_WEAPONS),
																			Toast.LENGTH_SHORT)
																	.show();
														}
													}

													// Backpack path. A return of 0 or 1 is a success,
													// and 1 also shows the BACKPACK_ADDED toast. -1, -2
													// and -3 each have a message, and any other code
													// does nothing visible.
													if (handled == false) {

														retCode = LoneWolfMK
																.addBPItem(
																		theObj.getId(),
																		theLoot.lootWeight);
														// The panels are rebuilt before the toast, so the
														// new item is already listed when the message
														// appears.
														if (retCode == 0
																|| retCode == 1) {
															choicesMade++;
															theLoots.remove(theLoot);
															loadObjects();

															if (retCode == 1) {
																Toast.makeText(
																				getApplicationContext(),
																				getResources()
																						.getString(
																								R.string.BACKPACK_ADDED),
																				Toast.LENGTH_SHORT)
																		.show();
															}
														} else if (retCode == -1) {
															Toast.makeText(
																			getApplicationContext(),
																			getResources()
																					.getString(
																							R.string.TOO_MUCH_OBJECTS),
																			Toast.LENGTH_SHORT)
																	.show();
														} else if (retCode == -2) {
															Toast.makeText(
																			getApplicationContext(),
																			getResources()
																					.getString(
																							R.string.NO_BACKPACK_TO_STORE_ITEMS),
																			Toast.LENGTH_SHORT)
																	.show();
														} else if (retCode == -3) {
															Toast.makeText(
																	getApplicationContext(),
																	getResources()
																		.getString(R.string.ALREADY_POSSESSES_BACKPACK),
																		Toast.LENGTH_SHORT)
																		.show();
														}
													}
												}
											}
										}
									});
						} else {
							// Delete path for held items, behind a second confirmation dialog. The
							// view id here is a position in the matching LoneWolfMK list.
							msg.setNeutralButton(R.string.OBJ_DELETE, new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											AlertDialog.Builder msg = new AlertDialog.Builder(
													StartBook08E.this)
													.setIcon(R.drawable.icon)
													.setTitle(
															theObj.getText())
													.setMessage(
															R.string.CONFIRM_OBJECT_ELIMINATION)
													.setPositiveButton(
															"OK",
															new DialogInterface.OnClickListener() {
																public void onClick(
																		DialogInterface dialog,
																		int id) {

																	// The branch is chosen by the lootType that
																	// loadObjects set, "BP", "W" or "S", compared with
																	// exact case.
																	if (theLoot.lootType
																			.equals("BP")) {
																		LoneWolfMK
																				.removeBPItemAt(theObj
																						.getId());
																	}

																	if (theLoot.lootType
																			.equals("W")) {
																		LoneWolfMK
																				.removeWeaponAt(theObj
																						.getId());
																	}

																	if (theLoot.lootType
																			.equals("S")) {
																		// The object at this special-slot position is read
																		// back from getSpObjs to choose how to remove it.
																		if (Integer
																				.parseInt(LoneWolfMK
																						.getSpObjs()[theObj
																						.getId()]) == 222) {
																			// Arrows beyond what the remaining 222 objects can
																			// hold, six each, go back to the pool one aLoot at a
																			// time. With 10 arrows and two 222 objects this
																			// gives 10 - (2 - 1) * 6 = 4, so four arrows return
																			// and six stay.
																			int numArrowsToAdd = LoneWolfMK.getNumArrows()
																				- ((LoneWolfMK.howManySpObjects(222) - 1) * 6);
																			
																			for (int a = 0; a < numArrowsToAdd; a++) {
																				LoneWolfMK.decrementNumArrows();
																				theLoots.add(new aLoot(216, "Arrow", 1, "S", 1, "Bow projectiles"));
																			}

																			LoneWolfMK.removeSpecialObjectAt(theObj.getId());
																		} else if (Integer
																				.parseInt(LoneWolfMK
																						.getSpObjs()[theObj
																						.getId()]) == 264) {

																			// A 264 entry with more than one fireseed only loses
																			// one. The slot itself is cleared only when one or
																			// none is left.
																			if (LoneWolfMK.getNumFireseeds() > 1) {
																				LoneWolfMK.decrementNumFireseeds();
																			} else {
																				LoneWolfMK.removeSpecialObjectAt(theObj.getId());
																			}
																		} else {
																			Log.e("Removing object:", "OBJ IS AT POSITION: " + theObj.getId());
																			LoneWolfMK.removeSpecialObjectAt(theObj.getId());
																		}
																	}

																	// The dropped item returns to the pool and can be
																	// picked again, which costs a new choice.
																	theLoots.add(theLoot);
																	loadObjects();
																}
															})
													.setNegativeButton("NO",
															null);
											msg.show();
										}
									});
						}
						// The description dialog is shown in both branches, with the neutral
						// button set for pick-up or delete.
						msg.show();

						// Returning false leaves the menu item unconsumed, so standard Android
						// dispatch may still pass it on to other handlers.
						return false;
					}
				});

		// The separate pick-up or delete menu item runs the same logic as the description dialog's
		// neutral button.
		if (theObj.getTag(R.id.isALoot) != null) {
			menu.add(0, ID_OBJ_DELETE, 3, R.string.OBJ_PICK_UP)
					.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item) {

							// Same cap as the dialog button, with no arrow exception.
							if (choicesMade >= MAX_LOOTS) {
								Toast.makeText(
										getApplicationContext(),
										getResources().getString(R.string.START_NEW_BOOK_ENOUGH_OBJECTS_SELECTED).replace("$NUM_OBJECTS$", String.valueOf(MAX_LOOTS)),
										Toast.LENGTH_SHORT).show();
							} else {

								// Gold loot, id 6: added by quantity, always counted and removed
								// from the pool.
								if (theObj.getId() == 6) {
									int retCode = LoneWolfMK.addGold(theLoot.quantity);
									if (retCode > 0) {
										Toast.makeText(getApplicationContext(),
												R.string.TROPPI_SOLDI,
												Toast.LENGTH_SHORT).show();
									}
									choicesMade++;
									theLoots.remove(theLoot);
									loadObjects();
								} else {
									boolean handled = false;

									int retCode;
									// Special-object pick. 0 is success, 216 and 264 are not
									// counted, and the other codes map to toasts.
									if (theLoot.lootType.equalsIgnoreCase("S")) {
										handled = true;
										retCode = LoneWolfMK.addSpecialObject(theObj.getId(), theLoot.lootWeight);
										if (retCode == 0) {
											if (theObj.getId() != 216
													&& theObj.getId() != 264) {
												choicesMade++;
											}
											theLoots.remove(theLoot);
										} else {
											if (retCode == -4) {
												Toast.makeText(
														getApplicationContext(),
														getResources()
																.getString(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT),
														Toast.LENGTH_SHORT)
														.show();
											} else if (retCode == -5) {
												Toast.makeText(
													getApplicationContext(),
													getResources()
														.getString(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT),
													Toast.LENGTH_SHORT)
													.show();
											} else {
												Toast.makeText(
														getApplicationContext(),
														R.string.TOO_MUCH_SPECIAL_OBJECTS,
														Toast.LENGTH_SHORT)
														.show();
											}
										}

										loadObjects();
									}

									// Weapon pick by object id. Only a true result counts the pick
									// and removes the entry.
									if (theLoot.lootType.equalsIgnoreCase("W")) {
										handled = true;
										if (LoneWolfMK.addWeapon(theObj.getId()) == true) {
											choicesMade++;
											theLoots.remove(theLoot);
											loadObjects();
										} else {
											Toast.makeText(
															getApplicationContext(),
															getResources()
																	.getString(R.string.TOO_MUCH_WEAPONS),
															Toast.LENGTH_SHORT)
													.show();
										}
									}

									// Every remaining loot type is tried as a backpack item with
									// its weight.
									if (handled == false) {

										retCode = LoneWolfMK.addBPItem(theObj.getId(), theLoot.lootWeight);
										if (retCode == 0 || retCode == 1) {
											choicesMade++;
											theLoots.remove(theLoot);
											loadObjects();

											if (retCode == 1) {
												Toast.makeText(
														getApplicationContext(),
														getResources().getString(R.string.BACKPACK_ADDED),
														Toast.LENGTH_SHORT).show();
											}
										} else if (retCode == -1) {
											Toast.makeText(getApplicationContext(),
															getResources().getString(R.string.TOO_MUCH_OBJECTS),
															Toast.LENGTH_SHORT)
													.show();
										} else if (retCode == -2) {
											Toast.makeText(
															getApplicationContext(),
															getResources()
																	.getString(R.string.NO_BACKPACK_TO_STORE_ITEMS),
															Toast.LENGTH_SHORT)
													.show();
										} else if (retCode == -3) {
											Toast.makeText(
															getApplicationContext(),
															getResources()
																.getString(R.string.ALREADY_POSSESSES_BACKPACK),
															Toast.LENGTH_SHORT)
													.show();
										}
									}
								}
							}
							return false;
						}
					});
		} else {
			// Delete entry for held items. It confirms first, then removes by position according
			// to lootType.
			menu.add(0, ID_OBJ_DELETE, 3, R.string.OBJ_DELETE)
					.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item) {
							AlertDialog.Builder msg = new AlertDialog.Builder(
									StartBook08E.this)
									.setIcon(R.drawable.icon)
									.setTitle(theObj.getText())
									.setMessage(
											R.string.CONFIRM_OBJECT_ELIMINATION)
									.setPositiveButton("OK",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int id) {
													if (theLoot.lootType
															.equals("BP")) {
														LoneWolfMK
																.removeBPItemAt(theObj
																		.getId());
													}

													if (theLoot.lootType
															.equals("W")) {
														LoneWolfMK
																.removeWeaponAt(theObj
																		.getId());
													}

													if (theLoot.lootType
															.equals("S")) {
														// The same 222 and 264 rules as the dialog's delete:
														// surplus arrows go back to the pool, and fireseeds
														// lose one at a time.
														if (Integer
																.parseInt(LoneWolfMK
																		.getSpObjs()[theObj
																		.getId()]) == 222) {
															
															// Example: 7 arrows and one 222 object give 7 - 0 *
															// 6 = 7, so every arrow returns to the pool before
															// the slot is removed.
															int numArrowsToAdd = LoneWolfMK.getNumArrows()
															- ((LoneWolfMK.howManySpObjects(222) - 1) * 6);
															
															for (int a = 0; a < numArrowsToAdd; a++) {
																LoneWolfMK.decrementNumArrows();
																theLoots.add(new aLoot(216, "Arrow", 1, "S", 1, "Bow projectiles"));
															}
															
															LoneWolfMK.removeSpecialObjectAt(theObj.getId());
														} else if (Integer
																.parseInt(LoneWolfMK
																		.getSpObjs()[theObj
																		.getId()]) == 264) {
															if (LoneWolfMK
																	.getNumFireseeds() > 1) {
																LoneWolfMK
																		.decrementNumFireseeds();
															} else {
																LoneWolfMK
																		.removeSpecialObjectAt(theObj
																				.getId());
															}
														} else {
															Log.e("Removing object:",
																	"OBJ IS AT POSITION: "
																			+ theObj.getId());
															LoneWolfMK
																	.removeSpecialObjectAt(theObj
																			.getId());
														}
													}

													// The dropped entry is the view's own aLoot, so its
													// name and description come back unchanged.
													theLoots.add(theLoot);
													loadObjects();
												}
											})
									.setNegativeButton("NO", null);
							msg.show();

							return false;
						}
					});
		}

		// Called after both entries are added, so the menu holds the items added above.
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	/**
	 * Rebuilds all four panels from scratch. The containers are emptied first, so repeated calls
	 * never stack duplicate rows. Each pick or drop handler calls it after changing state, and
	 * newly created views get fresh listeners that capture the current aLoot and position.
	 */
	public void loadObjects() {
		((LinearLayout) findViewById(R.id.containerZaino)).removeAllViews();
		((LinearLayout) this.findViewById(R.id.containerArmi)).removeAllViews();
		((LinearLayout) this.findViewById(R.id.containerSpeciali)).removeAllViews();
		((LinearLayout) this.findViewById(R.id.containerLoots)).removeAllViews();

		MyMkDataBase mioDB = new MyMkDataBase(getApplicationContext(), "",
				null, 1);
		if (mioDB != null) {

			// One query returns the rows for every id in the backpack string. Each inventory entry
			// is then matched against those rows, which keeps duplicates in the inventory as
			// separate rows on screen.
			final Cursor objects = mioDB.extractObjects(LoneWolfMK.getBPString());

			// An empty result leaves the backpack panel empty, and the cursor is closed only
			// inside this branch.
			if (objects != null && objects.getCount() > 0) {
				String[] oggetti = LoneWolfMK.getBP();

				int i = 0;
				// Backpack order comes from getBP, not from the cursor. The row order on screen
				// therefore follows the inventory.
				for (String s : oggetti) {

					int objID = Integer.parseInt(s);
					// The scan restarts at the first row for each entry, so an id appearing twice
					// in the inventory matches the same database row twice.
					objects.moveToFirst();

					do {

						// Item 65 is skipped, so it never appears as a removable row.
						if (objID != 65
								&& objects.getInt(objects.getColumnIndex("ID")) == objID) {

							// The weight comes from the inventory slot i, not from the database.
							final aLoot relativeLoot = new aLoot(objID, objects
									.getString(objects.getColumnIndex("Nome")),
									1, "BP", LoneWolfMK.getBPWeightAt(i), objects
											.getString(objects
													.getColumnIndex("Description")));

							final ClickableTextView tw = new ClickableTextView(
									this,true);
							// The id is the entry's index in getBP, and removeBPItemAt uses it.
							tw.setId(i);
							tw.setText(relativeLoot.name);
							tw.setGravity(Gravity.CENTER_HORIZONTAL
									| Gravity.CENTER_VERTICAL);
							// A tap on a held backpack item only offers to drop it, and on OK the
							// item rejoins the pool.
							tw.setOnClickListener(new Runnable() {
								@Override
								public void run() {
									AlertDialog.Builder msg = new AlertDialog.Builder(
											tw.getContext())
											.setTitle(
													getResources()
															.getString(
																	R.string.CONFIRM_OBJECT_ELIMINATION_TITLE))
											.setIcon(R.drawable.icon)
											.setMessage(
													getResources()
															.getString(
																	R.string.CONFIRM_OBJECT_ELIMINATION))
											.setPositiveButton(
													"OK",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int id) {
															// The aLoot goes back to the pool before the slot is
															// removed and the panels are rebuilt.
															theLoots.add(relativeLoot);
															LoneWolfMK
																	.removeBPItemAt(tw
																			.getId());
															loadObjects();
														}
													})
											.setNegativeButton("NO", null);
									msg.show();
								}
							});

							// The tag lets onCreateContextMenu recover the aLoot for this view.
							tw.setTag(R.id.whichLoot, relativeLoot);

							((LinearLayout) findViewById(R.id.containerZaino))
									.addView(
											tw,
											new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, 
                            ViewGroup.LayoutParams.WRAP_CONTENT));
							registerForContextMenu(tw);
							// Moving to the last row makes moveToNext return false, so the scan
							// stops at the first match.
							objects.moveToLast();
						}

					} while (objects.moveToNext());
					// i counts every getBP entry, including skipped 65 entries and entries without
					// a match. Backpack view ids therefore track array positions.
					i++;
				}

				objects.close();
			}

			// Weapons use the same match-and-stop scan. Their lootType is "W" and their weight is
			// fixed at 1.
			final Cursor weapons = mioDB.extractWeapons(LoneWolfMK.getWeaponsString());

			if (weapons != null && weapons.getCount() > 0) {
				String[] armi = LoneWolfMK.getWeapons();

				int i = 0;
				for (String s : armi) {

					int weapID = Integer.parseInt(s);
					weapons.moveToFirst();

					do {

						if (weapons.getInt(weapons.getColumnIndex("ID")) == weapID) {

							final aLoot relativeLoot = new aLoot(weapID,
									weapons.getString(weapons
											.getColumnIndex("Nome")), 1, "W", 1,
									weapons.getString(weapons
											.getColumnIndex("Description")));

							final ClickableTextView tw = new ClickableTextView(
									this,true);
							// Here i grows only on a match (below), so a weapon row's id is its
							// count among matched weapons.
							tw.setId(i);
							tw.setText(relativeLoot.name);
							tw.setGravity(Gravity.CENTER_HORIZONTAL
									| Gravity.CENTER_VERTICAL);
							tw.setOnClickListener(new Runnable() {
								@Override
								public void run() {
									AlertDialog.Builder msg = new AlertDialog.Builder(
											tw.getContext())
											.setIcon(R.drawable.icon)
											.setTitle(getResources().getString(R.string.CONFIRM_WEAPON_ELIMINATION_TITLE))
											.setMessage(getResources().getString(R.string.CONFIRM_WEAPON_ELIMINATION))
											.setPositiveButton("OK", new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int id) {
															theLoots.add(relativeLoot);
															// The weapon goes back to the pool before
															// removeWeaponAt, and the rebuild follows.
															LoneWolfMK.removeWeaponAt(tw.getId());
															loadObjects();
														}
													})
											.setNegativeButton("NO", null);
									msg.show();
								}
							});

							tw.setTag(R.id.whichLoot, relativeLoot);

							((LinearLayout) findViewById(R.id.containerArmi))
									.addView(
											tw,
											new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, 
                            ViewGroup.LayoutParams.WRAP_CONTENT));
							registerForContextMenu(tw);
							weapons.moveToLast();
							i++;
						}
					} while (weapons.moveToNext());
				}

				weapons.close();
			}

			// The arrow total is shared out over the 222 entries in inventory order, up to six
			// each.
			int totNumArrows = LoneWolfMK.getNumArrows();
			final Cursor spObjects = mioDB.extractObjects(LoneWolfMK
					.getSpObjsString());

			if (spObjects != null && spObjects.getCount() > 0) {
				String[] oggetti = LoneWolfMK.getSpObjs();
				int i = 0;

				for (String s : oggetti) {

					int objID = Integer.parseInt(s);
					spObjects.moveToFirst();

					do {

						// Special objects match by id with the same first-match scan, and i counts
						// matches only.
						if (spObjects.getInt(spObjects.getColumnIndex("ID")) == objID) {
							final aLoot relativeLoot = new aLoot(objID,
									spObjects.getString(spObjects
											.getColumnIndex("Nome")), 1, "S",
									1, spObjects.getString(spObjects
											.getColumnIndex("Description")));

							final ClickableTextView tw = new ClickableTextView(
									this,true);
							tw.setId(i);

							Log.e("OBJ",
									"NAME: "
											+ spObjects.getString(spObjects
													.getColumnIndex("Nome")));

							// Example: with 8 arrows and two 222 entries, the first shows "(6 /
							// 6)" and leaves 2, and the second shows "(2 / 6)". Math.max keeps the
							// remainder from going below zero.
							if (objID == 222) {
								int numArrowsInQuiver = Math.min(totNumArrows,
										6);
								tw.setText(spObjects.getString(spObjects
										.getColumnIndex("Nome"))
										+ " (" + numArrowsInQuiver + " / 6)");
								totNumArrows = Math.max(0,
										totNumArrows - numArrowsInQuiver);
							} else {
								// 264 rows show the fireseed count next to the name.
								if (objID == 264) {
									tw.setText(spObjects
											.getString(spObjects
													.getColumnIndex("Nome"))
											+ " ("
											+ LoneWolfMK.getNumFireseeds() + ")");
								} else {
									tw.setText(spObjects.getString(spObjects
											.getColumnIndex("Nome")));
								}
							}

							tw.setGravity(Gravity.CENTER_HORIZONTAL
									| Gravity.CENTER_VERTICAL);
							// A tap offers a drop using the same 222 and 264 rules as the context
							// menu delete.
							tw.setOnClickListener(new Runnable() {
								@Override
								public void run() {
									AlertDialog.Builder msg = new AlertDialog.Builder(
											tw.getContext())
											.setIcon(R.drawable.icon)
											.setTitle(
													getResources()
															.getString(
																	R.string.CONFIRM_OBJECT_ELIMINATION_TITLE))
											.setMessage(
													getResources()
															.getString(
																	R.string.CONFIRM_OBJECT_ELIMINATION))
											.setPositiveButton(
													"OK",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int id) {
															// The slot's object id is read from getSpObjs at
															// this view's position, not taken from the captured
															// aLoot.
															if (Integer
																	.parseInt(LoneWolfMK
																			.getSpObjs()[tw
																			.getId()]) == 222) {
																
																int numArrowsToAdd = LoneWolfMK.getNumArrows()
																- ((LoneWolfMK.howManySpObjects(222) - 1) * 6);
																
																for (int a = 0; a < numArrowsToAdd; a++) {
																	LoneWolfMK.decrementNumArrows();
																	theLoots.add(new aLoot(216, "Arrow", 1, "S", 1, "Bow projectiles"));
																}
																
																LoneWolfMK.removeSpecialObjectAt(tw.getId());
															} else if (Integer
																	.parseInt(LoneWolfMK
																			.getSpObjs()[tw
																			.getId()]) == 264) {

																if (LoneWolfMK
																		.getNumFireseeds() > 1) {
																	LoneWolfMK.decrementNumFireseeds();
																} else {
																	LoneWolfMK.removeSpecialObjectAt(tw
																			.getId());
																}
															} else {
																Log.e("Removing object:",
																		"OBJ IS AT POSITION: "
																				+ tw.getId());
																LoneWolfMK.removeSpecialObjectAt(tw
																		.getId());
															}
															// The row's own aLoot is added after any extra arrow
															// entries, so the pool can grow by several rows in
															// one drop.
															theLoots.add(relativeLoot);
															loadObjects();
														}
													})
											.setNegativeButton("NO", null);
									msg.show();
								}
							});

							tw.setTag(R.id.whichLoot, relativeLoot);

							((LinearLayout) findViewById(R.id.containerSpeciali))
									.addView(
											tw,
											new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, 
                            ViewGroup.LayoutParams.WRAP_CONTENT));
							// Stops the scan after the first matching row.
							spObjects.moveToLast();
							registerForContextMenu(tw);
							i++;
						}
					} while (spObjects.moveToNext());

				}

				spObjects.close();
			}

			// Pool rows are created last, after the three inventory panels. Their ids are object
			// ids, not positions.
			for (final aLoot theLoot : theLoots) {
				final ClickableTextView tw = new ClickableTextView(this,true);
				// Arrows stay selectable while there is room left in the quivers
				LWTxtTextView.assignStyleToClickableLoot(this, tw, choicesMade < MAX_LOOTS || theLoot.objectID == 216 && LoneWolfMK.hasSpecialObject(222) && LoneWolfMK.getNumArrows() < (LoneWolfMK.howManySpObjects(222) * 6));
				
				// Handlers treat this id as the object id passed to addGold (for id 6),
				// addSpecialObject, addWeapon and addBPItem.
				tw.setId(theLoot.objectID);
				tw.setText(theLoot.name);
				tw.setGravity(Gravity.CENTER_HORIZONTAL
						| Gravity.CENTER_VERTICAL);
				tw.setTag(R.id.whichLoot, theLoot);
				// This tag is what makes onCreateContextMenu offer pick-up instead of delete.
				tw.setTag(R.id.isALoot, true);
				((LinearLayout) findViewById(R.id.containerLoots)).addView(tw,
						new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,  
                ViewGroup.LayoutParams.WRAP_CONTENT));
				registerForContextMenu(tw);

				// quant holds this loot's quantity for the gold branch of the listener.
				final int quant = theLoot.quantity;
				tw.setOnClickListener(new Runnable() {
					@Override
					public void run() {

						// Past the cap, arrow 216 can still be taken while the player owns 222 and
						// has fewer arrows than six per 222 object. For example, one 222 object
						// with 4 arrows allows the pick, since 4 < 6.
						if (choicesMade >= MAX_LOOTS && !(theLoot.objectID == 216 && LoneWolfMK.hasSpecialObject(222) && LoneWolfMK.getNumArrows() < ((LoneWolfMK.howManySpObjects(222) * 6)))) {
							Toast.makeText(
											getApplicationContext(),
											getResources()
													.getString(R.string.START_NEW_BOOK_ENOUGH_OBJECTS_SELECTED)
													.replace("$NUM_OBJECTS$",
															String.valueOf(MAX_LOOTS)),
											Toast.LENGTH_SHORT).show();
						} else {

							// Gold loot: addGold with quant, counted and removed even when
							// TROPPI_SOLDI is shown.
							if (tw.getId() == 6) {
								int retCode = LoneWolfMK.addGold(quant);
								if (retCode > 0) {
									Toast.makeText(getApplicationContext(),
											R.string.TROPPI_SOLDI,
											Toast.LENGTH_SHORT).show();
								}
								choicesMade++;
								theLoots.remove(theLoot);
								loadObjects();
							} else {
								boolean handled = false;

								int retCode;
								// Special-object pick with the same codes as the context menu
								// paths. The rebuild at the end of the branch runs after success
								// or failure.
								if (theLoot.lootType.equalsIgnoreCase("S")) {
									handled = true;
									retCode = LoneWolfMK.addSpecialObject(
											tw.getId(), theLoot.lootWeight);
									if (retCode == 0) {
										if (tw.getId() != 216
												&& tw.getId() != 264) {
											choicesMade++;
										}
										theLoots.remove(theLoot);
									} else {
										if (retCode == -4) {
											Toast.makeText(
													getApplicationContext(),
													getResources()
															.getString(
																	R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT),
													Toast.LENGTH_SHORT).show();
										} else if (retCode == -5) {
											Toast.makeText(
												getApplicationContext(),
												getResources()
													.getString(
															R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT),
												Toast.LENGTH_SHORT)
												.show();
										} else {
											Toast.makeText(
													getApplicationContext(),
													R.string.TOO_MUCH_SPECIAL_OBJECTS,
													Toast.LENGTH_SHORT).show();
										}
									}

									loadObjects();
								}

								// Weapon pick. Only a true result removes the entry and counts it.
								if (theLoot.lootType.equalsIgnoreCase("W")) {
									handled = true;
									if (LoneWolfMK.addWeapon(tw.getId()) == true) {
										choicesMade++;
										theLoots.remove(theLoot);
										loadObjects();
									} else {
										Toast.makeText(
														getApplicationContext(),
														getResources()
																.getString(R.string.TOO_MUCH_WEAPONS),
														Toast.LENGTH_SHORT)
												.show();
									}
								}

								// The fallback backpack add. Codes 0 and 1 commit the pick, and
								// the other handled codes only show a toast.
								if (handled == false) {

									retCode = LoneWolfMK.addBPItem(
											tw.getId(), theLoot.lootWeight);
									if (retCode == 0 || retCode == 1) {
										choicesMade++;
										theLoots.remove(theLoot);
										loadObjects();

										if (retCode == 1) {
											Toast.makeText(
															getApplicationContext(),
															getResources()
																	.getString(R.string.BACKPACK_ADDED),
															Toast.LENGTH_SHORT)
													.show();
										}
									} else if (retCode == -1) {
										Toast.makeText(
														getApplicationContext(),
														getResources()
																.getString(R.string.TOO_MUCH_OBJECTS),
														Toast.LENGTH_SHORT)
												.show();
									} else if (retCode == -2) {
										Toast.makeText(
														getApplicationContext(),
														getResources()
																.getString(
																		R.string.NO_BACKPACK_TO_STORE_ITEMS),
														Toast.LENGTH_SHORT)
												.show();
									} else if (retCode == -3) {
										Toast.makeText(
												getApplicationContext(),
												getResources()
													.getString(R.string.ALREADY_POSSESSES_BACKPACK),
												Toast.LENGTH_SHORT)
												.show();
									}
								}
							}
						}
					}
				});
			}

			// The database stays open through all three queries and is closed once the panels are
			// built. The gold label below is refreshed on every rebuild, so gold picks show at
			// once.
			mioDB.close();
		}

		((TextView) this.findViewById(R.id.lblSoldi))
				.setText(getResources().getString(R.string.CORONE)
						+ ": " + LoneWolfMK.getGold());
	}
}
