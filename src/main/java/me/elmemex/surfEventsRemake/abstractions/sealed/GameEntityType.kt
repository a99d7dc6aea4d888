/*
 * Describes an entity to spawn as one of a closed set of kinds, each holding only the settings it
 * needs plus the shared options. Because the class is sealed, a when over it can cover every kind
 * without an else branch, so adding a kind makes each such when handle it.
 */
package me.elmemex.surfEventsRemake.abstractions.sealed

import me.elmemex.surfEventsRemake.abstractions.data.ArmorStandInventory
import me.elmemex.surfEventsRemake.abstractions.data.EntityOptions
import me.elmemex.surfEventsRemake.abstractions.data.FireworkEffectsData
import me.elmemex.surfEventsRemake.abstractions.enums.BoatTypeEnum
import me.elmemex.surfEventsRemake.abstractions.enums.HorseColorEnum
import me.elmemex.surfEventsRemake.abstractions.enums.HorseTypeEnum
import org.bukkit.DyeColor

/**
 * What EntityAdapter.spawnEntity can spawn, each with its own settings.
 */
sealed class GameEntityType {
    /**
     * Invisibility and invulnerability flags; every kind defaults to both being off.
     */
    abstract val options: EntityOptions

    data class Horse(val type: HorseTypeEnum, val horseColorEnum: HorseColorEnum?, override val options: EntityOptions = EntityOptions()) : GameEntityType()

    data class Boat(val type: BoatTypeEnum, override val options: EntityOptions = EntityOptions()) : GameEntityType()

    data class Sheep(val dyeColor: DyeColor, override val options: EntityOptions = EntityOptions()) : GameEntityType()

    data class Chicken(val hasAI: Boolean, override val options: EntityOptions = EntityOptions()) : GameEntityType()

    /**
     * The helmet is given as a material name string, not as a material type.
     */
    data class ArmorStand(val hasGravity: Boolean, val inventoryItems: ArmorStandInventory, override val options: EntityOptions = EntityOptions()) : GameEntityType()

    data class Villager(val hasAI: Boolean, val isSilent: Boolean, val isAware: Boolean, override val options: EntityOptions = EntityOptions()) : GameEntityType()

    data class FireWork(val effects: FireworkEffectsData, val power: Int, override val options: EntityOptions = EntityOptions()) : GameEntityType()
}
