/*
 * Holds process-wide static settings and helpers: the ad unit ids and interstitial interval read
 * by AdManager, purchase-driven unlock state, category code lists mapped to filter icons, and
 * asset image loading. It also keeps reminder settings and a review-prompt counter in the
 * "SETTING_PREF" preferences file. Reminder settings are written and read under the same three
 * keys, so a load returns what the last save stored.
 */
package fr.talvedor.almafus;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import fr.talvedor.almafus.notification.ReminderSettings;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;

public final class AppUtils {
    // Ads unit ID
    public static String bannerAdUnitId =  "YOUR_BANNER_AD_UNIT_ID";
    public static String interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static String rewardedAdUnitId = "YOUR_REWARDED_AD_UNIT_ID";
    public static String appOpenAdUnitId = "YOUR_APP_OPEN_AD_UNIT_ID";

    // Ad management
    public static Integer interstitialIntervalSeconds = 50;

    // In App Review
    private static int reviewPromptInterval = 20;

    // SKU purchased
    private static boolean showDetailsUnlocked = false;

    /**
     * Index 0 is January, so getMonthName subtracts one from its 1-based month number.
     */
    private static int[] monthNameResIds = new int[] {
            R.string.january,
            R.string.february,
            R.string.march,
            R.string.april,
            R.string.may,
            R.string.june,
            R.string.july,
            R.string.august,
            R.string.september,
            R.string.october,
            R.string.november,
            R.string.december
    };

    /**
     * Option lists: every hour from 0 to 23, and minutes in 5-minute steps (12 values).
     */
    public static Integer[] hours = new Integer[] {0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23};
    public static Integer[] minuteOptions = new Integer[] {0,5,10,15,20,25,30,35,40,45,50,55};

    public static Integer[] allCategories = new Integer[] {};

    /**
     * Each category code appears in exactly one of the arrays below, so getCategoryIcon's result
     * does not depend on the order in which it scans them.
     */
    public static Integer[] xpCategories = new Integer[] {
            102,
            105,
            106,
            107
    };

    public static Integer[] lootCategories = new Integer[] {
            201,
            204,
            206,
            207,
            301
    };

    public static Integer[] xpLootCategories = new Integer[] {
            103,
            108,
            121,
            122,
            123,
            124,
            125,
            126,
            127,
            128,
            203,
            312
    };

    public static Integer[] otherCategories = new Integer[] {
            303,
            304,
            305,
            306,
            307,
            309,
            310,
            311,
            313,
            314
    };

    public static Integer[] harvestCategories = new Integer[] {
            104,
            501,
            502,
            504,
            505,
            506,
            507,
            508
    };

    public static Integer[] craftCategories = new Integer[] {
            302,
            308,
            400,
            601,
            602
    };

    public static Integer[] turkeyCategories = new Integer[] {
            700,
            701,
            702
    };

    /**
     * Keys are the array objects themselves, and arrays hash by identity, so a lookup needs the
     * same instance; getCategoryIcon therefore scans the keys by content. The arrays are declared
     * above this field, so static initialization has already filled them when they are added.
     */
    public static HashMap<Integer[], Integer> categoryIcons = new HashMap<Integer[],Integer>() {{
        put(allCategories,R.drawable.filter_all);
        put(craftCategories, R.drawable.filter_craft);
        put(turkeyCategories, R.drawable.filter_dinde);
        put(harvestCategories, R.drawable.filter_harvest);
        put(lootCategories, R.drawable.filter_loot);
        put(xpCategories, R.drawable.filter_xp);
        put(xpLootCategories, R.drawable.filter_xp_loot);
        put(otherCategories, R.drawable.filter_other);
    }};

    /**
     * Scans each code array for the category. For example, 501 is in harvestCategories and yields
     * filter_harvest, while a code found in no array, such as 999, falls back to filter_other.
     */
    public static int getCategoryIcon(int category) {
        for(Integer[] cats : categoryIcons.keySet()) {
            if(Arrays.asList(cats).contains(category)) {
                return categoryIcons.get(cats);
            }
        }
        return R.drawable.filter_other;
    }

    /**
     * Reads images/<id>.png from the assets, so id 42 reads images/42.png; returns null if the
     * file cannot be opened.
     */
    public static Drawable loadImage(Context context, int imageId) {
        return loadAssetDrawable(context, String.valueOf(imageId), "png");
    }

    public static Drawable loadImage(Context context, String imageId) {
        return loadAssetDrawable(context, imageId, "png");
    }

