/*
 * Registers a command named by "settings.event-command", or "surfevents" if that is unset. It is
 * put straight into the server's commandMap field through reflection, and every run is passed to
 * EventCommand.execute.
 */
package me.elmemex.surfEventsRemake.lite.bukkit.commands

import me.elmemex.surfEventsRemake.lite.bukkit.SurfEvents
import org.bukkit.Bukkit
import org.bukkit.command.Command
import org.bukkit.command.CommandMap
import org.bukkit.command.CommandSender

class EventCommandAlias(name: String) : Command(name) {

	companion object {
		fun registerEventCommandAlias() {
			val commandName = SurfEvents.instance.config.getString("settings.event-command") ?: "surfevents"
			try {
				val commandMapField = Bukkit.getServer().javaClass.getDeclaredField("commandMap")
				commandMapField.isAccessible = true
				val commandMap = commandMapField[Bukkit.getServer()] as CommandMap
				// "surfeventsCommand" is the fallback prefix used for the command's namespaced
				// label.
				commandMap.register("surfeventsCommand", EventCommandAlias(commandName))
			} catch (e: Exception) {
				// Any reflection or registration failure is only printed, and the command stays
				// unregistered.
				e.printStackTrace()
			}
		}
	}

	init {
		description = "Chat with your team"
		usageMessage = "/$name <message>"
	}

	override fun execute(sender: CommandSender, commandLabel: String, args: Array<String>): Boolean {
		EventCommand.execute(sender, args)
		return true
	}
}
