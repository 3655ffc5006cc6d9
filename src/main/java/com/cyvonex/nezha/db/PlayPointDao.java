/*
 * Stores one int value per string key, with a student id and a save time, in the play-point table,
 * trimmed to about mostCount rows. insertRecord is the write path: it looks up the key, updates
 * the existing row if there is one, and otherwise trims the oldest rows and inserts a new one.
 * Reads turn rows into Model objects. Each call goes through the shared DatabaseHelper, so writes
 * notify that table's observers.
 */
package com.cyvonex.nezha.db;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.cyvonex.nezha.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

@Keep
public class PlayPointDao {

  /**
   * Row cap used by deleteLastMoreIfNeed; it is mutable, and a new value takes effect on the next
   * insert of a new key.
   */
  public static int mostCount = 200;
  private static final String TAG = "--PlayPointDao--";

  // 转义单引号，防止拼接sql时被注入
  private static String escape(String value) {
    return String.valueOf(value).replace("'", "''");
  }

  public static boolean delete(String key) {
    // Removes every row with this key, and returns false only if execSQL throws.
    String sql = "delete from " + PlayPointTable.TABLE_NAME_PLAY_POINT + " where "
        + PlayPointTable.column_key + " = '" + escape(key) + "';";
    LogUtils.logDebug(TAG, "--delete--sql--" + sql);
    return DatabaseHelper.getInstance().execute(PlayPointTable.TABLE_NAME_PLAY_POINT, sql);
  }

  public static boolean deleteLastMoreIfNeed() {
    // Counts only rows whose key is not null. With mostCount 200 and 205 rows, allCount -
    // mostCount + 1 = 6, so the six lowest _id rows go and 199 remain, leaving room for the insert
    // that follows in insertRecord to reach 200.
    int allCount = getAllRecordCount();
    boolean result = false;
    if (allCount >= mostCount) {
      String sql = "delete from " + PlayPointTable.TABLE_NAME_PLAY_POINT + " where "
          + PlayPointTable.column_id + " in"
          + "(select "
          + PlayPointTable.column_id + " from " + PlayPointTable.TABLE_NAME_PLAY_POINT
          + " order by " + PlayPointTable.column_id + " asc limit " + (allCount - mostCount + 1)
          + ");";
      result = DatabaseHelper.getInstance().execute(PlayPointTable.TABLE_NAME_PLAY_POINT, sql);
      LogUtils.logDebug(TAG, "--deleteLastMoreIfNeed--mostCount--" + mostCount + "--sql--"
          + sql);
    }
    // The result is discarded; this call only logs the count after trimming.
    getAllRecordCount();
    return result;
  }

  public static void deleteAll() {
    String sql = "delete from " + PlayPointTable.TABLE_NAME_PLAY_POINT;
    DatabaseHelper.getInstance().execute(PlayPointTable.TABLE_NAME_PLAY_POINT, sql);
  }

  public static int insertRecord(PlayPointDao.Model model) {
    // Counting first decides between insert and update, so writes made through this method keep
    // one row per key.
    final int count = getRecordCountByKey(model.getKey());
    final ContentValues contentValues = new ContentValues();
    contentValues.put(PlayPointTable.column_value, model.getValue());
    contentValues.put(PlayPointTable.column_student_id, model.getStudentID());
    contentValues.put(PlayPointTable.column_time, model.getPutTime());
    // The return value differs by branch: the new row id from insert, or the number of updated
    // rows from update, with -1 on failure in both.
    if (count == 0) {
      // The key is written only on insert; the update leaves it unchanged and uses it in the WHERE
      // clause as a bound argument rather than an escaped literal.
      contentValues.put(PlayPointTable.column_key, model.getKey());
      LogUtils.logDebug(TAG, "--insertRecord--insert--" + new Gson().toJson(model));
      deleteLastMoreIfNeed();
      return DatabaseHelper.getInstance().insert(PlayPointTable.TABLE_NAME_PLAY_POINT,
          contentValues);
    } else {
      LogUtils.logDebug(TAG, "--insertRecord--update--" + new Gson().toJson(model));
      return DatabaseHelper.getInstance().update(PlayPointTable.TABLE_NAME_PLAY_POINT,
          contentValues,
          PlayPointTable.column_key + " = ? ", new String[] {model.getKey()});
    }
  }

