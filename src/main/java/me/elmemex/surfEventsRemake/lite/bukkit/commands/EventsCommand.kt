/*
 * Handles the events command by opening the running-events menu to the calling player. It passes
 * whether the player is an admin, so the menu can differ for them. Senders that are not players
 * only get a message.
 */
package me.elmemex.surfEventsRemake.lite.bukkit.commands

import me.elmemex.surfEventsRemake.abstractions.menu.MenuId
import me.elmemex.surfEventsRemake.lite.bukkit.adapters.BukkitSenderAdapter
import me.elmemex.surfEventsRemake.lite.bukkit.adapters.surfPlayer
import me.elmemex.surfEventsRemake.lite.bukkit.containers.UseCases

import org.bukkit.command.Command
import org.bukkit.command.CommandExecutor
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

/**
 * `/events`: opens the open events to a player; admins may also cancel them from there.
 */
class EventsCommand : CommandExecutor {
    override fun onCommand(sender: CommandSender, command: Command, label: String, args: Array<out String>): Boolean {
        if (sender !is Player) {
            BukkitSenderAdapter(sender).sendMessage("You must be a player to use this command")
            // Returning true tells Bukkit the command was handled, so no usage text is shown.
            return true
        }
        val player = surfPlayer(sender)
        // The admin flag is read once here and fixed into the menu id.
        UseCases.openMenuUseCase(MenuId.EventsRunning(player.isAdmin), player)
        return true
    }
}