    /**
     * Builds images/<fileId>.<extension> inside the app's assets and decodes it. It returns null
     * on IOException, and the finally block closes the stream on both the success and the failure
     * path.
     */
    private static Drawable loadAssetDrawable(Context context, String fileId, String extension) {
        // load image
        InputStream ims = null;
        try
        {
            // get input stream
            String path = "images/" + fileId + "." + extension;
            ims = context.getAssets().open(path);
            // load image as Drawable
            return Drawable.createFromStream(ims, null);
        }
        catch(IOException ex)
        {
            ex.printStackTrace();
        } finally {
            if(ims != null) {
                try {
                    ims.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * Missing keys fall back to 21:00 with reminders disabled.
     */
    public static ReminderSettings loadNotificationSettings(Context context) {
        SharedPreferences settingPref = context.getSharedPreferences("SETTING_PREF", Context.MODE_PRIVATE);

        int hour = settingPref.getInt("NOTIF_HOUR", 21);
        int minute = settingPref.getInt("NOTIF_MINUTE", 0);
        boolean enable = settingPref.getBoolean("NOTIF_ENABLE", false);

        return new ReminderSettings(enable, hour, minute);
    }

    /**
     * Counts every call in persistent storage and starts the Play in-app review flow only on each
     * 20th call (counts 20, 40, 60 and so on). Other calls return right after the increment.
     */
    public static void requestReview(Activity activity) {
        // Display a prompt once every reviewPromptInterval calls
        int count = incrementReviewCount(activity);
        if((count % reviewPromptInterval) != 0) {
            return;
        }
        // In-app Review
        final ReviewManager manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    // We got the ReviewInfo object
                    ReviewInfo reviewInfo = task.getResult();

                    Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                    flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            // Nothing to do once the review flow has finished
                        }
                    });

                }
            }
        });
    }

    /**
     * apply writes to disk asynchronously but updates the in-memory preferences at once, so an
     * immediate loadNotificationSettings already sees the new values.
     */
    public static void saveNotificationSettings(Context context, ReminderSettings settings) {
        SharedPreferences.Editor editor = context.getSharedPreferences("SETTING_PREF", Context.MODE_PRIVATE).edit();
        editor.putBoolean("NOTIF_ENABLE", settings.enabled);
        editor.putInt("NOTIF_HOUR", settings.hour);
        editor.putInt("NOTIF_MINUTE", settings.minute);
        editor.apply();
    }

    /**
     * MainActivity.handlePurchase sets this to true for the details item. The value lives only in
     * memory and is rebuilt from purchase queries each time the app runs.
     */
    public static void setShowDetailsUnlocked(boolean showDetailsUnlocked) {
        AppUtils.showDetailsUnlocked = showDetailsUnlocked;
    }

    public static boolean isShowDetailsUnlocked() {
        return showDetailsUnlocked;
    }

    /**
     * Accepts 1 for January through 12 for December; 0, 13 or any other out-of-range value returns
     * an empty string instead of throwing.
     */
    public static String getMonthName(Context context, int monthNum) {
        if(monthNum < 1 ||  monthNum > monthNameResIds.length) {
            return "";
        } else {
            return context.getResources().getString(monthNameResIds[monthNum-1]);
        }
    }

    /**
     * Runs on every MainActivity creation; creating a channel whose id already exists does not add
     * a duplicate.
     */
    public static void createNotificationChannel(Context context) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // High importance lets notifications on this channel appear as heads-up alerts.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            String id = "example.almafus.notification.channel";
            String name = "Notifications";
            NotificationChannel channel = new NotificationChannel(id, name, importance);
            // Register the channel with the system
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Reads, increments and saves the counter, then returns the new value; the very first call
     * returns 1 because the default is 0.
     */
    private static int incrementReviewCount(Context context) {
        SharedPreferences settingPref = context.getSharedPreferences("SETTING_PREF", Context.MODE_PRIVATE);
        int reviewCount = settingPref.getInt("INAPP_REVIEW_COUNT", 0);
        reviewCount += 1;
        saveReviewCount(context, reviewCount);
        return reviewCount;
    }

    private static void saveReviewCount(Context context, int reviewCount) {
        SharedPreferences.Editor editor = context.getSharedPreferences("SETTING_PREF", Context.MODE_PRIVATE).edit();
        editor.putInt("INAPP_REVIEW_COUNT", reviewCount);
        editor.apply();
    }

}
