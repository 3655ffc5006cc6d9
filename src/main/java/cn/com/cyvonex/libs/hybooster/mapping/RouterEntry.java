/*
 * Defines the router_entry table, one row per origin-to-target route, tagged with the module name.
 */
package cn.com.cyvonex.libs.hybooster.mapping;

final class RouterEntry implements IDataBaseEntry {
    static final String TABLE_NAME = "router_entry";
    static final String COL_MODULE_NAME = "module_name";
    static final String COL_ORIGIN_URL = "origin_url";
    static final String COL_TARGET_URL = "target_url";
    /**
     * Without a key, duplicate rows are avoided only because RouterEntryDao removes a module's
     * routes before writing them again.
     */
    static final String CREATE_TABLE_SQL = "create table " + TABLE_NAME + " (" + COL_MODULE_NAME + " text," + COL_ORIGIN_URL + " text," + COL_TARGET_URL + " text)";
    static final String DROP_TABLE_SQL = "drop table if exists " + TABLE_NAME;

    static final String[] COLUMNS = new String[]{COL_MODULE_NAME, COL_ORIGIN_URL, COL_TARGET_URL};

    RouterEntry() {
    }
}
