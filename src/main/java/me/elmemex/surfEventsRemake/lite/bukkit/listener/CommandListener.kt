/*
 * Cancels commands from non-admin players who are in an event. Only the event command and the
 * configured event and team command names are allowed through.
 */
package me.elmemex.surfEventsRemake.lite.bukkit.listener

import me.elmemex.surfEventsRemake.lite.bukkit.SurfEvents
import me.elmemex.surfEventsRemake.lite.bukkit.adapters.surfPlayer
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Repositories
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerCommandPreprocessEvent

class CommandListener : Listener {
    /** A non-admin player in an event may run only the event command, its alias and the team command. */
    @EventHandler
    fun onCommand(event: PlayerCommandPreprocessEvent) {
        val player = surfPlayer(event.player)
        if (player.isAdmin || Repositories.minigameFactoryRepository.getPlayerCurrentGame(player.uuid) == null) return
        val config = SurfEvents.instance.config
        // The names come from settings.event-command and settings.team-command, with the defaults
        // shown. Because they are collected in a set, duplicate names collapse.
        val allowed = setOf("event", config.getString("settings.event-command", "event"), config.getString("settings.team-command", "team"))
        // Compares the first word, without the slash and lowercased: "/Team hi" is checked as
        // "team".
        if (event.message.removePrefix("/").substringBefore(" ").lowercase() in allowed) return
        event.isCancelled = true
        player.sendMessage("<red>You can't use that command during an event.")
    }
}
