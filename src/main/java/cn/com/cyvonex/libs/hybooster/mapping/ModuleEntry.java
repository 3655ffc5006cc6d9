/*
 * Holds one module's name, version, base URL and base static URL, and defines the module_entry
 * table that ModuleEntryDao writes and MappingStore reads.
 */
package cn.com.cyvonex.libs.hybooster.mapping;

final class ModuleEntry implements IDataBaseEntry {
    
    static final String TABLE_NAME = "module_entry";
    static final String COL_MODULE_NAME = "module_name";
    static final String COL_MODULE_VERSION = "module_version";
    static final String COL_BASE_URL = "module_base_url";
    static final String COL_BASE_STATIC_URL = "module_base_static_url";

    /**
     * The table has no primary or unique key, so one row per module holds only because
     * ModuleEntryDao deletes by name before it inserts.
     */
    static final String CREATE_TABLE_SQL = "create table " + TABLE_NAME + " (" + COL_MODULE_NAME + " text," + COL_MODULE_VERSION + " text," + COL_BASE_URL + " text," + COL_BASE_STATIC_URL + " text)";

    static final String DROP_TABLE_SQL = "drop table if exists " + TABLE_NAME;

    /**
     * MappingStore looks up column indexes by name, so this order only sets which columns a query
     * returns.
     */
    static final String[] COLUMNS = new String[]{COL_MODULE_NAME, COL_MODULE_VERSION, COL_BASE_URL, COL_BASE_STATIC_URL};



    String moduleName;

    String moduleVersion;

    String baseUrl;

    String baseStaticUrl;

    ModuleEntry(String moduleName, String moduleVersion, String baseUrl,String baseStaticUrl) {
        this.moduleName = moduleName;
        this.moduleVersion = moduleVersion;
        this.baseUrl = baseUrl;
        this.baseStaticUrl = baseStaticUrl;
    }

}
