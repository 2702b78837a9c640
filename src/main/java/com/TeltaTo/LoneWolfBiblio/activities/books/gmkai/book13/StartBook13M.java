/*
 * Runs the monastery step at the start of book 13. Here the player moves backpack items, weapons
 * and special objects between the carried inventory held in LoneWolfGMK and three monastery lists,
 * and moves Gold crowns, Lune and Kika between purse and safekeeping. onCreate restores the
 * carried inventory and reads the six-entry monastery array. It turns that array's three
 * comma-separated ID lists into aLoot lists through database cursors and wires the money buttons;
 * loadObjects then rebuilds all six item columns from LoneWolfGMK and those lists. Item actions
 * that succeed change LoneWolfGMK or a list and call loadObjects again, so the columns are redrawn
 * from that shared state. On confirmation, continueToBook reads the store columns and the safekept
 * labels back, saves them for the next book and opens StartBook13E.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book13;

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
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;
import com.TeltaTo.LoneWolfBiblio.classes.ClickableTextView;
import com.TeltaTo.LoneWolfBiblio.classes.DB.MyMkDataBase;
import com.TeltaTo.LoneWolfBiblio.classes.LoneWolfGMK;
import com.TeltaTo.LoneWolfBiblio.classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.classes.UI.LWTxtTextView;

import java.util.ArrayList;

/**
 * Shared state lives in three places: the static LoneWolfGMK inventory for carried items and
 * coins, the three aLoot lists for items left in the monastery, and the safekept money labels,
 * whose text is parsed back as the stored amount.
 */
public class StartBook13M extends SimpleActionBarActivity
{
	
	/**
	 * Menu item ids passed to menu.add in onCreateContextMenu. Pick-up and drop both use
	 * ID_OBJ_DELETE, so the id alone does not tell them apart, and each menu item carries its own
	 * click listener instead.
	 */
	private static final int ID_OBJ_DESCRIPTION = 17;
	private static final int ID_OBJ_DELETE = 21;

	/**
	 * Positions in the array returned by loadMonasteryForThisBook; entries 3, 4 and 5 hold the
	 * safekept Gold, Lune and Kika amounts and are read there by literal index.
	 */
	private static final int BP_INDEX = 0;
	private static final int WEAPONS_INDEX = 1;
	private static final int SPECIALS_INDEX = 2;

	/**
	 * Type codes stored in aLoot.lootType; the context menu branches on them to choose between the
	 * special-object, weapon and backpack add or remove calls.
	 */
	public static final String BP_OBJECT = "BP";
	public static final String WEAP_OBJECT = "W";
	public static final String SP_OBJECT = "S";

	ViewPager mViewPage;
	TabsAdapter mTabsAdapt;

	/**
	 * Six strings from loadMonasteryForThisBook: three comma-separated object ID lists followed by
	 * three money amounts as text.
	 */
	String[] monastero;

	/**
	 * Items currently left in the monastery, one aLoot per stored ID; loadObjects draws the store
	 * columns from these lists, and continueToBook saves the IDs of whatever they hold at that
	 * moment.
	 */
	ArrayList<aLoot> bpMonasteryList = new ArrayList<aLoot>();
	ArrayList<aLoot> weapMonasteryList = new ArrayList<aLoot>();
	ArrayList<aLoot> specMonasteryList = new ArrayList<aLoot>();

	/**
	 * Pending Gold transfer: a positive value means that many crowns go from purse to monastery, a
	 * negative value means its absolute value comes back; the two flags follow its sign.
	 */
	int currentTransferGold = 0;
	boolean isSafeKeepingGold = true;
	boolean isWithdrawingGold = false;

	/**
	 * Same pending-transfer scheme as the Gold fields, for Lune.
	 */
	int currentTransferLune = 0;
	boolean isSafeKeepingLune = true;
	boolean isWithdrawingLune = false;

	/**
	 * Same pending-transfer scheme as the Gold fields, for Kika.
	 */
	int currentTransferKika = 0;
	boolean isSafeKeepingKika = true;
	boolean isWithdrawingKika = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Layout and background are assigned before super.onCreate so they are already set when
		// the superclass's onCreate runs.
		selectResLayout = R.layout.bmk_start_book_mon_next;
		selectResBackground = R.drawable.monastery_inv_window;
		super.onCreate(savedInstanceState);

		new AlertDialog.Builder(this).setTitle(R.string.START_NEW_BOOK_ENTER_MONASTERY_TTL).setIcon(R.drawable.icon).setMessage(R.string.START_NEW_BOOK_ENTER_MONASTERY_MSG).setPositiveButton("OK", null).show();

		// init is the first LoneWolfGMK call in this activity; the calls that follow run in this
		// order before the monastery array is read and before loadObjects draws the carried
		// inventory.
		LoneWolfGMK.init(getApplicationContext());

		LoneWolfGMK.fork();

		LoneWolfGMK.restoreInventoryForThisBook();

		LoneWolfGMK.emptySavedInventoryCaptured();

		// Entries 0 to 2 are split on commas below and each token is parsed as an int. Entries 3
		// to 5 go straight into labels that the money handlers later read with Integer.parseInt,
		// so they must hold integer text.
		monastero = LoneWolfGMK.loadMonasteryForThisBook();

		Log.e("MONASTERY!", "DATA READ:");
		Log.e("BP MONASTERY!", "DATA: " + monastero[0]);
		Log.e("WEAPONS MONASTERY!", "DATA: " + monastero[1]);
		Log.e("SPECIALS MONASTERY!", "DATA: " + monastero[2]);
		Log.e("GOLD MONASTERY!", "DATA: " + monastero[3]);
		Log.e("LUNE MONASTERY!", "DATA: " + monastero[4]);
		Log.e("KIKA MONASTERY!", "DATA: " + monastero[5]);

		// The pager shows four pages that already exist in the layout; an offscreen limit of 5
		// exceeds the page count, so every page stays attached.
		mViewPage = (ViewPager) findViewById(R.id.thePager);
		mTabsAdapt = new TabsAdapter();
		mViewPage.setAdapter(mTabsAdapt);
		mViewPage.setOffscreenPageLimit(5);
		PagerTabStrip thePagerTabStrip = (PagerTabStrip) findViewById(R.id.thePagerTabStrip);
		// Applies the app's tab-strip style to each title TextView among the strip's children.
		for (int i = 0; i < thePagerTabStrip.getChildCount(); i++)
		{
			View nextChild = thePagerTabStrip.getChildAt(i);
			if (nextChild instanceof TextView)
			{
				TextView textViewToConvert = (TextView) nextChild;
				LWTxtTextView.assignStyleToTabStrip(this, textViewToConvert);
			}
		}

