/*
 * Implements the platform-neutral EntityAdapter on the Bukkit server API. Operations on existing
 * entities take a UUID and look the entity up with Bukkit.getEntity on every call. When the entity
 * is not found they do nothing or return null. Spawning picks a branch per GameEntityType case,
 * applies that kind's settings and then the shared EntityOptions, and returns the new entity's
 * UUID. Both teleport overloads share the same vehicle handling and end in triggerTeleport, which
 * teleports at once or schedules the move through the scheduler manager. Private mappers translate
 * the project's enums into Bukkit entity types, horse colors and attributes.
 */
package me.elmemex.surfEventsRemake.lite.bukkit.adapters.entity

import java.util.UUID

import me.elmemex.surfEventsRemake.abstractions.adapters.EntityAdapter
import me.elmemex.surfEventsRemake.abstractions.data.ArmorStandInventory
import me.elmemex.surfEventsRemake.abstractions.data.EntityOptions
import me.elmemex.surfEventsRemake.abstractions.entities.LocationEntity
import me.elmemex.surfEventsRemake.abstractions.entities.LocationSnapshot
import me.elmemex.surfEventsRemake.abstractions.enums.BoatTypeEnum
import me.elmemex.surfEventsRemake.abstractions.enums.HorseColorEnum
import me.elmemex.surfEventsRemake.abstractions.enums.HorseTypeEnum
import me.elmemex.surfEventsRemake.abstractions.sealed.EntityAttribute
import me.elmemex.surfEventsRemake.abstractions.sealed.GameEntityType
import me.elmemex.surfEventsRemake.lite.bukkit.adapters.toBukkitLocation
import me.elmemex.surfEventsRemake.lite.bukkit.adapters.toLocationEntity
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Managers
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Services
import me.elmemex.surfEventsRemake.lite.bukkit.utils.ItemBuilder

import org.bukkit.Bukkit
import org.bukkit.FireworkEffect
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.attribute.Attributable
import org.bukkit.attribute.Attribute
import org.bukkit.entity.ArmorStand
import org.bukkit.entity.Chicken
import org.bukkit.entity.Damageable
import org.bukkit.entity.Entity
import org.bukkit.entity.EntityType
import org.bukkit.entity.Firework
import org.bukkit.entity.Horse
import org.bukkit.entity.Sheep
import org.bukkit.entity.Villager

class BukkitEntityAdapter: EntityAdapter {
    override fun applyDamage(
        entityId: UUID,
        damage: Double,
    ) {
        // An unknown UUID or an entity that cannot take damage, such as an armor stand that is not
        // Damageable, makes this a silent no-op.
        Bukkit.getEntity(entityId)?.let {
            if (it is Damageable) {
                it.damage(damage)
            }
        }
    }

