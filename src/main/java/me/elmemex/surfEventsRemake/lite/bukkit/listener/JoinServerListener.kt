/*
 * On join, gives back the saved inventory and location of a player who has a stored snapshot and
 * is in no event.
 */
package me.elmemex.surfEventsRemake.lite.bukkit.listener

import me.elmemex.surfEventsRemake.lite.bukkit.adapters.surfPlayer
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Repositories
import me.elmemex.surfEventsRemake.lite.bukkit.containers.UseCases
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerJoinEvent

class JoinServerListener : Listener {
    /** A player with a saved snapshot who is in no event gets it back. */
    @EventHandler
    fun onJoin(event: PlayerJoinEvent) {
        val player = surfPlayer(event.player)
        // Players still listed in an event are skipped.
        if (Repositories.minigameFactoryRepository.getPlayerCurrentGame(player.uuid) != null) return
        // Without a snapshot there is nothing to restore.
        if (Repositories.playerSnapshotRepository.get(player.uuid) == null) return
        UseCases.restorePlayerSnapshotUseCase(player, restoreInventory = true, restoreLocation = true)
    }
}
