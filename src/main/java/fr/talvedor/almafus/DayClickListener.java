/*
 * Handles a tap on a day row by showing a long snackbar with the Ad's category icon and title, all
 * enlarged by 17 percent. Its "more" action opens DayMoreClickListener with the same icon, and
 * that listener reads the adapter and the Ad back from this object.
 */
package fr.talvedor.almafus;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

class DayClickListener implements View.OnClickListener {
    final DayListAdapter adapter;
    final Ad ad;

    DayClickListener(DayListAdapter currentAdapter, Ad currentAd){
        adapter = currentAdapter;
        ad = currentAd;
    }

    @Override
    public void onClick(View view) {
        // The title starts with two spaces: the icon span covers the first one (index 0 to 1), and
        // the second keeps the icon apart from the title.
        String defaultText = "  " + ad.getTitle();
        SpannableString s = new SpannableString(defaultText);
        final float proportion = 1.17f;
        s.setSpan(new RelativeSizeSpan(proportion), 0, defaultText.length(), 0);

        int resIcon = AppUtils.getCategoryIcon(ad.getType());
        s.setSpan(new ImageSpan(adapter.activity, resIcon), 0, 1, 0);
        Snackbar snack = Snackbar.make(view, s, Snackbar.LENGTH_LONG);
        snack.setAction(R.string.more, new DayMoreClickListener(this, resIcon));
        snack.setActionTextColor(Color.GREEN);
        snack.show();
    }
}
