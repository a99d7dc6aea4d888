/*
 * Keeps each player's win and play counters in an in-memory map keyed by the UUID string: grand
 * totals, plus counts per event id and per event type. setupRepository loads the map from
 * statistics.json. update is the single write path: it creates a zeroed record on first use,
 * applies the change, then rewrites the whole map to the file.
 */
package me.elmemex.surfEventsRemake.lite.bukkit.repository

import java.util.UUID
import me.elmemex.surfEventsRemake.abstractions.values.MinigameId
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Adapters
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Repositories
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Services

/**
 * The game maps are keyed by event id and the type maps by event type, with "none" for ids that
 * were never registered; wins and totalPlays are vars so loaded records can be changed in place.
 */
data class PlayerStatistics(
    var wins: Int = 0,
    var totalPlays: Int = 0,
    val gamePlays: MutableMap<String, Int> = mutableMapOf(),
    val typePlays: MutableMap<String, Int> = mutableMapOf(),
    val gameWins: MutableMap<String, Int> = mutableMapOf(),
    val typeWins: MutableMap<String, Int> = mutableMapOf(),
)

/**
 * Wins and plays per player, kept in statistics.json of the data folder.
 */
class StatisticsRepository {
    private var statistics = mutableMapOf<String, PlayerStatistics>()

    fun setupRepository() {
        // Must run before the other calls; when readContent gives null the repository starts
        // empty.
        statistics = Services.fileFactory.readContent(FILE)
            ?.let { Adapters.jsonParser.parseFromJson<MutableMap<String, PlayerStatistics>>(it) } ?: mutableMapOf()
    }

    fun getPlayerStatistics(uuid: UUID): PlayerStatistics? = statistics[uuid.toString()]

    /**
     * amount is added exactly as given. merge stores it for a new key and sums otherwise, so 2
     * wins plus an amount of 3 gives 5.
     */
    fun addVictory(uuid: UUID, minigameId: MinigameId, amount: Int) = update(uuid) {
        wins += amount
        gameWins.merge(minigameId.value, amount, Int::plus)
        typeWins.merge(typeOf(minigameId), amount, Int::plus)
    }

    fun addPlay(uuid: UUID, minigameId: MinigameId) = update(uuid) {
        totalPlays++
        gamePlays.merge(minigameId.value, 1, Int::plus)
        typePlays.merge(typeOf(minigameId), 1, Int::plus)
    }

    /**
     * The type is looked up when the update happens, so an unregistered id counts under "none".
     */
    private fun typeOf(minigameId: MinigameId) = Repositories.minigameFactoryRepository.registeredGames()[minigameId] ?: "none"

    private fun update(uuid: UUID, change: PlayerStatistics.() -> Unit) {
        // Keyed by uuid.toString() to match the string keys that the JSON map is loaded with.
        statistics.getOrPut(uuid.toString()) { PlayerStatistics() }.change()
        Services.fileFactory.saveSerializedContent(Adapters.jsonParser.parseToJsonFromContent(statistics), FILE)
    }

    private companion object {
        const val FILE = "statistics.json"
    }
}
