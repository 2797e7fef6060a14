package fr.talvedor.almafus;

import android.database.Cursor;

/**
 * One row of the table ad, read from the cursor positioned on it.
 */
public class Ad {
    private final int day;
    private final int month;
    private final int quantity;
    private final int itemId;
    private final int type;
    private final String itemName;
    private final String title;
    private final String description;

    public Ad(Cursor cursor) {
        day = cursor.getInt(cursor.getColumnIndexOrThrow("_day"));
        month = cursor.getInt(cursor.getColumnIndexOrThrow("_month"));
        quantity = cursor.getInt(cursor.getColumnIndexOrThrow("_quantity"));
        itemId = cursor.getInt(cursor.getColumnIndexOrThrow("_itemid"));
        type = cursor.getInt(cursor.getColumnIndexOrThrow("_type"));
        itemName = cursor.getString(cursor.getColumnIndexOrThrow("_itemname"));
        title = cursor.getString(cursor.getColumnIndexOrThrow("_title"));
        description = cursor.getString(cursor.getColumnIndexOrThrow("_description"));
    }

    /** Day of the month. */
    public int getDay() {
        return day;
    }

    /** Details of the bonus. */
    public String getDescription() {
        return description;
    }

    /** Item id, also the name of its image. */
    public int getItemId() {
        return itemId;
    }

    /** Item name. */
    public String getItemName() {
        return itemName;
    }

    /** Month, 1-12. */
    public int getMonth() {
        return month;
    }

    /** Quantity of the item. */
    public int getQuantity() {
        return quantity;
    }

    /** Title of the bonus. */
    public String getTitle() {
        return title;
    }

    /** Category code of the bonus. */
    public int getType() {
        return type;
    }
}
