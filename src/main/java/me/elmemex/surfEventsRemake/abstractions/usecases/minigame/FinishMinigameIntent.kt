/*
 * How an event ends: cancelled with no winner, or won by one player or by a pair.
 */
package me.elmemex.surfEventsRemake.abstractions.usecases.minigame

import me.elmemex.surfEventsRemake.abstractions.entities.PlayerEntity

sealed class FinishMinigameIntent {
    data object Cancel : FinishMinigameIntent()

    data class SoloPlayer(val player: PlayerEntity) : FinishMinigameIntent()

    data class DuoPlayers(val player1: PlayerEntity, val player2: PlayerEntity) : FinishMinigameIntent()
}
