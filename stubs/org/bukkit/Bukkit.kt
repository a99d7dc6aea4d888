// Stand-in for the host API (Paper/Bukkit/PlaceholderAPI) used to run the plug-in here; not a Minecraft server.
package org.bukkit

import java.lang.reflect.InvocationTargetException
import java.util.UUID
import net.kyori.adventure.text.Component
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer
import org.bukkit.command.CommandSender
import org.bukkit.entity.Entity
import org.bukkit.entity.EntityType
import org.bukkit.entity.Firework
import org.bukkit.entity.Horse
import org.bukkit.entity.LivingEntity
import org.bukkit.entity.Player
import org.bukkit.entity.Sheep
import org.bukkit.entity.Chicken
import org.bukkit.entity.ArmorStand
import org.bukkit.entity.Villager
import org.bukkit.inventory.Inventory
import org.bukkit.inventory.InventoryHolder
import org.bukkit.inventory.ItemStack
import org.bukkit.plugin.PluginManager
import org.bukkit.scheduler.BukkitScheduler
import org.bukkit.scoreboard.ScoreboardManager

interface Server {
    val scheduler: BukkitScheduler
    val pluginManager: PluginManager
    val consoleSender: CommandSender
    val scoreboardManager: ScoreboardManager
    val onlinePlayers: Collection<Player>
    val worlds: List<World>
}

object Bukkit {
    private lateinit var s: Server
    /**
     * Replaces the server on every call, while Bukkit's setServer throws once a server is set.
     */
    fun setServer(server: Server) { s = server }
    fun getServer() = s
    fun getOnlinePlayers() = s.onlinePlayers
    fun getPlayer(id: UUID) = s.onlinePlayers.find { it.uniqueId == id }
    fun getPlayerExact(name: String) = s.onlinePlayers.find { it.name.equals(name, true) }
    fun getWorlds() = s.worlds
    fun getWorld(name: String) = s.worlds.find { it.name == name }
    fun getEntity(id: UUID): Entity? = getPlayer(id) ?: s.worlds.flatMap { it.entities }.find { it.uniqueId == id }
    fun getScoreboardManager() = s.scoreboardManager
    fun getScheduler() = s.scheduler
    fun getPluginManager() = s.pluginManager
    fun getConsoleSender() = s.consoleSender
    fun createInventory(holder: InventoryHolder?, size: Int, title: Component) = Inventory(holder, size, title)
}

internal var hostOut: (String) -> Unit = ::println
internal fun plain(c: Component?) = c?.let { PlainTextComponentSerializer.plainText().serialize(it) }
internal fun say(name: String, c: Component) = plain(c)!!.split("\n").forEach { hostOut("[$name] $it") }
internal fun ItemStack.label() = plain(itemMeta?.displayName()) ?: type.name
internal fun guard(what: String, block: () -> Unit) = try {
    block()
} catch (t: Throwable) {
    val e = (t as? InvocationTargetException)?.cause ?: t
    hostOut("[Server] ERROR: $what: $e")
    e.printStackTrace()
}

interface OfflinePlayer {
    val uniqueId: UUID
    val name: String?
}

data class Location(var world: World?, var x: Double, var y: Double, var z: Double, var yaw: Float = 0f, var pitch: Float = 0f)

class World(val name: String) {
    /**
     * Fixed at 0.5, 64, 0.5 for every world, while Bukkit returns each world's own spawn.
     */
    val spawnLocation get() = Location(this, 0.5, 64.0, 0.5)
    val entities = mutableListOf<Entity>()
    fun spawnEntity(location: Location, type: EntityType): Entity = when (type) {
        EntityType.HORSE -> Horse(location)
        EntityType.SHEEP -> Sheep(location)
        EntityType.CHICKEN -> Chicken(location)
        EntityType.ARMOR_STAND -> ArmorStand(location)
        EntityType.VILLAGER -> Villager(location)
        EntityType.FIREWORK_ROCKET -> Firework(location)
        EntityType.DONKEY, EntityType.MULE, EntityType.SKELETON_HORSE, EntityType.ZOMBIE_HORSE -> LivingEntity(type, location)
        else -> Entity(type, location)
    }.also { entities += it }
    override fun toString() = name
}

enum class GameMode { SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR }

enum class DyeColor { WHITE, ORANGE, MAGENTA, LIGHT_BLUE, YELLOW, LIME, PINK, GRAY, LIGHT_GRAY, CYAN, PURPLE, BLUE, BROWN, GREEN, RED, BLACK }

data class Color(val rgb: Int)

class FireworkEffect(val colors: List<Color>, val fades: List<Color>, val type: Type, val trail: Boolean, val flicker: Boolean) {
    enum class Type { BALL, BALL_LARGE }
    class Builder {
        private var c = listOf<Color>()
        private var f = listOf<Color>()
        private var t = Type.BALL
        private var tr = false
        private var fl = false
        /**
         * Replaces the colors given before, while Bukkit's builder adds to them. withFade likewise
         * keeps only the last color.
         */
        fun withColor(colors: Iterable<Color>) = apply { c = colors.toList() }
        fun withFade(color: Color) = apply { f = listOf(color) }
        fun with(type: Type) = apply { t = type }
        fun trail(trail: Boolean) = apply { tr = trail }
        fun flicker(flicker: Boolean) = apply { fl = flicker }
        fun build() = FireworkEffect(c, f, t, tr, fl)
    }
    companion object {
        fun builder() = Builder()
    }
}

enum class Material {
    AIR, STONE, GRASS_BLOCK, DIRT, PAPER, BOOK, WRITABLE_BOOK, CHEST, COMPASS, CLOCK, MAP, BARRIER, NAME_TAG, OAK_SIGN,
    ARROW, BOW, DIAMOND_SWORD, IRON_SWORD, WOODEN_SWORD, DIAMOND_HELMET, LEATHER_HELMET, CARVED_PUMPKIN, EMERALD,
    ENDER_PEARL, PLAYER_HEAD, REDSTONE, RED_WOOL, LIME_WOOL, COMPARATOR, GOLDEN_APPLE, COOKED_BEEF, SNOWBALL;
    companion object {
        /**
         * Only the listed materials match and any other name gives null, while Bukkit knows every
         * material.
         */
        fun matchMaterial(name: String) = entries.find { it.name == name.uppercase().removePrefix("MINECRAFT:").replace(' ', '_') }
    }
}
