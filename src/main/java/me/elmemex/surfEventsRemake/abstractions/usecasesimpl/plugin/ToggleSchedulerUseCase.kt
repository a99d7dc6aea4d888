package me.elmemex.surfEventsRemake.abstractions.usecasesimpl.plugin

import me.elmemex.surfEventsRemake.abstractions.entities.SenderEntity
import me.elmemex.surfEventsRemake.lite.bukkit.SurfEvents
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Services

/**
 * Stops the scheduler task when it runs, starts it when it doesn't, and says which.
 */
class ToggleSchedulerUseCase {
    operator fun invoke(sender: SenderEntity) {
        val plugin = SurfEvents.instance
        if (plugin.schedulerTask != null) {
            plugin.stopSchedulerTask()
            Services.messagingService.sendMessage("<yellow>Scheduler stopped.", sender)
        } else {
            plugin.startSchedulerTask()
            Services.messagingService.sendMessage("<green>Scheduler started.", sender)
        }
    }
}
