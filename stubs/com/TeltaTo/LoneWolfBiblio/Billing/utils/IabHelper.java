// Stand-in for the in-app billing helper that Billing/Donations uses (the billing service itself is
// outside code and is not rebuilt). It reaches no billing service and answers as an account that
// has bought nothing: the inventory holds no purchase and a purchase attempt fails. Only a test's
// own call to setTestPurchase puts a purchase in place. Listeners are called at once, on the
// calling thread.
package com.TeltaTo.LoneWolfBiblio.Billing.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private static final Map<String, Purchase> testPurchases = new HashMap<>();

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /** For tests only: the account owns this item from now on, with this developer payload. */
    public static void setTestPurchase(String sku, String developerPayload) {
        testPurchases.put(sku, new Purchase(sku, developerPayload));
    }

    /** For tests only: the account owns nothing again. */
    public static void clearTestPurchases() {
        testPurchases.clear();
    }

    /**
     * Both arguments are ignored; the real helper uses the key to verify purchase signatures.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    /**
     * No method here needs setup first, whereas the real helper throws IllegalStateException when
     * used before setup completes.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                new Inventory(new HashMap<>(testPurchases)));
    }

    /** Completes with the test's purchase of this item if there is one; otherwise it fails. */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
            String extraData) {
        // extraData is ignored and the payload comes from setTestPurchase; the real flow sends
        // extraData as the developer payload.
        Purchase purchase = testPurchases.get(sku);
        if (purchase != null)
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        else
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing unavailable"), null);
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        testPurchases.remove(purchase.getSku());
        listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Always false; the real helper returns true for the request code of its own purchase
        // flow.
        return false;
    }

    public void dispose() {
    }
}
