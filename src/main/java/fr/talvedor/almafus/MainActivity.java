/*
 * Runs the main screen, made up of a week pager, a calendar button that opens CalendarDaysActivity
 * for today, and a Play Billing connection. Once billing setup finishes, owned purchases are
 * applied before the banner and interstitial are requested. That sets ad-free mode in AdManager
 * and the details unlock in AppUtils, so a paying user's banner container is hidden rather than
 * filled. Purchases are queried again on every resume, and page changes feed the in-app review
 * counter.
 */
package fr.talvedor.almafus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import fr.talvedor.almafus.fragment.WeekPagerAdapter;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class MainActivity extends AppCompatActivity {

    public static String TAG = "MainActivity";

    FloatingActionButton calendarButton;
    ImageView loadingIcon;

    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Two-letter device language if it is en, es or fr, otherwise en; passed to the calendar
     * screen.
     */
    private String language = "en";

    private BillingClient billingClient;
    /**
     * Reconnect budget for billing disconnects: the check lets 5, 4, 3, 2, 1 and 0 through, so up
     * to six reconnects happen before further disconnects are ignored.
     */
    private int billingRetryCount = 5;

    /**
     * Callback for billing pushed updates
     */
    PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            Log.d(TAG,"PurchasesUpdatedListener.onPurchasesUpdated");

            // Purchases are applied only for an OK result with a list; cancellation and errors are
            // logged and change no state.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && purchases != null) {
                Log.d(TAG,"PurchasesUpdatedListener.onPurchasesUpdated OK");
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                Log.d(TAG,"PurchasesUpdatedListener.onPurchasesUpdated USER_CANCELED");
            } else {
                Log.d(TAG,"PurchasesUpdatedListener.onPurchasesUpdated ERROR OCCURRED");
            }
        }
    };


    AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        }
    };

    /**
     * Converts the screen width from pixels to dp for an adaptive banner; for example, 1080 px at
     * density 2.625 gives 411 dp after truncation.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Uses the synchronous query; response code 0 is BillingResponseCode.OK, and requireNonNull
     * throws if an OK result carries no list.
     */
    private void queryPurchases() {
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases("inapp");
        if (purchasesResult.getResponseCode() == 0) {
            for (Purchase purchase : Objects.requireNonNull(purchasesResult.getPurchasesList())) {
                handlePurchase(purchase);
            }
        }
    }

    /**
     * A purchased item sets its unlock flag and is acknowledged if it has not been already, and a
     * pending one shows a notice; other states are ignored. This method only ever sets flags to
     * true.
     */
    void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if("fr.sampledev.almafus.adfree".equals(purchase.getSku())) {
                AdManager.getInstance().setAdFree(true);
            } else if("fr.sampledev.almafus.showdetails".equals(purchase.getSku())) {
                AppUtils.setShowDetailsUnlocked(true);
            }
            // The check skips purchases that are already acknowledged, so the repeated queries on
            // each resume make no extra acknowledge calls.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams.Builder acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder();
                acknowledgePurchaseParams.setPurchaseToken(purchase.getPurchaseToken());
                AcknowledgePurchaseParams acknowledgePurchaseParams2 = acknowledgePurchaseParams.build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams2, acknowledgeListener);
            }
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            Snackbar.make(findViewById(R.id.main_content), R.string.waiting_for_google_play, Snackbar.LENGTH_LONG).show();
        }
    }

    public void logEvent(String event, Bundle bundle) {
        firebaseAnalytics.logEvent(event, bundle);
    }

    public String getLanguage() {
        return language;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ensures the notification channel exists before anything posts to it.
        AppUtils.createNotificationChannel(getApplicationContext());
        setContentView(R.layout.activity_main);

        this.language = "en";
        String currentLanguage = Locale.getDefault().getLanguage();
        // indexOf != -1 is a membership test, so a device set to German, for example, keeps the
        // default en.
        if(Arrays.asList("en","es","fr").indexOf(currentLanguage) != -1) {
            this.language = currentLanguage;
        }

        // Firebase
        firebaseAnalytics = FirebaseAnalytics.getInstance(this );

        // Add ons
        BillingClient.Builder billingBuilder = BillingClient.newBuilder(this);
        billingBuilder.setListener(purchasesUpdatedListener);

        // The billing library requires pending purchases to be enabled before build; they then
        // reach handlePurchase with the PENDING state.
        billingBuilder.enablePendingPurchases();
        billingClient = billingBuilder.build();
        // Captured because inside the anonymous listeners below, this refers to the listener
        // rather than the activity.
        MainActivity activity = this;
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG,"BillingClientStateListener.onBillingServiceDisconnected");

                if(billingRetryCount < 0) {
                    return;
                }

                billingRetryCount--;

                Log.d(TAG,"BillingClientStateListener.onBillingServiceDisconnected --- RESTART ---");
                // Passing this reuses the same listener, so billingRetryCount keeps counting down
                // across reconnects.
                billingClient.startConnection(this);
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(TAG,"BillingClientStateListener.onBillingSetupFinished");

                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    Log.d(TAG, "------ The BillingClient is ready ------");

                    queryPurchases();
                } else {
                    Log.d(TAG,"In-app Billing setup failed: " + billingResult.getDebugMessage());
                }

                // Display Ad Banner
                ViewGroup adContainer = findViewById(R.id.adContainer);
                AdManager.getInstance().loadBanner(adContainer, getAdSize());

                // Load interstitial
                AdManager.getInstance().loadInterstitial(false, activity);
            }
        });

        WeekPagerAdapter adapter = new WeekPagerAdapter(this );
        ViewPager2 viewPager = findViewById(R.id.container);
        viewPager.setAdapter(adapter);
        // Keeps two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Each page selection counts toward the review prompt, which fires on every 20th
                // counted event.
                AppUtils.requestReview(activity);
            }
        });

        calendarButton = findViewById(R.id.calendar_btn);
        calendarButton.setVisibility(View.INVISIBLE);
        loadingIcon = findViewById(R.id.loading_icon);
        calendarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays disabled, with the loading icon visible, until onResume re-enables it, so
                // repeated taps do not start several calendar activities.
                calendarButton.setEnabled(false);
                loadingIcon.setVisibility(View.VISIBLE);

                // Get current month & day
                Calendar cal = Calendar.getInstance();
                cal.setTime(new Date());

                // Calendar.MONTH is 0-based, so March gives 2 and becomes 3, the 1-based value
                // that getMonthName expects.
                int month = cal.get(Calendar.MONTH) + 1;
                int day = cal.get(Calendar.DAY_OF_MONTH);

                // Go to calender
                Intent calendarIntent = new Intent(getApplicationContext(), CalendarDaysActivity.class);
                calendarIntent.putExtra("BUNDLE_DAY", day);
                calendarIntent.putExtra("BUNDLE_MONTH", month);
                calendarIntent.putExtra("BUNDLE_LANG", language);

                // Track event
                String monthName = AppUtils.getMonthName(getApplicationContext(), month);
                Bundle bundle = new Bundle();
                bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, month);
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, monthName);
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM_LIST, bundle);

                startActivity(calendarIntent);
            }
        });

        // Display the button after a delay
        new Handler().postDelayed(()-> calendarButton.setVisibility(View.VISIBLE),2000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the billing service connection opened in onCreate.
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies purchases when returning from other screens or from a Play purchase flow,
        // then restores the calendar button that its click handler disabled.
        queryPurchases();
        loadingIcon.setVisibility(View.INVISIBLE);

        calendarButton.setEnabled(true);
    }


}
