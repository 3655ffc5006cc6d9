/*
 * Queues jobs that replace, delete or clear the route rows of the router_entry table on
 * MappingStore's single-thread executor. Each job runs in its own transaction on the writable
 * database. saveRoutes writes a module's whole route map, so the table mirrors the last map saved
 * for that name.
 */
package cn.com.cyvonex.libs.hybooster.mapping;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

final class RouterEntryDao implements IDao{
    static void saveRoutes(ModuleInfo module) {
        ((MappingStore) MappingStore.getInstance()).getExecutor().execute(new InsertRoutesTask(module));
    }

    static void deleteRoutes(String moduleName) {
        ((MappingStore) MappingStore.getInstance()).getExecutor().execute(new DeleteRoutesTask(moduleName));
    }

    static void clearRoutes() {
        ((MappingStore) MappingStore.getInstance()).getExecutor().execute(new ClearRoutesTask());
    }

    /**
     * Replaces every stored route of the module with its current map in one transaction.
     */
    private static class InsertRoutesTask implements Runnable {
        private ModuleInfo module;

        InsertRoutesTask(ModuleInfo module) {
            this.module = module;
        }

        @Override
        public void run() {
            SQLiteDatabase database = (MappingStore.getInstance()).getDbHelper().getWritableDatabase();
            database.beginTransaction();
            // A null module commits an empty transaction and changes nothing.
            if (this.module != null) {
                // Old routes are cleared first, so routes removed from the map also vanish from
                // the table; an empty map leaves the module with no routes.
                database.delete(RouterEntry.TABLE_NAME, RouterEntry.COL_MODULE_NAME + "= ?", new String[]{this.module.moduleName});
                if (this.module.routes != null && this.module.routes.size() > 0) {
                    for (Map.Entry<String, String> entry : this.module.routes.entrySet()) {
                        ContentValues values = new ContentValues();
                        values.put(RouterEntry.COL_MODULE_NAME, this.module.moduleName);
                        values.put(RouterEntry.COL_ORIGIN_URL, entry.getKey());
                        values.put(RouterEntry.COL_TARGET_URL, entry.getValue());
                        // One row per map entry; a map of three routes inserts three rows.
                        database.insert(RouterEntry.TABLE_NAME, null, values);
                    }
                }

            }
            database.setTransactionSuccessful();
            database.endTransaction();
        }
    }

    private static class DeleteRoutesTask implements Runnable {
        private String moduleName;

        DeleteRoutesTask(String moduleName) {
            this.moduleName = moduleName;
        }

        @Override
        public void run() {
            SQLiteDatabase database = (MappingStore.getInstance()).getDbHelper().getWritableDatabase();
            database.beginTransaction();
            // Only this module's routes go; other modules keep theirs.
            database.delete(RouterEntry.TABLE_NAME, RouterEntry.COL_MODULE_NAME + "= ?", new String[]{this.moduleName});
            database.setTransactionSuccessful();
            database.endTransaction();
        }
    }

    private static class ClearRoutesTask implements Runnable {
        @Override
        public void run() {
            SQLiteDatabase database = (MappingStore.getInstance()).getDbHelper().getWritableDatabase();
            database.beginTransaction();
            // Empties the table for all modules; module rows are cleared by ModuleEntryDao.
            database.delete(RouterEntry.TABLE_NAME, null, null);
            database.setTransactionSuccessful();
            database.endTransaction();
        }
    }
}
