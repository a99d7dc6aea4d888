/*
 * Registers a team chat command named by "settings.team-command", or "team" if that is unset, by
 * putting it into the server's commandMap through reflection. On each run it looks up the sender's
 * current game id and the running game for that id. It then checks that the game is a
 * TeamBasedGame and finds the sender in that game's player repository. Only then does it pass the
 * raw arguments to handleTeamChat.
 */
package me.elmemex.surfEventsRemake.lite.bukkit.commands

import me.elmemex.surfEventsRemake.lite.bukkit.SurfEvents
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Repositories
import me.elmemex.surfEventsRemake.lite.bukkit.features.games.TeamBasedGame
import org.bukkit.Bukkit
import org.bukkit.command.Command
import org.bukkit.command.CommandMap
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

class TeamCommand(name: String) : Command(name) {

	companion object {
		fun registerTeamCommand() {
			val commandName = SurfEvents.instance.config.getString("settings.team-command") ?: "team"
			try {
				val commandMapField = Bukkit.getServer().javaClass.getDeclaredField("commandMap")
				commandMapField.isAccessible = true
				val commandMap = commandMapField[Bukkit.getServer()] as CommandMap
				// The fallback prefix is "surfeventsteam".
				commandMap.register("surfeventsteam", TeamCommand(commandName))
			} catch (e: Exception) {
				e.printStackTrace()
			}
		}
	}

	init {
		description = "Chat with your team"
		usageMessage = "/$name <message>"
	}

	override fun execute(sender: CommandSender, commandLabel: String, args: Array<String>): Boolean {
		// Any failed step below returns false without sending a chat message.
		if (sender !is Player) return false
		val playerCurrentGame = Repositories.minigameFactoryRepository.getPlayerCurrentGame(sender.uniqueId) ?: return false
		val game = Repositories.minigameFactoryRepository.getGameRunning(playerCurrentGame) ?: return false

		// Games that are not team based have no team chat.
		if (game !is TeamBasedGame) return false

		val player = game.playerRepository.get(sender.uniqueId) ?: return false
		game.handleTeamChat(player, args)
		return true
	}
}
