/*
 * Runs the monastery screen shown before book six, where the player's inventory and the items and
 * gold crowns left in the monastery appear side by side. Items move between the two by tapping or
 * through a context menu. onCreate restores the inventory through LoneWolfMK and reads the
 * monastery's four stored strings. It then turns the three item lists into aLoot entries and calls
 * loadObjects, which rebuilds every item view from LoneWolfMK and those three lists after each
 * change. Gold moves through a pending amount that two buttons adjust and a third applies, and
 * confirming the exit saves the monastery and opens StartBook06E.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book06;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;
import com.TeltaTo.LoneWolfBiblio.classes.ClickableTextView;
import com.TeltaTo.LoneWolfBiblio.classes.DB.MyMkDataBase;
import com.TeltaTo.LoneWolfBiblio.classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.classes.UI.LWTxtTextView;

import java.util.ArrayList;

/**
 * The Class StartBook06M.
 */
public class StartBook06M extends SimpleActionBarActivity {

	/**
	 * The Class aLoot.
	 */
	public class aLoot {

		/** The object id. */
		int objectID;

		/** The name. */
		String name;

		/** The quantity. */
		int quantity;

		/** The loot type. */
		String lootType;

		/** The loot weight. */
		int lootWeight;

		/** The description. */
		String description;

		/**
		 * Instantiates a new a loot.
		 *
		 * @param pId the id
		 * @param pName the name
		 * @param pQuantity the quantity
		 * @param pType the type
		 * @param pWeight the weight
		 * @param descr the descr
		 */
		public aLoot(final int pId, final String pName, final int pQuantity, final String pType, final int pWeight, final String descr) {
			// Values are stored as passed; every aLoot built in this class gets quantity 1, and
			// objectID holds a database ID, which the store views also use as their view id.
			objectID = pId;
			name = pName;
			quantity = pQuantity;
			lootType = pType;
			lootWeight = pWeight;
			description = descr;
		}
	}

	/** The ID obj description. */
	private static final int ID_OBJ_DESCRIPTION = 17;

	/** The ID obj delete. */
	private static final int ID_OBJ_DELETE = 21;

	/** The tab1. */
	View tab1;

	/** The tab2. */
	View tab2;

	/** The tab3. */
	View tab3;

	/** The m tabs adapt. */
	TabsAdapter mTabsAdapt;

	/** The m view page. */
	ViewPager mViewPage;

	/** The monastero. */
	String[] monastero;

	/** The bp monastery list. */
	ArrayList<aLoot> bpMonasteryList = new ArrayList<aLoot>();

	/** The weap monastery list. */
	ArrayList<aLoot> weapMonasteryList = new ArrayList<aLoot>();

	/** The spec monastery list. */
	ArrayList<aLoot> specMonasteryList = new ArrayList<aLoot>();

	/** The Constant WEAP_OBJECT. */
	public final static String WEAP_OBJECT = "W";

	/** The Constant SP_OBJECT. */
	public final static String SP_OBJECT = "S";

	/** The Constant BP_OBJECT. */
	public final static String BP_OBJECT = "BP";

	/** The Constant BP_INDEX. */
	private static final int BP_INDEX = 0;

	/** The Constant WEAPONS_INDEX. */
	private static final int WEAPONS_INDEX = 1;

	/** The Constant SPECIALS_INDEX. */
	private static final int SPECIALS_INDEX = 2;

	/** The current transfer gold. */
	int currentTransferGold = 0;

	/**
	 * Set to true, with isWithdrawing false, whenever currentTransferGold is zero or more, and the
	 * other way round when it is negative; the two flags are always set as a pair.
	 */
	boolean isSafeKeeping = true;

	boolean isWithdrawing = false;

	/**
	 * Setup runs in a fixed order: the inventory is restored and the monastery loaded before any
	 * view is filled, and loadObjects runs only after the three monastery lists are built. The
	 * gold labels are set before any gold button handler can read them.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// Layout and background are assigned before super.onCreate, so they are already set when
		// the base class's onCreate runs.
		selectResLayout = R.layout.bmk_start_book_mon;
		selectResBackground = R.drawable.monastery_inv_window;
		super.onCreate(savedInstanceState);

		/* Mostra l'alert con le istruzioni */
		final AlertDialog.Builder helpDialog = new AlertDialog.Builder(this);
		helpDialog//
			.setTitle(R.string.START_NEW_BOOK_ENTER_MONASTERY_TTL)//
			.setIcon(R.drawable.icon)//
			.setMessage(R.string.START_NEW_BOOK_ENTER_MONASTERY_MSG)//
			.setPositiveButton("OK", null)//
			.show();

		// LoneWolfMK.fork is called before the saved inventory is restored and the saved captured
		// inventory is emptied; the three calls run in this order.
		LoneWolfMK.fork();
		/* Ripristina l'inventario salvato */
		LoneWolfMK.restoreInventoryForThisBook();

