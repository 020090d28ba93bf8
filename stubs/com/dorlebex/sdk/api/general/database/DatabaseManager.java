// Stand-in for the Dorlebex SDK's database (com.dorlebex.sdk.api.general.database.DatabaseManager): an SQLite
// database with the clicks and installed items tables.
package com.dorlebex.sdk.api.general.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorlebex.sdk.api.structure.ContentClickRecord;
import com.dorlebex.sdk.api.structure.InstalledItem;

public class DatabaseManager extends SQLiteOpenHelper {
    private static DatabaseManager instance;
    private final Context appContext;

    private DatabaseManager(Context appContext) {
        super(appContext, "dorlebex_sdk.db", null, 1);
        this.appContext = appContext;
    }

    public static synchronized DatabaseManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new DatabaseManager(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE clicks (item_id TEXT, item_type TEXT, title TEXT, position INTEGER, advertiser_id TEXT,"
                + " timestamp TEXT, source TEXT, section TEXT)");
        db.execSQL("CREATE TABLE installed_items (item_id TEXT, item_type TEXT, name TEXT, status INTEGER,"
                + " advertiser_id TEXT, timestamp TEXT, widget_type TEXT, style_id TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ClicksTable getClicksTable() {
        return new ClicksTable();
    }

    public InstalledItemsTable getInstalledItemsTable() {
        return new InstalledItemsTable();
    }

    public class ClicksTable {
        public void insertClick(ContentClickRecord record) {
            getWritableDatabase().insert("clicks", null, record.toValues());
        }
    }

    public class InstalledItemsTable {
        public void insertItem(InstalledItem item) {
            getWritableDatabase().insert("installed_items", null, item.toValues());
        }
    }
}
