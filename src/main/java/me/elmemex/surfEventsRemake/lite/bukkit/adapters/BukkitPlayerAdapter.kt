/*
 * Presents a Bukkit Player as the program's PlayerEntity. Every property reads or writes the live
 * player on each access and caches nothing. Potion types and game modes are converted through the
 * shared parsers. Teleporting, health restore, messaging, menus and inventory closing are passed
 * on to the Adapters, Services, Managers and UseCases containers. Those calls receive this
 * adapter, or the player's UUID, rather than the raw Player.
 */
package me.elmemex.surfEventsRemake.lite.bukkit.adapters

import java.util.UUID

import me.elmemex.surfEventsRemake.abstractions.entities.LocationEntity
import me.elmemex.surfEventsRemake.abstractions.entities.LocationSnapshot
import me.elmemex.surfEventsRemake.abstractions.entities.MenuItemEntity
import me.elmemex.surfEventsRemake.abstractions.entities.PlayerEntity
import me.elmemex.surfEventsRemake.abstractions.entities.PotionEffectEntity
import me.elmemex.surfEventsRemake.abstractions.enums.GamemodeType
import me.elmemex.surfEventsRemake.abstractions.enums.PotionEffectTypeEnum
import me.elmemex.surfEventsRemake.abstractions.menu.MenuId
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Adapters
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Managers
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Parsers
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Services
import me.elmemex.surfEventsRemake.lite.bukkit.containers.UseCases

import org.bukkit.attribute.Attribute
import org.bukkit.entity.Player
import org.bukkit.potion.PotionEffect

/**
 * The wrapped Player is the only state. Two adapters around the same player therefore always
 * report the same values.
 */
class BukkitPlayerAdapter(private val player: Player): PlayerEntity {
    override val uuid: UUID
        get() = this.player.uniqueId

    override val location: LocationEntity
        get() = this.player.location.toLocationEntity()

    override val name: String
        get() = this.player.name

    /**
     * True for server operators even without the surfevents.admin permission.
     */
    override val isAdmin: Boolean
        get() = this.player.isOp || this.player.hasPermission("surfevents.admin")

    /**
     * Builds a new list on every read, mapping each active Bukkit effect's type to the enum and
     * copying its duration and amplifier.
     */
    override val potionEffects: List<PotionEffectEntity>
        get() = this.player.activePotionEffects.map { PotionEffectEntity(type = Parsers.potionParser.fromBukkitToEnum(it.type), duration = it.duration, amplifier = it.amplifier) }
    override val sleeping: Boolean
        get() = this.player.isSleeping
    override var exp: Float
        get() = this.player.exp
        set(value) { this.player.exp = value }
    override var level: Int
        get() = this.player.level
        set(value) {this.player.level = value} 
    override var flyingState: Boolean
        get() = this.player.isFlying
        set(value) {
            // allowFlight is set before isFlying because Bukkit rejects turning flight on for a
            // player not allowed to fly. Passing false clears both.
            this.player.allowFlight = value
            this.player.isFlying = value
        }
    /**
     * The setter clamps to the range Bukkit accepts: 0 up to the max-health attribute, or 20 if
     * the attribute is absent. With a max of 20, 25 becomes 20 and -3 becomes 0.
     */
    override var health: Double
        get() = this.player.health
        set(value) {this.player.health = value.coerceIn(0.0, this.player.getAttribute(Attribute.MAX_HEALTH)?.value ?: 20.0)}  
    /**
     * The setter caps only the upper end: 25 becomes 20, while a negative value passes through
     * unchanged.
     */
    override var food: Int
        get() = this.player.foodLevel
        set(value) {this.player.foodLevel = value.coerceAtMost(20)} 
    override var gameMode: GamemodeType
        get() = Parsers.gameModeParser.parseToGamemodeType(this.player.gameMode)
        set(value) {
            // Converts the enum to a Bukkit GameMode, logs the change, then applies it.
            val newGameMode = Parsers.gameModeParser.getGamemode(value);
            Services.loggerService.testing("Restoring ${this.player.name}'s game-mode to ${newGameMode.name}")
            this.player.gameMode = newGameMode
        }
    
    override fun teleport(location: LocationEntity, teleportVehicle: Boolean, nextTick: Boolean) {
        // Teleports by UUID through the entity adapter. The vehicle and next-tick choices are
        // passed through unchanged.
        Adapters.entity.teleportEntity(this.player.uniqueId, location, teleportVehicle = teleportVehicle, nextTick = nextTick);
    }

    /**
     * This snapshot overload has no next-tick option.
     */
    override fun teleport(location: LocationSnapshot, teleportVehicle: Boolean) {
        Adapters.entity.teleportEntity(this.player.uniqueId, location, teleportVehicle = teleportVehicle);
    }

    override fun restoreMaxHealth() {
        // Passes this adapter rather than the raw Player.
        Adapters.health.restoreMaxHealth(this)
    }

    override fun hasPermission(node: String): Boolean {
        return this.player.hasPermission(node)
    }

    override fun sendMessage(message: String) {
        Services.messagingService.sendMessage(message, this)
    }

    override fun closeInventory() {
        Managers.menuManager.closePlayerInventory(this)
    }

    override fun openMenu(menuId: MenuId) {
        UseCases.openMenuUseCase(menuId, this)
    }

    override fun updateCurrentMenu(newItems: Map<Int, MenuItemEntity>, clear: Boolean) {
        UseCases.updateMenuUseCase(this, newItems, clear)
    }

    override fun clearInventory() {
        this.player.inventory.clear()
        // The cursor item is not part of the inventory contents, so it is cleared separately.
        this.player.setItemOnCursor(null)
    }

    /**
     * False once the player has left, since the adapter can outlive the player's session.
     */
    override val isOnline: Boolean
        get() = this.player.isOnline

    override fun applyPotionEffect(potionEffect: PotionEffectEntity) {
        val potionEffectType = Parsers.potionParser.fromEnumToBukkit(potionEffect.type)
        // Duration is passed through in ticks. The amplifier is kept as given, so 0 means level I.
        val bukkitPotionEffect = PotionEffect(potionEffectType, potionEffect.duration, potionEffect.amplifier)
        Services.loggerService.testing("New potion effect ${potionEffect.type.name} applied for ${this.player.name}")
        this.player.addPotionEffect(bukkitPotionEffect)
    }

    override fun clearPotionEffects() {
        Services.loggerService.testing("Potion effects cleared for player ${this.player.name}")
        // Removes every active effect in one call.
        this.player.clearActivePotionEffects()
    }

    override fun removePotionEffect(potionEffect: PotionEffectTypeEnum) {
        val bukkitEffectType = Parsers.potionParser.fromEnumToBukkit(potionEffect)
        // Removes the effect by type alone, whatever its amplifier or remaining duration.
        this.player.removePotionEffect(bukkitEffectType)
    }

}
