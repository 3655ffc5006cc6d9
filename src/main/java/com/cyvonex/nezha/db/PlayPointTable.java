/*
 * Names of the play-point table and its columns, joined into SQL text by DatabaseHelper and
 * PlayPointDao.
 */
package com.cyvonex.nezha.db;

import androidx.annotation.Keep;

@Keep
public class PlayPointTable {
  public static String TABLE_NAME_PLAY_POINT = "table_name_play_point";
  public static String column_id = "_id";
  public static String column_key = "key";
  public static String column_value = "value";
  public static String column_student_id = "student_id";
  public static String column_time = "put_time";
}
