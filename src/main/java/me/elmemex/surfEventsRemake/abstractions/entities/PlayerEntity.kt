/*
 * Declares the player operations and state that game logic reads and writes, on top of what
 * SenderEntity provides. Menus are opened by MenuId and then refreshed in place with
 * updateCurrentMenu. Potion effects, experience, health, food, flight and game mode are exposed as
 * properties or paired apply and remove calls.
 */
package me.elmemex.surfEventsRemake.abstractions.entities

import java.util.UUID

import me.elmemex.surfEventsRemake.abstractions.enums.GamemodeType
import me.elmemex.surfEventsRemake.abstractions.enums.PotionEffectTypeEnum
import me.elmemex.surfEventsRemake.abstractions.menu.MenuId

interface PlayerEntity : SenderEntity {
    fun teleport(
        location: LocationEntity,
        teleportVehicle: Boolean = false,
        nextTick: Boolean = false,
    )

    /**
     * Unlike the LocationEntity overload, this one takes no nextTick flag.
     */
    fun teleport(
        location: LocationSnapshot,
        teleportVehicle: Boolean = false,
    )

    fun restoreMaxHealth()

    fun closeInventory()

    fun openMenu(menuId: MenuId)

    /**
     * newItems is keyed by Int; clear defaults to false, so a plain call passes only the new
     * items.
     */
    fun updateCurrentMenu(
        newItems: Map<Int, MenuItemEntity>,
        clear: Boolean = false,
    )

    fun clearInventory()

    val isOnline: Boolean

    fun applyPotionEffect(potionEffect: PotionEffectEntity)

    fun clearPotionEffects()

    fun removePotionEffect(potionEffect: PotionEffectTypeEnum)

    val potionEffects: List<PotionEffectEntity>

    val sleeping: Boolean

    var exp: Float

    var level: Int

    var flyingState: Boolean

    var health: Double

    var food: Int

    var gameMode: GamemodeType

    val uuid: UUID

    val location: LocationEntity
}
