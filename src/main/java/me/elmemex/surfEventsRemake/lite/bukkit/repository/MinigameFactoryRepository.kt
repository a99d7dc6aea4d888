package me.elmemex.surfEventsRemake.lite.bukkit.repository

import java.util.UUID
import me.elmemex.surfEventsRemake.abstractions.values.MinigameId
import me.elmemex.surfEventsRemake.lite.bukkit.features.games.Minigame
import me.elmemex.surfEventsRemake.lite.bukkit.features.games.TeamBasedGame

/**
 * The created events (id to type) and the open ones (lobby or running).
 */
class MinigameFactoryRepository {
    private val registered = linkedMapOf<MinigameId, String>()
    private val running = linkedMapOf<MinigameId, Minigame>()

    fun registerGame(id: MinigameId, type: String) {
        registered[id] = type
    }

    fun registeredGames(): Map<MinigameId, String> = registered

    fun gamesRunning(): MutableMap<MinigameId, Minigame> = running

    fun getGameRunning(id: MinigameId): Minigame? = running[id]

    fun getPlayerCurrentGame(uuid: UUID): MinigameId? = running.values.firstOrNull { uuid in it.playerRepository }?.id

    /** A new game of the event's type; null for an event that was never created. */
    fun createGame(id: MinigameId): Minigame? =
        when (registered[id]) {
            "solo" -> Minigame(id, "solo")
            "team" -> TeamBasedGame(id)
            else -> null
        }
}
