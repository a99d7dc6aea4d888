// Stand-in for the host API (Paper/Bukkit/PlaceholderAPI) used to run the plug-in here; not a Minecraft server.
package org.bukkit.entity

import java.util.UUID
import net.kyori.adventure.text.Component
import org.bukkit.Bukkit
import org.bukkit.DyeColor
import org.bukkit.GameMode
import org.bukkit.Location
import org.bukkit.OfflinePlayer
import org.bukkit.attribute.Attributable
import org.bukkit.attribute.Attribute
import org.bukkit.attribute.AttributeInstance
import org.bukkit.command.CommandSender
import org.bukkit.event.inventory.InventoryCloseEvent
import org.bukkit.event.player.PlayerTeleportEvent
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause
import org.bukkit.inventory.EntityEquipment
import org.bukkit.inventory.Inventory
import org.bukkit.inventory.ItemStack
import org.bukkit.inventory.PlayerInventory
import org.bukkit.inventory.meta.FireworkMeta
import org.bukkit.hostOut
import org.bukkit.label
import org.bukkit.plain
import org.bukkit.potion.PotionEffect
import org.bukkit.potion.PotionEffectType
import org.bukkit.say
import org.bukkit.scoreboard.Scoreboard

enum class EntityType {
    PLAYER, HORSE, DONKEY, MULE, SKELETON_HORSE, ZOMBIE_HORSE, OAK_BOAT, SPRUCE_BOAT, BIRCH_BOAT, JUNGLE_BOAT, ACACIA_BOAT,
    DARK_OAK_BOAT, MANGROVE_BOAT, CHERRY_BOAT, BAMBOO_RAFT, SHEEP, CHICKEN, ARMOR_STAND, VILLAGER, FIREWORK_ROCKET
}

open class Entity(val type: EntityType, location: Location, val uniqueId: UUID = UUID.randomUUID()) {
    private var loc = location.copy()
    val location get() = loc.copy()
    val world get() = loc.world!!
    val flags = mutableMapOf<String, Boolean>()
    var isInvisible = false
    var isInvulnerable = false
    var fallDistance = 0f
    var vehicle: Entity? = null
        private set
    val passengers = mutableListOf<Entity>()

    /** As on the platform: an entity that carries passengers is not moved; a rider gets off first. */
    fun teleport(to: Location, cause: TeleportCause = TeleportCause.PLUGIN): Boolean {
        if (passengers.isNotEmpty()) return false
        var dest = to
        if (this is Player) {
            val e = PlayerTeleportEvent(this, location, to.copy(), cause)
            Bukkit.getPluginManager().callEvent(e)
            if (e.isCancelled) return false
            dest = e.to
        }
        leaveVehicle()
        loc = dest.copy()
        return true
    }
    fun addPassenger(p: Entity): Boolean {
        p.leaveVehicle()
        passengers += p
        p.vehicle = this
        return true
    }
    fun removePassenger(p: Entity) = passengers.remove(p).also { if (it) p.vehicle = null }
    fun leaveVehicle() = vehicle?.removePassenger(this) ?: false
    fun remove() { world.entities.remove(this) }
    fun setAI(b: Boolean) { flags["ai"] = b }
    fun setGravity(b: Boolean) { flags["gravity"] = b }
    fun setSilent(b: Boolean) { flags["silent"] = b }
    fun setAware(b: Boolean) { flags["aware"] = b }
}

interface Damageable {
    var health: Double
    fun damage(amount: Double)
}

open class LivingEntity(type: EntityType, location: Location, id: UUID = UUID.randomUUID()) : Entity(type, location, id), Damageable, Attributable {
    /**
     * Any value is accepted here, while the platform throws for health below zero or above the
     * maximum health.
     */
    override var health = 20.0
    val equipment = EntityEquipment()
    private val attributes = mapOf(Attribute.MAX_HEALTH to AttributeInstance(20.0), Attribute.MOVEMENT_SPEED to AttributeInstance(0.1))
    private val effects = mutableMapOf<PotionEffectType, PotionEffect>()
    val activePotionEffects get() = effects.values.toList()

    /**
     * No damage event fires and nothing dies at zero here, unlike the platform.
     */
    override fun damage(amount: Double) { if (!isInvulnerable) health = (health - amount).coerceAtLeast(0.0) }
    override fun getAttribute(attribute: Attribute) = attributes[attribute]
    fun addPotionEffect(effect: PotionEffect): Boolean { effects[effect.type] = effect; return true }
    fun removePotionEffect(type: PotionEffectType) { effects.remove(type) }
    fun clearActivePotionEffects(): Boolean { effects.clear(); return true }
}

open class HumanEntity(val name: String, location: Location, id: UUID) : LivingEntity(EntityType.PLAYER, location, id) {
    val inventory = PlayerInventory()
    var gameMode = GameMode.SURVIVAL
    internal var open: Inventory? = null

    /**
     * Does nothing here, while the platform puts the item on the player's cursor.
     */
    fun setItemOnCursor(item: ItemStack?) {}
    /**
     * Only records the menu and prints its filled slots, while the platform shows it and returns a
     * view.
     */
    fun openInventory(inventory: Inventory) {
        closeInventory()
        open = inventory
        val items = (0 until inventory.size).mapNotNull { i -> inventory.getItem(i)?.let { "$i=${it.label()}" } }
        hostOut("[$name] menu ${plain(inventory.title)}: ${items.joinToString(", ")}")
    }
    fun closeInventory() {
        val inv = open ?: return
        open = null
        Bukkit.getPluginManager().callEvent(InventoryCloseEvent(this, inv))
    }
}

class Player(name: String, location: Location) :
    HumanEntity(name, location, UUID.nameUUIDFromBytes("OfflinePlayer:$name".toByteArray())), CommandSender, OfflinePlayer {
    override var isOp = false
    var isOnline = true
        internal set
    /**
     * Always false here, while the platform reports whether the player is in bed.
     */
    val isSleeping = false
    var scoreboard: Scoreboard = Bukkit.getScoreboardManager().mainScoreboard
    var foodLevel = 20
    var exp = 0f
    var level = 0
    var allowFlight = false
    var isFlying = false

    /**
     * Operators pass every node here, while the platform withholds nodes whose default excludes
     * operators.
     */
    override fun hasPermission(node: String) = isOp || node in Bukkit.getPluginManager().everyone
    override fun sendMessage(message: Component) = say(name, message)
}

class Horse(location: Location) : LivingEntity(EntityType.HORSE, location) {
    enum class Color { WHITE, CREAMY, CHESTNUT, BROWN, BLACK, GRAY, DARK_BROWN }
    var color = Color.BROWN
}

class Sheep(location: Location) : LivingEntity(EntityType.SHEEP, location) {
    var color = DyeColor.WHITE
}

class Chicken(location: Location) : LivingEntity(EntityType.CHICKEN, location)

class Villager(location: Location) : LivingEntity(EntityType.VILLAGER, location)

class ArmorStand(location: Location) : LivingEntity(EntityType.ARMOR_STAND, location)

class Firework(location: Location) : Entity(EntityType.FIREWORK_ROCKET, location) {
    var fireworkMeta = FireworkMeta()
    fun detonate() = remove()
}
