// Stand-in for the in-app billing purchase that Billing/Donations uses (see IabHelper): one owned
// item with the developer payload it was bought with.
package com.TeltaTo.LoneWolfBiblio.Billing.utils;

public class Purchase {

    private final String sku;
    private final String developerPayload;

    Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    /** 0: purchased. */
    public int getPurchaseState() {
        // Fixed here; the real Purchase reads the state from its purchase data.
        return 0;
    }
}
