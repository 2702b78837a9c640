/*
 * Renders a numbered book section from the main database and applies its effects to the character
 * state held in LoneWolfMK. onCreate splits the section description at <% ... %> markers and
 * inflates an image, shop, loot, meal, fight or custom block for each one. Each block's inner
 * container becomes the host for the next block. It then adds a random-number button when the
 * section's isRnt flag calls for it and, if the character is alive, applies flags, item losses,
 * received objects, money, endurance changes and death. The meal button opens a context menu that
 * onCreateContextMenu builds and onContextItemSelected resolves, and onActivityResult disables the
 * shop or loot button when its window returns.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.ImagesDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Images.DB_BigImage;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Images.DB_SmallImage;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTextView;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTxtTextView;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book06.B06S076ShoppingWindow;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book08.B08S168ShoppingWindow;
import com.TeltaTo.LoneWolfBiblio.activities.images.BigImagesViewer;

import java.io.File;

/**
 * Abstract base for section screens; it relies on level, mainDB, isAutoScrolling and the
 * notification, random-number and status helpers inherited from MkSimplePage.
 */
public abstract class MkNumberedSection extends MkSimplePage {

	/**
	 * Request codes passed to startActivityForResult, so onActivityResult can tell whether the
	 * loot window or the shop window returned.
	 */
	protected final static int START_LOOT = 53;
	protected final static int START_SHOP = 55;
	/**
	 * Ids of the meal context-menu items; onContextItemSelected matches on them to decide which
	 * backpack item to consume.
	 */
	public final static int MANGIA_ARTE_CACCIA = 81;
	public final static int MANGIA_OBJ_PASTO = 82;
	public final static int MANGIA_OBJ_LAUMSPUR = 83;
	public final static int MANGIA_OBJ_LARNUMA = 84;
	public final static int MANGIA_OBJ_LAUMWORT = 85;
	public final static int MANGIA_OBJ_YOACOR = 86;
	public final static int MANGIA_OBJ_GNALLIA = 87;
	/**
	 * The skip item is not matched in onContextItemSelected; its own click listener, set in
	 * onCreateContextMenu, does the work.
	 */
	public final static int MANGIA_SKIPPA = 97;
	/**
	 * Intent extra key under which the shop and loot windows receive this screen's section number.
	 */
	public static final String LIVELLO_RAGGIUNTO = "LIVELLO_RAGGIUNTO";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Called first so the inherited setup has run before level and the views are used below.
		super.onCreate(savedInstanceState);

		((TextView) findViewById(R.id.numberContainer)).setText(level + ".");

		// Without a main database, or without a row for this level, the screen shows only the
		// section number and none of the character effects run.
		if (mainDB == null) {
			return;
		}
		// The section row is looked up by this screen's level field.
		final DB_M_NumberedSection sez = mainDB.extractNumberedSection(level);

		if (sez == null) {
			return;
		}
		final LWTextView testo = (LWTextView) findViewById(R.id.sectionContainer);
		if (sez.getDescription() != null) {
			// Newlines are turned into <BR/> tags, and the text is then cut at each "<%" opener.
			// Example: "A<%SHOP%>B<%PASTO%>C" gives posti = ["A", "SHOP%>B", "PASTO%>C"].
			String buffer = sez.getDescription().replace("\n", "<BR/>");
			String[] posti = buffer.split("\\Q<%\\E");

			// Only the text before the first marker goes into the main text view; each later piece
			// becomes a block.
			testo.setText((posti[0]));
			// SubSection

			LinearLayout nextItem = (LinearLayout) findViewById(R.id.SubSectContainer);

			// Each block is added to nextItem, and nextItem then moves to that block's own inner
			// container, so each block nests inside the previous one and they keep their order. An
			// unrecognised tag is logged, its text is dropped and nextItem stays unchanged.
			for (int i = 1; i < posti.length; i++) {
				// Splitting on "%>" puts the tag in partiInterne[0] and the text after it in
				// partiInterne[1]. Example: "SHOP%>B" gives ["SHOP", "B"], while "SHOP%>" gives
				// only ["SHOP"] because split drops trailing empty strings, so the block's text
				// view is hidden.
				String[] partiInterne = posti[i].split("\\Q%>\\E");
				// Tags are matched with startsWith, so any tag that begins with one of these names
				// takes that branch.
				if (partiInterne[0].startsWith("IMMAGINE")) {
					Logger.ui("ADDING IMAGE CONTAINER");
					RelativeLayout imgLayout = (RelativeLayout) getLayoutInflater()
							.inflate(R.layout.bmk_subsection_img, null, false);

					// imageFound stays false when the offline images database file is missing, the
					// instance is null, or this level has neither image; then only the text is
					// filled in.
					boolean imageFound = false;
					File f = new File(ImagesDataBase.getDbPathOffline(getApplicationContext()));
					if (f.exists()) {
						ImagesDataBase imageDb = ImagesDataBase.getInstance(getApplicationContext());
						if (imageDb != null) { // image manager
							// Both images are looked up by the section number, not by anything in
							// the marker. If both exist, the small image is applied afterwards: it
							// replaces the bitmap and hides the caption, but the click listener
							// set for the big image stays on the view.
							DB_BigImage bigImg = imageDb.extractBigImage(level);
							if (bigImg != null) {
								((ImageView) imgLayout.findViewById(R.id.image))
										.setImageBitmap(convertByteArrayToBitmap(bigImg.getImage()));
								((LWTxtTextView) imgLayout.findViewById(R.id.imgDescription)).setText(bigImg
										.getCaption());

								LWTextView subText = ((LWTextView) imgLayout
										.findViewById(R.id.subSectionContainer));
								if (partiInterne.length > 1) {
									subText.setText(partiInterne[1]);
								} else {
									subText.setVisibility(View.GONE);
								}

								imageFound = true;
								((ImageView) imgLayout.findViewById(R.id.image))
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												// The viewer intent carries no extras.
												Intent intent = new Intent(MkNumberedSection.this,
														BigImagesViewer.class);
												startActivity(intent);

											}
										});
							}

							DB_SmallImage smallImg = imageDb.extractSmallImage(level);

							if (smallImg != null) {
								((ImageView) imgLayout.findViewById(R.id.image))
										.setImageBitmap(convertByteArrayToBitmap(smallImg.getImage()));
								((LWTxtTextView) imgLayout.findViewById(R.id.imgDescription))
										.setVisibility(View.GONE);

								LWTextView subText = ((LWTextView) imgLayout
										.findViewById(R.id.subSectionContainer));
								if (partiInterne.length > 1) {
									subText.setText(partiInterne[1]);
								} else {
									subText.setVisibility(View.GONE);
								}

								imageFound = true;
							}

						}
					}