    override fun spawnEntity(
        type: GameEntityType,
        locationEntity: LocationEntity,
    ): UUID {
        val location = locationEntity.toBukkitLocation()
        // The !! throws a NullPointerException before anything is spawned if the converted
        // location carries no world.
        val world = location.world!!

        // The when has no else branch, so adding a GameEntityType subtype forces a new branch
        // here; each cast below relies on spawnEntity returning the class that matches the
        // requested EntityType.
        val entity = when (type) {
            is GameEntityType.Horse -> {
                // Only an entity that is a Horse instance gets a color; the other mapped kinds
                // skip the color step through the return@also guard, even when horseColorEnum is
                // set.
                world.spawnEntity(location, mapHorseType(type.type))
                    .also { horse ->
                        if (horse !is Horse) return@also
                        type.horseColorEnum?.let { horse.color = mapHorseColor(it) }
                    }
            }

            is GameEntityType.Boat ->
                world.spawnEntity(location, mapBoatType(type.type))

            is GameEntityType.Sheep ->
                (world.spawnEntity(location, EntityType.SHEEP) as Sheep).apply {
                    color = type.dyeColor
                }

            is GameEntityType.Chicken ->
                (world.spawnEntity(location, EntityType.CHICKEN) as Chicken)
                    .apply { setAI(type.hasAI) }

            is GameEntityType.ArmorStand ->
                (world.spawnEntity(location, EntityType.ARMOR_STAND) as ArmorStand)
                    .apply {
                        // Only the helmet is read from the inventory data; see
                        // applyArmorStandItems.
                        val itemData = type.inventoryItems
                        setGravity(type.hasGravity)
                        applyArmorStandItems(this, itemData)
                    }

            is GameEntityType.Villager ->
                (world.spawnEntity(location, EntityType.VILLAGER) as Villager)
                    .apply {
                        setAI(type.hasAI)
                        setSilent(type.isSilent)
                        setAware(type.isAware)
                    }

            is GameEntityType.FireWork ->
                (world.spawnEntity(location, EntityType.FIREWORK_ROCKET) as Firework)
                    .apply {
                        // The burst shape is fixed to BALL_LARGE; only colors, fade, trail and
                        // flicker come from the request.
                        val effect =
                            FireworkEffect.builder()
                                .withColor(type.effects.colors)
                                .withFade(type.effects.fadeColor)
                                .with(FireworkEffect.Type.BALL_LARGE)
                                .trail(type.effects.hasTrail)
                                .flicker(type.effects.flicker)
                                .build()

                        // The meta is read, changed and assigned back through the property setter,
                        // because changes made to the read value alone are not guaranteed to reach
                        // the rocket.
                        fireworkMeta =
                            fireworkMeta.also {
                                it.addEffect(effect)
                                it.power = type.power
                            }

                        // detonate makes the rocket explode at the earliest opportunity, so the
                        // UUID returned for a firework may soon stop resolving in later lookups.
                        detonate()
                    }
        }

        // Runs after every branch, so invisibility and invulnerability apply the same way to all
        // spawned kinds, fireworks included.
        applyOptions(entity, type.options)

        return entity.uniqueId
    }

    private fun applyOptions(
        entity: Entity,
        options: EntityOptions,
    ) {
        entity.isInvisible = options.isInvisible
        entity.isInvulnerable = options.isInvulnerable
    }

    private fun applyArmorStandItems(
        armorStand: ArmorStand,
        items: ArmorStandInventory,
    ) {
        // Material.valueOf needs the exact enum constant name and throws IllegalArgumentException
        // otherwise. By that point the stand is already spawned, and the exception leaves
        // spawnEntity without applyOptions running.
        val headItem =
            ItemBuilder(Material.valueOf(items.helmetMaterialName))
                .build()

        armorStand.equipment.helmet = headItem
    }

    override fun removeEntity(entityId: UUID) {
        Bukkit.getEntity(entityId)?.remove()
    }

    override fun getEntityAttribute(
        entityId: UUID,
        attribute: EntityAttribute,
    ): Double? {
        // Returns null in four cases: the entity is missing, it is not Attributable, the attribute
        // has no mapping, or the entity lacks that attribute instance.
        val entity = Bukkit.getEntity(entityId) as? Attributable ?: return null
        val bukkitAttr = mapAttribute(attribute) ?: return null
        // value includes active modifiers, while setEntityAttribute writes baseValue, so reading
        // after a write can return a different number.
        return entity.getAttribute(bukkitAttr)?.value
    }

    override fun setEntityAttribute(
        entityId: UUID,
        attribute: EntityAttribute,
        value: Double,
    ) {
        val entity = Bukkit.getEntity(entityId) as? Attributable ?: return
        val bukkitAttr = mapAttribute(attribute) ?: return
        // Writing baseValue on MAX_HEALTH changes only the maximum; the entity's current health is
        // not touched here.
        entity.getAttribute(bukkitAttr)?.baseValue = value
    }

