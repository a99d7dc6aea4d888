package me.elmemex.surfEventsRemake.lite.bukkit.listener

import me.elmemex.surfEventsRemake.lite.bukkit.containers.Managers

import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.inventory.InventoryClickEvent

class MenuClickListener : Listener {
    /**
     * Any click while one of the plugin's menus is open is cancelled; a slot with an item runs its
     * action.
     */
    @EventHandler
    fun onClick(event: InventoryClickEvent) {
        val player = event.whoClicked as? Player ?: return
        val items = Managers.menuManager.menuItems(player.uniqueId, event.inventory) ?: return
        event.isCancelled = true
        items[event.rawSlot]?.action?.invoke(event.isRightClick)
    }
}
