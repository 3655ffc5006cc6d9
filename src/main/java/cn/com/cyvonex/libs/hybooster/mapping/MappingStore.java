/*
 * Keeps module and route mappings in SQLite and runs its reads and writes on one single-thread
 * executor. init must run before getInstance is used, since the instance is null until then. The
 * DAO classes take the same executor and database helper from the singleton. Because tasks run one
 * at a time in queue order, a queryAllModules call made after saveModule sees the saved rows.
 * Query results arrive on the executor thread through QueryCallback.
 */
package cn.com.cyvonex.libs.hybooster.mapping;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class MappingStore {
    private static MappingStore instance;
    private static final String DB_NAME = "hybooster_router_table";

    /**
     * Only the first call builds the store; later calls keep the first context and helper.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new MappingStore(context);
        }
    }

    public static MappingStore getInstance() {
        return instance;
    }

    /**
     * A single thread means the queued inserts, deletes and queries never overlap and finish in
     * submission order.
     */
    private Executor executor = Executors.newSingleThreadExecutor();
    private volatile MappingDbHelper dbHelper;

    private MappingStore(Context context) {
        // Schema version 3 goes to MappingDbHelper; raising it triggers onUpgrade, which drops the
        // stored data.
        dbHelper = new MappingDbHelper(context, DB_NAME, null, 3);
    }

    Executor getExecutor() {
        return executor;
    }

    MappingDbHelper getDbHelper() {
        return dbHelper;
    }

    /**
     * Returns at once; the callback runs later on the executor thread, not the caller's.
     */
    public void queryAllModules(QueryCallback callback) {
        getInstance().getExecutor().execute(new QueryTask(callback));
    }

    /**
     * Queues two separate tasks, the module row first and then its routes, so they do not share
     * one transaction. A null module is ignored.
     */
    void saveModule(ModuleInfo module) {
        if (module == null) {
            return;
        }
        ModuleEntryDao.insertModule(new ModuleEntry(module.moduleName, module.version, module.baseUrl,module.baseStaticUrl));
        RouterEntryDao.saveRoutes(module);
    }

    /**
     * A null or empty name is ignored. The module row and its routes are removed by two queued
     * tasks.
     */
    public void deleteModule(String moduleName) {
        if (TextUtils.isEmpty(moduleName)) {
            return;
        }
        ModuleEntryDao.deleteModule(moduleName);
        RouterEntryDao.deleteRoutes(moduleName);
    }

    public void clearAll() {
        ModuleEntryDao.clearModules();
        RouterEntryDao.clearRoutes();
    }

    private class QueryTask implements Runnable {
        QueryCallback callback;

        QueryTask(QueryCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {

            // Builds one ModuleInfo per module name from the route table, then fills in version
            // and URLs from the module table. A module row with no routes is not returned. A
            // module with routes but no module row comes back with null version and URLs, which
            // isComplete rejects.
            SQLiteDatabase db = (MappingStore.getInstance()).getDbHelper().getReadableDatabase();
            int l;
            int from_column_index, index_to_column_index;
            db.beginTransaction();
            Cursor cursorRouter = db.query(RouterEntry.TABLE_NAME, RouterEntry.COLUMNS, null, null, null, null, "module_name DESC");

            Map<String, ModuleInfo> map = new HashMap<>();
            l = -1;
            from_column_index = -1;
            index_to_column_index = -1;
            String moduleName;
            String from;
            String to;
            while (cursorRouter.moveToNext()) {
                // An index of -1 means the column indexes are not yet known; they are looked up
                // once, on the first row.
                if (l == -1) {
                    l = cursorRouter.getColumnIndex(RouterEntry.COL_MODULE_NAME);
                    from_column_index = cursorRouter.getColumnIndex(RouterEntry.COL_ORIGIN_URL);
                    index_to_column_index = cursorRouter.getColumnIndex(RouterEntry.COL_TARGET_URL);
                }
                moduleName = cursorRouter.getString(l);
                from = cursorRouter.getString(from_column_index);
                to = cursorRouter.getString(index_to_column_index);

                // Routes with the same module name are gathered into one ModuleInfo, keyed by
                // name.
                ModuleInfo info = map.get(moduleName);
                if (info == null) {
                    info = new ModuleInfo(moduleName);
                    map.put(moduleName, info);
                }
                info.addRoute(from, to);
            }
            cursorRouter.close();

            cursorRouter = db.query(ModuleEntry.TABLE_NAME, ModuleEntry.COLUMNS, null, null, null, null, "module_name DESC");
            l = -1;
            int version_index = -1;
            int base_url_index = -1;
            String baseUrl;
            String version;
            String baseStaticUrl;
            int base_static_url_index = -1;

            while (cursorRouter.moveToNext()) {
                if (l == -1) {
                    l = cursorRouter.getColumnIndex(ModuleEntry.COL_MODULE_NAME);
                    version_index = cursorRouter.getColumnIndex(ModuleEntry.COL_MODULE_VERSION);
                    base_url_index = cursorRouter.getColumnIndex(ModuleEntry.COL_BASE_URL);
                    base_static_url_index = cursorRouter.getColumnIndex(ModuleEntry.COL_BASE_STATIC_URL);
                }
                moduleName = cursorRouter.getString(l);
                version = cursorRouter.getString(version_index);
                baseUrl = cursorRouter.getString(base_url_index);
                baseStaticUrl = cursorRouter.getString(base_static_url_index);

                ModuleInfo info = map.get(moduleName);
                // Only names already created from the route rows get their version and URLs.
                if (info != null) {
                    info.version = version;
                    info.baseUrl = baseUrl;
                    info.baseStaticUrl = baseStaticUrl;
                }
            }
            cursorRouter.close();
            db.setTransactionSuccessful();
            db.endTransaction();
            // The list follows HashMap iteration order, not the module_name DESC sort of the
            // queries.
            Set<String> keys = map.keySet();
            List<ModuleInfo> modules = new ArrayList<>();
            for (String key : keys) {
                modules.add(map.get(key));
            }
            // The callback gets an empty list when no routes are stored.
            callback.onResult(modules);
        }
    }
}
