/*
 * Wraps one Gson instance; parseFromJson is inline and reified, so the TypeToken keeps generic
 * types such as MutableMap<String, PlayerStatistics>.
 */
package me.elmemex.surfEventsRemake.lite.bukkit.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class JsonParser {
    val gson: Gson = Gson()

    fun parseToJsonFromContent(content: Any): String = gson.toJson(content)

    inline fun <reified T> parseFromJson(json: String): T = gson.fromJson(json, object : TypeToken<T>() {}.type)
}
