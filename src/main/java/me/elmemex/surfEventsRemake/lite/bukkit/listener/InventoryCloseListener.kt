/*
 * When a player closes an inventory, the menu manager drops its record of that player's menu, but
 * only if the closed inventory was that menu.
 */
package me.elmemex.surfEventsRemake.lite.bukkit.listener

import me.elmemex.surfEventsRemake.lite.bukkit.containers.Managers

import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.inventory.InventoryCloseEvent

class InventoryCloseListener : Listener {
    @EventHandler
    fun onClose(event: InventoryCloseEvent) {
        // Viewers that are not players are ignored.
        val player = event.player as? Player ?: return
        Managers.menuManager.forgetMenu(player.uniqueId, event.inventory)
    }
}
