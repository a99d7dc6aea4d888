/*
 * Reloads config.yml from disk and copies its values into the shared MainConfig objects, which the
 * rest of the plugin reads directly. loadConfig is also called without a sender, e.g. by
 * UpdateConfigValueUseCaseImpl after the main config is saved.
 */
package me.elmemex.surfEventsRemake.abstractions.usecasesimpl.plugin

import me.elmemex.surfEventsRemake.abstractions.entities.SenderEntity
import me.elmemex.surfEventsRemake.application.config.MainConfigDiscordIntegration
import me.elmemex.surfEventsRemake.application.config.MainConfigMessages
import me.elmemex.surfEventsRemake.application.config.MainConfigPlaceholders
import me.elmemex.surfEventsRemake.application.config.MainConfigSettings
import me.elmemex.surfEventsRemake.lite.bukkit.SurfEvents
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Integrations
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Services

/**
 * Re-reads config.yml into the MainConfig objects and the Discord webhook.
 */
class ReloadPluginUseCase {
    fun loadConfig() {
        // reloadConfig must come first, so that config reflects the file as it is now and not the
        // cached copy.
        SurfEvents.instance.reloadConfig()
        val config = SurfEvents.instance.config
        // Each missing key falls back to a default, so a partial file still sets every field; e.g.
        // no settings.debug leaves DEBUG false.
        MainConfigSettings.KEEP_RUNNING_AFTER_UNLOAD = config.getBoolean("settings.keep-running-after-unload", false)
        MainConfigSettings.DEBUG = config.getBoolean("settings.debug", false)
        MainConfigDiscordIntegration.ENABLED = config.getBoolean("discord.enabled", false)
        MainConfigDiscordIntegration.WEBHOOK = config.getString("discord.webhook") ?: ""
        MainConfigDiscordIntegration.NEXTEVENTMESSAGE =
            config.getString("discord.next-event-message") ?: "The event {event} starts in 5 minutes!"
        MainConfigDiscordIntegration.STARTINGMESSAGE =
            config.getString("discord.starting-message") ?: "The event {event} is open! Join with /event"
        MainConfigMessages.NO_PERMISSION =
            config.getString("messages.no-permission") ?: "<red>You don't have permission to do that."
        MainConfigMessages.NEXT_EVENT =
            config.getString("messages.next-event") ?: "<yellow>Next event: <white>{event_name} <yellow>at <white>{time}"
        // getStringList gives an empty list for a missing key, so no fallback is needed here.
        MainConfigMessages.STATS_MESSAGE = config.getStringList("messages.stats")
        MainConfigPlaceholders.RANDOM_NAME = config.getString("placeholders.random-name") ?: "Random event"
        // Done last, after WEBHOOK is set; it is skipped when there is no Discord integration.
        Integrations.discordIntegrationSystem?.updateWebhook(MainConfigDiscordIntegration.WEBHOOK)
    }

    operator fun invoke(sender: SenderEntity) {
        loadConfig()
        Services.messagingService.sendMessage("<green>Configuration reloaded.", sender)
    }
}
