// Stand-in for @react-native-community/async-storage AsyncLocalStorageUtil, which no registry serves.
// Only the members the project uses. setItemImpl is package-private in the library; the project
// calls it from its own packages, so here it is public.
package com.reactnativecommunity.asyncstorage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Nullable;

import static com.reactnativecommunity.asyncstorage.ReactDatabaseSupplier.KEY_COLUMN;
import static com.reactnativecommunity.asyncstorage.ReactDatabaseSupplier.TABLE_CATALYST;
import static com.reactnativecommunity.asyncstorage.ReactDatabaseSupplier.VALUE_COLUMN;

public class AsyncLocalStorageUtil {

    public static @Nullable String getItemImpl(SQLiteDatabase db, String key) {
        String[] columns = {VALUE_COLUMN};
        String[] selectionArgs = {key};

        Cursor cursor = db.query(TABLE_CATALYST, columns, KEY_COLUMN + "=?", selectionArgs, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            } else {
                return cursor.getString(0);
            }
        } finally {
            cursor.close();
        }
    }

    public static boolean setItemImpl(SQLiteDatabase db, String key, String value) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_COLUMN, key);
        contentValues.put(VALUE_COLUMN, value);

        long inserted = db.insertWithOnConflict(TABLE_CATALYST, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        return (-1 != inserted);
    }
}
