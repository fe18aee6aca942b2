/*
 * Upgrades greenDAO tables without losing rows, in three passes over the DAOs given to migrate.
 * Every existing table is first copied into a "<table>_TEMP" table. Then every table is dropped
 * and created again through each DAO's static dropTable and createTable. Last, each copy is poured
 * back into its new table and dropped. A table with no copy is only created. The class keeps no
 * state, so the one shared object from getInstance can be used anywhere.
 */
package com.galvevio.download.db;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Schema upgrade for greenDAO tables that keeps their rows: each table is copied to a temporary
 * table, all tables are dropped and created again from the current DAOs, and the columns both
 * versions have are copied back. Columns that are new start empty (their default).
 */
public class MigrationHelper {

    private static final MigrationHelper instance = new MigrationHelper();

    private MigrationHelper() {
    }

    public static MigrationHelper getInstance() {
        return instance;
    }

    @SafeVarargs
    public final void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            // DaoConfig reads the table name from the DAO class, so the same name is found before
            // and after the drop.
            String table = new DaoConfig(db, daoClass).tablename;
            if (tableExists(db, table)) {
                // An existing table with the _TEMP name would make CREATE TABLE ... AS fail, so it
                // is dropped first and replaced by the current rows.
                db.execSQL("DROP TABLE IF EXISTS \"" + table + "_TEMP\"");
                // CREATE TABLE ... AS keeps the rows and column names but not constraints or
                // defaults; the copy is only read from afterwards.
                db.execSQL("CREATE TABLE \"" + table + "_TEMP\" AS SELECT * FROM \"" + table + "\"");
            }
        }
        // All copies are made before any drop, and all drops before any create. true gives DROP
        // TABLE IF EXISTS, so a table that never existed is no error. false creates without IF NOT
        // EXISTS, which works because every table was just dropped.
        invokeStatic(daoClasses, "dropTable", db, true);
        invokeStatic(daoClasses, "createTable", db, false);
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(db, daoClass).tablename;
            String temp = table + "_TEMP";
            // A table that did not exist before the upgrade has no copy and stays empty.
            if (!tableExists(db, temp)) {
                continue;
            }
            List<String> oldColumns = columns(db, temp);
            Map<String, String> fillers = notNullFillers(db, table);
            StringBuilder common = new StringBuilder();
            StringBuilder values = new StringBuilder();
            boolean shared = false;
            for (String column : columns(db, table)) {
                // A column found in the copy is read by name. A new NOT NULL column without a
                // default gets its filler. Any other new column gets null here and is left out, so
                // SQLite gives it its default or NULL. E.g. old (_id, NAME) and new (_id, NAME,
                // SIZE INTEGER NOT NULL) give INSERT INTO "T" ("_id","NAME","SIZE") SELECT
                // "_id","NAME",0 FROM "T_TEMP".
                String value = oldColumns.contains(column) ? "\"" + column + "\"" : fillers.get(column);
                if (value != null) {
                    // shared turns true once any column comes from the old table; fillers alone do
                    // not count.
                    shared |= oldColumns.contains(column);
                    common.append(common.length() > 0 ? "," : "").append('"').append(column).append('"');
                    values.append(values.length() > 0 ? "," : "").append(value);
                }
            }
            // With no shared column nothing is inserted, so the new table starts empty.
            if (shared) {
                db.execSQL("INSERT INTO \"" + table + "\" (" + common + ") SELECT " + values + " FROM \"" + temp + "\"");
            }
            // The copy is dropped whether or not rows were inserted.
            db.execSQL("DROP TABLE \"" + temp + "\"");
        }
    }

    private static boolean tableExists(Database db, String table) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
        try {
            // COUNT(*) returns one row; a count above zero means the table exists.
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private static List<String> columns(Database db, String table) {
        List<String> columns = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(nameIndex));
            }
        } finally {
            cursor.close();
        }
        return columns;
    }

    /**
     * Empty values for the NOT NULL columns of a table that have no declared default.
     */
    private static Map<String, String> notNullFillers(Database db, String table) {
        Map<String, String> fillers = new HashMap<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            int typeIndex = cursor.getColumnIndex("type");
            int notNullIndex = cursor.getColumnIndex("notnull");
            int defaultIndex = cursor.getColumnIndex("dflt_value");
            while (cursor.moveToNext()) {
                // Only columns with notnull set and no dflt_value need a filler; a NOT NULL column
                // with a default gets that default from SQLite.
                if (cursor.getInt(notNullIndex) != 0 && cursor.isNull(defaultIndex)) {
                    String type = cursor.isNull(typeIndex) ? "" : cursor.getString(typeIndex).toUpperCase(Locale.ROOT);
                    // These are the substrings SQLite uses for TEXT affinity and they pick ''; any
                    // other type, including none, gets 0.
                    boolean text = type.contains("CHAR") || type.contains("CLOB") || type.contains("TEXT");
                    fillers.put(cursor.getString(nameIndex), text ? "''" : "0");
                }
            }
        } finally {
            cursor.close();
        }
        return fillers;
    }

    /**
     * Calls the generated static dropTable/createTable(Database, boolean) of each DAO.
     */
    private static void invokeStatic(Class<? extends AbstractDao<?, ?>>[] daoClasses, String name, Database db, boolean flag) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            try {
                // getDeclaredMethod looks only in the DAO class itself, where greenDAO generates
                // these static methods.
                Method method = daoClass.getDeclaredMethod(name, Database.class, boolean.class);
                method.invoke(null, db, flag);
            } catch (ReflectiveOperationException e) {
                // The exception ends migrate; DAOs earlier in the array have already had this step
                // run on them.
                throw new IllegalStateException(name + " failed for " + daoClass.getName(), e);
            }
        }
    }
}
