// Stand-in for the host API (Paper/Bukkit/PlaceholderAPI) used to run the plug-in here; not a Minecraft server.
package org.bukkit.command

import net.kyori.adventure.text.Component
import org.bukkit.plugin.Plugin
import org.bukkit.say

interface CommandSender {
    val name: String
    val isOp: Boolean
    fun hasPermission(node: String): Boolean
    fun sendMessage(message: Component)
}

class ConsoleCommandSender : CommandSender {
    override val name = "CONSOLE"
    override val isOp = true
    override fun hasPermission(node: String) = true
    override fun sendMessage(message: Component) = say(name, message)
}

fun interface CommandExecutor {
    fun onCommand(sender: CommandSender, command: Command, label: String, args: Array<out String>): Boolean
}

fun interface TabCompleter {
    fun onTabComplete(sender: CommandSender, command: Command, alias: String, args: Array<out String>): MutableList<String>?
}

abstract class Command(val name: String) {
    var description = ""
    var usageMessage = ""
    abstract fun execute(sender: CommandSender, commandLabel: String, args: Array<String>): Boolean
    open fun tabComplete(sender: CommandSender, alias: String, args: Array<String>): List<String> = emptyList()
}

class PluginCommand(name: String, val plugin: Plugin) : Command(name) {
    private var executor: CommandExecutor? = null
    private var completer: TabCompleter? = null
    fun setExecutor(executor: CommandExecutor?) { this.executor = executor }
    fun setTabCompleter(completer: TabCompleter?) { this.completer = completer }
    /**
     * Runs the executor without checking that the plug-in is enabled or that the sender has the
     * command's permission, and sends no usage message on false, unlike Bukkit's PluginCommand.
     */
    override fun execute(sender: CommandSender, commandLabel: String, args: Array<String>) =
        executor?.onCommand(sender, this, commandLabel, args) ?: false
    override fun tabComplete(sender: CommandSender, alias: String, args: Array<String>) =
        completer?.onTabComplete(sender, this, alias, args) ?: emptyList()
}

class CommandMap {
    private val known = mutableMapOf<String, Command>()
    fun register(fallbackPrefix: String, command: Command): Boolean {
        known["${fallbackPrefix.lowercase()}:${command.name.lowercase()}"] = command
        return known.putIfAbsent(command.name.lowercase(), command) == null
    }
    fun getCommand(name: String) = known[name.lowercase()]
}
