/*
 * Owns the app's one SQLite database and wraps its queries and writes so they catch failures
 * instead of throwing: queries return null, insert, update and delete return -1, and execute
 * returns false. Insert, update, delete and execute then call notifyObservers with the table name,
 * which wakes each ContentObserver registered for that name through registerObserver. Observers
 * are held by weak reference in a per-table map, so a listener is not kept alive by this helper.
 * Cleared references are pruned whenever their table is notified or any observer is unregistered.
 * The play-point table is created on first open.
 */
package com.cyvonex.nezha.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

import com.cyvonex.nezha.base.BaseApplication;
import com.cyvonex.nezha.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;

public class DatabaseHelper extends SQLiteOpenHelper {

  // 数据库名
  public static final String DB_NAME = "nezha.db";
  private static final String TAG = "--DBOpenHelper--";
  // 数据库版本号
  public static final int DB_VERSION = 1;

  /**
   * Maps a table name to the observers registered for it. WeakReference does not override equals,
   * so registering the same observer twice adds two entries, and each one gets its own
   * dispatchChange call.
   */
  private HashMap<String, HashSet<WeakReference<ContentObserver>>> observers = new HashMap<>();

  private DatabaseHelper(@Nullable Context context) {
    super(context, DB_NAME, null, DB_VERSION);
  }

  private static DatabaseHelper instance;

  /**
   * Lazily builds the one shared instance with the application context, checking for null again
   * inside the lock so two threads racing on first use still end up with a single helper.
   */
  public static DatabaseHelper getInstance() {
    if (instance == null) {
      synchronized (DatabaseHelper.class) {
        if (instance == null) {
          instance = new DatabaseHelper(BaseApplication.getContext());
        }
      }
    }
    return instance;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // 建表
    createPlayPointTable(db);
  }

