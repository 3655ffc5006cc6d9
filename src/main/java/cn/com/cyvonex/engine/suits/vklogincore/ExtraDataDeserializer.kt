/*
 * Implementations must cope with null json and still return a T.
 */
package cn.com.cyvonex.engine.suits.vklogincore

/**
 * Turns the raw JSON text of the login result's extra field into the app's own type.
 */
interface ExtraDataDeserializer<T> {
    fun deserialize(json: String?): T
}
