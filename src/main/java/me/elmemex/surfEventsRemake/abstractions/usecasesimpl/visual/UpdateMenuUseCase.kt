package me.elmemex.surfEventsRemake.abstractions.usecasesimpl.visual

import me.elmemex.surfEventsRemake.abstractions.entities.MenuItemEntity
import me.elmemex.surfEventsRemake.abstractions.entities.PlayerEntity
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Managers

/**
 * Replaces items of the player's open menu; with clear, the menu is emptied first.
 */
class UpdateMenuUseCase {
    operator fun invoke(player: PlayerEntity, newItems: Map<Int, MenuItemEntity>, clear: Boolean) {
        Managers.menuManager.updateMenu(player, newItems, clear)
    }
}
