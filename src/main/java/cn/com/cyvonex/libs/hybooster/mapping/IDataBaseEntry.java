package cn.com.cyvonex.libs.hybooster.mapping;

/**
 * Marks the rows of the mapping database.
 */
interface IDataBaseEntry {
}
