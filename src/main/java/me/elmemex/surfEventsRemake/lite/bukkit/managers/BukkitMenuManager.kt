package me.elmemex.surfEventsRemake.lite.bukkit.managers

import java.util.UUID

import me.elmemex.surfEventsRemake.abstractions.entities.MenuItemEntity
import me.elmemex.surfEventsRemake.abstractions.entities.PlayerEntity
import me.elmemex.surfEventsRemake.abstractions.menu.MenuId
import me.elmemex.surfEventsRemake.lite.bukkit.adapters.toBukkit
import me.elmemex.surfEventsRemake.lite.bukkit.utils.ItemBuilder
import me.elmemex.surfEventsRemake.lite.bukkit.utils.parseColors

import org.bukkit.Bukkit
import org.bukkit.Material
import org.bukkit.inventory.Inventory

/**
 * Opens the plugin's menus and remembers, per player, the open one and what each slot does.
 */
class BukkitMenuManager {
    private class OpenMenu(val menuId: MenuId, val inventory: Inventory) {
        val items = mutableMapOf<Int, MenuItemEntity>()
    }

    private val menus = mutableMapOf<UUID, OpenMenu>()

    fun openMenu(player: PlayerEntity, menuId: MenuId, title: String, items: Map<Int, MenuItemEntity>) {
        val bukkitPlayer = player.toBukkit() ?: return
        val size = ((items.keys.maxOrNull() ?: 0) / 9 + 1) * 9
        val menu = OpenMenu(menuId, Bukkit.createInventory(null, size, parseColors(title)))
        fill(menu, items)
        bukkitPlayer.openInventory(menu.inventory)
        menus[player.uuid] = menu
    }

    fun updateMenu(player: PlayerEntity, items: Map<Int, MenuItemEntity>, clear: Boolean) {
        val menu = menus[player.uuid] ?: return
        if (clear) {
            menu.inventory.clear()
            menu.items.clear()
        }
        fill(menu, items)
    }

    fun closePlayerInventory(player: PlayerEntity) {
        menus.remove(player.uuid)
        player.toBukkit()?.closeInventory()
    }

    /**
     * Forgets the player's menu when [inventory] is it (a previous menu's close leaves the new one).
     */
    fun forgetMenu(uuid: UUID, inventory: Inventory) {
        if (menus[uuid]?.inventory == inventory) menus.remove(uuid)
    }

    /**
     * The slots of the player's menu when [inventory] is it; null when it is no menu of the plugin.
     */
    fun menuItems(uuid: UUID, inventory: Inventory): Map<Int, MenuItemEntity>? =
        menus[uuid]?.takeIf { it.inventory == inventory }?.items

    private fun fill(menu: OpenMenu, items: Map<Int, MenuItemEntity>) {
        items.forEach { (slot, item) ->
            val material = Material.matchMaterial(item.material) ?: Material.PAPER
            menu.inventory.setItem(slot, ItemBuilder(material).name(item.name).lore(item.lore).build())
            menu.items[slot] = item
        }
    }
}