  public static PlayPointDao.Model getRecord(String key) {
    String sql = "select * from " + PlayPointTable.TABLE_NAME_PLAY_POINT + " where key = '" + escape(key)
        + "' ;";
    final Cursor cursor = DatabaseHelper.getInstance().rawQuery(sql);
    if (cursor == null) {
      return null;
    }
    // Only the first matching row is read, and the cursor is closed on both the found and the
    // not-found path.
    if (cursor.moveToNext()) {
      PlayPointDao.Model answerInfo = new PlayPointDao.Model();
      answerInfo.setId(cursor.getString(cursor.getColumnIndex(PlayPointTable.column_id)));
      answerInfo.setKey(cursor.getString(cursor.getColumnIndex(PlayPointTable.column_key)));
      answerInfo.setValue(cursor.getInt(cursor.getColumnIndex(PlayPointTable.column_value)));
      answerInfo.setPutTime(cursor.getLong(cursor.getColumnIndex(PlayPointTable.column_time)));
      answerInfo.setStudentID(cursor.getString(cursor.getColumnIndex(PlayPointTable.column_student_id)));
      cursor.close();
      LogUtils.logDebug(TAG, "--getRecord--key--" + key + "--Value--" + answerInfo.getValue());
      return answerInfo;
    }
    cursor.close();
    return null;
  }

  public static int getRecordCountByKey(String key) {
    // Runs the same lookup as getRecord and counts rows with getCount; a failed query counts as 0,
    // which sends insertRecord down the insert branch.
    String sql = "select * from " + PlayPointTable.TABLE_NAME_PLAY_POINT + " where key = '" + escape(key)
        + "' ;";
    final Cursor cursor = DatabaseHelper.getInstance().rawQuery(sql);
    if (cursor == null) {
      return 0;
    }
    LogUtils.logDebug(TAG,
        "--getRecordCount--key--" + key + "--" + "数量--" + cursor.getCount());
    int resp = cursor.getCount();
    cursor.close();
    return resp;
  }

  public static List<PlayPointDao.Model> getAllRecord() {
    // Rows come back in _id order, which follows insertion order given the autoincrement key.
    String sql = "select * from " + PlayPointTable.TABLE_NAME_PLAY_POINT + " order by "
        + PlayPointTable.column_id + " asc ;";
    final Cursor cursor = DatabaseHelper.getInstance().rawQuery(sql);
    // null means the query failed, while an empty table yields an empty list.
    if (cursor == null) {
      return null;
    }
    List<PlayPointDao.Model> resp = new ArrayList<>();
    LogUtils.logDebug(TAG,
        "--getAllRecord--key---" + "数量--" + cursor.getCount());
    while (cursor.moveToNext()) {
      PlayPointDao.Model answerInfo = new PlayPointDao.Model();
      answerInfo.setId(cursor.getString(cursor.getColumnIndex(PlayPointTable.column_id)));
      answerInfo.setKey(cursor.getString(cursor.getColumnIndex(PlayPointTable.column_key)));
      answerInfo.setValue(cursor.getInt(cursor.getColumnIndex(PlayPointTable.column_value)));
      answerInfo.setPutTime(cursor.getLong(cursor.getColumnIndex(PlayPointTable.column_time)));
      answerInfo.setStudentID(cursor.getString(cursor.getColumnIndex(PlayPointTable.column_student_id)));
      resp.add(answerInfo);
    }
    cursor.close();
    LogUtils.logDebug(TAG, "--getAllRecord--" + new Gson().toJson(resp));
    return resp;
  }

  public static int getAllRecordCount() {
    // count(1) returns a single row; num stays 0 if the query fails or that row is missing.
    String sql = "select count(1) from " + PlayPointTable.TABLE_NAME_PLAY_POINT +
        " where  " + PlayPointTable.column_key + " is not null ;";
    final Cursor cursor = DatabaseHelper.getInstance().rawQuery(sql);
    if (cursor == null) {
      return 0;
    }
    int num = 0;
    if (cursor.moveToFirst()) {
      num = cursor.getInt(0);
    }
    LogUtils.logDebug(TAG, "--getAllRecordCount---" + "数量--" + num);
    cursor.close();
    return num;
  }

  @Keep
  public static class Model {

    private String id;
    private String key;
    private int value;
    private String studentID;
    private long putTime;

    public Model() {

    }

    /**
     * Stamps putTime with the current time in milliseconds; id stays null until a model is read
     * back from the table.
     */
    public Model(String key, int value, String studentID) {
      this.key = key;
      this.value = value;
      this.studentID = studentID;
      this.putTime = System.currentTimeMillis();
    }

    public String getId() {
      return id;
    }

    public void setId(String id) {
      this.id = id;
    }

    public String getKey() {
      return key;
    }

    public void setKey(String key) {
      this.key = key;
    }

    public int getValue() {
      return value;
    }

    public void setValue(int value) {
      this.value = value;
    }

    public String getStudentID() {
      return studentID;
    }

    public void setStudentID(String studentID) {
      this.studentID = studentID;
    }

    public long getPutTime() {
      return putTime;
    }

    public void setPutTime(long putTime) {
      this.putTime = putTime;
    }
  }
}
