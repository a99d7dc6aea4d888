/*
 * Registers the surfevents PlaceholderAPI expansion and answers its placeholders from the schedule
 * repository, MinigameInfoService and the statistics repository. persist returning true keeps the
 * expansion registered when PlaceholderAPI reloads. An unknown parameter gives null, which
 * PlaceholderAPI leaves as the literal placeholder text, as the test's %surfevents_x% shows.
 */
package me.elmemex.surfEventsRemake.lite.extra.papi

import me.clip.placeholderapi.expansion.PlaceholderExpansion
import me.elmemex.surfEventsRemake.abstractions.entities.toStringFormat
import me.elmemex.surfEventsRemake.application.config.MainConfigPlaceholders
import me.elmemex.surfEventsRemake.lite.bukkit.SurfEvents
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Repositories
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Services

import org.bukkit.OfflinePlayer

/**
 * Placeholders %surfevents_next_event%, %surfevents_next_event_time%, %surfevents_wins% and
 * %surfevents_total_plays%, from the same sources as `/event next` and `/event stats`.
 */
class PapiImplementation : PlaceholderExpansion() {
    override fun getIdentifier(): String = "surfevents"
    override fun getAuthor(): String = "elmemex"
    override fun getVersion(): String = SurfEvents.instance.description.version
    override fun persist(): Boolean = true

    override fun onRequest(player: OfflinePlayer?, params: String): String? = when (params) {
        "next_event" -> Repositories.minigameScheduleRepository.getNextMinigameScheduled()?.run {
            // A scheduled gameId of "random" shows the configured random name instead of an event
            // name; when nothing is scheduled the placeholder is an empty string.
            if (gameId == "random") MainConfigPlaceholders.RANDOM_NAME
            else Services.minigameInfoService.getMinigameName(gameId)
        } ?: ""
        "next_event_time" -> Repositories.minigameScheduleRepository.getNextMinigameScheduled()?.datetime?.toStringFormat() ?: ""
        "wins" -> stats(player)?.wins?.toString() ?: "0"
        "total_plays" -> stats(player)?.totalPlays?.toString() ?: "0"
        else -> null
    }

    /**
     * Null for a null player or for one without a record, so wins and total_plays fall back to
     * "0".
     */
    private fun stats(player: OfflinePlayer?) =
        player?.let { Repositories.statisticsRepository.getPlayerStatistics(it.uniqueId) }
}
