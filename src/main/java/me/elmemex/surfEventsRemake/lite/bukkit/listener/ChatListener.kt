/*
 * Sends chat from players in a config edit session to the config-edit use case instead of the
 * public chat.
 */
package me.elmemex.surfEventsRemake.lite.bukkit.listener

import me.elmemex.surfEventsRemake.lite.bukkit.adapters.surfPlayer
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Managers
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Repositories
import me.elmemex.surfEventsRemake.lite.bukkit.containers.UseCases

import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.player.AsyncPlayerChatEvent

class ChatListener : Listener {
    /**
     * A player with an edit session talks to the editor, not the chat; the input is handled on the
     * main thread.
     */
    @EventHandler
    fun onChat(event: AsyncPlayerChatEvent) {
        val player = surfPlayer(event.player)
        // Players the handler does not accept keep normal chat, because the event is left
        // untouched.
        if (!UseCases.handleConfigEditInputUseCase.canHandle(player)) return
        event.isCancelled = true
        val configName = Repositories.configEditSessionRepository.get(player.uuid)?.configName ?: return
        // main_config maps to config.yml and any other name to its event's file. For configName
        // "spleef" the path is games/spleef/config.yml.
        val filePath = if (configName == "main_config") "config.yml" else "games/$configName/config.yml"
        val message = event.message
        // The message is copied out before the handler is scheduled with runTask. This chat event
        // fires off the main thread, so the edit is moved onto the main thread.
        Managers.schedulerManager.runTask { UseCases.handleConfigEditInputUseCase(player, message, filePath) }
    }
}
