/*
 * Queues insert, delete and clear jobs for the module_entry table on MappingStore's single-thread
 * executor. Each job opens the writable database and runs inside a transaction. The static methods
 * return at once, and the jobs run later in queue order. MappingStore.init must have run, or
 * getInstance returns null.
 */
package cn.com.cyvonex.libs.hybooster.mapping;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

final class ModuleEntryDao implements IDao{
    static void insertModule(ModuleEntry module) {
        ((MappingStore) MappingStore.getInstance()).getExecutor().execute(new InsertModuleTask(module));
    }

    static void deleteModule(String moduleName) {
        ((MappingStore) MappingStore.getInstance()).getExecutor().execute(new DeleteModuleTask(moduleName));
    }

    static void clearModules() {
        ((MappingStore) MappingStore.getInstance()).getExecutor().execute(new ClearModulesTask());
    }

    private static class InsertModuleTask implements Runnable {
        private ModuleEntry module;

        InsertModuleTask(ModuleEntry module) {
            this.module = module;
        }

        @Override
        public void run() {
            // The delete and insert share one transaction, so a reader never sees the module
            // missing between the two steps.
            SQLiteDatabase database = (MappingStore.getInstance()).getDbHelper().getWritableDatabase();
            database.beginTransaction();

            // Deleting rows with the same name first makes this a replace, so saving a module
            // twice leaves one row.
            database.delete(ModuleEntry.TABLE_NAME, ModuleEntry.COL_MODULE_NAME + " = ?", new String[]{this.module.moduleName});
            ContentValues values = new ContentValues();
            values.put(ModuleEntry.COL_MODULE_NAME, this.module.moduleName);
            values.put(ModuleEntry.COL_MODULE_VERSION, this.module.moduleVersion);
            values.put(ModuleEntry.COL_BASE_URL, this.module.baseUrl);
            values.put(ModuleEntry.COL_BASE_STATIC_URL, this.module.baseStaticUrl);
            database.insert(ModuleEntry.TABLE_NAME, null, values);

            database.setTransactionSuccessful();
            database.endTransaction();
        }
    }

    private static class DeleteModuleTask implements Runnable {
        private String moduleName;

        DeleteModuleTask(String moduleName) {
            this.moduleName = moduleName;
        }

        @Override
        public void run() {
            SQLiteDatabase database = (MappingStore.getInstance()).getDbHelper().getWritableDatabase();
            database.beginTransaction();
            // Removes every row with this name; a name with no rows changes nothing.
            database.delete(ModuleEntry.TABLE_NAME, ModuleEntry.COL_MODULE_NAME + " = ?", new String[]{this.moduleName});
            database.setTransactionSuccessful();
            database.endTransaction();
        }
    }

    private static class ClearModulesTask implements Runnable {
        @Override
        public void run() {
            SQLiteDatabase database = (MappingStore.getInstance()).getDbHelper().getWritableDatabase();
            database.beginTransaction();
            // A null where clause deletes every module row; route rows are cleared by a separate
            // task.
            database.delete(ModuleEntry.TABLE_NAME, null, null);
            database.setTransactionSuccessful();
            database.endTransaction();
        }
    }
}
