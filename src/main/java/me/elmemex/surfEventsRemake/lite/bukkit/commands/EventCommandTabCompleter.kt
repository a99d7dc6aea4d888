/*
 * Supplies tab completions for the event command. The first argument gets a fixed list of
 * subcommand names. The second gets registered event ids, online player names or fixed keywords,
 * depending on the subcommand.
 */
package me.elmemex.surfEventsRemake.lite.bukkit.commands

import me.elmemex.surfEventsRemake.lite.bukkit.containers.Repositories

import org.bukkit.Bukkit
import org.bukkit.command.Command
import org.bukkit.command.CommandSender
import org.bukkit.command.TabCompleter

/**
 * Suggests the /event subcommands, then the second argument each of them takes.
 */
class EventCommandTabCompleter : TabCompleter {
    private val subcommands = listOf(
        "cancel", "create", "reload", "schedule", "restoreinventory", "edit", "join", "kick", "list",
        "menu", "next", "leave", "start", "stats", "forcestart", "forcewin", "forcejoin"
    )

    override fun onTabComplete(sender: CommandSender, command: Command, alias: String, args: Array<out String>): MutableList<String> {
        val options = when (args.size) {
            1 -> subcommands
            // The typed subcommand is matched case-sensitively, so "Start" gets no second-argument
            // suggestions.
            2 -> when (args[0]) {
                "start", "forcestart", "cancel", "edit", "join", "kick", "forcewin" ->
                    Repositories.minigameFactoryRepository.registeredGames().keys.map { it.value }
                "create" -> listOf("solo", "team")
                "restoreinventory" -> Bukkit.getOnlinePlayers().map { it.name }
                "forcejoin" -> Bukkit.getOnlinePlayers().map { it.name } + "-all"
                "stats" -> listOf("check", "add", "remove")
                else -> emptyList()
            }
            else -> emptyList()
        }
        // Keeps the options that start with the word being typed, ignoring case, so an empty word
        // keeps every option. A third argument or later always yields an empty list.
        return options.filter { it.startsWith(args.last(), ignoreCase = true) }.toMutableList()
    }
}
