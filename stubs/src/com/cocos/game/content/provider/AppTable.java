// Stand-in for the Cocos runtime (com.cocos.game.content.provider): a ContentProvider over one SQLite table of per-user app rows.
package com.cocos.game.content.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class AppTable extends ContentProvider {

    public static final String AUTHORITY = "com.cocos.game.content.provider.app";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/app");

    private static final String TABLE = "app";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "cocos_app.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " ("
                        + "user_id TEXT NOT NULL, "
                        + "app_id TEXT NOT NULL, "
                        + "removed INTEGER NOT NULL DEFAULT 0, "
                        + "played INTEGER NOT NULL DEFAULT 0, "
                        + "auth_location INTEGER NOT NULL DEFAULT 0, "
                        + "auth_user_info INTEGER NOT NULL DEFAULT 0, "
                        + "auth_record INTEGER NOT NULL DEFAULT 0, "
                        + "auth_write_photos_album INTEGER NOT NULL DEFAULT 0, "
                        + "auth_camera INTEGER NOT NULL DEFAULT 0, "
                        + "extend TEXT, "
                        + "reserve TEXT, "
                        + "play_at_time INTEGER, "
                        + "PRIMARY KEY (user_id, app_id))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(TABLE, null, values);
        return id == -1 ? null : Uri.withAppendedPath(CONTENT_URI, String.valueOf(id));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd.cocos.app";
    }
}
