package me.elmemex.surfEventsRemake.application.tasks

import java.time.LocalDateTime
import java.time.temporal.ChronoUnit

import me.elmemex.surfEventsRemake.abstractions.entities.ScheduledTaskEntity
import me.elmemex.surfEventsRemake.abstractions.values.MinigameId
import me.elmemex.surfEventsRemake.application.config.MainConfigDiscordIntegration
import me.elmemex.surfEventsRemake.lite.bukkit.SurfEvents
import me.elmemex.surfEventsRemake.lite.bukkit.adapters.BukkitSenderAdapter
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Integrations
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Managers
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Repositories
import me.elmemex.surfEventsRemake.lite.bukkit.containers.UseCases

/**
 * Runs once a minute: the Discord reminder check, then loads the scheduled event whose time is
 * this minute, as the console would with `/event start`. "random" picks one of the created events.
 */
class SchedulerTask {
    fun start(): ScheduledTaskEntity = Managers.schedulerManager.runTimer(0, 1200) {
        if (MainConfigDiscordIntegration.ENABLED) Integrations.discordIntegrationSystem?.checkForNextEvents()
        val next = Repositories.minigameScheduleRepository.getNextMinigameScheduled() ?: return@runTimer
        if (next.datetime.time != LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES)) return@runTimer
        val id = if (next.gameId == "random")
            Repositories.minigameFactoryRepository.registeredGames().keys.randomOrNull() ?: return@runTimer
        else MinigameId(next.gameId)
        UseCases.loadMinigameUseCase(id, BukkitSenderAdapter(SurfEvents.instance.server.consoleSender))
    }
}
