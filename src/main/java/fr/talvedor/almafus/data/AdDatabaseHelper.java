/*
 * Reads almanac ad rows from a packaged SQLite database handled by SQLiteAssetHelper, filtered by
 * language and month, and optionally by day. Each query opens a readable database, maps cursor
 * rows into Ad objects and closes both the cursor and the database before returning.
 */
package fr.talvedor.almafus.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import fr.talvedor.almafus.Ad;

import java.util.ArrayList;
import java.util.List;

public class AdDatabaseHelper extends SQLiteAssetHelper {

    public AdDatabaseHelper(Context context) {
        // Opens the fixed file "alma_v5.db" at schema version 1 with the default cursor factory.
        this(context, "alma_v5.db", null, 1);
    }

    public AdDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

    /**
     * Returns the ad for one day in one language, or null when no row matches. Only the first
     * matching row is read, and the database is closed before returning.
     */
    public Ad queryAd(int month, int day, String lang) {
        SQLiteDatabase db = getReadableDatabase();
        // Distinct query with the filter values bound as strings. For example, month 3 and day 14
        // become "3" and "14" in the selection arguments.
        Cursor cursor = db.query(true,"ad",
                new String[] { "_id", "_month", "_day", "_itemname", "_quantity", "_itemid", "_merydename", "_title",
                        "_description", "_type", "_kamas" },
                "_lang=? AND _month=? AND _day=?",
                new String[] { lang , String.valueOf(month), String.valueOf(day) },
                null,
                null,
                null,
                null);
        Ad ad = null;
        // A null or empty cursor leaves ad as null, which is how "no ad for this day" reaches the
        // caller.
        if (cursor!= null) {
            if (cursor.moveToFirst()) {
                ad = new Ad(cursor);
            }
            cursor.close();
        }
        // The database is closed after every query, so each call opens it again through
        // getReadableDatabase.
        db.close();
        return ad;
    }

    /**
     * Collects every ad for one month in one language. When nothing matches it returns an empty
     * list, not null. No orderBy is given, so the order of days is whatever SQLite returns.
     */
    public List<Ad> queryAds(int month, String lang) {
        List<Ad> ads = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(true,"ad",
                new String[] { "_id", "_month", "_day", "_itemname", "_quantity", "_itemid", "_merydename", "_title",
                        "_description", "_type", "_kamas" },
                "_lang=? AND _month=?",
                new String[] { lang , String.valueOf(month) },
                null,
                null,
                null,
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Each row is turned into an Ad while the cursor points at it, then the cursor
                // advances, until it passes the last row.
                while (cursor.isAfterLast() == false) {
                    ads.add(new Ad(cursor));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        db.close();
        return ads;
    }
}
