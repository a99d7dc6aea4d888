/*
 * Holds the single menu, item and scheduler managers. The menu manager keeps per-player menu state
 * here, so listeners and use cases all see the same open menus.
 */
package me.elmemex.surfEventsRemake.lite.bukkit.containers

import me.elmemex.surfEventsRemake.abstractions.managers.ItemManager
import me.elmemex.surfEventsRemake.lite.bukkit.managers.BukkitItemManager
import me.elmemex.surfEventsRemake.lite.bukkit.managers.BukkitMenuManager
import me.elmemex.surfEventsRemake.lite.bukkit.managers.BukkitSchedulerManager

object Managers {
    val menuManager = BukkitMenuManager()
    val itemManager: ItemManager = BukkitItemManager()
    val schedulerManager = BukkitSchedulerManager()
}
