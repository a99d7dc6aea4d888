// Stand-in for the host API (Paper/Bukkit/PlaceholderAPI) used to run the plug-in here; not a Minecraft server.
package me.clip.placeholderapi.expansion

import me.clip.placeholderapi.PlaceholderAPI
import org.bukkit.OfflinePlayer

abstract class PlaceholderExpansion {
    abstract fun getIdentifier(): String
    abstract fun getAuthor(): String
    abstract fun getVersion(): String
    open fun persist() = false
    open fun onRequest(player: OfflinePlayer?, params: String): String? = null
    fun register(): Boolean {
        PlaceholderAPI.expansions[getIdentifier().lowercase()] = this
        return true
    }
}