    override fun teleportEntity(
        entityId: UUID,
        locationEntity: LocationEntity,
        teleportVehicle: Boolean,
        nextTick: Boolean,
    ) {
        // Any exception thrown in the method is logged with its stack trace and not rethrown, so
        // callers cannot tell a failed teleport from a successful one.
        try {
            val entity = Bukkit.getEntity(entityId) ?: return
            val location = locationEntity.toBukkitLocation()

            if (location.world == null) {
                Services.loggerService.error("Teleport failed: world is null for entity $entityId")
                return
            }

            // Handle vehicle logic
            if (entity.vehicle != null) {
                Services.loggerService.testing("Is inside vehicle, removing first")
                if (teleportVehicle) {
                    Services.loggerService.testing("Teleporting vehicle alongside")
                    // The platform refuses to teleport an entity that carries passengers, so the
                    // riders get off, all are teleported at once (nextTick is ignored on this
                    // path) and the riders get back on.
                    entity.vehicle?.apply { teleportWithPassengers(this, location) }
                } else {
                    Services.loggerService.testing("Leaving vehicle behind")
                    // Dismounting before the teleport means the entity does not pull its vehicle
                    // along; with nextTick the move happens one scheduled step after the dismount.
                    entity.leaveVehicle()
                    triggerTeleport(entity, location, nextTick)
                }
            } else {
                Services.loggerService.testing("Vehicle not detected, teleporting")
                // nextTick is not used on this branch; the entity is moved immediately.
                entity.fallDistance = 0f // Reset fall distance before teleport
                triggerTeleport(entity, location, false)
                entity.teleport(location)
            }

        } catch (ex: Exception) {
            Services.loggerService.error("Error teleporting entity $entityId: ${ex.message}")
            ex.printStackTrace()
        }
    }
    /**
     * Same flow as the LocationEntity overload, but the world is resolved by name from the
     * snapshot rather than taken from a converted location.
     */
    override fun teleportEntity(
        entityId: UUID,
        locationSnapshot: LocationSnapshot,
        teleportVehicle: Boolean,
        nextTick: Boolean,
    ) {
        try {
            val entity = Bukkit.getEntity(entityId) ?: return

            // A name that matches no loaded world aborts with an error log and no teleport.
            val world = Bukkit.getWorld(locationSnapshot.world)
            if (world == null) {
                Services.loggerService.error("Teleport failed: world '${locationSnapshot.world}' not found for entity $entityId")
                return
            }

            // The snapshot's coordinates, yaw and pitch are copied directly into a Bukkit Location
            // in that world.
            val location = Location(
                world,
                locationSnapshot.x,
                locationSnapshot.y,
                locationSnapshot.z,
                locationSnapshot.yaw,
                locationSnapshot.pitch
            )

            // Handle vehicle logic
            if (entity.vehicle != null) {
                Services.loggerService.testing("Is inside vehicle, removing first")
                if (teleportVehicle) {
                    Services.loggerService.testing("Teleporting vehicle alongside")
                    entity.vehicle?.apply { teleportWithPassengers(this, location) }
                } else {
                    Services.loggerService.testing("Leaving vehicle behind")
                    entity.leaveVehicle()
                    triggerTeleport(entity, location, nextTick)
                }
            } else {
                Services.loggerService.testing("Vehicle not detected, teleporting")
                entity.fallDistance = 0f // Reset fall distance before teleport
                triggerTeleport(entity, location, false)
                entity.teleport(location)
            }

        } catch (ex: Exception) {
            Services.loggerService.error("Error teleporting entity $entityId: ${ex.message}")
            ex.printStackTrace()
        }
    }

    /**
     * Both toggles ignore an unknown UUID and overwrite whatever invulnerability EntityOptions set
     * at spawn.
     */
    override fun setEntityAsInvulnerable(entityId: UUID) {
        Bukkit.getEntity(entityId)?.let {
            it.isInvulnerable = true
        }
    }

    override fun setEntityAsVulnerable(entityId: UUID) {
        Bukkit.getEntity(entityId)?.let {
            it.isInvulnerable = false
        }
    }

    override fun addPassenger(
        vehicleId: UUID,
        passengerId: UUID,
    ) {
        // Both entities must resolve; if either UUID is unknown, nothing is mounted.
        val vehicleEntity = Bukkit.getEntity(vehicleId) ?: return
        val passengerEntity = Bukkit.getEntity(passengerId) ?: return
        vehicleEntity.addPassenger(passengerEntity)
    }

    override fun removeFromVehicle(entityId: UUID) {
        val entity = Bukkit.getEntity(entityId) ?: return
        // If the entity is not riding anything, vehicle is null and this does nothing.
        entity.vehicle?.removePassenger(entity)
    }

