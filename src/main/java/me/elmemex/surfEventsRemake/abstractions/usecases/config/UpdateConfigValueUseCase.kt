/*
 * Writes one value under key into the config file at filePath, for the named config.
 */
package me.elmemex.surfEventsRemake.abstractions.usecases.config

import me.elmemex.surfEventsRemake.abstractions.entities.PlayerEntity

interface UpdateConfigValueUseCase {
    operator fun invoke(key: String, value: Any, configName: String, player: PlayerEntity, filePath: String)
}
