/*
 * Runs the monastery screen shown before a new book, where the player moves backpack items,
 * weapons, special objects and three currencies between the carried inventory held by LoneWolfGM
 * and a monastery store loaded for this book. onCreate restores the inventory, reads the stored
 * monastery into three object lists, and wires the proceed button and the currency steppers.
 * onStart then calls loadObjects, which clears and rebuilds every inventory and store column from
 * LoneWolfGM and those lists. Each pick-up or put-down handler changes LoneWolfGM and the matching
 * list, and loadObjects is then rerun. continueToBook serialises the store columns and currency
 * labels, saves them for the next book and moves on to the equipment screen.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.GmDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Loot;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.ClickableTextView;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTxtTextView;
import com.TeltaTo.LoneWolfBiblio.Classes.Utils;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;

import java.util.ArrayList;

/**
 * Screen state is spread over three places: the three lists hold the monastery store, the
 * lblMonSafekept labels hold the safekept amounts as text, and the currentTransfer fields hold the
 * pending transfer for each currency.
 */
public class StartGmBookMonastery extends SimpleActionBarActivity {
	
	/**
	 * Indexes into the array returned by loadMonasteryForThisBook. Positions 3, 4 and 5 hold the
	 * safekept gold, lune and kika amounts, and the code below reads them by number.
	 */
	private static final int BP_INDEX = 0;
	private static final int WEAPONS_INDEX = 1;
	private static final int SPECIALS_INDEX = 2;
	
	/**
	 * Ids of special objects the player may keep carrying here. loadObjects moves any carried
	 * special not in this list into the monastery store, and pick-ups of specials not in it are
	 * refused with a notification.
	 */
	private static final int[] PERMITTED_OBJECTS = new int[] {
		24, 39, 64, 80, 
		470, 88, 210, 476, 
		464,  477, 222, 226, 216, 228, 
		505, 506, 507, 601, 
		610, 708, 801, 802, 
		803, 804, 805, 807, 
		902, 905, 906, 1001, 
		1004, 1100, 1102, 1103, 
		1106, 1107, 1200, 1201, 
		1205, 1206, 1207 
	};
	
	/**
	 * Item ids for the context menu entries built in onCreateContextMenu.
	 */
	private static final int ID_OBJ_DESCRIPTION = 17;
	private static final int ID_OBJ_PICK_UP = 19;
	private static final int ID_OBJ_PUT_DOWN = 21;	
	
	
	/**
	 * The pager shows four views that already exist in the layout, through the inner TabsAdapter.
	 */
	ViewPager mViewPage;
	TabsAdapter mTabsAdapt;
	
	/**
	 * When this is null the store lists keep their empty start values and loadObjects only clears
	 * the columns.
	 */
	GmDataBase mainDB;
	
	/**
	 * Monastery store, one list per category. onCreate fills them from the stored strings,
	 * put-downs and loadObjects (for unpermitted specials) add to them, successful pick-ups remove
	 * from them, and loadObjects draws the store columns from them.
	 */
	ArrayList<DB_Object> bpMonasteryList  = new ArrayList<DB_Object>();
	ArrayList<DB_Object> wpMonasteryList = new ArrayList<DB_Object>();
	ArrayList<DB_Object> spMonasteryList = new ArrayList<DB_Object>();	
	
	/**
	 * Six strings: three object-id lists passed to extractObjects, then three amounts copied into
	 * the safekept labels, which must parse as integers because the handlers call Integer.parseInt
	 * on them.
	 */
	String[] monastero;
	
	/**
	 * Pending gold transfer. A positive value saves that many crowns into the monastery and a
	 * negative one withdraws its absolute value. The two flags follow that sign and are reset on
	 * every step click.
	 */
	int currentTransferGold = 0;
	boolean isSafeKeepingGold = true;
	boolean isWithdrawingGold = false;
	
	/**
	 * Same scheme as the gold fields, for lune.
	 */
	int currentTransferLune = 0;
	boolean isSafeKeepingLune = true;
	boolean isWithdrawingLune = false;
	
	/**
	 * Same scheme as the gold fields, for kika.
	 */
	int currentTransferKika = 0;
	boolean isSafeKeepingKika = true;
	boolean isWithdrawingKika = false;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    
	    // These inherited fields are set before super.onCreate, so the superclass onCreate, which
	    // runs next, sees this screen's values.
	    selectResLayout = R.layout.bmk_start_book_mon_next;
	    selectResBackground = R.drawable.monastery_inv_window;
	    
	    super.onCreate(savedInstanceState);	    
	    
	    // Intro dialog whose OK does nothing. show() does not block, so the setup below carries on
	    // while the dialog is on screen.
	    AlertDialog.Builder alert = new AlertDialog.Builder(StartGmBookMonastery.this)
		.setIcon(R.drawable.icon)
		.setTitle(R.string.START_NEW_GM_BOOK_ENTER_MONASTERY_TTL)
		.setMessage(R.string.START_NEW_GM_BOOK_ENTER_MONASTERY_MSG)
		.setPositiveButton("OK", null);
	    
	    alert.show();
	    
	    // Order matters here. Both singletons are initialised, then fork and
	    // restoreInventoryForThisBook run, before the monastery is loaded and before any getter
	    // below reads gold, lune, kika or items.
	    LoneWolf.init(getApplicationContext());
    	LoneWolfGM.init(getApplicationContext());
	    
	    LoneWolfGM.fork();
	    
	    LoneWolfGM.restoreInventoryForThisBook();
	    
	    // Indexes 0 to 5 are read below without a length check, so the returned array must hold at
	    // least six entries.
	    monastero = LoneWolfGM.loadMonasteryForThisBook();
	    
	    Logger.v("DATA READ FROM STORED MONASTERY");
	    Logger.v("BP: " + monastero[BP_INDEX]);
	    Logger.v("WEAPONS: " + monastero[WEAPONS_INDEX]);
	    Logger.v("SPECIALS: " + monastero[SPECIALS_INDEX]);
	    Logger.v("GOLD: " + monastero[3]);
	    Logger.v("LUNE: " + monastero[4]);
	    Logger.v("KIKA: " + monastero[5]);
	    Logger.v("END OF DATA READ FROM STORED MONASTERY");	    
	    
