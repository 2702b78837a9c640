/*
 * Runs the start-of-book equipment screen. On creation it makes sure the player has a backpack,
 * shows the equipment text, grants 10 to 19 crowns when the user confirms, and loads the offered
 * loots from the database into theLoots. loadObjects rebuilds four lists (backpack, weapons,
 * special items, remaining loots) from LoneWolf's inventory and theLoots, and every pick or
 * removal ends by calling it. Picking a loot, by tap or by context menu, adds it to LoneWolf's
 * inventory by type, counts it in choicesMade and removes it from theLoots until maxLoots picks
 * are made; removing an owned item puts it back into theLoots. The Proceed button shows the Kai
 * wisdom text and, on OK, opens section 1 and closes this screen.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai.book05;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
 * Holds the offered loots and the pick counter as instance state shared by the dialogs, the menu
 * items and the tap handlers.
 */
public class StartBook05E extends SimpleActionBarActivity {

	/**
	 * Menu item ids for the context menu. The pick-up entry and the delete entry both use
	 * ID_OBJ_DELETE, and only one of them is added for a given view.
	 */
	private static final int ID_OBJ_DESCRIPTION = 17;
	private static final int ID_OBJ_DELETE = 21;

	/**
	 * Loots still offered to the user. onCreate fills it from extractLoots(0). A pick removes the
	 * entry, and a confirmed removal from the inventory appends the item back, so returned items
	 * appear at the end of the loot list.
	 */
	ArrayList<aLoot> theLoots = new ArrayList<aLoot>();
	/**
	 * Count of successful picks, including gold. It is reset only in onCreate. Putting an item
	 * back lowers it only in the weapon and special-item tap handlers, and only when maxLoots is
	 * 0.
	 */
	private int choicesMade = 0;
	/**
	 * Cap on picks. Once choicesMade reaches it, every pick path changes nothing and shows
	 * START_NEW_BOOK_ENOUGH_OBJECTS_SELECTED with this number in place of $NUM_OBJECTS$.
	 * loadObjects also passes choicesMade < maxLoots to the loot styling.
	 */
	int maxLoots = 4;

