/*
 * Gson adapter for AccountInfo.extras: reading hands the raw JSON text to
 * AccountManager.extraDeserializer, and writing converts the value to a JSON tree.
 */
package cn.com.cyvonex.engine.suits.vklogincore.data

import androidx.annotation.Keep

import cn.com.cyvonex.engine.suits.vklogincore.AccountManager

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

@Keep
class Deserializer: JsonDeserializer<Any>, JsonSerializer<Any> {
    override fun deserialize(
        json: JsonElement?,
        type: Type?,
        context: JsonDeserializationContext?
    ): Any? {
        // The raw JSON text is passed on. The result is null when extraDeserializer is
        // null.
        return AccountManager.extraDeserializer?.deserialize(json?.toString())
    }

    override fun serialize(
        src: Any?,
        type: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        // A fresh Gson serializes src by its runtime class without this adapter, and a null src
        // becomes JSON null.
        return Gson().toJsonTree(src)
    }
}
