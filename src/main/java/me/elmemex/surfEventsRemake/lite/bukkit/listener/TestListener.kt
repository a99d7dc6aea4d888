package me.elmemex.surfEventsRemake.lite.bukkit.listener

import me.elmemex.surfEventsRemake.lite.bukkit.containers.Services

import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerTeleportEvent

class TestListener: Listener {
    /**
     * Logs every teleport with its origin, destination and cause at the testing level.
     */
    @EventHandler
    fun onPlayerTeleport(event: PlayerTeleportEvent) {
        Services.loggerService.testing("${event.player.name} is teleporting from ${event.from} to ${event.to} by ${event.cause}")
    }
}