					// When no image is found, the sub-text is filled only if text follows the
					// marker; the text view is left visible when there is none.
					if (!imageFound) {
						if (partiInterne.length > 1) {
							LWTextView subText = ((LWTextView) imgLayout.findViewById(R.id.subSectionContainer));
							subText.setText(partiInterne[1]);
						}

					}
					nextItem.addView(imgLayout);

					nextItem = (LinearLayout) imgLayout
							.findViewById(R.id.sectionContainerAfterImage);
				} else if (partiInterne[0].startsWith("SHOP")) {
					Logger.ui("ADDING SHOP CONTAINER");
					RelativeLayout shopLayout = (RelativeLayout) getLayoutInflater()
							.inflate(R.layout.bmk_subsection_shop, null, false);

					((LWButton) shopLayout.findViewById(R.id.startShopping))
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent shopIntent;
									// The playing book and level are read when the button is
									// clicked. Book 8 section 168 and book 6 section 76 open their
									// own shop windows, and every other section opens
									// MkShoppingWindow.
									if (LoneWolfMK.getPlayingBook() == 8 && LoneWolfMK.getPlayingLevel() == 168) {
										shopIntent = new Intent(MkNumberedSection.this,
											B08S168ShoppingWindow.class);
									} else if (LoneWolfMK.getPlayingBook() == 6 && LoneWolfMK.getPlayingLevel() == 76) {
										shopIntent = new Intent(MkNumberedSection.this,
											B06S076ShoppingWindow.class);
									} else {
										shopIntent = new Intent(MkNumberedSection.this,
											MkShoppingWindow.class);
									}

									// The section number sent is this screen's level field, not
									// LoneWolfMK.getPlayingLevel(), which chose the window class
									// above.
									shopIntent.putExtra(LIVELLO_RAGGIUNTO,
											MkNumberedSection.this.level);
									startActivityForResult(shopIntent, START_SHOP);

								}
							});

					LWTextView subText = ((LWTextView) shopLayout.findViewById(R.id.subSectionContainer));
					if (partiInterne.length > 1) {
						subText.setText(partiInterne[1]);
					} else {
						subText.setVisibility(View.GONE);
					}

					nextItem.addView(shopLayout);
					nextItem = (LinearLayout) shopLayout
							.findViewById(R.id.sectionContainerAfterShop);
				} else if (partiInterne[0].startsWith("LOOT")) {
					Logger.ui("ADDING LOOT CONTAINER");
					RelativeLayout shopLayout = (RelativeLayout) getLayoutInflater()
							.inflate(R.layout.bmk_subsection_loot, null, false);
					final LWButton bottina = ((LWButton) shopLayout.findViewById(R.id.startLooting));
					bottina.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Opened with START_LOOT so onActivityResult knows which button to
							// disable.
							Intent shopIntent = new Intent(MkNumberedSection.this, MkLootingWindow.class);
							shopIntent.putExtra(LIVELLO_RAGGIUNTO, MkNumberedSection.this.level);
							startActivityForResult(shopIntent, START_LOOT);
							// The loot button is disabled at once, so further taps cannot open
							// another loot window; onActivityResult disables it again by id.
							bottina.setEnabled(false);

						}
					});

					LWTextView subText = ((LWTextView) shopLayout.findViewById(R.id.subSectionContainer));
					if (partiInterne.length > 1) {
						subText.setText(partiInterne[1]);
					} else {
						subText.setVisibility(View.GONE);
					}

					nextItem.addView(shopLayout);
					nextItem = (LinearLayout) shopLayout
							.findViewById(R.id.sectionContainerAfterLoot);
				} else if (partiInterne[0].startsWith("PASTO")) {
					Logger.ui("ADDING FOOD CONTAINER");
					RelativeLayout foodLayout = (RelativeLayout) getLayoutInflater()
							.inflate(R.layout.bmk_subsection_food, null, false);

					final LWButton button = (LWButton) foodLayout.findViewById(R.id.eatFood);
					// The button gets the fixed id btnMangia, so onCreateContextMenu can recognise
					// it and the meal handlers can find it by that id. The section's eatFood value
					// is stored as a tag for the menu to read.
					button.setId(R.id.btnMangia);
					button.setTag(R.id.tipoPasto, sez.getEatFood().toString());

					// Registering the button and then opening its context menu on a plain click
					// brings up the meal choices without a long press.
					registerForContextMenu(button);
					button.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// openContextMenu leads to onCreateContextMenu being called for this
							// button.
							MkNumberedSection.this.openContextMenu(v);

						}
					});

					LWTextView subText = ((LWTextView) foodLayout.findViewById(R.id.subSectionContainer));
					if (partiInterne.length > 1) {
						subText.setText(partiInterne[1]);
					} else {
						subText.setVisibility(View.GONE);
					}

					nextItem.addView(foodLayout);
					nextItem = (LinearLayout) foodLayout
							.findViewById(R.id.sectionContainerAfterFood);

					// The navigation buttons stay hidden until a food option is chosen or the meal
					// is skipped; those handlers make btnContainer visible again.
					final View btnContainer = findViewById(R.id.btnContainer);
					btnContainer.setVisibility(View.GONE);
				} else if (partiInterne[0].startsWith("COMBATTIMENTO")) {
					Logger.ui("ADDING FIGHTS CONTAINER");
					RelativeLayout imgLayout = (RelativeLayout) getLayoutInflater()
							.inflate(R.layout.bmk_subsection_fight, null, false);

					LWTextView subText = ((LWTextView) imgLayout.findViewById(R.id.subSectionContainer));
					if (partiInterne.length > 1) {
						subText.setText(partiInterne[1]);
					} else {
						subText.setVisibility(View.GONE);
					}

					nextItem.addView(imgLayout);
					nextItem = (LinearLayout) imgLayout
							.findViewById(R.id.sectionContainerAfterFights);
				} else if (partiInterne[0].startsWith("CUSTOM")) {
					Logger.ui("ADDING CUSTOM CONTAINER");
					RelativeLayout imgLayout = (RelativeLayout) getLayoutInflater()
							.inflate(R.layout.bmk_subsection_custom, null, false);

					LWTextView subText = ((LWTextView) imgLayout.findViewById(R.id.subSectionContainer));
					if (partiInterne.length > 1) {
						subText.setText(partiInterne[1]);
					} else {
						subText.setVisibility(View.GONE);
					}

					nextItem.addView(imgLayout);
					nextItem = (LinearLayout) imgLayout
							.findViewById(R.id.sectionContainerAfterCustom);

				} else {
					Logger.e("TAG " + partiInterne[0] + " is NOT handled");

				}
			}

		}

		// Prepara i pulsanti
		if (!sez.getIsRnt().is(DB_NumberedSection.StringFlags.NO) && !sez.getIsRnt().is(DB_NumberedSection.StringFlags.R)) {
			// Clicca qui per estrarre un numero
			LinearLayout tabellaLayout = new LinearLayout(this);

			// The container is created hidden and given the nonTDestinyExitsContainer id, so it
			// can be looked up later.
			tabellaLayout.setOrientation(LinearLayout.VERTICAL);
			tabellaLayout.setId(R.id.nonTDestinyExitsContainer);
			tabellaLayout.setVisibility(View.GONE);

			((LinearLayout) findViewById(R.id.btnContainer)).addView(tabellaLayout, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			// The extraction button gets the extractNumber id and is added to btnContainer after
			// the hidden container.
			LWButton randomNumber = new LWButton(this);
			randomNumber.setId(R.id.extractNumber);
			randomNumber.setText(R.string.EXTRACT_RANDOM_NUMBER_TABLE);
			((LinearLayout) findViewById(R.id.btnContainer))
					.addView(randomNumber, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		// OPERAZIONI AGGIORNAMENTO CARATTERISTICHE PG
		if (LoneWolfMK.isDead() == false) {

			// An empty activateFlag means there is nothing to set. Otherwise the flag is set to
			// true, and some flag names also queue a message. Lorestone07 notifies only in book
			// 11, although the flag is set in any book.
			if (!sez.getActivateFlag().equalsIgnoreCase("")) {
				LoneWolfMK.setFlag(sez.getActivateFlag(), true);

				if (sez.getActivateFlag().equalsIgnoreCase("Lorestone01")) {
					addPendingNotification(R.string.FOUND_LORESTONE01);
				}
				if (sez.getActivateFlag().equalsIgnoreCase("Lorestone02")) {
					addPendingNotification(R.string.FOUND_LORESTONE02);
				}
				if (sez.getActivateFlag().equalsIgnoreCase("Lorestone03")) {
					addPendingNotification(R.string.FOUND_LORESTONE03);
				}
				if (sez.getActivateFlag().equalsIgnoreCase("Lorestone04")) {
					addPendingNotification(R.string.FOUND_LORESTONE04);
				}
				if (sez.getActivateFlag().equalsIgnoreCase("Lorestone05")) {
					addPendingNotification(R.string.FOUND_LORESTONE05);
				}
				if (sez.getActivateFlag().equalsIgnoreCase("Lorestone06")) {
					addPendingNotification(R.string.FOUND_LORESTONE06);
				}
				if (sez.getActivateFlag().equalsIgnoreCase("Lorestone07") && LoneWolfMK.getPlayingBook() == 11) {
					addPendingNotification(R.string.FOUND_LORESTONE07);
				}

				// After queuing its message, this flag also has LoneWolfMK save and empty the
				// inventory.
				if (sez.getActivateFlag().equalsIgnoreCase("InventarioCatturato07")) {
					addPendingNotification(R.string.TOAST_INVENTORY_HAS_BEEN_SAVED);
					LoneWolfMK.saveAndEmptyInventoryCapturedBook07();
				}

				if (sez.getActivateFlag().equalsIgnoreCase("InfectKorovax")) {
					addPendingNotification(R.string.TOAST_CONTRACT_KOROVAX);
				}
			}

			// Either discipline 5 or 102 qualifies. The bonus is applied before any damage further
			// down.
			if (LoneWolfMK.hasDiscipline(5) || LoneWolfMK.hasDiscipline(102)) {
				if (sez.getEpDamage() == 0 && sez.getHasFight().is(DB_NumberedSection.StringFlags.NO)) {
					// e per andare avanti non ha NULL punti di DAMAGE e NON
					// ha fights... allora gli allunga la vita
					LoneWolfMK.modifyCurrentEnduranceBy(1);
				}
			}

			// loseObjects is a comma-separated list. Each entry is object ids joined by "or", a
			// letter code (matched without regard to case), or a single object id. Example: "B,17"
			// empties the backpack and then removes one object 17 wherever it is still held.
			if (!sez.getLoseObjects().equalsIgnoreCase("")) {
				String[] perdiBpObj = sez.getLoseObjects().split(",");

				for (String perdi : perdiBpObj) {
					// in caso di 'or', perdi la prima che trovi
					if (perdi.contains("or")) {
						// Example: "25or40" gives ["25", "40"]. Alternatives are tried in order;
						// for each one the backpack, then the weapons, then the special objects
						// are checked, and perso stops further removals after the first hit. Each
						// alternative must parse as an integer, or parseInt throws
						// NumberFormatException.
						String[] perdiAlternativi = perdi.split("or");

						boolean perso = false;
						for (String value : perdiAlternativi) {
							DB_Object obj = mainDB.extractObject(Integer.parseInt(value));

							if (obj != null) {
								if (!perso && LoneWolfMK.hasBpItem(obj.getId())) {
									addPendingNotification(getResources()
											.getString(R.string.LOST_LOSE_ONE_OBJECT)
											.replace("$BP_ITEM_NAME$", obj.getName()));
									LoneWolfMK.removeOneBpItem(obj.getId());

									perso = true;
								}
								if (!perso && LoneWolfMK.hasWeapon(obj.getId())) {
									addPendingNotification(getResources()
											.getString(R.string.LOST_LOSE_ONE_WEAPON)
											.replace("$WEAPON_NAME$", obj.getName()));
									LoneWolfMK.removeOneWeapon(obj.getId());

									perso = true;
								}
								if (!perso && LoneWolfMK.hasSpecialObject(obj.getId())) {
									addPendingNotification(getResources()
											.getString(R.string.LOST_LOSE_ONE_SPECIAL_OBJECT)
											.replace("$ITEM_NAME$", obj.getName()));
									LoneWolfMK.removeOneSpecialObject(obj.getId());

									perso = true;
								}
							}
							// Runs for every alternative found, whether or not one was already lost.
							// When the id is 204, 205 or 206 and equals the borrowed archery
							// tournament weapon, that weapon is taken back too.
							if (obj != null && (obj.getId() == 205 && LoneWolfMK.getArcheryTournamentWeapon() == 205 ||
								obj.getId() == 206 && LoneWolfMK.getArcheryTournamentWeapon() == 206 ||
								obj.getId() == 204 && LoneWolfMK.getArcheryTournamentWeapon() == 204)) {
								LoneWolfMK.removeArcheryTournamentWeapon();
								addPendingNotification(R.string.LOST_LOSE_ARCHERY_TOURNAMENT_BORROWED_BOW);
							}
						}

					} else if (perdi.equalsIgnoreCase("B")) {
						// B keeps the backpack but empties it, while Z drops the backpack itself.
						LoneWolfMK.emptyBackpack();
						addPendingNotification(R.string.LOST_LOSE_BACKPACK_CONTENTS);
					} else if (perdi.equalsIgnoreCase("Z")) {
						LoneWolfMK.loseBackpack();
						addPendingNotification(R.string.LOST_LOSE_ENTIRE_BACKPACK);
					} else if (perdi.equalsIgnoreCase("FS")) {
						// FS and ARR each remove a single unit; ALLARR removes every arrow.
						LoneWolfMK.decrementNumFireseeds();
						addPendingNotification(R.string.LOST_LOSE_HURL_ONE_FIRE_SEED_SECTION);
					} else if (perdi.equalsIgnoreCase("ARR")) {
						LoneWolfMK.decrementNumArrows();
						addPendingNotification(R.string.LOST_LOSE_FIRE_ONE_ARROW_SECTION);
					} else if (perdi.equalsIgnoreCase("ALLARR")) {
						LoneWolfMK.loseAllArrows();
						addPendingNotification(R.string.LOST_LOSE_FIRE_ALL_ARROWS);
					} else if (perdi.equalsIgnoreCase("A")) {
						LoneWolfMK.loseAllWeapons();
						addPendingNotification(R.string.LOST_LOSE_ALL_WEAPONS);
					} else if (perdi.equalsIgnoreCase("1A")) {
						// 1A takes the first weapon in the list. With no weapons, it removes only
						// the first held special object in a fixed order and names it in the
						// message.
						if (LoneWolfMK.getWeaponsCount() > 0) {
							// The object is read before removeWeaponAt, so its name is still
							// available for the message.
							DB_Object obj = LoneWolfMK.getWeapons().get(0);
							LoneWolfMK.removeWeaponAt(0);
							if (obj != null) {
								addPendingNotification(getResources()
										.getString(R.string.LOST_LOSE_ONE_WEAPON)
										.replace("$WEAPON_NAME$", obj.getName()));
							}
						} else if (LoneWolfMK.hasSpecialObject(14)) {
							LoneWolfMK.removeOneSpecialObject(14);
							addPendingNotification(getResources()
									.getString(R.string.LOST_LOSE_ONE_WEAPON)
									.replace("$WEAPON_NAME$", "Giak Spear"));
						} else if (LoneWolfMK.hasSpecialObject(70)) {
							LoneWolfMK.removeOneSpecialObject(70);
							addPendingNotification(getResources()
									.getString(R.string.LOST_LOSE_ONE_WEAPON)
									.replace("$WEAPON_NAME$", "D'Val's Sword"));
						} else if (LoneWolfMK.hasSpecialObject(35)) {
							LoneWolfMK.removeOneSpecialObject(35);
							addPendingNotification(getResources()
									.getString(R.string.LOST_LOSE_ONE_WEAPON)
									.replace("$WEAPON_NAME$", "Magic Spear"));
						} else if (LoneWolfMK.hasSpecialObject(88)) {
							LoneWolfMK.removeOneSpecialObject(88);
							addPendingNotification(getResources()
									.getString(R.string.LOST_LOSE_ONE_WEAPON)
									.replace("$WEAPON_NAME$", "Jewelled mace"));
						} else if (LoneWolfMK.hasSpecialObject(210)) {
							LoneWolfMK.removeOneSpecialObject(210);
							addPendingNotification(getResources()
									.getString(R.string.LOST_LOSE_ONE_WEAPON)
									.replace("$WEAPON_NAME$", "Silver Bow of Duadon"));
						} else if (LoneWolfMK.hasSpecialObject(451)) {
							LoneWolfMK.removeOneSpecialObject(451);
							addPendingNotification(getResources()
									.getString(R.string.LOST_LOSE_ONE_WEAPON)
									.replace("$WEAPON_NAME$", "Ironheart Broadsword"));
						} else if (LoneWolfMK.hasSpecialObject(80)) {
							LoneWolfMK.removeOneSpecialObject(80);
							addPendingNotification(getResources()
									.getString(R.string.LOST_LOSE_ONE_WEAPON)
									.replace("$WEAPON_NAME$", "Dagger of Vashna"));
						} else if (LoneWolfMK.hasSpecialObject(476)) {
							LoneWolfMK.removeOneSpecialObject(476);
							addPendingNotification(getResources()
									.getString(R.string.LOST_LOSE_ONE_WEAPON)
									.replace("$WEAPON_NAME$", "Helshezag"));
						} else if (LoneWolfMK.hasSpecialObject(39)) {
							LoneWolfMK.removeOneSpecialObject(39);
							addPendingNotification(getResources()
									.getString(R.string.LOST_LOSE_ONE_WEAPON)
									.replace("$WEAPON_NAME$", "Sommerswerd"));
						}
					} else if (perdi.equalsIgnoreCase("O")) {
						// O clears only gold but queues the same message as G, which clears both
						// gold and lune.
						addPendingNotification(R.string.LOST_LOSE_ALL_GOLD_AND_LUNE);
						LoneWolfMK.setGold(0);
					} else if (perdi.equalsIgnoreCase("G")) {
						addPendingNotification(R.string.LOST_LOSE_ALL_GOLD_AND_LUNE);
						LoneWolfMK.setGold(0);
						LoneWolfMK.setLune(0);
					} else if (perdi.equalsIgnoreCase("P")) {
						addPendingNotification(R.string.LOST_LOSE_ALL_FOOD);
						LoneWolfMK.removeAllBpItems(17); // meals
						LoneWolfMK.removeAllBpItems(18); // laumspur
						LoneWolfMK.removeAllBpItems(36); // larnuma
						LoneWolfMK.removeAllBpItems(408); //laumwort
					} else if (perdi.equalsIgnoreCase("T")) {
						// T leaves lune untouched while clearing the backpack, weapons, gold and
						// special objects.
						addPendingNotification(R.string.LOST_LOSE_EVERYTHING);

						LoneWolfMK.loseBackpack();
						LoneWolfMK.loseAllWeapons();
						LoneWolfMK.setGold(0);
						LoneWolfMK.loseAllSpecialObjects();
					} else if (perdi.equalsIgnoreCase("RA")) {
						// RA removes a random backpack item when the backpack has any, and
						// otherwise the first weapon. In book 4 section 22, a backpack whose only
						// item is object 25 counts as empty, so 25 is kept and a weapon is lost
						// instead.
						boolean bpPerso = true;
						if (LoneWolfMK.getBpCount() <= 0) {
							bpPerso = false;
						}
						if (LoneWolfMK.getPlayingBook() == 4 && LoneWolfMK.getPlayingLevel() == 22 &&
							LoneWolfMK.hasBpItem(25) && LoneWolfMK.getBpCount() == 1) {
							bpPerso = false;
						}

						if (bpPerso) { //se il giocatore ha uno zaino con oggetti... PERDE
										// QUELLI PRIMA DI QUALSIASI ARMA
							int perdiNum = getRandomNumber(1, LoneWolfMK.getBpCount());

							DB_Object obj;
							// In book 4 section 22 the index is drawn again until the item found
							// is not object 25.
							if (LoneWolfMK.getPlayingBook() == 4 && LoneWolfMK.getPlayingLevel() == 22) {
								do {
									obj = LoneWolfMK.getBackpack().get(perdiNum);
									if (obj.getId() == 25) {
										perdiNum = getRandomNumber(1, LoneWolfMK.getBpCount());
									}
								} while (obj.getId() == 25);
							} else {
								obj = LoneWolfMK.getBackpack().get(perdiNum);
							}

							LoneWolfMK.removeBpItemAt(perdiNum);
							if (obj != null) {
								addPendingNotification(getResources()
										.getString(R.string.LOST_LOSE_ONE_OBJECT)
										.replace("$BP_ITEM_NAME$", obj.getName()));
							}
						} else {
							if (LoneWolfMK.getWeapons().size() > 0) {
								DB_Object obj = LoneWolfMK.getWeapons().get(0);
								LoneWolfMK.removeWeaponAt(0);
								if (obj != null) {
									addPendingNotification(getResources()
											.getString(R.string.LOST_LOSE_ONE_WEAPON)
											.replace("$WEAPON_NAME$", obj.getName()));
								}
							}
						}

					} else if (perdi.equalsIgnoreCase("R")) {
						// R removes one random backpack item and does nothing when the backpack is
						// empty; unlike RA, it never falls back to weapons.
						if (LoneWolfMK.getBpCount() > 0) {
							int perdiNum = getRandomNumber(1, LoneWolfMK.getBpCount());
							DB_Object obj = LoneWolfMK.getBackpack().get(perdiNum);
							LoneWolfMK.removeBpItemAt(perdiNum);
							if (obj != null) {
								addPendingNotification(getResources()
										.getString(R.string.LOST_LOSE_ONE_OBJECT)
										.replace("$BP_ITEM_NAME$", obj.getName()));
							}
						}
					} else if (!perdi.equalsIgnoreCase("")) {
						// For a single id, one copy is removed from each of the backpack, weapons
						// and special objects that holds it, so an object held in two places loses
						// a copy in each. Empty entries, such as the middle one in "17,,18", are
						// skipped.
						DB_Object obj = mainDB.extractObject(Integer.parseInt(perdi));

						if (obj != null) {
							if (LoneWolfMK.hasBpItem(obj.getId())) {
								addPendingNotification(getResources()
										.getString(R.string.LOST_LOSE_ONE_OBJECT)
										.replace("$BP_ITEM_NAME$", obj.getName()));
								LoneWolfMK.removeOneBpItem(obj.getId());
							}
							if (LoneWolfMK.hasWeapon(obj.getId())) {
								addPendingNotification(getResources()
										.getString(R.string.LOST_LOSE_ONE_WEAPON)
										.replace("$WEAPON_NAME$", obj.getName()));
								LoneWolfMK.removeOneWeapon(obj.getId());
							}
							if (LoneWolfMK.hasSpecialObject(obj.getId())) {
								addPendingNotification(getResources()
										.getString(R.string.LOST_LOSE_ONE_SPECIAL_OBJECT)
										.replace("$ITEM_NAME$", obj.getName()));
								LoneWolfMK.removeOneSpecialObject(obj.getId());
							}

						}
					}

				}

			}

			// A receivedObject of 0 means no object. Otherwise the object is added automatically
			// according to its type: special object, weapon, or backpack for any other type.
			if (sez.getReceivedObject() != 0) {
				// Declared final so the pick-up button's listener can reuse it.
				final DB_Object o = mainDB.extractObject(sez.getReceivedObject());

				if (o != null) {
					addPendingNotification(getResources()
							.getString(R.string.FIND_SPECIFIC_OBJECT)
							.replace("$OBJ_NAME$", o.getName()));
					// raccoltaManuale becomes true when the automatic add fails, and a pick-up
					// button is then offered below.
					boolean raccoltaManuale = false;
					if (o.getObjectType().is(DB_Object.ObjectType.SPECIAL)) {
						int esito = LoneWolfMK.addSpecialObject(o.getId());
						// A non-zero result from addSpecialObject is a failure. -4 and -5 have
						// their own messages, and any other code is reported as too many special
						// objects.
						if (esito != 0) {
							if (esito == -4) {
								addPendingNotification(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT);
							} else if (esito == -5) {
								addPendingNotification(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT);
							} else {
								addPendingNotification(R.string.TOO_MUCH_SPECIAL_OBJECTS);
							}
							raccoltaManuale = true;
						}

					} else if (o.getObjectType().is(DB_Object.ObjectType.WEAPON)) {
						if (!LoneWolfMK.addWeapon(o.getId())) {
							addPendingNotification(R.string.TOO_MUCH_WEAPONS);
							raccoltaManuale = true;
						}
					} else {
						// addBpItem returns 0 when the item is stored. -1, -2 and -3 have their
						// own messages and 1 queues BACKPACK_ADDED, yet every non-zero result, 1
						// included, leads to the pick-up button.
						int esito = LoneWolfMK.addBpItem(o.getId());
						if (esito != 0) {
							if (esito == -1) {
								addPendingNotification(R.string.TOO_MUCH_OBJECTS);
							} else if (esito == -2) {
								addPendingNotification(R.string.NO_BACKPACK_TO_STORE_ITEMS);
							} else if (esito == -3) {
								addPendingNotification(R.string.ALREADY_POSSESSES_BACKPACK);
							} else if (esito == 1) {
								addPendingNotification(R.string.BACKPACK_ADDED);
							}
							raccoltaManuale = true;

						}
					}

					// the object could not be taken automatically: offer a button to pick it up later
					if (raccoltaManuale) {
						final LWButton raccogli = new LWButton(MkNumberedSection.this);
						raccogli.setText(R.string.RACCOGLI_DA_TERRA);

						((LinearLayout) findViewById(R.id.SubSectContainer)).setVisibility(View.VISIBLE);
						((LinearLayout) findViewById(R.id.SubSectContainer)).addView(raccogli);

						raccogli.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Each click repeats the add-by-type logic. A failure returns
								// early and leaves the button enabled so it can be pressed again;
								// only a success disables it.
								if (o.getObjectType().is(DB_Object.ObjectType.SPECIAL)) {
									int esito = LoneWolfMK.addSpecialObject(o.getId());
									if (esito != 0) {
										if (esito == -4) {
											addPendingNotification(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT);
										} else if (esito == -5) {
											addPendingNotification(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT);
										} else {
											addPendingNotification(R.string.TOO_MUCH_SPECIAL_OBJECTS);
										}
										return;
									}
								} else if (o.getObjectType().is(DB_Object.ObjectType.WEAPON)) {
									if (!LoneWolfMK.addWeapon(o.getId())) {
										addPendingNotification(R.string.TOO_MUCH_WEAPONS);
										return;
									}
								} else {
									int esito = LoneWolfMK.addBpItem(o.getId());
									if (esito != 0) {
										if (esito == -1) {
											addPendingNotification(R.string.TOO_MUCH_OBJECTS);
										} else if (esito == -2) {
											addPendingNotification(R.string.NO_BACKPACK_TO_STORE_ITEMS);
										} else if (esito == -3) {
											addPendingNotification(R.string.ALREADY_POSSESSES_BACKPACK);
										} else if (esito == 1) {
											addPendingNotification(R.string.BACKPACK_ADDED);
										}
										return;

									}
								}

								addPendingNotification(R.string.RACCOGLI_DA_TERRA_OK);
								// v is the pick-up button itself.
								v.setEnabled(false);

							}
						});
					}
				}

			}

			// modifyMoney has three forms: a dice range containing D, a lune amount ending in L,
			// or anything else, in which case the gold amount comes from getSoldiValore rather
			// than from the string.
			if (!sez.getModifyMoney().equalsIgnoreCase("")) {
				if (sez.getModifyMoney().contains("D")) {
					String[] parti = sez.getModifyMoney().split("D");

					boolean perdita = false;

					if (parti[0].startsWith("-")) {
						parti[0] = parti[0].replace("-", "");
						perdita = true;
					}
					// Example: "2D8" gives offset 2 and dado 6, so getRandomNumber(2, 6) is drawn
					// and added as gold. "-2D8" strips the minus and sets perdita, so the same
					// draw is subtracted instead.
					int offset = Integer.parseInt(parti[0]);
					int dado = Integer.parseInt(parti[1]) - Integer.parseInt(parti[0]);
					int results = getRandomNumber(offset, dado);
					if (perdita) {
						addPendingNotification(getResources()
								.getString(R.string.MONEY_LOST_GOLD_CROWNS)
								.replace("$GOLD$", String.valueOf(Math.abs(results))));
						LoneWolfMK.addGold(-results);
					} else {
						addPendingNotification(getResources()
								.getString(R.string.MONEY_FOUND_GOLD_CROWNS)
								.replace("$GOLD$", String.valueOf(Math.abs(results))));
						LoneWolfMK.addGold(results);
					}

				} else if (!sez.getModifyMoney().endsWith("L")) {
					// aggiungi "i" e basta (POSITIVI, se LETTURA, o NEGATIVI
					// se PERDITA)
					LoneWolfMK.addGold(sez.getSoldiValore());
					// A value of 0 takes the else branch and reports a loss of 0.
					if (sez.getSoldiValore() > 0) {
						addPendingNotification(getResources()
								.getString(R.string.MONEY_FOUND_GOLD_CROWNS)
								.replace("$GOLD$", String.valueOf(Math.abs(sez.getSoldiValore()))));
					} else {
						addPendingNotification(getResources()
								.getString(R.string.MONEY_LOST_GOLD_CROWNS)
								.replace("$GOLD$", String.valueOf(Math.abs(sez.getSoldiValore()))));
					}

				} else {
					// Example: "-3L" becomes -3, so 3 lune are removed and the lost-lune message
					// is queued; "0L" also takes the loss branch.
					int lune = Integer.parseInt((sez.getModifyMoney()).replace("L", ""));

					LoneWolfMK.addLune(lune);
					if (lune > 0) {
						addPendingNotification(getResources()
								.getString(R.string.MONEY_FOUND_LUNE)
								.replace("$GOLD$", String.valueOf(Math.abs(lune))));
					} else {
						addPendingNotification(getResources()
								.getString(R.string.MONEY_LOST_LUNE)
								.replace("$GOLD$", String.valueOf(Math.abs(lune))));

					}
				}

			}

			// cancellaDannoEndurance starts true and is cleared when the discipline condition
			// fails. When noDamageWithDiscipline is empty, the damage is always applied.
			boolean cancellaDannoEndurance = true;

			if (sez.getEpDamage() != 0) {
				if (!sez.getNoDamageWithDiscipline().equalsIgnoreCase("")) {
					if (sez.getNoDamageWithDiscipline().contains("and")) {
						// Example: "3and7" needs both disciplines, "3or7" needs either one, and a
						// lone number needs that discipline. An "and" test is checked before an
						// "or" test.
						String[] nevessaries = sez.getNoDamageWithDiscipline().split("and");
						for (String value : nevessaries) {
							if (!LoneWolfMK.hasDiscipline(Integer.parseInt(value))) {
								cancellaDannoEndurance = false;
							}
						}
					} else if (sez.getNoDamageWithDiscipline().contains("or")) {
						cancellaDannoEndurance = false;
						String[] nalternative = sez.getNoDamageWithDiscipline().split("or");
						for (String value : nalternative) {
							if (LoneWolfMK.hasDiscipline(Integer.parseInt(value))) {
								cancellaDannoEndurance = true;
							}
						}
					} else {
						if (!LoneWolfMK.hasDiscipline(Integer.parseInt(sez.getNoDamageWithDiscipline()))) {
							cancellaDannoEndurance = false;
						}
					}
				} else {
					cancellaDannoEndurance = false;
				}

				if (cancellaDannoEndurance) {
					addPendingNotification(R.string.NO_DAMAGE_THANKS_DISCIPLINE);
				} else {

					// epDamage is subtracted, so a negative value heals. Example: epDamage 4
					// removes 4 and queues DAMAGE_RECEIVED with 4, while epDamage -2 adds 2 and
					// queues HEAL_RECEIVED with 2.
					LoneWolfMK.modifyCurrentEnduranceBy(-sez.getEpDamage());

					if (-sez.getEpDamage() > 0) {
						addPendingNotification(getResources()
								.getString(R.string.HEAL_RECEIVED)
								.replace("$ENDURANCE_HEALED$", String.valueOf(Math.abs(sez.getEpDamage()))));
					} else if (-sez.getEpDamage() < 0) {
						addPendingNotification(getResources()
								.getString(R.string.DAMAGE_RECEIVED)
								.replace("$ENDURANCE_DAMAGE$", String.valueOf(Math.abs(sez.getEpDamage()))));
					}

				}

			}

			// Book 7, sections 103 and 284: 6 damage with discipline 108, otherwise 8
			if (LoneWolfMK.getPlayingBook() == 7 &&
				(LoneWolfMK.getPlayingLevel() == 103 || LoneWolfMK.getPlayingLevel() == 284)) {
				// These fixed amounts are applied on top of any epDamage from the section row.
				if (LoneWolfMK.hasDiscipline(108)) {
					LoneWolfMK.modifyCurrentEnduranceBy(-6);
					addPendingNotification(getResources()
							.getString(R.string.DAMAGE_RECEIVED)
							.replace("$ENDURANCE_DAMAGE$", String.valueOf(6)));
				} else {
					LoneWolfMK.modifyCurrentEnduranceBy(-8);
					addPendingNotification(getResources()
							.getString(R.string.DAMAGE_RECEIVED)
							.replace("$ENDURANCE_DAMAGE$", String.valueOf(8)));
				}
			}

			// Book 12, section 258: 3 damage with special object 357 or 305, otherwise 8
			if (LoneWolfMK.getPlayingBook() == 12 && LoneWolfMK.getPlayingLevel() == 258) {
				if (LoneWolfMK.hasSpecialObject(357) || LoneWolfMK.hasSpecialObject(305)) {
					LoneWolfMK.modifyCurrentEnduranceBy(-3);
					addPendingNotification(getResources()
							.getString(R.string.DAMAGE_RECEIVED)
							.replace("$ENDURANCE_DAMAGE$", String.valueOf(3)));
				}
				else {
					LoneWolfMK.modifyCurrentEnduranceBy(-8);
					addPendingNotification(getResources()
							.getString(R.string.DAMAGE_RECEIVED)
							.replace("$ENDURANCE_DAMAGE$", String.valueOf(8)));
				}
			}


			// A death section marks the character dead by setting endurance to -1 and the playing
			// level to LEVEL_DEATH. This is skipped while isAutoScrolling is set.
			if (sez.getIsLwDeath().is(DB_NumberedSection.StringFlags.X)) {
				if (!isAutoScrolling) { // not while auto-scrolling
					LoneWolfMK.setCurrentEndurance(-1); // un'altro metodo per
														// capire se ha MORTO
					LoneWolfMK.setPlayingLevel(LoneWolfKai.LEVEL_DEATH);

				}
			}
		}

		// ------------- CHECK DEATH SO FAR

		if (LoneWolfMK.isDead()) {
			// fai un alert per dire che è morto il pg

			new AlertDialog.Builder(this)
					.setIcon(R.drawable.icon)
					.setTitle(getResources().getString(R.string.DEATH_BY_DAMAGE_TTL))
					.setMessage(
							getResources().getString(R.string.DEATH_BY_DAMAGE_MSG))
					.setPositiveButton("OK", null)
					.show();

			// This check sits outside the alive-only block, so it also runs when the character was
			// already dead on arrival. The level is changed and reconciliate is called right after
			// the dialog is shown, without waiting for OK.
			LoneWolfMK.setPlayingLevel(LoneWolfKai.LEVEL_STORY_SO_FAR);
			LoneWolfMK.reconciliate();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
									ContextMenu.ContextMenuInfo menuInfo) {
		// Reads the eatFood value tagged on the meal button; it is used only inside the btnMangia
		// branch.
		String tipoPasto = (String) v.getTag(R.id.tipoPasto);
		if (v.getId() == R.id.btnMangia) {

			menu.setHeaderTitle(R.string.FAI_UN_PASTO);

			// The hunting item is always added. Its label changes for "WH", and whether it is
			// enabled is decided further down from tipoPasto and discipline 104.
			MenuItem feastItem = menu.add(0, MANGIA_ARTE_CACCIA, 1, getResources()
					.getString(R.string.MANGIA_OBJECT_HUNTING_DISCIPLINE));
			if (tipoPasto.equalsIgnoreCase("WH")) {
				feastItem.setTitle(R.string.MANGIA_OBJECT_HUNTMASTERY_DISCIPLINE);
			}

			// Meal, laumspur and larnuma are always added with the held count in their labels and
			// are disabled below when none is held. Laumwort, yoacor and gnallia appear only from
			// books 10, 11 and 12 and only when at least one is held; otherwise they stay null.
			// Skip has order 9.
			final MenuItem mealItem = menu.add(0, MANGIA_OBJ_PASTO, 2, getResources()
					.getString(R.string.MANGIA_OBJECT_MEAL)
					.replace("$NUMBER$", String.valueOf(LoneWolfMK.getSpecifiedBpObjectCount(17))));
			final MenuItem laumspurItem = menu.add(0, MANGIA_OBJ_LAUMSPUR, 3, getResources()
					.getString(R.string.MANGIA_OBJECT_LAUMSPUR)
					.replace("$NUMBER$", String.valueOf(LoneWolfMK.getSpecifiedBpObjectCount(18))));
			final MenuItem larnumaItem = menu.add(0, MANGIA_OBJ_LARNUMA, 4, getResources()
					.getString(R.string.MANGIA_OBJECT_LARNUMA)
					.replace("$NUMBER$", String.valueOf(LoneWolfMK.getSpecifiedBpObjectCount(36))));
			final MenuItem laumwortItem = LoneWolfMK.getPlayingBook() >= 10 &&
										  LoneWolfMK.getSpecifiedBpObjectCount(408) > 0 ?
											  menu.add(0, MANGIA_OBJ_LAUMWORT, 5, getResources()
													  .getString(R.string.MANGIA_OBJECT_LAUMWORT)
													  .replace("$NUMBER$", String.valueOf(LoneWolfMK.getSpecifiedBpObjectCount(408)))) :
											  null;
			MenuItem skipItem = menu.add(0, MANGIA_SKIPPA, 9,
					R.string.MANGIA_OBJECT_SKIP_MEAL);
			MenuItem yoacorItem = LoneWolfMK.getPlayingBook() >= 11 &&
								  LoneWolfMK.getSpecifiedBpObjectCount(456) > 0 ?
									  menu.add(0, MANGIA_OBJ_YOACOR, 6, getResources()
											  .getString(R.string.MANGIA_OBJECT_YOACOR)
											  .replace("$NUMBER$", String.valueOf(LoneWolfMK.getSpecifiedBpObjectCount(456)))) :
									  null;
			MenuItem gnalliaItem = LoneWolfMK.getPlayingBook() >= 12 &&
								   LoneWolfMK.getSpecifiedBpObjectCount(465) > 0 ?
									   menu.add(0, MANGIA_OBJ_GNALLIA, 6, getResources()
											   .getString(R.string.MANGIA_OBJECT_GNALLIA)
											   .replace("$NUMBER$", String.valueOf(LoneWolfMK.getSpecifiedBpObjectCount(465)))) :
									   null;

			// Final copies let the skip listener test which optional items exist.
			final MenuItem yoacorRef = yoacorItem;
			final MenuItem laumwortRef = laumwortItem;
			final MenuItem gnalliaRef = gnalliaItem;
			skipItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

				@Override
				public boolean onMenuItemClick(MenuItem item) {
					// These isEnabled checks run at click time, after the enabling below has been
					// applied. When no food item is usable, skipping costs 3 endurance without
					// asking. With discipline 104 this happens only outside "X" sections; an "X"
					// section falls through to the confirmation dialog.
					if (!mealItem.isEnabled() && !laumspurItem.isEnabled() && !larnumaItem.isEnabled() &&
						laumwortRef == null && yoacorRef == null && gnalliaRef == null) {

						if (LoneWolfMK.hasDiscipline(104)) { // se ha mealseer
							if (!tipoPasto.equalsIgnoreCase("X")) { // ma non è una
																	// sezione
																	// da foresta
								addPendingNotification(R.string.MANGIA_PASTO_NO_PASTO_WILDLANDS);
								LoneWolfMK.modifyCurrentEnduranceBy(-3);
								// The meal button is found again by the fixed id given when it was
								// built.
								findViewById(R.id.btnMangia).setEnabled(false);
								findViewById(R.id.btnMangia).setVisibility(
										View.GONE);
								findViewById(R.id.btnContainer).setVisibility(View.VISIBLE);
								updateStatusLabels();
								return false;
							}
						} else {
							addPendingNotification(R.string.MANGIA_NO_PASTO);
							LoneWolfMK.modifyCurrentEnduranceBy(-3);
							findViewById(R.id.btnMangia).setEnabled(false);
							findViewById(R.id.btnMangia).setVisibility(View.GONE);
							findViewById(R.id.btnContainer).setVisibility(
									View.VISIBLE);
							updateStatusLabels();
							return false;
						}

					}

					// Otherwise the player must confirm. Yes costs 3 endurance, hides the meal
					// button and shows the navigation buttons, while No leaves everything as it
					// was.
					new AlertDialog.Builder(MkNumberedSection.this)
							.setIcon(R.drawable.icon)
							.setTitle(R.string.FAI_UN_PASTO)
							.setMessage(R.string.MANGIA_NO_PASTO_SICURO)
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											addPendingNotification(R.string.MANGIA_NO_PASTO_SICURO_SI);
											LoneWolfMK.modifyCurrentEnduranceBy(-3);
											findViewById(R.id.btnMangia).setEnabled(false);
											findViewById(R.id.btnMangia).setVisibility(View.GONE);
											findViewById(R.id.btnContainer).setVisibility(View.VISIBLE);
											updateStatusLabels();

										}

									}).setNegativeButton("No", null)
							.show();

					// Returning false lets normal menu handling go on, so onContextItemSelected
					// still receives MANGIA_SKIPPA, which neither of its switches matches.
					return false;
				}
			});

			// Hunting is usable in "X" sections, and in "WH" sections only with discipline 104;
			// any other tipoPasto disables it.
			if (tipoPasto.equalsIgnoreCase("X")) {
				// pasti da foresta
				feastItem.setEnabled(true);
			} else if (tipoPasto.equalsIgnoreCase("WH") && LoneWolfMK.hasDiscipline(104)) {
				// pasti da FORESTA O REG DEMONE solo chi ha MEALSEER
				feastItem.setEnabled(true);
			} else {
				feastItem.setEnabled(false);
			}

			if (!LoneWolfMK.hasBpItem(17)) {
				// ha 0 pasti normali
				mealItem.setEnabled(false);
			}
			if (!LoneWolfMK.hasBpItem(18)) {
				// ha 0 pasti di laumspur
				laumspurItem.setEnabled(false);
			}
			if (!LoneWolfMK.hasBpItem(36)) {
				// ha 0 pasti di larnuma
				larnumaItem.setEnabled(false);
			}
			if (laumwortItem != null && !LoneWolfMK.hasBpItem(408)) {
				// ha 0 pasti di laumwort
				laumwortItem.setEnabled(false);
			}
			if (yoacorItem != null && !LoneWolfMK.hasBpItem(456)) {
				// ha 0 pasti di yoacor
				yoacorItem.setEnabled(false);
			}
			if (gnalliaItem != null && !LoneWolfMK.hasBpItem(465)) {
				// ha 0 pasti di gnallia
				gnalliaItem.setEnabled(false);
			}

		}

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// The first switch consumes one item of the chosen kind; the hunting item consumes nothing
		// and only queues a message.
		switch (item.getItemId()) {
		case MANGIA_ARTE_CACCIA:
			addPendingNotification(R.string.MANGIA_PASTO_NON_MANGIA);
			break;
		case MANGIA_OBJ_PASTO:
			LoneWolfMK.removeOneBpItem(17);
			addPendingNotification(R.string.MANGIA_PASTO_NORMALE);
			break;
		case MANGIA_OBJ_LAUMSPUR:
			LoneWolfMK.removeOneBpItem(18);
			addPendingNotification(R.string.MANGIA_PASTO_LAUMSPUR);
			break;
		case MANGIA_OBJ_LARNUMA:
			LoneWolfMK.removeOneBpItem(36);
			addPendingNotification(R.string.MANGIA_PASTO_LARNUMA);
			break;
		case MANGIA_OBJ_LAUMWORT:
			LoneWolfMK.removeOneBpItem(408);
			addPendingNotification(R.string.MANGIA_PASTO_LAUMWORT);
			break;
		case MANGIA_OBJ_YOACOR:
			LoneWolfMK.removeOneBpItem(456);
			addPendingNotification(R.string.MANGIA_PASTO_YOACOR);
			break;
		case MANGIA_OBJ_GNALLIA:
			LoneWolfMK.removeOneBpItem(465);
			addPendingNotification(R.string.MANGIA_PASTO_GNALLIA);
			break;
		}

		// Any eating choice, hunting included, then hides the meal button and shows the navigation
		// buttons. Unlike skipping, it costs no endurance, and updateStatusLabels is not called
		// here.
		switch (item.getItemId()) {
		case MANGIA_ARTE_CACCIA:
		case MANGIA_OBJ_PASTO:
		case MANGIA_OBJ_LAUMSPUR:
		case MANGIA_OBJ_LARNUMA:
		case MANGIA_OBJ_LAUMWORT:
		case MANGIA_OBJ_YOACOR:
		case MANGIA_OBJ_GNALLIA:
			findViewById(R.id.btnMangia).setEnabled(false);
			findViewById(R.id.btnMangia).setVisibility(android.view.View.GONE);
			findViewById(R.id.btnContainer).setVisibility(
					android.view.View.VISIBLE);
			break;
		}

		return super.onContextItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is ignored, so a cancelled window still disables its button. The loot
		// button was already disabled when it was clicked.
		switch (requestCode) {
		case START_LOOT:

			findViewById(R.id.startLooting).setEnabled(false);
			break;

		case START_SHOP:
			findViewById(R.id.startShopping).setEnabled(false);
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

}
