/*
 * Connects the plugin's platform-neutral sender, player and location entities to Bukkit. Senders
 * wrap a CommandSender, and players are found again by UUID. Locations convert both ways,
 * including a comma-separated text form that the lobby and spawn config values are parsed from.
 */
package me.elmemex.surfEventsRemake.lite.bukkit.adapters

import kotlin.math.floor
import me.elmemex.surfEventsRemake.abstractions.entities.LocationEntity
import me.elmemex.surfEventsRemake.abstractions.entities.PlayerEntity
import me.elmemex.surfEventsRemake.abstractions.entities.SenderEntity
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Services
import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

/**
 * A command sender that is not a player, such as the console.
 */
class BukkitSenderAdapter(val sender: CommandSender) : SenderEntity {
    override val name: String
        get() = sender.name
    /**
     * Operators count as admins even without the surfevents.admin permission.
     */
    override val isAdmin: Boolean
        get() = sender.isOp || sender.hasPermission("surfevents.admin")

    override fun hasPermission(node: String): Boolean = sender.hasPermission(node)

    override fun sendMessage(message: String) {
        // Delivery goes to the shared messaging service, which receives this adapter as the
        // recipient.
        Services.messagingService.sendMessage(message, this)
    }
}

fun surfPlayer(player: Player): PlayerEntity = BukkitPlayerAdapter(player)

/**
 * Bukkit.getPlayer gives null when no online player has this UUID, so callers return early for
 * offline players.
 */
fun PlayerEntity.toBukkit(): Player? = Bukkit.getPlayer(uuid)

/**
 * Bukkit.getWorld gives null for an unknown world name, which yields a Location with no world.
 */
fun LocationEntity.toBukkitLocation(): Location = Location(Bukkit.getWorld(world), x, y, z, yaw, pitch)

fun Location.toLocationEntity(): LocationEntity = LocationEntity(world?.name ?: "", x, y, z, yaw, pitch)

/** The middle of the block the location is in. */
fun LocationEntity.centerLocation(): LocationEntity = copy(x = floor(x) + 0.5, z = floor(z) + 0.5)

/**
 * This is the text that toLocationEntityOrNull reads back, e.g. world,1.5,64.0,-3.5,90.0,0.0.
 */
fun LocationEntity.toStringLocation(): String = "$world,$x,$y,$z,$yaw,$pitch"

/** Reads back toStringLocation; null for a blank or malformed string. */
fun String.toLocationEntityOrNull(): LocationEntity? {
    val parts = split(",")
    // Fewer than four fields means the world or a coordinate is missing. Yaw and pitch (fields 4
    // and 5) default to 0, so "world,1,64,2" still parses.
    if (parts.size < 4) return null
    // A number that fails to parse throws inside runCatching and yields null instead of an
    // exception.
    return runCatching {
        LocationEntity(
            parts[0], parts[1].toDouble(), parts[2].toDouble(), parts[3].toDouble(),
            parts.getOrNull(4)?.toFloat() ?: 0f, parts.getOrNull(5)?.toFloat() ?: 0f,
        )
    }.getOrNull()
}
