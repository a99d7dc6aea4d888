/*
 * Switches the plugin's scheduler task on or off and tells the sender which happened.
 */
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
            // startSchedulerTask can leave schedulerTask null, which the message puts down to
            // keep-running-after-unload, so the field is checked again after the call.
            val message = if (plugin.schedulerTask != null) "<green>Scheduler started." else "<red>Scheduler not started: keep-running-after-unload is on."
            Services.messagingService.sendMessage(message, sender)
        }
    }
}
