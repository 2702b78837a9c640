/*
 * Shows a two-page screen where the user can donate fixed amounts or buy four bookmark slots
 * through in-app billing. It also restores those purchases from the store's inventory. Everything
 * goes through an IabHelper: it is set up, the inventory is queried, and then each owned item is
 * handled. Bookmark items are recorded in LoneWolf and never consumed. Donation items are recorded
 * and then consumed so they can be bought again. The static checkOrders runs the same bookmark
 * restore without the activity, using its own helper. The activity's listeners share the mHelper
 * field and stop doing anything once onDestroy has set it to null.
 */
package com.TeltaTo.LoneWolfBiblio.Billing;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.TeltaTo.LoneWolfBiblio.Billing.utils.IabHelper;
import com.TeltaTo.LoneWolfBiblio.Billing.utils.IabResult;
import com.TeltaTo.LoneWolfBiblio.Billing.utils.Inventory;
import com.TeltaTo.LoneWolfBiblio.Billing.utils.Purchase;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTxtTextView;

/**
 * Owns one IabHelper per instance in mHelper and is the click listener for every donate and
 * bookmark button on both pager pages.
 */
public class Donations extends SimpleActionBarActivity implements
		View.OnClickListener{

	/**
	 * Request code passed to every launchPurchaseFlow call; onActivityResult hands it back to the
	 * helper, which recognises the purchase result by it.
	 */
	static final int RC_REQUEST = 275;
	
	/**
	 * Intent extra key; onCreate acts on it only when the extra's value equals this same string.
	 */
	public static final String START_IN_BOOKMARKS_PAGE = "START_IN_BOOKMARKS_PAGE";
	
	// Debug tag, for logging
	private static final String TAG = "Donations_V3";

	//Billing parts
	private static final String FIRST_BILLING = "YOUR_LICENSE_KEY_PART_01";
	/**
	 * Every place that builds the key joins the parts in numeric order 01 to 12, not in
	 * declaration order, so both builders must keep that order.
	 */
	private static final String SECOND_BILLING = "YOUR_LICENSE_KEY_PART_02";
	private static final String THIRD_BILLING = "YOUR_LICENSE_KEY_PART_03";
	private static final String QUATTRO_BILLING = "YOUR_LICENSE_KEY_PART_04";
	private static final String _5_BILLING = "YOUR_LICENSE_KEY_PART_05";
	private static final String _06_BILLING = "YOUR_LICENSE_KEY_PART_06";
	private static final String SETTIMO_BILLING = "YOUR_LICENSE_KEY_PART_07";
	private static final String EIGHT_BILLING = "YOUR_LICENSE_KEY_PART_08";
	private static final String _10_BILLING = "YOUR_LICENSE_KEY_PART_10";
	private static final String NOVE_BILLING = "YOUR_LICENSE_KEY_PART_09";
	private static final String UNDICI_BILLING = "YOUR_LICENSE_KEY_PART_11";
	private static final String DODICI_BILLING = "YOUR_LICENSE_KEY_PART_12";
	
	/**
	 * Donation SKUs are consumed after they are recorded, so the same amount can be bought again.
	 */
	private static final String SKU_DONATE01 = "donate01";
	private static final String SKU_DONATE02 = "donate02";
	private static final String SKU_DONATE05 = "donate05";
	private static final String SKU_DONATE10 = "donate10";
	private static final String SKU_DONATE20 = "donate20";
	private static final String SKU_DONATE50 = "donate50";

	/**
	 * Bookmark slot SKUs are never consumed, so the store's inventory keeps reporting them as
	 * owned and they can be restored on any later query.
	 */
	private static final String SKU_BOOKMARK01 = "bookmark_slot_01";
	private static final String SKU_BOOKMARK02 = "bookmark_slot_02";
	private static final String SKU_BOOKMARK03 = "bookmark_slot_03";
	private static final String SKU_BOOKMARK04 = "bookmark_slot_04";

	/**
	 * Refreshes the four LoneWolf bookmark flags from the store without touching any views. Setup
	 * runs asynchronously, the inventory query runs only after setup succeeds, and the flags
	 * change only when that query completes.
	 */
	public static void checkOrders(Context ctx){
		final Context myCTX = ctx;
		String base64EncodedPublicKey = FIRST_BILLING.concat(SECOND_BILLING)
				+ THIRD_BILLING.concat(QUATTRO_BILLING.concat(_5_BILLING))
				+ _06_BILLING.concat(SETTIMO_BILLING)
				+ EIGHT_BILLING.concat(NOVE_BILLING)
				+ _10_BILLING
				+ UNDICI_BILLING.concat(DODICI_BILLING);
		
		final IabHelper myHelper = new IabHelper(myCTX, base64EncodedPublicKey);
		
		myHelper.enableDebugLogging(false);

		// Listener that's called when we finish querying the items and
		// subscriptions we own
		IabHelper.QueryInventoryFinishedListener myGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
			
			@Override
			public void onQueryInventoryFinished(IabResult result,
					Inventory inventory) {
				
				// Have we been disposed of in the meantime? If so, quit.
				if (myHelper == null)
					return;

				// Is it a failure?
				if (result.isFailure()) 
					return;

				// Each slot is set to true only if the purchase exists and passes the payload
				// check; otherwise it is reset to false, so a slot no longer in the inventory is
				// cleared too.
				Purchase bk01Purchase = inventory
						.getPurchase(SKU_BOOKMARK01);
				if (bk01Purchase != null
						&& sVerifyDeveloperPayload(bk01Purchase)){
					LoneWolf.setBookmarkBought(1,true);
					//Don't consume
				}else 
					LoneWolf.setBookmarkBought(1,false);

				Purchase bk02Purchase = inventory
						.getPurchase(SKU_BOOKMARK02);
				if (bk02Purchase != null
						&& sVerifyDeveloperPayload(bk02Purchase)){
					LoneWolf.setBookmarkBought(2,true);
					//Don't consume
				}else
					LoneWolf.setBookmarkBought(2,false);

				Purchase bk03Purchase = inventory
						.getPurchase(SKU_BOOKMARK03);
				if (bk03Purchase != null
						&& sVerifyDeveloperPayload(bk03Purchase)){
					LoneWolf.setBookmarkBought(3,true);
					//Don't consume
				}else
					LoneWolf.setBookmarkBought(3,false);
				
				Purchase bk04Purchase = inventory
						.getPurchase(SKU_BOOKMARK04);
				if (bk04Purchase != null
						&& sVerifyDeveloperPayload(bk04Purchase)){
					LoneWolf.setBookmarkBought(4,true);
					//Don't consume
				}else
					LoneWolf.setBookmarkBought(4,false);
				
			}
		};

		// The inventory can only be queried after setup reports success, so the query is started
		// from inside the setup callback.
		myHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess() || myHelper == null) 
					return;
				myHelper.queryInventoryAsync(myGotInventoryListener);
			}
		});
	}
	
	// Listener that's called when we finish querying the items and
	// subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {

		// Activity version of the inventory handler. Besides updating the LoneWolf flags, it
		// disables the buy button of each owned slot and enables the others. It also records and
		// consumes any donation still left in the inventory.
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			
			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null) 
				return;

			// Is it a failure?
			if (result.isFailure()) {
				complain("Failed to query inventory: " + result);
			}else{
				Purchase bk01Purchase = inventory
						.getPurchase(SKU_BOOKMARK01);
				Log.e("BK01P", (bk01Purchase != null? " IS NOT " : " IS ").concat(" NULL") );
				if (bk01Purchase != null
						&& verifyDeveloperPayload(bk01Purchase)){
					Log.e("purchase state is ","-> "+bk01Purchase.getPurchaseState());
					LoneWolf.setBookmarkBought(1,true);
					findViewById(R.id.purchaseBK01).setEnabled(false);
					//Don't consume
				}else{ 
					LoneWolf.setBookmarkBought(1,false);
					findViewById(R.id.purchaseBK01).setEnabled(true);
				}

				Purchase bk02Purchase = inventory
						.getPurchase(SKU_BOOKMARK02);
				if (bk02Purchase != null
						&& verifyDeveloperPayload(bk02Purchase)){
					LoneWolf.setBookmarkBought(2,true);
					findViewById(R.id.purchaseBK02).setEnabled(false);
					//Don't consume
				}else
				{ 
					LoneWolf.setBookmarkBought(2,false);
					findViewById(R.id.purchaseBK02).setEnabled(true);
				}

				Purchase bk03Purchase = inventory
						.getPurchase(SKU_BOOKMARK03);
				if (bk03Purchase != null
						&& verifyDeveloperPayload(bk03Purchase)){
					LoneWolf.setBookmarkBought(3,true);
					findViewById(R.id.purchaseBK03).setEnabled(false);
					//Don't consume
				}else{ 
					LoneWolf.setBookmarkBought(3,false);
					findViewById(R.id.purchaseBK03).setEnabled(true);
				}
				Purchase bk04Purchase = inventory
						.getPurchase(SKU_BOOKMARK04);
				if (bk04Purchase != null
						&& verifyDeveloperPayload(bk04Purchase)){
					LoneWolf.setBookmarkBought(4,true);
					findViewById(R.id.purchaseBK04).setEnabled(false);
					//Don't consume
				}else{ 
					LoneWolf.setBookmarkBought(4,false);
					findViewById(R.id.purchaseBK04).setEnabled(true);
				}
				
				// A donation is found in the inventory only while it is still unconsumed, for
				// example when an earlier consume did not finish; consuming it here frees the SKU
				// for another purchase.
				Purchase d01Purchase = inventory.getPurchase(SKU_DONATE01);
				if (d01Purchase != null
						&& verifyDeveloperPayload(d01Purchase)){
					LoneWolf.didDonate(d01Purchase.getSku());
					mHelper.consumeAsync(d01Purchase, mConsumeFinishedListener);
				}

				Purchase d02Purchase = inventory.getPurchase(SKU_DONATE02);
				if (d02Purchase != null
						&& verifyDeveloperPayload(d02Purchase)){
					LoneWolf.didDonate(d02Purchase.getSku());
					mHelper.consumeAsync(d02Purchase, mConsumeFinishedListener);
				}

				Purchase d05Purchase = inventory.getPurchase(SKU_DONATE05);
				if (d05Purchase != null
						&& verifyDeveloperPayload(d05Purchase)){
					LoneWolf.didDonate(d05Purchase.getSku());
					mHelper.consumeAsync(d05Purchase, mConsumeFinishedListener);
				}

				Purchase d10Purchase = inventory.getPurchase(SKU_DONATE10);
				if (d10Purchase != null
						&& verifyDeveloperPayload(d10Purchase)){
					LoneWolf.didDonate(d10Purchase.getSku());
					mHelper.consumeAsync(d10Purchase, mConsumeFinishedListener);
				}

				Purchase d20Purchase = inventory.getPurchase(SKU_DONATE20);
				if (d20Purchase != null
						&& verifyDeveloperPayload(d20Purchase)){
					LoneWolf.didDonate(d20Purchase.getSku());
					mHelper.consumeAsync(d20Purchase, mConsumeFinishedListener);
				}

				Purchase d50Purchase = inventory.getPurchase(SKU_DONATE50);
				if (d50Purchase != null
						&& verifyDeveloperPayload(d50Purchase)){
					LoneWolf.didDonate(d50Purchase.getSku());
					mHelper.consumeAsync(d50Purchase, mConsumeFinishedListener);
				}

			}
		}
	};
	
	IabHelper mHelper;

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

		// Runs when a purchase flow started from onClick finishes.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			
			if (mHelper == null) return;

			// Because && binds tighter than ||, the condition is true for any SKU that is not one
			// of the four bookmark slots, or for any purchase whose payload passes verification.
			// Donations launched from onClick carry only the package name as payload, so they
			// would fail verifyDeveloperPayload.
			if (result.isFailure()) 
				complain("Error purchasing: " + result);
			// Bookmark purchases must pass the payload check, donations need not
			else if(!purchase.getSku().equalsIgnoreCase(SKU_BOOKMARK01) &&
					!purchase.getSku().equalsIgnoreCase(SKU_BOOKMARK02) &&
					!purchase.getSku().equalsIgnoreCase(SKU_BOOKMARK03) &&
					!purchase.getSku().equalsIgnoreCase(SKU_BOOKMARK04) ||
					verifyDeveloperPayload(purchase)){
				// Donations are recorded at once and then consumed; mConsumeFinishedListener shows
				// the thank-you dialog when the consume completes.
				if(purchase.getSku().startsWith("donate")){
					LoneWolf.didDonate(purchase.getSku());
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				}
				// For a bookmark, it marks the matching slot as bought and disables its button so
				// the slot cannot be bought twice.
				if(purchase.getSku().startsWith("bookmark")){ 
					if(purchase.getSku().equalsIgnoreCase(SKU_BOOKMARK01)){
						LoneWolf.setBookmarkBought(1,true);
						findViewById(R.id.purchaseBK01).setEnabled(false);
					}
					if(purchase.getSku().equalsIgnoreCase(SKU_BOOKMARK02)){
						LoneWolf.setBookmarkBought(2,true);
						findViewById(R.id.purchaseBK02).setEnabled(false);
					}
					if(purchase.getSku().equalsIgnoreCase(SKU_BOOKMARK03)){
						LoneWolf.setBookmarkBought(3,true);
						findViewById(R.id.purchaseBK03).setEnabled(false);
					}
					if(purchase.getSku().equalsIgnoreCase(SKU_BOOKMARK04)){
						LoneWolf.setBookmarkBought(4,true);
						findViewById(R.id.purchaseBK04).setEnabled(false);
					}
					// The dialog is posted to the UI thread so it can be shown whichever thread
					// delivered the callback.
					runOnUiThread(new Runnable() {	
						@Override
						public void run() {
							new AlertDialog.Builder(Donations.this)
							.setIcon(R.drawable.icon)
							.setTitle(getResources().getString(R.string.PURCHASE_OK_TTL))
							.setMessage(getResources().getString(R.string.PURCHASE_OK_MSG))
							.setCancelable(false)
							.setPositiveButton(android.R.string.ok, null).show();	
						}
					});
				}
			}else
				complain("Error purchasing. Authenticity verification failed.");
		}

	};
	

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {

		// Runs after consumeAsync, which is called both from a fresh donation and from leftovers
		// found during the inventory query.
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (mHelper == null) return;

			if (result.isSuccess()){	
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
					new AlertDialog.Builder(Donations.this)
					.setIcon(R.drawable.icon)
					.setTitle(getResources().getString(R.string.DONATION_OK_TTL))
					.setMessage(getResources().getString(R.string.DONATION_OK_MSG))
					.setCancelable(false)
					.setPositiveButton(android.R.string.ok, null).show();
					}
				});	
				// Records the donation again after it has been consumed; for a fresh purchase,
				// LoneWolf.didDonate was already called once before consuming.
				if(purchase.getSku().startsWith("donate")){
					LoneWolf.didDonate(purchase.getSku());
				}
			}else {
				complain("Error while consuming: " + result);
			}
		}
	};

	/**
	 * Rebuilds the payload that onClick attaches to bookmark purchases, which is the package name,
	 * SKU_SEPARATOR and the SKU. For example, bookmark_slot_02 gives
	 * "com.TeltaTo.LoneWolfBiblio:bookmark_slot_02". It returns true when the stored payload
	 * equals that string or is empty.
	 */
	boolean verifyDeveloperPayload(Purchase p) {
		String devPL = p.getDeveloperPayload();
		String urspkg = "com.TeltaTo.LoneWolfBiblio";
		String idealPL = urspkg.concat(SKU_SEPARATOR.concat(p.getSku()));
		Log.e("PL verify", " " + idealPL + " -vs- "+ devPL);
		return (devPL.equals(idealPL) || devPL.equals("")); 
	}
	
	/**
	 * Same check as verifyDeveloperPayload, but static so that checkOrders can use it without an
	 * activity instance.
	 */
	static boolean sVerifyDeveloperPayload(Purchase p) {
		String devPL = p.getDeveloperPayload();
		String urspkg = "com.TeltaTo.LoneWolfBiblio";
		String idealPL = urspkg.concat(SKU_SEPARATOR.concat(p.getSku()));
		Log.e("PL verify", " " + idealPL + " -vs- "+ devPL);
		return (devPL.equals(idealPL) || devPL.equals("")); 
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// These fields are set before super.onCreate so they are already in place when the base
		// class's onCreate runs.
		selectResLayout = R.layout.m_donate_window;
		selectResBackground = R.drawable.donate;
		showBookInSubTtl = false;
		
		super.onCreate(savedInstanceState);
		
		// The adapter returns views that already exist in the inflated layout, so the pager can
		// only be set up after super.onCreate has set the content view.
		PurchasesPagerAdapter mAdapter = new PurchasesPagerAdapter();
		ViewPager mPager = (ViewPager)findViewById(R.id.thePager);
		mPager.setAdapter(mAdapter);
		// The limit exceeds the adapter's two pages, so both pages stay attached and their buttons
		// can be found by findViewById at any time.
		mPager.setOffscreenPageLimit(5);
		
		PagerTabStrip mPagerTabStrip = (PagerTabStrip)findViewById(R.id. thePagerTabStrip);
		// Gives each TextView child of the tab strip the app's tab style; other children are
		// skipped.
		for (int i = 0; i < mPagerTabStrip.getChildCount(); ++i) {
			View nextChild = mPagerTabStrip.getChildAt(i);
			if (nextChild instanceof TextView) {
				TextView textViewToConvert = (TextView) nextChild;
				LWTxtTextView.assignStyleToTabStrip(this, textViewToConvert);
			}
		}
		
		setupWidgets();
		
		// The extra is read twice; the null check must come first so that equals is never called
		// on null.
		if(getIntent().getStringExtra(START_IN_BOOKMARKS_PAGE)!= null
				&&
				getIntent().getStringExtra(START_IN_BOOKMARKS_PAGE).equals(START_IN_BOOKMARKS_PAGE))
			mPager.setCurrentItem(2);
		
		// Built the same way as in checkOrders; the activity then uses its own helper, stored in
		// mHelper, for its whole lifetime.
		String base64EncodedPublicKey = FIRST_BILLING.concat(SECOND_BILLING)
				+ THIRD_BILLING.concat(QUATTRO_BILLING.concat(_5_BILLING))
				+ _06_BILLING.concat(SETTIMO_BILLING)
				+ EIGHT_BILLING.concat(NOVE_BILLING)
				+ _10_BILLING
				+ UNDICI_BILLING.concat(DODICI_BILLING);
		
		//Create the helper, passing it base64EncodedPublicKey
        mHelper = new IabHelper(this, base64EncodedPublicKey);

        //Enable/disable debug logging (for a production app, set to false)
        mHelper.enableDebugLogging(false);

        //Start setup
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			// On failure, only an error dialog is shown; no inventory query runs, and button
			// states stay as setupWidgets left them.
			public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) 
                    complain("Problem setting up in-app billing: " + result);
                else{
                	// mHelper can become null if onDestroy runs before setup completes, so the
                	// query is skipped in that case.
                	if(mHelper != null)
                	mHelper.queryInventoryAsync(mGotInventoryListener);
                }
            }
        });
	}

	/**
	 * Wires all eleven buttons to onClick. It disables bookmark buttons from the locally stored
	 * LoneWolf flags so that owned slots appear bought before the inventory query returns; that
	 * query later sets the buttons again.
	 */
	private void setupWidgets(){
		findViewById(R.id.donateBtn01).setOnClickListener(this);
		findViewById(R.id.donateBtn02).setOnClickListener(this);
		findViewById(R.id.donateBtn05).setOnClickListener(this);
		findViewById(R.id.donateBtn10).setOnClickListener(this);
		findViewById(R.id.donateBtn20).setOnClickListener(this);
		findViewById(R.id.donateBtn50).setOnClickListener(this);
		findViewById(R.id.purchaseBKHistory).setOnClickListener(this);
		findViewById(R.id.purchaseBK01).setOnClickListener(this);
		findViewById(R.id.purchaseBK02).setOnClickListener(this);
		findViewById(R.id.purchaseBK03).setOnClickListener(this);
		findViewById(R.id.purchaseBK04).setOnClickListener(this);
		if(LoneWolf.isBookmarkBought(1))
			findViewById(R.id.purchaseBK01).setEnabled(false);
		if(LoneWolf.isBookmarkBought(2))
			findViewById(R.id.purchaseBK02).setEnabled(false);
		if(LoneWolf.isBookmarkBought(3))
			findViewById(R.id.purchaseBK03).setEnabled(false);
		if(LoneWolf.isBookmarkBought(4))
			findViewById(R.id.purchaseBK04).setEnabled(false);
	}
	
	/**
	 * A donation passes only the package name as payload, while a bookmark passes the package name
	 * plus SKU_SEPARATOR plus the SKU. Only the bookmark form can pass verifyDeveloperPayload.
	 */
	@Override
	public void onClick(View v) {
		String urspkg = "com.TeltaTo.LoneWolfBiblio";
		switch (v.getId()) {
		case R.id.donateBtn01:
			mHelper.launchPurchaseFlow(this, SKU_DONATE01, RC_REQUEST, mPurchaseFinishedListener,
					urspkg);
			break;
		case R.id.donateBtn02:
			mHelper.launchPurchaseFlow(this, SKU_DONATE02, RC_REQUEST, mPurchaseFinishedListener,
					urspkg);
			break;
		case R.id.donateBtn05:
			mHelper.launchPurchaseFlow(this, SKU_DONATE05, RC_REQUEST, mPurchaseFinishedListener,
					urspkg);
			break;
		case R.id.donateBtn10:
			mHelper.launchPurchaseFlow(this, SKU_DONATE10, RC_REQUEST, mPurchaseFinishedListener,
					urspkg);
			break;
		case R.id.donateBtn20:
			mHelper.launchPurchaseFlow(this, SKU_DONATE20, RC_REQUEST, mPurchaseFinishedListener,
					urspkg);
			break;
		case R.id.donateBtn50:
			mHelper.launchPurchaseFlow(this, SKU_DONATE50, RC_REQUEST, mPurchaseFinishedListener,
					urspkg);
			break;
		// The history button re-runs the inventory query, which restores owned bookmark slots and
		// resets their buttons.
		case R.id.purchaseBKHistory:
			mHelper.queryInventoryAsync(mGotInventoryListener);
			break;
		case R.id.purchaseBK01:
			// urspkg is reassigned only inside its own case, so each branch builds the payload
			// from the bare package name.
			urspkg = urspkg.concat(SKU_SEPARATOR.concat(SKU_BOOKMARK01));
			mHelper.launchPurchaseFlow(this, SKU_BOOKMARK01, RC_REQUEST,
					mPurchaseFinishedListener, urspkg);
			break;
		case R.id.purchaseBK02:
			urspkg = urspkg.concat(SKU_SEPARATOR.concat(SKU_BOOKMARK02));
			mHelper.launchPurchaseFlow(this, SKU_BOOKMARK02, RC_REQUEST,
					mPurchaseFinishedListener, urspkg);
			break;
		case R.id.purchaseBK03:
			urspkg = urspkg.concat(SKU_SEPARATOR.concat(SKU_BOOKMARK03));
			mHelper.launchPurchaseFlow(this, SKU_BOOKMARK03, RC_REQUEST,
					mPurchaseFinishedListener, urspkg);
			break;
		case R.id.purchaseBK04:
			urspkg = urspkg.concat(SKU_SEPARATOR.concat(SKU_BOOKMARK04));
			mHelper.launchPurchaseFlow(this, SKU_BOOKMARK04, RC_REQUEST,
					mPurchaseFinishedListener, urspkg);
			break;
		}
	}
	
	/**
	 * Does nothing after onDestroy has nulled the helper. Otherwise the helper is offered the
	 * result first, and only results it does not handle reach the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		if(mHelper == null) return;
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		} else
			Log.d(TAG, "onActivityResult handled by IABUtil.");
	}

	// We're being destroyed. It's important to dispose of the helper here!
	@Override
	public void onDestroy() {
		// Disposing the helper and nulling mHelper makes every listener above return early on any
		// callback that arrives after this point.
		super.onDestroy();

		Log.d(TAG, "Destroying helper.");
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
	}

	void complain(String message) {
		alert("Error: " + message);
	}

	/**
	 * Shows a simple message dialog with a single OK button that just closes it; complain uses it
	 * to report errors.
	 */
	void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this)
		.setMessage(message)
		.setNeutralButton("OK", null);
        bld.create().show();
	}
	
	/**
	 * Separator between package name and SKU in bookmark payloads; onClick and both verify methods
	 * must use the same value.
	 */
	private static final String SKU_SEPARATOR = ":";
	
	/**
	 * Pager over two pages that already exist in the activity layout rather than being inflated
	 * here.
	 */
	class PurchasesPagerAdapter extends PagerAdapter{

		/**
		 * Position 0 maps to the donations page and position 1 to the bookmark page; any other
		 * position finds view id 0.
		 */
		@Override
		public Object instantiateItem(View collection, int position) {
			int resId;
			switch(position){
			case 0: resId = R.id.donationsPage01; break;
			case 1: resId = R.id.donationsPage02; break;
			default : resId = 0; break;
			}
			return findViewById(resId);
		}

		/**
		 * Positions without a case get an empty title.
		 */
		@Override
	    public String getPageTitle(int position) {
			String title = "";
			switch(position){
			case 0: title = getResources().getString(R.string.DONATE_TITLE); break;
			case 1: title = getResources().getString(R.string.PURCHASE_BK_TITLE); break;
			}
			return title;
		}

		@Override
		public int getCount() {
			return 2;
		}
		
		/**
		 * instantiateItem returns the page view itself, so a page matches by identity.
		 */
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == (View)arg1;
		}

		/**
		 * Left empty: the pages are part of the layout and stay attached.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

	}
	
}