		MyMkDataBase mioDB = new MyMkDataBase(getApplicationContext(), "", null, 1);
		if (mioDB != null)
		{
			int theID;
			String theName;
			int theQuantity;
			String theType;
			int theWeight;
			String theDescr;

			// For each ID token in stored order, the whole cursor is scanned, and every row with
			// that ID adds an aLoot with quantity 1 and the row's BPSpace as weight. Order and
			// repeats follow the stored string: "5,12,5" gives three entries, two of them for ID
			// 5.
			Cursor bpMonastery = mioDB.extractObjects(monastero[BP_INDEX]);
			if (bpMonastery != null && bpMonastery.getCount() > 0)
			{
				String[] objs = monastero[BP_INDEX].split(",");
				for (String obj : objs)
				{
					// The cursor is reset for every token because the previous scan ended past the
					// last row.
					bpMonastery.moveToFirst();
					do
					{
						theID = bpMonastery.getInt(bpMonastery.getColumnIndex("ID"));
						if (theID == Integer.parseInt(obj))
						{
							theName = bpMonastery.getString(bpMonastery.getColumnIndex("Nome"));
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

			// Weapons are read the same way as the backpack list, from their own entry of the
			// monastery array.
			Cursor weapMonastery = mioDB.extractObjects(monastero[WEAPONS_INDEX]);
			if (weapMonastery != null && weapMonastery.getCount() > 0)
			{
				String[] weaps = monastero[WEAPONS_INDEX].split(",");
				for (String weap : weaps)
				{
					weapMonastery.moveToFirst();
					do
					{
						theID = weapMonastery.getInt(weapMonastery.getColumnIndex("ID"));
						if (theID == Integer.parseInt(weap))
						{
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

			// Special objects are read the same way, also taking weight from BPSpace.
			Cursor specsMonastery = mioDB.extractObjects(monastero[SPECIALS_INDEX]);
			if (specsMonastery != null && specsMonastery.getCount() > 0)
			{
				String[] specs = monastero[SPECIALS_INDEX].split(",");
				for (String spec : specs)
				{
					specsMonastery.moveToFirst();
					do
					{
						theID = specsMonastery.getInt(specsMonastery.getColumnIndex("ID"));
						if (theID == Integer.parseInt(spec))
						{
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

		// Draws all six item columns from the carried inventory and the three lists just filled.
		loadObjects();

		((Button) findViewById(R.id.proceed)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Leaving is refused above 12 carried special objects. From 10 to 12 the player
				// gets a warning dialog, and below 10 a plain confirmation; only the OK button of
				// those two dialogs calls continueToBook. With 11 objects, for example, the
				// warning shows.
				if (LoneWolfGMK.getSPObjsCount() > 12)
				{
					new AlertDialog.Builder(StartBook13M.this).setIcon(R.drawable.icon).setTitle(R.string.START_NEW_BOOK_EXIT_MONASTERY_TOO_MUCH_OBJECTS_TTL).setMessage(R.string.START_NEW_BOOK_EXIT_MONASTERY_TOO_MUCH_OBJECTS_MSG).setPositiveButton("OK", null).show();
				}
				else
				{
					if (LoneWolfGMK.getSPObjsCount() >= 10)
					{
						new AlertDialog.Builder(StartBook13M.this).setIcon(R.drawable.icon).setTitle(R.string.START_NEW_BOOK_EXIT_MONASTERY_A_LOT_OF_OBJECTS_TTL).setMessage(R.string.START_NEW_BOOK_EXIT_MONASTERY_A_LOT_OF_OBJECTS_MSG).setPositiveButton("OK", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								continueToBook();
							}
						}).setNegativeButton("No", null).show();
					}
					else
					{
						new AlertDialog.Builder(StartBook13M.this).setIcon(R.drawable.icon).setTitle(R.string.START_NEW_BOOK_EXIT_MONASTERY_TTL).setMessage(R.string.START_NEW_BOOK_EXIT_MONASTERY_MSG).setPositiveButton("OK", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								continueToBook();
							}
						}).setNegativeButton("No", null).show();
					}
				}
			}
		});

		updateSpecialObjectsWeights();

		// The pending amount starts at a third of the carried gold, rounded down by integer
		// division: with 10 crowns the button first reads "Save 3 Gold crowns".
		currentTransferGold = LoneWolfGMK.getGold() / 3;
		((LWTxtTextView) findViewById(R.id.lblMonOwnGold)).setText(String.valueOf(LoneWolfGMK.getGold()));
		((LWTxtTextView) findViewById(R.id.lblMonSafekeptGold)).setText(String.valueOf(monastero[3]));
		((LWButton) findViewById(R.id.btnMonTransferGold)).setText("Save " + currentTransferGold + " Gold crowns");
		// Each press raises the pending amount by one. The label switches between Save and
		// Withdraw at zero, and both buttons are re-enabled and then checked against the two
		// limits below.
		findViewById(R.id.btnMonSafekeepGold).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				currentTransferGold++;
				if (currentTransferGold >= 0)
				{
					isSafeKeepingGold = true;
					isWithdrawingGold = false;
					((LWButton) findViewById(R.id.btnMonTransferGold)).setText("Save " + currentTransferGold + " Gold crowns");
				}
				else
				{
					isSafeKeepingGold = false;
					isWithdrawingGold = true;
					((LWButton) findViewById(R.id.btnMonTransferGold)).setText("Withdraw " + Math.abs(currentTransferGold) + " Gold crowns");
				}

				findViewById(R.id.btnMonSafekeepGold).setEnabled(true);
				findViewById(R.id.btnMonWithdrawGold).setEnabled(true);

				// Saving more than is carried is blocked: with 7 crowns in the purse, the + button
				// disables once the pending amount reaches 7.
				if (currentTransferGold >= LoneWolfGMK.getGold())
				{
					findViewById(R.id.btnMonSafekeepGold).setEnabled(false);
				}

				// Withdrawing more than is safekept is blocked: with 5 in the safekept label, the
				// - button disables once the pending amount reaches -5. The label text is parsed
				// each time because it is the stored amount.
				if (currentTransferGold <= 0 && Math.abs(currentTransferGold) >= Integer.parseInt(((TextView) findViewById(R.id.lblMonSafekeptGold)).getText().toString()))
				{
					findViewById(R.id.btnMonWithdrawGold).setEnabled(false);
				}

			}
		});

		// Mirror of the + handler: it lowers the pending amount by one and applies the same label
		// and limit checks.
		findViewById(R.id.btnMonWithdrawGold).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				currentTransferGold--;
				if (currentTransferGold >= 0)
				{
					isSafeKeepingGold = true;
					isWithdrawingGold = false;
					((LWButton) findViewById(R.id.btnMonTransferGold)).setText("Save " + currentTransferGold + " Gold crowns");
				}
				else
				{
					isSafeKeepingGold = false;
					isWithdrawingGold = true;
					((LWButton) findViewById(R.id.btnMonTransferGold)).setText("Withdraw " + Math.abs(currentTransferGold) + " Gold crowns");
				}

				findViewById(R.id.btnMonSafekeepGold).setEnabled(true);
				findViewById(R.id.btnMonWithdrawGold).setEnabled(true);

				if (currentTransferGold >= LoneWolfGMK.getGold())
				{
					findViewById(R.id.btnMonSafekeepGold).setEnabled(false);
				}

				if (currentTransferGold <= 0 && Math.abs(currentTransferGold) >= Integer.parseInt(((TextView) findViewById(R.id.lblMonSafekeptGold)).getText().toString()))
				{
					findViewById(R.id.btnMonWithdrawGold).setEnabled(false);
				}

			}
		});

		// Applies the pending amount: the purse changes by its negation and the safekept label by
		// the amount itself. With 10 carried, 0 kept and +3 pending, the result is 7 and 3, and
		// the new pending value is 7 / 3 = 2. A pending -2 instead adds 2 to the purse and takes 2
		// from the label.
		findViewById(R.id.btnMonTransferGold).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				LoneWolfGMK.addGold(-currentTransferGold);

				int oldMon = Integer.parseInt(((LWTxtTextView) findViewById(R.id.lblMonSafekeptGold)).getText().toString());
				oldMon += currentTransferGold;

				((LWTxtTextView) findViewById(R.id.lblMonOwnGold)).setText(String.valueOf(LoneWolfGMK.getGold()));
				((LWTxtTextView) findViewById(R.id.lblMonSafekeptGold)).setText(String.valueOf(oldMon));

				currentTransferGold = LoneWolfGMK.getGold() / 3;
				((LWButton) findViewById(R.id.btnMonTransferGold)).setText("Save " + currentTransferGold + " Gold crowns");

				findViewById(R.id.btnMonSafekeepGold).setEnabled(true);
				findViewById(R.id.btnMonWithdrawGold).setEnabled(true);

				if (currentTransferGold >= LoneWolfGMK.getGold())
				{
					findViewById(R.id.btnMonSafekeepGold).setEnabled(false);
				}

				if (currentTransferGold <= 0 && Math.abs(currentTransferGold) >= Integer.parseInt(((TextView) findViewById(R.id.lblMonSafekeptGold)).getText().toString()))
				{
					findViewById(R.id.btnMonWithdrawGold).setEnabled(false);
				}
			}
		});

		// With an empty purse both stepper buttons start disabled, whatever the safekept amount;
		// the transfer button itself is not disabled here.
		if (LoneWolfGMK.getGold() == 0)
		{
			findViewById(R.id.btnMonSafekeepGold).setEnabled(false);
			findViewById(R.id.btnMonWithdrawGold).setEnabled(false);
		}

		// Lune uses the same pending-transfer scheme and limits as Gold, with its own labels,
		// buttons and counter.
		currentTransferLune = LoneWolfGMK.getLune() / 3;
		((LWTxtTextView) findViewById(R.id.lblMonOwnLune)).setText(String.valueOf(LoneWolfGMK.getLune()));
		((LWTxtTextView) findViewById(R.id.lblMonSafekeptLune)).setText(String.valueOf(monastero[4]));
		((LWButton) findViewById(R.id.btnMonTransferLune)).setText("Save " + currentTransferLune + " Lune");
		findViewById(R.id.btnMonSafekeepLune).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				currentTransferLune++;
				if (currentTransferLune >= 0)
				{
					isSafeKeepingLune = true;
					isWithdrawingLune = false;
					((LWButton) findViewById(R.id.btnMonTransferLune)).setText("Save " + currentTransferLune + " Lune");
				}
				else
				{
					isSafeKeepingLune = false;
					isWithdrawingLune = true;
					((LWButton) findViewById(R.id.btnMonTransferLune)).setText("Withdraw " + Math.abs(currentTransferLune) + " Lune");
				}

				findViewById(R.id.btnMonSafekeepLune).setEnabled(true);
				findViewById(R.id.btnMonWithdrawLune).setEnabled(true);

				if (currentTransferLune >= LoneWolfGMK.getLune())
				{
					findViewById(R.id.btnMonSafekeepLune).setEnabled(false);
				}

				if (currentTransferLune <= 0 && Math.abs(currentTransferLune) >= Integer.parseInt(((TextView) findViewById(R.id.lblMonSafekeptLune)).getText().toString()))
				{
					findViewById(R.id.btnMonWithdrawLune).setEnabled(false);
				}
			}
		});

		findViewById(R.id.btnMonWithdrawLune).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				currentTransferLune--;
				if (currentTransferLune >= 0)
				{
					isSafeKeepingLune = true;
					isWithdrawingLune = false;
					((LWButton) findViewById(R.id.btnMonTransferLune)).setText("Save " + currentTransferLune + " Lune");
				}
				else
				{
					isSafeKeepingLune = false;
					isWithdrawingLune = true;
					((LWButton) findViewById(R.id.btnMonTransferLune)).setText("Withdraw " + Math.abs(currentTransferLune) + " Lune");
				}

				findViewById(R.id.btnMonSafekeepLune).setEnabled(true);
				findViewById(R.id.btnMonWithdrawLune).setEnabled(true);

				if (currentTransferLune >= LoneWolfGMK.getLune())
				{
					findViewById(R.id.btnMonSafekeepLune).setEnabled(false);
				}

				if (currentTransferLune <= 0 && Math.abs(currentTransferLune) >= Integer.parseInt(((TextView) findViewById(R.id.lblMonSafekeptLune)).getText().toString()))
				{
					findViewById(R.id.btnMonWithdrawLune).setEnabled(false);
				}
			}
		});

		findViewById(R.id.btnMonTransferLune).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// As for Gold, the purse changes by the negated pending amount and the safekept
				// Lune label by the amount, then the pending value resets to a third of the new
				// purse.
				LoneWolfGMK.addLune(-currentTransferLune);

				int oldMon = Integer.parseInt(((LWTxtTextView) findViewById(R.id.lblMonSafekeptLune)).getText().toString());
				oldMon += currentTransferLune;

				((LWTxtTextView) findViewById(R.id.lblMonOwnLune)).setText(String.valueOf(LoneWolfGMK.getLune()));
				((LWTxtTextView) findViewById(R.id.lblMonSafekeptLune)).setText(String.valueOf(oldMon));

				currentTransferLune = LoneWolfGMK.getLune() / 3;
				((LWButton) findViewById(R.id.btnMonTransferLune)).setText("Save " + currentTransferLune + " Lune");

				findViewById(R.id.btnMonSafekeepLune).setEnabled(true);
				findViewById(R.id.btnMonWithdrawLune).setEnabled(true);

				if (currentTransferLune >= LoneWolfGMK.getLune())
				{
					findViewById(R.id.btnMonSafekeepLune).setEnabled(false);
				}

				if (currentTransferLune <= 0 && Math.abs(currentTransferLune) >= Integer.parseInt(((TextView) findViewById(R.id.lblMonSafekeptLune)).getText().toString()))
				{
					findViewById(R.id.btnMonWithdrawLune).setEnabled(false);
				}
			}
		});

		if (LoneWolfGMK.getLune() == 0)
		{
			findViewById(R.id.btnMonSafekeepLune).setEnabled(false);
			findViewById(R.id.btnMonWithdrawLune).setEnabled(false);
		}

		// Kika repeats the Gold and Lune scheme with its own labels, buttons and counter.
		currentTransferKika = LoneWolfGMK.getKika() / 3;
		((LWTxtTextView) findViewById(R.id.lblMonOwnKika)).setText(String.valueOf(LoneWolfGMK.getKika()));
		((LWTxtTextView) findViewById(R.id.lblMonSafekeptKika)).setText(String.valueOf(monastero[5]));
		((LWButton) findViewById(R.id.btnMonTransferKika)).setText("Save " + currentTransferKika + " Kika");
		findViewById(R.id.btnMonSafekeepKika).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				currentTransferKika++;
				if (currentTransferKika >= 0)
				{
					isSafeKeepingKika = true;
					isWithdrawingKika = false;
					((LWButton) findViewById(R.id.btnMonTransferKika)).setText("Save " + currentTransferKika + " Kika");
				}
				else
				{
					isSafeKeepingKika = false;
					isWithdrawingKika = true;
					((LWButton) findViewById(R.id.btnMonTransferKika)).setText("Withdraw " + Math.abs(currentTransferKika) + " Kika");
				}

				findViewById(R.id.btnMonSafekeepKika).setEnabled(true);
				findViewById(R.id.btnMonWithdrawKika).setEnabled(true);

				if (currentTransferKika >= LoneWolfGMK.getKika())
				{
					findViewById(R.id.btnMonSafekeepKika).setEnabled(false);
				}

				if (currentTransferKika <= 0 && Math.abs(currentTransferKika) >= Integer.parseInt(((TextView) findViewById(R.id.lblMonSafekeptKika)).getText().toString()))
				{
					findViewById(R.id.btnMonWithdrawKika).setEnabled(false);
				}
			}
		});

		findViewById(R.id.btnMonWithdrawKika).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				currentTransferKika--;
				if (currentTransferKika >= 0)
				{
					isSafeKeepingKika = true;
					isWithdrawingKika = false;
					((LWButton) findViewById(R.id.btnMonTransferKika)).setText("Save " + currentTransferKika + " Kika");
				}
				else
				{
					isSafeKeepingKika = false;
					isWithdrawingKika = true;
					((LWButton) findViewById(R.id.btnMonTransferKika)).setText("Withdraw " + Math.abs(currentTransferKika) + " Kika");
				}

				findViewById(R.id.btnMonSafekeepKika).setEnabled(true);
				findViewById(R.id.btnMonWithdrawKika).setEnabled(true);

				if (currentTransferKika >= LoneWolfGMK.getKika())
				{
					findViewById(R.id.btnMonSafekeepKika).setEnabled(false);
				}

				if (currentTransferKika <= 0 && Math.abs(currentTransferKika) >= Integer.parseInt(((TextView) findViewById(R.id.lblMonSafekeptKika)).getText().toString()))
				{
					findViewById(R.id.btnMonWithdrawKika).setEnabled(false);
				}
			}
		});

		findViewById(R.id.btnMonTransferKika).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Same transfer step as for Gold and Lune, applied to Kika.
				LoneWolfGMK.addKika(-currentTransferKika);

				int oldMon = Integer.parseInt(((LWTxtTextView) findViewById(R.id.lblMonSafekeptKika)).getText().toString());
				oldMon += currentTransferKika;

				((LWTxtTextView) findViewById(R.id.lblMonOwnKika)).setText(String.valueOf(LoneWolfGMK.getKika()));
				((LWTxtTextView) findViewById(R.id.lblMonSafekeptKika)).setText(String.valueOf(oldMon));

				currentTransferKika = LoneWolfGMK.getKika() / 3;
				((LWButton) findViewById(R.id.btnMonTransferKika)).setText("Save " + currentTransferKika + " Kika");

				findViewById(R.id.btnMonSafekeepKika).setEnabled(true);
				findViewById(R.id.btnMonWithdrawKika).setEnabled(true);

				if (currentTransferKika >= LoneWolfGMK.getKika())
				{
					findViewById(R.id.btnMonSafekeepKika).setEnabled(false);
				}

				if (currentTransferKika <= 0 && Math.abs(currentTransferKika) >= Integer.parseInt(((TextView) findViewById(R.id.lblMonSafekeptKika)).getText().toString()))
				{
					findViewById(R.id.btnMonWithdrawKika).setEnabled(false);
				}
			}
		});

		if (LoneWolfGMK.getKika() == 0)
		{
			findViewById(R.id.btnMonSafekeepKika).setEnabled(false);
			findViewById(R.id.btnMonWithdrawKika).setEnabled(false);
		}
	}

	/**
	 * Builds the monastery state from what the screen shows: each store column's children are read
	 * in order for the objectID tagged on them, and the three safekept labels give the money
	 * amounts as text.
	 */
	private void continueToBook()
	{
		String bpContents = "";
		String weaponsCarried = "";
		String specialObjects = "";
		int t;

		// loadObjects builds the store columns from the three lists, so child order matches list
		// order; IDs are joined with a trailing comma, so IDs 12 and 40 give "12,40,".
		int numObjects = ((LinearLayout) findViewById(R.id.monasteryStoreBP)).getChildCount();
		for (t = 0; t < numObjects; t++)
		{

			// The cast relies on each store child being a TextView that carries an aLoot under
			// whichLoot, as loadObjects creates them.
			TextView tw = (TextView) ((LinearLayout) findViewById(R.id.monasteryStoreBP)).getChildAt(t);
			bpContents = bpContents.concat(((aLoot) tw.getTag(R.id.whichLoot)).objectID + ",");

		}

		int numWeapons = ((LinearLayout) findViewById(R.id.monasteryStoreWeapons)).getChildCount();
		for (t = 0; t < numWeapons; t++)
		{

			TextView tw = (TextView) ((LinearLayout) findViewById(R.id.monasteryStoreWeapons)).getChildAt(t);
			weaponsCarried = weaponsCarried.concat(((aLoot) tw.getTag(R.id.whichLoot)).objectID + ",");

		}

		int numSpecials = ((LinearLayout) findViewById(R.id.monasteryStoreSpecials)).getChildCount();
		for (t = 0; t < numSpecials; t++)
		{
			TextView tw = (TextView) ((LinearLayout) findViewById(R.id.monasteryStoreSpecials)).getChildAt(t);
			specialObjects = specialObjects.concat(((aLoot) tw.getTag(R.id.whichLoot)).objectID + ",");
		}

		String storeGoldenCrowns = ((TextView) findViewById(R.id.lblMonSafekeptGold)).getText().toString();
		String storeLune = ((TextView) findViewById(R.id.lblMonSafekeptLune)).getText().toString();
		String storeKika = ((TextView) findViewById(R.id.lblMonSafekeptKika)).getText().toString();

		// The final comma is cut, turning "12,40," into "12,40"; an empty column leaves the empty
		// string unchanged.
		if (bpContents.endsWith(","))
			bpContents = bpContents.substring(0, bpContents.length() - 1);
		if (weaponsCarried.endsWith(","))
			weaponsCarried = weaponsCarried.substring(0, weaponsCarried.length() - 1);
		if (specialObjects.endsWith(","))
			specialObjects = specialObjects.substring(0, specialObjects.length() - 1);

		Log.e("MONASTERY!", "SAVING DATA:");
		Log.e("BP MONASTERY!", "DATA: " + bpContents);
		Log.e("WEAPONS MONASTERY!", "DATA: " + weaponsCarried);
		Log.e("SPECIALS MONASTERY!", "DATA: " + specialObjects);
		Log.e("GOLD MONASTERY!", "DATA: " + storeGoldenCrowns);
		Log.e("LUNE MONASTERY!", "DATA: " + storeLune);

		// Saving comes before setPlayingLevel and reconciliate. The activity then finishes, so
		// back navigation from StartBook13E does not return to this screen.
		LoneWolfGMK.saveTmpMonasteryForNextBook(bpContents, weaponsCarried, specialObjects, storeGoldenCrowns, storeLune, storeKika);

		LoneWolfGMK.setPlayingLevel("NEW_EQUIPMENT_LEVEL");

		LoneWolfGMK.reconciliate();

		Intent startGame = new Intent(this, StartBook13E.class);
		startActivity(startGame);
		finish();
	}

	/**
	 * The menu's actions depend on whether the pressed view is in a store column (tagged isALoot)
	 * or a carried column; the aLoot tagged on the view supplies name, type, weight and
	 * description.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		final ClickableTextView theObj = (ClickableTextView) v;
		final aLoot theLoot = (aLoot) theObj.getTag(R.id.whichLoot);

		menu.setHeaderTitle(theObj.getText());
		// Both kinds of view offer a description entry that shows the aLoot description in a
		// dialog.
		menu.add(0, ID_OBJ_DESCRIPTION, 1, R.string.OBJ_DESCRIPTION).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(MenuItem arg0)
			{

				new AlertDialog.Builder(StartBook13M.this).setIcon(R.drawable.icon).setTitle(theObj.getText()).setMessage(theLoot.description).setPositiveButton("OK", null).show();
				return false;
			}
		});

		// Only store-column views set the isALoot tag, so this branch moves an item from the
		// monastery to the player; for these views getId() is the objectID.
		if (theObj.getTag(R.id.isALoot) != null)
		{
			menu.add(0, ID_OBJ_DELETE, 3, R.string.OBJ_PICK_UP).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
			{
				@Override
				public boolean onMenuItemClick(MenuItem arg0)
				{

					boolean handled = false;

					// For special objects, a return of 0 means the object was added and its aLoot
					// leaves the monastery list. Codes -4 and -5 each give their own message, and
					// any other code gives the too-many message. The columns are redrawn whatever
					// the outcome.
					if (theLoot.lootType.equalsIgnoreCase(SP_OBJECT))
					{

						handled = true;
						int retCode = LoneWolfGMK.addSpecialObject(theObj.getId(), theLoot.lootWeight);
						if (retCode == 0)
						{
							specMonasteryList.remove(theLoot);
						}
						else if (retCode == -4)
						{
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT), Toast.LENGTH_SHORT).show();
						}
						else if (retCode == -5)
						{
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT), Toast.LENGTH_SHORT).show();
						}
						else
						{
							Toast.makeText(getApplicationContext(), R.string.TOO_MUCH_SPECIAL_OBJECTS, Toast.LENGTH_SHORT).show();
						}

						loadObjects();
					}

					// addWeapon reports success as a boolean, and only on success is the list
					// changed and the columns redrawn.
					if (theLoot.lootType.equalsIgnoreCase(WEAP_OBJECT))
					{

						handled = true;
						if (LoneWolfGMK.addWeapon(theObj.getId()))
						{
							weapMonasteryList.remove(theLoot);
							loadObjects();
						}
						else
						{
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_WEAPONS), Toast.LENGTH_SHORT).show();
						}
					}

					// Anything neither special nor weapon is treated as a backpack item. Codes 0
					// and 1 both count as added, and 1 also shows the backpack-added message; -1,
					// -2 and -3 leave the item in the monastery with a message each.
					if (!handled)
					{

						int retCode = LoneWolfGMK.addBPItem(theObj.getId(), theLoot.lootWeight);
						if (retCode == 0 || retCode == 1)
						{
							bpMonasteryList.remove(theLoot);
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
						}
						else if (retCode == -3)
						{
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_BACKPACK), Toast.LENGTH_SHORT).show();
						}

					}

					return false;
				}
			});
		}
		else
		{
			// For carried-column views the id is the slot index in the carried list, so the remove
			// calls take a position, and the aLoot goes back into the matching monastery list.
			menu.add(0, ID_OBJ_DELETE, 3, R.string.OBJ_DELETE).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
			{
				@Override
				public boolean onMenuItemClick(MenuItem arg0)
				{

					if (theLoot.lootType.equals(BP_OBJECT))
					{
						LoneWolfGMK.removeBPItemAt(theObj.getId());
						bpMonasteryList.add(theLoot);
					}

					if (theLoot.lootType.equals(WEAP_OBJECT))
					{
						LoneWolfGMK.removeWeaponAt(theObj.getId());
						weapMonasteryList.add(theLoot);
					}

					if (theLoot.lootType.equals(SP_OBJECT))
					{
						// Arrows beyond what the remaining quivers hold go back to the monastery
						if (Integer.parseInt(LoneWolfGMK.getSpObjs()[theObj.getId()]) == 222)
						{
							// Example: two 222 objects and 10 arrows give 10 - (2 - 1) * 6 = 4
							// extra arrows. Each is taken off the count and added as a separate
							// 216 "Arrow" entry in the monastery list; with 6 or fewer arrows the
							// result is zero or negative and no arrow moves.
							int numExtraArrows = LoneWolfGMK.getNumArrows() - (LoneWolfGMK.howManySpObjects(222) - 1) * 6;

							for (int arrowIndex = 0; arrowIndex < numExtraArrows; arrowIndex++)
							{
								LoneWolfGMK.decrementNumArrows();
								specMonasteryList.add(new aLoot(216, "Arrow", 1, SP_OBJECT, 1, "Bow projectiles"));
							}

							// Removal runs after the arrow loop, so the howManySpObjects count
							// above still includes this object, which is why one is subtracted
							// from it.
							LoneWolfGMK.removeSpecialObjectAt(theObj.getId());
						}
						else
						{
							LoneWolfGMK.removeSpecialObjectAt(theObj.getId());
						}
						specMonasteryList.add(theLoot);
					}

					loadObjects();

					return false;
				}
			});
		}

		super.onCreateContextMenu(menu, v, menuInfo);
	}

	/**
	 * No ids are handled here because each menu item has its own click listener, so every
	 * selection is passed to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			default:
				return super.onContextItemSelected(item);
		}
	}

	/**
	 * Clears all six columns and recreates them; it is the single redraw used after each change.
	 * Carried items come from LoneWolfGMK through database lookups, and store items come straight
	 * from the three aLoot lists.
	 */
	public void loadObjects()
	{
		((LinearLayout) findViewById(R.id.monasteryOwnBP)).removeAllViews();
		((LinearLayout) findViewById(R.id.monasteryOwnSpecials)).removeAllViews();
		((LinearLayout) findViewById(R.id.monasteryOwnWeapons)).removeAllViews();

		((LinearLayout) findViewById(R.id.monasteryStoreBP)).removeAllViews();
		((LinearLayout) findViewById(R.id.monasteryStoreSpecials)).removeAllViews();
		((LinearLayout) findViewById(R.id.monasteryStoreWeapons)).removeAllViews();

		MyMkDataBase mioDB = new MyMkDataBase(getApplicationContext(), "", null, 1);
		if (mioDB != null)
		{
			// For each carried backpack ID the cursor is scanned for its row; after a match,
			// moveToLast makes moveToNext return false, which ends the scan.
			Cursor objects = mioDB.extractObjects(LoneWolfGMK.getBPString());
			if (objects != null && objects.getCount() > 0)
			{
				String[] oggetti = LoneWolfGMK.getBP();

				// i counts every entry of getBP(), matched or not, so each view id equals its slot
				// index, which is what removeBPItemAt and getBPWeightAt take.
				int i = 0;
				for (String s : oggetti)
				{
					int objID = Integer.parseInt(s);
					objects.moveToFirst();
					do
					{
						// ID 65 is never drawn: continue in a do-while jumps to the moveToNext
						// test, so the scan runs to the end without a match, while i still
						// advances past that slot.
						if (objID == 65)
							continue;
						if (objects.getInt(objects.getColumnIndex("ID")) == objID)
						{
							final aLoot relativeLoot = new aLoot(objID, objects.getString(objects.getColumnIndex("Nome")), 1, BP_OBJECT, LoneWolfGMK.getBPWeightAt(i), objects.getString(objects.getColumnIndex("Description")));

							final ClickableTextView tw = new ClickableTextView(this, true);

							tw.setId(i);
							tw.setText(relativeLoot.name);
							tw.setGravity(Gravity.CENTER);

							// Tapping a carried item returns it to the monastery list, removes it
							// from its slot and redraws.
							tw.setOnClickListener(new Runnable()
							{
								@Override
								public void run()
								{
									bpMonasteryList.add(relativeLoot);
									LoneWolfGMK.removeBPItemAt(tw.getId());
									loadObjects();
								}
							});

							tw.setTag(R.id.whichLoot, relativeLoot);
							((LinearLayout) findViewById(R.id.monasteryOwnBP)).addView(tw, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
							registerForContextMenu(tw);
							objects.moveToLast();
						}
					} while (objects.moveToNext());
					i++;
				}
				objects.close();
			}

			// j advances only on a matched row, so a weapon's view id counts the weapons drawn
			// before it, which is the position removeWeaponAt receives.
			Cursor weapons = mioDB.extractWeapons(LoneWolfGMK.getWeaponsString());
			if (weapons != null && weapons.getCount() > 0)
			{
				String[] armi = LoneWolfGMK.getWeapons();
				int j = 0;
				for (String s : armi)
				{
					int weapID = Integer.parseInt(s);
					weapons.moveToFirst();
					do
					{
						if (weapons.getInt(weapons.getColumnIndex("ID")) == weapID)
						{
							final aLoot relativeLoot = new aLoot(weapID, weapons.getString(weapons.getColumnIndex("Nome")), 1, WEAP_OBJECT, 1, weapons.getString(weapons.getColumnIndex("Description")));

							final ClickableTextView tw = new ClickableTextView(this, true);
							tw.setId(j);
							tw.setText(relativeLoot.name);
							tw.setGravity(Gravity.CENTER);
							tw.setOnClickListener(new Runnable()
							{
								@Override
								public void run()
								{
									weapMonasteryList.add(relativeLoot);
									LoneWolfGMK.removeWeaponAt(tw.getId());
									loadObjects();
								}
							});
							tw.setTag(R.id.whichLoot, relativeLoot);
							((LinearLayout) findViewById(R.id.monasteryOwnWeapons)).addView(tw, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
							registerForContextMenu(tw);
							weapons.moveToLast();
							j++;
						}
					} while (weapons.moveToNext());

				}
				weapons.close();
			}

			// Working copy of the arrow count, used up as the 222 entries are labelled in list
			// order.
			int totNumArrows = LoneWolfGMK.getNumArrows();

			Cursor spObjects = mioDB.extractObjects(LoneWolfGMK.getSpObjsString());
			if (spObjects != null && spObjects.getCount() > 0)
			{
				String[] oggetti = LoneWolfGMK.getSpObjs();
				int r = 0;
				for (String s : oggetti)
				{
					int objID = Integer.parseInt(s);
					spObjects.moveToFirst();
					do
					{
						if (spObjects.getInt(spObjects.getColumnIndex("ID")) == objID)
						{
							final aLoot relativeLoot = new aLoot(objID, spObjects.getString(spObjects.getColumnIndex("Nome")), 1, SP_OBJECT, 1, spObjects.getString(spObjects.getColumnIndex("Description")));
							final ClickableTextView tw = new ClickableTextView(this, true);
							tw.setId(r);

							if (objID == 222)
							{
								// Each 222 entry takes up to six arrows: with 10 arrows the first
								// shows "(6 / 6)", the second "(4 / 6)" and any further one "(0 /
								// 6)".
								int numArrowsInQuiver = Math.min(totNumArrows, 6);
								tw.setText(relativeLoot.name + " (" + numArrowsInQuiver + " / 6)");
								totNumArrows = Math.max(0, totNumArrows - 6);
							}
							else if (objID == 264)
							{
								// The 264 entry shows the fireseed count in its label.
								tw.setText(relativeLoot.name + " (" + LoneWolfGMK.getNumFireseeds() + ")");
							}
							else
							{
								tw.setText(relativeLoot.name);
							}

							tw.setGravity(Gravity.CENTER);

							tw.setOnClickListener(new Runnable()
							{
								@Override
								public void run()
								{
									// Same arrow hand-back as the context-menu drop, looked up by
									// the slot index r stored as the view id.
									if (Integer.parseInt(LoneWolfGMK.getSpObjs()[tw.getId()]) == 222)
									{
										int numExtraArrows = LoneWolfGMK.getNumArrows() - (LoneWolfGMK.howManySpObjects(222) - 1) * 6;
										for (int arrowIndex = 0; arrowIndex < numExtraArrows; arrowIndex++)
										{
											LoneWolfGMK.decrementNumArrows();
											specMonasteryList.add(new aLoot(216, "Arrow", 1, SP_OBJECT, 1, "Bow projectiles"));
										}

										LoneWolfGMK.removeSpecialObjectAt(tw.getId());
									}
									else
									{
										Log.e("Removing object:", "OBJ IS: " + tw.getId());
										LoneWolfGMK.removeSpecialObjectAt(tw.getId());
									}

									specMonasteryList.add(relativeLoot);
									loadObjects();
								}
							});
							tw.setTag(R.id.whichLoot, relativeLoot);
							((LinearLayout) findViewById(R.id.monasteryOwnSpecials)).addView(tw, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
							registerForContextMenu(tw);
							spObjects.moveToLast();
							r++;
						}
					} while (spObjects.moveToNext());
				}
				spObjects.close();
			}

			// Store views use objectID as their id, unlike the carried views, and are tagged
			// isALoot so that the context menu offers pick-up.
			for (final aLoot theLoot : bpMonasteryList)
			{
				final ClickableTextView tw = new ClickableTextView(this, true);

				tw.setId(theLoot.objectID);
				tw.setText(theLoot.name);
				tw.setGravity(Gravity.CENTER);

				tw.setTag(R.id.whichLoot, theLoot);
				tw.setTag(R.id.isALoot, true);
				((LinearLayout) findViewById(R.id.monasteryStoreBP)).addView(tw, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				registerForContextMenu(tw);

				tw.setOnClickListener(new Runnable()
				{
					@Override
					public void run()
					{
						// Same return codes and messages as the backpack pick-up in the context
						// menu.
						int retCode = LoneWolfGMK.addBPItem(tw.getId(), theLoot.lootWeight);

						if (retCode == 0 || retCode == 1)
						{
							bpMonasteryList.remove(theLoot);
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
						}
						else if (retCode == -3)
						{
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_BACKPACK), Toast.LENGTH_SHORT).show();
						}
					}
				});
			}

			// A weapon store view adds the weapon by objectID and drops its aLoot only when
			// addWeapon accepts it.
			for (final aLoot theLoot : weapMonasteryList)
			{
				final ClickableTextView tw = new ClickableTextView(this, true);

				tw.setId(theLoot.objectID);
				tw.setText(theLoot.name);
				tw.setGravity(Gravity.CENTER);
				tw.setTag(R.id.whichLoot, theLoot);
				tw.setTag(R.id.isALoot, true);
				((LinearLayout) findViewById(R.id.monasteryStoreWeapons)).addView(tw, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				registerForContextMenu(tw);
				tw.setOnClickListener(new Runnable()
				{
					@Override
					public void run()
					{

						if (LoneWolfGMK.addWeapon(tw.getId()))
						{
							weapMonasteryList.remove(theLoot);
							loadObjects();
						}
						else
						{
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.TOO_MUCH_WEAPONS), Toast.LENGTH_SHORT).show();
						}

					}
				});
			}

			for (final aLoot theLoot : specMonasteryList)
			{
				final ClickableTextView tw = new ClickableTextView(this, true);

				tw.setId(theLoot.objectID);
				tw.setText(theLoot.name);
				tw.setGravity(Gravity.CENTER);
				tw.setTag(R.id.whichLoot, theLoot);
				tw.setTag(R.id.isALoot, true);
				((LinearLayout) findViewById(R.id.monasteryStoreSpecials)).addView(tw, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				registerForContextMenu(tw);
				tw.setOnClickListener(new Runnable()
				{
					@Override
					public void run()
					{
						// Unlike the backpack and weapon taps, this redraws whatever
						// addSpecialObject returns.
						int retCode = LoneWolfGMK.addSpecialObject(tw.getId(), theLoot.lootWeight);
						if (retCode == 0)
						{
							specMonasteryList.remove(theLoot);
						}
						else if (retCode == -4)
						{
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_SPECIFIED_OBJECT), Toast.LENGTH_SHORT).show();
						}
						else if (retCode == -5)
						{
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.ALREADY_POSSESSES_OBJECT_IN_SPECIFIC_SLOT), Toast.LENGTH_SHORT).show();
						}
						else
						{
							Toast.makeText(getApplicationContext(), R.string.TOO_MUCH_SPECIAL_OBJECTS, Toast.LENGTH_SHORT).show();
						}

						loadObjects();
					}
				});
			}

			// The database is closed once all three carried cursors and the store lists are done.
			mioDB.close();
		}
	}

	// Re-adds every special object with its weight read from the database
	private void updateSpecialObjectsWeights()
	{
		Log.e("UPDATE PROFILES", "CURRENT SPECIALS STEP 1: " + LoneWolfMK.getSpObjsString());
		// Works on the LoneWolfMK profile, not LoneWolfGMK. The playing book is set to 7 for the
		// rebuild and back to 13 afterwards, and reconciliate runs in either case.
		if (LoneWolfMK.getSpObjsString().split(",").length > 0)
		{
			LoneWolfMK.setPlayingBook(7);
			Log.e("UPDATE PROFILES", "Profile: " + LoneWolfMK.getCurrentActiveProfile() + " should be repaired");
			Log.e("UPDATE PROFILES", "CURRENT SPECIALS: " + LoneWolfMK.getSpObjsString());
			// Both counters are read before loseAllSpecialObjects clears the list and are restored
			// afterwards by repeated increments. The fireseed loop runs one time fewer than the
			// count read: a count of 3 gives 2 increments.
			int numFreccie = LoneWolfMK.getNumArrows();
			int numFireSeeds = LoneWolfMK.getNumFireseeds() - 1;
			MyMkDataBase mioDB = new MyMkDataBase(getApplicationContext());
			if (mioDB != null)
			{
				Cursor estraiOggetti = mioDB.extractObjects(LoneWolfMK.getSpObjsString());
				if (estraiOggetti != null && estraiOggetti.getCount() > 0)
				{
					// Each ID is re-added in its original order with the BPSpace of its database
					// row as weight; an ID with no matching row is not re-added.
					String[] spOggetti = LoneWolfMK.getSpObjs();
					LoneWolfMK.loseAllSpecialObjects();
					for (int o = 0; o < spOggetti.length; o++)
					{
						estraiOggetti.moveToFirst();
						do
						{
							if (estraiOggetti.getInt(estraiOggetti.getColumnIndex("ID")) == Integer.parseInt(spOggetti[o]))
							{
								LoneWolfMK.addSpecialObject(estraiOggetti.getInt(estraiOggetti.getColumnIndex("ID")), estraiOggetti.getInt(estraiOggetti.getColumnIndex("BPSpace")));
								estraiOggetti.moveToLast();
							}
						} while (estraiOggetti.moveToNext());
					}
					estraiOggetti.close();
					for (int arrowIndex = 0; arrowIndex < numFreccie; arrowIndex++)
					{
						LoneWolfMK.incrementNumArrows();
					}

					for (int f = 0; f < numFireSeeds; f++)
					{
						LoneWolfMK.incrementNumFireseeds();
					}

					Log.e("UPDATE PROFILES", "NEW SPECIALS: " + LoneWolfMK.getSpObjsString());
					Log.e("UPDATE PROFILES", "NEW SPECIALS WEIGHTS: " + LoneWolfMK.getSpObjsWeightsString());
				}
			}
			LoneWolfMK.setPlayingBook(13);
		}
		LoneWolfMK.reconciliate();
	}

	/**
	 * Holder for one item shown on this screen; quantity is 1 in every construction here, and
	 * lootType is one of the three type codes.
	 */
	public class aLoot
	{
		int objectID;
		String name;
		int quantity;
		String lootType;
		int lootWeight;
		String description;

		public aLoot(int pId, String pName, int pQuantity, String pType, int pWeight, String descr)
		{
			objectID = pId;
			name = pName;
			quantity = pQuantity;
			lootType = pType;
			lootWeight = pWeight;
			description = descr;
		}
	}

	/**
	 * Pager adapter over page views that belong to the layout rather than being created by the
	 * adapter.
	 */
	class TabsAdapter extends PagerAdapter
	{

		/**
		 * Nothing is removed, since the page views are part of the layout.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{

		}

		@Override
		public int getCount()
		{
			// Four pages: the three item tabs and the money tab.
			return 4;
		}

		/**
		 * Returns, for positions 0 to 3, the matching tab view already in the layout instead of
		 * inflating and adding a new one.
		 */
		@Override
		public Object instantiateItem(View collection, int position)
		{
			int resId = 0;
			switch (position)
			{
				case 0:
					resId = R.id.tab1;
					break;
				case 1:
					resId = R.id.tab2;
					break;
				case 2:
					resId = R.id.tab3;
					break;
				case 3:
					resId = R.id.tab4;
					break;
			}
			return findViewById(resId);
		}

		/**
		 * Each page's key object is its view, so the two are compared by identity.
		 */
		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			return arg0 == (View) arg1;
		}

		/**
		 * Titles follow the page order: backpack, weapons, specials, money.
		 */
		@Override
		public String getPageTitle(int position)
		{
			String title = "";
			switch (position)
			{
				case 0:
					title = getResources().getString(R.string.STRING_BACKPACK_NAME);
					break;
				case 1:
					title = getResources().getString(R.string.STRING_WEAPONS_NAME);
					break;
				case 2:
					title = getResources().getString(R.string.STRING_SPECIALS_NAME);
					break;
				case 3:
					title = getResources().getString(R.string.STRING_MONEY_NAME);
					break;
			}
			return title;
		}

	}

}
