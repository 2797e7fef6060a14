/*
 * Gives callers one object for fetching ads and passes each request straight to a single
 * AdDatabaseHelper that it creates and keeps.
 */
package fr.talvedor.almafus.data;

import android.content.Context;

import fr.talvedor.almafus.Ad;

import java.util.List;

public class AdRepository {

    private Context context;
    private AdDatabaseHelper dbHelper;

    public AdRepository(Context context) {
        this.context = context;
        this.dbHelper = new AdDatabaseHelper(context);
        ensureHelper();
    }

    public Ad getAd(int month,int day, String lang) {
        return this.dbHelper.queryAd(month, day, lang);
    }

    public List<Ad> getAds(int month, String lang) {
        return this.dbHelper.queryAds(month, lang);
    }

    /**
     * Builds the helper only when the field is null, otherwise the existing one is reused.
     */
    public void ensureHelper() {
        if (this.dbHelper == null) this.dbHelper = new AdDatabaseHelper(context);
    }

}
