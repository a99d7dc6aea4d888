/*
 * Builds the menu named by menuId and shows it to the player.
 */
package me.elmemex.surfEventsRemake.abstractions.usecases.visual

import me.elmemex.surfEventsRemake.abstractions.entities.PlayerEntity
import me.elmemex.surfEventsRemake.abstractions.menu.MenuId

interface OpenMenuUseCase {
    operator fun invoke(menuId: MenuId, player: PlayerEntity)
}
