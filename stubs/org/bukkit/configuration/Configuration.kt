// Stand-in for the host API (Paper/Bukkit/PlaceholderAPI) used to run the plug-in here; not a Minecraft server.
package org.bukkit.configuration

open class ConfigurationSection internal constructor() {
    internal val map = LinkedHashMap<String, Any?>()

    private fun at(path: String, make: Boolean): Pair<ConfigurationSection, String>? {
        val keys = path.split('.')
        var s = this
        for (k in keys.dropLast(1)) s = s.map[k] as? ConfigurationSection ?: if (make) ConfigurationSection().also { s.map[k] = it } else return null
        return s to keys.last()
    }
    /**
     * An empty path reads the key "" here, while Bukkit returns the section itself.
     */
    operator fun get(path: String): Any? = at(path, false)?.let { (s, k) -> s.map[k] }
    operator fun set(path: String, value: Any?) {
        val (s, k) = at(path, true)!!
        if (value == null) s.map.remove(k) else s.map[k] = section(value)
    }
    fun contains(path: String) = get(path) != null
    fun getString(path: String, def: String? = null) = get(path)?.toString() ?: def
    fun getInt(path: String, def: Int = 0) = (get(path) as? Number)?.toInt() ?: def
    fun getBoolean(path: String, def: Boolean = false) = get(path) as? Boolean ?: def
    /**
     * Any non-null entry is stringified here, while Bukkit keeps only strings and primitive
     * wrappers.
     */
    fun getStringList(path: String) = (get(path) as? List<*>)?.mapNotNull { it?.toString() }?.toMutableList() ?: mutableListOf()
    fun getConfigurationSection(path: String) = get(path) as? ConfigurationSection
    fun getKeys(deep: Boolean): Set<String> = LinkedHashSet<String>().also { r ->
        map.forEach { (k, v) -> r += k; if (deep && v is ConfigurationSection) v.getKeys(true).forEach { r += "$k.$it" } }
    }
    internal fun toMap(): Map<String, Any?> = map.mapValues { (_, v) -> if (v is ConfigurationSection) v.toMap() else v }
}

internal fun section(value: Any?): Any? =
    if (value is Map<*, *>) ConfigurationSection().also { s -> value.forEach { (k, v) -> s.map[k.toString()] = section(v) } } else value
