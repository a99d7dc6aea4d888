/*
 * Runs for admins only: for every registered event whose type has a bundled template, it reads the
 * event's config straight from disk rather than from the cache. It then adds the missing top-level
 * keys, saves the file, and refreshes the cached copy so readers of getGameConfig see the change.
 * Each event gets one progress line. Everyone else receives the no-permission message.
 */
package me.elmemex.surfEventsRemake.lite.extra.migration

import me.elmemex.surfEventsRemake.application.config.MainConfigMessages
import me.elmemex.surfEventsRemake.lite.bukkit.adapters.BukkitSenderAdapter
import me.elmemex.surfEventsRemake.lite.bukkit.adapters.surfPlayer
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Repositories
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Services
import me.elmemex.surfEventsRemake.lite.bukkit.utils.requireAdmin

import org.bukkit.command.Command
import org.bukkit.command.CommandExecutor
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

/**
 * `/surfeventsmigration`: adds to each event's config.yml the top-level keys of its type's template
 * that it lacks, with the template's values ("{name}" becomes the event id).
 */
class MigrateCommand : CommandExecutor {
    override fun onCommand(sender: CommandSender, command: Command, label: String, args: Array<out String>): Boolean {
        // Players are wrapped through surfPlayer and other senders through BukkitSenderAdapter, so
        // both kinds support requireAdmin and sendMessage.
        val user = if (sender is Player) surfPlayer(sender) else BukkitSenderAdapter(sender)
        user.requireAdmin(
            action = {
                Repositories.minigameFactoryRepository.registeredGames().forEach { (id, type) ->
                    val template = Repositories.configRepository.template(type) ?: return@forEach
                    // Matches ConfigRepository's private gamePath; the two paths must stay the
                    // same.
                    val path = "games/${id.value}/config.yml"
                    val config = Services.fileFactory.loadYaml(path)
                    // Only top-level keys are compared, so a section that is already present is
                    // kept as it is, even when the template's version of it has more sub-keys.
                    val missing = template.getKeys(false).filterNot { config.contains(it) }
                    missing.forEach { key ->
                        val value = template.get(key)
                        // Only top-level String values get {name} replaced; strings inside lists
                        // or sections are copied unchanged. For example, "display-name: {name}"
                        // with id pev becomes "display-name: pev".
                        config.set(key, if (value is String) value.replace("{name}", id.value) else value)
                    }
                    // Saved even when nothing was missing.
                    Services.fileFactory.saveYaml(config, path)
                    // Without this reload the cache would still hold the config from before the
                    // keys were added.
                    Repositories.configRepository.reloadGameFile(id)
                    // One line per event, for example "pev: 0 keys added" when the file was
                    // already complete.
                    user.sendMessage("<green>${id.value}: ${missing.size} keys added")
                }
            },
            action2 = { user.sendMessage(MainConfigMessages.NO_PERMISSION) },
        )
        // Always returns true, so Bukkit never shows the command's usage text.
        return true
    }
}
