/*
 * Handles the setupmap command. An admin player gets the edit menu for the locations section of
 * the named event. Console senders, a missing event argument and non-admins each get a message
 * instead.
 */
package me.elmemex.surfEventsRemake.lite.bukkit.commands

import me.elmemex.surfEventsRemake.abstractions.menu.MenuId
import me.elmemex.surfEventsRemake.abstractions.values.MinigameId
import me.elmemex.surfEventsRemake.application.config.MainConfigMessages
import me.elmemex.surfEventsRemake.lite.bukkit.adapters.BukkitSenderAdapter
import me.elmemex.surfEventsRemake.lite.bukkit.adapters.surfPlayer
import me.elmemex.surfEventsRemake.lite.bukkit.containers.UseCases
import me.elmemex.surfEventsRemake.lite.bukkit.utils.requireAdmin

import org.bukkit.command.Command
import org.bukkit.command.CommandExecutor
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

/**
 * `/setupmap <event>`: opens the event's "locations" section to an admin player.
 */
class SetupMapCommand : CommandExecutor {
    override fun onCommand(sender: CommandSender, command: Command, label: String, args: Array<out String>): Boolean {
        if (sender !is Player) {
            BukkitSenderAdapter(sender).sendMessage("You must be a player to use this command")
            return true
        }
        val player = surfPlayer(sender)
        // The first lambda holds the admin path and the second sends the no-permission message;
        // requireAdmin decides which one runs.
        player.requireAdmin(
            action = {
                val id = args.getOrNull(0) ?: return@requireAdmin player.sendMessage("usage: /setupmap <event-name>")
                UseCases.openMenuUseCase(MenuId.EditSection("locations", MinigameId(id)), player)
            },
            action2 = { player.sendMessage(MainConfigMessages.NO_PERMISSION) },
        )
        // Always true, so Bukkit never prints its own usage line; the usage message is sent inside
        // the admin lambda.
        return true
    }
}
