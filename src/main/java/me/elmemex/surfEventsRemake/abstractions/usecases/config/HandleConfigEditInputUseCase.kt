/*
 * Takes a player's typed input for the config file at filePath; canHandle says whether it applies.
 */
package me.elmemex.surfEventsRemake.abstractions.usecases.config

import me.elmemex.surfEventsRemake.abstractions.entities.PlayerEntity

interface HandleConfigEditInputUseCase {
    fun canHandle(player: PlayerEntity): Boolean

    operator fun invoke(player: PlayerEntity, input: String, filePath: String)
}