	    mViewPage = (ViewPager)findViewById(R.id.thePager);
	    mTabsAdapt = new TabsAdapter();
	    mViewPage.setAdapter(mTabsAdapt);
	    // With four pages, a limit of 5 keeps every page attached. Since destroyItem does nothing,
	    // no page view is ever removed anyway.
	    mViewPage.setOffscreenPageLimit(5);
	    
	    PagerTabStrip pts = (PagerTabStrip)findViewById(R.id.thePagerTabStrip);
	    
	    // Only TextView children of the strip get the shared style; other children are left
	    // unchanged.
	    for ( int i = 0; i < pts.getChildCount(); i++ ) {
			
			View v = pts.getChildAt(i);
			
			if ( v instanceof TextView )
			    LWTxtTextView.assignStyleToTabStrip(this, (TextView)v);
	    }
	    
	    mainDB = GmDataBase.getInstance(getApplicationContext());
	    
	    if ( mainDB != null ) {

		// Each stored id string is turned into a list of objects, replacing the empty list the
		// field started with.
		bpMonasteryList = mainDB.extractObjects(monastero[BP_INDEX]);
		wpMonasteryList = mainDB.extractObjects(monastero[WEAPONS_INDEX]);
		spMonasteryList = mainDB.extractObjects(monastero[SPECIALS_INDEX]);		
	    }
	    
