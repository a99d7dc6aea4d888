package me.elmemex.surfEventsRemake.abstractions.usecasesimpl.config

import me.elmemex.surfEventsRemake.abstractions.entities.PlayerEntity
import me.elmemex.surfEventsRemake.abstractions.usecases.config.UpdateConfigValueUseCase
import me.elmemex.surfEventsRemake.abstractions.values.MinigameId
import me.elmemex.surfEventsRemake.lite.bukkit.adapters.toStringLocation
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Repositories
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Services
import me.elmemex.surfEventsRemake.lite.bukkit.containers.UseCases

/**
 * Writes one key of a config file, typed by the player's edit session, and refreshes the cached
 * config. An int that is not a number throws, and the caller reports it.
 */
class UpdateConfigValueUseCaseImpl : UpdateConfigValueUseCase {
    override fun invoke(key: String, value: Any, configName: String, player: PlayerEntity, filePath: String) {
        val yaml = Services.fileFactory.loadYaml(filePath)
        val type = Repositories.configEditSessionRepository.get(player.uuid)?.configType ?: ""
        yaml.set(
            key,
            when {
                type.endsWith("list") -> (value as List<*>).toList()
                type == "location-player" -> player.location.toStringLocation()
                type == "int" -> value.toString().toInt()
                else -> value.toString()
            },
        )
        Services.fileFactory.saveYaml(yaml, filePath)
        if (configName == "main_config") UseCases.reloadPluginUseCase.loadConfig()
        else Repositories.configRepository.reloadGameFile(MinigameId(configName))
    }
}
