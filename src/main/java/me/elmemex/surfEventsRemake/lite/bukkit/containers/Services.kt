/*
 * Holds the shared logger, messaging, player-provider, event-info and file services. The file
 * factory reads SurfEvents.instance on each call to find the data folder.
 */
package me.elmemex.surfEventsRemake.lite.bukkit.containers

import me.elmemex.surfEventsRemake.abstractions.services.LoggerService
import me.elmemex.surfEventsRemake.abstractions.services.MinigameMessagingService
import me.elmemex.surfEventsRemake.lite.bukkit.file.FileFactory
import me.elmemex.surfEventsRemake.lite.bukkit.services.BukkitLoggerService
import me.elmemex.surfEventsRemake.lite.bukkit.services.BukkitMessagingService
import me.elmemex.surfEventsRemake.lite.bukkit.services.BukkitPlayerProvider
import me.elmemex.surfEventsRemake.lite.bukkit.services.MinigameInfoService

object Services {
    val loggerService: LoggerService = BukkitLoggerService()
    val messagingService: MinigameMessagingService = BukkitMessagingService()
    val playerProvider = BukkitPlayerProvider()
    val minigameInfoService = MinigameInfoService()
    val fileFactory = FileFactory()
}
