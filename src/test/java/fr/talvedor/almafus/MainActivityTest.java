package fr.talvedor.almafus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTodayFromTheDataFile() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Calendar today = Calendar.getInstance();
        int month = today.get(Calendar.MONTH) + 1;
        int day = today.get(Calendar.DAY_OF_MONTH);
        ViewPager2 pager = activity.findViewById(R.id.container);
        assertEquals(7, pager.getAdapter().getItemCount());
        TextView dateLabel = activity.findViewById(R.id.dateLabel);
        assertEquals(day + " " + AppUtils.getMonthName(activity, month), dateLabel.getText().toString());
        TextView bonus = activity.findViewById(R.id.bonusLabel);
        assertEquals("Bonus " + month + "/" + day, bonus.getText().toString());
    }
}
