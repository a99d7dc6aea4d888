// Stand-in for the host API (Paper/Bukkit/PlaceholderAPI) used to run the plug-in here; not a Minecraft server.
package org.bukkit.inventory

import net.kyori.adventure.text.Component
import net.kyori.adventure.text.minimessage.MiniMessage
import org.bukkit.Material
import org.bukkit.inventory.meta.ItemMeta

interface InventoryHolder {
    fun getInventory(): Inventory
}

open class Inventory(val holder: InventoryHolder?, val size: Int, internal val title: Component) {
    private val items = arrayOfNulls<ItemStack>(size)
    /**
     * Out-of-range slots give null here, while the platform throws.
     */
    fun getItem(slot: Int) = items.getOrNull(slot)
    fun setItem(slot: Int, item: ItemStack?) { items[slot] = item }
    fun clear() = items.fill(null)
}

class PlayerInventory : Inventory(null, 41, Component.text("Inventory"))

class EntityEquipment {
    var helmet: ItemStack? = null
}

class ItemStack(val type: Material, var amount: Int = 1) {
    var itemMeta: ItemMeta? = ItemMeta()

    /**
     * Keeps only type, amount and display name, while Paper keeps all item data.
     */
    fun serializeAsBytes() =
        listOfNotNull(type.name, "$amount", itemMeta?.displayName()?.let { MiniMessage.miniMessage().serialize(it) })
            .joinToString("\u0000").toByteArray()

    companion object {
        fun deserializeBytes(bytes: ByteArray): ItemStack {
            val p = String(bytes).split("\u0000")
            return ItemStack(Material.valueOf(p[0]), p[1].toInt()).also { i ->
                p.getOrNull(2)?.let { i.itemMeta?.displayName(MiniMessage.miniMessage().deserialize(it)) }
            }
        }
    }
}
