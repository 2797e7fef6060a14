/* Stand-in for Play Billing (not served by any registry): a local store that answers unpaid. Only a
 * test's own call to BillingClient.setOwnedPurchases gives it purchases. */
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    private final String sku;
    private final int purchaseState;
    boolean acknowledged;

    public Purchase(String sku, int purchaseState, boolean acknowledged) {
        this.sku = sku;
        this.purchaseState = purchaseState;
        this.acknowledged = acknowledged;
    }

    public String getSku() {
        return sku;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    /**
     * The token is built from the SKU here, so two purchases of one SKU share a token; the real
     * Purchase reads its token from the purchase data.
     */
    public String getPurchaseToken() {
        return "token-" + sku;
    }

    public static class PurchasesResult {
        private final int responseCode;
        private final List<Purchase> purchases;

        PurchasesResult(int responseCode, List<Purchase> purchases) {
            this.responseCode = responseCode;
            this.purchases = purchases;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
