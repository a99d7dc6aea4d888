/*
 * Declares the entity operations the game logic calls without holding a platform entity object.
 * Every operation names its entity by UUID, and spawnEntity returns the UUID that the other
 * methods then take. Both getters return null-capable results, so callers must handle the case
 * where no value is returned.
 */
package me.elmemex.surfEventsRemake.abstractions.adapters

import java.util.UUID

import me.elmemex.surfEventsRemake.abstractions.entities.LocationEntity
import me.elmemex.surfEventsRemake.abstractions.entities.LocationSnapshot
import me.elmemex.surfEventsRemake.abstractions.sealed.EntityAttribute
import me.elmemex.surfEventsRemake.abstractions.sealed.GameEntityType

interface EntityAdapter {
    fun applyDamage(
        entityId: UUID,
        damage: Double,
    )

    /**
     * The returned UUID is the handle for every later call on the spawned entity, such as
     * teleportEntity, removeEntity or addPassenger.
     */
    fun spawnEntity(
        type: GameEntityType,
        locationEntity: LocationEntity,
    ): UUID

    fun removeEntity(entityId: UUID)

    fun getEntityAttribute(
        entityId: UUID,
        attribute: EntityAttribute,
    ): Double?

    fun setEntityAttribute(
        entityId: UUID,
        attribute: EntityAttribute,
        value: Double,
    )

    /**
     * Both teleport overloads default teleportVehicle and nextTick to false, so a plain call
     * passes only the entity and the target.
     */
    fun teleportEntity(
        entityId: UUID,
        locationEntity: LocationEntity,
        teleportVehicle: Boolean = false,
        nextTick: Boolean = false,
    )

    fun teleportEntity(
        entityId: UUID,
        locationSnapshot: LocationSnapshot,
        teleportVehicle: Boolean = false,
        nextTick: Boolean = false,
    )

    fun setEntityAsInvulnerable(entityId: UUID)

    fun setEntityAsVulnerable(entityId: UUID)

    fun addPassenger(
        vehicleId: UUID,
        passengerId: UUID,
    )

    fun removeFromVehicle(entityId: UUID)

    fun removePassenger(
        vehicleId: UUID,
        passengerId: UUID,
    )

    fun getEntityLocation(entityId: UUID): LocationEntity?
}
