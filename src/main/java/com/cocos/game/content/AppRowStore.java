/*
 * Keeps per-user, per-app records in a content provider table keyed by the user id and app id
 * pair, holding a removed flag, play count, last play time, authorization values and two free-text
 * fields. Public helpers build an AppRow and hand it to saveAppRow, which tries updateAppRow first
 * and falls back to insertAppRow. queryAppRow turns every non-null field of a probe row into a
 * filter and returns the first match. Each call fetches the resolver from ContextHolder, so that
 * context must be set before any method runs. A static current user id is also kept here for other
 * classes in the package.
 */
package com.cocos.game.content;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.cocos.game.content.model.AppRow;
import com.cocos.game.content.provider.AppTable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AppRowStore {

    private static final String logTag = "b";
    /**
     * Both updateAppRow and deleteAppRow report success only when the provider's affected-row
     * count is above this value, so at zero they need at least one row touched.
     */
    private static int minAffected = 0;
    private static String currentUserId = null;

    /**
     * Only the extend column is carried on the row, so an update changes just that column and
     * leaves the rest of an existing record untouched. The result of saveAppRow is dropped, so the
     * method returns true whether it updated or inserted.
     */
    public static boolean saveAppExtend(String userId, String appId, String extend) {
        AppRow row = new AppRow();
        row.userId = userId;
        row.appId = appId;
        row.extend = extend;
        saveAppRow(row);
        return true;
    }

    /**
     * Empty ids make this a silent no-op. For an existing row whose count is 3, the saved count
     * becomes 4, and a new row starts at 1.
     */
    public static void recordPlay(String userId, String appId, String extend) {
        if(TextUtils.isEmpty(userId) || TextUtils.isEmpty(appId)){
            return;
        }

        AppRow row = new AppRow();
        row.userId = userId;
        row.appId = appId;

        AppRow readRow = queryAppRow(row);
        if (readRow != null) {
            // The row read back carries every stored column, so the update rewrites the removed
            // flag and authorization values with what was already stored.
            row = readRow;
            row.played = row.played + 1;
        } else {
            row = new AppRow();
            row.userId = userId;
            row.appId = appId;
            row.played = 1;
        }
        // An empty extend is skipped by both the update and the insert, so a null or empty
        // argument keeps any extend value already stored.
        row.extend = extend;
        // The play time is stored in whole seconds, not milliseconds.
        row.playAtTime = System.currentTimeMillis() / 1000;
        saveAppRow(row);
    }

    /**
     * String.valueOf turns a null id into the literal text "null", so a null argument matches only
     * rows holding that text and normally deletes nothing.
     */
    public static boolean deleteAppRow(String userId, String appId) {
        int deleteLine = 0;
        ContentResolver resolver = ContextHolder.getContext().getContentResolver();
        String where = String.format("%s = ? and %s = ? ", "user_id", "app_id");
        String[] whereArgs = {String.valueOf(userId), String.valueOf(appId)};
        deleteLine = resolver.delete(AppTable.CONTENT_URI, where, whereArgs);
        if (deleteLine > minAffected) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Every non-null field of the probe row becomes an extra AND condition. A probe with no fields
     * set leaves only " 1 = 1 ", which matches every row. Returns null when nothing matches, the
     * provider returns no cursor, or the query throws, which is logged.
     */
    private static AppRow queryAppRow(AppRow row) {
        AppRow ret = null;
        ContentResolver resolver = ContextHolder.getContext().getContentResolver();

        String[] columns = {
                "user_id",
                "app_id",
                "removed",
                "played",
                "auth_location",
                "extend",
                "reserve",
                "play_at_time",
                "auth_user_info",
                "auth_record",
                "auth_write_photos_album",
                "auth_camera"
        };
        // The always-true clause lets each optional condition below begin with " and " whatever
        // was added before it.
        String selection = " 1 = 1 ";
        List<String> selectionArgs = new ArrayList<>();
        if (!TextUtils.isEmpty(row.userId)) {
            selection += String
                    .format(" and  %s = ? ", "user_id");
            selectionArgs.add(row.userId);
        }
        if (!TextUtils.isEmpty(row.appId)) {
            selection += String
                    .format(" and  %s = ? ", "app_id");
            selectionArgs.add(row.appId);
        }
        // The flag is written into the SQL as a quoted '1' or '0' rather than bound. The numeric
        // fields below are also written in directly with %d, and only the string fields use ?
        // placeholders.
        if (row.removed != null) {
            int value = row.removed ? 1 : 0;
            selection += String
                    .format(" and  %s = '%s' ", "removed", value);
        }
        if (row.played != null) {
            selection += String
                    .format(Locale.getDefault(), " and  %s = %d ",
                            "played", row.played);
        }
        if (row.authLocation != null) {
            selection += String
                    .format(Locale.getDefault(), " and  %s = %d ",
                            "auth_location", row.authLocation);
        }
        if (row.authUserInfo != null) {
            selection += String
                    .format(Locale.getDefault(), " and  %s = %d ",
                            "auth_user_info", row.authUserInfo);
        }
        if(row.authRecord != null){
            selection += String
                    .format(Locale.getDefault(), " and  %s = %d ",
                            "auth_record", row.authRecord);
        }
        if (row.authCamera != null) {
            selection += String
                    .format(Locale.getDefault(), " and  %s = %d ",
                            "auth_camera", row.authCamera);
        }
        if (row.authWritePhotosAlbum != null) {
            selection += String
                    .format(Locale.getDefault(), " and  %s = %d ",
                            "auth_write_photos_album", row.authWritePhotosAlbum);
        }
        if (row.extend != null) {
            selection += String
                    .format(" and  %s = ? ", "extend");
            selectionArgs.add(row.extend);
        }
        if (row.reserve != null) {
            selection += String
                    .format(" and  %s = ? ", "reserve");
            selectionArgs.add(row.reserve);
        }

        Cursor cursor = null;
        try {
            cursor = resolver.query(AppTable.CONTENT_URI, columns, selection,
                    selectionArgs.toArray(new String[0]), null);
            if (cursor != null) {
                // Only the first matching row is read. The cursor indexes follow the order of the
                // columns array above, so both must change together.
                if (cursor.moveToFirst()) {
                    ret = new AppRow();
                    ret.userId = cursor.getString(0);
                    ret.appId = cursor.getString(1);
                    // The stored removed value counts as true only when it equals 1, and any other
                    // value reads as false.
                    ret.removed = cursor.getInt(2) == 1;
                    ret.played = cursor.getInt(3);
                    ret.authLocation = cursor.getInt(4);
                    ret.extend = cursor.getString(5);
                    ret.reserve = cursor.getString(6);
                    ret.playAtTime = cursor.getLong(7);
                    ret.authUserInfo = cursor.getInt(8);
                    ret.authRecord = cursor.getInt(9);
                    ret.authWritePhotosAlbum = cursor.getInt(10);
                    ret.authCamera = cursor.getInt(11);
                }
            }
        } catch (Exception e) {
            Log.e(logTag, "getAppRow, Exception:" + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Only non-null fields are written, and extend and reserve must also be non-empty, so an
     * update can never clear those two text columns. The method returns false for empty ids, when
     * there is nothing to write, or when no row matched.
     */
    public static boolean updateAppRow(AppRow row) {
        int updateNumber = 0;
        ContentResolver resolver = ContextHolder.getContext().getContentResolver();
        ContentValues values = new ContentValues();
        String where = String.format("%s = ? and %s = ? ",
                "user_id", "app_id");
        String[] whereArgs = {String.valueOf(row.userId), String.valueOf(row.appId)};
        // This check runs before the provider is used, so the whereArgs built above are simply
        // discarded for an empty id.
        if (TextUtils.isEmpty(row.userId) || TextUtils.isEmpty(row.appId)) {
            Log.e(logTag, "updateAppRow row.userID or row.appID is empty.");
            return false;
        }

        if (row.removed != null) {
            int value = row.removed ? 1 : 0;
            values.put("removed", value);
        }
        if (row.played != null) {
            values.put("played", row.played);
        }
        if (row.authLocation != null) {
            values.put("auth_location", row.authLocation);
        }
        if (row.authUserInfo != null) {
            values.put("auth_user_info", row.authUserInfo);
        }
        if (row.authRecord != null) {
            values.put("auth_record", row.authRecord);
        }
        if (row.authWritePhotosAlbum != null) {
            values.put("auth_write_photos_album", row.authWritePhotosAlbum);
        }
        if (row.authCamera != null) {
            values.put("auth_camera", row.authCamera);
        }
        if (!TextUtils.isEmpty(row.extend)) {
            values.put("extend", row.extend);
        }
        if (!TextUtils.isEmpty(row.reserve)) {
            values.put("reserve", row.reserve);
        }
        if (row.playAtTime != null) {
            values.put("play_at_time", row.playAtTime);
        }

        // A row carrying only its ids lands here. saveAppRow then treats the false result as "no
        // row" and attempts an insert even if the row already exists.
        if (values.size() == 0) {
            return false;
        }

        updateNumber = resolver.update(AppTable.CONTENT_URI, values, where, whereArgs);
        if (updateNumber > minAffected) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Leaves out the same null or empty fields as updateAppRow, so those columns take whatever
     * defaults the table gives them. Once both ids are present it returns true without checking
     * the provider's insert result.
     */
    private static boolean insertAppRow(AppRow row) {
        ContentResolver resolver = ContextHolder.getContext().getContentResolver();
        ContentValues values = new ContentValues();
        if (TextUtils.isEmpty(row.userId) || TextUtils.isEmpty(row.appId)) {
            Log.e(logTag, "insertAppRow row.userID or row.appID is empty.");
            return false;
        }

        if (row.removed != null) {
            int value = row.removed ? 1 : 0;
            values.put("removed", value);
        }
        if (row.played != null) {
            values.put("played", row.played);
        }
        if (row.authLocation != null) {
            values.put("auth_location", row.authLocation);
        }
        if (row.authUserInfo != null) {
            values.put("auth_user_info", row.authUserInfo);
        }
        if (row.authRecord != null) {
            values.put("auth_record", row.authRecord);
        }
        if (row.authWritePhotosAlbum != null) {
            values.put("auth_write_photos_album", row.authWritePhotosAlbum);
        }
        if (row.authCamera != null) {
            values.put("auth_camera", row.authCamera);
        }
        if (!TextUtils.isEmpty(row.extend)) {
            values.put("extend", row.extend);
        }
        if (!TextUtils.isEmpty(row.reserve)) {
            values.put("reserve", row.reserve);
        }
        if (row.playAtTime != null) {
            values.put("play_at_time", row.playAtTime);
        }
        // The key columns are added last and always set, which the update never does because there
        // they appear only in the where clause.
        values.put("user_id", row.userId);
        values.put("app_id", row.appId);
        resolver.insert(AppTable.CONTENT_URI, values);
        return true;
    }

    // Updates the row, inserting it when no row was updated; true only if an update happened.
    public static boolean saveAppRow(AppRow row) {
        // A false update covers three cases: no matching row, nothing to write, or empty ids. In
        // the last case insertAppRow also refuses, and nothing is saved.
        if (!updateAppRow(row)) {
            insertAppRow(row);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Lists only rows whose removed column is 0 for this user. The returned rows hold neither the
     * user id, the removed flag nor the play time, because those columns are not requested. Unlike
     * the other readers, a query failure is rethrown as an IllegalStateException instead of being
     * logged.
     */
    public static List<AppRow> listAppsByUserId(String userId) {
        List<AppRow> appRowList = new ArrayList<>();
        String sql = String.format(
                "%s = ? and %s = 0 ",
                "user_id",
                "removed");
        String[] sqlArgs = {String.valueOf(userId)};
        Cursor c = null;
        ContentResolver resolver = ContextHolder.getContext().getContentResolver();
        try {
            c = resolver
                    .query(AppTable.CONTENT_URI, new String[]{"app_id",
                                    "played",
                                    "auth_location",
                                    "auth_user_info",
                                    "extend",
                                    "reserve",
                                    "auth_write_photos_album",
                                    "auth_record",
                                    "auth_camera"
                            },
                            sql, sqlArgs, null);
            if (c != null) {
                // Cursor indexes follow the projection order, which differs from queryAppRow's
                // order. For example, index 6 here is auth_write_photos_album, not auth_record.
                while (c.moveToNext()) {
                    AppRow appRow = new AppRow();
                    appRow.appId = c.getString(0);
                    appRow.played = c.getInt(1);
                    appRow.authLocation = c.getInt(2);
                    appRow.authUserInfo = c.getInt(3);
                    appRow.extend = c.getString(4);
                    appRow.reserve = c.getString(5);
                    appRow.authWritePhotosAlbum = c.getInt(6);
                    appRow.authRecord = c.getInt(7);
                    appRow.authCamera = c.getInt(8);
                    appRowList.add(appRow);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("getAppidByUserid Exception:" + e);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return appRowList;
    }

    /**
     * Counts rows with this app id whose removed column is 0, which is one row per user because
     * rows are keyed by user and app. It returns 0 for an empty id, a missing cursor or a failed
     * query, so 0 does not tell those cases apart from a real zero count.
     */
    public static int countPeopleByApp(String appId) {
        int ret = 0;
        if (TextUtils.isEmpty(appId)) {
            Log.e(logTag, "getPeopleCountByNoSelf userID or appID is empty.");
            return 0;
        }

        Cursor cursor = null;
        // The projection is the SQL aggregate count(1), so the cursor holds one row with a single
        // numeric column.
        String[] columns = {"count(1)"};
        String selection = " 1 = 1 ";
        selection += String.format(" and  %s = ? ", "app_id");
        // Locale.US makes %d always print plain ASCII digits in the SQL.
        selection += String.format(Locale.US, " and  %s = %d ", "removed", 0);
        String[] selectionArgs = {appId};

        try {
            cursor = ContextHolder.getContext().getContentResolver()
                    .query(AppTable.CONTENT_URI, columns, selection, selectionArgs, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    ret = cursor.getInt(0);
                }
            }
        } catch (Exception e) {
            Log.e(logTag, "getPeopleCountByNoSelf e:" + e);
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Returns null for an empty id as well as when no stored row matches. Only the two ids are
     * used as filters, so the match does not depend on the removed flag.
     */
    public static AppRow findAppRow(String userId, String appId) {
        if(TextUtils.isEmpty(userId) || TextUtils.isEmpty(appId)){
            return null;
        }
        AppRow row = new AppRow();
        row.userId = userId;
        row.appId = appId;
        AppRow retRow = queryAppRow(row);

        return retRow;
    }

    /**
     * The value is static and shared by the whole process. No method in this class reads it except
     * the package-private getter below.
     */
    public static void setCurrentUserId(String currentUserId) {
        AppRowStore.currentUserId = currentUserId;
    }

    static String getCurrentUserId() {
        return currentUserId;
    }
}
