// Stand-in for the host API (Paper/Bukkit/PlaceholderAPI) used to run the plug-in here; not a Minecraft server.
package org.bukkit.event.inventory

import org.bukkit.entity.HumanEntity
import org.bukkit.event.Cancellable
import org.bukkit.event.Event
import org.bukkit.inventory.Inventory

class InventoryClickEvent(val whoClicked: HumanEntity, val rawSlot: Int, val isRightClick: Boolean, val inventory: Inventory) : Event(), Cancellable {
    override var isCancelled = false
}

class InventoryCloseEvent(val player: HumanEntity, val inventory: Inventory) : Event()