		/* Svuota l'inventario catturato salvato */
		LoneWolfMK.emptySavedInventoryCaptured();
		// The returned array is read by position. Entries 0, 1 and 2 hold comma-separated ID lists
		// for the backpack, weapons and special items. Entry 3 holds the safekept gold shown in
		// lblMonSafekeptGold.
		monastero = LoneWolfMK.loadMonasteryForThisBook();

		/* Assicura la presenza dell'oggetto speciale 101 */
		if (!LoneWolfMK.hasSpecialObject(101)) {
			// Special object 101 is added with weight 1 when it is missing, so it is in the
			// inventory before the views are first built.
			LoneWolfMK.addSpecialObject(101, 1);
		}

		/* Setta l'appearance della view */
		setAppearance();

		/* Assegna il tabsAdapter al ViewPage */
		mViewPage = (ViewPager) findViewById(R.id.thePager);
		mTabsAdapt = new TabsAdapter();
		mViewPage.setAdapter(mTabsAdapt);
		// A limit of 5 exceeds the three pages, so every tab view stays attached; instantiateItem
		// hands back views owned by the layout, and destroyItem does nothing.
		mViewPage.setOffscreenPageLimit(5);

		// Recupero il LWTxtTextView costituente la pagertabstrip e lo
		// setto basandomi sull'overriding degli stili
		final PagerTabStrip pagerTabStrip = (PagerTabStrip) findViewById(R.id.thePagerTabStrip);
		// Only the TextView children of the strip are restyled; its other children are left as
		// they are.
		for (int i = 0; i < pagerTabStrip.getChildCount(); i++) {
			final View nextChild = pagerTabStrip.getChildAt(i);
			if (nextChild instanceof TextView) {
				final TextView textViewToConvert = (TextView) nextChild;
				LWTxtTextView.assignStyleToTabStrip(this, textViewToConvert);
			}
		}

		/* Prendo gli oggetti dal Monastero */
		final MyMkDataBase mioDB = new MyMkDataBase(getApplicationContext(), "", null, 1);
		if (mioDB != null) {
			/* Backpack items */
			final Cursor bpMonastery = mioDB.extractObjects(monastero[BP_INDEX]);
			if (bpMonastery != null && bpMonastery.getCount() > 0) {
				final String[] objs = monastero[0].split(",");
				int theWeight, theID, theQuantity;
				String theName, theType, theDescr;
				// For every stored ID the whole cursor is scanned without stopping early. An ID
				// repeated in the string, as in "12,12", therefore yields two aLoot entries, and
				// an ID with no row yields none. Integer.parseInt throws on any entry that is not
				// a number.
				for (final String obj : objs) {
					bpMonastery.moveToFirst();
					do {
						theID = bpMonastery.getInt(bpMonastery.getColumnIndex("ID"));
						if (theID == Integer.parseInt(obj)) {
							theName = bpMonastery.getString(bpMonastery.getColumnIndex("Nome"));
							// Monastery items always count as one each. lootType comes from the
							// Properties column and later decides whether a pick-up goes to
							// specials, weapons or the backpack.
							theQuantity = 1;
							theType = bpMonastery.getString(bpMonastery.getColumnIndex("Properties"));
							theWeight = bpMonastery.getInt(bpMonastery.getColumnIndex("BPSpace"));
							theDescr = bpMonastery.getString(bpMonastery.getColumnIndex("Description"));
							bpMonasteryList.add(new aLoot(theID, theName, theQuantity, theType, theWeight, theDescr));
						}
					} while (bpMonastery.moveToNext());
				}
				bpMonastery.close();
			}
			mioDB.close();

			/* Weapons */
			final Cursor weapMonastery = mioDB.extractObjects(monastero[WEAPONS_INDEX]);
			if (weapMonastery != null && weapMonastery.getCount() > 0) {
				final String[] weaps = monastero[WEAPONS_INDEX].split(",");
				int theWeight, theID, theQuantity;
				String theName, theType, theDescr;
				for (final String weap : weaps) {
					weapMonastery.moveToFirst();
					do {
						theID = weapMonastery.getInt(weapMonastery.getColumnIndex("ID"));
						if (theID == Integer.parseInt(weap)) {
							theName = weapMonastery.getString(weapMonastery.getColumnIndex("Nome"));
							theQuantity = 1;
							theType = weapMonastery.getString(weapMonastery.getColumnIndex("Properties"));
							theWeight = weapMonastery.getInt(weapMonastery.getColumnIndex("BPSpace"));
							theDescr = weapMonastery.getString(weapMonastery.getColumnIndex("Description"));
							weapMonasteryList.add(new aLoot(theID, theName, theQuantity, theType, theWeight, theDescr));
						}
					} while (weapMonastery.moveToNext());
				}
				weapMonastery.close();
			}
			mioDB.close();

			/* Special Items */
			final Cursor specsMonastery = mioDB.extractObjects(monastero[SPECIALS_INDEX]);
			if (specsMonastery != null && specsMonastery.getCount() > 0) {
				final String[] specs = monastero[SPECIALS_INDEX].split(",");
				int theWeight, theID, theQuantity;
				String theName, theType, theDescr;
				for (final String spec : specs) {
					specsMonastery.moveToFirst();
					do {
						theID = specsMonastery.getInt(specsMonastery.getColumnIndex("ID"));
						if (theID == Integer.parseInt(spec)) {
							theName = specsMonastery.getString(specsMonastery.getColumnIndex("Nome"));
							theQuantity = 1;
							theType = specsMonastery.getString(specsMonastery.getColumnIndex("Properties"));
							theWeight = specsMonastery.getInt(specsMonastery.getColumnIndex("BPSpace"));
							theDescr = specsMonastery.getString(specsMonastery.getColumnIndex("Description"));
							specMonasteryList.add(new aLoot(theID, theName, theQuantity, theType, theWeight, theDescr));
						}
					} while (specsMonastery.moveToNext());
				}
				specsMonastery.close();
			}
			mioDB.close();
		}