  private void createPlayPointTable(SQLiteDatabase db) {
    // IF NOT EXISTS makes the statement harmless if the table is already there. _id is the
    // autoincrement key that PlayPointDao orders by when it trims the oldest rows.
    String createSql = "CREATE TABLE IF NOT EXISTS " + PlayPointTable.TABLE_NAME_PLAY_POINT
        + "("
        + PlayPointTable.column_id + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
        + PlayPointTable.column_time + " timestamp, "
        + PlayPointTable.column_key + " TEXT, "
        + PlayPointTable.column_value + " TEXT, "
        + PlayPointTable.column_student_id + " TEXT );";
    try {
      execSql(db, createSql);
      LogUtils.logDebug(TAG, "--createPlayPointTable--" + createSql);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Only logs, so raising DB_VERSION leaves existing tables as they are, and onCreate does not run
   * again on an existing database.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // 数据库升级
    LogUtils.logDebug(TAG, "--onUpgrade--");
  }

  //执行查询
  public Cursor rawQuery(final String sql) {
    // Returns null when the query throws, so callers must check for null and close any cursor they
    // get.
    LogUtils.logDebug(TAG, "--execSQL--" + sql);
    try {
      return getReadableDatabase().rawQuery(sql, null);
    } catch (Exception e) {
      LogUtils.logDebug(TAG, e.toString());
      return null;
    }
  }

  //执行无查询的sql
  public void execSql(SQLiteDatabase database, final String sql) {
    // Errors are logged and swallowed, so the caller cannot tell whether the statement ran, and no
    // observers are notified from here.
    LogUtils.logDebug(TAG, "--execSQL--" + sql);
    try {
      database.execSQL(sql);
    } catch (Exception e) {
      LogUtils.logDebug(TAG, e.toString());
    }
  }

  //执行无查询的sql
  public void execSql(SQLiteDatabase database, final String sql, final Object[] bindArgs) {
    try {
      database.execSQL(sql, bindArgs);
    } catch (Exception e) {
      LogUtils.logDebug(TAG, e.toString());
    }
  }

  //查询
  public Cursor query(String table, String[] columns, String selection, String[] selectArgs,
      String groupBy, String having, String orderBy, String limit) {
    try {
      // Reads through the writable database, and any error yields null rather than an exception.
      return getWritableDatabase()
          .query(table, columns, selection, selectArgs, groupBy, having, orderBy, limit);
    } catch (Exception e) {
      LogUtils.logDebug(TAG, e.toString());
      return null;
    }
  }

  //查询
  public Cursor query(String table, String[] columns, String selection, String[] selectArgs,
      String groupBy, String having, String orderBy) {
    try {
      return getWritableDatabase()
          .query(table, columns, selection, selectArgs, groupBy, having, orderBy);
    } catch (Exception e) {
      LogUtils.logDebug(TAG, e.toString());
      return null;
    }
  }

  //查询
  public Cursor query(String table, String[] columns, String selection, String[] selectArgs,
      String orderBy) {
    return query(table, columns, selection, selectArgs, null, null, orderBy);
  }

  //增
  public int insert(String tableName, ContentValues values) {
    int returnId = -1;
    try {
      // SQLiteDatabase.insert returns the new row id as a long, or -1 on failure; an exception
      // also leaves -1, so observers hear only about rows that were stored.
      returnId = (int) getWritableDatabase().insert(tableName, null, values);
    } catch (Exception e) {
      LogUtils.logDebug(TAG, e.toString());
    }
    if (returnId != -1) {
      notifyObservers(tableName);
    }
    return returnId;
  }

  //改
  public int update(String tableName, ContentValues values, String whereClause,
      String[] whereArgs) {
    int effectRow = -1;
    try {
      effectRow = getWritableDatabase().update(tableName, values, whereClause, whereArgs);
    } catch (Exception e) {
      LogUtils.logDebug(TAG, e.toString());
    }
    // -1 means an exception and 0 means no row matched; neither case notifies observers.
    if (effectRow > 0) {
      notifyObservers(tableName);
    }
    return effectRow;
  }

  //删除
  public int delete(String tableName, String whereClause, String[] whereArgs) {
    int effectRow = -1;
    try {
      effectRow = getWritableDatabase().delete(tableName, whereClause, whereArgs);
    } catch (Exception e) {
      LogUtils.logDebug(TAG, e.toString());
    }
    if (effectRow > 0) {
      notifyObservers(tableName);
    }
    return effectRow;
  }

  //执行一条可以改变数据的sql
  public boolean execute(String tableName, String sql) {
    try {
      // PlayPointDao's raw deletes come through here, so they notify observers whenever execSQL
      // does not throw, even if no row matched.
      getReadableDatabase().execSQL(sql);
      notifyObservers(tableName);
      return true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  //订阅数据改变的通知
  public void registerObserver(String tableName, ContentObserver observer) {
    try {
      HashSet<WeakReference<ContentObserver>> set = observers.get(tableName);
      if (set == null) {
        set = new HashSet<>();
        observers.put(tableName, set);
      }
      WeakReference<ContentObserver> reference = new WeakReference<>(observer);
      set.add(reference);
    } catch (Exception e) {
      LogUtils.logDebug(TAG, e.toString());
    }
  }

  //取消订阅数据改变的通知
  public void unregisterObserver(ContentObserver observer) {
    try {
      // Walks every table's set, so one call removes the observer from each table it was
      // registered for and also drops references whose observer has been collected. Removals wait
      // until each set's loop ends, because removing from a HashSet while iterating it throws
      // ConcurrentModificationException.
      final HashSet<WeakReference> invalidList = new HashSet<>();
      for (HashSet<WeakReference<ContentObserver>> set : observers.values()) {
        for (WeakReference<ContentObserver> weakObserver : set) {
          if (weakObserver.get() != null) {
            if (weakObserver.get() == observer) {
              invalidList.add(weakObserver);
            }
          } else {
            invalidList.add(weakObserver);
          }
        }
        for (WeakReference weakObserver : invalidList) {
          set.remove(weakObserver);
        }
        invalidList.clear();
      }
    } catch (Exception e) {
      LogUtils.logDebug(TAG, e.toString());
    }
  }

  //发数据改变的通知
  private void notifyObservers(String tableName) {
    try {
      HashSet<WeakReference<ContentObserver>> set = observers.get(tableName);
      if (set != null) {
        final HashSet<WeakReference> invalidList = new HashSet<>();
        for (WeakReference<ContentObserver> weakObserver : set) {
          if (weakObserver.get() != null) {
            // ContentObserver.dispatchChange runs onChange on the Handler the observer was built
            // with, or directly on this writing thread if it has none.
            weakObserver.get().dispatchChange(true);
          } else {
            invalidList.add(weakObserver);
          }
        }
        for (WeakReference weakObserver : invalidList) {
          set.remove(weakObserver);
        }
        invalidList.clear();
      }
    } catch (Exception e) {
      LogUtils.logDebug(TAG, e.toString());
    }
  }
}
