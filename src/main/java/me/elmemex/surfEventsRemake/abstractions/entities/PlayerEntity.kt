package me.elmemex.surfEventsRemake.abstractions.entities

import java.util.UUID

import me.elmemex.surfEventsRemake.abstractions.enums.GamemodeType
import me.elmemex.surfEventsRemake.abstractions.enums.PotionEffectTypeEnum
import me.elmemex.surfEventsRemake.abstractions.menu.MenuId

/**
 * A player seen through the abstraction layer. Location and health are read and written through
 * this interface.
 */
interface PlayerEntity : SenderEntity {
    fun teleport(
        location: LocationEntity,
        teleportVehicle: Boolean = false,
        nextTick: Boolean = false,
    )

    /**
     * Unlike the LocationEntity overload, this one has no nextTick option.
     */
    fun teleport(
        location: LocationSnapshot,
        teleportVehicle: Boolean = false,
    )

    fun restoreMaxHealth()

    fun closeInventory()

    fun openMenu(menuId: MenuId)

    fun updateCurrentMenu(
        newItems: Map<Int, MenuItemEntity>,
        clear: Boolean = false,
    )

    fun clearInventory()

    fun isOnline(): Boolean

    fun applyPotionEffect(potionEffect: PotionEffectEntity)

    fun clearPotionEffects()

    fun removePotionEffect(potionEffect: PotionEffectTypeEnum)

    fun getPotionEffects(): List<PotionEffectEntity>

    fun getSleeping(): Boolean

    fun setExp(exp: Float)

    fun getExp(): Float

    fun setLevel(level: Int)

    fun getLevel(): Int

    fun setFlyingState(boolean: Boolean)

    fun getFlyingState(): Boolean

    fun setHealth(health: Double)

    fun getHealth(): Double

    fun setFood(food: Int)

    fun getFood(): Int

    fun setGameMode(gameMode: GamemodeType)

    fun getGameMode(): GamemodeType

    fun getUuid(): UUID

    /**
     * Non-null, unlike EntityAdapter.getEntityLocation, so callers read the position directly.
     */
    fun getLocation(): LocationEntity
}
