// Stand-in for @react-native-community/async-storage ReactDatabaseSupplier, which no registry serves:
// the SQLite database "RKStorage" with the table catalystLocalStorage (key, value) that React
// Native's AsyncStorage uses. Only the members the project uses.
package com.reactnativecommunity.asyncstorage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

public class ReactDatabaseSupplier extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "RKStorage";

    private static final int DATABASE_VERSION = 1;

    static final String TABLE_CATALYST = "catalystLocalStorage";
    static final String KEY_COLUMN = "key";
    static final String VALUE_COLUMN = "value";

    static final String VERSION_TABLE_CREATE =
            "CREATE TABLE " + TABLE_CATALYST + " (" +
                    KEY_COLUMN + " TEXT PRIMARY KEY, " +
                    VALUE_COLUMN + " TEXT NOT NULL" +
                    ")";

    private static @Nullable ReactDatabaseSupplier sReactDatabaseSupplierInstance;

    private @Nullable SQLiteDatabase mDb;

    private ReactDatabaseSupplier(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static ReactDatabaseSupplier getInstance(Context context) {
        if (sReactDatabaseSupplierInstance == null) {
            sReactDatabaseSupplierInstance = new ReactDatabaseSupplier(context.getApplicationContext());
        }
        return sReactDatabaseSupplierInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(VERSION_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion != newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATALYST);
            onCreate(db);
        }
    }

    /**
     * Opens without the library's retry, which deletes the database file and tries again after a
     * failed open, and without its maximum size limit.
     */
    public synchronized SQLiteDatabase get() {
        if (mDb == null || !mDb.isOpen()) {
            mDb = getWritableDatabase();
        }
        return mDb;
    }
}