	    ((Button)findViewById(R.id.proceed)).setOnClickListener(new View.OnClickListener() {

		public void onClick(View v) {
		    
		    // Three outcomes by the carried special-object count. Above 12 (for example 13),
		    // leaving is blocked and only OK is offered. From 10 to 12 a warning asks for
		    // confirmation. Below 10 the plain prompt asks. In the last two cases only OK calls
		    // continueToBook; No just closes the dialog.
		    if ( LoneWolfGM.getSpecialObjectsCount() > 12 ) {
			
			AlertDialog.Builder alert = new AlertDialog.Builder(StartGmBookMonastery.this)
				.setIcon(R.drawable.icon)
				.setTitle(R.string.START_NEW_GM_BOOK_EXIT_MONASTERY_TOO_MUCH_OBJECTS_TTL)
				.setMessage(R.string.START_NEW_GM_BOOK_EXIT_MONASTERY_TOO_MUCH_OBJECTS_MSG)
				.setPositiveButton("OK", null);
			
			alert.show();
			
		    } else if ( LoneWolfGM.getSpecialObjectsCount() >= 10 )  {		    
		    
			AlertDialog.Builder alert = new AlertDialog.Builder(StartGmBookMonastery.this)
				.setIcon(R.drawable.icon)
				.setTitle(R.string.START_NEW_GM_BOOK_EXIT_MONASTERY_A_LOT_OF_OBJECTS_TTL)
				.setMessage(R.string.START_NEW_GM_BOOK_EXIT_MONASTERY_A_LOT_OF_OBJECTS_MSG)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {

				    public void onClick(DialogInterface dialog, int which) {
					
					continueToBook();
				    }					    
				})
				.setNegativeButton("No", null);
			
			alert.show();
			
		    } else {
		    
			AlertDialog.Builder alert = new AlertDialog.Builder(StartGmBookMonastery.this)
				.setIcon(R.drawable.icon)
				.setTitle(R.string.START_NEW_GM_BOOK_EXIT_MONASTERY_TTL)
				.setMessage(R.string.START_NEW_GM_BOOK_EXIT_MONASTERY_MSG)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {

				    public void onClick(DialogInterface dialog, int which) {
					
					continueToBook();
				    }					    
				})
				.setNegativeButton("No", null);
			
			alert.show();
		    }
		}
	    });
	    
	    // ORO
	    
	    currentTransferGold = LoneWolfGM.getGold()/3;
	    
	    ((LWTxtTextView)findViewById(R.id.lblMonOwnGold)).setText(String.valueOf(LoneWolfGM.getGold()));
	    ((LWTxtTextView)findViewById(R.id.lblMonSafekeptGold)).setText(String.valueOf(monastero[3]));
	    ((LWButton)findViewById(R.id.btnMonTransferGold)).setText("Save "+currentTransferGold+" Gold crowns");
	    
	    // The pending amount starts at a third of carried gold, by integer division: 20 crowns
	    // start it at 6, 2 crowns at 0. This button adds one, moving toward saving, and the
	    // withdraw button subtracts one.
	    findViewById(R.id.btnMonSafekeepGold).setOnClickListener(new View.OnClickListener() {

		public void onClick(View v) {
		
		    currentTransferGold++;
		    
		    // Zero counts as saving, so the button reads Save 0 rather than Withdraw 0.
		    if ( currentTransferGold >= 0 ) {
			
			isSafeKeepingGold = true;
			isWithdrawingGold = false;
			((LWButton)findViewById(R.id.btnMonTransferGold)).setText("Save "+currentTransferGold+" Gold crowns");
			
		    } else {
			
			isSafeKeepingGold = false;
			isWithdrawingGold = true;
			((LWButton)findViewById(R.id.btnMonTransferGold)).setText("Withdraw "+Math.abs(currentTransferGold)+" Gold crowns");
		    }
		    
		    // Both steppers are enabled first, then each is disabled again if its limit is
		    // reached. A button disabled earlier therefore returns once the amount moves away from
		    // its limit.
		    findViewById(R.id.btnMonSafekeepGold).setEnabled(true);
		    findViewById(R.id.btnMonWithdrawGold).setEnabled(true);
		    
		    // Stepping up stops when the pending amount reaches the carried gold. With 7 crowns
		    // carried, reaching 7 disables this button.
		    if ( currentTransferGold >= LoneWolfGM.getGold() )
			findViewById(R.id.btnMonSafekeepGold).setEnabled(false);
		    
		    // Stepping down stops when the pending withdrawal reaches the safekept amount read
		    // from the label. With 5 safekept, reaching -5 disables withdraw. With 0 safekept and
		    // a pending 0 it is disabled at once.
		    if ( currentTransferGold <= 0 && Math.abs(currentTransferGold) >= Integer.parseInt(((TextView)findViewById(R.id.lblMonSafekeptGold)).getText().toString()) )
			findViewById(R.id.btnMonWithdrawGold).setEnabled(false);
		}
	    });
	    
	    findViewById(R.id.btnMonWithdrawGold).setOnClickListener(new View.OnClickListener() {

		public void onClick(View v) {
		
		    // Mirror of the step-up handler: it lowers the pending amount by one, then applies the
		    // same label choice and limit checks.
		    currentTransferGold--;
		    
		    if ( currentTransferGold >= 0 ) {
			
			isSafeKeepingGold = true;
			isWithdrawingGold = false;
			((LWButton)findViewById(R.id.btnMonTransferGold)).setText("Save "+currentTransferGold+" Gold crowns");
			
		    } else {
			
			isSafeKeepingGold = false;
			isWithdrawingGold = true;
			((LWButton)findViewById(R.id.btnMonTransferGold)).setText("Withdraw "+Math.abs(currentTransferGold)+" Gold crowns");
		    }
		    
		    findViewById(R.id.btnMonSafekeepGold).setEnabled(true);
		    findViewById(R.id.btnMonWithdrawGold).setEnabled(true);
		    
		    if ( currentTransferGold >= LoneWolfGM.getGold() )
			findViewById(R.id.btnMonSafekeepGold).setEnabled(false);
		    
		    if ( currentTransferGold <= 0 && Math.abs(currentTransferGold) >= Integer.parseInt(((TextView)findViewById(R.id.lblMonSafekeptGold)).getText().toString()) )
			findViewById(R.id.btnMonWithdrawGold).setEnabled(false);
		}
	    });
	    
	    findViewById(R.id.btnMonTransferGold).setOnClickListener(new View.OnClickListener() {

		public void onClick(View v) {
		    
		    // a negative amount withdraws from the monastery
		    LoneWolfGM.addGold(-currentTransferGold);
		    
		    // The safekept amount exists only as this label's text, so it is read back, adjusted
		    // and written again. Example: 20 carried, 5 safekept and pending 6 give 14 carried and
		    // 11 safekept; a pending -3 instead gives 23 carried and 2 safekept.
		    int newSafekeptGoldAmount = Integer.parseInt(((LWTxtTextView)findViewById(R.id.lblMonSafekeptGold)).getText().toString());
		    
		    newSafekeptGoldAmount += currentTransferGold;
		    
		    ((LWTxtTextView)findViewById(R.id.lblMonOwnGold)).setText(String.valueOf(LoneWolfGM.getGold()));
		    ((LWTxtTextView)findViewById(R.id.lblMonSafekeptGold)).setText(String.valueOf(newSafekeptGoldAmount));
		    
		    // After a transfer the pending amount resets to a third of the new carried total (14
		    // crowns give 4), and both limits are checked again as in the step handlers.
		    currentTransferGold = LoneWolfGM.getGold()/3;
		    
		    ((LWButton)findViewById(R.id.btnMonTransferGold)).setText("Save "+currentTransferGold+" Gold crowns");
		    
		    findViewById(R.id.btnMonSafekeepGold).setEnabled(true);
		    findViewById(R.id.btnMonWithdrawGold).setEnabled(true);

		    if ( currentTransferGold >= LoneWolfGM.getGold() )
			findViewById(R.id.btnMonSafekeepGold).setEnabled(false);
		    
		    if ( currentTransferGold <= 0 && Math.abs(currentTransferGold) >= Integer.parseInt(((TextView)findViewById(R.id.lblMonSafekeptGold)).getText().toString()) )
			findViewById(R.id.btnMonWithdrawGold).setEnabled(false);
		}
	    });
	    
	    // The step buttons begin with the same limits the step handlers apply.
	    if ( currentTransferGold >= LoneWolfGM.getGold() )
		findViewById(R.id.btnMonSafekeepGold).setEnabled(false);
	    
	    // With no carried gold and nothing safekept, both steppers start disabled and only a
	    // transfer of 0 is possible.
	    if ( currentTransferGold <= 0 && Math.abs(currentTransferGold) >= Integer.parseInt(((TextView)findViewById(R.id.lblMonSafekeptGold)).getText().toString()) )
		findViewById(R.id.btnMonWithdrawGold).setEnabled(false);
	    
	    // LUNE
	    
	    currentTransferLune = LoneWolfGM.getLune()/3;
	    
	    ((LWTxtTextView)findViewById(R.id.lblMonOwnLune)).setText(String.valueOf(LoneWolfGM.getLune()));
	    ((LWTxtTextView)findViewById(R.id.lblMonSafekeptLune)).setText(String.valueOf(monastero[4]));
	    ((LWButton)findViewById(R.id.btnMonTransferLune)).setText("Save "+currentTransferLune+" Lune");
	    
	    // Lune uses the same stepper, transfer and limit scheme as gold, with its own labels,
	    // pending field and LoneWolfGM accessors.
	    findViewById(R.id.btnMonSafekeepLune).setOnClickListener(new View.OnClickListener() {

		public void onClick(View v) {
		
		    currentTransferLune++;
		    
		    if ( currentTransferLune >= 0 ) {
			
			isSafeKeepingLune = true;
			isWithdrawingLune = false;
			((LWButton)findViewById(R.id.btnMonTransferLune)).setText("Save "+currentTransferLune+" Lune");
			
		    } else {
			
			isSafeKeepingLune = false;
			isWithdrawingLune = true;
			((LWButton)findViewById(R.id.btnMonTransferLune)).setText("Withdraw "+Math.abs(currentTransferLune)+" Lune");
		    }
		    
		    findViewById(R.id.btnMonSafekeepLune).setEnabled(true);
		    findViewById(R.id.btnMonWithdrawLune).setEnabled(true);
		    
		    if ( currentTransferLune >= LoneWolfGM.getLune() )
			findViewById(R.id.btnMonSafekeepLune).setEnabled(false);
		    
		    if ( currentTransferLune <= 0 && Math.abs(currentTransferLune) >= Integer.parseInt(((TextView)findViewById(R.id.lblMonSafekeptLune)).getText().toString()) )
			findViewById(R.id.btnMonWithdrawLune).setEnabled(false);
		}
	    });
	    
	    findViewById(R.id.btnMonWithdrawLune).setOnClickListener(new View.OnClickListener() {

		public void onClick(View v) {
		
		    currentTransferLune--;
		    
		    if ( currentTransferLune >= 0 ) {
			
			isSafeKeepingLune = true;
			isWithdrawingLune = false;
			((LWButton)findViewById(R.id.btnMonTransferLune)).setText("Save "+currentTransferLune+" Lune");
			
		    } else {
			
			isSafeKeepingLune = false;
			isWithdrawingLune = true;
			((LWButton)findViewById(R.id.btnMonTransferLune)).setText("Withdraw "+Math.abs(currentTransferLune)+" Lune");
		    }
		    
		    findViewById(R.id.btnMonSafekeepLune).setEnabled(true);
		    findViewById(R.id.btnMonWithdrawLune).setEnabled(true);
		    
		    if ( currentTransferLune >= LoneWolfGM.getLune() )
			findViewById(R.id.btnMonSafekeepLune).setEnabled(false);
		    
		    if ( currentTransferLune <= 0 && Math.abs(currentTransferLune) >= Integer.parseInt(((TextView)findViewById(R.id.lblMonSafekeptLune)).getText().toString()) )
			findViewById(R.id.btnMonWithdrawLune).setEnabled(false);
		}
	    });
	    
	    findViewById(R.id.btnMonTransferLune).setOnClickListener(new View.OnClickListener() {

		public void onClick(View v) {
		    
		    // a negative amount withdraws from the monastery
		    LoneWolfGM.addLune(-currentTransferLune);
		    
		    // Safekept lune is read from its label and written back to it, exactly as for gold.
		    int newSafekeptLuneAmount = Integer.parseInt(((LWTxtTextView)findViewById(R.id.lblMonSafekeptLune)).getText().toString());
		    
		    newSafekeptLuneAmount += currentTransferLune;
		    
		    ((LWTxtTextView)findViewById(R.id.lblMonOwnLune)).setText(String.valueOf(LoneWolfGM.getLune()));
		    ((LWTxtTextView)findViewById(R.id.lblMonSafekeptLune)).setText(String.valueOf(newSafekeptLuneAmount));
		    
		    currentTransferLune = LoneWolfGM.getLune()/3;
		    
		    ((LWButton)findViewById(R.id.btnMonTransferLune)).setText("Save "+currentTransferLune+" Lune");
		    
		    findViewById(R.id.btnMonSafekeepLune).setEnabled(true);
		    findViewById(R.id.btnMonWithdrawLune).setEnabled(true);

		    if ( currentTransferLune >= LoneWolfGM.getLune() )
			findViewById(R.id.btnMonSafekeepLune).setEnabled(false);
		    
		    if ( currentTransferLune <= 0 && Math.abs(currentTransferLune) >= Integer.parseInt(((TextView)findViewById(R.id.lblMonSafekeptLune)).getText().toString()) )
			findViewById(R.id.btnMonWithdrawLune).setEnabled(false);
		}
	    });
	    
	    if ( currentTransferLune >= LoneWolfGM.getLune() )
		findViewById(R.id.btnMonSafekeepLune).setEnabled(false);
	    
	    if ( currentTransferLune <= 0 && Math.abs(currentTransferLune) >= Integer.parseInt(((TextView)findViewById(R.id.lblMonSafekeptLune)).getText().toString()) )
		findViewById(R.id.btnMonWithdrawLune).setEnabled(false);
	    
	    // KIKA
	    
	    currentTransferKika = LoneWolfGM.getKika()/3;
	    
	    ((LWTxtTextView)findViewById(R.id.lblMonOwnKika)).setText(String.valueOf(LoneWolfGM.getKika()));
	    ((LWTxtTextView)findViewById(R.id.lblMonSafekeptKika)).setText(String.valueOf(monastero[5]));
	    ((LWButton)findViewById(R.id.btnMonTransferKika)).setText("Save "+currentTransferKika+" Kika");
	    
	    // Kika repeats the gold scheme with its own labels, pending field and accessors.
	    findViewById(R.id.btnMonSafekeepKika).setOnClickListener(new View.OnClickListener() {

		public void onClick(View v) {
		
		    currentTransferKika++;
		    
		    if ( currentTransferKika >= 0 ) {
			
			isSafeKeepingKika = true;
			isWithdrawingKika = false;
			((LWButton)findViewById(R.id.btnMonTransferKika)).setText("Save "+currentTransferKika+" Kika");
			
		    } else {
			
			isSafeKeepingKika = false;
			isWithdrawingKika = true;
			((LWButton)findViewById(R.id.btnMonTransferKika)).setText("Withdraw "+Math.abs(currentTransferKika)+" Kika");
		    }
		    
		    findViewById(R.id.btnMonSafekeepKika).setEnabled(true);
		    findViewById(R.id.btnMonWithdrawKika).setEnabled(true);
		    
		    if ( currentTransferKika >= LoneWolfGM.getKika() )
			findViewById(R.id.btnMonSafekeepKika).setEnabled(false);
		    
		    if ( currentTransferKika <= 0 && Math.abs(currentTransferKika) >= Integer.parseInt(((TextView)findViewById(R.id.lblMonSafekeptKika)).getText().toString()) )
			findViewById(R.id.btnMonWithdrawKika).setEnabled(false);
		}
	    });
	    
	    findViewById(R.id.btnMonWithdrawKika).setOnClickListener(new View.OnClickListener() {

		public void onClick(View v) {
		
		    currentTransferKika--;
		    
		    if ( currentTransferKika >= 0 ) {
			
			isSafeKeepingKika = true;
			isWithdrawingKika = false;
			((LWButton)findViewById(R.id.btnMonTransferKika)).setText("Save "+currentTransferKika+" Kika");
			
		    } else {
			
			isSafeKeepingKika = false;
			isWithdrawingKika = true;
			((LWButton)findViewById(R.id.btnMonTransferKika)).setText("Withdraw "+Math.abs(currentTransferKika)+" Kika");
		    }
		    
		    findViewById(R.id.btnMonSafekeepKika).setEnabled(true);
		    findViewById(R.id.btnMonWithdrawKika).setEnabled(true);
		    
		    if ( currentTransferKika >= LoneWolfGM.getKika() )
			findViewById(R.id.btnMonSafekeepKika).setEnabled(false);
		    
		    if ( currentTransferKika <= 0 && Math.abs(currentTransferKika) >= Integer.parseInt(((TextView)findViewById(R.id.lblMonSafekeptKika)).getText().toString()) )
			findViewById(R.id.btnMonWithdrawKika).setEnabled(false);
		}
	    });
	    
	    findViewById(R.id.btnMonTransferKika).setOnClickListener(new View.OnClickListener() {

		public void onClick(View v) {
		    
		    // a negative amount withdraws from the monastery
		    LoneWolfGM.addKika(-currentTransferKika);
		    
		    // Safekept kika is parsed from its label, so the label must still hold a plain
		    // integer.
		    int newSafekeptKikaAmount = Integer.parseInt(((LWTxtTextView)findViewById(R.id.lblMonSafekeptKika)).getText().toString());
		    
		    newSafekeptKikaAmount += currentTransferKika;
		    
		    ((LWTxtTextView)findViewById(R.id.lblMonOwnKika)).setText(String.valueOf(LoneWolfGM.getKika()));
		    ((LWTxtTextView)findViewById(R.id.lblMonSafekeptKika)).setText(String.valueOf(newSafekeptKikaAmount));
		    
		    currentTransferKika = LoneWolfGM.getKika()/3;
		    
		    ((LWButton)findViewById(R.id.btnMonTransferKika)).setText("Save "+currentTransferKika+" Kika");
		    
		    findViewById(R.id.btnMonSafekeepKika).setEnabled(true);
		    findViewById(R.id.btnMonWithdrawKika).setEnabled(true);

		    if ( currentTransferKika >= LoneWolfGM.getKika() )
			findViewById(R.id.btnMonSafekeepKika).setEnabled(false);
		    
		    if ( currentTransferKika <= 0 && Math.abs(currentTransferKika) >= Integer.parseInt(((TextView)findViewById(R.id.lblMonSafekeptKika)).getText().toString()) )
			findViewById(R.id.btnMonWithdrawKika).setEnabled(false);
		}
	    });
	    
	    if ( currentTransferKika >= LoneWolfGM.getKika() )
		findViewById(R.id.btnMonSafekeepKika).setEnabled(false);
	    
	    if ( currentTransferKika <= 0 && Math.abs(currentTransferKika) >= Integer.parseInt(((TextView)findViewById(R.id.lblMonSafekeptKika)).getText().toString()) )
		findViewById(R.id.btnMonWithdrawKika).setEnabled(false);
	}
	
	/**
	 * The columns are built here rather than in onCreate, so they are rebuilt each time the screen
	 * starts, after onCreate has filled the store lists.
	 */
	@Override
	protected void onStart() {
		
	    super.onStart();
	    
	    loadObjects();
	}
	
	/**
	 * Reads the store from the on-screen columns rather than from the lists, so it relies on
	 * loadObjects having built them. Each child's whichLoot tag supplies an object id.
	 */
	private void continueToBook() {
	    
	    int size = ((LinearLayout)findViewById(R.id.monasteryStoreBP)).getChildCount();
	    // Each category becomes its ids joined by commas; an empty column yields an empty string.
	    String bpSaveList = "", weaponsSaveList = "", specialsSaveList = "",
		   goldSafekept = "", luneSafekept = "", kikaSafekept = "";    
	    
	    for ( int i = 0; i < size; i++ ) {
		
		// The cast holds because loadObjects adds only tagged ClickableTextViews to these columns.
		TextView tw = (TextView)(((LinearLayout)findViewById(R.id.monasteryStoreBP))).getChildAt(i);		    
		bpSaveList = bpSaveList.concat(((DB_Object)tw.getTag(R.id.whichLoot)).getId()+",");
	    }
	    
	    size = ((LinearLayout)findViewById(R.id.monasteryStoreWeapons)).getChildCount();
	    
	    for ( int i = 0; i < size; i++ ) {
		
		TextView tw = (TextView)(((LinearLayout)findViewById(R.id.monasteryStoreWeapons))).getChildAt(i);
		weaponsSaveList = weaponsSaveList.concat(((DB_Object)tw.getTag(R.id.whichLoot)).getId()+",");
	    }
	    
	    size = ((LinearLayout)findViewById(R.id.monasteryStoreSpecials)).getChildCount();
	   
	    for ( int i = 0; i < size; i++ ) {

		TextView tw = (TextView)(((LinearLayout)findViewById(R.id.monasteryStoreSpecials))).getChildAt(i);
		specialsSaveList = specialsSaveList.concat(((DB_Object)tw.getTag(R.id.whichLoot)).getId()+",");
	    }
	    
	    // Safekept amounts are taken as label text, so they include every transfer made on this
	    // screen.
	    goldSafekept = ((TextView)findViewById(R.id.lblMonSafekeptGold)).getText().toString();
	    luneSafekept = ((TextView)findViewById(R.id.lblMonSafekeptLune)).getText().toString();
	    kikaSafekept = ((TextView)findViewById(R.id.lblMonSafekeptKika)).getText().toString();
	    
	    // Trims the one trailing comma the loops leave, so ids 5 and 9 become "5,9".
	    if ( bpSaveList.endsWith(",") )
	    	bpSaveList = bpSaveList.substring(0, bpSaveList.length()-1);
	    
	    if ( weaponsSaveList.endsWith(",") )
	    	weaponsSaveList = weaponsSaveList.substring(0, weaponsSaveList.length()-1);
	    
	    if ( specialsSaveList.endsWith(",") )
	    	specialsSaveList = specialsSaveList.substring(0, specialsSaveList.length()-1);
	    
	    Logger.i("MONASTERY DATA SAVING:");
	    Logger.i("BP: " + bpSaveList);
	    Logger.i("WEAPONS: " + weaponsSaveList);
	    Logger.i("SPECIALS: " + specialsSaveList);
	    Logger.i("GOLD: " + goldSafekept);
	    Logger.i("LUNE: " + luneSafekept);
	    Logger.i("KIKA: " + kikaSafekept);	    
	    
	    LoneWolfGM.saveTmpMonasteryForNextBook(
			bpSaveList,
			weaponsSaveList,
			specialsSaveList,
			goldSafekept,
			luneSafekept,
			kikaSafekept
	    );
	    
	    // The playing level is set and reconciliate is called before the equipment screen starts.
	    // finish then removes this screen, so Back does not return to it.
	    LoneWolfGM.setPlayingLevel(LoneWolfKai.LEVEL__NEW_EQUIPMENT);
	    LoneWolfGM.reconciliate();
	    
	    Intent i = new Intent(StartGmBookMonastery.this, StartGmBookEquipment.class);
	    startActivity(i);
	    
	    finish();
	}
	
	/**
	 * Builds the menu from the long-pressed view. Every registered view is a ClickableTextView
	 * tagged with its object under whichLoot, and store entries also carry an isALoot tag. That
	 * tag decides whether the actions pick the object up into the inventory or put it down into
	 * the monastery.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {    	
	
	    final ClickableTextView theTW = (ClickableTextView)v;
	    final DB_Object theObject = (DB_Object)theTW.getTag(R.id.whichLoot);
	    
	    menu.setHeaderTitle(theObject.getName());
	    
	    // Description opens a dialog whose neutral button repeats the pick-up or put-down action,
	    // chosen by the same isALoot test.
	    MenuItem item = menu.add(0, ID_OBJ_DESCRIPTION, 1, R.string.OBJ_DESCRIPTION);	    
	    
	    item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

		public boolean onMenuItemClick(MenuItem item) {
		    
		    AlertDialog.Builder alert = new AlertDialog.Builder(StartGmBookMonastery.this)
		    	.setIcon(R.drawable.icon)
		    	.setTitle(theObject.getName())
		    	.setMessage(theObject.getDescription())
		    	.setPositiveButton("OK", null);
		    
		    if ( theTW.getTag(R.id.isALoot) != null ) {
		    	
		    	alert.setNeutralButton(R.string.OBJ_PICK_UP, new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						
					    handleObjectPickup(theObject);
					}
				});    		
		    	
		    } else {

		    	alert.setNeutralButton(R.string.OBJ_DELETE, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						
						handleObjectPutdown(theObject);								
					}
		    		
				});		    	
		    }
		    
		    alert.show();
			
		    // Returning false leaves the click unconsumed, so Android's normal context-item
		    // handling still runs after this listener.
		    return false;
		}
	    });
	    
	    // The second entry is the direct action, pick-up for store entries and put-down for
	    // carried ones.
	    if ( theTW.getTag(R.id.isALoot) != null ) {
	    	
	    	menu.add(0, ID_OBJ_PICK_UP, 3, R.string.OBJ_PICK_UP).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			public boolean onMenuItemClick(MenuItem item) {
			    
			    handleObjectPickup(theObject);
			    
			    return false;
			}
		    });
	    	
	    } else {
	    	
	    	menu.add(0, ID_OBJ_PUT_DOWN, 3, R.string.OBJ_DELETE).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

		    	public boolean onMenuItemClick(MenuItem item) {
		    		
		    		handleObjectPutdown(theObject);
		    		    		    		
		    		return false;
		    	}
			});
	    }
	    
	    super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	/**
	 * Clears all six columns, then rebuilds them from LoneWolfGM and the store lists. Each entry
	 * is a clickable view tagged with its object and registered for the context menu. Clicking it
	 * moves the object to the other side and calls this method again to redraw. The columns are
	 * cleared even when mainDB is null.
	 */
	public void loadObjects() {

		((LinearLayout)findViewById(R.id.monasteryOwnBP)).removeAllViews();
		((LinearLayout)findViewById(R.id.monasteryOwnSpecials)).removeAllViews();
		((LinearLayout)findViewById(R.id.monasteryOwnWeapons)).removeAllViews();
		
		((LinearLayout)findViewById(R.id.monasteryStoreBP)).removeAllViews();
		((LinearLayout)findViewById(R.id.monasteryStoreSpecials)).removeAllViews();
		((LinearLayout)findViewById(R.id.monasteryStoreWeapons)).removeAllViews();

	    if ( mainDB != null ) {	// backpack
		
		for ( final DB_Object bpObject : LoneWolfGM.getBackpack() ) {
		
		    // The backpack item with id 65 is never listed, so it cannot be put into the monastery
		    // from here.
		    if ( bpObject.getId() != 65 ) {
	
				final ClickableTextView tw = new ClickableTextView(StartGmBookMonastery.this, true);
				tw.setText(bpObject.getName());			    
				tw.setGravity(Gravity.CENTER);
				tw.setTag(R.id.whichLoot, bpObject);
				
				registerForContextMenu(tw);
				
				((LinearLayout)findViewById(R.id.monasteryOwnBP)).addView(tw, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT
				));
				
				// Put-downs have no failure path, so the screen is always redrawn.
				tw.setOnClickListener(new Runnable() {
		
					public void run() {
					    
					    handleBackpackObjectPutdown(bpObject);
					    
					    loadObjects();
					}				
				});
		    }
		}
		
		for ( final DB_Object wpObject : LoneWolfGM.getWeapons() ) {
		    
		    // Weapons are listed without any filter, so every carried weapon can be put down.
		    final ClickableTextView tw = new ClickableTextView(StartGmBookMonastery.this, true);
		    tw.setText(wpObject.getName());			    
		    tw.setGravity(Gravity.CENTER);
		    tw.setTag(R.id.whichLoot, wpObject);
		    
		    registerForContextMenu(tw);
		    
		    ((LinearLayout)findViewById(R.id.monasteryOwnWeapons)).addView(tw, new LinearLayout.LayoutParams(
			    LinearLayout.LayoutParams.WRAP_CONTENT,
			    LinearLayout.LayoutParams.WRAP_CONTENT
		    ));
		    
		    tw.setOnClickListener(new Runnable() {

				public void run() {
				    
				    handleWeaponObjectPutdown(wpObject);
				    
				    loadObjects();
				}
		    });
		}
		
		
		// For the labels, arrows are spread over the objects with id 222 six at a time, and
		// numArrows tracks how many are still to be shown.
		int numArrows = LoneWolfGM.getNumArrows();
		// i numbers only the permitted specials, in list order, and becomes each one's inventory
		// position. handleSpecialObjectPutdown later passes that position to
		// removeSpecialObjectAt.
		int i = 0;

		for ( final DB_Object spObject : LoneWolfGM.getSpecialObjects() ) {
		    
			// Membership in PERMITTED_OBJECTS decides whether a special stays in the inventory
			// column or is moved to the store.
			if ( Utils.ArrayContains(PERMITTED_OBJECTS, spObject.getId()) ) {
			    
			    spObject.setInventoryPosition(i);
			    
			    i++;
			    
			    final ClickableTextView tw = new ClickableTextView(StartGmBookMonastery.this, true);
			    
		        if ( spObject.getId() == 222 ) { // arrows
				
				    // Example: 8 arrows and two objects with id 222 show 6 / 6 and then 2 / 6. The
				    // max stops the remainder going below zero for any further ones.
				    int curObjArrows = Math.min(numArrows, 6);
		            tw.setText(spObject.getName()+" ("+curObjArrows+" / 6)");
					numArrows -= 6;				
					numArrows = Math.max(0, numArrows);

		    	} else if ( spObject.getId() == 264 ) { // fireseeds
		    
		        	// The carried count from getNumFireseeds is shown next to the name.
		        	tw.setText(spObject.getName()+" ("+LoneWolfGM.getNumFireseeds()+")");
		    
				} else // other items
		       		tw.setText(spObject.getName());
			    
			    tw.setGravity(Gravity.CENTER);
			    tw.setTag(R.id.whichLoot, spObject);
			    
			    registerForContextMenu(tw);
			    
			    ((LinearLayout)findViewById(R.id.monasteryOwnSpecials)).addView(tw, new LinearLayout.LayoutParams(
			    	LinearLayout.LayoutParams.WRAP_CONTENT,
			    	LinearLayout.LayoutParams.WRAP_CONTENT
				));			
			    
			    tw.setOnClickListener(new Runnable() {
			    	
					public void run() {
					    
					    handleSpecialObjectPutdown(spObject);
					    
					    loadObjects();
					}			    	
			    });
			    
		    } else if ( spObject.getId() == 264 ) { // fireseeds
		    
		    	for ( int n = 0; n < LoneWolfGM.getNumFireseeds(); n++ )
		    		spMonasteryList.add(spObject);
		    	
		    	LoneWolfGM.removeOneSpecialObject(spObject.getId());
		    	
		    } else { // other items

		    	LoneWolfGM.removeOneSpecialObject(spObject.getId());
		    	spMonasteryList.add(spObject);
		    }
		}
		
		// SAFEKEPT OBJECTS 
		
		for ( final DB_Object bpLoot : bpMonasteryList ) {
		    
		    final ClickableTextView tw = new ClickableTextView(StartGmBookMonastery.this, true);
		    tw.setText(bpLoot.getName());			    
		    tw.setGravity(Gravity.CENTER);			    
		    tw.setTag(R.id.whichLoot, bpLoot);
		    tw.setTag(R.id.isALoot, true);

		    ((LinearLayout)findViewById(R.id.monasteryStoreBP)).addView(tw, new LinearLayout.LayoutParams(
			    LinearLayout.LayoutParams.WRAP_CONTENT,
			    LinearLayout.LayoutParams.WRAP_CONTENT
		    ));
		    
		    registerForContextMenu(tw);			    
		    
		    tw.setOnClickListener(new Runnable() {

				public void run() {
				    
				    // The screen is redrawn only when the pick-up succeeded. On failure the
				    // handler has already queued a notification and nothing changes.
				    if ( handleBackpackObjectPickup(bpLoot) )
				    	loadObjects();
				}
		    });			    
		}
		
		for ( final DB_Object wpLoot : wpMonasteryList ) {
		    
	    	final ClickableTextView tw = new ClickableTextView(StartGmBookMonastery.this, true);
		    tw.setText(wpLoot.getName());			    
		    tw.setGravity(Gravity.CENTER);
		    tw.setTag(R.id.whichLoot, wpLoot);
		    tw.setTag(R.id.isALoot, true);			    
			    
		    ((LinearLayout)findViewById(R.id.monasteryStoreWeapons)).addView(tw, new LinearLayout.LayoutParams(
			    LinearLayout.LayoutParams.WRAP_CONTENT,
			    LinearLayout.LayoutParams.WRAP_CONTENT
		    ));
		    
		    registerForContextMenu(tw);
		    
		    tw.setOnClickListener(new Runnable() {

				public void run() {
				    
					if ( handleWeaponObjectPickup(wpLoot) )
							loadObjects();									    	
			    }
		    });
		}
		
		// The store column shows every object in spMonasteryList, including those loadObjects just
		// moved there.
		for ( final DB_Object spLoot : spMonasteryList ) {
				
		    final ClickableTextView tw = new ClickableTextView(StartGmBookMonastery.this, true);
		    tw.setText(spLoot.getName());			    
		    tw.setGravity(Gravity.CENTER);
		    tw.setTag(R.id.whichLoot, spLoot);
		    tw.setTag(R.id.isALoot, true);
			    
		    ((LinearLayout)findViewById(R.id.monasteryStoreSpecials)).addView(tw, new LinearLayout.LayoutParams(
			    LinearLayout.LayoutParams.WRAP_CONTENT,
			    LinearLayout.LayoutParams.WRAP_CONTENT
		    ));
		    
		    registerForContextMenu(tw);
			    
		    tw.setOnClickListener(new Runnable() {

				public void run() {
				    
					// Specials outside the permitted list stay in the store; clicking them only
					// queues UNPERMITTED_OBJECT.
					if ( Utils.ArrayContains(PERMITTED_OBJECTS, spLoot.getId()) ) {
				    	
						if ( handleSpecialObjectPickup(spLoot) )
				    		loadObjects();
						
					} else
					
						addPendingNotification(R.string.UNPERMITTED_OBJECT);
			    }
		    });
		}
		// END SAFEKEPT OBJECTS
	    }
	}
	
	/**
	 * Dispatches by object type. Specials must also pass the PERMITTED_OBJECTS check, while
	 * weapons and all other objects go straight to their handlers. The columns are rebuilt only if
	 * the chosen handler reports success.
	 */
	public void handleObjectPickup(DB_Object theObject) {
	    
	    if ( theObject.getObjectType().is(DB_Object.ObjectType.SPECIAL) ) {
	
	    	if ( Utils.ArrayContains(PERMITTED_OBJECTS, theObject.getId()) ) {
		    	
				if ( handleSpecialObjectPickup(theObject) )
		    		loadObjects();
				
	    	} else
				addPendingNotification(R.string.UNPERMITTED_OBJECT);			

	    } else if ( theObject.getObjectType().is(DB_Object.ObjectType.WEAPON) ) {
		
	    	if ( handleWeaponObjectPickup(theObject) )
					loadObjects();
	    	
	    } else {
		
	    	if ( handleBackpackObjectPickup(theObject) )
	    		loadObjects();
	    }
	}
	
	/**
	 * Put-down dispatch by object type. Unlike pick-up, it always ends by rebuilding the columns.
	 */
	public void handleObjectPutdown(DB_Object theObject) {
	    
	    if ( theObject.getObjectType().is(DB_Object.ObjectType.SPECIAL) ) {
		
		handleSpecialObjectPutdown(theObject);

	    } else if ( theObject.getObjectType().is(DB_Object.ObjectType.WEAPON) ) {
		
		handleWeaponObjectPutdown(theObject);

	    } else {
		
		handleBackpackObjectPutdown(theObject);
	    }
	    
	    loadObjects();
	}
	
	/**
	 * Returns true when the item went into the backpack and left the store. Both OK codes count as
	 * success, and ADD_OBJECT_BACKPACK_RETURN_OK also queues BACKPACK_ADDED. The three known
	 * failure codes queue matching notifications; any other code fails without one.
	 */
	public boolean handleBackpackObjectPickup(DB_Object theObject) {
		    
	    int res = LoneWolfGM.addBpItem(theObject.getId());
	    
	    if ( res == LoneWolfKai.ADD_OBJECT_RETURN_OK || res == LoneWolfKai.ADD_OBJECT_BACKPACK_RETURN_OK ) {
	
		bpMonasteryList.remove(theObject);
		
		if ( res == LoneWolfKai.ADD_OBJECT_BACKPACK_RETURN_OK )
		    addPendingNotification(R.string.BACKPACK_ADDED);
		    
	    } else {
		
		if ( res == LoneWolfKai.ADD_OBJECT_RETURN_NO_SPACE )
		    addPendingNotification(R.string.TOO_MUCH_OBJECTS);
		else if ( res == LoneWolfKai.ADD_OBJECT_RETURN_NO_BACKPACK )
		    addPendingNotification(R.string.NO_BACKPACK_TO_STORE_ITEMS);
		else if ( res == LoneWolfKai.ADD_OBJECT_RETURN_ALREADY_HAS_BACKPACK )
		    addPendingNotification(R.string.ALREADY_POSSESSES_BACKPACK);
		
		return false;
	    }
	    
	    return true;
	}
	
	/**
	 * Any false from addWeapon is reported as too many weapons, and the weapon stays in the store.
	 */
	public boolean handleWeaponObjectPickup(DB_Object theObject) {
		
		if ( LoneWolfGM.addWeapon(theObject.getId()) ) {
			
			wpMonasteryList.remove(theObject);
			
			return true;
			
		} else {		
			
			addPendingNotification(R.string.TOO_MUCH_WEAPONS);
			return false;
		}
	}
	
	/**
	 * Only ADD_OBJECT_RETURN_OK counts as success; every other code is reported as too many
	 * special objects and the object stays in the store.
	 */
	public boolean handleSpecialObjectPickup(DB_Object theObject) {
		
		int res = LoneWolfGM.addSpecialObject(theObject.getId());
		
		if ( res == LoneWolfKai.ADD_OBJECT_RETURN_OK ) {
			
			spMonasteryList.remove(theObject);
			
			return true;
			
	    } else {
	    				    				    			    
	    	addPendingNotification(R.string.TOO_MUCH_SPECIAL_OBJECTS);
	    	return false;
	    }
	}
	
	/**
	 * Removes the item by the inventory position stored on the object, then adds the same object
	 * to the store.
	 */
	public void handleBackpackObjectPutdown(DB_Object theObject) {
		
		LoneWolfGM.removeBpItemAt(theObject.getInventoryPosition());
		bpMonasteryList.add(theObject);
	}
	
	public void handleWeaponObjectPutdown(DB_Object theObject) {
		
		LoneWolfGM.removeWeaponAt(theObject.getInventoryPosition());
		wpMonasteryList.add(theObject);
	}
	
	/**
	 * Example for id 222: 8 arrows and two such objects give 8 - (2-1)*6 = 2, so two arrows are
	 * decremented and added to the store as new arrow loot before the object itself goes. With 3
	 * arrows the result is -3 and the loop moves none.
	 */
	public void handleSpecialObjectPutdown(DB_Object theObject) {
		
		if ( theObject.getId() == 222 ) {
			
		    // arrows that the remaining quivers (6 each) cannot hold go to the monastery
		    int saveNumLoot = LoneWolfGM.getNumArrows() - (LoneWolfGM.getSpecifiedSpObjCount(222)-1)*6;
		    
		    for ( int i = 0; i < saveNumLoot; i++ ) {
				
		    	LoneWolfGM.decrementNumArrows();
		    	spMonasteryList.add(DB_Loot.createArrow());
		    }
		}
		
		
		// The position is the one loadObjects assigned when it numbered the permitted specials;
		// the object then joins the store.
		LoneWolfGM.removeSpecialObjectAt(theObject.getInventoryPosition());
		spMonasteryList.add(theObject);
	}
	
	/**
	 * Adapter over four views already in the layout. instantiateItem returns the existing tab view
	 * instead of creating one, and destroyItem does nothing, so pages are never added or removed.
	 */
	class TabsAdapter extends PagerAdapter {

		@Override
		public int getCount() {
		
			return 4;
		}

		@Override
		public Object instantiateItem(View collection, int position) {
		    
		    // getCount keeps position within 0 to 3, so each call maps to one of the four tab ids.
		    int resId = 0;
		    
		    switch ( position ) {
			    case 0: {resId = R.id.tab1;} break;
			    case 1: {resId = R.id.tab2;} break;
			    case 2: {resId = R.id.tab3;} break;
			    case 3: {resId = R.id.tab4;} break;
		    }
		    
		    return findViewById(resId);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {}

		@Override
		public boolean isViewFromObject(View view, Object object) {
		
			// Because instantiateItem returns the page view itself, a reference comparison matches
			// each page to its view.
			return view == (View)object;
		}
		
		@Override
		public String getPageTitle(int position) {
		    
		    // Titles come from string resources in the same order as the tab views: backpack,
		    // weapons, specials, money.
		    String st = "";
		    
		    switch ( position ) {
			    case 0: {st = getResources().getString(R.string.STRING_BACKPACK_NAME);} break;
			    case 1: {st = getResources().getString(R.string.STRING_WEAPONS_NAME);} break;
			    case 2: {st = getResources().getString(R.string.STRING_SPECIALS_NAME);} break;
			    case 3: {st = getResources().getString(R.string.STRING_MONEY_NAME);} break;
		    }
		    
		    return st;
		}
	}	
}
