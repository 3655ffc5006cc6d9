/*
 * Opens the route database and creates the router_entry and module_entry tables from the SQL kept
 * in RouterEntry and ModuleEntry.
 */
package cn.com.cyvonex.libs.hybooster.mapping;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class MappingDbHelper extends SQLiteOpenHelper {

    MappingDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(RouterEntry.CREATE_TABLE_SQL);
        db.execSQL(ModuleEntry.CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Tables are dropped and recreated on upgrade, so stored routes are lost.
        db.execSQL(RouterEntry.DROP_TABLE_SQL);
        // The module table is dropped as well, so every module's version and URLs must be saved
        // again after a schema change.
        db.execSQL(ModuleEntry.DROP_TABLE_SQL);
        onCreate(db);
    }
}
