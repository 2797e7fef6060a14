/*
 * Shows the calendar's days in a ViewPager2 with a category filter spinner, a settings dialog for
 * a daily reminder alarm, and two one-time in-app products sold through the Play Billing client.
 * onCreate opens the billing connection, and once it is set up it queries product details. Each
 * details response is merged into the skuDetails cache and then loads the banner ad. startPurchase
 * needs a cached detail for its product before it can launch checkout. Results come back through
 * purchaseListener into handlePurchase, which onResume also runs for purchases already owned. The
 * open settings dialog is kept in settingsDialog so that startPurchase can close it.
 */
package fr.talvedor.almafus;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import fr.talvedor.almafus.adapter.SpinnerImageAdapter;
import fr.talvedor.almafus.fragment.CalendarPagerAdapter;
import fr.talvedor.almafus.notification.NotificationReceiver;
import fr.talvedor.almafus.notification.ReminderSettings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Activity affichant le détail de chaque jour dans un {@link ViewPager2}
 */
public class CalendarDaysActivity extends AppCompatActivity {

    public static String TAG = "CalendarDaysActivity";

    /**
     * Holds the latest settings dialog; openSettingsPopup replaces it on each opening, and
     * startPurchase reads it to close the dialog once checkout is launched.
     */
    private Dialog settingsDialog;

    /**
     * Filled from the intent extras in onCreate; month counts from 1, because the pager opens on
     * page month - 1 (month 3 opens page index 2).
     */
    public int month;
    public int day;
    public String language;

    private FirebaseAnalytics analytics;

    private BillingClient billingClient;

    /**
     * Product details cache, null until the first successful details response that carries a list;
     * skuDetailsListener rebuilds it so that each product id appears once.
     */
    private List<SkuDetails> skuDetails;

    /**
     * Reconnect budget for onBillingServiceDisconnected: a restart happens while the count is 5,
     * 4, 3, 2, 1 or 0, and each one lowers it, so six restarts take place before the value -1
     * stops them.
     */
    private int retryCount = 5;

