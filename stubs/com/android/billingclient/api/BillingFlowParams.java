/* Stand-in for Play Billing (not served by any registry): a local store that answers unpaid. Only a
 * test's own call to BillingClient.setOwnedPurchases gives it purchases. */
package com.android.billingclient.api;

public class BillingFlowParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setSkuDetails(SkuDetails skuDetails) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