		/* Carica gli oggetti */
		loadObjects();

		/* Hook sul bottone prosegui */
		findViewById(R.id.proceed).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View view) {
				// The exit asks for confirmation first; nothing is saved if the player answers No.
				final AlertDialog.Builder exitAlert = new AlertDialog.Builder(StartBook06M.this);
				exitAlert
						.setTitle(R.string.START_NEW_BOOK_EXIT_MONASTERY_TTL)//
						.setIcon(R.drawable.icon).setMessage(R.string.START_NEW_BOOK_EXIT_MONASTERY_MSG)//
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog, final int which) {
								// The three ID strings are rebuilt from the store layouts'
								// children rather than from the ArrayLists; loadObjects draws
								// those children in list order, and each child's whichLoot tag
								// supplies the object ID.
								String bpContents = "", weaponsCarried = "", specialObjects = "", storeGoldenCrowns = "";
								TextView tw;
								int t;
								/* Prendo id degli oggetti tra gli oggetti */
								final int numObjects = ((LinearLayout) findViewById(R.id.monasteryStoreBP)).getChildCount();
								// Each store child adds "id,", so items 12 and 30 give "12,30,"
								// before the trailing comma is cut below; an empty store leaves
								// the string as "".
								for (t = 0; t < numObjects; t++) {
									tw = (TextView) ((LinearLayout) findViewById(R.id.monasteryStoreBP)).getChildAt(t);
									bpContents = bpContents.concat(((aLoot) tw.getTag(R.id.whichLoot)).objectID + ",");
								}
								/* Prendo id degli oggetti tra le armi */
								final int numWeapons = ((LinearLayout) findViewById(R.id.monasteryStoreWeapons)).getChildCount();
								for (t = 0; t < numWeapons; t++) {
									tw = (TextView) ((LinearLayout) findViewById(R.id.monasteryStoreWeapons)).getChildAt(t);
									weaponsCarried = weaponsCarried.concat(((aLoot) tw.getTag(R.id.whichLoot)).objectID + ",");
								}
								/* Prendo id degli oggetti tra gli special */
								final int numSpecials = ((LinearLayout) findViewById(R.id.monasteryStoreSpecials)).getChildCount();
								for (t = 0; t < numSpecials; t++) {
									tw = (TextView) ((LinearLayout) findViewById(R.id.monasteryStoreSpecials)).getChildAt(t);
									specialObjects = specialObjects.concat(((aLoot) tw.getTag(R.id.whichLoot)).objectID + ",");
								}
								/* Prendo l'ammontare delle C tra lo storico */
								storeGoldenCrowns = ((TextView) findViewById(R.id.lblMonSafekeptGold)).getText().toString();
								/* Elimino delle virgole finali superflue */
								if (bpContents.endsWith(",")) {
									bpContents = bpContents.substring(0, bpContents.length() - 1);
								}
								if (weaponsCarried.endsWith(",")) {
									weaponsCarried = weaponsCarried.substring(0, weaponsCarried.length() - 1);
								}
								if (specialObjects.endsWith(",")) {
									specialObjects = specialObjects.substring(0, specialObjects.length() - 1);
								}
								/* Logga i dati */
								Log.e("MONASTERY!", "SAVING DATA:");
								Log.e("BP MONASTERY!", "DATA: " + bpContents);
								Log.e("WEAPONS MONASTERY!", "DATA: " + weaponsCarried);
								Log.e("SPECIALS MONASTERY!", "DATA: " + specialObjects);
								Log.e("GOLD MONASTERY!", "DATA: " + storeGoldenCrowns);
								/* Salva tutto per il prossimo libro */
								LoneWolfMK.saveTmpMonasteryForNextBook(bpContents, weaponsCarried, specialObjects, storeGoldenCrowns);
								LoneWolfMK.setPlayingLevel("NEW_EQUIPMENT_LEVEL");
								LoneWolfMK.reconciliate();
								final Intent startGame = new Intent(StartBook06M.this, StartBook06E.class);
								startActivity(startGame);
								finish();
							}
						}).setNegativeButton("No", null).show();
			}
		});

		// Re-adds every special object with its BPSpace weight from the database; the special
		// views already built by loadObjects are not redrawn by this call.
		updateSpecialObjectsWeights();

		/* Imposta il gold della transazione */
		currentTransferGold = LoneWolfMK.getGold() / 3;
		((LWTxtTextView) findViewById(R.id.lblMonOwnGold)).setText(String.valueOf(LoneWolfMK.getGold()));
		((LWTxtTextView) findViewById(R.id.lblMonSafekeptGold)).setText(String.valueOf(monastero[3]));
		((LWButton) findViewById(R.id.btnMonTransferGold)).setText("Save " + currentTransferGold + " Gold crowns");

		/* Hook al bottone safekeeping */
		findViewById(R.id.btnMonSafekeepGold).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// A positive pending amount means crowns moving into the monastery and a negative
				// one crowns taken out; for example, starting from -1 this click gives 0, and the
				// transfer button then reads "Save 0 Gold crowns".
				currentTransferGold = currentTransferGold + 1;
				if (currentTransferGold >= 0) {
					isSafeKeeping = true;
					isWithdrawing = false;
					((LWButton) findViewById(R.id.btnMonTransferGold)).setText("Save " + currentTransferGold + " Gold crowns");
				} else {
					isSafeKeeping = false;
					isWithdrawing = true;
					((LWButton) findViewById(R.id.btnMonTransferGold)).setText("Withdraw " + Math.abs(currentTransferGold) + " Gold crowns");
				}
				// Both buttons are re-enabled, then each limit is checked again. Saving stops once
				// the pending amount reaches the player's gold, for example gold 10 with 10
				// pending. Withdrawing stops once the pending size reaches the safekept label, for
				// example safekept 4 with -4 pending.
				findViewById(R.id.btnMonSafekeepGold).setEnabled(true);
				findViewById(R.id.btnMonWithdrawGold).setEnabled(true);
				if (currentTransferGold >= LoneWolfMK.getGold()) {
					findViewById(R.id.btnMonSafekeepGold).setEnabled(false);
				}
				if (currentTransferGold <= 0 && Math.abs(currentTransferGold) >= Integer.parseInt(((TextView) findViewById(R.id.lblMonSafekeptGold))
						.getText().toString())) {
					findViewById(R.id.btnMonWithdrawGold).setEnabled(false);
				}
			}
		});

		/* Hook al bottone withdrawing gold */
		findViewById(R.id.btnMonWithdrawGold).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Mirrors the safekeep handler with a step of minus one and rechecks the same two
				// limits, so the two handlers must change together.
				currentTransferGold = currentTransferGold - 1;
				if (currentTransferGold >= 0) {
					isSafeKeeping = true;
					isWithdrawing = false;
					((LWButton) findViewById(R.id.btnMonTransferGold)).setText("Save " + currentTransferGold + " Gold crowns");
				} else {
					isSafeKeeping = false;
					isWithdrawing = true;
					((LWButton) findViewById(R.id.btnMonTransferGold)).setText("Withdraw " + Math.abs(currentTransferGold) + " Gold crowns");
				}
				findViewById(R.id.btnMonSafekeepGold).setEnabled(true);
				findViewById(R.id.btnMonWithdrawGold).setEnabled(true);
				if (currentTransferGold >= LoneWolfMK.getGold()) {
					findViewById(R.id.btnMonSafekeepGold).setEnabled(false);
				}
				if (currentTransferGold <= 0 && Math.abs(currentTransferGold) >= Integer.parseInt(((TextView) findViewById(R.id.lblMonSafekeptGold))
						.getText().toString())) {
					findViewById(R.id.btnMonWithdrawGold).setEnabled(false);
				}
			}
		});

		findViewById(R.id.btnMonTransferGold).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				/* Aggiorna il guadagno/perdita in oro */
				LoneWolfMK.addGold(-currentTransferGold);
				// The player's gold drops by the pending amount and the safekept label rises by
				// it, so a negative amount withdraws. With gold 10 and 3 pending, the player keeps
				// 7 and the monastery gains 3. With -2 pending, the player gains 2 and the
				// monastery loses 2.
				int oldMon = Integer.parseInt(((LWTxtTextView) findViewById(R.id.lblMonSafekeptGold)).getText().toString());
				oldMon = oldMon + currentTransferGold;
				((LWTxtTextView) findViewById(R.id.lblMonOwnGold)).setText(String.valueOf(LoneWolfMK.getGold()));
				((LWTxtTextView) findViewById(R.id.lblMonSafekeptGold)).setText(String.valueOf(oldMon));
				// After each transfer the pending amount resets to a third of the new gold using
				// integer division, for example 7 / 3 = 2, so it starts out as a save of zero or
				// more.
				currentTransferGold = LoneWolfMK.getGold() / 3;
				((LWButton) findViewById(R.id.btnMonTransferGold)).setText("Save " + currentTransferGold + " Gold crowns");
				findViewById(R.id.btnMonSafekeepGold).setEnabled(true);
				findViewById(R.id.btnMonWithdrawGold).setEnabled(true);
				if (currentTransferGold >= LoneWolfMK.getGold()) {
					findViewById(R.id.btnMonSafekeepGold).setEnabled(false);
				}
				if (currentTransferGold <= 0 && Math.abs(currentTransferGold) >= Integer.parseInt(((TextView) findViewById(R.id.lblMonSafekeptGold))
						.getText().toString())) {
					findViewById(R.id.btnMonWithdrawGold).setEnabled(false);
				}
			}
		});

		// With no gold, both adjust buttons start disabled, the withdraw button included, whatever
		// the monastery holds; the transfer button stays enabled with its pending amount of 0.
		if (LoneWolfMK.getGold() == 0) {
			findViewById(R.id.btnMonSafekeepGold).setEnabled(false);
			findViewById(R.id.btnMonWithdrawGold).setEnabled(false);
		}

	}

	/**
	 * Builds the menu for any item view that loadObjects registered. The whichLoot tag gives the
	 * view's aLoot, and the isALoot tag marks monastery items, which get a pick-up entry; the
	 * player's own items get a delete entry instead.
	 */
	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenuInfo menuInfo) {

		// The cast relies on v being a ClickableTextView, and only such views are registered for
		// context menus in this class.
		final ClickableTextView theObj = (ClickableTextView) v;
		final aLoot theLoot = (aLoot) theObj.getTag(R.id.whichLoot);

		menu.setHeaderTitle(theObj.getText());

		/* Descrizione */
		menu.add(0, ID_OBJ_DESCRIPTION, 1, R.string.OBJ_DESCRIPTION).setOnMenuItemClickListener(new OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final MenuItem item) {
				new AlertDialog.Builder(StartBook06M.this).setIcon(R.drawable.icon).setTitle(theObj.getText())
						.setMessage(theLoot.description).setPositiveButton("OK", null).show();
				// Returning false leaves the selection unconsumed; the dialog has already been
				// shown by then.
				return false;
			}
		});

		/* Prendi l'oggetto */
		if (theObj.getTag(R.id.isALoot) != null) {
			menu.add(0, ID_OBJ_DELETE, 3, R.string.OBJ_PICK_UP).setOnMenuItemClickListener(new OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(final MenuItem item) {
					boolean handled = false;
					// The type picks the target: "S" in any letter case goes to specials, "W" goes
					// to weapons, and anything else, "BP" included, goes to the backpack through
					// addBPItem. Here the view id is the object's database ID, not a slot index.
					if (theLoot.lootType.equalsIgnoreCase(SP_OBJECT)) {
						handled = true;
						// A result of 0 means the object was taken; any other value keeps it in
						// the monastery and shows the too-many-specials message, and loadObjects
						// runs either way.
						if (LoneWolfMK.addSpecialObject(theObj.getId(), theLoot.lootWeight) == 0) {
							specMonasteryList.remove(theLoot);
						} else {
							Toast.makeText(getApplicationContext(), R.string.TOO_MUCH_SPECIAL_OBJECTS, Toast.LENGTH_SHORT).show();
						}
						loadObjects();
					}
					if (theLoot.lootType.equalsIgnoreCase(WEAP_OBJECT)) {
						handled = true;
						// When addWeapon returns false, neither the monastery list nor the views
						// change, so no redraw follows.
						if (LoneWolfMK.addWeapon(theObj.getId())) {
							weapMonasteryList.remove(theLoot);
							loadObjects();
						} else {
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_WEAPONS), Toast.LENGTH_SHORT).show();
						}
					}
					if (!handled) {
						final int retCode = LoneWolfMK.addBPItem(theObj.getId(), theLoot.lootWeight);
						// Codes 0 and 1 both count as taken, and 1 also shows the backpack-added
						// message. Codes -1 to -5 each map to one message. Any other code leaves
						// the item in place without a message.
						if (retCode == 0 || retCode == 1) {
							bpMonasteryList.remove(theLoot);
							loadObjects();
							if (retCode == 1)
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.BACKPACK_ADDED), Toast.LENGTH_SHORT).show();
						} else {
							if (retCode == -1) {
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_OBJECTS), Toast.LENGTH_SHORT).show();
							} else if (retCode == -2) {
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.NO_BACKPACK_TO_STORE_ITEMS), Toast.LENGTH_SHORT)
										.show();
							} else if (retCode == -3) {
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_BACKPACK), Toast.LENGTH_SHORT)
										.show();
							} else if (retCode == -4) {
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT),
										Toast.LENGTH_SHORT).show();
							} else if (retCode == -5) {
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT),
										Toast.LENGTH_SHORT).show();
							}
						}
					}
					return false;
				}
			});
		} else {
			menu.add(0, ID_OBJ_DELETE, 3, R.string.OBJ_DELETE).setOnMenuItemClickListener(new OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(final MenuItem item) {
					// Uses exact, case-sensitive equals, matching the "BP", "W" and "S" types that
					// loadObjects gives the player's own items. Here the view id is the inventory
					// slot index, and the item goes back to the matching monastery list.
					if (theLoot.lootType.equals(BP_OBJECT)) {
						LoneWolfMK.removeBPItemAt(theObj.getId());
						bpMonasteryList.add(theLoot);
					}
					if (theLoot.lootType.equals(WEAP_OBJECT)) {
						LoneWolfMK.removeWeaponAt(theObj.getId());
						weapMonasteryList.add(theLoot);
					}
					if (theLoot.lootType.equals(SP_OBJECT)) {
						LoneWolfMK.removeSpecialObjectAt(theObj.getId());
						specMonasteryList.add(theLoot);
					}
					loadObjects();
					return false;
				}
			});
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		// Each menu entry carries its own click listener, so selection needs only the default
		// handling.
		return super.onContextItemSelected(item);
	}
	
	
	/**
	 * Load objects.
	 */
	public void loadObjects() {

		((LinearLayout) findViewById(R.id.monasteryOwnBP)).removeAllViews();
		((LinearLayout) findViewById(R.id.monasteryOwnSpecials)).removeAllViews();
		((LinearLayout) findViewById(R.id.monasteryOwnWeapons)).removeAllViews();

		((LinearLayout) findViewById(R.id.monasteryStoreBP)).removeAllViews();
		((LinearLayout) findViewById(R.id.monasteryStoreSpecials)).removeAllViews();
		((LinearLayout) findViewById(R.id.monasteryStoreWeapons)).removeAllViews();

		// All six layouts are emptied first, so each call redraws everything from LoneWolfMK and
		// the three monastery lists; every handler below changes that state and then calls
		// loadObjects again.
		final MyMkDataBase mioDB = new MyMkDataBase(getApplicationContext(), "", null, 1);
		if (mioDB != null) {
			/* Carica gli oggetti della bp */
			Cursor objects = mioDB.extractObjects(LoneWolfMK.getBPString());
			if (objects != null && objects.getCount() > 0) {
				// getBP gives the IDs in slot order, and index advances for every entry, matched
				// or not, so it stays the slot position used by getBPWeightAt and removeBPItemAt.
				final String[] oggetti = LoneWolfMK.getBP();
				int index = 0;
				for (final String s : oggetti) {
					final int objID = Integer.parseInt(s);
					objects.moveToFirst();
					do {
						// ID 65 gets no view among the player's backpack items, though it still
						// advances index.
						if (objID != 65 && objects.getInt(objects.getColumnIndex("ID")) == objID) {
							final aLoot relativeLoot = new aLoot(objID, objects.getString(objects.getColumnIndex("Nome")), 1, "BP",
									LoneWolfMK.getBPWeightAt(index), objects.getString(objects.getColumnIndex("Description")));
							final ClickableTextView tw = new ClickableTextView(this, true);
							// The view id is the slot index, not the object ID as in the store
							// views below; removing by slot depends on this.
							tw.setId(index);
							tw.setText(relativeLoot.name);
							tw.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
							tw.setOnClickListener(new Runnable() {
								@Override
								public void run() {
									bpMonasteryList.add(relativeLoot);
									LoneWolfMK.removeBPItemAt(tw.getId());
									loadObjects();
								}
							});
							tw.setTag(R.id.whichLoot, relativeLoot);
							((LinearLayout) findViewById(R.id.monasteryOwnBP)).addView(tw, new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
							registerForContextMenu(tw);
							// Jumping to the last row makes the following moveToNext fail, which
							// ends the scan after the first match, so each slot gets at most one
							// view.
							objects.moveToLast(); // salta tutto il resto
						}
					} while (objects.moveToNext());
					index++;
				}
				objects.close();
			}
			/* Carica le armi */
			Cursor weapons = mioDB.extractWeapons(LoneWolfMK.getWeaponsString());
			if (weapons != null && weapons.getCount() > 0) {
				final String[] armi = LoneWolfMK.getWeapons();
				int index = 0;
				for (final String s : armi) {
					final int weapID = Integer.parseInt(s);
					weapons.moveToFirst();
					do {
						if (weapons.getInt(weapons.getColumnIndex("ID")) == weapID) {
							// Own weapons, like own specials below, get weight 1 here instead of a
							// value read from the database.
							final aLoot relativeLoot = new aLoot(weapID, weapons.getString(weapons.getColumnIndex("Nome")), 1, "W", 1,
									weapons.getString(weapons.getColumnIndex("Description")));
							final ClickableTextView tw = new ClickableTextView(this, true);
							tw.setId(index);
							tw.setText(relativeLoot.name);
							tw.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
							tw.setOnClickListener(new Runnable() {
								@Override
								public void run() {
									weapMonasteryList.add(relativeLoot);
									LoneWolfMK.removeWeaponAt(tw.getId());
									loadObjects();
								}
							});
							tw.setTag(R.id.whichLoot, relativeLoot);
							((LinearLayout) findViewById(R.id.monasteryOwnWeapons)).addView(tw, new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
							registerForContextMenu(tw);
							weapons.moveToLast();
							// Here index advances only when a row matches, so it equals the slot
							// position only while every weapon ID has a row; the specials loop
							// below works the same way.
							index++;
						}
					} while (weapons.moveToNext());
				}
				weapons.close();
			}
			/* Carica gli oggetti speciali */
			Cursor spObjects = mioDB.extractObjects(LoneWolfMK.getSpObjsString());
			if (spObjects != null && spObjects.getCount() > 0) {
				final String[] oggetti = LoneWolfMK.getSpObjs();
				int index = 0;
				for (final String s : oggetti) {
					final int objID = Integer.parseInt(s);
					spObjects.moveToFirst();
					do {
						if (spObjects.getInt(spObjects.getColumnIndex("ID")) == objID) {
							final aLoot relativeLoot = new aLoot(objID, spObjects.getString(spObjects.getColumnIndex("Nome")), 1, "S", 1,
									spObjects.getString(spObjects.getColumnIndex("Description")));
							final ClickableTextView tw = new ClickableTextView(this, true);
							tw.setId(index);
							tw.setText(relativeLoot.name);
							tw.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
							tw.setOnClickListener(new Runnable() {
								@Override
								public void run() {
									specMonasteryList.add(relativeLoot);
									// Tapping a held special puts it back in the monastery list
									// and drops it from the inventory by slot index.
									LoneWolfMK.removeSpecialObjectAt(tw.getId());
									loadObjects();
								}
							});
							tw.setTag(R.id.whichLoot, relativeLoot);
							((LinearLayout) findViewById(R.id.monasteryOwnSpecials)).addView(tw, new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
							registerForContextMenu(tw);
							spObjects.moveToLast();
							index++;
						}
					} while (spObjects.moveToNext());
				}
				spObjects.close();
			}
			/* Carica la lista degli oggetti del Monastero */
			/* BP objects */
			for (final aLoot theLoot : bpMonasteryList) {
				final ClickableTextView tw = new ClickableTextView(this, true);
				tw.setId(theLoot.objectID);
				tw.setText(theLoot.name);
				tw.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				tw.setTag(R.id.whichLoot, theLoot);
				tw.setTag(R.id.isALoot, true);
				((LinearLayout) findViewById(R.id.monasteryStoreBP)).addView(tw, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				registerForContextMenu(tw);
				tw.setOnClickListener(new Runnable() {
					@Override
					public void run() {
						// Gives the same outcomes as the context-menu pick-up: 0 or 1 removes the
						// item and redraws, and each negative code shows its own message.
						final int retCode = LoneWolfMK.addBPItem(tw.getId(), theLoot.lootWeight);
						if (retCode == 0 || retCode == 1) {
							bpMonasteryList.remove(theLoot);
							loadObjects();
							if (retCode == 1)
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.BACKPACK_ADDED), Toast.LENGTH_SHORT).show();
						} else {
							if (retCode == -1) {
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_OBJECTS), Toast.LENGTH_SHORT).show();
							} else if (retCode == -2) {
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.NO_BACKPACK_TO_STORE_ITEMS), Toast.LENGTH_SHORT)
										.show();
							} else if (retCode == -3) {
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_BACKPACK), Toast.LENGTH_SHORT)
										.show();
							} else if (retCode == -4) {
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT),
										Toast.LENGTH_SHORT).show();
							} else if (retCode == -5) {
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT),
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
			}
			/* Weapons */
			for (final aLoot theLoot : weapMonasteryList) {
				final ClickableTextView tw = new ClickableTextView(this, true);
				tw.setId(theLoot.objectID);
				tw.setText(theLoot.name);
				tw.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				tw.setTag(R.id.whichLoot, theLoot);
				tw.setTag(R.id.isALoot, true);
				((LinearLayout) findViewById(R.id.monasteryStoreWeapons)).addView(tw, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				registerForContextMenu(tw);
				tw.setOnClickListener(new Runnable() {
					@Override
					public void run() {
						if (LoneWolfMK.addWeapon(tw.getId())) {
							weapMonasteryList.remove(theLoot);
							loadObjects();
						} else {
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_WEAPONS), Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
			/* Special objects */
			for (final aLoot theLoot : specMonasteryList) {
				final ClickableTextView tw = new ClickableTextView(this, true);
				tw.setId(theLoot.objectID);
				tw.setText(theLoot.name);
				tw.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				tw.setTag(R.id.whichLoot, theLoot);
				tw.setTag(R.id.isALoot, true);
				((LinearLayout) findViewById(R.id.monasteryStoreSpecials)).addView(tw, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				registerForContextMenu(tw);
				tw.setOnClickListener(new Runnable() {
					@Override
					public void run() {
						// loadObjects runs even when adding fails; in that case the message is
						// shown and the item stays in the store.
						if (LoneWolfMK.addSpecialObject(tw.getId(), theLoot.lootWeight) == 0) {
							specMonasteryList.remove(theLoot);
						} else {
							Toast.makeText(getApplicationContext(), R.string.TOO_MUCH_SPECIAL_OBJECTS, Toast.LENGTH_SHORT).show();
						}
						loadObjects();
					}
				});
			}
			// Closed once all three cursors and the three store lists have been handled.
			mioDB.close();
		}
	}

	/**
	 * The Class TabsAdapter.
	 */
	class TabsAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Fixed at three pages, matching tab1, tab2 and tab3 and the three titles below.
			return 3; // tab1, tab2 and tab3
		}

		@Override
		public boolean isViewFromObject(final View view, final Object object) {
			// Pages are compared by identity because instantiateItem returns the page view itself
			// as the key.
			return view == (View) object;
		}

		@Override
		public Object instantiateItem(final View collection, final int position) {
			int resId = 0;
			switch (position) {
			case 0:
				resId = R.id.tab1;
				break;
			case 1:
				resId = R.id.tab2;
				break;
			case 2:
				resId = R.id.tab3;
				break;
			}
			// Each page is an existing child of the activity layout, found by id rather than
			// inflated, so nothing is added to the collection.
			return findViewById(resId);
		}

		/**
		 * Views are left in place because the layout owns them, and instantiateItem returns the
		 * same views again.
		 */
		@Override
		public void destroyItem(final ViewGroup container, final int position, final Object object) {
			// nothing to do
		}

		@Override
		public String getPageTitle(final int position) {
			// Positions outside 0 to 2 get an empty title.
			String title = "";
			switch (position) {
			case 0:
				title = getResources().getString(R.string.STRING_BACKPACK_NAME);
				break;
			case 1:
				title = getResources().getString(R.string.STRING_WEAPONS_NAME);
				break;
			case 2:
				title = getResources().getString(R.string.STRING_SPECIALS_NAME);
				break;
			}
			return title;
		}
	}

	/**
	 * Update special objects weights.
	 */
	private void updateSpecialObjectsWeights() {
		// Rebuilds the special objects so each carries the BPSpace weight from the database. The
		// current IDs are read, all specials are dropped, and each ID found in the cursor is added
		// back with that weight, in the original order.
		Log.e("UPDATE PROFILES", "CURRENT SPECIALS STEP 1: " + LoneWolfMK.getSpObjsString());
		if (LoneWolfMK.getSpObjsString().split(",").length > 0) {
			Log.e("UPDATE PROFILES", "Profile: " + LoneWolfMK.getCurrentActiveProfile() + " should be repaired");
			Log.e("UPDATE PROFILES", "CURRENT SPECIALS: " + LoneWolfMK.getSpObjsString());
			final MyMkDataBase mioDB = new MyMkDataBase(getApplicationContext());
			if (mioDB != null) {
				final Cursor estraiOggetti = mioDB.extractObjects(LoneWolfMK.getSpObjsString());
				if (estraiOggetti != null && estraiOggetti.getCount() > 0) {
					final String[] spOggetti = LoneWolfMK.getSpObjs();
					// The IDs are read into spOggetti before loseAllSpecialObjects runs, and an ID
					// without a database row is not added back.
					LoneWolfMK.loseAllSpecialObjects();
					for (int o = 0; o < spOggetti.length; o++) {
						estraiOggetti.moveToFirst();
						do {
							if (estraiOggetti.getInt(estraiOggetti.getColumnIndex("ID")) == Integer.parseInt(spOggetti[o])) {
								LoneWolfMK.addSpecialObject(estraiOggetti.getInt(estraiOggetti.getColumnIndex("ID")),
										estraiOggetti.getInt(estraiOggetti.getColumnIndex("BPSpace")));
								// moveToLast ends the scan after the first match, so each ID is
								// added once for each time it appears.
								estraiOggetti.moveToLast();
							}
						} while (estraiOggetti.moveToNext());
					}
					estraiOggetti.close();
					Log.e("UPDATE PROFILES", "NEW SPECIALS: " + LoneWolfMK.getSpObjsString());
					Log.e("UPDATE PROFILES", "NEW SPECIALS WEIGHTS: " + LoneWolfMK.getSpObjsWeightsString());
				}
			}
		}
		// reconciliate runs whether or not any special object was rebuilt.
		LoneWolfMK.reconciliate();
	}

}