    override fun removePassenger(
        vehicleId: UUID,
        passengerId: UUID,
    ) {
        val vehicleEntity = Bukkit.getEntity(vehicleId) ?: return
        val passengerEntity = Bukkit.getEntity(passengerId) ?: return
        vehicleEntity.removePassenger(passengerEntity)
    }

    override fun getEntityLocation(entityId: UUID): LocationEntity? {
        val entity = Bukkit.getEntity(entityId)
        // Null means the entity could not be found; otherwise its current position is converted
        // into the project's LocationEntity.
        return entity?.location?.toLocationEntity()
    }

    private fun mapHorseType(type: HorseTypeEnum): EntityType {
        return when (type) {
            HorseTypeEnum.HORSE -> EntityType.HORSE
            HorseTypeEnum.DONKEY -> EntityType.DONKEY
            HorseTypeEnum.MULE -> EntityType.MULE
            HorseTypeEnum.SKELETON_HORSE -> EntityType.SKELETON_HORSE
            HorseTypeEnum.ZOMBIE_HORSE -> EntityType.ZOMBIE_HORSE
        }
    }

    private fun mapBoatType(type: BoatTypeEnum): EntityType {
        return when (type) {
            BoatTypeEnum.OAK -> EntityType.OAK_BOAT
            BoatTypeEnum.SPRUCE -> EntityType.SPRUCE_BOAT
            BoatTypeEnum.BIRCH -> EntityType.BIRCH_BOAT
            BoatTypeEnum.JUNGLE -> EntityType.JUNGLE_BOAT
            BoatTypeEnum.ACACIA -> EntityType.ACACIA_BOAT
            BoatTypeEnum.DARK_OAK -> EntityType.DARK_OAK_BOAT
            BoatTypeEnum.MANGROVE -> EntityType.MANGROVE_BOAT
            BoatTypeEnum.CHERRY -> EntityType.CHERRY_BOAT
            BoatTypeEnum.BAMBOO -> EntityType.BAMBOO_RAFT
        }
    }

    /**
     * The return type is nullable, but both EntityAttribute cases map, so callers' null checks
     * here only matter if new cases are added with no mapping. Health maps to MAX_HEALTH, the
     * health cap, not the current health.
     */
    private fun mapAttribute(attribute: EntityAttribute): Attribute? {
        return when (attribute) {
            EntityAttribute.Health -> Attribute.MAX_HEALTH
            EntityAttribute.MovementSpeed -> Attribute.MOVEMENT_SPEED
        }
    }

    fun mapHorseColor(colorEnum: HorseColorEnum): Horse.Color {
        return when (colorEnum) {
            HorseColorEnum.WHITE -> Horse.Color.WHITE
            HorseColorEnum.CREAMY -> Horse.Color.CREAMY
            HorseColorEnum.CHESTNUT -> Horse.Color.CHESTNUT
            HorseColorEnum.BROWN -> Horse.Color.BROWN
            HorseColorEnum.BLACK -> Horse.Color.BLACK
            HorseColorEnum.GRAY -> Horse.Color.GRAY
            HorseColorEnum.DARK_BROWN -> Horse.Color.DARK_BROWN
        }
    }

    private fun teleportWithPassengers(
        vehicle: Entity,
        location: Location,
    ) {
        // The passenger list is copied first, because removing riders while iterating the live
        // list would change it mid-loop. Example: a boat with riders A and B gives [A, B]. Both
        // are dismounted, then the boat is moved. Then A is moved and remounted, then B.
        val riders = vehicle.passengers.toList()
        riders.forEach { vehicle.removePassenger(it) }
        triggerTeleport(vehicle, location, false)
        riders.forEach {
            triggerTeleport(it, location, false)
            // Each rider is moved to the vehicle's target before remounting, so riders and vehicle
            // stay at the same spot.
            vehicle.addPassenger(it)
        }
    }

    private fun triggerTeleport(
        entity: Entity,
        location: Location,
        nextTick: Boolean,
    ) {
        if (nextTick) {
            // The lambda keeps the Entity reference, so if the entity is removed before the
            // delayed run, teleport is still called on that stale object.
            Managers.schedulerManager.runLater(1L) {
                entity.teleport(location)
            }
        } else {
            entity.teleport(location)
        }
    }
}
