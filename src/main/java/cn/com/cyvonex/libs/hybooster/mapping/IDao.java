package cn.com.cyvonex.libs.hybooster.mapping;

/**
 * Marks the table access objects of the mapping database.
 */
interface IDao {
}
