/* Stand-in for Firebase Analytics (not served by any registry): events go to the log, tag "Analytics". */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Any name and bundle are logged as given with no checks, unlike the real logEvent, which
     * rejects invalid event names and parameters.
     */
    public void logEvent(String name, Bundle params) {
        Log.i("Analytics", name + " " + params);
    }

    public static class Param {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String CHECKOUT_STEP = "checkout_step";
    }

    public static class Event {
        public static final String VIEW_ITEM = "view_item";
        public static final String VIEW_ITEM_LIST = "view_item_list";
        public static final String ADD_TO_CART = "add_to_cart";
        public static final String REMOVE_FROM_CART = "remove_from_cart";
        public static final String ECOMMERCE_PURCHASE = "ecommerce_purchase";
    }
}
