// Stand-in for the in-app billing inventory that Billing/Donations uses (see IabHelper): the
// purchases the account owns, by item.
package com.TeltaTo.LoneWolfBiblio.Billing.utils;

import java.util.Map;

public class Inventory {

    private final Map<String, Purchase> purchases;

    Inventory(Map<String, Purchase> purchases) {
        this.purchases = purchases;
    }

    /** The purchase of this item, or null when the account does not own it. */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
