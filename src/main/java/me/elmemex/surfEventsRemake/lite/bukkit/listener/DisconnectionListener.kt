/*
 * On quit, eliminates the player from any event they are in, marked as a disconnect, and drops any
 * config edit session they had open.
 */
package me.elmemex.surfEventsRemake.lite.bukkit.listener

import me.elmemex.surfEventsRemake.abstractions.enums.EliminationType
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Repositories
import me.elmemex.surfEventsRemake.lite.bukkit.containers.UseCases
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerQuitEvent

class DisconnectionListener : Listener {
    /** A player in an event is eliminated; an edit session is dropped. */
    @EventHandler
    fun onQuit(event: PlayerQuitEvent) {
        val uuid = event.player.uniqueId
        // Skipped when the player is in no event.
        Repositories.minigameFactoryRepository.getPlayerCurrentGame(uuid)?.let { UseCases.eliminationUseCase(uuid, EliminationType.DISCONNECTED, it) }
        // Runs whether or not a session exists.
        Repositories.configEditSessionRepository.remove(uuid)
    }
}