    /**
     * Receives the outcome of each checkout started by launchBillingFlow. An OK code whose list is
     * null does not match the first branch, so it falls through to the generic error message like
     * any other failing code.
     */
    PurchasesUpdatedListener purchaseListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            Log.d(TAG, "PurchasesUpdatedListener.onPurchasesUpdated");
            int responseCode = billingResult.getResponseCode();
            if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                Log.d(TAG, "PurchasesUpdatedListener.onPurchasesUpdated OK");
                for(Purchase purchase: purchases){
                    handlePurchase(purchase);
                }
            }else if(responseCode == BillingClient.BillingResponseCode.USER_CANCELED){
                Log.d(TAG, "PurchasesUpdatedListener.onPurchasesUpdated USER_CANCELED");
                Bundle checkoutBundle = new Bundle();
                checkoutBundle.putString(FirebaseAnalytics.Param.CHECKOUT_STEP, "CANCELED");
                analytics.logEvent(FirebaseAnalytics.Event.ECOMMERCE_PURCHASE, checkoutBundle);
                Snackbar.make(findViewById(R.id.setting_btn), R.string.cancel_purchase, Snackbar.LENGTH_LONG).show();
            }else{
                Log.d(TAG, "PurchasesUpdatedListener.onPurchasesUpdated ERROR OCCURRED");
                Snackbar.make(findViewById(R.id.setting_btn), R.string.error_during_paiement, Snackbar.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Reads the purchases the billing client already knows about and passes each one through
     * handlePurchase, which turns entitlements back on every time the activity resumes; a code
     * other than OK does nothing.
     */
    private void queryOwnedPurchases() {
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if(result.getResponseCode() == BillingClient.BillingResponseCode.OK){
            for(Purchase purchase: Objects.requireNonNull(result.getPurchasesList())){
                handlePurchase(purchase);
            }
        }
    }

    /**
     * Turns a purchased product into its matching entitlement flag, then acknowledges it, logs it
     * and thanks the user. A pending purchase only shows a waiting message, and any other state is
     * ignored.
     */
    void handlePurchase(Purchase purchase) {
        if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if("fr.sampledev.almafus.adfree".equals(purchase.getSku())){
                AdManager.getInstance().setAdFree(true);
            } else if("fr.sampledev.almafus.showdetails".equals(purchase.getSku())){
                AppUtils.setShowDetailsUnlocked(true);
            }

            // The entitlement flags above are set even for purchases that were already
            // acknowledged, so owned products come back on each resume; only the acknowledgment,
            // the analytics event and the thank-you message are limited to new purchases.
            if(purchase.isAcknowledged()){
                return;
            }

            // Acknowledgment is sent with the purchase token; its reply goes to
            // acknowledgeListener, and this method does not wait for it.
            AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
            builder.setPurchaseToken(purchase.getPurchaseToken());
            AcknowledgePurchaseParams params = builder.build();
            billingClient.acknowledgePurchase(params, acknowledgeListener);

            Bundle checkoutBundle = new Bundle();
            checkoutBundle.putString(FirebaseAnalytics.Param.CHECKOUT_STEP, "FINISH");
            checkoutBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, purchase.getSku());
            analytics.logEvent(FirebaseAnalytics.Event.ECOMMERCE_PURCHASE, checkoutBundle);

            Snackbar.make(findViewById(R.id.setting_btn), R.string.thx_purchase, Snackbar.LENGTH_LONG).show();

        }else if(purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            Snackbar.make(findViewById(R.id.setting_btn), R.string.waiting_for_google_play, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * The reply is ignored; a purchase still reported as unacknowledged is acknowledged again the
     * next time handlePurchase sees it.
     */
    AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            //Nothing to do here
        }
    };

    /**
     * Starts checkout for one product id. It logs the start, refreshes that product's details in
     * the background, then looks up the details already cached. It launches the billing flow only
     * if a cached entry with that id exists. In the shown code it is called only from the settings
     * dialog's buttons, so settingsDialog is set when it runs.
     */
    public void startPurchase(String sku){

        Bundle checkoutBundle = new Bundle();
        checkoutBundle.putString(FirebaseAnalytics.Param.CHECKOUT_STEP, "START");
        checkoutBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, sku);
        analytics.logEvent(FirebaseAnalytics.Event.ADD_TO_CART, checkoutBundle);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(new ArrayList<>(Collections.singletonList(sku)));
        params.setType(BillingClient.SkuType.INAPP);
        SkuDetailsParams skuDetailsParams = params.build();
        // The query is asynchronous, so its answer updates the cache only for later calls; the
        // lookup below reads the cache as it stands now.
        billingClient.querySkuDetailsAsync(skuDetailsParams, skuDetailsListener);

        SkuDetails skuDetail = null;
        if(getSkuDetails() != null){
            for(SkuDetails detail : getSkuDetails()){
                if(sku.equals(detail.getSku())){
                    skuDetail = detail;
                    break;
                }
            }
        }

        // With no cached details for the id, an error is shown and nothing is launched; the
        // settings dialog also stays open because the close step below is not reached.
        if(skuDetail == null){
            Snackbar.make(findViewById(R.id.setting_btn), R.string.error_during_paiement, Snackbar.LENGTH_LONG).show();
            return;
        }

        BillingFlowParams.Builder flowBuilder = BillingFlowParams.newBuilder();
        flowBuilder.setSkuDetails(skuDetail);
        BillingFlowParams flowParams = flowBuilder.build();
        BillingResult response = billingClient.launchBillingFlow(this, flowParams);

        //fermer la fenêtre de dialogue de paramètres
        if(settingsDialog.isShowing()){
            settingsDialog.cancel();
        }

        // This code only tells whether the checkout screen could be launched; the purchase result
        // itself arrives later in purchaseListener.
        if(response.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Log.d(TAG, "OK");
        } else {
            Log.d(TAG, "NOT OK: " + response.getDebugMessage());
            Bundle errorBundle = new Bundle();
            errorBundle.putString(FirebaseAnalytics.Param.CHECKOUT_STEP, "ERROR: " + response.getDebugMessage());
            analytics.logEvent(FirebaseAnalytics.Event.REMOVE_FROM_CART, errorBundle);
            Snackbar.make(findViewById(R.id.setting_btn), R.string.error_during_paiement, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Handles every details query, both the two-product query made at connection setup and the
     * one-product query made by startPurchase. A failing code leaves the cache unchanged. In both
     * cases the banner ad is then loaded.
     */
    SkuDetailsResponseListener skuDetailsListener = new SkuDetailsResponseListener() {
        @Override
        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
            Log.d(TAG, "billingClient.querySkuDetailsAsync.onSkuDetailsResponse");
            int responseCode = billingResult.getResponseCode();
            if(responseCode != BillingClient.BillingResponseCode.OK){
                Log.d(TAG, "----------- Failed -----------");
                Log.d(TAG, billingResult.getDebugMessage());
            }else{
                if(skuDetailsList != null){
                    //a purchase queries one product: its answer replaces that product's details only
                    Map<String, SkuDetails> details = new LinkedHashMap<>();
                    if(getSkuDetails() != null){
                        for(SkuDetails detail : getSkuDetails()){
                            details.put(detail.getSku(), detail);
                        }
                    }
                    // Entries from the response overwrite cached ones with the same id but keep
                    // their original position; a cache of [adfree, showdetails] plus a response of
                    // [adfree'] becomes [adfree', showdetails].
                    for(SkuDetails detail : skuDetailsList){
                        details.put(detail.getSku(), detail);
                    }
                    setSkuDetails(new ArrayList<>(details.values()));
                }
            }

            // Runs after every response, failed ones included, so each startPurchase call also
            // asks for another banner.
            ViewGroup adContainerView = findViewById(R.id.adContainer);
            // Request a banner ad.
            AdManager.getInstance().loadBanner(adContainerView, getAdSize());
        }
    };

    public void setSkuDetails(List<SkuDetails> skuDetails) {
        this.skuDetails = skuDetails;
    }

    public List<SkuDetails> getSkuDetails() {
        return skuDetails;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before any findViewById, and analytics must be assigned
        // before the billing listeners that log events can run.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_days);

        analytics = FirebaseAnalytics.getInstance(this);

        BillingClient.Builder billingClientBuilder = BillingClient.newBuilder(this);
        billingClientBuilder.setListener(purchaseListener);
        // Pending purchases are allowed, which is why handlePurchase has a PENDING branch.
        billingClientBuilder.enablePendingPurchases();
        billingClient = billingClientBuilder.build();
        // Setup is asynchronous; the details cache stays null until onBillingSetupFinished
        // succeeds and the query it sends is answered.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(TAG, "BillingClientStateListener.onBillingSetupFinished");
                int resultCode = billingResult.getResponseCode();
                if (resultCode == BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, "------ The BillingClient is ready ------");
                    // These two ids are the same ones that handlePurchase maps to the ad-free and
                    // show-details flags and that the dialog buttons pass to startPurchase.
                    List<String> skulist = new ArrayList<>();
                    skulist.add("fr.sampledev.almafus.adfree");
                    skulist.add("fr.sampledev.almafus.showdetails");

                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skulist);
                    params.setType(BillingClient.SkuType.INAPP);
                    billingClient.querySkuDetailsAsync(params.build(), skuDetailsListener);
                } else {
                    Log.d(TAG, "In-app Billing setup failed: " + billingResult);

                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "BillingClientStateListener.onBillingServiceDisconnected");
                //A la suite de cet appelle -> appel à startConnexion
                if(retryCount < 0){
                    return;
                }
                retryCount--;
                Log.d(TAG, "BillingClientStateListener.onBillingServiceDisconnected --- RESTART ---");
                // Passing this reuses the same listener, so a successful reconnect queries product
                // details again.
                billingClient.startConnection(this);
            }
        });

        // The intent must carry extras, or the getInt calls below fail on null; Bundle.getInt
        // returns 0 for a missing key.
        final Bundle bundle = getIntent().getExtras();
        final Spinner spinner = findViewById(R.id.spinner_filter);

        month = bundle.getInt("BUNDLE_MONTH");
        day = bundle.getInt("BUNDLE_DAY");
        language = bundle.getString("BUNDLE_LANG");

        // filters, filterImages and categories are parallel arrays with eight entries each; a
        // spinner position selects the label, the icon and the category set at the same index, so
        // all three must keep the same order.
        final String[] filters = {getString(R.string.filter_title_all), getString(R.string.filter_title_craft),
                getString(R.string.filter_title_dinde), getString(R.string.filter_title_harvest),
                getString(R.string.filter_title_loot), getString(R.string.filter_title_xp),
                getString(R.string.filter_titl_xp_loot), getString(R.string.filter_title_other)};

        final Integer[] filterImages = {R.drawable.filter_all, R.drawable.filter_craft,
                R.drawable.filter_dinde, R.drawable.filter_harvest, R.drawable.filter_loot, R.drawable.filter_xp,
                R.drawable.filter_xp_loot, R.drawable.filter_other};

        // An anonymous ArrayList subclass filled in its initializer; its order must match filters,
        // because the runnables index it by spinner position.
        final List<Integer[]> categories = new ArrayList<Integer[]>(){{
                                                                add(AppUtils.allCategories);
                                                                add(AppUtils.craftCategories);
                                                                add(AppUtils.turkeyCategories);
                                                                add(AppUtils.harvestCategories);
                                                                add(AppUtils.lootCategories);
                                                                add(AppUtils.xpCategories);
                                                                add(AppUtils.xpLootCategories);
                                                                add(AppUtils.otherCategories);
                                                           }};

        final ViewPager2 pager = findViewById(R.id.days_container);
        final CalendarPagerAdapter adapter = new CalendarPagerAdapter(this);
        pager.setAdapter(adapter);
        // Keeps two pages alive on each side of the visible one, so nearby months are already
        // built when the user swipes.
        pager.setOffscreenPageLimit(2);
        // The activity is passed twice, once as CalendarDaysActivity and once as the Activity used
        // to show the interstitial.
        pager.registerOnPageChangeCallback(new PageChangeListener(CalendarDaysActivity.this, pager, spinner, adapter, categories, this));


        SpinnerImageAdapter spinnerAdapter = new SpinnerImageAdapter(CalendarDaysActivity.this, filters, filterImages);
        spinner.setAdapter(spinnerAdapter);
        // A spinner choice is applied through the pager's queue; see SpinnerItemListener.
        spinner.setOnItemSelectedListener(new SpinnerItemListener(CalendarDaysActivity.this, pager, adapter, categories));

        FloatingActionButton gotoDayBtn = findViewById(R.id.gotoday_btn);
        gotoDayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing this activity goes back to the previous screen.
                finish();
            }
        });

        ImageButton settingBtn = findViewById(R.id.setting_btn);
        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettingsPopup(v);
            }
        });

        // Open the page of the requested month
        pager.setCurrentItem(month - 1, true);
    }

    /**
     * Converts the display width from pixels to density-independent units for the adaptive banner;
     * for example, 1080 px at density 2.75 gives 392.7, cut to 392.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The cast truncates instead of rounding.
        int adWidth = (int) (widthPixels / density);

        // Get the adaptive ad size for this width.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The client is built in onCreate; the null check covers a destroy that happens before it
        // was assigned.
        if(billingClient!=null) {
            billingClient.endConnection();
        }
    }

    @Override
    protected void onPause() {
        // Uses the intent's extras as the bundle passed to onSaveInstanceState, or a new empty
        // bundle when the intent has none, before the superclass pause runs.
        Bundle bundle = getIntent().getExtras();
        if(bundle == null) {
            bundle = new Bundle();
        }

        this.onSaveInstanceState(bundle);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so the entitlements of owned products are set again and pending
        // purchases that have since completed are handled.
        queryOwnedPurchases();
        AppUtils.requestReview(this);
    }

    /**
     * Opens a pop-up to change settings
     */
    public void openSettingsPopup(final View anchor) {
        // A second tap while the dialog is showing does nothing, so only one settings dialog
        // exists at a time.
        if (settingsDialog != null && settingsDialog.isShowing()) {
            return;
        }

        settingsDialog = new Dialog(CalendarDaysActivity.this);
        settingsDialog.setContentView(R.layout.dialog_settings);  // Layout for dialog
        settingsDialog.setTitle(R.string.action_settings);

        // Captured as final so the cancel listener can reload the saved settings.
        final Context applicationContext = getApplicationContext();

        settingsDialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // readSettings also saves the values, so they are stored before the alarm is
                // scheduled or cancelled.
                ReminderSettings settings = readSettings(settingsDialog);

                // Targets the chosen time today, or tomorrow if that time has passed; choosing
                // 8:30 at 21:00 gives 8:30 on the next day.
                Calendar alarmTime = Calendar.getInstance();
                alarmTime.set(Calendar.HOUR_OF_DAY, settings.hour);
                alarmTime.set(Calendar.MINUTE, settings.minute);
                alarmTime.set(Calendar.SECOND, 0);
                if (alarmTime.before(Calendar.getInstance())) {
                    alarmTime.add(Calendar.DAY_OF_MONTH, 1);
                }

                Intent alarmIntent = new Intent(getApplicationContext(), NotificationReceiver.class);

                // The same request code and receiver intent give the same PendingIntent every
                // time, so cancel matches the alarm set earlier, and FLAG_UPDATE_CURRENT reuses
                // the existing one instead of adding another.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(),
                        100,
                        alarmIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                if (settings.enabled) {
                    // Fires first at alarmTime and then about once a day, waking the device if
                    // needed.
                    alarmManager.setRepeating(
                            AlarmManager.RTC_WAKEUP,
                            alarmTime.getTimeInMillis(),
                            AlarmManager.INTERVAL_DAY,
                            pendingIntent
                    );
                } else {
                    alarmManager.cancel(pendingIntent);
                }

                settingsDialog.dismiss();

                String message = !settings.enabled ? getString(R.string.notification_disabled) :
                        getString(R.string.notification_scheduled, settings.hour, settings.minute);

                Snackbar.make(anchor, message, Snackbar.LENGTH_LONG).show();
            }
        });
        settingsDialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingsDialog.dismiss();
                // Nothing was saved on cancel, so the message reports the reminder state still
                // stored.
                ReminderSettings settings = AppUtils.loadNotificationSettings(applicationContext);

                String inactiveNotif = getString(R.string.notification_inactive);
                String message = settings.enabled ? getString(R.string.notification_scheduled, settings.hour, settings.minute) : inactiveNotif;

                Snackbar.make(anchor, message, Snackbar.LENGTH_LONG).show();
            }
        });

        final ToggleButton toggle = settingsDialog.findViewById(R.id.allowNotification_toggleBtn);
        // The dialog controls start from the stored settings.
        ReminderSettings settings = AppUtils.loadNotificationSettings(getApplicationContext());
        final Spinner hourSpn = settingsDialog.findViewById(R.id.hour_spnr);
        final Spinner minSpn = settingsDialog.findViewById(R.id.minute_spnr);
        final Button removeAdsBtn = settingsDialog.findViewById(R.id.removeads_btn);
        final Button premiumDetailsBtn = settingsDialog.findViewById(R.id.premiumdetails_btn);
        ArrayAdapter<Integer> hourAdapter = new ArrayAdapter<>(this,
                R.layout.support_simple_spinner_dropdown_item, AppUtils.hours);
        ArrayAdapter<Integer> minuteAdapter = new ArrayAdapter<>(this,
                R.layout.support_simple_spinner_dropdown_item, AppUtils.minuteOptions);
        hourSpn.setAdapter(hourAdapter);
        minSpn.setAdapter(minuteAdapter);
        // ArrayUtils.indexOf returns -1 when the saved value is not among the options.
        hourSpn.setSelection(ArrayUtils.indexOf(AppUtils.hours, settings.hour), true);
        minSpn.setSelection(ArrayUtils.indexOf(AppUtils.minuteOptions, settings.minute), true);
        toggle.setChecked(settings.enabled);
        // The hour and minute spinners can be changed only while reminders are on; the toggle
        // listener keeps them in step with the toggle.
        hourSpn.setEnabled(settings.enabled);
        minSpn.setEnabled(settings.enabled);
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hourSpn.setEnabled(toggle.isChecked());
                minSpn.setEnabled(toggle.isChecked());
            }
        });

        // An owned product disables its button and shows the owned colour; otherwise a click
        // starts checkout for that product.
        if(AdManager.getInstance().isAdFree()){
            removeAdsBtn.setText(getString(R.string.no_ads));
            removeAdsBtn.setEnabled(false);
            removeAdsBtn.setBackgroundColor(getResources().getColor(R.color.productOwned));
        } else {
            removeAdsBtn.setEnabled(true);
            removeAdsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startPurchase("fr.sampledev.almafus.adfree");
                }
            });
        }

        // Unlike the ad-free button, this one keeps its text when the product is owned.
        if(AppUtils.isShowDetailsUnlocked()){
            premiumDetailsBtn.setEnabled(false);
            premiumDetailsBtn.setBackgroundColor(getResources().getColor(R.color.productOwned));
        } else {
            premiumDetailsBtn.setEnabled(true);
            premiumDetailsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startPurchase("fr.sampledev.almafus.showdetails");
                }
            });
        }

        settingsDialog.show();
    }

    /**
     * Read notification settings set by user and store them
     *
     * @param dialog dialog
     * @return reminder settings
     */
    private ReminderSettings readSettings(Dialog dialog) {
        // The spinners hold Integer values from AppUtils.hours and AppUtils.minuteOptions, so
        // their selected items can be cast directly to int.
        ToggleButton toggle = dialog.findViewById(R.id.allowNotification_toggleBtn);
        Spinner hourSpn = dialog.findViewById(R.id.hour_spnr);
        Spinner minSpn = dialog.findViewById(R.id.minute_spnr);

        boolean enabled = toggle.isChecked();
        int hour = (Integer) hourSpn.getSelectedItem();
        int minute = (Integer) minSpn.getSelectedItem();

        ReminderSettings settings = new ReminderSettings(enabled, hour, minute);
        AppUtils.saveNotificationSettings(this, settings);

        return settings;
    }
}
