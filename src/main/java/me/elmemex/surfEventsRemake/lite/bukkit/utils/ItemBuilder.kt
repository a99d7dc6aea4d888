/*
 * Builds an ItemStack with an optional display name and lore, both run through parseColors; name
 * and lore return the builder so calls can be chained.
 */
package me.elmemex.surfEventsRemake.lite.bukkit.utils

import org.bukkit.Material
import org.bukkit.inventory.ItemStack

class ItemBuilder(material: Material) {
    private val item = ItemStack(material)
    private var name: String? = null
    private var lore: List<String>? = null

    fun name(name: String) = apply { this.name = name }

    fun lore(lore: List<String>) = apply { this.lore = lore }

    fun build(): ItemStack = item.apply {
        // itemMeta returns a copy, so it has to be assigned back for the name and lore to stick; a
        // null meta leaves the item unchanged.
        itemMeta = itemMeta?.also { meta ->
            name?.let { meta.displayName(parseColors(it)) }
            lore?.let { lines -> meta.lore(lines.map { parseColors(it) }) }
        }
    }
}
