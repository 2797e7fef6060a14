/* Stand-in for Play Billing (not served by any registry): a local store that answers unpaid. Only a
 * test's own call to BillingClient.setOwnedPurchases gives it purchases. */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
