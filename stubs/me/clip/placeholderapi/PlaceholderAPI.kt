// Stand-in for the host API (Paper/Bukkit/PlaceholderAPI) used to run the plug-in here; not a Minecraft server.
package me.clip.placeholderapi

import me.clip.placeholderapi.expansion.PlaceholderExpansion
import org.bukkit.OfflinePlayer

object PlaceholderAPI {
    internal val expansions = mutableMapOf<String, PlaceholderExpansion>()
    fun setPlaceholders(player: OfflinePlayer?, text: String) = Regex("%([^%_]+)_([^%]*)%").replace(text) {
        expansions[it.groupValues[1].lowercase()]?.onRequest(player, it.groupValues[2]) ?: it.value
    }
}
