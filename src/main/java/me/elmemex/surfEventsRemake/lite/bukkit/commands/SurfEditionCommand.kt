/*
 * Removes one entry from the list an admin is editing in their config edit session, found by the
 * sender's UUID. After removal the updated list is sent back to the player through
 * sendEditingListMessage. The first argument is never checked, so only the index in the second
 * argument matters.
 */
package me.elmemex.surfEventsRemake.lite.bukkit.commands

import me.elmemex.surfEventsRemake.abstractions.usecasesimpl.config.HandleConfigEditInputUseCaseImpl
import me.elmemex.surfEventsRemake.application.config.MainConfigMessages
import me.elmemex.surfEventsRemake.lite.bukkit.adapters.BukkitPlayerAdapter
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Repositories
import me.elmemex.surfEventsRemake.lite.bukkit.utils.requireAdmin
import org.bukkit.command.Command
import org.bukkit.command.CommandExecutor
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

class SurfEditionCommand: CommandExecutor {

	override fun onCommand(sender: CommandSender, command: Command, label: String, args: Array<out String>): Boolean {

		// Non-player senders are ignored without any message.
		if (sender !is Player) return true

		val playerEntity = BukkitPlayerAdapter(sender)

		playerEntity.requireAdmin({

			// With no edit session for this player, the command does nothing.
			val editionInfo = Repositories.configEditSessionRepository.get(sender.uniqueId) ?: return@requireAdmin
			val currentList = editionInfo.currentList

			// This guard is needed because on an empty list coerceAtMost(size - 1) would give -1.
			if (currentList.isEmpty()) return@requireAdmin

			// The second argument is the index. Only the top is clamped: with size 3, "7" removes
			// index 2. A missing, non-numeric or negative index gets the usage line.
			val index = args.getOrNull(1)?.toIntOrNull()?.takeIf { it >= 0 }
				?: return@requireAdmin playerEntity.sendMessage("usage: /surfedition remove <index>")
			currentList.removeAt(index.coerceAtMost(currentList.size - 1))

			HandleConfigEditInputUseCaseImpl.sendEditingListMessage(currentList, playerEntity)
		},
		{
			// Non-admins only get the no-permission message.
			playerEntity.sendMessage(MainConfigMessages.NO_PERMISSION)
		})

		return true
	}

}
