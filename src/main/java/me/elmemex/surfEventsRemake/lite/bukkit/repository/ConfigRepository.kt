/*
 * Loads and caches each event's games/<id>/config.yml as a YamlConfiguration keyed by MinigameId,
 * and reads the event-type templates from the plug-in's bundled resources. cacheGameFiles rebuilds
 * the whole cache from the games folder. createGameFile writes a template to disk with the event
 * id filled in for its name placeholder, then reloads that file so the cache matches it.
 */
package me.elmemex.surfEventsRemake.lite.bukkit.repository

import me.elmemex.surfEventsRemake.abstractions.values.MinigameId
import me.elmemex.surfEventsRemake.application.utils.placeholders
import me.elmemex.surfEventsRemake.lite.bukkit.SurfEvents
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Services
import org.bukkit.configuration.file.YamlConfiguration

/**
 * The events' games/<id>/config.yml files, cached by id, and the templates of the event types.
 */
class ConfigRepository {
    /**
     * Insertion-ordered: after cacheGameFiles the ids follow folder-name order, and ids reloaded
     * later for the first time go at the end.
     */
    val gameConfigs = linkedMapOf<MinigameId, YamlConfiguration>()

    fun cacheGameFiles() {
        // Cleared first, so events whose folders were deleted drop out of the cache.
        gameConfigs.clear()
        // listFiles returns null when the games folder is missing, which leaves the cache empty;
        // folders without a config.yml file are skipped.
        Services.fileFactory.file("games").listFiles()
            ?.filter { it.resolve("config.yml").isFile }
            ?.sortedBy { it.name }
            ?.forEach { reloadGameFile(MinigameId(it.name)) }
    }

    fun getGameConfig(id: MinigameId): YamlConfiguration? = gameConfigs[id]

    fun reloadGameFile(id: MinigameId) {
        // Replaces any cached entry for the id.
        gameConfigs[id] = Services.fileFactory.loadYaml(gamePath(id))
    }

    fun template(type: String): YamlConfiguration? = templateText(type)?.let { YamlConfiguration.loadConfiguration(it.reader()) }

    /** Writes the type's template as the event's config file and caches it. */
    fun createGameFile(type: String, id: MinigameId) {
        // The !! throws when no template resource exists for the type.
        Services.fileFactory.saveSerializedContent(templateText(type)!!.placeholders("name" to id.value), gamePath(id))
        reloadGameFile(id)
    }

    private fun templateText(type: String): String? =
        SurfEvents.instance.getResource("templates/$type.yml")?.reader()?.use { it.readText() }

    private fun gamePath(id: MinigameId) = "games/${id.value}/config.yml"
}
