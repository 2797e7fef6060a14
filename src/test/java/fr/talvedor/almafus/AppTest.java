package fr.talvedor.almafus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Helpers shared by the app's tests; the app's singletons start anew for each test. */
public abstract class AppTest {

    @After
    public void resetApp() throws Exception {
        clear(AdManager.class, "instance");
        // a snackbar left by an earlier test would hold back the next one
        clear(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager");
        AppUtils.setShowDetailsUnlocked(false);
        BillingClient.setOwnedPurchases(new ArrayList<>());
        MobileAds.setOffline(false);
    }

    private static void clear(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the calendar as MainActivity's calendar button starts it. */
    static CalendarDaysActivity calendar(int month, int day, String language) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalendarDaysActivity.class)
                .putExtra("BUNDLE_DAY", day).putExtra("BUNDLE_MONTH", month).putExtra("BUNDLE_LANG", language);
        CalendarDaysActivity activity = Robolectric.buildActivity(CalendarDaysActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Messages logged under a tag (the stand-ins log what they show). */
    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Text of the newest snackbar on the activity's screen, or null. */
    static String snackbarText(Activity activity) {
        TextView text = (TextView) newest(activity, R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** The newest view with this id on the activity's screen (a snackbar's text or action), or null. */
    static View newest(Activity activity, int id) {
        List<View> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), id, found);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }
}