	/**
	 * Builds the screen in a fixed order: layout fields, super.onCreate, backpack check, Proceed
	 * button, equipment dialog and loot loading, section toggles, and finally a first loadObjects
	 * so the lists are filled while the dialog is still open.
	 */
	public void onCreate(Bundle savedInstanceState) {

		// Assigned before super.onCreate, so they hold these values while the base class runs; the
		// findViewById calls below need this layout in place.
		selectResLayout = R.layout.b_looting_window;
		selectResBackground = R.drawable.looting_window;
		super.onCreate(savedInstanceState);

		// The lblSoldiLune label is hidden, and loadObjects writes the crowns into lblSoldi
		// instead.
		findViewById(R.id.lblSoldiLune).setVisibility(View.GONE);

		LoneWolf.fork();
		// With no backpack, object 65 is added with weight 0; 65 is the id that loadObjects skips
		// as the backpack itself.
		if (!LoneWolf.hasBackPack()) {
			LoneWolf.addBPItem(65, 0);
			// warn the backpack was added
			Toast.makeText(getApplicationContext(), R.string.BACKPACK_ADDED,
					Toast.LENGTH_SHORT).show();
		}

		// resize the upper and lower scroll views
		((android.widget.LinearLayout.LayoutParams) ((ScrollView) findViewById(R.id.lootingWindowUpperScrollView))
				.getLayoutParams()).weight = 35.0f;
		((android.widget.LinearLayout.LayoutParams) ((ScrollView) findViewById(R.id.lootingWindowLowerScrollView))
				.getLayoutParams()).weight = 55.0f;

		// The Proceed button is built in code and appended at the end of theMainParentLay.
		LWButton procedi = new LWButton(this);
		procedi.setText("Proceed!");
		((LinearLayout) findViewById(R.id.theMainParentLay)).addView(procedi,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
		// Each tap opens its own database handle and reads section KW. The handle is closed at the
		// end of the tap whether or not a dialog was shown.
		procedi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// extract start level text from database

				MyDataBase mioDB = new MyDataBase(getApplicationContext(), "",
						null, 1);
				if (mioDB != null) {
					Cursor livello = mioDB.extractNumberedSection("KW");
					// Only a result of exactly one row shows the dialog; any other count leaves
					// the tap without visible effect. The message text is copied into the builder
					// here, so the cursor can be closed right after show().
					if (livello != null && livello.getCount() == 1) {
						// create the dialog to use to inform the user what to
						// do
						AlertDialog.Builder msg = new AlertDialog.Builder(
								StartBook05E.this)
								.setTitle(R.string.KAI_WISDOM)
								.setIcon(R.drawable.icon)
								.setMessage(
										livello.getString(livello
												.getColumnIndex("Testo")))
								.setPositiveButton(
										"OK",
										new DialogInterface.OnClickListener() {
											// The level and the resources are set and reconciliate
											// is called before the next section starts. finish()
											// then drops this screen, so Back does not return to
											// the loot selection.
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Sets the starting level as
												// requested
												LoneWolf.setPlayingLevel("1");
												LoneWolf.setActualRes(LoneWolf
														.getMaxRes());
												LoneWolf.reconciliate();

												// Go to the beginning
												Intent pg5 = new Intent(
														StartBook05E.this,
														NormalNumberedSection.class);
												// LIVELLO_RAGGIUNTO carries the section to open as a
												// string, matching the "1" given to setPlayingLevel.
												pg5.putExtra(
														"LIVELLO_RAGGIUNTO",
														"1");
												startActivity(pg5);
												finish();
											}
										});
						msg.show();
						livello.close();
					}
					mioDB.close();
				}
			}
		});

		// Search loots
		choicesMade = 0;
		// A second handle serves the equipment text and the loots, and it is closed at the end of
		// this block, before the section toggles are wired.
		MyDataBase mioDB = new MyDataBase(getApplicationContext(), "", null, 1);
		if (mioDB != null) {
			Cursor livello = mioDB.extractNumberedSection("EH");
			// show() does not block, so the loots below are read and displayed by loadObjects
			// while the dialog is still open. The dialog is not cancelable, so the only way to
			// leave it is OK, which always runs the gold grant.
			if (livello != null && livello.getCount() == 1) {
				// create the dialog to use to inform the user what to do
				AlertDialog.Builder msg = new AlertDialog.Builder(this)
						.setTitle(R.string.EQUIPMENT)
						.setIcon(R.drawable.icon)
						.setMessage(
								livello.getString(livello
										.getColumnIndex("Testo")))
						.setCancelable(false)
						.setPositiveButton(
								"OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Random r = new Random();
										// nextInt(10) yields 0 to 9, so the grant is 10 to 19
										// crowns; a draw of 4 gives 14. The toast puts this amount
										// in place of $GOLD$, and loadObjects refreshes the crown
										// label.
										int soldi = r.nextInt(10) + 10;
										LoneWolf.addGold(soldi);
										// warn the user how much gold has been
										// added
										Toast
												.makeText(
														getApplicationContext(),
														getResources()
																.getString(
																		R.string.START_NEW_BOOK_MONEY_RECEIVED)
																.replace(
																		"$GOLD$",
																		String
																				.valueOf(soldi)),
														Toast.LENGTH_SHORT)
												.show();
										loadObjects();
									}
								});
				msg.show();
				livello.close();
			}
			// Each row becomes one aLoot. Object_ID becomes the loot view's id and marks gold when
			// it is 6. Properties becomes lootType, where S or W choose a branch and any other
			// value goes to the backpack. BPSpace becomes the backpack weight.
			Cursor loots = mioDB.extractLoots(0);
			if (loots != null && loots.getCount() > 0) {
				// The do-while reads the current row before its first moveToNext, so it relies on
				// the cursor already standing on the first row when extractLoots returns it.
				do {
					theLoots.add(new aLoot(loots.getInt(loots
							.getColumnIndex("Object_ID")), loots
							.getString(loots.getColumnIndex("Loot")), loots
							.getInt(loots.getColumnIndex("Quantity")), loots
							.getString(loots.getColumnIndex("Properties")),
							loots.getInt(loots.getColumnIndex("BPSpace")),
							loots.getString(loots.getColumnIndex("Description"))));
				} while (loots.moveToNext());
				loots.close();
			}
			mioDB.close();
		}

		// programmo i bottoni dei menu a comparsa
		findViewById(R.id.lblZaino).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each section label toggles its container. An expanded section has a transparent
				// label and a collapsed one a translucent grey label (#55CCCCCC), so the label
				// colour shows the state.
				if (findViewById(R.id.containerZaino).getVisibility() == View.GONE) {
					findViewById(R.id.containerZaino).setVisibility(View.VISIBLE);
					findViewById(R.id.lblZaino).setBackgroundColor(
							Color.TRANSPARENT);
				} else {
					findViewById(R.id.containerZaino).setVisibility(View.GONE);
					findViewById(R.id.lblZaino).setBackgroundColor(Color.parseColor("#55CCCCCC"));
				}
			}
		});

		// Same toggle for the weapons section.
		findViewById(R.id.lblArmi).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (findViewById(R.id.containerArmi).getVisibility() == View.GONE) {
					findViewById(R.id.containerArmi).setVisibility(
							View.VISIBLE);
					findViewById(R.id.lblArmi)
							.setBackgroundColor(Color.TRANSPARENT);
				} else {
					findViewById(R.id.containerArmi).setVisibility(View.GONE);
					findViewById(R.id.lblArmi).setBackgroundColor(Color.parseColor("#55CCCCCC"));
				}
			}
		});

		// Same toggle for the special items section.
		findViewById(R.id.lblSpeciali).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (findViewById(R.id.containerSpeciali)
								.getVisibility() == View.GONE) {
							findViewById(R.id.containerSpeciali)
									.setVisibility(View.VISIBLE);
							findViewById(R.id.lblSpeciali)
									.setBackgroundColor(Color.TRANSPARENT);
						} else {
							findViewById(R.id.containerSpeciali).setVisibility(
									View.GONE);
							findViewById(R.id.lblSpeciali)
									.setBackgroundColor(Color.parseColor("#55CCCCCC"));
						}
					}
				});
		// Fills all four lists at once; the gold grant calls it again later to refresh the crown
		// count.
		loadObjects();
	}

	/**
	 * Builds the context menu for each view registered in loadObjects. Every such view is a
	 * ClickableTextView with its aLoot stored under the whichLoot tag. The isALoot tag separates
	 * offered loots, which get pick-up, from owned items, which get delete; both the description
	 * dialog's neutral button and the third menu entry follow that split.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {

		// getting the used textview
		final ClickableTextView theObj = (ClickableTextView) v;
		final aLoot theLoot = (aLoot) theObj.getTag(R.id.whichLoot);

		menu.setHeaderTitle(theObj.getText()); // puts an heading into the
												// contextual menu

		menu.add(0, ID_OBJ_DESCRIPTION, 1, R.string.OBJ_DESCRIPTION)
				.setOnMenuItemClickListener(new OnMenuItemClickListener() {

					// Shows the item's description with OK and one extra button chosen by the
					// isALoot tag. Returning false lets the menu system go on with its normal
					// handling of the item.
					@Override
					public boolean onMenuItemClick(MenuItem arg0) {
						// construct the description
						AlertDialog.Builder msg = new AlertDialog.Builder(
								StartBook05E.this)
								.setIcon(R.drawable.icon)
								.setTitle(theObj.getText())
								.setMessage(theLoot.descr)
								.setPositiveButton("OK", null);
						// construct the third button based on whether this is
						// a loot or an object
						if (theObj.getTag(R.id.isALoot) != null) {
							// Same pick-up rules as the menu entry below and the tap handler in
							// loadObjects; the three copies must change together.
							msg.setNeutralButton(R.string.OBJ_PICK_UP,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// can I earn this object?
											if (choicesMade >= maxLoots) {
												Toast
														.makeText(
																getApplicationContext(),
																getResources()
																		.getString(
																				R.string.START_NEW_BOOK_ENOUGH_OBJECTS_SELECTED)
																		.replace(
																				"$NUM_OBJECTS$",
																				String
																						.valueOf(maxLoots)),
																Toast.LENGTH_SHORT)
														.show();
											} else {
												// For loot views the id is the loot's objectID, so 6
												// marks the gold loot. Its quantity is added as
												// crowns, a positive return from addGold triggers
												// the too-much-gold toast, and the pick counts
												// either way.
												if (theObj.getId() == 6) { // add gold
													if (LoneWolf.addGold(theLoot.quantity) > 0) {
														// warn the user that
														// he has too much gold
														Toast
																.makeText(
																		getApplicationContext(),
																		R.string.TROPPI_SOLDI,
																		Toast.LENGTH_SHORT)
																.show();
													}
													choicesMade++;
													theLoots.remove(theLoot);
													loadObjects();
												} else {
													// Set by the S and W branches so the backpack branch
													// runs only for the other types.
													boolean handled = false; // notifies
																				// whether
																				// the
																				// user
																				// selection
																				// has
																				// been
																				// handled

													// try to add the object as
													// special item
													int retCode;
													// Special items: 0 counts the pick, -4 and -5 are
													// the two already-owned cases, and any other code is
													// reported as too many special items. Here
													// loadObjects runs on every outcome, while the
													// weapon branch refreshes only on success.
													if (theLoot.lootType
															.equalsIgnoreCase("S")) {
														handled = true;
														retCode = LoneWolf
																.addSpecialObject(theObj
																		.getId());
														if (retCode == 0) {
															choicesMade++;
															theLoots
																	.remove(theLoot);
														} else if (retCode == -4) {
															Toast
																	.makeText(
																			getApplicationContext(),
																			getResources()
																					.getString(
																							R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT),
																			Toast.LENGTH_SHORT)
																	.show();
														} else if (retCode == -5) {
															Toast
																	.makeText(
																			getApplicationContext(),
																			getResources()
																					.getString(
																							R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT),
																			Toast.LENGTH_SHORT)
																	.show();
														} else {
															Toast
																	.makeText(
																			getApplicationContext(),
																			R.string.TOO_MUCH_SPECIAL_OBJECTS,
																			Toast.LENGTH_SHORT)
																	.show();
														}
														loadObjects();
													}

													// try to add the object as
													// weapon
													if (theLoot.lootType
															.equalsIgnoreCase("W")) {
														handled = true;
														// addWeapon reports success as a boolean. On false
														// nothing changes except the too-many-weapons toast.
														if (LoneWolf
																.addWeapon(theObj
																		.getId())) {
															choicesMade++;
															theLoots
																	.remove(theLoot);
															loadObjects();
														} else {
															Toast
																	.makeText(
																			getApplicationContext(),
																			getResources()
																					.getString(
																							R.string.TOO_MUCH_WEAPONS),
																			Toast.LENGTH_SHORT)
																	.show();
														}
													}

													// try to add item to
													// backpack
													if (!handled) {
														// Any lootType other than S or W in any letter case
														// goes into the backpack with the loot's stored
														// weight. This includes BP, for an item put back
														// from the backpack. Codes 0 and 1 both succeed, 1
														// also meaning the backpack itself was added; -1, -2
														// and -3 each have a toast, and any other code is
														// ignored without a message.
														retCode = LoneWolf
																.addBPItem(
																		theObj
																				.getId(),
																		theLoot.lootWeight);
														if (retCode == 0
																|| retCode == 1) {
															choicesMade++;
															theLoots
																	.remove(theLoot);
															loadObjects();
															if (retCode == 1) {
																// warn the user
																// that the
																// backpack has
																// been
																// automatically
																// added to his
																// inventory
																Toast
																		.makeText(
																				getApplicationContext(),
																				getResources()
																						.getString(
																								R.string.BACKPACK_ADDED),
																				Toast.LENGTH_SHORT)
																		.show();
															}
														} else {
															if (retCode == -1) {
																Toast
																		.makeText(
																				getApplicationContext(),
																				getResources()
																						.getString(
																								R.string.TOO_MUCH_OBJECTS),
																				Toast.LENGTH_SHORT)
																		.show();
															} else if (retCode == -2) {
																Toast
																		.makeText(
																				getApplicationContext(),
																				getResources()
																						.getString(
																								R.string.NO_BACKPACK_TO_STORE_ITEMS),
																				Toast.LENGTH_SHORT)
																		.show();
															} else if (retCode == -3) {
																Toast
																		.makeText(
																				getApplicationContext(),
																				getResources()
																						.getString(
																								R.string.ALREADY_POSSESSES_BACKPACK),
																				Toast.LENGTH_SHORT)
																		.show();
															}
														}
													}
												}
											}
										}
									});

						} else {
							// For owned items the neutral button first asks for confirmation, then
							// moves the item back to the loots.
							msg.setNeutralButton(R.string.OBJ_DELETE,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// ask the user his confirmation to
											// remove the object from the list
											AlertDialog.Builder msg = new AlertDialog.Builder(
													StartBook05E.this)
													.setIcon(R.drawable.icon)
													.setTitle(theObj.getText())
													.setMessage(
															R.string.CONFIRM_OBJECT_ELIMINATION)
													.setPositiveButton(
															"OK",
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface dialog,
																		int id) {

																	// The user
																	// confirmed:
																	// moves
																	// the
																	// object
																	// from its
																	// storage
																	// place
																	// back into
																	// the
																	// available
																	// loots

																	if (theLoot.lootType
																			.equals("BP")) { // The
																								// object
																								// was
																								// in
																								// the
																								// backpack
																		LoneWolf
																				.removeBPItemAt(theObj
																						.getId());
																	}
																	// An owned item's view id is its position in the
																	// matching LoneWolf list, so the remove calls take
																	// it as an index. lootType is compared with case
																	// here, and loadObjects builds owned aLoots with
																	// exactly BP, W or S.
																	if (theLoot.lootType
																			.equals("W")) { // The
																							// object
																							// was
																							// a
																							// weapon
																		LoneWolf
																				.removeWeaponAt(theObj
																						.getId());
																	}
																	if (theLoot.lootType
																			.equals("S")) { // The
																							// object
																							// was
																							// a
																							// special
																							// object
																		LoneWolf
																				.removeSpecialObjectAt(theObj
																						.getId());
																	}

																	// The item returns to the end of theLoots while
																	// choicesMade stays as it is. A returned item
																	// therefore competes for the same picks that are
																	// left.
																	theLoots
																			.add(theLoot);
																	loadObjects();
																}
															})
													.setNegativeButton("NO",
															null);
											msg.show();
										}
									});
						}
						msg.show();
						return false;
					}
				});
		// Third entry: pick-up for offered loots, delete for owned items. Both use ID_OBJ_DELETE
		// at menu order 3, after the description at order 1.
		if (theObj.getTag(R.id.isALoot) != null) {
			menu.add(0, ID_OBJ_DELETE, 3, R.string.OBJ_PICK_UP)
					.setOnMenuItemClickListener(new OnMenuItemClickListener() {

						@Override
						public boolean onMenuItemClick(MenuItem arg0) {
							// can I earn this object?
							if (choicesMade >= maxLoots) {
								Toast
										.makeText(
												getApplicationContext(),
												getResources()
														.getString(
																R.string.START_NEW_BOOK_ENOUGH_OBJECTS_SELECTED)
														.replace(
																"$NUM_OBJECTS$",
																String
																		.valueOf(maxLoots)),
												Toast.LENGTH_SHORT).show();
							} else {
								// Gold loot (objectID 6), handled as in the description dialog.
								if (theObj.getId() == 6) { // add gold
									if (LoneWolf.addGold(theLoot.quantity) > 0) {
										// warn the user that he has too much gold
										Toast
												.makeText(
														getApplicationContext(),
														R.string.TROPPI_SOLDI,
														Toast.LENGTH_SHORT)
												.show();
									}
									choicesMade++;
									theLoots.remove(theLoot);
									loadObjects();
								} else {
									boolean handled = false; // notifies whether the user selection has been handled

									// try to add the object as special item
									int retCode;
									if (theLoot.lootType
											.equalsIgnoreCase("S")) {
										handled = true;
										retCode = LoneWolf
												.addSpecialObject(theObj
														.getId());
										if (retCode == 0) {
											choicesMade++;
											theLoots.remove(theLoot);
										} else if (retCode == -4) {
											Toast
													.makeText(
															getApplicationContext(),
															getResources()
																	.getString(
																			R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT),
															Toast.LENGTH_SHORT)
													.show();
										} else if (retCode == -5) {
											Toast
													.makeText(
															getApplicationContext(),
															getResources()
																	.getString(
																			R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT),
															Toast.LENGTH_SHORT)
													.show();
										} else {
											Toast
													.makeText(
															getApplicationContext(),
															R.string.TOO_MUCH_SPECIAL_OBJECTS,
															Toast.LENGTH_SHORT)
													.show();
										}
										loadObjects();
									}

									// try to add the object as weapon
									if (theLoot.lootType
											.equalsIgnoreCase("W")) {
										handled = true;
										if (LoneWolf.addWeapon(theObj.getId())) {
											choicesMade++;
											theLoots.remove(theLoot);
											loadObjects();
										} else {
											Toast
													.makeText(
															getApplicationContext(),
															getResources()
																	.getString(
																			R.string.TOO_MUCH_WEAPONS),
															Toast.LENGTH_SHORT)
													.show();
										}
									}

									// try to add item to backpack
									if (!handled) {
										retCode = LoneWolf.addBPItem(theObj.getId(), theLoot.lootWeight);
										if (retCode == 0 || retCode == 1) {
											choicesMade++;
											theLoots.remove(theLoot);
											loadObjects();
											if (retCode == 1) {
												// warn the user that the backpack has been automatically added to his inventory
												Toast.makeText(
																getApplicationContext(),
																getResources()
																		.getString(
																				R.string.BACKPACK_ADDED),
																Toast.LENGTH_SHORT)
														.show();
											}
										} else {
											if (retCode == -1) {
												Toast
														.makeText(
																getApplicationContext(),
																getResources()
																		.getString(
																				R.string.TOO_MUCH_OBJECTS),
																Toast.LENGTH_SHORT)
														.show();
											} else if (retCode == -2) {
												Toast
														.makeText(
																getApplicationContext(),
																getResources()
																		.getString(
																				R.string.NO_BACKPACK_TO_STORE_ITEMS),
																Toast.LENGTH_SHORT)
														.show();
											} else if (retCode == -3) {
												Toast
														.makeText(
																getApplicationContext(),
																getResources()
																		.getString(
																				R.string.ALREADY_POSSESSES_BACKPACK),
																Toast.LENGTH_SHORT)
														.show();
											}
										}
									}
								}
							}
							// Returning false also lets the item reach the activity's default
							// context-item handling.
							return false;
						}
					});
		} else {
			// Owned items get a delete entry. After confirmation it removes the item from the
			// matching LoneWolf list by position, puts its aLoot back into theLoots and rebuilds
			// the lists.
			menu.add(0, ID_OBJ_DELETE, 3, R.string.OBJ_DELETE)
					.setOnMenuItemClickListener(new OnMenuItemClickListener() {

						@Override
						public boolean onMenuItemClick(MenuItem arg0) {
							// ask the user his confirmation to remove the
							// object from the list
							AlertDialog.Builder msg = new AlertDialog.Builder(StartBook05E.this)
									.setIcon(R.drawable.icon)
									.setTitle(theObj.getText())
									.setMessage(R.string.CONFIRM_OBJECT_ELIMINATION)
									.setPositiveButton("OK", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,	int id) {

											// The user confirmed: moves the
											// object from its storage place
											// back into the available loots

											if (theLoot.lootType.equals("BP")) { // The object was in the backpack
												LoneWolf.removeBPItemAt(theObj.getId());
											}
											if (theLoot.lootType.equals("W")) { // The object was a weapon
												LoneWolf.removeWeaponAt(theObj.getId());
											}
											if (theLoot.lootType.equals("S")) { // The object was a special object
												LoneWolf.removeSpecialObjectAt(theObj.getId());
											}

											theLoots.add(theLoot);
											loadObjects();
										}
									}).setNegativeButton("NO", null);
							msg.show();
							return false;
						}
					});
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	/**
	 * Holder for one offered or owned item. objectID is the database id. lootType is BP, W, S or
	 * the loot's Properties value. lootWeight is backpack space. quantity is read only as the gold
	 * amount when objectID is 6.
	 */
	public class aLoot {
		int objectID;
		String name;
		int quantity;
		String lootType;
		int lootWeight;
		String descr;

		public aLoot(int pId, String pName, int pQuantity,
				String pType, int pWeight, String pDescr) {
			objectID = pId;
			name = pName;
			quantity = pQuantity;
			lootType = pType;
			lootWeight = pWeight;
			descr = pDescr;
		}
	}

	/**
	 * Rebuilds all four lists from scratch on every call. The containers are emptied, the three
	 * inventory lists are matched against database rows by id, and one view is added per theLoots
	 * entry. Each call opens and closes its own database handle and then refreshes the crown
	 * label, so callers only change LoneWolf or theLoots and then call this.
	 */
	public void loadObjects() {
		((LinearLayout) findViewById(R.id.containerZaino)).removeAllViews();
		((LinearLayout) findViewById(R.id.containerArmi)).removeAllViews();
		((LinearLayout) findViewById(R.id.containerSpeciali)).removeAllViews();
		((LinearLayout) findViewById(R.id.containerLoots)).removeAllViews();

		final MyDataBase mioDB = new MyDataBase(getApplicationContext(), "",
				null, 1);
		if (mioDB != null) {

			// populates the <zaino> container according to the objects carried in the backpack

			// get the description of all objects stored in the backpack (if any)
			Cursor objects = mioDB.extractObjects(LoneWolf.getBPString());
			// For each backpack entry the cursor is scanned from its first row for the row with
			// the same ID. A match calls moveToLast, so the next moveToNext returns false and ends
			// the scan. Each entry gives at most one view, and duplicate entries each get their
			// own view.
			if (objects != null && objects.getCount() > 0) {
				int i = 0;
				for (String s : LoneWolf.getBP()) {
					final int objID = Integer.parseInt(s);

					objects.moveToFirst();
					do {
						// The continue jumps to the while test, so for the backpack the scan runs
						// out without a view. i still advances for that entry, keeping i equal to
						// the entry's position in getBP(); with entries 65, 12, 30 the views get
						// ids 1 and 2.
						if (objID == 65) { // 65 means backpack
							// skips it to avoid insert it into the list
							continue;
						}
						// Owned backpack items get type BP and the weight LoneWolf stores at
						// position i, so putting one back and picking it again keeps that weight.
						if (objects.getInt(objects.getColumnIndex("ID")) == objID) {
							// Creates the loot and saves its informations into the tag

							// anyway, now that the user possesses the object, we use the weight
							// as stored in the player status
							final aLoot relativeLoot = new aLoot(objID,
									objects.getString(objects
											.getColumnIndex("Nome")),
									1,
									"BP",
									LoneWolf.getBPWeightAt(i),
									objects.getString(objects
											.getColumnIndex("Description")));
							final ClickableTextView tw = new ClickableTextView(
									this, true);
							// Here the view id is the position in the backpack list, which
							// removeBPItemAt expects; loot views carry object ids instead.
							tw.setId(i);
							tw.setText(relativeLoot.name);
							tw.setGravity(Gravity.CENTER);
							// A tap asks for confirmation, then appends the item to theLoots,
							// removes it from the backpack by position and rebuilds the lists.
							tw.setOnClickListener(new Runnable() {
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
														public void onClick(DialogInterface dialog, int id) {
															// add the removed item into the loot list
															theLoots.add(relativeLoot);
															LoneWolf.removeBPItemAt(tw.getId());
															loadObjects();
														}
													}).setNegativeButton("NO", null);
									msg.show();
								}
							});

							tw.setTag(R.id.whichLoot, relativeLoot);
							((LinearLayout) findViewById(R.id.containerZaino)).addView(tw,
									new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
											LinearLayout.LayoutParams.WRAP_CONTENT));
							registerForContextMenu(tw);
							objects.moveToLast();
						}
					} while (objects.moveToNext());
					// Advances once per backpack entry, whether or not a row matched.
					i++;
				}

				objects.close();
			}

			// populates the <armi> container according to the weapons carried by the player
			Cursor weapons = mioDB.extractWeapons(LoneWolf.getWeaponsString());
			if (weapons != null && weapons.getCount() > 0) {
				// j advances only when a weapon matched a row, so each weapon view's id is the
				// number of weapons shown before it.
				int j = 0;
				for (String s : LoneWolf.getWeapons()) {
					int weapID = Integer.parseInt(s);

					weapons.moveToFirst();
					do {
						if (weapons.getInt(weapons.getColumnIndex("ID")) == weapID) {
							// Creates the loot and saves its informations into the tag
							final aLoot relativeLoot = new aLoot(weapID,
									weapons.getString(weapons.getColumnIndex("Nome")),
									1,
									"W",
									1,
									weapons.getString(weapons.getColumnIndex("Description")));
							final ClickableTextView tw = new ClickableTextView(this, true);
							tw.setId(j);
							tw.setText(relativeLoot.name);
							tw.setGravity(Gravity.CENTER);
							// A tap confirms with the weapon texts, then puts the aLoot, built
							// with type W and weight 1, back into theLoots and removes the weapon
							// by position.
							tw.setOnClickListener(new Runnable() {
								public void run() {
									AlertDialog.Builder msg = new AlertDialog.Builder(tw.getContext())
											.setIcon(R.drawable.icon)
											.setTitle(getResources().getString(R.string.CONFIRM_WEAPON_ELIMINATION_TITLE))
											.setMessage(getResources().getString(R.string.CONFIRM_WEAPON_ELIMINATION))
											.setPositiveButton(
													"OK",
													new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int id) {
															// add the removed item into the loot list
															theLoots.add(relativeLoot);
															LoneWolf.removeWeaponAt(tw.getId());
															if (maxLoots==0)
																choicesMade--;
															loadObjects();
														}
													}).setNegativeButton("NO", null);
									msg.show();
								}
							});
							tw.setTag(R.id.whichLoot, relativeLoot);
							((LinearLayout) findViewById(R.id.containerArmi)).addView(tw,
									new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
											LinearLayout.LayoutParams.WRAP_CONTENT));
							registerForContextMenu(tw);
							weapons.moveToLast();
							j++;
						}
					} while (weapons.moveToNext());
				}
				weapons.close();
			}

			// populates the <speciali> container according to the special objects carried by the player
			Cursor spObjects = mioDB.extractObjects(LoneWolf.getSpObjsString());
			// Special items use the same matching. k, like j, advances only on a match, and the
			// aLoot gets type S and weight 1.
			if (spObjects != null && spObjects.getCount() > 0) {
				int k = 0;
				for (String s : LoneWolf.getSpObjs()) {
					int objID = Integer.parseInt(s);

					spObjects.moveToFirst();
					do {
						if (spObjects.getInt(spObjects.getColumnIndex("ID")) == objID) {
							// Creates the loot and saves its informations into the tag
							final aLoot relativeLoot = new aLoot(objID,
									spObjects.getString(spObjects.getColumnIndex("Nome")),
									1,
									"S",
									1,
									spObjects.getString(spObjects
											.getColumnIndex("Description")));
							final ClickableTextView tw = new ClickableTextView(
									this, true);
							tw.setId(k);
							tw.setText(spObjects.getString(spObjects
									.getColumnIndex("Nome")));
							tw.setGravity(Gravity.CENTER);
							tw.setOnClickListener(new Runnable() {
								public void run() {
									AlertDialog.Builder msg = new AlertDialog.Builder(tw.getContext())
											.setIcon(R.drawable.icon)
											.setTitle(getResources().getString(R.string.CONFIRM_WEAPON_ELIMINATION_TITLE))
											.setMessage(getResources().getString(R.string.CONFIRM_OBJECT_ELIMINATION))
											.setPositiveButton(
													"OK",
													new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int id) {
															// add the removed item into the loot list
															theLoots.add(relativeLoot);
															LoneWolf.removeSpecialObjectAt(tw.getId());
															if (maxLoots==0)
																choicesMade--;
															loadObjects();
														}
													}).setNegativeButton("NO", null);
									msg.show();
								}
							});
							tw.setTag(R.id.whichLoot, relativeLoot);
							((LinearLayout) findViewById(R.id.containerSpeciali)).addView(tw,
									new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
											LinearLayout.LayoutParams.WRAP_CONTENT));
							spObjects.moveToLast();
							registerForContextMenu(tw);
							k++;
						}
					} while (spObjects.moveToNext());
				}
				spObjects.close();
			}

			// populates the <loots> container according to the loots remained in the array
			for (final aLoot theLoot : theLoots) {

				// One view per remaining loot, styled by whether picks are still allowed. Its id
				// is the loot's objectID, and the isALoot tag makes the context menu offer pick-up
				// instead of delete.
				final ClickableTextView tw = new ClickableTextView(this, true);
				LWTxtTextView.assignStyleToClickableLoot(this, tw, choicesMade < maxLoots);
				tw.setId(theLoot.objectID);
				tw.setText(theLoot.name);
				tw.setGravity(Gravity.CENTER);
				tw.setTag(R.id.whichLoot, theLoot);
				tw.setTag(R.id.isALoot, true);
				((LinearLayout) findViewById(R.id.containerLoots)).addView(tw,
						new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
				registerForContextMenu(tw);
				// The quantity is copied into a final local for the tap handler, which reads it
				// only for the gold loot.
				final int quant = theLoot.quantity;
				// Tapping a loot follows the same pick rules as the context menu. The removal from
				// theLoots happens in a later tap, never while this loop is walking the list.
				tw.setOnClickListener(new Runnable() {
					public void run() {

						// can I earn this object?
						if (choicesMade >= maxLoots) {
							Toast
									.makeText(
											getApplicationContext(),
											getResources()
													.getString(
															R.string.START_NEW_BOOK_ENOUGH_OBJECTS_SELECTED)
													.replace(
															"$NUM_OBJECTS$",
															String
																	.valueOf(maxLoots)),
											Toast.LENGTH_SHORT).show();
						} else {
							if (tw.getId() == 6) { // add gold
								// A positive return triggers the too-much-gold toast; the loot is
								// still counted and removed.
								if (LoneWolf.addGold(quant) > 0)
									// warn the user that he has too much gold
									Toast
											.makeText(getApplicationContext(),
													R.string.TROPPI_SOLDI,
													Toast.LENGTH_SHORT).show();
								choicesMade++;
								theLoots.remove(theLoot);
								loadObjects();
							} else {
								boolean handled = false; // notifies whether the user selection has been handled

								// try to add the object as special item
								int retCode;
								if (theLoot.lootType.equalsIgnoreCase("S")) {
									handled = true;
									retCode = LoneWolf.addSpecialObject(tw.getId());
									if (retCode == 0) {
										choicesMade++;
										theLoots.remove(theLoot);
									} else if (retCode == -4) {
										Toast.makeText(getApplicationContext(),
														getResources().getString(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT),
														Toast.LENGTH_SHORT).show();
									}
									else if (retCode == -5) {
										Toast.makeText(getApplicationContext(),
														getResources().getString(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT),
														Toast.LENGTH_SHORT).show();
									}
									else {
										Toast.makeText(getApplicationContext(),
														R.string.TOO_MUCH_SPECIAL_OBJECTS,
														Toast.LENGTH_SHORT).show();
									}
									loadObjects();
								}

								// try to add the object as weapon
								if (theLoot.lootType.equalsIgnoreCase("W")) {
									handled = true;
									if (LoneWolf.addWeapon(tw.getId())) {
										choicesMade++;
										theLoots.remove(theLoot);
										loadObjects();
									} else {
										Toast.makeText(getApplicationContext(),
														getResources().getString(R.string.TOO_MUCH_WEAPONS),
														Toast.LENGTH_SHORT) .show();
									}
								}

								// try to add item to backpack
								if (!handled) {
									retCode = LoneWolf.addBPItem(tw.getId(), theLoot.lootWeight);
									if (retCode == 0 || retCode == 1) {
										choicesMade++;
										theLoots.remove(theLoot);
										loadObjects();
										if (retCode == 1) {
											// warn the user that the backpack has been automatically added to his inventory
											Toast.makeText(getApplicationContext(),
															getResources() .getString(R.string.BACKPACK_ADDED),
															Toast.LENGTH_SHORT).show();
										}
									} else {
										if (retCode == -1) {
											Toast.makeText(getApplicationContext(),
															getResources().getString(R.string.TOO_MUCH_OBJECTS),
															Toast.LENGTH_SHORT) .show();
										} else if (retCode == -2) {
											Toast.makeText(
															getApplicationContext(),
															getResources().getString(R.string.NO_BACKPACK_TO_STORE_ITEMS),
															Toast.LENGTH_SHORT) .show();
										} else if (retCode == -3) {
											Toast.makeText(getApplicationContext(),
															getResources().getString(R.string.ALREADY_POSSESSES_BACKPACK),
															Toast.LENGTH_SHORT) .show();
										}
									}
								}
							}
						}
					}
				});
			}

			// After the handle is closed, the crown label is rewritten from LoneWolf.getGold(), so
			// every rebuild also shows the gold from the first grant or a gold pick.
			mioDB.close();
		}
		// displays the crowns in the textview
		((TextView) findViewById(R.id.lblSoldi)).setText(getResources().getString(R.string.CORONE)+": "+LoneWolf.getGold());
	}
}
