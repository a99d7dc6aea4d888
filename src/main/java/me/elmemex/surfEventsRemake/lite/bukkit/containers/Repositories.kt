/*
 * Holds one instance of each repository, so all callers share their state. Listeners look up a
 * player's current event in the minigame factory repository. Chat input is matched to an editing
 * player through the edit session repository.
 */
package me.elmemex.surfEventsRemake.lite.bukkit.containers

import me.elmemex.surfEventsRemake.abstractions.repository.MinigameScheduleRepository
import me.elmemex.surfEventsRemake.application.repository.ConfigEditSessionRepository
import me.elmemex.surfEventsRemake.lite.bukkit.repository.ConfigMinigameScheduleRepository
import me.elmemex.surfEventsRemake.lite.bukkit.repository.ConfigRepository
import me.elmemex.surfEventsRemake.lite.bukkit.repository.MenuRepository
import me.elmemex.surfEventsRemake.lite.bukkit.repository.MinigameFactoryRepository
import me.elmemex.surfEventsRemake.lite.bukkit.repository.PlayerSnapshotRepository
import me.elmemex.surfEventsRemake.lite.bukkit.repository.StatisticsRepository

object Repositories {
    val configRepository = ConfigRepository()
    val menuRepository = MenuRepository()
    val statisticsRepository = StatisticsRepository()
    val playerSnapshotRepository = PlayerSnapshotRepository()
    val minigameFactoryRepository = MinigameFactoryRepository()
    /**
     * This is typed as the abstract schedule repository, so callers see only that interface. The
     * config-backed implementation reads the schedule list in config.yml.
     */
    val minigameScheduleRepository: MinigameScheduleRepository = ConfigMinigameScheduleRepository()
    val configEditSessionRepository = ConfigEditSessionRepository()
}
