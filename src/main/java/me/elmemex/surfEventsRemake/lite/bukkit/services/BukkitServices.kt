/*
 * Bukkit-backed services. BukkitLoggerService writes to the plug-in log and gates its tagged lines
 * on the debug setting. BukkitMessagingService turns MiniMessage and & codes into a component and
 * sends it. BukkitPlayerProvider wraps online Bukkit players as PlayerEntity through surfPlayer.
 * MinigameInfoService reads an event's display name from the cached configs, so it relies on
 * ConfigRepository having been filled. None of these classes holds state of its own.
 */
package me.elmemex.surfEventsRemake.lite.bukkit.services

import java.util.UUID
import me.elmemex.surfEventsRemake.abstractions.entities.PlayerEntity
import me.elmemex.surfEventsRemake.abstractions.entities.SenderEntity
import me.elmemex.surfEventsRemake.abstractions.services.LoggerService
import me.elmemex.surfEventsRemake.abstractions.services.MinigameMessagingService
import me.elmemex.surfEventsRemake.abstractions.values.MinigameId
import me.elmemex.surfEventsRemake.application.config.MainConfigSettings
import me.elmemex.surfEventsRemake.lite.bukkit.SurfEvents
import me.elmemex.surfEventsRemake.lite.bukkit.adapters.BukkitSenderAdapter
import me.elmemex.surfEventsRemake.lite.bukkit.adapters.surfPlayer
import me.elmemex.surfEventsRemake.lite.bukkit.adapters.toBukkit
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Repositories
import me.elmemex.surfEventsRemake.lite.bukkit.utils.parseColors
import org.bukkit.Bukkit

/**
 * The plug-in's log; testing and debug lines only while settings.debug is on.
 */
class BukkitLoggerService : LoggerService {
    /**
     * Testing and debug lines are logged at info level with a tag prefix, so they appear without
     * lowering the logger's level.
     */
    override fun testing(message: String) {
        if (MainConfigSettings.DEBUG) SurfEvents.instance.logger.info("[TEST] $message")
    }

    override fun debug(message: String) {
        if (MainConfigSettings.DEBUG) SurfEvents.instance.logger.info("[DEBUG] $message")
    }

    override fun info(message: String) = SurfEvents.instance.logger.info(message)

    /**
     * error is logged at the severe level.
     */
    override fun error(message: String) = SurfEvents.instance.logger.severe(message)
}

class BukkitMessagingService : MinigameMessagingService {
    override fun sendMessage(message: String, sender: SenderEntity) {
        val component = parseColors(message)
        // Any other kind of SenderEntity gets nothing, and a PlayerEntity whose toBukkit gives
        // null is skipped.
        when (sender) {
            is PlayerEntity -> sender.toBukkit()?.sendMessage(component)
            is BukkitSenderAdapter -> sender.sender.sendMessage(component)
        }
    }
}

class BukkitPlayerProvider {
    /**
     * getPlayerExact matches the whole name, ignoring case, and gives null when no such player is
     * online.
     */
    fun getOnlinePlayerByName(name: String): PlayerEntity? = Bukkit.getPlayerExact(name)?.let { surfPlayer(it) }

    fun getOnlinePlayers(): List<PlayerEntity> = Bukkit.getOnlinePlayers().map { surfPlayer(it) }

    fun getPlayer(uuid: UUID): PlayerEntity? = Bukkit.getPlayer(uuid)?.let { surfPlayer(it) }
}

class MinigameInfoService {
    /** The event's display name, or its id when it has none. */
    fun getMinigameName(gameId: String): String =
        Repositories.configRepository.getGameConfig(MinigameId(gameId))?.getString("display-name") ?: gameId
}
