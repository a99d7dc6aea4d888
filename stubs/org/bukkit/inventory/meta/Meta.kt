// Stand-in for the host API (Paper/Bukkit/PlaceholderAPI) used to run the plug-in here; not a Minecraft server.
package org.bukkit.inventory.meta

import net.kyori.adventure.text.Component
import org.bukkit.FireworkEffect

class ItemMeta {
    private var name: Component? = null
    private var lore: List<Component>? = null
    fun displayName() = name
    fun displayName(name: Component?) { this.name = name }
    fun lore() = lore
    fun lore(lore: List<Component>?) { this.lore = lore }
}

class FireworkMeta {
    val effects = mutableListOf<FireworkEffect>()
    var power = 0
    fun addEffect(effect: FireworkEffect) { effects += effect }
}
